/*
 * A static switch gates all output, and LogHeap goes through Log, so it also stays silent until
 * logging is enabled.
 */
package com.valdalin.nest.utility;

import android.util.Log;

/**
 * Debug log of the Nest SDK. Nothing is written until SetUseLog(true).
 */
public class NestDebug
{
	private static final String TAG = "Nest";
	private static boolean _useLog = false;

	public static void SetUseLog(boolean useLog)
	{
		_useLog = useLog;
	}

	public static void Log(String msg)
	{
		if(_useLog)
			Log.d(TAG, msg);
	}

	public static void LogHeap()
	{
		Runtime runtime = Runtime.getRuntime();
		// Used heap is total minus free, shown in KB by integer division, so 1536 bytes appear as
		// 1KB.
		Log("Heap : used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "KB / max " + runtime.maxMemory() / 1024 + "KB");
	}
}
