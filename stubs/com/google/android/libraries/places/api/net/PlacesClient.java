// Stand-in for Google Places (the served releases do not link here): answers searches from the places it was given, with no network.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers from the places put in Places.places, with no network: a prediction for each place whose
 * address holds what was typed (ignoring case), and a place by its id (NOT_FOUND otherwise).
 */
public class PlacesClient {
	public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
		List<AutocompletePrediction> predictions = new ArrayList<>();
		String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase(Locale.US);
		if (!query.isEmpty()) {
			for (Place place : new ArrayList<>(Places.places)) {
				if (place.getAddress().toLowerCase(Locale.US).contains(query)) {
					predictions.add(new AutocompletePrediction(place.getId(), place.getAddress()));
				}
			}
		}
		return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
	}

	public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
		for (Place place : new ArrayList<>(Places.places)) {
			if (place.getId().equals(request.getPlaceId())) {
				return Tasks.forResult(new FetchPlaceResponse(place));
			}
		}
		return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND")));
	}
}
