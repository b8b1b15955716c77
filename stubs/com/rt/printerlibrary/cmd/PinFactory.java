// Stand-in for the Rongta printer SDK (not served by any registry): makes a PIN command builder.
package com.rt.printerlibrary.cmd;

public class PinFactory {
	public Cmd create() {
		return new Cmd("PIN");
	}
}
