// Stand-in for the Rongta printer SDK (not served by any registry): the address of a Wi-Fi printer.
package com.rt.printerlibrary.bean;

public class WiFiConfigBean {
	public final String ip;
	public final int port;

	public WiFiConfigBean(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}
}
