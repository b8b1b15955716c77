/*
 * Holds the device's configuration as plain fields with one getter and setter each; nothing is
 * computed, checked or linked between fields, so any rule that ties one setting to another lives
 * in callers. Strings start as null and numbers as zero until a setter runs, so an object filled
 * field by field from a stored row or a server response can be partly populated. Instances are
 * mutable and unsynchronized, and RestoAppCache hands the same reference to every caller, so a
 * setter call on the cached object is seen by all holders at once.
 */
package com.elvania.pos.common.vo;

/**
 * Technical properties of the registered device: the logged in user (login id, person id, role),
 * the restaurant and its settings and feature flags as sent by the server at login. Kept in one row
 * by AppConfigDBHandler and cached by RestoAppCache.
 */
public class AppConfigData {

	/**
	 * The processor and publishable-key pairs (adhoc and admin here, plus the general
	 * paymentProcessor and publishableKey further down) are independent Strings; setting a
	 * processor neither clears nor checks its key, so a caller reading one must expect the other
	 * may still be null.
	 */
	private String adhocPaymentProcessor;
	private String adhocPaymentPublishableKey;
	private String adminPaymentProcessor;
	private String adminPaymentPublishableKey;
	/**
	 * Most settings from here on are Strings even where they read as yes/no switches; this class
	 * never interprets them, so callers compare text, and an unset value is null, which a
	 * comparison written as constant.equals(value) tolerates while value.equals(constant) throws
	 * NullPointerException.
	 */
	private String allowConfig4RestOwner;
	private String allowCouponAndLoyaltyPoint;
	private String allowSetup4RestOwner;
	private String businessType;
	/**
	 * cardConvFees is text, not a number; any arithmetic on it needs a parse in the caller, and a
	 * null or malformed value fails there, since the setter accepts any String.
	 */
	private String cardConvFees;
	/**
	 * The card reader serial number and syncFlag4SReadeSerialNo are separate fields; setting the
	 * serial number does not touch that flag, so a caller that wants both changed must set both.
	 */
	private String cardReaderSerialNo;
	private String cateringSupport;
	private String connectionType;
	private String couponDiscountFrom;
	private String creditCardReaderFeature;
	/**
	 * currencyType, dateFormat and timeZone are stored as given; none is checked here against a
	 * currency code, date pattern or zone id, so an invalid value only fails where a caller parses
	 * it.
	 */
	private String currencyType;
	private String currentAppVersion;
	/**
	 * Nothing in this class ties these two reset settings to the int start ids declared further
	 * down; any daily reset logic that reads them together runs outside this class.
	 */
	private String dailyDispPosCateringOrderIdReset;
	private String dailyDispPosOrderIdReset;
	private String dateFormat;
	private String defaultVegNonveg;
	/**
	 * The delivery option fields, together with the payOptFor and tipGoesTo fields, form three
	 * per-mode groups of independent Strings for carry out, delivery and dine in; there is no
	 * lookup by mode, so a caller must pick the matching getter for each mode itself.
	 */
	private String deliveryDistUnit;
	private String deliveryDoneBy;
	private String deliveryOptnCarryOut;
	private String deliveryOptnDelivery;
	private String deliveryOptnDineIn;
	private String earnLoyaltyPoints4CatOrder;
	private String emailId;
	private String facilityName;
	private String faxSupport;
	/**
	 * Feature switches run from here to featureWaiter, with featureBuffet and featureWifi in the
	 * later block; each is set on its own, so switching a feature off does not clear the settings
	 * that go with it, such as the wifi fields.
	 */
	private String featureAdmProducedInventory;
	private String featureAdmRawInventory;
	private String featureCommunication;
	private String featureCoupon;
	private String featureCredit;
	private String featureFundRaiser;
	private String featureGiftcard;
	private String featureLoyaltyPoint;
	private String featureOrder;
	private String featureOrderComment;
	private String featureOrderNotes;
	private String featurePOSWebFlow;
	private String featurePaymentGateway;
	private String featureReviews;
	private String featureTableOrders;
	private String featureVoucher;
	private String featureWaiter;
	/**
	 * gcmAppRegId and gcmServerKey are held as ordinary Strings, with no transformation in the
	 * getter or the setter.
	 */
	private String gcmAppRegId;
	private String gcmServerKey;
	/**
	 * gratuityAmount is text, while minPeopleGratuity is an int that reads 0 until set, and
	 * gratuityApplicability is a third separate field; the class never combines them, so any
	 * gratuity rule using all three is computed by callers.
	 */
	private String gratuityAmount;
	private String gratuityApplicability;
	private String loyaltyPointDiscountFrom;
	/**
	 * parentObjType and the int parentObjId are set separately; an id of 0 cannot be told apart
	 * from one that was never set.
	 */
	private String parentObjType;
	private String phoneNumber;
	/**
	 * posServerIp and webSocketServerIp are not parsed into host and port here, so a value that
	 * carries a port or a scheme is passed through unchanged to whoever opens the connection.
	 */
	private String posServerIp;
	private String preDiscountTaxCalculation;
	/**
	 * Receipt texts come back exactly as stored and are null when unset, so code that prints them
	 * must handle null itself.
	 */
	private String receiptBottomText;
	private String receiptTopText;
	/**
	 * The restaurant manager login and password and the user login id and password are two
	 * separate credential pairs; setting one pair leaves the other untouched.
	 */
	private String restMgrLgnId;
	private String restMgrPwd;
	private String settlementMode;
	private String showAllReceiptComponent;
	private String showExternalOrders;
	private String showMenuCatInReceipt;
	private String suspendOrders;
	private String syncFlag4SReadeSerialNo;
	/**
	 * testAccount, testMode and debugMode are three unrelated Strings here; setting one does not
	 * imply or change another.
	 */
	private String testAccount;
	private String timeZone;
	private String tipGoesToCarryOut;
	private String tipGoesToDelivery;
	private String tipGoesToDineIn;
	/**
	 * tipLabelName, the later tip String and the float maxTipAmt are stored independently, and no
	 * setter checks a tip against the maximum.
	 */
	private String tipLabelName;
	/**
	 * useAsCustFacingTablet and the int connectedCFWaiterId are separate fields; changing the
	 * tablet setting does not reset the waiter id, which stays at 0 until a setter runs.
	 */
	private String useAsCustFacingTablet;
	private String userLoginId;
	private String userLoginPassword;
	private String userName;
	private String userType;
	private String vegNonvegIndicator;
	private String webSocketServerIp;
	/**
	 * Fields from adminPaymentMode to wifiSecurityMode form a second alphabetical run, and the
	 * accessor methods follow the same declaration order, so a new field's accessors belong beside
	 * those of its neighbours.
	 */
	private String adminPaymentMode;
	private String allowSpecialMenu;
	private String appMarketURL;
	private String customerServiceCharge;
	private String debugMode;
	private String encKey4Auth;
	private String facebookPageURL;
	private String facilityDesc;
	private String faxPrintSupport;
	private String featureBuffet;
	private String featureWifi;
	/**
	 * Payment options per service mode are single Strings; if a caller stores several options in
	 * one value, their format is not defined or split here.
	 */
	private String payOptForCarryOut;
	private String payOptForDelivery;
	private String payOptForDineIn;
	private String paymentConfig;
	private String paymentProcessor;
	private String publishableKey;
	private String requestDeliveryFeature;
	private String showMenuImges;
	/**
	 * smtpEmailPort is a String, so a port such as 587 arrives as "587" and must be parsed by the
	 * caller before it is used as a number.
	 */
	private String smtpEmailHost;
	private String smtpEmailId;
	private String smtpEmailPort;
	private String smtpEmailPwd;
	/**
	 * suspendOrderReasons is one String beside the suspendOrders flag; this class neither splits
	 * it into items nor checks it against the flag.
	 */
	private String suspendOrderReasons;
	private String testMode;
	private String thirdPartyDelURL;
	private String tip;
	private String urlOfflineSupport;
	private String waiterAppPrintConfig;
	/**
	 * The four wifi Strings are independent of featureWifi and of each other; none is validated,
	 * so an empty SSID or a mismatched security mode is stored as given.
	 */
	private String wifiMode;
	private String wifiPassword;
	private String wifiSSID;
	private String wifiSecurityMode;
	/**
	 * Int fields read 0 until set; since 0 is also a valid int, a zero value alone does not show
	 * whether the field was ever filled.
	 */
	private int currentLoginPersonId;
	private int dailyPosCatOrderStartId;
	private int dailyPosOrderStartId;
	/**
	 * Only deliveryTimeInMin names its unit; orderDeliveryTime, orderDineInTime and
	 * orderPickupTime carry no unit here, and nothing converts between these values.
	 */
	private int deliveryTimeInMin;
	private int facilityId;
	private int masterFacilityId;
	private int minPeopleGratuity;
	private int orderDeliveryTime;
	private int orderDineInTime;
	private int orderPickupTime;
	private int organizationId;
	private int parentObjId;
	private int restaurantId;
	/**
	 * Amounts and rates are floats, which keep about seven significant digits: not every whole
	 * number above 16777216 can be stored (16777217 becomes 16777216), and decimals such as 0.1
	 * are held approximately, so repeated sums can drift by a small fraction.
	 */
	private float deliveryCharges;
	private float maxTipAmt;
	/**
	 * The delivery minimums and the under-value charge are not checked against each other or
	 * against deliveryCharges, so any ordering between them is kept only by whoever sets them.
	 */
	private float minDelAmtWithCharge;
	private float minimumDelAmount;
	private float underDelValCharge;
	/**
	 * cgst, serviceTax, sgst and tax are four separate rates; no combined tax is derived here, so
	 * code that needs a total must add the ones it applies.
	 */
	private float cgst;
	private float serviceTax;
	private float sgst;
	private float tax;
	private int connectedCFWaiterId;
	/**
	 * A long holds this time stamp in whatever unit the caller uses; it reads 0 until set and can
	 * hold values far beyond the int limit of 2147483647.
	 */
	private long lastModifiedTime4TechProp;

