/*
 * Runs a TCP server for one customer-facing tablet at a time while an order manager is logged in,
 * and reports its state to the UI through mThreadHandler. startServer queues an accept task on a
 * three-thread pool. Each accepted client replaces the previous one and gets a reader task and a
 * 30-second health check; the accept task then queues itself again for the next client. Outgoing
 * messages go through a single-thread executor in submission order, and the last one is kept so
 * the tablet can ask for it again. stopServices tears down sockets and executors, which
 * startServer later recreates.
 */
package com.elvania.pos.server.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ServerSocketCommService extends ServerCommunicationService {

	Socket socket;
    ServerSocket serverSocket;
    private BufferedReader input;
    private PrintWriter output;
    private String lastMessage;
    Handler mThreadHandler;

    /**
     * Time in milliseconds of the last "-111" heartbeat from the client. It is set to now on each
     * new connection and reset to 0 by cleanUpCurrentRunningSocket.
     */
    private volatile AtomicLong lastClHealthChTime = new AtomicLong();
    /**
     * Three threads cover the work that can run at once: the blocking accept, the blocking reader
     * and the periodic health check.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(3);
    private ExecutorService executorService4SendMsg = Executors.newSingleThreadExecutor();
    /**
     * Futures for the current connection's reader and health check, kept so that a replaced or
     * stopped connection can cancel them.
     */
    private Future<?> scheduledFutureDataRead;
    private ScheduledFuture scheduledFuture;

    public ServerSocketCommService(Context context, Handler mThreadHandler) {
        super(context);
        this.mThreadHandler = mThreadHandler;
    }

    /**
     * True while the server is meant to be accepting. Only a failure to create the ServerSocket
     * turns it false, which the health check then logs.
     */
    private volatile AtomicBoolean isServerSocketListening = new AtomicBoolean();

    /**
     * Runs every 30 seconds after a client connects. If no heartbeat has arrived for 20 seconds or
     * more, the UI is told how long it has been: a last ping 26 seconds ago shows "from last 26
     * seconds". Otherwise the UI shows waiting or connected, depending on whether a client socket
     * is held. Does nothing while no order manager is logged in.
     */
    Runnable runnable4HealthMsg = new Runnable() {
        @Override
        public void run() {
            if(!AndroidAppUtil.isOrderManagerLoggedIn(context)){
                return;
            }
            if(lastClHealthChTime.get() >= 0){
                int diffInSec = DateUtil.getDiffInSec(new Date().getTime(), lastClHealthChTime.get());
                if(diffInSec >= 20){
                    updateNotification("No communication from customer facing tablet from last "+diffInSec+" seconds");
                    new DeviceAuditService(context).createDebugLogs( "No health message from client from last "+diffInSec+" seconds.", "S");
                }else{
                    if(socket == null){
                        updateNotification("Waiting for connection");
                    }else{
                        updateNotification("Customer facing tablet connected");
                    }
                }
            }
            if(!isServerSocketListening.get()){
                new DeviceAuditService(context).createDebugLogs( "Server Socket not running. Restarting server", "S");
            }
        }
    };

    /**
     * Accept task. It creates the ServerSocket on the configured port only while none exists and
     * reuses it afterwards. If creation fails, it reports the error and returns without accepting.
     */
    Runnable runnableStartServer = new Runnable() {
        @Override
        public void run() {
            //Order manager not logged in
            if(!AndroidAppUtil.isOrderManagerLoggedIn(context)){
                return;
            }
            isServerSocketListening.set(true);
            if(serverSocket == null){
                try {
                    serverSocket = new ServerSocket(AndroidAppConstants.SERVER_SOCKET_PORT);
                } catch (IOException e) {
                    isServerSocketListening.set(false);
                    updateNotification("Error occured while starting server. Please click here to restart");
                    new DeviceAuditService(context).createDeviceAuditEntry("Starting server socket failed. Error:"+e.getMessage(), "S", "P");
                }
            }

            if(!isServerSocketListening.get()){
                return;
            }

            /*
             * Wait for a client connection. This call blocks until a
             * connection is accepted from a client
             */
            try{
                new DeviceAuditService(context).createDebugLogs("Server Socket started.", "S");
                if(socket == null){
                    updateNotification("Waiting for connection");
                }
                // Blocks until a tablet connects, or throws once stopServices closes the server
                // socket.
                Socket serverSocketTemp = serverSocket.accept();
                serverSocketTemp.setKeepAlive(true);
                updateNotification("Customer facing tablet connected");
                new DeviceAuditService(context).createDebugLogs("Socket client connected.", "S");
                // The old client is dropped only after the new one is accepted. A reconnecting
                // tablet therefore replaces its stale connection, and the earlier reader and
                // health check are cancelled.
                cleanUpCurrentRunningSocket();
                socket = serverSocketTemp;
                // Autoflush is on, so each println reaches the tablet at once.
                output = new PrintWriter(socket.getOutputStream(), true);
                input = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(runnable4HealthMsg, 30, 30, TimeUnit.SECONDS);
                // Starts the heartbeat clock at connect time, so the first health check 30 seconds
                // later measures from the connection rather than from 0.
                lastClHealthChTime.set(new Date().getTime());
                scheduledFutureDataRead = scheduledExecutorService.submit(runnableData4Receiving);
                // Queues a fresh accept task so another client can connect; this task then ends
                // and frees its thread.
                startServer();
            }catch (IOException e) {
                new DeviceAuditService(context).createDebugLogs("IO Exception occurred while starting server socket. "+e.getMessage(), "S");
                updateNotification("Error occured while starting server. Please click here to restart");
            } catch (Throwable e) {
                updateNotification("Error Occured. Server could not started. Please click here to restart");
                new DeviceAuditService(context).createDebugLogs("Error occurred while starting server. Error:"+e.getMessage(), "S");
            }
        }
    };

    /**
     * Reads lines from the current client until the stream ends, the thread is interrupted or no
     * order manager is logged in. "-111" is a heartbeat answered with "-112", "0006" asks for
     * lastMessage again, and every other line goes to mThreadHandler under the key "msg".
     */
    Runnable runnableData4Receiving = new Runnable() {
        @Override
        public void run() {
            // Captures the socket this reader was started for, so the cleanup below touches only
            // its own connection.
            Socket readerSocket = socket;
            try{
                while (!Thread.interrupted()) {
                    String message = input.readLine();
                    // readLine returns null when the client closes its side.
                    if(message == null) return;
                    if(!AndroidAppUtil.isOrderManagerLoggedIn(context)){
                        return;
                    }

                    if("-111".equalsIgnoreCase(message)){
                        lastClHealthChTime.set(new Date().getTime());
                        output.println("-112");
                    }else if("0006".equalsIgnoreCase(message)){
                        output.println(lastMessage);
                    }else{
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("msg", message);
                        msg.setData(b);
                        mThreadHandler.sendMessage(msg);
                    }
                }
            } catch (IOException e) {
                new DeviceAuditService(context).createDebugLogs("IO Exception occurred while reading data stream. Error: "+e.getMessage(), "S");
            }  catch (Throwable e) {
                AppLoggingUtility.logError(context, "runnableData4Receiving : ");
            } finally {
                try{
                    if(readerSocket != null){
                        readerSocket.close();
                    }
                }catch(Throwable t){
                    t.printStackTrace();
                }
                // Clears the shared field only if no newer client has replaced this one; otherwise
                // the new connection would be lost.
                if(socket == readerSocket){
                    socket = null;
                    updateNotification("Waiting for connection");
                }
            }
        }
    };
	
	/**
	 * Recreates any executor that stopServices set to null, then queues the accept task. Nothing
	 * happens while no order manager is logged in.
	 */
	public void startServer(){
        if(!AndroidAppUtil.isOrderManagerLoggedIn(context)){
            return;
        }
        if(scheduledExecutorService == null){
            scheduledExecutorService = Executors.newScheduledThreadPool(3);
        }
        if(executorService4SendMsg == null){
            executorService4SendMsg = Executors.newSingleThreadExecutor();
        }
        isServerSocketListening.set(true);
        scheduledExecutorService.submit(runnableStartServer);
	}

    /**
     * lastMessage is recorded before sending, so a "0006" request from the tablet repeats it. A
     * null message is not sent; lastMessage becomes "0001" instead, and a later "0006" returns
     * that.
     */
    public void sendMessage(String message) {
    	lastMessage = message;
        if(executorService4SendMsg == null){
            executorService4SendMsg = Executors.newSingleThreadExecutor();
        }
        if(message == null){
            lastMessage = "0001";
        }else{
            executorService4SendMsg.submit(new SendMessageTask(message));
        }
    }

    /**
     * Status text travels under "notifMsg", separate from the "msg" key used for client data, so
     * the handler can tell the two apart.
     */
    private void updateNotification(String messageStr) {
    	Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("notifMsg", messageStr);
		msg.setData(b);
		mThreadHandler.sendMessage(msg);
    }
	
    /**
     * Cancelling the reader future only interrupts its thread, and a read blocked on a socket does
     * not respond to interrupts. Closing the socket is what makes that readLine fail and ends the
     * reader.
     */
    public void cleanUpCurrentRunningSocket(){
        // Zero marks that no client heartbeat is being tracked.
        lastClHealthChTime.set(0);
        Future<?> scheduledFutureDataReadTemp = this.scheduledFutureDataRead;
        if(scheduledFutureDataReadTemp != null){
            scheduledFutureDataReadTemp.cancel(true);
        }
        try{
            ScheduledFuture scheduledFutureTemp = this.scheduledFuture;
            if(scheduledFutureTemp != null){
                scheduledFutureTemp.cancel(true);
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
        try{
            if(socket != null){
                socket.close();
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
        socket = null;
    }

    /**
     * Closing the server socket makes a pending accept throw, and shutdownNow interrupts the
     * remaining tasks. The executors are set to null so that startServer and sendMessage build new
     * ones.
     */
    public void stopServices(){
        cleanUpCurrentRunningSocket();
        try{
            serverSocket.close();
        }catch(Throwable t){
            t.printStackTrace();
        }
        serverSocket = null;

        try{
            scheduledExecutorService.shutdownNow();
        }catch(Throwable t){
            t.printStackTrace();
        }
        try{
            executorService4SendMsg.shutdownNow();
        }catch(Throwable t){
            t.printStackTrace();
        }
        scheduledExecutorService = null;
        executorService4SendMsg = null;
        new DeviceAuditService(context).createDebugLogs("Server socket service stopped.", "S");
    }

    /**
     * Writes one line to whatever client is current when the task runs. If none is connected, the
     * message is dropped, though it stays in lastMessage.
     */
    class SendMessageTask implements Runnable{
        String message;
        public SendMessageTask(String message) {
            super();
            this.message = message;
        }

        @Override
        public void run() {
            if (output != null) {
                try {
                    output.println(message);
                } catch (Throwable e) {
                }
            }
        }
    }
}
