package com.valdalin.nest.ui.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Messages, board, my story, games, news and leaderboards, opened from the sample activity (log
 * in, then the nest button) over data the test put into the core stand-in.
 */
@RunWith( RobolectricTestRunner.class )
public class MainScreens2Test
{
	private MainActivity _main;
	private ActivityController<?> _hostController, _mainController;

	@Before
	@After
	public void Reset()
	{
		for( ActivityController<?> c : new ActivityController<?>[] { _mainController, _hostController } )
			if( c != null )
				c.pause().stop().destroy();
		_mainController = _hostController = null;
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
		return JCustomFunction.GetResourceID( name, "id" );
	}

	static Server.Account Join( String userID )
	{
		return Server.MakeAccount( userID, "pw", userID + "@mail.test" );
	}

	static void Friends( String a, String b )
	{
		Server.Find( a ).following.put( b, 1L );
		Server.Find( b ).following.put( a, 1L );
	}

	/** Delivers what the core queued (as JNest's timer does) and lets the screens slide. */
	static void Pump()
	{
		for( int i = 0; i < 3; i++ )
		{
			JRequestProcedure.AnalyzeResult();
			ShadowLooper.idleMainLooper( 600, TimeUnit.MILLISECONDS );
		}
	}

	/** Signs in with the sample's login button as the device's last user. */
	private NestProj SignIn( String userID )
	{
		Server.GameCode = "sky";
		Server.DeviceUserID = userID;
		_hostController = Robolectric.buildActivity( NestProj.class ).setup();
		NestProj host = (NestProj)_hostController.get();
		host.findViewById( id( "test_main_butt_login" ) ).performClick();
		Pump();
		return host;
	}

	/** Starts the MainActivity the host was asked to open. */
	private void Show( NestProj host )
	{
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
		for( String tab : new String[] { "nest_main_home", "nest_main_friends", "nest_main_games", "nest_main_addfriends" } )
		{
			ViewGroup t = _main.findViewById( id( tab ) );
			if( t.getVisibility() != View.VISIBLE )
				continue;
			ViewGroup content = t.findViewById( id( "nest_main_content" ) );
			View v = content.getChildAt( content.getChildCount() - 1 ).findViewById( id( name ) );
			return v != null ? v : t.findViewById( id( name ) );
		}
		return null;
	}

	static void Tap( View v )
	{
		if( v instanceof OverwrappedImageButton )
			v = v.findViewById( id( "nest_overrappedimgbutt_ib_over" ) );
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
		if( v.getVisibility() != View.VISIBLE )
			return "";
		if( v instanceof TextView )
			return ( (TextView)v ).getText().toString();
		String text = "";
		for( int i = 0; v instanceof ViewGroup && i < ( (ViewGroup)v ).getChildCount(); i++ )
		{
			String child = Shown( ( (ViewGroup)v ).getChildAt( i ) );
			if( child.length() != 0 && !text.endsWith( child ) )
				text = text.length() == 0 ? child : text + "|" + child;
		}
		return text;
	}

	/** Row p of a list as the list would show it. */
	private View Row( String list, int p )
	{
		ListView lv = (ListView)Find( list );
		return lv.getAdapter().getView( p, null, lv );
	}

	/** The non-empty rows of a list. */
	private ArrayList<String> Rows( String list )
	{
		ArrayList<String> rows = new ArrayList<String>();
		for( int p = 0; p < ( (ListView)Find( list ) ).getAdapter().getCount(); p++ )
		{
			String row = Shown( Row( list, p ) );
			if( row.length() != 0 )
				rows.add( row );
		}
		return rows;
	}

	/** Taps row r of section s. */
	private void TapRow( String list, int s, int r )
	{
		ListView lv = (ListView)Find( list );
		SeparatedListAdapter adapter = (SeparatedListAdapter)lv.getAdapter();
		for( int p = 0; p < adapter.getCount(); p++ )
			if( adapter.getItemViewType( p ) != SeparatedListAdapter.TYPE_SECTION_HEADER && adapter.getSectionIndex( p ) == s && adapter.getPositionInSection( p ) == r )
			{
				lv.performItemClick( Row( list, p ), p, p );
				Pump();
				return;
			}
		fail( "no row " + r + " in section " + s );
	}

	static void Touch( View row, int action, float x )
	{
		row.dispatchTouchEvent( MotionEvent.obtain( SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0 ) );
	}

