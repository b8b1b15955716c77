/*
 * Shows the open carry-out orders in a recycler view and lets staff start a new order now or at a
 * chosen future time. The list comes from GetOrderListFromPosTak, which is launched on resume, on
 * swipe-to-refresh, on a "refdashtabs" local broadcast, after a successful order status change and
 * after troubleshooting that attempted auto-correction. Results come back through the overridden
 * onGetOrderListTaskCompleted and onGetOrderListTaskFailed callbacks. reloadTable then swaps
 * between the list and an exception layout, and either creates the adapter or refreshes it while
 * keeping any active search. When the restaurant owner is logged in, the start buttons are hidden
 * and an order count with a bill total is shown instead.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.GetOrderListFromPosTak;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.TableHistoryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CarryOutOrderFragment extends CommonFragment4Dashboard implements DateTimePickerWithMonthViewDialog.OnDateTimeSelectedListener, TroubleshootingListener{

	private static final String CLASS_ID = CarryOutOrderFragment.class.getSimpleName() + ": ";
	/**
	 * Reset to 0 before the error dialog is shown and again when a dialog button is clicked;
	 * nothing in this class sets it to anything else.
	 */
	int currentDialogAction = 0;
	RecyclerView rvCarryoutOrderList;

	/**
	 * Factory that attaches an empty arguments bundle, so no setup values are passed in.
	 */
	public static CarryOutOrderFragment getInstance() {
		CarryOutOrderFragment fragment = new CarryOutOrderFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public CarryOutOrderFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is the inherited field that onActivityCreated and reloadTable look up views
		// from, so it must be set here first.
		rootView = inflater.inflate(R.layout.fragment_carryout_orderlist, container, false);
				
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rvCarryoutOrderList = (RecyclerView)rootView.findViewById(R.id.rvCarryoutOrderList);
		setLayoutManager4RecyclerView(rvCarryoutOrderList);

		// Owners only view orders, so both start buttons are removed and no click listeners are
		// attached.
		if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())){
			rootView.findViewById(R.id.btnStartNewOrder).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnStartCarryOutFutureOrder).setVisibility(View.GONE);
		}else{
			rootView.findViewById(R.id.btnStartNewOrder).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClickOfStartOrderButton(v);
				}
			});
			rootView.findViewById(R.id.btnStartCarryOutFutureOrder).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// This fragment is passed in as the listener; of the two onDateTimeSelected
					// overloads, only the Date one starts an order.
					DateTimePickerWithMonthViewDialog dtpd = new DateTimePickerWithMonthViewDialog(getActivity(), CarryOutOrderFragment.this, 0, true, true);
					dtpd.showDialog();
				}
			});
		}
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshCarryOut);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Every reload in this class passes the same "T" and "N" arguments, so all refresh
				// paths request the same kind of list.
				GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), CarryOutOrderFragment.this, true, "T", "N");
				getOrderListFromPosTak.executeParallelly();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The spinner is turned on before the fetch and turned off by either the completion or the
		// failure callback.
		swipeRefreshLayout.setRefreshing(true);
		GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), this, true, "T", "N");
		getOrderListFromPosTak.executeParallelly();
		// Registered here and unregistered in onPause, so broadcasts only trigger reloads while
		// the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refdashtabs"));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("refdashtabs".equalsIgnoreCase(intent.getAction())){
				// Passes false as the third argument where the other reloads pass true, and does
				// not turn on the refresh spinner.
				GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(getActivity(), CarryOutOrderFragment.this, false, "T", "N");
				getOrderListFromPosTak.executeParallelly();
			}
		}
	};

	@Override
	protected void onSearchQueryTextChanged(String query) {
		// The cast assumes that only CarryOutOrderListAdapter is ever set, which reloadTable
		// ensures. Before the first load there is no adapter, so the search is ignored.
		CarryOutOrderListAdapter adapter = (CarryOutOrderListAdapter)rvCarryoutOrderList.getAdapter();
		if(adapter!=null) {
			adapter.getFilter().filter(query.trim());
		}
	}

	public void reloadTable(ArrayList<OrderData> orderList){

		if(orderList != null && orderList.size() > 0) {
			rvCarryoutOrderList.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
			// The bills are summed as floats; for example, bills of 12.5 and 7.5 give 20.0,
			// displayed as "Order Count: 2 / Total Bill: " followed by the currency-formatted
			// total.
			float totalOrderAmount = 0f;
			for(OrderData order : orderList){
				totalOrderAmount += order.getTotalBill();
			}
			if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())){
				TextView tvOpenOrderTotals = (TextView)rootView.findViewById(R.id.tvCarryOutOpenOrdersTotals);
				tvOpenOrderTotals.setVisibility(View.VISIBLE);
				tvOpenOrderTotals.setText("Order Count: "+orderList.size());
				tvOpenOrderTotals.append(" / ");
				tvOpenOrderTotals.append("Total Bill: "+AppUtil.formatWithCurrency(totalOrderAmount, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
			}else{
				rootView.findViewById(R.id.tvCarryOutOpenOrdersTotals).setVisibility(View.GONE);
			}
		} else {
			// A null or empty list shows the exception layout and hides both the list and the
			// totals line.
			rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
			rvCarryoutOrderList.setVisibility(View.GONE);
			rootView.findViewById(R.id.tvCarryOutOpenOrdersTotals).setVisibility(View.GONE);
		}
		// The adapter is created only on the first load, even when that list is null or empty;
		// later loads hand the new list to the existing adapter, which keeps its stable ids.
		CarryOutOrderListAdapter adapter = (CarryOutOrderListAdapter)rvCarryoutOrderList.getAdapter();
		if(adapter==null){
			adapter = new CarryOutOrderListAdapter(orderList, this);
			adapter.setHasStableIds(true);
			rvCarryoutOrderList.setAdapter(adapter);
		}else{
			adapter.updateOrderList(orderList);
			// re-apply an active search filter to the new list
			if(AppUtil.isNotBlank(svOrders.getQuery().toString())){
				svOrders.setQuery(svOrders.getQuery(), true);
			}else{
				// With no active query, the whole updated list is shown by a plain refresh.
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onClickOfStartOrderButton(View clickedButton) {

		clickedButton.startAnimation(AndroidAppUtil.getClickAnimation());
		// Starting an order is blocked while the menu-item change flag is set, so no order is
		// built on stale menu data.
		if(new SyncService(getActivity()).getChangeFlag("hasChangesForMenuItem")==true) {
			Toast.makeText(getActivity(), "Please wait.Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
			return;
		}else{
			// Resets the current OIP id to 0 before creating the order; the future-order path does
			// the same.
			new AppService(getActivity()).changeCurrentOIPId(0, null);
			// The current time in milliseconds is used as the order time, which makes this an
			// immediate order.
			new StartNewOrderTask(getActivity(), 0, "T", 0, "N", new Date().getTime(), "", "N", "N").executeParallelly();
		}
	}

	@Override
	public void onPaymentTokenCreated(String gatewayId, String token) {

	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		currentDialogAction = 0;
	}

	@Override
	public void onItemSelected(int groupPosition, int childPosition, int itemMasterId) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the change-status screen triggers a reload; cancelled or
		// other request codes are ignored.
		if(requestCode==AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus
				&& resultCode==Activity.RESULT_OK ) {
			swipeRefreshLayout.setRefreshing(true);
			GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(this.getActivity(), this, true, "T", "N");
			getOrderListFromPosTak.executeParallelly();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onGetOrderListTaskCompleted(ArrayList<OrderData> tableOrderList, HashMap<Integer, TableHistoryData> tableHistoryMap) {
		// The task finishes asynchronously and may return after the fragment is hidden, so views
		// are not touched in that case.
		if(!isVisible()){
			return;
		}
		reloadTable(tableOrderList);
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onGetOrderListTaskFailed(String result,  boolean showErrorOnToaster) {
		if(!isVisible()){
			return;
		}
		// The OK dialog appears only when the task asks for it, but the spinner is stopped in
		// either case.
		if(showErrorOnToaster) {
			currentDialogAction = 0;
			POSAlertDialog posAlertDialog = new POSAlertDialog();
			posAlertDialog.showOkDialog(getActivity(), result, true, this);
		}
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onDateTimeSelected(long dateVal) {

	}

	@Override
	public void onDateTimeSelected(Date selectedDate) {
		new AppService(getActivity()).changeCurrentOIPId(0, null);
		// Same steps as the immediate order, but with the picked date in milliseconds as the order
		// time.
		new StartNewOrderTask(getActivity(), 0, "T", 0, "N", selectedDate.getTime(), "", "N", "N").executeParallelly();
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedOption) {

	}

	@Override
	public void onTroubleshootingCompleted(boolean autoCorrectionAttempted, String message) {
		// The list is reloaded only if a correction was attempted, since otherwise the data is
		// unchanged.
		if(autoCorrectionAttempted) {
			GetOrderListFromPosTak getOrderListFromPosTak = new GetOrderListFromPosTak(this.getActivity(), this, true, "T", "N");
			getOrderListFromPosTak.executeParallelly();
		}
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmount, String discReason) {

	}

}
