// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a failed operation, with the payment intent it left, if any.
package com.stripe.stripeterminal.external.models;

public class TerminalException extends Exception {
	public enum TerminalErrorCode {
		NOT_CONNECTED_TO_READER, CANCELED, CARD_DECLINED, CONNECTION_TOKEN_FAILED, INVALID_REQUEST
	}

	private final TerminalErrorCode errorCode;
	private final String errorMessage;
	private final PaymentIntent paymentIntent;

	public TerminalException(TerminalErrorCode errorCode, String errorMessage, PaymentIntent paymentIntent) {
		super(errorMessage);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.paymentIntent = paymentIntent;
	}

	public TerminalErrorCode getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public PaymentIntent getPaymentIntent() {
		return paymentIntent;
	}
}
