/*
 * Plain data holder for one score and its time; both start at zero until assigned.
 */
package com.valdalin.nest.data;

public class SocialScore
{
	public int		socialScore;	// social score
	public long		socialTime;		// time of the score
}
