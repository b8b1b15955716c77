package com.elvania.pos.client.ui.tableview;

import android.content.Context;

import com.elvania.pos.common.vo.OrderData;

import java.util.List;

/**
 * A customer's order history: the order summary table without source, table and served-by
 * columns.
 */
public class TableViewModel4OrderHistory extends TableViewModel4Order {

    public TableViewModel4OrderHistory(String currency) {
        super(currency);
    }

    public void generateListForTableView(Context context, List<OrderData> orders) {
        generateListForTableView(context, orders, null, null, null);
    }
}
