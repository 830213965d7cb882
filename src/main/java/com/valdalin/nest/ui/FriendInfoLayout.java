/*
 * Builds a friend profile card. The constructor inflates a layout resource looked up by name and
 * keeps its avatar and text views, and UpdateData fills them for one user ID. The data comes from
 * JData, from two native lookups and from JCustomFunction helpers. SetResource runs in every
 * constructor, so the views exist before any UpdateData call.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.valdalin.nest.data.UserInfoPrivacy;

public class FriendInfoLayout extends LinearLayout
{
	/**
	 * Set once by SetResource from the inflated layout; UpdateData only writes into them.
	 */
	ImageView		_avatar;
	TextView		_id;
	TextView		_name;
	TextView		_greeting;
	TextView		_location;
	TextView		_loginTime;
	
	public FriendInfoLayout(Context context)
	{
		super(context);
		// set resource
		SetResource(context);
		// Width is 500 converted by GetPixel and height wraps the content; setLayoutParams
		// replaces any params the view had before.
		LayoutParams lp = new LayoutParams(JCustomFunction.GetPixel(500), LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
	}

	public FriendInfoLayout(Context context, AttributeSet atts)
	{
		super(context, atts);
		// set resource
		SetResource(context);
		// Any layout params that came from XML attributes are overridden here with the same fixed
		// width as the one-argument constructor.
		LayoutParams lp = new LayoutParams(JCustomFunction.GetPixel(500), LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
	}

	/**
	 * Resource IDs are resolved by name and type at runtime through GetResourceID. The layout is
	 * inflated with a null root and then added as this view's only child.
	 */
	private void SetResource(Context context)
	{
		LayoutInflater vi;
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int rid = JCustomFunction.GetResourceID("nest_friendinfolayout", "layout");
        ViewGroup viewgroup = (ViewGroup)vi.inflate(rid, null);
        rid		= JCustomFunction.GetResourceID("nest_friendinfo_iv_avatar", "id");
        _avatar	= (ImageView)viewgroup.findViewById(rid);
        rid		= JCustomFunction.GetResourceID("nest_friendinfo_tv_id", "id");
        _id		= (TextView)viewgroup.findViewById(rid);
        rid		= JCustomFunction.GetResourceID("nest_friendinfo_tv_name", "id");
        _name	= (TextView)viewgroup.findViewById(rid);
        rid		= JCustomFunction.GetResourceID("nest_friendinfo_tv_greeting", "id");
        _greeting	= (TextView)viewgroup.findViewById(rid);
        rid			= JCustomFunction.GetResourceID("nest_friendinfo_tv_location", "id");
        _location	= (TextView)viewgroup.findViewById(rid);
        rid			= JCustomFunction.GetResourceID("nest_friendinfo_tv_logintime", "id");
        _loginTime	= (TextView)viewgroup.findViewById(rid);
        
        addView(viewgroup);
       
	}

	/**
	 * When JData has no UserInfo for the ID nothing is changed, so the card keeps whatever it
	 * showed before.
	 */
	public void UpdateData(String userID)
	{
		UserInfo userInfo = JData.GetUserInfo(userID);
		if (userInfo != null)
		{

            // Both objects come from native calls and may be null; each one is checked before its
            // fields are read.
            UserInfoDetail userInfoDetail = GetUserInfoDetail(userID);
            UserInfoPrivacy userInfoPrivacy = GetUserInfoPrivacy(userID);
            
            Bitmap avatarBitmap = JCustomFunction.GetAvatarImage(userID);
            _avatar.setImageBitmap(avatarBitmap);
            _id.setText(userID);
            
            if (userInfo != null)
            {
            	// The gender suffix stays empty unless detail data exists and IsFMate is false.
            	String genderString = "";
            	
        		if(userInfoDetail != null)
        		{
	            	_greeting.setText(userInfoDetail.greeting);
	            	_location.setText(userInfoDetail.address);
	            	if(!JData.IsFMate())
	            	{
	            		// A gender of "1" selects the girl string; any other value selects the boy
	            		// string.
	            		if(userInfoDetail.gender.compareTo("1") == 0)
	            			genderString = JCustomFunction.JGetString("ui_friendinfo_girl");
	            		else
	            			genderString = JCustomFunction.JGetString("ui_friendinfo_boy");
	            	}
        		}
        		
        		if(userInfoPrivacy != null)
        		{
        			// The ui_friendinfo_loggedon string is used as a format whose single argument
        			// is the text that GetTimeString makes from loginTime.
        			_loginTime.setText(String.format(JCustomFunction.JGetString("ui_friendinfo_loggedon"),
            				JCustomFunction.GetTimeString(userInfoPrivacy.loginTime)));
        		}
        		
            	// Joins first name, a space, last name, a space and the gender, so an empty gender
            	// leaves a trailing space.
            	_name.setText(userInfo.firstName  + " " + userInfo.lastName + " " + genderString);
            }
		}
	}

	
	
	/**
	 * Native methods run code from a loaded native library through JNI; calling one before that
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
	private native UserInfoPrivacy GetUserInfoPrivacy(String userID);
	
	
	
}
