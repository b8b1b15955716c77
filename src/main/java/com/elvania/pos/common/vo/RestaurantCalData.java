/*
 * Holds one restaurant calendar entry and carries it between Android components as a Parcelable.
 * writeToParcel lays out sixteen strings, six ints, one long and calOverriden as a byte; CREATOR
 * hands the parcel to the protected constructor, which reads the same values back. Parcel values
 * carry no names, only position, so adding, removing or moving a field means the same change in
 * both methods. The day, time and option fields are kept as strings with no parsing or checks.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One calendar entry of the restaurant: opening hours of a day or a holiday.
 */
public class RestaurantCalData implements Parcelable {

	private String calendarTag;
	private String calendarType;
	private String delOptionCarryOut;
	private String delOptionDelivery;
	private String delOptionDineIn;
	private String firstOrderTime;
	private String friday;
	private String lastOrderTime;
	private String monday;
	private String restEndTime;
	private String restStartTime;
	private String saturday;
	private String sunday;
	private String thursday;
	private String tuesday;
	private String wednesday;
	private int calendarId;
	private int deliveryLocation;
	private int maxOrders;
	private int preprationTime;
	private int restCalSequence;
	private int restaurantId;
	private long holidayDate;
	private boolean calOverriden;

	/**
	 * Leaves strings null, ints and holidayDate 0 and calOverriden false; writeString accepts null
	 * and readString gives it back, so a record with unset strings still makes the round trip.
	 */
	public RestaurantCalData() {
	}

