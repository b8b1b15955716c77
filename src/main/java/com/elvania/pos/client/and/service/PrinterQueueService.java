/*
 * Sticky service that, when created, loads the queued print jobs and prints them one by one on a
 * background AsyncTask. The printer-queue alarm is stopped when the queue is empty or when the
 * last print succeeds. onCreate always calls stopSelf, and a task already started keeps running.
 */
package com.elvania.pos.client.and.service;

import android.os.AsyncTask;

import com.elvania.common.service.AndroidCommonStickyService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PrinterQueueData;

import java.util.ArrayList;

public class PrinterQueueService extends AndroidCommonStickyService {
	private static final String CLASS_ID = "PrinterQueueService: ";
	
	/**
	 * Loaded once in onCreate and then read by the task's background thread.
	 */
	ArrayList<PrinterQueueData> list;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			PrinterService service = new PrinterService(getApplicationContext());
			list = service.getPrinterQueueList(null);
			// An empty queue stops the alarm straight away; otherwise the alarm stays set until a
			// run ends in success.
			if(list.size() > 0) {
				PrinterQueueTask task = new PrinterQueueTask();
				task.execute();
			} else {
				AndroidServiceManager serviceManager = new AndroidServiceManager(getApplicationContext());
				serviceManager.printerQueueTaskAlarm_stop();
			}
		} catch(Throwable e) {
			AppLoggingUtility.logError(this, CLASS_ID + e.getMessage());
		} finally {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private class PrinterQueueTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Starts as "Y", so a run with no failing print counts as success; each print result
		 * overwrites it.
		 */
		String[] strResult = {"Y", "Success"};
		StringBuilder receiptString = new StringBuilder();
		@Override
		protected Void doInBackground(Void... param) {
			try {
				for(int i = 0; i< list.size(); i++) {
					PrinterQueueData data = list.get(i);
					OrderService orderService = new OrderService(getApplicationContext());
					OrderData order = orderService.getOrderData4AppOrderId(data.getAppOrderId());
					PrinterService printerService = new PrinterService(getApplicationContext());
					strResult = printerService.sendPrintCommand(data.getPrinterIp(), data.getKitchenPrinterIp(), 
							order, data.getPartId(),0, false, 0, 0.0F, 0, receiptString, 0, null, false);
					// Waits one second between print commands. The loop stops at the first "N", so
					// later jobs are not attempted and the alarm is not stopped.
					Thread.sleep(1000);
					//Stop at the first failed print
					if("N".equals(strResult[0]))
						break;
				}
			} catch(Throwable e) {
				// An exception counts as a failed run, which keeps the alarm set.
				strResult[0] = "N";
				AppLoggingUtility.logError(getApplicationContext(), e, CLASS_ID + "PrinterQueueTask");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if("Y".equals(strResult[0])) {
				AndroidServiceManager serviceManager = new AndroidServiceManager(getApplicationContext());
				serviceManager.printerQueueTaskAlarm_stop();
			}
		}
	}
}
