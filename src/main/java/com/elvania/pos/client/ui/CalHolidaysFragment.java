/*
 * Shows the holiday calendar entries from the parent fragment's CalSetupViewModel as a date-sorted
 * grid, and lets the user add, edit and delete them. onCreate takes and sorts the list, and
 * onActivityCreated wires the RecyclerView and the add button. The overridden callbacks
 * onNewCalenderCreated, onCalenderUpdated and onCalenderDelete change that same list in place,
 * then refresh the adapter and the empty-list label. Deleting takes two steps: a row's delete
 * button stores its id in setCalIds2Delete and sets currentDialogAction, and confirming the dialog
 * starts DeleteCalenderTask.
 */
package com.elvania.pos.client.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.viewmodel.CalSetupViewModel;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.RestaurantCalData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CalHolidaysFragment extends CommonCalenderFragment {

    CalHolidaysAdapter adapter;
    /**
     * The one list that the adapter and every callback read and change, so the row positions are
     * indexes into it.
     */
    ArrayList<RestaurantCalData> listCalHolidays;

    /**
     * The arguments Bundle is empty; callers get a plain instance.
     */
    public static CalHolidaysFragment getInstance() {
        CalHolidaysFragment calHolidaysFragment = new CalHolidaysFragment();
        Bundle arguments = new Bundle();
        calHolidaysFragment.setArguments(arguments);
        return calHolidaysFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to the parent fragment shares one instance with anything else
        // under that parent, so this fragment must be nested inside another fragment.
        calSetupViewModel = ViewModelProviders.of(getParentFragment()).get(CalSetupViewModel.class);
        listCalHolidays = calSetupViewModel.getListHolidays();
        // Sorted once here so the first bind already shows dates in ascending order.
        sortCalList(listCalHolidays);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calholidays, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView recyclerView = rootView.findViewById(R.id.rvCalHolidays);
        int spanCount = AndroidAppUtil.getSpanCount4GridLayout(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        adapter = new CalHolidaysAdapter();
        // Stable ids come from getItemId, which returns the calendar id, so each row's id must be
        // unique.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        rootView.findViewById(R.id.btnAddNewHolidayCal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null opens the dialog for a new holiday, while the edit button passes
                // the row's existing data.
                AddHolidayCalenderDialog dialog = new AddHolidayCalenderDialog(CalHolidaysFragment.this, null);
                dialog.showDialog();
            }
        });
        showNoHolidaysLbl();
    }

    private void showNoHolidaysLbl() {
        // A null or empty list shows the no-holidays label; otherwise it is hidden.
        if(listCalHolidays == null || listCalHolidays.size() <= 0){
            rootView.findViewById(R.id.tvLblNoHolidays).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.tvLblNoHolidays).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewCalenderCreated(ArrayList<RestaurantCalData> listCal) {
        // Entries with isCalOverriden set are skipped, and the rest are appended, then the whole
        // list is re-sorted. notifyDataSetChanged is used because sorting can move any row.
        for(RestaurantCalData calenderData: listCal){
            if(calenderData.isCalOverriden()){
                continue;
            }
            listCalHolidays.add(calenderData);
        }
        sortCalList(listCalHolidays);
        adapter.notifyDataSetChanged();
        showNoHolidaysLbl();
    }

    private void sortCalList(ArrayList<RestaurantCalData> listCal) {

        if(listCal == null){
            return;
        }

        // Orders by holiday date in milliseconds, ascending. For dates of 2000 and 1000, the 1000
        // entry comes first. Collections.sort is stable, so equal dates keep their order.
        Collections.sort(listCal, new Comparator<RestaurantCalData>() {
            @Override
            public int compare(RestaurantCalData cal1, RestaurantCalData cal2) {

                long d1 = cal1.getHolidayDate();
                long d2 = cal2.getHolidayDate();
                return new Date(d1).compareTo(new Date(d2));

            }
        });

    }

    @Override
    protected void onCalenderUpdated(RestaurantCalData calenderData) {
        // Finds the entry with the same calendar id by a linear scan and replaces it at that
        // index. No re-sort happens here, so the entry keeps its position. If no id matches,
        // nothing changes.
        int position = 0;
        for(RestaurantCalData data: listCalHolidays) {
            if(data.getCalendarId() == calenderData.getCalendarId()) {
                listCalHolidays.set(position, calenderData);
                adapter.notifyItemChanged(position);
                break;
            }
            position = position + 1;

        }
    }

    @Override
    protected void onCalenderDelete(Set<Integer> deletedCalIds) {
        // Removing through the iterator lets entries be dropped while walking the list without a
        // ConcurrentModificationException.
        Iterator<RestaurantCalData> iterator = listCalHolidays.iterator();
        while(iterator.hasNext()){
            RestaurantCalData data = iterator.next();
            if(deletedCalIds.contains(data.getCalendarId())){
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // Clears the pending ids once they have been applied to the list.
        setCalIds2Delete = null;
        showNoHolidaysLbl();
    }

    @Override
    public void onDialogButtonClicked(boolean isLeftBtnClicked) {
        // A left click deletes only when the pending action is the delete confirmation.
        if (isLeftBtnClicked){
            // 40 = delete calendar confirmation
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_DeleteCalender){
                new DeleteCalenderTask(getActivity(), -1).execute();
            }
        }else{
            // Resetting the action means a later left click from another dialog won't start a
            // delete.
            currentDialogAction = 0;
        }
    }

    /**
     * This screen has no use for these overrides, so their bodies are empty.
     */
    @Override
    protected void renderOpenCloseStatus() {

    }

    @Override
    protected void renderPauseResumeStatus() {

    }

    @Override
    public void onApplyAdhocDiscount(float discountVal, String discountValType) {

    }

    @Override
    public void onDateTimeSelected(long time) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onItemSelected(int groupPosition, int defaultModifierPos, int selQty) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String tokenType) {

    }

    public class CalHolidaysAdapter extends RecyclerView.Adapter<CalHolidaysAdapter.CalHolidaysViewHolder> {

        /**
         * Built once per adapter and reused on every bind. The pattern gives a two-digit day, a
         * short month name and a four-digit year.
         */
        SimpleDateFormat dateFormat;
        public CalHolidaysAdapter(){
            dateFormat = DateUtil.getSimpleDateFormat(getActivity(), "dd MMM yyyy");
        }

        @Override
        public CalHolidaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_cal_holidays, parent, false);
            return new CalHolidaysViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CalHolidaysViewHolder holder, int position) {
            // Reads the row by the holder's current adapter position rather than the passed
            // position.
            RestaurantCalData calenderData = listCalHolidays.get(holder.getAdapterPosition());

            // The bold date and the dark-gray calendar tag are joined with " :  " into one styled
            // line.
            SpannableString ss1=  new SpannableString(dateFormat.format(calenderData.getHolidayDate()));
            ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString ss2=  new SpannableString(calenderData.getCalendarTag());
            ss2.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvHolidayDate.setText(TextUtils.concat(ss1, " :  ", ss2));
        }

        @Override
        public int getItemCount() {
            // Returns zero while the list is null, so the grid stays empty instead of failing.
            return listCalHolidays != null ? listCalHolidays.size() : 0;
        }

        @Override
        public long getItemId(int position){
            // The calendar id doubles as the stable item id.
            return listCalHolidays.get(position).getCalendarId();
        }

        class CalHolidaysViewHolder extends RecyclerView.ViewHolder
        {

            TextView tvHolidayDate;
            Button btnDelete, btnEdit;

            public CalHolidaysViewHolder(View itemView) {
                super(itemView);
                tvHolidayDate = itemView.findViewById(R.id.tvHolidayDate);
                btnDelete = itemView.findViewById(R.id.btnDeleteCalender);
                btnEdit = itemView.findViewById(R.id.btnEditCalender);

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position is read when the click happens, so it matches the row as it
                        // is currently shown.
                        RestaurantCalData calenderData = listCalHolidays.get(getAdapterPosition());
                        // A fresh single-id set replaces any earlier pending set, so
                        // onCalenderDelete removes just this row.
                        setCalIds2Delete = new HashSet<>();
                        setCalIds2Delete.add(calenderData.getCalendarId());

                        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_DeleteCalender;
                        POSAlertDialog dialog =  new POSAlertDialog(CalHolidaysFragment.this);
                        dialog.showDialog(getActivity(), null,
                                CalHolidaysFragment.this.getString(R.string.lblDelete),
                                CalHolidaysFragment.this.getString(R.string.lblCancel));

                    }
                });

                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the same dialog as the add button, prefilled with this row's data;
                        // the result arrives through onCalenderUpdated.
                        RestaurantCalData calenderData = listCalHolidays.get(getAdapterPosition());
                        AddHolidayCalenderDialog dialog =  new AddHolidayCalenderDialog(CalHolidaysFragment.this, calenderData);
                        dialog.showDialog();
                    }
                });
            }
        }
    }
}
