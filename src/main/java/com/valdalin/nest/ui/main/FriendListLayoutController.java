/*
 * Shows a paged list of a user's friends, or a one-shot list of recommended users chosen by
 * FriendListType, and opens a FriendInfoLayoutController for a tapped row. Request sends a
 * JRequestProcedure call and stores its ID in _requestID. Update accepts only the reply carrying
 * that ID, appends the returned user IDs to _friendIDContainer and, on the UI thread, rebuilds the
 * rows in UpdateData. _requestID also acts as the in-flight flag: while it is nonzero no new
 * request goes out. SetListView, called from Create, builds the row list and adapters that
 * UpdateData fills, so Create must run first.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter.Data;

import java.util.ArrayList;
import java.util.Vector;

public class FriendListLayoutController extends MainLayoutController
{
	/**
	 * Selects both the title that GetTitle returns and which request Request sends.
	 */
	public enum FriendListType
	{
		UserFriendList,
		EquivalentLevelList,
		HighLevelList,
		OppositeGenderList,		
		NearFriendList,
		None,
	};
	
	/**
	 * Friends per page for UserFriendList, and also the size Update compares a reply against to
	 * decide whether a more row is shown.
	 */
	private static int	 PAGE_COUNT = 10;
	/**
	 * Number of users asked for by each recommendation request. Those lists are fetched in one
	 * call, without paging.
	 */
	private static int	 MAX_RECOM_COUNT = 100;
	
	private ListView _listView;
	private ArrayList<Data> _friendArray;
	private TwoLineGroupViewAdapter _friendGroupViewAdapter;
	private SeparatedListAdapter _separatedListAdapter;

	private String _userID;
	private FriendListType _type = FriendListType.UserFriendList;
	
	/**
	 * User IDs gathered across all replies. Pages are appended, never replaced, and the size of
	 * this vector sets the next page number.
	 */
	private Vector<String> _friendIDContainer = new Vector<String>();
	private boolean _isMore = false;
	
	/**
	 * ID of the request awaiting its reply, or 0 when none is pending.
	 */
	private long _requestID = 0;
	
	public FriendListLayoutController(Activity activity, LayoutStackController controller,
									  String userID, int navLayoutID, int navTitleID,
									  FriendListType type)
	{
		super(activity, controller, GetTitle(type), navLayoutID, navTitleID);
		_userID = userID;
		_type = type;
	}
	
	public FriendListLayoutController(Activity activity, LayoutStackController controller,
			  String userID, int navLayoutID, int navTitleID,
			  FriendListType type, String title)
	{
		super(activity, controller, title, navLayoutID, navTitleID);
		_userID = userID;
		_type = type;
	}
	
	/**
	 * The chained conditions end in an empty string for OppositeGenderList and None, so callers
	 * wanting a title for those types use the constructor that takes one.
	 */
	public static String GetTitle(FriendListType type)
	{
		return type == FriendListType.UserFriendList ? JCustomFunction.JGetString("ui_friendlisttitle") :
			   type == FriendListType.EquivalentLevelList ? JCustomFunction.JGetString("ui_addfriends_recom_equivalent") : 
		       type == FriendListType.HighLevelList ? JCustomFunction.JGetString("ui_addfriends_recom_high") :
			   type == FriendListType.NearFriendList ? JCustomFunction.JGetString("ui_addfriends_find_near") : "";
	}

	@Override
	public void Clear()
	{
		
	}

	@Override
	public void Create()
	{
		super.Create();
		
		int layoutID = JCustomFunction.GetResourceID("nest_main_friendlist", "layout");
		SetLayoutInfo(layoutID);
				
	    // Setting Navigation
	    AddBackButton();
	    
	    AddLoadingIndicator();
	    
	    // SetListView comes after SetLayoutInfo because it looks up the ListView inside _layout.
	    // It comes before UpdateData, which fills the adapter that SetListView creates.
	    SetListView();
	    UpdateData();
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}

	@Override
	public void InitData()
	{
		// With an empty _friendIDContainer, this asks for page 1.
		Request();		
	}

	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID)
	{
		// Drops replies that arrive before the layout is loaded, when nothing is pending, or that
		// carry another request's ID.
		if (_isLoaded == false || _requestID == 0 || _requestID != requestID)
			return;

		// Clearing the ID here lets the next tap on the more row send a new request.
		_requestID = 0;
		
		// An empty reply for a recommendation type shows a message box and stops loading, leaving
		// the list untouched.
		if ((_type == FriendListType.EquivalentLevelList || 
			 _type == FriendListType.HighLevelList || 
			 _type == FriendListType.OppositeGenderList ||
			 _type == FriendListType.NearFriendList) && paramContainer.length == 0){
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_norecomuser_content"),
					   			   JTypes.OK_STRING, null, null);
			_activity.runOnUiThread(new Runnable(){
				public void run()
				{			
					EndLoading();			
				}
			});			
			return;
		}			
		
		// For UserFriendList, entry 0 of the reply is not a user ID and is skipped. Recommendation
		// replies hold only IDs.
		for (int i = (_type == FriendListType.UserFriendList) ? 1 : 0; i < paramContainer.length; i++){
			_friendIDContainer.add(paramContainer[i]);
		}
		// A full page of friends (entry 0 is not an ID) means there may be more; the list then
		// ends with a more row.
		_isMore = (_type == FriendListType.UserFriendList && paramContainer.length > PAGE_COUNT);
		
		// Rebuilding rows and ending loading touch views, so the work is posted with
		// runOnUiThread, which runs it at once if already on the UI thread.
		_activity.runOnUiThread(new Runnable(){

			public void run()
			{			
				UpdateData();
				EndLoading();					
			}
		});
	}
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.FriendList;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void Request()
	{
		// Stops duplicate requests, such as repeated taps on the more row while a page is still
		// loading.
		if (_requestID == 0){			
			
			// The page after the whole pages already loaded, 1 being the first. For example, 20 IDs
			// with PAGE_COUNT 10 gives page 3. Only UserFriendList uses the page; the other types
			// always ask for MAX_RECOM_COUNT.
			int pageNumber = _friendIDContainer.size() / PAGE_COUNT + 1;
			if (_type == FriendListType.UserFriendList)
				_requestID = JRequestProcedure.GetSimpleFriendListOnly(_userID, pageNumber, PAGE_COUNT);
			else if (_type == FriendListType.EquivalentLevelList)				
				_requestID = JRequestProcedure.RecomEquivalentLevelUser(MAX_RECOM_COUNT);
			else if (_type == FriendListType.HighLevelList)
				_requestID = JRequestProcedure.RecomHighLevelUser(MAX_RECOM_COUNT);
			else if (_type == FriendListType.OppositeGenderList)
				_requestID = JRequestProcedure.RecomOtherOppositeUser(MAX_RECOM_COUNT);
			else if (_type == FriendListType.NearFriendList)
				_requestID = JRequestProcedure.FindNearbyUser(MAX_RECOM_COUNT);
			
			StartLoading();
		}
	}

	private void SetListView()
	{
			
		// Setting ListView Adapter
		_friendArray = new ArrayList<Data>();
		
		// UpdateData clears and refills this same _friendArray object instead of creating a new
		// one, then notifies this adapter.
		_friendGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _friendArray);
		_friendGroupViewAdapter._imgWidth = 43;
		_friendGroupViewAdapter._imgHeight = 43;	        
		_friendGroupViewAdapter._cellHeight = 58;

		int friendListLayout = JCustomFunction.GetResourceID("nest_main_friendlist_lv", "id");		
		_listView = (ListView)_layout.findViewById(friendListLayout);
		
		int sectionLayout = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), sectionLayout);
        // The single section wraps the friend adapter. Click positions are resolved through
        // _separatedListAdapter, not through the inner adapter.
        _separatedListAdapter.addSection(" &" + JCustomFunction.JGetString("ui_friendlist_section"), _friendGroupViewAdapter);
        _listView.setAdapter(_separatedListAdapter);

        _listView.setDivider(null);
	    _listView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					
					if (IsFreezing() == true)
						return;
					
					Data data = (Data)_separatedListAdapter.getItem(position);
					// The more row, which has no user, asks for the next page.
					if (data._info == null){
						Request();
						return;
					}
				
					// A tapped user opens a new detail controller that shares this controller's
					// parent layout. It is created before being pushed onto the layout stack.
					FriendInfoLayoutController layoutController = 
						new FriendInfoLayoutController(_activity, _layoutStackController,
												   (String)data._info, _navLayoutID, _navTitleID);

					layoutController._parentLayout = _parentLayout;
					layoutController.Create();				
						
					_layoutStackController.PushLayoutController(layoutController);									
				}});		
	}

	private void UpdateData()
	{
		// Rows are rebuilt from every stored ID on each call, so when page 2 arrives the first 10
		// users are filled again along with the new ones.
		_friendArray.clear();
		
		for (int i = 0; i < _friendIDContainer.size(); i++){
			// Updating Data
			BasicUserInfo info = new BasicUserInfo();
			// The row's _info carries the user ID that the click listener passes on.
			JData.FillBasicUserInfo(_friendIDContainer.get(i), info);
			String userName = info.firstName + " " + info.lastName;			
		
			Data data = new Data(info.userID, userName);
			data._avatarpath = info.avatarPicture;
			data._info = info.userID;
			_friendArray.add(data);
		}
		
		// The more row is added after all user rows, so it sits at the bottom of the section.
		if (_isMore == true){
			Data more = new Data(JTypes.MORE_STRING, null);
			more._avatarpath = null;
			more._info = null;
			_friendArray.add(more);
		}		
		
		_friendGroupViewAdapter.notifyDataSetChanged();
	}
}
