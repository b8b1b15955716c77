/*
 * Links one stored file, by its name, to the object it belongs to through objectId and objectType,
 * and records whether fetching it failed; all members are plain getters and setters.
 */
package com.elvania.pos.common.vo;

/**
 * A file attached to an object, e.g. a receipt image of a sale summary.
 */
public class FileMasterData {

	private int fileId;
	private int objectId;
	private String fileName;
	private String objectType;
	/**
	 * Starts as false and changes only through setDownloadFailed.
	 */
	private boolean downloadFailed;

	public int getFileId() {
		return fileId;
	}
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public boolean isDownloadFailed() {
		return downloadFailed;
	}
	public void setDownloadFailed(boolean downloadFailed) {
		this.downloadFailed = downloadFailed;
	}
}
