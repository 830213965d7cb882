/*
 * Grouped-list adapter whose cells show a main text, an optional detail line and an image. The
 * image comes either from a bitmap or, when an avatar path is set, from an asynchronous avatar
 * load with a progress bar. GroupViewAdapter supplies inflation and position-based backgrounds,
 * while SetContent binds one Data item and sizes the progress bar to match the image.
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

public class TwoLineGroupViewAdapter extends GroupViewAdapter<TwoLineGroupViewAdapter.Data> {

	/* Public Members */
	public static class Data
	{
		// members
		public Bitmap _image = null;
		public String _text = null;
		public String _detailText = null;
		/**
		 * Neither constructor sets this; a non-null value makes SetContent ignore _image and use
		 * the asynchronous path.
		 */
		public String _avatarpath = null;
		public Object _info = null;
		
		// methods
		public Data(Bitmap image, String text, String detail) {
			_image = image;
			_text = text;
			_detailText = detail;
		}
		
		/**
		 * Leaves _image null, so only an avatar path can show an image.
		 */
		public Data(String text, String detail) {
			_text = text;
			_detailText = detail;
		}
		
	}

	/* Constructors */
	public TwoLineGroupViewAdapter(Context context,
			int textViewResourceId,
			ArrayList<Data> items) {
		
		super(context, textViewResourceId, items);
	}

	/* Overridden Methods */
	@Override
	protected int GetViewID() {
		return JCustomFunction.GetResourceID(
				"nest_twoline_goruplist_cell", "layout");
	}
	
	@Override
	protected int GetBackgroundID() {
		return JCustomFunction.GetResourceID(
				"nest_twoline_grouplist_cell_bg", "id");
	}
	
	@Override
	protected void SetContent(View v, Data data) {
		
		// nothing to show without data
		if (data == null)
		{
			// Returning early leaves a recycled view showing the previous item's content.
			NestDebug.Log("Two-line grouplist view data is null");
			return;
		}

		// content text
		int rid = JCustomFunction.GetResourceID(
				"nest_twoline_grouplist_cell_tv1", "id");
		TextView text = (TextView) v.findViewById(rid);
		text.setText(data._text);
		
		// detailed text
		rid = JCustomFunction.GetResourceID(
				"nest_twoline_grouplist_cell_tv2", "id");
		TextView detailText = (TextView) v.findViewById(rid);
		if (data._detailText == null)
		{
			// GONE drops the detail line from the layout; the other branch resets VISIBLE on
			// recycled views.
			detailText.setVisibility(View.GONE);	    	
		}
		else
		{
			detailText.setText(data._detailText);
	    	detailText.setVisibility(View.VISIBLE);
		}
		
		// content image
	    rid = JCustomFunction.GetResourceID(
	    		"nest_twoline_grouplist_cell_iv", "id");
	    ImageView img = (ImageView) v.findViewById(rid);
	    rid = JCustomFunction.GetResourceID(
	    		"nest_twoline_grouplist_cell_pb", "id");
	    ProgressBar pb = (ProgressBar) v.findViewById(rid);
	    // Bitmap path: the image is shown only if non-null, and the progress bar is hidden. Avatar
	    // path: the bar is shown before SetAvatarImageAsync receives the image, the bar and the
	    // path.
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
	    // Must run after ResizeImage because it copies the image's newly set layout width and
	    // height onto the progress bar.
	    ResizeProgressBar(pb, img);
	}
	
	private void ResizeProgressBar(ProgressBar pb, ImageView img)
	{
		pb.getLayoutParams().width = img.getLayoutParams().width;
		pb.getLayoutParams().height = img.getLayoutParams().height;
	}

}
