/*
 * Shows the detail page of one game. Name, seller and icon come from the GameInfo passed in and
 * are filled during Create. Release date, screenshot and the description page come from a server
 * reply. Create shows the spinner; InitData, run when the push animation ends, sends the request
 * and stores its ID. Update matches the reply by event type and that ID, reads the refreshed
 * GameInfo from JData and fills the rest. The spinner is hidden both when the reply arrives and
 * when the description page finishes loading.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.ui.LayoutStackController;

public class MoreGameInfoLayoutController extends MainLayoutController {
	private WebView _webView;
	private GameInfo _gameInfo;
	private GameInfo _updatedGameInfo;

	/**
	 * Zero means no request is pending. Update compares it so that replies to requests from other
	 * screens are ignored.
	 */
	private long _requestID = 0;

	public MoreGameInfoLayoutController(Activity aActivity,
			LayoutStackController aController, GameInfo gameInfo,
			int parentlayoutID, int titleID) {
		// The game name becomes the navigation title, so gameInfo must not be null.
		super(aActivity, aController, gameInfo.name, parentlayoutID, titleID);

		_gameInfo = gameInfo;
		_activity = aActivity;
	}

	@Override
	public void Clear() {

	}

	@Override
	public void Create() {
		super.Create();
        
		int lResourceID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo", "layout");
		// The layout must be inflated first: the indicator and button take their context from
		// _layout, and SetData looks up its views in it.
		SetLayoutInfo(lResourceID);
		AddLoadingIndicator();
		AddBackButton();
        
        // Shown at once; hidden by Update or by the web client's onPageFinished.
        StartLoading();
		SetData();
		SetText();
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}

	@Override
	public void InitData() {
		// Called by the base class when the push animation ends.
		_requestID = JRequestProcedure.GetGameInfoView(_gameInfo.code);
	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer,
			long requestID) {
		if (eventType == JTypes.EventType.ET_OnReceiveGameInfoView
				&& _requestID == requestID) {
			// Reads the refreshed record from JData by game code rather than from paramContainer.
			_updatedGameInfo = JData.GetGameInfo(_gameInfo.code);
			UpdateData();

			// Cleared so that a second reply carrying the same ID is ignored.
			_requestID = 0;
			EndLoading();
		}
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.MoreGameInfo;
	}

	public void UpdateData() {
		int releasedID = JCustomFunction
				.GetResourceID("nest_main_moregameinfo_released", "id");
		TextView releasedTextView = (TextView) _layout.findViewById(releasedID);
		releasedTextView.setText(String.format(
				JCustomFunction.JGetString("ui_moregameinfo_released"),
				_updatedGameInfo.release));

		int screenshotID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_screenshot_image", "id");
		ImageView screenShot = (ImageView) _layout.findViewById(screenshotID);
		Bitmap ssBitmap = JCustomFunction.GetImage(_updatedGameInfo.screen);
		if (ssBitmap != null) {
			Bitmap ssRoundedBitmap = JCustomFunction.GetRoundedCornerBitmap(
					ssBitmap, 10);
			// A rounded copy is displayed. The source is recycled unless it is the object
			// GetDefaultAvatarImage returns, which is left untouched because that same object is
			// handed to other callers.
			if (ssBitmap != JCustomFunction.GetDefaultAvatarImage()) {
				ssBitmap.recycle();
			}
			screenShot.setImageBitmap(ssRoundedBitmap);
		} else {
			screenShot.setImageBitmap(null);
		}

		// The info field is expected to hold a host and path without a scheme.
		_webView.loadUrl("http://" + _updatedGameInfo.info);
	}

	void SetData() {
		int iconID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_icon", "id");
		ImageView icon = (ImageView) _layout.findViewById(iconID);
		icon.setImageBitmap(JCustomFunction.GetGameIconImage(_gameInfo.code));

		int nameID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_name", "id");
		TextView nameTextView = (TextView) _layout.findViewById(nameID);
		int sellerID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_seller", "id");
		TextView sellerTextView = (TextView) _layout.findViewById(sellerID);

		nameTextView.setText(_gameInfo.name);
		sellerTextView.setText(String.format(
				JCustomFunction.JGetString("ui_moregameinfo_seller"),
				_gameInfo.company));

		int webViewID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_wv_description", "id");
		_webView = (WebView) _layout.findViewById(webViewID);

		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Keeps link taps inside this WebView and hides the spinner when a page finishes.
		_webView.setWebViewClient(new DescriptionWebViewClient());
	}

	void SetText() {
		int summaryID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_summary", "id");
		TextView summary = (TextView) _layout.findViewById(summaryID);

		int screenshotID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_screenshot", "id");
		TextView screenshot = (TextView) _layout.findViewById(screenshotID);

		int descriptionID = JCustomFunction.GetResourceID(
				"nest_main_moregameinfo_description", "id");
		TextView description = (TextView) _layout.findViewById(descriptionID);

		summary.setText(JCustomFunction
				.JGetString("ui_moregameinfo_summarysection"));
		screenshot.setText(JCustomFunction
				.JGetString("ui_moregameinfo_screenshotsection"));
		description.setText(JCustomFunction
				.JGetString("ui_moregameinfo_descriptionsection"));
	}

	private class DescriptionWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			EndLoading();
		}
	}

}
