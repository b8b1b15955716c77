/*
 * Holds one restaurant's settings as plain fields: identity and contact details, tax, tip,
 * currency, date and time-zone strings, order timing ints, delivery charges and limits, location,
 * many feature and delivery-option strings, buffet text and images, app-update fields, payment
 * fields and wifi settings. Every accessor just reads or writes one field with no checks. It
 * extends CommonVo and overrides its status accessors with ones backed by a private field of this
 * class. String fields from featureOrder down start empty, while the earlier string fields start
 * null.
 */
package com.elvania.pos.common.vo;

/**
 * Extending CommonVo lets instances be passed where a CommonVo is expected; the status accessors
 * are the only members marked as overrides.
 */
public class RestaurantData extends CommonVo{

	/**
	 * restoId and zipCode are ints starting at 0, so an unset value reads as 0.
	 */
	private int restoId;
	/**
	 * These contact strings start null, unlike the feature strings further down.
	 */
	private String restoName;
	private String status;
	private String address1;
	private String address1line;
	private String phoneNo;
	private String emailId;
	private int zipCode;
	/**
	 * Apart from the three private order-time ints, fields from tip to maxTipAmt, plus latitude
	 * and longitude, have package access, so classes in this package can change them without the
	 * setters.
	 */
	String tip;
	float tax;
	String currencyType;
	String dateFormat;
	String timeZone;
	/**
	 * The three order times are ints defaulting to 0; nothing here fixes their unit or range.
	 */
	private int orderDeliveryTime;
	private int orderDineInTime;
	private int orderPickupTime;
	String showMenuImges;
	/**
	 * deliveryCharges, minimumDelAmount and maxTipAmt are floats that start at 0 and accept any
	 * value, including negatives.
	 */
	float deliveryCharges;
	float minimumDelAmount;
	float maxTipAmt;

	/**
	 * Both default to 0.0, itself a valid coordinate, so an unset location cannot be told apart
	 * from one that really lies at 0,0.
	 */
	double latitude;
	double longitude;
	/**
	 * Feature and option fields are strings defaulting to empty; this class gives them no fixed
	 * set of values and checks none.
	 */
	private String featureOrder="";
	private String featureCoupon="";
	private String featureFundRaiser="";   
	private String featureLoyaltyPoint="";
	private String cateringSupport="";
	private String urlOfflineSupport="";
	private String featureOrderNotes="";
	private String featureOrderComment="";
	private String featureCommunication="";
	private String featurePaymentGateway="";
	private String deliveryOptnDineIn="";
	private String deliveryOptnCarryOut="";
	private String deliveryOptnDelivery="";
	/**
	 * Unlike the int zipCode, this is one string, and nothing here splits it or compares it with
	 * zipCode.
	 */
	private String allowableZipCodes="";
	private String restoReviewUrl="";

	private String buffetSupport="";
	private String buffetBtnName="";
	private String buffetBtnAlert="";
	/**
	 * The only long field here; it reads 0 until set.
	 */
	private long lastModifiedTime4TechProp;

	/**
	 * Both are plain strings; no version comparison or URL parsing happens in this class.
	 */
	private String currentAppVersion="";
	private String appMarketURL="";
	private String allowCouponAndLoyaltyPoint="";
	/**
	 * Stored and returned as plain text, with no encoding or masking applied by this class.
	 */
	private String paymentConfig="";
	private String publishableKey="";

	/**
	 * Three buffet text lines and three image names are separate numbered fields rather than an
	 * array, so each has its own getter and setter.
	 */
	private String buffetLine1="";
	private String buffetLine2="";
	private String buffetLine3="";
	private String buffetImage1="";
	private String buffetImage2="";
	private String buffetImage3="";
	private String featureBuffet="";


	/**
	 * Wifi settings, the password included, are plain strings returned unchanged by their getters.
	 */
	private String featureWifi="";
	private String wifiSSID="";
	private String wifiSecurityMode="";
	private String wifiPassword="";
	private String wifiMode="";
	private String paymentProcessor="";
	private String thirdPartyDelURL="";
	
