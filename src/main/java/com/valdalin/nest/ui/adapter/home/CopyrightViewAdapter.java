package com.valdalin.nest.ui.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class CopyrightViewAdapter extends SingleViewAdapter {

	public CopyrightViewAdapter(Context context)
	{
		super(context);
	}


	@Override
	protected int GetViewID() {
		int viewID = JCustomFunction.GetResourceID("nest_copyright", "layout");
		return viewID;
	}

	@Override
	protected void SetContent(View view) {
		//----- Get Resource ID
		int resID = JCustomFunction.GetResourceID("nest_copyright_tv1", "id");
		TextView copyRight1 = (TextView) view.findViewById(resID);

		resID = JCustomFunction.GetResourceID("nest_copyright_tv2", "id");
		TextView copyRight2 = (TextView) view.findViewById(resID);

		// Both text views get the same string, so changing the text for one means changing the key
		// for both.
		copyRight1.setText(JCustomFunction.JGetString("ui_home_copyright"));
		copyRight2.setText(JCustomFunction.JGetString("ui_home_copyright"));

		//------ Set Nexon Copyright
		{
			resID = JCustomFunction.GetResourceID("nest_nxjcopyright_tv1", "id");
			TextView nxjCopyRight1 = (TextView) view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_nxjcopyright_tv2", "id");
			TextView nxjCopyRight2 = (TextView) view.findViewById(resID);
			
			if(JData.IsFMate() == true)
			{
				nxjCopyRight1.setText(JCustomFunction.JGetString("ui_home_nexoncopyright"));
				nxjCopyRight2.setText(JCustomFunction.JGetString("ui_home_nexoncopyright"));	
			}else
			{
				nxjCopyRight1.setVisibility(View.GONE);
				nxjCopyRight2.setVisibility(View.GONE);
			}			
		}
	}
}
