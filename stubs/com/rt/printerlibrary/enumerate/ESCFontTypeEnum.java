// Stand-in for the Rongta printer SDK (not served by any registry): ESC/POS fonts (ESC M n).
package com.rt.printerlibrary.enumerate;

public enum ESCFontTypeEnum {
	FONT_A_12x24(0), FONT_D_8x16(1);

	public final int code;

	ESCFontTypeEnum(int code) {
		this.code = code;
	}
}
