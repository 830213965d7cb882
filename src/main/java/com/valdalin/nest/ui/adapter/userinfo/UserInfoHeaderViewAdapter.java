/*
 * Drives the signed-in user's profile header: avatar, an editable greeting and a photos layout.
 * SetContent stores the view, sets up the greeting field and the photos layout, then fills avatar
 * and greeting, and the fill has to come after the field setup. Update responds to image-upload,
 * avatar-change and user-info events by posting refreshes to the UI thread through the Activity
 * the context must be. Pressing Done or Enter in the greeting field sends the text through
 * JRequestProcedure.ChangeGreeting, hides the keyboard and moves focus away. The greeting text
 * comes from a native lookup of the user's detail record.
 */
package com.valdalin.nest.ui.adapter.userinfo;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JRequestProcedure;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.data.UserInfoDetail;
import com.valdalin.nest.ui.PhotosLayout;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class UserInfoHeaderViewAdapter extends SingleViewAdapter
{
	private PhotosLayout _photosLayout;
	private EditText _greeting;
	private Activity _activity;

	public UserInfoHeaderViewAdapter(Context context)
	{
		super(context);

		_activity = (Activity) context;
	}

	@Override
	public void Destroy()
	{
		super.Destroy();

		// UnbindResource also nulls _view, so any Update after Destroy returns at its first check
		// and never reaches the null _activity.
		_activity = null;

		UnbindResource();

	}

	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if (_view == null)
			return;
		
		if (eventType == JTypes.EventType.ET_OnImageUploaded)
		{
			// runOnUiThread runs the refresh at once if already on the UI thread, otherwise it
			// queues it there, since views may only change on that thread.
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					_photosLayout.UpdateData();
					notifyDataSetChanged();
				}
			});
		}
		else if (eventType == JTypes.EventType.ET_OnChangedAvatar)
		{
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					UpdateUserInfoData();
					notifyDataSetChanged();
				}
			});
		}
		else if( eventType == JTypes.EventType.ET_OnReceiveUserInfo )
		{
			// paramContainer[0] carries the user ID the info is about; compareTo equal to 0 means
			// the same string, so only the signed-in user's info refreshes this header.
			if (paramContainer[0].compareTo(JData.GetUserID()) == 0)
			{
				_activity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						UpdateUserInfoData();
						notifyDataSetChanged();
					}
				});
			}
		}
	}

	@Override
	protected int GetViewID()
	{
		int rid = JCustomFunction.GetResourceID("nest_userinfoheader", "layout");
		return rid;
	}

	@Override
	protected void SetContent(View view)
	{
		// Must come before the helpers below, which all look up their views through _view.
		_view = view;
		
		SetGreetingEdit();
		SetPhotoLayout();
		
		// Runs after SetGreetingEdit installs the length filter, and TextView.setText applies
		// filters, so a stored greeting longer than the limit is shown cut to it.
		UpdateUserInfoData();
		
		_photosLayout.UpdateData();
	}

	private void UnbindResource()
	{
		_view = null;
		if (_greeting != null)
		{
			_greeting.setOnEditorActionListener(null);
			_greeting = null;
		}
	}
	
	private void SetGreetingEdit()
	{
		int rid = JCustomFunction.GetResourceID("nest_main_userinfo_et_greeting", "id");
		_greeting = (EditText) _view.findViewById(rid);
		InputFilter[] filterArray = new InputFilter[1];
		// Caps typed or pasted input at JData.GetMaxGreetingLength() characters.
		filterArray[0] = new InputFilter.LengthFilter(JData.GetMaxGreetingLength());
		_greeting.setFilters(filterArray);

		_greeting.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// If triggered by an enter key, this is the event; otherwise,
				// this is null.

				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					EditText editText = (EditText) v;
					JRequestProcedure.ChangeGreeting(editText.getText().toString());
					
					HideSoftKeyboard();
					
					// Moving focus to the focus layout takes the cursor out of the greeting field
					// once the edit is submitted.
					int rid = JCustomFunction.GetResourceID("nest_main_userinfo_focuslayout", "id");
					View focus = _view.findViewById(rid);
					focus.requestFocus();

					InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				
					// Returning true consumes the action, so the IME runs no default handling for
					// it; other actions return false and keep it.
					handled = true;
				}
				
				return handled;
			}
		});
	}
	
	private void SetPhotoLayout()
	{
		int rid = JCustomFunction.GetResourceID("nest_main_userinfo_photoslayout", "id");
		_photosLayout = (PhotosLayout) _view.findViewById(rid);
		// PhotosLayout gets the Activity reference so it can work with the Activity itself.
		_photosLayout._activity = _activity;
	}
	
	private void UpdateUserInfoData()
	{
		int rid = JCustomFunction.GetResourceID("nest_main_userinfo_iv_avatar", "id");
		ImageView imageView = (ImageView) _view.findViewById(rid);
        imageView.setImageBitmap(JCustomFunction.GetAvatarImage());
        
        rid = JCustomFunction.GetResourceID("nest_main_userinfo_et_greeting", "id");
		_greeting = (EditText) _view.findViewById(rid);
        _greeting.setText(GetUserInfoDetail(JData.GetUserID()).greeting);
	}
	
	private void HideSoftKeyboard()
	{
		int rid = JCustomFunction.GetResourceID("nest_main_userinfo_et_greeting", "id");
		_greeting = (EditText) _view.findViewById(rid);
		InputMethodManager imm = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_greeting.getWindowToken(), 0);
	}
	
	/**
	 * A JNI method; calling it before its native library is loaded throws UnsatisfiedLinkError.
	 */
	private native UserInfoDetail GetUserInfoDetail(String userID);
}
