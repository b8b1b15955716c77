/*
 * Opens the cash drawer on the printer at the given address and toasts the outcome. The background
 * step stores the printer service's reply, or any exception message, in status. The post step
 * turns that into one of two fixed messages.
 */
package com.elvania.pos.client.and.tasks;

import android.app.Activity;

import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.service.PrinterService;

public class KickCashDrawer extends RestoCommonTask{

	/**
	 * This String status hides the int status inherited from RestoCommonTask.
	 */
	private String printerIP, status = "";

	public KickCashDrawer(Activity context, boolean showProgressBar, String printerIP) {
		super(context, showProgressBar);
		this.printerIP = printerIP;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			if(AppUtil.isBlank(printerIP)){
				// A blank address becomes a thrown error, so its message lands in status and is
				// later reported as a failure.
				throw new IllegalArgumentException("Printer not detected. Please Check printer configration.");
			
			}else{
				PrinterService printerService = new PrinterService(actContext);
				status = printerService.openCashDrawer(printerIP);	
			}
		} catch (Throwable e) {
			status = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
		
		try {
			// Only an exact "Y" reply counts as success; any other reply, an exception message or
			// null shows "Could not open cash drawer.".
			if(!"Y".equals(status)) {
				status = "Could not open cash drawer.";
			}else{
				status = "Success.";
			}
			
			AndroidToastUtil.showToast(actContext, status);
		} catch (Throwable e) {
			AppLoggingUtility.logError(appContext, e.getMessage());
		}
	}
}
