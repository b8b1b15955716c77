// Stand-in for Google Places (the served releases do not link here): asks for one place by its id.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class FetchPlaceRequest {
	private final String placeId;

	private FetchPlaceRequest(String placeId) {
		this.placeId = placeId;
	}

	public static Builder builder(String placeId, List<Place.Field> fields) {
		return new Builder(placeId);
	}

	public String getPlaceId() {
		return placeId;
	}

	/** No token was set, so the request can't be cancelled. */
	public CancellationToken getCancellationToken() {
		return null;
	}

	public static class Builder {
		private final String placeId;

		Builder(String placeId) {
			this.placeId = placeId;
		}

		public FetchPlaceRequest build() {
			return new FetchPlaceRequest(placeId);
		}
	}
}
