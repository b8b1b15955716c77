/*
 * Stores the option questions of menu items in one wide SQLite table and converts between its rows
 * and MenuItemOptionData. A static block builds the CREATE TABLE text once, and onCreate runs it.
 * getContentValues flattens an object into named columns for insert and update. getOptionList runs
 * a query and hands each cursor row to getOptionData to build the objects. The readers differ only
 * in their WHERE and ORDER BY: all options by item, all by question text, one item's options
 * filtered by price label, and the highest app id of an item.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.MenuItemOptionData;

import java.util.ArrayList;
import java.util.Set;

/**
 * Option questions of the menu items, each with up to 25 answers (OPTION_n) and their prices
 * (OPTION_PRICE_n). MENU_OPTION_ID is the server key and _id the app option id.
 */
public class MenuItemOptionDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "MENUITEM_OPTION_MASTER";
	/**
	 * Assigned in the static block below, because part of the column list is built in a loop.
	 */
	private static final String TABLE_DDL;
	static {
		// LAST_MODIFIED_TIME is declared LONG, which gets NUMERIC affinity under SQLite's type
		// rules. A whole-number time is still stored as an integer.
		StringBuilder ddl = new StringBuilder("CREATE TABLE " + TABLE_NAME + " ("
				+ "_id						INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "MENU_OPTION_ID			INTEGER,"
				+ "MENU_ID					INTEGER,"
				+ "RESTAURANT_ID			INTEGER,"
				+ "OPTION_DESC				TEXT,"
				+ "SINGLE_SELECT			TEXT,"
				+ "DISP_SEQUENCE			INTEGER,"
				+ "PRICE_LBL				TEXT,"
				+ "DEFAULT_VALUE			TEXT,"
				+ "MAX_SELECTION_NUMBER		INTEGER,"
				+ "DEFAULT_SELECTED_OPTION	TEXT,"
				+ "LAST_MODIFIED_TIME		LONG");
		// Appends 25 interleaved pairs: i = 1 adds ",OPTION_1 TEXT,OPTION_PRICE_1 REAL", and so on
		// up to OPTION_PRICE_25. With the 12 fixed columns that makes 62 columns. getContentValues
		// and getOptionData name each pair one by one, so changing this bound means changing both
		// of them too.
		for (int i = 1; i <= 25; i++) {
			ddl.append(",OPTION_").append(i).append(" TEXT,OPTION_PRICE_").append(i).append(" REAL");
		}
		// The closing parenthesis is added only after the loop, because each pair starts with its
		// own comma.
		TABLE_DDL = ddl.append(")").toString();
	}

	MenuItemOptionDBHandler(Context context) {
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
	 * Puts every column except _id. An insert therefore lets AUTOINCREMENT assign the app option
	 * id, and an update keeps the id already stored. Every name here must match a column in the
	 * DDL, or the insert or update fails.
	 */
	private ContentValues getContentValues(MenuItemOptionData data) {
		ContentValues cv = new ContentValues();
		cv.put("MENU_OPTION_ID", data.getMenuOptionId());
		cv.put("MENU_ID", data.getMenuId());
		cv.put("RESTAURANT_ID", data.getRestoId());
		cv.put("OPTION_DESC", data.getOptionDesc());
		cv.put("SINGLE_SELECT", data.getSingleSelect());
		cv.put("DISP_SEQUENCE", data.getDisplaySequence());
		cv.put("PRICE_LBL", data.getPriceLbl());
		cv.put("DEFAULT_VALUE", data.getDefaultValue());
		cv.put("MAX_SELECTION_NUMBER", data.getMaxSelectionNumber());
		cv.put("DEFAULT_SELECTED_OPTION", data.getDefaultSelectedOption());
		cv.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
		cv.put("OPTION_1", data.getOption1());
		cv.put("OPTION_2", data.getOption2());
		cv.put("OPTION_3", data.getOption3());
		cv.put("OPTION_4", data.getOption4());
		cv.put("OPTION_5", data.getOption5());
		cv.put("OPTION_6", data.getOption6());
		cv.put("OPTION_7", data.getOption7());
		cv.put("OPTION_8", data.getOption8());
		cv.put("OPTION_9", data.getOption9());
		cv.put("OPTION_10", data.getOption10());
		cv.put("OPTION_11", data.getOption11());
		cv.put("OPTION_12", data.getOption12());
		cv.put("OPTION_13", data.getOption13());
		cv.put("OPTION_14", data.getOption14());
		cv.put("OPTION_15", data.getOption15());
		cv.put("OPTION_16", data.getOption16());
		cv.put("OPTION_17", data.getOption17());
		cv.put("OPTION_18", data.getOption18());
		cv.put("OPTION_19", data.getOption19());
		cv.put("OPTION_20", data.getOption20());
		cv.put("OPTION_21", data.getOption21());
		cv.put("OPTION_22", data.getOption22());
		cv.put("OPTION_23", data.getOption23());
		cv.put("OPTION_24", data.getOption24());
		cv.put("OPTION_25", data.getOption25());
		cv.put("OPTION_PRICE_1", data.getOptionPrice1());
		cv.put("OPTION_PRICE_2", data.getOptionPrice2());
		cv.put("OPTION_PRICE_3", data.getOptionPrice3());
		cv.put("OPTION_PRICE_4", data.getOptionPrice4());
		cv.put("OPTION_PRICE_5", data.getOptionPrice5());
		cv.put("OPTION_PRICE_6", data.getOptionPrice6());
		cv.put("OPTION_PRICE_7", data.getOptionPrice7());
		cv.put("OPTION_PRICE_8", data.getOptionPrice8());
		cv.put("OPTION_PRICE_9", data.getOptionPrice9());
		cv.put("OPTION_PRICE_10", data.getOptionPrice10());
		cv.put("OPTION_PRICE_11", data.getOptionPrice11());
		cv.put("OPTION_PRICE_12", data.getOptionPrice12());
		cv.put("OPTION_PRICE_13", data.getOptionPrice13());
		cv.put("OPTION_PRICE_14", data.getOptionPrice14());
		cv.put("OPTION_PRICE_15", data.getOptionPrice15());
		cv.put("OPTION_PRICE_16", data.getOptionPrice16());
		cv.put("OPTION_PRICE_17", data.getOptionPrice17());
		cv.put("OPTION_PRICE_18", data.getOptionPrice18());
		cv.put("OPTION_PRICE_19", data.getOptionPrice19());
		cv.put("OPTION_PRICE_20", data.getOptionPrice20());
		cv.put("OPTION_PRICE_21", data.getOptionPrice21());
		cv.put("OPTION_PRICE_22", data.getOptionPrice22());
		cv.put("OPTION_PRICE_23", data.getOptionPrice23());
		cv.put("OPTION_PRICE_24", data.getOptionPrice24());
		cv.put("OPTION_PRICE_25", data.getOptionPrice25());
		return cv;
	}

	public void createMenuItemOptionRecord(MenuItemOptionData data) {
		createRecord(TABLE_NAME, getContentValues(data));
	}

	/**
	 * Keyed on the server MENU_OPTION_ID; returns 0 when the option is not stored yet.
	 */
	public int updateMenuItemOptionRecord(MenuItemOptionData data) {
		// Matches on MENU_OPTION_ID, so the local _id, and with it the app option id, survives the
		// rewrite. The return value is the number of rows changed.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "MENU_OPTION_ID=?",
				new String[] { String.valueOf(data.getMenuOptionId()) });
	}

	public void deleteMenuOptionById(int menuOptionId) {
		// Removes every row with this server id, passing the id as a bound argument instead of
		// pasting it into the SQL.
		RestaurantAppDataBase.getDatabase().delete(TABLE_NAME, "MENU_OPTION_ID=?", new String[] { String.valueOf(menuOptionId) });
	}

	public void deleteMenuOptionsByIds(String menuOptionIds) {
		// Passes the id string as given to the inherited deleteByIds, with MENU_OPTION_ID as the
		// column.
		deleteByIds(TABLE_NAME, "MENU_OPTION_ID", menuOptionIds);
	}

	public void deleteAllRecords() {
		deleteRecord(TABLE_NAME);
	}

	public Set<Integer> getCurrentMenuItemOptionIds() {
		return getIdSet(TABLE_NAME, "MENU_OPTION_ID");
	}

	public ArrayList<MenuItemOptionData> getAllMenuOptions() {
		// Rows are grouped by menu item, and within one item they follow the display sequence.
		return getOptionList("SELECT * FROM " + TABLE_NAME + " ORDER BY MENU_ID, DISP_SEQUENCE", null);
	}

	/**
	 * Every option to pick from when copying options to another menu item, by question.
	 */
	public ArrayList<MenuItemOptionData> getAllMenuOptions4CopyOption() {
		// Sorted by question text under SQLite's default BINARY collation, so the order is
		// case-sensitive and capitals sort before lower case.
		return getOptionList("SELECT * FROM " + TABLE_NAME + " ORDER BY OPTION_DESC", null);
	}

	/**
	 * The menu item's options in display order. With a price label, options of another label are
	 * left out; options without a label apply to every price.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList(int menuId, String priceLbl) {
		// When AppUtil.isBlank accepts the label, every option of the item is returned unfiltered.
		if (AppUtil.isBlank(priceLbl)) {
			return getOptionList("SELECT * FROM " + TABLE_NAME + " WHERE MENU_ID=? ORDER BY DISP_SEQUENCE",
					new String[] { String.valueOf(menuId) });
		}
		// Both IS NULL and ='' are needed, because NULL never equals ''. Example: for priceLbl
		// "Large", rows labelled NULL, '' and "Large" stay, while a row labelled "Small" is
		// dropped.
		return getOptionList("SELECT * FROM " + TABLE_NAME + " WHERE MENU_ID=? AND (PRICE_LBL IS NULL OR PRICE_LBL='' OR PRICE_LBL=?)"
				+ " ORDER BY DISP_SEQUENCE", new String[] { String.valueOf(menuId), priceLbl });
	}

	public boolean isMenuOptionsAvailable(int menuId) {
		// AUTOINCREMENT ids start at 1, so any stored option of the item makes the maximum
		// positive.
		return getMaxAppOptionId(menuId) > 0;
	}

	/**
	 * The highest app option id of the menu item, 0 when it has no options.
	 */
	public int getMaxAppOptionId(int menuId) {
		Cursor c = null;
		try {
			// MAX over no matching rows still returns one row holding NULL, so moveToFirst
			// succeeds. The 0 for an item without options comes from getInt reading that NULL, not
			// from the fallback after the question mark.
			c = RestaurantAppDataBase.getDatabase().rawQuery("SELECT MAX(_id) FROM " + TABLE_NAME + " WHERE MENU_ID=?",
					new String[] { String.valueOf(menuId) });
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			releaseResoruces(c);
		}
	}

	private ArrayList<MenuItemOptionData> getOptionList(String query, String[] args) {
		Cursor c = null;
		ArrayList<MenuItemOptionData> list = new ArrayList<MenuItemOptionData>();
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			// moveToNext starts from before the first row, so an empty result leaves the list
			// empty rather than null.
			while (c.moveToNext()) {
				list.add(getOptionData(c));
			}
		} finally {
			// In finally so the cursor is released even when getOptionData throws partway through.
			releaseResoruces(c);
		}
		return list;
	}

	private MenuItemOptionData getOptionData(Cursor c) {
		MenuItemOptionData data = new MenuItemOptionData();
		// _id becomes the app option id, which is separate from the server MENU_OPTION_ID read
		// next.
		data.setAppOptionId(c.getInt(c.getColumnIndex("_id")));
		data.setMenuOptionId(c.getInt(c.getColumnIndex("MENU_OPTION_ID")));
		data.setMenuId(c.getInt(c.getColumnIndex("MENU_ID")));
		data.setRestoId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
		data.setOptionDesc(c.getString(c.getColumnIndex("OPTION_DESC")));
		data.setSingleSelect(c.getString(c.getColumnIndex("SINGLE_SELECT")));
		data.setDisplaySequence(c.getInt(c.getColumnIndex("DISP_SEQUENCE")));
		data.setPriceLbl(c.getString(c.getColumnIndex("PRICE_LBL")));
		data.setDefaultValue(c.getString(c.getColumnIndex("DEFAULT_VALUE")));
		data.setMaxSelectionNumber(c.getInt(c.getColumnIndex("MAX_SELECTION_NUMBER")));
		data.setDefaultSelectedOption(c.getString(c.getColumnIndex("DEFAULT_SELECTED_OPTION")));
		data.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
		// Each column is looked up by name, so the interleaved column order of the DDL does not
		// matter here.
		data.setOption1(c.getString(c.getColumnIndex("OPTION_1")));
		data.setOption2(c.getString(c.getColumnIndex("OPTION_2")));
		data.setOption3(c.getString(c.getColumnIndex("OPTION_3")));
		data.setOption4(c.getString(c.getColumnIndex("OPTION_4")));
		data.setOption5(c.getString(c.getColumnIndex("OPTION_5")));
		data.setOption6(c.getString(c.getColumnIndex("OPTION_6")));
		data.setOption7(c.getString(c.getColumnIndex("OPTION_7")));
		data.setOption8(c.getString(c.getColumnIndex("OPTION_8")));
		data.setOption9(c.getString(c.getColumnIndex("OPTION_9")));
		data.setOption10(c.getString(c.getColumnIndex("OPTION_10")));
		data.setOption11(c.getString(c.getColumnIndex("OPTION_11")));
		data.setOption12(c.getString(c.getColumnIndex("OPTION_12")));
		data.setOption13(c.getString(c.getColumnIndex("OPTION_13")));
		data.setOption14(c.getString(c.getColumnIndex("OPTION_14")));
		data.setOption15(c.getString(c.getColumnIndex("OPTION_15")));
		data.setOption16(c.getString(c.getColumnIndex("OPTION_16")));
		data.setOption17(c.getString(c.getColumnIndex("OPTION_17")));
		data.setOption18(c.getString(c.getColumnIndex("OPTION_18")));
		data.setOption19(c.getString(c.getColumnIndex("OPTION_19")));
		data.setOption20(c.getString(c.getColumnIndex("OPTION_20")));
		data.setOption21(c.getString(c.getColumnIndex("OPTION_21")));
		data.setOption22(c.getString(c.getColumnIndex("OPTION_22")));
		data.setOption23(c.getString(c.getColumnIndex("OPTION_23")));
		data.setOption24(c.getString(c.getColumnIndex("OPTION_24")));
		data.setOption25(c.getString(c.getColumnIndex("OPTION_25")));
		// Prices are read with getFloat, so they come back at float precision whatever the REAL
		// column holds.
		data.setOptionPrice1(c.getFloat(c.getColumnIndex("OPTION_PRICE_1")));
		data.setOptionPrice2(c.getFloat(c.getColumnIndex("OPTION_PRICE_2")));
		data.setOptionPrice3(c.getFloat(c.getColumnIndex("OPTION_PRICE_3")));
		data.setOptionPrice4(c.getFloat(c.getColumnIndex("OPTION_PRICE_4")));
		data.setOptionPrice5(c.getFloat(c.getColumnIndex("OPTION_PRICE_5")));
		data.setOptionPrice6(c.getFloat(c.getColumnIndex("OPTION_PRICE_6")));
		data.setOptionPrice7(c.getFloat(c.getColumnIndex("OPTION_PRICE_7")));
		data.setOptionPrice8(c.getFloat(c.getColumnIndex("OPTION_PRICE_8")));
		data.setOptionPrice9(c.getFloat(c.getColumnIndex("OPTION_PRICE_9")));
		data.setOptionPrice10(c.getFloat(c.getColumnIndex("OPTION_PRICE_10")));
		data.setOptionPrice11(c.getFloat(c.getColumnIndex("OPTION_PRICE_11")));
		data.setOptionPrice12(c.getFloat(c.getColumnIndex("OPTION_PRICE_12")));
		data.setOptionPrice13(c.getFloat(c.getColumnIndex("OPTION_PRICE_13")));
		data.setOptionPrice14(c.getFloat(c.getColumnIndex("OPTION_PRICE_14")));
		data.setOptionPrice15(c.getFloat(c.getColumnIndex("OPTION_PRICE_15")));
		data.setOptionPrice16(c.getFloat(c.getColumnIndex("OPTION_PRICE_16")));
		data.setOptionPrice17(c.getFloat(c.getColumnIndex("OPTION_PRICE_17")));
		data.setOptionPrice18(c.getFloat(c.getColumnIndex("OPTION_PRICE_18")));
		data.setOptionPrice19(c.getFloat(c.getColumnIndex("OPTION_PRICE_19")));
		data.setOptionPrice20(c.getFloat(c.getColumnIndex("OPTION_PRICE_20")));
		data.setOptionPrice21(c.getFloat(c.getColumnIndex("OPTION_PRICE_21")));
		data.setOptionPrice22(c.getFloat(c.getColumnIndex("OPTION_PRICE_22")));
		data.setOptionPrice23(c.getFloat(c.getColumnIndex("OPTION_PRICE_23")));
		data.setOptionPrice24(c.getFloat(c.getColumnIndex("OPTION_PRICE_24")));
		data.setOptionPrice25(c.getFloat(c.getColumnIndex("OPTION_PRICE_25")));
		return data;
	}
}
