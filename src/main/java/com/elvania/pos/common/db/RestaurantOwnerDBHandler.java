/*
 * Keeps restaurant owner records, including login id and password columns, in a local SQLite
 * table. Records are written from RestaurantOwnerData through ContentValues and read back with
 * SELECT *, with each row mapped field by field and the cursor released in a finally block.
 * Updates find rows by RESTAURANT_OWNER_ID rather than by the local _id.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.RestaurantOwnerData;

import java.util.ArrayList;

public class RestaurantOwnerDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "RESTAURANT_OWNER_MASTER";
	private static final String TABLE_DDL = 
		"CREATE TABLE " + TABLE_NAME + 
			" (_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
			"RESTAURANT_OWNER_ID \t    INTEGER," + 
			"ORGANIZATION_ID \t\t\tINTEGER," + 
			"FACILITY_ID \t\t\t\tINTEGER," + 
			"RESTAURANT_ID \t\t\tINTEGER," + 
			"NAME \t\t\t\t    TEXT," + 
			"PHONE_NUMBER \t\t    TEXT," + 
			"EMAIL_ID\t\t\t        TEXT," + 
			"MEMBER_LGN_ID\t\t\tTEXT," + 
			"MEMBER_PWD\t\t\t    TEXT," + 
			"RESTAURANT_NAME\t\t\tTEXT)";

	RestaurantOwnerDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades from below DB_VERSION_1031 create the table, because the plain CREATE
		// TABLE would fail if the table already existed.
		if (oldVersion < DB_VERSION_1031) {
			db.execSQL(TABLE_DDL);
		}
	}

	/**
	 * Converts the inherited createRecord result to a boolean that is true only when that result
	 * is above zero.
	 */
	public boolean createRecord(RestaurantOwnerData recObj) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("RESTAURANT_OWNER_ID", recObj.getRestaurantOwnerId());
		initialValues.put("ORGANIZATION_ID", recObj.getOrganizationId());
		initialValues.put("FACILITY_ID", recObj.getFacilityId());
		initialValues.put("RESTAURANT_ID", recObj.getRestaurantId());
		initialValues.put("NAME", recObj.getName());
		initialValues.put("PHONE_NUMBER", recObj.getPhoneno());
		initialValues.put("EMAIL_ID", recObj.getEmail());
		initialValues.put("MEMBER_LGN_ID", recObj.getLoginId());
		initialValues.put("MEMBER_PWD", recObj.getPassword());
		initialValues.put("RESTAURANT_NAME", recObj.getRestaurantName());
        
   		return createRecord(TABLE_NAME, initialValues) > 0;
	}
	
	/**
	 * Rewrites every column, including the owner id, which is set to the same value it matches on.
	 * Returns the number of rows changed. An owner id with no row gives 0 and inserts nothing, so
	 * the record must be created first.
	 */
	public int updateRecord(RestaurantOwnerData recObj) {
		ContentValues args = new ContentValues();
		args.put("RESTAURANT_OWNER_ID", recObj.getRestaurantOwnerId());
		args.put("ORGANIZATION_ID", recObj.getOrganizationId());
		args.put("FACILITY_ID", recObj.getFacilityId());
		args.put("RESTAURANT_ID", recObj.getRestaurantId());
		args.put("NAME", recObj.getName());
		args.put("PHONE_NUMBER", recObj.getPhoneno());
		args.put("EMAIL_ID", recObj.getEmail());
		args.put("MEMBER_LGN_ID", recObj.getLoginId());
		args.put("MEMBER_PWD", recObj.getPassword());
		args.put("RESTAURANT_NAME", recObj.getRestaurantName());

		// The owner id is concatenated as a number into the WHERE clause, so no bind arguments are
		// passed.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, args, "RESTAURANT_OWNER_ID" + "=" + recObj.getRestaurantOwnerId(), null);
	}	
	
	/**
	 * Returns an empty list, never null, when the table has no rows.
	 */
	public ArrayList<RestaurantOwnerData> getAllRestOwnerList() {
		Cursor cursor = null;
		ArrayList<RestaurantOwnerData> appList = new ArrayList<RestaurantOwnerData>();
		try {
			String query = "SELECT * FROM " + TABLE_NAME;
	        cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
	        if (cursor.moveToFirst()) {
	            do {
	            	RestaurantOwnerData recObj = getRestOwnerData(cursor);
	            	appList.add(recObj);
	            } while (cursor.moveToNext());
	        }
	    
	        return appList;
		} finally {
			releaseResoruces(cursor);
		}
	}

	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}

	/**
	 * Reads columns by name, so the column order of SELECT * does not matter. The local _id goes
	 * into appId, which is separate from RESTAURANT_OWNER_ID.
	 */
	private RestaurantOwnerData getRestOwnerData(Cursor cursor) {
		RestaurantOwnerData recObj = new RestaurantOwnerData();
		recObj.setAppId(cursor.getInt(cursor.getColumnIndex("_id")));
		recObj.setRestaurantOwnerId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_OWNER_ID")));
		recObj.setOrganizationId(cursor.getInt(cursor.getColumnIndex("ORGANIZATION_ID")));
		recObj.setFacilityId(cursor.getInt(cursor.getColumnIndex("FACILITY_ID")));
		recObj.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		recObj.setName(cursor.getString(cursor.getColumnIndex("NAME")));
		recObj.setPhoneno(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
		recObj.setEmail(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
		recObj.setLoginId(cursor.getString(cursor.getColumnIndex("MEMBER_LGN_ID")));
		recObj.setPassword(cursor.getString(cursor.getColumnIndex("MEMBER_PWD")));
		recObj.setRestaurantName(cursor.getString(cursor.getColumnIndex("RESTAURANT_NAME")));
		return recObj;
	}
}
