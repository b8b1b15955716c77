/*
 * Carries one delivery request for an order: customer and restaurant details, the dasher name,
 * phone and status fields, status strings, estimated and actual times, ids and money amounts.
 * Besides plain getters and setters, it implements Parcelable so it can be put in an Intent or
 * Bundle. writeToParcel flattens every field, and the protected Parcel constructor, reached
 * through CREATOR, reads them back. The two must walk the fields in exactly the same order,
 * strings first, then longs, ints and floats, because a Parcel carries no field names.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery request sent to a delivery partner for an order, with its tracking state.
 */
public class DeliveryRequestData implements Parcelable {

	private String address;
	private String custMobNo;
	private String custName;
	/**
	 * The dasher fields are separate strings; no method combines them into a full name.
	 */
	private String dasherFirstName;
	private String dasherLastName;
	private String dasherPhoneNo;
	private String dasherStatus;
	private String delInstruction;
	private String deliveryStatus;
	private String restoName;
	private String restoTimezone;
	/**
	 * Stored as a plain string; nothing here checks that it is a valid URL.
	 */
	private String trackingUrl;
	private String delReqStatusMsg;
	private String delRequestStatus;
	private String deliveryPartner;
	private String source;
	/**
	 * Time fields are primitive longs, so a time not yet known reads as 0; writeToParcel and the
	 * Parcel constructor carry that 0 through unchanged.
	 */
	private long actualDelTime;
	private long actualPickupTime;
	private long createdTime;
	private long deliveryTime;
	private long estimatedDelTime;
	private long estimatedPickupTime;
	private long actualReturnTime;
	private long estimatedReturnTime;
	/**
	 * Ids and counts are primitive ints, reading 0 until set.
	 */
	private int deliveryId;
	private int displayOrderId;
	private int noOfItems;
	private int restaurantId;
	private int customerId;
	private int deliveryReqId;
	private int orderId;
	/**
	 * Money amounts are floats; they cross the parcel as floats, with no rounding added.
	 */
	private float orderTotal;
	private float tipAmount;
	private float totalDelCharge;

