// Stand-in for the Rongta printer SDK (not served by any registry): makes a ESC command builder.
package com.rt.printerlibrary.cmd;

public class EscFactory {
	public Cmd create() {
		return new Cmd("ESC");
	}
}
