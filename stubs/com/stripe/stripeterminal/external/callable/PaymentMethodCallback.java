// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the end of reading a reusable card.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.PaymentMethod;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface PaymentMethodCallback {
	void onSuccess(PaymentMethod paymentMethod);

	void onFailure(TerminalException e);
}
