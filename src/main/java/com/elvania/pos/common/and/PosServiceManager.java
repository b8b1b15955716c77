/*
 * Starts, stops, schedules and checks the app's Android background services and the alarms that
 * wake them again. Each alarm is a broadcast PendingIntent aimed at ServiceAlarmReceiver and
 * identified by a request code from AlarmServiceConstants plus an action string. getPendingIntent
 * creates or updates that PendingIntent. getExistingPendingIntent only looks it up, so a non-null
 * result is what every is…AlarmRunning check treats as "scheduled". cancelAlarm clears both the
 * alarm and the PendingIntent so that later lookups return null. checkRequiredServicesIsRunning
 * and restartOrderSyncIfNotRunning act as watchdogs that re-arm missing alarms and record a device
 * audit entry, while login-role and feature checks make many start methods return silently.
 */
package com.elvania.pos.common.and;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.service.AutoKitchenPrintService;
import com.elvania.pos.client.and.service.Call4ServiceRingerService;
import com.elvania.pos.client.and.service.ClientSocketService;
import com.elvania.pos.client.and.service.DataSyncService;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.and.service.MonitorUnsyncDataService;
import com.elvania.pos.client.and.service.OrderNotificationRingtoneService;
import com.elvania.pos.client.and.service.OrderSyncService;
import com.elvania.pos.client.and.service.ServiceAlarmReceiver;
import com.elvania.pos.client.and.service.SocketIOClientService;
import com.elvania.pos.client.and.service.WaiterSyncDataService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AlarmServiceConstants;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.server.listner.POSWebServerService;

import java.util.Calendar;
import java.util.Date;

public class PosServiceManager implements AlarmServiceConstants {

    /**
     * Prefix passed to AppLoggingUtility.logError so that errors from the alarm code can be traced
     * to this class.
     */
    private static final String CLASS_ID = "PosServiceManager: ";

    /**
     * Used for every system-service lookup, configuration and login check, and service start or
     * stop, so it must stay valid for as long as this instance is in use.
     */
    Context context;

    public PosServiceManager(Context context) {
        this.context = context;
    }

