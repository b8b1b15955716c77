// Stand-in for the Epson ePOS2 SDK (not served by any registry): what a discovery looks for.
package com.epson.epos2.discovery;

public class FilterOption {
	int deviceType;
	int epsonFilter;

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setEpsonFilter(int epsonFilter) {
		this.epsonFilter = epsonFilter;
	}
}
