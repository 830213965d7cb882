/*
 * Holds a bitmap, a text and a text colour for one cell and writes them into the cell's image and
 * text views, which are found by resource name through JCustomFunction. SetContent(Bitmap, String)
 * and SetColor only store values. Nothing reaches the screen until the view-filling
 * SetContent(View) runs, either from the superclass or from UpdateData once a view exists.
 */
package com.valdalin.nest.ui.adapter.addfriends;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class AddFriendsViewAdapter extends SingleViewAdapter
{
	//////////////////////////////////////////////////////////////////////////
	// Private Variables
	//////////////////////////////////////////////////////////////////////////
	private Bitmap _bitmap;
	private String _content;
	/**
	 * Stays 0 until SetColor is called, and an ARGB colour of 0 draws fully transparent text.
	 */
	private int _contentColor;
	
	//////////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////////
	public AddFriendsViewAdapter(Context context)
	{
		super(context);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Public Methods
	//////////////////////////////////////////////////////////////////////////
	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	
	public void SetContent(Bitmap bitmap, String content)
	{
		_bitmap = bitmap;
		_content = content;
	}
	
	public void SetColor(int contentColor)
	{
		_contentColor = contentColor;
	}
	
	public void UpdateData()
	{
		// _view stays null until the superclass builds it, so calling this early does nothing and
		// the stored values wait for a view.
		if (_view != null)
		{
			SetContent(_view);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// View / Resources
	//////////////////////////////////////////////////////////////////////////
	/** Returns cell view id. */
	@Override
	protected int GetViewID()
	{
		int rid = JCustomFunction.GetResourceID("nest_addfriendscell", "layout");
		
		return rid;
	}

	/** Sets content of cell view. */
	@Override
	protected void SetContent(View view)
	{
		int rid;
		ImageView img;
		TextView tvContent;
	
		// image
		rid = JCustomFunction.GetResourceID("nest_addfriendscell_image", "id");
		// Both views are looked up again on every call instead of being cached, so this works on
		// whichever view the superclass passes in.
		img = (ImageView) view.findViewById(rid);
		img.setImageBitmap(_bitmap);
		
		// content
		rid = JCustomFunction.GetResourceID("nest_addfriendscell_content", "id");
		tvContent = (TextView) view.findViewById(rid);
		// Text and colour are applied together, so a later SetColor only shows after another
		// UpdateData.
		tvContent.setText(_content);
		tvContent.setTextColor(_contentColor);
	}
}
