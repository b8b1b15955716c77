/*
 * Backs a RecyclerView of online orders from two lists: orderList, which binding and clicks read,
 * and listAllOrders, a master copy that the filter and sortByOrderSource search to rebuild
 * orderList before calling notifyDataSetChanged. Binding turns each OrderData into header,
 * customer, payment, order-status and delivery-status text and colours. Row clicks open order
 * detail or review order, or, in the notification app, ask before opening a future order. That
 * dialog's answer returns through onDialogButtonClicked, which reads the order id and action the
 * click stored on the adapter. The other RestoCustomListener callbacks here have empty bodies.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class OnlineOrderListAdapter extends RecyclerView.Adapter<OnlineOrderListAdapter.OnlineOrderViewHolder> implements Filterable, RestoCustomListener {
    
    Activity context = null;
    SimpleDateFormat dateFormat = null;
    String currency = null;
    long todaysEndTime;
    /**
     * The list the caller passed in, kept as is, so filtering and updateOrderList change that
     * caller's list too.
     */
    ArrayList<OrderData> orderList = null;
    /**
     * Separate copy of every order; it is the source for filtering, so it must be refreshed
     * whenever orderList is replaced wholesale.
     */
    ArrayList<OrderData> listAllOrders = null;
    HashMap<String, Integer> orderStatusColors = null;
    private HashMap<String, String> mapOrderStatusDesc = null;
    private HashMap<String, String> mapDeliveryStatusDesc = null;
    private HashMap<String, String> mapOrderSourceDispMap = null;

    /**
     * Set by a row click just before the future-order dialog opens, and checked and reset to 0 by
     * onDialogButtonClicked.
     */
    int currentDialogAction;
    int selectedAppOrderId2Open;
    /**
     * True only when the notification app group is not blank; binding then appends the restaurant
     * name to the order header.
     */
    boolean showRestName;

    public OnlineOrderListAdapter(Activity context, ArrayList<OrderData> orderList) {
        super();
        this.context = context;
        this.orderList = orderList;
        this.dateFormat = DateUtil.getTimeFormatter(context);
        this.currency = RestoAppCache.getAppConfig(this.context).getCurrencyType();
        this.listAllOrders = new ArrayList<>();
        // A null list leaves listAllOrders empty and makes getItemCount return 0.
        if(orderList != null){
            listAllOrders.addAll(orderList);
        }
        // Computed once here, so orders whose expected delivery time is later than this are bound
        // as future orders until the adapter is recreated.
        todaysEndTime = DateUtil.getTodaysEndTime(context);
        this.orderStatusColors  = new OrderService(this.context).getOrderStatusColorMap();
        this.mapOrderStatusDesc = new OrderService(this.context).getOrderStatusDispMap();
        this.mapDeliveryStatusDesc  = new OrderService(this.context).getDeliveryStatusDispMap();
        this.mapOrderSourceDispMap = new OrderService(this.context).getOrderSourceDispMap();
        showRestName = AppUtil.isBlankCheckNullStr(RestoAppCache.getAppState(context).getNotifAppGroup()) ? false : true;
    }

    /**
     * Replaces the contents of both lists with _orderList, which must not be null. No notify call
     * is made, so the caller must trigger a refresh afterwards.
     */
    public void updateOrderList(ArrayList<OrderData> _orderList){
        if(this.orderList != null){
            this.orderList.clear();
            this.orderList.addAll(_orderList);
            listAllOrders.clear();
            listAllOrders.addAll(_orderList);
        }else{
            this.orderList = new ArrayList<>();
            this.orderList.addAll(_orderList);
            listAllOrders = new ArrayList<>();
            listAllOrders.addAll(_orderList);
        }
    }
        
    @Override
    public OnlineOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_online_orders, null);
        return new OnlineOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnlineOrderViewHolder holder, int pos) {
        // Reads the holder's current adapter position rather than pos.
        OrderData order = orderList.get(holder.getAdapterPosition());

        // Gives, for example, "Order - 25" or, with showRestName, "Order - 25 / " followed by the
        // restaurant name.
        holder.txtViewOrderId.setText("Order - "+order.getDisplayOrderIdToShow());
        if(showRestName)
            holder.txtViewOrderId.append(" / "+order.getRestName());

        if(AppUtil.isNotBlank(order.getFirstOrderItemDesc())){
            holder.tvFirstOrderItem.setText(order.getFirstOrderItemDesc());
        }else {
            holder.tvFirstOrderItem.setText("No Items added");
        }
        
        if(AppUtil.isNotBlank(order.getCustomerName())){
            holder.tvCustName.setText(order.getCustomerName());
        }else {
            holder.tvCustName.setText("");
        }
        
        if(AppUtil.isNotBlank(order.getPhoneNumber())){
            holder.tvCustPhNumber.setText(order.getPhoneNumber());
            if (!AppUtil.isBlankCheckNullStr(order.getPhoneCode()))
                holder.tvCustPhNumber.append("\n(Code - "+order.getPhoneCode()+")");
        }else {
            holder.tvCustPhNumber.setText("");
        }

        // Runs after the separate name and phone branches, so when both are blank the name line
        // reads "No number/name" instead of staying empty.
        if (AndroidAppUtil.isBlank(order.getCustomerName()) && AndroidAppUtil.isBlank(order.getPhoneNumber())) {
            holder.tvCustName.setText("No number/name");
        }

        holder.txtOrderPlacedTime.setText(this.dateFormat.format(new Date(order.getOrderTime())));    
        String isPmtDone = null;
        // Payment counts as done when the status code is "D" or the rounded total is 0 or less,
        // e.g. a total of 0.4 rounds to 0 and shows "Payment Done".
        if("D".equalsIgnoreCase(order.getPaymentStatus()) || Math.round(order.getTotalBill())<=0) {
            isPmtDone = "Payment Done";
        }else{
            // Descriptions starting with " Pay At" (with the leading space) are shown as "Payment
            // Pending"; any other description is shown as given.
            if (order.getPaymentStatusDesc().startsWith(" Pay At")) {
                isPmtDone = "Payment Pending";
            } else {
                isPmtDone = order.getPaymentStatusDesc();
            }
        }
        
        String pmtStatus ="Payment Pending";
        // For external orders a blank payment text stays blank; for other orders it falls back to
        // "Payment Pending".
        if(order.isExternalOrder()){
            // External orders do not show "Payment Pending" 
            if(!AppUtil.isBlankCheckNullStr(isPmtDone)) {
                pmtStatus = isPmtDone;
            }else{
                pmtStatus = "";
            }
        }else{
            if(!AppUtil.isBlankCheckNullStr(isPmtDone)){
                pmtStatus = isPmtDone;
            }
        }
        // A non-blank status is prefixed with the currency and a space, e.g. currency X gives "X
        // Payment Done".
        if(!AppUtil.isBlankCheckNullStr(pmtStatus)){
            pmtStatus = currency+" "+pmtStatus;
        }
        holder.tvPmtStatus.setText(pmtStatus);
        holder.tvPmtStatus.setTextColor((AppUtil.isBlankCheckNullStr(order.getOrderSource()) && "D".equalsIgnoreCase(order.getPaymentStatus())) ||  Math.round(order.getTotalBill())<=0 ? Color.BLUE : Color.RED);
        
        // Status "OCL" marks a cancelled order and appends the cancellation note to the payment
        // line.
        if("OCL".equalsIgnoreCase(order.getOrderStatus())){
            holder.tvPmtStatus.append(" | Order Cancelled");
            holder.tvPmtStatus.setTextColor(Color.RED);
        }
        
        // With the external-order feature on, orders with a blank source are labelled "iMenu4u"
        // and the rest show their source.
        if(FeatureUtil.isShowExternalOrder(context)){
            if(AndroidAppUtil.isBlank(order.getOrderSource())) {
                holder.tvDelPartner.setText("iMenu4u");
            }else{
                holder.tvDelPartner.setText(order.getOrderSource());
            }
        }else{
            holder.tvDelPartner.setVisibility(View.GONE);
        }


        // An expected delivery after today's end makes this a future order: the time field shows
        // the delivery date and time on a brown header.
        if(order.getExpDeliveryTime() >todaysEndTime){//Future Order
            holder.txtOrderPlacedTime.setText(DateUtil.getDateTimeStr(context, order.getExpDeliveryTime()));
            holder.layoutTableHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.brown));
            holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.white));
        }else{  //Show color.
            // In the POS app an order with a pending kitchen print gets its own header colour with
            // theme-coloured text.
            if(AndroidAppUtil.isPOSApp() && order.isKitchenPrintPending()){
                holder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.noKitchenPrint_Color));
                holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appThemeColor));
                holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appThemeColor));
            }else {
                holder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.appThemeColor));
                holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
                holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
            }
        }

        // An order with no object id (0 or less) and notification status "RC" is new: its header
        // colours override the ones set above and a blinking label appears. The else branch hides
        // the label and stops the animation, since a recycled holder may still carry them from an
        // earlier row.
        if(order.getOrderObjId()<= 0 && "RC".equalsIgnoreCase(order.getOrderNotificationStatus())){
            holder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.newOrderColor));
            holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
            holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
            holder.tvNewOrder.setVisibility(View.VISIBLE);
            AndroidAppUtil.startBlinkAnimation(holder.tvNewOrder);
        }else{
            holder.tvNewOrder.setVisibility(View.GONE);
            holder.tvNewOrder.clearAnimation();
        }
        
        // The bill total is shown only while the restaurant owner is logged in.
        if(AndroidAppUtil.isRestOwnerLoggedIn(context)){
            holder.tvOrderTotalBill.setText(AppUtil.formatWithCurrency(order.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
            holder.tvOrderTotalBill.setVisibility(View.VISIBLE);
        }else{
            holder.tvOrderTotalBill.setVisibility(View.GONE);
        }
        
        int orderStatusColor;
        // Statuses missing from the colour map fall back to black, which also avoids unboxing a
        // null Integer.
        if (orderStatusColors.get(order.getOrderStatus()) != null)
            orderStatusColor = orderStatusColors.get(order.getOrderStatus());
        else
            orderStatusColor = Color.BLACK;
        
        holder.tvOrderStatus.setTextColor(orderStatusColor);
        holder.tvOrderStatus.setText(mapOrderStatusDesc.get(order.getOrderStatus()));
        holder.tvOrderStatus.setVisibility(View.VISIBLE);

        // Every body text takes the order-status colour; this replaces the payment colour chosen
        // earlier in this method.
        holder.tvFirstOrderItem.setTextColor(orderStatusColor);
        holder.tvCustName.setTextColor(orderStatusColor);
        holder.tvCustPhNumber.setTextColor(orderStatusColor);
        holder.tvPmtStatus.setTextColor(orderStatusColor);

        // Delivery status is shown only for delivery type "H"; "DOC" is red, and any other status
        // gets the colours captured when the holder was built, so a recycled row does not stay
        // red.
        if ("H".equalsIgnoreCase(order.getDeliveryType())) {
            holder.tvDelStatus.setVisibility(View.VISIBLE);
            holder.tvDelStatus.setText(mapDeliveryStatusDesc.get(order.getDeliveryStatus()));
            if("DOC".equalsIgnoreCase(order.getDeliveryStatus()))
                holder.tvDelStatus.setTextColor(context.getResources().getColor(R.color.red));
            else
                holder.tvDelStatus.setTextColor(holder.defaultDelStatusColors);
        }else {
            holder.tvDelStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the app order id as the item id; position must be within orderList.
        return orderList != null ? orderList.get(position).getAppOrderId() : 0;
    }

    @Override
    public int getItemCount() {
        return orderList != null ? orderList.size() : 0;
    }

    public class OnlineOrderViewHolder extends RecyclerView.ViewHolder {
        View layoutTableHeader;
        TextView txtOrderPlacedTime;
        TextView tvCustName;
        TextView txtViewOrderId;
        TextView tvCustPhNumber;
        TextView tvPmtStatus;
        TextView tvOrderTotalBill, tvFirstOrderItem, tvOrderStatus;
        TextView tvNewOrder, tvDelStatus, tvDelPartner;
        ColorStateList defaultDelStatusColors;
        View row;

        public OnlineOrderViewHolder(View itemView) {
            super(itemView);
            this.row = itemView;
            txtOrderPlacedTime = (TextView) row.findViewById(R.id.txtOrderPlacedTime);
            tvCustName = (TextView) row.findViewById(R.id.tvCustName);
            txtViewOrderId = (TextView) row.findViewById(R.id.txtViewOrderId);
            tvCustPhNumber = (TextView) row.findViewById(R.id.tvCustPhNumber);
            tvPmtStatus = (TextView) row.findViewById(R.id.tvPmtStatus);
            layoutTableHeader = row.findViewById(R.id.layoutTableHeader);
            tvOrderTotalBill = (TextView) row.findViewById(R.id.tvOrderTotalBill);
            tvFirstOrderItem = (TextView) row.findViewById(R.id.tvFirstOrderItem);
            tvOrderStatus = (TextView) row.findViewById(R.id.tvOrderStatus);
            tvNewOrder = (TextView) row.findViewById(R.id.tvNewOrder);
            tvDelStatus = (TextView) row.findViewById(R.id.tvDelStatus);
            // Captured before binding changes anything, so it holds the layout's own text colours
            // for later restoring.
            defaultDelStatusColors = tvDelStatus.getTextColors();
            tvDelPartner = (TextView) row.findViewById(R.id.tvDelPartner);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AndroidAppUtil.getClickAnimation());
                    // -1 means the row no longer has an adapter position, e.g. it was just
                    // removed, so the click is ignored.
                    if (getAdapterPosition()==-1){
                        return;
                    }
                    OrderData order = orderList.get(getAdapterPosition());
                    if(order==null){
                        AppLoggingUtility.logError(context, "OrderData getting NULL in OnlineOrderFragment while selecting order at position="+getAdapterPosition());
                        return;
                    }

                    // In the notification app a future order first asks for confirmation; the id
                    // and action are stored so onDialogButtonClicked can open it.
                    if (AndroidAppUtil.isNotificationApp()) {
                        if (order.getExpDeliveryTime() > DateUtil.getTodaysEndTime(context)) {
                            selectedAppOrderId2Open = order.getAppOrderId();
                            // dialog action: open the future order after confirmation
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_OpenFutureOrder;
                            POSAlertDialog posAlertDialog = new POSAlertDialog(OnlineOrderListAdapter.this);
                            posAlertDialog.showDialog(context, 
                                    "This is Future Order for "+DateUtil.getSimpleDateFormat(context, "MMM d, yyyy").format(new Date(order.getExpDeliveryTime()))+". \n" +
                                    "Do you want to open it?", 
                                    AndroidAppUtil.getString(context, R.string.lblYesNo_Yes), 
                                    AndroidAppUtil.getString(context, R.string.lblYesNo_NO));
                        } else {
                            NavigationUtil.navigate2OrderDetailActivity(context, order.getAppOrderId());
                        }
                        
                    }else if(order.getOrderObjId() > 0 && !"OCL".equalsIgnoreCase(order.getOrderStatus())){
                        // An order that has an object id and is not cancelled becomes the current
                        // order, with source "O", before review opens; any other order opens order
                        // detail.
                        AppService appService = new AppService(context);
                        appService.changeCurrentOIPId(order.getAppOrderId(), order);
                        new AppService(context).setCurrentOrderSource("O");
                        NavigationUtil.navigateToReviewOrder(order.getAppOrderId(), context);
                    }else{
                        NavigationUtil.navigate2OrderDetailActivity(context, order.getAppOrderId());
                    }
                    // Runs after any branch, including showing the dialog, so the notification and
                    // ringer stop on every handled click.
                    AndroidAppUtil.removeNotificationAndStopRinger(context);
                }
            });

        }
    }

    private Filter filter;

    @Override
    public Filter getFilter() {
        // Created on first use and reused for every later call.
        if(filter == null) filter = new Filter(){
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String keyword = constraint.toString();
                ArrayList<OrderData> filteredList = new ArrayList<>();
                // A non-blank keyword matches the display order id or phone number as substrings,
                // or the customer name ignoring case. "I" also matches orders whose object id is
                // 0, and a keyword equal to the order source ignoring case matches that order.
                if(AppUtil.isNotBlank(keyword)){
                    for(OrderData orderData: listAllOrders){
                        if(String.valueOf(orderData.getDisplayOrderId()).contains(keyword) || orderData.getCustomerName().toLowerCase().contains(keyword.toLowerCase()) || orderData.getPhoneNumber().contains(keyword))
                            filteredList.add(orderData);
                        else if("I".equalsIgnoreCase(keyword) && orderData.getOrderObjId()==0)
                            filteredList.add(orderData);
                        else if(orderData.getOrderSource().equalsIgnoreCase(keyword))
                                filteredList.add(orderData);
                        else if(keyword.equalsIgnoreCase("All")){
                            // "All" takes effect on the first order that matches none of the
                            // earlier tests: it replaces what was collected with a full copy and
                            // ends the loop.
                            filteredList = new ArrayList<>(listAllOrders);
                            break;
                        }
                    }
                }else{
                    // A blank keyword returns the master list itself; publishResults only reads
                    // from it.
                    filteredList = listAllOrders;
                }

                FilterResults results = new FilterResults();
                results.values = filteredList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Rebuilds the shared orderList in place from the filtered result and redraws
                // every row.
                orderList.clear();
                orderList.addAll((ArrayList<OrderData>)results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }
    
    /**
     * Filters rather than sorts. Orders whose object id is 0 are always kept, orders whose source
     * equals orderSourceCode ignoring case are added, "All" copies the master list, and a blank
     * code shows every order.
     */
    public void sortByOrderSource(String orderSourceCode){
        ArrayList<OrderData> filteredList = new ArrayList<>();
        if(AppUtil.isNotBlank(orderSourceCode)) {
            for (OrderData orderData : listAllOrders) {
                if (orderData.getOrderObjId() == 0)
                    filteredList.add(orderData);
                else if (orderData.getOrderSource().equalsIgnoreCase(orderSourceCode))
                    filteredList.add(orderData);
                else if (orderSourceCode.equalsIgnoreCase("All")) {
                    filteredList = new ArrayList<>(listAllOrders);
                    break;
                }
            }
        }else{
            filteredList = listAllOrders;
        }
        orderList.clear();
        orderList.addAll(filteredList);
        notifyDataSetChanged();
    }

    @Override
    public void onDialogButtonClicked(boolean positiveClicked) {
        if (positiveClicked) {
            if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_OpenFutureOrder) {
                currentDialogAction = 0;
                NavigationUtil.navigate2OrderDetailActivity(context, selectedAppOrderId2Open);
            }
        }
    }

    /**
     * Empty bodies: apart from the dialog button callback, this adapter does nothing for the
     * listener's other events.
     */
    @Override
    public void onItemSelected(int messageId, int positiveResId, int negativeResId) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onPaymentTokenCreated(String status, String message) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountPercent, String discountReason) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddress) {

    }
}
