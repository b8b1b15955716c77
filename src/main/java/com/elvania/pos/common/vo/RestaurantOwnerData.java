/*
 * Holds one owner's restaurant entry and carries it between Android components as a Parcelable:
 * writeToParcel writes six strings and then five ints, and CREATOR rebuilds the object through the
 * protected constructor, which reads them in that sequence. Values in a Parcel have no names, so a
 * field added to one method and not the other shifts every later value.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A restaurant the logged in owner can switch to (RESTAURANT_OWNER_MASTER).
 */
public class RestaurantOwnerData implements Parcelable {

	private String email;
	private String loginId;
	private String name;
	private String password;
	private String phoneno;
	private String restaurantName;
	private int facilityId;
	private int organizationId;
	private int restaurantId;
	private int restaurantOwnerId;
	private int appId;

	/**
	 * Leaves strings null and ints 0; readString returns a null written by writeString, so unset
	 * strings survive the round trip.
	 */
	public RestaurantOwnerData() {
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhoneno() {
		return phoneno;
	}
	public void setPhoneno(String phoneno) {
		this.phoneno = phoneno;
	}
	public String getRestaurantName() {
		return restaurantName;
	}
	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}
	public int getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}
	public int getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getRestaurantOwnerId() {
		return restaurantOwnerId;
	}
	public void setRestaurantOwnerId(int restaurantOwnerId) {
		this.restaurantOwnerId = restaurantOwnerId;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}

	/**
	 * Returns 0: the entry holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of these writes must match RestaurantOwnerData(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(email);
		dest.writeString(loginId);
		dest.writeString(name);
		dest.writeString(password);
		dest.writeString(phoneno);
		dest.writeString(restaurantName);
		// The ints start after restaurantName; the constructor must switch to readInt at the same
		// place, facilityId.
		dest.writeInt(facilityId);
		dest.writeInt(organizationId);
		dest.writeInt(restaurantId);
		dest.writeInt(restaurantOwnerId);
		dest.writeInt(appId);
	}

	/**
	 * Reached through CREATOR; it reads exactly what writeToParcel wrote, in the same order and
	 * types.
	 */
	protected RestaurantOwnerData(Parcel in) {
		email = in.readString();
		loginId = in.readString();
		name = in.readString();
		password = in.readString();
		phoneno = in.readString();
		restaurantName = in.readString();
		facilityId = in.readInt();
		organizationId = in.readInt();
		restaurantId = in.readInt();
		restaurantOwnerId = in.readInt();
		appId = in.readInt();
	}

	/**
	 * Android finds this public static field by the name CREATOR when reading the class from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<RestaurantOwnerData> CREATOR = new Parcelable.Creator<RestaurantOwnerData>() {
		@Override
		public RestaurantOwnerData createFromParcel(Parcel in) {
			return new RestaurantOwnerData(in);
		}

		@Override
		public RestaurantOwnerData[] newArray(int size) {
			// Only allocates an array of nulls of the given size.
			return new RestaurantOwnerData[size];
		}
	};
}
