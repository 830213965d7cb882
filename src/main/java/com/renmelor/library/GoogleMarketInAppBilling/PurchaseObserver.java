/*
 * Bridges an in-app billing flow to the application's activity: subclasses receive purchase and
 * billing results through the abstract callbacks, and the billing code calls startBuyPageActivity
 * and postPurchaseStateChange on an instance. At construction the observer looks up
 * Activity.startIntentSender by reflection once. When that method is found, the buy page is
 * launched through it; otherwise it is launched through PendingIntent.send. Purchase-state changes
 * are handed to the supplied Handler, so the subclass callback runs on that handler's thread.
 */
package com.renmelor.library.GoogleMarketInAppBilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.callalin.mv.Debug;

import java.lang.reflect.Method;

// Market In App Billing용 객체
public abstract class PurchaseObserver 
{
    private static final String TAG = "PurchaseObserver";

    private final Activity mActivity;
    /**
     * The callback in postPurchaseStateChange runs on this handler's thread, not on the caller's.
     */
    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) 
    {
        mActivity = activity;
        mHandler = handler;
        // Must run after mActivity is set, because the lookup reflects on the activity's runtime
        // class.
        initCompatibilityLayer();
    }

    public abstract void onBillingSupported(boolean supported);
    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload, String orderId, 
            int startID, String notificationID, String responseData, String signature);
    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            Consts.ResponseCode responseCode);
    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            Consts.ResponseCode responseCode);

    void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) 
    {
        if (mStartIntentSender != null) 
        {
            // startIntentSender is available: the buy page runs on the
            // activity stack of the application.
            try {
                // Reflective call of startIntentSender(intentSender, intent, 0, 0, 0)
                mStartIntentSenderArgs[0] = pendingIntent.getIntentSender();
                mStartIntentSenderArgs[1] = intent;
                // The three zeros are flagsMask, flagsValues and extraFlags, so no Intent flags
                // are changed.
                mStartIntentSenderArgs[2] = Integer.valueOf(0);
                mStartIntentSenderArgs[3] = Integer.valueOf(0);
                mStartIntentSenderArgs[4] = Integer.valueOf(0);
                // The argument array is a field reused on each call; any failure from invoke is
                // only logged, and the caller gets no signal.
                mStartIntentSender.invoke(mActivity, mStartIntentSenderArgs);
            } catch (Exception e) {
            	Debug.Log(TAG + " : error starting activity : " + e.getLocalizedMessage());
            }
        } 
        else 
        {
            // Fallback: the buy page runs on its own separate activity stack.
            try {
                // Request code 0; the intent fills in extras on the PendingIntent's own intent.
                pendingIntent.send(mActivity, 0 /* code */, intent);
            } catch (PendingIntent.CanceledException e) {
            	Debug.Log(TAG + " : error starting activity : " + e.getLocalizedMessage());
            }
        }
    }

    void postPurchaseStateChange(final Consts.PurchaseState purchaseState, 
    		final String itemId, final int quantity, final long purchaseTime, 
    		final String developerPayload, final String orderId,  final int startID, final String notificationID, 
    		final String responseData, final String signature) 
    {
        // The parameters are final so the anonymous Runnable can capture them; this returns at
        // once, and the callback runs later when the handler processes the message.
        mHandler.post(new Runnable() 
        {
            @Override
            public void run() 
            {
            	Debug.Log(TAG + " : postPurchaseStateChange");
                onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload, orderId, 
                		startID, notificationID, responseData, signature);
            }
        });
    }

    /**
     * Reflection handle for Activity.startIntentSender; null when the
     * method is not available.
     */
    private Method mStartIntentSender;
    private Object[] mStartIntentSenderArgs = new Object[5];
    /**
     * Must match startIntentSender(IntentSender, Intent, int, int, int) exactly, since getMethod
     * matches on parameter types; int.class is the primitive, not Integer.
     */
    private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
        IntentSender.class, Intent.class, int.class, int.class, int.class
    };

    private void initCompatibilityLayer() 
    {
        try {
            // getMethod finds public methods including inherited ones, so an Activity subclass
            // still resolves; either exception leaves the handle null, which selects the
            // PendingIntent path.
            mStartIntentSender = mActivity.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }
}
