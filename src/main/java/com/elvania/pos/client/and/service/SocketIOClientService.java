/*
 * Keeps one Socket.IO connection open from a foreground service, using the socket held by the
 * application object, and shows its state in the service notification. startSocketIo registers
 * listeners according to the logged-in role and config and then connects. stopSocketIo
 * disconnects, removes every listener and resets the application's socket. In the order manager
 * role, requests arriving on apiReqEvent go to the local POS web server and the result is emitted
 * back on apiRespEvent. In the waiter role, responses on that event wake the thread waiting on a
 * per-request lock in LocalPosServerCommunicationService. Socket callbacks do not touch the
 * notification or processors directly; they post that work through mThreadHandler.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.AndroidCommonService;
import com.elvania.common.service.LocalPosServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.iMenu4uPosApplication;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.server.listner.POSWebServer;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOClientService extends AndroidCommonService {

    private final static String TAG = "SocketIOClientService: ";

    Context appContext;
    Handler mThreadHandler;

    private Socket mSocket;
    /**
     * Handed out by onBind so a local client can call getService and reach this running instance
     * directly.
     */
    private final Binder binder = new ClientSocketServiceBinder();
    public class ClientSocketServiceBinder extends Binder {
        public SocketIOClientService getService() {
            return SocketIOClientService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes to the foreground at once with "Not Connected"; updateNotification later replaces
        // this notification by reusing the same id.
        startForeground(AndroidAppConstants.SOCKET_IO_SERVICE_NOTIF_ID, AndroidAppUtil.getNotification( this, "Socket.io service running", "Not Connected", null, null, "", R.drawable.ic_notif_refresh, "pos214"));
        appContext = getApplicationContext();
        // Created in onCreate, so it is bound to the main thread's looper; the socket listeners
        // run on socket threads and post notification and processor work through it.
        mThreadHandler = new Handler();
        startSocketIo();
    }

    private void startSocketIo() {
        // Reuses the socket kept by the application; if there is none, the application builds one
        // and this method fetches it again.
        mSocket = ((iMenu4uPosApplication) getApplication()).getSocket();
        if(mSocket==null) {
            ((iMenu4uPosApplication) getApplication()).initSocketIo();
            mSocket = ((iMenu4uPosApplication) getApplication()).getSocket();
        }
        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        // Roles are checked only when listeners are registered, so a role change takes effect only
        // after a restart through sockUrlChnged or a new service instance.
        if(AndroidAppUtil.isOrderManagerLoggedIn(appContext)) {
            mSocket.on("apiReqEvent", onRequestListener);
        }
        if(AndroidAppUtil.isWaiterLoggedIn(appContext)) {
            mSocket.on("apiRespEvent", onResponseListener);
            // Comparing against the "Y" literal treats a null or any other config value as off.
            if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(appContext).getUseAsCustFacingTablet())) {
                mSocket.on("sendCustFacCmd", onCustFacingCommandListener);
            }
        }

        // Uses a different feature check from the waiter branch above, so the order manager side
        // can receive customer-facing events without the waiter tablet setting.
        if(AndroidAppUtil.isOrderManagerLoggedIn(appContext) && POSAppConfigsUtil.isCustFacingTabFeatureEnabled(appContext) ) {
            mSocket.on("receiveCustFacEvents", onReceiveCustFacEventListener);
        }

        // Connects only after every listener is attached, so the first connect or error event
        // reaches its handler.
        mSocket.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if(intent!=null){
            action = intent.getAction();
        }
        // Only this action rebuilds the socket; a null intent or any other action falls through to
        // the base class unchanged.
        if(AppUtil.isNotBlank(action) && "sockUrlChnged".equalsIgnoreCase(action)){
            // The stop comes first so the old socket is disconnected and stripped of listeners
            // before startSocketIo asks the application for a socket again.
            stopSocketIo();
            startSocketIo();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void stopSocketIo() {
        // Removes all eight registrations, including any the current role never added, so every
        // role can share one teardown path.
        mSocket.disconnect();
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("apiReqEvent", onRequestListener);
        mSocket.off("apiRespEvent", onResponseListener);
        mSocket.off("sendCustFacCmd", onCustFacingCommandListener);
        mSocket.off("receiveCustFacEvents", onReceiveCustFacEventListener);
        ((iMenu4uPosApplication) getApplication()).resetSocketIo();
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DeviceAuditService deviceAuditService = new DeviceAuditService(appContext);
            deviceAuditService.createDebugLogs("Connected to socket.io server", "S");

            Runnable r = new Runnable() {
                public void run() {
                    updateNotification("Connected");
                }
            };
            mThreadHandler.post(r);
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DeviceAuditService uitl = new DeviceAuditService(appContext);
            uitl.createDebugLogs("Disconnected from socket.io server", "S");
            Runnable r = new Runnable() {
                public void run() {
                    updateNotification("Disconnected");
                }
            };
            mThreadHandler.post(r);
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // If the first argument is not a Throwable, the event is dropped with no audit entry
            // and no notification change.
            if(!(args[0] instanceof  Throwable)) {
                return;
            }
            Throwable e = (Throwable)args[0];
            // Builds the message from the exception and its cause, for example "xhr poll error"
            // with a cause of "timeout" gives "xhr poll error. Cause: timeout".
            String errorMsg = "";
            if(e!=null) {
                errorMsg = e.getMessage();
                if(e.getCause()!=null) {
                    errorMsg = e.getMessage() + ". Cause: " + e.getCause().getMessage();
                }
            }
            DeviceAuditService uitl = new DeviceAuditService(appContext);
            String auditMsg = "SocketIo Error: " + errorMsg;
            uitl.createDeviceAuditEntry(auditMsg, "E", "P");

            // A final copy is needed because the Runnable captures the value.
            final String errorMessage = errorMsg;
            Runnable r = new Runnable() {
                public void run() {
                    updateNotification("Connection error - "+ errorMessage);
                }
            };
            mThreadHandler.post(r);
        }
    };

    private Emitter.Listener onRequestListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The payload is read both for its requestId and, through Gson, as ApiRequestData,
            // which supplies the request parameters and the user room key.
            JSONObject responseData = (JSONObject) args[0];
            // optInt yields 0 when requestId is absent, and that 0 is echoed back on the response.
            int requestId = responseData.optInt("requestId");
            Gson gson = new Gson();
            ApiRequestData reqData = gson.fromJson(responseData.toString(), ApiRequestData.class);

            try {
                // The request is handled in-process by the POS web server logic, and the response
                // is tagged with the same requestId so the caller can match it.
                JSONResponse response = POSWebServer.processPOSWebServerRequest( reqData.getReqParam(), appContext, true);
                response.setRequestId(requestId);
                response.setOrganizationId(RestoAppCache.getAppConfig(appContext).getOrganizationId());
                response.setFacilityId(RestoAppCache.getAppConfig(appContext).getFacilityId());
                response.setRestaurantId(RestoAppCache.getAppConfig(appContext).getRestaurantId());
                response.setUserIdRoomKey(reqData.getUserIdKey());
                // Joins the organization, facility and restaurant ids with "~", for example 12, 3
                // and 7 give "12~3~7".
                response.setRestRoomKey(RestoAppCache.getAppConfig(appContext).getOrganizationId() +"~"+ RestoAppCache.getAppConfig(appContext).getFacilityId() +"~"+ RestoAppCache.getAppConfig(appContext).getRestaurantId());
                JsonParser parser = new JsonParser();
                // Converts the Gson tree into an org.json JSONObject because the socket emit is
                // given an org.json object here.
                JsonObject o = parser.parse(gson.toJson(response)).getAsJsonObject();
                mSocket.emit("apiRespEvent", new JSONObject(o.toString()));
            } catch (ApplicationException e) {
                AppLoggingUtility.logError(getApplicationContext(), e, "OrderNotificationRingtoneService : SocketIOClientService ");
            } catch (JSONException e) {
                AppLoggingUtility.logError(getApplicationContext(), e, "OrderNotificationRingtoneService : SocketIOClientService ");
            }
        }
    };


    private Emitter.Listener onResponseListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject responseData = (JSONObject) args[0];
            int requestId = responseData.optInt("requestId");
            // Locks are looked up by request id; if no lock is registered, the response is
            // dropped.
            Object _lock = LocalPosServerCommunicationService.mapLocks.get(requestId);
            if(_lock!=null) {
                // The response is stored before notify so that the woken thread finds it in
                // mapResp.
                LocalPosServerCommunicationService.mapResp.put(requestId, responseData);
                // notify must be called while holding the lock's monitor, or it throws
                // IllegalMonitorStateException.
                synchronized (_lock) {
                    _lock.notify();
                }
            }
        }
    };

    private Emitter.Listener onCustFacingCommandListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject responseData = (JSONObject) args[0];
            Gson gson = new Gson();
            // Only the message field of the parsed JSONResponse is used, and it is processed on
            // the main thread by a new ClientSocketMsgProcessor.
            JSONResponse reqData = gson.fromJson(responseData.toString(), JSONResponse.class);
            Runnable r = new Runnable() {
                public void run() {
                    ClientSocketMsgProcessor clientSocketMsgProcessor = new ClientSocketMsgProcessor(getApplicationContext());
                    clientSocketMsgProcessor.processRequest(reqData.getMessage());
                }
            };
            mThreadHandler.post(r);
        }
    };

    private Emitter.Listener onReceiveCustFacEventListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject responseData = (JSONObject) args[0];
            Gson gson = new Gson();
            // Mirrors the command listener but hands the message to the server-side
            // ServerSocketMsgProcessor, also on the main thread.
            JSONResponse requestJsonResponse = gson.fromJson(responseData.toString(), JSONResponse.class);
            Runnable r = new Runnable() {
                public void run() {
                    ServerSocketMsgProcessor reqProcessor = new ServerSocketMsgProcessor(getApplicationContext());
                    reqProcessor.processRequest(requestJsonResponse.getMessage());
                }
            };
            mThreadHandler.post(r);
        }
    };

    public void updateNotification(String message) {
        Intent intent = new Intent(this, ServiceAlarmReceiver.class);
        intent.setAction("rstSocketService");
        Notification n = AndroidAppUtil.getNotification(this, "Socket.io service running", message, null, null, "", R.drawable.ic_notif_refresh, "pos214");
        NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reposts under the foreground notification id, replacing the text shown for the running
        // service.
        nManager.notify(AndroidAppConstants.SOCKET_IO_SERVICE_NOTIF_ID, n);
    }

    public IBinder onBind(Intent arg0) {
        return binder;
    }

    public void onDestroy() {
        // Tears down the socket and listeners before the base service shuts down, so no listener
        // fires on a destroyed service.
        stopSocketIo();
        super.onDestroy();
    }
}
