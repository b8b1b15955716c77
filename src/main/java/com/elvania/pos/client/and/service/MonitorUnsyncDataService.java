/*
 * When started for a logged-in user, goes foreground and runs one background task that sends
 * unsynced-data notifications through UnSyncDataLogService. When that task finishes, the service
 * leaves the foreground and stops itself. For a logged-out user it only defers to the superclass.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.elvania.common.service.AndroidCommonStickyService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.service.UnSyncDataLogService;
import com.elvania.pos.common.util.AndroidAppConstants;

public class MonitorUnsyncDataService extends AndroidCommonStickyService {

	private static final String CLASS_ID = "MonitorUnsyncDataService:";

	public int onStartCommand(Intent intent, int flags, int startId){ 
		if(!AndroidAppUtil.isUserLoggedIn(getApplicationContext()) ) {
			return super.onStartCommand(intent, flags, startId);
		}
		Notification notif = AndroidAppUtil.getNotification(MonitorUnsyncDataService.this, "Checking unsynced data", PendingIntent.getActivity(this, AndroidAppConstants.MONITOR_UNSYNC_DATA_SERVICE_NOTIF_ID, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		startForeground(AndroidAppConstants.MONITOR_UNSYNC_DATA_SERVICE_NOTIF_ID, notif);
		
		// The work runs off the main thread, and the service stays alive until the task's
		// onPostExecute runs.
		new SendUnSyncDataNotification().executeParallelly();
		
		return super.onStartCommand(intent, flags, startId); 
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public class SendUnSyncDataNotification extends CommonAsynkTask{

		public SendUnSyncDataNotification() {
			super(MonitorUnsyncDataService.this.getApplicationContext());
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				new UnSyncDataLogService(MonitorUnsyncDataService.this.getApplicationContext()).sendUnSyncDataNotifications();
			} catch (Throwable e) {
				AppLoggingUtility.logError(MonitorUnsyncDataService.this.getApplicationContext(), e,
						"MonitorUnsyncDataService::SendUnSyncDataNotification: ");
			}       
		    return null;
		}
		
	    @Override
	    protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			stopForeground(true);
			stopSelf();
	    }
	}
	
}
