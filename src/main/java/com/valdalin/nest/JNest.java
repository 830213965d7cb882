/*
 * Process-wide entry point that loads the native Nest library and prepares the Android side for
 * it. Initialize stores the activity in static fields of other helpers, starts the UI controller
 * and native custom functions, schedules a repeating timer task, and copies bundled raw XML
 * resources into the local directory. The timer task polls avatar file events, runs request
 * analysis on the UI thread every half second, and restarts location tracing hourly once a tracer
 * exists. Only LocationAgreementMsgBox creates the tracer, from a stored or newly asked agreement,
 * and Destroy stops the polling.
 */
package com.valdalin.nest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valdalin.nest.core.DocFileManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.location.AndroidLocationTracer;
import com.valdalin.nest.location.JLocationManager;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.utility.FileStorageManager;
import com.valdalin.nest.utility.NestDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class JNest
{
	static
	{
		// Runs when the class is first used, so the library is loaded before the native
		// DefinedFMate or GetNoDeviceID can be called.
		System.loadLibrary("Nest");
	}
	
	public static JNest SharedInstance()
	{
		// Created on the first call and returned on every later one; nothing resets it, so Destroy
		// keeps this instance.
		if(_instance==null)
		{
			_instance = new JNest();
		}
		return _instance;
	}
	
	public void Initialize(Activity prevActivity)
	{
		// Set first because SaveFile, at the end of this method, picks which string files to copy
		// from JData.IsFMate().
		JData.SetIsFMate(DefinedFMate());
		
		_uiController = new AndroidUIController();
		_uiController.Init(prevActivity);
		_activity = prevActivity;

		_customFunction = new JCustomFunction();
		_customFunction.nativeInit();

		// The timer task reads _superActivity to reach the UI thread, so it is set before the task
		// is scheduled below.
		JCustomFunction._superActivity = prevActivity;
		JCustomFunction._currentActivity = prevActivity;
		
		FileStorageManager._activity = prevActivity;
		// Debug Mode 일때, 변경함 
		NestDebug.SetUseLog(JCustomFunction.JPrintLog());
		
		// 0.5 Sec간격으로 이벤트 수신 
		_analTimer.schedule(new ResponseAnalystThread(), 10, 500);
		SaveFile(prevActivity);
	}
	
	public void LocationAgreementMsgBox()
	{
		JCustomFunction.LocationAgreementValue locAgreement = JCustomFunction.CheckLocationAgreement();
		// FileNotFound means no answer is stored yet, so the user is asked; Yes starts tracing
		// right away; any other value reports location 0,0.
		if(locAgreement==JCustomFunction.LocationAgreementValue.FileNotFound)
		{
			JCustomFunction.ShowMessageBox(
					JTypes.NEST_NAME, 
					JCustomFunction.JGetString("ui_android_question_locagreement"), 
					JTypes.YES_STRING, 
					JTypes.NO_STRING, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							JCustomFunction.SetLocationAgreement(true);
							_locationTracer = new AndroidLocationTracer(JCustomFunction._currentActivity);
							_locationTracer.Start();
						}
					}, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							// Reports 0,0 before storing the refusal, the same value used when a
							// refusal was already stored.
							JLocationManager.DidUpdatedToLocation(0,0);
							JCustomFunction.SetLocationAgreement(false);
							JCustomFunction.ShowMessageBox(
									JTypes.NEST_NAME, 
									JCustomFunction.JGetString("ui_android_reject_locagreement"), 
									JTypes.OK_STRING, 
									null, null);
						}
					});
		}
		else if(locAgreement==JCustomFunction.LocationAgreementValue.Yes)
		{
			_locationTracer = new AndroidLocationTracer(JCustomFunction._currentActivity);
			_locationTracer.Start();
		}
		else
		{
			JLocationManager.DidUpdatedToLocation(0,0);
		}		
	}
	
	public void Destroy()
	{
		// A later Initialize schedules its task on a fresh timer.
		_analTimer.cancel();
		// A cancelled Timer rejects new tasks with IllegalStateException, so it is replaced rather
		// than reused.
		_analTimer = new Timer();
	}
	
	/**
	 * FMate builds copy only the Japanese string file; other builds copy the default, Korean and
	 * Taiwanese files. Both copy the dialing-code file, each to <local dir>/<name>.xml. An
	 * IOException from any copy skips the copies after it and is only printed.
	 */
	private void SaveFile(Activity activity)
	{	
		String resName;
		try
		{	
			String filePath = null;
			if(JData.IsFMate())
			{
				resName = "neststring_ja";				
				final int resID = JCustomFunction.GetResourceID(resName, "raw");
				filePath = JCustomFunction.GetLocalDir() + "/" + resName + ".xml";
				
				CopyIfNotExist(resID, filePath, activity);
				
			}
			else
			{
				resName = "neststring";				
				int resID = JCustomFunction.GetResourceID(resName, "raw");
				filePath = JCustomFunction.GetLocalDir() + "/" + resName + ".xml";
				
				CopyIfNotExist(resID, filePath, activity);
				
				
				resName = "neststring_ko";				
				resID = JCustomFunction.GetResourceID(resName, "raw");
				filePath = JCustomFunction.GetLocalDir() + "/" + resName + ".xml";
				
				CopyIfNotExist(resID, filePath, activity);
			
				
				resName = "neststring_tw";				
				resID = JCustomFunction.GetResourceID(resName, "raw");
				filePath = JCustomFunction.GetLocalDir() + "/" + resName + ".xml";
				
				CopyIfNotExist(resID, filePath, activity);
			}
				
			
			resName = "nest_internationaldialingcode";				
			// internationaldialingcode 파일을 생성한다.
			final int resId = JCustomFunction.GetResourceID(resName, "raw");
			filePath = JCustomFunction.GetLocalDir() + "/" + resName + ".xml";
			
			CopyIfNotExist(resId, filePath, activity);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	
	private void CopyIfNotExist(final int resID, final String target, Activity activity) throws IOException
	{
		final File targetFile = new File(target);
		// A missing file is always copied; an existing one is recopied only when its size differs
		// from the resource. For example, a 2048-byte resource and a 1000-byte file give a recopy,
		// while 2048 and 2048 keep the file.
		if (targetFile.exists() == false)
			CopyFromPackage(resID, targetFile, activity);
		else
		{
			final InputStream inputStream = activity.getResources().openRawResource(resID);
			// available() is taken as the resource's full byte count here; the stream is closed
			// right after, before any copy opens it again.
			final int srcLength = inputStream.available();
			inputStream.close();
			final long targetLength = targetFile.length();
			
			if (srcLength != targetLength)
				CopyFromPackage(resID, targetFile, activity);
		}
	}
	
	public void CopyFromPackage(final int resID, final File target , Activity activity) throws IOException
	{	    
		// Try-with-resources closes both streams even if WriteFile throws; FileOutputStream
		// truncates any existing target before writing.
		try (InputStream inputStream = activity.getResources().openRawResource(resID);
			OutputStream out = new FileOutputStream(target)) {
			JCustomFunction.WriteFile(inputStream, out);
		}
	}
	
	public native boolean DefinedFMate();
	/********************************
	 * nonDeviceID : 기기번호 없을때
	 ********************************/
	private void nonDeviceID(Activity activity) 	{
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		
		// Only the exact code "ko" selects the Korean message key.
		if (JCustomFunction.GetLanguageCode().equals("ko"))
			alert.setMessage(JCustomFunction.JGetString("msg_nodeviceidko"));			
		else
			alert.setMessage(JCustomFunction.JGetString("msg_nodeviceid"));
		alert.setPositiveButton(JTypes.OK_STRING, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Reports ET_OnInvalidData by its ordinal to JNestManager before the dialog
				// closes.
				JNestManager.OnEvent(JTypes.EventType.ET_OnInvalidData.ordinal());
				dialog.dismiss();
			}
		});
		
		alert.show();
	}
	
	/**
	 * Runs on the Timer's background thread; only AnalyzeResult is moved to the UI thread, while
	 * the avatar check and the tracer restart stay on the timer thread.
	 */
	private class ResponseAnalystThread extends TimerTask
	{
		/**
		 * 1000*60*60 = 3,600,000 ms, one hour.
		 */
		final private long REFRESH_TIME = 1000*60*60;
		private long _oldTick = 0;
		ResponseAnalystThread()
		{
			_oldTick = System.currentTimeMillis();
		}
		
		@Override
		public void run()
		{
			JNestManager.CheckAvatarFileManagementEvent();
			
			JCustomFunction._superActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					JRequestProcedure.AnalyzeResult();
				}
			});
			
			// _locationTracer is set only after an agreement of Yes, so without one no restart
			// happens.
			if(_locationTracer!=null)
			{
				long curTick = System.currentTimeMillis();
				
				// The comparison is strictly greater: with _oldTick at 0, a tick at 3,600,000
				// waits, and one at 3,600,001 restarts the tracer and resets the mark.
				if((curTick-_oldTick)>REFRESH_TIME)
				{
					_oldTick = System.currentTimeMillis();
					_locationTracer.Start();
				}
			}
		}
	}
	
	private Activity 				_activity = null;
	private AndroidUIController 	_uiController = null;
	private JCustomFunction 		_customFunction = null;
	private AndroidLocationTracer	_locationTracer = null;
	
	private Timer		_analTimer = new Timer();
			
	private DocFileManager 	_docFileManager	= null;
	
	private static JNest _instance = null;
	public native String 		GetNoDeviceID();
}
