// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the end of a payment intent operation.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface PaymentIntentCallback {
	void onSuccess(PaymentIntent paymentIntent);

	void onFailure(TerminalException e);
}
