/*
 * Holds one inventory category (app id, category id, restaurant id, name, description, a user
 * object id/type pair, creation time and display sequence) and moves it between Android components
 * as a Parcelable. writeToParcel emits the nine fields in a fixed order, and the protected
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class InventoryCategoryData implements Parcelable {
	
	private int appId;
	private int inventoryCategoryId;
	private int restaurantId;
	private String catName;
	private String description;
	private int userObjectId;
	/**
	 * Starts as an empty string for objects built with the no-argument constructor; the Parcel
	 * constructor replaces it with whatever was read, including null.
	 */
	private String userObjectType = "";
	
	private long createdTime;
	private int displaySequence;
	
	public InventoryCategoryData(){
		
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getInventoryCategoryId() {
		return inventoryCategoryId;
	}

	public void setInventoryCategoryId(int inventoryCategoryId) {
		this.inventoryCategoryId = inventoryCategoryId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public int getDisplaySequence() {
		return displaySequence;
	}

	public void setDisplaySequence(int displaySequence) {
		this.displaySequence = displaySequence;
	}
	
	public int getUserObjectId() {
		return userObjectId;
	}

	public void setUserObjectId(int userObjectId) {
		this.userObjectId = userObjectId;
	}

	public String getUserObjectType() {
		return userObjectType;
	}

	public void setUserObjectType(String userObjectType) {
		this.userObjectType = userObjectType;
	}

	//============================================================
	// PARCELABLE
	//============================================================
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here is int, int, int, String, String, int, String, long, int. Each read below
		// must use the matching type at the same position, or every later field is misread.
		out.writeInt(this.appId);
		out.writeInt(this.inventoryCategoryId);
		out.writeInt(this.restaurantId);
		out.writeString(catName);
		out.writeString(description);
		out.writeInt(this.userObjectId);
		out.writeString(this.userObjectType);
		out.writeLong(createdTime);
		out.writeInt(displaySequence);
	}

	/**
	 * Android finds this public static field by its name to recreate categories, and arrays of
	 * them, from a Parcel.
	 */
	public static final Parcelable.Creator<InventoryCategoryData> CREATOR
	        = new Parcelable.Creator<InventoryCategoryData>() {
	    public InventoryCategoryData createFromParcel(Parcel in) {
	        return new InventoryCategoryData(in);
	    }

	    public InventoryCategoryData[] newArray(int size) {
	        return new InventoryCategoryData[size];
	    }
	};
	
	protected InventoryCategoryData(Parcel in){
		appId = in.readInt();
		inventoryCategoryId = in.readInt();
		restaurantId = in.readInt();
		catName = in.readString();
		description = in.readString();
		userObjectId = in.readInt();
		userObjectType  = in.readString();
		createdTime = in.readLong();
		displaySequence = in.readInt();
	}
}
