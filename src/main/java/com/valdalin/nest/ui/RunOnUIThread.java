/*
 * Each nested class stores its arguments and posts itself from its own constructor, so
 * constructing one is enough to schedule the call and the caller keeps no handle. runOnUiThread
 * runs the action at once when called on the UI thread. From any other thread it queues the
 * action, which then runs later in posting order.
 */
package com.valdalin.nest.ui;

import android.app.Activity;

import com.valdalin.nest.core.JTypes;

/**
 * Each class posts one call on a LayoutController to the activity's UI thread when it is made.
 */
public class RunOnUIThread
{
	public static class Create implements Runnable
	{
		private LayoutController _layoutController;

		public Create(Activity activity, LayoutController layoutController)
		{
			_layoutController = layoutController;
			// The fields are assigned before posting because run may execute before this
			// constructor returns when it is called on the UI thread.
			activity.runOnUiThread(this);
		}

		public void run()
		{
			_layoutController.Create();
		}
	}

	public static class Destroy implements Runnable
	{
		private LayoutController _layoutController;

		public Destroy(Activity activity, LayoutController layoutController)
		{
			_layoutController = layoutController;
			activity.runOnUiThread(this);
		}

		public void run()
		{
			_layoutController.Destroy();
		}
	}

	public static class ShowDlg implements Runnable
	{
		private LayoutController _layoutController;
		private boolean _isShow;

		public ShowDlg(Activity activity, LayoutController layoutController, boolean isShow)
		{
			_layoutController = layoutController;
			_isShow = isShow;
			activity.runOnUiThread(this);
		}

		public void run()
		{
			_layoutController.Show(_isShow);
		}
	}

	public static class UpdateDlg implements Runnable
	{
		private LayoutController _layoutController;
		private JTypes.EventType _eventType;
		private String[] _paramContainer;
		private long _requestID;

		public UpdateDlg(Activity activity, LayoutController layoutController, JTypes.EventType eventType, String[] paramContainer, long requestID)
		{
			_layoutController = layoutController;
			_eventType = eventType;
			// The array is kept by reference, so changes the caller makes before run executes are
			// seen by Update.
			_paramContainer = paramContainer;
			_requestID = requestID;
			activity.runOnUiThread(this);
		}

		public void run()
		{
			_layoutController.Update(_eventType, _paramContainer, _requestID);
		}
	}
}
