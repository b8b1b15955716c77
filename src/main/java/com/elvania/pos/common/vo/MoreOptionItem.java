package com.elvania.pos.common.vo;

/**
 * An entry of the "more options" sheet: its id, text and image resources.
 */
public class MoreOptionItem {

	private int imgResourceId;
	private int moreOptionId;
	private int stringResourceId;

	public int getImgResourceId() {
		return imgResourceId;
	}
	public void setImgResourceId(int imgResourceId) {
		this.imgResourceId = imgResourceId;
	}
	public int getMoreOptionId() {
		return moreOptionId;
	}
	public void setMoreOptionId(int moreOptionId) {
		this.moreOptionId = moreOptionId;
	}
	public int getStringResourceId() {
		return stringResourceId;
	}
	public void setStringResourceId(int stringResourceId) {
		this.stringResourceId = stringResourceId;
	}
}
