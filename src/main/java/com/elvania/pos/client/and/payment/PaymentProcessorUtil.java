/*
 * Chooses the gateway for an order from the app configuration and starts the card transaction on
 * it.
 */
package com.elvania.pos.client.and.payment;

import android.content.Context;

import com.elvania.pos.client.and.payment.impl.AuthorizeNetPaymentProcessor;
import com.elvania.pos.client.and.payment.impl.PaypalPaymentProcessor;
import com.elvania.pos.client.and.payment.impl.StripePaymentProcessor;
import com.elvania.pos.client.ui.RestoCustomListener;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

public class PaymentProcessorUtil {

    /**
     * Card data goes to the chosen processor unchanged. When no processor matches, nothing runs,
     * nothing is thrown and the listener is not called.
     */
    public static void initiateTransaction(OrderData oData, Context context, RestoCustomListener listener, 
    							String cardName, String cardNo, int mon, int yr, String cvv) throws PaymentException{

    	CommonPaymentProcessor processor = getPaymentProcessor(oData, context, listener);
    	if(processor != null)
    	   processor.initiateTransaction(cardName, cardNo, mon, yr, cvv);
    }
    
    
	/**
	 * An ad hoc order reads the ad hoc processor setting and any other order reads the admin
	 * setting. The value must equal "STRIPE", "AUTHN" or "PAYPAL" exactly, including case;
	 * anything else, empty or null returns null.
	 */
	private static CommonPaymentProcessor getPaymentProcessor(OrderData oData, Context context, RestoCustomListener listener) {
		
		String payProcessor = "";
		if(oData.isAdhocPaymentFlag())
			payProcessor = RestoAppCache.getAppConfig(context).getAdhocPaymentProcessor();
		else
			payProcessor = RestoAppCache.getAppConfig(context).getAdminPaymentProcessor();
		
		if("STRIPE".equals(payProcessor)){
			return new StripePaymentProcessor(oData, context, listener);
		}else if("AUTHN".equals(payProcessor)){
			return new AuthorizeNetPaymentProcessor(oData, context, listener);
		}else if("PAYPAL".equals(payProcessor)){
			return new PaypalPaymentProcessor(oData, context, listener);
		}
		
		return null;
	}
}
