/*
 * Posts one app notification for a message, picking sound or vibration from the current ringer
 * mode, and then keeps the CPU awake for a short time. pushNoti and cancelNoti use the same
 * notification id, so each push replaces the one already shown and cancel removes it. Both methods
 * refresh the static NotificationManager field from the given context before using it. Tapping the
 * notification starts Main the way the launcher would.
 */
package com.callalin.mv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import java.util.Timer;
import java.util.TimerTask;

public class NotiManager {
	static final int NAPNOTI = 1;
	public static NotificationManager mNotiManager;
	public static AudioManager _audioManager;
	
	/**
	 * A null or empty message returns before any service lookup or wake lock. When the ringer is
	 * normal, _noti must not be null, because equals is called on it: an empty string selects the
	 * bundled raw sound, and any other value is read as a path under the app's assets.
	 */
	static void pushNoti(Context context, String _msg, String _noti) {
		if(_msg == null || _msg.equals(""))
			return;
		
		_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = _audioManager.getRingerMode();
		mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Debug.Log("Notification : " + _msg);
		
		// The ticker text is the app name, " - ", then the message, for example "App - Hello".
		Notification notification = new Notification(R.drawable.icon, context.getString(R.string.app_name) + " - " + _msg, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// In silent mode neither branch runs, so only the default lights are kept.
		if(ringerMode == AudioManager.RINGER_MODE_NORMAL){
			if(_noti.equals("")){
				notification.sound = Uri.parse("android.resource://com.callalin.mv/" + R.raw.mv_noti);
			} else {
				notification.sound = Uri.parse("file:///android_asset/" + _noti);
			}
		} else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE){
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// ACTION_MAIN with the launcher category and Main as an explicit component matches the
		// intent the launcher itself sends for Main.
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setComponent(new ComponentName(context, Main.class));
        // Request code 0 with no flags, so every push builds the same kind of pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, context.getString(R.string.app_name), _msg, contentIntent);
		mNotiManager.notify(NAPNOTI, notification);

		// Hold a CPU wake lock for 10 seconds
		AlarmAlertWakeLock.acquireCpuWakeLock(context);
		// Each push starts its own Timer, which releases the wake lock 10000 ms later and then ends.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask(){
			@Override
			public void run(){
				AlarmAlertWakeLock.releaseCpuLock();
				timer.cancel();
			};
		};

		timer.schedule(task, 10000);
	}
	
	/**
	 * Cancels by the shared id, so it removes whatever pushNoti showed last. The context only
	 * supplies the system service.
	 */
	static void cancelNoti(Context context) {
		mNotiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotiManager.cancel(NAPNOTI);
	}
}
