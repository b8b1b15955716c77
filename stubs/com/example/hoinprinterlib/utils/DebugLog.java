// Stand-in for the Hoin printer SDK (not served by any registry): debug logging.
package com.example.hoinprinterlib.utils;

import android.util.Log;

public class DebugLog {
	public static void LogD(String msg) {
		Log.d("HoinPrinter", msg);
	}
}
