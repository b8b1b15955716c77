/*
 * Runs as a bindable foreground service that, on each start request from a logged-in user, keeps
 * the POS web server running, refreshes the stored POS server IP when the device address changes,
 * and queues a background order sync. Each accepted start raises pendingTaskCount before running
 * an OrderSyncTask, and the task lowers it again in onPostExecute. The task then starts the
 * ringer, handles any FCM follow-up, starts auto kitchen print and sends dashboard broadcasts or
 * opens activities, depending on the sync response. onStartCommand and the task both read and then
 * overwrite a shared-preferences timestamp to log minutes since the previous call.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.service.AndroidCommonService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.GenericInstructionService;
import com.elvania.pos.common.service.OrderPrepTimeInstructionService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderSyncService extends AndroidCommonService {

    private static final String CLASS_ID = "OrderSyncService:";
    /**
     * Returned from every onBind call, so bound clients reach this service instance through
     * getService.
     */
    private final Binder binder = new OrderSyncServiceBinder();

    public class OrderSyncServiceBinder extends Binder {
        public OrderSyncService getService() {
            return OrderSyncService.this;
        }
    }


    /**
     * Counts sync tasks started but not yet finished. Start requests without FCM data are skipped
     * while it is above one: counts 0 and 1 start a task, a count of 2 skips it, and FCM requests
     * start one whatever the count.
     */
    volatile AtomicInteger pendingTaskCount = new AtomicInteger();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a logged-in user the service leaves the foreground and stops itself before any
        // sync work, returning the base class's start mode.
        if (!AndroidAppUtil.isUserLoggedIn(getApplicationContext())) {
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        Intent resultIntent = new Intent();
        // The PendingIntent wraps an empty Intent; FLAG_IMMUTABLE is required for PendingIntents
        // on Android 12 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = AndroidAppUtil.getNotification(this, "Order Sync Service is Running", pendingIntent);
        startForeground(AndroidAppConstants.ORDER_SYNC_FOREGROUND_SERVICE_NOTIF_ID, notification); // Keep the service in foreground.

        PosServiceManager posServiceManager1 = new PosServiceManager(getApplicationContext());
        // The web server service is started only when it is not already running.
        boolean serviceRunning1 = posServiceManager1.isPOSWebServerServiceRunning();
        if (!serviceRunning1) {
            PosServiceManager posServiceManager = new PosServiceManager(getApplicationContext());
            posServiceManager.startPosWebServerService(null);
        }
        //Update the POS server IP when the device IP has changed
        AppService appService = new AppService(this);
        // On Oreo and above the IP check runs on every start, and below that only while the
        // sync-IP flag is set. The IP is replaced only in the POS app, for a non-blank address
        // that differs case-insensitively from the cached one; the sync-IP flag is then cleared.
        if (AndroidAppUtil.isAndroidOreoAndAbove() || appService.isSyncDeviceIpAddress()) {
            String newIPAddress = AndroidAppUtil.getDeviceIpAddress(getApplicationContext());
            if (AndroidAppUtil.isPOSApp() && !AppUtil.isBlank(newIPAddress)
                    && !newIPAddress.equalsIgnoreCase(RestoAppCache.getAppConfig(getApplicationContext()).getPosServerIp())) {
                appService.changePosServerIp(newIPAddress);
                appService.markSyncFlagON4POSServerIP();
                new DeviceAuditService(getApplicationContext()).createDeviceAuditEntry("POS Server IP changed to " + newIPAddress, "I", "P");
                appService.syncDeviceIpAddress(false);
            }
        }
        // The intent can be null, and source is used only in log text; getStringExtra returns null
        // when the extra is absent, so the logs may show "null".
        String source = "";
        if (intent != null)
            source = intent.getStringExtra("sourceDesc");

        Bundle fcmReqDataBundle = null;
        if (intent != null)
            fcmReqDataBundle = intent.getBundleExtra("fcmReqData");

        if (pendingTaskCount.get() > 1 && fcmReqDataBundle == null) { //FCM requests are always synced
            new DeviceAuditService(getApplicationContext()).createDebugLogs("Order syncing skipped. Its already running. Source: " + source, "S");
        } else {
            try {
                // The count is raised before the task is queued, so a start request arriving
                // before the task finishes already sees it.
                pendingTaskCount.incrementAndGet();
                OrderSyncTask syncTask = new OrderSyncTask(getApplicationContext(), fcmReqDataBundle);
                syncTask.executeSerially();
            } catch (Throwable e) {
                AppLoggingUtility.logError(getApplicationContext(), " OrdSyncServer OnStartCommand : " + e.getMessage());
            }
        }
        appService.logInfo2Crashlytics();
        Date date = new Date();
        // Minutes since the stored timestamp; with none stored yet the default is the current
        // time, so the first call logs about zero. The timestamp is then overwritten with now.
        double diff = AndroidAppUtil.getTimeDifferenceInMin(date.getTime(), getLastExecutionTime(getApplicationContext()));
        new DeviceAuditService(getApplicationContext()).createDebugLogs("OrderSyncService called on " + AndroidAppUtil.getCurrentTime(getApplicationContext()) + ". Last call " + diff + " ago. Source: " + source, "L");
        setLastExecutionTime(getApplicationContext());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Writes the current time in milliseconds under "lastExecTime" in the private "iMenu4u"
     * preferences; commit writes synchronously on the calling thread.
     */
    public void setLastExecutionTime(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("lastExecTime", (new Date()).getTime());
        editor.commit();
    }

    /**
     * Returns the stored timestamp, or the current time when none has been saved.
     */
    public long getLastExecutionTime(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
        return pref.getLong("lastExecTime", (new Date()).getTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * Does the order sync in doInBackground and handles its result in onPostExecute; as an inner
     * class it shares pendingTaskCount, the timestamp helpers and the service's context.
     */
    public class OrderSyncTask extends CommonAsynkTask {

        /**
         * Set in doInBackground and read in onPostExecute; any failure there from a null response
         * is caught by the catch-all.
         */
        OrderService.OrderListSyncResponse response;
        /**
         * Null for starts without FCM data; when present it let this task bypass the busy check
         * and is passed to handleFcmRequestAfterOrderSync after the sync.
         */
        Bundle fcmReqDataBundle;

        /**
         * Instantiates a new order sync task.
         *
         * @param appContext the app context
         * @param fcmReqDataBundle the FCM request data, may be null
         */
        public OrderSyncTask(Context appContext, Bundle fcmReqDataBundle) {
            super(appContext);
            this.fcmReqDataBundle = fcmReqDataBundle;
        }


        @Override
        protected Void doInBackground(Void... unsed) {
            // The polling time is recorded after every sync call, whatever its outcome. Prep-time
            // instruction failures are caught and logged so they cannot abort the task.
            response = new OrderService(appContext).syncOrders(false);
            new AppService(appContext).updateLastPollingTime(new Date().getTime());
            try {
                new OrderPrepTimeInstructionService(appContext).executeOrderPrepTimeInstructions_sync();
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, "ExecuteOrdPrepTimeInstructionsTask: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Lowered first, before any step below that may throw, so a later failure cannot leave
            // the count high and block future non-FCM syncs.
            pendingTaskCount.decrementAndGet();
            FirebaseCrashlytics.getInstance();
            try {
                // The ringer for new POS web orders starts only when the response carries a
                // non-null set of order IDs.
                if (response.getSetOrderIds4RingerNotif() != null) {
                    OrderService orderService = new OrderService(appContext);
                    orderService.startServiceRinger4NewPosWebOrders(response.getSetOrderIds4RingerNotif());
                }

                if (fcmReqDataBundle != null) {
                    OrderService orderService = new OrderService(appContext);
                    orderService.handleFcmRequestAfterOrderSync(fcmReqDataBundle);
                }
                //Start auto kitchen print service if orders are waiting for it
                GenericInstructionService instructionService = new GenericInstructionService(appContext);
                // Auto kitchen print service starts only while orders are waiting for it.
                if (instructionService.isOrdersAvailable4AutoKitchenPrint()) {
                    PosServiceManager posServiceManager = new PosServiceManager(appContext);
                    posServiceManager.startAutoKitchenPrintService();
                }
                // Takes this branch when there are no general changes and no external changes with
                // a non-empty list; for example hasChanges false, hasExtOrdChanges true and an
                // empty list still lands here. A blank error clears the internet-off time to 0,
                // while an error records the time only if none is stored yet, so the first failure
                // time is kept.
                if (!response.getHasChanges() && !(response.getHasExtOrdChanges() && response.getOrdList() != null && response.getOrdList().size() > 0)) {
                    if (AndroidAppUtil.isBlank(response.getErrorMsg())) {
                        AppService appService = new AppService(getApplicationContext());
                        appService.updateLastInternetOffTime(0);
                    } else {
                        long lastInternetOffTime = RestoAppCache.getAppState(getApplicationContext()).getLastInternetOffTime();
                        if (lastInternetOffTime <= 0) {
                            AppService appService = new AppService(getApplicationContext());
                            appService.updateLastInternetOffTime(new Date().getTime());
                        }
                    }


                    //Update dashboard counts and screen
                    Intent localIntent = new Intent("refsords");
                    // orderUpdates is false here, telling "refsords" receivers that this sync
                    // brought no order changes.
                    localIntent.putExtra("orderUpdates", false);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                } else {
                    AppService appService = new AppService(getApplicationContext());
                    // Any change means the server was reached, so the internet-off time is reset.
                    appService.updateLastInternetOffTime(0);

                    boolean hasOnlOrdersChanges = false;
                    // New online or external orders are signalled by either last ID being
                    // positive. A logged-in restaurant owner overrides this to false and gets only
                    // the refresh broadcast.
                    if (response.getLastOnlineOrderId() > 0 || response.getLastExternalOrderId() > 0) {
                        hasOnlOrdersChanges = true;
                    }
                    if (AndroidAppUtil.isRestOwnerLoggedIn(appContext))
                        hasOnlOrdersChanges = false;


                    if (hasOnlOrdersChanges) {
                        OrderService orderService = new OrderService(getApplicationContext());
                        ArrayList<OrderData> list = orderService.getOnlineOrderList(false);
                        if (list.size() > 0) {
                            AppService appService1 = new AppService(appContext);
                            int lastOrderId = appService1.getLastOrderId();
                            // The stored last order ID is only ever raised from the first list
                            // element: stored 0 or 120 with a first ID of 125 becomes 125, while
                            // stored 130 stays 130.
                            if (lastOrderId == 0 || lastOrderId < list.get(0).getOrderId())
                                appService1.setLastOrderId(list.get(0).getOrderId());
                        }
                        ArrayList<OrderData> list1 = orderService.getExternalOrderList(false);
                        if (list1.size() > 0) {
                            AppService appService1 = new AppService(appContext);
                            int lastOrderId = appService1.getExtLastOrderId();
                            if (lastOrderId == 0 || lastOrderId < list1.get(0).getOrderId())
                                appService1.setLastExtOrderId(list1.get(0).getOrderId());
                        }

                        PosServiceManager posServiceManager = new PosServiceManager(getApplicationContext());
                        posServiceManager.startOrderNotifRingerService();
                        AppLoggingUtility.logDebug(getApplicationContext(), "New Online Order " + response.getLastOnlineOrderId() + " Arrived");

                        // Choice of alert: the notification app always opens the dashboard;
                        // otherwise a visible real-time screen gets a local broadcast; otherwise
                        // the dashboard opens only when the app is not running. A running app on
                        // another screen gets just the ringer. FLAG_ACTIVITY_NEW_TASK is needed to
                        // start an activity from a non-activity context.
                        if (AndroidAppUtil.isNotificationApp()) {
                            Intent openIntent = NavigationUtil.getDashboardActivityIntent(getApplicationContext());
                            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            openIntent.putExtra("fromPolling", true);
                            openIntent.putExtra("isWaiterOrder", false);
                            openIntent.putExtra("hasChanges", true);
                            getApplicationContext().startActivity(openIntent);
                        } else if (appService.isRealTimeScreenVisible()) { // If Real time dashboard is visible, then send message
                            Intent localIntent = new Intent("newOrderServiceNotification");
                            // Always true here, since this code runs only when hasOnlOrdersChanges
                            // is set.
                            localIntent.putExtra("notify", hasOnlOrdersChanges);
                            localIntent.putExtra("isDeliveredOrder", false);
                            localIntent.putExtra("isWaiterOrder", false);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                        } else if (!appService.isAppRunning()) {
                            Intent openIntent = NavigationUtil.getDashboardActivityIntent(getApplicationContext());
                            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            openIntent.putExtra("fromPolling", true);
                            openIntent.putExtra("isWaiterOrder", false);
                            openIntent.putExtra("hasChanges", true);
                            getApplicationContext().startActivity(openIntent);
                        }

                    } else {
                        // No new online orders, only refresh the order list
                        //Update dashboard counts and screen
                        Intent localIntent = new Intent("refsords");
                        // orderUpdates is true, marking that changes arrived without new online
                        // orders.
                        localIntent.putExtra("orderUpdates", true);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                    }
                }

                Date date = new Date();
                // Measured from the stored timestamp, which is normally the one written by the
                // onStartCommand that queued this task.
                double diff = AndroidAppUtil.getTimeDifferenceInMin(date.getTime(), getLastExecutionTime(getApplicationContext()));
                new DeviceAuditService(getApplicationContext()).createDeviceAuditEntry("OrderSyncService called on " + AndroidAppUtil.getCurrentTime(getApplicationContext()) + ". Last call " + diff + " ago.", "L", "P");
                setLastExecutionTime(getApplicationContext());
            } catch (Throwable e) {
                AppLoggingUtility.logError(getApplicationContext(), "OrderSyncService OrderSyncTask: " + e.getMessage());
            } finally {
                // Runs even after a failure, so the sync running time is always reset to 0 when
                // the task finishes.
                AppService appService1 = new AppService(getApplicationContext());
                appService1.setSyncServiceRunningTime(0L);
            }
        }
    }
}
