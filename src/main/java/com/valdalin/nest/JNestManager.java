/*
 * Declarations only: each method is implemented in the native library, which must be loaded before
 * any call, or the call throws UnsatisfiedLinkError. Strings and the long request id cross as Java
 * strings and a 64-bit value.
 */
package com.valdalin.nest;

/**
 * Calls from the Java side into the Nest native core (libNest).
 */
public class JNestManager
{
	public static native void OnEvent(int eventType);
	public static native void OnEventS(int eventType, String params, long requestID);
	public static native void CheckAvatarFileManagementEvent();
	public static native void StopAvatarFileManagement();
	public static native void Login();
	public static native void LoginUsingAuthInfo();
	public static native boolean ForcedLogin();
	public static native void ShowMainDlg(boolean isShow);
	public static native String GetFunctionString();
	public static native void OnFunction(String userID);
	public static native boolean IsSocialScoring();
	public static native void NotifyNewFollowerInfo();
	public static native void UpdateNewFollowerInfo();
}
