/*
 * Logs moves of orders between tables in TABLE_HISTORY_MASTER. Each record holds the app and
 * display order ids, the table the order moved from and to, and the order time. Records are added
 * one at a time, read back when newer than a given time, and removed either by order id or all at
 * once.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.TableHistoryData;

import java.util.ArrayList;

public class TableHistoryDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "TABLE_HISTORY_MASTER";
	/**
	 * Assigns the context to a context field this class inherits, since it declares none of its
	 * own.
	 */
	public TableHistoryDBHandler(Context context) {
		this.context = context;
	}

	public static final String TABLE_DDL = "CREATE TABLE "+ TABLE_NAME+" ( " +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"APP_ORDER_ID     INTEGER," +
			"DISPLAY_ORDER_ID INTEGER," +
			"TABLE_FROM       INTEGER," +
			"TABLE_TO         INTEGER," +
			"ORDER_DATE       LONG" +
			")";
	
	@Override
	public void onCreate(SQLiteDatabase _db) {
		_db.execSQL(TABLE_DDL);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int oldversion, int newVersion) {
	}

	public int createTableHistory(TableHistoryData data){
		
		ContentValues cValues = new ContentValues();
		cValues.put("APP_ORDER_ID", data.getOrderId());
		cValues.put("DISPLAY_ORDER_ID", data.getDisplayOrderId());
		cValues.put("TABLE_FROM", data.getTableFrom());
		cValues.put("TABLE_TO", data.getTableTo());
		cValues.put("ORDER_DATE", data.getOrderTime());
		return super.createRecord(TABLE_NAME, cValues);
	}
	
	public ArrayList<TableHistoryData> getAllTableHistoryList(long starttime) {
		ArrayList<TableHistoryData> tableList = new ArrayList<TableHistoryData>();
		Cursor cursor = null;
		
		try {
			// "1=1" lets each filter be appended with a leading AND. ORDER_DATE must be strictly
			// greater, so a record stamped exactly at starttime is left out.
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			sql += " AND ORDER_DATE > "+starttime;
		
			SQLiteDatabase db=RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()) {
				do {
					
					// Only the order, table and time columns are copied into the result; the row's
					// _id is not read.
					TableHistoryData data = new TableHistoryData();
					data.setOrderId(cursor.getInt(cursor.getColumnIndex("APP_ORDER_ID")));
					data.setDisplayOrderId(cursor.getInt(cursor.getColumnIndex("DISPLAY_ORDER_ID")));
					data.setTableFrom(cursor.getInt(cursor.getColumnIndex("TABLE_FROM")));
					data.setTableTo(cursor.getInt(cursor.getColumnIndex("TABLE_TO")));
					data.setOrderTime(cursor.getLong(cursor.getColumnIndex("ORDER_DATE")));
					
					tableList.add(data);
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return tableList;
	}
	
	
	public void deleteTableRecord(int orderId) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Removes every move recorded for the order, with the id passed as a bound argument.
		db.delete(TABLE_NAME, "APP_ORDER_ID= ? ", new String[]{String.valueOf(orderId)});
	}
	
	public void deleteAllHistory() {
		deleteRecord(TABLE_NAME);
	}
}
