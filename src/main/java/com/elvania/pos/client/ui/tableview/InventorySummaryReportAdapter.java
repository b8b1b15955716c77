/*
 * Table adapter for the inventory summary. A TableViewModel4Inventory, chosen by the type string,
 * turns a list of MenuItemData into column header, row header and cell lists, and setData passes
 * those lists to the library's setAllItems. The library calls the create and bind methods here for
 * visible cells and headers, and the model decides cell view types. Each row header is bound with
 * its text and a position tag, plus a touch listener that shows the full text in a tooltip when
 * the first line is cut off by an ellipsis. Corner and row header layouts are inventory-specific,
 * and both header view types are always 0.
 */
package com.elvania.pos.client.ui.tableview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.MenuItemData;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.tooltip.Tooltip;

import java.util.ArrayList;

public class InventorySummaryReportAdapter extends AbstractTableAdapter<ColumnHeaderModel, RowHeaderModel, CellModel> {

    private Context context;
    private TableViewModel4Inventory tableViewModel;

    public InventorySummaryReportAdapter(Context p_context, String p_typeOfData) {
        super(p_context);
        tableViewModel = new TableViewModel4Inventory(p_typeOfData);
        this.context = p_context;
    }

    public Context getContext() {
        return context;
    }

    public TableViewModel4Inventory getTableViewModel() {
        return tableViewModel;
    }

    @NonNull
    @Override
    public AbstractViewHolder onCreateCellViewHolder(@NonNull ViewGroup p_parent, int p_viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_cell_layout, p_parent, false);
        // One holder type serves all cells, regardless of the view type the model reported.
        return new CellViewHolder4Inventory(view);
    }

    @Override
    public void onBindCellViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object p_cellItemModel, int p_xPosition, int p_yPosition) {
        CellModel cellModel = (CellModel) p_cellItemModel;
        CellViewHolder4Inventory cellViewHolder = (CellViewHolder4Inventory) p_holder;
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
        // The header holder gets the table so its sort button can ask the table to sort this
        // column.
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.tableview_row_header_inventory, p_parent, false);
        return new RowHeaderViewHolder4Inventory(view);
    }

    @Override
    public void onBindRowHeaderViewHolder(@NonNull AbstractViewHolder p_holder, @Nullable Object p_rowHeaderItemModel, int p_yPosition) {
        RowHeaderModel rHeaderModel = (RowHeaderModel) p_rowHeaderItemModel;
        final RowHeaderViewHolder4Inventory rowHeaderViewHolder = (RowHeaderViewHolder4Inventory) p_holder;
        rowHeaderViewHolder.row_header_textview.setText(rHeaderModel.getData());
        // The tag is the row position and the row-as-header flag joined by "~", so row 0 gets a
        // tag starting with "0~".
        rowHeaderViewHolder.row_header_textview.setTag(p_yPosition + "~" + rHeaderModel.getShowRowAsHeader());
        // A new listener is set on each bind, which replaces the one a recycled holder carried for
        // its previous row.
        rowHeaderViewHolder.row_header_textview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Show the full text in a tooltip when the row header is ellipsized
                try {
                    AppCompatTextView view = (AppCompatTextView) v;
                    // Only the first text line is checked; a positive count means characters there
                    // were replaced by the ellipsis. getLayout returns null before the view is
                    // laid out. That case, like a failed cast, lands in the catch below, and no
                    // tooltip is shown.
                    int ellipsisCount = view.getLayout().getEllipsisCount(0);
                    if (ellipsisCount > 0) {
                        new Tooltip.Builder(v)
                                .setText(((TextView) v).getText())
                                .setCancelable(true).setDismissOnClick(true).setTextColor(Color.WHITE)
                                .setBackgroundColor(context.getResources().getColor(R.color.darkGray))
                                .show();
                    }
                } catch (Throwable t) {
                }
                // Returning false leaves the touch unconsumed, so the table's normal click and
                // long-press handling for the row header still runs.
                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateCornerView() {
        // Inflated without a parent, so no container layout parameters apply at inflation.
        return LayoutInflater.from(mContext).inflate(R.layout.tableview_corner_layout_inventory, null, false);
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
     * Null becomes an empty list. The model rebuilds its lists first, because setAllItems reads
     * them and refreshes the whole table. This model's generateListForTableView takes no context,
     * unlike the expenses one.
     */
    public void setData(ArrayList<MenuItemData> p_dataList) {
        ArrayList<MenuItemData> dataList = p_dataList;
        if (p_dataList == null) {
            dataList = new ArrayList<>();
        }

        tableViewModel.generateListForTableView(dataList);
        this.setAllItems(tableViewModel.getColumHeaderModeList(), tableViewModel.getRowHeaderModelList(), tableViewModel.getCellModelList());
    }
}
