/*
 * Encodes a string into a barcode bitmap: the constructor keeps the text, a BarcodeFormat name and
 * a side length, and encodeAsBitmap asks ZXing for a bit matrix and then copies it pixel by pixel
 * into an ARGB_8888 bitmap.
 */
package com.elvania.pos.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a square barcode bitmap (black on white) with ZXing. Only plain text is encoded:
 * the callers pass type "TEXT_TYPE" and no extra data bundle.
 */
public class QRCodeEncoder {

	private String contents;
	private String format;
	private int dimension;

	/**
	 * The bundle and type arguments are accepted but not stored, so they have no effect on the
	 * result.
	 */
	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		this.contents = data;
		this.format = format;
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// valueOf needs an exact enum name such as QR_CODE and throws IllegalArgumentException
		// otherwise; the matrix may be larger than dimension, so its own size is read below.
		BitMatrix result = new MultiFormatWriter().encode(contents, BarcodeFormat.valueOf(format), dimension, dimension, hints);
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Row-major index: in a 200-wide matrix, module (3, 2) lands at 2 * 200 + 3 = 403.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
