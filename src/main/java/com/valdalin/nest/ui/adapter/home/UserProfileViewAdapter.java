/*
 * Shows the signed-in user's profile card: avatar, user ID, full name, greeting and address.
 * SetContent sizes the clickable button and attaches the listener held in the public field, then
 * UpdateData fills the text from JData and a native detail lookup. UpdateData can be called again
 * to refresh, but the listener is read only in SetContent, so it must be assigned before that
 * runs.
 */
package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.HomeLayoutController;

public class UserProfileViewAdapter extends SingleViewAdapter
{
	/**
	 * Button height before conversion by JCustomFunction.GetPixel.
	 */
	private static final int HEIGHT = 120;
	public HomeLayoutController.ProfileOnClickListener _profileOnClickListener;
	
	public UserProfileViewAdapter(Context context) {
		super(context);
	}
	
	@Override
	public void Destroy()
	{
		// Drops the listener reference before the base class tears down.
		_profileOnClickListener = null;
		super.Destroy();
	}
	
	@Override
	protected int GetViewID() {
		
		int rid = JCustomFunction.GetResourceID("nest_userprofile", "layout");
		return rid;
	}

	@Override
	protected void SetContent(View view) {
		
		int rid; 
		View v;
		
		rid = JCustomFunction.GetResourceID("nest_userprofile_ib", "id");
		v = view.findViewById(rid);
		ImageButton ib = (ImageButton)v;
		
		// Width fills the parent; height is HEIGHT converted by GetPixel.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, JCustomFunction.GetPixel(HEIGHT));
		ib.setLayoutParams(lp);
		
		ib.setOnClickListener(_profileOnClickListener);
		
		UpdateData();
	}
	
	public void UpdateData()
	{
		// Does nothing until the layout exists.
		if (_view == null) return;
		
		int rid;
		View v;

		rid = JCustomFunction.GetResourceID("nest_userprofile_iv_avatar", "id");
		v = _view.findViewById(rid); final ImageView avatar = (ImageView)v;

		rid = JCustomFunction.GetResourceID("nest_userprofile_tv_id", "id");
		v = _view.findViewById(rid); final TextView id = (TextView)v;
		rid = JCustomFunction.GetResourceID("nest_userprofile_tv_name", "id");
		v = _view.findViewById(rid); final TextView name = (TextView)v;
		rid = JCustomFunction.GetResourceID("nest_userprofile_tv_greeting", "id");
		v = _view.findViewById(rid); final TextView greeting = (TextView)v;
		rid = JCustomFunction.GetResourceID("nest_userprofile_tv_country", "id");
		v = _view.findViewById(rid); final TextView country = (TextView)v;

		UserInfo userInfo = JData.GetCurrentUserInfo();
		UserInfoDetail detail = GetUserInfoDetail(JData.GetUserID());
		
		Bitmap bitmap = JCustomFunction.GetAvatarImage();
		avatar.setImageBitmap(bitmap);

		id.setText(userInfo.userID);
		// An empty last name leaves a trailing space, since the two parts are always joined with
		// one.
		name.setText(userInfo.firstName + " " + userInfo.lastName);
		greeting.setText(detail.greeting);
		country.setText(detail.address);
	}
	
	/**
	 * Implemented in native code through JNI; calling it before its native library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
}
