/*
 * Hosts the reports screen. On a fresh start it adds the report option list, into a separate list
 * pane on 18-inch tablets or into the report pane otherwise. It then maps each selected report id
 * to the fragment that shows it: native fragments, or WebViewFragment pages whose URLs join the
 * server base URL with ids from the cached app config or an encrypted auth key. Online order
 * invoice and order summary may first need OTP authentication. The dialog is given a request code,
 * and onUserAuthenticated later uses that code to load the matching report into the same pane.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

public class ReportsActivity extends CommonActivity4SetupWizard implements SalesReportAuthDialogFragment.UserOtpAuthListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_reports);
		// Only on a fresh start, because after recreation the fragment manager restores the list
		// itself and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			currentFragment = ReportOptionListFragment.getInstance();
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
				.add(AndroidAppUtil.is18InchTablet(this) ? R.id.layoutReportListFragContainer : R.id.layoutReportFragContainer, currentFragment)
				.commit();
		}
		setUpToolbar(getString(R.string.lblReports));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public void onWizardOptionSelected(int option){
		// Stays null in the OTP branches and for any id no case matches, and is still handed to
		// loadFragment.
		Fragment fragment = null;
    	switch(option){    		
    		case R.integer.reports4SalesReport:
    			fragment = SalesReportFragment.getInstance();
    			break;    			
    		case R.integer.reports4Inventory:
    			fragment = InventorySummaryReportFragment.getInstance();
    			break;
    		case R.integer.reports4InventoryDetails:
    			MiscService miscService = new MiscService(this);
    			// The restaurant id comes from the cached app config and is appended to a fixed
    			// page path under the base URL.
    			String url = miscService.getBaseUrl()+"hmpg/default/InventoryDetailPOS.jsp?restaurantId="+RestoAppCache.getAppConfig(this).getRestaurantId();
    			fragment = WebViewFragment.getInstance(url, getString(R.string.lblInventoryDetailReport));
    			break;     			
    		case R.integer.reports4CustomerFeedbacks:
    			fragment = WebViewFragment.getInstance(AndroidAppUtil.getCustomerFeedbackReportLink(this), getString(R.string.lblCustomerFeedback));
    			break;
    		case R.integer.reports4OrderHistoryByMobNo:
    			fragment = OrderHistoryByMobNoFragment.getInstance(false);
    			break;
    		case R.integer.reports4OrderReport:
    			final MiscService miscService1 = new MiscService(this);
    			// This reuses url, which the inventory details case declares; a switch shares one
    			// scope, so later cases may assign it but not read it before assigning.
    			url = miscService1.getBaseUrl()+"pages/web/Web.jsp?_action=a1022&_subAction=s1207&sectionPos=0&tid=2571&grpSeqId=3_5&_src=A&_auth=Y&_authkey="+AndroidAppUtil.getEncryptedAuthKey(this);
    			fragment = WebViewFragment.getInstance(url, getString(R.string.lblOrderReports));
    			break;
    		case R.integer.reports4OnlineOrderInvoice:
    			final UserService userService1 = new UserService(this);
    			// With OTP on, no fragment is set here. The report opens from onUserAuthenticated
    			// once the dialog reports success with this request code.
    			if (userService1.authenticateUsingOTP()) {
					SalesReportAuthDialogFragment.showDialog(this, "", "", true, null, AndroidAppConstants.REQUEST_CODE_SalesReportAuthentication, "CSR");
				} else {
					showOnlineOrderInvoiceReport();
				}				
    			break;
    		case R.integer.reports4OrderSummary:
    			final UserService userService2 = new UserService(this);
    			// Same OTP pattern as the invoice case, but with its own request code so
    			// onUserAuthenticated can tell the two apart.
    			if (userService2.authenticateUsingOTP()) {
					SalesReportAuthDialogFragment.showDialog(this, "", "", true, null, AndroidAppConstants.REQUEST_CODE_OrderSummaryAuth, "CSR");
				} else {
					fragment = OrdersSummaryFragment.getInstance();
				}				
    			break;
    			
    		case R.integer.reports4RawMatBalance:
    			fragment = WebViewFragment.getInstance(AndroidAppUtil.getRawMaterialBalanceReportLink(this), getString(R.string.lblRawMatBalanceReport));
    			break;
    			
    		case R.integer.reports4DayClose:
    			fragment = WebViewFragment.getInstance(AndroidAppUtil.getDayCloseReportLink(this), getString(R.string.lblDayCloseReport));
    			break;
			case R.integer.reports4VoucherReport:
				final MiscService miscService2 = new MiscService(this);
				// The rd value joins the organization, facility and restaurant ids with
				// underscores and ends in "_A". For example, ids 1, 2 and 3 give rd=1_2_3_A.
				url = miscService2.getBaseUrl() + "hmpg/default/RVR.jsp?rd=" + RestoAppCache.getAppConfig(this).getOrganizationId() + "_"
						+ RestoAppCache.getAppConfig(this).getFacilityId() + "_" + RestoAppCache.getAppConfig(this).getRestaurantId() + "_A";
				fragment = WebViewFragment.getInstance(url, getString(R.string.lblVoucherReport));
				break;
    		case R.integer.reports4RefundPayment:
    			fragment = OrderHistoryByMobNoFragment.getInstance(true);
    			break;
    	}
    	loadFragment(fragment,R.id.layoutReportFragContainer);
	}
	
	/**
	 * Shared by the direct path and the OTP success path, so both routes build the same URL.
	 */
	public void showOnlineOrderInvoiceReport() {
		MiscService miscService1 = new MiscService(this);
		String url = miscService1.getBaseUrl()+"pages/web/Web.jsp?_action=a1063&_subAction=s1238&sectionPos=0&tid=2650&grpSeqId=8_10&displayModeFilter=S&restNameFilter="+
					RestoAppCache.getAppConfig(this).getRestaurantId()+"&_src=A&_auth=Y&_authkey="+AndroidAppUtil.getEncryptedAuthKey(this);
		Fragment fragment = WebViewFragment.getInstance(url, getString(R.string.lblOnlineOrderInvoice));
		loadFragment(fragment,R.id.layoutReportFragContainer);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
	}
	
	@Override
	public void onUserAuthenticated(int requestCode) {
		// Request codes other than these two are ignored.
		if (requestCode == AndroidAppConstants.REQUEST_CODE_SalesReportAuthentication) {
			showOnlineOrderInvoiceReport();
		} else if(requestCode == AndroidAppConstants.REQUEST_CODE_OrderSummaryAuth) {
			Fragment fragment = OrdersSummaryFragment.getInstance();
			loadFragment(fragment,R.id.layoutReportFragContainer);
		}		
	}	
}
