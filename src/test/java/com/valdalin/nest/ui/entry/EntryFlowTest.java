/*
 * Drives the entry screens that the sample's login button opens (login, sign-up, password mail and
 * ID suggestions), with accounts and device settings kept in nestcore.Server. Open builds the
 * host, replaces the NestManager responsor with a proxy that records each call as its method name
 * plus arguments in _heard, and dismisses the location question. Find searches the content frame's
 * children from the last one added, so the newest entry UI wins when several hold the same IDs.
 * Press only clicks, while Tap also runs Pump, which delivers queued results and idles four times;
 * tests that check state while a request is pending use Press.
 */
package com.valdalin.nest.ui.entry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestProj;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nestcore.Server;
import nestcore.Social;

/**
 * The entry screens as the sample activity's login button opens them, over the core stand-in.
 */
@RunWith( RobolectricTestRunner.class )
public class EntryFlowTest
{
	/**
	 * The host activity; Find, dialogs and started intents are all read from it.
	 */
	private NestProj _host;
	/** What the host's NestManager.Responsor heard, e.g. "OnLogin[amy01, amy01, true]". */
	private final ArrayList<String> _heard = new ArrayList<String>();

	/** The stand-in's build settings and device state, as a fresh non-FMate install has them. */
	@Before
	@After
	public void Reset()
	{
		// Runs before and after every test, so no Server setting leaks into the next test.
		Server.DefinedFMate = false;
		Server.ForcedLogin = false;
		Server.DeviceUserID = null;
		Server.CurrentUserID = null;
	}

