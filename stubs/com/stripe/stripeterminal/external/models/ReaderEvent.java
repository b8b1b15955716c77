// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a card going into or out of the reader.
package com.stripe.stripeterminal.external.models;

public enum ReaderEvent {
	CARD_INSERTED, CARD_REMOVED
}
