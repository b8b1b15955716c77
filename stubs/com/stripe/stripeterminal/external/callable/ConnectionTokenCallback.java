// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): where the app hands a connection token.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.ConnectionTokenException;

public interface ConnectionTokenCallback {
	void onSuccess(String token);

	void onFailure(ConnectionTokenException e);
}
