/*
 * Stores one reference entry as a display name and a value, tagged with a reference type and an
 * app id, plus enabled and selected flags. Getters and setters pass values through without checks.
 */
package com.elvania.pos.common.vo;

/**
 * One key/value reference row (payment sources, order sources and similar lists), read and
 * written by KeyValueRefDBHandler.
 */
public class KeyValueRefData {

	private String name;
	private String value;
	/**
	 * enabled and selected both default to false, so a newly built entry is neither enabled nor
	 * selected until a setter is called.
	 */
	private boolean enabled;
	private boolean selected;
	private int keyValueRefId;
	private int appId;
	private String keyValueRefType;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public int getKeyValueRefId() {
		return keyValueRefId;
	}
	public void setKeyValueRefId(int keyValueRefId) {
		this.keyValueRefId = keyValueRefId;
	}
	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getKeyValueRefType() {
		return keyValueRefType;
	}

	public void setKeyValueRefType(String keyValueRefType) {
		this.keyValueRefType = keyValueRefType;
	}
}
