/*
 * Sends gift-card requests to the server and turns the replies into plain values. Each method
 * builds a parameter map, passes it to processServerRequestInSyncMode with a pair of request
 * codes, and reads only the first row of the returned table. Most start from createRequestObject
 * with the app config and add restaurant or facility ids from RestoAppCache; activateGiftCard_sync
 * starts from an empty map holding only the card code. A missing response, missing table or empty
 * table gives the method's default result instead of an exception, while any ApplicationException
 * from the request passes to the caller. No state is kept between calls.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.GiftCardRechargeOptionData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GiftCardService extends ServerCommunicationService{

	public GiftCardService(Context context) {
		super(context);
	}
	
	/**
	 * Returns {availableCredit, sale date, gcRestId}; the defaults {"0", "", "0"} are returned
	 * unchanged when there is no row or its status is not exactly "Y".
	 */
	public String[] getGiftCardDetails_sync(String uniqeCode) throws ApplicationException {

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("uniqeCode", uniqeCode);
		params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		params.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1059", "s2156");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}
		
		String[] gcInfo = new String[] {"0","","0"};
		if(rowVO != null && "Y".equals(rowVO.get("status"))){
			gcInfo[0] = rowVO.get("availableCredit");
			
			String saleDate = rowVO.get("giftCardSaleData");
			// The sale date is copied only when not blank, so gcInfo[1] stays "" otherwise.
			if (AppUtil.isNotBlank(saleDate)) {
				gcInfo[1] = saleDate;
			}

			gcInfo[2] = rowVO.get("gcRestId");
		}
		
		return gcInfo;
	}

	/**
	 * True only when the first row's status equals "Y" with matching case; the reset overload
	 * below compares ignoring case.
	 */
	public boolean activateGiftCard_sync(String gcCode) throws ApplicationException {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("gcCode", gcCode);
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1059", "s2154");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}

		boolean giftCardActivated = false;
		if(rowVO != null)
			giftCardActivated = "Y".equals(rowVO.get("status"));

		return giftCardActivated;
	}
	
	/**
	 * Joins status and credit with "~"; a row with status "Y" and availableCredit "25.0" gives
	 * "Y~25.0", and no row gives "".
	 */
	public String redeemGiftCardManually_sync(String uniqeCode, float redeemAmt) throws ApplicationException {

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("uniqeCode", uniqeCode);
		params.put("redeemAmt", String.valueOf(redeemAmt));
		params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1059", "s2157");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}

		String result = "";
		if(rowVO != null)
			result = rowVO.get("status")+"~"+rowVO.get("availableCredit");

		return result;
	}
	
	/**
	 * Returns {valMsg, resetCard, ""}; the third element is never filled here, and without a row
	 * resetCard stays "N". It uses the same request codes as validateGiftcard4Activation but also
	 * sends the amount.
	 */
	public String[] validateGiftcard4Add2Order(String uniqueCode, float creditValUsed2, int appOrderId) throws ApplicationException {
		String[] responseData = new String[] {"", "N",""};

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("giftCardNo", uniqueCode);
		params.put("giftCardAmt", String.valueOf(creditValUsed2));
		
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1034", "s2203");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}

		if(rowVO != null){
			responseData[0] = rowVO.get("valMsg");
			responseData[1] = rowVO.get("resetCard");
		}

		return responseData;
	}
	
	/**
	 * Loads the order through OrderService by app order id to send both its display order id and
	 * server order id with the card number, then returns the raw status, or "" when there is no
	 * row.
	 */
	public String resetGiftCard(String uniqueCode, int appOrderId) throws ApplicationException {

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		OrderService orderService = new OrderService(context);
		OrderData orderData = orderService.getOrderData4AppOrderId(appOrderId);
		
		params.put("giftCardNo", uniqueCode);
		params.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
		params.put("orderId", String.valueOf(orderData.getOrderId()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1034", "s2204");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}
		
		String responseMsg = "";
		if(rowVO != null){
			responseMsg = rowVO.get("status");
		}

		return responseMsg;

	}
	
	/**
	 * Same request as validateGiftcard4Add2Order without an amount; the result uses the same
	 * {valMsg, resetCard, ""} layout and defaults.
	 */
	public String[] validateGiftcard4Activation(String uniqueCode) throws ApplicationException {
		String[] responseData = new String[] {"", "N", ""};
		
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("giftCardNo", uniqueCode);
		
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1034", "s2203");
		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}

		if(rowVO != null){
			responseData[0] = rowVO.get("valMsg");
			responseData[1] = rowVO.get("resetCard");
		}
		
		return responseData;
	}
	
	/**
	 * Sends only the card number and reports true when the status is "Y" in any case.
	 */
	public boolean resetGiftCard(String uniqueCode) throws ApplicationException {
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		
		params.put("giftCardNo", uniqueCode);
		
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1034", "s2204");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}

		boolean resetClaimed = false;
		if(rowVO != null){
			resetClaimed = "Y".equalsIgnoreCase(rowVO.get("status"));
		}

		return resetClaimed;
	}
	/**
	 * The recharge amount is sent as both rechargeAmt and saleAmt, and gcRechargeOptId is 0 when
	 * no deal is given. Card details come from orderData beside the token, createTime is the
	 * device clock in milliseconds, and the result uses the same "status~availableCredit" form as
	 * the manual redeem.
	 */
	public String processPayment4GiftcardRecharge(OrderData orderData,
			String creditCardToken, String uniqeCode, float rechargeAmt, GiftCardRechargeOptionData deal) throws ApplicationException {
		
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("uniqeCode", uniqeCode);
		params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		params.put("rechargeAmt", String.valueOf(rechargeAmt));
		params.put("saleAmt", String.valueOf(rechargeAmt));
		params.put("gcRechargeOptId", String.valueOf(deal != null ? deal.getRechargeOptionId() : 0));
		
		params.put("token", creditCardToken);
		params.put("cardNumber", orderData.getCardNumber());
		params.put("cvc", orderData.getCvc());
		params.put("expMonth", String.valueOf(orderData.getExpMonth()));
		params.put("expYear", String.valueOf(orderData.getExpYear()));
		params.put("cardType", orderData.getCardType());
		
		params.put("receiptEmail", orderData.getReceiptEmail());
		params.put("createTime", String.valueOf(new Date().getTime()));
		
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1059", "s2158");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}

		String result = "";
		if(rowVO != null)
			result = rowVO.get("status")+"~"+rowVO.get("availableCredit");

		return result;
	}
	
	/**
	 * Each column of the first row holds one deal as a "~"-separated record; column names are
	 * ignored and list order follows rowVO.keySet(). Returns null when there is no row, and an
	 * empty list when the row has no columns.
	 */
	public ArrayList<GiftCardRechargeOptionData> getGCRechargeDeals_sync(String uniqeCode) throws ApplicationException {

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		params.put("masterFacId", String.valueOf(RestoAppCache.getAppConfig(context).getMasterFacilityId()));
		params.put("gcCode", uniqeCode);
		
		ResponseVO responseVO = processServerRequestInSyncMode(params, "a1059", "s2159");

		RowVO rowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
			rowVO = responseVO.getTable().get(0);
		}
		
		ArrayList<GiftCardRechargeOptionData> deals = null;
		if(rowVO != null){
			deals = new ArrayList<GiftCardRechargeOptionData>();
			String data;
			for ( String key : rowVO.keySet() ) {
				data = rowVO.get(key);
				String[] splitData = data.split("~");
				GiftCardRechargeOptionData giftCardRechargeOptionData = getRechargeDealObj(splitData);
				deals.add(giftCardRechargeOptionData);
			}
			
		}
		
		return deals;
	}
	
	/**
	 * Fields are read by position: a record "3~12~Bonus~50~45~a~b" gives option id 3, restaurant
	 * 12, text "Bonus", recharge 50.0 and sale 45.0, with positions 5 and 6 read as long start and
	 * end dates.
	 */
	private GiftCardRechargeOptionData getRechargeDealObj(String[] stringArray) {
		GiftCardRechargeOptionData deal = new GiftCardRechargeOptionData();
		deal.setRechargeOptionId(AppUtil.getIntValAtIndex(stringArray, 0));
		deal.setRestaurantId(AppUtil.getIntValAtIndex(stringArray, 1));
		deal.setText(AppUtil.getValAtIndex(stringArray, 2));
		deal.setRechargeAmount(AppUtil.getFloatValAtIndex(stringArray, 3));
		deal.setSaleAmount(AppUtil.getFloatValAtIndex(stringArray, 4));
		deal.setStartDate(AppUtil.getLongValAtIndex(stringArray, 5));
		deal.setEndDate(AppUtil.getLongValAtIndex(stringArray, 6));
		return deal;
	}
}
