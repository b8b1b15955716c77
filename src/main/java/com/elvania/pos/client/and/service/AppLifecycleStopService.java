/*
 * Runs in the background when the app lifecycle stops. It logs that it started and, only when a
 * user is logged in, stops the minimal set of services. A logged-out device gets only the log
 * entry.
 */
package com.elvania.pos.client.and.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.service.DeviceAuditService;

public class AppLifecycleStopService extends JobIntentService{

	/**
	 * Unique job ID for this service.
	 */
	private static final int JOB_ID = 1003;

	/**
	 * Convenience method for enqueuing work in to this service.
	 */
	public static void enqueueWork(Context context, Intent work) {
		// Registered under JOB_ID 1003, separate from the start service's 1002.
		enqueueWork(context, AppLifecycleStopService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {

		new DeviceAuditService(getApplicationContext()).createDebugLogs("AppLifecycleStopService is started","L");

		// Uses a boolean login helper, not the status comparison that the start service uses.
		boolean isUserLoggedIn = AndroidAppUtil.isUserLoggedIn(this);

		if(isUserLoggedIn){
			AndroidServiceManager manager = new AndroidServiceManager(this);
			manager.stopMinimalServices();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
