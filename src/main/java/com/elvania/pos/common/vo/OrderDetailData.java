/*
 * Holds one order line as a mutable bean: menu item, quantity, prices, print and sync flags,
 * discount and split fields, and the list of chosen options. The bean can be passed between
 * Android components as a Parcel. writeToParcel and the Parcel constructor go through all 44
 * fields in one fixed order, and the option list is nested through OrderDetailOptionData's own
 * parcel form. CREATOR links the two for the framework. getItemName4Print picks the text for a
 * printed line, and cloneObj makes a field-by-field copy whose option list is shared with the
 * source.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;

public class OrderDetailData implements Parcelable, Cloneable{

	/**
	 * Fields with no access modifier are visible to every class in this package, which can read or
	 * write them directly without going through the setters below.
	 */
	String itemName;
	int appOrderDetailId;
	int orderDetailId;
    int orderId;
    int menuId;
    float menuQuantity;
	float price;
	String priceLabel;
	String orderDetailType = "";
	String orderNotes = "";
	String cancelNotes = "";
	/**
	 * These flags start as "N", and orderDetailType, notes, tags, status and similar strings start
	 * empty, but only for objects built with the no-arg constructor. The Parcel constructor
	 * replaces each one with whatever was written, including null.
	 */
	String kitchenPrintStatus = "N";
	String syncFlagKitchenReceiptPrintStatus = "N";
	private String receiptText;
    int stationId;
    String orderDetailStatus = "";
    long createdTime;
    int serverOrderId;
    int orderPart = 0;
    float actualValue;
    float subTotal;
	
    int menuCategoryId;
    private String catagoryShortCode = "";
    /**
     * Stays null until set. The getter returns this same list rather than a copy, so a caller's
     * additions or removals change this object and any clone made from it.
     */
    private ArrayList<OrderDetailOptionData> listOptions;
    private int ordDetailObjectId;
    private String ordDetailObjectType;
    int orderLineItemId;
    long globalODUniqueId;
    private String giftCardNo;
    private int odSplitCount;
    int categoryGroupId;
    
    boolean isNonMonetoryCoupon;
    String serverSyncStatus;
    
    String groupLbl4Split;
    int splitCount;
    
    String orderTags = "";
    boolean isPrinting = false;
    
    String barcode = "";
    String discountType;
    float discountValue;
    String categoryName;
    String toGoOrderFlag = "N";
    String menuUsageType = "";
    String isExternalOrder = "N";
    
    public String getServerSyncStatus() {
		return serverSyncStatus;
	}

	public void setServerSyncStatus(String serverSyncStatus) {
		this.serverSyncStatus = serverSyncStatus;
	}

	public String getSyncFlagKitchenReceiptPrintStatus() {
		return syncFlagKitchenReceiptPrintStatus;
	}

	public void setSyncFlagKitchenReceiptPrintStatus(
			String syncFlagKitchenReceiptPrintStatus) {
		this.syncFlagKitchenReceiptPrintStatus = syncFlagKitchenReceiptPrintStatus;
	}
    
    
	public boolean isPrinting() {
		return isPrinting;
	}

	public void setIsPrinting(boolean isPrinting) {
		this.isPrinting = isPrinting;
	}

	public int getStationId() {
		return stationId;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	public String getKitchenPrintStatus() {
		return kitchenPrintStatus;
	}

	public void setKitchenPrintStatus(String kitchenPrintStatus) {
		this.kitchenPrintStatus = kitchenPrintStatus;
	}
	public int getOrderLineItemId() {
		return orderLineItemId;
	}

	public void setOrderLineItemId(int orderLineItemId) {
		this.orderLineItemId = orderLineItemId;
	}

	
	public String getOrderDetailType() {
		return orderDetailType;
	}

	public void setOrderDetailType(String orderDetailType) {
		this.orderDetailType = orderDetailType;
	}
	
	public String getCancelNotes() {
		return cancelNotes;
	}

	public void setCancelNotes(String cancelNotes) {
		this.cancelNotes = cancelNotes;
	}
	
	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public String getOrderDetailStatus() {
		return orderDetailStatus;
	}

	public void setOrderDetailStatus(String orderDetailStatus) {
		this.orderDetailStatus = orderDetailStatus;
	}

	public int getAppOrderDetailId() {
		return appOrderDetailId;
	}

	public void setAppOrderDetailId(int appOrderDetailId) {
		this.appOrderDetailId = appOrderDetailId;
	}

	public int getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public float getMenuQuantity() {
		return menuQuantity;
	}

	public void setMenuQuantity(float menuQuantity) {
		this.menuQuantity = menuQuantity;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPriceLabel() {
		return priceLabel;
	}

	public void setPriceLabel(String priceLabel) {
		this.priceLabel = priceLabel;
	}
	public String getOrderNotes() {
		return orderNotes;
	}

	public void setOrderNotes(String orderNotes) {
		this.orderNotes = orderNotes;
	}
	
	public String getOrderTags() {
		return orderTags;
	}

	public void setOrderTags(String orderTags) {
		this.orderTags = orderTags;
	}
	
	
	
	public int getOrderPart() {
		return orderPart;
	}

	public void setOrderPart(int orderPart) {
		this.orderPart = orderPart;
	}
		
	public int getServerOrderId() {
		return serverOrderId;
	}

	public void setServerOrderId(int serverOrderId) {
		this.serverOrderId = serverOrderId;
	}
	
	
	public boolean isNonMonetoryCoupon() {
		return isNonMonetoryCoupon;
	}

	public void setNonMonetoryCoupon(boolean isNonMonetoryCoupon) {
		this.isNonMonetoryCoupon = isNonMonetoryCoupon;
	}
	
	

	public int getMenuCategoryId() {
		return menuCategoryId;
	}

	public void setMenuCategoryId(int menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}
	
	
	

	public int getOrdDetailObjectId() {
		return ordDetailObjectId;
	}

	public void setOrdDetailObjectId(int ordDetailObjectId) {
		this.ordDetailObjectId = ordDetailObjectId;
	}

	public String getOrdDetailObjectType() {
		return ordDetailObjectType;
	}

	public void setOrdDetailObjectType(String ordDetailObjectType) {
		this.ordDetailObjectType = ordDetailObjectType;
	}
	
	
	
	public String getCatagoryShortCode() {
		return catagoryShortCode;
	}

	public void setCatagoryShortCode(String catagoryShortCode) {
		this.catagoryShortCode = catagoryShortCode;
	}
	

	public ArrayList<OrderDetailOptionData> getListOptions() {
		return listOptions;
	}

	public void setListOptions(ArrayList<OrderDetailOptionData> listOptionValueData) {
		this.listOptions = listOptionValueData;
	}

	public long getGlobalODUniqueId() {
		return globalODUniqueId;
	}

	public void setGlobalODUniqueId(long globalODUniqueId) {
		this.globalODUniqueId = globalODUniqueId;
	}
	
	

	
	public String getGroupLbl4Split() {
		return groupLbl4Split;
	}

	public void setGroupLbl4Split(String groupLbl4Split) {
		this.groupLbl4Split = groupLbl4Split;
	}

	public int getSplitCount() {
		return splitCount;
	}

	public void setSplitCount(int splitCount) {
		this.splitCount = splitCount;
	}
	
	

	public String getGiftCardNo() {
		return giftCardNo;
	}

	public void setGiftCardNo(String giftCardNo) {
		this.giftCardNo = giftCardNo;
	}
	
	

	public int getOdSplitCount() {
		return odSplitCount;
	}

	public void setOdSplitCount(int odSplitCount) {
		this.odSplitCount = odSplitCount;
	}
	
	

	public String getReceiptText() {
		return receiptText;
	}

	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}
	/**
	 * Falls back to the item name when isBlankCheckNullStr reports the receipt text, or when that
	 * text equals "undefined" in any letter case. Otherwise the receipt text is used as is. Either
	 * result is trimmed, so a receipt text of "  Paneer Roll " prints as "Paneer Roll", and
	 * "UNDEFINED" yields the item name instead.
	 */
	public String getItemName4Print(){
		// The || short-circuits, so equalsIgnoreCase runs only when isBlankCheckNullStr returned
		// false for the receipt text.
		String printName =  AppUtil.isBlankCheckNullStr(this.receiptText) || this.receiptText.equalsIgnoreCase("undefined") ? AppUtil.getStringValue(this.itemName) : this.receiptText;
		return printName.trim();
	}

	
	public String getToGoOrderFlag() {
		return toGoOrderFlag;
	}

	public void setToGoOrderFlag(String toGoOrderFlag) {
		this.toGoOrderFlag = toGoOrderFlag;
	}
	
	public int getCategoryGroupId() {
		return categoryGroupId;
	}

	public void setCategoryGroupId(int categoryGroupId) {
		this.categoryGroupId = categoryGroupId;
	}
	
	
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	
	
	public float getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(float discountValue) {
		this.discountValue = discountValue;
	}
	
	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public float getActualValue() {
		return actualValue;
	}

	public void setActualValue(float actualValue) {
		this.actualValue = actualValue;
	}
	
	public String getMenuUsageType() {
		return menuUsageType;
	}

	public void setMenuUsageType(String menuUsageType) {
		this.menuUsageType = menuUsageType;
	}
	
	
	public float getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(float subTotal) {
		this.subTotal = subTotal;
	}
	
	public String getIsExternalOrder() {
		return isExternalOrder;
	}

	public void setIsExternalOrder(String isExternalOrder) {
		this.isExternalOrder = isExternalOrder;
	}

	/**
	 * Zero tells the framework the flattened form holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Every field is written here, and the Parcel constructor must read them back in exactly this
	 * sequence. Adding a field means adding it at the same position in both places, because Parcel
	 * stores no names and a single shift misreads every value after it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemName);
		dest.writeInt(appOrderDetailId);
		dest.writeInt(orderDetailId);
		dest.writeInt(orderLineItemId);
		dest.writeInt(orderId);
		dest.writeInt(menuId);
		dest.writeFloat(menuQuantity);
		dest.writeFloat(price);
		dest.writeString(priceLabel);
		dest.writeString(this.orderDetailType);
		dest.writeString(this.orderNotes);
		dest.writeString(cancelNotes);
		dest.writeString(this.kitchenPrintStatus);
	    dest.writeInt(this.stationId);
	    dest.writeString(this.syncFlagKitchenReceiptPrintStatus);
	    // Booleans travel as one byte each, 1 for true and 0 for false. The reader maps any
	    // non-zero byte back to true.
	    dest.writeByte((byte) (isNonMonetoryCoupon ? 1 : 0));
	    dest.writeByte((byte) (isPrinting ? 1 : 0));
	    dest.writeInt(this.serverOrderId);
	    dest.writeInt(menuCategoryId);
	    dest.writeString(orderDetailStatus);
	    dest.writeLong(this.createdTime);   
	    dest.writeString(this.orderTags);
	    dest.writeInt(this.orderPart);
	    dest.writeString(serverSyncStatus);
	    dest.writeString(catagoryShortCode);
	    dest.writeInt(ordDetailObjectId);
	    dest.writeString(ordDetailObjectType);
	    // writeList writes the size and then each element through writeValue. For a Parcelable
	    // element that means its class name followed by its own writeToParcel output, so every
	    // option's layout sits inline in this stream.
	    dest.writeList(listOptions);
	    dest.writeLong(globalODUniqueId);
	    dest.writeString(giftCardNo);
	    dest.writeInt(odSplitCount);
	    dest.writeString(this.toGoOrderFlag);
	    dest.writeInt(this.categoryGroupId);
	    dest.writeFloat(discountValue);
	    dest.writeString(discountType);
	    dest.writeString(categoryName);
	    dest.writeString(receiptText);
	    dest.writeFloat(actualValue);
	    dest.writeString(menuUsageType);
	    dest.writeFloat(subTotal);
	    dest.writeString(barcode);
	    dest.writeString(isExternalOrder);
	    dest.writeString(groupLbl4Split);
	    dest.writeInt(splitCount);
	}

	/**
	 * Android looks up this static field by name when it rebuilds the object, for example from an
	 * Intent extra or a nested list. Renaming or removing it makes unparcelling fail at run time.
	 */
	public  static final Parcelable.Creator<OrderDetailData> CREATOR = new Parcelable.Creator<OrderDetailData>(){

		@Override
		public OrderDetailData createFromParcel(Parcel source) {
			return new OrderDetailData(source);
		}

		@Override
		public OrderDetailData[] newArray(int size) {
			return new OrderDetailData[size];
		}
		
	};
	
	/**
	 * Mirrors writeToParcel one read per write, in the same order and with the same types. For
	 * example, createdTime must be read with readLong because it was written with writeLong.
	 */
	protected OrderDetailData(Parcel in) {
		itemName = in.readString();
		appOrderDetailId = in.readInt();
		orderDetailId = in.readInt();
		orderLineItemId = in.readInt();
		orderId  = in.readInt();
		menuId  = in.readInt();
		menuQuantity  = in.readFloat();
		price = in.readFloat();
		priceLabel = in.readString();
		orderDetailType = in.readString();
		orderNotes = in.readString();
		cancelNotes  = in.readString();
		kitchenPrintStatus  = in.readString();
	    stationId = in.readInt();
	    syncFlagKitchenReceiptPrintStatus = in.readString();
	    isNonMonetoryCoupon = in.readByte() != 0;
	    isPrinting = in.readByte() != 0;
	    serverOrderId = in.readInt();
	    menuCategoryId = in.readInt();
	    orderDetailStatus = in.readString();
	    createdTime = in.readLong(); 
	    orderTags = in.readString();
	    orderPart = in.readInt();
	    serverSyncStatus = in.readString();
	    catagoryShortCode = in.readString();
	    ordDetailObjectId = in.readInt();
	    ordDetailObjectType = in.readString();
	    // The class loader lets the Parcel resolve the OrderDetailOptionData class name stored for
	    // each element. The untyped list that comes back is assigned to the typed field without
	    // any check of its elements.
	    listOptions = in.readArrayList(getClass().getClassLoader());
	    globalODUniqueId = in.readLong();
	    giftCardNo = in.readString();
	    odSplitCount = in.readInt();
	    toGoOrderFlag = in.readString();
	    categoryGroupId = in.readInt();
	    discountValue = in.readFloat();
	    discountType = in.readString();
	    categoryName = in.readString();
	    receiptText = in.readString();
	    actualValue = in.readFloat();
	    menuUsageType = in.readString();
	    subTotal = in.readFloat();
	    barcode = in.readString();
	    isExternalOrder = in.readString();
	    groupLbl4Split = in.readString();
	    splitCount = in.readInt();
	}
	
	
	/**
	 * Leaves numeric fields at zero, booleans false, and strings without an initializer, such as
	 * itemName and priceLabel, null.
	 */
	public OrderDetailData(){
	}
	
	/**
	 * Returns a copy when clone succeeds. On a CloneNotSupportedException it logs through the
	 * given context and returns this same instance, so callers cannot rely on getting a distinct
	 * object.
	 */
	public OrderDetailData cloneObj(Context context) {
		OrderDetailData cloneObj = this;
		try {
			// Object.clone copies field values only, so the copy and the source point at the same
			// listOptions list and the same OrderDetailOptionData elements.
			cloneObj = (OrderDetailData) this.clone(); 
	    }	catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "OrderDetailData: cloneObj : ");
		}
		return cloneObj;
	}

}
