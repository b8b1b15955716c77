// Stand-in for Google Places (the served releases do not link here): the parts of an address.
package com.google.android.libraries.places.api.model;

import java.util.List;

public class AddressComponents {
	private final List<AddressComponent> components;

	public AddressComponents(List<AddressComponent> components) {
		this.components = components;
	}

	public List<AddressComponent> asList() {
		return components;
	}
}
