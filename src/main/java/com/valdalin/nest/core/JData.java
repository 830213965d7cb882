/*
 * Exposes data held by native code through static methods. Get methods return objects, arrays or
 * values. Fill methods take a caller-allocated data object plus a key or index. Several Count
 * methods sit beside index-based accessors. _isFMate is the only state kept on the Java side.
 */
package com.valdalin.nest.core;

import com.valdalin.nest.data.ActivateInfo;
import com.valdalin.nest.data.ArticleCategoryInfo;
import com.valdalin.nest.data.BannerInfo;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.FollowerInfo;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.data.LeaderBoardInfo;
import com.valdalin.nest.data.MessageInfo;
import com.valdalin.nest.data.MyStoryInfo;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.data.RankingInfo;
import com.valdalin.nest.data.SNSUserInfo;
import com.valdalin.nest.data.SocialScore;
import com.valdalin.nest.data.Status;
import com.valdalin.nest.data.UserInfo;

public class JData {

	/**
	 * Static, so one value is shared by every caller until SetIsFMate changes it, and it starts as
	 * false.
	 */
	private static boolean _isFMate = false;
	/**
	 * Autoboxes the primitive field, so the result is never null.
	 */
	public static Boolean IsFMate() { return _isFMate; }
	public static void SetIsFMate(boolean isFMate) { _isFMate = isFMate; }
	
	/*
	** Native methods declaration
	*/

	public static native Status GetStatus();
	
	// 사용자 정보
	public static native String GetUserID();
	public static native LeaderBoardInfo[] GetGameLeaderBoards(String gameMarketID);
	/**
	 * Minimum and maximum come in pairs for IDs, phone numbers and passwords, while names and
	 * greetings have only a maximum.
	 */
	public static native int GetMaxIDLength();
	public static native int GetMinIDLength();
	public static native int GetMaxNameLength();
	public static native int GetMaxPhoneLength();
	public static native int GetMinPhoneLength();
	public static native int GetMaxPwdLength();
	public static native int GetMinPwdLength();
	public static native int GetMaxGreetingLength();
	public static native String GetAuthKey();
    public static native UserInfo GetUserInfo(String userID);
    public static native SocialScore GetSocialScore(String userID);
    public static native FollowerInfo GetFriendInfo(String userID, String friendID);
    public static native FollowerInfo GetFollowerInfo(String userID);
    public static native int GetFriendCount(String userID);
    /**
     * Takes the same userID as GetFriendCount, plus a position.
     */
    public static native FollowerInfo GetFriendInfoFromIndex(String userID, int index);
    /**
     * Like the other Fill methods here except FillFollowerInfoFromIndex and FillBasicUserInfo, it
     * returns a boolean.
     */
    public static native boolean FillArticleCategoryInfo(int index, ArticleCategoryInfo articleCategoryInfo);
    public static native int GetArticleCategoryCount();
    /**
     * No message count getter is declared here, unlike for article categories and banners.
     */
    public static native boolean FillMessageInfo(int index, MessageInfo messageInfo);
    public static native boolean FillBannerInfo(int index, BannerInfo bannerInfo);
    public static native int GetBannerInfoCount();
    public static native ActivateInfo GetActivateInfo();
    /**
     * Returns an int, while JTypes.FollowType orders FT_None, FT_Friend, FT_FollowTo and
     * FT_FollowFrom as ordinals 0 to 3.
     */
    public static native int GetFollowType(String userID);
    public static native int GetFollowerCount();
    /**
     * This variant returns an object. FillFollowerInfoFromIndex writes into the caller's instance
     * and returns void, and both are indexed beside GetFollowerCount.
     */
    public static native FollowerInfo GetFollowerInfoFromIndex(int index);
    public static native void FillFollowerInfoFromIndex(int index, FollowerInfo followerInfo);
    public static native boolean FillMyStoryInfo(int index, MyStoryInfo myStoryInfo);
    
	// 현재 사용자 정보
	public static native UserInfo GetCurrentUserInfo();
	public static native GameInfo GetCurrentGameInfo();
	public static native BasicUserInfo GetCurrentBasicUserInfo();
	
	// 뉴스
	public static native String[] GetNonNestFBFriends();
	public static native String[] GetAllNewsID();
	public static native String[] GetAllGameNewsID(int newsCount);
	public static native String[] GetGameNews(String gameKey);
	public static native NewsInfo GetNewsInfo(String newsID);
	
	// 게임
	public static native String[] GetGameCodeContainer();
	public static native GameInfo GetGameInfo(String gameKey);
    public static native GameInfo GetGameInfoWithIndex(int gameIndex);
    
    // 랭킹 및 친구
    public static native String GetGameFriends(String gameKey);
    public static native int GetRankingCategoryIndex(int rankingType);
    public static native int GetRankingCategoryCount();
    public static native RankingInfo[] GetTodayRankings();
    public static native RankingInfo[] GetLastweekRankings();
    public static native RankingInfo[] GetCountryRankings();
    public static native RankingInfo[] GetRankings(String gameKey);
    /**
     * These two take a board code with the user ID, unlike GetRankings, which takes only a game
     * key.
     */
    public static native RankingInfo[] GetFriendsRanking(String userID, String boardCode);
    public static native RankingInfo GetUserRankingInfo(String userID, String boardCode);
    
    // 기타
    public static native String GetGameKey();
    public static native SNSUserInfo[] GetNonGameFBFriends();
    public static native BasicUserInfo GetBasicUserInfo(String userID);
    /**
     * The same BasicUserInfo is available as a returned object from GetBasicUserInfo or through
     * this void fill into a caller's instance.
     */
    public static native void FillBasicUserInfo(String userID, BasicUserInfo basicUserInfo);
}
