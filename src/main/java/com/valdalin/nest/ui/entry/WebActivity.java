/*
 * Shows either the privacy policy or the terms page in a WebView, chosen by the "type" intent
 * extra. Every link tapped on that page also opens inside the same WebView.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.core.JCustomFunction;

public class WebActivity extends Activity {
	public final static int PRIVACY_TYPE = 0;
	public final static int TERMS_TYPE = 1;
	
	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_web", "layout");
		setContentView(rid);
	
		Intent intent = getIntent();
		// A missing extra shows the privacy page. Any value other than PRIVACY_TYPE, not only
		// TERMS_TYPE, shows the terms page.
		int type = intent.getIntExtra("type", PRIVACY_TYPE);
		
		rid = JCustomFunction.GetResourceID("nest_web_wv", "id");
		_webView = (WebView)findViewById(rid);
		WebSettings settings = _webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		if (type == PRIVACY_TYPE)
			_webView.loadUrl(JCustomFunction.JGetPolicyUrl("/terms/privacypolicy.html"));
		else
			_webView.loadUrl(JCustomFunction.JGetPolicyUrl("/terms/terms.html"));
		// The client is attached after loadUrl has been called, so the first load starts before it
		// is installed.
		_webView.setWebViewClient(new TermsWebViewClient());
	}
	
	private class TermsWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL keeps every navigation inside this WebView and
			// never hands it to a browser.
			view.loadUrl(url);
			
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}
}
