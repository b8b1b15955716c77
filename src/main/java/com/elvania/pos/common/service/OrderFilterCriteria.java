/*
 * Contract for order filters: given orders and filter items, return the orders that match.
 */
package com.elvania.pos.common.service;

import com.elvania.pos.common.vo.FilterItem;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;

public interface OrderFilterCriteria {
   public ArrayList<OrderData> meetCriteria(ArrayList<OrderData> orders, ArrayList<FilterItem> filters);
}
