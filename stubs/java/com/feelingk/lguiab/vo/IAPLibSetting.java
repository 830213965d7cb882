/*
 * Stand-in for the OZ store in-app purchase SDK (com.feelingk.lguiab), which is not served: the
 * settings given to LguIAPLib. Only the constructor OZActivity uses.
 */
package com.feelingk.lguiab.vo;

import android.app.Activity;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting
{
	public final Activity activity;
	public final String appId;
	public final String bpIP;
	public final String bpPort;
	public final boolean isServiceServer;
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Activity activity, String appId, String bpIP, String bpPort, boolean isServiceServer, LguIAPLib.OnClientListener listener)
	{
		this.activity = activity;
		this.appId = appId;
		this.bpIP = bpIP;
		this.bpPort = bpPort;
		this.isServiceServer = isServiceServer;
		this.listener = listener;
	}
}
