// Stand-in for Google Places (the served releases do not link here): what was typed, and where and what to look for.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public class FindAutocompletePredictionsRequest {
	private final String query;

	private FindAutocompletePredictionsRequest(String query) {
		this.query = query;
	}

	public static Builder builder() {
		return new Builder();
	}

	public String getQuery() {
		return query;
	}

	public static class Builder {
		private String query;

		public Builder setCountries(String... countries) {
			return this;
		}

		public Builder setTypeFilter(TypeFilter typeFilter) {
			return this;
		}

		public Builder setSessionToken(AutocompleteSessionToken token) {
			return this;
		}

		public Builder setQuery(String query) {
			this.query = query;
			return this;
		}

		public FindAutocompletePredictionsRequest build() {
			return new FindAutocompletePredictionsRequest(query);
		}
	}
}
