// Stand-in for the Rongta printer SDK (not served by any registry): makes a TSC command builder.
package com.rt.printerlibrary.cmd;

public class TscFactory {
	public Cmd create() {
		return new Cmd("TSC");
	}
}
