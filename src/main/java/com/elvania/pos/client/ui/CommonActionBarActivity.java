/*
 * Base activity for the POS screens: its subclasses inherit service binding, toolbar and menu
 * setup, drawer navigation, a shared confirmation-dialog flow and receipt printing. On create it
 * may rewrite the stored orientation, applies it, and binds the order-sync, POS web server and
 * client socket services, each behind its own login or config check. Each ServiceConnection
 * records whether it is bound in a flag, and onDestroy reads that flag before unbinding.
 * Dialog-driven actions depend on an order of calls: the caller sets currentDialogAction before
 * showing a POSAlertDialog, and onDialogButtonClicked later branches on that stored value.
 * onResume and onPause set the app running flag and the keep-screen-on window flag, and
 * isReportBetaOpened lets the report screen keep the running flag set.
 */
package com.elvania.pos.client.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.view.MenuItemCompat;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.and.tasks.KickCashDrawer;
import com.elvania.pos.client.and.tasks.LogoutTask;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.FileDownloadService;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.RestoDrawerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonActionBarActivity extends AppCompatActivity implements 
                                    RestoCustomListener, AndroidAppConstants {
    
    /**
     * Identifies which action the open POSAlertDialog confirms; 0 means none, and
     * onDialogButtonClicked matches it against the DIALOG_ACTION_* values.
     */
    protected int currentDialogAction =0;
    /**
     * App order id used by the DIALOG_ACTION_OPEN_ORDER branch of onDialogButtonClicked, which
     * resets it to 0 after navigating.
     */
    protected int selectedAppOrderId2Open;
    /**
     * Set just before the report beta screen opens so the onPause that follows leaves the app
     * running flag true; onResume clears it again.
     */
    boolean isReportBetaOpened = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Runs before the orientation is read on the next line, because it may store landscape in
        // the config, and the value read next then reflects that change.
        setScreenOrientationDeviceSpecific();
    	setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(this));
        new AppService(this).logInfo2Crashlytics();
        
        // Each bind method checks its own login or config condition and returns early, so on a
        // logged-out device none of these services is started or bound here.
        bindOrderSyncService();
        bindPOSWebServerService();
        bindClientSocketService();
    }

    /**
     * Set and cleared only by the matching ServiceConnection callbacks; onDestroy reads them
     * because unbindService on a connection that is not bound throws IllegalArgumentException.
     */
    boolean isOrderSyncServiceBound,isSocketServiceBound,isPOSWebServerServiceBound;
    private void bindOrderSyncService() {
        if (!AndroidAppUtil.isUserLoggedIn(this)) {
            return;
        }
        PosServiceManager svcMgr = new PosServiceManager(this);
        // The service is started only when not already running, and is bound in either case, so
        // one running instance serves every activity that binds to it.
        if (!svcMgr.isOrderSyncServiceRunning()) {
        	svcMgr.startOrderSyncService("Binding service");   		
        }
        svcMgr.bindService_OrderSyncService(orderSyncServiceConnection);
    }

    private void bindClientSocketService() {
        if (!AndroidAppUtil.isWaiterLoggedIn(this)) {
            return;
        }
        PosServiceManager svcMgr = new PosServiceManager(this);
        // With the customer-facing tab feature off, any running socket service is stopped and no
        // binding is made.
        if(!POSAppConfigsUtil.isCustFacingTabFeatureEnabled(this)){
        	svcMgr.stopClientSocketService();
        	return;
        }
        
        if (!svcMgr.isClientSocketServiceRunning()) {
            svcMgr.startClientSocketService(null);
        }
        svcMgr.bindService_ClientSocketService(clientSocketServiceConnection);
    }
    
    private void bindPOSWebServerService() {
        if (AndroidAppUtil.isAllowToRunPosWebServer(this) == false) {
            return;
        }
        PosServiceManager svcMgr = new PosServiceManager(this);
        if (!svcMgr.isPOSWebServerServiceRunning()) {
            // The audit entry is written only when this activity had to start the server, not when
            // it was already running.
            svcMgr.startPosWebServerService(null);
            (new DeviceAuditService(this)).createDeviceAuditEntry(
            		"POS Server not running. Started from Dashboard.", "S", "P");
        }
        svcMgr.bindService_POSWebServerService(posServerServiceConnection);
    }

    /**
     * Initializing ManageCardReaderService..
     */
    public void bindManageCardReaderService(){
        // Not called from onCreate; subclasses that need the card reader call it, and get
        // onManageCardReaderServiceBinded once the binder arrives. A logged-out user gets neither
        // start nor bind.
        PosServiceManager pm = new PosServiceManager(this);
        if(AndroidAppUtil.isUserLoggedIn(this)){
            pm.startManageCardReaderService();
            pm.bindService_ManageCardReaderService(serviceConn4CardReaderService);
        }
    }
    
    public void unbindManageCardReaderService(){
        // Unbinds only when the connection reports bound; any Throwable is ignored so that
        // onDestroy continues tearing down.
        try{
            if(isManageCardReaderServiceBound == true){
                unbindService(serviceConn4CardReaderService);
            }
        }catch (Throwable t) {}
    }
	
	/**
	 * Null until onServiceConnected runs and again after a disconnect, so callers must check it
	 * before use.
	 */
	public ManageCardReaderService manageCardReaderService;
	boolean isManageCardReaderServiceBound;
	
	
	//For init completion of service Callback
	protected void onManageCardReaderServiceBinded(){ }
	
	private ServiceConnection serviceConn4CardReaderService = new ServiceConnection() {
		  public void onServiceConnected(ComponentName className, IBinder binder) {
			    
			  isManageCardReaderServiceBound = true;
			  // The cast assumes the binder comes from ManageCardReaderService; a binder of
			  // another type throws ClassCastException here.
			  ManageCardReaderService.ManageCardReaderServiceBinder  localBinder = (ManageCardReaderService.ManageCardReaderServiceBinder) binder;
			  manageCardReaderService = localBinder.getService();
              onManageCardReaderServiceBinded();
		  }


		  public void onServiceDisconnected(ComponentName arg0) {
			  // Clears the reference and the flag on an unexpected disconnect so that no later
			  // call reaches a dead service and onDestroy does not unbind it.
			  manageCardReaderService = null;
			  isManageCardReaderServiceBound = false;
            (new DeviceAuditService(getApplicationContext())).createDebugLogs(arg0.getShortClassName() + " disconnected.", "S");
		  }
	};

    private ServiceConnection orderSyncServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            isOrderSyncServiceBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
            isOrderSyncServiceBound = false;
            (new DeviceAuditService(getApplicationContext())).createDebugLogs("DriverAppMasterService disconnected.", "S");
        }
    };
    
    private ServiceConnection clientSocketServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
        	isSocketServiceBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
        	isSocketServiceBound = false;
        }
    };

    private ServiceConnection posServerServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            isPOSWebServerServiceBound = true;
        }  
        public void onServiceDisconnected(ComponentName arg0) {
            isPOSWebServerServiceBound = false;
        }
    };
	@Override
    protected void onResume() {
		super.onResume();
		// Returning to this screen means the report beta screen is no longer in front, so the flag
		// is cleared before the next onPause reads it.
		this.isReportBetaOpened = false;
    	// Rebuilds the options menu so onCreateOptionsMenu reads the in-progress order id again
    	// and hides or shows the review-order item to match.
    	supportInvalidateOptionsMenu();
        new AppService(this).setAppRunningFlag(true);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
    
	@Override
	protected void onPause() {
		// Leaving for the report beta screen keeps the running flag true; any other pause clears
		// it.
		if(this.isReportBetaOpened == false){
            new AppService(this).setAppRunningFlag(false);
        }
        // Cleared before super.onPause so the screen may sleep while this activity is not in
        // front; onResume adds the flag back.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	Intent intent = null;
        switch (item.getItemId()) {
            case android.R.id.home:
            {
                // The parent comes from the manifest metadata; with no parent the intent is null
                // and nothing happens, yet the item still counts as handled.
                intent = NavUtils.getParentActivityIntent(this);
                if(intent !=null) {
                    // CLEAR_TOP brings back an existing parent instance and removes the activities
                    // above it, and the isSyncData extra is passed to that parent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isSyncData", true);
                    NavUtils.navigateUpTo(this, intent);
                }
                return true;
            }
            case R.id.action_home:
                NavigationUtil.navigate2RealTimeActivity(this, true);
                return true;
            case R.id.action_opencash:
                openCashDrawerDialog(true);
                return true;
            case R.id.action_review_order:
                // Opens review for whichever app order id the cache holds as in progress when the
                // item is tapped.
                NavigationUtil.navigateToReviewOrder(RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.application_menu, menu);
        
        int appOrderId = RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess();
        // An id of 0 or below means no order is in progress, so the review item is hidden;
        // otherwise setOrderCartMenu sets it up with the cart action view.
        if(appOrderId<=0){
			menu.findItem(R.id.action_review_order).setVisible(false);         	
        }else{
        	setOrderCartMenu(menu);
        }

        menu.findItem(R.id.action_clear_order).setVisible(false);
        
        MenuItem menuHome = menu.findItem(R.id.action_home);
        // A menu item with an action view does not send its clicks to onOptionsItemSelected, so
        // the listener below repeats the action_home navigation.
        MenuItemCompat.setActionView(menuHome, R.layout.actionview_home);

        MenuItemCompat.getActionView(menu.findItem(R.id.action_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.navigate2RealTimeActivity(CommonActionBarActivity.this, true);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    protected void navigateToSelectOrderActivity(){
    	SyncService syncSvc = new SyncService(getApplicationContext());
    	// While the menu-item change flag is set, navigation is blocked and a toast is shown
    	// instead; otherwise this goes to the real-time screen.
    	boolean isMenuItemChangeFlag = syncSvc.getChangeFlag("hasChangesForMenuItem");
    	if(isMenuItemChangeFlag==true){
    		Toast.makeText(this, "Please wait. Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
    	}else{
            NavigationUtil.navigate2RealTimeActivity(this, true);
    	}
    }

    protected void navgate2DocViewerActivity(int appOrderId) {
        Intent intent = new Intent(this, DocumentViewerActivity.class);
        intent.putExtra("appOrderId", appOrderId);
        startActivity(intent);
    }

    /**
     * Needs a layout with R.id.toolbar and R.id.title1; if either is missing, a
     * NullPointerException is thrown here.
     */
    public void setCustomToolbar(String title){
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView txtTitle = (TextView) findViewById(R.id.title1);
        txtTitle.setText(title);
    }

    protected void setupCustomToolbar() {
        AppService appSvc = new AppService(getApplicationContext());
        // Reads index 0 as order number, 1 as table name and 2 as an extra label, so the array
        // must have at least three entries. Example: {"12", "T5", "A"} gives "Order 12 (A)/T5".
        String [] nos = appSvc.getInProgressOrderNoTableName();
        String orderNo = nos[0];
        String tableName = nos[1];
        TextView tvOrderNoTableName = (TextView) findViewById(R.id.toolbar_title);
        tvOrderNoTableName.setText("Order " + orderNo);
        if (!AppUtil.isBlankCheckNullStr(nos[2])) {
            tvOrderNoTableName.append(" (" + nos[2] + ")");
        }
        tvOrderNoTableName.append(AppUtil.isNotBlank(tableName) ? ("/" + tableName) : "");
        // The up arrow goes through onBackPressed, so any override in a subclass runs; the home
        // icon and the title both open the real-time screen.
        findViewById(R.id.ivNavUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.ivHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.navigate2RealTimeActivity(CommonActionBarActivity.this, true);
            }
        });
        findViewById(R.id.toolbar_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.navigate2RealTimeActivity(CommonActionBarActivity.this, true);
            }
        });
    }

    protected Toolbar setUpToolbar(String title) {
    	// Requires R.id.toolbar in the layout; it becomes the support action bar before the custom
    	// title view is put on it.
    	final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    	setSupportActionBar(toolbar);
        setToolbarTitleWithLogo(title);
    	return toolbar;
    }

    protected void setToolbarTitleWithLogo(String title) {
    	ActionBar actionBar = getSupportActionBar();
    	actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    	// The built-in title is hidden and the custom view is shown, so the logo TextView below is
    	// the only title on screen.
    	actionBar.setDisplayShowCustomEnabled(true);
    	actionBar.setDisplayShowTitleEnabled(false);

    	TextView tv = new TextView(this);
		tv.setTextColor(Color.WHITE);
		tv.setText(title);
		// getDimensionPixelSize already returns pixels, so the size is set with COMPLEX_UNIT_PX to
		// keep it from being scaled a second time.
		float textSize = getResources().getDimensionPixelSize(R.dimen.actionBarCustomTextSize);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.imenu4u_logo, 0, 0, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setCompoundDrawablePadding(10);
		actionBar.setCustomView(tv);
    }
    
    protected int getActionBarSize() {
        // Resolves the actionBarSize attribute to pixels; getDimensionPixelSize returns -1 when
        // the attribute does not resolve, and the TypedArray is recycled before returning.
        TypedValue tv = new TypedValue();
        int[] attrs = new int[]{com.stripe.android.R.attr.actionBarSize};
        TypedArray ta = obtainStyledAttributes(tv.data, attrs);
        int actionBarSize = ta.getDimensionPixelSize(0, -1);
        ta.recycle();
        return actionBarSize;
    }

    protected void setCustomTitle4ActionBar(String title) {
    	// Needs a support action bar already installed, as by setUpToolbar, or getSupportActionBar
    	// returns null.
    	getSupportActionBar().setTitle(title);
    }
    
    protected void setCustomSubtitle4ActionBar(String subTitle) {
    	getSupportActionBar().setSubtitle(subTitle);
    }

    public String getSubtitle() {
    	String subTitle = "";
        AppService appSvc = new AppService(getApplicationContext());
        String [] nos = appSvc.getInProgressOrderNoTableName();

        String orderNo = nos[0];
    	String tableName = nos[1];
    	String waiterName = new UserService(getApplicationContext()).getWaiterName();
        
        // Joins whichever of table, order number and waiter are present, leaving blank ones out.
        // Examples with table T5, order 12, waiter W1: all three give "T5/12/W1"; without table,
        // "12/W1"; without waiter, "12/T5"; with neither, just "12", or "" if the order is blank
        // too.
        if (AppUtil.isBlank(waiterName) == false && AppUtil.isBlank(tableName) == false) {
        	if (AndroidAppUtil.isBlank(orderNo)) {
        		subTitle = tableName + "/" + waiterName;
        	} else  {
        		subTitle = tableName + "/" + orderNo + "/" + waiterName;
        	}
        } else if (AppUtil.isBlank(waiterName) == false) {
        	waiterName = AndroidAppUtil.isBlank(orderNo)?(waiterName):(orderNo + "/" + waiterName);
        	subTitle = waiterName;
        } else if (AppUtil.isBlank(tableName) == false) {
        	tableName = AndroidAppUtil.isBlank(orderNo)?(tableName):(orderNo + "/" + tableName);
        	subTitle = tableName;
        } else {
        	subTitle = AppUtil.isBlank(orderNo) ? ("") : (orderNo);
        }		
        return subTitle;
    }

    /**
     * RestoCustomListener callbacks that do nothing here; subclasses that show the matching
     * dialogs override the ones they need.
     */
    @Override
    public void onApplyAdhocDiscount(float discount, String adhocDiscType) {
        //children need to implement
    }

    @Override
    public void onItemSelected(int dialogId, int position, int itemId) {
        //children need to implement
    }

    @Override
    public void onPaymentTokenCreated(String tokenId, String paymentGatewayInitId) {
        //children need to implement
    }

    @Override
    public void onDateTimeSelected(long pickedServingTime) {
        //children need to implement
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddrData) {
        //children need to implement
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void setOrderCartMenu(Menu menu){
		// The review-order item is hidden and then given the cart view; this method runs only when
		// onCreateOptionsMenu finds an in-progress order.
		menu.findItem(R.id.action_review_order).setVisible(false);   	
			TextView txtCartItems;
	    	LayoutInflater inflator = this.getLayoutInflater();
	    	View v = inflator.inflate(R.layout.actionview_menu_cart, null);
	    	txtCartItems = (TextView)v.findViewById(R.id.txtCartItems);

	        int totalItems = 0;
      	
	    	txtCartItems.setText(totalItems+ "");	        
	        MenuItemCompat.setActionView(menu.findItem(R.id.action_review_order), v);
	        // The menu item is stored as the view's tag so that the click below passes the same
	        // item to onOptionsItemSelected, which reaches the action_review_order case.
	        v.setTag(menu.findItem(R.id.action_review_order));
	        v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 onOptionsItemSelected((MenuItem)v.getTag());
				}	        	
			});
    }
    
    protected RestoDrawerItem getDrawerItem(RestoFeature restoFeature, int imgResourceId, String text){
    	RestoDrawerItem drawerItem = new RestoDrawerItem();
		drawerItem.setRestoFeature(restoFeature);
		drawerItem.setText(text);
		drawerItem.setImgResourceId(imgResourceId);
		return drawerItem;
    }
    
    public void onDrawerItemSelected(RestoFeature selectedFeature){
    	// The two dialog cases set currentDialogAction before showing the dialog, because
    	// onDialogButtonClicked reads it when a button is pressed; other cases navigate at once,
    	// and features not listed do nothing.
    	switch(selectedFeature){
    		case LOGOUT:
                this.currentDialogAction = DIALOG_ACTION_LOGOUT;
                POSAlertDialog alertDialog = new POSAlertDialog(this);
                // The positive button is labelled with lblLogout and the negative with lblCancel,
                // so only the positive choice triggers logout.
                alertDialog.showDialog(this, null, getResources().getString(R.string.lblLogout), getResources().getString(R.string.lblCancel));
        		break;
    		case ADD_SALE_SUMMARY:
                NavigationUtil.navigate2AddSaleSummaryActivity(this);
    			break;
    		case SETUP_WIZARD:
                NavigationUtil.navigate2SetupWizardActivity(this);
    			break;
    		case REPORTS:
                NavigationUtil.navigate2ReportActivity(this);
    			break;
    		case PROMOTIONS:
                NavigationUtil.navigate2PromotionsActivity(this);
    			break;
    		case INVENTORY:
                NavigationUtil.navigate2InventoryMgmtActivity(this);
    			break;
    		case EXPENSE_MANAGEMENT:
                NavigationUtil.navigate2ExpenseManagementActivity(this);
    			break;
    		case CUSTOMER_FEEDBACK:
                String url = AndroidAppUtil.getCustomerFeedbackLink(this, 0, 0, "", "","");
                NavigationUtil.navigate2WebViewActivity(this, url, getString(R.string.lblCustomerFeedback));
    			break;
    		case ESTIMATE_OR_BROWSE_MENU:
                this.currentDialogAction = DIALOG_ACTION_START_NEW_ORDER_BUFFET;
                POSAlertDialog alertDialogNewOrder = new POSAlertDialog(this);
                // The positive button is labelled with lblNormalOrder and the negative with
                // lblBuffetOrder; both buttons start an order, as onDialogButtonClicked shows.
                alertDialogNewOrder.showDialog(this, null, getResources().getString(R.string.lblNormalOrder), getResources().getString(R.string.lblBuffetOrder));
                break;
    		case DAY_CLOSING:
                NavigationUtil.navigate2DayClosingActivity(this);
    			break;
    		case MORE_OPTIONS:
                NavigationUtil.navigate2MoreOptionsActivity(this);
                break;
            case REVIEWS:
                NavigationUtil.navigate2UserReviewsActivity(this);
                break;
            case DELIVERY_ADDRESS:
                NavigationUtil.navigate2DeliveryAddressActivity(this);
                break;
            case REQUEST_DELIVERY:
                NavigationUtil.navigate2RequestDeliveryActivity(this);
                break;
            case REPORT_BETA:
                // Set before navigating so that the onPause caused by opening the report leaves
                // the app running flag on.
                isReportBetaOpened = true;
                NavigationUtil.openReactReport(this);
                break;
    	}
    }

    /**
     * These values, with the two declared after onDestroy, are the ones onDialogButtonClicked
     * matches against currentDialogAction.
     */
    private static final int DIALOG_ACTION_LOGOUT                = 2;
    private static final int DIALOG_ACTION_START_NEW_ORDER_BUFFET= 53;
	
    @Override
    public void onDialogButtonClicked(boolean positiveButtonClicked) {
        if(positiveButtonClicked == true){
            switch(currentDialogAction){
                case DIALOG_ACTION_LOGOUT:
                    // Reset before the logout runs so a later button event from another dialog
                    // cannot repeat the logout.
                    currentDialogAction = 0;

                    DeviceAuditService das = new DeviceAuditService(getApplicationContext());
                    // The login id is read from the cache before LogoutTask runs, so the audit
                    // entry names the user who is logging out.
                    String message = "User Logged Out : " + RestoAppCache.getAppConfig(this).getUserLoginId();
                    das.createDeviceAuditEntry(message, "M", 0, "I");	
                    LogoutTask logoutTask = new LogoutTask(this, true);
                    logoutTask.execute();
                    break;
                case DIALOG_ACTION_START_NEW_ORDER_BUFFET:
                    // This call and the one in the negative branch differ only in the eighth
                    // argument: "N" for the lblNormalOrder button, "Y" for the lblBuffetOrder
                    // button.
                    new StartNewOrderTask(this,0, "T", 0, "C", (new Date()).getTime(), "", "N", "Y").executeParallelly();
                    break;
                case DIALOG_ACTION_BACK_PRESSED:
                    // Calling super here runs AppCompatActivity's back handling directly, skipping
                    // any onBackPressed override, so a subclass's confirmation is not shown a
                    // second time.
                    super.onBackPressed();
                    break;
                case DIALOG_ACTION_OPEN_ORDER:
                    currentDialogAction = 0;
                    NavigationUtil.navigate2OrderDetailActivity(this, this.selectedAppOrderId2Open);
                    selectedAppOrderId2Open = 0;
                    break;
            }
        }else{
            // A negative click matters only for the new-order dialog, where it is the buffet
            // choice; for logout it is simply a cancel.
            if (DIALOG_ACTION_START_NEW_ORDER_BUFFET == currentDialogAction) {
                new StartNewOrderTask(this,0, "T", 0, "C", (new Date()).getTime(), "", "Y", "Y").executeParallelly();  	
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        // Each unbind has its own try block, so a failure on one service does not stop the others
        // from being released; each connection is then nulled.
        try{
            if(isOrderSyncServiceBound == true){
                this.unbindService(orderSyncServiceConnection);
            }
            orderSyncServiceConnection = null;
        }catch(Throwable t){}

        try{
            if(isSocketServiceBound == true){
                this.unbindService(clientSocketServiceConnection);
            }
            clientSocketServiceConnection = null;
        }catch(Throwable t){}
        
        try{
            if(isPOSWebServerServiceBound == true){
                this.unbindService(posServerServiceConnection);
            }
            posServerServiceConnection = null;
        }catch(Throwable t){}

        unbindManageCardReaderService();
        serviceConn4CardReaderService = null;
        super.onDestroy();
    }

    private static final int DIALOG_ACTION_BACK_PRESSED          = 22;
    private static final int DIALOG_ACTION_OPEN_ORDER            = 54;

    public void setScreenOrientationDeviceSpecific(){
    	DisplayMetrics metrics = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    	// Computes the diagonal in inches from pixels and dpi. Example: 1920x1080 at 96 dpi on
    	// both axes gives sqrt(20² + 11.25²), about 22.9, which is above 15.
    	double x = Math.pow(metrics.widthPixels/metrics.xdpi, 2);
    	double y = Math.pow(metrics.heightPixels/metrics.ydpi, 2);
    	double screenInches = Math.sqrt(x+y);

    	// Only a stored sensor orientation is changed; a large screen gets the landscape label
    	// saved as its config value, and onCreate applies it next.
    	if(screenInches>15 && (POSAppConfigsUtil.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_SENSOR)){
    		String newValue = getString(R.string.lblOrientationLandscape);
    		(new POSConfigMapService(getApplicationContext())).updateAppConfigs("APP_CONFIG_SCREEN_ORIENTATION", newValue);
    	}
    }

    public void openCashDrawerDialog(boolean isShowProgressBar){
    	PrinterService printerSvc = new PrinterService(getApplicationContext());
        final ArrayList<PrinterData> printerList = printerSvc.getPrinterList("PTR", false);	
        // With exactly one printer the drawer is kicked without asking; with several a name picker
        // is shown; with none a toast asks for printer setup.
        if(printerList.size()==1){
        	String printerIp = printerList.get(0).getPrinterIp();
            new KickCashDrawer(this, isShowProgressBar, printerIp).execute();
        }else if(printerList.size()>1){
            final ArrayList<String> printers = new ArrayList<String>();
        	for(int index=0; index<printerList.size(); index++){
        		printers.add(printerList.get(index).getPrinterName());
        	}
            new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.checkbox_on_background)
            .setTitle("Select printer")
            .setCancelable(true)
            .setItems(printers.toArray(new String[0]), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String printerIp = "";
					// The chosen name is matched back to its printer by the first entry with that
					// name, so printers that share a name all resolve to the first one's IP.
					for(int index=0; index<printerList.size(); index++){
						if(printers.get(which).equals(printerList.get(index).getPrinterName())){
							printerIp = printerList.get(index).getPrinterIp();
							printerList.get(index).getFontSizeInvoice();
							break;
						}
					}
		            new KickCashDrawer(CommonActionBarActivity.this, isShowProgressBar, printerIp).execute();
				}            	
            })
            .show();
        }else{
        	AndroidToastUtil.showToast(getApplicationContext(), "Could not open cash Drawer.Please complete the printer setup.");
        }    	
    }

    /**
     * Inner class so that onPostExecute can call this activity's startActivity. onPreExecute
     * creates the receipt folder on the UI thread, doInBackground uses a cached copy or downloads
     * one, and onPostExecute prints or opens it.
     */
    public class DownloadReceiptAsynkTask extends RestoCommonTask {
    	String fileName, printerType;
        boolean isPrint;
        File file;
        int serverOrderId;

        public DownloadReceiptAsynkTask(Activity ctx, boolean showProgressDailog, String fileName, boolean isPrint, String printerType, int serverOrderId) {
            super(ctx,showProgressDailog);
            this.file = null;
            this.fileName = fileName;
            this.isPrint = isPrint;
            this.printerType = printerType;
            this.serverOrderId = serverOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            File sdFolder = new File(AndroidAppUtil.getServerReceiptFolderPath(appContext));
            if (sdFolder.exists() == false) {
                sdFolder.mkdirs();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try{
                // A receipt already on disk is reused; the server is asked only when the file does
                // not exist.
                file = AndroidAppUtil.getReceiptFile(appContext, fileName);
                if(file.exists()==false){
                    MiscService miscSvc = new MiscService(appContext);
                    String baseUrl = miscSvc.getBaseUrl() + "FileRendererServlet?fileName=" + fileName + "&reportReq=Y";
                    FileDownloadService fds = new FileDownloadService(appContext);
                    file = fds.downloadFile(file, baseUrl);
                }
            }catch(Throwable e){
            	// Any failure leaves file null, which onPostExecute shows as a download-failure
            	// toast.
            	file = null;
            	AppLoggingUtility.logError(appContext, e, "DownloadReceiptAsynkTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                super.onPostExecute(result);
                if (file != null) {
                    if(isPrint==true){
                        // Android's print framework exists from API 19 (KITKAT), so older devices
                        // get only a toast.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                            AndroidToastUtil.showToast(actContext, "Printing is not supported on this device.");
                        } else {
                            new PrintReceipt(actContext, file, fileName, serverOrderId, printerType).printReceipt();
                        }
                    } else {
                        AppService appSvc = new AppService(actContext);
                        String pdfViewerPackage = appSvc.getDefaultPdfViewerPref();
                        // A saved PDF viewer package is targeted directly; without one a chooser
                        // is shown, and NO_HISTORY keeps the viewer off the back stack.
                        if (!AndroidAppUtil.isBlank(pdfViewerPackage)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setPackage(pdfViewerPackage);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            Intent intent_chooser = Intent.createChooser(intent, "Open Order Receipt");
                            startActivity(intent_chooser);
                        }
                    }
                }else{
                    Toast.makeText(actContext, "Receipt could not downloaded.Please check that Internet is available!!!", Toast.LENGTH_LONG).show();
                }
            }catch(Throwable t){
            	AppLoggingUtility.logError(appContext, t, "DownloadReceiptAsynkTask");
            }
        }
    }

    /**
     * Checks if some permissions are missing. If there are some, the corresponding request is sent.
     * If there are no permissions missing, nothing is done.
     *
     * @return {@code true} if a permissions request is sent.
     */
    protected boolean requestPermissionsIfNecessary() {
        // Android 12 (API 31, S) added the Bluetooth runtime permissions, so it and later versions
        // use the longer permission list.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? requestPermissionsIfNecessarySdk31() : requestPermissionsIfNecessarySdkBelow31();
    }

    /**
     * Request code passed with each permission request here, so the result callback can tell these
     * requests apart from others.
     */
    private static final int REQUEST_ENABLE_PERMISSIONS_CODE = 1041;

    protected boolean requestPermissionsIfNecessarySdk31() {
        List<String> missingPermissions = new ArrayList<>();

        if (!AndroidAppUtil.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!AndroidAppUtil.isPermissionGranted(this, Manifest.permission.BLUETOOTH_CONNECT)) {
            missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        if (!AndroidAppUtil.isPermissionGranted(this, Manifest.permission.BLUETOOTH_SCAN)) {
            missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN);
        }
        if (!AndroidAppUtil.isPermissionGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
            missingPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }

        boolean isPlsGrantApplied = false;
        // All missing permissions are requested in one call; the user's answer arrives later in
        // onRequestPermissionsResult, so true means only that a request was sent.
        if (!missingPermissions.isEmpty()) {

            String [] permissions = new String[missingPermissions.size()];
            permissions = missingPermissions.toArray(permissions);

            ActivityCompat.requestPermissions(this, permissions, REQUEST_ENABLE_PERMISSIONS_CODE);
            isPlsGrantApplied = true;
        }
        return isPlsGrantApplied;
    }

    protected boolean requestPermissionsIfNecessarySdkBelow31() {
        // Below API 31 only fine location is checked and requested.
        if (!AndroidAppUtil.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ENABLE_PERMISSIONS_CODE);
            return true;
        }
        return false;
    }

    protected void printPdf(int appOrderId, String printerType) {
        String fileName = "";
        // "PTK" selects the kitchen invoice name; any other type, null included, uses the normal
        // invoice name, and both are built from facility id and app order id.
        if ("PTK".equalsIgnoreCase(printerType)) {
            fileName = AppUtil.getKitchenInvoiceFileName(RestoAppCache.getAppState(this).getFacilityId(), appOrderId);
        } else {
            fileName = AppUtil.getInvoiceFileName(RestoAppCache.getAppState(this).getFacilityId(), appOrderId);
        }
        File file = AndroidAppUtil.getReceiptFile(this, fileName);

        if (false == file.exists()){
            // With no local copy, the receipt is downloaded with isPrint true so the task prints
            // it afterwards; appOrderId is passed as the task's serverOrderId.
            new DownloadReceiptAsynkTask(this, true, fileName, true, printerType, appOrderId).execute();
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                new PrintReceipt(this, file, fileName, appOrderId, printerType).printReceipt();
            } else {
                AndroidToastUtil.showToast(this, "Printing is not supported on this device.");
            }
        }
    }


    /**
     * Sends the delivery-done-by value for an order in the background, then on the UI thread
     * clears the order notification and, on the dashboard, replaces the new-order menu with a
     * status popup.
     */
    public class UpdateDeliveryDoneByTask extends RestoCommonTask {
        boolean result = false;
        OrderData orderData;
        String deliveryDoneBy;

        public UpdateDeliveryDoneByTask(Activity ctx, boolean showProgressDailog, OrderData orderData, String deliveryDoneBy) {
            super(ctx,showProgressDailog);
            this.orderData = orderData;
            this.deliveryDoneBy = deliveryDoneBy;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try{
                OrderService orderService = new OrderService(getApplicationContext());
                // Exceptions are logged and the result stays false; onPostExecute continues either
                // way.
                result = orderService.updateDeliveryDoneBy_Sync(orderData.getOrderId(), deliveryDoneBy, orderData.getAppOrderId());
            }catch(Throwable e){
                AppLoggingUtility.logError(appContext, e, "UpdateDeliveryDoneByTask ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The notification and ringer are cleared whether or not the update succeeded.
            AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
            // The popup steps run only when the task was started from a CommonDashboardActivity;
            // from other screens only the notification is cleared.
            if(actContext instanceof CommonDashboardActivity){
                if(((CommonDashboardActivity)actContext).newOrderMenu!=null && ((CommonDashboardActivity)actContext).newOrderMenu.isShowing()){
                    ((CommonDashboardActivity)actContext).newOrderMenu.dismiss();
                }
                ((CommonDashboardActivity)actContext).showStatusPopup(this.orderData);
            }
        }
    }
}
