/*
 * Drives the Nest main screens through the sample host activity under Robolectric and checks what
 * they show and store. Each test first seeds the shared static stores (Server, Boards, Games,
 * Stories), then signs in through the host, opens MainActivity from the intent the host started,
 * and navigates by tapping views. After every action, Pump delivers queued core results and idles
 * the main looper so screens finish sliding. Find, Row and Shown look views up in the visible
 * tab's topmost screen and reduce them to "|"-joined text that assertions compare. Reset tears
 * both activities down and clears the static stores before and after every test, so no state leaks
 * between tests.
 */
package com.valdalin.nest.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestProj;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;

import nestcore.Boards;
import nestcore.Games;
import nestcore.Server;
import nestcore.Social;
import nestcore.Stories;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Messages, board, my story, games, news and leaderboards, opened from the sample activity (log
 * in, then the nest button) over data the test put into the core stand-in.
 */
@RunWith( RobolectricTestRunner.class )
public class MainScreens2Test
{
	/**
	 * Set by Show; Find, Button and Follow read it, so they only work after Show has run.
	 */
	private MainActivity _main;
	/**
	 * Kept so Reset can tear the activities down: the host is built by SignIn and the main view by
	 * Show, and either may still be null if a test failed early.
	 */
	private ActivityController<?> _hostController, _mainController;

	/**
	 * Runs before and after each test, so a failing test cannot leave static state for the next
	 * one; activities go first so none of them reacts to stores being cleared under it.
	 */
	@Before
	@After
	public void Reset()
	{
		// The main activity is torn down before the host it was started from; the null check skips
		// any activity the test never reached.
		for( ActivityController<?> c : new ActivityController<?>[] { _mainController, _hostController } )
			if( c != null )
				c.pause().stop().destroy();
		// Clearing the references stops the second run (after, then before the next test) from
		// pausing a controller that is already destroyed.
		_mainController = _hostController = null;
		// These stores are static and shared by every test in the class, which is why each test
		// starts by seeding its own accounts and data.
		Server.Accounts.clear();
		Server.CurrentUserID = Server.DeviceUserID = null;
		Server.GameCode = null;
		Server.LeaderBoards.clear();
		Server.Scores.clear();
		Boards.Reset();
		Games.Reset();
	}

	// -------------------------------------------------------------------------------
	// The user's part

	static int id( String name )
	{
		// Resolves a layout id by its resource name, so tests can name views as the layouts do.
		return JCustomFunction.GetResourceID( name, "id" );
	}

	static void Join( String userID )
	{
		Server.MakeAccount( userID, "pw", userID + "@mail.test" ).emailVerified = true;
	}

	static void Friends( String a, String b )
	{
		// Following is set in both directions, each with the value 1L, so both users see each
		// other as friends.
		Server.Find( a ).following.put( b, 1L );
		Server.Find( b ).following.put( a, 1L );
	}

	/** Delivers what the core queued (as JNest's timer does) and lets the screens slide. */
	static void Pump()
	{
		// Several rounds are used because a result delivered in one round may queue a follow-up
		// request that only the next round delivers; each 600 ms idle lets slide animations and
		// posted runnables finish.
		for( int i = 0; i < 3; i++ )
		{
			JRequestProcedure.AnalyzeResult();
			ShadowLooper.idleMainLooper( 600, TimeUnit.MILLISECONDS );
		}
	}

	/** Signs in with the sample's login button as the device's last user. */
	private NestProj SignIn( String userID )
	{
		// The host runs the game "sky", which is why the board bar title later reads
		// "sky(English)" and why "my games" keeps sky.
		Server.GameCode = "sky";
		Server.DeviceUserID = userID;
		// setup() takes the host through create, start and resume, so its buttons are ready to
		// click.
		_hostController = Robolectric.buildActivity( NestProj.class ).setup();
		NestProj host = (NestProj)_hostController.get();
		host.findViewById( id( "test_main_butt_login" ) ).performClick();
		// Pumping delivers the sign-in reply before the test taps anything else.
		Pump();
		return host;
	}

	/** Starts the MainActivity the host was asked to open. */
	private void Show( NestProj host )
	{
		// Takes the intent the host's shadow recorded. Show therefore has to follow the nest
		// button, or a Show...View call, that started MainActivity.
		_mainController = Robolectric.buildActivity( MainActivity.class, shadowOf( host ).getNextStartedActivity() ).setup();
		_main = (MainActivity)_mainController.get();
		Pump();
	}

	/** Signs in, then opens the Nest main view with the sample's nest button. */
	private void Open( String userID )
	{
		NestProj host = SignIn( userID );
		host.findViewById( id( "test_main_butt_nest" ) ).performClick();
		Show( host );
	}

	/** A view of the shown tab: in its top screen, else in its nav bar. */
	private View Find( String name )
	{
		// The tabs are checked in this order and the first visible one wins, so only one tab is
		// expected to be visible at a time.
		for( String tab : new String[] { "nest_main_home", "nest_main_friends", "nest_main_games", "nest_main_addfriends" } )
		{
			ViewGroup t = _main.findViewById( id( tab ) );
			if( t.getVisibility() != View.VISIBLE )
				continue;
			ViewGroup content = t.findViewById( id( "nest_main_content" ) );
			// The last child of nest_main_content is the screen pushed most recently. Searching it
			// first avoids returning a same-named view from an older screen beneath it. The
			// fallback searches the whole tab, including its nav bar.
			View v = content.getChildAt( content.getChildCount() - 1 ).findViewById( id( name ) );
			return v != null ? v : t.findViewById( id( name ) );
		}
		// Null when no tab is visible; callers then fail with a NullPointerException.
		return null;
	}

	static void Tap( View v )
	{
		// On an OverwrappedImageButton the click listener sits on its inner "over" view, so the
		// click goes there.
		if( v instanceof OverwrappedImageButton )
			v = v.findViewById( id( "nest_overrappedimgbutt_ib_over" ) );
		// performClick would still run a listener on a disabled view, so this check makes a tap
		// fail wherever a user could not tap.
		assertTrue( v.isEnabled() );
		v.performClick();
		Pump();
	}

	private void Tap( String name )
	{
		Tap( Find( name ) );
	}

	private String Text( String name )
	{
		return ( (TextView)Find( name ) ).getText().toString();
	}

