/*
 * Offers the game's host activity a set of services: device, build and memory queries, a loading
 * spinner, one free-text field and three coupon fields drawn over the game view, local alarms, URL
 * launches and KakaoLink invitations. Init has to run first, because it sets _activity, _main and
 * the AlarmManager that the later calls depend on. Methods that touch views post their work with
 * runOnUiThread and return before the view changes. Text watchers on the UI thread copy field text
 * into string fields, which the getters then read from the calling thread. The native logout and
 * push-alert callbacks are queued through _main.addWork rather than called directly.
 */
package com.callalin.mv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callalin.mv.library.KakaoLink;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Extends Activity but works through the Main and Activity passed to Init rather than through its
 * own lifecycle. Views, system services and preferences are all reached via _main or _activity.
 */
public class DefaultManager extends Activity {
	public Main _main;
	public Activity _activity;
	public GameGLSurfaceView _glViewTemp;
	/**
	 * The spinner and its overlay are built together by IndicatorStartAnimation and set back to
	 * null by IndicatorStopAnimation, so a null overlay means no indicator is on screen.
	 */
	private ProgressBar _indicator = null;
	private RelativeLayout _indicatorBackgroundLayout = null;
	/**
	 * Spinner sizes in dip; GetPixel converts them to pixels when the spinner is built.
	 */
	private int INDICATOR_SIZE_SMALL = 20;
	private int INDICATOR_SIZE_LARGE = 50;
	private AlarmManager m_alarmManager;
	
	/**
	 * The native callback runs before _activity and _main are assigned. The AlarmManager fetched
	 * here is what addLocalAlarm and clearLocalAlarm use.
	 */
	public void Init(Activity activity, Main main)
	{
		nativeDefaultCallback();
		_activity = activity;
		_main = main;
		
		Debug.Log("DefaultManager Init Start");
		m_alarmManager = (AlarmManager) _main.getSystemService(Context.ALARM_SERVICE);		
	}
	
	public void MemoryCheck()
	{
		_main.MemoryCheck();
	}
	
	public int GetNativeHeapAllocatedSize()
	{
		return _main.GetNativeHeapAllocatedSize();
	}
	
	public void GoAlert(String alertTitle, String alertMessage)
	{
		_main.goAlert(alertTitle, alertMessage);
	}
	
	public byte[] ReturnSDCardPath()
	{
		return _main.returnSDCardPath();
	}
	
	public void CatchScreenPower()
	{
		Debug.Log("CatchScreenPower");
		// Takes a CPU wake lock through AlarmAlertWakeLock; ReleaseScreenPower releases it, so the
		// two calls are meant to come in pairs.
		AlarmAlertWakeLock.acquireCpuWakeLock(_main);
	}
	
	public void ReleaseScreenPower()
	{
		Debug.Log("ReleaseScreenPower");
		AlarmAlertWakeLock.releaseCpuLock();
	}
	
	/**
	 * Builds the overlay only when none exists: a RelativeLayout the size of _main._glView with
	 * the spinner centred in it. While the overlay exists, later calls only make the spinner
	 * visible again, so the large flag takes effect only at creation. x and y are logged and are
	 * not used for placement.
	 */
	public void IndicatorStartAnimation(final int x, final int y, final boolean large)
	{
		_main.runOnUiThread(new Runnable() {
			public void run() {
				if( _indicatorBackgroundLayout == null )
				{
					_indicatorBackgroundLayout = new RelativeLayout(_main);					
					// The overlay takes the GL view's current width and height; a view that has
					// not been laid out yet reports 0 by 0.
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams( _main._glView.getWidth(), _main._glView.getHeight() );
					
					if( _indicator == null )
					{
						_indicator = new ProgressBar(_main);
						_indicator.setId(1);
						RelativeLayout.LayoutParams progressbarLayout;
						if( large )
							progressbarLayout = new RelativeLayout.LayoutParams( GetPixel(INDICATOR_SIZE_LARGE), GetPixel(INDICATOR_SIZE_LARGE) );
						else
							progressbarLayout = new RelativeLayout.LayoutParams( GetPixel(INDICATOR_SIZE_SMALL), GetPixel(INDICATOR_SIZE_SMALL) );
						progressbarLayout.addRule(RelativeLayout.CENTER_IN_PARENT, 1);		
						_indicator.setLayoutParams(progressbarLayout);
						
						Debug.Log("x : "+x +", y : "+ y+", islarge : "+ large);
						
						// Exceptions from attaching views are only logged, and the method still
						// goes on to show the spinner.
						try						
						{
							_indicatorBackgroundLayout.addView(_indicator);
						}
						catch (Exception e)
						{
							Debug.Log(e.getLocalizedMessage() );
						}
					}
					try
					{
						_main.addContentView( _indicatorBackgroundLayout, layoutParam );
					}
					catch (Exception e)
					{						
						Debug.Log(e.getLocalizedMessage() );						
					}
				}
				_indicator.setVisibility(View.VISIBLE);
				
				Debug.Log("IndicatorStartAnimation");
			}
		});
	}
	
