// Stand-in for Google Places (the served releases do not link here): a place with its id, address and address parts.
package com.google.android.libraries.places.api.model;

public class Place {
	public enum Field {
		ID, NAME, ADDRESS_COMPONENTS
	}

	private final String id;
	private final String address;
	private final AddressComponents addressComponents;

	public Place(String id, String address, AddressComponents addressComponents) {
		this.id = id;
		this.address = address;
		this.addressComponents = addressComponents;
	}

	public String getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponents getAddressComponents() {
		return addressComponents;
	}
}
