/*
 * Init makes this object the static singleton that the static methods use, so Init must run before
 * ShowEntryUI. ShowEntryUI creates one EntryUIController lazily and rebuilds its panels on every
 * call. OnEvent sends each core event to the entry controller directly and to the main UI through
 * MainUIController.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.entry.EntryUIController;
import com.valdalin.nest.ui.main.MainUIController;

/**
 * The Nest UI on Android: the entry (login) UI over the host activity and the main UI
 * (MainActivity). The Nest core hands its events and requests to the static methods.
 */
public class AndroidUIController
{
	public enum UIType { UT_Entry, UT_Main };

	private static AndroidUIController _instance = null;

	private Activity		_activity = null;
	private EntryUIController	_entryUIController = null;

	public void Init(Activity activity)
	{
		_activity = activity;
		_instance = this;
	}

	/**
	 * Shows the entry UI with an EntryViewOption ordinal, on fresh panels each time: the panels of
	 * an earlier login are destroyed first.
	 */
	public static void ShowEntryUI(int entryViewOption)
	{
		// The first call builds the controller. Later calls reuse it, destroying its panels only
		// when IsValid reports that they still exist.
		if(_instance._entryUIController==null)
			_instance._entryUIController = new EntryUIController(_instance._activity);
		else if(_instance._entryUIController.IsValid())
			_instance._entryUIController.Destroy();
		_instance._entryUIController.Create();
		_instance._entryUIController.SetDlg(entryViewOption);
		_instance._entryUIController.Show(true);
	}

	/**
	 * An event from the core goes to the entry UI, when there is one, and to the main UI.
	 */
	public static void OnEvent(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		// Events that arrive before Init, or before any entry UI exists, skip the entry controller
		// but still reach the main UI.
		if(_instance!=null && _instance._entryUIController!=null)
			_instance._entryUIController.Update(eventType, paramContainer, requestID);
		MainUIController.OnEvent(eventType, paramContainer, requestID);
	}
}
