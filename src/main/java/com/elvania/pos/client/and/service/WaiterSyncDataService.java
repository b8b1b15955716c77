/*
 * Runs as a sticky foreground service that, when created, starts one background sync task toward
 * the order manager. The task pushes unsynced partial-payment data if there is any. It also sends
 * this device's IP address to the cloud when the app state flag is "Y". When the task finishes, it
 * decrements the pending counter, drops the foreground notification and stops the service.
 */
package com.elvania.pos.client.and.service;

import android.app.PendingIntent;
import android.content.Intent;

import com.elvania.common.service.AndroidCommonStickyService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.client.service.LocalPartialPaymentService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.concurrent.atomic.AtomicInteger;

public class WaiterSyncDataService extends AndroidCommonStickyService {

    /**
     * Counts sync tasks started by this instance; it is incremented before a task starts and
     * decremented in onPostExecute.
     */
    volatile AtomicInteger pendingTaskCount = new AtomicInteger();
    private final static String CLASS_ID = "WaiterSyncDataService:";

    public WaiterSyncDataService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes to the foreground before starting work, with an immutable PendingIntent wrapping an
        // empty Intent as the notification's content action.
        startForeground(AndroidAppConstants.WAITER_SYNC_FOREGROUND_SERVICE_NOTIF_ID, AndroidAppUtil.getNotification( this, "Syncing data with Order Manager",
                PendingIntent.getActivity(this, AndroidAppConstants.WAITER_SYNC_FOREGROUND_SERVICE_NOTIF_ID, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
        // A task is started only while the counter is 0 or 1, and the counter is incremented
        // before execution so the new task is counted.
        if(pendingTaskCount.get()<=1){
            pendingTaskCount.incrementAndGet();
            new Task_SyncDataToOrderManager().executeSerially();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class Task_SyncDataToOrderManager extends CommonAsynkTask {

        public Task_SyncDataToOrderManager(){
            super(getApplicationContext());
        }

        @Override
        protected Void doInBackground(Void... param) {
            // Pushing is skipped entirely when no unsynced payment data is reported.
            if(new LocalPartialPaymentService(getApplicationContext()).isUnSyncPmtDataAvailable()) {
                new LocalPartialPaymentService(appContext).pushUnSyncPaymentDataToOM();
            }

            // The IP sync runs only when the cached app state flag equals "Y", ignoring case; a
            // null flag counts as off.
            if("Y".equalsIgnoreCase(RestoAppCache.getAppState(appContext).getSyncFlag4PosServerIp())) {
                new UserService(appContext).syncMyIpAddress2Cloud();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Decremented before stopping, so the counter reflects the finished task even if
            // stopping throws.
            pendingTaskCount.decrementAndGet();
            try {
                // Removes the notification and stops the service; any Throwable here is logged
                // instead of propagating to the main thread.
                stopForeground(true);
                stopSelf();
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, CLASS_ID);
            }
        }
    }
}
