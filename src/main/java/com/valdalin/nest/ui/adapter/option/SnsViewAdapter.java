/*
 * Shows one checkbox that mirrors the Facebook session held by a FacebookLib made in the
 * constructor. The context must be an Activity, since it is cast and later used to reach the UI
 * thread. Checking the box starts a login but leaves the box unchecked. The library's OnLogin
 * callback posts CET_OnFacebookLogin through JNestManager.OnEvent, and that event comes back into
 * Update, which then sets the box. Unchecking it logs out. _fbLogin records whether a session is
 * known to exist, so programmatic checks do not start a second login.
 */
package com.valdalin.nest.ui.adapter.option;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.sns.facebook.FacebookFriendData;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.sns.facebook.FacebookLibListener;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

import java.util.Vector;

public class SnsViewAdapter extends SingleViewAdapter
{
	private CheckBox _fbCheckBox;

	private Activity _activity;
	private FacebookLib _facebookLib;

	/**
	 * True once a session is confirmed, either at SetContent or by the login event; false after
	 * the box is unchecked.
	 */
	private boolean _fbLogin = false;

	public SnsViewAdapter(Context context)
	{
		super(context);

		_activity = (Activity) context;
		_facebookLib = new FacebookLib(_activity, new FBListener());
		_facebookLib.Initialize("YOUR_FACEBOOK_APP_ID");
	}

	@Override
	public void Destroy()
	{
		super.Destroy();

		// Called before the library reference is dropped, so it must stay ahead of the null
		// assignment.
		_facebookLib.Validate(false);
		_facebookLib = null;
		_activity = null;

		UnbindResource();
	}

	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if (_view == null)
			return;

		// Ends the Facebook session when the app logs out; the checkbox and _fbLogin are not
		// touched here.
		if( eventType == JTypes.EventType.ET_OnLogout )
		{
			_facebookLib.Logout();
		}
		else if( eventType == JTypes.EventType.CET_OnFacebookLogin )
		{
			// Posted to the UI thread because the login event can arrive from the library's
			// thread, and views may only change on the UI thread.
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Set before setChecked, so the checked-change listener sees a known session
					// and does not call Login again.
					_fbLogin = true;
					_fbCheckBox.setChecked(true);
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected int GetViewID()
	{
		int rid = JCustomFunction.GetResourceID("nest_option_sns", "layout");
		return rid;
	}

	@Override
	protected void SetContent(View view)
	{
		int rid = JCustomFunction.GetResourceID("nest_optionfootter_fb_cb", "id");
		_fbCheckBox = (CheckBox) view.findViewById(rid);
		// The box starts in step with any session that already exists.
		_fbCheckBox.setChecked(_facebookLib.IsSessionValid());
		_fbLogin = _facebookLib.IsSessionValid();
		_fbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked == true)
				{
					if (_fbLogin == false)
					{
						// Stay unchecked until the login event arrives
						_fbCheckBox.setChecked(false);
						_facebookLib.Login();
						notifyDataSetChanged();
					}
				}
				else
				{
					_facebookLib.Logout();
					_fbLogin = false;
				}
			}
		});
	}

	private void UnbindResource()
	{
		if (_fbCheckBox != null)
		{
			_fbCheckBox.setOnCheckedChangeListener(null);
			_fbCheckBox = null;
		}
	}

	/**
	 * Static and holding no adapter reference, it reaches the adapter only through the global
	 * event that OnLogin posts.
	 */
	public static class FBListener extends FacebookLibListener
	{
		public void OnCancel()
		{
		}
	
		public void OnLogin(String id)
		{
			JNestManager.OnEvent(JTypes.EventType.CET_OnFacebookLogin.ordinal());
		}
	
		public void OnPosted()
		{
		}
	
		public void OnReceiveFriendList(Vector<FacebookFriendData> idContainer)
		{
		}
	}
}
