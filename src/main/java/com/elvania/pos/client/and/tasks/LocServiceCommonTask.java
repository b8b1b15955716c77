/*
 * Base for tasks that call local services: it shows an optional progress bar while running and
 * dismisses it on completion. A security error is detected by a marker prefix in errorMsg. It then
 * clears the user data, sends the user to admin login and wipes errorMsg so subclasses show no
 * toast. It can also run the work directly on the calling thread when the order manager is logged
 * in.
 */
package com.elvania.pos.client.and.tasks;

import android.app.Activity;
import android.content.Context;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.RestoProgressBar;
import com.elvania.pos.client.ui.FlashScreenActivity;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;

/**
 * This Common Task should be used to call Local Services (Not the Remote
 * Services). This task has error check for Security Error Message. If Security
 * Error Message then logout + Clear User related data from cache.
 * 
 */
public abstract class LocServiceCommonTask extends CommonAsynkTask implements AndroidAppConstants {
	
	protected Activity actContext;
	protected boolean isDialogCancelOnOutsideTouch = true;
	protected boolean showProgressBar;
	/**
	 * This hides the base class field of the same name; both are set to the application context.
	 */
	protected Context appContext;
	protected RestoProgressBar progressBar;
	protected String errorMsg;

	public LocServiceCommonTask(Activity context, boolean showProgressBar) {
		super(context.getApplicationContext());
		this.actContext = context;
		this.appContext = actContext.getApplicationContext();
		this.showProgressBar = showProgressBar;
	}

	public void showProgress(String message){
		
	}
	
	public LocServiceCommonTask(Activity context, boolean showProgressBar, boolean isDialogCancelOnOutsideTouch) {
		super(context.getApplicationContext());
		this.actContext = context;
		this.appContext = actContext.getApplicationContext();
		this.showProgressBar = showProgressBar;
		this.isDialogCancelOnOutsideTouch = isDialogCancelOnOutsideTouch;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The bar is created only for a live activity, so progressBar stays null otherwise and
		// dismissal becomes a no-op.
		if (showProgressBar && actContext != null && !actContext.isFinishing()) {
			progressBar = new RestoProgressBar(actContext, isDialogCancelOnOutsideTouch);
		}
	}

	@Override
	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		// Dismissal comes before the security check, so the bar is gone even when navigation
		// follows.
		dismissProgressBar();
		if(actContext == null){
			return;
		}

		if (errorMsg != null && errorMsg.contains("APP_EXCEP_IVU01  ")) {
			// The marker has no regex metacharacters, so replaceAll simply strips every
			// occurrence, trailing spaces included.
			errorMsg = errorMsg.replaceAll("APP_EXCEP_IVU01  ", "");
			
			UserService userService = new UserService(appContext);
			userService.clearAllUserData4Logout();
			
			// On FlashScreenActivity the data is cleared but no navigation happens.
			if(!(actContext instanceof FlashScreenActivity)){
				NavigationUtil.navigate2AdminLoginActivity(actContext, errorMsg);
			}
			
			errorMsg = null; //to ensure that do not show toast msg for this error
		}
	}

	protected void dismissProgressBar() {
		try {
			if (progressBar != null && !actContext.isFinishing()) {
				progressBar.stop();
				progressBar = null;
			}
		} catch (Throwable t) {
		}
	}

	@Override
	public void executeSerially() {
		executeSerially(true);
	}

	/**
	 * executeSerially() always passes true, so only an explicit call with false can reach the
	 * direct path.
	 */
	public void executeSerially(boolean useAsyncTask) {
		if (useAsyncTask) {
			super.executeSerially();
		} else { // runs directly on the calling thread when the order manager is logged in
			
			if (AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
				// Called directly, onPreExecute never runs, so no progress bar appears, and the
				// post step runs on the same caller thread.
				this.doInBackground();
				onPostExecute(null);
			} else {
				super.executeSerially();
			}
		}
	}
	
	@Override
	public void executeParallelly() {
		executeParallelly(true);
	}

	/**
	 * The only caller in this class passes true, so this always defers to the base
	 * executeParallelly.
	 */
	private void executeParallelly(boolean useAsyncTask) {
		if (AndroidAppUtil.isOrderManagerLoggedIn(appContext) && !useAsyncTask) {
				this.doInBackground();
				onPostExecute(null);
		} else {
			super.executeParallelly();
		}
	}	
}
