/*
 * Stores and reads menu item rows in the MENUITEM_MASTER SQLite table, creates and upgrades that
 * table's schema, and turns rows into MenuItemData objects. Each read builds its SQL as a string,
 * runs it on the shared database from RestaurantAppDataBase.getDatabase() and releases the cursor
 * in a finally block. Most reads join MENUCATEGORY_MASTER to add category descriptions and price
 * label names. Every MenuItemData is built by getMenuItemDataObject, and every full-row write goes
 * through getMenuContentValueObject, so a new column needs the DDL, onUpgrade and both of those.
 * The inventory methods expand each item into one entry per shown price label and per menu option,
 * using addMenus4EachOption to read MENUITEM_OPTION_MASTER.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuListData4Inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MenuItemDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "MENUITEM_MASTER";
	
	/**
	 * Fresh installs get their columns from this statement, while older databases gain columns
	 * through the ALTER TABLE steps in onUpgrade, which append them at the end.
	 * getMenuItemDataObject looks up every column by name, so column positions that differ from
	 * this statement don't matter. The tabs are only whitespace inside the SQL.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("+ 
    	"_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+ 
    	"MENU_ID \t\t\t\t\tINTEGER," +
    	"RESTAURANT_ID \t\t\tINTEGER,"+ 
    	"CATEGORY_ID \t\t\t\tINTEGER,"+ 
    	"SHORT_DESC \t\t\t\tTEXT,"+ 
    	"LONG_DESC\t\t\t\tTEXT,"+ 
    	"SEQUENCE \t\t\t\tINTEGER,"+ 
    	"PRICE1\t\t\t\t\tFLOAT," +
    	"PRICE2\t\t\t\t\tFLOAT," +
    	"PRICE3\t\t\t\t\tFLOAT," +
    	"LAST_MODIFIED_TIME \t\tLONG," +
    	"VNTYPE\t\t\t\t\tTEXT," +
    	"STATION_ID \t\t\t\tINTEGER,"+
    	"RECEIPT_TEXT\t\t\t\tTEXT," +
    	"ALLOW_ZERO_PRICE1\t\t\tTEXT," +
    	"ALLOW_ZERO_PRICE2\t\t\tTEXT," +
    	"ALLOW_ZERO_PRICE3\t\t\tTEXT," +
    	"MIN_ORDER_QTY \t\t\t\tINTEGER,"+
    	"MAX_ORDER_QTY \t\t\t\tINTEGER,"+
    	"PREPARATION_TIME_IN_MIN \t\tINTEGER,"+
    	"PREPARATION_TIME_IN_DAY \t\tINTEGER,"+
    	"MAX_QUANTITY_PER_DAY \t\tINTEGER," +
    	"IMAGE_FILE \t\t\t\tTEXT," +
    	"ACTUAL_VALUE             FLOAT," +
		"EXPIRATION_UNTIL_DATE         LONG"+
    	")";
	
	/**
	 * The constructor is package-private, so only code in this package can create the handler. The
	 * unqualified context used below for DateUtil.getCurrentTime and cloneObj is not declared
	 * here, so it comes from CommonDBHandler.
	 */
	MenuItemDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {	
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are separate ifs, not else-ifs. Each block runs for every old version below
		// its own threshold, so one upgrade from a very old database can apply several blocks in
		// order.
		if(oldVersion < DB_VERSION_1010 ) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN RECEIPT_TEXT TEXT");
		}
				
		if(oldVersion < DB_VERSION_1022 ) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN EXPIRY_DATE LONG");
		}
		
		// The eight columns for zero-price permission, order quantity limits, preparation time and
		// daily quantity are added together in one step.
		if(oldVersion < DB_VERSION_1023 ) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ALLOW_ZERO_PRICE1 TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ALLOW_ZERO_PRICE2 TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ALLOW_ZERO_PRICE3 TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MIN_ORDER_QTY INTEGER");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MAX_ORDER_QTY INTEGER");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREPARATION_TIME_IN_MIN INTEGER");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREPARATION_TIME_IN_DAY INTEGER");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MAX_QUANTITY_PER_DAY INTEGER");
		}
		
		if(oldVersion < DB_VERSION_1057 ) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN ACTUAL_VALUE FLOAT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN EXPIRATION_UNTIL_DATE LONG");
		}
		
	}    	
		
	/**
	 * _id is not among the values, so SQLite's AUTOINCREMENT assigns it. MENU_ID comes from the
	 * caller and is not declared unique in the schema.
	 */
	public void createMenuItemRecord(MenuItemData menuItemData) {
		ContentValues values = getMenuContentValueObject(menuItemData);                
		createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Rows are matched on MENU_ID rather than _id, so every row sharing that MENU_ID gets the same
	 * values. The return value is the number of rows changed, and 0 means no row had that id.
	 */
	public int updateMenuItemRecord(MenuItemData menuItemData) {
		ContentValues values = getMenuContentValueObject(menuItemData);
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		return db.update(TABLE_NAME, values, "MENU_ID="+menuItemData.getMenuId(), null);
	}
	
	/**
	 * This reads MENUITEM_MASTER alone, with no join, so the category columns are absent and
	 * getMenuItemDataObject must be passed false. With no ORDER BY, rows come back in whatever
	 * order SQLite returns them. An empty table gives an empty list, not null.
	 */
	public ArrayList<MenuItemData> getAllMenuItemList() {
		ArrayList<MenuItemData> list = new ArrayList<MenuItemData>();
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();			
			c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
			if(c.moveToFirst()) {
				do {
					MenuItemData menuItemData = getMenuItemDataObject(c, false);
					list.add(menuItemData);
				}while(c.moveToNext());
			}
		}finally {
			releaseResoruces(c);
		}
		return list;
	}
	
	/***
	 * This method returns menu items with their category columns.
	 * 1. Filtered by categoryType when includeAllMenus is set or categoryType is N
	 * 2. Delivery categories are left out unless includeAllMenus or includeDeliveryCategory is set
	 * 3. Expired items and hidden categories are left out unless includeAllMenus is set
	 * @param categoryType
	 * @param includeDeliveryCategory
	 * @return
	 */
	public ArrayList<MenuItemData> getMenuItemList(int categoryId, String categoryType, String searchText, String categoryIds, boolean includeAllMenus, boolean includeDeliveryCategory) {

		ArrayList<MenuItemData> list = new ArrayList<MenuItemData>();
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();		
			// The select adds the category descriptions under the CATEGORY_SHORT_DESC and
			// CATEGORY_LONG_DESC aliases, plus the three price label names, which is exactly what
			// getMenuItemDataObject(c, true) reads.
			String query = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME FROM " + TABLE_NAME + " MI "; 
			// The inner join drops any item whose CATEGORY_ID has no row in MENUCATEGORY_MASTER.
			// WHERE 1=1 lets every later filter start with AND.
			query += " INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE 1=1 ";
			if(includeAllMenus || "N".equalsIgnoreCase(categoryType) ) {
				// String.valueOf turns a null categoryType into the text null. So when
				// includeAllMenus is set and categoryType is null, the query filters on
				// CATEGORY_TYPE='null' instead of skipping the filter.
				query += " AND MC.CATEGORY_TYPE=" + DatabaseUtils.sqlEscapeString(String.valueOf(categoryType));
			}
			
			if(!includeAllMenus && !includeDeliveryCategory) {
				query +=" AND MC.CATEGORY_USAGE_TYPE !='DL'";
			}
			
			// A positive categoryId takes priority, and categoryIds is then ignored. categoryIds
			// goes through toIdList, so a non-numeric entry throws NumberFormatException before
			// the query runs.
			if(categoryId > 0) {
				query += " AND MI.CATEGORY_ID=" + categoryId;
			}else if(AppUtil.isNotBlank(categoryIds)) {				
				query += " AND MI.CATEGORY_ID IN ("+toIdList(categoryIds)+")";
			}
			if(!AndroidAppUtil.isBlank(searchText)) {
				// sqlEscapeString wraps the pattern in quotes and doubles single quotes, but it
				// leaves % and _ alone. Those characters in searchText still act as LIKE
				// wildcards.
				query += " AND MI.SHORT_DESC LIKE " + DatabaseUtils.sqlEscapeString("%"+searchText+"%");
			}
			if(!includeAllMenus) {
				// Keeps rows whose EXPIRATION_UNTIL_DATE is 0 or below the current time, which is
				// pasted into the SQL as a number. With a current time of 1000, items stored with
				// 0 or 900 pass and an item stored with 1200 is dropped.
				query += " AND ( MI.EXPIRATION_UNTIL_DATE=0 OR " + DateUtil.getCurrentTime(context) +" > MI.EXPIRATION_UNTIL_DATE) ";
				query +=" AND MC.SHOW_IN_MENU_LIST='Y'";
			}
			// Rows come out grouped by category type, then by category sequence, then by item
			// sequence.
			query += " ORDER BY MC.CATEGORY_TYPE ASC,MC.SEQUENCE ASC,MI.SEQUENCE ASC";
			c = db.rawQuery(query, null);
			
			if(c.moveToFirst()) {
				do {
					MenuItemData menuItemData = getMenuItemDataObject(c, true);						
					list.add(menuItemData);
				}while(c.moveToNext());
			}
		}finally {
			releaseResoruces(c);
		}
		return list;
	}
	
	
	
	/***
	 * This method returns a map of menuId to zero quantity,
	 * limited to categoryType when categoryType is N
	 * @param categoryType
	 * @return
	 */
	public HashMap<Integer, Float> getMenuQtyMap(String categoryType) {
		// Every value put in the map is 0f, one key per MENU_ID, and repeated ids collapse into
		// one key. A HashMap keeps no order, so the sequence order from the query does not carry
		// into the result.
		HashMap<Integer, Float> listQty = new HashMap<Integer, Float>();
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();			
			String query = "SELECT MI.MENU_ID FROM " + TABLE_NAME + " MI ";
			query += " INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE 1=1 ";
			// Only "N" or "n" passes this test, so those are the only values pasted into the
			// quoted literal. Any other categoryType, null included, leaves the category type
			// unfiltered.
			if("N".equalsIgnoreCase(categoryType) ) {
				query += " AND MC.CATEGORY_TYPE='"+categoryType+"'";
			}
			query += " ORDER BY MI.SEQUENCE ASC";
			c = db.rawQuery(query, null);
			
			if(c.moveToFirst()) {
				do {					
					listQty.put(c.getInt(0), 0f);
				}while(c.moveToNext());
			}
		}finally {
			releaseResoruces(c);
		}
		return listQty;		
	}
	
	
	/***
	 * This method returns menu items grouped by categoryId 
	 * @param restaurantId
	 * @param categoryType
	 * @param searchText
	 * @param categoryId
	 * @return
	 */
	public HashMap<Integer, ArrayList<MenuItemData>> getMenuItemList(int restaurantId, String categoryType, String searchText, int categoryId,boolean excludeGiftCard) {

		// Keys are category ids. Items inside each list keep the query's order, but the HashMap
		// does not keep the order of the categories themselves.
		HashMap<Integer, ArrayList<MenuItemData>> mapList = new HashMap<Integer, ArrayList<MenuItemData>>();
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();		
			String query = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME FROM " + TABLE_NAME + " MI "; 
			// Unlike the list form above, this filters on MI.RESTAURANT_ID. It always applies the
			// SHOW_IN_MENU_LIST and expiration filters, with no switch to include everything.
			query += "  JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE MI.RESTAURANT_ID=" + restaurantId; 
			if("N".equalsIgnoreCase(categoryType) ) {
				query += " AND MC.CATEGORY_TYPE='"+categoryType+"'";
			}
			
			if(!AndroidAppUtil.isBlank(searchText)) {
				query +=" AND MI.SHORT_DESC LIKE " + DatabaseUtils.sqlEscapeString("%"+searchText+"%");
			}
			query +=" AND MC.SHOW_IN_MENU_LIST='Y'";
			
			// When excludeGiftCard is set, categories whose CATEGORY_USAGE_TYPE is GC are left
			// out. DL categories are not filtered in this method.
			if(excludeGiftCard) {
				query +=" AND MC.CATEGORY_USAGE_TYPE !='GC'";
			} 
			
			if(categoryId > 0) {
				query += " AND MI.CATEGORY_ID=" + categoryId;
			}
			query += " AND ( MI.EXPIRATION_UNTIL_DATE=0 OR " + DateUtil.getCurrentTime(context) +" > MI.EXPIRATION_UNTIL_DATE) ";
			query += " ORDER BY MC.SEQUENCE ASC,MI.SEQUENCE ASC,MC.CATEGORY_TYPE ASC";
			c = db.rawQuery(query, null);
			
			if(c.moveToFirst()) {
				int currentCateId = 0;
				ArrayList<MenuItemData> menuItemList = null;
				do {
					// Only MI.* supplies a column named CATEGORY_ID, because the MC columns are
					// selected under aliases or other names, so this lookup reads the item's own
					// category id.
					currentCateId = c.getInt(c.getColumnIndex("CATEGORY_ID"));
					
					// This fetches the list for the category or starts a new one. Once a list
					// exists, the put below stores the same list under the same key again, so only
					// the first put for a category adds a key.
					menuItemList = mapList.get(currentCateId);
					if(menuItemList == null) {
						menuItemList = new ArrayList<MenuItemData>();
					}
					MenuItemData menuItemData = getMenuItemDataObject(c, true);
					menuItemList.add(menuItemData);
					mapList.put(currentCateId, menuItemList);							
				}while(c.moveToNext());
			}
		}finally {
			releaseResoruces(c);
		}
		return mapList;
	}
	
	public MenuItemData getMenuItem(int menuId, String menuPriceLabel) {

		MenuItemData menuItemData = null;
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			String query = null;
			// With no label, only the item table is read, so the category columns are missing and
			// the flag passed below is false. With a label, the item is returned only if its
			// category has that label in one of its three price label columns; otherwise the
			// result is null. For example, category labels Small and Large with label Large find
			// the item, while label Medium gives null.
			if(AndroidAppUtil.isBlank(menuPriceLabel)) {
				query = "SELECT MI.*  FROM " + TABLE_NAME + " MI WHERE MENU_ID=" + menuId;
			}else {
				String escapedLabel = DatabaseUtils.sqlEscapeString(menuPriceLabel);
				query = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME FROM " + TABLE_NAME + " MI "; 
				query += "JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE MI.MENU_ID=" + menuId; 
				query +=" AND (MC.PRICE_LBL_1NAME="+ escapedLabel + " OR MC.PRICE_LBL_2NAME="+ escapedLabel + " OR MC.PRICE_LBL_3NAME="+ escapedLabel + ")"; 
			}
			
			c = db.rawQuery(query, null);
			
			// Only the first row is used, even when several rows match.
			if(c.moveToFirst()) {
				menuItemData = getMenuItemDataObject(c, (!AndroidAppUtil.isBlank(menuPriceLabel)));
			}
		}finally {
			releaseResoruces(c);
		}
		return menuItemData;
	}
	
	/***
	 * This method checks if any record exist for given categoryId. If categoryId=-11 then it checks for any record across all category
	 * @param categoryId
	 * @return
	 */
	public boolean isMenuItemRecordAvailable(int categoryId) {
	
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			
			String query = null;
			// The result only says whether the cursor has a row, and the expiration filter below
			// applies in both branches.
			if (AndroidAppConstants.CategoryID_All != categoryId) {
				query = "SELECT * FROM " + TABLE_NAME + " MI WHERE 1=1 " + " AND CATEGORY_ID=" + categoryId;
			} else {
				query = "SELECT * FROM " + TABLE_NAME + " MI WHERE 1=1 ";
			}
			//We need to ensure that there is atleast one item for sale
			query += " AND ( MI.EXPIRATION_UNTIL_DATE=0 OR " + DateUtil.getCurrentTime(context) +" > MI.EXPIRATION_UNTIL_DATE) ";

			c = db.rawQuery(query, null);
			// moveToFirst is evaluated before the finally block releases the cursor, so the answer
			// is taken while the cursor is still open.
			return c.moveToFirst();
		}finally {
			releaseResoruces(c);
		}
	}
	
	public Set<Integer> getCurrentMenuIds() {

		// A set is used, so a MENU_ID stored in several rows appears once. An empty table gives an
		// empty set.
		Set<Integer> list = new HashSet<Integer>();
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			String query = "SELECT MENU_ID FROM " + TABLE_NAME;
			c = db.rawQuery(query, null);
			if(c.moveToFirst()) {
				int menuId = 0;
				do {
					menuId = c.getInt(0);
					list.add(menuId);
				}while(c.moveToNext());
			}
		}finally {
			releaseResoruces(c);
		}
		return list;
		
	}
	
	public MenuListData4Inventory getMenuList4Inventory(int restaurantId) {

		// The same rows fill two structures. listCategory gets one header entry per category, and
		// sparseArrayMenuList maps each category id to its expanded item entries.
		MenuListData4Inventory listObj = new MenuListData4Inventory();
		listObj.listCategory = new ArrayList<MenuItemData>();
		listObj.sparseArrayMenuList = new SparseArray<ArrayList<MenuItemData>>();
		MenuItemData menuItemData = null;
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();		
			String query = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC, MC.LONG_DESC AS CATEGORY_LONG_DESC, MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME FROM " + TABLE_NAME + " MI "; 
			query += " INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE 1=1 ";
			// Results are limited to one restaurant's categories of type N that are shown in the
			// menu list. No expiration filter is applied here.
			query += " AND MC.RESTAURANT_ID=" + restaurantId;
			query += " AND MC.CATEGORY_TYPE='N'";
			query += " AND MC.SHOW_IN_MENU_LIST='Y'";
			query += " ORDER BY MC.CATEGORY_TYPE ASC,MC.SEQUENCE ASC,MI.SEQUENCE ASC";
			c = db.rawQuery(query, null);
			// This holds the previous row's category id. A header is added whenever a row's
			// category id differs from it, and the starting value of -1 makes the first row open a
			// header.
			int currentCID = -1;
			if(c.moveToFirst()) {
				do {
					menuItemData = getMenuItemDataObject(c, true);
					menuItemData.setCategoryShortDesc(c.getString(c.getColumnIndex("CATEGORY_SHORT_DESC")));
					if(currentCID != menuItemData.getCategoryId()) {
						//Category Header. Store separately
						menuItemData.setShowAsCatHeader(true);
						listObj.listCategory.add(menuItemData.cloneObj(context));
					}
					// SparseArray.get with a default returns a fresh empty list for a category
					// seen for the first time. The put at the end of the loop stores that list,
					// and later rows of the same category get it back and extend it.
					ArrayList<MenuItemData> menuList = listObj.sparseArrayMenuList.get(menuItemData.getCategoryId(), new ArrayList<MenuItemData>());
					// A first price label of "price", in any letter case, is shown as an empty
					// label. Other label names are kept as given.
					menuItemData.setMenuPriceLabel("price".equalsIgnoreCase(menuItemData.getPriceLbl1Name()) ? "" : menuItemData.getPriceLbl1Name());
					
					// Each call appends one entry per non-blank option of the item, or one plain
					// entry when the item has no option row. For example, an item with price2 4.5,
					// price3 0 and options Small and Large gives label1/Small, label1/Large,
					// label2/Small and label2/Large, which is four entries.
					addMenus4EachOption(menuItemData, menuList);
					
					// Price 2 and price 3 add entries only when they are above 0, so a price of
					// zero or less hides that label.
					if(menuItemData.getPrice2() >0) {
						menuItemData.setMenuPriceLabel(menuItemData.getPriceLbl2Name());				
						addMenus4EachOption(menuItemData, menuList);
					}
					
					if(menuItemData.getPrice3() >0) {
						menuItemData.setMenuPriceLabel(menuItemData.getPriceLbl3Name());
						addMenus4EachOption(menuItemData, menuList);
					}
					
					listObj.sparseArrayMenuList.put(menuItemData.getCategoryId(), menuList);
					currentCID = menuItemData.getCategoryId();
				}while(c.moveToNext());
			}
		}finally {
			releaseResoruces(c);
		}
		return listObj;
	}
	
	/**
	 * Appends entries for menuItemData to menuList, one per non-blank OPTION_1 to OPTION_25 value
	 * in the item's first MENUITEM_OPTION_MASTER row by DISP_SEQUENCE. menuItemData itself keeps
	 * changing: the option name changes here and the price label changes in the callers. For that
	 * reason each entry is taken with cloneObj right after its option name is set. After the call,
	 * menuItemData holds the last option name that was set.
	 */
	private void addMenus4EachOption(MenuItemData menuItemData, ArrayList<MenuItemData> menuList) {

		Cursor c = null;
		try{				
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
			String menuOptionName = null;
			String query = "SELECT * FROM MENUITEM_OPTION_MASTER WHERE MENU_ID=" + menuItemData.getMenuId();
			// LIMIT 1 means the do-while body runs at most once, and options in any later row are
			// never read.
			query += " ORDER BY DISP_SEQUENCE ASC LIMIT 1";
			c = db.rawQuery(query, null);
			if(c.moveToFirst()) {
				do {					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_1"));
					// The 25 checks run in column order, so the entries follow OPTION_1 through
					// OPTION_25. An option that isBlankCheckNullStr rejects adds nothing.
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_2"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_3"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_4"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_5"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_6"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_7"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_8"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_9"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_10"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_11"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_12"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_13"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_14"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_15"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_16"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_17"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_18"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_19"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_20"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_21"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_22"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_23"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_24"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
					menuOptionName = c.getString(c.getColumnIndex("OPTION_25"));
					if(!AppUtil.isBlankCheckNullStr(menuOptionName)) {
						menuItemData.setMenuOptionName(menuOptionName);
						menuList.add(menuItemData.cloneObj(context));
					}										
					
				}while(c.moveToNext());		
			}else {
				// With no option row at all, one entry is added carrying whatever option name
				// menuItemData already holds. An option row whose 25 options are all rejected adds
				// nothing.
				menuList.add(menuItemData.cloneObj(context));
			}
		}finally {
			releaseResoruces(c);
		}		
	}
	
	/***
	 * This method returns the food menu items of the restaurant,
	 * with one entry per price label and menu option. 
	 * @param restaurantId
	 * @return
	 */
	public ArrayList<MenuItemData> getMenuList4InventoryReport(int restaurantId) {

		// Uses the same rows and the same expansion as getMenuList4Inventory, but all entries go
		// into one flat list in category and item sequence order, with no header entries.
		ArrayList<MenuItemData> list = new ArrayList<MenuItemData>();
		MenuItemData menuItemData = null;
		Cursor c = null;
		try{
			SQLiteDatabase db = RestaurantAppDataBase.getDatabase();		
			String query = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC, MC.LONG_DESC AS CATEGORY_LONG_DESC, MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME FROM " + TABLE_NAME + " MI "; 
			query += " INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE 1=1 ";
			query += " AND MC.RESTAURANT_ID=" + restaurantId;
			query += " AND MC.CATEGORY_TYPE='N'";
			query += " AND MC.SHOW_IN_MENU_LIST='Y'";
			query += " ORDER BY MC.CATEGORY_TYPE ASC,MC.SEQUENCE ASC,MI.SEQUENCE ASC";
			c = db.rawQuery(query, null);
			if(c.moveToFirst()) {
				do {
					menuItemData = getMenuItemDataObject(c, true);
					menuItemData.setCategoryShortDesc(c.getString(c.getColumnIndex("CATEGORY_SHORT_DESC")));
					menuItemData.setMenuPriceLabel("price".equalsIgnoreCase(menuItemData.getPriceLbl1Name()) ? "" : menuItemData.getPriceLbl1Name());
					
					addMenus4EachOption(menuItemData, list);
					
					// For example, an item with price2 0, price3 2.0 and no option row gives two
					// entries: one under the first label and one under the third.
					if(menuItemData.getPrice2() >0) {
						menuItemData.setMenuPriceLabel(menuItemData.getPriceLbl2Name());				
						addMenus4EachOption(menuItemData, list);
					}
					
					if(menuItemData.getPrice3() >0) {
						menuItemData.setMenuPriceLabel(menuItemData.getPriceLbl3Name());
						addMenus4EachOption(menuItemData, list);
					}
					
				}while(c.moveToNext());
			}
		}finally {
			releaseResoruces(c);
		}
		return list;
		
	}

	/***
	 * This method deletes the menu items with the given menuIds. 
	 * @param menuIds
	 */
	public void deleteMenuByIds(String menuIds) {
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// toIdList rebuilds the list from parsed numbers, so only numbers and commas reach the
		// SQL. A null menuIds gives IN (null), which deletes nothing. A non-numeric entry throws
		// before any delete runs.
		db.delete(TABLE_NAME, "MENU_ID IN (" + toIdList(menuIds) + ")", null);
	}
	
	/**
	 * Splits on commas, trims each piece, skips empty pieces and writes each remaining piece back
	 * as a parsed long, joined by commas. For example, " 3, ,07,12" gives "3,7,12". Long.parseLong
	 * throws NumberFormatException for anything non-numeric, including values outside the long
	 * range.
	 */
	private static String toIdList(String ids) {
		if(ids == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for(String id : ids.split(",")) {
			String token = id.trim();
			if(token.length() == 0) {
				continue;
			}
			if(sb.length() > 0) {
				sb.append(',');
			}
			sb.append(Long.parseLong(token));
		}
		return sb.toString();
	}
	
	/***
	 * This method deletes menu items of a category, or of the restaurant when categoryId is not set. 
	 * @param restaurantId
	 * @param categoryId
	 */
	public void deleteMenuItems(int restaurantId, int categoryId) {
		
		String whereClause = "RESTAURANT_ID=" + restaurantId;
		// A positive categoryId replaces the whole clause, so restaurantId is then not used. For
		// example, (5, 12) deletes by CATEGORY_ID=12, while (5, 0) deletes by RESTAURANT_ID=5.
		if(categoryId > 0) {
			whereClause = "CATEGORY_ID=" + categoryId;
		}
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();				
		db.delete(TABLE_NAME, whereClause, null);
	}
	
	public void deleteAllRecords() {
		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Removes every row but keeps the AUTOINCREMENT counter, so new _id values continue after
		// the highest one ever used.
		db.delete(TABLE_NAME, null, null);
	}

	public void clearTable() {		
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.delete(TABLE_NAME, null, null);
		// sqlite_sequence is the SQLite table that holds the last _id of each AUTOINCREMENT table.
		// Removing this table's row makes the next insert start again at 1.
		db.delete("sqlite_sequence", "NAME='" + TABLE_NAME + "'", null);
	}
	
	public void deleteMenuItemData(int menuId) {
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		// Removes every row that has this MENU_ID.
		db.delete(TABLE_NAME, "MENU_ID="+menuId, null);
	}
	
	/**
	 * Performs the same full-row write as updateMenuItemRecord, but the count of changed rows is
	 * not returned.
	 */
	public void updateMenuItemData(MenuItemData menuItemData) {
		ContentValues values = getMenuContentValueObject(menuItemData);
		String whereClause = null;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		whereClause = "MENU_ID=" + menuItemData.getMenuId();
		db.update(TABLE_NAME, values, whereClause, null);
	}
	
	public void updateImageFileName(int menuId, String imageFile) {
		ContentValues values = new ContentValues();
		// Only IMAGE_FILE changes, and a null imageFile stores NULL.
		values.put("IMAGE_FILE", imageFile);
		String whereClause = null;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		whereClause = "MENU_ID=" + menuId;
		db.update(TABLE_NAME, values, whereClause, null);
	}
	
	/**
	 * This and the next two single-column updates leave LAST_MODIFIED_TIME unchanged.
	 */
	public void updateSequence(int menuId, int seqNum) {
		ContentValues values = new ContentValues();
		values.put("SEQUENCE", seqNum);
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, values, "MENU_ID=" + menuId, null);
	}
	
	public void updateCategoryId(int menuId, int categoryId) {
		ContentValues values = new ContentValues();
		values.put("CATEGORY_ID", categoryId);
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, values, "MENU_ID=" + menuId, null);
	}
	
	public void updateExpiryDate(int menuId, long expiryDate) {
		ContentValues values = new ContentValues();
		// A value of 0 makes the item pass the expiration filter of the listing queries at any
		// time.
		values.put("EXPIRATION_UNTIL_DATE", expiryDate);
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		db.update(TABLE_NAME, values, "MENU_ID=" + menuId, null);
	}
	
	/**
	 * Maps every stored column except _id, so create and both update paths overwrite all of them
	 * with the object's values. Category labels and descriptions are not columns of this table and
	 * are never written.
	 */
	private ContentValues getMenuContentValueObject(MenuItemData menuItemData) {

        ContentValues values = new ContentValues();
        values.put("MENU_ID", menuItemData.getMenuId());
        values.put("RESTAURANT_ID", menuItemData.getRestaurantId());
        values.put("CATEGORY_ID", menuItemData.getCategoryId());
        values.put("SHORT_DESC", menuItemData.getShortDesc());
        values.put("LONG_DESC", menuItemData.getLongDesc());
        values.put("SEQUENCE", menuItemData.getSequence());
        values.put("PRICE1", menuItemData.getPrice1());
        values.put("PRICE2", menuItemData.getPrice2());
        values.put("PRICE3", menuItemData.getPrice3());
        values.put("IMAGE_FILE", menuItemData.getImageFile());
        // LAST_MODIFIED_TIME is taken from the object as given; nothing here stamps the current
        // time.
        values.put("LAST_MODIFIED_TIME", menuItemData.getLastModifiedTime());
        values.put("VNTYPE", menuItemData.getVntype());
        values.put("STATION_ID", menuItemData.getStationId());
        values.put("RECEIPT_TEXT", menuItemData.getReceiptText());        
        values.put("ALLOW_ZERO_PRICE1", menuItemData.getAllowZeroPrice1());
        values.put("ALLOW_ZERO_PRICE2", menuItemData.getAllowZeroPrice2());
        values.put("ALLOW_ZERO_PRICE3", menuItemData.getAllowZeroPrice3());        
        values.put("MIN_ORDER_QTY", menuItemData.getMinOrderQty());
        values.put("MAX_ORDER_QTY", menuItemData.getMaxOrderQty());        
        values.put("PREPARATION_TIME_IN_MIN", menuItemData.getPrepTimeInMin());        
        values.put("PREPARATION_TIME_IN_DAY", menuItemData.getPrepTimeInDays());
        values.put("MAX_QUANTITY_PER_DAY", menuItemData.getMaxQtyPerDay());
		values.put("ACTUAL_VALUE", menuItemData.getActualValue());
		values.put("EXPIRATION_UNTIL_DATE", menuItemData.getExpirationUntilDate());

		return values;
	} 
	
	public long getLastModifiedTime(int menuId) {		
		// Delegates to the base class helper, passing this table's name.
		return getLastModifiedTime(menuId, TABLE_NAME);
	}
	
	/**
	 * Reads each column by name with getColumnIndex, so it works for both SELECT * and MI.*
	 * queries. isCatColExist must be true only when the query also selects PRICE_LBL_1NAME to
	 * PRICE_LBL_3NAME and the CATEGORY_SHORT_DESC and CATEGORY_LONG_DESC aliases, because
	 * getColumnIndex gives -1 for a column the cursor lacks.
	 */
	private MenuItemData getMenuItemDataObject(Cursor c, boolean isCatColExist) {

		MenuItemData menuItemData = new MenuItemData();
		menuItemData.setMenuId(c.getInt(c.getColumnIndex("MENU_ID")));		
		menuItemData.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
		menuItemData.setCategoryId(c.getInt(c.getColumnIndex("CATEGORY_ID")));
		menuItemData.setShortDesc(c.getString(c.getColumnIndex("SHORT_DESC")));
		menuItemData.setLongDesc(c.getString(c.getColumnIndex("LONG_DESC")));
		menuItemData.setSequence(c.getInt(c.getColumnIndex("SEQUENCE")));			
		menuItemData.setPrice1(c.getFloat(c.getColumnIndex("PRICE1")));
		menuItemData.setPrice2(c.getFloat(c.getColumnIndex("PRICE2")));
		menuItemData.setPrice3(c.getFloat(c.getColumnIndex("PRICE3")));
		menuItemData.setImageFile(c.getString(c.getColumnIndex("IMAGE_FILE")));
		menuItemData.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
		menuItemData.setVntype(c.getString(c.getColumnIndex("VNTYPE")));
		menuItemData.setStationId(c.getInt(c.getColumnIndex("STATION_ID")));
		if(isCatColExist) {
			menuItemData.setPriceLbl1Name(c.getString(c.getColumnIndex("PRICE_LBL_1NAME")));
			menuItemData.setPriceLbl2Name(c.getString(c.getColumnIndex("PRICE_LBL_2NAME")));
			menuItemData.setPriceLbl3Name(c.getString(c.getColumnIndex("PRICE_LBL_3NAME")));	
			//This column "CATEGORY_SHORT_DESC" is available in inner sqls only
			menuItemData.setCategoryShortDesc(c.getString(c.getColumnIndex("CATEGORY_SHORT_DESC")));
			menuItemData.setCategoryLongDesc(c.getString(c.getColumnIndex("CATEGORY_LONG_DESC")));
		}
		menuItemData.setReceiptText(c.getString(c.getColumnIndex("RECEIPT_TEXT")));
		menuItemData.setAllowZeroPrice1(c.getString(c.getColumnIndex("ALLOW_ZERO_PRICE1")));
		menuItemData.setAllowZeroPrice2(c.getString(c.getColumnIndex("ALLOW_ZERO_PRICE2")));
		menuItemData.setAllowZeroPrice3(c.getString(c.getColumnIndex("ALLOW_ZERO_PRICE3")));
		menuItemData.setMinOrderQty(c.getInt(c.getColumnIndex("MIN_ORDER_QTY")));
		menuItemData.setMaxOrderQty(c.getInt(c.getColumnIndex("MAX_ORDER_QTY")));
		menuItemData.setPrepTimeInMin(c.getInt(c.getColumnIndex("PREPARATION_TIME_IN_MIN")));
		menuItemData.setPrepTimeInDays(c.getInt(c.getColumnIndex("PREPARATION_TIME_IN_DAY")));
		menuItemData.setMaxQtyPerDay(c.getInt(c.getColumnIndex("MAX_QUANTITY_PER_DAY")));
		menuItemData.setActualValue(c.getFloat(c.getColumnIndex("ACTUAL_VALUE")));
		menuItemData.setExpirationUntilDate(c.getLong(c.getColumnIndex("EXPIRATION_UNTIL_DATE")));
		
		return menuItemData;	
	}	
		
	public int getMaxSequence() {
		// The value starts at 0 and stays 0 if the cursor has no row. MAX over an empty table
		// still returns one row, holding NULL.
		int maxSequence = 0;
		Cursor c = null;
		SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
		try {		
			c = db.rawQuery("SELECT MAX(SEQUENCE) FROM " + TABLE_NAME, null);				
			if (c.moveToFirst()) {
				maxSequence = c.getInt(0);				
			}
		}finally {
			releaseResoruces(c);
		}
		return maxSequence;
	}

	public MenuItemData getMenuItem(int menuId) {

		MenuItemData menuItemData = null;
		Cursor c = null;
		SQLiteDatabase	db = RestaurantAppDataBase.getDatabase();		
		// Unlike getMenuItem(int, String), this always joins the category table, so an item whose
		// category row is missing gives null. It passes false because the price label columns and
		// CATEGORY_LONG_DESC are not selected, and it then fills the category short description
		// and usage type itself.
		String query = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.CATEGORY_USAGE_TYPE AS CATEGORY_USAGE_TYPE FROM " + TABLE_NAME + " MI "; 
		query += " INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE 1=1 ";
		query += " AND MI.MENU_ID="+ menuId;			
		try {			
			c = db.rawQuery(query, null);
			if(c.moveToFirst()) {				
				menuItemData = getMenuItemDataObject(c, false);
				menuItemData.setCategoryShortDesc(c.getString(c.getColumnIndex("CATEGORY_SHORT_DESC")));
				menuItemData.setCategoryUsageType(c.getString(c.getColumnIndex("CATEGORY_USAGE_TYPE")));
			}
		} finally {
			releaseResoruces(c);
		}		
		return menuItemData;
	}

	/**
	 * Returns the MENU_ID of the first item whose SHORT_DESC contains itemShortDesc, skipping DL
	 * categories, or 0 when nothing matches. SQLite's LIKE ignores ASCII case, so tea also matches
	 * Green Tea. There is no ORDER BY, so with several matches SQLite decides which row comes
	 * first, and the loop stops after that one row.
	 */
	public int resolveMenuIdByName(String itemShortDesc) {
        Cursor c = null;
        int menuId = 0;
        try{
            SQLiteDatabase db = RestaurantAppDataBase.getDatabase();
            String query = "SELECT MI.MENU_ID FROM " + TABLE_NAME + " MI ";
            query += " INNER JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID WHERE  1=1 AND MI.SHORT_DESC like " + DatabaseUtils.sqlEscapeString("%"+itemShortDesc+"%") + " ";
            query += " AND MC.CATEGORY_USAGE_TYPE !='DL'";
            c = db.rawQuery(query, null);
            if(c.moveToFirst()) {
                do {
                    menuId = c.getInt(0);
                    break;
                }while(c.moveToNext());
            }
        }finally {
            releaseResoruces(c);
        }
        return menuId;
    }
	
}
