/*
 * Drives purchases from request to native callback. billingMain starts Main, gives its renderer a
 * surface and runs the first frame, which must ask the engine for nativePurchaseInit. Tests then
 * script the billing service's checkout answer and purchase-state changes. results runs Main's
 * queued work inside engine() to capture what the native side is told. The two store example
 * builds are built as activities, and their callbacks are read back from their results lists.
 */
package com.callalin.mv;

import static com.callalin.mv.EngineExample.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;

import com.android.vending.billing.MarketBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Purchases: Google billing on a started Main as the engine drives it, and the T store and OZ
 * store bases through their example builds. The stores are stand-ins that answer unpaid; the
 * tests make them report checkout results and purchases.
 */
@RunWith( RobolectricTestRunner.class )
public class PurchaseTest
{
	/** Main after its first frame, where billing is set up through the engine. */
	static Main billingMain()
	{
		Main main = start();
		main._glView._renderer.onSurfaceChanged( GL, 1280, 720 );
		// Billing setup happens on the first frame, so this pins that the engine asked for it
		// before any test buys.
		assertTrue( engine( () -> frame( main ) ).contains( "Main.nativePurchaseInit()" ) );
		// Runs the setup work that the frame posted to the main looper.
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** What the engine receives of the queued purchase results. */
	static String results( Main main )
	{
		// Idling first lets service replies queue their work. The loop then runs work until
		// takeWork returns null, and engine() returns everything that work said to the native
		// side.
		ShadowLooper.idleMainLooper();
		return engine( () ->
		{
			for ( Runnable work = main.takeWork(); work != null; work = main.takeWork() )
				work.run();
		} );
	}

	static boolean restored( Main main )
	{
		// True after billingMain when billing is supported, and false when setup stopped early.
		return main.getPreferences( Context.MODE_PRIVATE ).getBoolean( "db_initialized", false );
	}

	@Test
	public void googlePurchaseReachesTheEngineAndIsConfirmed()
	{
		Main main = billingMain();
		assertTrue( restored( main ) );

		// The payload "a_12_b_c_d" reaches the engine as product 12 and user u9, as the regex
		// below checks. Compare "gift" in malformedPayloadGivesNoProductAndNoUser, which gives -1.
		main.BuyProduct( "gold100", "u9", "a_12_b_c_d" );
		// Answer 0 accepts the checkout. changeState(0) then reports the purchase as made and
		// returns its notification ID.
		MarketBillingService.answer( 0 );
		String notification = MarketBillingService.changeState( 0 );
		String got = results( main );
		assertTrue( got.contains( "Main.nativePurchaseCallbackRemoveLoadingImage()" ) );
		// Group 1 is the start ID that is handed back to ConfirmPurchase. Group 2 must equal the
		// notification the service issued.
		Matcher success = Pattern.compile( "nativePurchaseCallbackSuccess\\(\\S+, (\\d+), (\\S+), 12, u9\\)" ).matcher( got );
		assertTrue( got, success.find() );
		assertEquals( notification, success.group( 2 ) );

		main.ConfirmPurchase( Integer.parseInt( success.group( 1 ) ), notification );
		assertFalse( MarketBillingService.unconfirmed().contains( notification ) );

		// A restore reports the purchase again with the same product number and user.
		main.restoreTransaction();
		assertTrue( results( main ).contains( ", 12, u9)" ) );
	}

	@Test
	public void onlyResultOkAndPurchasedGoOtherThanFailureOrLoadingImage()
	{
		Main main = billingMain();
		// Codes 1 to 6 all end in nativePurchaseCallbackFailure. Only 0 removes the loading image
		// without a failure.
		for ( int code = 0; code <= 6; code++ )
		{
			main.BuyProduct( "gold100", "u9", "a_12_b_c_d" );
			MarketBillingService.answer( code );
			String got = results( main );
			assertEquals( got, code == 0, got.contains( "nativePurchaseCallbackRemoveLoadingImage()" ) );
			assertEquals( got, code != 0, got.contains( "nativePurchaseCallbackFailure()" ) );
		}
		// the last order is cancelled, then refunded
		for ( int state = 1; state <= 2; state++ )
		{
			// States 1 and 2 still remove the loading image but never reach the success callback.
			MarketBillingService.changeState( state );
			String got = results( main );
			assertTrue( got, got.contains( "nativePurchaseCallbackRemoveLoadingImage()" ) );
			assertFalse( got, got.contains( "nativePurchaseCallbackSuccess" ) );
		}
	}

	@Test
	public void malformedPayloadGivesNoProductAndNoUser()
	{
		Main main = billingMain();
		main.BuyProduct( "gold100", "u9", "gift" );
		MarketBillingService.changeState( 0 );
		// A payload without the underscore fields yields product -1 and an empty user ID.
		assertTrue( results( main ).contains( ", -1, )" ) );
	}

	@Test
	public void unsupportedBillingEndsTheSetup()
	{
		// The setting is static on the service, so finally restores it for the tests that run
		// after this one.
		MarketBillingService.setBillingSupported( false );
		try
		{
			assertFalse( restored( billingMain() ) );
		}
		finally
		{
			MarketBillingService.setBillingSupported( true );
		}
	}

	@Test
	public void tStorePurchaseThroughTheExampleBuild()
	{
		TSStoreExample store = Robolectric.buildActivity( TSStoreExample.class ).setup().get();
		store.BuyProduct( "0910001234", "u9", "item_7" );
		assertTrue( ShadowAlertDialog.getLatestDialog().isShowing() );
		// reportPurchase makes the store report a paid result, and idling delivers success
		// followed by RemoveLoadingImage.
		store.reportPurchase();
		ShadowLooper.idleMainLooper();
		assertEquals( Arrays.asList( "PurchaseSuccessCallback(0910001234, item_7, 7, u9)", "RemoveLoadingImage()" ), store.results );

		store.results.clear();
		store.BuyProduct( "0910001234", "u9", "item_7" );
		// Declining the dialog gives the failure callback, then RemoveLoadingImage.
		click( DialogInterface.BUTTON_NEGATIVE );
		assertEquals( Arrays.asList( "PurchaseFailCallback()", "RemoveLoadingImage()" ), store.results );
	}

	@Test
	public void ozStorePurchaseThroughTheExampleBuild()
	{
		OZStoreExample store = Robolectric.buildActivity( OZStoreExample.class ).setup().get();
		store.BuyProduct( "P001", "item_7" );
		store.reportPurchase();
		assertTrue( store.results.isEmpty() );
		// In this base the reported purchase waits for the positive button. Nothing fires before
		// the click, and no RemoveLoadingImage follows.
		click( DialogInterface.BUTTON_POSITIVE );
		assertEquals( Arrays.asList( "PurchaseSuccessCallback(P001, item_7)" ), store.results );

		store.results.clear();
		store.BuyProduct( "P001", "item_7" );
		click( DialogInterface.BUTTON_NEGATIVE );
		assertEquals( Arrays.asList( "PurchaseFailCallback()" ), store.results );
	}
}
