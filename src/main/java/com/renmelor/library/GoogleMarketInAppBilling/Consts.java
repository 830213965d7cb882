/*
 * Both enums are read by position: their valueOf(int) indexes values(), so the order of the
 * constants is what ties each name to the market's integer. The string constants are the bundle
 * and extra keys BillingService uses.
 */
package com.renmelor.library.GoogleMarketInAppBilling;

// In-app billing (version 2) names shared by the billing classes: result codes, purchase states,
// the market's request keys and the broadcasts it answers with.
public class Consts
{
	// Codes 0-6 as the market sends them; any other code counts as RESULT_ERROR.
	public enum ResponseCode
	{
		/**
		 * Reordering or inserting a constant here changes which market code each name stands for.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/**
		 * Overloads the generated valueOf(String); e.g. 4 gives values()[4],
		 * RESULT_ITEM_UNAVAILABLE.
		 */
		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = values();
			if (index < 0 || index >= values.length)
			{
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	// States 0-2 as the market sends them; any other state counts as CANCELED.
	public enum PurchaseState
	{
		PURCHASED,
		CANCELED,
		REFUNDED;

		/**
		 * E.g. 2 gives REFUNDED, read from the purchaseState field of each order.
		 */
		public static PurchaseState valueOf(int index)
		{
			PurchaseState[] values = values();
			if (index < 0 || index >= values.length)
			{
				return CANCELED;
			}
			return values[index];
		}
	}

	// Broadcasts from the market
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String INAPP_SIGNATURE = "inapp_signature";
	/**
	 * Read with getLongExtra, so the id must arrive as a long; response_code is read as an int.
	 */
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";

	// Requests to the market
	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	public static final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
	public static final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
	/**
	 * The default when a response bundle has no REQUEST_ID; such a request is never parked for a
	 * later answer.
	 */
	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
}
