/*
 * Keeps printer setup rows in PRINTER_CONFIG_MASTER and turns them back into PrinterData. Writes
 * go through getContentValues, which maps every PrinterData field except the app printer id.
 * Inserts use the inherited createRecord and updates match on _id. getAllPrinterList reads every
 * row in _id order, and getPrinterStationMap builds on it to tell which printer name serves a
 * station.
 */
package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.PrinterData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The printers set up on this device with their print settings. _id is the app printer id,
 * SERVER_PRINTER_ID the id the cloud gave it. STATION_IDS lists the kitchen stations the printer
 * serves, comma-joined; STATUS "D" marks a printer not found by the last search.
 */
public class PrinterConfigDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "PRINTER_CONFIG_MASTER";
	/**
	 * Column names here must match the literals in getContentValues and getAllPrinterList; a name
	 * changed in one place only makes getColumnIndex return -1 for that column on reads.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "PRINTER_NAME TEXT,"
			+ "PRINTER_IP TEXT,"
			+ "PRINTER_PORT TEXT,"
			+ "PRINTER_TYPE TEXT,"
			+ "PRINTER_BRAND TEXT,"
			+ "PRINTER_MODEL TEXT,"
			+ "STATION_IDS TEXT,"
			+ "SERVER_PRINTER_ID INTEGER,"
			+ "MAC_ADDRESS TEXT,"
			+ "STATUS TEXT,"
			+ "PRINT_COMMAND_MODE TEXT,"
			+ "PAPER_SIZE_IN_INCH INTEGER,"
			+ "FONT_SIZE_INVOICE INTEGER,"
			+ "FONT_SIZE_KITCHEN INTEGER,"
			+ "FONT_SIZE_IDS INTEGER,"
			+ "FONT_MENU_SIZE INTEGER,"
			+ "FONT_MODIFIABLE_OPTION INTEGER,"
			+ "FONT_SIZE_TABLE_NO_KITCHEN INTEGER,"
			+ "CHAR_PER_LINE_INVOICE INTEGER,"
			+ "CHAR_PER_LINE_KITCHEN INTEGER,"
			+ "CHAR_PER_LINE_KITCHEN_MENU INTEGER,"
			+ "CHAR_PER_LINE_KITCHEN_MENU_OPT INTEGER,"
			+ "COLOR TEXT,"
			+ "HIDE_FONT_SIZE TEXT,"
			+ "PDF_PRINTER TEXT,"
			+ "CLOUD_SYNC_FLAG TEXT,"
			+ "DEFAULT_CONFIG_FLAG TEXT,"
			+ "EXTRA_TOP_BOTTOM_SPACING INTEGER,"
			+ "PRINT_CONFIG_JSON TEXT)";

	PrinterConfigDBHandler(Context context) {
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
	 * _id is left out, so an insert lets SQLite assign the autoincrement id and an update never
	 * changes the key it matched on.
	 */
	private ContentValues getContentValues(PrinterData data) {
		ContentValues cv = new ContentValues();
		cv.put("PRINTER_NAME", data.getPrinterName());
		cv.put("PRINTER_IP", data.getPrinterIp());
		cv.put("PRINTER_PORT", data.getPrinterPort());
		cv.put("PRINTER_TYPE", data.getPrinterType());
		cv.put("PRINTER_BRAND", data.getPrinterBrand());
		cv.put("PRINTER_MODEL", data.getPrinterModel());
		cv.put("STATION_IDS", data.getStationIds());
		cv.put("SERVER_PRINTER_ID", data.getServerPrinterId());
		cv.put("MAC_ADDRESS", data.getMacAddress());
		cv.put("STATUS", data.getStatus());
		cv.put("PRINT_COMMAND_MODE", data.getPrintCommandMode());
		cv.put("PAPER_SIZE_IN_INCH", data.getPrintPaperSizeInInch());
		cv.put("FONT_SIZE_INVOICE", data.getFontSizeInvoice());
		cv.put("FONT_SIZE_KITCHEN", data.getFontSizeKitchen());
		cv.put("FONT_SIZE_IDS", data.getFontSizeIds());
		cv.put("FONT_MENU_SIZE", data.getFontMenuSize());
		cv.put("FONT_MODIFIABLE_OPTION", data.getFontModifiableOption());
		cv.put("FONT_SIZE_TABLE_NO_KITCHEN", data.getFontSize4TableNo4KitchenReceipt());
		cv.put("CHAR_PER_LINE_INVOICE", data.getCharPerLineInvoice());
		cv.put("CHAR_PER_LINE_KITCHEN", data.getCharPerLineKitchen());
		cv.put("CHAR_PER_LINE_KITCHEN_MENU", data.getCharPerLineKitchenMenu());
		cv.put("CHAR_PER_LINE_KITCHEN_MENU_OPT", data.getCharPerLineKitchenMenuModifiableOption());
		cv.put("COLOR", data.getColor());
		cv.put("HIDE_FONT_SIZE", data.getHideFontSize());
		cv.put("PDF_PRINTER", data.getPdfPrinter());
		cv.put("CLOUD_SYNC_FLAG", data.getCloudSyncFlag());
		cv.put("DEFAULT_CONFIG_FLAG", data.getDefaultConfigFlag());
		cv.put("EXTRA_TOP_BOTTOM_SPACING", data.getExtraTopBottomSpacing());
		cv.put("PRINT_CONFIG_JSON", data.getPrintConfigJson());
		return cv;
	}

	/**
	 * Returns the new app printer id.
	 */
	public int createPrinterRecord(PrinterData data) {
		return createRecord(TABLE_NAME, getContentValues(data));
	}

	/**
	 * Keyed on the app printer id.
	 */
	public int updatePrinterRecord(PrinterData data) {
		// SQLiteDatabase.update returns the number of rows changed, so 0 means no row has the app
		// printer id carried in data.
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "_id=?",
				new String[] { String.valueOf(data.getAppPrinterId()) });
	}

	public void deleteAllPrinters() {
		deleteRecord(TABLE_NAME);
	}

	public ArrayList<PrinterData> getAllPrinterList() {
		Cursor c = null;
		ArrayList<PrinterData> list = new ArrayList<PrinterData>();
		try {
			// ORDER BY _id gives printers in insertion order, since _id is AUTOINCREMENT; an empty
			// table gives an empty list rather than null.
			c = RestaurantAppDataBase.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY _id", null);
			while (c.moveToNext()) {
				PrinterData data = new PrinterData();
				// _id is read into the app printer id so a PrinterData from this list can be
				// passed straight back to updatePrinterRecord.
				data.setAppPrinterId(c.getInt(c.getColumnIndex("_id")));
				data.setPrinterName(c.getString(c.getColumnIndex("PRINTER_NAME")));
				data.setPrinterIp(c.getString(c.getColumnIndex("PRINTER_IP")));
				data.setPrinterPort(c.getString(c.getColumnIndex("PRINTER_PORT")));
				data.setPrinterType(c.getString(c.getColumnIndex("PRINTER_TYPE")));
				data.setPrinterBrand(c.getString(c.getColumnIndex("PRINTER_BRAND")));
				data.setPrinterModel(c.getString(c.getColumnIndex("PRINTER_MODEL")));
				data.setStationIds(c.getString(c.getColumnIndex("STATION_IDS")));
				data.setServerPrinterId(c.getInt(c.getColumnIndex("SERVER_PRINTER_ID")));
				data.setMacAddress(c.getString(c.getColumnIndex("MAC_ADDRESS")));
				data.setStatus(c.getString(c.getColumnIndex("STATUS")));
				data.setPrintCommandMode(c.getString(c.getColumnIndex("PRINT_COMMAND_MODE")));
				data.setPrintPaperSizeInInch(c.getInt(c.getColumnIndex("PAPER_SIZE_IN_INCH")));
				data.setFontSizeInvoice(c.getInt(c.getColumnIndex("FONT_SIZE_INVOICE")));
				data.setFontSizeKitchen(c.getInt(c.getColumnIndex("FONT_SIZE_KITCHEN")));
				data.setFontSizeIds(c.getInt(c.getColumnIndex("FONT_SIZE_IDS")));
				data.setFontMenuSize(c.getInt(c.getColumnIndex("FONT_MENU_SIZE")));
				data.setFontModifiableOption(c.getInt(c.getColumnIndex("FONT_MODIFIABLE_OPTION")));
				data.setFontSize4TableNo4KitchenReceipt(c.getInt(c.getColumnIndex("FONT_SIZE_TABLE_NO_KITCHEN")));
				data.setCharPerLineInvoice(c.getInt(c.getColumnIndex("CHAR_PER_LINE_INVOICE")));
				data.setCharPerLineKitchen(c.getInt(c.getColumnIndex("CHAR_PER_LINE_KITCHEN")));
				data.setCharPerLineKitchenMenu(c.getInt(c.getColumnIndex("CHAR_PER_LINE_KITCHEN_MENU")));
				data.setCharPerLineKitchenMenuModifiableOption(c.getInt(c.getColumnIndex("CHAR_PER_LINE_KITCHEN_MENU_OPT")));
				data.setColor(c.getString(c.getColumnIndex("COLOR")));
				data.setHideFontSize(c.getString(c.getColumnIndex("HIDE_FONT_SIZE")));
				data.setPdfPrinter(c.getString(c.getColumnIndex("PDF_PRINTER")));
				data.setCloudSyncFlag(c.getString(c.getColumnIndex("CLOUD_SYNC_FLAG")));
				data.setDefaultConfigFlag(c.getString(c.getColumnIndex("DEFAULT_CONFIG_FLAG")));
				data.setExtraTopBottomSpacing(c.getInt(c.getColumnIndex("EXTRA_TOP_BOTTOM_SPACING")));
				data.setPrintConfigJson(c.getString(c.getColumnIndex("PRINT_CONFIG_JSON")));
				// Each row becomes a new PrinterData and nothing is cached, so every call rereads
				// the table.
				list.add(data);
			}
		} finally {
			releaseResoruces(c);
		}
		return list;
	}

	/**
	 * The name of the printer serving each station, over the printers still found ("D" left out).
	 */
	public HashMap<Integer, String> getPrinterStationMap() {
		// Keys are station ids parsed to integers and values are printer names; a station served
		// by no active printer has no key, so get returns null for it.
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// Printers are visited in _id order and map.put overwrites, so when two printers list the
		// same station the one created later wins.
		for (PrinterData data : getAllPrinterList()) {
			// A null or blank STATION_IDS has nothing to split, so such printers are skipped along
			// with status "D", which is compared ignoring case.
			if ("D".equalsIgnoreCase(data.getStatus()) || AppUtil.isBlank(data.getStationIds())) {
				continue;
			}
			// For STATION_IDS "3, 5,,7" the split gives "3", " 5", "" and "7"; the blank piece is
			// skipped and the rest are trimmed before parsing, mapping 3, 5 and 7 to this
			// printer's name.
			for (String stationId : data.getStationIds().split(",")) {
				if (AppUtil.isNotBlank(stationId)) {
					map.put(AppUtil.parseInt(stationId.trim()), data.getPrinterName());
				}
			}
		}
		return map;
	}
}
