/*
 * Renders each order of a live order list as one row, combining order number and time, customer,
 * server and table, payment state, status text and an order-type icon. Server, table and
 * order-manager names come in as maps keyed by id, while status colours and descriptions are fixed
 * tables built in the constructor. The orderStatus given at construction only sets
 * showClosedOrders, which adds the catering prefix and the online or carry-out label. Each row
 * sets the visibility of its optional views in every branch, because ViewHolder rows are recycled.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RealTimeOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    ArrayList<OrderData> orderList = null;
    StringBuilder builder;
    Context context;
    /**
     * Maps a status code to its text colour; codes absent here, such as OIP and OD, fall back to
     * black in getView.
     */
    HashMap<String, Integer> orderStatusColors = null;
    /**
     * Maps a status code to the label shown for the order; a code missing here yields a null
     * label, which the TextView shows as empty.
     */
    HashMap<String, String> mapOrderStatusDesc = null;

    String currency = "";
    HashMap<Integer,String> waiterMap;
    HashMap<Integer,String> tableMap;
    HashMap<Integer,String> ordeMangerMap;
    /**
     * Start of the current day, taken once when the adapter is built; orders after it show only a
     * time, and older ones the full date and time.
     */
    long currentDayStartTime;

    SimpleDateFormat timeFormat;
    SimpleDateFormat dateTimeFormat;
    boolean showClosedOrders;


    public RealTimeOrderAdapter(Context context, ArrayList<OrderData> orderList,
                                HashMap<Integer,String> waiterMap, HashMap<Integer,String> tableMap,HashMap<Integer,String> ordeMangerMap, String orderStatus) {
        this.orderList = orderList;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        timeFormat = DateUtil.getTimeFormatter(context);
        dateTimeFormat = DateUtil.getSimpleDateFormat(context, "dd MMM yyyy hh:mm a");

        orderStatusColors = new HashMap<String, Integer>();
        orderStatusColors.put("OP", Color.rgb(54, 82, 172));
        orderStatusColors.put("OCF", Color.rgb(54, 82, 172));
        orderStatusColors.put("OPR", Color.rgb(203, 61, 37));
        orderStatusColors.put("ORD", Color.rgb(78, 146, 54));
        orderStatusColors.put("OCL", Color.rgb(255, 0, 0));
        orderStatusColors.put("CDS", Color.rgb(255, 0, 0));
        orderStatusColors.put("PFD", Color.rgb(214, 78, 28));

        mapOrderStatusDesc = new HashMap<String, String>();
        mapOrderStatusDesc.put("OIP", "Order Placed");
        mapOrderStatusDesc.put("OP", "Order Placed");
        mapOrderStatusDesc.put("OCF", "Order Confirmed");
        mapOrderStatusDesc.put("OPR", "Order In Progress");
        mapOrderStatusDesc.put("ORD", "Order Ready");
        mapOrderStatusDesc.put("OCL", "Order Cancelled");
        mapOrderStatusDesc.put("OD", "Order Delivered");
        mapOrderStatusDesc.put("CDS", "Order Cancelled Due to Split");
        mapOrderStatusDesc.put("PFD", "Delivery In Progress");

        currency = RestoAppCache.getAppConfig(context).getCurrencyType();

        this.waiterMap = waiterMap;
        this.tableMap = tableMap;
        this.ordeMangerMap = ordeMangerMap;
        // Any other value, including null, leaves this false, because equalsIgnoreCase is called
        // on the literal.
        this.showClosedOrders = "OD".equalsIgnoreCase(orderStatus);

        currentDayStartTime = DateUtil.getTodaysStartTime(context);
    }

    public int getCount() {
        if(this.orderList != null) {
            return orderList.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if(this.orderList != null) {
            return orderList.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = null;
        ViewHolder holder = null;
        // Inflates the row and caches its child views on first use; recycled rows reuse the holder
        // stored in the tag.
        if(convertView == null) {
            rowView = inflater.inflate(R.layout.real_time_order_item, parent, false);
            holder = new ViewHolder();
            holder.textViewRealTimeOrder = (TextView)rowView.findViewById(R.id.txtViewRTOrder);
            holder.textViewCurrentOrderStatus = (TextView)rowView.findViewById(R.id.txtViewCurrentOrderStatus);
            holder.textViewPaymentStatus = (TextView)rowView.findViewById(R.id.txtViewPaymentStatus);
            holder.txtViewOnlineOrder = (TextView)rowView.findViewById(R.id.txtViewOnlineOrder);
            holder.imgViewOrderType = (ImageView)rowView.findViewById(R.id.imgViewOrderType);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        OrderData od = orderList.get(position);

        // Delivery is the default icon; "D" selects dine-in and "T" carry-out, ignoring case.
        int iconResourceId = R.drawable.icon_delivery_realtime;


        if("D".equalsIgnoreCase(od.getDeliveryType())){
            iconResourceId = R.drawable.icon_dinein_realtime;
        } else if("T".equalsIgnoreCase(od.getDeliveryType())){
            iconResourceId = R.drawable.icon_carryout_realtime;
        }
        holder.imgViewOrderType.setImageResource(iconResourceId);


        // The first line reads like "Order 42 at 10:15 AM", with "Catering " before it only in the
        // closed-orders view and only for order type "C".
        builder = new StringBuilder();
        builder.append((showClosedOrders && "C".equalsIgnoreCase(od.getOrderType()))?"Catering ":"");
        builder.append("Order ").append(od.getDisplayOrderId()).append(" at ");
        builder.append((od.getOrderTime() > currentDayStartTime ? timeFormat.format(new Date(od.getOrderTime())) : dateTimeFormat.format(new Date(od.getOrderTime()))));

        String customerName = od.getCustomerName();
        builder.append("\n" + customerName);

        // Orders of object type "OM" look up their name in the order-manager map and all others in
        // the waiter map, both keyed by getOrderObjId.
        HashMap<Integer,String> serverMap = waiterMap;
        if("OM".equalsIgnoreCase(od.getOrderObjType())){
            serverMap = ordeMangerMap;
        }
        String waiterName = serverMap.get(od.getOrderObjId());
        String tableName = tableMap.get(od.getRestaurantTableId());
        // The server and table line appears only for orders with no source, as "(server-table)",
        // or with just whichever name is present.
        if(AppUtil.isBlankCheckNullStr(od.getOrderSource())){
            if(!AndroidAppUtil.isBlank(waiterName) && !AndroidAppUtil.isBlank(tableName)){
                builder.append("\n" + "(" + waiterName + "-" + tableName + ")");
            } else if(!AndroidAppUtil.isBlank(waiterName)){
                builder.append("\n" + "(" + waiterName + ")");
            } else if(!AndroidAppUtil.isBlank(tableName)){
                builder.append("\n" + "(" + tableName + ")");
            }
        }

        // Because && binds tighter than ||, the payment text is hidden when the order has a
        // nonzero object id and no source, or when its status is exactly "OD".
        if(od.getOrderObjId() != 0 && AppUtil.isBlankCheckNullStr(od.getOrderSource()) ||
            "OD".equals(od.getOrderStatus())){
            holder.textViewPaymentStatus.setVisibility(View.GONE);
        } else {
            holder.textViewPaymentStatus.setVisibility(View.VISIBLE);
            // "Payment Done" wins when the status is "D" or the bill rounds to 0 or less, so a
            // total of 0.4 counts as paid; a description starting with " Pay At" becomes "Payment
            // Pending", and any other description is shown as is.
            String paymentStatus = "D".equalsIgnoreCase(od.getPaymentStatus()) || Math.round(od.getTotalBill()) <= 0 ? "Payment Done" : od.getPaymentStatusDesc().startsWith(" Pay At")?"Payment Pending":od.getPaymentStatusDesc();
            // Orders with a source always show "Payment Pending", prefixed by the currency from
            // the app config.
            holder.textViewPaymentStatus.setText(currency+" "+(AppUtil.isBlankCheckNullStr(od.getOrderSource())?paymentStatus:"Payment Pending"));
        }

        int color = Color.BLACK;
        if(orderStatusColors.get(od.getOrderStatus()) != null) {
            color = orderStatusColors.get(od.getOrderStatus());
        }

        // Delivered orders with a tip above zero or the no-tip flag "Y" turn purple, overriding
        // the status colour.
        if("OD".equalsIgnoreCase(od.getOrderStatus()) &&
                (od.getTipAmount() > 0 || "Y".equalsIgnoreCase(od.getNoTipFlag()))) {
            color = context.getResources().getColor(R.color.purple);
        }

        holder.textViewCurrentOrderStatus.setTextColor(color);
        holder.textViewRealTimeOrder.setTextColor(color);
        holder.textViewPaymentStatus.setTextColor(color);
        holder.textViewRealTimeOrder.setText(builder.toString());
        holder.textViewCurrentOrderStatus.setText(mapOrderStatusDesc.get(od.getOrderStatus()));
        // Bold is applied on top of the order text's current typeface, and that same typeface is
        // reused for the other two views.
        holder.textViewRealTimeOrder.setTypeface(holder.textViewRealTimeOrder.getTypeface(), Typeface.BOLD);
        holder.textViewCurrentOrderStatus.setTypeface(holder.textViewRealTimeOrder.getTypeface(), Typeface.BOLD);
        holder.textViewPaymentStatus.setTypeface(holder.textViewRealTimeOrder.getTypeface(), Typeface.BOLD);

        // Branch order matters: in the closed-orders view an object id of 0 or less gives "Online
        // Order", so the carry-out branch is only reached with a positive id and type "T". A
        // source of "G" picks one source label resource, and any other non-blank source picks the
        // other.
        if(showClosedOrders && od.getOrderObjId() <= 0) {
            holder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
            holder.txtViewOnlineOrder.setText("Online Order");
        } else if(showClosedOrders && od.getOrderObjId() >= 0 && "T".equalsIgnoreCase(od.getDeliveryType())) {
            holder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
            holder.txtViewOnlineOrder.setText("Carry Out Order");

            if(!AppUtil.isBlankCheckNullStr(od.getOrderSource())){
                holder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
                holder.txtViewOnlineOrder.setText("Carry Out Order - " +
                                ("G".equalsIgnoreCase(od.getOrderSource())?
                                        context.getResources().getString(R.string.lblGrubhub):
                                        context.getResources().getString(R.string.lblEat24)
                                )
                );
            }
        }
        else if(!AppUtil.isBlankCheckNullStr(od.getOrderSource())){
            holder.txtViewOnlineOrder.setVisibility(View.VISIBLE);
            holder.txtViewOnlineOrder.setText(
                    "G".equalsIgnoreCase(od.getOrderSource())?
                            context.getResources().getString(R.string.lblGrubhub):
                            context.getResources().getString(R.string.lblEat24)
            );
        } else {
            // Hidden explicitly so a recycled row does not keep an earlier label.
            holder.txtViewOnlineOrder.setVisibility(View.GONE);
        }

        return rowView;
    }

    /**
     * Holds the child views looked up once for each inflated row.
     */
    private static class ViewHolder {
        TextView textViewRealTimeOrder;
        TextView textViewCurrentOrderStatus;
        TextView textViewPaymentStatus;
        TextView txtViewOnlineOrder;
        ImageView imgViewOrderType;
    }

}
