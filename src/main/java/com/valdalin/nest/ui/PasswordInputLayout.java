/*
 * Presents three password input bars with OK and Cancel buttons from a layout looked up by name,
 * checks the new password locally and sends the change through JRequestProcedure.ChangePassword.
 * The OK handler stores the returned id and disables the inputs. Update compares each incoming
 * event's request id with the stored one, then re-enables the inputs and resets the id so another
 * request can be sent; on success it also hides the form and keyboard. Initialize must follow
 * construction to set the labels, and one decoded bitmap is shared by both buttons until Destroy.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;

/**
 * Change-password form with old, new and confirm fields. _requestID holds the id of the pending
 * request, with 0 meaning none.
 */
public class PasswordInputLayout extends RelativeLayout {
	
	private InputBarLayout _oldPwdInput;
	private InputBarLayout _newPwdInput;
	private InputBarLayout _confirmNewPwdInput;
	private OverwrappedImageButton _okImageButton;
	private OverwrappedImageButton _cancelImageButton;
	private Bitmap _bitmap;	
	private long _requestID = 0;
	
	public PasswordInputLayout(Context context) {
		super(context);
		SetResource(context);
	}
	
	public PasswordInputLayout(Context context, AttributeSet atts) {
		super(context, atts);
		SetResource(context);
	}

	/**
	 * With oldPwd false the old-password bar becomes INVISIBLE, so it keeps its slot and the other
	 * bars do not move; its label is still set.
	 */
	public void Initialize(boolean oldPwd) {	
		if (!oldPwd)
			_oldPwdInput.setVisibility(INVISIBLE);
		_oldPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_oldpwd"), "");
		_newPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_pwd"), "");
		_confirmNewPwdInput.SetContent(JCustomFunction.JGetString("ui_chgpwd_confirm"), "");
		// Only the confirm bar gets a hint, written straight to its _editText field.
		_confirmNewPwdInput._editText.setHint(JCustomFunction.JGetString("ui_hint_pwdconfirm"));
		
		_oldPwdInput.SetEnable(true);
		_newPwdInput.SetEnable(true);
		_confirmNewPwdInput.SetEnable(true);
		
	}

	/**
	 * Recycles the bitmap that both buttons draw as their under image, so the buttons must not be
	 * drawn afterwards. Call it at most once, because _bitmap is null after the first call.
	 */
	public void Destroy() {
		_bitmap.recycle();
		_bitmap = null;
	}

