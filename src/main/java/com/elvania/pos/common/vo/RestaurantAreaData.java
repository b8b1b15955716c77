/*
 * Describes one restaurant area with its server and local ids, name, description, image name,
 * last-modified time and a selection flag, all behind getters and setters with no checks. cloneObj
 * returns a field-by-field copy, or this same instance if cloning fails.
 */
package com.elvania.pos.common.vo;

import android.content.Context;

import com.elvania.common.util.AppLoggingUtility;

public class RestaurantAreaData implements Cloneable{

	private int restaurantAreaId;
	private int restaurantId;
	/**
	 * areaName and imageName start null while areaDescription starts empty, so only the
	 * description is non-null before being set.
	 */
	private String areaName;
	private String areaDescription="";
	private String imageName;
	private long lastModifiedTime;
	private int appAreaId;//Local sqlite id
	/**
	 * Package-private and false by default; cloneObj copies it like every other field.
	 */
	boolean selected;


	public int getRestaurantAreaId() {
		return restaurantAreaId;
	}
	public void setRestaurantAreaId(int restaurantAreaId) {
		this.restaurantAreaId = restaurantAreaId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaDescription() {
		return areaDescription;
	}
	public void setAreaDescription(String areaDescription) {
		this.areaDescription = areaDescription;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public int getAppAreaId() {
		return appAreaId;
	}

	public void setAppAreaId(int appAreaId) {
		this.appAreaId = appAreaId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Object.clone copies each field, all primitives or Strings here. On
	 * CloneNotSupportedException the error is logged with the given context and the original
	 * object is returned, so the caller then shares state with it.
	 */
	public RestaurantAreaData cloneObj(Context context) {
		RestaurantAreaData resAreaDataVo = null;
		try {
			resAreaDataVo = (RestaurantAreaData)this.clone();
		}catch (CloneNotSupportedException cne){
			AppLoggingUtility.logError(context, cne, "RestaurantAreaData: cloneObj : ");
			resAreaDataVo =  this;
		}
		return resAreaDataVo;
	}
}
