/*
 * Validates card details and hands them to a payment-gateway subclass. A caller invokes
 * initiateTransaction, which runs the card checks first and reaches initiateTransactionWithPG only
 * after they pass. Subclasses share the order held in oData, report results through listener, and
 * map card brands with getCardType. The tokenStr field is left for subclasses to fill once a token
 * request returns.
 */
package com.elvania.pos.client.and.payment;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.ui.RestoCustomListener;
import com.elvania.pos.common.vo.OrderData;
import com.stripe.android.model.Card;

public abstract class CommonPaymentProcessor {

    /**
     * Used by subclasses to build gateway clients and read the app configuration.
     */
    protected Context context;
    /**
     * Order being paid; subclasses write the card number and card type into it.
     */
    protected OrderData oData;
    /**
     * Receives the token outcome from each subclass, either a token with a null message or an
     * empty token with a message.
     */
    protected RestoCustomListener listener;
    protected String tokenStr;

    protected CommonPaymentProcessor(OrderData oData, Context context, RestoCustomListener listener){
        this.context = context;
        this.oData = oData;
        this.listener = listener;
    }

    /**
     * A failed card check throws PaymentException before this method reaches the gateway, so the
     * subclass is never called with card data that failed a check.
     */
    public void initiateTransaction(String name, String cardNo, int mon, int yr, String cvv) throws PaymentException{

        boolean isValidInput = doBasicValidation(cardNo, mon, yr, cvv);
        if(!isValidInput) return;

        initiateTransactionWithPG(name, cardNo, mon, yr, cvv);
    }

    public abstract void initiateTransactionWithPG(String name, String number, int mon, int yr, String cvv) throws PaymentException;


    /**
     * Checks run in order number, expiry, CVC, and only the first failure picks the message. A bad
     * number with a bad CVV reports only the number. Passing all three returns true.
     */
    private boolean doBasicValidation(String number, int mon, int yr, String cvv) throws PaymentException{
        Card card = new Card(number, mon, yr, cvv);
        String validationFailMessage = "";
        if (!card.validateNumber()) {
            validationFailMessage = "The card number that you entered is invalid";
        } else if (!card.validateExpiryDate()) {
            validationFailMessage = "The expiration date that you entered is invalid";
        } else if (!card.validateCVC()) {
            validationFailMessage = "The CVV code that you entered is invalid";
        }

        if (!AppUtil.isBlank(validationFailMessage)) {
            throw new PaymentException(validationFailMessage);
        } else {
            return true;
        }
    }


    /**
     * Maps Stripe brand names to short lowercase codes, for example "American Express" to "amex".
     * Any other value, including null, gives an empty string.
     */
    protected String getCardType(String invalidCardType){
        String retCardType = "";
        if ("Visa".equals(invalidCardType)) {
            retCardType = "visa";
        } else if ("MasterCard".equals(invalidCardType)) {
            retCardType = "mastercard";
        } else if ("American Express".equals(invalidCardType)) {
            retCardType = "amex";
        } else if ("Discover".equals(invalidCardType)) {
            retCardType = "discover";
        } else if ("Diners Club".equals(invalidCardType)) {
            retCardType = "dclub";
        } else if ("JCB".equals(invalidCardType)) {
            retCardType = "jcb";
        } else if ("Unknown".equals(invalidCardType)) {
            retCardType = "unkown";
        }

        return retCardType;
    }
}
