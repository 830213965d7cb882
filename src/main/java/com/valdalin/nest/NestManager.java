/*
 * Public facade for the Nest SDK: one shared instance holds the settings, device info, social,
 * user and leaderboard objects, plus the Responsor for account and view events. The full
 * Initialize prepares the Android side through JNest, stores the responsor, and runs native
 * initialization with the game's parameters. It then initializes the user, social and leaderboard
 * parts in that order.
 */
package com.valdalin.nest;

import android.app.Activity;

public class NestManager {

	private static NestManager _instance = null;
	private Responsor _responsor;

	private Setting _setting = new Setting();
	private DeviceInfo _deviceInfo = new DeviceInfo();
	private NestSocial _social = new NestSocial();
	private NestUser _user = new NestUser();
	private NestLeaderBoards _leaderboards = new NestLeaderBoards();

	/**
	 * Created lazily on the first call and kept for the process.
	 */
	public static NestManager SharedInstance() {
		if (_instance == null)
			_instance = new NestManager();
		return _instance;
	}

	public void Initialize(Activity activity) {
		JNest.SharedInstance().Initialize(activity);
	}

	public void Initialize(Activity activity, boolean isLandscape, Responsor responsor, String gameCode, String gameKey,
			String titleFriendActionButton, boolean useSocialScoring, boolean forcedLogin, int marketType) {
		// Goes through JNest first, whose class loading brings in the Nest library before the
		// native NestInitialize call below.
		Initialize(activity);
		SetResponsor(responsor);
		// The argument order differs from the parameter list: titleFriendActionButton is passed as
		// openCommandMessage, and useSocialScoring and forcedLogin become canScoringAfterJoin and
		// isForcingLogin.
		NestInitialize(isLandscape, titleFriendActionButton, gameCode, gameKey, useSocialScoring, forcedLogin,
				marketType);
		_user.Initialize();
		_social.Initialize();
		_leaderboards.Initialize();
	}
	
	public void CheckLocationAgreement() {
		JNest.SharedInstance().LocationAgreementMsgBox();
	}

	public NestSocial GetSocial() {
		return _social;
	}

	public NestUser GetUser() {
		return _user;
	}

	public NestLeaderBoards GetLeaderBoards() {
		return _leaderboards;
	}

	public Setting GetSetting() {
		return _setting;
	}

	public DeviceInfo GetDeviceInfo() {
		return _deviceInfo;
	}

	public void SetResponsor(Responsor responsor) {
		_responsor = responsor;
	}

	public Responsor GetResponsor() {
		return _responsor;
	}

	public native void NestInitialize(boolean useLandscape, String openCommandMessage, String gameCode, String gameKey,
			boolean canScoringAfterJoin, boolean isForcingLogin, int marketType);
	public native void Pause();
	public native void Resume();

	public native void Login();


	public native void ShowMainView();
	public native void HideMainView();
	public native boolean IsShowMainView();



	/**
	 * An inner, non-static class: each instance belongs to this manager, so DeviceInfo and Setting
	 * are reached through GetDeviceInfo and GetSetting.
	 */
	public class DeviceInfo {
		public native String CountryCode();
		public native String LanguageCode();

		public native float Latitude();
		public native float Longitude();
	}

	public class Setting {
		public native void ChangeConnectionSetting(int connectionType, int maxChunkSize, int socketTimeout);
		public native void SetServerType(String serverType);
	}

	public interface Responsor {
		void OnLogin(String userId, String nickname, boolean bFirsted);
		void OnLoginCancelled();
		void OnJoin(String userId, String nickname, String email);
		void OnLogout(String userId);
		void OnShow();
		void OnClosed();
		void OnServerChecking();
		void OnServerError();
		void OnAvatarChanged();
		void OnReceivedInvalidData();
		void OnUserCancelLoginConnectionRetry();
		void OnFriendActionButton( String actionData );
	}
}
