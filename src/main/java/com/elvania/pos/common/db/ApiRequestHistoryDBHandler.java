/*
 * Logs each server request in API_REQUEST_HISTORY. createRequestStartEntry inserts the URL, the
 * action and the start time and returns the new _id. The caller has to keep that id and pass it to
 * updateRequestEndEntry, which stamps the end time and final status. deleteAllRecordsBeforeOneWeek
 * prunes rows by start time. getApiReqHistoryList reads a time window and adds a readable status
 * text to each row. All times come from Date.getTime(), in epoch milliseconds.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.ApiRequestHistoryData;

import java.util.ArrayList;
import java.util.Date;

/**
 * One row per server request: written with status "P" when the request starts, then set to "C"
 * (completed) or "F" (failed) when it ends.
 */
public class ApiRequestHistoryDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "API_REQUEST_HISTORY";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "URL					TEXT,"
			+ "ACTION_SUB_ACTION	TEXT,"
			+ "REQ_STATUS			TEXT,"
			+ "START_TIME			LONG,"
			+ "END_TIME				LONG)";

	ApiRequestHistoryDBHandler(Context context) {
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
	 * Returns the id of the new row, which updateRequestEndEntry takes.
	 */
	public int createRequestStartEntry(String url, String actionSubAction) {
		ContentValues cv = new ContentValues();
		cv.put("URL", url);
		cv.put("ACTION_SUB_ACTION", actionSubAction);
		// END_TIME is left unset here, so a pending row has no end time until
		// updateRequestEndEntry runs.
		cv.put("REQ_STATUS", "P");
		cv.put("START_TIME", new Date().getTime());
		return createRecord(TABLE_NAME, cv);
	}

	public void updateRequestEndEntry(int requestId, boolean hasErrors) {
		ContentValues cv = new ContentValues();
		cv.put("REQ_STATUS", hasErrors ? "F" : "C");
		cv.put("END_TIME", new Date().getTime());
		// Matches the local _id. An id with no row updates nothing, and nothing reports it.
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "_id=?", new String[] { String.valueOf(requestId) });
	}

	public void deleteAllRecordsBeforeOneWeek(long time) {
		// The cutoff is whatever time the caller passes, whatever the method name says. Only rows
		// with START_TIME strictly below it go, so a row starting exactly at time is kept.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "START_TIME<?", new String[] { String.valueOf(time) });
	}

	/**
	 * Requests started between startTime and endTime, newest first.
	 */
	public ArrayList<ApiRequestHistoryData> getApiReqHistoryList(long startTime, long endTime) {
		Cursor cursor = null;
		ArrayList<ApiRequestHistoryData> list = new ArrayList<ApiRequestHistoryData>();
		try {
			// BETWEEN includes both ends, so a request starting exactly at startTime or at endTime
			// is listed.
			String query = "SELECT * FROM " + TABLE_NAME + " WHERE START_TIME BETWEEN ? AND ? ORDER BY START_TIME DESC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, new String[] { String.valueOf(startTime), String.valueOf(endTime) });
			while (cursor.moveToNext()) {
				ApiRequestHistoryData data = new ApiRequestHistoryData();
				data.setAppId(cursor.getLong(cursor.getColumnIndex("_id")));
				data.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
				data.setActionSubAction(cursor.getString(cursor.getColumnIndex("ACTION_SUB_ACTION")));
				data.setReqStatus(cursor.getString(cursor.getColumnIndex("REQ_STATUS")));
				// Any status other than "C" or "P", a null one included, is shown as Failed.
				data.setReqStatusDesc("C".equals(data.getReqStatus()) ? "Completed" : "P".equals(data.getReqStatus()) ? "Pending" : "Failed");
				data.setStartTime(cursor.getLong(cursor.getColumnIndex("START_TIME")));
				data.setEndTime(cursor.getLong(cursor.getColumnIndex("END_TIME")));
				list.add(data);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return list;
	}
}
