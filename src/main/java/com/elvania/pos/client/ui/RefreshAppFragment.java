/*
 * Lets the user force a full data refresh from the cloud and shows when the last refresh happened.
 * Clicking the button stamps the sync-service running time, disables the button and starts
 * Task_CheckForUpdatesFromCloud. The task syncs orders when an order manager is logged in, resets
 * the last sync time to 0, and then pulls restaurant changes through LocalConfigService for a
 * waiter or RestaurantService otherwise. When it finishes, it clears the running time, reports
 * success or the error in a dialog, re-enables the button and redraws the last-refresh label from
 * RestoAppCache.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalConfigService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.Date;

public class RefreshAppFragment extends CommonFragment {

    /**
     * Disabled while a refresh task runs and re-enabled in the task's onPostExecute.
     */
    Button btnRefreshApp;


    public static RefreshAppFragment getInstance() {
        return new RefreshAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceValue) {
        // The view is kept in rootView because onActivityCreated and showLastRefreshTime look up
        // their views in it.
        rootView = inflater.inflate(R.layout.fragment_refresh_app, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState){
        super.onActivityCreated(saveInstanceState);

        btnRefreshApp = rootView.findViewById(R.id.btnRefreshApp);
        showLastRefreshTime();

        btnRefreshApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the current time as the sync-service running time before the task
                // starts; onPostExecute sets it back to 0.
                new AppService(getActivity()).setDataUpdatedSyncServiceRunningTime(new Date().getTime());
                new Task_CheckForUpdatesFromCloud(getActivity()).executeParallelly();
                // While disabled, the button can't start a second refresh until onPostExecute
                // re-enables it.
                btnRefreshApp.setEnabled(false);
            }
        });
    }

    private void showLastRefreshTime(){
        TextView tvLblLastRefreshTime = rootView.findViewById(R.id.tvLblLastRefreshTime);

        // A last sync time of 0 or less counts as "never refreshed", so the label is hidden rather
        // than showing a meaningless date.
        if(RestoAppCache.getAppState(getActivity()).getLastSyncTime() > 0){
            tvLblLastRefreshTime.setVisibility(View.VISIBLE);
            tvLblLastRefreshTime.setText("Last refreshed on " + DateUtil.getDateTimeStr(getActivity(), RestoAppCache.getAppState(getActivity()).getLastSyncTime()));
        }else{
            tvLblLastRefreshTime.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(getString(R.string.lblRefreshApp));
    }


    public class Task_CheckForUpdatesFromCloud extends RestoCommonTask {

        boolean result;
        String errorMsg;

        public Task_CheckForUpdatesFromCloud(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Orders are synced before the restaurant data, and only for an order-manager
                // login.
                if(AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
                    new OrderService(appContext).syncOrders(false);
                }
                // Resets the stored last sync time to 0 before the restaurant changes are pulled.
                new AppService(appContext).changeLastSyncTime(0);
                if(AndroidAppUtil.isWaiterLoggedIn(appContext)) {
                    new LocalConfigService(appContext).updateLastestRestaurantChanges();
                }else {
                    new RestaurantService(appContext).updateLastestRestaurantChanges();
                }
                result = true;
            }catch (Throwable ex){
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "RefreshApp: ");
                result = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            // If the activity is gone, all UI work is skipped, and so is the reset of the running
            // time at the top of the try block.
            if(getActivity() == null || getActivity().isFinishing()){
                return;
            }
            try{
                new AppService(appContext).setDataUpdatedSyncServiceRunningTime(0);
                if(result){
                    new POSAlertDialog().showOkDialog(getActivity(), "App Refreshed successfully.");
                    new DeviceAuditService(appContext).createDeviceAuditEntry("Data refreshed manually."
                                ,"S", "P");
                }else{
                    // Falls back to a generic message when the exception had a null or blank
                    // message.
                    new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isNotBlank(errorMsg)?errorMsg:"Something went wrong. Please try again.");
                }
                btnRefreshApp.setEnabled(true);
                showLastRefreshTime();
            }catch (Throwable t){
                AppLoggingUtility.logError(appContext, t, "RefreshApp: onPostExecute: ");
            }
        }
    }
}