	public String getThirdPartyDelURL() {
		return thirdPartyDelURL;
	}
	public void setThirdPartyDelURL(String thirdPartyDelURL) {
		this.thirdPartyDelURL = thirdPartyDelURL;
	}
	public String getPaymentProcessor() {
		return paymentProcessor;
	}
	public void setPaymentProcessor(String paymentProcessor) {
		this.paymentProcessor = paymentProcessor;
	}
	public String getWifiMode() {
		return wifiMode;
	}
	public void setWifiMode(String wifiMode) {
		this.wifiMode = wifiMode;
	}
	public String getFeatureWifi() {
		return featureWifi;
	}
	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}
	
	public String getWifiSSID() {
		return wifiSSID;
	}
	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}
	public String getWifiSecurityMode() {
		return wifiSecurityMode;
	}
	public void setWifiSecurityMode(String wifiSecurityMode) {
		this.wifiSecurityMode = wifiSecurityMode;
	}
	public String getWifiPassword() {
		return wifiPassword;
	}
	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}
	public String getAllowCouponAndLoyaltyPoint() {
		return allowCouponAndLoyaltyPoint;
	}
	public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
		this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getRestoName() {
		return restoName;
	}
	public void setRestoName(String restoName) {
		this.restoName = restoName;
	}
	/**
	 * A call through a CommonVo reference lands here and reads this class's private status, so
	 * CommonVo's own version of the getter is bypassed.
	 */
	@Override
	public String getStatus() {
		return status;
	}
	/**
	 * Writes only this class's status field, matching the getter override so both sides use the
	 * same field.
	 */
	@Override
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress1line() {
		return address1line;
	}
	public void setAddress1line(String address1line) {
		this.address1line = address1line;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getZipCode() {
		return zipCode;
	}
	public void setZipCode(int zipCode) {
		this.zipCode = zipCode;
	}
	/**
	 * tip is returned as a String while maxTipAmt is a float, so any arithmetic on tip needs a
	 * conversion outside this class.
	 */
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	/**
	 * Returns the float given to setTax unchanged; no rounding or range check is applied.
	 */
	public float getTax() {
		return tax;
	}
	public void setTax(float tax) {
		this.tax = tax;
	}
	public String getCurrencyType() {
		return currencyType;
	}
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public int getOrderDeliveryTime() {
		return orderDeliveryTime;
	}
	public void setOrderDeliveryTime(int orderDeliveryTime) {
		this.orderDeliveryTime = orderDeliveryTime;
	}
	/**
	 * Starts null, unlike the feature strings, so callers get null until it is set.
	 */
	public String getShowMenuImges() {
		return showMenuImges;
	}
	public void setShowMenuImges(String showMenuImges) {
		this.showMenuImges = showMenuImges;
	}
	/**
	 * Returns the stored float unchanged, 0 until set.
	 */
	public float getDeliveryCharges() {
		return deliveryCharges;
	}
	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}
	public float getMinimumDelAmount() {
		return minimumDelAmount;
	}
	public void setMinimumDelAmount(float minimumDelAmount) {
		this.minimumDelAmount = minimumDelAmount;
	}
	public String getFeatureOrder() {
		return featureOrder;
	}
	public void setFeatureOrder(String featureOrder) {
		this.featureOrder = featureOrder;
	}
	public String getFeatureCoupon() {
		return featureCoupon;
	}
	public void setFeatureCoupon(String featureCoupon) {
		this.featureCoupon = featureCoupon;
	}
	public String getFeatureFundRaiser() {
		return featureFundRaiser;
	}
	public void setFeatureFundRaiser(String featureFundRaiser) {
		this.featureFundRaiser = featureFundRaiser;
	}
	public String getFeatureLoyaltyPoint() {
		return featureLoyaltyPoint;
	}
	public void setFeatureLoyaltyPoint(String featureLoyaltyPoint) {
		this.featureLoyaltyPoint = featureLoyaltyPoint;
	}
	public String getCateringSupport() {
		return cateringSupport;
	}
	public void setCateringSupport(String cateringSupport) {
		this.cateringSupport = cateringSupport;
	}
	public String getUrlOfflineSupport() {
		return urlOfflineSupport;
	}
	public void setUrlOfflineSupport(String urlOfflineSupport) {
		this.urlOfflineSupport = urlOfflineSupport;
	}
	public String getDeliveryOptnDineIn() {
		return deliveryOptnDineIn;
	}
	public void setDeliveryOptnDineIn(String deliveryOptnDineIn) {
		this.deliveryOptnDineIn = deliveryOptnDineIn;
	}
	public String getDeliveryOptnCarryOut() {
		return deliveryOptnCarryOut;
	}
	public void setDeliveryOptnCarryOut(String deliveryOptnCarryOut) {
		this.deliveryOptnCarryOut = deliveryOptnCarryOut;
	}
	public String getDeliveryOptnDelivery() {
		return deliveryOptnDelivery;
	}
	public void setDeliveryOptnDelivery(String deliveryOptnDelivery) {
		this.deliveryOptnDelivery = deliveryOptnDelivery;
	}
	/**
	 * Returns the whole string as stored; no matching against zipCode is done here.
	 */
	public String getAllowableZipCodes() {
		return allowableZipCodes;
	}
	public void setAllowableZipCodes(String allowableZipCodes) {
		this.allowableZipCodes = allowableZipCodes;
	}
	public String getFeatureCommunication() {
		return featureCommunication;
	}
	public void setFeatureCommunication(String featureCommunication) {
		this.featureCommunication = featureCommunication;
	}
	public int getOrderPickupTime() {
		return orderPickupTime;
	}
	public void setOrderPickupTime(int orderPickupTime) {
		this.orderPickupTime = orderPickupTime;
	}
	public int getOrderDineInTime() {
		return orderDineInTime;
	}
	public void setOrderDineInTime(int orderDineInTime) {
		this.orderDineInTime = orderDineInTime;
	}
	public float getMaxTipAmt() {
		return maxTipAmt;
	}

	public void setMaxTipAmt(float maxTipAmt) {
		this.maxTipAmt = maxTipAmt;
	}

	public String getFeatureOrderNotes() {
		return featureOrderNotes;
	}

	public void setFeatureOrderNotes(String featureOrderNotes) {
		this.featureOrderNotes = featureOrderNotes;
	}

	public String getFeatureOrderComment() {
		return featureOrderComment;
	}

	public void setFeatureOrderComment(String featureOrderComment) {
		this.featureOrderComment = featureOrderComment;
	}

	public String getRestoReviewUrl() {
		return restoReviewUrl;
	}

	public void setRestoReviewUrl(String restoReviewUrl) {
		this.restoReviewUrl = restoReviewUrl;
	}

	public String getBuffetSupport() {
		return buffetSupport;
	}

	public void setBuffetSupport(String buffetSupport) {
		this.buffetSupport = buffetSupport;
	}

	public String getBuffetBtnName() {
		return buffetBtnName;
	}

	public void setBuffetBtnName(String buffetBtnName) {
		this.buffetBtnName = buffetBtnName;
	}

	public String getBuffetBtnAlert() {
		return buffetBtnAlert;
	}

	public void setBuffetBtnAlert(String buffetBtnAlert) {
		this.buffetBtnAlert = buffetBtnAlert;
	}

	/**
	 * Returns 0 until a setter runs.
	 */
	public long getLastModifiedTime4TechProp() {
		return lastModifiedTime4TechProp;
	}

	public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
		this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
	}

	public String getCurrentAppVersion() {
		return currentAppVersion;
	}

	public void setCurrentAppVersion(String currentAppVersion) {
		this.currentAppVersion = currentAppVersion;
	}

	public String getAppMarketURL() {
		return appMarketURL;
	}

	public void setAppMarketURL(String appMarketURL) {
		this.appMarketURL = appMarketURL;
	}

	public String getFeaturePaymentGateway() {
		return featurePaymentGateway;
	}

	public void setFeaturePaymentGateway(String featurePaymentGateway) {
		this.featurePaymentGateway = featurePaymentGateway;
	}

	public String getPaymentConfig() {
		return paymentConfig;
	}

	public void setPaymentConfig(String paymentConfig) {
		this.paymentConfig = paymentConfig;
	}

	/**
	 * Returns the stored text exactly as given to the setter.
	 */
	public String getPublishableKey() {
		return publishableKey;
	}

	public void setPublishableKey(String publishableKey) {
		this.publishableKey = publishableKey;
	}

	public String getBuffetLine1() {
		return buffetLine1;
	}

	public void setBuffetLine1(String buffetLine1) {
		this.buffetLine1 = buffetLine1;
	}

	public String getBuffetLine2() {
		return buffetLine2;
	}

	public void setBuffetLine2(String buffetLine2) {
		this.buffetLine2 = buffetLine2;
	}

	public String getBuffetLine3() {
		return buffetLine3;
	}

	public void setBuffetLine3(String buffetLine3) {
		this.buffetLine3 = buffetLine3;
	}

	public String getBuffetImage1() {
		return buffetImage1;
	}

	public void setBuffetImage1(String buffetImage1) {
		this.buffetImage1 = buffetImage1;
	}

	public String getBuffetImage2() {
		return buffetImage2;
	}

	public void setBuffetImage2(String buffetImage2) {
		this.buffetImage2 = buffetImage2;
	}

	public String getBuffetImage3() {
		return buffetImage3;
	}

	public void setBuffetImage3(String buffetImage3) {
		this.buffetImage3 = buffetImage3;
	}

	/**
	 * featureBuffet and buffetSupport are independent fields; setting one has no effect on the
	 * other here.
	 */
	public String getFeatureBuffet() {
		return featureBuffet;
	}

	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}
}
