package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.BannerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.home.BannerViewAdapter;
import com.valdalin.nest.ui.adapter.home.CopyrightViewAdapter;
import com.valdalin.nest.ui.adapter.home.FriendsViewAdapter;
import com.valdalin.nest.ui.adapter.home.MyStoryViewAdapter;
import com.valdalin.nest.ui.adapter.home.UserProfileViewAdapter;

import java.util.ArrayList;
import java.util.Vector;

public class HomeLayoutController extends MainLayoutController
{
	private ListView _listView;
	private SeparatedListAdapter _separatedListAdapter;
	private BannerViewAdapter _bannerViewAdapter;
	private UserProfileViewAdapter _userProfileViewAdapter;
	private MyStoryViewAdapter _myStoryViewAdapter;
	private FriendsViewAdapter _friendsViewAdapter;
	/**
	 * Passed to MyStoryViewAdapter as its maximum story count when the list is built.
	 */
	private int _myStoryMaxCount = 1;
	
	
	/**
	 * Holds exactly two rows in this order: index 0 opens the leaderboards and index 1 opens
	 * boards and messages. UpdateMessageCount rewrites the text of index 1 in place, so the order
	 * set in SetListView must hold.
	 */
	ArrayList<OneLineGroupViewAdapter.Data> _boardArrayList;
	OneLineGroupViewAdapter _boardGroupListViewAdapter;
	/**
	 * Created with the field and linked back to this controller in the constructor, then handed to
	 * the profile adapter in SetListView.
	 */
	private ProfileOnClickListener _profileOnClickListener = new ProfileOnClickListener();
	/**
	 * A static class with an explicit back reference, so Destroy can cut the link to the
	 * controller while the profile adapter may still hold the listener.
	 */
	public static class ProfileOnClickListener implements View.OnClickListener
	{
		public HomeLayoutController _homeLayoutController;
		@Override
		public void onClick(View v)
		{
			// Taps are ignored while the controller is freezing, as in every other navigation path
			// here.
			if(!_homeLayoutController.IsFreezing())
			{
				UserInfoLayoutController controller = new UserInfoLayoutController(_homeLayoutController._activity
					, _homeLayoutController._layoutStackController
					, JData.GetCurrentBasicUserInfo().userID);
				// The parent layout is assigned before Create, the same order used by every
				// controller this screen opens.
				controller._parentLayout = _homeLayoutController._parentLayout;
				controller.Create();
				_homeLayoutController._layoutStackController.PushLayoutController(controller);
			}
		}

		/**
		 * Clears the back reference so the listener no longer points at this controller once it is
		 * torn down.
		 */
		public void Destroy()
		{
			_homeLayoutController = null;
		}
	}
	
	private OverwrappedImageButton _optionButton;

	/**
	 * Decoded in AddOptionButton and recycled in Destroy.
	 */
	private Bitmap _settingBitmap;
	/**
	 * Decoded in Create and shared by both board rows; recycled in Destroy.
	 */
	private Bitmap _leaderboardIcon;
	
	/**
	 * Starts at -1 so the first UpdateMessageCount call, with a count sum of zero or more, always
	 * rewrites the board label.
	 */
	private int _newMsgCount = -1;
	/**
	 * Only the latest request id is kept, whether it came from a banner or a story request; Update
	 * acts on ET_OnNestBanner only when the event's id equals this value.
	 */
	private long _requestID = 0;
	
	public HomeLayoutController(Activity activity, LayoutStackController layoutStackController)
	{
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_hometitle")
				, JCustomFunction.GetResourceID("nest_main_layout_homenav", "id")
				, JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
		// Links the listener back to this instance so its taps can open the profile screen.
		_profileOnClickListener._homeLayoutController = this;
	}

	@Override
	public void Clear()
	{
		
	}

