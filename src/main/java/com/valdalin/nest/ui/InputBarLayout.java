/*
 * Provides a reusable labelled single-line text field. SetResource inflates a layout holding a
 * caption TextView and an EditText. The public setters then configure that EditText for length,
 * input type, password masking and enabled state. Pressing Done or Enter hides the soft keyboard,
 * and Destroy drops both view references, so no setter may be called after it.
 */
package com.valdalin.nest.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;

public class InputBarLayout extends RelativeLayout
{
	/**
	 * Public, so callers may read or change the caption and the field directly as well as through
	 * the setters.
	 */
	public TextView _textView;
	public EditText _editText;
	/**
	 * Matches a letter followed by any number of letters or digits: "a12" matches, while "1a" and
	 * "a_b" do not.
	 */
	public static final String FORMAT_ID = "^[a-zA-Z][a-zA-Z0-9]*$";

	public InputBarLayout(Context context)
	{
		super(context);
		SetResource(context);
	}
	
	
	public void SetEnable(boolean bEnable)
	{
		_editText.setEnabled(bEnable);
	}

	public InputBarLayout(Context context, AttributeSet atts)
	{
		super(context, atts);

		SetResource(context);
	}

	/**
	 * setFilters replaces the whole filter array, so any earlier filters are dropped; with maxSize
	 * 8, typed or pasted text is cut to 8 characters.
	 */
	public void SetMaxLength(int maxSize)
	{
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxSize);
		_editText.setFilters(filterArray);
	}
	
	public void SetInputType(int type)
	{
		_editText.setInputType(type);
	}

	public void SetContent(String caption, String editText)
	{
		_textView.setText(caption);
		_editText.setText(editText);
	}

	private void SetResource(Context context)
	{
		LayoutInflater vi;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int rid = JCustomFunction.GetResourceID("nest_inputbarlayout", "layout");
		ViewGroup viewgroup = (ViewGroup) vi.inflate(rid, null);
		rid = JCustomFunction.GetResourceID("nest_inputbar_tv", "id");
		_textView = (TextView) viewgroup.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_inputbar_et", "id");
		_editText = (EditText) viewgroup.findViewById(rid);
		// With single-line mode, Enter raises an editor action instead of inserting a newline,
		// which the listener below handles.
		_editText.setSingleLine();
		
		_editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		        boolean handled = false;
		        // The event is null for soft-keyboard actions, so Done is matched by actionId and
		        // a hardware Enter key by its key code; returning true consumes the action.
		        if (actionId == EditorInfo.IME_ACTION_DONE ||
		        	(event != null 
					 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		        {
		        	HideSoftKeyboard();
		            handled = true;
		        }
		        return handled;
		    }
		});
		
		addView(viewgroup);
	}
	
	public void SetPassword()
	{
		// Only the display is masked; getText still returns the plain characters.
		PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
		_editText.setTransformationMethod(passwdtm);
	}

	public void HideSoftKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	}
	
	/**
	 * After this, any setter or HideSoftKeyboard call would dereference a null field.
	 */
	public void Destroy()
	{
		_textView = null;
		_editText = null;
	}
}
