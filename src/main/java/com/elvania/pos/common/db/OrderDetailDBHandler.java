/*
 * Stores and queries order line items in the local SQLite table ORDER_DETAIL_MASTER through a
 * lazily created singleton. Each method builds an SQL string and runs it on the database returned
 * by RestaurantAppDataBase.getDatabase(). Inserts and the single-row updates select rows by the
 * local autoincrement _id, and each update writes a different subset of columns. Most reads build
 * a WHERE clause from optional filters and turn each row into an OrderDetailData through
 * getOrderDetailDataObj, and some join MENUITEM_MASTER, MENUCATEGORY_MASTER or ORDER_MASTER to add
 * names, receipt text or category data. The kitchen print updates set
 * SYNC_FLAG_KITCHEN_PRINT_STATUS to 'Y', the getKitchenPrintedAndNotSynced methods collect those
 * rows as comma lists, and updatePrintSyncStatusAsDone sets the flag back to 'N'.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.OrderDetailData;

import java.util.ArrayList;

/**
 * context, createRecord, updradeDB and the DB_VERSION constants are neither declared nor imported
 * here, so they are inherited from CommonDBHandler.
 */
public class OrderDetailDBHandler extends CommonDBHandler {

    //Database Table Column Name
    public static final String TABLE_NAME = "ORDER_DETAIL_MASTER";
    /**
     * _id is the local autoincrement primary key. Every single-row update here and
     * updateServerSyncStatus select rows by it, and createOrderDetailRecord never sets it, so
     * SQLite assigns it on insert.
     */
    private static final String APP_ORDER_DETAIL_ID = "_id";
    /**
     * A separate integer from _id: getOrderDetailDataByServerOdId matches it against a parameter
     * named serverOrderDetailId, updateOrderDetailServerIdAndStatus writes it only for positive
     * values, and getKitchenPrintedAndNotSyncedOrderDetailIds collects only rows where it is above
     * zero.
     */
    private static final String ORDER_DETAIL_ID = "ORDER_DETAIL_ID";
    /**
     * getAllOrderDetailList4GiftCard and getMenuQtyActiveItems4Barcode join this column to
     * ORDER_MASTER._id, so it holds the order's local row id; SERVER_ORDER_ID is a separate
     * column.
     */
    private static final String ORDER_ID = "ORDER_ID";
    private static final String MENU_ID = "MENU_ID";
    private static final String MENU_QUANTITY = "MENU_QUANTITY";
    private static final String PRICE = "PRICE";
    private static final String PRICE_LABEL = "PRICE_LABEL";
    private static final String ORDER_NOTES = "ORDER_NOTES";
    private static final String ORDER_DETAIL_STATUS = "ORDER_DETAIL_STATUS";
    private static final String CREATED_TIME = "CREATED_TIME";
    private static final String ORDER_TAGS = "ORDER_TAGS";
    /**
     * Several reads accept orderPart -1 to ask for part 0, because an orderPart of 0 in those
     * reads means no part filter at all.
     */
    private static final String ORDER_PART = "ORDER_PART";
    private static final String CANCEL_NOTE = "CANCEL_NOTE";
    /**
     * The misspelt value is the stored column name and must stay as written for existing tables.
     * Rows only qualify for getKitchenPrintedAndNotSyncedOrderLineItemIds while it is above zero,
     * and updateSpecialMenuAfterCancellation sets it to 0.
     */
    private static final String ORDER_LINE_ITME_ID = "ORDER_LINE_ITME_ID";
    private static final String ORDER_DETAIL_TYPE = "ORDER_DETAIL_TYPE";
    /**
     * The values written or matched in this class are 'Y', 'N' and 'F'. A NULL value never
     * satisfies the =, !=, IN or NOT IN tests used on this column.
     */
    private static final String KITCHEN_PRINT_STATUS = "KITCHEN_PRINT_STATUS";
    private static final String SERVER_ORDER_ID = "SERVER_ORDER_ID";
    /**
     * updateOrderDetailForSpecialMenu and updateMenuQty set this to 'Y', while
     * updateOrderDetailServerIdAndStatus and updateSpecialMenuAfterCancellation set it to 'N'.
     * getOrderDetailList4SyncProcess, and getOrderDetailSpecialMenuList with serverSyncOnly, read
     * only the rows left at 'Y'.
     */
    private static final String SERVER_SYNC_STATUS = "SERVER_SYNC_STATUS";

    private static final String ORDER_DETAIL_OBJECT_ID = "ORDER_DETAIL_OBJECT_ID";
    private static final String ORDER_DETAIL_OBJECT_TYPE = "ORDER_DETAIL_OBJECT_TYPE";
    /**
     * updateKitchenPrintStatus and markOrderDetailAsPrinted set this to 'Y', the two
     * getKitchenPrintedAndNotSynced methods select rows where it is 'Y', and
     * updatePrintSyncStatusAsDone clears it to 'N'.
     */
    private static final String SYNC_FLAG_KITCHEN_PRINT_STATUS = "SYNC_FLAG_KITCHEN_PRINT_STATUS";
    private static final String GLOBAL_OD_UNIQUE_ID = "GLOBAL_OD_UNIQUE_ID";
    private static final String GIFTCARD_NO = "GIFTCARD_NO";
    private static final String OD_SPLIT_COUNT = "OD_SPLIT_COUNT";
    /**
     * Declared with DEFAULT 'N' both in the create statement and in its upgrade step. Rows that
     * existed before the column was added read 'N', and so do rows whose insert leaves the column
     * out.
     */
    private static final String TO_GO_ORDER_FLAG = "TO_GO_ORDER_FLAG";
    private static final String BARCODE = "BARCODE";
    private static final String DISCOUNT_VALUE = "DISCOUNT_VALUE";
    private static final String DISCOUNT_TYPE = "DISCOUNT_TYPE";

    private static final String ITEM_NAME = "ITEM_NAME";
    private static final String CATEGORY_NAME = "CATEGORY_NAME";
    private static final String MENU_USAGE_TYPE = "MENU_USAGE_TYPE";
    private static final String ACTUAL_VALUE = "ACTUAL_VALUE";
    /**
     * Only createOrderDetailRecord writes this column; neither update method touches it.
     * getKitchenPrintedAndNotSyncedOrderDetailIds splits rows on ='Y' versus !='Y', and a NULL
     * value falls into neither group.
     */
    private static final String IS_EXTERNAL_ORDER = "IS_EXTERNAL_ORDER";

    //Creating table query
    private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
            + APP_ORDER_DETAIL_ID + " 						INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ORDER_DETAIL_ID + " 			INTEGER,"
            + ORDER_ID + " 					INTEGER,"
            + MENU_ID + " 					INTEGER,"
            + ORDER_LINE_ITME_ID + "		INTEGER,"
            + MENU_QUANTITY + " 			FLOAT,"
            + PRICE + " 					FLOAT,"

            + ORDER_DETAIL_STATUS + "  	TEXT,"
            + ORDER_NOTES + "  			TEXT,"
            + ORDER_TAGS + "  				TEXT,"
            + CANCEL_NOTE + " 				TEXT,"

            + ORDER_DETAIL_TYPE + "		TEXT,"
            + CREATED_TIME + "				LONG,"
            + ORDER_PART + "				INTEGER,"
            + KITCHEN_PRINT_STATUS + "		TEXT,"
            + SERVER_ORDER_ID + " 	    	INTEGER,"
            + ORDER_DETAIL_OBJECT_ID + "	    INTEGER,"
            + ORDER_DETAIL_OBJECT_TYPE + " 	TEXT,"
            + SERVER_SYNC_STATUS + "		TEXT,"
            + SYNC_FLAG_KITCHEN_PRINT_STATUS + " TEXT,"
            + GLOBAL_OD_UNIQUE_ID + "	LONG,"
            + GIFTCARD_NO + "          TEXT,"
            + OD_SPLIT_COUNT + " 	    	INTEGER,"
            + TO_GO_ORDER_FLAG + "	    TEXT DEFAULT 'N',"
            + BARCODE + "		            TEXT,"
            + DISCOUNT_VALUE + " 			FLOAT,"
            + DISCOUNT_TYPE + " 			TEXT,"
            + PRICE_LABEL + " 			TEXT,"
            + ITEM_NAME + "                TEXT,"
            + CATEGORY_NAME + "            TEXT,"
            + MENU_USAGE_TYPE + "            TEXT,"
            + ACTUAL_VALUE + "             FLOAT,"

            + IS_EXTERNAL_ORDER + "        TEXT DEFAULT 'N'"
            + ")";

    /**
     * Created on the first getInstance call and then reused by every later call.
     */
    private static OrderDetailDBHandler instance = null;
    //Making the constructor private to implement SINGLETON

    private OrderDetailDBHandler() {
    }

