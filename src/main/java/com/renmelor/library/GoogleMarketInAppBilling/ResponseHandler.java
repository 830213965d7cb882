/*
 * The observer slot is static and guarded by the class monitor, and every callback checks it for
 * null, so results with no observer registered are dropped. purchaseResponse differs: it writes
 * the order to PurchaseDatabase outside the lock before notifying, so the order is kept even when
 * nobody listens.
 */
package com.renmelor.library.GoogleMarketInAppBilling;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.callalin.mv.Debug;
import com.renmelor.library.GoogleMarketInAppBilling.BillingService.RequestPurchase;
import com.renmelor.library.GoogleMarketInAppBilling.BillingService.RestoreTransactions;
import com.renmelor.library.GoogleMarketInAppBilling.Consts.PurchaseState;
import com.renmelor.library.GoogleMarketInAppBilling.Consts.ResponseCode;

// Hands the billing service's results to the one registered PurchaseObserver.
public class ResponseHandler
{
	private static final String TAG = "ResponseHandler : ";

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		// Replaces any earlier observer, which is not told.
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer)
	{
		// Compared by reference, so an old observer unregistering late leaves a newer one in
		// place.
		if (sPurchaseObserver == observer)
		{
			sPurchaseObserver = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.onBillingSupported(supported);
		}
	}

	static synchronized void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent)
	{
		if (sPurchaseObserver == null)
		{
			Debug.Log(TAG + "no observer to open the buy page");
			return;
		}
		sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
	}

	// The order is stored before the observer hears of it.
	static void purchaseResponse(Context context, PurchaseState purchaseState, String productId, String orderId, long purchaseTime, String developerPayload, int startID, String notificationID, String responseData, String signature)
	{
		// BillingService passes itself as context; the database is opened and closed for each
		// single order.
		PurchaseDatabase db = new PurchaseDatabase(context);
		db.insertOrder(orderId, productId, purchaseState, purchaseTime, developerPayload);
		db.close();

		synchronized (ResponseHandler.class)
		{
			if (sPurchaseObserver != null)
			{
				// Quantity is always 1; startID and notificationID go along so the observer can
				// later confirm the notification.
				sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload, orderId, startID, notificationID, responseData, signature);
			}
		}
	}

	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
		}
	}
}
