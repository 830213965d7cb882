/*
 * Abstract contract for UI parts driven by the core; SetDlg takes an int whose meaning each
 * subclass defines.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;

/**
 * A UI part driven from the Nest core: created, set, shown and fed events.
 */
public abstract class UIController
{
	protected Activity _activity;

	public UIController(Activity activity)
	{
		_activity = activity;
	}

	public abstract void Create();
	public abstract void Show(boolean isShow);
	public abstract void Update(JTypes.EventType eventType, String[] paramContainer, long requestID);
	public abstract void SetDlg(int value);
}
