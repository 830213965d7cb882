/*
 * Builds the games tab: one list with a games section, a news section and a trailing gap, plus a
 * customer center button that opens a web screen. An All games / My games filter is placed in the
 * navigation layout. Create sets up the views and pushes this controller onto the layout stack.
 * InitData must come after Create: it selects the All games filter, fills both sections from data
 * already cached in JData, and requests fresh news and game lists. Update answers those replies by
 * rebuilding the lists on the UI thread, and the selected state of the filter buttons decides
 * which rebuild runs.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;

import java.util.ArrayList;

public class GamesLayoutController extends MainLayoutController {
	//UI
	private RelativeLayout _filterLayout;
	private ImageButton _allGamesButton;
	private ImageButton _myGamesButton;
	private ListView _listView = null;
	private SeparatedListAdapter _separatedListAdapter;
	//Games list
	private TwoLineGroupViewAdapter _gamesViewGroupAdapter;
	private ArrayList<TwoLineGroupViewAdapter.Data> _gamesArray;
	//News List
	private OneLineGroupViewAdapter _newsViewGroupAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data> _newsArray;
	//Simple
	private VerticalSpaceViewAdapter _gapViewAdapter;
	/**
	 * Static, so the news icon is decoded once and shared by all instances.
	 */
	private static Bitmap _newsIconBitmap;
    private TextView _customerCenterText;
    private ImageButton _customerCenterButton;
	/**
	 * Holds the same stack that is passed to the base constructor; Create and the click handlers
	 * below use this field.
	 */
	private LayoutStackController _layoutStackController = null;

	public GamesLayoutController(Activity p_activity, LayoutStackController p_layoutStackController) {
		// No title is passed. The games nav layout and title IDs given here are passed again to
		// every screen this tab opens.
		super(	p_activity,
				p_layoutStackController,
				"",
				JCustomFunction.GetResourceID("nest_main_layout_gamesnav", "id"),
				JCustomFunction.GetResourceID("nest_main_games_tv_navtitle", "id"));
		_layoutStackController = p_layoutStackController;
	}

	@Override
	public void Create() {
		super.Create();
		
		//Get layout and show
		int rid = JCustomFunction.GetResourceID("nest_main_games", "layout");
		this.SetLayoutInfo(rid);
		this.AddLoadingIndicator();

		//Load images
		if(_newsIconBitmap == null) {
			rid = JCustomFunction.GetResourceID("nest_news_icon", "drawable");
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid);
		}
		
        rid = JCustomFunction.GetResourceID("nest_main_games_text_customer_center", "id");
		// These views are found through the activity rather than _layout, so they must be in the
		// activity's view tree when Create runs.
		_customerCenterText = (TextView) _activity.findViewById(rid);
		_customerCenterText.setText(JCustomFunction.JGetString("customer_center_title"));
        
        StateListDrawable customerCenterButtonDrawable = new StateListDrawable();
        // The unpressed, unselected state shows the normal image and the pressed state shows the
        // hit image. A StateListDrawable uses the first entry whose states match, so the order of
        // the entries matters.
        customerCenterButtonDrawable.addState(new int[]{-android.R.attr.state_selected, -android.R.attr.state_pressed}, 
                _activity.getResources().getDrawable(
                        JCustomFunction.GetResourceID("nest_btn_nesthelp_normal", "drawable"
                        )));
        customerCenterButtonDrawable.addState(new int[]{android.R.attr.state_pressed}, 
                _activity.getResources().getDrawable(
                        JCustomFunction.GetResourceID("nest_btn_nesthelp_hit", "drawable"
                        )));
        
        rid = JCustomFunction.GetResourceID("nest_main_games_button_customer_center", "id"); 
        _customerCenterButton = (ImageButton)_activity.findViewById(rid);
        _customerCenterButton.setBackgroundColor(Color.TRANSPARENT);
		_customerCenterButton.setImageDrawable(customerCenterButtonDrawable);
		_customerCenterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
			    // Opens the customer center page in a web screen that shares this tab's nav IDs
			    // and parent layout; the screen is created before it is pushed.
			    WebLayoutController webLayoutController = 
                        new WebLayoutController(_activity,
                                                _layoutStackController,
                                                JCustomFunction.JGetString("customer_center_title"),
                                                JCustomFunction.GetResourceID("nest_main_layout_gamesnav", "id"),
                                                JCustomFunction.GetResourceID("nest_main_games_tv_navtitle", "id"),
                                                JCustomFunction.JGetCustomerCenterUrl());
                webLayoutController._parentLayout = _parentLayout;
                webLayoutController.Create();
                _layoutStackController.PushLayoutController(webLayoutController);
			}
		});

		
		//Set list of games, news to be selected and inquired
		this.SetListView();
		
		//Set layout
		this.SetFilterButtonData();
		
		//Set stack
		_layoutStackController.PushLayoutController(this, false);
	}
	@Override
	public void Destroy() {
		super.Destroy();
		_separatedListAdapter.clear();
		_separatedListAdapter = null;
		_listView = null;
		_filterLayout = null;
		_allGamesButton = null;
		_myGamesButton = null;
	}
	@Override
	public void Clear() {
	}
	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.Games;
	}
	@Override
	public void InitData() {
		// Requests news with "-1" as the game code and requests the game list. Their replies come
		// through Update, while the list is filled at once from cached data.
		JRequestProcedure.GetGameNews("-1", 0, 0);
		JRequestProcedure.GetGameList();
		_allGamesButton.setSelected(true);
		this.UpdateAllGamesData();
	}
	@Override
	protected void OnShow(boolean p_bShow) {
		super.OnShow(p_bShow);
		// The filter is added to _navLayout, not to this screen's own layout. GONE hides it
		// whenever this screen is not shown and leaves no empty space behind.
		if(p_bShow) {
			_filterLayout.setVisibility(View.VISIBLE);
		}else {
			_filterLayout.setVisibility(View.GONE);//Delete space
		}
	}
	@Override
	public void Update(JTypes.EventType p_eventType, String[] p_paramContainer, long p_requestID) {
		if(_isLoaded==true) {
			// Any news reply refreshes whichever filter is selected. Unlike the single-game news
			// screen, no request ID is checked here.
			if(p_eventType == JTypes.EventType.ET_OnReceivedAllNews) {
				_activity.runOnUiThread(new Runnable () {
					public void run() {
						if(_allGamesButton.isSelected()==true) {
							GamesLayoutController.this.UpdateAllGamesData();
						}else {
							GamesLayoutController.this.UpdateMyGamesData();
						}
					}
				});
			}else if(p_eventType == JTypes.EventType.ET_OnReceiveGameList) {
				_activity.runOnUiThread(new Runnable () {
					public void run() {
						if(_allGamesButton.isSelected()==true) {
							GamesLayoutController.this.UpdateAllGamesData();
						}
					}
				});
			}
		}
	}
	
	//Custom
	void SetListView() {
		//Game list
		_gamesArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_gamesViewGroupAdapter = new TwoLineGroupViewAdapter(_activity, 0, _gamesArray);
		_gamesViewGroupAdapter._imgWidth = 43;
		_gamesViewGroupAdapter._imgHeight = 43;
		_gamesViewGroupAdapter._cellHeight = 60;
		//News list
		_newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
		_newsViewGroupAdapter._cellHeight = 45;
		//Simple
		_gapViewAdapter = new VerticalSpaceViewAdapter(_activity);
		//Games, News
		int rid = JCustomFunction.GetResourceID("nest_main_games_lv_games", "id");
		_listView = (ListView)_layout.findViewById(rid);
		_listView.setDivider(null);
		rid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), rid);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_games_gamessection"), _gamesViewGroupAdapter);
		_separatedListAdapter.addSection(JCustomFunction.JGetString("ui_games_newssection"), _newsViewGroupAdapter);
		// The gap section comes last and only adds space below the news.
		_separatedListAdapter.addSection(" +Gap", _gapViewAdapter);	//Gap space
		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Positions map to rows: 0 is the games header, 1 to numGames are games,
				// numGames+1 is the news header and larger positions are news. With 3 games,
				// positions 1 to 3 open a game, 4 does nothing and 5 onward open news. The section
				// name given here must match the one passed to addSection.
				int numGames = _separatedListAdapter.getCountInSection(JCustomFunction.JGetString("ui_games_gamessection"));
				if( (position>numGames) || (position==0) ) {
					//header or news section
				}else {
					if(IsFreezing()) { return; }
					//game
					TwoLineGroupViewAdapter.Data twoLineData = (TwoLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
					// _info holds the game code that was stored when the rows were built.
					GameInfo gameInfo = JData.GetGameInfo((String)twoLineData._info);
					GameInfoLayoutController gameInfoLayoutController = 
							new GameInfoLayoutController(_activity, 
														 _layoutStackController, 
														 gameInfo,
														 JCustomFunction.GetResourceID("nest_main_layout_gamesnav", "id"),
														 JCustomFunction.GetResourceID("nest_main_games_tv_navtitle", "id"));
					gameInfoLayoutController._parentLayout = _parentLayout;
					gameInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(gameInfoLayoutController);
				}
				// This branch cannot overlap the game branch above, because that branch needs
				// position to be at most numGames.
				if( (position>numGames) && (position!=numGames+1) ) {
					//news
					if(IsFreezing()) { return; }
					OneLineGroupViewAdapter.Data oneLineData = (OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
					NewsLayoutController newsInfoLayoutController =
		                    new NewsLayoutController(_activity,
		                                             _layoutStackController,
		                                             (String)oneLineData._info,
		                                             JCustomFunction.GetResourceID("nest_main_layout_gamesnav", "id"),
		                                             JCustomFunction.GetResourceID("nest_main_games_tv_navtitle", "id"));
					newsInfoLayoutController._parentLayout = _parentLayout;
					newsInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(newsInfoLayoutController);
				}
			}
		});
	}

	/**
	 * Implemented in native code. It supplies the user's detail, including the game codes used by
	 * the My games filter.
	 */
	private native UserInfoDetail GetUserInfoDetail(String p_userID);

	private void SetFilterButtonData() {
		// Inflates the filter bar, centres it in _navLayout and wires its two buttons as a toggle.
		LayoutInflater vi = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int rid;
		
		//Filter Button
		rid = JCustomFunction.GetResourceID("nest_gamesfilterlayout", "layout");
		_filterLayout = (RelativeLayout)vi.inflate(rid, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rid = JCustomFunction.GetResourceID("nest_gamesfilter_tv_allgames", "id");
		TextView allGameTextView = (TextView)_filterLayout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_gamesfilter_tv_mygames", "id");
		TextView myGameTextView = (TextView)_filterLayout.findViewById(rid);
		allGameTextView.setText(JCustomFunction.JGetString("ui_games_filter_allgames"));
		myGameTextView.setText(JCustomFunction.JGetString("ui_games_filter_mygames"));
		_filterLayout.setLayoutParams(lp);
		_navLayout.addView(_filterLayout);
		
		rid = JCustomFunction.GetResourceID("nest_main_games_button_custom_center", "id");
		_allGamesButton = (ImageButton)_filterLayout.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_gamesfilter_bt_allgames", "id");
		_allGamesButton = (ImageButton)_filterLayout.findViewById(rid);
		// Each button deselects the other one and selects itself, so one of the two stays selected
		// and Update can read _allGamesButton to choose the rebuild.
		_allGamesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				_myGamesButton.setSelected(false);
				button.setSelected(true);
				GamesLayoutController.this.UpdateAllGamesData();
			}
		});
		
		rid = JCustomFunction.GetResourceID("nest_gamesfilter_bt_mygames", "id");
		_myGamesButton = (ImageButton)_filterLayout.findViewById(rid);
		_myGamesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				_allGamesButton.setSelected(false);
				button.setSelected(true);
				GamesLayoutController.this.UpdateMyGamesData();
			}
		});
		
		// All games is the default filter.
		_allGamesButton.setSelected(true);
	}
    private void UpdateAllGamesData() {
		// Rebuilds both sections from every cached game code and the full news list. It then
		// notifies the separated adapter so that all sections redraw.
		_gamesArray.clear();
		String[] gameCodeContainer = JData.GetGameCodeContainer();
		for(int i=0; i<gameCodeContainer.length; i++) {
			GameInfo gameInfo = JData.GetGameInfo(gameCodeContainer[i]);
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(JCustomFunction.GetGameIconImage(gameCodeContainer[i]), gameInfo.name, gameInfo.company);
			// A row click uses the game code stored here to look up its GameInfo.
			data._info = gameInfo.code;
			_gamesArray.add(data);
		}
		_newsArray.clear();
		String[] newsIDContainer = JData.GetAllGameNewsID(0);
		for(int i=0; i<newsIDContainer.length; i++) {
			NewsInfo newsInfo = JData.GetNewsInfo(newsIDContainer[i]);
			//Data
			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
			data._info = newsInfo.newsID;
			_newsArray.add(data);
		}
		_separatedListAdapter.notifyDataSetChanged();
	}
	private void UpdateMyGamesData() {
		//Games
		_gamesArray.clear();
		//Get my game list
		UserInfoDetail userInfoDetail = GetUserInfoDetail(JData.GetUserID());
		// The user's own game codes take the place of the full list, and the same array then
		// filters the news.
		String[] gameCodeContainer = userInfoDetail.gameCodeContainer;
		for(int i=0; i<gameCodeContainer.length; i++) {
			GameInfo gameInfo = JData.GetGameInfo(gameCodeContainer[i]);
			TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(JCustomFunction.GetGameIconImage(gameCodeContainer[i]), gameInfo.name, gameInfo.company);
			data._info = gameInfo.code;
			_gamesArray.add(data);
		}
		//News
		_newsArray.clear();
		String[] newsIDContainer = JData.GetAllGameNewsID(0);
		for(int i=0; i<newsIDContainer.length; i++) {
			NewsInfo newsInfo = JData.GetNewsInfo(newsIDContainer[i]);
			boolean bInclude = false;
			// A linear scan with exact string matching: with user codes {"A","B"}, news for "B" is
			// kept and news for "C" is dropped.
			for(int j=0; j<gameCodeContainer.length; j++) {
				if(gameCodeContainer[j].compareTo(newsInfo.gameCode)==0) {
					bInclude = true;
					break;
				}
			}
			if(bInclude==true) {
				//Data
				OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
				data._info = newsInfo.newsID;
				_newsArray.add(data);
			}
		}
		//Repaint
		_separatedListAdapter.notifyDataSetChanged();
	}
}
