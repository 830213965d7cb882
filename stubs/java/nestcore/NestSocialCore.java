package nestcore;

import com.valdalin.nest.NestType;
import com.valdalin.nest.core.JTypes.EventType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.NestSocial (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server. Requests answer
 * through NestSocial.Responsor; friend lists come as JSON arrays of
 * {"userID","firstName","lastName","followType"}.
 */
public class NestSocialCore
{
	public static void Initialize()
	{
	}

	/** Kept until RequestToSendSocialScores sends every pushed score at once. */
	public static void PushSocialScore( String gameLogicID, String userID, int score )
	{
		synchronized(Server.PendingSocialScores)
		{
			Server.PendingSocialScores.add(new String[] { gameLogicID, userID, Integer.toString(score) });
		}
	}

	public static int GetFollowType( String targetUserID )
	{
		return Server.FollowType(Server.CurrentUserID, targetUserID);
	}

	/** Fails when nobody is signed in, the game does not use social scoring, or nothing was pushed. */
	public static long RequestToSendSocialScores()
	{
		long id = Events.NewHostRequest(EventType.ET_OnSentSocialScoreBatch);
		ArrayList<String[]> batch;
		synchronized(Server.PendingSocialScores)
		{
			batch = new ArrayList<String[]>(Server.PendingSocialScores);
			Server.PendingSocialScores.clear();
		}
		if(Server.Current() == null || !Server.SocialScoring || batch.isEmpty())
		{
			Events.PostError("socialscore", id);
			return id;
		}
		long now = System.currentTimeMillis();
		for(String[] pushed : batch)
		{
			String key = pushed[0] + "/" + pushed[1];
			Server.SocialScore s = Server.SocialScores.get(key);
			if(s == null)
			{
				s = new Server.SocialScore();
				Server.SocialScores.put(key, s);
			}
			s.lastScore = s.score;
			s.score = Integer.parseInt(pushed[2]);
			s.time = now;
		}
		Events.Post(EventType.ET_OnSentSocialScoreBatch, null, id);
		return id;
	}

	public static String GetRecommenderID()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.recommender;
	}

	public static void ShowFriendView()
	{
		JNestManagerCore.ShowMain(1, null);
	}

	public static void ShowFollowerView()
	{
		JNestManagerCore.ShowMain(1, new String[] { "show", "followerlist" });
	}

	public static void ShowPostingMessageView( String userID, int option, int messageType )
	{
		JNestManagerCore.ShowMain(0, new String[] { "show", "message", userID });
	}

	public static long RequestToRenewSocialScore()
	{
		long id = Events.NewHostRequest(EventType.ET_OnUpdatedSocialScore);
		if(Server.Current() == null || !Server.SocialScoring)
			Events.PostError("socialscore", id);
		else
			Events.Post(EventType.ET_OnUpdatedSocialScore, null, id);
		return id;
	}

	/** The signed-in user's friends, and (when asked) those of them who play the game. */
	public static long RequestToGetFriendList( String gameKey, boolean getGameFriends )
	{
		long id = Events.NewHostRequest(EventType.ET_OnReceiveFriendList);
		if(Server.Current() == null)
			Events.PostError("notloggedin", id);
		else
			Events.Post(EventType.ET_OnReceiveFriendList, new String[] { FriendsJson(null), getGameFriends ? FriendsJson(gameKey) : "[]" }, id);
		return id;
	}

	public static long RequestToGetGameFriendList( String gameKey )
	{
		long id = Events.NewHostRequest(EventType.ET_OnReceiveGameFriendList);
		if(Server.Current() == null)
			Events.PostError("notloggedin", id);
		else
			Events.Post(EventType.ET_OnReceiveGameFriendList, new String[] { FriendsJson(gameKey) }, id);
		return id;
	}

	/** Users who named the signed-in user as their recommender at sign-up, comma-separated. */
	public static long RequestToGetRecommendeeIDList( String informationKey )
	{
		long id = Events.NewHostRequest(EventType.ET_OnRecommendeeList);
		if(Server.Current() == null)
		{
			Events.PostError("notloggedin", id);
			return id;
		}
		StringBuilder ids = new StringBuilder();
		for(Server.Account a : Server.Accounts.values())
		{
			if(a.recommender.equals(Server.CurrentUserID))
				ids.append(ids.length() == 0 ? "" : ",").append(a.userID);
		}
		Events.Post(EventType.ET_OnRecommendeeList, new String[] { ids.toString() }, id);
		return id;
	}

	/** The signed-in user's social score in that game; false when there is none. */
	public static boolean FillSocialScore( String gameKey, NestType.SocialScore socialScore )
	{
		Server.SocialScore s = Server.SocialScores.get(gameKey + "/" + Server.CurrentUserID);
		if(s == null)
			return false;
		socialScore.socialScore = s.score;
		socialScore.lastSocialScore = s.lastScore;
		socialScore.socialTime = s.time;
		return true;
	}

	/** The follow between the signed-in user and userID (added as friend or following); false when none. */
	public static boolean FillFollowerInfo( String userID, NestType.FollowerInfo followerInfo )
	{
		Server.Account me = Server.Current();
		Server.Account other = Server.Find(userID);
		if(me == null || other == null)
			return false;
		Long time = me.following.containsKey(userID) ? me.following.get(userID) : other.following.get(me.userID);
		if(time == null)
			return false;
		followerInfo.userID = userID;
		followerInfo.time = time;
		return true;
	}

	/** Friends of the signed-in user; only those who played the game when gameKey is given. */
	private static String FriendsJson( String gameKey )
	{
		JSONArray list = new JSONArray();
		String code = Server.GameCodeOf(gameKey);
		try
		{
			for(String friendID : Server.FriendsOf(Server.CurrentUserID))
			{
				Server.Account f = Server.Find(friendID);
				if(f == null || gameKey != null && !f.games.contains(code))
					continue;
				JSONObject o = new JSONObject();
				o.put("userID", f.userID);
				o.put("firstName", f.firstName);
				o.put("lastName", f.lastName);
				o.put("followType", Server.FollowType(Server.CurrentUserID, f.userID));
				list.put(o);
			}
		}
		catch(org.json.JSONException e)
		{
			throw new RuntimeException(e);
		}
		return list.toString();
	}
}
