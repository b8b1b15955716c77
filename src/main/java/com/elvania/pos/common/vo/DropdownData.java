package com.elvania.pos.common.vo;

/**
 * A spinner entry: the text shown (toString) and the value stored.
 */
public class DropdownData {

	private String text;
	private String value;

	public DropdownData(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * ArrayAdapter shows this text in the spinner.
	 */
	@Override
	public String toString() {
		return text;
	}
}
