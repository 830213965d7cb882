/*
 * Shows one news article in a WebView, looked up by the news ID given to the constructor. Create
 * inflates the layout, loads the article URL with JavaScript enabled, starts the loading indicator
 * and replaces the placeholder title with the article title from JData; the nested client ends the
 * indicator when a page finishes.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.NewsInfo;
import com.valdalin.nest.ui.LayoutStackController;

public class NewsLayoutController extends MainLayoutController
{
	
	private WebView _webView;
	private String _newsID;

	public NewsLayoutController(Activity activity,
			LayoutStackController layoutStackController, String newsID,
			int navLayoutID, int titleID) 
	{
		// The title stays a placeholder until SetTitle runs in Create.
		super(activity, layoutStackController, "Loading...", navLayoutID, titleID);
		_newsID = newsID;		
	}

	private void UpdateData()
	{
		
	}

	@Override
	public void Clear() 
	{
		;
	}

	@Override
	public void Create() 
	{
		super.Create();
		
		int layoutID = JCustomFunction.GetResourceID("nest_main_news","layout");
		SetLayoutInfo(layoutID);
		
		AddBackButton();
		AddLoadingIndicator();
		
		SetWebViewInfo();
				
		SetTitle();
	}

	@Override
	public void Destroy() 
	{
		super.Destroy();
		RemoveBackButton();
	}

	@Override
	public void InitData() 
	{
		;
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer,
			long requestID) 
	{
		// Events that arrive before _isLoaded is set are dropped.
		if( _isLoaded == false )
		{
			return;
		}
		
		if( eventType == JTypes.EventType.ET_OnReceivedSNSNews )
		{
			_activity.runOnUiThread( new Runnable() 
			{
				public void run()
				{
					UpdateData();
				}
			});
		}
	
	}


	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.News;
	}
	
	void SetWebViewInfo()
	{
		int webViewID = JCustomFunction.GetResourceID("nest_main_news_wv","id");
		_webView = (WebView)_layout.findViewById(webViewID);
		
		
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.loadUrl(JCustomFunction.GetNewsUrl(_newsID));
		// Handles link navigation and page-finished callbacks for this view.
		_webView.setWebViewClient(new NewsWebViewClient());
		StartLoading();
		
	}
	
	void SetTitle()
	{
		NewsInfo newsInfo = JData.GetNewsInfo(_newsID);
		this.SetNavigationTitle(newsInfo.title);
	}
	
	private class NewsWebViewClient extends WebViewClient
	{
		
		@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			view.loadUrl(url);
	            	return(true);
        	}
        
			@Override
        	public void onPageFinished(WebView view, String url) 
        	{ 
			// Called after each finished page, including pages reached through links, so the
			// indicator started in SetWebViewInfo is cleared.
			EndLoading();	
        	}
	}

	

}
