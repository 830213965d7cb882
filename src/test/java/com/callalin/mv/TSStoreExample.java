/*
 * Turns the store base's purchase callbacks into text lines. Each overridden callback formats its
 * call and passes it to result, which prints the line and appends it to results for tests to read
 * back in order. The store is set up in onCreate, after the base activity is created.
 */
package com.callalin.mv;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Example of a T store build of the game: the launcher activity extends TSActivity in place of
 * GMActivity, sets the store up when it is created and hands the store's results to the engine.
 * The engine's part here is one printed line per result, also kept in results.
 */
public class TSStoreExample extends TSActivity
{
	public final ArrayList<String> results = new ArrayList<String>();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		InitService();
		InitPurchase();
	}

	@Override
	protected void PurchaseSuccessCallback( String productID, String productTID, String data, int startID, String notificationID, int productNum, String userID )
	{
		// This base also passes productNum and userID. PurchaseTest expects buying item_7 as u9 to
		// be recorded as "(0910001234, item_7, 7, u9)".
		result( "PurchaseSuccessCallback(" + productID + ", " + productTID + ", " + productNum + ", " + userID + ")" );
	}

	@Override
	protected void PurchaseFailCallback()
	{
		result( "PurchaseFailCallback()" );
	}

	@Override
	protected void RemoveLoadingImage()
	{
		result( "RemoveLoadingImage()" );
	}

	private void result( String call )
	{
		System.out.println( "[T store build] " + call );
		results.add( call );
	}
}
