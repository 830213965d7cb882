/*
 * Stand-in for the T store in-app purchase SDK (com.feelingk.iap), which is not served: the
 * settings given to IAPActivity.IAPLibInit. Only the members TSActivity uses.
 */
package com.feelingk.iap;

public class IAPLibSetting
{
	public String AppID;
	public String BP_IP;
	public int BP_Port;
	public IAPLib.OnClientListener ClientListener;
}
