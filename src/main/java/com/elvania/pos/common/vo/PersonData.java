/*
 * Holds one person's names, phone numbers, three address lines, email, type, photo and map
 * position as plain fields with getters and setters; nothing is checked, trimmed or combined here,
 * so each value reads back exactly as it was set.
 */
package com.elvania.pos.common.vo;

/**
 * A customer (person) record.
 */
public class PersonData {

	private String firstName;
	/**
	 * Phone numbers are strings, so leading zeros, spaces and signs such as + are kept as given.
	 */
	private String phoneNumber;
	/**
	 * The address is kept as three separate lines with no joined form here.
	 */
	private String addressline1;
	private String addressline2;
	private String addressline3;
	private String alternatePhoneNumber;
	private String emailId;
	private String lastName;
	private String personType;
	private String photoImage;
	/**
	 * Latitude and longitude default to 0.0 when never set, the same value as a real point at 0.0,
	 * and have no range check.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Defaults to 0 until setPersonId runs.
	 */
	private int personId;

	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getAddressline1() {
		return addressline1;
	}
	public void setAddressline1(String addressline1) {
		this.addressline1 = addressline1;
	}
	public String getAddressline2() {
		return addressline2;
	}
	public void setAddressline2(String addressline2) {
		this.addressline2 = addressline2;
	}
	public String getAddressline3() {
		return addressline3;
	}
	public void setAddressline3(String addressline3) {
		this.addressline3 = addressline3;
	}
	public String getAlternatePhoneNumber() {
		return alternatePhoneNumber;
	}
	public void setAlternatePhoneNumber(String alternatePhoneNumber) {
		this.alternatePhoneNumber = alternatePhoneNumber;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getPersonType() {
		return personType;
	}
	public void setPersonType(String personType) {
		this.personType = personType;
	}
	public String getPhotoImage() {
		return photoImage;
	}
	public void setPhotoImage(String photoImage) {
		this.photoImage = photoImage;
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
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
}
