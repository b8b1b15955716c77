// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): how readers are looked for.
package com.stripe.stripeterminal.external.models;

public enum DiscoveryMethod {
	BLUETOOTH_SCAN
}
