/*
 * Checked exception for payment failures, carrying a message meant for the user.
 */
package com.elvania.pos.client.and.payment;

public class PaymentException extends Exception {
    private static final long serialVersionUID = 11L;
    public PaymentException(Exception cause, String validationFailMessage) {
        super(validationFailMessage, cause);
    }
    public PaymentException(String message) {
        // Attaches a new empty Exception as the cause, so getCause is never null here.
        super(message, new Exception());
    }
}
