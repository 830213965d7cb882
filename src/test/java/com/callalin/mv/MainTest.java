/*
 * Checks Main's own work: what start-up prepares, how the region picks a language code, how the
 * settings menu saves and applies sound and push choices, the exit dialog, the render loop with
 * its touch path, and the sensor pause. Each test clears the engine log first, so EngineLog.lines
 * holds only the calls made during that test. serve returns the engine calls that push replies
 * produced, or empty text when there are none, and tests that change the locale qualifiers set
 * them back to en-rUS at the end.
 */
package com.callalin.mv;

import static com.callalin.mv.EngineExample.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.renmelor.library.Sound;
import com.valdalin.nest.core.JCustomFunction;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith( RobolectricTestRunner.class )
public class MainTest
{
	@Before
	public void capture()
	{
		EngineLog.start();
	}

	/**
	 * Reads the sound manager's master volume, which the menu's sound choices set.
	 */
	static float masterVolume( Main main )
	{
		return EngineExample.<Sound>part( main, "_sound" )._masterVolume;
	}

	@Test
	public void startupInitializesNestStorageSettingsLanguageViewAndPush() throws Exception
	{
		Main main = start();

		// Start-up writes neststring.xml into the local directory and a .nomedia file into the
		// data root.
		assertTrue( new File( JCustomFunction.GetLocalDir(), "neststring.xml" ).exists() );
		assertTrue( main._sdcardPath.endsWith( "/" ) );
		assertTrue( new File( main._sdcardPath + ".nomedia" ).exists() );
		// With no saved choice the master volume is 1.0, the High level.
		assertEquals( 1.0f, masterVolume( main ), 0 );
		// The default en-rUS region gives language code 1.
		assertTrue( EngineLog.lines().contains( "Main.nativeSetLanguageCode(1)" ) );
		assertSame( main._glView, shadowOf( main ).getContentView() );
		assertEquals( Main.STORE_ANDROID, main._storeType );

		// The push service's registration reply reaches the app's GCMIntentService, which hands
		// the id to the engine.
		assertTrue( serve( main ).matches( "(?s).*C2dmMessenger.nativeSetDeviceToken\\(APA91\\S+\\).*" ) );
	}

	@Test
	public void regionPicksTheLanguageCode()
	{
		// Each region qualifier paired with the code it should send; Italian has no code of its
		// own and gets 1, the same as the default.
		String[][] cases = { { "ko-rKR", "2" }, { "ja-rJP", "3" }, { "zh-rCN", "4" }, { "zh-rTW", "5" }, { "fr-rFR", "6" },
				{ "de-rDE", "7" }, { "es-rES", "8" }, { "it-rIT", "1" } };
		for ( String[] c : cases )
		{
			RuntimeEnvironment.setQualifiers( c[0] );
			// The log is cleared each round, so a code from an earlier start cannot match.
			EngineLog.start();
			start();
			assertTrue( c[0], EngineLog.lines().contains( "Main.nativeSetLanguageCode(" + c[1] + ")" ) );
		}
		// Sets the region back so later tests start in en-rUS.
		RuntimeEnvironment.setQualifiers( "en-rUS" );
	}

