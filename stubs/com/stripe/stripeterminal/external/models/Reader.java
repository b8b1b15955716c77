// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a card reader.
package com.stripe.stripeterminal.external.models;

public class Reader {
	private final String serialNumber;
	private final DeviceType deviceType;
	private final String softwareVersion;
	private final ReaderSoftwareUpdate availableUpdate;

	public Reader(String serialNumber, DeviceType deviceType, String softwareVersion, ReaderSoftwareUpdate availableUpdate) {
		this.serialNumber = serialNumber;
		this.deviceType = deviceType;
		this.softwareVersion = softwareVersion;
		this.availableUpdate = availableUpdate;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public ReaderSoftwareUpdate getAvailableUpdate() {
		return availableUpdate;
	}
}
