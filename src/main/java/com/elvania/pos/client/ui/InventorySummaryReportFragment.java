/*
 * Shows an inventory summary in a TableView, fed by InventoryReportViewModel. onCreateView
 * inflates rootView. Then onActivityCreated sets the table adapter and observes two LiveData
 * streams: the report list and error messages. A reload starts either from the toolbar refresh
 * action or from a local "invupdated" broadcast, which is received only between onResume and
 * onPause. Each reload shows a wait indicator, which is hidden again when either stream emits. A
 * null or empty list replaces the table with a "No Inventory data found." message.
 */
package com.elvania.pos.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.tableview.InventorySummaryReportAdapter;
import com.elvania.pos.client.ui.viewmodel.InventoryReportViewModel;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemData;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;

public class InventorySummaryReportFragment extends CommonFragment {
    private static final String CLASS_ID = "InventorySummaryReportFragment: ";
    TableView tblViewInventoryReport;
    InventoryReportViewModel viewModel;

    /**
     * The arguments bundle is empty; the fragment reads no arguments in the code here.
     */
    public static InventorySummaryReportFragment getInstance(){
        InventorySummaryReportFragment fragment = new InventorySummaryReportFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected below would not be called
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView and the view lifecycle owner that renderLayout
        // needs already exist.
        renderLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited from CommonFragment; every later view lookup goes through it.
        rootView = inflater.inflate(R.layout.fragment_inventory_report, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so broadcasts act only while the
        // fragment is in front; the two calls must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("invupdated"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Any "invupdated" broadcast reloads the report and shows the wait indicator; the observers
     * set in renderLayout hide it again. viewModel is already set because renderLayout runs before
     * onResume.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.refreshReport();
            rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
        }
    };

    private void renderLayout(){
        tblViewInventoryReport = rootView.findViewById(R.id.tblViewInventoryReport);
        // The adapter is created once, with the configured currency type; refreshTableView later
        // gets it back from the table instead of keeping a field.
        InventorySummaryReportAdapter adapter = new InventorySummaryReportAdapter(getActivity(),
                RestoAppCache.getAppConfig(getActivity()).getCurrencyType());
        tblViewInventoryReport.setAdapter(adapter);

        // Scoped to this fragment. The observers are tied to the view lifecycle, so they are
        // removed when the view is destroyed and are not duplicated when it is recreated.
        viewModel = ViewModelProviders.of(this).get(InventoryReportViewModel.class);
        viewModel.getInventoryReportList().observe(getViewLifecycleOwner(),
                new Observer<ArrayList<MenuItemData>>() {
                    @Override
                    public void onChanged(ArrayList<MenuItemData> arrayList) {
                        refreshTableView(arrayList);
                        // The indicator is hidden whether the list has rows or not.
                        rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);
                    }
                });

        viewModel.getErrorMessageLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String errMsg) {
                // A blank message skips the dialog but still hides the wait indicator.
                if(AppUtil.isNotBlank(errMsg)) {
                    POSAlertDialog posAlertDialog = new POSAlertDialog();
                    posAlertDialog.showOkDialog(getActivity(), errMsg);
                }
                rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);
            }
        });
    }

    private void refreshTableView(ArrayList<MenuItemData> inventoryList){
        // Example: a null or empty list hides the table and shows the exception layout with its
        // text. A list of 3 rows hides the exception layout, shows the table and hands all 3 rows
        // to the adapter.
        if(inventoryList != null && inventoryList.size() > 0) {
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
            tblViewInventoryReport.setVisibility(View.VISIBLE);
            // The cast holds because renderLayout set this adapter type on the table.
            InventorySummaryReportAdapter adapter = (InventorySummaryReportAdapter)tblViewInventoryReport.getAdapter();
            adapter.setData(inventoryList);
        }else{
            tblViewInventoryReport.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            TextView txtViewException = (TextView)rootView.findViewById(R.id.txtViewException);
            txtViewException.setText("No Inventory data found.");
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem refreshMenu = menu.findItem(R.id.action_refresh);
        // The null check lets this run with a menu that has no refresh item.
        if(refreshMenu != null){
            refreshMenu.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Starts a reload, shows the wait indicator and clears any empty-state message. The result
        // still comes from super, so this handler does not report the event as consumed.
        if (id == R.id.action_refresh) {
            viewModel.refreshReport();
            rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
        }
        return super.onOptionsItemSelected(item);
    }
}
