/*
 * SignInOnDevice sets the static device user and friends; authorize copies that user into this
 * instance with a token made of app and user id, which logout clears.
 */
package com.facebook.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Facebook Android SDK (com.facebook.android.Facebook): no network. The account
 * the device is signed in to and its friends are what SignInOnDevice was given; without one,
 * authorize is cancelled. A session lasts until logout.
 */
public class Facebook
{
	public interface DialogListener
	{
		void onComplete(String accessToken);
		void onCancel();
	}

	private static String _deviceUserID = null;
	private static HashMap<String, List<String>> _friends = new HashMap<String, List<String>>();

	private final String _appID;
	private String _accessToken = null;
	private String _userID = null;

	/**
	 * The user signs in to Facebook on this device with these friends.
	 */
	public static void SignInOnDevice(String userID, String... friendIDs)
	{
		_deviceUserID = userID;
		List<String> list = new ArrayList<String>();
		for(String id : friendIDs)
			list.add(id);
		_friends.put(userID, list);
	}

	/**
	 * The Facebook user signed in on the device (what the Nest core links to the Nest account).
	 */
	public static String DeviceUserID()
	{
		return _deviceUserID;
	}

	public Facebook(String appID)
	{
		_appID = appID;
	}

	public boolean isSessionValid()
	{
		return _accessToken!=null;
	}

	public void authorize(DialogListener listener)
	{
		if(_deviceUserID==null)
		{
			listener.onCancel();
			return;
		}
		_userID = _deviceUserID;
		_accessToken = _appID + "|" + _userID;
		listener.onComplete(_accessToken);
	}

	public void logout()
	{
		_accessToken = null;
		_userID = null;
	}

	/**
	 * IDs of the signed-in user's friends ("me/friends").
	 */
	public List<String> getFriendIDs()
	{
		List<String> friends = _friends.get(_userID);
		return isSessionValid() && friends!=null ? new ArrayList<String>(friends) : new ArrayList<String>();
	}
}
