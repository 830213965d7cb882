/*
 * Builds Main under Robolectric, reads the engine-facing objects out of its private fields and
 * drives them in a game session's order, printing each result through say. Work queued for the
 * render thread runs only when frame calls onDrawFrame. Dialog clicks, broadcasts and alarms take
 * effect only after the main looper is idled, so those calls are paired with frame or
 * idleMainLooper. The static helpers hold sandbox set-up that the tests reuse.
 */
package com.callalin.mv;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.renmelor.library.RTSUtility;
import com.renmelor.library.Sound;
import com.renmelor.library.TextToImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the game engine's part on a started Main: the engine calls the Java methods that no Java
 * code calls, in the order a session of the game would. Run: mvn -q test -Dtest=EngineExample
 * The helpers below are shared with the tests.
 */
@RunWith( RobolectricTestRunner.class )
public class EngineExample
{
	/**
	 * A dynamic proxy implementing GL10 whose handler returns null for every call, so renderer
	 * callbacks can be invoked with no OpenGL context.
	 */
	static final GL10 GL = (GL10)Proxy.newProxyInstance( GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, ( p, m, a ) -> null );

	static Main start()
	{
		// The media player of the sandbox knows a clip's length only when told; the asset is 50 ms.
		ShadowMediaPlayer.setMediaInfoProvider( source -> new ShadowMediaPlayer.MediaInfo( 50, 0 ) );
		// setup takes the activity through create, start, resume and visible, so the Main returned
		// is fully started.
		return Robolectric.buildActivity( Main.class ).setup().get();
	}

	/** One frame of the render thread: a queued work item and the engine's step. */
	static void frame( Main main )
	{
		main._glView._renderer.onDrawFrame( GL );
	}

	/** What the engine stand-in printed while the calls ran, a line each. */
	static String engine( Runnable calls )
	{
		// Every collected line gets a trailing newline, so two printed lines a and b come back as
		// a\nb\n.
		EngineLog.start();
		calls.run();
		StringBuilder said = new StringBuilder();
		for ( String line : EngineLog.lines() )
			said.append( line ).append( '\n' );
		return said.toString();
	}

	/** The objects Main handed to the engine through their register calls. */
	static <T> T part( Main main, String field )
	{
		// The field is read by reflection, and the generic result is cast where it is assigned, so
		// a wrong target type fails at that assignment.
		return ReflectionHelpers.getField( main, field );
	}

	/**
	 * Depth-first walk that adds parents before children, in child index order, to one shared
	 * list; later steps rely on that order when they index into it.
	 */
	static <T extends View> List<T> views( View view, Class<T> type, List<T> found )
	{
		if ( type.isInstance( view ) )
			found.add( type.cast( view ) );
		if ( view instanceof ViewGroup )
			for ( int i = 0; i < ( (ViewGroup)view ).getChildCount(); i++ )
				views( ( (ViewGroup)view ).getChildAt( i ), type, found );
		return found;
	}

	static List<EditText> fields( Main main )
	{
		// The walk starts at the window's decor view, so fields added anywhere in the window are
		// found.
		return views( main.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>() );
	}

