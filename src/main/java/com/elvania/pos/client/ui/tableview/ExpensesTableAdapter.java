/*
 * Table adapter for expense rows. It owns a TableViewModel4Expenses built from the given type
 * string. setData feeds a list of SaleSummaryData through that model and hands the resulting
 * column header, row header and cell lists to the library with setAllItems. The library then calls
 * the create and bind methods here for visible cells, headers and the corner, and asks the model
 * for cell view types. Column and row headers reuse the inventory holders, cells use
 * CellViewHolder4Expense, and both header view types are always 0.
 */
package com.elvania.pos.client.ui.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.SaleSummaryData;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;

public class ExpensesTableAdapter extends AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel> {

    /**
     * Stored separately from the library's mContext, so getContext and setData use the context
     * passed to the constructor.
     */
    private Context context;
    private TableViewModel4Expenses tableViewModel;

    public ExpensesTableAdapter(Context p_context, String p_typeOfData) {
        super(p_context);
        tableViewModel = new TableViewModel4Expenses(p_typeOfData);
        this.context = p_context;
    }

    public Context getContext() {
        return context;
    }

    public TableViewModel4Expenses getTableViewModel() {
        return tableViewModel;
    }

    @NonNull
    @Override
    public AbstractViewHolder onCreateCellViewHolder(@NonNull ViewGroup p_parent, int p_viewType) {
        // The view type is ignored here; every cell gets the same layout and holder whatever
        // getCellItemViewType returned.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_cell_layout, p_parent, false);
        return new CellViewHolder4Expense(view);
    }

    @Override
    public void onBindCellViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object p_cellItemModel, int p_xPosition, int p_yPosition) {
        // The casts assume the library passes a CellModel from the model's cell list and a holder
        // made by onCreateCellViewHolder above.
        CellModel cellModel = (CellModel) p_cellItemModel;
        CellViewHolder4Expense cellViewHolder = (CellViewHolder4Expense) p_holder;
        cellViewHolder.setCellModel(cellModel, p_xPosition, p_yPosition);
    }

    @Override
    public int getColumnHeaderItemViewType(int p_position) {
        return 0;
    }

    @NonNull
    @Override
    public AbstractSorterViewHolder onCreateColumnHeaderViewHolder(@NonNull ViewGroup p_parent, int p_viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_column_header_layout, p_parent, false);
        // getTableView supplies the table that this header's sort button will ask to sort.
        return new ColumnHeaderViewHolder4Inventory(view, getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object p_columnHeaderItemModel, int p_xPosition) {

        ColumnHeaderModel columnHeaderModel = (ColumnHeaderModel) p_columnHeaderItemModel;
        ((ColumnHeaderViewHolder4Inventory) p_holder).setColumnHeaderModel(columnHeaderModel, p_xPosition);
    }

    @Override
    public int getRowHeaderItemViewType(int p_position) {
        return 0;
    }

    @NonNull
    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(@NonNull ViewGroup p_parent, int p_viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_row_header_layout_normal, p_parent, false);
        return new RowHeaderViewHolder4Inventory(view);
    }

    @Override
    public void onBindRowHeaderViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object p_rowHeaderItemModel, int p_yPosition) {
        RowHeaderModel rHeaderModel = (RowHeaderModel) p_rowHeaderItemModel;
        final RowHeaderViewHolder4Inventory rowHeaderViewHolder = (RowHeaderViewHolder4Inventory) p_holder;
        rowHeaderViewHolder.row_header_textview.setText(rHeaderModel.getData());
        // The tag joins the row position and the row-as-header flag with "~". For example, the
        // fourth row gets "3~" followed by its flag, so both values can be read back from the
        // view.
        rowHeaderViewHolder.row_header_textview.setTag(p_yPosition + "~" + rHeaderModel.getShowRowAsHeader());
    }

    @Nullable
    @Override
    public View onCreateCornerView() {
        // Inflated without a parent view, so no container layout parameters are applied at
        // inflation.
        return LayoutInflater.from(mContext).inflate(R.layout.tableview_corner_layout_normal, null, false);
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
     * A null list becomes an empty one, so the model always receives a list. The model's lists
     * must be rebuilt before setAllItems, because setAllItems reads them and refreshes the table.
     */
    public void setData(ArrayList<SaleSummaryData> p_dataList) {
        ArrayList<SaleSummaryData> dataList = p_dataList;
        if (p_dataList == null) {
            dataList = new ArrayList<>();
        }

        tableViewModel.generateListForTableView(dataList, context);
        this.setAllItems(tableViewModel.getColumHeaderModeList(), tableViewModel.getRowHeaderModelList(), tableViewModel.getCellModelList());

    }
}
