/*
 * Holds the data for one partial payment of an order, namely ids, amounts, card and refund details
 * and text flags, as a mutable bean that Android can pass through a Parcel or copy with cloneObj.
 * The Parcel constructor and writeToParcel are a matched pair: they move the fields in one fixed
 * order with no names or tags, so the two must always change together. Apart from those two
 * methods and cloneObj, every method is a plain getter or setter with no checks or derived values.
 */
package com.elvania.pos.common.vo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppLoggingUtility;

/**
 * Implementing Cloneable is what lets the Object.clone call in cloneObj succeed instead of
 * throwing; Parcelable lets instances be written to and rebuilt from an Android Parcel.
 */
public class PartialPaymentData implements Parcelable, Cloneable{

	private int appPartailPmtId;
	private int parentPartialId;
	private int orderID;
	private int appOrderId;
	private String paymentSettlement;
	/**
	 * Most String fields start as empty strings, but paymentSettlement, usedCreditDetails,
	 * syncFlagPost2Cloud, userObjectType, paymentToken, paymentStatusType and refundComments start
	 * null; Parcel.writeString and readString carry a null through a round trip unchanged.
	 */
	private String cheque = "";
	private String identityCardNo = "";
	private String giftCardNo = "";
	private float amount = 0.0f;
	private String discription = "";
	private String tag = "";
	/**
	 * splitPayment, tipPayment and settlementStatus are text flags that default to "N"; nothing in
	 * this class checks their value, so a setter accepts any string, including null.
	 */
	private String splitPayment = "N";
	private int splitPart = 0;
	private float amountPaid = 0.0f;
	private boolean isPaymentDone;
	private float totalAmtPaidForOrder;
	private String tipPayment = "N";
	private String usedCreditDetails;
	private String syncFlagPost2Cloud;
	private long globalPmtUniqueId;
	private int userObjectId;
	private String userObjectType;
	
	private String paymentChargeId = "";
	private boolean tip4SplitAdded;
	private String paymentToken;
	private String phoneNo = "";
	private String customerName = "";
	private String receiptEmail4CreditCardPmt = "";
	private String cardNoWithLast4Digit = "";
	private String cardType = "";
	private String settlementStatus = "N";
	private String paymentIntentId = "";
	private float authorizedAmount = 0.0f;
	private float capturedAmount = 0.0f;
	/**
	 * These five fields have package access, unlike the rest, so other classes in this package can
	 * read or change them directly as well as through the accessors.
	 */
	String cvc = "";
	int expYear = 0;
	int expMonth = 0;
	String cardNumber = "";
	float tipAmount;
	
	private String paymentStatusType;
	private String refundComments;
	private float amountToRefund = 0.0f;
	private String paymentRefundId = "";
	private float totalAmtRefunded = 0.0f;
	
	/**
	 * Android looks up this public static field by name when unparcelling; createFromParcel hands
	 * the Parcel to the protected constructor, and newArray only allocates an array whose slots
	 * are all null.
	 */
	public static final Parcelable.Creator<PartialPaymentData> CREATOR = new Parcelable.Creator<PartialPaymentData>() {
        public PartialPaymentData createFromParcel(Parcel in) {
            return new PartialPaymentData(in);
        }

        public PartialPaymentData[] newArray(int size) {
            return new PartialPaymentData[size];
        }
    };

	public PartialPaymentData() {
		super();
	}

	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, because a Parcel stores
	 * only positions and no names. If a read is moved, added or dropped without the same change to
	 * the matching write, every later value shifts: swapping the orderID and appOrderId reads, for
	 * example, would silently exchange the two ids.
	 */
	protected PartialPaymentData(Parcel in) {
		super();
		appPartailPmtId = in.readInt();
		orderID = in.readInt();
		appOrderId = in.readInt();
		paymentSettlement = in.readString();
		cheque = in.readString();
		identityCardNo = in.readString();
		giftCardNo = in.readString();
		amount = in.readFloat();
		discription = in.readString();
		tag = in.readString();
		splitPayment = in.readString();
		splitPart = in.readInt();
		amountPaid = in.readFloat();
		// A boolean travels as one byte: any nonzero byte reads as true, which matches the 1 or 0
		// that writeToParcel writes.
		isPaymentDone = in.readByte() != 0;
		totalAmtPaidForOrder = in.readFloat();
		tipPayment = in.readString();
		usedCreditDetails = in.readString();
		syncFlagPost2Cloud = in.readString();
		// globalPmtUniqueId is the only long field and must be read with readLong; reading it with
		// readInt would leave every later field misaligned in the stream.
		globalPmtUniqueId = in.readLong();
		paymentChargeId = in.readString();
		cardNoWithLast4Digit = in.readString();
		cardType = in.readString();
		settlementStatus = in.readString();
		paymentIntentId = in.readString();
		authorizedAmount = in.readFloat();
		capturedAmount = in.readFloat();
		phoneNo = in.readString();
		customerName = in.readString();
		userObjectId = in.readInt();;
		userObjectType = in.readString();
		// parentPartialId is declared second but comes after userObjectType in the stream, because
		// the order of reads and writes sets its position, not the order of declarations.
		parentPartialId = in.readInt();;
		paymentStatusType = in.readString();
		refundComments = in.readString();
		tip4SplitAdded = in.readByte() != 0;
		paymentToken = in.readString();
		cardNumber = in.readString();
		expMonth = in.readInt();
		expYear = in.readInt();
		cvc = in.readString();
		receiptEmail4CreditCardPmt = in.readString();
		amountToRefund = in.readFloat();
		paymentRefundId = in.readString();
		totalAmtRefunded = in.readFloat();
		tipAmount = in.readFloat();
	}
	
