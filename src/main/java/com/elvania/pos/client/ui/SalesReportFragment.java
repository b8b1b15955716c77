/*
 * Shows a list of preset sales-report date ranges and turns a tapped entry into a from/to date
 * pair. It then loads a web report for that range into a child container, or into the host
 * activity when the layout has no such container. salesReport maps the list position to a range.
 * navigate2SaleReport and navigate2MaunalSaleSumReport either open SalesReportAuthDialogFragment
 * when UserService asks for OTP authentication, or load the report at once. After that dialog
 * returns RESULT_OK, onActivityResult reads the dates or the manual flag from the extras and loads
 * the same report. rootView is set in onCreateView and read by every later step.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.Calendar;
import java.util.Date;

public class SalesReportFragment extends CommonFragment implements RestoCustomListener, 
																	DatePicker4StartEndDateDialog.DatePickerListener{

	public static SalesReportFragment getInstance(){
		return new SalesReportFragment();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// rootView was inflated in onCreateView, which runs before onActivityCreated, so it is set
		// here.
		ListView menuListView = (ListView) rootView.findViewById(R.id.listviewSalesReportOpt);
		
		menuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The tapped position is used directly as the report type, so the order of entries in
		// R.array.ReportList must match the switch cases in salesReport.
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> a, View arg1, int position, long id) {
				salesReport(position);
			}});
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
				R.layout.listview_salesreport, 
				getResources().getStringArray(R.array.ReportList));		
		menuListView.setAdapter(adapter);
		
		//Add Manual Sale Summary button
		rootView.findViewById(R.id.btnAddManualSaleSummary).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NavigationUtil.navigate2AddSaleSummaryActivity(getActivity());
			}});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_salesreport, container, false);
		return rootView;
	}
	
	/**
	 * The cast below requires the host activity to be a CommonActivity4SetupWizard; any other host
	 * throws ClassCastException.
	 */
	@Override
	public void onResume(){
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblSalesReport));

	}
	
	/**
	 * Position 0, and any position without a case, falls to the default branch, which gives today
	 * to today.
	 */
	public void salesReport(int reportType){
		Calendar fromCalendar = DateUtil.getCalendar(getActivity());
		Calendar toCalendar = DateUtil.getCalendar(getActivity());
		
		fromCalendar.setTime(new Date());
		toCalendar.setTime(new Date());

		// Starts true so that only the preset ranges reach navigate2SaleReport at the end; case 6
		// waits for the date picker and case 7 has already navigated.
		boolean openCustomDialog = true;
		
        switch (reportType) {
        case 1: //yesterday
        	fromCalendar.add(Calendar.DATE, (-1));
        	toCalendar.add(Calendar.DATE, (-1));
        	openCustomDialog = false;
            break;
        case 2: //last 7 days
        	// Only the start moves back and the end stays today, so the range includes today: run
        	// on the 10th, it covers the 3rd through the 10th.
        	fromCalendar.add(Calendar.DATE, (-7));
        	openCustomDialog = false;
            break;
        case 3: //last 30 days
        	fromCalendar.add(Calendar.DATE, (-30));
        	openCustomDialog = false;
            break;
        case 4: //this month
        	// The range runs from the 1st of the current month to today.
        	fromCalendar.set(Calendar.DATE, 1);
        	openCustomDialog = false;
            break;
        case 5: //last month
        	// DATE is set to 1 before MONTH is lowered so a day like the 31st cannot overflow the
        	// shorter previous month; on March 31 this gives February 1, not a date rolled into
        	// March.
        	fromCalendar.set(Calendar.DATE, 1);
        	fromCalendar.set(Calendar.MONTH, (fromCalendar.get(Calendar.MONTH) -1));

        	toCalendar.set(Calendar.DATE, 1);
        	toCalendar.set(Calendar.MONTH, (toCalendar.get(Calendar.MONTH) -1));
        	// Once on the 1st of the previous month, getActualMaximum gives that month's last day,
        	// e.g. February 28 or 29 when run in March.
        	toCalendar.set(Calendar.DATE,toCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        	openCustomDialog = false;
            break;
        case 6: //custom
        	if(openCustomDialog){
        		// The chosen dates come back through onDatePicked, which calls
        		// navigate2SaleReport.
        		DatePicker4StartEndDateDialog builder = new DatePicker4StartEndDateDialog(getActivity(),
						"Sales Report", "Show Report", this);
        		builder.showDialog();
        	}
            break;
        case 7: //Manual Sale Summary
        	navigate2MaunalSaleSumReport();
            break;
        default: //today
        	openCustomDialog = false;
            break;
        }
        if(!openCustomDialog)
        	navigate2SaleReport(fromCalendar.getTime(), toCalendar.getTime());
	}

	public void navigate2SaleReport(Date fromDate, Date toDate){
		String fromDateStr = DateUtil.getDateStr(getActivity(), fromDate);
		String toDateStr = DateUtil.getDateStr(getActivity(), toDate);
		
		// When OTP authentication is required, the dates travel through the auth dialog with
		// manualSaleReport false, and the report is loaded later in onActivityResult.
		boolean authenticate = new UserService(getActivity()).authenticateUsingOTP();
		if(authenticate){
			SalesReportAuthDialogFragment.showDialog(getActivity(), fromDateStr, toDateStr, false, this, AndroidAppConstants.REQUEST_CODE_SalesReportAuthentication, "CSR");
		}else{
			loadChildFragment4SaleReport(fromDateStr, toDateStr);
		}
	}
	
	public void navigate2MaunalSaleSumReport(){
		boolean authenticate = new UserService(getActivity()).authenticateUsingOTP();
		if(authenticate){
			// Dates are passed empty because the manual summary always uses today's date, computed
			// in loadChildFragment4ManualSaleSummary.
			SalesReportAuthDialogFragment.showDialog(getActivity(), "", "", true, this, AndroidAppConstants.REQUEST_CODE_SalesReportAuthentication, "CSR");
		}else{
			loadChildFragment4ManualSaleSummary();
		}
	}
	
	private void loadChildFragment4SaleReport(String fromDateStr, String toDateStr){
		MiscService miscService = new MiscService(getActivity());
		String reportUrl;
		// reportId joins the restaurant id with the two date strings using underscores.
		reportUrl = miscService.getBaseUrl() + "hmpg/default/SalesReportPOS.jsp?reportId=" + 
		RestoAppCache.getAppConfig(getActivity()).getRestaurantId() + "_" + fromDateStr + "_" + toDateStr;
		
		View fragmentContainer = rootView.findViewById(R.id.fragmentContainer4Reports);
		Fragment fragment = WebViewFragment.getInstance(reportUrl, getString(R.string.lblSalesReport));
		// Only some layouts contain fragmentContainer4Reports; without it the report goes into the
		// activity's own report container.
		if(fragmentContainer != null){
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// An existing child fragment is replaced, otherwise the new one is added, so the
			// container shows only the latest report; both use the tag "SalesSummary".
			if(getChildFragmentManager().getFragments().size() > 0){
				transaction.replace(R.id.fragmentContainer4Reports, fragment, "SalesSummary").commit();
			}else{
				transaction.add(R.id.fragmentContainer4Reports, fragment, "SalesSummary").commit();
			}
		}else{
			//No report container in this layout, load into the activity instead
			((CommonActivity4SetupWizard )getActivity()).loadFragment(fragment, R.id.layoutReportFragContainer);
		}
	}

	private void loadChildFragment4ManualSaleSummary(){
		// The manual summary always covers a single day, today to today.
		String todayStr = DateUtil.getDateStr(getActivity(), new Date());
		MiscService miscService = new MiscService(getActivity());
		String reportUrl;
		// rd joins organization, facility and restaurant ids with today's date twice, separated by
		// underscores.
		reportUrl = miscService.getBaseUrl() + "hmpg/default/SaleSummary.jsp?rd=" + RestoAppCache.getAppConfig(getActivity()).getOrganizationId() + 
						"_" + RestoAppCache.getAppConfig(getActivity()).getFacilityId() + 
						"_" + RestoAppCache.getAppConfig(getActivity()).getRestaurantId() + "_" + todayStr + "_" + todayStr;
		
		View fragmentContainer = rootView.findViewById(R.id.fragmentContainer4Reports);
		Fragment fragment = WebViewFragment.getInstance(reportUrl, getString(R.string.lblSalesReport));
		if(fragmentContainer != null){
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			if(getChildFragmentManager().getFragments().size() > 0){
				transaction.replace(R.id.fragmentContainer4Reports, fragment, "SalesSummary").commit();
			}else{
				transaction.add(R.id.fragmentContainer4Reports, fragment, "SalesSummary").commit();
			}
		}else{
			//No report container in this layout, load into the activity instead
			((CommonActivity4SetupWizard )getActivity()).loadFragment(fragment, R.id.layoutReportFragContainer);
		}
	}

	
	@Override
	public void onDatePicked(Date fromDate, Date toDate) {
		navigate2SaleReport(fromDate, toDate);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to the authentication request loads a report; the
		// "manualSaleReport" extra selects which one.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == AndroidAppConstants.REQUEST_CODE_SalesReportAuthentication){
				if(data.getExtras().getBoolean("manualSaleReport")){
					loadChildFragment4ManualSaleSummary();
				}else{
					String fromDateStr = data.getExtras().getString("fromDate");
					String toDateStr = data.getExtras().getString("toDate");
					loadChildFragment4SaleReport(fromDateStr, toDateStr);
				}
			}
		}
	}

}
