// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the app's source of connection tokens.
package com.stripe.stripeterminal.external.callable;

public interface ConnectionTokenProvider {
	void fetchConnectionToken(ConnectionTokenCallback callback);
}
