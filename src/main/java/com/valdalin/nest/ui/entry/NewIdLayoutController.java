/*
 * Shows a panel of three suggested IDs. Each ID is a button whose label SetIdString supplies.
 * Tapping an ID hides the panel, re-enables SmartLoginLayoutController and hands it the chosen
 * text through SetIdText. The back button only hides the panel and re-enables that controller.
 * Create must run before SetIdString because only Create assigns the buttons. _parentLayout and
 * _smartLoginLayoutController must be set by the owner before Create.
 */
package com.valdalin.nest.ui.entry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutController;
import com.valdalin.nest.ui.OverwrappedImageButton;
import com.valdalin.nest.utility.NestDebug;

public class NewIdLayoutController extends LayoutController {
	
	private Bitmap _yellowButtonBitmap;
	private Bitmap _blueButtonBitmap;
	
	/**
	 * These start empty, so Create can label the buttons before any suggestions arrive. The click
	 * handlers read the current values at click time.
	 */
	String _id1 = "";
	String _id2 = "";
	String _id3 = "";
	
	public ViewGroup _parentLayout;
	public SmartLoginLayoutController _smartLoginLayoutController;
	OverwrappedImageButton idButt1;
	OverwrappedImageButton idButt2;
	OverwrappedImageButton idButt3;

	
	public NewIdLayoutController(Activity activity) {
		super(activity);

		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_forgot_password_btn", "drawable");
		_blueButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), rid);
		
		rid = JCustomFunction.GetResourceID("nest_btn_id_back_nomal", "drawable");
		_yellowButtonBitmap = BitmapFactory.decodeResource(activity.getResources(), rid);
	}
	
	/**
	 * Stores the IDs that the click handlers read and relabels the buttons immediately. Calling it
	 * before Create throws because the buttons are still null.
	 */
	public void SetIdString(String id1, String id2, String id3) {
		_id1 = id1;
		_id2 = id2;
		_id3 = id3;
		
		idButt1.SetContent(_yellowButtonBitmap, _id1);
		idButt2.SetContent(_yellowButtonBitmap, _id2);
		idButt3.SetContent(_yellowButtonBitmap, _id3);
	}
	
	public void finalize() throws Throwable {
		NestDebug.Log("NewIdLayoutController finalize!!!");
	}
	
	public void Create() {
		NestDebug.Log("NewIdLayoutController => Create");
		
		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_entry_id_collection", "id");
		_layout = (ViewGroup)_parentLayout.findViewById(rid);

		rid = JCustomFunction.GetResourceID("nest_entry_id_collection_button_1", "id");
		idButt1 = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_entry_id_collection_button_2", "id");
		idButt2 = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_entry_id_collection_button_3", "id");
		idButt3 = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		
		idButt1.SetContent(_yellowButtonBitmap, _id1);
		idButt1.SetTextColor(Color.WHITE);
		idButt1.SetBackgroundTopMargin(5);
		idButt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The panel is hidden first, then the login controller is re-enabled and filled
				// with the chosen ID. The other two ID buttons follow the same steps with their
				// own field.
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
				_smartLoginLayoutController.SetIdText(_id1);
			}
		});
		idButt2.SetContent(_yellowButtonBitmap, _id2);
		idButt2.SetTextColor(Color.WHITE);
		idButt2.SetBackgroundTopMargin(5);
		idButt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
				_smartLoginLayoutController.SetIdText(_id2);
			}
		});
		idButt3.SetContent(_yellowButtonBitmap, _id3);
		idButt3.SetTextColor(Color.WHITE);
		idButt3.SetBackgroundTopMargin(5);
		idButt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
				_smartLoginLayoutController.SetIdText(_id3);
			}
		});
		
		rid = JCustomFunction.GetResourceID("nest_entry_id_collection_back_button", "id");
		// The back button is only a local variable, so Destroy has to find it again under
		// _parentLayout.
		OverwrappedImageButton okButt = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		okButt.SetContent(_blueButtonBitmap, JCustomFunction.JGetString("ui_back_button"));
		okButt.SetTextColor(Color.WHITE);
		okButt.SetBackgroundTopMargin(5);
		okButt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Show(false);
				_smartLoginLayoutController.SetClickAble(true);
			}
		});
		
		// The panel starts hidden. SetText writes the suggestion prompt once, here, and it is not
		// refreshed later.
		Show(false);
		SetText();
	}
	
	public void Clear() {
	}
	
	public void InitData() {
		NestDebug.Log("EntryLayoutController => InitData");
	}

	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
	}

	protected void OnShow(boolean flag) {
	}
	
	/**
	 * The back button lookup needs _parentLayout, so that reference is cleared only at the end.
	 * The bitmaps are recycled as well, so the buttons must not be drawn after this call.
	 */
	public void Destroy() {
		super.Destroy();
		_smartLoginLayoutController = null;
		
		idButt1.setOnClickListener(null);
		idButt2.setOnClickListener(null);
		idButt3.setOnClickListener(null);
		
		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_entry_id_collection_back_button", "id");
		OverwrappedImageButton okButt = (OverwrappedImageButton)_parentLayout.findViewById(rid);
		okButt.setOnClickListener(null);
		
		_blueButtonBitmap.recycle();
		_yellowButtonBitmap.recycle();
		
		_parentLayout = null;
	}

	private void HideSoftKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)_activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	/**
	 * Fills the prompt TextView under _parentLayout with the localized suggestion message.
	 */
	private void SetText() {
		int rid = 0;
		rid = JCustomFunction.GetResourceID("nest_entry_id_collection_text", "id");
		TextView collection = (TextView)_parentLayout.findViewById(rid);
		collection.setText(JCustomFunction.JGetString("ui_entry_msg_idsuggestion"));
	}
}
