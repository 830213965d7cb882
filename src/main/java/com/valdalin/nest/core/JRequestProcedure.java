package com.valdalin.nest.core;

/**
 * Static natives that start server requests. Each long return is a request ID, and JTypes defines
 * INVALID_REQUEST_ID as 0 for these. The environment setters and AnalyzeResult return nothing.
 */
public class JRequestProcedure {
	
	/*
	 * Environment
	 */
	public static native void SetLanguageCode(String languageCode);
	/**
	 * Takes the current connection state on each call.
	 */
	public static native void OnNetworkLoop(boolean isConnectionOK);
	/**
	 * Stores the device token. No request ID comes back.
	 */
	public static native void SetDeviceToken(String device);
	
	/*
	 *  Login and logout
	*/
	// 오토로그인
	public static native long AutoLogin();
	// 로그인
	public static native long Login(String adid, String key);
	// 로그아웃
	public static native long Logout(String adid);
	
	/*
	 *  회원가입
	*/
	// 아이디 중복여부를 체크
	public static native long CheckID(String adid);
	// 조인을 한다.
	public static native long Join(String adid, String pwd, String email, String firstName, String
			lastName, String birthYear, String birthMonth, String birthDay, String gender, String phone, byte[] imageData, int length, String myStory); 
	
	/*
	 *  회원정보 관리
	*/
	// 사용자 정보
	public static native long UserInfo(String adid);
	// 이메일 중복여부를 체크
	public static native long CheckEmail(String email);
	// 사용자의 프로필을 변경
	public static native long ChangeProfile(String email, String phone, String birthYear, String
			birthMonth, String birthDay, boolean isBoy, String firstName, String lastName);
	// 사용자의 전화번호를 변경
	public static native long ChangePhone(String phone);
	// 이메일 변경
	public static native long ChangeEmail(String email);
	// 사용자의 비밀번호를 변경
	public static native long ChangePassword(String oldPwd, String newPwd);
	// 지정한 사용자의 비밀번호를 변경
	public static native long ChangeUserPassword(String adid, String oldPwd, String newPwd);
	// 사용자의 성별 변경
	public static native long ChangeGender(String gender);
	// 사용자의 인사말을 변경
	public static native long ChangeGreeting(String greeting);
	// 사용자 마이스토리를 변경한다.
	public static native long MyStoryUpdate(String story, int type, int index);
	// 사용자의 아바타를 변경
	public static native long ChangeUserAvator(int avatarIndex);
	// 이미지를 업로드
	public static native long UploadImage(int pictureIndex, byte[] imageData, int length);
	// 사용자 검색
	public static native long SearchUser(String keyword, int startIndex, int readRange);
	
	/*
	 *  친구
	*/
	// 기기에 등록된 전화번호에서 친구를 찾아본다.
	public static native long FindPhoneFriend(String[] phoneNumber);
	// SNS사용자 아이디로 친구를 찾아본다.
	public static native long FindSNSFriend(int snsType, String[] friendID);
	// 친구를 추가한다.
	public static native long AddFriend(String adid);
	// 친구를 삭제한다.
	public static native long RemoveFriend(String adid);
	// 친구 리스트 가져오기
	public static native long GetFriendList(String adid);
	// 친구의 점수를 확인
	public static native long GetFriendScore(String adid, String gameKey);
	// 팔로워 리스트를 가져오나
	public static native long GetSimpleFollowerListOnly(String adid, int page, int
			count);
	// 친구 리스트를 가져오나
	public static native long GetSimpleFriendListOnly(String adid, int page, int count);
	/**
	 * Takes only the user ID, unlike the Simple list calls, which take a page number and a count
	 * per page.
	 */
	public static native long GetFriendListOnly(String adid);
	// 팔로워 여부를 확인
	public static native long CheckFollower(String adid);
	// 게임 친구를 가져온다.
	public static native long GetGameFriends(String adid, String gameID);
	/**
	 * Paged form of GetGameFriends. startIndex and readRange select the slice, the same pair used
	 * by SearchUser, GetRankings and MessageRead.
	 */
	public static native long GetGameFriendListN(String adid, String gameID, int startIndex, int readRange);
	
