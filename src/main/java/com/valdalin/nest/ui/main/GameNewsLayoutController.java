/*
 * Shows the news list for one game code as a single-section list and opens a news detail screen
 * when a row is tapped. Create builds the layout, the shared icon and the list adapters. InitData
 * must come after Create: it fills the list at once through UpdateData from data already cached in
 * JData, and it also requests fresh news. When the reply carrying the stored request ID arrives,
 * Update runs UpdateData again on the UI thread.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import java.util.ArrayList;

public class GameNewsLayoutController extends MainLayoutController {
	private ListView _listView = null;
	private SeparatedListAdapter _separatedListAdapter;
	//News List
	private OneLineGroupViewAdapter _newsViewGroupAdapter;
	private ArrayList<OneLineGroupViewAdapter.Data> _newsArray;
	/**
	 * Static, so the icon is decoded once, by the first instance whose Create runs, and is reused
	 * by every later instance.
	 */
	private static Bitmap _newsIconBitmap;
	private String _gameCode;
	//Request
	private long _requestID = 0;

	public GameNewsLayoutController(Activity p_activity, LayoutStackController p_layoutStackController, String p_gameCode, int p_navLayoutID, int p_navTitleID) {
		super(p_activity, p_layoutStackController, "Game News", p_navLayoutID, p_navTitleID);
		_gameCode = p_gameCode;
	}

	@Override
	public void Create() {
		super.Create();
		//Get layout and show
		int rid = JCustomFunction.GetResourceID("nest_main_allnews", "layout");
		this.SetLayoutInfo(rid);
		this.AddBackButton();
		this.AddLoadingIndicator();
		//Load images
		if(_newsIconBitmap == null) {
			rid = JCustomFunction.GetResourceID("nest_news_icon", "drawable");
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), rid);
		}
		//Set list of news to be selected and inquired
		this.SetListView();
	}
	@Override
	public void Destroy() {
		super.Destroy();
		_separatedListAdapter.clear();
		_separatedListAdapter = null;
		_listView = null;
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
		// The list is filled now from cached data and filled again when the reply for this request
		// arrives.
		_requestID = JRequestProcedure.GetGameNews(_gameCode, 0, 0);
		this.UpdateData();
	}
	@Override
	public void Update(JTypes.EventType p_eventType, String[] p_paramContainer, long p_requestID) {
		if(_isLoaded==true) {
			if(p_eventType == JTypes.EventType.ET_OnReceivedAllNews) {
				// Only the reply to this controller's own request triggers a refresh; replies to
				// other requests are skipped.
				if(_requestID == p_requestID) {
					_requestID = 0;
					// runOnUiThread moves the rebuild onto the UI thread, where the adapter and
					// list view have to be changed.
					_activity.runOnUiThread(new Runnable () {
						public void run() {
							GameNewsLayoutController.this.UpdateData();
						}
					});
				}
			}
		}
	}
	
	
	
	//Custom
	void SetListView() {
		//News list
		_newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
		_newsViewGroupAdapter._cellHeight = 45;
		//News
		int rid = JCustomFunction.GetResourceID("nest_main_allnews_lv_news", "id");
		_listView = (ListView)_layout.findViewById(rid);
		_listView.setDivider(null);
		rid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), rid);
		_separatedListAdapter.addSection("All News", _newsViewGroupAdapter);
		_listView.setAdapter(_separatedListAdapter);
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The list holds only one section, so position 0 is its header and every position
				// from 1 on is a news row.
				if(position == 0) {
					//header
				}else {
					if(IsFreezing()) { return; }
					//news
					OneLineGroupViewAdapter.Data newsData = 
							(OneLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
					// The row's _info holds the news ID that UpdateData set. The new screen shares
					// this screen's parent layout and nav IDs, and it is created before it is
					// pushed.
					NewsLayoutController newsInfoLayoutController =
							new NewsLayoutController(_activity,
													 _layoutStackController,
													 (String)newsData._info,
													 _navLayoutID,
													 _navTitleID);
					newsInfoLayoutController._parentLayout = _parentLayout;
					newsInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(newsInfoLayoutController);
				}
			}
		});
	}
	private void UpdateData () {
		// Rebuilds the rows from JData's news IDs for this game. _newsArray must already exist, so
		// SetListView has to run first.
		_newsViewGroupAdapter.clear();
		String[] newsIDContainer = JData.GetGameNews(_gameCode);
		for(int i=0; i<newsIDContainer.length; i++) {
			NewsInfo newsInfo = JData.GetNewsInfo(newsIDContainer[i]);
			//Data
			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
			data._info = newsInfo.newsID;
			_newsArray.add(data);
		}
		_newsViewGroupAdapter.notifyDataSetChanged();
	}
}
