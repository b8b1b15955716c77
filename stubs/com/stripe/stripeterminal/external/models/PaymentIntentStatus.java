// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): where a payment intent stands.
package com.stripe.stripeterminal.external.models;

public enum PaymentIntentStatus {
	REQUIRES_PAYMENT_METHOD, REQUIRES_CONFIRMATION, REQUIRES_CAPTURE, SUCCEEDED, CANCELED
}