	@Override
	public void Create()
	{
		// Steps run in this order: the layout must be set before AddOptionButton and SetListView
		// look up views in it.
		super.Create();
		
		int layoutID = JCustomFunction.GetResourceID("nest_main_home", "layout");
		SetLayoutInfo(layoutID);
		
		AddOptionButton();
		AddLoadingIndicator();
		
		// Decoded before SetListView, because both board rows are built with this bitmap.
		int iconID = JCustomFunction.GetResourceID("nest_leaderboard_icon", "drawable");
		_leaderboardIcon = BitmapFactory.decodeResource(_activity.getResources(), iconID);
		
		SetListView();
		
		// Registers this controller with the stack once its views exist.
		_layoutStackController.PushLayoutController(this, false);
	}

	/**
	 * Assumes Create has run; each adapter and bitmap released here is built there.
	 */
	@Override
	public void Destroy()
	{
		super.Destroy();
		
		_listView.destroyDrawingCache();
		
		_profileOnClickListener.Destroy();
		_profileOnClickListener = null;
		
		_friendsViewAdapter.Destroy();
		_friendsViewAdapter = null;
		
		_userProfileViewAdapter.Destroy();
		_userProfileViewAdapter = null;
		
		_myStoryViewAdapter.Destroy();
		_myStoryViewAdapter = null;
		
		_optionButton.Destroy();
		// Recycled only after the option button is destroyed, because the button was given this
		// bitmap.
		_settingBitmap.recycle();
		_settingBitmap = null;
		_leaderboardIcon.recycle();
		_leaderboardIcon = null;
	}

	@Override
	public void InitData()
	{
		// Asks for the current user's info; the ET_OnReceiveUserInfo branch of Update ends the
		// loading started below.
		JRequestProcedure.UserInfo(JData.GetUserID());
		ChooseBanner();
		
		// ChooseBannerIndex returns -1 only when no banner info is cached, so banners are then
		// fetched from the server.
		if(_bannerViewAdapter._bannerIndex == -1)
		{
			// The platform argument is PT_Tablet when JCustomFunction.IsApiHoneycomb() is true and
			// PT_Phone otherwise. The request id is kept so the reply can be matched in Update.
			_requestID = JRequestProcedure.NestBanner(JCustomFunction.GetDefaultMarketType().ordinal(), JCustomFunction.IsApiHoneycomb() ? JTypes.PlatformType.PT_Tablet.ordinal() : JTypes.PlatformType.PT_Phone.ordinal());
		}
		StartLoading();
	}

