/*
 * Stand-in for the T store in-app purchase SDK (com.feelingk.iap), which is not served: the
 * activity base that talks to the T store. It answers unpaid: popPurchaseDlg shows a purchase
 * dialog that can only be cancelled (the listener hears onDlgPurchaseCancel, then
 * onPurchaseDismiss). Only a test's own call to reportPurchase makes it report a completed
 * purchase for the open dialog.
 */
package com.feelingk.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class IAPActivity extends Activity
{
	private IAPLibSetting mSetting;
	private AlertDialog mPurchaseDlg;

	public void IAPLibInit(IAPLibSetting setting)
	{
		if (setting == null || setting.AppID == null || setting.ClientListener == null)
		{
			throw new IllegalArgumentException("IAPLibSetting needs AppID and ClientListener");
		}
		mSetting = setting;
	}

	public void popPurchaseDlg(String pid, String pName, String tid, String bpInfo)
	{
		final IAPLib.OnClientListener listener = mSetting.ClientListener;
		mPurchaseDlg = new AlertDialog.Builder(this)
			.setTitle("T store : " + pid)
			.setMessage(tid)
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					listener.onDlgPurchaseCancel();
				}
			})
			.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				public void onDismiss(DialogInterface dialog)
				{
					mPurchaseDlg = null;
					listener.onPurchaseDismiss();
				}
			})
			.show();
	}

	// Test only: the store reports the purchase in the open dialog as paid and closes the dialog.
	public void reportPurchase()
	{
		mSetting.ClientListener.onItemPurchaseComplete();
		mPurchaseDlg.dismiss();
	}
}
