/*
 * Writes at debug level to logcat under the tag MV, gated by one static switch.
 */
package com.callalin.mv;

import android.util.Log;

/**
 * The game's log. Native code decides at start whether it is on (Main calls SetUseLog with
 * nativeDefaultLogEnable); until then it is on.
 */
public class Debug
{
	private static final String TAG = "MV";
	private static boolean _useLog = true;

	public static void SetUseLog( boolean useLog )
	{
		_useLog = useLog;
	}

	/**
	 * A null message is logged as "null", since callers pass exception messages straight in.
	 */
	public static void Log( String msg )
	{
		// Callers still build the message string when logging is off; only the write is skipped.
		if ( _useLog )
			Log.d( TAG, String.valueOf( msg ) );
	}
}
