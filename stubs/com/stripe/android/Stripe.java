// Stand-in for Stripe's card-token API (the old com.stripe.android calls this app makes): makes a
// token for a card that passes its checks, here and with no network, and reports it on the main
// thread after createToken returns.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
	public Stripe(Context context) {
	}

	public void createToken(Card card, String publishableKey, TokenCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (publishableKey == null || publishableKey.trim().isEmpty()) {
				callback.onError(new IllegalArgumentException("Invalid publishable key"));
			} else if (!card.validateNumber() || !card.validateExpiryDate() || !card.validateCVC()) {
				callback.onError(new IllegalArgumentException("Your card's details are invalid"));
			} else {
				callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
			}
		});
	}
}
