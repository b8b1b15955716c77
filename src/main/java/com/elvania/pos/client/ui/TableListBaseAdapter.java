/*
 * Supplies the rows of a ListView of restaurant tables, one text cell per table showing its table
 * number. A table in setOccupaiedTableIds is drawn light gray, unless it is the table in
 * selectedTableId, which stays white. Rows are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.RestaurantTableData;

import java.util.ArrayList;
import java.util.Set;

public class TableListBaseAdapter extends BaseAdapter{

    Context context;
    ArrayList<RestaurantTableData> tableList;
    private LayoutInflater inflater = null;
    /**
     * May be null, in which case no table is shown as occupied.
     */
    Set<Integer> setOccupaiedTableIds;
    int colorOccupaied;
    int selectedTableId;
    public TableListBaseAdapter(Context context, ArrayList<RestaurantTableData> tableList, 
    		Set<Integer> setOccupaiedTableIds, int selectedTableId) {
        this.context = context;
        this.tableList = tableList;
        this.setOccupaiedTableIds = setOccupaiedTableIds;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The occupied color is read once here instead of on every row.
        colorOccupaied = context.getResources().getColor(R.color.lightGray);
        this.selectedTableId = selectedTableId;
    }
    @Override
    public int getCount() {
        // A null table list shows as an empty list, not a crash.
        return tableList != null ? tableList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tableList != null ? tableList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A new row gets its TextView cached in the tag; a recycled row reuses it, so the lookup
        // runs once per row view.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.listview_tabellist_layout, parent, false);
            holder = new ViewHolder();
            holder.txtViewTabelInfo = (TextView) vi.findViewById(R.id.txtViewTabelInfo);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        RestaurantTableData tableData = tableList.get(position);
        holder.txtViewTabelInfo.setText(tableData.getTableNo());
        // Example: selectedTableId 5 and occupied {5, 7} give table 7 gray and tables 5 and 3
        // white. The current table is never marked occupied.
        if(tableData.getRestaurantTableId() != selectedTableId && setOccupaiedTableIds != null && setOccupaiedTableIds.contains(tableData.getRestaurantTableId())){
            holder.txtViewTabelInfo.setBackgroundColor(colorOccupaied);
        } else {
        	// Recycled rows may still carry the gray from an earlier table, so white is set
        	// explicitly.
        	holder.txtViewTabelInfo.setBackgroundColor(Color.WHITE);	
        }
        
        return vi;
    }

    static class ViewHolder {
    	TextView txtViewTabelInfo;
    }
}
