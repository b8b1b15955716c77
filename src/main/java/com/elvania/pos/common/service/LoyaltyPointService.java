/*
 * Wraps loyalty point server calls, made either for the selected restaurant and a customer id or
 * for a customer's mobile number, plus one local estimate. Each server method builds a request
 * from the app config and adds its own parameters. It then sends the request synchronously, reads
 * values by column name from the first row of the returned table, and falls back to a default when
 * the table is empty. getLoyaltiPointSetUpData_sync saves the server's setup record in the local
 * database. getApproxLoyaltyPointEaring reads that stored record to estimate an order's points
 * without a server call.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.ui.FragmentDebitLoyaltyPoint;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.LoyaltiPointResult;
import com.elvania.pos.common.vo.LoyaltiPointSetupData;
import com.elvania.pos.common.vo.LoyaltyPointCustomerData;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class LoyaltyPointService  extends	ServerCommunicationService{

	public LoyaltyPointService(Context context) {
		super(context);
	}
	

	/**
	 * Returns null when the table is empty, so callers must check before use. Otherwise each field
	 * is parsed from the first row with AndroidAppUtil.parseInt or parseFloat.
	 */
	public LoyaltiPointResult getRedemableLoyaltyPoints4Order_sync(int customerId, float orderTotal) throws ApplicationException { 
		
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		paramsToSubmit.put("customerId", String.valueOf(customerId));
		paramsToSubmit.put("orderTotal", String.valueOf(orderTotal));
		
		
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1030", "s2037");
		TableVO transactionalTableVO = respVO.getTable();
		LoyaltiPointResult result = null;
    	
        if (!transactionalTableVO.isEmpty()) {

            RowVO rVO = transactionalTableVO.getRow(0);
            result = new LoyaltiPointResult();

            result.setErrorMessage(rVO.get("errorMessage"));
            result.setSuccessMessage(rVO.get("successMessage"));
            result.setRedemablePoints(AndroidAppUtil.parseInt(rVO.get("redemablePoints")));
            result.setRedemableDiscount(AndroidAppUtil.parseFloat(rVO.get("redemableDiscount")));
            result.setAvailablePoints(AndroidAppUtil.parseInt(rVO.get("availablePoints")));
            result.setMinRedeemPoint(AndroidAppUtil.parseInt(rVO.get("MinRedeemPoint")));
            result.setAmountForPoint(AndroidAppUtil.parseFloat(rVO.get("amountForPoint")));
            result.setNoOfPoint(AndroidAppUtil.parseInt(rVO.get("noOfPoint")));
            result.setMaxRedeemAmount(AndroidAppUtil.parseFloat(rVO.get("maxRedeemAmount")));
            result.setLpFormulaDescription(rVO.get("LPFormulaDescription"));

        }
        return result;
	}
	
	
	/**
	 * Sends the point amount as a string. Returns the server's creditedLoyaltyPoint, or 0 when the
	 * table is empty.
	 */
	public int creditLoyaltyPoint(int customerId, float pointAmt) throws ApplicationException {
		int creditedLoyaltyPoint = 0;
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		paramsToSubmit.put("customerId", String.valueOf(customerId));
		paramsToSubmit.put("loyaltyPtAmt", String.valueOf(pointAmt));
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1030", "s2077");
		TableVO table = respVO.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			creditedLoyaltyPoint = AppUtil.parseInt(row.get("creditedLoyaltyPoint"));
		}
		return creditedLoyaltyPoint;
	}
	

	public String [] getAvailableLoyaltyPoints_sync(int customerId) throws ApplicationException {
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		paramsToSubmit.put("customerId", String.valueOf(customerId)); 
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1030", "s2039");
		TableVO transactionalTableVO = respVO.getTable();
		// These defaults are returned when the table is empty. Index 0 is available points, 1
		// points expiring in 30 days, 2 the formula description and 3 the minimum redeem points,
		// all raw strings.
		String []result = {"0","0","","0"};
		if (!transactionalTableVO.isEmpty()) {
			RowVO rVO = transactionalTableVO.getRow(0);
            result[0] = rVO.get("availablePoints");
            result[1] = rVO.get("pointExpiredIn30Days");
            result[2] = rVO.get("LPFormulaDescription");
            result[3] = rVO.get("MinRedeemPoint");
        }
		return result;
	}
	
	
	/**
	 * Saves the setup record locally only when the first row's status is "Y"; nothing is returned
	 * to the caller.
	 */
	public void getLoyaltiPointSetUpData_sync() throws ApplicationException {
		
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1022", "s2033");
		TableVO transactionalTableVO = respVO.getTable();
		
		if(!transactionalTableVO.isEmpty()) {
			RowVO rVO = transactionalTableVO.getRow(0);
			String status = rVO.get("status");
			if("Y".equalsIgnoreCase(status) ){
				String loyaltyPointData = rVO.get("loyaltyPointData");
				// The record arrives as one "~"-separated string, and
				// getLoyaltiPointSetupDataObject maps its fields by position.
				LoyaltiPointSetupData loyaltiPointSetupDataObject = getLoyaltiPointSetupDataObject(loyaltyPointData.split("~"));
				// An update that changes no row means no setup record exists yet, so one is
				// created.
				if(DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().updateRecord(loyaltiPointSetupDataObject) <= 0){
					DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().createRecord(loyaltiPointSetupDataObject);
				}
			}
		}
	}
	
	/**
	 * Maps a "~"-split row by position: customer record id, customer id, order id, points, type.
	 */
	private LoyaltyPointCustomerData getLoyaltiPointObject(String[] dataRow) {
		LoyaltyPointCustomerData points = new LoyaltyPointCustomerData();
		points.setLoyaltyPointCustId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 0)));
		points.setCustomerId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 1)));
		points.setOrderId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 2)));
		points.setLoyaltyPoints(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 3)));
		points.setType(AndroidAppUtil.getValueAtIndex(dataRow, 4));
				
		return points;
	}

	
	/**
	 * Fields by position: 0 setup id, 1 restaurant id, 2 amount per block, 3 points per block, 4
	 * minimum redeem points, 5 max redeem amount, 6 max points per day, 7 max points per order, 8
	 * expiry period. Each is read through AndroidAppUtil.getValueAtIndex.
	 */
	private LoyaltiPointSetupData getLoyaltiPointSetupDataObject(
			String[] dataRow) {
		LoyaltiPointSetupData lPointSetUp = new LoyaltiPointSetupData();
		lPointSetUp.setLoyaltyPointId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 0)));
		lPointSetUp.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 1)));
		lPointSetUp.setAmountForPoint(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(dataRow, 2)));
		lPointSetUp.setNoOfPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 3)));
		lPointSetUp.setMinRedeemPoint(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 4)));
		lPointSetUp.setMaxRedeemAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(dataRow, 5)));
		lPointSetUp.setMaxRedeemPtPerDay(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 6)));
		lPointSetUp.setMaxRedeemPtPerOrder(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 7)));
		lPointSetUp.setExpirePeriodForPts(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dataRow, 8)));
		
		return lPointSetUp;
	}

	/**
	 * Registers the order against the mobile number. Returns the server's "result" string, or "N"
	 * when the table is empty.
	 */
	public String createLoyaltyPointCustomer(String mobileNo,
			String orderNo, String orderTotal, String waiter, int objectId, String objectType) throws ApplicationException {
		
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("mobile", mobileNo);
		paramsToSubmit.put("orderNo", orderNo);
		paramsToSubmit.put("orderTotal", orderTotal);
		paramsToSubmit.put("objectId", String.valueOf(objectId));
		paramsToSubmit.put("objectType", objectType);
		paramsToSubmit.put("serverName", waiter);
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1060", "s2169");
		TableVO table = respVO.getTable();
		String result = "N";
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			result = row.get("result");
		}
		return result;
	}
	
	/**
	 * Sends the points from lpResult with the pin. Returns "result" parsed as an int, or 0 when
	 * the table is empty.
	 */
	public int redeemLoyaltyPoint(String mobileNo, String autherizationPin, LPResult lpResult) throws ApplicationException {
		int result = 0;
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("mobile", mobileNo);
		paramsToSubmit.put("pin", autherizationPin);
		paramsToSubmit.put("redeemPoints", String.valueOf(lpResult.getLoyaltyPoint()));
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1060", "s2170");
		TableVO table = respVO.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.get(0);
			result = AppUtil.parseInt(row.get("result"));
		}
		return result;
	}
	
	/**
	 * Returns null when the table is empty. Otherwise each value in the first row is one
	 * "~"-separated transaction, added in the row's key order.
	 */
	public ArrayList<LoyaltyPointCustomerData> getAllLoyaltyPointTransaction(String mobileNo) throws ApplicationException {
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("mobile", mobileNo);
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1060", "s2030");
		TableVO table = respVO.getTable();
		ArrayList<LoyaltyPointCustomerData> listLpcd = null;
		if(!table.isEmpty()) { 
			RowVO row = table.get(0);
			Iterator<String> iterator = row.keySet().iterator();
			listLpcd = new ArrayList<LoyaltyPointCustomerData>();
			while(iterator.hasNext()) {
				String object = row.get(iterator.next());
				listLpcd.add(getLoyaltyPointCustomerData(object.split("~")));
			}
		}
		return listLpcd;
	}
	
	/**
	 * Needs at least five fields, or ArrayIndexOutOfBoundsException is thrown. Field 1 is the
	 * creation time in epoch milliseconds, as new Date(long) expects.
	 */
	public LoyaltyPointCustomerData getLoyaltyPointCustomerData(String[] dataRow){
		LoyaltyPointCustomerData lpcd =  new LoyaltyPointCustomerData();
		lpcd.setLoyaltyPoints(AppUtil.parseInt(dataRow[0]));
		lpcd.setCreatedDate(new Date(AppUtil.parseLong(dataRow[1])));
		lpcd.setType(dataRow[2]);
		lpcd.setMessage(dataRow[3]);
		lpcd.setStatus(dataRow[4]);
		return lpcd;
	}
	
	/**
	 * Sends only the mobile number. Returns "result" as an int, or 0 when the table is empty.
	 */
	public int getAvailableLoyaltyPoint(String mobileNo) throws ApplicationException {
		int result = 0;
		Map<String, String> paramsToSubmit = createRequestObject(RestoAppCache.getAppConfig(context));
		paramsToSubmit.put("mobile", mobileNo);
		
		ResponseVO respVO = processServerRequestInSyncMode(paramsToSubmit, "a1060", "s2039");
		TableVO table = respVO.getTable();
		if(!table.isEmpty()) {
			RowVO row = table.get(0);
			result = AppUtil.parseInt(row.get("result"));
		}
		return result;
	}
	
	/**
	 * Estimates points only for orders with no coupon, no positive ad hoc discount and no loyalty
	 * amount applied; any other order gets 0.
	 */
	public int getApproxLoyaltyPointEaring(OrderData orderData) {
        int approxLPEarning = 0;
        if (orderData.getAppliedCouponId() <= 0 && !(orderData.getAdhocDiscount() > 0) && !(orderData.getLoyaltiAmtApplied() > 0)) {
            LoyaltiPointSetupData loyaltiPointSetupData = DatabaseManager.getInstance(context).getLoyaltyPointSetupDBHandler().getLoyaltiPointSetupData();
            // The amount is the total minus the ad hoc discount, the discount amount and the
            // loyalty amount.
            float orderAmt = orderData.getTotalAmount() - (orderData.getAdhocDiscount() + orderData.getDiscountAmt() + orderData.getLoyaltiAmtApplied());
            // An amount below one amountForPoint block earns nothing.
            if (loyaltiPointSetupData != null && !(orderAmt < loyaltiPointSetupData.getAmountForPoint())) {
                // Points are earned per whole block. With amountForPoint 100 and noOfPoint 5, an
                // amount of 350 gives multiple 3 and 15 points.
                int multiple = (int) (orderAmt / loyaltiPointSetupData.getAmountForPoint());
                approxLPEarning = (int) Math.floor((float) (multiple * loyaltiPointSetupData.getNoOfPoint()));
            }
        }
        return approxLPEarning;
    }
    
}
