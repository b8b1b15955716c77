/*
 * Describes one recorded gift card sale: sale and customer ids, buyer name and email, a creation
 * Date, the bill total, descriptive strings for source, settlement type, activating user and gift
 * type, a location and extra user text. Besides plain accessors it implements Parcelable, where
 * writeToParcel and the protected Parcel constructor must visit the same fields in the same order.
 * CREATOR is the entry point Android uses to call that constructor.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class GiftCardSaleData implements Parcelable{
	
	private int giftCardSaleId;
	private int customerId;
    private String buyerName;
    private String buyerEmail;
    private Date createdTime;
    /**
     * Unlike the other fields, totalBill has package access, so code in this package can read or
     * change it without the accessors.
     */
    float totalBill;
    private String comments;
    private String sourceDesc;
    private String paymentSettlementTypeDesc;
    private String activatedByUserName;
    private String giftTypeDesc;
    /**
     * Both coordinates start at 0.0, so a sale with no location set reports 0.0 for each rather
     * than an absent value.
     */
    private double longitude = 0.0, lattitude = 0.0;
    private String userExtraInfo;
	
	public GiftCardSaleData(){
	}
	
	public int getGiftCardSaleId() {
		return giftCardSaleId;
	}

	public void setGiftCardSaleId(int giftCardSaleId) {
		this.giftCardSaleId = giftCardSaleId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerEmail() {
		return buyerEmail;
	}

	public void setBuyerEmail(String buyerEmail) {
		this.buyerEmail = buyerEmail;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public float getTotalBill() {
		return totalBill;
	}

	public void setTotalBill(float totalBill) {
		this.totalBill = totalBill;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSourceDesc() {
		return sourceDesc;
	}

	public void setSourceDesc(String sourceDesc) {
		this.sourceDesc = sourceDesc;
	}

	public String getPaymentSettlementTypeDesc() {
		return paymentSettlementTypeDesc;
	}

	public void setPaymentSettlementTypeDesc(String paymentSettlementTypeDesc) {
		this.paymentSettlementTypeDesc = paymentSettlementTypeDesc;
	}

	public String getActivatedByUserName() {
		return activatedByUserName;
	}

	public void setActivatedByUserName(String activatedByUserName) {
		this.activatedByUserName = activatedByUserName;
	}

	public String getGiftTypeDesc() {
		return giftTypeDesc;
	}

	public void setGiftTypeDesc(String giftTypeDesc) {
		this.giftTypeDesc = giftTypeDesc;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLattitude() {
		return lattitude;
	}

	public void setLattitude(double lattitude) {
		this.lattitude = lattitude;
	}
	
	public String getUserExtraInfo() {
		return userExtraInfo;
	}

	public void setUserExtraInfo(String userExtraInfo) {
		this.userExtraInfo = userExtraInfo;
	}

	//============================================================
	// PARCELABLE
	//============================================================
	
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(this.giftCardSaleId);
		out.writeInt(this.customerId);
		out.writeString(buyerName);
		out.writeString(buyerEmail);
		out.writeFloat(totalBill);
		out.writeString(sourceDesc);
		out.writeString(comments);
		out.writeString(paymentSettlementTypeDesc);
		out.writeString(activatedByUserName);
		out.writeString(giftTypeDesc);
		// Longitude precedes lattitude in the stream; because both are doubles, swapping only one
		// side would exchange the two coordinates without any error.
		out.writeDouble(longitude);
		out.writeDouble(lattitude);
		out.writeString(userExtraInfo);
	}

	public static final Parcelable.Creator<GiftCardSaleData> CREATOR
	        = new Parcelable.Creator<GiftCardSaleData>() {
	    public GiftCardSaleData createFromParcel(Parcel in) {
	        return new GiftCardSaleData(in);
	    }

	    public GiftCardSaleData[] newArray(int size) {
	        return new GiftCardSaleData[size];
	    }
	};
	
	/**
	 * Reads the parcel in write order. A String written as null reads back as null, and any field
	 * not in the stream keeps its Java default.
	 */
	protected GiftCardSaleData(Parcel in){
		giftCardSaleId = in.readInt();
		customerId = in.readInt();
		buyerName = in.readString();
		buyerEmail = in.readString();
		totalBill = in.readFloat();
		sourceDesc = in.readString();
		comments = in.readString();
		paymentSettlementTypeDesc = in.readString();
		activatedByUserName = in.readString();
		giftTypeDesc = in.readString();
		longitude = in.readDouble();
		lattitude = in.readDouble();
		userExtraInfo = in.readString();
	}

}
