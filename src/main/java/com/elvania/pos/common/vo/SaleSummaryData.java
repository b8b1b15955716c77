/*
 * Carries one sale or expense summary record and can be passed through an Android Parcel.
 * writeToParcel flattens the fields into a fixed sequence, and CREATOR rebuilds an object by
 * handing the Parcel to the protected constructor, which reads that sequence back. The two sides
 * must list the same fields in the same order, because a Parcel stores values by position and not
 * by name.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SaleSummaryData implements Parcelable{
	private int saleSummaryId;
	private int restaurantId;
	private float totalCreditCardAmt;
	private float totalCashAmt;
	private float totalCreditCardTips;
	private float totalCashTips;
	private String comments;
	/**
	 * startDate and endDate are not written by writeToParcel, so a copy rebuilt from a Parcel has
	 * both set to null.
	 */
	private Date startDate;
	private Date endDate;
	
	private String summaryType;
	private String onlineVendor;
	private float miscAmt;
	private String purpose;
	private String expenceType;
	private String expenseMode;
	private String createdByUserName;
	private int objectId;
	private String objectType;
	
	/**
	 * Leaves amounts at 0 and strings and dates at null; the fields are then filled through the
	 * setters.
	 */
	public SaleSummaryData() {
		
	}

	/**
	 * Reads 16 values in the order writeToParcel writes them: 2 ints, 4 floats, 3 strings, a
	 * float, 4 strings, an int and a string. Adding, removing or reordering a read without the
	 * matching write shifts every later value into the wrong field.
	 */
	protected SaleSummaryData(Parcel in) {
		saleSummaryId = in.readInt();
		restaurantId = in.readInt();
		totalCreditCardAmt = in.readFloat();
		totalCashAmt = in.readFloat();
		totalCreditCardTips = in.readFloat();
		totalCashTips = in.readFloat();
		comments = in.readString();
		summaryType = in.readString();
		onlineVendor = in.readString();
		miscAmt = in.readFloat();
		purpose = in.readString();
		expenceType = in.readString();
		expenseMode = in.readString();
		createdByUserName = in.readString();
		objectId = in.readInt();
		objectType = in.readString();
	}


	/**
	 * Android finds this public static field by the name CREATOR when unparcelling.
	 * createFromParcel delegates to the Parcel constructor, and newArray returns an array of the
	 * given size with every slot null.
	 */
	public static final Creator<SaleSummaryData> CREATOR = new Creator<SaleSummaryData>() {
		@Override
		public SaleSummaryData createFromParcel(Parcel in) {
			return new SaleSummaryData(in);
		}

		@Override
		public SaleSummaryData[] newArray(int size) {
			return new SaleSummaryData[size];
		}
	};

	public int getSaleSummaryId() {
		return saleSummaryId;
	}

	public void setSaleSummaryId(int saleSummaryId) {
		this.saleSummaryId = saleSummaryId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public float getTotalCreditCardAmt() {
		return totalCreditCardAmt;
	}

	public void setTotalCreditCardAmt(float totalCreditCardAmt) {
		this.totalCreditCardAmt = totalCreditCardAmt;
	}

	public float getTotalCashAmt() {
		return totalCashAmt;
	}

	public void setTotalCashAmt(float totalCashAmt) {
		this.totalCashAmt = totalCashAmt;
	}

	public float getTotalCreditCardTips() {
		return totalCreditCardTips;
	}

	public void setTotalCreditCardTips(float totalCreditCardTips) {
		this.totalCreditCardTips = totalCreditCardTips;
	}

	public float getTotalCashTips() {
		return totalCashTips;
	}

	public void setTotalCashTips(float totalCashTips) {
		this.totalCashTips = totalCashTips;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getSummaryType() {
		return summaryType;
	}

	public void setSummaryType(String summaryType) {
		this.summaryType = summaryType;
	}

	public String getOnlineVendor() {
		return onlineVendor;
	}

	public void setOnlineVendor(String onlineVendor) {
		this.onlineVendor = onlineVendor;
	}

	public float getMiscAmt() {
		return miscAmt;
	}

	public void setMiscAmt(float miscAmt) {
		this.miscAmt = miscAmt;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getExpenceType() {
		return expenceType;
	}

	public void setExpenceType(String expenceType) {
		this.expenceType = expenceType;
	}

	public String getExpenseMode() {
		return expenseMode;
	}

	public void setExpenseMode(String expenseMode) {
		this.expenseMode = expenseMode;
	}

	public String getCreatedByUserName() {
		return createdByUserName;
	}

	public void setCreatedByUserName(String createdByUserName) {
		this.createdByUserName = createdByUserName;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	/**
	 * Returns 0 because only primitives and strings are written, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(saleSummaryId);
		dest.writeInt(restaurantId);
		dest.writeFloat(totalCreditCardAmt);
		dest.writeFloat(totalCashAmt);
		dest.writeFloat(totalCreditCardTips);
		dest.writeFloat(totalCashTips);
		dest.writeString(comments);
		dest.writeString(summaryType);
		dest.writeString(onlineVendor);
		dest.writeFloat(miscAmt);
		dest.writeString(purpose);
		dest.writeString(expenceType);
		dest.writeString(expenseMode);
		dest.writeString(createdByUserName);
		dest.writeInt(objectId);
		dest.writeString(objectType);
	}
	
}
