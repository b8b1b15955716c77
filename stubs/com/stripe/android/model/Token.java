// Stand-in for Stripe's card-token API (the old com.stripe.android calls this app makes): a card token.
package com.stripe.android.model;

public class Token {
	private final String id;

	public Token(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
