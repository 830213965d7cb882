/*
 * Checks the jobs the engine asks Java to do, each reached through a manager object that Main
 * built at start-up. setUp starts a fresh Main before every test and keeps its default manager,
 * and part pulls the other managers out by field name. Actions the engine should hear about run
 * inside engine, whose returned text holds the engine calls made meanwhile and is searched with
 * contains. Some replies, such as message box clicks, are held back and reach the engine only when
 * frame steps the game, so those tests step frames before checking.
 */
package com.callalin.mv;

import static com.callalin.mv.EngineExample.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renmelor.library.RTSUtility;
import com.renmelor.library.Sound;
import com.renmelor.library.TextToImage;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The jobs the engine starts by calling into Java, each through the objects Main created.
 */
@RunWith( RobolectricTestRunner.class )
public class EngineJobsTest
{
	/**
	 * Recreated by setUp before each test.
	 */
	Main main;
	/**
	 * The manager stored in Main's _default field; most jobs here are called on it directly, as
	 * the engine would call them.
	 */
	DefaultManager def;

	@Before
	public void setUp()
	{
		main = start();
		def = part( main, "_default" );
	}

	/**
	 * Returns the most recent dialog any code showed, so each check must come right after the
	 * action that opened the dialog it means.
	 */
	static AlertDialog dialog()
	{
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void alertPausesTheEngineAndCloseResumesOrFinishes()
	{
		// The alert pauses the engine while it shows, and its negative button is hidden so only
		// one button remains.
		assertTrue( engine( () -> def.GoAlert( "Notice", "Maintenance" ) ).contains( "Main.nativeDefaultPause()" ) );
		assertEquals( "Maintenance", shadowOf( dialog() ).getMessage() );
		assertEquals( View.GONE, dialog().getButton( DialogInterface.BUTTON_NEGATIVE ).getVisibility() );
		// Pressing that one button closes the alert and resumes the engine.
		assertTrue( engine( () -> click( DialogInterface.BUTTON_POSITIVE ) ).contains( "Main.nativeDefaultResume()" ) );
		assertFalse( dialog().isShowing() );

		// The finishing alert closes without resuming the engine and finishes the activity
		// instead.
		main.goAlertWithFinish( "Error", "Connection lost" );
		assertFalse( engine( () -> click( DialogInterface.BUTTON_POSITIVE ) ).contains( "nativeDefaultResume" ) );
		assertTrue( main.isFinishing() );
	}

	@Test
	public void messageBoxButtonsReachTheEngineInTheCallersOrder()
	{
		// Message boxes come from the utility manager, and the last argument is the box id the
		// engine gets back.
		RTSUtility utility = part( main, "_utility" );
		// The message arrives with an escaped backslash-n, which the box turns into a real line
		// break.
		utility.nativeShowMessageBox( "Quest", "Go?\\nNow", "Yes", 1 );
		assertEquals( "Go?\nNow", shadowOf( dialog() ).getMessage().toString() );
		// Four boxes with one, two, three and three buttons are answered in turn; the clicks are
		// held back, so none reaches the engine while they happen.
		String clicked = engine( () -> {
			click( DialogInterface.BUTTON_POSITIVE );
			utility.nativeShowMessageBox( "Quest", "Go?", "Yes", "No", 2 );
			click( DialogInterface.BUTTON_NEGATIVE );
			utility.nativeShowMessageBox( "Quest", "Go?", "Yes", "Later", "No", 3 );
			click( DialogInterface.BUTTON_NEUTRAL );
			utility.nativeShowMessageBox( "Quest", "Go?", "Yes", "Later", "No", 4 );
			click( DialogInterface.BUTTON_NEGATIVE );
		} );
		assertFalse( clicked.contains( "JOnClickMsgboxButton" ) );

		// Stepping five frames lets the held clicks through.
		String said = engine( () -> { for ( int i = 0; i < 5; i++ ) frame( main ); } );
		// The pattern keeps only the (id, button) pair from each click line and drops every other
		// line. Buttons count from zero in the order the caller listed them: box 1 Yes is 0, box 2
		// No is 1, box 3 Later (the neutral button) is 1 and box 4 No (the negative button) is 2,
		// so the number follows the argument order, not the dialog button constants.
		assertEquals( "(1, 0)(2, 1)(3, 1)(4, 2)", said.replaceAll( "(?s)[^\n]*JOnClickMsgboxButton(\\(\\d, \\d\\))\n|[^\n]*\n", "$1" ) );
	}

	@Test
	public void spinnerShowsAndHidesAndLoadingEndLetsTouchesThrough()
	{
		// Shows the loading spinner at 640,360; the spinner view is found by id 1.
		def.IndicatorStartAnimation( 640, 360, true );
		ProgressBar spinner = main.findViewById( 1 );
		assertEquals( View.VISIBLE, spinner.getVisibility() );
		// Its width is whatever GetPixel gives for 50.
		assertEquals( def.GetPixel( 50 ), spinner.getLayoutParams().width );
		def.IndicatorStopAnimation();
		assertEquals( View.GONE, spinner.getVisibility() );

		frame( main );
		MotionEvent down = MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0 );
		// While the loading screen is up, touches on the game view are dropped.
		assertFalse( engine( () -> main._glView.onTouchEvent( down ) ).contains( "TouchDown" ) );
		// Ending the loading draw lets touches through: the same press now reaches the engine with
		// its pointer count and position.
		def.LoadingDrawEnd();
		assertTrue( engine( () -> main._glView.onTouchEvent( down ) ).contains( "nativeDefaultTouchDown(count=1 (100.0,50.0))" ) );
	}

