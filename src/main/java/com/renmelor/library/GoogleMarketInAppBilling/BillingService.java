/*
 * setContext must run first: it attaches the context that getPackageName and registerReceiver need
 * and starts listening. Each public call builds a BillingRequest subclass and runs it at once
 * through MarketBillingService.sendBillingRequest, reading the immediate response bundle.
 * handleCommand matches later RESPONSE_CODE broadcasts to parked requests by id and splits
 * purchase-state broadcasts into orders for ResponseHandler; unbind drops the receiver.
 */
package com.renmelor.library.GoogleMarketInAppBilling;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.MarketBillingService;
import com.callalin.mv.Debug;
import com.renmelor.library.GoogleMarketInAppBilling.Consts.PurchaseState;
import com.renmelor.library.GoogleMarketInAppBilling.Consts.ResponseCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

// In-app billing (version 2) client: sends requests to the market's billing service and hands the
// market's answers to ResponseHandler. Each answer broadcast gets the next start id, which goes up
// with the purchase and comes back in confirmNotifications.
public class BillingService extends Service
{
	private static final String TAG = "BillingService : ";

	// Requests waiting for the market's RESPONSE_CODE broadcast, by request id.
	private static final HashMap<Long, BillingRequest> mSentRequests = new HashMap<Long, BillingRequest>();

	/**
	 * Non-null exactly while a receiver is registered; unbind relies on that to unregister only
	 * once.
	 */
	private BroadcastReceiver mMarketReceiver = null;
	/**
	 * Raised by each answer broadcast before handleCommand sees it; with no handler given to
	 * registerReceiver, this runs on the main thread.
	 */
	private int mStartId = 0;

	/**
	 * Inner, not static, so each request reaches the enclosing service for getPackageName and
	 * sendBillingRequest.
	 */
	abstract class BillingRequest
	{
		protected Bundle makeRequestBundle(String method)
		{
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, method);
			request.putInt(Consts.BILLING_REQUEST_API_VERSION, 1);
			request.putString(Consts.BILLING_REQUEST_PACKAGE_NAME, getPackageName());
			return request;
		}

		// A request the market answers later is kept until its RESPONSE_CODE arrives.
		protected Bundle send(Bundle request)
		{
			Bundle response = MarketBillingService.sendBillingRequest(BillingService.this, request);
			Debug.Log(TAG + request.getString(Consts.BILLING_REQUEST_METHOD) + " : " + ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));

			// Answers given at once carry no REQUEST_ID; the default -1 then keeps the request out
			// of the map, so it is never called back.
			long requestId = response.getLong(Consts.BILLING_RESPONSE_REQUEST_ID, Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
			if (requestId != Consts.BILLING_RESPONSE_INVALID_REQUEST_ID)
			{
				synchronized (mSentRequests)
				{
					mSentRequests.put(requestId, this);
				}
			}
			return response;
		}

