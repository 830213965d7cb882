/*
 * Turns the store base's purchase callbacks into text lines. Each overridden callback formats its
 * own call and passes it to result, which prints the line with a prefix and appends it to results.
 * Tests can then read back which callbacks ran and in what order. The store is set up in onCreate,
 * after the base activity's own creation.
 */
package com.callalin.mv;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Example of an OZ store build of the game: the launcher activity extends OZActivity in place of
 * GMActivity, sets the store up when it is created and hands the store's results to the engine.
 * The engine's part here is one printed line per result, also kept in results.
 */
public class OZStoreExample extends OZActivity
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
	protected void PurchaseSuccessCallback( String productID, String productTID, String data, int startID, String notificationID )
	{
		// Only the product and transaction IDs are recorded; data, startID and notificationID are
		// dropped, so tests compare just these two.
		result( "PurchaseSuccessCallback(" + productID + ", " + productTID + ")" );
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
		System.out.println( "[OZ store build] " + call );
		results.add( call );
	}
}
