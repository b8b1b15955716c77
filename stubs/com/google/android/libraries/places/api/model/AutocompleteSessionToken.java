// Stand-in for Google Places (the served releases do not link here): groups the requests of one search.
package com.google.android.libraries.places.api.model;

public class AutocompleteSessionToken {
	public static AutocompleteSessionToken newInstance() {
		return new AutocompleteSessionToken();
	}
}
