// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): told of the readers a discovery found.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.Reader;

import java.util.List;

public interface DiscoveryListener {
	void onUpdateDiscoveredReaders(List<Reader> readers);
}
