/*
 * Builds the list of report types for the reports screen as a vertical RecyclerView with dividers.
 * Each row is a WizardItem that pairs a report id resource with a label. Which rows appear depends
 * on the app type, the logged-in user and enabled features. A selection goes through the
 * optionSelectedListener inherited from the parent list fragment. On 18-inch tablets the sales
 * report is opened straight away.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.WizardItem;

import java.util.ArrayList;

public class ReportOptionListFragment extends CommonSetupWizardListFragment {

	boolean is18InchTablet = false;
	
	public static ReportOptionListFragment getInstance() {
		return new ReportOptionListFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is18InchTablet = AndroidAppUtil.is18InchTablet(getActivity());
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_report_option_list, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}
	
	@Override
	public void onResume() {
		// The host must be a CommonActivity4SetupWizard, or this cast throws a ClassCastException.
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblReports));
	}
	
	private void renderUI(){
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rvReportWizards);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		((DividerItemDecoration)itemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_wizard));
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setAdapter(new WizardAdapter(populateWizardList(),false));
		
		// On these tablets the host places this list in its own pane beside the report pane, so
		// selecting the sales report here fills that pane at once.
		if (AndroidAppUtil.is18InchTablet(getActivity())) {
			optionSelectedListener.onWizardOptionSelected(R.integer.reports4SalesReport);
		}	
	}
	
	private ArrayList<WizardItem> populateWizardList(){
		// Rows appear in the order they are added here, and the report id in each item is what the
		// host's switch dispatches on.
		ArrayList<WizardItem> wizardItemList = new ArrayList<WizardItem>();
		
		if(AndroidAppUtil.isPOSApp()){
			// The third argument is true only for this sales report entry.
			wizardItemList.add(new WizardItem(R.integer.reports4SalesReport, R.string.lblSalesReport, true));
		}
		// Both checks must hold, so an order manager in a non-POS app gets no refund entry.
		if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity()) && AndroidAppUtil.isPOSApp()){
			wizardItemList.add(new WizardItem(R.integer.reports4RefundPayment, R.string.lblRefundPayment, false));
		}		
		if(FeatureUtil.isVoucherFeatureEnabled(getActivity())){
			wizardItemList.add(new WizardItem(R.integer.reports4VoucherReport, R.string.lblVoucherReport, false));
		}
		// The notification app hides day close, and it also hides raw material balance, which
		// additionally needs its feature flag.
		if(!AndroidAppUtil.isNotificationApp()){
			wizardItemList.add(new WizardItem(R.integer.reports4DayClose, R.string.lblDayCloseReport, false));
		}
		// One flag adds two rows, the inventory summary and the inventory detail reports.
		if(POSAppConfigsUtil.isInventoryFeatureEnabled(getActivity())){
			wizardItemList.add(new WizardItem(R.integer.reports4Inventory, R.string.lblInventoryReport, false));
			wizardItemList.add(new WizardItem(R.integer.reports4InventoryDetails, R.string.lblInventoryDetailReport, false));
		}
		if(!AndroidAppUtil.isNotificationApp() && FeatureUtil.isRawMaterialInventoryFeatureEnabled(getActivity())){
			wizardItemList.add(new WizardItem(R.integer.reports4RawMatBalance, R.string.lblRawMatBalanceReport, false));
		}
		// These five rows are added in every case, so the list is never empty.
		wizardItemList.add(new WizardItem(R.integer.reports4CustomerFeedbacks, R.string.lblCustomerFeedback, false));
		wizardItemList.add(new WizardItem(R.integer.reports4OrderHistoryByMobNo, R.string.lblSearchOrderHistoryByPhNo, false));
		wizardItemList.add(new WizardItem(R.integer.reports4OrderReport, R.string.lblOrderReports, false));
		wizardItemList.add(new WizardItem(R.integer.reports4OnlineOrderInvoice, R.string.lblOnlineOrderInvoice, false));
		wizardItemList.add(new WizardItem(R.integer.reports4OrderSummary, R.string.lblOrderSummaryReport, false));

		return wizardItemList;
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results on to the host, which must be a ReportsActivity for the cast to succeed.
		super.onActivityResult(requestCode, resultCode, data);
		((ReportsActivity) getActivity()).onActivityResult(requestCode, resultCode, data);
	}	
}
