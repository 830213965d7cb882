/*
 * Shows the icon, name and company of the game whose code is given to the constructor. SetContent
 * only delegates to UpdateData, which stays public so the same fields can be refilled later from
 * JData.
 */
package com.valdalin.nest.ui.adapter.gameinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.core.JData;
import com.valdalin.nest.data.GameInfo;
import com.valdalin.nest.ui.adapter.SingleViewAdapter;

public class GameInfoViewAdapter extends SingleViewAdapter {
	private String 				_gameCode;

	public GameInfoViewAdapter(Context context, String gameCode)
	{
		super(context);
		_gameCode  = gameCode;
	}

	@Override
	protected int GetViewID() {
		int viewID = JCustomFunction.GetResourceID("nest_gameinfo", "layout");
		return viewID;
	}

	@Override
	protected void SetContent(View parentLayout) {
		UpdateData();
	}

	public void UpdateData() {
		// UpdateData does nothing until the view has been inflated. That makes an early call
		// harmless, but it also means nothing is shown until the view exists.
		if (_view != null) {
			int resID;
			resID = JCustomFunction.GetResourceID("nest_gameinfo_iv_icon", "id");
			ImageView 			 iv 			= (ImageView) 	 _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_gameinfo_tv_gamename", "id");
			TextView 			 gameName		= (TextView) 	 _view.findViewById(resID);

			resID = JCustomFunction.GetResourceID("nest_gameinfo_tv_company", "id");
			TextView 			 gameCompany 	= (TextView) 	 _view.findViewById(resID);

			// The info and the icon are looked up on every call, so a refresh picks up whatever
			// JData currently holds for this code.
			GameInfo gameInfo = JData.GetGameInfo(_gameCode);
			Bitmap bitmap = JCustomFunction.GetGameIconImage(_gameCode);
			iv.setImageBitmap(bitmap);
			gameName.setText(gameInfo.name);
			gameCompany.setText(gameInfo.company);
		}
	}
}
