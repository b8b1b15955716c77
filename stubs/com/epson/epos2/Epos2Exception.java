// Stand-in for the Epson ePOS2 SDK (not served by any registry): an error with its status code.
package com.epson.epos2;

public class Epos2Exception extends Exception {
	public static final int ERR_PROCESSING = 5;

	private final int errorStatus;

	public Epos2Exception(int errorStatus) {
		super("Epos2 error " + errorStatus);
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus() {
		return errorStatus;
	}
}
