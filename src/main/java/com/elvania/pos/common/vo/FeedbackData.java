/*
 * Carries one customer review between the app's layers: the review text and the restaurant's
 * reply, the reviewer's name and contact details, the rating, status and type as text, the ids
 * that tie it to a person, a link and a restaurant, an edit count and two timestamps. Each field
 * has a plain getter and setter with no checks or derived values, so whatever a caller stores is
 * returned unchanged.
 */
package com.elvania.pos.common.vo;

/**
 * A customer review with the restaurant's reply.
 */
public class FeedbackData {

	private String feedback;
	private String feedbackReply;
	private String fullName;
	/**
	 * The rating is kept as a String, so no numeric range or format is enforced here; a caller
	 * that compares or averages ratings must parse it first.
	 */
	private String rating;
	private String contactNo;
	private String emailId;
	/**
	 * fbStatus and fbType are free text; no set of allowed values is checked here.
	 */
	private String fbStatus;
	private String fbType;
	/**
	 * Unset int and long fields read as 0, so an id or timestamp of 0 cannot be told apart from
	 * one that was never set.
	 */
	private int feedbackId;
	private int editCount;
	private int linkId;
	private int personId;
	private int restaurantId;
	private long createdTime;
	private long lastModifiedTime;
	/**
	 * These two booleans hold screen state rather than review content; they start as false and
	 * only their setters change them.
	 */
	private boolean gettingReviewsInProgress;
	private boolean showProgressBar;

	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getFeedbackReply() {
		return feedbackReply;
	}
	public void setFeedbackReply(String feedbackReply) {
		this.feedbackReply = feedbackReply;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getFbStatus() {
		return fbStatus;
	}
	public void setFbStatus(String fbStatus) {
		this.fbStatus = fbStatus;
	}
	public String getFbType() {
		return fbType;
	}
	public void setFbType(String fbType) {
		this.fbType = fbType;
	}
	public int getFeedbackId() {
		return feedbackId;
	}
	public void setFeedbackId(int feedbackId) {
		this.feedbackId = feedbackId;
	}
	public int getEditCount() {
		return editCount;
	}
	public void setEditCount(int editCount) {
		this.editCount = editCount;
	}
	public int getLinkId() {
		return linkId;
	}
	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}
	public int getPersonId() {
		return personId;
	}
	public void setPersonId(int personId) {
		this.personId = personId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public boolean isGettingReviewsInProgress() {
		return gettingReviewsInProgress;
	}
	public void setGettingReviewsInProgress(boolean gettingReviewsInProgress) {
		this.gettingReviewsInProgress = gettingReviewsInProgress;
	}
	public boolean isShowProgressBar() {
		return showProgressBar;
	}
	public void setShowProgressBar(boolean showProgressBar) {
		this.showProgressBar = showProgressBar;
	}
}
