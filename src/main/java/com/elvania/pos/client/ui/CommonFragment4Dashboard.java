/*
 * Abstract dashboard fragment that connects an optional order search box to the subclass hook
 * onSearchQueryTextChanged and picks a grid or list layout for recycler views by device size. A
 * subclass must set rootView before onActivityCreated runs, because the search view is looked up
 * there. The order-list task results and the RestoCustomListener callbacks are empty here, so
 * subclasses override the ones they use.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.asynktasks.GetOrderListFromPosTak;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.TableHistoryData;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CommonFragment4Dashboard extends Fragment implements RestoCustomListener, GetOrderListFromPosTak.OnGetOrderListTaskListener {
	protected int currentDialogAction;
	protected View rootView;
	protected boolean showOpenTables;
	protected boolean showOccupaiedTables;
	protected SearchView svOrders;
	SwipeRefreshLayout swipeRefreshLayout;

	public CommonFragment4Dashboard() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Dereferences rootView, so it must already hold the inflated layout; a layout without
		// svOrders simply gets no search wiring.
		svOrders = (SearchView) rootView.findViewById(R.id.svOrders);

		if(svOrders!=null){

			svOrders.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					onSearchQueryTextChanged(query);
					// Returning false leaves the SearchView's default submit handling in place.
					// Submitted text is passed on untrimmed.
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Live typing is trimmed, so "  abc " filters as "abc".
					onSearchQueryTextChanged(newText.trim());
					return false;
				}
			});

			svOrders.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					// Closing the search resets the filter by sending an empty query.
					onSearchQueryTextChanged("");
					return false;
				}
			});
			// The close button is found through the search_close_btn id in the com.stripe.android
			// R class; if it is not found, the SearchView keeps its default close behaviour.
			ImageView closeButton = (ImageView)svOrders.findViewById(com.stripe.android.R.id.search_close_btn);

			if (closeButton != null){
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						// setQuery with submit set to true clears the text, which fires the change
						// handler and then the submit handler, so the hook may receive "" more
						// than once. clearFocus then drops focus from the field.
						svOrders.setQuery("",true);
						svOrders.clearFocus();
					}
				});
			}
		}

	}


	@Override
	public void onGetOrderListTaskCompleted(ArrayList<OrderData> orderList, HashMap<Integer,TableHistoryData> tableHistoryMap) {

	}

	@Override
	public void onGetOrderListTaskFailed(String errorMsg, boolean showLoader) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base Fragment here has no layout id, so this returns null; subclasses must inflate
		// the view and set rootView themselves.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Receives the current search text, or "" when the search is cleared or closed; subclasses
	 * filter their lists with it.
	 */
	protected abstract void onSearchQueryTextChanged(String newText);


	@Override
	public void onItemSelected(int section, int order, int rowId) {

	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveClicked) {

	}

	@Override
	public void onDateTimeSelected(long selDateTime) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	@Override
	public void onApplyAdhocDiscount(float orderDiscountPer,
			String discountReason) {

	}



	@Override
	public void onPaymentTokenCreated(String token, String error) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets the layout manager for the given list and returns the column count. On an 18-inch
	 * tablet it uses 5 columns for rvTableOrders and 4 for other lists. On a landscape tablet, or
	 * any tablet showing rvTableOrders, it uses 2. Everything else gets 1. For example, a portrait
	 * tablet showing some other list gets a one-column vertical LinearLayoutManager, while any
	 * count above 1 gets a GridLayoutManager.
	 */
	protected int setLayoutManager4RecyclerView(RecyclerView recyclerView){

		// This starting value is always replaced by one of the branches below.
		int columnCount = 2;

		if(AndroidAppUtil.is18InchTablet(getActivity())  && recyclerView.getId() == R.id.rvTableOrders){
			columnCount = 5;
		}else if(AndroidAppUtil.is18InchTablet(getActivity())){
			columnCount = 4;
		}else if(AndroidAppUtil.isTabletWithLandscapeMode(getActivity()) || (AndroidAppUtil.isTablet(getActivity()) && recyclerView.getId() == R.id.rvTableOrders)) {
			columnCount = 2;
		}else {
			columnCount = 1;
		}


		if(columnCount > 1){
			GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),columnCount);
			recyclerView.setLayoutManager(gridLayoutManager);
		}else{
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(mLayoutManager);
		}

		return  columnCount;
	}


}
