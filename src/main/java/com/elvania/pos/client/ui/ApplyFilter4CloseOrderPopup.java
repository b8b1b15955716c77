/*
 * Shows an anchored popup with a multi-select list of order filter options and reports the chosen
 * ones to a listener. showDialog builds a fresh popup on each call and loads the options through
 * FilterOrderListUtil. It keeps each option's selected flag in step with its row's checked state.
 * The Apply button saves the whole option list and passes only the selected options to the
 * FilterApplyListener. Clear wipes the stored options and passes an empty list, and both buttons
 * close the popup afterwards.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.FilterOrderListUtil;
import com.elvania.pos.common.vo.FilterOrderItem;

import java.util.ArrayList;

public class ApplyFilter4CloseOrderPopup {
    private static final String CLASS_ID = ApplyFilter4CloseOrderPopup.class.getSimpleName()+": ";
    Activity activity;
    /**
     * Set on each showDialog call; the click handlers created there read adapter and popupWindow
     * through these fields.
     */
    FilterOrderListAdapter   adapter;
    View rootView;
    PointerPopupWindow popupWindow;
    FilterApplyListener     callback;

    public ApplyFilter4CloseOrderPopup(Activity act, FilterApplyListener callback){
        this.activity = act;
        this.callback = callback;
    }

    /**
     * Must run on the UI thread with a live activity; viewNearBy is the view the popup's pointer
     * arrow points at.
     */
    public void showDialog(View viewNearBy){
        rootView = activity.getLayoutInflater().inflate(R.layout.popup_apply_filter_closeorder, null);

        int popWidth =activity.getResources().getDimensionPixelSize(R.dimen.FilterPopupWidth);
        popupWindow = new PointerPopupWindow(activity,popWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.popupwindow_bg));
        popupWindow.setPointerImageRes(R.drawable.arrow_pointer_light);
        popupWindow.setAlignMode(PointerPopupWindow.AlignMode.CENTER_FIX);
        // The popup is shown before its list is filled; the adapter is attached below, after the
        // window is already up.
        popupWindow.showAsPointer(viewNearBy);

        ListView listView = (ListView)rootView.findViewById(R.id.lvFilter4CloseOrder);
        // Multiple choice makes the ListView track a checked state per row and toggle it on each
        // tap before onItemClick runs.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<FilterOrderItem> orderFilters = FilterOrderListUtil.getFilterOptionList(activity);
        adapter = new FilterOrderListAdapter(orderFilters);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the row's new checked state into the model, so Apply and getView see the
                // same selection even after rows are recycled.
                FilterOrderItem orderItem = adapter.getList().get(position);
                orderItem.setSelected(((CheckedTextView)view).isChecked());
            }
        });

        View btnApplyFilter = rootView.findViewById(R.id.btnFilterDone);
        btnApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the full list, selected and unselected alike, under the same key that
                // Clear uses.
                FilterOrderListUtil.saveFilterOptions(activity, "jsonFilterOrderList", adapter.getList());
                // Only selected options go to the listener: with three options of which only the
                // second is checked, the callback receives a one-item list.
                ArrayList<FilterOrderItem> list = new ArrayList<FilterOrderItem>();
                for(FilterOrderItem orderItem : adapter.getList()){
                    if(orderItem.isSelected()){
                        list.add(orderItem);
                    }
                }
                callback.onFilterApply(list, true);
                popupWindow.dismiss();
            }
        });

        View btnClearFilter = rootView.findViewById(R.id.btnClearFilter);
        btnClearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterOrderListUtil.clearFilters(activity, "jsonFilterOrderList");
                // Reports an empty selection; filterDone is true here, as it is in Apply.
                callback.onFilterApply(new ArrayList<FilterOrderItem>(), true);
                popupWindow.dismiss();
            }
        });

        // Skipped when the activity is finishing; otherwise the popup becomes outside-touchable
        // and focusable, and update() applies these flags to the window already showing.
        if(!activity.isFinishing()) {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.update();
        }
    }

    /**
     * Serves the option list to the ListView. The count is fixed when the adapter is built, so the
     * list must not grow or shrink while it is attached, and a null list gives zero rows.
     */
    public class FilterOrderListAdapter extends BaseAdapter {
        LayoutInflater          inflater;
        int                     size;
        ArrayList<FilterOrderItem> list;

        public FilterOrderListAdapter(ArrayList<FilterOrderItem> list) {
            this.list = list;
            this.size = list!=null? list.size():0;
            this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public ArrayList<FilterOrderItem> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return list!=null?list.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_filterorder, null);
                holder = new FilterViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }

            // Re-applies the model's selected flag to the ListView's checked state, so recycled
            // rows show the right check mark.
            FilterOrderItem item = (FilterOrderItem) getItem(position);
            holder.ctvFilterOrderItem.setText(item.getText());
            // Casts parent to ListView, which holds here because this adapter is only set on
            // lvFilter4CloseOrder.
            ListView lv = (ListView)parent;
            lv.setItemChecked(position, item.isSelected());

            return convertView;
        }
    }

    /**
     * Caches the row's CheckedTextView, so recycled rows skip the findViewById lookup.
     */
    private static class FilterViewHolder {
        CheckedTextView ctvFilterOrderItem;

        public FilterViewHolder(View view) {
            ctvFilterOrderItem = (CheckedTextView)view.findViewById(R.id.ctvFilterOrderItem);
        }
    }

    /**
     * Receives the selected options; both callers in showDialog pass filterDone as true.
     */
    public interface FilterApplyListener{
        public void onFilterApply(ArrayList<FilterOrderItem> list, boolean filterDone);
    }
}
