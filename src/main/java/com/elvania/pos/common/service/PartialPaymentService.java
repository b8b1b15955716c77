/*
 * Stores, reads and exchanges partial payment records for orders between the local database and
 * the server. Local rows are flattened into a posting string and a matching list of local ids. The
 * server post then marks exactly those ids as synced. Payment strings coming from the server, the
 * customer page, POS web and refunds are split on "~" and mapped by position in getPartialPmtData.
 * The customer-page and POS-web paths skip saving when an entry with the same charge id already
 * exists for the order. Other helpers build a settlement label, decide whether an order is fully
 * paid, and fill a payment record from a tender.
 */
package com.elvania.pos.common.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.PartialPaymentDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CheckPmtDetails;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PartialPaymentService extends ServerCommunicationService {

	public PartialPaymentService(Context ctx) {
		super(ctx);
	}

	public int createPartialPayment(PartialPaymentData partialPaymentData) {
		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager
				.getInstance(context).getPartialPaymentDBHandler();
		return partialPaymentDBHandler.createRecord(partialPaymentData);
	}

	/**
	 * Passes 0 as the server order id, so the handler is asked by app order id only; isPayment is
	 * forwarded as given.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentListByAppOrderId(int appOrderId, boolean isPayment) {
		return DatabaseManager.getInstance(context)
				.getPartialPaymentDBHandler().getPartialPaymentList(appOrderId, 0,
						isPayment);
	}

	/**
	 * Passes 0 as the app order id and false for isPayment, so the lookup is by server order id.
	 */
	public ArrayList<PartialPaymentData> getPartialPaymentListByServerOrderId(int orderId) {
		return DatabaseManager.getInstance(context)
				.getPartialPaymentDBHandler().getPartialPaymentList(0, orderId, false);
	}

	/**
	 * Per-order form: forNotSynced is false, so the list comes from the per-order or tip query
	 * chosen by forTip.
	 */
	public String[] getAllPartialPmtList4Order2PostCloud(int appOrderId, int orderId,
			boolean forTip) {
		return getAllPartialPmtList4Order2PostCloud(appOrderId, orderId, forTip, false, false);
	}
	
	/**
	 * Unsynced form: app and server order ids are 0 because each unsynced row supplies its own
	 * order id while the string is built.
	 */
	public String[] getAllNotSyncedPartialPmtList2PostCloud(boolean forTip) {
		return getAllPartialPmtList4Order2PostCloud(0, 0, false, true, forTip);
	}
	
	/**
	 * Returns a two-element array. Element 0 holds one record per row, records joined by "~~" and
	 * fields by ",". Element 1 holds the local partial payment ids joined by ",". Both are "" when
	 * the list is null or empty. forNotSynced takes priority over forTip when choosing the query.
	 */
	public String[] getAllPartialPmtList4Order2PostCloud(int appOrderId, int orderId,
			boolean forTip, boolean forNotSynced, boolean withTip) {

		ArrayList<PartialPaymentData> list = null;
		if(forNotSynced) {
			list = DatabaseManager.getInstance(context)
					.getPartialPaymentDBHandler()
					.getAllUnSyncedPartialPmtList4Post2Cloud();
		} else if (forTip == false) {
			list = DatabaseManager.getInstance(context)
					.getPartialPaymentDBHandler()
					.getPartialPaymentList4Post2Cloud(appOrderId);
		} else {
			list = DatabaseManager.getInstance(context)
					.getPartialPaymentDBHandler()
					.getPartialPmtList4Tip(appOrderId, true);
		}

		String delim = "";
		StringBuilder builder = new StringBuilder();
		
		String idDelim = "";
		StringBuilder idBuilder = new StringBuilder();
		
		OrderService orderService = null;
		String[] retValArray = new String[]{"", ""};
		if (list != null) {
			for (PartialPaymentData pmtData : list) {
				
				// Unsynced rows that still lack a server order id are resolved through the order
				// with the same app order id. Rows that remain without one are left out of both
				// strings, so they are not marked synced after the post.
				if(forNotSynced && pmtData.getOrderID() <= 0) {
					// The order service is created once, on the first row that needs it.
					if(orderService == null) orderService = new OrderService(context);
					OrderData orderData = orderService.getOrderData4AppOrderId(pmtData.getAppOrderId());
					if(orderData != null) {
						pmtData.setOrderID(orderData.getOrderId());
					}
					if(pmtData.getOrderID() <= 0) continue;
				}
				
				idBuilder.append(idDelim).append(pmtData.getAppPartailPmtId());
				
				// In per-order mode every record carries the orderId argument rather than the
				// row's own id. This field order is the posting format and differs from the
				// positions getPartialPmtData reads (amount is field 5 here but index 2 there), so
				// the two must be kept separately.
				builder.append(delim).append(forNotSynced ? pmtData.getOrderID() : orderId).append(",")
						.append(pmtData.getPaymentSettlement()).append(",")
						.append(pmtData.getCheque()).append(",")
						.append(pmtData.getIdentityCardNo()).append(",")
						.append(pmtData.getGiftCardNo()).append(",")
						.append(pmtData.getAmount()).append(",")
						.append(pmtData.getSplitPayment()).append(",")
						.append(pmtData.getSplitPart()).append(",")
						.append(pmtData.getDiscription()).append(",")
						.append(pmtData.getTag()).append(",")
						.append(pmtData.getAmountPaid()).append(",")
						.append(pmtData.getTipPayment()).append(",")
						.append(pmtData.getGlobalPmtUniqueId()).append(",")
						.append(pmtData.getCardNoWithLast4Digit()).append(",")
						.append(pmtData.getCardType()).append(",")
						.append(pmtData.getPaymentChargeId()).append(",")
						.append(pmtData.getUsedCreditDetails()).append(",")
						.append(pmtData.getPaymentIntentId()).append(",")
						.append(pmtData.getSettlementStatus()).append(",")
						.append(pmtData.getAuthorizedAmount()).append(",")
						.append(pmtData.getCapturedAmount()).append(",")
						.append(pmtData.getTipAmount()).append(",")
						.append(pmtData.getPaymentStatusType());
				  // Delimiters become non-empty only after the first row, so neither string starts
				  // with a separator. Example: rows with ids 7 and 9 give "7,9".
				  delim = "~~";
				idDelim = ",";
			}
		}
		retValArray[0] = builder.toString();
		retValArray[1] = idBuilder.toString();
		return retValArray;
	}

	/**
	 * Fetches the server's payments for serverOrderId. Every column of the first response row is
	 * one payment string, split on "~" and tied to appOrderId. When save is true, each parsed
	 * record is also inserted locally. Returns null when the table is empty, and an empty list
	 * only if the row has no columns.
	 */
	public ArrayList<PartialPaymentData> syncPartialPaymentList4Order(int serverOrderId,
			int appOrderId, boolean save) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache
				.getAppConfig(context));

		requestMap.put("orderId", String.valueOf(serverOrderId));

		ResponseVO responseVO = processServerRequestInSyncMode(requestMap,
				"a1034", "s2180");
		TableVO table = responseVO.getTable();
		ArrayList<PartialPaymentData> pmtDataList = null;
		if (!table.isEmpty()) {
			RowVO row = table.get(0);
			Set<String> colNameSet = row.keySet();
			Iterator<String> itr = colNameSet.iterator();
			String[] pmtValArr;
			PartialPaymentData pmtData;
			PartialPaymentService pService = new PartialPaymentService(context);
			pmtDataList = new ArrayList<PartialPaymentData>();
			while (itr.hasNext()) {
				String pmtInfo = row.get(itr.next());
				pmtValArr = pmtInfo.split("~");
				pmtData = getPartialPmtData(pmtValArr, appOrderId);
				if (save) {
					pService.createPartialPayment(pmtData);
				}
				pmtDataList.add(pmtData);
			}
		}
		return pmtDataList;
	}

	/**
	 * Posts all unsynced partial payments and keeps the "PE" unsync log entry in step with the
	 * outcome. If nothing qualifies, the entry is deleted and the server is not called. After a
	 * status of "Y", the ids in element 1 of the built array are marked as synced. Any other
	 * status or failure leaves the rows unmarked and creates the log entry instead.
	 */
	public void postUnSyncedPartialPmts2Cloud(boolean throwException)
			throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache
				.getAppConfig(context));
		PartialPaymentService pService = new PartialPaymentService(context);
		String[] arr = pService.getAllNotSyncedPartialPmtList2PostCloud(throwException);
		requestMap.put("partialPmts", AppUtil.getValAtIndex(arr,0));
		UnSyncDataLogService syncDateService = new UnSyncDataLogService(context);
		
		// This blank check also covers the case where every unsynced row was skipped for lacking a
		// server order id.
		if(AndroidAppUtil.isBlank(requestMap.get("partialPmts"))) {
			syncDateService.deleteUnSyncDataLog(0, 0, "PE");
			return;
		}
		
		boolean isSyncSuccess = false;
		try {
			ResponseVO responseVO = processServerRequestInSyncMode(requestMap,
					"a1034", "s2193");
			TableVO table = responseVO.getTable();
			String status = "";
			if (!table.isEmpty()) {
				RowVO row = table.getRow(0);
				status = row.get("status");
			}
			if("Y".equalsIgnoreCase(status)) {
				// Server accepted the payments; a failure while marking them locally keeps the sync as successful
				isSyncSuccess = true;
				DatabaseManager.getInstance(context)
				.getPartialPaymentDBHandler()
				.markSyncFlagPost2CloudAsDone(AppUtil.getValAtIndex(arr,1));
			}
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, " postUnSyncedPartialPmts2Cloud: "+t.getMessage());
			// When the failure is rethrown, the unsync log below is neither deleted nor created.
			if(throwException) throw new ApplicationException(t.getMessage());
		}
		
		if(isSyncSuccess) {
			syncDateService.deleteUnSyncDataLog(0, 0, "PE");
		}else {
			syncDateService.createUnSyncDataLog(0, 0, "PE");
		}
		
	}

	/**
	 * Maps a "~"-split payment string onto a new record by fixed index, starting with 0 as the
	 * server order id and ending with 25 as the tip amount. The local app order id is not in the
	 * string and is taken from the caller.
	 */
	private PartialPaymentData getPartialPmtData(String[] pmtValArr,
			int appOrderId) {
		PartialPaymentData pmtData = new PartialPaymentData();
		pmtData.setOrderID(AppUtil.getIntValAtIndex(pmtValArr, 0));
		pmtData.setPaymentSettlement(AppUtil.getValAtIndex(pmtValArr, 1));
		pmtData.setAmount(AppUtil.getFloatValAtIndex(pmtValArr, 2));
		pmtData.setCheque(AppUtil.getValAtIndex(pmtValArr, 3));
		pmtData.setIdentityCardNo(AppUtil.getValAtIndex(pmtValArr, 4));
		pmtData.setGiftCardNo(AppUtil.getValAtIndex(pmtValArr, 5));
		pmtData.setDiscription(AppUtil.getValAtIndex(pmtValArr, 6));
		pmtData.setSplitPayment(AppUtil.getValAtIndex(pmtValArr, 7));
		pmtData.setSplitPart(AppUtil.getIntValAtIndex(pmtValArr, 8));
		pmtData.setAmountPaid		(AppUtil.getFloatValAtIndex(pmtValArr, 9));
		pmtData.setTag(AppUtil.getValAtIndex(pmtValArr, 10));
		pmtData.setGlobalPmtUniqueId(AppUtil.getLongValAtIndex(pmtValArr, 11));
		pmtData.setCardNoWithLast4Digit(AppUtil.getValAtIndex(pmtValArr, 12));
		pmtData.setCardType(AppUtil.getValAtIndex(pmtValArr, 13));
		pmtData.setPaymentChargeId(AppUtil.getValAtIndex(pmtValArr, 14));
		pmtData.setPaymentIntentId(AppUtil.getValAtIndex(pmtValArr, 15));
		pmtData.setAuthorizedAmount(AppUtil.getFloatValAtIndex(pmtValArr, 16)); 
		pmtData.setCapturedAmount(AppUtil.getFloatValAtIndex(pmtValArr, 17));
		pmtData.setSettlementStatus(AppUtil.getValAtIndex(pmtValArr, 18));
		pmtData.setUserObjectId(AppUtil.getIntValAtIndex(pmtValArr, 19));
		pmtData.setUserObjectType(AppUtil.getValAtIndex(pmtValArr, 20));
		pmtData.setParentPartialId(AppUtil.getIntValAtIndex(pmtValArr, 21));
		pmtData.setPaymentStatusType(AppUtil.getValAtIndex(pmtValArr, 22));
		pmtData.setRefundComments(AppUtil.getValAtIndex(pmtValArr, 23)); 
		pmtData.setPaymentRefundId(AppUtil.getValAtIndex(pmtValArr, 24)); 
		pmtData.setTipAmount(AppUtil.getFloatValAtIndex(pmtValArr, 25));
		// Every record parsed here starts with sync flag "N", whatever its source.
		pmtData.setSyncFlagPost2Cloud("N");
		pmtData.setAppOrderId(appOrderId);
		return pmtData;
	}

	/**
	 * Builds a display label for a settlement type. "MP" looks up mPaySettleType in the "MPS"
	 * group and falls back to "MPay- Other". Any other type looks up settlementType in the "PS"
	 * group and falls back to "Other". For gift cards, the masked card number is appended after
	 * four spaces.
	 */
	public String getPaymentSettelmentTypeInString(String settlementType,
			String paymentCardNo, String mPaySettleType) {

		String displayTxt = "";
		if("MP".equalsIgnoreCase(settlementType)) {
			KeyValueRefService keyValueRefService = new KeyValueRefService (context);
			displayTxt = keyValueRefService.getLabel("MPS", mPaySettleType);
			if(AppUtil.isBlankCheckNullStr(displayTxt)) {
				displayTxt = "MPay- Other";
			} 
		}else {
			KeyValueRefService keyValueRefService = new KeyValueRefService (context);
			displayTxt = keyValueRefService.getLabel("PS", settlementType);
			if(AppUtil.isBlankCheckNullStr(displayTxt)) {
				displayTxt = "Other"; 
			}
			
			// Gift card number is shown masked, keeping only the last four digits
			if("GC".equalsIgnoreCase(settlementType) && 
					AppUtil.isNotBlank(paymentCardNo)) {
				// Example: "1234567890" splits into prefix "123456" and last four "7890". The
				// prefix's digits become X, giving "XXXXXX7890". Non-digit characters in the
				// prefix are kept as they are.
				String lastFourDigit = paymentCardNo.substring(paymentCardNo.length()-4,paymentCardNo.length());
				String prefixPart = paymentCardNo.substring(0,paymentCardNo.length()-4);
				String prefixPartX = prefixPart.replaceAll("\\d", "X");
				displayTxt += "    "+ prefixPartX + lastFourDigit;
			}
		}
		return displayTxt;
	}

	/**
	 * Sums the amounts of the order's payment rows (isPayment true). The order counts as paid when
	 * the sum is nearly equal to, or at least, the total bill. Example: a total of 20.00 and
	 * payments of 12.50 and 7.50 give 20.00, which is paid. No rows gives false.
	 */
	public boolean isPaymentDone4Order(OrderData selectedOrder) {
		PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
		ArrayList<PartialPaymentData> list = partialPaymentDBHandler.getPartialPaymentList(selectedOrder.getAppOrderId(), 0, 
				true);
		boolean isPaid = false;
		if(list != null && list.size() > 0) {
			float amountPaid = 0;
			for (PartialPaymentData pamtData : list) {
				amountPaid += pamtData.getAmount();
			}
			if(AndroidAppUtil.compareFloatNearBy(amountPaid,selectedOrder.getTotalBill())
					|| amountPaid >= selectedOrder.getTotalBill()) {
				isPaid = true;
			}
		}
		return isPaid;
	}

	/**
	 * Records a payment made on the customer page for a server order. It looks up the order,
	 * parses the payment and returns early if the charge id is already stored for that order.
	 * Otherwise it saves the record, stores a positive tip on the order, broadcasts "paidOnCustPg"
	 * and raises a notification. A missing order only writes an audit entry.
	 */
	public void savePayOnlinePmtData4CustomerPage(int serverOrderId,
			String paymentData, float tip) {
		OrderService oService = new OrderService(context);
		OrderData orderData = oService.getOrderData4ServerOrderId(serverOrderId, false);
		if(orderData == null) { 
			new DeviceAuditService(context).createDeviceAuditEntry("Order not found while Pay online from Customer Page",
					"Z", serverOrderId, "J");
			return;
		}
		
		String[] pmtDataArr = paymentData.split("~");
		// Save payment deatils on local DB
		PartialPaymentData partialPmtData = getPartialPmtData(pmtDataArr,
				orderData.getAppOrderId());
		
		// The duplicate check matches on the order's app order id and the payment charge id parsed
		// from the string.
		PartialPaymentData pmtExisting = DatabaseManager.getInstance(context)
				.getPartialPaymentDBHandler().getExistingPmtData4OnlineCreditCardPmt(orderData.getAppOrderId(),
						partialPmtData.getPaymentChargeId());
		if(pmtExisting!=null) { //Partial payment entry for Pay Online from Customer Page is not created. Because it is already synced in Order Sync Service
			new DeviceAuditService(context).createDeviceAuditEntry("Partial payment entry for Pay Online from Customer Page is not created. Because it is already synced in Order Sync Service",
					"Z", serverOrderId, "J");
			return;
		}
		
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler()
				.createRecord(partialPmtData);
		// Save tip amount
		if(tip>0) {
			// A tip of zero or less leaves the order's stored tip unchanged.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateTipAmount(orderData.getAppOrderId(), tip);
		}
		
		// Send broadcast message about the payment done on customer page
		Intent msgintent = new Intent("paidOnCustPg");
		// Listeners receive the app order id and the parsed amount, not the tip.
		msgintent.putExtra("appOrderId", orderData.getAppOrderId());
		msgintent.putExtra("pmtAmt", partialPmtData.getAmount());
		LocalBroadcastManager.getInstance(context).sendBroadcast(msgintent);
		
		// Create notification for payment received
		String notificationMsg = "Order "+orderData.getDisplayOrderId()+": "+ 
			AppUtil.formatWithCurrency(partialPmtData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()) +" paid online by Customer.";	
		// FLAG_IMMUTABLE is set because Android 12 and later require every PendingIntent to
		// declare its mutability.
		Intent notificationIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_IMMUTABLE);
		AndroidAppUtil.generateNotification(context, pendingIntent, notificationMsg, true, 
				orderData.getAppOrderId(), true, null, "Order "+ orderData.getDisplayOrderId());
		
		// This audit entry is keyed by the order's server id from the local record, while the
		// early-return entries use the serverOrderId argument.
		new DeviceAuditService(context).createDeviceAuditEntry(notificationMsg,
				"Z", orderData.getOrderId(), "J");
	}
	
	/**
	 * Asks the server to send a refund OTP for the payment intent. Returns true only when the
	 * first response row has status "Y". A null response, null table or empty table gives false.
	 */
	public boolean sendOtp4Refund(String mobileNo, String pmtIntentId) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache
				.getAppConfig(context));
		requestMap.put("mobileNo",mobileNo);
		requestMap.put("pmtIntentId",pmtIntentId);
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap,
				"a1032", "s2529");
		RowVO row = null;
		if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			row = responseVO.getTable().get(0);
		}
		String status = row != null ? row.get("status") : null;
		return "Y".equalsIgnoreCase(status);
	}
	
	/**
	 * Sends a refund request carrying the OTP, the comments, the amount from getAmountToRefund and
	 * the current login person and user type. On status "Y", the "pmtDta4Refund" string is parsed
	 * into a new record under the original's app order id. Returns null in every other case.
	 */
	public PartialPaymentData processRefund(String mobileNo, String otp, PartialPaymentData partialPaymentData) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache
				.getAppConfig(context));
		requestMap.put("authByMobNo", mobileNo);
		requestMap.put("userObjectId", String.valueOf(RestoAppCache
				.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("userObjectType", RestoAppCache.getAppConfig(context).getUserType());
		
		requestMap.put("refundComments", partialPaymentData.getRefundComments());
		requestMap.put("refundOtp", otp);
		requestMap.put("amountToRefund", String.valueOf(partialPaymentData.getAmountToRefund()));
		requestMap.put("pmtIntentId", partialPaymentData.getPaymentIntentId());
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap,
				"a1032", "s2530");
		RowVO row = null;
		if (responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			row = responseVO.getTable().get(0);
		}
		PartialPaymentData refundPmtData = null;
		if(row!=null && "Y".equalsIgnoreCase(row.get("status"))) {
			String resultPmtData = row.get("pmtDta4Refund");
			refundPmtData = getPartialPmtData(resultPmtData.split("~"), partialPaymentData.getAppOrderId());
			// The refund record is stored locally only when the original payment has a positive
			// local id; otherwise it is only returned.
			if(partialPaymentData.getAppPartailPmtId() > 0) {
				createPartialPayment(refundPmtData);
			}
		}
		return refundPmtData;
	}

	/**
	 * Records a payment made through POS web for a server order, following the customer-page flow.
	 * It has no tip update and no local broadcast, and its duplicate-skip audit entry uses type
	 * "P".
	 */
	public void savePmtInfo4POSWebOrder(int serverOrderId, String paymentData) {
		OrderService oService = new OrderService(context);
		OrderData orderData = oService.getOrderData4ServerOrderId(serverOrderId, false);
		if(orderData == null) { 
			new DeviceAuditService(context).createDeviceAuditEntry("Order not found while payment done from POS Web",
					"Z", serverOrderId, "J");
			return;
		}
		
		// This runs before the duplicate check, so the kitchen print instruction is created even
		// when the payment turns out to be stored already.
		new GenericInstructionService(context).createInstruction4KitchenPrint4POSWeb(orderData, "FCM");
		
		String[] pmtDataArr = paymentData.split("~");
		// Save payment deatils on local DB
		PartialPaymentData partialPmtData = getPartialPmtData(pmtDataArr,
				orderData.getAppOrderId());
		
		PartialPaymentData pmtExisting = DatabaseManager.getInstance(context)
				.getPartialPaymentDBHandler().getExistingPmtData4OnlineCreditCardPmt(orderData.getAppOrderId(),
						partialPmtData.getPaymentChargeId());
		if(pmtExisting!=null) { //Partial payment entry is not created. Because it is already synced in Order Sync Service
			new DeviceAuditService(context).createDeviceAuditEntry("POS Web: Partial payment entry " +
					" is not created. Because it is already synced in Order Sync Service",
					"Z", serverOrderId, "P");
			return;
		}
		
		DatabaseManager.getInstance(context).getPartialPaymentDBHandler().createRecord(partialPmtData);
		
		String notificationMsg = "Order "+orderData.getDisplayOrderId()+": "+ 
				AppUtil.formatWithCurrency(partialPmtData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()) +" paid online by Customer.";	
		Intent notificationIntent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_IMMUTABLE);
		AndroidAppUtil.generateNotification(context, pendingIntent, notificationMsg, true, 
				orderData.getAppOrderId(), true, null, "Order "+ orderData.getDisplayOrderId());
		
		new DeviceAuditService(context).createDeviceAuditEntry("POS Web: "+notificationMsg,
				"Z", orderData.getOrderId(), "J");
	}

	/**
	 * Fills pPayData, or a new record when it is null, from the order and the tender. The returned
	 * object is the same one passed in when it is not null.
	 */
	public PartialPaymentData constructPartialPaymentData(PartialPaymentData pPayData,
			OrderData order, float alreadyPaidAmt, float tenderPayment,
			String paymentSettlement, String tag,
			CheckPmtDetails selectedCheckDetails) {
		// Pay the remaining bill, but not more than the tendered amount
		float payAmount = order.getTotalBill() - alreadyPaidAmt;
		// Example: a total of 50, 30 already paid and 40 tendered give an amount of 20 and
		// amountPaid of 40. With 15 tendered instead, both are 15.
		if (payAmount > tenderPayment) {
			payAmount = tenderPayment;
		}

		if (pPayData == null) {
			pPayData = new PartialPaymentData();
		}
		pPayData.setOrderID(order.getOrderId());
		pPayData.setAppOrderId(order.getAppOrderId());
		pPayData.setPaymentSettlement(paymentSettlement);
		pPayData.setAmount(payAmount);
		pPayData.setAmountPaid(tenderPayment);
		// Blank tag, cheque, identity and description values are stored as a single space. Gift
		// card number and used credit details are always set to "".
		pPayData.setTag(AppUtil.isBlank(tag)?" ":tag);
		
		if(selectedCheckDetails != null) {
			pPayData.setCheque(AppUtil.isBlank(selectedCheckDetails.getCheckNo())?
					" ":selectedCheckDetails.getCheckNo());
			pPayData.setIdentityCardNo(AppUtil.isBlank(selectedCheckDetails.getCustIdPrfNo())?
					" ":selectedCheckDetails.getCustIdPrfNo());
			pPayData.setDiscription(AppUtil.isBlank(selectedCheckDetails.getCustIdPrfDesc())?
					" ":selectedCheckDetails.getCustIdPrfDesc());
		}else { 
			pPayData.setCheque(" ");
			pPayData.setIdentityCardNo(" ");
			pPayData.setDiscription(" ");
		}
		pPayData.setGiftCardNo("");
		pPayData.setUsedCreditDetails("");
		return pPayData;
	}
}