	public float getTotalAmtPaidForOrder() {
		return totalAmtPaidForOrder;
	}
	public void setTotalAmtPaidForOrder(float totalAmtPaidForOrder) {
		this.totalAmtPaidForOrder = totalAmtPaidForOrder;
	}
	public int getOrderID() {
		return orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public int getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}
	public String getPaymentSettlement() {
		return paymentSettlement;
	}
	public void setPaymentSettlement(String paymentSettlement) {
		this.paymentSettlement = paymentSettlement;
	}
	public String getCheque() {
		return cheque;
	}
	public void setCheque(String cheque) {
		this.cheque = cheque;
	}
	public String getIdentityCardNo() {
		return identityCardNo;
	}
	public void setIdentityCardNo(String identityCardNo) {
		this.identityCardNo = identityCardNo;
	}
	public String getGiftCardNo() {
		return giftCardNo;
	}
	public void setGiftCardNo(String giftCardNo) {
		this.giftCardNo = giftCardNo;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getDiscription() {
		return discription;
	}
	public void setDiscription(String discription) {
		this.discription = discription;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getSplitPayment() {
		return splitPayment;
	}
	public void setSplitPayment(String splitPayment) {
		this.splitPayment = splitPayment;
	}

	public int getSplitPart() {
		return splitPart;
	}
	public void setSplitPart(int splitPart) {
		this.splitPart = splitPart;
	}

	public float getAmountPaid() {
		return amountPaid;
	}
	public void setAmountPaid(float amountPaid) {
		this.amountPaid = amountPaid;
	}
	public boolean isPaymentDone() {
		return isPaymentDone;
	}
	public void setPaymentDone(boolean isPaymentDone) {
		this.isPaymentDone = isPaymentDone;
	}
	
	public String getTipPayment() {
		return tipPayment;
	}
	public void setTipPayment(String tipPayment) {
		this.tipPayment = tipPayment;
	}

	public int getAppPartailPmtId() {
		return appPartailPmtId;
	}
	public void setAppPartailPmtId(int appPartailPmtId) {
		this.appPartailPmtId = appPartailPmtId;
	}
	
	public String getUsedCreditDetails() {
		return usedCreditDetails;
	}
	public void setUsedCreditDetails(String usedCreditDetails) {
		this.usedCreditDetails = usedCreditDetails;
	}
	
	public String getSyncFlagPost2Cloud() {
		return syncFlagPost2Cloud;
	}
	public void setSyncFlagPost2Cloud(String syncFlagPost2Cloud) {
		this.syncFlagPost2Cloud = syncFlagPost2Cloud;
	}

	public long getGlobalPmtUniqueId() {
		return globalPmtUniqueId;
	}
	public void setGlobalPmtUniqueId(long globalPmtUniqueId) {
		this.globalPmtUniqueId = globalPmtUniqueId;
	}
	public boolean isTip4SplitAdded() {
		return tip4SplitAdded;
	}
	public void setTip4SplitAdded(boolean tip4SplitAdded) {
		this.tip4SplitAdded = tip4SplitAdded;
	}
	public String getPaymentChargeId() {
		return paymentChargeId;
	}
	public void setPaymentChargeId(String paymentChargeId) {
		this.paymentChargeId = paymentChargeId;
	}
	public String getPaymentToken() {
		return paymentToken;
	}
	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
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

	public String getCvc() {
		return cvc;
	}
	public void setCvc(String cvc) {
		this.cvc = cvc;
	}

	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getReceiptEmail4CreditCardPmt() {
		return receiptEmail4CreditCardPmt;
	}

	public void setReceiptEmail4CreditCardPmt(String receiptEmail4CreditCardPmt) {
		this.receiptEmail4CreditCardPmt = receiptEmail4CreditCardPmt;
	}

	public String getCardNoWithLast4Digit() {
		return cardNoWithLast4Digit;
	}

	public void setCardNoWithLast4Digit(String cardNoWithLast4Digit) {
		this.cardNoWithLast4Digit = cardNoWithLast4Digit;
	}

	public String getSettlementStatus() {
		return settlementStatus;
	}

	public void setSettlementStatus(String settlementStatus) {
		this.settlementStatus = settlementStatus;
	}

	public String getPaymentIntentId() {
		return paymentIntentId;
	}

	public void setPaymentIntentId(String paymentIntentId) {
		this.paymentIntentId = paymentIntentId;
	}

	public float getAuthorizedAmount() {
		return authorizedAmount;
	}

	public void setAuthorizedAmount(float authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}

	public float getCapturedAmount() {
		return capturedAmount;
	}

	public void setCapturedAmount(float capturedAmount) {
		this.capturedAmount = capturedAmount;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public int getUserObjectId() {
		return userObjectId;
	}
	public void setUserObjectId(int userObjectId) {
		this.userObjectId = userObjectId;
	}

	public String getUserObjectType() {
		return userObjectType;
	}
	public void setUserObjectType(String userObjectType) {
		this.userObjectType = userObjectType;
	}

	public int getParentPartialId() {
		return parentPartialId;
	}
	public void setParentPartialId(int parentPartialId) {
		this.parentPartialId = parentPartialId;
	}

	public String getPaymentStatusType() {
		return paymentStatusType;
	}
	public void setPaymentStatusType(String paymentStatusType) {
		this.paymentStatusType = paymentStatusType;
	}

	public String getRefundComments() {
		return refundComments;
	}
	public void setRefundComments(String refundComments) {
		this.refundComments = refundComments;
	}

	public float getAmountToRefund() {
		return amountToRefund;
	}
	public void setAmountToRefund(float amountToRefund) {
		this.amountToRefund = amountToRefund;
	}

	public String getPaymentRefundId() {
		return paymentRefundId;
	}
	public void setPaymentRefundId(String paymentRefundId) {
		this.paymentRefundId = paymentRefundId;
	}
	public float getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(float tipAmount) {
		this.tipAmount = tipAmount;
	}
	public float getTotalAmtRefunded() {
		return totalAmtRefunded;
	}

	public void setTotalAmtRefunded(float totalAmtRefunded) {
		this.totalAmtRefunded = totalAmtRefunded;
	}
	/**
	 * Returns 0 because no field holds a file descriptor, so the Parcel needs no special content
	 * flags.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns a shallow copy made by Object.clone: primitive fields are copied and String fields
	 * share the same immutable instances, so calling a setter on the copy leaves this object
	 * unchanged. If clone throws, the exception is logged with the given context and this same
	 * instance is returned instead, so in that case the caller gets the original object, not a
	 * distinct copy.
	 */
	public PartialPaymentData cloneObj(Context context) {
		// Starts out as this, so the method still returns a usable object when cloning fails.
		PartialPaymentData partialPaymentData = this;
		try{
			
			partialPaymentData = (PartialPaymentData) this.clone();
    
		}catch (CloneNotSupportedException e) {
			AppLoggingUtility.logError(context, e, "PartialPaymentData: cloneObj : ");
		}
		
		return partialPaymentData;
	}

	/**
	 * Writes the fields in the fixed order that the Parcel constructor reads them back, and
	 * ignores flags because nothing is written conditionally. A new field must be added at the
	 * same position here and in the constructor, or every value after it is decoded into the wrong
	 * field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appPartailPmtId);
		dest.writeInt(orderID);
		dest.writeInt(appOrderId);
		dest.writeString(paymentSettlement);
		dest.writeString(cheque);
		dest.writeString(identityCardNo);
		dest.writeString(giftCardNo);
		dest.writeFloat(amount);
		dest.writeString(discription);
		dest.writeString(tag);
		dest.writeString(splitPayment);
		dest.writeInt(splitPart);
		dest.writeFloat(amountPaid);
		// Stored as 1 for true and 0 for false, because this code uses writeByte; the constructor
		// turns the byte back into a boolean with != 0.
		dest.writeByte((byte) (isPaymentDone ? 1 : 0));
		dest.writeFloat(totalAmtPaidForOrder);
		dest.writeString(tipPayment);
		dest.writeString(usedCreditDetails);
		dest.writeString(syncFlagPost2Cloud);
		dest.writeLong(globalPmtUniqueId);
		dest.writeString(paymentChargeId);
		dest.writeString(cardNoWithLast4Digit);
		dest.writeString(cardType);
		dest.writeString(settlementStatus);
		dest.writeString(paymentIntentId);
		dest.writeFloat(authorizedAmount);
		dest.writeFloat(capturedAmount);
		dest.writeString(phoneNo);
		dest.writeString(customerName);
		dest.writeInt(userObjectId);
		dest.writeString(userObjectType);
		dest.writeInt(parentPartialId);
		dest.writeString(paymentStatusType);
		dest.writeString(refundComments);
		dest.writeByte((byte) (tip4SplitAdded ? 1 : 0));
		dest.writeString(paymentToken);
		dest.writeString(cardNumber);
		dest.writeInt(expMonth);
		dest.writeInt(expYear);
		dest.writeString(cvc);
		dest.writeString(receiptEmail4CreditCardPmt);
		dest.writeFloat(amountToRefund);
		dest.writeString(paymentRefundId);
		dest.writeFloat(totalAmtRefunded);
		// tipAmount is the last value in the stream; appending any new field after it here and
		// after its read in the constructor keeps all earlier positions unchanged.
		dest.writeFloat(tipAmount);
	}

}
