/*
 * Shows catering orders as RecyclerView cards and lets the user search them by order number,
 * customer name or phone. The constructor captures the name lookup maps, the currency and the date
 * formats, and onBindViewHolder builds each card from an OrderData. It picks the time label, the
 * payment text and its color, the due-day badge and the address link. Two lists are kept:
 * orderList is what is displayed and is refilled by the filter, while listAllOrders is the
 * unfiltered copy that the filter searches. Taps on a card, its notes or its address open order
 * detail or review, the notes dialog, or Google Maps directions.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CateringOrderListAdapter extends RecyclerView.Adapter<CateringOrderListAdapter.CateringOrderViewHolder> implements Filterable {
	String currency="";
	FragmentActivity context;
	/**
	 * The list being displayed. The constructor stores the caller's reference rather than a copy,
	 * so the filter's clear and refill of this list also change the caller's list.
	 */
	ArrayList<OrderData> orderList;
	SimpleDateFormat timeFormat;
	HashMap<Integer, String> waiterMap;
	/**
	 * Unfiltered search source. It is a copy, so later changes to the caller's list are not
	 * searched until updateOrderList is called.
	 */
	ArrayList<OrderData> listAllOrders;
	HashMap<Integer, String> tableMap;
	HashMap<Integer, String> ordeMangerMap;
	SimpleDateFormat dateTimeFormat;

	public CateringOrderListAdapter(FragmentActivity context, ArrayList<OrderData> currentOrderList, HashMap<Integer, String> waiterMap
			, HashMap<Integer, String> tableMap, HashMap<Integer, String> ordeMangerMap) {
		this.context = context;
		this.orderList = currentOrderList;
		timeFormat = DateUtil.getSimpleDateFormat(context, DateUtil.getTimeFormat());
		currency = RestoAppCache.getAppConfig(context).getCurrencyType();
		this.waiterMap = waiterMap;
		this.tableMap = tableMap;
		this.ordeMangerMap = ordeMangerMap;
		this.dateTimeFormat = DateUtil.getDateTimeFormatter(context);

		listAllOrders = new ArrayList<>();
		// A null list leaves the search source empty, and getItemCount reports 0 while orderList
		// is null.
		if (currentOrderList != null)
			listAllOrders.addAll(currentOrderList);
	}

	/**
	 * Replaces both the shown list and the search source with the same orders. The shown list is
	 * reused when present so the caller's shared list stays in step.
	 */
	public void updateOrderList(ArrayList<OrderData> updatedOrderList) {
		if (this.orderList != null) {
			orderList.clear();
			orderList.addAll(updatedOrderList);

			// A separate copy, so later clear and refill of orderList by the filter do not shrink
			// the search source.
			listAllOrders = new ArrayList<>(updatedOrderList);
		} else {
			this.orderList = new ArrayList<>();
			orderList.addAll(updatedOrderList);

			listAllOrders = new ArrayList<>();
			listAllOrders.addAll(updatedOrderList);
		}
	}

	@NonNull
	@Override
	public CateringOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_cateringorders, parent,false);
		return new CateringOrderViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(@NonNull final CateringOrderViewHolder holder, int position) {
		int currPos = holder.getAdapterPosition();

		OrderData od = orderList.get(currPos);

		if (AppUtil.isNotBlank(od.getFirstOrderItemDesc())) {
			holder.tvFirstOrderItem.setText(od.getFirstOrderItemDesc());
		} else {
			holder.tvFirstOrderItem.setText("No Items added");
		}

		int titleId;


		// "D" gets the dine time label and "T" the pickup label. Anything else, including a null
		// type, gets the delivery label, because equalsIgnoreCase called on a literal returns
		// false for null.
		if("D".equalsIgnoreCase(od.getDeliveryType()))
			titleId = R.string.lblSelectDineTime;
		else if("T".equalsIgnoreCase(od.getDeliveryType()))
			titleId = R.string.lblSelectPickupTime;
		else
			titleId = R.string.lblSelectDelTime;

		// The expected delivery time is treated as epoch milliseconds.
		holder.tvExpDelTime.setText(context.getResources().getString(titleId)+": " +dateTimeFormat.format(new Date(od.getExpDeliveryTime())));
		holder.txtViewOrderId.setText("Order - "+od.getDisplayOrderId());

		String orderMangerName = null;
		HashMap<Integer, String> orderMngrOrWaitersHashMap;
		// Orders of type "OM" look up the name in the order manager map by getOrderObjId; all
		// other orders use the waiter map with the same key.
		if ("OM".equalsIgnoreCase(od.getOrderObjType())) {
			orderMngrOrWaitersHashMap = ordeMangerMap;
		} else {
			orderMngrOrWaitersHashMap = waiterMap;
		}
		orderMangerName = orderMngrOrWaitersHashMap.get(od.getOrderObjId());
		String tableName = tableMap.get(od.getRestaurantTableId());

		// Example: name "W1" and table "T4" give "Order - 12  (W1-T4)". With only one of them
		// present, only that one appears. With neither, the id stands alone.
		if(AndroidAppUtil.isBlank(orderMangerName) == false && AndroidAppUtil.isBlank(tableName) == false) {
			holder.txtViewOrderId.append("  (" + orderMangerName + "-" + tableName + ")");
		}else if(AndroidAppUtil.isBlank(orderMangerName) == false){
			holder.txtViewOrderId.append("  (" + orderMangerName + ")");

		}else if(AndroidAppUtil.isBlank(tableName) == false){
			holder.txtViewOrderId.append("  (" + tableName + ")");
		}

		if(AppUtil.isNotBlank(od.getCustomerName())) {
			holder.tvCustName.setText(od.getCustomerName());
		}else {
			// Set explicitly because holders are reused, so a recycled row would otherwise keep
			// the previous order's name.
			holder.tvCustName.setText("");
		}

		if(AppUtil.isNotBlank(od.getPhoneNumber())) {
			// Always formatted with US rules, whatever the device locale is.
			holder.tvCustPhNumber.setText(PhoneNumberUtils.formatNumber(od.getPhoneNumber(), Locale.US.getCountry()));
		}else {
			holder.tvCustPhNumber.setText("");
		}

		holder.tvOrderPlacedTime.setText(timeFormat.format(new Date(od.getOrderTime())));
		String pmtStatusSuffix = "Payment Pending";
		// For object id 0 and a status other than "OD", the order counts as done if the payment
		// status is "D" or the bill rounds to 0 or less. For example, a bill of 0.4 rounds to 0
		// and counts as done. Status "I" gives partial, and anything else stays pending.
		if(od.getOrderObjId() == 0 && !"OD".equals(od.getOrderStatus())) {
			holder.tvPmtStatus.setVisibility(View.VISIBLE);
			if ("D".equalsIgnoreCase(od.getPaymentStatus())
					|| Math.round(od.getTotalBill()) <= 0) {
				pmtStatusSuffix = "Payment Done";
			} else if ("I".equalsIgnoreCase(od.getPaymentStatus())) {
				pmtStatusSuffix = "Partial Payment";
			}
			holder.tvPmtStatus.setText(currency+" "+pmtStatusSuffix);
		} else{
			holder.tvPmtStatus.setVisibility(View.VISIBLE);

			// && binds tighter than ||, so status "D" alone means done. Otherwise a positive
			// amount paid must be near the bill or reach it. Example: paid 50 on a bill of 50 is
			// done, while paid 0 on a bill of 0 is not done through this branch.
			if("D".equalsIgnoreCase(od.getPaymentStatus())
					|| od.getTotalAmountPaid() > 0
					&& (AndroidAppUtil.compareFloatNearBy(od.getTotalAmountPaid(), od.getTotalBill())
					|| od.getTotalAmountPaid() >= od.getTotalBill())){
				pmtStatusSuffix = "Payment Done";
			}else if("I".equalsIgnoreCase(od.getPaymentStatus())) {
				pmtStatusSuffix = "Partial Payment";
			}
			holder.tvPmtStatus.setText(currency+" "+pmtStatusSuffix);
		}
		// An object id of zero or less marks the order as online, so it gets the suffix after the
		// payment text.
		if(od.getOrderObjId() <= 0){
			holder.tvPmtStatus.append(" | Online Order");
		}

		int colorCode;
		// The color is chosen by reading back the text just set; "Pending" is present only when
		// the suffix kept its default.
		if(holder.tvPmtStatus.getText().toString().contains("Pending")) {
			colorCode = Color.RED;
		}else {
			colorCode = context.getResources().getColor(R.color.appThemeColor);
		}


		holder.tvPmtStatus.setTextColor(colorCode);
		holder.tvOrderNotes.setTextColor(colorCode);

		// mutate gives this row its own drawable state, so tinting it does not recolor other users
		// of the same resource.
		Drawable noteDrawable = context.getResources().getDrawable(R.drawable.note_black).mutate();
		Drawable wrapped = DrawableCompat.wrap(noteDrawable);
		DrawableCompat.setTintList(noteDrawable,null); // remove tint
		DrawableCompat.setTint(wrapped, colorCode);
		holder.tvOrderNotes.setCompoundDrawablesWithIntrinsicBounds(noteDrawable, null, null, null);


		// Day difference from the start of today to the expected delivery time. A blank result
		// hides the badge.
		String dueInDays = AndroidAppUtil.getDifferenceInDaysStr(DateUtil.getTodaysStartTime(context) ,od.getExpDeliveryTime());
		if(AppUtil.isNotBlank(dueInDays)) {
			holder.tvDueInDays.setVisibility(View.VISIBLE);
			holder.tvDueInDays.setText(dueInDays);

			boolean isDueInToday = "Today".equalsIgnoreCase(dueInDays);
			holder.tvDueInDays.setTextColor(isDueInToday ? context.getResources().getColor(R.color.green) : context.getResources().getColor(R.color.blueTextColor));
			// "Today" blinks in bold green. Other values clear the animation and the bold because
			// a recycled view may still carry them from an earlier bind.
			if(isDueInToday) {
				Animation blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.blink_animation);
				holder.tvDueInDays.startAnimation(blinkAnimation);
				holder.tvDueInDays.setTypeface(null, Typeface.BOLD);

			}else{
				holder.tvDueInDays.setAnimation(null);
				holder.tvDueInDays.setTypeface(null, Typeface.NORMAL);
			}
		}else{
			holder.tvDueInDays.setVisibility(View.GONE);
		}

		// Only delivery type "H" with a positive address id shows the address, underlined and
		// blue, as a tappable link.
		if("H".equalsIgnoreCase(od.getDeliveryType()) && od.getAppDeliveryAddressId() > 0) {
			holder.tvDeliveryAddress.setVisibility(View.VISIBLE);
			holder.tvDeliveryAddress.setTag(position);
			SpannableString deliveryAddChanged = new SpannableString(od.getDeliveryAddressDesc());
			UnderlineSpan underlineSpan = new UnderlineSpan();
			deliveryAddChanged.setSpan(underlineSpan, 0, deliveryAddChanged.length(), 0);
			deliveryAddChanged.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blueTextColor)), 0, deliveryAddChanged.length(), 0);
			holder.tvDeliveryAddress.setText(TextUtils.concat("Address:\n",deliveryAddChanged));
		}else{
			holder.tvDeliveryAddress.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the row views once and wires the click handlers. Each handler reads the adapter
	 * position at click time, so it follows row reuse and filtering.
	 */
	public class CateringOrderViewHolder extends RecyclerView.ViewHolder {
		View row;
		TextView tvOrderPlacedTime;
		TextView tvCustName;
		TextView txtViewOrderId;
		TextView tvCustPhNumber;
		TextView tvPmtStatus;
		TextView tvDeliveryAddress;
		TextView tvOrderNotes;
		TextView tvDueInDays;
		TextView tvExpDelTime;
		TextView tvFirstOrderItem;

		public CateringOrderViewHolder(@NonNull View itemView) {

			super(itemView);
			this.row= itemView;
			tvOrderPlacedTime =  row.findViewById(R.id.tvOrderPlacedTime);
			tvCustName =  row.findViewById(R.id.tvCustName);
			txtViewOrderId =  row.findViewById(R.id.txtViewOrderId);
			tvCustPhNumber =  row.findViewById(R.id.tvCustPhNumber);
			tvPmtStatus =  row.findViewById(R.id.tvPmtStatus);
			tvDeliveryAddress =  row.findViewById(R.id.tvDeliveryAddress);
			tvOrderNotes =  row.findViewById(R.id.tvOrderNotes);
			tvDueInDays =  row.findViewById(R.id.tvDueInDays);
			tvExpDelTime =  row.findViewById(R.id.tvExpDelTime);
			tvFirstOrderItem = row.findViewById(R.id.tvFirstOrderItem);


			this.row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int currPos = getAdapterPosition();
					// NO_POSITION occurs while a row is being removed or the data has changed
					// before layout; returning early avoids indexing the list with -1.
					if (currPos == RecyclerView.NO_POSITION) return;

					OrderData selectedOrder = orderList.get(getAdapterPosition());
					if (selectedOrder == null) {
						AppLoggingUtility.logError(context, "OrderData getting NULL in CateringOrderFragment while selecting order at position=" + getAdapterPosition());
						return;
					}

					// Online orders (id 0 or less) that are paid or have no bill open order
					// detail. All other orders first become the current order through AppService
					// and then open the review screen.
					if (selectedOrder.getOrderObjId() <= 0 &&
							("D".equalsIgnoreCase(selectedOrder.getPaymentStatus())|| selectedOrder.getTotalBill() <= 0)) {
						NavigationUtil.navigate2OrderDetailActivity(context, selectedOrder.getAppOrderId());
					} else {
						new AppService(context).changeCurrentOIPId(selectedOrder.getAppOrderId(), selectedOrder);
						NavigationUtil.navigateToReviewOrder(selectedOrder.getAppOrderId(), context);
					}
				}
			});

			tvOrderNotes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int clickedPosition = getAdapterPosition();
					if (clickedPosition == RecyclerView.NO_POSITION) return;

					OrderData od = orderList.get(getAdapterPosition());
					if (od == null) {
						AppLoggingUtility.logError(context, "OrderData getting NULL in CateringOrderFragment while selecting order at position=" + getAdapterPosition());
						return;
					}

					OrderNotesDialog.showDialog(context, null, od.getAppOrderId(), od.getOrderId());
				}
			});

			tvDeliveryAddress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
					OrderData od = orderList.get(getAdapterPosition());
					showDirection(od.getDeliveryAddress4MapNavigation());
				}
			});
		}
	}

	@Override
	public long getItemId(int position) {
		// The stable id is the app order id, or 0 when there is no list.
		return orderList != null ? orderList.get(position).getAppOrderId():0;
	}

	@Override
	public int getItemCount() {
		return orderList != null ? orderList.size():0;
	}

	private Filter filter;

	@Override
	public Filter getFilter() {
		// Created once on first request and reused afterwards.
		if(filter == null) filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Filter runs performFiltering on a background thread and publishResults on the UI
				// thread, so only publishResults touches orderList.
				String filterText = constraint.toString();
				ArrayList<OrderData> filteredList = new ArrayList<>();
				if (AppUtil.isNotBlank(filterText)) {
					for (OrderData od : listAllOrders) {
						// An order matches on an exact display id, then on a case-insensitive name
						// substring, then on a case-sensitive phone substring; each order is added
						// at most once. Example: "12" matches order 12 by id but not order 112,
						// though 112 still matches if its phone contains "12".
						if (String.valueOf(od.getDisplayOrderId()).equalsIgnoreCase(filterText)) {
							filteredList.add(od);
						} else if (od.getCustomerName() != null && od.getCustomerName().toLowerCase().contains(filterText.toLowerCase())) {
							filteredList.add(od);
						} else if (od.getPhoneNumber() != null && od.getPhoneNumber().contains(filterText)) {
							filteredList.add(od);
						}

					}
				} else {
					// Blank text returns the source list itself rather than a copy.
					filteredList = listAllOrders;
				}

				FilterResults filterResult = new FilterResults();
				filterResult.values = filteredList;
				return filterResult;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Clears and refills the shared display list, then refreshes every row.
				orderList.clear();
				orderList.addAll((ArrayList<OrderData>) results.values);
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	private void showDirection(String orderDeliveryAddress) {
		// Builds a directions URL from the restaurant address to the delivery address. setPackage
		// limits the intent to the Google Maps app, and if that app cannot start, the throwable is
		// caught and a toast shown.
		String googlMapURL = AndroidAppUtil.getGoogleMapDirectionURL(RestoAppCache.getAppState(context).getRestAddress(), orderDeliveryAddress);
		Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(googlMapURL));
		navigation.setPackage("com.google.android.apps.maps");
		try{
			context.startActivity(navigation);
		}catch(Throwable t){
			AndroidToastUtil.showToast(context, "Google Map application not found.");
		}
	}

}
