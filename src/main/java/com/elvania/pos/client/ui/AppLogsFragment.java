/*
 * Shows stored device audit entries in a ListView and lets the user request that all entries be
 * posted to the server. When the fragment's activity is created, LoadDataTask fetches the entries
 * off the main thread while a progress bar is visible. It then attaches a LogAdapter only if
 * entries came back, and shows any error as a toast. LogAdapter renders each entry as one styled
 * TextView holding a timestamp, a type label and the audit text.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.DeviceAuditData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AppLogsFragment extends CommonFragment {

    /**
     * Made visible in LoadDataTask's onPreExecute and hidden again in its onPostExecute.
     */
    ProgressBar pbLogs;

    public static AppLogsFragment getInstance() {
        return new AppLogsFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_log_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pbLogs = (ProgressBar)rootView.findViewById(R.id.pbLogs);
        rootView.findViewById(R.id.btnPostAppLogs2Cloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog appears as soon as this call returns; the displayed list
                // is not reloaded afterwards.
                new DeviceAuditService(getActivity()).postAllDeviceAudit(false);
                new POSAlertDialog().showOkDialog(getActivity(), "Device audit will post to server in background. Thank you.");
            }
        });
        // Runs each time the activity is created for this fragment and reloads the whole list.
        new LoadDataTask(getActivity()).executeParallelly();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the host to be a CommonActionBarActivity; any other host makes this cast throw.
        CommonActionBarActivity activity  = (CommonActionBarActivity)getActivity();
        activity.setToolbarTitleWithLogo(getString(R.string.lblAppLogs));
    }

    class LogAdapter extends BaseAdapter {
        ArrayList<DeviceAuditData> list;
        Context context;
        SimpleDateFormat dateFormat;
        /**
         * Maps the one- or two-letter audit type codes stored on each entry to the labels shown in
         * each row.
         */
        HashMap<String, String> mapAuditType;
        int color;
        Typeface typeface;
        public LogAdapter(ArrayList<DeviceAuditData> list, Context context) {
            this.list = list;
            this.context = context;
            // HH is a 24-hour clock and SSSS pads milliseconds to four digits, so 45 ms appears as
            // 0045.
            dateFormat = DateUtil.getSimpleDateFormat(context, "dd/MM/yyyy HH:mm:ss:SSSS");
            mapAuditType = new HashMap<>();
            mapAuditType.put("E", "Error");
            mapAuditType.put("D", "Debug");
            mapAuditType.put("B", "Battery");
            mapAuditType.put("H", "Health");
            mapAuditType.put("I", "Internet");
            mapAuditType.put("M", "Misc");
            mapAuditType.put("Z", "Order Log");
            mapAuditType.put("O", "Order Status");
            mapAuditType.put("S", "Service");
            mapAuditType.put("U", "App Upgrade");
            mapAuditType.put("L", "LifeCycle");
            mapAuditType.put("R", "Restart");
            mapAuditType.put("P", "Provider");
            mapAuditType.put("PT", "Payment");

            // Color and font are resolved once here and applied to every row view that getView
            // creates.
            color = getResources().getColor(R.color.darkGray);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are plain TextViews built in code. The holder is stored as the view's tag,
            // so a recycled view skips this setup and only gets new text.
            if (view == null) {
                holder = new ViewHolder();
                holder.textView = new TextView(context);
                holder.textView.setTextSize(18);
                holder.textView.setPadding(10,10,10,10);
                holder.textView.setTextColor(color);
                holder.textView.setTypeface(typeface,Typeface.NORMAL);
                view = holder.textView;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DeviceAuditData data = list.get(pos);
            StringBuilder sb = new StringBuilder();
            // Each row reads as timestamp and type label, then the audit info on the next line. A
            // type code missing from the map gives null, which StringBuilder appends as the text
            // null.
            sb.append(dateFormat.format(data.getCreatedTime())).append(": TYPE: ").append(mapAuditType.get(data.getAuditType())).append("\n");
            sb.append(data.getAuditInfo());
            holder.textView.setText(sb.toString());
            return view;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    public class LoadDataTask extends LocServiceCommonTask {
        ArrayList<DeviceAuditData> list;
        public LoadDataTask(Activity activity ) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbLogs.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                DeviceAuditService deviceAuditService = new DeviceAuditService(AppLogsFragment.this.getActivity());
                list = deviceAuditService.getAuditList();
            } catch (Throwable e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            try {
                super.onPostExecute(results);
                pbLogs.setVisibility(View.GONE);
                // With no entries, no adapter is attached and the ListView keeps whatever it
                // showed before; the error toast follows either way.
                if (list != null && list.size() > 0) {
                    LogAdapter adapter = new LogAdapter(list, AppLogsFragment.this.getActivity());
                    ListView listView = (ListView) rootView.findViewById(R.id.listViewAppLogs);
                    listView.setAdapter(adapter);
                }
                if (!AndroidAppUtil.isBlank(errorMsg)) {
                    AndroidToastUtil.showToast(appContext, errorMsg);
                }
            } catch(Throwable e) {
                AppLoggingUtility.logError(appContext, e,"LoadDataTask");
            }
        }
    }
}
