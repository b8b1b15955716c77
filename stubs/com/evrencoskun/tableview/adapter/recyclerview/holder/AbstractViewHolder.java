// Stand-in for the TableView widget library (not served by any registry): the holder of one cell or header view; the table calls setSelected after each bind.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
	public enum SelectionState {
		UNSELECTED
	}

	public AbstractViewHolder(View itemView) {
		super(itemView);
	}

	public void setSelected(SelectionState selectionState) {
	}
}
