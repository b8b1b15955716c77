/*
 * A fixed set of 38 feature identifiers with no fields or behavior; each constant is a distinct
 * value for comparison or switching.
 */
package com.elvania.pos.client.ui;

/**
 * Declaration order sets ordinal() values, so inserting a constant in the middle renumbers every
 * later one.
 */
public enum RestoFeature {
			RINGTONE_SELECTION
		  , LOGOUT
		  ,	MY_PROFILE  
		  , SETTINGS  
		  , CREDIT_LOYALTYPOINT
		  , CLSORDS
		  ,	PRINTSETTING
		  ,	FEEDBACK
		  ,	ACTIVATE_GIFTCARD
		  ,	GIFTCARD
		  ,	NEWUSER
		  , REGISTERUSER
		  ,	USERLOYALTYPOINT
		  ,	TIP_CONFIG
		  ,	POS_SERVER_IP
		  ,	SELLS_REPORT
		  ,	APP_LOG
		  ,	WAITER_SETUP
		  ,	OPEN_ORDERS
		  ,	PUSH_COUPON
		  ,	ADD_SALE_SUMMARY
		  ,	VOUCHER_REPORT
		  ,	CALENDER_SETUP
		  ,	ORDER_WAITTIME_CONFIG 
		  , SETUP_WIZARD
		  , REPORTS 
		  , PROMOTIONS 
		  , INVENTORY
		  , EXPENSE_MANAGEMENT
		  , RAW_MATERIAL_MANAGEMENT 
		  , CUSTOMER_FEEDBACK
		  , ESTIMATE_OR_BROWSE_MENU
		  , DAY_CLOSING
		  , MORE_OPTIONS
		  , REVIEWS
		  , DELIVERY_ADDRESS
		  , REQUEST_DELIVERY
		  , REPORT_BETA;

}
