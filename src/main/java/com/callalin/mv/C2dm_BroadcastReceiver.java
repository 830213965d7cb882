/*
 * Both calls need RTSUtility._superActivity set, and they return before the push service answers,
 * since GCMRegistrar registers and unregisters in the background.
 */
package com.callalin.mv;

import com.google.android.gcm.GCMRegistrar;
import com.renmelor.library.RTSUtility;

/**
 * Turns push on and off from the settings menu: on registers with the push service again, off
 * unregisters, which hands "0" to the engine as the token.
 */
public class C2dm_BroadcastReceiver
{
	static void OnPush()
	{
		GCMRegistrar.register( RTSUtility._superActivity, GCMIntentService.kSenderId );
	}

	static void OffPush()
	{
		GCMRegistrar.unregister( RTSUtility._superActivity );
	}
}
