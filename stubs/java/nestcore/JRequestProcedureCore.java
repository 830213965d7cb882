/*
 * Serves the request natives. Each call takes an ID from Events.NewRequest, posts an event or
 * error under that ID and returns the ID; AnalyzeResult calls Events.Drain unless Server.Paused.
 * Account calls act on Server's maps here. Login needs a non-empty matching password, Logout
 * clears the session only for the signed-in ID, and AddFriend records a following time and raises
 * the target's new-follower count. Join reuses PostIDCheck, which posts only failures when postOK
 * is false. It then rejects an e-mail that an account already holds (compared ignoring case),
 * makes the account and queues a verification mail. For a taken ID, PostIDCheck suggests the first
 * three free IDs made by appending 1, 2, 3 and so on to the ID, cut so the result fits
 * MAX_ID_LENGTH: were that 8, a taken "abcdefgh" would yield "abcdefg1" if free. The remaining
 * calls are passed to Social, Games, Boards and Stories.
 */
package nestcore;

import com.valdalin.nest.core.JTypes.EventType;

/**
 * Stands in for the Nest native core/server behind com.valdalin.nest.core.JRequestProcedure (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class JRequestProcedureCore
{
	public static void OnNetworkLoop( boolean isConnectionOK )
	{
		Server.NetworkOK = isConnectionOK;
	}

	public static long AutoLogin()
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Find(Server.DeviceUserID);
		if(a == null)
			Events.PostError("nodeviceuser", id);
		else
			Server.SignIn(a, id);
		return id;
	}

	public static long Login( String adid, String key )
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Find(adid);
		if(a == null || a.password.length() == 0 || !a.password.equals(key))
			Events.PostError(a == null ? "noid" : "password", id);
		else
			Server.SignIn(a, id);
		return id;
	}

	public static long Logout( String adid )
	{
		long id = Events.NewRequest();
		if(adid == null || !adid.equals(Server.CurrentUserID))
		{
			Events.PostError("notloggedin", id);
			return id;
		}
		Server.CurrentUserID = null;
		Server.DeviceUserID = null;
		Server.DidLogin = false;
		Server.AuthKey = "";
		Events.Post(EventType.ET_OnLogout, new String[] { adid }, id);
		return id;
	}

	public static long CheckID( String adid )
	{
		long id = Events.NewRequest();
		PostIDCheck(adid, id, true);
		return id;
	}

	public static long Join( String adid, String pwd, String unused3, String firstName, String lastName, String birthYear, String birthMonth, String birthDay, String email, String phone, byte[] imageData, int length, String recommender )
	{
		// As the sign-up screen calls it: the e-mail 9th, the recommender last.
		long id = Events.NewRequest();
		if(PostIDCheck(adid, id, false) != EventType.ET_OnJoinIDOK)
			return id;
		if(EmailInUse(email))
		{
			Events.Post(EventType.ET_OnJoinDuplicatedEMail, null, id);
			return id;
		}
		Server.Account a = Server.MakeAccount(adid, pwd, email);
		a.recommender = Server.Find(recommender) != null ? recommender : "";
		Server.AuthUserID = adid;
		Social.SendMail("verify", a.email, adid, "Verify " + a.email);
		Events.Post(EventType.ET_OnJoin, new String[] { adid, a.NickName(), a.email }, id);
		return id;
	}

	public static long UserInfo( String adid )
	{
		long id = Events.NewRequest();
		if(Social.PostGone(adid, id))
			return id;
		if(Server.Find(adid) == null)
			Events.PostError("noid", id);
		else
			Events.Post(EventType.ET_OnReceiveUserInfo, new String[] { adid }, id);
		return id;
	}

	public static long CheckEmail( String email )
	{
		long id = Events.NewRequest();
		if(email == null || email.indexOf('@') < 1 || email.indexOf('.') < 0)
			Events.PostError("email", id);
		else
			Events.Post(EmailInUse(email) ? EventType.ET_OnJoinDuplicatedEMail : EventType.ET_OnJoinEMailOK, null, id);
		return id;
	}

	public static long ChangeProfile( String email, String phone, String birthYear, String birthMonth, String birthDay, boolean isBoy, String firstName, String lastName )
	{
		return Social.ChangeProfile(email, phone, birthYear, birthMonth, birthDay, isBoy, firstName, lastName);
	}

	public static long ChangePhone( String phone )
	{
		return Social.ChangePhone(phone);
	}

	public static long ChangeEmail( String email )
	{
		return Social.ChangeEmail(email);
	}

	public static long ChangePassword( String oldPwd, String newPwd )
	{
		return Social.ChangePassword(oldPwd, newPwd);
	}

	public static long ChangeGender( String gender )
	{
		return Social.ChangeGender(gender);
	}

	public static long ChangeGreeting( String greeting )
	{
		return Social.ChangeGreeting(greeting);
	}

	public static long ChangeUserAvator( int avatarIndex )
	{
		return Social.ChangeUserAvator(avatarIndex);
	}

	public static long UploadImage( int pictureIndex, byte[] imageData, int length )
	{
		return Social.UploadImage(pictureIndex, imageData, length);
	}

	public static long SearchUser( String keyword, int startIndex, int readRange )
	{
		return Social.SearchUser(keyword, startIndex, readRange);
	}

	public static long FindPhoneFriend( String[] phoneNumber )
	{
		return Social.FindPhoneFriend(phoneNumber);
	}

	public static long FindSNSFriend( int snsType, String[] friendID )
	{
		return Social.FindSNSFriend(snsType, friendID);
	}

	public static long AddFriend( String adid )
	{
		// The signed-in user follows adid; adid gets a new follower.
		long id = Events.NewRequest();
		Server.Account me = Server.Current();
		Server.Account other = Server.Find(adid);
		if(Social.PostGone(adid, id))
			return id;
		if(me == null || other == null || other == me || me.following.containsKey(adid))
		{
			Events.PostError("addfriend", id);
			return id;
		}
		me.following.put(adid, System.currentTimeMillis());
		other.newFollowerCount++;
		Events.Post(EventType.ET_OnFollowerAdded, new String[] { adid }, id);
		return id;
	}

	public static long RemoveFriend( String adid )
	{
		long id = Events.NewRequest();
		Server.Account me = Server.Current();
		if(me == null || me.following.remove(adid) == null)
		{
			Events.PostError("removefriend", id);
			return id;
		}
		Events.Post(EventType.ET_OnFollowerRemoved, new String[] { adid }, id);
		return id;
	}

	public static long GetFriendScore( String adid, String gameKey )
	{
		return Games.GetFriendScore(adid, gameKey);
	}

	public static long GetSimpleFollowerListOnly( String adid, int page, int count )
	{
		return Social.GetSimpleFollowerListOnly(adid, page, count);
	}

	public static long GetSimpleFriendListOnly( String adid, int page, int count )
	{
		return Social.GetSimpleFriendListOnly(adid, page, count);
	}

	public static long GetFriendListOnly( String adid )
	{
		return Social.GetFriendListOnly(adid);
	}

	public static long GetGameFriendListN( String adid, String gameID, int startIndex, int readRange )
	{
		return Games.GetGameFriendListN(adid, gameID, startIndex, readRange);
	}

	public static long GetLeaderBoardList( String gameID )
	{
		return Games.GetLeaderBoardList(gameID);
	}

	public static long GetScore( String adid, String gameID )
	{
		return Games.GetScore(adid, gameID);
	}

	public static long GetRankings( String gameID, int startIndex, int readRange )
	{
		return Games.GetRankings(gameID, startIndex, readRange);
	}

	public static long GetCountryRankings( String gameID, int startIndex, int readRange )
	{
		return Games.GetCountryRankings(gameID, startIndex, readRange);
	}

	public static long GetLastweekRankings( String gameID )
	{
		return Games.GetLastweekRankings(gameID);
	}

	public static long FindNearbyUser( int distance )
	{
		return Social.FindNearbyUser(distance);
	}

	public static long MessageRead( String adid, int startIndex, int readRange )
	{
		return Boards.MessageRead(adid, startIndex, readRange);
	}

	public static long MessageSend( String adid, String receiverID, String message )
	{
		return Boards.MessageSend(adid, receiverID, message);
	}

	public static long MessageDel( String addid, int index )
	{
		return Boards.MessageDel(addid, index);
	}

	public static long TodayRead( String addid, int startIndex, int readRange )
	{
		return Stories.TodayRead(addid, startIndex, readRange);
	}

	public static long TodayWrite( String addid, int type, String memo )
	{
		return Stories.TodayWrite(addid, type, memo);
	}

	public static long TodayDel( String addid, int index )
	{
		return Stories.TodayDel(addid, index);
	}

	public static long TodayChg( String addid, int index, int type )
	{
		return Stories.TodayChg(addid, index, type);
	}

	public static long RecomEquivalentLevelUser( int business )
	{
		return Social.RecomEquivalentLevelUser(business);
	}

	public static long RecomHighLevelUser( int business )
	{
		return Social.RecomHighLevelUser(business);
	}

	public static long RecomOtherOppositeUser( int business )
	{
		return Social.RecomOtherOppositeUser(business);
	}

	public static long SendInvitingEmail( String email, String title, String text )
	{
		return Social.SendInvitingEmail(email, title, text);
	}

	public static long GetGameNews( String gameCode, int startIndex, int readRange )
	{
		return Games.GetGameNews(gameCode, startIndex, readRange);
	}

	public static long GetGameList()
	{
		return Games.GetGameList();
	}

	public static long GetGameInfoView( String gameKey )
	{
		return Games.GetGameInfoView(gameKey);
	}

	public static long GetBoardCategory()
	{
		return Boards.GetBoardCategory();
	}

	public static long GetNewCommentCount()
	{
		return Boards.GetNewCommentCount();
	}

	public static long GetNewCommentConfirm()
	{
		return Boards.GetNewCommentConfirm();
	}

	public static long WriteBoard( String categoryIndex, String text )
	{
		return Boards.WriteBoard(categoryIndex, text);
	}

	public static long WriteComment( String articleID, String categoryIndex, String text )
	{
		return Boards.WriteComment(articleID, categoryIndex, text);
	}

	public static void AnalyzeResult()
	{
		if(!Server.Paused)
			Events.Drain();
	}

	public static long NestBanner( int marketType, int platformType )
	{
		return Social.NestBanner(marketType, platformType);
	}

	/** As the forget screen calls it: (id, e-mail); the mail goes out only when they belong together. */
	public static long EcertPassword( String adid, String email )
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Find(adid);
		if(a == null || !a.email.equalsIgnoreCase(email))
			Events.PostError(a == null ? "noid" : "email", id);
		else
		{
			Social.SendMail("password", a.email, adid, "Password of " + adid + ": " + a.password);
			Events.Post(EventType.ET_OnEcertPwd, new String[] { adid }, id);
		}
		return id;
	}

	public static long EcertResend( String adid )
	{
		return Social.EcertResend(adid);
	}

	public static long EcertSendQuit()
	{
		return Social.EcertSendQuit();
	}

	public static long InvitingInfo()
	{
		return Social.InvitingInfo();
	}

	public static long CheckExistID( String adid )
	{
		long id = Events.NewRequest();
		if(!adid.matches("[a-zA-Z0-9]+"))
			Events.Post(EventType.ET_OnInvalidExistID, null, id);
		else
			Events.Post(Server.Find(adid) != null ? EventType.ET_OnExistID : EventType.ET_OnNotExistID, new String[] { adid }, id);
		return id;
	}

	// Account helpers

	/** Posts the answer of an ID check (CheckID, and Join before it makes the account: failures only). */
	private static EventType PostIDCheck( String adid, long id, boolean postOK )
	{
		EventType type;
		String[] params = null;
		if(!adid.matches("[a-zA-Z0-9]*"))
			type = EventType.ET_OnJoinInvalidLetters;
		else if(adid.length() < Server.MIN_ID_LENGTH || adid.length() > Server.MAX_ID_LENGTH)
			type = EventType.ET_OnJoinInvalidLetterCount;
		else if(Server.Find(adid) != null)
		{
			// Three free IDs made from the taken one.
			type = EventType.ET_OnJoinDuplicatedID;
			params = new String[3];
			String base = adid.length() < Server.MAX_ID_LENGTH ? adid : adid.substring(0, Server.MAX_ID_LENGTH - 1);
			for(int n = 1, i = 0; i < 3; n++)
			{
				String suffix = Integer.toString(n);
				String candidate = base.substring(0, Math.min(base.length(), Server.MAX_ID_LENGTH - suffix.length())) + suffix;
				if(Server.Find(candidate) == null)
					params[i++] = candidate;
			}
		}
		else
		{
			type = EventType.ET_OnJoinIDOK;
			params = new String[] { adid };
		}
		if(postOK || type != EventType.ET_OnJoinIDOK)
			Events.Post(type, params, id);
		return type;
	}

	private static boolean EmailInUse( String email )
	{
		for(Server.Account a : Server.Accounts.values())
			if(a.email.length() != 0 && a.email.equalsIgnoreCase(email))
				return true;
		return false;
	}
}
