/*
 * Grouped-list adapter whose cells show one line of text and an optional bitmap. GroupViewAdapter
 * handles inflation and backgrounds. SetContent here fills the text, hides the image when no
 * bitmap is given and applies the shared image sizing.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class OneLineGroupViewAdapter extends GroupViewAdapter<OneLineGroupViewAdapter.Data> {

	/* Public Members */
	public static class Data
	{
		// members
		public Bitmap _image = null;
		public String _text = null;
		/**
		 * Not read by this adapter; callers can attach their own data to an item.
		 */
		public Object _info = null;
		
		// methods
		public Data(Bitmap image, String text) {
			_image = image;
			_text = text;
		}
		
	}

	/* Constructors */
	public OneLineGroupViewAdapter(Context context, int textViewResourceId,
			ArrayList<Data> items) {
		super(context, textViewResourceId, items);
	}

	/* Overridden Methods */
	@Override
	protected int GetViewID() {
		// Layout and background IDs are resolved by name on each call.
		return JCustomFunction.GetResourceID(
				"nest_oneline_goruplist_cell", "layout");
	}
	
	@Override
	protected int GetBackgroundID() {
		return JCustomFunction.GetResourceID(
				"nest_oneline_grouplist_cell_bg", "id");
	}
	
	@Override
	protected void SetContent(View v, Data data) {
	
		// nothing to show without data
		if (data == null)
		{
			// A null item leaves the cell as inflated or recycled, so a reused view keeps its
			// previous text and image.
			NestDebug.Log("One-line grouplist view data is null");
			return;
		}

		// content text
		int rid = JCustomFunction.GetResourceID(
				"nest_oneline_grouplist_cell_tv", "id");
	    TextView id = (TextView) v.findViewById(rid);
	    id.setText(data._text);

	    // content image
	    rid = JCustomFunction.GetResourceID(
	    		"nest_oneline_grouplist_cell_iv", "id");
	    ImageView img = (ImageView) v.findViewById(rid);
	    img.setImageBitmap(data._image);
	    // set invisible if no image
	    if (data._image == null) 
	    {
	    	// GONE takes the image out of the layout; the VISIBLE branch matters because a
	    	// recycled view may carry GONE from an earlier item.
	    	img.setVisibility(View.GONE);	    	
	    }
	    else
	    {
	    	// set visible
	    	img.setVisibility(View.VISIBLE);
	    }
	    // Runs on every bind, so recycled views pick up the current _imgWidth and _imgHeight.
	    ResizeImage(img);
	}


}
