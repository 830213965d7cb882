package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

/**
 * Blank spacer row whose height comes from the text size of an otherwise empty text view.
 */
public class VerticalSpaceViewAdapter extends SingleViewAdapter {
	
	/* Private Members */
		private int _height = 10;	// dip
	
	/* Constructor */
	public VerticalSpaceViewAdapter(Context context) {
		super(context);
	}

	/* Override Methods */
	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID(
				"nest_verticalspace", "layout");	
	}

	@Override
	protected void SetContent(View v) {
		// get text view
		int rid = JCustomFunction.GetResourceID(
				"nest_verticalspace_tv", "id");
		// GetPixel(_height) is already in pixels, so setTextSize is told so.
		TextView tv = (TextView) v.findViewById(rid);
		
		// set space height
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, JCustomFunction.GetPixel(_height));
	}

	/* Public Methods */
	public void SetHeight(int dipSize)
	{
		// Takes effect the next time the row's content is set.
		_height = dipSize;
	}
	
}
