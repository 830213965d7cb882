/*
 * Popup for entering a phone number with a country code, built from an inflated layout with OK,
 * Cancel and country-select buttons. Initialize stores the activity, main layout controller,
 * layout stack and navigation ids that the click handlers use, so it must run before any button is
 * tapped. OK checks the typed length, calls the optional Event handler's OnOK, hides the popup and
 * keyboard and makes the main layout clickable again; Cancel does the same without the check or
 * the callback. The country button pushes an InternationalNumberLayoutController that is handed
 * this popup. SetCountryCode fills in the country and code, and GetPhoneNumber joins the code with
 * the number.
 */
package com.valdalin.nest.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.main.InternationalNumberLayoutController;
import com.valdalin.nest.ui.main.MainLayoutController;

public class PhonePopup extends RelativeLayout
{	
	public interface Event {
		/**
		 * Called from the OK handler once the typed number passes the length check.
		 */
		public void OnOK();
		public void OnCancel();
	}
	
	private OverwrappedImageButton _okImageButton;
	private OverwrappedImageButton _cancelImageButton;
	private OverwrappedImageButton _countrySelectButton;
	
	private TextView _countryCode;
	private EditText _phoneNumber;
	
	private Activity _activity;
	private Bitmap _bitmap;
	private ViewGroup _parentLayout;
	
	private MainLayoutController _layoutController;
	
	private int _navLayoutID;
	private int _navTitleID;
	private LayoutStackController _layoutStackController;
	/**
	 * Public so owners can assign it directly; while it is null, OK taps notify nobody.
	 */
	public Event _eventHandler;

	public PhonePopup(Context context) {
		super(context);
		SetResource(context);
	}
	
	public PhonePopup(Context context, AttributeSet atts) {
		super(context, atts);
		SetResource(context);
	}

	/**
	 * Only stores references; nothing is inflated or shown here.
	 */
	public void Initialize(Activity activity, MainLayoutController layout, LayoutStackController layoutStackController, ViewGroup parentLayout, int navLayoutID, int navTitleID) {
		_activity = activity;
		_parentLayout = parentLayout;
		_layoutController = layout;
		_navLayoutID = navLayoutID;
		_navTitleID = navTitleID;
		_layoutStackController = layoutStackController;

	}	
	
	public void Update(JTypes.EventType eventType, String[] stringContainer, Activity activity) {
					
	}

	/**
	 * The country name becomes the select button's caption, and the null bitmap leaves no under
	 * image.
	 */
	public void SetCountryCode(String country, String code) {
		_countrySelectButton.SetContent(null, country);
		_countryCode.setText(code);
	}
	
	public void SetPhoneNumber(String phoneNumber)
	{
		_phoneNumber.setText(phoneNumber);
	}
	
	/**
	 * Returns the code, a space and the number without its leading zeros. Example: with code +44
	 * and input 07700 the result is +44 7700. Empty input or all zeros gives an empty string, not
	 * null.
	 */
	public String GetPhoneNumber()
	{
		String phoneNumber = null;
		String numberTemp = _phoneNumber.getText().toString();
		
		// Skip leading zeros before joining the number with the country code
		int i;
		// The loop has no body; it only advances i past '0' characters and stops at the first
		// other character or at the end.
		for (i = 0 ; i < numberTemp.length() && numberTemp.charAt(i) == '0'; i++)
		{
		}
		
		// i equals the length only when the input is empty or made only of zeros.
		if (i < numberTemp.length())
		{
			numberTemp = " " + numberTemp.substring(i);
			phoneNumber = _countryCode.getText().toString() + numberTemp;
		}
		else
			phoneNumber = "";
		
		return phoneNumber;
	}
	
	/**
	 * Drops the references while the views stay attached; a click handler running afterwards would
	 * find these fields null.
	 */
	public void Destroy() {	
		_okImageButton = null;
		
		_cancelImageButton = null;
		
		_countrySelectButton = null;
		
		_countryCode = null;
		_phoneNumber = null;
		
		_activity = null;
		_parentLayout = null;
		
		_layoutController = null;
		_layoutStackController = null;
		_eventHandler = null;
	}

