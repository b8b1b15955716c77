// Stand-in for the Hoin printer SDK (not served by any registry): a Bluetooth printer link.
package com.example.hoinprinterlib.module.BleUnit;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.example.hoinprinterlib.module.PrinterCallback;
import com.example.hoinprinterlib.module.PrinterModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A Bluetooth link whose discovery reports the printers put in devices (none unless a run or a
 * test adds one) and connects to those.
 */
public class BleUnit extends PrinterModule {
	public static final List<BluetoothDevice> devices = Collections.synchronizedList(new ArrayList<BluetoothDevice>());

	public BleUnit(Context context, PrinterCallback callback) {
		super(callback);
	}

	public void openBt() {
	}

	public void startDiscovery() {
		if (callback == null) {
			return;
		}
		for (BluetoothDevice device : new ArrayList<>(devices)) {
			callback.onEvent(1, device);
		}
		callback.onEvent(2, null);
	}

	public void cancleDiscovery() {
	}

	public Set<BluetoothDevice> getPairedDevice() {
		return new HashSet<>(devices);
	}

	@Override
	protected boolean canReach(Object target) {
		for (BluetoothDevice device : new ArrayList<>(devices)) {
			if (device.getAddress().equals(target)) {
				return true;
			}
		}
		return false;
	}
}
