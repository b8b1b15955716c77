/*
 * Keeps a POSWebServer on port 8080 running inside a foreground service, with a notification whose
 * action broadcasts "rstSocketService" to ServiceAlarmReceiver. A Handler on the main looper is
 * handed to the server; its messages carry a "msg" payload, which goes to
 * ServerSocketMsgProcessor, and/or a "notifMsg" text, which replaces the notification body. Local
 * broadcasts with action "sendSockMsg" are forwarded to the server as outgoing messages. The
 * receiver is registered only after the server is started and is unregistered before the server
 * stops, so forwarding happens only while a server exists. A start intent with the restart action
 * makes onStartCommand restart the server.
 */
package com.elvania.pos.server.listner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.service.AndroidCommonStickyService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ServiceAlarmReceiver;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;

public class POSWebServerService extends AndroidCommonStickyService {

    private static final String					CLASS_ID        = "POSWebServerService: ";
    /**
     * Handed to bound clients so they can reach this service instance directly; this works only
     * within the same process.
     */
    private final Binder                        binder          = new POSWebServerServiceBinder();
    /**
     * Built in onCreate on the main looper, so the request processing and notification updates it
     * triggers run on the main thread even when the server posts from its own threads.
     */
    Handler                                     mThreadHandler;
    POSWebServer                                server;

    /**
     * Reads the "msg" extra and forwards it unchanged to the server; this depends on onCreate
     * having assigned server before registering the receiver.
     */
    BroadcastReceiver                           broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            server.sendMessage(msg);
        }
    };

    public POSWebServerService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Restart Intent
        Intent restartServiceIntent = new Intent(this, ServiceAlarmReceiver.class);
        restartServiceIntent.setAction("rstSocketService");
        // The request code matches the notification id, and updateNotification builds an identical
        // intent, so both resolve to the same PendingIntent; FLAG_IMMUTABLE meets the
        // mutability-flag requirement of current Android releases.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID,restartServiceIntent, PendingIntent.FLAG_IMMUTABLE );
        Notification notification = AndroidAppUtil.getNotification(this, "POS App Running","No Device connected",null,  actionPendingIntent,"Restart Server",R.drawable.ic_notif_refresh, "pos214");
        // Sets the service in the foreground straight away; updateNotification later reposts under
        // the same id, which replaces this notification rather than adding another.
        startForeground(AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID, notification);

        // One message may carry both keys; each is read and acted on independently, and blank
        // values are ignored.
        mThreadHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String reqMsgData = null;
                Bundle data = msg.getData();
                if (data != null) {
                    reqMsgData = msg.getData().getString("msg");
                }
                if(AppUtil.isNotBlank(reqMsgData)){
                    // A new processor is built for each non-blank request, so it keeps no state
                    // between messages.
                    ServerSocketMsgProcessor reqProcessor = new ServerSocketMsgProcessor(getApplicationContext());
                    reqProcessor.processRequest(reqMsgData);
                }
                String notifMsg = null;
                if (msg.getData() != null) {
                    notifMsg = msg.getData().getString("notifMsg");
                }
                if(AppUtil.isNotBlank(notifMsg)){
                    updateNotification(notifMsg);
                }
            }
        };
        // Keeps an existing server instead of building a second one on the same port.
        if(server == null) {
            server = new POSWebServer(8080, getApplicationContext() , mThreadHandler);
        }
        // Started before the receiver is registered so that forwarded messages never find the
        // server unset.
        server.startServer();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("sendSockMsg"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String intentAction = null;
        // A null intent leaves the action null, so a start without an intent only reaches the
        // superclass.
        if(intent != null){
            intentAction = intent.getAction();
        }
        if(!AndroidAppUtil.isBlank(intentAction)){
            // The match ignores case; any other action passes straight to the superclass.
            if("rstSocketService".equalsIgnoreCase(intentAction)){
                server.restartServer();
            }
        }
        // The superclass return value decides how the system handles a killed service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Rebuilds the same notification with new body text and a shorter "Restart" action label, then
     * posts it under the foreground id so the visible notification updates in place.
     */
    private void updateNotification(String notifMsg){
        //Restart Intent
        Intent restartServiceIntent = new Intent(this, ServiceAlarmReceiver.class);
        restartServiceIntent.setAction("rstSocketService");
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID,restartServiceIntent, PendingIntent.FLAG_IMMUTABLE );
        Notification notification = AndroidAppUtil.getNotification(this, "POS App Running",notifMsg, null, actionPendingIntent,"Restart",R.drawable.ic_notif_refresh, "pos214");
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(AndroidAppConstants.SOCKET_SERVICE_NOTIF_ID,notification);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the server stops so that late "sendSockMsg" broadcasts are not
        // forwarded to a stopped server.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        if(server != null){
            server.stop();
        }
        // Records the shutdown in the device audit log before handing over to the superclass.
        DeviceAuditService deviceAuditService = new DeviceAuditService(getApplicationContext());
        deviceAuditService.createDeviceAuditEntry("POS Server Service Stopped.", "S", "P");
        super.onDestroy();
    }

    /**
     * Returns the enclosing service instance, giving in-process callers direct access to its
     * public members.
     */
    public class POSWebServerServiceBinder extends Binder {
        public POSWebServerService getService() {
            return POSWebServerService.this;
        }
    }

}
