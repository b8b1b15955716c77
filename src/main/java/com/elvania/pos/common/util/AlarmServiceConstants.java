/*
 * Collects the string intent actions and integer request codes used for alarm-driven services, as
 * interface fields that are implicitly public, static and final.
 */
package com.elvania.pos.common.util;

public interface AlarmServiceConstants {

	/**
	 * The action strings are compared by value, so each must stay distinct from the others for its
	 * intent to be told apart.
	 */
	String INTENT_ACTION_AppLifeCycleStopService = "iActAppLifeCycleStop";
	String INTENT_ACTION_AppLifeCycleStartService = "iActAppLifeCycleStart";
	String INTENT_ACTION_DeviceMonitorService = "iActDevMonitor";
	String INTENT_ACTION_DataSyncService = "iActDataSync";
	String INTENT_ACTION_OrderSyncService = "iActOrdSync";
	String INTENT_ACTION_SyncFCMTokenService = "iActSyncFcmToken";
	String INTENT_ACTION_InventoryCleanUpService = "incvCleanup";
	String INTENT_ACTION_MonitorUnsyncDataService = "mntUnSyncData";
	String INTENT_ACTION__WaiterSyncDataService = "wtrSyncServ";
	/**
	 * AutoKitchenPrint has an action string here but no matching request code in this interface.
	 */
	String INTENT_ACTION_AutoKitchenPrint = "iAutoPrint";


	/**
	 * Every request code is distinct: OrderSyncService uses 10001 while the rest run from 1002 to
	 * 1009, so no two of them collide.
	 */
	public static final int REQUEST_CODE_OrderSyncService = 10001;
	public static final int REQUEST_CODE_AppLifeCycleStartService = 1002;
	public static final int REQUEST_CODE_AppLifeCycleStopService = 1003;
	public static final int REQUEST_CODE_DeviceMonitorService = 1004;
	public static final int REQUEST_CODE_DataSyncService = 1005;
	public static final int REQUEST_CODE_SyncFCMTokenService = 1006;
	public static final int REQUEST_CODE_InventoryCleanUpService = 1007;
	public static final int REQUEST_CODE_MonitorUnsyncDataService = 1008;
	public static final int REQUEST_CODE_WaiterSyncDataService = 1009;
}
