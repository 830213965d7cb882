/*
 * Tests what the NestProj sample activity does: copying its tables, asking about location, opening
 * the main screen and its tabs, showing badges, logging in and out, taking pictures, and opening
 * web pages and SMS. setUp resets the static fields of nestcore.Server, which otherwise carry over
 * between tests, and registers an observer for UT_Main that records each event as its type plus
 * first parameter in events. Every activity built through build goes into started and is destroyed
 * in tearDown, newest first. poll does by hand what JNest's timer does, and most tests begin with
 * startAnswered so that the location question is already dealt with.
 */
package com.valdalin.nest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.entry.WebActivity;
import com.valdalin.nest.ui.main.MainActivity;
import com.valdalin.nest.ui.main.MainUIController;

import nestcore.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * What the Nest sample activities do, each started from NestProj (or NestProj_NoNative).
 */
@RunWith( RobolectricTestRunner.class )
public class NestSampleTest
{
	final ArrayList<String> events = new ArrayList<String>();
	final EventObserver observer = new EventObserver()
	{
		public void Update( EventType type, String[] params, long requestID )
		{
			// Events without parameters are recorded as the type alone.
			events.add( type + ( params.length > 0 ? " " + params[0] : "" ) );
		}
	};

	@Before
	public void setUp()
	{
		// Each test starts signed out, not FMate, without forced login, and at latitude and
		// longitude 0.
		Server.CurrentUserID = null;
		Server.DeviceUserID = null;
		Server.DefinedFMate = false;
		Server.ForcedLogin = false;
		Server.Latitude = Server.Longitude = 0;
		// Registered in every test and removed again in tearDown, so observers do not accumulate
		// in the shared EventSubject.
		EventSubject.SharedInstance().registerObserver( AndroidUIController.UIType.UT_Main, observer );
	}

	/** Every activity a test starts is destroyed after it, so none stays registered for events. */
	static final ArrayList<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown()
	{
		EventSubject.SharedInstance().removeObserver( AndroidUIController.UIType.UT_Main, observer );
		// Each controller goes through pause, stop and destroy, as the system would take the
		// activity down.
		for( int i = started.size() - 1; i >= 0; i-- )
			started.get( i ).pause().stop().destroy();
		started.clear();
	}

	static <T extends Activity> T build( Class<T> type, Intent intent )
	{
		// setup brings the activity to resumed; the controller is kept so that tearDown can
		// destroy the activity.
		ActivityController<T> controller = Robolectric.buildActivity( type, intent ).setup();
		started.add( controller );
		return controller.get();
	}

	/** What JNest's 500 ms timer does, twice, so what the handlers queue is delivered too. */
	static void poll()
	{
		// The first round delivers what the core queued and the second delivers what the handlers
		// queued in reply; the final 600 ms lets delayed tasks that fall due in that time run.
		for( int i = 0; i < 2; i++ )
		{
			ShadowLooper.idleMainLooper();
			JRequestProcedure.AnalyzeResult();
		}
		ShadowLooper.idleMainLooper( 600, TimeUnit.MILLISECONDS );
	}

	static NestProj start()
	{
		// Built with no intent, as when the sample is launched directly.
		NestProj activity = build( NestProj.class, null );
		poll();
		return activity;
	}

	static <T extends View> T view( Activity activity, String name )
	{
		return activity.findViewById( JCustomFunction.GetResourceID( name, "id" ) );
	}

	static void click( Activity activity, String name )
	{
		view( activity, name ).performClick();
		poll();
	}

	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Clicks a DialogInterface.BUTTON_* button on the latest dialog and then polls, so the
	 * handler's results are delivered.
	 */
	static void answer( int button )
	{
		dialog().getButton( button ).performClick();
		poll();
	}

	/** Answers the first location question, so the start that follows asks none. */
	static NestProj startAnswered()
	{
		NestProj activity = start();
		// The negative answer refuses location; refusingLocationReportsNoPlaceAndSaysSo shows that
		// the refusal is remembered, so later starts ask nothing.
		answer( DialogInterface.BUTTON_NEGATIVE );
		return activity;
	}

