/*
 * Builds the quit screen and handles the results of the requests it sends. Create loads the
 * layout, a button whose click sends the quit request, and the info text, and it also sends a news
 * request. Each request's ID goes into _requestID. Update acts only on events whose request ID
 * matches that field. It either ends loading or asks whether to open the edit-info screen, then
 * sets the field back to 0.
 */
package com.valdalin.nest.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.LayoutStackController;
import com.valdalin.nest.ui.OverwrappedImageButton;

public class SecessionLayoutController extends MainLayoutController {
	private OverwrappedImageButton _secessionImageButton;
	/**
	 * A value of 0 means no request is pending. Update sets it back to 0 once a matching event has
	 * been handled.
	 */
	private long _requestID = 0;
	private TextView _secessionTextView;
	
	public SecessionLayoutController(Activity activity, LayoutStackController controller) {
		super(activity, controller, JCustomFunction.JGetString("ui_secessiontitle"), JCustomFunction.GetResourceID("nest_main_layout_homenav","id"),JCustomFunction.GetResourceID("nest_main_home_tv_navtitle","id"));
	}

	@Override
	public void Create() {
		super.Create();
		int resID = JCustomFunction.GetResourceID("nest_main_secession", "layout");
		SetLayoutInfo(resID);
		AddBackButton();
		AddLoadingIndicator();
		
		resID = JCustomFunction.GetResourceID("nest_main_secession_oib","id");
		_secessionImageButton = (OverwrappedImageButton)(_layout.findViewById(resID));
		_secessionImageButton.SetTextSize(17);
		_secessionImageButton.SetTextColor(Color.TRANSPARENT);
		resID = JCustomFunction.GetResourceID("nest_single_bg", "drawable");
		Bitmap bmp = BitmapFactory.decodeResource(_activity.getResources(), resID);
		_secessionImageButton.SetContent(bmp, JCustomFunction.JGetString("ui_secessionbutton_title"));
		_secessionImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Storing the returned ID lets Update tell the quit result apart from events for
				// other requests.
				_requestID = JRequestProcedure.EcertSendQuit();
			}
		});
		
		resID = JCustomFunction.GetResourceID("nest_main_secession_tv","id");
		_secessionTextView = (TextView)_layout.findViewById(resID);
		// Joins the first five message parts with spaces, adds a blank line, then appends the
		// sixth part.
		_secessionTextView.setText(JCustomFunction.JGetString("msg_secession_info1") + " "
					+ JCustomFunction.JGetString("msg_secession_info2") + " "
					+ JCustomFunction.JGetString("msg_secession_info3") + " "
					+ JCustomFunction.JGetString("msg_secession_info4") + " "
					+ JCustomFunction.JGetString("msg_secession_info5") + "\n\n"
					+ JCustomFunction.JGetString("msg_secession_info6"));
		// This overwrites the same field the click handler uses, so Update matches against
		// whichever request was sent last.
		_requestID = JRequestProcedure.GetGameNews("0", 0, 0);
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}

	@Override
	public LayoutType GetLayoutType() {
		return LayoutType.Secession;
	}

	@Override
	public void InitData() {

	}

	@Override
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID) {
		// Both branches need a matching request ID, so events from requests this screen did not
		// send are ignored.
		if( eventType == JTypes.EventType.ET_OnEcertSendQuit && _requestID == requestID ) {
			// UI changes go through runOnUiThread so they run on the activity's main thread,
			// whatever thread calls Update.
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					EndLoading();
				}
			});
			// Resetting the ID keeps a repeated event with the same ID from being handled twice.
			_requestID = 0;
		}
		else if( eventType == JTypes.EventType.ET_OnFailedEmailVeri && _requestID == requestID ) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					// The dialog's listener builds an EditInfoLayoutController that shares this
					// screen's parent layout, creates it, and pushes it onto the layout stack.
					JCustomFunction.ShowMessageBox(JTypes.NEST_NAME, JCustomFunction.JGetString("msg_secession_email_verification"),
					JTypes.YES_STRING,JTypes.NO_STRING, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EditInfoLayoutController editInfoLayoutController = new EditInfoLayoutController(_activity, _layoutStackController);
							editInfoLayoutController._parentLayout = _parentLayout;
							editInfoLayoutController.Create();
							_layoutStackController.PushLayoutController(editInfoLayoutController);
						}
					});
					// Loading ends as soon as the dialog is shown, without waiting for the user's
					// answer.
					EndLoading();
				}
			});
			_requestID = 0;
		}
	}

}
