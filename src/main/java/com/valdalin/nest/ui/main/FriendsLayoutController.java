/*
 * Drives the friends screen: a friend/follower toggle and badge placed in the navigation bar, and
 * one ListView that switches between a friend adapter and a follower adapter. Create builds the
 * views and pushes this controller onto the layout stack. InitData sends the friend-list requests
 * and draws whatever data is already cached. Update receives events, which may arrive off the UI
 * thread, and redraws through runOnUiThread. Friend rows are built from JData and shown in pages
 * of MAX_PAGE_FRIENDCOUNT, ending in a "more" row whose _info is null; tapping that row grows the
 * page and redraws. Follower IDs arrive page by page, are matched by request ID and collect in
 * _followerIDContainer.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.ThreeTextGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.friends.SortingFilterViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class FriendsLayoutController extends MainLayoutController
{
	/**
	 * Friend page size: each section shows at most page number times 20 rows, so page 2 shows up
	 * to 40.
	 */
	static final int MAX_PAGE_FRIENDCOUNT = 20;
	/**
	 * Follower page size sent with each follower request; a response counts as having more pages
	 * when its parameter array is longer than this value.
	 */
	static final int MAX_PAGE_FOLLOWERCOUNT = 20;

	private RelativeLayout _filterLayout;
	private ImageButton _followerButton;
	private ImageButton _friendButton;
	private ViewGroup _badgeView;
	
	private ListView _listView;
	
	private SeparatedListAdapter _friendSeparatedListAdapter;
	private ThreeTextGroupViewAdapter _friendGroupViewAdapter;
	/**
	 * Backing list shared with _friendGroupViewAdapter; the Update*Data methods clear and refill
	 * it, then notify the section adapter.
	 */
	private ArrayList<ThreeTextGroupViewAdapter.Data> _friendArray;
	private TwoLineGroupViewAdapter _otherFriendGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> _otherFriendArray;
	private SortingFilterViewAdapter _sortingFilterViewAdapter;	
	
	/**
	 * Chooses how the friend tab is drawn: SocialScore goes through UpdateSocialScoreFriendData,
	 * Recently through UpdateFriendData.
	 */
	public SortingType _sortingType;
	
	/**
	 * New-follower badge count, clamped to 99 in Update before it is shown.
	 */
	private int _newFollowerCount;
	/**
	 * Page counters are 1-based after ResetFriendPage; UpdateSocialScoreFriendData treats a friend
	 * page of 0 as no row limit.
	 */
	private int _friendPage = 0;
	private int _otherFriendPage = 0;
	
	private SeparatedListAdapter _followerSeparatedListAdapter;
	private TwoLineGroupViewAdapter _followerGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> _followerArray;
	
	/**
	 * Follower IDs received so far, appended page after page; ResetFollowerPage empties it.
	 */
	private Vector<String> _followerIDContainer = new Vector<String>();
	private boolean _moreFollower = false;
	private int _followerPage = 0;
	/**
	 * ID of the latest follower request; ET_OnFriendGetsFollower responses carrying any other ID
	 * are ignored. It stays 0 until the first request is sent.
	 */
	private long _followerRequestID = 0;
	
	public static enum SortingType
	{
		SocialScore,
		Recently
	}

	/**
	 * Passes the friends navigation layout ID and its title text view ID to the base controller.
	 */
	public FriendsLayoutController(Activity activity, LayoutStackController layoutStack)
	{
		super(activity, layoutStack, "", 
				JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), 
				JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
	}
	
	/**
	 * Order matters: the layout must be set before SetListView, which looks up views in _layout,
	 * and SetFilterButtonData must run before SetBadge, which looks up the badge inside
	 * _filterLayout. The friend page starts at 1, so the first drawing shows up to 20 rows per
	 * section.
	 */
	@Override
	public void Create()
	{
		super.Create();
		
		int uiID = JCustomFunction.GetResourceID("nest_main_friends", "layout");

		SetLayoutInfo(uiID);
		
		AddLoadingIndicator();
		
		SetListView();
		SetFilterButtonData();
		SetBadge();
		
		_sortingType = SortingType.SocialScore;
		_newFollowerCount = 0;
		
		ResetFriendPage();
		
		_layoutStackController.PushLayoutController(this, false);
	}

	@Override
	public void Clear()
	{
	}

	/**
	 * Requests the friend list and the game friend list, then draws cached data at once.
	 * UpdateSocialScoreFriendData returns early when social scoring is off; in that case switching
	 * to Recently draws through UpdateFriendData instead. The ET_OnGameFriendListN event ends the
	 * loading indicator started here.
	 */
	@Override
	public void InitData()
	{
		JRequestProcedure.GetFriendListOnly(JData.GetUserID());
		JRequestProcedure.GetGameFriendListN(JData.GetUserID(), JData.GetCurrentGameInfo().code, 0, 0);
		
		UpdateSocialScoreFriendData();
		
		JNestManager.NotifyNewFollowerInfo();
		
		StartLoading();
		
		if(!JNestManager.IsSocialScoring())
		{
			ChangeSortingType(FriendsLayoutController.SortingType.Recently);
		}
	}

	@Override
	public void Update(final EventType eventType, final String[] paramContainer, long requestID)
	{
		// Events that arrive before the layout is loaded are dropped.
		if(_isLoaded == true)
		{
			// paramContainer[0] is the affected user ID. On the follower tab, a matching ID is
			// removed from the follower list and the list is redrawn; on the friend tab, the list
			// is redrawn in the current sort order.
			if(eventType == EventType.ET_OnFollowerAdded)
			{
				// The lists are rebuilt on the UI thread, as this event may come on another thread.
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if(_followerButton.isSelected() == true)
						{
							for(int i = 0; i < _followerIDContainer.size(); ++i)
							{
								if(paramContainer[0].compareTo(_followerIDContainer.get(i)) == 0)
								{
									_followerIDContainer.remove(i);
							
									UpdateFollowerData();
							
									break;
								}
							}
					
							return;
						}
				
						if(_sortingType == FriendsLayoutController.SortingType.Recently)
						{
							UpdateFriendData();
						}
						else
						{
							UpdateSocialScoreFriendData();
						}
					}
				});
			}
			else if(eventType == EventType.ET_OnFollowerRemoved ||
					eventType == EventType.ET_OnSNSFindFriend ||
					eventType == EventType.ET_OnFoundPhoneFriend ||
					eventType == EventType.ET_OnFriendGetsFriend ||
					eventType == EventType.ET_OnFriendGetFriend)
			{
				JNestManager.NotifyNewFollowerInfo();
				// The lists are rebuilt on the UI thread, as this event may come on another thread.
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						if(_followerButton.isSelected() == true)
						{
							// Only a removal restarts follower paging: the IDs are cleared, the
							// emptied list is drawn, and page 1 is requested again with a new
							// request ID.
							if(eventType == EventType.ET_OnFollowerRemoved)
							{
								StartLoading();
								ResetFollowerPage();
						
								UpdateFollowerData();
						
								_followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), 1, FriendsLayoutController.MAX_PAGE_FOLLOWERCOUNT);
							}
						}
						else
						{
							if(_sortingType == FriendsLayoutController.SortingType.Recently)
							{
								UpdateFriendData();
							}
							else
							{
								UpdateSocialScoreFriendData();
							}
						}
					}
				});
			}
			else if(eventType == EventType.ET_OnFriendGetsFollower)
			{
				// Element 0 is skipped and IDs are read from index 1. For example, 21 elements
				// give 20 IDs and _moreFollower becomes true, while 15 elements give 14 IDs and no
				// more row.
				if(_followerRequestID == requestID && paramContainer.length >= 1)
				{
					_moreFollower = (paramContainer.length <= FriendsLayoutController.MAX_PAGE_FOLLOWERCOUNT) ? false : true;

					// IDs are appended, not replaced, so each page extends the list built from
					// earlier pages.
					for(int i = 1; i < paramContainer.length; ++i)
					{
						_followerIDContainer.add(paramContainer[i]);
					}
					
					_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							if(_followerButton.isSelected() == true)
							{
								UpdateFollowerData();
							}
						}
					});
					
					EndLoading();
				}
			}
			else if(eventType == EventType.ET_OnNotifiedNewFollowerCount)
			{
				// The count is clamped so the badge shows at most two digits; 150 new followers
				// are shown as 99.
				_newFollowerCount = GetUserInfoDetail(JData.GetUserID()).newFollowerCount;
				
				if(_newFollowerCount > 99)
				{
					_newFollowerCount = 99;
				}
				
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						UpdateNewFollower();
					}
				});
			}
			else if(eventType == EventType.ET_OnGameFriendListN)
			{
				// Ends the loading indicator started in InitData and redraws only while the friend
				// tab is selected.
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						EndLoading();
						
						if(_followerButton.isSelected() != true)
						{
							if(_sortingType == FriendsLayoutController.SortingType.Recently)
							{
								UpdateFriendData();
							}
							else
							{
								UpdateSocialScoreFriendData();
							}
						}
					}
				});
			}
			else if(eventType == EventType.ET_OnFriendGetFriend)
			{
				if(_followerButton.isSelected() != true)
				{
					_activity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							// The tab is checked again on the UI thread, because the selection can
							// change between posting the runnable and running it.
							if(_followerButton.isSelected() != true)
							{
								if(_sortingType == FriendsLayoutController.SortingType.Recently)
								{
									UpdateFriendData();
								}
								else
								{
									UpdateSocialScoreFriendData();
								}
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * After the base class tears down, releases the adapters, views and follower IDs held by this
	 * controller.
	 */
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_friendSeparatedListAdapter.clear();
		_friendSeparatedListAdapter = null;
		
		_followerSeparatedListAdapter.clear();
		_followerSeparatedListAdapter = null;
		
		_listView = null;
		
		_filterLayout = null;
		
		_followerButton = null;
		_friendButton = null;
		_badgeView = null;
		
		_followerIDContainer.clear();
		_followerIDContainer = null;
	}
	
	/**
	 * The filter layout is added to the navigation layout rather than to this screen's own layout,
	 * so its visibility has to follow this screen's visibility here.
	 */
	@Override
	protected void OnShow(boolean isUIVisible)
	{
		super.OnShow(isUIVisible);
		
		if(isUIVisible)
		{
			_filterLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			_filterLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.FriendInfo;
	}
	
	/**
	 * Sets both friend sections back to their first page of 20 rows.
	 */
	public void ResetFriendPage()
	{
		_friendPage = 1;
		_otherFriendPage = 1;
	}
	
	/**
	 * Empties the follower IDs and the more flag before page 1 is requested again.
	 */
	public void ResetFollowerPage()
	{
		_followerIDContainer.clear();
		_moreFollower = false;
		_followerPage = 1;
	}
	
	/**
	 * Builds both list adapters. With social scoring, the friend adapter's sections are 0 for the
	 * sorting row, 1 for game friends and 2 for other friends; without it, they are 0 for game
	 * friends and 1 for other friends. The click handler and changeSectionTitle depend on these
	 * indexes. The follower adapter has one section.
	 */
	private void SetListView()
	{
		_sortingFilterViewAdapter = new SortingFilterViewAdapter(_activity);
		// The sorting row gets a reference to this controller and the two sorting listeners, which
		// call ChangeSortingType.
		_sortingFilterViewAdapter._friendsLayoutController = this;
		_sortingFilterViewAdapter._recentlyButtonListener = new RecentlySortingCellOnClickListener();
		_sortingFilterViewAdapter._socialScoreButtonListener = new SocialScoreSortingCellOnClickListener();
		
		_friendArray = new ArrayList<ThreeTextGroupViewAdapter.Data>();
		_friendGroupViewAdapter = new ThreeTextGroupViewAdapter(_activity, 0, _friendArray);
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;
		_friendGroupViewAdapter._cellHeight = 58;
		
		_otherFriendArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_otherFriendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _otherFriendArray);
		_otherFriendGroupViewAdapter._imgWidth = 43;
		_otherFriendGroupViewAdapter._imgHeight = 43;
		_otherFriendGroupViewAdapter._cellHeight = 58;

		int uiID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_friendSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), uiID);
		if(JNestManager.IsSocialScoring() == true)
		{
			_friendSeparatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_friends_friendssection"),JData.GetCurrentGameInfo().name), _sortingFilterViewAdapter);
			_friendSeparatedListAdapter.addSection(" &" + "friends", _friendGroupViewAdapter);			
		}
		else
		{
			_friendSeparatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_friends_friendssection"),JData.GetCurrentGameInfo().name), _friendGroupViewAdapter);
		}
		_friendSeparatedListAdapter.addSection(JCustomFunction.JGetString("ui_friends_otherfriendssection"), _otherFriendGroupViewAdapter);
		
		uiID = JCustomFunction.GetResourceID("nest_main_friends_lv_friends", "id");
		_listView = (ListView)_layout.findViewById(uiID);
		_listView.setDivider(null);
		_listView.setAdapter(_friendSeparatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps are ignored while the controller is frozen.
				if(IsFreezing() == true)
				{
					return;
				}
				
				// On the friend tab with social scoring, position 1 is the sorting row after the
				// first header and opens the add-friend screen.
				if(_friendButton.isSelected() == true && position == 1 && JNestManager.IsSocialScoring())
				{	
					AddFriendLayoutController addFriendLayoutController = new AddFriendLayoutController(_activity, _layoutStackController);
					addFriendLayoutController._parentLayout = _parentLayout;
					addFriendLayoutController.Create();
					_layoutStackController.PushLayoutController(addFriendLayoutController);
				}
				else if(_friendButton.isSelected() == true && 
						_sortingType == FriendsLayoutController.SortingType.SocialScore)
				{
					ThreeTextGroupViewAdapter.Data data = (ThreeTextGroupViewAdapter.Data)_friendSeparatedListAdapter.getItem(position);
					if(data._info == null)
					{
						++(_friendPage);
						UpdateSocialScoreFriendData();
					}
					else
					{
						FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(
								_activity, _layoutStackController, (String)data._info,
									JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), 
									JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
						friendInfoLayoutController._parentLayout = _parentLayout;
						friendInfoLayoutController.Create();
						_layoutStackController.PushLayoutController(friendInfoLayoutController);								
					}
				}
				else if(_friendButton.isSelected() == true && 
						_sortingType == FriendsLayoutController.SortingType.Recently)
				{
					// The section index is mapped the same way SetListView added the sections,
					// shifted by one when the sorting section is present.
					int section = _friendSeparatedListAdapter.getSectionIndex(position);
		
					if(section == (JNestManager.IsSocialScoring() ? 1 : 0))
					{
						ThreeTextGroupViewAdapter.Data data = (ThreeTextGroupViewAdapter.Data)_friendSeparatedListAdapter.getItem(position);
						if(data._info == null)
						{
							++(_friendPage);
							UpdateFriendData();
						}
						else
						{
							FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(
									_activity, _layoutStackController, (String)data._info,
										JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), 
										JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
							friendInfoLayoutController._parentLayout = _parentLayout;
							friendInfoLayoutController.Create();
							_layoutStackController.PushLayoutController(friendInfoLayoutController);								
						}				
					}
					else if(section == (JNestManager.IsSocialScoring() ? 2 : 1))
					{
						TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)_friendSeparatedListAdapter.getItem(position);
						if(data._info == null)
						{
							++(_otherFriendPage);
							UpdateFriendData();
						}
						else
						{
							FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(
									_activity, _layoutStackController, (String)data._info,
									JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), 
									JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
							friendInfoLayoutController._parentLayout = _parentLayout;
							friendInfoLayoutController.Create();
							_layoutStackController.PushLayoutController(friendInfoLayoutController);								
						}							
					}
				}
				else if(_moreFollower == true && _followerIDContainer.size() < position)
				{
					// A further page is requested only after a first request has set
					// _followerRequestID; the pre-increment asks for page 2 after page 1, and so
					// on.
					if(_followerRequestID != 0)
					{
						_followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), ++_followerPage, FriendsLayoutController.MAX_PAGE_FOLLOWERCOUNT);
						StartLoading();
					}
				}
				else
				{
					// Any other follower row opens that follower's info screen, using the user ID
					// kept in _info.
					TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)_followerSeparatedListAdapter.getItem(position);
					FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(
							_activity, _layoutStackController, (String)data._info,
							JCustomFunction.GetResourceID("nest_main_layout_friendsnav", "id"), 
							JCustomFunction.GetResourceID("nest_main_friends_tv_navtitle", "id"));
					friendInfoLayoutController._parentLayout = _parentLayout;
					friendInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(friendInfoLayoutController);
				}
			}
		});
		
		_followerArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_followerGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _followerArray);
		_followerGroupViewAdapter._imgWidth = 43;
		_followerGroupViewAdapter._imgHeight = 43;
		_followerGroupViewAdapter._cellHeight = 58;
		
		uiID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_followerSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), uiID);
		_followerSeparatedListAdapter.clear();
		_followerSeparatedListAdapter.addSection(JCustomFunction.JGetString("ui_friends_follwerssection"), _followerGroupViewAdapter);
	}
	
	/**
	 * Pages are reset before the sort type changes, so the new order starts again with the first
	 * 20 rows.
	 */
	private void ChangeSortingType(SortingType sortingType)
	{
		ResetFriendPage();
		
		_sortingType = sortingType;
		
		if(_sortingType == FriendsLayoutController.SortingType.SocialScore)
		{
			UpdateSocialScoreFriendData();
		}
		
		if(_sortingType == FriendsLayoutController.SortingType.Recently)
		{
			UpdateFriendData();
		}		
	}
	
	/**
	 * Clears the old follower IDs and draws the emptied list before requesting page 1, then stores
	 * the request ID so Update can match the response to this request.
	 */
	public void Follower()
	{
		StartLoading();
		
		ResetFollowerPage();
		
		_friendButton.setSelected(false);
		_followerButton.setSelected(true);
		JNestManager.UpdateNewFollowerInfo();
		
		UpdateFollowerData();
		
		_followerRequestID = JRequestProcedure.GetSimpleFollowerListOnly(JData.GetUserID(), 1, FriendsLayoutController.MAX_PAGE_FOLLOWERCOUNT);
	}
	
	/**
	 * Switches to the friend tab and redraws from cached data in the current sort order; no new
	 * request is sent.
	 */
	public void Friend()
	{
		_followerButton.setSelected(false);
		_friendButton.setSelected(true);
		
		if(_sortingType == FriendsLayoutController.SortingType.SocialScore)
		{
			UpdateSocialScoreFriendData();
		}
		else
		{
			UpdateFriendData();
		}
	}
	
	/**
	 * Inflates the friend/follower filter, centres it in the navigation layout, sets the button
	 * labels and wires the two buttons to Follower and Friend. The friend tab starts out selected.
	 */
	private void SetFilterButtonData()
	{
		LayoutInflater vi = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int uiID = JCustomFunction.GetResourceID("nest_friendfilterlayout", "layout");
		_filterLayout = (RelativeLayout)vi.inflate(uiID, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		_filterLayout.setLayoutParams(lp);
		
		_navLayout.addView(_filterLayout);
		
		uiID = JCustomFunction.GetResourceID("nest_friendfilter_tv_friend", "id");			
		TextView friendTextView = (TextView)_filterLayout.findViewById(uiID);
		uiID = JCustomFunction.GetResourceID("nest_friendfilter_tv_follower", "id");			
		TextView followerTextView = (TextView)_filterLayout.findViewById(uiID);
		
		friendTextView.setText(JCustomFunction.JGetString("ui_friends_friendsfilter"));
		followerTextView.setText(JCustomFunction.JGetString("ui_friends_followerfilter"));
		
		uiID = JCustomFunction.GetResourceID("nest_friendfilter_bt_follower", "id");
		_followerButton = (ImageButton)_filterLayout.findViewById(uiID);
		_followerButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Follower();
			}
		});
		
		uiID = JCustomFunction.GetResourceID("nest_friendfilter_bt_friend", "id");
		_friendButton = (ImageButton)_filterLayout.findViewById(uiID);
		_friendButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Friend();
			}
		});
		_friendButton.setSelected(true);
	}
	
	/**
	 * The badge stays hidden until UpdateNewFollower receives a count greater than zero.
	 */
	private void SetBadge()
	{
		int uiID = JCustomFunction.GetResourceID("nest_friendfilter_badge", "id");
		_badgeView = (ViewGroup)_filterLayout.findViewById(uiID);
		_badgeView.setVisibility(View.GONE);
	}
	
	/**
	 * Switches the list to the follower adapter if needed, then rebuilds one row per stored ID
	 * using the first and last name joined by a space. A trailing more row with a null _info is
	 * added while _moreFollower is set.
	 */
	private void UpdateFollowerData()
	{
		if(_listView.getAdapter() != _followerSeparatedListAdapter)
		{
			_listView.setAdapter(_followerSeparatedListAdapter);
		}

		_followerArray.clear();

		for(int i = 0; i < _followerIDContainer.size(); ++i)
		{
			BasicUserInfo basicUserInfo = new BasicUserInfo();
			JData.FillBasicUserInfo(_followerIDContainer.get(i), basicUserInfo);
			
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(
					_followerIDContainer.get(i),
					basicUserInfo.firstName + " " + basicUserInfo.lastName);

			data._avatarpath = basicUserInfo.avatarPicture;
			
			data._info = _followerIDContainer.get(i);
			
			_followerArray.add(data);
		}
		
		if(_moreFollower == true)
		{
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(
					null,
					JTypes.MORE_STRING,
					null);
			_followerArray.add(data);
		}
		
		_followerGroupViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows only game friends, meaning friends whose ID appears in the space-separated game-friend
	 * string, sorted by SocialScoreData order and ranked from 1. The list is cut at page number
	 * times 20. For example, with 45 game friends, page 1 shows 20 rows plus a more row, page 2
	 * shows 40 plus a more row, and page 3 shows all 45 with no more row.
	 */
	private void UpdateSocialScoreFriendData()
	{
		if(JNestManager.IsSocialScoring() != true) return;
		
		if(_listView.getAdapter() != _friendSeparatedListAdapter)
		{
			_listView.setAdapter(_friendSeparatedListAdapter);
		}
		
		ArrayList<SocialScoreData> sortingSocialFriendArrayList = new ArrayList<SocialScoreData>();

		_friendArray.clear();
		_otherFriendArray.clear();
		
		GameInfo gameInfo = JData.GetCurrentGameInfo();
		String gameFriendString = JData.GetGameFriends(gameInfo.code);
		// When the game-friend string is empty, the array stays empty and no friend counts as a
		// game friend.
		String[] gameFriendContainer = new String[0];
		if(gameFriendString.length() != 0)
		{
			gameFriendContainer = gameFriendString.split(" ");
		}
		
		for(int i = 0; i < JData.GetFriendCount(JData.GetUserID()); ++i)
		{
			FollowerInfo followerInfo = JData.GetFriendInfoFromIndex(JData.GetUserID(), i);
			String userID = followerInfo.userID;
			
			boolean isGameFriend = false;
			
			for(int j = 0; j < gameFriendContainer.length; ++j)
			{
				if(gameFriendContainer[j].compareTo(userID) == 0)
				{
					isGameFriend = true;
					break;
				}
			}
			
			if(isGameFriend == true)
			{
				SocialScore socialScore = JData.GetSocialScore(userID);
				SocialScoreData socialScoreData = new SocialScoreData();
				// A friend with no stored social score keeps a score and time of 0 for sorting.
				if(socialScore != null)
				{
					socialScoreData.socialTime = socialScore.socialTime;
					socialScoreData.score = socialScore.socialScore;
				}
				
				socialScoreData.userID = userID;
				sortingSocialFriendArrayList.add(socialScoreData);
			}
		}
		
		Collections.sort(sortingSocialFriendArrayList);
	
		boolean moreFriend = false;
		
		int count = sortingSocialFriendArrayList.size();
		
		// A page of 0 skips the limit, so every sorted friend is listed.
		if(_friendPage != 0 && count > (_friendPage * FriendsLayoutController.MAX_PAGE_FRIENDCOUNT))
		{
			count = _friendPage * FriendsLayoutController.MAX_PAGE_FRIENDCOUNT;
			
			moreFriend = true;
		}
		
		// Ranks follow the sorted position, so friends with equal scores still get distinct
		// consecutive ranks.
		for(int i = 0, ranking = 0; i < count; ++i)
		{
			SocialScoreData socialScoreData = sortingSocialFriendArrayList.get(i);
			socialScoreData.ranking = ++ranking;
			
			BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(socialScoreData.userID);

			ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data(
					Integer.toString(socialScoreData.ranking) + ". " + socialScoreData.userID,
					basicUserInfo.firstName + " " + basicUserInfo.lastName,
					Integer.toString(socialScoreData.score));
			
			data._avatarpath = basicUserInfo.avatarPicture;
			
			data._info = socialScoreData.userID;
			
			_friendArray.add(data);

		}
		
		if(moreFriend == true)
		{
			ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data(
					null,
					JTypes.MORE_STRING,
					null,
					null);
			_friendArray.add(data);
		}
		
		// Section 2 is the other-friends header, which exists only with social scoring, and this
		// method has already returned when scoring is off.
		_friendSeparatedListAdapter.changeSectionTitle(2, " +Other Friends");
		
		_friendSeparatedListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps JData's friend order and splits friends into game friends and other friends. Each
	 * group is capped at its own page number times 20. Once a cap is reached, later friends in
	 * that group only set its more flag, and a single more row is added at the end.
	 */
	private void UpdateFriendData()
	{
		if(_listView.getAdapter() != _friendSeparatedListAdapter)
		{
			_listView.setAdapter(_friendSeparatedListAdapter);
		}
		
		_friendArray.clear();
		_otherFriendArray.clear();
		
		UserInfo userInfo = JData.GetCurrentUserInfo();
		GameInfo gameInfo = JData.GetCurrentGameInfo();
		String gameFriendString = JData.GetGameFriends(gameInfo.code);
		String[] gameFriendContainer = new String[0];
		if(gameFriendString.length() != 0)
		{
			gameFriendContainer = gameFriendString.split(" ");
		}
		
		boolean moreFriend = false;
		boolean moreOtherFriend = false;

		for(int i = 0; i < JData.GetFriendCount(userInfo.userID); ++i)
		{
			FollowerInfo followerInfo = JData.GetFriendInfoFromIndex(userInfo.userID, i);
			String userID = followerInfo.userID;
			
			boolean isGameFriend = false;
			
			for(int j = 0; j < gameFriendContainer.length; ++j)
			{
				if(gameFriendContainer[j].compareTo(userID) == 0)
				{
					isGameFriend = true;
					break;
				}
			}
			
			if(isGameFriend == true)
			{
				// For example, on page 1 with 25 game friends, 20 rows are added, the 21st friend
				// sets moreFriend, and the remaining ones are skipped.
				if(moreFriend == false)
				{
					if(_friendArray.size() < _friendPage * FriendsLayoutController.MAX_PAGE_FRIENDCOUNT)
					{
						BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(userID);
						
						ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data(
								userID,
								basicUserInfo.firstName + " " + basicUserInfo.lastName,
								null);
						data._avatarpath = basicUserInfo.avatarPicture;
						
						data._info = userID;
						
						_friendArray.add(data);
					}
					else
					{
						moreFriend = true;
					}
				}
			}
			else
			{
				if(moreOtherFriend == false)
				{
					if(_otherFriendArray.size() < _otherFriendPage * FriendsLayoutController.MAX_PAGE_FRIENDCOUNT)
					{
						BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(userID);
						
						TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(
								userID,
								basicUserInfo.firstName + " " + basicUserInfo.lastName);
						
						data._avatarpath = basicUserInfo.avatarPicture;
						
						data._info = userID;
						
						_otherFriendArray.add(data);
					}
					else
					{
						moreOtherFriend = true;
					}
				}
			}
		}
		
		if(moreFriend == true)
		{
			ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data(
					null,
					JTypes.MORE_STRING,
					null,
					null);
			_friendArray.add(data);
		}
		
		if(moreOtherFriend == true)
		{
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(
					null,
					JTypes.MORE_STRING,
					null);

			_otherFriendArray.add(data);
		}
		
		// The other-friends section index depends on whether the sorting section was added in
		// SetListView.
		int index = JNestManager.IsSocialScoring() ? 2 : 1;
		
		// The section title changes depending on whether any other-friend rows exist.
		if(_otherFriendArray.size() != 0)
		{
			_friendSeparatedListAdapter.changeSectionTitle(index, "Other Friends");
		}
		else
		{
			_friendSeparatedListAdapter.changeSectionTitle(index, " +Other Friends");
		}
		
		_friendSeparatedListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Writes the count into the badge and picks one background for one-digit counts and another
	 * for two-digit counts, which are the most the 99 clamp allows. A count of 0 hides the badge.
	 */
	private void UpdateNewFollower()
	{
		int uiID = JCustomFunction.GetResourceID("nest_badge_number", "id");
		TextView textView = (TextView)_badgeView.findViewById(uiID);
		textView.setText(Integer.toString(_newFollowerCount));
		
		if(_newFollowerCount < 10)
		{
			uiID = JCustomFunction.GetResourceID("nest_bg_number01", "drawable");
			_badgeView.setBackgroundResource(uiID);
		}
		else
		{
			uiID = JCustomFunction.GetResourceID("nest_bg_number02", "drawable");
			_badgeView.setBackgroundResource(uiID);
		}
		
		if(_newFollowerCount == 0)
		{
			_badgeView.setVisibility(View.GONE);
		}
		else
		{
			_badgeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Switches the friend tab to Recently order, marks the tapped button selected and clears the
	 * social-score button; _socialScoreOIB must be set before the first click.
	 */
	public class RecentlySortingCellOnClickListener implements View.OnClickListener
	{
		public OverwrappedImageButton _socialScoreOIB;
		
		public void onClick(View v)
		{
			ChangeSortingType(FriendsLayoutController.SortingType.Recently);
			
			ImageButton imgButton = (ImageButton)v;
			imgButton.setSelected(true);
			_socialScoreOIB.SetSelected(false);
		}
	}
	
	/**
	 * Switches the friend tab to SocialScore order, marks the tapped button selected and clears
	 * the recently button; _recentlyOIB must be set before the first click.
	 */
	public class SocialScoreSortingCellOnClickListener implements View.OnClickListener
	{
		public OverwrappedImageButton _recentlyOIB;
		
		public void onClick(View v)
		{
			ChangeSortingType(FriendsLayoutController.SortingType.SocialScore);
			
			ImageButton imgButton = (ImageButton)v;
			imgButton.setSelected(true);
			_recentlyOIB.SetSelected(false);
		}
	}
	
	/**
	 * Holds one game friend's sort key while UpdateSocialScoreFriendData ranks friends. The
	 * ranking field is filled only after sorting.
	 */
	public static class SocialScoreData implements Comparable<SocialScoreData>
	{
		public int ranking;
		public int score;
		public long socialTime;
		public String userID;
		
		// Higher score first; on equal score, later social time first.
		public int compareTo(SocialScoreData other)
		{
			if(this.score > other.score)
			{
				return -1;
			}
			else if(this.score == other.score)
			{
				if(this.socialTime > other.socialTime)
				{
					return -1;
				}
				else if(this.socialTime == other.socialTime)
				{
					return 0;
				}
			}
			
			// Reached when this score is lower, or when the scores are equal and this time is
			// earlier; for example, score 10 at time 3 sorts after score 10 at time 5.
			return 1;
		}
	}
	
	/**
	 * Implemented in native code; Update reads newFollowerCount from the returned detail.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
}
