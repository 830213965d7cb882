/*
 * Starts NestProj and NestProj_NoNative under Robolectric and prints what they show, so the
 * results can be read in the test output; there are no assertions. show drains the main looper,
 * has JRequestProcedure.AnalyzeResult deliver the queued results, then prints the buttons, the
 * files in the local directory and any dialog message. It then clicks the first button and reports
 * whether the entry start layout became visible.
 */
package com.valdalin.nest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Starts the Nest sample activities under Robolectric and prints what they show, then presses
 * login (README: the commands that start NestProj and NestProj_NoNative).
 */
@RunWith( RobolectricTestRunner.class )
public class NestProjStart
{
	static void show( Activity activity )
	{
		// The looper is idled both before and after AnalyzeResult so that the work posted by the
		// start and the work posted by the delivered results both run.
		shadowOf( Looper.getMainLooper() ).idle();
		JRequestProcedure.AnalyzeResult();
		shadowOf( Looper.getMainLooper() ).idle();
		System.out.println( "started: " + activity.getClass().getName() );
		// The button panel is taken to be the parent of the login button; every Button among its
		// children is printed.
		ViewGroup buttons = (ViewGroup) activity.findViewById( JCustomFunction.GetResourceID( "test_main_butt_login", "id" ) ).getParent();
		for( int i = 0; i < buttons.getChildCount(); i++ )
			if( buttons.getChildAt( i ) instanceof Button )
				System.out.println( "button: " + ( (Button) buttons.getChildAt( i ) ).getText() );
		System.out.println( "local dir: " + Arrays.toString( activity.getFilesDir().list() ) );
		// The latest dialog is printed if there is one, such as the location question shown on
		// start.
		if( ShadowAlertDialog.getLatestDialog() != null )
			System.out.println( "dialog: " + shadowOf( (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog() ).getMessage() );

		// The panel's first child is clicked, and then the looper and results are run again before
		// the entry start layout is looked up; a missing layout prints as not shown.
		buttons.getChildAt( 0 ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		JRequestProcedure.AnalyzeResult();
		View entry = activity.findViewById( JCustomFunction.GetResourceID( "nest_entry_layout_login_start", "id" ) );
		System.out.println( "after login: entry screen " + ( entry != null && entry.isShown() ? "shown" : "not shown" ) );
	}

	@Test
	public void nestProj()
	{
		show( Robolectric.buildActivity( NestProj.class ).setup().get() );
	}

	@Test
	public void noNative()
	{
		show( Robolectric.buildActivity( NestProj_NoNative.class ).setup().get() );
		// Prints the game settings the NoNative start passed to nestcore.Server.
		System.out.println( "core got: game code " + nestcore.Server.GameCode + ", key " + nestcore.Server.GameKey + ", server " + nestcore.Server.ServerType );
	}
}
