/*
 * Native declarations only: the engine's library must be loaded before either call, or the call
 * throws UnsatisfiedLinkError.
 */
package com.callalin.mv;

/**
 * Hands push tokens and push messages to the game engine.
 */
public class C2dmMessenger
{
	public static native void nativeOnPushAlertNotification( String message );
	public static native void nativeSetDeviceToken( String token );
}
