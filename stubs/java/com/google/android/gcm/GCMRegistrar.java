/*
 * Stand-in for the GCM client library (gcm.jar, not served by any registry) and, behind it, the
 * push server. register() issues the registration id the server would and delivers it the way the
 * server does: a REGISTRATION broadcast to the app, which GCMBroadcastReceiver hands to the app's
 * GCMIntentService. unregister() delivers the "unregistered" reply the same way.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar
{
	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFS = "com.google.android.gcm";

	private GCMRegistrar()
	{
	}

	public static void register( Context context, String... senderIds )
	{
		// Unlike the GCM library, no REGISTER intent goes to Google's service; the reply is built
		// here and broadcast before register returns.
		Intent reply = new Intent( INTENT_REGISTRATION );
		if ( senderIds == null || senderIds.length == 0 )
			reply.putExtra( EXTRA_ERROR, "INVALID_SENDER" );
		else
			reply.putExtra( EXTRA_REGISTRATION_ID, registrationId( context, String.join( ",", senderIds ) ) );
		deliver( context, reply );
	}

	public static void unregister( Context context )
	{
		context.getSharedPreferences( PREFS, Context.MODE_PRIVATE ).edit().clear().commit();
		Intent reply = new Intent( INTENT_REGISTRATION );
		reply.putExtra( EXTRA_UNREGISTERED, context.getPackageName() );
		deliver( context, reply );
	}

	/**
	 * One id per app install and sender list, kept until unregister.
	 */
	private static String registrationId( Context context, String senders )
	{
		String key = "regId:" + senders;
		String id = context.getSharedPreferences( PREFS, Context.MODE_PRIVATE ).getString( key, null );
		if ( id == null )
		{
			id = "APA91" + UUID.nameUUIDFromBytes( ( context.getPackageName() + "|" + senders ).getBytes() )
					+ "-" + Long.toHexString( System.nanoTime() );
			context.getSharedPreferences( PREFS, Context.MODE_PRIVATE ).edit().putString( key, id ).commit();
		}
		return id;
	}

	private static void deliver( Context context, Intent intent )
	{
		intent.setPackage( context.getPackageName() );
		intent.addCategory( context.getPackageName() );
		context.sendBroadcast( intent );
	}
}
