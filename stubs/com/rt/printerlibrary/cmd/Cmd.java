// Stand-in for the Rongta printer SDK (not served by any registry): builds the bytes of one print job.
package com.rt.printerlibrary.cmd;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.BitmapSetting;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Builds the bytes of one print job in the printer's command language (ESC/POS for ESC and PIN,
 * text commands for TSC, CPCL and ZPL).
 */
public class Cmd {
	private final String language;
	private final ByteArrayOutputStream cmds = new ByteArrayOutputStream();
	private String charsetName = "UTF-8";

	Cmd(String language) {
		this.language = language;
	}

	private boolean isEsc() {
		return "ESC".equals(language) || "PIN".equals(language);
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	public void append(byte[] cmd) {
		if (cmd != null) {
			cmds.write(cmd, 0, cmd.length);
		}
	}

	public byte[] getAppendCmds() {
		return cmds.toByteArray();
	}

	public void setChartsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public byte[] getHeaderCmd() {
		if (isEsc()) return new byte[]{0x1b, 0x40};
		if ("TSC".equals(language)) return ascii("CLS\r\n");
		if ("ZPL".equals(language)) return ascii("^XA\r\n");
		return new byte[0];
	}

	public byte[] getCpclHeaderCmd(int width, int height, int copies, int offset) {
		return ascii("! " + offset + " 200 200 " + (height * 8) + " " + copies + "\r\nPAGE-WIDTH " + (width * 8) + "\r\n");
	}

	public byte[] getLFCRCmd() {
		return isEsc() ? new byte[]{0x0d, 0x0a} : new byte[0];
	}

	public byte[] getCmdCutNew() {
		return isEsc() ? new byte[]{0x1d, 0x56, 0x42, 0x00} : new byte[0];
	}

	public byte[] getEndCmd() {
		if ("CPCL".equals(language)) return ascii("FORM\r\nPRINT\r\n");
		if ("ZPL".equals(language)) return ascii("^XZ\r\n");
		return new byte[0];
	}

	public byte[] getPrintCopies(int copies) {
		if ("TSC".equals(language)) return ascii("PRINT 1," + copies + "\r\n");
		if ("ZPL".equals(language)) return ascii("^PQ" + copies + "\r\n");
		return new byte[0];
	}

	public byte[] getCommonSettingCmd(CommonSetting setting) {
		if (isEsc()) return new byte[]{0x1b, 0x61, (byte) setting.align};
		if (setting.lableSizeBean == null) return new byte[0];
		int w = setting.lableSizeBean.width, h = setting.lableSizeBean.height;
		if ("TSC".equals(language)) {
			return ascii("SIZE " + w + " mm," + h + " mm\r\nGAP " + setting.labelGap + " mm,0\r\nDIRECTION "
					+ (setting.printDirection == PrintDirection.REVERSE ? 1 : 0) + "\r\n");
		}
		if ("ZPL".equals(language)) return ascii("^PW" + (w * 8) + "^LL" + (h * 8) + "\r\n");
		return new byte[0];
	}

	public byte[] getTextCmd(TextSetting setting, String text, String charset) throws UnsupportedEncodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size = (setting.doubleWidth == SettingEnum.Enable ? 0x10 : 0) | (setting.doubleHeight == SettingEnum.Enable ? 0x01 : 0);
		byte[] style = {0x1b, 0x61, (byte) setting.align,
				0x1b, 0x45, (byte) (setting.bold == SettingEnum.Enable ? 1 : 0),
				0x1b, 0x2d, (byte) (setting.underline == SettingEnum.Enable ? 1 : 0),
				0x1d, 0x42, (byte) (setting.isAntiWhite == SettingEnum.Enable ? 1 : 0),
				0x1d, 0x21, (byte) size,
				0x1b, 0x4d, (byte) setting.escFontType.code};
		out.write(style, 0, style.length);
		byte[] data = text.getBytes(charset != null ? charset : charsetName);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	/**
	 * One bit a dot, a row padded to whole bytes; a dot is black when its luminance is below half.
	 * The image is scaled down to the setting's limit width first.
	 */
	public byte[] getBitmapCmd(BitmapSetting setting, Bitmap bitmap) throws SdkException {
		if (bitmap == null) {
			throw new SdkException("No bitmap to print");
		}
		if (bitmap.getWidth() > setting.bimtapLimitWidth) {
			int h = bitmap.getHeight() * setting.bimtapLimitWidth / bitmap.getWidth();
			bitmap = Bitmap.createScaledBitmap(bitmap, setting.bimtapLimitWidth, Math.max(h, 1), true);
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (w + 7) / 8;
		byte[] raster = new byte[rowBytes * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = bitmap.getPixel(x, y);
				int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (Color.alpha(c) > 127 && lum < 128) {
					raster[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head;
		int px = setting.printPostion.x, py = setting.printPostion.y;
		if (isEsc()) {
			head = new byte[]{0x1d, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)};
		} else if ("TSC".equals(language)) {
			head = ascii("BITMAP " + px + "," + py + "," + rowBytes + "," + h + ",0,");
		} else if ("CPCL".equals(language)) {
			head = ascii("CG " + rowBytes + " " + h + " " + px + " " + py + " ");
		} else {
			head = ascii("^FO" + px + "," + py + "^GFB," + raster.length + "," + raster.length + "," + rowBytes + ",");
		}
		out.write(head, 0, head.length);
		out.write(raster, 0, raster.length);
		byte[] tail = isEsc() ? new byte[0] : ascii("ZPL".equals(language) ? "^FS\r\n" : "\r\n");
		out.write(tail, 0, tail.length);
		return out.toByteArray();
	}
}
