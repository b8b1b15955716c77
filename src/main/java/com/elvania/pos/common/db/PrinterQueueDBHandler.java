/*
 * Stores and reads PRINTER_QUEUE_MASTER rows, each pairing an order id and a part id with a
 * printer address and a kitchen printer address. The table is created in onCreate on the
 * SQLiteDatabase that the open helper passes in. Inserts go through createRecord. Queries and
 * deletes use the static connection from RestaurantAppDataBase.getDatabase, so a
 * RestaurantAppDataBase must have been constructed before they run.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.PrinterQueueData;

import java.util.ArrayList;

/**
 * This is PrinterQueue Database Handler class
 */
public class PrinterQueueDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "PRINTER_QUEUE_MASTER";
	
	/**
	 * SQLite assigns _id itself, and deletePrinterQueueWithId matches on it; both query methods
	 * read every column back by name.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
				+ "_id 					INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "ORDER_ID				INTEGER,"
				+ "PART_ID				INTEGER,"
				+ "KITCHEN_PRINTER_IP	TEXT,"
				+ "PRINTER_IP			TEXT)";
	
	PrinterQueueDBHandler(Context context) {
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
	 * Returns the int that createRecord gives for these four values; the ORDER_ID column is filled
	 * from getAppOrderId.
	 */
	public int createPrinterRecord(PrinterQueueData printerQueueData) {
		ContentValues values = new ContentValues();
		values.put("ORDER_ID", printerQueueData.getAppOrderId());
		values.put("PART_ID", printerQueueData.getPartId());
		values.put("PRINTER_IP", printerQueueData.getPrinterIp());
		values.put("KITCHEN_PRINTER_IP", printerQueueData.getKitchenPrinterIp());
		
		return createRecord(TABLE_NAME, values);
	}
	
	public ArrayList<PrinterQueueData> getPrinterQueueList(String where) {
		ArrayList<PrinterQueueData> printerQueueList = new ArrayList<>();
		PrinterQueueData printerQueueData = null;
		String query = null;
		Cursor cursor = null;
		try {
			// A null or empty where selects every row; any other text is put verbatim after WHERE,
			// so callers pass a full SQL condition. Sorting by PRINTER_IP keeps entries for the
			// same printer next to each other.
			query = "SELECT * FROM " + TABLE_NAME
					+ (where != null && !where.isEmpty() ? " WHERE " + where : "")
					+ " ORDER BY PRINTER_IP";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			// moveToFirst is false when no row matches, so the method returns an empty list, not
			// null.
			if (cursor.moveToFirst()) {
				do {
					printerQueueData = new PrinterQueueData();
					printerQueueData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					printerQueueData.setAppOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
					printerQueueData.setPartId(cursor.getInt(cursor.getColumnIndex("PART_ID")));
					printerQueueData.setPrinterIp(cursor.getString(cursor.getColumnIndex("PRINTER_IP")));
					printerQueueData.setKitchenPrinterIp(cursor.getString(cursor.getColumnIndex("KITCHEN_PRINTER_IP")));
					
					printerQueueList.add(printerQueueData);
					
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		
		return printerQueueList;
	}
	
	public PrinterQueueData getPrinterData(String pritnerIp) {
		PrinterQueueData printerQueueData = null;
		String query = null;
		Cursor cursor = null;
		try {
			// Only the first matching row is read, so if several entries share one printer address
			// the caller gets just one; the method returns null when none match.
			query = "SELECT * FROM " + TABLE_NAME + " WHERE PRINTER_IP=?";
			// String.valueOf turns a null argument into the text "null", which is then bound as
			// the search value.
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[]{String.valueOf(pritnerIp)});
			if (cursor.moveToFirst()) {
				printerQueueData = new PrinterQueueData();
				printerQueueData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				printerQueueData.setAppOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
				printerQueueData.setPartId(cursor.getInt(cursor.getColumnIndex("PART_ID")));
				printerQueueData.setPrinterIp(cursor.getString(cursor.getColumnIndex("PRINTER_IP")));
				printerQueueData.setKitchenPrinterIp(cursor.getString(cursor.getColumnIndex("KITCHEN_PRINTER_IP")));
			}

		} finally {
			releaseResoruces(cursor);
		}

		return printerQueueData;
	}
	
	public void deletePrinterQueueDb() {
		// A null where clause removes every row in the table.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, null, null);
	}
	
	public void deletePrinterQueueWithId(int printerId) {
		// Deletes only the row with this _id; an id with no row deletes nothing.
		String where = "_id=" + printerId;
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, where, null);
	}
	
}
