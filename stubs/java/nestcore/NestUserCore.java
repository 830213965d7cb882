package nestcore;

import com.valdalin.nest.core.JTypes.EventType;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.NestUser (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server. The getters read
 * the signed-in user (null when nobody is signed in); requests answer through NestUser.Responsor.
 */
public class NestUserCore
{
	public static void Initialize()
	{
	}

	public static String UserID()
	{
		return Server.CurrentUserID;
	}

	public static String FirstName()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.firstName;
	}

	public static String LastName()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.lastName;
	}

	public static String BirthYear()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.birthYear;
	}

	public static String BirthMonth()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.birthMonth;
	}

	public static String BirthDay()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.birthDay;
	}

	public static String Gender()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.gender;
	}

	public static String PhoneNumber()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.phone;
	}

	public static String Email()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.email;
	}

	public static String GreetingMessage()
	{
		Server.Account a = Server.Current();
		return a == null ? null : a.greeting;
	}

	public static int MyStoryEmotionID()
	{
		return GetRecentMyStoryEmotionID(Server.CurrentUserID);
	}

	public static String MyStoryMessage()
	{
		return GetRecentMyStoryMessage(Server.CurrentUserID);
	}

	public static long MyStoryTime()
	{
		return GetRecentMyStoryTime(Server.CurrentUserID);
	}

	/** The emotion's image as a file. */
	public static String GetMyStoryEmotionPath( int index )
	{
		return Server.RawFile(com.valdalin.nest.core.JCustomFunction.GetMyStoryEmotionName(index));
	}

	public static float GetUserLatitude( String userID )
	{
		Server.Account a = Server.Find(userID);
		return a == null ? 0 : a.latitude;
	}

	public static float GetUserLongitude( String userID )
	{
		Server.Account a = Server.Find(userID);
		return a == null ? 0 : a.longitude;
	}

	public static int GetRecentMyStoryID( String userID )
	{
		Server.MyStory story = LatestStory(userID);
		return story == null ? 0 : story.index;
	}

	public static long GetRecentMyStoryTime( String userID )
	{
		Server.MyStory story = LatestStory(userID);
		return story == null ? 0 : story.time;
	}

	public static String GetRecentMyStoryMessage( String userID )
	{
		Server.MyStory story = LatestStory(userID);
		return story == null ? null : story.words;
	}

	public static int GetRecentMyStoryEmotionID( String userID )
	{
		Server.MyStory story = LatestStory(userID);
		return story == null ? 0 : story.emotionID;
	}

	/** That user's page in MainActivity. */
	public static void ShowUserView( String userID )
	{
		JNestManagerCore.ShowMain(1, new String[] { "show", "friendinfo", userID });
	}

	/** New followers and new board comments of the signed-in user. */
	public static long RequestToRenewUserNews()
	{
		long id = Events.NewHostRequest(EventType.ET_OnRenewUserNews);
		Server.Account a = Server.Current();
		if(a == null)
			Events.PostError("notloggedin", id);
		else
			Events.Post(EventType.ET_OnRenewUserNews, new String[] { Integer.toString(a.newFollowerCount), Integer.toString(a.newCommentCount) }, id);
		return id;
	}

	/** The user's avatar picture file, the default avatar's when the user has none. */
	public static long RequestToGetUserAvatarFilePath( String userID )
	{
		long id = Events.NewHostRequest(EventType.ET_OnReceivedUserAvatar);
		Server.Account a = Server.Find(userID);
		if(a == null)
			Events.PostError("noid", id);
		else
		{
			String path = Server.AvatarOf(a);
			Events.Post(EventType.ET_OnReceivedUserAvatar, new String[] { userID, path.length() != 0 ? path : DefaultAvatarPath() }, id);
		}
		return id;
	}

	public static String DefaultAvatarPath()
	{
		return Server.RawFile("nest_avatar_default");
	}

	public static long RequestToGetNewBoardCommentCount()
	{
		long id = Events.NewHostRequest(EventType.ET_OnNewBDComment);
		Server.Account a = Server.Current();
		if(a == null)
			Events.PostError("notloggedin", id);
		else
			Events.Post(EventType.ET_OnNewBDComment, new String[] { Integer.toString(a.newCommentCount) }, id);
		return id;
	}

	private static Server.MyStory LatestStory( String userID )
	{
		Server.Account a = Server.Find(userID);
		return a == null ? null : a.LatestStory();
	}
}
