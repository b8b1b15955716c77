// Stand-in for the DomiPos printer SDK (not served by any registry): what a printer search reports.
package com.print.printerlib.util;

import com.print.printerlib.DeviceInfo;

public class WifiPrinterIPUtil {
	public interface RefleshHandler {
		void deviceFound(DeviceInfo deviceInfo);

		void searchFinish();
	}
}
