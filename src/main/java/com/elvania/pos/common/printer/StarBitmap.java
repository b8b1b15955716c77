package com.elvania.pos.common.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * A bitmap as 1-bit printer raster data (dark pixels print), scaled down to the printable width.
 */
public class StarBitmap {

	private int width;
	private int height;
	private boolean[][] dots;

	public StarBitmap(Bitmap bitmap, boolean dithering, int maxWidth) {
		Bitmap source = bitmap;
		if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
			source = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
		}
		width = source.getWidth();
		height = source.getHeight();
		dots = new boolean[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = source.getPixel(x, y);
				int luminance = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
				dots[y][x] = Color.alpha(pixel) > 127 && luminance < 128;
			}
		}
	}

	private byte[] getLine(int y) {
		byte[] line = new byte[(width + 7) / 8];
		for (int x = 0; x < width; x++) {
			if (dots[y][x]) line[x / 8] |= (byte) (0x80 >> (x % 8));
		}
		return line;
	}

	/** Star raster mode: ESC * r A, one "b n1 n2 data" per line, ESC * r B. */
	public byte[] getImageRasterDataForPrinting_Standard(boolean compressionEnable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[]{0x1b, 0x2a, 0x72, 0x41}, 0, 4);
		for (int y = 0; y < height; y++) {
			byte[] line = getLine(y);
			out.write('b');
			out.write(line.length % 256);
			out.write(line.length / 256);
			out.write(line, 0, line.length);
		}
		out.write(new byte[]{0x1b, 0x2a, 0x72, 0x42}, 0, 4);
		return out.toByteArray();
	}

	/** ESC/POS raster bit image: GS v 0 0 xL xH yL yH data. */
	public byte[] getImageRasterDataForPrinting_graphic(boolean compressionEnable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bytesPerLine = (width + 7) / 8;
		out.write(new byte[]{0x1d, 0x76, 0x30, 0x00, (byte) (bytesPerLine % 256), (byte) (bytesPerLine / 256),
				(byte) (height % 256), (byte) (height / 256)}, 0, 8);
		for (int y = 0; y < height; y++) {
			byte[] line = getLine(y);
			out.write(line, 0, line.length);
		}
		return out.toByteArray();
	}
}
