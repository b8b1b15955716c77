// Stand-in for the Rongta printer SDK (not served by any registry): the link to a printer.
package com.rt.printerlibrary.connect;

import com.rt.printerlibrary.utils.ConnectListener;

/**
 * The link to a printer, with the address it was given and the listener it reports to.
 */
public class PrinterInterface {
	Object configObject;
	ConnectListener connectListener;

	public void setConfigObject(Object configObject) {
		this.configObject = configObject;
	}

	public Object getConfigObject() {
		return configObject;
	}

	public void setConnectListener(ConnectListener connectListener) {
		this.connectListener = connectListener;
	}

	public ConnectListener getConnectListener() {
		return connectListener;
	}
}