	/**
	 * Declaring the Parcel constructor removes Java's default constructor, so this empty one is
	 * needed for code that builds the object with new and setters.
	 */
	public DeliveryRequestData() {
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCustMobNo() {
		return custMobNo;
	}
	public void setCustMobNo(String custMobNo) {
		this.custMobNo = custMobNo;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getDasherFirstName() {
		return dasherFirstName;
	}
	public void setDasherFirstName(String dasherFirstName) {
		this.dasherFirstName = dasherFirstName;
	}
	public String getDasherLastName() {
		return dasherLastName;
	}
	public void setDasherLastName(String dasherLastName) {
		this.dasherLastName = dasherLastName;
	}
	public String getDasherPhoneNo() {
		return dasherPhoneNo;
	}
	public void setDasherPhoneNo(String dasherPhoneNo) {
		this.dasherPhoneNo = dasherPhoneNo;
	}
	public String getDasherStatus() {
		return dasherStatus;
	}
	public void setDasherStatus(String dasherStatus) {
		this.dasherStatus = dasherStatus;
	}
	public String getDelInstruction() {
		return delInstruction;
	}
	public void setDelInstruction(String delInstruction) {
		this.delInstruction = delInstruction;
	}
	public String getDeliveryStatus() {
		return deliveryStatus;
	}
	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}
	public String getRestoName() {
		return restoName;
	}
	public void setRestoName(String restoName) {
		this.restoName = restoName;
	}
	public String getRestoTimezone() {
		return restoTimezone;
	}
	public void setRestoTimezone(String restoTimezone) {
		this.restoTimezone = restoTimezone;
	}
	public String getTrackingUrl() {
		return trackingUrl;
	}
	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}
	public String getDelReqStatusMsg() {
		return delReqStatusMsg;
	}
	public void setDelReqStatusMsg(String delReqStatusMsg) {
		this.delReqStatusMsg = delReqStatusMsg;
	}
	public String getDelRequestStatus() {
		return delRequestStatus;
	}
	public void setDelRequestStatus(String delRequestStatus) {
		this.delRequestStatus = delRequestStatus;
	}
	public String getDeliveryPartner() {
		return deliveryPartner;
	}
	public void setDeliveryPartner(String deliveryPartner) {
		this.deliveryPartner = deliveryPartner;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public long getActualDelTime() {
		return actualDelTime;
	}
	public void setActualDelTime(long actualDelTime) {
		this.actualDelTime = actualDelTime;
	}
	public long getActualPickupTime() {
		return actualPickupTime;
	}
	public void setActualPickupTime(long actualPickupTime) {
		this.actualPickupTime = actualPickupTime;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public long getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(long deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public long getEstimatedDelTime() {
		return estimatedDelTime;
	}
	public void setEstimatedDelTime(long estimatedDelTime) {
		this.estimatedDelTime = estimatedDelTime;
	}
	public long getEstimatedPickupTime() {
		return estimatedPickupTime;
	}
	public void setEstimatedPickupTime(long estimatedPickupTime) {
		this.estimatedPickupTime = estimatedPickupTime;
	}
	public long getActualReturnTime() {
		return actualReturnTime;
	}
	public void setActualReturnTime(long actualReturnTime) {
		this.actualReturnTime = actualReturnTime;
	}
	public long getEstimatedReturnTime() {
		return estimatedReturnTime;
	}
	public void setEstimatedReturnTime(long estimatedReturnTime) {
		this.estimatedReturnTime = estimatedReturnTime;
	}
	public int getDeliveryId() {
		return deliveryId;
	}
	public void setDeliveryId(int deliveryId) {
		this.deliveryId = deliveryId;
	}
	public int getDisplayOrderId() {
		return displayOrderId;
	}
	public void setDisplayOrderId(int displayOrderId) {
		this.displayOrderId = displayOrderId;
	}
	public int getNoOfItems() {
		return noOfItems;
	}
	public void setNoOfItems(int noOfItems) {
		this.noOfItems = noOfItems;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public int getDeliveryReqId() {
		return deliveryReqId;
	}
	public void setDeliveryReqId(int deliveryReqId) {
		this.deliveryReqId = deliveryReqId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public float getOrderTotal() {
		return orderTotal;
	}
	public void setOrderTotal(float orderTotal) {
		this.orderTotal = orderTotal;
	}
	public float getTipAmount() {
		return tipAmount;
	}
	public void setTipAmount(float tipAmount) {
		this.tipAmount = tipAmount;
	}
	public float getTotalDelCharge() {
		return totalDelCharge;
	}
	public void setTotalDelCharge(float totalDelCharge) {
		this.totalDelCharge = totalDelCharge;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor, which is the only case Parcelable
		// asks to flag here.
		return 0;
	}

	/**
	 * The order of these writes must match DeliveryRequestData(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Sixteen strings go first in field order; writeString accepts null and readString then
		// returns null, so unset strings survive the round trip.
		dest.writeString(address);
		dest.writeString(custMobNo);
		dest.writeString(custName);
		dest.writeString(dasherFirstName);
		dest.writeString(dasherLastName);
		dest.writeString(dasherPhoneNo);
		dest.writeString(dasherStatus);
		dest.writeString(delInstruction);
		dest.writeString(deliveryStatus);
		dest.writeString(restoName);
		dest.writeString(restoTimezone);
		dest.writeString(trackingUrl);
		dest.writeString(delReqStatusMsg);
		dest.writeString(delRequestStatus);
		dest.writeString(deliveryPartner);
		dest.writeString(source);
		// Eight longs follow, in the same order the constructor reads them.
		dest.writeLong(actualDelTime);
		dest.writeLong(actualPickupTime);
		dest.writeLong(createdTime);
		dest.writeLong(deliveryTime);
		dest.writeLong(estimatedDelTime);
		dest.writeLong(estimatedPickupTime);
		dest.writeLong(actualReturnTime);
		dest.writeLong(estimatedReturnTime);
		// Then seven ints.
		dest.writeInt(deliveryId);
		dest.writeInt(displayOrderId);
		dest.writeInt(noOfItems);
		dest.writeInt(restaurantId);
		dest.writeInt(customerId);
		dest.writeInt(deliveryReqId);
		dest.writeInt(orderId);
		// The three floats close the parcel; a field added to the class must be written here and
		// read at the same position in the constructor, or every later value shifts.
		dest.writeFloat(orderTotal);
		dest.writeFloat(tipAmount);
		dest.writeFloat(totalDelCharge);
	}

	/**
	 * Reads fields back in exactly the order writeToParcel wrote them. Swapping two reads of the
	 * same type swaps their values silently, for example deliveryId and orderId; a read of the
	 * wrong type misreads every value after it.
	 */
	protected DeliveryRequestData(Parcel in) {
		// Sixteen reads, matching the sixteen writeString calls.
		address = in.readString();
		custMobNo = in.readString();
		custName = in.readString();
		dasherFirstName = in.readString();
		dasherLastName = in.readString();
		dasherPhoneNo = in.readString();
		dasherStatus = in.readString();
		delInstruction = in.readString();
		deliveryStatus = in.readString();
		restoName = in.readString();
		restoTimezone = in.readString();
		trackingUrl = in.readString();
		delReqStatusMsg = in.readString();
		delRequestStatus = in.readString();
		deliveryPartner = in.readString();
		source = in.readString();
		actualDelTime = in.readLong();
		actualPickupTime = in.readLong();
		createdTime = in.readLong();
		deliveryTime = in.readLong();
		estimatedDelTime = in.readLong();
		estimatedPickupTime = in.readLong();
		actualReturnTime = in.readLong();
		estimatedReturnTime = in.readLong();
		deliveryId = in.readInt();
		displayOrderId = in.readInt();
		noOfItems = in.readInt();
		restaurantId = in.readInt();
		customerId = in.readInt();
		deliveryReqId = in.readInt();
		orderId = in.readInt();
		orderTotal = in.readFloat();
		tipAmount = in.readFloat();
		totalDelCharge = in.readFloat();
	}

	/**
	 * Android looks up a public static final field named CREATOR to rebuild the object from a
	 * Parcel; renaming or removing it breaks unparceling.
	 */
	public static final Parcelable.Creator<DeliveryRequestData> CREATOR = new Parcelable.Creator<DeliveryRequestData>() {
		@Override
		public DeliveryRequestData createFromParcel(Parcel in) {
			// Delegates to the protected constructor, so the read order lives in one place.
			return new DeliveryRequestData(in);
		}

		@Override
		public DeliveryRequestData[] newArray(int size) {
			// Returns an array of the given size with every slot null.
			return new DeliveryRequestData[size];
		}
	};
}