	@Override
	protected void OnShow(boolean show)
	{
		super.OnShow(show);
		// The option button sits in the navigation layout, so it is set to GONE whenever this
		// screen is hidden.
		_optionButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void Update(JTypes.EventType event, final String[] paramContainer, long requestid)
	{
		// Events are dropped until the screen has loaded, because the handlers below touch views
		// and adapters.
		if(!_isLoaded) return;
		
		if(event == JTypes.EventType.ET_OnChangedAvatar)
		{
			// Events may arrive off the UI thread, so each adapter change below is posted with
			// runOnUiThread; paramContainer is final so the posted runnables can read it.
			_activity.runOnUiThread(new Runnable() {
				public void run()
				{
					if(_userProfileViewAdapter != null)
					{
						_userProfileViewAdapter.UpdateData();
						_userProfileViewAdapter.notifyDataSetChanged();
					}
					if(_myStoryViewAdapter != null)
					{
						_myStoryViewAdapter.UpdateData();
						_myStoryViewAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		else if(event == JTypes.EventType.ET_OnReceiveUserInfo)
		{
			// Reacts only to the current user's info; the null check skips the work once the
			// adapters have been released.
			if(paramContainer[0].compareTo(JData.GetUserID()) == 0
				&& _userProfileViewAdapter != null)
			{
				_activity.runOnUiThread(new Runnable() {
					public void run()
					{
						if(_myStoryViewAdapter != null)
						{
							UserInfo userInfo = JData.GetUserInfo(JData.GetUserID());
							// A story index of 0 means the user has no story to show.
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

						_userProfileViewAdapter.UpdateData();
						_userProfileViewAdapter.notifyDataSetChanged();
						UpdateMessageCount();
					}
				});
				// These two calls run at once, not inside the posted runnable, so loading may end
				// before the UI refresh runs.
				JRequestProcedure.GetNewCommentCount();
				EndLoading();
			}
		}
		else if(event == JTypes.EventType.ET_OnFollowerAdded
			|| event == JTypes.EventType.ET_OnFollowerRemoved
			|| event == JTypes.EventType.ET_OnGameFriendListN
			|| event == JTypes.EventType.ET_OnGameSSList)
		{
			_activity.runOnUiThread(new Runnable() {
				public void run()
				{
					// UpdateFriendCount retitles the friends section and notifies the list
					// adapter, so no separate notify is needed here.
					_friendsViewAdapter.UpdateData();
					UpdateFriendCount();
				}
			});
		}
		else if(event == JTypes.EventType.ET_OnChangeGreeting)
		{
			_activity.runOnUiThread(new Runnable() {
				public void run()
				{
					_userProfileViewAdapter.UpdateData();
					_userProfileViewAdapter.notifyDataSetChanged();
				}
			});
		}
		else if(event == JTypes.EventType.ET_OnMsgRead)
		{
			_activity.runOnUiThread(new Runnable() {
				public void run()
				{
					UpdateMessageCount();
				}
			});
		}
		else if(event == JTypes.EventType.ET_OnRenewUserNews
			|| event == JTypes.EventType.ET_OnNewBDComment
			|| event == JTypes.EventType.ET_OnConfirmNewBDComment)
		{
			_activity.runOnUiThread(new Runnable() {
				public void run()
				{
					UpdateMessageCount();
				}
			});
		}
		else if(event == JTypes.EventType.ET_OnTodayRead)
		{
			// The list adapter is changed on the UI thread, as this event may come on another thread.
			_activity.runOnUiThread(new Runnable() {
				public void run()
				{
					int storyIndex = 0;
					// The parameter is either the text "false", meaning no story, or a story index
					// parsed as an integer; any other text makes parseInt throw
					// NumberFormatException.
					if(paramContainer[0].compareTo("false") != 0)
					{
						storyIndex = Integer.parseInt(paramContainer[0]);
					}
			
					if(storyIndex == 0)
					{
						_myStoryViewAdapter.ShowNoStory();
					}
					else
					{
						MyStoryInfo storyInfo = new MyStoryInfo();
						JData.FillMyStoryInfo(storyIndex, storyInfo);
				
						// Only a story owned by the current user is placed in the adapter;
						// otherwise the adapter keeps its previous story and is still refreshed
						// below.
						if(storyInfo.userID.compareTo(JData.GetUserID()) == 0)
						{
							_myStoryViewAdapter.SetMyStory(0, storyInfo.index, storyInfo.words, storyInfo.time, storyInfo.emotionID);
						}
					}
			
					_myStoryViewAdapter.UpdateData();
					_myStoryViewAdapter.notifyDataSetChanged();
					// Ends the loading begun by InitData or by the write, delete and change
					// branches.
					EndLoading();
				}
			});
		}
		else if(event == JTypes.EventType.ET_OnTodayWrite)
		{
			// Write, delete and change events are handled the same way: show loading and request
			// the latest story again; loading ends in the ET_OnTodayRead branch.
			StartLoading();
			RequestMyStory();
		}
		else if(event == JTypes.EventType.ET_OnTodayDel)
		{
			StartLoading();
			RequestMyStory();
		}
		else if(event == JTypes.EventType.ET_OnTodayChg)
		{
			StartLoading();
			RequestMyStory();
		}
		else if(_requestID == requestid && event == JTypes.EventType.ET_OnNestBanner)
		{
			ChooseBanner();
		}
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return MainLayoutController.LayoutType.Home;
	}
	
	private void ChooseBanner()
	{
		// Both the choice and the adapter refresh run on the UI thread, since the banner data and
		// the view are read there.
		_activity.runOnUiThread(new Runnable() {
    	    public void run()
    	    {
    	    	_bannerViewAdapter._bannerIndex = ChooseBannerIndex();
    	    	_bannerViewAdapter.Update();
    	    }
    	});
	}

	
	private void AddOptionButton()
	{
		// The button is added to the shared navigation bar, not to this screen's list, which is
		// why OnShow toggles its visibility.
		_optionButton = new OverwrappedImageButton(_layout.getContext());
		// Sizes and margins are passed through JCustomFunction.GetPixel before being used as
		// layout parameters.
		int width = JCustomFunction.GetPixel(40);
		int height = JCustomFunction.GetPixel(30);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		param.leftMargin = JCustomFunction.GetPixel(2);
		param.bottomMargin = JCustomFunction.GetPixel(2);
		_optionButton.setLayoutParams(param);
		
		int id = JCustomFunction.GetResourceID("nest_titlebar_btn_setting_icon" , "drawable");

		_settingBitmap = BitmapFactory.decodeResource(_activity.getResources(), id);
		_optionButton.SetContent(_settingBitmap, "");
		
		_optionButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						if(!IsFreezing())
						{
							OptionLayoutController controller = new OptionLayoutController(_activity, _layoutStackController);
							controller._parentLayout = _parentLayout;
							controller.Create();
							_layoutStackController.PushLayoutController(controller);
						}
					}
				});
		
		_navLayout.addView(_optionButton);
	}
	
	private void UpdateMessageCount()
	{
		UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
		// The label is rebuilt only when the sum of new messages and new comments changes. For
		// example, comments 3 and messages 0 give "<ui_board> (3) / <ui_message>"; on the first
		// call this replaces the initial ui_boardnmsg text.
		if(_newMsgCount != userInfoDetail.newMsgCount + userInfoDetail.newCommentCount)
		{
			_newMsgCount = userInfoDetail.newMsgCount + userInfoDetail.newCommentCount;
			
			if(userInfoDetail.newCommentCount != 0)
			{
				_boardArrayList.get(1)._text = JCustomFunction.JGetString("ui_board") + " (" + userInfoDetail.newCommentCount + ")";
			}
			else
			{
				_boardArrayList.get(1)._text = JCustomFunction.JGetString("ui_board");
			}
			
			_boardArrayList.get(1)._text += " / ";
			
			if(userInfoDetail.newMsgCount != 0)
			{
				_boardArrayList.get(1)._text += JCustomFunction.JGetString("ui_message") + " (" + userInfoDetail.newMsgCount +")";
			}
			else
			{
				_boardArrayList.get(1)._text += JCustomFunction.JGetString("ui_message");
			}
			_boardGroupListViewAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void UpdateFriendCount()
	{
		// Section 4 is the friends section, given by its position in the addSection order in
		// SetListView.
		_separatedListAdapter.changeSectionTitle(4, GetFriendsSectionTitle());
		_separatedListAdapter.notifyDataSetChanged();
	}
	
	private String GetFriendsSectionTitle()
	{
		// The friends string lists ids separated by spaces. An empty string is kept as an empty
		// array, because split would return one empty element and count 1.
		String friendsString = JData.GetGameFriends(JData.GetCurrentGameInfo().code);
		String[] container = new String[0];
		if(friendsString.length() != 0)
		{
			container = friendsString.split(" ");
		}
		
		// For example, "a b c" with a follower count of 10 gives "<ui_home_friends> (3/10)".
		return JCustomFunction.JGetString("ui_home_friends") + " (" + Integer.toString(container.length) + "/" + GetUserInfoDetail(JData.GetUserID()).followerCount + ")";
	}
	
	private void SetListView()
	{
		int id = JCustomFunction.GetResourceID("nest_main_home_lv", "id");
		_listView = (ListView)_layout.findViewById(id);
		_listView.setDivider(null);

		id = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(this._layout.getContext(), id);
		
		_bannerViewAdapter = new BannerViewAdapter(_activity);
		
		_userProfileViewAdapter = new UserProfileViewAdapter(_activity);
		_userProfileViewAdapter._profileOnClickListener = _profileOnClickListener;
		
		_myStoryViewAdapter = new MyStoryViewAdapter(_activity, _myStoryMaxCount, this, MainLayoutController.LayoutType.Home, JData.GetUserID());
		
		_boardArrayList = new ArrayList<OneLineGroupViewAdapter.Data>();
		_boardGroupListViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _boardArrayList);
		_boardArrayList.add(new OneLineGroupViewAdapter.Data(_leaderboardIcon, JCustomFunction.JGetString("ui_leaderboards")));
		_boardArrayList.add(new OneLineGroupViewAdapter.Data(_leaderboardIcon, JCustomFunction.JGetString("ui_boardnmsg")));
		
		_friendsViewAdapter = new FriendsViewAdapter(_activity);
		_friendsViewAdapter._homeLayoutController = this;

		ArrayList<TwoLineGroupViewAdapter.Data> list = new ArrayList<TwoLineGroupViewAdapter.Data>();
		TwoLineGroupViewAdapter gameGroupListViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, list);
		
		// Fixed cell and image sizes for the single current-game row.
		gameGroupListViewAdapter._cellHeight = 76;
		gameGroupListViewAdapter._imgWidth = 48;
		gameGroupListViewAdapter._imgHeight = 48;
		list.add(new TwoLineGroupViewAdapter.Data(JCustomFunction.GetGameIconImage(), JData.GetCurrentGameInfo().name, JData.GetCurrentGameInfo().company));
		
		CopyrightViewAdapter copyrightViewAdapter = new CopyrightViewAdapter(_activity);
		
		// Cleared first so the sections are added only once and keep their indexes.
		_separatedListAdapter.clear();

		_separatedListAdapter.addSection(" -banner", _bannerViewAdapter);
		_separatedListAdapter.addSection(" &profile", _userProfileViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_mystory_header_mine"), _myStoryViewAdapter);
		_separatedListAdapter.addSection(JData.GetCurrentGameInfo().name, _boardGroupListViewAdapter);
		_separatedListAdapter.addSection(GetFriendsSectionTitle(), _friendsViewAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_home_currentlyplayed"), gameGroupListViewAdapter);
		_separatedListAdapter.addSection(" +copyright", copyrightViewAdapter);
		
		_separatedListAdapter.notifyDataSetChanged();
		
		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						if(IsFreezing()) return;
						
						// Maps the flat list position to a section and a row within it; the
						// section header counts as a position too.
						int subPosition = _separatedListAdapter.getPositionInSection(position);
						int sectionIndex = _separatedListAdapter.getSectionIndex(position);
						
						// Section 3 row 0 is the leaderboards row and row 1 is boards and
						// messages. Section 5 opens the game info. Taps in other sections do
						// nothing here.
						if(sectionIndex == 3 && subPosition == 0)
						{
							GameInfo gameInfo = JData.GetCurrentGameInfo();
							GameLeaderboardsLayoutController controller = new GameLeaderboardsLayoutController(_activity
									, _layoutStackController
									, gameInfo.code
									, JData.GetUserID()
									, JCustomFunction.GetResourceID("nest_main_layout_homenav", "id")
									, JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
							controller._parentLayout = _parentLayout;
							controller.Create();
							_layoutStackController.PushLayoutController(controller);
						}
						else if(sectionIndex == 3 && subPosition == 1)
						{
							BoardsNMsgLayoutController controller = new BoardsNMsgLayoutController(_activity, _layoutStackController);
							controller._parentLayout = _parentLayout;
							controller.Create();
							_layoutStackController.PushLayoutController(controller);
						}
						else if(sectionIndex == 5)
						{
							GameInfo gameInfo = JData.GetCurrentGameInfo();
							GameInfoLayoutController controller = new GameInfoLayoutController(_activity
									, _layoutStackController
									, gameInfo
									, JCustomFunction.GetResourceID("nest_main_layout_homenav", "id")
									, JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
							controller._parentLayout = _parentLayout;
							controller.Create();
							_layoutStackController.PushLayoutController(controller);
						}
					}
		});
	}
	
	/**
	 * Public so that MyStoryViewAdapter, which receives this controller in SetListView, can open
	 * the story list. The flag is passed straight to MyStoryLayoutController.
	 */
	public void GotoMyStoryView(boolean containPreviousStories)
	{
		if(!IsFreezing())
		{
			MyStoryLayoutController myStoryController = new MyStoryLayoutController(_activity
					, _layoutStackController, _navLayoutID, _navTitleID
					, containPreviousStories
					, JData.GetCurrentUserInfo().userID);
			myStoryController._parentLayout = _parentLayout;
			myStoryController.Create();
			_layoutStackController.PushLayoutController(myStoryController);
		}
	}

	/**
	 * Opens the story editor for the current user, unless the controller is freezing.
	 */
	public void GotoMyStoryWrite()
	{
		if(!IsFreezing())
		{
			MyStoryWriterLayoutController writerController = new MyStoryWriterLayoutController(_activity, _layoutStackController, JData.GetUserID());
			writerController._parentLayout = _parentLayout;
			writerController.Create();
			_layoutStackController.PushLayoutController(writerController);
		}
	}


	private void RequestMyStory()
	{
		// Overwrites the shared _requestID, so the id of an earlier banner request is no longer
		// kept.
		_requestID = JRequestProcedure.TodayRead(JData.GetUserID(), 0, 1);
	}

	/**
	 * Weighted random pick. randNumber falls in 0..98. Each banner except the last is chosen when
	 * its cumulative weight, as a truncated percentage, is above randNumber; otherwise the last
	 * banner is taken. With weights 20, 30 and 50: 10 picks 0, 40 picks 1 (rate 50) and 90 picks
	 * 2. No banners gives -1.
	 */
	protected int ChooseBannerIndex()
	{
		int randNumber = (int)(Math.random() * 99);
		
		int totalWeight = 0;
		Vector<BannerInfo> infoContainer = new Vector<BannerInfo>();
		
		int count = JData.GetBannerInfoCount();
		for(int i = 0; i < count; ++i)
		{
			BannerInfo info = new BannerInfo();
			JData.FillBannerInfo(i, info);
			totalWeight += info.weight;
			infoContainer.add(info);
		}
		
		int cumulativeWeight = 0;
		int result = -1;
		for(int i = 0; i < infoContainer.size(); ++i)
		{
			if(infoContainer.size() - 1 == i)
			{
				result = i;
				break;
			}
			
			cumulativeWeight += infoContainer.get(i).weight;
			// If every weight is 0, 0f/0 is NaN and casts to 0, which is never above randNumber,
			// so the last banner is chosen.
			int rate = (int)(((float)cumulativeWeight / totalWeight) * 100);
			if(rate > randNumber)
			{
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	
	/**
	 * A null userID opens the friend list screen; any other id opens that friend's info screen.
	 */
	public void GotoFriendLayoutController(String userID)
	{
		if(IsFreezing()) return;
		
		if(userID != null)
		{
			FriendInfoLayoutController controller = new FriendInfoLayoutController(_activity, _layoutStackController
					, userID
					, JCustomFunction.GetResourceID("nest_main_layout_homenav", "id")
					, JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
			controller._parentLayout = _parentLayout;
			controller.Create();
			_layoutStackController.PushLayoutController(controller);
		}
		else
		{
			NestFriendLayoutController controller = new NestFriendLayoutController(_activity
					, _layoutStackController, _navLayoutID, _navTitleID);
			controller._parentLayout = _parentLayout;
			controller.Create();
			_layoutStackController.PushLayoutController(controller);
		}
	}
	
	/**
	 * Implemented in native code through JNI. The returned record supplies the message, comment
	 * and follower counts used by UpdateMessageCount and GetFriendsSectionTitle.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
}
