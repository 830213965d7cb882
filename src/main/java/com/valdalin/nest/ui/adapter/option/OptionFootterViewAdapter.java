/*
 * Builds the footer of the options screen, with logout and secession buttons, their localized
 * labels and two identical version lines. The owning controller has to assign the two public
 * listener fields before SetContent runs, because SetContent passes their current values to the
 * buttons once and later assignments do not reach them. When JData.IsFMate() is true, the
 * secession row is removed instead of wired. Destroy drops the logout listener field and detaches
 * the listeners from the buttons.
 */
package com.valdalin.nest.ui.adapter.option;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.core.JTypes;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;
import com.valdalin.nest.ui.main.OptionLayoutController;

public class OptionFootterViewAdapter extends SingleViewAdapter
{
	/**
	 * Public so the controller can inject handlers; they are read only in SetContent.
	 */
	public OptionLayoutController.LogoutClickListener _logoutClickListener;
	public OptionLayoutController.SecessionClickListener _secessionClickListener;

	private ImageButton _logoutButton;
	private ImageButton _secessionButton;

	public OptionFootterViewAdapter(Context context)
	{
		super(context);
	}

	@Override
	public void Destroy()
	{
		super.Destroy();

		_logoutClickListener = null;

		UnbindResource();
	}

	/**
	 * Acts on no event, so the footer keeps what SetContent put there.
	 */
	public void Update(JTypes.EventType eventType, String[] paramContainer, long requestID)
	{
		if (_view == null)
			return;
	}

	@Override
	protected int GetViewID()
	{
		int rid = JCustomFunction.GetResourceID("nest_optionfootter", "layout");
		return rid;
	}

	@Override
	protected void SetContent(View view)
	{
		int rid = JCustomFunction.GetResourceID("nest_optionfootter_bt_logout", "id");
		_logoutButton = (ImageButton) view.findViewById(rid);
		// A null field here means clicking the button runs no handler.
		_logoutButton.setOnClickListener(this._logoutClickListener);

		rid = JCustomFunction.GetResourceID("nest_optionfootter_ib_secession", "id");
		_secessionButton = (ImageButton) view.findViewById(rid);
		rid = JCustomFunction.GetResourceID("nest_optionfootter_tv_secession", "id");
		TextView secession = (TextView) view.findViewById(rid);
		// GONE removes the secession button and its label from layout, not just from sight, so the
		// other rows close the gap.
		if (!JData.IsFMate() )
		{
			_secessionButton.setOnClickListener(this._secessionClickListener);
			secession.setText(JCustomFunction.JGetString("ui_secessiontitle"));
		}
		else
		{
			_secessionButton.setVisibility(View.GONE);
			secession.setVisibility(View.GONE);
		}
		
		rid = JCustomFunction.GetResourceID("nest_optionfootter_tv_logout", "id");
		TextView logout = (TextView) view.findViewById(rid);
		logout.setText(JCustomFunction.JGetString("ui_setting_logout"));
		
		rid = JCustomFunction.GetResourceID("nest_optionfootter_version1", "id");
		TextView version1 = (TextView) view.findViewById(rid);		
		rid = JCustomFunction.GetResourceID("nest_optionfootter_version2", "id");
		TextView version2 = (TextView) view.findViewById(rid);		
		
		// The format string is expected to hold one %s, which gets a space followed by the version
		// constant; both lines get the same text.
		version1.setText(String.format(JCustomFunction.JGetString("ui_setting_nestversion"), " " + JTypes.NEST_VERSION));
		version2.setText(String.format(JCustomFunction.JGetString("ui_setting_nestversion"), " " + JTypes.NEST_VERSION));
	}

	/**
	 * Null checks cover a Destroy that runs before SetContent ever bound the buttons.
	 */
	private void UnbindResource()
	{
		if (_logoutButton != null)
		{
			_logoutButton.setOnClickListener(null);
			_logoutButton = null;
		}

		if (_secessionButton != null)
		{
			_secessionButton.setOnClickListener(null);
			_secessionButton = null;
		}
	}
}
