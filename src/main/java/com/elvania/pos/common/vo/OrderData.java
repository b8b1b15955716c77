/*
 * Holds the full state of one order as a flat set of fields with getters and setters, plus derived
 * bill totals and display helpers. The order can be copied with cloneObj or passed between Android
 * components as a Parcelable. The amount fields feed the getTotalBill family of methods; each adds
 * the same charges and subtracts a different set of deductions, so callers choose the total that
 * matches the deductions they want. Parcel transport is positional: the Parcel constructor must
 * read fields in exactly the order writeToParcel writes them, and only the fields listed there
 * survive the trip. Many yes/no options are held as "Y"/"N" strings rather than booleans.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;

import java.util.HashMap;

/**
 * Implementing Cloneable is what lets cloneObj call Object.clone without reaching its exception
 * branch. Implementing Parcelable obliges the class to supply describeContents, writeToParcel and
 * the static CREATOR at the end of the file.
 */
public class OrderData implements Cloneable, Parcelable{

	/**
	 * With the public constructor, numeric fields start at 0 and the String fields given "" start
	 * non-null. String fields with no initializer, such as orderObjType, personType or
	 * appliedCouponDesc, start as null, so callers reading them must allow for null.
	 */
	int appOrderId=0;
	int orderId=0;
	int restaurantId=0;
	int customerId=0;
	int appliedCouponId;
	String orderStatus="";
	String orderDate="";
	/**
	 * Base amount that every bill total starts from. getNetOrderSubTotal subtracts only
	 * discountAmt and loyaltiAmtApplied from it, while the getTotalBill methods add taxes and
	 * charges on top.
	 */
	float totalAmount;
	/**
	 * Added by every bill total except getTotalBill4CustomSplit, which adds totalTip4CustomSplit
	 * in its place.
	 */
	float tipAmount;	
	float taxAmount;
	/**
	 * Subtracted by every bill total except getTotalBillWithoutDiscount, and also by
	 * getNetOrderSubTotal.
	 */
	float discountAmt;
	long expDeliveryTime;	//UNIX LONG TIME
	long updatedTime;
	String comments = "";
	String syncFlagReceiptPrintStatus="N";
	String userNote=""; 
	String orderType="";
	/**
	 * Numeric id shown for orders that are not external; getDisplayOrderIdToShow converts it with
	 * String.valueOf, so 0 is shown as "0".
	 */
	int displayOrderId;
	private String orderSource="";
	
	String frCode=""; // Fax Failure code
	String frComment=""; // Fax Failure comment
	String frTitle=""; // Fax Failure title	
	String deliveryType="";
	int deliveryAddressServerId;
	float deliveryCharges;
	/**
	 * Subtracted by every bill total except getTotalBillWithoutDiscount and
	 * getTotalBillWithoutLPDiscount, and also by getNetOrderSubTotal.
	 */
	float loyaltiAmtApplied;
	int loyaltyPointConsumed;

	String	favouriteOrder="";
	String	favouriteOrderTag="";
	
	String token="";

	String paymentStatus="";
	String paymentStatusDesc="";
	String paymentComment="";
	private String refundComments="";
	String receiptEmail="";
	String sendEmail="N";
	String printReceiptStatus="N";
	//This flag is used to see if the order customer has agree with tip in cash
	String tipInCash="N";
	int loyaltyPointEarned;
	/**
	 * Used only by getTotalBill, and only when orderObjId is 0 or less. There it is subtracted
	 * from the computed bill, but the result is never allowed to go below zero.
	 */
	float creditApplied;	
	String deliveryAddressDesc="";
	String androidOrIosPayDesc="";
	String delAddressInstructions="";
	float refundAmt;
	
	String couponCode="";
	String nonMonetoryCoupon="";
	
	String orderNotificationStatus="";
	String sendSms="Y";
	
	String cardNumber="";
	/**
	 * Plain ints that default to 0 and are stored exactly as set; this class does not check that
	 * the month falls in 1 to 12 or that the year has any particular form.
	 */
	int expMonth=0, expYear=0;
	String cvc="";
	private String cardType="";
	String customerFName="";
	String customerLName="";
	String paymentTransactionNo="";
	String refundTransactionNo="";
	
	
	/**
	 * Added to every bill total. getCardConvChargesDesc also formats this amount into its text
	 * when the fee string passed in has no percent sign.
	 */
	float cardConvCharges;
	long createdTime;
	String asapFlag="";
	String phoneNumber="";
	String deliveryTypeDesc="";
	int restaurantTableId;
	String customerName="";
	String emailId="";
	String orderStatusDesc="";
	long orderTime;
	String expDelivery="";
	long lastOrderTime;
	int orderPart;
	/**
	 * Subtracted by getTotalBill, getTotalBill4Credit, getTotalBillWithoutLPDiscount and
	 * getTotalBill4CustomSplit. It is left out of getTotalBill4AdhocDiscount,
	 * getTotalBillWithoutDiscount and getNetOrderSubTotal.
	 */
	float adhocDiscount;
	String adhocDiscountNote="";
	String resendFlag="N";
	
	/**
	 * getTotalBill applies creditApplied only when this is 0 or less. Any positive value makes
	 * that method ignore the credit entirely.
	 */
	int orderObjId;
	String orderObjType;
	String changeTableHistory;
	
	String pmtSettlementType="";
	float amountPaid;
	String pmtAdditionalInfo;
	
	String syncFlagClosedOrder="N";
	String syncFlagOrder="N";
	
	int dineInNumberofGuest;
	String validationStatus="N";		//N -> Not Validated      V -> Validated
	String doPhNoValidation="N";
	String dntSndValidtnLink="N";
	
	String personType;
	private long globalOrdUniqueId;
	/**
	 * Replaces tipAmount in getTotalBill4CustomSplit. No other total reads it.
	 */
	float totalTip4CustomSplit;
	int totalLoyaltyPointBal4Customer;
	String syncFlagOrderNotifStatus="N";
	String noTipFlag="N";	//This will be Y if the customer has preferred to pay no tip
	String syncFlagUpdateOrdAfterClose="N";		//Y-This means it is update order after payment. 
	
	int appDeliveryAddressId;
	String deliveryChargeNotes="";
	String sendOrderConfirmSMSFlag="N";
	String sendOrderConfirmEmailFlag="N";
	
	int parentServerOrderId;
	int parentAppOrderId;
	private int orderSplitCount;
	private int totalLoyaltyPointsRedemedToday;
	private String orderCancelComments;
	
	private String cateringBuffetOrderFlag="N";
	private float pricePerPerson;
	private String validationOTP;
	private long otpCreatedTime;
	String appliedCouponDesc;
	String deliveryAddress4MapNavigation;
	