	/**
	 * Presses a button on the newest dialog, then idles the main looper so that work posted by the
	 * click runs before returning.
	 */
	static void click( int button )
	{
		( (AlertDialog)ShadowAlertDialog.getLatestDialog() ).getButton( button ).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Which activity Android reports on top, for the push and alarm receivers. */
	static void onTop( Context context, String activity )
	{
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The package is everything before the last dot, so com.android.launcher.Launcher gives
		// the package com.android.launcher.
		task.topActivity = new ComponentName( activity.substring( 0, activity.lastIndexOf( '.' ) ), activity );
		shadowOf( (ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE ) ).setTasks( Arrays.asList( task ) );
	}

	/** The settings menu as the Menu key opens it, ticks included. */
	static Menu menu( Main main )
	{
		// The PopupMenu only supplies a Menu instance. Create runs before prepare, as Android
		// orders them, so prepare can adjust the items that create added.
		Menu menu = new PopupMenu( main, main._glView ).getMenu();
		main.onCreateOptionsMenu( menu );
		main.onPrepareOptionsMenu( menu );
		return menu;
	}

	/** Android hands each intent started for the app's push service to it; what the engine heard. */
	static String serve( Main main )
	{
		return engine( () -> {
			ShadowLooper.idleMainLooper();
			Intent started;
			// Started intents are drained one by one; only those naming GCMIntentService are built
			// and handled, and the others are taken off the queue and dropped.
			while ( ( started = shadowOf( main.getApplication() ).getNextStartedService() ) != null )
				if ( GCMIntentService.class.getName().equals( started.getComponent().getClassName() ) )
					Robolectric.buildIntentService( GCMIntentService.class, started ).create().handleIntent();
		} );
	}

	/** A zip holding these entries; a file entry holds its own name. */
	static File zip( String path, String... entries ) throws Exception
	{
		// Entries are written in the order given; a name ending in a slash is a directory entry
		// with no data, and any other entry holds its name's bytes in the platform charset.
		ZipOutputStream out = new ZipOutputStream( new FileOutputStream( path ) );
		for ( String entry : entries )
		{
			out.putNextEntry( new ZipEntry( entry ) );
			if ( !entry.endsWith( "/" ) )
				out.write( entry.getBytes() );
		}
		out.close();
		return new File( path );
	}

	static void say( String line )
	{
		System.out.println( "[example] " + line );
	}

	@Test
	public void run() throws Exception
	{
		final Main main = start();
		// Fields are looked up by name, so renaming one in Main makes this lookup fail.
		DefaultManager def = part( main, "_default" );
		Updater updater = part( main, "_updater" );
		Sound sound = part( main, "_sound" );
		TextToImage text = part( main, "_textToImage" );
		RTSUtility utility = part( main, "_utility" );

		// The render thread: the surface, then the first frames.
		main._glView._renderer.onSurfaceChanged( GL, 1280, 720 );
		frame( main );

		say( "device " + def.Manufacturer() + " " + def.DeviceModelName() + ", OS " + def.OSVersionInfo() + ", CPU " + def.CPUInfo()
				+ ", telecom '" + def.TelecomInfo() + "', rooted " + def.IsRooting() );
		say( "version " + new String( def.GetBundleVersion() ) + ", data root " + new String( def.ReturnSDCardPath() ) );
		def.MemoryCheck();
		say( "heap " + def.GetNativeHeapAllocatedSize() + ", free " + def.getFreeMemory() + " of " + def.getMaxMemory() );

		// Data files: copy the shipped sounds, unpack a patch, clean up.
		String docs = updater.GetDocumentDirectory();
		say( "assets in sound: " + Arrays.toString( updater.CopyFileListUp( "sound" ) ) + ", files " + updater.GetSizeOfSrcDirectory( "sound" ) );
		say( "copy sound folder: " + updater.CopyFileFromResourceToDocument( "sound", "", "" ) + ", files now " + updater.GetSizeOfDestDirectory( "sound" ) );
		File zip = zip( docs + "/patch.zip", "patch/", "patch/level1.txt" );
		say( "unzip patch: " + updater.unzipFileTo( zip.getPath(), docs + "/" ) + ", files " + updater.GetSizeOfDestDirectory( "patch" ) );
		say( "remove patch.zip: " + updater.removeFile( zip.getPath() ) );
		updater.removeDirectory( docs + "/patch" );
		// Truncating removes the sound copy, which the next line checks; the copy is then made
		// again because the sound steps load from it.
		updater.TruncateDocumentDirectory( "sound" );
		say( "after truncate: " + new File( docs, "sound" ).exists() );
		updater.CopyFileFromResourceToDocument( "sound", "", "" );

		// Sound: music from the document copy, an effect, the settings' master volume applies.
		String beep = docs + "/sound/beep.wav";
		sound.LoadMusic( beep );
		sound.SetMusicVolume( 0.8f );
		sound.PlayMusic( 1 );
		int slot = sound.LoadEffect( beep );
		sound.PlayEffect( slot, 0 );
		sound.Vibration();
		say( "music and effect " + slot + " playing at master " + sound._masterVolume );

		// Text to image for a two-line caption.
		byte[] pixels = text.GetBitmapFromString( "Welcome to\\nthe village", 20, 200, 1, 0, 0, 2 );
		// The caption literal holds a backslash followed by n, not a newline character, and that
		// two-character pair marks the break between the caption's lines.
		say( "caption " + text.GetBitmapWidth() + "x" + text.GetBitmapHeight() + ", " + pixels.length + " bytes" );
		say( "screenshot folder: " + text.CreateFileWithDirectory( docs + "/shot/today.png" ) );

		// Loading ends: spinner off, touches go through.
		def.IndicatorStartAnimation( 640, 360, true );
		// The spinner was started at 640, 360, the centre of the 1280x720 surface set earlier, and
		// is stopped right away.
		def.IndicatorStopAnimation();
		def.LoadingDrawEnd();

		// A question box; the player picks the second button; the next frame hands the answer on.
		utility.nativeShowMessageBox( "Quest", "Accept the quest?\\nReward: 100 gold", "Yes", "Later", 7 );
		click( DialogInterface.BUTTON_NEGATIVE );
		frame( main );

		// The player's name: a text field, typing, Enter.
		def.createEditText( 400, 300, 480, 60, 20 );
		def.enableEditText( true );
		def.enableKeyBoard( true );
		// Index 0 is taken to be the name field, the first EditText in tree order; the coupon
		// boxes take indexes 1 to 3 later.
		EditText name = fields( main ).get( 0 );
		name.setText( "Alin" );
		name.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER ) );
		say( "name typed: " + def.getText() );
		def.enableKeyBoard( false );
		def.enableEditText( false );

