// Stand-in for Stripe's card-token API (old com.stripe.android calls; the served release posts to a server that can't be reached here): a card token.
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
