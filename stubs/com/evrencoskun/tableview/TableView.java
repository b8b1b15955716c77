// Stand-in for the TableView widget library (not served by any registry): a scrolling, sortable table.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;
import com.evrencoskun.tableview.sort.ISortableModel;
import com.evrencoskun.tableview.sort.SortState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A scrolling table with a corner view, a row of column headers (a RecyclerView, so a header
 * holder knows its column), and one row per row header with its cells. Column widths follow the
 * widest view in each column; sorting a column reorders the adapter's row header and cell lists by
 * the cells' content.
 */
public class TableView extends FrameLayout implements ITableView {
	private AbstractTableAdapter adapter;
	private ITableViewListener tableViewListener;
	private final FrameLayout corner;
	private final RecyclerView columnHeaders;
	private final LinearLayout rows;
	private List<Object> originalRowHeaders = new ArrayList<>();
	private List<Object> originalCellRows = new ArrayList<>();
	private int sortedColumn = -1;
	private SortState sortState = SortState.UNSORTED;

	public TableView(Context context) {
		this(context, null);
	}

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		HorizontalScrollView horizontal = new HorizontalScrollView(context);
		addView(horizontal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout table = new LinearLayout(context);
		table.setOrientation(LinearLayout.VERTICAL);
		horizontal.addView(table, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout headerRow = new LinearLayout(context);
		table.addView(headerRow);
		corner = new FrameLayout(context);
		headerRow.addView(corner);
		columnHeaders = new RecyclerView(context);
		columnHeaders.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		columnHeaders.setNestedScrollingEnabled(false);
		columnHeaders.setItemAnimator(null);
		headerRow.addView(columnHeaders);
		ScrollView vertical = new ScrollView(context);
		table.addView(vertical, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		vertical.addView(rows);
		getViewTreeObserver().addOnGlobalLayoutListener(this::alignColumns);
	}

	public void setAdapter(AbstractTableAdapter adapter) {
		this.adapter = adapter;
		adapter.setTableView(this);
		columnHeaders.setAdapter(new ColumnHeaderAdapter());
		onItemsChanged();
	}

	@Override
	public AbstractTableAdapter getAdapter() {
		return adapter;
	}

	public void setTableViewListener(ITableViewListener tableViewListener) {
		this.tableViewListener = tableViewListener;
	}

	/** New items from the adapter: their order is the unsorted order, and no column is sorted. */
	public void onItemsChanged() {
		originalRowHeaders = new ArrayList<Object>(adapter.getRowHeaderItems());
		originalCellRows = new ArrayList<Object>(adapter.getCellItems());
		sortedColumn = -1;
		sortState = SortState.UNSORTED;
		refresh();
	}

	/** Makes and binds every view again from the adapter's lists. */
	public void refresh() {
		corner.removeAllViews();
		View cornerView = adapter.onCreateCornerView();
		if (cornerView != null) {
			corner.addView(cornerView);
		}
		columnHeaders.getAdapter().notifyDataSetChanged();
		// Rows are plain LinearLayouts that each refresh builds again, with a new holder for every
		// row header and cell; the library keeps rows and cells in RecyclerViews that recycle
		// their holders.
		rows.removeAllViews();
		List rowHeaders = adapter.getRowHeaderItems();
		List<List> cellRows = adapter.getCellItems();
		for (int y = 0; y < Math.max(rowHeaders.size(), cellRows.size()); y++) {
			final int row = y;
			LinearLayout rowView = new LinearLayout(getContext());
			// Rows wrap their cells: a row as wide as the widest would widen match_parent cells on every pass.
			rows.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			final AbstractViewHolder rowHeader = adapter.onCreateRowHeaderViewHolder(rowView, adapter.getRowHeaderItemViewType(y));
			adapter.onBindRowHeaderViewHolder(rowHeader, y < rowHeaders.size() ? rowHeaders.get(y) : null, y);
			// Every holder is bound as UNSELECTED, and a click only reaches the listener, so
			// nothing in this stub ever selects a row, column or cell; the library marks the
			// clicked item as selected.
			rowHeader.setSelected(AbstractViewHolder.SelectionState.UNSELECTED);
			rowView.addView(rowHeader.itemView);
			rowHeader.itemView.setOnClickListener(v -> {
				if (tableViewListener != null) tableViewListener.onRowHeaderClicked(rowHeader, row);
			});
			rowHeader.itemView.setOnLongClickListener(v -> {
				if (tableViewListener != null) tableViewListener.onRowHeaderLongPressed(rowHeader, row);
				return tableViewListener != null;
			});
			List cells = y < cellRows.size() ? cellRows.get(y) : Collections.emptyList();
			for (int x = 0; x < cells.size(); x++) {
				final int column = x;
				final AbstractViewHolder cell = adapter.onCreateCellViewHolder(rowView, adapter.getCellItemViewType(x));
				adapter.onBindCellViewHolder(cell, cells.get(x), x, y);
				cell.setSelected(AbstractViewHolder.SelectionState.UNSELECTED);
				rowView.addView(cell.itemView);
				cell.itemView.setOnClickListener(v -> {
					if (tableViewListener != null) tableViewListener.onCellClicked(cell, column, row);
				});
				cell.itemView.setOnLongClickListener(v -> {
					if (tableViewListener != null) tableViewListener.onCellLongPressed(cell, column, row);
					return tableViewListener != null;
				});
			}
		}
	}

	/**
	 * Sorts the rows by the content of their cells in column; UNSORTED brings back the order the
	 * adapter gave. Row headers move with their cells, in the adapter's own lists.
	 */
	@Override
	public void sortColumn(final int column, SortState state) {
		if (adapter == null || column < 0) {
			return;
		}
		List rowHeaders = adapter.getRowHeaderItems();
		List<List> cellRows = adapter.getCellItems();
		int n = Math.min(originalRowHeaders.size(), originalCellRows.size());
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			order.add(i);
		}
		if (state != SortState.UNSORTED) {
			Comparator<Integer> byContent = (a, b) -> compareContent(cellAt(a, column), cellAt(b, column));
			Collections.sort(order, state == SortState.DESCENDING ? byContent.reversed() : byContent);
		}
		for (int i = 0; i < n; i++) {
			rowHeaders.set(i, originalRowHeaders.get(order.get(i)));
			cellRows.set(i, (List) originalCellRows.get(order.get(i)));
		}
		sortedColumn = column;
		sortState = state;
		refresh();
	}

	private Object cellAt(int originalRow, int column) {
		List cells = (List) originalCellRows.get(originalRow);
		Object cell = column < cells.size() ? cells.get(column) : null;
		return cell instanceof ISortableModel ? ((ISortableModel) cell).getContent() : cell;
	}

	@SuppressWarnings("unchecked")
	private static int compareContent(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Comparable && a.getClass() == b.getClass()) {
			return ((Comparable) a).compareTo(b);
		}
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}

