/*
 * Declares the Java side of a native user module. It has getters for the current user's profile
 * and story, per-user lookups by user ID, a view launcher, and three requests that return a long
 * for news, avatar path and new board comment count. Each of those three has an On and an Error
 * callback in Responsor taking the long requestID. Only one Responsor is held at a time.
 */
package com.valdalin.nest;

public class NestUser {
	public interface Responsor {
		
		public void OnReceivedUserAvatarFilePath(long requestID, String userID, String filePath);
		public void OnRenewedUserNews(long requestID, int users, int news);
		public void OnReceivedNewBoardCommentCount(long requestID, int count);
		
		public void ErrorReceivedUserAvatarFilePath(long requestID);
		public void ErrorRenewedUserNews(long requestID);
		public void ErrorReceivedNewBoardCommentCount(long requestID);
	}
	
	private Responsor _responsor;
	
	/**
	 * Overwrites the single stored Responsor, so passing null clears it.
	 */
	public void SetResponsor(Responsor responsor) { _responsor = responsor; }
	public Responsor GetResponsor() { return _responsor; }
	
	/**
	 * Package-private, and no method here takes or returns it: latitude and longitude come back as
	 * separate floats per user ID.
	 */
	static class UserLocation {
		public float latitude;
		public float longitude;
	}
	
	/*
	** C++ class methods declaration
	*/
	
	public native void Initialize();
	public native String UserID();
	public native String FirstName();
	public native String LastName();
	public native String BirthYear();
	public native String BirthMonth();
	public native String BirthDay();
	public native String Gender();
	public native String PhoneNumber();
    public native String Email(); 
    public native String GreetingMessage();
    public native int MyStoryEmotionID();
    public native String MyStoryMessage();
    public native long MyStoryTime();
    
    public native String GetMyStoryEmotionPath(int index);
    public native float GetUserLatitude(String userID);
    public native float GetUserLongitude(String userID);
    public native int GetRecentMyStoryID(String userID);
    public native long GetRecentMyStoryTime(String userID);
    public native String GetRecentMyStoryMessage(String userID);
    public native int GetRecentMyStoryEmotionID(String userID);
    
    public native void ShowUserView(String userID);
    public native long RequestToRenewUserNews();
    public native long RequestToGetUserAvatarFilePath(String userID);
    public native String DefaultAvatarPath();
    public native long RequestToGetNewBoardCommentCount();
}
