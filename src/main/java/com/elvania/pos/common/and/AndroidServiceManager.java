/*
 * Starts, stops and checks the Android alarms and services for display order id reset, the printer
 * queue, config sync and the order ringtone. It also groups PosServiceManager calls into bulk
 * start and stop. Each alarm is a PendingIntent for one service built with request code 0, so that
 * service's start, running and stop methods address the same registration, and a repeated start
 * replaces the alarm rather than adding another. Running checks either ask for that PendingIntent
 * with FLAG_NO_CREATE or scan the ActivityManager service list by class name.
 */
package com.elvania.pos.common.and;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.service.OrderNotificationRingtoneService;
import com.elvania.pos.client.and.service.PrinterQueueService;
import com.elvania.pos.client.and.service.ResetDispOrderIdService;
import com.elvania.pos.client.and.service.SyncConfigFromPosService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;

import java.util.Calendar;

public class AndroidServiceManager implements AndroidAppConstants {

	Context context;
	/**
	 * Prefix that marks this class in messages sent to AppLoggingUtility.
	 */
	private static final String	CLASS_ID = "AndroidServiceManager:";

	public AndroidServiceManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Schedules a daily wake-up alarm whose first trigger is DateUtil.getTodaysStartTime, moved
	 * back one day when getTodaysEndTime returns a smaller value; 86400000 ms is 24 hours, the
	 * same span as INTERVAL_DAY.
	 */
	public void resetDispOrderIdServiceAlarm_start() {
		long taskTimeInTimeMilis = DateUtil.getTodaysStartTime(context);
		long now = DateUtil.getTodaysEndTime(context);
		if(now<taskTimeInTimeMilis) {
			taskTimeInTimeMilis  = taskTimeInTimeMilis - 86400000;
		}
		Intent resetDispOrderIdServiceIntent = new Intent(context, ResetDispOrderIdService.class);
		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent for this service. FLAG_IMMUTABLE is
		// required when targeting Android 12 or later.
		PendingIntent pending = PendingIntent.getService(context, 0, resetDispOrderIdServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// A first trigger that is already past makes AlarmManager fire at once and then once per
		// day.
		alm.setRepeating(AlarmManager.RTC_WAKEUP, taskTimeInTimeMilis, AlarmManager.INTERVAL_DAY, pending);
	}
	
	public boolean resetDispOrderIdServiceAlarm_running() {
		Intent resetDispOrderIdServiceIntent = new Intent(context, ResetDispOrderIdService.class);
		PendingIntent pending = PendingIntent.getService(context, 0, resetDispOrderIdServiceIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		//the pending intent is non-null only if the alarm has been set
		return pending != null;
	}
	
	public void resetDispOrderIdServiceAlarm_stop() {
		try {
			AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent resetDispOrderIdServiceIntent = new Intent(context, ResetDispOrderIdService.class);
			// With FLAG_NO_CREATE, pending is null when no alarm exists; the resulting exception
			// is caught, so stopping an absent alarm does nothing.
			PendingIntent pending = PendingIntent.getService(context, 0, resetDispOrderIdServiceIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			alm.cancel(pending);
			pending.cancel();
		}catch (Exception e) {
		}
	}
	
	/**
	 * A failure to stop the ringtone service is logged rather than thrown.
	 */
	public void ringtoneService_stop() {
		try {
			ringtoneServiceStop();
		} catch (Exception e) {
			AppLoggingUtility.logError(context, CLASS_ID +  "ringtoneService_stop = " + e.getMessage());
		}
	}
	
	private void ringtoneServiceStop() {
		// The explicit component targets this package's service; stopService has no effect when
		// the service is not running.
		ComponentName componentName = new ComponentName(context.getPackageName(), OrderNotificationRingtoneService.class.getName());
		Intent i = new Intent().setComponent(componentName);
		context.stopService(i);
	}
	
	public boolean isRigntoneServiceRunning() {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Matches on class name only; Integer.MAX_VALUE asks for the whole list.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (OrderNotificationRingtoneService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public void printerQueueTaskAlarm_start() {
		Calendar nextTime = Calendar.getInstance();
		nextTime.setTimeInMillis(System.currentTimeMillis());
		Intent printerQueueServiceIntent = new Intent(context, PrinterQueueService.class);
		AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long freq = 15000L;
		PendingIntent pending = PendingIntent.getService(context, 0, printerQueueServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The first trigger is 5 seconds from now, then the alarm repeats every 15 seconds (freq)
		// and wakes the device.
		alm.setRepeating(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis()+5000, freq, pending);
	}
	
	public void printerQueueTaskAlarm_stop() {
		try {
			AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent printerQueueServiceIntent = new Intent(context, PrinterQueueService.class);
			// FLAG_UPDATE_CURRENT yields a PendingIntent even when none existed, so cancel always
			// receives a non-null value; any failure is logged.
			PendingIntent pending = PendingIntent.getService(context, 0, printerQueueServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alm.cancel(pending);
			pending.cancel();
		}catch (Exception e) {
			AppLoggingUtility.logError(context, CLASS_ID +  "App Data Sync Service stop = " + e.getMessage());
		}
	}
	
	public boolean printerQueueTaskAlarm_Running() {
		Intent printerQueueServiceIntent = new Intent(context, PrinterQueueService.class);
		PendingIntent pending = PendingIntent.getService(context, 0, printerQueueServiceIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		//the pending intent is non-null only if the alarm has been set
		return pending != null;
	}
	
	/**
	 * Starts the printer queue service directly, apart from its alarm.
	 */
	public void printerQueueTaskService_start() {
		ComponentName componentName = new ComponentName(context.getPackageName(), PrinterQueueService.class.getName());
		Intent i = new Intent().setComponent(componentName);
		context.startService(i);
	}
	
	public void printerQueueTaskService_stop() {
		ComponentName componentName = new ComponentName(context.getPackageName(), PrinterQueueService.class.getName());
		Intent i = new Intent().setComponent(componentName);
		context.stopService(i);
	}
	
	/**
	 * Uses the same class-name scan as isRigntoneServiceRunning, here for PrinterQueueService.
	 */
	public boolean printerQueueTaskService_running() {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (PrinterQueueService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public void syncConfigFromPosServiceAlarm_start() {
		Calendar nextTime = Calendar.getInstance();
		nextTime.setTimeInMillis(System.currentTimeMillis());
		AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent syncServiceIntent = new Intent(context, SyncConfigFromPosService.class);
		PendingIntent pending = PendingIntent.getService(context, 0, syncServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// A trigger time 2 seconds in the past fires at once, then the alarm repeats every 4000
		// ms.
		alm.setRepeating(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis()-2000, 4000, pending);
	}

	/**
	 * Any Throwable raised while cancelling is dropped silently.
	 */
	public void syncConfigFromPosServiceAlarm_stop() {
		try {
			AlarmManager alm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent syncServiceIntent = new Intent(context, SyncConfigFromPosService.class);
			PendingIntent pending = PendingIntent.getService(context, 0, syncServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alm.cancel(pending);
			pending.cancel();
		}catch (Throwable e) {
		}
    }
	
	/**
	 * Stops, through PosServiceManager, the order sync, device monitor, data sync and inventory
	 * clean-up alarms, and the order sync, web server, client socket, socket IO and card reader
	 * services. The lifecycle alarms and the ringtone are left in place.
	 */
	public void stopMinimalServices() {
		PosServiceManager serviceMgr = new PosServiceManager(context);
		serviceMgr.stopOrderSyncServiceAlarm();
		serviceMgr.stopDeviceMonitorServiceAlarm();
		serviceMgr.stopDataSyncServiceAlarm(); 
		serviceMgr.stopInventoryCleanUpJobServiceAlarm();
		serviceMgr.stopOrderSyncService();
		
		serviceMgr.posWebServerService_stop();
		serviceMgr.stopClientSocketService();
		serviceMgr.stopSocketIoService();
		serviceMgr.stopManageCardReaderService();
	}

	/**
	 * Only schedules the app lifecycle alarms through PosServiceManager: the start alarm right
	 * away and the stop alarm for the next day.
	 */
	public void startAllServices() {
		PosServiceManager serviceMgr = new PosServiceManager(context);
		serviceMgr.startAppLifecycleStartServiceAlarmImmidiate();
		serviceMgr.startAppLifecycleStopServiceAlarm4NextDay();
	}
	
	//Stops all the services
	public void stopAllServices() {
		// Begins with the minimal set, then also stops the ringtone service and cancels the
		// lifecycle start and stop alarms, the display order id reset alarm, and the unsynced-data
		// monitor and waiter sync alarms.
		stopMinimalServices();
		ringtoneService_stop();

		PosServiceManager serviceMgr = new PosServiceManager(context);
		serviceMgr.stopAppLifecycleStartServiceAlarm();
		serviceMgr.stopAppLifecycleStopServiceAlarm();
		serviceMgr.posWebServerService_stop();

		resetDispOrderIdServiceAlarm_stop();
		serviceMgr.stopMonitorUnsyncDataServiceAlarm();

		serviceMgr.stopClientSocketService();
		serviceMgr.stopWaiterSyncDataServicAlarm();
	}
}
