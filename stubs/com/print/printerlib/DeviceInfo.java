// Stand-in for the DomiPos printer SDK (not served by any registry): a printer that a search found.
package com.print.printerlib;

public class DeviceInfo {
	private final String deviceName;
	private final String ipAddress;
	private final String macAddress;

	public DeviceInfo(String deviceName, String ipAddress, String macAddress) {
		this.deviceName = deviceName;
		this.ipAddress = ipAddress;
		this.macAddress = macAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}
}
