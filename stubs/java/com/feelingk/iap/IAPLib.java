/*
 * Stand-in for the T store in-app purchase SDK (com.feelingk.iap), which is not served: the
 * listener that IAPActivity reports to. Only the members TSActivity uses.
 */
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib
{
	public interface OnClientListener
	{
		Boolean onItemQueryComplete();
		void onItemPurchaseComplete();
		void onWholeQuery(ItemAuth[] items);
		void onItemUseQuery(ItemUse item);
		void onItemAuthInfo(ItemAuthInfo item);
		void onError(int errorNumber, int errorType);
		void onDlgError();
		void onDlgPurchaseCancel();
		void onJoinDialogCancel();
		void onDlgAutoPurchaseInfoCancel();
		void onPurchaseDismiss();
	}
}