		/**
		 * Does nothing by default; only RequestPurchase and RestoreTransactions pass the code on,
		 * so codes for other requests end here.
		 */
		protected void responseCodeReceived(ResponseCode responseCode)
		{
		}
	}

	class CheckBillingSupported extends BillingRequest
	{
		void run()
		{
			Bundle response = send(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
			// The response code shrinks to a boolean: anything but RESULT_OK, e.g.
			// RESULT_BILLING_UNAVAILABLE, reports unsupported.
			ResponseHandler.checkBillingSupportedResponse(ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)) == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest
	{
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String itemId, String developerPayload)
		{
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}

		// false when the market gave no buy page
		boolean run()
		{
			Bundle request = makeRequestBundle("REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			if (mDeveloperPayload != null)
			{
				request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			}
			PendingIntent pendingIntent = send(request).getParcelable(Consts.BILLING_RESPONSE_PURCHASE_INTENT);
			if (pendingIntent == null)
			{
				return false;
			}
			// The observer opens the buy page; how the purchase ends comes later through
			// RESPONSE_CODE and PURCHASE_STATE_CHANGED broadcasts.
			ResponseHandler.buyPageIntentResponse(pendingIntent, new Intent());
			return true;
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest
	{
		void run()
		{
			// The immediate answer is not read; the outcome comes as a RESPONSE_CODE broadcast
			// matched by request id.
			send(makeRequestBundle("RESTORE_TRANSACTIONS"));
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	class ConfirmNotifications extends BillingRequest
	{
		void run(int startId, String[] notifyIds)
		{
			Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
			request.putStringArray(Consts.BILLING_REQUEST_NOTIFY_IDS, notifyIds);
			// startId goes only to the log; the market is sent the notify ids alone.
			Debug.Log(TAG + "confirm start id " + startId);
			send(request);
		}
	}

	// Takes the given context as its own and starts listening to the market's answers.
	public void setContext(Context context)
	{
		// ContextWrapper takes one base context, so a second setContext on the same instance
		// throws IllegalStateException.
		attachBaseContext(context);

		mMarketReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// Pre-increment: the first answer gets start id 1, the next 2, and so on.
				handleCommand(intent, ++mStartId);
			}
		};
		IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
		filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
		registerReceiver(mMarketReceiver, filter);
	}

	// true once the market has been asked; its answer goes to PurchaseObserver.onBillingSupported.
	public boolean checkBillingSupported()
	{
		new CheckBillingSupported().run();
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload)
	{
		return new RequestPurchase(productId, developerPayload).run();
	}

	public void restoreTransactions()
	{
		new RestoreTransactions().run();
	}

	public void confirmNotifications(int startId, String[] notifyIds)
	{
		new ConfirmNotifications().run(startId, notifyIds);
	}

	public void unbind()
	{
		if (mMarketReceiver != null)
		{
			// Must run while the registering context is alive; after it, a repeated unbind does
			// nothing.
			unregisterReceiver(mMarketReceiver);
			mMarketReceiver = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	private void handleCommand(Intent intent, int startId)
	{
		if (Consts.ACTION_RESPONSE_CODE.equals(intent.getAction()))
		{
			BillingRequest request;
			synchronized (mSentRequests)
			{
				// A missing request_id reads as -1, which no parked request has; remove also makes
				// each request hear at most one code.
				request = mSentRequests.remove(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1));
			}
			if (request != null)
			{
				// A missing response_code defaults to RESULT_ERROR's ordinal, 6, which valueOf
				// maps back to RESULT_ERROR.
				request.responseCodeReceived(ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, ResponseCode.RESULT_ERROR.ordinal())));
			}
		}
		else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(intent.getAction()))
		{
			// Signed data and signature are passed on unchanged with every order of the broadcast.
			purchaseStateChanged(startId, intent.getStringExtra(Consts.INAPP_SIGNED_DATA), intent.getStringExtra(Consts.INAPP_SIGNATURE));
		}
	}

	// Signed data: {"orders":[{"notificationId","orderId","productId","purchaseTime","purchaseState","developerPayload"}, ...]}
	private void purchaseStateChanged(int startId, String signedData, String signature)
	{
		try
		{
			// Malformed data or a missing required field throws JSONException: orders before the
			// bad one are already reported, later ones are not.
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++)
			{
				JSONObject order = orders.getJSONObject(i);
				// purchaseState 0, 1, 2 maps to PURCHASED, CANCELED, REFUNDED; productId, orderId
				// and purchaseTime are required, while developerPayload and notificationId become
				// null when absent.
				ResponseHandler.purchaseResponse(this, PurchaseState.valueOf(order.getInt("purchaseState")), order.getString("productId"), order.getString("orderId"), order.getLong("purchaseTime"), order.optString("developerPayload", null), startId, order.optString("notificationId", null), signedData, signature);
			}
		}
		catch (JSONException e)
		{
			Debug.Log(TAG + "bad purchase data : " + e.getMessage());
		}
	}
}
