/*
 * Hosts a native game library inside a landscape, full-screen activity and connects it to Android
 * storage, settings, sound, push messages and purchases. onCreate must load the "Game" library
 * before its first native call. It then picks the storage root, restores the push and volume
 * settings from the "SaveState" preferences, maps the locale to a language code, and builds the
 * helpers and the GL view. The lifecycle callbacks and dialogs pause and resume the native side in
 * matching pairs. Purchase results and push messages are not passed to native code at once: each
 * is wrapped as a Runnable in a FIFO queue that callers drain through takeWork.
 */
package com.callalin.mv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;
import com.renmelor.library.RTSUtility;
import com.renmelor.library.Sound;
import com.renmelor.library.TextToImage;
import com.valdalin.nest.JNestManager;
import com.valdalin.nest.NestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;

import java.io.File;
import java.util.Vector;

public class Main extends GMActivity
{
	/**
	 * Set once in onCreate from the native library and static, so every instance shares it. When
	 * true, the game root is the internal files directory; when false, it is the external files
	 * directory.
	 */
	private static boolean SEARCH_DOC_RES = false;
	/**
	 * Root folder for game data. After onCreate it always ends with "/", so callers can append
	 * file names directly; native code reads it as bytes through returnSDCardPath.
	 */
	public String _sdcardPath;
	private DefaultManager _default;

	/**
	 * Push-notification setting, stored under the key "isAlram". That spelling must stay as it is,
	 * because saved preferences are read back by that exact key.
	 */
	private boolean _isAlarm = true;
	/**
	 * Holds one of the SOUND_* values, which the code turns into a master volume of 0.0, 0.1, 0.5
	 * or 1.0.
	 */
	private int _soundVolume = SOUND_HIGH;
	public GameGLSurfaceView _glView;
	private Sound _sound;

	/**
	 * Set true in onPause and false in onResume; RenderResume checks it so that sound stays silent
	 * while the activity is paused.
	 */
	private boolean _isPause = false;
	public boolean _isLoadingDraw = true;
	public boolean _isADDrawing = false;

	private TextToImage _textToImage;

	public String _countryCode;
	
	private RTSUtility _utility;

	private Updater _updater;
	public int _storeType;

	/**
	 * FIFO of deferred work, filled by addWork and emptied one item at a time by takeWork. Vector
	 * makes each single add or remove call synchronized.
	 */
	private Vector<Runnable> m_workQueue;

	private final String TAG = "Main : ";
	
	/**
	 * Possible values of _storeType, which onCreate reads from nativeGetMarketCode.
	 */
	public static final int STORE_ANDROID	= 1;
	public static final int STORE_TSTORE		= 2;
	public static final int STORE_OZSTORE	= 3;

