/*
 * Styles an inventory row header each time its selection state is set. The text view's tag is
 * split on '~', and a "Y" in the second part marks a category header row. That row gets the
 * sub-header background and bold font, while other rows get the unselected background and regular
 * font. The text color is the same either way.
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

public class RowHeaderViewHolder4Inventory extends AbstractViewHolder {
    public final TextView row_header_textview;
    public RowHeaderViewHolder4Inventory(View itemView) {
        super(itemView);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
    }

    @Override
    public void setSelected( SelectionState p_nSelectionState) {
        // The base class handles the selection state first; the colors and font set below are
        // applied after it.
        super.setSelected(p_nSelectionState);
        String[] arr = null;
        // String.valueOf turns a missing tag into the text "null", so arr is never null here. A
        // tag with no '~' splits into a single element, leaving index 1 past its end.
        String tag = String.valueOf(row_header_textview.getTag());
        if (tag != null) {
            arr = tag.split("~");
        }
        int bgColor   = R.color.unselected_header_background_color;
        int txtColor = R.color.unselected_text_color;
        if("Y".equalsIgnoreCase(AppUtil.getValAtIndex(arr, 1))){
            bgColor = R.color.tblViewSubHeaderBgColor;
        }
        // This repeats the test above so that the font follows the same "Y" flag as the
        // background.
        if("Y".equalsIgnoreCase(AppUtil.getValAtIndex(arr, 1))){
            row_header_textview.setTypeface(ResourcesCompat.getFont(row_header_textview.getContext(), R.font.quicksand_bold), Typeface.BOLD);
        }else {
            row_header_textview.setTypeface(ResourcesCompat.getFont(row_header_textview.getContext(), R.font.quicksand_regular), Typeface.NORMAL);
        }
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), bgColor));
        row_header_textview.setTextColor(ContextCompat.getColor(row_header_textview.getContext(), txtColor));
    }
}
