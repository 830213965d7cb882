package com.valdalin.nest.data;

/**
 * Extra profile data. Gender and birth parts are strings, and FriendInfoLayout compares gender to
 * "1", so gender must be non-null there.
 */
public class UserInfoDetail
{
	public String gender;	// gender
	public String birthDay;	// day of birth
	public String birthMonth;	// month of birth
	public String birthYear;	// year of birth
	public int point;	// point
	public int newCommentCount;	// new comment count
	public String greeting;	// greeting
	public int friendCount;	// friend count
	public int followerCount;	// follower count
	public String address;	// address
	public String[] gameCodeContainer;
	public String email;	// email
	public int newMsgCount;	// new message count
	public int newFollowerCount;	// new follower count
}