	/** What a view shows: its visible texts (a shadow text once). */
	static String Shown( View v )
	{
		// Only the view's own visibility is checked; GONE and INVISIBLE views both count as empty.
		if( v.getVisibility() != View.VISIBLE )
			return "";
		if( v instanceof TextView )
			return ( (TextView)v ).getText().toString();
		String text = "";
		// The instanceof test in the loop condition gives "" for any view that is neither a
		// TextView nor a group.
		for( int i = 0; v instanceof ViewGroup && i < ( (ViewGroup)v ).getChildCount(); i++ )
		{
			String child = Shown( ( (ViewGroup)v ).getChildAt( i ) );
			// A child whose text the result already ends with is skipped. This drops a shadow
			// label that repeats the text before it, so "From bob", "From bob", "hi 26" becomes
			// "From bob|hi 26". The same check also drops a child that is a suffix of the previous
			// text.
			if( child.length() != 0 && !text.endsWith( child ) )
				text = text.length() == 0 ? child : text + "|" + child;
		}
		return text;
	}

	/** Row p of a list as the list would show it. */
	private View Row( String list, int p )
	{
		ListView lv = (ListView)Find( list );
		// A null convertView makes the adapter build a fresh row, not the one on screen; its
		// listeners still run when it is tapped or touched. p counts section headers and spacer
		// rows too.
		return lv.getAdapter().getView( p, null, lv );
	}

	/** The non-empty rows of a list. */
	private ArrayList<String> Rows( String list )
	{
		ArrayList<String> rows = new ArrayList<String>();
		// Empty rows (spacers, hidden cells) are dropped, so indexes in the result differ from
		// list positions: in the inbox, result 0 is list position 3.
		for( int p = 0; p < ( (ListView)Find( list ) ).getAdapter().getCount(); p++ )
		{
			String row = Shown( Row( list, p ) );
			if( row.length() != 0 )
				rows.add( row );
		}
		return rows;
	}

	/** The list position of row r of section s. */
	private int Position( String list, int s, int r )
	{
		SeparatedListAdapter adapter = (SeparatedListAdapter)( (ListView)Find( list ) ).getAdapter();
		// Headers are skipped. For example, Position("nest_main_home_lv", 3, 1) returns the first
		// position whose section index is 3 and whose in-section index is 1.
		for( int p = 0; p < adapter.getCount(); p++ )
			if( adapter.getItemViewType( p ) != SeparatedListAdapter.TYPE_SECTION_HEADER && adapter.getSectionIndex( p ) == s && adapter.getPositionInSection( p ) == r )
				return p;
		// A missing row fails the test with the section and row that were asked for.
		throw new AssertionError( "no row " + r + " in section " + s );
	}

	private void TapRow( String list, int s, int r )
	{
		int p = Position( list, s, r );
		( (ListView)Find( list ) ).performItemClick( Row( list, p ), p, p );
		Pump();
	}

	/** The shown button with caption in the shown tab (e.g. a nav bar button). */
	private View Button( String caption )
	{
		// Breadth-first from the decor view, so a shown button nearer the root, such as a nav bar
		// button, is found before a deeper one with the same caption.
		ArrayList<View> views = new ArrayList<View>();
		views.add( _main.getWindow().getDecorView() );
		while( !views.isEmpty() )
		{
			View v = views.remove( 0 );
			// The caption must equal the button's whole shown text, not just part of it.
			if( v instanceof OverwrappedImageButton && v.isShown() && caption.equals( Shown( v ) ) )
				return v;
			for( int i = 0; v instanceof ViewGroup && i < ( (ViewGroup)v ).getChildCount(); i++ )
				views.add( ( (ViewGroup)v ).getChildAt( i ) );
		}
		throw new AssertionError( "no button " + caption );
	}

	/** A call of the page's JavaScript to the web view's "NestBoard" bridge. */
	static void Bridge( View webView, String method, String... args ) throws Exception
	{
		// The shadow keeps each object added with addJavascriptInterface under its name. The
		// method is looked up with one String parameter per argument, just as the page calls it.
		Object bridge = shadowOf( (WebView)webView ).getJavascriptInterface( "NestBoard" );
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill( types, String.class );
		Method m = bridge.getClass().getMethod( method, types );
		// Lets reflection call the method even when the bridge's class is not public.
		m.setAccessible( true );
		m.invoke( bridge, (Object[])args );
		Pump();
	}

	static String Url( View webView )
	{
		// The shadow records the URL given to the last loadUrl call.
		return shadowOf( (WebView)webView ).getLastLoadedUrl();
	}

	/** Follows a link of the page: the address handed to the browser, else null. */
	private String Follow( View webView, String url )
	{
		// Calls the client the way WebView would for a tapped link and ignores the returned flag.
		// The outcome is read from the activity started instead: a browser intent, or null when
		// the page stays in the view.
		shadowOf( (WebView)webView ).getWebViewClient().shouldOverrideUrlLoading( (WebView)webView, url );
		Intent browser = shadowOf( _main ).getNextStartedActivity();
		return browser == null ? null : browser.getDataString();
	}

