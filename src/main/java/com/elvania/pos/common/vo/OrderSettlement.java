package com.elvania.pos.common.vo;

/**
 * How an order was settled: its credit card payments and its cash payment, as stored by
 * SettlementOrderDBHandler.
 */
public class OrderSettlement {

	private int orderId;
	private String creditCardPayments;
	private String cashPayment;

	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getCreditCardPayments() {
		return creditCardPayments;
	}
	public void setCreditCardPayments(String creditCardPayments) {
		this.creditCardPayments = creditCardPayments;
	}
	public String getCashPayment() {
		return cashPayment;
	}
	public void setCashPayment(String cashPayment) {
		this.cashPayment = cashPayment;
	}
}
