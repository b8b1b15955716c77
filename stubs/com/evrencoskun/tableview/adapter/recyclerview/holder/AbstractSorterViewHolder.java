// Stand-in for the TableView widget library (not served by any registry): a column header that knows how its column is sorted.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import com.evrencoskun.tableview.sort.SortState;

public abstract class AbstractSorterViewHolder extends AbstractViewHolder {
	private SortState sortState = SortState.UNSORTED;

	public AbstractSorterViewHolder(View itemView) {
		super(itemView);
	}

	public void onSortingStatusChanged(SortState sortState) {
		this.sortState = sortState;
	}

	public SortState getSortState() {
		return sortState;
	}
}
