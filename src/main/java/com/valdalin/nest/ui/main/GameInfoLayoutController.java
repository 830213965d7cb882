/*
 * Shows one game's detail screen as a single sectioned list: a game-info block, a fixed "more
 * info" row, the latest news and the friends who play the game. Create builds the layout and all
 * four section adapters. InitData then sends the news and friend-list requests and starts the
 * loading indicator. Update receives the answers and moves onto the UI thread to rebuild the news
 * or friend rows from JData. Clicks are routed by section index and row position to push a
 * more-info, single-news, all-news, friend or all-friends screen onto the shared layout stack.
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
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.gameinfo.GameInfoViewAdapter;

import java.util.ArrayList;

public class GameInfoLayoutController extends MainLayoutController
{
	// 보여줄 뉴스 개수
	public static int				MAX_NEWSVIEW_COUNT = 5;	
	// 보여줄 친구 개수
	public static int				MAX_FRIENDVIEW_COUNT = 5;			

	private GameInfo				_gameInfo;
	
	private ListView				_listView;
	private SeparatedListAdapter	_separatedListAdapter;	
	
	//게임정보
	private GameInfoViewAdapter		_gameInfoViewAdapter;
	//게임정보 더보기
	private ArrayList<OneLineGroupViewAdapter.Data>	
									_moreInfoArray;
	private OneLineGroupViewAdapter	_moreInfoViewGroupAdapter;
	/**
	 * Static, so every instance shares one decoded icon; Create decodes it only while it is still
	 * null.
	 */
	private static Bitmap			_moreInfoIconBitmap;
	
	// 게임소식
	private ArrayList<OneLineGroupViewAdapter.Data>
									_newsArray;
	private OneLineGroupViewAdapter	_newsViewGroupAdapter;
	private static Bitmap			_newsIconBitmap;
	
	// 친구
	private ArrayList<TwoLineGroupViewAdapter.Data>
									_friendsArray;
	private TwoLineGroupViewAdapter	_friendsViewGroupAdapter;

	public GameInfoLayoutController(Activity activity,
			 LayoutStackController layoutStackController, GameInfo gameInfo,
			 int navlayoutID, int titleID)
	{
		super(activity, layoutStackController,
				JCustomFunction.JGetString("ui_gameinfotitle"),
				navlayoutID, titleID);
		_gameInfo = gameInfo;
	}
	
	@Override
	public void Create()
	{
		super.Create();
		
		int id = JCustomFunction.GetResourceID("nest_main_gameinfo", "layout");
		
		SetLayoutInfo(id);
		
		// 왼쪽 뒤로 버튼 등록
		AddBackButton();
		AddLoadingIndicator();
		
		// The null check makes the resource decode happen once per process, not once per screen.
		if (_newsIconBitmap == null)
		{
			// 뉴스 섹션 아이콘을 추출함
			id = JCustomFunction.GetResourceID("nest_news_icon", "drawable");
			_newsIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), id);
		}
		
		if (_moreInfoIconBitmap == null)
		{
			// 더보기 섹션 아이콘을 추출함
			id = JCustomFunction.GetResourceID("nest_notice_icon", "drawable");
			_moreInfoIconBitmap = BitmapFactory.decodeResource(_activity.getResources(), id);
		}		
		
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
		// One item above the shown maximum is requested; the update methods add a "more" row only
		// when the stored list holds more than the maximum.
		JRequestProcedure.GetGameNews(_gameInfo.code, 1, MAX_NEWSVIEW_COUNT + 1);
		JRequestProcedure.GetGameFriendListN(JData.GetUserID(), _gameInfo.code, 1, MAX_FRIENDVIEW_COUNT + 1);

		StartLoading();
	}

	// 이벤트시 수행할 작업을 정의
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		// Events that arrive before the screen has finished loading are dropped.
		if(_isLoaded == false)
		{
			return;
		}

		if (eventType == JTypes.EventType.ET_OnReceiveGameInfo)
		{
			//요청 처리 이미 했음
		}
		else if (eventType == JTypes.EventType.ET_OnGameFriendListN)
		{
			// Adapter contents are rebuilt on the UI thread, because Android views and their
			// adapters may only be changed there.
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					UpdateFriendList();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnReceivedGameNews)
		{
			_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					UpdateNewsList();
				}
			});
		}
	}

	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.GameInfo;
	}
	
	void SetListView()
	{		
		// 리스트 설정
		int listID = JCustomFunction.GetResourceID("nest_main_gameinfo_lv", "id");
		
		_listView = (ListView) _layout.findViewById(listID);
		// divider(선)를 제거함
		_listView.setDivider(null);		
		
		// 게임정보 어댑터 생성
		_gameInfoViewAdapter = new GameInfoViewAdapter(_activity, _gameInfo.code);
		
		
		// The more-info section always holds exactly one row, added here and never cleared.
		_moreInfoArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_moreInfoViewGroupAdapter = new OneLineGroupViewAdapter(_activity , 0, _moreInfoArray);
		_moreInfoViewGroupAdapter._cellHeight = 50;
		
		_moreInfoArray.add(new OneLineGroupViewAdapter.Data(
				_moreInfoIconBitmap, JCustomFunction.JGetString("ui_gameinfo_moreinfo")));
		
		_friendsArray = new ArrayList<TwoLineGroupViewAdapter.Data>();
		_friendsViewGroupAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendsArray);
		_friendsViewGroupAdapter._imgWidth = 43;
		_friendsViewGroupAdapter._imgHeight = 43;
		_friendsViewGroupAdapter._cellHeight = 58;

		_newsArray = new ArrayList<OneLineGroupViewAdapter.Data>();
		_newsViewGroupAdapter = new OneLineGroupViewAdapter(_activity, 0, _newsArray);
		_newsViewGroupAdapter._cellHeight = 45;
		
		// 각각의 Section마다 HEADER와 ViewAdapter(ListView)를 추가함		
		listID = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter =
				new SeparatedListAdapter(_layout.getContext(), listID);
		// The order of the addSection calls below fixes the section indices (0 game info, 1 more
		// info, 2 news, 3 friends) that the click switch depends on; reordering them sends clicks
		// to the wrong screen.
		_separatedListAdapter.clear();		
		_separatedListAdapter.setSectionGap(10);
		
		//게임정보
		_separatedListAdapter.addSection(" &gameinfo", _gameInfoViewAdapter);
		//게임정보 더보기
		_separatedListAdapter.addSection(" &moreinfo", _moreInfoViewGroupAdapter);
		//최신소식
		_separatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_gameinfo_newssection"), 
				_gameInfo.name), _newsViewGroupAdapter);
		//함께하는 친구들 리스트
		_separatedListAdapter.addSection(String.format(JCustomFunction.JGetString("ui_gameinfo_friendssection"), 
				_gameInfo.name), _friendsViewGroupAdapter);		
		
		_listView.setAdapter(_separatedListAdapter);
		_separatedListAdapter.notifyDataSetChanged();

		// 아이템 클릭 처리
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a_parent, View view, int position, long id)
			{
				// groupPos is the row index inside its section, so it can be compared directly
				// with the MAX_*VIEW_COUNT limits.
				int groupPos = _separatedListAdapter.getPositionInSection(position);
				int section = _separatedListAdapter.getSectionIndex(position);
				
				
				// Section 0 (game info) has no case, so clicks on it do nothing.
				switch(section)
				{
					case 1:	// 게임정보 더보기
						if(IsFreezing())
							break;
						
						
						MoreGameInfoLayoutController moreGameInfoLayoutController =
								new MoreGameInfoLayoutController(_activity, _layoutStackController,
										_gameInfo, _navLayoutID, _navTitleID);
						moreGameInfoLayoutController._parentLayout = _parentLayout;
						moreGameInfoLayoutController.Create();
						_layoutStackController.PushLayoutController(moreGameInfoLayoutController);						
						
						break;
					case 2: //최신소식
						if(IsFreezing())
							break;
						
						// For example, with 7 stored news items the section shows rows 0–4 as news
						// and row 5 as "more"; clicking row 5 fails this test and opens the full
						// news list.
						if( groupPos < MAX_NEWSVIEW_COUNT )
						{
							// _info on a news row holds the news ID set in UpdateNewsList, read
							// back here as a String.
							OneLineGroupViewAdapter.Data data = (OneLineGroupViewAdapter.Data) _separatedListAdapter.getItem(position);
							NewsLayoutController newsInfoLayoutController =
									new NewsLayoutController(_activity, _layoutStackController, (String) data._info,
											_navLayoutID, _navTitleID);
							newsInfoLayoutController._parentLayout = _parentLayout;
							newsInfoLayoutController.Create();
							_layoutStackController.PushLayoutController(newsInfoLayoutController);
						}
						else
						{	//모든 소식보기
							GameNewsLayoutController gameNewsLayoutController =
									new GameNewsLayoutController(_activity, _layoutStackController,
											_gameInfo.code, _navLayoutID, _navTitleID);
							gameNewsLayoutController._parentLayout = _parentLayout;
							gameNewsLayoutController.Create();
							_layoutStackController.PushLayoutController(gameNewsLayoutController);
						}						
						
						break;	
					case 3: //함께하는 친구들 리스트
						if(IsFreezing())
							break;
						
						if( groupPos < MAX_FRIENDVIEW_COUNT )
						{
							// The friend codes are split the same way UpdateFriendList built the
							// rows, so groupPos indexes the same friend that was shown at that
							// position.
							String[] container = JData.GetGameFriends(_gameInfo.code).split(" ");							
							
							FriendInfoLayoutController friendInfoLayoutController = 
									new FriendInfoLayoutController(_activity, _layoutStackController, container[groupPos],
											_navLayoutID, _navTitleID);
							friendInfoLayoutController._parentLayout = _parentLayout;
							friendInfoLayoutController.Create();
							_layoutStackController.PushLayoutController(friendInfoLayoutController);
						}
						else
						{	
							//모든 친구보기
							GameFriendListLayoutController gameFriendListLayoutController = 
									new GameFriendListLayoutController(_activity, _layoutStackController,
											_gameInfo.code, _navLayoutID, _navTitleID);									
							gameFriendListLayoutController._parentLayout = _parentLayout;
							gameFriendListLayoutController.Create();
							_layoutStackController.PushLayoutController(gameFriendListLayoutController);
						}
						
						break;						
				}
			}
		});
	}
	
	private void UpdateFriendList()
	{
		_friendsArray.clear();
		
		// 함께하는 친구
		String gameFriendString = JData.GetGameFriends(_gameInfo.code);		
		String[] gameFriendContainer = new String[0];
		
		// The empty check matters because splitting an empty string in Java yields one empty
		// element, which would otherwise be looked up as a friend.
		if(gameFriendString.length() != 0)		
		{
			gameFriendContainer = gameFriendString.split(" ");	
		}		
		
		int i = 0;	
		int friendCount = 0;
		
		// 최대 친구수 초과
		if ( gameFriendContainer.length > MAX_FRIENDVIEW_COUNT )
		{
			friendCount = MAX_FRIENDVIEW_COUNT + 1;
		}
		else
		{	
			friendCount = gameFriendContainer.length;
		}
		
		for ( i = 0; i < friendCount; i++ )
		{
			// 더 보기(.)
			if ( i == MAX_FRIENDVIEW_COUNT )
			{
				// The "more" row carries no user ID, only the shared more text.
				_friendsArray.add( new TwoLineGroupViewAdapter.Data( null, JTypes.MORE_STRING, null) );					
			}
			else
			{
				BasicUserInfo friendInfo = JData.GetBasicUserInfo(gameFriendContainer[i]);
				
				TwoLineGroupViewAdapter.Data data 	= new TwoLineGroupViewAdapter.Data(friendInfo.userID,
																		friendInfo.firstName + " " + friendInfo.lastName );
				data._avatarpath 	= friendInfo.avatarPicture;
				_friendsArray.add(data);	
			}			
		}
		
		// 뷰 업데이트
		_friendsViewGroupAdapter.notifyDataSetChanged();
		
		// The loading indicator is ended only when the friend list arrives; the news update does
		// not end it.
		EndLoading();
	}
	
	private void UpdateNewsList()
	{
		_newsArray.clear();
		String[] gameNewsContainer = JData.GetGameNews(_gameInfo.code);
		
		int i = 0;
		int c = gameNewsContainer.length;
		boolean isMore = false;
		
		// Limits the shown news to MAX_NEWSVIEW_COUNT and remembers that a "more" row must follow.
		if(c > MAX_NEWSVIEW_COUNT)
		{
			isMore = true;
			c = MAX_NEWSVIEW_COUNT;
		}
		
		for(i = 0; i < c; i++)
		{
			NewsInfo newsInfo = JData.GetNewsInfo(gameNewsContainer[i]);
			
			//뉴스 아이콘을 표시
			OneLineGroupViewAdapter.Data data =
					new OneLineGroupViewAdapter.Data(_newsIconBitmap, newsInfo.title);
			data._info = newsInfo.newsID;
			_newsArray.add(data);			
		}
		
		if(isMore)// 더보기 항목 추가
		{
			OneLineGroupViewAdapter.Data data = new OneLineGroupViewAdapter.Data(null, JTypes.MORE_STRING);
			_newsArray.add(data);				
		}
		
		_newsViewGroupAdapter.notifyDataSetChanged();		
	}
}
