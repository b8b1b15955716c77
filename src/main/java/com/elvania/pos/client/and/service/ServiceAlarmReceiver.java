/*
 * Handles alarm broadcasts by action name, matched case-insensitively, and does nothing unless a
 * user is logged in. Most branches start or enqueue the matching work and schedule that alarm
 * again, so recurring alarms are re-armed here. The FCM-token and socket-restart actions schedule
 * nothing, and unknown actions are ignored.
 */
package com.elvania.pos.client.and.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.DeviceAuditService;

public class ServiceAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!AndroidAppUtil.isUserLoggedIn(context)) {
			return;
		}

		 // A null action matches no branch, because equalsIgnoreCase(null) returns false.
		 if("iActOrdSync".equalsIgnoreCase(intent.getAction())) {
			 PosServiceManager posServiceManager = new PosServiceManager(context);
			 posServiceManager.startOrderSyncService("Alarm");
			 posServiceManager.startOrderSyncServiceAlarm();
		 }	else if("iActDevMonitor".equalsIgnoreCase(intent.getAction())) {
			 DeviceMonitorService.enqueueWork(context, intent);
			 PosServiceManager posServiceManager = new PosServiceManager(context);
			 posServiceManager.startDeviceMonitorServiceAlarm();
		 }	else if("iActDataSync".equalsIgnoreCase(intent.getAction())) {
			 PosServiceManager posServiceManager = new PosServiceManager(context);
			 posServiceManager.startDataSyncServiceAlarm();
			 posServiceManager.startDataSyncService(false);
		 }	else if("iActAppLifeCycleStart".equalsIgnoreCase(intent.getAction())) {
			 AppLifecycleStartService.enqueueWork(context, intent);
			 PosServiceManager posServiceManager = new PosServiceManager(context);
			 posServiceManager.startAppLifecycleStartServiceAlarm();
		 } else if("iActAppLifeCycleStop".equalsIgnoreCase(intent.getAction())) {
			 AppLifecycleStopService.enqueueWork(context, intent);
			 PosServiceManager posServiceManager = new PosServiceManager(context);
			 // Lifecycle-stop and inventory-cleanup work is rescheduled for the next day rather
			 // than on a short repeat.
			 posServiceManager.startAppLifecycleStopServiceAlarm4NextDay();
		 } else if("iActSyncFcmToken".equalsIgnoreCase(intent.getAction())) {
			 SyncGcmKeyService.enqueueWork(context, intent);
		 } else if("incvCleanup".equalsIgnoreCase(intent.getAction())) {
			 InventoryCleanUpJobService.enqueueWork(context, intent);
			 PosServiceManager posServiceManager = new PosServiceManager(context);
			 posServiceManager.startInventoryCleanUpJobServiceAlarm4NextDay();
		 }else if("mntUnSyncData".equalsIgnoreCase(intent.getAction())) {
			 	PosServiceManager posServiceManager = new PosServiceManager(context);
			 	posServiceManager.startMonitorUnsyncDataServiceAlarm();
			 	posServiceManager.startMonitorUnsyncDataService();
		 }else if("rstSocketService".equalsIgnoreCase(intent.getAction())) {
			// Restart Socket Service
			PosServiceManager posServiceManager = new PosServiceManager(context);
			posServiceManager.restartSocketService();
		 } else if("wtrSyncServ".equalsIgnoreCase(intent.getAction())) {
			 	PosServiceManager posServiceManager = new PosServiceManager(context);
			 	posServiceManager.startWaiterSyncDataServiceAlarm();
			 	posServiceManager.startWaiterSyncDataService();
		 } else if("iAutoPrint".equalsIgnoreCase(intent.getAction())) {
			 // The order ID defaults to 0 when the extra is missing and is used only for the order
			 // log. The printing itself goes through OrderSyncService, whose task starts auto
			 // kitchen print when orders are waiting.
			 int appOrderId = intent.getIntExtra("orderId", 0);
			 DeviceAuditService auditService = new DeviceAuditService(context);
			 auditService.createOrderLogs(appOrderId,"Alarm Triggered for auto kitchen print", "P");
			 //call  orderSyncService to start auto kitchen print
			 PosServiceManager posServiceManager = new PosServiceManager(context);
			 posServiceManager.startOrderSyncService("Auto_KitchenPrint_Alarm");
			 posServiceManager.startOrderSyncServiceAlarm();
		 }
	}
}
