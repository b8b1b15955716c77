// Stand-in for the Hoin printer SDK (not served by any registry): what a printer link reports.
package com.example.hoinprinterlib.module;

import android.bluetooth.BluetoothDevice;

/**
 * What a printer link reports: its state (1 not connected, 2 connecting, 3 connected), an error
 * code, and events (1 printer found with its device, 2 discovery finished with none).
 */
public interface PrinterCallback {
	void onState(int state);

	void onError(int errorCode);

	void onEvent(int event, BluetoothDevice device);
}
