// Stand-in for the Hoin printer SDK (not served by any registry): a USB printer link.
package com.example.hoinprinterlib.module.UsbUnit;

import android.content.Context;

import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterModule;

/**
 * A USB link; no USB printer is attached here, so it reaches none.
 */
public class UsbUnit extends PrinterModule {
	public UsbUnit(Context context, PrinterCallback callback) {
		super(callback);
	}

	@Override
	protected boolean canReach(Object target) {
		return false;
	}
}
