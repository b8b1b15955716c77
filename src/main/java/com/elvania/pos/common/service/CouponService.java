/*
 * Saves and reads coupons locally, fetches coupon lists and single coupons from the server, and
 * checks an order total against a coupon's minimum. Server rows are "~"-separated strings of
 * fifteen fields that both getCouponObject overloads map by position into a CouponData in the same
 * order. getCouponList_sync chooses the request mode by whether coupon ids are given,
 * getCoupon4Apply looks up one coupon by code, and validateCoupon returns a message or null.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class CouponService  extends ServerCommunicationService{
	
	public CouponService(Context context) {
		super(context);
	}
	
	/**
	 * Acts as an upsert keyed by coupon id: a local lookup decides between insert and update.
	 */
	public void checkCouponNcreateIfNotExits(CouponData coupon) {
		if (getAppliedCoupon(coupon.getCouponId()) == null) {
			DatabaseManager.getInstance(context).getCouponDBHandler().createCouponRecord(coupon);
		} else {
			DatabaseManager.getInstance(context).getCouponDBHandler().updateCouponRecord(coupon);
		}
	}
	
	public CouponData getAppliedCoupon(int couponId)
	{
		return DatabaseManager.getInstance(context).getCouponDBHandler().getCouponData(couponId);
	}
	
	/**
	 * This method will return the all coupon details
	 * @param couponIds
	 * @throws ApplicationException
	 */
	public ArrayList<CouponData> getCouponList_sync(String couponIds, int customerId) throws ApplicationException
	{
		// With coupon ids the ids are sent and the async request path is used; without them the
		// current time in milliseconds goes out as validateTime on the sync path. Both use the
		// same operation code but different service codes.
		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		String operationCode, serviceCode;
		boolean isUseOnline = false;
		boolean hasCouponIds = !AndroidAppUtil.isBlank(couponIds);
		
		if(hasCouponIds) {
			paramMap.put("couponIds", couponIds);
			isUseOnline  = true;
			operationCode="a1023";
			serviceCode  = "s1048";
		} else {
			paramMap.put("validateTime", String.valueOf(new Date().getTime()));
			isUseOnline  = false;
			operationCode="a1023";
			serviceCode  = "s1050";
		}

		paramMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		paramMap.put("customerId", String.valueOf(customerId));
		
		ResponseVO response = null;
		if(isUseOnline)
			response = processServerRequestInAsyncMode(paramMap, operationCode, serviceCode);
		else
			response = processServerRequestInSyncMode(paramMap, operationCode, serviceCode);

		// Stays null when the table is empty, so callers get null rather than an empty list.
		ArrayList<CouponData> couponDataList = null;
		TableVO tableVO = response.getTable();
		if(!tableVO.isEmpty()){
			CouponData couponData = null;
			// Only the first row is read; each of its values holds one coupon.
			RowVO rowVO = tableVO.getRow(0);
			Iterator itr= rowVO.keySet().iterator();
			
			String[] colArr = null;
			couponDataList = new ArrayList<CouponData>();
			while(itr.hasNext()){
				String id = (String) itr.next();
				String colVal = rowVO.get(id);
				colArr = colVal.split("~");
				couponData = getCouponObject(colArr);
				couponDataList.add(couponData);
			}
		}
		
		return couponDataList;
	}
	
	/**
	 * Positions are: 0 coupon id, 1 restaurant id, 2 discount amount, 3 its type, 4 minimum total,
	 * 5 and 6 start and end as long values, 7 uses per person, 8 total uses, 9 usage type, 10
	 * remaining uses, 11 code, 12 description, 13 non-monetary flag, 14 maximum discount.
	 */
	public CouponData getCouponObject(String colArr[]){
		CouponData couponData = new CouponData();
		couponData.setCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 0)));
		couponData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 1)));
		couponData.setDiscountAmtNum(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colArr, 2)));
		couponData.setDiscountAmtNumType(AndroidAppUtil.getValueAtIndex(colArr, 3));
		couponData.setDiscountTotalAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colArr, 4)));
		couponData.setStartDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(colArr, 5)));
		couponData.setEndDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(colArr, 6)));
		couponData.setAllowedNoOfUsagePerson(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 7)));
		couponData.setTotalAllowedNoOfUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 8)));
		couponData.setUsageType(AndroidAppUtil.getValueAtIndex(colArr, 9));
		couponData.setRemainningUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 10)));
		couponData.setCouponCode(AndroidAppUtil.getValueAtIndex(colArr, 11));
		couponData.setCouponDesc(AndroidAppUtil.getValueAtIndex(colArr, 12));
		couponData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(colArr, 13));
		couponData.setMaxAllowedDisc(AppUtil.getFloatValAtIndex(colArr, 14));
				
		return couponData;
	}
	
	/**
	 * A positive minimum total wins; only when it is not above zero is an amount-type ("A")
	 * discount used as the minimum. For example, a minimum of 500 with an order of 320 returns a
	 * message asking for 180 more, with numbers formatted by AppUtil.formatNumber. A null result
	 * means the check passed, and percentage or other discount types with no minimum always pass.
	 */
	public String validateCoupon(CouponData coupon, float orderTotal) {
		String discount   = null;
		// When the minimum total is met, the discount amount is not checked at all.
		if(coupon.getDiscountTotalAmt() > 0) {
			if (coupon.getDiscountTotalAmt() > orderTotal) {
				String currency   = RestoAppCache.getAppConfig(context).getCurrencyType();
				discount   = currency + AppUtil.formatNumber(coupon.getDiscountTotalAmt());
				return "Minimum "+discount+" order is required to use this coupon. Please add "+(currency+AppUtil.formatNumber(coupon.getDiscountTotalAmt() - orderTotal)+" to make "+discount);
			}
		} else {
			if(coupon.getDiscountAmtNum()>0 && "A".equals(coupon.getDiscountAmtNumType())) {
				if (coupon.getDiscountAmtNum() > orderTotal) {
					String currency   = RestoAppCache.getAppConfig(context).getCurrencyType();
					discount   = currency + AppUtil.formatNumber(coupon.getDiscountAmtNum());
					return "Minimum "+discount+" order is required to use this coupon. Please add "+(currency+AppUtil.formatNumber(coupon.getDiscountAmtNum() - orderTotal)+" to make "+discount);
				}
			}
		}
		return null;
	}
	
	/**
	 * This method will return the coupon details to be applied on order
	 * @param couponCode
	 * @throws ApplicationException
	 */
	public CouponData getCoupon4Apply(String couponCode, int customerId) throws ApplicationException
	{
		// Sends the code, customer, restaurant and current time, and waits on the sync request
		// path.
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		String operationCode="a1023";
		String serviceCode = "s2107";
		
		requestMap.put("couponCode", couponCode);
		requestMap.put("customerId", String.valueOf(customerId));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("currTime", String.valueOf(new Date().getTime()));

		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, operationCode, serviceCode);
		
		RowVO rowVO = null;		
		
		// Guards against a null reply, a null table or an empty table, each of which leaves the
		// row null.
		if(responseVO!=null && responseVO.getTable()!=null && responseVO.getTable().size()>0) {
			rowVO = responseVO.getTable().get(0);
		}

		CouponData couponData = null;
		// Only a first row whose status is "Y" yields a coupon; any other reply returns null.
		if(rowVO!=null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
			String[] colArr = rowVO.get("coupon").split("~");
			// Passing null makes the overload build a new CouponData.
			couponData = getCouponObject(colArr, null);
		}
		return couponData;
	}

	/**
	 * A non-null couponData is reused and all fifteen fields are overwritten in place, so the
	 * caller's object changes.
	 */
	public CouponData getCouponObject(String colArr[], CouponData couponData){
		if(couponData == null)
			couponData = new CouponData();
		
		couponData.setCouponId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 0)));
		couponData.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 1)));
		couponData.setDiscountAmtNum(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colArr, 2)));
		couponData.setDiscountAmtNumType(AndroidAppUtil.getValueAtIndex(colArr, 3));
		couponData.setDiscountTotalAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(colArr, 4)));
		couponData.setStartDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(colArr, 5)));
		couponData.setEndDate(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(colArr, 6)));
		couponData.setAllowedNoOfUsagePerson(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 7)));
		couponData.setTotalAllowedNoOfUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 8)));
		couponData.setUsageType(AndroidAppUtil.getValueAtIndex(colArr, 9));
		couponData.setRemainningUsage(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(colArr, 10)));
		couponData.setCouponCode(AndroidAppUtil.getValueAtIndex(colArr, 11));
		couponData.setCouponDesc(AndroidAppUtil.getValueAtIndex(colArr, 12));
		couponData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(colArr, 13));
		couponData.setMaxAllowedDisc(AppUtil.getFloatValAtIndex(colArr, 14));
		
		return couponData;
	}
}