	static void signIn( String userID )
	{
		// The account is created only when absent, so calling signIn twice for one ID reuses it;
		// every account gets the same password and an address built from the ID.
		if( Server.Find( userID ) == null )
			Server.MakeAccount( userID, "secret1", userID + "@mail.test" );
		JRequestProcedure.Login( userID, "secret1" );
		poll();
	}

	static int rawLength( Activity activity, String name ) throws Exception
	{
		// Counts the raw resource's bytes one at a time so the result can be compared with the
		// length of the copied file.
		InputStream in = activity.getResources().openRawResource( JCustomFunction.GetResourceID( name, "raw" ) );
		int length = 0;
		while( in.read() != -1 )
			length++;
		in.close();
		return length;
	}

	static void write( File file, int length ) throws Exception
	{
		FileOutputStream out = new FileOutputStream( file );
		// Fills the file with length zero bytes, giving a copied table of a chosen size whose
		// first byte is 0.
		out.write( new byte[length] );
		out.close();
	}

	@Test
	public void initializeCopiesTheTablesOnceAndAgainWhenTheirSizeDiffers() throws Exception
	{
		NestProj activity = start();
		File dir = activity.getFilesDir();
		// After one start, each raw table must exist in the files directory with the same byte
		// length as the resource.
		for( String name : new String[] { "neststring", "neststring_ko", "neststring_tw", "nest_internationaldialingcode" } )
			assertEquals( name, rawLength( activity, name ), new File( dir, name + ".xml" ).length() );

		Locale saved = Locale.getDefault();
		Locale.setDefault( Locale.KOREA );
		// The same key under Korea and under Germany, which has no table, must give different
		// text, and the fallback text must not be the key itself.
		String korean = JCustomFunction.JGetString( "ui_ok" );
		Locale.setDefault( Locale.GERMANY );
		String english = JCustomFunction.JGetString( "ui_ok" );
		Locale.setDefault( saved );
		assertNotEquals( korean, english );
		assertFalse( english.equals( "ui_ok" ) );

		// JNest's timer hands what the core queued on to the UI
		JNestManager.OnEvent( EventType.ET_OnInvalidData.ordinal() );
		for( int i = 0; i < 40 && !events.contains( "ET_OnInvalidData" ); i++ )
		{
			Thread.sleep( 50 );
			ShadowLooper.idleMainLooper();
		}
		assertTrue( events.contains( "ET_OnInvalidData" ) );

		File ko = new File( dir, "neststring_ko.xml" );
		File en = new File( dir, "neststring.xml" );
		long enLength = en.length();
		// The ko copy becomes 3 bytes, a size that differs from the resource, while the en copy
		// keeps its size but is zeroed; the next start must recopy ko in full and leave en alone,
		// its first byte still 0, so the copy is chosen by size rather than content.
		write( ko, 3 );
		write( en, (int) enLength );
		build( NestProj.class, null );
		assertEquals( rawLength( activity, "neststring_ko" ), ko.length() );
		assertEquals( 0, firstByte( en ) );
	}

	static int firstByte( File file ) throws Exception
	{
		InputStream in = new FileInputStream( file );
		int first = in.read();
		in.close();
		return first;
	}

	@Test
	public void noNativeInitializeHandsTheGameToTheCoreAndSetsTheResponsors()
	{
		build( NestProj_NoNative.class, null );
		// The NoNative start is expected to set these Server fields at once, so they are checked
		// right after build with no poll.
		assertEquals( "0", Server.GameCode );
		assertEquals( "YOUR_GAME_KEY", Server.GameKey );
		assertEquals( "Nest Sample", Server.FunctionString );
		assertTrue( Server.UseLandscape );
		assertTrue( Server.SocialScoring );
		assertFalse( Server.ForcedLogin );
		assertEquals( 1, Server.MarketType );
		assertEquals( "SandBox", Server.ServerType );
		// The manager and its user, social and leaderboards parts must each have a responsor once
		// the start has run.
		NestManager manager = NestManager.SharedInstance();
		assertNotNull( manager.GetResponsor() );
		assertNotNull( manager.GetUser().GetResponsor() );
		assertNotNull( manager.GetSocial().GetResponsor() );
		assertNotNull( manager.GetLeaderBoards().GetResponsor() );
	}

