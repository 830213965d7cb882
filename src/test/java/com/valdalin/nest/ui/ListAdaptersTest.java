package com.valdalin.nest.ui;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdalin.nest.NestProj;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.ui.adapter.VerticalSpaceViewAdapter;
import com.valdalin.nest.ui.adapter.home.MyStoryViewAdapter;
import com.valdalin.nest.ui.main.MainLayoutController;

import nestcore.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * List adapters of the Nest screens, built over the sample activity once Nest has started.
 */
@RunWith( RobolectricTestRunner.class )
public class ListAdaptersTest
{
	NestProj proj;
	ActivityController<NestProj> started;

	@Before
	public void setUp()
	{
		Server.Accounts.clear();
		Server.CurrentUserID = null;
		Server.GameCode = "g1";
		Server.GameKey = "k1";
		started = Robolectric.buildActivity( NestProj.class ).setup();
		proj = started.get();
		poll();
		AlertDialog location = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if( location != null )
			location.getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		poll();
	}

	@After
	public void tearDown()
	{
		started.pause().stop().destroy();
	}

	static void poll()
	{
		for( int i = 0; i < 4; i++ )
		{
			ShadowLooper.idleMainLooper( 600, TimeUnit.MILLISECONDS );
			JRequestProcedure.AnalyzeResult();
		}
		ShadowLooper.idleMainLooper( 600, TimeUnit.MILLISECONDS );
	}

	static View v( View root, String name )
	{
		return root.findViewById( JCustomFunction.GetResourceID( name, "id" ) );
	}

	@Test
	public void spacerIsItsHeightInDipsOnADenseScreen()
	{
		RuntimeEnvironment.setQualifiers( "+xhdpi" );
		VerticalSpaceViewAdapter spacer = new VerticalSpaceViewAdapter( proj );
		spacer.SetHeight( 10 );
		TextView tv = (TextView) v( spacer.getView( 0, null, null ), "nest_verticalspace_tv" );
		assertEquals( 20f, (float) JCustomFunction.GetPixel( 10 ), 0.5f );
		assertEquals( 20f, tv.getTextSize(), 0.5f );
	}

	@Test
	public void storyInSlotZeroShowsWholeAfterTheEmptyStateWhateverTheOtherSlots()
	{
		Server.MakeAccount( "annie", "secret1", "annie@mail.test" );
		MyStoryViewAdapter adapter = new MyStoryViewAdapter( proj, 2, null, MainLayoutController.LayoutType.FriendInfo, "annie" );
		View view = adapter.getView( 0, null, null );
		assertEquals( View.VISIBLE, v( view, "nest_home_mystory_nostory" ).getVisibility() );
		adapter.SetMyStory( 0, 5, "at the beach", 0, 1 );
		adapter.UpdateData();
		assertEquals( View.GONE, v( view, "nest_home_mystory_nostory" ).getVisibility() );
		assertEquals( "at the beach", ( (TextView) v( view, "nest_home_mystory_contents_tv_id1" ) ).getText().toString() );
		assertEquals( View.VISIBLE, v( view, "nest_home_mystory_iv_outline1" ).getVisibility() );
		assertEquals( View.VISIBLE, v( view, "nest_home_mystory_v_padding" ).getVisibility() );
	}

	@Test
	public void twoSectionsWithOneTitleListEveryRowOfBoth()
	{
		SeparatedListAdapter list = new SeparatedListAdapter( proj, JCustomFunction.GetResourceID( "nest_seperatedlist_header", "layout" ) );
		list.addSection( "A", new ArrayAdapter<String>( proj, 0, new String[] { "a1" } ) );
		list.addSection( "A", new ArrayAdapter<String>( proj, 0, new String[] { "b1", "b2" } ) );
		assertEquals( 6, list.getCount() );
		assertEquals( "b2", list.getItem( 5 ) );
		assertTrue( list.getItemViewType( 5 ) < list.getViewTypeCount() );
	}
}
