/*
 * Bundles a list of orders with a map from integer keys to table history entries; both start null
 * until assigned.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderListResponse {
	public ArrayList<OrderData> listOrders = null;
	public HashMap<Integer, TableHistoryData> tableHistoryMap = null;
}
