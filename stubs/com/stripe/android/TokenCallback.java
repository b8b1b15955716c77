// Stand-in for Stripe's card-token API (the old com.stripe.android calls this app makes): where a token request ends.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
	void onError(Exception error);

	void onSuccess(Token token);
}