	private void SetResource(Context context) 
	{		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int rid = JCustomFunction.GetResourceID("nest_main_home_edit_phone", "layout");
		ViewGroup viewgroup = (ViewGroup) vi.inflate(rid, null);
		
		rid = JCustomFunction.GetResourceID("nest_main_home_edit_phone_ok_btn", "id");
		_okImageButton = (OverwrappedImageButton)viewgroup.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_main_home_edit_phone_cancel_btn", "id");
		_cancelImageButton = (OverwrappedImageButton)viewgroup.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_main_home_edit_phone_country_select_btn", "id");
		_countrySelectButton = (OverwrappedImageButton)viewgroup.findViewById(rid);
		
		rid = JCustomFunction.GetResourceID("nest_main_home_edit_phone_country_code", "id");
		_countryCode = (TextView)viewgroup.findViewById(rid);
				
		rid = JCustomFunction.GetResourceID("nest_main_home_edit_phone_number_edit", "id");
		_phoneNumber = (EditText)viewgroup.findViewById(rid);
		// The hint text is looked up by key once, at construction.
		_phoneNumber.setHint(JCustomFunction.JGetString("ui_phone_inputnumber"));
		
		rid = JCustomFunction.GetResourceID("nest_login_signup_btn", "drawable");
		_bitmap = BitmapFactory.decodeResource(context.getResources(), rid);
		
		_okImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_ok_button"));
		_cancelImageButton.SetContent(_bitmap, JCustomFunction.JGetString("ui_entry_cancel_button"));
		
		// The country button shows plain black text, and its shadow view is hidden.
		_countrySelectButton.SetTextColor(Color.BLACK);
		_countrySelectButton.SetShadow(false);

		_okImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String msg = null;
				String phoneNumber = _phoneNumber.getText().toString();
				
				// The check uses the raw text with leading zeros included, and the bounds are
				// inclusive. With limits of 7 and 15, an 8-digit entry passes and a 6-digit entry
				// shows the range message; the zeros are stripped only later, by GetPhoneNumber.
				if (phoneNumber.length() >= JData.GetMinPhoneLength() &&
					phoneNumber.length() <= JData.GetMaxPhoneLength())
				{
					// OnOK runs before the popup is hidden and before the main layout is made
					// clickable again.
					if (_eventHandler != null)
						_eventHandler.OnOK();		
					
					setVisibility(View.GONE);
					HideSoftKeyboard();
					// Relies on _layoutController having been set by Initialize.
					_layoutController.SetClickAble(true);
				}
				else {
					msg = String.format(JCustomFunction.JGetString("phone_range"), 
										JData.GetMinPhoneLength(), JData.GetMaxPhoneLength());
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, msg, JTypes.OK_STRING, null, null);
				}
				
				
			}
		});	
		
		_cancelImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setVisibility(View.GONE);
				_layoutController.SetClickAble(true);
				HideSoftKeyboard();
			}
		});	
		
		_countrySelectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				
				// A new controller is built on each tap from the stored activity, stack and nav
				// ids plus this popup. Its parent is assigned before Create, and Create runs
				// before the controller is pushed onto the stack.
				InternationalNumberLayoutController interNumberLayoutController = 
						new InternationalNumberLayoutController(
								_activity, _layoutStackController, _navLayoutID, _navTitleID, PhonePopup.this);
				
				interNumberLayoutController._parentLayout = _parentLayout;
				interNumberLayoutController.Create();
				_layoutStackController.PushLayoutController(interNumberLayoutController);
			}
		});	
		
		this.addView(viewgroup);
	}
	
	private void HideSoftKeyboard() {
		// Needs _activity from Initialize, and it hides the keyboard through the number field's
		// window token.
		InputMethodManager imm = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_phoneNumber.getWindowToken(), 0);
	}
}
