package com.valdalin.nest.data;

/**
 * Repeats the BasicUserInfo fields and adds the story fields index, emotionID and time in one
 * object.
 */
public class UserInfo
{
	public String	userID;			// user identity
	public String	firstName;		// first name
	public String	lastName;		// last name
	public String	avatarPicture;	// avatar picture
	public String	todayMsg;		// today message
	public float	latitude;		// latitude
	public float	longitude;		// longitude
	public int		index;			// story index
	public int		emotionID;		// emotion character ID
	public long		time;			// saved time
}
