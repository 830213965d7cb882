/*
 * Abstract callbacks a subclass implements to hear of a cancellation, a login carrying a session
 * key, a finished post and a received friend list.
 */
package com.valdalin.nest.sns.facebook;

import java.util.Vector;

/**
 * Results of FacebookLib.
 */
public abstract class FacebookLibListener
{
	public abstract void OnCancel();
	public abstract void OnLogin(String fullSessionKey);
	public abstract void OnPosted();
	public abstract void OnReceiveFriendList(Vector<FacebookFriendData> idContainer);
}