	//Not saved in db
	boolean adhocPaymentFlag;
	/**
	 * Sits under the not-saved-in-db heading, yet it is written to and read back from the parcel,
	 * as adhocPaymentFlag is, so it survives transport between components.
	 */
	float totalAmountPaid;
	private String celeberationType;
	private String paymentPendingFlag="N";
	/**
	 * Null until setMapPayments is called. It is not written to the parcel, so a copy rebuilt from
	 * a Parcel has it as null. A clone from cloneObj holds the same map instance, so changes made
	 * through either object show in both.
	 */
	HashMap<String, Float> mapPayments;
	/**
	 * Not written to the parcel, so a copy rebuilt from a Parcel always has it as false.
	 */
	boolean isKitchenPrintPending;
	private long orderClosedTime;
	/**
	 * Not written to the parcel. Field initializers run before the Parcel constructor body, so a
	 * rebuilt copy gets "N" here regardless of the sender's value.
	 */
	private String estimateOrderFlag="N";
	/**
	 * Neither field is written to the parcel, and neither has an initializer, so both are null on
	 * a copy rebuilt from a Parcel.
	 */
	String firstOrderItemDesc, orderStatusFilter;
	/**
	 * cgstAmount, sgstAmount and serviceTaxAmount are each added, alongside taxAmount, by every
	 * bill total.
	 */
	private float cgstAmount;
	private float sgstAmount;
	private float serviceTaxAmount;
	private float cancelledItemsTotalAmt;
	private int cancelledItemsCount;
	/**
	 * Not written to the parcel, so it is null on a copy rebuilt from a Parcel.
	 */
	private String orderSyncFailedStatus;
	String syncFlagOnlineOrderStatus="N";
	private long orderNotifStatusUpdateTime;
	private String appliedGcCode;
	/**
	 * Separate from sendSms: sendSms travels in the parcel, but this field does not, so a rebuilt
	 * copy has "N" here.
	 */
	private String sendSmsStatus = "N";
	String isPosWebOrder = "N";
	String isPosOrderUpdated = "N";
	String isCall4ServiceRequested = "N";
	private String publicOrderId4Pos;
	String pmtSettlementStatusDisp;
    //Indicates which third party delivery company is doing the delivery
    private String deliveryDoneBy ="";
    private String deliveryDoneBySyncFlag="N";  //Y-Sync failed,  N-Synced successfully

	/**
	 * custServiceCharge and underValueDeliveryCharge are added by every bill total except
	 * getTotalBillWithoutDiscount, which leaves both out.
	 */
	private float custServiceCharge;
	
	private float underValueDeliveryCharge;
	private String couponPublisher;
    /**
     * Not written to the parcel, unlike deliveryStatus and deliveryCancelReason, so a rebuilt copy
     * has "" here.
     */
    String deliveryStatusDesc="";
    private String deliveryStatus;
    private String deliveryCancelReason;
    String syncFlagDeliveryStatus="N";		//This will be Y if the order status update for delivery addon is not synced
    long lastFaxSendTime;
    
    int faxResendCount;
    /**
     * Read through isExternalOrder() and getDisplayOrderIdToShow, which treat "Y" in any letter
     * case as true and any other value, including null, as false.
     */
    String isExternalOrder="N";
    String locationBasedDelivery="N"; // Y/N
    /**
     * Added by every bill total, including getTotalBillWithoutDiscount.
     */
    private float gratuityAmt;		//Service Charge
    String isGratuityManuallyEdited="N";
    
    private String refundStatus="";

	
	
    String restName;	//non-db
    long expPickupTime;
    
    /**
     * Has no initializer, so it is null until set. getDisplayOrderIdToShow returns it unchanged
     * for external orders, which means that method can return null.
     */
    String extDisplayOrderId;
    String phoneCode="";
    
    /**
     * Leaves every field at its declared initializer or Java default. Callers must fill in ids and
     * amounts through the setters before any total is meaningful.
     */
    public OrderData(){
		
	}

	

	/**
	 * Reads printReceiptStatus and pairs with setPrintReceiptStatus even though their names
	 * differ. This is a separate field from syncFlagReceiptPrintStatus.
	 */
	public String getReceiptPrintStatus() {
		return printReceiptStatus;
	}

	public void setPrintReceiptStatus(String printReceiptStatus) {
		this.printReceiptStatus = printReceiptStatus;
	}

	public String getValidationStatus() {
		return validationStatus;
	}

	public void setValidationStatus(String validationStatus) {
		this.validationStatus = validationStatus;
	}

	public String getSendSms() {
		return sendSms;
	}

	public void setSendSms(String sendSms) {
		this.sendSms = sendSms;
	}

	public String getResendFlag() {
		return resendFlag;
	}

	public void setResendFlag(String resendFlag) {
		this.resendFlag = resendFlag;
	}


	public float getAdhocDiscount() {
		return adhocDiscount;
	}

	public void setAdhocDiscount(float adhocDiscount) {
		this.adhocDiscount = adhocDiscount;
	}

	public String getAdhocDiscountNote() {
		return adhocDiscountNote;
	}


	public void setAdhocDiscountNote(String adhocDiscountNote) {
		this.adhocDiscountNote = adhocDiscountNote;
	}


	public long getOrderTime() {
		return orderTime;
	}


	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}


	public long getExpDeliveryTime() {
		return expDeliveryTime;
	}


	public void setExpDeliveryTime(long expDeliveryTime) {
		this.expDeliveryTime = expDeliveryTime;
	}


	public long getExpPickupTime() {
		return expPickupTime;
	}


	public void setExpPickupTime(long expPickupTime) {
		this.expPickupTime = expPickupTime;
	}


	public String getExpDelivery() {
		return expDelivery;
	}


	public void setExpDelivery(String expDelivery) {
		this.expDelivery = expDelivery;
	}


	public String getOrderStatusDesc() {
		return orderStatusDesc;
	}


	public void setOrderStatusDesc(String orderStatusDesc) {
		this.orderStatusDesc = orderStatusDesc;
	}


	public String getEmailId() {
		return emailId;
	}


	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}


	public String getCustomerName() {
		return customerName;
	}


	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}


	public int getRestaurantTableId() {
		return restaurantTableId;
	}


	public void setRestaurantTableId(int restaurantTableId) {
		this.restaurantTableId = restaurantTableId;
	}


	public String getDeliveryTypeDesc() {
		return deliveryTypeDesc;
	}


	public void setDeliveryTypeDesc(String deliveryTypeDesc) {
		this.deliveryTypeDesc = deliveryTypeDesc;
	}


	public String getPhoneNumber() {
		return phoneNumber;
	}


	public String getPaymentStatusDesc() {
		return paymentStatusDesc;
	}


	public void setPaymentStatusDesc(String paymentStatusDesc) {
		this.paymentStatusDesc = paymentStatusDesc;
	}


	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}


	public String getAsapFlag() {
		return asapFlag;
	}


	public void setAsapFlag(String asapFlag) {
		this.asapFlag = asapFlag;
	}


	public long getCreatedTime() {
		return createdTime;
	}


	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}


	public float getCardConvCharges() {
		return cardConvCharges;
	}


	public void setCardConvCharges(float cardConvCharges) {
		this.cardConvCharges = cardConvCharges;
	}


	public String getCardType() {
		return cardType;
	}


	public void setCardType(String cardType) {
		this.cardType = cardType;
	}


	public String getPaymentTransactionNo() {
		return paymentTransactionNo;
	}


	public void setPaymentTransactionNo(String paymentTransactionNo) {
		this.paymentTransactionNo = paymentTransactionNo;
	}


	public String getRefundTransactionNo() {
		return refundTransactionNo;
	}


	public void setRefundTransactionNo(String refundTransactionNo) {
		this.refundTransactionNo = refundTransactionNo;
	}


	public String getCvc() {
		return cvc;
	}


	public void setCvc(String cvc) {
		this.cvc = cvc;
	}


	public String getCardNumber() {
		return cardNumber;
	}


	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}


	public int getExpMonth() {
		return expMonth;
	}


	public void setExpMonth(int expMonth) {
		this.expMonth = expMonth;
	}


	public int getExpYear() {
		return expYear;
	}


	public void setExpYear(int expYear) {
		this.expYear = expYear;
	}


	public String getReceiptEmail() {
		return receiptEmail;
	}


	public void setReceiptEmail(String receiptEmail) {
		this.receiptEmail = receiptEmail;
	}


	public String getRefundComments() {
		return refundComments;
	}


	public void setRefundComments(String refundComments) {
		this.refundComments = refundComments;
	}


	public String getRefundStatus() {
		return refundStatus;
	}


	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}


	
   public String getToken() {
	return token;
}


