// Stand-in for the Rongta printer SDK (not served by any registry): a command that cannot be built.
package com.rt.printerlibrary.exception;

public class SdkException extends Exception {
	public SdkException(String message) {
		super(message);
	}
}
