/*
 * Handles text commands that arrive from the server side over the client socket, and sends
 * commands back out. processRequest first broadcasts "socMsgReceived". It then drops every command
 * while a card payment started within the last 90 seconds. Otherwise it dispatches on the first
 * four characters to open the dashboard, switch or refresh orders, or open the card swipe screen.
 * A static start time, shared by all instances, drives that guard and is set only through
 * setCurrInProgressPmtStartedTime. The static sendMsgToClientSocketService goes the other way,
 * sending outgoing data either as a local broadcast or over the application's socket.io socket.
 */
package com.elvania.pos.client.and.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.service.LocalPartialPaymentService;
import com.elvania.pos.client.ui.OrderCartActivity;
import com.elvania.pos.client.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.pos.client.ui.iMenu4uPosApplication;
import com.elvania.pos.client.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.pos.client.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.socket.client.Socket;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSocketMsgProcessor {
	
	private static final String CLASS_ID = "ClientSocketMsgProcessor:";
	Context context;
	/**
	 * Static, so every processor instance sees the same value. Zero or less turns the 90-second
	 * guard off, and nothing in this class resets it.
	 */
	public static long currInProgressPmtStartedTime;
	
	/**
	 * Keeps the given context for broadcasts, services and activity starts; processRequest creates
	 * its service objects fresh from it on each call.
	 */
	public ClientSocketMsgProcessor(Context context) {
		this.context = context;
	}

	public void processRequest(String msg) {
		if(AndroidAppUtil.isBlank(msg)) {
			return;
		}
		
		// Sent for every non-blank message before the payment guard, so listeners are told even
		// about commands that are then ignored.
		Intent rcvdIntent = new Intent("socMsgReceived");
		LocalBroadcastManager.getInstance(context).sendBroadcast(rcvdIntent);
		
		AppService appService = new AppService(context);
		int inProgressOrderId4CardPmt = appService.getOrderId4InProgressCardSwipePayment();
		// A card payment marked in progress is only logged here; unlike the time check below, it
		// does not stop the command.
		if(inProgressOrderId4CardPmt > 0) {
			String alertMsg = "In progress payment found while getting new mirror command - ."+msg+" |  In Progress Payment App OrderId: "+inProgressOrderId4CardPmt;
			new DeviceAuditService(context).createPaymentLogs(0, alertMsg, "P");
		} 
		// Example: for a payment started 60 seconds ago, the command is logged and answered with
		// "0014~" plus the stored in-progress app order id, which is 0 when none is stored. At 120
		// seconds the command is processed normally.
		if(currInProgressPmtStartedTime > 0 && DateUtil.getDiffInSec(new Date().getTime(), currInProgressPmtStartedTime) <= 90) {
				String alertMsg = "Ignoring command - ."+msg+""
						+ " |  In Progress Payment App OrderId: "+inProgressOrderId4CardPmt;
				new DeviceAuditService(context).createDebugPaymentLogs(0, alertMsg);
				ServerSocketMsgProcessor.sendMsgToServerSocketService(context, "0014~"+inProgressOrderId4CardPmt);
			return;
		} 

		if(msg.startsWith("0001")) {	//For Resume command
			Intent nIntent = NavigationUtil.getDashboardActivityIntent(context);
			// The context here is not an activity, so NEW_TASK is needed; CLEAR_TOP brings the
			// dashboard to the front over anything above it.
			nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			nIntent.putExtra("fromPolling", false);
			nIntent.putExtra("isWaiterOrder", false);
			nIntent.putExtra("hasChanges", false);
			context.startActivity(nIntent);
		} else if(msg.startsWith("0002")) {	//For Edit Order command
			// Expected format is "0002~appOrderId~flag". The flag is passed on as the menu
			// screen's "categoryType" extra.
			String[] msgArr = msg.split("~");
			int appOrderId = AppUtil.getIntValAtIndex(msgArr, 1);
			String pos4ClientFlag = AppUtil.getValAtIndex(msgArr, 2);
			
			AppService service = new AppService(context);
			service.changeCurrentOIPId(appOrderId);

			// When the requested order is already on screen, a "refsords" broadcast refreshes it
			// instead of restarting the activity.
			if(service.getCurrentOrderIdShowing() == appOrderId) {
				Intent intent = new Intent("refsords");
				intent.putExtra("orderUpdates", true);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			} else {
				// Large tablets open one of two menu checkout screens, chosen by configuration.
				// Other devices open the order cart, which does not receive the flag.
				if(AndroidAppUtil.is18InchTablet(context)) {
					Class<?> cls = POSAppConfigsUtil.isShowNewMenuScreenUI(context) ? MenuCheckoutActivity_2.class : MenuCheckOutActivity_1.class;
					Intent iIntent = new Intent(context, cls);
					iIntent.putExtra("categoryType", pos4ClientFlag);
					iIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(iIntent);
				} else {
					Intent iIntent = new Intent(context, OrderCartActivity.class);
					iIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(iIntent);
				}	
				
			} 
		} else if(msg.startsWith("0003")) {	//For Refresh All Pending Orders command
			Intent intent = new Intent("refsords");
			intent.putExtra("orderUpdates", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		} else if(msg.startsWith("0004")) {	//For Show Card Swipe Page 
				// Expected format is "0004~PartialPaymentData JSON~balance". The balance is stored
				// with the current order before the swipe screen opens.
				String msgArr[] = msg.split("~");
				String pmtBean = AppUtil.getValAtIndex(msgArr, 1);
				String pmtBalance = AppUtil.getValAtIndex(msgArr, 2);
				
				PartialPaymentData partialPmtDataData = new Gson().fromJson(pmtBean, PartialPaymentData.class);
				if(partialPmtDataData != null) {
					LocalPartialPaymentService localPartialPaymentService = new LocalPartialPaymentService(context);
					// A payment already recorded for this request is not taken again. Waiter data
					// sync starts, "0010~appOrderId" goes back, and the method returns without
					// sending "0005".
					boolean isTransAlreadyDone = localPartialPaymentService.checkPmtIsAlreadyDone(partialPmtDataData);
					if(isTransAlreadyDone) {
						new PosServiceManager(context).startWaiterSyncDataService();
						ServerSocketMsgProcessor.sendMsgToServerSocketService(context,"0010~"+partialPmtDataData.getAppOrderId());
						String alertMsg = "New Payment Request- Payment entry already found."+partialPmtDataData.getAppOrderId();
						new DeviceAuditService(context).createPaymentLogs(partialPmtDataData.getOrderID(), alertMsg, "P");
						return;
					}
					
					String alertMsg = "Getting Card Swipe Payment Screen request. App OrderID:"+partialPmtDataData.getAppOrderId();
					new DeviceAuditService(context).createDebugPaymentLogs(partialPmtDataData.getOrderID(), alertMsg);
					
					AppService appService1 = new AppService(context);
					int orderId4CS = appService1.getOrderId4InProgressCardSwipePayment();
					// An existing in-progress mark is kept and only logged; the new order is
					// marked only when none is stored. Either way, the swipe screen still opens
					// for the new order.
					if(orderId4CS > 0) {
						alertMsg = "In progress payment found while requesting new card swipe payment. Existing In Progress Payment App OrderId: "+orderId4CS+"."
									+" |  New Payment request App OrderID: "+partialPmtDataData.getAppOrderId();
						
						new DeviceAuditService(context).createPaymentLogs(partialPmtDataData.getOrderID(), alertMsg, "P");
					} else {
						appService1.setOrderId4InProgressCardSwipePayment(partialPmtDataData.getAppOrderId());
					}
					
					// The current order is switched first so that the cache update and the screen
					// start both apply to the order being paid.
					appService1.changeCurrentOIPId(partialPmtDataData.getAppOrderId());
					appService1.setCurrentOrderInCache(null, pmtBalance);
					
					CardSwipePaymentActivity.startActivity(context, partialPmtDataData);
				}

				// Reached whether or not the JSON produced payment data, but not after the
				// duplicate-payment return.
				ServerSocketMsgProcessor.sendMsgToServerSocketService(context,"0005");
		}
	}

	

	public static void setCurrInProgressPmtStartedTime(long currInProgressPmtStartedTime) {
		ClientSocketMsgProcessor.currInProgressPmtStartedTime = currInProgressPmtStartedTime;
	}


	/**
	 * Returns silently when the web server is not allowed on this device or screen sharing is off.
	 */
	public static void sendMsgToClientSocketService(Context $context, String data) {
		if(!AndroidAppUtil.isAllowToRunPosWebServer($context)) return;
		if(!new AppService($context).isShareScreenEnabled()) return;
		
		// Unless both remote-connection options are on, the data goes out as a "sendSockMsg" local
		// broadcast, which ClientSocketService hands to its web socket connection.
		if(!POSAppConfigsUtil.isAllowRemoteConnection4CustFacingTab($context) || !POSAppConfigsUtil.isAllowRemoteConnection4Waiter($context)) {
			Intent intent = new Intent("sendSockMsg");
			intent.putExtra("msg", data);
			LocalBroadcastManager.getInstance($context).sendBroadcast(intent);
			return;
		}
		
		Socket socket = ((iMenu4uPosApplication) $context.getApplicationContext()).getSocket();
		// With no socket on the application object, the data is dropped.
		if(socket == null) {
			return;
		}
		
		JSONResponse jsonResponse = new JSONResponse();
		jsonResponse.setOrganizationId(RestoAppCache.getAppConfig($context).getOrganizationId());
		jsonResponse.setFacilityId(RestoAppCache.getAppConfig($context).getFacilityId());
		jsonResponse.setRestaurantId(RestoAppCache.getAppConfig($context).getRestaurantId());
		// Room keys join values with "~": userType~personId for the user, and
		// organizationId~facilityId~restaurantId for the restaurant.
		jsonResponse.setUserIdRoomKey(RestoAppCache.getAppConfig($context).getUserType()+"~"+RestoAppCache.getAppConfig($context).getCurrentLoginPersonId());
		jsonResponse.setRestRoomKey(RestoAppCache.getAppConfig($context).getOrganizationId()+"~"+RestoAppCache.getAppConfig($context).getFacilityId()+"~"+RestoAppCache.getAppConfig($context).getRestaurantId());
		jsonResponse.setMessage(data);
		
		Gson gson  = new Gson();
		// The Gson output is parsed again into an org.json JSONObject, the type handed to emit. A
		// JSONException is only printed, and the message is not sent.
		JsonElement jsonElement = new JsonParser().parse(gson.toJson(jsonResponse));
		JsonObject jo = jsonElement.getAsJsonObject();
		try {
			socket.emit("sendCustFacCmd", new JSONObject(jo.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
