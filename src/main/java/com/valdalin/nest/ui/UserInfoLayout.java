/*
 * Shows the current user's avatar, ID, full name, greeting and address. Each constructor binds the
 * views from the inflated layout first, then fills them. The name and ID come from JData's cached
 * user info, while the greeting and address come from a native detail lookup for the same user ID.
 * Destroy drops the view references, so calling UpdateData afterwards throws NullPointerException.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;

/***************************************************************************
 * User Info Layout
 ***************************************************************************/
public class UserInfoLayout extends LinearLayout
{
	ImageView _avatar;
	TextView _id;
	TextView _name;
	TextView _greeting;
	TextView _country;

	public UserInfoLayout( Context context ) {
		super( context );
		SetResource( context );
		UpdateData();
	}
	
	public UserInfoLayout( Context context, AttributeSet as ) {
		super( context, as );
		SetResource( context );
		UpdateData();
	}

	public void Destroy()
	{
		_avatar = null;
		_id = null;
		_name = null;
		_greeting = null;
		_country = null;
	}

	//--------------------------------------------------------------------
	// Layout Resources
	//
	private void SetResource( Context context )
	{
		int rid;
		// Inflating with a null root means the XML root's layout attributes are not applied. The
		// tree is attached by addView at the end of this method.
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rid = JCustomFunction.GetResourceID( "nest_userprofile", "layout" );
		ViewGroup viewgroup = (ViewGroup)vi.inflate( rid, null );
	
		rid = JCustomFunction.GetResourceID( "nest_userprofile_iv_avatar", "id" );
		_avatar = (ImageView)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_userprofile_tv_id", "id" );
		_id = (TextView)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_userprofile_tv_name", "id" );
		_name = (TextView)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_userprofile_tv_greeting", "id" );
		_greeting = (TextView)viewgroup.findViewById( rid );
		rid = JCustomFunction.GetResourceID( "nest_userprofile_tv_country", "id" );
		_country = (TextView)viewgroup.findViewById( rid );
		
		addView(viewgroup);
	}
	
  //--------------------------------------------------------------------
  // C/C++ Functions
  //
  private native UserInfoDetail GetUserInfoDetail( String userID );
  
	//--------------------------------------------------------------------
	// UI Update Functions
	//
  public void UpdateData()
  {
  	// Two sources are used: cached user info for the ID and name, and a native call for the
  	// greeting and address. A null from either throws below.
  	UserInfo userInfo = JData.GetCurrentUserInfo();
    UserInfoDetail detail = GetUserInfoDetail( JData.GetUserID() );
    
    _avatar.setImageBitmap( JCustomFunction.GetAvatarImage() );
  	_id.setText( userInfo.userID );
  	// Java string concatenation writes a null name part as the text "null".
  	_name.setText( userInfo.firstName + " " + userInfo.lastName );
  	_greeting.setText( detail.greeting );
  	// The country view shows the detail's address field.
  	_country.setText( detail.address );
  }
}
