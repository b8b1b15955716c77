/*
 * Shows the stored printer list in a RecyclerView and lets the user open a printer's setup, print
 * a test receipt or assign stations for each printer. It also runs searches for the brands ticked
 * on screen: a StarIO TCP scan on a background task, ePOS2 Discovery, the RemotePrinter Wi-Fi
 * search, a Bluetooth discovery whose results come back as local broadcasts, and an IpScanner scan
 * whose results come back through a main-looper Handler. Found printers are written through
 * PrinterService and the screen is then redrawn by loadPrinterList, which rebuilds the adapter
 * from storage, so storage rather than the adapter holds the list. onResume marks printer
 * configuration as in progress, refreshes the list, syncs stations and registers the broadcast
 * receiver. onDestroy clears that mark, unregisters the receiver and stops the Epson and Bluetooth
 * discoveries. The screen also edits the kitchen print request mode and two cloud-sync flags for
 * the printer configuration.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.HoinPrinterExt;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.asynktasks.PrintTestReceiptTask;
import com.elvania.pos.common.printer.HoinPrinterHelper;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.PrinterData;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.DiscoveryListener;
import com.epson.epos2.discovery.FilterOption;
import com.print.printerlib.RemotePrinter;
import com.print.printerlib.util.WifiPrinterIPUtil;
import com.rt.printerlibrary.ipscan.IpScanner;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinterConfigFragment extends Fragment implements RestoCustomListener {

    /**
     * Prefix put on every log entry written from this screen.
     */
    private static final String CLASS_ID = "PrinterConfigFragment: ";
    /**
     * The three SCAN_ values are Message.what codes that the IpScanner callbacks pass to
     * uiThreadHandler4RongtaPrinter.
     */
    private static final int SCAN_START = 1001;
    private static final int SCAN_FINISH = 1002;
    private static final int SCAN_ERROR = 1003;

    View rootView;
    /**
     * Built fresh on each Epson search, and set back to null in onDestroy after discovery is
     * stopped.
     */
    private FilterOption mFilterOption = null;
    /**
     * Created lazily by the first Bluetooth search and kept, so that onDestroy can stop that
     * discovery.
     */
    HoinPrinterExt hoinPrinter;
    /**
     * The order of these labels is the spinner index mapping: 0 is manual, 1 is automatic, 2 is
     * always skip. The chosen label is stored as it is.
     */
    ArrayList<String> requestList;
    /**
     * False until the spinner's first selection callback has run, so the selection applied when
     * the screen opens saves the value without showing a toast.
     */
    boolean showToast;

    /**
     * ePOS2 calls onDiscovery once per printer it finds. Each hit is moved to the UI thread,
     * stored through addNewStarPrinter with a null port and the Epson device info, and then the
     * list is redrawn and a toast names the device.
     */
    private DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        @Override
        public void onDiscovery(final DeviceInfo deviceInfo) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    PrinterService printerService = new PrinterService(getActivity().getApplicationContext());
                    printerService.addNewStarPrinter(null,deviceInfo);
                    // An empty message is enough here, because a printer was just stored and the
                    // list will not be empty.
                    loadPrinterList("");
                    AndroidToastUtil.showToastMsg(getActivity(),"Epson " + deviceInfo.getDeviceName() + " found." );
                }
            });
        }
    };

    /**
     * Plain factory with no arguments; every call returns a new fragment.
     */
    public static PrinterConfigFragment getInstance() {
        return new PrinterConfigFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_printer_config, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A restaurant owner sees no printer settings and cannot search. The list, the print
            // mode spinner and the item actions stay available.
            boolean isRestOwner = AndroidAppUtil.isRestOwnerLoggedIn(getActivity());
            if(isRestOwner){
                rootView.findViewById(R.id.layoutPrinterSettings).setVisibility(View.GONE);
                rootView.findViewById(R.id.btnSearchPrinters).setVisibility(View.GONE);
            }else{
                initPrinterAppSettings();
            }

            RecyclerView rvPrinters = (RecyclerView)rootView.findViewById(R.id.rvPrinters);
            boolean is18Inchtab = AndroidAppUtil.is18InchTablet(getActivity());
            // Large tablets get a three-column grid; every other device gets a single vertical
            // list.
            if(is18Inchtab) {
                rvPrinters.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            } else {
                rvPrinters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            }

            requestList = new ArrayList<>();
            requestList.add("Manual Print");
            requestList.add("Automatic Print");
            requestList.add("Always Skip");

            ArrayAdapter<String> requestListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, requestList);
            Spinner spAutoUse = (Spinner)  rootView.findViewById(R.id.spinner_auto_use);
            spAutoUse.setAdapter(requestListAdapter);

            String requestListForUse = RestoAppCache.getAppState(getActivity()).getKitchenPrintRequest();


            // Matching ignores case, so a stored "automatic print" selects index 1. A blank value
            // selects index 0. An unknown value leaves the spinner on its default first item, and
            // the first selection callback then stores "Manual Print" over it.
            if(AndroidAppUtil.isBlank(requestListForUse) || requestListForUse.equalsIgnoreCase("Manual Print")){
                spAutoUse.setSelection(0);
            }else if(requestListForUse.equalsIgnoreCase("Automatic Print")){
                spAutoUse.setSelection(1);
            }else if(requestListForUse.equalsIgnoreCase("Always Skip")){
                spAutoUse.setSelection(2);
            }
            showToast = false;
            spAutoUse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Each selection, including the first one delivered for the initial selection,
                    // writes the label through AppService. Only later ones show a toast.
                    AppService appService = new AppService(getActivity());
                    appService.updateKitchenPrintRequestType(requestList.get(position));
                    if(showToast)
                        AndroidToastUtil.showToastMsg(getActivity(),"Kitchen print request type updated successfully.");
                    showToast = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            rootView.findViewById(R.id.btnSearchPrinters).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchPrinterClick(view);
                }
            });
        } catch (Throwable e) {
            // The log tag and the dialog text both name other lifecycle methods, but the failure
            // comes from onActivityCreated.
            AppLoggingUtility.logError(getActivity(),e, CLASS_ID + " OnCreate: ");
            new POSAlertDialog().showOkDialog(getActivity(), " onResume: " + e.getMessage());
        }
    }

    private void initPrinterAppSettings(){
        // The config rows are created first so that the read below finds both keys on a fresh
        // install. The null checks still leave a box in its layout state if a key is missing.
        new POSConfigMapService(getActivity()).createLocalAppConfig4Printer_IfNotExists();
        Map<String, POSConfigMapData> posCngMap =  new POSConfigMapService(getActivity()).getLocalAppConfig4Printer();
        CheckBox cbDntPush = (CheckBox) rootView.findViewById(R.id.cbDntPushPrintCng2Cloud);
        CheckBox cbDntDownload = (CheckBox) rootView.findViewById(R.id.cbDntDownloadPrintCng4Cloud);

        // A box is checked only for a stored "Y", in any case. Any other value leaves it
        // unchecked.
        POSConfigMapData cngMapData = posCngMap.get("APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD");
        if(cngMapData != null) cbDntPush.setChecked("Y".equalsIgnoreCase(cngMapData.getAppConfigVal()));

        cngMapData = posCngMap.get("APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD");
        if(cngMapData != null) cbDntDownload.setChecked("Y".equalsIgnoreCase(cngMapData.getAppConfigVal()));

        // One listener serves both boxes. Any view id other than the push box maps to the download
        // key, which is correct because only these two boxes are given this listener.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CheckBox) view).isChecked();
                String key =
                        view.getId() == R.id.cbDntPushPrintCng2Cloud ? "APP_CONFIG_DONOT_PUSH_PRINTER_CONFIG_2_CLOUD" :
                                "APP_CONFIG_DONOT_DOWNLOAD_PRINTER_CONFIG_FRM_CLOUD";
                String appConfigVal = checked ? "Y":"N";
                new POSConfigMapService(getActivity()).updateAppConfigs(key, appConfigVal);
            }
        };

        cbDntPush.setOnClickListener(listener);
        cbDntDownload.setOnClickListener(listener);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sets the printer-config-in-progress flag for as long as the screen lives. onDestroy sets
        // it back to false.
        new PrinterService(getActivity()).setPrinterConfigInProgressStatus(true);
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(R.string.lblPrinterSetup);
        try {
            super.onResume();
            // This message is shown only when storage has no printers.
            loadPrinterList("No printer found. To configure new printer, please click Search button.");
            // Loads or syncs the station list in the background, so the station dialog has data.
            StationTask task = new StationTask(getActivity());
            task.execute();
        } catch (Throwable e) {
            AppLoggingUtility.logError(getActivity(),e, CLASS_ID +  " onResume: ");
            new POSAlertDialog().showOkDialog(getActivity(), " onResume: " + e.getMessage());
        }
        // The receiver is registered on resume, once, and unregistered in onDestroy.
        unregisterBroadcastReceiver();
        registerBroadcastReceiver();
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the host menu contains action_review_order; findItem returns null otherwise and
        // setVisible throws.
        menu.findItem(R.id.action_review_order).setVisible(false);
        return;
    }


    /**
     * Rebuilds the adapter from storage on every call, so rows added or disabled by any search
     * show up. msg is used only for the empty state, which is why callers that have just stored a
     * printer pass "".
     */
    public void loadPrinterList(String msg){
        PrinterService printerService = new PrinterService(getActivity());
        ArrayList<PrinterData> printers = printerService.getPrinterList(null,false);
        RecyclerView rvPrinters = (RecyclerView)rootView.findViewById(R.id.rvPrinters);
        if(printers != null && printers.size() > 0){
            rvPrinters.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
            rvPrinters.setAdapter(new PrinterListAdapter(printers));
        }else{
            rvPrinters.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            ImageView imgView = (ImageView) rootView.findViewById(R.id.imgViewException);
            imgView.setImageResource(R.drawable.ic_local_printshop_theme);
            TextView txtViewMsg = (TextView) rootView.findViewById(R.id.txtViewException);
            txtViewMsg.setText(msg);
        }
    }

    /**
     * The RestoCustomListener callbacks with empty bodies are not used by this screen.
     */
    @Override
    public void onDateTimeSelected(long dateTimeMillis) {

    }

    @Override
    public void onItemSelected(int categoryId, int itemId, int selectedIndex) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountValuePercentage, String reason) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }

    @Override
    public void onDialogButtonClicked(boolean isReloadRequired) {
        // PrinterSetupDialog reports through this callback. The list is reloaded only when the
        // dialog says stored data changed.
        if(isReloadRequired){
            loadPrinterList("No printer found. To configure new printer, please click Search button.");
        }
    }

    @Override
    public void onPaymentTokenCreated(String token, String paymentOption) {

    }

    /**
     * Binds PrinterData rows and receives station choices back from
     * PrinterStationAllocationDialog, so a row can be updated without reloading the whole list.
     */
    public class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.PrinterViewHolder> implements PrinterStationAllocationDialog.OnPrinterStationAllocationListener {

        ArrayList<PrinterData> printerList;
        /**
         * Maps stored type codes PTA, PTR and PTK to their display labels.
         */
        HashMap<String,String> mapPrinterType;

        public PrinterListAdapter(ArrayList<PrinterData> printerList) {
            this.printerList = printerList;
            // Resolved through the fragment's getResources, so the adapter must be built while the
            // fragment is attached.
            mapPrinterType = new HashMap<>();
            mapPrinterType.put("PTA", getResources().getString(R.string.lblPrinterTypeAll));
            mapPrinterType.put("PTR", getResources().getString(R.string.lblPrinterTypeReceipt));
            mapPrinterType.put("PTK", getResources().getString(R.string.lblPrinterTypeKitchen));
        }

        @Override
        public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_printer, parent, false);
            return new PrinterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PrinterViewHolder holder, int position) {
            // The row's current adapter position is used to pick the printer, not the position
            // argument.
            int adpPosition = holder.getAdapterPosition();
            PrinterData printer = printerList.get(adpPosition);
            holder.txtViewPrinterSequence.setText(printer.getPrinterBrand());

            // A printer with no name has not finished setup. The name line is hidden and the type
            // line turns into a red prompt to tap the row.
            if(AndroidAppUtil.isBlank(printer.getPrinterName())){
                holder.txtViewPrinterName.setVisibility(View.GONE);
                holder.txtViewPrinterType.setText("(Click to complete the printer setup.)");
                holder.txtViewPrinterType.setTextColor(Color.RED);
            }else{
                holder.txtViewPrinterName.setVisibility(View.VISIBLE);
                holder.txtViewPrinterName.setText(printer.getPrinterName());
                holder.txtViewPrinterType.setText("Type: " + mapPrinterType.get(printer.getPrinterType()));
                holder.txtViewPrinterType.setTextColor(Color.BLACK);
            }
            holder.txtViewPrinterModel.setText("Model: " + printer.getPrinterModel());
            holder.txtViewPrinterIP.setText("IP: " + printer.getPrinterIp());
            holder.txtViewPrinterMacAddress.setText("MAC Address: " + printer.getMacAddress());
            // Stored station ids are turned into names through MenuStationService. When there are
            // none, a red "No Station Setup" is shown after the label.
            if(AppUtil.isNotBlank(printer.getStationIds())) {
                MenuStationService stationService = new MenuStationService(getActivity());
                holder.txtViewAllocatedStations.setText("Stations: " + stationService.getStationNames(printer.getStationIds()));
            } else {
                SpannableString ss = new SpannableString("No Station Setup");
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, ss.length(), 0);
                holder.txtViewAllocatedStations.setText(TextUtils.concat("Stations: ", ss));
            }
            holder.txtViewPrinterModel.setVisibility(AppUtil.isBlank(printer.getPrinterModel()) ? View.GONE : View.VISIBLE);
            holder.txtViewPrinterIP.setVisibility(AppUtil.isBlank(printer.getPrinterIp()) ? View.GONE : View.VISIBLE);
            // Stations apply only to kitchen (PTK) and all-purpose (PTA) printers. For a PTR
            // printer the station text goes INVISIBLE, keeping its space, while the button goes
            // GONE.
            holder.txtViewAllocatedStations.setVisibility("PTK".equalsIgnoreCase(printer.getPrinterType()) || "PTA".equalsIgnoreCase(printer.getPrinterType()) ? View.VISIBLE : View.INVISIBLE);
            holder.btnSetStation.setVisibility("PTK".equalsIgnoreCase(printer.getPrinterType()) || "PTA".equalsIgnoreCase(printer.getPrinterType()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return printerList != null  ?  printerList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids move when rows move.
            return position;
        }

        @Override
        public void onPrinterStationAllocated(int printerID, String selectedStationIds) {
            // Updates the first printer whose app id matches and redraws only that row. If nothing
            // matches, the list stays as it was. The new ids are kept only in this in-memory list;
            // saving them is not done here.
            if(printerList == null || printerList.size() <= 0) return;
            int size = printerList.size();
            for(int i = 0; i < size; i++){
                PrinterData printer =  printerList.get(i);
                if(printerID ==  printer.getAppPrinterId()){
                    printer.setStationIds(selectedStationIds);
                    notifyItemChanged(i);
                    return;
                }
            }
        }

        public class PrinterViewHolder extends RecyclerView.ViewHolder {
            TextView txtViewPrinterSequence, txtViewPrinterName, txtViewPrinterModel,
                     txtViewPrinterIP, txtViewPrinterType, txtViewPrinterMacAddress, txtViewAllocatedStations;
            Button btnPrintTestReceipt, btnSetStation;

            public PrinterViewHolder(View view) {
                super(view);
                txtViewPrinterSequence = (TextView) view.findViewById(R.id.txtViewPrinterSequence);
                txtViewPrinterName = (TextView) view.findViewById(R.id.txtViewPrinterName);
                txtViewPrinterModel = (TextView) view.findViewById(R.id.txtViewPrinterModel);
                txtViewPrinterIP = (TextView) view.findViewById(R.id.txtViewPrinterIP);
                txtViewPrinterType = (TextView) view.findViewById(R.id.txtViewPrinterType);
                txtViewPrinterMacAddress = (TextView) view.findViewById(R.id.txtViewPrinterMacAddress);
                txtViewAllocatedStations = (TextView) view.findViewById(R.id.txtViewAllocatedStations);
                btnPrintTestReceipt = (Button) view.findViewById(R.id.btnPrintTestReceipt);
                btnSetStation = (Button) view.findViewById(R.id.btnSetStation);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every click handler checks for NO_POSITION, which a row has while it is
                        // being removed or the list is changing, and does nothing then.
                        if( RecyclerView.NO_POSITION == getAdapterPosition()) return;
                        // The fragment is passed as the listener, so closing the dialog reaches
                        // onDialogButtonClicked.
                        PrinterSetupDialog setupDialog = new PrinterSetupDialog(getActivity(), PrinterConfigFragment.this,
                                printerList.get(getAdapterPosition()));
                        setupDialog.showDialog();
                    }
                });

                btnPrintTestReceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adpPosition = getAdapterPosition();
                        if( RecyclerView.NO_POSITION == adpPosition) return;
                        PrinterData printer = printerList.get(getAdapterPosition());
                        // Runs the test print on a parallel executor, so a slow printer does not
                        // hold up other background tasks.
                        new PrintTestReceiptTask(getActivity(), printer).executeParallelly();
                    }
                });

                btnSetStation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int adpPosition = getAdapterPosition();
                        if( RecyclerView.NO_POSITION == adpPosition) return;
                        PrinterData printer = printerList.get(getAdapterPosition());
                        // The adapter is passed as the listener, so the result reaches
                        // onPrinterStationAllocated.
                        PrinterStationAllocationDialog stationAllocationDialog = new PrinterStationAllocationDialog(getActivity(),PrinterListAdapter.this, printer);
                        stationAllocationDialog.showDialog();
                    }
                });
            }
        }
    }

    /**
     * Starts one search for each ticked brand. The searches run independently and can overlap, and
     * each reports its results on its own.
     */
    public void searchPrinterClick(View view){
        CheckBox cbStar= (CheckBox) rootView.findViewById(R.id.checkBoxPrinterStar);
        CheckBox cbEpson= (CheckBox) rootView.findViewById(R.id.checkBoxPrinterEpson);
        CheckBox cbDomiPos = (CheckBox) rootView.findViewById(R.id.cbDomiPosPrinter);
        CheckBox cbHoinB2B = (CheckBox) rootView.findViewById(R.id.cbHoinPrinter);
        CheckBox cbRongta = (CheckBox) rootView.findViewById(R.id.cbRongtaPrinter);

        // With no brand ticked, only an alert is shown and nothing is searched.
        if(!cbStar.isChecked() && !cbEpson.isChecked() && !cbDomiPos.isChecked() && !cbHoinB2B.isChecked() && !cbRongta.isChecked()) {
            POSAlertDialog alertDialog = new POSAlertDialog();
            alertDialog.showOkDialog(getActivity(), "Please selet one of the printer type from Star/Epson/Hoin to search");
            return;
        }

        try {
            //for star, epson and domipos printers disable old ones to get the new ones.
            if(cbEpson.isChecked() || cbStar.isChecked() || cbDomiPos.isChecked()){
                PrinterService printerService =  new PrinterService(getActivity());
                printerService.disableAllPrinters();
            }
            // The animation plays only after brand validation has passed.
            view.startAnimation(AndroidAppUtil.getClickAnimation());
            // Star search runs in PortDiscoveryAsynkTask, which scans TCP in the background and
            // then redraws the list.
            if(cbStar.isChecked()) {
                PortDiscoveryAsynkTask task = new PortDiscoveryAsynkTask(getActivity());
                task.execute();
            }

            if(cbEpson.isChecked()) {
                try {
                    // Stops any Epson discovery left from an earlier click. The exception is
                    // ignored, so a stop with nothing running does not abort this search.
                    Discovery.stop();
                } catch (Epos2Exception e) {
                }
                mFilterOption = new FilterOption();
                // Limits discovery to printers, with the Epson name filter applied.
                mFilterOption.setDeviceType(Discovery.TYPE_PRINTER);
                mFilterOption.setEpsonFilter(Discovery.FILTER_NAME);
                try {
                    Discovery.start(getActivity(), mFilterOption, mDiscoveryListener);
                } catch (Throwable e) {
                    AndroidToastUtil.showToast(getActivity(), "Error occurred while searching Epson printers.");
                    AppLoggingUtility.logError(getActivity(), CLASS_ID + "Error occurred while searching Epson printers.");
                }
            }

            if(cbDomiPos.isChecked()) {
                AndroidToastUtil.showToast(getActivity(),"Searching for printer. Please wait.");
                // Found devices arrive through deviceFound and the end of the search through
                // searchFinish. Both hop to the UI thread before touching storage or views.
                RemotePrinter.getWifiPrinterIP(30, new WifiPrinterIPUtil.RefleshHandler() {
                    @Override
                    public void deviceFound(final com.print.printerlib.DeviceInfo deviceInfo) {
                        if(getActivity() == null) //called after fragment detached from activity
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public synchronized void run() {
                                // Each device is stored, then the whole list is reloaded.
                                new PrinterService(getActivity()).addNewDomiPosPrinter(deviceInfo);
                                loadPrinterList("");
                            }
                        });
                    }

                    @Override
                    public void searchFinish() {
                        if(getActivity() == null) //called after fragment detached from activity
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public synchronized void run() {
                               AndroidToastUtil.showToast(getActivity(),"Printer searching completed.");
                            }
                        });
                    }
                });
            }

            // Hoin and Rongta searches disable only their own brand's stored printers, inside
            // their helper methods.
            if(cbHoinB2B.isChecked())
                search4HoinPrinter();

            if(cbRongta.isChecked())
                search4RongtaPrinter();
        } catch (Throwable e) {
            AndroidToastUtil.showToast(getActivity(),"Error occurred while searching printer. Please set Printer IP manually.");
            AppLoggingUtility.logError(getActivity(),CLASS_ID + " searchPrinterClick: " + e.getMessage());
            new POSAlertDialog().showOkDialog(getActivity(),  e.getMessage());
        }
    }

    /**
     * Called from the background task. Only "LAN" or "All" trigger a StarIO TCP scan. Star
     * printers are disabled only when the scan finds at least one, so an empty scan leaves stored
     * rows alone. The list returned holds the PrinterData just stored.
     */
    private ArrayList<PrinterData> getAvailablePrinters(String connectionType) {
        ArrayList<PrinterData> arPortList = new ArrayList<PrinterData>();
        List<PortInfo> TCPPortList;

        try {
            if (true == connectionType.equals("LAN") || true == connectionType.equals("All")) {
                TCPPortList = StarIOPort.searchPrinter("TCP:");
                if(TCPPortList != null && TCPPortList.size() > 0) {
                    PrinterService printerService = new PrinterService(getActivity().getApplicationContext());
                    printerService.disablePrintersByBrand("Star");
                    for (int i = 0; i < TCPPortList.size(); i++) {
                        PrinterData data = printerService.addNewStarPrinter(TCPPortList.get(i),null);
                        arPortList.add(data);
                    }
                }
            }
        } catch (StarIOPortException e) {
            AppLoggingUtility.logError(getActivity(),CLASS_ID + "getAvailablePrinters: " + e.getMessage());
        }
        return arPortList;
    }

    private void search4HoinPrinter(){
        // The helper is fetched once, with the argument 1, and reused by later searches.
        if(hoinPrinter == null)
            hoinPrinter = HoinPrinterHelper.getInstance(getActivity().getApplicationContext(), 1).getHoinPrinter();
        PrinterService printerService = new PrinterService(getActivity().getApplicationContext());
        printerService.disablePrintersByBrand("Hoin");
        // Results do not come back from this call. They arrive later as local broadcasts handled
        // by broadcastReceiver.
        hoinPrinter.startBtDiscovery();
        AndroidToastUtil.showToast(getActivity(),"Searching for bluetooth printer");
    }

    /**
     * Receives the Bluetooth printer messages: errors are toasted and written as device audit
     * entries, status text is toasted, and events add printers or end the search.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("hnPrntErr".equalsIgnoreCase(intent.getAction())){
                AndroidToastUtil.showToast(getActivity(),intent.getStringExtra("hnPtErrMsg"));
                DeviceAuditService deviceAuditService = new DeviceAuditService(getActivity().getApplicationContext());
                deviceAuditService.createDeviceAuditEntry("Printer setup: " + intent.getStringExtra("hnPtErrMsg"),"E","P");
            }else if("hnPrntsts".equalsIgnoreCase(intent.getAction())){
                AndroidToastUtil.showToast(getActivity(),intent.getStringExtra("hnPtStateMsg"));
            }else if("hnPrntEvt".equalsIgnoreCase(intent.getAction())){
                // With no extra present, the event reads 0 and neither branch runs.
                int event = intent.getIntExtra("hnPtEvt", 0);
                // 1: printer found, 2: discovery finished
                if(event == 1){
                    BluetoothDevice device = intent.getParcelableExtra("hnPtBTDvc");
                    PrinterService printerService = new PrinterService(getActivity().getApplicationContext());
                    // This returns true only for a device not yet stored. Only then does the
                    // helper connect to the device's address and show a toast, so a repeated
                    // discovery of the same printer is skipped.
                    boolean isNewPrinter = printerService.addNewHoinPrinter_BT(device);
                    if(isNewPrinter){
                        HoinPrinterHelper printerHelper = HoinPrinterHelper.getInstance(context, 1);
                        printerHelper.connectToPrinter(device.getAddress());
                        AndroidToastUtil.showToast(getActivity(),"Bluetooth printer found- " + device.getName());
                    }
                }else if(event == 2){
                    AndroidToastUtil.showToast(getActivity(),"Bluetooth Printer discovery finished.");
                    // The list is redrawn once, at the end of discovery, not for each device
                    // found.
                    loadPrinterList("No printer found");
                }
            }
        }
    };

    private void registerBroadcastReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hnPrntErr");
        intentFilter.addAction("hnPrntsts");
        intentFilter.addAction("hnPrntEvt");
        // Registered against the activity's LocalBroadcastManager, so only broadcasts sent inside
        // this app arrive.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver(){
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Bound to the main looper, so IpScanner callbacks from any thread are handled on the UI
     * thread.
     */
    Handler uiThreadHandler4RongtaPrinter=new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached. Without the activity there is no
            // context for storage or toasts.
            if(getActivity() == null) //called after fragment detached from activity
                return;
            switch (msg.what){
                case SCAN_START:
                    PrinterService printerService = new PrinterService(getActivity().getApplicationContext());
                    // Stored printers of this brand are disabled when the scan starts, so the rows
                    // from the results replace them.
                    printerService.disablePrintersByBrand("iMenu4u");
                    AndroidToastUtil.showToast(getActivity(),"Searching for iMenu4u Printer");
                    break;
                case SCAN_FINISH:
                    // The what code decides the obj type: here a list of devices, for SCAN_ERROR a
                    // message string.
                    List<IpScanner.DeviceBean> objr= (List<IpScanner.DeviceBean>) msg.obj;
                    showRongtaPrinters(objr);
                    break;
                case SCAN_ERROR:
                    AndroidToastUtil.showToast(getActivity(),"Error occured while searching printer. " + msg.obj);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterBroadcastReceiver();

        PrinterService printerService = new PrinterService(getActivity());
        printerService.setPrinterConfigInProgressStatus(false);

        // Epson discovery must be stopped before the screen goes away. Stop is retried while the
        // library reports ERR_PROCESSING; success or any other error ends the loop.
        try {
            while (true) {
                try {
                    Discovery.stop();
                    break;
                }
                catch (Epos2Exception e) {
                    if (e.getErrorStatus() != Epos2Exception.ERR_PROCESSING) {
                        break;
                    }
                }
            }
            mFilterOption = null;
        } catch (Throwable e) {
            AppLoggingUtility.logError(getActivity(),CLASS_ID + e.getMessage());
        }
        // Bluetooth discovery is stopped only if a Bluetooth search was ever started. Any failure
        // is ignored, so the destroy can finish.
        if(hoinPrinter != null) {
            try {
                hoinPrinter.stopBtDiscovery();
            } catch (Throwable e) {
            }
        }

        // super.onDestroy is called last, after the cleanup above has used getActivity.
        super.onDestroy();
    }

    /**
     * Background Star search: onPreExecute hides the empty-state view, doInBackground scans and
     * stores, and onPostExecute reports and redraws.
     */
    public class PortDiscoveryAsynkTask extends RestoCommonTask {

        public PortDiscoveryAsynkTask(Activity context) {
            super(context, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The returned list is not used. onPostExecute reads the result back from storage.
                getAvailablePrinters("LAN");
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "PortDiscoveryAsynkTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                PrinterService printerService = new PrinterService(getActivity());
                // The count comes from all stored printers, not only those found by this scan. One
                // stored printer gives the singular message and two give the plural.
                ArrayList<PrinterData> printers = printerService.getPrinterList(null,false);
                if(printers.size() > 0) {
                    String msg = printers.size() == 1 ?
                            "Printer found... Please click on the printer to complete the setup.":
                            "Printers found... Please click on the printers to complete the setup.";
                    AndroidToastUtil.showToastMsg(getActivity(), msg);
                }
                else{
                    AndroidToastUtil.showToastMsg(getActivity(), "Could not find printers. Please check if printer is connected to the network.");
                }
                loadPrinterList("Could not find star printer.");
                loadPrinterList("No printer found. Please check if printer is connected to the network.");
            } catch (Throwable e) {
                AppLoggingUtility.logError(getActivity(), CLASS_ID + e.getMessage());
            }
        }

    }


    /**
     * Fetches stations only when menu stations exist and the local printer station list is empty,
     * so a filled list is not synced again.
     */
    public class StationTask extends RestoCommonTask {


        public StationTask(Activity context) {
            super(context, false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                MenuStationService stationService = new MenuStationService(appContext);
                boolean isMenuStationExists =stationService.isMenuStationAvailable();
                if(isMenuStationExists){
                    PrinterService pService = new PrinterService(appContext);
                    if(pService.getStationList_app().isEmpty()){
                        // The sync is given the activity context, while the checks above use the
                        // application context.
                        new PrinterService(actContext).getStationList_sync();
                    }

                }

            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext,   CLASS_ID +  e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
            } catch (Throwable e) {
                AppLoggingUtility.logError(appContext, CLASS_ID + e.getMessage());
            }
        }

    }

    /**
     * Each IpScanner callback is turned into a Message for uiThreadHandler4RongtaPrinter, and
     * start() runs the scan.
     */
    public void search4RongtaPrinter() {
         new IpScanner() {
            @Override
            public void onSearchStart( ) {
                Message msg=new Message();
                msg.what=SCAN_START;
                uiThreadHandler4RongtaPrinter.sendMessage(msg);
            }

            @Override
            public void onSearchFinish( List remoteDevices) {
                Message msg=new Message();
                msg.obj=remoteDevices;
                msg.what= SCAN_FINISH;
                uiThreadHandler4RongtaPrinter.sendMessage(msg);
            }

            @Override
            public void onSearchError(String errorMsg  ) {
                Message msg=new Message();
                msg.what=SCAN_ERROR;
                msg.obj=errorMsg;
                uiThreadHandler4RongtaPrinter.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Each device is stored, and the list is reloaded after each one, so two devices mean two
     * inserts and two reloads. A null or empty list stores nothing, and the toast then says no
     * printer was found.
     */
    private void showRongtaPrinters(List<IpScanner.DeviceBean>  objr) {
        if(objr!=null&&objr.size()!=0){
            for (IpScanner.DeviceBean id:objr) {
                new PrinterService(getContext().getApplicationContext()).addNewRongtaPrinter(id);
                loadPrinterList("");
            }
        }

        Toast.makeText(getContext(),(objr!=null&&objr.size()>0)?"Printer found":"No printer found",Toast.LENGTH_LONG).show();
    }

}
