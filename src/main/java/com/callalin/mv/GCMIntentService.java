/*
 * Receives Google Cloud Messaging pushes and sends each message either into the native game or to
 * a status-bar notification, depending on whether one of the game's activities is in front with
 * the screen on. Registration and unregistration hand the device token to native code through
 * C2dmMessenger. The "isAlram" flag in the "SaveState" preferences decides whether incoming
 * messages are handled at all.
 */
package com.callalin.mv;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService
{
	public static final String kSenderId = "YOUR_GCM_SENDER_ID";
	public static final String kPushMessageAlert = "com.callalin.mv.push"; 
	public static final String kExtraMessage = "message";

	
    public GCMIntentService()
    {
        super(kSenderId);
    }

	@Override
	protected void onError(Context context, String errorId)
	{

	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
	    //noti setting
	    SharedPreferences pref = context.getSharedPreferences("SaveState", Context.MODE_PRIVATE);
	    // The flag defaults to true, so messages are handled when the preference was never
	    // written.
	    boolean isAlarm = pref.getBoolean("isAlram", true);
	    
        // Only RECEIVE intents are handled, and only while the flag is on; anything else is
        // dropped without a log line.
        if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") && isAlarm)
		{
			String msg = intent.getExtras().getString("msg");
			Debug.Log("cgm msg : " + msg);

            // When the game is in front the text goes straight to native code and no notification
            // is posted.
            if (IsGameTop(context) == true)
            {
                Debug.Log("cgm msg pass to Game");
                C2dmMessenger.nativeOnPushAlertNotification(msg);
            }
            else
            {
                Debug.Log("cgm msg show in State Bar");
                NotiManager.pushNoti(context, msg, "");
                
            }
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		C2dmMessenger.nativeSetDeviceToken(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String string)
	{
		// Unregistering reports the literal "0" as the token.
		C2dmMessenger.nativeSetDeviceToken("0");
	}

	/**
	 * Returns true only if the screen is on and the top activity of the first running task is Main
	 * or one of the two other listed class names; with the screen off it returns false, so the
	 * message becomes a notification.
	 */
	private boolean IsGameTop(Context context)
    {
	    //Screen Off check
	    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    if(pm.isScreenOn() == false)
	    {
	        Debug.Log("cgm Screen Off!");
	        return false;
	    }
	    
	    
    	ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		
		boolean isTop = false;
		String topActivity = taskInfo.get(0).topActivity.getClassName();
		Debug.Log("cgm topActivity : " + topActivity);
		
		if(topActivity.equals(Main.class.getName()))
		    isTop = true;
		
		if(topActivity.equals("com.valdalin.nest.ui.main.MainActivity"))
		    isTop = true;
		
		if(topActivity.equals("com.valdalin.nest.ui.entry.WebActivity"))
            isTop = true;
		
        return isTop;
    }

}
