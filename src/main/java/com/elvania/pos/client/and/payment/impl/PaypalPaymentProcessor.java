/*
 * Copies the validated card number, CVV and expiry onto the order, using a four-digit year, and
 * records the brand from Stripe's Card model. It then signals the listener at once with an empty
 * token and no error.
 */
package com.elvania.pos.client.and.payment.impl;

import android.content.Context;

import com.elvania.pos.client.and.payment.CommonPaymentProcessor;
import com.elvania.pos.client.and.payment.PaymentException;
import com.elvania.pos.client.ui.RestoCustomListener;
import com.elvania.pos.common.vo.OrderData;
import com.stripe.android.model.Card;

public class PaypalPaymentProcessor extends CommonPaymentProcessor {

    public PaypalPaymentProcessor(OrderData oData, Context context, RestoCustomListener listener){
        super(oData, context, listener);
    }

	@Override
	public void initiateTransactionWithPG(String name, String cardNo, int mon, int yr, String cvv) throws PaymentException {
		
        oData.setCardNumber(cardNo);
        oData.setCvc(cvv);
        oData.setExpMonth(mon);
        // Stores yr plus 2000, so 30 becomes 2030.
        oData.setExpYear(2000+yr);
        
        Card card = new Card(cardNo, mon, yr, cvv);
        oData.setCardType(getCardType(card.getType()));
        // The callback runs at once, on the calling thread, before this method returns.
        listener.onPaymentTokenCreated("", null);
	}

}
