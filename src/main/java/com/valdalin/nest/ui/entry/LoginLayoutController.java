/*
 * Runs the ID and password login panel. Create finds the panel, fields and three buttons inside
 * _parentLayout: login validates the ID and calls JRequestProcedure.Login, the second button opens
 * _forgetLayoutController, and cancel returns to either _smartLoginLayoutController or
 * _loginStartLayoutController depending on _isStart. Update then drives the spinner and the panel
 * from login events, matching failures to the stored request id. The public peer fields and
 * _parentLayout must be assigned before Create and before the buttons are tapped, as they are
 * dereferenced without checks.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.util.regex.Pattern;

public class LoginLayoutController extends LayoutController{

	
	/**
	 * All three are decoded in the constructor, used as button backgrounds in Create and recycled
	 * in Destroy, after which the buttons cannot be redrawn.
	 */
	private Bitmap _yellowButtonBitmap;
	private Bitmap _greenButtonBitmap;
	private Bitmap _cancelButtonBitmap;

	public ViewGroup _parentLayout;
	
	public LoginLayoutController(Activity mActivity){
		super(mActivity);
		
		int tempID = JCustomFunction.GetResourceID("nest_login_btn", "drawable");
		_yellowButtonBitmap = BitmapFactory.decodeResource(mActivity.getResources(), tempID);
		
		tempID = JCustomFunction.GetResourceID("nest_forgot_password_btn", "drawable");
		_greenButtonBitmap = BitmapFactory.decodeResource(mActivity.getResources(), tempID);
		
		tempID = JCustomFunction.GetResourceID("nest_login_cancel_btn", "drawable");
		_cancelButtonBitmap = BitmapFactory.decodeResource(mActivity.getResources(), tempID);
		
	}
	
	
	
	public void finalize() throws Throwable{
		NestDebug.Log("LoginLayoutController finalize!!!");
	}
	
	private OverwrappedImageButton loginButt, joinButt, cancelButt;
	private EditText _idEditText;
	private EditText _pwdEditText;
	/**
	 * Id returned by JRequestProcedure.Login, used by Update to ignore failure events that belong
	 * to other requests.
	 */
	private long _requestID;
	
	public LoginStartLayoutController _loginStartLayoutController;
	public SmartLoginLayoutController _smartLoginLayoutController;
	public ForgetLayoutController _forgetLayoutController;
	
	
	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		int tempID = JCustomFunction.GetResourceID( "nest_entry_layout_login", "id" );
		_layout = (ViewGroup)_parentLayout.findViewById( tempID );
		// Needs _layout already found, since the spinner is added to it.
		AddLoadingIndicator();
		
		tempID = JCustomFunction.GetResourceID( "nest_entry_login_et_id", "id" );
		_idEditText = (EditText)_parentLayout.findViewById( tempID );
		
		tempID = JCustomFunction.GetResourceID( "nest_entry_login_et_pwd", "id" );
		_pwdEditText = (EditText)_parentLayout.findViewById( tempID );
		
		_idEditText.setHint( JCustomFunction.JGetString("ui_entry_hint_id") );
		_pwdEditText.setHint( JCustomFunction.JGetString("ui_entry_hint_password") );
		
		
		tempID = JCustomFunction.GetResourceID( "nest_entry_login_bt_login", "id" );
		loginButt = (OverwrappedImageButton)_parentLayout.findViewById( tempID );
		loginButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_login_button"));
		loginButt.SetBackgroundTopMargin( 5 );
		loginButt.SetTextColor(Color.WHITE);
		
		loginButt.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// ignore further taps while a login request is pending
				if(!_loginRequested){
					
					NestDebug.Log("LoginLayoutController => loginButt::onClick");
					boolean ruleCheck = false;
					
					// Checks run in order: an empty ID shows id_invalid, an ID that is not 1 to
					// 100 ASCII letters or digits shows idchar_invalid, and only then is the
					// request sent; the password goes through as typed, even when empty.
					if( _idEditText.getText().toString().length() == 0 ){
						Alert(JCustomFunction.JGetString("id_invalid"), JTypes.OK_STRING);
						
					}else{
						ruleCheck = checkFormValid(_idEditText.getText().toString());
						if(ruleCheck == false){
							Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
						}else{
							// The flag is set before the request so further taps are ignored; only
							// a matching ET_OnWrongResponseCode in Update clears it.
							_loginRequested = true;
							SetClickAble(false);
							_requestID = JRequestProcedure.Login( _idEditText.getText().toString(), _pwdEditText.getText().toString());
						}
						
					}
				}				
			}
		} );
		
		tempID = JCustomFunction.GetResourceID("nest_entry_login_bt_join", "id");
		joinButt = (OverwrappedImageButton)_parentLayout.findViewById( tempID );
		joinButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_forgotpwd_button"));
		joinButt.SetBackgroundTopMargin( 5 );
		joinButt.SetTextColor(Color.WHITE);
		joinButt.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController => joinButt::onClick");
				
				// Hides this panel's spinner and locks its controls while the forgotten-password
				// panel is open; that panel's cancel and success paths unlock them.
				EndLoading();
				SetClickAble(false);
				
				_forgetLayoutController.Show( true );
				
			}
		} );	
		
		tempID = JCustomFunction.GetResourceID("nest_entry_login_bt_cancel", "id");
		cancelButt = (OverwrappedImageButton)_parentLayout.findViewById( tempID );
		// The cancel button carries only its image, with an empty label.
		cancelButt.SetContent(_cancelButtonBitmap, "");
		cancelButt.SetBackgroundTopMargin( 5 );
		cancelButt.SetTextColor(Color.WHITE);
		cancelButt.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController => cancelButt::onClick");
				Show( false );
				
				// _isStart is set from outside; true returns to the smart-login panel and unlocks
				// it, false returns to the start panel.
				if(_isStart){
					_smartLoginLayoutController.Show( true );
					_smartLoginLayoutController.SetClickAble( true );
				}else{
					_loginStartLayoutController.Show( true );
				}
				
				HideSoftKeyboard();
			}
		} );
		
		// The panel starts hidden until a peer calls Show(true) on it.
		_layout.setVisibility(View.GONE);
		
		SetText();
		
	}



	@Override
	public void Clear() {
		_idEditText.setText("");
		_pwdEditText.setText("");
	}

	/**
	 * Unlike the forgotten-password panel, only the enabled state changes here; the fields'
	 * focusability is left as is.
	 */
	public void SetClickAble(boolean isClick){
		loginButt.SetClickAble(isClick);
		joinButt.SetClickAble(isClick);
		cancelButt.SetClickAble(isClick);
		_idEditText.setEnabled( isClick );
		_pwdEditText.setEnabled( isClick );
	}
	
	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	/**
	 * Events are matched by the enum constant's name. Start and end loading events toggle the
	 * spinner whatever their request id, ET_OnLogin hides the panel, and a failure restores input
	 * only when it carries this panel's own request id.
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		NestDebug.Log("LoginLayoutController update => "+eventType.toString());
		
		
		if(eventType.toString().equals("ET_OnStartLoginProcess")){
			StartLoading();	
		}else if(eventType.toString().equals("ET_OnEndLoadingProcess")){
			EndLoading();
		}else if(eventType.toString().equals("ET_OnLogin")){
			
			// _loginRequested stays true and the controls stay disabled after a successful login.
			Show( false );
			
			HideSoftKeyboard();
			
		}else if(eventType.toString().equals("ET_OnWrongResponseCode")){
			if(_requestID == requestID){
				_loginRequested = false;
				
				SetClickAble(true);
				EndLoading();
				
			}
		}
		
	}

	@Override
	public void Destroy() {		
		super.Destroy();
		
		_loginStartLayoutController = null;
		_smartLoginLayoutController = null;
		_forgetLayoutController = null;	

		loginButt.setOnClickListener(null);
		joinButt.setOnClickListener(null);
		cancelButt.setOnClickListener(null);
		
		_yellowButtonBitmap.recycle();
		_greenButtonBitmap.recycle();
		_cancelButtonBitmap.recycle();
		
		_parentLayout = null;
	}
	
	/**
	 * Hides the keyboard using the window token of each field in turn.
	 */
	private void HideSoftKeyboard(){
		InputMethodManager inputManager = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(_idEditText.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(_pwdEditText.getWindowToken(), 0);
	}
	
	boolean clickButtonEnable = true;
	public boolean _isStart = false;
	private boolean _loginRequested = false;
	
	/**
	 * Shows a one-button dialog that only dismisses itself; unlike the forgotten-password alert it
	 * leaves the spinner as it is.
	 */
	public void Alert( String alertMessage, String button ){
		AlertDialog.Builder alert = new AlertDialog.Builder( _activity );
	
		alert.setMessage(alertMessage);
	    alert.setPositiveButton(button, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	dialog.dismiss();
	        }
	    });
	    alert.show();
	}

	@Override
	protected void OnShow(boolean flag) {
		
	}
	
	protected ProgressBar _loadingIndicator;
	
	/**
	 * Pattern.matches requires the whole string to match, so "abc12" passes while "ab_c", "é1" and
	 * anything over 100 characters fail.
	 */
	private boolean checkFormValid(String value){
		boolean rtn = true;
		
		String pattern = "[a-zA-Z0-9]{1,100}";

		if( false == Pattern.matches(pattern, value) ){
			rtn = false;
		}
	
		if(value.length() <= 0){
			rtn = false;
		}
		
		return rtn;
	}
	
	protected void StartLoading(){
		if(_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.VISIBLE);
	}
	
	protected void EndLoading(){
		if(_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.GONE);
	}
	
	/**
	 * Adds a hidden spinner sized JCustomFunction.GetPixel(50) per side; the centering rules apply
	 * only when _layout is a RelativeLayout.
	 */
	protected void AddLoadingIndicator(){
		_loadingIndicator = new ProgressBar(_layout.getContext());
		
		int tempPixel = JCustomFunction.GetPixel(50);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tempPixel, tempPixel);
		
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_loadingIndicator.setLayoutParams(params);
		 
		_loadingIndicator.setVisibility(View.GONE);
		 
		 _layout.addView(_loadingIndicator);
	}
	
	/**
	 * Sets the panel title from the localized string table.
	 */
	protected void SetText(){
	
		int tempID = JCustomFunction.GetResourceID("nest_entry_login_temp_text1", "id");
		TextView loginTitleTextView = (TextView)_parentLayout.findViewById( tempID );
		
		loginTitleTextView.setText(JCustomFunction.JGetString("ui_entry_logintitle_text"));

	}
	
}
