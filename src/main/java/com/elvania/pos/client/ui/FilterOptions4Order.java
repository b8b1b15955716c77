/*
 * Filter choices for order lists by channel, status, tip, payment method, discount or loyalty
 * points.
 */
package com.elvania.pos.client.ui;

public enum FilterOptions4Order {
	ONLINE_ORDER, CANCELLED_ORDER, CATERING_ORDER, ORDER_WITH_TIP, ORDER_WITHOUT_TIP, DELIVERED_ORDER,
	ORDER_CASH_PAYMENT, ORDER_CREDIT_CARD_PAYMENT, ORDER_ONLINE_CC_PAYMENT, GIFTCARD_PAYMENT, DISCOUNT, LOYALTY_POINTS, MPAY_PAYMENT  
}
