package com.elvania.pos.common.service;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs orders and customer messaging with the server. Each request reads only the first row of
 * the reply and treats a "status" of "Y" (any case) as success. Most methods log and swallow every
 * Throwable and report failure through their return value.
 */
public class OrderService extends ServerCommunicationService {

	/**
	 * Returns true without contacting the server for estimate orders, external orders and orders
	 * whose detail rows are still pending sync. Returns false when the reply has no row or its
	 * status is not "Y".
	 */
	private boolean closeOrder(OrderData orderData) throws ApplicationException {
		boolean status = false;

		try {
			
			// Estimate orders are reported as closed without any request or local change.
			if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
				return true;
			}else if ("Y".equalsIgnoreCase(orderData.getIsExternalOrder())) {
				DatabaseManager.getInstance(context).getOrderDBHandler().markSyncFlagOFF(orderData.getAppOrderId());
				DatabaseManager.getInstance(context).getOrderDBHandler().markOrderClosedSyncStatusAsDone(orderData.getAppOrderId());
				
				DeviceAuditService devAuditService = new DeviceAuditService(context);
				devAuditService.createDeviceAuditEntry("Sync Close order skipped. Its external order "+orderData.getExtDisplayOrderId()+", OrderId: "+orderData.getOrderId(), "Z", 0, "P");
				
				return true;
			} else {
				// Detail rows added while a sync was running mean the order is not final yet. The
				// sync flag is set back on and this close is skipped, but the method still returns
				// true.
				if (DatabaseManager
						.getInstance(context).getOrderDetailDBHandler()
						.getOrderDetailList4SyncProcess(
								orderData.getAppOrderId()).size() > 0) {
					DatabaseManager.getInstance(context).getOrderDBHandler()
							.setSyncFlagON(orderData.getAppOrderId());
					
					DeviceAuditService devAuditService = new DeviceAuditService(context);
					devAuditService.createDeviceAuditEntry("There are few order details added when sync process was in progress. Ignoring close order for this occurance " +orderData.getDisplayOrderId(), "Z", orderData.getOrderId(), "J");
					
					return true;
				}
			}

			Map<String, String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
			int appOrderId = orderData.getAppOrderId();
			serviceRequestMap.put("orderId", String.valueOf(orderData.getOrderId()));
			serviceRequestMap.put("tipAmt", String.valueOf(orderData.getTipAmount()));
			serviceRequestMap.put("taxAmt", String.valueOf(orderData.getTaxAmount()));
			serviceRequestMap.put("discountAmt", String.valueOf(orderData.getDiscountAmt()));
			serviceRequestMap.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
			serviceRequestMap.put("couponCode", orderData.getCouponCode());
			serviceRequestMap.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
			serviceRequestMap.put("loyaltiDiscount", String.valueOf(orderData.getLoyaltiAmtApplied()));
			// Blank token and card number are sent as "". The other string fields go into the map
			// as they are, null included.
			serviceRequestMap.put("token", (AndroidAppUtil.isBlank(orderData.getToken()))?"":orderData.getToken());
			serviceRequestMap.put("cardNumber", (AndroidAppUtil.isBlank(orderData.getCardNumber()))?"":orderData.getCardNumber());
			serviceRequestMap.put("cvc", orderData.getCvc());
			serviceRequestMap.put("expMonth", String.valueOf(orderData.getExpMonth()));
			serviceRequestMap.put("expYear", String.valueOf(orderData.getExpYear()));
			serviceRequestMap.put("cardType", orderData.getCardType());
			serviceRequestMap.put("receiptEmail", orderData.getEmailId());
			// Device clock in milliseconds since the epoch, not the order's close time.
			serviceRequestMap.put("currTime", String.valueOf(new Date().getTime()));
			serviceRequestMap.put("lastName", orderData.getCustomerLName());
			serviceRequestMap.put("firstName", orderData.getCustomerFName());
			serviceRequestMap.put("customerId", String.valueOf(orderData.getCustomerId()));
			serviceRequestMap.put("guestUserPhone", orderData.getPhoneNumber());
			serviceRequestMap.put("guestUserEmailId", orderData.getEmailId());
			serviceRequestMap.put("guestUserFName", orderData.getCustomerName());
			// The whole customer name travels in guestUserFName, so the last name is always empty.
			serviceRequestMap.put("guestUserLName", "");
			serviceRequestMap.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));
			serviceRequestMap.put("adhocDiscAmt", String.valueOf(orderData.getAdhocDiscount()));
			serviceRequestMap.put("adhocDiscNote", orderData.getAdhocDiscountNote());
			serviceRequestMap.put("sendEmail", orderData.getSendEmail());
			serviceRequestMap.put("sendSms", orderData.getSendSms());
			serviceRequestMap.put("validationStatus", orderData.getValidationStatus());
			serviceRequestMap.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
			serviceRequestMap.put("pmtSettlementType", orderData.getPmtSettlementType());
			serviceRequestMap.put("amountPaid", String.valueOf(orderData.getAmountPaid()));
			serviceRequestMap.put("pmtAddInfo", orderData.getPmtAdditionalInfo());

			PartialPaymentService pmtService = new PartialPaymentService(context);
			// Index 0 is the partial payment payload posted with the close. Index 1 is used only
			// after the server confirms, to mark those payment records as posted.
			String[] partialPmts = pmtService.getAllPartialPmtList4Order2PostCloud(orderData.getAppOrderId(), orderData.getOrderId(), false);
			serviceRequestMap.put("paymentSettlement", AppUtil.getValAtIndex(partialPmts, 0));
			
			serviceRequestMap.put("orderClosedTime", String.valueOf(orderData.getOrderClosedTime()));
			serviceRequestMap.put("cgstAmount", String.valueOf(orderData.getCgstAmount()));
			serviceRequestMap.put("sgstAmount", String.valueOf(orderData.getSgstAmount()));
			serviceRequestMap.put("serviceTaxAmount", String.valueOf(orderData.getServiceTaxAmount()));
			serviceRequestMap.put("gratuityAmount", String.valueOf(orderData.getGratuityAmt()));

			ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap, "a1034",
					"s2076");

			RowVO row = null;
			// A null response, a null table and an empty table all leave row null, which gives
			// false.
			if (respTranfer != null && respTranfer.getTable() != null
					&& respTranfer.getTable().size() > 0) {
				row = respTranfer.getTable().get(0);
			}
			if (row == null) {
				status = false;
			} else if (!"Y".equalsIgnoreCase(row.get("status"))) {
				status = false;
			} else {
				// Server confirmed the close; later local failures don't change the result
				status = true;
				
				orderData.setLoyaltyPointEarned(AppUtil.parseInt(row.get("loyaltyPointEarned")));
				
				// These local updates run only after server confirmation, so a rejected close
				// leaves payments and order status untouched.
				DatabaseManager.getInstance(context).getPartialPaymentDBHandler().markSyncFlagPost2CloudAsDone(AppUtil.getValAtIndex(partialPmts, 1));
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderStatusInSyncProcess(appOrderId,"OD");
				changeUpdatedTime(orderData.getAppOrderId(), 0);

				// Add sms log
				if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
					// Compared case-sensitively, unlike the other "Y" checks in this class.
					if("Y".equals(orderData.getSendSms())){
						SMSLogsService smsService = new SMSLogsService(context);
						smsService.createSMSRecord(orderData.getPhoneNumber(), "Thank you SMS");
					}
				}
				DatabaseManager.getInstance(context).getOrderDBHandler().updateSendReceiptEmail(orderData.getAppOrderId(), "N", orderData.getEmailId());

				// The close sync is marked done last, after the payment, status and receipt
				// updates.
				DatabaseManager.getInstance(context).getOrderDBHandler().markOrderClosedSyncStatusAsDone(orderData.getAppOrderId());
				AppLoggingUtility.logDebug(context,"Order " + orderData.getDisplayOrderId() + " Close synced.");
			}

			return status;

		} catch (Throwable th) {
			AppLoggingUtility.logError(context,
					" closeOrder: " + th.getMessage());
		}
		return status;
	}

	/**
	 * Charges a card for one partial payment. If the order has no server id yet, it syncs the
	 * order first. Returns false when there is no JSON reply or its status is not "Y". Throws when
	 * the sync fails or the reply lacks "dataMap".
	 */
	public boolean processOnlineCreditCardPayment4Order(PartialPaymentData pmtData) throws ApplicationException {
		boolean status = true;

		OrderData orderData = getOrderData4AppOrderId(pmtData.getAppOrderId());
		// An order id of 0 or less means the order is not on the server yet. The order is read
		// again after the sync so the charge request carries the current id.
		if (orderData.getOrderId() <= 0) {
			try {
				OrderService orderService = new OrderService(context);
				orderService.syncOrderWithServer(orderData, true);
				orderData = getOrderData4AppOrderId(pmtData.getAppOrderId());
			} catch (Throwable th) {
				throw new ApplicationException(th.getMessage());
			}
		}

		Map<String, String> dataToBeSendMap = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToBeSendMap.put("orderId", String.valueOf(orderData.getOrderId()));
		dataToBeSendMap.put("paymentAmount", String.valueOf(pmtData.getAmount()));
		dataToBeSendMap.put("token", pmtData.getPaymentToken());
		dataToBeSendMap.put("cardNumber", pmtData.getCardNumber());
		dataToBeSendMap.put("cvc", pmtData.getCvc());
		dataToBeSendMap.put("expMonth", String.valueOf(pmtData.getExpMonth()));
		dataToBeSendMap.put("expYear", String.valueOf(pmtData.getExpYear()));
		dataToBeSendMap.put("cardType", pmtData.getCardType());
		dataToBeSendMap.put("receiptEmail", pmtData.getReceiptEmail4CreditCardPmt());
		dataToBeSendMap.put("currTime", String.valueOf(new Date().getTime()));
		
		ResponseVO respTranfer = this.processServerRequestInSyncMode_Json(dataToBeSendMap, "a1034", "s2316");

		JSONObject jsonObj=null;
		if(respTranfer != null){
			jsonObj = respTranfer.getJsonResponse();
		}
		
		if (jsonObj != null && "Y".equalsIgnoreCase(jsonObj.optString("status"))) {
			try {
				// getJSONObject throws JSONException when "dataMap" is absent, and that becomes an
				// ApplicationException. optString yields "" for a missing transaction id.
				JSONObject dataMap = jsonObj.getJSONObject("dataMap");
				pmtData.setPaymentChargeId(dataMap.optString("paymentTransId"));
				
				if(AppUtil.isNotBlank(pmtData.getCardNumber())){
					// Keeps the last four characters, e.g. a 16-digit number ending in 1234 gives
					// "1234".
					pmtData.setCardNoWithLast4Digit(pmtData.getCardNumber().substring(pmtData.getCardNumber().length()-4, pmtData.getCardNumber().length()));
				}
			} catch (JSONException e) {
				AppLoggingUtility.logError(context,	"processOnlineCreditCardPayment4Order : SUBACTION_OnlineCreditCardPmt4Pos: "+ e.getMessage());
				throw new ApplicationException(e.getMessage());
			}
		} else {
			status = false;
		}

		return status;
	}
	
	/**
	 * The wrappers below pass 0 for the id they do not look up by.
	 */
	public OrderData getOrderData(int appOrderId, int orderId, boolean aggrOrderFlag) {
		OrderData data = null;
		data = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(appOrderId, orderId, aggrOrderFlag);
		return data;
	}
	
	public OrderData getOrderData4AppOrderId(int appOrderId) {
		return getOrderData(appOrderId, 0, false);
	}
	
	public OrderData getOrderData4GlobalOrdUniqueId(long globalOrdUniqueId){
		return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData4GlobalOrdUniqueId(globalOrdUniqueId);
	}
	
	public OrderData getOrderData4ServerOrderId(int orderId, boolean aggrOrderFlag) {
		return getOrderData(0, orderId, aggrOrderFlag);
	}
	
	/**
	 * Clears orders and their detail, option, partial payment and delivery address records.
	 */
	public void deleteAllOrders() {
		DatabaseManager.getInstance(context).getOrderDBHandler().deleteAllOrders();
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteAllOrderDetails();
		DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteAllOrdDetailOptions();
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().deleteAllPartialRecord();
		DatabaseManager.getInstance(context).getDeliveryAddressDBHandler().deleteAllAddresses();
	}

	public void updateValidationStatus(int appOrderId, String valStatus, String valOtp, int customerId, String customerName, String customerEmailId, String sendSmsFlag) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(appOrderId, valStatus, valOtp, customerId, customerName, customerEmailId, false, sendSmsFlag);
	}
	
	/**
	 * Also clears the OTP, customer id, name and email, and sets the SMS flag to "N".
	 */
	public void updateValidationStatus(int appOrderId, String valStatus,boolean isResendSms) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(appOrderId, valStatus, null, 0, null, null, isResendSms, "N");
	}

	public void updateReceiptPrintStatus(int appOrderId, String printStatus, String receiptType) {
		DatabaseManager.getInstance(context).getOrderDBHandler().updateReceiptPrintStatus(appOrderId, printStatus, receiptType);
	}

	/**
	 * Returns "" when the phone number is blank, after resetting validation to "N". Returns "N"
	 * when the server reply is missing or not "Y". On an exception, the validation status is
	 * downgraded and the method either throws or zeroes the loyalty balance, depending on
	 * throwErrorOnFailure.
	 */
	public String sendValidationLink(OrderData orderData, String phoneNo, String emailId, boolean isSrvcFlag, boolean isResendSms, boolean throwErrorOnFailure) throws ApplicationException {
		String smsStatusOutput = "Y";
		if(AppUtil.isBlankCheckNullStr(phoneNo)){
			DeviceAuditService devAuditService = new DeviceAuditService(context);
			devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": MobNo getting blank. Validation skipped,.isBgSync="+isSrvcFlag+", isResendSMS="+isResendSms,"Z", orderData.getOrderId(),"P");
			this.updateValidationStatus(orderData.getAppOrderId(), "N", null, 0, orderData.getCustomerName(), orderData.getEmailId(), "N");
			return "";
		}else{
			try {
				Map<String, String> dataToBeSendMap = createRequestObject(RestoAppCache.getAppConfig(context));
				dataToBeSendMap.put("phoneNo", phoneNo);
				dataToBeSendMap.put("emailId", emailId);
				dataToBeSendMap.put("orderDate", String.valueOf(orderData.getOrderTime()));
				dataToBeSendMap.put("globalOrdUniqueId", String.valueOf(orderData.getGlobalOrdUniqueId()));
				dataToBeSendMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
				dataToBeSendMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
				dataToBeSendMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
				dataToBeSendMap.put("customerName",orderData.getCustomerName());
				dataToBeSendMap.put("displayOrderId",String.valueOf(orderData.getDisplayOrderId()));
				String sendValidationSMS = "N";
				
				// The server is asked to send the SMS only for order types other than "C" and when
				// the config allows it for the delivery type.
				if(!"C".equalsIgnoreCase(orderData.getOrderType()) && POSOrderConfigUtil.isSendValidationMsg(context, orderData.getDeliveryType())){
					sendValidationSMS = "Y";
				}
				dataToBeSendMap.put("sendValidationSMS",sendValidationSMS);
				
				ResponseVO respTranfer = this.processServerRequestInSyncMode(dataToBeSendMap, "a1034", "s2182");
				RowVO row = null;
				if (respTranfer != null && respTranfer.getTable() != null && respTranfer.getTable().size() > 0) {
					row = respTranfer.getTable().get(0);
				}
				if (row != null && "Y".equalsIgnoreCase(row.get("status"))) {
					SMSLogsService smsService = new SMSLogsService(context);
					smsService.createSMSRecord(phoneNo, "Number Validation SMS");

					String customerName = row.get("customerName");
					String emailAddress = row.get("custEmail");
					int customerId = AppUtil.parseInt(row.get("personId"));

					//Get Customer Name and EmailId from Cloud DB
					if(AppUtil.isBlank(orderData.getCustomerName())){
						orderData.setCustomerName(customerName);
					}
					if(AppUtil.isBlank(orderData.getEmailId())){
						orderData.setEmailId(emailAddress);
					}
					
					//update order info for target person id
					DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationStatus(orderData.getAppOrderId(), "N", null, customerId, orderData.getCustomerName(), orderData.getEmailId(), false, "N");
					orderData.setValidationStatus("N");
					orderData.setTotalLoyaltyPointBal4Customer(AppUtil.parseInt(row.get("availablePoints")));
					orderData.setTotalLoyaltyPointsRedemedToday(AppUtil.parseInt(row.get("totalPointsRedemedToday")));
					orderData.setCustomerId(customerId);
					
					// IMPORTANT : Update OTP from Cloud DB 
					String valOtp = row.get("generatedOTP");
					long valOTPCreatedTime = AppUtil.parseLong(row.get("OTPCreatedTime"));
					DatabaseManager.getInstance(context).getOrderDBHandler().updateValidationOTP(orderData.getAppOrderId(), valOtp, valOTPCreatedTime);
					
					DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getAppOrderId(), orderData.getTotalLoyaltyPointBal4Customer(), orderData.getTotalLoyaltyPointsRedemedToday());
					DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsStatus(orderData.getAppOrderId(),"Y");
					
					DeviceAuditService devAuditService = new DeviceAuditService(context);
					devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +" Updated for Phone Number Validation. isBackgroundSync="+isSrvcFlag+", isResendSMS="+isResendSms,"Z", orderData.getOrderId(),"P");
				} else {
					//status as false
					smsStatusOutput = "N";
				}
			} catch (Throwable th) {
				AppLoggingUtility.logError(context, th, "OrderService: MobNoValidation - Order "+ orderData.getDisplayOrderId() +": ", orderData.getOrderId());
				
				// "S" always becomes "F". Otherwise background sync and resend calls fall back to
				// "N", and a direct call becomes "F".
				if("S".equalsIgnoreCase(orderData.getValidationStatus())){
					orderData.setValidationStatus("F");
				}else{					
					orderData.setValidationStatus((isSrvcFlag || isResendSms)?"N":"F");
				}
				this.updateValidationStatus(orderData.getAppOrderId(), orderData.getValidationStatus(), null, 0, null, null, "N");
				// When not throwing, the loyalty balance is zeroed in memory and in the database,
				// so no stale points stay usable.
				if(throwErrorOnFailure){
					throw new ApplicationException("APP_EXCEP_VAL01  "+th.getMessage());
				}else{
					orderData.setTotalLoyaltyPointBal4Customer(0);
					DatabaseManager.getInstance(context).getOrderDBHandler().updateTotalLoyaltyPointBal4Customer(orderData.getAppOrderId(),0,0);
				}
			}
		}
		return smsStatusOutput;
	}
	
	/**
	 * Returns "N" without a request when there is no phone number or the total is not positive.
	 * Otherwise returns "Y" once the server's OTP is stored, and "N" when the reply is missing or
	 * not "Y".
	 */
	public String sendOrderStartSMS(OrderData orderData) {
		
		String sendSmsApiResponse = "Y";
		if(AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber())){
			DeviceAuditService devAuditService = new DeviceAuditService(context);
			devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": SMS sending skipped because phone number not found.","Z", orderData.getOrderId(),"P");
			return "N";
		}
		// A total of zero or less is taken to mean the order has no items.
		if(orderData.getTotalAmount() <= 0){
			DeviceAuditService devAuditService = new DeviceAuditService(context);
			devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": SMS sending skipped because no items in order.","Z", orderData.getOrderId(),"P");
			return "N";
		}
			
		
		String generatedOTP = "";
		long otpTime = 0;
		// Result used when the request fails; becomes "Y" once the OTP has been stored
		String smsSentStatus = "";
		try {
		Map<String,String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		serviceRequestMap.put("phoneNo", orderData.getPhoneNumber());
		serviceRequestMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
		serviceRequestMap.put("personId", String.valueOf(orderData.getCustomerId()));
		
		ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap,"a1034","s2378");
		
		RowVO row = null;
		if(respTranfer!=null && respTranfer.getTable()!=null&& respTranfer.getTable().size() > 0){
			row = respTranfer.getTable().get(0);
		}
		if(row!=null){
			if("Y".equalsIgnoreCase(row.get("status"))) {
				SMSLogsService smsService = new SMSLogsService(context);
				smsService.createSMSRecord(orderData.getPhoneNumber(), "Number Validation SMS");
				generatedOTP = row.get("generatedOTP");
				otpTime = AppUtil.parseLong(row.get("OTPCreatedTime"));
				DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsApiResponse(orderData.getAppOrderId(), generatedOTP, otpTime, "N");
				smsSentStatus = "Y";
				
				DeviceAuditService devAuditService = new DeviceAuditService(context);
				devAuditService.createDeviceAuditEntry("Order "+ orderData.getDisplayOrderId() +": Order start SMS sent.","Z", orderData.getOrderId(),"P");
			}else{
				sendSmsApiResponse = "N";
			}
		}else{
			sendSmsApiResponse = "N";
		}
		} catch (Throwable th) {
			// Any failure clears the stored OTP, even one saved earlier in this call. The status
			// becomes "F" when an SMS was already marked sent, otherwise "N".
			DatabaseManager.getInstance(context).getOrderDBHandler().updateSendSmsApiResponse(orderData.getAppOrderId(), "", 0, (("Y".equalsIgnoreCase(orderData.getSendSmsStatus())? "F":"N")));
			AppLoggingUtility.logError(context,"SendOrderStartSMS: "+ th.getMessage());
			// Yields "Y" when the failure came after the OTP was stored, otherwise "".
			sendSmsApiResponse = smsSentStatus;
		}
		return sendSmsApiResponse;
	}
	
	/**
	 * Returns the message text from "msg", or "" when the reply is missing, not "Y", or the
	 * request throws.
	 */
	public String getOrderSMSFromServer(int appOrderId){
		String orderSMS = "";
		try {
			OrderData orderData = getOrderData4AppOrderId(appOrderId);
			Map<String,String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
			serviceRequestMap.put("phoneNo", orderData.getPhoneNumber());
			serviceRequestMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
			serviceRequestMap.put("personId", String.valueOf(orderData.getCustomerId()));

			ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap,"a1034","s2397");

			RowVO row = null;
			if(respTranfer!=null && respTranfer.getTable()!=null&& respTranfer.getTable().size() > 0){
				row = respTranfer.getTable().get(0);
			}
			if(row!=null){
				if("Y".equalsIgnoreCase(row.get("status"))) {
					orderSMS = row.get("msg");
				}
			}
		} catch (Throwable th) {
			AppLoggingUtility.logError(context,"SendOrderStartSMS: "+ th.getMessage());
		}
		return orderSMS;
	}
	
	/**
	 * Returns the server's status value unchanged, or "" when there is no row or the request
	 * throws.
	 */
	public String sendOrderSMSManually_sync(int appOrderId, String sendToPhNo){
			
		String result = "";
		try {
		OrderData orderData = getOrderData4AppOrderId(appOrderId);
		Map<String,String> serviceRequestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		serviceRequestMap.put("customerPhNo", orderData.getPhoneNumber());
		serviceRequestMap.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
		serviceRequestMap.put("personId", String.valueOf(orderData.getCustomerId()));
		serviceRequestMap.put("sendToPhNo", sendToPhNo);
		
		ResponseVO respTranfer = this.processServerRequestInSyncMode(serviceRequestMap,"a1034","s2398");
		
		RowVO row = null;
		if(respTranfer!=null && respTranfer.getTable()!=null&& respTranfer.getTable().size() > 0){
			row = respTranfer.getTable().get(0);
		}
		if(row != null){
			result = row.get("status");
		}
		} catch (Throwable th) {
			AppLoggingUtility.logError(context,"sendOrderSMSManually_sync: "+ th.getMessage());
		}
		return result;
	}
}
