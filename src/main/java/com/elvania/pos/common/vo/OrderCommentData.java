/*
 * Carries one order note between code that fills it through setters and code that reads it through
 * getters; no setter checks its value. Only status has a start value; every other field is null or
 * 0 until set, and getCreateDate is the only computed getter.
 */
package com.elvania.pos.common.vo;

import java.util.Date;

/**
 * A note or comment on an order (ORDER_COMMENT_MASTER).
 */
public class OrderCommentData {

	private int appCommentId;
	private int appOrderId;
	private int commentId;
	private int objectId;
	private int orderId;
	private String comments;
	private String commentsFrom;
	private String objectType;
	// A live note, as ORDER_COMMENT_MASTER's default; deleteOrderNote marks it "P".
	private String status = "E";
	private String syncFlag;
	/**
	 * Read by getCreateDate as milliseconds since the epoch, the unit new Date(long) takes; left
	 * at 0 it gives the epoch instant, not an absent date.
	 */
	private long createdTime;

	public int getAppCommentId() {
		return appCommentId;
	}
	public void setAppCommentId(int appCommentId) {
		this.appCommentId = appCommentId;
	}
	public int getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}
	public int getCommentId() {
		return commentId;
	}
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public int getObjectId() {
		return objectId;
	}
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getCommentsFrom() {
		return commentsFrom;
	}
	public void setCommentsFrom(String commentsFrom) {
		this.commentsFrom = commentsFrom;
	}
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSyncFlag() {
		return syncFlag;
	}
	public void setSyncFlag(String syncFlag) {
		this.syncFlag = syncFlag;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * The creation time as a Date, for display. It is derived from createdTime and not stored.
	 */
	public Date getCreateDate() {
		// A new Date on each call, so a caller that changes the returned Date leaves createdTime
		// as it was.
		return new Date(createdTime);
	}
}
