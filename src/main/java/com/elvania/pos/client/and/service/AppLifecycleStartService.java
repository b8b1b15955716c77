/*
 * Runs in the background when the app lifecycle starts. When the user is logged in, it clears the
 * last internet-off time. When the user is also an order manager or restaurant owner, it resets
 * order sync, clears week-old orders, audits and request history, and restarts the order dispatch,
 * web server, sync, monitoring, inventory cleanup and socket jobs. Each restart stops a service
 * before starting it, so repeated runs do not stack copies.
 */
package com.elvania.pos.client.and.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.ApiRequestHistoryService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.AndroidAppConstants;

public class AppLifecycleStartService extends JobIntentService{

	/**
	 * Unique job ID for this service.
	 */
	private static final int JOB_ID = 1002;

	/**
	 * Convenience method for enqueuing work in to this service.
	 */
	public static void enqueueWork(Context context, Intent work) {
		// JobIntentService ties this class to JOB_ID 1002, distinct from the stop service's 1003.
		enqueueWork(context, AppLifecycleStartService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		new DeviceAuditService(getApplicationContext()).createDebugLogs("AppLifecycleStartService is started","L");

		boolean isUserLoggedIn = false;
		// Only the exact logged-in status counts here; any other status value skips all further
		// work.
		int userLoginStatus = AndroidAppUtil.getUserLogInStatus(this);
		if(userLoginStatus == AndroidAppConstants.USER_LOGIN_STATUS_LoggedIn) {
			isUserLoggedIn = true;
		}

		if(isUserLoggedIn){

			// Resets the last internet-off time to zero when a logged-in start begins.
			new AppService(getApplicationContext()).updateLastInternetOffTime(0L);

			AndroidServiceManager manager = new AndroidServiceManager(this);
			PosServiceManager posServiceManager = new PosServiceManager(getApplicationContext());

			// Users in any other role get only the timestamp reset above.
			boolean startOrderDisp = AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(this);
			if(startOrderDisp){
				// Order sync is stopped before old orders are cleaned up, so the cleanup does not
				// overlap a sync that is still running.
				posServiceManager.stopOrderSyncServiceAlarm();
				posServiceManager.stopOrderSyncService();

				OrderService orderService = new OrderService(getApplicationContext());
				orderService.cleanUpOldOrders("AppLifecycleStartService");
				DeviceAuditService deviceAuditService = new DeviceAuditService(getApplicationContext());
				deviceAuditService.clearAllDeviceAuditsBeforeOneWeek();					
                new ApiRequestHistoryService(getApplicationContext()).clearAllDataBeforeOneWeek();
                
				// The alarm restarts only after the cleanup, so the first sync runs against the
				// trimmed data.
				posServiceManager.startOrderSyncServiceAlarmImmidiate();

				manager.resetDispOrderIdServiceAlarm_stop();
				manager.resetDispOrderIdServiceAlarm_start();

				posServiceManager.posWebServerService_stop();
				// Passing null to this start call, and to the two socket starts below, supplies no
				// extra parameter.
				posServiceManager.startPosWebServerService(null);

				posServiceManager.stopDataSyncServiceAlarm();
				posServiceManager.startDataSyncServiceAlarm();
				
				posServiceManager.stopDeviceMonitorServiceAlarm();
				posServiceManager.startDeviceMonitorServiceAlarm();
				
				posServiceManager.stopInventoryCleanUpJobServiceAlarm();
				posServiceManager.startInventoryCleanUpJobServiceAlarm();

				posServiceManager.stopMonitorUnsyncDataServiceAlarm();
				posServiceManager.startMonitorUnsyncDataServiceAlarm();

				posServiceManager.stopClientSocketService();
				posServiceManager.startClientSocketService(null);
				
				// This is the one service started without a matching stop call first.
				posServiceManager.startSocketIOClientService(null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
