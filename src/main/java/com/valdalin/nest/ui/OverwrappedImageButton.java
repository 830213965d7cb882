/*
 * Builds a composite button from an inflated layout: an image button whose drawable sits over an
 * image view, plus a caption text view and a second text view used as its shadow. The constructors
 * inflate the layout and cache the four child views. Every other method forwards to one or more of
 * those views, so the setters rely on SetResource having run and on Destroy not having been called
 * yet. Caption text and size go to both text views, while color and typeface go only to the
 * caption. Click listeners go to the inner image button rather than to this frame.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

public class OverwrappedImageButton extends FrameLayout {

	
	private ImageButton _overImageButton;
	private ImageView _underImageView;
	private TextView _captionTextView;
	private TextView _shadowTextView;

	public OverwrappedImageButton(Context context) {
		super(context);
		SetResource(context);
	}
	
	public OverwrappedImageButton(Context context, AttributeSet atts) {
		super(context, atts);
		SetResource(context);
	}
	
	private void SetResource(Context context) 
	{		
		// Resource ids are looked up by name through JCustomFunction.GetResourceID. The layout is
		// inflated with no parent, so its root's XML layout params are not applied until addView
		// attaches it.
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int rid = JCustomFunction.GetResourceID("nest_overwrapped_ib", "layout");
		ViewGroup viewgroup = (ViewGroup) vi.inflate(rid, null);

		rid = JCustomFunction.GetResourceID("nest_overrappedimgbutt_ib_over", "id");
		_overImageButton = (ImageButton)viewgroup.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_overrappedimgbutt_iv_under", "id");
		_underImageView = (ImageView)viewgroup.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_overrappedimgbutt_tv_caption", "id");
		_captionTextView = (TextView)viewgroup.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_overrappedimgbutt_tv_caption_shadow", "id");
		_shadowTextView = (TextView)viewgroup.findViewById(rid);
		
		// The child views are looked up inside the inflated group before it is added as a child of
		// this frame.
		this.addView(viewgroup);
	}	

	public ImageView GetUnderImageView() {
		return _underImageView;
	}
	
	public String GetCaption()
	{
		return (String) _captionTextView.getText();
	}
	
	/**
	 * Both flags are set together so the inner button neither takes clicks nor reports itself
	 * enabled; the under image and captions are left unchanged.
	 */
	public void SetClickAble(boolean click)
	{
		_overImageButton.setClickable(click);
		_overImageButton.setEnabled(click);
	}
	
	/**
	 * The same caption goes to both text views, so the shadow always shows the caption's text. A
	 * null bitmap clears the under image, and PhonePopup passes null for its country button.
	 */
	public void SetContent(Bitmap bitmap, String caption) {

		_underImageView.setImageBitmap(bitmap);
		
		_captionTextView.setText(caption);
		_shadowTextView.setText(caption);
	}
	
	public void SetClickImageButton(Drawable drawable){
		_overImageButton.setImageDrawable(drawable);		
	}
	
	/**
	 * Resolves the id through this view's context resources before handing the drawable to the
	 * inner button, unlike the Drawable overload, which takes the caller's drawable as is.
	 */
	public void SetClickImageButton(int id){
		Log.i("drawable", "error check 1");
		Drawable d = getContext().getResources().getDrawable(id);
		Log.i("drawable", "error check 2");
		_overImageButton.setImageDrawable(d);
	}

	/**
	 * INVISIBLE rather than GONE keeps the shadow's space in the layout, so hiding it does not
	 * shift the caption.
	 */
	public void SetShadow(boolean isShadow) {
		if (isShadow)
			_shadowTextView.setVisibility(View.VISIBLE);
		else
			_shadowTextView.setVisibility(View.INVISIBLE);
	}

	public void SetShadowColor(int color) {
		_shadowTextView.setTextColor(color);
	}
	
	public void SetTextColor(int color) {
		_captionTextView.setTextColor(color);
	}
	
	/**
	 * Size goes to both views so the shadow stays the same size as the caption. The
	 * single-argument TextView.setTextSize reads the value as scaled pixels (sp).
	 */
	public void SetTextSize(int size) {
		_captionTextView.setTextSize(size);
		_shadowTextView.setTextSize(size);
	}
	
	public void SetSelected(boolean selected) {
		_overImageButton.setSelected(selected);
	}

	public void SetTextStyle(Typeface typeface) {
		_captionTextView.setTypeface(typeface);
	}
	
	/**
	 * Replaces the under image's layout params with fill-parent RelativeLayout params, and any
	 * earlier rules on that view are dropped. The top margin is converted from dip to pixels by
	 * JCustomFunction.GetPixel. The params type has to match the under image's parent in the
	 * inflated layout.
	 */
	public void SetBackgroundTopMargin(int dip)
	{
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.setMargins(0, JCustomFunction.GetPixel(dip), 0, 0);
		_underImageView.setLayoutParams(lp);
	}
	
	/**
	 * Listeners set on this view are handed to the inner image button, which is the view that
	 * receives the taps; the frame itself keeps no listener.
	 */
	@Override 
	public void setOnClickListener(OnClickListener l)
	{
		_overImageButton.setOnClickListener(l); 
	}
	
	/**
	 * Only drops the references; the views stay attached, and any setter called afterwards would
	 * dereference a null field.
	 */
	public void Destroy()
	{
		_overImageButton = null;
		
		_underImageView = null;
		
		_captionTextView = null;
		_shadowTextView = null;
	}
}