	public String getCalendarTag() {
		return calendarTag;
	}
	public void setCalendarTag(String calendarTag) {
		this.calendarTag = calendarTag;
	}
	public String getCalendarType() {
		return calendarType;
	}
	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}
	public String getDelOptionCarryOut() {
		return delOptionCarryOut;
	}
	public void setDelOptionCarryOut(String delOptionCarryOut) {
		this.delOptionCarryOut = delOptionCarryOut;
	}
	public String getDelOptionDelivery() {
		return delOptionDelivery;
	}
	public void setDelOptionDelivery(String delOptionDelivery) {
		this.delOptionDelivery = delOptionDelivery;
	}
	public String getDelOptionDineIn() {
		return delOptionDineIn;
	}
	public void setDelOptionDineIn(String delOptionDineIn) {
		this.delOptionDineIn = delOptionDineIn;
	}
	public String getFirstOrderTime() {
		return firstOrderTime;
	}
	public void setFirstOrderTime(String firstOrderTime) {
		this.firstOrderTime = firstOrderTime;
	}
	public String getFriday() {
		return friday;
	}
	public void setFriday(String friday) {
		this.friday = friday;
	}
	public String getLastOrderTime() {
		return lastOrderTime;
	}
	public void setLastOrderTime(String lastOrderTime) {
		this.lastOrderTime = lastOrderTime;
	}
	public String getMonday() {
		return monday;
	}
	public void setMonday(String monday) {
		this.monday = monday;
	}
	public String getRestEndTime() {
		return restEndTime;
	}
	public void setRestEndTime(String restEndTime) {
		this.restEndTime = restEndTime;
	}
	public String getRestStartTime() {
		return restStartTime;
	}
	public void setRestStartTime(String restStartTime) {
		this.restStartTime = restStartTime;
	}
	public String getSaturday() {
		return saturday;
	}
	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}
	public String getSunday() {
		return sunday;
	}
	public void setSunday(String sunday) {
		this.sunday = sunday;
	}
	public String getThursday() {
		return thursday;
	}
	public void setThursday(String thursday) {
		this.thursday = thursday;
	}
	public String getTuesday() {
		return tuesday;
	}
	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}
	public String getWednesday() {
		return wednesday;
	}
	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}
	public int getCalendarId() {
		return calendarId;
	}
	public void setCalendarId(int calendarId) {
		this.calendarId = calendarId;
	}
	public int getDeliveryLocation() {
		return deliveryLocation;
	}
	public void setDeliveryLocation(int deliveryLocation) {
		this.deliveryLocation = deliveryLocation;
	}
	public int getMaxOrders() {
		return maxOrders;
	}
	public void setMaxOrders(int maxOrders) {
		this.maxOrders = maxOrders;
	}
	public int getPreprationTime() {
		return preprationTime;
	}
	public void setPreprationTime(int preprationTime) {
		this.preprationTime = preprationTime;
	}
	public int getRestCalSequence() {
		return restCalSequence;
	}
	public void setRestCalSequence(int restCalSequence) {
		this.restCalSequence = restCalSequence;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public long getHolidayDate() {
		return holidayDate;
	}
	public void setHolidayDate(long holidayDate) {
		this.holidayDate = holidayDate;
	}
	public boolean isCalOverriden() {
		return calOverriden;
	}
	public void setCalOverriden(boolean calOverriden) {
		this.calOverriden = calOverriden;
	}

	/**
	 * Returns 0 because the record holds no file descriptors, the only content flag Parcelable
	 * reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of these writes must match RestaurantCalData(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(calendarTag);
		dest.writeString(calendarType);
		dest.writeString(delOptionCarryOut);
		dest.writeString(delOptionDelivery);
		dest.writeString(delOptionDineIn);
		dest.writeString(firstOrderTime);
		dest.writeString(friday);
		dest.writeString(lastOrderTime);
		dest.writeString(monday);
		dest.writeString(restEndTime);
		dest.writeString(restStartTime);
		dest.writeString(saturday);
		dest.writeString(sunday);
		dest.writeString(thursday);
		dest.writeString(tuesday);
		dest.writeString(wednesday);
		// The ints begin after the last string, wednesday; the constructor switches from
		// readString to readInt at the same point, calendarId.
		dest.writeInt(calendarId);
		dest.writeInt(deliveryLocation);
		dest.writeInt(maxOrders);
		dest.writeInt(preprationTime);
		dest.writeInt(restCalSequence);
		dest.writeInt(restaurantId);
		// holidayDate is a long and needs writeLong with readLong; a writeInt here would lose its
		// upper bits and shift every value read after it.
		dest.writeLong(holidayDate);
		// Parcel gets calOverriden as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (calOverriden ? 1 : 0));
	}

	/**
	 * Used by CREATOR; it must read exactly as many values, of the same types, as writeToParcel
	 * wrote, or each later field takes its neighbour's data.
	 */
	protected RestaurantCalData(Parcel in) {
		calendarTag = in.readString();
		calendarType = in.readString();
		delOptionCarryOut = in.readString();
		delOptionDelivery = in.readString();
		delOptionDineIn = in.readString();
		firstOrderTime = in.readString();
		friday = in.readString();
		lastOrderTime = in.readString();
		monday = in.readString();
		restEndTime = in.readString();
		restStartTime = in.readString();
		saturday = in.readString();
		sunday = in.readString();
		thursday = in.readString();
		tuesday = in.readString();
		wednesday = in.readString();
		calendarId = in.readInt();
		deliveryLocation = in.readInt();
		maxOrders = in.readInt();
		preprationTime = in.readInt();
		restCalSequence = in.readInt();
		restaurantId = in.readInt();
		holidayDate = in.readLong();
		// Any nonzero byte reads as true, so the 1 written for true comes back as true and 0 as
		// false.
		calOverriden = in.readByte() != 0;
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild objects from a
	 * Parcel, so its name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<RestaurantCalData> CREATOR = new Parcelable.Creator<RestaurantCalData>() {
		@Override
		public RestaurantCalData createFromParcel(Parcel in) {
			return new RestaurantCalData(in);
		}

		@Override
		public RestaurantCalData[] newArray(int size) {
			// Only allocates an array of the given size holding nulls; it does not read the
			// parcel.
			return new RestaurantCalData[size];
		}
	};
}
