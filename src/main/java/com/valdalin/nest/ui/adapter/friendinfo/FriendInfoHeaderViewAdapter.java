/*
 * Builds the header of a friend-info screen for one user: it binds the info layout and the friend,
 * function and message controls, then shows or hides them depending on whether the user is the
 * signed-in user, a friend, or a friend in the current game. A friend-button click starts an add
 * or remove request and keeps its ID in _requestID. Update later matches incoming events against
 * that ID, refreshes the buttons on the UI thread and ends the loading state. SetContent hides
 * every control through SetResourceInfo and reveals them through SetButtonStatus only once the
 * controller reports user info. After Destroy, the controller fields are null.
 */
package com.valdalin.nest.ui.adapter.friendinfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.ui.FriendInfoLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.CommWriterLayoutController;
import com.valdalin.nest.ui.main.FriendInfoLayoutController;

public class FriendInfoHeaderViewAdapter extends SingleViewAdapter
{	
	/**
	 * Resolved once when the class loads; the friend button handler compares the friend label
	 * against ADDFRIEND_STRING to choose between adding and removing.
	 */
	public static final String ADDFRIEND_STRING = JCustomFunction.JGetString("ui_friendinfo_addfriend");
	public static final String REMOVEFRIEND_STRING = JCustomFunction.JGetString("ui_friendinfo_removefriend");
	
	//////////////////////////////////////////////////////////////////////////
	// Variables
	//////////////////////////////////////////////////////////////////////////
	public FriendInfoLayoutController _friendInfoLayoutController;
	public LayoutStackController _layoutStackController;
	
	private Activity _activity;
	
	/**
	 * Set to true on the first function click and reset only in UnbindResource, so
	 * JNestManager.OnFunction runs at most once while the adapter is bound.
	 */
	private boolean _functionClicked = false;
	private String _userID;
	private ImageButton _functionButton;
	private ImageButton _friendButton;
	private TextView _functionText;
	private TextView _friendText;
	
	private FriendInfoLayout _friendInfoLayout;
	private OverwrappedImageButton _msgImageButton;
	
	/**
	 * 0 means no request is pending. The friend button ignores clicks while this is nonzero, and
	 * Update acts on add, remove and quit events only when their ID matches.
	 */
	private long _requestID = 0;
	
