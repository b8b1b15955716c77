// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): whether a reader is connected.
package com.stripe.stripeterminal.external.models;

public enum ConnectionStatus {
	NOT_CONNECTED, CONNECTING, CONNECTED
}
