/*
 * Lists catering orders in a RecyclerView and lets staff start a new catering order or a catering
 * buffet order. The list is fetched by GetOrderListFromPosTak with "T" and "C". A fetch runs on
 * resume, on swipe-to-refresh, on a configuration change, on a "refdashtabs" local broadcast, when
 * a status-change activity returns OK, and when troubleshooting succeeds. The task's callbacks
 * either rebuild the list or show an error. To start an order, catBuftOrdFlag and noOfPeople4Order
 * are set first (buffet orders also pass through a people-count step), then the date-time picker's
 * callback launches StartNewOrderTask with them.
 */
package com.elvania.pos.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.GetOrderListFromPosTak;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderManagerService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.TableHistoryData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CateringOrderFragment extends CommonFragment4Dashboard implements DateTimePickerWithMonthViewDialog.OnDateTimeSelectedListener, TroubleshootingListener {

	private static final String CLASS_ID = "CateringOrderFragment: ";

	RecyclerView  rvCateringOrderList;
	/**
	 * Filled once in onActivityCreated and handed to the adapter only when the adapter is first
	 * created, so later reloads keep using these same maps.
	 */
	HashMap<Integer,String> waiterMap, tableMap, ordeMangerMap;

	/**
	 * Set to "Y" for a buffet order and "N" for a plain catering order before the date picker
	 * opens; onDateTimeSelected reads it.
	 */
	String catBuftOrdFlag;
	/**
	 * Zero for plain catering orders; for buffet orders it is taken from the "noOfPeople" extra in
	 * onActivityResult.
	 */
	int noOfPeople4Order;
	
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts only trigger a refetch
	 * while the fragment is resumed; unlike the other refetches, this one passes false as the
	 * third task argument.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			 if("refdashtabs".equalsIgnoreCase(intent.getAction())){
				 new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, false, 
						 	"T", "C").executeParallelly();
			 }
		}
	};

	
	/**
	 * Attaches an empty argument bundle; the fragment reads no arguments.
	 */
	public static CateringOrderFragment getInstance() {
		CateringOrderFragment fragment = new CateringOrderFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This refetch runs serially, while every other refetch here runs in parallel.
		new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, true, 
					"T", "C").executeSerially();
	}

 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
  	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is an inherited field; onActivityCreated and reloadTable look up views through
		// it, so it must be inflated here first.
		rootView = inflater.inflate(R.layout.fragment_catering_order, container, false);
		return rootView;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshCateringOrder);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, true, 
							"T", "C").executeParallelly();
			}
		});

		// Lookup maps for waiters, tables and order managers, with the order-manager map scoped to
		// the currently selected restaurant.
		waiterMap = new UserService(getActivity()).getWaiterMap();
		tableMap = new RestaurantTableService(getActivity()).getTableMap();
		ordeMangerMap = new OrderManagerService(getActivity())
				.getOrderManagerMap(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());

		rvCateringOrderList = (RecyclerView) rootView.findViewById(R.id.rvCateringOrderList);
		setLayoutManager4RecyclerView(rvCateringOrderList);
		
		// A logged-in restaurant owner gets no start buttons; everyone else shares one listener,
		// and onClickOfStartOrderButton tells the two buttons apart by view id.
		if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
			rootView.findViewById(R.id.btnStartCatBuffetOrder).setVisibility(View.GONE);
			rootView.findViewById(R.id.btnStartNewCateringOrder).setVisibility(View.GONE);
		}else{
			
			View.OnClickListener startOrderListener = new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					onClickOfStartOrderButton(view);
				}
			};
			rootView.findViewById(R.id.btnStartNewCateringOrder).setOnClickListener(startOrderListener);
			rootView.findViewById(R.id.btnStartCatBuffetOrder).setOnClickListener(startOrderListener);
		}
	}

	public void onResume() {
		super.onResume();

		// The spinner is turned off again in reloadTable on success or in
		// onGetOrderListTaskFailed.
		swipeRefreshLayout.setRefreshing(true);
		new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, true, 
					"T", "C").executeParallelly();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("refdashtabs"));		
	}
	
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
		super.onPause();
	}	

	@Override
	protected void onSearchQueryTextChanged(String query) {
		// Filtering needs an adapter, so a query typed before the first load finishes is ignored.
		CateringOrderListAdapter adapter = (CateringOrderListAdapter)rvCateringOrderList.getAdapter();
		if(adapter != null){
			adapter.getFilter().filter(query.trim());
		}
	}	
	
	public void reloadTable(ArrayList<OrderData> orderList) {
		
		// A null or empty list hides the RecyclerView and shows the exception layout instead.
		if(orderList != null && orderList.size() > 0) {
			rvCateringOrderList.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutException).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.layoutException).setVisibility(View.VISIBLE);
			rvCateringOrderList.setVisibility(View.GONE);
		}

		CateringOrderListAdapter adapter = (CateringOrderListAdapter)rvCateringOrderList.getAdapter();
		// The adapter is built on the first load; later loads swap its data in place.
		if(adapter == null) {
			adapter = new CateringOrderListAdapter(getActivity(), orderList, waiterMap, tableMap, ordeMangerMap);
			adapter.setHasStableIds(true);
			rvCateringOrderList.setAdapter(adapter);
		} else {
			adapter.updateOrderList(orderList);       

			// With a non-blank search, the current query is re-submitted so that the filter runs
			// again over the new list; otherwise a plain data-set notification is enough.
			if(AppUtil.isNotBlank(svOrders.getQuery().toString())) {
				svOrders.setQuery(svOrders.getQuery(), true);
			}else{
				adapter.notifyDataSetChanged();
			}
		}

		swipeRefreshLayout.setRefreshing(false);
	}	
	

	public void onClickOfStartOrderButton(View view) {
		
		view.startAnimation(AndroidAppUtil.getClickAnimation());
		// The buffet path asks for the number of people first; the date picker is opened later
		// from onActivityResult.
		if(view.getId() == R.id.btnStartCatBuffetOrder) {
			catBuftOrdFlag = "Y";
			TakeNoOfPeople4CatOrderDialog.showDialog(getActivity(), this, 0, 0f, true);
		} else {
			noOfPeople4Order = 0;
			catBuftOrdFlag = "N";
			new DateTimePickerWithMonthViewDialog(getActivity(), this, 0, true, true).showDialog();
		}
	}

	@Override
	public void onDialogButtonClicked(boolean positive) {
		currentDialogAction=0;
	}
	
	@Override
	public void onItemSelected(int selectedId, int primaryId, int secondaryId) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String traceId) {
		
	}
	
	@Override
	public void onDateTimeSelected(Date reqDate) {
		
		// Resets the current OIP id to 0 before a new order is created.
		new AppService(getActivity()).changeCurrentOIPId(0, null);

		// A null date falls back to the current time in milliseconds.
		StartNewOrderTask startOrderTask = new StartNewOrderTask(getActivity(), 0, "T", 
					noOfPeople4Order, "C", 
					reqDate == null ? new Date().getTime() : reqDate.getTime(), "", catBuftOrdFlag, "N");

		startOrderTask.executeParallelly();		
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// A status-change result refreshes the list, and a people-count result continues the
		// buffet flow to the date picker.
		if (requestCode == AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus && resultCode == android.app.Activity.RESULT_OK) {
			swipeRefreshLayout.setRefreshing(true);
			new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, true, 
						"T", "C").executeParallelly();
		} else if(requestCode == AndroidAppConstants.REQUEST_CODE_NoOfPeople && resultCode == android.app.Activity.RESULT_OK) {
			// Defaults to 0 if the extra is absent.
			noOfPeople4Order = data.getIntExtra("noOfPeople", 0);
			new DateTimePickerWithMonthViewDialog(getActivity(), this, 0, true, true).showDialog();
		}
	}

	@Override
	public void onDateTimeSelected(long newReqDate) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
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
	public void onGetOrderListTaskCompleted(ArrayList<OrderData> orderList, HashMap<Integer, TableHistoryData> historyMap) {
		// Results that arrive after the fragment is no longer visible are dropped, so views are
		// never touched off screen.
		if(isVisible() == false) return;
		reloadTable(orderList);
	}

	@Override
	public void onGetOrderListTaskFailed(String message, boolean showErrorDialog) {
		if(isVisible() == false) return;
		
		// The spinner is cleared whether or not a dialog is shown.
		if(showErrorDialog) {
			currentDialogAction=0;
			new POSAlertDialog().showOkDialog(getActivity(), message, true, this);
		}
		swipeRefreshLayout.setRefreshing(false);
	}
	
	@Override
	public void onTroubleshootingCompleted(boolean success, String message) {
		// A failed troubleshooting run leaves the list as it is.
		if(success) {
			new GetOrderListFromPosTak(getActivity(), CateringOrderFragment.this, true, 
						"T", "C").executeParallelly();		
		}		
	}

	@Override
	public void onApplyAdhocDiscount(float adhocDiscAmt, String adhocDiscCode) {
		
	}

}