	/**
	 * Hides and drops the spinner, detaches the overlay from whatever parent holds it, and nulls
	 * both fields. The next start therefore rebuilds everything and picks the size anew. When
	 * nothing is shown, it only logs.
	 */
	public void IndicatorStopAnimation()
	{
		_main.runOnUiThread(new Runnable() {
			public void run() {
				if( _indicator != null )
				{
					_indicator.setVisibility(View.GONE);
					_indicator = null;
				}
				if( _indicatorBackgroundLayout != null )
				{
					if( _indicatorBackgroundLayout.getParent() != null )
						((ViewGroup)_indicatorBackgroundLayout.getParent()).removeView( _indicatorBackgroundLayout );
					_indicatorBackgroundLayout = null;
				}
				
				Debug.Log("IndicatorStopAnimation");
			}
		});
	}
	
	public void ShowMarketProductView(String addressReference, boolean exit)
	{
		_main.ShowMarketProductView(addressReference, exit);
	}
	
	/**
	 * Converts dip to pixels by multiplying by the display density, then adding 0.5 before
	 * truncating, which rounds half up. At density 2.625, 20 dip gives (int)(52.5 + 0.5) = 53 and
	 * 50 dip gives (int)(131.25 + 0.5) = 131; at density 1.0 the input comes back unchanged.
	 */
	public int GetPixel(int dip)
	{
		int returnValue = dip;
		float density = _activity.getResources().getDisplayMetrics().density;
		if( density != 1.0f )
			returnValue = (int) (dip*density + 0.5);
		
		return returnValue;
	}
	
	public byte[] GetBundleVersion()
	{
		return _main.getVersionName();
	}
	
	public void LoadingDrawEnd()
	{
		_main._isLoadingDraw = false;
	}
	
	public void ToFacebookURL()
	{
		Uri uri = Uri.parse("http://m.facebook.com/rulethesky?v=feed&__user=0");
		Intent it  = new Intent(Intent.ACTION_VIEW,uri);
		_activity.startActivity(it);
	}
	
	/**
	 * Opens any URI string with ACTION_VIEW through _activity; tryAvailableKakaoAppLink also uses
	 * it for its install pages.
	 */
	public void ToNoticeURL(String addressReference)
	{
		Uri uri = Uri.parse(addressReference);
		// If no app handles the URI, nothing is opened.
		Intent it  = new Intent(Intent.ACTION_VIEW,uri);
		try {
			_activity.startActivity(it);
		} catch (ActivityNotFoundException e) {
			Debug.Log("ToNoticeURL : no app for " + addressReference);
		}
	}
	
	/**
	 * Filled by TelecomInfo from the network operator name on its first call and returned from
	 * then on.
	 */
	String m_telInfo = "";
	public String DeviceModelName()
	{
		return Build.MODEL;
	}
	
