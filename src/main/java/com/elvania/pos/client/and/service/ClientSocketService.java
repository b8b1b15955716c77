/*
 * A foreground service that keeps a ClientWebSocketService connection open, but only when a waiter
 * is logged in on a customer-facing tablet and remote connection for that tablet is off. Incoming
 * messages reach a main-looper Handler, which passes them to ClientSocketMsgProcessor and updates
 * the notification text. Outgoing "sendSockMsg" requests and "chkWSCon" reconnect requests arrive
 * as local broadcasts. The connection is torn down and reopened after one second on a
 * "rstSocketService" start, and whenever connectivity changes with internet available.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.service.AndroidCommonService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.service.ClientWebSocketService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;

public class ClientSocketService extends AndroidCommonService {

	
	private static final String CLASS_ID = "ClientSocketService: ";
	ClientWebSocketService socketCommService;
	Handler mThreadHandler;
	
	/**
	 * Returned from onBind so bound clients can get this service instance.
	 */
	private final Binder binder = new ClientSocketServiceBinder();
	@Override
	public void onCreate() {
		super.onCreate();
		
		Intent intent4 = new Intent(this, ServiceAlarmReceiver.class);
		intent4.setAction("rstSocketService");
		// The notification's Restart action broadcasts "rstSocketService" to ServiceAlarmReceiver;
		// the notification id is reused as the request code.
		PendingIntent actionIntent4 = PendingIntent.getBroadcast(getApplicationContext(), AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, intent4, PendingIntent.FLAG_IMMUTABLE);
		
		Notification notif = AndroidAppUtil.getNotification(this, "Socket Service Running", "Not Connected", null, actionIntent4, "Restart", R.drawable.ic_notif_refresh, "pos214");
		// Foreground is entered before the start decision, so the stop path below must call
		// stopForeground(true) to remove the notification.
		startForeground(AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, notif);
		

		boolean startService = true;
		// When this turns false, the service stops itself, leaving socketCommService and
		// mThreadHandler null and no receivers registered.
		if(!AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getApplicationContext()) || POSAppConfigsUtil.isAllowRemoteConnection4CustFacingTab(getApplicationContext())) {
			startService = false;
		}

		if(startService) {
			// Bound to the main looper, so processRequest runs on the main thread, where it starts
			// activities and sends broadcasts.
			mThreadHandler = new Handler(getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					
					String sentMsg = null;
					if(msg.getData()!=null) sentMsg = msg.getData().getString("msg");
					
					ClientSocketMsgProcessor msgProcessor = new ClientSocketMsgProcessor(getApplicationContext());
					msgProcessor.processRequest(sentMsg);
					
					// The notification changes only when the message carries a non-blank
					// "notifMsg"; otherwise it keeps its previous text.
					String notifMsg = msg.getData().getString("notifMsg");
					if(AppUtil.isNotBlank(notifMsg)){
						updateNotification(notifMsg);
					}
				}
			};
			
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("sendSockMsg");
			filter.addAction("chkWSCon");
			// Registered before connecting, so outgoing messages can be routed as soon as the
			// connection exists.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, filter);
			
			socketCommService = new ClientWebSocketService(getApplicationContext(), mThreadHandler);
			socketCommService.connectToServer(false);
			new DeviceAuditService(getApplicationContext()).createDebugLogs("ClientSocketService started", "S");
			
			registerReceiver(networkStateBroadcast, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			
		} else {
			stopForeground(true);
			stopSelf();
		}
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if("sendSockMsg".equalsIgnoreCase(intent.getAction())) {
	        	String msgData = intent.getStringExtra("msg");
	        	// Forwards data queued by ClientSocketMsgProcessor.sendMsgToClientSocketService
	        	// when that method chose the local route.
	        	socketCommService.sendMessage(msgData);
        	} else if ("chkWSCon".equalsIgnoreCase(intent.getAction())) {
        		// status 1 means the websocket is not connected
        		if(socketCommService.getWsConnectionStatus() == AndroidAppConstants.WS_CONNECTION_STATUS_NotConnected) {
        			socketCommService.connectToServer(false);
        			new DeviceAuditService(context).createDebugLogs("Websocket not connected. Retrying to connect", "S");
        		}
        	}
        }
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		String action = null;
		if(intent != null){
			action = intent.getAction();
		}
		// A restart request is ignored when onCreate took the stop path, since no connection
		// object exists then.
		if(socketCommService != null && !AndroidAppUtil.isBlank(action) && "rstSocketService".equalsIgnoreCase(action)) {
			socketCommService.stopServices();
			// stopServices runs first, and connectToServer(true) is posted one second later to
			// open the new connection.
			new Handler().postDelayed(() -> socketCommService.connectToServer(true), 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	BroadcastReceiver networkStateBroadcast = new BroadcastReceiver() {
		public void onReceive(final Context context, Intent intent) {
			// Every connectivity change that finds internet available forces a full reconnect,
			// even if the socket was still connected.
			if(AndroidAppUtil.isInternetAvailable(context)) {
				socketCommService.stopServices();
				new Handler().postDelayed(() -> socketCommService.connectToServer(true), 1000);
			}
		}
	};
	
	
	/**
	 * Rebuilds the same notification with the new text and posts it under the foreground id,
	 * replacing the one shown.
	 */
	private void updateNotification(String msg) {
		
		Intent intent4 = new Intent(this, ServiceAlarmReceiver.class);
		intent4.setAction("rstSocketService");
		PendingIntent actionIntent4 = PendingIntent.getBroadcast(getApplicationContext(), AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, intent4, PendingIntent.FLAG_IMMUTABLE);
		
		Notification notif = AndroidAppUtil.getNotification(this, "Socket Service Running", msg, null, actionIntent4, "Restart", R.drawable.ic_notif_refresh, "pos214");
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
        notificationManager.notify(AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, notif);
	}

	
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class ClientSocketServiceBinder extends Binder {
		public ClientSocketService getService() {
			return ClientSocketService.this;
		}
	}
	
	public void onDestroy() {
		// the network receiver is only registered when the socket service was started
		if(socketCommService!=null) unregisterReceiver(networkStateBroadcast);
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
		// The receivers are removed before this, so broadcasts arriving during teardown no longer
		// reach the connection.
		if(socketCommService!=null) socketCommService.stopServices();
		new DeviceAuditService(getApplicationContext()).createDebugLogs("ClientSocketService stopped", "S");
		super.onDestroy();
	}
	
	
}