	/*
	 *  리더보드
	*/
	// 게임의 리더보드 정보를 가져온다.
	public static native long GetLeaderBoardList(String gameID);
	// 게임의 점수를 가져온다.
	public static native long GetScore(String adid, String gameID);
	// 랭킹을 가져온다.
	public static native long GetRankings(String gameID, int startIndex, int readRange);
	/**
	 * Paged the same way as GetRankings.
	 */
	public static native long GetCountryRankings(String gameID, int startIndex, int readRange);
	/**
	 * Takes no paging arguments. The request covers the whole list for the game.
	 */
	public static native long GetTodayRankings(String gameID);
	public static native long GetLastweekRankings(String gameID);
	
	/*
	 *  거리별 사용자 보기
	*/
	// 거리별 사용자 보기
	public static native long FindNearbyUser(int distance);
	
	/*
	 *  메시지
	*/
	// 메시지를 읽는다.
	public static native long MessageRead(String adid, int startIndex, int readRange);
	// 메시지를 보낸다.
	public static native long MessageSend(String adid, String receiverID, String message);
	// 메시지를 삭제한다.
	public static native long MessageDel(String adid, int index);
	
	/*
	 *  금일정보 및 추천
	*/
	// 금일정보를 조회
	public static native long TodayRead(String adid, int startIndex, int readRange);
	// 금일정보를 추가
	public static native long TodayWrite(String adid, int emotionID, String memo);
	// 금일정보를 삭제
	public static native long TodayDel(String adid, int index);
	// 금일정보를 변경
	public static native long TodayChg(String adid, int index, int emotionID);
	// 사용자 추천 받기
	public static native long RecommendeeList();
	// 레벨이 근사한 사용자(팔로우 없이) 추천
	public static native long RecomEquivalentLevelUser(int count);
	// 레벨이 높은 사용자 (팔로우 없이) 추천
	public static native long RecomHighLevelUser(int count);
	// 다른 성별 사용자 (팔로우 없이) 추천
	public static native long RecomOtherOppositeUser(int count);
	// 추천값을 변경한다.
	public static native long ChangeRecomValue(int rendomValue);
	/*
	 *  초대하기
	*/
	// 이메일 초대 메시지를 보낸다.
	public static native long SendInvitingEmail(String email, String title, String text);
	/*
	 *  게임 뉴스 조회
	*/
	// 게임 뉴스를 조회
	public static native long GetGameNews(String gameCode, int startIndex, int readRange);
	/*
	 *  게임조회
	*/
	// 게임조회 리스트
	public static native long GetGameList();
	/**
	 * Detail request for one game, keyed by game key rather than by index.
	 */
	public static native long GetGameInfoView(String gameKey);
	/*
	 *  게시판 조회
	*/
	// 게시판 조회
	public static native long GetBoardCategory();
	// 새로운 게시물
	public static native long GetNewCommentCount();
	/**
	 * Separate from GetNewCommentCount and takes no arguments.
	 */
	public static native long GetNewCommentConfirm();
	public static native long WriteBoard(String categoryIndex, String text);
	/**
	 * Same as WriteBoard with one extra string argument.
	 */
	public static native long WriteComment(String articleID, String categoryIndex, String text);
	/*
	 *  시스템 관련
	*/
	// 결과 분석
	public static native void AnalyzeResult();
	/*
	 *  광고 읽기
	*/
	// 광고를 읽는다.
	public static native long NestBanner(int marketType, int platformType);
	/*
	 *  Ecert연동
	*/
	// 패스워드 확인
	public static native long EcertPassword(String adid, String email);
	// 이메일 검증을 다시 요청
	public static native long EcertResend(String adid);
	// 회원탈퇴
	public static native long EcertSendQuit();
	/*
	 *  초대정보 가져오기
	*/
	// 초대
	public static native long InvitingInfo();
	// 아이디 존재 여부를 확인
	public static native long CheckExistID(String adid);
}
