package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.POSConfigMapData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * POS settings by name. PURPOSE "C" rows are app settings with one value, "P" rows order settings
 * with a value per order type (CO carry-out, DI dine-in, HD delivery), "T" the tip options.
 * SYNC_FLAG "Y" marks rows still to be sent to the cloud; POS_CONFIG_MAP_ID is the cloud id.
 */
public class POSConfigMapDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "POS_CONFIG_MAP";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "POS_CONFIG_MAP_ID	INTEGER,"
			+ "DISP_SEQUENCE		INTEGER,"
			+ "APP_CONFIG_NAME		TEXT,"
			+ "APP_CONFIG_DESC		TEXT,"
			+ "APP_CONFIG_VAL		TEXT,"
			+ "PURPOSE				TEXT,"
			+ "CONFIG_VAL_CO		TEXT,"
			+ "CONFIG_VAL_DI		TEXT,"
			+ "CONFIG_VAL_HD		TEXT,"
			+ "SYNC_FLAG			TEXT DEFAULT 'N')";

	/**
	 * Device-only printer settings, never sent to the cloud.
	 */
	private static final String[] LOCAL_PRINTER_CONFIGS = { "APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD",
			"APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD" };

	POSConfigMapDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues getContentValues(POSConfigMapData data) {
		ContentValues cv = new ContentValues();
		cv.put("POS_CONFIG_MAP_ID", data.getPosConfigMapId());
		cv.put("DISP_SEQUENCE", data.getDisplaySequence());
		cv.put("APP_CONFIG_NAME", data.getAppConfigName());
		cv.put("APP_CONFIG_DESC", data.getAppConfigDesc());
		cv.put("APP_CONFIG_VAL", data.getAppConfigVal());
		cv.put("PURPOSE", data.getPurpose());
		cv.put("CONFIG_VAL_CO", data.getConfigValCO());
		cv.put("CONFIG_VAL_DI", data.getConfigValDI());
		cv.put("CONFIG_VAL_HD", data.getConfigValHD());
		return cv;
	}

	/**
	 * Returns the new row's app id.
	 */
	public long createRecord(POSConfigMapData data) {
		return RestaurantAppDataBase.getDatabase().insert(TABLE_NAME, null, getContentValues(data));
	}

	/**
	 * Keyed on the setting's name, which the device-only rows without a cloud id have too.
	 * Returns 0 when the setting is not stored yet.
	 */
	public int updateRecord(POSConfigMapData data) {
		return RestaurantAppDataBase.getDatabase().update(TABLE_NAME, getContentValues(data), "APP_CONFIG_NAME=?",
				new String[] { data.getAppConfigName() });
	}

	/**
	 * Stores the app setting's new value and marks it for the cloud.
	 */
	public void updateAppConfigs(POSConfigMapData data) {
		ContentValues cv = new ContentValues();
		cv.put("APP_CONFIG_VAL", data.getAppConfigVal());
		cv.put("SYNC_FLAG", "Y");
		updateByAppId(cv, data.getAppId());
	}

	/**
	 * Stores the setting's new value by name and marks it for the cloud, except the device-only
	 * printer settings.
	 */
	public void updateAppConfigs(String appConfigName, String appConfigVal) {
		ContentValues cv = new ContentValues();
		cv.put("APP_CONFIG_VAL", appConfigVal);
		cv.put("SYNC_FLAG", Arrays.asList(LOCAL_PRINTER_CONFIGS).contains(appConfigName) ? "N" : "Y");
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "APP_CONFIG_NAME=?", new String[] { appConfigName });
	}

	/**
	 * Stores the order setting's values per order type and marks it for the cloud.
	 */
	public void updateOrderConfigs(POSConfigMapData data) {
		ContentValues cv = new ContentValues();
		cv.put("CONFIG_VAL_CO", data.getConfigValCO());
		cv.put("CONFIG_VAL_DI", data.getConfigValDI());
		cv.put("CONFIG_VAL_HD", data.getConfigValHD());
		cv.put("SYNC_FLAG", "Y");
		updateByAppId(cv, data.getAppId());
	}

	/**
	 * appIds is a comma-joined list of app ids.
	 */
	public void markSyncFlagON(String appIds) {
		ContentValues cv = new ContentValues();
		cv.put("SYNC_FLAG", "Y");
		String[] ids = appIds.split(",");
		for (String id : ids) {
			RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "_id=?", new String[] { id.trim() });
		}
	}

	public void markSyncFlagOff(int appId) {
		ContentValues cv = new ContentValues();
		cv.put("SYNC_FLAG", "N");
		updateByAppId(cv, appId);
	}

	/**
	 * Stores the id the cloud gave the row and clears its sync flag.
	 */
	public void updateServerAppConfigId(int appId, int posConfigMapId) {
		ContentValues cv = new ContentValues();
		cv.put("POS_CONFIG_MAP_ID", posConfigMapId);
		cv.put("SYNC_FLAG", "N");
		updateByAppId(cv, appId);
	}

	private void updateByAppId(ContentValues cv, int appId) {
		RestaurantAppDataBase.getDatabase().update(TABLE_NAME, cv, "_id=?", new String[] { String.valueOf(appId) });
	}

	public void deleteAppConfigMapByIds(String ids) {
		deleteByIds(TABLE_NAME, "POS_CONFIG_MAP_ID", ids);
	}

	public void deleteAllData() {
		deleteRecord(TABLE_NAME);
	}

	public Set<Integer> getCurrentAppConfigMapIds() {
		return getIdSet(TABLE_NAME, "POS_CONFIG_MAP_ID");
	}

	public ArrayList<POSConfigMapData> getAllConfigurations() {
		return getList("SELECT * FROM " + TABLE_NAME, null);
	}

	/**
	 * Returns null when no row waits for the cloud.
	 */
	public ArrayList<POSConfigMapData> getAllPosConfigs2Sync() {
		ArrayList<POSConfigMapData> list = getList("SELECT * FROM " + TABLE_NAME + " WHERE SYNC_FLAG=?", new String[] { "Y" });
		return list.isEmpty() ? null : list;
	}

	/**
	 * The app settings in display order; a waiter device and the order manager keep the same
	 * list.
	 */
	public ArrayList<POSConfigMapData> getAppConfigurationList(boolean waiterMode) {
		return getList("SELECT * FROM " + TABLE_NAME + " WHERE PURPOSE=? ORDER BY DISP_SEQUENCE", new String[] { "C" });
	}

	public ArrayList<POSConfigMapData> getOrderConfigurationList() {
		return getList("SELECT * FROM " + TABLE_NAME + " WHERE PURPOSE=? ORDER BY DISP_SEQUENCE", new String[] { "P" });
	}

	/**
	 * Returns null when the tip options are not stored.
	 */
	public POSConfigMapData getTipConfigData() {
		ArrayList<POSConfigMapData> list = getList("SELECT * FROM " + TABLE_NAME + " WHERE PURPOSE=?", new String[] { "T" });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Value of every app setting by name.
	 */
	public Map<String, String> getAppConfigMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (POSConfigMapData data : getAppConfigurationList(false)) {
			map.put(data.getAppConfigName(), data.getAppConfigVal());
		}
		return map;
	}

	/**
	 * Value of every order setting keyed by order type and name, as "T_" + name for carry-out,
	 * "D_" + name for dine-in and "H_" + name for delivery.
	 */
	public Map<String, String> getOrderConfigMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (POSConfigMapData data : getOrderConfigurationList()) {
			map.put("T_" + data.getAppConfigName(), data.getConfigValCO());
			map.put("D_" + data.getAppConfigName(), data.getConfigValDI());
			map.put("H_" + data.getAppConfigName(), data.getConfigValHD());
		}
		return map;
	}

	/**
	 * The device-only printer settings by name; empty until they are created.
	 */
	public Map<String, POSConfigMapData> getLocalAppConfig4Printer() {
		Map<String, POSConfigMapData> map = new HashMap<String, POSConfigMapData>();
		for (POSConfigMapData data : getList("SELECT * FROM " + TABLE_NAME + " WHERE APP_CONFIG_NAME IN (?,?)", LOCAL_PRINTER_CONFIGS)) {
			map.put(data.getAppConfigName(), data);
		}
		return map;
	}

	private ArrayList<POSConfigMapData> getList(String query, String[] args) {
		Cursor c = null;
		ArrayList<POSConfigMapData> list = new ArrayList<POSConfigMapData>();
		try {
			c = RestaurantAppDataBase.getDatabase().rawQuery(query, args);
			while (c.moveToNext()) {
				POSConfigMapData data = new POSConfigMapData();
				data.setAppId(c.getInt(c.getColumnIndex("_id")));
				data.setPosConfigMapId(c.getInt(c.getColumnIndex("POS_CONFIG_MAP_ID")));
				data.setDisplaySequence(c.getInt(c.getColumnIndex("DISP_SEQUENCE")));
				data.setAppConfigName(c.getString(c.getColumnIndex("APP_CONFIG_NAME")));
				data.setAppConfigDesc(c.getString(c.getColumnIndex("APP_CONFIG_DESC")));
				data.setAppConfigVal(c.getString(c.getColumnIndex("APP_CONFIG_VAL")));
				data.setPurpose(c.getString(c.getColumnIndex("PURPOSE")));
				data.setConfigValCO(c.getString(c.getColumnIndex("CONFIG_VAL_CO")));
				data.setConfigValDI(c.getString(c.getColumnIndex("CONFIG_VAL_DI")));
				data.setConfigValHD(c.getString(c.getColumnIndex("CONFIG_VAL_HD")));
				list.add(data);
			}
		} finally {
			releaseResoruces(c);
		}
		return list;
	}
}
