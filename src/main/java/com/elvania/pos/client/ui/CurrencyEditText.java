package com.elvania.pos.client.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An amount field. The currency symbol, digit grouping and spacing it may show are stripped again
 * when the value is read.
 */
public class CurrencyEditText extends AppCompatEditText {

	private String currency = "";
	private boolean decimals = true;
	private boolean delimiter;
	private boolean spacing;

	public CurrencyEditText(Context context) {
		super(context);
	}

	public CurrencyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrency(String currency) {
		this.currency = currency == null ? "" : currency;
	}

	public void setDecimals(boolean decimals) {
		this.decimals = decimals;
	}

	public void setDelimiter(boolean delimiter) {
		this.delimiter = delimiter;
	}

	public void setSpacing(boolean spacing) {
		this.spacing = spacing;
	}

	/**
	 * The typed number without symbol, grouping or spaces; 0 when nothing valid is typed. Without
	 * decimals the fraction is dropped.
	 */
	public double getCleanDoubleValue() {
		String text = getText() == null ? "" : getText().toString().replace(currency, "").replaceAll("[^0-9.]", "");
		try {
			double value = Double.parseDouble(text);
			return decimals ? value : Math.floor(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
