// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): options for reading a reusable card (none).
package com.stripe.stripeterminal.external.models;

public class ReadReusableCardParameters {
	public static final CompanionHolder Companion = new CompanionHolder();

	public static class CompanionHolder {
		private final ReadReusableCardParameters none = new ReadReusableCardParameters();

		public ReadReusableCardParameters getNULL() {
			return none;
		}
	}
}
