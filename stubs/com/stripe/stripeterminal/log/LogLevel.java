// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): how much the SDK logs.
package com.stripe.stripeterminal.log;

public enum LogLevel {
	VERBOSE
}
