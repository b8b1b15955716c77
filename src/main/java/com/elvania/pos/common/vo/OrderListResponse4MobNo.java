/*
 * Holds a list of OrderData records together with a customer page URL string; both fields start
 * null until their setters run, and the getters return the stored references.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;

public class OrderListResponse4MobNo {

	private String customerPageUrl;
	private ArrayList<OrderData> listOrders;
	
	public ArrayList<OrderData> getListOrders() {
		return listOrders;
	}
	public void setListOrders(ArrayList<OrderData> listOrders) {
		this.listOrders = listOrders;
	}
	public String getCustomerPageUrl() {
		return customerPageUrl;
	}
	public void setCustomerPageUrl(String customerPageUrl) {
		this.customerPageUrl = customerPageUrl;
	}
}
