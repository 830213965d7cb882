/*
 * Grouped-list adapter whose cells show a main text, an optional detail text, an optional
 * right-aligned text and an image. Each optional text is hidden with GONE when null. The image
 * comes either from a bitmap or, when _avatarpath is set, from JCustomFunction.SetAvatarImageAsync
 * with a progress bar shown. The image and the progress bar get the same size, taken from the
 * adapter's image size fields.
 */
package com.valdalin.nest.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.utility.NestDebug;

import java.util.ArrayList;

public class ThreeTextGroupViewAdapter extends GroupViewAdapter<ThreeTextGroupViewAdapter.Data> {

	/* Public Members */
	public static class Data
	{
		// members
		public Bitmap _image = null;
		public String _text = null;
		public String _detailText = null;
		public String _rightText = null;
		/**
		 * Neither constructor sets this; once a caller assigns it, SetContent ignores _image and
		 * takes the asynchronous path.
		 */
		public String _avatarpath = null;
		public Object _info = null;
		
		// methods
		public Data(Bitmap image, String text, String detail, String right) {
			_image = image;
			_text = text;
			_detailText = detail;
			_rightText = right;
		}
		
		/**
		 * Leaves _image null, so the image stays hidden unless _avatarpath is assigned.
		 */
		public Data(String text, String detail, String right) {
			_text = text;
			_detailText = detail;
			_rightText = right;
		}
		
	}

	/* Constructors */
	public ThreeTextGroupViewAdapter(Context context,
			int textViewResourceId,
			ArrayList<Data> items) {
		
		super(context, textViewResourceId, items);
	}

	/* Overridden Methods */
	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID(
				"nest_threetext_goruplist_cell", "layout");
	}
	
	@Override
	protected int GetBackgroundID() {
		return JCustomFunction.GetResourceID(
				"nest_threetext_grouplist_cell_bg", "id");
	}
	
	@Override
	protected void SetContent(View v, Data data) {
		
		// nothing to show without data
		if (data == null)
		{
			// Null data leaves the new or recycled view unchanged.
			NestDebug.Log("Three-text grouplist view data is null");
			return;
		}

		// content text
		int rid = JCustomFunction.GetResourceID(
				"nest_threetext_grouplist_cell_tv1", "id");
		TextView text = (TextView) v.findViewById(rid);
		text.setText(data._text);
		
		// detailed text
		rid = JCustomFunction.GetResourceID(
				"nest_threetext_grouplist_cell_tv2", "id");
		TextView detailText = (TextView) v.findViewById(rid);
		// Null hides the detail line; setting VISIBLE in the other branch undoes a GONE left on a
		// recycled view.
		if (data._detailText == null)
		{
			detailText.setVisibility(View.GONE);	    	
		}
		else
		{
			detailText.setText(data._detailText);
	    	detailText.setVisibility(View.VISIBLE);
		}	
		
		// right align text
		rid = JCustomFunction.GetResourceID(
				"nest_threetext_grouplist_cell_tv3", "id");
		TextView rightText = (TextView) v.findViewById(rid);
		// Same rule as the detail text: null hides the right text, and anything else restores
		// visibility.
		if (data._rightText == null)
		{
			rightText.setVisibility(View.GONE);
		}
		else
		{
			rightText.setText(data._rightText);
			rightText.setVisibility(View.VISIBLE);
		}

	    // content image
	    rid = JCustomFunction.GetResourceID(
	    		"nest_threetext_grouplist_cell_iv", "id");
	    ImageView img = (ImageView) v.findViewById(rid);
	    rid = JCustomFunction.GetResourceID(
	    		"nest_threetext_grouplist_cell_pb", "id");
	    ProgressBar pb = (ProgressBar) v.findViewById(rid);
	    // With no avatar path, the bitmap is shown directly and the progress bar is hidden; with a
	    // path, the bar is shown and the async call receives both views.
	    if (data._avatarpath == null)
	    {
		    img.setImageBitmap(data._image);
		    // set invisible if no image
		    if (data._image == null)
		    {
		    	img.setVisibility(View.GONE);	    	
		    }
		    else
		    {
		    	// set visible
		    	img.setVisibility(View.VISIBLE);
		    }
		    pb.setVisibility(View.GONE);
	    }
	    else
	    {
	    	pb.setVisibility(View.VISIBLE);
	    	JCustomFunction.SetAvatarImageAsync(img, pb, data._avatarpath);
	    }

	    ResizeImage(img);
	    // Must follow ResizeImage because it copies the image's layout size. For example, with
	    // both image sides at 40, each view ends up GetPixel(40) square; otherwise both use
	    // WRAP_CONTENT.
	    ResizeProgressBar(pb, img);
	}

	private void ResizeProgressBar(ProgressBar pb, ImageView img)
	{
		pb.getLayoutParams().width = img.getLayoutParams().width;
		pb.getLayoutParams().height = img.getLayoutParams().height;
	}
	
}
