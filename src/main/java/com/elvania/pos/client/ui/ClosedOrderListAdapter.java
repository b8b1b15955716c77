/*
 * Shows closed orders as RecyclerView rows and supports text search over them. Three lists work
 * together: orderList holds the rows on screen, listFilteredOrder is the base that searches run
 * over, and listAllOrders keeps the full set. The constructor copies the given orders into all
 * three. updateFilterOrderList and the Filter's publishResults rewrite orderList and refresh the
 * view, but updateOrderList does not refresh it. Tapping a row opens order review, a status popup
 * or the order detail screen, depending on the order's payment-pending flag and the hosting
 * activity.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ClosedOrderListAdapter extends RecyclerView.Adapter<ClosedOrderListAdapter.ClosedOrderViewHolder> implements Filterable {

    private Activity         context;
    /**
     * Waiter and order-manager maps are keyed by the order object id, and the table map by the
     * restaurant table id. For each row, onBindViewHolder picks ordeMangerMap when the object type
     * is "OM", and waiterMap otherwise.
     */
    private HashMap<Integer, String>                waiterMap = null;
    private HashMap<Integer, String>                tableMap = null;
    private HashMap<Integer, String> ordeMangerMap = null;

    private ArrayList<OrderData> listAllOrders;
    /**
     * Filter runs performFiltering on a worker thread, where this field is read, while
     * updateFilterOrderList replaces it on the caller's thread. Marking it volatile makes the new
     * list visible to later searches.
     */
    private volatile ArrayList<OrderData> listFilteredOrder;
    /**
     * Every adapter position (binding, item id, row click) indexes into this list, so it must
     * match what the RecyclerView was last told about.
     */
    private ArrayList<OrderData> orderList = null;

    /**
     * Maps a status code to its text color; a code with no entry is shown in black.
     */
    private HashMap<String, Integer> orderStatusColors = null;
    private HashMap<String, String> mapOrderStatusDesc = null;
    private HashMap<String, String> mapOrderTypes = null;
    private LinkedHashMap<String, String> mapOnlineVendors = null;
    private SimpleDateFormat timeFormat = null;
    private String currency = null;
    
    /**
     * Set when the app state has a non-blank notification app group, and then each row title also
     * gets the restaurant name.
     */
    boolean showRestName = false;
    /**
     * Start of today, read once in the constructor, so this cut-off stays fixed for the adapter's
     * lifetime.
     */
    long todaysStartTime;

    public ClosedOrderListAdapter(Activity context, ArrayList<OrderData> orderList, HashMap<Integer, String> waiterMap,
                                  HashMap<Integer, String> tableMap, HashMap<Integer, String> ordeMangerMap){
        this.context = context;
        this.timeFormat = DateUtil.getTimeFormatter(context);
        currency = RestoAppCache.getAppConfig(this.context).getCurrencyType();
        this.waiterMap = waiterMap;
        this.tableMap = tableMap;
        this.ordeMangerMap = ordeMangerMap;

        orderStatusColors = new HashMap<>();
        orderStatusColors.put("OP", Color.rgb(54,82,172));
        orderStatusColors.put("OCF", Color.rgb(54,82,172));
        orderStatusColors.put("OPR", Color.rgb(203,61,37));
        orderStatusColors.put("ORD", Color.rgb(78,146,54));
        orderStatusColors.put("OCL", Color.RED);
        orderStatusColors.put("CDS", Color.RED);
        orderStatusColors.put("PFD", Color.rgb(214,78,28));

        mapOrderStatusDesc = new HashMap<>();
        mapOrderStatusDesc.put("OIP", "Order Placed");
        mapOrderStatusDesc.put("OP", "Order Placed");
        mapOrderStatusDesc.put("OCF", "Order Confirmed");
        mapOrderStatusDesc.put("OPR", "Order In Progress");
        mapOrderStatusDesc.put("ORD", "Order Ready");
        mapOrderStatusDesc.put("OCL", "Order Cancelled");
        mapOrderStatusDesc.put("OD", "Order Delivered");
        mapOrderStatusDesc.put("CDS", "Order Cancelled for Split");
        mapOrderStatusDesc.put("PFD", "Delivery In Progress");

        mapOrderTypes = new HashMap<>();
        mapOrderTypes.put("D", this.context.getResources().getString(R.string.DeliveryType_Dining));
        mapOrderTypes.put("T", this.context.getResources().getString(R.string.DeliveryType_Takeaway));
        mapOrderTypes.put("H", this.context.getResources().getString(R.string.DeliveryType_HomeDelivery));

        KeyValueRefService keyValueRefService = new KeyValueRefService(this.context);
        mapOnlineVendors = keyValueRefService.getOnlineOrderSourcesMap();

        listAllOrders = new ArrayList<>();
        listFilteredOrder = new ArrayList<>();
        this.orderList = new ArrayList<>();
        // With a null list all three lists stay empty and getItemCount returns 0.
        if(orderList != null) {
            listAllOrders.addAll(orderList);
            listFilteredOrder.addAll(orderList);
            this.orderList.addAll(orderList);
        }

        todaysStartTime = DateUtil.getTodaysStartTime(this.context);

        showRestName = !AppUtil.isBlankCheckNullStr(RestoAppCache.getAppState(this.context).getNotifAppGroup());
    }

    /**
     * Replaces the contents of orderList and listAllOrders, reusing the existing lists when
     * present. It neither notifies the RecyclerView nor touches listFilteredOrder, so the caller
     * must refresh the view, and later searches still run over the old base. The list must not be
     * null, because ArrayList.addAll throws on null.
     */
    public void updateOrderList(ArrayList<OrderData> list){
        if(this.orderList != null) {
            this.orderList.clear();
            this.orderList.addAll(list);
            listAllOrders.clear();
            listAllOrders.addAll(list);
        }else{
            this.orderList = new ArrayList<>();
            this.orderList.addAll(list);
            listAllOrders = new ArrayList<>();
            listAllOrders.addAll(list);
        }
    }

    /**
     * Sets both the displayed rows and the search base from the list, then refreshes. The search
     * base is a new copy, so later changes to the caller's list do not alter it.
     */
    public void updateFilterOrderList(ArrayList<OrderData> list){
        this.orderList.clear();
        this.orderList.addAll(list);
        listFilteredOrder = new ArrayList<>(list);
        ClosedOrderListAdapter.this.notifyDataSetChanged();
    }

    @Override
    public ClosedOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View orderView = mInflater.inflate(R.layout.listview_closed_orders, parent, false);
        return new ClosedOrderViewHolder(orderView);
    }

    @Override
    public void onBindViewHolder(ClosedOrderViewHolder holder, int position) {
        // Reads the holder's current adapter position rather than the passed position, which can
        // be stale.
        OrderData order = this.orderList.get(holder.getAdapterPosition());

        String tableName = tableMap.get(order.getRestaurantTableId());
        // Builds the row title, for example "Order - 42 / T5". Type "C" gives "Catering Order",
        // and the table and restaurant name parts are appended only when they apply.
        holder.txtViewOrderId.setText("C".equalsIgnoreCase(order.getOrderType()) ? "Catering Order" : "Order");
        holder.txtViewOrderId.append(" - " + order.getDisplayOrderIdToShow());

        if(!AppUtil.isBlankCheckNullStr(tableName)){
            holder.txtViewOrderId.append(" / " + tableName);
        }

        if (showRestName){
            holder.txtViewOrderId.append(" / " + order.getRestName());
        }

        if(AppUtil.isNotBlank(order.getCustomerName())){
            holder.tvCustName.setText(order.getCustomerName());
        } else {
            holder.tvCustName.setText("");
        }

        if(AppUtil.isNotBlank(order.getPhoneNumber())){
            holder.tvCustPhNumber.setText(PhoneNumberUtils.formatNumber(order.getPhoneNumber(), Locale.US.getCountry()));
            if (!AppUtil.isBlankCheckNullStr(order.getPhoneCode())) {
                holder.tvCustPhNumber.append("\n(Code - " + order.getPhoneCode() + ")");
            }
        } else {
            holder.tvCustPhNumber.setText("");
        }

        // When both name and phone are blank, this placeholder replaces the empty name set just
        // above.
        if(AndroidAppUtil.isBlank(order.getCustomerName()) && AndroidAppUtil.isBlank(order.getPhoneNumber())){
            holder.tvCustName.setText("No number/name");
        }

        holder.txtOrderPlacedTime.setText(timeFormat.format(new Date(order.getOrderTime())));

        // For an order whose expected delivery time falls before today's start, the placed-time
        // field instead shows that delivery time as a full date-time.
        if (order.getExpDeliveryTime() < this.todaysStartTime){
            holder.txtOrderPlacedTime.setText(DateUtil.getDateTimeStr(this.context, order.getExpDeliveryTime()));
        }

        // Builds a status line such as "Takeaway - <vendor> | Order Ready". The source shows the
        // vendor name when the online-source map has one, otherwise the raw source code. " |
        // Online Order" is added when the order object id is zero or less.
        holder.tvPmtStatus.setText(mapOrderTypes.get(order.getDeliveryType()));

        if(!AppUtil.isBlankCheckNullStr(order.getOrderSource())){
            if(AndroidAppUtil.isBlank(mapOnlineVendors.get(order.getOrderSource()))){
                holder.tvPmtStatus.append(" - " + order.getOrderSource());
            }else{
                holder.tvPmtStatus.append(" - " + mapOnlineVendors.get(order.getOrderSource()));
            }
        }
        holder.tvPmtStatus.append(" | " + mapOrderStatusDesc.get(order.getOrderStatus()));
        if (order.getOrderObjId() <= 0) {
            holder.tvPmtStatus.append(" | Online Order");
        }

        // Black is the default for any status with no configured color.
        int orderColor = Color.BLACK;
        if (orderStatusColors.get(order.getOrderStatus()) != null){
            orderColor = orderStatusColors.get(order.getOrderStatus());
        }
        holder.tvPmtStatus.setTextColor(orderColor);

        // The waiter or manager name is shown only for orders with no order source, and only when
        // a name is found.
        HashMap<Integer, String> mapToBeUse = waiterMap;
        if("OM".equalsIgnoreCase(order.getOrderObjType())) {
            mapToBeUse = ordeMangerMap;
        }
        String waiterName = mapToBeUse.get(order.getOrderObjId());
        if(AppUtil.isBlankCheckNullStr(order.getOrderSource()) && AppUtil.isNotBlank(waiterName)) {
            holder.tvWaiterDetails.setText(waiterName);
        } else {
            holder.tvWaiterDetails.setText("");
        }

        // The pending-payment message is shown only when the flag is "Y", case-insensitively.
        holder.tvPmtPendingMsg.setVisibility("Y".equalsIgnoreCase(order.getPaymentPendingFlag()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its app order id, and 0 is returned if there is no list.
        return this.orderList != null ? this.orderList.get(position).getAppOrderId() : 0;
    }

    @Override
    public int getItemCount() {
        return this.orderList != null ? this.orderList.size() : 0;
    }

    private Filter filter;

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused.
        if(filter == null) filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String enteredValue = charSequence.toString();
                ArrayList<OrderData> newOrderList = new ArrayList<OrderData>();
                // An order matches when its display id equals the text (case-insensitive), its
                // customer name contains the text in any case, or its phone number contains the
                // raw text. For example, "55" matches display id 55 or a phone number containing
                // 55.
                if (AppUtil.isNotBlank(enteredValue)){
                    for (OrderData order : listFilteredOrder){
                        if (String.valueOf(order.getDisplayOrderId()).equalsIgnoreCase(enteredValue) ||
                                (order.getCustomerName() != null && order.getCustomerName().toLowerCase().contains(enteredValue.toLowerCase())) ||
                                (order.getPhoneNumber() != null && order.getPhoneNumber().contains(enteredValue))){
                            newOrderList.add(order);
                        }
                    }
                }else{
                    // Blank input yields the search base itself, which publishResults then copies
                    // into orderList.
                    newOrderList = listFilteredOrder;
                }
                FilterResults results = new FilterResults();
                results.values = newOrderList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Clearing and refilling orderList, rather than replacing it, keeps the same list
                // instance used by binding and click handling.
                orderList.clear();
                orderList.addAll((ArrayList<OrderData>)filterResults.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public class ClosedOrderViewHolder extends RecyclerView.ViewHolder {
        TextView txtOrderPlacedTime;
        TextView tvCustName;
        TextView txtViewOrderId;
        TextView tvCustPhNumber;
        TextView tvPmtStatus;
        TextView tvWaiterDetails;
        TextView tvPmtPendingMsg;
        View row;

        public ClosedOrderViewHolder(View row) {
            super(row);
            this.row = row;
            // Views are looked up once per holder and reused on every bind.
            txtOrderPlacedTime = (TextView)row.findViewById(R.id.txtOrderPlacedTime);
            tvCustName = (TextView)row.findViewById(R.id.tvCustName);
            txtViewOrderId = (TextView)row.findViewById(R.id.txtViewOrderId);
            tvCustPhNumber = (TextView)row.findViewById(R.id.tvCustPhNumber);
            tvPmtStatus = (TextView)row.findViewById(R.id.tvPmtStatus);
            tvWaiterDetails = (TextView)row.findViewById(R.id.tvWaiterDetails);
            tvPmtPendingMsg =(TextView)row.findViewById(R.id.tvPmtPendingMsg);

            this.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while the holder has no adapter position, for example
                    // during removal or before layout.
                    if (ClosedOrderViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION){
                        return;
                    }
                    OrderData doc = orderList.get(ClosedOrderViewHolder.this.getAdapterPosition());
                    // If payment is pending and the order has a positive object id, the order
                    // becomes the current one via AppService, then review opens. Otherwise the
                    // dashboard activity shows a status popup, and any other activity opens the
                    // order detail screen.
                    if ("Y".equalsIgnoreCase(doc.getPaymentPendingFlag()) && doc.getOrderObjId() > 0) {
                        AppService appService = new AppService(context);
                        appService.changeCurrentOIPId(doc.getAppOrderId(), doc);
                        NavigationUtil.navigateToReviewOrder(doc.getAppOrderId(), context);
                    } else if (context instanceof CommonDashboardActivity) {
                        ((CommonDashboardActivity)context).showStatusPopup(doc);
                    }else{
                        NavigationUtil.navigate2OrderDetailActivity(context, doc.getAppOrderId());
                    }


                }
            });
        }
    }
}
