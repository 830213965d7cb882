/*
 * Starts the game activity once and prints what it shows: the content view, the data root and
 * store type, the saved settings, each menu with its ticked items, and the engine calls made
 * during start-up. Capture begins before the start so those start-up calls are included.
 */
package com.callalin.mv;

import static com.callalin.mv.EngineExample.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game: the launcher activity Main is created, started and resumed under Robolectric,
 * then what it shows is printed (README: the command that starts the game).
 */
@RunWith( RobolectricTestRunner.class )
public class GameStart
{
	@Test
	public void start()
	{
		EngineLog.start();
		Main main = EngineExample.start();

		System.out.println( "content view: " + shadowOf( main ).getContentView().getClass().getName() );
		System.out.println( "data root: " + main._sdcardPath + ", store type: " + main._storeType );
		System.out.println( "stored settings: " + main.getSharedPreferences( "SaveState", 0 ).getAll() );
		Menu menu = menu( main );
		for ( int i = 0; i < menu.size(); i++ )
		{
			SubMenu sub = menu.getItem( i ).getSubMenu();
			StringBuilder line = new StringBuilder( "menu " + menu.getItem( i ).getTitle() + ":" );
			// A menu item with no submenu prints only its title.
			for ( int j = 0; sub != null && j < sub.size(); j++ )
			{
				MenuItem item = sub.getItem( j );
				line.append( item.isChecked() ? " [x] " : " [ ] " ).append( item.getTitle() );
			}
			System.out.println( line );
		}
		System.out.println( "engine received: " + EngineLog.lines() );
	}
}