		// A coupon code in three boxes.
		def.initializeCouponText( 1280, 720 );
		def.enableCouponText( true );
		// subList(1, 4) covers indexes 1, 2 and 3, which skips the name field at 0 and fills
		// exactly three boxes.
		List<EditText> boxes = fields( main ).subList( 1, 4 );
		boxes.get( 0 ).setText( "MV12" );
		boxes.get( 1 ).setText( "AB34" );
		boxes.get( 2 ).setText( "CD56" );
		say( "coupon: " + def.getCouponTextString() );
		def.clearCouponText();
		def.enableCouponText( false );

		// A reminder for tomorrow, fired while another app is in front.
		int now = (int)( System.currentTimeMillis() / 1000 );
		// now counts seconds since the epoch, so adding 86400 seconds, one day, sets the alarm for
		// the same time tomorrow.
		def.addLocalAlarm( now + 86400, 1, "Your crops are ready", "sound/beep.wav" );
		AlarmManager alarms = (AlarmManager)main.getSystemService( Context.ALARM_SERVICE );
		// The top task is set before firing because the alarm receiver checks which activity is on
		// top; Main is put back right after.
		onTop( main, "com.android.launcher.Launcher" );
		// Fires the earliest scheduled alarm at once instead of waiting a day, and idling the
		// looper lets the receiver run.
		shadowOf( alarms ).fireAlarm( shadowOf( alarms ).peekNextScheduledAlarm() );
		ShadowLooper.idleMainLooper();
		// get(0) throws if the alarm posted no notification.
		say( "notification: " + shadowOf( (android.app.NotificationManager)main.getSystemService( Context.NOTIFICATION_SERVICE ) ).getAllNotifications().get( 0 ).tickerText );
		onTop( main, Main.class.getName() );
		def.clearLocalAlarm();

		// A push that came in while playing, and a logout; the frames hand both on.
		main.sendBroadcast( new Intent( "com.callalin.mv.push" ).putExtra( "message", "A friend visited" ) );
		// The broadcast is delivered only when the main looper is idled, so this must come before
		// the frames that hand the push on.
		ShadowLooper.idleMainLooper();
		def.mvLogout();
		frame( main );
		frame( main );

		// Sharing with the messenger, which this device lacks.
		say( "messenger available: " + def.tryAvailableKakaoAppLink( "Install the messenger first" ) );
		// getNextStartedActivity returns null when nothing was started, so this line needs the
		// previous call to have opened an activity.
		say( "opened: " + shadowOf( main ).getNextStartedActivity().getData() );

		def.GoAlert( "Notice", "Server maintenance at 4 AM" );
		click( DialogInterface.BUTTON_POSITIVE );
		main.goAlertWithFinish( "Error", "Connection lost" );
		click( DialogInterface.BUTTON_POSITIVE );
		say( "finishing: " + main.isFinishing() );
	}
}
