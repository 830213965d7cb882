/*
 * Drives a sign-up form with ID, password, email and, when JData.IsFMate() is false, recommender
 * fields, checking input locally and then through server requests. The agree button validates
 * every field, sets _agreeFlag and starts a chain: JRequestProcedure.CheckID, then CheckEmail on
 * ET_OnJoinIDOK, then a confirmation dialog on ET_OnJoinEMailOK, an email-verification dialog, and
 * finally Join. Each request stores its id in _requestID, and Update acts only on events carrying
 * that id, so only the latest request is tracked. SetClickAble(false) locks the inputs and shows a
 * spinner while a request is pending, and the event handlers unlock them. _parentLayout must be
 * set before Create, and Destroy recycles the bitmaps the constructor decodes.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class SmartLoginLayoutController extends LayoutController{
	
	/**
	 * Only logs; no cleanup happens here, as that is left to Destroy.
	 */
	@Override
	public void finalize() throws Throwable{
		NestDebug.Log("SmartLoginLayoutController finalize!!!");
	}
	
	/**
	 * True from a successful agree-button check until a failure, a NO answer or InitData. Update
	 * reads it to decide whether ET_OnJoinIDOK continues to the email check and ET_OnJoinEMailOK
	 * to the confirmation dialog, rather than only unlocking the form after a single-field check.
	 */
	private boolean _agreeFlag = false;
	
	/**
	 * Created by AddLoadingIndicator during Create and null before that, which is why StartLoading
	 * and EndLoading check it.
	 */
	protected ProgressBar _loadingIndicator;
	/**
	 * Id returned by the latest JRequestProcedure call. Update ignores any event whose requestID
	 * differs, so a reply to a request replaced by a newer one does nothing.
	 */
	private long _requestID;
	public LoginLayoutController _loginLayoutController;
	/**
	 * Shown with the suggested IDs when the server reports a duplicate ID.
	 */
	public NewIdLayoutController _newIdLayoutController;
	
	/**
	 * Root searched by every findViewById in Create and SetText, so it must be assigned before
	 * Create is called.
	 */
	public ViewGroup _parentLayout;

	/**
	 * Decodes the four button backgrounds once per controller; they stay owned by this instance
	 * until Destroy recycles them.
	 */
	public SmartLoginLayoutController(Activity activity) {
		super(activity);
		
		int resID = JCustomFunction.GetResourceID("nest_bg_function", "drawable");
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
		
		resID = JCustomFunction.GetResourceID("nest_bg_iagree", "drawable");
		_blueButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
		
		resID = JCustomFunction.GetResourceID("nest_btn_member", "drawable");
		_greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
		
		resID = JCustomFunction.GetResourceID("nest_login_cancel_btn", "drawable");
		_xButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), resID);
	}

	@Override
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		
		// _layout must be found before AddLoadingIndicator, which adds the spinner to it.
		int resID = JCustomFunction.GetResourceID("smart_login_layout", "id");
		_layout = (ViewGroup)_parentLayout.findViewById(resID);

		resID = JCustomFunction.GetResourceID("smart_login_edit_id", "id");
		_idText = (EditText)_parentLayout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("smart_login_edit_email", "id");
		_emailText = (EditText)_parentLayout.findViewById(resID);
		
		resID = JCustomFunction.GetResourceID("smart_login_edit_password", "id");
		_passwordText = (EditText)_parentLayout.findViewById(resID);
		
		// The recommender field exists only when IsFMate is false. _recommenderText stays null
		// otherwise, and each later use sits behind the same check.
		if(!JData.IsFMate())
		{
			resID = JCustomFunction.GetResourceID("smart_login_edit_recommender", "id");
			_recommenderText = (EditText)_parentLayout.findViewById(resID);
		}
		
		// The field's own transformation is saved before masking is applied, so the focus listener
		// can restore the unmasked display while the field has focus.
		_oldTransformationMethod = _passwordText.getTransformationMethod();
		
		AddLoadingIndicator();
		//hide password text
		PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
		_passwordText.setTransformationMethod(passwdtm);
		
		
		
		resID = JCustomFunction.GetResourceID("smart_login_agree_button", "id");
		agreeButt = (OverwrappedImageButton)_parentLayout.findViewById(resID);
		agreeButt.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_entry_iagree_button"));
		agreeButt.SetBackgroundTopMargin(5);
		agreeButt.SetTextColor(Color.WHITE);
		agreeButt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// Ignored while a chain is already running, so repeated taps do not start a
					// second CheckID.
					if (_agreeFlag == false)
					{
						// Checks run in a fixed order and only the first failure is reported, as a
						// dialog rather than the field labels the editor listeners use. For
						// example, a 101-character alphanumeric ID fails the 1 to 100 character
						// pattern in checkFormValid and shows idchar_invalid, not id_range.
						if (_idText.getText().toString().length() < 1)
						{
							Alert(JCustomFunction.JGetString("id_empty"), JTypes.OK_STRING);
						}
						
						else if (checkFormValid(_idText.getText().toString()) == false)
						{
							Alert(JCustomFunction.JGetString("idchar_invalid"), JTypes.OK_STRING);
						}
						
						else if (_idText.getText().toString().length() < JData.GetMinIDLength() ||
								 _idText.getText().toString().length() > JData.GetMaxIDLength())
						{
							String str = JCustomFunction.JGetString("id_range");
							String msg = String.format(str, JData.GetMinIDLength(),
														JData.GetMaxIDLength());
							Alert(msg, JTypes.OK_STRING);
						}
						
						else if (_passwordText.getText().toString().length() < JData.GetMinPwdLength() ||
								 _passwordText.getText().toString().length() > JData.GetMaxPwdLength())
						{
							String str = JCustomFunction.JGetString("pwd_range");
							String msg = String.format(str, JData.GetMinPwdLength(),
														JData.GetMaxPwdLength());
							Alert(msg, JTypes.OK_STRING);
						}
						
						
						else if (_emailText.getText().toString().indexOf(".") > -1 == false ||
								 _emailText.getText().toString().indexOf("@") > -1 == false)
						{
							Alert(JCustomFunction.JGetString("email_invalid"), JTypes.OK_STRING);
						}
						
						else
						{
							_agreeFlag = true;
							// Only the ID is sent now; the email check and the join follow from
							// Update when the server answers.
							_requestID = JRequestProcedure.CheckID(_idText.getText().toString());
							// Locks the form until a reply carrying this request id arrives.
							SetClickAble(false);
						}
					}
				}
		});
		
		resID = JCustomFunction.GetResourceID("smart_login_privacy_policy_button", "id");
		privacyButt = (OverwrappedImageButton)_parentLayout.findViewById(resID);
		privacyButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_privacypolicy_button"));
		privacyButt.SetBackgroundTopMargin(5);
		privacyButt.SetTextColor(Color.WHITE);
		privacyButt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// Opens WebActivity; the type extra selects the privacy policy page.
					Intent i = new Intent(JCustomFunction._superActivity, WebActivity.class);
					i.putExtra("type", WebActivity.PRIVACY_TYPE);
					_activity.startActivity(i);
				}
		});
		resID = JCustomFunction.GetResourceID("smart_login_terms_conditions_button", "id");
		termsButt = (OverwrappedImageButton)_parentLayout.findViewById(resID);
		termsButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_termsncondition_button"));
		termsButt.SetBackgroundTopMargin(5);
		termsButt.SetTextColor(Color.WHITE);
		termsButt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					// Same as the privacy button, but with the terms page type.
					Intent i = new Intent(JCustomFunction._superActivity, WebActivity.class);
					i.putExtra("type", WebActivity.TERMS_TYPE);
			        _activity.startActivity(i);
				}
		});
		
		
		resID = JCustomFunction.GetResourceID("smart_login_bt_cancel", "id");
		cancelButt = (OverwrappedImageButton)_parentLayout.findViewById(resID);
		cancelButt.SetContent(_xButtonBitmap, null);
		cancelButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Hides the form and reports the cancellation to JNestManager as the ordinal of
				// ET_OnLoginCancelled.
				Show(false);
				JNestManager.OnEvent(JTypes.EventType.ET_OnLoginCancelled.ordinal());
			}
		});

		
		_idText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId,
		            KeyEvent event) {
		       boolean handled = false;
		       // Next or an Enter key runs a standalone ID check. _agreeFlag is not set, so
		       // ET_OnJoinIDOK then only unlocks the form and moves focus to the password field.
		       if (actionId == EditorInfo.IME_ACTION_NEXT ||
		        		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		           HideSoftKeyboard();
		           if (CheckIDValidation())
		           {
		        	   _requestID = JRequestProcedure.CheckID(v.getText().toString());
			           SetClickAble(false);
		           }
		           
		           // Consumed even when the local check fails, so the editor's default Next action
		           // does not run.
		           handled = true;
		       }
		       return handled;
		    }
		});
		
		_passwordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the password in the field's original form while it has focus and masks it
				// again once focus leaves.
				if (hasFocus) {
					_passwordText.setTransformationMethod(_oldTransformationMethod);
				}
				else {
					PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
					_passwordText.setTransformationMethod(passwdtm);
				}
			}
        });
		
		_passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId,
		            KeyEvent event) {
		       boolean handled = false;
		       // The password is checked locally only, and no request is sent. The keyboard is
		       // hidden only when the password is invalid, and handled stays false, so the
		       // editor's default action still runs.
		       if (actionId == EditorInfo.IME_ACTION_NEXT ||
		        		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		           if (CheckPasswordValidation() == false)
		           {
		        	   HideSoftKeyboard();
		           }
		       }
		       return handled;
		    }
		});

		_emailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {	    
		    @Override
		    public boolean onEditorAction(TextView v, int actionId,
		            KeyEvent event)
		    {
		    	boolean handled = false;		       
				
		    	// FMate builds take Done as the email field's submit action and others take Next;
		    	// Enter works in both. Because && binds tighter than ||, the null check guards
		    	// only the Enter test.
		    	if ((JData.IsFMate() && actionId == EditorInfo.IME_ACTION_DONE) ||
		    		(JData.IsFMate() == false && actionId == EditorInfo.IME_ACTION_NEXT) ||
		    		   event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)  {
		           // A valid address triggers a standalone CheckEmail. Without _agreeFlag,
		           // ET_OnJoinEMailOK only unlocks the form.
		           if (CheckEmailValidation())
		           {
		        	   _requestID = JRequestProcedure.CheckEmail(v.getText().toString());
			           SetClickAble(false);		        	   
		           }
		           else if (JData.IsFMate() == false)
		           {
		        	   HideSoftKeyboard();
		           }		           	         
		       }

		       // handled stays false in every branch, so the editor's default action always runs.
		       return handled;
		    }
		});
		
		if(JData.IsFMate() == false)
		{
			_recommenderText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView v, int actionId,
			            KeyEvent event) {
			       boolean handled = false;
			       // A blank recommender passes validation but sends no request, so
			       // _validRecommender stays false and Join later sends an empty recommender.
			       if ((actionId == EditorInfo.IME_ACTION_DONE) ||
			        		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			           if (CheckRecommenderValidation())
			           {
		        		   if (v.getText().length() > 0) {
				        	   // For this request, ET_OnExistID marks the recommender as
				        	   // confirmed, while ET_OnNotExistID or ET_OnInvalidExistID shows the
				        	   // invalid message.
				        	   _requestID = JRequestProcedure.CheckExistID(v.getText().toString());
					           SetClickAble(false);
			        	   }
			           }
			           else
			           {
			        	   SetInvalidRecommenderMessage();
			           }
			       }
			       return handled;
			    }
			});
			// An edit drops the server's confirmation of the earlier text.
			_recommenderText.addTextChangedListener(new TextWatcher() {
			    public void afterTextChanged(Editable s) { _validRecommender = false; }
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			    public void onTextChanged(CharSequence s, int start, int before, int count) { }
			});
		}
		
		
		
		// These labels show per-field errors from the validation methods and Update, and SetText
		// blanks them.
		resID = JCustomFunction.GetResourceID("smart_login_center_up_text", "id");
		_gamernameMsg = (TextView)_parentLayout.findViewById(resID);
		resID = JCustomFunction.GetResourceID("smart_login_center_up_text2", "id");
		_passwordMsg = (TextView)_parentLayout.findViewById(resID);
		resID = JCustomFunction.GetResourceID("smart_login_center_up_text3", "id");
		_emailMsg = (TextView)_parentLayout.findViewById(resID);
		
		if(JData.IsFMate() == false)
		{
			resID = JCustomFunction.GetResourceID("smart_login_center_up_text4", "id");
			_recommenderMsg = (TextView)_parentLayout.findViewById(resID);
		}
		
		// The form starts hidden, and nothing in Create shows it.
		Show(false);
		
		SetText();		
	}
	
	/**
	 * The transformation the password field had before Create masked it, restored while the field
	 * is focused.
	 */
	private TransformationMethod _oldTransformationMethod;
	OverwrappedImageButton agreeButt;
	OverwrappedImageButton privacyButt;
	OverwrappedImageButton termsButt;
	OverwrappedImageButton cancelButt;
	
	/**
	 * Decoded in the constructor and recycled in Destroy.
	 */
	private Bitmap _yellowButtonBitmap;
	private Bitmap _blueButtonBitmap;
	private Bitmap _greenButtonBitmap;
	private Bitmap _xButtonBitmap;
	
	@Override
	public void Clear()
	{
		_idText.setText("");
	}
	
	@Override
	protected void OnShow(boolean show)
	{		
		
	}
	
	/**
	 * Toggles the whole form between waiting and editable. False shows the spinner and makes every
	 * button and field unclickable and unfocusable; true hides the spinner and restores them.
	 * Request-sending paths call it with false, and the Update branches and the dialogs' NO
	 * buttons call it with true.
	 */
	public void SetClickAble(boolean isClick)
	{
		if (isClick)
		{
			EndLoading();
		}
		else
		{
			StartLoading();
			
		}
		
		agreeButt.SetClickAble(isClick);
		privacyButt.SetClickAble(isClick);
		termsButt.SetClickAble(isClick);
		
		cancelButt.SetClickAble(isClick);
		
		_idText.setEnabled(isClick);
		_emailText.setEnabled(isClick);
		_passwordText.setEnabled(isClick);
		// Focusability is dropped as well, so a disabled field cannot take focus or raise the
		// keyboard while a request is pending.
		_idText.setFocusable(isClick);
		_emailText.setFocusable(isClick);
		_passwordText.setFocusable(isClick);
		
		_idText.setFocusableInTouchMode(isClick);
		_emailText.setFocusableInTouchMode(isClick);
		_passwordText.setFocusableInTouchMode(isClick);
		
		if (JData.IsFMate() == false)
		{
			_recommenderText.setEnabled(isClick);
			_recommenderText.setFocusable(isClick);
			_recommenderText.setFocusableInTouchMode(isClick);
		}
	}
	
	public void SetIdText(String id)
	{
		_idText.setText(id);
		// The ID error label is cleared because its message referred to the previous text.
		_gamernameMsg.setText("");
	}
	
	public void InitData()
	{
		NestDebug.Log("EntryLayoutController => InitData");
		// Resetting the flag lets a new agree tap start the chain; field contents are left as they
		// are.
		_agreeFlag = false;
		
	}

	/**
	 * Handles server events for this form. Every branch requires requestID to equal _requestID,
	 * and events are matched by their string form.
	 */
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		
		NestDebug.Log("SignUpLayoutController update => " + eventType.toString());
		
		// A duplicate ID ends the chain and hands over to the NewId controller with three values
		// from paramContainer. SetClickAble is called with false, so this form stays locked.
		if (eventType.toString().equals("ET_OnJoinDuplicatedID") && requestID == _requestID)
		{
			_agreeFlag = false;
			SetClickAble(false);			
			SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("id_duplicated"));
			_newIdLayoutController.SetIdString(paramContainer[0], paramContainer[1], paramContainer[2]);
			_newIdLayoutController.Show(true);
		}
		
		else if (eventType.toString().equals("ET_OnJoinDuplicatedEMail") && requestID == _requestID)
		{
			// A duplicate email ends the chain and unlocks the form, with the error shown under
			// the email field.
			_agreeFlag = false;
			SetClickAble(true);
			SetErrorMsg(_emailMsg, JCustomFunction.JGetString("email_inuse"));
			
			if (JData.IsFMate() == false)
			{
				HideSoftKeyboard();
			}
		}
		
		else if ((eventType.toString().equals("ET_OnLogin") ||
				eventType.toString().equals("ET_OnJoin")) && requestID == _requestID) 
		{
			// A completed login or join for the current request closes the form.
			Show(false);
			HideSoftKeyboard();
		}
		else if (eventType.toString().equals("ET_OnJoinIDOK") && requestID == _requestID) 
		{
			// During the agree chain the email check follows at once under a new request id. The
			// form is still locked from the agree tap, so no SetClickAble call is made.
			if (_agreeFlag == true)
			{
				_requestID = JRequestProcedure.CheckEmail(_emailText.getText().toString());
			}
			
			else
			{
				// After a standalone ID check, focus moves to the password field and the keyboard
				// is forced open for it.
				SetClickAble(true);
				
				_passwordText.requestFocus();	        	   
	        	InputMethodManager mgr = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        	mgr.showSoftInput(_passwordText , InputMethodManager.SHOW_FORCED);
			}
		}
		
		else if (eventType.toString().equals("ET_OnJoinEMailOK") && requestID == _requestID) 
		{
			// During the chain a free email leads to the confirmation dialog, with the form still
			// locked.
			if (_agreeFlag == true)
			{			
				isConfirmAlert();
			}
			else
			{
				SetClickAble(true);
			}
		}
		
		else if (eventType.toString().equals("ET_OnWrongResponseCode") && _requestID == requestID) 
		{
			// An unexpected response code ends any chain and unlocks the form.
			_agreeFlag = false;
			SetClickAble(true);
		}
		
		else if (eventType.toString().equals("ET_OnJoinInvalidLetters") && requestID == _requestID) {		
			
			// Server-side ID rejections reuse the messages of the local checks and end the chain.
			SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("idchar_invalid"));
			_agreeFlag = false;
			SetClickAble(true);
		}
		
		else if (eventType.toString().equals("ET_OnJoinInvalidLetterCount") && requestID == _requestID) {
			
			String str = JCustomFunction.JGetString("id_range");
			String msg = String.format(str, JData.GetMinIDLength(),
											JData.GetMaxIDLength());
			SetErrorMsg(_gamernameMsg, msg);
			_agreeFlag = false;
			SetClickAble(true);
			
		}
		
		
		else if (eventType.toString().equals("ET_OnExistID") && requestID == _requestID)
		{
			// Recommender replies are acted on only when IsFMate is false.
			if (JData.IsFMate() == false)
			{
				SetClickAble(true);
				// Join includes the recommender text only while this stays true; any later edit or
				// check resets it.
				_validRecommender = true;
			}			
		}
		else if ((eventType.toString().equals("ET_OnNotExistID") ||
				eventType.toString().equals("ET_OnInvalidExistID")) && requestID == _requestID)
		{
			if (JData.IsFMate() == false)
			{
				SetClickAble(true);
				SetInvalidRecommenderMessage();
			}			
		}
	}
	
	/**
	 * Shows the entered ID, password, email and, outside FMate builds, the recommender text in
	 * ui_accountinfo_msg for the user to confirm. The dialog cannot be cancelled by Back or an
	 * outside tap, so one of its two buttons must end it. The positive slot carries the NO label,
	 * ends the chain and unlocks the form. The negative slot carries YES and moves on to
	 * verifyEmailAlert with the form still locked.
	 */
	public void isConfirmAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity); 
					alert.setTitle(JTypes.NEST_NAME);
					if (JData.IsFMate())
					{
						alert.setMessage(String.format(JCustomFunction.JGetString("ui_accountinfo_msg"), 
																_idText.getText().toString(), 
																_passwordText.getText().toString(), 
																_emailText.getText().toString()));
					}
					else
					{
						// The recommender is shown as typed even when _validRecommender is false;
						// verifyEmailAlert sends it only when the server has confirmed it.
						alert.setMessage(String.format(JCustomFunction.JGetString("ui_accountinfo_msg"), 
														_idText.getText().toString(), 
														_passwordText.getText().toString(), 
														_emailText.getText().toString(), 
														_recommenderText.getText().toString()));
					}
					alert.setCancelable(false);
					alert.setPositiveButton(JTypes.NO_STRING, new DialogInterface.OnClickListener() {								
						public void onClick(DialogInterface dialog, int which) 
						{
							_agreeFlag = false;
							SetClickAble(true);
							dialog.dismiss();
						}
					});
					alert.setNegativeButton(JTypes.YES_STRING, new DialogInterface.OnClickListener() {								
									public void onClick(DialogInterface dialog, int which) 
									{
										verifyEmailAlert();
									}
								});
					alert.show();
	}
	
	/**
	 * This uses the same NO/YES layout as isConfirmAlert and also continues to verifyEmailAlert.
	 */
	public void isAdultAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity); 
					alert.setTitle(JTypes.NEST_NAME);
					alert.setMessage(JCustomFunction.JGetString("msg_beforesmartcreation"));
					alert.setCancelable(false);
					alert.setPositiveButton(JTypes.NO_STRING, new DialogInterface.OnClickListener() {								
						public void onClick(DialogInterface dialog, int which) 
						{
							_agreeFlag = false;
							SetClickAble(true);
							dialog.dismiss();
						}
					});
					alert.setNegativeButton(JTypes.YES_STRING, new DialogInterface.OnClickListener() {								
										public void onClick(DialogInterface dialog, int which) 
										{
											verifyEmailAlert();
										}
			   							});
					alert.show();
	}
	
	/**
	 * Shows the veriemail_sent notice. Its only button sends Join with the ID, password and email,
	 * and outside FMate builds with the recommender only if it was confirmed. The new request id
	 * replaces _requestID, so the matching ET_OnJoin reply closes the form through Update, and the
	 * form stays locked while the join is pending.
	 */
	public void verifyEmailAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity); 
					alert.setTitle(JTypes.NEST_NAME);
					alert.setMessage(JCustomFunction.JGetString("veriemail_sent"));
					alert.setCancelable(false);
					alert.setPositiveButton(JTypes.OK_STRING, new DialogInterface.OnClickListener() {								
										public void onClick(DialogInterface dialog, int which) 
										{
											if (JData.IsFMate())
											{
												_requestID = JRequestProcedure.Join(_idText.getText().toString(), 
								 						 _passwordText.getText().toString(), "", "", "", 
								 						 "", "", "", 
								 						 _emailText.getText().toString(), 
								 						 "", 
								 						 null,
								 						 0, "");
											}
											else
											{
												_requestID = JRequestProcedure.Join(_idText.getText().toString(), 
				 						 _passwordText.getText().toString(), "", "", "", 
				 						 "", "", "", 
				 						 _emailText.getText().toString(), 
				 						 "", 
				 						 null,
				 						 0, _validRecommender ? _recommenderText.getText().toString() : "");
											}
										}
					});
					alert.show();
	}
	
	
	  /**
	   * Writes new_start_flag.dat, holding a single space, to the app's private storage;
	   * MODE_PRIVATE replaces any earlier copy. An IOException is only logged.
	   */
	  public void newStartFileCreate(Context context) {
	        try {
	            FileOutputStream fos = context.openFileOutput("new_start_flag.dat", Context.MODE_PRIVATE);
	            String flag = " ";

	            fos.write(flag.getBytes());
	            fos.close();

	            NestDebug.Log("newStartFlagFileIsExist => created");
	        } catch (IOException e) {
	            NestDebug.Log("newStartFlagFileIsExist => fail created");
	        }
	    }
	
	private EditText _emailText;
	private EditText _passwordText;

	TextView _gamernameMsg;
	TextView _emailMsg;
	TextView _passwordMsg;

	private EditText _idText;
	private EditText _recommenderText;

	TextView _recommenderMsg;
	
	/**
	 * Runs the base teardown first, then drops the references to the parent layout and the sibling
	 * controllers. It also detaches the click listeners of the agree, privacy and terms buttons
	 * and recycles the constructor's bitmaps, which must not be drawn afterwards.
	 */
	public void Destroy()
	{
		super.Destroy();
		
		_parentLayout = null;
		_loginLayoutController = null;
		_newIdLayoutController = null;
		
		agreeButt.setOnClickListener(null);
		privacyButt.setOnClickListener(null);
		
		termsButt.setOnClickListener(null);
		
		_greenButtonBitmap.recycle();
		_yellowButtonBitmap.recycle();
		_blueButtonBitmap.recycle();
		_xButtonBitmap.recycle();
	}
	
	//remove soft keyboard if it is shown
	private void HideSoftKeyboard()
	{
		// Asks the input method to hide for each field's window token, so the keyboard closes
		// whichever field opened it.
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService
                (Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_idText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_passwordText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(_emailText.getWindowToken(), 0);
		
		if (JData.IsFMate() == false)
		{
			imm.hideSoftInputFromWindow(_recommenderText.getWindowToken(), 0);
		}
	}
	
	public void Alert(String msg, String button)
	{		
		// Modal message with one button that only dismisses it; the agree button's local checks
		// report through it.
		AlertDialog.Builder alert = new AlertDialog.Builder(_activity); 
	    alert.setMessage(msg);
	    alert.setPositiveButton(button, new DialogInterface.OnClickListener() {								
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss(); 
							}
		});
	    alert.show();
	}
	
	private boolean checkFormValid(String text)
	{
		// True only for 1 to 100 ASCII letters and digits: 'abc123' passes, while 'abc_1', 'é1'
		// and '' fail. The length test adds the empty case to the pattern's own result; callers
		// check the JData ID limits separately.
		boolean result = Pattern.matches("[a-zA-Z0-9]{1,100}", text);
		
		boolean availableChar = true;
		{
			if (text.length() <= 0 || result == false) {
				availableChar = false;
			}
		}
		
		return availableChar;
	}
	
	
	protected void StartLoading()
	{
		// Spinner visibility changes only through SetClickAble. Before AddLoadingIndicator has
		// run, both this method and EndLoading do nothing.
		if(_loadingIndicator != null) 
		{
			_loadingIndicator.setVisibility(View.VISIBLE);
		}		
	}
	
	protected void EndLoading()
	{
		if (_loadingIndicator != null)
		{
			_loadingIndicator.setVisibility(View.GONE);
			
		}		
	}
	
	protected void AddLoadingIndicator()
	{
		// Creates a spinner 50 units wide, converted by JCustomFunction.GetPixel, centred in
		// _layout and hidden until StartLoading. It is added after the layout's existing children,
		// so it draws above them.
		_loadingIndicator = new ProgressBar(_layout.getContext());
		int size = JCustomFunction.GetPixel(50);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		_loadingIndicator.setLayoutParams(lp);
		_loadingIndicator.setVisibility(View.GONE);
		_layout.addView(_loadingIndicator);
	}
	
	protected void SetErrorMsg(TextView textView, String msg)
	{
		// Null clears the label, which is how the validators signal success.
		if (msg == null){
			textView.setText("");
		} else {
			textView.setText(msg);
		}
	}
	
	protected void SetText() {
		// Fills the heading, blanks the error labels and builds hints from the JData limits. For
		// example, with limits 4 and 12 the ID hint is id_range formatted with 4 and 12. Create
		// calls it last, after all the views it touches are found.
		int resID = JCustomFunction.GetResourceID("smart_login_aplication_text", "id");
		TextView textView = (TextView) _parentLayout.findViewById(resID);
		textView.setText(JCustomFunction.JGetString("ui_entry_msg_signup"));
		
		//error label
		_gamernameMsg.setText("");
		_emailMsg.setText("");
		_passwordMsg.setText("");
		
		_idText.setHint(String.format(JCustomFunction.JGetString("id_range"), JData.GetMinIDLength(), JData.GetMaxIDLength()));
		_emailText.setHint(JCustomFunction.JGetString("ui_entry_email_text") + ": " + JCustomFunction.JGetString("reqmsg_email"));
		_passwordText.setHint(JCustomFunction.JGetString("ui_entry_password_text") + ": " + String.format(JCustomFunction.JGetString("pwd_range_box"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()));
		
		if(JData.IsFMate() == false)
		{
			_recommenderMsg.setText("");
			_recommenderText.setHint(JCustomFunction.JGetString("ui_entry_recommender_text") + ": " + JCustomFunction.JGetString("reqmsg_recommender"));
		}
	}
	
	private boolean CheckIDValidation()
	{
		// Same checks in the same order as the agree button, but the first failure goes to the ID
		// label instead of a dialog, and success clears the label. A standalone CheckID is sent
		// only when this returns true.
		boolean valid = true;
		
		if (_idText.getText().toString().length() < 1)
		{
			SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("id_empty"));
			valid = false;
		}
		else if (checkFormValid(_idText.getText().toString()) == false)
		{
			SetErrorMsg(_gamernameMsg, JCustomFunction.JGetString("idchar_invalid"));
			valid = false;
		}
		else if (_idText.getText().toString().length() < JData.GetMinIDLength() ||
				 _idText.getText().toString().length() > JData.GetMaxIDLength())
		{
			String str = JCustomFunction.JGetString("id_range");
			String msg = String.format(str, JData.GetMinIDLength(),
										JData.GetMaxIDLength());
			SetErrorMsg(_gamernameMsg, msg);
			
			valid = false;
		}
		else
		{
			SetErrorMsg(_gamernameMsg, null);
		}	
		
		return valid;
	}
	
	
	private boolean CheckPasswordValidation()
	{
		// Length-only check against the JData limits. With limits 6 and 16, 'abc' fails and
		// 'abcdef' passes.
		boolean valid = true;
		
		if (_passwordText.getText().toString().length() < JData.GetMinPwdLength() ||
				 _passwordText.getText().toString().length() > JData.GetMaxPwdLength())
		{
			String str = JCustomFunction.JGetString("pwd_range");
			String msg = String.format(str, JData.GetMinPwdLength(),
											JData.GetMaxPwdLength());
			SetErrorMsg(_passwordMsg, msg);
			valid = false;
		}
		else
		{
			SetErrorMsg(_passwordMsg, null);			
		}
		
		return valid;
	}
	
	private boolean CheckEmailValidation()
	{
		// Same '.' and '@' presence test as the agree button, reported in the email label instead
		// of a dialog.
		boolean valid = true;
					
		if (_emailText.getText().toString().indexOf(".") > -1 == false ||
				 _emailText.getText().toString().indexOf("@") > -1 == false)
		{
			SetErrorMsg(_emailMsg, JCustomFunction.JGetString("email_invalid"));
			valid = false;
		}
		else
		{
			SetErrorMsg(_emailMsg, null);			
		}
		
		return valid;
	}
	
	/**
	 * Set by Update on ET_OnExistID; cleared by every edit and by every CheckRecommenderValidation
	 * call.
	 */
	private boolean _validRecommender = false;
	
	/**
	 * This resets _validRecommender on every check, as the text watcher does on every edit, so an
	 * older confirmation never carries over to changed text. An invalid value sets no label here;
	 * the caller shows it through SetInvalidRecommenderMessage. When IsFMate is true it always returns true.
	 */
	private boolean CheckRecommenderValidation()
	{
		boolean valid = true;
		
		if (JData.IsFMate() == false)
		{
			_validRecommender = false;
			
			//recommender can be blank
	    	if (_recommenderText.getText().toString().length() != 0 && 
	    		(checkFormValid(_recommenderText.getText().toString()) == false || 
	    		_recommenderText.getText().toString().length() < JData.GetMinIDLength() ||
					 _recommenderText.getText().toString().length() > JData.GetMaxIDLength()))
		    
	    	{
				valid = false;
			}
			else
			{
				SetErrorMsg(_recommenderMsg, null);			
			}
		}
		
		return valid;
	}
	
	private void SetInvalidRecommenderMessage()
	{
		// Shows both a message box and the recommender label text, and does nothing in FMate
		// builds, where the label is never looked up.
		if (JData.IsFMate() == false)
		{
			JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("recommender_incorrect"), 
					   JTypes.OK_STRING, 
					   null, 
					   null);
			SetErrorMsg(_recommenderMsg, JCustomFunction.JGetString("recommender_invalid"));
		}
		
	}


}
