/*
 * Stores restaurant orders in one SQLite table, ORDER_MASTER, creating, reading, patching and
 * deleting its rows. Each row has a local _id (the app order id) and a separate ORDER_ID from the
 * server; most methods address a row by _id, while server-id updates match ORDER_ID, usually
 * narrowed by IS_EXTERNAL_ORDER. Many writers set a 'Y' flag column such as SYNC_FLAG_ORDER, a
 * matching list query later collects the flagged rows, and a mark...AsDone or markSyncFlagOFF call
 * resets the flag to 'N', so those calls work as sets. Whole rows are written by createOrderRecord
 * or updateOrderRecord and rebuilt into OrderData by getOrderDataObj, which every row-returning
 * query shares. The schema comes from TABLE_DDL on a fresh database and from the versioned ALTER
 * steps in onUpgrade on an existing one.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton reached through getInstance, because the constructor is private.
 * onCreate and onUpgrade override CommonDBHandler hooks, and the context passed to every log call
 * is not declared here, so it is inherited from that superclass.
 */
public class OrderDBHandler extends CommonDBHandler {
	/**
	 * Public so other classes can name the table, but the raw SQL strings in this class also spell
	 * ORDER_MASTER directly, so renaming the table means changing both this constant and those
	 * strings.
	 */
	public static final String TABLE_NAME = "ORDER_MASTER";
	
	/**
	 * The one shared handler; it is only assigned inside the synchronized getInstance, so two
	 * threads calling it for the first time cannot create two handlers.
	 */
	private static OrderDBHandler instance= null;
	
	/**
	 * Private so that getInstance is the only way to obtain a handler.
	 */
	private OrderDBHandler() {	}

	/**
	 * Creates the handler on the first call and returns that same object on every later call; the
	 * static synchronized lock on the class makes the null check and the assignment one step.
	 */
	public static synchronized OrderDBHandler getInstance() {
		if(instance==null) {
			instance = new OrderDBHandler();
		}
		return instance;
	}
		
	/**
	 * Full schema used by onCreate on a fresh database; an existing database reaches the same
	 * columns through onUpgrade, so a new column has to be added both here and as a new ALTER step
	 * there. LONG is not a SQLite type name: by SQLite's affinity rules it gets NUMERIC affinity
	 * and FLOAT gets REAL, so millisecond times are kept as integers and amounts as floating
	 * point. A DEFAULT 'N' only applies when an insert omits the column; an explicit NULL supplied
	 * through ContentValues replaces it.
	 */
	private static final String TABLE_DDL = "CREATE TABLE ORDER_MASTER (" +
		    "_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
		    "ORDER_ID 				INTEGER," +		//Server maintained order id
		    "DISPLAY_ORDER_ID			INTEGER," +
		    "RESTAURANT_ID 			INTEGER," +
		    "CUSTOMER_ID 				INTEGER," +
		    "APPLIED_COUPON_ID			INTEGER," +
		    "ORDER_STATUS 			TEXT," +
		    "ORDER_DATE 				LONG," +
		    "TOTAL_AMOUNT 			FLOAT," +
		    "TIP_AMOUNT 				FLOAT," +
		    "TAX_AMOUNT 				FLOAT," +
		    "DISCOUNT_AMOUNT 			FLOAT," +
		    "EXP_DELIVERY 			LONG," +
		    "COMMENTS					TEXT," +
		    "NOTES					TEXT," +
		    "FR_TITLE					TEXT," +
		    "FR_CODE					TEXT," +
		    "FR_COMMENTS				TEXT," +
		    "ORDER_TYPE				TEXT," +
		    "DELIVERY_ADDRESS_ID		INTEGER," +
		    "DEL_CHARGES				FLOAT," +
		    "LOYALTY_AMOUNT_APPLIED 	FLOAT," +
		    "LOYALTY_POINT_CONSUMED	INTEGER," +
		    "FAVOURITE_ORDERS			TEXT," +
		    "FAVOURITE_ORDER_TAG		TEXT," +
		    "PAYMENT_STATUS			TEXT," +
		    "PAYMENT_COMMENTS			TEXT," +
		    "REFUND_STATUS			TEXT," +
		    "REFUND_COMMENTS			TEXT," +
		    "PAYMENT_TRANSACTION_NUMBER		TEXT," +
		    "REFUND_TRANSACTION_NUMBER		TEXT," +
		    "CARD_CONV_CHARGES				FLOAT," +
		    "CREATED_TIME					LONG," +
		    "ASAP_FLAG						TEXT," +
		    "WAITER_ID						INTEGER," +
		    "REST_TABLE_ID					INTEGER," +
		    "CUSTOMER_NAME					TEXT," +
		    "ORDER_STATUS_DESC				TEXT," +
		    "DELIVERY_TYPE_DESC				TEXT," +
		    "PHONE_NUMBER					TEXT," +
		    "EMAIL_ID						TEXT," +
		    "PAYMENT_STATUS_DESC			TEXT," +
		    "ADHOC_DISCOUNT					FLOAT," +
		    "ADHOC_DISCOUNT_NOTE			TEXT," +
		    "VALIDATION_STATUS				TEXT,"+
		    "UPDATED_TIME					LONG,"+
		    "RESEND_FLAG					TEXT,"+
		    "ORDER_OBJECT_ID				INTEGER,"+
		    "ORDER_OBJECT_TYPE				TEXT,"+
		    "CREDIT_APPLIED                 FLOAT," +
		    "CHANGE_TABLE_HISTORY			TEXT," +
		    "AMOUNT_PAID                    FLOAT," +
    		"PMT_SETTLEMENT_TYPE			TEXT,"+
    		"PMT_ADDITIONAL_INFO            TEXT," +
    		"SEND_RECEIPT_EMAIL             TEXT," +
    		"DINEIN_NUMBER_OF_GUEST         INTEGER," +
    		"SEND_SMS                       TEXT," +
    		"USED_CREDIT_DETAILS            TEXT," +
    		"DELIVERY_TYPE					TEXT," +
    		"DO_PHNO_VALIDATION				TEXT," +
    		"DNT_SEND_VALIDATION_LINK		TEXT," +
    		"PERSON_TYPE                    TEXT," +
    		"DEL_ADDRESS_DESC		        TEXT," +
    		"CARD_NO		                TEXT," +
    		"ANDORIOSPAYDESC		        TEXT," +
    		"CARD_TYPE                      TEXT," +
    		"DEL_ADDRESS_INSTRUCTIONS       TEXT," +
    		"TIP_IN_CASH                    TEXT," +
    		"REFUND_AMOUNT                  FLOAT," +
    		"COUPON_CODE                    TEXT," +
    		"NON_MON_COUPON                 TEXT," +
    		
    		//Flags to identify if the data is to be synced to cloud or printed
    		"RECEIPT_PRINT_STATUS			TEXT,"+
    		
    		"SYNC_FLAG_ONLINE_ORDER_STATUS TEXT,"+		
    		"SYNC_FLAG_ORDER		        TEXT," +
    		"SYNC_FLAG_CLOSED_ORDER		    TEXT," +
    		"SYNC_FLAG_RECEIPT_PRINT_STATUS	TEXT,"+
    		"SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE	TEXT,"+
    		"SYNC_FLAG_ORD_NOTIF_STATUS		TEXT,"+
    		
    		"GLOBAL_ORDER_UNIQUE_ID			LONG,"+
    		
    		"MARK_FORCE_VALIDATE	TEXT,"+
    		"NO_TIP_FLAG	    TEXT," +
    		
    		"TOTAL_LOYALTY_POINT_4_CUSTOMER	    INTEGER," +
    		"TOTAL_LP_REDEEMED_TODAY_4CUSTOMER	INTEGER," +
    		
    		"APP_DELIVERY_ADDRESS_ID			INTEGER," +
    		"DELIVERY_CHARGE_NOTES	        TEXT," +
    		"SEND_ORDER_CONFIRM_SMS_FLAG	    TEXT," +
    		"SEND_ORDER_CONFIRM_EMAIL_FLAG	TEXT," +
    		
    		"ORDER_SOURCE	    TEXT," +
    		
    		"PARENT_SERVER_ORDER_ID		INTEGER," +
    		"PARENT_APP_ORDER_ID			INTEGER," +
    		"ORDER_SPLIT_COUNT		INTEGER," +
    		
    		"ORDER_CANCEL_COMMENTS	    TEXT DEFAULT \'\'," +
    		
    		"CAT_BUFFET_ORDER_FLAG	    TEXT DEFAULT 'N'," +
    		"PRICE_PER_PERSON         	FLOAT," +
    		"VALIDATION_OTP	    		TEXT," +
    		"OTP_CREATED_TIME	    	LONG," +
    		"CELEBERATION_TYPE			TEXT," +
    		
    		"PAYMENT_PENDING_FLAG	        TEXT DEFAULT 'N'," +
    		
    		"ORDER_CLOSED_TIME	    LONG," +
    		
    		"ESTIMATE_ORDER_FLAG	    TEXT DEFAULT 'N'," +
    		"CGST_AMOUNT 				FLOAT," +
    		"SGST_AMOUNT 				FLOAT," +
    		"SERVICE_TAX_AMOUNT 		FLOAT," +
    		"SEND_SMS_STATUS			TEXT DEFAULT 'N'," +
    		"ORD_NOTIF_STATUS_UPDATED_TIME	    LONG," +
    		
    		"APPLIED_GC_CODE	    TEXT," +
    		
    		"ORD_NOTIF_STATUS          TEXT," +
    		
    		"POS_WEB_ORDER	    TEXT," +
    		"SERVICE_CALL_REQUESTED	    TEXT," +
    		"POS_ORDER_UPDATED	    TEXT," +
    		
    		"PUBLIC_ORDER_ID_POS	    TEXT," +
    		"ORDER_SYNC_FAILED_STATUS     	 TEXT DEFAULT 'N', " +
    		"DELIVERY_DONE_BY          TEXT," +
    		"DELIVERY_DONE_BY_SYNC_FLAG TEXT DEFAULT 'N', " +
    		
    		"CUST_SERVICE_CHARGE          FLOAT, " +
    		"UNDERVALUE_DELIVERY_CHARGE   FLOAT, " +
    		"COUPON_PUBLISHER             TEXT," +
    		
    		"DELIVERY_STATUS               TEXT," +
    		"DELIVERY_STATUS_DESC          TEXT," +
    		"DELIVERY_CANCEL_REASON        TEXT," +
    		"SYNC_FLAG_DELIVERY_STATUS     TEXT," +
    		"LAST_FAX_SEND_TIME            LONG," +
    		"FAX_RESEND_COUNT              INTEGER," +
    		"LOCATION_BASED_DELIVERY     TEXT," +
    		
    		"IS_EXTERNAL_ORDER           TEXT DEFAULT 'N',"+
    		
    		"GRATUITY_AMT 			     FLOAT," +
    		"IS_GRATUITY_MANUALLY_EDITED 	TEXT DEFAULT 'N',"+
    		
    		"REST_NAME           TEXT,"+
    		"EXT_DISPLAY_ORDER_ID           TEXT,"+
    		"EXP_PICKUP_TIME 			     LONG," +
    		
    		"PHONE_CODE          TEXT)";
    
    /**
     * Builds ORDER_MASTER from TABLE_DDL alone, so that string must already contain every column
     * that the onUpgrade steps add to older tables.
     */
    @Override
	public void onCreate(SQLiteDatabase db) {
    	db.execSQL(TABLE_DDL);
    }
	
