package com.elvania.pos.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.pos.common.vo.AppConfigData;
import com.google.gson.Gson;

/**
 * Holds the device registration and technical properties as a single row. The AppConfigData is
 * stored as JSON, the form in which the POS server also hands it to its waiter devices, so each
 * single-value update below reads the row, sets the value and writes the row back.
 */
public class AppConfigDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "APP_CONFIG_DATA";
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("
			+ "_id					INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "APP_CONFIG_JSON		TEXT)";

	AppConfigDBHandler(Context context) {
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
	 * Replaces any stored config, so the table keeps one row.
	 */
	public void createAppConfig(AppConfigData appConfigData) {
		deleteRecord(TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put("APP_CONFIG_JSON", new Gson().toJson(appConfigData));
		createRecord(TABLE_NAME, cv);
	}

	/**
	 * Returns the number of rows written, 0 when no config has been created yet.
	 */
	public int updateAppConfig(AppConfigData appConfigData) {
		return updateRecord(TABLE_NAME, "APP_CONFIG_JSON", new Gson().toJson(appConfigData));
	}

	/**
	 * Returns null before the first createAppConfig.
	 */
	public AppConfigData getAppConfig() {
		Cursor cursor = null;
		try {
			cursor = RestaurantAppDataBase.getDatabase().rawQuery("SELECT APP_CONFIG_JSON FROM " + TABLE_NAME, null);
			if (cursor.moveToFirst()) {
				return new Gson().fromJson(cursor.getString(0), AppConfigData.class);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return null;
	}

	public void deleteAppConfigData() {
		deleteRecord(TABLE_NAME);
	}

	public void updateGCMAppRegId(String gcmAppRegId) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setGcmAppRegId(gcmAppRegId);
			updateAppConfig(data);
		}
	}

	public void updateAppVersion(String appVersion) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setCurrentAppVersion(appVersion);
			updateAppConfig(data);
		}
	}

	public void updatePosServerIp(String posServerIp) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setPosServerIp(posServerIp);
			updateAppConfig(data);
		}
	}

	public void updateWebSocketServerIp(String webSocketServerIp) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setWebSocketServerIp(webSocketServerIp);
			updateAppConfig(data);
		}
	}

	public void updateConnectedCFWaiterId(int connectedCFWaiterId) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setConnectedCFWaiterId(connectedCFWaiterId);
			updateAppConfig(data);
		}
	}

	public void updateOrderWaitTimes(int time4DineIn, int time4CarryOut, int time4Delivery) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setOrderDineInTime(time4DineIn);
			data.setOrderPickupTime(time4CarryOut);
			data.setOrderDeliveryTime(time4Delivery);
			updateAppConfig(data);
		}
	}

	/**
	 * orderType "D" is dine-in, "T" carry-out, anything else delivery.
	 */
	public void updateOrderPrepTime(int prepTime, String orderType) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			if ("D".equalsIgnoreCase(orderType)) {
				data.setOrderDineInTime(prepTime);
			} else if ("T".equalsIgnoreCase(orderType)) {
				data.setOrderPickupTime(prepTime);
			} else {
				data.setOrderDeliveryTime(prepTime);
			}
			updateAppConfig(data);
		}
	}

	public void updateSuspendOrderStatusInDB(String suspendOrders, String suspendOrderReasons) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setSuspendOrders(suspendOrders);
			data.setSuspendOrderReasons(suspendOrderReasons);
			updateAppConfig(data);
		}
	}

	/**
	 * The login's person fields: phone, e-mail and name, then the two owner permissions of an
	 * owner login.
	 */
	public void updateUserData(String phoneNumber, String emailId, String userName, String allowConfig4RestOwner,
			String allowSetup4RestOwner) {
		AppConfigData data = getAppConfig();
		if (data != null) {
			data.setPhoneNumber(phoneNumber);
			data.setEmailId(emailId);
			data.setUserName(userName);
			data.setAllowConfig4RestOwner(allowConfig4RestOwner);
			data.setAllowSetup4RestOwner(allowSetup4RestOwner);
			updateAppConfig(data);
		}
	}

	/**
	 * An order manager's reader serial number is flagged for the cloud sync; a waiter's goes
	 * through the waiter list instead.
	 */
	public int updateSerialNo4ConnectedCardReader(String cardReaderSerialNo, boolean isOrderManager) {
		AppConfigData data = getAppConfig();
		if (data == null) {
			return 0;
		}
		data.setCardReaderSerialNo(cardReaderSerialNo);
		if (isOrderManager) {
			data.setSyncFlag4SReadeSerialNo("Y");
		}
		return updateAppConfig(data);
	}

	public int markSyncFlag4SReadeSerialNoAsOff() {
		AppConfigData data = getAppConfig();
		if (data == null) {
			return 0;
		}
		data.setSyncFlag4SReadeSerialNo("N");
		return updateAppConfig(data);
	}
}
