/*
 * Answers whether app features are switched on, mostly by reading one flag from
 * RestoAppCache.getAppConfig and testing it for exactly "Y", so null, "N" or lowercase "y" mean
 * off. A few checks combine that config flag with local settings from POSAppConfigsUtil, the
 * Android version or the order-manager login. Two of them combine other checks in this class.
 */
package com.elvania.common.util;

import android.content.Context;
import android.os.Build;

import com.elvania.pos.common.util.RestoAppCache;

public class FeatureUtil {
	
	public static boolean isOrderFeatureEnabled(Context context) {
		String orderFeature = RestoAppCache.getAppConfig(context).getFeatureOrder();
		return ("Y".equals(orderFeature));
	}

	public static boolean isCouponFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureCoupon();
		return ("Y".equals(feature));
	}
	
	public static boolean isFundRaiserFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureFundRaiser();
		return ("Y".equals(feature));
	}
	
	public static boolean isLoyaltyPointFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureLoyaltyPoint();
		return ("Y".equals(feature));
	}
	
	public static boolean isCommunicationFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureCommunication();
		return ("Y".equals(feature));
	}
	
	public static boolean isOrderNotesFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureOrderNotes();
		return ("Y".equals(feature));
	}
	
	public static boolean isOrderCommentFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureOrderComment();
		return ("Y".equals(feature));
	}
	
	public static boolean isPaymentGatewayFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeaturePaymentGateway();
		return ("Y".equals(feature));
	}
	
	public static boolean isWaiterFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureWaiter();
		return ("Y".equals(feature));
	}
	
	public static boolean isTableOrderFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureTableOrders();
		return ("Y".equals(feature));
	}
	
	
	public static boolean isCreditCardReaderFeatureEnabled(Context context) {
		boolean featureEnabled = false;
		// Below Lollipop (API 21) the reader is always reported off, whatever the config says.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String feature = RestoAppCache.getAppConfig(context).getCreditCardReaderFeature();
			featureEnabled = "Y".equals(feature);
			// With an order-manager login, the config flag alone is not enough, and terminal
			// payment must also be enabled for the order manager; "Y" with an order-manager login
			// and terminal payment off gives false.
			if(featureEnabled && AndroidAppUtil.isOrderManagerLoggedIn(context)) {
				featureEnabled = false;
				if(POSAppConfigsUtil.isTerminalPaymentEnabled4OrderManager(context)){
					featureEnabled = true;
				}
			}
		}
		return featureEnabled;
	}
	
	public static boolean isCreditFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureCredit();
		return ("Y".equals(feature));
	}
	
	public static boolean isGiftCardFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureGiftcard();
		return ("Y".equals(feature));
	}
	
	public static boolean isWaiterFeatureWithTableEnabled(Context context) {
		// Both flags must be "Y", and the config is read once for each check.
		return isWaiterFeatureEnabled(context) && isTableOrderFeatureEnabled(context);
	}
	
	public static boolean isGiftCardFeatureWithLocalConfigEnabled(Context context){
		// The local gift-card setting is checked first, then the config flag. Here the flag is
		// compared ignoring case, so "y" passes, unlike in isGiftCardFeatureEnabled.
		boolean  isVsEnabled = POSAppConfigsUtil.isGiftCardFeatureEnabled(context);
		if(isVsEnabled && "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getFeatureGiftcard())){
			return true;
		}
		return false;
	}
	
	public static boolean isCateringOrderFeatureEnabled(Context context) {
		// "ON" or "BT", in any case, counts as catering support; any other value, including null,
		// returns false before the local setting is read.
		boolean  isCateringEnable = ( "ON".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getCateringSupport()) || 
				"BT".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getCateringSupport()) );
		if(isCateringEnable){
			 // Once the config allows catering, the local setting decides the result.
			 isCateringEnable = POSAppConfigsUtil.isCateringOrderFeatureEnabled(context);
		}
		return isCateringEnable;

	}
	
	public static boolean isVoucherFeatureEnabled(Context context) {
		String feature = RestoAppCache.getAppConfig(context).getFeatureVoucher();
		return ("Y".equals(feature));
	}
	
	public static boolean isRawMaterialInventoryFeatureEnabled(Context context) {
		// Raw-material and produced inventory are switched by separate flags, so either one can be
		// on without the other.
		String inventoryFeature = RestoAppCache.getAppConfig(context).getFeatureAdmRawInventory();
		return ("Y".equals(inventoryFeature));
	}
	
	public static boolean isProducedInventoryFeatureEnabled(Context context) {
		String inventoryFeature = RestoAppCache.getAppConfig(context).getFeatureAdmProducedInventory();
		return ("Y".equals(inventoryFeature));
	}
	
	public static boolean isUserReviewsFeatureEnabled(Context context) {
		String inventoryFeature = RestoAppCache.getAppConfig(context).getFeatureReviews();
		return ("Y".equals(inventoryFeature));
	}
	
	
	/**
	 * Like the simple checks above, anything other than exactly "Y" leaves the web flow off.
	 */
	public static boolean isFeaturePOSWebFlowEnabled(Context context) {
		String inventoryFeature = RestoAppCache.getAppConfig(context).getFeaturePOSWebFlow();
		return ("Y".equals(inventoryFeature));
	}
	
	public static boolean isShowExternalOrder(Context context) {
		// External orders are shown only when this config flag is exactly "Y".
		String showOnlineOrders = RestoAppCache.getAppConfig(context).getShowExternalOrders();
		return ("Y".equals(showOnlineOrders));
	}
	
}
