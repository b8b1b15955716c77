// Stand-in for the Rongta printer SDK (not served by any registry): how a bitmap is reduced to dots.
package com.rt.printerlibrary.enumerate;

public enum BmpPrintMode {
	MODE_SINGLE_COLOR, MODE_MULTI_COLOR
}
