/*
 * Stand-in for Google Play's in-app billing service, version 2: the IMarketBillingService the app
 * would bind to ("com.android.vending.billing.MarketBillingService.BIND") and the RESPONSE_CODE and
 * PURCHASE_STATE_CHANGED broadcasts the store sends back. Google's service cannot be had here, so
 * requests come in through the static sendBillingRequest.
 * It answers unpaid: a purchase request is taken and its buy page handed out, but the checkout never
 * ends on its own. Only a test's own call (answer, changeState, setBillingSupported) makes it
 * report a checkout result, a purchase, a cancel or a refund; what it reports is made from the
 * request the app sent. The signature is a SHA-256 digest of the data, not Google's RSA signature.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MarketBillingService
{
	private static Context sContext;
	private static boolean sSupported = true;
	private static long sNextRequestId = 1;
	private static int sNextNotification = 1;
	private static Bundle sLastPurchase;
	private static final ArrayList<JSONObject> sOrders = new ArrayList<JSONObject>();
	private static final Set<String> sUnconfirmed = new HashSet<String>();

	/**
	 * GET_PURCHASE_INFORMATION and any other method not handled here get only result 0, with no
	 * PURCHASE_STATE_CHANGED broadcast, whereas Google Play answers that request with the orders'
	 * state.
	 */
	public static synchronized Bundle sendBillingRequest(Context context, Bundle request)
	{
		if (context.getApplicationContext() != sContext)
		{
			// a new application instance is a fresh device and account (Robolectric makes one per test)
			sContext = context.getApplicationContext();
			sLastPurchase = null;
			sOrders.clear();
			sUnconfirmed.clear();
		}
		String method = request.getString("BILLING_REQUEST");
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", sSupported ? 0 : 3);
		if (!sSupported || "CHECK_BILLING_SUPPORTED".equals(method))
		{
			return response;
		}
		long requestId = sNextRequestId++;
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(method))
		{
			// the buyer now sits on the buy page; its result waits for answer()
			sLastPurchase = new Bundle(request);
			sLastPurchase.putLong("REQUEST_ID", requestId);
			Intent buyPage = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("ITEM_ID", request.getString("ITEM_ID"));
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, (int)requestId, buyPage, PendingIntent.FLAG_IMMUTABLE));
			return response;
		}
		if ("RESTORE_TRANSACTIONS".equals(method) && !sOrders.isEmpty())
		{
			sendStateChanged(new JSONArray(sOrders));
		}
		else if ("CONFIRM_NOTIFICATIONS".equals(method))
		{
			// This only shortens the list a test reads through unconfirmed(); ids left unconfirmed
			// are never sent again, whereas Google Play repeats a notification until it is
			// confirmed.
			sUnconfirmed.removeAll(Arrays.asList(request.getStringArray("NOTIFY_IDS")));
		}
		sendResponseCode(requestId, 0);
		return response;
	}

	// Test only: whether the store offers billing from now on.
	public static synchronized void setBillingSupported(boolean supported)
	{
		sSupported = supported;
	}

	// Test only: the buyer leaves the buy page of the last purchase request with this result code.
	public static synchronized void answer(int responseCode)
	{
		sendResponseCode(sLastPurchase.getLong("REQUEST_ID"), responseCode);
	}

	// Test only: the store reports the order of the last purchase request in this state (0
	// purchased, 1 canceled, 2 refunded). Returns the notification id to confirm.
	public static synchronized String changeState(int purchaseState)
	{
		String orderId = sContext.getPackageName() + ".order" + sLastPurchase.getLong("REQUEST_ID");
		String notificationId = "notify" + sNextNotification++;
		try
		{
			JSONObject order = null;
			for (JSONObject held : sOrders)
			{
				if (held.getString("orderId").equals(orderId))
				{
					order = held;
				}
			}
			if (order == null)
			{
				order = new JSONObject();
				order.put("orderId", orderId);
				order.put("productId", sLastPurchase.getString("ITEM_ID"));
				order.put("purchaseTime", System.currentTimeMillis());
				order.put("developerPayload", sLastPurchase.getString("DEVELOPER_PAYLOAD"));
				sOrders.add(order);
			}
			order.put("notificationId", notificationId);
			order.put("purchaseState", purchaseState);
			sUnconfirmed.add(notificationId);
			// The order goes out at once, whereas Google Play first sends IN_APP_NOTIFY and sends
			// the order only after the app asks with GET_PURCHASE_INFORMATION; the signed data
			// here also carries no nonce.
			sendStateChanged(new JSONArray().put(order));
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		return notificationId;
	}

	// Test only: notification ids reported and not yet confirmed.
	public static synchronized Set<String> unconfirmed()
	{
		return new HashSet<String>(sUnconfirmed);
	}

	private static void sendResponseCode(long requestId, int responseCode)
	{
		Intent intent = new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(sContext.getPackageName());
		intent.putExtra("request_id", requestId);
		intent.putExtra("response_code", responseCode);
		sContext.sendBroadcast(intent);
	}

	private static void sendStateChanged(JSONArray orders)
	{
		try
		{
			String signedData = new JSONObject().put("orders", orders).toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(signedData.getBytes("UTF-8"));
			Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(sContext.getPackageName());
			intent.putExtra("inapp_signed_data", signedData);
			intent.putExtra("inapp_signature", Base64.encodeToString(digest, Base64.NO_WRAP));
			sContext.sendBroadcast(intent);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
