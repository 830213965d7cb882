/*
 * Shows a paged leaderboard for one board under four filters, plus a panel with the user's own
 * score. InitData picks the filter for the first category button, asks for the user's score and
 * sends the first ranking request. Request and the "more" row store the ID of the request they
 * send in _requestID. Update accepts only ranking replies that match that ID, appends them to
 * _arrayRankingInfo and posts RunnableUpdateData to the UI thread to rebuild the rows. A non-zero
 * _requestID means a request is still pending, and while it is, filter buttons and "more" taps do
 * nothing, so results from two requests are never mixed.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.ThreeTextGroupViewAdapter;

import java.util.ArrayList;

public class LeaderboardLayoutController extends MainLayoutController
{
	/**
	 * Page size used for the All and National requests and to decide whether a "more" row is
	 * needed.
	 */
	private final int PAGE_COUNT = 20;
	private final int SELECTED_COLOR = 0xFFFFFFFF;
		
	enum FilterType
	{
		All,
		Lastweek,
		National,
		Friends,
	};
	
	//////////////////////////////////////////////////////////////////////////
	// Private Member Variables
	//////////////////////////////////////////////////////////////////////////
	ListView _listView;
	SeparatedListAdapter _separatedListAdapter;
	ArrayList<ThreeTextGroupViewAdapter.Data> _leaderboardArray;
	ThreeTextGroupViewAdapter _leaderboardViewGroupAdapter;
	private RelativeLayout _myScoreLayout;
	private OverwrappedImageButton _button1;
	private OverwrappedImageButton _button2;
	private OverwrappedImageButton _button3;
	private OverwrappedImageButton _button4;
	
	FilterType _filterType;
	RankingInfo _rankingInfo;
	ArrayList<RankingInfo> _arrayRankingInfo;
	private boolean _isMore = false;
	private int _currentPage;
	/**
	 * Zero means no request is pending, and each reply or error branch in Update sets it back to
	 * zero.
	 */
	private long _requestID = 0;	// request onlyone request at one time.
	
	String _boardCode;
	String _userID;
	
	//////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////	
	public LeaderboardLayoutController(Activity activity, LayoutStackController layoutStackController, String boardCode, String userID, String name, int navlayoutID, int navTitleID)
	{
		super(activity, layoutStackController, name, navlayoutID, navTitleID);
		_boardCode = boardCode;
		_userID = userID;
		_arrayRankingInfo = new ArrayList<RankingInfo>();
	}

	@Override
	public void Clear()
	{
		
	}
	
	@Override
	public void Create()
	{
		super.Create();
		
		int rid = JCustomFunction.GetResourceID("nest_main_leaderboard", "layout");
		SetLayoutInfo(rid);
		
		AddBackButton();
		AddLoadingIndicator();
		SetListView();
		SetResources();
		
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	@Override
	public void InitData()
	{
		// The category index must be between 0 and 3, or values() indexing throws.
		_filterType = FilterType.values()[JData.GetRankingCategoryIndex(0)];
		JRequestProcedure.GetScore(_userID, _boardCode);
		Request();
		SetButtonSelected();
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if (!_isLoaded)
		{//we haven't created this layout yet, just skip
			return;
		}
		
		if (eventType == JTypes.EventType.ET_OnReceivedRankings && _requestID == requestID)
		{
			RankingInfo[] r = JData.GetRankings(_boardCode);
			if (r != null)
			{
				// A full page means more rows may exist; for example, 20 rows sets _isMore and 13
				// rows clears it.
				_isMore = (r.length == PAGE_COUNT);
				
				for (RankingInfo rankingInfo : r)
				{
					_arrayRankingInfo.add(rankingInfo);
				}
				// List and panel changes are posted to the UI thread through RunnableUpdateData.
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				_requestID = 0;
			}
			else
			{
				_isMore = false;
				EndLoading();
				_requestID = 0;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedFriendRankings && _requestID == requestID)
		{
			RankingInfo[] r = JData.GetFriendsRanking(_userID, _boardCode);
			if (r != null)
			{
				for (RankingInfo rankingInfo : r)
				{
					_arrayRankingInfo.add(rankingInfo);
				}
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				_requestID = 0;
			}
			else
			{
				EndLoading();
				_requestID = 0;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedCountryRankings && _requestID == requestID)
		{
			RankingInfo[] r = JData.GetCountryRankings();
			
			if (r != null)
			{
				// National paging offers "more" whenever a page is not empty, so reaching the end
				// takes one extra request that returns nothing.
				_isMore = (r.length != 0);
				for (RankingInfo rankingInfo : r)
				{
					// Country rankings get their position from the list size; with 20 rows already
					// loaded, the first new entry is ranked 21.
					rankingInfo.ranking = _arrayRankingInfo.size() + 1;
					rankingInfo.country = JCustomFunction.GetLocaleCode();
					_arrayRankingInfo.add(rankingInfo);
				}
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				_requestID = 0;
				// The page counter sets the next National offset: after the first reply it is 1,
				// so the next request starts at 1 * 20 + 1 = 21.
				_currentPage++;
			}
			else
			{
				_isMore = false;
				EndLoading();
				_requestID = 0;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedLastWeekRankings && _requestID == requestID)
		{
			RankingInfo[] r = JData.GetLastweekRankings();
			
			if (r != null)
			{
				for (RankingInfo rankingInfo : r)
				{
					_arrayRankingInfo.add(rankingInfo);
				}
				_activity.runOnUiThread(new RunnableUpdateData());
				EndLoading();
				_requestID = 0;
			}
			else
			{
				EndLoading();
				_requestID = 0;
			}
		}
		else if (eventType == JTypes.EventType.ET_OnWrongResponseCode && _requestID == requestID)
		{
			// A failed request brings no rankings: it ends like an empty reply.
			EndLoading();
			_requestID = 0;
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedScore)
		{
			// The score reply only refreshes the user's own score panel, which is done on the UI
			// thread.
			_rankingInfo = JData.GetUserRankingInfo(_userID, _boardCode);
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					UpdateMyScore();
				}
			});
		}
	}
	
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.Leaderboard;
	}

	void SetListView()
	{
		_leaderboardArray = new ArrayList<ThreeTextGroupViewAdapter.Data>();
		_leaderboardViewGroupAdapter = new ThreeTextGroupViewAdapter(_activity,  0, _leaderboardArray);
		// Size values for the avatar image and the list cell.
		_leaderboardViewGroupAdapter._imgWidth = 43;
		_leaderboardViewGroupAdapter._imgHeight = 43;
		_leaderboardViewGroupAdapter._cellHeight = 58;
		
		int rid = JCustomFunction.GetResourceID("nest_main_leaderboard_lv", "id");
		_listView = (ListView)_layout.findViewById(rid);
		_listView.setDivider(null);
		
		rid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), rid);
		// All rows sit in a single section of the sectioned adapter.
		_separatedListAdapter.addSection(" &leaderboard", _leaderboardViewGroupAdapter);
		_listView.setAdapter(_separatedListAdapter);
		
		// setup listener
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ThreeTextGroupViewAdapter.Data data = (ThreeTextGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
				
				// Ranking rows carry the user ID in _info and open that user's profile; a row
				// without it is taken as the "more" row and loads the next page.
				if (data._info != null)
				{
					if (IsFreezing())
					{
						return;	//do nothing when screen is freezed.
					}
					// The new profile screen takes the parent layout before Create runs and is
					// then pushed onto the layout stack.
					FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(_activity, _layoutStackController, (String)data._info, _navLayoutID, _navTitleID);
					friendInfolayoutController._parentLayout = _parentLayout;
					friendInfolayoutController.Create();
					_layoutStackController.PushLayoutController(friendInfolayoutController);
				}
				else
				{
					// A new page is requested only when nothing is pending, and only the All and
					// National filters page.
					if (_requestID == 0)
					{
						if (_filterType == FilterType.All)
						{
							// The All filter pages by how many rows are loaded: with 20 rows, the
							// next request starts at 21.
							_requestID = JRequestProcedure.GetRankings(_boardCode, _arrayRankingInfo.size() + 1, PAGE_COUNT);
						}
						else if (_filterType == FilterType.National)
						{
							_requestID = JRequestProcedure.GetCountryRankings(_boardCode, _currentPage * PAGE_COUNT + 1, PAGE_COUNT);
						}
						StartLoading();
					}
				}
			}
		});
	}
	
	private void UpdateData()
	{
		_leaderboardArray.clear();
		for (int i = 0; i < _arrayRankingInfo.size(); i++)
		{
			String country = "";
			// Only the text after the first three characters of the country value is shown; values
			// of three characters or fewer give an empty column.
			if (_arrayRankingInfo.get(i).country.length() > 3)
			{
				country = _arrayRankingInfo.get(i).country.substring(3);
			}

			// The number before the user ID comes from the row position, not from the ranking
			// field.
			ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data(Integer.toString(i + 1) + ". " + _arrayRankingInfo.get(i).userID, country, Integer.toString(_arrayRankingInfo.get(i).score));
			data._avatarpath = _arrayRankingInfo.get(i).avatar;
			data._info = _arrayRankingInfo.get(i).userID;
			_leaderboardArray.add(data);
		}
			
		// The "more" row goes last, so tapping the end of the list loads the next page.
		if (_isMore)
		{
			final ThreeTextGroupViewAdapter.Data data = new ThreeTextGroupViewAdapter.Data(null, JTypes.MORE_STRING, null, null);
			_leaderboardArray.add(data);
		}
		_leaderboardViewGroupAdapter.notifyDataSetChanged();
	}
	
	private void UpdateMyScore()
	{
		boolean showMyScore = true;
		// The personal panel is hidden when no score info has arrived, and for the Last week and
		// National filters.
		if (_rankingInfo == null || _filterType == FilterType.Lastweek || _filterType == FilterType.National)
		{//do not show
			showMyScore = false;
		}
		
		if (showMyScore)
		{
			_myScoreLayout.setVisibility(View.VISIBLE);
			// The ranking defaults to 1 and is replaced by the stored ranking for All, or by the
			// user's own entry in the friends list for Friends.
			int myRanking = 1;
			if (_filterType == FilterType.All)
			{
				myRanking = _rankingInfo.ranking;
			}
			else if (_filterType == FilterType.Friends)
			{
				RankingInfo[] r = JData.GetFriendsRanking(_userID, _boardCode);
				// A null friends list is treated as empty, which leaves the ranking at 1.
				for (RankingInfo rankingInfo : r != null ? r : new RankingInfo[0])
				{
					if (rankingInfo.userID.compareTo(_userID) == 0)
					{
						myRanking = rankingInfo.ranking;
						break;
					}
				}
			}
			
			if (_myScoreLayout.getVisibility() == View.VISIBLE)
			{
				int rid = JCustomFunction.GetResourceID("nest_main_leaderboard_iv_avatar", "id");
				ImageView avatarView = (ImageView)_myScoreLayout.findViewById(rid);
				
				rid = JCustomFunction.GetResourceID("nest_main_leaderboard_tv_id", "id");
				TextView userid = (TextView)_myScoreLayout.findViewById(rid);
				
				rid = JCustomFunction.GetResourceID("nest_ranklistcell_tv_score", "id");
				TextView score = (TextView)_myScoreLayout.findViewById(rid);
				
				avatarView.setImageBitmap(JCustomFunction.GetAvatarImage(_userID));
				userid.setText(JCustomFunction.GetIDWithRanking(myRanking, _userID));
				score.setText(Integer.toString(_rankingInfo.score));
			}
		}
		else
		{
			_myScoreLayout.setVisibility(View.GONE);
		}
	}
	
	// when the category is changed, the existing ranking information should be cleared. 
	private void ClearListView()
	{
		// The panel is hidden and the rows emptied; callers clear _isMore first so the empty list
		// shows no "more" row.
		_myScoreLayout.setVisibility(View.GONE);
		
		_arrayRankingInfo.clear();
		UpdateData();
	}
	
	private String GetLeaderBoardString(int index)
	{
		// The button index is mapped to a filter through the stored category order, so button
		// labels follow that order.
		FilterType rankingCategory = FilterType.values()[JData.GetRankingCategoryIndex(index)];
		
		if (rankingCategory == FilterType.All)
		{
			return JCustomFunction.JGetString("ui_leaderboard_all_button");
		}
		else if (rankingCategory == FilterType.Lastweek)
		{
			return JCustomFunction.JGetString("ui_leaderboard_lastweek_button");
		}
		else if (rankingCategory == FilterType.National)
		{
			return JCustomFunction.JGetString("ui_leaderboard_national_button");
		}
		else if (rankingCategory == FilterType.Friends)
		{
			return JCustomFunction.JGetString("ui_leaderboard_friends_button");
		}
		// An empty label is returned if no filter matches.
		return "";
	}
	
	private void SetResources()
	{
		// _myScoreLayout
		int rid = JCustomFunction.GetResourceID("nest_main_leaderboard_layout_myrank", "id");
		_myScoreLayout = (RelativeLayout)_layout.findViewById(rid);
		_myScoreLayout.setVisibility(View.GONE);
		
		// _button1
		rid = JCustomFunction.GetResourceID("nest_main_leaderboard_bt1", "id");
		_button1 = (OverwrappedImageButton)_layout.findViewById(rid);
		
		_button1.SetContent(null, GetLeaderBoardString(0));
		
		int ridSel = JCustomFunction.GetResourceID("nest_all_btn_selector", "drawable");
		_button1.SetClickImageButton(ridSel);
		// Only the first button gets the selected text color here; SetButtonSelected later marks
		// whichever filter is active.
		_button1.SetTextColor(SELECTED_COLOR);
		_button1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Filter changes are refused while a request is pending.
				if (_requestID != 0)
				{//now request is pended
					return;
				}
				
				_isMore = false;
				ClearListView();
				// The filter is set before Request because Request chooses the call to make from
				// it.
				_filterType = FilterType.values()[JData.GetRankingCategoryIndex(0)];
				Request();
				SetButtonSelected();
			}
		});
		
		// _button2
		rid = JCustomFunction.GetResourceID("nest_main_leaderboard_bt2", "id");
		_button2 = (OverwrappedImageButton)_layout.findViewById(rid);
		
		_button2.SetContent(null, GetLeaderBoardString(1));
		_button2.SetClickImageButton(ridSel);
		_button2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (_requestID != 0)
				{//now request is pended
					return;
				}
				
				_isMore = false;
				ClearListView();
				_filterType = FilterType.values()[JData.GetRankingCategoryIndex(1)];
				Request();
				SetButtonSelected();
			}
		});
		
		// _button3
		rid = JCustomFunction.GetResourceID("nest_main_leaderboard_bt3", "id");
		_button3 = (OverwrappedImageButton)_layout.findViewById(rid);
		
		_button3.SetContent(null, GetLeaderBoardString(2));
		_button3.SetClickImageButton(ridSel);
		_button3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (_requestID != 0)
				{//now request is pended
					return;
				}

				_isMore = false;
				ClearListView();
				_filterType = FilterType.values()[JData.GetRankingCategoryIndex(2)];
				Request();
				SetButtonSelected();
			}
		});
		
		// _button4
		rid = JCustomFunction.GetResourceID("nest_main_leaderboard_bt4", "id");
		_button4 = (OverwrappedImageButton)_layout.findViewById(rid);
		
		_button4.SetContent(null, GetLeaderBoardString(3));
		_button4.SetClickImageButton(ridSel);
		_button4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (_requestID != 0)
				{//now request is pended
					return;
				}
				
				_isMore = false;
				ClearListView();
				_filterType = FilterType.values()[JData.GetRankingCategoryIndex(3)];
				Request();
				SetButtonSelected();
			}
		});
		
		//add shadow
		_button1.SetShadow(true);
		_button2.SetShadow(true);
		_button3.SetShadow(true);
		_button4.SetShadow(true);
	}
	
	private void Request()
	{
		// Each new filter starts again from the first page.
		_currentPage = 0;
		if (_filterType == FilterType.All)
		{
			_requestID = JRequestProcedure.GetRankings(_boardCode, 1, PAGE_COUNT);
		}
		else if (_filterType == FilterType.Lastweek)
		{
			_requestID = JRequestProcedure.GetLastweekRankings(_boardCode);
		}
		else if (_filterType == FilterType.National)
		{
			_requestID = JRequestProcedure.GetCountryRankings(_boardCode, 1, PAGE_COUNT);
		}
		else if (_filterType == FilterType.Friends)
		{
			// Friends and Last week are fetched in one request with no paging.
			_requestID = JRequestProcedure.GetFriendScore(_userID, _boardCode);
		}
		StartLoading();
	}
	
	private void SetButtonSelected()
	{
		// Each button is marked selected when its category's filter is the active one.
		_button1.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(0)]);
		_button2.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(1)]);
		_button3.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(2)]);
		_button4.SetSelected(_filterType == FilterType.values()[JData.GetRankingCategoryIndex(3)]);
	}
	
	/**
	 * Rebuilds the rows and the personal panel and ends the loading indicator; it is always run
	 * through runOnUiThread.
	 */
	private class RunnableUpdateData implements Runnable
	{
		@Override
		public void run()
		{
			UpdateData();
			UpdateMyScore();
			EndLoading();
		}
	}
}
