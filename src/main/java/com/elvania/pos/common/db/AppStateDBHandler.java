/*
 * Keeps the POS app's device-wide state (selected restaurant, server address and context, sync and
 * polling timestamps, display order counters, device location, a cached order as JSON) in one
 * SQLite table, read and written through RestaurantAppDataBase.getDatabase(). Every update passes
 * no where clause, so each write changes every row, and getAppState maps only the first row
 * returned, so the table works as a single-row store. onCreate builds the full schema, while
 * onUpgrade first clears the sync timestamp and then adds, step by step, the columns older
 * databases lack. The table must already hold a row, written by createAppState, before the update
 * methods have any effect.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.vo.AppStateData;
import com.elvania.pos.common.vo.OrderData;
import com.google.gson.Gson;

public class AppStateDBHandler extends CommonDBHandler {
	
	/**
	 * Public so other code can name this table in queries.
	 */
	public static final String TABLE_NAME = "APP_STATE_DATA";
	/**
	 * A fresh install gets every column here, including those that onUpgrade adds with ALTER
	 * TABLE, so new databases never go through those upgrade steps; SYNC_POS_SERVERIP_CLOUD starts
	 * as 'N' and the last three text columns start as empty strings.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "SELECTED_RESTO_NAME 			TEXT," 
			+ "SELECTED_RESTO_ID  			INTEGER," 
			+ "FACILITY_ID		 	 		INTEGER," 
			+ "ORGANIZATION_ID			  	INTEGER," 
			+ "DEPLOYMENT_ID		 		INTEGER," 
            + "CURRENT_ORDERID_INPROGRESS	INTEGER,"
			+ "SERVER_URL			 		TEXT," 
			+ "BUSINESS_TAG			 		TEXT," 
			+ "LAST_SYNC_TIME				LONG,"
			+ "ACCESS_TOKEN					TEXT,"
			+ "KITCHEN_PRINT_REQUEST		TEXT,"
			+ "CURRENT_WAITER_NAME          TEXT,"
			+ "LAST_INTERNET_OFF_TIME        LONG,"
			+ "LAST_POLLING_RUN_TIME         LONG,"
			+ "DEVICE_LNG                   DOUBLE,"
			+ "DEVICE_LAT                   DOUBLE,"
            + "CITY			        TEXT,"
			+ "AREA			        TEXT,"
			+ "ZIPCODE			    TEXT,"
			+ "STATE			    TEXT,"
			+ "CURRENT_CACHED_ORDER	    TEXT," 
			+ "LAST_NORMAL_DISP_ORDER_ID   	    INTEGER," 
			+ "LAST_CATERING_DISP_ORDER_ID   	    INTEGER," 
			+ "DISP_ORDER_ID_RESET_TIME		LONG,"
			+ "SYNC_POS_SERVERIP_CLOUD	TEXT DEFAULT 'N',"
			+ "MY_IP_ADDRESS TEXT DEFAULT '',"
			+ "SERVER_CONTEXT TEXT DEFAULT '',"
			+ "NOTIF_APP_GROUP  TEXT DEFAULT ''"
			+")";
	
	/**
	 * Package-private, so only classes in this package can build the handler.
	 */
	AppStateDBHandler(final Context context) {
    	super(context);
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
    	db.execSQL(TABLE_DDL);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs on every upgrade whatever the versions, before any schema change, so each upgraded
		// install starts its sync from time zero.
		resetLastSyncTime(db);
		// The checks are independent rather than else-if, so a database below several thresholds
		// gets every matching column, added in this order; a database already at or past a
		// threshold skips that step.
		if(oldVersion < DB_VERSION_1024) {
			String ddl = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN CURRENT_CACHED_ORDER TEXT";
			updradeDB(db, ddl);
		}
		if(oldVersion < DB_VERSION_1050) {
			String ddl = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN SYNC_POS_SERVERIP_CLOUD  TEXT DEFAULT 'N'";
			updradeDB(db, ddl);
		}
		if(oldVersion < DB_VERSION_1052) {
			String ddl = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MY_IP_ADDRESS TEXT DEFAULT ''";
			updradeDB(db, ddl);
		}
		if(oldVersion < DB_VERSION_1054) {
			String ddl = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN SERVER_CONTEXT TEXT DEFAULT ''";
			updradeDB(db, ddl);
		}
		if(oldVersion < DB_VERSION_1058) {
			String ddl = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN NOTIF_APP_GROUP TEXT DEFAULT ''";
			updradeDB(db, ddl);
		}
	}
	
	/**
	 * Sets LAST_SYNC_TIME to 0 in every row and, through the preferences file, sets
	 * lastOrderTimeUI to 0 and AppUpgradedFlag to true. commit() writes synchronously, so the flag
	 * is stored before the upgrade continues.
	 */
	private void resetLastSyncTime(SQLiteDatabase db) {
		ContentValues cv = new ContentValues(2);
		cv.put("LAST_SYNC_TIME", 0);
		db.update(TABLE_NAME, cv, null, null);
		
		SharedPreferences pref = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("lastOrderTimeUI", 0);
		editor.putBoolean("AppUpgradedFlag", true);
		editor.commit();
	}
	
	/**
	 * Builds the initial state from the given object and passes it to the inherited createRecord.
	 * It leaves out the cached order, IP address, server context, notification group, location and
	 * polling times, so for those columns the new row takes the schema defaults.
	 */
	public void createAppState(AppStateData appStateData) {
		ContentValues cv = new ContentValues(2);
		cv.put("SELECTED_RESTO_NAME", appStateData.getSelectedRestoName());
		cv.put("SELECTED_RESTO_ID", appStateData.getSelectedRestoId());
		cv.put("SERVER_URL", appStateData.getServerUrl());
		cv.put("BUSINESS_TAG", appStateData.getBusinessTag());
		cv.put("ORGANIZATION_ID", appStateData.getOrganizationId());
		cv.put("FACILITY_ID", appStateData.getFacilityId());
		cv.put("DEPLOYMENT_ID", appStateData.getDeploymentId());
		cv.put("CURRENT_ORDERID_INPROGRESS", appStateData.getCurrentAppOrderIdInProgess());
		cv.put("LAST_SYNC_TIME", appStateData.getLastSyncTime());
		cv.put("ACCESS_TOKEN", appStateData.getAccessToken());
		cv.put("CURRENT_WAITER_NAME", appStateData.getCurrentWaiterName());
		cv.put("KITCHEN_PRINT_REQUEST", appStateData.getKitchenPrintRequest());
		
		cv.put("CITY", appStateData.getCity());
		cv.put("AREA", appStateData.getArea());
		cv.put("ZIPCODE", appStateData.getZipCode());
		cv.put("STATE", appStateData.getState());
		cv.put("LAST_NORMAL_DISP_ORDER_ID", appStateData.getLastNormalDisplayOrderId());
		cv.put("LAST_CATERING_DISP_ORDER_ID", appStateData.getLastCateringDisplayOrderId());
		cv.put("DISP_ORDER_ID_RESET_TIME",appStateData.getDispOrdIdResetTime());
		
		createRecord(TABLE_NAME, cv);
	}

	/**
	 * Only the kitchen print request is copied from the server-supplied state; its other fields
	 * are ignored here.
	 */
	public void updateAppStateFromPosServer(AppStateData appStateData) {
		ContentValues cv = new ContentValues(2);
		cv.put("KITCHEN_PRINT_REQUEST", appStateData.getKitchenPrintRequest());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}

	public void updateMyCurrentIpAddress(String ipAddress) {
		ContentValues cv = new ContentValues(2);
		cv.put("MY_IP_ADDRESS", ipAddress);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Returns null when the table has no row, so callers must check for null before reading
	 * fields. Columns that were never written come back as 0 or 0.0 for numbers.
	 * CURRENT_CACHED_ORDER is not mapped here; getCurrentCachedOrderData reads it separately.
	 */
	public AppStateData getAppState() {
		Cursor cursor = null;
		AppStateData appStateData = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase(); 
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			// Only the first row is read, even if the table held more than one.
			if(cursor.moveToFirst()){
				appStateData = new AppStateData();
				appStateData.setSelectedRestoName(cursor.getString(cursor.getColumnIndex("SELECTED_RESTO_NAME")));
				appStateData.setSelectedRestoId(cursor.getInt(cursor.getColumnIndex("SELECTED_RESTO_ID")));
				appStateData.setServerUrl(cursor.getString(cursor.getColumnIndex("SERVER_URL")));
				appStateData.setBusinessTag(cursor.getString(cursor.getColumnIndex("BUSINESS_TAG")));
				appStateData.setOrganizationId(cursor.getInt(cursor.getColumnIndex("ORGANIZATION_ID")));
				appStateData.setFacilityId(cursor.getInt(cursor.getColumnIndex("FACILITY_ID")));
				appStateData.setDeploymentId(cursor.getInt(cursor.getColumnIndex("DEPLOYMENT_ID")));
				appStateData.setCurrentAppOrderIdInProgess(cursor.getInt(cursor.getColumnIndex("CURRENT_ORDERID_INPROGRESS")));
				appStateData.setLastSyncTime(cursor.getLong(cursor.getColumnIndex("LAST_SYNC_TIME")));
				appStateData.setAccessToken(cursor.getString(cursor.getColumnIndex("ACCESS_TOKEN")));
				appStateData.setCurrentWaiterName(cursor.getString(cursor.getColumnIndex("CURRENT_WAITER_NAME")));
				appStateData.setKitchenPrintRequest(cursor.getString(cursor.getColumnIndex("KITCHEN_PRINT_REQUEST")));
				appStateData.setLastInternetOffTime(cursor.getLong(cursor.getColumnIndex("LAST_INTERNET_OFF_TIME")));
				appStateData.setLastPollingSerRunningTime(cursor.getLong(cursor.getColumnIndex("LAST_POLLING_RUN_TIME")));
				appStateData.setDeviceLng(cursor.getDouble(cursor.getColumnIndex("DEVICE_LNG")));
				appStateData.setDeviceLat(cursor.getDouble(cursor.getColumnIndex("DEVICE_LAT")));
				
				appStateData.setCity(cursor.getString(cursor.getColumnIndex("CITY")));
				appStateData.setArea(cursor.getString(cursor.getColumnIndex("AREA")));
				appStateData.setZipCode(cursor.getString(cursor.getColumnIndex("ZIPCODE")));
				appStateData.setState(cursor.getString(cursor.getColumnIndex("STATE")));
				appStateData.setLastNormalDisplayOrderId(cursor.getInt(cursor.getColumnIndex("LAST_NORMAL_DISP_ORDER_ID")));
				appStateData.setLastCateringDisplayOrderId(cursor.getInt(cursor.getColumnIndex("LAST_CATERING_DISP_ORDER_ID")));
				appStateData.setDispOrdIdResetTime(cursor.getLong(cursor.getColumnIndex("DISP_ORDER_ID_RESET_TIME")));
				appStateData.setSyncFlag4PosServerIp(cursor.getString(cursor.getColumnIndex("SYNC_POS_SERVERIP_CLOUD")));
				appStateData.setMyCurrentIpAddress(cursor.getString(cursor.getColumnIndex("MY_IP_ADDRESS")));
				appStateData.setServerContext(cursor.getString(cursor.getColumnIndex("SERVER_CONTEXT")));
				appStateData.setNotifAppGroup(cursor.getString(cursor.getColumnIndex("NOTIF_APP_GROUP")));
			}   
		} finally {
			// Sits in finally so the cursor is released even when a read throws.
			releaseResoruces(cursor);
		}
		return appStateData;
	}
	
	/**
	 * Stores the token string as given in ACCESS_TOKEN in every row.
	 */
	public void updatePaypalAccessToken(String token) {
		ContentValues cv = new ContentValues(2);
		cv.put("ACCESS_TOKEN", token);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	public void updateKitchenPrintRequestType(String printRequestType) {
		ContentValues cv = new ContentValues(2);
		cv.put("KITCHEN_PRINT_REQUEST", printRequestType);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Server URL and context are written in one update, so the two values always change together.
	 */
	public void updateServerUrl(String url, String serverContext) {
		ContentValues cv = new ContentValues(2);
		cv.put("SERVER_URL", url);
		cv.put("SERVER_CONTEXT", serverContext);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	public void updateRestoWaiterName(String waiterName) {
		ContentValues cv = new ContentValues(2);
		cv.put("CURRENT_WAITER_NAME", waiterName);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Records the id of the order currently in progress; getAppState reads it back into
	 * currentAppOrderIdInProgess.
	 */
	public void updateCurrentOIPid(int currentOIPid) {
		ContentValues cv = new ContentValues(2);
		cv.put("CURRENT_ORDERID_INPROGRESS", currentOIPid);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Rewrites restaurant identity, address and notification group only; sync time, token, waiter
	 * name, counters and cached order keep their stored values.
	 */
	public void updateAppState(AppStateData content) {
		ContentValues cv = new ContentValues(2);
		cv.put("SELECTED_RESTO_NAME", content.getSelectedRestoName());
		cv.put("SELECTED_RESTO_ID", content.getSelectedRestoId());
		cv.put("SERVER_URL", content.getServerUrl());
		cv.put("BUSINESS_TAG", content.getBusinessTag());
		cv.put("ORGANIZATION_ID", content.getOrganizationId());
		cv.put("FACILITY_ID", content.getFacilityId());
		cv.put("DEPLOYMENT_ID", content.getDeploymentId());
		
		cv.put("CITY", content.getCity());
		cv.put("AREA", content.getArea());
		cv.put("ZIPCODE", content.getZipCode());
		cv.put("STATE", content.getState());
		cv.put("NOTIF_APP_GROUP", content.getNotifAppGroup());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Writes the same address and notification-group columns as updateAppState, without touching
	 * restaurant identity or server fields.
	 */
	public void updateRestAddress(AppStateData content) {
		ContentValues cv = new ContentValues(2);
		cv.put("CITY", content.getCity());
		cv.put("AREA", content.getArea());
		cv.put("ZIPCODE", content.getZipCode());
		cv.put("STATE", content.getState());
		cv.put("NOTIF_APP_GROUP", content.getNotifAppGroup());
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	public void updateLastInternetOffTime(long lastInternetOffTime) {
		ContentValues cv = new ContentValues(2);
		cv.put("LAST_INTERNET_OFF_TIME", lastInternetOffTime);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	public void updateLastPollingTime(long timestamp) {
		ContentValues cv = new ContentValues(2);
		cv.put("LAST_POLLING_RUN_TIME", timestamp);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Parameter order is longitude first, then latitude, matching the DEVICE_LNG and DEVICE_LAT
	 * columns.
	 */
	public void updateDeviceLatLng(double lng, double lat) {
		ContentValues cv = new ContentValues(2);
		cv.put("DEVICE_LNG", lng);
		cv.put("DEVICE_LAT", lat);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}

	/**
	 * Clears restaurant identity, sync time and server context and puts back a fixed default
	 * server URL. Address, token, waiter name, counters, location and cached order stay as they
	 * were, so a later getAppState still returns a row, not null.
	 */
	public void resetAppState() {
		ContentValues cv = new ContentValues(2);
		cv.put("SELECTED_RESTO_NAME", "");
		cv.put("SELECTED_RESTO_ID", 0);
		cv.put("SERVER_URL", "pos-server.example");
		cv.put("BUSINESS_TAG", "");
		cv.put("ORGANIZATION_ID", 0);
		cv.put("FACILITY_ID", 0);
		cv.put("DEPLOYMENT_ID", 0);
		// A zero sync time means the next sync starts from the beginning, the same value
		// resetLastSyncTime writes on upgrade.
		cv.put("LAST_SYNC_TIME", 0);
		cv.put("SERVER_CONTEXT", "");
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	public void updateLastSyncTime(long syncTime) {
		ContentValues cv = new ContentValues(2);
		cv.put("LAST_SYNC_TIME", syncTime);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Stores the latest display number given to a normal order; the catering counter below is kept
	 * in its own column so the two sequences advance separately.
	 */
	public void updateLastNormalDispOrderId(int orderId) {
		ContentValues cv = new ContentValues(2);
		cv.put("LAST_NORMAL_DISP_ORDER_ID", orderId);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	public void updateLastCateringDispOrderId(int orderId) {
		ContentValues cv = new ContentValues(2);
		cv.put("LAST_CATERING_DISP_ORDER_ID", orderId);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Stores when the display order numbers were last reset, alongside the two counters it relates
	 * to.
	 */
	public void updateDispOrderIdResetTime(long resetTime) {
		ContentValues cv = new ContentValues(2);
		cv.put("DISP_ORDER_ID_RESET_TIME", resetTime);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Takes the order already serialized as a string; getCurrentCachedOrderData parses it back
	 * with Gson as OrderData.
	 */
	public void updateCurrentCachedOrder(String cachedOrder) {
		ContentValues cv = new ContentValues(2);
		cv.put("CURRENT_CACHED_ORDER", cachedOrder);
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, cv, null, null);
	}
	
	/**
	 * Sets the flag to 'Y'; the logged count shows how many rows changed, and 0 means no state row
	 * exists yet.
	 */
	public void markSyncFlagON4POSServerIP() {
		ContentValues cv = new ContentValues(1);
		cv.put("SYNC_POS_SERVERIP_CLOUD", "Y");
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		int rows =db.update(TABLE_NAME, cv, null, null);
		AppLoggingUtility.logDebug(context, "markSyncFlagOn4POSServerIP: RowsUpdated=" + rows);
	}

	/**
	 * Puts the flag back to 'N', the same value the column defaults to.
	 */
	public void markSyncFlagOFF4POSServerIP() {
		ContentValues cv = new ContentValues(1);
		cv.put("SYNC_POS_SERVERIP_CLOUD", "N");
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		int rows = db.update(TABLE_NAME, cv, null, null);
		AppLoggingUtility.logDebug(context, "markSyncFlagOFF4POSServerIP: RowsUpdated="+rows);
	}

	/**
	 * Gson returns null for a null column, so an order that was never cached also gives null; any
	 * parse or database error is swallowed the same way, so callers cannot tell the two cases
	 * apart.
	 */
	public OrderData getCurrentCachedOrderData() {
		OrderData orderdata = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase(); 
			cursor = db.rawQuery("SELECT CURRENT_CACHED_ORDER FROM " + TABLE_NAME, null);
			if(cursor.moveToFirst()) {
				String orderJson = cursor.getString(0);
				orderdata = new Gson().fromJson(orderJson, OrderData.class);
			}
		} catch(Throwable t) {
			// a missing or unreadable cached order yields null
		} finally {
			// The cursor is null when getDatabase or rawQuery throws, so it is checked before
			// closing.
			if(cursor != null) {
				cursor.close();
			}
		}
		return orderdata;
	}
}
