/*
 * Keeps device audit records in DEVICE_AUDIT_MASTER of the additional database.
 * POSAdditionalDataBase calls onCreate and onUpgrade to build or extend the table. Callers then
 * add entries with createAuditEntry, read them through either getAuditList overload, and remove
 * them by id or by age. Both getAuditList overloads use getAuditData to map rows. Every read and
 * write goes through the static connection from POSAdditionalDataBase.getDatabase().
 */
package com.elvania.pos.common.addtionaldb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.DeviceAuditData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceAuditDBHandler extends CommonAdditionalDBHandler {
	
	public static final String TABLE_NAME = "DEVICE_AUDIT_MASTER";
	
	/**
	 * CREATED_TIME holds epoch milliseconds from Date.getTime(); SEND_LEVEL falls back to 'P' for
	 * rows inserted without it.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"ORDER_ID INTEGER," +
			"AUDIT_INFO TEXT," +
			"AUDIT_TYPE TEXT," +
			"SEND_LEVEL TEXT DEFAULT 'P'," +
			"CREATED_TIME LONG" +
			")";
	
	
	DeviceAuditDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases older than 1002 lack SEND_LEVEL. For example, upgrading from 1001 adds the
		// column and existing rows then read 'P', while upgrading from 1002 runs nothing.
		if (oldVersion < DB_VERSION_1002) {
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SEND_LEVEL TEXT DEFAULT 'P'");
		} 
    }
	
	public void createAuditEntry(DeviceAuditData auditData) {
		// getCreatedTime() must be non-null; a null send level is written as NULL rather than the
		// 'P' default. The row id returned by createRecord is discarded.
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", auditData.getOrderId());
		cv.put("AUDIT_INFO", auditData.getAuditInfo());
		cv.put("AUDIT_TYPE", auditData.getAuditType());
		cv.put("CREATED_TIME", auditData.getCreatedTime().getTime());
		cv.put("SEND_LEVEL", auditData.getSendLevel());
		createRecord(TABLE_NAME, cv);
	}
	
	public ArrayList<DeviceAuditData> getAuditList(String sendLevel) {
		ArrayList<DeviceAuditData> list = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			// Only "I" or "J", in either case, add a filter; any other value, including null or
			// "P", returns every row, oldest first.
			if("I".equalsIgnoreCase(sendLevel)) {
				sql = "SELECT * FROM " + TABLE_NAME + " WHERE SEND_LEVEL='I'";
			}else if("J".equalsIgnoreCase(sendLevel)) {
				sql = "SELECT * FROM " + TABLE_NAME + " WHERE SEND_LEVEL='J'";
			}
						
			String sortOrder = " ORDER BY CREATED_TIME ASC";
			sql = sql + sortOrder;								
			cursor = POSAdditionalDataBase.getDatabase().rawQuery(sql, null);
			
			// When there are no rows the list stays null, so callers get null rather than an empty
			// list.
			if(cursor.moveToFirst()) {
				list= new ArrayList<>();
				do {
					list.add(getAuditData(cursor));
				} while(cursor.moveToNext());
			}
		} finally {
			// Closes the cursor even when the query or the row mapping throws.
			releaseResoruces(cursor);
		}
		return list;
	}
	
	/**
	 * Works like the filtered overload but without a filter and newest first; it also returns null
	 * when the table is empty.
	 */
	public ArrayList<DeviceAuditData> getAuditList() {
		ArrayList<DeviceAuditData> list = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME;
			
			String sortOrder = " ORDER BY CREATED_TIME DESC";
			sql = sql + sortOrder;								
			cursor = POSAdditionalDataBase.getDatabase().rawQuery(sql, null);
			
			if(cursor.moveToFirst()) {
				list= new ArrayList<DeviceAuditData>();
				do {
					list.add(getAuditData(cursor));
				} while(cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return list;
	}
	
	
	private DeviceAuditData getAuditData(Cursor cursor) {
		DeviceAuditData data = new DeviceAuditData();
		// Columns are looked up by name, so the mapping does not depend on the column order
		// returned by SELECT *.
		data.setAppAuditId(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
		data.setAuditInfo(cursor.getString(cursor.getColumnIndex("AUDIT_INFO")));
		data.setAuditType(cursor.getString(cursor.getColumnIndex("AUDIT_TYPE")));
		data.setCreatedTime(new Date(cursor.getLong(cursor.getColumnIndex("CREATED_TIME"))));
		data.setSendLevel(cursor.getString(cursor.getColumnIndex("SEND_LEVEL")));
		return data;
	}
	
	/**
	 * Deletes one row per element by its _id; ids that no longer exist delete nothing.
	 */
	public void deleteAuditRecords(List<DeviceAuditData> auditList) {
		SQLiteDatabase database = POSAdditionalDataBase.getDatabase();
		for (DeviceAuditData auditData: auditList) {
			database.delete(TABLE_NAME, "_id=" + auditData.getAppAuditId(), null);
		}
	}
	
	public void deleteAllDeviceAuditBeforeOneWeek(long createdTime) { //Created strictly before the given time
		// The caller computes the cutoff. For example, passing 1,000,000 removes a row stamped
		// 999,999 and keeps one stamped 1,000,000.
		String where = "CREATED_TIME < " + createdTime;
		POSAdditionalDataBase.getDatabase().delete(TABLE_NAME, where, null);		
	}
}
