/*
 * Base activity around the in-app billing library: a subclass calls InitPurchase, then BuyProduct,
 * ConfirmPurchase and the restore methods, and gets results through three abstract callbacks.
 * Billing responses reach a nested observer through the Handler built in onCreate, so onCreate has
 * to run before InitPurchase. When billing is reported as supported, the observer asks for a
 * transaction restore until a successful restore sets a flag in this activity's preferences.
 * onDestroy closes the database, unbinds the service and unregisters the observer.
 */
package com.callalin.mv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.renmelor.library.GoogleMarketInAppBilling.BillingService;
import com.renmelor.library.GoogleMarketInAppBilling.BillingService.RequestPurchase;
import com.renmelor.library.GoogleMarketInAppBilling.BillingService.RestoreTransactions;
import com.renmelor.library.GoogleMarketInAppBilling.Consts;
import com.renmelor.library.GoogleMarketInAppBilling.Consts.PurchaseState;
import com.renmelor.library.GoogleMarketInAppBilling.Consts.ResponseCode;
import com.renmelor.library.GoogleMarketInAppBilling.PurchaseDatabase;
import com.renmelor.library.GoogleMarketInAppBilling.PurchaseObserver;
import com.renmelor.library.GoogleMarketInAppBilling.ResponseHandler;