    /**
     * Adds the columns an older table lacks. The blocks are separate ifs, not else-ifs, listed by
     * version, so a table several versions behind runs every block whose constant is above its
     * oldVersion, in the order written. The test is strictly less-than, so an oldVersion equal to
     * DB_VERSION_1056 skips the 1056 block itself. newVersion is not consulted, and each statement
     * is handed to the inherited updradeDB.
     */
    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Columns added without a DEFAULT hold NULL in every row that existed before the step, so
		// old orders read MARK_FORCE_VALIDATE and TOTAL_LOYALTY_POINT_4_CUSTOMER as NULL rather
		// than as 'N' or 0.
		if(oldVersion < DB_VERSION_1003) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN MARK_FORCE_VALIDATE TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN TOTAL_LOYALTY_POINT_4_CUSTOMER INTEGER";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1004) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN NO_TIP_FLAG TEXT";
			updradeDB(db, ALTER_DDL);
		}

		if(oldVersion < DB_VERSION_1006) {
			String ALTER_DDL;

			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SYNC_FLAG_ORD_NOTIF_STATUS TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1007) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN APP_DELIVERY_ADDRESS_ID INTEGER";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_CHARGE_NOTES TEXT";
			updradeDB(db, ALTER_DDL);

			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SEND_ORDER_CONFIRM_SMS_FLAG TEXT";
			updradeDB(db, ALTER_DDL);

			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SEND_ORDER_CONFIRM_EMAIL_FLAG TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_SOURCE TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1008) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN PARENT_SERVER_ORDER_ID INTEGER";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN PARENT_APP_ORDER_ID INTEGER";
			updradeDB(db, ALTER_DDL);			
		}
		
		if(oldVersion < DB_VERSION_1009) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_SPLIT_COUNT INTEGER";
			updradeDB(db, ALTER_DDL);
		}

		if(oldVersion < DB_VERSION_1026) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN TOTAL_LP_REDEEMED_TODAY_4CUSTOMER INTEGER";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_CANCEL_COMMENTS TEXT DEFAULT \'\'";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1027) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN PRICE_PER_PERSON FLOAT";
			updradeDB(db, ALTER_DDL);

			// In SQLite an ALTER with a DEFAULT fills all rows already in the table with that
			// value, so old orders get CAT_BUFFET_ORDER_FLAG 'N' exactly as a fresh table would.
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN CAT_BUFFET_ORDER_FLAG TEXT DEFAULT 'N'";
			updradeDB(db, ALTER_DDL);
		}
		if(oldVersion < DB_VERSION_1032) {
			// Thanks to the DEFAULT, pre-upgrade orders hold 'N' here, which lets them pass the
			// PAYMENT_PENDING_FLAG ='N' filter of getPOSActiveOrderList and stay out of the 'Y'
			// arm of getClosedOrderList.
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN PAYMENT_PENDING_FLAG TEXT DEFAULT 'N'";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1033) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN VALIDATION_OTP TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN OTP_CREATED_TIME LONG";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN CELEBERATION_TYPE TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1035) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_CLOSED_TIME LONG";
			updradeDB(db, ALTER_DDL);
			
			// Many list queries filter ESTIMATE_ORDER_FLAG !='Y', and a NULL fails that test in
			// SQL; the DEFAULT 'N' keeps pre-upgrade orders visible to those queries.
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN ESTIMATE_ORDER_FLAG TEXT DEFAULT 'N'";
			updradeDB(db, ALTER_DDL);			
		}
		
		if(oldVersion < DB_VERSION_1037) {
			String ALTER_DDL;
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN CGST_AMOUNT FLOAT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SGST_AMOUNT FLOAT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SERVICE_TAX_AMOUNT FLOAT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1038) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SEND_SMS_STATUS TEXT DEFAULT 'N'";
			updradeDB(db, ALTER_DDL);			
		}

		if(oldVersion < DB_VERSION_1039) {
			String ALTER_DDL;
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN ORD_NOTIF_STATUS_UPDATED_TIME LONG";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN APPLIED_GC_CODE TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1040) {
			String ALTER_DDL;
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN POS_WEB_ORDER TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN POS_ORDER_UPDATED TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SERVICE_CALL_REQUESTED TEXT";
			updradeDB(db, ALTER_DDL);
		}
		if(oldVersion < DB_VERSION_1041) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN PUBLIC_ORDER_ID_POS TEXT";
			updradeDB(db, ALTER_DDL);
		}
		if(oldVersion < DB_VERSION_1042) {
			// This step adds the column without the DEFAULT 'N' that TABLE_DDL gives it, so rows
			// that existed before it hold NULL here until markSyncFlagOFF or
			// updateOrderSyncFailedStatus writes a value.
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN ORDER_SYNC_FAILED_STATUS TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1046) {
			String ALTER_DDL;
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_DONE_BY TEXT";
			updradeDB(db, ALTER_DDL);
			
			// DELIVERY_DONE_BY_SYNC_FLAG is likewise added without the DEFAULT 'N' found in
			// TABLE_DDL, so older rows start with NULL, which getOrders4DeliveryDoneBySync treats
			// the same as not flagged.
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_DONE_BY_SYNC_FLAG TEXT";
			updradeDB(db, ALTER_DDL);
		}
		if(oldVersion < DB_VERSION_1047) {
			String ALTER_DDL;
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN CUST_SERVICE_CHARGE FLOAT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN UNDERVALUE_DELIVERY_CHARGE FLOAT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN COUPON_PUBLISHER TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1052) {
			String ALTER_DDL;
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_STATUS TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_STATUS_DESC TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN DELIVERY_CANCEL_REASON TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN SYNC_FLAG_DELIVERY_STATUS TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN LAST_FAX_SEND_TIME LONG";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN FAX_RESEND_COUNT INTEGER";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN LOCATION_BASED_DELIVERY TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		
		if(oldVersion < DB_VERSION_1056) {
			String ALTER_DDL;

			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN GRATUITY_AMT FLOAT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN IS_GRATUITY_MANUALLY_EDITED TEXT DEFAULT 'N'";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1057) {
			String ALTER_DDL;

			// The DEFAULT 'N' lets old rows pass both IS_EXTERNAL_ORDER !='Y' and
			// IS_EXTERNAL_ORDER ='N' filters; a NULL would match neither the 'Y' branch nor the
			// non-'Y' branch of the server-id lookups.
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN IS_EXTERNAL_ORDER TEXT DEFAULT 'N'";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1058) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN REST_NAME TEXT";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1059) {
			String ALTER_DDL;

			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN EXT_DISPLAY_ORDER_ID TEXT";
			updradeDB(db, ALTER_DDL);
			
			ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN EXP_PICKUP_TIME LONG";
			updradeDB(db, ALTER_DDL);
		}
		
		if(oldVersion < DB_VERSION_1061) {
			String ALTER_DDL = "ALTER TABLE ORDER_MASTER ADD COLUMN PHONE_CODE TEXT";
			updradeDB(db, ALTER_DDL);
		}
}	

    /**
     * Inserts a new row built from the OrderData and returns whatever the inherited createRecord
     * returns. The object's app order id is not written, since _id comes from AUTOINCREMENT. The
     * method is synchronized on the singleton, so two inserts through it do not overlap, though
     * the narrower update methods carry no lock. Columns not put here, such as SEND_RECEIPT_EMAIL,
     * SEND_SMS, NO_TIP_FLAG, DO_PHNO_VALIDATION, CHANGE_TABLE_HISTORY and
     * TOTAL_LOYALTY_POINT_4_CUSTOMER, start as NULL.
     */
    public synchronized int createOrderRecord(OrderData appOrderObj, boolean reGenerateUniqueId) {
    	
    	// When true the order receives a fresh GLOBAL_ORDER_UNIQUE_ID equal to the current epoch
    	// time in milliseconds, and the caller's object is changed as well, so it carries the id
    	// that is inserted below. When false the object's existing id is stored unchanged.
    	if(reGenerateUniqueId == true) {
    		long uniqueOrdId = (new Date()).getTime();
    		appOrderObj.setGlobalOrdUniqueId(uniqueOrdId);
    	}
    	
        // If a getter returns null, its put stores SQL NULL explicitly, which replaces a DEFAULT
        // 'N' from TABLE_DDL, for example on IS_EXTERNAL_ORDER or ESTIMATE_ORDER_FLAG; such a row
        // then fails the !='Y' filters used by the list queries.
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_ID", appOrderObj.getOrderId());
        initialValues.put("DISPLAY_ORDER_ID", appOrderObj.getDisplayOrderId());
        initialValues.put("RESTAURANT_ID", appOrderObj.getRestaurantId());
        initialValues.put("CUSTOMER_ID", appOrderObj.getCustomerId());
        initialValues.put("APPLIED_COUPON_ID", appOrderObj.getAppliedCouponId());
        initialValues.put("ORDER_STATUS",appOrderObj.getOrderStatus());
        initialValues.put("ORDER_DATE",appOrderObj.getOrderTime());
        initialValues.put("TOTAL_AMOUNT",appOrderObj.getTotalAmount());
        initialValues.put("TIP_AMOUNT",appOrderObj.getTipAmount());
        initialValues.put("TAX_AMOUNT",appOrderObj.getTaxAmount());
        initialValues.put("DISCOUNT_AMOUNT",appOrderObj.getDiscountAmt());
        initialValues.put("EXP_DELIVERY",appOrderObj.getExpDeliveryTime());
        initialValues.put("COMMENTS",appOrderObj.getComments());
        initialValues.put("NOTES",appOrderObj.getUserNote());
        initialValues.put("ORDER_TYPE",appOrderObj.getOrderType());
        initialValues.put("FR_CODE",appOrderObj.getFrCode());
        initialValues.put("FR_COMMENTS",appOrderObj.getFrComment());
        initialValues.put("FR_TITLE",appOrderObj.getFrTitle());
        initialValues.put("DELIVERY_TYPE",appOrderObj.getDeliveryType());
        initialValues.put("DELIVERY_ADDRESS_ID",appOrderObj.getDeliveryAddressServerId());
        initialValues.put("LOYALTY_AMOUNT_APPLIED",appOrderObj.getLoyaltiAmtApplied());
        initialValues.put("DEL_CHARGES",appOrderObj.getDeliveryCharges());
        initialValues.put("LOYALTY_POINT_CONSUMED",appOrderObj.getLoyaltyPointConsumed());
        initialValues.put("FAVOURITE_ORDERS",appOrderObj.getFavouriteOrder());
        initialValues.put("FAVOURITE_ORDER_TAG",appOrderObj.getFavouriteOrderTag());
        initialValues.put("PAYMENT_STATUS",appOrderObj.getPaymentStatus());
        initialValues.put("PAYMENT_COMMENTS",appOrderObj.getPaymentComment());
        initialValues.put("REFUND_STATUS",appOrderObj.getRefundStatus());
        initialValues.put("REFUND_COMMENTS",appOrderObj.getRefundComments());
        
        initialValues.put("PAYMENT_TRANSACTION_NUMBER",appOrderObj.getPaymentTransactionNo());
        initialValues.put("REFUND_TRANSACTION_NUMBER",appOrderObj.getRefundTransactionNo());
        
        initialValues.put("CARD_CONV_CHARGES",appOrderObj.getCardConvCharges());
        initialValues.put("CREATED_TIME",appOrderObj.getCreatedTime());
        initialValues.put("ASAP_FLAG",appOrderObj.getAsapFlag());
        initialValues.put("REST_TABLE_ID",appOrderObj.getRestaurantTableId());
        initialValues.put("CUSTOMER_NAME",appOrderObj.getCustomerName());
        initialValues.put("ORDER_STATUS_DESC",appOrderObj.getOrderStatusDesc());
        initialValues.put("DELIVERY_TYPE_DESC",appOrderObj.getDeliveryTypeDesc());
        initialValues.put("PHONE_NUMBER",appOrderObj.getPhoneNumber());
        initialValues.put("EMAIL_ID",appOrderObj.getEmailId());
        initialValues.put("PAYMENT_STATUS_DESC",appOrderObj.getPaymentStatusDesc());
        
        initialValues.put("ADHOC_DISCOUNT",appOrderObj.getAdhocDiscount());
        initialValues.put("ADHOC_DISCOUNT_NOTE",appOrderObj.getAdhocDiscountNote());
        initialValues.put("RESEND_FLAG",appOrderObj.getResendFlag());
        initialValues.put("VALIDATION_STATUS",appOrderObj.getValidationStatus());
        
        initialValues.put("RECEIPT_PRINT_STATUS",appOrderObj.getReceiptPrintStatus());
        initialValues.put("UPDATED_TIME",appOrderObj.getUpdatedTime());
        initialValues.put("CREDIT_APPLIED",appOrderObj.getCreditApplied());
        
        initialValues.put("SYNC_FLAG_RECEIPT_PRINT_STATUS",appOrderObj.getSyncFlagReceiptPrintStatus());
        
        initialValues.put("ORDER_OBJECT_ID",appOrderObj.getOrderObjId());
        initialValues.put("ORDER_OBJECT_TYPE",appOrderObj.getOrderObjType());
        
        initialValues.put("AMOUNT_PAID",appOrderObj.getAmountPaid());
        initialValues.put("PMT_SETTLEMENT_TYPE",appOrderObj.getPmtSettlementType());
        
        initialValues.put("SYNC_FLAG_CLOSED_ORDER",appOrderObj.getSyncFlagClosedOrder());
        initialValues.put("SYNC_FLAG_ORDER",appOrderObj.getSyncFlagOrder());
        
        initialValues.put("PMT_ADDITIONAL_INFO",appOrderObj.getPmtAdditionalInfo());
        
        initialValues.put("DINEIN_NUMBER_OF_GUEST",appOrderObj.getDineInNumberofGuest());
        
        initialValues.put("PERSON_TYPE",appOrderObj.getPersonType());        
        
        initialValues.put("DEL_ADDRESS_DESC",appOrderObj.getDeliveryAddressDesc());
        
        initialValues.put("CARD_NO",appOrderObj.getCardNumber());
        initialValues.put("ANDORIOSPAYDESC",appOrderObj.getAndroidOrIosPayDesc());
        initialValues.put("CARD_TYPE",appOrderObj.getCardType());
        
        initialValues.put("DEL_ADDRESS_INSTRUCTIONS",appOrderObj.getDelAddressInstructions());
        
        // A new row always starts with its online-order-status sync flag off, whatever the object
        // holds; changeOrderStatus and updateOnlineOrderStatus are the methods here that turn it
        // on.
        initialValues.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "N");
        
        initialValues.put("TIP_IN_CASH", appOrderObj.getTipInCash());
        initialValues.put("REFUND_AMOUNT", appOrderObj.getRefundAmt());
        
        initialValues.put("COUPON_CODE",appOrderObj.getCouponCode());
        initialValues.put("NON_MON_COUPON",appOrderObj.getNonMonetoryCoupon());
         
        initialValues.put("ORD_NOTIF_STATUS",appOrderObj.getOrderNotificationStatus());
        
        initialValues.put("GLOBAL_ORDER_UNIQUE_ID",appOrderObj.getGlobalOrdUniqueId());
        
        initialValues.put("SYNC_FLAG_ORD_NOTIF_STATUS", appOrderObj.getSyncFlagOrderNotifStatus());
        
        initialValues.put("APP_DELIVERY_ADDRESS_ID",appOrderObj.getAppDeliveryAddressId());
        initialValues.put("DELIVERY_CHARGE_NOTES",appOrderObj.getDeliveryChargeNotes());
        
        initialValues.put("ORDER_SOURCE",appOrderObj.getOrderSource());
        
        initialValues.put("PARENT_SERVER_ORDER_ID",appOrderObj.getParentServerOrderId());
        initialValues.put("PARENT_APP_ORDER_ID",appOrderObj.getParentAppOrderId());
        initialValues.put("ORDER_SPLIT_COUNT",appOrderObj.getOrderSplitCount());
        initialValues.put("ORDER_CANCEL_COMMENTS",appOrderObj.getOrderCancelComments());
        initialValues.put("CAT_BUFFET_ORDER_FLAG",appOrderObj.getCateringBuffetOrderFlag());
        initialValues.put("PRICE_PER_PERSON",appOrderObj.getPricePerPerson());
        initialValues.put("CELEBERATION_TYPE",appOrderObj.getCeleberationType());
        initialValues.put("PAYMENT_PENDING_FLAG",appOrderObj.getPaymentPendingFlag());
        initialValues.put("ORDER_CLOSED_TIME",appOrderObj.getOrderClosedTime());
        initialValues.put("ESTIMATE_ORDER_FLAG",appOrderObj.getEstimateOrderFlag());
        
        initialValues.put("CGST_AMOUNT",appOrderObj.getCgstAmount());
        initialValues.put("SGST_AMOUNT",appOrderObj.getSgstAmount());
        initialValues.put("SERVICE_TAX_AMOUNT",appOrderObj.getServiceTaxAmount());
        
        initialValues.put("SEND_SMS_STATUS",appOrderObj.getSendSmsStatus());
        
        initialValues.put("ORD_NOTIF_STATUS_UPDATED_TIME",appOrderObj.getOrderNotifStatusUpdateTime());
        initialValues.put("APPLIED_GC_CODE",appOrderObj.getAppliedGcCode());
        
        initialValues.put("POS_WEB_ORDER",appOrderObj.getIsPosWebOrder());
        initialValues.put("POS_ORDER_UPDATED",appOrderObj.getIsPosOrderUpdated());
        initialValues.put("PUBLIC_ORDER_ID_POS",appOrderObj.getPublicOrderId4Pos());
        
        initialValues.put("DELIVERY_DONE_BY",appOrderObj.getDeliveryDoneBy());
        initialValues.put("DELIVERY_DONE_BY_SYNC_FLAG",appOrderObj.getDeliveryDoneBySyncFlag());
        
        initialValues.put("CUST_SERVICE_CHARGE",appOrderObj.getCustServiceCharge());
        initialValues.put("UNDERVALUE_DELIVERY_CHARGE",appOrderObj.getUnderValueDeliveryCharge());
        initialValues.put("COUPON_PUBLISHER",appOrderObj.getCouponPublisher());
        
        initialValues.put("DELIVERY_STATUS",appOrderObj.getDeliveryStatus());
        initialValues.put("DELIVERY_STATUS_DESC",appOrderObj.getDeliveryStatusDesc());
        initialValues.put("DELIVERY_CANCEL_REASON",appOrderObj.getDeliveryCancelReason());
        // SYNC_FLAG_DELIVERY_STATUS is likewise forced to 'N' on insert, while updateOrderRecord
        // later copies it from the object.
        initialValues.put("SYNC_FLAG_DELIVERY_STATUS", "N");
        // LAST_FAX_SEND_TIME is seeded from the object's updated time, not from
        // getLastFaxSendTime; that getter is read by updateOrderRecord, and updateLastFaxSendtime
        // writes the column directly.
        initialValues.put("LAST_FAX_SEND_TIME",appOrderObj.getUpdatedTime());
        initialValues.put("FAX_RESEND_COUNT",appOrderObj.getFaxResendCount());
        initialValues.put("LOCATION_BASED_DELIVERY",appOrderObj.getLocationBasedDelivery());
        
        initialValues.put("IS_EXTERNAL_ORDER",appOrderObj.getIsExternalOrder());
        initialValues.put("GRATUITY_AMT",appOrderObj.getGratuityAmt());
        initialValues.put("IS_GRATUITY_MANUALLY_EDITED",appOrderObj.getIsGratuityManuallyEdited());
        initialValues.put("REST_NAME",appOrderObj.getRestName());
        initialValues.put("EXT_DISPLAY_ORDER_ID",appOrderObj.getExtDisplayOrderId());
        initialValues.put("EXP_PICKUP_TIME",appOrderObj.getExpPickupTime());
        
        initialValues.put("PHONE_CODE",appOrderObj.getPhoneCode());
        
        // The inherited createRecord's result is passed back unchanged to the caller.
        return this.createRecord(TABLE_NAME, initialValues);
    }
    
    /**
     * Overwrites most columns of the row whose _id equals appOrderObj.getAppOrderId() and returns
     * the number of rows changed, 0 when no row has that id. Columns it does not put keep their
     * stored values, among them ORDER_OBJECT_ID, ORDER_OBJECT_TYPE, APP_DELIVERY_ADDRESS_ID,
     * PARENT_SERVER_ORDER_ID, PARENT_APP_ORDER_ID, SEND_SMS_STATUS, SYNC_FLAG_ONLINE_ORDER_STATUS,
     * SYNC_FLAG_ORD_NOTIF_STATUS, ORD_NOTIF_STATUS_UPDATED_TIME, VALIDATION_OTP and
     * MARK_FORCE_VALIDATE; those are left to the narrower setters.
     */
    public int updateOrderRecord(OrderData appOrderObj) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_ID",appOrderObj.getOrderId());
        initialValues.put("DISPLAY_ORDER_ID",appOrderObj.getDisplayOrderId());
        initialValues.put("RESTAURANT_ID", appOrderObj.getRestaurantId());
        initialValues.put("CUSTOMER_ID", appOrderObj.getCustomerId());
        initialValues.put("APPLIED_COUPON_ID", appOrderObj.getAppliedCouponId());
        initialValues.put("ORDER_STATUS",appOrderObj.getOrderStatus());
        initialValues.put("ORDER_DATE",appOrderObj.getOrderTime());
        initialValues.put("TOTAL_AMOUNT",appOrderObj.getTotalAmount());
        initialValues.put("TIP_AMOUNT",appOrderObj.getTipAmount());
        initialValues.put("TAX_AMOUNT",appOrderObj.getTaxAmount());
        initialValues.put("DISCOUNT_AMOUNT",appOrderObj.getDiscountAmt());
        initialValues.put("EXP_DELIVERY",appOrderObj.getExpDeliveryTime());
        initialValues.put("COMMENTS",appOrderObj.getComments());
        initialValues.put("NOTES",appOrderObj.getUserNote());
        initialValues.put("ORDER_TYPE",appOrderObj.getOrderType());
        initialValues.put("FR_CODE",appOrderObj.getFrCode());
        initialValues.put("FR_COMMENTS",appOrderObj.getFrComment());
        initialValues.put("FR_TITLE",appOrderObj.getFrTitle());
        initialValues.put("DELIVERY_TYPE",appOrderObj.getDeliveryType());
        initialValues.put("DELIVERY_ADDRESS_ID",appOrderObj.getDeliveryAddressServerId());
        initialValues.put("LOYALTY_AMOUNT_APPLIED",appOrderObj.getLoyaltiAmtApplied());
        initialValues.put("DEL_CHARGES",appOrderObj.getDeliveryCharges());
        initialValues.put("LOYALTY_POINT_CONSUMED",appOrderObj.getLoyaltyPointConsumed());
        initialValues.put("FAVOURITE_ORDERS",appOrderObj.getFavouriteOrder());
        initialValues.put("FAVOURITE_ORDER_TAG",appOrderObj.getFavouriteOrderTag());
        initialValues.put("PAYMENT_STATUS",appOrderObj.getPaymentStatus());
        initialValues.put("PAYMENT_COMMENTS",appOrderObj.getPaymentComment());
        initialValues.put("REFUND_STATUS",appOrderObj.getRefundStatus());
        initialValues.put("REFUND_COMMENTS",appOrderObj.getRefundComments());
        
        initialValues.put("PAYMENT_TRANSACTION_NUMBER",appOrderObj.getPaymentTransactionNo());
        initialValues.put("REFUND_TRANSACTION_NUMBER",appOrderObj.getRefundTransactionNo());
        
        initialValues.put("CARD_CONV_CHARGES",appOrderObj.getCardConvCharges());
        initialValues.put("CREATED_TIME",appOrderObj.getCreatedTime());
        initialValues.put("ASAP_FLAG",appOrderObj.getAsapFlag());
        initialValues.put("REST_TABLE_ID",appOrderObj.getRestaurantTableId());
        initialValues.put("CUSTOMER_NAME",appOrderObj.getCustomerName());
        initialValues.put("ORDER_STATUS_DESC",appOrderObj.getOrderStatusDesc());
        initialValues.put("DELIVERY_TYPE_DESC",appOrderObj.getDeliveryTypeDesc());
        initialValues.put("PHONE_NUMBER",appOrderObj.getPhoneNumber());
        initialValues.put("EMAIL_ID",appOrderObj.getEmailId());
        initialValues.put("PAYMENT_STATUS_DESC",appOrderObj.getPaymentStatusDesc());
        
        initialValues.put("ADHOC_DISCOUNT",appOrderObj.getAdhocDiscount());
        initialValues.put("ADHOC_DISCOUNT_NOTE",appOrderObj.getAdhocDiscountNote());
        
        initialValues.put("RESEND_FLAG",appOrderObj.getResendFlag());
        initialValues.put("VALIDATION_STATUS",appOrderObj.getValidationStatus());
        
        initialValues.put("RECEIPT_PRINT_STATUS",appOrderObj.getReceiptPrintStatus());
        initialValues.put("SYNC_FLAG_RECEIPT_PRINT_STATUS",appOrderObj.getSyncFlagReceiptPrintStatus());
        initialValues.put("CREDIT_APPLIED",appOrderObj.getCreditApplied());
        
        initialValues.put("AMOUNT_PAID",appOrderObj.getAmountPaid());
        initialValues.put("PMT_SETTLEMENT_TYPE",appOrderObj.getPmtSettlementType());
        
        initialValues.put("SYNC_FLAG_CLOSED_ORDER",appOrderObj.getSyncFlagClosedOrder());
        initialValues.put("SYNC_FLAG_ORDER",appOrderObj.getSyncFlagOrder());
        initialValues.put("PMT_ADDITIONAL_INFO",appOrderObj.getPmtAdditionalInfo());
        
        initialValues.put("DINEIN_NUMBER_OF_GUEST",appOrderObj.getDineInNumberofGuest());
        
        // SEND_RECEIPT_EMAIL, SEND_SMS, DO_PHNO_VALIDATION, DNT_SEND_VALIDATION_LINK,
        // TOTAL_LOYALTY_POINT_4_CUSTOMER and NO_TIP_FLAG are written here but not by
        // createOrderRecord, so through these two methods a new order gets them only at its first
        // full update.
        initialValues.put("SEND_RECEIPT_EMAIL",appOrderObj.getSendEmail());
        initialValues.put("SEND_SMS",appOrderObj.getSendSms());
        initialValues.put("PERSON_TYPE",appOrderObj.getPersonType());
        
        initialValues.put("DEL_ADDRESS_DESC",appOrderObj.getDeliveryAddressDesc());
        
        initialValues.put("CARD_NO",appOrderObj.getCardNumber());
        initialValues.put("ANDORIOSPAYDESC",appOrderObj.getAndroidOrIosPayDesc());
        initialValues.put("CARD_TYPE",appOrderObj.getCardType());
        
        initialValues.put("DEL_ADDRESS_INSTRUCTIONS",appOrderObj.getDelAddressInstructions());
        
        initialValues.put("TIP_IN_CASH", appOrderObj.getTipInCash());
        initialValues.put("REFUND_AMOUNT", appOrderObj.getRefundAmt());
        
        initialValues.put("COUPON_CODE",appOrderObj.getCouponCode());
        initialValues.put("NON_MON_COUPON",appOrderObj.getNonMonetoryCoupon());
        
        initialValues.put("ORD_NOTIF_STATUS",appOrderObj.getOrderNotificationStatus());
        
        initialValues.put("DO_PHNO_VALIDATION",appOrderObj.getDoPhNoValidation());
        initialValues.put("DNT_SEND_VALIDATION_LINK",appOrderObj.getDntSndValidtnLink());
        
        initialValues.put("GLOBAL_ORDER_UNIQUE_ID",appOrderObj.getGlobalOrdUniqueId());
        
        initialValues.put("TOTAL_LOYALTY_POINT_4_CUSTOMER",appOrderObj.getTotalLoyaltyPointBal4Customer());
        
        initialValues.put("NO_TIP_FLAG",appOrderObj.getNoTipFlag());
        
        initialValues.put("DELIVERY_CHARGE_NOTES",appOrderObj.getDeliveryChargeNotes());
        
        initialValues.put("ORDER_SOURCE",appOrderObj.getOrderSource());
        
        initialValues.put("ORDER_SPLIT_COUNT",appOrderObj.getOrderSplitCount());
        initialValues.put("ORDER_CANCEL_COMMENTS",appOrderObj.getOrderCancelComments());
        
        initialValues.put("CAT_BUFFET_ORDER_FLAG",appOrderObj.getCateringBuffetOrderFlag());
        initialValues.put("PRICE_PER_PERSON",appOrderObj.getPricePerPerson());
        initialValues.put("CELEBERATION_TYPE",appOrderObj.getCeleberationType());
        initialValues.put("PAYMENT_PENDING_FLAG",appOrderObj.getPaymentPendingFlag());
        initialValues.put("ORDER_CLOSED_TIME",appOrderObj.getOrderClosedTime());
        initialValues.put("ESTIMATE_ORDER_FLAG",appOrderObj.getEstimateOrderFlag());
        // UPDATED_TIME is set from the clock, not from the object, so every full update moves the
        // value that getLastOrderUpdateTime reports forward, even if nothing else changed.
        initialValues.put("UPDATED_TIME",(new Date()).getTime());
        
        initialValues.put("CGST_AMOUNT",appOrderObj.getCgstAmount());
        initialValues.put("SGST_AMOUNT",appOrderObj.getSgstAmount());
        initialValues.put("SERVICE_TAX_AMOUNT",appOrderObj.getServiceTaxAmount());
        
        initialValues.put("APPLIED_GC_CODE",appOrderObj.getAppliedGcCode());
        initialValues.put("POS_WEB_ORDER",appOrderObj.getIsPosWebOrder());
        initialValues.put("POS_ORDER_UPDATED",appOrderObj.getIsPosOrderUpdated());
        initialValues.put("PUBLIC_ORDER_ID_POS",appOrderObj.getPublicOrderId4Pos());
        initialValues.put("DELIVERY_DONE_BY",appOrderObj.getDeliveryDoneBy());
        initialValues.put("DELIVERY_DONE_BY_SYNC_FLAG",appOrderObj.getDeliveryDoneBySyncFlag());
        
        initialValues.put("CUST_SERVICE_CHARGE",appOrderObj.getCustServiceCharge());
        initialValues.put("UNDERVALUE_DELIVERY_CHARGE",appOrderObj.getUnderValueDeliveryCharge());
        initialValues.put("COUPON_PUBLISHER",appOrderObj.getCouponPublisher());
        
        initialValues.put("DELIVERY_STATUS",appOrderObj.getDeliveryStatus());
        initialValues.put("DELIVERY_STATUS_DESC",appOrderObj.getDeliveryStatusDesc());
        initialValues.put("DELIVERY_CANCEL_REASON",appOrderObj.getDeliveryCancelReason());
        // The object's delivery-status sync flag is copied as is, so whatever value the OrderData
        // holds is written back over the stored flag.
        initialValues.put("SYNC_FLAG_DELIVERY_STATUS",appOrderObj.getSyncFlagDeliveryStatus());
        initialValues.put("LAST_FAX_SEND_TIME",appOrderObj.getLastFaxSendTime());
        initialValues.put("FAX_RESEND_COUNT",appOrderObj.getFaxResendCount());
        initialValues.put("LOCATION_BASED_DELIVERY",appOrderObj.getLocationBasedDelivery());
        initialValues.put("GRATUITY_AMT",appOrderObj.getGratuityAmt());
        initialValues.put("IS_GRATUITY_MANUALLY_EDITED",appOrderObj.getIsGratuityManuallyEdited());
        initialValues.put("REST_NAME",appOrderObj.getRestName());
        initialValues.put("EXT_DISPLAY_ORDER_ID",appOrderObj.getExtDisplayOrderId());
        initialValues.put("EXP_PICKUP_TIME",appOrderObj.getExpPickupTime());
        
        initialValues.put("PHONE_CODE",appOrderObj.getPhoneCode());
        	
        // The id is joined into the SQL text; an app order id of 0 or below matches no
        // AUTOINCREMENT row, so the update then returns 0.
        String whereClause = "_id=" + appOrderObj.getAppOrderId();

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, initialValues, whereClause, null);
    }
    
    
    /**
     * Replaces the customer-facing order number and raises SYNC_FLAG_ORDER so that
     * getOrderList4Sync returns the row; unlike most setters here it leaves UPDATED_TIME
     * unchanged. Returns rows changed.
     */
    public int updateNewDisplayOrderId(int appOrderId, int newDisplayOrderId) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("DISPLAY_ORDER_ID", newDisplayOrderId);
		initialValues.put("SYNC_FLAG_ORDER", "Y");
		
	    String whereClause = "_id=" + appOrderId;
	    SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    return db.update(TABLE_NAME, initialValues, whereClause, null);
	}
    
    
    /**
     * Loads one order or returns null. A positive serverOrderId takes precedence, and the row is
     * then found by ORDER_ID, with isExtOrder choosing between rows whose IS_EXTERNAL_ORDER is 'Y'
     * and rows where it is not; otherwise appOrderId is matched against _id. If several rows
     * match, only the first SQLite returns is used. Example: (7, 0, false) yields WHERE 1=1 AND
     * _id=7, while (7, 900, true) yields WHERE 1=1 AND ORDER_ID=900 AND IS_EXTERNAL_ORDER='Y' and
     * ignores the 7.
     */
    public OrderData getOrderData(int appOrderId, int serverOrderId, boolean isExtOrder) {
   	 OrderData orderObj = null;
   	 Cursor cur = null;
   	 try {
   		 // Starting with WHERE 1=1 lets every later condition be appended with a leading AND,
   		 // whichever branch runs; the other queries in this class follow the same pattern.
   		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
   		 
   		 if(serverOrderId>0) {
   			selectQry += (" AND ORDER_ID=" + serverOrderId);
   			if(isExtOrder) {
   				selectQry += (" AND IS_EXTERNAL_ORDER='Y'");
   			} else {
   				selectQry += (" AND IS_EXTERNAL_ORDER !='Y'");
   			}
   		 } else {
   			 selectQry += " AND _id=" + appOrderId;
   		 }
   		 
   		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
   		 
   		 cur = db.rawQuery(selectQry, null);
        if (cur.moveToFirst()) {
        	orderObj = getOrderDataObj(cur);
        }
   	 } finally {
   		
   		// Closing in finally releases the cursor even when building the OrderData throws partway
   		// through a row.
   		if(cur!=null)
   			cur.close();
   	 }
        return orderObj;
   }
    
    
    /**
     * Finds the order holding a given GLOBAL_ORDER_UNIQUE_ID, the millisecond value
     * createOrderRecord can assign. Returns null when none matches, or the first row SQLite
     * returns if several share the id.
     */
    public OrderData getOrderData4GlobalOrdUniqueId(long globalOrdUniqueId) {
   	 String selectQry = "SELECT * FROM ORDER_MASTER WHERE GLOBAL_ORDER_UNIQUE_ID=" + globalOrdUniqueId;    	 
   	 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
   	 
   	 OrderData orderObj = null;
   	 Cursor cur = null;
   	 try {
   		 cur = db.rawQuery(selectQry, null);
	        if (cur.moveToFirst()) {
	        	orderObj = getOrderDataObj(cur);
	        }
   	 } finally {
   		
   		if(cur!=null)
   			cur.close();
   	 }
        return orderObj;
   }
    
    /**
     * Reads UPDATED_TIME by column position 0, which works because the SELECT names exactly that
     * one column. Returns 0 when no row has the id, so a caller cannot tell a missing order from a
     * stored time of 0.
     */
    public long getLastOrderUpdateTime(int appOrderId) {
    	String selectQry = "SELECT UPDATED_TIME FROM ORDER_MASTER WHERE _id=" + appOrderId;
    	 
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	 
    	long updateTime = 0;
    	Cursor cur = null;
    	try {
    		cur = db.rawQuery(selectQry, null);
    		if (cur.moveToFirst()) {
    			updateTime = cur.getLong(0);
    		}
    	} finally {
    		if(cur!=null)
    			cur.close();
    	}
        return updateTime;
   }
    
    
    /**
     * Marks an order for the next getOrderList4Sync pass by setting SYNC_FLAG_ORDER 'Y' and
     * stamping UPDATED_TIME. The row count is only logged, so an unknown id just produces a log
     * line with RowsUpdated=0.
     */
    public void setSyncFlagON(int appOrderId){
    	ContentValues newValues = new ContentValues();
    	newValues.put("SYNC_FLAG_ORDER", "Y");
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        
    	String where = "_id = "+appOrderId;
		
    	int rowsUpdated = db.update(TABLE_NAME, newValues, where, null);
    	
    	AppLoggingUtility.logDebug(context, "setSyncFlagON: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    }

    
    /**
     * Same as the single-argument version but also overwrites ADHOC_DISCOUNT_NOTE, even with null;
     * the ADHOC_DISCOUNT amount is left alone, while updateAdhocDiscountAmt writes amount and note
     * together.
     */
    public void setSyncFlagON(int appOrderId, String adhocDiscNote){
    	ContentValues newValues = new ContentValues();
    	newValues.put("SYNC_FLAG_ORDER", "Y");
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	newValues.put("ADHOC_DISCOUNT_NOTE",adhocDiscNote);
    	
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String where = "_id = "+appOrderId;		
    	int rowsUpdated = db.update(TABLE_NAME, newValues, where, null);
    	
    	AppLoggingUtility.logDebug(context, "setSyncFlagON: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    }
    
    
    /**
     * Stores a new guest count, stamps UPDATED_TIME and marks the order for sync; returns the
     * number of rows changed.
     */
    public int setDinIneNoOfGuests(int appOrderId, int diningNumOfGuests){
    	ContentValues newValues = new ContentValues();
    	newValues.put("SYNC_FLAG_ORDER", "Y");
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	newValues.put("DINEIN_NUMBER_OF_GUEST",diningNumOfGuests);
    	
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String where = "_id = "+appOrderId;		
    	return db.update(TABLE_NAME, newValues, where, null);
    }
    
    
    /**
     * Counterpart of every setter that raises SYNC_FLAG_ORDER: it clears that flag and
     * ORDER_SYNC_FAILED_STATUS in one update, so getOrderList4Sync stops returning the row. It
     * also stamps UPDATED_TIME, so clearing the flag moves the row's last-update time forward as
     * well.
     */
    public void markSyncFlagOFF(int appOrderId){
		 ContentValues newValues = new ContentValues();
		 newValues.put("SYNC_FLAG_ORDER", "N");
		 newValues.put("ORDER_SYNC_FAILED_STATUS", "N");
		 newValues.put("UPDATED_TIME",(new Date()).getTime());
		 
		 String where = "_id = "+appOrderId;
    	
    	int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, newValues, where, null);
    	
    	AppLoggingUtility.logDebug(context, "markSyncFlagOFF: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    }
    
    /**
     * Sets a new ORDER_STATUS and marks the order for sync. An SMS or e-mail flag rejected by
     * AppUtil.isNotBlank leaves its column as it is instead of clearing it; for example (5,
     * status, "Y", null) writes SEND_ORDER_CONFIRM_SMS_FLAG 'Y' and keeps the stored e-mail flag.
     * markSendOrderConfirmSMSFlagAsDone later sets both to 'N'. Returns rows changed, which is
     * also logged together with the status.
     */
    public int confirmOrder(int appOrderId, String newOrdStatus, String sendSmsFlag, String sendEmailFlag) {
		ContentValues newValues = new ContentValues();
		if(AppUtil.isNotBlank(sendSmsFlag)) {
			newValues.put("SEND_ORDER_CONFIRM_SMS_FLAG", sendSmsFlag);
		}
		
		if(AppUtil.isNotBlank(sendEmailFlag)) {
			newValues.put("SEND_ORDER_CONFIRM_EMAIL_FLAG", sendEmailFlag);
		}
		
		newValues.put("ORDER_STATUS", newOrdStatus);
    	newValues.put("SYNC_FLAG_ORDER", "Y");
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	
    	String where = "_id = "+appOrderId;
    	
    	int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, newValues, where, null);
    	
    	AppLoggingUtility.logDebug(context, "confirmOrder: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId+", status="+newOrdStatus);
    	
    	return rowsUpdated;
    }
    
    
    /**
     * Resets both confirmation flags to 'N' in one update, even when only one of them had been
     * set; UPDATED_TIME and SYNC_FLAG_ORDER are not touched.
     */
    public void markSendOrderConfirmSMSFlagAsDone(int appOrderId) {
		ContentValues newValues = new ContentValues();
		newValues.put("SEND_ORDER_CONFIRM_SMS_FLAG", "N");
		newValues.put("SEND_ORDER_CONFIRM_EMAIL_FLAG", "N");
    	
    	String where = "_id = "+appOrderId;
    	
    	int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, newValues, where, null);
    	AppLoggingUtility.logDebug(context, "markSendOrderConfirmSMSFlagAsDone: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    }
    
    
	/**
	 * Clears SYNC_FLAG_CLOSED_ORDER, which drops the row from getClosedOrderList4Sync and from the
	 * first arm of getOrderIds4_ClosedOrderNotSynced, and also sets PAYMENT_PENDING_FLAG 'N',
	 * which removes the row from the payment-pending arm of getClosedOrderList.
	 */
	public void markOrderClosedSyncStatusAsDone(int appOrderId){
		 ContentValues newValues = new ContentValues();
		 newValues.put("SYNC_FLAG_CLOSED_ORDER", "N");
		 newValues.put("PAYMENT_PENDING_FLAG", "N");
		 
		 String where = "_id = "+appOrderId;
    	
    	int rowsUpdated = RestaurantAppDataBase.getDatabase().update(TABLE_NAME, newValues, where, null);
    	AppLoggingUtility.logDebug(context, "markOrderClosedSyncStatusAsDone: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    }
    
    
    /**
     * Sets the receipt-email flag and the address in one update; getOrderList4SendReceiptEmail
     * returns only rows whose flag is exactly 'Y'. No timestamp or sync flag changes. Returns rows
     * changed.
     */
    public int updateSendReceiptEmail(int appOrdId, String sendReceiptEmail, String emailId) {
		ContentValues newValues = new ContentValues();
		newValues.put("SEND_RECEIPT_EMAIL", sendReceiptEmail);
		newValues.put("EMAIL_ID", emailId);
		
    	String whereClause = "_id = "+appOrdId;

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
    }
    
    
    /**
     * Takes the comma-separated server ids produced by getReceiptPrintedAndNotSyncedOrders and
     * writes syncPrintStatus into every matching row of the chosen kind in one statement. The
     * string goes into IN (...) verbatim, so it has to be a list of numbers separated by commas;
     * "101,105" gives ORDER_ID IN (101,105). Rows are matched by ORDER_ID, not by _id.
     */
    public void updateReceiptPrintSyncStatus(String servOrderIds, String syncPrintStatus, boolean isExtOrder) {
		ContentValues newValues = new ContentValues();
		newValues.put("SYNC_FLAG_RECEIPT_PRINT_STATUS", syncPrintStatus);
		
    	String whereClause = "ORDER_ID IN ("+servOrderIds+")";
    	
    	if(isExtOrder) {
			whereClause += (" AND IS_EXTERNAL_ORDER='Y'");
		} else {
			whereClause += (" AND IS_EXTERNAL_ORDER !='Y'");
		}

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.update(TABLE_NAME, newValues, whereClause, null);
    }
    
    
    /**
     * Collects server ids of orders whose RECEIPT_PRINT_STATUS and SYNC_FLAG_RECEIPT_PRINT_STATUS
     * are both 'Y', skipping rows without a server id (ORDER_ID not above 0). Returns an empty
     * string, not null, when nothing matches; three matches 101, 102 and 105 give "101,102,105".
     * With no ORDER BY the ids appear in whatever order SQLite returns.
     */
    public String getReceiptPrintedAndNotSyncedOrders(boolean isExtOrder) {
        String servOrderIds = "";
        String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
        selectQry += (" AND ORDER_ID > 0");
        
        selectQry += " AND SYNC_FLAG_RECEIPT_PRINT_STATUS='Y'";
        selectQry += " AND RECEIPT_PRINT_STATUS='Y'";
        
	 	if(isExtOrder) {
			selectQry += (" AND IS_EXTERNAL_ORDER='Y'");
		} else {
			selectQry += (" AND IS_EXTERNAL_ORDER !='Y'");
		}
   	 	
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        
       Cursor cur = null;
       try {
            cur = db.rawQuery(selectQry, null);
           if (cur.moveToFirst()) {
               do {
            	   // The first id replaces the starting value and each later id is appended after
            	   // a comma, so the result never begins or ends with a separator.
            	   if(AndroidAppUtil.isBlank(servOrderIds)) {
            		   servOrderIds = ""+cur.getInt(cur.getColumnIndex("ORDER_ID"));   
                   } else {
                	   servOrderIds += ","+cur.getInt(cur.getColumnIndex("ORDER_ID"));
                   }
               } while (cur.moveToNext());
           }
       } finally {
           if(cur!=null)
               cur.close();
       }
       return servOrderIds;
   }
    
    
    /**
     * Finds the highest DISPLAY_ORDER_ID among orders of one ORDER_TYPE with ORDER_OBJECT_ID above
     * 0, optionally within an inclusive EXP_DELIVERY window; a null startTime drops the lower
     * bound and a null endTime the upper. POS web orders and estimates are excluded, and so are
     * rows whose POS_WEB_ORDER or ESTIMATE_ORDER_FLAG is NULL, because NULL fails !='Y'. With type
     * "N" and both bounds the query reads: WHERE ORDER_OBJECT_ID > 0 AND EXP_DELIVERY >= start AND
     * EXP_DELIVERY <= end AND ORDER_TYPE='N' AND POS_WEB_ORDER !='Y' AND ESTIMATE_ORDER_FLAG
     * !='Y'.
     */
    public int  getMaxDisplayOrderId(Calendar startTime, Calendar endTime, String orderType) {
        String selectQry = "SELECT MAX(DISPLAY_ORDER_ID) as ID FROM "+TABLE_NAME+" WHERE ORDER_OBJECT_ID > 0";
        
        if(startTime!=null) {
        	// This assignment replaces the whole query instead of appending to it, so any change
        	// to the base WHERE above has to be repeated here.
        	selectQry = "SELECT MAX(DISPLAY_ORDER_ID) as ID FROM "+TABLE_NAME+" WHERE ORDER_OBJECT_ID > 0 AND EXP_DELIVERY >= "+startTime.getTimeInMillis(); 
        }
        
        if(endTime!=null) {
        	selectQry += (" AND EXP_DELIVERY <= "+endTime.getTimeInMillis());
        }
        
        // orderType is quoted inline; Java turns a null into the text null, giving
        // ORDER_TYPE='null', which matches only rows storing that literal text.
        selectQry += (" AND ORDER_TYPE='"+orderType+"'");
        selectQry += (" AND POS_WEB_ORDER !='Y'");
        selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
        
        int displayOrdId = 0;
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        
        Cursor cur = null;
        try {
            cur = db.rawQuery(selectQry, null);
            // MAX without GROUP BY always yields exactly one row, so moveToFirst succeeds even
            // when no order matches; the ID column is then NULL.
            if (cur.moveToFirst()) {
                displayOrdId = cur.getInt(cur.getColumnIndex("ID"));
            }
        } finally {
            if(cur!=null)
                cur.close();
        }
        return displayOrdId;
    }
    
    /**
     * Copies the cursor's current row into a new OrderData, finding each column by name through
     * getColumnIndex, so it needs a cursor over SELECT * from ORDER_MASTER; a narrower SELECT
     * makes getColumnIndex return -1 for the absent columns. The cursor is neither moved nor
     * closed here; each caller positions it and closes it in its own finally block. It reads
     * columns that createOrderRecord never writes, such as CHANGE_TABLE_HISTORY, VALIDATION_OTP
     * and SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE.
     */
    private OrderData getOrderDataObj(Cursor cur) {
    	 OrderData orderObj = new OrderData();
    	 // _id becomes the app order id that updateOrderRecord and most setters put in their WHERE
    	 // clauses, while ORDER_ID below holds the server-side id.
    	 orderObj.setAppOrderId(cur.getInt(cur.getColumnIndex("_id")));
    	 orderObj.setOrderId(cur.getInt(cur.getColumnIndex("ORDER_ID")));
    	 orderObj.setDisplayOrderId(cur.getInt(cur.getColumnIndex("DISPLAY_ORDER_ID")));
    	 orderObj.setRestaurantId(cur.getInt(cur.getColumnIndex("RESTAURANT_ID")));
    	 orderObj.setCustomerId(cur.getInt(cur.getColumnIndex("CUSTOMER_ID")));
    	 orderObj.setAppliedCouponId(cur.getInt(cur.getColumnIndex("APPLIED_COUPON_ID")));
         orderObj.setOrderStatus(cur.getString(cur.getColumnIndex("ORDER_STATUS")));
         orderObj.setOrderTime(cur.getLong(cur.getColumnIndex("ORDER_DATE")));
         orderObj.setTotalAmount(cur.getFloat(cur.getColumnIndex("TOTAL_AMOUNT")));
         orderObj.setTipAmount(cur.getFloat(cur.getColumnIndex("TIP_AMOUNT")));
         orderObj.setTaxAmount(cur.getFloat(cur.getColumnIndex("TAX_AMOUNT")));
         orderObj.setDiscountAmt(cur.getFloat(cur.getColumnIndex("DISCOUNT_AMOUNT")));
         orderObj.setExpDeliveryTime(cur.getLong(cur.getColumnIndex("EXP_DELIVERY")));
         orderObj.setComments(cur.getString(cur.getColumnIndex("COMMENTS")));
         orderObj.setUserNote(cur.getString(cur.getColumnIndex("NOTES")));
         orderObj.setOrderType(cur.getString(cur.getColumnIndex("ORDER_TYPE")));
         orderObj.setFrCode(cur.getString(cur.getColumnIndex("FR_CODE")));
         orderObj.setFrComment(cur.getString(cur.getColumnIndex("FR_COMMENTS")));
         orderObj.setFrTitle(cur.getString(cur.getColumnIndex("FR_TITLE")));
         orderObj.setDeliveryType(cur.getString(cur.getColumnIndex("DELIVERY_TYPE")));
         orderObj.setDeliveryAddressServerId(cur.getInt(cur.getColumnIndex("DELIVERY_ADDRESS_ID")));
         orderObj.setDeliveryCharges(cur.getFloat(cur.getColumnIndex("DEL_CHARGES")));
         orderObj.setLoyaltiAmtApplied(cur.getFloat(cur.getColumnIndex("LOYALTY_AMOUNT_APPLIED")));
         orderObj.setLoyaltyPointConsumed(cur.getInt(cur.getColumnIndex("LOYALTY_POINT_CONSUMED")));
         orderObj.setFavouriteOrder(cur.getString(cur.getColumnIndex("FAVOURITE_ORDERS")));
         orderObj.setFavouriteOrderTag(cur.getString(cur.getColumnIndex("FAVOURITE_ORDER_TAG")));
         orderObj.setPaymentStatus(cur.getString(cur.getColumnIndex("PAYMENT_STATUS")));
         orderObj.setPaymentComment(cur.getString(cur.getColumnIndex("PAYMENT_COMMENTS")));
         orderObj.setRefundStatus(cur.getString(cur.getColumnIndex("REFUND_STATUS")));
         orderObj.setRefundComments(cur.getString(cur.getColumnIndex("REFUND_COMMENTS")));
         orderObj.setPaymentTransactionNo(cur.getString(cur.getColumnIndex("PAYMENT_TRANSACTION_NUMBER")));
         orderObj.setRefundTransactionNo(cur.getString(cur.getColumnIndex("REFUND_TRANSACTION_NUMBER")));
         orderObj.setCardConvCharges(cur.getFloat(cur.getColumnIndex("CARD_CONV_CHARGES")));
         orderObj.setCreatedTime(cur.getLong(cur.getColumnIndex("CREATED_TIME")));
         orderObj.setAsapFlag(cur.getString(cur.getColumnIndex("ASAP_FLAG")));
         orderObj.setRestaurantTableId(cur.getInt(cur.getColumnIndex("REST_TABLE_ID")));
         orderObj.setCustomerName(cur.getString(cur.getColumnIndex("CUSTOMER_NAME")));
         orderObj.setOrderStatusDesc(cur.getString(cur.getColumnIndex("ORDER_STATUS_DESC")));
         orderObj.setDeliveryTypeDesc(cur.getString(cur.getColumnIndex("DELIVERY_TYPE_DESC")));
         orderObj.setPhoneNumber(cur.getString(cur.getColumnIndex("PHONE_NUMBER")));
         orderObj.setEmailId(cur.getString(cur.getColumnIndex("EMAIL_ID")));
         orderObj.setPaymentStatusDesc(cur.getString(cur.getColumnIndex("PAYMENT_STATUS_DESC")));
         orderObj.setAdhocDiscount(cur.getFloat(cur.getColumnIndex("ADHOC_DISCOUNT")));
         orderObj.setAdhocDiscountNote(cur.getString(cur.getColumnIndex("ADHOC_DISCOUNT_NOTE")));
         orderObj.setResendFlag(cur.getString(cur.getColumnIndex("RESEND_FLAG")));
         orderObj.setValidationStatus(cur.getString(cur.getColumnIndex("VALIDATION_STATUS")));
         
         orderObj.setPrintReceiptStatus(cur.getString(cur.getColumnIndex("RECEIPT_PRINT_STATUS")));
         orderObj.setUpdatedTime(cur.getLong(cur.getColumnIndex("UPDATED_TIME")));
         orderObj.setSyncFlagReceiptPrintStatus(cur.getString(cur.getColumnIndex("SYNC_FLAG_RECEIPT_PRINT_STATUS")));
         orderObj.setCreditApplied(cur.getFloat(cur.getColumnIndex("CREDIT_APPLIED")));
         
         orderObj.setOrderObjId(cur.getInt(cur.getColumnIndex("ORDER_OBJECT_ID")));
         orderObj.setOrderObjType(cur.getString(cur.getColumnIndex("ORDER_OBJECT_TYPE")));
         orderObj.setChangeTableHistory(cur.getString(cur.getColumnIndex("CHANGE_TABLE_HISTORY")));
         
         orderObj.setAmountPaid(cur.getFloat(cur.getColumnIndex("AMOUNT_PAID")));
         orderObj.setPmtSettlementType(cur.getString(cur.getColumnIndex("PMT_SETTLEMENT_TYPE")));
         orderObj.setSyncFlagClosedOrder(cur.getString(cur.getColumnIndex("SYNC_FLAG_CLOSED_ORDER")));
         orderObj.setSyncFlagOrder(cur.getString(cur.getColumnIndex("SYNC_FLAG_ORDER")));
         
         orderObj.setSendEmail(cur.getString(cur.getColumnIndex("SEND_RECEIPT_EMAIL")));
         orderObj.setPmtAdditionalInfo(cur.getString(cur.getColumnIndex("PMT_ADDITIONAL_INFO")));
         orderObj.setDineInNumberofGuest(cur.getInt(cur.getColumnIndex("DINEIN_NUMBER_OF_GUEST")));
        
         orderObj.setDeliveryAddressDesc(cur.getString(cur.getColumnIndex("DEL_ADDRESS_DESC")));
         
         orderObj.setCardNumber(cur.getString(cur.getColumnIndex("CARD_NO")));
         orderObj.setAndroidOrIosPayDesc(cur.getString(cur.getColumnIndex("ANDORIOSPAYDESC")));
         orderObj.setCardType(cur.getString(cur.getColumnIndex("CARD_TYPE")));
         
         orderObj.setDelAddressInstructions(cur.getString(cur.getColumnIndex("DEL_ADDRESS_INSTRUCTIONS")));
         orderObj.setTipInCash(cur.getString(cur.getColumnIndex("TIP_IN_CASH")));
         
         orderObj.setOrderNotificationStatus(cur.getString(cur.getColumnIndex("ORD_NOTIF_STATUS")));
         
         orderObj.setRefundAmt(cur.getFloat(cur.getColumnIndex("REFUND_AMOUNT")));
         orderObj.setCouponCode(cur.getString(cur.getColumnIndex("COUPON_CODE")));
         orderObj.setNonMonetoryCoupon(cur.getString(cur.getColumnIndex("NON_MON_COUPON")));
         
         // GLOBAL_ORDER_UNIQUE_ID holds a millisecond value, which needs getLong; an int read
         // would not hold it.
         orderObj.setGlobalOrdUniqueId(cur.getLong(cur.getColumnIndex("GLOBAL_ORDER_UNIQUE_ID")));
         
         orderObj.setDoPhNoValidation(cur.getString(cur.getColumnIndex("DO_PHNO_VALIDATION")));
         orderObj.setDntSndValidtnLink(cur.getString(cur.getColumnIndex("DNT_SEND_VALIDATION_LINK")));
         
         orderObj.setTotalLoyaltyPointBal4Customer(cur.getInt(cur.getColumnIndex("TOTAL_LOYALTY_POINT_4_CUSTOMER")));
         
         orderObj.setSyncFlagUpdateOrdAfterClose(cur.getString(cur.getColumnIndex("SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE")));
         orderObj.setNoTipFlag(cur.getString(cur.getColumnIndex("NO_TIP_FLAG")));
         
         orderObj.setAppDeliveryAddressId(cur.getInt(cur.getColumnIndex("APP_DELIVERY_ADDRESS_ID")));
         orderObj.setDeliveryChargeNotes(cur.getString(cur.getColumnIndex("DELIVERY_CHARGE_NOTES")));
         orderObj.setSendOrderConfirmSMSFlag(cur.getString(cur.getColumnIndex("SEND_ORDER_CONFIRM_SMS_FLAG")));
         orderObj.setSendOrderConfirmEmailFlag(cur.getString(cur.getColumnIndex("SEND_ORDER_CONFIRM_EMAIL_FLAG")));
         
         orderObj.setOrderSource(cur.getString(cur.getColumnIndex("ORDER_SOURCE")));
         
         orderObj.setParentAppOrderId(cur.getInt(cur.getColumnIndex("PARENT_APP_ORDER_ID")));
         orderObj.setParentServerOrderId(cur.getInt(cur.getColumnIndex("PARENT_SERVER_ORDER_ID")));
         orderObj.setOrderSplitCount(cur.getInt(cur.getColumnIndex("ORDER_SPLIT_COUNT")));
         
         orderObj.setSendSms(cur.getString(cur.getColumnIndex("SEND_SMS")));
         
         orderObj.setTotalLoyaltyPointsRedemedToday(cur.getInt(cur.getColumnIndex("TOTAL_LP_REDEEMED_TODAY_4CUSTOMER")));
         
         orderObj.setOrderCancelComments(cur.getString(cur.getColumnIndex("ORDER_CANCEL_COMMENTS")));
         
         orderObj.setCateringBuffetOrderFlag(cur.getString(cur.getColumnIndex("CAT_BUFFET_ORDER_FLAG")));
         orderObj.setPricePerPerson(cur.getFloat(cur.getColumnIndex("PRICE_PER_PERSON")));
         
         orderObj.setValidationOTP(cur.getString(cur.getColumnIndex("VALIDATION_OTP")));
         orderObj.setOtpCreatedTime(cur.getLong(cur.getColumnIndex("OTP_CREATED_TIME")));
         orderObj.setCeleberationType(cur.getString(cur.getColumnIndex("CELEBERATION_TYPE")));
         
         orderObj.setPaymentPendingFlag(cur.getString(cur.getColumnIndex("PAYMENT_PENDING_FLAG")));
         orderObj.setOrderClosedTime(cur.getLong(cur.getColumnIndex("ORDER_CLOSED_TIME")));
         orderObj.setEstimateOrderFlag(cur.getString(cur.getColumnIndex("ESTIMATE_ORDER_FLAG")));
         
         orderObj.setCgstAmount(cur.getFloat(cur.getColumnIndex("CGST_AMOUNT")));
         orderObj.setSgstAmount(cur.getFloat(cur.getColumnIndex("SGST_AMOUNT")));
         orderObj.setServiceTaxAmount(cur.getFloat(cur.getColumnIndex("SERVICE_TAX_AMOUNT")));
         
         orderObj.setSendSmsStatus(cur.getString(cur.getColumnIndex("SEND_SMS_STATUS")));
         orderObj.setSyncFlagOnlineOrderStatus(cur.getString(cur.getColumnIndex("SYNC_FLAG_ONLINE_ORDER_STATUS")));
         orderObj.setOrderNotifStatusUpdateTime(cur.getLong(cur.getColumnIndex("ORD_NOTIF_STATUS_UPDATED_TIME")));
         
         orderObj.setAppliedGcCode(cur.getString(cur.getColumnIndex("APPLIED_GC_CODE")));
         
         orderObj.setIsPosWebOrder(cur.getString(cur.getColumnIndex("POS_WEB_ORDER")));
         orderObj.setIsPosOrderUpdated(cur.getString(cur.getColumnIndex("POS_ORDER_UPDATED")));
         orderObj.setIsCall4ServiceRequested(cur.getString(cur.getColumnIndex("SERVICE_CALL_REQUESTED")));
         
         orderObj.setPublicOrderId4Pos(cur.getString(cur.getColumnIndex("PUBLIC_ORDER_ID_POS")));
         orderObj.setOrderSyncFailedStatus(cur.getString(cur.getColumnIndex("ORDER_SYNC_FAILED_STATUS")));
         
         orderObj.setDeliveryDoneBy(cur.getString(cur.getColumnIndex("DELIVERY_DONE_BY"))); 
         orderObj.setDeliveryDoneBySyncFlag(cur.getString(cur.getColumnIndex("DELIVERY_DONE_BY_SYNC_FLAG")));
         
         orderObj.setCustServiceCharge(cur.getFloat(cur.getColumnIndex("CUST_SERVICE_CHARGE")));
         orderObj.setUnderValueDeliveryCharge(cur.getFloat(cur.getColumnIndex("UNDERVALUE_DELIVERY_CHARGE")));
         orderObj.setCouponPublisher(cur.getString(cur.getColumnIndex("COUPON_PUBLISHER")));
         
         orderObj.setDeliveryStatus(cur.getString(cur.getColumnIndex("DELIVERY_STATUS"))); 
         orderObj.setDeliveryCancelReason(cur.getString(cur.getColumnIndex("DELIVERY_CANCEL_REASON")));
         orderObj.setDeliveryStatusDesc(cur.getString(cur.getColumnIndex("DELIVERY_STATUS_DESC")));
         orderObj.setSyncFlagDeliveryStatus(cur.getString(cur.getColumnIndex("SYNC_FLAG_DELIVERY_STATUS")));
         orderObj.setLastFaxSendTime(cur.getLong(cur.getColumnIndex("LAST_FAX_SEND_TIME")));
         orderObj.setFaxResendCount(cur.getInt(cur.getColumnIndex("FAX_RESEND_COUNT")));
         orderObj.setLocationBasedDelivery(cur.getString(cur.getColumnIndex("LOCATION_BASED_DELIVERY")));
         
         orderObj.setIsExternalOrder(cur.getString(cur.getColumnIndex("IS_EXTERNAL_ORDER")));
         orderObj.setGratuityAmt(cur.getFloat(cur.getColumnIndex("GRATUITY_AMT")));
         orderObj.setIsGratuityManuallyEdited(cur.getString(cur.getColumnIndex("IS_GRATUITY_MANUALLY_EDITED")));
         orderObj.setRestName(cur.getString(cur.getColumnIndex("REST_NAME")));
         orderObj.setExtDisplayOrderId(cur.getString(cur.getColumnIndex("EXT_DISPLAY_ORDER_ID")));
         orderObj.setExpPickupTime(cur.getLong(cur.getColumnIndex("EXP_PICKUP_TIME")));
         
         orderObj.setPhoneCode(cur.getString(cur.getColumnIndex("PHONE_CODE")));
         
         return orderObj;
    }
    
    
	/**
	 * Rewrites the total, tax, CGST, SGST, service-tax and gratuity amounts, each passed through
	 * AndroidAppUtil.roundDecimalNumber first, and stamps UPDATED_TIME. It does not raise
	 * SYNC_FLAG_ORDER, so the new amounts enter the sync list only when some other call sets that
	 * flag. It also leaves IS_GRATUITY_MANUALLY_EDITED unchanged.
	 */
	public void updateOrderAmount(int appOrderId, float totalAmount, float taxAmount, float cgstAmount, float sgstAmount, float serviceTaxAmount, float gratuityAmount) {
		ContentValues newValues = new ContentValues();
		newValues.put("TOTAL_AMOUNT", AndroidAppUtil.roundDecimalNumber(totalAmount));
		newValues.put("TAX_AMOUNT", AndroidAppUtil.roundDecimalNumber(taxAmount));
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
		newValues.put("CGST_AMOUNT", AndroidAppUtil.roundDecimalNumber(cgstAmount));
		newValues.put("SGST_AMOUNT", AndroidAppUtil.roundDecimalNumber(sgstAmount));
		newValues.put("SERVICE_TAX_AMOUNT", AndroidAppUtil.roundDecimalNumber(serviceTaxAmount));
		newValues.put("GRATUITY_AMT", AndroidAppUtil.roundDecimalNumber(gratuityAmount));
    	
    	String whereClause = "_id="+appOrderId;

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	/**
	 * Stores the new table id and the caller-built CHANGE_TABLE_HISTORY text exactly as given,
	 * stamps UPDATED_TIME and marks the order for sync; returns rows changed, which is also
	 * logged.
	 */
	public int updateRestTableId(int appOrderId, int restTableId, String changeTableHistory) {
		ContentValues newValues = new ContentValues();
		newValues.put("REST_TABLE_ID", restTableId);
		newValues.put("CHANGE_TABLE_HISTORY", changeTableHistory);
		newValues.put("SYNC_FLAG_ORDER", "Y");
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	
    	String whereClause = "_id="+appOrderId;
    	int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "updateRestTableId: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    	return rowsUpdated;
	}
	
	/**
	 * Assigns a table to the order, empties CHANGE_TABLE_HISTORY, sets DELIVERY_TYPE 'D' and marks
	 * the order for sync. DELIVERY_TYPE_DESC is not written here, whereas
	 * removeDeliveryAddressInfo and updateDelAddressAppIdAndCharges set type and description
	 * together.
	 */
	public int moveCarryoutOrder2Table(int appOrderId, int restTableId) {
		ContentValues newValues = new ContentValues();
		newValues.put("REST_TABLE_ID", restTableId);
		newValues.put("CHANGE_TABLE_HISTORY", "");
		newValues.put("SYNC_FLAG_ORDER", "Y");
		newValues.put("DELIVERY_TYPE", "D");
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	
    	String whereClause = "_id="+appOrderId;
    	int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "moveCarryoutOrder2Table: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    	return rowsUpdated;
	}
	
	/**
	 * Links the order to a customer and stores doPhNoValidation as given, null included. No sync
	 * flag is raised, only UPDATED_TIME.
	 */
	public void updateCustomerId(int appOrderId, int customerId, String doPhNoValidation) {
		ContentValues newValues = new ContentValues();
		newValues.put("CUSTOMER_ID", customerId);
		// A customerId of 0 or less also resets VALIDATION_STATUS to 'N', so unlinking the
		// customer through this method clears validation; a positive id keeps whatever status the
		// row had.
		if(customerId<=0) {
			newValues.put("VALIDATION_STATUS", "N");
		}
		newValues.put("DO_PHNO_VALIDATION", doPhNoValidation);
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	String whereClause = "_id="+appOrderId;

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Detaches the customer in one update: id 0, empty name, phone and e-mail, validation,
	 * phone-validation and force-validate flags 'N', and all four loyalty figures zeroed. Because
	 * PHONE_NUMBER becomes empty, getOrderMap4SyncValidationStatus no longer picks the row. No
	 * sync flag is raised. Returns rows changed.
	 */
	public int resetCustomerDetails(int appOrderId) {
		ContentValues newValues = new ContentValues();
		newValues.put("CUSTOMER_ID", 0);
		newValues.put("VALIDATION_STATUS", "N");
		newValues.put("DO_PHNO_VALIDATION", "N");
		newValues.put("CUSTOMER_NAME", "");
		newValues.put("PHONE_NUMBER", "");
		newValues.put("EMAIL_ID", "");
		
		newValues.put("LOYALTY_AMOUNT_APPLIED", 0);
	    newValues.put("LOYALTY_POINT_CONSUMED", 0);
		 newValues.put("TOTAL_LOYALTY_POINT_4_CUSTOMER", 0);
		newValues.put("TOTAL_LP_REDEEMED_TODAY_4CUSTOMER", 0);
		
		newValues.put("MARK_FORCE_VALIDATE", "N");
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	
    	String whereClause = "_id="+appOrderId;
    	
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
	}
	
	
	/**
	 * Stores the rounded tip and NO_TIP_FLAG and stamps UPDATED_TIME. The order is marked for sync
	 * unless noTipFlag is "Y" in any letter case; "Y".equalsIgnoreCase(null) is false, so (id,
	 * 2.5f, null) raises SYNC_FLAG_ORDER and stores NULL in NO_TIP_FLAG, while "y" writes the tip
	 * but leaves the sync flag as it was. Returns rows changed.
	 */
	public int updateOrderTipAmount(int appOrderId, float tipAmount, String noTipFlag) {
		ContentValues newValues = new ContentValues();
		newValues.put("TIP_AMOUNT", AndroidAppUtil.roundDecimalNumber(tipAmount));
		if(!"Y".equalsIgnoreCase(noTipFlag)) {
			newValues.put("SYNC_FLAG_ORDER", "Y");
		}
		newValues.put("NO_TIP_FLAG", noTipFlag);
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String whereClause = "_id="+appOrderId;
    	
    	int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "updateOrderTipAmount: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    	return rowsUpdated;
	}

	/**
	 * Writes only the rounded tip: unlike updateOrderTipAmount it leaves UPDATED_TIME, NO_TIP_FLAG
	 * and SYNC_FLAG_ORDER as they are. Returns rows changed.
	 */
	public int updateTipAmount(int appOrderId, float tipAmount) {
		ContentValues newValues = new ContentValues();
		newValues.put("TIP_AMOUNT", AndroidAppUtil.roundDecimalNumber(tipAmount));
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String whereClause = "_id="+appOrderId;
    	
    	int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "updateTipAmount: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    	return rowsUpdated;
	}
	
	
	/**
	 * Changes the tip and marks the order on a separate track: SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE
	 * 'Y' makes getOrderList4SyncChangesAfterCloseOrder return it until
	 * markSyncFlagUpdateOrderAfterCloseAsDone clears it. SYNC_FLAG_ORDER is not touched, and
	 * NO_TIP_FLAG is forced to 'N' whatever the amount, zero included.
	 */
	public int updateTipAfterCloseOrder(int appOrderId, float tipAmount) {
		ContentValues newValues = new ContentValues();
		newValues.put("TIP_AMOUNT", AndroidAppUtil.roundDecimalNumber(tipAmount));
		newValues.put("SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE", "Y");
		newValues.put("NO_TIP_FLAG", "N");
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String whereClause = "_id="+appOrderId;
    	
    	int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "updateTipAfterCloseOrder: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
    	return rowsUpdated;
	}
	
	
	/**
	 * Ends the after-close track for one order by setting its flag to 'N'; no other column or
	 * timestamp changes.
	 */
	public void markSyncFlagUpdateOrderAfterCloseAsDone(int appOrderId){
		ContentValues newValues = new ContentValues();
		newValues.put("SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE", "N");
    	
    	String where = "_id = "+appOrderId;
    	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	int rowsUpdated = db.update(TABLE_NAME, newValues, where, null);
    	
    	AppLoggingUtility.logDebug(context, "markSyncFlagUpdateTipAfterCloseAsDone: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
	}
	
	/**
	 * Stores the rounded loyalty amount and the point count unchanged, stamps UPDATED_TIME and
	 * marks the order for sync. revertBenefitsOnOrderCancelBeforeSync2Cloud and
	 * resetCustomerDetails are the methods here that set both back to 0.
	 */
	public int updateLoyaltyPoints(int appOrderId, float loyaltyAmount, int loyaltyPointConsumed) {
		ContentValues newValues = new ContentValues();
		newValues.put("LOYALTY_AMOUNT_APPLIED", AndroidAppUtil.roundDecimalNumber(loyaltyAmount));
		newValues.put("LOYALTY_POINT_CONSUMED", loyaltyPointConsumed);
		
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		newValues.put("SYNC_FLAG_ORDER", "Y");
    	
    	String whereClause = "_id="+appOrderId;
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
	}
	
	/**
	 * Writes the rounded discount, the coupon code and the coupon id together, so the three stay
	 * consistent, then stamps UPDATED_TIME and marks the order for sync; passing 0, 0 and null
	 * stores a zero discount with no coupon.
	 */
	public int updateOrderDiscountAmount(int appOrderId, float discountAmount, int couponId, String couponCode) {
		ContentValues newValues = new ContentValues();
		newValues.put("DISCOUNT_AMOUNT", AndroidAppUtil.roundDecimalNumber(discountAmount));
		newValues.put("COUPON_CODE", couponCode);
		newValues.put("APPLIED_COUPON_ID", couponId);
		
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		newValues.put("SYNC_FLAG_ORDER", "Y");
    	
    	String whereClause = "_id="+appOrderId;
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
	}
	
	
	/**
	 * Stores the customer's point balance and today's redeemed points on the order row without a
	 * timestamp or sync flag, so these figures alone do not put the order into getOrderList4Sync.
	 */
	public int updateTotalLoyaltyPointBal4Customer(int appOrderId, int totalLoyaltyBalPoints, 
												   int totalLpMarkedUsedTodayForCust) {
		ContentValues newValues = new ContentValues();
		newValues.put("TOTAL_LOYALTY_POINT_4_CUSTOMER", totalLoyaltyBalPoints);
		newValues.put("TOTAL_LP_REDEEMED_TODAY_4CUSTOMER", totalLpMarkedUsedTodayForCust);
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	
    	String whereClause = "_id="+appOrderId;
    	return db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Records the outcome of a phone validation, always writing VALIDATION_STATUS, CUSTOMER_ID and
	 * MARK_FORCE_VALIDATE (the strings even when null) and stamping UPDATED_TIME. When phNo is not
	 * blank the update also requires PHONE_NUMBER to equal it, passed as a bound ? argument, so if
	 * the stored phone differs nothing changes and 0 is returned. Otherwise a non-blank name or
	 * e-mail overwrites the stored one and a blank one keeps it.
	 */
	public int updateValidationStatus(int appOrderId, String validationStatus, 
											String phNo, int customerId, 
											String custName, String emailId, 
											boolean clearDetails,
											String markForceValidate) {

		ContentValues newValues = new ContentValues();
		newValues.put("VALIDATION_STATUS", validationStatus);
		newValues.put("CUSTOMER_ID", customerId);
		
		// clearDetails true empties name and e-mail and takes precedence over any custName or
		// emailId passed in.
		if(clearDetails==true) {
			newValues.put("CUSTOMER_NAME", "");
			newValues.put("EMAIL_ID", "");
		} else {
			if(!AndroidAppUtil.isBlank(custName)) {
				newValues.put("CUSTOMER_NAME", custName);
			}
			
			if(!AndroidAppUtil.isBlank(emailId)) {
				newValues.put("EMAIL_ID", emailId);
			}
		}
		
		newValues.put("MARK_FORCE_VALIDATE", markForceValidate);
		
		String whereClause = "_id="+appOrderId;
		String[] whereArgs = null;
		// Example: (9, "Y", "12345", 4, ...) produces WHERE _id=9 AND PHONE_NUMBER=? with
		// arguments {"12345"}; a blank phNo leaves just _id=9 and whereArgs null.
		if(!AppUtil.isBlank(phNo)) {
			whereClause+=(" AND PHONE_NUMBER=?");
			whereArgs = new String[] {phNo};
		}
    	newValues.put("UPDATED_TIME",(new Date()).getTime());

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated;
		
        rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, whereArgs);

        	// The phone number appears in the log only in the form produced by
        	// AndroidAppUtil.maskStringByXXXX.
        	AppLoggingUtility.logDebug(context, "updateValidationStatus: RowsUpdated="+rowsUpdated+" | appOrderId:= "+appOrderId+" | PhNo-"
                				   +AndroidAppUtil.maskStringByXXXX(phNo)+" | Name-"+custName);
        return rowsUpdated;
	}
	
	
	/**
	 * Marks the order validated and force-validated in one update and stamps UPDATED_TIME; the row
	 * then appears in getOrderList4MarkForceValidate while its status stays outside OD, OCL and
	 * CDS. No sync flag is raised.
	 */
	public int markValidUserAfterLPAppliedFromCustomerPage(int appOrderId) {
		ContentValues newValues = new ContentValues();
		newValues.put("VALIDATION_STATUS", "Y");
		newValues.put("MARK_FORCE_VALIDATE", "Y");
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	
		String whereClause = "_id="+appOrderId;
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
	}
	
	/**
	 * Stores an OTP and its creation time only, with no UPDATED_TIME or sync flag change;
	 * updateSendSmsApiResponse writes the same two columns and SEND_SMS_STATUS as well.
	 */
	public int updateValidationOTP(int appOrderId, String otp, long otpCreatedTime) {
		ContentValues newValues = new ContentValues();
		newValues.put("VALIDATION_OTP", otp);
		newValues.put("OTP_CREATED_TIME", otpCreatedTime);
		
		String whereClause = "_id="+appOrderId;
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
	}
	
	/**
	 * Writes the OTP, its creation time and the SMS status in one update, so they change together;
	 * a status of 'Y' or 'F' keeps the row in getOrderList4SendSms.
	 */
	public int updateSendSmsApiResponse(int appOrderId, String otp, long otpCreatedTime, String sendSmsStatus) {
		ContentValues newValues = new ContentValues();
		newValues.put("VALIDATION_OTP", otp);
		newValues.put("OTP_CREATED_TIME", otpCreatedTime);
		newValues.put("SEND_SMS_STATUS", sendSmsStatus);
		
		String whereClause = "_id="+appOrderId;
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
	}
	
	/**
	 * Changes SEND_SMS_STATUS alone; any value other than 'Y' or 'F' takes the row out of
	 * getOrderList4SendSms.
	 */
	public int updateSendSmsStatus(int appOrderId, String sendSmsStatus) {
		ContentValues newValues = new ContentValues();
		newValues.put("SEND_SMS_STATUS", sendSmsStatus);
		
		String whereClause = "_id="+appOrderId;
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
        
        return rowsUpdated;
	}
	
	
	/**
	 * Links a local row to its server id by writing ORDER_ID, after which the ORDER_ID-based
	 * methods such as getOrderData with a server id or updateOnlineOrderStatus can reach it.
	 * Nothing else changes, and the row count is only logged.
	 */
	public void updateServerOrderId2AppOrderId(int appOrdId, int servOrderId) {
		ContentValues newValues = new ContentValues();
		newValues.put("ORDER_ID", servOrderId);
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "updateServerOrderId2AppOrderId: appOrderId="+appOrdId+",  serverOrderId="+servOrderId+", rowsUpdated="+rowsUpdated);
	}
	
	
	/**
	 * Sets ORDER_STATUS alone, with no timestamp, sync flag, closed-time or payment-pending
	 * handling, unlike updateOrderStatus and changeOrderStatus. Returns rows changed.
	 */
	public int updateOrderStatusInSyncProcess(int appOrdId, String orderStatus) {
		ContentValues newValues = new ContentValues();
		newValues.put("ORDER_STATUS", orderStatus);
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	return db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Sets a new status and stamps UPDATED_TIME; a non-blank cancelComments is stored, a blank one
	 * keeps the old text. No sync flag is raised. When appOrdId is 0 or below the row is found by
	 * ORDER_ID instead, without the IS_EXTERNAL_ORDER filter used elsewhere, so every row with
	 * that server id changes. Example: (0, 900, "ocl", null, 0) updates all rows with
	 * ORDER_ID=900, clears PAYMENT_PENDING_FLAG and leaves ORDER_CLOSED_TIME as it was.
	 */
	public int updateOrderStatus(int appOrdId, int serverOrdId, String orderStatus, String cancelComments, long orderClosedTime) {
		ContentValues newValues = new ContentValues();
		newValues.put("ORDER_STATUS", orderStatus);
		if(AppUtil.isNotBlank(cancelComments)) {
			newValues.put("ORDER_CANCEL_COMMENTS", cancelComments);
		}
		
		// equalsIgnoreCase lets "ocl" trigger the same branch as "OCL", although the status is
		// stored exactly as passed and the SQL filters elsewhere compare it case-sensitively.
		if("OCL".equalsIgnoreCase(orderStatus)) {
			newValues.put("PAYMENT_PENDING_FLAG", "N");
			
			// The closed time is written only when it is positive, so passing 0 keeps any time
			// recorded earlier.
			if(orderClosedTime>0) {
				newValues.put("ORDER_CLOSED_TIME", orderClosedTime);
			}
		}
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	if(appOrdId<=0) {
    		whereClause = "ORDER_ID="+serverOrdId;
    	}
    	int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "updateOrderStatus: appOrderId="+appOrdId+",  Order status="+orderStatus+", rowsUpdated="+rowsUpdated);
    	return rowsUpdated;
	}
	
	
	/**
	 * Changes the status locally and raises both SYNC_FLAG_ORDER and
	 * SYNC_FLAG_ONLINE_ORDER_STATUS, so the row appears in getOrderList4Sync and in
	 * getOnlineOrders4NotSyncedOrderStatus. For OCL it clears PAYMENT_PENDING_FLAG but, unlike
	 * updateOrderStatus, records no ORDER_CLOSED_TIME. A blank cancelComments keeps the stored
	 * text.
	 */
	public int changeOrderStatus(int appOrdId, String orderStatus, String cancelComments) {
		ContentValues newValues = new ContentValues();
		newValues.put("ORDER_STATUS", orderStatus);
		if(AppUtil.isNotBlank(cancelComments)) {
			newValues.put("ORDER_CANCEL_COMMENTS", cancelComments);
		}
		
		if("OCL".equalsIgnoreCase(orderStatus)) {
			newValues.put("PAYMENT_PENDING_FLAG", "N");
		}
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
		newValues.put("SYNC_FLAG_ORDER", "Y");
		newValues.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "Y");
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	int rowsUpdated = db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "changeOrderStatus: appOrderId="+appOrdId+",  Order status="+orderStatus+", rowsUpdated="+rowsUpdated);
    	
    	return rowsUpdated;
	}
	
	/**
	 * Records a print result and always sets SYNC_FLAG_RECEIPT_PRINT_STATUS 'Y';
	 * getReceiptPrintedAndNotSyncedOrders later lists the row only if printStatus is 'Y' and the
	 * order has a server id. A blank paymentPendingFlag leaves that column as it is.
	 */
	public void updateReceiptPrintStatus(int appOrdId, String printStatus, String paymentPendingFlag) {
		ContentValues newValues = new ContentValues();
		newValues.put("RECEIPT_PRINT_STATUS", printStatus);
		newValues.put("SYNC_FLAG_RECEIPT_PRINT_STATUS", "Y");
		
		if(AppUtil.isNotBlank(paymentPendingFlag)) {
			newValues.put("PAYMENT_PENDING_FLAG", paymentPendingFlag);
		}
		
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
	}
	
	/**
	 * Writes the flag exactly as given and stamps UPDATED_TIME; 'Y' adds the row to
	 * getClosedOrderList, and getPOSActiveOrderList with unpaidOrdOnly keeps only rows holding
	 * 'N'.
	 */
	public void setPaymentPendingFlag(int appOrdId, String paymentPendingFlag) {
		ContentValues newValues = new ContentValues();
		newValues.put("PAYMENT_PENDING_FLAG", paymentPendingFlag);
		newValues.put("UPDATED_TIME",(new Date()).getTime());
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
	}

	
	/**
	 * Zeros the loyalty amount, loyalty points and applied credit in one update and stamps
	 * UPDATED_TIME. Discount, coupon and tip are left as they are, and no sync flag is raised.
	 * Returns rows changed.
	 */
	public int revertBenefitsOnOrderCancelBeforeSync2Cloud(int appOrderId) {
		
		ContentValues newValues = new ContentValues();
		newValues.put("LOYALTY_AMOUNT_APPLIED", 0);
		newValues.put("LOYALTY_POINT_CONSUMED", 0);
		newValues.put("CREDIT_APPLIED", 0);
		newValues.put("UPDATED_TIME",(new Date()).getTime());		
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrderId;
    	return db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
	}
		
	
	/**
	 * A null where clause deletes every row of ORDER_MASTER; the table and SQLite's AUTOINCREMENT
	 * counter remain, so new _id values continue above the highest one used before.
	 */
	public void deleteAllOrders() {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(OrderDBHandler.TABLE_NAME, null, null);
	}
	
	/**
	 * Removes one row by _id; rows that point to it, for example through PARENT_APP_ORDER_ID, are
	 * not changed here.
	 */
	public void deleteOrderData(int appOrderId) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(OrderDBHandler.TABLE_NAME, "_id="+appOrderId, null);
	}

	
	/**
	 * Stores the rounded manual discount and its note, stamps UPDATED_TIME and marks the order for
	 * sync; returns rows changed, which is also logged.
	 */
	public int updateAdhocDiscountAmt(int appOrderId, float adhocDiscountAmt, String note) {
   	 ContentValues newValues = new ContentValues();
   	 newValues.put("ADHOC_DISCOUNT", AndroidAppUtil.roundDecimalNumber(adhocDiscountAmt));
   	 newValues.put("ADHOC_DISCOUNT_NOTE", note);
   	 newValues.put("SYNC_FLAG_ORDER", "Y");
	 newValues.put("UPDATED_TIME",(new Date()).getTime());

	 String whereClause = "_id="+appOrderId;
     SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
     int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

     AppLoggingUtility.logDebug(context, "updateAdhocDiscountAmt: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
     return rowsUpdated;
	}
	
	
	/**
	 * Replaces the COMMENTS column, not NOTES, stamps UPDATED_TIME and marks the order for sync;
	 * returns rows changed.
	 */
	public int updateOrderComments(int appOrderId, String commnets) {
	   	 ContentValues newValues = new ContentValues();
	   	 newValues.put("COMMENTS", commnets);
	   	 newValues.put("SYNC_FLAG_ORDER", "Y");
		 newValues.put("UPDATED_TIME",(new Date()).getTime());

		 String whereClause = "_id="+appOrderId;
	     SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	     int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

	     AppLoggingUtility.logDebug(context, "updateOrderComments: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
	     return rowsUpdated;
   }
	
	
	/**
	 * Copies a server id to every row whose PARENT_APP_ORDER_ID equals the given app id; if three
	 * rows carry parent app id 12, a call with 12 updates and returns 3. The row with _id 12 is
	 * matched only if it names itself as parent. No timestamp or sync flag changes.
	 */
	public int updateParentOrderIds(int parentAppOrderId, int parentServerOrderId) {
	   	 ContentValues newValues = new ContentValues();
	   	 newValues.put("PARENT_SERVER_ORDER_ID", parentServerOrderId);

		 String whereClause = "PARENT_APP_ORDER_ID="+parentAppOrderId;
	     SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	     int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

	     AppLoggingUtility.logDebug(context, "updateParentOrderIds: RowsUpdated="+rowsUpdated+", appOrderId:= "+parentAppOrderId);
	     return rowsUpdated;
    }
	
	
	/**
	 * Sets the order to type 'T' with description "Carry Out": both address ids and the charge
	 * become 0, the address text and charge notes become empty, UPDATED_TIME is stamped and the
	 * order is marked for sync. It reverses updateDelAddressAppIdAndCharges, which sets 'H' and
	 * "Delivery".
	 */
	public int removeDeliveryAddressInfo(int appOrderId) {
	   	ContentValues newValues = new ContentValues();
	   	newValues.put("APP_DELIVERY_ADDRESS_ID", 0);
	   	newValues.put("DELIVERY_ADDRESS_ID", 0);
	   	newValues.put("DEL_CHARGES", 0);
	   	newValues.put("DEL_ADDRESS_DESC", "");
	   	newValues.put("DELIVERY_CHARGE_NOTES", "");
	   	newValues.put("DELIVERY_TYPE", "T");
	   	newValues.put("DELIVERY_TYPE_DESC", "Carry Out");
	   	newValues.put("SYNC_FLAG_ORDER", "Y");
	   	newValues.put("UPDATED_TIME",(new Date()).getTime());
	   	
	   	String whereClause = "_id="+appOrderId;
	    SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

	    AppLoggingUtility.logDebug(context, "removeDeliveryAddressInfo: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
	    return rowsUpdated;
	}
	
	/**
	 * Attaches an address and its charge, setting DELIVERY_TYPE 'H' and DELIVERY_TYPE_DESC
	 * "Delivery" in the same update, and marks the order for sync. The local and server address
	 * ids are stored side by side; a server id of 0 can be filled later by
	 * updateDelAddressServerId, which only touches rows whose DELIVERY_ADDRESS_ID is 0 or below.
	 * The charge is stored as given, not rounded.
	 */
	public int updateDelAddressAppIdAndCharges(int appOrderId, int appDelAddrId, int delAddressId, 
											   float delCharges, String deliveryChargeNotes, String delAddressDesc) {
		
	   	ContentValues newValues = new ContentValues();
	   	newValues.put("APP_DELIVERY_ADDRESS_ID", appDelAddrId);
	   	newValues.put("DELIVERY_ADDRESS_ID", delAddressId);
	   	newValues.put("DEL_CHARGES", delCharges);
	   	newValues.put("DELIVERY_TYPE", "H");
	   	newValues.put("SYNC_FLAG_ORDER", "Y");
	   	
	   	newValues.put("DELIVERY_CHARGE_NOTES", deliveryChargeNotes);
	   	newValues.put("DEL_ADDRESS_DESC", delAddressDesc);
	   	
	   	newValues.put("DELIVERY_TYPE_DESC", "Delivery");
	   	newValues.put("UPDATED_TIME",(new Date()).getTime());
	   	
	   	String whereClause = "_id="+appOrderId;
	    SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

	    AppLoggingUtility.logDebug(context, "updateDelAddressAppIdAndCharges: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
	    return rowsUpdated;
	}
	
	
	/**
	 * Fills in the server address id for every order that uses the given local address and has
	 * none yet; the DELIVERY_ADDRESS_ID<=0 test keeps an id already set from being overwritten,
	 * and a NULL there fails the test, so such rows are skipped. Example: local 3, server 77
	 * changes rows with APP_DELIVERY_ADDRESS_ID=3 and DELIVERY_ADDRESS_ID 0 to 77.
	 */
	public int updateDelAddressServerId(int appDelAddrId, int delAddressId) {
		
	   	ContentValues newValues = new ContentValues();
	   	newValues.put("DELIVERY_ADDRESS_ID", delAddressId);
	   	newValues.put("UPDATED_TIME",(new Date()).getTime());
	   	
	   	String whereClause = "APP_DELIVERY_ADDRESS_ID="+appDelAddrId;
	   	whereClause += " AND DELIVERY_ADDRESS_ID<=0";
	   	
	    SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

	    AppLoggingUtility.logDebug(context, "updateDelAddressServerId: RowsUpdated="+rowsUpdated+", serverDelAddressId:= "+delAddressId);
	    return rowsUpdated;
	}
	
	
	/**
	 * Moves EXP_DELIVERY, the time that the window queries such as getOrderList4Summary and
	 * getOrderList4DayCloseSync test, stamps UPDATED_TIME and marks the order for sync; returns
	 * rows changed.
	 */
	public int updateExpectedDeliveryTime4Order(int appOrderId, long newExpDeliveryTime) {
	   	 ContentValues newValues = new ContentValues();
	   	 newValues.put("EXP_DELIVERY", newExpDeliveryTime);
	   	 newValues.put("SYNC_FLAG_ORDER", "Y");
	   	 newValues.put("UPDATED_TIME",(new Date()).getTime());

		 String whereClause = "_id="+appOrderId;
	     SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	     int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

	     AppLoggingUtility.logDebug(context, "updateExpectedDeliveryTime4Order: RowsUpdated="+rowsUpdated+", appOrderId:= "+appOrderId);
	     return rowsUpdated;
   }
	
	
	/**
	 * Writes a given UPDATED_TIME instead of the clock. A positive appOrderId wins; otherwise a
	 * positive serverOrderId is used, matching every row with that ORDER_ID whatever
	 * IS_EXTERNAL_ORDER holds; with both 0 or below nothing is written.
	 */
	public void changeUpdatedTime(int appOrderId, int serverOrderId, long updateTime) {
		ContentValues newValues = new ContentValues();
	   	newValues.put("UPDATED_TIME", updateTime);

	     SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	     
	     if(appOrderId>0) {
	    	db.update(TABLE_NAME, newValues, "_id="+appOrderId, null);
	     } else if(serverOrderId>0){
	    	db.update(TABLE_NAME, newValues, "ORDER_ID="+serverOrderId, null);
	     }
	}
	
	
	/**
	 * Counts rows with ORDER_OBJECT_ID 0, a server id above lastOrdId and a status other than OD;
	 * with lastOrdId 500, rows whose ORDER_ID is 501 or higher are counted. A NULL ORDER_STATUS is
	 * not counted, since NULL !='OD' is not true. longForQuery returns the first column of the
	 * single result row.
	 */
	public long getNewOrderCount4OnlineOrder(int lastOrdId) {
		 String sql = "SELECT COUNT(*) FROM  "+TABLE_NAME+" WHERE 1=1 AND ORDER_STATUS !='OD'";
		 sql += (" AND ORDER_OBJECT_ID = 0");
		 sql += (" AND ORDER_ID > " + lastOrdId);
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		 return DatabaseUtils.longForQuery(db, sql, null);
	 }
	
    
	/**
	 * Counts type 'C' orders due strictly between the two bounds, excluding statuses OD, OCL and
	 * CDS and estimates. Both bounds are exclusive, so an order due exactly at startOfTheDay is
	 * left out; a start one millisecond earlier includes it.
	 */
	public long getCateringOrderCount4ExpDel4Today(long startOfTheDay, long endOfTheDay) {
		 String sql = "SELECT COUNT(*) FROM  "+TABLE_NAME+" WHERE 1=1";
		 sql += (" AND ORDER_TYPE ='C'");
		 sql += (" AND ORDER_STATUS !='OD'");
		 sql += (" AND ORDER_STATUS !='OCL'");
		 sql += (" AND ORDER_STATUS !='CDS'");
		 
		 sql += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 
		 sql += (" AND EXP_DELIVERY > " + startOfTheDay);
		 sql += (" AND EXP_DELIVERY < " + endOfTheDay);
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		 return DatabaseUtils.longForQuery(db, sql, null);
	 }
	
	
	/**
	 * Records a notification status for the order with this server id and kind, stamps
	 * ORD_NOTIF_STATUS_UPDATED_TIME and sets SYNC_FLAG_ORD_NOTIF_STATUS 'Y'. The row then shows up
	 * in getNotReachedOrdIds_ByCommaSeperate and one of the two ...4NotifStatusSync lists until
	 * markSyncFlagOrderNotifStatusAsDone clears it. UPDATED_TIME is not changed.
	 */
	public void updateOnlineOrderNotifyStatus(int servOrderId, String notifStatus, boolean isExtOrder) {
		ContentValues newValues = new ContentValues();
		newValues.put("ORD_NOTIF_STATUS", notifStatus);
		newValues.put("SYNC_FLAG_ORD_NOTIF_STATUS", "Y");
		newValues.put("ORD_NOTIF_STATUS_UPDATED_TIME",(new Date()).getTime());
		
		String whereClause = "ORDER_ID="+servOrderId;
		if(isExtOrder) {
			whereClause += (" AND IS_EXTERNAL_ORDER ='Y'");
		} else {
			whereClause += (" AND IS_EXTERNAL_ORDER !='Y'");
		}

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Stores the guest count and the per-person price together, unrounded, stamps UPDATED_TIME and
	 * marks the order for sync; returns rows changed.
	 */
	public int updateNoOfPplAndPricPP(int appOrderId, int diningNumOfGuests, float pricePerPerson){
    	ContentValues newValues = new ContentValues();
    	newValues.put("DINEIN_NUMBER_OF_GUEST", diningNumOfGuests);
    	newValues.put("PRICE_PER_PERSON", pricePerPerson);
    	newValues.put("SYNC_FLAG_ORDER", "Y");
    	newValues.put("UPDATED_TIME",(new Date()).getTime());
    	
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String where = "_id = "+appOrderId;		
    	return db.update(TABLE_NAME, newValues, where, null);
    }
	
	
	/**
	 * Writes SERVICE_CALL_REQUESTED only, with no timestamp or sync flag; returns rows changed.
	 */
	public int updateServiceRequestedStatus(int appOrderId, String isCallRequested){
    	ContentValues newValues = new ContentValues();
    	newValues.put("SERVICE_CALL_REQUESTED", isCallRequested);
    	
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String where = "_id = "+appOrderId;		
    	return db.update(TABLE_NAME, newValues, where, null);
    }
	
	
	/**
	 * Returns the server ids of every row with a pending notification-status sync, external and
	 * internal alike, joined with commas, e.g. "900,901". Unlike
	 * getReceiptPrintedAndNotSyncedOrders it returns null, not an empty string, when nothing
	 * matches, so callers have to check for null.
	 */
	public String getNotReachedOrdIds_ByCommaSeperate() {
		String outStr = null;
        String selectQry = "SELECT ORDER_ID FROM ORDER_MASTER WHERE 1=1";
	 	selectQry += " AND SYNC_FLAG_ORD_NOTIF_STATUS ='Y'";
	 	
	 	SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        Cursor cur = null;
       try {
            cur = db.rawQuery(selectQry, null);
           if (cur.moveToFirst()) {
        	   StringBuilder strBdr = null;
           	
	               do {
	            	   // The builder is created with the first id; since the do-while body runs at
	            	   // least once after moveToFirst succeeds, strBdr is never null by the time
	            	   // the check below runs.
	            	   if(strBdr==null) {
	            		   strBdr = new StringBuilder();
	            		   strBdr.append(cur.getInt(cur.getColumnIndex("ORDER_ID")));   
	                   } else {
	                	   strBdr.append(",");
	                	   strBdr.append(cur.getInt(cur.getColumnIndex("ORDER_ID")));
	                   }
	               } while (cur.moveToNext());
           
	               if(strBdr!=null) {
	            	   outStr = strBdr.toString();
	               }
           }
       } finally {
           if(cur!=null)
               cur.close();
       }
       
       return outStr;
	}
	
	
	/**
	 * Full rows with a pending notification-status sync whose IS_EXTERNAL_ORDER is neither 'Y' nor
	 * NULL; getExternalOrderList4NotifStatusSync returns the 'Y' rows, so a row with NULL there
	 * appears in neither list.
	 */
	public ArrayList<OrderData> getOrderList4NotifStatusSync() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * ";
		 selectQry += " FROM ORDER_MASTER WHERE 1=1 AND IS_EXTERNAL_ORDER != 'Y'";
		 selectQry += " AND SYNC_FLAG_ORD_NOTIF_STATUS ='Y'";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * External counterpart of getOrderList4NotifStatusSync; with no ORDER BY the rows come back in
	 * whatever order SQLite returns.
	 */
	public ArrayList<OrderData> getExternalOrderList4NotifStatusSync() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * ";
		 selectQry += " FROM ORDER_MASTER WHERE 1=1 AND IS_EXTERNAL_ORDER = 'Y'";
		 selectQry += " AND SYNC_FLAG_ORD_NOTIF_STATUS ='Y'";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	/**
	 * Returns from inside the try; the finally block still runs and closes the cursor before the
	 * value reaches the caller. 0 means no row has that _id.
	 */
	public long getOrderNotifUpdatedTime(int appOrderId) {
		 String selectQry = "SELECT ORD_NOTIF_STATUS_UPDATED_TIME ";
		 selectQry += " FROM ORDER_MASTER WHERE _id="+appOrderId;
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           return cur.getLong(0);
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return 0;
	}

	/**
	 * Clears the notification sync flag by app id, whereas updateOnlineOrderNotifyStatus set it by
	 * server id, so the caller needs the _id taken from the listed OrderData.
	 */
	public void markSyncFlagOrderNotifStatusAsDone(int appOrderId){
		 ContentValues newValues = new ContentValues();
		 newValues.put("SYNC_FLAG_ORD_NOTIF_STATUS", "N");
		 	 
		 String whereClause = "_id="+appOrderId;
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		 int rowsUpdated = db.update(TABLE_NAME, newValues, whereClause, null);

	     AppLoggingUtility.logDebug(context, "markSyncFlagOrderNotifStatusAsDone: RowsUpdated="+rowsUpdated+", servOrderIds:= "+appOrderId);
	}
	
	
	/**
	 * Clears SYNC_FLAG_ONLINE_ORDER_STATUS for one server id and kind, which removes the row from
	 * getOnlineOrders4NotSyncedOrderStatus.
	 */
	public void updateSyncStatus4OnlineOrderAsSynced(int servOrderId, boolean isExtOrder) {
		ContentValues newValues = new ContentValues();
		newValues.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "N");

		String whereClause = "ORDER_ID="+servOrderId;
		if(isExtOrder) {
			whereClause += (" AND IS_EXTERNAL_ORDER='Y'");
		} else {
			whereClause += (" AND IS_EXTERNAL_ORDER !='Y'");
		}

		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Applies a status to the order with this server id and kind and raises
	 * SYNC_FLAG_ONLINE_ORDER_STATUS. cancelComments is written even when null, replacing earlier
	 * text. For OCL or OD in any letter case ORDER_CLOSED_TIME becomes the current time; other
	 * statuses leave it. UPDATED_TIME is not touched. Returns rows changed, 0 when no local row
	 * has that server id.
	 */
	public int updateOnlineOrderStatus(int servOrderId, String orderStatus, String cancelComments, boolean isExtOrder) {
		ContentValues newValues = new ContentValues();
		newValues.put("SYNC_FLAG_ONLINE_ORDER_STATUS", "Y");
		newValues.put("ORDER_STATUS", orderStatus);
		newValues.put("ORDER_CANCEL_COMMENTS", cancelComments);
		
		if("OCL".equalsIgnoreCase(orderStatus) ||
				"OD".equalsIgnoreCase(orderStatus)) {
			
			newValues.put("ORDER_CLOSED_TIME", (new Date()).getTime());
		}

		String whereClause = "ORDER_ID="+servOrderId;
		if(isExtOrder) {
			whereClause += (" AND IS_EXTERNAL_ORDER='Y'");
		} else {
			whereClause += (" AND IS_EXTERNAL_ORDER !='Y'");
		}

		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	/**
	 * Rows waiting for the online-status sync. onlyExtOrder chooses by ORDER_OBJECT_ID, not by
	 * IS_EXTERNAL_ORDER: true keeps rows with ORDER_OBJECT_ID = 0, false those above 0, so rows
	 * with a negative or NULL value are returned by neither call.
	 */
	public ArrayList<OrderData> getOnlineOrders4NotSyncedOrderStatus(boolean onlyExtOrder) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * ";
		 selectQry += " FROM ORDER_MASTER WHERE 1=1";
		 selectQry += " AND SYNC_FLAG_ONLINE_ORDER_STATUS ='Y'";
		 
		 if(onlyExtOrder) {
			 selectQry += " AND ORDER_OBJECT_ID = 0";
		 } else {
			 selectQry += " AND ORDER_OBJECT_ID > 0";
		 }
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	/**
	 * Rows in status OD, OCL or CDS, plus any row whose PAYMENT_PENDING_FLAG is 'Y' whatever its
	 * status, estimates excluded, newest ORDER_DATE first. The parentheses group the four OR arms
	 * so the estimate filter applies to all of them; without them it would bind only to the last
	 * arm.
	 */
	public ArrayList<OrderData> getClosedOrderList() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * ";
		 selectQry += " FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += " AND (";
		 selectQry += "ORDER_STATUS ='OD'";
		 selectQry += " OR ORDER_STATUS ='OCL'";
		 selectQry += " OR ORDER_STATUS ='CDS'";
		 
		 selectQry += " OR PAYMENT_PENDING_FLAG='Y')";
		 
		 selectQry += " AND ESTIMATE_ORDER_FLAG !='Y'";
		 
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Two halves joined with UNION ALL. The first is orders expected before fromTime, newest
	 * ORDER_DATE first. The second is orders expected at or after fromTime, soonest EXP_DELIVERY
	 * first. Each half is sorted in its own subquery, and the outer query adds no ORDER BY. The
	 * first bound is exclusive and the second inclusive, so an order whose EXP_DELIVERY equals
	 * fromTime exactly is returned once, in the second half.
	 */
	public ArrayList<OrderData> getOrderList4Summary(long fromTime) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ";
		 // Rows whose EXP_DELIVERY is NULL satisfy neither the < test here nor the >= test below,
		 // so they appear in neither half.
		 selectQry += ("(SELECT * FROM ORDER_MASTER WHERE 1=1 AND EXP_DELIVERY < "+fromTime+"");
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 selectQry += " ORDER BY ORDER_DATE DESC)";
		 
		 selectQry += " UNION ALL ";
		 
		 selectQry += "SELECT * FROM ";
		 selectQry += "(SELECT * FROM ORDER_MASTER WHERE 1=1";
		 selectQry += " AND EXP_DELIVERY >= "+fromTime+"";
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 selectQry += " ORDER BY EXP_DELIVERY ASC)";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Open rows with ORDER_OBJECT_ID 0 or a non-empty ORDER_SOURCE, status neither OD nor OCL (CDS
	 * is kept), estimates excluded, newest first. normalOrdersOnly adds ORDER_TYPE 'N', a fromTime
	 * above 0 adds a strict EXP_DELIVERY lower bound, and nonExtOrdersOnly requires
	 * IS_EXTERNAL_ORDER to equal 'N' exactly, so NULL rows drop out. getPOSActiveOrderList applies
	 * the opposite ORDER_SOURCE test.
	 */
	public ArrayList<OrderData> getOnlineOrderList(long fromTime, boolean normalOrdersOnly, boolean nonExtOrdersOnly) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * ";
		 selectQry += " FROM ORDER_MASTER WHERE 1=1";
		 selectQry += (" AND (ORDER_OBJECT_ID = 0 OR ");
		 selectQry += ("(ORDER_SOURCE IS NOT NULL AND ORDER_SOURCE !=\'\'))");
		 
		 if(normalOrdersOnly) {
			 selectQry += (" AND ORDER_TYPE ='N'");
		 }
		 
		 selectQry += (" AND ORDER_STATUS !='OD'");
		 selectQry += (" AND ORDER_STATUS !='OCL'");
			 
		 if(fromTime>0) {
			 selectQry += (" AND EXP_DELIVERY > "+fromTime);
		 }
		 
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 
		 if(nonExtOrdersOnly) {
			 selectQry += (" AND IS_EXTERNAL_ORDER ='N'");
		 }
		 
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Orders flagged by any SYNC_FLAG_ORDER setter, estimates excluded, in ascending _id order, so
	 * rows inserted earlier come first. In this class markSyncFlagOFF, and updateOrderRecord when
	 * the object carries another value, are the writers that take a row back out.
	 */
	public ArrayList<OrderData> getOrderList4Sync() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += (" AND SYNC_FLAG_ORDER ='Y'");
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 selectQry += " ORDER BY _id ASC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Same shape as getOrderList4Sync but driven by SYNC_FLAG_CLOSED_ORDER, which
	 * markOrderClosedSyncStatusAsDone clears.
	 */
	public ArrayList<OrderData> getClosedOrderList4Sync() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += (" AND SYNC_FLAG_CLOSED_ORDER ='Y'");
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 selectQry += " ORDER BY _id ASC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Returns local _id values, not server ids, comma-joined in newest ORDER_DATE order: rows with
	 * a pending closed-order sync plus every row whose status is outside OD, OCL and CDS. A row
	 * with NULL status qualifies only through the flag, because each != test on NULL is not true.
	 * Empty string when nothing matches; ids 12, 9 and 4 give "12,9,4".
	 */
	public String getOrderIds4_ClosedOrderNotSynced() {
		String orderIds =""; 
		 StringBuilder bdr = new StringBuilder();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1 AND ";
		 selectQry += "(SYNC_FLAG_CLOSED_ORDER ='Y' OR";
		 selectQry += (" (ORDER_STATUS !='OD'");
		 selectQry += (" AND ORDER_STATUS !='OCL'");
		 selectQry += (" AND ORDER_STATUS !='CDS'");
		 selectQry += " ))";
		 
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	    	   // The separator starts empty and becomes a comma after the first append, so no
	    	   // leading comma is written.
	    	   String separator = "";
	           do {
	        	   bdr.append(separator);
	        	   bdr.append(cur.getInt(cur.getColumnIndex("_id")));
	        	   separator = ",";
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    
	    orderIds = bdr.toString();
	    
	    return orderIds;
	}
	
	
	/**
	 * Rows marked by updateTipAfterCloseOrder, limited to those that already have a server id
	 * (ORDER_ID above 0); a flagged row without one is not returned until
	 * updateServerOrderId2AppOrderId assigns it.
	 */
	public ArrayList<OrderData> getOrderList4SyncChangesAfterCloseOrder() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1 AND ORDER_ID > 0";
		 
		 selectQry += (" AND SYNC_FLAG_UPDATE_ORDER_AFTER_CLOSE ='Y'");
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Rows whose SEND_RECEIPT_EMAIL is exactly 'Y', in any status and including estimates;
	 * updateSendReceiptEmail with another value takes a row out.
	 */
	public ArrayList<OrderData> getOrderList4SendReceiptEmail() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += (" AND SEND_RECEIPT_EMAIL ='Y'");
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Every row due strictly before expDeliverytime, newest ORDER_DATE first, with no status or
	 * estimate filter, so open orders and estimates are included.
	 */
	public ArrayList<OrderData> getOldOrdersList(long expDeliverytime) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 selectQry += " AND EXP_DELIVERY < "+expDeliverytime+"";
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Rows due strictly between startOfDay and endOfDay, estimates excluded, any status, in
	 * whatever order SQLite returns.
	 */
	public ArrayList<OrderData> getOrderList4DayCloseSync(long startOfDay, long endOfDay) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 selectQry += " AND EXP_DELIVERY > "+startOfDay;
		 selectQry += " AND EXP_DELIVERY < "+endOfDay;
		 
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Lists open orders: status outside OD, OCL and CDS, ORDER_SOURCE NULL or empty, estimates
	 * excluded, newest first. A non-blank orderType is matched exactly. With a positive expDelFrom
	 * and any type except "C" the list is limited to later EXP_DELIVERY and to one DELIVERY_TYPE,
	 * 'D' when deliveryType is blank; for "C" both filters are skipped. unpaidOrdOnly keeps rows
	 * whose PAYMENT_PENDING_FLAG is 'N'.
	 */
	public ArrayList<OrderData> getPOSActiveOrderList(long expDelFrom, String deliveryType, 
													  String orderType, boolean unpaidOrdOnly) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 if(AppUtil.isNotBlank(orderType)) {
			 selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
			 selectQry += (" AND ORDER_TYPE ='"+orderType+"'");
		 }
		 
		 // Compared case-insensitively, while the ORDER_TYPE filter above uses the text as given,
		 // so "n" adds ORDER_TYPE ='n' together with the ORDER_OBJECT_ID test.
		 if("N".equalsIgnoreCase(orderType)) {
			 selectQry += (" AND ORDER_OBJECT_ID > 0");
		 }
		 selectQry += (" AND ORDER_STATUS !='OD'");
		 selectQry += (" AND ORDER_STATUS !='OCL'");
		 selectQry += (" AND ORDER_STATUS !='CDS'");
		 
		 if(expDelFrom>0 && !"C".equalsIgnoreCase(orderType)) {
			 selectQry += (" AND EXP_DELIVERY > "+expDelFrom);
			 
			 // Example: (t, "T", "N", false) yields ORDER_TYPE ='N' AND ORDER_OBJECT_ID > 0 AND
			 // the three status tests AND EXP_DELIVERY > t AND DELIVERY_TYPE ='T' AND
			 // (ORDER_SOURCE IS NULL OR ORDER_SOURCE ='') AND ESTIMATE_ORDER_FLAG !='Y' ORDER BY
			 // ORDER_DATE DESC.
			 if(AndroidAppUtil.isBlank(deliveryType)) {
				 deliveryType = "D";
			 }
			 selectQry += (" AND DELIVERY_TYPE ='"+deliveryType+"'"); 
		 }
		 
		 selectQry += (" AND (ORDER_SOURCE IS NULL OR ");
		 selectQry += ("ORDER_SOURCE =\'\')");
		 
		 if(unpaidOrdOnly) {
			 selectQry += (" AND PAYMENT_PENDING_FLAG ='N'");
		 }
		 
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Same filter as getPOSActiveOrderList with type "N" and no delivery window, except that the
	 * optional lower bound is a strict test on ORDER_DATE rather than EXP_DELIVERY and no
	 * payment-pending filter applies.
	 */
	public ArrayList<OrderData> getAllOpenOrderList(long orderDate) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 selectQry += (" AND (ORDER_SOURCE IS NULL OR ");
		 selectQry += ("ORDER_SOURCE =\'\')");
		 selectQry += (" AND ORDER_TYPE ='N'");
		 selectQry += (" AND ORDER_OBJECT_ID > 0");
		 selectQry += (" AND ORDER_STATUS !='OD'");
		 selectQry += (" AND ORDER_STATUS !='OCL'");
		 selectQry += (" AND ORDER_STATUS !='CDS'");
		 
		 if(orderDate>0) {
			 selectQry += (" AND ORDER_DATE > "+orderDate);
		 }
		 
		 selectQry += (" AND ESTIMATE_ORDER_FLAG !='Y'");
		 
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Rows whose VALIDATION_STATUS is 'F' or 'S', in any order status; updateValidationStatus,
	 * updateCustomerId with an id of 0 or less, and resetCustomerDetails are the writers here that
	 * can move a row out.
	 */
	public ArrayList<OrderData> getOrderList4SendValidationLink() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += (" AND (VALIDATION_STATUS ='F'");
		 selectQry += (" OR VALIDATION_STATUS ='S')");
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}

	
	/**
	 * Rows still open (status outside OD, OCL and CDS) whose MARK_FORCE_VALIDATE is 'Y', as
	 * written by markValidUserAfterLPAppliedFromCustomerPage or updateValidationStatus;
	 * resetCustomerDetails sets it back to 'N'.
	 */
	public ArrayList<OrderData> getOrderList4MarkForceValidate() {
		 ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += (" AND MARK_FORCE_VALIDATE ='Y'");
		 selectQry += " AND ORDER_STATUS !='OD'";
		 selectQry += " AND ORDER_STATUS !='OCL'";
		 selectQry += " AND ORDER_STATUS !='CDS'";
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Orders with a non-empty phone and VALIDATION_STATUS exactly 'N', status not OCL or CDS (OD
	 * is kept), keyed by GLOBAL_ORDER_UNIQUE_ID. Rows sharing that id collapse into one entry,
	 * because HashMap.put replaces the earlier value; with no ORDER BY, which row survives is not
	 * fixed.
	 */
	public Map<Long, OrderData> getOrderMap4SyncValidationStatus() {
		 final Map<Long, OrderData> orderMap = new HashMap<Long, OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1 ";
		 // The backslash before the second quote is a Java escape for a plain quote, so the SQL
		 // reads PHONE_NUMBER !=''; NULL phones are removed by the IS NOT NULL test beside it.
		 selectQry += (" AND (PHONE_NUMBER IS NOT NULL AND PHONE_NUMBER !='\')");
		 selectQry += (" AND VALIDATION_STATUS=\'N\'");
		 selectQry += (" AND ORDER_STATUS !='OCL'");
		 selectQry += " AND ORDER_STATUS !='CDS'";
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	     Cursor cur = null;
	     
	     try {
	        cur = db.rawQuery(selectQry, null);
	        if (cur.moveToFirst()) {
	        	OrderData orderObj;
	            do {
	              	orderObj = getOrderDataObj(cur);
	              	orderMap.put(orderObj.getGlobalOrdUniqueId(), orderObj);
	            } while (cur.moveToNext());
	        }
	    } finally {
	        if(cur!=null)
	            cur.close();
	    }
	    return orderMap;
	}
	
	
	/**
	 * Finds an order with ORDER_OBJECT_ID above 0 and status outside OD, OCL and CDS by its
	 * display number, limited to ORDER_DATE strictly after orderDate. Returns null when none
	 * matches, and only the first row SQLite returns if several share the number.
	 */
	public OrderData getOpenOrderDataByDispOrderId(long orderDate, int displayOrdId) {
		 OrderData orderObj = null;
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 selectQry += (" AND ORDER_OBJECT_ID > 0");
		 
		 selectQry += (" AND DISPLAY_ORDER_ID = "+displayOrdId);
		 
		 selectQry += (" AND ORDER_STATUS !='OD'");
		 selectQry += (" AND ORDER_STATUS !='OCL'");
		 selectQry += (" AND ORDER_STATUS !='CDS'");
		 
		 selectQry += (" AND ORDER_DATE > "+orderDate);
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	    	   orderObj = getOrderDataObj(cur);
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderObj;
	}
	
	
	/**
	 * Rows whose SEND_SMS_STATUS is 'Y' or 'F', in any order status and in no fixed order; the OR
	 * sits in parentheses so any condition appended later with AND applies to both values.
	 */
	public ArrayList<OrderData> getOrderList4SendSms() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += " AND (";
		 selectQry += ("SEND_SMS_STATUS ='Y'");
		 
		 selectQry += (" OR ");
		 
		 selectQry += ("SEND_SMS_STATUS ='F'");
		 selectQry += ")";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Changes the due time of the non-external order with this server id and stamps UPDATED_TIME
	 * without raising SYNC_FLAG_ORDER, unlike updateExpectedDeliveryTime4Order, which works by app
	 * id and marks the order for sync.
	 */
	public void updateExpDelTime(int servOrdId, long newExpDelTime) {
		ContentValues newValues = new ContentValues();
		 newValues.put("EXP_DELIVERY", newExpDelTime);
		 newValues.put("UPDATED_TIME",(new Date()).getTime());
		 
		 String whereClause = "ORDER_ID="+servOrdId;
		 whereClause += (" AND IS_EXTERNAL_ORDER !='Y'");
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		 db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Writes POS_ORDER_UPDATED only, with no timestamp or sync flag; returns rows changed.
	 */
	public int updatePosOrderStatus(int appOrdId, String isPosOrderUpdated) {
		ContentValues newValues = new ContentValues();
		newValues.put("POS_ORDER_UPDATED", isPosOrderUpdated);
		
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	return db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Sets ORDER_SYNC_FAILED_STATUS alone; markSyncFlagOFF resets it to 'N' together with
	 * SYNC_FLAG_ORDER.
	 */
	public int updateOrderSyncFailedStatus(int appOrdId, String orderSyncFailedStatus) {
		ContentValues newValues = new ContentValues();
		newValues.put("ORDER_SYNC_FAILED_STATUS", orderSyncFailedStatus);
		
         SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
 		
     	String whereClause = "_id="+appOrdId;
     	return db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * Every row with DELIVERY_TYPE 'H', the value updateDelAddressAppIdAndCharges writes, in any
	 * status and including estimates.
	 */
	public ArrayList<OrderData> getOrderList4DeliveryType() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 
		 selectQry += " AND DELIVERY_TYPE ='H'";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	
	/**
	 * Stores who delivered together with the caller's sync flag and stamps UPDATED_TIME; passing
	 * 'Y' makes getOrders4DeliveryDoneBySync return the row, provided its ORDER_OBJECT_ID is 0.
	 */
	public void updateDeliveryDoneBy(int appOrderId, String deliveryDoneBy, String syncStatus) {
		 ContentValues newValues = new ContentValues();
		 newValues.put("DELIVERY_DONE_BY", deliveryDoneBy);
		 newValues.put("DELIVERY_DONE_BY_SYNC_FLAG", syncStatus);
		 
		 newValues.put("UPDATED_TIME",(new Date()).getTime());
		 
		 String whereClause = "_id="+appOrderId;
		 
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		 db.update(TABLE_NAME, newValues, whereClause, null);
	}
	
	/**
	 * Rows with ORDER_OBJECT_ID 0 whose DELIVERY_DONE_BY_SYNC_FLAG is exactly 'Y'; a NULL flag
	 * counts as not set.
	 */
	public ArrayList<OrderData> getOrders4DeliveryDoneBySync() {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 selectQry += (" AND ORDER_OBJECT_ID = 0");
		 
		 
		 selectQry += (" AND DELIVERY_DONE_BY_SYNC_FLAG ='Y'");
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	/**
	 * Sets the delivery status and stamps UPDATED_TIME, keeping the stored cancel reason when the
	 * new one is blank. When appOrdId is 0 or below the row is found by ORDER_ID, matching every
	 * row with that server id regardless of IS_EXTERNAL_ORDER. DELIVERY_STATUS_DESC and
	 * SYNC_FLAG_DELIVERY_STATUS are not changed.
	 */
	public int updateDeliveryStatus(int appOrdId, int servOrdId, String deliveryStatus, String cancelReason) {
		ContentValues newValues = new ContentValues();
		newValues.put("DELIVERY_STATUS", deliveryStatus);
		
		if(AppUtil.isNotBlank(cancelReason)) {
			newValues.put("DELIVERY_CANCEL_REASON", cancelReason);
		}
		newValues.put("UPDATED_TIME",(new Date()).getTime());

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	if(appOrdId<=0) {
    		whereClause = "ORDER_ID="+servOrdId;
    	}
    	int rowsUpdated = db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
    	
    	AppLoggingUtility.logDebug(context, "updateDeliveryStatus: appOrderId="+appOrdId+",  Delivery status="+deliveryStatus+", rowsUpdated="+rowsUpdated);
    	return rowsUpdated;
	}
	
	/**
	 * Stores the last send time and the resend count exactly as passed, so incrementing the count
	 * happens in the caller; UPDATED_TIME is not changed.
	 */
	public int updateLastFaxSendtime(int appOrdId, long lastFaxSendTime, int faxResendCount) {
		ContentValues newValues = new ContentValues();
		newValues.put("LAST_FAX_SEND_TIME", lastFaxSendTime);
		newValues.put("FAX_RESEND_COUNT", faxResendCount);

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		
    	String whereClause = "_id="+appOrdId;
    	return db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
	}
	
	
	/**
	 * External rows that also have ORDER_OBJECT_ID 0 or a non-empty ORDER_SOURCE, status neither
	 * OD nor OCL, optionally type 'N' and a strict EXP_DELIVERY lower bound, newest first. Unlike
	 * getOnlineOrderList there is no estimate filter.
	 */
	public ArrayList<OrderData> getExternalOrderList(long expDeliveryFrom, boolean normalType) {
		 final ArrayList<OrderData> orderList = new ArrayList<OrderData>();
		 
		 String selectQry = "SELECT * FROM ORDER_MASTER WHERE 1=1";
		 selectQry += (" AND IS_EXTERNAL_ORDER ='Y'");
		 
		 selectQry += (" AND (ORDER_OBJECT_ID = 0 OR ");
		 selectQry += ("(ORDER_SOURCE IS NOT NULL AND ORDER_SOURCE !=\'\'))");
		 
		 if(normalType) {
			 selectQry += (" AND ORDER_TYPE ='N'");
		 }
		 
		 selectQry += " AND ORDER_STATUS !='OD'";
		 selectQry += " AND ORDER_STATUS !='OCL'";
		 if(expDeliveryFrom>0) {
			 selectQry += (" AND EXP_DELIVERY > "+expDeliveryFrom);
		 }
		 
		 selectQry += " ORDER BY ORDER_DATE DESC";
	    
		 SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
	    Cursor cur = null;
	    try {
	        cur = db.rawQuery(selectQry, null);
	        
	       if (cur.moveToFirst()) {
	           do {
	          	 OrderData orderObj = getOrderDataObj(cur);
	          	  orderList.add(orderObj);
	           } while (cur.moveToNext());
	       }
	    } finally {
	    	if(cur!=null)
	    		cur.close();
	    }
	    return orderList;
	}
	
	/**
	 * Stores a rounded gratuity, sets IS_GRATUITY_MANUALLY_EDITED 'Y' and marks the order for
	 * sync, without stamping UPDATED_TIME. updateOrderAmount also writes GRATUITY_AMT but leaves
	 * the manual flag unchanged.
	 */
	public int updateGratuityAmountManually(int appOrdId, float gratuityAmount) {
		ContentValues newValues = new ContentValues();
		newValues.put("GRATUITY_AMT", AndroidAppUtil.roundDecimalNumber(gratuityAmount));
		newValues.put("SYNC_FLAG_ORDER", "Y");
		newValues.put("IS_GRATUITY_MANUALLY_EDITED", "Y");

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
    	String whereClause = "_id="+appOrdId;
    	return db.update(OrderDBHandler.TABLE_NAME, newValues, whereClause, null);
	}
}
