/*
 * Pairs a RestoFeature value with an image resource id and display text, all in package-private
 * fields read and written through plain accessors.
 */
package com.elvania.pos.common.vo;

import com.elvania.pos.client.ui.RestoFeature;

public class RestoDrawerItem {
	RestoFeature restoFeature;
	int imgResourceId;
	String text;
	
	public RestoFeature getRestoFeature() {
		return restoFeature;
	}
	public void setRestoFeature(RestoFeature restoFeature) {
		this.restoFeature = restoFeature;
	}
	public int getImgResourceId() {
		return imgResourceId;
	}
	public void setImgResourceId(int imgResourceId) {
		this.imgResourceId = imgResourceId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

}
