/*
 * Shows the selected restaurant's tables as a grid grouped under area headers, marking each table
 * with its open orders, bill, payment state and alerts, and opens or starts an order when a table
 * or order is tapped. Each refresh runs GetOrderListFromPosTak, whose callback stores the table
 * history map and calls refreshTableView, which groups orders by table id into tableOrderMap. The
 * first refresh builds the TableListAdapter and later refreshes hand it the new map. Radio-button
 * filters and the search box rebuild the adapter's list from listAllTableSetup, tableOrderMap and
 * tableAreaMap, adding a header item whenever the area id changes.
 */
package com.elvania.pos.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.GetOrderListFromPosTak;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderManagerService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.RestaurantAreaService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.TableHistoryData;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableOrdersFragment extends CommonFragment4Dashboard implements TroubleshootingListener {
    private static final String CLASS_ID = TableOrdersFragment.class.getSimpleName() + ": ";

    /**
     * Created once in onActivityCreated; every refresh and filter later reads its adapter, so this
     * must be set before the first order-list callback arrives.
     */
    RecyclerView rvTableOrders;
    /**
     * Table id of the empty table last tapped; onItemSelected reads it once the guest dialog
     * reports back, so it must be set before that dialog is shown.
     */
    int selectedTable = 0;
    /**
     * Open orders keyed by restaurant table id, rebuilt from scratch on each refresh; a table with
     * no key has no open order.
     */
    HashMap<Integer, ArrayList<OrderData>> tableOrderMap;
    /**
     * User id to display name, one map for waiters and one for order managers; onBindViewHolder
     * picks one by each order's object type.
     */
    HashMap<Integer, String> waiterMap, ordeMangerMap;
    /**
     * Header items keyed by area id; the same objects are put into the list as area headers.
     */
    HashMap<Integer, RestaurantTableData> tableAreaMap;
    ArrayList<RestaurantTableData> listAllTableSetup;
    /**
     * Column count returned when the grid layout manager was set; header items take this many
     * columns so they fill a whole row.
     */
    int currentTableGridSpanCount;
    /**
     * Stays null until the first order-list callback; onBindViewHolder checks for null or empty
     * before reading it.
     */
    HashMap<Integer, TableHistoryData> tableHistoryMap = null;

    public static TableOrdersFragment getInstance() {
        return new TableOrdersFragment();
    }

    /**
     * Loads the waiter, order-manager, table and area lookups once for the selected restaurant,
     * before any view exists; refreshTableView reloads only the table list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserService userService = new UserService(getActivity());
        waiterMap = userService.getWaiterMap();
        OrderManagerService orderMangerService = new OrderManagerService(getActivity());
        ordeMangerMap = orderMangerService.getOrderManagerMap(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        RestaurantTableService tableService = new RestaurantTableService(getActivity());
        listAllTableSetup = tableService.getRestaurantTableList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        RestaurantAreaService areaService = new RestaurantAreaService(getActivity());
        tableAreaMap = areaService.getRestAreaMap();
    }

    /**
     * Only inflates and keeps the root view; the views inside it are wired in onActivityCreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tableorders, container, false);
        return rootView;
    }

    /**
     * Wires pull-to-refresh, the grid and the filter radio group. The default filter is chosen
     * here: owners start on occupied tables, everyone else on all tables.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshTableOrders);
        // A manual pull refetches the order list; the callback turns off the spinner on success or
        // failure.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                GetOrderListFromPosTak task = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, true, "D", "N", true);
                task.executeParallelly();
            }
        });
        rvTableOrders = rootView.findViewById(R.id.rvTableOrders);
        currentTableGridSpanCount = setLayoutManager4RecyclerView(rvTableOrders);
        if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
            showOccupaiedTables = true;
            showOpenTables = false;
            RadioButton rbOccupiedTables = rootView.findViewById(R.id.rbOccupiedTables);
            // The button is checked before the change listener below is registered, so this
            // default does not run the listener.
            rbOccupiedTables.setChecked(true);
        } else {
            showOccupaiedTables = false;
            showOpenTables = false;
        }

        RadioGroup rgFilterOptions = rootView.findViewById(R.id.rgFilterOptions);
        // Sets the two filter flags, rebuilds the adapter's list from them and redraws. It then
        // collapses and clears the search view, because the rebuilt list is not searched.
        rgFilterOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i){
                    case R.id.rbAllTables:
                        showOccupaiedTables = false;
                        showOpenTables = false;
                        break;
                    case R.id.rbOccupiedTables:
                        showOccupaiedTables = true;
                        showOpenTables = false;
                        break;
                    case R.id.rbOpenTables:
                        showOpenTables = true;
                        showOccupaiedTables = false;
                }
                TableListAdapter adapter = (TableListAdapter) rvTableOrders.getAdapter();
                if(adapter != null){
                    adapter.applyFilters();
                    adapter.notifyDataSetChanged();
                }
                svOrders.setIconified(true);
                svOrders.clearFocus();
            }
        });
    }

    /**
     * Shows the spinner and fetches orders on every resume, then listens for the "refdashtabs"
     * broadcast. The receiver is registered here and removed in onPause, so it only runs while the
     * fragment is resumed.
     */
    public void onResume() {
        super.onResume();
        swipeRefreshLayout.setRefreshing(true);
        GetOrderListFromPosTak task = new GetOrderListFromPosTak(getActivity(), this, true, "D", "N", true);
        task.executeParallelly();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refdashtabs"));
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Refetches when another screen broadcasts "refdashtabs". It passes false as the third task
     * argument where the other refresh calls pass true.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refdashtabs".equalsIgnoreCase(intent.getAction())) {
                GetOrderListFromPosTak task = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, false, "D","N", true);
                task.executeParallelly();
            }
        }
    };

    @Override
    protected void onSearchQueryTextChanged(String qryTxt) {
        TableListAdapter adapter = (TableListAdapter) rvTableOrders.getAdapter();
        if(adapter != null) {
            adapter.getFilter().filter(qryTxt.trim());
        }
    }

    /**
     * Builds the occupied section: one header, looked up under
     * AndroidAppConstants.OCUPIED_TABLES_AREA_ID, followed by every table that has a key in
     * tableOrderMap. It changes each such table's area id in place on the shared objects from
     * listAllTableSetup, so later grouping by area puts those tables under that id. It returns an
     * empty list, with no header, when no table has orders.
     */
    private ArrayList<RestaurantTableData> getOccupiedTableList(){
        ArrayList<RestaurantTableData> occupiedTableList = new ArrayList<>();
        int count = 0;
        for(RestaurantTableData table : listAllTableSetup){
            if(tableOrderMap.containsKey(table.getRestaurantTableId())) {
                table.setRestAreaId(AndroidAppConstants.OCUPIED_TABLES_AREA_ID);
                // The count keeps the header to a single copy, added just before the first
                // occupied table.
                if(count == 0){
                    occupiedTableList.add(tableAreaMap.get(table.getRestAreaId()));
                }
                occupiedTableList.add(table);
                count++;
            }
        }
        return occupiedTableList;
    }

    /**
     * Reloads the table setup and regroups orderList by table id. Example: orders 101 and 102 on
     * table 5 and order 103 on table 8 give {5: [101, 102], 8: [103]}, and totalBill is the sum of
     * all three bills. A null orderList leaves the map empty, so every table shows as open.
     */
    public void refreshTableView(ArrayList<OrderData> orderList) {
        listAllTableSetup = new RestaurantTableService(getActivity()).getRestaurantTableList_app(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        tableOrderMap = new HashMap<>();
        float totalBill = 0;
        if (orderList != null) {
            for (OrderData order : orderList) {
                totalBill += order.getTotalBill();
                ArrayList<OrderData> existingOrderList = tableOrderMap.get(order.getRestaurantTableId());
                if (existingOrderList != null) {
                    existingOrderList.add(order);
                } else {
                    existingOrderList = new ArrayList<>();
                    existingOrderList.add(order);
                    tableOrderMap.put(order.getRestaurantTableId(), existingOrderList);
                }
            }
        }

        // With no adapter yet, this is the first load: build the list, create the adapter and set
        // up span sizes. Otherwise only the order map is swapped.
        TableListAdapter adapter1 = (TableListAdapter) rvTableOrders.getAdapter();;
        if(adapter1 == null){
            ArrayList<RestaurantTableData> emptyTables_AreaWise_List = getOccupiedTableList();
            int currentAreaId = -1;
            // Open tables are added after the occupied section, with a header each time the area
            // id changes from the previous table. Example: open tables in areas 1, 1, 2 give
            // header 1, table, table, header 2, table. If an area appears again later in the list,
            // it gets another header.
            for(RestaurantTableData table : listAllTableSetup){
                if(tableOrderMap.containsKey(table.getRestaurantTableId())){
                    continue;
                }
                if(table.getRestAreaId() != currentAreaId){
                    emptyTables_AreaWise_List.add(tableAreaMap.get(table.getRestAreaId()));
                }
                emptyTables_AreaWise_List.add(table);
                currentAreaId = table.getRestAreaId();
            }
            adapter1 = new TableListAdapter(getActivity(), emptyTables_AreaWise_List, tableOrderMap);
            RadioGroup filterOptionsRg = rootView.findViewById(R.id.rgFilterOptions);
            // The constructor's list is the all-tables layout, so it is re-filtered only when
            // another radio button is checked.
            if(filterOptionsRg.getCheckedRadioButtonId() != R.id.rbAllTables){
                adapter1.applyFilters();
            }
            // Item ids come from getItemId's app table id, so the RecyclerView can match rows
            // across refreshes.
            adapter1.setHasStableIds(true);
            rvTableOrders.setAdapter(adapter1);
            if(rvTableOrders.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager) rvTableOrders.getLayoutManager()).setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
                    TableListAdapter adapter = (TableListAdapter) rvTableOrders.getAdapter();

                    @Override
                    public int getSpanSize(int position) {
                        switch(adapter.getItemViewType(position)){
                            case AndroidAppConstants.VIEW_TYPE_Normal: return 1;
                            case AndroidAppConstants.VIEW_TYPE_Header: return currentTableGridSpanCount;
                        }
                        return 0;
                    }
                });
            }
        }else{
            adapter1.updateOrderMap(tableOrderMap);
            // When a search is active, the current query is re-submitted instead of only
            // redrawing, so the search view's own handling is what refreshes the list.
            if(AppUtil.isNotBlank(svOrders.getQuery().toString())){
                svOrders.setQuery(svOrders.getQuery(), true);
            }else {
                adapter1.notifyDataSetChanged();
            }
        }

        // The summary line shows only to an owner with at least one open order, e.g. "Order Count:
        // 3 / Total Bill: " followed by the formatted sum; otherwise it is hidden.
        if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity()) && orderList != null && orderList.size() > 0) {
            TextView tvSummary = rootView.findViewById(R.id.tvTableOpenOrdersTotals);
            tvSummary.setVisibility(View.VISIBLE);
            tvSummary.setText("Order Count: " + (orderList != null ? orderList.size() : 0));
            tvSummary.append(" / ");
            tvSummary.append("Total Bill: " + AppUtil.formatWithCurrency(totalBill, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        } else {
            rootView.findViewById(R.id.tvTableOpenOrdersTotals).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(int responseTo, int action, int idForAction) {
        switch (action){
            case AndroidAppConstants.ITEM_ACTION_StartOrdWithGuest:
                StartNewOrderTask task = new StartNewOrderTask(getActivity(), selectedTable, "D", idForAction, "N", (new Date().getTime()),"", "N", "N");
                task.executeParallelly();
                break;
        }
    }

    @Override
    public void onDialogButtonClicked(boolean okClicked) {
        if (okClicked) {
            if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_MergeOrders){
                GetOrderListFromPosTak task = new GetOrderListFromPosTak(getActivity(), TableOrdersFragment.this, true, "D", "N", true);
                task.executeParallelly();
            } else if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ApplyGiftCard) {
                GiftCardCodeInputDialog dialog = new GiftCardCodeInputDialog(getActivity(),  this, 0);
                dialog.showDialog();
            }
            currentDialogAction = 0;
        }
    }

    /**
     * Holds the displayed list of headers and tables in tableList, and in listTableFiltered the
     * base list that search reads. applyFilters rebuilds both, the Filter rebuilds tableList only,
     * and binding reads orders from the adapter's own tableOrderMap reference.
     */
    public class TableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        private LayoutInflater inflater = null;
        private ArrayList<RestaurantTableData> listTableFiltered;
        private ArrayList<RestaurantTableData> tableList;
        private Context context;
        private HashMap<Integer, ArrayList<OrderData>> tableOrderMap;
        SpannableString spStrPmtStatus;
        ArrayList<OrderData> listOrders;
        private Filter filter;

        /**
         * Copies tList into both lists, so later changes to one list don't show in the other. A
         * null or empty tList leaves both empty.
         */
        public TableListAdapter(Context ctx, ArrayList<RestaurantTableData> tList, HashMap<Integer, ArrayList<OrderData>> tableOrderMap) {
            this.context = ctx;
            this.tableOrderMap = tableOrderMap;
            tableList = new ArrayList<RestaurantTableData>();
            listTableFiltered = new ArrayList<RestaurantTableData>();
            if (tList != null && tList.size() > 0) {
                tableList.addAll(tList);
                listTableFiltered.addAll(tList);
            }
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Swaps in the map from the latest refresh and rebuilds the lists right away, so binding
         * never mixes the new orders with an old table list. The caller must still notify or
         * re-run the search.
         */
        public void updateOrderMap(HashMap<Integer, ArrayList<OrderData>> tableOrderMap){
            this.tableOrderMap = tableOrderMap;
            applyFilters();
        }

        /**
         * When both flags are false, the list starts with the occupied section and the loop skips
         * tables with orders, leaving open tables grouped by area after it. With the occupied or
         * open flag set, the list starts empty and the loop keeps only tables with or without
         * orders. Either way, headers are inserted when the area id changes.
         */
        public void applyFilters() {
            // This method should be called after the order map has been set or the filters (radio button) change.
            ArrayList<RestaurantTableData> emptyTables_AreaWise_List = new ArrayList<RestaurantTableData>();
            boolean onlyOccupiedTables = false;
            if(showOccupaiedTables || showOpenTables){
                onlyOccupiedTables = false;
            }else{
                emptyTables_AreaWise_List = getOccupiedTableList();
                onlyOccupiedTables = true;
            }
            int currentAreaId = -1;
            for(RestaurantTableData table : listAllTableSetup){
                if(onlyOccupiedTables){
                    if(tableOrderMap.containsKey(table.getRestaurantTableId())) continue;
                }
                ArrayList<OrderData> orderList = tableOrderMap.get(table.getRestaurantTableId());
                if((showOpenTables && (orderList == null || orderList.size() == 0))
                        ||(showOccupaiedTables && orderList != null && orderList.size() > 0)
                        || (!showOccupaiedTables && !showOpenTables)){
                    if(table.getRestAreaId() != currentAreaId){
                        emptyTables_AreaWise_List.add(tableAreaMap.get(table.getRestAreaId()));
                    }
                    emptyTables_AreaWise_List.add(table);
                    currentAreaId = table.getRestAreaId();
                }
            }
            // The displayed list is refilled, and the search base is replaced by the new list as a
            // separate object, so a later blank search restores exactly this filtered layout.
            tableList.clear();
            tableList.addAll(emptyTables_AreaWise_List);
            this.listTableFiltered = emptyTables_AreaWise_List;
            // Shows the empty-state text whenever the filter leaves nothing, headers included.
            rootView.findViewById(R.id.txtViewException).setVisibility(tableList.size() > 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemViewType(int position) {
            // The same list holds header items and tables; the flag on each item chooses the
            // layout and, through the span lookup, the width.
            return tableList.get(position).isAreaNameHeader() ? AndroidAppConstants.VIEW_TYPE_Header : AndroidAppConstants.VIEW_TYPE_Normal;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if(viewType == AndroidAppConstants.VIEW_TYPE_Header){
                View rView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_table_list_header, parent, false);
                holder = new AreaHeaderHolder(rView);
            }else{
                View rView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_table_view, parent, false);
                holder = new TableListAdapter.TableViewHolder(rView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Reads the holder's current adapter position rather than the bound position.
            RestaurantTableData table = tableList.get(holder.getAdapterPosition());
            if(holder.getItemViewType() == AndroidAppConstants.VIEW_TYPE_Header){
                ((AreaHeaderHolder)holder).tvAreaName.setText(table.getAreaName());
            }else{
                TableViewHolder tableHolder = ((TableViewHolder)holder);
                TableHistoryData tableHisData;
                if(tableHistoryMap != null && tableHistoryMap.size() > 0){
                    tableHisData = tableHistoryMap.get(table.getRestaurantTableId());
                }else{
                    tableHisData = null;
                }
                // A history entry with an order id above 0 shows which order moved and the number
                // of the table it moved to, looked up by the history's target table id.
                if(tableHisData != null && tableHisData.getOrderId() > 0){
                    tableHolder.txtViewIndicatorOrderMoved.setVisibility(View.VISIBLE);
                    RestaurantTableService tService = new RestaurantTableService(context);
                    RestaurantTableData  movedToTable = tService.getRestaurantTableInfo(tableHisData.getTableTo());;
                    tableHolder.txtViewIndicatorOrderMoved.setText("Order - "+ tableHisData.getDisplayOrderId() + " Moved " + movedToTable.getTableNo());
                }else{
                    tableHolder.txtViewIndicatorOrderMoved.setVisibility(View.GONE);
                }
                tableHolder.layoutOrderCells.removeAllViews();
                listOrders = tableOrderMap.get(table.getRestaurantTableId());

                // Tables with orders get a light-green header and white number, others a very
                // light gray header and the theme-colored number. A pending kitchen print below
                // overrides both.
                tableHolder.layoutTableHeader.setBackgroundColor(listOrders!= null && listOrders.size() > 0? getResources().getColor(R.color.lightGreen) : getResources().getColor(R.color.veryLightGray));
                int tableNoColor = listOrders!= null && listOrders.size() > 0? getResources().getColor(android.R.color.white) : getResources().getColor(R.color.appThemeColor);
                tableHolder.txtViewTableNumber.setTextColor(tableNoColor);
                LinearLayout.LayoutParams params;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int orderCount = listOrders!= null ? listOrders.size() : 0;
                String commaSep = "";
                float totalBillAmount = 0;

                int currentWaiterUserId = 0;
                int posOrderUpdateCount = 0;
                boolean isAnyKitchenUpdatePending =  false;
                boolean isServiceCallReqd = false;
                OrderData order;
                String waiterName;
                // Adds one clickable text cell per order and, along the way, gathers the table
                // total and three flags: any kitchen print pending, any updated web order, any
                // service call. Each flag stays set once the first matching order sets it.
                for(int orderIndex=0; orderIndex < orderCount; orderIndex++) {
                    order = listOrders.get(orderIndex);
                    if(!isAnyKitchenUpdatePending){
                        isAnyKitchenUpdatePending = order.isKitchenPrintPending();
                    }
                    totalBillAmount +=  order.getTotalBill(); // this is total bill for all the orders in the current table.
                    TextView includeOrderTV = (TextView) inflater.inflate(R.layout.include_ordercell, null, false);
                    includeOrderTV.setText(commaSep);

                    HashMap<Integer, String> userMap;
                    // Orders whose object type is "OM", in any letter case, take their name from
                    // the order-manager map; all others from the waiter map.
                    if("OM".equalsIgnoreCase(order.getOrderObjType())){
                        userMap = ordeMangerMap;
                    } else {
                        userMap = waiterMap;
                    }
                    waiterName = userMap.get(order.getOrderObjId());
                    // The name prefix is written only when the user differs from the previous
                    // order's. Example: orders 101 and 102 by user 7, then 103 by user 9, read "
                    // Name7 - 101", ", 102", " Name9 - 103". A missing name gives "Order - ".
                    if(currentWaiterUserId != order.getOrderObjId()) {
                        includeOrderTV.setText(AppUtil.isNotBlank(waiterName)? " " + waiterName + " - ": "Order - ");
                    }
                    String orderIdText = " " + order.getDisplayOrderId();
                    includeOrderTV.append(orderIdText);

                    //To indicate payment status of order
                    if(order.getTotalAmountPaid() > 0 && (AndroidAppUtil.compareFloatNearBy(order.getTotalAmountPaid(), order.getTotalBill())
                            || order.getTotalAmountPaid() >= order.getTotalBill())){
                        spStrPmtStatus = new SpannableString("Payment Done");
                        spStrPmtStatus.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green)), 0, spStrPmtStatus.length(), 0);
                    }else if("I".equalsIgnoreCase(order.getPaymentStatus())){
                        spStrPmtStatus = new SpannableString("Partial Payment");
                        spStrPmtStatus.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)), 0, spStrPmtStatus.length(), 0);
                    }else{
                        spStrPmtStatus = new SpannableString("Payment Pending");
                        spStrPmtStatus.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red)), 0, spStrPmtStatus.length(), 0);
                    }
                    if(!AndroidAppUtil.isBlank(order.getPublicOrderId4Pos())){
                        includeOrderTV.append(TextUtils.concat(" (", order.getPublicOrderId4Pos(), ")", " ", spStrPmtStatus));
                    } else {
                        includeOrderTV.append(TextUtils.concat(" ", spStrPmtStatus));
                    }

                    // The tag stores "position~orderIndex", e.g. "5~2", and the click handler
                    // reads it back against the current tableList and tableOrderMap.
                    includeOrderTV.setTag(position+"~"+orderIndex);
                    includeOrderTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View includeView) {
                            String[] tagVals = includeView.getTag().toString().split("~");
                            RestaurantTableData table = tableList.get(AppUtil.getIntValAtIndex(tagVals, 0));
                            ArrayList<OrderData> listOrders = tableOrderMap.get(table.getRestaurantTableId());
                            OrderData orderData = listOrders.get(AppUtil.getIntValAtIndex(tagVals, 1));

                            includeView.startAnimation(AndroidAppUtil.getClickAnimation());
                            AppService appService = new AppService(context);
                            // The order becomes the current one, with 0 as the id when its status
                            // is "OD".
                            appService.changeCurrentOIPId(!"OD".equals(orderData.getOrderStatus()) ? orderData.getAppOrderId() : 0 , orderData);

                            // An order manager opening an order that requested service clears that
                            // request and stops the service-call ringer.
                            if(AndroidAppUtil.isOrderManagerLoggedIn(context) && "Y".equalsIgnoreCase(orderData.getIsCall4ServiceRequested())){
                                OrderService orderSer = new OrderService(getActivity());
                                orderSer.updateServiceRequestedStatus(orderData.getAppOrderId(), "N");
                                PosServiceManager posService = new PosServiceManager(getActivity());
                                posService.stopCall4ServiceRingerService();
                            }
                            // Orders with an amount, or any order opened by an owner, go to the
                            // review screen; an empty order by anyone else opens the menu list.
                            if (orderData.getTotalAmount() > 0 || AndroidAppUtil.isRestOwnerLoggedIn(context)) {
                                NavigationUtil.navigateToReviewOrder(orderData.getAppOrderId(), getActivity());
                            } else {
                                NavigationUtil.navigateToMenuListActivity(getActivity(), "");
                            }
                        }
                    });
                    tableHolder.layoutOrderCells.addView(includeOrderTV, params);
                    currentWaiterUserId = order.getOrderObjId();
                    commaSep = ",";
                    // Set to 1 by the first order that is both a web order and updated; it is then
                    // kept, so only one such order is needed to show the indicator.
                    if(posOrderUpdateCount == 0){
                        posOrderUpdateCount = "Y".equalsIgnoreCase(order.getIsPosWebOrder()) && "Y".equalsIgnoreCase(order.getIsPosOrderUpdated())? 1 : 0;
                    }
                    if(!isServiceCallReqd){
                        isServiceCallReqd = "Y".equalsIgnoreCase(order.getIsCall4ServiceRequested());
                    }
                }
                // The blink indicator is only shown in the POS app. The old animation is cleared
                // before starting a new one, so a recycled holder does not keep animations from
                // its previous table.
                if(AndroidAppUtil.isPOSApp() && posOrderUpdateCount != 0){
                    tableHolder.txtViewOrderStatus.setVisibility(View.VISIBLE);
                    tableHolder.txtViewOrderStatus.setAnimation(null);
                    tableHolder.txtViewOrderStatus.startAnimation(AndroidAppUtil.getBlinkAnimation(1000));
                }else{
                    tableHolder.txtViewOrderStatus.clearAnimation();
                    tableHolder.txtViewOrderStatus.setVisibility(View.GONE);
                    tableHolder.txtViewOrderStatus.setAnimation(null);
                }

                if(isAnyKitchenUpdatePending){
                    tableHolder.layoutTableHeader.setBackgroundColor(getResources().getColor(R.color.noKitchenPrint_Color));
                    tableHolder.txtViewTableNumber.setTextColor(getResources().getColor(R.color.appThemeColor));
                }
                tableHolder.txtViewTableNumber.setText(table.getTableNo());
                // Appends the seat count, e.g. "T4 (6)", only when the config allows it and the
                // capacity is above 0.
                if (POSAppConfigsUtil.isShowTableCapacityOnTableScreen(getActivity()) && table.getCapacity() > 0) {
                    tableHolder.txtViewTableNumber.append(" (" + table.getCapacity() + ")");
                }

                // The per-table total, the sum of its orders' bills, shows only to an owner and
                // only when the table has orders.
                if (AndroidAppUtil.isRestOwnerLoggedIn(getActivity()) && orderCount > 0) {
                    tableHolder.tvTableTotalBill.setText(AppUtil.formatWithCurrency(totalBillAmount, RestoAppCache.getAppConfig(context).getCurrencyType()));
                    tableHolder.tvTableTotalBill.setVisibility(View.VISIBLE);
                } else {
                    tableHolder.tvTableTotalBill.setVisibility(View.GONE);
                }

                // The shaking service-call icon shows only to an order manager whose table has at
                // least one order requesting service; otherwise it is hidden and its animation
                // stopped.
                if(AndroidAppUtil.isOrderManagerLoggedIn(context) && isServiceCallReqd){
                    tableHolder.ivServiceCallAlert.setVisibility(View.VISIBLE);
                    AndroidAppUtil.startShakeAnimation(tableHolder.ivServiceCallAlert);
                }else{
                    tableHolder.ivServiceCallAlert.setVisibility(View.GONE);
                    tableHolder.ivServiceCallAlert.clearAnimation();
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // Gives stable ids from each item's app table id, header items included.
            return tableList != null ? tableList.get(position).getAppTableId() : 0;
        }

        @Override
        public int getItemCount() {
            return tableList != null ? tableList.size() : 0;
        }

        @Override
        public Filter getFilter() {
            // Built once and reused. performFiltering runs off the main thread over
            // listTableFiltered, and publishResults rebuilds tableList on the main thread.
            if(filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String filterString = charSequence.toString();
                    ArrayList<RestaurantTableData> filteredItemList = new ArrayList<RestaurantTableData>();
                    final Pattern pattern = Pattern.compile("\\d+");
                    // For a non-blank query, items with table id 0 are skipped. A table matches on
                    // the first of three checks: number, name prefix, then its orders.
                    if (AppUtil.isNotBlank(filterString)) {
                        for (RestaurantTableData table : listTableFiltered) {
                            if(table.getRestaurantTableId() == 0) continue;
                            // A positive numeric query is compared with the digits taken from the
                            // table number. Example: "T-12" gives 12, so the query "12" matches it
                            // but not "T-120".
                            if (AppUtil.parseInt(filterString) > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (Matcher matcher = pattern.matcher(table.getTableNo()); matcher.find(); ) {
                                    sb.append(matcher.group());
                                }
                                int tableNumberInInt = AppUtil.parseInt(sb.toString());
                                if (tableNumberInInt > 0 && tableNumberInInt == AppUtil.parseInt(filterString)) {
                                    filteredItemList.add(table);
                                    continue;
                                }
                            }
                            // Otherwise, the table matches if its number starts with the query, in
                            // any letter case.
                            if (table.getTableNo().toLowerCase().startsWith(filterString.toLowerCase())) {
                                filteredItemList.add(table);
                                continue;
                            }
                            ArrayList<OrderData> listOrders = tableOrderMap.get(table.getRestaurantTableId());
                            if (listOrders != null && listOrders.size() > 0) {
                                for (OrderData order : listOrders) {
                                    // Otherwise, the table matches when any of its orders has the
                                    // query as its display id, within the customer name in any
                                    // case, or within the phone number.
                                    if (String.valueOf(order.getDisplayOrderId()).equalsIgnoreCase(filterString)
                                            || order.getCustomerName().toLowerCase().contains(filterString.toLowerCase()) || order.getPhoneNumber().contains(filterString)) {
                                        filteredItemList.add(table);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // A blank query returns the base list as it stands, headers included.
                        filteredItemList = listTableFiltered;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredItemList;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    tableList.clear();
                    int currentAreaId = -1;
                    // Search results have no headers, so they are regrouped here with a header at
                    // each change of area id. A blank query copies the base list back unchanged.
                    if(AppUtil.isNotBlank(charSequence.toString())) {
                        for (RestaurantTableData table : (ArrayList<RestaurantTableData>) filterResults.values) {
                            if(table.getRestAreaId() != currentAreaId){
                                tableList.add(tableAreaMap.get(table.getRestAreaId()));
                            }
                            tableList.add(table);
                            currentAreaId = table.getRestAreaId();
                        }
                    }else{
                        tableList.addAll((ArrayList<RestaurantTableData>) filterResults.values);
                    }
                    notifyDataSetChanged();
                }
            };
            return filter;
        }

        public class TableViewHolder extends RecyclerView.ViewHolder{
            View tableRowView;
            LinearLayout layoutTableHeader;
            TextView txtViewTableNumber, tvTableTotalBill, txtViewIndicatorOrderMoved;
            TextView txtViewOrderStatus;
            ImageView ivServiceCallAlert;
            FlexboxLayout layoutOrderCells;

            public TableViewHolder(View itemView) {
                super(itemView);
                this.tableRowView = itemView;
                txtViewTableNumber = itemView.findViewById(R.id.txtViewTableNumber);
                txtViewIndicatorOrderMoved = itemView.findViewById(R.id.txtViewIndicatorOrderMoved);
                layoutOrderCells = itemView.findViewById(R.id.layoutOrderCells);
                layoutTableHeader = itemView.findViewById(R.id.layoutTableHeader);
                tvTableTotalBill = itemView.findViewById(R.id.tvTableTotalBill);
                txtViewOrderStatus = itemView.findViewById(R.id.txtViewOrderStatus);
                ivServiceCallAlert = itemView.findViewById(R.id.ivServiceCallAlert);

                // Blocks taps while menu data is changing, and ignores taps on a holder with no
                // position. An empty table starts the guest dialog. A table with orders clears
                // service calls for an order manager, makes the first order current and opens its
                // review.
                View.OnClickListener rowClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SyncService rService = new SyncService(getActivity());
                        if (rService.getChangeFlag("hasChangesForMenuItem")) {
                            AndroidToastUtil.showToast(getActivity(), "Please wait. Restaurant data update is in progress.");
                            return;
                        }
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        RestaurantTableData table = tableList.get(getAdapterPosition());
                        if(table == null){
                            AppLoggingUtility.logDebug(getActivity(), "RestaurantTableData getting NULL. Reinitialize it. Current Adapter Count: "+ TableListAdapter.this.getItemCount());
                            // When the item at this position is null, the entry at the same index
                            // in listAllTableSetup is used; a second null shows an error dialog
                            // and stops.
                            table = listAllTableSetup.get(getAdapterPosition());
                            if(table == null){
                                AppLoggingUtility.logError(getActivity(), "RestaurantTableData getting NULL again.");
                                (new POSAlertDialog()).showOkDialog(getActivity(), "Something went wrong.Please try again or Restart the app.");
                                return;
                            }
                        }
                        ArrayList<OrderData> listOrders = tableOrderMap.get(table.getRestaurantTableId());
                        if (listOrders == null || listOrders.size() == 0) {
                            // Remembered before the dialog opens, because the dialog's result
                            // arrives later through onItemSelected, which reads this field.
                            selectedTable = table.getRestaurantTableId();
                            (new StartOrderWithGuestDialog(getActivity(), TableOrdersFragment.this)).showDialog();
                        } else {
                            txtViewOrderStatus.clearAnimation();
                            if(AndroidAppUtil.isOrderManagerLoggedIn(context)) {
                                // Update the service requested status for all the orders under this table
                                for (OrderData orderData : listOrders) {
                                    if ("Y".equalsIgnoreCase(orderData.getIsCall4ServiceRequested())) {
                                        OrderService orderSer = new OrderService(getActivity());
                                        orderSer.updateServiceRequestedStatus(orderData.getAppOrderId(), "N");
                                        PosServiceManager posService = new PosServiceManager(getActivity());
                                        posService.stopCall4ServiceRingerService();
                                    }
                                }
                            }
                            AppService appService = new AppService(context);
                            // The first order in the table's list is made current and opened,
                            // whichever of several orders there are.
                            appService.changeCurrentOIPId(listOrders.get(0).getAppOrderId(), listOrders.get(0));
                            NavigationUtil.navigateToReviewOrder(listOrders.get(0).getAppOrderId(), getActivity());
                            notifyDataSetChanged();
                        }
                    }
                };
                this.tableRowView.setOnClickListener(rowClickListener);
            }
        }
        public class AreaHeaderHolder extends RecyclerView.ViewHolder{
            TextView tvAreaName;
            public AreaHeaderHolder(View itemView) {
                super(itemView);
                tvAreaName = itemView.findViewById(R.id.tvAreaName);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    // ================================================================================================
    // Implementation of EventListner events
    // ================================================================================================
    public void onDeliveryOptionSelected(DelAddressData delAddressBean) {
    }

    @Override
    public void onDateTimeSelected(long selectedDateTime) {

    }

    @Override
    public void onApplyAdhocDiscount(float discAmt, String discReason) {

    }

    @Override
    public void onGetOrderListTaskCompleted(ArrayList<OrderData> orderList, HashMap<Integer, TableHistoryData> tableHistoryInfoMap) {
        // A result that arrives while the fragment is not visible is dropped without touching its
        // views. Otherwise the history map is stored before refreshTableView, because binding
        // reads it.
        if(!this.isVisible()) return;
        swipeRefreshLayout.setRefreshing(false);
        tableHistoryMap = tableHistoryInfoMap;
        refreshTableView(orderList);
    }

    @Override
    public void onGetOrderListTaskFailed(String message, boolean showAlert) {
        // Ignored while not visible. The alert is shown only when asked for, and
        // currentDialogAction is cleared first, so OK on it does neither a merge nor a gift card.
        // The spinner stops either way.
        if(!this.isVisible()) return;
        if(showAlert){
            currentDialogAction = 0;
            (new POSAlertDialog(this)).showOkDialog(getActivity(), message, true, this);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onTroubleshootingCompleted(boolean success, String message) {
        // A successful troubleshoot refetches the orders; a failure does nothing here.
        if(success){
            GetOrderListFromPosTak task = new GetOrderListFromPosTak(getActivity(), this, true, "D", "N", true);
            task.executeParallelly();
        }
    }
    @Override
    public void onPaymentTokenCreated(String tokenId, String paymentInitiatedBy) {
    }
}