	public String TelecomInfo()
	{
		if( m_telInfo == "" ) {
			TelephonyManager tm = (TelephonyManager) _main.getSystemService(Context.TELEPHONY_SERVICE);
			m_telInfo = tm.getNetworkOperatorName();
		}
		return m_telInfo;
	}
	
	public String CPUInfo()
	{
		return Build.CPU_ABI;
	}
	
	public String OSVersionInfo()
	{
		return Build.VERSION.RELEASE;
	}
	
	public String Manufacturer()
	{
		return Build.MANUFACTURER;
	}
	
	public String IsRooting() {
		// "1" means exec("su") started without throwing; the started process is ended at once. Any
		// exception leaves "0".
		String ret = "0";
		
		try {
			Runtime.getRuntime().exec("su").destroy();
			ret = "1";
		} catch (Exception e) {
		}
		
		return ret;
	}
	
	/**
	 * Writes build and version constants to the log, one per line, with blank lines between the
	 * device, version and version-code groups; it changes no state.
	 */
	public void LogDeviceInformation() { 
		Debug.Log("BOARD : " + Build.BOARD);
		Debug.Log("BOOTLOADER : " + Build.BOOTLOADER);
	    Debug.Log("BRAND : " + Build.BRAND);
	    Debug.Log("CPU_ABI : " + Build.CPU_ABI);
	    Debug.Log("CPU_ABI2 : " + Build.CPU_ABI2);
	    Debug.Log("DEVICE : " + Build.DEVICE);
	    Debug.Log("DISPLAY : " + Build.DISPLAY);
	    Debug.Log("FINGERPRINT : " + Build.FINGERPRINT);
	    Debug.Log("HARDWARE : " + Build.HARDWARE);
	    Debug.Log("HOST : " + Build.HOST);
	    Debug.Log("ID : " + Build.ID);
	    Debug.Log("MANUFACTURER : " + Build.MANUFACTURER);
	    Debug.Log("MODEL : " + Build.MODEL);
	    Debug.Log("PRODUCT : " + Build.PRODUCT);
	    Debug.Log("RADIO : " + Build.RADIO);
	    Debug.Log("TAGS : " + Build.TAGS);
	    Debug.Log("TIME : " + Build.TIME);
	    Debug.Log("TYPE : " + Build.TYPE);
	    Debug.Log("USER : " + Build.USER);
	    Debug.Log("");
	    Debug.Log("VERSION.CODENAME : " + Build.VERSION.CODENAME);
	    Debug.Log("VERSION.INCREMENTAL : " + Build.VERSION.INCREMENTAL);
	    Debug.Log("VERSION.RELEASE : " + Build.VERSION.RELEASE);
	    Debug.Log("VERSION.SDK : " + Build.VERSION.SDK);
	    Debug.Log("VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
	    Debug.Log("");
	    Debug.Log("VERSION_CODES.BASE : " + Build.VERSION_CODES.BASE);
	    Debug.Log("VERSION_CODES.BASE_1_1 : " + Build.VERSION_CODES.BASE_1_1);
	    Debug.Log("VERSION_CODES.CUPCAKE : " + Build.VERSION_CODES.CUPCAKE);
	    Debug.Log("VERSION_CODES.CUR_DEVELOPMENT : " + Build.VERSION_CODES.CUR_DEVELOPMENT);
	    Debug.Log("VERSION_CODES.DONUT : " + Build.VERSION_CODES.DONUT);
	    Debug.Log("VERSION_CODES.ECLAIR : " + Build.VERSION_CODES.ECLAIR);
	    Debug.Log("VERSION_CODES.ECLAIR_0_1 : " + Build.VERSION_CODES.ECLAIR_0_1);
	    Debug.Log("VERSION_CODES.ECLAIR_MR1 : " + Build.VERSION_CODES.ECLAIR_MR1);
	    Debug.Log("VERSION_CODES.FROYO : " + Build.VERSION_CODES.FROYO);
	}
	
	/**
	 * The free-text field, null until the UI-thread work posted by createEditText has run.
	 * enableEditText, enableKeyBoard, clearText, setPosition and setMultiLine use it without a
	 * null check, so they must follow createEditText.
	 */
	private EditText m_editText = null;
	/**
	 * Places a transparent EditText with the given pixel size at margin (x, y) inside a new
	 * full-screen RelativeLayout added over the content. The field starts hidden until
	 * enableEditText shows it. Each call adds a new layer and points m_editText at the new field.
	 */
	public void createEditText(final int x, final int y, final int width, final int height, final float textSize) {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_editText = new EditText(_main);
				RelativeLayout parentLayout = new RelativeLayout(_main);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.setMargins(x, y, 0, 0);
				parentLayout.addView(m_editText, params);
				_main.addContentView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				m_editText.setTextSize(textSize);
				m_editText.setVisibility(View.GONE);
				m_editText.setBackgroundColor(Color.TRANSPARENT);
				// IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening a full-screen editor in
				// landscape, so the field drawn over the game stays in view.
				m_editText.setImeOptions(EditorInfo.IME_ACTION_NONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				m_editText.setGravity(Gravity.TOP);
				m_editText.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only an Enter key-down goes to native code, and its boolean result
						// decides whether the key is consumed. Returning false lets the field
						// handle Enter as usual; every other key falls through to default
						// handling.
						if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {
							return nativeNotifyInputDone();
						}
						return false;
					}
				});
				
