package com.elvania.pos.common.printer;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Text layout helpers and printer commands shared by the receipt builders (Star, Rongta, Hoin,
 * DomiPos and the test receipts). Lines are built for a fixed number of characters per line;
 * amounts take the last 9 characters of a line. All members are static: the builders are static
 * utilities and set isBuffetCateringOrder at the start of each receipt.
 */
public class CommonReceiptPrintDataImpl {

	protected static boolean isBuffetCateringOrder;

	/** Paper width in inches → printable width in dots. */
	protected static Map<Integer, Integer> mapPortableSizes = new HashMap<Integer, Integer>();

	static {
		mapPortableSizes.put(AndroidAppConstants.STAR_PRINT_PAPER_SIZE_2inch, 384);
		mapPortableSizes.put(AndroidAppConstants.STAR_PRINT_PAPER_SIZE_3inch, 576);
		mapPortableSizes.put(AndroidAppConstants.STAR_PRINT_PAPER_SIZE_4inch, 832);
	}

	public static String addNewLine() {
		return "\r\n";
	}

	public static String addNewLine(int lineCount) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lineCount; i++) {
			sb.append(addNewLine());
		}
		return sb.toString();
	}

	/**
	 * Quantity (with "/split" when the item is split), the item name wrapped on words, and the
	 * price with the currency right-aligned. Buffet catering orders show neither quantity nor
	 * zero prices.
	 */
	public static String getMenuLine(Context context, int qty, String itemName, String price, int charPerLine, int splitFactor) {
		if (!AppUtil.isBlank(price)) {
			price = ((isBuffetCateringOrder && AppUtil.parseFloat(price) <= 0) ? "" : RestoAppCache.getAppConfig(context).getCurrencyType() + price);
		}
		return getMenuLineWithoutCurrency(context, qty, itemName, price, charPerLine, splitFactor);
	}

	public static String getMenuLineWithoutCurrency(Context context, int qty, String itemName, String price, int charPerLine, int splitFactor) {
		if (!AppUtil.isBlank(price)) {
			charPerLine = charPerLine - 11;
		}

		StringBuilder line = new StringBuilder();
		String tmp;
		if (qty > 0 && !isBuffetCateringOrder) {
			if (splitFactor > 1) {
				tmp = (qty > 9 ? "" : " ") + qty + "/" + splitFactor + "";
			} else {
				tmp = (qty > 9 ? "" : " ") + qty + "";
			}
		} else {
			tmp = "    ";
		}
		line.append(tmp);

		String[] words = itemName.split(" ");
		int currentLineChars = tmp.length();
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (word.length() + currentLineChars > charPerLine) {
				line.append(addNewLine());
				line.append("    ");
				currentLineChars = word.length() + 5;
			} else {
				currentLineChars = currentLineChars + word.length() + 1;
			}
			line.append(word);
			line.append(" ");
		}

		for (int i = currentLineChars - 1; i < charPerLine; i++) {
			line.append(" ");
		}

		if (!AppUtil.isBlank(price)) {
			for (int i = 0; i < 9 - price.length(); i++) {
				line.append(" ");
			}
			line.append(price);
		}
		return line.toString();
	}

	/**
	 * Label wrapped on words, then amtCode+number right-aligned when a number is given.
	 */
	public static String getLine(String itemNameOrg, String number, String amtCode, int charPerLine, boolean addPadding) {
		return PrinterUtil.getLine(itemNameOrg, number, amtCode, charPerLine, addPadding);
	}

	/** The text centred in the line. */
	public static String getLineWithStartAndEndSpaces(String itemName, int charPerLine) {
		return PrinterUtil.getLineWithStartAndEndSpaces(itemName, charPerLine);
	}

	/** startStr at the left and endStr at the right of one line. */
	public static String getLineWithStartAndEndStr(String startStr, String endStr, int charPerLine) {
		return PrinterUtil.getLineWithStartAndEndStr(startStr, endStr, charPerLine);
	}

	/** A line inside the payment box: "|  text   |", wrapped on words. */
	public static String getLine4PaymentBox(String itemNameOrg, int charPerLine) {
		return PrinterUtil.getLine4PaymentBox(itemNameOrg, charPerLine);
	}

	/** An empty line of the payment box: "|     |". */
	public static String addNewLineInBox(int charPerLine) {
		return PrinterUtil.addNewLineInBox(charPerLine);
	}

	public static String addDashSepearator(int charPerLine) {
		return PrinterUtil.addDashSepearator(charPerLine);
	}

	public static String addDashSepearator4Box(int charPerLine) {
		return PrinterUtil.addDashSepearator4Box(charPerLine);
	}

	public static String addWholeLineSepearator(int charPerLine) {
		return PrinterUtil.addWholeLineSepearator(charPerLine);
	}

	/** The label followed by a write-in line ("----------") at the end of the line. */
	public static String addLineSepearator(String line, int charPerLine) {
		return PrinterUtil.addLineSepearator(line, charPerLine);
	}

	/** The write-in part of addLineSepearator, for layouts that show the label on its own. */
	public static String addLine(String label, int charPerLine) {
		return addLineSepearator(label, charPerLine).substring(label.length());
	}

	public static boolean isPrintOptQuestion(String deliveryType, Context context) {
		return PrinterUtil.isPrintOptQuestion(deliveryType, context);
	}

	public static boolean isPrintOptQuestionInCustReceipt(String deliveryType, Context context) {
		return POSOrderConfigUtil.isPrintModfOptionQueInCustReceipt(context, deliveryType);
	}

	// Star line mode commands

	/** Character expansion, height and width n (ESC i n n). */
	public static byte[] addFontSize(int i) {
		return PrinterUtil.addFontSize(i);
	}

	/** Double height on or off (ESC h n). */
	public static byte[] setCharHeight(boolean textModeEnabled) {
		return PrinterUtil.setCharHeight(textModeEnabled);
	}

	/** Double width on or off (ESC W n). */
	public static byte[] setCharWidth(boolean textModeEnabled) {
		return PrinterUtil.setCharWidth(textModeEnabled);
	}

	/** Red print on (ESC 4). */
	public static byte[] addStartColor() {
		return new byte[]{0x1b, 0x34};
	}

	/** Red print off (ESC 5). */
	public static byte[] addEndColor() {
		return new byte[]{0x1b, 0x35};
	}

	// ESC/POS commands (DomiPos)

	/** 1 = normal, 2 = double width, 3 or more = double width and height (ESC ! n). */
	public static byte[] setFontSize(int fontSize) {
		byte mode = 0x00;
		if (fontSize == 2) {
			mode = 0x20;
		} else if (fontSize >= 3) {
			mode = 0x30;
		}
		return new byte[]{0x1b, 0x21, mode};
	}

	public static byte[] alignLeft() {
		return new byte[]{0x1b, 0x61, 0x00};
	}

	public static byte[] alignCenter() {
		return new byte[]{0x1b, 0x61, 0x01};
	}

	/** Feeds to the cutter and cuts (GS V 66 0). */
	public static byte[] cutPaper() {
		return new byte[]{0x1d, 0x56, 0x42, 0x00};
	}
}
