// Stand-in for the Rongta printer SDK (not served by any registry): makes a CPCL command builder.
package com.rt.printerlibrary.cmd;

public class CpclFactory {
	public Cmd create() {
		return new Cmd("CPCL");
	}
}
