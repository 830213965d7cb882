package com.valdalin.nest.data;

/**
 * One story entry; time is a long whose unit is set by whoever fills it.
 */
public class MyStoryInfo
{
	public int		index;		// story index
	public int		emotionID;	// emotion character ID
	public String	userID;		// user identity
	public String	words;		// word string
	public long		time;		// last updated time
}
