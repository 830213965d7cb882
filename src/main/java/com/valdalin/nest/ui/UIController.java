package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;

/**
 * A UI part driven from the Nest core: created, shown, fed events and destroyed.
 */
public abstract class UIController
{
	protected Activity _activity;

	public UIController(Activity activity)
	{
		_activity = activity;
	}

	public abstract void Create();
	public abstract void Destroy();
	public abstract void Show(boolean isShow);
	public abstract boolean IsVisible();
	public abstract boolean IsValid();
	public abstract void Update(JTypes.EventType eventType, String[] paramContainer, long requestID);
	public abstract void SetDlg(int value);
	public abstract void SetDlg(int value, String[] param);
}
