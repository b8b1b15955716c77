/*
 * A sticky foreground service that pulls the latest restaurant changes from the cloud once per
 * start. A stored running time keeps a second run from overlapping. When a user is logged in, it
 * goes foreground, logs the start, checks the required services and launches
 * Task_CheckForUpdatesFromCloud. The task takes the waiter or the restaurant update path in the
 * background, then clears the running time, broadcasts "dtsyncstopped" and stops the service.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.service.AndroidCommonStickyService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.client.service.LocalConfigService;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.Date;

public class DataSyncService extends AndroidCommonStickyService {

	private static final String CLASS_ID = "DataSyncService:";
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a logged-in user, the service neither goes foreground nor stops itself.
		if (!AndroidAppUtil.isUserLoggedIn(getApplicationContext())) {
			return super.onStartCommand(intent, flags, startId);
		}

		Intent notificationIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		Notification notification = AndroidAppUtil.getNotification(this, "Data Sync Service is Running", pendingIntent);
		startForeground(AndroidAppConstants.DATA_SYNC_FOREGROUND_SERVICE_NOTIF_ID, notification);

		boolean isFromSplash = false;
		// The extra key is read exactly as spelled and only changes the log text.
		if(intent!=null) isFromSplash = intent.getBooleanExtra("isFromSpalshScreen", false);
		String message = "DataSyncService is started";
		if(isFromSplash) message += " from Splash Screen while app launching.";
		new DeviceAuditService(getApplicationContext()).createDebugLogs(message, "L");
		new PosServiceManager(getApplicationContext()).checkRequiredServicesIsRunning();

		try{
			boolean isDataUpdatesSyncServiceRunning = new AppService(getApplicationContext()).isDataUpdatesSyncServiceRunning();
			if(!isDataUpdatesSyncServiceRunning) {
				// The running time is stored before the task starts, so a start that arrives while
				// the task runs takes the skip branch.
				new AppService(getApplicationContext()).setDataUpdatedSyncServiceRunningTime(new Date().getTime());
				new Task_CheckForUpdatesFromCloud().execute();
			} else {
				// This skip path stops the service without broadcasting "dtsyncstopped", unlike
				// the error and completion paths.
				new DeviceAuditService(getApplicationContext()).createDebugLogs("DataSyncService execution skipped because its already running.", "S");
				stopForeground(true);
				stopSelf();
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(this, e, "DataSyncService: Exception -");
			notifyServiceStopped();
			stopForeground(true);
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	public class Task_CheckForUpdatesFromCloud extends CommonAsynkTask {
		long lastSyncTime = 0;
		public Task_CheckForUpdatesFromCloud() {
			super(DataSyncService.this.getApplicationContext());
			lastSyncTime = RestoAppCache.getAppState(appContext).getLastSyncTime();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Throwable is caught so that onPostExecute still runs and clears the running time
			// even when the update fails.
			try{
				boolean isWaiterLoggedIn = AndroidAppUtil.isWaiterLoggedIn(appContext);
				if(isWaiterLoggedIn) {
					LocalConfigService localConfigService = new LocalConfigService(appContext);
					localConfigService.updateLastestRestaurantChanges();
				} else {
					RestaurantService localService = new RestaurantService(appContext);
					localService.updateLastestRestaurantChanges();
				}
			} catch (Throwable t) {
				AppLoggingUtility.logError(appContext, t, "DataSyncService:Task_CheckForUpdatesFromCloud");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// Zero marks that no sync is running, which lets the next start launch a new task.
				new AppService(appContext).setDataUpdatedSyncServiceRunningTime(0);
				notifyServiceStopped();
				
				stopForeground(true);
				stopSelf();
			} catch (Throwable t) {
				// If clearing the mark fails, listeners are still told, but the service is left
				// running.
				AppLoggingUtility.logError(appContext, t, CLASS_ID);
				notifyServiceStopped();
			} 
		}
	}
	
	
	private void notifyServiceStopped(){
		Intent intent = new Intent("dtsyncstopped");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
