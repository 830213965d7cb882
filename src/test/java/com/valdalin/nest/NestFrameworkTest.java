/*
 * Robolectric tests that drive the screen stack, the one-row adapter, event dispatch and the
 * file-backed string and dialing-code lookups inside a real activity inflated from the nest_main
 * layout. Each UI test first calls host, which builds an activity, stores it in
 * JCustomFunction._superActivity and sets its content view, so the later resource lookups and
 * findViewById calls resolve against that activity. Screen extends MainLayoutController and counts
 * its InitData and Destroy calls, which is how the stack test sees when a screen is initialised or
 * torn down. idle advances the main looper by one second so that animated pushes and pops have
 * finished before the assertions run.
 */
package com.valdalin.nest;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.MainLayoutController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The rules the Nest screens rest on: the layout stack, the one-row adapter, event dispatch, the
 * string and dialing-code tables.
 */
@RunWith( RobolectricTestRunner.class )
public class NestFrameworkTest
{
	/**
	 * Looks up a view ID by its resource name through GetResourceID with the "id" type, so the
	 * tests can name layout views as strings.
	 */
	static int id( String name )
	{
		return JCustomFunction.GetResourceID( name, "id" );
	}

	/** A screen of the home tab that counts what the stack does to it. */
	static class Screen extends MainLayoutController
	{
		/**
		 * Read by the stack test: inits grows on each InitData call and destroys on each Destroy
		 * call, so a screen pushed once and popped once ends with 1 and 1.
		 */
		int inits, destroys;

		Screen( Activity activity, LayoutStackController stack, String title )
		{
			super( activity, stack, title, id( "nest_main_layout_homenav" ), id( "nest_main_home_tv_navtitle" ) );
			// The home tab's container is set as the parent before Create runs, so it is already
			// in place when Create and SetLayoutInfo execute.
			_parentLayout = activity.findViewById( id( "nest_main_home" ) );
			Create();
		}

		/**
		 * After the base Create, the "test" layout becomes the screen's content; the stack test
		 * later reads it as child 0 of _contentLayout.
		 */
		@Override public void Create() { super.Create(); SetLayoutInfo( JCustomFunction.GetResourceID( "test", "layout" ) ); }
		@Override public void InitData() { inits++; }
		/**
		 * The count rises first, and then the base class tears the screen down.
		 */
		@Override public void Destroy() { destroys++; super.Destroy(); }
	}

	static Activity host()
	{
		// setup takes the activity through create, start and resume before its content view is
		// replaced.
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		// The activity is stored in JCustomFunction's static field before any resource lookup in
		// the test runs.
		JCustomFunction._superActivity = activity;
		activity.setContentView( JCustomFunction.GetResourceID( "nest_main", "layout" ) );
		return activity;
	}

	static void idle()
	{
		// Runs the main-looper tasks that fall due within the next 1000 ms; the stack test expects
		// a pushed screen to stop freezing only after this.
		ShadowLooper.idleMainLooper( 1000, TimeUnit.MILLISECONDS );
	}

	@Test
	public void stackShowsOnlyItsTopAndNeverPopsItsRoot()
	{
		Activity activity = host();
		TextView title = activity.findViewById( id( "nest_main_home_tv_navtitle" ) );
		LayoutStackController stack = new LayoutStackController( activity );
		Screen root = new Screen( activity, stack, "Home" );
		// With false as the second argument the root is initialised once and visible at once, with
		// no idle needed.
		stack.PushLayoutController( root, false );
		assertEquals( 1, root.inits );
		assertTrue( root.IsVisible() );

		Screen second = new Screen( activity, stack, "Second" );
		stack.PushLayoutController( second );
		// An animated push leaves the new screen freezing until the looper runs; after that, its
		// InitData has run once, the root's content child is GONE and the title shows the new
		// screen's title.
		assertTrue( second.IsFreezing() );
		idle();
		assertEquals( 1, second.inits );
		assertFalse( second.IsFreezing() );
		assertFalse( root.IsVisible() );
		assertEquals( View.GONE, root._contentLayout.getChildAt( 0 ).getVisibility() );
		assertEquals( "Second", title.getText().toString() );
		assertSame( second, stack.GetTopLayoutController() );

		stack.PopLayoutController();
		idle();
		assertEquals( 1, second.destroys );
		assertTrue( root.IsVisible() );
		assertSame( root, stack.GetTopLayoutController() );
		// Popping when only the root is left is expected to change nothing: the root stays on top
		// and is not destroyed.
		stack.PopLayoutController();
		assertSame( root, stack.GetTopLayoutController() );
		assertEquals( 0, root.destroys );

		Screen third = new Screen( activity, stack, "Third" );
		Screen fourth = new Screen( activity, stack, "Fourth" );
		stack.PushLayoutController( third );
		// The third screen is pushed with animation and the fourth without; PopToTop must destroy
		// each of them once and bring back the root with its "Home" title.
		stack.PushLayoutController( fourth, false );
		stack.PopToTop();
		idle();
		assertFalse( root.IsFreezing() );
		assertEquals( 1, third.destroys );
		assertEquals( 1, fourth.destroys );
		assertTrue( root.IsVisible() );
		assertEquals( "Home", title.getText().toString() );

		// Only PopAllLayoutControllers removes the root, which leaves the stack empty.
		stack.PopAllLayoutControllers();
		assertEquals( 1, root.destroys );
		assertNull( stack.GetTopLayoutController() );
	}

