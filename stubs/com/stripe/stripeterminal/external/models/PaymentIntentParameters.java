// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): what a new payment intent asks for.
package com.stripe.stripeterminal.external.models;

import java.util.Map;

public class PaymentIntentParameters {
	public final long amount;
	public final String currency;
	public final String description;
	public final String statementDescriptor;
	public final String receiptEmail;
	public final Map<String, String> metadata;

	PaymentIntentParameters(Builder b) {
		amount = b.amount;
		currency = b.currency;
		description = b.description;
		statementDescriptor = b.statementDescriptor;
		receiptEmail = b.receiptEmail;
		metadata = b.metadata;
	}

	public static class Builder {
		long amount;
		String currency;
		String description;
		String statementDescriptor;
		String receiptEmail;
		Map<String, String> metadata;

		public Builder setAmount(long amount) {
			this.amount = amount;
			return this;
		}

		public Builder setCurrency(String currency) {
			this.currency = currency;
			return this;
		}

		public Builder setDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder setMetadata(Map<String, String> metadata) {
			this.metadata = metadata;
			return this;
		}

		public Builder setStatementDescriptor(String statementDescriptor) {
			this.statementDescriptor = statementDescriptor;
			return this;
		}

		public Builder setReceiptEmail(String receiptEmail) {
			this.receiptEmail = receiptEmail;
			return this;
		}

		public PaymentIntentParameters build() {
			return new PaymentIntentParameters(this);
		}
	}
}