public abstract class GMActivity extends Activity
{
	/**
	 * Registered with ResponseHandler in InitPurchase; its callbacks are dispatched through the
	 * handler passed in, which is the activity's _purchaseHandler.
	 */
	private class MyPurchaseObserver extends PurchaseObserver
	{
		public MyPurchaseObserver(Handler handler)
		{
			super(GMActivity.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported)
		{
			Debug.Log(TAG + "supported: " + supported);
			if (supported)
			{
				// restoreDatabase only asks for a restore while DB_INITIALIZED is still false.
				restoreDatabase();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload, String orderId, int startID, String notificationID, String responseData, String signature)
		{
		    Debug.Log(TAG + "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
		    Debug.Log(TAG + "onPurchaseState orderId: " + orderId);
		    Debug.Log(TAG + "onPurchaseState startID: " + startID);
            Debug.Log(TAG + "onPurchaseState notificationID: " + notificationID);
			// Only PURCHASED reaches the subclass success callback; canceled, refunded and any
			// other state just clear the loading image.
			if (purchaseState == PurchaseState.PURCHASED)
			{
			    Debug.Log(TAG + "PurchaseState = PURCHASED!!!");
				// These defaults reach the callback when parsing throws, for example on a null
				// payload, a non-numeric second part or fewer than six underscore-separated parts.
				int prodID = -1;
				String targetUserUid = "";
				
                Debug.Log(TAG + "developerPayload : " + developerPayload);
			    
				try
				{
                    prodID = getProductId(developerPayload);
                    targetUserUid = getTargetUserUid(developerPayload);
				}
				catch (Exception e)
				{
				    // Both values are reset together, so a payload whose product id parses but
				    // whose uid part is missing still reports -1 and "".
				    prodID = -1;
				    targetUserUid = "";
				    Debug.Log(e.getMessage());
				}

				// orderId, responseData and signature are forwarded unchanged; startID and
				// notificationID are the same pair ConfirmPurchase expects.
				PurchaseSuccessCallback(orderId, responseData, signature, startID, notificationID, prodID, targetUserUid);
			}
            else if (purchaseState == PurchaseState.CANCELED)
            {
                Debug.Log(TAG + "PurchaseState = CANCELED!!!");
                RemoveLoadingImage();
            }
            else if (purchaseState == PurchaseState.REFUNDED)
            {
                Debug.Log(TAG + "PurchaseState = REFUNDED!!!");
                RemoveLoadingImage();
            }
            else
            {
                RemoveLoadingImage();
            }
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request, Consts.ResponseCode responseCode)
		{
			Debug.Log(TAG + "request - " + request.mProductId + ": " + responseCode);
			
			// Here OK only clears the loading image; whether the item was bought is reported
			// separately through onPurchaseStateChange.
			if( responseCode == ResponseCode.RESULT_OK )
			{
	            Debug.Log(TAG + "Purchase Result OK!!!!!!!");
	            RemoveLoadingImage();
			}
			else
			{
			    // Every non-OK code, a user cancel included, goes to PurchaseFailCallback before
			    // the code is logged.
			    PurchaseFailCallback();
		          
		          if( responseCode == ResponseCode.RESULT_USER_CANCELED )
                      Debug.Log(TAG + "Purchase Failed : RESULT_USER_CANCELED");
                  else if( responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE )
                      Debug.Log(TAG + "Purchase Failed : RESULT_SERVICE_UNAVAILABLE");
                  else if( responseCode == ResponseCode.RESULT_BILLING_UNAVAILABLE )
                      Debug.Log(TAG + "Purchase Failed : RESULT_BILLING_UNAVAILABLE");
                  else if( responseCode == ResponseCode.RESULT_ITEM_UNAVAILABLE )
                      Debug.Log(TAG + "Purchase Failed : RESULT_ITEM_UNAVAILABLE");
                  else if( responseCode == ResponseCode.RESULT_DEVELOPER_ERROR )
                      Debug.Log(TAG + "Purchase Failed : RESULT_DEVELOPER_ERROR");
                  else if( responseCode == ResponseCode.RESULT_ERROR )
                      Debug.Log(TAG + "Purchase Failed : RESULT_ERROR");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode)
		{
            Debug.Log(TAG + "onRestoreTransactionsResponse");
			// Only a successful restore sets DB_INITIALIZED; after an error the flag stays false,
			// so the next supported-billing answer restores again.
			if (responseCode == ResponseCode.RESULT_OK)
			{
				Debug.Log("completed RestoreTransactions request");
				// getPreferences is keyed to this activity's class, so the flag is kept separately
				// for each subclass.
				SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
				Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
			else
			{
				Debug.Log(TAG + "RestoreTransactions error: " + responseCode);
			}
		}

		private int getProductId(String developerPayload)
		{
			// Split on "_": the product id is part 1. With payload "p_7_a_b_c_u9" this gives 7.
			String[] params = developerPayload.split("_");

			int productId = Integer.parseInt(params[1]);

			return productId;
		}
		
		private String getTargetUserUid(String developerPayload)
		{
		    String[] params = developerPayload.split("_");

		    // Part 5 is the uid, so "p_7_a_b_c_u9" gives "u9"; fewer than six parts throws and the
		    // caller falls back to "".
		    String targetUserUid = params[5];

		    return targetUserUid;
		}
	}

	/**
	 * Created in onCreate and passed to the observer; calling InitPurchase before onCreate would
	 * hand the observer a null handler.
	 */
	Handler				  _purchaseHandler;
	protected abstract void PurchaseSuccessCallback(String orderId, String responseData, String signature, int startID, String notificationID, int productID, String targetUserUid);
	protected abstract void PurchaseFailCallback();
	protected abstract void RemoveLoadingImage();

	/**
	 * These three are created together in InitPurchase and cleared together in onDestroy.
	 */
	private MyPurchaseObserver _purchaseObserver = null;
	private BillingService _billingService = null;
	private PurchaseDatabase _purchaseDatabase = null;

	public GMActivity()
	{
		Debug.Log(TAG + "Init");
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Debug.Log(TAG + "onCreate");
        
        _purchaseHandler = new Handler();
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (_purchaseDatabase != null)
		{
			_purchaseDatabase.close();
			_purchaseDatabase = null;
		}

		if (_billingService != null)
		{
			_billingService.unbind();
			_billingService = null;
		}

		if (_purchaseObserver != null)
		{
			ResponseHandler.unregister(_purchaseObserver);
			_purchaseObserver = null;
		}

		if (_purchaseHandler != null)
		{
			_purchaseHandler = null;
		}
	}
	
	/**
	 * Left empty here; GameRenderer calls InitService on Main when it draws its first frame.
	 */
	protected void InitService()
	{
		
	}

	protected void InitPurchase()
	{
	    // The null check makes repeated calls do nothing; only onDestroy sets the service back to
	    // null.
	    if(_billingService == null)
	    {
            // Setup reception of purchase responses
            _purchaseObserver = new MyPurchaseObserver(_purchaseHandler);

            _billingService = new BillingService();
            _billingService.setContext(this);

            // Setup database to persist transactions
            _purchaseDatabase = new PurchaseDatabase(this);

            // Check if billing is supported.
            ResponseHandler.register(_purchaseObserver);
            // The observer is registered before this call so the supported-or-not answer reaches
            // onBillingSupported; a false return is only logged.
            if (!_billingService.checkBillingSupported())
            {
                Debug.Log("can not connect id");
            }
            
            Debug.Log(TAG + "InitPurchase OK");
	    }
	}

	protected void BuyProduct(final String id, String targetUserUid, String tid)
	{
		// The observer reads part 1 of this payload as the product id and part 5 as the uid, so
		// tid needs exactly five underscore-separated parts: tid "p_7_a_b_c" with uid "u9" gives
		// "p_7_a_b_c_u9", product 7 and uid "u9".
		final String developerPayload = tid + "_" + targetUserUid;

		Debug.Log(TAG + "productID : " + id);
		Debug.Log(TAG + "productTID : " + tid);
		
		// The request runs on the UI thread and needs InitPurchase to have run, or _billingService
		// is null.
		runOnUiThread
	    (
	        new Runnable()
	        {
	            public void run()
	            {
	                if (!_billingService.requestPurchase(id, developerPayload))
	                {
	                    Debug.Log(TAG + "billing not supported id");
	                }
	            }
	        }
	    );
	}

	protected void ConfirmPurchase(int startID, String notificationID)
    {
        Debug.Log(TAG + "ConfirmPurchase");
        
        // Each call confirms a single notification id.
        String[] orderList = { notificationID };
        _billingService.confirmNotifications(startID, orderList);
    }
	
	protected void ShowMarketProductView(String addressReference)
	{
	    Debug.Log(TAG + "ShowMarketProductView : STORE_ANDROID");
	    Uri uri = Uri.parse("market://details?id=" + addressReference);
        Intent it = new Intent(Intent.ACTION_VIEW,uri);
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            // No store app on the device: nothing is opened.
            Debug.Log(TAG + "ShowMarketProductView : no store app");
        }
	}
	
	protected void restoreTransaction()
	{
	    // Restores every time it is called, unlike restoreDatabase, which checks DB_INITIALIZED
	    // first.
	    _billingService.restoreTransactions();
	}

	protected void restoreDatabase()
	{
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized)
		{
			_billingService.restoreTransactions();
		}
	}

	/**
	 * Preference key for the restore-done flag read by restoreDatabase and set by
	 * onRestoreTransactionsResponse.
	 */
	private static final String	DB_INITIALIZED	= "db_initialized";
	private static final String	TAG				= "GMActivity : ";
}
