// Stand-in for the am.util.printer receipt writer (not served by any registry): an ESC/POS receipt writer.
package am.util.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes ESC/POS bytes for a receipt of a given dot width; images become GS v 0 raster blocks of
 * at most parting rows.
 */
public abstract class PrinterWriter {
	private final int parting;
	private final int width;
	private final ByteArrayOutputStream bos = new ByteArrayOutputStream();

	protected PrinterWriter(int parting, int width) throws IOException {
		this.parting = parting;
		this.width = width;
		bos.write(new byte[]{0x1b, 0x40});
	}

	public void setAlignCenter() throws IOException {
		bos.write(new byte[]{0x1b, 0x61, 1});
	}

	public ArrayList<byte[]> getImageByte(Bitmap bitmap) {
		ArrayList<byte[]> blocks = new ArrayList<>();
		int w = Math.min(bitmap.getWidth(), width), rowBytes = (w + 7) / 8;
		for (int top = 0; top < bitmap.getHeight(); top += parting) {
			int h = Math.min(parting, bitmap.getHeight() - top);
			byte[] block = new byte[8 + rowBytes * h];
			byte[] head = {0x1d, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)};
			System.arraycopy(head, 0, block, 0, 8);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int c = bitmap.getPixel(x, top + y);
					int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
					if (Color.alpha(c) > 127 && lum < 128) {
						block[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
					}
				}
			}
			blocks.add(block);
		}
		return blocks;
	}

	public byte[] getDataAndClose() throws IOException {
		bos.close();
		return bos.toByteArray();
	}
}
