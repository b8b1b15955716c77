/*
 * Handles taps on an order-summary table by looking up the tapped row's RowHeaderModel through the
 * table's adapter and opening a screen chosen from that row's OrderData. The adapter is cast to
 * OrderSummaryReportTableAdapter on every event, so this listener only works on tables backed by
 * that adapter. Row positions index the adapter model's row header list directly, so each cell row
 * must have a row header at the same index. Long presses and column-header taps only log.
 */
package com.elvania.pos.client.ui.tableview;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.vo.OrderData;
import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.listener.ITableViewListener;

public class OrderSummaryTableViewListener  implements ITableViewListener {
    private static final String LOG_TAG = "OrderSummaryTableViewListener";
    /**
     * The table passed in at construction; its adapter is read on each event rather than cached
     * here.
     */
    private ITableView mTableView;

    public OrderSummaryTableViewListener(ITableView tableView) {
        mTableView = tableView;
    }

    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int
            rowPosition) {
        Log.d(LOG_TAG, "onCellClicked has been clicked for x= " + columnPosition + " y= " +rowPosition);
        OrderSummaryReportTableAdapter adapter = (OrderSummaryReportTableAdapter)mTableView.getAdapter();
        // The row header list doubles as the source of each row's OrderData, including for plain
        // cell taps.
        RowHeaderModel rowHeaderModel = adapter.getTableViewModel().getRowHeaderModelList().get(rowPosition);
        OrderData orderData = rowHeaderModel.getOrderData();
        // Loyalty history opens only when every test passes, in this order: the tapped column is
        // the model's loyalty column, the row has order data, the applied loyalty amount is
        // positive, the phone number is not blank, and OrderUtil.showLoyaltyPoints agrees. The
        // null test sits before any getter call, so rows built without OrderData are skipped
        // safely.
        if(columnPosition == adapter.getTableViewModel().getLoyaltyPointColumnIndex() && orderData != null && orderData.getLoyaltiAmtApplied() > 0
                && AppUtil.isNotBlank(orderData.getPhoneNumber()) && OrderUtil.showLoyaltyPoints(cellView.itemView.getContext(), orderData)){
            NavigationUtil.navigate2LoyaltyPointsHistoryActivity(adapter.getContext(), orderData.getPhoneNumber());
        }
    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        Log.d(LOG_TAG, "onCellLongPressed has been clicked for "+rowPosition );
    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {
        Log.d(LOG_TAG, "onColumnHeaderClicked has been clicked for "+columnPosition);
    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {
    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {
        // Row 0 is never acted on; every later row must carry OrderData, since it is dereferenced
        // below without a null check.
        if(rowPosition > 0){
            OrderSummaryReportTableAdapter adapter = (OrderSummaryReportTableAdapter)mTableView.getAdapter();
            RowHeaderModel rowModel = adapter.getTableViewModel().getRowHeaderModelList().get(rowPosition);
            OrderData orderData = rowModel.getOrderData();
            // Orders whose status is OD, OCL or CDS, in any letter case, go to the read-only
            // detail screen.
            boolean nonEditableOrderStatus = "OD".equalsIgnoreCase(orderData.getOrderStatus())
                    || "OCL".equalsIgnoreCase(orderData.getOrderStatus())
                    || "CDS".equalsIgnoreCase(orderData.getOrderStatus());
            // Both of these checks apply only when getOrderObjId() is 0 or below. For example, an
            // order with object id 0 and a total bill of 0 counts as partial and opens order
            // details.
            boolean isDigitalOrder = (orderData.getOrderObjId() <= 0 && "N".equalsIgnoreCase(orderData.getOrderType()));
            boolean isPartialOrder = (orderData.getOrderObjId() <= 0 && ("D".equalsIgnoreCase(orderData.getPaymentStatus()) || (orderData.getTotalBill()) <= 0));
            if(nonEditableOrderStatus || isDigitalOrder || isPartialOrder){
                NavigationUtil.navigate2OrderDetailActivity(adapter.getContext(), orderData.getAppOrderId());
            }else{
                // An editable order is first made current through AppService, and only then is the
                // review screen opened for the same app order id.
                AppService appService = new AppService(adapter.getContext());
                appService.changeCurrentOIPId(orderData.getAppOrderId(), orderData);
                NavigationUtil.navigateToReviewOrder(orderData.getAppOrderId(), adapter.getContext());
            }
        }
    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {
        Log.d(LOG_TAG, "onRowHeaderLongPressed has been clicked for "+rowPosition );
    }


}
