/*
 * Requests a Stripe card token without blocking and passes the result to the listener. The card
 * number and brand are written to the order before the request starts. The publishable key follows
 * the same ad hoc or admin split that chose this processor. The callback later sets tokenStr and
 * reports the token id or the error message. On failure it also clears the stored card number.
 */
package com.elvania.pos.client.and.payment.impl;

import android.content.Context;

import com.elvania.pos.client.and.payment.CommonPaymentProcessor;
import com.elvania.pos.client.and.payment.PaymentException;
import com.elvania.pos.client.ui.RestoCustomListener;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class StripePaymentProcessor extends CommonPaymentProcessor {

    public StripePaymentProcessor(OrderData oData, Context context, RestoCustomListener listener){
    	super(oData, context, listener);
    }

	@Override
	public void initiateTransactionWithPG(final String name, final String cardNo, final int mon, final int yr, final String cvv) throws PaymentException {
		
        // Unlike the other processors, this one stores no expiry or CVV on the order, and the year
        // goes to Stripe as given.
        Card card = new Card(cardNo, mon, yr, cvv);
        card.setName(name);
        
    	oData.setCardNumber(cardNo);
    	oData.setCardType(getCardType(card.getType()));
        Stripe stripe = new Stripe(context);
        // The ad hoc flag picks the publishable key, so the key matches the processor setting used
        // to create this object.
        stripe.createToken(card, 
        		oData.isAdhocPaymentFlag()?RestoAppCache.getAppConfig(context).getAdhocPaymentPublishableKey():RestoAppCache.getAppConfig(context).getAdminPaymentPublishableKey(), 
        				new TokenCallback() {
            @Override
            public void onSuccess(Token token2) {
            	// The listener gets the token id before tokenStr is assigned, so code inside the
            	// listener sees the old tokenStr.
            	listener.onPaymentTokenCreated(token2.getId(), null);
            	tokenStr = token2.getId();
            }
            @Override public void onError(Exception error) {
            	tokenStr = "";
            	// The error's localized message becomes the listener's message, paired with an
            	// empty token.
            	listener.onPaymentTokenCreated("", error.getLocalizedMessage());
            	oData.setCardNumber("");
            }
       });
    }
}
