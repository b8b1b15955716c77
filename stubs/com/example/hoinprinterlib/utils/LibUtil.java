// Stand-in for the Hoin printer SDK (not served by any registry): image helpers.
package com.example.hoinprinterlib.utils;

import android.graphics.Bitmap;

public class LibUtil {
	public static Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, Math.max(newHeight, 1), true);
	}
}
