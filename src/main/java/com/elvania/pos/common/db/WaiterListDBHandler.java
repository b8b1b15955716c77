/*
 * Stores and reads waiter rows in one SQLite table, WAITER_LIST, converting each row to and from a
 * WaiterData object. onCreate builds the full schema from TABLE_DDL, while onUpgrade adds columns
 * step by step so that older databases end with the same column set. Writers fill ContentValues
 * and update rows either by WAITER_ID or by the local _id. Readers run raw queries, turn each row
 * into a WaiterData through the private getWaiterData(Cursor), and release the cursor in a finally
 * block. Two flag columns, SYNC_GLAG and SYNC_FLAG_SERIAL_NO, are set to "Y" by some updates,
 * found by the sync readers, and reset to "N" by the mark methods.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.WaiterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Relies on CommonDBHandler for createRecord, deleteRecord, updradeDB, releaseResoruces and the
 * DB_VERSION constants, and fetches the shared database from RestaurantAppDataBase.getDatabase()
 * on every call.
 */
public class WaiterListDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "WAITER_LIST";	
	/**
	 * Column names here must match the strings used in every ContentValues and in getWaiterData;
	 * the tab padding is only whitespace inside the SQL. WAITER_ID has no UNIQUE constraint, so
	 * several rows can share it, and updates or deletes keyed on it affect all of them.
	 * SYNC_FLAG_SERIAL_NO is never put by createWaiterRecord, so new rows get its default 'N'.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("+
					   "_id " 				+"\t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+	  
					   "WAITER_ID "			+"\t\t\t\tINTEGER," +
					   "WAITER_NAME " 		+ "\t\t\t\tTEXT," +
					   "WAITER_PHONE_NUMBER " 	+ "\t\tTEXT," +
					   "WAITER_EMAIL_ID" 	+ "\t\t\tTEXT," +
					   "WAITER_LOGIN_ID" 		+ "\t\t\tTEXT," +
					   "WAITER_PASSWORD" 		+ "\t\t\tTEXT," +
					   "GCM_REGISTRATION_CODE"  +"\tTEXT," +
					   "ACTIVATION_STATUS" 		+ "\t\tTEXT," +
					   "DEVICE_UID" 		+ "\t\t\t    TEXT," +
					   "SYNC_GLAG" 		+ "\t\t\t    TEXT," +					   
					   "RESTAURANT_ID" 	+ "\t\t\tINTEGER," +		
					   "LAST_MODIFIED_TIME" 	+ " \t\tLONG,"+
					   "USE_AS_CUSTOMER_FACING_TAB" 	+ "  TEXT DEFAULT 'N',"+
					   "CONNECTION_TYPE"  			+ "  TEXT DEFAULT 'N',"+
					   "CONNECTED_CF_WAITER_ID" 	+ "  INTEGER,"+
					   "PARENT_OBJECT_ID" 			+ "  INTEGER,"+
					   "PARENT_OBJECT_TYPE" 		+ "  TEXT,"+
					   "WEB_SOCKET_SERVER_IP" 		+ "  TEXT,"+
					   "CONNECTED_READER_SERIAL_NO" 	    + "  TEXT,"+
					   "SYNC_FLAG_SERIAL_NO"  		+ "\tTEXT DEFAULT 'N')";				
	
	
	/**
	 * Package-private, so instances can only be created from inside com.elvania.pos.common.db.
	 */
	WaiterListDBHandler(Context context) {
		super(context);
	}

	/**
	 * A fresh install gets every column at once and never runs the ALTER steps, so each new column
	 * must be added both here and in a version block of onUpgrade.
	 */
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL(TABLE_DDL);	
	}	
	
	/**
	 * The blocks are independent ifs, not else-ifs. A database passes every check whose constant
	 * is above its oldVersion and receives those columns in the order written, so the oldest
	 * databases get all of them.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		if(oldVersion < DB_VERSION_1008){
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN WAITER_LOGIN_ID TEXT");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN WAITER_PASSWORD TEXT");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN GCM_REGISTRATION_CODE TEXT");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN ACTIVATION_STATUS TEXT");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN DEVICE_UID TEXT");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN SYNC_GLAG TEXT");
		}
		if(oldVersion < DB_VERSION_1044){
			// When SQLite adds a column with a DEFAULT, existing rows read that default, so
			// upgraded rows show 'N' without a separate UPDATE.
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN USE_AS_CUSTOMER_FACING_TAB  TEXT DEFAULT 'N'");			
		}
		if(oldVersion < DB_VERSION_1051){
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN CONNECTION_TYPE  TEXT DEFAULT 'N'");			
		}
		if(oldVersion < DB_VERSION_1052){
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN CONNECTED_CF_WAITER_ID INTEGER");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN PARENT_OBJECT_ID INTEGER");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN PARENT_OBJECT_TYPE TEXT");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN WEB_SOCKET_SERVER_IP TEXT");
		}
		if(oldVersion < DB_VERSION_1055){
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN CONNECTED_READER_SERIAL_NO TEXT");
			updradeDB(db, "ALTER TABLE WAITER_LIST ADD COLUMN SYNC_FLAG_SERIAL_NO TEXT DEFAULT 'N'");
		}
	}

	/**
	 * Writes every column except _id, which is autoincremented, and SYNC_FLAG_SERIAL_NO.
	 * LAST_MODIFIED_TIME is stamped with the current epoch milliseconds rather than taken from
	 * waiterData. A positive result from createRecord counts as success.
	 */
	public boolean createWaiterRecord(WaiterData WaiterData) {
		ContentValues WaiterListContentValues = new ContentValues();
		WaiterListContentValues.put("WAITER_ID", WaiterData.getWaiterId());
		WaiterListContentValues.put("WAITER_NAME", WaiterData.getWaiterName());
		WaiterListContentValues.put("WAITER_PHONE_NUMBER", WaiterData.getWaiterPhNumber());
		WaiterListContentValues.put("WAITER_EMAIL_ID", WaiterData.getEmailId());
		WaiterListContentValues.put("RESTAURANT_ID", WaiterData.getRestaurantId());
		// Every writer that stamps this column feeds getLastModifiedTime, which returns the newest
		// stamp.
		WaiterListContentValues.put("LAST_MODIFIED_TIME", new Date().getTime());
		
		WaiterListContentValues.put("WAITER_LOGIN_ID", WaiterData.getLoginId());
		WaiterListContentValues.put("WAITER_PASSWORD", WaiterData.getLoginPassword());
		WaiterListContentValues.put("GCM_REGISTRATION_CODE", WaiterData.getAppRegistrationCode());
		WaiterListContentValues.put("ACTIVATION_STATUS", WaiterData.getActivationStatus());
		WaiterListContentValues.put("DEVICE_UID", WaiterData.getDeviceUID());
		WaiterListContentValues.put("SYNC_GLAG", WaiterData.getSyncFlag());
		
		WaiterListContentValues.put("USE_AS_CUSTOMER_FACING_TAB", WaiterData.getUseAsCustFacingTablet());
		WaiterListContentValues.put("CONNECTION_TYPE", WaiterData.getConnectionType());

		WaiterListContentValues.put("CONNECTED_CF_WAITER_ID", WaiterData.getConnectedCFWaiterId());
		WaiterListContentValues.put("PARENT_OBJECT_ID", WaiterData.getParentObjId());
		WaiterListContentValues.put("PARENT_OBJECT_TYPE", WaiterData.getParentObjType());
		WaiterListContentValues.put("WEB_SOCKET_SERVER_IP", WaiterData.getWebSocketServerIP());
		
		WaiterListContentValues.put("CONNECTED_READER_SERIAL_NO", WaiterData.getCardReaderSerialNo());
		
		return createRecord(TABLE_NAME, WaiterListContentValues) > 0;
	}
	
	/**
	 * Writes the same columns as createWaiterRecord except CONNECTED_READER_SERIAL_NO, matching on
	 * WAITER_ID rather than _id. Returns the affected row count: 0 when no row has that id, and
	 * more than 1 if the id is repeated.
	 */
	public int updateWaiterInDataSyncProcess(WaiterData WaiterData) {
		ContentValues WaiterListContentValues = new ContentValues();
		WaiterListContentValues.put("WAITER_ID", WaiterData.getWaiterId());
		WaiterListContentValues.put("WAITER_NAME", WaiterData.getWaiterName());
		WaiterListContentValues.put("WAITER_PHONE_NUMBER", WaiterData.getWaiterPhNumber());
		WaiterListContentValues.put("WAITER_EMAIL_ID", WaiterData.getEmailId());
		WaiterListContentValues.put("RESTAURANT_ID", WaiterData.getRestaurantId());
		WaiterListContentValues.put("LAST_MODIFIED_TIME", new Date().getTime());
		
		WaiterListContentValues.put("WAITER_LOGIN_ID", WaiterData.getLoginId());
		WaiterListContentValues.put("WAITER_PASSWORD", WaiterData.getLoginPassword());
		WaiterListContentValues.put("GCM_REGISTRATION_CODE", WaiterData.getAppRegistrationCode());
		WaiterListContentValues.put("ACTIVATION_STATUS", WaiterData.getActivationStatus());
		WaiterListContentValues.put("DEVICE_UID", WaiterData.getDeviceUID());
		WaiterListContentValues.put("SYNC_GLAG", WaiterData.getSyncFlag());
		
		WaiterListContentValues.put("USE_AS_CUSTOMER_FACING_TAB", WaiterData.getUseAsCustFacingTablet());		
		WaiterListContentValues.put("CONNECTION_TYPE", WaiterData.getConnectionType());
		
		WaiterListContentValues.put("CONNECTED_CF_WAITER_ID", WaiterData.getConnectedCFWaiterId());
		WaiterListContentValues.put("PARENT_OBJECT_ID", WaiterData.getParentObjId());
		WaiterListContentValues.put("PARENT_OBJECT_TYPE", WaiterData.getParentObjType());
		WaiterListContentValues.put("WEB_SOCKET_SERVER_IP", WaiterData.getWebSocketServerIP());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, WaiterListContentValues, "WAITER_ID"+"="+WaiterData.getWaiterId(), null);
	}
	
	/**
	 * Setting SYNC_GLAG to "Y" puts the row into getWaiterList4Sync until markSyncFlagAsDone
	 * resets it.
	 */
	public int updateConnectCFWaiterId(int waiterId, int connectedCFWaiterId) {
		ContentValues values = new ContentValues();
		values.put("CONNECTED_CF_WAITER_ID", connectedCFWaiterId);
		values.put("SYNC_GLAG", "Y");
		
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, "WAITER_ID"+"="+waiterId, null);
	}
	
	/**
	 * Matches on the local _id from getAppWaiterId, so waiterData should come from one of this
	 * class's readers. Only profile, login and tablet-mode columns change; registration code,
	 * device, sync flag and connection columns keep their stored values.
	 */
	public boolean updateWaiterRecord(WaiterData WaiterData) {
		ContentValues WaiterListContentValues = new ContentValues();		
		WaiterListContentValues.put("WAITER_ID", WaiterData.getWaiterId());
		WaiterListContentValues.put("WAITER_NAME", WaiterData.getWaiterName());
		WaiterListContentValues.put("WAITER_PHONE_NUMBER", WaiterData.getWaiterPhNumber());
		WaiterListContentValues.put("WAITER_EMAIL_ID", WaiterData.getEmailId());
		WaiterListContentValues.put("RESTAURANT_ID", WaiterData.getRestaurantId());
		WaiterListContentValues.put("LAST_MODIFIED_TIME", new Date().getTime());
		
		WaiterListContentValues.put("WAITER_LOGIN_ID", WaiterData.getLoginId());
		WaiterListContentValues.put("WAITER_PASSWORD", WaiterData.getLoginPassword());
		
		WaiterListContentValues.put("USE_AS_CUSTOMER_FACING_TAB", WaiterData.getUseAsCustFacingTablet());
		WaiterListContentValues.put("CONNECTION_TYPE", WaiterData.getConnectionType());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// The WHERE clause is built by joining the int id into the string, for example "_id=4".
		int i = db.update(TABLE_NAME, WaiterListContentValues, "_id"+"="+WaiterData.getAppWaiterId(), null);
		
		return i>0;
	}
	
	
	/**
	 * Keyed on _id like updateWaiterRecord. It does not stamp LAST_MODIFIED_TIME, so this change
	 * is not reflected by getLastModifiedTime.
	 */
	public boolean updateWaiter4Login(WaiterData WaiterData) {
		ContentValues WaiterListContentValues = new ContentValues();		
		WaiterListContentValues.put("GCM_REGISTRATION_CODE", WaiterData.getAppRegistrationCode());
		WaiterListContentValues.put("ACTIVATION_STATUS", WaiterData.getActivationStatus());
		WaiterListContentValues.put("DEVICE_UID", WaiterData.getDeviceUID());
		WaiterListContentValues.put("SYNC_GLAG", WaiterData.getSyncFlag());
		
		WaiterListContentValues.put("PARENT_OBJECT_ID", WaiterData.getParentObjId());
		WaiterListContentValues.put("PARENT_OBJECT_TYPE", WaiterData.getParentObjType());
		WaiterListContentValues.put("WEB_SOCKET_SERVER_IP", WaiterData.getWebSocketServerIP());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		int i = db.update(TABLE_NAME, WaiterListContentValues, "_id"+"="+WaiterData.getAppWaiterId(), null);
		
		return i>0;
	}
	
	/**
	 * This overload is keyed on WAITER_ID and changes only ACTIVATION_STATUS. getLoggedInWaiterSet
	 * treats the value 'Y' as logged in.
	 */
	public boolean updateWaiter4Login(int waiterId, String activationStatus) {
		ContentValues values = new ContentValues();
		values.put("ACTIVATION_STATUS", activationStatus);
				
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		int i = db.update(TABLE_NAME, values, "WAITER_ID"+"="+waiterId, null);
		
		return i>0;
	}
	
	/**
	 * Writing "N" drops the waiter from getLoggedInWaiterSet. The result is true only if a row
	 * with that WAITER_ID exists.
	 */
	public boolean logoutWaiterManually(int waiterId) {
		ContentValues values = new ContentValues();
		values.put("ACTIVATION_STATUS", "N");
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		int i = db.update(TABLE_NAME, values, "WAITER_ID"+"="+waiterId, null);
		
		return i>0;
	}
	
	/**
	 * Setting SYNC_FLAG_SERIAL_NO to "Y" makes isSyncReaderSerialNo return true and adds the row
	 * to getWaiterList4ReaderSerialNoSync until markSyncSerialNoFlagAsDone resets it.
	 */
	public boolean updateCSReaderSerialNo(int waiterId, String serialNo) {
		ContentValues values = new ContentValues();
		values.put("CONNECTED_READER_SERIAL_NO", serialNo);
		values.put("SYNC_FLAG_SERIAL_NO", "Y");
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		int i = db.update(TABLE_NAME, values, "WAITER_ID"+"="+waiterId, null);
		
		return i>0;
	}

	/**
	 * Keyed on the local _id, whereas markSyncSerialNoFlagAsDone is keyed on WAITER_ID, so callers
	 * must pass getAppWaiterId here. A missing id changes nothing and reports nothing.
	 */
	public void markSyncFlagAsDone(int id){
		ContentValues values = new ContentValues();

		values.put("SYNC_GLAG", "N");

		String where = "_id"+" = "+id;
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, where, null);
	}
	
	
	public void markSyncSerialNoFlagAsDone(int waiterId){
		ContentValues values = new ContentValues();
		values.put("SYNC_FLAG_SERIAL_NO", "N");
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, values, "WAITER_ID"+"="+waiterId, null);
	}
	
	
	/**
	 * Returns every row with no ORDER BY, so the order is whatever SQLite yields. An empty table
	 * gives an empty list, not null.
	 */
	public ArrayList<WaiterData> getAllWaiterList(){
		Cursor cursor = null;
		WaiterData waiterData = null;
		ArrayList<WaiterData> waiterDataList = new ArrayList<WaiterData>();
		try {
			String query = "SELECT * FROM "+TABLE_NAME;	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			// moveToFirst is false on an empty cursor, so the do-while body runs only when at
			// least one row exists.
			if (cursor.moveToFirst()) {
				do {
					waiterData = getWaiterData(cursor);
			        waiterDataList.add(waiterData);
			     } while (cursor.moveToNext());
			}  
		} finally {
			// Runs even if the mapping throws, so the cursor is handed back on every path.
			releaseResoruces(cursor);
		}
		return waiterDataList;
	}
	
	
	public ArrayList<WaiterData> getWaiterList4Sync(){
		Cursor cursor = null;
		WaiterData waiterData = null;
		ArrayList<WaiterData> waiterDataList = new ArrayList<WaiterData>();
		try {
			String whereClause = "";
			// The leading "1=1" lets conditions be appended with AND. The final query is "SELECT *
			// FROM WAITER_LIST WHERE 1=1  AND SYNC_GLAG='Y'".
			whereClause += " AND "+"SYNC_GLAG"+"='"+"Y"+"'";
			
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "+whereClause;	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					waiterData = getWaiterData(cursor);
			        waiterDataList.add(waiterData);
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return waiterDataList;
	}
	
	/**
	 * Returns the first matching row, or null when none matches. Later rows sharing the same
	 * WAITER_ID are ignored.
	 */
	public WaiterData getWaiterData(int waiterId){
		Cursor cursor = null;
		WaiterData waiterData = null;		
		try {
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+"WAITER_ID"+"= "+waiterId;	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				waiterData = getWaiterData(cursor);
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return waiterData;
	}
	
	public ArrayList<WaiterData> getWaiterList(int restaurantId){
		Cursor cursor = null;
		WaiterData waiterData = null;
		ArrayList<WaiterData> waiterDataList = new ArrayList<WaiterData>();
		try {
			String query = "SELECT * FROM "+TABLE_NAME;	
			// A restaurantId of 0 or less means no filter. For example, 5 gives "... WHERE 1=1
			// AND RESTAURANT_ID=5", while 0 gives every row.
			if(restaurantId > 0){
				query = query + " WHERE 1=1 "+ " AND "+"RESTAURANT_ID"+"="+restaurantId;	
			}else{
				query = query + " WHERE 1=1 ";
			}								
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					waiterData = getWaiterData(cursor);
			        waiterDataList.add(waiterData);
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return waiterDataList;
	}
	
	/**
	 * Unlike getWaiterList(int), the restaurant filter is always applied, so 0 matches only rows
	 * whose RESTAURANT_ID is 0.
	 */
	public ArrayList<WaiterData> getWaiterList(int restaurantId, String flag){
		Cursor cursor = null;
		WaiterData waiterData = null;
		ArrayList<WaiterData> waiterDataList = new ArrayList<WaiterData>();
		try {
			String query = "SELECT * FROM "+TABLE_NAME;	
			query = query + " WHERE 1=1 "+ " AND "+"RESTAURANT_ID"+"="+restaurantId;
			query = query + " AND " + "USE_AS_CUSTOMER_FACING_TAB" + "=?";	
										
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			// The flag is bound as a parameter. String.valueOf turns a null flag into the text
			// "null", so the query compares against that literal instead of failing.
			cursor = db.rawQuery(query, new String[]{String.valueOf(flag)});
			if (cursor.moveToFirst()) {
				do {
					waiterData = getWaiterData(cursor);
			        waiterDataList.add(waiterData);
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return waiterDataList;
	}
	
	/**
	 * Compares the login id and password against the stored text through bound parameters. Every
	 * matching row is returned, and an empty list means no match.
	 */
	public ArrayList<WaiterData> getWaiterList4Login(String waiterLoginId, String loginPassword){
		Cursor cursor = null;
		WaiterData waiterData = null;
		ArrayList<WaiterData> waiterDataList = new ArrayList<WaiterData>();
		try {
			String query = "SELECT * FROM "+TABLE_NAME;	
			query = query + " WHERE 1=1 "+ " AND "+"WAITER_LOGIN_ID"+"=?";
			query = query + " AND "+"WAITER_PASSWORD"+"=?";
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, new String[]{String.valueOf(waiterLoginId), String.valueOf(loginPassword)});
			if (cursor.moveToFirst()) {
				do {
					waiterData = getWaiterData(cursor);
			        waiterDataList.add(waiterData);
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return waiterDataList;
	}
	
	
	public Set<String> getLoggedInWaiterSet(){
		Cursor cursor = null;
		Set<String> waiterIdSet = new HashSet<String>();
		try {
			String query = "SELECT * FROM "+TABLE_NAME;
			query += " WHERE "+"ACTIVATION_STATUS"+"='Y'";
			
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					// Keys take the form "WT~" plus the id, for example WAITER_ID 12 becomes
					// "WT~12". The set collapses repeated ids.
					waiterIdSet.add("WT~"+cursor.getInt(cursor.getColumnIndex("WAITER_ID")));
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return waiterIdSet;
	}
	
	/**
	 * True as soon as any row exists. The return inside the try still runs finally, so the cursor
	 * is released first.
	 */
	public boolean isWaiterSetupExists(){
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM "+TABLE_NAME;
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				return true;
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return false;
	}
	
	/**
	 * Matches the exact text 'Y' only, so rows holding the default 'N' or NULL do not count.
	 */
	public boolean isCustomerFacingDeviceSetupExists(){
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM "+TABLE_NAME + " WHERE "+"USE_AS_CUSTOMER_FACING_TAB"+"='Y'";
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				return true;
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return false;
	}
	
	/**
	 * Reads the current row by column name, so the query must select every column read here, as
	 * each SELECT * caller does. SYNC_FLAG_SERIAL_NO is not read into the object.
	 */
	private WaiterData getWaiterData(Cursor cursor){
		WaiterData waiterData = new WaiterData();
		
		waiterData.setAppWaiterId(cursor.getInt(cursor.getColumnIndex("_id")));
		waiterData.setWaiterId(cursor.getInt(cursor.getColumnIndex("WAITER_ID")));
		waiterData.setWaiterName(cursor.getString(cursor.getColumnIndex("WAITER_NAME")));
		waiterData.setWaiterPhNumber(cursor.getString(cursor.getColumnIndex("WAITER_PHONE_NUMBER")));		
		waiterData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		waiterData.setEmailId(cursor.getString(cursor.getColumnIndex("WAITER_EMAIL_ID")));
		
		waiterData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		
		waiterData.setLoginId(cursor.getString(cursor.getColumnIndex("WAITER_LOGIN_ID")));
		waiterData.setLoginPassword(cursor.getString(cursor.getColumnIndex("WAITER_PASSWORD")));
		
		waiterData.setAppRegistrationCode(cursor.getString(cursor.getColumnIndex("GCM_REGISTRATION_CODE")));
		waiterData.setActivationStatus(cursor.getString(cursor.getColumnIndex("ACTIVATION_STATUS")));
		waiterData.setDeviceUID(cursor.getString(cursor.getColumnIndex("DEVICE_UID")));
		waiterData.setSyncFlag(cursor.getString(cursor.getColumnIndex("SYNC_GLAG")));
		
		waiterData.setUseAsCustFacingTablet(cursor.getString(cursor.getColumnIndex("USE_AS_CUSTOMER_FACING_TAB")));

		waiterData.setConnectionType(cursor.getString(cursor.getColumnIndex("CONNECTION_TYPE")));
		
		waiterData.setConnectedCFWaiterId(cursor.getInt(cursor.getColumnIndex("CONNECTED_CF_WAITER_ID")));
		waiterData.setParentObjId(cursor.getInt(cursor.getColumnIndex("PARENT_OBJECT_ID")));
		waiterData.setParentObjType(cursor.getString(cursor.getColumnIndex("PARENT_OBJECT_TYPE")));
		waiterData.setWebSocketServerIP(cursor.getString(cursor.getColumnIndex("WEB_SOCKET_SERVER_IP")));
		
		waiterData.setCardReaderSerialNo(cursor.getString(cursor.getColumnIndex("CONNECTED_READER_SERIAL_NO")));
		
		return waiterData;
	}
		
	/**
	 * Sorting descending puts the largest stamp in the first row, which is the only row read. An
	 * empty table returns 0.
	 */
	public long getLastModifiedTime(){
		Cursor cursor = null;
		try {
			String query = "SELECT "+"LAST_MODIFIED_TIME"
						+" FROM "+TABLE_NAME	
						+" ORDER BY "+"LAST_MODIFIED_TIME"+" DESC";				
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return 0;
	}
	

	/**
	 * Delegates to deleteRecord with this table's name.
	 */
	public void deleteWaiterList(){
		deleteRecord(TABLE_NAME);
	}
	
	
	
	public void deleteWaiter(int waiterId ) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Removes every row carrying that WAITER_ID, not just one.
		db.delete(TABLE_NAME, "WAITER_ID" + "=" + waiterId, null);
	}
	
	/**
	 * Uses the same restaurant filter as getWaiterList(int). If a WAITER_ID repeats, put
	 * overwrites the entry, so the name from the last row read is kept.
	 */
	public HashMap<Integer, String> getWaiterMap(int restaurantId){
		Cursor cursor = null;		
		HashMap<Integer, String> waiterMap = new HashMap<Integer, String>();
		try {
			String query = "SELECT * FROM "+TABLE_NAME;	
			if(restaurantId > 0){
				query = query + " WHERE 1=1 "+ " AND "+"RESTAURANT_ID"+"="+restaurantId;	
			}else{
				query = query + " WHERE 1=1 ";
			}		
		
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					int waiterId = cursor.getInt(cursor.getColumnIndex("WAITER_ID"));
					String waiterName = cursor.getString(cursor.getColumnIndex("WAITER_NAME"));
					waiterMap.put(waiterId, waiterName);
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);			
		}
		return waiterMap;
	}
	
	
	public HashMap<String, String> getWaiterNameMap(){
		Cursor cursor = null;		
		HashMap<String, String> waiterMap = new HashMap<String, String>();
		try {
			// Only two columns are selected, so getInt(0) and getString(1) follow this SELECT
			// order.
			String query = "SELECT "+"WAITER_ID"+", "+"WAITER_NAME"
						   +" FROM "+TABLE_NAME+" WHERE 1=1 ";						
		
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					// Keys take the form "WT_" plus the id, for example id 7 becomes "WT_7", which
					// differs from the "WT~" keys of getLoggedInWaiterSet.
					waiterMap.put("WT_"+cursor.getInt(0), cursor.getString(1));
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);			
		}
		return waiterMap;
	}
	
	
	/**
	 * Returns all WAITER_ID values in the table, with repeats collapsed by the set.
	 */
	public Set<Integer> getCurrentWaiterIds(){
		Cursor cursor = null;		
		Set<Integer> waiterIdSet = new HashSet<Integer>();
		try {
			String query = "SELECT "+"WAITER_ID"
						   +" FROM "+TABLE_NAME;						
		
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					waiterIdSet.add(cursor.getInt(0));
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);			
		}
		return waiterIdSet;
	}
	
	public boolean isSyncReaderSerialNo(){
		Cursor cursor = null;
		try {
			String whereClause = "";
			// Produces "... WHERE 1=1  AND SYNC_FLAG_SERIAL_NO='Y'". The method returns true if
			// any row is still waiting for serial-number sync.
			whereClause += " AND "+"SYNC_FLAG_SERIAL_NO"+"='"+"Y"+"'";
			
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "+whereClause;	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				return true;
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return false;
	}
	
	/**
	 * Uses the same filter as isSyncReaderSerialNo but returns the rows. The returned objects do
	 * not carry the flag itself.
	 */
	public ArrayList<WaiterData> getWaiterList4ReaderSerialNoSync(){
		Cursor cursor = null;
		WaiterData waiterData = null;
		ArrayList<WaiterData> waiterDataList = new ArrayList<WaiterData>();
		try {
			String whereClause = "";
			whereClause += " AND "+"SYNC_FLAG_SERIAL_NO"+"='"+"Y"+"'";
			
			String query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "+whereClause;	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					waiterData = getWaiterData(cursor);
			        waiterDataList.add(waiterData);
			     } while (cursor.moveToNext());
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return waiterDataList;
	}

	/**
	 * ids is inserted into the SQL verbatim, so it must already be a comma-separated id list;
	 * "3,8,11" gives "WAITER_ID IN (3,8,11)".
	 */
	public void deleteWaiterByIds(String ids) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, "WAITER_ID" + " IN (" + ids+")", null);
	}
	
	/**
	 * Returns "" when no row matches. If a row exists but its WAITER_NAME is NULL, getString
	 * returns null instead.
	 */
	public String getWaiterName(int waiterId){
		Cursor cursor = null;
		try {
			String query = "SELECT "+"WAITER_NAME"+" FROM "+TABLE_NAME+" WHERE "+"WAITER_ID"+"= "+waiterId;	
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}  
		} finally {
			releaseResoruces(cursor);
		}
		return "";
	}
}
