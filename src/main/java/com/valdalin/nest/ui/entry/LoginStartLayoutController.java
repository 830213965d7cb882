/*
 * Builds the first entry screen, which holds a login button, a sign-up button and a cancel button.
 * The constructor decodes the three button bitmaps. Create then needs _parentLayout,
 * _loginLayoutController and _smartLoginLayoutController to be assigned by the owner, because it
 * finds every view under _parentLayout and its click handlers call the two sub-controllers. Login
 * and sign-up open the matching sub-screen with Show(true). Cancel hides this screen and reports
 * ET_OnLoginCancelled. Destroy recycles the bitmaps, so the controller cannot be created again
 * after it.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.valdalin.nest.JNestManager;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class LoginStartLayoutController extends LayoutController {
	
	/**
	 * The three bitmaps are decoded once in the constructor and shared with the buttons in Create.
	 * They are recycled in Destroy, and after that no button may draw them.
	 */
	private Bitmap _yellowButtonBitmap;
	private Bitmap _greenButtonBitmap;
	private Bitmap _xButtonBitmap;
	
	/**
	 * Assigned from outside before Create. The login click calls Show(true) on it, so a null value
	 * fails at click time.
	 */
	public LoginLayoutController _loginLayoutController;
	public SmartLoginLayoutController _smartLoginLayoutController;
	/**
	 * Root that Create and Destroy search with findViewById. It must be non-null before Create,
	 * and it is cleared in Destroy.
	 */
	public ViewGroup _parentLayout;
	OverwrappedImageButton loginButt;
	OverwrappedImageButton joinButt;
	OverwrappedImageButton cancelButton;
	
	public LoginStartLayoutController(Activity activity) {
		super(activity);
		
		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_login_btn", "drawable");
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), rid);
		rid = JCustomFunction.GetResourceID("nest_login_signup_btn", "drawable");
		_greenButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), rid);
		rid = JCustomFunction.GetResourceID("nest_login_cancel_btn", "drawable");
		_xButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), rid);
	}
	

	public void finalize() throws Throwable {
		NestDebug.Log("LoginStartLayoutController finalize!!!");
	}
	
	public void Create() {
		NestDebug.Log("LoginLayoutController => Create");
		
		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_entry_layout_login_start", "id");
		// _layout is the container that the base class's Show toggles. It is set here, so Show
		// before Create has nothing to act on.
		_layout = (ViewGroup)_parentLayout.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_entry_layout_login_start_button_login", "id");
		loginButt = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		loginButt.SetBackgroundTopMargin(5);
		loginButt.SetContent(_yellowButtonBitmap, JCustomFunction.JGetString("ui_entry_login_button"));
		loginButt.SetTextColor(Color.WHITE);
		loginButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NestDebug.Log("LoginLayoutController => loginButt::onClick");
				SetClickAble(true);
				_loginLayoutController.Show(true);
			}
		});
		
		rid = JCustomFunction.GetResourceID("nest_entry_layout_login_start_button_signin", "id");
		joinButt = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		joinButt.SetContent(_greenButtonBitmap, JCustomFunction.JGetString("ui_entry_signup_button"));
		joinButt.SetBackgroundTopMargin(5);
		joinButt.SetTextColor(Color.WHITE);
		joinButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController => joinButt::onClick");
				SetClickAble(true);
				_smartLoginLayoutController.Show(true);
			}
		});
		
		rid = JCustomFunction.GetResourceID("nest_entry_login_start_bt_cancel", "id");
		cancelButton = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		// A null text gives an icon-only button that uses the cross bitmap.
		cancelButton.SetContent(_xButtonBitmap, null);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NestDebug.Log("LoginLayoutController => cancelButton::onClick");
				Show(false);
				// The event is sent as the enum ordinal. Reordering JTypes.EventType therefore
				// changes the number that JNestManager receives.
				JNestManager.OnEvent(JTypes.EventType.ET_OnLoginCancelled.ordinal());
			}
		});
		// When login is forced, the cancel button is removed from the layout, so the user cannot
		// leave this screen.
		cancelButton.setVisibility(JNestManager.ForcedLogin() ? View.GONE : View.VISIBLE);

		// The screen starts hidden and appears only when its owner calls Show(true).
		_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Applies one flag to all three buttons. The buttons are assigned only in Create, so calling
	 * this earlier throws.
	 */
	public void SetClickAble(boolean bClick) {
		loginButt.SetClickAble(bClick);
		joinButt.SetClickAble(bClick);
		cancelButton.SetClickAble(bClick);
	}

	public void Clear() {
	}
	
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		NestDebug.Log("EntryLayoutController update => " + eventType.toString());
	}

	protected void OnShow(boolean flag) {
	}
	
	/**
	 * The base teardown runs first. Listeners and references to the other controllers are then
	 * dropped, and the bitmaps are recycled last.
	 */
	public void Destroy() {
		super.Destroy();
		
		loginButt.setOnClickListener(null);
		joinButt.setOnClickListener(null);
		
		_parentLayout = null;
		_loginLayoutController = null;
		_smartLoginLayoutController = null;
		
		_yellowButtonBitmap.recycle();
		_greenButtonBitmap.recycle();
		_xButtonBitmap.recycle();
	}
}
