// Stand-in for the DomiPos printer SDK (not served by any registry): a network printer that keeps what it was sent.
package com.print.printerlib;

import com.print.printerlib.util.WifiPrinterIPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A network printer that opens only on this machine (127.x or localhost) and keeps every block
 * sent to any of them in sentData, in order, so a run or a test can read what was printed. The
 * printer search reports the printers put in devices (none unless a run or a test adds one).
 */
public class RemotePrinter {
	public static final List<byte[]> sentData = Collections.synchronizedList(new ArrayList<byte[]>());
	public static final List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList<DeviceInfo>());

	/** Error code of a printer that cannot be reached. */
	static final int ERR_CONNECT = 1;

	private final String host;
	private boolean opened;
	private int lastErrorCode;

	public RemotePrinter(VAR.TransType transType, String target) {
		int colon = target.lastIndexOf(':');
		host = colon >= 0 ? target.substring(0, colon) : target;
	}

	public static void getWifiPrinterIP(int timeoutSeconds, WifiPrinterIPUtil.RefleshHandler handler) {
		for (DeviceInfo deviceInfo : new ArrayList<>(devices)) {
			handler.deviceFound(deviceInfo);
		}
		handler.searchFinish();
	}

	public boolean open(boolean keepAlive) {
		opened = host.startsWith("127.") || host.equalsIgnoreCase("localhost");
		lastErrorCode = opened ? 0 : ERR_CONNECT;
		return opened;
	}

	public void sendData(byte[] data) {
		if (opened) {
			sentData.add(data);
		} else {
			lastErrorCode = ERR_CONNECT;
		}
	}

	public int getLastErrorCode() {
		return lastErrorCode;
	}

	public void close() {
		opened = false;
	}
}