	/**
	 * Each branch acts only when requestID equals _requestID; any other id leaves the form
	 * unchanged. Example: an OK click stores id 42, and ET_OnChangedPwdWrongOld with 42 re-enables
	 * the inputs and resets the id to 0, while the same event with 41 does nothing.
	 */
	public void Update(JTypes.EventType eventType, String[] stringContainer,
			Activity activity, long requestID) {

		if (eventType == JTypes.EventType.ET_OnChangedPwd  && _requestID == requestID) {
			
			// View changes are posted to the UI thread through the activity, so Update can be
			// called from another thread. _requestID is reset at once on the calling thread,
			// before the posted work runs.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setVisibility(View.GONE);
					HideSoftKeyboard();
					
					_oldPwdInput.SetEnable(true);
					_newPwdInput.SetEnable(true);
					_confirmNewPwdInput.SetEnable(true);
				}

			});
			
			_requestID = 0;				
				
		} else if ((eventType == JTypes.EventType.ET_OnChangedPwdSameOld ||
				   eventType == JTypes.EventType.ET_OnChangedPwdWrongOld)
				   && _requestID == requestID) {
			
			// A new password equal to the old one, or a wrong old password, keeps the form visible
			// and only re-enables the inputs so the user can edit and retry.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_oldPwdInput.SetEnable(true);
					_newPwdInput.SetEnable(true);
					_confirmNewPwdInput.SetEnable(true);
				}

			});
			
			_requestID = 0;
			
		} else if (eventType == JTypes.EventType.ET_OnWrongResponseCode  && _requestID == requestID) {
			
			// A wrong response code is handled the same way as a rejected change: the form stays
			// open and the inputs are re-enabled.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_oldPwdInput.SetEnable(true);
					_newPwdInput.SetEnable(true);
					_confirmNewPwdInput.SetEnable(true);
				}

			});
			
			_requestID = 0;	
		}
	}
	
	private void SetResource(Context context) 
	{		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int rid = JCustomFunction.GetResourceID("nest_pwdinputlayout", "layout");
		ViewGroup viewgroup = (ViewGroup) vi.inflate(rid, null);
		
		rid = JCustomFunction.GetResourceID("nest_pwdinputlayout_ibl_old", "id");
		_oldPwdInput = (InputBarLayout)viewgroup.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_pwdinputlayout_ibl_new", "id");
		_newPwdInput = (InputBarLayout)viewgroup.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_pwdinputlayout_ibl_newconfirm", "id");
		_confirmNewPwdInput = (InputBarLayout)viewgroup.findViewById(rid);
		
		// Password entry mode is applied to each bar once, here at construction.
		_oldPwdInput.SetPassword();
		_newPwdInput.SetPassword();
		_confirmNewPwdInput.SetPassword();
		
		rid = JCustomFunction.GetResourceID("nest_pwdinputlayout_oib_ok", "id");
		_okImageButton = (OverwrappedImageButton)viewgroup.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_pwdinputlayout_oib_cancel", "id");
		_cancelImageButton = (OverwrappedImageButton)viewgroup.findViewById(rid);

		// One bitmap decoded from the nest_login_signup_btn drawable serves as the under image of
		// both buttons.
		rid = JCustomFunction.GetResourceID("nest_login_signup_btn", "drawable");
		_bitmap = BitmapFactory.decodeResource(context.getResources(), rid);
		
		_okImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_ok_button"));
		_cancelImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));

		_okImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A nonzero id means a change is still pending, so further OK taps are ignored
				// until Update clears it.
				if (_requestID == 0) {
					
					// Length bounds are inclusive. With a minimum of 6 and a maximum of 12,
					// lengths 6 through 12 pass, while 5 or 13 shows the range message.
					if (_newPwdInput._editText.getText().toString().length() < JData.GetMinPwdLength() || 
						_newPwdInput._editText.getText().toString().length() > JData.GetMaxPwdLength())
					{
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, String.format(JCustomFunction.JGetString("pwd_range"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()) , JTypes.OK_STRING, null, null);
					}
					else if (_newPwdInput._editText.getText().toString().compareTo(
							_confirmNewPwdInput._editText.getText().toString()) != 0)
					{
						// compareTo is nonzero on any difference, including letter case. The
						// mismatch message is formatted with the same min and max arguments as the
						// range message.
						JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, String.format(JCustomFunction.JGetString("pwd_incorrect"), JData.GetMinPwdLength(), JData.GetMaxPwdLength()) , JTypes.OK_STRING, null, null);	
					}
					else {
						
						// The old password is sent as typed with no length check, and the returned
						// id becomes the pending id that Update matches against.
						_requestID =JRequestProcedure.ChangePassword(
								_oldPwdInput._editText.getText().toString(),
								_newPwdInput._editText.getText().toString());
					
						// The inputs stay disabled until Update receives a result event carrying
						// the matching id.
						_oldPwdInput.SetEnable(false);
						_newPwdInput.SetEnable(false);
						_confirmNewPwdInput.SetEnable(false);
					}
				}
			}
		});	
		
		_cancelImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel hides the form without clearing the fields or the pending _requestID.
				setVisibility(View.GONE);
				HideSoftKeyboard();
			}
		});	
		
		this.addView(viewgroup);
	}
	
	/**
	 * Each bar hides the keyboard through its own method, and all three are asked because any of
	 * them may hold focus.
	 */
	private void HideSoftKeyboard() {
		_oldPwdInput.HideSoftKeyboard();
		_newPwdInput.HideSoftKeyboard();
		_confirmNewPwdInput.HideSoftKeyboard();
	}
}
