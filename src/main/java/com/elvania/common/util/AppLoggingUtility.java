/*
 * Records errors and debug notes in the device audit log through DeviceAuditService, and sends
 * errors to Logcat as well, under one tag. Most overloads build "ER: " + location + exception text
 * with no separator and pass web session 0.
 */
package com.elvania.common.util;

import android.content.Context;
import android.util.Log;

import com.elvania.pos.common.service.DeviceAuditService;

public class AppLoggingUtility {
	final static String TAG = "iServe4uPOS ";
	
	
	
	public static void logErrorAndDndPost(Context context, Throwable exp, String location) {
		logError(context, "ER: " + location+exp.toString(), false,0);
	}
	
	public static void logErrorAndDndPost(Context context, String msg) {
		logError(context, "ER: "+msg, false,0);
	}
	
	public static void logError(Context context, Throwable exp, String location) {
		logError(context, "ER: "+location+exp.toString(), true,0 );
	}
	

	public static void logError(Context context, Throwable exp) {
		logError(context, "ER: "+exp.toString(), true,0 );
	}
	

	public static void logError(Context context, String msg) {
		logError(context, msg, true,0 );
	}
	
	/**
	 * Each call creates a new DeviceAuditService and writes an "E" entry before logging, with msg
	 * used as given.
	 */
	public static void logError(Context context, String msg, boolean isDndPost, int webSessionId) {
		DeviceAuditService auditService = new DeviceAuditService(context);
		auditService.createDeviceAuditEntry(msg, "E", webSessionId, "P");
		Log.e(TAG , msg);
	}
	
	public static void logError(Context context, Throwable exp, String location, int webSessionId) {
		logError(context, "ER: "+location+exp.toString(), true, webSessionId);
	}
	
	/**
	 * Debug notes go only to the audit log with type "D", not to Logcat.
	 */
	public static void logDebug(Context context, String location) {

		DeviceAuditService auditService = new DeviceAuditService(context);
		auditService.createDeviceAuditEntry(location, "D", 0, "P");
		
	}
}
