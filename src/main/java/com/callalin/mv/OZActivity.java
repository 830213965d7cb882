/*
 * Wraps an in-app purchase library in an abstract activity that passes purchase results on to a
 * subclass. InitService has to run before BuyProduct, because it builds the library setting that
 * BuyProduct hands to the purchase dialog. BuyProduct records the product id and tid and opens the
 * dialog on the UI thread. A success takes two listener callbacks: purchase-complete sets a flag,
 * and the dialog click after it reports success and clears the flag. Library errors and dialog
 * cancels report failure.
 */
package com.callalin.mv;

import android.content.Intent;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public abstract class OZActivity extends LguIAPLib {
	private static final String TAG = "OZActivity : ";
	/**
	 * Both ids hold "Test" until the first BuyProduct call replaces them. They are read back when
	 * success is reported.
	 */
	public String _currentBuyProductID = "Test";
	public String _currentBuyProductTID = "Test";
	private final String _appID = "YOUR_APP_ID";
	private String _bpIP = null;
	private final String _bpUri = null;
	private String _bpPort = "0";
	private boolean _isServiceServer = true;
	private IAPLibSetting _libSetting = null;
	
	public OZActivity() {
		Debug.Log(new StringBuilder().append(TAG).append("Init").toString());
	}
	
	protected void InitService(){
		Debug.Log(new StringBuilder().append(TAG).append("InitService").toString());

		// mClientListener is a field initializer, so it is already set by the time this runs.
		_libSetting = new IAPLibSetting(this, _appID, _bpIP, _bpPort, _isServiceServer, mClientListener);
		LguIAPLibInit(_libSetting);
	}
	protected void InitPurchase() {
		Debug.Log(new StringBuilder().append(TAG).append("InitPurchase").toString());
	}
	protected void BuyProduct(String id, String tid) {
		_currentBuyProductID = id;
		_currentBuyProductTID = tid;
		
		Debug.Log(new StringBuilder().append(TAG).append("productID : ").append(_currentBuyProductID).toString());
		Debug.Log(new StringBuilder().append(TAG).append("productTID : ").append(_currentBuyProductTID).toString());
		
		// Taken into a local so the Runnable uses the setting as it is now. If InitService was
		// never called, it is null.
		final IAPLibSetting libSetting = _libSetting;
		
		runOnUiThread(new Runnable() {
			public void run() {
				Debug.Log(new StringBuilder().append(TAG).append("BuyProduct : lguIABpopPurchaseDlg").toString());
				// Only the product id goes to the dialog. The tid is kept only for the success
				// callback.
				lguIABpopPurchaseDlg(OZActivity.this, _appID, id, _bpUri, null, libSetting);
			}
		});
	}
	protected void ConfirmPurchase(int productQuantity, String transactionID) {
		Debug.Log(new StringBuilder().append(TAG).append("ConfirmPurchase").toString());
	}
	
	protected void ShowMarketProductView(String addressReference) {
		Intent intent = new Intent();
		intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		// The payload is "PID=" followed by the reference, for example "PID=123".
		intent.putExtra("payload", "PID="+addressReference);
		startActivity(intent);
	}
	
	protected OnClientListener mClientListener = new OnClientListener() {
		@Override
		public boolean lguIABonItemQueryComplete(){
          	Debug.Log(new StringBuilder().append(TAG).append("onItemQueryComplete!!").toString());
          	return true;
		}
		
		@Override
		public void lguIABonItemPurchaseComplete(){
			Debug.Log(new StringBuilder().append(TAG).append("onItemPurchaseComplete!!").toString());

			// Only marks the purchase. Success is reported later, from the dialog click.
			if (_purchaseCompleted != true) _purchaseCompleted = true;
		}

		@Override
		public void lguIABonError(int resultcode, int status){
			Debug.Log(new StringBuilder().append(TAG).append("lguIABonError ").append("resultcode : ").append(resultcode).append(", status : ").append(status).toString());
			
			// Every error code reports failure the same way. resultcode and status are only
			// logged.
			PurchaseFailCallback();
		}
		
		@Override
		public void lguIABonWholeQuery(List<ProductItemInfo> productlist){
            Debug.Log(new StringBuilder().append(TAG).append("lguIABonWholeQuery!!").toString());
		}
		
		@Override
		public void lguIABonItemUseQuery(UseItemInfo useItem){
			Debug.Log(new StringBuilder().append(TAG).append("lguIABonItemUseQuery!!").toString());
		}
		
		
		@Override
		public void lguIABonItemAuthInfo(ProductItemInfo productItem) {
			Debug.Log(new StringBuilder().append(TAG).append("lguIABonItemAuthInfo!!").toString());
		}
		
		@Override
		public void lguIABonDlgPurchaseCancel(){
			Debug.Log(new StringBuilder().append(TAG).append("lguIABonDlgPurchaseCancel!!").toString());
			PurchaseFailCallback();
		}

		// A click with no completed purchase does nothing. After a completed purchase it reports
		// success once with fixed extra values ("", -1, "") and then resets the flag, so a second
		// click does not report again.
		public void lguIABonDlgClick(){
			Debug.Log(new StringBuilder().append(TAG).append("lguIABonDlgClick!!").toString());

			if (_purchaseCompleted == true){
				PurchaseSuccessCallback(_currentBuyProductID, _currentBuyProductTID, "", -1, "");
				_purchaseCompleted = false;
			}
		}
	};
	
	/**
	 * Shared between the purchase-complete and dialog-click callbacks. It is read only when those
	 * callbacks fire, so declaring it after the listener is fine.
	 */
	private boolean _purchaseCompleted = false;
	
	protected abstract void PurchaseFailCallback();
	protected abstract void PurchaseSuccessCallback(String productID, String productTID, String data, int startID, String notificationID);
	protected abstract void RemoveLoadingImage();
}
