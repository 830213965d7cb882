/*
 * Broadcast receiver for locally scheduled alarms: it reads the "message" and "soundFile" extras
 * and posts a notification only when none of the game's activities is in front and the "isAlram"
 * preference, true by default, is on. The in-front check is the same as GCMIntentService's, so
 * with the screen off the alarm always notifies if allowed.
 */
package com.callalin.mv;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import java.util.List;

public class LocalPushAlarm extends BroadcastReceiver 
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String alarmMessage = intent.getExtras().getString("message");
        String soundFilePath = intent.getExtras().getString("soundFile");
        
        //noti setting
        SharedPreferences pref = context.getSharedPreferences("SaveState", Context.MODE_PRIVATE);
        boolean isAlarm = pref.getBoolean("isAlram", true);
        
        // When the game is in front the alarm is simply dropped; nothing keeps it for later.
        if(!IsGameTop(context))
            if(isAlarm)
                NotiManager.pushNoti(context, alarmMessage, soundFilePath);
        
    }
    
    
    /**
     * True only with the screen on and Main or one of the two other listed class names at the top
     * of the first running task.
     */
    private boolean IsGameTop(Context context)
    {
        //Screen Off check
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(pm.isScreenOn() == false)
        {
            return false;
        }
        
        
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		
		String topActivity = taskInfo.get(0).topActivity.getClassName();
        
		if(topActivity.equals(Main.class.getName()))
		    isTop = true;
        
		if(topActivity.equals("com.valdalin.nest.ui.main.MainActivity"))
            isTop = true;
		
		if(topActivity.equals("com.valdalin.nest.ui.entry.WebActivity"))
            isTop = true;
		
        return isTop;
	
    }
}
