/*
 * Shows native-requested message boxes on the Android UI thread and sends the pressed button back
 * to native code. Each nativeShowMessageBox overload turns literal "\n" pairs in the message into
 * newlines and posts a RunnableForNativeMsgBox to _superActivity's UI thread. That runnable builds
 * a non-cancelable AlertDialog on _currentActivity and gives each button a
 * NativeMsgBoxClickListener. The listener maps the dialog's button constant back to a zero-based
 * index in argument order. When _superActivity is a Main, it queues a call to JOnClickMsgboxButton
 * through addWork. Both static activity fields are read without null checks, so they must be set
 * before any box is requested.
 */
package com.renmelor.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.callalin.mv.Main;

//////////////////////////////////////////////////////////////////////////////
//
//
//	RTSGeNGine에서 Native 함수를 사용하기 위한 래핑 클래스
//
//////////////////////////////////////////////////////////////////////////////
public class RTSUtility
{
	/**
	 * _currentActivity is the context the dialog is built on, while _superActivity supplies the UI
	 * thread and receives the click work; the two may be the same activity.
	 */
	public static Activity _currentActivity = null;	
	public static Activity _superActivity = null;
		
	
	//--------------------------------------------------------------------------------------
	public native void nativeInit();
	//--------------------------------------------------------------------------------------
	
	
	//--------------------------------------------------------------------------------------
	private class RunnableForNativeMsgBox implements Runnable // calling on UI thread
	{
		String _title = null;
		String _message = null;
		String _button1 = null;
		String _button2 = null;
		String _button3 = null;
		
		int _eventDelegateID;
		
		/**
		 * The arguments are stored because run executes later on the UI thread; a null button2 or
		 * button3 means that button is absent.
		 */
		public RunnableForNativeMsgBox(String title, String message, String button1, String button2, String button3, int eventDelegateID)
		{
			_title = title;
			_message = message;
			_button1 = button1;
			_button2 = button2;
			_button3 = button3;
			_eventDelegateID = eventDelegateID;
		}
		
		@Override
		public void run()
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(_currentActivity);
			alt_bld.setMessage(_message);
			alt_bld.setCancelable(false);
			
			// Counts button1 as always present and adds one for each later non-null button; the
			// listener needs this count to tell a two-button negative press from a three-button
			// one.
			int buttonCount = 1;
			if(_button2 != null) buttonCount++;
			if(_button3 != null) buttonCount++;
			
			if(_button1 != null)
				alt_bld.setPositiveButton(_button1, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));
			
			// Placement depends on the count. With two buttons the second becomes negative. With
			// three, the second is neutral and the third negative, so argument order maps to
			// positive, neutral, negative.
			if(_button2 != null)
			{
				if(_button3 != null)
				{
					alt_bld.setNeutralButton(_button2, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));
				}
				else
				{
					alt_bld.setNegativeButton(_button2, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));		
				}
			}
			
			if(_button3 != null)
			{
				alt_bld.setNegativeButton(_button3, new NativeMsgBoxClickListener(_eventDelegateID, buttonCount));
			}
			
			AlertDialog alert = alt_bld.create();
			alert.setTitle(_title);
			alert.show();
		}
	};
	//--------------------------------------------------------------------------------------
	
	
	//--------------------------------------------------------------------------------------
	public void nativeShowMessageBox(String title, String message, String button1, int eventDelegateID)
	{
		// Only the message gets the "\n" replacement, not the title or button labels; a null
		// message throws here on the caller's thread before anything is posted.
		_superActivity.runOnUiThread(new RunnableForNativeMsgBox(title, message.replace("\\n", "\n"), button1, null, null, eventDelegateID));
	}
	//--------------------------------------------------------------------------------------
	
	
	//--------------------------------------------------------------------------------------
	public void nativeShowMessageBox(String title, String message, String button1, String button2, int eventDelegateID)
	{
		_superActivity.runOnUiThread(new RunnableForNativeMsgBox(title, message.replace("\\n", "\n"), button1, button2, null, eventDelegateID));
	}
	//--------------------------------------------------------------------------------------
		
	
	//--------------------------------------------------------------------------------------
	public void nativeShowMessageBox(String title, String message, String button1, String button2, String button3, int eventDelegateID)
	{
		_superActivity.runOnUiThread(new RunnableForNativeMsgBox(title, message.replace("\\n", "\n"), button1, button2, button3, eventDelegateID));
	}
	//--------------------------------------------------------------------------------------
	
	
	//--------------------------------------------------------------------------------------
	public static class NativeMsgBoxClickListener implements DialogInterface.OnClickListener
	{
		int _eventDelegateID;
		/**
		 * Defaults to 2 but is always overwritten by the constructor with the count computed in
		 * run.
		 */
		private int _buttonCount = 2;
		
		public NativeMsgBoxClickListener(int eventDelegateID, int buttonCount)
		{
			_eventDelegateID = eventDelegateID;
			_buttonCount = buttonCount;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// Cancels the dialog before decoding the button, so the box closes whatever happens to
			// the report below.
			dialog.cancel();
			
			// Positive, or any unmapped constant, reports index 0.
			int buttonIndex = 0;
			
			// Decodes the pressed button. With one or two buttons, negative is index 1. With
			// three, neutral is 1 and negative is 2; for example, "Yes", "Later", "No" pressing
			// "No" gives BUTTON_NEGATIVE and index 2.
			if(_buttonCount <= 2)
			{
				if(which == DialogInterface.BUTTON_NEGATIVE)
					buttonIndex = 1;					
			}
			else if(_buttonCount == 3)
			{
				if(which == DialogInterface.BUTTON_NEUTRAL)
					buttonIndex = 1;
				else if(which == DialogInterface.BUTTON_NEGATIVE)
					buttonIndex = 2;
			}
			
			// The click is only forwarded when _superActivity is a Main; with any other activity
			// the index is dropped and native code hears nothing.
			if(RTSUtility._superActivity instanceof Main)
			{
				// Copied into a final local so the anonymous Runnable can capture the index
				// computed above.
				final int nativeButtonIndex = buttonIndex;
                // The native callback is wrapped in work handed to Main.addWork instead of being
                // called directly from the dialog's click handler.
                Runnable work = new Runnable()
                {
                    public void run()
                    {
                    	JOnClickMsgboxButton(_eventDelegateID, nativeButtonIndex);
                	}
                };
                ((Main) RTSUtility._superActivity).addWork(work);
			}
		}	
	}
	//--------------------------------------------------------------------------------------
	
	
	//--------------------------------------------------------------------------------------
	public static native void JOnClickMsgboxButton(int eventDelegateID, int buttonIndex);
	//--------------------------------------------------------------------------------------
}
