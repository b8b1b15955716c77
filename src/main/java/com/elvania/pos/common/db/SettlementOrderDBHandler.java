/*
 * Stores the payments an order was settled with in SETTLEMENT_ORDER_MASTER, keyed on ORDER_ID for
 * reads and updates. createRecord inserts a row, updateRecord rewrites the two payment columns,
 * and getOrderSettlement reads a row back as an OrderSettlement, all on the shared database from
 * RestaurantAppDataBase.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.OrderSettlement;

/**
 * How an order was settled: its card payments and its cash payment, one row per order.
 */
public class SettlementOrderDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "SETTLEMENT_ORDER_MASTER";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "ORDER_ID				INTEGER,"
			+ "CREDIT_CARD_PAYMENTS	TEXT,"
			+ "CASH_PAYMENT			TEXT)";

	SettlementOrderDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Overloads the inherited createRecord; the call inside resolves to the inherited (String,
	 * ContentValues) form by its argument types. No check is made for an existing row for orderId.
	 */
	public void createRecord(int orderId, String creditCardPayments, String cashPayment) {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", orderId);
		cv.put("CREDIT_CARD_PAYMENTS", creditCardPayments);
		cv.put("CASH_PAYMENT", cashPayment);
		createRecord(TABLE_NAME, cv);
	}

	/**
	 * ORDER_ID is left out of the values so the key stays the same; if no row exists for orderId,
	 * nothing is written.
	 */
	public void updateRecord(int orderId, String creditCardPayments, String cashPayment) {
		ContentValues cv = new ContentValues();
		cv.put("CREDIT_CARD_PAYMENTS", creditCardPayments);
		cv.put("CASH_PAYMENT", cashPayment);
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "ORDER_ID=?", new String[] { String.valueOf(orderId) });
	}

	/**
	 * Returns null when the order has no settlement.
	 */
	public OrderSettlement getOrderSettlement(int orderId) {
		Cursor c = null;
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE ORDER_ID=?",
					new String[] { String.valueOf(orderId) });
			// Only the first matching row is read.
			if (!c.moveToFirst()) {
				return null;
			}
			OrderSettlement data = new OrderSettlement();
			data.setOrderId(c.getInt(c.getColumnIndex("ORDER_ID")));
			data.setCreditCardPayments(c.getString(c.getColumnIndex("CREDIT_CARD_PAYMENTS")));
			data.setCashPayment(c.getString(c.getColumnIndex("CASH_PAYMENT")));
			return data;
		} finally {
			releaseResoruces(c);
		}
	}
}