	/** Gives every view of a column, and every row header, the width of the widest one. */
	private void alignColumns() {
		if (adapter == null) {
			return;
		}
		int columns = adapter.getColumnHeaderItems().size();
		int[] widths = new int[columns];
		int rowHeaderWidth = Math.max(adapter.getRowHeaderWidth(), corner.getWidth());
		for (int i = 0; i < columnHeaders.getChildCount(); i++) {
			View header = columnHeaders.getChildAt(i);
			int x = columnHeaders.getChildAdapterPosition(header);
			if (x >= 0 && x < columns) widths[x] = Math.max(widths[x], header.getWidth());
		}
		for (int y = 0; y < rows.getChildCount(); y++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(y);
			if (adapter.getRowHeaderWidth() < 0) rowHeaderWidth = Math.max(rowHeaderWidth, row.getChildAt(0).getWidth());
			for (int x = 0; x < columns && x + 1 < row.getChildCount(); x++) {
				widths[x] = Math.max(widths[x], row.getChildAt(x + 1).getWidth());
			}
		}
		if (corner.getMinimumWidth() != rowHeaderWidth) corner.setMinimumWidth(rowHeaderWidth);
		for (int i = 0; i < columnHeaders.getChildCount(); i++) {
			View header = columnHeaders.getChildAt(i);
			int x = columnHeaders.getChildAdapterPosition(header);
			if (x >= 0 && x < columns && header.getMinimumWidth() != widths[x]) header.setMinimumWidth(widths[x]);
		}
		for (int y = 0; y < rows.getChildCount(); y++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(y);
			if (row.getChildAt(0).getMinimumWidth() != rowHeaderWidth) row.getChildAt(0).setMinimumWidth(rowHeaderWidth);
			for (int x = 0; x < columns && x + 1 < row.getChildCount(); x++) {
				View cell = row.getChildAt(x + 1);
				if (cell.getMinimumWidth() != widths[x]) cell.setMinimumWidth(widths[x]);
			}
		}
	}

	private class ColumnHeaderAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
		@Override
		public int getItemCount() {
			return adapter.getColumnHeaderItems().size();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getColumnHeaderItemViewType(position);
		}

		@Override
		public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final AbstractViewHolder holder = adapter.onCreateColumnHeaderViewHolder(parent, viewType);
			// A header as wide as the list would widen its column, and so the list, on every pass.
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.itemView.setOnClickListener(v -> {
				if (tableViewListener != null) tableViewListener.onColumnHeaderClicked(holder, holder.getAdapterPosition());
			});
			holder.itemView.setOnLongClickListener(v -> {
				if (tableViewListener != null) tableViewListener.onColumnHeaderLongPressed(holder, holder.getAdapterPosition());
				return tableViewListener != null;
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(AbstractViewHolder holder, int position) {
			adapter.onBindColumnHeaderViewHolder(holder, adapter.getColumnHeaderItems().get(position), position);
			holder.setSelected(AbstractViewHolder.SelectionState.UNSELECTED);
			if (holder instanceof AbstractSorterViewHolder) {
				AbstractSorterViewHolder sorter = (AbstractSorterViewHolder) holder;
				SortState state = position == sortedColumn ? sortState : SortState.UNSORTED;
				// Told only of a change, so a header never sorted keeps the look its layout gives it.
				if (sorter.getSortState() != state) {
					sorter.onSortingStatusChanged(state);
				}
			}
		}
	}
}
