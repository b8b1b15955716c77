// Stand-in for the Hoin printer SDK (not served by any registry): a network printer link.
package com.example.hoinprinterlib.module.WifiUnit;

import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterModule;

/**
 * A network link that reaches only a printer on this machine (127.x or localhost).
 */
public class WifiUnit extends PrinterModule {
	public WifiUnit(PrinterCallback callback) {
		super(callback);
	}

	@Override
	protected boolean canReach(Object target) {
		String ip = String.valueOf(target);
		return ip.startsWith("127.") || ip.equalsIgnoreCase("localhost");
	}
}
