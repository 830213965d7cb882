package nestcore;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.BannerInfo;
import com.valdalin.nest.data.FollowerInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Stands in for the Nest server's social side and account changes (see README): friend and
 * follower lists, user search, recommendations, nearby users, contacts and Facebook friends,
 * invitations, profile/e-mail/password/gender/greeting changes, photos and the avatar, banners,
 * e-mail verification and account deletion. Accounts are Server.Accounts; the mails the server
 * sends are kept in Mails, and opening one's link (OpenMailLink, what the user's browser does)
 * verifies the address or deletes the account.
 */
public class Social
{
	/**
	 * A mail the server sent: kind "verify" (address to verify), "quit" (deletion), "invite",
	 * "password" (the forgotten password of userID).
	 */
	public static class Mail
	{
		public String kind;
		public String to;
		public String userID;
		public String text;
	}

	public static final ArrayList<Mail> Mails = new ArrayList<Mail>();
	/** Banners of the Nest service; put here by a test's seeding call (AddBanner). */
	public static final ArrayList<BannerInfo> Banners = new ArrayList<BannerInfo>();
	/** Accounts that were deleted (secession) and accounts the operator blocked. */
	public static final HashSet<String> Quit = new HashSet<String>();
	/** The deleted accounts, kept only to answer the user info of what they sent before. */
	public static final java.util.HashMap<String, Server.Account> QuitAccounts = new java.util.HashMap<String, Server.Account>();
	public static final HashSet<String> Blocked = new HashSet<String>();
	/** Facebook user of each Nest account that signed in to Facebook from the app. */
	public static final java.util.HashMap<String, String> FacebookIDs = new java.util.HashMap<String, String>();

	// What the client last fetched.
	private static BannerInfo[] _banners = new BannerInfo[0];

	public static void AddBanner(String imageName, String linkUrl, int weight)
	{
		BannerInfo b = new BannerInfo();
		b.imageUrl = JCustomFunction.BASE_URL + "/banner/" + imageName;
		b.linkUrl = linkUrl;
		b.weight = weight;
		Banners.add(b);
	}

	/** Answers a request about a deleted or blocked user; true when it did. */
	public static boolean PostGone(String userID, long id)
	{
		if(Quit.contains(userID))
			Events.Post(EventType.ET_OnQuitUserID, new String[] { userID }, id);
		else if(Blocked.contains(userID))
			Events.Post(EventType.ET_OnBlockUserID, new String[] { userID }, id);
		else
			return false;
		return true;
	}

	// -------------------------------------------------------------------------------
	// Friends and followers

	public static int GetFriendCount(String userID)
	{
		return Server.FriendsOf(userID).size();
	}

	public static FollowerInfo GetFriendInfoFromIndex(String userID, int index)
	{
		ArrayList<String> friends = Server.FriendsOf(userID);
		if(index < 0 || index >= friends.size())
			return null;
		FollowerInfo info = new FollowerInfo();
		info.userID = friends.get(index);
		return info;
	}

	/** [0] = adid, then everyone adid follows. */
	public static long GetFriendListOnly(String adid)
	{
		long id = Events.NewRequest();
		ArrayList<String> p = Server.FriendsOf(adid);
		p.add(0, adid);
		Events.Post(EventType.ET_OnFriendGetFriend, p.toArray(new String[p.size()]), id);
		return id;
	}

	/** [0] = adid, then one page (1 = the first) of the users adid follows. */
	public static long GetSimpleFriendListOnly(String adid, int page, int count)
	{
		return PostPage(EventType.ET_OnFriendGetsFriend, adid, Server.FriendsOf(adid), page, count);
	}

	/** [0] = adid, then one page (1 = the first) of adid's followers. */
	public static long GetSimpleFollowerListOnly(String adid, int page, int count)
	{
		return PostPage(EventType.ET_OnFriendGetsFollower, adid, Server.FollowersOf(adid), page, count);
	}

	private static long PostPage(EventType type, String adid, ArrayList<String> ids, int page, int count)
	{
		long id = Events.NewRequest();
		if(PostGone(adid, id))
			return id;
		ArrayList<String> p = Page(ids, page, count);
		p.add(0, adid);
		Events.Post(type, p.toArray(new String[p.size()]), id);
		return id;
	}

	/** Page page (1 = the first, 0 taken as 1) of count ids. */
	private static ArrayList<String> Page(ArrayList<String> ids, int page, int count)
	{
		return new ArrayList<String>(Games.Page(ids, Math.max(page - 1, 0) * count + 1, count));
	}

	// -------------------------------------------------------------------------------
	// Finding users

