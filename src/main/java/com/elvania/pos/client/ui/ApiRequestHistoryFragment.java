/*
 * Lists API request history records between a chosen from and to time, and exports the loaded
 * records to a CSV file shared through the system chooser. The range starts as the current day's
 * start and end and is changed through two date-time pickers, whose choice comes back through
 * onDateTimeSelected. GetApiRequestHistoryTask queries the range off the main thread and hands the
 * result to setAdapter, which creates the adapter once and afterwards only swaps its data.
 * ExportToCsvTask reads the adapter's list, so an export reflects the last loaded search rather
 * than the current picker values.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.common.service.ApiRequestHistoryService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.ApiRequestHistoryData;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApiRequestHistoryFragment  extends CommonFragment implements DateTimePickerDialog.OnDateTimeSelectedListener {

    ApiReqHistoryAdapter reqHistoryAdapter;
    /**
     * Range bounds in epoch milliseconds, as produced by Date.getTime; GetApiRequestHistoryTask
     * reads both when it runs.
     */
    long fromDate, toDate;
    TextView tvTotalApiReqCount,tvFromDate,tvToDate;
    public static ApiRequestHistoryFragment getInstance() {
        return new ApiRequestHistoryFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_api_req_history, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Because these are set here, each time the view is created the range goes back to the
        // current day.
        fromDate = DateUtil.getTodaysStartTime(getActivity());
        toDate = DateUtil.getTodaysEndTime(getActivity());
        tvTotalApiReqCount = rootView.findViewById(R.id.tvTotalApiReqCount);
        tvFromDate = rootView.findViewById(R.id.tvFromDate);
        tvToDate = rootView.findViewById(R.id.tvToDate);

        rootView.findViewById(R.id.btnSearchReqHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A from time later than the to time stops the search with a dialog; equal times
                // pass.
                if (fromDate > toDate || toDate < fromDate)  {
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select valid dates");
                    return;
                }
                new GetApiRequestHistoryTask(getActivity()).executeParallelly();
            }
        });

        rootView.findViewById(R.id.btnExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Export uses the rows already loaded rather than running a fresh query, and only
                // shows a toast when none are loaded.
                if (reqHistoryAdapter.getItemCount() <= 0) {
                    AndroidToastUtil.showToast(getActivity(), "No data to export");
                    return;
                }
                new ExportToCsvTask(getActivity(), reqHistoryAdapter.getListReqHistory()).executeParallelly();
            }
        });

        // 58 marks the "from" picker and 59 the "to" picker in onDateTimeSelected
        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current from value.
                new DateTimePickerDialog(getActivity(), ApiRequestHistoryFragment.this, fromDate, true, false, AndroidAppConstants.DIALOG_ACTION_SelectFromDate).showDialog();
            }
        });

        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current to value.
                new DateTimePickerDialog(getActivity(), ApiRequestHistoryFragment.this, toDate, true, false, AndroidAppConstants.DIALOG_ACTION_SelectToDate).showDialog();
            }
        });

        tvFromDate.setText(DateUtil.getDateTimeStr(getActivity(), fromDate));
        tvToDate.setText(DateUtil.getDateTimeStr(getActivity(), toDate));

        RecyclerView rvReqHistory = rootView.findViewById(R.id.rvReqHistory);
        rvReqHistory.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        rvReqHistory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The first load runs with the current day's range, so the list fills without a tap on
        // search.
        new GetApiRequestHistoryTask(getActivity()).executeParallelly();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host activity must be a CommonActionBarActivity, or this cast throws.
        CommonActionBarActivity activity  = (CommonActionBarActivity) getActivity();
        activity.setToolbarTitleWithLogo(getString(R.string.lblApiReqHistory));
    }

    /**
     * The first call creates and attaches the adapter; later calls reuse it and only replace its
     * data. The count label always shows the size of the list passed in.
     */
    private void setAdapter(ArrayList<ApiRequestHistoryData> listReqHistory) {
        if(this.reqHistoryAdapter == null) {
            this.reqHistoryAdapter = new ApiReqHistoryAdapter(listReqHistory);
            RecyclerView rvReqHistory = rootView.findViewById(R.id.rvReqHistory);
            rvReqHistory.setAdapter(reqHistoryAdapter);
        } else {
            this.reqHistoryAdapter.setData(listReqHistory);
        }
        tvTotalApiReqCount.setText("Total Request = " + listReqHistory.size());
    }

    @Override
    public void onDateTimeSelected(Date date, int viewId) {
        // Any action id other than the from-date one updates the to bound. Picking a date does not
        // reload the list; the new range takes effect on the next search.
        if (viewId == AndroidAppConstants.DIALOG_ACTION_SelectFromDate) {
            fromDate = date.getTime();
            tvFromDate.setText(DateUtil.getDateTimeStr(getActivity(), fromDate));
        } else {
            toDate = date.getTime();
            tvToDate.setText(DateUtil.getDateTimeStr(getActivity(), toDate));
        }
    }

    public class ExportToCsvTask extends LocServiceCommonTask {
        ArrayList<ApiRequestHistoryData> list;
        File csvFile;

        public ExportToCsvTask(Activity activity, ArrayList<ApiRequestHistoryData> list) {
            super(activity, true);
            this.list = list;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CSVWriter csvWriter = null;
            try {
                // This pattern, with no separators, only stamps the file name, so exports made in
                // different seconds get different names.
                SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(appContext, "ddMMyyyyhhmmssa");
                // The name joins the selected resto id, a fixed tag and the timestamp, ending in
                // .csv.
                csvFile = AndroidAppUtil.getClientFile(appContext, RestoAppCache.getAppState(appContext).getSelectedRestoId() + " _ApiReqHistory_" + dateFormat.format(new Date()) + ".csv");
                csvWriter = new CSVWriter(new FileWriter(csvFile));

                List<String[]> data = new ArrayList<String[]>();
                // The header row comes first, then one row per record in list order; the duration
                // column is the millisecond difference, with end time passed first.
                data.add(new String[] { "AppId", "Action/SubAction", "URL", "Status", "Start Time", "End Time", "Duration(in ms)"});
                // The formatter is reassigned to the readable pattern used for the start and end
                // columns.
                dateFormat = DateUtil.getSimpleDateFormat(appContext, "dd/MM/yyyy hh:mm:ss a");
                for (ApiRequestHistoryData data1 : list) {
                    data.add(new String[] { data1.getAppId()+"", data1.getActionSubAction(), data1.getUrl(), data1.getReqStatusDesc(),  DateUtil.formatDateTime(dateFormat, data1.getStartTime()),  DateUtil.formatDateTime(dateFormat, data1.getEndTime()),  DateUtil.getDiffInMilliSeconds( data1.getEndTime(),data1.getStartTime())+"" });
                }
                csvWriter.writeAll(data);
                // The finally block closes the writer again to cover paths where an exception
                // skipped this line; any error from that second close is ignored.
                csvWriter.close();
            } catch (Throwable e) {
                // Falls back to toString when the exception has no message, so the toast shown
                // after the task has text.
                errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            } finally {
                if (csvWriter != null) {
                    try {
                        csvWriter.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            try {
                super.onPostExecute(results);
                // A file is shared only when no error message was set. The chooser gets a stream
                // URI for the file from getUriForFile, with type text/csv.
                if (!AndroidAppUtil.isBlank(errorMsg)) {
                    AndroidToastUtil.showToast(appContext, errorMsg);
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, AndroidAppUtil.getUriForFile(appContext, csvFile));
                    shareIntent.setType("text/csv");
                    ApiRequestHistoryFragment.this.startActivity(Intent.createChooser(shareIntent, "Share Exported CSV"));
                }
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, "GetApiRequestHistoryTask");
            }
        }
    }

    public class GetApiRequestHistoryTask extends LocServiceCommonTask {
        ArrayList<ApiRequestHistoryData> list;

        public GetApiRequestHistoryTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs off the main thread; the range fields are read at this point, not when the
                // task was created.
                list = new ApiRequestHistoryService(ApiRequestHistoryFragment.this.getContext()).getApiReqHistoryList(fromDate, toDate);
            } catch (Throwable e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            try {
                super.onPostExecute(results);
                // An error is shown as a toast, and setAdapter is still called afterwards with the
                // task's list field.
                if (!AndroidAppUtil.isBlank(errorMsg)) {
                    AndroidToastUtil.showToast(appContext, errorMsg);
                }
                setAdapter(list);
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, "GetApiRequestHistoryTask");
            }
        }
    }
}
