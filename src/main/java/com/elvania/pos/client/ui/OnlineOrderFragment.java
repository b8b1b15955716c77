/*
 * Shows the online orders in a dashboard tab. onActivityCreated wires the refresh, touch and
 * search listeners, loads the waiter, table and order-manager maps, calls renderLayout and then
 * starts GetOnlineOrderListTask. That task reads orders through LocalOrderService in
 * doInBackground and hands them to setAdapter in onPostExecute. setAdapter switches between the
 * list and a "No New Orders!" panel, records the first order as last seen, and either creates the
 * OnlineOrderListAdapter or updates it, re-applying any active search. The task reruns on
 * pull-to-refresh, on an OK return from the status screens, and on local broadcasts received while
 * the fragment is resumed.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.OrderManagerService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class OnlineOrderFragment extends CommonFragment4Dashboard {

    /**
     * Prefix added to the error log entry written when loading orders fails.
     */
    private static final String CLASS_ID = "OnlineOrderFragment: ";

    /**
     * Orders from the last successful load. It stays null until then, and the sort menu reorders
     * it in place. Index 0 is stored as the last-seen customer order.
     */
    ArrayList<OrderData> orderList = null;

    RecyclerView rvOnlineOrderList;
    LinearLayout layoutFilters;

    /**
     * Filled once in onActivityCreated from the user, table and order-manager services.
     */
    HashMap<Integer, String> waiterMap;
    HashMap<Integer, String> tableMap;
    HashMap<Integer, String> ordeMangerMap;

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static OnlineOrderFragment getInstance() {
        OnlineOrderFragment fragment = new OnlineOrderFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshOnlineOrder);

        // Writes false to the order-placed-time preference, the same value the delivery-time menu
        // choice stores, so each new view starts from that setting.
        new AppService(getContext()).filterByOrderPlacedTime(false);

        // A pull-to-refresh reloads the list and also clears the new-order notification and
        // ringer.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
                AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
            }
        });

        swipeRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
                // Returning false leaves the event unconsumed, so the swipe layout still gets the
                // gesture.
                return false;
            }
        });

        layoutFilters = (LinearLayout) rootView.findViewById(R.id.layoutFilters);

        // Finds the search view's inner text field by the id taken from the Stripe library's R
        // class.
        EditText searchEditText = (EditText) svOrders.findViewById(com.stripe.android.R.id.search_src_text);
        // On tablets the filter bar is always shown. On phones it keeps its layout visibility
        // until the search field is tapped.
        if(AndroidAppUtil.is18InchTablet(getActivity()) || AndroidAppUtil.isTablet(getActivity()) ) {
            layoutFilters.setVisibility(View.VISIBLE);
        } else {
            // On phones, tapping the search field toggles the filter bar
            searchEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acting only on ACTION_UP means one tap toggles the bar once. Returning true
                    // below consumes every touch on the field, so setIconified(false) is what
                    // expands the search view.
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        svOrders.setIconified(false);

                        Animation disappear = AnimationUtils.loadAnimation(getContext(), R.anim.disappear);
                        Animation appear = AnimationUtils.loadAnimation(getContext(), R.anim.appear);
                        if (layoutFilters.getVisibility() == View.VISIBLE) {
                            layoutFilters.startAnimation(disappear);
                            layoutFilters.setVisibility(View.GONE);
                        } else {
                            layoutFilters.startAnimation(appear);
                            layoutFilters.setVisibility(View.VISIBLE);
                        }
                    }

                    return true;
                }
            });
        }

        UserService userService = new UserService(getActivity());
        waiterMap = userService.getWaiterMap();

        RestaurantTableService restoTableService = new RestaurantTableService(getActivity());
        tableMap = restoTableService.getTableMap();

        OrderManagerService ordMgrService = new OrderManagerService(getActivity());
        // Order managers are loaded for the restaurant currently selected in the app state.
        ordeMangerMap = ordMgrService.getOrderManagerMap(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

        // Runs before the first load, so the RecyclerView and its layout manager exist when
        // setAdapter runs.
        renderLayout();

        new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_orders, container, false);
        return rootView;
    }

    @Override
    protected void onSearchQueryTextChanged(String s) {
        OnlineOrderListAdapter adapter = (OnlineOrderListAdapter) rvOnlineOrderList.getAdapter();
        if (adapter != null) {
            adapter.getFilter().filter(s.trim());
        }
    }

    @Override
    public void onItemSelected(int filterResourceId, int moreResourceId, int activateTabId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause. Broadcasts only trigger a reload
        // while the fragment is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refdashtabs");
        intentFilter.addAction("refonclosed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Binds the RecyclerView and the touch handlers, and shows or hides the add and prep-time
     * buttons depending on the app variant and the logged-in role.
     */
    private void renderLayout() {
        rvOnlineOrderList = (RecyclerView) rootView.findViewById(R.id.rvOnlineOrderList);
        setLayoutManager4RecyclerView(rvOnlineOrderList);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
                return false;
            }
        });

        // Any touch on the list marks the current first order as seen and makes the same
        // new-order-count call as setAdapter. It returns false so scrolling still works.
        rvOnlineOrderList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                AndroidAppUtil.removeNotificationAndStopRinger(getActivity());

                if (orderList != null && orderList.size() > 0) {
                    AppService appService = new AppService(getActivity());
                    appService.setLastSeenCustomerOrderId(orderList.get(0).getOrderId());
                }

                ((CommonDashboardActivity)getActivity()).setNewOrderCount(2, false, 0);
                return false;
            }
        });

        // The add button is removed in the monitor and notification app variants.
        if (!AndroidAppUtil.isMonitorApp() && !AndroidAppUtil.isNotificationApp()) {
            rootView.findViewById(R.id.btnAddOnlineOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyValueRefService refService = new KeyValueRefService(getActivity());
                    ArrayList<KeyValueRefData> srcList = refService.getOnlineOrderSourceList();
                    // Use the first source with a value, falling back to "O"
                    String source = "O";
                    if (srcList != null) {
                        for (KeyValueRefData vo : srcList) {
                            if (AppUtil.isNotBlank(vo.getValue())) {
                                source = vo.getValue();
                                break;
                            }
                        }
                    }
                    // Starts a new order stamped with the current time and the chosen source. The
                    // remaining arguments are fixed for this button.
                    new StartNewOrderTask(getActivity(), 0, "T", 0, "N", new Date().getTime(), source, "N", "N").executeParallelly();
                }
            });
        } else {
            rootView.findViewById(R.id.btnAddOnlineOrder).setVisibility(View.GONE);
        }

        // Only a logged-in order manager outside a cake-shop business gets the prep-time button.
        if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && AndroidAppUtil.isCakeShopBussiness(getActivity()) == false) {
            rootView.findViewById(R.id.btnChangeOrdPrepTime).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtil.navigate2ChangeOrderPrepTimeActivity(getActivity());
                }
            });
        } else {
            rootView.findViewById(R.id.btnChangeOrdPrepTime).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the visible state from orderList. It is called after each successful load and after
     * each sort. Both an empty list and a null list show the exception panel.
     */
    private void setAdapter() {
        if (orderList != null && orderList.size() > 0) {
            rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
            rvOnlineOrderList.setVisibility(View.VISIBLE);

            AppService appService = new AppService(getActivity());
            appService.setLastSeenCustomerOrderId(orderList.get(0).getOrderId());

            ((CommonDashboardActivity)getActivity()).setNewOrderCount(2, false, 0);

            // Sums the bills as a float for the owner-only totals line. Example: bills 10.5 and
            // 4.5 give "Order Count: 2 / Total Bill: " followed by 15 formatted in the configured
            // currency.
            float totalBillAmt = 0;
            for(OrderData ord : orderList) {
                totalBillAmt = totalBillAmt+ord.getTotalBill();
            }
            if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
                TextView tvTotals = rootView.findViewById(R.id.tvOnlineOrdersTotals);
                tvTotals.setVisibility(View.VISIBLE);
                tvTotals.setText("Order Count: " + orderList.size());
                tvTotals.append(" / ");
                tvTotals.append("Total Bill: "+ AppUtil.formatWithCurrency(totalBillAmt, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
            } else {
                rootView.findViewById(R.id.tvOnlineOrdersTotals).setVisibility(View.GONE);
            }
        } else {
            rvOnlineOrderList.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
            TextView txtException = (TextView) rootView.findViewById(R.id.txtViewException);
            txtException.setText("No New Orders!");
            rootView.findViewById(R.id.tvOnlineOrdersTotals).setVisibility(View.GONE);
        }

        // The adapter is created once, with stable ids. Later calls pass the new list to the
        // existing adapter instead of replacing it.
        OnlineOrderListAdapter adapter = (OnlineOrderListAdapter) rvOnlineOrderList.getAdapter();
        if (adapter == null) {
            adapter = new OnlineOrderListAdapter(getActivity(), orderList);
            adapter.setHasStableIds(true);
            rvOnlineOrderList.setAdapter(adapter);
        } else {
            adapter.updateOrderList(orderList);
            // Re-apply an active search query so the filter covers the new list
            if(AppUtil.isNotBlank(svOrders.getQuery().toString())) {
                // Submitting the current query again runs the search path, so the new list is
                // filtered rather than shown in full.
                svOrders.setQuery(svOrders.getQuery(), true);
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if((requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus || requestCode == AndroidAppConstants.REQUEST_CODE_ChangeDeliveryStatus) && resultCode == Activity.RESULT_OK) {
            new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
            ((CommonDashboardActivity) getActivity()).stopRinger();
        }
    }

    /**
     * Loads the online orders off the main flow. The result is published to the fragment only from
     * onPostExecute, and only when no error message was set.
     */
    public class GetOnlineOrderListTask extends LocServiceCommonTask {

        /**
         * Holds the loaded list until onPostExecute copies it into orderList. It stays null if the
         * load throws.
         */
        ArrayList<OrderData> listOnlineOrders;

        public GetOnlineOrderListTask(Activity activity, boolean showRedBackGround) {
            super(activity, showRedBackGround);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the refresh spinner. It is cleared at the end of onPostExecute unless the
            // activity has gone away.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Catching Throwable turns any failure into errorMsg, using the message or else
            // toString, so onPostExecute shows a dialog instead of the task crashing.
            try {
                LocalOrderService localOrderService = new LocalOrderService(appContext);
                listOnlineOrders = localOrderService.getOnlineOrderList();
            } catch (Throwable io) {
                errorMsg = io.getMessage() != null ? io.getMessage() : io.toString();
                AppLoggingUtility.logError(appContext, io, CLASS_ID+" : GetOnlineOrderListTask: ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Stops before any view work if the fragment is detached or its activity is finishing.
            if (OnlineOrderFragment.this.getActivity() == null || OnlineOrderFragment.this.getActivity().isFinishing()) {
                return;
            }

            // On error, orderList and the shown list are left as they were, and only the dialog
            // appears.
            if (AppUtil.isNotBlank(errorMsg)) {
                new POSAlertDialog().showOkDialog(OnlineOrderFragment.this.getActivity(), errorMsg);
            } else {
                orderList = listOnlineOrders;
                setAdapter();
            }
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Builds a popup of order sources from the reference service, with an "All" entry added in
     * front. Picking one passes the chosen name or value to the adapter's sortByOrderSource.
     */
    View.OnClickListener onSortByClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(getContext(), rootView.findViewById(R.id.ivFilter));
            KeyValueRefService refService = new KeyValueRefService(getActivity());
            final ArrayList<KeyValueRefData> listOrderSource = refService.getOnlineOrderSourceList();
            KeyValueRefData all = new KeyValueRefData();
            all.setName("All");
            listOrderSource.add(0, all);
            for (int i = 0; i < listOrderSource.size(); i++) {
                popup.getMenu().add(listOrderSource.get(i).getName());
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    OnlineOrderListAdapter adapter = (OnlineOrderListAdapter) rvOnlineOrderList.getAdapter();
                    if (adapter != null) {
                        // "All" is matched by its name, the other sources by their value
                        String query = "";
                        for (int i = 0; i < listOrderSource.size(); i++) {
                            listOrderSource.get(i).getName();
                            item.getTitle().toString();
                            if (listOrderSource.get(i).getName().equalsIgnoreCase(item.getTitle().toString())) {
                                if (i == 0) {
                                    query = listOrderSource.get(i).getName();
                                } else {
                                    query = listOrderSource.get(i).getValue();
                                }
                                break;
                            }
                        }
                        adapter.sortByOrderSource(query);
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Offers two sort orders, using the label string resource ids as the menu item ids. Each
     * choice saves the preference, sorts orderList in place and then redraws through setAdapter.
     */
    View.OnClickListener onFilterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(getContext(), rootView.findViewById(R.id.ivFilter));
            popup.getMenu().add(0, R.string.lblOrderPlacedTime, 0, getContext().getResources().getString(R.string.lblOrderPlacedTime));
            popup.getMenu().add(0, R.string.lblSelectDelTime, 0, getContext().getResources().getString(R.string.lblSelectDelTime));
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.string.lblOrderPlacedTime:
                            AppService appService = new AppService(getContext());
                            appService.filterByOrderPlacedTime(true);
                            if (orderList != null) {
                                Collections.sort(orderList, new Comparator<OrderData>() {
                                    @Override
                                    public int compare(OrderData o1, OrderData o2) {
                                        // Sorts newest first. Example: order times 100 and 200 put
                                        // the 200 order at the top, and equal times compare as 0.
                                        return o1.getOrderTime()>o2.getOrderTime()?-1:(o1.getOrderTime()<o2.getOrderTime()?1:0);
                                    }
                                });
                            }
                            setAdapter();
                            break;
                        case R.string.lblSelectDelTime:
                            appService = new AppService(getContext());
                            appService.filterByOrderPlacedTime(false);
                            if (orderList != null) {
                                Collections.sort(orderList, new Comparator<OrderData>() {
                                    @Override
                                    public int compare(OrderData o1, OrderData o2) {
                                        // Same descending rule, applied to the expected delivery
                                        // time.
                                        return o1.getExpDeliveryTime()>o2.getExpDeliveryTime()?-1:(o1.getExpDeliveryTime()<o2.getExpDeliveryTime()?1:0);
                                    }
                                });
                            }
                            setAdapter();
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Empty override. This tab takes no action on payment tokens, dialog buttons, ad hoc
     * discounts, date picks or delivery options.
     */
    @Override
    public void onPaymentTokenCreated(String paymentToken, String paymentCustomerToken) {

    }

    @Override
    public void onDialogButtonClicked(boolean isPositive) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountAmt, String discountReason) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    /**
     * Both local actions, "refdashtabs" and "refonclosed", trigger a fresh load of the order list.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            final String action = intent.getAction();
            if ("refdashtabs".equalsIgnoreCase(action) || "refonclosed".equalsIgnoreCase(action)) {
                new GetOnlineOrderListTask(getActivity(), false).executeParallelly();
            }
        }
    };

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {

    }

}
