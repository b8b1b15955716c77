// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): an operation that is still under way.
package com.stripe.stripeterminal.external.callable;

public interface Cancelable {
	void cancel(Callback callback);
}
