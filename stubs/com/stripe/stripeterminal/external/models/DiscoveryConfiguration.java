// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): what a discovery looks for and for how long.
package com.stripe.stripeterminal.external.models;

public class DiscoveryConfiguration {
	public final int timeout;
	public final DiscoveryMethod discoveryMethod;
	public final boolean isSimulated;

	public DiscoveryConfiguration(int timeout, DiscoveryMethod discoveryMethod, boolean isSimulated) {
		this.timeout = timeout;
		this.discoveryMethod = discoveryMethod;
		this.isSimulated = isSimulated;
	}
}
