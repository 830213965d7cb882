/*
 * Plain data holder for one ranked user; ranking reads 0 until assigned, which is below the first
 * real rank of 1.
 */
package com.valdalin.nest.data;

public class RankingInfo
{
	public String	userID;		// user identity
	public String	avatar;		// avatar picture
	public String	country;	// country code
	public int		ranking;	// rank, from 1
	public int		score;		// score
}
