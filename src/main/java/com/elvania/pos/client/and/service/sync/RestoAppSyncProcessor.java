/*
 * Turns one incoming sync message into local actions on this device. processRequest splits the
 * "carrierAppQueueMsg" text into a key/value map and ignores messages for any facility other than
 * the cached one. It then makes sure the required services are running and branches on the
 * "_subAction" code. Each branch calls order, menu, payment, audit, user or app services, starts a
 * sync or socket service, or sends a local broadcast. The only shared state is the Context given
 * at construction, and any Exception is caught and logged, so callers never see it.
 */
package com.elvania.pos.client.and.service.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.client.and.tasks.SendRequestHistoryEmailTask;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;

import java.util.HashMap;
import java.util.Map;

public class RestoAppSyncProcessor {

	/**
	 * Prefix added to every error this class logs, so log lines can be traced back to this
	 * processor.
	 */
	private static final String CLASS_ID ="RestoAppSyncProcessor:";
	/**
	 * Used to build every service, broadcast manager and config lookup, so it must stay valid for
	 * as long as messages are processed.
	 */
	Context context;
	
	public RestoAppSyncProcessor(Context context) {
		this.context = context;
	}
	
	/**
	 * Expects "carrierAppQueueMsg" in data; without it the split throws, and the exception is
	 * caught and logged. Example: "facId=12#orderId=55#cpn=" gives the map {facId=12, orderId=55}.
	 */
	public void processRequest(Map<String, String> data){
		try {
			String subAction = null;
			
			Map qParamMap = new HashMap();
			String carrierAppData = data.get("carrierAppQueueMsg");//Data is coming as key=value pairs separated by #
			String[] attributeArr = carrierAppData.split("#");
			String[] keyArr;
			for(String attr : attributeArr){
				// split("=", 2) splits only at the first "=", so "pmtdata=a=b" keeps "a=b". A piece
				// with no "=", or with an empty value like "cpn=", is dropped.
				// A repeated key keeps its last value.
				keyArr = attr.split("=", 2);
				if(keyArr.length >= 2 && !keyArr[1].isEmpty()){
					qParamMap.put(keyArr[0], keyArr[1]);
				}
			}
			
			// The sub-action comes from the outer data map, not the parsed message. A null or
			// unknown code matches no branch, so only the facility check and the service check
			// run.
			subAction = data.get("_subAction");
	
			int facId = AppUtil.parseInt((String)qParamMap.get("facId"));
			// A message for another facility returns here, before any service is touched.
			if(facId != RestoAppCache.getAppConfig(context).getFacilityId()){
				return;
			}
			
			PosServiceManager posServiceManager = new PosServiceManager(context);
			// Runs for every accepted message, including codes that match no branch below.
			posServiceManager.checkRequiredServicesIsRunning();
			
			// The RefreshList broadcast below is sent for any objectType, even one not handled
			// here, so listeners must check the objectType extra themselves.
			if("s2011".equals(subAction)){
				int objectId = AndroidAppUtil.parseInt((String)qParamMap.get("objectId"));
				String objectType = (String)qParamMap.get("objectType");
				String fileName = (String)qParamMap.get("fileName");
				
				//Save within our local storage
				if("MCT".equals(objectType)){
					MenuCategoryService menuCategoryService = new MenuCategoryService(context);
					menuCategoryService.updateImageFileName(objectId, fileName);
				}else if("MIT".equals(objectType)){
					MenuItemService menuItemService = new MenuItemService(context);
					menuItemService.updateMenuItemFileName(objectId, fileName);
				}else if("FAC".equals(objectType)){
					AppService appService = new AppService(context);
					appService.clearCurrentWaterMarkImgCache();
				}
				
				Intent refreshMenuListIntent = new Intent("RefreshList");
				refreshMenuListIntent.putExtra("objectType",objectType);
				LocalBroadcastManager.getInstance(context).sendBroadcast(refreshMenuListIntent);
			}else if("s2182".equals(subAction)){//Number Validated
				long ordUniqueId = AppUtil.parseLong((String)qParamMap.get("globalOrdUniqueId"));
				int appOrderId;
				int customerId = AppUtil.parseInt((String)qParamMap.get("custId"));
				String mobileNo = (String)qParamMap.get("mobileNo");
				
				// Only acts when an order manager is logged in; on other devices the message is
				// dropped without an audit entry.
				if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
					OrderData orderData = new OrderService(context).getOrderData4GlobalOrdUniqueId(ordUniqueId);
					// An unknown global order id is recorded as a device audit entry and ends
					// processing, so no validation broadcast is sent.
					if(orderData == null){
						DeviceAuditService deviceAuditService = new DeviceAuditService(context);
						deviceAuditService.createDeviceAuditEntry("Order not found for Mobile number validation. GlobalOrdUniqueId="+ordUniqueId, "Z", 0, "P");
						return;
					}
					appOrderId = orderData.getAppOrderId();
					
					// Marks the order validated ("Y") with the given mobile number and customer;
					// the numberValidated broadcast goes out only after this update.
					new OrderService(context).updateValidationStatus(appOrderId, "Y", mobileNo, customerId, null, null, "N");
					
					//Send broadcast
					Intent intent = new Intent("numberValidated");
					intent.putExtra("appOrderId", appOrderId);
					intent.putExtra("custId", customerId);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
				
			}else if("s1248".equals(subAction)){//Wrong Number
				long ordUniqueId = AppUtil.parseLong((String)qParamMap.get("globalOrdUniqueId"));
				int appOrderId;
				
				if(AndroidAppUtil.isOrderManagerLoggedIn(context)){
					OrderData orderData = new OrderService(context).getOrderData4GlobalOrdUniqueId(ordUniqueId);
					if(orderData == null){
						DeviceAuditService deviceAuditService = new DeviceAuditService(context);
						deviceAuditService.createDeviceAuditEntry("Order not found for Wrong Mobile number Validation. GlobalOrdUniqueId="+ordUniqueId, "Z", 0, "P");
						return;
					}
					appOrderId = orderData.getAppOrderId();
					
					// Marks validation as failed ("N") through a different overload than the
					// number-validated branch, then tells listeners through the wrongNum
					// broadcast.
					new OrderService(context).updateValidationStatus(appOrderId, "N", true);
					
					//Send broadcast
					Intent intent = new Intent("wrongNum");
					intent.putExtra("appOrderId", appOrderId);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
				
			}else if("s2181".equals(subAction)){//Sync Device Audit
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.postAllDeviceAudit(true);
				SendRequestHistoryEmailTask sendRequestHistoryEmailTask = new SendRequestHistoryEmailTask(context);
				// The request-history email task is queued right after the audit upload is
				// triggered.
				sendRequestHistoryEmailTask.executeSerially();
			}else if("s2031".equals(subAction)){//Apply Loyalty Points from Customer Facing Page
				int custId = AppUtil.parseInt((String)qParamMap.get("personId"));
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				float lpAmount = AppUtil.parseFloat((String)qParamMap.get("lpAmt"));
				int lpPoints = AppUtil.parseInt((String)qParamMap.get("appliedLP"));
				OrderService orderService = new OrderService(context);
				// The argument order (orderId, amount, points, custId) differs from the order in
				// which the values are parsed; keep it in step with the service method.
				orderService.applyLoyaltyPointFromCustomerPage(orderId, lpAmount,lpPoints, custId);
			}else if("s2345".equals(subAction)){//Associate mobile number
				// In this branch "dispOrdId" is used as the app order id.
				int appOrderId = AppUtil.parseInt((String)qParamMap.get("dispOrdId"));
				String mobileNo = (String)qParamMap.get("mobileNo");
				OrderService orderService = new OrderService(context);
				orderService.associateMobNoWithOrder_UsingQRCodeScan(appOrderId, mobileNo);
			}else if("s1164".equals(subAction)){//Apply coupon from Customer Facing Page
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				String couponCode = (String)qParamMap.get("cpn");
				OrderService orderService = new OrderService(context);
				orderService.applyCouponFrmCustomerPage(orderId, couponCode);
			}else if("s2346".equals(subAction)){//Remove applied Coupon
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				OrderService orderService = new OrderService(context);
				orderService.removeAppliedCouponFrmCustomerPage(orderId);
			}else if("s1147".equals(subAction)){//Update payment
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				float tipAmt = AppUtil.parseFloat((String)qParamMap.get("tipAmt"));
				// Because the parse loop splits only at the first "=", payment data that contains
				// "=" reaches the service whole.
				String pmtdata = (String)qParamMap.get("pmtdata");
				
				PartialPaymentService partialPaymentService = new PartialPaymentService(context);
				partialPaymentService.savePayOnlinePmtData4CustomerPage(orderId, pmtdata,tipAmt);
			}else if("s1106".equals(subAction)){//Remove Applied Loyalty Point
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				OrderService orderService = new OrderService(context);
				orderService.removeAppliedLoyaltyPointsFrmCustomerPage(orderId);
			}else if("s2085".equals(subAction)){//New feedback notification
				int feedbackId = AppUtil.parseInt((String)qParamMap.get("fbId"));
				String feedbackMsg = (String)qParamMap.get("fMsg");
				UserService userService = new UserService(context);
				userService.showNewFeedbackNotification(feedbackMsg, feedbackId,true);
			}else if("s2507".equals(subAction)){//POS Web order realtime update
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				// appOrderId is used only in the reason text passed to the order sync service.
				int appOrderId = AppUtil.parseInt((String)qParamMap.get("dispOrdId"));

				// A new manager replaces the one created before the dispatch; this pattern repeats
				// in the later branches.
				posServiceManager = new PosServiceManager(context);
				posServiceManager.startOrderSyncService4OrderChanges("FCM: POS Web Order "+appOrderId+" Realtime Update");
				
			}else if("s2510".equals(subAction)){
			
				// Ignored unless the POS web flow feature is on. The bundle carries the sub-action
				// code so the sync service can tell why it was started.
				if(FeatureUtil.isFeaturePOSWebFlowEnabled(context)){
					Bundle bundle = new Bundle();
					bundle.putString("subAction", subAction);
					bundle.putInt("orderId", AppUtil.parseInt((String)qParamMap.get("orderId")));
					bundle.putInt("dispOrdId", AppUtil.parseInt((String)qParamMap.get("dispOrdId")));
					
					posServiceManager = new PosServiceManager(context);
					posServiceManager.startOrderSyncService("FCM:SUBACTION_PayAtRestaurant4POS ", bundle);
				}
			}else if("s2513".equals(subAction)){
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				int tableId = AppUtil.parseInt((String)qParamMap.get("tblId"));
				
				if(FeatureUtil.isFeaturePOSWebFlowEnabled(context)){
					// Looks the order up by server order id; null means the order is not held on
					// this device.
					OrderData orderData = new OrderService(context).getOrderData4ServerOrderId(orderId,false);
					
					if(orderData == null){
						
						// The ringer and the "Service request" notification are raised only when
						// the config keeps POS web orders open after payment; the sync request
						// below is sent either way.
						if(POSAppConfigsUtil.isDoNotClosePosWebOrderAfterPayment(context)){
							RestaurantTableService restaurantTableService = new RestaurantTableService(context);
							String tableName = restaurantTableService.getTableName(tableId);
							
							//Start call 4 Service Ringer
							PosServiceManager sm = new PosServiceManager(context);
							sm.startCall4ServiceRingerService(tableName);
							
							AndroidAppUtil.generateNotification(context, null, "Service call request  from "+tableName, true, tableId,false, null, "Service request");
						}
						
						Bundle bundle = new Bundle();
						bundle.putString("subAction", subAction);
						// Re-parses the same "orderId" value already held in orderId.
						bundle.putInt("orderId", AppUtil.parseInt((String)qParamMap.get("orderId")));
						bundle.putInt("tblId", tableId);
						
						posServiceManager = new PosServiceManager(context);
						posServiceManager.startOrderSyncService("FCM:SUBACTION_sendRingerToApp ", bundle);
						
						return;		
					}else{
						// An order known locally is handled directly, and no sync service is
						// started.
						new OrderService(context).handleCall4ServiceRequestFromPosWeb(orderId);
					}
				}
				
			}else if("s2535".equals(subAction)){
				int orderId = AppUtil.parseInt((String)qParamMap.get("orderId"));
				int appOrderId = AppUtil.parseInt((String)qParamMap.get("dispOrdId"));
				String pmtdata = (String)qParamMap.get("pmtdata");
				
				PartialPaymentService partialPaymentService = new PartialPaymentService(context);
				// Payment info is saved before the order sync starts, so the sync sees the saved
				// payment.
				partialPaymentService.savePmtInfo4POSWebOrder(orderId, pmtdata);
				
				posServiceManager = new PosServiceManager(context);
				posServiceManager.startOrderSyncService("FCM:SUBACTION_PmtDone4PosWebOrder ");
				
			}else if("s2179".equals(subAction)){//change pos ip address
				String newPosIP = (String)qParamMap.get("posip");
				// A blank IP, or a device without a logged-in waiter, leaves the server address
				// unchanged.
				if (!AppUtil.isBlankCheckNullStr(newPosIP) && AndroidAppUtil.isWaiterLoggedIn(context)) {
					AppService appService = new AppService(context);
					appService.changePosServerIp(newPosIP);
					
					DeviceAuditService deviceAuditService = new DeviceAuditService(context);
					deviceAuditService.createDeviceAuditEntry("POS Server IP changed to "+newPosIP, "M", "P");
					LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("psServerIpChnged"));
				}
			}else if("s2563".equals(subAction)){//Notify delivery status for submitted delivery request
				int orderId = AndroidAppUtil.parseInt((String) qParamMap.get("ordId"));
				int lnRestaurantId = AndroidAppUtil.parseInt((String) qParamMap.get("restId"));
				String lnDeliveryStatus= (String)qParamMap.get("ddSts");
				int lnDlReqId = AndroidAppUtil.parseInt((String) qParamMap.get("dpDelId"));
				String lnDeliveryRequestSubmissionStatus = (String)qParamMap.get("imDelSts");
				String lnRestaurantName= (String)qParamMap.get("rstName");
				int lnDspOId = AndroidAppUtil.parseInt((String) qParamMap.get("dspOId"));
				int lnOId = AndroidAppUtil.parseInt((String) qParamMap.get("dlReqId"));
				String lnReqSOrce = (String)qParamMap.get("dlReqSrc");
				String driverDeliveryStatus = (String)qParamMap.get("ddDelSts");
				
				// Builds the delivery-status notification from the order ids, the restaurant and
				// both delivery status values parsed above.
				AndroidAppUtil.createNotification4DDDelStatus(context,orderId,lnDspOId,lnRestaurantId,lnRestaurantName,driverDeliveryStatus,lnDeliveryStatus);
				
			}else if("s2569".equals(subAction)){//change Web Socket Server address
				
				String newSocketIP = (String)qParamMap.get("ip");
				int objectId = AppUtil.parseInt((String)qParamMap.get("usrObjId"));
				String objectType = (String)qParamMap.get("usrObjType");
				
				// A blank socket IP ends processing with no audit entry.
				if(AppUtil.isBlankCheckNullStr(newSocketIP)){
					return;
				}
				
				// Applies only on a customer-facing tablet whose cached parent object id and type
				// (type compared case-insensitively) match the message; a null cached type throws
				// and is logged.
				if(AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(context) &&
						RestoAppCache.getAppConfig(context).getParentObjId() == objectId && RestoAppCache.getAppConfig(context).getParentObjType().equalsIgnoreCase(objectType)){
				
					// An IP equal to the current one, ignoring case, changes nothing, which avoids
					// an audit entry and a socket restart.
					if(!AppUtil.getStringValue(newSocketIP).equalsIgnoreCase(RestoAppCache.getAppConfig(context).getWebSocketServerIp())){
						AppService appService = new AppService(context);
						appService.updateWebSocketServerIp(newSocketIP);

						DeviceAuditService deviceAuditService = new DeviceAuditService(context);
						deviceAuditService.createDeviceAuditEntry("Web Socket Server IP changed to "+newSocketIP, "M", "P");
						
						//Restart Socket Service
						posServiceManager = new PosServiceManager(context);
						// The restart comes after the IP is saved, so the new connection uses the
						// new address.
						posServiceManager.restartSocketService();
						
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("chkWSIpChnged"));
					}
				}
			}else if("s2570".equals(subAction)){//Request New IP
				
				// The request is audited for every user type, even those that take no further
				// action.
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDeviceAuditEntry("New IP address requested.", "I", "P");
				
				// A "WT" user raises the flag only if allowed to run the POS web server, and then
				// starts the waiter sync. An "OM" user always raises it and starts the order sync.
				// Other types only get the audit entry.
				if("WT".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType())){
					if(AndroidAppUtil.isAllowToRunPosWebServer(context)){
						//Set flag to true
						AppService appService = new AppService(context);
						appService.markSyncFlagON4POSServerIP();
						
						//Also start the Waiter sync Service
						posServiceManager = new PosServiceManager(context);
						posServiceManager.startWaiterSyncDataService();
					}
					
				}else if("OM".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType())){
					//Set flag to true
					AppService appService = new AppService(context);
					appService.markSyncFlagON4POSServerIP();
					
					//Next Start order sync
					posServiceManager = new PosServiceManager(context);
					posServiceManager.startOrderSyncService("IP_ADDRESS_REQUEST");
				}
			}
			
		}catch(Exception ex){
			// Only the message is logged, not the stack trace; a null message is logged as
			// "RestoAppSyncProcessor:null".
			AppLoggingUtility.logError(context, CLASS_ID + ex.getMessage());
		}
	}
	
}
