package com.elvania.pos.common.service;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.exception.ValidationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.ui.CloseOrderActivityNew;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.OrderDBHandler;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CouponData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import org.json.JSONObject;

/**
 * Handles discount, day-close and notification-status changes for orders on this device, writing a
 * device audit entry whenever a request is skipped.
 */
public class OrderService extends ServerCommunicationService {

    /**
     * Applies loyalty points sent from the customer page to the local copy of a server order.
     * Every early exit leaves the order unchanged and writes only an audit entry.
     */
    public void applyLoyaltyPointFromCustomerPage(int orderId, float lpAppliedAmt, int lpAppliedPoints, int lpCustId) {
        DeviceAuditService cas = new DeviceAuditService(context);
        OrderData orderData = getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while applying LoyaltyPoints from Customer Page", "Z", orderId, "J");
            return;
        }

        // Orders in status OD, OCL or CDS are never changed here; that case only gets an audit
        // entry in the else branch.
        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
            // A coupon and loyalty points can both be on one order only when the app config flag
            // is "Y". Otherwise an order that already has a coupon keeps it and the points are
            // dropped.
            if(orderData.getAppliedCouponId() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowCouponAndLoyaltyPoint())) {
                cas.createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because Coupon discount already applied.", "Z", orderId, "J");
                return;
            }

            // Once payment is done the totals are frozen, so the discount is not applied.
            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints(orderData.getAppOrderId(), lpAppliedAmt, lpAppliedPoints);
            // Totals are recalculated right after the stored amounts change and before any
            // broadcast or notification, so both go out only after the stored order reflects the
            // new discount.
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            String coupnUsedMsg = "Order "+orderData.getDisplayOrderId()+": "+AppUtil.formatWithCurrency(lpAppliedAmt, RestoAppCache.getAppConfig(context).getCurrencyType())+" LoyaltyPoints applied from customer page.";
            cas.createDeviceAuditEntry(coupnUsedMsg, "Z", orderData.getOrderId(), "P");

            // Applying points from the customer page also marks the order's user as valid, but
            // only if the order is not already "Y".
            if (!"Y".equalsIgnoreCase(orderData.getValidationStatus())) {
                DatabaseManager.getInstance(context).getOrderDBHandler().markValidUserAfterLPAppliedFromCustomerPage(orderData.getAppOrderId());
            }

            //send broadcast
            Intent lpAddedIntent = new Intent("applyLP");
            lpAddedIntent.putExtra("appOrderId", orderData.getAppOrderId());
            lpAddedIntent.putExtra("custId", lpCustId);
            lpAddedIntent.putExtra("loyaltyDiscount", lpAppliedAmt);
            lpAddedIntent.putExtra("consumedLPPoints", lpAppliedPoints);
            LocalBroadcastManager.getInstance(context).sendBroadcast(lpAddedIntent);

            Intent intent = new Intent();
            // The notification opens an empty intent, so tapping it only dismisses it. The request
            // code 0 is shared by all such notifications, which is harmless because nothing
            // differs between them.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent, PendingIntent.FLAG_IMMUTABLE);

            AndroidAppUtil.generateNotification(context, pendingIntent, coupnUsedMsg, true, orderData.getAppOrderId(), true, null, null);
        } else {
            cas.createDeviceAuditEntry("Apply LoyaltyPoint from Customer Page skipped because order has been closed or cancelled.", "Z", orderId, "J");
        }
    }

    /**
     * Clears loyalty points from an open, unpaid order. For OD, OCL or CDS orders it returns
     * without an audit entry.
     */
    public void removeAppliedLoyaltyPointsFrmCustomerPage(int orderId) {
        DeviceAuditService cas = new DeviceAuditService(context);
        OrderData orderData = new OrderService(context).getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while removing applied LoyaltyPoints from Customer Page", "Z", orderId, "J");
            return;
        }

        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Remove LoyaltyPoint from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            // Zero amount and zero points is how "no loyalty discount" is stored.
            DatabaseManager.getInstance(context).getOrderDBHandler().updateLoyaltyPoints(orderData.getAppOrderId(), 0, 0);
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            Intent intent = new Intent("rmvLP");
            intent.putExtra("appOrderId", orderData.getAppOrderId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            String coupnRmvdMsg = "Order "+orderData.getDisplayOrderId()+": LoyaltyPoint discount removed from customer page.";

            Intent pIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, pIntent, PendingIntent.FLAG_IMMUTABLE);
            AndroidAppUtil.generateNotification(context, pendingIntent, coupnRmvdMsg, true, orderData.getAppOrderId(), true, null,null);

            cas.createDeviceAuditEntry(coupnRmvdMsg, "Z", orderData.getOrderId(), "J");
        }
    }

    /**
     * cpnParams is a "~"-separated coupon description. It is parsed before the order is looked up,
     * so a null value fails even when the order is missing.
     */
    public void applyCouponFrmCustomerPage(int orderId, String cpnParams) {
        CouponService cuponService = new CouponService(context);
        DeviceAuditService cas = new DeviceAuditService(context);

        CouponData couponData = cuponService.getCouponObject(cpnParams.split("~"));

        OrderService orderService = new OrderService(context);
        OrderData orderData = orderService.getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while applying coupon from Customer Page", "Z", orderId, "J");
            return;
        }

        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {
            // This mirrors the loyalty check. Unless the config flag is "Y", an order that already
            // has a loyalty discount keeps it and the coupon is refused.
            if(orderData.getLoyaltiAmtApplied() > 0 && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getAllowCouponAndLoyaltyPoint())) {
                cas.createDeviceAuditEntry("Apply coupon from Customer Page skipped because LoyaltyPoint discount already applied.", "Z", orderId, "J");
                return;
            }

            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Apply coupon from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            // "P" means a percentage of the order total and "A" means a fixed amount. Any other
            // type leaves the discount at 0, and that 0 is still written to the order.
            String distAmtType = couponData.getDiscountAmtNumType();
            float discAmt = 0;
            if(distAmtType.equals("P")) {
                // Example: 10 percent of a 250.00 total gives 25.00.
                discAmt = (couponData.getDiscountAmtNum()/(float)100)*orderData.getTotalAmount();
            } else if(distAmtType.equals("A")) {
                discAmt = couponData.getDiscountAmtNum();
            }
            // A cap of 0 means no cap. Example: a 25.00 discount with a 20.00 cap is stored as
            // 20.00.
            if(couponData.getMaxAllowedDisc() > 0 && discAmt > couponData.getMaxAllowedDisc()) {
                discAmt = couponData.getMaxAllowedDisc();
            }

            // The coupon id and code are stored together with the amount, so removal resets all
            // three.
            DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(orderData.getAppOrderId(), discAmt, couponData.getCouponId(), couponData.getCouponCode());
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            //NOW Check if coupon exits. If not exists then create it
            cuponService.checkCouponNcreateIfNotExits(couponData);

            //send broadcast
            Intent intent = new Intent("applyCpn");
            intent.putExtra("appOrderId", orderData.getAppOrderId());
            intent.putExtra("couponId", couponData.getCouponId());
            intent.putExtra("cpnCode", couponData.getCouponCode());
            intent.putExtra("discAmt", discAmt);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            String coupnUsedMsg = "Order "+orderData.getDisplayOrderId()+": "+AppUtil.formatWithCurrency(discAmt, RestoAppCache.getAppConfig(context).getCurrencyType())+" coupon discount applied from customer page.";

            Intent pIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, pIntent, PendingIntent.FLAG_IMMUTABLE);
            AndroidAppUtil.generateNotification(context, pendingIntent, coupnUsedMsg, true, orderData.getAppOrderId(), true, null,null);

            // The audit entry adds the coupon code and id, which the notification text leaves out.
            coupnUsedMsg = coupnUsedMsg+", CouponCode: "+couponData.getCouponCode()+", CouponId: "+couponData.getCouponId();
            cas.createDeviceAuditEntry(coupnUsedMsg, "Z", orderData.getOrderId(), "J");
        } else {
            cas.createDeviceAuditEntry("Apply coupon from Customer Page skipped because order may be closed or cancelled.", "Z", orderId, "J");
        }
    }

    /**
     * Removes a coupon discount from an open, unpaid order. For OD, OCL or CDS orders it returns
     * without an audit entry.
     */
    public void removeAppliedCouponFrmCustomerPage(int orderId) {
        DeviceAuditService cas = new DeviceAuditService(context);

        OrderService orderService = new OrderService(context);
        OrderData orderData = orderService.getOrderData4ServerOrderId(orderId, false);

        if(orderData == null) {
            cas.createDeviceAuditEntry("Order not found while removing applied coupon from Customer Page", "Z", orderId, "J");
            return;
        }

        if(!"OD".equalsIgnoreCase(orderData.getOrderStatus()) && !"OCL".equalsIgnoreCase(orderData.getOrderStatus())
                && !"CDS".equalsIgnoreCase(orderData.getOrderStatus())) {

            if(new PartialPaymentService(context).isPaymentDone4Order(orderData)) {
                cas.createDeviceAuditEntry("Remove Coupon from Customer Page skipped because Payment is already done for order.", "Z", orderId, "J");
                return;
            }

            // An amount of 0, coupon id 0 and an empty code is how "no coupon" is stored.
            DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(orderData.getAppOrderId(), 0, 0,"");
            recalculateOrderTotals(orderData.getAppOrderId(), false);

            Intent intent = new Intent("rmvCpn");
            intent.putExtra("appOrderId", orderData.getAppOrderId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            String coupnRmvdMsg = "Order "+orderData.getDisplayOrderId()+": coupon discount removed from customer page.";

            Intent pIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context,0, pIntent, PendingIntent.FLAG_IMMUTABLE);
            AndroidAppUtil.generateNotification(context, pendingIntent, coupnRmvdMsg, true, orderData.getAppOrderId(), true, null,null);

            cas.createDeviceAuditEntry(coupnRmvdMsg, "Z", orderData.getOrderId(), "J");
        }
    }

    /**
     * Asks the server to close the business day for myDate. It returns true only when the server's
     * JSON reply has status "Y"; a null response or missing JSON gives false.
     */
    public boolean markDayClose(Date myDate, RestoCommonTask task) throws ValidationException, ApplicationException {
        boolean status = true;
        // A restaurant-owner login may only close past days, and it skips the local unsynced-order
        // check entirely.
        if (AndroidAppUtil.isRestOwnerLoggedIn(context)) {
            if (DateUtil.compareOnlyDates(myDate, new Date()) == 0) {
                throw new ValidationException("You can not close the day for same day from Monitor App. Please use order manager to close day for same day.");
            }
        } else {
            // For other users, every order of that business day must reach the cloud before the
            // close request is sent.
            if (checkUnSynedOrderExists(myDate)) {
                if(!AndroidAppUtil.isInternetAvailable(context)) {
                    throw new ValidationException("Some orders are not synced to cloud. Please turn on Internet connection to sync orders with cloud.");
                }

                task.showProgress("Syncing unsynced order to the cloud. Please wait...");
                AppService appService = new AppService(context);
                // The sync service running time is set to now for the length of the forced sync
                // and reset to 0 afterwards.
                appService.setSyncServiceRunningTime(new Date().getTime());

                OrderListSyncResponse orderSyncResp = syncOrders(true);

                appService.setSyncServiceRunningTime(0);

                // If orders are still pending after the sync, the close is aborted. The server's
                // message is shown when present, otherwise a generic message.
                if(orderSyncResp.isOrderPending4Sync()) {
                    String msg = orderSyncResp.getErrorMsg();
                    msg = AppUtil.isBlankCheckNullStr(msg)? "Due to some technical reason order not getting synced to cloud. Please contact to Sample Support Team.": msg;
                    throw new ApplicationException(msg);
                }
            }
        }

        task.showProgress("Your request is in progress. Please wait...");

        Map<String, String> jasonObject = createRequestObject(RestoAppCache.getAppConfig(context));
        jasonObject.put("userObjectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
        jasonObject.put("userObjectType", RestoAppCache.getAppConfig(context).getUserType());
        // The server is asked to check order sync only for user type "RO".
        jasonObject.put("checkOrderSync", "RO".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getUserType())? "Y": "N");
        // businessDate is the chosen day, while fromDate and toDate are today's bounds, so they
        // differ when a past day is closed.
        jasonObject.put("businessDate", String.valueOf(myDate.getTime()));
        jasonObject.put("fromDate", String.valueOf(DateUtil.getTodaysStartTime(context)));
        jasonObject.put("toDate", String.valueOf(DateUtil.getTodaysEndTime(context)));
        ResponseVO serverResponse = processServerRequestInSyncMode_Json(jasonObject, "a1034", "s2350");

        JSONObject jsonObj = null;
        if(serverResponse != null) {
            jsonObj = serverResponse.getJsonResponse();
        }
        if(jsonObj != null && "Y".equalsIgnoreCase(jsonObj.optString("status"))) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Returns true if any order in the business day's time range still has order or closed-order
     * sync pending, or has unsynced details. Any error is logged and treated as false.
     */
    public boolean checkUnSynedOrderExists(Date bizDate) {
        boolean status = false;
        try {
             Date startTime = DateUtil.getStartTimeOfDate(context, bizDate);
             Date endTime = DateUtil.getEndTimeOfDate(context, bizDate);

             ArrayList<OrderData> unSyncedOrderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4DayCloseSync(startTime, endTime);
             if(unSyncedOrderList.size() > 0) {
                 StringBuilder orderRemovalList = new StringBuilder();
                 for(OrderData orderData : unSyncedOrderList) {
                     // The loop keeps running after the first hit, so every order with pending
                     // details gets its flag switched on in one pass.
                     if("Y".equalsIgnoreCase(orderData.getSyncFlagOrder()) || "Y".equalsIgnoreCase(orderData.getSyncFlagClosedOrder())) {
                         status = true;
                     } else if(DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailList4SyncProcess(orderData.getAppOrderId()).size() > 0) {
                         // order details still unsynced: switch the order's sync flag on
                         status = true;
                         DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderData.getAppOrderId());
                         new DeviceAuditService(context).createDeviceAuditEntry("Day Close: Order "+orderData.getDisplayOrderId()+":- There are few order details which not synced to cloud. Order Sync flag ON for this order.", "Z", orderData.getOrderId(), "J");
                     }
                 }

                if(AppUtil.isNotBlank(orderRemovalList.toString())) {
                    new DeviceAuditService(context).createDeviceAuditEntry("Day Close: Clear locked Order Map:  " + orderRemovalList.toString(), "Z", 0, "J");
                }
             }
         } catch(Throwable e) {
             AppLoggingUtility.logError(context,e, "OrderService:  checkUnsynedOrderExists:-  ");
         }

         return status;
    }

    public void associateMobNoWithOrder_UsingQRCodeScan(int displayOrderID, String mobileNo) {
        OrderDBHandler orderDbHandler = DatabaseManager.getInstance(context).getOrderDBHandler();
        // Only open orders from today's start time onward are matched by display id, because
        // display ids can repeat across days.
        OrderData orderData = orderDbHandler.getOpenOrderDataByDispOrderId(DateUtil.getTodaysStartTime(context), displayOrderID);
        DeviceAuditService cas = new DeviceAuditService(context);

        if(orderData == null) {
            cas.createDeviceAuditEntry("No Open Order found. Order-Mobile Number association through QR Code skipped. Display Order ID: "+displayOrderID+", MobileNo: "+mobileNo, "Z", "P");
            return;
        }

        // The association runs in a background task, so this method returns before the mobile
        // number is stored.
        new AddMobNoUsingQrCodeTask(orderData, mobileNo).executeParallelly();
    }

    /**
     * Sends each order's pending notification status to the server, one request per order. The
     * request map is reused, and its order fields are overwritten on each pass.
     */
    public void syncOrderNotifStatus2Server() {
        try {
            ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4NotifStatusSync();
            Map<String, String> jasonObject = createRequestObject(RestoAppCache.getAppConfig(context));
            OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

            for(OrderData orderData: orderList) {
                jasonObject.put("orderId", String.valueOf(orderData.getOrderId()));
                jasonObject.put("orderNotifStatus", orderData.getOrderNotificationStatus());

                ResponseVO serverResponse = processServerRequestInSyncMode(jasonObject, "a1040", "s2399");

                RowVO row = null;
                if(serverResponse != null && serverResponse.getTable() != null && serverResponse.getTable().size() > 0) {
                    row = serverResponse.getTable().get(0);
                }
                String status = row != null? row.get("status") : "N";
                if ("Y".equalsIgnoreCase(status)) {
                    // The flag is cleared only if the status has not changed locally since the
                    // list was read. A newer local change keeps the flag set, so it is sent on the
                    // next run.
                    if(orderDBHandler.getOrderNotifUpdatedTime(orderData.getAppOrderId()) <= orderData.getOrderNotifStatusUpdateTime()) {
                        orderDBHandler.markSyncFlagOrderNotifStatusAsDone(orderData.getAppOrderId());
                    }
                }
            }
        } catch(Throwable e) {
            // Any failure stops the remaining orders in this pass; they are still flagged and are
            // retried next time.
            AppLoggingUtility.logError(context, "syncOrderNotifStatus2Server: "+e.getMessage());
        }
    }


    public void syncExternalOrderNotifStatus2Server() {
        try {
            ArrayList<OrderData> orderList = DatabaseManager.getInstance(context).getOrderDBHandler().getExternalOrderList4NotifStatusSync();
            Map<String, String> jasonObject = createRequestObject(RestoAppCache.getAppConfig(context));
            OrderDBHandler orderDBHandler = DatabaseManager.getInstance(context).getOrderDBHandler();

            for(OrderData orderData: orderList) {
                // External orders send their id as extOrderId and use a different service code,
                // but the done check is the same.
                jasonObject.put("extOrderId", String.valueOf(orderData.getOrderId()));
                jasonObject.put("orderNotifStatus", orderData.getOrderNotificationStatus());

                ResponseVO serverResponse = processServerRequestInSyncMode(jasonObject, "a1040", "s2593");

                RowVO row = null;
                if(serverResponse != null && serverResponse.getTable() != null && serverResponse.getTable().size() > 0) {
                    row = serverResponse.getTable().get(0);
                }
                String status = row != null? row.get("status") : "N";
                if ("Y".equalsIgnoreCase(status)) {
                    if(orderDBHandler.getOrderNotifUpdatedTime(orderData.getAppOrderId()) <= orderData.getOrderNotifStatusUpdateTime()) {
                        orderDBHandler.markSyncFlagOrderNotifStatusAsDone(orderData.getAppOrderId());
                    }
                }
            }
        } catch(Throwable e) {
            AppLoggingUtility.logError(context, "syncExternalOrderNotifStatus2Server: "+e.getMessage());
        }
    }

    public ArrayList<OrderData> getDeliveryOrderList() {
        return DatabaseManager.getInstance(context).getOrderDBHandler().getOrderList4DeliveryType();
    }

    /**
     * Handles a POS Web request to close an order. An order already in OD is only logged;
     * otherwise a notification opens the close screen.
     */
    public void handlePayAtRestRequestFromPosWeb(int serverOrderId, int dispOrderId) {
        OrderData orderData = getOrderData4ServerOrderId(serverOrderId, false);
        if(orderData != null) {
            if("OD".equalsIgnoreCase(orderData.getOrderStatus())) {
                new DeviceAuditService(context).createOrderLogs(serverOrderId, "POS Web Order "+dispOrderId+" requested to close. But its already closed.", "P");
            } else {
                Intent intent = new Intent(context, CloseOrderActivityNew.class);
                intent.putExtra("isFromNotification", true);
                intent.putExtra("appOrderId", orderData.getAppOrderId());
                // REORDER_TO_FRONT brings an existing close screen forward instead of stacking
                // another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The server order id is used as the request code so that each order gets its own
                // PendingIntent and its own appOrderId extra.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, serverOrderId, intent, PendingIntent.FLAG_IMMUTABLE);
                AndroidAppUtil.generateNotification(context, pendingIntent, "Order "+dispOrderId+" requested to close. Click here to close order", true, serverOrderId, true, null,null, true);
            }
        } else {
            new DeviceAuditService(context).createOrderLogs(serverOrderId, "Order Data got null while closing POS Web Order using FCM", "J");
        }
    }
}
