/*
 * Stand-in for the OZ store in-app purchase SDK (com.feelingk.lguiab), which is not served: the
 * activity base that talks to the OZ store. It answers unpaid: lguIABpopPurchaseDlg shows a
 * purchase dialog that can only be cancelled (the listener hears lguIABonDlgPurchaseCancel). Only
 * a test's own call to reportPurchase makes it report a completed purchase for the open dialog;
 * the store then shows its result dialog, whose OK is heard as lguIABonDlgClick.
 */
package com.feelingk.lguiab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity
{
	public interface OnClientListener
	{
		boolean lguIABonItemQueryComplete();
		void lguIABonItemPurchaseComplete();
		void lguIABonError(int resultCode, int status);
		void lguIABonWholeQuery(List<ProductItemInfo> productList);
		void lguIABonItemUseQuery(UseItemInfo useItem);
		void lguIABonItemAuthInfo(ProductItemInfo productItem);
		void lguIABonDlgPurchaseCancel();
		void lguIABonDlgClick();
	}

	private IAPLibSetting mSetting;
	private AlertDialog mPurchaseDlg;

	public void LguIAPLibInit(IAPLibSetting setting)
	{
		mSetting = setting;
	}

	public void lguIABpopPurchaseDlg(Activity activity, String appId, String pid, String bpUri, String tid, IAPLibSetting setting)
	{
		final OnClientListener listener = setting.listener;
		mPurchaseDlg = new AlertDialog.Builder(activity)
			.setTitle("OZ store : " + pid)
			.setMessage(appId)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.lguIABonDlgPurchaseCancel();
				}
			})
			.show();
	}

	// Test only: the store reports the purchase in the open dialog as paid and shows its result.
	public void reportPurchase()
	{
		final OnClientListener listener = mSetting.listener;
		mPurchaseDlg.dismiss();
		listener.lguIABonItemPurchaseComplete();
		new AlertDialog.Builder(mSetting.activity)
			.setMessage("OZ store : purchase complete")
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.lguIABonDlgClick();
				}
			})
			.show();
	}
}
