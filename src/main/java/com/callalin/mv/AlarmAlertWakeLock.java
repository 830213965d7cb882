/*
 * Keeps at most one partial wake lock in a static field, so the CPU keeps running while the screen
 * may go off; both methods lock the class, so racing threads see one field.
 */
package com.callalin.mv;

import android.content.Context;
import android.os.PowerManager;

/**
 * One partial wake lock shared by the GL, UI and timer threads.
 */
class AlarmAlertWakeLock
{
	private static PowerManager.WakeLock _cpuWakeLock;

	/**
	 * Returns true only when this call took the lock; a lock already held is left as it is.
	 */
	static synchronized boolean acquireCpuWakeLock( Context context )
	{
		if ( _cpuWakeLock != null )
			return false;

		PowerManager pm = (PowerManager)context.getSystemService( Context.POWER_SERVICE );
		_cpuWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "mv:AlarmAlertWakeLock" );
		_cpuWakeLock.acquire();
		return true;
	}

	static synchronized void releaseCpuLock()
	{
		if ( _cpuWakeLock != null )
		{
			_cpuWakeLock.release();
			// Clearing the field lets a later acquireCpuWakeLock create and take a fresh lock.
			_cpuWakeLock = null;
		}
	}
}
