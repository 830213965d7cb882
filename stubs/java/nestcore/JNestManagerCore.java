/*
 * Drives the session and UI flow. Login shows the entry UI, marks avatar trimming due and posts
 * the device user. ShowMain falls back to Login when nobody is signed in, and sign-ins go through
 * Server.SignIn. Avatar trimming is a synchronized state machine run by the timer tick. The first
 * due tick sorts the avatar directory oldest first and queues the files beyond AvatarFileLimit:
 * with 23 files and a limit of 20, it queues the 3 oldest. Each later tick deletes one file and
 * reports a running count.
 */
package nestcore;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EntryViewOption;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.main.MainUIController;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stands in for the Nest native core behind com.valdalin.nest.JNestManager (see README): libNest
 * (stubs/native/nest.c) forwards each of its natives here; state lives in Server.
 */
public class JNestManagerCore
{
	/** An event the Java side raises: the core hands it on like its own (UI and responsors). */
	public static void OnEvent( int eventType )
	{
		if(eventType == EventType.CET_OnFacebookLogin.ordinal())
			Social.LinkFacebook();
		// The picture the host took becomes the signed-in user's avatar.
		if(eventType == EventType.CET_OnUserImage.ordinal() && Server.Current() != null && JCustomFunction.GetUserImage() != null)
		{
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			JCustomFunction.GetUserImage().compress(Bitmap.CompressFormat.PNG, 100, png);
			int slot = Math.max(1, Server.Current().avatarIndex);
			Social.UploadImage(slot, png.toByteArray(), png.size());
			Social.ChangeUserAvator(slot);
		}
		Events.Post(EventType.values()[eventType], null, 0);
	}

	/** The web login/join of the FMate build: params "id gamekey certkey ". */
	public static void OnEventS( int eventType, String params, long requestID )
	{
		String userID = params.trim().split(" ")[0];
		Server.Account a = Server.Find(userID);
		if(a == null)
			a = Server.MakeAccount(userID, null, null);
		if(eventType == EventType.ET_OnJoin.ordinal())
		{
			Server.AuthUserID = userID;
			Events.Post(EventType.ET_OnJoin, new String[] { userID, a.NickName(), a.email }, requestID);
		}
		else
			Server.SignIn(a, requestID);
	}

	/** The avatar files the core keeps on the device (<local dir>/avatar): at most AvatarFileLimit. */
	public static int AvatarFileLimit = 20;
	private static boolean _avatarCheckDue = false;
	private static boolean _avatarStopped = false;
	private static ArrayList<File> _avatarRemoving = null;
	private static int _avatarRemoved = 0;

	public static File AvatarDir()
	{
		return new File(JCustomFunction.GetLocalDir(), "avatar");
	}

	/** Timer tick (every 500 ms): after Login, trims the avatar files, the oldest first, one a tick. */
	public static synchronized void CheckAvatarFileManagementEvent()
	{
		if(_avatarRemoving == null)
		{
			File[] files = _avatarCheckDue && !_avatarStopped ? AvatarDir().listFiles() : null;
			_avatarCheckDue = false;
			if(files == null || files.length <= AvatarFileLimit)
				return;
			Arrays.sort(files, new Comparator<File>()
			{
				public int compare(File a, File b)
				{
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			_avatarRemoving = new ArrayList<File>(Arrays.asList(files).subList(0, files.length - AvatarFileLimit));
			_avatarRemoved = 0;
			Events.Post(EventType.ET_OnBeginAvatarFileManagement, null, 0);
			return;
		}
		if(!_avatarStopped && !_avatarRemoving.isEmpty() && _avatarRemoving.remove(0).delete())
			Events.Post(EventType.ET_OnRemovedAvatarFile, new String[] { Integer.toString(++_avatarRemoved) }, 0);
		if(_avatarStopped || _avatarRemoving.isEmpty())
		{
			_avatarRemoving = null;
			Events.Post(EventType.ET_OnFinishedAvatarFileManagement, null, 0);
		}
	}

	/** The user stopped the trimming: no more files go this run. */
	public static synchronized void StopAvatarFileManagement()
	{
		_avatarStopped = true;
	}

	/** Shows the entry UI, then tells it the account last signed in on this device. */
	public static void Login()
	{
		AndroidUIController.ShowEntryUI(EntryViewOption.EVO_Normal.ordinal());
		_avatarCheckDue = true;
		Server.Account device = Server.Find(Server.DeviceUserID);
		String[] users = device == null ? new String[0]
				: new String[] { device.userID, device.password.length() != 0 ? "true" : "false" };
		Events.Post(EventType.ET_OnReceiveDeviceUserList, users, Events.NewRequest());
	}

	/** Signs in with the account the last Join made. */
	public static void LoginUsingAuthInfo()
	{
		Server.Account a = Server.Find(Server.AuthUserID);
		if(a != null)
			Server.SignIn(a, Events.NewRequest());
	}

	public static boolean ForcedLogin()
	{
		return Server.ForcedLogin;
	}

	/** Opens MainActivity on the home tab (the entry UI first when nobody is signed in), or closes it. */
	public static void ShowMainDlg( boolean isShow )
	{
		if(isShow)
			ShowMain(0, null);
		else
		{
			MainUIController.Hide();
			Events.Post(EventType.ET_OnClosed, null, 0);
		}
	}

	/** MainActivity on a tab, params as MainActivity reads them ([1] screen, [2] user ID). */
	static void ShowMain( int tabIndex, String[] params )
	{
		if(Server.Current() == null)
		{
			Login();
			return;
		}
		MainUIController.Show(tabIndex, params);
		Events.Post(EventType.ET_OnShow, null, 0);
	}

	public static String GetFunctionString()
	{
		return Server.FunctionString;
	}

	/** The friend-action button: the host gets the user ID (Responsor.OnFriendActionButton). */
	public static void OnFunction( String userID )
	{
		Events.Post(EventType.ET_OnFunction, new String[] { userID }, 0);
	}

	public static boolean IsSocialScoring()
	{
		return Server.SocialScoring;
	}

	public static void NotifyNewFollowerInfo()
	{
		Events.Post(EventType.ET_OnNotifiedNewFollowerCount, null, 0);
	}

	/** The follower list is being shown: its new followers are seen. */
	public static void UpdateNewFollowerInfo()
	{
		Server.Account a = Server.Current();
		if(a != null)
			a.newFollowerCount = 0;
		Events.Post(EventType.ET_OnNotifiedNewFollowerCount, null, 0);
	}
}