	/**
	 * Each getter returns the field's current value and each setter replaces it with no check or
	 * side effect, so null and empty strings are stored exactly as given.
	 */
	public String getAdhocPaymentProcessor() {
		return adhocPaymentProcessor;
	}
	public void setAdhocPaymentProcessor(String adhocPaymentProcessor) {
		this.adhocPaymentProcessor = adhocPaymentProcessor;
	}
	public String getAdhocPaymentPublishableKey() {
		return adhocPaymentPublishableKey;
	}
	public void setAdhocPaymentPublishableKey(String adhocPaymentPublishableKey) {
		this.adhocPaymentPublishableKey = adhocPaymentPublishableKey;
	}
	public String getAdminPaymentProcessor() {
		return adminPaymentProcessor;
	}
	public void setAdminPaymentProcessor(String adminPaymentProcessor) {
		this.adminPaymentProcessor = adminPaymentProcessor;
	}
	public String getAdminPaymentPublishableKey() {
		return adminPaymentPublishableKey;
	}
	public void setAdminPaymentPublishableKey(String adminPaymentPublishableKey) {
		this.adminPaymentPublishableKey = adminPaymentPublishableKey;
	}
	public String getAllowConfig4RestOwner() {
		return allowConfig4RestOwner;
	}
	public void setAllowConfig4RestOwner(String allowConfig4RestOwner) {
		this.allowConfig4RestOwner = allowConfig4RestOwner;
	}
	public String getAllowCouponAndLoyaltyPoint() {
		return allowCouponAndLoyaltyPoint;
	}
	public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
		this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
	}
	public String getAllowSetup4RestOwner() {
		return allowSetup4RestOwner;
	}
	public void setAllowSetup4RestOwner(String allowSetup4RestOwner) {
		this.allowSetup4RestOwner = allowSetup4RestOwner;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getCardConvFees() {
		return cardConvFees;
	}
	public void setCardConvFees(String cardConvFees) {
		this.cardConvFees = cardConvFees;
	}
	public String getCardReaderSerialNo() {
		return cardReaderSerialNo;
	}
	public void setCardReaderSerialNo(String cardReaderSerialNo) {
		this.cardReaderSerialNo = cardReaderSerialNo;
	}
	public String getCateringSupport() {
		return cateringSupport;
	}
	public void setCateringSupport(String cateringSupport) {
		this.cateringSupport = cateringSupport;
	}
	public String getConnectionType() {
		return connectionType;
	}
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}
	public String getCouponDiscountFrom() {
		return couponDiscountFrom;
	}
	public void setCouponDiscountFrom(String couponDiscountFrom) {
		this.couponDiscountFrom = couponDiscountFrom;
	}
	public String getCreditCardReaderFeature() {
		return creditCardReaderFeature;
	}
	public void setCreditCardReaderFeature(String creditCardReaderFeature) {
		this.creditCardReaderFeature = creditCardReaderFeature;
	}
	public String getCurrencyType() {
		return currencyType;
	}
	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}
	public String getCurrentAppVersion() {
		return currentAppVersion;
	}
	public void setCurrentAppVersion(String currentAppVersion) {
		this.currentAppVersion = currentAppVersion;
	}
	public String getDailyDispPosCateringOrderIdReset() {
		return dailyDispPosCateringOrderIdReset;
	}
	public void setDailyDispPosCateringOrderIdReset(String dailyDispPosCateringOrderIdReset) {
		this.dailyDispPosCateringOrderIdReset = dailyDispPosCateringOrderIdReset;
	}
	public String getDailyDispPosOrderIdReset() {
		return dailyDispPosOrderIdReset;
	}
	public void setDailyDispPosOrderIdReset(String dailyDispPosOrderIdReset) {
		this.dailyDispPosOrderIdReset = dailyDispPosOrderIdReset;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public String getDefaultVegNonveg() {
		return defaultVegNonveg;
	}
	public void setDefaultVegNonveg(String defaultVegNonveg) {
		this.defaultVegNonveg = defaultVegNonveg;
	}
	public String getDeliveryDistUnit() {
		return deliveryDistUnit;
	}
	public void setDeliveryDistUnit(String deliveryDistUnit) {
		this.deliveryDistUnit = deliveryDistUnit;
	}
	public String getDeliveryDoneBy() {
		return deliveryDoneBy;
	}
	public void setDeliveryDoneBy(String deliveryDoneBy) {
		this.deliveryDoneBy = deliveryDoneBy;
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
	public String getDeliveryOptnDineIn() {
		return deliveryOptnDineIn;
	}
	public void setDeliveryOptnDineIn(String deliveryOptnDineIn) {
		this.deliveryOptnDineIn = deliveryOptnDineIn;
	}
	public String getEarnLoyaltyPoints4CatOrder() {
		return earnLoyaltyPoints4CatOrder;
	}
	public void setEarnLoyaltyPoints4CatOrder(String earnLoyaltyPoints4CatOrder) {
		this.earnLoyaltyPoints4CatOrder = earnLoyaltyPoints4CatOrder;
	}
	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getFacilityName() {
		return facilityName;
	}
	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}
	public String getFaxSupport() {
		return faxSupport;
	}
	public void setFaxSupport(String faxSupport) {
		this.faxSupport = faxSupport;
	}
	public String getFeatureAdmProducedInventory() {
		return featureAdmProducedInventory;
	}
	public void setFeatureAdmProducedInventory(String featureAdmProducedInventory) {
		this.featureAdmProducedInventory = featureAdmProducedInventory;
	}
	public String getFeatureAdmRawInventory() {
		return featureAdmRawInventory;
	}
	public void setFeatureAdmRawInventory(String featureAdmRawInventory) {
		this.featureAdmRawInventory = featureAdmRawInventory;
	}
	public String getFeatureCommunication() {
		return featureCommunication;
	}
	public void setFeatureCommunication(String featureCommunication) {
		this.featureCommunication = featureCommunication;
	}
	public String getFeatureCoupon() {
		return featureCoupon;
	}
	public void setFeatureCoupon(String featureCoupon) {
		this.featureCoupon = featureCoupon;
	}
	public String getFeatureCredit() {
		return featureCredit;
	}
	public void setFeatureCredit(String featureCredit) {
		this.featureCredit = featureCredit;
	}
	public String getFeatureFundRaiser() {
		return featureFundRaiser;
	}
	public void setFeatureFundRaiser(String featureFundRaiser) {
		this.featureFundRaiser = featureFundRaiser;
	}
	public String getFeatureGiftcard() {
		return featureGiftcard;
	}
	public void setFeatureGiftcard(String featureGiftcard) {
		this.featureGiftcard = featureGiftcard;
	}
	public String getFeatureLoyaltyPoint() {
		return featureLoyaltyPoint;
	}
	public void setFeatureLoyaltyPoint(String featureLoyaltyPoint) {
		this.featureLoyaltyPoint = featureLoyaltyPoint;
	}
	public String getFeatureOrder() {
		return featureOrder;
	}
	public void setFeatureOrder(String featureOrder) {
		this.featureOrder = featureOrder;
	}
	public String getFeatureOrderComment() {
		return featureOrderComment;
	}
	public void setFeatureOrderComment(String featureOrderComment) {
		this.featureOrderComment = featureOrderComment;
	}
	public String getFeatureOrderNotes() {
		return featureOrderNotes;
	}
	public void setFeatureOrderNotes(String featureOrderNotes) {
		this.featureOrderNotes = featureOrderNotes;
	}
	public String getFeaturePOSWebFlow() {
		return featurePOSWebFlow;
	}
	public void setFeaturePOSWebFlow(String featurePOSWebFlow) {
		this.featurePOSWebFlow = featurePOSWebFlow;
	}
	public String getFeaturePaymentGateway() {
		return featurePaymentGateway;
	}
	public void setFeaturePaymentGateway(String featurePaymentGateway) {
		this.featurePaymentGateway = featurePaymentGateway;
	}
	public String getFeatureReviews() {
		return featureReviews;
	}
	public void setFeatureReviews(String featureReviews) {
		this.featureReviews = featureReviews;
	}
	public String getFeatureTableOrders() {
		return featureTableOrders;
	}
	public void setFeatureTableOrders(String featureTableOrders) {
		this.featureTableOrders = featureTableOrders;
	}
	public String getFeatureVoucher() {
		return featureVoucher;
	}
	public void setFeatureVoucher(String featureVoucher) {
		this.featureVoucher = featureVoucher;
	}
	public String getFeatureWaiter() {
		return featureWaiter;
	}
	public void setFeatureWaiter(String featureWaiter) {
		this.featureWaiter = featureWaiter;
	}
	public String getGcmAppRegId() {
		return gcmAppRegId;
	}
	public void setGcmAppRegId(String gcmAppRegId) {
		this.gcmAppRegId = gcmAppRegId;
	}
	public String getGcmServerKey() {
		return gcmServerKey;
	}
	public void setGcmServerKey(String gcmServerKey) {
		this.gcmServerKey = gcmServerKey;
	}
	public String getGratuityAmount() {
		return gratuityAmount;
	}
	public void setGratuityAmount(String gratuityAmount) {
		this.gratuityAmount = gratuityAmount;
	}
	public String getGratuityApplicability() {
		return gratuityApplicability;
	}
	public void setGratuityApplicability(String gratuityApplicability) {
		this.gratuityApplicability = gratuityApplicability;
	}
	public String getLoyaltyPointDiscountFrom() {
		return loyaltyPointDiscountFrom;
	}
	public void setLoyaltyPointDiscountFrom(String loyaltyPointDiscountFrom) {
		this.loyaltyPointDiscountFrom = loyaltyPointDiscountFrom;
	}
	public String getParentObjType() {
		return parentObjType;
	}
	public void setParentObjType(String parentObjType) {
		this.parentObjType = parentObjType;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getPosServerIp() {
		return posServerIp;
	}
	public void setPosServerIp(String posServerIp) {
		this.posServerIp = posServerIp;
	}
	public String getPreDiscountTaxCalculation() {
		return preDiscountTaxCalculation;
	}
	public void setPreDiscountTaxCalculation(String preDiscountTaxCalculation) {
		this.preDiscountTaxCalculation = preDiscountTaxCalculation;
	}
	public String getReceiptBottomText() {
		return receiptBottomText;
	}
	public void setReceiptBottomText(String receiptBottomText) {
		this.receiptBottomText = receiptBottomText;
	}
	public String getReceiptTopText() {
		return receiptTopText;
	}
	public void setReceiptTopText(String receiptTopText) {
		this.receiptTopText = receiptTopText;
	}
	public String getRestMgrLgnId() {
		return restMgrLgnId;
	}
	public void setRestMgrLgnId(String restMgrLgnId) {
		this.restMgrLgnId = restMgrLgnId;
	}
	public String getRestMgrPwd() {
		return restMgrPwd;
	}
	public void setRestMgrPwd(String restMgrPwd) {
		this.restMgrPwd = restMgrPwd;
	}
	public String getSettlementMode() {
		return settlementMode;
	}
	public void setSettlementMode(String settlementMode) {
		this.settlementMode = settlementMode;
	}
	public String getShowAllReceiptComponent() {
		return showAllReceiptComponent;
	}
	public void setShowAllReceiptComponent(String showAllReceiptComponent) {
		this.showAllReceiptComponent = showAllReceiptComponent;
	}
	public String getShowExternalOrders() {
		return showExternalOrders;
	}
	public void setShowExternalOrders(String showExternalOrders) {
		this.showExternalOrders = showExternalOrders;
	}
	public String getShowMenuCatInReceipt() {
		return showMenuCatInReceipt;
	}
	public void setShowMenuCatInReceipt(String showMenuCatInReceipt) {
		this.showMenuCatInReceipt = showMenuCatInReceipt;
	}
	public String getSuspendOrders() {
		return suspendOrders;
	}
	public void setSuspendOrders(String suspendOrders) {
		this.suspendOrders = suspendOrders;
	}
	public String getSyncFlag4SReadeSerialNo() {
		return syncFlag4SReadeSerialNo;
	}
	public void setSyncFlag4SReadeSerialNo(String syncFlag4SReadeSerialNo) {
		this.syncFlag4SReadeSerialNo = syncFlag4SReadeSerialNo;
	}
	public String getTestAccount() {
		return testAccount;
	}
	public void setTestAccount(String testAccount) {
		this.testAccount = testAccount;
	}
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	public String getTipGoesToCarryOut() {
		return tipGoesToCarryOut;
	}
	public void setTipGoesToCarryOut(String tipGoesToCarryOut) {
		this.tipGoesToCarryOut = tipGoesToCarryOut;
	}
	public String getTipGoesToDelivery() {
		return tipGoesToDelivery;
	}
	public void setTipGoesToDelivery(String tipGoesToDelivery) {
		this.tipGoesToDelivery = tipGoesToDelivery;
	}
	public String getTipGoesToDineIn() {
		return tipGoesToDineIn;
	}
	public void setTipGoesToDineIn(String tipGoesToDineIn) {
		this.tipGoesToDineIn = tipGoesToDineIn;
	}
	public String getTipLabelName() {
		return tipLabelName;
	}
	public void setTipLabelName(String tipLabelName) {
		this.tipLabelName = tipLabelName;
	}
	public String getUseAsCustFacingTablet() {
		return useAsCustFacingTablet;
	}
	public void setUseAsCustFacingTablet(String useAsCustFacingTablet) {
		this.useAsCustFacingTablet = useAsCustFacingTablet;
	}
	public String getUserLoginId() {
		return userLoginId;
	}
	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}
	public String getUserLoginPassword() {
		return userLoginPassword;
	}
	public void setUserLoginPassword(String userLoginPassword) {
		this.userLoginPassword = userLoginPassword;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public String getVegNonvegIndicator() {
		return vegNonvegIndicator;
	}
	public void setVegNonvegIndicator(String vegNonvegIndicator) {
		this.vegNonvegIndicator = vegNonvegIndicator;
	}
	public String getWebSocketServerIp() {
		return webSocketServerIp;
	}
	public void setWebSocketServerIp(String webSocketServerIp) {
		this.webSocketServerIp = webSocketServerIp;
	}
	public String getAdminPaymentMode() {
		return adminPaymentMode;
	}
	public void setAdminPaymentMode(String adminPaymentMode) {
		this.adminPaymentMode = adminPaymentMode;
	}
	public String getAllowSpecialMenu() {
		return allowSpecialMenu;
	}
	public void setAllowSpecialMenu(String allowSpecialMenu) {
		this.allowSpecialMenu = allowSpecialMenu;
	}
	public String getAppMarketURL() {
		return appMarketURL;
	}
	public void setAppMarketURL(String appMarketURL) {
		this.appMarketURL = appMarketURL;
	}
	public String getCustomerServiceCharge() {
		return customerServiceCharge;
	}
	public void setCustomerServiceCharge(String customerServiceCharge) {
		this.customerServiceCharge = customerServiceCharge;
	}
	public String getDebugMode() {
		return debugMode;
	}
	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
	}
	public String getEncKey4Auth() {
		return encKey4Auth;
	}
	public void setEncKey4Auth(String encKey4Auth) {
		this.encKey4Auth = encKey4Auth;
	}
	public String getFacebookPageURL() {
		return facebookPageURL;
	}
	public void setFacebookPageURL(String facebookPageURL) {
		this.facebookPageURL = facebookPageURL;
	}
	public String getFacilityDesc() {
		return facilityDesc;
	}
	public void setFacilityDesc(String facilityDesc) {
		this.facilityDesc = facilityDesc;
	}
	public String getFaxPrintSupport() {
		return faxPrintSupport;
	}
	public void setFaxPrintSupport(String faxPrintSupport) {
		this.faxPrintSupport = faxPrintSupport;
	}
	public String getFeatureBuffet() {
		return featureBuffet;
	}
	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}
	public String getFeatureWifi() {
		return featureWifi;
	}
	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}
	public String getPayOptForCarryOut() {
		return payOptForCarryOut;
	}
	public void setPayOptForCarryOut(String payOptForCarryOut) {
		this.payOptForCarryOut = payOptForCarryOut;
	}
	public String getPayOptForDelivery() {
		return payOptForDelivery;
	}
	public void setPayOptForDelivery(String payOptForDelivery) {
		this.payOptForDelivery = payOptForDelivery;
	}
	public String getPayOptForDineIn() {
		return payOptForDineIn;
	}
	public void setPayOptForDineIn(String payOptForDineIn) {
		this.payOptForDineIn = payOptForDineIn;
	}
	public String getPaymentConfig() {
		return paymentConfig;
	}
	public void setPaymentConfig(String paymentConfig) {
		this.paymentConfig = paymentConfig;
	}
	public String getPaymentProcessor() {
		return paymentProcessor;
	}
	public void setPaymentProcessor(String paymentProcessor) {
		this.paymentProcessor = paymentProcessor;
	}
	public String getPublishableKey() {
		return publishableKey;
	}
	public void setPublishableKey(String publishableKey) {
		this.publishableKey = publishableKey;
	}
	public String getRequestDeliveryFeature() {
		return requestDeliveryFeature;
	}
	public void setRequestDeliveryFeature(String requestDeliveryFeature) {
		this.requestDeliveryFeature = requestDeliveryFeature;
	}
	public String getShowMenuImges() {
		return showMenuImges;
	}
	public void setShowMenuImges(String showMenuImges) {
		this.showMenuImges = showMenuImges;
	}
	public String getSmtpEmailHost() {
		return smtpEmailHost;
	}
	public void setSmtpEmailHost(String smtpEmailHost) {
		this.smtpEmailHost = smtpEmailHost;
	}
	public String getSmtpEmailId() {
		return smtpEmailId;
	}
	public void setSmtpEmailId(String smtpEmailId) {
		this.smtpEmailId = smtpEmailId;
	}
	public String getSmtpEmailPort() {
		return smtpEmailPort;
	}
	public void setSmtpEmailPort(String smtpEmailPort) {
		this.smtpEmailPort = smtpEmailPort;
	}
	public String getSmtpEmailPwd() {
		return smtpEmailPwd;
	}
	public void setSmtpEmailPwd(String smtpEmailPwd) {
		this.smtpEmailPwd = smtpEmailPwd;
	}
	public String getSuspendOrderReasons() {
		return suspendOrderReasons;
	}
	public void setSuspendOrderReasons(String suspendOrderReasons) {
		this.suspendOrderReasons = suspendOrderReasons;
	}
	public String getTestMode() {
		return testMode;
	}
	public void setTestMode(String testMode) {
		this.testMode = testMode;
	}
	public String getThirdPartyDelURL() {
		return thirdPartyDelURL;
	}
	public void setThirdPartyDelURL(String thirdPartyDelURL) {
		this.thirdPartyDelURL = thirdPartyDelURL;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getUrlOfflineSupport() {
		return urlOfflineSupport;
	}
	public void setUrlOfflineSupport(String urlOfflineSupport) {
		this.urlOfflineSupport = urlOfflineSupport;
	}
	public String getWaiterAppPrintConfig() {
		return waiterAppPrintConfig;
	}
	public void setWaiterAppPrintConfig(String waiterAppPrintConfig) {
		this.waiterAppPrintConfig = waiterAppPrintConfig;
	}
	public String getWifiMode() {
		return wifiMode;
	}
	public void setWifiMode(String wifiMode) {
		this.wifiMode = wifiMode;
	}
	public String getWifiPassword() {
		return wifiPassword;
	}
	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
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
	/**
	 * Returns 0 until a setter runs; because 0 is also a valid int, callers cannot tell an unset
	 * person id from a stored zero by this value alone.
	 */
	public int getCurrentLoginPersonId() {
		return currentLoginPersonId;
	}
	public void setCurrentLoginPersonId(int currentLoginPersonId) {
		this.currentLoginPersonId = currentLoginPersonId;
	}
	/**
	 * The start ids are plain ints; nothing here increments or resets them, so any daily counter
	 * behaviour depends on callers writing a new value.
	 */
	public int getDailyPosCatOrderStartId() {
		return dailyPosCatOrderStartId;
	}
	public void setDailyPosCatOrderStartId(int dailyPosCatOrderStartId) {
		this.dailyPosCatOrderStartId = dailyPosCatOrderStartId;
	}
	public int getDailyPosOrderStartId() {
		return dailyPosOrderStartId;
	}
	public void setDailyPosOrderStartId(int dailyPosOrderStartId) {
		this.dailyPosOrderStartId = dailyPosOrderStartId;
	}
	public int getDeliveryTimeInMin() {
		return deliveryTimeInMin;
	}
	public void setDeliveryTimeInMin(int deliveryTimeInMin) {
		this.deliveryTimeInMin = deliveryTimeInMin;
	}
	public int getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}
	public int getMasterFacilityId() {
		return masterFacilityId;
	}
	public void setMasterFacilityId(int masterFacilityId) {
		this.masterFacilityId = masterFacilityId;
	}
	public int getMinPeopleGratuity() {
		return minPeopleGratuity;
	}
	public void setMinPeopleGratuity(int minPeopleGratuity) {
		this.minPeopleGratuity = minPeopleGratuity;
	}
	public int getOrderDeliveryTime() {
		return orderDeliveryTime;
	}
	public void setOrderDeliveryTime(int orderDeliveryTime) {
		this.orderDeliveryTime = orderDeliveryTime;
	}
	public int getOrderDineInTime() {
		return orderDineInTime;
	}
	public void setOrderDineInTime(int orderDineInTime) {
		this.orderDineInTime = orderDineInTime;
	}
	public int getOrderPickupTime() {
		return orderPickupTime;
	}
	public void setOrderPickupTime(int orderPickupTime) {
		this.orderPickupTime = orderPickupTime;
	}
	public int getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}
	public int getParentObjId() {
		return parentObjId;
	}
	public void setParentObjId(int parentObjId) {
		this.parentObjId = parentObjId;
	}
	/**
	 * restaurantId, facilityId, masterFacilityId and organizationId are stored independently, so
	 * no relation between them is enforced when one is set.
	 */
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public float getDeliveryCharges() {
		return deliveryCharges;
	}
	/**
	 * Accepts any float, including a negative value or NaN; because NaN compares unequal to
	 * everything, a caller check such as charges > 0 is false for it.
	 */
	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}
	public float getMaxTipAmt() {
		return maxTipAmt;
	}
	/**
	 * Stores the cap as given; neither this setter nor setTip compares a tip against it.
	 */
	public void setMaxTipAmt(float maxTipAmt) {
		this.maxTipAmt = maxTipAmt;
	}
	public float getMinDelAmtWithCharge() {
		return minDelAmtWithCharge;
	}
	public void setMinDelAmtWithCharge(float minDelAmtWithCharge) {
		this.minDelAmtWithCharge = minDelAmtWithCharge;
	}
	public float getMinimumDelAmount() {
		return minimumDelAmount;
	}
	public void setMinimumDelAmount(float minimumDelAmount) {
		this.minimumDelAmount = minimumDelAmount;
	}
	public float getUnderDelValCharge() {
		return underDelValCharge;
	}
	public void setUnderDelValCharge(float underDelValCharge) {
		this.underDelValCharge = underDelValCharge;
	}
	public float getCgst() {
		return cgst;
	}
	/**
	 * Tax rate setters store the float as passed, with no range check, so a rate expressed as 9
	 * and one expressed as 0.09 are both accepted.
	 */
	public void setCgst(float cgst) {
		this.cgst = cgst;
	}
	public float getServiceTax() {
		return serviceTax;
	}
	public void setServiceTax(float serviceTax) {
		this.serviceTax = serviceTax;
	}
	public float getSgst() {
		return sgst;
	}
	public void setSgst(float sgst) {
		this.sgst = sgst;
	}
	public float getTax() {
		return tax;
	}
	/**
	 * No rounding happens here; the value read back is the exact float that was stored.
	 */
	public void setTax(float tax) {
		this.tax = tax;
	}
	public int getConnectedCFWaiterId() {
		return connectedCFWaiterId;
	}
	/**
	 * Replaces the waiter id with no effect on useAsCustFacingTablet; passing 0 makes the field
	 * read the same as never set.
	 */
	public void setConnectedCFWaiterId(int connectedCFWaiterId) {
		this.connectedCFWaiterId = connectedCFWaiterId;
	}
	public long getLastModifiedTime4TechProp() {
		return lastModifiedTime4TechProp;
	}
	/**
	 * The class never updates this time stamp when other setters run, so it changes only when a
	 * caller sets it explicitly after a change.
	 */
	public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
		this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
	}
}
