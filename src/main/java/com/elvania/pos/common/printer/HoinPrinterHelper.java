/*
 * Keeps a single helper per process that creates the Hoin printer object for the requested mode on
 * first use and turns that printer's state, error and discovery callbacks into local broadcasts.
 * getInstance returns the stored helper, or builds a new one when none exists or the mode differs.
 * getHoinPrinter creates the printer with this helper as its callback, so callbacks go to
 * whichever helper created it. connectToPrinter goes through getHoinPrinter, so connecting can be
 * that first use. Listeners get the results only through LocalBroadcastManager, which delivers
 * within this app's process.
 */
package com.elvania.pos.common.printer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.HoinPrinterExt;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.example.hoinprinterlib.module.PrinterCallback;

/**
 * Process-wide holder of the Hoin printer connection (mode 1 = Bluetooth). The printer's callbacks
 * are passed on as local broadcasts: "hnPrntErr" (extra hnPtErrMsg), "hnPrntsts" (hnPtStateMsg) and
 * "hnPrntEvt" (hnPtEvt: 1 = printer found, with the device in hnPtBTDvc; 2 = discovery finished).
 */
public class HoinPrinterHelper implements PrinterCallback {

	/**
	 * Shared by every caller. It is replaced whenever getInstance is called with a mode other than
	 * the stored one.
	 */
	private static HoinPrinterHelper instance;
	private Context context;
	private int mode;
	private HoinPrinterExt hoinPrinter;

	private HoinPrinterHelper(Context context, int mode) {
		// The application context is kept instead of the caller's, because this static instance
		// can outlive any Activity passed in.
		this.context = context.getApplicationContext();
		this.mode = mode;
	}

	public static synchronized HoinPrinterHelper getInstance(Context context, int mode) {
		// A call with another mode builds a new helper whose hoinPrinter is null, so its next
		// getHoinPrinter creates a new printer object for that mode.
		if (instance == null || instance.mode != mode) {
			instance = new HoinPrinterHelper(context, mode);
		}
		return instance;
	}

	public HoinPrinterExt getHoinPrinter() {
		if (hoinPrinter == null) {
			// Passing this helper as the callback is what routes onState, onError and onEvent into
			// the broadcasts below.
			hoinPrinter = HoinPrinterExt.getInstance(context, mode, this);
		}
		return hoinPrinter;
	}

	/**
	 * Connects to the printer with this Bluetooth address.
	 */
	public void connectToPrinter(String macAddress) {
		getHoinPrinter().connect(macAddress);
	}

	public void destroy() {
		// There is nothing to release when getHoinPrinter was never called.
		if (hoinPrinter != null) {
			hoinPrinter.destroy();
		}
	}

	@Override
	public void onState(int state) {
		Intent intent = new Intent(AndroidAppConstants.INTENT_ACTION_HoinPrinterState);
		intent.putExtra(AndroidAppConstants.PARAM_PrinterState, state);
		// Connected maps to "Printer connected." and Connecting to "Connecting to printer.". Every
		// other state code, including unknown ones, maps to "Printer not connected.".
		intent.putExtra(AndroidAppConstants.PARAM_PrinterStateMsg, state == AndroidAppConstants.PRINTER_STATE_Connected ? "Printer connected."
				: (state == AndroidAppConstants.PRINTER_STATE_Connecting ? "Connecting to printer." : "Printer not connected."));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onError(int errorCode) {
		Intent intent = new Intent(AndroidAppConstants.INTENT_ACTION_HoinPrinterError);
		intent.putExtra(AndroidAppConstants.PARAM_PrinterErrorCode, errorCode);
		intent.putExtra(AndroidAppConstants.PARAM_PrinterErrorMsg, "Printer error " + errorCode + ". Please check the printer connection.");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * event 1 = printer found (device), 2 = discovery finished.
	 */
	@Override
	public void onEvent(int event, BluetoothDevice device) {
		Intent intent = new Intent(AndroidAppConstants.INTENT_ACTION_HoinPrinterEvent);
		intent.putExtra(AndroidAppConstants.PARAM_PrinterEvent, event);
		// The device extra is left out when the callback passes no device, so receivers must
		// handle its absence.
		if (device != null) {
			intent.putExtra(AndroidAppConstants.PARAM_PrinterBTDevice, device);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
