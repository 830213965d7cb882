package nestcore;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BasicUserInfo;
import com.valdalin.nest.data.PhoneInfo;
import com.valdalin.nest.data.PictureInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stands in for the Nest server and the settings of the Nest native core (see README): the state
 * every nestcore.*Core class answers from, kept in memory for the run. Nothing is here until a
 * request (or a test's own seeding call) puts it here. The social, board, story and game sides keep
 * more of it in their own nestcore classes.
 */
public class Server
{
	// Build settings the core reports (plain fields; a test may set them for the FMate paths).
	public static boolean DefinedFMate = false;
	public static boolean ForcedLogin = false;
	public static boolean SocialScoring = false;

	// Given to NestManager.NestInitialize.
	public static boolean UseLandscape = false;
	public static String FunctionString = null;
	public static String GameCode = null;
	public static String GameKey = null;
	public static int MarketType = 0;

	// NestManager.Setting and the environment calls of JRequestProcedure.
	public static String ServerType = "Real";
	public static int ConnectionType = 0;
	public static int MaxChunkSize = 0;
	public static int SocketTimeout = 0;
	public static boolean NetworkOK = true;
	public static boolean Paused = false;
	/** Set by a test: every request answers the server check (Responsor.OnServerChecking) / a server error. */
	public static boolean ServerChecking = false;
	public static boolean ServerError = false;
	public static String LanguageCode = null;

	// Last device location reported through JLocationManager.DidUpdatedToLocation.
	public static float Latitude = 0;
	public static float Longitude = 0;

	// Length limits the core reports (JData.GetMin/Max...Length).
	public static final int MIN_ID_LENGTH = 4;
	public static final int MAX_ID_LENGTH = 16;
	public static final int MIN_PWD_LENGTH = 4;
	public static final int MAX_PWD_LENGTH = 16;
	public static final int MAX_NAME_LENGTH = 20;
	public static final int MIN_PHONE_LENGTH = 7;
	public static final int MAX_PHONE_LENGTH = 15;
	public static final int MAX_GREETING_LENGTH = 50;

	/**
	 * One Nest account, made by Join (or by a web login of the FMate build).
	 */
	public static class Account
	{
		public String userID;
		public String password = "";
		public String email = "";
		public boolean emailVerified = false;
		public String firstName = "";
		public String lastName = "";
		public String birthYear = "";
		public String birthMonth = "";
		public String birthDay = "";
		public String gender = "-1";		// "0" boy, "1" girl, "-1" not set
		public String phone = "";
		public String greeting = "";
		public String recommender = "";
		public String avatarPicture = "";
		public float latitude;
		public float longitude;
		public long joinTime;
		public long loginTime;
		public int loginCount;
		public int point;
		public int newMsgCount;
		public int newCommentCount;
		public int newFollowerCount;
		/** Users this account follows (added as friends), with the time each was added. */
		public final LinkedHashMap<String, Long> following = new LinkedHashMap<String, Long>();
		/** Game codes this account has played (logged in from), latest last. */
		public final ArrayList<String> games = new ArrayList<String>();
		/** Picture files of the slots 1 to 4 (null = empty); the avatar is one of them. */
		public final String[] pictures = new String[5];
		public int avatarIndex = 0;
		/** My stories (today messages), latest last. */
		public final ArrayList<MyStory> stories = new ArrayList<MyStory>();

		public MyStory LatestStory()
		{
			return stories.isEmpty() ? null : stories.get(stories.size() - 1);
		}

		public String NickName()
		{
			String name = (firstName + " " + lastName).trim();
			return name.length() == 0 ? userID : name;
		}
	}

	/** One my-story entry of an account. */
	public static class MyStory
	{
		public int index;
		public int emotionID;
		public String words;
		public long time;
	}

	public static final LinkedHashMap<String, Account> Accounts = new LinkedHashMap<String, Account>();
	/** The signed-in user, null when nobody is signed in. */
	public static String CurrentUserID = null;
	/** The account last signed in on this device (AutoLogin), null when none or after Logout. */
	public static String DeviceUserID = null;
	/** Account whose auth info the core keeps after Join (LoginUsingAuthInfo). */
	public static String AuthUserID = null;
	public static String AuthKey = "";
	/** Set once the login process of the current user has ended (JData.GetStatus().didLogin). */
	public static boolean DidLogin = false;

	/** Signs a in: the events of a login, in the order the entry UI expects them. */
	public static void SignIn(Account a, long requestID)
	{
		if(ServerChecking || ServerError)
		{
			// No answer from the server: nobody is signed in.
			Events.PostError("server", requestID);
			return;
		}
		boolean first = a.loginCount == 0;
		a.loginCount++;
		a.loginTime = System.currentTimeMillis();
		if(GameCode != null)
		{
			a.games.remove(GameCode);
			a.games.add(GameCode);
		}
		if(Latitude != 0 || Longitude != 0)
		{
			a.latitude = Latitude;
			a.longitude = Longitude;
		}
		CurrentUserID = a.userID;
		DeviceUserID = a.userID;
		DidLogin = false;
		AuthKey = Long.toHexString(a.userID.hashCode() * 31L + a.loginTime);
		Events.Post(EventType.ET_OnStartLoginProcess, null, requestID);
		Events.Post(EventType.ET_OnLogin, new String[] { a.userID, a.NickName(), first ? "true" : "false" }, requestID);
		Events.Post(EventType.ET_OnReceiveUserInfo, new String[] { a.userID }, requestID);
		Events.Post(EventType.ET_OnEndLoadingProcess, null, requestID);
		Events.PostAction(new Runnable()
		{
			public void run()
			{
				DidLogin = CurrentUserID != null;
			}
		});
	}

	/** Makes the account of a Join (or of a web login that made it on the portal). */
	public static Account MakeAccount(String userID, String password, String email)
	{
		Account a = new Account();
		a.userID = userID;
		a.password = password == null ? "" : password;
		a.email = email == null ? "" : email;
		a.joinTime = System.currentTimeMillis();
		Accounts.put(userID, a);
		return a;
	}

	// The user data the JData getters and the per-class GetUserInfoDetail/GetUserInfoPrivacy natives hand out.

	public static String AvatarOf(Account a)
	{
		String file = a.avatarIndex > 0 ? a.pictures[a.avatarIndex] : null;
		return file == null ? "" : file;
	}

	/** A deleted account still has the user info of what it sent before. */
	public static UserInfo UserInfoOf(String userID)
	{
		Account a = Find(userID);
		if(a == null)
			a = Social.QuitAccounts.get(userID);
		if(a == null)
			return null;
		UserInfo info = new UserInfo();
		info.userID = a.userID;
		info.firstName = a.firstName;
		info.lastName = a.lastName;
		info.avatarPicture = AvatarOf(a);
		info.latitude = a.latitude;
		info.longitude = a.longitude;
		MyStory story = a.LatestStory();
		info.todayMsg = story == null ? "" : story.words;
		info.index = story == null ? 0 : story.index;
		info.emotionID = story == null ? 0 : story.emotionID;
		info.time = story == null ? 0 : story.time;
		return info;
	}

	public static boolean FillBasicUserInfo(String userID, BasicUserInfo info)
	{
		UserInfo u = UserInfoOf(userID);
		if(u == null || info == null)
			return false;
		info.userID = u.userID;
		info.firstName = u.firstName;
		info.lastName = u.lastName;
		info.avatarPicture = u.avatarPicture;
		info.todayMsg = u.todayMsg;
		info.latitude = u.latitude;
		info.longitude = u.longitude;
		return true;
	}

	public static UserInfoDetail DetailOf(String userID)
	{
		Account a = Find(userID);
		if(a == null)
			return null;
		UserInfoDetail d = new UserInfoDetail();
		d.gender = a.gender;
		d.birthYear = a.birthYear;
		d.birthMonth = a.birthMonth;
		d.birthDay = a.birthDay;
		d.point = a.point;
		d.greeting = a.greeting;
		d.email = a.email;
		d.address = "";
		d.friendCount = a.following.size();
		d.followerCount = FollowersOf(userID).size();
		d.gameCodeContainer = a.games.toArray(new String[a.games.size()]);
		d.newCommentCount = a.newCommentCount;
		d.newMsgCount = a.newMsgCount;
		d.newFollowerCount = a.newFollowerCount;
		return d;
	}

	public static UserInfoPrivacy PrivacyOf(String userID)
	{
		Account a = Find(userID);
		if(a == null)
			return null;
		UserInfoPrivacy p = new UserInfoPrivacy();
		p.loginTime = a.loginTime;
		p.level = a.point;
		// The server always sends one phone entry; its number is "" when none is stored.
		p.phoneContainer = new PhoneInfo[] { new PhoneInfo() };
		p.phoneContainer[0].number = a.phone;
		ArrayList<PictureInfo> pictures = new ArrayList<PictureInfo>();
		for(int i = 1; i < a.pictures.length; i++)
		{
			if(a.pictures[i] == null)
				continue;
			PictureInfo picture = new PictureInfo();
			picture.index = i;
			picture.file = a.pictures[i];
			pictures.add(picture);
		}
		p.pictureContainer = pictures.toArray(new PictureInfo[pictures.size()]);
		return p;
	}

	/** A raw resource image as a file in the local dir (written once), e.g. the default avatar. */
	public static String RawFile(String rawName)
	{
		java.io.File file = new java.io.File(JCustomFunction.GetLocalDir(), rawName + ".png");
		if(!file.exists())
		{
			try
			{
				java.io.InputStream in = JCustomFunction._superActivity.getResources().openRawResource(JCustomFunction.GetResourceID(rawName, "raw"));
				java.io.OutputStream out = new java.io.FileOutputStream(file);
				JCustomFunction.WriteFile(in, out);
				out.close();
				in.close();
			}
			catch(java.io.IOException e)
			{
				return "";
			}
		}
		return file.getPath();
	}

	/** Game code of a game key of this game (else the argument is taken as a code). */
	public static String GameCodeOf(String keyOrCode)
	{
		return keyOrCode != null && keyOrCode.equals(GameKey) ? GameCode : keyOrCode;
	}

	public static Account Find(String userID)
	{
		return userID == null ? null : Accounts.get(userID);
	}

	public static Account Current()
	{
		return Find(CurrentUserID);
	}

	/** FT_None 0, FT_Friend 1 (both follow), FT_FollowTo 2 (from follows to), FT_FollowFrom 3. */
	public static int FollowType(String from, String to)
	{
		Account a = Find(from);
		Account b = Find(to);
		if(a == null || b == null)
			return 0;
		boolean ab = a.following.containsKey(to);
		boolean ba = b.following.containsKey(from);
		return ab && ba ? 1 : ab ? 2 : ba ? 3 : 0;
	}

	/** Users userID follows, in the order they were added. */
	public static ArrayList<String> FriendsOf(String userID)
	{
		Account a = Find(userID);
		return a == null ? new ArrayList<String>() : new ArrayList<String>(a.following.keySet());
	}

	/** Users who follow userID. */
	public static ArrayList<String> FollowersOf(String userID)
	{
		ArrayList<String> list = new ArrayList<String>();
		for(Account a : Accounts.values())
			if(a.following.containsKey(userID))
				list.add(a.userID);
		return list;
	}

	/** Leaderboards, made by the first score sent to a board code (for the current game). */
	public static class LeaderBoard
	{
		public String code;
		public String key;
		public String gameCode;
		public String name;
		public String icon = "";
	}

	public static final LinkedHashMap<String, LeaderBoard> LeaderBoards = new LinkedHashMap<String, LeaderBoard>();

	/** One leaderboard score of one user; a user keeps one entry per board. */
	public static class Score
	{
		public String board;
		public String userID;
		public int score;
		public long time;
		/** Locale of the device that sent it ("en_US"), for the country rankings. */
		public String country;
	}

	public static final ArrayList<Score> Scores = new ArrayList<Score>();

	public static Score FindScore(String board, String userID)
	{
		for(Score s : Scores)
			if(s.board.equals(board) && s.userID.equals(userID))
				return s;
		return null;
	}

	/** Social score of one user in one game (NestSocial). */
	public static class SocialScore
	{
		public int score;
		public int lastScore;
		public long time;
	}

	/** Key: game key + "/" + userID. */
	public static final LinkedHashMap<String, SocialScore> SocialScores = new LinkedHashMap<String, SocialScore>();

	/** Scores pushed by NestSocial.PushSocialScore / NestLeaderBoards.PushLeaderBoardScore, not sent yet. */
	public static final ArrayList<String[]> PendingSocialScores = new ArrayList<String[]>();
	public static final ArrayList<String[]> PendingLeaderBoardScores = new ArrayList<String[]>();
}
