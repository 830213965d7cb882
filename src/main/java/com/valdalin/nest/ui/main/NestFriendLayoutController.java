/*
 * Lets the user search other users by text and shows the returned user IDs as a paged list.
 * Pressing Done or Enter in the search field clears earlier results and requests page one. Update
 * receives each page of IDs for the pending request, appends them to _searchUserList and rebuilds
 * the list on the UI thread. A trailing "more" row appears when a page came back full, and tapping
 * it requests the following page; tapping a user pushes that user's detail layout. Create must run
 * before any event is handled, since it builds the list view, adapter and search field.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter.Data;

import java.util.ArrayList;
import java.util.Vector;

public class NestFriendLayoutController extends MainLayoutController
{
	private SeparatedListAdapter _friendSeparatedListAdapter;
	private TwoLineGroupViewAdapter _friendLineGroupViewAdapter;
	private ArrayList<Data> _friendArray;
	private ListView _listView;
	
	/**
	 * Set when the last page returned exactly SEARCH_MAX_COUNT IDs; UpdateData then appends the
	 * "more" row.
	 */
	private boolean _isMore = false;
	
	/**
	 * All user IDs received so far for the current search, in arrival order; the next page number
	 * is derived from its size.
	 */
	private Vector<String> _searchUserList;
	
	private EditText _editText;
	
	/**
	 * ID of the search request awaiting a reply, or 0 once its reply was handled; replies carrying
	 * any other ID are ignored.
	 */
	private long _requestID=0;
	/**
	 * Page size sent with every search request; a reply of exactly this many IDs is taken to mean
	 * more may follow.
	 */
	final static private int SEARCH_MAX_COUNT = 20;
	
	/**
	 * Uses the add-friends navigation bar resources; the other constructor lets the caller choose
	 * them.
	 */
	public NestFriendLayoutController(Activity activity,
			LayoutStackController layoutStackController) 
	{
		super(activity, layoutStackController, 
				JCustomFunction.JGetString("ui_nestusertitle"),
				JCustomFunction.GetResourceID("nest_main_layout_addfriendsnav", "id"),
				JCustomFunction.GetResourceID("nest_main_addfriends_tv_navtitle","id"));
		

		_searchUserList = new Vector<String>();
	}
	
	public NestFriendLayoutController(Activity activity,
			LayoutStackController layoutStackController, int navLayoutID, int navTitleID) 
	{
		super(activity, layoutStackController, 
				JCustomFunction.JGetString("ui_nestusertitle"),navLayoutID, navTitleID );
		
		_searchUserList = new Vector<String>();
		
	}

	@Override
	public void Create() 
	{
		super.Create();
		
		int layoutID = JCustomFunction.GetResourceID("nest_main_friends_nestfriend","layout");
		SetLayoutInfo(layoutID);
		
		AddBackButton();
		AddLoadingIndicator();
		
		SetListView();
		SetSearchEditor();
	}

	@Override
	public void Clear() 
	{
		;
	}

	@Override
	public void InitData()
	{
		
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) 
	{
		// Events that arrive before _isLoaded is set are dropped.
		if( _isLoaded == false )
		{
			return;
		}
		
		if( eventType == JTypes.EventType.ET_OnSearchUser)
		{
			// Drops replies to superseded searches, such as page one of an earlier query after the
			// user searched again.
			if( _requestID != requestID )
			{
				return;
			}
			
			for( String userID : paramContainer )
			{
				_searchUserList.add(userID);
			}
			
			boolean isMore = false;
			
			// A full page of 20 IDs shows the more row; a page of 7 IDs means the results end
			// here.
			if(paramContainer.length == SEARCH_MAX_COUNT)
			{
				isMore = true;
			}
			
			_isMore = isMore;
			
			// List adapters must be changed on the UI thread, so the rebuild and ending the
			// loading indicator are posted there.
			_activity.runOnUiThread( new Runnable() 
			{
				public void run()
				{
					UpdateData();
					EndLoading();
				}
			});
			
			// Clearing the ID makes a repeated reply for the same request be ignored.
			_requestID = 0;
		}

	}
	
	@Override
	public void Destroy()
	{		
		// Hides any keyboard the search field opened before the layout is torn down.
		HideSoftKeyboard();
		
		super.Destroy();
		RemoveBackButton();
		RemoveLoadingIndicator();
		
	}

	@Override
	public LayoutType GetLayoutType() 
	{
		return LayoutType.AddNestFriend;
	}

	private void SetListView()
	{
		_friendArray = new ArrayList<Data>();

		_friendLineGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArray);
		_friendLineGroupViewAdapter._imgWidth = 43;
		_friendLineGroupViewAdapter._imgHeight = 43;
		_friendLineGroupViewAdapter._cellHeight = 58;
	

		int lvid = JCustomFunction.GetResourceID("nest_main_friends_nestfriend_lv_result", "id");
		_listView = (ListView)_layout.findViewById(lvid);
		
		int headerViewID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_friendSeparatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerViewID);
		_friendSeparatedListAdapter.addSection(" &search", _friendLineGroupViewAdapter);
		
		_listView.setAdapter(_friendSeparatedListAdapter);
		_listView.setDivider(null);
		
		
		_listView.setOnItemClickListener( new ListView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				TwoLineGroupViewAdapter.Data data = 
						(Data)_friendSeparatedListAdapter.getItem(position);
				
				// A row without a user ID is the "more" row: request the next page
				if( data._info == null )
				{
					// Next page number is the count already held divided by the page size, plus
					// one: with 40 IDs loaded this asks for page 3. The more row only shows after
					// full pages, so the count is a multiple of 20 here.
					_requestID = JRequestProcedure.SearchUser(_editText.getText().toString(), _searchUserList.size()/SEARCH_MAX_COUNT + 1, SEARCH_MAX_COUNT);
					
					StartLoading();
				}
				else
				{
					// Ignored while IsFreezing() reports true, so no detail layout is pushed then.
					if( IsFreezing() == false )
					{
						FriendInfoLayoutController friendInfoLayoutController = 
								 new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
						
						// The child gets the same parent layout and is created before it is pushed
						// onto the stack.
						friendInfoLayoutController._parentLayout = _parentLayout;
						friendInfoLayoutController.Create();
						
						_layoutStackController.PushLayoutController(friendInfoLayoutController);
					}
					
				}
						
				
			}
		});
		
	}

	private void SetSearchEditor() 
	{
		int layoutID = JCustomFunction.GetResourceID("nest_main_friends_nestfriend_et_search", "id");
		_editText = (EditText)_layout.findViewById(layoutID);

		_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				boolean handled = false;
				// Either the IME Done action or a hardware Enter key starts a new search.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
				{
					// A new query starts from an empty result list at page 1.
					_searchUserList.clear();
					_requestID = JRequestProcedure.SearchUser(_editText.getText().toString(), 1, SEARCH_MAX_COUNT);
					
					HideSoftKeyboard();
					
					StartLoading();
					
					handled = true;
					
				}
				// Returning false for other actions leaves them to the default handling.
				return handled;
			}
		});
		
		_editText.setHint(JCustomFunction.JGetString("ui_nestuser_search_hint"));
	}
	
	private void UpdateData()
	{
		
		// The adapter is rebuilt from the whole _searchUserList on every reply, not just from the
		// newest page.
		_friendLineGroupViewAdapter.clear();
		
		for( String userID : _searchUserList )
		{
			BasicUserInfo basicUserInfo = new BasicUserInfo();
			JData.FillBasicUserInfo(userID, basicUserInfo);
			
			Data data = new Data(basicUserInfo.userID, 
					basicUserInfo.firstName + " " + basicUserInfo.lastName);
			
			data._avatarpath = basicUserInfo.avatarPicture;
			
			// A non-null _info marks a user row; the click listener opens this ID.
			data._info = userID;
			
			_friendLineGroupViewAdapter.add(data);
		}
		
		if( _isMore )
		{
			// The more row carries no user ID; its null _info is what the click listener tests.
			Data data = new Data(null, JTypes.MORE_STRING, null );
			
			data._info = null;
			_friendLineGroupViewAdapter.add(data);
		}
		
		_friendLineGroupViewAdapter.notifyDataSetChanged();
		
	}
	
	private void HideSoftKeyboard()
	{
        InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so _editText must already have been set by Create.
        imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	}

}
