/*
 * Stores the restaurant's contacts in COMMUNICATION_CONFIG. createRecord inserts them one row at a
 * time and deleteAllRecords clears the table. getCommunicationConfigList reads the contacts of one
 * type. getEmailds4UnyncOrderNotif builds on that typed read to collect the distinct e-mail
 * addresses of the unsynced-order contacts.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.CommunicationData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The restaurant's contacts (e-mail, mobile) by communication type, as sent with the technical
 * properties. The whole list is replaced on every download.
 */
public class CommunicationConfigDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "COMMUNICATION_CONFIG";
	/**
	 * No column is unique, so inserting the same COMMUNICATION_ID twice leaves two rows.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "COMMUNICATION_ID		INTEGER,"
			+ "COMMUNICATION_TYPE	TEXT,"
			+ "COMMUNICATION_TAG	TEXT,"
			+ "EMAIL_ID				TEXT,"
			+ "MOBILE				TEXT)";

	/**
	 * Communication type of the contacts that are mailed about orders and data the device could
	 * not sync.
	 */
	public static final String COMM_TYPE_UNSYNC_ORDER_NOTIF = "UON";

	CommunicationConfigDBHandler(Context context) {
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
	 * There is no update path, and the insert's result is discarded. A changed contact reaches the
	 * table only after a delete and a fresh insert.
	 */
	public void createRecord(CommunicationData data) {
		ContentValues cv = new ContentValues();
		cv.put("COMMUNICATION_ID", data.getCommunicationId());
		cv.put("COMMUNICATION_TYPE", data.getCommunicationType());
		cv.put("COMMUNICATION_TAG", data.getCommunicationTag());
		cv.put("EMAIL_ID", data.getEmailId());
		cv.put("MOBILE", data.getMobile());
		createRecord(TABLE_NAME, cv);
	}

	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}

	public ArrayList<CommunicationData> getCommunicationConfigList(String communicationType) {
		Cursor cursor = null;
		ArrayList<CommunicationData> list = new ArrayList<CommunicationData>();
		try {
			// The = comparison is an exact, case-sensitive match on the type under SQLite's
			// default BINARY collation. With no ORDER BY, the contacts come back in storage order.
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE COMMUNICATION_TYPE=?",
					new String[] { communicationType });
			while (cursor.moveToNext()) {
				CommunicationData data = new CommunicationData();
				data.setCommunicationId(cursor.getInt(cursor.getColumnIndex("COMMUNICATION_ID")));
				data.setCommunicationType(cursor.getString(cursor.getColumnIndex("COMMUNICATION_TYPE")));
				data.setCommunicationTag(cursor.getString(cursor.getColumnIndex("COMMUNICATION_TAG")));
				data.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
				data.setMobile(cursor.getString(cursor.getColumnIndex("MOBILE")));
				list.add(data);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return list;
	}

	/**
	 * Returns null when no such contact has an e-mail address; the callers then mail their
	 * fallback address.
	 */
	public Set<String> getEmailds4UnyncOrderNotif() {
		// LinkedHashSet keeps the first-seen order and drops repeats, so two contacts with one
		// address give one entry. Contacts whose address is blank are skipped by the isNotBlank
		// check.
		Set<String> emails = new LinkedHashSet<String>();
		for (CommunicationData data : getCommunicationConfigList(COMM_TYPE_UNSYNC_ORDER_NOTIF)) {
			if (AppUtil.isNotBlank(data.getEmailId())) {
				emails.add(data.getEmailId());
			}
		}
		// An empty result becomes null rather than an empty set, so callers must test for null.
		return emails.isEmpty() ? null : emails;
	}
}