	private void Open()
	{
		_host = Robolectric.buildActivity( NestProj.class ).setup().get();
		// Every Responsor call returns null and is recorded; a call without arguments is recorded
		// as the method name alone, such as "OnLoginCancelled".
		NestManager.SharedInstance().SetResponsor( (NestManager.Responsor)Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class[] { NestManager.Responsor.class }, ( proxy, method, args ) -> {
					_heard.add( method.getName() + ( args == null ? "" : Arrays.toString( args ) ) );
					return null;
				} ) );
		// Closing this dialog here means later Dialog calls see only the entry screens' own
		// dialogs.
		Dialog();	// the host's location question
	}

	/** Opens the host and taps its login button. */
	private void Start()
	{
		Open();
		// checkedPerformClick requires the button to be visible and enabled before it clicks.
		shadowOf( Find( "test_main_butt_login" ) ).checkedPerformClick();
		Pump();
	}

	/** Delivers what the core queued, as JNest's timer does, until the replies settle. */
	private void Pump()
	{
		// Four rounds: each delivers the core's queued results and then runs what their handlers
		// posted, which covers replies that lead to further requests.
		for( int i = 0; i < 4; i++ )
		{
			JRequestProcedure.AnalyzeResult();
			ShadowLooper.idleMainLooper();
		}
	}

	private static int id( String name )
	{
		return JCustomFunction.GetResourceID( name, "id" );
	}

	/** The view on top: a later entry UI was added over the earlier ones. */
	private View Find( String name )
	{
		ViewGroup content = _host.findViewById( android.R.id.content );
		View found = null;
		// Stops at the first match from the newest child; returns null when no child holds the ID.
		for( int i = content.getChildCount() - 1; found == null && i >= 0; i-- )
			found = content.getChildAt( i ).findViewById( id( name ) );
		return found;
	}

	private View Over( String button )
	{
		// Entry buttons are composite views whose clickable part is the inner
		// nest_overrappedimgbutt_ib_over view.
		return Find( button ).findViewById( id( "nest_overrappedimgbutt_ib_over" ) );
	}

	/**
	 * A user's press: only on a shown, enabled button; the replies wait for Pump (JNest's timer
	 * runs on its own, so nothing here idles the looper).
	 */
	private void Press( String button )
	{
		View over = Over( button );
		// The button name is the message when the assertion fails.
		assertTrue( button, over.isShown() && over.isEnabled() );
		over.performClick();
	}

	private void Tap( String button )
	{
		Press( button );
		Pump();
	}

	private void Type( String field, String text )
	{
		( (EditText)Find( field ) ).setText( text );
	}

	private boolean Shown( String name )
	{
		return Find( name ).isShown();
	}

	private String Text( String name )
	{
		return ( (TextView)Find( name ) ).getText().toString();
	}

	private String Caption( String button )
	{
		// Reads the caption text inside a composite button.
		return ( (TextView)Find( button ).findViewById( id( "nest_overrappedimgbutt_tv_caption" ) ) ).getText().toString();
	}

	private static String S( String key )
	{
		return JCustomFunction.JGetString( key );
	}

	/** The message of the dialog on screen (then closed), or null. */
	private static String Dialog()
	{
		// Only a dialog still on screen counts; it is dismissed before its message is returned, so
		// the next call does not report it again.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if( dialog == null || !dialog.isShowing() )
			return null;
		dialog.dismiss();
		return shadowOf( dialog ).getMessage().toString();
	}

	private static void Answer( int which )
	{
		// Uses the latest dialog even after Dialog has dismissed it, then idles so the click
		// handler runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton( which ).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void SignUpForm( String userID, String pwd, String email )
	{
		Type( "smart_login_edit_id", userID );
		Type( "smart_login_edit_password", pwd );
		Type( "smart_login_edit_email", email );
	}

	// Flows

	@Test
	public void loginLogsInAndGreetsTheUser()
	{
		Server.MakeAccount( "amy01", "secret1", "amy@example.com" );
		Start();
		assertTrue( Shown( "nest_entry_layout_login_start" ) );
		Tap( "nest_entry_layout_login_start_button_login" );
		assertTrue( Shown( "nest_entry_layout_login" ) );
		Type( "nest_entry_login_et_id", "amy01" );
		Type( "nest_entry_login_et_pwd", "secret1" );
		// After Press, only AnalyzeResult runs, with no idle; at that point the login panels must
		// already be hidden and the greeting shown.
		Press( "nest_entry_login_bt_login" );
		JRequestProcedure.AnalyzeResult();
		assertFalse( Shown( "nest_entry_layout_login" ) );
		assertFalse( Shown( "nest_entry_layout_login_start" ) );
		assertTrue( Shown( "greeting_layout" ) );
		assertEquals( String.format( S( "ui_entry_greetings" ), "amy01" ), Text( "greeting_message" ) );
		assertNotNull( ( (ImageView)Find( "greeting_member_image" ) ).getDrawable() );
		Pump();
		// Three seconds of looper time must remove the greeting, and the responsor must have heard
		// the login with true as its third argument.
		ShadowLooper.idleMainLooper( 3, TimeUnit.SECONDS );
		assertFalse( Shown( "greeting_layout" ) );
		assertTrue( _heard.contains( "OnLogin[amy01, amy01, true]" ) );
	}

	@Test
	public void cancelClosesTheEntryUIUnlessLoginIsForced()
	{
		Start();
		// Cancel on the start panel closes it, and OnLoginCancelled must be the only call the
		// responsor heard.
		Tap( "nest_entry_login_start_bt_cancel" );
		assertFalse( Shown( "nest_entry_layout_login_start" ) );
		assertEquals( Arrays.asList( "OnLoginCancelled" ), _heard );

		// With ForcedLogin set, the start panel stays up and hides its cancel button.
		Server.ForcedLogin = true;
		Start();
		assertTrue( Shown( "nest_entry_layout_login_start" ) );
		assertFalse( Shown( "nest_entry_login_start_bt_cancel" ) );
	}

	@Test
	public void signUpJoinsAndLogsIn()
	{
		Start();
		Tap( "nest_entry_layout_login_start_button_signin" );
		assertTrue( Shown( "smart_login_layout" ) );
		SignUpForm( "ben01", "pass01", "ben@example.com" );
		Tap( "smart_login_agree_button" );
		// The confirmation lists the entered values; its negative button continues, the next
		// dialog announces the verification mail, and the account exists only after that dialog's
		// positive button is pressed and the results are pumped.
		String confirm = Dialog();
		assertTrue( confirm, confirm.startsWith( "ID: ben01, password: pass01, e-mail: ben@example.com" ) );
		Answer( AlertDialog.BUTTON_NEGATIVE );
		assertEquals( S( "veriemail_sent" ), Dialog() );
		assertNull( Server.Find( "ben01" ) );
		Answer( AlertDialog.BUTTON_POSITIVE );
		Pump();
		assertEquals( "ben@example.com", Server.Find( "ben01" ).email );
		assertFalse( Shown( "smart_login_layout" ) );
		assertEquals( String.format( S( "ui_entry_greetings" ), "ben01" ), Text( "greeting_message" ) );
		// In these tests the third OnLogin argument is true on an account's first login and false
		// on a later one, as the next test's expected list shows.
		assertTrue( _heard.toString(), _heard.contains( "OnJoin[ben01, ben01, ben@example.com]" ) && _heard.contains( "OnLogin[ben01, ben01, true]" ) );
		// The verification mail the screen announced; its link verifies the address.
		assertFalse( Server.Find( "ben01" ).emailVerified );
		// The latest "verify" mail to the address is opened, and its link must set emailVerified.
		Social.OpenMailLink( Social.LastMail( "verify", "ben@example.com" ) );
		assertTrue( Server.Find( "ben01" ).emailVerified );
	}

	private void LogIn( String userID, String pwd )
	{
		Tap( "nest_entry_layout_login_start_button_login" );
		Type( "nest_entry_login_et_id", userID );
		Type( "nest_entry_login_et_pwd", pwd );
		Tap( "nest_entry_login_bt_login" );
	}

	/** The sample's Logout, then its Login. */
	private void LogOutAndIn()
	{
		// Lets the greeting's three seconds pass before the sample's logout and login buttons are
		// pressed.
		ShadowLooper.idleMainLooper( 3, TimeUnit.SECONDS );
		shadowOf( Find( "test_main_butt_logout" ) ).checkedPerformClick();
		Pump();
		shadowOf( Find( "test_main_butt_login" ) ).checkedPerformClick();
		Pump();
	}

	@Test
	public void loginAndSignUpWorkAgainAfterALogoutInTheSameHost()
	{
		Server.MakeAccount( "kim01", "pass01", "kim@example.com" );
		Start();
		LogIn( "kim01", "pass01" );
		LogOutAndIn();
		Tap( "nest_entry_layout_login_start_button_signin" );
		SignUpForm( "kim02", "pass02", "kim2@example.com" );
		Tap( "smart_login_agree_button" );
		Dialog();
		Answer( AlertDialog.BUTTON_NEGATIVE );
		Dialog();
		Answer( AlertDialog.BUTTON_POSITIVE );
		Pump();
		LogOutAndIn();
		// After two logout and login rounds in one host, the entry fields and the sign-up button
		// must be enabled again, so no lock from an earlier flow remains.
		assertTrue( Find( "nest_entry_login_et_id" ).isEnabled() && Over( "smart_login_agree_button" ).isEnabled() );
		LogIn( "kim01", "pass01" );
		assertEquals( _heard.toString(), Arrays.asList( "OnLogin[kim01, kim01, true]", "OnLogout[kim01]", "OnJoin[kim02, kim02, kim2@example.com]",
				"OnLogin[kim02, kim02, true]", "OnLogout[kim02]", "OnLogin[kim01, kim01, false]" ), _heard );
	}

	@Test
	public void signUpOffersFreeIDsForATakenID()
	{
		Server.MakeAccount( "cat01", "pass01", "cat@example.com" );
		Start();
		Tap( "nest_entry_layout_login_start_button_signin" );
		SignUpForm( "cat01", "pass01", "cat2@example.com" );
		Tap( "smart_login_agree_button" );
		// A taken ID opens the suggestion panel, where a digit is appended to the ID: "cat01"
		// gives "cat011" on button 1 and "cat012" on button 2; choosing button 2 fills the field,
		// hides the panel and clears the warning.
		assertTrue( Shown( "nest_entry_id_collection" ) );
		assertEquals( S( "id_duplicated" ), Text( "smart_login_center_up_text" ) );
		assertEquals( "cat011", Caption( "nest_entry_id_collection_button_1" ) );
		Tap( "nest_entry_id_collection_button_2" );
		assertFalse( Shown( "nest_entry_id_collection" ) );
		assertEquals( "cat012", Text( "smart_login_edit_id" ) );
		assertEquals( "", Text( "smart_login_center_up_text" ) );
	}

	@Test
	public void signUpRefusesATakenEmailAndAnUnknownRecommender()
	{
		Server.MakeAccount( "dan01", "pass01", "dan@example.com" );
		Start();
		Tap( "nest_entry_layout_login_start_button_signin" );
		// The address differs from the taken one only in case and is still refused: no dialog, a
		// label under the email field, and the agree button left enabled.
		SignUpForm( "dan02", "pass01", "DAN@example.com" );
		Tap( "smart_login_agree_button" );
		assertNull( Dialog() );
		assertEquals( S( "email_inuse" ), Text( "smart_login_center_up_text3" ) );
		assertTrue( Over( "smart_login_agree_button" ).isEnabled() );

		Type( "smart_login_edit_recommender", "nobody01" );
		( (EditText)Find( "smart_login_edit_recommender" ) ).onEditorAction( EditorInfo.IME_ACTION_DONE );
		Pump();
		assertEquals( S( "recommender_incorrect" ), Dialog() );
		assertEquals( S( "recommender_invalid" ), Text( "smart_login_center_up_text4" ) );
	}

	@Test
	public void forgetSendsThePasswordMail()
	{
		Server.MakeAccount( "eve01", "pass01", "eve@example.com" );
		Start();
		Tap( "nest_entry_layout_login_start_button_login" );
		Tap( "nest_entry_login_bt_join" );
		assertTrue( Shown( "nest_entry_forget_id_layout" ) );
		Type( "nest_entry_forget_id_layout_id_text", "eve01" );
		Type( "nest_entry_forget_id_layout_email_text", "other@example.com" );
		// An existing ID with the wrong address shows no dialog and keeps the panel open; the
		// matching address gets pwdemail_sent, a mail containing the ID, the panel closed and
		// login enabled again.
		Tap( "nest_entry_forget_id_layout_button_send_email" );
		assertNull( Dialog() );
		assertTrue( Shown( "nest_entry_forget_id_layout" ) );
		Type( "nest_entry_forget_id_layout_email_text", "eve@example.com" );
		Tap( "nest_entry_forget_id_layout_button_send_email" );
		assertEquals( S( "pwdemail_sent" ), Dialog() );
		assertNull( Social.LastMail( "password", "other@example.com" ) );
		assertTrue( Social.LastMail( "password", "eve@example.com" ).text.contains( "eve01" ) );
		assertFalse( Shown( "nest_entry_forget_id_layout" ) );
		assertTrue( Over( "nest_entry_login_bt_login" ).isEnabled() );
	}

	@Test
	public void autoLoginUsesTheDeviceAccount()
	{
		Server.MakeAccount( "fay01", "pass01", "fay@example.com" );
		// With the device account set, Start skips the start panel and logs that account in
		// directly.
		Server.DeviceUserID = "fay01";
		Start();
		assertFalse( Shown( "nest_entry_layout_login_start" ) );
		assertEquals( String.format( S( "ui_entry_greetings" ), "fay01" ), Text( "greeting_message" ) );
		assertTrue( _heard.contains( "OnLogin[fay01, fay01, true]" ) );

		// An account without a password shows pwd_havetoset_en and falls back to the start panel.
		Server.MakeAccount( "gus01", null, "gus@example.com" );
		Server.DeviceUserID = "gus01";
		Start();
		assertEquals( S( "pwd_havetoset_en" ), Dialog() );
		assertTrue( Shown( "nest_entry_layout_login_start" ) );

		Locale saved = Locale.getDefault();
		Locale.setDefault( Locale.KOREA );
		Start();
		Locale.setDefault( saved );
		// The locale is restored before the dialog is read; its ko message and OK_STRING button
		// were already chosen during Start.
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( S( "pwd_havetoset_ko" ), shadowOf( box ).getMessage().toString() );
		assertEquals( JTypes.OK_STRING, box.getButton( AlertDialog.BUTTON_POSITIVE ).getText().toString() );
	}

	@Test
	public void avatarCleanupDialogFollowsTheCoreAndStops() throws Exception
	{
		Open();
		// A thousand empty files give the cleanup enough to remove that Stop can be pressed while
		// it is still running.
		File dir = nestcore.JNestManagerCore.AvatarDir();
		dir.mkdirs();
		for( int i = 0; i < 1000; i++ )
			new File( dir, "a" + i + ".png" ).createNewFile();
		shadowOf( Find( "test_main_butt_login" ) ).checkedPerformClick();
		// JNest's timers (one a started host) make these calls too; the test's own make sure of a
		// begin and a removal, and the many files of time to press Stop.
		JNestManager.CheckAvatarFileManagementEvent();
		JNestManager.CheckAvatarFileManagementEvent();
		Pump();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue( dialog.isShowing() );
		// The message is the number of files removed so far, at least 1 and no more than the files
		// already gone from the directory.
		int removed = Integer.parseInt( shadowOf( dialog ).getMessage().toString() );
		assertTrue( removed >= 1 && removed <= 1000 - dir.list().length );
		// The positive button stops the cleanup; after one more check and pump the dialog must be
		// closed with more than 20 files left, and a further check must remove none.
		dialog.getButton( AlertDialog.BUTTON_POSITIVE ).performClick();
		JNestManager.CheckAvatarFileManagementEvent();
		Pump();
		assertFalse( dialog.isShowing() );
		int left = dir.list().length;
		assertTrue( left > 20 );
		JNestManager.CheckAvatarFileManagementEvent();
		assertEquals( left, dir.list().length );
	}

	@Test
	public void signUpOpensThePolicyPages()
	{
		Start();
		Tap( "nest_entry_layout_login_start_button_signin" );
		// Pairs of a sign-up button and the page path its WebActivity must load.
		String[] pages = { "smart_login_privacy_policy_button", "/terms/privacypolicy.html", "smart_login_terms_conditions_button", "/terms/terms.html" };
		for( int i = 0; i < pages.length; i += 2 )
		{
			Tap( pages[i] );
			Intent intent = shadowOf( _host ).getNextStartedActivity();
			assertEquals( WebActivity.class.getName(), intent.getComponent().getClassName() );
			WebActivity web = Robolectric.buildActivity( WebActivity.class, intent ).setup().get();
			assertEquals( "http://127.0.0.1:8080" + pages[i + 1], shadowOf( (android.webkit.WebView)web.findViewById( id( "nest_web_wv" ) ) ).getLastLoadedUrl() );
		}
	}

	/** The NXJ web page the entry UI opened calls its NestNXJ bridge, as the page's script would. */
	private NXJWebActivity WebCall( String call, String userID ) throws Exception
	{
		// The NXJ page intent has type 2; the page first loads LOGOUT_URL and, once that has
		// finished, LOGIN_URL, before the NestNXJ bridge is called with the user ID and two keys.
		Intent intent = shadowOf( _host ).getNextStartedActivity();
		assertEquals( 2, intent.getIntExtra( "type", -1 ) );
		NXJWebActivity web = Robolectric.buildActivity( NXJWebActivity.class, intent ).setup().get();
		android.webkit.WebView view = web.findViewById( id( "nest_web_wv" ) );
		assertEquals( NXJWebActivity.LOGOUT_URL, shadowOf( view ).getLastLoadedUrl() );
		shadowOf( view ).getWebViewClient().onPageFinished( view, NXJWebActivity.LOGOUT_URL );
		assertEquals( NXJWebActivity.LOGIN_URL, shadowOf( view ).getLastLoadedUrl() );
		Object bridge = shadowOf( view ).getJavascriptInterface( "NestNXJ" );
		Method method = bridge.getClass().getMethod( call, String.class, String.class, String.class );
		// setAccessible lets reflection call the method even when the bridge's class is not
		// public.
		method.setAccessible( true );
		method.invoke( bridge, userID, "gamekey", "certkey" );
		Pump();
		assertTrue( web.isFinishing() );
		return web;
	}

	@Test
	public void fmateJoinsAndLogsInThroughTheNXJWebPage() throws Exception
	{
		// With FMate defined, Start skips the start panel and opens the NXJ page; a join there
		// reaches the responsor with an empty email.
		Server.DefinedFMate = true;
		Start();
		assertFalse( Shown( "nest_entry_layout_login_start" ) );
		WebCall( "OnJoin", "hal01" );
		assertEquals( String.format( S( "ui_entry_greetings" ), "hal01" ), Text( "greeting_message" ) );
		assertTrue( _heard.toString(), _heard.contains( "OnJoin[hal01, hal01, ]" ) && _heard.contains( "OnLogin[hal01, hal01, true]" ) );

		// Clearing the current user makes the next Start open the page again; the second login of
		// the same ID must carry false.
		Server.CurrentUserID = null;
		Start();
		WebCall( "OnLogin", "hal01" );
		assertTrue( _heard.toString(), _heard.contains( "OnLogin[hal01, hal01, false]" ) );
	}

	@Test
	public void nxjPageKeepsNestLinksAndOpensOtherLinksInTheBrowser()
	{
		Open();
		NXJWebActivity web = Robolectric.buildActivity( NXJWebActivity.class, new Intent().putExtra( "type", NXJWebActivity.LOGIN_PAGE ) ).setup().get();
		android.webkit.WebView view = web.findViewById( id( "nest_web_wv" ) );
		// A link under JGetNXJUrl must load in the view itself, while any other link must start an
		// ACTION_VIEW intent for the browser.
		String own = JCustomFunction.JGetNXJUrl() + "/join.aspx", other = "http://www.example.com/";
		shadowOf( view ).getWebViewClient().shouldOverrideUrlLoading( view, own );
		shadowOf( view ).getWebViewClient().shouldOverrideUrlLoading( view, other );
		assertEquals( own, shadowOf( view ).getLastLoadedUrl() );
		Intent browser = shadowOf( web ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, browser.getAction() );
		assertEquals( other, browser.getDataString() );
	}

	@Test
	public void anEmptyNewStartFlagFileIsFound() throws Exception
	{
		Open();
		// Mode 0 is MODE_PRIVATE; the flag file is created empty.
		_host.openFileOutput( "new_start_flag.dat", 0 ).close();
		EntryLayoutController entry = new EntryLayoutController( _host );
		boolean[] found = { false };
		// The check runs on a daemon thread joined for at most ten seconds, so a read that never
		// returns leaves found false and the test ends instead of hanging.
		Thread check = new Thread( () -> found[0] = entry.newStartFlagFileIsExist( _host ) );
		check.setDaemon( true );	// a read that never ends must not keep the JVM
		check.start();
		check.join( 10000 );
		assertTrue( found[0] );
	}

	/** The core shows the entry UI from its own thread, then destroys it before the UI thread runs. */
	@Test
	public void entryWorkPostedBeforeADestroyStillRuns() throws Exception
	{
		Open();
		EntryUIController ui = new EntryUIController( _host );
		ui.Create();
		ui.SetDlg( JTypes.EntryViewOption.EVO_Normal.ordinal() );
		// Show and Destroy both run on another thread before the main looper turns; after idling,
		// the start panel must still be shown.
		Thread core = new Thread( () -> {
			ui.Show( true );
			ui.Destroy();
		} );
		core.start();
		core.join();
		ShadowLooper.idleMainLooper();
		assertTrue( Shown( "nest_entry_layout_login_start" ) );
	}

	// Checks and locks

	@Test
	public void loginChecksTheIDFirstEmptyThenLetters()
	{
		Start();
		Tap( "nest_entry_layout_login_start_button_login" );
		// Pairs of an ID and the expected message key: empty gives id_invalid, and a hyphen gives
		// idchar_invalid.
		String[] cases = { "", "id_invalid", "amy-01", "idchar_invalid" };
		for( int i = 0; i < cases.length; i += 2 )
		{
			Type( "nest_entry_login_et_id", cases[i] );
			Tap( "nest_entry_login_bt_login" );
			assertEquals( S( cases[i + 1] ), Dialog() );
		}
	}

	@Test
	public void signUpChecksInOrderIDEmptyLettersLengthThenPasswordThenEmail()
	{
		Start();
		Tap( "nest_entry_layout_login_start_button_signin" );
		// Each row passes every earlier check and stops at the next: empty ID, the "_" character,
		// three letters against the 4 to 16 range, a one-letter password, then a bad address;
		// String.format fills 4 and 16 into the range messages and ignores them for the rest.
		String[][] cases = {
				{ "", "x", "bad", "id_empty" },
				{ "ab_c", "x", "bad", "idchar_invalid" },
				{ "abc", "x", "bad", "id_range" },
				{ "abcd", "x", "bad", "pwd_range" },
				{ "abcd", "pass01", "bad@example", "email_invalid" } };
		for( String[] c : cases )
		{
			SignUpForm( c[0], c[1], c[2] );
			Tap( "smart_login_agree_button" );
			assertEquals( String.format( S( c[3] ), 4, 16 ), Dialog() );
		}
		// The ID field's own check labels instead.
		Type( "smart_login_edit_id", "abc" );
		( (EditText)Find( "smart_login_edit_id" ) ).onEditorAction( EditorInfo.IME_ACTION_NEXT );
		assertEquals( String.format( S( "id_range" ), 4, 16 ), Text( "smart_login_center_up_text" ) );
	}

	@Test
	public void forgetChecksInOrderIDLettersThenEmailThenIDLength()
	{
		Start();
		Tap( "nest_entry_layout_login_start_button_login" );
		Tap( "nest_entry_login_bt_join" );
		// Here an empty ID gets idchar_invalid, and the ID length is checked only after the
		// address.
		String[][] cases = { { "", "bad", "idchar_invalid" }, { "abc", "bad", "email_invalid" }, { "abc", "a@b.c", "id_range" } };
		for( String[] c : cases )
		{
			Type( "nest_entry_forget_id_layout_id_text", c[0] );
			Type( "nest_entry_forget_id_layout_email_text", c[1] );
			Tap( "nest_entry_forget_id_layout_button_send_email" );
			assertEquals( String.format( S( c[2] ), 4, 16 ), Dialog() );
		}
	}

	@Test
	public void loginLocksWhilePendingAndUnlocksOnAWrongPassword()
	{
		Server.MakeAccount( "ivy01", "pass01", "ivy@example.com" );
		Start();
		Tap( "nest_entry_layout_login_start_button_login" );
		Type( "nest_entry_login_et_id", "ivy01" );
		Type( "nest_entry_login_et_pwd", "wrong1" );
		Press( "nest_entry_login_bt_login" );
		// While the login is pending, cancel and the ID field are disabled; the wrong-password
		// reply must enable login again, keep the panel open and send no OnLogin.
		assertFalse( Over( "nest_entry_login_bt_cancel" ).isEnabled() );
		assertFalse( Find( "nest_entry_login_et_id" ).isEnabled() );
		Pump();
		assertTrue( Over( "nest_entry_login_bt_login" ).isEnabled() );
		assertTrue( Shown( "nest_entry_layout_login" ) );
		assertFalse( _heard.toString(), _heard.toString().contains( "OnLogin" ) );

		// a second tap while the login is pending sends nothing
		Type( "nest_entry_login_et_pwd", "pass01" );
		// The second click goes straight to the view and skips Press's enabled check; exactly one
		// call, the login, must reach the responsor.
		Press( "nest_entry_login_bt_login" );
		Over( "nest_entry_login_bt_login" ).performClick();
		Pump();
		assertEquals( 1, _heard.size() );
	}

	@Test
	public void panelsLockUnderTheirOverlaysAndUnlockOnReturn()
	{
		Start();
		Tap( "nest_entry_layout_login_start_button_login" );
		Tap( "nest_entry_login_bt_join" );
		// The password panel opens over the login panel and disables its login button.
		assertFalse( Over( "nest_entry_login_bt_login" ).isEnabled() );
		Type( "nest_entry_forget_id_layout_id_text", "nobody01" );
		Type( "nest_entry_forget_id_layout_email_text", "nobody@example.com" );
		Press( "nest_entry_forget_id_layout_button_send_email" );
		// Send locks itself and the fields; Cancel stays.
		assertFalse( Over( "nest_entry_forget_id_layout_button_send_email" ).isEnabled() );
		assertFalse( Find( "nest_entry_forget_id_layout_id_text" ).isEnabled() );
		assertTrue( Over( "nest_entry_forget_id_layout_button_cancel" ).isEnabled() );
		// The reply about the unknown ID re-enables Send; Cancel then closes the panel and unlocks
		// login.
		Pump();
		assertTrue( Over( "nest_entry_forget_id_layout_button_send_email" ).isEnabled() );
		Tap( "nest_entry_forget_id_layout_button_cancel" );
		assertFalse( Shown( "nest_entry_forget_id_layout" ) );
		assertTrue( Over( "nest_entry_login_bt_login" ).isEnabled() );

		// Cancel returns to the start panel; sign-up locks under the ID suggestions, Back unlocks.
		Tap( "nest_entry_login_bt_cancel" );
		Tap( "nest_entry_layout_login_start_button_signin" );
		// The account is created only now, so the sign-up meets a taken ID; the suggestion panel
		// must lock the agree button and the ID field, and its back button must unlock them.
		Server.MakeAccount( "jon01", "pass01", "jon@example.com" );
		SignUpForm( "jon01", "pass01", "jon2@example.com" );
		Tap( "smart_login_agree_button" );
		assertFalse( Over( "smart_login_agree_button" ).isEnabled() );
		assertFalse( Find( "smart_login_edit_id" ).isEnabled() );
		Tap( "nest_entry_id_collection_back_button" );
		assertTrue( Over( "smart_login_agree_button" ).isEnabled() );
		assertTrue( Find( "smart_login_edit_id" ).isEnabled() );
	}
}