	/** Users other than the signed-in one whose ID contains keyword; page 1 = the first. */
	public static long SearchUser(String keyword, int page, int count)
	{
		ArrayList<String> ids = new ArrayList<String>();
		for(Server.Account a : Others())
			if(a.userID.toLowerCase().contains(keyword.toLowerCase()))
				ids.add(a.userID);
		long id = Events.NewRequest();
		ArrayList<String> p = Page(ids, page, count);
		Events.Post(EventType.ET_OnSearchUser, p.toArray(new String[p.size()]), id);
		return id;
	}

	/** Users whose phone is one of the numbers (compared by digits). */
	public static long FindPhoneFriend(String[] numbers)
	{
		HashSet<String> wanted = new HashSet<String>();
		for(String number : numbers)
			wanted.add(number.replaceAll("[^0-9]", ""));
		ArrayList<String> ids = new ArrayList<String>();
		for(Server.Account a : Others())
			if(a.phone.length() != 0 && wanted.contains(a.phone.replaceAll("[^0-9]", "")))
				ids.add(a.userID);
		return PostIDs(EventType.ET_OnFoundPhoneFriend, ids);
	}

	/** Users who signed in to the SNS (Facebook) from the app with one of the SNS IDs. */
	public static long FindSNSFriend(int snsType, String[] snsIDs)
	{
		HashSet<String> wanted = new HashSet<String>();
		Collections.addAll(wanted, snsIDs);
		ArrayList<String> ids = new ArrayList<String>();
		for(Server.Account a : Others())
			if(wanted.contains(FacebookIDs.get(a.userID)))
				ids.add(a.userID);
		return PostIDs(EventType.ET_OnSNSFindFriend, ids);
	}

	/** The signed-in user signed in to Facebook from the app (CET_OnFacebookLogin). */
	public static void LinkFacebook()
	{
		String fbID = com.facebook.android.Facebook.DeviceUserID();
		if(Server.CurrentUserID != null && fbID != null)
			FacebookIDs.put(Server.CurrentUserID, fbID);
	}

	/** Users within distance km of the device, nearest first. */
	public static long FindNearbyUser(int distance)
	{
		final float lat = Server.Latitude;
		final float lon = Server.Longitude;
		ArrayList<Server.Account> near = new ArrayList<Server.Account>();
		if(lat != 0 || lon != 0)
			for(Server.Account a : Others())
				if((a.latitude != 0 || a.longitude != 0) && Km(lat, lon, a) <= distance)
					near.add(a);
		Collections.sort(near, new Comparator<Server.Account>()
		{
			public int compare(Server.Account a, Server.Account b)
			{
				return Double.compare(Km(lat, lon, a), Km(lat, lon, b));
			}
		});
		ArrayList<String> ids = new ArrayList<String>();
		for(Server.Account a : near)
			ids.add(a.userID);
		return PostIDs(EventType.ET_OnFindNearUser, ids);
	}

