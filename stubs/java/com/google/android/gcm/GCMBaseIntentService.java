/*
 * Stand-in for the GCM client library's service base (see GCMRegistrar): sorts each intent the
 * receiver hands on into registered, unregistered, error or message.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService( String... senderIds )
	{
		super( "GCMIntentService-" + String.join( ",", senderIds ) );
	}

	protected abstract void onError( Context context, String errorId );

	protected abstract void onMessage( Context context, Intent intent );

	protected abstract void onRegistered( Context context, String registrationId );

	protected abstract void onUnregistered( Context context, String registrationId );

	@Override
	public final void onHandleIntent( Intent intent )
	{
		// Unlike the GCM library, an error goes straight to onError with no SERVICE_NOT_AVAILABLE
		// retry, and a deleted-messages notice reaches onMessage rather than onDeletedMessages.
		if ( GCMRegistrar.INTENT_REGISTRATION.equals( intent.getAction() ) )
		{
			if ( intent.getStringExtra( GCMRegistrar.EXTRA_ERROR ) != null )
				onError( this, intent.getStringExtra( GCMRegistrar.EXTRA_ERROR ) );
			else if ( intent.getStringExtra( GCMRegistrar.EXTRA_UNREGISTERED ) != null )
				onUnregistered( this, intent.getStringExtra( GCMRegistrar.EXTRA_UNREGISTERED ) );
			else
				onRegistered( this, intent.getStringExtra( GCMRegistrar.EXTRA_REGISTRATION_ID ) );
		}
		else if ( GCMRegistrar.INTENT_RECEIVE.equals( intent.getAction() ) )
		{
			onMessage( this, intent );
		}
	}
}
