// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the ways the reader will take a card.
package com.stripe.stripeterminal.external.models;

public class ReaderInputOptions {
	@Override
	public String toString() {
		return "Swipe / Insert / Tap";
	}
}
