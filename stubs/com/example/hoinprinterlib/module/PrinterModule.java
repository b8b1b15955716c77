// Stand-in for the Hoin printer SDK (not served by any registry): a printer link that keeps what it was sent.
package com.example.hoinprinterlib.module;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A printer link that keeps every byte block sent through any link in sentData, in order, so a run
 * or a test can read what was printed.
 */
public abstract class PrinterModule {
	public static final List<byte[]> sentData = Collections.synchronizedList(new ArrayList<byte[]>());

	protected final PrinterCallback callback;

	protected PrinterModule(PrinterCallback callback) {
		this.callback = callback;
	}

	/**
	 * True when this kind of link can reach the printer at target.
	 */
	protected abstract boolean canReach(Object target);

	public void connect(Object target) {
		if (callback != null) {
			callback.onState(2);
			callback.onState(canReach(target) ? 3 : 1);
		}
	}

	public void destroy() {
	}

	public void sendData(byte[] data) {
		sentData.add(data);
	}

	public void sendMessage(String msg, String charsetName) {
		sendData(msg.getBytes(charsetName == null || charsetName.isEmpty() ? Charset.forName("UTF-8") : Charset.forName(charsetName)));
	}
}
