package com.elvania.common.util;

import java.text.DecimalFormat;

/**
 * Plain Java helpers shared by the app and the local POS server: blank checks, parsing of the
 * positional fields of `~`-separated server records (a missing or empty field reads as ""/0),
 * number and currency formatting, and receipt file names.
 */
public class AppUtil {

	public static boolean isBlank(String input) {
		return (input == null || input.trim().length() <= 0);
	}

	public static boolean isNotBlank(String input) {
		return !isBlank(input);
	}

	/**
	 * Like isBlank, but the text "null" (any case) counts as blank too.
	 */
	public static boolean isBlankCheckNullStr(String input) {
		return (isBlank(input) || input.trim().equalsIgnoreCase("null"));
	}

	public static String trim(String originalStr) {
		return (originalStr == null) ? "" : originalStr.trim();
	}

	/**
	 * Returns the text itself, or "" for null.
	 */
	public static String getStringValue(String input) {
		return (input == null) ? "" : input;
	}

	public static int parseInt(String input) {
		return isBlank(input) ? 0 : Integer.parseInt(input.trim());
	}

	public static long parseLong(String input) {
		return isBlank(input) ? 0 : Long.parseLong(input.trim());
	}

	public static float parseFloat(String input) {
		return isBlank(input) ? 0 : Float.parseFloat(input.trim());
	}

	public static double parseDouble(String input) {
		return isBlank(input) ? 0.0 : Double.parseDouble(input.trim());
	}

	public static String getValAtIndex(String[] valueArray, int index) {
		if (valueArray == null || valueArray.length <= index) return "";
		return valueArray[index];
	}

	public static int getIntValAtIndex(String[] valueArray, int index) {
		return parseInt(getValAtIndex(valueArray, index));
	}

	public static long getLongValAtIndex(String[] valueArray, int index) {
		return parseLong(getValAtIndex(valueArray, index));
	}

	public static float getFloatValAtIndex(String[] valueArray, int index) {
		return parseFloat(getValAtIndex(valueArray, index));
	}

	public static double getDoubleValAtIndex(String[] valueArray, int index) {
		return parseDouble(getValAtIndex(valueArray, index));
	}

	/**
	 * Two decimals; zero and negative amounts read "0.00", as in AndroidAppUtil.formatNumber.
	 */
	public static String formatNumber(double number) {
		if (number <= 0) return "0.00";
		return new DecimalFormat("0.00").format(number);
	}

	public static String formatWithCurrency(float amount, String currency) {
		return getStringValue(currency) + formatNumber(amount);
	}

	/**
	 * Whole quantities without decimals ("2"), fractional ones with up to two ("1.5").
	 */
	public static String formatQuantity(float quantity) {
		return new DecimalFormat("0.##").format(quantity);
	}

	/**
	 * Order id as used in the track-order link: the prefix followed by the id in hexadecimal.
	 */
	public static String encryptOrderId(int orderId, String prefix) {
		return getStringValue(prefix) + Integer.toHexString(orderId).toUpperCase();
	}

	public static String getInvoiceFileName(int facilityId, int orderId) {
		return "Invoice_" + facilityId + "_" + orderId + ".pdf";
	}

	public static String getKitchenInvoiceFileName(int facilityId, int orderId) {
		return "KitchenInvoice_" + facilityId + "_" + orderId + ".pdf";
	}
}
