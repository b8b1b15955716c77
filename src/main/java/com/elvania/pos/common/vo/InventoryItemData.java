/*
 * Holds one inventory item (ids for app, item, category and restaurant, name, description, unit,
 * category name, creation time, display sequence, a user object id/type pair and a header flag)
 * and can be parceled or copied. writeToParcel and the protected Parcel constructor share one
 * fixed field order, CREATOR links Android to that constructor, and cloneObj gives a
 * field-by-field copy through Object.clone.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppLoggingUtility;

public class InventoryItemData implements Parcelable, Cloneable {
	
	private int appId;
	private int inventoryItemId;
	private int inventoryCategoryId;
	private int restaurantId;
	private String itemName;
	private String description;
	private String unit;
	private String catName;
	
	private long createdTime;
	private int displaySequence;
	
	private int userObjectId;
	private String userObjectType = "";
	private boolean showAsCatHeader;
	
	public InventoryItemData(){
		
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getInventoryItemId() {
		return inventoryItemId;
	}

	public void setInventoryItemId(int inventoryItemId) {
		this.inventoryItemId = inventoryItemId;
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

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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
	
	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}
	
	public boolean isShowAsCatHeader() {
		return showAsCatHeader;
	}

	public void setShowAsCatHeader(boolean showAsCatHeader) {
		this.showAsCatHeader = showAsCatHeader;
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
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Twelve values are written in the order four ints, three Strings, int, String, long, int,
		// String; catName is last, so the reader must also take it last.
		out.writeInt(this.appId);
		out.writeInt(this.inventoryItemId);
		out.writeInt(this.inventoryCategoryId);
		out.writeInt(this.restaurantId);
		out.writeString(itemName);
		out.writeString(description);
		out.writeString(unit);
		out.writeInt(this.userObjectId);
		out.writeString(this.userObjectType);
		out.writeLong(createdTime);
		out.writeInt(displaySequence);
		out.writeString(catName);
	}

	/**
	 * Android reaches the Parcel constructor through this public static field, which it finds by
	 * its name.
	 */
	public static final Parcelable.Creator<InventoryItemData> CREATOR
	        = new Parcelable.Creator<InventoryItemData>() {
	    public InventoryItemData createFromParcel(Parcel in) {
	        return new InventoryItemData(in);
	    }

	    public InventoryItemData[] newArray(int size) {
	        return new InventoryItemData[size];
	    }
	};
	
	/**
	 * Field initializers run before these reads, so userObjectType briefly holds an empty string
	 * and then takes the parceled value, null included.
	 */
	protected InventoryItemData(Parcel in){
		appId = in.readInt();
		inventoryItemId = in.readInt();
		inventoryCategoryId = in.readInt();
		restaurantId = in.readInt();
		itemName = in.readString();
		description = in.readString();
		unit = in.readString();
		userObjectId = in.readInt();
		userObjectType  = in.readString();
		createdTime = in.readLong();
		displaySequence = in.readInt();
		catName = in.readString();
	}
	
	
	/**
	 * Returns a copy made by Object.clone, which copies each field. Every field here is a
	 * primitive or a String, so changing the copy's fields leaves this object unchanged. The
	 * Context is used only for logging.
	 */
	public InventoryItemData cloneObj(Context cont){
		// Starting from this means a failed clone returns the same instance, not null, so callers
		// cannot tell a copy from the original by the result alone.
		InventoryItemData cloned = this;
		
		try{
			cloned = (InventoryItemData) this.clone();
		}catch(CloneNotSupportedException e){
			// Since the class implements Cloneable, Object.clone does not throw here; the checked
			// exception still has to be caught for the code to compile.
			AppLoggingUtility.logError(cont, e, "InventoryItemData: cloneObj : ");
		}
		return cloned;
	}	
}
