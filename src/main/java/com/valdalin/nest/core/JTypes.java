/*
 * Collects shared constants and enums: sizes and limits, activity request codes, UI strings read
 * once at class initialization, and the platform, market, SNS, event, follow and entry-view kinds.
 * Several enums keep their ordinals in step with int constants in NestType.
 */
package com.valdalin.nest.core;

public class JTypes {
	
	public enum PlatformType { PT_Phone, PT_Tablet };

	/**
	 * 1024 × 1024 bytes.
	 */
	public static final int MEGA_BYTE = 1048576;
	public static final int MAX_MESSAGE_LETTERCOUNT = 140;
	/**
	 * The same -1 as NONE_STORE below, and no enum ordinal can be negative.
	 */
	public static final int INVALID_VALUE = -1;
	/**
	 * Has the long type of the IDs returned by the native request methods in JRequestProcedure,
	 * NestSocial and NestUser.
	 */
	public static final long INVALID_REQUEST_ID = 0;
	/**
	 * Three consecutive, distinct request codes.
	 */
	public static final int CAMERA_PIC_REQUEST = 8923;  
	public static final int GALLERY_PIC_REQUEST = 8924; 
	public static final int CROP_PIC_REQUEST = 8925;

	/**
	 * These are not compile-time constants, so they run once when JTypes is first initialized and
	 * stay fixed. An exception from JCustomFunction becomes ExceptionInInitializerError, and later
	 * uses of JTypes then fail with NoClassDefFoundError.
	 */
	public static final String NEST_NAME = JCustomFunction.JGetString("nest_string");
	public static final String MORE_STRING = JCustomFunction.JGetString("ui_more");
	public static final String NEST_VERSION = JCustomFunction.JGetNestVersion();
	public static final String OK_STRING = JCustomFunction.JGetString("ui_ok");
	public static final String YES_STRING = JCustomFunction.JGetString("ui_yes");
	public static final String NO_STRING = JCustomFunction.JGetString("ui_no");
	public static final String ALLFRIENDS_STRING = JCustomFunction.JGetString("ui_allfriends");
	
	/**
	 * -1 lies outside MarketType's ordinals 0 to 4 and below NestType's MT_ ints, which start at
	 * 1.
	 */
	public static final int NONE_STORE = -1; 
	public static final String NO_DEVICE_ID = "NO_DEVICE_ID";
	public static final String PLATFORM_NAME = "Android";
	
	/**
	 * Ordinals run MT_AppleStore 0, MT_GoogleStore 1 through MT_OzStore 4. These match NestType's
	 * int MT_ constants, which have no Apple entry.
	 */
	public enum MarketType { MT_AppleStore, MT_GoogleStore, MT_TStore, MT_OllehStore, MT_OzStore };
	
	/**
	 * SNS_None takes ordinal 0, so the networks start at 1.
	 */
	public enum SNSType { SNS_None, SNS_Facebook, SNS_Twitter, SNS_Me2Day }

