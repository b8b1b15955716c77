/*
 * Holds one inventory record tied to a menu item: ids, menu quantity and balance, type, sync flag,
 * creation time, an object id/type pair, note, order ids, barcode, and the menu option name and
 * price label. getMenuKey joins the menu id, price label and option name into one string key.
 * Fields are parceled through writeToParcel and the protected Parcel constructor in one shared
 * order, and cloneObj copies the object through Object.clone.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;

public class InventoryMasterData implements Cloneable, Parcelable {
	
	private int appId;
	private int inventoryId;
	private int menuId;
	
	private int menuQty;
	private int balance;
	private String type;
	private long createdTime;
	
	private String objectType="";
	private int objectId;
	private String syncFlag;
	private String note = "";
	private int appOrderId;
	private int orderId;
	private String barcode;
	
	/**
	 * Both labels start as empty strings, so a fresh object yields the key 0__ from getMenuKey
	 * instead of one containing null.
	 */
	private String menuOptionName = "";
	private String menuPriceLabel = "";
	
	public InventoryMasterData(){
		
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getInventoryId() {
		return inventoryId;
	}

	public void setInventoryId(int inventoryId) {
		this.inventoryId = inventoryId;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getMenuQty() {
		return menuQty;
	}

	public void setMenuQty(int menuQty) {
		this.menuQty = menuQty;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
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

	public String getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getAppOrderId() {
		return appOrderId;
	}

	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getMenuOptionName() {
		return menuOptionName;
	}

	public void setMenuOptionName(String menuOptionName) {
		this.menuOptionName = menuOptionName;
	}
	
	public String getMenuKey(){
		// For menuId 12, menuPriceLabel Large and menuOptionName Extra, the key is 12_Large_Extra.
		// When AppUtil.isBlankCheckNullStr flags the option name, the tail is empty, giving
		// 12_Large_. The price label gets no such check, so a null label is concatenated as the
		// text null.
		return menuId+"_"+menuPriceLabel+"_"+(AppUtil.isBlankCheckNullStr(menuOptionName) ? "" : menuOptionName);
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}
	
	public String getMenuPriceLabel() {
		return menuPriceLabel;
	}

	public void setMenuPriceLabel(String menuPriceLabel) {
		this.menuPriceLabel = menuPriceLabel;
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
		// Fifteen values are written, and the Parcel constructor at the end of the class reads
		// them back in exactly this sequence, so both sides must change together.
		out.writeInt(this.appId);
		out.writeInt(this.inventoryId);
		out.writeInt(this.menuId);
		out.writeInt(menuQty);
		out.writeString(type);
		out.writeLong(createdTime);
		out.writeInt(this.objectId);
		out.writeString(this.objectType);
		out.writeString(this.syncFlag);
		out.writeString(this.note);
		out.writeString(menuOptionName);
		out.writeInt(appOrderId);
		out.writeInt(orderId);
		out.writeString(barcode);
		out.writeString(menuPriceLabel);
	}

	/**
	 * Android uses this public static field, looked up by its name, to build instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<InventoryMasterData> CREATOR
	        = new Parcelable.Creator<InventoryMasterData>() {
	    public InventoryMasterData createFromParcel(Parcel in) {
	        return new InventoryMasterData(in);
	    }

	    public InventoryMasterData[] newArray(int size) {
	        return new InventoryMasterData[size];
	    }
	};
	
	
	/**
	 * Copies every field with Object.clone; since all fields are primitives or Strings, the copy
	 * shares no mutable state with this object. If the clone fails, the error is logged against
	 * the given Context and this same instance is returned.
	 */
	public InventoryMasterData cloneObj(Context cont){
		InventoryMasterData cloned = this;
		
		try{
			cloned = (InventoryMasterData) this.clone();
		}catch(CloneNotSupportedException e){
			AppLoggingUtility.logError(cont, e, "InventoryMasterData: cloneObj : ");
		}
		return cloned;
	}
	
	/**
	 * Reads in the write order above. The empty-string defaults on objectType, note and the two
	 * menu labels are replaced by the parceled values, so a null written out comes back as null.
	 */
	protected InventoryMasterData(Parcel in){
		appId = in.readInt();
		inventoryId = in.readInt();
		menuId = in.readInt();
		menuQty  = in.readInt();
		type = in.readString();
		createdTime = in.readLong();
		objectId = in.readInt();
		objectType = in.readString();
		syncFlag = in.readString();
		note = in.readString();
		menuOptionName = in.readString();
		appOrderId = in.readInt();
		orderId = in.readInt();
		barcode = in.readString();
		menuPriceLabel = in.readString();
	}
}
