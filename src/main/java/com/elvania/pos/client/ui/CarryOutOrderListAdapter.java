/*
 * Shows carry-out orders as RecyclerView rows and lets them be searched through an
 * android.widget.Filter. Two lists are kept: listAllOrders is the master copy used for searching,
 * and orderList is what the rows display. The filter reads listAllOrders and refills orderList.
 * onBindViewHolder styles each row from its OrderData and the logged-in role. The view holder's
 * click handlers look up orderList by adapter position, so they always act on the filtered list
 * the user sees. A row tap or a phone tap starts navigation or the dialer.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CarryOutOrderListAdapter extends RecyclerView.Adapter<CarryOutOrderListAdapter.CarryoutOrderViewHolder> implements Filterable {
    /**
     * Taken from the fragment once, in the constructor. If the fragment is not yet attached at
     * that point, this stays null, and every later resource lookup depends on it.
     */
    Activity context = null;
    /**
     * This is the caller's own list object, not a copy. Clearing or refilling it here also changes
     * the list the fragment passed in.
     */
    ArrayList<OrderData> orderList;
    HashMap<String, Integer> orderStatusColors = null;
    private HashMap<String, String> mapOrderStatusDesc = null;
    CarryOutOrderFragment fragment;
    SimpleDateFormat dateFormat;
    /**
     * Computed once at construction and never refreshed. Every bind compares against this same
     * cutoff for as long as the adapter lives.
     */
    long todaysEndTime;
    /**
     * Must stay a separate list object from orderList. publishResults clears orderList before
     * adding the results back, so if the two were the same object, a blank filter would add from a
     * list that had just been emptied.
     */
    ArrayList<OrderData> listAllOrders;
    /**
     * Caches the name of whoever started an order, keyed by AndroidAppUtil.getDeviceId(objType,
     * objId). This avoids a UserService lookup on every bind.
     */
    HashMap<String, String> mapUserNames;

    public CarryOutOrderListAdapter(ArrayList<OrderData> orderList, CarryOutOrderFragment fragment){
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.orderList = orderList;
        dateFormat = DateUtil.getTimeFormatter(context);
        listAllOrders = new ArrayList<>();
        if(orderList != null)
            listAllOrders.addAll(orderList);
        todaysEndTime = DateUtil.getTodaysEndTime(context);
        orderStatusColors = new OrderService(context).getOrderStatusColorMap();
        mapOrderStatusDesc = new OrderService(context).getOrderStatusDispMap();
        mapUserNames = new HashMap<>();
    }

    /**
     * Replaces both the displayed list and the master list with the new orders. No change
     * notification is sent from here. Any filter applied earlier is dropped, because orderList now
     * holds every order.
     */
    public void updateOrderList(ArrayList<OrderData> orderList){
        if(this.orderList != null) {
            this.orderList.clear();
            this.orderList.addAll(orderList);
            // A fresh copy is used so that listAllOrders never shares its list with orderList (see
            // the rule on that field).
            listAllOrders = new ArrayList<>(orderList);
        } else {
            this.orderList = new ArrayList<>();
            this.orderList.addAll(orderList);
            listAllOrders = new ArrayList<>();
            listAllOrders.addAll(orderList);
        }
    }

    @NonNull
    @Override
    public CarryOutOrderListAdapter.CarryoutOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_carryout_orders, parent, false);
        return new CarryOutOrderListAdapter.CarryoutOrderViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 only when there is no list at all. A position outside the list still
        // throws.
        if(orderList != null)
            return orderList.get(position).getAppOrderId();
        return 0;
    }
    @Override
    public int getItemCount() {
        return orderList != null ? orderList.size() : 0;
    }

    SpannableString spannableString;
    @Override
    public void onBindViewHolder(@NonNull CarryOutOrderListAdapter.CarryoutOrderViewHolder holder, int position) {

        // Uses the holder's current adapter position rather than the position argument. The row
        // and its "Change Status" click closure then refer to the same order.
        final OrderData orderData = orderList.get(holder.getAdapterPosition());
        holder.txtViewOrderId.setText("Order - " + orderData.getDisplayOrderId());

        if(AppUtil.isNotBlank(orderData.getFirstOrderItemDesc()))
            holder.tvFirstOrderItem.setText(orderData.getFirstOrderItemDesc());
        else
            holder.tvFirstOrderItem.setText("No Items added");

        if(AppUtil.isNotBlank(orderData.getCustomerName())) holder.tvCustName.setText(orderData.getCustomerName());
        else holder.tvCustName.setText("");

        // The number is formatted with US rules for display only. The click handler reads the raw
        // stored value again.
        if(AppUtil.isNotBlank(orderData.getPhoneNumber()))
            holder.tvCustPhNumber.setText(PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry()));
        else holder.tvCustPhNumber.setText("");

        // When both name and phone are blank, the name field shows the placeholder and the phone
        // view is hidden. The else branch restores visibility, because recycled rows may have been
        // hidden by an earlier bind.
        if(AndroidAppUtil.isBlank(orderData.getCustomerName()) && AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
            holder.tvCustName.setText("No number/name");
            holder.tvCustPhNumber.setVisibility(View.GONE);
        } else {
            holder.tvCustPhNumber.setVisibility(View.VISIBLE);
        }

        // The time-only format is the default. It is overwritten just below with a full date-time
        // when delivery falls after today's end.
        holder.txtOrderPlacedTime.setText(dateFormat.format(new Date(orderData.getExpDeliveryTime())));

        // Delivery after todaysEndTime means a future-day order, and it gets the brown header.
        // Otherwise the header color shows whether a kitchen print is still pending.
        if(orderData.getExpDeliveryTime() > todaysEndTime) {
            holder.txtOrderPlacedTime.setText(DateUtil.getDateTimeStr(context, orderData.getExpDeliveryTime()));
            holder.layoutTableHeader.setBackgroundColor(ContextCompat.getColor(context,R.color.brown));
            holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            if(orderData.isKitchenPrintPending()){
                holder.layoutTableHeader.setBackgroundColor(context.getResources().getColor(R.color.noKitchenPrint_Color));
                holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appThemeColor));
                holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appThemeColor));
            } else {
                holder.layoutTableHeader.setBackgroundColor(ContextCompat.getColor(context,R.color.appThemeColor));
                holder.txtViewOrderId.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
                holder.txtOrderPlacedTime.setTextColor(context.getResources().getColor(R.color.appHeaderTextColor));
            }
        }


        // A row counts as paid only if something was paid and the amount paid is near or at least
        // the bill. For example, paid 20.00 on a bill of 20.00 shows "Payment Done". Paid 0 on a
        // bill of 0 fails the first test, so it falls through to the status check. Paid 10 on a
        // bill of 20 with payment status "I" shows "Partial Payment".
        if (orderData.getTotalAmountPaid() > 0 && (AndroidAppUtil.compareFloatNearBy(orderData.getTotalAmountPaid(), orderData.getTotalBill()) || (orderData.getTotalAmountPaid() >= orderData.getTotalBill()))) {
            holder.tvPmtStatus.setText("Payment Done");
            holder.tvPmtStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else if ("I".equalsIgnoreCase(orderData.getPaymentStatus())) {
            holder.tvPmtStatus.setText("Partial Payment");
            holder.tvPmtStatus.setTextColor(ContextCompat.getColor(context, R.color.blue));
        } else {
            holder.tvPmtStatus.setText("Payment Pending");
            holder.tvPmtStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

        // The bill total, formatted with the configured currency, is shown only when the
        // restaurant owner is logged in. Otherwise the view is hidden.
        if (AndroidAppUtil.isRestOwnerLoggedIn(context)) {
            holder.tvOrderTotalBill.setText(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
            holder.tvOrderTotalBill.setVisibility(View.VISIBLE);
        } else holder.tvOrderTotalBill.setVisibility(View.GONE);


        // The due label appears only when the order was placed on a different day-of-year than its
        // expected delivery. Same-day orders hide it.
        if(DateUtil.getDayOfYear(context, orderData.getOrderTime()) != DateUtil.getDayOfYear(context, orderData.getExpDeliveryTime())) {
            holder.tvDueInDays.setVisibility(View.VISIBLE);
            // The difference is measured from the start of today, not from the order time. An
            // order due later today therefore yields "Today".
            String diffStr = AndroidAppUtil.getDifferenceInDaysStr(DateUtil.getTodaysStartTime(context), orderData.getExpDeliveryTime());
            holder.tvDueInDays.setText(diffStr);
            // A "Today" label blinks and turns bold. Any other label has its animation removed and
            // its typeface reset, so a recycled row does not keep the blink.
            boolean highlightDue = "Today".equalsIgnoreCase(diffStr) ? true : false;
            holder.tvDueInDays.setTextColor(highlightDue ? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.blueTextColor));
            if(highlightDue) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink_animation);
                holder.tvDueInDays.startAnimation(anim);
                holder.tvDueInDays.setTypeface(null, Typeface.BOLD);
            } else {
                holder.tvDueInDays.setAnimation(null);
                holder.tvDueInDays.setTypeface(null, Typeface.NORMAL);
            }
        } else holder.tvDueInDays.setVisibility(View.GONE);


        // The "order updated" marker is shown only in the POS app for web orders flagged as
        // updated. The old animation is cleared before the blink restarts, so a rebind does not
        // stack animations.
        if(AndroidAppUtil.isPOSApp() && "Y".equalsIgnoreCase(orderData.getIsPosWebOrder())
                && "Y".equalsIgnoreCase(orderData.getIsPosOrderUpdated())) {
            holder.tvOrderUpdatedStatus.setVisibility(View.VISIBLE);
            holder.tvOrderUpdatedStatus.setAnimation(null);
            holder.tvOrderUpdatedStatus.startAnimation(AndroidAppUtil.getBlinkAnimation(1000));
        } else {
            holder.tvOrderUpdatedStatus.clearAnimation();
            holder.tvOrderUpdatedStatus.setVisibility(View.GONE);
            holder.tvOrderUpdatedStatus.setAnimation(null);
        }

        // Black is the default for any status that has no entry in the color map. This avoids
        // unboxing a null Integer.
        int ordStatusColor = Color.BLACK;
        if(orderStatusColors.get(orderData.getOrderStatus()) != null)
            ordStatusColor = orderStatusColors.get(orderData.getOrderStatus());
        holder.tvOrderStatus.setTextColor(ordStatusColor);
        // Order managers get a blue, slightly smaller "(Change Status)" link after the status
        // text. Tapping it opens the status update dialog for this row's order.
        if(AndroidAppUtil.isOrderManagerLoggedIn(context)) {
            spannableString = new SpannableString("(Change Status)");
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannableString.length(), 0);
            spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, spannableString.length(), 0);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    NavigationUtil.navigateToOrderUpdateDialog(context, orderData.getOrderId(), orderData.getAppOrderId(),
                            orderData.getDisplayOrderId(), orderData.getOrderStatus());
                }
            }, 0, spannableString.length(), 0);
            holder.tvOrderStatus.setText(TextUtils.concat(mapOrderStatusDesc.get(orderData.getOrderStatus()), " ", spannableString));
            // ClickableSpan only receives taps when the TextView has a LinkMovementMethod. Without
            // this line the link would render but do nothing.
            holder.tvOrderStatus.setMovementMethod(new LinkMovementMethod());
            holder.tvOrderStatus.setVisibility(View.VISIBLE);

        } else {
            // If the map has no description for the status, this sets null text.
            holder.tvOrderStatus.setText(mapOrderStatusDesc.get(orderData.getOrderStatus()));
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
        }
        // These calls come after the payment and due-day styling. They replace the green, blue and
        // red payment colors and the due-label color with the order status color.
        holder.tvFirstOrderItem.setTextColor(ordStatusColor);
        holder.tvCustName.setTextColor(ordStatusColor);
        holder.tvCustPhNumber.setTextColor(ordStatusColor);
        holder.tvPmtStatus.setTextColor(ordStatusColor);
        holder.tvDueInDays.setTextColor(ordStatusColor);

        // The shaking service-call icon is shown only to order managers, for orders with a pending
        // call-for-service request. Otherwise it is hidden and its animation is cleared.
        if(AndroidAppUtil.isOrderManagerLoggedIn(context) &&
                "Y".equalsIgnoreCase(orderData.getIsCall4ServiceRequested())){
            holder.ivServiceCallAlert.setVisibility(View.VISIBLE);
            AndroidAppUtil.startShakeAnimation(holder.ivServiceCallAlert);
        } else {
            holder.ivServiceCallAlert.setVisibility(View.GONE);
            holder.ivServiceCallAlert.clearAnimation();
        }

        String userName = null;
        String key = AndroidAppUtil.getDeviceId(orderData.getOrderObjType(), orderData.getOrderObjId());
        userName = mapUserNames.get(key);
        // A miss, or a cached value that fails isBlankCheckNullStr, triggers a UserService lookup,
        // and the result is cached. A blank result is cached too, but it fails the same check next
        // time, so that order is looked up again on every bind.
        if(AppUtil.isBlankCheckNullStr(userName)) {
            userName = new UserService(context).getOrdStartedByUserName(orderData.getOrderObjType(), orderData.getOrderObjId());
            mapUserNames.put(key, userName);
        }
        holder.tvOrdStartedBy.setText(AppUtil.getStringValue(userName));
        holder.tvOrdStartedBy.setTextColor(ordStatusColor);

    }

    /**
     * Created lazily in getFilter and reused for every later call.
     */
    private Filter filter;

    @Override
    public Filter getFilter() {
        if(filter == null) filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The search text matches in three ways. It matches the display order id exactly,
                // ignoring case. It matches any part of the customer name, also ignoring case. It
                // matches any part of the raw stored phone number, case-sensitive. For example,
                // "12" matches order 12, the name "Al12", and the phone "5551234", but not order
                // 123.
                String filterText = constraint.toString();
                ArrayList<OrderData> filterListOrdersData = new ArrayList<>();
                if(AppUtil.isNotBlank(filterText)) {
                    for (OrderData od : listAllOrders) {
                        if (String.valueOf(od.getDisplayOrderId()).equalsIgnoreCase(filterText)
                                || (od.getCustomerName() != null && od.getCustomerName().toLowerCase().contains(filterText.toLowerCase()))
                                || (od.getPhoneNumber() != null && od.getPhoneNumber().contains(filterText))) {
                            filterListOrdersData.add(od);
                        }
                    }
                } else filterListOrdersData = listAllOrders;
                FilterResults results = new FilterResults();
                results.values = filterListOrdersData;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread. It refills the same orderList object in place and
                // then redraws all rows.
                orderList.clear();
                orderList.addAll((Collection<OrderData>) results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Finds the row's views once and wires the row and phone click handlers. Each handler reads
     * orderList at the current adapter position when it is clicked.
     */
    public class CarryoutOrderViewHolder extends RecyclerView.ViewHolder {

        View row;
        TextView txtViewOrderId, txtOrderPlacedTime, tvOrderTotalBill, tvPmtStatus, tvFirstOrderItem;
        TextView tvOrderUpdatedStatus, tvOrderStatus, tvDueInDays, tvCustName, tvCustPhNumber, tvOrdStartedBy;
        View layoutTableHeader;
        ImageView ivServiceCallAlert;

        public CarryoutOrderViewHolder(View row) {
            super(row);
            this.row = row;

            txtOrderPlacedTime = (TextView) row.findViewById(R.id.txtOrderPlacedTime);
            tvCustName = (TextView) row.findViewById(R.id.tvCustName);
            txtViewOrderId = (TextView) row.findViewById(R.id.txtViewOrderId);
            tvCustPhNumber = (TextView) row.findViewById(R.id.tvCustPhNumber);

            layoutTableHeader = row.findViewById(R.id.layoutTableHeader);
            tvPmtStatus = (TextView) row.findViewById(R.id.tvPmtStatus);
            tvOrderTotalBill = (TextView) row.findViewById(R.id.tvOrderTotalBill);
            tvDueInDays = row.findViewById(R.id.tvDueInDays);
            tvFirstOrderItem = row.findViewById(R.id.tvFirstOrderItem);

            tvOrderUpdatedStatus = (TextView) row.findViewById(R.id.tvOrderUpdatedStatus);
            tvOrderStatus = row.findViewById(R.id.tvOrderStatus);
            ivServiceCallAlert = row.findViewById(R.id.ivServiceCallAlert);
            tvOrdStartedBy = row.findViewById(R.id.tvOrdStartedBy);

            this.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs while the row is being removed or relaid out. Indexing
                    // orderList with it would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    tvOrderUpdatedStatus.clearAnimation();
                    final OrderData orderData = orderList.get(getAdapterPosition());
                    // Orders with status "OC" cannot be opened for adding items. The user gets a
                    // toast and nothing else happens.
                    if ("OC".equals(orderData.getOrderStatus())) {
                        AndroidToastUtil.showToastMsg(context, "Cannot add items to this order as it is canceled.");
                        return;
                    }

                    // Opening an order that has a call-for-service request clears the flag to "N"
                    // and stops the ringer service before navigation.
                    if (AndroidAppUtil.isOrderManagerLoggedIn(context) &&
                            "Y".equalsIgnoreCase(orderData.getIsCall4ServiceRequested())) {
                        new OrderService(context).updateServiceRequestedStatus(orderData.getAppOrderId(), "N");
                        new PosServiceManager(context).stopCall4ServiceRingerService();
                    }

                    // The current order is set in AppService before moving to the review screen.
                    // notifyDataSetChanged then rebinds the rows.
                    new AppService(context).changeCurrentOIPId(orderData.getAppOrderId(), orderData);
                    NavigationUtil.navigateToReviewOrder(orderData.getAppOrderId(), context);
                    notifyDataSetChanged();
                }
            });

            tvCustPhNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any error in this handler is caught and ignored. For example, a null phone
                    // number throws in replaceAll, so the tap does nothing.
                    try {
                        v.startAnimation(AndroidAppUtil.getClickAnimation());
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                        String phValue = orderList.get(getAdapterPosition()).getPhoneNumber();
                        // Every non-digit is stripped before validation. For example, "(555)
                        // 123-4567" becomes "5551234567".
                        phValue = phValue.replaceAll("\\D", "");
                        if (AndroidAppUtil.isValidMobile(phValue)) {
                            // ACTION_DIAL opens the dialer with the number filled in, without
                            // placing the call. resolveActivity checks that some app can handle
                            // it, and a toast appears when none can.
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse("tel:" + phValue));
                            PackageManager pm = context.getPackageManager();
                            if (pm.resolveActivity(dialIntent, 0) != null) {
                                context.startActivity(dialIntent);
                            } else {
                                Toast.makeText(context, "Dialer application not found." +
                                        "Please install the dialer application.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Throwable t) { }
                }
            });
        }
    }
}