    /**
     * synchronized makes the null check and the assignment one step, so two threads calling at the
     * same time still receive the same object.
     */
    public static synchronized OrderDetailDBHandler getInstance() {
        if (instance == null) {
            instance = new OrderDetailDBHandler();
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the full current schema for a fresh install. TABLE_DDL already holds every column
        // that onUpgrade adds step by step, so any new column has to go into both places, or fresh
        // and upgraded databases end up with different columns. Under SQLite's affinity rules the
        // FLOAT columns get REAL affinity and the LONG columns NUMERIC affinity.
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step is its own check against oldVersion, not an else chain, so a database several
        // versions behind runs every later step in source order. One older than all the thresholds
        // runs all eleven ALTER statements. Every step only adds a column, so existing rows are
        // kept and read NULL, or the declared DEFAULT, in each new column.
        if(oldVersion < DB_VERSION_1007){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+GIFTCARD_NO+" TEXT");
        }
        
        if(oldVersion < DB_VERSION_1009){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+OD_SPLIT_COUNT+" INTEGER");
        }
        if(oldVersion < DB_VERSION_1019){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+TO_GO_ORDER_FLAG+" TEXT DEFAULT 'N'");
        }
        
        if(oldVersion < DB_VERSION_1035){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+BARCODE+" TEXT");
        }
        // The two discount columns share one threshold, so they are always added together.
        if(oldVersion < DB_VERSION_1037){
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+DISCOUNT_VALUE+" FLOAT");
            updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "+DISCOUNT_TYPE+" TEXT");
        }

        if(oldVersion < DB_VERSION_1057){
            // These four columns share one threshold and are added together, matching the four
            // columns the insert and both general update methods write as a block.
            updradeDB(db,"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ITEM_NAME + " TEXT");
            updradeDB(db,"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CATEGORY_NAME + " TEXT");
            updradeDB(db,"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + MENU_USAGE_TYPE + " TEXT");
            updradeDB(db,"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ACTUAL_VALUE + " FLOAT");
        }
        if(oldVersion < DB_VERSION_1059){
            updradeDB(db,"ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + IS_EXTERNAL_ORDER + " TEXT DEFAULT 'N'");
        }
        
    }

    /**
     * Copies every column except _id from the object and returns whatever createRecord returns. It
     * is the only method that writes IS_EXTERNAL_ORDER, and unlike updateOrderDetailRecord it also
     * sets CREATED_TIME and the kitchen print and server sync columns. A null String from a getter
     * is stored as NULL, not as the column DEFAULT.
     */
    public int createOrderDetailRecord(OrderDetailData orderLineItemData) {

        //Creating an order detail record to add to database
        ContentValues cv = new ContentValues();
        cv.put(ORDER_DETAIL_ID, orderLineItemData.getOrderDetailId());
        cv.put(ORDER_ID, orderLineItemData.getOrderId());
        cv.put(MENU_ID, orderLineItemData.getMenuId());
        cv.put(MENU_QUANTITY, orderLineItemData.getMenuQuantity());
        cv.put(PRICE, orderLineItemData.getPrice());
        cv.put(PRICE_LABEL, orderLineItemData.getPriceLabel());
        cv.put(ORDER_NOTES, orderLineItemData.getOrderNotes());
        cv.put(ORDER_DETAIL_STATUS, orderLineItemData.getOrderDetailStatus());
        cv.put(CREATED_TIME, orderLineItemData.getCreatedTime());
        cv.put(ORDER_TAGS, orderLineItemData.getOrderTags());
        cv.put(ORDER_PART, orderLineItemData.getOrderPart());
        cv.put(CANCEL_NOTE, orderLineItemData.getCancelNotes());
        cv.put(ORDER_LINE_ITME_ID, orderLineItemData.getOrderLineItemId());
        cv.put(ORDER_DETAIL_TYPE, orderLineItemData.getOrderDetailType());
        cv.put(KITCHEN_PRINT_STATUS, orderLineItemData.getKitchenPrintStatus());
        cv.put(SYNC_FLAG_KITCHEN_PRINT_STATUS, orderLineItemData.getSyncFlagKitchenReceiptPrintStatus());
        cv.put(SERVER_ORDER_ID, orderLineItemData.getServerOrderId());
        cv.put(SERVER_SYNC_STATUS, orderLineItemData.getServerSyncStatus());
        cv.put(ORDER_DETAIL_OBJECT_ID, orderLineItemData.getOrdDetailObjectId());
        cv.put(ORDER_DETAIL_OBJECT_TYPE, orderLineItemData.getOrdDetailObjectType());
        cv.put(GLOBAL_OD_UNIQUE_ID, orderLineItemData.getGlobalODUniqueId());
        cv.put(GIFTCARD_NO, orderLineItemData.getGiftCardNo());
        cv.put(OD_SPLIT_COUNT, orderLineItemData.getOdSplitCount());
        cv.put(TO_GO_ORDER_FLAG, orderLineItemData.getToGoOrderFlag());
        cv.put(BARCODE, orderLineItemData.getBarcode());
        cv.put(DISCOUNT_VALUE, orderLineItemData.getDiscountValue());
        cv.put(DISCOUNT_TYPE, orderLineItemData.getDiscountType());

        cv.put(ITEM_NAME, orderLineItemData.getItemName());
        cv.put(CATEGORY_NAME, orderLineItemData.getCategoryName());
        cv.put(MENU_USAGE_TYPE, orderLineItemData.getMenuUsageType());
        cv.put(ACTUAL_VALUE, orderLineItemData.getActualValue());

        cv.put(IS_EXTERNAL_ORDER, orderLineItemData.getIsExternalOrder());

        //So insert it into database
        AppLoggingUtility.logDebug(context, "createOrderDetailRecord: OrderId: " + orderLineItemData.getOrderId() + ", OrderDetailId: "
                + orderLineItemData.getAppOrderDetailId());
        return createRecord(TABLE_NAME, cv);
    }

    /**
     * Rewrites the row whose _id equals getAppOrderDetailId() and returns the number of rows
     * changed, 0 when no row has that id. CREATED_TIME, KITCHEN_PRINT_STATUS,
     * SYNC_FLAG_KITCHEN_PRINT_STATUS, SERVER_SYNC_STATUS and IS_EXTERNAL_ORDER are not in the
     * values, so those columns keep what is stored whatever the object holds.
     */
    public int updateOrderDetailRecord(OrderDetailData orderLineItemData) {

        //Creating an order detail record to update in database
        ContentValues cv = new ContentValues();
        cv.put(ORDER_DETAIL_ID, orderLineItemData.getOrderDetailId());
        cv.put(ORDER_ID, orderLineItemData.getOrderId());
        cv.put(MENU_ID, orderLineItemData.getMenuId());
        cv.put(MENU_QUANTITY, orderLineItemData.getMenuQuantity());
        cv.put(PRICE, orderLineItemData.getPrice());
        cv.put(PRICE_LABEL, orderLineItemData.getPriceLabel());
        cv.put(ORDER_NOTES, orderLineItemData.getOrderNotes());
        cv.put(ORDER_DETAIL_STATUS, orderLineItemData.getOrderDetailStatus());
        cv.put(ORDER_TAGS, orderLineItemData.getOrderTags());
        cv.put(ORDER_PART, orderLineItemData.getOrderPart());
        cv.put(CANCEL_NOTE, orderLineItemData.getCancelNotes());
        cv.put(ORDER_LINE_ITME_ID, orderLineItemData.getOrderLineItemId());
        cv.put(ORDER_DETAIL_TYPE, orderLineItemData.getOrderDetailType());
        cv.put(SERVER_ORDER_ID, orderLineItemData.getServerOrderId());
        cv.put(ORDER_DETAIL_OBJECT_ID, orderLineItemData.getOrdDetailObjectId());
        cv.put(ORDER_DETAIL_OBJECT_TYPE, orderLineItemData.getOrdDetailObjectType());
        cv.put(GLOBAL_OD_UNIQUE_ID, orderLineItemData.getGlobalODUniqueId());
        cv.put(GIFTCARD_NO, orderLineItemData.getGiftCardNo());
        cv.put(OD_SPLIT_COUNT, orderLineItemData.getOdSplitCount());
        cv.put(TO_GO_ORDER_FLAG, orderLineItemData.getToGoOrderFlag());
        cv.put(BARCODE, orderLineItemData.getBarcode());
        cv.put(DISCOUNT_VALUE, orderLineItemData.getDiscountValue());
        cv.put(DISCOUNT_TYPE, orderLineItemData.getDiscountType());

        cv.put(ITEM_NAME, orderLineItemData.getItemName());
        cv.put(CATEGORY_NAME, orderLineItemData.getCategoryName());
        cv.put(MENU_USAGE_TYPE, orderLineItemData.getMenuUsageType());
        cv.put(ACTUAL_VALUE, orderLineItemData.getActualValue());

        //So update it in database
        String where = APP_ORDER_DETAIL_ID + "=" + orderLineItemData.getAppOrderDetailId();
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * Returns the first row from getOrderDetailList with no status filter, or null when that list
     * is null or empty. The query has no ORDER BY, so when several rows match, SQLite decides
     * which comes first. Passing 0 for orderId or menuId drops that filter.
     */
    public OrderDetailData getOrderDetails(int orderId, int menuId, String priceLabel) {
        OrderDetailData orderDetailData = null;
        ArrayList<OrderDetailData> orderDetails = getOrderDetailList(orderId, menuId, priceLabel, null);
        if (null != orderDetails && orderDetails.size() > 0) {
            orderDetailData = orderDetails.get(0);
        }
        return orderDetailData;
    }

    /**
     * Delegates with withNotPrinted false, so a non-blank strStatus is applied as an exact status
     * match.
     */
    public ArrayList<OrderDetailData> getOrderDetailList(int orderId, int menuId, String priceLabel, String strStatus) {
        return getOrderDetailList(orderId, menuId, priceLabel, strStatus, false);
    }

    /**
     * Filters are appended only when given: ids above zero, and a non-blank priceLabel bound as a
     * ? argument. Rows with status 'OC' are always excluded, and because != never matches NULL,
     * rows with no status are excluded as well. The list is created only at the first row, so the
     * result is null, not empty, when nothing matches.
     */
    public ArrayList<OrderDetailData> getOrderDetailList(int orderId, int menuId, String priceLabel, String strStatus, boolean withNotPrinted) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = null;

        try {
        	// WHERE 1=1 lets every optional filter start with AND, whichever filters came before
        	// it.
        	String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
            ArrayList<String> args = new ArrayList<String>();

            if (orderId > 0) {
                query = query + " AND " + ORDER_ID + "=" + orderId;
            }
            if (menuId > 0) {
                query = query + " AND " + MENU_ID + "=" + menuId;
            }
            if(!AppUtil.isBlank(priceLabel)){
                query = query + " AND " + PRICE_LABEL + "=?";
                args.add(priceLabel);
            }
            // withNotPrinted takes precedence: it excludes 'NP' rows and strStatus is then
            // ignored. The 'OC' exclusion after this block applies in every case.
            if(withNotPrinted){
                query = query + " AND "+ORDER_DETAIL_STATUS+"!='NP'";
            }else if (!AppUtil.isBlank(strStatus)) {
                query = query + " AND " + ORDER_DETAIL_STATUS + "=?";
                args.add(strStatus);
            }
            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";


            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            // args grows in step with each ? added, so the array order matches the placeholder
            // order. Example: orderId 5, menuId 0, priceLabel "Large", strStatus null gives WHERE
            // 1=1 AND ORDER_ID=5 AND PRICE_LABEL=? AND ORDER_DETAIL_STATUS!='OC' with args
            // {"Large"}.
            cursor = db.rawQuery(query, args.toArray(new String[0]));

            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
                orderDetailList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    /**
     * Returns null when the order has no non-cancelled line. Otherwise it returns the row the loop
     * reaches last in ORDER_PART ASC order, a line of the latest order part.
     */
    public OrderDetailData getLastOrderItem(int orderId) {
        Cursor cursor = null;
        OrderDetailData orderDetailData = null;

        try {
        	String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";

            query = query + " AND " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";
            query = query + " ORDER BY " + ORDER_PART + " ASC";
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
            	orderDetailData = new OrderDetailData();
                do {
                	// Each pass overwrites the previous result. Rows sharing the top ORDER_PART
                	// have no set order among themselves, so which of them is returned depends on
                	// SQLite.
                	orderDetailData = getOrderDetailDataObj(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailData;
    }

    /**
     * Unlike most reads here, this one applies no status filter, so 'OC' rows are kept. It selects
     * lines whose SERVER_SYNC_STATUS is 'Y' and whose type is not 'SPECIAL'; a NULL
     * ORDER_DETAIL_TYPE fails the != test, so those rows are left out. Returns an empty list,
     * never null.
     */
    public ArrayList<OrderDetailData> getOrderDetailList4SyncProcess(int orderId) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = new ArrayList<OrderDetailData>();

        try {
        	String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";

            query = query + " AND " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_TYPE + " != 'SPECIAL'";
            query = query + " AND " + SERVER_SYNC_STATUS + "='Y'";
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
                orderDetailList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    /**
     * Lines of one order that carry a gift card number, leaving out 'SPECIAL' and 'OC' rows. The
     * IS NOT NULL test and the != '' test together reject both missing and empty numbers. Returns
     * an empty list when none match.
     */
    public ArrayList<OrderDetailData> getOrderDetailList4GiftCard(int orderId) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = new ArrayList<OrderDetailData>();

        try {
        	String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";

            query = query + " AND " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_TYPE + " != 'SPECIAL'";
            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";
            query = query + " AND ("+GIFTCARD_NO+" IS NOT NULL AND "+GIFTCARD_NO+" != '')";


            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
                orderDetailList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    /**
     * Returns the first non-'SPECIAL', non-'OC' line of the order with exactly this gift card
     * number, or null. The number is bound as an argument, and String.valueOf turns a null
     * giftCardNo into the text "null", which is then matched literally.
     */
    public OrderDetailData getOrderDetailData4GiftCard(int orderId, String giftCardNo) {
        Cursor cursor = null;
        OrderDetailData orderDetailData = null;

        try {
        	String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";

            query = query + " AND " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_TYPE + " != 'SPECIAL'";
            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";
            query = query + " AND "+GIFTCARD_NO+"=?";
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, new String[]{String.valueOf(giftCardNo)});
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailData;
    }

    /**
     * Searches every order, not just one. The inner join on OD.ORDER_ID = OM._id drops lines whose
     * order row is missing, and the status tests drop lines whose order has status 'OCL' or 'CDS'.
     * Always returns a list, empty when the card appears on no qualifying line.
     */
    public ArrayList<OrderDetailData> getAllOrderDetailList4GiftCard(String giftCardNo) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = new ArrayList<OrderDetailData>();

        try {
        	String query = "SELECT OD.*" + " FROM " + TABLE_NAME + " OD "
                    + " INNER JOIN ORDER_MASTER OM ON OD."+ORDER_ID+"= OM._id where 1=1";
            query = query + " AND OM.ORDER_STATUS != 'OCL'";
            query = query + " AND OM.ORDER_STATUS != 'CDS'";

            query = query + " AND OD."+GIFTCARD_NO+"=?";
            query = query + " AND OD." + ORDER_DETAIL_TYPE + " != 'SPECIAL'";
            query = query + " AND OD." + ORDER_DETAIL_STATUS + "!='OC'";


            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, new String[]{String.valueOf(giftCardNo)});
            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    /**
     * Lines of one order part, joined to MENUITEM_MASTER by an inner join, so lines whose MENU_ID
     * has no menu row are not returned. The part filter is always applied, so 0 selects part 0
     * here, unlike getOrderDetailListMap. With a blank kitchenPrinterStatus, args stays null and
     * no status filter is added. Returns null when nothing matches.
     */
    public ArrayList<OrderDetailData> getOrderDetailListForPrintStatus(int orderId, int orderPart, String kitchenPrinterStatus) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderLineItemList = null;
        try {
            String query = "SELECT M.SHORT_DESC, OD.* , M.RECEIPT_TEXT" + " FROM MENUITEM_MASTER M "
                    + " INNER JOIN " + TABLE_NAME + " OD ON M.MENU_ID=OD." + MENU_ID + "  WHERE 1=1 AND OD.ORDER_PART=" + orderPart;
            query = query + " AND OD." + ORDER_ID + "=" + orderId;
            String[] args = null;
            if (!AppUtil.isBlank(kitchenPrinterStatus)) {
                query = query + " AND OD." + KITCHEN_PRINT_STATUS + "=?";
                args = new String[]{kitchenPrinterStatus};
            }

            //Get only non-cancelled order line items
            query = query + " AND OD." + ORDER_DETAIL_STATUS + "!='OC'";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, args);
            OrderDetailData orderLineItemData;
            if (cursor.moveToFirst()) {
                orderLineItemList = new ArrayList<OrderDetailData>();
                do {
                    orderLineItemData = getOrderDetailDataObj(cursor);
                    // SHORT_DESC overwrites the ITEM_NAME read by getOrderDetailDataObj even when
                    // it is null. getOrderDetailListMap and getOrderDetailMap4Printer replace the
                    // name only with a non-blank value.
                    orderLineItemData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    orderLineItemData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderLineItemList.add(orderLineItemData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderLineItemList;
    }
    
    /**
     * Lines of one order, newest _id first. orderDetailId and appOrderDetailId filter only when
     * positive, isActiveOnly drops 'OC' rows, toGoOrderFlag is bound only when not blank, and
     * 'SPECIAL' rows are always left out. Returns an empty list when nothing matches. Any
     * exception is printed and the rows gathered so far are returned.
     */
    public ArrayList<OrderDetailData> getOrderDetailListMap(int orderId, int orderDetailId, boolean isActiveOnly, int orderPart, boolean isCetegoryInfoRequired,
    														int appOrderDetailId, String toGoOrderFlag) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderLineItemList = new ArrayList<OrderDetailData>();
        try {
        	String query = "";
        	// The LEFT JOINs keep lines whose menu item or category row is missing. The category's
        	// SHORT_DESC is aliased CAT_SHORT_DESC, so getColumnIndex("SHORT_DESC") below still
        	// finds the menu item's column.
        	if(isCetegoryInfoRequired){
        		query = "SELECT M.SHORT_DESC, MC.SHORT_DESC AS CAT_SHORT_DESC, OD.* , M.RECEIPT_TEXT" 
        				+ " FROM " + TABLE_NAME + " OD "
                        + " LEFT JOIN MENUITEM_MASTER M ON OD." + MENU_ID + "=M.MENU_ID"
                        + " LEFT JOIN MENUCATEGORY_MASTER MC ON M.CATEGORY_ID=MC.CATEGORY_ID WHERE 1=1";
        	}else{
        		query = "SELECT M.SHORT_DESC, OD.* , M.RECEIPT_TEXT" 
        				+ " FROM " + TABLE_NAME + " OD"
                        + " LEFT JOIN MENUITEM_MASTER M "
                        + " ON OD." + MENU_ID + "=M.MENU_ID WHERE 1=1";
        	}
        	
            if (orderDetailId > 0) {
            	query = query + " AND OD." + ORDER_DETAIL_ID + "=" + orderDetailId ;
            }
            query = query + " AND OD."+ORDER_ID + "=" + orderId;

            if(isActiveOnly){
            	query = query + " AND OD."+ORDER_DETAIL_STATUS + "!='OC'";
            }
            
            // Example: orderPart 2 adds ORDER_PART = 2, orderPart -1 adds ORDER_PART = 0, and
            // orderPart 0 or any other negative value adds nothing.
            if(orderPart > 0){
            	query = query + " AND OD."+ORDER_PART+" = " + orderPart;
            }else if(orderPart == -1){
            	query = query + " AND OD."+ORDER_PART+" = 0" ;
            }
            if(appOrderDetailId > 0){
            	query = query + " AND OD."+APP_ORDER_DETAIL_ID+" = " + appOrderDetailId;
            }
            
            String[] args = null;
            if(AppUtil.isNotBlank(toGoOrderFlag)){
            	query = query + " AND OD."+TO_GO_ORDER_FLAG+"=?";
            	args = new String[]{toGoOrderFlag};
            }
            
            query = query + " AND "+OrderDetailDBHandler.ORDER_DETAIL_TYPE +" !='SPECIAL'";

            query = query + " ORDER BY OD."+APP_ORDER_DETAIL_ID+" DESC";
            
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, args);
            		
            OrderDetailData orderLineItemData;
            if (cursor.moveToFirst()) {
                do {
                    orderLineItemData = getOrderDetailDataObj(cursor);
                    // The menu's SHORT_DESC replaces the stored ITEM_NAME only when it is
                    // non-blank. A line with no menu row gets NULL here from the left join and
                    // keeps the name saved on the line; the category name follows the same rule.
                    String itemName = cursor.getString(cursor.getColumnIndex("SHORT_DESC"));
                    if(AppUtil.isNotBlank(itemName)){
                    	orderLineItemData.setItemName(itemName);
                    }
                    orderLineItemData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    if(isCetegoryInfoRequired){
                        String cateStr = cursor.getString(cursor.getColumnIndex("CAT_SHORT_DESC"));
                        if(AppUtil.isNotBlank(cateStr)){
                        	orderLineItemData.setCategoryName(cateStr);
                        }
                    }
                    orderLineItemList.add(orderLineItemData);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderLineItemList;
    }

    /**
     * Groups one order's non-'OC' lines by the CATEGORY_GROUP_ID of their menu category. Both
     * joins are inner joins, so lines without a menu item or category row are dropped. Rows arrive
     * in menu SEQUENCE order and are appended to their group, so each list keeps that order.
     * Exceptions are printed and the map built so far is returned; no matching lines gives an
     * empty map.
     */
    public SparseArray<ArrayList<OrderDetailData>> getOrderDetailListByCatGroups(int orderId) {
        Cursor cursor = null;
        SparseArray<ArrayList<OrderDetailData>> catGrputiteMap = new SparseArray<ArrayList<OrderDetailData>>();

        try {
            String query = "SELECT M.SHORT_DESC, OD.* , M.RECEIPT_TEXT, MC.CATEGORY_GROUP_ID FROM MENUITEM_MASTER M "
                    + " INNER JOIN " + TABLE_NAME + " OD ON M.MENU_ID=OD." + MENU_ID + " "
                    + " INNER JOIN MENUCATEGORY_MASTER MC ON M.CATEGORY_ID=MC.CATEGORY_ID WHERE 1=1";
            query = query + " AND OD." + ORDER_ID + "=" + orderId;
            query = query + " AND OD." + ORDER_DETAIL_STATUS + "!='OC'";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            // ORDER BY must follow every WHERE condition, so it is appended after the filters are
            // complete.
            query = query + " ORDER BY M.SEQUENCE ASC";

            cursor = db.rawQuery(query, null);

            OrderDetailData orderLineItemData;
            if (cursor.moveToFirst()) {
                do {
                    orderLineItemData = getOrderDetailDataObj(cursor);
                    orderLineItemData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    orderLineItemData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderLineItemData.setCategoryGroupId(cursor.getInt(cursor.getColumnIndex("CATEGORY_GROUP_ID")));

                    // get with a default returns a fresh list for a group not yet seen, and the
                    // put after the add stores it; for a known group it stores the same list
                    // again. Example: rows in groups 3, 5, 3 give key 3 with two lines and key 5
                    // with one.
                    ArrayList<OrderDetailData> catGroupItems = catGrputiteMap.get(orderLineItemData.getCategoryGroupId(), new ArrayList<OrderDetailData>());
                    catGroupItems.add(orderLineItemData);
                    catGrputiteMap.put(orderLineItemData.getCategoryGroupId(), catGroupItems);

                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return catGrputiteMap;
    }

    /**
     * Only 'OC' lines, in menu SEQUENCE order, with the menu name and receipt text. The inner join
     * leaves out lines without a menu row, which getCancelledOrderDetails still returns. Returns
     * null when nothing matches or when an exception occurs before the first row; a later
     * exception returns the rows gathered so far.
     */
    public ArrayList<OrderDetailData> getCancelledOrderItems(int orderId) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderLineItemList = null;
        try {
        	String query = "SELECT M.SHORT_DESC, OD.* , M.RECEIPT_TEXT" + " FROM MENUITEM_MASTER M "
                    + " INNER JOIN " + TABLE_NAME + " OD ON M.MENU_ID=OD." + MENU_ID + " WHERE 1=1 AND OD." + ORDER_ID + "=" + orderId;
            query = query + " AND OD." + ORDER_DETAIL_STATUS + " ='OC'";
            query = query + " ORDER BY M.SEQUENCE ASC";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            OrderDetailData orderLineItemData;
            if (cursor.moveToFirst()) {
                orderLineItemList = new ArrayList<OrderDetailData>();
                do {
                    orderLineItemData = getOrderDetailDataObj(cursor);
                    orderLineItemData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
                    orderLineItemData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                    orderLineItemList.add(orderLineItemData);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderLineItemList;
    }
    
    /**
     * All 'OC' lines of the order read straight from the line table, with no join and no ordering;
     * returns null when none match.
     */
    public ArrayList<OrderDetailData> getCancelledOrderDetails(int orderId) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = null;
        try {
        	String query = "SELECT * "
                    + " FROM " + TABLE_NAME 
                    + " WHERE 1=1 "
                    + " AND " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_STATUS + " ='OC'";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
                orderDetailList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    /**
     * Lines of one order sorted by the category's PRINT_SEQUENCE_ID. With kitchenPrinterStatus
     * true, orderPart is ignored and only rows not printed 'Y' in the order's highest ORDER_PART
     * are returned; otherwise orderPart works as in getOrderDetailListMap. Lines with no category
     * sort first, since SQLite orders NULL before other values ascending. Returns null when
     * nothing matches, and exceptions propagate.
     */
    public ArrayList<OrderDetailData> getOrderDetailMap4Printer(int orderId, boolean activeOnly, int orderPart, boolean kitchenPrinterStatus, int appOrderDetailId, String toGoOrderFlag) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = null;
        try {
        	//new query based on category
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT M.SHORT_DESC, M.CATEGORY_ID, OD.* , MC.SHORT_CODE, M.RECEIPT_TEXT")
			       .append(" FROM ").append(TABLE_NAME).append(" OD ")
			       .append(" LEFT JOIN MENUITEM_MASTER M ON OD.")
			       .append(MENU_ID).append("=M.MENU_ID")
			       .append(" LEFT JOIN MENUCATEGORY_MASTER MC ON ")
			       .append("MC.CATEGORY_ID=M.CATEGORY_ID")
			       .append(" WHERE 1=1 AND OD.").append(ORDER_ID).append("=").append(orderId);

            String query = builder.toString();
            if (activeOnly) {
                query = query + " AND OD." + ORDER_DETAIL_STATUS + "!='OC'";
            }
            if (kitchenPrinterStatus) {
            	query = query + " AND OD." + KITCHEN_PRINT_STATUS + " != 'Y'";
            	// The subquery takes MAX(ORDER_PART) over every row of the same order, whatever
            	// its status or print state. Example: part 1 has one unprinted line, and part 2
            	// has one 'N' line and one 'Y' line; only the 'N' line of part 2 is returned. A
            	// NULL print status also fails the != 'Y' test.
            	query = query + " AND OD." + ORDER_PART + " = (SELECT MAX (" + ORDER_PART + ") FROM "+TABLE_NAME+" WHERE " + ORDER_ID + "=OD." + ORDER_ID + ")";
            } else if(orderPart > 0){
            	query = query + " AND OD."+ORDER_PART+" = " + orderPart  ;
            }else if(orderPart == -1){
            	query = query + " AND OD."+ORDER_PART+" = 0" ;
            }
            if(appOrderDetailId > 0){
                query = query + " AND OD." + APP_ORDER_DETAIL_ID + " = " + appOrderDetailId;
            }
            String[] args = null;
            if(AppUtil.isNotBlank(toGoOrderFlag)){
                query = query + " AND OD." + TO_GO_ORDER_FLAG + "=?";
                args = new String[]{toGoOrderFlag};
            }
            
            query = query + " AND "+OrderDetailDBHandler.ORDER_DETAIL_TYPE +" !='SPECIAL'";
            
            query = query + " ORDER BY MC.PRINT_SEQUENCE_ID ASC";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, args);
            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
            	orderDetailList = new ArrayList<OrderDetailData>();
                do {
                	orderDetailData = getOrderDetailDataObj(cursor);
                	// CATEGORY_ID, SHORT_CODE and RECEIPT_TEXT come from the joined tables and are
                	// NULL for a line without a menu or category row. The item name is replaced
                	// only by a non-blank SHORT_DESC.
                	orderDetailData.setMenuCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
                	String itemShortDesc = cursor.getString(cursor.getColumnIndex("SHORT_DESC"));
                	if(AppUtil.isNotBlank(itemShortDesc)){
                		orderDetailData.setItemName(itemShortDesc);
                	}
                	orderDetailData.setCatagoryShortCode(cursor.getString(cursor.getColumnIndex("SHORT_CODE")));
                	orderDetailData.setReceiptText(cursor.getString(cursor.getColumnIndex("RECEIPT_TEXT")));
                	orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    //Check whether any not printed or print failed item exists
    public boolean isNotPrintedItemsExists(int orderId){
        Cursor cursor = null;
        boolean isNotPrintedItemsFound = false;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";
            // Only the exact values 'N' and 'F' count; NULL or any other print status does not,
            // and 'OC' rows are ignored. moveToFirst returns true when at least one row exists,
            // which is the whole answer.
            query = query + " AND "+ KITCHEN_PRINT_STATUS +" IN ('N', 'F')";
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            isNotPrintedItemsFound = cursor.moveToFirst();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isNotPrintedItemsFound;
    }

    //Check whether any not printed item exists (except print failed status)
    public boolean isNotPrintedItemsExists_ExceptPrintFailed(int orderId){
        Cursor cursor = null;
        boolean isNotPrintedItemsFound = false;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";
            // NOT IN ('Y','F') accepts every other non-NULL value, so 'N' and any other status
            // text count here, while NULL never does. isNotPrintedItemsExists accepts only 'N' and
            // 'F'.
            query = query + " AND "+ KITCHEN_PRINT_STATUS +" NOT IN ('Y', 'F')";
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            isNotPrintedItemsFound = cursor.moveToFirst();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isNotPrintedItemsFound;
    }

    /**
     * Reads 'SPECIAL' rows only. A positive orderDetailId replaces the order filter entirely, so
     * orderId is then ignored and rows are matched by ORDER_DETAIL_ID alone. orderPart and
     * appOrderDetailId work as in getOrderDetailListMap, and serverSyncOnly keeps
     * SERVER_SYNC_STATUS 'Y'. Rows come in ascending _id order, as an empty list when none match.
     */
    public ArrayList<OrderDetailData> getOrderDetailSpecialMenuList(int orderId, int orderDetailId, boolean isActiveOnly, boolean serverSyncOnly, int orderPart, int appOrderDetailId) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = new ArrayList<OrderDetailData>();
        try {
        	String query = "";
        	if(orderDetailId > 0){
        		query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND " + ORDER_DETAIL_ID + "=" + orderDetailId ;
        	}else{
        		query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND " + ORDER_ID + "=" + orderId ;
        	}
        	query = query +" AND "+ORDER_DETAIL_TYPE+"='SPECIAL'";


        	if(isActiveOnly){
        		query = query + " AND " + ORDER_DETAIL_STATUS + " != 'OC'";
        	}
        	if(serverSyncOnly){
        		query = query + " AND " + SERVER_SYNC_STATUS + " ='Y'";
        	}
        	if(orderPart > 0){
            	query = query + " AND "+ORDER_PART+" = " + orderPart;
            }else if(orderPart == -1){
            	query = query + " AND "+ORDER_PART+" = 0" ;
            }
            if(appOrderDetailId > 0){
            	query = query + " AND "+APP_ORDER_DETAIL_ID+" = " + appOrderDetailId;
            }
            query = query + " ORDER BY "+APP_ORDER_DETAIL_ID+" ASC";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
                do {
                	orderDetailData = getOrderDetailDataObj(cursor);
                	// The returned object's item name is filled from its price label, overwriting
                	// the stored ITEM_NAME.
                	orderDetailData.setItemName(orderDetailData.getPriceLabel());
                	orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    /**
     * Collects ORDER_LINE_ITME_ID from 'SPECIAL' rows that are printed 'Y' and still flagged for
     * print sync, leaving out 'OC' rows and ids of zero or below. The result is one
     * comma-separated string such as "12,15", or "" when nothing matches. That shape fits
     * updatePrintSyncStatusAsDone, which places the string inside IN (...).
     */
    public String getKitchenPrintedAndNotSyncedOrderLineItemIds() {
        Cursor cursor = null;
        String eligibleOrderDetails = "";
        try {
        	String query = "SELECT * "
                    + " FROM " + TABLE_NAME + " WHERE 1=1"
                    + " AND " + ORDER_DETAIL_TYPE + "='SPECIAL'";
            query += " AND "+ORDER_LINE_ITME_ID+" > 0";
            query += " AND " + SYNC_FLAG_KITCHEN_PRINT_STATUS + "='Y'";
            query += " AND " + KITCHEN_PRINT_STATUS + "='Y'";
            query += " AND " + ORDER_DETAIL_STATUS + " != 'OC'";
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    // The first id goes in without a comma and each later one with a leading
                    // comma, so the string never starts or ends with a comma.
                    if(AndroidAppUtil.isBlank(eligibleOrderDetails)){
                        eligibleOrderDetails = cursor.getInt(cursor.getColumnIndex(ORDER_LINE_ITME_ID)) + "";
                    }else{
                        eligibleOrderDetails = eligibleOrderDetails +","+ cursor.getInt(cursor.getColumnIndex(ORDER_LINE_ITME_ID));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eligibleOrderDetails;
    }

    /**
     * Same collection for non-'SPECIAL' rows by ORDER_DETAIL_ID, split by isExternalOrder. Unlike
     * the line item version there is no 'OC' filter, so printed, flagged 'OC' rows are included.
     * Rows whose IS_EXTERNAL_ORDER is NULL match neither branch.
     */
    public String getKitchenPrintedAndNotSyncedOrderDetailIds(boolean isExternalOrder) {
        Cursor cursor = null;
        String eligibleOrderDetails = "";
        try {
            String query = "SELECT * "
                    + " FROM " + TABLE_NAME + " WHERE 1=1"
                    + " AND " + ORDER_DETAIL_TYPE + "!='SPECIAL'";
            query += " AND "+ORDER_DETAIL_ID+" > 0";
            query += " AND " + SYNC_FLAG_KITCHEN_PRINT_STATUS + "='Y'";
            query += " AND " + KITCHEN_PRINT_STATUS + "='Y'";

            if(isExternalOrder){
                query = query + " AND IS_EXTERNAL_ORDER='Y'";
            }else{
                query = query + " AND IS_EXTERNAL_ORDER !='Y'";
            }

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    if(AndroidAppUtil.isBlank(eligibleOrderDetails)){
                        eligibleOrderDetails = cursor.getInt(cursor.getColumnIndex(ORDER_DETAIL_ID)) + "";
                    }else{
                        eligibleOrderDetails = eligibleOrderDetails +","+ cursor.getInt(cursor.getColumnIndex(ORDER_DETAIL_ID));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eligibleOrderDetails;
    }

    /**
     * MAX over the order's rows printed 'Y'. An aggregate query always returns one row, so
     * moveToFirst succeeds even when no row is printed; the ID column is then NULL and is read
     * with getInt.
     */
    public int getMaxPrintedOrderPart(int orderId) {
        Cursor cursor = null;
        int maxOrdPart = 0;
        try {
            String query = "SELECT MAX("+ORDER_PART+") as ID"
                    + " FROM " + TABLE_NAME + " WHERE 1=1"
                    + " AND " + KITCHEN_PRINT_STATUS + "='Y'"
                    + " AND " + ORDER_ID + "=" + orderId;
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                maxOrdPart = cursor.getInt(cursor.getColumnIndex("ID"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxOrdPart;
    }

    /**
     * Clears SYNC_FLAG_KITCHEN_PRINT_STATUS to 'N' on rows named in either comma list, joining the
     * two IN tests with OR. Example: "3,4" and "12" give ORDER_DETAIL_ID IN (3,4) OR
     * ORDER_LINE_ITME_ID IN (12). A blank first list leaves only the ORDER_LINE_ITME_ID test,
     * without a leading OR.
     */
    public void updatePrintSyncStatusAsDone(String orderDetailIds, String orderLineItemIds){
        ContentValues cv = new ContentValues();
        cv.put(SYNC_FLAG_KITCHEN_PRINT_STATUS, "N");
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String where = "";

        if(!AndroidAppUtil.isBlank(orderDetailIds)){
            where = ORDER_DETAIL_ID + " IN (" + orderDetailIds + ")";
        }
        if(!AndroidAppUtil.isBlank(orderLineItemIds)){
            where = (where.isEmpty() ? "" : where + " OR ") + ORDER_LINE_ITME_ID + " IN (" + orderLineItemIds + ")";
        }
        // When both lists are blank there is no condition, and an update with no condition would
        // change every row, so the method returns without updating.
        if(where.isEmpty()){
            return;
        }

        db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * A positive id fetches that row. Zero or below fetches the first row of the whole table, with
     * no ordering. Returns null when no row is found.
     */
    public OrderDetailData getOrderDetailData(int appOrderDetailId) {
        Cursor cursor = null;
        OrderDetailData orderDetailData = null;
        try {
        	String query = "";
        	if(appOrderDetailId > 0){
        		query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND " + APP_ORDER_DETAIL_ID + "=" + appOrderDetailId ;
        	}else{
        		query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1" ;
        	}
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailData;
    }
    
    /**
     * Looks the row up by ORDER_DETAIL_ID, not _id, and returns the first match or null. Without
     * an ORDER BY, duplicate ids return whichever row SQLite yields first.
     */
    public OrderDetailData getOrderDetailDataByServerOdId(int serverOrderDetailId) {
        Cursor cursor = null;
        OrderDetailData orderDetailData = null;
        try {
        	String query = "SELECT * FROM " + TABLE_NAME + " WHERE "+ OrderDetailDBHandler.ORDER_DETAIL_ID +"=" + serverOrderDetailId;
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailData;
    }

    /**
     * Same lookup by ORDER_LINE_ITME_ID. Because updateSpecialMenuAfterCancellation writes 0 into
     * that column, passing 0 can match those rows.
     */
    public OrderDetailData getOrderDetailDataByOrderLineItemId(int serverOrderLineItemId) {
        Cursor cursor = null;
        OrderDetailData orderDetailData = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE " + OrderDetailDBHandler.ORDER_LINE_ITME_ID + "=" + serverOrderLineItemId;
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailData;
    }

    /**
     * ORDER BY _id DESC LIMIT 1 picks the most recently inserted non-'OC', non-'SPECIAL' line of
     * the order. Returns its description followed by "...", with the first selected option in
     * brackets when one exists. Returns "" when the order has no such line.
     */
    public String getFirstOrderItemDesc(int orderId) {
        Cursor cursor = null;
        String itemDesc = "";

        try {
            String query = "SELECT OD."+APP_ORDER_DETAIL_ID+", M.SHORT_DESC"
                    + ", OD."+OrderDetailDBHandler.ITEM_NAME+" FROM " + OrderDetailDBHandler.TABLE_NAME + " OD "
                    + " LEFT JOIN MENUITEM_MASTER M ON OD." + OrderDetailDBHandler.MENU_ID + "=M.MENU_ID "
                    + " WHERE 1=1 ";

            query = query + " AND OD." + OrderDetailDBHandler.ORDER_ID + "=" + orderId;
            query = query + " AND OD." + OrderDetailDBHandler.ORDER_DETAIL_STATUS + "!='OC'";
            query = query + " AND OD." + OrderDetailDBHandler.ORDER_DETAIL_TYPE + " !='SPECIAL'";
            query = query + " ORDER BY OD."+OrderDetailDBHandler.APP_ORDER_DETAIL_ID +" DESC LIMIT 1";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                // Columns are read by position, matching the select list: 0 is _id, 1 is the menu
                // SHORT_DESC and 2 is the stored ITEM_NAME.
                int appOrderDetailId = cursor.getInt(0);
                itemDesc = cursor.getString(1);

                // The stored item name is the fallback when the menu description counts as blank
                // for isBlankCheckNullStr, which covers the NULL the left join gives for a line
                // without a menu row.
                if(AppUtil.isBlankCheckNullStr(itemDesc)){
                    itemDesc = cursor.getString(2);
                }

                // The option text comes from the waiter order detail option handler, reached
                // through DatabaseManager with the inherited context and looked up by this line's
                // _id.
                String selectedOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
                        .getFirstSelectedOption4OrderDetail(appOrderDetailId);

                // Example: "Burger" with first option "No onion" becomes "Burger (No onion)...",
                // and with no option it becomes "Burger...".
                if(!AppUtil.isBlankCheckNullStr(selectedOptions)){
                    itemDesc += " (" + selectedOptions + ")"+"...";
                }else{
                    itemDesc += "...";
                }
            }
        }catch (Exception e){
            // Exceptions are printed and swallowed, so the caller gets whatever itemDesc held at
            // that point, which is "" if the failure came before the first read.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemDesc;
    }

    /**
     * Rewrites a row by _id and returns the number of rows changed. ORDER_TAGS and CANCEL_NOTE are
     * blanked and SERVER_SYNC_STATUS is forced to 'Y' whatever the object holds.
     * ORDER_LINE_ITME_ID, SERVER_ORDER_ID, the object columns, GLOBAL_OD_UNIQUE_ID,
     * OD_SPLIT_COUNT, IS_EXTERNAL_ORDER and the gift card, barcode, discount and name columns are
     * not written, so they keep their stored values.
     */
    public int updateOrderDetailForSpecialMenu(OrderDetailData orderDetailData) {

        //Creating an order detail record to update in database
        ContentValues cv = new ContentValues();
        cv.put(ORDER_DETAIL_ID, orderDetailData.getOrderDetailId());
        cv.put(ORDER_ID, orderDetailData.getOrderId());
        cv.put(MENU_ID, orderDetailData.getMenuId());
        cv.put(MENU_QUANTITY, orderDetailData.getMenuQuantity());
        cv.put(PRICE, orderDetailData.getPrice());
        cv.put(PRICE_LABEL, orderDetailData.getPriceLabel());
        cv.put(ORDER_NOTES, orderDetailData.getOrderNotes());
        cv.put(ORDER_DETAIL_STATUS, orderDetailData.getOrderDetailStatus());
        cv.put(CREATED_TIME, orderDetailData.getCreatedTime());
        cv.put(ORDER_TAGS, "");
        cv.put(ORDER_PART, orderDetailData.getOrderPart());
        cv.put(CANCEL_NOTE, "");
        cv.put(ORDER_DETAIL_TYPE, orderDetailData.getOrderDetailType());
        cv.put(KITCHEN_PRINT_STATUS, orderDetailData.getKitchenPrintStatus());
        cv.put(SYNC_FLAG_KITCHEN_PRINT_STATUS, orderDetailData.getSyncFlagKitchenReceiptPrintStatus());
        cv.put(SERVER_SYNC_STATUS, "Y");

        cv.put(TO_GO_ORDER_FLAG, orderDetailData.getToGoOrderFlag());

        String where = APP_ORDER_DETAIL_ID + "=" + orderDetailData.getAppOrderDetailId();

        AppLoggingUtility.logDebug(context, "updateOrderDetailForSpecialMenu: OrderId: " + orderDetailData.getOrderId() + ", OrderDetailId: "
                + orderDetailData.getAppOrderDetailId());
        //So update it in database
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * Only the status, ORDER_LINE_ITME_ID and SERVER_SYNC_STATUS change; every other column keeps
     * its stored value. Returns the number of rows changed.
     */
    public int updateSpecialMenuAfterSync(OrderDetailData orderDetailData) {

        //Creating an order detail record to update in database
        ContentValues cv = new ContentValues();

        cv.put(ORDER_DETAIL_STATUS, orderDetailData.getOrderDetailStatus());
        cv.put(ORDER_LINE_ITME_ID, orderDetailData.getOrderLineItemId());
        cv.put(SERVER_SYNC_STATUS, orderDetailData.getServerSyncStatus());
        String where = APP_ORDER_DETAIL_ID + "=" + orderDetailData.getAppOrderDetailId();

        AppLoggingUtility.logDebug(context, "updateOrderDetailForSpecialMenu: OrderId: " + orderDetailData.getOrderId() + ", OrderDetailId: "
                + orderDetailData.getAppOrderDetailId());
        //So update it in database
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * Edits a line by _id, storing the price argument instead of the object's own price. MENU_ID
     * is written only when the gift card number is not blank, so other lines keep their stored
     * menu item. ORDER_ID, ORDER_PART, CREATED_TIME, the print sync flag, IS_EXTERNAL_ORDER and
     * the server ids are not touched. Returns rows changed.
     */
    public int updateOrderDetail(OrderDetailData orderDetailData, float price) {

        //Creating an order detail record to update in database
        ContentValues cv = new ContentValues();

        cv.put(MENU_QUANTITY, orderDetailData.getMenuQuantity());
        cv.put(ORDER_NOTES, orderDetailData.getOrderNotes());
        cv.put(ORDER_DETAIL_STATUS, orderDetailData.getOrderDetailStatus());
        cv.put(OrderDetailDBHandler.ORDER_TAGS, orderDetailData.getOrderTags());
        cv.put(KITCHEN_PRINT_STATUS, orderDetailData.getKitchenPrintStatus());
        cv.put(OrderDetailDBHandler.SERVER_SYNC_STATUS,orderDetailData.getServerSyncStatus());

        cv.put(ORDER_DETAIL_OBJECT_ID, orderDetailData.getOrdDetailObjectId());
        cv.put(ORDER_DETAIL_OBJECT_TYPE, orderDetailData.getOrdDetailObjectType());
        cv.put(GIFTCARD_NO, orderDetailData.getGiftCardNo());
        cv.put(TO_GO_ORDER_FLAG, orderDetailData.getToGoOrderFlag());
        
        if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())){
        	cv.put(MENU_ID, orderDetailData.getMenuId());
        }
        cv.put(PRICE, price);

        cv.put(BARCODE, orderDetailData.getBarcode());
        cv.put(DISCOUNT_VALUE, orderDetailData.getDiscountValue());
        cv.put(DISCOUNT_TYPE, orderDetailData.getDiscountType());


        cv.put(ITEM_NAME, orderDetailData.getItemName());
        cv.put(CATEGORY_NAME, orderDetailData.getCategoryName());
        cv.put(MENU_USAGE_TYPE, orderDetailData.getMenuUsageType());
        cv.put(ACTUAL_VALUE, orderDetailData.getActualValue());

        String where = APP_ORDER_DETAIL_ID + "=" + orderDetailData.getAppOrderDetailId();

        AppLoggingUtility.logDebug(context, "updateOrderDetail: OrderId: " + orderDetailData.getOrderId() + ", OrderDetailId: "
                + orderDetailData.getAppOrderDetailId());
        //So update it in database
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        return db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * Sets the status and puts SERVER_SYNC_STATUS at 'N'. ORDER_DETAIL_ID is replaced only when
     * the server id is positive, so passing 0 keeps the id already stored. The count of changed
     * rows is logged, not returned.
     */
    public void updateOrderDetailServerIdAndStatus(int appOrderDetailId, String status, int serverOrderDetailId) {

        //Creating an order detail record to update in database
        ContentValues cv = new ContentValues();
        cv.put(ORDER_DETAIL_STATUS, status);
        cv.put(SERVER_SYNC_STATUS, "N");
        if(serverOrderDetailId > 0){
        	cv.put(ORDER_DETAIL_ID, serverOrderDetailId);
        }
        
        String where = APP_ORDER_DETAIL_ID + "=" + appOrderDetailId;

        //So update it in database
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        
    	int rowsUpdated = db.update(TABLE_NAME, cv, where, null);
    	AppLoggingUtility.logDebug(context, "updateOrderDetailServerIdAndStatus: RowsUpdated="+ rowsUpdated +", appOrderDetailId:= "+appOrderDetailId+", status=" + status);
    }

    /**
     * Splits the comma list and runs one update per id, adding up the counts. Each row gets the
     * new print status and the sync flag 'Y' that the getKitchenPrintedAndNotSynced methods look
     * for. Example: "7,9" runs two updates and returns 2 when both rows exist. Each id is placed
     * into the SQL exactly as written in the list.
     */
    public int updateKitchenPrintStatus(String appODRIds, String status) {
        ContentValues cv = new ContentValues();
        cv.put(KITCHEN_PRINT_STATUS, status);
        cv.put(SYNC_FLAG_KITCHEN_PRINT_STATUS, "Y");
        AppLoggingUtility.logDebug(context, "updateKitchenPrintStatus: OrderDetailId: " + appODRIds);

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();

        int rowsUpdated = 0;
        String[] appOrderDetailIds = appODRIds.split(",");
        for(String id : appOrderDetailIds) {
            String where = APP_ORDER_DETAIL_ID + " = " + id;
            rowsUpdated = rowsUpdated + db.update(TABLE_NAME, cv, where, null);
        }
        return rowsUpdated;
    }

    /**
     * Single-row form of updateKitchenPrintStatus with status 'Y', returning 1 when the row exists
     * and 0 when it does not.
     */
    public int markOrderDetailAsPrinted(int appOrderDetailId) {
        ContentValues cv = new ContentValues();
        cv.put(KITCHEN_PRINT_STATUS, "Y");
        cv.put(SYNC_FLAG_KITCHEN_PRINT_STATUS, "Y");

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String where = APP_ORDER_DETAIL_ID + " = " + appOrderDetailId;
        return db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * Sets SERVER_SYNC_STATUS on every row whose _id is in the comma list; for example "3,8" gives
     * _id IN (3,8). The count of changed rows is only logged.
     */
    public void updateServerSyncStatus(String appODIds, String status){
        ContentValues cv = new ContentValues();
        cv.put(SERVER_SYNC_STATUS, status);

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();

        String where = APP_ORDER_DETAIL_ID + " IN (" + appODIds + ")";
        int rowsUpdated = db.update(TABLE_NAME, cv, where, null);

        AppLoggingUtility.logDebug(context, "updateServerSyncStatus: RowsUpdated="+ rowsUpdated +", appODIds:= "+appODIds+", status=" + status);

    }

    /**
     * Only the status and cancel note change; the print and sync columns keep their stored values.
     */
    public void changeOrderDetailStatus(int appOrderDetailId, String status, String cancelNote) {
        //Creating an order detail record to update in database
        ContentValues cv = new ContentValues();
        cv.put(ORDER_DETAIL_STATUS, status);
        cv.put(CANCEL_NOTE, cancelNote);
        String where = APP_ORDER_DETAIL_ID + "=" + appOrderDetailId;

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * Like changeOrderDetailStatus, but also resets the sync columns. With ORDER_LINE_ITME_ID at
     * 0, the row no longer qualifies for getKitchenPrintedAndNotSyncedOrderLineItemIds, and with
     * SERVER_SYNC_STATUS at 'N' it drops out of the serverSyncOnly read of
     * getOrderDetailSpecialMenuList.
     */
    public void updateSpecialMenuAfterCancellation(int appOrderDetailId, String status, String cancelNote) {
        //Creating an order detail record to update in database
        ContentValues cv = new ContentValues();
        cv.put(ORDER_DETAIL_STATUS, status);
        cv.put(CANCEL_NOTE, cancelNote);
        cv.put(ORDER_LINE_ITME_ID, 0); //To identify it's server sync cancelled order during sync processing
        cv.put(SERVER_SYNC_STATUS, "N");
        String where = APP_ORDER_DETAIL_ID + "=" + appOrderDetailId;

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.update(TABLE_NAME, cv, where, null);
    }

    /**
     * Deletes the order's lines except those with status 'NP'. A NULL status makes the != test
     * fail, so those rows are kept as well.
     */
    public void deleteOrderDetails4Order(int orderId) {
    	AppLoggingUtility.logDebug(context, "deleteOrderDetails4Order: OrderId: " + orderId);
        String where = ORDER_ID + " = " + orderId;
        where = where + " AND "+ ORDER_DETAIL_STATUS +" != 'NP'";
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.delete(TABLE_NAME, where, null);
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row in the table.
     */
    public void deleteAllOrderDetails() {
        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * A positive serverOrderId is matched against SERVER_ORDER_ID and orderId is then ignored;
     * otherwise ORDER_ID is used. Returns true when at least one non-'OC' line exists.
     */
    public boolean isOrderDetailAvailable(int orderId, int serverOrderId) {
        Cursor cursor = null;
        boolean isOrderLineItemFound = false;
        try {
        	String query = "";
        	if(serverOrderId > 0){
        		query = "SELECT * FROM " + TABLE_NAME + " WHERE " + SERVER_ORDER_ID + "=" + serverOrderId;
        	}else{
        		query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + "=" + orderId;
        	}

            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            isOrderLineItemFound = cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isOrderLineItemFound;
    }

    /**
     * _id is the primary key, so count(DISTINCT _id) equals the plain count of non-'OC' lines. An
     * aggregate query always returns one row, and COUNT gives 0 for an order with none.
     */
    public int getOrderItemCount(int orderId) {
        Cursor cursor = null;
        int count = 0;
        try {
            String query = "SELECT count(DISTINCT _id)" + " FROM " + TABLE_NAME + " WHERE " + ORDER_ID + "=" + orderId;
            query = query + " AND " + ORDER_DETAIL_STATUS + "!='OC'";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Every line of the order with no status or type filter, so 'OC' and 'SPECIAL' rows are
     * included; returns an empty list when there are none.
     */
    public ArrayList<OrderDetailData> getOrderDetailList4Order(int orderId) {
        Cursor cursor = null;
        ArrayList<OrderDetailData> orderDetailList = new ArrayList<OrderDetailData>();
        try {
        	String query = "";
        	query = "SELECT * FROM " + TABLE_NAME + " WHERE " + ORDER_ID + "=" + orderId;

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, null);
            OrderDetailData orderDetailData;
            if (cursor.moveToFirst()) {
                orderDetailList = new ArrayList<OrderDetailData>();
                do {
                    orderDetailData = getOrderDetailDataObj(cursor);
                    orderDetailList.add(orderDetailData);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailList;
    }

    /**
     * Total MENU_QUANTITY of lines with this barcode across all orders, leaving out 'OC' lines and
     * orders whose status is 'OD', 'OCL' or 'CDS'. The sum is read with getInt, so a fractional
     * total such as 3.5 comes back as 3.
     */
    public int getMenuQtyActiveItems4Barcode(String barcode) {
        Cursor cursor = null;
        int qty = 0;
        try {
            String sql = "SELECT SUM("+MENU_QUANTITY+") FROM " + OrderDetailDBHandler.TABLE_NAME + " OD "
                    + " INNER JOIN ORDER_MASTER OM "
                    + " ON OD." + OrderDetailDBHandler.ORDER_ID + "=OM._id WHERE 1=1 "
                    + " AND OD." + OrderDetailDBHandler.BARCODE + " =?"
                    + " AND OD." + OrderDetailDBHandler.ORDER_DETAIL_STATUS + " != 'OC'"
                    + " AND OM.ORDER_STATUS !='OD'"
                    + " AND OM.ORDER_STATUS !='OCL'"
                    + " AND OM.ORDER_STATUS !='CDS'";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(barcode)});
            if (cursor.moveToFirst()) {
                qty = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return qty;
    }

    /**
     * Returns the newest line by _id for this object id and type within the order that is still at
     * print status 'N', or null. No status filter is applied, so an 'OC' line can be returned.
     */
    public OrderDetailData getLastAddedItem4QuickAdd(int orderId, int objectId, String objectType) {
        Cursor cursor = null;
        OrderDetailData orderDetailData = null;
        try {
            String query = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND " + ORDER_ID + "=" + orderId;
            query = query + " AND "+ORDER_DETAIL_OBJECT_ID+"=" + objectId;
            query = query + " AND "+ORDER_DETAIL_OBJECT_TYPE+"=?";
            query = query + " AND " + KITCHEN_PRINT_STATUS + " = 'N'";
            query = query + " ORDER BY _id DESC";

            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            cursor = db.rawQuery(query, new String[]{String.valueOf(objectType)});
            if (cursor.moveToFirst()) {
                orderDetailData = getOrderDetailDataObj(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderDetailData;
    }

    /**
     * Maps one cursor row to an OrderDetailData by column name, not position, so it serves both
     * the plain and the joined queries. Each caller selects * or OD.*, which gives every name
     * below a column to find. Values from joined tables, such as SHORT_DESC, are set by the
     * callers afterwards.
     */
    private OrderDetailData getOrderDetailDataObj(Cursor cursor){
        OrderDetailData orderLineItemData = new OrderDetailData();
        orderLineItemData.setAppOrderDetailId(cursor.getInt(cursor.getColumnIndex(APP_ORDER_DETAIL_ID)));
        orderLineItemData.setOrderDetailId(cursor.getInt(cursor.getColumnIndex(ORDER_DETAIL_ID)));
        orderLineItemData.setOrderId(cursor.getInt(cursor.getColumnIndex(ORDER_ID)));
        orderLineItemData.setMenuId(cursor.getInt(cursor.getColumnIndex(MENU_ID)));
        orderLineItemData.setMenuQuantity(cursor.getFloat(cursor.getColumnIndex(MENU_QUANTITY)));
        orderLineItemData.setPrice(cursor.getFloat(cursor.getColumnIndex(PRICE)));
        orderLineItemData.setPriceLabel(cursor.getString(cursor.getColumnIndex(PRICE_LABEL)));
        orderLineItemData.setOrderNotes(cursor.getString(cursor.getColumnIndex(ORDER_NOTES)));
        orderLineItemData.setOrderDetailStatus(cursor.getString(cursor.getColumnIndex(ORDER_DETAIL_STATUS)));
        orderLineItemData.setCreatedTime(cursor.getLong(cursor.getColumnIndex(CREATED_TIME)));
        orderLineItemData.setOrderTags(cursor.getString(cursor.getColumnIndex(ORDER_TAGS)));
        orderLineItemData.setOrderPart(cursor.getInt(cursor.getColumnIndex(ORDER_PART)));
        orderLineItemData.setCancelNotes(cursor.getString(cursor.getColumnIndex(CANCEL_NOTE)));
        orderLineItemData.setOrderLineItemId(cursor.getInt(cursor.getColumnIndex(ORDER_LINE_ITME_ID)));
        orderLineItemData.setOrderDetailType(cursor.getString(cursor.getColumnIndex(ORDER_DETAIL_TYPE)));
        orderLineItemData.setKitchenPrintStatus(cursor.getString(cursor.getColumnIndex(KITCHEN_PRINT_STATUS)));
        orderLineItemData.setSyncFlagKitchenReceiptPrintStatus(cursor.getString(cursor.getColumnIndex(SYNC_FLAG_KITCHEN_PRINT_STATUS)));
        orderLineItemData.setServerOrderId(cursor.getInt(cursor.getColumnIndex(SERVER_ORDER_ID)));
        orderLineItemData.setServerSyncStatus(cursor.getString(cursor.getColumnIndex(SERVER_SYNC_STATUS)));
        orderLineItemData.setOrdDetailObjectId(cursor.getInt(cursor.getColumnIndex(ORDER_DETAIL_OBJECT_ID)));
        orderLineItemData.setOrdDetailObjectType(cursor.getString(cursor.getColumnIndex(ORDER_DETAIL_OBJECT_TYPE)));        
        orderLineItemData.setGlobalODUniqueId(cursor.getLong(cursor.getColumnIndex(GLOBAL_OD_UNIQUE_ID)));
        orderLineItemData.setGiftCardNo(cursor.getString(cursor.getColumnIndex(GIFTCARD_NO)));
        orderLineItemData.setOdSplitCount(cursor.getInt(cursor.getColumnIndex(OD_SPLIT_COUNT)));
        orderLineItemData.setToGoOrderFlag(cursor.getString(cursor.getColumnIndex(TO_GO_ORDER_FLAG)));
        orderLineItemData.setBarcode(cursor.getString(cursor.getColumnIndex(BARCODE)));
        orderLineItemData.setDiscountValue(cursor.getFloat(cursor.getColumnIndex(DISCOUNT_VALUE)));
        orderLineItemData.setDiscountType(cursor.getString(cursor.getColumnIndex(DISCOUNT_TYPE)));


        // These are the stored values. Several callers overwrite the item and category names
        // afterwards with data from joined menu tables.
        orderLineItemData.setItemName(cursor.getString(cursor.getColumnIndex(ITEM_NAME)));
        orderLineItemData.setCategoryName(cursor.getString(cursor.getColumnIndex(CATEGORY_NAME)));
        orderLineItemData.setMenuUsageType(cursor.getString(cursor.getColumnIndex(MENU_USAGE_TYPE)));
        orderLineItemData.setActualValue(cursor.getFloat(cursor.getColumnIndex(ACTUAL_VALUE)));

        orderLineItemData.setIsExternalOrder(cursor.getString(cursor.getColumnIndex(IS_EXTERNAL_ORDER)));
        return orderLineItemData;
    }

    /**
     * Changes only the quantity and sets SERVER_SYNC_STATUS to 'Y', which adds a non-'SPECIAL' row
     * to the rows getOrderDetailList4SyncProcess returns. Returns the number of rows changed.
     */
    public int updateMenuQty(int appOrderDetailId, float qty) {
        ContentValues cv = new ContentValues();
        cv.put(MENU_QUANTITY, qty);
        cv.put(SERVER_SYNC_STATUS, "Y");

        SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
        String where = APP_ORDER_DETAIL_ID + " = " + appOrderDetailId;
        return db.update(TABLE_NAME, cv, where, null);
    }
}
