/*
 * Stores coupon definitions in COUPON_MASTER. One ContentValues builder serves both the insert and
 * the update, so both write all fifteen data columns. The update matches on the server COUPON_ID.
 * getCouponData reads one coupon back by that id. Callers have to choose between create and update
 * themselves, because neither method looks at what is already stored.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.CouponData;

/**
 * Coupons applied on this device, keyed by the server COUPON_ID.
 */
public class CouponDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "COUPON_MASTER";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id							INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "COUPON_ID					INTEGER,"
			+ "RESTAURANT_ID				INTEGER,"
			+ "DISCOUNT_AMT_NUM				REAL,"
			+ "DISCOUNT_AMT_NUM_TYPE		TEXT,"
			+ "DISCOUNT_TOTAL_AMT			REAL,"
			+ "START_DATE					LONG,"
			+ "END_DATE						LONG,"
			+ "ALLOWED_NO_OF_USAGE_PERSON	INTEGER,"
			+ "TOTAL_ALLOWED_NO_OF_USAGE	INTEGER,"
			+ "USAGE_TYPE					TEXT,"
			+ "REMAINING_USAGE				INTEGER,"
			+ "COUPON_CODE					TEXT,"
			+ "COUPON_DESC					TEXT,"
			+ "NON_MONETORY_COUPON			TEXT,"
			+ "MAX_ALLOWED_DISC				REAL)";

	CouponDBHandler(Context context) {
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
	 * _id is left out, so SQLite assigns it on insert and the update keeps it.
	 */
	private ContentValues getContentValues(CouponData data) {
		ContentValues cv = new ContentValues();
		cv.put("COUPON_ID", data.getCouponId());
		cv.put("RESTAURANT_ID", data.getRestoId());
		cv.put("DISCOUNT_AMT_NUM", data.getDiscountAmtNum());
		cv.put("DISCOUNT_AMT_NUM_TYPE", data.getDiscountAmtNumType());
		cv.put("DISCOUNT_TOTAL_AMT", data.getDiscountTotalAmt());
		// START_DATE and END_DATE are stored as longs, in whatever unit the CouponData getters
		// give.
		cv.put("START_DATE", data.getStartDate());
		cv.put("END_DATE", data.getEndDate());
		cv.put("ALLOWED_NO_OF_USAGE_PERSON", data.getAllowedNoOfUsagePerson());
		cv.put("TOTAL_ALLOWED_NO_OF_USAGE", data.getTotalAllowedNoOfUsage());
		cv.put("USAGE_TYPE", data.getUsageType());
		cv.put("REMAINING_USAGE", data.getRemainningUsage());
		cv.put("COUPON_CODE", data.getCouponCode());
		cv.put("COUPON_DESC", data.getCouponDesc());
		cv.put("NON_MONETORY_COUPON", data.getNonMonetoryCoupon());
		cv.put("MAX_ALLOWED_DISC", data.getMaxAllowedDisc());
		return cv;
	}

	public void createCouponRecord(CouponData data) {
		createRecord(TABLE_NAME, getContentValues(data));
	}

	public void updateCouponRecord(CouponData data) {
		// The row count is discarded, so updating a coupon that was never created changes nothing
		// and reports nothing.
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "COUPON_ID=?",
				new String[] { String.valueOf(data.getCouponId()) });
	}

	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}

	/**
	 * Returns null when the coupon is not stored.
	 */
	public CouponData getCouponData(int couponId) {
		Cursor c = null;
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE COUPON_ID=?",
					new String[] { String.valueOf(couponId) });
			// Returns before any field is read. The finally block still releases the cursor on
			// this early return.
			if (!c.moveToFirst()) {
				return null;
			}
			CouponData data = new CouponData();
			// If several rows share the COUPON_ID, moveToFirst picks the first in SQLite's order.
			data.setCouponId(c.getInt(c.getColumnIndex("COUPON_ID")));
			data.setRestoId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
			// REAL columns are read back with getFloat, narrowing the double SQLite keeps. A
			// stored 0.1, for instance, returns as the nearest float to 0.1.
			data.setDiscountAmtNum(c.getFloat(c.getColumnIndex("DISCOUNT_AMT_NUM")));
			data.setDiscountAmtNumType(c.getString(c.getColumnIndex("DISCOUNT_AMT_NUM_TYPE")));
			data.setDiscountTotalAmt(c.getFloat(c.getColumnIndex("DISCOUNT_TOTAL_AMT")));
			data.setStartDate(c.getLong(c.getColumnIndex("START_DATE")));
			data.setEndDate(c.getLong(c.getColumnIndex("END_DATE")));
			data.setAllowedNoOfUsagePerson(c.getInt(c.getColumnIndex("ALLOWED_NO_OF_USAGE_PERSON")));
			data.setTotalAllowedNoOfUsage(c.getInt(c.getColumnIndex("TOTAL_ALLOWED_NO_OF_USAGE")));
			data.setUsageType(c.getString(c.getColumnIndex("USAGE_TYPE")));
			// REMAINING_USAGE is read from the column as stored; this handler never changes it
			// apart from a full update.
			data.setRemainningUsage(c.getInt(c.getColumnIndex("REMAINING_USAGE")));
			data.setCouponCode(c.getString(c.getColumnIndex("COUPON_CODE")));
			data.setCouponDesc(c.getString(c.getColumnIndex("COUPON_DESC")));
			data.setNonMonetoryCoupon(c.getString(c.getColumnIndex("NON_MONETORY_COUPON")));
			data.setMaxAllowedDisc(c.getFloat(c.getColumnIndex("MAX_ALLOWED_DISC")));
			return data;
		} finally {
			// Releases the cursor even when a getter throws part way through the row.
			releaseResoruces(c);
		}
	}
}
