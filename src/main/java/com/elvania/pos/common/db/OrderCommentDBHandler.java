/*
 * Keeps order comments in a local SQLite table and tracks which rows still have to reach the
 * server. Each row has two identities: the local `_id` assigned by SQLite and the server's
 * ORDER_COMMENT_ID. The write methods set SYNC_FLAG: 'Y' marks a row for upload and 'N' marks it
 * as sent. getOrderCommentList2Sync2Cloud reads the flagged rows once the order has a server
 * ORDER_ID, which updateServerOrderId fills in. Deleting a note only sets STATUS to 'P', which
 * hides it from getOrderCommentList4Order. Every read maps rows through getOrderCommentData.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.OrderCommentData;

import java.util.ArrayList;

public class OrderCommentDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "ORDER_COMMENT_MASTER";
	Context context;
	/**
	 * STATUS defaults to 'E' only when an insert omits the column, and createRecord always sends
	 * it, so a null status on the data object is stored as NULL.
	 */
	public static final String TABLE_DDL = 
			"CREATE TABLE ORDER_COMMENT_MASTER ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "ORDER_COMMENT_ID INTEGER,"
					+ "ORDER_ID INTEGER,"
					+ "APP_ORDER_ID INTEGER,"
					+ "OBJECT_ID INTEGER,"
					+ "OBJECT_TYPE TEXT,"
					+ "COMMENTS TEXT,"
					+ "COMMENTS_FROM TEXT,"
					+ "STATUS TEXT DEFAULT 'E',"
					+ "SYNC_FLAG   TEXT,"
					+ "CREATED_TIME LONG"+")";

	OrderCommentDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL) ;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Creates the table only for databases whose old schema version is below DB_VERSION_1028.
		// For later versions the statement is skipped, so it does not run against a table that is
		// already there.
		if (oldVersion < DB_VERSION_1028 ) {
			db.execSQL(TABLE_DDL);
		}
	}

	/**
	 * Copies every field except `_id`, which SQLite assigns. The result is whatever the inherited
	 * createRecord returns for this table.
	 */
	public int createRecord(OrderCommentData data)  {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ORDER_COMMENT_ID",	data.getCommentId());
		contentValues.put("ORDER_ID", data.getOrderId());
		contentValues.put("APP_ORDER_ID", data.getAppOrderId());
		contentValues.put("OBJECT_ID", data.getObjectId());
		contentValues.put("OBJECT_TYPE", data.getObjectType());
		contentValues.put("COMMENTS", data.getComments());
		contentValues.put("COMMENTS_FROM", data.getCommentsFrom());
		contentValues.put("CREATED_TIME", data.getCreatedTime());
		contentValues.put("STATUS", data.getStatus());
		contentValues.put("SYNC_FLAG", data.getSyncFlag());
		return createRecord(TABLE_NAME, contentValues);
	}

	/**
	 * Matches on the server id, not on `_id`, so every local row holding that ORDER_COMMENT_ID is
	 * rewritten. A comment id of 0 matches every row still holding 0. STATUS and SYNC_FLAG are
	 * left alone, so a pending local change stays flagged. Returns the number of rows updated.
	 */
	public int updateRecordByServerId(OrderCommentData data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("ORDER_COMMENT_ID",	data.getCommentId());
		contentValues.put("ORDER_ID", data.getOrderId());
		contentValues.put("APP_ORDER_ID", data.getAppOrderId());
		contentValues.put("OBJECT_ID", data.getObjectId());
		contentValues.put("OBJECT_TYPE", data.getObjectType());
		contentValues.put("COMMENTS", data.getComments());
		contentValues.put("COMMENTS_FROM", data.getCommentsFrom());
		contentValues.put("CREATED_TIME", data.getCreatedTime());
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.update(TABLE_NAME, contentValues, "ORDER_COMMENT_ID=" + data.getCommentId(), null);
	}

	/**
	 * Setting SYNC_FLAG to 'Y' queues the edited text for getOrderCommentList2Sync2Cloud.
	 */
	public int updateOrderNote(int appCommentId, String newNote)  {
		ContentValues cv = new ContentValues();
		cv.put("COMMENTS", newNote);
		cv.put("SYNC_FLAG", "Y");
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.update(TABLE_NAME, cv, "_id=" + appCommentId, null);
	}
	
	/**
	 * Stores the id the server returned and sets SYNC_FLAG to 'N', so the row is not picked up for
	 * upload again.
	 */
	public int updateCommentId(int appCommentId, int commentId)  {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_COMMENT_ID", commentId);
		cv.put("SYNC_FLAG", "N");
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.update(TABLE_NAME, cv, "_id=" + appCommentId, null);
	}

	/**
	 * The ORDER_ID=0 condition touches only comments made before the order had a server id. For
	 * example, appOrderId 15 and orderId 902 set ORDER_ID to 902 on rows with APP_ORDER_ID 15 and
	 * ORDER_ID 0. Those rows then become eligible for the sync query.
	 */
	public int updateServerOrderId(int appOrderId, int orderId)  {
		ContentValues cv = new ContentValues();
		cv.put("ORDER_ID", orderId);
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.update(TABLE_NAME, cv, "APP_ORDER_ID=" + appOrderId + " AND ORDER_ID=0", null);
	}
	
	/**
	 * The parameter is matched against the local `_id`, not ORDER_COMMENT_ID.
	 */
	public int markSyncFlagOff(int commentId)  {
		ContentValues cv = new ContentValues();
		cv.put("SYNC_FLAG", "N");
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.update(TABLE_NAME, cv, "_id=" + commentId, null);
	}

	/**
	 * Returns the active ('E') comments of one local order, oldest first. When none match, the
	 * list is empty rather than null.
	 */
	public ArrayList<OrderCommentData> getOrderCommentList4Order(int appOrderId) {
		// WHERE 1=1 lets each later condition be appended with a leading AND.
		String sql  = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 ";
		ArrayList<OrderCommentData> alData = new ArrayList<OrderCommentData>();
		Cursor cur = null;
		try {
			sql += " AND APP_ORDER_ID="+appOrderId; 
			sql += " AND STATUS='E'" ;
			sql += " ORDER BY CREATED_TIME ASC" ;

			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					alData.add(getOrderCommentData(cur)) ;
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return alData;
	}
	
	public ArrayList<OrderCommentData> getOrderCommentList2Sync2Cloud() {
		// Rows with ORDER_ID 0 are held back even when flagged, until updateServerOrderId gives
		// them a server order id.
		String sql  = "SELECT * FROM " + TABLE_NAME + " WHERE SYNC_FLAG='Y'";
		ArrayList<OrderCommentData> alData = new ArrayList<OrderCommentData>();
		Cursor cur = null;
		try {
			sql += " AND ORDER_ID > 0"; 
			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				do {
					alData.add(getOrderCommentData(cur)) ;
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return alData;
	}

	/**
	 * Returns null when no row has that `_id`.
	 */
	public OrderCommentData getCommentData(int appCommentId) {
		String sql  = "SELECT * FROM " + TABLE_NAME + " WHERE _id="+appCommentId;
		OrderCommentData orderCommentData = null;
		Cursor cur = null;
		try {
			cur = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cur.moveToFirst()) {
				orderCommentData = getOrderCommentData(cur) ;
			}
		} finally {
			releaseResoruces(cur);
		}
		return orderCommentData;
	}

	/**
	 * Soft delete: STATUS 'P' removes the note from getOrderCommentList4Order. SYNC_FLAG 'Y' keeps
	 * the deletion queued for upload, and the row stays in the table.
	 */
	public int deleteOrderNote(int appCommentId) {
		ContentValues cv = new ContentValues();
		cv.put("STATUS", "P");
		cv.put("SYNC_FLAG", "Y");
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.update(TABLE_NAME, cv, "_id=" + appCommentId, null);
	}

	/**
	 * Hard delete by local `_id`; the row is gone and can no longer be synced.
	 */
	public int deleteRecord(int commentId) {
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.delete(TABLE_NAME, "_id=" + commentId, null);
	}
	public int deleteAllRecords() {
		SQLiteDatabase sqLiteDatabase = RestaurantAppDataBase.getDatabase();
		return sqLiteDatabase.delete(TABLE_NAME, null, null);
	}

	/**
	 * Columns are looked up by name, so the mapping does not depend on the column order of SELECT
	 * *.
	 */
	private OrderCommentData getOrderCommentData(Cursor cur) {
		OrderCommentData data = new OrderCommentData();
		data.setAppCommentId(cur.getInt(cur.getColumnIndex("_id")));
		data.setCommentId(cur.getInt(cur.getColumnIndex("ORDER_COMMENT_ID")));
		data.setOrderId(cur.getInt(cur.getColumnIndex("ORDER_ID")));
		data.setAppOrderId(cur.getInt(cur.getColumnIndex("APP_ORDER_ID")));
		data.setObjectId(cur.getInt(cur.getColumnIndex("OBJECT_ID")));
		data.setObjectType(cur.getString(cur.getColumnIndex("OBJECT_TYPE")));
		data.setComments(cur.getString(cur.getColumnIndex("COMMENTS")));
		data.setCommentsFrom(cur.getString(cur.getColumnIndex("COMMENTS_FROM")));
		data.setCreatedTime(cur.getLong(cur.getColumnIndex("CREATED_TIME")));
		data.setStatus(cur.getString(cur.getColumnIndex("STATUS")));
		data.setSyncFlag(cur.getString(cur.getColumnIndex("SYNC_FLAG")));
		return data;

	}

}
