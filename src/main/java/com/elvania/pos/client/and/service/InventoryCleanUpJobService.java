/*
 * Job work that logs its start and then runs InventoryService's inventory clean-up on the job's
 * background thread.
 */
package com.elvania.pos.client.and.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.util.AlarmServiceConstants;

public class InventoryCleanUpJobService extends JobIntentService {
	
	/**
	 * Queues the work under this service's fixed job id from AlarmServiceConstants, so all
	 * requests share one job queue.
	 */
	public static void enqueueWork(Context context, Intent work) {
		enqueueWork(context, InventoryCleanUpJobService.class, AlarmServiceConstants.REQUEST_CODE_InventoryCleanUpService, work);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		new DeviceAuditService(getApplicationContext()).createDebugLogs("InventoryCleanUpJobService is started", "L");
		new InventoryService(getApplicationContext()).cleanUpInventoryData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