	// 페이스북 인증을 위한 APP ID
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * ETCount follows every ET_ entry, so its ordinal equals their number. The CET_ entries after
	 * it have larger ordinals, so ordinal() < ETCount.ordinal() separates the two groups.
	 */
	public enum EventType {
		ET_OnLogin, ET_OnLogout, ET_OnJoin, ET_OnJoinCancel, ET_OnReceiveFriendList,
		ET_OnFollowerAdded, ET_OnFollowerRemoved, ET_OnAutoLogin, ET_OnJoinIDOK, ET_OnJoinDuplicatedID,
		ET_OnJoinInvalidLetterCount, ET_OnJoinInvalidLetters, ET_OnJoinEMailOK,
		ET_OnJoinDuplicatedEMail, ET_OnSScoreUpdate, ET_OnChangedScore, ET_OnUpdated,
		ET_OnUpdateCommitted, ET_OnLocationUpdated, ET_OnReceiveUserInfo, ET_OnReceiveAutoID,
		ET_OnChangeGreeting, ET_OnReceiveDeviceUserList, ET_OnSearchUser,ET_OnChangedAvatar,
		ET_OnDeletedPicture, ET_OnChangedName, ET_OnChangedEmail, ET_OnChangedPwd,
		ET_OnChangedPwdWrongOld, ET_OnChangedPwdSameOld, ET_OnChangedPhone, ET_OnChangedBirthdate,
		ET_OnChangedGender, ET_OnChangedProfile, ET_OnSNSFindFriend, ET_OnReceiveGameFriendList, 
		ET_OnReceiveGameList, ET_OnImageUploaded, ET_OnReceiveGameInfo,
		ET_OnReceiveGameInfoDetail, ET_OnReceiveGameInfoView, ET_OnReceivedAllNews,
		ET_OnReceivedGameNews, ET_OnReceivedSNSNews, ET_OnReceivedNewsDetail,
		ET_OnScoreUpdated, ET_OnReceivedGameLeaderBoards, ET_OnReceivedScore, ET_OnReceivedRankings,
		ET_OnReceivedFriendRankings, ET_OnReceivedAwardInfo, ET_OnUpdatedAwardInfo,
		ET_OnFoundPhoneFriend, ET_OnReceivedCountryRankings, ET_OnReceivedTodayRankings,
		ET_OnReceivedLastWeekRankings, ET_OnReceivedRegionRankings, ET_OnReceivedMapRankings,
		ET_OnUserCancelLoginConnectionRetry, ET_OnGameFriendListN, ET_OnFriendGetFriend, ET_OnFriendGetsFriend,
		ET_OnFriendGetsFollower, ET_OnFriendCheckFollower, ET_OnSendEcert, ET_OnUserAvators, ET_OnGameSSList,
		ET_OnMsgRead, ET_OnMsgSend, ET_OnMsgDel, ET_OnBDWrite, ET_OnBDWriteError,
		ET_OnBDCommentWrite, ET_OnNewBDComment, ET_OnConfirmNewBDComment, ET_OnBDCategory, ET_OnChangedMyStory, ET_OnLoginKey,
		ET_OnNestBanner, ET_OnEcertSendQuit, ET_OnFailedEmailVeri, ET_OnQuitUserID, ET_OnBlockUserID,
		ET_OnWrongResponseCode, ET_OnStartLoginProcess, ET_OnLoginUserInfo,
		ET_OnEndLoadingProcess, ET_OnClosed, ET_OnShow,
		ET_OnFunction, ET_OnPushAlertNotification, ET_OnTransferNXJ, ET_OnMoveCheck, ET_OnMoveConfirm, ET_OnSNSChgInfo, ET_OnEcertPwd, ET_OnEcertResend,
		ET_OnNotifiedNewFollowerCount, ET_OnNotifiedNewNewsCount, ET_OnRenewUserNews,
		ET_OnInvalidData, ET_OnUnderTheConstruction, ET_OnServerError, ET_OnReceivedUserAvatar,
		ET_OnLoginCancelled, ET_OnBeginAvatarFileManagement, ET_OnRemovedAvatarFile, ET_OnFinishedAvatarFileManagement, ET_OnExistID, ET_OnNotExistID, ET_OnInvalidExistID,
		ET_OnRecommendeeList, ET_OnRecomEquivalentLevel, ET_OnRecomHighLevel, ET_OnRecomOppositeGender, ET_OnChangeRecomValue,
		ET_OnFindNearUser, ET_OnSentInvitingEmail, ET_OnInvitingInfo,
		ET_OnTodayRead, ET_OnTodayWrite, ET_OnTodayDel, ET_OnTodayChg,
		ET_OnSentSocialScoreBatch, ET_OnSentLeaderBoardScoreBatch, ET_OnUpdatedSocialScore,
		ET_OnChangedLeaderBoardScore, ET_OnHaveToReConnect, ETCount,
		
		CET_OnFacebookLogin, CET_OnFacebookLogout, CET_OnUserImage
	};
	
	/**
	 * Ordinals 0 to 3 follow the same order as NestType.FollowerInfo's FT_ ints, and that class's
	 * FTCount of 4 equals values().length here.
	 */
	public enum FollowType { FT_None, FT_Friend, FT_FollowTo, FT_FollowFrom };

	public enum EntryViewOption { EVO_None, EVO_Normal, EVO_NXJWebView };
}