	@Test
	public void settingsMenuTicksSavesAndAppliesChoices() throws Exception
	{
		Main main = start();
		Menu menu = menu( main );
		// With nothing saved, push is on and sound is High.
		assertTrue( menu.findItem( R.id.PushOn ).isChecked() );
		assertTrue( menu.findItem( R.id.SoundHigh ).isChecked() );

		// The saved soundVolume is an index into this table: Off 0 gives 0.0, Low 1 gives 0.1,
		// Medium 2 gives 0.5 and High 3 gives 1.0.
		float[] volumes = { 0.0f, 0.1f, 0.5f, 1.0f };
		int[] items = { R.id.SoundOff, R.id.SoundLow, R.id.SoundMedium, R.id.SoundHigh };
		for ( int level = 0; level < 4; level++ )
		{
			main.onOptionsItemSelected( menu.findItem( items[level] ) );
			assertEquals( volumes[level], masterVolume( main ), 0 );
			assertEquals( level, main.getSharedPreferences( "SaveState", 0 ).getInt( "soundVolume", -1 ) );
		}
		main.onOptionsItemSelected( menu.findItem( R.id.SoundLow ) );
		main.onOptionsItemSelected( menu.findItem( R.id.PushOff ) );
		// Turning push off is saved under isAlram as false.
		assertFalse( main.getSharedPreferences( "SaveState", 0 ).getBoolean( "isAlram", true ) );

		// A new start reads the saved choices and ticks them.
		Main again = start();
		// The restarted activity applies the saved Low level of 0.1.
		assertEquals( 0.1f, masterVolume( again ), 0 );
		Menu menu2 = menu( again );
		assertTrue( menu2.findItem( R.id.PushOff ).isChecked() );
		assertTrue( menu2.findItem( R.id.SoundLow ).isChecked() );
	}

	@Test
	public void pushHooksRunOnlyWhenTheSettingChanges()
	{
		Main main = start();
		Menu menu = menu( main );
		// Drains the start-up registration, so only replies to the choices below are seen.
		serve( main );

		// Push is on already: choosing On again registers nothing.
		main.onOptionsItemSelected( menu.findItem( R.id.PushOn ) );
		assertEquals( "", serve( main ) );

		// Off unregisters once; the reply hands "0" to the engine.
		main.onOptionsItemSelected( menu.findItem( R.id.PushOff ) );
		assertEquals( "C2dmMessenger.nativeSetDeviceToken(0)\n", serve( main ) );
		main.onOptionsItemSelected( menu.findItem( R.id.PushOff ) );
		assertEquals( "", serve( main ) );

		// Back on registers again.
		main.onOptionsItemSelected( menu.findItem( R.id.PushOn ) );
		assertTrue( serve( main ).startsWith( "C2dmMessenger.nativeSetDeviceToken(APA91" ) );
	}

	@Test
	public void backAsksBeforeExitingAndNoResumes()
	{
		Main main = start();
		EngineLog.start();
		// Both the down and the up of the back key are sent; after them the activity is still
		// running and asks first.
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		main.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		assertFalse( main.isFinishing() );

		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertEquals( main.getString( R.string.app_name ), shadowOf( dialog ).getTitle().toString() );
		// The exit dialog can't be cancelled, so only its buttons close it.
		assertFalse( shadowOf( dialog ).isCancelable() );
		// The negative button is the one that exits, and it is labelled Yes.
		assertEquals( "Yes", dialog.getButton( DialogInterface.BUTTON_NEGATIVE ).getText().toString() );
		// Showing the dialog pauses the engine.
		assertTrue( EngineLog.lines().contains( "Main.nativeDefaultPause()" ) );
		// "Yes" ends the process (System.exit): it is checked up to the call, not pressed.
		dialog.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
		// Runs the main looper so the click handler finishes.
		shadowOf( Looper.getMainLooper() ).idle();
		assertFalse( dialog.isShowing() );
		assertTrue( EngineLog.lines().contains( "Main.nativeDefaultResume()" ) );

		// A Korean region gives the exit button its Korean label, and isDestroy shows the same
		// dialog.
		RuntimeEnvironment.setQualifiers( "ko-rKR" );
		Main korean = start();
		korean.isDestroy();
		AlertDialog koDialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertEquals( "예", koDialog.getButton( DialogInterface.BUTTON_NEGATIVE ).getText().toString() );
		RuntimeEnvironment.setQualifiers( "en-rUS" );
	}

