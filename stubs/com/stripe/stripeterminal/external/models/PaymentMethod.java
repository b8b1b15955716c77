// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a card read for later use.
package com.stripe.stripeterminal.external.models;

public class PaymentMethod {
	private final String id;

	public PaymentMethod(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
