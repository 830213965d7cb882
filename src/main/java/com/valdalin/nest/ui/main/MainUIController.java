/*
 * Show starts MainActivity from the core's host activity and passes the tab and optional screen
 * parameters as intent extras. MainActivity records itself in _mainActivity, which IsShow and Hide
 * read. OnEvent forwards every core event to the observers registered for UT_Main.
 */
package com.valdalin.nest.ui.main;

import android.content.Intent;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventSubject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Opens and closes MainActivity and hands the core's events to its observers (UT_Main).
 */
public class MainUIController
{
	/**
	 * Set by MainActivity when it is created; null while it is closed.
	 */
	public static MainActivity _mainActivity = null;

	/**
	 * tabIndex: 0 home, 1 friends, 2 games, 3 add-friends. params (may be null): [1] names the
	 * screen to open (friendinfo, agreement, leaderboards, followerlist, message), [2] a user ID.
	 */
	public static void Show(int tabIndex, String[] params)
	{
		Intent intent = new Intent(JCustomFunction._superActivity, MainActivity.class);
		intent.putExtra("tabindex", tabIndex);
		// A null params array leaves the params extra absent; otherwise the array is copied into
		// an ArrayList for putStringArrayListExtra.
		if(params!=null)
			intent.putStringArrayListExtra("params", new ArrayList<String>(Arrays.asList(params)));
		JCustomFunction._superActivity.startActivity(intent);
	}

	public static void Hide()
	{
		if(_mainActivity!=null)
		{
			_mainActivity.finish();
			// The field is cleared here as well, so IsShow turns false at once rather than when
			// the activity is actually gone.
			_mainActivity = null;
		}
	}

	public static boolean IsShow()
	{
		return _mainActivity!=null;
	}

	public static void OnEvent(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		EventSubject.SharedInstance().OnEvent(AndroidUIController.UIType.UT_Main, eventType, paramContainer, requestID);
	}
}
