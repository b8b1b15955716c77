// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the app could not give a connection token.
package com.stripe.stripeterminal.external.models;

public class ConnectionTokenException extends Exception {
	public ConnectionTokenException(String message) {
		super(message);
	}
}
