/*
 * Stand-in for the OZ store in-app purchase SDK (com.feelingk.lguiab), which is not served: the
 * settings given to LguIAPLib. Only the constructor OZActivity uses; the store keeps the activity
 * and the listener.
 */
package com.feelingk.lguiab.vo;

import android.app.Activity;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting
{
	public final Activity activity;
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Activity activity, String appId, String bpIP, String bpPort, boolean isServiceServer, LguIAPLib.OnClientListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}
}
