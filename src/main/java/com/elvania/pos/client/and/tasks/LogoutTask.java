/*
 * Logs out the current user. A waiter ("WT") logs out through the remote or local user service,
 * depending on config. Any other user first pushes orders to the cloud and is logged out only when
 * nothing is left pending. The post step either reports pending orders and stops, or tears down
 * the session: it notifies the socket server, disconnects the card reader, clears user data and
 * printers, and returns to the flash screen.
 */
package com.elvania.pos.client.and.tasks;

import android.app.Activity;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.RongtaPrinterHelper;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.client.ui.CommonActionBarActivity;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.common.printer.HoinPrinterHelper;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.UnSyncDataLogService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;

public class LogoutTask extends LocServiceCommonTask{
	
	boolean status;
	OrderService.OrderListSyncResponse orderListSyncResponse;
	boolean syncFailed;
	
	public LogoutTask(Activity context, boolean showProgressBar) {
		super(context, showProgressBar);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// On the waiter path syncFailed stays false and orderListSyncResponse stays null, so
			// the post step goes straight to cleanup.
			if("WT".equalsIgnoreCase(RestoAppCache.getAppConfig(appContext).getUserType())){
				if(POSAppConfigsUtil.isAllowRemoteConnection4Waiter(appContext)){
					UserService userService = new UserService(appContext);
					status = userService.logoutUser_sync();
				}else{					
					LocalUserService localUserService = new LocalUserService(appContext);
					status = localUserService.logoutWaiter_sync();
				}
			}else{
				// Set before the sync so that any exception from the sync or the log check leaves
				// it true, and the post step then reports the failure.
				syncFailed = true;
				OrderService orderService = new OrderService(appContext);
				// Other users must push orders first. Any unsynced log data, or an error the sync
				// kept to itself, also counts as pending, and then the logout call is skipped.
				orderListSyncResponse = orderService.syncOrders(true);
				UnSyncDataLogService unSyncDataLogService = new UnSyncDataLogService(appContext);
				
				boolean isSync = unSyncDataLogService.isUnSyncDataAvailable();
				if(isSync || orderListSyncResponse.getErrorMsg() != null){
					orderListSyncResponse.setOrderPending4Sync(true);
				}
				syncFailed = false;
				
				// When orders are pending the logout call is skipped, and the post step shows the
				// dialog instead of clearing the session.
				if(!orderListSyncResponse.isOrderPending4Sync()){
					UserService userService = new UserService(appContext);
					status = userService.logoutUser_sync();
				}	
			}
			
		} catch (Throwable e) {
			errorMsg = e.getMessage();
		}
		return null;
	}	
	
	@Override
	protected void onPostExecute(Void result) {
		// The base step may already have stripped a security-marker error, cleared user data and
		// nulled errorMsg before the checks below.
		super.onPostExecute(result);
		
		// For example, a sync that throws leaves syncFailed true; the dialog then appends errorMsg
		// on a new line if the base step left one.
		if(syncFailed || (orderListSyncResponse != null && orderListSyncResponse.isOrderPending4Sync())){
			POSAlertDialog alertDialog = new POSAlertDialog();
			alertDialog.showOkDialog(actContext, "There are some orders which not posted to cloud. Please check internet connection and try again to logout."
					+ (syncFailed && errorMsg != null ? "\n" + errorMsg : ""));
			return;
		}
		
		if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(appContext)) {
			// The message is the code "0013", a "~" separator, then the id of the person logging
			// out.
			String eventData = "0013~" + RestoAppCache.getAppConfig(appContext).getCurrentLoginPersonId();
			ServerSocketMsgProcessor.sendMsgToServerSocketService(appContext, eventData);
		}
		
		// The card reader is reached through the activity's field, so this is skipped for other
		// activities or a destroyed one.
		if(!AndroidAppUtil.isActivityDestroyed(actContext) && (actContext instanceof CommonActionBarActivity)){
			ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity)actContext).manageCardReaderService;
			if(manageCardReaderService != null){
				manageCardReaderService.disconnectReader(false);
			}
		}
		
		// Each step below is in one try, so a failure in clearing data or printers skips the
		// toast, the navigation and finish, and is only logged.
		try {
			UserService userService= new UserService(appContext);
			userService.clearAllUserData4Logout();
			
			HoinPrinterHelper printerHelper = HoinPrinterHelper.getInstance(appContext, 1);
			printerHelper.destroy();				
			
			RongtaPrinterHelper.clearObj();				
			
			AndroidToastUtil.showToast(actContext, actContext.getResources().getString(R.string.msgLogoutSuccess));
			NavigationUtil.navigateToFlashActivity(actContext);
			actContext.finish();
		} catch (Throwable e) {
			AppLoggingUtility.logError(appContext, "Logout-"+e.getMessage());
		}
	}	
	
}
