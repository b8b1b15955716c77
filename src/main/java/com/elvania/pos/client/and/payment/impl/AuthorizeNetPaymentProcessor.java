/*
 * Stores the validated card details on the order and reports completion at once, without
 * contacting any gateway. The expiry year is widened to four digits for the order, and the card
 * brand comes from Stripe's Card model.
 */
package com.elvania.pos.client.and.payment.impl;

import android.content.Context;

import com.elvania.pos.client.and.payment.CommonPaymentProcessor;
import com.elvania.pos.client.and.payment.PaymentException;
import com.elvania.pos.client.ui.RestoCustomListener;
import com.elvania.pos.common.vo.OrderData;
import com.stripe.android.model.Card;

public class AuthorizeNetPaymentProcessor extends CommonPaymentProcessor {

    public AuthorizeNetPaymentProcessor(OrderData oData, Context context, RestoCustomListener listener){
        super(oData, context, listener);
    }

    @Override
    public void initiateTransactionWithPG(String name, String cardNo, int mon, int yr, String cvv) throws PaymentException{
        oData.setCardNumber(cardNo);
        oData.setCvc(cvv);
        oData.setExpMonth(mon);
        // Adds 2000 to a two-digit year, so 25 becomes 2025. The Card below still gets the raw
        // value.
        oData.setExpYear(2000+yr);
        
        Card card = new Card(cardNo, mon, yr, cvv);
        oData.setCardType(getCardType(card.getType()));
        // An empty token with a null message is the success signal from this processor.
        listener.onPaymentTokenCreated("", null);
    }

}
