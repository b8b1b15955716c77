/*
 * Splash screen that prepares the app and then routes to the next screen after a delay. onCreate
 * initializes Firebase, applies the configured orientation, creates the app folders and starts the
 * background animation. It then branches on whether a cached app config exists. A registered
 * device that was just upgraded starts the data sync service and waits for a local dtsyncstopped
 * broadcast before moving on; other registered devices make sure the sync alarm runs and move on
 * at once, as unregistered ones do. launchNextActivity waits 3 seconds, then opens admin login or
 * the real-time screen and finishes this activity.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.google.firebase.FirebaseApp;

public class FlashScreenActivity extends Activity implements
		AndroidAppConstants {

	private static final String CLASS_ID = "FlashScreenActivity:";
	/**
	 * Set only on the upgrade path; onDestroy unregisters it when it is non-null, which covers
	 * leaving before the broadcast arrives.
	 */
	BroadcastReceiver broadcastReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseApp.initializeApp(this);
		setRequestedOrientation(POSAppConfigsUtil.getScreenOrientation(this));
		setContentView(R.layout.activity_flash_screen);

		(new RestaurantService(getApplicationContext())).createAppFolders();
		ImageView backgrounImage = (ImageView) findViewById(R.id.backgroundImage);
		
		Animation animation = AndroidAppUtil.getAnimation(AndroidAppConstants.ANIMATION_EFFECT_LEFT_TO_RIGHT, AndroidAppConstants.ANIMATION_EFFECT_ZOOM_IN);
		backgrounImage.startAnimation(animation);

		// check whether device is already registered or not
		if (RestoAppCache.getAppConfig(getApplicationContext()) != null) { // registered - goto RealTime Ord Activity
			AppService appService = new AppService(this);
			boolean isAppUpgraded = appService.isAppUpgraded();
			if (isAppUpgraded) {
				broadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						String action = intent.getAction();
						
						// Unregisters itself on the first dtsyncstopped so that launchNextActivity
						// is queued once.
						if("dtsyncstopped".equalsIgnoreCase(action)) {
							LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
							
							launchNextActivity();
						}
					}
				};
				// Registered before the sync service starts, so a stop broadcast sent soon after
				// the start is not missed.
				LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("dtsyncstopped"));
				
				//wait for Data Sync service to stop
				PosServiceManager serviceMgr = new PosServiceManager(getApplicationContext());
				serviceMgr.startDataSyncService(true);
				// Clears the upgraded flag so the next launch takes the normal path.
				new AppService(getApplicationContext()).markAppUpgradedFlagOff();
				DeviceAuditService auditService = new DeviceAuditService(getApplicationContext());
				auditService.createDeviceAuditEntry("Data Sync Service started after App Upgrade from SplashScreen.", "S", "P");
			} else {
				PosServiceManager serviceMgr = new PosServiceManager(getApplicationContext());
				
				if(!serviceMgr.isDataSyncServiceAlarmRunning()) {
					// When no alarm is found, it is stopped and started to set it up fresh, a sync
					// run starts right away, and an audit entry records that the alarm was
					// missing.
					serviceMgr.stopDataSyncServiceAlarm();
					serviceMgr.startDataSyncServiceAlarm();
					serviceMgr.startDataSyncService(true);
					
					DeviceAuditService auditService = new DeviceAuditService(getApplicationContext());
					auditService.createDeviceAuditEntry("Data Sync Service alarm was not running. Started it in SplashScreen", "S", "P");
				} else {
					// With the alarm already running, only a sync run is started.
					serviceMgr.startDataSyncService(true);
				}
				
				launchNextActivity();
			}
		} else {
			launchNextActivity();
		}

	}
	
	private void launchNextActivity() {
		// wait for 3 seconds
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Config is read again when the delay ends rather than reused from onCreate, so
				// the choice reflects its state 3000 ms later.
				if (RestoAppCache.getAppConfig(getApplicationContext()) == null) {
					AppService appService = new AppService(FlashScreenActivity.this);
					// With no config, the server URL is set to a fixed host before the app goes to
					// admin login.
					appService.updateServerUrl("us.posserver.example", "");
					//config not available - go to admin login activity 
					NavigationUtil.navigate2AdminLoginActivity(FlashScreenActivity.this, null);
				} else { 
					NavigationUtil.navigate2RealTimeActivity(FlashScreenActivity.this);
				}
				// finish removes the splash from the back stack, and the fade transition applies
				// to the switch to the next screen.
				finish(); 
				FlashScreenActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 3000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		if(broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
}