				m_editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Mirrors the text after each change so getText can return it without
						// touching the view from a non-UI thread.
						m_editTextString = s.toString();
					}
				});
			}
		});
	}
	
	public void enableEditText(final boolean isEnable) {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isEnable) {
					m_editText.setVisibility(View.VISIBLE);
				} else {
					m_editText.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * To show the keyboard, the field takes focus first so the keyboard attaches to it. To hide
	 * it, the field's window token is used and focus is dropped afterwards.
	 */
	public void enableKeyBoard(final boolean isEnable) {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)_main.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(isEnable) {
					m_editText.requestFocus();
					imm.showSoftInput(m_editText, InputMethodManager.SHOW_FORCED);
				} else {
					imm.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
					m_editText.clearFocus();
				}
			}
		});
	}
	
	private String m_editTextString;
	/**
	 * Returns null until createEditText's posted work has created the field. It also returns null
	 * until the first text change, because m_editTextString starts unset.
	 */
	public String getText() {
		if(m_editText == null) {
			return null;
		}
		return m_editTextString;
	}
	
	public void clearText() {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The watcher then sets m_editTextString to the empty string.
				m_editText.setText("");
			}
		});
	}
	
	/**
	 * The Java literal "\\\\n" is the regex \\n, which matches a real backslash followed by n.
	 * Each such two-character pair becomes a line break, so the text Hi\nThere, written with a
	 * literal backslash, comes out as two lines.
	 */
	public static String normalizeString(String str) {
		return str.replaceAll("\\\\n", "\n");
	}
	
	/**
	 * Does nothing while m_editText is still null. Otherwise the text passes through
	 * normalizeString before it reaches the field.
	 */
	public void setText(final String str) {
		if(m_editText != null) {
			_main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_editText.setText(normalizeString(str));
				}
			});
		}
	}
	
	/**
	 * Replaces the field's layout params outright, so both size and margins come only from these
	 * pixel arguments.
	 */
	public void setPosition(final int x, final int y, final int width, final int height) {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				params.setMargins(x, y, 0, 0);
				m_editText.setLayoutParams(params);
			}
		});
	}

	public void setMultiLine(final boolean isEnable) {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passing true turns single-line mode off, which allows several lines.
				m_editText.setSingleLine(!isEnable);
			}
		});
	}
	
	/**
	 * Holds the stored highest alarm id; addLocalAlarm reloads it from preferences on every call,
	 * and no other method reads it.
	 */
	private int m_alarmCount = 0;
	public void addLocalAlarm(int timeStamp, int id, String message, String soundFile) {
		// timeStamp is in seconds since the epoch. It is widened to long before being multiplied
		// by 1000 so the product cannot overflow int: 1,000,000,000 s becomes 1,000,000,000,000
		// ms.
		long time = (long)timeStamp * 1000;
		
		Intent intent = new Intent(_main, LocalPushAlarm.class);
		intent.putExtra("message", message);
		intent.putExtra("soundFile", soundFile);
		// id is the request code that keeps alarms apart. Extras are not part of PendingIntent
		// matching, so message and soundFile do not make two alarms distinct; FLAG_UPDATE_CURRENT
		// puts the new ones into an alarm rescheduled with the same id.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(_main, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP fires at that wall-clock time and wakes the device. Setting a PendingIntent
		// that matches an earlier one replaces that alarm, so reusing an id moves the alarm to the
		// new time.
		m_alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
		
		SharedPreferences pref = _main.getSharedPreferences("SaveState", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// The stored count is the highest id scheduled so far, read back from preferences, so
		// clearLocalAlarm, which cancels request codes 1..count, reaches every alarm whatever the
		// order of the ids and across restarts. Ids 1, 2, 3 give a count of 3; a first call with
		// id 5 gives a count of 5.
		m_alarmCount = pref.getInt("localAlarmCount", 0);
		if(m_alarmCount < id) {
			m_alarmCount = id;
			edit.putInt("localAlarmCount", m_alarmCount);
		}
		// Commits synchronously even when the stored count did not change.
		edit.commit();
	}
	
	/**
	 * Rebuilds a PendingIntent for each request code from 1 to the stored count, with the same
	 * target class and no extras. Extras and flags are not part of matching, so these match what
	 * addLocalAlarm created and cancel those alarms. The stored count itself is left in place.
	 */
	public void clearLocalAlarm() {
		SharedPreferences pref = _main.getSharedPreferences("SaveState", Context.MODE_PRIVATE);
		int alarmCount = pref.getInt("localAlarmCount", 0);
		for(int loop = 0; loop < alarmCount; loop++) {
			Intent intent = new Intent(_main, LocalPushAlarm.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(_main, loop+1, intent, PendingIntent.FLAG_ONE_SHOT);
			m_alarmManager.cancel(pendingIntent);
			// Runs once per loop pass with the same argument; with a stored count of 0 neither
			// alarms nor notifications are cleared.
			NotiManager.cancelNoti(_main);
		}
	}
	
	/**
	 * The getFreeMemory, getMaxMemory and getTotalMemory getters report Java heap figures in bytes
	 * from Runtime. The native-heap getters below read android.os.Debug directly, unlike
	 * GetNativeHeapAllocatedSize, which goes through Main.
	 */
	public long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}
	
	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}
	
	public long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}
	
	public long getNativeHeapFreeSize() {
		return android.os.Debug.getNativeHeapFreeSize();
	}
	
	public long getNativeHeapAllocatedSize() {
		return android.os.Debug.getNativeHeapAllocatedSize();
	}
	
	public long getNativeHeapSize() {
		return android.os.Debug.getNativeHeapSize();
	}
	
	/**
	 * Wraps the native call in a Runnable and hands it to _main.addWork instead of running it
	 * here, so Main decides when and on which thread it runs.
	 */
	public void mvLogout() {
		Runnable work = new Runnable() {
			@Override
			public void run() {
				nativeMvLogout();
			}
		};
		
		_main.addWork(work);
	}
	
	/**
	 * Same pattern as mvLogout, with the message captured by the Runnable.
	 */
	public void pushAlertNotification(final String message) {
		Runnable work = new Runnable() {
			@Override
			public void run() {
				nativePushAlertNotification(message);
			}
		};
		
		_main.addWork(work);
	}
	
	/**
	 * Returns true when the KakaoLink intent can be handled. Otherwise it shows the given message
	 * as a long toast, opens an install page through ToNoticeURL and returns false, telling the
	 * caller that the link cannot be sent.
	 */
	public boolean tryAvailableKakaoAppLink(final String withoutKakaotalkMsg) {
		KakaoLink kakaoLink = KakaoLink.getLink(_main.getApplicationContext());
		if(!kakaoLink.isAvailableIntent()) {
			Runnable uiWork = new Runnable() {				
				@Override
				public void run() {
					Toast toast = Toast.makeText(_main, withoutKakaotalkMsg, Toast.LENGTH_LONG);
					toast.show();
				}
			};
			
			_main.runOnUiThread(uiWork);
			
			String kakaotalkInstallUrl;
			if (_main._storeType == Main.STORE_TSTORE) {
				kakaotalkInstallUrl = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000207200";
			} else {
				kakaotalkInstallUrl = "market://details?id=com.kakao.talk";
			}
			
			ToNoticeURL(kakaotalkInstallUrl);
			
			return false;
		}
		 
		return true;
	}
	
	/**
	 * Builds two metadata maps, one for Android and one for iOS, each with os, device type,
	 * install URL and the same execute URL. It passes them to openKakaoAppLink with the normalized
	 * message, package name, version name and app name. If the package's own info cannot be found,
	 * the stack trace is printed and nothing is sent.
	 */
	public void sendKakaoAppLink(final String message) {
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
		String installurl;
		
		// The Android install URL depends on the store type in the same way as in
		// tryAvailableKakaoAppLink.
		if (_main._storeType == Main.STORE_TSTORE) {
			installurl = "http://m.tstore.co.kr/userpoc/mp.jsp?pid=0000305885";
		} else   {
			installurl = "market://details?id=com.callalin.mv";
		}
			
		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
	    metaInfoAndroid.put("os", "android");
	    metaInfoAndroid.put("devicetype", "phone");
	    metaInfoAndroid.put("installurl", installurl);
	    metaInfoAndroid.put("executeurl", "mapleVillage://startGame");
	    
	    Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
	    metaInfoIOS.put("os", "ios");
	    metaInfoIOS.put("devicetype", "phone");
	    metaInfoIOS.put("installurl", "itms-apps://itunes.apple.com/app/maplestory-village/id573464302");
	    metaInfoIOS.put("executeurl", "mapleVillage://startGame");
	    
	    metaInfoArray.add(metaInfoAndroid);
	    metaInfoArray.add(metaInfoIOS); 
	    
	    KakaoLink kakaoLink = KakaoLink.getLink(_main.getApplicationContext());
	    try {
	    	kakaoLink.openKakaoAppLink(
	    			_main, 
	    			"http://mv.app.example", // 원본 url 
	    			normalizeString(message), 
	    			_main.getPackageName(), 
	    			_main.getPackageManager().getPackageInfo(_main.getPackageName(), 0).versionName, 
	    			_main.getString(R.string.app_name), 
	    			"UTF-8", 
	    			metaInfoArray);    	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both coupon arrays are created by initializeCouponText and used unchecked by the other
	 * coupon methods, so that method has to run first.
	 */
	private EditText[] m_couponText;
	private String[] m_couponTextString;
	/**
	 * Maximum characters per coupon field, enforced by a LengthFilter and used as the point at
	 * which focus moves on.
	 */
	private final int kCouponTextLength = 4;
	
	/**
	 * Once field i holds 4 characters, focus moves on. Fields 0 and 1 pass focus and the keyboard
	 * to the next field, while field 2 hides the keyboard and drops focus. A fourth character
	 * typed in field 0 moves input to field 1, and the fourth in field 2 closes the keyboard.
	 */
	private void addCouponTextChangedListener(final int kEditTextIndex) {
		m_couponText[kEditTextIndex].addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(m_couponText[kEditTextIndex].length() >= kCouponTextLength) {
					InputMethodManager imm = (InputMethodManager)_main.getSystemService(Context.INPUT_METHOD_SERVICE);
					if(kEditTextIndex <= 1) {
						m_couponText[kEditTextIndex+1].requestFocus();
						imm.showSoftInput(m_couponText[kEditTextIndex+1], InputMethodManager.SHOW_FORCED);
					} else {
						imm.hideSoftInputFromWindow(m_couponText[kEditTextIndex].getWindowToken(), 0);
						m_couponText[kEditTextIndex].clearFocus();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors each field's text for getCouponTextString.
				m_couponTextString[kEditTextIndex] = s.toString();
			}
		});
	}
	
	/**
	 * Lays the fields out against a 1280x720 reference, scaling widths and x positions by
	 * widthScale and heights and y positions by heightScale. The arrays are created at once on the
	 * calling thread, but the EditTexts exist only after the posted UI work runs.
	 */
	public void initializeCouponText(int screenWidth, int screenHeight) {
		final float widthScale = screenWidth / 1280.0F;
		final float heightScale = screenHeight / 720.0F;
		m_couponText = new EditText[3];
		m_couponTextString = new String[] { "", "", "" };
		
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout parentLayout = new RelativeLayout(_main);
				for(int i = 0; i < 3; i++) {
					m_couponText[i] = new EditText(_main);
					m_couponText[i].setTextSize(16);
					m_couponText[i].setSingleLine();
					m_couponText[i].setVisibility(View.GONE);
					m_couponText[i].setBackgroundColor(Color.TRANSPARENT);
					m_couponText[i].setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
					// The visible-password variation turns off suggestions and autocorrect while
					// still showing the characters typed.
					m_couponText[i].setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					m_couponText[i].setFilters(new InputFilter[] { new InputFilter.LengthFilter(kCouponTextLength) });
					
					int width = Math.round(180.0F * widthScale);
					int height = Math.round(210.0F * heightScale);
					// Field i starts at 355 + 202*i on the reference width. At screen width 1920
					// the widthScale is 1.5, so field 1 sits at round(557 * 1.5) = 836 and each
					// field is round(180 * 1.5) = 270 wide.
					int x = Math.round((i * (133 + 69) + 286 + 69) * widthScale);
					int y = Math.round(200 * heightScale);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
					params.setMargins(x, y, 0, 0);
					parentLayout.addView(m_couponText[i], params);
					addCouponTextChangedListener(i);
				}
				
				_main.addContentView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
	}
	
	public void enableCouponText(final boolean isEnable) {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for(int i = 0; i < 3; i++) {
					if(isEnable) {
						m_couponText[i].setVisibility(View.VISIBLE);
					} else {
						m_couponText[i].setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * Loops over all three fields. When showing, each field requests focus in turn, so field 2,
	 * the last one, keeps it; when hiding, each field's keyboard is closed and its focus cleared.
	 */
	public void enableCouponTextKeyBoard(final boolean isEnable) {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager)_main.getSystemService(Context.INPUT_METHOD_SERVICE);
				for(int i = 0; i < 3; i++) {
					if(isEnable) {
						m_couponText[i].requestFocus();
						imm.showSoftInput(m_couponText[i], InputMethodManager.SHOW_FORCED);
					} else {
						imm.hideSoftInputFromWindow(m_couponText[i].getWindowToken(), 0);
						m_couponText[i].clearFocus();
					}
				}
			}
		});
	}
	
	/**
	 * Joins the three mirrored strings in field order. Untouched fields start as empty strings and
	 * add nothing, so ABCD, EFGH and an empty third field give ABCDEFGH.
	 */
	public String getCouponTextString() {
		String couponTextString = "";
		for(int i = 0; i < 3; i++) {
			couponTextString += m_couponTextString[i];
		}
		
		return couponTextString;
	}
	
	/**
	 * Setting empty text fires the watchers, which also reset the mirrored strings to empty; a
	 * length of 0 never triggers the focus move.
	 */
	public void clearCouponText() {
		_main.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for(int i = 0; i < 3; i++) {
					m_couponText[i].setText("");
				}
			}
		});
	}
	
	/**
	 * Native implementations; nativeNotifyInputDone's result becomes the consumed flag for the
	 * Enter key in the free-text field.
	 */
	private native void nativeDefaultCallback();
	private native boolean nativeNotifyInputDone();
	private native void nativeMvLogout();
	private native void nativePushAlertNotification(String message);
}
