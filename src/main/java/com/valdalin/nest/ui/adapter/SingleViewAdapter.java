/*
 * getCount always reports one row. getView ignores convertView and parent and returns the view it
 * cached on its first call. Destroy drops that cache, so the next getView inflates and fills a
 * fresh view.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter with one row. The row view is inflated from GetViewID() once, filled by
 * SetContent and returned on every later call.
 */
public abstract class SingleViewAdapter extends BaseAdapter
{
	protected Context	_context;
	protected View		_view = null;

	public SingleViewAdapter(Context context)
	{
		_context = context;
	}

	protected abstract int GetViewID();
	protected abstract void SetContent(View view);

	protected void Destroy()
	{
		_view = null;
	}

	public int getCount()
	{
		return 1;
	}

	public Object getItem(int position)
	{
		return _view;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// SetContent runs only when the cache is empty, so each inflated view is filled exactly
		// once.
		if(_view==null)
		{
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root the inflater does not apply the layout parameters of the inflated
			// root element.
			_view = inflater.inflate(GetViewID(), null);
			SetContent(_view);
		}
		return _view;
	}
}