	@Test
	public void agreeingToLocationStartsTheTracerAndIsNotAskedAgain()
	{
		NestProj activity = start();
		AlertDialog question = dialog();
		// The first start shows the location agreement question.
		assertEquals( JCustomFunction.JGetString( "ui_android_question_locagreement" ), shadowOf( question ).getMessage() );

		LocationManager locationManager = (LocationManager) activity.getSystemService( Context.LOCATION_SERVICE );
		ShadowLocationManager shadowManager = shadowOf( locationManager );
		// GPS is enabled before the yes answer, so a provider is available when tracking begins.
		shadowManager.setProviderEnabled( LocationManager.GPS_PROVIDER, true );
		answer( DialogInterface.BUTTON_POSITIVE );
		assertEquals( JCustomFunction.LocationAgreementValue.Yes, JCustomFunction.CheckLocationAgreement() );

		Location location = new Location( LocationManager.GPS_PROVIDER );
		location.setLatitude( 37.5 );
		location.setLongitude( 127.0 );
		// A fix at 37.5 and 127.0 must arrive in Server.Latitude and Server.Longitude as floats,
		// within 0.001.
		shadowManager.simulateLocation( location );
		poll();
		assertEquals( 37.5f, Server.Latitude, 0.001f );
		assertEquals( 127.0f, Server.Longitude, 0.001f );

		build( NestProj.class, null );
		// A later start must not ask again: the latest dialog is still the first question.
		assertSame( question, dialog() );
	}

	@Test
	public void refusingLocationReportsNoPlaceAndSaysSo()
	{
		start();
		// Latitude is set to 1 before the refusal so the test can see the refusal reset it to 0.
		Server.Latitude = 1;
		answer( DialogInterface.BUTTON_NEGATIVE );
		assertEquals( 0f, Server.Latitude, 0f );
		assertEquals( JCustomFunction.LocationAgreementValue.No, JCustomFunction.CheckLocationAgreement() );
		AlertDialog told = dialog();
		assertEquals( JCustomFunction.JGetString( "ui_android_reject_locagreement" ), shadowOf( told ).getMessage() );

		// On a later start the stored refusal must show no new dialog and must reset the latitude
		// again.
		Server.Latitude = 1;
		build( NestProj.class, null );
		assertSame( told, dialog() );
		assertEquals( 0f, Server.Latitude, 0f );
	}

	static MainActivity openMain( NestProj activity )
	{
		// The nest button must start MainActivity with tabindex 0; Robolectric only records the
		// intent, so the test builds the activity from it.
		click( activity, "test_main_butt_nest" );
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		assertEquals( MainActivity.class.getName(), intent.getComponent().getClassName() );
		assertEquals( 0, intent.getIntExtra( "tabindex", -1 ) );
		MainActivity main = build( MainActivity.class, intent );
		poll();
		return main;
	}

