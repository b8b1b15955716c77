/*
 * Carries one gift card recharge option (its id, restaurant id, text, recharge and sale amounts,
 * and a start/end pair of long dates) and can travel between Android components as a Parcelable.
 * writeToParcel flattens the seven fields in a fixed order, and CREATOR hands the Parcel to the
 * protected constructor, which reads them back in that same order.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardRechargeOptionData implements Parcelable{
	
	private int rechargeOptionId;
	private int restaurantId;
	private String text;
	/**
	 * Dates are kept as long values rather than Date objects, so they parcel with writeLong and
	 * are 0 when unset.
	 */
	private long endDate;
	private float rechargeAmount;
	private float saleAmount;
	private long startDate;
	
	public GiftCardRechargeOptionData(){
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public float getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(float rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public int getRechargeOptionId() {
		return rechargeOptionId;
	}

	public void setRechargeOptionId(int rechargeOptionId) {
		this.rechargeOptionId = rechargeOptionId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public float getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(float saleAmount) {
		this.saleAmount = saleAmount;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	//============================================================
	// PARCELABLE
	//============================================================
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write sequence int, int, String, float, float, long, long must match the reads in
		// the Parcel constructor exactly; startDate is written before endDate even though endDate
		// is declared first.
		out.writeInt(this.rechargeOptionId);
		out.writeInt(this.restaurantId);
		out.writeString(text);
		out.writeFloat(rechargeAmount);
		out.writeFloat(saleAmount);
		out.writeLong(startDate);
		out.writeLong(endDate);
	}

	/**
	 * Android locates this public static field by its name to rebuild instances from a Parcel and
	 * to size arrays of them.
	 */
	public static final Parcelable.Creator<GiftCardRechargeOptionData> CREATOR
	        = new Parcelable.Creator<GiftCardRechargeOptionData>() {
	    public GiftCardRechargeOptionData createFromParcel(Parcel in) {
	        return new GiftCardRechargeOptionData(in);
	    }

	    public GiftCardRechargeOptionData[] newArray(int size) {
	        return new GiftCardRechargeOptionData[size];
	    }
	};
	
	protected GiftCardRechargeOptionData(Parcel in){
		rechargeOptionId = in.readInt();
		restaurantId = in.readInt();
		text = in.readString();
		rechargeAmount = in.readFloat();
		saleAmount = in.readFloat();
		startDate = in.readLong();
		endDate = in.readLong();
	}
}
