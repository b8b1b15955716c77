/*
 * Keeps a line-based TCP connection to the POS server alive and relays its traffic to the UI
 * thread. connectToServer submits clientThread to the scheduled pool; that task drops any earlier
 * connection, connects to the configured IP on a fixed port, starts a 5-second health probe and
 * then reads lines until the stream ends. Incoming lines other than the health reply go to
 * mainThreadHandler under "msg", and status text goes under "notifMsg". The socket, writer and
 * probe future are set by the reader thread and used by the send and probe tasks. stopServices
 * shuts both executors down, and connectToServer recreates them before the next connection.
 */
package com.elvania.pos.client.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ClientSocketCommService extends ServerCommunicationService{
	
	private Socket socket;
    private PrintWriter output;
    private BufferedReader input;

    private Handler mainThreadHandler;
    /**
     * Incremented by each probe and zeroed whenever a "-112" line arrives, so it counts probes
     * sent since the last reply.
     */
    private volatile AtomicInteger pendingHealthAckCount = new AtomicInteger();

    /**
     * Runs both the blocking reader loop and the periodic health probe, so it needs more than one
     * thread.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(3);
    private ExecutorService executorService4SendMsg = Executors.newSingleThreadExecutor();
    private ScheduledFuture scheduledFuture;

    public ClientSocketCommService(Context context, Handler mainThreadHandler) {
    	super(context);
        this.mainThreadHandler = mainThreadHandler;
    }

    /**
     * Read by clientThread and cleared there after use, so only the connection that follows a
     * manual refresh sends "0006".
     */
    boolean manualRefresh;
    public void connectToServer(boolean manualRefresh) {
    	if(scheduledExecutorService == null){
            scheduledExecutorService = Executors.newScheduledThreadPool(3);
        }
        if(executorService4SendMsg.isShutdown()){
            executorService4SendMsg = Executors.newSingleThreadExecutor();
        }

        this.manualRefresh = manualRefresh;
        // Returns at once; the connect and the blocking read happen on a pool thread.
        scheduledExecutorService.submit(clientThread);
    }

    Runnable clientThread = new Runnable() {
        @Override
        public void run() {
            try{
                // Closing any earlier socket makes that connection's readLine end or throw, and
                // cancelling the old probe keeps only one probe running.
                cleanUp();

                InetAddress serverAddr = InetAddress.getByName(RestoAppCache.getAppConfig(context).getPosServerIp());
                updateNotification("Connecting to Order Manager");
                socket = new Socket(serverAddr, AndroidAppConstants.SERVER_SOCKET_PORT);
                // Kept so the end of the loop can tell whether a later run has already replaced
                // the socket field.
                Socket connectedSocket = socket;
                socket.setKeepAlive(true);

                // Autoflush is on, so each println is sent immediately.
                output = new PrintWriter(socket.getOutputStream(), true);
                input = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                if(manualRefresh){
                    output.println("0006");
                }
                manualRefresh = false;
                updateNotification("Connected to Order Manager");
                new DeviceAuditService(context).createDebugLogs("Socket connection established.", "S");

                // First probe after 5 seconds, then 5 seconds after each run ends.
                scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(runnable4HealthMsg, 5, 5, TimeUnit.SECONDS);
                pendingHealthAckCount.set(0);

                String message;
                // Blocks until a full line arrives; null means the server closed the stream.
                while ((message = input.readLine()) != null) {
                	if("-112".equalsIgnoreCase(message)){
                        pendingHealthAckCount.set(0);
                	}else{
                		Message msg = new Message();
                		Bundle b = new Bundle();
						b.putString("msg", message);
                		msg.setData(b);
                		mainThreadHandler.sendMessage(msg);	
                	}
                }
                
                // Skipped when another run has installed a newer socket, since cleanUp would
                // otherwise close that newer connection.
                if(socket == connectedSocket){
                    cleanUp();
                }
            }catch(IOException ioe){
                ioe.printStackTrace();
                new DeviceAuditService(context).createDebugLogs("Error occurred in socket connection. IOException: "+ioe.getMessage(), "S");
                updateNotification("Connection failed. Please click refresh button");
            }catch(Throwable t){
                new DeviceAuditService(context).createDebugLogs("Error occurred in socket connection. Error: "+t.getMessage(), "S");
                updateNotification("Error occured while connecting to Order Manager. Please click refresh button");
            }
            
            
            
        }
    };
    
	/**
	 * A separate key from "msg" lets the handler tell status text from server data.
	 */
	private void updateNotification(String notifMsg){
		Message notifMsgJson = new Message();
		Bundle b = new Bundle();
		b.putString("notifMsg", notifMsg);
		notifMsgJson.setData(b);
		mainThreadHandler.sendMessage(notifMsgJson);
	}
	
	private void resetConnection(){
		cleanUp();
		connectToServer(false);
	}
	
	
	public void sendMessage(String msg){
		// The single-thread executor writes messages one at a time in submission order.
		executorService4SendMsg.submit(new SendMessageTask(msg));
	}
	
	
	class SendMessageTask implements Runnable{
		String message;
		
		public SendMessageTask(String message){
			this.message = message;
		}
		
		public void run(){
			// Uses the writer current at run time, so a queued message goes to whichever
			// connection is open then.
			output.println(message);
		}
	}
	
	
    private void cleanUp() {
    	try{
    		if(socket != null){
    			socket.close();	
    		}
    	}catch(IOException ioe){
    		ioe.printStackTrace();
    	}
    	
    	try{
    		if(scheduledFuture != null){
    			// Passing true interrupts the probe if it is running at that moment.
    			scheduledFuture.cancel(true);	
    		}
    	}catch(Throwable t){
    		t.printStackTrace();
    	}

        scheduledFuture = null;
    	socket = null;
    }
    

    public void stopServices(){
        cleanUp();
        try{
            // shutdownNow interrupts the reader and probe threads; the pool is nulled so
            // connectToServer builds a new one.
            scheduledExecutorService.shutdownNow();
            executorService4SendMsg.shutdownNow();
        }catch(Throwable t){
            t.printStackTrace();
        }
        scheduledExecutorService = null;
        new DeviceAuditService(context).createDebugLogs("Socket connection service stopped.", "S");
    }

    Runnable runnable4HealthMsg = new Runnable() {
           @Override
            public void run() {
                pendingHealthAckCount.incrementAndGet();
                output.println("-111");
                // The probe just counted is excluded. Example: after six probes with no reply the
                // counter is 6, pendingAckCount is 5, and the warning fires; each later probe
                // warns again until a reply zeroes the counter.
                int pendingAckCount = pendingHealthAckCount.get() - 1;
                if(pendingAckCount >= 5){
                    new DeviceAuditService(context).createDebugLogs("Socket Connection resetted. HealthAckCount="+pendingAckCount, "S");
                    updateNotification("Connection may be broken. Please click refresh button");
                }
           }
    };
}
