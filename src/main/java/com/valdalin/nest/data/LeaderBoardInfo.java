/*
 * Plain data holder for one leaderboard; its three public strings start null and have no checks.
 */
package com.valdalin.nest.data;

public class LeaderBoardInfo
{
	public String	code;		// leaderboard code
	public String	name;		// leaderboard name
	public String	icon;		// icon image
}
