/*
 * Runs a NanoWSD WebSocket server that keeps a single client connection at a time, so every new
 * handshake closes the previous socket. Incoming text frames and connection events are wrapped in
 * Bundles under "msg" or "notifMsg" and posted to the Handler supplied by the caller, which
 * handles them on that Handler's thread. Outgoing messages are queued on a single-thread executor
 * and sent only if the current socket is open when the task runs. The customer-connected flag in
 * AppService is set on open, cleared on close, and set again whenever traffic flows in either
 * direction. Start, restart and failure outcomes are written to the device audit log rather than
 * thrown.
 */
package com.elvania.pos.server.listner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.RestoAppCache;

import fi.iki.elonen.NanoWSD;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PosWebSocketServer extends NanoWSD {

    /**
     * The most recent connection; it is null until the first handshake and is replaced by each new
     * one.
     */
    public PosWebSocket posWebSocket;
    Context context;
    Handler mThreadHandler;
    /**
     * A single thread means messages go out in the order sendMessage was called, and callers never
     * block on socket I/O.
     */
    private ExecutorService executorService4SendMsg = Executors.newSingleThreadExecutor();

    public PosWebSocketServer(int port, Context context , Handler mThreadHandler) {
        super(port);
        this.context = context;
        this.mThreadHandler = mThreadHandler;
    }

    public void startServer(){
        // Stops a running instance first, so calling start again does not try to bind the port
        // twice.
        if(wasStarted()){
            stopServer();
        }
        // A timeout of 0 passed to NanoHTTPD's start means sockets have no read timeout, so idle
        // clients are not dropped.
        try {
            //Starting WebServer
            start(0);

            DeviceAuditService deviceAuditService = new DeviceAuditService(context);
            deviceAuditService.createDeviceAuditEntry("POS Server Started.", "S", "P");
        } catch (IOException e) {
            DeviceAuditService deviceAuditService = new DeviceAuditService(context);
            deviceAuditService.createDeviceAuditEntry("POS Server starting failed. Error: "+e.getMessage(), "S", "J");
        }
    }

    /**
     * Stops without checking whether the server was running, then starts it again with the same
     * no-timeout setting.
     */
    public void restartServer(){
        stopServer();
        try {
            start(0);
            DeviceAuditService deviceAuditService = new DeviceAuditService(context);
            deviceAuditService.createDeviceAuditEntry("POS Server restarted.", "S", "P");
        } catch (IOException e) {
            DeviceAuditService deviceAuditService = new DeviceAuditService(context);
            deviceAuditService.createDeviceAuditEntry("POS Server restart failed. Error: "+e.getMessage(), "S", "J");
        }
    }

    public void stopServer() {
        try {
            stop();
        } catch (Throwable e) {
            AppLoggingUtility.logErrorAndDndPost(context, "stopServer: "+e.getMessage());
        }
    }

    public PosWebSocket getPosWebSocket() {
        return posWebSocket;
    }

    /**
     * Returns at once; the message is dropped without notice if no socket is open when the task
     * runs.
     */
    public void sendMessage(String message) {
        executorService4SendMsg.submit(new SendMessageTask(message));
    }

    /**
     * Hands the payload to the Handler for processing, then marks the customer as connected,
     * because receiving data shows that a client is present.
     */
    private void onReceiveMessage(String message) {
        Message msg= new Message();
        Bundle data = new Bundle();
        data.putString("msg", message);
        msg.setData(data);
        mThreadHandler.sendMessage(msg);

        AppService customerService = new AppService(context);
        boolean isCustomerConnected = customerService.isCustomerConnected();
        if(!isCustomerConnected){
            customerService.setCustConnectionStatus(true);
        }
    }

    /**
     * Routed through the Handler so the service updates its notification on the Handler's thread.
     */
    private void updateNotification(String notifMsg){
        Message msg= new Message();
        Bundle data = new Bundle();
        data.putString("notifMsg", notifMsg);
        msg.setData(data);
        mThreadHandler.sendMessage(msg);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession session) {
        // Enforces one client at a time by closing the still-open previous socket before the new
        // one replaces it; a failed close is only printed.
        if(posWebSocket != null && posWebSocket.isOpen()){
            try {
                posWebSocket.close(WebSocketFrame.CloseCode.NormalClosure, "New connection established", true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        posWebSocket = new PosWebSocket(session);

        Map<String, String> headers = session.getHeaders();
        // The "wid" header value is passed on as-is and is null when the client leaves it out.
        String customerSessionId = headers.get("wid");

        AppService appService = new AppService(context);
        appService.updateConnectedCFWaiterId(customerSessionId);

        //Notify device.
        boolean isWaiterLoggedIn = AndroidAppUtil.isWaiterLoggedIn(context);
        if (isWaiterLoggedIn) {
            WaiterService waiterService = new WaiterService(context);
            int connectedCFWaiterId = RestoAppCache.getAppConfig(context).getConnectedCFWaiterId();
            waiterService.updateWaiterLoginStatus(connectedCFWaiterId, "Y");
            Intent intent = new Intent();
            intent.setAction("wtlgn");
            intent.putExtra("waiterId", RestoAppCache.getAppConfig(context).getConnectedCFWaiterId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        return posWebSocket;
    }

    /**
     * Callback side of one connection; every callback acts on the enclosing server's shared
     * context and Handler.
     */
    private class PosWebSocket extends WebSocket {
        public PosWebSocket(IHTTPSession handshakeRequest) {
            super(handshakeRequest);
        }

        @Override
        protected void onOpen() {
            updateNotification("Customer facing tablet connected");
            AppService cfsService = new AppService(context);
            cfsService.setCustConnectionStatus(true);
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            // A close clears the connected flag even if a newer socket is already open;
            // onReceiveMessage and SendMessageTask set the flag again once traffic flows.
            updateNotification("Waiting for connection");
            AppLoggingUtility.logErrorAndDndPost(context, "WebSocket closed. Code: " + code + " Reason: " + reason + " initiatedByRemote: " + initiatedByRemote);
            AppService cfsService = new AppService(context);
            cfsService.setCustConnectionStatus(false);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
            onReceiveMessage(message.getTextPayload());
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
            try {
                sendFrame(pong);
            } catch (IOException e) {
                AppLoggingUtility.logErrorAndDndPost(context, e, "Websocket onPong - " );
            }
        }

        @Override
        protected void onException(IOException e) {
            // Errors are logged and shown in the notification, but the connection flag is left as
            // it is.
            AppLoggingUtility.logErrorAndDndPost(context, e, "Websocket Error. " );
            updateNotification("Connection Error. "+e.getMessage());
        }
    }

    /**
     * Runs on the single send thread and checks the current socket only at run time, so a socket
     * replaced after submission receives the message.
     */
    class SendMessageTask implements  Runnable {
        String message;

        public SendMessageTask(String message){
            this.message = message;
        }

        @Override
        public void run() {
            if(posWebSocket != null && posWebSocket.isOpen()){
                try {
                    posWebSocket.send(message);
                } catch (IOException e) {
                    AppLoggingUtility.logErrorAndDndPost(context, e, "Websocket Send Msg Error. " );
                }
                // The flag is set again after any send attempt on an open socket, including one
                // that failed.
                AppService cfsService = new AppService(context);
                boolean connected = cfsService.isCustomerConnected();
                if(!connected){
                    cfsService.setCustConnectionStatus(true);
                }
            }
        }

    }

}
