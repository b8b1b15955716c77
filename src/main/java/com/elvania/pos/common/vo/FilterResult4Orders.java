package com.elvania.pos.common.vo;

import java.util.ArrayList;

/**
 * Result of filtering the order summary: the orders that passed and the filters that were applied.
 */
public class FilterResult4Orders {

	public ArrayList<OrderData> listOrders;
	public ArrayList<FilterCategory> listAppliedFilters;
}