	@Test
	public void frameLoopStepsReloadsAndPassesTouches()
	{
		Main main = start();
		GameRenderer renderer = main._glView._renderer;
		// Turning off the loading draw lets touches through without a LoadingDrawEnd call.
		main._isLoadingDraw = false;
		renderer.onSurfaceCreated( GL, null );
		renderer.onSurfaceChanged( GL, 800, 480 );

		// The first frame resizes, resumes and starts the purchase service.
		renderer.onDrawFrame( GL );
		assertTrue( EngineLog.lines().contains( "GameRenderer.nativeDefaultResize(800, 480)" ) );
		assertTrue( EngineLog.lines().contains( "Main.nativePurchaseInit()" ) );

		// Each later frame runs one queued item, in the order queued, and steps the engine.
		final StringBuilder ran = new StringBuilder();
		main.addWork( () -> ran.append( 'a' ) );
		main.addWork( () -> ran.append( 'b' ) );
		renderer.onDrawFrame( GL );
		assertEquals( "a", ran.toString() );
		renderer.onDrawFrame( GL );
		assertEquals( "ab", ran.toString() );
		// Both items have run, so the queue is empty and takeWork returns null.
		assertEquals( null, main.takeWork() );

		MotionEvent down = MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0 );
		main._glView.onTouchEvent( down );
		// A press reaches the engine with its pointer count and position.
		assertTrue( EngineLog.lines().contains( "GameGLSurfaceView.nativeDefaultTouchDown(count=1 (10.0,20.0))" ) );

		// A sixth finger is not reported: at most 5 pointers reach the engine.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[6];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[6];
		for ( int i = 0; i < 6; i++ )
		{
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = i;
			at[i].y = i;
		}
		// Six pointers go down in one event.
		main._glView.onTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_POINTER_DOWN, 6, ids, at, 0, 0, 1, 1, 0, 0, 0, 0 ) );
		assertTrue( EngineLog.lines().contains(
				"GameGLSurfaceView.nativeDefaultTouchDown(count=5 (0.0,0.0) (1.0,1.0) (2.0,2.0) (3.0,3.0) (4.0,4.0))" ) );

		// A later landscape change reloads textures; touches are dropped meanwhile.
		EngineLog.start();
		// A new landscape size after the first frame starts a texture reload on the next frame.
		renderer.onSurfaceChanged( GL, 1280, 720 );
		renderer.onDrawFrame( GL );
		assertTrue( renderer.IsReloading() );
		main._glView.onTouchEvent( down );
		assertFalse( EngineLog.lines().toString().contains( "TouchDown" ) );
		// Two more frames finish the reload, which reloads the textures and then deletes the
		// reload image.
		renderer.onDrawFrame( GL );
		renderer.onDrawFrame( GL );
		assertFalse( renderer.IsReloading() );
		assertTrue( EngineLog.lines().contains( "GameRenderer.nativeDefaultReloadTexture()" ) );
		assertTrue( EngineLog.lines().contains( "GameRenderer.nativeDefaultDeleteReloadImage()" ) );
	}

	@Test
	public void landscapeAfterAPortraitFirstFrameReachesTheEngine()
	{
		GameRenderer renderer = start()._glView._renderer;
		// A portrait size comes first and a landscape one after it; the landscape resize still
		// reaches the engine.
		renderer.onSurfaceChanged( GL, 480, 800 );
		renderer.onDrawFrame( GL );
		renderer.onSurfaceChanged( GL, 800, 480 );
		renderer.onDrawFrame( GL );
		assertTrue( EngineLog.lines().contains( "GameRenderer.nativeDefaultResize(800, 480)" ) );
	}

	@Test
	public void accelerometerStopsWhilePaused()
	{
		GameGLSurfaceView view = start()._glView;
		ShadowSensorManager sensors = shadowOf( (SensorManager)view.getContext().getSystemService( Context.SENSOR_SERVICE ) );
		// Registers the accelerometer listener; pausing removes it, and resuming registers exactly
		// one again.
		view.initAccelator();
		view.onPause();
		assertTrue( sensors.getListeners().isEmpty() );
		view.onResume();
		assertEquals( 1, sensors.getListeners().size() );
	}
}
