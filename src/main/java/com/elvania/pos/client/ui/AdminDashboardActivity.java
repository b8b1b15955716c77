/*
 * Admin dashboard screen: it sets up a toolbar with a navigation drawer whose entries depend on
 * the logged-in role and on app config, and it places DashboardFragment in the main frame. A
 * drawer tap closes the drawer and hands the item's RestoFeature to onDrawerItemSelected from the
 * base activity. On resume a help overlay may be shown, and a positive answer to the logout dialog
 * writes an audit entry and runs LogoutTask. The drawer toggle depends on syncState in
 * onPostCreate and on configuration changes forwarded to it to keep its icon in step with the
 * drawer.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LogoutTask;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.RestoDrawerItem;

import java.util.ArrayList;

public class AdminDashboardActivity extends CommonDashboardActivity implements RestoCustomListener {
	
    /**
     * Also passed to DashboardFragment when it is created.
     */
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeButtonEnabled(true);

	    drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setStatusBarBackgroundColor(Color.BLACK);
		drawerLayout.setFitsSystemWindows(true);

		// Opening or closing the drawer both clear the notification, stop the ringer and rebuild
		// the options menu.
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name){

			@Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

		TextView textViewDrawerHeader = findViewById(R.id.drawer_header);
		textViewDrawerHeader.setText(RestoAppCache.getAppConfig(getApplicationContext()).getFacilityName());

        ListView listViewDrawerItems = findViewById(R.id.left_drawer);
		listViewDrawerItems.setFitsSystemWindows(true);

		// Entries are computed once here from the role and config at creation time.
		DashboardDrawerBaseAdapter listViewDrawerItemAdapter = new DashboardDrawerBaseAdapter(populateDrawerList(), this);
		listViewDrawerItems.setAdapter(listViewDrawerItemAdapter);
		listViewDrawerItems.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer closes before the feature is dispatched.
				drawerLayout.closeDrawers();
				RestoDrawerItem drawerItem = (RestoDrawerItem) parent.getItemAtPosition(position);
				onDrawerItemSelected(drawerItem.getRestoFeature());
			}
		});		
		
		// Added only on a fresh start; after recreation the fragment manager restores the
		// fragment, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
 	    DashboardFragment details = DashboardFragment.getInstance(drawerLayout);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.mainframe, details);
        ft.commit();
		}

        AppService appService = new AppService(getApplicationContext());
		// Marks the realtime order screen as not visible while this dashboard is up.
		appService.changeRealtimeOrderScreenVisibility(false);
    }
	
	/**
	 * Entries appear in a fixed order. Estimate, Promotions, Feedback, More Options and Logout are
	 * always present, and the rest depend on role and config. If only the waiter check is true,
	 * the list is Estimate, Promotions, Feedback, Add Sale Summary, More Options, Logout.
	 */
	protected ArrayList<RestoDrawerItem> populateDrawerList(){
		ArrayList<RestoDrawerItem> items = new ArrayList<RestoDrawerItem>();

		boolean isWaiterLoggedIn = AndroidAppUtil.isWaiterLoggedIn(this);
		boolean isOrderManagerLoggedIn  = AndroidAppUtil.isOrderManagerLoggedIn(this);

		RestoDrawerItem itemEstimate = getDrawerItem(RestoFeature.ESTIMATE_OR_BROWSE_MENU, R.drawable.iv_estimate_order, getString(R.string.lblEstimateOrBrowseMenu));
		items.add(itemEstimate);

		RestoDrawerItem itemPromotion = getDrawerItem(RestoFeature.PROMOTIONS, R.drawable.iv_promotion, getString(R.string.lblPromotions));
		items.add(itemPromotion);

		// Expense management needs both a manager or owner login and a cake-shop business.
		if(AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(this) && AndroidAppUtil.isCakeShopBussiness(this)) {
			RestoDrawerItem itemExpense = getDrawerItem(RestoFeature.EXPENSE_MANAGEMENT, R.drawable.iv_expenses, getString(R.string.lblExpenseManagement));
			items.add(itemExpense);
		}

		if(isOrderManagerLoggedIn) {
			RestoDrawerItem itemDayClose = getDrawerItem(RestoFeature.DAY_CLOSING, R.drawable.iv_day_close, getString(R.string.lblDayClosing));
			items.add(itemDayClose);
		}

		// Inventory needs a manager login and the inventory feature enabled in config.
		if(isOrderManagerLoggedIn && POSAppConfigsUtil.isInventoryFeatureEnabled(getApplicationContext())) {
			RestoDrawerItem itemInventory = getDrawerItem(RestoFeature.INVENTORY, R.drawable.iv_inventory, getString(R.string.lblInventory));
			items.add(itemInventory);
		}

		if(AndroidAppUtil.isOrderManagerOrRestOwnerLoggedIn(this)) {
			RestoDrawerItem itemReports = getDrawerItem(RestoFeature.REPORTS, R.drawable.iv_reports, getString(R.string.lblReports));
			items.add(itemReports);
		}

		RestoDrawerItem itemFeedback = getDrawerItem(RestoFeature.CUSTOMER_FEEDBACK, R.drawable.iv_feedback, getString(R.string.lblCustomerFeedback));
		items.add(itemFeedback);

		// Setup is shown to managers, and to owners only when the config flag is "Y" in any case.
		if(AndroidAppUtil.isOrderManagerLoggedIn(this) || (AndroidAppUtil.isRestOwnerLoggedIn(this) && "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(this).getAllowSetup4RestOwner()))){
			RestoDrawerItem itemSetup = getDrawerItem(RestoFeature.SETUP_WIZARD, R.drawable.iv_setup_wizard, getString(R.string.lblSetupWizard));
			items.add(itemSetup);
		}

		if(isWaiterLoggedIn) {
			RestoDrawerItem itemAddSaleSummary = getDrawerItem(RestoFeature.ADD_SALE_SUMMARY, R.drawable.iv_add_sale_summary, getString(R.string.lblAddSaleSummary));
			items.add(itemAddSaleSummary);
		}

		RestoDrawerItem itemMoreOptions = getDrawerItem(RestoFeature.MORE_OPTIONS, R.drawable.iv_more_options, getString(R.string.lblMoreOpt));
		items.add(itemMoreOptions);

		RestoDrawerItem itemLogout = getDrawerItem(RestoFeature.LOGOUT, R.drawable.iv_logout, getResources().getString(R.string.lblLogout));
		items.add(itemLogout);
		
		return items;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppService appService = new AppService(this);
		// The overlay appears only when isAppFirstTimeLaunched returns false.
		if(!appService.isAppFirstTimeLaunched()){
			final Handler handler = new Handler();
			// The overlay is posted 100 ms later, so it is shown after onResume has returned
			// rather than inside it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					learningPopup();
				}
			}, 100);
		}
	}
	
	/**
	 * Full-screen help overlay that closes on a tap anywhere. The preference is changed as soon as
	 * it is shown, not when it is dismissed.
	 */
	protected void learningPopup() {
		LayoutInflater inflater = getLayoutInflater();
		View popupView = inflater.inflate(R.layout.popup_dash_help, null);
		final PopupWindow pw = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		popupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		// A background drawable is set together with outside-touchable and focusable so outside
		// touches and Back can dismiss the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAtLocation(popupView, Gravity.START, 50, 50);
		AppService appService = new AppService(this);
		appService.changeAppFirstLaunchPref();
	}

	public void onClickOfLoginButton(View view) {
		// The null check allows the handler to be called directly without a view to animate.
		if(view != null)
			view.startAnimation(AndroidAppUtil.getClickAnimation());
		NavigationUtil.navigate2AdminLoginActivity(this, null);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
	}

	public void onClickOfMenuButton(View view) {
		if(view != null)
			view.startAnimation(AndroidAppUtil.getClickAnimation());
		navigateToSelectOrderActivity();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button to open or close the drawer; other items go to the
        // base class.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu must contain both items, because findItem results are used without a null
		// check.
		MenuItem homeItem = menu.findItem(R.id.action_home);
		homeItem.setVisible(false);

		MenuItem cartItem = menu.findItem(R.id.action_review_order);
		cartItem.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onItemSelected(int actionId, int groupIdx, int itemIdx) {}

	@Override
	public void onDialogButtonClicked(boolean isPositiveBtnClicked) {
		// Only a positive answer to the logout dialog acts. The action is reset to 0 before
		// logging out, so a repeated callback cannot start a second logout.
		if(isPositiveBtnClicked){
			// 2: logout confirmation dialog
			if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_logout){
				currentDialogAction = 0;

				DeviceAuditService deviceAuditService = new DeviceAuditService(getApplicationContext());
				deviceAuditService.createDeviceAuditEntry("User Logged Out : " + RestoAppCache.getAppConfig(this).getUserLoginId(), 
						"M", 0, "I");

				// Passes true to LogoutTask after the audit entry is created.
				LogoutTask logout = new LogoutTask(AdminDashboardActivity.this, true);
				logout.execute();
			}
		}
	}

	@Override
	public void onPaymentTokenCreated(String token,	String cardLastFourDigit) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing beyond the default handling is done with activity results here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDateTimeSelected(long imaginaryNowTS) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
		
	}
}
