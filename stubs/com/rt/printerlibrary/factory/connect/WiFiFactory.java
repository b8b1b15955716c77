// Stand-in for the Rongta printer SDK (not served by any registry): makes a Wi-Fi printer link.
package com.rt.printerlibrary.factory.connect;

import com.rt.printerlibrary.connect.PrinterInterface;

public class WiFiFactory {
	public PrinterInterface create() {
		return new PrinterInterface();
	}
}