	@Test
	public void nestButtonOpensMainWhoseTabsSwitchAndCloseIt()
	{
		NestProj activity = startAnswered();
		signIn( "mira" );
		MainActivity main = openMain( activity );
		String[] tabs = { "home", "friends", "addfriends", "games" };
		// The home tab starts selected, with only its container visible.
		assertTrue( view( main, "nest_main_tab_bt_home" ).isSelected() );
		assertEquals( View.VISIBLE, view( main, "nest_main_home" ).getVisibility() );
		assertEquals( View.GONE, view( main, "nest_main_friends" ).getVisibility() );

		click( main, "nest_main_tab_bt_friends" );
		for( String tab : tabs )
			assertEquals( tab, tab.equals( "friends" ) ? View.VISIBLE : View.GONE, view( main, "nest_main_" + tab ).getVisibility() );

		// The private stack field is read by reflection; a Screen pushed onto it must be popped
		// back to the root, and destroyed once, when the friends tab is tapped again.
		LayoutStackController stack = ReflectionHelpers.getField( main, "_friendsLayoutStackController" );
		Object root = stack.GetTopLayoutController();
		NestFrameworkTest.Screen screen = new NestFrameworkTest.Screen( main, stack, "More" );
		stack.PushLayoutController( screen );
		poll();
		click( main, "nest_main_tab_bt_friends" );
		assertSame( root, stack.GetTopLayoutController() );
		assertEquals( 1, screen.destroys );

		// The exit button must finish main, and ET_OnClosed must reach the observer.
		click( main, "nest_main_ibt_exit" );
		assertTrue( main.isFinishing() );
		assertTrue( events.contains( "ET_OnClosed" ) );

		MainActivity again = openMain( activity );
		// The back key on a newly opened main must also finish it.
		again.onKeyDown( KeyEvent.KEYCODE_BACK, new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		assertTrue( again.isFinishing() );
	}

	@Test
	public void paramsOpenTheScreenTheyName()
	{
		NestProj activity = startAnswered();
		signIn( "mira" );
		signIn( "jun" );
		// Element 0 of the params is empty, element 1 names the screen and element 2 the user;
		// with tab index 1 and "friendinfo", main opens on the friends tab with
		// FriendInfoLayoutController on top.
		Server.Find( "jun" ).emailVerified = true;
		MainUIController.Show( 1, new String[] { "", "friendinfo", "mira" } );
		MainActivity main = build( MainActivity.class, shadowOf( activity ).getNextStartedActivity() );
		poll();
		assertTrue( view( main, "nest_main_tab_bt_friends" ).isSelected() );
		LayoutStackController stack = ReflectionHelpers.getField( main, "_friendsLayoutStackController" );
		assertEquals( "FriendInfoLayoutController", stack.GetTopLayoutController().getClass().getSimpleName() );

		// Each pair is the screen name passed to Show on tab 0 and the simple class name expected
		// on top of the home stack.
		String[][] links = { { "agreement", "WebLayoutController" }, { "leaderboards", "GameLeaderboardsLayoutController" },
				{ "message", "CommWriterLayoutController" } };
		for( String[] link : links )
		{
			MainUIController.Show( 0, new String[] { "", link[0], "mira" } );
			MainActivity linked = build( MainActivity.class, shadowOf( activity ).getNextStartedActivity() );
			poll();
			LayoutStackController home = ReflectionHelpers.getField( linked, "_homeLayoutStackController" );
			assertEquals( link[1], home.GetTopLayoutController().getClass().getSimpleName() );
		}
		// "followerlist" must open the friends tab with the follower filter button selected.
		MainUIController.Show( 1, new String[] { "", "followerlist" } );
		MainActivity followers = build( MainActivity.class, shadowOf( activity ).getNextStartedActivity() );
		poll();
		assertTrue( view( followers, "nest_friendfilter_bt_follower" ).isSelected() );
	}

	static int background( View view )
	{
		// Reads View's private mBackgroundResource to get the drawable resource last set as the
		// background.
		return (Integer) ReflectionHelpers.getField( view, "mBackgroundResource" );
	}

	@Test
	public void badgesShowTheCountsOfTheSignedInUser()
	{
		NestProj activity = startAnswered();
		signIn( "jun" );
		MainActivity main = openMain( activity );
		View friendsBadge = view( main, "nest_main_tab_badge_friends" );
		View homeBadge = view( main, "nest_main_tab_badge_home" );
		Server.Account jun = Server.Find( "jun" );

		// Three new followers: the friends badge must show "3" over nest_bg_number01.
		jun.newFollowerCount = 3;
		JNestManager.NotifyNewFollowerInfo();
		poll();
		assertEquals( View.VISIBLE, friendsBadge.getVisibility() );
		assertEquals( "3", ( (TextView) view( main, "nest_main_tab_badge_friends_number" ) ).getText().toString() );
		assertEquals( JCustomFunction.GetResourceID( "nest_bg_number01", "drawable" ), background( friendsBadge ) );

		// Four messages plus eight comments: the home badge must show their sum, "12", over
		// nest_bg_number02, where the one-digit count above used nest_bg_number01.
		jun.newMsgCount = 4;
		jun.newCommentCount = 8;
		JRequestProcedure.UserInfo( "jun" );
		poll();
		assertEquals( View.VISIBLE, homeBadge.getVisibility() );
		assertEquals( "12", ( (TextView) view( main, "nest_main_tab_badge_home_number" ) ).getText().toString() );
		assertEquals( JCustomFunction.GetResourceID( "nest_bg_number02", "drawable" ), background( homeBadge ) );

		// A count of zero must hide the friends badge again.
		jun.newFollowerCount = 0;
		JNestManager.NotifyNewFollowerInfo();
		poll();
		assertEquals( View.GONE, friendsBadge.getVisibility() );
	}

	@Test
	public void loginButtonShowsTheEntryScreens()
	{
		NestProj activity = startAnswered();
		// The sample's login button must bring up the entry start layout.
		click( activity, "test_main_butt_login" );
		assertEquals( View.VISIBLE, view( activity, "nest_entry_layout_login_start" ).getVisibility() );
	}

	@Test
	public void logoutButtonLogsTheCurrentUserOut()
	{
		NestProj activity = startAnswered();
		// Logout with no one signed in must raise no ET_OnLogout; once a user is signed in, logout
		// must raise it with that user ID and clear the current user info.
		click( activity, "test_main_butt_logout" );
		assertFalse( events.toString().contains( "ET_OnLogout" ) );
		signIn( "sora" );
		click( activity, "test_main_butt_logout" );
		assertTrue( events.contains( "ET_OnLogout sora" ) );
		assertNull( JData.GetCurrentUserInfo() );
	}

	@Test
	public void signedInUsersInfoIsShown()
	{
		NestProj activity = startAnswered();
		signIn( "hana" );
		// The info text must begin with the event name and contain "id : " followed by the user
		// ID.
		String info = ( (TextView) view( activity, "test_main_tv_info" ) ).getText().toString();
		assertTrue( info, info.startsWith( "ET_OnReceiveUserInfo" ) );
		assertTrue( info, info.contains( "id : hana" ) );
	}

	@Test
	public void facebookButtonShowsTheDefaultAvatar()
	{
		NestProj activity = startAnswered();
		click( activity, "test_facebook_butt_nest" );
		ImageView image = view( activity, "test_main_iv_info" );
		// The image view must hold the very bitmap returned by GetDefaultAvatarImage.
		assertSame( JCustomFunction.GetDefaultAvatarImage(), ( (BitmapDrawable) image.getDrawable() ).getBitmap() );
	}

	@Test
	public void cameraPictureBecomesTheUserImage()
	{
		NestProj activity = startAnswered();
		click( activity, "test_camera_butt" );
		// The camera button starts an image capture; its result is returned with an 8×8 bitmap in
		// the "data" extra.
		Intent capture = shadowOf( activity ).getNextStartedActivity();
		assertEquals( MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction() );
		Bitmap photo = Bitmap.createBitmap( 8, 8, Bitmap.Config.ARGB_8888 );
		shadowOf( activity ).receiveResult( capture, Activity.RESULT_OK, new Intent().putExtra( "data", photo ) );
		poll();
		// The same bitmap object must be shown, stored as the user image and announced with
		// CET_OnUserImage.
		assertSame( photo, ( (BitmapDrawable) ( (ImageView) view( activity, "test_iv_camera" ) ).getDrawable() ).getBitmap() );
		assertSame( photo, JCustomFunction.GetUserImage() );
		assertTrue( events.contains( "CET_OnUserImage" ) );

		// Signed in, the core makes the picture that user's avatar.
		signIn( "camuser1" );
		// With a user signed in, the same result must produce an avatar file that decodes to width
		// 8, with no poll in between.
		shadowOf( activity ).receiveResult( capture, Activity.RESULT_OK, new Intent().putExtra( "data", photo ) );
		assertEquals( 8, BitmapFactory.decodeFile( Server.AvatarOf( Server.Find( "camuser1" ) ) ).getWidth() );
	}

	/**
	 * A provider of the device (gallery, contacts, media store) whose every query answers one row,
	 * row (e.g. a picture's file, a phone number); the media store's scan gives a content URI.
	 */
	public static class OneRow extends ContentProvider
	{
		/**
		 * Set by the test before the provider is registered; each query answers one row holding
		 * this value.
		 */
		public static String row;
		public boolean onCreate() { return true; }
		public Cursor query( Uri uri, String[] columns, String s, String[] a, String o )
		{
			MatrixCursor cursor = new MatrixCursor( columns );
			cursor.addRow( new Object[] { row } );
			return cursor;
		}
		public android.os.Bundle call( String method, String arg, android.os.Bundle extras )
		{
			android.os.Bundle out = new android.os.Bundle();
			// Any call returns a Bundle with a fixed media content URI under EXTRA_STREAM.
			out.putParcelable( Intent.EXTRA_STREAM, Uri.parse( "content://media/external/images/media/1" ) );
			return out;
		}
		/**
		 * The remaining provider operations return nothing.
		 */
		public String getType( Uri uri ) { return null; }
		public Uri insert( Uri uri, ContentValues v ) { return null; }
		public int delete( Uri uri, String s, String[] a ) { return 0; }
		public int update( Uri uri, ContentValues v, String s, String[] a ) { return 0; }
	}

	@Test
	public void galleryPictureBecomesTheUserImage() throws Exception
	{
		NestProj activity = startAnswered();
		click( activity, "test_gallery_butt" );
		Intent pick = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_PICK, pick.getAction() );
		assertEquals( "image/*", pick.getType() );

		File file = new File( activity.getFilesDir(), "picked.png" );
		FileOutputStream out = new FileOutputStream( file );
		// A 6×4 PNG is written, its path becomes the provider's answer, and the provider is
		// registered under "gallery.test"; the pick result points there, so the user image must
		// come out 6 wide.
		Bitmap.createBitmap( 6, 4, Bitmap.Config.ARGB_8888 ).compress( Bitmap.CompressFormat.PNG, 100, out );
		out.close();
		OneRow.row = file.getPath();
		Robolectric.setupContentProvider( OneRow.class, "gallery.test" );
		shadowOf( activity ).receiveResult( pick, Activity.RESULT_OK, new Intent().setData( Uri.parse( "content://gallery.test/1" ) ) );
		poll();
		assertEquals( 6, JCustomFunction.GetUserImage().getWidth() );
		assertTrue( events.contains( "CET_OnUserImage" ) );
	}

