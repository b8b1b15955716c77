// Stand-in for the Rongta printer SDK (not served by any registry): a label's width and height.
package com.rt.printerlibrary.bean;

public class LableSizeBean {
	public final int width;
	public final int height;

	public LableSizeBean(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
