/*
 * Reads per-channel order settings from a separate key/value map that is loaded once from the
 * database and cached statically, in the same way as the app settings. Each getter builds its key
 * by putting the order channel code in front of a fixed suffix, so one map holds the settings of
 * every channel; for example, code "X" and the phone-number flag look up "X_ORD_CONFIG_REQ_PHNO".
 * Flags are true only for a case-insensitive "Y". clearPosOrderConfigMap must be called after the
 * stored settings change, or the getters keep returning the cached values.
 */
package com.elvania.common.util;

import android.content.Context;

import com.elvania.pos.common.db.DatabaseManager;

import java.util.Map;

public class POSOrderConfigUtil {

    private static Map<String, String> mapOrderConfigs;

    /**
     * Loads the map through the database handler only while the cache is null, then returns the
     * same map on later calls.
     */
    private static Map<String, String> getInstanceMapOrderConfigs(Context ctx){
        Map<String, String> map = mapOrderConfigs;
        if (map == null){
            map = DatabaseManager.getInstance(ctx).getPOSConfigMapDBHandler().getOrderConfigMap();
            mapOrderConfigs = map;
        }
        return map;
    }

    public static void clearPosOrderConfigMap() {
        mapOrderConfigs = null;
    }

    /**
     * A null channel code is concatenated as the text "null", so the lookup uses a key beginning
     * with "null_" and returns true only if such a key holds "Y".
     */
    public static boolean isRequestPhNoAtStartOfOrder(Context ctx, String orderChannelCode){
        String isReqPhNoStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_REQ_PHNO");
        return "Y".equalsIgnoreCase(isReqPhNoStr);

    }

    public static boolean isSendValidationMsg(Context ctx, String orderChannelCode){
        String isSendValMsgStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_SEND_VAL_MSG");
        return "Y".equalsIgnoreCase(isSendValMsgStr);

    }


    public static boolean isPrintCustNameInReceipt(Context ctx, String orderChannelCode){

        String custNameStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_PRINT_CUSTNAME_RCPT");
        return "Y".equalsIgnoreCase(custNameStr);

    }


    public static boolean isPrintTipInReceipt(Context ctx, String orderChannelCode){
        String printTipInRcptStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_PRINT_TIP_RCPT");
        return "Y".equalsIgnoreCase(printTipInRcptStr);

    }

    public static boolean isApplyTipEnabled(Context ctx, String orderChannelCode){
        String flagStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_SHOW_APPLY_TIP");
        return "Y".equalsIgnoreCase(flagStr);

    }

    /**
     * The coupon feature check runs first; when that feature is off, the result is false without
     * reading the order map. The suffix uses a mixed-case "Coupon", and the stored key has to
     * match that spelling.
     */
    public static boolean isApplyCouponEnabled(Context ctx, String orderChannelCode){
        boolean flag =  false;
        if(FeatureUtil.isCouponFeatureEnabled(ctx)){
            String flagStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_SHOW_APPLY_Coupon");
            flag = "Y".equalsIgnoreCase(flagStr);
        }
        return flag;
    }

    /**
     * Same gating as for coupons: the loyalty-point feature must be enabled before the channel's
     * flag is read.
     */
    public static boolean isApplyLoyaltyPointsEnabled(Context ctx, String orderChannelCode){
        boolean flag =  false;
        if(FeatureUtil.isLoyaltyPointFeatureEnabled(ctx)){
            String flagStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_SHOW_APPLY_LP");
            flag = "Y".equalsIgnoreCase(flagStr);
        }
        return flag;
    }

    public static boolean isSendSmsToTrackRewardAfterClosed(Context ctx, String orderChannelCode){
        String loyaltyPointFeatureStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_SEND_SMS_AFTER_CLOSE_ORDER");
        return "Y".equalsIgnoreCase(loyaltyPointFeatureStr);

    }

    public static boolean isPrintOrdNotesTagsInCustReceipt(Context ctx, String orderChannelCode){
        String flagStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_SHOW_ORDNOTES_TAG_RCPT");
        return "Y".equalsIgnoreCase(flagStr);

    }

    public static boolean isShowModifOptionAndPrice(Context ctx, String orderChannelCode){
        String isShowModifOptionAndPriceStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_SHOW_MODF_OPT_AND_PRICE");
        return "Y".equalsIgnoreCase(isShowModifOptionAndPriceStr);

    }

    public static boolean isPrintModfOptionQueInKitchenReceipt(Context ctx, String orderChannelCode){
        String isPrintModfOptionQueInKitchenReceiptStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_PRINT_MODF_QUE_RCPT");
        return "Y".equalsIgnoreCase(isPrintModfOptionQueInKitchenReceiptStr);

    }

    public static boolean isPrintMerchantReceipt(Context ctx, String orderChannelCode){
        String flagStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_PRINT_MERCHANT_RCPT");
        return "Y".equalsIgnoreCase(flagStr);

    }

    public static boolean isPrintModfOptionQueInCustReceipt(Context ctx, String orderChannelCode){
        String isPrintModfOptionQueInKitchenReceiptStr = getInstanceMapOrderConfigs(ctx).get(orderChannelCode+"_ORD_CONFIG_PRINT_MODF_QUE_CUST_RCPT");
        return "Y".equalsIgnoreCase(isPrintModfOptionQueInKitchenReceiptStr);

    }





}
