// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): how to connect a reader.
package com.stripe.stripeterminal.external.models;

public class ConnectionConfiguration {
	public static class BluetoothConnectionConfiguration extends ConnectionConfiguration {
		public final String locationId;

		public BluetoothConnectionConfiguration(String locationId) {
			this.locationId = locationId;
		}
	}
}
