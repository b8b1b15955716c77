// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the kind of reader.
package com.stripe.stripeterminal.external.models;

public enum DeviceType {
	SIMULATED_BLUETOOTH_READER
}
