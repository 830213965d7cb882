/*
 * Adapts a list of story records to rows built as MyStoryThumbnailLayout views, giving the rows
 * alternating backgrounds. _layoutStackController and _mainLayoutController are public and must be
 * set before the first getView, because ValidateView passes them, and results read from
 * _mainLayoutController, into each new row. A recycled row view is reused only when its class is
 * exactly MyStoryThumbnailLayout. Every returned row is refilled from its Data record, so reused
 * views show the current item.
 */
package com.valdalin.nest.ui.mystory;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.main.MainLayoutController;
import com.valdalin.nest.ui.main.MyStoryLayoutController;
import com.valdalin.nest.ui.main.MyStoryThumbnailLayout;

import java.util.ArrayList;

public class MyStoryListViewAdaper extends ArrayAdapter<MyStoryListViewAdaper.Data>
{	
	/**
	 * One row's values. _bShowDeleteButton starts false and is passed to the row on every fill.
	 */
	public static class Data {
		public String _userID;
		public String _content;
		public int _index;
		public String _time;
		public int _emotionID;
		public MyStoryThumbnailLayout.Type _type;
		public boolean _bShowDeleteButton;
		
		public Data(String userID, String content, int index, String time, int emotionID, MyStoryThumbnailLayout.Type type) {
			_userID = userID;
			_content = content;
			_index = index;
			_time = time;
			_emotionID = emotionID;
			_type = type;

			_bShowDeleteButton = false;
		}
	}
	public enum BGType 	{
		Odd, Even, MoreEven, MoreOdd
	}

	protected Context _context;
	protected ArrayList<Data> _items;
	
	public LayoutStackController _layoutStackController;
	public MainLayoutController _mainLayoutController;
	private MyStoryLayoutController _myStoryLayoutController;
	/**
	 * Holds the position being bound. getView records it before ValidateView so that a newly built
	 * row receives the position it is first created for.
	 */
	private int _currentPosition;

	public MyStoryListViewAdaper(Context context, int textViewResourceId, ArrayList<Data> items, MyStoryLayoutController mystoryLayoutController) {
		super(context, textViewResourceId, items);

		this._items = items;
		this._context = context;
		this._myStoryLayoutController = mystoryLayoutController;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Must come before ValidateView, which reads it when it constructs a row.
		_currentPosition = position;
		MyStoryThumbnailLayout v = (MyStoryThumbnailLayout) ValidateView(convertView);

		Data data = _items.get(position);

		// Runs for new and recycled views alike, replacing whatever content the view last held.
		v.FillContent(data._userID, data._content, data._time, data._index, data._emotionID, data._type, data._bShowDeleteButton);

		
		Drawable background;
		// Index 0 is even, so the first row uses the "even" drawable, the second the "odd" one,
		// and so on.
		if (position % 2 == 0) {
			int rid = JCustomFunction.GetResourceID("nest_boardlist_bg_even", "drawable");
			background = _context.getResources().getDrawable(rid);
		}
		else {
			int rid = JCustomFunction.GetResourceID("nest_boardlist_bg_odd", "drawable");
			background = _context.getResources().getDrawable(rid); 
		}

		v.SetBackground(background);
			
		return v;
	}
	
	protected View ValidateView(View v)
	{
		// Covers both a missing recycled view and one of another class; a subclass instance is
		// also rebuilt because the check compares exact classes.
		if (v == null || v.getClass() != MyStoryThumbnailLayout.class)
			v = new MyStoryThumbnailLayout(_context, _mainLayoutController, (Activity)_context,
										_layoutStackController,										
										_mainLayoutController.GetParentLayout(),
										_mainLayoutController.GetNavLayoutID(),
										_mainLayoutController.GetNavTitleID(),
										_myStoryLayoutController,
										_currentPosition);
		
		return v;
	}
}