public void setToken(String token) {
	this.token = token;
}


	public String getUserNote() {
		return userNote;
	}


	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}


	public int getAppOrderId() {
		return appOrderId;
	}
	
	
	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}
	
	
	public int getOrderId() {
		return orderId;
	}
	
	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	
	
	public int getRestaurantId() {
		return restaurantId;
	}
	
	
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	
	
	public int getCustomerId() {
		return customerId;
	}
	
	
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	
	
	public String getOrderStatus() {
		return orderStatus;
	}
	
	
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	
	public float getTotalAmount() {
		return totalAmount;
	}
	
	
	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	/**
	 * Subtracts only the coupon discount and the loyalty amount, not adhocDiscount or any tax or
	 * charge. For example, totalAmount 100, discountAmt 5 and loyaltiAmtApplied 2 give 93.
	 */
	public float getNetOrderSubTotal() {
		return totalAmount - (discountAmt + loyaltiAmtApplied);
	}

	public float getTipAmount() {
		return tipAmount;
	}


	public void setTipAmount(float tipAmount) {
		this.tipAmount = tipAmount;
	}


	public String getComments() {
		return comments;
	}
	
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	
	public float getTaxAmount() {
		return taxAmount;
	}
	
	
	public void setTaxAmount(float taxAmount) {
		this.taxAmount = taxAmount;
	}
	
	
	public float getDiscountAmt() {
		return discountAmt;
	}
	
	
	public void setDiscountAmt(float discountAmt) {
		this.discountAmt = discountAmt;
	}
	
	
	public int getAppliedCouponId() {
		return appliedCouponId;
	}
	
	
	public void setAppliedCouponId(int appliedCouponId) {
		this.appliedCouponId = appliedCouponId;
	}
	
	
	public String getOrderType() {
		return orderType;
	}
	
	
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	
	
	public int getDisplayOrderId() {
		return displayOrderId;
	}
	
	
	public void setDisplayOrderId(int displayOrderId) {
		this.displayOrderId = displayOrderId;
	}
	
	
	public String getExtDisplayOrderId() {
		return extDisplayOrderId;
	}

	public void setExtDisplayOrderId(String extDisplayOrderId) {
		this.extDisplayOrderId = extDisplayOrderId;
	}

	public String getFrCode() {
		return frCode;
	}
	
	
	public void setFrCode(String frCode) {
		this.frCode = frCode;
	}
		
	public String getFrComment() {
		return frComment;
	}


	public void setFrComment(String frComment) {
		this.frComment = frComment;
	}


	public String getFrTitle() {
		return frTitle;
	}
	
	
	public void setFrTitle(String frTitle) {
		this.frTitle = frTitle;
	}
	
	
	public String getDeliveryType() {
		return deliveryType;
	}
	
	
	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}
	
	
	public int getDeliveryAddressServerId() {
		return deliveryAddressServerId;
	}
	
	
	public void setDeliveryAddressServerId(int deliveryAddressServerId) {
		this.deliveryAddressServerId = deliveryAddressServerId;
	}
	
	
	public float getDeliveryCharges() {
		return deliveryCharges;
	}
	
	
	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}
	
	
	public float getLoyaltiAmtApplied() {
		return loyaltiAmtApplied;
	}
	
	
	public void setLoyaltiAmtApplied(float loyaltiAmtApplied) {
		this.loyaltiAmtApplied = loyaltiAmtApplied;
	}
	
	
	public int getLoyaltyPointConsumed() {
		return loyaltyPointConsumed;
	}
	
	
	public void setLoyaltyPointConsumed(int loyaltyPointConsumed) {
		this.loyaltyPointConsumed = loyaltyPointConsumed;
	}

	public String getFavouriteOrder() {
		return favouriteOrder;
	}

	public void setFavouriteOrder(String favouriteOrder) {
		this.favouriteOrder = favouriteOrder;
	}

	public String getFavouriteOrderTag() {
		return favouriteOrderTag;
	}

	public void setFavouriteOrderTag(String favouriteOrderTag) {
		this.favouriteOrderTag = favouriteOrderTag;
	}

	public String getPaymentStatus() {
		return paymentStatus;
	}


	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getPaymentComment() {
		return paymentComment;
	}

	public void setPaymentComment(String paymentComment) {
		this.paymentComment = paymentComment;
	}
	
	/**
	 * Adds base amount, all tax fields, tip, delivery charges, card fee and gratuity. It subtracts
	 * no discount, and it also leaves out underValueDeliveryCharge and custServiceCharge, which
	 * the other totals include.
	 */
	public float getTotalBillWithoutDiscount(){
		return totalAmount + taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + tipAmount + deliveryCharges + cardConvCharges + gratuityAmt;
	}

	
	
	/**
	 * Computes the full bill, then, for orders whose orderObjId is 0 or less, takes off the credit
	 * without letting the result drop below zero. The result is passed through
	 * AndroidAppUtil.roundDecimalNumber before it is returned.
	 */
	public float getTotalBill(){
		// The local variable shadows the totalAmount field, so this.totalAmount is the base and
		// the local is the running bill. For example, base 100, taxAmount 8, tipAmount 10,
		// discountAmt 5, loyaltiAmtApplied 2, adhocDiscount 1 and every other amount 0 give 100 +
		// 8 + 10 - 8 = 110.
		float totalAmount = this.totalAmount + taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + tipAmount  + deliveryCharges + cardConvCharges + underValueDeliveryCharge + custServiceCharge + gratuityAmt - (discountAmt + loyaltiAmtApplied + adhocDiscount);
		// Continuing the example, with orderObjId 0 and creditApplied 20, the bill 110 is greater
		// than the credit, so the result is 90. With orderObjId above 0, neither branch runs and
		// 110 is kept.
		if(orderObjId<=0 && totalAmount>creditApplied){
			totalAmount-=creditApplied;
		}else if(orderObjId<=0){
			totalAmount = 0;
		}
		// Rounding happens only here; the other total methods return the raw float sum.
		return AndroidAppUtil.roundDecimalNumber(totalAmount);
	}
	
	/**
	 * Same sum as getTotalBill, but with no credit step and no rounding, so the value comes before
	 * any credit is taken off. With the earlier example it returns 110 whatever creditApplied
	 * holds.
	 */
	public float getTotalBill4Credit(){
		return this.totalAmount + taxAmount + cgstAmount + sgstAmount +  serviceTaxAmount + tipAmount  + deliveryCharges + cardConvCharges + underValueDeliveryCharge + custServiceCharge + gratuityAmt - (discountAmt + loyaltiAmtApplied + adhocDiscount);
	}
	
	
	
	/**
	 * Same as getTotalBill4Credit except that adhocDiscount is not subtracted. With the earlier
	 * example it returns 111, one more than getTotalBill4Credit.
	 */
	public float getTotalBill4AdhocDiscount(){
		float totalAmount = this.totalAmount + taxAmount + cgstAmount + sgstAmount +  serviceTaxAmount + tipAmount  + deliveryCharges + cardConvCharges + underValueDeliveryCharge + custServiceCharge + gratuityAmt - (discountAmt + loyaltiAmtApplied);
		
		return totalAmount;
	}

	
	
	/**
	 * Same as getTotalBill4Credit except that loyaltiAmtApplied is not subtracted. With the
	 * earlier example it returns 112.
	 */
	public float getTotalBillWithoutLPDiscount(){
		float totalAmount = this.totalAmount + taxAmount + cgstAmount + sgstAmount +  serviceTaxAmount + tipAmount  + deliveryCharges + cardConvCharges + underValueDeliveryCharge + custServiceCharge + gratuityAmt - (discountAmt  + adhocDiscount);
		
		return totalAmount;
	}
	
	
	/**
	 * Same as getTotalBill4Credit except that totalTip4CustomSplit stands in for tipAmount. With
	 * the earlier example and totalTip4CustomSplit 4, it returns 104.
	 */
	public float getTotalBill4CustomSplit(){
		float totalAmount = this.totalAmount + taxAmount + cgstAmount + sgstAmount + serviceTaxAmount + totalTip4CustomSplit + deliveryCharges + cardConvCharges + underValueDeliveryCharge + custServiceCharge + gratuityAmt - (discountAmt + loyaltiAmtApplied + adhocDiscount);
		
		return totalAmount;
	}
	
	public String getCustomerFName() {
		return customerFName;
	}
	
	
	public void setCustomerFName(String customerFName) {
		this.customerFName = customerFName;
	}
	
	
	public String getCustomerLName() {
		return customerLName;
	}
	
	
	public void setCustomerLName(String customerLName) {
		this.customerLName = customerLName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * Builds the convenience-fee label. A percentage fee string is kept as passed; otherwise it is
	 * replaced by the currency symbol and this order's cardConvCharges. customerFeeStr must not be
	 * null, because contains is called on it.
	 */
	public String getCardConvChargesDesc(String customerFeeStr, String currencySymbol){
		
		// With "3%", the string is kept and the label ends "(3% convenience fee per transaction)".
		// With any string lacking "%", the passed text is discarded and currencySymbol plus
		// AppUtil.formatNumber(cardConvCharges) is used instead.
		if (!customerFeeStr.contains("%")){
			customerFeeStr = currencySymbol + AppUtil.formatNumber(cardConvCharges);
		}
		// The label has two lines, split by the newline: the fixed fee title, then the fee in
		// parentheses.
		return "Convenience Fee(Non Refundable)" + "\n(" + customerFeeStr  + " convenience fee per transaction)";

	}

	public long getLastOrderTime() {
		return lastOrderTime;
	}

	public void setLastOrderTime(long lastOrderTime) {
		this.lastOrderTime = lastOrderTime;
	}

	public int getOrderPart() {
		return orderPart;
	}

	public void setOrderPart(int orderPart) {
		this.orderPart = orderPart;
	}

	public String getTipInCash() {
		return tipInCash;
	}

	public void setTipInCash(String tipInCash) {
		this.tipInCash = tipInCash;
	}

	public int getLoyaltyPointEarned() {
		return loyaltyPointEarned;
	}

	public void setLoyaltyPointEarned(int loyaltyPointEarned) {
		this.loyaltyPointEarned = loyaltyPointEarned;
	}

	public float getCreditApplied() {
		return creditApplied;
	}

	public void setCreditApplied(float creditApplied) {
		this.creditApplied = creditApplied;
	}

	public String getAndroidOrIosPayDesc() {
		return androidOrIosPayDesc;
	}

	public void setAndroidOrIosPayDesc(String androidOrIosPayDesc) {
		this.androidOrIosPayDesc = androidOrIosPayDesc;
	}

	public String getDeliveryAddressDesc() {
		return deliveryAddressDesc;
	}

	public void setDeliveryAddressDesc(String deliveryAddressDesc) {
		this.deliveryAddressDesc = deliveryAddressDesc;
	}

	public String getDelAddressInstructions() {
		return delAddressInstructions;
	}

	public void setDelAddressInstructions(String delAddressInstructions) {
		this.delAddressInstructions = delAddressInstructions;
	}

	public float getRefundAmt() {
		return refundAmt;
	}

	public void setRefundAmt(float refundAmt) {
		this.refundAmt = refundAmt;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getNonMonetoryCoupon() {
		return nonMonetoryCoupon;
	}

	public void setNonMonetoryCoupon(String nonMonetoryCoupon) {
		this.nonMonetoryCoupon = nonMonetoryCoupon;
	}

	public String getOrderNotificationStatus() {
		return orderNotificationStatus;
	}

	public void setOrderNotificationStatus(String orderNotificationStatus) {
		this.orderNotificationStatus = orderNotificationStatus;
	}

	public String getSyncFlagReceiptPrintStatus() {
		return syncFlagReceiptPrintStatus;
	}

	public void setSyncFlagReceiptPrintStatus(String syncFlagReceiptPrintStatus) {
		this.syncFlagReceiptPrintStatus = syncFlagReceiptPrintStatus;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public int getOrderObjId() {
		return orderObjId;
	}

	public void setOrderObjId(int orderObjId) {
		this.orderObjId = orderObjId;
	}

	public String getOrderObjType() {
		return orderObjType;
	}

	public void setOrderObjType(String orderObjType) {
		this.orderObjType = orderObjType;
	}

	public String getChangeTableHistory() {
		return changeTableHistory;
	}

	public void setChangeTableHistory(String changeTableHistory) {
		this.changeTableHistory = changeTableHistory;
	}

	public String getPmtSettlementType() {
		return pmtSettlementType;
	}

	public void setPmtSettlementType(String pmtSettlementType) {
		this.pmtSettlementType = pmtSettlementType;
	}

	public float getAmountPaid() {
		return amountPaid;
	}

	public void setAmountPaid(float amountPaid) {
		this.amountPaid = amountPaid;
	}

	public String getSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(String sendEmail) {
		this.sendEmail = sendEmail;
	}
	
	public String getSyncFlagClosedOrder() {
		return syncFlagClosedOrder;
	}

	public void setSyncFlagClosedOrder(String syncFlagClosedOrder) {
		this.syncFlagClosedOrder = syncFlagClosedOrder;
	}

	public String getSyncFlagOrder() {
		return syncFlagOrder;
	}

	public void setSyncFlagOrder(String syncFlagOrder) {
		this.syncFlagOrder = syncFlagOrder;
	}
	

	public String getPmtAdditionalInfo() {
		return pmtAdditionalInfo;
	}

	public void setPmtAdditionalInfo(String pmtAdditionalInfo) {
		this.pmtAdditionalInfo = pmtAdditionalInfo;
	}
	
	
	public int getDineInNumberofGuest() {
		return dineInNumberofGuest;
	}

	public void setDineInNumberofGuest(int dineInNumberofGuest) {
		this.dineInNumberofGuest = dineInNumberofGuest;
	}

	
	public String getDoPhNoValidation() {
		return doPhNoValidation;
	}

	public void setDoPhNoValidation(String doPhNoValidation) {
		this.doPhNoValidation = doPhNoValidation;
	}	
	
	public String getDntSndValidtnLink() {
		return dntSndValidtnLink;
	}

	public void setDntSndValidtnLink(String dntSndValidtnLink) {
		this.dntSndValidtnLink = dntSndValidtnLink;
	}	
	

	public String getPersonType() {
		return personType;
	}
	
	public void setPersonType(String personType) {
		this.personType = personType;
	}


	public long getGlobalOrdUniqueId() {
		return globalOrdUniqueId;
	}

	public void setGlobalOrdUniqueId(long globalOrdUniqueId) {
		this.globalOrdUniqueId = globalOrdUniqueId;
	}

	public String getAppliedCouponDesc() {
		return appliedCouponDesc;
	}

	public void setAppliedCouponDesc(String appliedCouponDesc) {
		this.appliedCouponDesc = appliedCouponDesc;
	}


	public float getTotalTip4CustomSplit() {
		return totalTip4CustomSplit;
	}

	public void setTotalTip4CustomSplit(float totalTip4CustomSplit) {
		this.totalTip4CustomSplit = totalTip4CustomSplit;
	}

	public int getTotalLoyaltyPointBal4Customer() {
		return totalLoyaltyPointBal4Customer;
	}

	public void setTotalLoyaltyPointBal4Customer(int totalLoyaltyPointBal4Customer) {
		this.totalLoyaltyPointBal4Customer = totalLoyaltyPointBal4Customer;
	}

	public String getSyncFlagUpdateOrdAfterClose() {
		return syncFlagUpdateOrdAfterClose;
	}

	public void setSyncFlagUpdateOrdAfterClose(String syncFlagUpdateOrdAfterClose) {
		this.syncFlagUpdateOrdAfterClose = syncFlagUpdateOrdAfterClose;
	}

	public String getNoTipFlag() {
		return noTipFlag;
	}

	public void setNoTipFlag(String noTipFlag) {
		this.noTipFlag = noTipFlag;
	}

	public String getSyncFlagOrderNotifStatus() {
		return syncFlagOrderNotifStatus;
	}

	public void setSyncFlagOrderNotifStatus(String syncFlagOrderNotifStatus) {
		this.syncFlagOrderNotifStatus = syncFlagOrderNotifStatus;
	}


	public int getAppDeliveryAddressId() {
		return appDeliveryAddressId;
	}

	public void setAppDeliveryAddressId(int appDeliveryAddressId) {
		this.appDeliveryAddressId = appDeliveryAddressId;
	}

	public String getDeliveryChargeNotes() {
		return deliveryChargeNotes;
	}

	public void setDeliveryChargeNotes(String deliveryChargeNotes) {
		this.deliveryChargeNotes = deliveryChargeNotes;
	}

	public String getDeliveryAddress4MapNavigation() {
		return deliveryAddress4MapNavigation;
	}

	public void setDeliveryAddress4MapNavigation(String deliveryAddress4MapNavigation) {
		this.deliveryAddress4MapNavigation = deliveryAddress4MapNavigation;
	}
	

	
	
	
	public String getSendOrderConfirmSMSFlag() {
		return sendOrderConfirmSMSFlag;
	}

	public void setSendOrderConfirmSMSFlag(String sendOrderConfirmSMSFlag) {
		this.sendOrderConfirmSMSFlag = sendOrderConfirmSMSFlag;
	}

	public String getSendOrderConfirmEmailFlag() {
		return sendOrderConfirmEmailFlag;
	}

	public void setSendOrderConfirmEmailFlag(String sendOrderConfirmEmailFlag) {
		this.sendOrderConfirmEmailFlag = sendOrderConfirmEmailFlag;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public int getParentServerOrderId() {
		return parentServerOrderId;
	}

	public void setParentServerOrderId(int parentServerOrderId) {
		this.parentServerOrderId = parentServerOrderId;
	}

	public int getParentAppOrderId() {
		return parentAppOrderId;
	}

	public void setParentAppOrderId(int parentAppOrderId) {
		this.parentAppOrderId = parentAppOrderId;
	}

	public int getOrderSplitCount() {
		return orderSplitCount;
	}

	public void setOrderSplitCount(int orderSplitCount) {
		this.orderSplitCount = orderSplitCount;
	}
	
	
	
	
	public String getSendSmsStatus() {
		return sendSmsStatus;
	}

	public void setSendSmsStatus(String sendSmsStatus) {
		this.sendSmsStatus = sendSmsStatus;
	}

	/**
	 * Returns 0 because no field written to the parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Returns a field-by-field copy of this order. If cloning throws, it logs the error with the
	 * given context and returns this same instance, so the caller would then be editing the
	 * original.
	 */
	public OrderData cloneObj(Context context) {
		OrderData orderData;
		try {
			// Object.clone copies field values only: Strings and the mapPayments HashMap are
			// shared by reference, while primitives are independent. Replacing a field on the copy
			// leaves the original alone, but changing the shared map affects both objects.
			orderData = (OrderData) this.clone();
		} catch (CloneNotSupportedException e) {
			// Falling back to this means the method never returns null, but the result is then not
			// a separate copy.
			orderData = this;
			AppLoggingUtility.logError(context, e, "OrderDetailData: cloneObj : ");
		}
		return orderData;
	}

	
	public boolean isAdhocPaymentFlag() {
		return adhocPaymentFlag;
	}

	public void setAdhocPaymentFlag(boolean adhocPaymentFlag) {
		this.adhocPaymentFlag = adhocPaymentFlag;
	}

	public int getTotalLoyaltyPointsRedemedToday() {
		return totalLoyaltyPointsRedemedToday;
	}

	public void setTotalLoyaltyPointsRedemedToday(int totalLoyaltyPointsRedemedToday) {
		this.totalLoyaltyPointsRedemedToday = totalLoyaltyPointsRedemedToday;
	}
	
	

	public String getOrderCancelComments() {
		return orderCancelComments;
	}

	public void setOrderCancelComments(String orderCancelComments) {
		this.orderCancelComments = orderCancelComments;
	}

	
	
	public String getCateringBuffetOrderFlag() {
		return cateringBuffetOrderFlag;
	}

	public void setCateringBuffetOrderFlag(String cateringBuffetOrderFlag) {
		this.cateringBuffetOrderFlag = cateringBuffetOrderFlag;
	}

	
	public float getPricePerPerson() {
		return pricePerPerson;
	}

	public void setPricePerPerson(float pricePerPerson) {
		this.pricePerPerson = pricePerPerson;
	}

	
	public float getTotalAmountPaid() {
		return totalAmountPaid;
	}

	public void setTotalAmountPaid(float totalAmountPaid) {
		this.totalAmountPaid = totalAmountPaid;
	}
	
	
	
	public String getValidationOTP() {
		return validationOTP;
	}

	public void setValidationOTP(String validationOTP) {
		this.validationOTP = validationOTP;
	}

	public long getOtpCreatedTime() {
		return otpCreatedTime;
	}

	public void setOtpCreatedTime(long otpCreatedTime) {
		this.otpCreatedTime = otpCreatedTime;
	}
	
	

	public String getCeleberationType() {
		return celeberationType;
	}

	public void setCeleberationType(String celeberationType) {
		this.celeberationType = celeberationType;
	}
	
	

	public String getPaymentPendingFlag() {
		return paymentPendingFlag;
	}

	public void setPaymentPendingFlag(String paymentPendingFlag) {
		this.paymentPendingFlag = paymentPendingFlag;
	}

	/**
	 * Returns the stored map itself, not a copy, and may return null if no map was set.
	 */
	public HashMap<String, Float> getMapPayments() {
		return mapPayments;
	}

	public void setMapPayments(HashMap<String, Float> mapPayments) {
		this.mapPayments = mapPayments;
	}
	

	public boolean isKitchenPrintPending() {
		return isKitchenPrintPending;
	}

	public void setKitchenPrintPending(boolean isKitchenPrintPending) {
		this.isKitchenPrintPending = isKitchenPrintPending;
	}

	
	
	public long getOrderClosedTime() {
		return orderClosedTime;
	}

	public void setOrderClosedTime(long orderClosedTime) {
		this.orderClosedTime = orderClosedTime;
	}

	
	public String getEstimateOrderFlag() {
		return estimateOrderFlag;
	}

	public void setEstimateOrderFlag(String estimateOrderFlag) {
		this.estimateOrderFlag = estimateOrderFlag;
	}


	public String getFirstOrderItemDesc() {
		return firstOrderItemDesc;
	}

	public void setFirstOrderItemDesc(String firstOrderItemDesc) {
		this.firstOrderItemDesc = firstOrderItemDesc;
	}

	
	
	
	public String getOrderStatusFilter() {
		return orderStatusFilter;
	}

	public void setOrderStatusFilter(String orderStatusFilter) {
		this.orderStatusFilter = orderStatusFilter;
	}

	
	
	public float getCgstAmount() {
		return cgstAmount;
	}

	public void setCgstAmount(float cgstAmount) {
		this.cgstAmount = cgstAmount;
	}

	public float getSgstAmount() {
		return sgstAmount;
	}

	public void setSgstAmount(float sgstAmount) {
		this.sgstAmount = sgstAmount;
	}

	public float getServiceTaxAmount() {
		return serviceTaxAmount;
	}

	public void setServiceTaxAmount(float serviceTaxAmount) {
		this.serviceTaxAmount = serviceTaxAmount;
	}

	public float getCancelledItemsTotalAmt() {
		return cancelledItemsTotalAmt;
	}

	public void setCancelledItemsTotalAmt(float cancelledItemsTotalAmt) {
		this.cancelledItemsTotalAmt = cancelledItemsTotalAmt;
	}

	public int getCancelledItemsCount() {
		return cancelledItemsCount;
	}

	public void setCancelledItemsCount(int cancelledItemsCount) {
		this.cancelledItemsCount = cancelledItemsCount;
	}


	
	
	
	public String getSyncFlagOnlineOrderStatus() {
		return syncFlagOnlineOrderStatus;
	}

	public void setSyncFlagOnlineOrderStatus(String syncFlagOnlineOrderStatus) {
		this.syncFlagOnlineOrderStatus = syncFlagOnlineOrderStatus;
	}

	
	public long getOrderNotifStatusUpdateTime() {
		return orderNotifStatusUpdateTime;
	}

	public void setOrderNotifStatusUpdateTime(long orderNotifStatusUpdateTime) {
		this.orderNotifStatusUpdateTime = orderNotifStatusUpdateTime;
	}

	

	public String getAppliedGcCode() {
		return appliedGcCode;
	}

	public void setAppliedGcCode(String appliedGcCode) {
		this.appliedGcCode = appliedGcCode;
	}
	
	
	public String getIsPosWebOrder() {
		return isPosWebOrder;
	}

	public void setIsPosWebOrder(String isPosWebOrder) {
		this.isPosWebOrder = isPosWebOrder;
	}
	
	
	
	public String getIsPosOrderUpdated() {
		return isPosOrderUpdated;
	}

	public void setIsPosOrderUpdated(String isPosOrderUpdated) {
		this.isPosOrderUpdated = isPosOrderUpdated;
	}

	
	public String getIsCall4ServiceRequested() {
		return isCall4ServiceRequested;
	}

	public void setIsCall4ServiceRequested(String isCall4ServiceRequested) {
		this.isCall4ServiceRequested = isCall4ServiceRequested;
	}
	
	
	
	
	public String getPublicOrderId4Pos() {
		return publicOrderId4Pos;
	}

	public void setPublicOrderId4Pos(String publicOrderId4Pos) {
		this.publicOrderId4Pos = publicOrderId4Pos;
	}
	
	
	

	public String getPmtSettlementStatusDisp() {
		return pmtSettlementStatusDisp;
	}

	public void setPmtSettlementStatusDisp(String pmtSettlementStatusDisp) {
		this.pmtSettlementStatusDisp = pmtSettlementStatusDisp;
	}
	

	public String getOrderSyncFailedStatus() {
		return orderSyncFailedStatus;
	}

	public void setOrderSyncFailedStatus(String orderSyncFailedStatus) {
		this.orderSyncFailedStatus = orderSyncFailedStatus;
	}
	
	
	public String getDeliveryDoneBy() {
        return deliveryDoneBy;
    }

    public void setDeliveryDoneBy(String deliveryDoneBy) {
        this.deliveryDoneBy = deliveryDoneBy;
    }

    
    public String getDeliveryDoneBySyncFlag() {
        return deliveryDoneBySyncFlag;
    }

    public void setDeliveryDoneBySyncFlag(String deliveryDoneBySyncFlag) {
        this.deliveryDoneBySyncFlag = deliveryDoneBySyncFlag;
    }

    public float getCustServiceCharge() {
		return custServiceCharge;
	}

	public void setCustServiceCharge(float custServiceCharge) {
		this.custServiceCharge = custServiceCharge;
	}

	
	
	
	public float getUnderValueDeliveryCharge() {
		return underValueDeliveryCharge;
	}

	public void setUnderValueDeliveryCharge(float underValueDeliveryCharge) {
		this.underValueDeliveryCharge = underValueDeliveryCharge;
	}

	public String getCouponPublisher() {
		return couponPublisher;
	}

	public void setCouponPublisher(String couponPublisher) {
		this.couponPublisher = couponPublisher;
	}
	
	
	public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryCancelReason() {
        return deliveryCancelReason;
    }

    public void setDeliveryCancelReason(String deliveryCancelReason) {
        this.deliveryCancelReason = deliveryCancelReason;
    }

    public String getDeliveryStatusDesc() {
        return deliveryStatusDesc;
    }

    public void setDeliveryStatusDesc(String deliveryStatusDesc) {
        this.deliveryStatusDesc = deliveryStatusDesc;
    }
    
    
    public String getSyncFlagDeliveryStatus() {
		return syncFlagDeliveryStatus;
	}

	public void setSyncFlagDeliveryStatus(String syncFlagDeliveryStatus) {
		this.syncFlagDeliveryStatus = syncFlagDeliveryStatus;
	}
	

	public long getLastFaxSendTime() {
		return lastFaxSendTime;
	}

	public void setLastFaxSendTime(long lastFaxSendTime) {
		this.lastFaxSendTime = lastFaxSendTime;
	}

	public int getFaxResendCount() {
		return faxResendCount;
	}

	public void setFaxResendCount(int faxResendCount) {
		this.faxResendCount = faxResendCount;
	}

	
	public String getLocationBasedDelivery() {
		return locationBasedDelivery;
	}

	public void setLocationBasedDelivery(String locationBasedDelivery) {
		this.locationBasedDelivery = locationBasedDelivery;
	}
	
	
	
	public String getIsExternalOrder() {
		return isExternalOrder;
	}

	public void setIsExternalOrder(String isExternalOrder) {
		this.isExternalOrder = isExternalOrder;
	}
	


	public float getGratuityAmt() {
		return gratuityAmt;
	}

	public void setGratuityAmt(float gratuityAmt) {
		this.gratuityAmt = gratuityAmt;
	}

	

	public String getIsGratuityManuallyEdited() {
		return isGratuityManuallyEdited;
	}

	public void setIsGratuityManuallyEdited(String isGratuityManuallyEdited) {
		this.isGratuityManuallyEdited = isGratuityManuallyEdited;
	}
	
	

	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	
	/**
	 * "Y" in any letter case gives true. Any other value, including null, gives false, because
	 * equalsIgnoreCase is called on the literal rather than on the field.
	 */
	public boolean isExternalOrder(){
		return "Y".equalsIgnoreCase(this.isExternalOrder);
	}
	
	/**
	 * External orders show extDisplayOrderId as it is, which may be null; all others show
	 * displayOrderId as a decimal string. For example, flag "y" with extDisplayOrderId "A-7" gives
	 * "A-7", while flag "N" with displayOrderId 42 gives "42".
	 */
	public String getDisplayOrderIdToShow(){
		String displayOrderIdToShow;
		if("Y".equalsIgnoreCase(this.isExternalOrder))
			displayOrderIdToShow = this.extDisplayOrderId;
		else
			displayOrderIdToShow = String.valueOf(this.displayOrderId);
		
		return displayOrderIdToShow;
		
	}

	
	
	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	
	/**
	 * Rebuilds an order from a Parcel by reading each value positionally, in exactly the order
	 * writeToParcel wrote them. Adding, removing or reordering a field on one side without the
	 * same change on the other shifts every later value into the wrong field or type.
	 */
	protected OrderData(Parcel in) {
        appOrderId = in.readInt();
        orderId = in.readInt();
        restaurantId = in.readInt();
        customerId = in.readInt();
        appliedCouponId = in.readInt();
        // readString returns whatever writeString was given, including null, so a String field
        // that started at "" can come back null when the sender held null.
        orderStatus = in.readString();
        orderDate = in.readString();
        totalAmount = in.readFloat();
        tipAmount = in.readFloat();
        taxAmount = in.readFloat();
        discountAmt = in.readFloat();
        expDeliveryTime = in.readLong();
        updatedTime = in.readLong();
        comments = in.readString();
        syncFlagReceiptPrintStatus = in.readString();
        userNote = in.readString();
        orderType = in.readString();
        displayOrderId = in.readInt();
        frCode = in.readString();
        frComment = in.readString();
        frTitle = in.readString();
        deliveryType = in.readString();
        deliveryAddressServerId = in.readInt();
        deliveryCharges = in.readFloat();
        loyaltiAmtApplied = in.readFloat();
        loyaltyPointConsumed = in.readInt();
        favouriteOrder = in.readString();
        favouriteOrderTag = in.readString();
        token = in.readString();
        paymentStatus = in.readString();
        paymentStatusDesc = in.readString();
        paymentComment = in.readString();
        refundComments = in.readString();
        receiptEmail = in.readString();
        sendEmail = in.readString();
        printReceiptStatus = in.readString();
        tipInCash = in.readString();
        loyaltyPointEarned = in.readInt();
        creditApplied = in.readFloat();
        deliveryAddressDesc = in.readString();
        androidOrIosPayDesc = in.readString();
        delAddressInstructions = in.readString();
        refundAmt = in.readFloat();
        couponCode = in.readString();
        nonMonetoryCoupon = in.readString();
        orderNotificationStatus = in.readString();
        sendSms = in.readString();
        cardNumber = in.readString();
        expMonth = in.readInt();
        expYear = in.readInt();
        cvc = in.readString();
        cardType = in.readString();
        customerFName = in.readString();
        customerLName = in.readString();
        paymentTransactionNo = in.readString();
        refundTransactionNo = in.readString();
        cardConvCharges = in.readFloat();
        createdTime = in.readLong();
        asapFlag = in.readString();
        phoneNumber = in.readString();
        deliveryTypeDesc = in.readString();
        restaurantTableId = in.readInt();
        customerName = in.readString();
        emailId = in.readString();
        orderStatusDesc = in.readString();
        orderTime = in.readLong();
        expDelivery = in.readString();
        lastOrderTime = in.readLong();
        orderPart = in.readInt();
        adhocDiscount = in.readFloat();
        adhocDiscountNote = in.readString();
        resendFlag = in.readString();
        orderObjId = in.readInt();
        orderObjType = in.readString();
        changeTableHistory = in.readString();
        pmtSettlementType = in.readString();
        amountPaid = in.readFloat();
        pmtAdditionalInfo = in.readString();
        syncFlagClosedOrder = in.readString();
        syncFlagOrder = in.readString();
        dineInNumberofGuest = in.readInt();
        validationStatus = in.readString();
        doPhNoValidation = in.readString();
        dntSndValidtnLink = in.readString();
        personType = in.readString();
        globalOrdUniqueId = in.readLong();
        totalTip4CustomSplit = in.readFloat();
        totalLoyaltyPointBal4Customer = in.readInt();
        syncFlagOrderNotifStatus = in.readString();
        noTipFlag = in.readString();
        syncFlagUpdateOrdAfterClose = in.readString();
        appDeliveryAddressId = in.readInt();
        deliveryChargeNotes = in.readString();
        sendOrderConfirmSMSFlag = in.readString();
        sendOrderConfirmEmailFlag = in.readString();
        orderSource = in.readString();
        parentServerOrderId = in.readInt();
        parentAppOrderId = in.readInt();
        orderSplitCount = in.readInt();
        totalLoyaltyPointsRedemedToday = in.readInt();

        orderCancelComments = in.readString();
        cateringBuffetOrderFlag = in.readString();
        pricePerPerson = in.readFloat();
        validationOTP = in.readString();
        otpCreatedTime = in.readLong();
        appliedCouponDesc = in.readString();
        deliveryAddress4MapNavigation = in.readString();
        // The boolean travels as one byte; any nonzero byte becomes true, which matches the 1 or 0
        // written by writeToParcel.
        adhocPaymentFlag = in.readByte() != 0;
        totalAmountPaid = in.readFloat();
        refundStatus = in.readString();
        celeberationType = in.readString();
        paymentPendingFlag = in.readString();
        orderClosedTime = in.readLong();
        cgstAmount = in.readFloat();
        sgstAmount = in.readFloat();
        serviceTaxAmount = in.readFloat();
        cancelledItemsTotalAmt = in.readFloat();
        cancelledItemsCount = in.readInt();
        syncFlagOnlineOrderStatus = in.readString();
        orderNotifStatusUpdateTime = in.readLong();
        appliedGcCode = in.readString();
        isPosWebOrder = in.readString();
        isPosOrderUpdated = in.readString();
        isCall4ServiceRequested = in.readString();
        publicOrderId4Pos = in.readString();
        pmtSettlementStatusDisp = in.readString();
        deliveryDoneBy = in.readString();
        deliveryDoneBySyncFlag = in.readString();
        custServiceCharge = in.readFloat();
        underValueDeliveryCharge = in.readFloat();
        couponPublisher = in.readString();
        deliveryStatus = in.readString();
        deliveryCancelReason = in.readString();
        syncFlagDeliveryStatus = in.readString();
        lastFaxSendTime = in.readLong();
        faxResendCount = in.readInt();
        locationBasedDelivery = in.readString();
        isExternalOrder = in.readString();
        gratuityAmt = in.readFloat();    
        isGratuityManuallyEdited = in.readString();
        restName = in.readString();
        expPickupTime = in.readLong();
        extDisplayOrderId = in.readString();
        phoneCode = in.readString();
    }

    
    /**
     * Writes the parceled fields in the fixed order the Parcel constructor reads them back.
     * mapPayments, isKitchenPrintPending, estimateOrderFlag, firstOrderItemDesc,
     * orderStatusFilter, orderSyncFailedStatus, sendSmsStatus and deliveryStatusDesc are not
     * written, so a receiver sees only their initializer values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five int ids come first; the read side starts with the same five readInt calls in
        // the same order.
        dest.writeInt(appOrderId);
        dest.writeInt(orderId);
        dest.writeInt(restaurantId);
        dest.writeInt(customerId);
        dest.writeInt(appliedCouponId);
        dest.writeString(orderStatus);
        dest.writeString(orderDate);
        dest.writeFloat(totalAmount);
        dest.writeFloat(tipAmount);
        dest.writeFloat(taxAmount);
        dest.writeFloat(discountAmt);
        dest.writeLong(expDeliveryTime);
        dest.writeLong(updatedTime);
        dest.writeString(comments);
        dest.writeString(syncFlagReceiptPrintStatus);
        dest.writeString(userNote);
        dest.writeString(orderType);
        dest.writeInt(displayOrderId);
        dest.writeString(frCode);
        dest.writeString(frComment);
        dest.writeString(frTitle);
        dest.writeString(deliveryType);
        dest.writeInt(deliveryAddressServerId);
        dest.writeFloat(deliveryCharges);
        dest.writeFloat(loyaltiAmtApplied);
        dest.writeInt(loyaltyPointConsumed);
        dest.writeString(favouriteOrder);
        dest.writeString(favouriteOrderTag);
        dest.writeString(token);
        dest.writeString(paymentStatus);
        dest.writeString(paymentStatusDesc);
        dest.writeString(paymentComment);
        dest.writeString(refundComments);
        dest.writeString(receiptEmail);
        dest.writeString(sendEmail);
        dest.writeString(printReceiptStatus);
        dest.writeString(tipInCash);
        dest.writeInt(loyaltyPointEarned);
        dest.writeFloat(creditApplied);
        dest.writeString(deliveryAddressDesc);
        dest.writeString(androidOrIosPayDesc);
        dest.writeString(delAddressInstructions);
        dest.writeFloat(refundAmt);
        dest.writeString(couponCode);
        dest.writeString(nonMonetoryCoupon);
        dest.writeString(orderNotificationStatus);
        dest.writeString(sendSms);
        dest.writeString(cardNumber);
        dest.writeInt(expMonth);
        dest.writeInt(expYear);
        dest.writeString(cvc);
        dest.writeString(cardType);
        dest.writeString(customerFName);
        dest.writeString(customerLName);
        dest.writeString(paymentTransactionNo);
        dest.writeString(refundTransactionNo);
        dest.writeFloat(cardConvCharges);
        dest.writeLong(createdTime);
        dest.writeString(asapFlag);
        dest.writeString(phoneNumber);
        dest.writeString(deliveryTypeDesc);
        dest.writeInt(restaurantTableId);
        dest.writeString(customerName);
        dest.writeString(emailId);
        dest.writeString(orderStatusDesc);
        dest.writeLong(orderTime);
        dest.writeString(expDelivery);
        dest.writeLong(lastOrderTime);
        dest.writeInt(orderPart);
        dest.writeFloat(adhocDiscount);
        dest.writeString(adhocDiscountNote);
        dest.writeString(resendFlag);
        dest.writeInt(orderObjId);
        dest.writeString(orderObjType);
        dest.writeString(changeTableHistory);
        dest.writeString(pmtSettlementType);
        dest.writeFloat(amountPaid);
        dest.writeString(pmtAdditionalInfo);
        dest.writeString(syncFlagClosedOrder);
        dest.writeString(syncFlagOrder);
        dest.writeInt(dineInNumberofGuest);
        dest.writeString(validationStatus);
        dest.writeString(doPhNoValidation);
        dest.writeString(dntSndValidtnLink);
        dest.writeString(personType);
        dest.writeLong(globalOrdUniqueId);
        dest.writeFloat(totalTip4CustomSplit);
        dest.writeInt(totalLoyaltyPointBal4Customer);
        dest.writeString(syncFlagOrderNotifStatus);
        dest.writeString(noTipFlag);
        dest.writeString(syncFlagUpdateOrdAfterClose);
        dest.writeInt(appDeliveryAddressId);
        dest.writeString(deliveryChargeNotes);
        dest.writeString(sendOrderConfirmSMSFlag);
        dest.writeString(sendOrderConfirmEmailFlag);
        dest.writeString(orderSource);
        dest.writeInt(parentServerOrderId);
        dest.writeInt(parentAppOrderId);
        dest.writeInt(orderSplitCount);
        dest.writeInt(totalLoyaltyPointsRedemedToday);
        dest.writeString(orderCancelComments);
        dest.writeString(cateringBuffetOrderFlag);
        dest.writeFloat(pricePerPerson);
        dest.writeString(validationOTP);
        dest.writeLong(otpCreatedTime);
        dest.writeString(appliedCouponDesc);
        dest.writeString(deliveryAddress4MapNavigation);
        // Parcel in this form offers no boolean writer, so the flag is encoded as byte 1 for true
        // and 0 for false.
        dest.writeByte((byte) (adhocPaymentFlag ? 1 : 0));
        dest.writeFloat(totalAmountPaid);
        dest.writeString(refundStatus);
        dest.writeString(celeberationType);
        dest.writeString(paymentPendingFlag);
        dest.writeLong(orderClosedTime);
        dest.writeFloat(cgstAmount);
        dest.writeFloat(sgstAmount);
        dest.writeFloat(serviceTaxAmount);
        dest.writeFloat(cancelledItemsTotalAmt);
        dest.writeInt(cancelledItemsCount);
        dest.writeString(syncFlagOnlineOrderStatus);
        dest.writeLong(orderNotifStatusUpdateTime);
        dest.writeString(appliedGcCode);
        dest.writeString(isPosWebOrder);
        dest.writeString(isPosOrderUpdated);
        dest.writeString(isCall4ServiceRequested);
        dest.writeString(publicOrderId4Pos);
        dest.writeString(pmtSettlementStatusDisp);
        dest.writeString(deliveryDoneBy);
        dest.writeString(deliveryDoneBySyncFlag);
        dest.writeFloat(custServiceCharge);
        dest.writeFloat(underValueDeliveryCharge);
        dest.writeString(couponPublisher);
        dest.writeString(deliveryStatus);
        dest.writeString(deliveryCancelReason);
        dest.writeString(syncFlagDeliveryStatus);
        dest.writeLong(lastFaxSendTime);
        dest.writeInt(faxResendCount);
        dest.writeString(locationBasedDelivery);
        dest.writeString(isExternalOrder);
        dest.writeFloat(gratuityAmt);
        dest.writeString(isGratuityManuallyEdited);
        dest.writeString(restName);
        dest.writeLong(expPickupTime);
        dest.writeString(extDisplayOrderId);
        // phoneCode is the last value written, and the Parcel constructor reads it last; new
        // fields must be appended at the same position on both sides.
        dest.writeString(phoneCode);
    }

    /**
     * The Android parcel framework looks up this static CREATOR to rebuild OrderData objects; it
     * must stay public, static, final and named CREATOR.
     */
    public static final Parcelable.Creator<OrderData> CREATOR = new Parcelable.Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, so every field read happens there.
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them in.
            return new OrderData[size];
        }
    };
}
