package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A group of order summary filters, e.g. order type or payment type. The category key picks the
 * filter criteria that test its items.
 */
public class FilterCategory implements Parcelable {

	private String categoryKey;
	private String displayText;
	private ArrayList<FilterItem> listFilterItems;

	public FilterCategory(String categoryKey, String displayText, ArrayList<FilterItem> listFilterItems) {
		this.categoryKey = categoryKey;
		this.displayText = displayText;
		this.listFilterItems = listFilterItems;
	}

	public String getCategoryKey() {
		return categoryKey;
	}
	public String getDisplayText() {
		return displayText;
	}
	public ArrayList<FilterItem> getListFilterItems() {
		return listFilterItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of these writes must match FilterCategory(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(categoryKey);
		dest.writeString(displayText);
		dest.writeTypedList(listFilterItems);
	}

	protected FilterCategory(Parcel in) {
		categoryKey = in.readString();
		displayText = in.readString();
		listFilterItems = in.createTypedArrayList(FilterItem.CREATOR);
	}

	public static final Parcelable.Creator<FilterCategory> CREATOR = new Parcelable.Creator<FilterCategory>() {
		@Override
		public FilterCategory createFromParcel(Parcel in) {
			return new FilterCategory(in);
		}

		@Override
		public FilterCategory[] newArray(int size) {
			return new FilterCategory[size];
		}
	};
}
