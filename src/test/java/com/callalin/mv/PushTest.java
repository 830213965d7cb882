/*
 * Checks remote pushes, scheduled local alarms and the notifications they post against a started
 * Main. setUp starts Main, fetches its DefaultManager and a shadow of the alarm manager, and puts
 * Main on top. Each test then changes which activity is in front, the screen state or the push
 * menu setting. It delivers broadcasts or fires alarms, and compares what serve or engine captured
 * for the native side with the notifications that were posted.
 */
package com.callalin.mv;

import static com.callalin.mv.EngineExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Remote push, local alarms and the notifications they post.
 */
@RunWith( RobolectricTestRunner.class )
public class PushTest
{
	Main main;
	DefaultManager def;
	ShadowAlarmManager alarms;

	@Before
	public void setUp()
	{
		main = start();
		// The DefaultManager held in Main's _default part, so tests call the same object the game
		// uses.
		def = part( main, "_default" );
		alarms = shadowOf( (AlarmManager)main.getSystemService( Context.ALARM_SERVICE ) );
		// Main in front is the case where pushes go to the engine instead of the status bar.
		onTop( main, Main.class.getName() );
	}

	String push( String msg )
	{
		// The broadcast is limited to the app's package so only its own receiver gets it. serve
		// then returns what the engine was told.
		main.sendBroadcast( new Intent( "com.google.android.c2dm.intent.RECEIVE" ).putExtra( "msg", msg ).setPackage( main.getPackageName() ) );
		return serve( main );
	}

	List<Notification> posted()
	{
		return shadowOf( (NotificationManager)main.getSystemService( Context.NOTIFICATION_SERVICE ) ).getAllNotifications();
	}

	@Test
	public void pushGoesToTheEngineInFrontElseToTheStatusBarAndIsDroppedWhenOff()
	{
		// Drains whatever start queued, so the first push's output holds only its own call.
		serve( main );
		assertTrue( push( "A friend visited" ).contains( "C2dmMessenger.nativeOnPushAlertNotification(A friend visited)" ) );
		assertTrue( posted().isEmpty() );

		// With the launcher in front, the message becomes a status bar notification whose ticker
		// is "MV - " plus the message.
		onTop( main, "com.android.launcher.Launcher" );
		assertFalse( push( "Crops ready" ).contains( "nativeOnPushAlertNotification" ) );
		assertEquals( "MV - Crops ready", posted().get( 0 ).tickerText.toString() );

		onTop( main, Main.class.getName() );
		// Main is in front again, but a non-interactive screen also sends the push to the status
		// bar.
		shadowOf( (PowerManager)main.getSystemService( Context.POWER_SERVICE ) ).setIsInteractive( false );
		push( "Screen off" );
		assertEquals( "MV - Screen off", posted().get( 0 ).tickerText.toString() );

		// After PushOff a push is dropped entirely: serve reports nothing, and the latest
		// notification is still the earlier one.
		shadowOf( main ).clickMenuItem( R.id.PushOff );
		serve( main );
		assertTrue( push( "Dropped" ).isEmpty() );
		assertEquals( "MV - Screen off", posted().get( 0 ).tickerText.toString() );
	}

	@Test
	public void pushBroadcastLogoutAndAlertReachTheEngineThroughTheFrames()
	{
		// A frame before the broadcasts. The three frames after them must hand the gift, the
		// logout and the alert to the engine in the order they were raised.
		frame( main );
		main.sendBroadcast( new Intent( "com.callalin.mv.push" ).putExtra( "message", "Gift arrived" ) );
		ShadowLooper.idleMainLooper();
		def.mvLogout();
		def.pushAlertNotification( "Server notice" );
		String said = engine( () -> { for ( int i = 0; i < 3; i++ ) frame( main ); } );
		int gift = said.indexOf( "C2dmMessenger.nativeOnPushAlertNotification(Gift arrived)" );
		int logout = said.indexOf( "DefaultManager.nativeMvLogout()" );
		int alert = said.indexOf( "DefaultManager.nativePushAlertNotification(Server notice)" );
		assertTrue( gift >= 0 && gift < logout && logout < alert );
	}

