package com.elvania.pos.client.and.service;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.client.and.service.sync.RestoAppSyncProcessor;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM token updates and messages. Both are ignored while no user is logged in.
 */
public class iServe4uFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "iServe4uFirebaseMessagingService"+": ";

    public iServe4uFirebaseMessagingService(){
        super();
    }

    /* Begin FirebaseMessagingService Methods */

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String fcmToken) {
        // Without a login, the token is neither stored nor scheduled for sync here.
        if(!AndroidAppUtil.isUserLoggedIn(getApplicationContext())) {
            return;
        }
        new DeviceAuditService(getApplicationContext()).createDeviceAuditEntry("FCM new token generated", "M", "P");
        // Store the new token locally and schedule syncing it to the server.
        new AppService(getApplicationContext()).updateGCMRegKey(fcmToken);
        // SyncGcmKeyService stops this alarm once the server sync succeeds, so the sync keeps
        // being retried until then.
        new PosServiceManager(getApplicationContext()).startSyncFcmTokenServiceAlarm();
    }

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(!AndroidAppUtil.isUserLoggedIn(getApplicationContext())) {
            return;
        }
        new DeviceAuditService(getApplicationContext()).createDeviceAuditEntry("FCM onMessageReceived called.", "M", "P");

        // Check if message contains a data payload. This may also contain notification.
        if (remoteMessage.getData().size() > 0) {
            // A message can carry both data and a notification payload, and each is handled.
            new RestoAppSyncProcessor(getApplicationContext()).processRequest(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AndroidAppUtil.showFCMNotificationMessage(getApplicationContext(), remoteMessage.getNotification().getBody());
        }
    }

    /* End FirebaseMessagingService Methods */
}
