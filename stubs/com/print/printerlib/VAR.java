// Stand-in for the DomiPos printer SDK (not served by any registry): link types.
package com.print.printerlib;

public class VAR {
	public enum TransType {
		TRANS_WIFI
	}
}
