/*
 * The device ID is set in onCreate, which runs before Robolectric builds any activity, so code
 * that reads the ID at startup finds a value.
 */
package com.callalin.mv;

import android.app.Application;
import android.provider.Settings;

/**
 * The application of every Robolectric run (robolectric.properties): the device has an ID, as a
 * phone has; Robolectric's device has none unless one is put there.
 */
public class DeviceApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		Settings.Secure.putString( getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0b5d7e1846" );
	}
}
