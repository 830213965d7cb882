/*
 * Builds and runs the current user's profile screen: a sectioned list with a header, one
 * leaderboards row, up to five friends, and up to five recently played games, plus an edit button
 * placed in the shared navigation bar. Create builds the layout, buttons and adapters. InitData
 * and Update then refill the friend and game sections from JData and the native user detail. Taps
 * on list rows or the edit button create the next controller, give it this screen's parent layout,
 * call its Create and push it onto the layout stack. Create must run before InitData, Update or
 * Destroy, because those use the fields it sets.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.userinfo.UserInfoHeaderViewAdapter;

import java.util.ArrayList;

public class UserInfoLayoutController extends MainLayoutController {
		
	private OverwrappedImageButton _editButton;
	private Bitmap _editButtonBitmap;
	
	private UserInfoHeaderViewAdapter _userInfoHeaderAdapter;
	
	private ListView _listView;
	private SeparatedListAdapter _separatedListAdapter;
	private OneLineGroupViewAdapter _leaderboardsGroupViewAdapter;
	private TwoLineGroupViewAdapter _friendGroupViewAdapter;
	private TwoLineGroupViewAdapter _recentlyGameGroupViewAdapter;
		
	private Bitmap _leaderboardIcon;
	private ArrayList<OneLineGroupViewAdapter.Data> _leaderboardArrayList;
	private ArrayList<TwoLineGroupViewAdapter.Data> _friendArrayList;
	private ArrayList<TwoLineGroupViewAdapter.Data> _recentlyGameArrayList;
	
	/**
	 * The friend section shows at most this many friend rows. The row at exactly this index is the
	 * "All Friends" row, and the click handler relies on that. The field is public and not final,
	 * so changing it changes both how the list is filled and how clicks are handled.
	 */
	public static int MAX_FRIENDVIEW_COUNT = 5;
	public static int MAX_GAMEVIEW_COUNT = 5;
	
	public UserInfoLayoutController(Activity activity
			, LayoutStackController layoutStackController
			, String userID) {
		super(activity
				, layoutStackController
				, userID
				, JCustomFunction.GetResourceID("nest_main_layout_homenav", "id")
				, JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
	}

	@Override
	public void Create() {
		super.Create();

		int layout_id = JCustomFunction.GetResourceID("nest_main_userinfo", "layout");
		SetLayoutInfo(layout_id);
		AddBackButton();
		AddEditButton();
		SetListView();
	}
	
	@Override
	public void Destroy() {
		_navLayout.removeView(_editButton);
		_editButton.SetContent(null, "");
		_userInfoHeaderAdapter.Destroy();
		_editButtonBitmap.recycle();
		_editButtonBitmap = null;
		super.Destroy();
	}

	@Override
	public void Clear() {
	}

	@Override
	public void InitData() {
		UpdateFriendData();
		UpdateGameData();
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		if(_isLoaded == true) {
			if(eventType == JTypes.EventType.ET_OnReceiveUserInfo) {
				String userID = paramContainer[0];
				if(userID.compareTo(JData.GetUserID()) == 0) {
					_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UpdateFriendData();
							UpdateGameData();
						}
					});
				}
			}

			_userInfoHeaderAdapter.Update(eventType, paramContainer, requestID);
		}
	}

	@Override
	public void OnShow(boolean visible) {
		super.OnShow(visible);
		if(visible)
			_editButton.setVisibility(View.VISIBLE);
		else 
			_editButton.setVisibility(View.GONE);
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.UserInfo;
	}


	
	/**
	 * Sections are added in a fixed order: 0 header, 1 leaderboard, 2 friends, 3 recently played.
	 * The click handler and UpdateFriendData use these indices directly, so reordering the
	 * sections means updating both. The leaderboard section always holds one fixed row, built from
	 * the leaderboard icon.
	 */
	private void SetListView() {
		
		_userInfoHeaderAdapter = new UserInfoHeaderViewAdapter(_activity); 

	    int resId = JCustomFunction.GetResourceID("nest_leaderboard_icon", "drawable");
	    _leaderboardIcon = BitmapFactory.decodeResource(_activity.getResources(), resId);
	    _leaderboardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
	    _leaderboardsGroupViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _leaderboardArrayList);
	    _leaderboardArrayList.add(new OneLineGroupViewAdapter.Data(_leaderboardIcon, JCustomFunction.JGetString("ui_leaderboards")));
	    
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
	    
	    int headerResId = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
	    _separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), headerResId);
	    _separatedListAdapter.addSection(" -userinfo", _userInfoHeaderAdapter);
	    _separatedListAdapter.addSection(" -leaderboard", _leaderboardsGroupViewAdapter);
	    _separatedListAdapter.addSection(JCustomFunction.JGetString("ui_home_friends"), _friendGroupViewAdapter);
	    _separatedListAdapter.addSection(JCustomFunction.JGetString("ui_userinfo_recentlyplayed"), _recentlyGameGroupViewAdapter);
	    // Adapter setup finishes before the adapter is attached to the ListView below.
	    _separatedListAdapter.notifyDataSetChanged();
	    
	    resId = JCustomFunction.GetResourceID("nest_main_userinfo_lv", "id");
	    _listView = (ListView)_layout.findViewById(resId);
	    _listView.setDivider(null);
	    _listView.setAdapter(_separatedListAdapter);
	    _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are dropped while the screen is frozen.
				if(IsFreezing())	return;
				
				// The flat list position is split into a section index and a row index within that
				// section. The branches below use both.
				int index = _separatedListAdapter.getPositionInSection(position);
				int sectionIndex = _separatedListAdapter.getSectionIndex(position);
				if(sectionIndex == 1) { // Leaderboards
					GameListLayoutController glLC = new GameListLayoutController(_activity
							, _layoutStackController
							, JData.GetUserID()
							, JData.GetCurrentGameInfo().code
							, _navLayoutID
							, _navTitleID
							, GameListLayoutController.Type.ForLeaderboard);
					glLC._parentLayout = _parentLayout;
					glLC.Create();
					_layoutStackController.PushLayoutController(glLC);
				} else if(sectionIndex == 2) { // Friends
					// With eight friends, row 5 is the "All Friends" row, which opens the full
					// friend list. UpdateFriendData adds that row only when there are more than
					// five friends. Rows 0 to 4 map to the same JData friend indices that
					// UpdateFriendData used to fill them.
					if(index == MAX_FRIENDVIEW_COUNT) {
						FriendListLayoutController flLC = new FriendListLayoutController(_activity
								, _layoutStackController
								, JData.GetUserID()
								, _navLayoutID
								, _navTitleID
								, FriendListLayoutController.FriendListType.UserFriendList);
						flLC._parentLayout = _parentLayout;
						flLC.Create();
						_layoutStackController.PushLayoutController(flLC);
					} else {
						FollowerInfo followerInfo = JData.GetFriendInfoFromIndex(JData.GetUserID(), index);
						FriendInfoLayoutController fiLC = new FriendInfoLayoutController(_activity
								, _layoutStackController
								, followerInfo.userID
								, _navLayoutID
								, _navTitleID);
						fiLC._parentLayout = _parentLayout;
						fiLC.Create();
						_layoutStackController.PushLayoutController(fiLC);
					}
				} else if(sectionIndex == 3) { // Recently Played
					// UpdateGameData never shows more than MAX_GAMEVIEW_COUNT rows. The game code
					// is read again from the native detail at tap time, so the row index selects
					// from that array as it stands now.
					if(index < MAX_GAMEVIEW_COUNT) {
						UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
						String gameCode = userInfoDetail.gameCodeContainer[index];
						GameInfo gameInfo = JData.GetGameInfo(gameCode);
						GameInfoLayoutController gilLC = new GameInfoLayoutController(_activity
								, _layoutStackController
								, gameInfo
								, _navLayoutID
								, _navTitleID);
						
						gilLC._parentLayout = _parentLayout;
						gilLC.Create();
						_layoutStackController.PushLayoutController(gilLC);
					}
				}
			}
		});
	}
	
	private native UserInfoDetail GetUserInfoDetail(String userID);
	
	/**
	 * The button's size comes from GetPixel(50) by GetPixel(30). It is centred vertically and
	 * aligned to the right edge of the navigation bar.
	 */
	private void AddEditButton() {
        _editButton = new OverwrappedImageButton(_layout.getContext());
        int resId = JCustomFunction.GetResourceID("nest_btn_edit_normal", "drawable");
        _editButtonBitmap = BitmapFactory.decodeResource(_activity.getResources(), resId);

        _editButton.SetContent(_editButtonBitmap, JCustomFunction.JGetString("ui_editbutton"));
        _editButton.SetTextColor(Color.WHITE);
        
        int width = JCustomFunction.GetPixel(50);
        int height = JCustomFunction.GetPixel(30);
        RelativeLayout.LayoutParams param 
        		= new RelativeLayout.LayoutParams(width, height);
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _editButton.setLayoutParams(param);
        
        _editButton.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) {
				if(IsFreezing())	return;
				
				// Each tap builds a new UserPageLayoutController and pushes it, following the same
				// create-then-push pattern as the list rows.
				UserPageLayoutController userPageLC = new UserPageLayoutController(_activity
						, _layoutStackController
						, false);
				userPageLC._parentLayout = _parentLayout;
				userPageLC.Create();
				_layoutStackController.PushLayoutController(userPageLC);
            }
        }); 
        _navLayout.addView(_editButton);
	}
	
	/**
	 * Rebuilds the friend rows from scratch. With 0 friends the list is empty and section 2 gets
	 * the " -friendList" title. With 3 friends there are three rows. With exactly 5 there are five
	 * rows and no extra row. With 8, the count is capped to 6, giving friends 0 to 4 plus an "All
	 * Friends" row that has no image.
	 */
	private void UpdateFriendData() {
		UserInfo userInfo = JData.GetCurrentUserInfo();
		
		int friendCount = JData.GetFriendCount(userInfo.userID);
		_friendArrayList.clear();
		
		if(friendCount == 0) {
			_separatedListAdapter.changeSectionTitle(2, " -friendList");
		} else { 
			_separatedListAdapter.changeSectionTitle(2, JCustomFunction.JGetString("ui_home_friends"));
		}
		
		if(friendCount > MAX_FRIENDVIEW_COUNT) {
			friendCount = MAX_FRIENDVIEW_COUNT + 1;
		}
		
		for(int i = 0; i < friendCount; ++i) {
			if(i == MAX_FRIENDVIEW_COUNT) {
				_friendArrayList.add(new TwoLineGroupViewAdapter.Data(null, "All Friends", null));
			} else {
				FollowerInfo followerInfo = JData.GetFriendInfoFromIndex(userInfo.userID, i);
				BasicUserInfo friendInfo = JData.GetBasicUserInfo(followerInfo.userID);
				// The displayed name is the first and last name joined by one space. The avatar
				// path is set on the row separately, after construction.
				TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(friendInfo.userID, friendInfo.firstName + " " + friendInfo.lastName);
				data._avatarpath = friendInfo.avatarPicture;
				_friendArrayList.add(data);
			}
		}
		
		_friendGroupViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Lists the first games of the native detail's gameCodeContainer, in array order. With 7
	 * codes, only the first five are shown. Each row shows the game's icon, its name, and its
	 * company as the second line.
	 */
	private void UpdateGameData() {
		UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
		int gameCount = userInfoDetail.gameCodeContainer.length;
		_recentlyGameArrayList.clear();
		
		if(gameCount > MAX_GAMEVIEW_COUNT) {
			gameCount = MAX_GAMEVIEW_COUNT;
		}
		
		for(int i = 0; i < gameCount; ++i) {
			String gameCode = userInfoDetail.gameCodeContainer[i];
			GameInfo gameInfo = JData.GetGameInfo(gameCode);
			
			Bitmap gameIconImage = JCustomFunction.GetGameIconImage(gameInfo.code);
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(gameIconImage, gameInfo.name, gameInfo.company);
			_recentlyGameArrayList.add(data);
		}
		
		_recentlyGameGroupViewAdapter.notifyDataSetChanged();
	}
}
