/*
 * Table adapter for the order summary report. A TableViewModel4Order built from the type string
 * turns orders into header and cell lists, together with an item name map, a column position map
 * and a set of strings. setOrderList then passes those lists to setAllItems. Binding works as for
 * order history: each cell and row header reads its row's RowHeaderModel to carry the order status
 * filter, and the loyalty column also receives the order's applied loyalty amount. Here that
 * amount additionally requires OrderUtil.showLoyaltyPoints to return true for the order. Header
 * view types are always 0, and cell view types come from the model.
 */
package com.elvania.pos.client.ui.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvania.common.util.OrderUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.OrderData;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class OrderSummaryReportTableAdapter extends AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel> {

    private Context context;
    private TableViewModel4Order tableViewModel;

    public OrderSummaryReportTableAdapter(Context p_context, String p_typeOfData) {
        super(p_context);
        tableViewModel = new TableViewModel4Order(p_typeOfData);
        this.context = p_context;
    }

    public Context getContext() {
        return context;
    }

    public TableViewModel4Order getTableViewModel() {
        return tableViewModel;
    }

    @NonNull
    @Override
    public AbstractViewHolder onCreateCellViewHolder(@NonNull ViewGroup p_parent, int p_viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_cell_layout, p_parent, false);
        // Every cell view type uses this one holder.
        return new CellViewHolder4Order(view);
    }

    @Override
    public void onBindCellViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object p_cellItemModel, int p_xPosition, int p_yPosition) {
        CellModel cellModel = (CellModel) p_cellItemModel;
        // Entry y of the row header list describes cell row y, so that list needs an entry for
        // each row being bound.
        RowHeaderModel rHModel = tableViewModel.getRowHeaderModelList().get(p_yPosition);
        String orderStatus = "";
        if ( rHModel.getOrderData() != null ) {
            orderStatus = rHModel.getOrderData().getOrderStatusFilter();
        }
        // Three conditions are checked in order: the loyalty column, order data present, and
        // showLoyaltyPoints true. Short-circuiting means showLoyaltyPoints is only called with
        // non-null order data, and any failed condition yields 0.
        float loyaltyAmtUsed = p_xPosition == tableViewModel.getLoyaltyPointColumnIndex() && rHModel.getOrderData() != null &&
                OrderUtil.showLoyaltyPoints(p_holder.itemView.getContext(), rHModel.getOrderData()) ? rHModel.getOrderData().getLoyaltiAmtApplied() : 0;
        CellViewHolder4Order cellViewHolder = (CellViewHolder4Order) p_holder;
        cellViewHolder.setCellModel(cellModel, p_xPosition, p_yPosition, orderStatus, loyaltyAmtUsed);
    }

    @NonNull
    @Override
    public AbstractSorterViewHolder onCreateColumnHeaderViewHolder(@NonNull ViewGroup p_parent, int p_viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_column_header_layout, p_parent, false);
        // The table is handed to the header holder for its sort button.
        return new ColumnHeaderViewHolder4Order(view, getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object p_columnHeaderItemModel, int p_xPosition) {

        ColumnHeaderModel columnHeaderModel = (ColumnHeaderModel) p_columnHeaderItemModel;
        ((ColumnHeaderViewHolder4Order) p_holder).setColumnHeaderModel(columnHeaderModel, p_xPosition);
    }

    @NonNull
    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(@NonNull ViewGroup p_parent, int p_viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_row_header_layout, p_parent, false);
        return new RowHeaderViewHolder4Order(view);
    }

    @Override
    public void onBindRowHeaderViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object rHeaderModel, int p_yPosition) {
        RowHeaderModel rowHeaderModel1 = (RowHeaderModel) rHeaderModel;
        final RowHeaderViewHolder4Order rowHeaderViewHolder = (RowHeaderViewHolder4Order) p_holder;
        rowHeaderViewHolder.row_header_textview.setText(rowHeaderModel1.getData());
        String orderStatus = "";
        if ( rowHeaderModel1.getOrderData() != null ) {
            orderStatus = rowHeaderModel1.getOrderData().getOrderStatusFilter();
        }
        // The tag joins row position and status with "~"; for example, the fifth row gives "4~"
        // when it has no order data.
        rowHeaderViewHolder.row_header_textview.setTag(p_yPosition + "~" + orderStatus);
    }

    @Nullable
    @Override
    public View onCreateCornerView() {
        return LayoutInflater.from(mContext).inflate(R.layout.tableview_corner_layout, null, false);
    }

    @Override
    public int getColumnHeaderItemViewType(int p_position) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int p_position) {
        return 0;
    }

    @Override
    public int getCellItemViewType(int p_position) {
        return tableViewModel.getCellItemViewType(p_position);
    }

    @Override
    public void setRowHeaderWidth(int rowHeaderWidth) {
        super.setRowHeaderWidth(rowHeaderWidth);
    }

    /**
     * The extra maps and set go unchanged to the model, and a null order list becomes empty.
     * setAllItems runs last because it reads the freshly built model lists.
     */
    public void setOrderList(List<OrderData> p_orderList, HashMap<String, String> itemNameMap, HashMap<Integer, String> itemColumnPosMap, Set<String> saleHealerList) {
        List<OrderData> orderList = p_orderList;
        if ( p_orderList == null ) {
            orderList = new ArrayList<>();
        }

        tableViewModel.generateListForTableView(context, orderList, itemNameMap, itemColumnPosMap, saleHealerList);
        this.setAllItems(tableViewModel.getColumHeaderModeList(), tableViewModel.getRowHeaderModelList(), tableViewModel.getCellModelList());
    }
}
