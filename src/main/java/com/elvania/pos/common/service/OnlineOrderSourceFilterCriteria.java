/*
 * Filters orders by order source against the selected filter items. An order is kept when any
 * selected key matches its source, ignoring case, or when its orderObjId is 0 and a selected key
 * is "D".
 */
package com.elvania.pos.common.service;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.vo.FilterItem;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.Iterator;

public class OnlineOrderSourceFilterCriteria implements OrderFilterCriteria {

	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> orders, ArrayList<FilterItem> filterItems) {
		ArrayList<OrderData> filterOrderList = new ArrayList<OrderData>();
		boolean isMeetCri = false;
		int filterCounter = 0;
		for(OrderData order : orders) {
			isMeetCri = false;
			for(FilterItem filterItem : filterItems) {
				if(!filterItem.isSelected()) {
					continue;
				}
				filterCounter++;
				// An order with a positive orderObjId and a blank source matches no filter.
				if(order.getOrderObjId() > 0 && AppUtil.isBlankCheckNullStr(order.getOrderSource())) {
					break;
				}
				if(filterItem.getFilterKey().equalsIgnoreCase(order.getOrderSource()) 
						|| (order.getOrderObjId() == 0 && "D".equalsIgnoreCase(filterItem.getFilterKey()))) {
					isMeetCri = true;
					break;
				}
			}
			if(isMeetCri) {
				filterOrderList.add(order);
			}
		}
		// When no filter item is selected, or orders is empty, the input list object itself is
		// returned unfiltered.
		if(filterCounter == 0) {
			filterOrderList = orders;
		}
        return filterOrderList;
	}
}
