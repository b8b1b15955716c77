// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a prompt the reader asks the app to show.
package com.stripe.stripeterminal.external.models;

public enum ReaderDisplayMessage {
	REMOVE_CARD("Remove card");

	private final String text;

	ReaderDisplayMessage(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
