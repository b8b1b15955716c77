/*
 * Decides which receipt components count for an order, from app settings read via RestoAppCache
 * and fields of the OrderData, and folds those decisions into a recalculated net total. Each show
 * method returns true unless one specific combination of config value, payment status and order
 * object id holds.
 */
package com.elvania.common.util;

import android.content.Context;

import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

public class OrderUtil {

	/**
	 * False only when the receipt-component setting differs from the literal, payment status
	 * equals it, and the order object id is zero.
	 */
	public static boolean showCustomerServiceCharge(Context ctx, OrderData orderData){
		if(!"".equals(RestoAppCache.getAppConfig(ctx).getShowAllReceiptComponent()) 
				&& "".equals(orderData.getPaymentStatus()) && orderData.getOrderObjId()==0){
			return false;
		}
		return true;
	}
	public static boolean showTip(Context ctx, OrderData orderData){
		if(!"".equals(RestoAppCache.getAppConfig(ctx).getShowAllReceiptComponent())) {
			if ("".equals(orderData.getPaymentStatus()) && orderData.getOrderObjId() == 0) {
				// All three branches test the delivery type the same way, so under the outer
				// conditions the tip is hidden when any one of the three tip settings differs from
				// the literal.
				if ("".equals(orderData.getDeliveryType()) && !"".equals(RestoAppCache.getAppConfig(ctx).getTipGoesToDineIn())) {
					return false;
				} else if ("".equals(orderData.getDeliveryType()) && !"".equals(RestoAppCache.getAppConfig(ctx).getTipGoesToCarryOut())) {
					return false;
				} else if ("".equals(orderData.getDeliveryType()) && !"".equals(RestoAppCache.getAppConfig(ctx).getTipGoesToDelivery())) {
					return false;
				}
			}
		}
		return true;
	}	
	public static boolean showDeliveryFees(Context ctx, OrderData orderData){		
		// False only when every one of these four tests fails: setting differs, delivery-done-by
		// differs, payment status equals the literal, and the id is zero.
		if("".equals(RestoAppCache.getAppConfig(ctx).getShowAllReceiptComponent()) || 
				"".equals(orderData.getDeliveryDoneBy()) || !"".equals(orderData.getPaymentStatus()) || orderData.getOrderObjId()!=0){
			return true;
		}
		return false;
	}
	public static boolean showDiscount(Context ctx, OrderData orderData){
		// External orders always show the discount, before any config is read.
		if(orderData.isExternalOrder()){
			return true;
		}else if(!"".equals(RestoAppCache.getAppConfig(ctx).getShowAllReceiptComponent()) &&
				"".equals(orderData.getPaymentStatus()) && orderData.getOrderObjId()==0){
			// The second operand can only hold when the first does, so the result turns on the
			// coupon-discount-from setting alone.
			if(RestoAppCache.getAppConfig(ctx).getCouponDiscountFrom().equals("") || 
					(RestoAppCache.getAppConfig(ctx).getCouponDiscountFrom().equals("") && !"".equals(orderData.getCouponPublisher()))){
				return false;
			}
		}
		return true;
	}
	public static boolean showLoyaltyPoints(Context ctx, OrderData orderData){
		if(!"".equals(RestoAppCache.getAppConfig(ctx).getShowAllReceiptComponent()) && "".equals(orderData.getPaymentStatus())){
			if(!"".equals(RestoAppCache.getAppConfig(ctx).getLoyaltyPointDiscountFrom()) && orderData.getOrderObjId()==0){
				return false;
			}
		}
		return true;
	}
	
	public static float getNetTotalBillRecalculated(Context ctx, OrderData orderData){
		// Base charges always count; service charge, tip and delivery fees are added and discount
		// and loyalty subtracted only when their show method allows.
		float finalAmt = orderData.getTotalAmount()+orderData.getTaxAmount()+orderData.getCgstAmount()+orderData.getSgstAmount()+orderData.getServiceTaxAmount()+orderData.getCardConvCharges()+orderData.getGratuityAmt();
		if(showCustomerServiceCharge(ctx, orderData)){
			finalAmt += orderData.getCustServiceCharge();
		}
		if(showTip(ctx, orderData)){
			finalAmt += orderData.getTipAmount();
		}
		if(showDeliveryFees(ctx, orderData)){
			finalAmt = finalAmt + orderData.getDeliveryCharges() + orderData.getUnderValueDeliveryCharge();
		}
		if(showDiscount(ctx, orderData)){
			finalAmt -= orderData.getDiscountAmt();
		}	
		if(showLoyaltyPoints(ctx, orderData)){
			finalAmt -= orderData.getLoyaltiAmtApplied();
		}
		// The ad hoc discount is subtracted unconditionally.
		finalAmt -= orderData.getAdhocDiscount();
		
		// Credit is subtracted only for orders whose object id is zero or negative.
		if(orderData.getOrderObjId()<=0){
			finalAmt -= orderData.getCreditApplied();
		}
		return finalAmt; 
	}
	public static boolean showEmailInputForPrintReceipt(Context ctx, OrderData orderData, String whichReceiptPrinted){
		// Only the PTR receipt type, matched case-insensitively, can return true.
		if("PTR".equalsIgnoreCase(whichReceiptPrinted)){
			if(!"".equals(RestoAppCache.getAppConfig(ctx).getShowAllReceiptComponent()) && "".equals(orderData.getPaymentStatus()) && orderData.getOrderObjId()==0){
				return true;
			}		
		}
		return false;
	}
	
	public static boolean isHundredPerDiscountApplied(OrderData orderData){
		// The total bill goes through formatNumber then parseFloat before the comparison; true
		// needs that result at most zero while the undiscounted total is positive.
		if(AppUtil.parseFloat(AppUtil.formatNumber(orderData.getTotalBill())) <= 0 && orderData.getTotalBillWithoutDiscount() > 0){
			return true;
		}
		return false;	
	}
	
}
