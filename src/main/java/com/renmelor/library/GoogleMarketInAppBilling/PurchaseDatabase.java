/*
 * The constructor opens the database for writing and keeps it open until close; ResponseHandler
 * makes one per order, inserts and closes it.
 */
package com.renmelor.library.GoogleMarketInAppBilling;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmelor.library.GoogleMarketInAppBilling.Consts.PurchaseState;

// Keeps every order the market reports, one row per order id with its latest state.
public class PurchaseDatabase
{
	private static final String DATABASE_NAME = "purchase.db";
	/**
	 * Raising this runs onUpgrade, which leaves the table as it is.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String HISTORY_TABLE_NAME = "history";

	private final DatabaseHelper mDatabaseHelper;
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context)
	{
		mDatabaseHelper = new DatabaseHelper(context);
		// Creates purchase.db and runs onCreate on first use; if the database can't be opened,
		// SQLiteException leaves the constructor.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close()
	{
		mDatabaseHelper.close();
	}

	void insertOrder(String orderId, String productId, PurchaseState state, long purchaseTime, String developerPayload)
	{
		ContentValues values = new ContentValues();
		values.put("_id", orderId);
		values.put("productId", productId);
		// The state's ordinal: 0 purchased, 1 canceled, 2 refunded.
		values.put("state", state.ordinal());
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		// replace removes a row with the same _id first, so a later refund of an order overwrites
		// its purchase row.
		mDb.replace(HISTORY_TABLE_NAME, null, values);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + HISTORY_TABLE_NAME + " (_id TEXT PRIMARY KEY, productId TEXT, state INTEGER, purchaseTime INTEGER, developerPayload TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
