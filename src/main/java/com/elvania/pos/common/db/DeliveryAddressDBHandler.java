/*
 * Stores customer delivery addresses in the DELIVERY_ADDRESS SQLite table and maps rows to and
 * from DelAddressData objects. Inserts go through the inherited createRecord, while updates,
 * queries and deletes use the shared database returned by RestaurantAppDataBase.getDatabase().
 * Each read builds its objects through getDelAddressObject, which reads columns by name from rows
 * selected with SELECT *. Rows are found either by the local _id (the object's appAddressId) or by
 * DEL_ADDRESS_ID. The two SYNC_FLAG columns mark rows with 'Y' so that the two sync queries can
 * pick out addresses still to be sent or deleted.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.DelAddressData;

import java.util.ArrayList;

public class DeliveryAddressDBHandler extends CommonDBHandler {

	public static final String 	TABLE_NAME 			 			 = "DELIVERY_ADDRESS";

	/**
	 * The DDL already holds ADDRESS_TYPE and the two SYNC_FLAG columns, so a new database gets
	 * them here. An older database gets them only through onUpgrade, so any column added later
	 * must go into both places.
	 */
	private static final String TABLE_DDL = 
			"CREATE TABLE "+TABLE_NAME+" (" +
			"_id 					INTEGER PRIMARY KEY AUTOINCREMENT," +
			"DEL_ADDRESS_ID 		INTEGER," +
			"PERSON_ID				INTEGER," +
			"TITLE 					TEXT," +
			"INSTRUCTIONS 			TEXT," +
			"ADDRESS_LINE1			TEXT," +
			"ADDRESS_LINE2 			TEXT," +
			"ADDRESS_LINE3 			TEXT," +
			"ADDRESS_CITY 			TEXT," +
			"ADDRESS_STATE 			TEXT," +
			"ADDRESS_PIN 			TEXT," +
			"PHONE1 				TEXT," +
			"PHONE2 				TEXT," +
			"ONETIME_USE 			TEXT," +
			"LATITUDE 				DOUBLE," +
			"LONGITUDE 				DOUBLE," +
			"DISTANCE 				DOUBLE," +
			"RESTAURANT_ID 			INTEGER," +
			"ADDRESS_TYPE 			 TEXT," +
			"SYNC_FLAG_SYNC_ADDRESS    TEXT," +
			"SYNC_FLAG_DELETE_ADDRESS  TEXT," +
			"STATUS 				TEXT)";
	
    DeliveryAddressDBHandler(Context context) {
        super(context);
    }


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only for databases older than DB_VERSION_1007 and adds the three columns that
        // such schemas lack.
        if(oldVersion < DB_VERSION_1007){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ADDRESS_TYPE TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SYNC_FLAG_SYNC_ADDRESS TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SYNC_FLAG_DELETE_ADDRESS TEXT");
        }
    }

    /**
     * Copies every field of addrObj into a new row, leaving _id to AUTOINCREMENT, and passes on
     * whatever the inherited createRecord returns.
     */
    public int createAddressRecord(DelAddressData addrObj) {

        ContentValues values = new ContentValues();
        values.put("DEL_ADDRESS_ID", addrObj.getDelAddressId());
        values.put("PERSON_ID", addrObj.getPersonId());
        values.put("TITLE", addrObj.getTitle());
        values.put("INSTRUCTIONS", addrObj.getInstructions());
        values.put("ADDRESS_LINE1", addrObj.getAddressLine1());
        values.put("ADDRESS_LINE2", addrObj.getAddressLine2());
        values.put("ADDRESS_LINE3", addrObj.getAddressLine3());
        values.put("ADDRESS_CITY", addrObj.getAddressCity());
        values.put("ADDRESS_STATE", addrObj.getAddressState());
        values.put("ADDRESS_PIN", addrObj.getAddressPin());
        values.put("PHONE1", addrObj.getPhone1());
        values.put("PHONE2", addrObj.getPhone2());
        values.put("ONETIME_USE", addrObj.getOneTimeUse());
        values.put("STATUS", addrObj.getStatus());
        values.put("LATITUDE", addrObj.getLatitude());
        values.put("LONGITUDE", addrObj.getLongitude());
        values.put("DISTANCE", addrObj.getDistanceToRestaurant());
        values.put("RESTAURANT_ID", addrObj.getRestaurantId());
        //Extended Attribute
        values.put("ADDRESS_TYPE", addrObj.getAddressType());
        values.put("SYNC_FLAG_SYNC_ADDRESS", addrObj.getSyncFlagSyncAddress());
        values.put("SYNC_FLAG_DELETE_ADDRESS", addrObj.getSyncFlagDeleteAddress());

        return createRecord(TABLE_NAME, values);
    }

	/**
	 * Overwrites every column of the row whose _id equals addrObj.getAppAddressId(). Any null
	 * field in addrObj is written as SQL NULL, so the object should be fully loaded before it is
	 * passed in, for example through getAddressData.
	 */
	public void updateAddressRecord(DelAddressData addrObj) {

        ContentValues values = new ContentValues();
        values.put("DEL_ADDRESS_ID", addrObj.getDelAddressId());
        values.put("PERSON_ID", addrObj.getPersonId());
        values.put("TITLE", addrObj.getTitle());
        values.put("INSTRUCTIONS", addrObj.getInstructions());
        values.put("ADDRESS_LINE1", addrObj.getAddressLine1());
        values.put("ADDRESS_LINE2", addrObj.getAddressLine2());
        values.put("ADDRESS_LINE3", addrObj.getAddressLine3());
        values.put("ADDRESS_CITY", addrObj.getAddressCity());
        values.put("ADDRESS_STATE", addrObj.getAddressState());
        values.put("ADDRESS_PIN", addrObj.getAddressPin());
        values.put("PHONE1", addrObj.getPhone1());
        values.put("PHONE2", addrObj.getPhone2());
        values.put("ONETIME_USE", addrObj.getOneTimeUse());
        values.put("STATUS", addrObj.getStatus());
        values.put("LATITUDE", addrObj.getLatitude());
        values.put("LONGITUDE", addrObj.getLongitude());
        values.put("DISTANCE", addrObj.getDistanceToRestaurant());
        values.put("RESTAURANT_ID", addrObj.getRestaurantId());
        //Extended Attribute
        values.put("ADDRESS_TYPE", addrObj.getAddressType());
        values.put("SYNC_FLAG_SYNC_ADDRESS", addrObj.getSyncFlagSyncAddress());
        values.put("SYNC_FLAG_DELETE_ADDRESS", addrObj.getSyncFlagDeleteAddress());

        // When appAddressId does not match any row, update changes nothing and no error is raised.
        String condition = "_id=" + addrObj.getAppAddressId();
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, condition, null);
	}

    public ArrayList<DelAddressData> getAddressList_Sync2Cloud() {

        Cursor cursor  = null;
        ArrayList<DelAddressData> list = new ArrayList<DelAddressData>();

        try {

            // Only rows whose flag is exactly the text 'Y' match; a NULL flag, as left on rows
            // created before the upgrade, never matches.
            String query = "SELECT * FROM "+TABLE_NAME+" WHERE SYNC_FLAG_SYNC_ADDRESS ='Y'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    DelAddressData addrObj = getDelAddressObject(cursor);
                    list.add(addrObj);
                } while (cursor.moveToNext());
            }

        } finally {
            // The cursor is released in finally, so it is closed even when mapping a row throws.
            releaseResoruces(cursor);
        }

        return list;
    }

    public ArrayList<DelAddressData> getAddressList_SyncDeletedAddress2Cloud() {

        Cursor cursor  = null;
        ArrayList<DelAddressData> list = new ArrayList<DelAddressData>();

        try {

            String query = "SELECT * FROM "+TABLE_NAME+" WHERE SYNC_FLAG_DELETE_ADDRESS ='Y'";
            cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    DelAddressData addrObj = getDelAddressObject(cursor);
                    list.add(addrObj);
                } while (cursor.moveToNext());
            }

        } finally {
            releaseResoruces(cursor);
        }

        return list;
    }


    /**
     * Returns an empty list, never null, when both ids are zero or less or when nothing matches.
     * One-time addresses (ONETIME_USE other than 'N') are always excluded.
     */
    public ArrayList<DelAddressData> getAddressList(int personId, int appAddressId) {

		if(personId<=0 && appAddressId<=0){
			return new ArrayList<DelAddressData>();
		}
		Cursor cursor  = null;
		ArrayList<DelAddressData> list = new ArrayList<DelAddressData>();

		try {

            String query = "";
            if(personId>0 && appAddressId>0){
                // The WHERE 1=1 lets every branch start with AND. With personId=5 and
                // appAddressId=9 the query becomes "PERSON_ID=5 OR _id=9" in parentheses. The
                // suffix added below is ANDed with the whole group, so both kinds of match must
                // also have ONETIME_USE='N'.
                query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "
                        +" AND (PERSON_ID="+personId+" OR _id="+appAddressId+")";
            }else if(personId>0){
                query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "
                        +" AND PERSON_ID="+personId;
            }else{
                query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "
                        +" AND _id="+appAddressId;
            }
			// For example, personId=5 and appAddressId=0 gives "WHERE 1=1 AND PERSON_ID=5 AND
			// ONETIME_USE='N'".
			query += " AND ONETIME_USE='N'";

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
			    list = new ArrayList<DelAddressData>();
				do {
					DelAddressData addrObj = getDelAddressObject(cursor);
					list.add(addrObj);
				} while (cursor.moveToNext());
			}

		} finally {
			releaseResoruces(cursor);
		}

		return list;
	}

	/**
	 * DEL_ADDRESS_ID is used when delAddressId is positive, and appAddressId is ignored in that
	 * case. Otherwise the row is matched on _id. Only the first row is mapped, and null is
	 * returned when no row matches.
	 */
	public DelAddressData getAddressData(int delAddressId, int appAddressId) {
	    DelAddressData addrObj = null;
		Cursor cursor  = null;

		try {

            String query = "";
            if(delAddressId>0){
                query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "
                        +" AND DEL_ADDRESS_ID="+delAddressId;
            }else{
                query = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "
                        +" AND _id="+appAddressId;
            }

			cursor = RestaurantAppDataBase.getDatabase().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				addrObj = getDelAddressObject(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return addrObj;
	}

	//appAddressId=>_id
	//delAddressId => DEL_ADDRESS_ID
    private DelAddressData getDelAddressObject(Cursor cursor) {

        // The cursor must already sit on a row. Columns are looked up by name, so the query has to
        // return every column read here, which the SELECT * queries in this class do.
        DelAddressData addrObj = new DelAddressData();

        addrObj.setAppAddressId(cursor.getInt(cursor.getColumnIndex("_id")));
        addrObj.setDelAddressId(cursor.getInt(cursor.getColumnIndex("DEL_ADDRESS_ID")));
        addrObj.setPersonId(cursor.getInt(cursor.getColumnIndex("PERSON_ID")));
        addrObj.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
        addrObj.setInstructions(cursor.getString(cursor.getColumnIndex("INSTRUCTIONS")));
        addrObj.setAddressLine1(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE1")));
        addrObj.setAddressLine2(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE2")));
        addrObj.setAddressLine3(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE3")));
        addrObj.setAddressCity(cursor.getString(cursor.getColumnIndex("ADDRESS_CITY")));
        addrObj.setAddressState(cursor.getString(cursor.getColumnIndex("ADDRESS_STATE")));
        addrObj.setAddressPin(cursor.getString(cursor.getColumnIndex("ADDRESS_PIN")));
        addrObj.setPhone1(cursor.getString(cursor.getColumnIndex("PHONE1")));
        addrObj.setPhone2(cursor.getString(cursor.getColumnIndex("PHONE2")));
        addrObj.setOneTimeUse(cursor.getString(cursor.getColumnIndex("ONETIME_USE")));
        addrObj.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
        addrObj.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
        addrObj.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
        addrObj.setDistanceToRestaurant(cursor.getDouble(cursor.getColumnIndex("DISTANCE")));
        // RESTAURANT_ID, unlike the two sync flags, is not checked for a value here; a NULL column
        // reads back as 0 through getInt.
        addrObj.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        //Extended Attribute
        addrObj.setAddressType(cursor.getString(cursor.getColumnIndex("ADDRESS_TYPE")));
        addrObj.setSyncFlagSyncAddress(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_SYNC_ADDRESS")));
        addrObj.setSyncFlagDeleteAddress(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_DELETE_ADDRESS")));

        return addrObj;
    }

	//Delete the saved addresses of the restaurant except the given one
	public void  deleteAllAddress(int restaurantId,int delAddressId)  {

		// With restaurantId=3 and delAddressId=7 the condition is "RESTAURANT_ID=3 AND
		// DEL_ADDRESS_ID !=7". When both are zero or less the condition stays null, and delete
		// then removes every row in the table.
		String condition = null;

		if(restaurantId>0){
			condition = "RESTAURANT_ID="+restaurantId ;
		}
		if(delAddressId>0){
			if(condition!=null){
				condition += " AND DEL_ADDRESS_ID !="+delAddressId;
			}else{
				condition = "DEL_ADDRESS_ID !="+delAddressId;
			}
		}
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME,condition, null);
	}

	//Deletes by DEL_ADDRESS_ID when given, otherwise by local _id
	public void  deleteDeliveryAddress(int delAddressId, int appAddressId)  {
        // Because DEL_ADDRESS_ID takes precedence, a positive delAddressId makes appAddressId
        // irrelevant.
        RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, delAddressId>0?"DEL_ADDRESS_ID="+delAddressId:"_id="+appAddressId, null);
    }

	public void  deleteAllAddresses()  {
		// A null where clause removes every row while keeping the table.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME,null, null);
	}
}
