/*
 * Lists the games a user owns and opens either a game-info screen or a game-leaderboards screen
 * for the chosen game, depending on the Type given at construction. Create builds the
 * single-section list and fills it at once from the user detail returned by the native
 * GetUserInfoDetail, so InitData has nothing to request. A later leaderboard event refills the
 * list on the UI thread. Each row keeps its game code, and the click handler uses that code to
 * look up the full GameInfo in JData.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;

// 유저의 게임 리스트 화면을 위한 클래스
public class GameListLayoutController extends MainLayoutController
{
	ListView								_listView;
	SeparatedListAdapter					_separatedListAdapter;
	ArrayList<TwoLineGroupViewAdapter.Data> _gameArray;
	TwoLineGroupViewAdapter					_gameGroupViewAdapter;
	String			_param;
	/**
	 * Fixed at construction; it selects which screen a row click opens.
	 */
	Type			_type;
	String			_userID;
		
	/**
	 * ForLeaderboard opens the game's leaderboard list, and ForGameInfo opens the game detail
	 * screen.
	 */
	enum Type
	{
		ForLeaderboard,
		ForGameInfo
	}
	
	public GameListLayoutController(Activity activity,
			LayoutStackController layoutStackController, String userID, String param,
			int navLayoutID, int navTitleID, Type type)
	{
		super(activity, layoutStackController,
				JCustomFunction.JGetString("ui_gamelisttitle"),
				navLayoutID, navTitleID);
				
		_param = param;
		_type = type;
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
		// The rows are filled straight away, without waiting for a request, because the game codes
		// come from the already available user detail.
		UpdateData();	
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
	}

	// 이벤트시 수행할 작업을 정의
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if(_isLoaded == false)
		{
			return;
		}
		
		// Only the leaderboard event causes a refill, and it ignores the request ID, so any such
		// answer rebuilds the list.
		if(eventType ==	JTypes.EventType.ET_OnReceivedGameLeaderBoards)
		{
			 _activity.runOnUiThread(new Runnable() 
			 {  
				 public void run() 
				 { 
					UpdateData(); 
				 } 
			 });
		}		
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameList;
	}
	
	void SetListView()
	{
		// 리스트뷰(ListView) 객체를 얻어냄
		int id = JCustomFunction.GetResourceID("nest_main_listview_lv", "id");
		
		_listView = (ListView) _layout.findViewById(id);		
		_listView.setDivider(null);
				
		// 게임리스트
		_gameArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_gameGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _gameArray);
		_gameGroupViewAdapter._imgWidth = 43;
		_gameGroupViewAdapter._imgHeight = 43;
		_gameGroupViewAdapter._cellHeight = 58;
		
		// 각각의 Section마다 HEADER와 ViewAdapter(ListView)를 추가함		
		id = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter =
				new SeparatedListAdapter(_layout.getContext(), id);
		
		// 유저가 소유한 게임 리스트
		_separatedListAdapter.addSection( 
				String.format(JCustomFunction.JGetString("ui_gamelist_section"), _userID), _gameGroupViewAdapter );	
		
		_listView.setAdapter(_separatedListAdapter);

		// 아이템 클릭 처리
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a_parent, View view, int position, long id)
			{
				// _info holds the game code stored in UpdateData, which is used to fetch the
				// GameInfo passed on to the next screen.
				TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data) _separatedListAdapter.getItem(position);
				GameInfo gameInfo = JData.GetGameInfo((String)data._info);
				
				// Both branches check IsFreezing before pushing, so clicks made while the screen
				// is frozen open nothing.
				if(_type == Type.ForGameInfo)
				{
					if(IsFreezing())
						return;

					GameInfoLayoutController gameInfoLayoutController =
							new GameInfoLayoutController(_activity, _layoutStackController, gameInfo,
									_navLayoutID, _navTitleID);						
					gameInfoLayoutController._parentLayout = _parentLayout;
					gameInfoLayoutController.Create();
					_layoutStackController.PushLayoutController(gameInfoLayoutController);
				}
				else if(_type == Type.ForLeaderboard)
				{
					if(IsFreezing())
						return;

					// 선택된 게임에 대한 모든 플레이어들의 Leader Board에 대한 관련 정보를 보여줌
					GameLeaderboardsLayoutController gameLeaderboardslayoutController =
							new GameLeaderboardsLayoutController(_activity, _layoutStackController,
									gameInfo.code, _userID, _navLayoutID, _navTitleID);						
					gameLeaderboardslayoutController._parentLayout = _parentLayout;
					gameLeaderboardslayoutController.Create();
					_layoutStackController.PushLayoutController(gameLeaderboardslayoutController);						
				}
			}
		});
	}
	
	private void UpdateData()
	{
		int i = 0;		
		_gameArray.clear();
		
		// 유저가 보유한 게임코드들
		String[] gameCodeContainer = GetUserInfoDetail(_userID).gameCodeContainer;
		
		// A user who has played no game has no game code array.
		for( i = 0; gameCodeContainer != null && i < gameCodeContainer.length; i++ )
		{
			// 게임 정보	
			GameInfo gameInfo = JData.GetGameInfo(gameCodeContainer[i]);
			
			TwoLineGroupViewAdapter.Data data = 
					new TwoLineGroupViewAdapter.Data(JCustomFunction.GetGameIconImage(gameInfo.code),
							gameInfo.name, gameInfo.company );
			
			// Only the code is kept on the row, and the click handler looks the rest up again from
			// JData.
			data._info = gameInfo.code;
			
			// 게임 리스트에 게임 정보 추가			
			_gameArray.add(data);
		}
		
		// 뷰 업데이트
		_gameGroupViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Declared native, so its body is supplied through JNI. UpdateData reads only its
	 * gameCodeContainer, which may be null.
	 */
	private native UserInfoDetail GetUserInfoDetail( String userID );
}
