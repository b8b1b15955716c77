/*
 * Holds one station row as plain fields with getters and setters and no checks.
 */
package com.elvania.pos.common.vo;

/**
 * Kitchen station record of STATION_MASTER.
 */
public class StationData {

	/**
	 * appStationId and stationId are separate ints, each 0 until set; nothing here links one to
	 * the other or decides which is used.
	 */
	private int appStationId;
	private int stationId;
	private String stationDesc;
	private String stationName;
	private long createdTime;

	public int getAppStationId() {
		return appStationId;
	}
	public void setAppStationId(int appStationId) {
		this.appStationId = appStationId;
	}
	public int getStationId() {
		return stationId;
	}
	public void setStationId(int stationId) {
		this.stationId = stationId;
	}
	public String getStationDesc() {
		return stationDesc;
	}
	public void setStationDesc(String stationDesc) {
		this.stationDesc = stationDesc;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