	private static double Km(float lat, float lon, Server.Account a)
	{
		double dLat = Math.toRadians(a.latitude - lat);
		double dLon = Math.toRadians(a.longitude - lon);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/**
	 * Players of this game not followed yet, by level: a level is a player's social score in this
	 * game in hundreds. kind 0 the same level, 1 a higher one (highest first), 2 the opposite gender.
	 */
	private static long Recommend(EventType type, final int kind, int count)
	{
		Server.Account me = Server.Current();
		final int myLevel = Level(Server.CurrentUserID);
		ArrayList<Server.Account> found = new ArrayList<Server.Account>();
		for(Server.Account a : Others())
		{
			if(me == null || me.following.containsKey(a.userID) || !a.games.contains(Server.GameCode))
				continue;
			if(kind == 0 ? Level(a.userID) == myLevel
					: kind == 1 ? Level(a.userID) > myLevel
					: !me.gender.equals("-1") && !a.gender.equals("-1") && !a.gender.equals(me.gender))
				found.add(a);
		}
		if(kind == 1)
			Collections.sort(found, new Comparator<Server.Account>()
			{
				public int compare(Server.Account a, Server.Account b)
				{
					return Level(b.userID) - Level(a.userID);
				}
			});
		ArrayList<String> ids = new ArrayList<String>();
		for(int i = 0; i < found.size() && i < count; i++)
			ids.add(found.get(i).userID);
		return PostIDs(type, ids);
	}

	public static long RecomEquivalentLevelUser(int count)
	{
		return Recommend(EventType.ET_OnRecomEquivalentLevel, 0, count);
	}

	public static long RecomHighLevelUser(int count)
	{
		return Recommend(EventType.ET_OnRecomHighLevel, 1, count);
	}

	public static long RecomOtherOppositeUser(int count)
	{
		return Recommend(EventType.ET_OnRecomOppositeGender, 2, count);
	}

	private static int Level(String userID)
	{
		Server.SocialScore s = Server.SocialScores.get(Server.GameKey + "/" + userID);
		return s == null ? 0 : s.score / 100;
	}

	/** Accounts other than the signed-in one. */
	private static ArrayList<Server.Account> Others()
	{
		ArrayList<Server.Account> list = new ArrayList<Server.Account>();
		for(Server.Account a : Server.Accounts.values())
			if(!a.userID.equals(Server.CurrentUserID))
				list.add(a);
		return list;
	}

	private static long PostIDs(EventType type, ArrayList<String> ids)
	{
		long id = Events.NewRequest();
		Events.Post(type, ids.toArray(new String[ids.size()]), id);
		return id;
	}

	// -------------------------------------------------------------------------------
	// Invitations

	/** [0] = the link that makes the receiver a friend of the signed-in user in this game. */
	public static long InvitingInfo()
	{
		long id = Events.NewRequest();
		if(Server.CurrentUserID == null)
			Events.PostError("notloggedin", id);
		else
			Events.Post(EventType.ET_OnInvitingInfo, new String[] { JCustomFunction.BASE_URL.replaceFirst("^http://", "")
					+ "/invite?from=" + Server.CurrentUserID + "&game=" + Server.GameCode }, id);
		return id;
	}

	/** As the invite form calls it: (sender, receiver, address). */
	public static long SendInvitingEmail(String sender, String receiver, String address)
	{
		long id = Events.NewRequest();
		if(Server.CurrentUserID == null || address.indexOf('@') < 1 || address.indexOf('.') < 0)
		{
			Events.PostError("email", id);
			return id;
		}
		SendMail("invite", address, Server.CurrentUserID, receiver + ", " + sender + " invites you: " + JCustomFunction.BASE_URL
				+ "/invite?from=" + Server.CurrentUserID + "&game=" + Server.GameCode);
		Events.Post(EventType.ET_OnSentInvitingEmail, null, id);
		return id;
	}

	static Mail SendMail(String kind, String to, String userID, String text)
	{
		Mail m = new Mail();
		m.kind = kind;
		m.to = to;
		m.userID = userID;
		m.text = text;
		Mails.add(m);
		return m;
	}

	/** The latest mail of kind sent to address, null when none. */
	public static Mail LastMail(String kind, String to)
	{
		for(int i = Mails.size() - 1; i >= 0; i--)
			if(Mails.get(i).kind.equals(kind) && Mails.get(i).to.equalsIgnoreCase(to))
				return Mails.get(i);
		return null;
	}

	// -------------------------------------------------------------------------------
	// Account changes of the signed-in user

	/**
	 * As the edit screen calls it: (email, phone, year, month, day, isBoy, first, last). A new
	 * e-mail address is taken once its verification link is opened.
	 */
	public static long ChangeProfile(String email, String phone, String year, String month, String day, boolean isBoy, String firstName, String lastName)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null)
		{
			Events.PostError("notloggedin", id);
			return id;
		}
		a.firstName = firstName;
		a.lastName = lastName;
		a.birthYear = year;
		a.birthMonth = month;
		a.birthDay = day;
		a.gender = isBoy ? "0" : "1";
		a.phone = phone;
		if(!email.equalsIgnoreCase(a.email))
			SendMail("verify", email, a.userID, "Verify " + email);
		Events.Post(EventType.ET_OnChangedProfile, null, id);
		Events.Post(EventType.ET_OnReceiveUserInfo, new String[] { a.userID }, id);
		return id;
	}

	public static long ChangePhone(String phone)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null)
			Events.PostError("notloggedin", id);
		else
		{
			a.phone = phone;
			Events.Post(EventType.ET_OnChangedPhone, new String[] { phone }, id);
		}
		return id;
	}

	/** The address changes at once, unverified; a verification mail goes to it. */
	public static long ChangeEmail(String email)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null || email.indexOf('@') < 1 || email.indexOf('.') < 0)
		{
			Events.PostError("email", id);
			return id;
		}
		a.email = email;
		a.emailVerified = false;
		SendMail("verify", email, a.userID, "Verify " + email);
		Events.Post(EventType.ET_OnChangedEmail, new String[] { email }, id);
		return id;
	}

	/** A new verification mail for the current address. */
	public static long EcertResend(String adid)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Find(adid);
		if(a == null || a.email.length() == 0 || a.emailVerified)
			Events.PostError("email", id);
		else
		{
			SendMail("verify", a.email, a.userID, "Verify " + a.email);
			Events.Post(EventType.ET_OnEcertResend, null, id);
		}
		return id;
	}

	/** Deletion asks for a confirmation mail to the verified address. */
	public static long EcertSendQuit()
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null || !a.emailVerified)
			Events.Post(EventType.ET_OnFailedEmailVeri, null, id);
		else
		{
			SendMail("quit", a.email, a.userID, "Delete " + a.userID);
			Events.Post(EventType.ET_OnEcertSendQuit, null, id);
		}
		return id;
	}

	/** The user opened the link of a mail: the address is verified (and taken), or the account goes. */
	public static void OpenMailLink(Mail m)
	{
		Server.Account a = Server.Find(m.userID);
		if(a == null)
			return;
		if(m.kind.equals("verify"))
		{
			a.email = m.to;
			a.emailVerified = true;
		}
		else if(m.kind.equals("quit"))
		{
			Server.Accounts.remove(a.userID);
			for(Server.Account other : Server.Accounts.values())
				other.following.remove(a.userID);
			Quit.add(a.userID);
			QuitAccounts.put(a.userID, a);
		}
	}

	/** Without a password yet the old one is not asked. */
	public static long ChangePassword(String oldPwd, String newPwd)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null || newPwd.length() < Server.MIN_PWD_LENGTH || newPwd.length() > Server.MAX_PWD_LENGTH)
			Events.PostError("password", id);
		else if(a.password.length() != 0 && !a.password.equals(oldPwd))
			Events.Post(EventType.ET_OnChangedPwdWrongOld, null, id);
		else if(a.password.equals(newPwd))
			Events.Post(EventType.ET_OnChangedPwdSameOld, null, id);
		else
		{
			a.password = newPwd;
			Events.Post(EventType.ET_OnChangedPwd, null, id);
		}
		return id;
	}

	/** "0" boy, "1" girl. */
	public static long ChangeGender(String gender)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null || !(gender.equals("0") || gender.equals("1")))
			Events.PostError("gender", id);
		else
		{
			a.gender = gender;
			Events.Post(EventType.ET_OnChangedGender, new String[] { gender }, id);
		}
		return id;
	}

	public static long ChangeGreeting(String greeting)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null)
			Events.PostError("notloggedin", id);
		else
		{
			a.greeting = greeting.length() > Server.MAX_GREETING_LENGTH ? greeting.substring(0, Server.MAX_GREETING_LENGTH) : greeting;
			Events.Post(EventType.ET_OnChangeGreeting, new String[] { a.greeting }, id);
		}
		return id;
	}

	/** The picture of slot 1 to 4, kept as a file of the core ([0] = the slot). */
	public static long UploadImage(int slot, byte[] data, int length)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null || slot < 1 || slot > 4 || data == null)
		{
			Events.PostError("picture", id);
			return id;
		}
		File dir = new File(JCustomFunction.GetLocalDir(), "picture");
		dir.mkdirs();
		File file = new File(dir, a.userID + "_" + slot + "_" + System.nanoTime() + ".png");
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			out.write(data, 0, Math.min(length, data.length));
			out.close();
		}
		catch(IOException e)
		{
			Events.PostError("picture", id);
			return id;
		}
		a.pictures[slot] = file.getPath();
		Events.Post(EventType.ET_OnImageUploaded, new String[] { Integer.toString(slot) }, id);
		return id;
	}

	/** A filled slot becomes the avatar. */
	public static long ChangeUserAvator(int slot)
	{
		long id = Events.NewRequest();
		Server.Account a = Server.Current();
		if(a == null || slot < 1 || slot > 4 || a.pictures[slot] == null)
			Events.PostError("avatar", id);
		else
		{
			a.avatarIndex = slot;
			Events.Post(EventType.ET_OnChangedAvatar, new String[] { a.userID }, id);
		}
		return id;
	}

	// -------------------------------------------------------------------------------
	// Banners

	/** The banners of the Nest service (the same for every market and platform). */
	public static long NestBanner(int marketType, int platformType)
	{
		long id = Events.NewRequest();
		_banners = Banners.toArray(new BannerInfo[Banners.size()]);
		Events.Post(EventType.ET_OnNestBanner, new String[] { Integer.toString(_banners.length) }, id);
		return id;
	}

	public static int GetBannerInfoCount()
	{
		return _banners.length;
	}

	public static boolean FillBannerInfo(int index, BannerInfo info)
	{
		if(index < 0 || index >= _banners.length || info == null)
			return false;
		info.imageUrl = _banners[index].imageUrl;
		info.linkUrl = _banners[index].linkUrl;
		info.weight = _banners[index].weight;
		return true;
	}
}
