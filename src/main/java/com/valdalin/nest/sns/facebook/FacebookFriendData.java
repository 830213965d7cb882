/*
 * Wraps one friend ID string in a public field that callers can reassign.
 */
package com.valdalin.nest.sns.facebook;

/**
 * One Facebook friend of the signed-in user.
 */
public class FacebookFriendData
{
	public String id;	// Facebook user ID

	public FacebookFriendData(String id)
	{
		this.id = id;
	}
}
