package com.elvania.pos.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of an order summary filter: the key the filter criteria test, the text shown and
 * whether it is ticked.
 */
public class FilterItem implements Parcelable {

	private String filterKey;
	private String displayText;
	private boolean selected;

	public FilterItem(String filterKey, String displayText) {
		this.filterKey = filterKey;
		this.displayText = displayText;
	}

	public String getFilterKey() {
		return filterKey;
	}
	public String getDisplayText() {
		return displayText;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order of these writes must match FilterItem(Parcel).
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filterKey);
		dest.writeString(displayText);
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	protected FilterItem(Parcel in) {
		filterKey = in.readString();
		displayText = in.readString();
		selected = in.readByte() != 0;
	}

	public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {
		@Override
		public FilterItem createFromParcel(Parcel in) {
			return new FilterItem(in);
		}

		@Override
		public FilterItem[] newArray(int size) {
			return new FilterItem[size];
		}
	};
}
