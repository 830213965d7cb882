/*
 * Wraps a second in-app purchase library in an abstract activity that passes purchase outcomes to
 * a subclass through abstract callbacks. InitService configures the library with the app id and
 * the listener. BuyProduct stores the product id, user id and tid, then opens the purchase dialog
 * on the UI thread. On purchase-complete, success is reported at once, together with a product
 * number parsed from the stored tid. Errors and cancels report failure, while dialog dismissals
 * and closed info dialogs only ask the subclass to remove its loading image.
 */
package com.callalin.mv;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public abstract class TSActivity extends IAPActivity {
	private static final String TAG = "TSActivity : ";
	private String AID = "YOUR_APP_ID";
	private String _currentBuyProductID;
	private String _currentBuyProductTID;
	private String m_currentBuyTargetUserUid;
	
	public TSActivity() {
		Debug.Log("TSActivity Init");
	}
	
	protected void InitService(){
		Debug.Log(new StringBuilder().append(TAG).append("InitService").toString());
		
		IAPLibSetting setting = new IAPLibSetting();
		setting.AppID = AID;
		setting.BP_IP = null;
		// No BP server is configured here: IP null and port 0.
		setting.BP_Port = 0;
		setting.ClientListener = mClientListener;
		
		// Exceptions from library init are only logged, and InitService still returns normally.
		try{
			this.IAPLibInit(setting);
		}
		catch(Exception e){
			Debug.Log(new StringBuilder().append(TAG).append("Init err : ").append(e.getMessage()).toString());
		}
	}
	protected void InitPurchase() {
		Debug.Log(new StringBuilder().append(TAG).append("InitPurchase").toString());
	}
	/**
	 * onItemPurchaseComplete reads these fields later, so calling BuyProduct again before
	 * completion overwrites what will be reported.
	 */
	protected void BuyProduct(String id, String userID, String tid) {
		_currentBuyProductID = id;
		m_currentBuyTargetUserUid = userID;
		_currentBuyProductTID = tid;
		
		Debug.Log(new StringBuilder().append(TAG).append("productID : ").append(_currentBuyProductID).toString());
		Debug.Log(new StringBuilder().append(TAG).append("productTID : ").append(_currentBuyProductTID).toString());

		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog gets the method's own parameters, not the fields.
				popPurchaseDlg(id, null, tid, null);
			}
		});
	}
	protected void ConfirmPurchase(int productQuantity, String transactionID) {
		Debug.Log(new StringBuilder().append(TAG).append("ConfirmPurchase").toString());
	}
	protected void ShowMarketProductView(String addressReference) {
		// Launches only when the store package is installed. Otherwise the method does nothing and
		// logs nothing.
		PackageManager manageManager = this.getPackageManager();
		if(manageManager != null)
		{
			Intent itPlanetSTEvent = manageManager.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
        	if(itPlanetSTEvent != null)
        	{
        		itPlanetSTEvent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		// Replaces the component of the launch intent with an explicit store activity and
        		// sets a custom action.
        		itPlanetSTEvent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
        		itPlanetSTEvent.setAction("COLLAB_ACTION");
        		
        		StringBuilder sb = new StringBuilder();
        		sb.append("PRODUCT_VIEW/");
        		sb.append(addressReference);
        		sb.append("/");
        		sb.append(0);
        		
        		// The URI extra is sent as bytes of a string such as "PRODUCT_VIEW/ABC/0", where
        		// ABC is the reference and 0 is always appended.
        		itPlanetSTEvent.putExtra("com.skt.skaf.COL.URI", sb.toString().getBytes());
        		itPlanetSTEvent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040"); 
        		startActivity(itPlanetSTEvent);
        	}
		}
	}
	
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		@Override
		public Boolean onItemQueryComplete() {
			Boolean bReturn = true;
			
			Debug.Log(new StringBuilder().append(TAG).append("onquerycomplete").toString());
			
			return bReturn;
		}

		@Override
		public void onItemPurchaseComplete() {
			Debug.Log(new StringBuilder().append(TAG).append("payment complete 1").toString());
			
			// The number comes from the stored tid. Any parse failure turns into -1 instead of
			// stopping the success report.
			int productID;
			
			try{
				productID = getProductId(_currentBuyProductTID);
			}
			catch(Exception e)
			{
				productID = -1;
				Debug.Log(e.getMessage());
			}
			
			{
				// Reports success every time the purchase completes, with fixed extra values and
				// the user id stored by BuyProduct.
				PurchaseSuccessCallback(_currentBuyProductID, _currentBuyProductTID, "", -1, "", productID, m_currentBuyTargetUserUid);
				Debug.Log(new StringBuilder().append(TAG).append("payment complete 2").toString());
			}
		}
		
		private int getProductId(String productTId){
			// Takes the text after the first underscore: "gem_5" gives 5, and "gem_5_x" also gives
			// 5. "gem" throws ArrayIndexOutOfBounds and "gem_x" throws NumberFormatException, and
			// the caller maps both to -1.
			int productID = Integer.parseInt(productTId.split("_")[1]);
			return productID;
		}

		@Override
		public void onWholeQuery(ItemAuth[] items) {
			Debug.Log(new StringBuilder().append(TAG).append("onwholequery").toString());
		}

		@Override
		public void onItemUseQuery(ItemUse item) {
			Debug.Log(new StringBuilder().append(TAG).append("onusequery").toString());
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo item) {
			Debug.Log(new StringBuilder().append(TAG).append("onauthinfo").toString());
		}

		@Override
		public void onError(int errornumber, int errortype) {
			// The switch has only a default branch, so every error number reports failure.
			switch (errornumber) {
				default:
					PurchaseFailCallback();
					Debug.Log(new StringBuilder().append(TAG).append("onerror arg0 : ").append(errornumber).append(", arg1 : ").append(errortype).toString());
					break;
			}
		}

		@Override
		public void onDlgError() {
			// A dialog error is the only callback that both reports failure and removes the
			// loading image.
			PurchaseFailCallback();
			RemoveLoadingImage();
			Debug.Log(new StringBuilder().append(TAG).append("ondlgerror").toString());
		}

		@Override
		public void onDlgPurchaseCancel() {
			// A cancel reports failure but leaves the loading image to the subclass.
			PurchaseFailCallback();
			Debug.Log(new StringBuilder().append(TAG).append("oncancel").toString());
		}

		@Override
		public void onJoinDialogCancel() {
			// This callback and the next two only remove the loading image and never report
			// failure.
			RemoveLoadingImage();
			Debug.Log(new StringBuilder().append(TAG).append("onJoinDialogCancel").toString());
		}

		// 자동결제 정보 입력 창 취소 콜백
		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			RemoveLoadingImage();
			Debug.Log(new StringBuilder().append(TAG).append("onDlgAutoPurchaseInfoCancel").toString());
		}

		@Override
		public void onPurchaseDismiss() {
			RemoveLoadingImage();
			Debug.Log(new StringBuilder().append(TAG).append("onPurchaseDismiss").toString());
		}
	};
	
	protected abstract void PurchaseFailCallback();
	protected abstract void PurchaseSuccessCallback(String productID, String productTID, String data, int startID, String notificationID, int productNum, String userID);
	protected abstract void RemoveLoadingImage();
	
	protected void restoreTransaction(){
		
	}
}
