/*
 * Declares the Java side of a native social module. One Responsor is stored on the Java side, and
 * native methods push and send scores, request friend, game-friend and recommendee lists, open
 * views and fill NestType holders. The RequestTo methods return a long. The Responsor callbacks
 * come in On/Error pairs that take a long requestID, except OnAddedFriend and OnRemovedFriend,
 * which take a user ID.
 */
package com.valdalin.nest;

public class NestSocial {
	
	public interface Responsor {
		public void OnSentSocialScores(long requestID);
		public void ErrorSentSocialScores(long requestID);
		public void OnReceivedFriendList(long requestID, String jsonFriendList, String jsonGameFriendList);
		public void ErrorReceivedFriendList(long requestID);
		public void OnRenewedSocialScore(long requestID);
		public void ErrorRenewedSocialScore(long requestID);
		public void OnReceivedGameFriendList(long requestID, String jsonGameFriendList);
		public void ErrorReceivedGameFriendList(long requestID);
		public void OnReceivedRecommendeeIDList(long requestID, String recommendeeIDList);
		public void ErrorReceivedRecommendeeIDList(long requestID);
		public void OnAddedFriend(String userID);
		public void OnRemovedFriend(String userID);
	}
	
	private Responsor _responsor;
	
	/**
	 * Replaces any earlier Responsor, and null is stored as given, so GetResponsor then returns
	 * null.
	 */
	public void SetResponsor(Responsor responsor) { _responsor = responsor; }
	public Responsor GetResponsor() { return _responsor; }
	
	/*
	** C++ class methods declaration
	*/
	
	public native void Initialize();
	public native void PushSocialScore(String gameLogicID, String userID, int score);
	public native int GetFollowType(String targetUserID);
	public native long RequestToSendSocialScores();
    public native String GetRecommenderID();
    public native void ShowFriendView();
    public native void ShowFollowerView();
    public native void ShowPostingMessageView(String userID, int option, int messageType);
    public native long RequestToRenewSocialScore();
    public native long RequestToGetFriendList(String gameKey, boolean getGameFriends);
    public native long RequestToGetGameFriendList(String gameKey);
    public native long RequestToGetRecommendeeIDList(String informationKey);
    
    /**
     * The caller allocates the NestType holder and passes it in, and these two answer with a
     * boolean instead of returning an object.
     */
    public native boolean FillSocialScore(String gameKey, NestType.SocialScore socialScore);
    public native boolean FillFollowerInfo(String userID, NestType.FollowerInfo followerInfo);
}