    /**
     * Re-arms order polling when any one of four signs of a stall holds: no alarm PendingIntent,
     * no recorded polling time (zero or less), a last poll 3 or more minutes ago, or
     * OrderSyncService missing from the running-service list. For example, a last poll 4 minutes
     * ago gives 4 >= 3, so polling is restarted even if the alarm exists.
     */
    public void restartOrderSyncIfNotRunning() {
        if (!isOrderSyncServiceAlarmRunning()
                || RestoAppCache.getAppState(context).getLastPollingSerRunningTime() <= 0
                || AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(), RestoAppCache.getAppState(context).getLastPollingSerRunningTime()) >= 3
                || !isOrderSyncServiceRunning()) {
            // The alarm is set 10 seconds in the past, so it fires at once. For users who are
            // neither order manager nor owner this call returns without scheduling anything.
            startOrderSyncServiceAlarmImmidiate();
            // The audit entry repeats the role check, so only the roles that actually get an alarm
            // are logged.
            if (AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
                DeviceAuditService deviceManager = new DeviceAuditService(context);
                double minDiff = AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(), RestoAppCache.getAppState(context).getLastPollingSerRunningTime());
                deviceManager.createDeviceAuditEntry("Order Polling service was not running. Started it from Dashboard. LastOrderSyncTimeInMin= " + minDiff, "S", "P");
            }
        }
        // Runs on every call, whether or not order polling needed restarting.
        restartMonitorUnsyncDataServiceAlarmIfNotRunning();
    }

    /**
     * Watchdog that checks each background job in turn, restores any alarm that is missing and
     * logs the repair. Unlike restartOrderSyncIfNotRunning, the order-sync test here does not look
     * at whether the service process is running. The steps are independent, so a failure to re-arm
     * one job does not skip the later ones.
     */
    public void checkRequiredServicesIsRunning() {

        if (!isPOSWebServerServiceRunning()) {
            // A null action leaves the intent without an action. The call itself does nothing when
            // the device is not allowed to run the web server.
            startPosWebServerService(null);
        }

        if (!isOrderSyncServiceAlarmRunning()
                || RestoAppCache.getAppState(context).getLastPollingSerRunningTime() <= 0
                || AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(), RestoAppCache.getAppState(context).getLastPollingSerRunningTime()) >= 3) {
            // The stale alarm is cancelled before a new one is set 60 seconds ahead. The service
            // is also started directly, tagged "FCM", so polling resumes without waiting for that
            // first alarm.
            stopOrderSyncServiceAlarm();
            startOrderSyncServiceAlarm();
            startOrderSyncService("FCM");
            if (AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
                DeviceAuditService deviceManager = new DeviceAuditService(context);
                double minDiff = AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(), RestoAppCache.getAppState(context).getLastPollingSerRunningTime());
                deviceManager.createDeviceAuditEntry("Order Polling service was not running. Started it through FCM. LastOrderSyncTimeInMin= " + minDiff, "S", "P");
            }
        }

        // The start and stop lifecycle alarms are reset as a pair when either one is missing. The
        // start alarm fires immediately and the stop alarm is moved to the next 00:30 that has not
        // yet passed.
        if (!isAppLifecycleStartServiceAlarmRunning() || !isAppLifecycleStopServiceAlarmRunning()) {
            stopAppLifecycleStartServiceAlarm();
            stopAppLifecycleStopServiceAlarm();
            startAppLifecycleStartServiceAlarmImmidiate();
            startAppLifecycleStopServiceAlarm4NextDay();
            // This audit entry is written without any role check, unlike the order-sync and
            // inventory branches.
            DeviceAuditService deviceManager = new DeviceAuditService(context);
            deviceManager.createDeviceAuditEntry("App Lifecycle service was not running. Started it through FCM", "S", "P");
        }

        if (!isDeviceMonitorServiceAlarmRunning()) {
            stopDeviceMonitorServiceAlarm();
            startDeviceMonitorServiceAlarm();
            DeviceAuditService deviceManager = new DeviceAuditService(context);
            deviceManager.createDeviceAuditEntry("Device monitor service alarm was not running. Started it through FCM", "S", "P");
        }

        if (!isDataSyncServiceAlarmRunning()) {
            stopDataSyncServiceAlarm();
            startDataSyncServiceAlarm();
            DeviceAuditService deviceManager = new DeviceAuditService(context);
            deviceManager.createDeviceAuditEntry("Data Sync Service alarm was not running. Started it through FCM", "S", "P");
        }

        // When the barcode-inventory setting is off, the start call below schedules nothing, so
        // this branch runs again on every check. The audit entry is only written while the setting
        // is on.
        if (!isInventoryCleanUpJobServiceAlarmRunning()) {
            stopInventoryCleanUpJobServiceAlarm();
            startInventoryCleanUpJobServiceAlarm();
            if (POSAppConfigsUtil.isBarcodeScanner4Inventory(context)) {
                DeviceAuditService deviceManager = new DeviceAuditService(context);
                deviceManager.createDeviceAuditEntry("Inventory CleanUp service alarm was not running. Started it through FCM", "S", "P");
            }
        }

        // startMonitorUnsyncDataServiceAlarm schedules only for an order manager in the POS app,
        // and the audit condition mirrors that gate.
        if (!isMonitorUnsyncDataServiceAlarmRunning()) {
            stopMonitorUnsyncDataServiceAlarm();
            startMonitorUnsyncDataServiceAlarm();
            if (AndroidAppUtil.isOrderManagerLoggedIn(context) && AndroidAppUtil.isPOSApp()) {
                DeviceAuditService deviceManager = new DeviceAuditService(context);
                deviceManager.createDeviceAuditEntry("Monitor Unsync data alarm was not running. Started it through FCM", "S", "P");
            }
        }

        // Runs last and returns early when remote connection for waiters is not allowed.
        checkAndStartSocketIOClientServiceIfNotRunning();
    }


    /**
     * Builds or updates the broadcast PendingIntent for one job. PendingIntent matching compares
     * the request code and the action but ignores extras, so the "requestCode" extra only carries
     * the code on to the receiver. FLAG_UPDATE_CURRENT refreshes the extras of a match that
     * already exists. FLAG_MUTABLE is included because newer Android versions require every
     * PendingIntent to declare whether it is mutable. Because this call creates the PendingIntent
     * when none exists, the running checks use getExistingPendingIntent instead.
     */
    private PendingIntent getPendingIntent(int jobServiceId, String alarmAction) {
        Intent intent = new Intent(context, ServiceAlarmReceiver.class);
        intent.putExtra("requestCode", jobServiceId);
        intent.setAction(alarmAction);
        return PendingIntent.getBroadcast(context, jobServiceId, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The order id serves as the request code, so each order gets its own alarm. Calling again for
     * the same order replaces that order's alarm, while different orders, say 10 and 11, keep
     * separate ones. The distinct action also keeps these apart from the service alarms even if an
     * order id equals one of their request codes.
     */
    private PendingIntent getPendingIntent_OrderDetails(int orderid, int jobServiceId, String alarmAction) {
        Intent intent = new Intent(context, ServiceAlarmReceiver.class);
        intent.putExtra("requestCode", jobServiceId);
        intent.putExtra("orderId", orderid);
        intent.setAction(alarmAction);
        return PendingIntent.getBroadcast(context, jobServiceId, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * FLAG_NO_CREATE makes this return null instead of creating a PendingIntent. The request code
     * and action must match getPendingIntent exactly, or the lookup will miss.
     */
    private PendingIntent getExistingPendingIntent(int jobServiceId, String alarmAction) {
        Intent intent = new Intent(context, ServiceAlarmReceiver.class);
        intent.putExtra("requestCode", jobServiceId);
        intent.setAction(alarmAction);
        return PendingIntent.getBroadcast(context, jobServiceId, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * Picks the alarm call by API level. Before KitKat, set is exact. From KitKat, set became
     * inexact, so setExact is used. From M onward, setExactAndAllowWhileIdle is used so the alarm
     * can also fire during Doze. A trigger time in the past fires at once, which the …Immidiate
     * methods rely on.
     */
    private void setAlarmService(PendingIntent pendingIntent, long time) {
        try {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(context, e, CLASS_ID);
        }
    }


    /**
     * Cancels the schedule in AlarmManager and then the PendingIntent itself. After that,
     * FLAG_NO_CREATE lookups return null and the matching is…AlarmRunning method reports false.
     */
    private void cancelAlarm(PendingIntent pendingIntent) {
        if (pendingIntent != null) {
            try {
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmMgr.cancel(pendingIntent);
                pendingIntent.cancel();
            } catch (Throwable e) {
                AppLoggingUtility.logError(context, e, CLASS_ID);
            }
        }
    }

    ////////////////////////////Order sync job alarm/////////////////////////////////////////////////////////

    public void startOrderSyncServiceAlarm() {
        // Only the order manager or restaurant owner gets a polling alarm, and it is a one-shot
        // set 60 seconds from now. The branches check M before Lollipop, so setAlarmClock is used
        // only on API 21 and 22, while setExact covers API 19 and 20.
        if (!AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
            return;
        }
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_OrderSyncService, "iActOrdSync");
        long time = System.currentTimeMillis() + 60000;
        try {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(time, pendingIntent);
                alarmMgr.setAlarmClock(alarmClockInfo, pendingIntent);
            } else {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(context, e, CLASS_ID);
        }
    }

    public void startOrderSyncServiceAlarmImmidiate() {
        if (!AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
            return;
        }
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_OrderSyncService, "iActOrdSync");
        // Ten seconds in the past, so AlarmManager delivers the broadcast immediately.
        long time = System.currentTimeMillis() - 10000;
        setAlarmService(pendingIntent, time);
    }

    public boolean isOrderSyncServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_OrderSyncService, "iActOrdSync") != null;
    }

    public void stopOrderSyncServiceAlarm() {
        // getPendingIntent may create the PendingIntent just to cancel it. Either way, a later
        // running check returns false.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_OrderSyncService, "iActOrdSync");
        cancelAlarm(pendingIntent);
    }

    public void startOrderSyncService(String from) {
        // Starts polling with no FCM request data.
        startOrderSyncService(from, null);
    }

    public void startOrderSyncService4OrderChanges(String from) {
        // Does nothing unless the POS web-flow feature is enabled.
        if (FeatureUtil.isFeaturePOSWebFlowEnabled(context)) {
            startOrderSyncService(from, null);
        }
    }

    /**
     * The source label and the optional bundle travel to OrderSyncService as the extras
     * "sourceDesc" and "fcmReqData". The bundle may be null.
     */
    public void startOrderSyncService(String from, Bundle requestData) {
        if (!AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
            return;
        }
        Intent openOrdersIntent = new Intent(context, OrderSyncService.class);
        openOrdersIntent.putExtra("sourceDesc", from);
        openOrdersIntent.putExtra("fcmReqData", requestData);
        // On O and later the service must be started in the foreground. ContextCompat falls back
        // to a plain startService on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(openOrdersIntent);
        } else {
            ContextCompat.startForegroundService(context, openOrdersIntent);
        }
    }

    public void stopOrderSyncService() {
        ComponentName cn = new ComponentName(context.getPackageName(), OrderSyncService.class.getName());
        // Stops the service by explicit component and then removes its foreground notification by
        // id.
        context.stopService(new Intent().setComponent(cn));
        AndroidAppUtil.removeNotification(context, AndroidAppConstants.ORDER_SYNC_FOREGROUND_SERVICE_NOTIF_ID);
    }

    /**
     * Scans the running-service list for this class name and stops at the first match. Any
     * exception is logged and the result stays false. On recent Android versions the list covers
     * only this app's own services.
     */
    public boolean isOrderSyncServiceRunning() {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (OrderSyncService.class.getName().equals(service.service.getClassName())) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable th) {
            AppLoggingUtility.logError(context, "isOrderSyncServiceRunning: " + th.getMessage());
        }
        return result;
    }

    public boolean bindService_OrderSyncService(ServiceConnection serviceConn) {
        Intent orderSyncServiceIntent = new Intent(context, OrderSyncService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. The boolean comes straight
        // from bindService, and the caller owns the connection and must unbind it.
        return context.bindService(orderSyncServiceIntent, serviceConn, Context.BIND_AUTO_CREATE);
    }


    ////////////////////////////Device monitor job/////////////////////////////////////////////////////////////

    public void startDeviceMonitorServiceAlarm() {
        // A one-shot alarm set 7,200,000 ms, which is 2 hours, from now.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_DeviceMonitorService, "iActDevMonitor");
        long time = System.currentTimeMillis() + 7200000L;
        setAlarmService(pendingIntent, time);

    }


    public boolean isDeviceMonitorServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_DeviceMonitorService, "iActDevMonitor") != null;
    }

    public void stopDeviceMonitorServiceAlarm() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_DeviceMonitorService, "iActDevMonitor");
        cancelAlarm(pendingIntent);
    }

    ////////////////////////////Data Sync job/////////////////////////////////////////////////////////////

    public void startDataSyncServiceAlarm() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_DataSyncService, "iActDataSync");
        // The configured frequency is given in minutes and converted to milliseconds. For example,
        // 15 minutes becomes 15 * 60 * 1000 = 900,000 ms after now.
        long time = System.currentTimeMillis() + POSAppConfigsUtil.getDataSyncServiceRunninngFreqInMin(context) * 60 * 1000;
        setAlarmService(pendingIntent, time);

    }

    public void startDataSyncServiceAlarmImmidiate() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_DataSyncService, "iActDataSync");
        // Two seconds in the past, so the data sync fires at once.
        long time = System.currentTimeMillis() - 2000;
        setAlarmService(pendingIntent, time);
    }

    public void startDataSyncService(boolean isFromSpalshScreen) {
        Intent dataSyncServiceIntent = new Intent(context, DataSyncService.class);
        // The extra key is spelled "isFromSpalshScreen", and DataSyncService must read that exact
        // spelling.
        dataSyncServiceIntent.putExtra("isFromSpalshScreen", isFromSpalshScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(dataSyncServiceIntent);
        } else {
            ContextCompat.startForegroundService(context, dataSyncServiceIntent);
        }
    }

    public boolean isDataSyncServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_DataSyncService, "iActDataSync") != null;
    }

    public void stopDataSyncServiceAlarm() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_DataSyncService, "iActDataSync");
        cancelAlarm(pendingIntent);
    }


    public void restartDataSyncServiceAlarm() {
        // Cancels first so the new schedule counts a full interval from now rather than keeping
        // the old trigger time.
        stopDataSyncServiceAlarm();
        startDataSyncServiceAlarm();
    }

    ////////////////////////////App lifecycle job/////////////////////////////////////////////////////////////

    public void startAppLifecycleStartServiceAlarmImmidiate() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_AppLifeCycleStartService, "iActAppLifeCycleStart");
        // Fifty seconds in the past, so it fires immediately.
        long time = System.currentTimeMillis() - 50000;
        setAlarmService(pendingIntent, time);
    }


    public void startAppLifecycleStartServiceAlarm() {
        // Schedules tomorrow at 01:00 on the calendar supplied by DateUtil. Seconds and
        // milliseconds are not reset, so a call at 14:22:37 gives tomorrow 01:00:37.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_AppLifeCycleStartService, "iActAppLifeCycleStart");
        Calendar calendar = DateUtil.getCalendar(context);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        long time = calendar.getTimeInMillis();
        setAlarmService(pendingIntent, time);

    }

    public boolean isAppLifecycleStartServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_AppLifeCycleStartService, "iActAppLifeCycleStart") != null;
    }

    public void stopAppLifecycleStartServiceAlarm() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_AppLifeCycleStartService, "iActAppLifeCycleStart");
        cancelAlarm(pendingIntent);
    }

