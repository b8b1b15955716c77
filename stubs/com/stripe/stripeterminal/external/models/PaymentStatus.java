// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): what the reader is doing with a payment.
package com.stripe.stripeterminal.external.models;

public enum PaymentStatus {
	READY, WAITING_FOR_INPUT, PROCESSING
}
