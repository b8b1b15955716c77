// Stand-in for Google Places (the served releases do not link here): a place that matches what was typed.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
	private final String placeId;
	private final String fullText;

	public AutocompletePrediction(String placeId, String fullText) {
		this.placeId = placeId;
		this.fullText = fullText;
	}

	public String getPlaceId() {
		return placeId;
	}

	public SpannableString getFullText(CharacterStyle matchStyle) {
		return new SpannableString(fullText);
	}
}
