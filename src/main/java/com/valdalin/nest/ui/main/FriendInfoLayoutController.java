/*
 * Shows one user's profile as a single sectioned list: a header, the user's story, a leaderboard
 * entry, up to five friends with an optional "All Friends" row, and up to five recently played
 * games. Create builds the layout, adapters and list, and InitData sends the first request. Update
 * then handles the reply events in a chain: user info fills the rows on the UI thread and asks for
 * the friend list, and the friend list stores the IDs and ends loading. Tapping a row builds
 * another controller and pushes it onto the shared layout stack. _requestID links each event to
 * the request it answers.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.adapter.friendinfo.FriendInfoHeaderViewAdapter;
import com.valdalin.nest.ui.adapter.home.MyStoryViewAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class FriendInfoLayoutController extends MainLayoutController
{
	/**
	 * Caps the friend rows; the friend request asks for one more than this, so a sixth returned ID
	 * (with the default 5) shows that more friends exist and becomes the "All Friends" row at this
	 * index.
	 */
	public static int MAX_FRIENDVIEW_COUNT = 5;
	public static int MAX_GAMEVIEW_COUNT = 5;
	
	private String _userID;
	/**
	 * Friend IDs from the latest friend-list event, in row order; UpdateFriendList builds rows
	 * from it and the click handler maps a tapped row back to an ID.
	 */
	private Vector<String> _friendIDContainer = new Vector<String>();
	
	/**
	 * ID of the request in flight, or 0 when the chain has finished; each Update branch acts only
	 * on an event carrying this ID, and the leaderboard row ignores taps while it is non-zero.
	 */
	private long _requestID = 0;
	/**
	 * Set once the first user-info reply has been applied; nothing in this class reads it.
	 */
	public boolean _receivedUserInfo = false;

	private ListView _listView;
	private SeparatedListAdapter _separatedListAdapter;
	private FriendInfoHeaderViewAdapter _friendInfoHeaderAdapter;
	private MyStoryViewAdapter _myStoryViewAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data> _leaderboardArrayList;
	private OneLineGroupViewAdapter _leaderboardsGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> _friendArrayList;
	private TwoLineGroupViewAdapter _friendGroupViewAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> _recentlyGameArrayList;
	private TwoLineGroupViewAdapter _recentlyGameGroupViewAdapter;
	private Bitmap _leaderboardIcon;
	
	private int _myStoryMaxCount;
	/**
	 * Keeps OnReceivedUserInfo to one run, so a repeated user-info reply does not add a second
	 * leaderboard row.
	 */
	private boolean _finishedLoading = false;

	public FriendInfoLayoutController(	Activity activity,
			LayoutStackController layoutStackController,
			String userID,
			int navLayoutID,
			int navTitleID) 
	{
		// Only the user ID is stored here; no views or adapters exist until Create runs.
		super(activity, layoutStackController, userID, navLayoutID, navTitleID);
		
		_userID = userID;
	}
	
	/***********************************************************************
	 * BaseLayoutController override methods
	 ***********************************************************************/
	@Override
	public void Create() 
	{
		super.Create();

		// Must be set before SetListView, which passes it to the story adapter; it limits that
		// adapter to one story.
		_myStoryMaxCount = 1;
		
		int resourceID = JCustomFunction.GetResourceID("nest_main_friendinfo", "layout");
		// The layout is loaded before SetListView, which looks up the list view inside _layout.
		SetLayoutInfo(resourceID);
		AddLoadingIndicator();
		AddBackButton();

		SetListView();
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_friendInfoHeaderAdapter.Destroy();

		_myStoryViewAdapter.Destroy();
		// Nulling the story adapter makes a user-info runnable that runs after Destroy return
		// early instead of touching it.
		_myStoryViewAdapter = null;
	}

	@Override
	public void Clear()
	{
	}	
	
	@Override
	public void InitData() 
	{
		// Starts the request chain; Update compares each reply's ID with the value stored here.
		_requestID = JRequestProcedure.UserInfo(_userID);
		StartLoading();
	}
	
	@Override
	public void Update(final JTypes.EventType eventType, final String[] paramContainer, final long requestID) 
	{
		// Returning here drops the event entirely, including the forward to the header adapter at
		// the end.
		if(_isLoaded == false) return;	// not ready

		if(eventType == JTypes.EventType.ET_OnReceiveUserInfo && _requestID == requestID)
		{
			// Adapter and list changes are posted to the UI thread; the friend-list request below
			// is sent at once, without waiting for this runnable to run.
			_activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() {
					OnReceivedUserInfo();

					// Update Data
					UpdateData();
					_friendInfoHeaderAdapter.UpdateData();
					
					if(_myStoryViewAdapter == null) return;
					
					UserInfo userInfo = JData.GetUserInfo(_userID);
					// An index of 0 is treated as "no story", so the placeholder view is shown
					// instead of a story row.
					if(userInfo.index == 0)
					{
						_myStoryViewAdapter.ShowNoStory();
					}
					else
					{
						_myStoryViewAdapter.SetMyStory(0, userInfo.index, userInfo.todayMsg, userInfo.time, userInfo.emotionID);
						_myStoryViewAdapter.UpdateData();
						_myStoryViewAdapter.notifyDataSetChanged();
					}
				}
			});

			// Asks for MAX_FRIENDVIEW_COUNT + 1 friends, which is 6 with the default, so
			// UpdateFriendList can tell whether more friends exist than it shows.
			_requestID = JRequestProcedure.GetSimpleFriendListOnly(_userID, 1, MAX_FRIENDVIEW_COUNT + 1);
		}
		else if(eventType == JTypes.EventType.ET_OnFriendGetsFriend && _requestID == requestID)
		{
			_friendIDContainer.clear();
			// Element 0 of the event parameters is skipped and the friend IDs start at index 1; an
			// array of length 0 or 1 leaves the list empty.
			for(int i = 1; i < paramContainer.length; i++)
			{
				_friendIDContainer.add(paramContainer[i]);
			}
			
			_activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() {
					UpdateFriendList();				
				}
			});
			
			// Resetting to 0 ends the chain, so later events with this ID are ignored and the
			// leaderboard row accepts taps again.
			_requestID = 0;
			EndLoading();
		}
		else if(eventType == JTypes.EventType.ET_OnQuitUserID && _requestID == requestID)
		{
			// The user has left, so a message is shown, and pressing OK pops this screen unless
			// the stack is frozen.
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_quituserid"), JTypes.OK_STRING, null, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(IsFreezing() == false)
					{
						_layoutStackController.PopLayoutController();
					}
				}
			});
			
			_requestID = 0;
			EndLoading();
		}
		else if(eventType == JTypes.EventType.ET_OnBlockUserID && _requestID == requestID)
		{
			// Same as the quit case, with the blocked-user message.
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_blockuserid"), JTypes.OK_STRING, null, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(IsFreezing() == false)
					{
						_layoutStackController.PopLayoutController();
					}
				}
			});
			
			_requestID = 0;
			EndLoading();
		}
		
		// Every event reaches the header adapter whether or not it matched _requestID, so the
		// header can follow its own requests.
		_friendInfoHeaderAdapter.Update(eventType, paramContainer, requestID);
	}
	
	/***********************************************************************
	 * Private methods
	 ***********************************************************************/
	private void SetListView()
	{
		int resourceID;

		// Load Images
		resourceID = JCustomFunction.GetResourceID("nest_leaderboard_icon", "drawable");
		// Decoded once here and reused as the icon of the single leaderboard row.
		_leaderboardIcon = BitmapFactory.decodeResource(_activity.getResources(), resourceID);
		
		// ListViewAdapters
		_friendInfoHeaderAdapter = new FriendInfoHeaderViewAdapter(_activity, _userID);
		// Back references let the header adapter call into this controller and push screens
		// itself.
		_friendInfoHeaderAdapter._friendInfoLayoutController = this;
		_friendInfoHeaderAdapter._layoutStackController = _layoutStackController;
		_myStoryViewAdapter = new MyStoryViewAdapter(_activity, _myStoryMaxCount, this, LayoutType.FriendInfo, _userID);
		
		_leaderboardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
		_leaderboardsGroupViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _leaderboardArrayList);
		
		_friendArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_friendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArrayList);
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;
		_friendGroupViewAdapter._cellHeight = 58;
		
		_recentlyGameArrayList = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_recentlyGameGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _recentlyGameArrayList);
		_recentlyGameGroupViewAdapter._imgWidth = 43;
		_recentlyGameGroupViewAdapter._imgHeight = 43;
		_recentlyGameGroupViewAdapter._cellHeight = 60;

		// Seperated List Adapter
		resourceID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), resourceID);
		_separatedListAdapter.clear();
		// The order of sections fixes their indices: 0 header, 1 story, 2 leaderboard, 3 friends,
		// 4 recently played, 5 spacer. changeSectionTitle and the click handler use these numbers,
		// so reordering sections means updating both.
		_separatedListAdapter.addSection(" -friendInfo", _friendInfoHeaderAdapter);
		String headerTitle = String.format(JCustomFunction.JGetString("ui_mystory_header_friend"), _userID);
		_separatedListAdapter.addSection(headerTitle, _myStoryViewAdapter);
		_separatedListAdapter.addSection(" *leaderboard", _leaderboardsGroupViewAdapter);
		_separatedListAdapter.addSection(" -friendList", _friendGroupViewAdapter);
		_separatedListAdapter.addSection(" -recentlyPlayed", _recentlyGameGroupViewAdapter);
		_separatedListAdapter.addSection(" ", new VerticalSpaceViewAdapter(_activity));
		_separatedListAdapter.notifyDataSetChanged();

		// SetListView
		resourceID = JCustomFunction.GetResourceID("nest_main_friendinfo_lv", "id");
		_listView = (ListView)_layout.findViewById(resourceID);
		_listView.setDivider(null);
		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// Taps are ignored while the screen is frozen.
				if(IsFreezing()) return;

				int positionInSection = _separatedListAdapter.getPositionInSection(position);
				int sectionIndex = _separatedListAdapter.getSectionIndex(position);

				if(sectionIndex == 2)
				{
					// The leaderboard screen opens only after the request chain has finished.
					if(_requestID != 0) return;

					GameListLayoutController gameListLayoutController = new GameListLayoutController(	_activity, 
																										_layoutStackController, 
																										_userID,
																										JData.GetCurrentGameInfo().code,
																										_navLayoutID, 
																										_navTitleID,
																										GameListLayoutController.Type.ForLeaderboard);	
					gameListLayoutController._parentLayout = _parentLayout;
					gameListLayoutController.Create();
					_layoutStackController.PushLayoutController(gameListLayoutController);
				}
				else if(sectionIndex == 3)
				{
					// With the default of 5, row 5 is the "All Friends" row and opens the full
					// friend list.
					if(positionInSection == MAX_FRIENDVIEW_COUNT)
					{
						FriendListLayoutController friendListLayoutController = new FriendListLayoutController(	_activity, 
																												_layoutStackController, 
																												_userID,
																												_navLayoutID, 
																												_navTitleID,
																												FriendListLayoutController.FriendListType.UserFriendList);	
						friendListLayoutController._parentLayout = _parentLayout;
						friendListLayoutController.Create();
						_layoutStackController.PushLayoutController(friendListLayoutController);
					}
					else if(_friendIDContainer.size() > positionInSection)
					{
						FriendInfoLayoutController friendInfoLayoutController = new FriendInfoLayoutController(	_activity, 
																												_layoutStackController,
																												_friendIDContainer.get(positionInSection),
																												_navLayoutID, _navTitleID);
						friendInfoLayoutController._parentLayout = _parentLayout;
						friendInfoLayoutController.Create();
						_layoutStackController.PushLayoutController(friendInfoLayoutController);
					}
				}
				else if(sectionIndex == 4)
				{
					// Recently Played Game
					UserInfoDetail userDetail = GetUserInfoDetail(_userID);					
					// Example: a user with three recent games who taps position 3 fails the length
					// check (3 > 3 is false), so nothing opens; positions at or past
					// MAX_GAMEVIEW_COUNT never open.
					if(positionInSection < MAX_GAMEVIEW_COUNT && userDetail.gameCodeContainer != null && userDetail.gameCodeContainer.length > positionInSection)
					{
						String gameID = userDetail.gameCodeContainer[positionInSection];
						GameInfo gameInfo = JData.GetGameInfo(gameID);
						
						GameInfoLayoutController gameInfoLayoutController = new GameInfoLayoutController(	_activity, 
																										_layoutStackController, 
																										gameInfo,
																										_navLayoutID, 
																										_navTitleID);
						gameInfoLayoutController._parentLayout = _parentLayout;
						gameInfoLayoutController.Create();
						_layoutStackController.PushLayoutController(gameInfoLayoutController);						
					}
				}
			}
		});

	}

	private void OnReceivedUserInfo()
	{
		if(_finishedLoading) return;

		_leaderboardArrayList.add(new OneLineGroupViewAdapter.Data(_leaderboardIcon, JCustomFunction.JGetString("ui_leaderboards")));
		// Section 2 is given its placeholder title again while the real titles are set for
		// sections 3 and 4.
		_separatedListAdapter.changeSectionTitle(2, " *leaderboard");
		_separatedListAdapter.changeSectionTitle(3, String.format(JCustomFunction.JGetString("ui_friendinfo_friends"), _userID));
		_separatedListAdapter.changeSectionTitle(4, JCustomFunction.JGetString("ui_friendinfo_recentlyplayed"));
		_separatedListAdapter.notifyDataSetChanged();
		
		_receivedUserInfo = true;
		_finishedLoading = true;
	}
	
	private void UpdateData()
	{
		// Friend Info
		_friendInfoHeaderAdapter.UpdateData();

		// Recent Game Info
		UpdateGameData();
	}

	/**
	 * Rebuilds the friend rows from _friendIDContainer. Example: 6 IDs exceed 5, so the count
	 * becomes 6, giving rows 0 to 4 for friends and row 5 for "All Friends"; 3 IDs give three
	 * friend rows and no extra row.
	 */
	private void UpdateFriendList()
	{
		int friendCount = _friendIDContainer.size();

		_friendArrayList.clear();
		
		if(friendCount == 0)
		{
			// With no friends, the section keeps its placeholder title instead of the titled
			// friend header.
			_separatedListAdapter.changeSectionTitle(3, " -friendList");
		}
		else
		{
			_separatedListAdapter.changeSectionTitle(3, String.format(JCustomFunction.JGetString("ui_friendinfo_friends"), _userID));
		}

		if(friendCount > MAX_FRIENDVIEW_COUNT)
		{
			friendCount = MAX_FRIENDVIEW_COUNT + 1;	// last data is 'All Friends'
		}
		
		for(int i = 0; i < friendCount; i++)
		{
			if(i == MAX_FRIENDVIEW_COUNT)
			{
				_friendArrayList.add(new TwoLineGroupViewAdapter.Data(null, "All Friends", null));
			}
			else
			{
				BasicUserInfo basicUserInfo = JData.GetBasicUserInfo(_friendIDContainer.get(i));
				// Each row stores the user ID and the first and last names joined by a space; the
				// avatar path is set on the row afterwards.
				TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(basicUserInfo.userID, basicUserInfo.firstName + " " + basicUserInfo.lastName);
				data._avatarpath = basicUserInfo.avatarPicture;
				_friendArrayList.add(data);
			}
		}

		_friendGroupViewAdapter.notifyDataSetChanged();
	}

	private void UpdateGameData()
	{
		UserInfoDetail userDetailInfo = GetUserInfoDetail(_userID);
		
		// A user who has played no game has no game code array.
		int recentHistoryCount = userDetailInfo.gameCodeContainer != null ? userDetailInfo.gameCodeContainer.length : 0;
		// The rows are rebuilt, so user info that arrives again adds no rows twice.
		_recentlyGameArrayList.clear();
		// At most five game rows are built, matching the click handler's limit.
		if(recentHistoryCount > MAX_GAMEVIEW_COUNT)
		{
			recentHistoryCount = MAX_GAMEVIEW_COUNT;
		}
		
		for(int i = 0; i < recentHistoryCount; i++)
		{
			String gameCode = userDetailInfo.gameCodeContainer[i];
			GameInfo gameInfo = JData.GetGameInfo(gameCode);			
			// Each row's icon is looked up by the game code and shown next to the game's name and
			// company.
			Bitmap bitmapImage = JCustomFunction.GetGameIconImage(gameInfo.code);	
			_recentlyGameArrayList.add(new TwoLineGroupViewAdapter.Data(bitmapImage, gameInfo.name, gameInfo.company));
		}

		_recentlyGameGroupViewAdapter.notifyDataSetChanged();
	}		

	/**
	 * Opens the story screen for this profile's user and passes isMyStory through; the call does
	 * nothing while the stack is frozen.
	 */
	public void GotoMyStoryView(boolean isMyStory)
	{
		if(IsFreezing() == false)
		{
			MyStoryLayoutController myStoryLayoutController = new MyStoryLayoutController(_activity, _layoutStackController, _navLayoutID, _navTitleID, isMyStory, _userID);
			myStoryLayoutController._parentLayout = _parentLayout;
			myStoryLayoutController.Create();
			_layoutStackController.PushLayoutController(myStoryLayoutController);
		}
	}	
	
	/***********************************************************************
	 * native methods
	 ***********************************************************************/
	native private UserInfoDetail GetUserInfoDetail(String userID);
}
