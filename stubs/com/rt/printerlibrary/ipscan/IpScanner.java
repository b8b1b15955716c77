// Stand-in for the Rongta printer SDK (not served by any registry): a printer search on the network.
package com.rt.printerlibrary.ipscan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A network scan that finds the printers put in devices (none unless a run or a test adds one) and
 * reports them from its thread.
 */
public abstract class IpScanner extends Thread {
	public static final List<DeviceBean> devices = Collections.synchronizedList(new ArrayList<DeviceBean>());

	public abstract void onSearchStart();

	public abstract void onSearchFinish(List remoteDevices);

	public abstract void onSearchError(String errorMsg);

	@Override
	public void run() {
		onSearchStart();
		onSearchFinish(new ArrayList<>(devices));
	}

	public static class DeviceBean {
		private final String deviceIp;
		private final String deviceMac;

		public DeviceBean(String deviceIp, String deviceMac) {
			this.deviceIp = deviceIp;
			this.deviceMac = deviceMac;
		}

		public String getDeviceIp() {
			return deviceIp;
		}

		public String getDeviceMac() {
			return deviceMac;
		}
	}
}
