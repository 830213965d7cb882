/*
 * Shows a web page in a WebView as one layout on the layout stack, with a back button and a
 * loading indicator. Create inflates the layout, then SetWebViewInfo loads _url and starts
 * loading. The nested client keeps link navigation inside the same WebView and ends loading when a
 * page finishes.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;

public class WebLayoutController extends MainLayoutController
{
	private WebView _webView;
	private String _url;

	public WebLayoutController(Activity activity,
			LayoutStackController layoutStackController, String title, int navLayoutID, int titleID, String url) 
	{
		super(activity, layoutStackController, title, navLayoutID, titleID);
		this._url = url;
	}
	
	private void UpdateData()
	{
		
	}

	@Override
	public void Clear() 
	{
		
	}

	@Override
	public void Create() 
	{
		super.Create();

		int rid = JCustomFunction.GetResourceID("nest_main_web", "layout");
		this.SetLayoutInfo(rid);		
		this.AddBackButton();
		this.AddLoadingIndicator();
		
		this.SetWebViewInfo();
	}
	
	@Override
	public void Destroy()
	{
		super.Destroy();
		this.RemoveBackButton();
	}

	@Override
	public void InitData() 
	{
		
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if(this._isLoaded)
		{
			// ET_OnReceivedSNSNews is posted to the UI thread, where UpdateData currently does
			// nothing.
			if(eventType == JTypes.EventType.ET_OnReceivedSNSNews)
			{
				this._activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						UpdateData();				
					}
				});
			}
		}
	}

	@Override
	public LayoutType GetLayoutType() 
	{
		return LayoutType.Web;
	}
	
	void SetWebViewInfo()
	{
		int rid = JCustomFunction.GetResourceID("nest_main_web_wv", "id");
		this._webView = (WebView)this._layout.findViewById(rid);
		
		// On touch-down the WebView requests focus if it lacks it. Returning false leaves the
		// touch for the WebView to handle.
		this._webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(!v.hasFocus()){
						v.requestFocus();
					}
				}
				return false;
			}
		});
		
		this._webView.getSettings().setJavaScriptEnabled(true);
		this._webView.loadUrl(_url);
		this._webView.setWebViewClient(new MyWebViewClient());
		// This StartLoading is matched by EndLoading in the client's onPageFinished.
		this.StartLoading();
	}
	
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Each link is loaded into this same WebView. Returning true tells the WebView that
			// the URL has been handled here.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url){
			EndLoading();
		}
	}
}
