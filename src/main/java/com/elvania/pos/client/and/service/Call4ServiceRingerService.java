/*
 * Plays a ringer for table service-call requests as a foreground service. It keeps the screen
 * awake with a wake lock and shows a notification listing every table that called. Each start
 * command adds its table to the set and refreshes the notification. Playback starts only on the
 * first command; its completion listener replays the sound up to the configured repeat count, then
 * stops the service. onDestroy releases the player and the wake lock.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;

import com.elvania.common.service.AndroidCommonStickyService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;

import java.util.HashSet;
import java.util.Set;

public class Call4ServiceRingerService extends AndroidCommonStickyService {
	
	private MediaPlayer	mp;
	/**
	 * Accumulates table numbers across start commands for the life of this service instance.
	 * Duplicates and blank numbers are not added.
	 */
	Set<String> setTables4CallService;
	
	// Keeps the device awake while the ringer is playing
	PowerManager.WakeLock wakeLock = null;
	PowerManager powerMan = null;
	/**
	 * Counts replays, not plays. The sound plays maxPlayLimit times in total, or once when the
	 * limit is 1 or less.
	 */
	int playCounter = 0;
	int maxPlayLimit = 1;
	
	public void onCreate() {
		super.onCreate();
		powerMan = (PowerManager)getSystemService(Context.POWER_SERVICE);
		try {
			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as well as keeping the
			// CPU running. The lock is held until playback fails or the service is destroyed.
			wakeLock = powerMan.newWakeLock(
					PowerManager.FULL_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP, "iServe4uPOS:wakelockTag");
			wakeLock.acquire();
		} catch (Throwable e) {
			AppLoggingUtility.logError(this.getApplicationContext(), "Call4ServiceRingerService: "+e.getMessage());
		}
		
		maxPlayLimit = POSAppConfigsUtil.getServiceCallRepeatCount(this.getApplicationContext());

	}

	@Override
	public int onStartCommand(Intent workIntent, int flags, int startId) {

		Intent resultIntent = NavigationUtil.getDashboardActivityIntent(this);
		resultIntent.putExtra("isCall4ServiceNotif", true);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		String tableNo = "";
		if(workIntent != null){
			tableNo = workIntent.getStringExtra("tableNo");
		}

		if(setTables4CallService == null){
			setTables4CallService = new HashSet<String>();
		}

		if(!AppUtil.isBlank(tableNo) && !setTables4CallService.contains(tableNo)){
			setTables4CallService.add(tableNo);
		}
		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

		Notification notification = AndroidAppUtil.getNotification(this, 
				"Service call request from "+ TextUtils.join(",", setTables4CallService), pendingIntent);
		startForeground(AndroidAppConstants.CALL_4_SERVICE_RINGER_FOREGROUND_SERVICE_NOTIF_ID, 
				notification);
		
		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        int vol = POSAppConfigsUtil.getRingerVolume(getApplicationContext());
	        if(vol > 0){
	        	// The configured volume is a percentage of the music stream's maximum. With a
	        	// maximum of 15 and a setting of 50, integer division gives 750 / 100 = 7. A
	        	// setting of 0 or less uses the full maximum instead.
	        	vol = Math.round((maxVolume*vol)/100);
	        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
	        	
	        }else{
	        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
	        }
		} catch (Throwable e) {
			 AppLoggingUtility.logError(getApplicationContext(), e, "Call4ServiceRingerService : setStreamVolume ");
		}
		
		try {
			// Later start commands while the player exists only update the notification. They do
			// not restart or extend playback.
			if(mp==null){
				mp = MediaPlayer.create(this.getApplicationContext(), R.raw.service_ringer); 
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							
							// With maxPlayLimit 3, the first and second completions replay the
							// sound (counter 0→1→2). The third completion finds 2 not below 2 and
							// stops the service.
							if(playCounter < maxPlayLimit-1){
								playCounter++;
								mp.seekTo(0);
								mp.start();
							}else{
								stopForeground(true);
								stopSelf();
							}
						} catch (Throwable e) {
							stopForeground(true);
							stopSelf();
						}
						
						
					}
				});
				mp.start();
			}
			
		} catch (Throwable e) {
			// Clearing the wake lock field after releasing it keeps onDestroy from releasing it a
			// second time.
			mp=null;
			stopForeground(true);
			stopSelf();
			if(wakeLock != null){
				wakeLock.release();
				wakeLock = null;
			}
			AppLoggingUtility.logError(getApplicationContext(), e, "Call4ServiceRingerService : MediaPlayer "); 
		}
		
		// The dashboard intent, not the received intent, is passed on to the base class.
		return super.onStartCommand(resultIntent, flags, startId);
	}

	public void onDestroy() {
		if(mp != null){
			if(mp.isPlaying()) mp.stop();
			mp.release();
			mp=null;
		}
		
		 try {
			 // Errors from releasing the wake lock are swallowed so the player cleanup above and
			 // super.onDestroy still complete.
			 if(wakeLock != null){
				 wakeLock.release();
			 }
		 } catch (Throwable e) {
		 }

		super.onDestroy();
	}
	
	
}