	/** The message box shown last: its text, then taps its button (DialogInterface.BUTTON_*). */
	static String Answer( int button )
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf( dialog ).getMessage().toString();
		dialog.getButton( button ).performClick();
		Pump();
		return text;
	}

	static String S( String key )
	{
		return JCustomFunction.JGetString( key );
	}

	// -------------------------------------------------------------------------------
	// Jobs

	@Test
	public void InboxReadsPagesFromTheNewestAndDeletesADraggedRow()
	{
		Join( "amy" );
		Join( "bob" );
		Friends( "amy", "bob" );
		for( int i = 1; i <= 26; i++ )
			Boards.MessageSend( "bob", "amy", "hi " + i );
		Boards.MessageSend( "amy", "bob", "see you" );
		Open( "amy" );
		TapRow( "nest_main_home_lv", 3, 1 );
		assertEquals( "26", Text( "nest_main_boardsnmsg_badge_number" ) );

		Tap( "nest_main_boardsnmsg_bt_message" );
		assertEquals( "amy", Text( "nest_main_boardsnmsg_tv_bartitle" ) );
		ArrayList<String> rows = Rows( "nest_main_boardnmsg_lv_message" );
		assertEquals( 26, rows.size() );
		assertTrue( rows.get( 0 ), rows.get( 0 ).startsWith( "To bob|see you|" ) );
		assertTrue( rows.get( 1 ), rows.get( 1 ).startsWith( "From bob|hi 26|" ) );
		assertEquals( S( "ui_more" ), rows.get( 25 ) );
		assertEquals( "2", Text( "nest_main_boardsnmsg_badge_number" ) );
		// rows start at 3, after the space section
		assertEquals( View.GONE, Row( "nest_main_boardnmsg_lv_message", 3 ).findViewById( id( "nest_boardthumbnail_layout_new" ) ).getVisibility() );
		assertEquals( View.VISIBLE, Row( "nest_main_boardnmsg_lv_message", 4 ).findViewById( id( "nest_boardthumbnail_layout_new" ) ).getVisibility() );

		View more = Row( "nest_main_boardnmsg_lv_message", 28 );
		Touch( more, MotionEvent.ACTION_DOWN, 100 );
		Touch( more, MotionEvent.ACTION_UP, 100 );
		Pump();
		rows = Rows( "nest_main_boardnmsg_lv_message" );
		assertEquals( 27, rows.size() );
		assertTrue( rows.get( 26 ), rows.get( 26 ).startsWith( "From bob|hi 1|" ) );
		assertEquals( View.GONE, Find( "nest_main_boardsnmsg_filter_badge" ).getVisibility() );

		View row = Row( "nest_main_boardnmsg_lv_message", 3 );
		View delete = row.findViewById( id( "nest_main_boardthumbnail_bt_delete" ) );
		Touch( row, MotionEvent.ACTION_DOWN, 100 );
		Touch( row, MotionEvent.ACTION_MOVE, 170 );
		assertEquals( View.GONE, delete.getVisibility() );
		Touch( row, MotionEvent.ACTION_MOVE, 171 );
		Tap( delete );
		rows = Rows( "nest_main_boardnmsg_lv_message" );
		assertEquals( 26, rows.size() );
		assertTrue( rows.get( 0 ), rows.get( 0 ).startsWith( "From bob|hi 26|" ) );

		Tap( Row( "nest_main_boardnmsg_lv_message", 3 ).findViewById( id( "nest_boardthumbnail_bt_avartar" ) ) );
		assertEquals( "bob", Text( "nest_main_home_tv_navtitle" ) );
	}

	@Test
	public void MessageGoesToAFriendUnlessTheyQuitOrBlock()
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
		Tap( Row( "nest_main_boardnmsg_lv_message", 4 ).findViewById( id( "nest_main_boardthumbnail_bt_msg" ) ) );
		assertEquals( String.format( S( "ui_commwriter_message_subtitle" ), "bob" ), Text( "nest_main_commwriter_tv_info" ) );
		assertEquals( View.GONE, Find( "nest_main_commwriter_bt_category" ).getVisibility() );
		TextView edit = (TextView)Find( "nest_main_commwriter_et_edit" );
		Tap( "nest_main_commwriter_bt_send" );
		edit.setText( "   " );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( 4, Boards.Messages.size() );
		edit.setText( "hello\n\n\nbob" );
		assertEquals( "129", Text( "nest_main_commwriter_tv_limit" ) );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "msg_msgsent" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
		assertTrue( Rows( "nest_main_boardnmsg_lv_message" ).get( 0 ).startsWith( "To bob|hello\nbob|" ) );

		Boards.Blocks.add( "bob/amy" );
		Tap( Row( "nest_main_boardnmsg_lv_message", 5 ).findViewById( id( "nest_main_boardthumbnail_bt_msg" ) ) );
		( (TextView)Find( "nest_main_commwriter_et_edit" ) ).setText( "again" );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "msg_cantsendtoblockuser" ), Answer( DialogInterface.BUTTON_POSITIVE ) );

		assertEquals( S( "ui_boardnmsgtitle" ), Text( "nest_main_home_tv_navtitle" ) );
		assertEquals( 6, Boards.Messages.size() );
	}

	@Test
	public void MessageToAUserWhoQuitIsRefused()
	{
		Join( "amy" );
		NestProj host = SignIn( "amy" );
		NestManager.SharedInstance().GetSocial().ShowPostingMessageView( "zed", 0, 0 );
		Show( host );
		( (TextView)Find( "nest_main_commwriter_et_edit" ) ).setText( "still there?" );
		Tap( "nest_main_commwriter_bt_send" );
		assertEquals( S( "msg_cantsendtoquituser" ), Answer( DialogInterface.BUTTON_POSITIVE ) );
		assertEquals( 0, Boards.Messages.size() );
	}
}
