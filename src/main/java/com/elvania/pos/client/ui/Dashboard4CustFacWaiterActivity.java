/*
 * Hosts a dashboard with a toolbar titled with the facility name, a welcome message, a left drawer
 * with two entries and a reconnect button for the socket connection. onCreate builds the views,
 * starts the socket client service if it is not running, binds the card reader service, asks for
 * permissions and broadcasts "chkWSCon" locally. While the screen is in the foreground it keeps
 * the display on and marks the real-time order screen visible through AppService, and onPause
 * turns both off. The reconnect button opens a troubleshooting dialog that reports back through
 * onTroubleshootingCompleted, which re-enables the button.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.RestoDrawerItem;

import java.util.ArrayList;

public class Dashboard4CustFacWaiterActivity extends CommonDashboardActivity implements TroubleshootingListener {
	private static final String CLASS_ID = "RealTimeOrderActivity:";
	
	Toolbar toolbar;
	ActionBarDrawerToggle actionBarDrawerToggle;

	Button btnReconnect;
	ProgressBar pbRestartSocket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_db_ccfacing);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView textViewToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
		textViewToolBarTitle.setText(RestoAppCache.getAppConfig(this).getFacilityName());
		toolbar.setNavigationIcon(R.drawable.ic_drawer);
		
		
		TextView tvWelMsg = (TextView)findViewById(R.id.tvWelMsg);
		tvWelMsg.setText(getResources().getString(R.string.lblWelMsg, RestoAppCache.getAppConfig(this).getFacilityName()));

		// The status button and the refresh icon in this layout are hidden on this screen.
		findViewById(R.id.btnAppStatus).setVisibility(View.GONE);
		findViewById(R.id.ivRefresh).setVisibility(View.GONE);
		pbRestartSocket = findViewById(R.id.pbRestartSocket);
		btnReconnect = findViewById(R.id.btnReconnect);
		btnReconnect.setOnClickListener(v -> {
			retrySocketConnection();
		});

		setupDrawers();

		//Starting Socket IO Client service if not already started
		PosServiceManager posServiceManager = new PosServiceManager(this);
		posServiceManager.checkAndStartSocketIOClientServiceIfNotRunning();
		
		bindManageCardReaderService();
		
		//Make sure permissions required for the Application is granted.
		requestPermissionsIfNecessary();

		// Sent through LocalBroadcastManager, so only receivers inside this app's process get the
		// "chkWSCon" action.
		Intent intent = new Intent("chkWSCon");
		LocalBroadcastManager.getInstance(Dashboard4CustFacWaiterActivity.this).sendBroadcast(intent);
	}

    private void retrySocketConnection() {
		// The button stays disabled until troubleshooting reports back, so repeated taps cannot
		// open several dialogs.
		btnReconnect.setEnabled(false);
		WebSocketTroubleshootingDialog warningDialog = new WebSocketTroubleshootingDialog(this, this);
		warningDialog.showDialog();
	}

	@Override
	protected void onStop() {
		// Hides the progress bar and re-enables the reconnect button before stopping, so a
		// troubleshooting run cut short by leaving the screen does not leave the button disabled
		// on return.
		hideProgressBar();
		super.onStop();
	}

	private void showProgressBar() {
		pbRestartSocket.setVisibility(View.VISIBLE);
	}

	private void hideProgressBar() {
		pbRestartSocket.setVisibility(View.GONE);
		btnReconnect.setEnabled(true);
	}


	private void setupDrawers() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		drawerLayout.setStatusBarBackgroundColor(Color.BLACK);
		drawerLayout.setFitsSystemWindows(true);

		// The toggle draws the navigation icon on the toolbar and follows the drawer's state;
		// opening and closing both invalidate the options menu so it is prepared again for the new
		// state.
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, com.hoin.sdk.R.string.app_name, com.hoin.sdk.R.string.app_name) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu();
			}

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				invalidateOptionsMenu();
			}
		};

		drawerLayout.addDrawerListener(actionBarDrawerToggle);

		ListView listViewDrawer = (ListView) findViewById(R.id.left_drawer);
		listViewDrawer.setFitsSystemWindows(true);
		
		DashboardDrawerBaseAdapter adapter = new DashboardDrawerBaseAdapter(populateDrawerList(), this);

		listViewDrawer.setAdapter(adapter);
		listViewDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The drawer is closed first, then the clicked item's feature is handed to
				// onDrawerItemSelected.
				drawerLayout.closeDrawers();
				RestoDrawerItem drawerItem = (RestoDrawerItem)parent.getItemAtPosition(position);
				onDrawerItemSelected(drawerItem.getRestoFeature());
			}

		});
	}

	/**
	 * Builds the drawer entries in display order, More options first and Logout second; the
	 * adapter shows them as given.
	 */
	protected ArrayList<RestoDrawerItem> populateDrawerList(){
		ArrayList<RestoDrawerItem> list = new ArrayList<RestoDrawerItem>();

		list.add(getDrawerItem(RestoFeature.MORE_OPTIONS, R.drawable.iv_more_options, getString(R.string.lblMoreOpt)));
		list.add(getDrawerItem(RestoFeature.LOGOUT, R.drawable.iv_logout, getResources().getString(R.string.lblLogout)));
		
		return list;
	}
	
	@Override
	protected void onPause() {
		// Reverses what onResume sets: the screen is marked not visible and the keep-screen-on
		// flag is dropped.
		new AppService(getApplicationContext()).changeRealtimeOrderScreenVisibility(false);
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Each time the screen comes forward the current order id is reset to 0, the display is
		// kept awake and the screen is marked visible.
		new AppService(getApplicationContext()).setCurrentOrderIdShowing(0);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);				
		new AppService(getApplicationContext()).changeRealtimeOrderScreenVisibility(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu action, including a tap on the drawer icon, first silences the order
		// notification and ringer.
		AndroidAppUtil.removeNotificationAndStopRinger(this);
		
		// The toggle consumes taps on the navigation icon to open or close the drawer; only other
		// items reach the checks below.
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Refresh starts an order sync, passing "Manual Refresh" as its label.
		if(item.getItemId()==R.id.action_refresh){
			PosServiceManager posServiceManager = new PosServiceManager(this);
			posServiceManager.startOrderSyncService("Manual Refresh");
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public void onBackPressed() {
		AndroidAppUtil.removeNotificationAndStopRinger(this);
		
		// Records which dialog is open, so a later dialog callback can tell that the answer
		// belongs to this exit prompt.
		currentDialogAction = AndroidAppConstants.DIALOG_ACTION_BackKeyPress;
		POSAlertDialog alert = new POSAlertDialog(this);
		alert.showDialog(this, null, getString(R.string.lblExit), getString(R.string.lblCancel));
	}
	
	protected void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);
	}

	protected void onDestroy() {
		// Repeats the visibility reset from onPause when the activity is destroyed.
		new AppService(getApplicationContext()).changeRealtimeOrderScreenVisibility(false);
		
		super.onDestroy();

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	public void onTroubleshootingCompleted(boolean success, String message) {
		// The progress bar is hidden and the button re-enabled whatever the outcome; on failure
		// the returned message is shown, with msgTrblIssueNotSolved passed to getStringValue as
		// the fallback text.
		hideProgressBar();

		if(!success) {
			new POSAlertDialog().showOkDialog(this,
					AndroidAppUtil.getStringValue(message, AndroidAppUtil.getString(this, R.string.msgTrblIssueNotSolved)));
		}
	}

}
