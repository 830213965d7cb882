/*
 * Adapter that turns each header string into a row. A normal string is inflated into the given
 * layout, with the text written into both of its header TextViews. A string starting with a space
 * and a marker character becomes a spacer row instead: an empty LinearLayout with no padding for
 * '-', the inflated header hidden for '+', and an empty LinearLayout with 10 or 20 pixels of top
 * padding for '&' or '*'.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

import java.util.ArrayList;

public class ListHeaderAdapter extends ArrayAdapter<String> {
	
	private final static int DEFAULT_GAP = 10;
	
	private ArrayList<String> _items;
	
	/**
	 * Compared with a recycled view's ID to decide reuse; defaults to 0.
	 */
	public int _id = 0;
	public int _gap = DEFAULT_GAP;
	private int _resID = 0;

	public ListHeaderAdapter(Context context, ArrayList<String> items,
			int layoutID) {
		super(context, 0, items);
		_items = items;
		_resID = layoutID;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// inflate view if needed
		String item = _items.get(position);
		// A recycled view is reused only when its ID matches _id; otherwise the header layout is
		// inflated for this item.
		if (v == null || v.getId() != _id)	{				
			v = InflateView(item);
		}

		// Strings shorter than two characters keep whatever visibility the reused view had.
		if (item.length() >= 2)
		{
			// invisible cell handlings
			if (item.charAt(0) == ' ')
			{
				// invisible cell, change to linear layout for
				// zero size height
				if (item.charAt(1) == '-')
				{
					// use LinearLayout with auto height
					v = new LinearLayout(getContext());
				}
				else if (item.charAt(1) == '+')
				{
					// set invisible visibility
					v.setVisibility(View.INVISIBLE);
				}
				else if (item.charAt(1) == '&')
				{
					// use LinearLayout with thin height				
					v = new LinearLayout(getContext());
					// Replacing v drops the inflated header, so the row shows no text; 10 pixels
					// of left and top padding give a thin gap.
					v.setPadding(DEFAULT_GAP, DEFAULT_GAP, 0, 0);
				}
				else if (item.charAt(1) == '*')
				{
					// use LinearLayout with fat height
					v = new LinearLayout(getContext());
					// A top padding of 2 * 10 = 20 pixels gives the taller gap.
					v.setPadding(DEFAULT_GAP, 2 * DEFAULT_GAP, 0, 0);
				}
			}
			else
			{
				// Restores visibility on a recycled view that an earlier '+' row hid.
				v.setVisibility(View.VISIBLE);
			}
		}			
		
		return v;
	}

	private View InflateView(String item)
	{
		// inflate view
		LayoutInflater vi;
		vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup v = (ViewGroup) vi.inflate(_resID, null);
		
		// get layouts (title & shadow)
		int rid = JCustomFunction.GetResourceID(
				"nest_seperatedlist_header_tv1", "id");
		// Both TextViews are found by resource name at runtime and both receive the item text, so
		// the header layout must contain both IDs.
		TextView tv1 = (TextView)v.findViewById(rid);
		rid = JCustomFunction.GetResourceID(
				"nest_seperatedlist_header_tv2", "id");
		TextView tv2 = (TextView)v.findViewById(rid);
		
		// set text
		tv1.setText(item);
		tv2.setText(item);
		
		return v;
	}
		
}
