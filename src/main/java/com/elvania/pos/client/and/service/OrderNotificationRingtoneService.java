/*
 * On creation it goes foreground with a notification that opens the dashboard marked as an
 * online-order notification, wakes the screen with a wake lock, adjusts the notification stream
 * volume and plays the configured new-order tone. With auto kitchen print enabled, the tone plays
 * once and the service stops itself when playback completes. Otherwise the tone loops until the
 * service is stopped, and onDestroy then stops the player and releases the wake lock.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import com.elvania.common.service.AndroidCommonService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class OrderNotificationRingtoneService extends AndroidCommonService {


	/**
	 * Owned by this service; it is null after a setup failure or once onDestroy releases it.
	 */
	private MediaPlayer mp;

	@Override
	public void onCreate() {
		super.onCreate();
		Intent launchIntent = NavigationUtil.getDashboardActivityIntent(this);
		launchIntent.putExtra("isOnlineOrderNotif", true);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notification notif = AndroidAppUtil.getNotification(this, "New online order arrived", PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
		startForeground(AndroidAppConstants.ORDER_NOTIF_RINGER_FOREGROUND_SERVICE_NOTIF_ID, notif);
		FirebaseCrashlytics.getInstance();
		try{
			powerMan = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is acquired
			// with no timeout, so it is held until the failure path or onDestroy releases it.
			wakeLock = powerMan.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "iServe4uPOS:wakelockTag");
			wakeLock.acquire();
			try {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
				int configuredVolume = POSAppConfigsUtil.getRingerVolume(getApplicationContext());
				if(configuredVolume>0){
					// Example: maximum 7, configured 50 gives 7 * 50 = 350, and 350 / 100 = 3 by
					// integer division, so Math.round returns 3. A configured value of 0 or less
					// keeps the maximum.
					maxVolume = Math.round(maxVolume * configuredVolume/100);
				}
				audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
						maxVolume ,0);
			} catch (Throwable e) {
				// A volume failure is only logged; the tone still plays at the current volume.
				AppLoggingUtility.logError(getApplicationContext(), e,
						"OrderNotificationRingtoneService : setStreamVolume ");
			}

			mp = new MediaPlayer();
			String notificationSound = POSAppConfigsUtil.getNewOrderNotifRingtone(this);
			// A blank setting falls back to the system default notification tone; otherwise the
			// stored string is parsed as a URI.
			Uri toneUri = AndroidAppUtil.isBlank(notificationSound)?
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
					:Uri.parse(notificationSound);
			mp.setDataSource(this, toneUri);
			// The stream type is set before prepare, so playback uses the notification stream
			// whose volume was set above.
			mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mp.prepare();
			if(POSAppConfigsUtil.isAutoKitchenPrintEnabled4OnlineOrder(getApplicationContext())) {
				mp.setOnCompletionListener(mp -> {
					// For the play-once case, stopping here leads to onDestroy, which frees the
					// player and the wake lock.
					stopForeground(true);
					stopSelf();
				});
			}else {
				mp.setLooping(true);
			}
			mp.start();
			AppLoggingUtility.logDebug(getApplicationContext(), "New Order Notification Ringer started");
		} catch (Exception e) {
			// Any setup failure releases the player and the wake lock here. wakeLock is set to
			// null so onDestroy does not release it a second time.
			if (mp != null) {
				mp.release();
			}
			mp = null;
			stopForeground(true);
			stopSelf();
			if(wakeLock!=null){
				wakeLock.release();
				wakeLock=null;
			}
			AppLoggingUtility.logError(getApplicationContext(), "OrderNotificationRingtoneService:onCreate: "+e.getMessage());
		}


	}
	@Override
	public void onDestroy() {
		if (mp != null) {
            // Stop happens only while the player is still playing; release happens always.
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
			AppLoggingUtility.logDebug(getApplicationContext(), "New Order Notification Ringer Stopped");
        }
		try {
			// A release error is logged, so super.onDestroy still runs.
			if(wakeLock!=null){
				wakeLock.release();
			}
		} catch (Throwable e) {
			AppLoggingUtility.logError(getApplicationContext(), "OrderNotificationRingtoneService:wakelock release: "+e.getMessage());
		}
		super.onDestroy();
	}
	
	/**
	 * Both fields are set in onCreate and freed either in its failure path or in onDestroy.
	 */
	PowerManager.WakeLock wakeLock = null;
	PowerManager powerMan = null;
}
