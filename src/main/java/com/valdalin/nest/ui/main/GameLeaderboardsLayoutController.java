/*
 * Lists the leaderboards of one game and opens a chosen leaderboard's detail screen. InitData
 * requests the game's leaderboard list and keeps the returned request ID. Update reacts only to
 * the leaderboard event carrying that same ID, then rebuilds the rows on the UI thread from JData.
 * Each row keeps its LeaderBoardInfo, so a click can pass the board's code and name, together with
 * the viewing user's ID, to the next screen.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;

import java.util.ArrayList;

/**
* Leader Board 보드판들에 대한 리스트를 가진 화면 클래스
*/
public class GameLeaderboardsLayoutController extends MainLayoutController
{
	private ListView							_listView;
	private SeparatedListAdapter  				_separatedListAdapter;

	private OneLineGroupViewAdapter  			_LeaderBoardListViewAdapter;

	private ArrayList<OneLineGroupViewAdapter.Data> 
												_leaderBoardArray;

	/**
	 * ID of the pending leaderboard request; 0 means none is pending.
	 */
	private long 								_requestID = 0l;
	
	private String 								_gameCode;
	private String 								_userID;

	public GameLeaderboardsLayoutController(Activity activity,
			LayoutStackController layoutStackController, String gameCode, String userID,
			int navLayoutID, int navTitleID)
	{
		super(activity, layoutStackController,
				JCustomFunction.JGetString("ui_leaderboardstitle"),
				navLayoutID, navTitleID);
		
		_gameCode = gameCode;
		_userID = userID;		
	}

	@Override
	public void Create()
	{
		super.Create();
		
		int id = JCustomFunction.GetResourceID("nest_main_listview", "layout");
		SetLayoutInfo(id);
		
		// 왼쪽 뒤로 버튼 등록
		AddBackButton();		
		AddLoadingIndicator();
		
		SetListView();
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	@Override
	public void Clear()
	{
		
	}

	// 데이터 초기화
	@Override
	public void InitData()
	{
		_requestID = JRequestProcedure.GetLeaderBoardList(_gameCode);
		
		StartLoading();		
	}

	// 이벤트시 수행할 작업을 정의
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if(_isLoaded == false) return;
		
		if(eventType == JTypes.EventType.ET_OnReceivedGameLeaderBoards)
		{
			// Matching on the ID lets this screen ignore leaderboard answers that were requested
			// by other screens.
			if(_requestID == requestID)
			{
				 _activity.runOnUiThread(new Runnable() 
				 {  
					 public void run() 
					 { 
						UpdateData(); 
					 } 
				 });	
				 
				// Clearing the ID makes any later event with the old ID fail the match, so it
				// cannot refresh the list a second time.
				_requestID = 0l;
				EndLoading();
			}			
		}
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameLeaderBoards;
	}

	void SetListView()
	{
		_leaderBoardArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_LeaderBoardListViewAdapter = new OneLineGroupViewAdapter(_activity, 0, _leaderBoardArray);
		_LeaderBoardListViewAdapter._cellHeight = 65;
		_LeaderBoardListViewAdapter._imgWidth = 45;
		_LeaderBoardListViewAdapter._imgHeight = 45;
		
		int listViewID = JCustomFunction.GetResourceID("nest_main_listview_lv", "id");
		_listView = (ListView) _layout.findViewById(listViewID);
		
		int id = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		
		_separatedListAdapter =
				new SeparatedListAdapter(_layout.getContext(), id);
		
		_listView.setDivider(null);
		_listView.setAdapter(_separatedListAdapter);
		
		// The game name for the section title comes from the game info that JData holds under
		// _gameCode.
		GameInfo gameInfo = JData.GetGameInfo(_gameCode);
		
		_separatedListAdapter.addSection( 
				String.format(JCustomFunction.JGetString("ui_leaderboards_section"), gameInfo.name), _LeaderBoardListViewAdapter );

		// 아이템 클릭 처리
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a_parent, View view, int position, long id)
			{
				if(IsFreezing())
					return;
				
				// _info holds the LeaderBoardInfo stored in UpdateData, cast back here to get the
				// board's code and name.
				OneLineGroupViewAdapter.Data data = (OneLineGroupViewAdapter.Data) _separatedListAdapter.getItem(position);

				// Leader Board 사람들에 대한 정보를 보여주는 화면
				LeaderboardLayoutController leaderboardsLayoutController =
						new LeaderboardLayoutController(_activity, _layoutStackController,
								((LeaderBoardInfo)data._info).code, _userID, 
								((LeaderBoardInfo)data._info).name, _navLayoutID, _navTitleID);						
				leaderboardsLayoutController._parentLayout = _parentLayout;
				leaderboardsLayoutController.Create();
				_layoutStackController.PushLayoutController(leaderboardsLayoutController);		
			}
		});
	}
	
	private void UpdateData()
	{
		LeaderBoardInfo[] leaderBoardInfoContainer = JData.GetGameLeaderBoards(_gameCode);
		int i = 0;
		// A null container from JData is treated as zero boards, so the list is cleared and left
		// empty.
		int c = leaderBoardInfoContainer != null ? leaderBoardInfoContainer.length : 0;		
		_leaderBoardArray.clear();
		
		if(leaderBoardInfoContainer != null)
		{
			for(i = 0; i < c; i++)
			{
				LeaderBoardInfo leaderBoardInfo = leaderBoardInfoContainer[i];
				
				OneLineGroupViewAdapter.Data data =
						new OneLineGroupViewAdapter.Data(JCustomFunction.GetImage(leaderBoardInfo.icon), leaderBoardInfo.name);
				data._info = leaderBoardInfo;
				_leaderBoardArray.add(data);					
			}
		}
		
		// The change is signalled on the sectioned adapter, which wraps the leaderboard adapter.
		_separatedListAdapter.notifyDataSetChanged();
	}
}
