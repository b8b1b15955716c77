/*
 * Keeps the restaurant's downloaded loyalty point rules in one SQLite table. onCreate builds the
 * table from TABLE_DDL, and getContentValues turns a LoyaltiPointSetupData into column values for
 * both createRecord and updateRecord. getLoyaltiPointSetupData maps a stored row back into a new
 * object. onUpgrade leaves the table unchanged when the database version changes.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.LoyaltiPointSetupData;

/**
 * The restaurant's loyalty point rules, one row keyed by the server LOYALTY_POINT_ID.
 */
public class LoyaltyPointSetupDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "LOYALTY_POINT_SETUP";
	/**
	 * AMOUNT_FOR_POINT and MAX_REDEEM_AMOUNT are REAL and the rest INTEGER. SQLite assigns _id,
	 * because getContentValues never sets it.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id						INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "LOYALTY_POINT_ID			INTEGER,"
			+ "RESTAURANT_ID			INTEGER,"
			+ "AMOUNT_FOR_POINT			REAL,"
			+ "NO_OF_POINT				INTEGER,"
			+ "MIN_REDEEM_POINT			INTEGER,"
			+ "MAX_REDEEM_AMOUNT		REAL,"
			+ "MAX_REDEEM_PT_PER_DAY	INTEGER,"
			+ "MAX_REDEEM_PT_PER_ORDER	INTEGER,"
			+ "EXPIRE_PERIOD_FOR_PTS	INTEGER)";

	LoyaltyPointSetupDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues getContentValues(LoyaltiPointSetupData data) {
		ContentValues cv = new ContentValues();
		cv.put("LOYALTY_POINT_ID", data.getLoyaltyPointId());
		cv.put("RESTAURANT_ID", data.getRestaurantId());
		cv.put("AMOUNT_FOR_POINT", data.getAmountForPoint());
		cv.put("NO_OF_POINT", data.getNoOfPoint());
		cv.put("MIN_REDEEM_POINT", data.getMinRedeemPoint());
		cv.put("MAX_REDEEM_AMOUNT", data.getMaxRedeemAmount());
		cv.put("MAX_REDEEM_PT_PER_DAY", data.getMaxRedeemPtPerDay());
		cv.put("MAX_REDEEM_PT_PER_ORDER", data.getMaxRedeemPtPerOrder());
		cv.put("EXPIRE_PERIOD_FOR_PTS", data.getExpirePeriodForPts());
		return cv;
	}

	public void createRecord(LoyaltiPointSetupData data) {
		createRecord(TABLE_NAME, getContentValues(data));
	}

	/**
	 * Returns 0 when the setup is not stored yet.
	 */
	public int updateRecord(LoyaltiPointSetupData data) {
		// SQLiteDatabase.update returns how many rows had this LOYALTY_POINT_ID. Each of those
		// rows is rewritten with all nine values.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "LOYALTY_POINT_ID=?",
				new String[] { String.valueOf(data.getLoyaltyPointId()) });
	}

	/**
	 * Returns null when no setup was downloaded.
	 */
	public LoyaltiPointSetupData getLoyaltiPointSetupData() {
		Cursor c = null;
		try {
			// There is no WHERE or ORDER BY, and only the first row the query yields is read.
			c = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
			if (!c.moveToFirst()) {
				return null;
			}
			LoyaltiPointSetupData data = new LoyaltiPointSetupData();
			data.setLoyaltyPointId(c.getInt(c.getColumnIndex("LOYALTY_POINT_ID")));
			data.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
			// The REAL columns are read with getFloat, so they come back at float precision.
			data.setAmountForPoint(c.getFloat(c.getColumnIndex("AMOUNT_FOR_POINT")));
			data.setNoOfPoint(c.getInt(c.getColumnIndex("NO_OF_POINT")));
			data.setMinRedeemPoint(c.getInt(c.getColumnIndex("MIN_REDEEM_POINT")));
			data.setMaxRedeemAmount(c.getFloat(c.getColumnIndex("MAX_REDEEM_AMOUNT")));
			data.setMaxRedeemPtPerDay(c.getInt(c.getColumnIndex("MAX_REDEEM_PT_PER_DAY")));
			data.setMaxRedeemPtPerOrder(c.getInt(c.getColumnIndex("MAX_REDEEM_PT_PER_ORDER")));
			data.setExpirePeriodForPts(c.getInt(c.getColumnIndex("EXPIRE_PERIOD_FOR_PTS")));
			return data;
		} finally {
			// The finally block runs on both return paths, including the early null, so the cursor
			// is released either way.
			releaseResoruces(c);
		}
	}
}
