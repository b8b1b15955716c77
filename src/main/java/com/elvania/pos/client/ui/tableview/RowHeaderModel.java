/*
 * Holds one table row header: its display text, the OrderData behind the row (null for rows with
 * no order, such as totals or category headers), and a flag that the table models set to "Y" to
 * style the row as a header.
 */
package com.elvania.pos.client.ui.tableview;

import com.elvania.pos.common.vo.OrderData;

public class RowHeaderModel {
    private String mData;
    /**
     * Package-private; it stays null when the two-argument constructor is used.
     */
    String showRowAsHeader;
    private OrderData orderData;

    public RowHeaderModel( String data, OrderData orderData ) {
        this.mData = data;
        this.orderData = orderData;
    }

    public RowHeaderModel(String data, OrderData orderData, String showRowAsHeader) {
        this.mData = data;
        this.orderData = orderData;
        this.showRowAsHeader = showRowAsHeader;
    }

    public String getData() {
        return mData;
    }

    public OrderData getOrderData() {
        return orderData;
    }

    public String getShowRowAsHeader() {
        return showRowAsHeader;
    }
}
