// Stand-in for the Rongta printer SDK (not served by any registry): a printer that keeps what it was sent.
package com.rt.printerlibrary.printer;

import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A printer that keeps every job written to it in sentJobs, in order, so a run or a test can read
 * what was printed. It connects only to a printer on this machine (127.x or localhost).
 */
public class RTPrinter {
	public final List<byte[]> sentJobs = Collections.synchronizedList(new ArrayList<byte[]>());
	private PrinterInterface printerInterface;
	private boolean connected;

	public void setPrinterInterface(PrinterInterface printerInterface) {
		this.printerInterface = printerInterface;
	}

	public void connect(Object config) throws Exception {
		String ip = config instanceof WiFiConfigBean ? ((WiFiConfigBean) config).ip : null;
		connected = ip != null && (ip.startsWith("127.") || "localhost".equalsIgnoreCase(ip));
		if (printerInterface != null && printerInterface.getConnectListener() != null) {
			if (connected) {
				printerInterface.getConnectListener().onPrinterConnected(config);
			} else {
				printerInterface.getConnectListener().onPrinterDisconnect(config);
			}
		}
	}

	public void disConnect() {
		if (connected && printerInterface != null && printerInterface.getConnectListener() != null) {
			printerInterface.getConnectListener().onPrinterDisconnect(printerInterface.getConfigObject());
		}
		connected = false;
	}

	public void writeMsg(byte[] data) {
		sentJobs.add(data);
		if (printerInterface != null && printerInterface.getConnectListener() != null) {
			printerInterface.getConnectListener().onPrinterWritecompletion(data);
		}
	}

	public boolean getIsPrinting() {
		return false;
	}
}
