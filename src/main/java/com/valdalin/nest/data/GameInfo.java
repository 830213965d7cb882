/*
 * Plain data holder describing one game; every field is a public string that starts null and is
 * never checked here.
 */
package com.valdalin.nest.data;

public class GameInfo
{
	public String	code;		// game code
	public String	name;		// game name
	public String	company;	// company name
	public String	release;	// release date
	public String	screen;		// screenshot image URL
	public String	info;		// information page address, without "http://"
}
