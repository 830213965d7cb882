/*
 * Hosts a WebView that loads one of four account pages, chosen by the "type" intent extra. The
 * page reports its results by calling the AndroidBridge object, exposed to scripts as NestNXJ.
 * Each bridge call forwards an event to JNestManager and closes the activity. While alive, the
 * activity is registered as a UT_Entry observer with EventSubject, and the registration is removed
 * in onDestroy. A logout visit chains into the login page once the logout page finishes loading.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.AndroidUIController;
import com.valdalin.nest.ui.EventObserver;
import com.valdalin.nest.ui.EventSubject;

public class NXJWebActivity extends Activity implements EventObserver {
	public final static int LOGIN_PAGE = 0;
	public final static int CHGPWD_PAGE = 1;
	public final static int LOGOUT_PAGE = 2;
	public final static int TRANSFER_PAGE = 3;
	
	/**
	 * Selects the URL in LoadURL. onPageFinished rewrites it from LOGOUT_PAGE to LOGIN_PAGE.
	 */
	private int _type;
	private WebView _webView;
	private AndroidBridge _androidBridge;
	
	/**
	 * These URLs are built once, at class load, from JCustomFunction.JGetNXJUrl.
	 */
	public final static String LOGIN_URL = JCustomFunction.JGetNXJUrl() + "/login.aspx";
	public final static String CHGPWD_URL = "http://sp.portal.example/support/modifypass.aspx?game=fuwarin";
	public final static String LOGOUT_URL = JCustomFunction.JGetNXJUrl() + "/logout.aspx";
	public final static String TRANSFER_URL = "http://sp.portal.example/fuwarin/transfer_login.aspx";
	private final static String PORTAL_URL = "http://sp.portal.example/";
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_web", "layout");
		setContentView(rid);
	
		Intent intent = getIntent();
		// A missing extra gives 0, which is LOGIN_PAGE. A value outside 0 to 3 matches no branch
		// in LoadURL, so nothing is loaded.
		_type = intent.getIntExtra("type", 0);
		
		// WebViewSetting assigns _webView, so it must run before LoadURL.
		WebViewSetting();
		LoadURL();
		
		EventSubject.SharedInstance().registerObserver(AndroidUIController.UIType.UT_Entry, this);
	}
	
	public void onDestroy() {
		super.onDestroy();
		EventSubject.SharedInstance().removeObserver(AndroidUIController.UIType.UT_Entry, this);
	}
	
	@Override
	public void Update(JTypes.EventType eventType,  String[] paramContainer, long requestID) {
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Reports ET_OnEndLoadingProcess but does not consume the key, so the default back
        // handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	JNestManager.OnEvent(JTypes.EventType.ET_OnEndLoadingProcess.ordinal());
        }

        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * JavaScript calls into this object do not arrive on the main thread. Each method therefore
	 * posts its work with runOnUiThread before touching JNestManager or finishing.
	 */
	private class AndroidBridge {
		public void OnJoin(final String id, final String gamekey, final String certkey) {
			runOnUiThread(new Runnable() {
				public void run() {
					// The three values are joined with single spaces plus a trailing space. For
					// example, "u1", "g2", "c3" become "u1 g2 c3 ".
					String p = id + " " + gamekey + " " + certkey + " ";
					JNestManager.OnEventS(JTypes.EventType.ET_OnJoin.ordinal(), p, 0);
					
					finish();
				}
			});
		}
		
		public void OnLogin(final String id, final String gamekey, final String certkey) {
			runOnUiThread(new Runnable() {
				public void run() {
					String p = id + " " + gamekey + " " + certkey + " ";
					JNestManager.OnEventS(JTypes.EventType.ET_OnLogin.ordinal(), p, 0);
					
					finish();
				}
			});
		}	
		
		public void OnTransfer() {
			runOnUiThread(new Runnable() {
				public void run() {
					// finish only schedules the teardown, so the transfer event is still sent
					// after it.
					finish();
					
					JNestManager.OnEvent(JTypes.EventType.ET_OnTransferNXJ.ordinal());
				}
			});
		}	
	}
	
	public void LoadURL() {
		if (_type == LOGIN_PAGE) {
			_webView.loadUrl(LOGIN_URL);
		} else if (_type == CHGPWD_PAGE) {
			_webView.loadUrl(CHGPWD_URL);
		} else if (_type == LOGOUT_PAGE) {
			_webView.loadUrl(LOGOUT_URL);
		} else if (_type == TRANSFER_PAGE) {
			// The transfer page receives the current user ID, game key and auth key from JData as
			// query parameters.
			String param = "?nid=" + JData.GetUserID() + "&gid=" + JData.GetGameKey() + "&aid=" + JData.GetAuthKey();
			_webView.loadUrl(TRANSFER_URL + param);
		}
	}
	
	private void WebViewSetting() {
		
		int rid = 0;
		
		rid = JCustomFunction.GetResourceID("nest_web_wv", "id");
		_webView = (WebView)findViewById(rid);
		// Passing true also removes disk-cached files, so every visit fetches the pages fresh.
		_webView.clearCache(true);
		_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings settings = _webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		_androidBridge = new AndroidBridge();
		_webView.addJavascriptInterface(_androidBridge, "NestNXJ");
		
		_webView.setWebViewClient(new NXJWebViewClient());
		// Both overrides only defer to the default behaviour, so script alerts and confirms act as
		// they would without this client.
		_webView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
		});
	}
	
	private class NXJWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the Nest and portal pages open here, with the NestNXJ bridge; any other link opens
			// in the browser.
			if (url.startsWith(JCustomFunction.BASE_URL + "/") || url.startsWith(PORTAL_URL)) {
				view.loadUrl(url);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			// Returning true in both branches means the WebView never loads the URL itself.
			// Allowed pages are reloaded explicitly with view.loadUrl, and every other URL is
			// handed to an ACTION_VIEW intent.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// After the logout page loads, the login page is opened. Because _type becomes
			// LOGIN_PAGE here, later page finishes do not repeat the chain.
			if (_type == LOGOUT_PAGE) {
				_type = LOGIN_PAGE;
				LoadURL();
			}
		}
	}
}
