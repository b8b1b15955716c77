/*
 * Header cell for order tables. It binds a column title, shows an arrow button that reflects the
 * column's sort state, and turns button taps into sort requests on the owning table. A tap calls
 * sortColumn on the table, using this holder's adapter position as the column. The library then
 * reports the new state through onSortingStatusChanged, which swaps the arrow icon or hides it and
 * re-measures the header. Selection never changes the header's look, because setSelected reapplies
 * the same background and text colors for every state.
 */
package com.elvania.pos.client.ui.tableview;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvania.imenu4u.iserve4u.R;
import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.sort.SortState;

public class ColumnHeaderViewHolder4Order extends AbstractSorterViewHolder {

    /**
     * Gravity for each column index 0 to 14: centered at 0, 4–6 and 8–10, left at 1–3, 7 and 11,
     * and right at 12–14.
     */
    public static final int[] COLUMN_TEXT_ALIGNS = {Gravity.CENTER, Gravity.LEFT, Gravity.LEFT, Gravity.LEFT, Gravity.CENTER, Gravity.CENTER, Gravity.CENTER, Gravity.LEFT, Gravity.CENTER, Gravity.CENTER, Gravity.CENTER, Gravity.LEFT, Gravity.RIGHT, Gravity.RIGHT, Gravity.RIGHT};
    final ITableView tableView;
    final LinearLayout column_header_container;
    final TextView column_header_textview;
    final ImageButton column_header_sort_button;

    public ColumnHeaderViewHolder4Order(View column, ITableView tableView) {
        super(column);
        this.tableView = tableView;
        column_header_textview = (TextView) column.findViewById(R.id.column_header_textView);
        column_header_container = (LinearLayout) column.findViewById(R.id.column_header_container);

        // Setup the sort button
        column_header_sort_button = (ImageButton) column.findViewById(R.id.column_header_sort_imageButton);
        // The listener field is already assigned here, because Java runs field initializers right
        // after super() returns and before the rest of the constructor body.
        column_header_sort_button.setOnClickListener(mSortButtonClickListener);

    }

    public void setColumnHeaderModel(ColumnHeaderModel columnHeaderModel, int column_Position) {
        column_header_textview.setGravity(Gravity.CENTER);
        column_header_textview.setText(columnHeaderModel.getData());
        // Width goes back to wrap content so that a recycled header re-measures to its new title
        // instead of keeping an earlier width.
        column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        column_header_textview.requestLayout();
    }

    private View.OnClickListener mSortButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sort the column
            if (getSortState() == SortState.ASCENDING) {
                tableView.sortColumn(getAdapterPosition(), SortState.DESCENDING);
            } else if (getSortState() == SortState.DESCENDING) {
                tableView.sortColumn(getAdapterPosition(), SortState.ASCENDING);
            } else {
                tableView.sortColumn(getAdapterPosition(), SortState.DESCENDING);
            }
        }
    };

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        // Colors are applied after the superclass call and do not depend on the state, so selected
        // and unselected headers look the same.
        column_header_container.setBackgroundColor(ContextCompat.getColor(column_header_container.getContext(), R.color.tblViewHeaderBgColor));
        column_header_textview.setTextColor(ContextCompat.getColor(column_header_container.getContext(), R.color.tblViewHeaderTxtColor));
    }

    @Override
    public void onSortingStatusChanged(SortState pSortState) {
        super.onSortingStatusChanged(pSortState);
        // The sort button appears or disappears with the state, so the width is released and each
        // view from the text up to itemView is asked to lay out again.
        column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        controlSortState(pSortState);
        column_header_textview.requestLayout();
        column_header_sort_button.requestLayout();
        column_header_container.requestLayout();
        itemView.requestLayout();
    }

    private void controlSortState(SortState pSortState) {
        // Ascending shows the down icon and descending shows the up icon; any other state hides
        // the button with GONE, so it takes no space.
        if (pSortState == SortState.ASCENDING) {
            column_header_sort_button.setVisibility(View.VISIBLE);
            column_header_sort_button.setImageResource(R.drawable.ic_down);
        } else if (pSortState == SortState.DESCENDING) {
            column_header_sort_button.setVisibility(View.VISIBLE);
            column_header_sort_button.setImageResource(R.drawable.ic_up);
        } else {
            column_header_sort_button.setVisibility(View.GONE);
        }
    }

}
