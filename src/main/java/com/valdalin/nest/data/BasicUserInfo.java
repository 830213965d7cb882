package com.valdalin.nest.data;

/**
 * Public profile fields for one user, with location held as float latitude and longitude.
 */
public class BasicUserInfo
{
	public String	userID;			// user identity
	public String	firstName;		// first name
	public String	lastName;		// last name
	public String	avatarPicture;	// avatar picture
	public String	todayMsg;	// today message
	public float	latitude;		// latitude
	public float	longitude;		// longitude
}
