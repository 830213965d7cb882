/*
 * Fills list rows of board or message entries: each position's Data record is copied into a
 * BoardThumbnailLayout row, and the row's background alternates by position. Set the public
 * controller fields before the first getView, because ValidateView passes them to each new row and
 * reads the parent layout and navigation IDs from _mainLayoutController. The context must be an
 * Activity, since it is cast to one when rows are built. _items is the same list object handed to
 * the ArrayAdapter superclass, so getView reads the list whose size the adapter reports.
 */
package com.valdalin.nest.ui.adapter.boardnmsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.main.BoardThumbnailLayout;
import com.valdalin.nest.ui.main.MainLayoutController;

import java.util.ArrayList;

public class BoardMsgGroupViewAdapter extends ArrayAdapter<BoardMsgGroupViewAdapter.Data>
{
	//////////////////////////////////////////////////////////////////////////
	// Protected Variables
	//////////////////////////////////////////////////////////////////////////
 	protected ArrayList<Data> _items;
 	/**
 	 * Used for drawable lookups and, cast to Activity, when constructing rows.
 	 */
 	protected Context _context;

 	//////////////////////////////////////////////////////////////////////////
 	// Public Variables
 	//////////////////////////////////////////////////////////////////////////
 	public MainLayoutController _mainLayoutController;
 	public LayoutStackController _layoutStackController;
	
 	//////////////////////////////////////////////////////////////////////////
 	// Constructors
	//////////////////////////////////////////////////////////////////////////
 	public BoardMsgGroupViewAdapter(Context context, int textViewResourceId, ArrayList<Data> items)
 	{
 		super(context, textViewResourceId, items);
 		
 		_items = items;
 		_context = context;
 	}

 	//////////////////////////////////////////////////////////////////////////
 	// Public Classes and Enums
 	//////////////////////////////////////////////////////////////////////////
 	public enum BGType
 	{
 		Odd,
 		Even,
		
 		MoreEven,
 		MoreOdd
 	}
	
 	//////////////////////////////////////////////////////////////////////////
 	// Public Methods
	//////////////////////////////////////////////////////////////////////////		
 	@Override
 	public View getView(int position, View convertView, ViewGroup parent)
 	{
 		BoardThumbnailLayout v;
 		Drawable d;

 		// A recycled row is reused only if it is exactly a BoardThumbnailLayout; otherwise a new
 		// row is built.
 		v = (BoardThumbnailLayout) ValidateView(convertView);
		
 		Data data = _items.get(position);
		
 		// Every field is rewritten on each call, because a recycled row still shows the previous
 		// entry's content.
 		v.FillContent(data._userID, data._content, data._time, data._isNew, data._isRecv, data._index, data._type);

 		// Even positions (0, 2, 4) get the even drawable and odd ones (1, 3) get the odd drawable.
 		// The background is set every time because recycled rows keep their old one.
 		if (position % 2 == 0)
 		{
 			int rid = JCustomFunction.GetResourceID("nest_boardlist_bg_even", "drawable");
 			d = _context.getResources().getDrawable(rid);
 		}
 		else
 		{
 			int rid = JCustomFunction.GetResourceID("nest_boardlist_bg_odd", "drawable");
 			d = _context.getResources().getDrawable(rid);
 		}
		
 		v.SetBackground(d);

 		return v;
 	}

 	protected View ValidateView(View v)
 	{
 		// The exact class comparison means an instance of a BoardThumbnailLayout subclass is
 		// replaced rather than reused.
 		if (v == null || v.getClass() != BoardThumbnailLayout.class)
 		{
 			v = new BoardThumbnailLayout(_context, _mainLayoutController, (Activity) _context, _layoutStackController, _mainLayoutController.GetParentLayout(), _mainLayoutController.GetNavLayoutID(), _mainLayoutController.GetNavTitleID());
 		}
		
 		return v;
 	}
	
 	/**
 	 * One row's values, read field by field in getView and passed to FillContent.
 	 */
 	public static class Data
 	{	
 		public String _userID;
 		String _content;
 		public BoardThumbnailLayout.Type _type;
 		public int _index;
 		public String _time;
 		public boolean _isNew;
 		public boolean _isRecv;
		
 		public Data(String userID, String content, int index, String time, boolean isNew, boolean isRecv, BoardThumbnailLayout.Type type, int commentCount, boolean isNewComment)
 		{
 			_userID = userID;
 			_content = content;
 			_index = index;
 			_time = time;
 			_isNew = isNew;
 			_isRecv = isRecv;
 			_type = type;
 		}
 	}
}
