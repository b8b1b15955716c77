/*
 * Holds one menu category and passes it between Android components as a Parcelable. Beside names,
 * texts, ids, sequence numbers and a modified time, it keeps up to three price labels, each a name
 * and a description, whose names MenuItemData.getMenuPrice matches against a label to choose
 * price1, price2 or price3. writeToParcel and the Parcel constructor copy 21 of the 22 fields in
 * one fixed order, and CREATOR rebuilds an instance through that constructor.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Set;

/**
 * A menu category (MENUCATEGORY_MASTER) with up to three price labels for its items. setStationIds
 * is a screen-only value and is not written to a Parcel.
 */
public class MenuCategoryData implements Parcelable {

	private String categoryType;
	private String categoryUsageType;
	private String imageFile;
	private String longDesc;
	/**
	 * Each price label is a name and description pair; only the names are read by
	 * MenuItemData.getMenuPrice, and a null name matches no label there because equalsIgnoreCase
	 * returns false for null.
	 */
	private String priceLbl1Desc;
	private String priceLbl1Name;
	private String priceLbl2Desc;
	private String priceLbl2Name;
	private String priceLbl3Desc;
	private String priceLbl3Name;
	/**
	 * serveOnlyInDineIn and showInMenuList are flags stored as Strings; no values are checked
	 * here.
	 */
	private String serveOnlyInDineIn;
	private String shortCode;
	private String shortDesc;
	private String showInMenuList;
	private int categoryGroupId;
	private int categoryId;
	private int printSequenceId;
	private int restaurantId;
	private int sequence;
	private long lastModifiedTime;
	/**
	 * Because setStationIds is skipped when parcelling, a copy rebuilt from a Parcel has it null,
	 * and a caller that needs it there must set it again.
	 */
	private Set<Integer> setStationIds;
	/**
	 * selected is parcelled, unlike setStationIds, so a ticked category stays ticked in a copy
	 * rebuilt from a Parcel.
	 */
	private boolean selected;

	/**
	 * Declared because the Parcel constructor would otherwise leave the class without a
	 * no-argument constructor.
	 */
	public MenuCategoryData() {
	}

	public String getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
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
	public String getPriceLbl1Desc() {
		return priceLbl1Desc;
	}
	public void setPriceLbl1Desc(String priceLbl1Desc) {
		this.priceLbl1Desc = priceLbl1Desc;
	}
	public String getPriceLbl1Name() {
		return priceLbl1Name;
	}
	public void setPriceLbl1Name(String priceLbl1Name) {
		this.priceLbl1Name = priceLbl1Name;
	}
	public String getPriceLbl2Desc() {
		return priceLbl2Desc;
	}
	public void setPriceLbl2Desc(String priceLbl2Desc) {
		this.priceLbl2Desc = priceLbl2Desc;
	}
	public String getPriceLbl2Name() {
		return priceLbl2Name;
	}
	public void setPriceLbl2Name(String priceLbl2Name) {
		this.priceLbl2Name = priceLbl2Name;
	}
	public String getPriceLbl3Desc() {
		return priceLbl3Desc;
	}
	public void setPriceLbl3Desc(String priceLbl3Desc) {
		this.priceLbl3Desc = priceLbl3Desc;
	}
	public String getPriceLbl3Name() {
		return priceLbl3Name;
	}
	public void setPriceLbl3Name(String priceLbl3Name) {
		this.priceLbl3Name = priceLbl3Name;
	}
	public String getServeOnlyInDineIn() {
		return serveOnlyInDineIn;
	}
	public void setServeOnlyInDineIn(String serveOnlyInDineIn) {
		this.serveOnlyInDineIn = serveOnlyInDineIn;
	}
	public String getShortCode() {
		return shortCode;
	}
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getShowInMenuList() {
		return showInMenuList;
	}
	public void setShowInMenuList(String showInMenuList) {
		this.showInMenuList = showInMenuList;
	}
	public int getCategoryGroupId() {
		return categoryGroupId;
	}
	public void setCategoryGroupId(int categoryGroupId) {
		this.categoryGroupId = categoryGroupId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getPrintSequenceId() {
		return printSequenceId;
	}
	public void setPrintSequenceId(int printSequenceId) {
		this.printSequenceId = printSequenceId;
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
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public Set<Integer> getSetStationIds() {
		return setStationIds;
	}
	public void setSetStationIds(Set<Integer> setStationIds) {
		this.setStationIds = setStationIds;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		// No field is a file descriptor, so there are no special contents to report.
		return 0;
	}

	/**
	 * The order of these writes must match MenuCategoryData(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 14 Strings, then 5 ints, one long and the selected flag; a field added to the
		// class must be written and read at the same position, or every later read shifts onto the
		// wrong value.
		dest.writeString(categoryType);
		dest.writeString(categoryUsageType);
		dest.writeString(imageFile);
		dest.writeString(longDesc);
		dest.writeString(priceLbl1Desc);
		dest.writeString(priceLbl1Name);
		dest.writeString(priceLbl2Desc);
		dest.writeString(priceLbl2Name);
		dest.writeString(priceLbl3Desc);
		dest.writeString(priceLbl3Name);
		dest.writeString(serveOnlyInDineIn);
		dest.writeString(shortCode);
		dest.writeString(shortDesc);
		dest.writeString(showInMenuList);
		dest.writeInt(categoryGroupId);
		dest.writeInt(categoryId);
		dest.writeInt(printSequenceId);
		dest.writeInt(restaurantId);
		dest.writeInt(sequence);
		dest.writeLong(lastModifiedTime);
		// The boolean goes in as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	/**
	 * Reads in the write order; any String written as null comes back as null.
	 */
	protected MenuCategoryData(Parcel in) {
		categoryType = in.readString();
		categoryUsageType = in.readString();
		imageFile = in.readString();
		longDesc = in.readString();
		priceLbl1Desc = in.readString();
		priceLbl1Name = in.readString();
		priceLbl2Desc = in.readString();
		priceLbl2Name = in.readString();
		priceLbl3Desc = in.readString();
		priceLbl3Name = in.readString();
		serveOnlyInDineIn = in.readString();
		shortCode = in.readString();
		shortDesc = in.readString();
		showInMenuList = in.readString();
		categoryGroupId = in.readInt();
		categoryId = in.readInt();
		printSequenceId = in.readInt();
		restaurantId = in.readInt();
		sequence = in.readInt();
		lastModifiedTime = in.readLong();
		// Any non-zero byte reads as true, matching the 1 written for a ticked category.
		selected = in.readByte() != 0;
	}

	/**
	 * Android finds this public static CREATOR field to unparcel a category; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Parcelable.Creator<MenuCategoryData> CREATOR = new Parcelable.Creator<MenuCategoryData>() {
		@Override
		public MenuCategoryData createFromParcel(Parcel in) {
			return new MenuCategoryData(in);
		}

		@Override
		public MenuCategoryData[] newArray(int size) {
			return new MenuCategoryData[size];
		}
	};
}
