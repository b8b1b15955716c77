/*
 * Holds one delivery address of a customer as plain fields and builds two display strings from its
 * parts. getAddressDesc and getAdddress4MapNavigation each pass a chosen separator and a chosen
 * subset of the parts to joinParts. joinParts drops the parts AppUtil.isBlank reports blank and
 * trims the rest. Distance, delivery charges and the validation message are stored only; nothing
 * here computes them.
 */
package com.elvania.pos.common.vo;

import com.elvania.common.util.AppUtil;

/**
 * A delivery address of a customer (DELIVERY_ADDRESS), with the distance to the restaurant and the
 * delivery charges worked out for it.
 */
public class DelAddressData {

	private String addressCity;
	private String addressLine1;
	private String addressLine2;
	private String addressLine3;
	private String addressPin;
	private String addressState;
	private String addressType;
	private String instructions;
	private String oneTimeUse;
	private String phone1;
	private String phone2;
	/**
	 * status is a field of its own here; this class does not extend CommonVo, which also has a
	 * status.
	 */
	private String status;
	/**
	 * Both sync flags are strings rather than booleans; the values they take are set by callers
	 * and not checked here.
	 */
	private String syncFlagDeleteAddress;
	private String syncFlagSyncAddress;
	private String title;
	private String validationErrorMsg;
	/**
	 * Two separate integer ids are kept; both are primitive and read 0 until set, so 0 is what an
	 * unset id looks like.
	 */
	private int appAddressId;
	private int delAddressId;
	private int personId;
	private int restaurantId;
	private double distanceToRestaurant;
	private double latitude;
	private double longitude;
	private double invalidDistance;
	private float delCharges;

	public String getAddressCity() {
		return addressCity;
	}
	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}
	public String getAddressLine1() {
		return addressLine1;
	}
	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}
	public String getAddressLine2() {
		return addressLine2;
	}
	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}
	public String getAddressLine3() {
		return addressLine3;
	}
	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}
	public String getAddressPin() {
		return addressPin;
	}
	public void setAddressPin(String addressPin) {
		this.addressPin = addressPin;
	}
	public String getAddressState() {
		return addressState;
	}
	public void setAddressState(String addressState) {
		this.addressState = addressState;
	}
	public String getAddressType() {
		return addressType;
	}
	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}
	public String getInstructions() {
		return instructions;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
	public String getOneTimeUse() {
		return oneTimeUse;
	}
	public void setOneTimeUse(String oneTimeUse) {
		this.oneTimeUse = oneTimeUse;
	}
	public String getPhone1() {
		return phone1;
	}
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getPhone2() {
		return phone2;
	}
	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSyncFlagDeleteAddress() {
		return syncFlagDeleteAddress;
	}
	public void setSyncFlagDeleteAddress(String syncFlagDeleteAddress) {
		this.syncFlagDeleteAddress = syncFlagDeleteAddress;
	}
	public String getSyncFlagSyncAddress() {
		return syncFlagSyncAddress;
	}
	public void setSyncFlagSyncAddress(String syncFlagSyncAddress) {
		this.syncFlagSyncAddress = syncFlagSyncAddress;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getValidationErrorMsg() {
		return validationErrorMsg;
	}
	public void setValidationErrorMsg(String validationErrorMsg) {
		this.validationErrorMsg = validationErrorMsg;
	}
	public int getAppAddressId() {
		return appAddressId;
	}
	public void setAppAddressId(int appAddressId) {
		this.appAddressId = appAddressId;
	}
	public int getDelAddressId() {
		return delAddressId;
	}
	public void setDelAddressId(int delAddressId) {
		this.delAddressId = delAddressId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public double getDistanceToRestaurant() {
		return distanceToRestaurant;
	}
	public void setDistanceToRestaurant(double distanceToRestaurant) {
		this.distanceToRestaurant = distanceToRestaurant;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getInvalidDistance() {
		return invalidDistance;
	}
	public void setInvalidDistance(double invalidDistance) {
		this.invalidDistance = invalidDistance;
	}
	public float getDelCharges() {
		return delCharges;
	}
	public void setDelCharges(float delCharges) {
		this.delCharges = delCharges;
	}

	/**
	 * The non-blank address parts joined by ", ": lines 1 to 3, city, state and pin.
	 */
	public String getAddressDesc() {
		return joinParts(", ", addressLine1, addressLine2, addressLine3, addressCity, addressState, addressPin);
	}

	/**
	 * The address as a map search text: line 1, city, state and pin, blank parts left out.
	 */
	public String getAdddress4MapNavigation() {
		// Uses "," with no space and only four parts; with the same address as above it returns
		// "12 Main St,Pune,411001".
		return joinParts(",", addressLine1, addressCity, addressState, addressPin);
	}

	/**
	 * Shared by both address strings so they drop blank parts the same way; callers choose the
	 * separator and which parts to pass, in order.
	 */
	private static String joinParts(String separator, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// A blank part adds neither text nor separator, so skipping parts never leaves a
			// doubled separator.
			if (AppUtil.isBlank(part)) {
				continue;
			}
			// The separator goes before a part only when something is already written, so the
			// result has no leading or trailing separator even when the first or last parts are
			// blank.
			if (sb.length() > 0) {
				sb.append(separator);
			}
			// Trimming keeps the surrounding spaces of a part out of the joined text, so " Pune "
			// becomes "Pune".
			sb.append(part.trim());
		}
		// When every part is blank this is the empty string, not null.
		return sb.toString();
	}
}
