/*
 * Plain data holder for one follower; userID stays null until it is assigned.
 */
package com.valdalin.nest.data;

public class FollowerInfo
{
	public String	userID;		// user identity
}
