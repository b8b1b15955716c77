// Stand-in for the Epson ePOS2 SDK (not served by any registry): a printer search.
package com.epson.epos2.discovery;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A search that reports the printers put in devices (none unless a run or a test adds one);
 * stopping always succeeds.
 */
public class Discovery {
	public static final int TYPE_PRINTER = 1;
	public static final int FILTER_NAME = 0;

	public static final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());

	public static void start(Context context, FilterOption filterOption, DiscoveryListener listener) throws Epos2Exception {
		for (DeviceInfo deviceInfo : new ArrayList<>(devices)) {
			listener.onDiscovery(deviceInfo);
		}
	}

	public static void stop() throws Epos2Exception {
	}
}
