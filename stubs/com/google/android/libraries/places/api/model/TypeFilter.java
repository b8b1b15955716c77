// Stand-in for Google Places (the served releases do not link here): the kinds of place a search asks for.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
	ESTABLISHMENT, ADDRESS
}
