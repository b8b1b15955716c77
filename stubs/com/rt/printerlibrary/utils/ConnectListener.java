// Stand-in for the Rongta printer SDK (not served by any registry): connection and write events.
package com.rt.printerlibrary.utils;

public interface ConnectListener {
	void onPrinterConnected(Object params);

	void onPrinterDisconnect(Object params);

	void onPrinterWritecompletion(Object params);
}
