/*
 * Holds one menu category group as received from the server, plus client-side state: whether it is
 * selected and the order line items attached to it. It is Parcelable, but the parcel carries only
 * the server fields and the selection flag. A copy rebuilt from a Parcel therefore has a null
 * listOrderDetails.
 */
package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * hold the  Category Group definitions along with client side changes per category
 * 
 */

public class CategoryGroupData implements Parcelable
{
	//server side data
	private int appCatGroupId;
	private int categoryGroupId; //it is masterid on server which maps this category_group to category_group table on server
	private int restaurantId;
	private String groupName;
	private int sequence;
	private int menuCategoryId;

	//client side changes
	private boolean isSelected= false;
	/**
	 * This list is not written to the parcel, so it is lost when the object is parceled. It stays
	 * null until setListOrderDetails runs.
	 */
	private ArrayList<OrderDetailData> listOrderDetails;

	public CategoryGroupData() {
	}

	/**
	 * Sets only the name and menu category id. The other ints stay 0, selection is false and the
	 * list is null.
	 */
	public CategoryGroupData(String groupName,int menuCategoryId) {
		this.groupName=groupName;
		this.menuCategoryId=menuCategoryId;
	}

	/**
	 * The read order must mirror writeToParcel. In both methods menuCategoryId comes after the
	 * selection byte, which is not the order the fields are declared in.
	 */
	protected CategoryGroupData(Parcel in) {
		appCatGroupId = in.readInt();
		categoryGroupId = in.readInt();
		restaurantId = in.readInt();
		groupName = in.readString();
		sequence = in.readInt();
		// The flag is stored as byte 1 or 0. Any nonzero byte read back counts as selected.
		isSelected = in.readByte() != 0;
		menuCategoryId = in.readInt();
	}

	public static final Creator<CategoryGroupData> CREATOR = new Creator<CategoryGroupData>() {
		@Override
		public CategoryGroupData createFromParcel(Parcel in) {
			return new CategoryGroupData(in);
		}

		@Override
		public CategoryGroupData[] newArray(int size) {
			return new CategoryGroupData[size];
		}
	};

	public int getAppCatGroupId() {
		return appCatGroupId;
	}
	public void setAppCatGroupId(int appCatGroupId) {
		this.appCatGroupId = appCatGroupId;
	}

	public int getCategoryGroupId() {
		return categoryGroupId;
	}
	public void setCategoryGroupId(int categoryGroupId) {
		this.categoryGroupId = categoryGroupId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getMenuCategoryId() {
		return menuCategoryId;
	}
	public void setMenuCategoryId(int menuCategoryId) {
		this.menuCategoryId = menuCategoryId;
	}

	public ArrayList<OrderDetailData> getListOrderDetails() {
		return listOrderDetails;
	}
	/**
	 * The caller's list reference is stored as is, so later changes to that list show up through
	 * this object.
	 */
	public void setListOrderDetails(ArrayList<OrderDetailData> listOrderDetails) {
		this.listOrderDetails = listOrderDetails;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appCatGroupId);
		dest.writeInt(categoryGroupId);
		dest.writeInt(restaurantId);
		dest.writeString(groupName);
		dest.writeInt(sequence);
		dest.writeByte((byte) (isSelected ? 1 : 0));
		dest.writeInt(menuCategoryId);
	}
}
