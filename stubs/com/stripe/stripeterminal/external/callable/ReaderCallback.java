// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): the end of a reader connection.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface ReaderCallback {
	void onSuccess(Reader reader);

	void onFailure(TerminalException e);
}