	/**
	 * These values are stored as-is under "soundVolume", so changing them would change how saved
	 * settings are read back.
	 */
	public static final int SOUND_OFF		= 0;
	public static final int SOUND_LOW		= 1;
	public static final int SOUND_MEDIUM	= 2;
	public static final int SOUND_HIGH	= 3;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{

		super.onCreate( savedInstanceState );

		NestManager.SharedInstance().Initialize(this);	
		
		// Every native method in this class is bound only after this load, which is why the native
		// calls below come after it.
		System.loadLibrary( "Game" );

		Debug.SetUseLog( nativeDefaultLogEnable() );
		// Chooses between the two storage layouts in the branch below.
		SEARCH_DOC_RES = nativeGetSearchDocRes();

		Debug.Log( "Init start" );


		if (SEARCH_DOC_RES)
		{			
			_sdcardPath = getFilesDir().getAbsolutePath();
			// The older external "MV" folder is deleted recursively, so data is not left in two
			// places once the internal root is used.
			String previousSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MV/";
			Debug.Log("Delete Previous Root Directory : " + previousSdcardPath);
			DeleteDirectory(previousSdcardPath);

			// Only warns; startup goes on even when space is low.
			InternalSDCardCheckAndWarning();			
		}
		else
		{
			_sdcardPath = getExternalFilesDir(null).getAbsolutePath() + "/";

			ExternalSDCardCheckAndExit();

			// Needs _sdcardPath already set, because it builds the ".nomedia" path from it.
			NewStartFileCreate( this );
		}


		// getFilesDir() returns a path without a trailing slash, so one is added here; for example
		// "/x/files" becomes "/x/files/". The external branch already ends in "/" and is left
		// alone.
		if ( !_sdcardPath.endsWith( "/" ) )
			_sdcardPath = _sdcardPath + "/";

		Debug.Log( "SDCard Path : " + _sdcardPath );


		// On first run no value is saved, so these defaults apply: push on, and volume SOUND_HIGH.
		_isAlarm	 	= getSharedPreferences( "SaveState", MODE_PRIVATE ).getBoolean( "isAlram", true );
		_soundVolume 	= getSharedPreferences( "SaveState", MODE_PRIVATE ).getInt( "soundVolume", SOUND_HIGH );

		// The platform requires window features to be requested before setContentView, which
		// happens further down.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								  WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );

		// Country codes with no match, including an empty one, fall through to LanguageCodeENG.
		// For example, "DE" passes LanguageCodeGE (7).
		_countryCode = getResources().getConfiguration().locale.getCountry();
		if ( _countryCode.equals( "KR" ) )
			nativeSetLanguageCode( LanguageCodeKOR );
		else if ( _countryCode.equals( "JP" ) )
			nativeSetLanguageCode( LanguageCodeJPN );
		else if ( _countryCode.equals( "CN" ) )
			nativeSetLanguageCode( LanguageCodeCHN );
		else if ( _countryCode.equals( "TW" ) )
			nativeSetLanguageCode( LanguageCodeTW );
		else if ( _countryCode.equals( "FR" ) )
			nativeSetLanguageCode( LanguageCodeFR );
		else if ( _countryCode.equals( "DE" ) )
			nativeSetLanguageCode( LanguageCodeGE );
		else if ( _countryCode.equals( "ES" ) )
			nativeSetLanguageCode( LanguageCodeES );
		else
			nativeSetLanguageCode( LanguageCodeENG );

		_utility = new RTSUtility();
		_utility.nativeInit();
		// Both static references point at this activity, so RTSUtility code can reach it without a
		// parameter.
		RTSUtility._superActivity = this;
		RTSUtility._currentActivity = this;
		
		_updater = new Updater();
		_updater.Init(this);
		
		_default = new DefaultManager();
		_default.Init( this, this );	
		
		_sound = new Sound();
		_sound.Init( this );
		
		// A saved value outside 0 to 3 matches no case and leaves the volume at whatever
		// Sound.Init set.
		switch ( _soundVolume )
		{
		case SOUND_OFF :
			_sound.SetMasterVolume( 0.0f );
			break;
			
		case SOUND_LOW :
			_sound.SetMasterVolume( 0.1f );
			break;
			
		case SOUND_MEDIUM :
			_sound.SetMasterVolume( 0.5f );
			break;
			
		case SOUND_HIGH :
			_sound.SetMasterVolume( 1.0f );
			break;
		}

		_textToImage = new TextToImage( this );

		_glView = new GameGLSurfaceView( this );
		setContentView(_glView);
		
		_storeType = nativeGetMarketCode();
		
		Debug.Log("Market Type : " + _storeType);

		GCMRegistrar.register(this,"YOUR_GCM_SENDER_ID");
	    // Only senders that hold the C2D_MESSAGE permission can deliver to this receiver.
	    // Broadcasts run on the main thread, so none can reach addWork before m_workQueue is
	    // created below.
	    registerReceiver(m_pushMessageReceiver, new IntentFilter("com.callalin.mv.push"), Manifest.permission.C2D_MESSAGE, null);
	    
	    m_workQueue = new Vector<Runnable>();
	    
	    Debug.Log( "Init finish" );
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menucheck, menu);
		
