/*
 * Shows a list of countries grouped under first-letter headers and, when a row is tapped, hands
 * that country's name and dialing value to the shared phone popup, then leaves this screen. Create
 * loads the layout, wires the list view and its tap handler, then fills the list through
 * UpdateData. UpdateData must run after SetListViewInfo because it fills the sectioned adapter
 * that method creates. The country list comes from a space-separated string of two-letter codes.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.PhonePopup;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class InternationalNumberLayoutController extends MainLayoutController
{
	//////////////////////////////////////////////////////////////////////////
	// Private Member Variables
	//////////////////////////////////////////////////////////////////////////
	ListView _listView;
	ArrayList<TwoLineGroupViewAdapter.Data> _numberArray;
	TwoLineGroupViewAdapter _numberGroupViewAdapter;
	SeparatedListAdapter _separatedListAdapter;
	PhonePopup _phonePopup;
	
	//////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////	
	public InternationalNumberLayoutController(Activity activity, LayoutStackController layoutStackController, int navlayoutID, int navTitleID, PhonePopup phonePopup)
	{
		// No title name is passed to the base controller for this screen.
		super(activity, layoutStackController, "", navlayoutID, navTitleID);
		_phonePopup = phonePopup;
	}

	@Override
	public void Clear()
	{
		
	}
	
	@Override
	public void Create()
	{
		super.Create();
		
		int rid = JCustomFunction.GetResourceID("nest_main_internumber", "layout");
		SetLayoutInfo(rid);
		
		AddBackButton();
		SetListViewInfo();
		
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
	}
	
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if (!_isLoaded)
		{
			return;
		}
	}
	
	@Override
	public LayoutType GetLayoutType()
	{
		return LayoutType.InterNumber;
	}

	void SetListViewInfo()
	{
		int rid = JCustomFunction.GetResourceID("nest_main_internumber_lv", "id");
		_listView = (ListView)_layout.findViewById(rid);
		_listView.setDivider(null);
		_listView.setFastScrollEnabled(true);
		
		rid = JCustomFunction.GetResourceID("nest_seperatedlist_header", "layout");
		_separatedListAdapter = new SeparatedListAdapter(_layout.getContext(), rid);
		_listView.setAdapter(_separatedListAdapter);
		
		// setup listener
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps are ignored while the screen is frozen.
				if (IsFreezing())
				{
					return;	// do nothing when screen is freezed.
				}
				
				TwoLineGroupViewAdapter.Data data = (TwoLineGroupViewAdapter.Data)_separatedListAdapter.getItem(position);
				
				// Input country code in Phone Pop up.
				_phonePopup.SetCountryCode(data._text, data._detailText);
				// After the code is set, this controller removes itself from the layout stack,
				// which returns to the previous screen.
				_layoutStackController.PopLayoutController();
			}
		});
	}

	private void UpdateData()
	{
		// clear all
		_separatedListAdapter.clear();
		
		String phoneCountryName = JCustomFunction.JGetPhoneCountry();
		String[] countries = {};
		
		// The empty check is needed because an empty string would split into one empty entry, and
		// charAt(0) below would then throw.
		if (phoneCountryName.length() != 0)
		{
			countries = phoneCountryName.split(" ");
		}
		
		// append the two-letter country code to each display name.
		for (int i = 0; i < countries.length; i++)
		{
			String tempCode = countries[i];
			Locale locale = new Locale("", countries[i]);
			// Each entry becomes the localized country name with its two-letter code appended, so
			// the code can be cut back off the last two characters later.
			countries[i] = locale.getDisplayCountry() + tempCode;
		}
		
		// Sorting by display name puts entries that share a first letter next to each other, which
		// the grouping loop below depends on.
		Arrays.sort(countries);
		
		int start = 0, end = 0;
		for (int i = 0; i < countries.length; ++i)
		{
			char current = countries[i].charAt(0);
			start = i;
			// The loop moves end forward past every entry that starts with the current letter; for
			// example, with "CanadaCA", "ChinaCN", "DenmarkDK" and i = 0, end stops at 2.
			for (end = start; end < countries.length && countries[end].charAt(0) == current; end++)
				;
				
			ArrayList<TwoLineGroupViewAdapter.Data> phoneArray = new ArrayList<TwoLineGroupViewAdapter.Data> ();
			TwoLineGroupViewAdapter phoneAdapter = new TwoLineGroupViewAdapter(_activity,  0, phoneArray);
			
			for (int j = start; j < end; j++)
			{
				// The last two characters are the country code and are used to look up the dialing
				// value; the rest is the display name.
				TwoLineGroupViewAdapter.Data data = new TwoLineGroupViewAdapter.Data(null, countries[j].substring(0, countries[j].length() - 2), JCustomFunction.JGetPhoneCountryNumber(countries[j].substring(countries[j].length() - 2, countries[j].length())));
				phoneArray.add(data);
			}
			
			_separatedListAdapter.addSection(String.format("%c", current), phoneAdapter);
			// This jumps i to the last entry of the group so the loop's ++i lands on the next
			// letter; in the example, i becomes 1 and then 2.
			i += end - start - 1;
		}
		_separatedListAdapter.notifyDataSetChanged();
	}
}
