/*
 * Builds the header, row-header and cell lists of an order report table from a list of orders.
 * generateListForTableView fixes the column list first, then fills one cell row per order while
 * summing tip, loyalty and total, and last inserts a totals row at the top. Labels come from
 * lookup maps through getLbl, with the raw key as fallback. getLoyaltyPointColumnIndex means
 * something only after generateListForTableView has run.
 */
package com.elvania.pos.client.ui.tableview;

import android.content.Context;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Order summary table: row 0 holds the totals, and each following row one order. The source,
 * table and served-by columns appear only when their lookups are given.
 */
public class TableViewModel4Order extends CommonTableviewModel {

    /**
     * Stays -1 until generateListForTableView runs; afterwards it is the Loyalty column's
     * position, which shifts with the optional columns.
     */
    private int loyaltyPointColumnIndex = -1;

    public TableViewModel4Order(String currency) {
        super(currency);
    }

    public int getLoyaltyPointColumnIndex() {
        return loyaltyPointColumnIndex;
    }

    /**
     * omWaiterNames is keyed by the order's object type and id ("WT_5", "OM_2"); tableMap by table
     * id; orderSources holds the sources seen in the orders.
     */
    public void generateListForTableView(Context context, List<OrderData> orders, HashMap<String, String> omWaiterNames,
            HashMap<Integer, String> tableMap, Set<String> orderSources) {
        boolean showSource = orderSources != null && !orderSources.isEmpty();
        List<String> headers = new ArrayList<>();
        headers.add("Order Time");
        headers.add("Type");
        if (showSource) headers.add("Source");
        headers.add("Status");
        if (tableMap != null) headers.add("Table");
        if (omWaiterNames != null) headers.add("Served By");
        headers.add("Customer");
        headers.add("Phone");
        headers.add("Tip");
        // Example: with source, table and served-by all shown, nine headers come before Loyalty,
        // so the index is 9; with none of them it is 6. Tip sits just before Loyalty and Total
        // just after, which the totals row relies on.
        loyaltyPointColumnIndex = headers.size();
        headers.add("Loyalty");
        headers.add("Total");
        headers.add("Payment");

        mColumnHeaderModelList = new ArrayList<>();
        for (String header : headers) {
            mColumnHeaderModelList.add(new ColumnHeaderModel(header));
        }

        HashMap<String, String> statusMap = new OrderService(context).getOrderStatusDispMap();
        HashMap<String, String> sourceMap = new OrderService(context).getOrderSourceDispMap();
        float totalTip = 0, totalLoyalty = 0, totalAmount = 0;
        mCellModelList = new ArrayList<>();
        mRowHeaderModelList = new ArrayList<>();
        // The totals row header is added before any order, so its position 0 matches the totals
        // cell row inserted at index 0 at the end.
        mRowHeaderModelList.add(new RowHeaderModel("Total", null, "Y"));
        // Rows are numbered from 1 because row 0 is kept for totals; each value below must be
        // added under the same condition and in the same order as its header.
        for (int row = 1; row <= orders.size(); row++) {
            OrderData order = orders.get(row - 1);
            List<Object> values = new ArrayList<>();
            values.add(DateUtil.getDateTimeStr(context, order.getOrderTime()));
            values.add(getOrderTypeLbl(order));
            if (showSource) values.add(getLbl(sourceMap, order.getOrderSource()));
            values.add(getLbl(statusMap, order.getOrderStatus()));
            if (tableMap != null) values.add(getLbl(tableMap, order.getRestaurantTableId()));
            // An order without an object type is looked up as "_0"; a key missing from the map
            // shows as the key itself.
            if (omWaiterNames != null) values.add(getLbl(omWaiterNames, AppUtil.isBlank(order.getOrderObjType()) ? "_0" : order.getOrderObjType() + "_" + order.getOrderObjId()));
            values.add(AppUtil.isBlank(order.getCustomerName()) ? "-" : order.getCustomerName());
            values.add(AppUtil.isBlank(order.getPhoneNumber()) ? "-" : order.getPhoneNumber());
            values.add(AppUtil.formatWithCurrency(order.getTipAmount(), currencyType));
            values.add(AppUtil.formatWithCurrency(order.getLoyaltiAmtApplied(), currencyType));
            values.add(AppUtil.formatWithCurrency(order.getTotalBill(), currencyType));
            values.add(isPaid(order) ? "Paid" : "Pending");
            mCellModelList.add(toCells(values, row));
            mRowHeaderModelList.add(new RowHeaderModel(order.getDisplayOrderIdToShow(), order));

            totalTip += order.getTipAmount();
            totalLoyalty += order.getLoyaltiAmtApplied();
            totalAmount += order.getTotalBill();
        }

        List<Object> totals = new ArrayList<>();
        for (int col = 0; col < headers.size(); col++) {
            totals.add("");
        }
        totals.set(0, orders.size() + " Orders");
        totals.set(loyaltyPointColumnIndex - 1, AppUtil.formatWithCurrency(totalTip, currencyType));
        totals.set(loyaltyPointColumnIndex, AppUtil.formatWithCurrency(totalLoyalty, currencyType));
        totals.set(loyaltyPointColumnIndex + 1, AppUtil.formatWithCurrency(totalAmount, currencyType));
        // Built last because the sums are known only after the loop; with no orders it still
        // appears, reading "0 Orders" with zero amounts.
        mCellModelList.add(0, toCells(totals, 0));
    }

    private static List<CellModel> toCells(List<Object> values, int row) {
        List<CellModel> cells = new ArrayList<>();
        for (int col = 0; col < values.size(); col++) {
            // Cell ids read column-row, e.g. "3-1" for the fourth column of the first order; only
            // the totals row is flagged "Y".
            cells.add(new CellModel(col + "-" + row, values.get(col), row == 0 ? "Y" : "N"));
        }
        return cells;
    }

    private static <K> String getLbl(HashMap<K, String> map, K key) {
        String lbl = map.get(key);
        // Falls back to the key's text, so an unknown status or table id is shown as stored and a
        // null key as "null".
        return lbl == null ? String.valueOf(key) : lbl;
    }

    /**
     * Paid online ("D"), closed ("PD"/"CT" status filter), or paid at the POS up to the bill, as
     * the report's order list computes it.
     */
    private static boolean isPaid(OrderData order) {
        String filter = order.getOrderStatusFilter();
        float paid = order.getTotalAmountPaid();
        return "D".equalsIgnoreCase(order.getPaymentStatus()) || AndroidAppConstants.FILTER_ORDER_STATUS_Closed.equals(filter)
                || AndroidAppConstants.FILTER_ORDER_STATUS_ClosedWithoutTip.equals(filter)
                || paid > 0 && (AndroidAppUtil.compareFloatNearBy(paid, order.getTotalBill()) || paid >= order.getTotalBill());
    }

    /**
     * Catering orders by their type; the others by how they are served: "D" dine in, "T" pick up,
     * anything else delivery.
     */
    private static String getOrderTypeLbl(OrderData order) {
        if ("C".equalsIgnoreCase(order.getOrderType())) return "Catering";
        if ("D".equalsIgnoreCase(order.getDeliveryType())) return "Dine In";
        if ("T".equalsIgnoreCase(order.getDeliveryType())) return "Pick Up";
        return "Delivery";
    }
}
