/*
 * Drives the forgotten-password panel: Create finds the panel, two text fields and two buttons
 * inside _parentLayout and wires the send and cancel taps. A valid send calls
 * JRequestProcedure.EcertPassword, keeps the returned request id, locks input and shows a spinner.
 * Update then reacts to result events by clearing the spinner, unlocking input and handing the
 * screen back to _loginLayoutController. _parentLayout and _loginLayoutController are public
 * fields that must be assigned before Create and before any tap or event, since both are
 * dereferenced without null checks.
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
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.util.regex.Pattern;

public class ForgetLayoutController extends LayoutController {

	/**
	 * Decoded once in the constructor and used as the background of both buttons; Destroy recycles
	 * it, so a destroyed controller cannot be rebuilt with Create.
	 */
	private Bitmap _greenButtonBitmap;
	
	public ViewGroup _parentLayout;	
	
	public ForgetLayoutController(Activity mActivity){
		super(mActivity);
		
		int tempID = JCustomFunction.GetResourceID("nest_forgot_password_btn", "drawable");
		_greenButtonBitmap = BitmapFactory.decodeResource(mActivity.getResources(), tempID);
		
	}
	
	public void finalize() throws Throwable{
		NestDebug.Log("ForgetLayoutController finalize!!!");
	}
	
	private OverwrappedImageButton forgetButt;
	private OverwrappedImageButton cancelButt;
	private EditText	_idEditText;
	private EditText _emailEditText;
	/**
	 * Id returned by EcertPassword; Update compares it with incoming ET_OnWrongResponseCode events
	 * so failures of other requests are ignored.
	 */
	private long _requestID;
	
	public LoginLayoutController _loginLayoutController;
	public SmartLoginLayoutController _smartLoginLayoutController;

	
	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController=> Create");
		int tempID = JCustomFunction.GetResourceID("nest_entry_forget_id_layout", "id");
		// _layout is found first because AddLoadingIndicator attaches the spinner to it; all later
		// lookups search the whole _parentLayout.
		_layout = (ViewGroup)_parentLayout.findViewById( tempID );
		
		AddLoadingIndicator();
				
		tempID = JCustomFunction.GetResourceID("nest_entry_forget_id_layout_id_text", "id");
		_idEditText = (EditText)_parentLayout.findViewById( tempID );
		
		tempID = JCustomFunction.GetResourceID("nest_entry_forget_id_layout_email_text", "id");
		_emailEditText = (EditText)_parentLayout.findViewById( tempID );

		tempID = JCustomFunction.GetResourceID("nest_entry_forget_id_layout_button_send_email", "id");
		forgetButt = (OverwrappedImageButton)_parentLayout.findViewById( tempID );
		forgetButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_sendemail_button"));
		forgetButt.SetTextColor(Color.WHITE);
		forgetButt.SetBackgroundTopMargin( 3 );
		
		forgetButt.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController=> loginButt::onClick");
				boolean ruleCheck = false;
				
				// Validation runs in order: ID characters, then e-mail shape, then ID length; the
				// first failure shows its alert and stops, so nothing is sent.
				ruleCheck = checkFormValid(_idEditText.getText().toString());
				
				if(ruleCheck == false){
					Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
				}else{
					
					// rough e-mail check: must contain both '.' and '@'
					if(_emailEditText.getText().toString().indexOf(".")>-1 && _emailEditText.getText().toString().indexOf("@")>-1){
						
						// Inclusive bounds from JData: with a minimum of 4 and a maximum of 12, an
						// 8-character ID passes and a 3-character one shows the id_range alert
						// filled with both bounds.
						if(_idEditText.getText().toString().length() >= JData.GetMinIDLength()  && _idEditText.getText().toString().length() <= JData.GetMaxIDLength()){
							
							_requestID = JRequestProcedure.EcertPassword(_idEditText.getText().toString(), _emailEditText.getText().toString());
							
							// Input stays locked until Update sees a result; the cancel button is
							// not part of SetClickAble and stays usable meanwhile.
							SetClickAble(false);
							
							StartLoading();
						}else{
							Alert(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength() ), JTypes.OK_STRING);
						}
							
							
					}else{
						Alert(JCustomFunction.JGetString("email_invalid"), JTypes.OK_STRING);
					}
					
				}
			}
		} );
		
		tempID = JCustomFunction.GetResourceID("nest_entry_forget_id_layout_button_cancel", "id");
		cancelButt = (OverwrappedImageButton)_parentLayout.findViewById( tempID );
		cancelButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));
		cancelButt.SetTextColor(Color.WHITE);
		cancelButt.SetBackgroundTopMargin( 3 );
		cancelButt.setOnClickListener( new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController => cancelButt::onClick");
				
				// Returns to the login panel, which locked its own controls when it opened this
				// one, so it is unlocked here.
				Show( false );
				
				_loginLayoutController.SetClickAble(true);
				_loginLayoutController.Show( true );
				HideSoftKeyboard();
			}
		} );
		
		_layout.setVisibility(View.GONE);
		
		SetText();
		
	}

	/**
	 * Locks or unlocks the send button and both fields; focusability is toggled as well, so the
	 * fields also stop taking focus from touch.
	 */
	public void SetClickAble(boolean isClick){
		forgetButt.SetClickAble(isClick);
		_idEditText.setEnabled( isClick );
		_emailEditText.setEnabled( isClick );
		_idEditText.setFocusable( isClick );
		_emailEditText.setFocusable( isClick );
		_idEditText.setFocusableInTouchMode( isClick );
		_emailEditText.setFocusableInTouchMode( isClick );
	}
	
	@Override
	public void Clear() {
		_idEditText.setText("");
		_emailEditText.setText("");
	}

	@Override
	protected void OnShow(boolean flag) {
		
	}

	@Override
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	/**
	 * Events are matched by the enum constant's name. A success event is handled whatever its
	 * request id, while a failure is handled only when it carries the id of this panel's own
	 * request, otherwise the panel stays locked.
	 */
	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		NestDebug.Log("LoginLayoutController update => "+eventType.toString());
		
		if(eventType.toString().equals("ET_OnEcertPwd")){
			
			Alert(JCustomFunction.JGetString("pwdemail_sent"), JTypes.OK_STRING);
			
			EndLoading();
			
			Show( false );
			
			SetClickAble(true);

			_loginLayoutController.SetClickAble(true);
			_loginLayoutController.Show( true );
			HideSoftKeyboard();
			
		}else if(eventType.toString().equals("ET_OnWrongResponseCode")){
			if(_requestID == requestID){
				EndLoading();
				SetClickAble(true);
			}
		
		}
		
		
	}

	@Override
	public void Destroy() {		
		super.Destroy();
		
		forgetButt.setOnClickListener(null);
		cancelButt.setOnClickListener(null);
		
		_loginLayoutController = null;
		_smartLoginLayoutController = null;
		_parentLayout = null;
		
		// Once recycled the bitmap can no longer be drawn, so neither button may be shown again
		// after Destroy has run.
		_greenButtonBitmap.recycle();
	}
	
	private void HideSoftKeyboard(){
		InputMethodManager inputManager = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(_idEditText.getWindowToken(), 0);
	}
		
	/**
	 * Builds and shows a one-button dialog; dismissing it also calls EndLoading, so any alert
	 * hides the spinner whether or not a request is running.
	 */
	public void Alert( String alertMessage, String button ){
		AlertDialog.Builder alert = new AlertDialog.Builder( _activity );

		alert.setMessage(alertMessage);
	    alert.setPositiveButton( button, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	dialog.dismiss();
	        	EndLoading();
	        }
	    });
	    alert.show();
	}
	
	/**
	 * Pattern.matches needs the whole string to match, so only 1 to 100 ASCII letters or digits
	 * pass: "abc12" is valid, "ab_c" and an empty string are not.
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
	
	protected ProgressBar _loadingIndicator;
	
	protected void StartLoading(){
		if(_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.VISIBLE);
	}
	
	protected void EndLoading(){
		if(_loadingIndicator != null)
			_loadingIndicator.setVisibility(View.GONE);
	}
	
	/**
	 * Must run after _layout is set. Adds a hidden spinner sized JCustomFunction.GetPixel(50) on
	 * each side, centered by rules that apply only when _layout is a RelativeLayout.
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
	 * Fills the two field labels from localized strings, looking the views up again each time.
	 */
	protected void SetText(){
		
		int tempID = JCustomFunction.GetResourceID("nest_entry_forget_id_layout_id_tv", "id");
		TextView forgetIdTextView = (TextView)_parentLayout.findViewById( tempID );

		tempID = JCustomFunction.GetResourceID("nest_entry_forget_id_layout_email_tv", "id");
		TextView forgetEmailTextView = (TextView)_parentLayout.findViewById( tempID );
		
		forgetIdTextView.setText(JCustomFunction.JGetString("ui_entry_id_label"));
		forgetEmailTextView.setText(JCustomFunction.JGetString("ui_entry_email_label"));
	}
}
