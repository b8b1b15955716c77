/*
 * Holds one menu item for the menu and inventory screens and passes it between Android components
 * as a Parcelable. The pricing methods pick price1, price2 or price3 by matching a price label
 * against label names, either the category's or the item's own, and fall back to price1; the line
 * price adds the options' price and multiplies by quantity. getKey4Inventory and
 * getMenuName4Inventory build the inventory key and display name from menuId, shortDesc,
 * menuPriceLabel and menuOptionName. writeToParcel and the Parcel constructor copy 40 of the 41
 * fields in one fixed order.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import java.util.Set;

/**
 * A menu item (MENUITEM_MASTER) with up to three prices, its category texts and, for the inventory
 * screens, the chosen price label and option and the inventory counters. setStationIds is a
 * screen-only value and is not written to a Parcel.
 */
public class MenuItemData implements Parcelable, Cloneable {

	/**
	 * allowZeroPrice1 to 3 pair with price1 to 3 by number; they are Strings, not booleans, and
	 * the price methods here do not consult them.
	 */
	private String allowZeroPrice1;
	private String allowZeroPrice2;
	private String allowZeroPrice3;
	/**
	 * The category's header name, descriptions and usage type are held on the item itself; this
	 * class never reads them from a MenuCategoryData.
	 */
	private String catHederName;
	private String categoryShortDesc;
	private String categoryUsageType;
	private String imageFile;
	private String longDesc;
	private String menuOptionName;
	/**
	 * The item's own price label names, used by the three-argument getMenuPrice; the two-argument
	 * one reads the category's names instead.
	 */
	private String priceLbl1Name;
	private String priceLbl2Name;
	private String priceLbl3Name;
	private String receiptText;
	private String shortDesc;
	private String vntype;
	private String categoryLongDesc;
	private int categoryId;
	private int maxOrderQty;
	private int maxQtyPerDay;
	private int menuId;
	private int minOrderQty;
	private int prepTimeInDays;
	private int prepTimeInMin;
	/**
	 * The inventory counters are plain ints defaulting to 0; no method here sums them or keeps
	 * them consistent with each other.
	 */
	private int qtyCounter4Inventory;
	private int qtyCounter4Wastage;
	private int restaurantId;
	private int sequence;
	private int stationId;
	private int todaysTotalInvAdded;
	private int todaysTotalInvSale;
	private int todaysTotalInvWastage;
	private int yesterdaysInvBalance;
	/**
	 * Prices are floats, so the sums and products in getMenuPrice carry float rounding rather than
	 * exact decimal amounts.
	 */
	private float actualValue;
	private float price1;
	private float price2;
	private float price3;
	/**
	 * Both times are longs that read 0 when not set.
	 */
	private long expirationUntilDate;
	private long lastModifiedTime;
	/**
	 * The price label chosen for this item, part of the inventory key and name; it is parcelled
	 * after the two longs, not with the other Strings.
	 */
	private String menuPriceLabel;
	/**
	 * Not written to the Parcel, so it is null on a copy rebuilt from one.
	 */
	private Set<Integer> setStationIds;
	private boolean showAsCatHeader;

	/**
	 * Declared because the Parcel constructor would otherwise leave no no-argument constructor.
	 */
	public MenuItemData() {
	}

