/*
 * Lists the current user's friends for one game code and opens a FriendInfoLayoutController for a
 * tapped friend. InitData asks the server for that game's friend list. Update waits for an
 * ET_OnGameFriendListN event whose last parameter equals _gameCode and then, on the UI thread,
 * UpdateData reads the friend IDs held by JData and rebuilds the rows. Replies are matched by
 * event type and game code rather than by request ID, and the list is not paged.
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

public class GameFriendListLayoutController extends MainLayoutController
{	
	/**
	 * Game identifier sent with the request and compared against the last parameter of each
	 * incoming event.
	 */
	private String _gameCode;
	
	private ListView _listView;
	private ArrayList<Data> _gameFriendArrayList;
	private TwoLineGroupViewAdapter _gameFriendLineGroupViewAdapter;
	private SeparatedListAdapter _separatedListAdapter;
		
	public GameFriendListLayoutController(Activity activity, LayoutStackController controller, 
										  String gameCode, int navLayoutID, int navTitleID)
	{
		super(activity, controller, 
			  "Game Friends",
			  navLayoutID, navTitleID);
		_gameCode = gameCode;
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
		// The returned request ID is not kept, because Update matches replies by game code.
		JRequestProcedure.GetGameFriendListN(JData.GetUserID(), 
											 _gameCode, 
											 0, 0);
	}

	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID)
	{
		// Ignores events until _isLoaded is set.
		if (_isLoaded == false)
			return;
		
		// Reacts only to this game's friend-list event. An event for another game code leaves the
		// list unchanged.
		if (eventType == JTypes.EventType.ET_OnGameFriendListN &&
			paramContainer[paramContainer.length - 1].compareTo(_gameCode) == 0){
			_activity.runOnUiThread(new Runnable(){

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
		return LayoutType.FriendList;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
    void SetListView()
    {
    		// Setting ListView Adapter
		_gameFriendArrayList = new ArrayList<Data>();
		
		// Same sizes as the general friend list: 43 by 43 images in cells 58 high.
		_gameFriendLineGroupViewAdapter = new TwoLineGroupViewAdapter(_activity, 0, _gameFriendArrayList);
		_gameFriendLineGroupViewAdapter._imgWidth = 43;
		_gameFriendLineGroupViewAdapter._imgHeight = 43;	        
		_gameFriendLineGroupViewAdapter._cellHeight = 58;

		int listViewID = JCustomFunction.GetResourceID("nest_main_friendlist_lv", "id");		
		_listView = (ListView)_layout.findViewById(listViewID);
		
		int sectionLayout = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), sectionLayout);
        _separatedListAdapter.addSection("Friends with Rule the Sky", _gameFriendLineGroupViewAdapter);
        _listView.setAdapter(_separatedListAdapter);

        _listView.setDivider(null);
	    _listView.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					
					if (IsFreezing() == true)
						return;
					
					// Every row here is a friend and there is no more row, so _info is cast to a
					// user ID directly.
					Data data = (Data)_separatedListAdapter.getItem(position);
				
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
    		String gameFriendString;
    		String [] gameFriends = new String[0];    		
    		
    		// JData holds the friends as one space-separated string of IDs.
    		gameFriendString = JData.GetGameFriends(_gameCode);
    		// Skipping split on an empty string avoids a blank row: "".split(" ") returns a
    		// one-element array holding "", while "a b" gives two IDs.
    		if (gameFriendString.length() != 0)
    			gameFriends = gameFriendString.split(" ");
    		
    		// The list is cleared and refilled in place, because the adapter was given this same
    		// ArrayList. notifyDataSetChanged then shows the new rows.
    		_gameFriendArrayList.clear();
    		
    		for (int i = 0; i < gameFriends.length; i++){
    			
    			// The raw ID from the string, not info.userID, is stored in _info for the click
    			// listener.
    			BasicUserInfo info = JData.GetBasicUserInfo(gameFriends[i]);
    			
    			Data data = new Data(info.userID, info.firstName + " " + info.lastName);
    			data._avatarpath = info.avatarPicture;
    			data._info = gameFriends[i];
    			
    			_gameFriendArrayList.add(data);
    		}
    		
    		_gameFriendLineGroupViewAdapter.notifyDataSetChanged();
	}
	
}
