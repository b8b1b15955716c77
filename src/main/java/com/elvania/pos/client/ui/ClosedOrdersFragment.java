/*
 * Loads closed orders in the background and shows them in a list that the user can narrow by
 * delivery type, by the popup filters and by search text. GetClosedOrdersTask asks
 * LocalOrderService for either today's closed orders or all of them, depending on the factory
 * flag. It runs when the view is created, on the "refdashtabs" or "refonclosed" local broadcasts
 * while the fragment is resumed, and after an order-status change returns OK. The task's
 * post-execute step uses rvClosedOrderList and the waiter, table and order-manager maps, which are
 * set in onActivityCreated. After a reload it re-applies both the saved filters and the search
 * query to the new list.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderManagerService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.FilterOrderListUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.FilterOrderItem;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderListResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ClosedOrdersFragment extends CommonFragment4Dashboard implements ApplyFilter4CloseOrderPopup.FilterApplyListener{

    /**
     * Prefix for the error-log tags written by GetClosedOrdersTask.
     */
    private static final String CLASS_ID = "ClosedOrdersFragment: ";

    public static final String ARG_INITIAL_POSITION = "ARG_INITIAL_POSITION";
    /**
     * The flag is stored in the arguments Bundle so the framework keeps it when the fragment is
     * recreated. onCreateView and onActivityCreated read it back under the same
     * "getOnlyTodaysOrder" key, so the key must stay identical in all three places.
     */
    public static ClosedOrdersFragment getInstance(boolean getOnlyTodaysOrder){
        ClosedOrdersFragment closedOrdersFragment = new ClosedOrdersFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("getOnlyTodaysOrder", getOnlyTodaysOrder);
        closedOrdersFragment.setArguments(bundle);
        return closedOrdersFragment;
    }

    RecyclerView rvClosedOrderList;
    /**
     * Full, unfiltered result of the last load, and the source for every filter pass. It is null
     * until a load succeeds, and also when the service returns no response. onFilterApply does
     * nothing while it is null.
     */
    ArrayList<OrderData> orderList = null;
    /**
     * The waiter, table and order-manager maps are id-to-name lookups. They are handed to the
     * adapter only when the adapter is first created.
     */
    HashMap<Integer, String> waiterMap;
    HashMap<Integer, String> tableMap;
    HashMap<Integer, String> ordeMangerMap;
    /**
     * When true, the task calls getClosedOrderList; when false, it calls getAllClosedOrderList.
     */
    boolean getOnlyTodaysOrder;
    /**
     * Popup filter choices are kept here so that a radio change or a reload can re-apply them.
     */
    ArrayList<FilterOrderItem> listAppliedFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so that a delivery-type change before any popup use means "no extra filter"
        // rather than failing on null.
        listAppliedFilters = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        waiterMap = new UserService(getActivity()).getWaiterMap();
        tableMap  = new RestaurantTableService(getActivity()).getTableMap();
        // The order-manager lookup is scoped to the restaurant currently selected in the cached
        // app state.
        ordeMangerMap = new OrderManagerService(getActivity()).getOrderManagerMap(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        getOnlyTodaysOrder = getArguments().getBoolean("getOnlyTodaysOrder");
        renderLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_closed_orders, container,false);
        getOnlyTodaysOrder = getArguments().getBoolean("getOnlyTodaysOrder");
        // Loading starts as soon as the view exists; the results reach the screen only in the
        // task's onPostExecute.
        new GetClosedOrdersTask(getActivity()).executeParallelly();
        return rootView;
    }

    @Override
    protected void onSearchQueryTextChanged(String newText) {
        // Search is delegated to the adapter's Filter. Before the first load finishes there is no
        // adapter, so typed text is ignored.
        ClosedOrderListAdapter adapter = (ClosedOrderListAdapter) rvClosedOrderList.getAdapter();
        if(adapter != null) {
            adapter.getFilter().filter(newText.trim());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof CommonActivity4SetupWizard) {
            ((CommonActivity4SetupWizard) getActivity()).setToolbarTitleWithLogo(getString(R.string.lblOrderHistory));
        }

        // Registration is paired with the unregister in onPause, so broadcasts arriving while the
        // fragment is paused do not start a reload.
        IntentFilter intentFilter =  new IntentFilter();
        intentFilter.addAction("refdashtabs");
        intentFilter.addAction("refonclosed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("refdashtabs".equalsIgnoreCase(intent.getAction()) || "refonclosed".equalsIgnoreCase(intent.getAction()) ){
                new GetClosedOrdersTask(getActivity()).executeParallelly();
            }
        }
    };

    /**
     * Binds the list, wires the touch, filter-button and delivery-type listeners, and shows only
     * the delivery options that are enabled.
     */
    private void renderLayout(){
        rvClosedOrderList = (RecyclerView) rootView.findViewById(R.id.rvClosedOrderList);

        setLayoutManager4RecyclerView(rvClosedOrderList);

        SpannableString s = new SpannableString(DateUtil.getSimpleDateFormat(getActivity(),"EEE, MMM d,yyyy").format(new Date()));
        s.setSpan(new RelativeSizeSpan(0.6f), 0, s.length(), 0);

        // Touching the list counts as the user having seen new orders. It stops the notification
        // and ringer, records the first loaded order's id as last seen, and updates the
        // dashboard's new-order count.
        rvClosedOrderList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AndroidAppUtil.removeNotificationAndStopRinger(getActivity());
                if(orderList != null && orderList.size() > 0){
                    new AppService(getActivity()).setLastSeenCustomerOrderId(orderList.get(0).getOrderId());
                }
                if(getActivity() instanceof CommonDashboardActivity){
                    ((CommonDashboardActivity)getActivity()).setNewOrderCount(2, false, 0);
                }
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
                // and handles item taps.
                return false;
            }
        });

        rootView.findViewById(R.id.btnApplyFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup reports the user's choices back through this fragment's onFilterApply.
                ApplyFilter4CloseOrderPopup dialog = new ApplyFilter4CloseOrderPopup(getActivity(), ClosedOrdersFragment.this);
                dialog.showDialog(view);
            }
        });

        RadioGroup rgDelType = (RadioGroup) rootView.findViewById(R.id.rgDelTypeFilters);

        // Any change of delivery type re-runs the filter pass with the current popup filters,
        // without the bounce animation.
        rgDelType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onFilterApply(listAppliedFilters, false);
            }
        });

        if(getActivity() instanceof ReportsActivity && AndroidAppUtil.is18InchTablet(getActivity())){
            rootView.findViewById(R.id.layoutSubHeader).setVisibility(View.VISIBLE);
        }

        // Each option button is shown only when its setting is enabled, and rbAllTypeOrder ends up
        // pointing at the last one shown. For example, with only carry-out enabled the count is 1,
        // so carry-out is checked and the group is hidden. onFilterApply then keeps only orders of
        // type "T".
        int delTypeCount = 0;
        RadioButton rbAllTypeOrder = null;
        if(FeatureUtil.isTableOrderFeatureEnabled(getActivity()) || "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getDeliveryOptnDineIn())){
            rbAllTypeOrder = (RadioButton) rootView.findViewById(R.id.rbDineOrders);
            rbAllTypeOrder.setVisibility(View.VISIBLE);
            delTypeCount++;
        }else{
            rootView.findViewById(R.id.rbDineOrders).setVisibility(View.GONE);
        }

        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getDeliveryOptnCarryOut())){
            rbAllTypeOrder = (RadioButton) rootView.findViewById(R.id.rbCarryOutOrders);
            rbAllTypeOrder.setVisibility(View.VISIBLE);
            delTypeCount++;
        }else{
            rootView.findViewById(R.id.rbCarryOutOrders).setVisibility(View.GONE);
        }

        if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getDeliveryOptnDelivery()) ||
                FeatureUtil.isCateringOrderFeatureEnabled(getActivity())){
            rbAllTypeOrder = (RadioButton) rootView.findViewById(R.id.rbDeliveryOrders);
            rbAllTypeOrder.setVisibility(View.VISIBLE);
            delTypeCount++;
        }else{
            rootView.findViewById(R.id.rbDeliveryOrders).setVisibility(View.GONE);
        }

        if(delTypeCount == 1){
            // Checking the button fires the listener above, which calls onFilterApply; that call
            // returns at once if no orders have loaded yet.
            rbAllTypeOrder.setChecked(true);
            rgDelType.setVisibility(View.GONE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful status change can move orders in or out of the closed list, so the list is
        // reloaded and the dashboard ringer is stopped.
        if(requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus && resultCode == Activity.RESULT_OK){
            new GetClosedOrdersTask(getActivity()).executeParallelly();
            if(getActivity() instanceof CommonDashboardActivity){
                ((CommonDashboardActivity)getActivity()).stopRinger();
            }
        }
    }

    /**
     * The following callbacks belong to the listener interfaces this fragment inherits; this
     * screen has no use for them.
     */
    @Override
    public void onDialogButtonClicked(boolean positiveBtnClicked) { }

    @Override
    public void onItemSelected(int viewId, int position, int resId) { }

    @Override
    public void onDateTimeSelected(long timeInMillis) { }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) { }

    @Override
    public void onPaymentTokenCreated(String src, String token) { }

    @Override
    public void onApplyAdhocDiscount(float discount, String adhocDiscountReason) { }

    /**
     * Rebuilds the visible list from orderList. An order is kept when its delivery type is allowed
     * and it matches at least one popup filter; when no popup filter is set, every allowed order
     * is kept. The button also changes its look to show whether popup filters are active. Search
     * text is not applied here; the reload path re-submits it afterwards.
     */
    @Override
    public void onFilterApply(ArrayList<FilterOrderItem> listAppliedFilters, boolean showAnimation) {

        // Returns before storing the new filters, so a call made before the first load does not
        // update listAppliedFilters.
        if(orderList == null){
            return;
        }

        this.listAppliedFilters = listAppliedFilters;

        // With no filters the button shows the themed outline and the filter icon. With one or
        // more filters it shows the green outline, the check icon and the "applied" label.
        Button btnApplyFilter = (Button) rootView.findViewById(R.id.btnApplyFilter);
        //Set view according to filter applied
        btnApplyFilter.setBackgroundResource(listAppliedFilters.size() == 0 ? R.drawable.button_bg_outline_theme :R.drawable.button_bg_outline_green);
        btnApplyFilter.setText(listAppliedFilters.size() == 0 ? R.string.lblApplyFilter : R.string.lblFilterApplied);
        btnApplyFilter.setCompoundDrawablesWithIntrinsicBounds(0,0, listAppliedFilters.size() == 0 ? R.drawable.ic_filter_list : R.drawable.ic_check_greem,0);
        // Padding is set again because setting a background drawable can change a view's padding.
        btnApplyFilter.setPadding(10,10,10,10);

        // The adapter exists only after the first load has finished, so until then the button is
        // restyled but the list is not touched.
        ClosedOrderListAdapter adapter = (ClosedOrderListAdapter) rvClosedOrderList.getAdapter();
        if(adapter == null){
            return;
        }

        ArrayList<OrderData> filteredOrderList = new ArrayList<>();

        // The keys "D", "T" and "H" are matched against getDeliveryType and follow the dine-in,
        // carry-out and delivery buttons. When "All" is checked, all three keys are true.
        Map<String, Boolean> deliveryTypeMap = new HashMap<>();

        RadioButton rbAllOrders =  (RadioButton) rootView.findViewById(R.id.rbAllOrders);
        if(rbAllOrders.isChecked()){
            deliveryTypeMap.put("D", true);
            deliveryTypeMap.put("T", true);
            deliveryTypeMap.put("H", true);
        }else{
            deliveryTypeMap.put("D", ((RadioButton) rootView.findViewById(R.id.rbDineOrders)).isChecked());
            deliveryTypeMap.put("T", ((RadioButton) rootView.findViewById(R.id.rbCarryOutOrders)).isChecked());
            deliveryTypeMap.put("H", ((RadioButton) rootView.findViewById(R.id.rbDeliveryOrders)).isChecked());
        }

        boolean isFilterApplied = this.listAppliedFilters.size() > 0;
        boolean isFilterMatch;

        for(OrderData orderData : orderList){

            // An order whose delivery type maps to false is dropped before any popup filter is
            // checked.
            if(! deliveryTypeMap.get(orderData.getDeliveryType())){
                continue;
            }

            // The popup filters are combined with OR: the inner loop stops at the first match. For
            // example, with cash and discount selected, an order settled as "EC" with a discount
            // of 2.0 fails cash but passes discount, so it is kept.
            if(isFilterApplied){
                isFilterMatch = false;
                for(FilterOrderItem appliedFilterItem : listAppliedFilters) {
                    switch (appliedFilterItem.getFilterOptions4Order()) {
                        case ONLINE_ORDER:
                            // An order counts as online when it has no positive object id, or when
                            // it has a non-blank order source.
                            if(orderData.getOrderObjId() <= 0 || AppUtil.isNotBlank(orderData.getOrderSource())){
                                isFilterMatch = true;
                            }
                            break;
                        case CANCELLED_ORDER:
                            // Either of the two status codes counts as cancelled.
                            if("OCL".equalsIgnoreCase(orderData.getOrderStatus()) ||
                                    "CDS".equalsIgnoreCase(orderData.getOrderStatus())){
                                isFilterMatch = true;
                            }
                            break;
                        case CATERING_ORDER:
                            if("C".equalsIgnoreCase(orderData.getOrderType())){
                                isFilterMatch = true;
                            }
                            break;
                        case ORDER_WITH_TIP:
                            // A zero tip with the no-tip flag "Y" counts as "with tip". A zero tip
                            // without that flag matches only ORDER_WITHOUT_TIP below.
                            if(orderData.getTipAmount() > 0 || "Y".equalsIgnoreCase(orderData.getNoTipFlag())){
                                isFilterMatch = true;
                            }
                            break;
                        case ORDER_WITHOUT_TIP:
                            if(orderData.getTipAmount() == 0 && ! "Y".equalsIgnoreCase(orderData.getNoTipFlag())){
                                isFilterMatch = true;
                            }
                            break;
                        case DELIVERED_ORDER:
                            if("OD".equalsIgnoreCase(orderData.getOrderStatus())){
                                isFilterMatch = true;
                            }
                            break;
                        case ORDER_CASH_PAYMENT:
                            // Each payment filter compares the settlement type against one fixed
                            // code, ignoring case.
                            if("CA".equalsIgnoreCase(orderData.getPmtSettlementType())){
                                isFilterMatch = true;
                            }
                            break;
                        case ORDER_CREDIT_CARD_PAYMENT:
                            if("EC".equalsIgnoreCase(orderData.getPmtSettlementType())){
                                isFilterMatch = true;
                            }
                            break;
                        case ORDER_ONLINE_CC_PAYMENT:
                            if("OC".equalsIgnoreCase(orderData.getPmtSettlementType())){
                                isFilterMatch = true;
                            }
                            break;
                        case GIFTCARD_PAYMENT:
                            if("GC".equalsIgnoreCase(orderData.getPmtSettlementType())){
                                isFilterMatch = true;
                            }
                            break;
                        case DISCOUNT:
                            // Either a regular discount or an ad hoc discount is enough to match.
                            if(orderData.getDiscountAmt() > 0 || orderData.getAdhocDiscount() > 0){
                                isFilterMatch = true;
                            }
                            break;
                        case LOYALTY_POINTS:
                            if(orderData.getLoyaltiAmtApplied() > 0){
                                isFilterMatch = true;
                            }
                            break;
                        case MPAY_PAYMENT:
                            if("MP".equalsIgnoreCase(orderData.getPmtSettlementType())){
                                isFilterMatch = true;
                            }
                            break;
                        // A filter option not listed above matches no order.
                        default:
                            break;
                    }
                    if(isFilterMatch){
                        break;
                    }
                }
            }else{
                isFilterMatch = true;
            }

            if(isFilterMatch){
                filteredOrderList.add(orderData);
            }

        }

        //Update Adapter with filter fetched order list
        adapter.updateFilterOrderList(filteredOrderList);

        // Only callers that pass showAnimation get the bounce on the filter button; radio changes
        // and reloads pass false.
        if(showAnimation) {
            Animation bounceAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
            bounceAnim.setDuration(2000);
            double amplitude = 0.15;
            double frequency = 12;
            bounceAnim.setInterpolator(new BounceAnimInterpolator(amplitude, frequency));
            btnApplyFilter.startAnimation(bounceAnim);
        }

    }

    @Override
    public void onDestroyView() {
        // Clears the filters kept under the "jsonFilterOrderList" key when the view is torn down.
        FilterOrderListUtil.clearFilters(getActivity(), "jsonFilterOrderList");
        super.onDestroyView();
    }

    /**
     * Fetches the closed orders off the UI thread, then either shows the list or shows a message
     * explaining why it is empty.
     */
    public class GetClosedOrdersTask extends RestoCommonTask {

        /**
         * Holds the message of a failed fetch. It is per task instance, so each reload starts with
         * no error.
         */
        String errorMsg ;

        public GetClosedOrdersTask(Activity context){
            super(context, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the wait indicator, which onPostExecute hides once the load finishes.
            rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                // When the service returns null, orderList becomes null and the "No Closed
                // Orders!" message is shown.
                OrderListResponse  orderListResponse = getOnlyTodaysOrder ? new LocalOrderService(appContext).getClosedOrderList() : new LocalOrderService(appContext).getAllClosedOrderList();
                orderList = orderListResponse != null ? orderListResponse.listOrders : null;
            }catch (Throwable e){
                AppLoggingUtility.logError(appContext, e, CLASS_ID+"GetClosedOrdersTask : ");
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                super.onPostExecute(result);

                // If the fragment is no longer attached to an activity, the views are left alone.
                if(getActivity() == null){
                    return;//Perhaps Activity got killed.
                }

                rootView.findViewById(R.id.ctrlWaitIndicator).setVisibility(View.GONE);

                // An empty or null list hides the RecyclerView and shows the message view instead.
                // The fetch error is used when there is one, otherwise "No Closed Orders!".
                if(orderList != null && orderList.size() > 0){
                    rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
                    rvClosedOrderList.setVisibility(View.VISIBLE);
                }else{
                    rvClosedOrderList.setVisibility(View.GONE);
                    rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
                    ((TextView)rootView.findViewById(R.id.txtViewException)).setText(AppUtil.isBlank(errorMsg) ? "No Closed Orders!" : errorMsg);
                }

                ClosedOrderListAdapter adapter = (ClosedOrderListAdapter) rvClosedOrderList.getAdapter();
                // On the first load the adapter is created with stable ids and the lookup maps. It
                // then shows the list unfiltered.
                if(adapter == null){
                    adapter = new ClosedOrderListAdapter(getActivity(),orderList, waiterMap, tableMap, ordeMangerMap);
                    adapter.setHasStableIds(true);
                    rvClosedOrderList.setAdapter(adapter);
                }else{
                    // On later loads the new list is swapped in, and the delivery-type and popup
                    // filters are re-applied. A non-empty query is then re-submitted so the search
                    // narrows the new list; otherwise the adapter is simply told its data changed.
                    adapter.updateOrderList(orderList);
                    if(listAppliedFilters != null){
                        onFilterApply(listAppliedFilters, false);
                    }
                    if(AppUtil.isNotBlank(svOrders.getQuery().toString())){
                        svOrders.setQuery(svOrders.getQuery(), true);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
            }catch (Throwable e){
                // A failure while updating the screen is logged and not rethrown.
                AppLoggingUtility.logError(appContext, e, CLASS_ID+ "GetClosedOrdersTask : ");
            }
        }
    }
}
