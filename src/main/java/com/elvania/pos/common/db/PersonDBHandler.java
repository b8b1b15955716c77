/*
 * Stores customers in the PERSON_MASTER table and reads one back by the first key the caller
 * supplies. createPersonRecord maps each PersonData field to its column and inserts through the
 * inherited createRecord. getPersonData builds a one-column WHERE clause, runs it on the shared
 * database from RestaurantAppDataBase and maps the first row back to a PersonData.
 * deleteAllPersonRecord empties the table through the inherited deleteRecord, and onCreate builds
 * the table from TABLE_DDL.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.PersonData;

/**
 * Customers looked up on the server, kept so that the next lookup is answered locally.
 */
public class PersonDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "PERSON_MASTER";
	/**
	 * The autoincrement _id is never written or read by this class; PERSON_ID holds the server id
	 * that lookups match on.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id						INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "PERSON_ID				INTEGER,"
			+ "FIRST_NAME				TEXT,"
			+ "LAST_NAME				TEXT,"
			+ "PHONE_NUMBER				TEXT,"
			+ "ALTERNATE_PHONE_NUMBER	TEXT,"
			+ "EMAIL_ID					TEXT,"
			+ "PERSON_TYPE				TEXT,"
			+ "ADDRESSLINE1				TEXT,"
			+ "ADDRESSLINE2				TEXT,"
			+ "ADDRESSLINE3				TEXT,"
			+ "LONGITUDE				DOUBLE,"
			+ "LATITUDE					DOUBLE,"
			+ "PHOTO_IMAGE				TEXT)";

	PersonDBHandler(Context context) {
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
	 * Inserts without checking for an existing PERSON_ID, phone or e-mail, so repeated calls for
	 * the same person add further rows.
	 */
	public void createPersonRecord(PersonData data) {
		ContentValues cv = new ContentValues();
		cv.put("PERSON_ID", data.getPersonId());
		cv.put("FIRST_NAME", data.getFirstName());
		cv.put("LAST_NAME", data.getLastName());
		cv.put("PHONE_NUMBER", data.getPhoneNumber());
		cv.put("ALTERNATE_PHONE_NUMBER", data.getAlternatePhoneNumber());
		cv.put("EMAIL_ID", data.getEmailId());
		cv.put("PERSON_TYPE", data.getPersonType());
		cv.put("ADDRESSLINE1", data.getAddressline1());
		cv.put("ADDRESSLINE2", data.getAddressline2());
		cv.put("ADDRESSLINE3", data.getAddressline3());
		cv.put("LONGITUDE", data.getLongitude());
		cv.put("LATITUDE", data.getLatitude());
		cv.put("PHOTO_IMAGE", data.getPhotoImage());
		createRecord(TABLE_NAME, cv);
	}

	public void deleteAllPersonRecord() {
		deleteRecord(TABLE_NAME);
	}

	/**
	 * Finds the person by id, else by mobile number, else by e-mail, whichever is given. The
	 * master facility is not stored, as every person here was looked up for this restaurant.
	 * Returns null when no person matches.
	 */
	public PersonData getPersonData(int personId, String mobileNumber, String emailId, int masterFacilityId) {
		String where;
		String arg;
		// Only the first usable key is matched: for personId 0, a blank mobile and e-mail "a@b",
		// the query becomes EMAIL_ID=? with the argument "a@b".
		if (personId > 0) {
			where = "PERSON_ID=?";
			arg = String.valueOf(personId);
		} else if (AppUtil.isNotBlank(mobileNumber)) {
			where = "PHONE_NUMBER=?";
			arg = mobileNumber;
		} else if (AppUtil.isNotBlank(emailId)) {
			where = "EMAIL_ID=?";
			arg = emailId;
		} else {
			return null;
		}
		Cursor c = null;
		try {
			// The key is bound as a parameter, so only the column name comes from code. There is
			// no ORDER BY, so when several rows match, which one moveToFirst lands on is left to
			// SQLite.
			c = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + where, new String[] { arg });
			if (!c.moveToFirst()) {
				return null;
			}
			PersonData data = new PersonData();
			data.setPersonId(c.getInt(c.getColumnIndex("PERSON_ID")));
			data.setFirstName(c.getString(c.getColumnIndex("FIRST_NAME")));
			data.setLastName(c.getString(c.getColumnIndex("LAST_NAME")));
			data.setPhoneNumber(c.getString(c.getColumnIndex("PHONE_NUMBER")));
			data.setAlternatePhoneNumber(c.getString(c.getColumnIndex("ALTERNATE_PHONE_NUMBER")));
			data.setEmailId(c.getString(c.getColumnIndex("EMAIL_ID")));
			data.setPersonType(c.getString(c.getColumnIndex("PERSON_TYPE")));
			data.setAddressline1(c.getString(c.getColumnIndex("ADDRESSLINE1")));
			data.setAddressline2(c.getString(c.getColumnIndex("ADDRESSLINE2")));
			data.setAddressline3(c.getString(c.getColumnIndex("ADDRESSLINE3")));
			data.setLongitude(c.getDouble(c.getColumnIndex("LONGITUDE")));
			data.setLatitude(c.getDouble(c.getColumnIndex("LATITUDE")));
			data.setPhotoImage(c.getString(c.getColumnIndex("PHOTO_IMAGE")));
			return data;
		} finally {
			// Sits in finally so the cursor reaches releaseResoruces on the early null return and
			// on any exception too.
			releaseResoruces(c);
		}
	}
}
