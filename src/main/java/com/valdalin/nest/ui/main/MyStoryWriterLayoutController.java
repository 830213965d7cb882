/*
 * Runs a screen where the user writes a short story entry tagged with an emotion and sends it as
 * one request. Create builds the layout, wires an embedded emotion selector to this controller and
 * binds the controls in SetResource. A send click stores the ID returned by
 * JRequestProcedure.TodayWrite, disables the button and starts loading. Update drops any event
 * whose request ID differs from the stored one; on ET_OnTodayWrite it shows a confirmation on the
 * UI thread whose button pops this screen. Selector visibility is tracked in _isEmoSelShow and
 * flipped by the emotion button, background taps and touches in the text field.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.mystory.EmotionSelectorLayoutController;

public class MyStoryWriterLayoutController extends MainLayoutController {
	/**
	 * Zero means nothing has been sent yet; the send click only acts while it is zero, and Update
	 * compares incoming events against it.
	 */
	private long _requestID = 0; //요청 아이디
	/**
	 * Starts at 1 in both constructors; it picks the emotion button image and is sent with the
	 * text.
	 */
	private int _emotionID;
	private boolean _isEmoSelShow;  //감정선택기 상태 toggle
	private String _userID;

	private OverwrappedImageButton _sendButton;
	private OverwrappedImageButton _emotionButton;
	private EditText _editText;
	private TextView _limitTextView;
	private EmotionSelectorLayoutController _emoSelLayoutController;

	/**
	 * Used by AdjustString: once the text has this many line breaks after collapsing, every break
	 * becomes a space.
	 */
	private static final int MAX_RETURNCOUNT = 5;

	public MyStoryWriterLayoutController(Activity activity, LayoutStackController layoutController, int navLayoutID, int navTitleLayoutID, String userID) {
		super(activity, layoutController, JCustomFunction.JGetString("ui_mystory_header_mine"), navLayoutID, navTitleLayoutID);
		_userID = userID;
		_emoSelLayoutController = new EmotionSelectorLayoutController(activity);
		_emotionID = 1;
	}

	//init for 내글쓰기
	public MyStoryWriterLayoutController(Activity activity, LayoutStackController layoutController, String userID) {
		// Same as the other constructor but fixed to the home navigation layout and title
		// resources.
		super(activity, layoutController, JCustomFunction.JGetString("ui_mystory_header_mine"), 
				JCustomFunction.GetResourceID("nest_main_layout_homenav", "id"), 
				JCustomFunction.GetResourceID("nest_main_home_tv_navtitle", "id"));
		_userID = userID;
		_emoSelLayoutController = new EmotionSelectorLayoutController(activity);
		_emotionID = 1;
	}

	@Override
	public void Clear() {
		_emoSelLayoutController.Clear();
	}

	@Override
	public void Create() {
		super.Create();

		//layout resource 묶음
		int resID = JCustomFunction.GetResourceID("nest_main_mystorywriter", "layout");
		SetLayoutInfo(resID);

		//이벤트 초기화
		_isEmoSelShow = false;

		//감정선택기 설정
		_emoSelLayoutController._mainLayoutController = this;
		// The selector gets its parent controller, type and layout before its own Create; it then
		// starts hidden, matching _isEmoSelShow being false.
		_emoSelLayoutController._parentType = EmotionSelectorLayoutController.ParentType.MyStoryWriteView;
		_emoSelLayoutController._parentLayout = _layout;
		_emoSelLayoutController.Create();
		_emoSelLayoutController.Show(false);

		//UI 컨트롤 binding
		SetResource();

		//백버튼 설정
		AddBackButton();

		//로딩 표시 설정
		AddLoadingIndicator();
	}

	@Override
	public void Destroy() {
		_emoSelLayoutController.Destroy();
		super.Destroy();
	}

	@Override
	public void InitData() {	
		_emoSelLayoutController.InitData();
	}

	@Override
	protected void OnShow(boolean show) {
		super.OnShow(show);   
		// The keyboard is hidden on every visibility change, showing or hiding.
		HideSoftKeyboard();
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.MyStoryWriter;
	}

	@Override
	public void Update(JTypes.EventType event, String[] paramContainer, long requestID) {
		// Events for other requests stop here, so they are not forwarded to the selector either.
		if(_requestID != requestID)
			return;

		switch(event) {
		case ET_OnTodayWrite: 	//오늘의 글 작성
			// Dialog and loading changes go through runOnUiThread because Android views may only
			// be touched on the UI thread.
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					EndLoading();
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME,
							JCustomFunction.JGetString("ui_mystory_write_send_ok_msg"),
							JCustomFunction.JGetString("ui_mystory_write_send_ok_btn"),
							null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only after the user confirms is the screen popped and the
									// keyboard hidden.
									_layoutStackController.PopLayoutController();
									HideSoftKeyboard();
								}
							});
				}
			});
			break;
		default:
			break;
		}

		//감정선택기 이벤트 전달
		if(_emoSelLayoutController.IsVisible()) {
			_emoSelLayoutController.Update(event, paramContainer, requestID);
		}
	}

	///////////////////////
	// 내부
	///////////////////////

	private void SetResource() { 
		//배경 터치 시 감정선택기 숨김
		_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_isEmoSelShow = false;
				_emoSelLayoutController.SetShow(_isEmoSelShow);
			}
		});
		// Background taps only close the selector, so their click sound is turned off.
		_layout.setSoundEffectsEnabled(false);
		
		//ui content bind
		int btSendID = JCustomFunction.GetResourceID("nest_main_mystorywriter_bt_send", "id");
		_sendButton = (OverwrappedImageButton) _layout.findViewById(btSendID);
		int btEmotionID = JCustomFunction.GetResourceID("nest_main_mystorywriter_bt_emotion", "id");
		_emotionButton = (OverwrappedImageButton) _layout.findViewById(btEmotionID);
		int etEditID = JCustomFunction.GetResourceID("nest_main_mystorywriter_et_edit", "id");
		_editText = (EditText) _layout.findViewById(etEditID);
		int tvLimitID = JCustomFunction.GetResourceID("nest_main_mystorywriter_tv_limit", "id");
		_limitTextView = (TextView) _layout.findViewById(tvLimitID);
		
		//버튼에 내용물 적용
		_sendButton.SetContent(null, JCustomFunction.JGetString("ui_commwriter_send"));
		_sendButton.SetTextColor(Color.WHITE);
		_sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends only when no request is stored and the text is neither empty nor made only
				// of spaces.
				if(_requestID == 0 && _editText.getText().toString().length() != 0
						&& !JCustomFunction.IsOnlySpaceString(_editText.getText().toString())) {
					//엔터키 조절
					String realMyStory = AdjustString(_editText.getText().toString());
					
					//메시지 전송
					_requestID = JRequestProcedure.TodayWrite(_userID, _emotionID, realMyStory);
					// The button stays disabled and loading stays on until the response dialog
					// appears.
					_sendButton.setEnabled(false);
					StartLoading();

				}
			}
		});

		// The image comes from _emotionID, so the button starts with emotion 1.
		Bitmap emoBitmap = JCustomFunction.GetMyStoryEmotionImage(_emotionID);
		_emotionButton.SetContent(emoBitmap, null);
		_emotionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_isEmoSelShow = !_isEmoSelShow;
				HideSoftKeyboard();
				_emoSelLayoutController.SetShow(_isEmoSelShow);
			}
		});

		//글자수제한
		InputFilter[] filterArray = new InputFilter[1];
		// The length filter caps input at MAX_MESSAGE_LETTERCOUNT, so longer pastes are cut off.
		filterArray[0] = new InputFilter.LengthFilter(JTypes.MAX_MESSAGE_LETTERCOUNT);
		_editText.setFilters(filterArray);
		_editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Checked before the edit is applied, so it uses the length from before the
				// change. A change that shortens the text, such as a deletion, is not warned of.
				if(_editText.getText().toString().length() >= JTypes.MAX_MESSAGE_LETTERCOUNT && after >= count)
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, 
							JCustomFunction.JGetString("msg_over140err"), null, JTypes.OK_STRING, null);
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Called after the edit is applied, so the length already includes it; the label
				// shows how many characters are left.
				_limitTextView.setText(Integer.toString(JTypes.MAX_MESSAGE_LETTERCOUNT - _editText.getText().toString().length()));  
			}
		});

		// The custom touch listener replaces the field's normal tap handling; see
		// TouchListenerClass.
		_editText.setOnTouchListener(new TouchListenerClass());
	}

	private void HideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	}
	
	private void ToggleSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is toggled, not forced open, so a second tap on the field hides it again.
		imm.toggleSoftInputFromWindow(_editText.getWindowToken(), 0, 0);
	}
	
	//터치 리스너 클래스
	private class TouchListenerClass implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true on ACTION_UP consumes the lift, so the field does not handle it
			// itself; other actions return false and reach the field.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				ToggleSoftKeyboard();
				HideEmotionSelector();
				return true;
			}
			return false;
		}    
	}
	
	/**
	 * Stores the new emotion for the next send and refreshes the button image; the selector's
	 * visibility is left unchanged.
	 */
	public void ModifyEmotion(int emoID) {  //감정 선택 완료
		_emotionID = emoID;
		Bitmap emoBitmap = JCustomFunction.GetMyStoryEmotionImage(_emotionID);
		_emotionButton.SetContent(emoBitmap, null);
	}
	
	private void HideEmotionSelector() {
		_isEmoSelShow = false;
		_emoSelLayoutController.SetShow(_isEmoSelShow);
	}
	
	public void ToggleEmotionSelector() {
		// The keyboard is only hidden when the selector is opening, not when it closes.
		_isEmoSelShow = !_isEmoSelShow;
		if(_isEmoSelShow)
			HideSoftKeyboard();
		_emoSelLayoutController.SetShow(_isEmoSelShow);
	}
	
	/**
	 * Runs of blank lines are first collapsed to one break, then the breaks are counted, and the
	 * loop stops at MAX_RETURNCOUNT. Example: "a\n\n\nb\nc" becomes "a\nb\nc" with two breaks,
	 * which are kept. "1\n2\n3\n4\n5\n6" has five breaks, so it becomes "1 2 3 4 5 6".
	 */
	private String AdjustString(String msg) {
		String adjustedString = msg.replaceAll("\n{2,}", "\n");
		int count = 0;
		for(int i = 0; i < adjustedString.length(); i++) {
			if(adjustedString.charAt(i) == '\n')
				if(++count >= MAX_RETURNCOUNT)
					break;
		}
		
		if(count >= MAX_RETURNCOUNT)
			adjustedString = adjustedString.replaceAll("\n"," ");
		return adjustedString;
	}
}