	@Test
	public void textFieldTakesInputAndEnterHandsItOn()
	{
		// Creating the field leaves it hidden until enableEditText shows it.
		def.createEditText( 10, 20, 300, 40, 16 );
		EditText field = fields( main ).get( 0 );
		assertEquals( View.GONE, field.getVisibility() );
		// Showing the field and then the keyboard gives the field focus.
		def.enableEditText( true );
		def.enableKeyBoard( true );
		assertEquals( View.VISIBLE, field.getVisibility() );
		assertTrue( field.isFocused() );

		// An escaped backslash-n from the engine becomes a real newline, and getText returns the
		// converted text.
		def.setText( "Hello\\nVillage" );
		assertEquals( "Hello\nVillage", def.getText() );
		def.setMultiLine( true );
		assertTrue( ( field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE ) != 0 );
		// x, y and width land on the left margin, top margin and width of the field's
		// RelativeLayout params.
		def.setPosition( 5, 6, 200, 30 );
		RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams)field.getLayoutParams();
		assertEquals( "5 6 200", at.leftMargin + " " + at.topMargin + " " + at.width );

		// The field consumes Enter, so dispatchKeyEvent returns true, and the engine is told that
		// input is done.
		String said = engine( () -> assertTrue( field.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER ) ) ) );
		assertTrue( said.contains( "DefaultManager.nativeNotifyInputDone()" ) );
		def.clearText();
		assertEquals( "", def.getText() );
	}

	@Test
	public void couponFieldsMoveOnAndJoin()
	{
		// Builds three coupon boxes laid out for a 1920x1080 screen.
		def.initializeCouponText( 1920, 1080 );
		def.enableCouponText( true );
		List<EditText> boxes = fields( main );
		assertEquals( 3, boxes.size() );
		// On that screen the first box starts 533 pixels from the left.
		assertEquals( 533, ( (RelativeLayout.LayoutParams)boxes.get( 0 ).getLayoutParams() ).leftMargin );

		// A box never typed into adds nothing.
		boxes.get( 0 ).setText( "AB12" );
		// Joining the boxes in order gives AB12, then nothing for the middle box, then CD34.
		boxes.get( 2 ).setText( "CD34" );
		assertEquals( "AB12CD34", def.getCouponTextString() );

		// A fifth character typed into a focused box is not kept, which leaves ABCD, and focus
		// moves to the next box.
		boxes.get( 0 ).requestFocus();
		boxes.get( 0 ).setText( "ABCDE" );
		assertTrue( boxes.get( 1 ).isFocused() );
		boxes.get( 1 ).setText( "1234" );
		boxes.get( 2 ).setText( "WXYZ" );
		// The three four-character parts are joined in box order.
		assertEquals( "ABCD1234WXYZ", def.getCouponTextString() );
		// Clearing empties every box, so the joined string is empty.
		def.clearCouponText();
		assertEquals( "", def.getCouponTextString() );
	}

	@Test
	public void soundPlaysMusicAndEffectsAtTheMenusMasterVolume() throws Exception
	{
		// The menu's Low choice sets the master volume to 0.1, as MainTest shows, and every volume
		// below is scaled by it.
		Sound sound = part( main, "_sound" );
		Updater updater = part( main, "_updater" );
		// Copies the beep asset from the sound folder into the document directory so the players
		// get a real file.
		updater.CopyFileFromResourceToDocument( "beep.wav", "sound", "" );
		String beep = updater.GetDocumentDirectory() + "/beep.wav";
		shadowOf( main ).clickMenuItem( R.id.SoundLow );

		sound.LoadMusic( beep );
		// The player is read from the private music field.
		MediaPlayer music = ReflectionHelpers.getField( sound, "music" );
		// Emulated invalid-state behaviour makes the shadow player react to illegal calls as a
		// real one would, so the call order below has to be legal.
		shadowOf( music ).setInvalidStateBehavior( ShadowMediaPlayer.InvalidStateBehavior.EMULATE );
		sound.SetMusicVolume( 0.5f );
		// A loop argument of 1 makes the music loop.
		sound.PlayMusic( 1 );
		assertTrue( music.isPlaying() && music.isLooping() );
		// The left volume is the music volume times the master volume: 0.5 × 0.1 = 0.05.
		assertEquals( 0.05f, shadowOf( music ).getLeftVolume(), 1e-6 );
		sound.PauseMusic();
		assertFalse( music.isPlaying() );
		sound.ResumeMusic();
		assertTrue( music.isPlaying() );
		// Stopping leaves the player prepared, so it can play again without reloading.
		sound.StopMusic();
		assertEquals( ShadowMediaPlayer.State.PREPARED, shadowOf( music ).getState() );
		// With 0 the music plays once; once its length has passed, the end callback reaches the
		// engine.
		sound.PlayMusic( 0 );
		assertTrue( music.isPlaying() );
		assertTrue( engine( () -> ShadowLooper.idleMainLooper( 100, TimeUnit.MILLISECONDS ) ).contains( "Sound.nativeSoundMusicEndCallBack()" ) );

		// LoadEffect returns the slot used to play and stop this effect.
		int slot = sound.LoadEffect( beep );
		sound.SetEffectVolume( 0.8f );
		sound.PlayEffect( slot, 0 );
		ShadowSoundPool pool = shadowOf( (SoundPool)ReflectionHelpers.getField( sound, "sounds" ) );
		// Effects are scaled the same way: 0.8 × 0.1 = 0.08.
		assertEquals( 0.08f, pool.getPathPlaybacks( beep ).get( 0 ).leftVolume, 1e-6 );
		sound.StopAllEffect();
		// After all effects are stopped the slot still plays, this time with -1 as the loop count.
		sound.PlayEffect( slot, -1 );
		// Both plays are recorded, the first one and the looping one.
		assertEquals( 2, pool.getPathPlaybacks( beep ).size() );
		sound.StopEffect( slot );

		// Copies the whole sound folder with an empty target, which gives sound/beep.wav under the
		// documents.
		updater.CopyFileFromResourceToDocument( "sound", "", "" );
		String direct = updater.GetDocumentDirectory() + "/sound/beep.wav";
		// A direct effect is loaded from its path; playing it before the pool finishes loading
		// plays nothing yet.
		sound.PlayEffect( sound.LoadDirectEffect( direct ), -1 );
		assertFalse( pool.wasPathPlayed( direct ) );
		// Once the load completes and the main looper runs, the held play starts with its loop
		// count of -1.
		pool.notifyPathLoaded( direct, true );
		ShadowLooper.idleMainLooper();
		assertEquals( -1, pool.getPathPlaybacks( direct ).get( 0 ).loop );

		// Vibration runs for 200 milliseconds.
		sound.Vibration();
		assertEquals( 200, shadowOf( (Vibrator)main.getSystemService( Context.VIBRATOR_SERVICE ) ).getMilliseconds() );
	}

	@Test
	public void textBecomesArgbBytesOfTheReportedSize()
	{
		TextToImage text = part( main, "_textToImage" );
		// Each pair goes in as the third and the last argument, giving three layouts of the same
		// line.
		for ( int[] mode : new int[][] { { 0, 1 }, { 200, 3 }, { 60, 1 } } )
		{
			byte[] pixels = text.GetBitmapFromString( "A long line about the village", 20, mode[0], 0, 0, -1, mode[1] );
			// Four bytes per pixel, so the array matches the size GetBitmapWidth and
			// GetBitmapHeight report after each call.
			assertEquals( text.GetBitmapWidth() * text.GetBitmapHeight() * 4, pixels.length );
		}
		// Escaped backslash-n splits the text into three lines.
		text.GetBitmapFromString( "One\\nTwo\\nThree", 20, 200, 0, 0, 0, 3 );
		// For font size 20 the expected height is three rows of 22 pixels plus 3.
		assertEquals( 3 * 22 + 3, text.GetBitmapHeight() );
		File dir = new File( main._sdcardPath, "shots/day1" );
		// A path ending in a file name creates only its parent folders, here shots/day1.
		assertTrue( text.CreateFileWithDirectory( dir.getPath() + "/a.png" ) );
		assertTrue( dir.isDirectory() );
		File dotted = new File( main._sdcardPath, "v1.2/shots" );
		// A dot inside a folder name, as in v1.2, is not taken for a file extension, so the whole
		// path becomes folders.
		assertTrue( text.CreateFileWithDirectory( dotted.getPath() ) );
		assertTrue( dotted.isDirectory() );
	}

	@Test
	public void updaterCopiesAssetsCountsAndRemoves() throws Exception
	{
		Updater updater = part( main, "_updater" );
		String docs = updater.GetDocumentDirectory();
		// The document directory comes back without a trailing slash, while _sdcardPath has one.
		assertEquals( main._sdcardPath, docs + "/" );
		// Lists the names inside an asset folder; the sound folder holds only beep.wav.
		assertArrayEquals( new String[] { "beep.wav" }, updater.CopyFileListUp( "sound" ) );
		assertEquals( 1, updater.GetSizeOfSrcDirectory( "sound" ) );

		// Copying a folder to data nests it as data/sound, and the copied file keeps the asset's
		// 444 bytes.
		assertTrue( updater.CopyFileFromResourceToDocument( "sound", "", "data" ) );
		assertEquals( 444, new File( docs, "data/sound/beep.wav" ).length() );
		assertEquals( 1, updater.GetSizeOfDestDirectory( "data" ) );
		// Truncating removes the data folder itself, not just what is in it.
		updater.TruncateDocumentDirectory( "data" );
		assertFalse( new File( docs, "data" ).exists() );

		// The whole asset root ends, with no folder nested in itself.
		assertTrue( updater.CopyFileFromResourceToDocument( "", "", "all" ) );
		assertFalse( new File( docs, "all/all" ).exists() );

		// Copying one file with an empty target puts it straight into the document directory.
		assertTrue( updater.CopyFileFromResourceToDocument( "beep.wav", "sound", "" ) );
		assertTrue( updater.removeFile( docs + "/beep.wav" ) );
		// Removing a file that is already gone returns false.
		assertFalse( updater.removeFile( docs + "/beep.wav" ) );

		// The archive holds a folder entry and a file inside that folder.
		File zip = zip( docs + "/patch.zip", "patch/", "patch/level.txt" );
		// Unzipping into the documents rebuilds the folder entry and its file.
		assertTrue( updater.unzipFileTo( zip.getPath(), docs + "/" ) );
		assertTrue( new File( docs, "patch/level.txt" ).isFile() );
		// removeDirectory deletes the folder together with what is in it.
		updater.removeDirectory( docs + "/patch" );
		assertFalse( new File( docs, "patch" ).exists() );
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws Exception
	{
		Updater updater = part( main, "_updater" );
		String docs = updater.GetDocumentDirectory();
		new File( docs, "in" ).mkdirs();
		// The second entry climbs out of the target folder with ../.
		File zip = zip( docs + "/evil.zip", "ok.txt", "../out.txt" );
		// The escaping entry makes the whole unzip return false.
		assertFalse( updater.unzipFileTo( zip.getPath(), docs + "/in/" ) );
		// The entry before it was already written, and it stays.
		assertTrue( new File( docs, "in/ok.txt" ).exists() );
		// Nothing is written outside the target folder.
		assertFalse( new File( docs, "out.txt" ).exists() );
	}

	@Test
	public void deviceInfoPagesAndScreenPower()
	{
		// The path and the version come back as byte arrays.
		assertEquals( main._sdcardPath, new String( def.ReturnSDCardPath() ) );
		assertEquals( "1.0", new String( def.GetBundleVersion() ) );
		// The memory figures are positive, and the maximum is never below the total.
		assertTrue( def.getTotalMemory() > 0 && def.getMaxMemory() >= def.getTotalMemory() );
		// Root status is reported as the text 0 or 1.
		assertTrue( def.IsRooting().matches( "[01]" ) );

		// The notice page opens as an intent whose data is the given URL.
		def.ToNoticeURL( "http://127.0.0.1:8080/notice" );
		assertEquals( "http://127.0.0.1:8080/notice", shadowOf( main ).getNextStartedActivity().getDataString() );
		// The social page opens on its mobile host.
		def.ToFacebookURL();
		assertEquals( "m.facebook.com", shadowOf( main ).getNextStartedActivity().getData().getHost() );
		// The store page opens as a view intent on a market details link with the package as id.
		def.ShowMarketProductView( "com.callalin.mv", false );
		Intent store = shadowOf( main ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW + " market://details?id=com.callalin.mv", store.getAction() + " " + store.getDataString() );
		// With no app for a link, nothing opens and the game goes on.
		shadowOf( main.getApplication() ).checkActivities( true );
		// With activity checks on, starting an activity nothing handles would throw, so these two
		// calls pass only if that failure is caught.
		def.ToNoticeURL( "market://details?id=com.kakao.talk" );
		def.ShowMarketProductView( "com.callalin.mv", false );

		def.ReleaseScreenPower(); // a push's 10-second lock from an earlier test may still be held
		// The screen lock stays held until ReleaseScreenPower releases the same lock.
		def.CatchScreenPower();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue( lock.isHeld() );
		def.ReleaseScreenPower();
		assertFalse( lock.isHeld() );
	}

	@Test
	public void messengerMissingOpensItsStorePageElseSendsTheLink()
	{
		// Without the messenger installed, the check returns false, shows the given text as a
		// toast and opens the messenger's store page.
		assertFalse( def.tryAvailableKakaoAppLink( "Install the messenger" ) );
		assertEquals( "Install the messenger", ShadowToast.getTextOfLatestToast() );
		assertEquals( "market://details?id=com.kakao.talk", shadowOf( main ).getNextStartedActivity().getDataString() );
		// With store type 2 the same case opens a page on another store's host.
		main._storeType = 2;
		def.tryAvailableKakaoAppLink( "Install the messenger" );
		assertEquals( "m.tstore.co.kr", shadowOf( main ).getNextStartedActivity().getData().getHost() );

		// Registers an activity that handles view intents with the messenger's link scheme, which
		// is what makes the check succeed.
		ComponentName messenger = new ComponentName( "com.kakao.talk", "com.kakao.talk.Link" );
		IntentFilter links = new IntentFilter( Intent.ACTION_VIEW );
		links.addCategory( Intent.CATEGORY_DEFAULT );
		links.addDataScheme( "kakaolink" );
		shadowOf( main.getPackageManager() ).addActivityIfNotPresent( messenger );
		shadowOf( main.getPackageManager() ).addIntentFilterForActivity( messenger, links );
		assertTrue( def.tryAvailableKakaoAppLink( "Install the messenger" ) );

		// The escaped backslash-n in the message becomes a real newline in the msg parameter.
		def.sendKakaoAppLink( "Come play\\nwith me" );
		Uri link = shadowOf( main ).getNextStartedActivity().getData();
		// The link also carries the package id, the version and the app name as query parameters.
		assertEquals( "Come play\nwith me|com.callalin.mv|1.0|MV", link.getQueryParameter( "msg" ) + "|" + link.getQueryParameter( "appid" )
				+ "|" + link.getQueryParameter( "appver" ) + "|" + link.getQueryParameter( "appname" ) );
		String meta = link.getQueryParameter( "metainfo" );
		// metainfo lists launch targets for each store and platform, with its slashes escaped as
		// in JSON text.
		assertTrue( meta.contains( "m.tstore.co.kr" ) && meta.contains( "itms-apps:" ) && meta.contains( "mapleVillage:\\/\\/startGame" ) );
	}

	@Test
	public void photoResultSetsTheUserImageAndRaisesItsEvent() throws Exception
	{
		// Collects every event type sent to the main UI observer.
		List<JTypes.EventType> seen = new ArrayList<JTypes.EventType>();
		EventObserver observer = ( type, params, id ) -> seen.add( type );
		// The event subject is shared by all tests, so the observer is removed again at the end.
		EventSubject.SharedInstance().registerObserver( AndroidUIController.UIType.UT_Main, observer );
		Bitmap photo = Bitmap.createBitmap( 4, 4, Bitmap.Config.ARGB_8888 );
		// Request code 1337 carries a camera picture in the data extra; a cancelled result stores
		// nothing and raises no event once AnalyzeResult runs.
		main.onActivityResult( 1337, Activity.RESULT_CANCELED, null );
		JRequestProcedure.AnalyzeResult();
		assertFalse( seen.contains( JTypes.EventType.CET_OnUserImage ) );

		// An OK result stores that same bitmap as the user image and raises the event.
		main.onActivityResult( 1337, Activity.RESULT_OK, new Intent().putExtra( "data", photo ) );
		JRequestProcedure.AnalyzeResult();
		assertSame( photo, JCustomFunction.GetUserImage() );
		// Removing the event means the later check can only see the next one.
		assertTrue( seen.remove( JTypes.EventType.CET_OnUserImage ) );

		// Adds a media store row so the picked image has both a Uri and a file path.
		ContentValues image = new ContentValues();
		image.put( MediaStore.Images.Media.DISPLAY_NAME, "picked.png" );
		image.put( MediaStore.Images.Media.MIME_TYPE, "image/png" );
		Uri picked = main.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image );
		// The DATA column gives the file the row points at, and a real PNG is written there.
		Cursor row = main.getContentResolver().query( picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null );
		row.moveToFirst();
		File file = new File( row.getString( 0 ) );
		row.close();
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream( file );
		photo.compress( Bitmap.CompressFormat.PNG, 100, out );
		out.close();
		// Request code 1338 carries a picked image Uri; the result is loaded from that file, so it
		// is a new bitmap, not the earlier one.
		main.onActivityResult( 1338, Activity.RESULT_OK, new Intent().setData( picked ) );
		JRequestProcedure.AnalyzeResult();
		assertNotSame( photo, JCustomFunction.GetUserImage() );
		assertNotNull( JCustomFunction.GetUserImage() );
		assertTrue( seen.contains( JTypes.EventType.CET_OnUserImage ) );
		EventSubject.SharedInstance().removeObserver( AndroidUIController.UIType.UT_Main, observer );
	}
}
