/*
 * Binds a CellModel's value into a centred order table cell and colours it from the order's status
 * and grand total. setCellModel packs the column index, the status code and the grand total into
 * the container's tag. setSelected unpacks these values to choose the background, the font and the
 * text colour.
 */
package com.elvania.pos.client.ui.tableview;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

public class CellViewHolder4Order extends AbstractViewHolder {

    public final TextView cell_textview;
    public final LinearLayout cell_container;

    public CellViewHolder4Order(View itemView) {
        super(itemView);
        cell_textview = itemView.findViewById(R.id.cell_data);
        cell_container = (LinearLayout)itemView.findViewById(R.id.cell_container);
    }

    public void setCellModel(CellModel cellModel, int rowIndex, int colIndex, String orderStatusCode, float grandTotal) {
        int gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        cell_textview.setGravity(gravity);
        cell_textview.setText(String.valueOf(cellModel.getData()));
        // The tag is "column~status~total", for example "0~PD~12.5" for column 0 of a paid order
        // totalling 12.5.
        cell_container.setTag(colIndex+"~"+orderStatusCode+"~"+grandTotal);

        ViewGroup.LayoutParams layoutParams = cell_container.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cell_textview.requestLayout();
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        // setCellModel stores the tag as a String, so this cast holds once a model has been bound.
        String cellTag = (String)cell_container.getTag();
        String[] tagValues = null;
        if(cellTag != null) {
            tagValues = cellTag.split("~");
        }

        // Index 0 of the tag holds the column index, so cells in column 0 get the sub-header
        // background and a bold font.
        int rowNum = AppUtil.getIntValAtIndex(tagValues, 0);
        if(rowNum == 0) {
            cell_container.setBackgroundColor(ContextCompat.getColor(cell_container.getContext(), R.color.tblViewSubHeaderBgColor));
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.quicksand_bold), Typeface.BOLD);
        } else {
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.quicksand_regular), Typeface.NORMAL);
        }

        String statusCode = AppUtil.getValAtIndex(tagValues, 1);
        // Status codes are compared ignoring case; any other code, including a missing one, gets
        // the ongoing-order colour.
        if("OC".equalsIgnoreCase(statusCode)) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_Cancelled_Color));
        } else if("PP".equalsIgnoreCase(statusCode)) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_PaymentPending_Color));
        } else if("CT".equalsIgnoreCase(statusCode)) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_ClosedWithoutTip_Color));
        } else if("PD".equalsIgnoreCase(statusCode)) {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_PaymentDone_Color));
        } else {
            cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.orderStatus_OnGoing_Color));
        }

        // This check runs last, so a positive total makes the text bold even after the regular
        // font was chosen above; "0~PD~12.5" ends bold with the payment-done colour.
        float grandTotal = AppUtil.getFloatValAtIndex(tagValues, 2);
        if(grandTotal > 0) {
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.quicksand_bold), Typeface.BOLD);
        }
    }
}
