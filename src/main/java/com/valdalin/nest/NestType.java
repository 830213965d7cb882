/*
 * Groups plain holders with public mutable fields, which NestSocial's Fill methods take as
 * arguments, and int constants for follow and market kinds.
 */
package com.valdalin.nest;

public class NestType {
	public static class SocialScore {
		public int socialScore;
		public long socialTime;
		public int lastSocialScore;
	}
	
	public static class FollowerInfo {
		public static final int FT_None = 0;
		public static final int FT_Friend = 1;
		public static final int FT_FollowTo = 2;
		public static final int FT_FollowFrom = 3;
		/**
		 * One past the highest FT_ value, so 0 to FTCount-1 covers every follow type above.
		 */
		public static final int FTCount = 4;
		
		public String userID;
		public long time;
	}
	
	public static final int MT_GoogleStore = 1;
	public static final int MT_TStore = 2;
	public static final int MT_OllehStore = 3;
	public static final int MT_OzStore = 4;
}
