/*
 * Subclasses build _layout in Create and react in OnShow, which Show calls after it has updated
 * the flag and the view's visibility. Destroy here only clears the visibility flag.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valdalin.nest.core.JTypes;

/**
 * One screen part: a layout it creates, fills and shows or hides.
 */
public abstract class LayoutController
{
	protected Activity	_activity;
	protected ViewGroup	_layout = null;
	protected boolean	_isVisible = false;

	public LayoutController(Activity activity)
	{
		_activity = activity;
	}

	public abstract void Create();
	public abstract void Clear();
	public abstract void InitData();
	public abstract void Update(JTypes.EventType eventType, String[] paramContainer, long requestID);
	protected abstract void OnShow(boolean isShow);

	public void Show(boolean isShow)
	{
		_isVisible = isShow;
		// _layout is null until a subclass's Create sets it, so calling Show before Create throws
		// a NullPointerException.
		_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		OnShow(isShow);
	}

	public boolean IsVisible()
	{
		return _isVisible;
	}

	public void Destroy()
	{
		_isVisible = false;
	}
}