	@Test
	public void webButtonsOpenThePrivacyAndTermsPages()
	{
		NestProj activity = startAnswered();
		// Each web button must start WebActivity loading BASE_URL followed by the page path listed
		// at the same index.
		String[] pages = { "/terms/privacypolicy.html", "/terms/terms.html" };
		for( int i = 0; i < 2; i++ )
		{
			click( activity, "test_webview" + ( i + 1 ) );
			Intent intent = shadowOf( activity ).getNextStartedActivity();
			assertEquals( WebActivity.class.getName(), intent.getComponent().getClassName() );
			WebActivity web = build( WebActivity.class, intent );
			WebView webView = view( web, "nest_web_wv" );
			assertEquals( JCustomFunction.BASE_URL + pages[i], shadowOf( webView ).getLastLoadedUrl() );
		}
	}

	@Test
	public void smartButtonOpensTheSmsAppFilledIn()
	{
		NestProj activity = startAnswered();
		click( activity, "test_smart_butt" );
		Intent sms = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, sms.getAction() );
		assertEquals( "vnd.android-dir/mms-sms", sms.getType() );
		// The SMS app intent must carry the fixed number and message text.
		assertEquals( "01000000000", sms.getStringExtra( "address" ) );
		assertEquals( "Let's send SMS!", sms.getStringExtra( "sms_body" ) );
	}
}
