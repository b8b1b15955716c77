/*
 * Keeps an OkHttp WebSocket open to the configured server on port 8080 and relays its events to
 * the UI thread. connectToServer closes any previous socket and opens a new one, sending the login
 * person id in a "wid" header. webSocketListener sets wsConnectionStatus, forwards text frames to
 * mainThreadHandler under "msg" and posts status text under "notifMsg". After a close or failure,
 * a retry is posted on the Handler for 60 seconds later; it reconnects only if the status still
 * reads not connected. A failure while the reconnect flag set by onOpen is still on also posts a
 * reconnect one second later. Outgoing messages are queued on a single-thread executor. The
 * OkHttpClient is static, so every instance shares it until stopServices shuts it down and clears
 * it.
 */
package com.elvania.pos.client.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class ClientWebSocketService extends ServerCommunicationService{
	
	WebSocket webSocket;
    private Handler mainThreadHandler;
    private static OkHttpClient okHttpClient;
    private ExecutorService executorService4SendMsg = Executors.newSingleThreadExecutor();
    /**
     * Delay before the retry posted after a close or failure.
     */
    private static final long CONNECTION_RETRY_INTERVAL = 1000 * 60; //60 seconds
    /**
     * Written by connectToServer and the listener callbacks on OkHttp threads, and read by the
     * retry runnable on the main thread, hence volatile.
     */
    public volatile int wsConnectionStatus;
    /**
     * Set by onOpen and cleared by connectToServer and cleanUp; it decides whether onFailure posts
     * the one-second reconnect.
     */
    boolean reconnect = false;

    public ClientWebSocketService(Context context, Handler mainThreadHandler) {
    	super(context);
        this.mainThreadHandler = mainThreadHandler;
    }

    public  int getWsConnectionStatus(){
        return wsConnectionStatus;
    }
    boolean manualRefresh;
    public void connectToServer(boolean manualRefresh) {
        // Clearing the flag makes a new attempt that fails before opening fall back to the
        // 60-second retry rather than the one-second reconnect.
        reconnect = false;
        if(webSocket != null){
            // Code 1000 is a normal closure; onClosed for this replaced socket is then ignored by
            // the identity check in the listener.
            webSocket.close(1000,  "Closing due to new connection");
        }
        this.manualRefresh = manualRefresh;
        if(okHttpClient == null) {
            // Pings every 10 seconds keep the link checked; a read timeout of 0 disables the read
            // timeout, so an idle connection stays open.
            okHttpClient = new OkHttpClient.Builder().pingInterval(10, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }


       updateNotification("Connecting");
        // Returns with wsConnectionStatus unchanged, even though "Connecting" has already been
        // posted.
        if(AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(context).getWebSocketServerIp())){
            AppLoggingUtility.logError(context, "Websocket not started. Web socket server IP not found.");
            return;
        }
        Request request = new Request.Builder().addHeader("wid",
                String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()))
                .url("ws://" + RestoAppCache.getAppConfig(context).getWebSocketServerIp() + ":8080").build();
        wsConnectionStatus = AndroidAppConstants.WS_CONNECTION_STATUS_Connecting; // connecting
        // Connects asynchronously; the result arrives through webSocketListener on OkHttp threads.
        webSocket = okHttpClient.newWebSocket(request, webSocketListener);
    }


	private void updateNotification(String notifMsg){
		Message notifMsgJson = new Message();
		Bundle b = new Bundle();
		b.putString("notifMsg", notifMsg);
		notifMsgJson.setData(b);
		mainThreadHandler.sendMessage(notifMsgJson);
	}
	
	
	public void sendMessage(String msg){
        // stopServices nulls the executor, so it is rebuilt lazily on the next send.
        if(executorService4SendMsg==null){
            executorService4SendMsg = Executors.newSingleThreadExecutor();
        }
		executorService4SendMsg.submit(new SendMessageTask(msg));
	}

    private void onReceiveMessage(String msg){
        Message notifMsgJson = new Message();
        Bundle b = new Bundle();
        b.putString("msg", msg);
        notifMsgJson.setData(b);
        mainThreadHandler.sendMessage(notifMsgJson);
    }


    private void startRetryToConnect(){
        try {
            // No retry is scheduled while no user is logged in, and none after stopServices has
            // cleared the client.
            if(!AndroidAppUtil.isUserLoggedIn(context)){
                return;
            }
            if(okHttpClient!=null) {
                // Removing any pending retry first keeps at most one retry queued on the Handler.
                stopRetryToConnect();
                mainThreadHandler.postDelayed(retryConnRunnable, CONNECTION_RETRY_INTERVAL);
            }
        } catch (Throwable e) {
            AppLoggingUtility.logErrorAndDndPost(context, e, " startRetryToConnect: ");
        }

    }

    Runnable retryConnRunnable = () -> {
        // The status check makes the retry do nothing if a connection came up in the meantime.
        if(wsConnectionStatus == AndroidAppConstants.WS_CONNECTION_STATUS_NotConnected) { // disconnected
            connectToServer(false);
        }
    };

    private void stopRetryToConnect(){
        try {
            mainThreadHandler.removeCallbacks(retryConnRunnable);
        } catch (Throwable e) {
        }
    }

    private void reconnectToServer(){
        // Runs connectToServer on the Handler's thread one second later.
        mainThreadHandler.postDelayed(() -> connectToServer(false), 1000);
    }

    private void cleanUp() {
        reconnect = false;
        try{
            if(webSocket != null){
                // cancel drops the connection at once and discards queued outgoing messages.
                webSocket.cancel();
            }
            if(webSocket != null){
                webSocket.close(1000, "Closing connection");
            }
        }catch(Throwable e){
        }
        webSocket = null;
    }
    

    public void stopServices(){
        // Removing the pending retry first stops it from reopening the socket after shutdown.
        stopRetryToConnect();
        cleanUp();
        try{
            if(executorService4SendMsg!=null){
                executorService4SendMsg.shutdownNow();
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
        if(okHttpClient!=null) {
            try {
                okHttpClient.connectionPool().evictAll();
                // Shutting down the dispatcher's threads and nulling the static client make the
                // next connectToServer build a fresh client.
                okHttpClient.dispatcher().executorService().shutdown();
                okHttpClient = null;
            } catch (Throwable e) {
            }
        }
        executorService4SendMsg = null;
        new DeviceAuditService(context).createDebugLogs("Socket connection service stopped.", "S");
    }


    WebSocketListener webSocketListener = new WebSocketListener() {
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            // Callbacks from a socket that has since been replaced are ignored; when the field is
            // null, as after cleanUp, the callback is still handled.
            if(ClientWebSocketService.this.webSocket != null && webSocket != ClientWebSocketService.this.webSocket){
                return;
            }
            updateNotification("WebSocket Closed");
            wsConnectionStatus = AndroidAppConstants.WS_CONNECTION_STATUS_NotConnected; // disconnected
            startRetryToConnect();
            AppLoggingUtility.logErrorAndDndPost(context, "WebSocket closed. Code:"+code+" Reason: "+reason);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            updateNotification("WebSocket Closing");
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            wsConnectionStatus = AndroidAppConstants.WS_CONNECTION_STATUS_NotConnected; // disconnected
            updateNotification("Connection Error: "+t.toString());
            // Only a connection after which onOpen set the flag, and nothing has cleared it, gets
            // the one-second reconnect; the 60-second retry is posted as well.
            if(reconnect) {
                reconnectToServer();
            }
            startRetryToConnect();
            AppLoggingUtility.logErrorAndDndPost(context, t, "WS ERROR: "+(response!=null?"Response-"+response.toString():"")+"  "+"");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            onReceiveMessage(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            ClientWebSocketService.this.wsConnectionStatus = AndroidAppConstants.WS_CONNECTION_STATUS_Connected; // connected
            stopRetryToConnect();
            updateNotification("WebSocket Connected");
            // Tells local receivers registered for "socMsgReceived" that a connection is open.
            LocalBroadcastManager.getInstance(ClientWebSocketService.this.context).sendBroadcast(new Intent("socMsgReceived"));
            new DeviceAuditService(ClientWebSocketService.this.context).createDebugLogs("WebSocket Connected", "M");
            reconnect = true;
            AppLoggingUtility.logErrorAndDndPost(context, "WebSocket Connected");
        }
    };

    class SendMessageTask implements Runnable{
        String message;

        public SendMessageTask(String message){
            this.message = message;
        }

        public void run(){
            // A local copy means the null check and the send use the same reference even if
            // another thread clears the field between them.
            WebSocket ws = webSocket;
            if(ws!=null) {
                ws.send(message);
            }
        }
    }




}
