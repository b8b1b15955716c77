/*
 * Loads a process-wide map of printer locks keyed by printer IP on first use and returns the lock
 * for a given IP. Both methods synchronize on the class, so a load and a clear never overlap.
 */
package com.elvania.pos.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.vo.PrinterLock;

import java.util.Map;

public class PrinterMonitorUtil {
	private static Map<String, PrinterLock> printerLockMap = null;
	
	
	public static synchronized PrinterLock getPrinter4Lock(String printerIP, Context context) {

		// On the first call, and again after clearPrinterLocks, the map is loaded from
		// PrinterService and an audit entry lists its IPs. An audit failure is only logged.
		if (printerLockMap == null) {
			printerLockMap = new PrinterService(context).getPrinterLockMap();
			try {
				new DeviceAuditService(context).createDeviceAuditEntry("PrinterMonitorUtil: "
						+ "Printer Lock map initialized. PrinterIPs=" + TextUtils.join(", ", printerLockMap.keySet()), "M","P");
			} catch (Throwable e) {
				AppLoggingUtility.logError(context, e,"PrinterMonitorUtil : getPrinter4Lock "+ e.getMessage());
			}
		}
		// Returns null for an IP with no lock.
		return printerLockMap.get(printerIP);

	}
	
	
	
	/**
	 * Makes the next lookup reload the map.
	 */
	public static synchronized void clearPrinterLocks() {
		printerLockMap = null;
	}
}
