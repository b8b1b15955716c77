/*
 * Job work that restarts the device after a long internet outage and reports device health. Each
 * job logs its start. When the app config exists, it checks the stored internet-off time, records
 * a health-check audit entry, and posts the audit records with the app registration id.
 */
package com.elvania.pos.client.and.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AlarmServiceConstants;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.Date;

public class DeviceMonitorService extends JobIntentService {

	private static final String CLASS_ID = "DeviceMonitorService: ";

	/**
	 * Minutes the internet must be off before a restart. Example: an off time recorded 12 minutes
	 * ago gives 12 ≥ 10, so the device restarts; at 5 minutes nothing happens.
	 */
	private static final int INTERNET_OFF_TIME_INTERVALInMin = 10;

	public static void enqueueWork(Context context, Intent work) {
		enqueueWork(context, DeviceMonitorService.class, AlarmServiceConstants.REQUEST_CODE_DeviceMonitorService, work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		new DeviceAuditService(getApplicationContext()).createDebugLogs("DeviceMonitorService is started", "L");
		try {
			if(RestoAppCache.getAppConfig(getApplicationContext()) != null) {
				// Zero means no outage is recorded, so the restart check is skipped.
				if(RestoAppCache.getAppState(this).getLastInternetOffTime() > 0) {
					double timeDiff = AndroidAppUtil.getTimeDifferenceInMin(new Date().getTime(), RestoAppCache.getAppState(this).getLastInternetOffTime());
					if(timeDiff >= INTERNET_OFF_TIME_INTERVALInMin) {
						// Cleared before the restart, so the same outage does not trigger another
						// restart on the next job.
						new AppService(getApplicationContext()).updateLastInternetOffTime(0);
						AndroidAppUtil.restartDevice(getApplicationContext());
					}
				}
				new DeviceAuditService(DeviceMonitorService.this).createDeviceAuditEntry(AndroidAppUtil.getHealthCheckMessage(DeviceMonitorService.this), "H", 0, "J");
				new DeviceAuditService(getApplicationContext()).postAuditRecords(RestoAppCache.getAppConfig(getApplicationContext()).getGcmAppRegId());
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(this, e, "DeviceMonitorService:  Exception -");
		}
	}
	
}
