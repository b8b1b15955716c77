/*
 * Draws a sortable column header for the inventory table and turns clicks on its sort button into
 * sort requests. setColumnHeaderModel sets the header text and a per-column alignment taken from
 * COLUMN_TEXT_ALIGNS. The click listener asks the table view to sort by this column.
 * onSortingStatusChanged shows the matching arrow and remeasures the header. Selection always
 * restores the fixed header colours.
 */
package com.elvania.pos.client.ui.tableview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvania.imenu4u.iserve4u.R;
import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder;
import com.evrencoskun.tableview.sort.SortState;

public class ColumnHeaderViewHolder4Inventory extends AbstractSorterViewHolder {

    final LinearLayout column_header_container;
    final TextView column_header_textview;
    final ImageButton column_header_sort_button;
    /**
     * Kept so that the sort button can ask the table to sort the column at this holder's position.
     */
    final ITableView tableView;

    public ColumnHeaderViewHolder4Inventory(View itemView, ITableView tableView) {
        super(itemView);
        this.tableView = tableView;
        column_header_textview = (TextView) itemView.findViewById(R.id.column_header_textView);
        column_header_container = (LinearLayout) itemView.findViewById(R.id.column_header_container);
        column_header_sort_button = (ImageButton) itemView.findViewById(R.id.column_header_sort_imageButton);
        // Field initializers run before the constructor body, so mSortButtonClickListener already
        // exists at this point.
        column_header_sort_button.setOnClickListener(mSortButtonClickListener);
    }

    public void setColumnHeaderModel(ColumnHeaderModel columnHeaderModel, int position) {
        // position indexes COLUMN_TEXT_ALIGNS, so it must be between 0 and 14; position 1 gives
        // CENTER_VERTICAL | LEFT.
        int gravity = Gravity.CENTER_VERTICAL | COLUMN_TEXT_ALIGNS[position];

        column_header_textview.setGravity(gravity);
        column_header_textview.setText(columnHeaderModel.getData());
        ViewGroup.LayoutParams layoutParams = column_header_container.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        column_header_textview.requestLayout();
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        // These fixed colours are applied after the library's selection handling, so a header
        // looks the same in every selection state.
        column_header_container.setBackgroundColor(ContextCompat.getColor(column_header_container.getContext(), R.color.tblViewHeaderBgColor));
        column_header_textview.setTextColor(ContextCompat.getColor(column_header_container.getContext(), R.color.tblViewHeaderTxtColor));
    }

    @Override
    public void onSortingStatusChanged(SortState p_eSortingStatus) {
        super.onSortingStatusChanged(p_eSortingStatus);

        // It is necessary to remeasure itself.
        ViewGroup.LayoutParams layoutParams = column_header_container.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The sort button may appear or disappear here, so every view up to itemView is asked to
        // lay out again.
        controlSortState(p_eSortingStatus);
        column_header_textview.requestLayout();
        column_header_sort_button.requestLayout();
        column_header_container.requestLayout();
        itemView.requestLayout();
    }

    private View.OnClickListener mSortButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks toggle between ascending and descending order; an unsorted column starts in
            // descending order.
            if(getSortState() == SortState.ASCENDING) {
                tableView.sortColumn(getAdapterPosition(), SortState.DESCENDING);
            } else if(getSortState() == SortState.DESCENDING) {
                tableView.sortColumn(getAdapterPosition(), SortState.ASCENDING);
            } else {
                tableView.sortColumn(getAdapterPosition(), SortState.DESCENDING);
            }
        }
    };

    private void controlSortState(SortState p_eSortingStatus) {
        if(p_eSortingStatus == SortState.ASCENDING) {
            column_header_sort_button.setVisibility(View.VISIBLE);
            // Ascending order shows ic_down and descending order shows ic_up; with no sort the
            // button is GONE and takes no width.
            column_header_sort_button.setImageResource(R.drawable.ic_down);
        } else if(p_eSortingStatus == SortState.DESCENDING) {
            column_header_sort_button.setVisibility(View.VISIBLE);
            column_header_sort_button.setImageResource(R.drawable.ic_up);
        } else {
            column_header_sort_button.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal alignment for each column position, with 15 entries; setColumnHeaderModel ORs
     * each entry with CENTER_VERTICAL.
     */
    public static final int[] COLUMN_TEXT_ALIGNS = {
            Gravity.CENTER,
            Gravity.LEFT,
            Gravity.LEFT,
            Gravity.LEFT,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.LEFT,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.CENTER,
            Gravity.LEFT,
            Gravity.RIGHT,
            Gravity.RIGHT,
            Gravity.RIGHT
    };
}
