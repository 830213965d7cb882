/*
 * Answers the UI's data queries from Server's shared static state, mostly by passing them to
 * Games, Social, Boards and Stories. Only a few answers are built here: Status, ActivateInfo, the
 * basic-user lookup and the social score. The social score is null unless a score is stored under
 * GameKey + "/" + userID, or the user plays GameCode and is in FriendsOf the signed-in user; in
 * that second case the score and time are left at zero. Some calls drop their arguments: the
 * ranking and friend-ranking queries ignore their keys, and GetRankingCategoryIndex returns its
 * input unchanged.
 */
package nestcore;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.core.JData (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class JDataCore
{
	public static com.valdalin.nest.data.Status GetStatus()
	{
		com.valdalin.nest.data.Status status = new com.valdalin.nest.data.Status();
		status.didLogin = Server.DidLogin;
		return status;
	}

	public static String GetUserID()
	{
		return Server.CurrentUserID == null ? "" : Server.CurrentUserID;
	}

	public static com.valdalin.nest.data.LeaderBoardInfo[] GetGameLeaderBoards( String gameMarketID )
	{
		return Games.GetGameLeaderBoards(gameMarketID);
	}

	public static int GetMaxIDLength()
	{
		return Server.MAX_ID_LENGTH;
	}

	public static int GetMinIDLength()
	{
		return Server.MIN_ID_LENGTH;
	}

	public static int GetMaxNameLength()
	{
		return Server.MAX_NAME_LENGTH;
	}

	public static int GetMaxPhoneLength()
	{
		return Server.MAX_PHONE_LENGTH;
	}

	public static int GetMinPhoneLength()
	{
		return Server.MIN_PHONE_LENGTH;
	}

	public static int GetMaxPwdLength()
	{
		return Server.MAX_PWD_LENGTH;
	}

	public static int GetMinPwdLength()
	{
		return Server.MIN_PWD_LENGTH;
	}

	public static int GetMaxGreetingLength()
	{
		return Server.MAX_GREETING_LENGTH;
	}

	public static String GetAuthKey()
	{
		return Server.AuthKey;
	}

	public static com.valdalin.nest.data.UserInfo GetUserInfo( String userID )
	{
		return Server.UserInfoOf(userID);
	}

	public static com.valdalin.nest.data.SocialScore GetSocialScore( String userID )
	{
		Server.SocialScore s = Server.SocialScores.get(Server.GameKey + "/" + userID);
		// A game friend who never sent a score has score 0; anyone else has none.
		Server.Account a = Server.Find(userID);
		if(s == null && (a == null || !a.games.contains(Server.GameCode) || !Server.FriendsOf(Server.CurrentUserID).contains(userID)))
			return null;
		com.valdalin.nest.data.SocialScore score = new com.valdalin.nest.data.SocialScore();
		if(s != null)
		{
			score.socialScore = s.score;
			score.socialTime = s.time;
		}
		return score;
	}

	public static int GetFriendCount( String userID )
	{
		return Social.GetFriendCount(userID);
	}

	public static com.valdalin.nest.data.FollowerInfo GetFriendInfoFromIndex( String userID, int index )
	{
		return Social.GetFriendInfoFromIndex(userID, index);
	}

	public static boolean FillArticleCategoryInfo( int index, com.valdalin.nest.data.ArticleCategoryInfo articleCategoryInfo )
	{
		return Boards.FillArticleCategoryInfo(index, articleCategoryInfo);
	}

	public static int GetArticleCategoryCount()
	{
		return Boards.GetArticleCategoryCount();
	}

	public static boolean FillMessageInfo( int index, com.valdalin.nest.data.MessageInfo messageInfo )
	{
		return Boards.FillMessageInfo(index, messageInfo);
	}

	public static boolean FillBannerInfo( int index, com.valdalin.nest.data.BannerInfo bannerInfo )
	{
		return Social.FillBannerInfo(index, bannerInfo);
	}

	public static int GetBannerInfoCount()
	{
		return Social.GetBannerInfoCount();
	}

	public static com.valdalin.nest.data.ActivateInfo GetActivateInfo()
	{
		Server.Account a = Server.Current();
		com.valdalin.nest.data.ActivateInfo info = new com.valdalin.nest.data.ActivateInfo();
		info.isSetEmail = a != null && a.emailVerified;
		info.isSetPassword = a != null && a.password.length() != 0;
		return info;
	}

	public static int GetFollowType( String userID )
	{
		return Server.FollowType(Server.CurrentUserID, userID);
	}

	public static boolean FillMyStoryInfo( int index, com.valdalin.nest.data.MyStoryInfo myStoryInfo )
	{
		return Stories.FillMyStoryInfo(index, myStoryInfo);
	}

	public static com.valdalin.nest.data.UserInfo GetCurrentUserInfo()
	{
		return Server.UserInfoOf(Server.CurrentUserID);
	}

	public static com.valdalin.nest.data.GameInfo GetCurrentGameInfo()
	{
		return Games.GetGameInfo(Server.GameCode);
	}

	public static com.valdalin.nest.data.BasicUserInfo GetCurrentBasicUserInfo()
	{
		return GetBasicUserInfo(Server.CurrentUserID);
	}

	public static String[] GetAllGameNewsID( int newsCount )
	{
		return Games.GetAllGameNewsID(newsCount);
	}

	public static String[] GetGameNews( String gameKey )
	{
		return Games.GetGameNews(gameKey);
	}

	public static com.valdalin.nest.data.NewsInfo GetNewsInfo( String newsID )
	{
		return Games.GetNewsInfo(newsID);
	}

	public static String[] GetGameCodeContainer()
	{
		return Games.GetGameCodeContainer();
	}

	public static com.valdalin.nest.data.GameInfo GetGameInfo( String gameKey )
	{
		return Games.GetGameInfo(gameKey);
	}

	public static String GetGameFriends( String gameKey )
	{
		return Games.GetGameFriends(gameKey);
	}

	public static int GetRankingCategoryIndex( int rankingType )
	{
		return rankingType;
	}

	public static com.valdalin.nest.data.RankingInfo[] GetLastweekRankings()
	{
		return Games.GetLastweekRankings();
	}

	public static com.valdalin.nest.data.RankingInfo[] GetCountryRankings()
	{
		return Games.GetCountryRankings();
	}

	public static com.valdalin.nest.data.RankingInfo[] GetRankings( String gameKey )
	{
		return Games.GetRankings();
	}

	public static com.valdalin.nest.data.RankingInfo[] GetFriendsRanking( String userID, String boardCode )
	{
		return Games.GetFriendsRanking();
	}

	public static com.valdalin.nest.data.RankingInfo GetUserRankingInfo( String userID, String boardCode )
	{
		return Games.GetUserRankingInfo(userID, boardCode);
	}

	public static String GetGameKey()
	{
		return Server.GameKey;
	}

	public static com.valdalin.nest.data.BasicUserInfo GetBasicUserInfo( String userID )
	{
		com.valdalin.nest.data.BasicUserInfo info = new com.valdalin.nest.data.BasicUserInfo();
		return Server.FillBasicUserInfo(userID, info) ? info : null;
	}

	public static void FillBasicUserInfo( String userID, com.valdalin.nest.data.BasicUserInfo basicUserInfo )
	{
		Server.FillBasicUserInfo(userID, basicUserInfo);
	}
}
