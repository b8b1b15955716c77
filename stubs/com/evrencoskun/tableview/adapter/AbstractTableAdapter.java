// Stand-in for the TableView widget library (not served by any registry): holds the table's column headers, row headers and cell rows, and makes and binds their views.
package com.evrencoskun.tableview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTableAdapter<CH, RH, C> {
	protected Context mContext;
	private TableView tableView;
	private List<CH> columnHeaderItems = new ArrayList<>();
	private List<RH> rowHeaderItems = new ArrayList<>();
	private List<List<C>> cellItems = new ArrayList<>();
	private int rowHeaderWidth = -1;

	public AbstractTableAdapter(Context context) {
		mContext = context;
	}

	public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int column, int row);

	public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int column);

	public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int row);

	public abstract View onCreateCornerView();

	public abstract int getColumnHeaderItemViewType(int column);

	public abstract int getRowHeaderItemViewType(int row);

	public abstract int getCellItemViewType(int column);

	public void setTableView(TableView tableView) {
		this.tableView = tableView;
	}

	public ITableView getTableView() {
		return tableView;
	}

	/** A width of -1 lets the row headers take the width of their widest one. */
	public void setRowHeaderWidth(int rowHeaderWidth) {
		this.rowHeaderWidth = rowHeaderWidth;
		if (tableView != null) {
			tableView.refresh();
		}
	}

	public int getRowHeaderWidth() {
		return rowHeaderWidth;
	}

	/** The lists are kept, not copied: a column sort reorders the row header and cell lists given here. */
	public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
		this.columnHeaderItems = columnHeaderItems != null ? columnHeaderItems : new ArrayList<CH>();
		this.rowHeaderItems = rowHeaderItems != null ? rowHeaderItems : new ArrayList<RH>();
		this.cellItems = cellItems != null ? cellItems : new ArrayList<List<C>>();
		if (tableView != null) {
			tableView.onItemsChanged();
		}
	}

	public List<CH> getColumnHeaderItems() {
		return columnHeaderItems;
	}

	public List<RH> getRowHeaderItems() {
		return rowHeaderItems;
	}

	public List<List<C>> getCellItems() {
		return cellItems;
	}
}
