/*
 * Bundles loyalty point values so they can travel between Android components: point counts, the
 * redeemable discount and setup amounts, plus texts for an error, a success and the earn/redeem
 * formula. Values are set through plain setters; writeToParcel and the Parcel constructor then
 * copy all ten fields in one fixed order, four ints, three Strings and three floats, and CREATOR
 * rebuilds the object through that constructor.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Loyalty points a customer can redeem on an order, with the setup values behind them and a
 * success or error message.
 */
public class LoyaltiPointResult implements Parcelable {

	private int availablePoints;
	private int minRedeemPoint;
	private int redemablePoints;
	private int noOfPoint;
	private String errorMessage;
	private String lpFormulaDescription;
	private String successMessage;
	private float maxRedeemAmount;
	private float amountForPoint;
	private float redemableDiscount;

	/**
	 * An explicit no-argument constructor is needed because declaring the Parcel constructor
	 * removes Java's implicit default one.
	 */
	public LoyaltiPointResult() {
	}

	public int getAvailablePoints() {
		return availablePoints;
	}
	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}
	public int getMinRedeemPoint() {
		return minRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		this.minRedeemPoint = minRedeemPoint;
	}
	public int getRedemablePoints() {
		return redemablePoints;
	}
	public void setRedemablePoints(int redemablePoints) {
		this.redemablePoints = redemablePoints;
	}
	public int getNoOfPoint() {
		return noOfPoint;
	}
	public void setNoOfPoint(int noOfPoint) {
		this.noOfPoint = noOfPoint;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getLpFormulaDescription() {
		return lpFormulaDescription;
	}
	public void setLpFormulaDescription(String lpFormulaDescription) {
		this.lpFormulaDescription = lpFormulaDescription;
	}
	public String getSuccessMessage() {
		return successMessage;
	}
	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}
	public float getMaxRedeemAmount() {
		return maxRedeemAmount;
	}
	public void setMaxRedeemAmount(float maxRedeemAmount) {
		this.maxRedeemAmount = maxRedeemAmount;
	}
	public float getAmountForPoint() {
		return amountForPoint;
	}
	public void setAmountForPoint(float amountForPoint) {
		this.amountForPoint = amountForPoint;
	}
	public float getRedemableDiscount() {
		return redemableDiscount;
	}
	public void setRedemableDiscount(float redemableDiscount) {
		this.redemableDiscount = redemableDiscount;
	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the fields holds a file descriptor.
		return 0;
	}

	/**
	 * The order of these writes must match LoyaltiPointResult(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The types must line up as well as the order, since a Parcel reads raw values in sequence
		// and an int read back as a float gives a wrong number rather than an error.
		dest.writeInt(availablePoints);
		dest.writeInt(minRedeemPoint);
		dest.writeInt(redemablePoints);
		dest.writeInt(noOfPoint);
		// These three Strings may be null; Parcel.writeString accepts null and readString returns
		// it as null.
		dest.writeString(errorMessage);
		dest.writeString(lpFormulaDescription);
		dest.writeString(successMessage);
		dest.writeFloat(maxRedeemAmount);
		dest.writeFloat(amountForPoint);
		dest.writeFloat(redemableDiscount);
	}

	/**
	 * Reads the fields back in the same order writeToParcel wrote them.
	 */
	protected LoyaltiPointResult(Parcel in) {
		availablePoints = in.readInt();
		minRedeemPoint = in.readInt();
		redemablePoints = in.readInt();
		noOfPoint = in.readInt();
		errorMessage = in.readString();
		lpFormulaDescription = in.readString();
		successMessage = in.readString();
		maxRedeemAmount = in.readFloat();
		amountForPoint = in.readFloat();
		redemableDiscount = in.readFloat();
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild the object from a Parcel;
	 * newArray only allocates an empty array of the given size.
	 */
	public static final Parcelable.Creator<LoyaltiPointResult> CREATOR = new Parcelable.Creator<LoyaltiPointResult>() {
		@Override
		public LoyaltiPointResult createFromParcel(Parcel in) {
			return new LoyaltiPointResult(in);
		}

		@Override
		public LoyaltiPointResult[] newArray(int size) {
			return new LoyaltiPointResult[size];
		}
	};
}
