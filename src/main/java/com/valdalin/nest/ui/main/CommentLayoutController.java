/*
 * Shows an article's comment thread in a WebView and lets the user post a new comment under it.
 * InitData loads the thread page for the user, category and article and starts the loading
 * indicator, which onPageFinished ends. Sending stores the WriteComment request id in _requestID.
 * When Update sees the matching success event, it clears the input and reloads the page; a
 * matching failure only stops loading. Page JavaScript can call back through the NestBoard bridge
 * to push a friend-info screen or a nested comment screen onto the same layout stack.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.LayoutStackController;

import java.util.Timer;
import java.util.TimerTask;

public class CommentLayoutController extends MainLayoutController {
	public static int INVALID_ARRAY_INDEX = -1;
	
	private WebView _commentWebView;
	private Button _sendButton;
	private EditText _inputText;
	/**
	 * Id of the pending comment request; 0 means none, and the send button ignores clicks while it
	 * is non-zero.
	 */
	public long _requestID = 0;
	private String _categoryIndex;
	private String _articleID;
	
	public CommentLayoutController(Activity activity,
			LayoutStackController layoutStackController, String categoryIndex, String articleID) {
		// The navigation view IDs are fixed to the home navigation views rather than passed in by
		// the caller.
		super(activity, layoutStackController, JCustomFunction.JGetString("ui_replyviewtitle"), 
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"),
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));		
		_categoryIndex = categoryIndex;
		_articleID = articleID;
	}

	@Override
	public void Clear() {
	}	

	@Override
	public void Create() {
		super.Create();
		int rid;
		rid = JCustomFunction.GetResourceID("nest_main_comment", "layout");
		SetLayoutInfo(rid);				
		AddBackButton();
		AddLoadingIndicator();		
		// SetResources runs after SetLayoutInfo because every view is looked up through _layout.
		SetResources();		
	}

	@Override
	public void Destroy() {
		super.Destroy();		
	}

	@Override
	public void InitData() {
		// Starts the first page load; the loading indicator started there is ended by
		// MyWebViewClient.onPageFinished.
		RequestComment();
	}

	@Override
	protected void OnShow(boolean isShow) {
		super.OnShow(isShow);
		HideSoftKeyboard();
	}	
	
	@Override
	public void Update(EventType eventType, String[] paramContainer, long requestID) {
		if(!_isLoaded) return;
		
		// On success, the reload shows the thread including the new comment. Focus then moves to
		// the web view, away from the input field.
		if(eventType == EventType.ET_OnBDCommentWrite && _requestID == requestID) {
			_requestID = 0;
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClearInputView();
					RequestComment();
					HideSoftKeyboard();
					_commentWebView.requestFocus();
				}
			});
		} else if((eventType == EventType.ET_OnBDWriteError || eventType == EventType.ET_OnWrongResponseCode) && _requestID == requestID) {
			// 실패: 입력한 글은 그대로 두고 로딩만 끝낸다
			_requestID = 0;
			// Resetting the id lets the user press send again with the same text, which is left in
			// the input.
			EndLoading();
		}
	}	
	
	public LayoutType GetLayoutType() {
		return LayoutType.BoardsNMsg;
	}	
	
	public void OffAllEditButton() {
	}
	
	private void ClearInputView(){
		_inputText.setText("");
	}
	
	private void RequestComment() {		
		// The URL is built from the current user and this screen's category and article.
		// StartLoading here pairs with EndLoading in onPageFinished.
		_commentWebView.loadUrl(JCustomFunction.JGetWebDetailBoardUrl(JData.GetUserID(), _categoryIndex, _articleID));
		this.StartLoading();
	}

	private void GoToWebViewEnd(){
		// Runs once after 500 ms; cancelling the Timer inside its own task stops the timer's
		// thread after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {				
				timer.cancel();
				_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// pageDown(true) jumps to the bottom of the page, so the end of the thread
						// sits next to the input.
						_commentWebView.pageDown(true);
					}
				});
			}
		}, 500);
	}

	private void SetResources(){
		int rid;
		rid = JCustomFunction.GetResourceID("nest_main_comment_wv_webview", "id");
		_commentWebView = (WebView)_layout.findViewById(rid);
		// 스크롤바 시작
		_commentWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = _commentWebView.getSettings();
		// 자바스크립트 지원
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Page scripts reach AndroidBridge's methods through the JavaScript object named
		// NestBoard.
		_commentWebView.addJavascriptInterface(new AndroidBridge(), "NestBoard");
		_commentWebView.setWebViewClient(new MyWebViewClient());
		_commentWebView.setWebChromeClient(new WebChromeClient() {
			// WebView에 Javascript alert창 띄우기
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {					
				return super.onJsAlert(view, url, message, result);
			}
				
			// javascript confirm창 띄우기
			@Override 
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);						
			}
		});
			
		rid = JCustomFunction.GetResourceID("nest_main_comment_bt_input", "id");
		_sendButton = (Button)_layout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_main_comment_et_input", "id");
		_inputText = (EditText)_layout.findViewById(rid);
		
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(JTypes.MAX_MESSAGE_LETTERCOUNT);
		// The same letter cap as the writer screen, enforced by the length filter.
		_inputText.setFilters(filterArray);
		
		_inputText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(_inputText.getText().toString().length() >= JTypes.MAX_MESSAGE_LETTERCOUNT) {
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_over140err"), null, 
							JTypes.OK_STRING, null);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Both a tap and gaining focus scroll the thread to its end after the delay.
		_inputText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {								
				GoToWebViewEnd();
			}
		});
		
		_inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					GoToWebViewEnd();	
				}
			}
		});
		
		_inputText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {									
				boolean processed = false;
				// Either Done on the soft keyboard or an Enter key hides the keyboard and moves
				// focus away. Returning true consumes the action, so the Enter key inserts
				// nothing.
				if(actionId == EditorInfo.IME_ACTION_DONE ||
					(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					HideSoftKeyboard();					
					_commentWebView.requestFocus();
					processed = true;
				}								
				return processed;
			}		
		});
		
		_sendButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Ignores clicks while a request is pending or the text is empty or only spaces;
				// the text is sent unchanged, without AdjustString-style rewriting.
				if(_requestID != 0 || _inputText.getText().toString().length() == 0 || JCustomFunction.
						IsOnlySpaceString(_inputText.getText().toString())) return; 
					
				// 입력창은 글이 올라간 뒤에 비운다
				_requestID = JRequestProcedure.WriteComment(_articleID,
						_categoryIndex, _inputText.getText().toString());					
				StartLoading();
			}
		});
		
		SetText();
	}
	
	private void HideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_inputText.getWindowToken(),0);		
	}
	
	private void SetText() {
		_sendButton.setText(JCustomFunction.JGetString("ui_comment_sendtitle"));
		_inputText.setHint(JCustomFunction.JGetString("ui_comment_sendguide"));
	}
	
	private class AndroidBridge {
		/**
		 * Called from page JavaScript, so the work is posted to the UI thread. The new screen
		 * shares this screen's parent layout and navigation views, and it is created before it is
		 * pushed.
		 */
		public void UserAvatar(final String userID) {
			_activity.runOnUiThread(new Runnable() {											
				public void run() {	
					FriendInfoLayoutController friendInfolayoutController = new FriendInfoLayoutController(_activity, 
							_layoutStackController, userID, 
							_navLayoutID, _navTitleID);
					friendInfolayoutController._parentLayout = _parentLayout;
					friendInfolayoutController.Create();
					_layoutStackController.PushLayoutController(friendInfolayoutController);	
				}
			});
		}
		
		// 글의 자식글 보기
		public void CommentView(final String categoryIndex, final String articleID) {
			// Opens the child thread as another CommentLayoutController on the same stack, using
			// the category and article passed by the page.
			_activity.runOnUiThread(new Runnable() {											
				public void run() {
					CommentLayoutController commentLayoutController = new CommentLayoutController(_activity, 
							_layoutStackController, categoryIndex, articleID);
					commentLayoutController._parentLayout = _parentLayout;
					commentLayoutController.Create();
					_layoutStackController.PushLayoutController(commentLayoutController);
				}

			});
		}
	}

	/**
	 * Keeps navigation to the server's pages inside this view and sends every other URL to an
	 * external ACTION_VIEW intent.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 서버의 페이지만 이 뷰에서 열고, 다른 곳은 브라우저로 넘긴다
			if(url.startsWith(JCustomFunction.BASE_URL + "/"))
				view.loadUrl(url);
			else
				_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// Always returns true, so the WebView never loads a URL on its own. For example,
			// BASE_URL + "/x" is loaded here explicitly, while BASE_URL without a trailing slash
			// goes to the intent.
			return true;				
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, including ones reached by following links, and each
			// time it ends the indicator started by RequestComment.
			EndLoading();
		}
	}
}
