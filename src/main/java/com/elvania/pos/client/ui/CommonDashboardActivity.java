/*
 * Abstract dashboard activity that keeps the realtime order screen flagged visible and the display
 * awake while in the foreground, and shows a popup for each new incoming order. onCreate starts
 * the waiter sync alarm when it is not running. onResume, onPause and onDestroy switch the
 * visibility flag through AppService. showNewOrderPopup builds the popup from the order and from
 * waiter, order-manager and table lookups; its handlers mark the order seen, stop the ringer and
 * open the order through showStatusPopup, which picks a future-order prompt, the catering review
 * screen or the order details. tabLayout and drawerLayout are not assigned here, so subclasses
 * must set them before setNewOrderCount or onBackPressed run.
 */
package com.elvania.pos.client.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.service.OrderManagerService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public abstract class CommonDashboardActivity extends CommonActionBarActivity {

	private final static String CLASS_ID = "CommonDashboardActivity:";
	TabLayout tabLayout;
	DrawerLayout drawerLayout;	
	MenuItem menuItemScreenSharing;
	
	/**
	 * The new-order dialog now on screen; showNewOrderPopup dismisses it before building another,
	 * so a newer order replaces an older popup instead of stacking on it.
	 */
	AlertDialog newOrderMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, but the running check skips scheduling when the alarm is already
		// active.
		PosServiceManager posServiceManager = new PosServiceManager(this);		
		if(!posServiceManager.isWaiterSyncDataServiceAlarmRunning()) {
			posServiceManager.startWaiterSyncDataServiceAlarm();
		}
	}

	@Override
	protected void onPause() {
		
		// While the activity is not in front, the order screen is marked hidden and the display
		// may sleep again; onResume reverses both.
		new AppService(getApplicationContext()).changeRealtimeOrderScreenVisibility(false);
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onPause();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		new AppService(getApplicationContext()).changeRealtimeOrderScreenVisibility(true);
		
		// Each return to the dashboard resets the menu setup in-progress status to false.
		new MenuSequenceUpdateService(getApplicationContext()).setMenuSetupInProgressStatus(false);
		
	}
	
	protected void showNewOrderPopup(final OrderData orderData) {
		
		// Cake shop businesses get no popup at all, not even the debug log entry below.
		if(AndroidAppUtil.isCakeShopBussiness(getApplicationContext())) return;
		
		new DeviceAuditService(getApplicationContext()).createDebugLogs(" New Order Popup shown for Order-"+orderData.getDisplayOrderId(), "D");
    	
		if(newOrderMenu!=null && newOrderMenu.isShowing()) {
			newOrderMenu.dismiss();
		}
		View promptsView = getLayoutInflater().inflate(R.layout.popup_new_order, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(promptsView);		
		newOrderMenu = builder.create();		
    	// Cancelling the dialog, by back key or by the outside touch enabled below, also stops the
    	// ringer and removes the notification.
    	newOrderMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
			}
		});
		
		SimpleDateFormat sdf = DateUtil.getTimeFormatter(getApplicationContext());
		
		// Delivery type D gives "Dine In", T gives "Pick Up", and any other value, null included,
		// keeps "Delivery"; calling equalsIgnoreCase on the literal tolerates a null type.
		String orderTimeLabel = "Delivery";
		if("D".equalsIgnoreCase(orderData.getDeliveryType())) {
			orderTimeLabel = "Dine In";
		} else if("T".equalsIgnoreCase(orderData.getDeliveryType())) {
			orderTimeLabel = "Pick Up";
		}
		
		((TextView)promptsView.findViewById(R.id.txtViewOrderId)).setText("Order ID: "+orderData.getDisplayOrderIdToShow());
		((TextView)promptsView.findViewById(R.id.txtViewExpOrderTime)).setText(orderTimeLabel+" Time: "+sdf.format(new Date(orderData.getExpDeliveryTime())));

		String waiterName = null, tableName = null;
		UserService userService = new UserService(getApplicationContext());
		HashMap hmWaiter = userService.getWaiterMap();
		RestaurantTableService tableService = new RestaurantTableService(getApplicationContext());
		HashMap<Integer, String> hmTable = tableService.getTableMap();
		OrderManagerService orderManagerService = new OrderManagerService(getApplicationContext());
		HashMap hmOM = orderManagerService.getOrderManagerMap(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
		
		// Orders whose object type is OM take the name from the order manager map of the selected
		// restaurant; all others look up the same object id in the waiter map.
		if("OM".equalsIgnoreCase(orderData.getOrderObjType())) {
			waiterName = (String)hmOM.get(orderData.getOrderObjId());
		} else {
			waiterName = (String)hmWaiter.get(orderData.getOrderObjId());
		}
		
		tableName = hmTable.get(orderData.getRestaurantTableId());
		
		// With both names found the line reads "From: <customer> (<waiter> - <table>)", with one
		// found only that one is shown, and with neither the phone number is appended when
		// present.
		if(!AndroidAppUtil.isBlank(waiterName) && !AndroidAppUtil.isBlank(tableName)) {
			((TextView)promptsView.findViewById(R.id.txtViewCustName)).setText("From: "+orderData.getCustomerName()+" ("+waiterName+" - "+tableName+")");
		} else if(!AndroidAppUtil.isBlank(waiterName)) {
			((TextView)promptsView.findViewById(R.id.txtViewCustName)).setText("From: "+orderData.getCustomerName()+" ("+waiterName+")");
		} else if(!AndroidAppUtil.isBlank(tableName)) {
			((TextView)promptsView.findViewById(R.id.txtViewCustName)).setText("From: "+orderData.getCustomerName()+" ("+tableName+")");
		}else {
			TextView tView = (TextView)promptsView.findViewById(R.id.txtViewCustName);
			tView.setText("From: "+orderData.getCustomerName());			
			if(AppUtil.isNotBlank(orderData.getPhoneNumber())) {
				tView.append(" ("+orderData.getPhoneNumber()+")");
			}
		}
		
		((TextView)promptsView.findViewById(R.id.txtViewOrderTime)).setText(sdf.format(new Date(orderData.getOrderTime())));
		// Any touch on the popup body silences the ringer; returning false lets the touch go on to
		// the click handlers.
		promptsView.findViewById(R.id.layoutHolderView).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				return false;
			}
		});
		promptsView.findViewById(R.id.imgBtnCall).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				showCustomerInfoDialog(orderData);
			}
		});
		// Shared by the whole popup and the more button: records status SE for the order, writes
		// an audit entry, opens the order through showStatusPopup and then closes the popup.
		View.OnClickListener seenClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mark the order as seen and record it in the device audit
				OrderService orderService = new OrderService(getApplicationContext());
				orderService.changeOnlineOrderNotifyStatus(orderData.getOrderId(), "SE", orderData.isExternalOrder());
				
				DeviceAuditService deviceAuditService = new DeviceAuditService(getApplicationContext());
				deviceAuditService.createDeviceAuditEntry("Order "+orderData.getDisplayOrderId()+" Seen.", "O", 
						orderData.getOrderId(), "I");
				
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				
				showStatusPopup(orderData);
				AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				if(newOrderMenu!=null && newOrderMenu.isShowing()) newOrderMenu.dismiss();				
			}
		};
		promptsView.setOnClickListener(seenClickListener);
		promptsView.findViewById(R.id.imgBtnMore).setOnClickListener(seenClickListener);
		
		promptsView.findViewById(R.id.imgBtnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				v.startAnimation(AndroidAppUtil.getClickAnimation());
				AndroidAppUtil.removeNotificationAndStopRinger(getApplicationContext());
				if(newOrderMenu!=null && newOrderMenu.isShowing()) newOrderMenu.dismiss();
			}
		});		
		newOrderMenu.show();	
		
		newOrderMenu.setCanceledOnTouchOutside(true);
		
		// For type H orders when the config's delivery-done-by value is B, a choice is shown: one
		// radio button sends R and the other sends D through UpdateDeliveryDoneByTask.
		if("H".equalsIgnoreCase(orderData.getDeliveryType()) && "B".equalsIgnoreCase(RestoAppCache.getAppConfig(getApplicationContext()).getDeliveryDoneBy())) {
			promptsView.findViewById(R.id.layoutDeliveryDoneBy).setVisibility(View.VISIBLE);
			promptsView.findViewById(R.id.radioBtnRestaurant).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new UpdateDeliveryDoneByTask(CommonDashboardActivity.this, true, orderData, "R").executeParallelly();
				}
			});
			
			promptsView.findViewById(R.id.radioBtnIMenu4u).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new UpdateDeliveryDoneByTask(CommonDashboardActivity.this, true, orderData, "D").executeParallelly();
				}
			});
		}
	}
	
	public void showStatusPopup(OrderData orderData) {
		if(orderData==null) return;
		
		// In the notification app an order due after today's end time asks Yes/No first; its id
		// and DIALOG_ACTION_OpenFutureOrder are stored before the dialog opens so the answer can
		// be tied to this order.
		if(AndroidAppUtil.isNotificationApp()) {
			if(orderData.getExpDeliveryTime() > DateUtil.getTodaysEndTime(getApplicationContext())) {
				selectedAppOrderId2Open = orderData.getAppOrderId();
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_OpenFutureOrder;

				POSAlertDialog posAlertDialog = new POSAlertDialog(this);
				posAlertDialog.showDialog(this, 
						"This is Future Order for "+DateUtil.getSimpleDateFormat(getApplicationContext(), "MMM d, yyyy").format(new Date(orderData.getExpDeliveryTime()))+". \nDo you want to open it?", 
						getString(R.string.lblYesNo_Yes), 
						getString(R.string.lblYesNo_NO));				
			} else {
				NavigationUtil.navigate2OrderDetailActivity(this, orderData.getAppOrderId());
			}
		} else if(FeatureUtil.isCateringOrderFeatureEnabled(this) && "C".equalsIgnoreCase(orderData.getOrderType())
					&& !"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus()) && !"D".equalsIgnoreCase(orderData.getPaymentStatus())) {
			new AppService(this).changeCurrentOIPId(orderData.getAppOrderId(), orderData);
			NavigationUtil.navigateToReviewOrder(orderData.getAppOrderId(), this);
		} else {
			NavigationUtil.navigate2OrderDetailActivity(this, orderData.getAppOrderId());
		}
	}

	/**
	 * With isReplace the tab's right-hand drawable shows the count image for orderCount, otherwise
	 * the drawable is removed; the custom view is cast to TextView and any failure is logged, not
	 * thrown.
	 */
	public void setNewOrderCount(int position, boolean isReplace, int orderCount) {
		try {
			TabLayout.Tab tab = tabLayout.getTabAt(position);
			if (tab != null) {
				TextView tv = (TextView)tab.getCustomView();
				
				if(isReplace) {
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, AndroidAppUtil.getCountImage(orderCount), 0);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);						
				}
			}
		} catch(Throwable e) {
			AppLoggingUtility.logError(getApplicationContext(), e, "CommonDashboardAct : setNewOrderCount: ");
		}
	}
	
	public void stopRinger() {
		AndroidAppUtil.removeNotificationAndStopRinger(this);
	}

	@Override
	public void onBackPressed() {
		
		AndroidAppUtil.removeNotificationAndStopRinger(this);
		
		// Back first closes an open drawer; only with the drawer closed does it ask to exit,
		// tagging the dialog with DIALOG_ACTION_BackKeyPress.
		if(drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		}else {
			currentDialogAction = AndroidAppConstants.DIALOG_ACTION_BackKeyPress;
			POSAlertDialog posAlertDialog = new POSAlertDialog(this);
			posAlertDialog.showDialog(this,  
					null, 
					getString(R.string.lblExit), 
					getString(R.string.lblCancel));
		}
	}
	
	@Override
	protected void onDestroy() {
		// The visibility flag is cleared on destroy as well as on pause.
		new AppService(getApplicationContext()).changeRealtimeOrderScreenVisibility(false);
		super.onDestroy();
	}
	
	public void showCustomerInfoDialog(OrderData currentOrder) {
		View promptsView = getLayoutInflater().inflate(R.layout.new_common_alert_dialog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(promptsView);
		builder.setCancelable(true);
		
		((TextView)promptsView.findViewById(R.id.txtViewHeaderTitle)).setText("Order from:");
		
		StringBuilder builderStr = new StringBuilder();
		// The name line appears only when a name is set; the phone line is always added, formatted
		// for the US on API 21 and above and with the single-argument method below that.
		if(!AndroidAppUtil.isBlank(currentOrder.getCustomerName())) {
			builderStr.append(currentOrder.getCustomerName());
			builderStr.append("\n");
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builderStr.append("Phone: " + PhoneNumberUtils.formatNumber(currentOrder.getPhoneNumber(), "US"));
			else builderStr.append("Phone: " + PhoneNumberUtils.formatNumber(currentOrder.getPhoneNumber()));
		} else {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) builderStr.append("Phone: " + PhoneNumberUtils.formatNumber(currentOrder.getPhoneNumber(), "US"));
			else builderStr.append("Phone: " + PhoneNumberUtils.formatNumber(currentOrder.getPhoneNumber()));
		}
		
		((TextView)promptsView.findViewById(R.id.txtViewDialogContent)).setText(builderStr.toString());
		
		final AlertDialog alertDialog = builder.create();
		
		promptsView.findViewById(R.id.layoutBtn1).setVisibility(View.GONE);
		promptsView.findViewById(R.id.layoutBtn2).setVisibility(View.VISIBLE);
		promptsView.findViewById(R.id.btnPositive2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		// The dialog is shown only while the activity is not finishing, since a window cannot be
		// added for an activity that is going away.
		if(!isFinishing()) alertDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// App folders are created only when the storage request's first result is granted; a
		// denied or empty result does nothing.
		if(requestCode == AndroidAppConstants.REQUESTCODE_StoragePermission && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			new RestaurantService(getApplicationContext()).createAppFolders();
		}
	}
	
}
