/*
 * Robolectric tests that start the sample activity NestProj, open MainActivity through its Nest
 * button, and drive its tabs by tapping views found by resource name. The tests read results from
 * list adapters, titles and dialogs. Accounts, follows, scores, news, mails and blocks live in
 * static state on Server, Social and Games. setUp clears that state so each test starts empty. The
 * helpers join, login, follow and score seed data through JRequestProcedure and then poll, so
 * replies reach the app before open is called. Each helper that acts for a user signs that user
 * in, and open signs the viewing user back in. tearDown destroys every started activity in reverse
 * order.
 */
package com.valdalin.nest.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestManager;
import com.valdalin.nest.NestProj;
import com.valdalin.nest.NestSampleTest;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.sns.facebook.FacebookLib;
import com.valdalin.nest.ui.InputBarLayout;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.SeparatedListAdapter;
import com.valdalin.nest.ui.adapter.OneLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.ThreeTextGroupViewAdapter;
import com.valdalin.nest.ui.adapter.TwoLineGroupViewAdapter;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.adapter.home.MyStoryViewAdapter;

import nestcore.Games;
import nestcore.Server;
import nestcore.Social;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The main screens of MainActivity (home, friends, adding friends, profile pages, options,
 * account), each opened from NestProj: signed in, then its Nest button.
 */
@RunWith( RobolectricTestRunner.class )
public class MainScreens1Test
{
	/**
	 * The NestProj activity built in setUp; it is always the first entry of started.
	 */
	NestProj proj;
	/**
	 * The MainActivity built by the latest open call. It is null until open runs, so top, title,
	 * settings, back and navButton all need open first.
	 */
	MainActivity main;
	/**
	 * Every activity controller a test builds, in start order. open adds to it so tearDown can
	 * destroy each MainActivity as well as NestProj.
	 */
	final java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>> started = new java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>>();

	/** The activities of a test go, so none stays an observer of the next test's events. */
	@org.junit.After
	public void tearDown()
	{
		// Walks backwards so each MainActivity goes before the NestProj that started it.
		for( int i = started.size() - 1; i >= 0; i-- )
			started.get( i ).pause().stop().destroy();
		// Ends the Facebook session on a throwaway FacebookLib, so a Facebook sign-in from one
		// test does not carry into the next.
		FacebookLib facebook = new FacebookLib( null, null );
		facebook.Initialize( "" );
		facebook.Logout();
	}

	/**
	 * Server and Social fields are static and outlive a test, so every one that a test writes is
	 * reset here. GameCode "g1" is the game name the friend-info tests expect as the last row.
	 * GameKey "k1" is the key score pushes with.
	 */
	@Before
	public void setUp()
	{
		Server.Accounts.clear();
		Server.CurrentUserID = null;
		Server.GameCode = "g1";
		Server.GameKey = "k1";
		Server.SocialScoring = false;
		Server.DefinedFMate = false;
		Server.Latitude = Server.Longitude = 0;
		Social.Quit.clear();
		Social.Blocked.clear();
		// setup() takes the activity through create, start and resume, so its views exist when
		// setUp returns.
		started.add( Robolectric.buildActivity( NestProj.class ).setup() );
		proj = (NestProj) started.get( 0 ).get();
		// The first poll lets NestProj's start-up replies arrive. A location dialog may appear
		// after them, and it is declined only when present, because getLatestDialog returns null
		// when no dialog was shown. The second poll runs what the decline queues.
		poll();
		AlertDialog location = dialog();
		if( location != null )
			location.getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		poll();
	}

	/** Lets animations end and hands on what the core queued, a few rounds of replies deep. */
	static void poll()
	{
		// Each round idles the main looper for 600 ms, which runs delayed posts and animations,
		// then passes queued core results to the app. A reply that triggers a further request
		// needs another round, so four rounds cover that many levels. The final idle runs UI work
		// posted by the last round.
		for( int i = 0; i < 4; i++ )
		{
			ShadowLooper.idleMainLooper( 600, TimeUnit.MILLISECONDS );
			JRequestProcedure.AnalyzeResult();
		}
		ShadowLooper.idleMainLooper( 600, TimeUnit.MILLISECONDS );
	}

	/** An account made by Join, signed in once from this game. */
	static void join( String... ids )
	{
		for( String id : ids )
		{
			JRequestProcedure.Join( id, "secret1", "", "", "", "", "", "", id + "@mail.test", "", null, 0, "" );
			login( id );
		}
	}

	static void login( String id )
	{
		JRequestProcedure.Login( id, "secret1" );
		poll();
	}

	/**
	 * Signs who in, sends every AddFriend request, then polls once for all of them. who stays
	 * signed in afterwards.
	 */
	static void follow( String who, String... ids )
	{
		login( who );
		for( String id : ids )
			JRequestProcedure.AddFriend( id );
		poll();
	}

	static void score( String who, int score )
	{
		// Turns social scoring on and leaves it on for the rest of the test. The push uses "k1",
		// the GameKey from setUp, and the second call sends what was pushed.
		Server.SocialScoring = true;
		login( who );
		NestManager.SharedInstance().GetSocial().PushSocialScore( "k1", who, score );
		NestManager.SharedInstance().GetSocial().RequestToSendSocialScores();
		poll();
	}

	/** Signs user in and opens the main view with the sample's Nest button. */
	MainActivity open( String user )
	{
		// Data must be seeded before this call, since MainActivity is built after it. The intent
		// comes from the one activity the Nest button started. It is added to started, so tearDown
		// destroys it too.
		login( user );
		proj.findViewById( id( "test_main_butt_nest" ) ).performClick();
		Intent intent = shadowOf( proj ).getNextStartedActivity();
		started.add( Robolectric.buildActivity( MainActivity.class, intent ).setup() );
		main = (MainActivity) started.get( started.size() - 1 ).get();
		poll();
		return main;
	}

