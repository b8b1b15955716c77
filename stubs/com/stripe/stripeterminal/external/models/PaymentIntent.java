// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a payment the reader takes; the terminal moves its status along.
package com.stripe.stripeterminal.external.models;

public class PaymentIntent {
	private final String id;
	private final String clientSecret;
	public final PaymentIntentParameters parameters;
	public volatile PaymentIntentStatus status = PaymentIntentStatus.REQUIRES_PAYMENT_METHOD;
	/** The number of the card the reader read for it. */
	public volatile String cardNumber;

	public PaymentIntent(String id, String clientSecret, PaymentIntentParameters parameters) {
		this.id = id;
		this.clientSecret = clientSecret;
		this.parameters = parameters;
	}

	public String getId() {
		return id;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public PaymentIntentStatus getStatus() {
		return status;
	}
}
