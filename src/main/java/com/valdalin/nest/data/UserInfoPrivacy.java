/*
 * Plain data holder for a user's private details; both arrays stay null until assigned, not empty.
 */
package com.valdalin.nest.data;

public class UserInfoPrivacy
{
	public PhoneInfo[]	phoneContainer;		// phone numbers
	public PictureInfo[]	pictureContainer;	// pictures, slots 1 to 4
	public long		loginTime;	// last login time
	public int		level;		// level
}
