/*
 * Filters orders by status-related filter items. An order is kept when it matches any selected
 * item, and the input list is returned unchanged when no item is selected.
 */
package com.elvania.pos.common.service;

import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.FilterItem;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.Date;

public class OrderStatusCriteria implements OrderFilterCriteria {
	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> ordersList, ArrayList<FilterItem> criteria) {
		ArrayList<OrderData> filteredOrdersList = new ArrayList<OrderData>();
		boolean orderAdded;
		int filterAppliedCnt = 0;
		for (OrderData order : ordersList) {
			orderAdded = false;
			for (FilterItem filterItem : criteria) {
				if(!filterItem.isSelected())
					continue;
				
				// Counts selected items across all orders; it stays zero only when nothing is
				// selected or the order list is empty.
				filterAppliedCnt++;
				if("PP".equalsIgnoreCase(filterItem.getFilterKey()) && "Y".equalsIgnoreCase(order.getPaymentPendingFlag())) {
					orderAdded = true;
				} else if("PD".equalsIgnoreCase(filterItem.getFilterKey()) && 
							"OD".equalsIgnoreCase(order.getOrderStatus())) {
						orderAdded = true;
				//Order Grouping	
				} else if("OG".equalsIgnoreCase(filterItem.getFilterKey()) && 
						!("OCL".equalsIgnoreCase(order.getOrderStatus()) || "CDS".equalsIgnoreCase(order.getOrderStatus()) || 
								"OD".equalsIgnoreCase(order.getOrderStatus())) && !"Y".equalsIgnoreCase(order.getPaymentPendingFlag())) {
					orderAdded = true;
				} else if("OC".equalsIgnoreCase(filterItem.getFilterKey()) && 
						"OCL".equalsIgnoreCase(order.getOrderStatus())) {
					orderAdded = true;	
				} else if("FO".equalsIgnoreCase(filterItem.getFilterKey())) {
					long applicableDate = order.getExpDeliveryTime();
					// Matches when DateUtil.compareOnlyDates returns 1 for the expected delivery
					// time compared with the current time.
					if(DateUtil.compareOnlyDates(applicableDate, new Date().getTime()) == 1) {
						orderAdded = true;
					}
				} 
				
				if(orderAdded) {
					filteredOrdersList.add(order);
					// Stopping at the first match adds each order at most once, e.g. a
					// pending-payment OD order when both PP and PD are selected.
					break;
				}
			}	
		}
		
		return filterAppliedCnt == 0 ? ordersList : filteredOrdersList;
	}

}