	static int id( String name )
	{
		// Looks up ids by name at run time, so a name that does not exist gives whatever
		// GetResourceID returns for a missing resource.
		return JCustomFunction.GetResourceID( name, "id" );
	}

	/** The screen on top of a tab ("home", "friends", "addfriends"). */
	View top( String tab )
	{
		// Each tab has its own container nest_main_<tab> holding a nest_main_content view. The
		// helper treats that content's last child as the screen now shown, so pushed and popped
		// screens change what it returns.
		ViewGroup content = main.findViewById( id( "nest_main_" + tab ) ).findViewById( id( "nest_main_content" ) );
		return content.getChildAt( content.getChildCount() - 1 );
	}

	@SuppressWarnings( "unchecked" )
	static <T extends View> T v( View root, String name )
	{
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller. A missing id gives null, which the story test relies on while it scans rows.
		return (T) root.findViewById( id( name ) );
	}

	static int position( View list, String text )
	{
		// Compares only TwoLineGroupViewAdapter rows and returns -1 when no text matches; passing
		// that -1 to row would fail.
		Adapter adapter = ( (ListView) list ).getAdapter();
		for( int i = 0; i < adapter.getCount(); i++ )
			if( adapter.getItem( i ) instanceof TwoLineGroupViewAdapter.Data && text.equals( ( (TwoLineGroupViewAdapter.Data) adapter.getItem( i ) )._text ) )
				return i;
		return -1;
	}

	static String text( View root, String name )
	{
		return ( (TextView) v( root, name ) ).getText().toString();
	}

	/** Taps a view; an OverwrappedImageButton through its own button. */
	static void tap( View root, String name )
	{
		View view = v( root, name );
		// For an OverwrappedImageButton, the click goes to its inner
		// nest_overrappedimgbutt_ib_over view rather than the wrapper. Each tap then polls so the
		// replies it causes are handled.
		if( view instanceof OverwrappedImageButton )
			view = v( view, "nest_overrappedimgbutt_ib_over" );
		view.performClick();
		poll();
	}

	static void row( View list, int position )
	{
		ListView lv = (ListView) list;
		// Builds a fresh row view and clicks with id 0. This works for rows that are not on
		// screen. position counts every adapter item, section headers included.
		lv.performItemClick( lv.getAdapter().getView( position, null, lv ), position, 0 );
		poll();
	}

	/** Row texts of a list: the first TextView of each row. */
	static String rows( View list )
	{
		// Keeps only the three row-data kinds and skips header strings and other items, appending
		// each text with a trailing '|'. With 22 followed users and one more row, the result reads
		// "user10|...|user29|" followed by the ui_more text and '|'.
		Adapter adapter = ( (ListView) list ).getAdapter();
		StringBuilder s = new StringBuilder();
		for( int i = 0; i < adapter.getCount(); i++ )
		{
			Object item = adapter.getItem( i );
			if( item instanceof TwoLineGroupViewAdapter.Data )
				s.append( ( (TwoLineGroupViewAdapter.Data) item )._text ).append( '|' );
			else if( item instanceof ThreeTextGroupViewAdapter.Data )
				s.append( ( (ThreeTextGroupViewAdapter.Data) item )._text ).append( '|' );
			else if( item instanceof OneLineGroupViewAdapter.Data )
				s.append( ( (OneLineGroupViewAdapter.Data) item )._text ).append( '|' );
		}
		return s.toString();
	}

	/** The settings button of the home nav bar. */
	void settings()
	{
		// The settings button is the home nav bar's second child. Passing the inner view's name
		// makes v find ib_over inside it and click that.
		tap( ( (ViewGroup) main.findViewById( id( "nest_main_layout_homenav" ) ) ).getChildAt( 1 ), "nest_overrappedimgbutt_ib_over" );
	}

	/** The back button of a tab's nav bar. */
	void back( String tab )
	{
		navButton( tab, str( "ui_back_button" ) );
	}

	void navButton( String tab, String caption )
	{
		// Matches on caption text and takes the first visible button. A hidden button with the
		// same caption is skipped, and the test fails when no visible button matches.
		ViewGroup nav = main.findViewById( id( "nest_main_layout_" + tab + "nav" ) );
		for( int i = 0; i < nav.getChildCount(); i++ )
			if( nav.getChildAt( i ) instanceof OverwrappedImageButton && nav.getChildAt( i ).getVisibility() == View.VISIBLE
					&& caption.equals( ( (OverwrappedImageButton) nav.getChildAt( i ) ).GetCaption() ) )
			{
				tap( nav.getChildAt( i ), "nest_overrappedimgbutt_ib_over" );
				return;
			}
		fail( "no " + caption + " button" );
	}

	/** The view of a list row (built when the list has not shown it). */
	static View cell( View list, int position )
	{
		ListView lv = (ListView) list;
		// Returns a newly bound view each call, not the one on screen. Taps on it reach listeners
		// bound to the data it was built from.
		return lv.getAdapter().getView( position, null, lv );
	}

	String title( String tab )
	{
		return text( main.findViewById( id( "nest_main_" + tab ) ), "nest_main_" + tab + "_tv_navtitle" );
	}