	//////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////
	public FriendInfoHeaderViewAdapter(Context context, String userID)
	{
		super(context);
		
		// The context must be an Activity; any other Context makes this cast throw.
		_activity = (Activity) context;

		_userID = userID;
	}

	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_activity = null;
		UnbindResource();
	}

	/**
	 * View changes are posted with runOnUiThread, while the request reset and EndLoading run on
	 * the calling thread. Nothing happens before a view exists.
	 */
	public void Update(final JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if (_view != null)
		{
			if (eventType == JTypes.EventType.ET_OnFollowerAdded && _requestID == requestID)
			{
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						SetFriendButtonStatus();
						notifyDataSetChanged();
					}
				});
				// Clearing the ID makes the friend button accept clicks again.
				_requestID = 0;
				_friendInfoLayoutController.EndLoading();
			}
			else if (eventType == JTypes.EventType.ET_OnFollowerRemoved && _requestID == requestID)
			{
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						SetFriendButtonStatus();
						notifyDataSetChanged();
					}
				});
				_requestID = 0;
				_friendInfoLayoutController.EndLoading();
			}
			else if (eventType == JTypes.EventType.ET_OnGameFriendListN)
			{
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						SetFunctionButtonStatus();
						notifyDataSetChanged();
					}
				});
			}
			else if (eventType == JTypes.EventType.ET_OnQuitUserID && _requestID == requestID)
			{
				// The layout is popped only when the user confirms and the controller is not
				// freezing.
				JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_quituserid"), JTypes.OK_STRING, null, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (!_friendInfoLayoutController.IsFreezing())
						{
							_layoutStackController.PopLayoutController();
						}
					}
				});
				_requestID = 0;
				_friendInfoLayoutController.EndLoading();
			}
		}
	}
	
	public void UpdateData()
	{
		if (_view != null)
		{
			_friendInfoLayout.UpdateData(_userID);
			SetButtonStatus();
	
			notifyDataSetChanged();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// View / Resources
	//////////////////////////////////////////////////////////////////////////
	/** Returns header view id. */
	@Override
	protected int GetViewID()
	{
		int rid = JCustomFunction.GetResourceID("nest_friendinfoheader", "layout");

		return rid;
	}

	/** Sets content of header view. */
	@Override
	protected void SetContent(View view)
	{
		SetResourceInfo();
		// Until user info arrives, the controls stay hidden from SetResourceInfo; UpdateData calls
		// SetButtonStatus later.
		if (_friendInfoLayoutController._receivedUserInfo)
		{
			SetButtonStatus();
		}
	}

	void SetResourceInfo()
	{
		int rid;
		
		// friendinfo layout
		rid = JCustomFunction.GetResourceID("nest_main_friendinfo_friendinfolayout", "id");
		// The message button below is looked up inside this layout, not in _view, so it must be
		// assigned first.
		_friendInfoLayout = (FriendInfoLayout) _view.findViewById(rid);
		_friendInfoLayout.UpdateData(_userID);

		// function text
		rid = JCustomFunction.GetResourceID("nest_friendinfoheader_tv_function", "id");
		_functionText = (TextView) _view.findViewById(rid);

		// friend text
		rid = JCustomFunction.GetResourceID("nest_friendinfoheader_tv_friend", "id");
		_friendText = (TextView) _view.findViewById(rid);

		// function button
		rid = JCustomFunction.GetResourceID("nest_friendinfoheader_ib_function", "id");
		_functionButton = (ImageButton) _view.findViewById(rid);

		// friend button
		rid = JCustomFunction.GetResourceID("nest_friendinfoheader_ib_friend", "id");
		_friendButton = (ImageButton) _view.findViewById(rid);

		// function text
		_functionText.setText(JNestManager.GetFunctionString());
		
		// hide friend and function controls initially
		_friendText.setVisibility(View.GONE);
		_friendButton.setVisibility(View.GONE);
		rid = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_friend", "id");
		ImageView friendIcon = (ImageView) _view.findViewById(rid);
		friendIcon.setVisibility(View.GONE);
		_functionText.setVisibility(View.GONE);
		_functionButton.setVisibility(View.GONE);
		rid = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_function", "id");
		ImageView functionIcon = (ImageView) _view.findViewById(rid);
		functionIcon.setVisibility(View.GONE);
		
		// write msg button
		rid = JCustomFunction.GetResourceID("nest_friendinfolayout_bt_write", "id");
		_msgImageButton = (OverwrappedImageButton) _friendInfoLayout.findViewById(rid);
		_msgImageButton.setVisibility(View.GONE);
		_msgImageButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (!_friendInfoLayoutController.IsFreezing())
				{
					// Opens a message writer for this user that reuses the controller's navigation
					// IDs. The parent layout is assigned before Create, and the writer is pushed
					// onto the layout stack.
					CommWriterLayoutController commWriterLayoutController = new CommWriterLayoutController(_activity, _layoutStackController, CommWriterLayoutController.Type.Messages, _friendInfoLayoutController.GetNavLayoutID(), _friendInfoLayoutController.GetNavTitleID(), _userID);
					commWriterLayoutController._parentLayout = _friendInfoLayoutController.GetParentLayout();
					commWriterLayoutController.Create();
					_layoutStackController.PushLayoutController(commWriterLayoutController);
				}
			}
		});
	}

	private void UnbindResource()
	{
		_friendInfoLayoutController = null;
		_layoutStackController = null;
		
		_activity = null;
		_functionClicked = false;
		_userID = null;
		_functionButton = null;
		_friendButton = null;
		_functionText = null;
		_friendText = null;
		
		_friendInfoLayout = null;
		_msgImageButton = null;
	}

	private void SetButtonStatus()
	{
		SetFriendButtonStatus();
		SetFunctionButtonStatus();

		// The listener is replaced on each call, but _functionClicked persists, so a repeat click
		// still does nothing.
		_functionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (!_functionClicked)
				{
					_functionClicked = true;
					JNestManager.OnFunction(_userID);
				}
			}
		});

		// On the signed-in user's own profile, the friend button and icon are hidden, and
		// SetFriendButtonStatus also hides the friend text.
		if (_userID.compareTo(JData.GetUserID()) == 0)
		{
			_friendButton.setVisibility(View.GONE);
			
			int rid = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_friend", "id");
			ImageView friendIcon = (ImageView) _view.findViewById(rid);
			friendIcon.setVisibility(View.GONE);
		}
		else
		{
			_friendButton.setVisibility(View.VISIBLE);
			
			int rid = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_friend", "id");
			ImageView friendIcon = (ImageView) _view.findViewById(rid);
			friendIcon.setVisibility(View.VISIBLE);
			
			_friendButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					if (_requestID == 0)
					{
						// The label set by SetFriendButtonStatus chooses the request. For example,
						// a user not found by IsFriend shows ADDFRIEND_STRING, so a click calls
						// AddFriend.
						if (_friendText.getText().toString().compareTo(ADDFRIEND_STRING) == 0)
						{
							_requestID = JRequestProcedure.AddFriend(_userID);
						}
						else
						{
							_requestID = JRequestProcedure.RemoveFriend(_userID);
						}
						
						// Paired with the EndLoading call that Update makes when the matching
						// follower event arrives.
						_friendInfoLayoutController.StartLoading();
					}
				}
			});
		}
	}

	private void SetFriendButtonStatus()
	{
		int visibility;
		if (_userID.compareTo(JData.GetUserID()) == 0)
		{
			visibility = View.GONE;
		}
		else
		{
			visibility = View.VISIBLE;
		}
		_friendText.setVisibility(visibility);

		// The label flips after each successful add or remove, because Update calls this method
		// again.
		_friendText.setText(IsFriend() ? REMOVEFRIEND_STRING : ADDFRIEND_STRING);
		
		int friendType = JData.GetFollowType(_userID);
		// The message button shows only when the follow type equals the FT_Friend ordinal.
		_msgImageButton.setVisibility(friendType == JTypes.FollowType.FT_Friend.ordinal() ? View.VISIBLE : View.GONE);
	}

	private void SetFunctionButtonStatus()
	{
		// Visible only when the function text is non-empty and the user is a game friend, while
		// enabled follows IsGameFriend alone. For example, an empty function string hides the
		// button even for a game friend.
		_functionButton.setVisibility(_functionText.getText().toString().length() != 0 && IsGameFriend() ? View.VISIBLE : View.GONE);
		_functionButton.setEnabled(IsGameFriend());

		// The text and the icon mirror the button's visibility.
		_functionText.setVisibility(_functionButton.getVisibility());
		
		int rid = JCustomFunction.GetResourceID("nest_friendinfoheader_iv_function", "id");
		ImageView functionIcon = (ImageView) _view.findViewById(rid);
		functionIcon.setVisibility(_functionButton.getVisibility());
	}

	private boolean IsFriend()
	{
		// Linear scan of the signed-in user's friend list, using exact ID comparison.
		int count = JData.GetFriendCount(JData.GetUserID());
		for (int i = 0; i < count; i++)
		{
			FollowerInfo info = JData.GetFriendInfoFromIndex(JData.GetUserID(), i);
			if (info.userID.compareTo(_userID) == 0)
			{
				return true;
			}
		}
		return false;
	}

	private boolean IsGameFriend()
	{
		boolean result = false;
		// Game friends are stored as a space-separated ID string for the current game's code. For
		// example, "a b c" with _userID "b" gives true.
		String friendlist = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
		String[] gameFriends = new String[0];

		// An empty list is left as a zero-length array, so the loop does not run and the result is
		// false.
		if (friendlist.compareTo("") != 0)
		{
			gameFriends = friendlist.split(" ");
		}

		for (int i = 0; i < gameFriends.length; i++)
		{
			if (gameFriends[i].compareTo(_userID) == 0)
			{
				result = true;
				break;
			}
		}

		return result;
	}
}
