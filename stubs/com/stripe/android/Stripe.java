// Stand-in for Stripe's card-token API (old com.stripe.android calls; the served release posts to a server that can't be reached here): makes card tokens here, with no network.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

/**
 * Makes a token for a card that passes its checks, here and with no network, and reports it on the
 * main thread after createToken returns.
 */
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
