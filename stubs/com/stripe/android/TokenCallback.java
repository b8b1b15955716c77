// Stand-in for Stripe's card-token API (old com.stripe.android calls; the served release posts to a server that can't be reached here): where a token request ends.
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
	void onError(Exception error);

	void onSuccess(Token token);
}
