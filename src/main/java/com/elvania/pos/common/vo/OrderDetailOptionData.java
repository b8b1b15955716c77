/*
 * Holds one option attached to an order line: its ids, name, price, cancelled flag, default value
 * and description. It also has UI fields for question-style options, per-dish selection flags and
 * a spice-level seekbar. The two full constructors fill the same core fields and differ in the
 * extra they set: one builds the per-dish selection list, the other sets the spice-level settings.
 * Parcelling carries nine of the fields in one shared order, and cloneObj makes a shallow copy.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppLoggingUtility;

import java.util.ArrayList;
import java.util.Collections;

public class OrderDetailOptionData implements Parcelable, Cloneable{

	int appOrderDetailOptionId;
	int orderDetailOptionId;
    int orderDetailId;
    int menuOptionId;
	String menuOption;
	float price;
	/**
	 * Starts as "N" only for the no-arg constructor. Both full constructors and the Parcel
	 * constructor overwrite it with the given value, which may be null.
	 */
	String cancelledStatus = "N";
	String defaultValue;
	boolean isSelected;
	String optionDesc;
	
	boolean isOptionQuestion;
	/**
	 * Remains null unless the first full constructor gets a positive dish count or the setter
	 * assigns a list.
	 */
	ArrayList<Boolean> listDishOptionSelection = null;
	boolean showSeekbar4SpiceLevel;
	int maxSpiceLevel;

	public OrderDetailOptionData(){
	}

	

	/**
	 * A dishOptionCount of 3 produces a modifiable list [false, false, false]. A count of 0 or
	 * less leaves the list null. The spice-level fields stay false and 0 here.
	 */
	public OrderDetailOptionData(int appOrderDetailOptionId,
			int orderDetailOptionId, int orderDetailId, int menuOptionId,
			String menuOption, float price, String cancelledStatus, String optionDesc, String defaultValue, boolean isSelected, int dishOptionCount) {
		super();
		this.appOrderDetailOptionId = appOrderDetailOptionId;
		this.orderDetailOptionId = orderDetailOptionId;
		this.orderDetailId = orderDetailId;
		this.menuOptionId = menuOptionId;
		this.menuOption = menuOption;
		this.price = price;
		this.cancelledStatus = cancelledStatus;
		this.defaultValue = defaultValue;
		this.isSelected = isSelected;
		this.optionDesc = optionDesc;
		
		if (dishOptionCount > 0) {
			// Collections.nCopies returns an immutable list of a repeated selection value 
			// Thus we have to make a new ArrayList, which we're allowed to change.
			listDishOptionSelection = new ArrayList<Boolean>(Collections.nCopies(dishOptionCount, false));
		}
	}
	
	/**
	 * Sets the spice-level fields but never creates the per-dish selection list, so it stays null.
	 * isOptionQuestion stays false in both full constructors.
	 */
	public OrderDetailOptionData(int appOrderDetailOptionId,
			int orderDetailOptionId, int orderDetailId, int menuOptionId,
			String menuOption, float price, String cancelledStatus, String optionDesc, String defaultValue, boolean isSelected, boolean showSeekbar4SpiceLevel, int maxSpiceLevel) {
		super();
		this.appOrderDetailOptionId = appOrderDetailOptionId;
		this.orderDetailOptionId = orderDetailOptionId;
		this.orderDetailId = orderDetailId;
		this.menuOptionId = menuOptionId;
		this.menuOption = menuOption;
		this.price = price;
		this.cancelledStatus = cancelledStatus;
		this.defaultValue = defaultValue;
		this.isSelected = isSelected;
		this.showSeekbar4SpiceLevel = showSeekbar4SpiceLevel;
		this.maxSpiceLevel = maxSpiceLevel;
		this.optionDesc = optionDesc;
	}
	
	public String getCancelledStatus() {
		return cancelledStatus;
	}

	public void setCancelledStatus(String status) {
		cancelledStatus = status;
	}


	public int getAppOrderDetailOptionId() {
		return appOrderDetailOptionId;
	}

	public void setAppOrderDetailOptionId(int appOrderDetailOptionId) {
		this.appOrderDetailOptionId = appOrderDetailOptionId;
	}

	public int getOrderDetailOptionId() {
		return orderDetailOptionId;
	}

	public void setOrderDetailOptionId(int orderDetailOptionId) {
		this.orderDetailOptionId = orderDetailOptionId;
	}

	public int getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public int getMenuOptionId() {
		return menuOptionId;
	}

	public void setMenuOptionId(int menuOptionId) {
		this.menuOptionId = menuOptionId;
	}

	public String getMenuOption() {
		return menuOption;
	}

	public void setMenuOption(String menuOption) {
		this.menuOption = menuOption;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	
	public boolean isShowSeekbar4SpiceLevel() {
		return showSeekbar4SpiceLevel;
	}

	public void setShowSeekbar4SpiceLevel(boolean showSeekbar4SpiceLevel) {
		this.showSeekbar4SpiceLevel = showSeekbar4SpiceLevel;
	}

	public int getMaxSpiceLevel() {
		return maxSpiceLevel;
	}

	public void setMaxSpiceLevel(int maxSpiceLevel) {
		this.maxSpiceLevel = maxSpiceLevel;
	}
	
	public boolean isOptionQuestion() {
		return isOptionQuestion;
	}

	public void setOptionQuestion(boolean isOptionQuestion) {
		this.isOptionQuestion = isOptionQuestion;
	}


	/**
	 * Hands out the stored list itself, so toggling an entry through it changes this option
	 * directly.
	 */
	public ArrayList<Boolean> getListDishOptionSelection() {
		return listDishOptionSelection;
	}

	public void setListDishOptionSelection(
			ArrayList<Boolean> listDishOptionSelection) {
		this.listDishOptionSelection = listDishOptionSelection;
	}

	public String getOptionDesc() {
		return optionDesc;
	}

	public void setOptionDesc(String optionDesc) {
		this.optionDesc = optionDesc;
	}
	


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nine values whose order and types must match the Parcel constructor below. When this
	 * option sits inside an OrderDetailData list, these bytes are embedded in that object's
	 * stream.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appOrderDetailOptionId);
		dest.writeInt(orderDetailOptionId);
		dest.writeInt(orderDetailId);
		dest.writeInt(menuOptionId);
		dest.writeString(menuOption);
		dest.writeFloat(price);
	    dest.writeString(cancelledStatus);
	    dest.writeString(defaultValue);
	    dest.writeString(optionDesc);
	}

	/**
	 * Used when OrderDetailData's readArrayList finds this class name in the stream. Without it
	 * the option list could not be rebuilt.
	 */
	public  static final Parcelable.Creator<OrderDetailOptionData> CREATOR = new Parcelable.Creator<OrderDetailOptionData>(){

		@Override
		public OrderDetailOptionData createFromParcel(Parcel source) {
			return new OrderDetailOptionData(source);
		}

		@Override
		public OrderDetailOptionData[] newArray(int size) {
			return new OrderDetailOptionData[size];
		}
		
	};
	
	/**
	 * Reads back only the nine values written above. isSelected, isOptionQuestion, the selection
	 * list and the spice-level fields therefore come back as false, null or 0.
	 */
	protected OrderDetailOptionData(Parcel in) {
		appOrderDetailOptionId = in.readInt();
		orderDetailOptionId = in.readInt();
		orderDetailId = in.readInt();
		menuOptionId  = in.readInt();
		menuOption  = in.readString();
		price   = in.readFloat();
		cancelledStatus   = in.readString();
		defaultValue   = in.readString();
		optionDesc   = in.readString();
	}
	
	/**
	 * Makes a shallow copy, so the copy shares listDishOptionSelection with the source. If cloning
	 * throws, the error is logged and this same instance is returned.
	 */
	public OrderDetailOptionData cloneObj(Context context) {
		OrderDetailOptionData cloneObj = this;
		try {
			cloneObj = (OrderDetailOptionData) this.clone(); 
	    }	catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "OrderDetailOptionData: cloneObj : ");
		}
		return cloneObj;
	}
}
