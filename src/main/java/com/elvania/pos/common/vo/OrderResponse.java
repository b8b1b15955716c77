/*
 * Bundles one order with its partial payments, category groups and an integer-keyed map of detail
 * option lists, all as public fields.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderResponse {

	public OrderData orderData;
	public ArrayList<PartialPaymentData> listPartialPmts = null;
	public ArrayList<CategoryGroupData> listCatGroups;
	public HashMap<Integer, ArrayList<OrderDetailOptionData>>  ordDetailOptMap ;
}
