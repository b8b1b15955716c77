// Stand-in for Stripe's card-token API (old com.stripe.android calls; the served release posts to a server that can't be reached here): a card and its checks.
package com.stripe.android.model;

import java.util.Calendar;

/**
 * A card and the checks of its number (Luhn), expiry (this month or later) and CVC (4 digits for
 * American Express, 3 for others); the brand comes from the number's leading digits.
 */
public class Card {
	private final String number;
	private final int expMonth;
	private final int expYear;
	private final String cvc;
	private String name;

	public Card(String number, int expMonth, int expYear, String cvc) {
		this.number = number == null ? "" : number.replaceAll("[\\s-]", "");
		this.expMonth = expMonth;
		this.expYear = expYear < 100 ? 2000 + expYear : expYear;
		this.cvc = cvc == null ? "" : cvc.trim();
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean validateNumber() {
		if (!number.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	public boolean validateExpiryDate() {
		if (expMonth < 1 || expMonth > 12) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		return expYear > year || (expYear == year && expMonth >= month);
	}

	public boolean validateCVC() {
		return cvc.matches("American Express".equals(getType()) ? "\\d{4}" : "\\d{3}");
	}

	public String getType() {
		if (number.startsWith("34") || number.startsWith("37")) return "American Express";
		if (number.matches("(6011|65|64[4-9]).*")) return "Discover";
		if (number.matches("(30[0-5]|36|38).*")) return "Diners Club";
		if (number.startsWith("35")) return "JCB";
		if (number.matches("(5[1-5]|2[2-7]).*")) return "MasterCard";
		if (number.startsWith("4")) return "Visa";
		return "Unknown";
	}
}
