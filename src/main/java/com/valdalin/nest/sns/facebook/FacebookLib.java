/*
 * Every instance shares one Facebook session held in a static field, so Initialize must run before
 * any other call. Login reports through a dialog callback and GetFriendList reports at once. Both
 * check _valid and a non-null listener first, so Validate(false) silences an instance without
 * detaching its listener.
 */
package com.valdalin.nest.sns.facebook;

import android.app.Activity;

import com.facebook.android.Facebook;

import java.util.Vector;

/**
 * Facebook sign-in and friend list for the Nest UI. Results go to the listener (may be null)
 * until Validate(false).
 */
public class FacebookLib
{
	private Activity _activity;
	private FacebookLibListener _listener;
	private boolean _valid = true;

	private static Facebook _facebook = null;

	public FacebookLib(Activity activity, FacebookLibListener listener)
	{
		_activity = activity;
		_listener = listener;
	}

	/**
	 * The session is shared by every FacebookLib of the app.
	 */
	public void Initialize(String appID)
	{
		if(_facebook==null)
			_facebook = new Facebook(appID);
	}

	public boolean IsSessionValid()
	{
		// _facebook is null until Initialize runs, so calling this earlier throws a
		// NullPointerException.
		return _facebook.isSessionValid();
	}

	public void Login()
	{
		_facebook.authorize(new Facebook.DialogListener()
		{
			public void onComplete(String accessToken)
			{
				// The check runs when the dialog finishes, so a Validate(false) made while the
				// dialog is open suppresses the callback.
				if(_valid && _listener!=null)
					_listener.OnLogin(accessToken);
			}

			public void onCancel()
			{
				if(_valid && _listener!=null)
					_listener.OnCancel();
			}
		});
	}

	public void Logout()
	{
		_facebook.logout();
	}

	public void GetFriendList()
	{
		Vector<FacebookFriendData> friends = new Vector<FacebookFriendData>();
		// The whole vector is built and handed to the listener before this method returns.
		for(String id : _facebook.getFriendIDs())
			friends.add(new FacebookFriendData(id));
		if(_valid && _listener!=null)
			_listener.OnReceiveFriendList(friends);
	}

	public void Validate(boolean valid)
	{
		_valid = valid;
	}
}
