/*
 * Receives the table's touch events for order history and turns a row header tap into an order
 * selection. It fetches the row's RowHeaderModel from the adapter's model and passes its OrderData
 * to the callback given at construction. Long presses and column header taps are only logged,
 * while cell taps and column header long presses do nothing.
 */
package com.elvania.pos.client.ui.tableview;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.pos.client.ui.OnOrderSelectedCallback;
import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.listener.ITableViewListener;

public class OrderHistoryTableViewListener implements ITableViewListener {

    private static final String LOG_TAG = OrderHistoryTableViewListener.class.getSimpleName();

    /**
     * Read on each row header tap; its adapter must be an OrderHistoryTableAdapter, or the cast
     * fails.
     */
    private ITableView mTableView;
    private OnOrderSelectedCallback orderSelectedCallback = null;

    public OrderHistoryTableViewListener(ITableView tableView, OnOrderSelectedCallback orderSelCallback) {
        this.mTableView = tableView;
        this.orderSelectedCallback = orderSelCallback;
    }

    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder p_cellView, int p_xPosition, int p_yPosition) {
    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder p_cellView, int p_xPosition, int p_yPosition) {
        Log.d(LOG_TAG, "onCellLongPressed has been clicked for " + p_yPosition);
    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder p_columnHeaderView, int p_xPosition) {
        Log.d(LOG_TAG, "onColumnHeaderClicked has been clicked for " + p_xPosition);
    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder p_columnHeaderView, int p_xPosition) {
    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder p_rowHeaderView, int p_yPosition) {
        // Only positions above 0 are handled, so a tap on the first row header never reaches the
        // callback. The callback must be non-null, and the order data is passed on as is, even
        // when null.
        if ( p_yPosition > 0 ) {
            OrderHistoryTableAdapter adapter = (OrderHistoryTableAdapter) mTableView.getAdapter();
            RowHeaderModel rhModel = adapter.getTableViewModel().getRowHeaderModelList().get(p_yPosition);
            orderSelectedCallback.onOrderSelected(rhModel.getOrderData());
        }
    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder p_rowHeaderView, int p_yPosition) {
        Log.d(LOG_TAG, "onRowHeaderLongPressed has been clicked for " + p_yPosition);
    }

}
