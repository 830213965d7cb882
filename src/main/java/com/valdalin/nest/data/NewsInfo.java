/*
 * Plain data holder for one news item, linked to its game only through the gameCode string.
 */
package com.valdalin.nest.data;

public class NewsInfo
{
	public String	newsID;		// news identity
	public String	title;		// title
	public String	gameCode;	// code of the game the news is about
}
