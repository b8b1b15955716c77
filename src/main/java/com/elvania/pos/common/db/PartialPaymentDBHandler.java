/*
 * Stores the payment portions of an order as rows of PARTIAL_PAYMENT_MASTER in the app's SQLite
 * database, and maps PartialPaymentData objects to and from those rows. Writes go through
 * createRecord and updateRecord. The list and single-row lookups build their objects with
 * getPartialPaymentData, so they must select every column. Rows belong to an order through
 * APP_ORDER_ID, and also through ORDER_ID once updateServerId has filled it in.
 * SYNC_FLAG_POST_2_CLOUD works as a pending marker: rows set to 'Y' are returned by the unsynced
 * queries, and markSyncFlagPost2CloudAsDone sets them back to 'N'.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.util.ArrayList;
import java.util.HashMap;

public class PartialPaymentDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "PARTIAL_PAYMENT_MASTER";

	/**
	 * Full schema for a fresh install. Every column that onUpgrade adds is also listed here, so
	 * new and upgraded databases end up with the same columns. A new column needs both an entry
	 * here and a new guarded block in onUpgrade. PMT_SETTLEMENT_STATUS defaults to 'N' and
	 * PAYMENT_STATUS_TYPE defaults to 'P', but only when an insert leaves the column out entirely.
	 */
	public static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " (" 
			+ BaseColumns._ID+" INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "ORDER_ID            INTEGER,"
			+ "APP_ORDER_ID        INTEGER," 
			+ "SETTLEMENT_TYPE     TEXT," 
			+ "CHECK_NO            TEXT,"
			+ "IDENTITY_CARD_NO    TEXT," 
			+ "GIFTCARD_NO         TEXT," 
			+ "AMOUNT              FLOAT,"
			+ "PAID_AMOUNT         FLOAT,"
			+ "SPLIT_PART          INTEGER,"
			+ "SPLIT_PAYMENT       TEXT,"
			+ "DISCRIPTION         TEXT,"
			+ "TIP_PAYMENT         TEXT,"
			+ "USED_CREDIT_MAP     TEXT," 
			+ "GLOBAL_PMT_UNIQUE_ID LONG,"
			+ "SYNC_FLAG_POST_2_CLOUD     TEXT,"
			+ "PAYMENT_CHARGEID     TEXT,"
			+ "CARD_NO_LAST4DIGIT     TEXT,"
			+ "CARD_TYPE            TEXT,"
			+ "TAG                 TEXT,"
			+ "PAYMENT_INTENT_ID    TEXT,"
			+ "PMT_SETTLEMENT_STATUS TEXT DEFAULT 'N',"
			+ "AUTHORIZED_AMOUNT    FLOAT," 
			+ "CAPTURED_AMOUNT    FLOAT,"
			+ "PHONE_NUMBER     TEXT,"
			+ "CUSTOMER_NAME    TEXT,"	
			+"USER_OBJECT_ID         INTEGER," 	
			+"USER_OBJECT_TYPE       TEXT," 	
			+"PARENT_PARTIAL_ID      INTEGER," 	
			+"PAYMENT_STATUS_TYPE    TEXT DEFAULT 'P'," 	
			+"REFUND_COMMENTS        TEXT," 	
			+"PMT_REFUND_ID        TEXT," 	
			+"TIP_AMOUNT \t\t\t\tFLOAT)"; 
	
	
	/**
	 * Package-private, so only code in this package can create the handler.
	 */
	PartialPaymentDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(TABLE_DDL);
	}

	/**
	 * Each guard compares against the database's old version, so the blocks add up and run in
	 * source order. A database older than DB_VERSION_1004 passes every guard and gains all the
	 * later columns. A database at a given level skips its own block and every block before it, as
	 * long as the constants ascend. Rows that already exist get NULL in each added column, except
	 * where a DEFAULT is declared.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int prevVersion, int newVersion) {
		if (prevVersion < DB_VERSION_1004) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN TIP_PAYMENT TEXT";
			updradeDB(sqLiteDatabase, query);
		}
		
		if (prevVersion < DB_VERSION_1005) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN USED_CREDIT_MAP TEXT";
			updradeDB(sqLiteDatabase, query);
		}

		if (prevVersion < DB_VERSION_1007) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN SYNC_FLAG_POST_2_CLOUD TEXT";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN GLOBAL_PMT_UNIQUE_ID LONG";
			updradeDB(sqLiteDatabase, query);
		}

		if (prevVersion < DB_VERSION_1025) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PAYMENT_CHARGEID TEXT";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN CARD_NO_LAST4DIGIT TEXT";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN CARD_TYPE TEXT";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN TAG TEXT";
			updradeDB(sqLiteDatabase, query);
		}
		
		if (prevVersion < DB_VERSION_1042) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PAYMENT_INTENT_ID TEXT";
			updradeDB(sqLiteDatabase, query);

			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PMT_SETTLEMENT_STATUS TEXT DEFAULT 'N'";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN AUTHORIZED_AMOUNT FLOAT";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN CAPTURED_AMOUNT FLOAT";
			updradeDB(sqLiteDatabase, query);
		}

		if (prevVersion < DB_VERSION_1046) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PHONE_NUMBER TEXT";
			updradeDB(sqLiteDatabase, query);

			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN CUSTOMER_NAME TEXT";
			updradeDB(sqLiteDatabase, query);
		}
		
		if (prevVersion < DB_VERSION_1051) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN USER_OBJECT_ID INTEGER";
			updradeDB(sqLiteDatabase, query);

			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN USER_OBJECT_TYPE TEXT";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PARENT_PARTIAL_ID INTEGER";
			updradeDB(sqLiteDatabase, query);
			
			// With DEFAULT 'P', rows written before this column existed count as 'P' entries. That
			// keeps them in the queries that filter on PAYMENT_STATUS_TYPE='P'.
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PAYMENT_STATUS_TYPE TEXT DEFAULT 'P'";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN REFUND_COMMENTS TEXT";
			updradeDB(sqLiteDatabase, query);
			
			query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PMT_REFUND_ID TEXT";
			updradeDB(sqLiteDatabase, query);
		}
		
		if (prevVersion < DB_VERSION_1057) {
			String query = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN TIP_AMOUNT FLOAT";
			updradeDB(sqLiteDatabase, query);
		}
	}
	
	/**
	 * Inserts every mapped column through the inherited createRecord and returns that call's
	 * result. The _ID column is left out, so SQLite assigns it through AUTOINCREMENT.
	 */
	public int createRecord(PartialPaymentData partialPaymentData) {
		
		String paymentStatusType = partialPaymentData.getPaymentStatusType();
		// An explicit null in ContentValues would store NULL rather than the column default. A
		// NULL status would drop the row from every PAYMENT_STATUS_TYPE='P' query, so a blank
		// status is written as "P".
		if (AppUtil.isBlankCheckNullStr(paymentStatusType)) {
			paymentStatusType = "P";
		}
		ContentValues values = new ContentValues();
		values.put("ORDER_ID", partialPaymentData.getOrderID());
		values.put("APP_ORDER_ID", partialPaymentData.getAppOrderId());
		values.put("SETTLEMENT_TYPE", partialPaymentData.getPaymentSettlement());
		values.put("CHECK_NO", partialPaymentData.getCheque());
		values.put("IDENTITY_CARD_NO", partialPaymentData.getIdentityCardNo());
		values.put("GIFTCARD_NO", partialPaymentData.getGiftCardNo());
		values.put("AMOUNT", partialPaymentData.getAmount());
		values.put("PAID_AMOUNT", partialPaymentData.getAmountPaid());
		values.put("SPLIT_PART", partialPaymentData.getSplitPart());
		values.put("SPLIT_PAYMENT", partialPaymentData.getSplitPayment());
		values.put("DISCRIPTION", partialPaymentData.getDiscription());
		values.put("TAG", partialPaymentData.getTag());		
		values.put("TIP_PAYMENT", partialPaymentData.getTipPayment());
		values.put("USED_CREDIT_MAP", partialPaymentData.getUsedCreditDetails());
		values.put("SYNC_FLAG_POST_2_CLOUD", partialPaymentData.getSyncFlagPost2Cloud());
		
		values.put("GLOBAL_PMT_UNIQUE_ID", partialPaymentData.getGlobalPmtUniqueId());
		
		values.put("PAYMENT_CHARGEID", partialPaymentData.getPaymentChargeId());
		values.put("CARD_NO_LAST4DIGIT", partialPaymentData.getCardNoWithLast4Digit());
		values.put("CARD_TYPE", partialPaymentData.getCardType());
		
		values.put("PAYMENT_INTENT_ID", partialPaymentData.getPaymentIntentId());		
		values.put("PMT_SETTLEMENT_STATUS", partialPaymentData.getSettlementStatus());
		values.put("AUTHORIZED_AMOUNT", partialPaymentData.getAuthorizedAmount());
		values.put("CAPTURED_AMOUNT", partialPaymentData.getCapturedAmount());		

		values.put("PHONE_NUMBER", partialPaymentData.getPhoneNo());
		values.put("CUSTOMER_NAME", partialPaymentData.getCustomerName());
		
		values.put("USER_OBJECT_ID", partialPaymentData.getUserObjectId());
		values.put("USER_OBJECT_TYPE", partialPaymentData.getUserObjectType());
		values.put("PARENT_PARTIAL_ID", partialPaymentData.getParentPartialId());
		values.put("PAYMENT_STATUS_TYPE", paymentStatusType);
		values.put("REFUND_COMMENTS", partialPaymentData.getRefundComments());
		values.put("PMT_REFUND_ID", partialPaymentData.getPaymentRefundId());
		values.put("TIP_AMOUNT", partialPaymentData.getTipAmount());
		return createRecord(TABLE_NAME, values);
	}

	/**
	 * Rewrites the row whose _ID equals getAppPartailPmtId and returns how many rows changed,
	 * which is 0 when no row has that id. Several columns are not written here and keep their
	 * stored values: GLOBAL_PMT_UNIQUE_ID, PHONE_NUMBER, CUSTOMER_NAME, USER_OBJECT_ID,
	 * USER_OBJECT_TYPE, PARENT_PARTIAL_ID, PAYMENT_STATUS_TYPE, REFUND_COMMENTS and PMT_REFUND_ID.
	 */
	public int updateRecord(PartialPaymentData partialPaymentData) {
		ContentValues values = new ContentValues();
		values.put("ORDER_ID", partialPaymentData.getOrderID());
		values.put("APP_ORDER_ID", partialPaymentData.getAppOrderId());
		values.put("SETTLEMENT_TYPE", partialPaymentData.getPaymentSettlement());
		values.put("CHECK_NO", partialPaymentData.getCheque());
		values.put("IDENTITY_CARD_NO", partialPaymentData.getIdentityCardNo());
		values.put("GIFTCARD_NO", partialPaymentData.getGiftCardNo());
		values.put("AMOUNT", partialPaymentData.getAmount());
		values.put("PAID_AMOUNT", partialPaymentData.getAmountPaid());
		values.put("SPLIT_PART", partialPaymentData.getSplitPart());
		values.put("SPLIT_PAYMENT", partialPaymentData.getSplitPayment());
		values.put("DISCRIPTION", partialPaymentData.getDiscription());
		values.put("TAG", partialPaymentData.getTag());
		values.put("TIP_PAYMENT", partialPaymentData.getTipPayment());
		values.put("USED_CREDIT_MAP", partialPaymentData.getUsedCreditDetails());
		values.put("SYNC_FLAG_POST_2_CLOUD", partialPaymentData.getSyncFlagPost2Cloud());
		
		values.put("PAYMENT_CHARGEID", partialPaymentData.getPaymentChargeId());
		values.put("CARD_NO_LAST4DIGIT", partialPaymentData.getCardNoWithLast4Digit());
		values.put("CARD_TYPE", partialPaymentData.getCardType());
		
		values.put("PAYMENT_INTENT_ID", partialPaymentData.getPaymentIntentId());		
		values.put("PMT_SETTLEMENT_STATUS", partialPaymentData.getSettlementStatus());		
		values.put("AUTHORIZED_AMOUNT", partialPaymentData.getAuthorizedAmount());		
		values.put("CAPTURED_AMOUNT", partialPaymentData.getCapturedAmount());	
		values.put("TIP_AMOUNT", partialPaymentData.getTipAmount());
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, BaseColumns._ID+"=" + partialPaymentData.getAppPartailPmtId(), null);
	}
	
	/**
	 * For example, -5.0 is stored unchanged, while 3.0 or 0 is stored as 0. NaN also becomes 0,
	 * because NaN < 0 is false. Once the amount is 0, the row no longer matches either the AMOUNT
	 * > 0 lists or the AMOUNT < 0 return-amount lookup.
	 */
	public int updateReturnAmountAfterKeepChangeAsTip(int partialPaymentId, float amount) {
		// a return entry keeps only a negative amount, anything else is cleared
		if(!(amount < 0)){
			amount = 0;
		}
		ContentValues values = new ContentValues();
		values.put("AMOUNT", amount);
		// Setting the flag to 'Y' puts the row back into the pending set, so the changed amount is
		// picked up again by the unsynced queries.
		values.put("SYNC_FLAG_POST_2_CLOUD", "Y");
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, BaseColumns._ID+"=" + partialPaymentId , null);
	}
	
	/**
	 * Returns positive-amount 'P' rows for one order, and returns an empty list rather than null
	 * when nothing matches. For example, (0, 57, false) adds the clauses ORDER_ID=57 and
	 * TIP_PAYMENT='N'. Any appOrderId above 0 makes orderId ignored.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList(int appOrderId, int orderId, boolean includeTipPayments) {
		ArrayList<PartialPaymentData> partialPamentList = new ArrayList<PartialPaymentData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND AMOUNT > 0 ";
			if (appOrderId > 0) {
				sql = sql + " AND APP_ORDER_ID=" + appOrderId;
			} else {
				sql = sql + " AND ORDER_ID=" + orderId;
			}
			if (!includeTipPayments) {
				// A row whose TIP_PAYMENT is NULL fails this equality test, so it is left out as
				// well.
				sql = sql + " AND TIP_PAYMENT='N'";
			}
			
			sql = sql + " AND PAYMENT_STATUS_TYPE='P'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}

	/**
	 * Unlike the other list queries, this one returns null when no row matches, so callers must
	 * check for null. It has no AMOUNT or TIP_PAYMENT filter, so zero, negative and tip rows of
	 * status 'P' are all included.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList4Order(int appOrderId) {
		ArrayList<PartialPaymentData> partialPamentList = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ORDER_ID=" + appOrderId;
			sql = sql + " AND PAYMENT_STATUS_TYPE='P'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				partialPamentList = new ArrayList<PartialPaymentData>();
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}
	
	/**
	 * Only positive-amount 'P' rows with settlement type 'CS' are returned. In ascending order
	 * SQLite puts NULL PAYMENT_INTENT_ID values first.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList4CardSwipe(int appOrderId) {
		ArrayList<PartialPaymentData> partialPamentList = new ArrayList<PartialPaymentData>();		
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND AMOUNT > 0 ";
			sql = sql + " AND APP_ORDER_ID=" + appOrderId + " AND SETTLEMENT_TYPE='CS'";
			sql = sql + " AND PAYMENT_STATUS_TYPE='P'";
			sql = sql + " ORDER BY PAYMENT_INTENT_ID ASC";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}

	/**
	 * Pending rows of one order that are not tip payments. PAYMENT_STATUS_TYPE and AMOUNT are not
	 * filtered, so refund and negative rows are returned too.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentList4Post2Cloud(int appOrderId) {
		ArrayList<PartialPaymentData> partialPamentList = new ArrayList<PartialPaymentData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ORDER_ID=" + appOrderId;
			sql = sql + " AND TIP_PAYMENT='N'";
			sql = sql + " AND SYNC_FLAG_POST_2_CLOUD='Y'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}
	
	/**
	 * Tip-payment rows of one order. When onlyUnsynced is false, the sync flag is not checked and
	 * rows with every flag value are returned.
	 */
	public ArrayList<PartialPaymentData> getPartialPmtList4Tip( int appOrderId, boolean onlyUnsynced) {
		ArrayList<PartialPaymentData> partialPamentList = new ArrayList<PartialPaymentData>();
		
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ORDER_ID=" + appOrderId;
			sql = sql + " AND TIP_PAYMENT='Y'";
			if (onlyUnsynced) {
				sql = sql + " AND SYNC_FLAG_POST_2_CLOUD='Y'";
			}
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}
	
	/**
	 * appOrderIds is pasted directly into the IN list, so it must be a comma-separated list of
	 * numbers. The result holds the raw USED_CREDIT_MAP text of each matching non-tip 'P' row.
	 * Blank values are skipped and repeated values are kept.
	 */
	public ArrayList<String> getPartialPmtList4AppOrderIds( String appOrderIds) {		
		ArrayList<String> usedPartialIds = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ORDER_ID IN (" + appOrderIds + ")";
			sql = sql + " AND TIP_PAYMENT='N'";			
			sql = sql + " AND PAYMENT_STATUS_TYPE='P'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					String usedCreditMap = cursor.getString(cursor.getColumnIndex("USED_CREDIT_MAP"));
					if (!AppUtil.isBlankCheckNullStr(usedCreditMap)) {
						usedPartialIds.add(usedCreditMap);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return usedPartialIds;
	}

	
	/**
	 * All pending rows of every order, whatever their status type, amount or tip setting. Rows
	 * whose flag is NULL or 'N' are never returned.
	 */
	public ArrayList<PartialPaymentData> getAllUnSyncedPartialPmtList4Post2Cloud() {
		ArrayList<PartialPaymentData> partialPamentList = new ArrayList<PartialPaymentData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
			sql = sql + " AND SYNC_FLAG_POST_2_CLOUD='" + "Y" + "'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}

	/**
	 * String.valueOf on a null card number yields the text "null". A null argument therefore
	 * matches only rows storing that literal, and never rows whose GIFTCARD_NO is NULL.
	 */
	public ArrayList<PartialPaymentData> getPartialPmtList4GiftCard(String giftCardNo) {
		ArrayList<PartialPaymentData> partialPamentList = new ArrayList<PartialPaymentData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE GIFTCARD_NO=?";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(giftCardNo)});
			if (cursor.moveToFirst()) {
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}

	/**
	 * There is no ORDER BY, so when an order has several negative-amount rows, which one is
	 * returned is not specified. Returns null when there is none.
	 */
	public PartialPaymentData getPartialPaymentEntry4ReturnAmount(int appOrderId) {
		PartialPaymentData data = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ORDER_ID=" + appOrderId;
			sql = sql + " AND AMOUNT < 0";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				data = getPartialPaymentData(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return data;
	}
	
	/**
	 * Picks the 'CS' row of status 'P' with the largest PAID_AMOUNT, or returns null. Amount and
	 * tip setting are not filtered.
	 */
	public PartialPaymentData getCardSwipePaymentEntry4Order(int appOrderId) {
		PartialPaymentData data = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ORDER_ID=" + appOrderId;
			sql = sql + " AND SETTLEMENT_TYPE='CS'";
			sql = sql + " AND PAYMENT_STATUS_TYPE='P'";
			sql = sql + " ORDER BY PAID_AMOUNT DESC ";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				data = getPartialPaymentData(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return data;
	}
	
	/**
	 * Runs the same query as getAllUnSyncedPartialPmtList4Post2Cloud and returns the same rows.
	 */
	public ArrayList<PartialPaymentData> getAllUnSyncedPartialPmtList4Post2OM() {
		ArrayList<PartialPaymentData> partialPamentList = new ArrayList<PartialPaymentData>();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
			sql = sql + " AND SYNC_FLAG_POST_2_CLOUD='" + "Y" + "'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					partialPamentList.add(getPartialPaymentData(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return partialPamentList;
	}
	
	/**
	 * The argument is compared with APP_ORDER_ID. AMOUNT is summed per PAYMENT_INTENT_ID over the
	 * order's 'R' rows. For example, rows (A, 5.0), (A, 2.5) and (B, 4.0) give {A=7.5, B=4.0}. A
	 * NULL intent id is gathered under the null key, which HashMap allows.
	 */
	public HashMap<String, Float> getPartialPmtList4Refunds(int orderId) {
		HashMap<String, Float> refundEntriesMap = new HashMap<String, Float>();
		Cursor cursor = null;
		try {
			String sql = "SELECT PAYMENT_INTENT_ID, AMOUNT FROM " + TABLE_NAME + " WHERE APP_ORDER_ID=" + orderId;
			sql = sql + " AND PAYMENT_STATUS_TYPE='R'";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					// Reads by position, matching the two columns named in the SELECT above.
					String intentId = cursor.getString(0);
					if (!refundEntriesMap.containsKey(intentId)) {						
						refundEntriesMap.put(intentId, cursor.getFloat(1));
					} else {
						Float existingAmount = refundEntriesMap.get(intentId);
						existingAmount = existingAmount + cursor.getFloat(1);
						refundEntriesMap.put(intentId, existingAmount);
					}					
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return refundEntriesMap;
	}

	/**
	 * LIMIT 1 means SQLite stops after the first pending row. The early return still runs the
	 * finally block, so the cursor is released either way.
	 */
	public boolean isUnSyncDataAvailable() {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE ";
			sql = sql + " SYNC_FLAG_POST_2_CLOUD='" + "Y" + "' LIMIT 1";			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				return true;
			}
		} finally {
			releaseResoruces(cursor);
		}
		return false;
	}
	
	/**
	 * partialPaymentIds is a comma-separated list of _ID values that is inserted directly into the
	 * IN clause. The blank check returns before an empty list could reach the UPDATE.
	 */
	public void markSyncFlagPost2CloudAsDone(String partialPaymentIds) {
		if (AppUtil.isBlank(partialPaymentIds)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("SYNC_FLAG_POST_2_CLOUD", "N");
		String clause = BaseColumns._ID + " IN ("+partialPaymentIds+")";
		int count = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, clause, null);
		AppLoggingUtility.logDebug(context, "markSyncFlagPost2CloudAsDone: RowsUpdated=" + count + ", servOrderIds:= " + partialPaymentIds);
	}
	
	/**
	 * Writes the server order id only into rows of this app order whose ORDER_ID is zero or
	 * negative. Rows that already hold an id keep it, so repeating the call changes nothing. A
	 * NULL ORDER_ID fails the <= 0 test and is not updated.
	 */
	public void updateServerId(int appOrderId, int orderId) {
		ContentValues values = new ContentValues();
		values.put("ORDER_ID", orderId);
		String clause = "APP_ORDER_ID =" + appOrderId + " AND ORDER_ID <=0";
		int count = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, clause, null);
		AppLoggingUtility.logDebug(context, "updateServerId: RowsUpdated=" + count + ", servOrderIds:= " + orderId);
	}
	
	/**
	 * Reads the row the cursor is currently on and does not move the cursor; the calling loop
	 * advances it. getColumnIndex returns -1 for a column the query did not select, so the cursor
	 * must come from a SELECT * query. NULL numeric columns are read back as 0.
	 */
	public PartialPaymentData getPartialPaymentData(Cursor cursor) {
		PartialPaymentData partialPaymentData = new PartialPaymentData();
		partialPaymentData.setAppPartailPmtId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
		partialPaymentData.setOrderID(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
		partialPaymentData.setAppOrderId(cursor.getInt(cursor.getColumnIndex("APP_ORDER_ID")));
		partialPaymentData.setPaymentSettlement(cursor.getString(cursor.getColumnIndex("SETTLEMENT_TYPE")));
		partialPaymentData.setCheque(cursor.getString(cursor.getColumnIndex("CHECK_NO")));
		partialPaymentData.setIdentityCardNo(cursor.getString(cursor.getColumnIndex("IDENTITY_CARD_NO")));
		partialPaymentData.setGiftCardNo(cursor.getString(cursor.getColumnIndex("GIFTCARD_NO")));
		partialPaymentData.setAmount(cursor.getFloat(cursor.getColumnIndex("AMOUNT")));
		partialPaymentData.setAmountPaid(cursor.getFloat(cursor.getColumnIndex("PAID_AMOUNT")));
		partialPaymentData.setSplitPart(cursor.getInt(cursor.getColumnIndex("SPLIT_PART")));
		partialPaymentData.setSplitPayment(cursor.getString(cursor.getColumnIndex("SPLIT_PAYMENT")));
		partialPaymentData.setDiscription(cursor.getString(cursor.getColumnIndex("DISCRIPTION")));
		partialPaymentData.setTag(cursor.getString(cursor.getColumnIndex("TAG")));
		partialPaymentData.setTipPayment(cursor.getString(cursor.getColumnIndex("TIP_PAYMENT")));
		partialPaymentData.setUsedCreditDetails(cursor.getString(cursor.getColumnIndex("USED_CREDIT_MAP")));
		partialPaymentData.setSyncFlagPost2Cloud(cursor.getString(cursor.getColumnIndex("SYNC_FLAG_POST_2_CLOUD")));
		
		partialPaymentData.setGlobalPmtUniqueId(cursor.getLong(cursor.getColumnIndex("GLOBAL_PMT_UNIQUE_ID")));
		
		partialPaymentData.setPaymentChargeId(cursor.getString(cursor.getColumnIndex("PAYMENT_CHARGEID")));
		partialPaymentData.setCardNoWithLast4Digit(cursor.getString(cursor.getColumnIndex("CARD_NO_LAST4DIGIT")));
		partialPaymentData.setCardType(cursor.getString(cursor.getColumnIndex("CARD_TYPE")));
		
		partialPaymentData.setPaymentIntentId(cursor.getString(cursor.getColumnIndex("PAYMENT_INTENT_ID")));
		partialPaymentData.setSettlementStatus(cursor.getString(cursor.getColumnIndex("PMT_SETTLEMENT_STATUS")));
		partialPaymentData.setAuthorizedAmount(cursor.getFloat(cursor.getColumnIndex("AUTHORIZED_AMOUNT")));
		partialPaymentData.setCapturedAmount(cursor.getFloat(cursor.getColumnIndex("CAPTURED_AMOUNT")));
		partialPaymentData.setPhoneNo(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
		partialPaymentData.setCustomerName(cursor.getString(cursor.getColumnIndex("CUSTOMER_NAME")));
		partialPaymentData.setParentPartialId(cursor.getInt(cursor.getColumnIndex("PARENT_PARTIAL_ID")));
		partialPaymentData.setUserObjectId(cursor.getInt(cursor.getColumnIndex("USER_OBJECT_ID")));
		partialPaymentData.setUserObjectType(cursor.getString(cursor.getColumnIndex("USER_OBJECT_TYPE")));
		partialPaymentData.setPaymentStatusType(cursor.getString(cursor.getColumnIndex("PAYMENT_STATUS_TYPE")));
		partialPaymentData.setRefundComments(cursor.getString(cursor.getColumnIndex("REFUND_COMMENTS")));
		partialPaymentData.setPaymentRefundId(cursor.getString(cursor.getColumnIndex("PMT_REFUND_ID")));
		partialPaymentData.setTipAmount(cursor.getFloat(cursor.getColumnIndex("TIP_AMOUNT")));
		return partialPaymentData;
	}

	/**
	 * Clears the whole table through the inherited deleteRecord.
	 */
	public void deleteAllPartialRecord() {
		deleteRecord(TABLE_NAME);
	}
	
	/**
	 * Deletes every row of the app order, whatever its status, tip setting or sync flag. That
	 * includes pending rows that have not yet been marked done.
	 */
	public void deletePartialData4Order(int appOrderId) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "APP_ORDER_ID=" + appOrderId, null);
	}
	
	public void deletePartialDataById(int partialPmtdId) {
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, BaseColumns._ID+"=" + partialPmtdId, null);
	}
	
	/**
	 * Returns the first row of the order whose PAYMENT_CHARGEID equals the bound value, or null.
	 * As with the gift-card lookup, a null charge id is bound as the text "null".
	 */
	public PartialPaymentData getExistingPmtData4OnlineCreditCardPmt(int appOrderId, String charegId) {
		PartialPaymentData data = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE APP_ORDER_ID=" + appOrderId;
			sql = sql + " AND PAYMENT_CHARGEID=?";
			
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, new String[]{String.valueOf(charegId)});
			if (cursor.moveToFirst()) {
				data = getPartialPaymentData(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return data;
	}
}