///APP Lifecycle stop service//

    public void startAppLifecycleStopServiceAlarm() {
        // Targets 00:30:00 today. Milliseconds are kept from now. For most of the day that time
        // has already passed, so the alarm fires at once; the …4NextDay variant avoids this.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_AppLifeCycleStopService, "iActAppLifeCycleStop");
        Calendar calendar = DateUtil.getCalendar(context);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();
        setAlarmService(pendingIntent, time);
    }


    /**
     * Same target as the method above, but rolls forward one day once 00:30 has passed. A call at
     * 10:00 schedules tomorrow 00:30:00, while a call at 00:10 keeps today 00:30:00.
     */
    public void startAppLifecycleStopServiceAlarm4NextDay() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_AppLifeCycleStopService, "iActAppLifeCycleStop");
        Calendar calendar = DateUtil.getCalendar(context);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        Date now = new Date();
        // Both sides are epoch milliseconds, so the time zone only decides which 00:30 is meant.
        if (now.getTime() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        long time = calendar.getTimeInMillis();
        setAlarmService(pendingIntent, time);
    }

    public boolean isAppLifecycleStopServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_AppLifeCycleStopService, "iActAppLifeCycleStop") != null;
    }

    public void stopAppLifecycleStopServiceAlarm() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_AppLifeCycleStopService, "iActAppLifeCycleStop");
        cancelAlarm(pendingIntent);
    }

    public void startSyncFcmTokenServiceAlarm() {
        // A one-shot alarm 60 seconds from now. Nothing checks for an existing one, and
        // FLAG_UPDATE_CURRENT plus the alarm replacement just move it.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_SyncFCMTokenService, "iActSyncFcmToken");
        long time = System.currentTimeMillis() + 60000;
        setAlarmService(pendingIntent, time);
    }


    public void stopSyncFcmTokenServiceAlarm() {
        // Must use the same request code and action as the start method, or the cancel would
        // target a different PendingIntent.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_SyncFCMTokenService, "iActSyncFcmToken");
        cancelAlarm(pendingIntent);
    }

    ///////////////////////////Inventory Cleanup job///////////////////////////////////////////////////

    public void startInventoryCleanUpJobServiceAlarm() {
        // Scheduled only when barcode scanning for inventory is configured and an order manager is
        // logged in. Otherwise nothing is set, and the watchdog keeps seeing the alarm as missing.
        if (!POSAppConfigsUtil.isBarcodeScanner4Inventory(context) || !AndroidAppUtil.isOrderManagerLoggedIn(context)) {
            return;
        }
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_InventoryCleanUpService, "incvCleanup");
        // Today at 02:00:00. If that time has passed, the alarm fires immediately.
        Calendar calendar = DateUtil.getCalendar(context);
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();
        setAlarmService(pendingIntent, time);

    }

    /**
     * Same gate and time as the method above, but the calendar moves to tomorrow once 02:00 has
     * passed, so the clean-up never fires right away.
     */
    public void startInventoryCleanUpJobServiceAlarm4NextDay() {
        if (!POSAppConfigsUtil.isBarcodeScanner4Inventory(context) || !AndroidAppUtil.isOrderManagerLoggedIn(context)) {
            return;
        }
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_InventoryCleanUpService, "incvCleanup");
        Calendar calendar = DateUtil.getCalendar(context);
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date now = new Date();
        if (now.getTime() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        long time = calendar.getTimeInMillis();
        setAlarmService(pendingIntent, time);
    }


    public boolean isInventoryCleanUpJobServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_InventoryCleanUpService, "incvCleanup") != null;
    }

    public void stopInventoryCleanUpJobServiceAlarm() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_InventoryCleanUpService, "incvCleanup");
        cancelAlarm(pendingIntent);
    }


    public void startOrderNotifRingerService() {
        // Limited to the order manager or restaurant owner, the same roles that receive order
        // polling.
        if (!AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
            return;
        }
        Intent bootUpServiceIntent = new Intent(context, OrderNotificationRingtoneService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(bootUpServiceIntent);
        } else {
            ContextCompat.startForegroundService(context, bootUpServiceIntent);
        }
    }

    /**
     * The message argument is delivered to the ringer service under the extra key "tableNo".
     */
    public void startCall4ServiceRingerService(String message) {
        if (!AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(context)) {
            return;
        }
        Intent intent = new Intent(context, Call4ServiceRingerService.class);
        intent.putExtra("tableNo", message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            ContextCompat.startForegroundService(context, intent);
        }
    }

    public void stopCall4ServiceRingerService() {
        ComponentName cn = new ComponentName(context.getPackageName(), Call4ServiceRingerService.class.getName());
        // Stops by explicit component and clears the service's foreground notification.
        context.stopService(new Intent().setComponent(cn));
        AndroidAppUtil.removeNotification(context, AndroidAppConstants.CALL_4_SERVICE_RINGER_FOREGROUND_SERVICE_NOTIF_ID);
    }

    public void startMonitorUnsyncDataServiceAlarm() {
        // Only an order manager in the POS app gets this alarm.
        if (!AndroidAppUtil.isOrderManagerLoggedIn(context) || !AndroidAppUtil.isPOSApp()) {
            return;
        }
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_MonitorUnsyncDataService, "mntUnSyncData");
        // 120 * 60 * 1000 = 7,200,000 ms, so the check runs 2 hours from now. The product fits in
        // an int without overflow.
        long time = System.currentTimeMillis() + 120 * 60 * 1000;
        setAlarmService(pendingIntent, time);
    }

    public boolean isMonitorUnsyncDataServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_MonitorUnsyncDataService, "mntUnSyncData") != null;
    }

    public void restartMonitorUnsyncDataServiceAlarmIfNotRunning() {
        // Schedules only when no alarm exists, so repeated calls do not keep pushing the next run
        // further away.
        if (!isMonitorUnsyncDataServiceAlarmRunning()) {
            startMonitorUnsyncDataServiceAlarm();
        }
    }


    public void stopMonitorUnsyncDataServiceAlarm() {
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_MonitorUnsyncDataService, "mntUnSyncData");
        cancelAlarm(pendingIntent);
    }

    public void startMonitorUnsyncDataService() {
        // Same gate as the alarm, so the service is only started in the configuration where it is
        // also scheduled.
        if (!AndroidAppUtil.isOrderManagerLoggedIn(context) || !AndroidAppUtil.isPOSApp()) {
            return;
        }

        Intent bootUpServiceIntent = new Intent(context, MonitorUnsyncDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(bootUpServiceIntent);
        } else {
            ContextCompat.startForegroundService(context, bootUpServiceIntent);
        }
    }


    ////////////////////////////////Socket/////////////////////////////////////////////////////

    public void restartSocketService() {
        // Restarts whichever socket side fits the current role. An order manager gets the web
        // server. A waiter gets the client socket only when the app config marks the device as a
        // customer-facing tablet ("Y", case-insensitive). Any other role gets nothing.
        if (AndroidAppUtil.isOrderManagerLoggedIn(context)) {
            startPosWebServerService("rstSocketService");
        } else if (AndroidAppUtil.isWaiterLoggedIn(context) && "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUseAsCustFacingTablet())) {
            startClientSocketService("rstSocketService");
        }
    }


    public boolean startPosWebServerService(String action) {
        // Returns false without starting anything when the web server is not allowed. A true
        // result means only that the start request was sent.
        if (!AndroidAppUtil.isAllowToRunPosWebServer(context)) {
            return false;
        }
        Intent intent = new Intent(context, POSWebServerService.class);
        // A blank or null action leaves the intent without an action, so the service gets a plain
        // start.
        if (AppUtil.isNotBlank(action)) {
            intent.setAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            ContextCompat.startForegroundService(context, intent);
        }
        return true;
    }


    /**
     * This overload skips the allowance check and never sets an action, so the caller must ensure
     * the web server is allowed.
     */
    public void startPosWebServerService() {
        Intent intent = new Intent(context, POSWebServerService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            ContextCompat.startForegroundService(context, intent);
        }
    }

    public void posWebServerService_stop() {
        // Exceptions from stopping are caught and ignored.
        try {
            ComponentName cn = new ComponentName(context.getPackageName(), POSWebServerService.class.getName());
            context.stopService(new Intent().setComponent(cn));
        } catch (Throwable th) {
        }
    }


    public void startClientSocketService(String action) {
        // Requires the customer-facing-tablet feature, a waiter logged in for such a tablet, and
        // the POS app. If any one is missing, nothing starts.
        if (!POSAppConfigsUtil.isCustFacingTabFeatureEnabled(context) || !AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(context)
                || !AndroidAppUtil.isPOSApp()) {
            return;
        }
        Intent intent = new Intent(context, ClientSocketService.class);
        if (AppUtil.isNotBlank(action)) {
            intent.setAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            ContextCompat.startForegroundService(context, intent);
        }
    }


    public boolean bindService_ClientSocketService(ServiceConnection serviceConn) {
        // Binding is refused with false unless a waiter is logged in for a customer-facing tablet.
        if (!AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(context)) {
            return false;
        }
        Intent clientSocketServiceIntent = new Intent(context, ClientSocketService.class);
        return context.bindService(clientSocketServiceIntent, serviceConn, Context.BIND_AUTO_CREATE);
    }


    public boolean bindService_POSWebServerService(ServiceConnection serviceConn) {
        // Uses the same allowance check as startPosWebServerService, so binding cannot create the
        // server where starting it would be refused.
        if (!AndroidAppUtil.isAllowToRunPosWebServer(context)) {
            return false;
        }
        Intent posWebServerServiceIntent = new Intent(context, POSWebServerService.class);
        return context.bindService(posWebServerServiceIntent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Works like isOrderSyncServiceRunning, matching POSWebServerService by class name.
     */
    public boolean isPOSWebServerServiceRunning() {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (POSWebServerService.class.getName().equals(service.service.getClassName())) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable th) {
            AppLoggingUtility.logError(context, "isPOSWebServerServiceRunning: " + th.getMessage());
        }
        return result;
    }

    /**
     * Same scan for ClientSocketService. Its log prefix reads "isPosSocketServiceRunning".
     */
    public boolean isClientSocketServiceRunning() {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ClientSocketService.class.getName().equals(service.service.getClassName())) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable th) {
            AppLoggingUtility.logError(context, "isPosSocketServiceRunning: " + th.getMessage());
        }
        return result;
    }

    public void stopClientSocketService() {
        // Stops the client socket only while a waiter is logged in. For other roles the call does
        // nothing.
        if (AndroidAppUtil.isWaiterLoggedIn(context)) {
            ComponentName cn = new ComponentName(context.getPackageName(), ClientSocketService.class.getName());
            context.stopService(new Intent().setComponent(cn));
            AndroidAppUtil.removeNotification(context, AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID);
        }
    }

    ////////////////////////////Waiter sync data job/////////////////////////////////////////////////////////

    public void startWaiterSyncDataService() {
        // Waiter-only service.
        if (!AndroidAppUtil.isWaiterLoggedIn(context)) {
            return;
        }

        // Returns when the service already runs, so a second start request is never delivered to
        // it.
        if (isWaiterSyncDataServiceRunning()) {
            return;
        }

        Intent bootUpServiceIntent = new Intent(context, WaiterSyncDataService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(bootUpServiceIntent);
        } else {
            ContextCompat.startForegroundService(context, bootUpServiceIntent);
        }
    }


    /**
     * Same running-service scan, matching WaiterSyncDataService.
     */
    public boolean isWaiterSyncDataServiceRunning() {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (WaiterSyncDataService.class.getName().equals(service.service.getClassName())) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable th) {
            AppLoggingUtility.logError(context, "isWaiterSyncDataServiceRunning: " + th.getMessage());
        }
        return result;
    }


    public void startWaiterSyncDataServiceAlarm() {
        if (!AndroidAppUtil.isWaiterLoggedIn(context)) {
            return;
        }
        // A one-shot alarm 60 seconds ahead, chosen by API level with the same branch order as the
        // order-sync alarm.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_WaiterSyncDataService, "wtrSyncServ");
        long time = System.currentTimeMillis() + 60000;
        try {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(time, pendingIntent);
                alarmMgr.setAlarmClock(alarmClockInfo, pendingIntent);
            } else {
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } catch (Throwable e) {
            AppLoggingUtility.logError(context, e, CLASS_ID);
        }
    }

    public boolean isWaiterSyncDataServiceAlarmRunning() {
        return getExistingPendingIntent(REQUEST_CODE_WaiterSyncDataService, "wtrSyncServ") != null;
    }

    public void stopWaiterSyncDataServicAlarm() {
        // Cancels the waiter alarm built from the same request code and action.
        PendingIntent pendingIntent = getPendingIntent(REQUEST_CODE_WaiterSyncDataService, "wtrSyncServ");
        cancelAlarm(pendingIntent);
    }

    ///////////////////////////Auto Print////////////////////////////////////
    public void startAutoKitchenPrintService() {
        // Starts the kitchen print service without any role or feature check.
        Intent intent = new Intent(context, AutoKitchenPrintService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            ContextCompat.startForegroundService(context, intent);
        }
    }


    ////////////////////////////SocketIO/////////////////////////////////////

    public boolean isSocketIOClientServiceRunning() {
        // Same running-service scan, matching SocketIOClientService.
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (SocketIOClientService.class.getName().equals(service.service.getClassName())) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable th) {
            AppLoggingUtility.logError(context, "isSocketIOClientServiceRunning: " + th.getMessage());
        }
        return result;
    }

    public void startSocketIOClientService(String fromAction) {
        // When remote connection for waiters is off, an instance that is already running is
        // stopped instead of started.
        if (!POSAppConfigsUtil.isAllowRemoteConnection4Waiter(context)) {
            stopSocketIoService();
            return;
        }
        // On a customer-facing tablet, a second setting must also allow remote connection, or the
        // service is stopped.
        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(context) && !POSAppConfigsUtil.isAllowRemoteConnection4CustFacingTab(context)) {
            stopSocketIoService();
            return;
        }
        Intent intent = new Intent(context, SocketIOClientService.class);
        // A blank action leaves the intent without an action.
        if (AppUtil.isNotBlank(fromAction)) {
            intent.setAction(fromAction);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            ContextCompat.startForegroundService(context, intent);
        }
    }

    public void stopSocketIoService() {
        // Stops by explicit component and removes the socket notification.
        ComponentName cn = new ComponentName(context.getPackageName(), SocketIOClientService.class.getName());
        context.stopService(new Intent().setComponent(cn));
        AndroidAppUtil.removeNotification(context, AndroidAppConstants.SOCKET_IO_SERVICE_NOTIF_ID);
    }


    public void checkAndStartSocketIOClientServiceIfNotRunning() {
        // When remote connection is off, this returns without stopping a running service, unlike
        // startSocketIOClientService.
        if (!POSAppConfigsUtil.isAllowRemoteConnection4Waiter(context)) {
            return;
        }
        // Starts only when the service is absent, passing no action.
        if (!isSocketIOClientServiceRunning()) {
            startSocketIOClientService(null);
        }
    }


    ///////////////////////////////Auto print only order level //////////////////////////////


    public void setAlarm4AutoPrint4FutureOrders(int orderId, Date alarmTime) {
        // Schedules a one-shot auto-print broadcast carrying the order id, at the given wall-clock
        // time. A time already past fires at once.
        PendingIntent pendingIntent = getPendingIntent_OrderDetails(orderId, orderId, "iAutoPrint");
        setAlarmService(pendingIntent, alarmTime.getTime());
    }


    ///////////////////////////////Card Reader//////////////////////

    public void startManageCardReaderService() {
        // With the card-reader feature off, any running reader service is stopped and nothing is
        // started, so the service follows the feature flag.
        if (!FeatureUtil.isCreditCardReaderFeatureEnabled(context)) {
            if (isManageCardReaderServiceRunning()) {
                stopManageCardReaderService();
            }
            return;
        }
        Intent i = new Intent(context, ManageCardReaderService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            ContextCompat.startForegroundService(context, i);
        }
    }

    public boolean bindService_ManageCardReaderService(ServiceConnection serviceConn) {
        // Same feature-off cleanup as the start method. Returns false so the caller knows no
        // binding was made.
        if (!FeatureUtil.isCreditCardReaderFeatureEnabled(context)) {
            if (isManageCardReaderServiceRunning()) {
                stopManageCardReaderService();
            }
            return false;
        }

        Intent cardReaderServiceIntent = new Intent(context, ManageCardReaderService.class);
        // BIND_AUTO_CREATE creates the reader service if it is not running. The caller must unbind
        // it.
        return context.bindService(cardReaderServiceIntent, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Same running-service scan, matching ManageCardReaderService.
     */
    public boolean isManageCardReaderServiceRunning() {
        boolean result = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ManageCardReaderService.class.getName().equals(service.service.getClassName())) {
                    result = true;
                    break;
                }
            }
        } catch (Throwable th) {
            AppLoggingUtility.logError(context, "isManageCardReaderServiceRunning: " + th.getMessage());
        }
        return result;
    }

    public void stopManageCardReaderService() {
        // Stops the reader service and removes its notification. Exceptions from either step are
        // caught and ignored.
        try {
            ComponentName cn = new ComponentName(context.getPackageName(), ManageCardReaderService.class.getName());
            context.stopService(new Intent().setComponent(cn));
            AndroidAppUtil.removeNotification(context, AndroidAppConstants.MANAGE_CARD_READER_SERVICE_NOTIF_ID);
        } catch (Throwable e) {
        }
    }
}
