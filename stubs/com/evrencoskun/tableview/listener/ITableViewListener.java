// Stand-in for the TableView widget library (not served by any registry): told of clicks and long presses on cells and headers.
package com.evrencoskun.tableview.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface ITableViewListener {
	void onCellClicked(RecyclerView.ViewHolder cellView, int column, int row);

	void onCellLongPressed(RecyclerView.ViewHolder cellView, int column, int row);

	void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int column);

	void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int column);

	void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int row);

	void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int row);
}
