// Stand-in for the Rongta printer SDK (not served by any registry): where a label image starts.
package com.rt.printerlibrary.bean;

public class Position {
	public final int x;
	public final int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