	public String getAllowZeroPrice1() {
		return allowZeroPrice1;
	}
	public void setAllowZeroPrice1(String allowZeroPrice1) {
		this.allowZeroPrice1 = allowZeroPrice1;
	}
	public String getAllowZeroPrice2() {
		return allowZeroPrice2;
	}
	public void setAllowZeroPrice2(String allowZeroPrice2) {
		this.allowZeroPrice2 = allowZeroPrice2;
	}
	public String getAllowZeroPrice3() {
		return allowZeroPrice3;
	}
	public void setAllowZeroPrice3(String allowZeroPrice3) {
		this.allowZeroPrice3 = allowZeroPrice3;
	}
	public String getCatHederName() {
		return catHederName;
	}
	public void setCatHederName(String catHederName) {
		this.catHederName = catHederName;
	}
	public String getCategoryShortDesc() {
		return categoryShortDesc;
	}
	public void setCategoryShortDesc(String categoryShortDesc) {
		this.categoryShortDesc = categoryShortDesc;
	}
	public String getCategoryUsageType() {
		return categoryUsageType;
	}
	public void setCategoryUsageType(String categoryUsageType) {
		this.categoryUsageType = categoryUsageType;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public String getLongDesc() {
		return longDesc;
	}
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	public String getMenuOptionName() {
		return menuOptionName;
	}
	public void setMenuOptionName(String menuOptionName) {
		this.menuOptionName = menuOptionName;
	}
	public String getPriceLbl1Name() {
		return priceLbl1Name;
	}
	public void setPriceLbl1Name(String priceLbl1Name) {
		this.priceLbl1Name = priceLbl1Name;
	}
	public String getPriceLbl2Name() {
		return priceLbl2Name;
	}
	public void setPriceLbl2Name(String priceLbl2Name) {
		this.priceLbl2Name = priceLbl2Name;
	}
	public String getPriceLbl3Name() {
		return priceLbl3Name;
	}
	public void setPriceLbl3Name(String priceLbl3Name) {
		this.priceLbl3Name = priceLbl3Name;
	}
	public String getReceiptText() {
		return receiptText;
	}
	public void setReceiptText(String receiptText) {
		this.receiptText = receiptText;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getVntype() {
		return vntype;
	}
	public void setVntype(String vntype) {
		this.vntype = vntype;
	}
	public String getCategoryLongDesc() {
		return categoryLongDesc;
	}
	public void setCategoryLongDesc(String categoryLongDesc) {
		this.categoryLongDesc = categoryLongDesc;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getMaxOrderQty() {
		return maxOrderQty;
	}
	public void setMaxOrderQty(int maxOrderQty) {
		this.maxOrderQty = maxOrderQty;
	}
	public int getMaxQtyPerDay() {
		return maxQtyPerDay;
	}
	public void setMaxQtyPerDay(int maxQtyPerDay) {
		this.maxQtyPerDay = maxQtyPerDay;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getMinOrderQty() {
		return minOrderQty;
	}
	public void setMinOrderQty(int minOrderQty) {
		this.minOrderQty = minOrderQty;
	}
	public int getPrepTimeInDays() {
		return prepTimeInDays;
	}
	public void setPrepTimeInDays(int prepTimeInDays) {
		this.prepTimeInDays = prepTimeInDays;
	}
	public int getPrepTimeInMin() {
		return prepTimeInMin;
	}
	public void setPrepTimeInMin(int prepTimeInMin) {
		this.prepTimeInMin = prepTimeInMin;
	}
	public int getQtyCounter4Inventory() {
		return qtyCounter4Inventory;
	}
	public void setQtyCounter4Inventory(int qtyCounter4Inventory) {
		this.qtyCounter4Inventory = qtyCounter4Inventory;
	}
	public int getQtyCounter4Wastage() {
		return qtyCounter4Wastage;
	}
	public void setQtyCounter4Wastage(int qtyCounter4Wastage) {
		this.qtyCounter4Wastage = qtyCounter4Wastage;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public int getStationId() {
		return stationId;
	}
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	public int getTodaysTotalInvAdded() {
		return todaysTotalInvAdded;
	}
	public void setTodaysTotalInvAdded(int todaysTotalInvAdded) {
		this.todaysTotalInvAdded = todaysTotalInvAdded;
	}
	public int getTodaysTotalInvSale() {
		return todaysTotalInvSale;
	}
	public void setTodaysTotalInvSale(int todaysTotalInvSale) {
		this.todaysTotalInvSale = todaysTotalInvSale;
	}
	public int getTodaysTotalInvWastage() {
		return todaysTotalInvWastage;
	}
	public void setTodaysTotalInvWastage(int todaysTotalInvWastage) {
		this.todaysTotalInvWastage = todaysTotalInvWastage;
	}
	public int getYesterdaysInvBalance() {
		return yesterdaysInvBalance;
	}
	public void setYesterdaysInvBalance(int yesterdaysInvBalance) {
		this.yesterdaysInvBalance = yesterdaysInvBalance;
	}
	public float getActualValue() {
		return actualValue;
	}
	public void setActualValue(float actualValue) {
		this.actualValue = actualValue;
	}
	public float getPrice1() {
		return price1;
	}
	public void setPrice1(float price1) {
		this.price1 = price1;
	}
	public float getPrice2() {
		return price2;
	}
	public void setPrice2(float price2) {
		this.price2 = price2;
	}
	public float getPrice3() {
		return price3;
	}
	public void setPrice3(float price3) {
		this.price3 = price3;
	}
	public long getExpirationUntilDate() {
		return expirationUntilDate;
	}
	public void setExpirationUntilDate(long expirationUntilDate) {
		this.expirationUntilDate = expirationUntilDate;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public String getMenuPriceLabel() {
		return menuPriceLabel;
	}
	public void setMenuPriceLabel(String menuPriceLabel) {
		this.menuPriceLabel = menuPriceLabel;
	}
	public Set<Integer> getSetStationIds() {
		return setStationIds;
	}
	public void setSetStationIds(Set<Integer> setStationIds) {
		this.setStationIds = setStationIds;
	}
	public boolean isShowAsCatHeader() {
		return showAsCatHeader;
	}
	public void setShowAsCatHeader(boolean showAsCatHeader) {
		this.showAsCatHeader = showAsCatHeader;
	}

	/**
	 * Makes a shallow copy, so setStationIds is shared with the original. If cloning fails, this
	 * same instance is returned.
	 */
	public MenuItemData cloneObj(Context context) {
		MenuItemData cloneObj = this;
		try {
			// Since MenuItemData implements Cloneable, Object.clone copies every field value,
			// primitives and references alike, into a new instance; the catch only logs through
			// AppLoggingUtility.
			cloneObj = (MenuItemData) this.clone();
		} catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "MenuItemData: cloneObj : ");
		}
		return cloneObj;
	}

	/**
	 * Key of this item in the inventory maps: menuId_priceLabel_optionName, the same as
	 * InventoryMasterData.getMenuKey.
	 */
	public String getKey4Inventory() {
		// Example: menuId 12, menuPriceLabel "Large" and menuOptionName "Spicy" give
		// "12_Large_Spicy"; with a blank option the key is "12_Large_", keeping the trailing
		// underscore, while the label is concatenated as it is without a blank check.
		return menuId + "_" + menuPriceLabel + "_" + (AppUtil.isBlankCheckNullStr(menuOptionName) ? "" : menuOptionName);
	}

	/**
	 * Name shown in the inventory screens: the short description, then the price label in brackets
	 * and the option after " - ", each only when not blank.
	 */
	public String getMenuName4Inventory() {
		// Starts from shortDesc; "Tea" with label "Large" and option "Iced" becomes "Tea (Large) -
		// Iced", with only the label "Tea (Large)", and with neither just "Tea".
		String name = shortDesc;
		if (!AppUtil.isBlankCheckNullStr(menuPriceLabel)) {
			name = name + " (" + menuPriceLabel + ")";
		}
		if (!AppUtil.isBlankCheckNullStr(menuOptionName)) {
			name = name + " - " + menuOptionName;
		}
		return name;
	}

	/**
	 * Price of one item for the price label: price 2 or 3 when the label matches the category's
	 * second or third label name (case ignored), otherwise price 1.
	 */
	public float getMenuPrice(String priceLabel, MenuCategoryData categoryData) {
		// With no category or a blank label the first price is returned without any label
		// comparison, so from here getPrice4Label is reached only with a non-blank label.
		if (categoryData == null || AppUtil.isBlank(priceLabel)) {
			return price1;
		}
		// Example: category names "Small", "Medium" and "Large" with label "medium" give price2;
		// label "XL" matches none and gives price1.
		return getPrice4Label(priceLabel, categoryData.getPriceLbl1Name(), categoryData.getPriceLbl2Name(), categoryData.getPriceLbl3Name());
	}

	/**
	 * Value of a line before discount: the price for the label (matched against this item's label
	 * names) plus the options' price per item, times the quantity.
	 */
	public float getMenuPrice(String priceLabel, float optionsPricePerItem, float quantity) {
		// Example: label "Large" matching priceLbl3Name with price3 4.5, optionsPricePerItem 0.5
		// and quantity 2 gives (4.5 + 0.5) * 2 = 10.0; a quantity of 0 gives 0.
		float menuPrice = AppUtil.isBlank(priceLabel) ? price1 : getPrice4Label(priceLabel, priceLbl1Name, priceLbl2Name, priceLbl3Name);
		return (menuPrice + optionsPricePerItem) * quantity;
	}

	/**
	 * Checks the names in the order 1, 2, 3 and returns on the first case-insensitive match, so if
	 * two names are equal the lower-numbered price wins; equalsIgnoreCase returns false for a null
	 * name, so a missing label name never matches.
	 */
	private float getPrice4Label(String priceLabel, String lbl1Name, String lbl2Name, String lbl3Name) {
		if (priceLabel.equalsIgnoreCase(lbl1Name)) {
			return price1;
		} else if (priceLabel.equalsIgnoreCase(lbl2Name)) {
			return price2;
		} else if (priceLabel.equalsIgnoreCase(lbl3Name)) {
			return price3;
		}
		// No match falls back to price1, the same result as matching label 1.
		return price1;
	}

	@Override
	public int describeContents() {
		// No field is a file descriptor, so no special contents are flagged.
		return 0;
	}

	/**
	 * The order of these writes must match MenuItemData(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 16 Strings, 16 ints, 4 floats, 2 longs, menuPriceLabel and the flag; the Parcel
		// constructor must read the same types at the same positions, or every later field is read
		// from the wrong bytes.
		dest.writeString(allowZeroPrice1);
		dest.writeString(allowZeroPrice2);
		dest.writeString(allowZeroPrice3);
		dest.writeString(catHederName);
		dest.writeString(categoryShortDesc);
		dest.writeString(categoryUsageType);
		dest.writeString(imageFile);
		dest.writeString(longDesc);
		dest.writeString(menuOptionName);
		dest.writeString(priceLbl1Name);
		dest.writeString(priceLbl2Name);
		dest.writeString(priceLbl3Name);
		dest.writeString(receiptText);
		dest.writeString(shortDesc);
		dest.writeString(vntype);
		dest.writeString(categoryLongDesc);
		dest.writeInt(categoryId);
		dest.writeInt(maxOrderQty);
		dest.writeInt(maxQtyPerDay);
		dest.writeInt(menuId);
		dest.writeInt(minOrderQty);
		dest.writeInt(prepTimeInDays);
		dest.writeInt(prepTimeInMin);
		dest.writeInt(qtyCounter4Inventory);
		dest.writeInt(qtyCounter4Wastage);
		dest.writeInt(restaurantId);
		dest.writeInt(sequence);
		dest.writeInt(stationId);
		dest.writeInt(todaysTotalInvAdded);
		dest.writeInt(todaysTotalInvSale);
		dest.writeInt(todaysTotalInvWastage);
		dest.writeInt(yesterdaysInvBalance);
		dest.writeFloat(actualValue);
		dest.writeFloat(price1);
		dest.writeFloat(price2);
		dest.writeFloat(price3);
		dest.writeLong(expirationUntilDate);
		dest.writeLong(lastModifiedTime);
		// menuPriceLabel sits after the longs rather than with the other Strings, so moving this
		// write means moving its read too.
		dest.writeString(menuPriceLabel);
		// showAsCatHeader goes in as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (showAsCatHeader ? 1 : 0));
	}

	/**
	 * Reads in the write order; a String written as null comes back as null.
	 */
	protected MenuItemData(Parcel in) {
		allowZeroPrice1 = in.readString();
		allowZeroPrice2 = in.readString();
		allowZeroPrice3 = in.readString();
		catHederName = in.readString();
		categoryShortDesc = in.readString();
		categoryUsageType = in.readString();
		imageFile = in.readString();
		longDesc = in.readString();
		menuOptionName = in.readString();
		priceLbl1Name = in.readString();
		priceLbl2Name = in.readString();
		priceLbl3Name = in.readString();
		receiptText = in.readString();
		shortDesc = in.readString();
		vntype = in.readString();
		categoryLongDesc = in.readString();
		categoryId = in.readInt();
		maxOrderQty = in.readInt();
		maxQtyPerDay = in.readInt();
		menuId = in.readInt();
		minOrderQty = in.readInt();
		prepTimeInDays = in.readInt();
		prepTimeInMin = in.readInt();
		qtyCounter4Inventory = in.readInt();
		qtyCounter4Wastage = in.readInt();
		restaurantId = in.readInt();
		sequence = in.readInt();
		stationId = in.readInt();
		todaysTotalInvAdded = in.readInt();
		todaysTotalInvSale = in.readInt();
		todaysTotalInvWastage = in.readInt();
		yesterdaysInvBalance = in.readInt();
		actualValue = in.readFloat();
		price1 = in.readFloat();
		price2 = in.readFloat();
		price3 = in.readFloat();
		expirationUntilDate = in.readLong();
		lastModifiedTime = in.readLong();
		menuPriceLabel = in.readString();
		// Any non-zero byte reads as true.
		showAsCatHeader = in.readByte() != 0;
	}

	/**
	 * Android finds this public static CREATOR field to rebuild items from a Parcel; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Parcelable.Creator<MenuItemData> CREATOR = new Parcelable.Creator<MenuItemData>() {
		@Override
		public MenuItemData createFromParcel(Parcel in) {
			return new MenuItemData(in);
		}

		@Override
		public MenuItemData[] newArray(int size) {
			return new MenuItemData[size];
		}
	};
}
