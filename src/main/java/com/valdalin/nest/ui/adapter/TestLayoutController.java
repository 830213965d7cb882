/*
 * Layout controller that reports itself as the Home layout type. On Create it sets the friend-list
 * layout, adds a back button and a loading indicator, then wires a ListView to a
 * SeparatedListAdapter built from the separated-list header layout. SetListViewInfo looks up the
 * list inside _layout, so it runs after SetLayoutInfo.
 */
package com.valdalin.nest.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.main.MainLayoutController;

public class TestLayoutController extends MainLayoutController {

	/* Constructors */
	public TestLayoutController(Activity activity,
			LayoutStackController layoutStack, 
			String title,
			int navLayoutID,
			int navTitleLayoutID) 
	{
		super(activity, layoutStack, title, navLayoutID, navTitleLayoutID);
	}
	
	/* Class Members */
	private ListView _listView;
	private SeparatedListAdapter _separatedListAdapter;

	/* Overriden Methods */
	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.Home;
	} 
	
	@Override
	public void Create() {
		// Base creation runs first, before this controller sets its layout and controls.
		super.Create();
		
		// set layout ID
		int layoutID = JCustomFunction.GetResourceID("nest_main_friendlist", "layout");
		SetLayoutInfo(layoutID);			
		
		// add back button
		AddBackButton();
		
		// Add loading progress bar
		AddLoadingIndicator();
		
		// set list view info
		SetListViewInfo();
		
		// fetch grouplist data
		UpdateData();		
	}
	
	@Override
	public void InitData() {
		
	}	
	
	@Override
	public void Update(JTypes.EventType eventType, 
			String[] paramContainer, long requestID) {
	}
	
	@Override
	public void Clear() {
		
	}
	
	@Override
	public void Destroy() {
		// Base teardown still runs; this controller adds none of its own.
		super.Destroy();
				
	}
	
	@Override
	protected void OnShow(boolean show) {
		super.OnShow(show);
	}
	
	/* Private Methods */
	void SetListViewInfo()
	{
		int rid;
		
		// get separated list view
		rid = JCustomFunction.GetResourceID(
				"nest_main_friendlist_lv", "id");
		_listView = (ListView) _layout.findViewById(rid);
		// A null divider removes the separator lines between rows.
		_listView.setDivider(null);
		
		// set adapter
		rid = JCustomFunction.GetResourceID(
				"nest_seperatedlist_header", "layout");
		// The adapter gets the separated-list header layout ID, resolved by name.
		_separatedListAdapter = new SeparatedListAdapter(
				_layout.getContext(), rid);
		_listView.setAdapter(_separatedListAdapter);
		
		// set item click listener
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view,
		        int position, long id) 
		    {
		    	// Clicks are ignored while the controller reports freezing.
		    	if (IsFreezing())	return;
		    }

		});			
	}


	private void UpdateData()
	{

	}
	
}
