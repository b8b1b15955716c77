/*
 * Lets the user pick which stations one printer serves. showDialog first collects the station ids
 * already held by other printers, then builds a list of all station ids where the printer's
 * current stations start checked. Rows already held elsewhere are greyed out and cannot be
 * toggled. On Continue, the checked ids are joined with commas, saved for the printer and passed
 * to the listener. The adapter reads setAssignedStationIds from the enclosing instance, so that
 * set must be filled before any row is drawn.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.StationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PrinterStationAllocationDialog {

    private static final String CLASS_ID = "PrinterStationAllocationDialog: ";

    private Activity activity;
    private OnPrinterStationAllocationListener callback;
    /**
     * The printer's current comma-separated station ids, captured at construction; the adapter
     * splits this string to decide which rows start checked.
     */
    private String selectedStationIds;
    /**
     * Filled at the start of showDialog and read by StationBaseAdapter.getView, so rows can only
     * be drawn after showDialog has set it.
     */
    private Set<String> setAssignedStationIds;
    private PrinterData selectedPrinterData;

    public PrinterStationAllocationDialog(Activity activity, OnPrinterStationAllocationListener callback, PrinterData data) {
        this.activity = activity;
        this.callback = callback;
        this.selectedStationIds = data.getStationIds();
        this.selectedPrinterData = data;
    }

    /**
     * Kept as a field so the three button listeners can dismiss it.
     */
    AlertDialog dialog;

    public void showDialog() {
        try {
            // Must run before the adapter is created, because getView calls contains on this set
            // and would fail if it were still null.
            setAssignedStationIds = getAssignedStations();
            PrinterService printerService = new PrinterService(activity);
            // Keyed by integer station id; the adapter uses it only to turn ids into display
            // names.
            Map<Integer, StationData> stationDataMap = printerService.getStationList_app();

            View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_printer_set_station, null);
            dialog = new AlertDialog.Builder(activity).create();
            dialog.setView(rootView, 0, 0, 0, 0);

            ListView listViewStation = (ListView) rootView.findViewById(R.id.listViewStaions);

            TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
            txtViewHeaderTitle.setText("Select Station");

            MenuStationService stationService = new MenuStationService(activity);
            // Row order follows this list, and the adapter's checked-state array is indexed by the
            // same positions.
            final ArrayList<String> list = stationService.getStationIdList();
            final StationBaseAdapter adapter = new StationBaseAdapter(list, activity, selectedStationIds, stationDataMap);
            listViewStation.setAdapter(adapter);

            View btnContinue = rootView.findViewById(R.id.btnContinue);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String selectedItems = adapter.getSelectedItems();
                    PrinterService printerService = new PrinterService(activity);
                    // The allocation is saved first and the listener is notified second, so the
                    // listener sees the stored value.
                    printerService.updateAllocatedStationIds(selectedPrinterData.getAppPrinterId(), selectedItems);
                    callback.onPrinterStationAllocated(selectedPrinterData.getAppPrinterId(), selectedItems);
                    dialog.dismiss();
                }
            });

            View btnCancelStAlloc = rootView.findViewById(R.id.btnCancelStAlloc);
            btnCancelStAlloc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            View quitPopupBtn = rootView.findViewById(R.id.btnQuitPopup);
            quitPopupBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Android can reject showing a dialog over an activity that is finishing, so the
            // dialog is skipped in that case.
            if(!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable t) {
            // Any failure while building the dialog is only logged, and no dialog appears.
            AppLoggingUtility.logError(activity, CLASS_ID + t.getMessage());
        }
    }

    public Set<String> getAssignedStations() {
        //Collect station ids already assigned to other printers
        Set<String> setAssignedStationIds = new HashSet<String>();
        PrinterService printerService = new PrinterService(activity);
        ArrayList<PrinterData> printList = printerService.getPrinterList("PTK", false);
        for (int i = 0; i < printList.size(); i++) {
            // Printers are matched by IP, ignoring case, so any printer sharing the selected
            // printer's IP is treated as the same one and its stations are not marked as assigned.
            // For example, other printers holding "1,3" and "3,5" give the set {1,3,5}.
            if (!selectedPrinterData.getPrinterIp().equalsIgnoreCase(printList.get(i).getPrinterIp())) {
                String stationIds = printList.get(i).getStationIds();
                if (!AndroidAppUtil.isBlank(stationIds)) {
                    setAssignedStationIds.addAll(Arrays.asList(stationIds.split(",")));
                }
            }
        }

        return setAssignedStationIds;
    }

    public interface OnPrinterStationAllocationListener {
        public void onPrinterStationAllocated(int printerAppId, String stationIds);
    }

    /**
     * Backs the station list, showing one row per station id and keeping each row's checked flag
     * in mCheckedState by position.
     */
    public class StationBaseAdapter extends BaseAdapter {
        private ArrayList<String> list;
        private LayoutInflater inflater;

        String selectedStations;
        Context context;
        Map<Integer, StationData> stationMap;

        boolean[] mCheckedState; //Checked/unchecked state of each row

        public StationBaseAdapter(ArrayList<String> list, Context context, String selectedStations, Map<Integer, StationData> stationMap) {
            this.list = list;
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.selectedStations = selectedStations;
            this.stationMap = stationMap;

            // Matching is exact string equality on the split parts. For selectedStations "2,5" and
            // list ["0","2","4","5"], the array becomes [false,true,false,true].
            mCheckedState = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (Arrays.asList(selectedStations.split(",")).contains(list.get(i))) {
                    mCheckedState[i] = true;
                }
            }
        }

        /**
         * Joins the checked ids in list order; the example above yields "2,5". When nothing is
         * checked, the result is the empty string. The isBlank test tells the first id apart from
         * the ones that need a leading comma.
         */
        public String getSelectedItems() {
            int total = getCount();
            String selectedItems = "";
            for (int i = 0; i < total; i++) {
                if (mCheckedState[i]) {
                    if (AndroidAppUtil.isBlank(selectedItems)) {
                        selectedItems = list.get(i);
                    } else {
                        selectedItems += "," + list.get(i);
                    }
                }
            }

            return selectedItems;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_row, parent, false);
                holder = new ViewHolder();
                holder.rowTextView = (TextView) convertView.findViewById(R.id.rowTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String stationId = list.get(position);
            String stationName = "-";
            // Station "0" is always labelled "0-Default". Other ids are parsed and looked up in
            // stationMap; if there is no entry or the name is blank, the raw id is shown.
            if ("0".equals(stationId)) {
                stationName = stationId + "-Default";
            } else if (stationMap != null) {
                int id = AndroidAppUtil.parseInt(list.get(position));
                StationData stationData = stationMap.get(id);
                if (stationData != null && !AndroidAppUtil.isBlank(stationData.getStationName())) {
                    stationName = stationData.getStationName();
                } else {
                    stationName = stationId;
                }
            } else {
                stationName = stationId;
            }
            // For an assigned row, mCheckedState is left as it is, so a station that started
            // checked stays in getSelectedItems even though it cannot be toggled here.
            if (setAssignedStationIds.contains(stationId)) {
                holder.rowTextView.setText(stationName + " (assigned)");
                holder.rowTextView.setBackgroundColor(Color.LTGRAY);
                // Views are recycled, so the listener must be cleared; otherwise a reused row
                // would keep a listener that toggles some other position.
                holder.rowTextView.setOnClickListener(null);
            } else {
                holder.rowTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flipping the flag and calling notifyDataSetChanged redraws the rows, so
                        // the tick and colour follow the new state.
                        mCheckedState[position] = !mCheckedState[position];
                        notifyDataSetChanged();
                    }
                });

                //set Checked item in different color than unchecked.
                if (mCheckedState[position]) {
                    holder.rowTextView.setText(stationName + "   \u2713");
                    holder.rowTextView.setBackgroundColor(Color.rgb(184, 214, 248));
                } else {
                    holder.rowTextView.setText(stationName);
                    holder.rowTextView.setBackgroundColor(Color.WHITE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView rowTextView;
        }
    }
}