		return true;
	}
	
	/**
	 * Runs each time the menu opens, checking the items that match the current push state and
	 * volume so the menu reflects the saved settings.
	 */
	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		if ( _isAlarm )
		{
			MenuItem item = menu.findItem( R.id.PushOn );

			item.setChecked( true );
		}
		else
		{
			MenuItem item = menu.findItem( R.id.PushOff );

			item.setChecked( true );
		}
		
		switch ( _soundVolume )
		{
		case SOUND_OFF :
			{
				MenuItem item = menu.findItem( R.id.SoundOff );
				
				item.setChecked( true );
			}
			break;
			
		case SOUND_LOW :
			{
				MenuItem item = menu.findItem( R.id.SoundLow );
				
				item.setChecked( true );
			}
			break;
			
		case SOUND_MEDIUM :
			{
				MenuItem item = menu.findItem( R.id.SoundMedium );
				
				item.setChecked( true );
			}
			break;
			
		case SOUND_HIGH :
			{
				MenuItem item = menu.findItem( R.id.SoundHigh );
				
				item.setChecked( true );
			}
			break;
		}
		
		return true;
	}
	

	/**
	 * Every branch applies the new setting at once and then commits it to "SaveState". An item id
	 * that matches no case returns false, so the framework keeps handling it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
			case R.id.PushOn:
				{
					// OnPush is called only when the state actually changes, so picking "on" again
					// does nothing extra.
					if ( _isAlarm == false )
						C2dm_BroadcastReceiver.OnPush();

					_isAlarm = true;

					SharedPreferences pref = getSharedPreferences( "SaveState", MODE_PRIVATE );
					SharedPreferences.Editor edit = pref.edit();

					edit.putBoolean( "isAlram", _isAlarm );
					edit.commit();
				}
				break;

			case R.id.PushOff:
				{
					// As with PushOn, OffPush runs only on a real change from on to off.
					if ( _isAlarm == true )
						C2dm_BroadcastReceiver.OffPush();

					_isAlarm = false;

					SharedPreferences pref = getSharedPreferences( "SaveState", MODE_PRIVATE );
					SharedPreferences.Editor edit = pref.edit();

					edit.putBoolean( "isAlram", _isAlarm );
					edit.commit();
				}
				break;
			case R.id.SoundOff :
				{
	    			// Each sound case sets the same volume that onCreate maps for that level, so
	    			// the live volume and the saved one stay the same.
	    			_soundVolume = SOUND_OFF;
	    			_sound.SetMasterVolume( 0.0f );
	    			
	    			SharedPreferences pref = getSharedPreferences( "SaveState", MODE_PRIVATE );
					SharedPreferences.Editor edit = pref.edit();

					edit.putInt( "soundVolume", _soundVolume );
					edit.commit();
				}
				break;
			case R.id.SoundLow :
				{
					_soundVolume = SOUND_LOW;
	    			_sound.SetMasterVolume( 0.1f );
	    			
	    			SharedPreferences pref = getSharedPreferences( "SaveState", MODE_PRIVATE );
					SharedPreferences.Editor edit = pref.edit();

					edit.putInt( "soundVolume", _soundVolume );
					edit.commit();
				}
				break;
			case R.id.SoundMedium :
				{
					_soundVolume = SOUND_MEDIUM;
	    			_sound.SetMasterVolume( 0.5f );
	    			
	    			SharedPreferences pref = getSharedPreferences( "SaveState", MODE_PRIVATE );
					SharedPreferences.Editor edit = pref.edit();

					edit.putInt( "soundVolume", _soundVolume );
					edit.commit();
				}
				break;
			case R.id.SoundHigh :
				{
					_soundVolume = SOUND_HIGH;
	    			_sound.SetMasterVolume( 1.0f );
	    			
	    			SharedPreferences pref = getSharedPreferences( "SaveState", MODE_PRIVATE );
					SharedPreferences.Editor edit = pref.edit();

					edit.putInt( "soundVolume", _soundVolume );
					edit.commit();
				}
				break;
			default:
				result = false;
				break;
		}

		return result;
	}

	/**
	 * Stops rendering, sound and native logic in turn. Setting _isPause tells RenderResume not to
	 * restart sound until onResume.
	 */
	@Override
	protected void onPause() 
	{	
		super.onPause();
		
		_glView.onPause();
		_sound.Pause();
		nativeDefaultPause();
		
		_isPause = true;

		Debug.Log( "pause" );
	}

	/**
	 * Sound is not resumed here; RenderResume does that once rendering starts again and _isPause
	 * is false.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		_glView.onResume();
		
		_isPause = false;
		
		Debug.Log( "resume" );
	}


	@Override
	protected void onStop()
	{
		super.onStop();

		nativeDefaultStop();

		Debug.Log( "stop" );
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		Debug.Log( "start" );
		
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

		nativeDefaultRestart();

		Debug.Log( "restart" );		
	}
	
	/**
	 * Resumes sound only when the activity is not paused; if called between onPause and onResume,
	 * the sound stays paused.
	 */
	public void RenderResume()
	{
		if ( !_isPause )
			_sound.Resume();
		
		Debug.Log( "RenderResume" );
	}
	
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			Debug.Log( getClass().getName() + " : back button pressed" );
			isDestroy();
			// Handled here: the default handling would finish the activity behind the dialog.
			return true;
		}
		
		return super.onKeyDown( keyCode, event );
	}
	
	
	/**
	 * Shows an exit prompt and pauses native code while the prompt is up. The positive button,
	 * labelled "No", dismisses it and resumes native code. The negative button, labelled "Yes",
	 * ends the process. The prompt cannot be cancelled, so one of the two buttons must be pressed
	 * to leave it.
	 */
	public void isDestroy()
	{
		String AlertTitle;
		String AlertMessage;
		String NoButton;
		String YesButton;

		// The texts are Korean only for country "KR" and English for all others.
		if ( getResources().getConfiguration().locale.getCountry().equals( "KR" ) )
		{
			AlertTitle = getString( R.string.app_name );
			AlertMessage = "정말로 종료하시겠습니까?";
			NoButton = "아니오";
			YesButton = "예";
		}
		else
		{
			AlertTitle = getString( R.string.app_name );
			AlertMessage = "Do you want to exit?";
			NoButton = "No";
			YesButton = "Yes";
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle( AlertTitle );
		alert.setMessage( AlertMessage );
		alert.setIcon( R.drawable.icon );
		alert.setCancelable( false );

		alert.setPositiveButton(
				NoButton,
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();					
				nativeDefaultResume();
			}

		});

		alert.setNegativeButton(
				YesButton,
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				System.exit( 0 );
			}
		});

		alert.show();
		
		// Called after show(), so the game is paused while the prompt is on screen; the "No"
		// handler undoes this.
		nativeDefaultPause();
	}
	
	
	
	/**
	 * Saves the push flag again, releases sound and the GL view while nulling them so they are not
	 * used twice, and then ends the whole process.
	 */
	@Override
	protected void onDestroy()
	{	
		Debug.Log( "destroy start" );
		super.onDestroy();
	
		SharedPreferences pref = getSharedPreferences( "SaveState", MODE_PRIVATE );
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean( "isAlram", _isAlarm );
		edit.commit();
		
		if ( _sound != null )
		{
			_sound.release();
			_sound = null;
		}
		
		if ( _glView != null )
		{
			_glView.onDestroy();
			_glView = null;
		}
		
		Debug.Log( "destroy end" );
		
		System.exit( 0 );
	}
	
	
	/**
	 * An informational dialog with a single "Close" button. Native code is paused while it shows
	 * and resumed when it is closed.
	 */
	public void goAlert( String AlertTitle, String AlertMessage )
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle( AlertTitle );
		alert.setMessage( AlertMessage );
		alert.setCancelable( false );

		String buttonName = "Close";

		alert.setPositiveButton(
				buttonName,
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();					
				nativeDefaultResume();
			}
		});

		alert.show();

		nativeDefaultPause();
	}
	
	
	/**
	 * Like goAlert, but "Close" finishes the activity and does not resume native code.
	 */
	public void goAlertWithFinish( String AlertTitle, String AlertMessage )
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle( AlertTitle );
		alert.setMessage( AlertMessage );
		alert.setCancelable( false );

		String buttonName = "Close";

		alert.setPositiveButton(
				buttonName,
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();					
				finish();
			}
		});

		alert.show();

		nativeDefaultPause();
	}

	
	/**
	 * Encodes the path in the platform default charset so native code can read it.
	 */
	public byte[] returnSDCardPath()
	{
		return _sdcardPath.getBytes();
	}

	/**
	 * Returns null if the package lookup fails; native callers must handle that null.
	 */
	public byte[] getVersionName()
	{
		byte[] result = null;

		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo( getPackageName(), 0 );
			
			result = pi.versionName.getBytes();
		}
		catch ( PackageManager.NameNotFoundException e )
		{
		}

		return result;
	}
	
	
	/**
	 * Native purchase setup runs only after the base service setup is done.
	 */
	@Override
	public void InitService() 
	{
		super.InitService();
		
		Debug.Log( "Main : InitService" );
		
		nativePurchaseInit();
	}

	public void InitGooglePurchase()
	{
		InitPurchase();

		Debug.Log( "Main : InitGooglePurchase" );
	}

	@Override
	public void BuyProduct( String productId, String targetUserUid, String transationId )
	{
		super.BuyProduct( productId, targetUserUid, transationId );

		Debug.Log( "Main : BuyProduct" );		
	}


	@Override
	public void ConfirmPurchase(int startID, String notificationID) 
	{
		super.ConfirmPurchase(startID, notificationID);
		
		Debug.Log( "Main : ConfirmPurchase" );
	}

	@Override
	public void restoreTransaction() 
	{
		super.restoreTransaction();
	}



	/**
	 * Opens the market page through the inherited one-argument overload. When exit is true, the
	 * process ends right after.
	 */
	protected void ShowMarketProductView( String addressReference, boolean exit )
	{
		ShowMarketProductView( addressReference );

		Debug.Log( "Main : ShowMarketProductView address : " + addressReference );


		if ( exit )
		{
			Debug.Log( "Main : ShowMarketProductView : exit" );
			System.exit( 0 );
		}
	}
	

	/**
	 * Native code is not called here. The call is queued, and it runs on whatever thread takes it
	 * through takeWork. The parameters are final so that the Runnable can capture them.
	 */
	@Override
	protected void PurchaseSuccessCallback( final String orderID, final String responseData, final String signature, final int startID, 
											final String notificationID, final int productId, final String targetUserUid )
	{
		Runnable work = new Runnable() 
		{
			@Override
			public void run() 
			{
				nativePurchaseCallbackSuccess( orderID, responseData, signature, startID, notificationID, productId, targetUserUid );
			}
		};
		
		addWork( work );
	}

	/**
	 * Queued for the same reason as the success callback.
	 */
	@Override
	protected void PurchaseFailCallback()
	{
		Runnable work = new Runnable() 
		{
			@Override
			public void run() 
			{
				nativePurchaseCallbackFailure();
			}
		};
		
		addWork( work );
	}

	@Override
	protected void RemoveLoadingImage()
	{
		Runnable work = new Runnable() 
		{
			@Override
			public void run() 
			{
				nativePurchaseCallbackRemoveLoadingImage();
			}
		};
		
		addWork( work );
	}

	public void ExternalSDCardCheckAndExit()
	{
	}

	/**
	 * Free bytes are free blocks times block size. Both are cast to long first so the product
	 * cannot overflow an int. For example, 1000 blocks × 4096 = 4,096,000, which is below
	 * 5,000,000, so the warning is shown.
	 */
	public void InternalSDCardCheckAndWarning()
	{

		String AlertTitle;
		String AlertMessage;
		String buttonName;

		String countryCode = getResources().getConfiguration().locale.getCountry();
		
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long)stat.getFreeBlocks() * (long)stat.getBlockSize();
        
        Debug.Log( "data/data Capacity!!" + bytesAvailable );
        
        if ( bytesAvailable < 5000000 )
        {
        	if ( countryCode.equals( "KR" ) )
    		{
    			AlertTitle = "경고!";
    			AlertMessage = "내부 저장소 공간이 부족합니다.\n(5mb 이상의 저장 공간이 필요합니다.)";
    		}
    		else
    		{
    			AlertTitle = "Warning!";
    			AlertMessage = "Not enough internal disk storage.\n(you need more than 5mb internal disk storage)";
    		}
    		
    		AlertDialog.Builder alert = new AlertDialog.Builder(this);

    		alert.setTitle( AlertTitle );
    		alert.setMessage( AlertMessage );
    		alert.setCancelable( false );

    		if ( countryCode.equals( "KR" ) )
    			buttonName = "확인";
    		else
    			buttonName = "OK";

    		alert.setNegativeButton(
    				buttonName,
    				new DialogInterface.OnClickListener()
    		{
    			public void onClick(DialogInterface dialog, int which)
    			{
    				dialog.dismiss();
    			}
    		});

    		alert.show();
        }
	}

	/**
	 * Makes sure a ".nomedia" entry exists under _sdcardPath. Media scanners skip folders that
	 * contain one, so game images stay out of the gallery. An existing entry is kept, and failures
	 * are only logged.
	 */
	public void NewStartFileCreate( Context context )
	{
		String fullFileName = _sdcardPath + ".nomedia";

		try
		{
			File nomediaFlagFile = new File( fullFileName );

			if ( !nomediaFlagFile.exists() )
			{
				// The entry is created with mkdir, so it is made as a directory.
				nomediaFlagFile.mkdir();

				Debug.Log( "newStartFlagFileIsExist : .nomedia created" );
			}

		} catch ( Exception e )
		{
			Debug.Log( "newStartFlagFileIsExist : .nomedia fail created" );
		}
	}
	
	
	/**
	 * Both request codes end the same way: the image becomes the user image, and a CET_OnUserImage
	 * event is raised. Results that are not RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if ( requestCode == 1337 )
		{
			if ( resultCode == Activity.RESULT_OK )
			{
				// For 1337, the picture arrives as a Bitmap in the result extras under "data".
				Bitmap photo = (Bitmap)data.getExtras().get( "data" ); 
				
				JCustomFunction.setUserImage(photo);
				
				JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
				
			}
		}
		else if ( requestCode == 1338 )
		{
			if ( resultCode == Activity.RESULT_OK )
			{
				// For 1338, the result is a content Uri. It is turned into a file path through the
				// MediaStore DATA column, and the file is then decoded.
				Uri selectedImageUri = data.getData();
				
			    if ( selectedImageUri != null )
			    {     
			    	Cursor cursor = null;
			    	try  
			    	{  
			    		String[] filePathColumn = { MediaStore.Images.Media.DATA };     
				        cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);     
				        // If the cursor has no rows, reading the column throws. The catch then
				        // closes the cursor and no event is raised.
				        cursor.moveToFirst();      

				        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);     
				        String filePath = cursor.getString(columnIndex);     
				        cursor.close();      
				        
			    		Bitmap bMap = BitmapFactory.decodeFile( filePath );
			    		
			    		JCustomFunction.setUserImage(bMap);				
			    		JNestManager.OnEvent(JTypes.EventType.CET_OnUserImage.ordinal());
				    }
			    	catch (Exception e)   
				    {   
				    	if ( cursor != null )
				    		cursor.close();
				    }  
			    }
			}
		}
	}



	/**
	 * Deletes depth-first: files are removed, subfolders are emptied through recursion, and then
	 * the folder itself is removed, because File.delete only removes empty folders. A path that is
	 * missing or is not a folder is left untouched.
	 */
	private void DeleteDirectory( String dir )
	{
		File f = new File( dir );

		if ( f.isDirectory() == true && f.exists() == true )
		{
			String[] dirList = f.list();
			String tempName;

			if ( dirList != null )
			{
				for ( int i = 0; i < dirList.length; i++ )
				{
					tempName = dirList[i];

					// Files are deleted, directories are emptied and removed in turn
					if ( !new File( dir + "/" + tempName ).isDirectory() )
					{
						DeleteFile( dir + "/" + tempName );
					}
					else
					{
						// When dir is empty, the child name is used alone instead of being
						// prefixed with "/".
						if ( !dir.equals( "" ) )
							DeleteDirectory( dir + "/" + tempName );
						else
							DeleteDirectory( tempName );
					}
				}
			}

			f.delete();
		}
	}
	
	/**
	 * Removes only regular files. A missing path, or one that is not a file, is logged and left in
	 * place.
	 */
	private void DeleteFile( String fileName )
	{
		File file = new File( fileName );

		if ( file.exists() == true  )
		{
			if ( file.isFile() )
				file.delete();
			else
				Debug.Log( "Not File : " + fileName );
		}
		else
		{
			Debug.Log( "Not Exist File : " + fileName );
		}
	}	
	
	/**
	 * Writes Java heap and native heap figures to the log; it changes no state.
	 */
	public void MemoryCheck()
	{
		long freeMem = Runtime.getRuntime().freeMemory();
		long maxMem = Runtime.getRuntime().maxMemory();
		long totalMem = Runtime.getRuntime().totalMemory();
		long nativeHeapFreeSize = android.os.Debug.getNativeHeapFreeSize();
		long nativeHeapAllocatedSize = android.os.Debug.getNativeHeapAllocatedSize();
		long nativeHeapSize = android.os.Debug.getNativeHeapSize();
		
		Debug.Log( "ALPO - --------------------------------------------------" );
		Debug.Log( "ALPO - freeMem : " + freeMem );
		Debug.Log( "ALPO - maxMem : " + maxMem );
		Debug.Log( "ALPO - totalMem : " + totalMem );
		Debug.Log( "ALPO - nativeHeapFreeSize : " + nativeHeapFreeSize );
		Debug.Log( "ALPO - nativeHeapAllocatedSize : " + nativeHeapAllocatedSize );
		Debug.Log( "ALPO - nativeHeapSize : " + nativeHeapSize );
		Debug.Log( "ALPO - --------------------------------------------------" );
	}
	
	
	/**
	 * The cast to int wraps for sizes above 2,147,483,647 bytes.
	 */
	public int GetNativeHeapAllocatedSize()
	{
		return (int)android.os.Debug.getNativeHeapAllocatedSize();
	}
	
	/**
	 * Safe to call from other threads, such as binder threads delivering purchase callbacks,
	 * because Vector synchronizes add.
	 */
	public void addWork( Runnable work )
	{
		m_workQueue.add( work );
	}
	
	
	/**
	 * Returns the oldest queued item, or null when the queue is empty, so callers can poll until
	 * they get null.
	 */
	public Runnable takeWork()
	{
		Runnable work = null;
		
		if ( m_workQueue.size() > 0 )
			work = m_workQueue.remove( 0 );
		
		return work;
	}
	
	
	/**
	 * Wraps the "message" extra, which is null if absent, as queued work, so native push handling
	 * runs when the work is taken.
	 */
	private final BroadcastReceiver m_pushMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			final String pushMessage = intent.getStringExtra( "message" );
			
			Runnable work = new Runnable() 
			{
				@Override
				public void run() 
				{
					C2dmMessenger.nativeOnPushAlertNotification( pushMessage );
				}
			};
			
			addWork( work );
		}
	};
	
	
	/**
	 * Values passed to nativeSetLanguageCode; the mapping in onCreate never passes NULL or OTHER.
	 */
	public static final int LanguageCodeNULL = 0;
	public static final int LanguageCodeENG = 1;
	public static final int LanguageCodeKOR = 2;
	public static final int LanguageCodeJPN = 3;
	public static final int LanguageCodeCHN = 4;
	public static final int LanguageCodeTW = 5;
	public static final int LanguageCodeFR = 6;
	public static final int LanguageCodeGE = 7;
	public static final int LanguageCodeES = 8;
	public static final int LanguageCodeOTHER = 9;
	
	/**
	 * These are implemented in the "Game" library and can only be called after System.loadLibrary
	 * in onCreate.
	 */
	private native boolean nativeDefaultLogEnable();

	private native boolean nativeGetSearchDocRes();

	private native boolean nativeIsServiceVersion();

	private native void nativeDefaultResume();

	private native void nativeDefaultPause();

	private native void nativeDefaultStop();
	private native void nativeDefaultRestart();

	private native int nativeGetMarketCode();
	
	private native void nativeSetLanguageCode( int languageCode );
	
	private native void nativePurchaseInit();
	private native void nativePurchaseCallbackSuccess( String orderID, String responseData, String signature, int startID, 
													   String notificationID, int productId, String targetUserUid );
	private native void nativePurchaseCallbackFailure();
	private native void nativePurchaseCallbackRemoveLoadingImage();
}
