/*
 * Drives the screen where the signed-in user edits their own profile: first and last name, email
 * with confirmation, phone number, birth date and gender. Create builds the view, binds the
 * widgets, installs focus and editor-action validators and fills the fields from the stored user
 * data. The save button in the navigation bar validates every field and sends one profile-change
 * request. Server replies arrive through Update and are applied on the UI thread with
 * runOnUiThread. A separate resend button either resends the verification mail or requests an
 * email change, tracked by _requestID so that only the matching reply re-arms it.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.PhoneInfo;
import com.valdalin.nest.data.UserInfo;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.data.UserInfoPrivacy;
import com.valdalin.nest.ui.InputBarLayout;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.ui.PhonePopup;
import com.valdalin.nest.utility.NestDebug;

import java.util.Calendar;

//자신의 정보를 수정로 변경
public class EditInfoLayoutController extends MainLayoutController implements PhonePopup.Event {
	private InputBarLayout _fnInputBar;
	private InputBarLayout _lnInputBar;
	private InputBarLayout _emailInputBar;
	private InputBarLayout _emailConfirmInputBar;
	private ImageView _boyCheckImageView;
	private ImageView _girlCheckImageView;
	private OverwrappedImageButton _boyButton;
	private OverwrappedImageButton _girlButton;
	private OverwrappedImageButton _phoneInputBar;
	private EditText _bdYearEditText;
	private EditText _bdMonthEditText;
	private EditText _bdDayEditText;
	private OverwrappedImageButton _emailVerifiedButton;
	private OverwrappedImageButton _saveButton;
	/**
	 * Background for the resend/verify button, decoded in SetResources and applied in
	 * UpdateUserInfo.
	 */
	private Bitmap _resendButtonBitmap;
	private Bitmap _saveButtonBitmap;
	private TextView _errorTextView;
	private TextView _verifiedTextView;
	/**
	 * The email text submitted by the last save; the ET_OnChangedProfile handler in Update
	 * compares it with the email stored afterwards to decide whether to announce a verification
	 * mail.
	 */
	private String _oldEmail;
	/**
	 * Id of the outstanding resend or change-email request, 0 when none is pending. The resend
	 * click handler does nothing unless it is 0, and Update acts only on replies whose id matches
	 * it.
	 */
	private long _requestID = 0;

	/**
	 * Phone entry popup found inside this layout; it stays hidden until the phone bar is clicked,
	 * and OnOK reads its number back.
	 */
	private PhonePopup _phoneLayout;
	
	/**
	 * Uses the home navigation bar and its title view as the navigation layout; the second
	 * constructor lets the caller supply those resource ids instead.
	 */
	public EditInfoLayoutController( Activity context, LayoutStackController layoutStackController ) {
		super( context, layoutStackController, 
				JCustomFunction.JGetString( "ui_editingtitle" ),
				JCustomFunction.GetResourceID( "nest_main_layout_homenav", "id" ), JCustomFunction.GetResourceID( "nest_main_home_tv_navtitle", "id" ) );
	}
	
	public EditInfoLayoutController( Activity context, LayoutStackController layoutStackController, 
			int navLayoutID, int navTitleID ) {
		super( context, layoutStackController, 
				JCustomFunction.JGetString( "ui_editingtitle" ),
				navLayoutID, navTitleID );		
	}

	public void Clear() {

	}

	/**
	 * Inflates the edit-info template, then adds the navigation controls. AddSaveButton only
	 * creates the button and registers its listener, so it can run before the fields are bound;
	 * the listener reads them only when clicked.
	 */
	public void Create() {
		super.Create();
		int templateID = JCustomFunction.GetResourceID( "nest_main_home_editinfo", "layout" );
		SetLayoutInfo( templateID );
		
		AddBackButton();
		
		AddLoadingIndicator();
		AddSaveButton();	
		// SetResources decodes _resendButtonBitmap and binds every view, so it must run before
		// UpdateUserInfo and SetKeyEvent, which dereference them.
		SetResources();
		SetOnFocusEvent( true );
		SetKeyEvent();
		UpdateUserInfo();
		SetText();
	}
	
	/**
	 * Hides the keyboard and removes the focus validators before the widgets are destroyed and the
	 * fields nulled, because both steps read those fields. No method that touches the view fields
	 * may run after this.
	 */
	public void Destroy() {
		super.Destroy();

		HideSoftKeyboard();
		SetOnFocusEvent( false );
		
		_fnInputBar.Destroy();
		_lnInputBar.Destroy();
		_emailInputBar.Destroy();
		_emailConfirmInputBar.Destroy();
		
		_fnInputBar = null;
		_lnInputBar = null;
		_emailInputBar = null;
		_emailConfirmInputBar = null;
		
		_boyCheckImageView = null;
		_girlCheckImageView = null;
		_boyButton.Destroy();
		_girlButton.Destroy();
		
		_phoneInputBar.Destroy();
		
		_emailVerifiedButton.Destroy();
		_saveButton.Destroy();
		
		_boyButton = null;
		_girlButton = null;
		_phoneInputBar = null;
		_emailVerifiedButton = null;
		_saveButton = null;
					
		_bdYearEditText = null;
		_bdMonthEditText = null;
		_bdDayEditText = null;
		_oldEmail = null;
		
		_errorTextView = null;
		_verifiedTextView = null;
		
		_phoneLayout = null;
	}
	
	public void InitData() {
	}
	
	public void Update( EventType eventType, String [] paramContainer, long requestID ) {
		// Events that arrive before the layout is loaded are dropped, since every handler below
		// touches views.
		if( _isLoaded == false ) { return; }
		
		// Reply to the save request: loading ends and the save button, hidden by the save click
		// handler, comes back.
		if( eventType == EventType.ET_OnChangedProfile ) {
			_activity.runOnUiThread( new Runnable() {
				public void run() {
					EndLoading();
					_saveButton.setVisibility( View.VISIBLE );
					UserInfoDetail userInfoDetail = GetUserInfoDetail( JData.GetUserID() );
					// When the stored email no longer equals the text submitted at save, the user
					// is told a verification mail was sent, and the account is shown as unverified
					// with the resend button visible.
					if( _oldEmail.compareTo( userInfoDetail.email ) != 0 ) {
						JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, JCustomFunction.JGetString( "veriemail_sent" ), JTypes.OK_STRING, null, null );
						_emailVerifiedButton.setVisibility( View.VISIBLE );
						_verifiedTextView.setText( JCustomFunction.JGetString( "msg_emailnotverified" ) );
					}
				}
			} );
		} else if( eventType == EventType.ET_OnReceiveUserInfo ) {
			// Fresh user data refills every field. The work goes through runOnUiThread so that the
			// views are touched on the UI thread, whichever thread delivers the event.
			_activity.runOnUiThread( new Runnable() {
				public void run() {
					UpdateUserInfo();
				}
			} );
		} else if( ( ( eventType == EventType.ET_OnEcertResend ) || 
				( eventType == EventType.ET_OnWrongResponseCode ) ) && ( _requestID == requestID ) ) {
			// Only the reply to the pending request is acted on. Resetting _requestID to 0 re-arms
			// the resend button, whose click handler ignores clicks while a request is
			// outstanding. A resend and a wrong response code restore the same UI, on the UI thread.
			_activity.runOnUiThread( new Runnable() {
				public void run() {
					_emailVerifiedButton.setEnabled( true );
					_requestID = 0;
					EndLoading();
					_saveButton.setVisibility( View.VISIBLE );
					_emailVerifiedButton.setVisibility( View.VISIBLE );
				}
			} );
		} else if( eventType == EventType.ET_OnChangedEmail && _requestID == requestID ) {
			// A successful email change also reports that a verification mail was sent, then
			// restores the buttons hidden while loading, on the UI thread.
			_activity.runOnUiThread( new Runnable() {
				public void run() {
					_emailVerifiedButton.setEnabled( true );
					_requestID = 0;
					JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, JCustomFunction.JGetString( "veriemail_sent" ), JTypes.OK_STRING, null, null );
					EndLoading();
					_saveButton.setVisibility( View.VISIBLE );
					_emailVerifiedButton.setVisibility( View.VISIBLE );
				}
			} );
		}
		
	}

	public LayoutType GetLayoutType() {
		return LayoutType.EditInfo;
	}
	
	/**
	 * The save button lives in the shared navigation bar, not in this layout, so it has to be
	 * hidden and shown together with the screen.
	 */
	public void OnShow( boolean isShow ) {
		super.OnShow( isShow );
		_saveButton.setVisibility( isShow ? View.VISIBLE : View.GONE );
	}

	/**
	 * PhonePopup.Event callback: copies the number entered in the popup into the phone bar, whose
	 * caption the save handler later reads with GetCaption.
	 */
	public void OnOK() {
		_phoneInputBar.SetContent( null, _phoneLayout.GetPhoneNumber() );
	}
	
	public void OnCancel() {

	}
	
	/**
	 * Binds each view by resource name through GetResourceID and sets its initial state. It also
	 * sets up the phone popup with the country of the device locale.
	 */
	private void SetResources() {
		int id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_tv_error", "id" );
		_errorTextView = ( TextView ) _layout.findViewById( id );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_ibl_fn", "id" );
		_fnInputBar = ( InputBarLayout ) _layout.findViewById( id );
		
		id = JCustomFunction.GetResourceID( "nest_main_userpage_pil2", "id" );
		_phoneLayout = ( PhonePopup ) _layout.findViewById( id );
		_phoneLayout.setVisibility( View.GONE );
		UserInfoPrivacy userInfoPrivacy = GetUserInfoPrivacy( JData.GetUserID() );
		// The popup gets the display name of the locale's country and the phone country number
		// looked up from its country code.
		_phoneLayout.SetCountryCode( _activity.getResources().getConfiguration().locale.getDisplayCountry(), 
				JCustomFunction.JGetPhoneCountryNumber( _activity.getResources().getConfiguration().locale.getCountry() ) );
		id = JCustomFunction.GetResourceID( "nest_btn_orange", "drawable" );
		_resendButtonBitmap = BitmapFactory.decodeResource( _activity.getResources(), id );
		
		// Pre-fills the popup with the part after the first space of the first stored phone
		// number. A number stored as "A B" gives "B"; a number with no space leaves the popup
		// unset.
		if( ( userInfoPrivacy.phoneContainer != null ) && ( userInfoPrivacy.phoneContainer.length != 0 ) ) {
			String [] phoneNumberSet = userInfoPrivacy.phoneContainer[0].number.split( " " );
			if( phoneNumberSet.length > 1 ) {
				_phoneLayout.SetPhoneNumber( phoneNumberSet[1] );
			}
		}
		
		_fnInputBar._editText.setOnFocusChangeListener( new OnFocusChangeListener() {
		
			@Override
			public void onFocusChange( View v, boolean hasFocus ) {
				if( hasFocus == false ) {
					if( _fnInputBar._editText.getText().toString().length() <= 0 ) {
						_errorTextView.setText( JCustomFunction.JGetString( "fn_empty" ) );
						JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, "fn_empty", JTypes.OK_STRING, null, null );
					} else if( _fnInputBar._editText.getText().toString().length() > JData.GetMaxNameLength() ) {
						_errorTextView.setText( JCustomFunction.JGetString( "name_within_letters" ) );
						JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, "nems_within_letters", JTypes.OK_STRING, null, null );
					} else {
						_errorTextView.setText( "" );
					}
				}
			}
		} );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_ibl_ln", "id" );
		_lnInputBar = ( InputBarLayout ) _layout.findViewById( id );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_ibl_email", "id" );
		_emailInputBar = ( InputBarLayout ) _layout.findViewById( id );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_ibl_emailconfirm", "id" );
		_emailConfirmInputBar = ( InputBarLayout ) _layout.findViewById( id );
				
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_ibl_phone", "id" );
		_phoneInputBar = ( OverwrappedImageButton ) _layout.findViewById( id );
		_phoneInputBar.SetTextColor( Color.BLACK );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_iv_boycheck", "id" );
		_boyCheckImageView = ( ImageView ) _layout.findViewById( id );
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_iv_girlcheck", "id" );
		_girlCheckImageView = ( ImageView ) _layout.findViewById( id );	
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_oib_boy", "id" );
		_boyButton = ( OverwrappedImageButton ) _layout.findViewById( id );
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_oib_girl", "id" );
		_girlButton = ( OverwrappedImageButton ) _layout.findViewById( id );
		
		_boyButton.SetTextColor( Color.BLACK );
		_girlButton.SetTextColor( Color.BLACK );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_et_bdyear", "id" );
		_bdYearEditText = ( EditText ) _layout.findViewById( id );
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_et_bdmonth", "id" );
		_bdMonthEditText = ( EditText ) _layout.findViewById( id );
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_et_bdday", "id" );
		_bdDayEditText = ( EditText ) _layout.findViewById( id );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_emailisverified", "id" );
		_verifiedTextView = ( TextView ) _layout.findViewById( id );
		
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_emailisverified_button", "id" );
		_emailVerifiedButton = ( OverwrappedImageButton ) _layout.findViewById( id );
		
		// Both check marks start hidden; UpdateUserInfo then shows the one that matches the stored
		// gender.
		_boyCheckImageView.setVisibility( View.GONE );
		_girlCheckImageView.setVisibility( View.GONE );
		
		// Opening the popup initializes it with this controller as its event handler, then
		// disables the form with SetClickAble(false) so the fields underneath can't be edited
		// while it is shown.
		_phoneInputBar.setOnClickListener( new OnClickListener() {
			public void onClick( View v ) {
				_phoneLayout.Initialize( _activity, EditInfoLayoutController.this, 
						_layoutStackController, _parentLayout, _navLayoutID, _navTitleID );
				_phoneLayout._eventHandler = EditInfoLayoutController.this;
				_phoneLayout.setVisibility( View.VISIBLE );
				SetClickAble( false );
			}
		} );
	}
	
	/**
	 * Enables or disables all the form's inputs and buttons at once, including the save button in
	 * the navigation bar. The input bars use SetEnable, the buttons SetClickAble and the
	 * birth-date fields setEnabled.
	 */
	public void SetClickAble( boolean isClick ) {
		_fnInputBar.SetEnable( isClick );
		_lnInputBar.SetEnable( isClick );
		_emailInputBar.SetEnable( isClick );
		_emailConfirmInputBar.SetEnable( isClick );
		_phoneInputBar.SetClickAble( isClick );
		_emailVerifiedButton.SetClickAble( isClick );
		_boyButton.SetClickAble( isClick );
		_girlButton.SetClickAble( isClick );
		_saveButton.SetClickAble( isClick );
		
		_bdYearEditText.setEnabled( isClick );
		_bdMonthEditText.setEnabled( isClick );
		_bdDayEditText.setEnabled( isClick );
	}
	
	/**
	 * Fills the form from the current user info and from the native detail and privacy records for
	 * the current user id, and installs the button listeners again. It runs once in Create and
	 * again on each ET_OnReceiveUserInfo event.
	 */
	private void UpdateUserInfo() {
		final UserInfo userInfo = JData.GetCurrentUserInfo();
		final UserInfoDetail userInfoDetail = GetUserInfoDetail( JData.GetUserID() );
		final UserInfoPrivacy userInfoPrivacy = GetUserInfoPrivacy( JData.GetUserID() );
		PhoneInfo [] phones = userInfoPrivacy.phoneContainer;
		_fnInputBar.SetContent( JCustomFunction.JGetString( "ui_editing_firstname" ), userInfo.firstName );
		_lnInputBar.SetContent( JCustomFunction.JGetString( "ui_editing_lastname" ), userInfo.lastName );
		_fnInputBar.SetMaxLength( JData.GetMaxNameLength() );
		_lnInputBar.SetMaxLength( JData.GetMaxNameLength() );
		_emailInputBar.SetContent( JCustomFunction.JGetString( "ui_editing_email" ), userInfoDetail.email );
		_emailInputBar.SetInputType( InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
		_emailConfirmInputBar.SetContent( JCustomFunction.JGetString( "ui_editing_emailconfirm" ), userInfoDetail.email );
		_emailConfirmInputBar.SetInputType( InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
		// Only the first stored phone is shown; with no phones the bar is blanked.
		if( phones.length != 0 ) {
			_phoneInputBar.SetContent( null, phones[0].number );
		} else {
			_phoneInputBar.SetContent( null, "" );
		}
		
		// Gender is stored as a string: "1" shows the girl check, "0" the boy check, and any other
		// value shows neither, which CheckGender then rejects on save.
		if( userInfoDetail.gender.compareTo( "1" ) == 0 ) {
			_boyCheckImageView.setVisibility( View.GONE );
			_girlCheckImageView.setVisibility( View.VISIBLE );
		} else if( userInfoDetail.gender.compareTo( "0" ) == 0 ) {
			_boyCheckImageView.setVisibility( View.VISIBLE );
			_girlCheckImageView.setVisibility( View.GONE );
		} else {
			_boyCheckImageView.setVisibility( View.GONE );
			_girlCheckImageView.setVisibility( View.GONE );
		}
		
		_boyButton.SetContent( null, JCustomFunction.JGetString( "ui_editing_boy" ) );
		// The two buttons act as a radio pair. The visible check image is the selection itself,
		// and both CheckGender and the save handler read it.
		_boyButton.setOnClickListener( new OnClickListener() {
			public void onClick( View view ) {
				_girlCheckImageView.setVisibility( View.GONE );
				_boyCheckImageView.setVisibility( View.VISIBLE );
			}
		} );
		
		_girlButton.SetContent( null, JCustomFunction.JGetString( "ui_editing_girl" ) );
		_girlButton.setOnClickListener( new OnClickListener() {
			public void onClick( View view ) {
				_boyCheckImageView.setVisibility( View.GONE );
				_girlCheckImageView.setVisibility( View.VISIBLE );
			}
		} );
		
		_emailVerifiedButton.SetContent( _resendButtonBitmap, JCustomFunction.JGetString( "ui_editing_resend_button" ) );
		// The listener captures userInfoDetail from this call, so replacing it on each refresh
		// keeps the comparison against the latest stored email.
		_emailVerifiedButton.setOnClickListener( new OnClickListener() {
			public void onClick( View view ) {
				if( _requestID == 0 ) {
					String email = _emailInputBar._editText.getText().toString();
					if( email.length() == 0 ) {
						AnimateErrorMsg( JCustomFunction.JGetString( "email_empty" ) );
					} else if( email.compareTo( _emailConfirmInputBar._editText.getText().toString() ) != 0 ) {
						AnimateErrorMsg( JCustomFunction.JGetString( "email_incorrect" ) );
					} else if( CheckEmail( email ) ) {
						// If the entered email equals the stored one, only the verification mail
						// is resent; otherwise an email change is requested. In both cases the
						// returned id arms _requestID, and the buttons stay hidden until Update
						// sees the matching reply.
						if( userInfoDetail.email.compareTo( email ) == 0 ) {
							_requestID = JRequestProcedure.EcertResend( JData.GetUserID() );	
						} else {
							_requestID = JRequestProcedure.ChangeEmail( email );
						}
						_emailVerifiedButton.setVisibility( View.INVISIBLE );
						StartLoading();
						_saveButton.setVisibility( View.GONE );
					}
				}
			}
		} );				
			
		// The verified label and the resend button follow the email flag of the activation info; a
		// verified email hides the button but keeps its space.
		if( JData.GetActivateInfo().isSetEmail ) {
			_emailVerifiedButton.setVisibility( View.INVISIBLE );
			_verifiedTextView.setText( JCustomFunction.JGetString( "msg_emailalreadyverified" ) );
		} else {
			_emailVerifiedButton.setVisibility( View.VISIBLE );
			_verifiedTextView.setText( JCustomFunction.JGetString( "msg_emailnotverified" ) );
		}
		
		// A birth field stored as "0" counts as unset and is shown empty rather than as 0.
		_bdYearEditText.setText( ( userInfoDetail.birthYear.compareTo( "0" ) == 0 ) ? "" : userInfoDetail.birthYear );
		_bdMonthEditText.setText( ( userInfoDetail.birthMonth.compareTo( "0" ) == 0 ) ? "" : userInfoDetail.birthMonth );
		_bdDayEditText.setText( ( userInfoDetail.birthDay.compareTo( "0" ) == 0 ) ? "" : userInfoDetail.birthDay );
	}

	/**
	 * Puts the message in the inline error view and also shows it in a message box.
	 */
	private void AnimateErrorMsg( String msg ) {
		_errorTextView.setText( msg );
		JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null );
	}
	
	/**
	 * Runs the checks in form order and stops at the first failure, leaving that check's message
	 * shown; each passing check clears the error text. The match of the two email fields is tested
	 * before the format, so mismatched fields report email_incorrect even when malformed.
	 */
	private boolean CheckValues() {
		if( CheckName( _fnInputBar._editText.getText().toString(), true ) == false ) {
			return false;
		}
		
		if( CheckName( _lnInputBar._editText.getText().toString(), false ) == false ) {
			return false;
		}
		
		if( _emailInputBar._editText.getText().toString().compareTo( _emailConfirmInputBar._editText.getText().toString() ) != 0 ) {
			AnimateErrorMsg( JCustomFunction.JGetString( "email_incorrect" ) );
			return false;
		}
		
		if( CheckEmail( _emailInputBar._editText.getText().toString() ) == false ) {
			return false;
		}
		
		if( CheckYear( _bdYearEditText.getText().toString() ) == false ) {
			return false;
		}
		
		if( CheckMonth( _bdMonthEditText.getText().toString() ) == false ) {
			return false;
		}
		
		// The day check is given the month text too, because February allows fewer days.
		if( CheckDay( _bdMonthEditText.getText().toString(), _bdDayEditText.getText().toString() ) == false ) {
			return false;
		}

		if( CheckGender() == false ) {
			return false;
		}
		
		return true;
	}
		
	/**
	 * Creates the save button in code and adds it to the right edge of the navigation bar,
	 * vertically centred, sized from 50 by 30 through GetPixel.
	 */
	private void AddSaveButton() {
		_saveButton = new OverwrappedImageButton( _layout.getContext() );
		int id = JCustomFunction.GetResourceID( "nest_btn_edit_normal", "drawable" );
		_saveButtonBitmap =  BitmapFactory.decodeResource( _activity.getResources(), id );
		_saveButton.SetContent( _saveButtonBitmap, JCustomFunction.JGetString( "ui_save_button" ) );
		_saveButton.SetTextColor( Color.WHITE );
		int wpx = JCustomFunction.GetPixel( 50 );
		int hpx = JCustomFunction.GetPixel( 30 );
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( wpx, hpx );
		lp.addRule( RelativeLayout.CENTER_VERTICAL );
		lp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		_saveButton.setLayoutParams( lp );	
		
		_saveButton.setOnClickListener( new OnClickListener() {
			public void onClick( View view ) {
				if( CheckValues() ) {
					Calendar cal = Calendar.getInstance();
					
					// CheckValues has already parsed these three fields, so this catch only logs.
					try {
						int inputYear = Integer.parseInt( _bdYearEditText.getText().toString() );
						int inputMonth = Integer.parseInt( _bdMonthEditText.getText().toString() );
						int inputDay = Integer.parseInt( _bdDayEditText.getText().toString() );

						// Age is computed field by field as the year, month and day differences
						// between today and the birth date. Calendar.MONTH counts from 0, hence
						// the +1.
						int year = cal.get( Calendar.YEAR ) - inputYear;
						int month = cal.get( Calendar.MONTH ) + 1 - inputMonth;
						int day = cal.get( Calendar.DAY_OF_MONTH ) - inputDay;
						boolean isAvailable = false;
						
						// the user must be at least 14 years old
						if( year > 14 ) {
							isAvailable = true;
						} else if( year == 14 ) {
							// A year difference of exactly 14 passes only when the birth month is
							// earlier, or the same month with the day not later. A birthday
							// tomorrow gives year 14, month 0, day -1 and is rejected.
							if( month > 0 ) {
								isAvailable = true;
							} else if( month == 0 ) {
								if( day >= 0 ) {
									isAvailable = true;
								}
							}
						}
						
						if( isAvailable ) {
							// Stored before sending so that the ET_OnChangedProfile handler can
							// compare it with the email the server keeps.
							_oldEmail = _emailInputBar._editText.getText().toString();
							// Gender is sent as true when the boy check is visible; the phone is
							// sent as the caption text of the phone bar.
							JRequestProcedure.ChangeProfile( _emailInputBar._editText.getText().toString(), 
									_phoneInputBar.GetCaption(), 
									_bdYearEditText.getText().toString(),
									_bdMonthEditText.getText().toString(),
									_bdDayEditText.getText().toString(),
									( _boyCheckImageView.getVisibility() == View.VISIBLE ) ? true : false, 
										_fnInputBar._editText.getText().toString(), 
										_lnInputBar._editText.getText().toString() );
							// The loading indicator and the hidden save button block a second save
							// until Update handles ET_OnChangedProfile.
							StartLoading();
							_saveButton.setVisibility( View.GONE );
							HideSoftKeyboard();
						} else {
							JCustomFunction.ShowMessageBox( JTypes.NEST_NAME, JCustomFunction.JGetString( "msg_under14yearserr" ), JTypes.OK_STRING, null, null );
						}
					} catch( NumberFormatException e ) {
						NestDebug.Log( "NumberFormatException : _saveButton.setOnClickListener()" );
					}
				}
			}
		} );
		
		_navLayout.addView( _saveButton );
	}
	
	/**
	 * The input bars hide their own keyboards. The birth-date EditTexts are plain views, so the
	 * keyboard is dismissed through InputMethodManager with each one's window token.
	 */
	private void HideSoftKeyboard() {
		InputMethodManager inputMethodManager = ( InputMethodManager ) _activity.getSystemService( Context.INPUT_METHOD_SERVICE );
		
		_emailInputBar.HideSoftKeyboard();
		_fnInputBar.HideSoftKeyboard();
		_lnInputBar.HideSoftKeyboard();
		
		inputMethodManager.hideSoftInputFromWindow( _bdYearEditText.getWindowToken(), 0 );
		inputMethodManager.hideSoftInputFromWindow( _bdMonthEditText.getWindowToken(), 0 );
		inputMethodManager.hideSoftInputFromWindow( _bdDayEditText.getWindowToken(), 0 );
	}
	
	/**
	 * Passes when the text of the email input bar contains both "." and "@", and clears the error
	 * text; otherwise shows email_invalid.
	 */
	private boolean CheckEmail( String email ) {
		if( ( _emailInputBar._editText.getText().toString().contains( "." ) == false ) || 
				( _emailInputBar._editText.getText().toString().contains( "@" ) == false ) ) {
			AnimateErrorMsg( JCustomFunction.JGetString( "email_invalid" ) );
			return false;
		}
		
		_errorTextView.setText( "" );
		return true;
	}
	
	/**
	 * For an empty name, isFN picks fn_empty or ln_empty. A name longer than the maximum reports
	 * name_within_letters, formatted with that maximum.
	 */
	private boolean CheckName( String name, boolean isFN ) {
		if( name.length() <= 0 ) {
			if( isFN ) {
				AnimateErrorMsg( JCustomFunction.JGetString( "fn_empty" ) );
			} else {
				AnimateErrorMsg( JCustomFunction.JGetString( "ln_empty" ) );
			}
			
			return false;
		}
		
		if( name.length() > JData.GetMaxNameLength() ) {
			String message = String.format( JCustomFunction.JGetString( "name_within_letters" ), JData.GetMaxNameLength() );
			AnimateErrorMsg( message );
			return false;
		}
		
		_errorTextView.setText( "" );
		return true;
	}
	
	/**
	 * Accepts 1900 through 2011 inclusive. "1899", "2012", an empty field or non-digit text all
	 * give birth_incorrect.
	 */
	private boolean CheckYear( String year ) {
		try {
			if( ( Integer.parseInt( year ) < 1900 ) || ( Integer.parseInt( year ) > 2011 ) ) {
				AnimateErrorMsg( JCustomFunction.JGetString( "birth_incorrect" ) );
				return false;
			}
		} catch( NumberFormatException e ) {
			AnimateErrorMsg( JCustomFunction.JGetString( "birth_incorrect" ) );
			return false;
		}
		
		_errorTextView.setText( "" );
		return true;
	}
	
	/**
	 * Accepts 1 through 12; an empty field or non-digit text gives birth_incorrect like an
	 * out-of-range value.
	 */
	private boolean CheckMonth( String month ) {
		try {
			if( ( Integer.parseInt( month ) < 1 ) || ( Integer.parseInt( month ) > 12 ) ) {
				AnimateErrorMsg( JCustomFunction.JGetString( "birth_incorrect" ) );
				return false;
			}
		} catch( NumberFormatException e ) {
			AnimateErrorMsg( JCustomFunction.JGetString( "birth_incorrect" ) );
			return false;
		}
		
		_errorTextView.setText( "" );
		return true;
	}
	
	/**
	 * The day must be at least 1 and at most 29 when the month is 2, or 31 otherwise. Month "2"
	 * with day "30" fails, month "3" with day "31" passes, and an unparseable month or day fails.
	 */
	private boolean CheckDay( String month, String day ) {
		try {
			int maxday = 31;
			if( Integer.parseInt( month ) == 2 ) {
				maxday = 29;
			}

			if( ( Integer.parseInt( day ) < 1 ) || ( Integer.parseInt( day ) > maxday ) ) {
				AnimateErrorMsg( JCustomFunction.JGetString( "birth_incorrect" ) );
				return false;
			}
		} catch( NumberFormatException e ) {
			AnimateErrorMsg( JCustomFunction.JGetString( "birth_incorrect" ) );
			return false;
		}
		
		_errorTextView.setText( "" );
		return true;
	}
	
	/**
	 * Fails when neither check image is visible, which means no gender has been chosen.
	 */
	private boolean CheckGender() {
		if( ( _boyCheckImageView.getVisibility() != View.VISIBLE ) && 
				( _girlCheckImageView.getVisibility() != View.VISIBLE ) ) {
			AnimateErrorMsg( JCustomFunction.JGetString( "msg_havetoset_gender" ) );
			return false;
		}
		
		_errorTextView.setText( "" );
		return true;		
	}
	
	/**
	 * One shared listener serves the email, name and birth-date fields and picks the validator by
	 * comparing the source view. The email confirmation field gets no listener.
	 */
	private void SetKeyEvent() {
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
				boolean handled = false;
				
				// Fires on the Done action or on an Enter key event. The event is null for plain
				// IME actions, hence the null check.
				if( ( actionId == EditorInfo.IME_ACTION_DONE ) || ( ( event != null ) && 
						( event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ) ) {
					if( _emailInputBar._editText == v ) {
						CheckEmail( _emailInputBar._editText.getText().toString() );
					} else if( _fnInputBar._editText == v ) {
						CheckName( _fnInputBar._editText.getText().toString(), true );
					} else if( _lnInputBar._editText == v ) {
						CheckName( _lnInputBar._editText.getText().toString(), false );
					} else if( _bdYearEditText == v ) {
						CheckYear( _bdYearEditText.getText().toString() );
					} else if( _bdMonthEditText == v ) {
						CheckMonth( _bdMonthEditText.getText().toString() );
					} else if( _bdDayEditText == v ) {
						CheckDay( _bdMonthEditText.getText().toString(), _bdDayEditText.getText().toString() );
					}
					
					// Returning true consumes the action, so the editor's default handling does
					// not run.
					handled = true;
				}
				
				return handled;
			}		
		};
		
		_emailInputBar._editText.setOnEditorActionListener( listener );
		_fnInputBar._editText.setOnEditorActionListener( listener );
		_lnInputBar._editText.setOnEditorActionListener( listener );
		_bdYearEditText.setOnEditorActionListener( listener );
		_bdMonthEditText.setOnEditorActionListener( listener );
		_bdDayEditText.setOnEditorActionListener( listener );
	}
	
	/**
	 * With install true, each field gets a validator that runs when it loses focus; with false the
	 * listeners are cleared, as Destroy does before the views go away.
	 */
	private void SetOnFocusEvent( boolean install ) {
		if( install ) {
			_emailInputBar._editText.setOnFocusChangeListener( new OnFocusChangeListener() {
				public void onFocusChange( View v, boolean hasFocus ) {
					if( hasFocus == false ) {
						CheckEmail( _emailInputBar._editText.getText().toString() );
					}
				}
			} );
			
			_fnInputBar._editText.setOnFocusChangeListener( new OnFocusChangeListener() {
				public void onFocusChange( View v, boolean hasFocus ) {
					if( hasFocus == false ) {
						CheckName( _fnInputBar._editText.getText().toString(), true );
					}
				}
			} );
			
			_lnInputBar._editText.setOnFocusChangeListener( new OnFocusChangeListener() {
				public void onFocusChange( View v, boolean hasFocus ) {
					if( hasFocus == false ) {
						CheckName( _lnInputBar._editText.getText().toString(), false );
					}
				}
			} );
			
			_bdYearEditText.setOnFocusChangeListener( new OnFocusChangeListener() {
				public void onFocusChange( View v, boolean hasFocus ) {
					if( hasFocus == false ) {		
						CheckYear( _bdYearEditText.getText().toString() );
					}
				}
			} );
			
			_bdMonthEditText.setOnFocusChangeListener( new OnFocusChangeListener() {
				public void onFocusChange( View v, boolean hasFocus ) {
					if( hasFocus == false ) {		
						CheckMonth( _bdMonthEditText.getText().toString() );
					}
				}
			} );
			
			_bdDayEditText.setOnFocusChangeListener( new OnFocusChangeListener() {
				public void onFocusChange( View v, boolean hasFocus ) {
					if( hasFocus == false ) {		
						CheckDay( _bdMonthEditText.getText().toString(), _bdDayEditText.getText().toString() );
					}
				}
			} );
		} else {
			_emailInputBar._editText.setOnFocusChangeListener( null );
			_fnInputBar._editText.setOnFocusChangeListener( null );
			_lnInputBar._editText.setOnFocusChangeListener( null );
			_bdYearEditText.setOnFocusChangeListener( null );
			_bdMonthEditText.setOnFocusChangeListener( null );
			_bdDayEditText.setOnFocusChangeListener( null );
		}
	}
	
	/**
	 * Sets the phone, birth-date and gender labels from localized strings; these label views are
	 * looked up only here.
	 */
	private void SetText() {
		int id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_phone", "id" );
		TextView phoneTextView = ( TextView ) _layout.findViewById( id );
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_tv_bd", "id" );
		TextView bdTextView = ( TextView ) _layout.findViewById( id );
		id = JCustomFunction.GetResourceID( "nest_main_home_editinfo_tv_gender", "id" );
		TextView genderTextView = ( TextView ) _layout.findViewById( id );
		
		phoneTextView.setText( JCustomFunction.JGetString( "ui_editing_phone" ) );
		bdTextView.setText( JCustomFunction.JGetString( "ui_editing_birthdate" ) );
		genderTextView.setText( JCustomFunction.JGetString( "ui_editing_gender" ) );
	}

	/**
	 * Native lookups that return the stored detail and privacy records for a user id.
	 */
	private native UserInfoDetail GetUserInfoDetail( String sUserID );
	private native UserInfoPrivacy GetUserInfoPrivacy( String sUserID );
}
