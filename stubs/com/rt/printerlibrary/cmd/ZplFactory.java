// Stand-in for the Rongta printer SDK (not served by any registry): makes a ZPL command builder.
package com.rt.printerlibrary.cmd;

public class ZplFactory {
	public Cmd create() {
		return new Cmd("ZPL");
	}
}
