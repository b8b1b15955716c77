/*
 * Filters orders by tip, loyalty and discount amounts. An order is kept when any selected filter
 * item matches, and the input list is returned when none is selected.
 */
package com.elvania.pos.common.service;

import com.elvania.pos.common.vo.FilterItem;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public class OtherFilterCriteria implements OrderFilterCriteria {
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> ordersList, ArrayList<FilterItem> criteria) {
		ArrayList<OrderData> filteredOrdersList = new ArrayList<OrderData>();
		boolean orderAdded;
		int filterAppliedCnt = 0;
		for (OrderData order : ordersList) {
			orderAdded = false;
			for (FilterItem filterItem : criteria) {
				if(!filterItem.isSelected())
					continue;
				
				filterAppliedCnt++;
				if("WT".equalsIgnoreCase(filterItem.getFilterKey()) && order.getTipAmount() > 0) {
					orderAdded = true;
				} else if("OT".equalsIgnoreCase(filterItem.getFilterKey()) && order.getTipAmount() == 0) {
					orderAdded = true;
				} else if("WL".equalsIgnoreCase(filterItem.getFilterKey()) && order.getLoyaltiAmtApplied() > 0) {
					orderAdded = true;
				} else if("WD".equalsIgnoreCase(filterItem.getFilterKey()) && (order.getDiscountAmt() > 0 || order.getAdhocDiscount() > 0)) {
					orderAdded = true;
				} 
				
				// Breaking after the first match adds each order once, even if several items
				// match.
				if(orderAdded) {
					filteredOrdersList.add(order);
					break;
				}
			}	
		}
		return filterAppliedCnt == 0 ? ordersList : filteredOrdersList;
	}

}
