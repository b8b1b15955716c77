/*
 * Colors an order row header whenever its selection state is set, using a '~'-separated tag on the
 * text view. The first part is read as an integer and the second as an order status code. A first
 * part of 0 gives the sub-header background and text color; any other value keeps the unselected
 * background with the ongoing-status text color. A recognised status code then replaces the text
 * color, and the font is always bold.
 */
package com.elvania.pos.client.ui.tableview;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

public class RowHeaderViewHolder4Order extends AbstractViewHolder {
    public final TextView row_header_textview;

    public RowHeaderViewHolder4Order(View itemView) {
        super(itemView);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
    }

    @Override
    public void setSelected( SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        String[] arr = null;
        // The tag is cast rather than converted, so a non-String tag throws ClassCastException. A
        // null tag leaves arr null for the AppUtil index helpers.
        String tag = (String)row_header_textview.getTag();
        if (tag != null) {
            arr = tag.split("~");
        }
        int bgColor   = R.color.unselected_header_background_color;
        int txtColor = R.color.orderStatus_OnGoing_Color;
        // For example, the tag "0~PD" gets the sub-header background, but its text color ends up
        // payment-done, because the status checks below run afterward.
        if(AppUtil.getIntValAtIndex(arr, 0) == 0){
            bgColor = R.color.tblViewSubHeaderBgColor;
            txtColor = R.color.tblViewSubHeaderTxtColor;
        }
        // The codes OC, PP, CT and PD each pick their own text color. Any other code, or a missing
        // one, keeps the color chosen above.
        if("OC".equalsIgnoreCase(AppUtil.getValAtIndex(arr, 1))){
            txtColor = R.color.orderStatus_Cancelled_Color;
        }else if("PP".equalsIgnoreCase(AppUtil.getValAtIndex(arr, 1))){
            txtColor = R.color.orderStatus_PaymentPending_Color;
        }else if("CT".equalsIgnoreCase(AppUtil.getValAtIndex(arr, 1))){
            txtColor = R.color.orderStatus_ClosedWithoutTip_Color;
        }else if("PD".equalsIgnoreCase(AppUtil.getValAtIndex(arr, 1))){
            txtColor = R.color.orderStatus_PaymentDone_Color;
        }
        row_header_textview.setTypeface(ResourcesCompat.getFont(row_header_textview.getContext(), R.font.quicksand_bold), Typeface.BOLD);
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), bgColor));
        row_header_textview.setTextColor(ContextCompat.getColor(row_header_textview.getContext(), txtColor));
    }
}
