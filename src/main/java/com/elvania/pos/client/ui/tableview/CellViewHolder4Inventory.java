/*
 * Binds a CellModel's value into a centred inventory table cell and styles the cell on selection.
 * setCellModel records the column index and the model's header flag in the container's tag.
 * setSelected reads the flag at index 1: rows flagged "Y" get the sub-header background and a bold
 * font, and all other rows get the regular font.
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

public class CellViewHolder4Inventory extends AbstractViewHolder {

    public final TextView cell_textview;
    public final LinearLayout cell_container;

    public CellViewHolder4Inventory(View itemView) {
        super(itemView);
        cell_textview = itemView.findViewById(R.id.cell_data);
        cell_container = (LinearLayout)itemView.findViewById(R.id.cell_container);
    }

    public void setCellModel(CellModel cellModel, int rowIndex, int colIndex) {
        int gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        cell_textview.setGravity(gravity);
        cell_textview.setText(String.valueOf(cellModel.getData()));
        // The tag is "column~flag", for example "0~Y"; a missing flag becomes the text "null" and
        // so counts as not a header.
        cell_container.setTag(colIndex+"~"+cellModel.showRowAsHeader);

        ViewGroup.LayoutParams layoutParams = cell_container.getLayoutParams();
        // WRAP_CONTENT lets the recycled cell shrink or grow to fit its new text before the layout
        // request.
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        cell_textview.requestLayout();
    }

    @Override
    public void setSelected(SelectionState p_nSelectionState) {
        super.setSelected(p_nSelectionState);
        String cellTag = String.valueOf(cell_container.getTag());
        String[] tagValues = null;
        if(cellTag != null) {
            tagValues = cellTag.split("~");
        }

        String isShowRowAsHeader = AppUtil.getValAtIndex(tagValues, 1);
        if("Y".equalsIgnoreCase(isShowRowAsHeader)) {
            cell_container.setBackgroundColor(ContextCompat.getColor(cell_container.getContext(), R.color.tblViewSubHeaderBgColor));
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.quicksand_bold), Typeface.BOLD);
        } else {
            cell_textview.setTypeface(ResourcesCompat.getFont(cell_container.getContext(), R.font.quicksand_regular), Typeface.NORMAL);
        }
        // The text colour is set last, so every state ends with the same unselected text colour.
        cell_textview.setTextColor(ContextCompat.getColor(cell_textview.getContext(), R.color.unselected_text_color));
    }

}
