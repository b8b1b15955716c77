// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the end of an operation that gives no value.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.TerminalException;

public interface Callback {
	void onSuccess();

	void onFailure(TerminalException e);
}
