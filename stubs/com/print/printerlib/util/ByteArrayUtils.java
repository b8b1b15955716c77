// Stand-in for the DomiPos printer SDK (not served by any registry): byte array helpers.
package com.print.printerlib.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ByteArrayUtils {
	/**
	 * first followed by second; a null part counts as empty.
	 */
	public static byte[] twoToOne(byte[] first, byte[] second) {
		byte[] a = first != null ? first : new byte[0];
		byte[] b = second != null ? second : new byte[0];
		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	public static byte[] stringToByte(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Splits data into pieces of at most size bytes, in order.
	 */
	public static List<byte[]> fen(byte[] data, int size) {
		List<byte[]> pieces = new ArrayList<>();
		for (int i = 0; i < data.length; i += size) {
			pieces.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + size)));
		}
		return pieces;
	}
}
