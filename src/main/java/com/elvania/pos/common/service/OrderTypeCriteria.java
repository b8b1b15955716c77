/*
 * Filters orders by selected order-type filter items. An order is kept when any selected item
 * matches, and the input list itself is returned when none is selected.
 */
package com.elvania.pos.common.service;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.FilterItem;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public class OrderTypeCriteria implements OrderFilterCriteria {
	
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> ordersList, ArrayList<FilterItem> criteria) {
		ArrayList<OrderData> filteredOrdersList = new ArrayList<OrderData>();
		int filterAppliedCnt = 0;
		boolean orderAdded;
		for (OrderData order : ordersList) {
			orderAdded = false;
			for (FilterItem filterItem : criteria) {
				if(!filterItem.isSelected())
					continue;
				
				filterAppliedCnt++;
				// D, T and H each match an order whose delivery type is the same letter, ignoring
				// case.
				if("D".equalsIgnoreCase(filterItem.getFilterKey()) && "D".equalsIgnoreCase(order.getDeliveryType())) {
					orderAdded = true;
				} else if("T".equalsIgnoreCase(filterItem.getFilterKey()) && "T".equalsIgnoreCase(order.getDeliveryType())) {
					orderAdded = true;
				} else if("H".equalsIgnoreCase(filterItem.getFilterKey()) && "H".equalsIgnoreCase(order.getDeliveryType())) {
					orderAdded = true;
				} else if("O".equalsIgnoreCase(filterItem.getFilterKey()) && (order.getOrderObjId() == 0 || AppUtil.isNotBlank(order.getOrderSource()))){
					orderAdded = true;
				} else if("C".equalsIgnoreCase(filterItem.getFilterKey()) && "C".equalsIgnoreCase(order.getOrderType())) {
					orderAdded = true;
				}
				
				if(orderAdded) {
					filteredOrdersList.add(order);
					break;
				}
			}
		}
		
		// With no selected item the original list object is returned, not a copy.
		return filterAppliedCnt == 0 ? ordersList : filteredOrdersList;
	}
}
