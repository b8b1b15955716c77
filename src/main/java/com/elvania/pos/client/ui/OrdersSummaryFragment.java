/*
 * Sets up a TableView for the orders and a view model that loads them and holds the filters in
 * force. Loading starts with refreshOrderList, and its LiveData decides between an error dialog
 * and a pass through the current filters. Each filter result gives the orders to show and the
 * filters actually in force; those filters are saved back to the view model before the table is
 * refilled with the waiter names, table map and order sources the view model keeps. The filter
 * button opens FiltersBottomSheetFragment, whose answer comes back through onActivityResult and
 * goes through the same filtering step.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.tableview.OrderSummaryReportTableAdapter;
import com.elvania.pos.client.ui.tableview.OrderSummaryTableViewListener;
import com.elvania.pos.client.ui.viewmodel.OrderSummaryViewModel;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.FilterCategory;
import com.elvania.pos.common.vo.FilterResult4Orders;
import com.evrencoskun.tableview.TableView;

import java.util.ArrayList;

/**
 * Order summary report: the orders in a table, narrowed by the filters picked in the filter sheet.
 * A row opens its order.
 */
public class OrdersSummaryFragment extends CommonFragment {

	View rootView;
	OrderSummaryViewModel viewModel;
	OrderSummaryReportTableAdapter tableAdapter;

	public static Fragment getInstance() {
		return new OrdersSummaryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_orders_summary, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view model is scoped to this fragment, so it and its loaded orders and filters
		// survive configuration changes for as long as the fragment does.
		viewModel = ViewModelProviders.of(this).get(OrderSummaryViewModel.class);
		TableView tblViewOrderSummary = rootView.findViewById(R.id.tblViewOrderSummary);
		tableAdapter = new OrderSummaryReportTableAdapter(getActivity(), RestoAppCache.getAppConfig(getActivity()).getCurrencyType());
		tblViewOrderSummary.setAdapter(tableAdapter);
		tblViewOrderSummary.setTableViewListener(new OrderSummaryTableViewListener(tblViewOrderSummary));

		rootView.findViewById(R.id.btnOrderFilters).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet gets the filters currently in force so it can start from them, and it
				// sends its answer back to this fragment.
				FiltersBottomSheetFragment.showDialog(getActivity(), OrdersSummaryFragment.this, viewModel.getListAppliedFilters());
			}
		});

		// null means the orders loaded; anything else is the error text.
		viewModel.getLiveData4GetOrderListTask().observe(getViewLifecycleOwner(), new Observer<String>() {
			@Override
			public void onChanged(String errorMsg) {
				if (AppUtil.isNotBlank(errorMsg)) {
					new POSAlertDialog().showOkDialog(getActivity(), errorMsg);
				} else {
					// Orders are filtered only after they load, using the filters last saved in
					// the view model, so a reload keeps the user's choices.
					applyFilters(viewModel.getListAppliedFilters());
				}
			}
		});
		viewModel.refreshOrderList();
	}

	private void applyFilters(ArrayList<FilterCategory> listFilters) {
		// Observing with the view's lifecycle owner stops updates once the view is destroyed, so
		// the table is not touched after the view goes away.
		viewModel.applyFilter(listFilters).observe(getViewLifecycleOwner(), new Observer<FilterResult4Orders>() {
			@Override
			public void onChanged(FilterResult4Orders result) {
				// The filters that the result reports are what the filter sheet receives the next
				// time it opens.
				viewModel.setListAppliedFilters(result.listAppliedFilters);
				tableAdapter.setOrderList(result.listOrders, viewModel.getMapOmWaiterNames(), viewModel.getTableMap(), viewModel.getOrderSourceSet());
			}
		});
	}

	/**
	 * The filter sheet answers with 1031; a missing list clears the filters.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code, or a cancelled sheet, are ignored.
		if (requestCode == AndroidAppConstants.REQUEST_CODE_ApplyFilter && resultCode == Activity.RESULT_OK) {
			ArrayList<FilterCategory> listFilters = data.getParcelableArrayListExtra("listFilters");
			applyFilters(listFilters);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set only when the fragment is hosted in the setup wizard; other hosts keep
		// their own toolbar title.
		if (getActivity() instanceof CommonActivity4SetupWizard) {
			((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(getString(R.string.lblOrderSummaryReport));
		}
	}
}