	static AlertDialog dialog()
	{
		// The latest dialog shown in the test, even one already dismissed. It is null before any
		// dialog appears, so message and answer would then throw.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String message()
	{
		return shadowOf( dialog() ).getMessage().toString();
	}

	static String str( String key )
	{
		return JCustomFunction.JGetString( key );
	}

	static void answer( int button )
	{
		dialog().getButton( button ).performClick();
		poll();
	}

	static void type( EditText field, String text )
	{
		// IME_ACTION_DONE fires the field's editor-action listener, which is how search terms and
		// the greeting get submitted.
		field.setText( text );
		field.onEditorAction( EditorInfo.IME_ACTION_DONE );
		poll();
	}

	@Test
	public void homeShowsProfileBannerFriendsByScoreAndOpensScreens()
	{
		// Scores are bobby 500, annie 300 and carol none. The strip therefore orders bobby, annie,
		// carol from highest score. The banner is added before open so the home list includes it.
		join( "annie", "bobby", "carol", "mikey" );
		score( "annie", 300 );
		score( "bobby", 500 );
		follow( "mikey", "annie", "carol", "bobby" );
		Social.AddBanner( "b1.png", "http://127.0.0.1:8080/event", 1 );
		open( "mikey" );
		View list = v( top( "home" ), "nest_main_home_lv" );
		// Home list positions: 1 is the banner, 3 is the viewer's profile, 9 is the friends
		// header, 10 is the avatar strip.
		assertEquals( "mikey", text( cell( list, 3 ), "nest_userprofile_tv_id" ) );
		View strip = cell( list, 10 );
		assertEquals( "bobby", text( strip, "nest_friendslayout_tv_id1" ) );
		assertEquals( "annie", text( strip, "nest_friendslayout_tv_id2" ) );
		assertEquals( "carol", text( strip, "nest_friendslayout_tv_id3" ) );
		// The friends header is a plain String item giving the counts "(3/0)" for this data.
		assertEquals( str( "ui_home_friends" ) + " (3/0)", ( (ListView) list ).getAdapter().getItem( 9 ) );

		tap( cell( list, 1 ), "nest_banner_ib" );
		// The banner tap starts an activity whose data is the banner's link.
		assertEquals( "http://127.0.0.1:8080/event", shadowOf( main ).getNextStartedActivity().getDataString() );

		tap( strip, "nest_friendslayout_ib_avatar1" );
		assertEquals( "bobby", title( "home" ) );
		back( "home" );
		// With only three friends, the fourth avatar slot opens the Nest user search instead of a
		// profile.
		tap( strip, "nest_friendslayout_ib_avatar4" );
		assertEquals( str( "ui_nestusertitle" ), title( "home" ) );
		back( "home" );
		tap( cell( list, 3 ), "nest_userprofile_ib" );
		assertEquals( "mikey", title( "home" ) );
		assertNotNull( v( top( "home" ), "nest_main_userinfo_lv" ) );
	}

	@Test
	public void friendsTabPagesFriendsAndFollowersWithBadge()
	{
		// Each of the 22 users follows mikey, and mikey follows all of them back. mikey then has
		// 22 friends and 22 followers.
		join( "mikey" );
		String[] many = new String[22];
		for( int i = 0; i < many.length; i++ )
		{
			many[i] = "user" + ( 10 + i );
			join( many[i] );
			follow( many[i], "mikey" );
		}
		follow( "mikey", many );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_friends" ) ).performClick();
		poll();
		View list = v( top( "friends" ), "nest_main_friends_lv_friends" );
		String shown = rows( list );
		// The first page lists 20 friends, user10 to user29, then a more row.
		assertTrue( shown, shown.startsWith( "user10|" ) );
		assertTrue( shown, shown.endsWith( "user29|" + str( "ui_more" ) + "|" ) );

		View badge = v( main.getWindow().getDecorView(), "nest_friendfilter_badge" );
		assertEquals( View.VISIBLE, badge.getVisibility() );
		// The follower badge shows the count of 22 followers.
		assertEquals( "22", text( badge, "nest_badge_number" ) );

		v( main.getWindow().getDecorView(), "nest_friendfilter_bt_follower" ).performClick();
		poll();
		// Switching to the follower filter hides the badge.
		assertEquals( View.GONE, badge.getVisibility() );
		assertTrue( rows( list ).endsWith( "user29|" + str( "ui_more" ) + "|" ) );
		// Position 0 holds no user row, so positions 1 to 20 are users and 21 is the more row.
		// Tapping it adds user30 and user31.
		row( list, 21 );
		assertTrue( rows( list ).endsWith( "user30|user31|" ) );
		row( list, 1 );
		assertEquals( "user10", title( "friends" ) );
	}

	@Test
	public void friendInfoFollowsBothWaysAndOpensAllFriends()
	{
		join( "annie", "mikey" );
		// annie follows seven users, while mikey follows no one, so annie starts as a stranger to
		// him.
		String[] seven = { "fr001", "fr002", "fr003", "fr004", "fr005", "fr006", "fr007" };
		join( seven );
		follow( "annie", seven );
		Server.FunctionString = "Play";
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		tap( v( main.getWindow().getDecorView(), "nest_main_layout_addfriendsnav" ), "nest_threesegment_bt_mid" );
		// Find row 3 opens the Nest search. Its result row 1 is the first user matching "annie".
		row( v( top( "addfriends" ), "nest_main_addfriends_find_lv" ), 3 );
		type( (EditText) v( top( "addfriends" ), "nest_main_friends_nestfriend_et_search" ), "annie" );
		row( v( top( "addfriends" ), "nest_main_friends_nestfriend_lv_result" ), 1 );
		View info = top( "addfriends" );
		assertEquals( "annie", text( info, "nest_friendinfo_tv_id" ) );
		// The friend page lists only the first five of annie's seven friends, then the "All
		// Friends" row, then her game "g1".
		assertEquals( str( "ui_leaderboards" ) + "|fr001|fr002|fr003|fr004|fr005|All Friends|g1|", rows( v( info, "nest_main_friendinfo_lv" ) ) );

		assertEquals( str( "ui_friendinfo_addfriend" ), text( info, "nest_friendinfoheader_tv_friend" ) );
		tap( info, "nest_friendinfoheader_ib_friend" );
		// FollowType goes to 2 after the first tap and back to 0 after the second. The button
		// caption flips between add and remove.
		assertEquals( 2, Server.FollowType( "mikey", "annie" ) );
		assertEquals( str( "ui_friendinfo_removefriend" ), text( info, "nest_friendinfoheader_tv_friend" ) );
		assertEquals( View.GONE, v( info, "nest_friendinfolayout_bt_write" ).getVisibility() );
		tap( info, "nest_friendinfoheader_ib_friend" );
		assertEquals( 0, Server.FollowType( "mikey", "annie" ) );

		// Row 12 is the "All Friends" row counted with the list's non-text items. It opens the
		// full list of all seven friends.
		row( v( info, "nest_main_friendinfo_lv" ), 12 );
		assertEquals( "fr001|fr002|fr003|fr004|fr005|fr006|fr007|", rows( v( top( "addfriends" ), "nest_main_friendlist_lv" ) ) );
	}

	@Test
	public void friendInfoListsGamesOnceAndAllFriendsPagesOnMore()
	{
		join( "annie", "mikey" );
		String[] twelve = new String[12];
		for( int i = 0; i < twelve.length; i++ )
			twelve[i] = "fr" + ( 101 + i );
		join( twelve );
		follow( "annie", twelve );
		follow( "mikey", "annie" );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_friends" ) ).performClick();
		poll();
		row( v( top( "friends" ), "nest_main_friends_lv_friends" ), 1 );
		View list = v( top( "friends" ), "nest_main_friendinfo_lv" );
		// Delivers annie's user-info event a second time. The list must still end with a single
		// "g1" row, so a repeated reply does not list a game twice.
		MainUIController.OnEvent( JTypes.EventType.ET_OnReceiveUserInfo, new String[] { "annie" }, 0 );
		poll();
		assertTrue( rows( list ), rows( list ).endsWith( "All Friends|g1|" ) );

		row( list, 12 );
		View all = v( top( "friends" ), "nest_main_friendlist_lv" );
		// All Friends pages ten at a time: fr101 to fr110, then a more row at position 11 that
		// adds fr111 and fr112.
		assertTrue( rows( all ), rows( all ).endsWith( "fr110|" + str( "ui_more" ) + "|" ) );
		row( all, 11 );
		assertTrue( rows( all ), rows( all ).endsWith( "fr110|fr111|fr112|" ) );
	}

	@Test
	public void friendInfoOfDeletedOrBlockedUserSaysSoAndGoesBack()
	{
		join( "annie", "bobby", "mikey" );
		follow( "mikey", "annie", "bobby" );
		// bobby is blocked before open.
		Social.Blocked.add( "bobby" );
		// the first friend row opens his page too
		open( "mikey" );
		// annie quits after open, so the friends list still shows her row.
		Social.Quit.add( "annie" );
		main.findViewById( id( "nest_main_tab_bt_friends" ) ).performClick();
		poll();
		View list = v( top( "friends" ), "nest_main_friends_lv_friends" );
		row( list, 1 );
		assertEquals( str( "msg_quituserid" ), message() );
		answer( DialogInterface.BUTTON_POSITIVE );
		// After the quit notice is accepted, the same list view stays on top, so the tab does not
		// move.
		assertEquals( list, v( top( "friends" ), "nest_main_friends_lv_friends" ) );
		row( list, 2 );
		assertEquals( str( "msg_blockuserid" ), message() );
	}

	@Test
	public void friendPageShowsTheFriendsLatestStory()
	{
		join( "annie", "mikey" );
		follow( "mikey", "annie" );
		login( "annie" );
		// The story is written while annie is signed in, under her id.
		JRequestProcedure.TodayWrite( "annie", 3, "at the beach" );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_friends" ) ).performClick();
		row( v( top( "friends" ), "nest_main_friends_lv_friends" ), 1 );
		View list = v( top( "friends" ), "nest_main_friendinfo_lv" );
		View block = cell( list, 0 );
		// Scans rows from the top until one holds a story text view, since the story block's
		// position depends on the rows built before it.
		for( int i = 1; v( block, "nest_home_mystory_contents_tv_id1" ) == null; i++ )
			block = cell( list, i );
		TextView story = v( block, "nest_home_mystory_contents_tv_id1" );
		assertEquals( "at the beach", story.getText().toString() );
		assertEquals( View.VISIBLE, story.getVisibility() );
		assertEquals( View.VISIBLE, v( block, "nest_home_mystory_iv_avatar1" ).getVisibility() );
	}

	@Test
	public void friendsTabAddFriendOpensNestAndFacebookSearchInItsOwnBar()
	{
		join( "mikey" );
		Server.SocialScoring = true;
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_friends" ) ).performClick();
		poll();
		// With no friends, row 1 is the add-friend entry, which shows the find-friends title.
		row( v( top( "friends" ), "nest_main_friends_lv_friends" ), 1 );
		assertEquals( str( "ui_findfriendstitle" ), title( "friends" ) );
		tap( top( "friends" ), "nest_main_friends_addfriend_bt_nest" );
		assertEquals( str( "ui_nestusertitle" ), title( "friends" ) );
		back( "friends" );
		tap( top( "friends" ), "nest_main_friends_addfriend_bt_facebook" );
		// The Facebook search title is the literal "Find Friends", not a string resource.
		assertEquals( "Find Friends", title( "friends" ) );
		back( "friends" );
		assertEquals( str( "ui_findfriendstitle" ), title( "friends" ) );
	}

	@Test
	public void searchFindsUsersTwentyAtATime()
	{
		for( int i = 0; i < 21; i++ )
			join( "player" + ( 10 + i ) );
		join( "mikey" );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		tap( v( main.getWindow().getDecorView(), "nest_main_layout_addfriendsnav" ), "nest_threesegment_bt_mid" );
		row( v( top( "addfriends" ), "nest_main_addfriends_find_lv" ), 3 );
		// The upper-case term still matches the lower-case ids.
		type( (EditText) v( top( "addfriends" ), "nest_main_friends_nestfriend_et_search" ), "PLAYER" );
		View list = v( top( "addfriends" ), "nest_main_friends_nestfriend_lv_result" );
		// Results page twenty at a time: player10 to player29, then a more row at 21 that adds
		// player30.
		assertTrue( rows( list ).endsWith( "player29|" + str( "ui_more" ) + "|" ) );
		row( list, 21 );
		assertTrue( rows( list ).endsWith( "player29|player30|" ) );
	}

	@Test
	public void recommendationsAskForGenderAndNearbyUsersForLocation()
	{
		join( "annie", "bobby", "mikey" );
		score( "bobby", 900 );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		View recom = v( top( "addfriends" ), "nest_main_addfriends_recommand_lv" );
		// Recommendation row 1 lists annie and row 3 lists bobby, whose score is 900.
		row( recom, 1 );
		assertEquals( "annie|", rows( v( top( "addfriends" ), "nest_main_friendlist_lv" ) ) );
		back( "addfriends" );
		row( recom, 3 );
		assertEquals( "bobby|", rows( v( top( "addfriends" ), "nest_main_friendlist_lv" ) ) );
		back( "addfriends" );
		// Row 5 asks for a gender because mikey has none. Accepting opens profile editing.
		row( recom, 5 );
		assertEquals( str( "msg_gender_content" ), message() );
		answer( DialogInterface.BUTTON_POSITIVE );
		assertEquals( str( "ui_editingtitle" ), title( "addfriends" ) );

		back( "addfriends" );
		tap( main.findViewById( id( "nest_main_layout_addfriendsnav" ) ), "nest_threesegment_bt_mid" );
		View find = v( top( "addfriends" ), "nest_main_addfriends_find_lv" );
		row( find, 1 );
		// The first tap on find row 1 asks for location agreement.
		assertEquals( str( "msg_locationagreement_content" ), message() );
		answer( DialogInterface.BUTTON_POSITIVE );
		shadowOf( (android.location.LocationManager) main.getSystemService( "location" ) ).setProviderEnabled( "gps", true );
		// With agreement given and the gps provider enabled, the same row reports that no users
		// were found.
		row( find, 1 );
		assertEquals( str( "msg_norecomuser_content" ), message() );
	}

	@Test
	public void contactsAskForAPhoneWithTheDialingCodePickerThenFindUsers()
	{
		join( "annie", "mikey" );
		// annie's phone is stored with its dialing code and without the leading 0.
		Server.Find( "annie" ).phone = "+82 1055501234";
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		tap( v( main.getWindow().getDecorView(), "nest_main_layout_addfriendsnav" ), "nest_threesegment_bt_mid" );
		View find = v( top( "addfriends" ), "nest_main_addfriends_find_lv" );
		row( find, 5 );
		View popup = v( top( "addfriends" ), "nest_main_addfriends_phonepopup" );
		assertEquals( View.VISIBLE, popup.getVisibility() );
		tap( popup, "nest_main_home_edit_phone_country_select_btn" );
		View picker = v( top( "addfriends" ), "nest_main_internumber_lv" );
		// Finds the picker row by its text rather than by a fixed position.
		row( picker, position( picker, "South Korea" ) );
		assertEquals( "+82", text( popup, "nest_main_home_edit_phone_country_code" ) );
		type( (EditText) v( popup, "nest_main_home_edit_phone_number_edit" ), "01055509999" );
		tap( popup, "nest_main_home_edit_phone_ok_btn" );
		// The typed "01055509999" is saved under code "+82" without its leading 0, the same form
		// as annie's number.
		assertEquals( "+82 1055509999", Server.Find( "mikey" ).phone );

		NestSampleTest.OneRow.row = "010-5550-1234";
		// A one-row contacts provider returns "010-5550-1234", which must match annie's stored
		// "+82 1055501234".
		Robolectric.setupContentProvider( NestSampleTest.OneRow.class, android.provider.ContactsContract.AUTHORITY );
		row( find, 5 );
		assertEquals( "annie|", rows( v( top( "addfriends" ), "nest_main_friends_socialfriend_lv" ) ) );
	}

	@Test
	public void optionsOpenTermsAndPrivacyAndLogoutWarnsFirst()
	{
		join( "mikey" );
		open( "mikey" );
		settings();
		View list = v( top( "home" ), "nest_main_option_lv" );
		// With no notices, rows 4 and 5 are the privacy policy and terms pages, and cell 7 is the
		// footer.
		row( list, 4 );
		assertEquals( str( "ui_entry_privacypolicy_button" ), title( "home" ) );
		back( "home" );
		row( list, 5 );
		assertEquals( str( "ui_entry_termsncashpolicy_button" ), title( "home" ) );
		back( "home" );

		Server.Find( "mikey" ).emailVerified = false;
		// With an unverified address, logout only shows a tip, and the user stays signed in.
		tap( cell( list, 7 ), "nest_optionfootter_bt_logout" );
		assertEquals( str( "logout_tip" ), message() );
		assertEquals( "mikey", Server.CurrentUserID );

		// an FMate build has no notice section: its first row is the SNS one
		JData.SetIsFMate( true );
		// After SetIsFMate(true), reopening settings rebuilds the list. Tapping row 1 then leaves
		// the title unchanged.
		back( "home" );
		settings();
		String options = title( "home" );
		row( v( top( "home" ), "nest_main_option_lv" ), 1 );
		assertEquals( options, title( "home" ) );
	}

	@Test
	public void deleteAccountAsksToVerifyTheAddressFirst()
	{
		join( "mikey" );
		open( "mikey" );
		settings();
		View list = v( top( "home" ), "nest_main_option_lv" );
		tap( cell( list, 7 ), "nest_optionfootter_ib_secession" );
		assertEquals( str( "msg_secession_warning" ), message() );
		// The warning's negative button is what leads on to the account deletion page.
		answer( DialogInterface.BUTTON_NEGATIVE );
		assertEquals( str( "ui_secessiontitle" ), title( "home" ) );
		tap( top( "home" ), "nest_main_secession_oib" );
		// An unverified address blocks deletion. Accepting the prompt opens profile editing.
		assertEquals( str( "msg_secession_email_verification" ), message() );
		answer( DialogInterface.BUTTON_POSITIVE );
		assertEquals( str( "ui_editingtitle" ), title( "home" ) );

		Server.Find( "mikey" ).emailVerified = true;
		back( "home" );
		tap( top( "home" ), "nest_main_secession_oib" );
		// With the address verified, deletion sends a "quit" mail. Opening its link removes the
		// account.
		Social.OpenMailLink( Social.LastMail( "quit", "mikey@mail.test" ) );
		assertNull( Server.Find( "mikey" ) );
	}

	@Test
	public void editProfileChecksInOrderThenSaves()
	{
		join( "mikey" );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		// The gender prompt from recommendation row 5 is the route into profile editing used here.
		row( v( top( "addfriends" ), "nest_main_addfriends_recommand_lv" ), 5 );
		answer( DialogInterface.BUTTON_POSITIVE );
		View edit = top( "addfriends" );
		// Each step fixes the previous step's fault, so the four messages show the order of
		// checks: first name, email, birth year, then gender. The month and day stay valid
		// throughout.
		String[][] steps = {
			{ "", "Lee", "mikey@mail.test", "1990", "fn_empty" },
			{ "Mike", "Lee", "other@mail.test", "1990", "email_incorrect" },
			{ "Mike", "Lee", "mikey@mail.test", "1890", "birth_incorrect" },
			{ "Mike", "Lee", "mikey@mail.test", "1990", "msg_havetoset_gender" } };
		for( String[] step : steps )
		{
			( (InputBarLayout) v( edit, "nest_main_home_editinfo_ibl_fn" ) )._editText.setText( step[0] );
			( (InputBarLayout) v( edit, "nest_main_home_editinfo_ibl_ln" ) )._editText.setText( step[1] );
			( (InputBarLayout) v( edit, "nest_main_home_editinfo_ibl_email" ) )._editText.setText( step[2] );
			( (EditText) v( edit, "nest_main_home_editinfo_et_bdyear" ) ).setText( step[3] );
			( (EditText) v( edit, "nest_main_home_editinfo_et_bdmonth" ) ).setText( "5" );
			( (EditText) v( edit, "nest_main_home_editinfo_et_bdday" ) ).setText( "20" );
			navButton( "addfriends", str( "ui_save_button" ) );
			assertEquals( str( step[4] ), message() );
		}
		// Picking girl passes the last check. The values from the final step are saved, with
		// gender "1".
		tap( edit, "nest_main_home_editinfo_oib_girl" );
		navButton( "addfriends", str( "ui_save_button" ) );
		Server.Account me = Server.Find( "mikey" );
		assertEquals( "Mike 1990 1", me.firstName + " " + me.birthYear + " " + me.gender );
		tap( edit, "nest_main_home_editinfo_emailisverified_button" );
		assertNotNull( Social.LastMail( "verify", "mikey@mail.test" ) );
	}

	@Test
	public void facebookAsksToSignInThenFindsTheFriendsWhoPlay()
	{
		join( "annie", "bobby", "mikey" );
		Facebook.SignInOnDevice( "fb-annie" );
		login( "annie" );
		JNestManager.OnEvent( JTypes.EventType.CET_OnFacebookLogin.ordinal() );
		Facebook.SignInOnDevice( "fb-mikey", "fb-annie", "fb-bobby" );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		tap( v( main.getWindow().getDecorView(), "nest_main_layout_addfriendsnav" ), "nest_threesegment_bt_mid" );
		row( v( top( "addfriends" ), "nest_main_addfriends_find_lv" ), 7 );
		assertEquals( str( "before_fbauth" ), message() );
		answer( DialogInterface.BUTTON_POSITIVE );
		assertEquals( "annie|", rows( v( top( "addfriends" ), "nest_main_friends_socialfriend_lv" ) ) );
	}

	@Test
	public void inviteBySmsWithTheCoreLinkAndByMailWithChecks()
	{
		join( "mikey" );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		tap( v( main.getWindow().getDecorView(), "nest_main_layout_addfriendsnav" ), "nest_threesegment_bt_right" );
		View invite = v( top( "addfriends" ), "nest_main_addfriends_invite" );
		tap( invite, "invitation_send_button" );
		// Sending with every field empty asks for the sender first.
		assertEquals( str( "invitation_msg_sender" ), message() );
		( (EditText) v( invite, "invitation_sender_edit" ) ).setText( "Mike" );
		( (EditText) v( invite, "invitation_receiver_edit" ) ).setText( "Ann" );
		( (EditText) v( invite, "invitation_phone_edit" ) ).setText( "01055501234" );
		tap( invite, "invitation_send_button" );
		Intent sms = shadowOf( main ).getNextStartedActivity();
		// SMS goes out as an mmsto: intent to the typed number. Its sms_body carries the invite
		// link naming mikey as sender.
		assertEquals( "mmsto:01055501234", sms.getDataString() );
		assertTrue( sms.getStringExtra( "sms_body" ), sms.getStringExtra( "sms_body" ).contains( "http://127.0.0.1:8080/invite?from=mikey" ) );

		tap( invite, "invitation_email_button" );
		( (EditText) v( invite, "invitation_email_edit" ) ).setText( "ann.mail.test" );
		tap( invite, "invitation_send_button" );
		// An address with no '@' is rejected before any mail is sent.
		assertEquals( str( "invitation_msg_erremailaddr" ), message() );
		( (EditText) v( invite, "invitation_email_edit" ) ).setText( "ann@mail.test" );
		tap( invite, "invitation_send_button" );
		assertEquals( str( "invitation_msg_complete" ), message() );
		assertNotNull( Social.LastMail( "invite", "ann@mail.test" ) );
	}

	/** The picture a camera or gallery app gives back, then the crop app's 90x90 square. */
	void photo( int slot, int menuItem, Intent picked )
	{
		// menuItem picks how the picture is chosen. The first result goes to whatever activity
		// that item started, and the app must then start a crop activity. That crop returns a
		// 90x90 bitmap in its "data" extra.
		tap( v( top( "home" ), "nest_main_userinfo_photoslayout" ), "nest_photoslayout_oib_photo" + slot );
		shadowOf( main ).clickMenuItem( menuItem );
		shadowOf( main ).receiveResult( shadowOf( main ).getNextStartedActivity(), Activity.RESULT_OK, picked );
		Intent crop = shadowOf( main ).getNextStartedActivity();
		assertEquals( "com.android.camera.action.CROP", crop.getAction() );
		shadowOf( main ).receiveResult( crop, Activity.RESULT_OK, new Intent().putExtra( "data", Bitmap.createBitmap( 90, 90, Bitmap.Config.ARGB_8888 ) ) );
		poll();
	}

	@Test
	public void userInfoSavesTheGreetingAndTurnsPhotosIntoTheAvatar() throws java.io.IOException
	{
		join( "mikey" );
		NestSampleTest.OneRow.row = "010-5550-1234";
		// A one-row media provider answers the gallery picture's content query.
		Robolectric.setupContentProvider( NestSampleTest.OneRow.class, "media" );
		open( "mikey" );
		tap( cell( v( top( "home" ), "nest_main_home_lv" ), 3 ), "nest_userprofile_ib" );
		cell( v( top( "home" ), "nest_main_userinfo_lv" ), 1 );
		char[] longText = new char[JData.GetMaxGreetingLength() + 5];
		java.util.Arrays.fill( longText, 'h' );
		type( (EditText) v( top( "home" ), "nest_main_userinfo_et_greeting" ), new String( longText ) );
		// A greeting five characters over the limit is saved cut to exactly GetMaxGreetingLength
		// characters.
		assertEquals( new String( longText, 0, JData.GetMaxGreetingLength() ), Server.Find( "mikey" ).greeting );

		photo( 1, 3, null );
		Server.Account me = Server.Find( "mikey" );
		assertEquals( 1, me.avatarIndex );
		// The 90-pixel crop of slot 1 becomes the avatar and is stored 64 pixels wide.
		assertEquals( 64, android.graphics.BitmapFactory.decodeFile( me.pictures[1] ).getWidth() );
		photo( 2, 2, new Intent().setData( Uri.parse( "content://media/external/images/7" ) ) );
		assertEquals( 2, me.avatarIndex );
		java.io.File album = java.io.File.createTempFile( "album", ".jpg" );
		photo( 3, 2, new Intent().setData( Uri.fromFile( album ) ) );
		// Taking a picture from a file Uri leaves that file in place.
		assertTrue( album.exists() );
		tap( v( top( "home" ), "nest_main_userinfo_photoslayout" ), "nest_photoslayout_oib_photo1" );
		// Tapping a slot that already has a photo makes it the avatar again.
		assertEquals( 1, me.avatarIndex );
	}

	@Test
	public void userPageChangesThePasswordAfterItsChecksAndTheGender()
	{
		join( "mikey" );
		open( "mikey" );
		tap( cell( v( top( "home" ), "nest_main_home_lv" ), 3 ), "nest_userprofile_ib" );
		navButton( "home", str( "ui_editbutton" ) );
		tap( top( "home" ), "nest_main_userpage_ib_chgpwd" );
		View form = v( top( "home" ), "nest_main_userpage_pil" );
		// Step 1 is too short, step 2 has a mismatched confirmation, and step 3 has a wrong old
		// password. Step 4 keeps the same password and step 5 changes it. Only steps with a
		// message key check the dialog, and only the last step hides the form.
		String[][] steps = {
			{ "secret1", "abc", "abc", "pwd_range" },
			{ "secret1", "secret22", "secret23", "pwd_incorrect" },
			{ "wrong99", "secret22", "secret22", null },
			{ "secret1", "secret1", "secret1", null },
			{ "secret1", "secret22", "secret22", null } };
		for( String[] step : steps )
		{
			( (InputBarLayout) v( form, "nest_pwdinputlayout_ibl_old" ) )._editText.setText( step[0] );
			( (InputBarLayout) v( form, "nest_pwdinputlayout_ibl_new" ) )._editText.setText( step[1] );
			( (InputBarLayout) v( form, "nest_pwdinputlayout_ibl_newconfirm" ) )._editText.setText( step[2] );
			tap( form, "nest_pwdinputlayout_oib_ok" );
			if( step[3] != null )
				assertEquals( String.format( str( step[3] ), JData.GetMinPwdLength(), JData.GetMaxPwdLength() ), message() );
			assertEquals( step == steps[4] ? View.GONE : View.VISIBLE, form.getVisibility() );
		}
		assertEquals( "secret22", Server.Find( "mikey" ).password );

		Server.DefinedFMate = true;
		back( "home" );
		navButton( "home", str( "ui_editbutton" ) );
		tap( top( "home" ), "nest_main_home_userpage_ib_girl" );
		// On the user page, girl sets gender "1" and boy sets "0".
		assertEquals( "1", Server.Find( "mikey" ).gender );
		tap( top( "home" ), "nest_main_home_userpage_ib_boy" );
		assertEquals( "0", Server.Find( "mikey" ).gender );
	}

	@Test
	public void optionsListFiveNoticesEachOpeningItsPageAndLinkFacebook()
	{
		join( "mikey" );
		for( int i = 1; i <= 6; i++ )
			Games.AddNews( "0", "Notice " + i );
		open( "mikey" );
		settings();
		View list = v( top( "home" ), "nest_main_option_lv" );
		// Six notices are added, but only the newest five show, newest first, before the privacy
		// row.
		assertTrue( rows( list ).startsWith( "Notice 6|Notice 5|Notice 4|Notice 3|Notice 2|" + str( "ui_entry_privacypolicy_button" ) ) );
		// Position 0 holds no notice, so row 5 is the fifth notice shown, "Notice 2".
		row( list, 5 );
		assertEquals( "Notice 2", title( "home" ) );
		back( "home" );

		CheckBox facebook = v( cell( list, 7 ), "nest_optionfootter_fb_cb" );
		assertFalse( facebook.isChecked() );
		Facebook.SignInOnDevice( "fb-mikey" );
		facebook.performClick();
		poll();
		// Checking the box with a device sign-in links that Facebook id to the signed-in user.
		assertTrue( facebook.isChecked() );
		assertEquals( "fb-mikey", Social.FacebookIDs.get( "mikey" ) );
	}

	@Test
	public void inviteBySmsWithNoMessagingAppSaysSoInsteadOfCrashing()
	{
		join( "mikey" );
		open( "mikey" );
		main.findViewById( id( "nest_main_tab_bt_addfriends" ) ).performClick();
		tap( v( main.getWindow().getDecorView(), "nest_main_layout_addfriendsnav" ), "nest_threesegment_bt_right" );
		View invite = v( top( "addfriends" ), "nest_main_addfriends_invite" );
		( (EditText) v( invite, "invitation_sender_edit" ) ).setText( "Mike" );
		( (EditText) v( invite, "invitation_receiver_edit" ) ).setText( "Ann" );
		( (EditText) v( invite, "invitation_phone_edit" ) ).setText( "01055501234" );
		// checkActivities(true) makes startActivity throw when no activity resolves the intent,
		// which stands for a device without a messaging app.
		shadowOf( main.getApplication() ).checkActivities( true );
		tap( invite, "invitation_send_button" );
		assertEquals( str( "invitation_msg_errsms" ) + ' ' + str( "invitation_msg_tryemail" ), message() );
	}

	@Test
	public void spacerIsItsHeightInDipsOnADenseScreen()
	{
		RuntimeEnvironment.setQualifiers( "+xhdpi" );
		VerticalSpaceViewAdapter spacer = new VerticalSpaceViewAdapter( proj );
		spacer.SetHeight( 10 );
		TextView tv = v( spacer.getView( 0, null, null ), "nest_verticalspace_tv" );
		// xhdpi is twice the base density, so 10 dips give 20 pixels. The spacer applies its
		// height as the text size of its TextView.
		assertEquals( 20f, (float) JCustomFunction.GetPixel( 10 ), 0.5f );
		assertEquals( 20f, tv.getTextSize(), 0.5f );
	}

	@Test
	public void storyInSlotZeroShowsWholeAfterTheEmptyStateWhateverTheOtherSlots()
	{
		Server.MakeAccount( "annie", "secret1", "annie@mail.test" );
		MyStoryViewAdapter adapter = new MyStoryViewAdapter( proj, 2, null, MainLayoutController.LayoutType.FriendInfo, "annie" );
		// This first view is kept, and the asserts after UpdateData read it again. They pass only
		// if the adapter rebinds this same view.
		View view = adapter.getView( 0, null, null );
		assertEquals( View.VISIBLE, v( view, "nest_home_mystory_nostory" ).getVisibility() );
		adapter.SetMyStory( 0, 5, "at the beach", 0, 1 );
		adapter.UpdateData();
		assertEquals( View.GONE, v( view, "nest_home_mystory_nostory" ).getVisibility() );
		assertEquals( "at the beach", text( view, "nest_home_mystory_contents_tv_id1" ) );
		assertEquals( View.VISIBLE, v( view, "nest_home_mystory_iv_outline1" ).getVisibility() );
		assertEquals( View.VISIBLE, v( view, "nest_home_mystory_v_padding" ).getVisibility() );
	}

	@Test
	public void twoSectionsWithOneTitleListEveryRowOfBoth()
	{
		SeparatedListAdapter list = new SeparatedListAdapter( proj, JCustomFunction.GetResourceID( "nest_seperatedlist_header", "layout" ) );
		list.addSection( "A", new ArrayAdapter<String>( proj, 0, new String[] { "a1" } ) );
		list.addSection( "A", new ArrayAdapter<String>( proj, 0, new String[] { "b1", "b2" } ) );
		// The expected count is 6, with "b2" at the last position. Both sections are kept even
		// though their titles are the same.
		assertEquals( 6, list.getCount() );
		assertEquals( "b2", list.getItem( 5 ) );
		// ListView needs every view type to be below getViewTypeCount, or its recycler fails.
		assertTrue( list.getItemViewType( 5 ) < list.getViewTypeCount() );
	}
}