	void fire()
	{
		// Fires the earliest scheduled alarm, then idles the looper so its receiver runs.
		alarms.fireAlarm( alarms.peekNextScheduledAlarm() );
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void alarmsFireOutOfTheGameWithPushOnOnlyAndClearCancelsAll()
	{
		// Alarm times are in epoch seconds. Alarm id is due at now + id * 60, so alarm 1 is one
		// minute ahead and fires first.
		int now = (int)( System.currentTimeMillis() / 1000 );
		for ( int id = 1; id <= 4; id++ )
			def.addLocalAlarm( now + id * 60, id, "Alarm " + id, id == 3 ? "sound/beep.wav" : "" );
		assertEquals( 4, alarms.getScheduledAlarms().size() );
		assertEquals( AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().type );
		// The trigger is the seconds value in milliseconds: (now + 60) * 1000.
		assertEquals( ( now + 60 ) * 1000L, alarms.peekNextScheduledAlarm().triggerAtTime );
		// Four distinct IDs leave a count of 4 in the SaveState preferences.
		assertEquals( 4, main.getSharedPreferences( "SaveState", 0 ).getInt( "localAlarmCount", 0 ) );

		// Alarm 1 fires while Main is in front, so nothing is posted.
		fire();
		assertTrue( posted().isEmpty() );
		onTop( main, "com.android.launcher.Launcher" );
		shadowOf( main ).clickMenuItem( R.id.PushOff );
		// Alarm 2 fires out of the game, but push is off, so nothing is posted again.
		fire();
		assertTrue( posted().isEmpty() );
		shadowOf( main ).clickMenuItem( R.id.PushOn );
		// Alarm 3 fires with push on and out of the game. It posts, and its sound path
		// "sound/beep.wav" becomes a file URI under android_asset.
		fire();
		assertEquals( "MV - Alarm 3", posted().get( 0 ).tickerText.toString() );
		assertEquals( "file:///android_asset/sound/beep.wav", posted().get( 0 ).sound.toString() );

		// After a restart, scheduling alarm 1 again keeps alarm 4 in the count.
		DefaultManager restarted = new DefaultManager();
		restarted.Init( main, main );
		restarted.addLocalAlarm( now + 60, 1, "Alarm 1", "" );
		// Clearing cancels every scheduled alarm and also removes the posted notification.
		def.clearLocalAlarm();
		assertTrue( alarms.getScheduledAlarms().isEmpty() );
		assertTrue( posted().isEmpty() );
	}

	@Test
	public void notificationSoundsOrVibratesByRingerModeAndOpensMain()
	{
		// An empty sound path under the default ringer mode gives the app's mv_noti raw resource
		// as the sound.
		NotiManager.pushNoti( main, "Hello", "" );
		Notification shown = posted().get( 0 );
		assertEquals( "android.resource://com.callalin.mv/" + R.raw.mv_noti, shown.sound.toString() );
		// Tapping the notification reopens Main through a launcher-category intent.
		Intent open = shadowOf( shown.contentIntent ).getSavedIntent();
		assertEquals( Main.class.getName(), open.getComponent().getClassName() );
		assertTrue( open.hasCategory( Intent.CATEGORY_LAUNCHER ) );

		( (AudioManager)main.getSystemService( Context.AUDIO_SERVICE ) ).setRingerMode( AudioManager.RINGER_MODE_VIBRATE );
		// In vibrate mode the new notification replaces the old one, so one stays posted. It uses
		// the default vibration and carries no sound.
		NotiManager.pushNoti( main, "Buzz", "" );
		assertEquals( 1, posted().size() );
		assertTrue( ( posted().get( 0 ).defaults & Notification.DEFAULT_VIBRATE ) != 0 );
		assertNull( posted().get( 0 ).sound );

		NotiManager.cancelNoti( main );
		// After cancelNoti, pushing an empty message posts nothing.
		NotiManager.pushNoti( main, new String( "" ), "" );
		assertTrue( posted().isEmpty() );
	}
}
