/*
 * Writes and reads the SMS_LOG table of sent messages. createSMSRecord inserts one row through the
 * inherited createRecord. getSMSList builds a query from optional filters and maps the rows back
 * to SMSData, and getSMSCount reuses it with no type filter.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.SMSData;

import java.util.ArrayList;

/**
 * Log of the text messages sent from this device.
 */
public class SMSLogDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "SMS_LOG";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id				INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "MOBILE_NUMBER	TEXT,"
			+ "SMS_TYPE			TEXT,"
			+ "USER_NAME		TEXT,"
			+ "CREATED_TIME		LONG)";

	SMSLogDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public int createSMSRecord(SMSData data) {
		ContentValues cv = new ContentValues();
		cv.put("MOBILE_NUMBER", data.getNumber());
		cv.put("SMS_TYPE", data.getSmsType());
		cv.put("USER_NAME", data.getUserName());
		cv.put("CREATED_TIME", data.getCreatedTime());
		return createRecord(TABLE_NAME, cv);
	}

	public void deleteSMSLogs() {
		deleteRecord(TABLE_NAME);
	}

	/**
	 * Every message sent between the two times; the count is the size of the list.
	 */
	public ArrayList<SMSData> getSMSCount(long startTime, long endTime) {
		// Passing "" as the type skips the SMS_TYPE filter in getSMSList.
		return getSMSList("", startTime, endTime);
	}

	/**
	 * Newest first. A blank smsType takes every type, and start and end times of 0 take every
	 * day.
	 */
	public ArrayList<SMSData> getSMSList(String smsType, long startTime, long endTime) {
		ArrayList<String> args = new ArrayList<String>();
		// WHERE 1=1 lets each optional filter be appended as " AND ..." without tracking whether
		// it is the first.
		String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
		if (AppUtil.isNotBlank(smsType)) {
			query += " AND SMS_TYPE=?";
			args.add(smsType);
		}
		// Both bounds are bound as soon as either is positive, and BETWEEN includes both ends:
		// start 0 with end 5000 selects every row created at or before 5000.
		if (startTime > 0 || endTime > 0) {
			query += " AND CREATED_TIME BETWEEN ? AND ?";
			args.add(String.valueOf(startTime));
			args.add(String.valueOf(endTime));
		}
		query += " ORDER BY CREATED_TIME DESC";

		Cursor c = null;
		ArrayList<SMSData> list = new ArrayList<SMSData>();
		try {
			// args grows in the same order as the placeholders are appended, which keeps each
			// value on its own ?.
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, args.toArray(new String[args.size()]));
			while (c.moveToNext()) {
				SMSData data = new SMSData();
				data.setNumber(c.getString(c.getColumnIndex("MOBILE_NUMBER")));
				data.setSmsType(c.getString(c.getColumnIndex("SMS_TYPE")));
				data.setUserName(c.getString(c.getColumnIndex("USER_NAME")));
				data.setCreatedTime(c.getLong(c.getColumnIndex("CREATED_TIME")));
				list.add(data);
			}
		} finally {
			releaseResoruces(c);
		}
		return list;
	}
}