	@Test
	public void singleViewAdapterBuildsItsOneRowOnce()
	{
		Activity activity = host();
		final ArrayList<View> filled = new ArrayList<View>();
		// The anonymous adapter inflates the nest_web layout; SetContent checks that it receives
		// the adapter's own _view and records each call.
		SingleViewAdapter adapter = new SingleViewAdapter( activity )
		{
			protected int GetViewID() { return JCustomFunction.GetResourceID( "nest_web", "layout" ); }
			protected void SetContent( View view ) { assertSame( _view, view ); filled.add( view ); }
		};
		ViewGroup parent = activity.findViewById( id( "nest_main_content" ) );
		assertEquals( 1, adapter.getCount() );
		View row = adapter.getView( 0, null, parent );
		assertEquals( id( "nest_web_wv" ), row.getId() );
		// A second getView with a different convertView must return the same row, and SetContent
		// must have run only once, so the row is built and filled on the first call alone.
		assertSame( row, adapter.getView( 0, new View( activity ), parent ) );
		assertEquals( 1, filled.size() );
	}

	@Test
	public void eventsReachOnlyObserversRegisteredForMain()
	{
		final ArrayList<String> got = new ArrayList<String>();
		// The main observer records the type, first parameter and request ID, and unregisters
		// itself from inside Update.
		EventObserver main = new EventObserver()
		{
			public void Update( EventType type, String[] params, long requestID )
			{
				got.add( "main " + type + " " + params[0] + " " + requestID );
				// an observer may leave while the event is handed on
				EventSubject.SharedInstance().removeObserver( AndroidUIController.UIType.UT_Main, this );
			}
		};
		EventObserver entry = new EventObserver()
		{
			public void Update( EventType type, String[] params, long requestID ) { got.add( "entry" ); }
		};
		EventSubject.SharedInstance().registerObserver( AndroidUIController.UIType.UT_Main, main );
		EventSubject.SharedInstance().registerObserver( AndroidUIController.UIType.UT_Entry, entry );

		// The first event reaches the main observer, which then leaves, so the second event
		// reaches nobody; the entry observer is registered under UT_Entry and is expected to get
		// neither, so got ends with a single line.
		AndroidUIController.OnEvent( EventType.ET_OnFollowerAdded, new String[] { "mira" }, 7 );
		AndroidUIController.OnEvent( EventType.ET_OnFollowerAdded, new String[] { "jun" }, 8 );
		EventSubject.SharedInstance().removeObserver( AndroidUIController.UIType.UT_Entry, entry );

		assertEquals( "[main ET_OnFollowerAdded mira 7]", got.toString() );
	}

	/**
	 * Replaces the file's contents with the given text.
	 */
	static void write( File file, String text ) throws IOException
	{
		FileWriter out = new FileWriter( file );
		out.write( text );
		out.close();
	}

	@Test
	public void stringsComeInTheDeviceLanguageWithEnglishForTheRest() throws IOException
	{
		Activity activity = host();
		// The tables are written into the local directory the lookups read from: a default table
		// with two keys and a ko table with only id_range.
		String dir = JCustomFunction.GetLocalDir();
		write( new File( dir, "neststring.xml" ), "<resources><string name=\"id_range\">ID: %d to %d letters</string>"
				+ "<string name=\"hello\">Hello %s,\\nwelcome</string></resources>" );
		write( new File( dir, "neststring_ko.xml" ), "<resources><string name=\"id_range\">아이디: %d~%d자</string></resources>" );
		Locale saved = Locale.getDefault();
		try
		{
			// Under KOREA, id_range comes from the ko table, and hello, which that table lacks,
			// falls back to the default table, where the escaped \n has become a real newline;
			// under FRANCE, which has no table, id_range comes from the default table.
			Locale.setDefault( Locale.KOREA );
			assertEquals( "아이디: 4~16자", String.format( JCustomFunction.JGetString( "id_range" ), 4, 16 ) );
			assertEquals( "Hello mira,\nwelcome", String.format( JCustomFunction.JGetString( "hello" ), "mira" ) );
			Locale.setDefault( Locale.FRANCE );
			assertEquals( "ID: 4 to 16 letters", String.format( JCustomFunction.JGetString( "id_range" ), 4, 16 ) );
		}
		finally
		{
			// Restores the JVM default locale so that later tests see the locale they started
			// with.
			Locale.setDefault( saved );
		}
	}

	@Test
	public void dialingCodesComeFromTheCopiedTable() throws IOException
	{
		host();
		// With a two-country table, the ISO codes are expected joined by a space in file order,
		// the dialing code prefixed with "+", and an empty string for a code that is not in the
		// table.
		write( new File( JCustomFunction.GetLocalDir(), "nest_internationaldialingcode.xml" ),
				"<codes><country iso=\"KR\" code=\"82\"/><country iso=\"US\" code=\"1\"/></codes>" );
		assertEquals( "KR US", JCustomFunction.JGetPhoneCountry() );
		assertEquals( "+82", JCustomFunction.JGetPhoneCountryNumber( "KR" ) );
		assertEquals( "", JCustomFunction.JGetPhoneCountryNumber( "ZZ" ) );
	}
}
