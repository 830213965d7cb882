/*
 * Base adapter for grouped list cells: getView reuses or inflates the subclass's cell layout,
 * picks a top, middle, bottom or single-cell background drawable by position, then hands the item
 * to the subclass's SetContent. Subclasses supply three hooks: the layout ID, the background
 * ImageView ID and the content binding. The public size fields tune the cell height and image size
 * for every cell this adapter draws.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;

import java.util.ArrayList;

abstract public class GroupViewAdapter<T> extends ArrayAdapter<T> {
	
	// constants
	public static final int DEFAULT_CELLHEIGHT = 50;
	/**
	 * Sentinel meaning no explicit image size; ResizeImage keeps wrap-content while either image
	 * side still holds it.
	 */
	public static final int DEFAULT_IMAGE_SIDE = -999;	
	/**
	 * Height multiplier for a list of exactly one item: a 50 unit cell becomes GetPixel(50) * 1.1,
	 * truncated to int.
	 */
	public static final float SINGLECELL_SCALE = 1.1f;
	/**
	 * Sizes pass through JCustomFunction.GetPixel before use; a change shows only on cells whose
	 * background drawable changes, since SetBackground skips the others.
	 */
	public int _cellHeight = DEFAULT_CELLHEIGHT;
	public int _imgWidth = DEFAULT_IMAGE_SIDE;
	public int _imgHeight = DEFAULT_IMAGE_SIDE;
		
	/* Protected Members */
	protected ArrayList<T> _items = null;
	protected Context _context = null;

	/* Methods */
	public GroupViewAdapter(Context context, int textViewResourceId, 
							 ArrayList<T> items) 
	{
		super(context, textViewResourceId, items);
		_items = items;
		_context = context;
	}
	
	/* Overridden Methods */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// inflate view
		View v = ValidateView(convertView, GetViewID());
						
		// set background
	    ImageView ib = (ImageView) v.findViewById(GetBackgroundID());
	    // Position is checked on every bind because a recycled view may have sat at a different
	    // place in the list.
	    SetBackground(ib, position);
		
	    // set content
		SetContent(v, _items.get(position));
		
	    return v;
	}
		
	/* Protected Methods */
	protected View ValidateView(View v, int resID) {
		// inflate view if needed
		if (v == null || v.getId() != resID)
		{
			// A recycled view is reused only when its root ID equals the requested layout resource
			// ID; otherwise a fresh one is inflated.
			v = InflateView(resID);
		}
		
		return v;
	}
		
	/* Abstract Methods */
	abstract protected int GetViewID();
	abstract protected void SetContent(View v, T obj);
	abstract protected int GetBackgroundID();

	/* Protected Methods */
	protected void SetBackground(ImageView iv, int position)
	{
		int heightPx = JCustomFunction.GetPixel(_cellHeight);
		// The tag caches the drawable resource last applied to this ImageView. An untagged view
		// counts as 0, so it gets a background on first use.
		Integer oldResID = (Integer)iv.getTag();
		if (oldResID == null)
		{
			oldResID = 0;
		}
		int resID;
		// Example: with three items, positions 0, 1 and 2 get top, middle and bottom; with two
		// items, 0 is top and 1 is bottom; with one item the single drawable is used and the
		// height is scaled.
		if (_items.size() == 1 && position == 0)
		{
			// solo cell
			resID = JCustomFunction.GetResourceID(
					"nest_grouplist_selector_single", "drawable");
			// make solo cell a little bigger
			heightPx = (int)(heightPx * SINGLECELL_SCALE);
		}
		else
		{
			if (position == 0)
			{
				// top cell
				resID = JCustomFunction.GetResourceID(
						"nest_grouplist_selector_top", "drawable");
			}
			else if (position == _items.size() - 1)
			{
				// bottom cell
				resID = JCustomFunction.GetResourceID(
						"nest_grouplist_selector_bottom", "drawable");
			}
			else				
			{
				// middle cell
				resID = JCustomFunction.GetResourceID(
						"nest_grouplist_selector_middle", "drawable");
			}
		}
		
		// set image if new background
		if (oldResID != resID)
		{
			// Layout params with the cell height are applied only together with a drawable change.
			iv.setBackgroundDrawable(_context.getResources().
					getDrawable(resID));
			iv.setTag(resID);
			
			// set layout params
			RelativeLayout.LayoutParams lp = 
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						heightPx);
			iv.setLayoutParams(lp);
		}		
	}
	
	protected View InflateView(int resID)
	{
		LayoutInflater vi;
		vi = (LayoutInflater)_context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with a null parent gives the view no parent layout params.
		View v = vi.inflate(resID, null);
		
		return v;		
	}
	
	/**
	 * Both sides must be set for explicit sizing; if either is still DEFAULT_IMAGE_SIDE, both fall
	 * back to wrap-content. The image must already have layout params.
	 */
	protected void ResizeImage(ImageView img)
	{
		// resize image
		if (_imgWidth == DEFAULT_IMAGE_SIDE ||
			_imgHeight == DEFAULT_IMAGE_SIDE)
		{
			// default image size
			img.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			img.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			// scale image
			img.getLayoutParams().width = 
				JCustomFunction.GetPixel(_imgWidth);
			img.getLayoutParams().height =
				JCustomFunction.GetPixel(_imgHeight);
		}
	}
	
}
