/*
 * Keeps each order whose payment map holds a positive amount under the key of at least one
 * selected filter item. Each order is added at most once, in input order.
 */
package com.elvania.pos.common.service;

import com.elvania.pos.common.vo.FilterItem;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public class PaymentTypeCriteria implements OrderFilterCriteria {

	@Override
	public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> orderList, ArrayList<FilterItem> filterItems) {
		ArrayList<OrderData> list = new ArrayList<OrderData>();

		boolean atleastOneFilterSelected=false;
		for (OrderData orderData : orderList) {
			boolean isOrderMeetCriteria = false;
			for (FilterItem filterItem : filterItems) {
				if(!filterItem.isSelected()) continue;
				atleastOneFilterSelected=true;
				Float amount = orderData.getMapPayments().get(filterItem.getFilterKey());
				if(amount!= null && amount > 0) { 
					isOrderMeetCriteria = true;
				}
				if(isOrderMeetCriteria) {
					list.add(orderData);
					break;
				}
			}
		}
		// With no item selected, the input list itself is returned rather than a copy.
		if(atleastOneFilterSelected==false) list = orderList;

		return list;
	}


}
