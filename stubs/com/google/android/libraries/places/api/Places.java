// Stand-in for Google Places (the served releases do not link here): the entry point; the places it knows are those put in places (none unless a run or a test adds one).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Places {
	public static final List<Place> places = Collections.synchronizedList(new ArrayList<Place>());

	private static String apiKey;

	public static void initialize(Context context, String key) {
		apiKey = key;
	}

	public static boolean isInitialized() {
		return apiKey != null;
	}

	public static PlacesClient createClient(Context context) {
		if (!isInitialized()) {
			throw new IllegalStateException("Places must be initialized first");
		}
		return new PlacesClient();
	}
}