	static void Pick( int item )
	{
		// Clicks the item at this index in the list of the newest alert dialog, then pumps so the
		// choice takes effect.
		shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).clickOnItem( item );
		Pump();
	}

	static void Touch( View row, int action, float x )
	{
		// Down time and event time are both now, y is fixed at 10 and metaState is 0, so only x
		// changes between events of a horizontal drag.
		row.dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0 ) );
	}

	/** The message box shown last: its text, then taps its button (DialogInterface.BUTTON_*). */
	static String Answer( int button )
	{
		// The message is read before the button is clicked, while the dialog is still shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf( dialog ).getMessage().toString();
		dialog.getButton( button ).performClick();
		Pump();
		return text;
	}

	static String S( String key )
	{
		// Returns the localized string for a key, so assertions do not depend on the language.
		return JCustomFunction.JGetString( key );
	}

	// -------------------------------------------------------------------------------
	// Flows

	@Test
	public void InboxReadsPagesFromTheNewestAndDeletesADraggedRow()
	{
		Join( "amy" );
		Join( "bob" );
		Friends( "amy", "bob" );
		// With 26 from bob and one sent by amy, the inbox holds 27 messages: more than one page.
		for( int i = 1; i <= 26; i++ )
			Boards.MessageSend( "bob", "amy", "hi " + i );
		Boards.MessageSend( "amy", "bob", "see you" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 1 );
		// The badge counts bob's 26 unread messages before the inbox is opened.
		assertEquals( "26", Text( "nest_main_boardsnmsg_badge_number" ) );

		Tap( "nest_main_boardsnmsg_bt_message" );
		assertEquals( "amy", Text( "nest_main_boardsnmsg_tv_bartitle" ) );
		ArrayList<String> rows = Rows( "nest_main_boardnmsg_lv_message" );
		// The first page holds 25 messages, newest first (amy's "see you", then hi 26 down to hi
		// 3), followed by the "more" row.
		assertEquals( 26, rows.size() );
		assertTrue( rows.get( 0 ), rows.get( 0 ).startsWith( "To bob|see you|" ) );
		assertTrue( rows.get( 1 ), rows.get( 1 ).startsWith( "From bob|hi 26|" ) );
		assertEquals( S( "ui_more" ), rows.get( 25 ) );
		// 24 of bob's unread messages are now shown, so the badge drops from 26 to 24 fewer,
		// leaving 2 (hi 2 and hi 1).
		assertEquals( "2", Text( "nest_main_boardsnmsg_badge_number" ) );
		// rows start at 3, after the space section
		assertEquals( View.GONE, Row( "nest_main_boardnmsg_lv_message", 3 ).findViewById( id( "nest_boardthumbnail_layout_new" ) ).getVisibility() );
		// Position 3 is amy's own sent message and shows no new marker; position 4 is bob's unread
		// hi 26, which does.
		assertEquals( View.VISIBLE, Row( "nest_main_boardnmsg_lv_message", 4 ).findViewById( id( "nest_boardthumbnail_layout_new" ) ).getVisibility() );

		// Position 28 is 3 + 25: the "more" row after the first page. Down then up at the same x
		// is a tap, not a drag.
		View more = Row( "nest_main_boardnmsg_lv_message", 28 );
		Touch( more, MotionEvent.ACTION_DOWN, 100 );
		Touch( more, MotionEvent.ACTION_UP, 100 );
		Pump();
		rows = Rows( "nest_main_boardnmsg_lv_message" );
		// The second page adds the last 2 messages and no "more" row follows: 27 rows, all
		// messages.
		assertEquals( 27, rows.size() );
		assertTrue( rows.get( 26 ), rows.get( 26 ).startsWith( "From bob|hi 1|" ) );
		// With every unread message now loaded, the filter badge hides.
		assertEquals( View.GONE, Find( "nest_main_boardsnmsg_filter_badge" ).getVisibility() );

		View row = Row( "nest_main_boardnmsg_lv_message", 3 );
		View delete = row.findViewById( id( "nest_main_boardthumbnail_bt_delete" ) );
		Touch( row, MotionEvent.ACTION_DOWN, 100 );
		// A drag of 70 px (100 to 170) does not yet show the delete button.
		Touch( row, MotionEvent.ACTION_MOVE, 170 );
		assertEquals( View.GONE, delete.getVisibility() );
		// One more pixel, 71 px in all, shows it, so the threshold lies between those two
		// distances.
		Touch( row, MotionEvent.ACTION_MOVE, 171 );
		Tap( delete );
		rows = Rows( "nest_main_boardnmsg_lv_message" );
		assertEquals( 26, rows.size() );
		// Deleting position 3 removes amy's sent message, and bob's hi 26 moves to the top.
		assertTrue( rows.get( 0 ), rows.get( 0 ).startsWith( "From bob|hi 26|" ) );

		// Tapping a row's avatar opens that sender's user view, whose nav title is the user id.
		Tap( Row( "nest_main_boardnmsg_lv_message", 3 ).findViewById( id( "nest_boardthumbnail_bt_avartar" ) ) );
		assertEquals( "bob", Text( "nest_main_home_tv_navtitle" ) );
	}

	@Test
	public void InboxStillShowsAMessageFromAUserWhoLeft()
	{
		Join( "amy" );
		Join( "bob" );
		Boards.MessageSend( "bob", "amy", "bye all" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 1 );
		Tap( "nest_main_boardsnmsg_bt_message" );
		// bob deletes his account with the link of the deletion mail
		Server.CurrentUserID = "bob";
		Social.EcertSendQuit();
		Server.CurrentUserID = "amy";
		// Opening the link in bob's quit mail deletes his account.
		Social.OpenMailLink( Social.LastMail( "quit", "bob@mail.test" ) );
		assertNull( Server.Find( "bob" ) );
		// The already loaded row is still there, and reloading the inbox below must keep the
		// message even though the sender has no account.
		assertTrue( Rows( "nest_main_boardnmsg_lv_message" ).get( 0 ).startsWith( "From bob|bye all|" ) );
		Tap( "nest_main_boardsnmsg_bt_message" );
		assertTrue( Rows( "nest_main_boardnmsg_lv_message" ).get( 0 ).startsWith( "From bob|bye all|" ) );
	}

	@Test
	public void MessageGoesToAFriendUnlessTheyBlockIt()
	{
		Join( "amy" );
		Join( "bob" );
		Join( "cid" );
		Friends( "amy", "bob" );
		Friends( "amy", "cid" );
		Boards.MessageSend( "bob", "amy", "hi" );
		Boards.MessageSend( "cid", "amy", "bye" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 1 );
		Tap( "nest_main_boardsnmsg_bt_message" );
		// Newest first: position 3 is cid's "bye" and position 4 bob's "hi", which is why the
		// subtitle names bob.
		Tap( Row( "nest_main_boardnmsg_lv_message", 4 ).findViewById( id( "nest_main_boardthumbnail_bt_msg" ) ) );
		assertEquals( String.format( S( "ui_commwriter_message_subtitle" ), "bob" ), Text( "nest_main_commwriter_tv_info" ) );
		assertEquals( View.GONE, Find( "nest_main_commwriter_bt_category" ).getVisibility() );
		TextView edit = (TextView)Find( "nest_main_commwriter_et_edit" );
		Tap( "nest_main_commwriter_bt_send" );
		edit.setText( "   " );
		Tap( "nest_main_commwriter_bt_send" );
		// Sending with the field empty, and then with only spaces, must add no message: the size
		// stays at 4.
		assertEquals( 4, Boards.Messages.size() );
		edit.setText( "hello\n\n\nbob" );
		// "hello\n\n\nbob" is 11 characters, and 140 - 11 leaves 129.
		assertEquals( "129", Text( "nest_main_commwriter_tv_limit" ) );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "msg_msgsent" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
		// The stored message keeps one line break where three were typed.
		assertTrue( Rows( "nest_main_boardnmsg_lv_message" ).get( 0 ).startsWith( "To bob|hello\nbob|" ) );

		// An entry of the form "bob/amy" makes the store refuse amy's messages to bob.
		Boards.Blocks.add( "bob/amy" );
		// The new sent message now sits at position 3, so bob's row has moved to position 5.
		Tap( Row( "nest_main_boardnmsg_lv_message", 5 ).findViewById( id( "nest_main_boardthumbnail_bt_msg" ) ) );
		( (TextView)Find( "nest_main_commwriter_et_edit" ) ).setText( "again" );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "msg_cantsendtoblockuser" ), Answer( DialogInterface.BUTTON_POSITIVE ) );

		assertEquals( S( "ui_boardnmsgtitle" ), Text( "nest_main_home_tv_navtitle" ) );
		// The refused message adds nothing: 4 before, plus the one sent to bob, makes 6.
		assertEquals( 6, Boards.Messages.size() );
	}

	@Test
	public void MessageToAUserWhoQuitIsRefused()
	{
		Join( "amy" );
		NestProj host = SignIn( "amy" );
		// The posting view is asked for before Show, so MainActivity opens straight onto the
		// writer for "zed", who never joined.
		NestManager.SharedInstance().GetSocial().ShowPostingMessageView( "zed", 0, 0 );
		Show( host );
		( (TextView)Find( "nest_main_commwriter_et_edit" ) ).setText( "still there?" );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "msg_cantsendtoquituser" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
		assertEquals( 0, Boards.Messages.size() );
	}

	@Test
	public void BoardListsCategoriesMyPostsMyCommentsAndComments() throws Exception
	{
		Join( "amy" );
		Join( "bob" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 1 );
		// With no categories yet, opening the board warns once.
		assertEquals( S( "ui_boardcategory_invalid" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		Tap( "nest_main_boardsnmsg_butt_category" );
		Tap( "nest_main_boardsnmsg_butt_write" );
		// The same dialog is still the latest, so the category and write buttons open nothing
		// while there are no categories.
		assertSame( shown, ShadowAlertDialog.getLatestAlertDialog() );

		Boards.AddCategory( "10", "All" );
		Boards.AddCategory( "11", "Free" );
		Server.CurrentUserID = "bob";
		Boards.WriteBoard( "11", "bob's post" );
		Server.CurrentUserID = "amy";
		Boards.WriteBoard( "11", "amy's post" );
		Server.CurrentUserID = "bob";
		// Comment on article "2", amy's post, which is why amy's new-comment count is 1 further
		// down.
		Boards.WriteComment( "2", "11", "nice" );
		Server.CurrentUserID = "amy";
		// Going back and opening the board again reloads it with the new categories.
		Tap( Button( S( "ui_back_button" ) ) );
		TapRow( "nest_main_home_lv", 3, 1 );
		assertEquals( "sky(English)", Text( "nest_main_boardsnmsg_tv_bartitle" ) );
		assertEquals( "All", Text( "nest_main_boardsnmsg_tv_category" ) );
		View page = Find( "nest_main_boardnmsg_wv_article" );
		// The first category, "10" (All), is chosen by default.
		assertEquals( JCustomFunction.JGetWebListBoardUrl( "amy", "10" ), Url( page ) );
		// a link to another site opens in the browser, the board's own pages in the view
		assertEquals( "http://example.com/", Follow( page, "http://example.com/" ) );
		// The board's own list URL is not handed to the browser; the view loads it instead, as the
		// next line shows.
		assertNull( Follow( page, JCustomFunction.JGetWebListBoardUrl( "amy", "11" ) ) );
		assertEquals( JCustomFunction.JGetWebListBoardUrl( "amy", "11" ), Url( page ) );

		// the list: a header, the categories, a separator, my posts, my comments
		Tap( "nest_main_boardsnmsg_butt_category" );
		// Picker items: 0 header, 1 All, 2 Free, 3 separator, 4 my posts, 5 my comments.
		Pick( 2 );
		assertEquals( "Free", Text( "nest_main_boardsnmsg_tv_category" ) );
		assertEquals( JCustomFunction.JGetWebListBoardUrl( "amy", "11" ), Url( page ) );
		Tap( "nest_main_boardsnmsg_butt_category" );
		Pick( 4 );
		assertEquals( S( "ui_boardcategory_mypost" ), Text( "nest_main_boardsnmsg_tv_category" ) );
		// "My posts" and "my comments" use the first category's id, "10", not the one shown last.
		assertEquals( JCustomFunction.JGetWebMyListBoardUrl( "amy", "10" ), Url( page ) );
		assertEquals( 1, Server.Find( "amy" ).newCommentCount );
		// Finishing the "my posts" page clears amy's new-comment count, 1 to 0.
		shadowOf( (WebView)page ).getWebViewClient().onPageFinished( (WebView)page, Url( page ) );
		Pump();
		assertEquals( 0, Server.Find( "amy" ).newCommentCount );
		Tap( "nest_main_boardsnmsg_butt_category" );
		Pick( 5 );
		assertEquals( JCustomFunction.JGetWebMyCommentBoardUrl( "amy", "10" ), Url( page ) );

		// The page's CommentView(category, article) opens the reply view on bob's post "1" in
		// "11".
		Bridge( page, "CommentView", "11", "1" );
		assertEquals( S( "ui_replyviewtitle" ), Text( "nest_main_home_tv_navtitle" ) );
		View comments = Find( "nest_main_comment_wv_webview" );
		assertEquals( JCustomFunction.JGetWebDetailBoardUrl( "amy", "11", "1" ), Url( comments ) );
		assertEquals( "http://example.com/", Follow( comments, "http://example.com/" ) );
		assertEquals( JCustomFunction.JGetWebDetailBoardUrl( "amy", "11", "1" ), Url( comments ) );
		TextView input = (TextView)Find( "nest_main_comment_et_input" );
		input.setText( "  " );
		Tap( "nest_main_comment_bt_input" );
		// The store holds comments as articles: two posts plus bob's comment give 3, and the blank
		// comment added none.
		assertEquals( 3, Boards.Articles.size() );
		input.setText( "thanks" );
		// while the post is away the comment fails: the text stays, to be sent again
		Boards.Article post = Boards.Articles.remove( 0 );
		Tap( "nest_main_comment_bt_input" );
		Boards.Articles.add( 0, post );
		assertEquals( "thanks", input.getText().toString() );
		Tap( "nest_main_comment_bt_input" );
		assertEquals( "", input.getText().toString() );
		// The successful comment on bob's post raises bob's new-comment count to 1.
		assertEquals( 1, Server.Find( "bob" ).newCommentCount );
		Bridge( comments, "UserAvatar", "bob" );
		assertEquals( "bob", Text( "nest_main_home_tv_navtitle" ) );
	}

	@Test
	public void PostGoesIntoAChosenCategoryAndNotTooSoonAgain()
	{
		Join( "amy" );
		Boards.AddCategory( "10", "All" );
		Boards.AddCategory( "11", "Free" );
		Boards.AddCategory( "12", "Tips" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 1 );
		Tap( "nest_main_boardsnmsg_butt_write" );
		// No category is chosen yet, so sending is refused with a prompt below.
		assertEquals( S( "ui_board_choose_category" ), Text( "nest_main_commwriter_tv_info" ) );
		assertEquals( S( "ui_board_noncategory" ), Text( "nest_main_commwriter_tv_category" ) );
		( (TextView)Find( "nest_main_commwriter_et_edit" ) ).setText( "first" );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "ui_board_msg_choose_category" ), Answer( DialogInterface.BUTTON_POSITIVE ) );

		Tap( "nest_main_commwriter_bt_category" );
		// The first category, "10" (All), is not offered to a writer; only Free and Tips are.
		assertEquals( "[Free, Tips]", Arrays.toString( shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getItems() ) );
		// Item 1 is Tips, so the post is stored with the category "12".
		Pick( 1 );
		assertEquals( "Tips", Text( "nest_main_commwriter_tv_category" ) );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "msg_msguploaded" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
		assertEquals( "12", Boards.Articles.get( 0 ).category );
		assertEquals( "first", Boards.Articles.get( 0 ).text );

		Tap( "nest_main_boardsnmsg_butt_write" );
		// Opening the writer again straight after a post is refused as too soon.
		assertEquals( S( "msg_postrepeated" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
	}

	static Bitmap Emotion( View row )
	{
		// assertSame below compares this bitmap by identity, so the row must show the very bitmap
		// GetMyStoryEmotionImage returns.
		return ( (BitmapDrawable)( (ImageView)row.findViewById( id( "nest_mystorythumbnail_iv_emotion" ) ) ).getDrawable() ).getBitmap();
	}

	@Test
	public void MyStoriesPageAndAreWrittenDeletedAndChanged()
	{
		Join( "amy" );
		Server.CurrentUserID = "amy";
		for( int i = 1; i <= 16; i++ )
			Stories.TodayWrite( "amy", 1, "day " + i );
		Open( "amy" );
		// Section 2, row 0 of the home list is the story block; whichever "more" button it shows
		// is tapped.
		View block = Row( "nest_main_home_lv", Position( "nest_main_home_lv", 2, 0 ) );
		View more = block.findViewById( id( "nest_home_mystory_more_btn" ) );
		Tap( more.isShown() ? more : block.findViewById( id( "nest_home_mystory_more_btn_big" ) ) );
		String list = "nest_main_mystorylist_lv_mystory";
		ArrayList<String> rows = Rows( list );
		assertEquals( 16, rows.size() );
		assertTrue( rows.get( 0 ), rows.get( 0 ).startsWith( "day 16|" ) );
		// The first page holds 15 stories (day 16 down to day 2) plus the "more" row.
		assertEquals( S( "ui_mystory_btn_more" ), rows.get( 15 ) );
		// stories start at 3, after the space section
		Tap( Row( list, 18 ).findViewById( id( "nest_mystorythumbnail_more_btn_big" ) ) );
		rows = Rows( list );
		assertEquals( 16, rows.size() );
		// The second page adds day 1 and no further "more" row, so 16 rows are all stories.
		assertTrue( rows.get( 15 ), rows.get( 15 ).startsWith( "day 1|" ) );

		Tap( "nest_main_mystorylist_write_btn_big" );
		View picker = Find( "nest_main_mystory_emosel_layout_w" );
		assertFalse( picker.isShown() );
		Tap( "nest_main_mystorywriter_bt_emotion" );
		assertTrue( picker.isShown() );
		// Choosing an emotion hides the picker; the story sent below shows emotion image 7.
		Tap( "nest_main_mystory_emosel_w_2_3" );
		assertFalse( picker.isShown() );
		( (TextView)Find( "nest_main_mystorywriter_et_edit" ) ).setText( "new day" );
		Tap( "nest_main_mystorywriter_bt_send" );
		assertEquals( S( "ui_mystory_write_send_ok_msg" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
		assertTrue( Rows( list ).get( 0 ).startsWith( "new day|" ) );
		assertSame( JCustomFunction.GetMyStoryEmotionImage( 7 ), Emotion( Row( list, 3 ) ) );

		Tap( Button( S( "ui_editbutton" ) ) );
		Tap( Row( list, 3 ).findViewById( id( "nest_mystorythumbnail_bt_delete" ) ) );
		// Cancelling the delete also leaves edit mode, so the delete button is hidden afterwards.
		assertEquals( S( "ui_mystory_del_msg" ), Answer( DialogInterface.BUTTON_NEGATIVE ) );
		assertFalse( Row( list, 3 ).findViewById( id( "nest_mystorythumbnail_bt_delete" ) ).isShown() );
		Tap( Button( S( "ui_editbutton" ) ) );
		Tap( Row( list, 3 ).findViewById( id( "nest_mystorythumbnail_bt_delete" ) ) );
		Answer( DialogInterface.BUTTON_POSITIVE );
		// Confirming the delete removes "new day", leaving day 16 at the top and 16 stories on the
		// account.
		assertTrue( Rows( list ).get( 0 ).startsWith( "day 16|" ) );
		assertEquals( 16, Server.Find( "amy" ).stories.size() );

		// Tapping the avatar of one's own newest story opens the emotion picker to change it; this
		// cell gives emotion 16.
		Tap( Row( list, 3 ).findViewById( id( "nest_mystorythumbnail_iv_avatar" ) ) );
		picker = Find( "nest_main_mystory_emosel_layout" );
		assertTrue( picker.isShown() );
		Tap( Find( "nest_main_mystory_emosel_4_4" ) );
		assertFalse( picker.isShown() );
		assertEquals( 16, Server.Find( "amy" ).LatestStory().emotionID );
		assertSame( JCustomFunction.GetMyStoryEmotionImage( 16 ), Emotion( Row( list, 3 ) ) );
	}

	@Test
	public void FriendsStoriesHaveNoEditControls()
	{
		Join( "amy" );
		Join( "bob" );
		Friends( "amy", "bob" );
		Server.CurrentUserID = "bob";
		Stories.TodayWrite( "bob", 5, "bob's day" );
		NestProj host = SignIn( "amy" );
		NestManager.SharedInstance().GetUser().ShowUserView( "bob" );
		Show( host );
		// Section 1, row 0 of the friend's info list is bob's story block.
		View block = Row( "nest_main_friendinfo_lv", Position( "nest_main_friendinfo_lv", 1, 0 ) );
		View more = block.findViewById( id( "nest_home_mystory_more_btn" ) );
		Tap( more.isShown() ? more : block.findViewById( id( "nest_home_mystory_more_btn_big" ) ) );
		assertEquals( String.format( S( "ui_mystory_header_friend" ), "bob" ), Text( "nest_main_friends_tv_navtitle" ) );
		ArrayList<String> rows = Rows( "nest_main_mystorylist_lv_mystory" );
		assertEquals( 1, rows.size() );
		assertTrue( rows.get( 0 ), rows.get( 0 ).startsWith( "bob's day|" ) );
		// The top bar holding the write button is hidden on a friend's stories.
		assertFalse( Find( "nest_main_mystorylist_rl_top" ).isShown() );
		Tap( Row( "nest_main_mystorylist_lv_mystory", 3 ).findViewById( id( "nest_mystorythumbnail_iv_avatar" ) ) );
		// Tapping a friend's story avatar does not open the emotion picker.
		assertFalse( Find( "nest_main_mystory_emosel_layout" ).isShown() );

		// the games bob plays, then their leaderboards
		Server.Find( "bob" ).games.add( "moon" );
		Back();
		// Section 2 lists the games the friend plays; moon was added before going back so the
		// reload shows it.
		TapRow( "nest_main_friendinfo_lv", 2, 0 );
		assertEquals( "[" + String.format( S( "ui_gamelist_section" ), "bob" ) + ", moon]", Rows( "nest_main_listview_lv" ).toString() );
		TapRow( "nest_main_listview_lv", 0, 0 );
		// Only the section header shows because moon has no leaderboards.
		assertEquals( "[" + String.format( S( "ui_leaderboards_section" ), "moon" ) + "]", Rows( "nest_main_listview_lv" ).toString() );
	}

	private void Back()
	{
		// Goes back one screen with the nav bar's back button, found by its caption.
		Tap( Button( S( "ui_back_button" ) ) );
	}

	@Test
	public void GamesTabListsAllOrMyGamesWithTheirNewsAndTheCustomerCentre()
	{
		Join( "amy" );
		Games.AddGame( "sky", "Sky Rule", "Valdalin", "2012-05-01" );
		Games.AddGame( "moon", "Moon Run", "Luna", "2012-07-01" );
		Games.AddNews( "sky", "Sky update" );
		Games.AddNews( "moon", "Moon launch" );
		Games.AddNews( "0", "Nest notice" );
		Open( "amy" );
		Tap( _main.findViewById( id( "nest_main_tab_bt_games" ) ) );
		// All games in the order added, then their news newest first; the news filed under "0" is
		// not listed.
		assertEquals( "[" + S( "ui_games_gamessection" ) + ", Sky Rule|Valdalin, Moon Run|Luna, " + S( "ui_games_newssection" )
				+ ", Moon launch, Sky update]", Rows( "nest_main_games_lv_games" ).toString() );
		// "My games" keeps only the host's game sky and sky's news.
		Tap( "nest_gamesfilter_bt_mygames" );
		assertEquals( "[" + S( "ui_games_gamessection" ) + ", Sky Rule|Valdalin, " + S( "ui_games_newssection" ) + ", Sky update]",
				Rows( "nest_main_games_lv_games" ).toString() );
		TapRow( "nest_main_games_lv_games", 1, 0 );
		assertEquals( "Sky update", Text( "nest_main_games_tv_navtitle" ) );
		// Sky's news was the first news added, which the test expects to open under id "1".
		assertEquals( JCustomFunction.GetNewsUrl( "1" ), Url( Find( "nest_main_news_wv" ) ) );
		Back();
		Tap( "nest_main_games_button_customer_center" );
		assertEquals( S( "customer_center_title" ), Text( "nest_main_games_tv_navtitle" ) );
		assertEquals( JCustomFunction.JGetCustomerCenterUrl(), Url( Find( "nest_main_web_wv" ) ) );
	}

	@Test
	public void GameInfoShowsItsDetailsFiveNewsAndFiveFriendsWithMore()
	{
		Join( "amy" );
		Games.AddGame( "moon", "Moon Run", "Luna", "2012-07-01" );
		for( int i = 1; i <= 7; i++ )
		{
			Join( "pal" + i );
			Friends( "amy", "pal" + i );
			Server.Find( "pal" + i ).games.add( "moon" );
			if( i < 7 )
				Games.AddNews( "moon", "news " + i );
		}
		Open( "amy" );
		Tap( _main.findViewById( id( "nest_main_tab_bt_games" ) ) );
		TapRow( "nest_main_games_lv_games", 0, 0 );
		ArrayList<String> rows = Rows( "nest_main_gameinfo_lv" );
		// Info, "more info", the news header, the 5 newest of 6 news items, "more", then the
		// friends header.
		assertEquals( "[Moon Run|Luna, " + S( "ui_gameinfo_moreinfo" ) + ", " + String.format( S( "ui_gameinfo_newssection" ), "Moon Run" )
				+ ", news 6, news 5, news 4, news 3, news 2, " + S( "ui_more" ) + ", " + String.format( S( "ui_gameinfo_friendssection" ), "Moon Run" ) + "]",
				rows.subList( 0, 10 ).toString() );
		// 10 rows so far, then 5 of the 7 friends (pal1 to pal5) and "more": 16 rows.
		assertEquals( 16, rows.size() );
		assertTrue( rows.get( 10 ), rows.get( 10 ).startsWith( "pal1" ) );
		assertEquals( S( "ui_more" ), rows.get( 15 ) );

		TapRow( "nest_main_gameinfo_lv", 1, 0 );
		assertEquals( "Moon Run", Text( "nest_main_moregameinfo_name" ) );
		assertEquals( String.format( S( "ui_moregameinfo_seller" ), "Luna" ), Text( "nest_main_moregameinfo_seller" ) );
		assertEquals( String.format( S( "ui_moregameinfo_released" ), "2012-07-01" ), Text( "nest_main_moregameinfo_released" ) );
		assertEquals( "http://" + Games.List.get( "moon" ).info, Url( Find( "nest_main_moregameinfo_wv_description" ) ) );
		Back();
		TapRow( "nest_main_gameinfo_lv", 2, 5 );
		// All 6 news items under a header, newest first, so row 5 is news 1.
		assertEquals( "[All News, news 6, news 5, news 4, news 3, news 2, news 1]", Rows( "nest_main_allnews_lv_news" ).toString() );
		TapRow( "nest_main_allnews_lv_news", 0, 5 );
		assertEquals( "news 1", Text( "nest_main_games_tv_navtitle" ) );
		Back();
		// Two backs leave the news item and then the full news list.
		Back();
		// all friends playing it, though it is not the game the host runs
		TapRow( "nest_main_gameinfo_lv", 3, 5 );
		// Section 3, row 5 is the friends "more" row; the full list is a header plus all 7
		// friends.
		assertEquals( 8, Rows( "nest_main_friendlist_lv" ).size() );
		// Row 6 is the last of pal1 to pal7.
		TapRow( "nest_main_friendlist_lv", 0, 6 );
		assertEquals( "pal7", Text( "nest_main_games_tv_navtitle" ) );
	}

	@Test
	public void GameNewsIsListedOnceWhenTheGameOpensAgainFromHome()
	{
		Join( "amy" );
		Games.AddGame( "sky", "Sky Rule", "Valdalin", "2012-05-01" );
		Games.AddNews( "sky", "Sky update" );
		Open( "amy" );
		Tap( _main.findViewById( id( "nest_main_tab_bt_games" ) ) );
		TapRow( "nest_main_games_lv_games", 0, 0 );
		Tap( _main.findViewById( id( "nest_main_tab_bt_home" ) ) );
		// Section 5, row 0 of the home list opens the same game again.
		TapRow( "nest_main_home_lv", 5, 0 );
		Tap( _main.findViewById( id( "nest_main_tab_bt_games" ) ) );
		// Opening the game a second time must not add its news to the list twice.
		assertEquals( 1, Collections.frequency( Rows( "nest_main_gameinfo_lv" ), "Sky update" ) );
	}

	@Test
	public void MoreGameInfoGetsAScreenshotOfItsOwnOnEveryVisit() throws Exception
	{
		// The screenshot is a page of the base URL: a web server on this machine serves it.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 PNG encoded once; the handler sends the same bytes for every request under
		// /game/screen.
		ImageIO.write( new BufferedImage( 8, 8, BufferedImage.TYPE_INT_RGB ), "png", png );
		// A fixed local port: the server is stopped in finally so later runs can bind it again.
		HttpServer web = HttpServer.create( new InetSocketAddress( "127.0.0.1", 8080 ), 0 );
		web.createContext( "/game/screen", exchange -> {
			exchange.sendResponseHeaders( 200, png.size() );
			exchange.getResponseBody().write( png.toByteArray() );
			exchange.close();
		} );
		web.start();
		try
		{
			Join( "amy" );
			Games.AddGame( "moon", "Moon Run", "Luna", "2012-07-01" );
			Open( "amy" );
			Tap( _main.findViewById( id( "nest_main_tab_bt_games" ) ) );
			TapRow( "nest_main_games_lv_games", 0, 0 );
			TapRow( "nest_main_gameinfo_lv", 1, 0 );
			// Leaving and reopening the screen is the case checked: the second visit must get an
			// image too.
			Back();
			TapRow( "nest_main_gameinfo_lv", 1, 0 );
			assertNotNull( ( (ImageView)Find( "nest_main_moregameinfo_screenshot_image" ) ).getDrawable() );
			// Leaving the first visit must not recycle the bitmap the game's cached image still
			// holds.
			assertFalse( JCustomFunction.GetImage( Games.List.get( "moon" ).screen ).isRecycled() );
		}
		finally
		{
			web.stop( 0 );
		}
	}

	@Test
	public void LeaderboardRanksAllLastWeekNationalAndFriends()
	{
		Join( "amy" );
		Join( "bob" );
		Friends( "amy", "bob" );
		Games.AddGame( "sky", "Sky Rule", "Valdalin", "2012-05-01" );
		Games.AddLeaderBoard( "sky", "high", "High Score" );
		// Two scores are stamped a week back and all others now, so "last week" holds only amy and
		// bob.
		long now = System.currentTimeMillis(), weekAgo = now - 7 * 24 * 3600 * 1000L;
		for( int i = 1; i <= 21; i++ )
			Games.AddScore( "high", "p" + i, 100 + i, now, i % 2 == 0 ? "en_US" : "ko_KR" );
		Games.AddScore( "high", "amy", 115, weekAgo, "en_US" );
		Games.AddScore( "high", "bob", 50, weekAgo, "ko_KR" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 0 );
		assertEquals( "[" + String.format( S( "ui_leaderboards_section" ), "Sky Rule" ) + ", High Score]", Rows( "nest_main_listview_lv" ).toString() );
		TapRow( "nest_main_listview_lv", 0, 0 );
		assertEquals( "High Score", Text( "nest_main_home_tv_navtitle" ) );
		String list = "nest_main_leaderboard_lv";
		ArrayList<String> rows = Rows( list );
		// 23 scores in all: the first page shows 20 plus "more", with p21's 121 on top.
		assertEquals( 21, rows.size() );
		assertEquals( "1. p21|KR|121", rows.get( 0 ) );
		assertEquals( S( "ui_more" ), rows.get( 20 ) );
		// Six scores (116 to 121) beat amy's 115, so she ranks 7th.
		assertEquals( "7. amy", Text( "nest_main_leaderboard_tv_id" ) );
		assertEquals( "115", Text( "nest_ranklistcell_tv_score" ) );
		TapRow( list, 0, 20 );
		rows = Rows( list );
		// The next page adds the last 3 scores and no "more" row: 23 rows.
		assertEquals( 23, rows.size() );
		assertEquals( "23. bob|KR|50", rows.get( 22 ) );

		Tap( "nest_main_leaderboard_bt2" );
		assertEquals( "[1. amy|US|115, 2. bob|KR|50]", Rows( list ).toString() );
		// Amy's own rank bar is hidden on the last-week list.
		assertFalse( Find( "nest_main_leaderboard_layout_myrank" ).isShown() );

		Tap( "nest_main_leaderboard_bt3" );
		rows = Rows( list );
		// The US list holds 11 scores (ten even players and amy), followed by "more".
		assertEquals( 12, rows.size() );
		assertEquals( "1. p20|US|120", rows.get( 0 ) );
		assertEquals( S( "ui_more" ), rows.get( 11 ) );
		TapRow( list, 0, 11 );
		// "More" finds nothing new and disappears, leaving the 11 scores.
		assertEquals( 11, Rows( list ).size() );

		Tap( "nest_main_leaderboard_bt4" );
		assertEquals( "[1. amy|US|115, 2. bob|KR|50]", Rows( list ).toString() );
		assertEquals( "1. amy", Text( "nest_main_leaderboard_tv_id" ) );

		// a failed request leaves the filters usable
		Server.ServerError = true;
		// Clicked directly so no pump runs while the error is set; the failed request is delivered
		// only after the error is cleared.
		Find( "nest_main_leaderboard_bt2" ).findViewById( id( "nest_overrappedimgbutt_ib_over" ) ).performClick();
		Server.ServerError = false;
		Pump();
		// Tap asserts the button is enabled, so the failure must not leave the filter disabled.
		Tap( "nest_main_leaderboard_bt2" );
		assertEquals( "[1. amy|US|115, 2. bob|KR|50]", Rows( list ).toString() );
	}

	// -------------------------------------------------------------------------------
	// Limits and paging

	@Test
	public void WritersTakeAtMost140CharactersAndFlattenManyLines()
	{
		Join( "amy" );
		Server.CurrentUserID = "amy";
		Stories.TodayWrite( "amy", 1, "day 1" );
		Open( "amy" );
		View block = Row( "nest_main_home_lv", Position( "nest_main_home_lv", 2, 0 ) );
		View write = block.findViewById( id( "nest_home_mystory_write_btn" ) );
		Tap( write.isShown() ? write : block.findViewById( id( "nest_home_mystory_write_btn_big" ) ) );
		TextView edit = (TextView)Find( "nest_main_mystorywriter_et_edit" );
		// Exactly 140 characters leave 0 remaining.
		edit.setText( new String( new char[140] ).replace( '\0', 'x' ) );
		assertEquals( "0", Text( "nest_main_mystorywriter_tv_limit" ) );
		edit.append( "y" );
		// Appending at the limit is cut off, so the text stays at 140 characters.
		assertEquals( 140, edit.getText().length() );
		// an edit made at the limit warns
		edit.getEditableText().replace( 139, 140, "y" );
		Pump();
		assertEquals( S( "msg_over140err" ), Answer( DialogInterface.BUTTON_NEGATIVE ) );

		edit.setText( "a\nb\n\n\nc\nd\ne\nf" );
		Tap( "nest_main_mystorywriter_bt_send" );
		// Unlike a message, which kept one line break, a story turns every run of line breaks into
		// a single space.
		assertEquals( "a b c d e f", Server.Find( "amy" ).LatestStory().words );
	}

	@Test
	public void MoreRowsFollowOnlyFullPagesAndCategoriesWaitForTheirReply()
	{
		Join( "amy" );
		Join( "bob" );
		for( int i = 1; i <= 25; i++ )
			Boards.MessageSend( "amy", "bob", "hi" );
		for( int i = 1; i <= 20; i++ )
			Games.AddScore( "high", "p" + i, i, 0, "en_US" );
		// The scores are added before the leaderboard they belong to is registered.
		Games.AddLeaderBoard( "sky", "high", "High Score" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 1 );
		Tap( "nest_main_boardsnmsg_bt_message" );
		assertEquals( 25, Rows( "nest_main_boardnmsg_lv_message" ).size() );
		Back();

		TapRow( "nest_main_home_lv", 3, 0 );
		TapRow( "nest_main_listview_lv", 0, 0 );
		assertEquals( S( "ui_more" ), Rows( "nest_main_leaderboard_lv" ).get( 20 ) );
		TapRow( "nest_main_leaderboard_lv", 0, 20 );
		// 20 scores fill the first page and bring a "more" row; the empty next page removes it,
		// leaving 20 rows.
		assertEquals( 20, Rows( "nest_main_leaderboard_lv" ).size() );

		View lastWeek = Find( "nest_main_leaderboard_bt2" ).findViewById( id( "nest_overrappedimgbutt_ib_over" ) );
		lastWeek.performClick();
		// The friends filter is clicked while the last-week request is still waiting, and no pump
		// runs between the clicks.
		Find( "nest_main_leaderboard_bt4" ).findViewById( id( "nest_overrappedimgbutt_ib_over" ) ).performClick();
		Pump();
		// Last week stays selected after delivery, so the second click did not replace the pending
		// one; no scores are listed.
		assertTrue( lastWeek.isSelected() );
		assertEquals( "[]", Rows( "nest_main_leaderboard_lv" ).toString() );
	}
}
