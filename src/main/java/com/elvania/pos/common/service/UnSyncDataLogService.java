/*
 * Tracks orders whose data failed to reach the cloud and emails a report about them.
 * createUnSyncDataLog, isUnSyncDataAvailable and deleteUnSyncDataLog work on local log rows keyed
 * by app order id, object id and sync type. sendUnSyncDataNotifications reads the rows returned by
 * the handler's getUnSyncDataLog4MoreThn1Hrs query and turns them into a set of distinct app order
 * ids. It then builds one plain-text block per order, listing the order's card-swipe partial
 * payments, and passes the text to sentEmail4UnsyncOrdNotification. That method mails the
 * configured addresses, or the app's own address when none are configured.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.service.EmailSender;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.PartialPaymentDBHandler;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.UnSyncDataLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UnSyncDataLogService extends ServerCommunicationService {

    /**
     * Log tag passed to AppLoggingUtility when sending to a configured address fails.
     */
    private static final String CLASS_ID = "UnSyncDataLogService: ";

    public UnSyncDataLogService(Context context) {
        super(context);
    }

    /**
     * Looks up an existing row with the same three keys first, so repeated calls for the same
     * failure leave a single row whose created time is the epoch milliseconds of the first call.
     */
    public void createUnSyncDataLog(int appOrderId, int orderId, String syncDataType) {
        UnSyncDataLog unSyncDataLog = DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().getUnSyncDataLog(appOrderId, orderId, syncDataType);
        if(unSyncDataLog==null) {
            unSyncDataLog = new UnSyncDataLog();
            unSyncDataLog.setAppOrderId(appOrderId);
            unSyncDataLog.setObjectId(orderId);
            unSyncDataLog.setSyncDataType(syncDataType);
            unSyncDataLog.setCreatedTime(new Date().getTime());
            DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().createRecord(unSyncDataLog);
        }
    }

    public boolean isUnSyncDataAvailable(){
        return DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().isUnSyncDataAvailable();
    }

    /**
     * Passes the three keys to the handler and returns its integer result unchanged.
     */
    public int deleteUnSyncDataLog( int appOrderId, int orderId, String syncDataType) {
        return DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().deleteUnSyncDataLog(appOrderId, orderId, syncDataType);
    }

    /**
     * Failures anywhere in building or sending the report are caught below and recorded to
     * Crashlytics, so callers never see an exception from this method.
     */
    public void sendUnSyncDataNotifications(){
        try{
            ArrayList<UnSyncDataLog> unSyncDataLogList = DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().getUnSyncDataLog4MoreThn1Hrs();
            // With no qualifying rows, no email is built or sent.
            if(unSyncDataLogList==null || unSyncDataLogList.size() == 0){
                return;
            }
            //Group Appid by order record
            Set<Integer> appIdSet = new HashSet<>();
            // A HashSet collapses duplicates, so an order with several log rows appears once. Its
            // iteration order is unspecified, so the order blocks in the email are not sorted.
            // Rows with no positive app order id and a type other than "PE" add nothing.
            for(UnSyncDataLog unSyncDataLog:unSyncDataLogList){
                int appOrderId = unSyncDataLog.getAppOrderId();
                if(appOrderId>0){
                    appIdSet.add(appOrderId);
                }else if("PE".equalsIgnoreCase(unSyncDataLog.getSyncDataType())){
                    //Unsync failed for partial payment.
                    ArrayList<PartialPaymentData> partialPayments = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getAllUnSyncedPartialPmtList4Post2Cloud();
                    for(PartialPaymentData partialPaymentData : partialPayments){
                        appIdSet.add(partialPaymentData.getAppOrderId());
                    }
                }
            }

            StringBuilder message = new StringBuilder();
            message.append("There are some orders which not syncing to cloud due to some issues. Please find below these order details.-");
            message.append("\n");
            OrderService orderService = new OrderService(context);
            Iterator<Integer> iterator = appIdSet.iterator();
            PartialPaymentDBHandler partialPaymentDBHandler = DatabaseManager.getInstance(context).getPartialPaymentDBHandler();
            // For each collected id, this loop appends display id, date, app and server ids, and
            // the formatted total, followed by a dashed separator line.
            while(iterator.hasNext()){
                OrderData orderData = orderService.getOrderData(iterator.next(),0,false);
                // An empty list skips the payment lines, leaving only the order header fields in
                // that block.
                ArrayList<PartialPaymentData> partialPayments = partialPaymentDBHandler.getPartialPaymentList4CardSwipe(orderData.getAppOrderId());
                message.append("\n");
                message.append("Order DisplayId: ").append(orderData.getDisplayOrderId());
                message.append("\n");
                message.append("Order Date: ").append(DateUtil.getDateTimeStr(context, orderData.getOrderTime()));
                message.append("\n");
                message.append("AppOrderId / ServerOrderId: ").append(orderData.getAppOrderId()).append(" / ").append(orderData.getOrderId());
                message.append("\n");
                message.append("Total Bill: ").append(AppUtil.formatWithCurrency(orderData.getTotalBill(),RestoAppCache.getAppConfig(context).getCurrencyType()));
                if(partialPayments.size()>0){
                    partialPayments = partialPaymentDBHandler.getPartialPaymentList4CardSwipe(orderData.getAppOrderId());
                    for(PartialPaymentData partialPaymentData : partialPayments){
                        message.append("\n");
                        message.append("Payment Id: ").append(partialPaymentData.getPaymentIntentId());
                        // A settlement status of "C", in any case, prints as Settled. Any other
                        // value, null included, prints as Unsettled.
                        if("C".equalsIgnoreCase(partialPaymentData.getSettlementStatus())){
                            message.append(" (Settled)");
                        }else{
                            message.append(" (Unsettled)");
                        }
                        // Authorized and to-settle amounts are formatted with the currency type
                        // from the app config, the same as the order total.
                        message.append("\n\t\tAuthorized Amount: ").append(AppUtil.formatWithCurrency(partialPaymentData.getAuthorizedAmount(),RestoAppCache.getAppConfig(context).getCurrencyType()));
                        message.append("\n\t\tAmount to settle : ").append(AppUtil.formatWithCurrency(partialPaymentData.getAmountPaid(),RestoAppCache.getAppConfig(context).getCurrencyType()));
                    }
                }
                message.append("\n");
                message.append("--------------------------------------------------------------------");
                message.append("\n");
            }
            // If every row was skipped, the set is empty and the email still goes out with only
            // the introductory text.
            sentEmail4UnsyncOrdNotification(message.toString());
        }catch(Throwable e){
            // Throwable rather than Exception is caught, so errors as well as exceptions end the
            // whole report silently, apart from the Crashlytics record.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each configured address gets its own send, and a failure on one is logged and does not stop
     * the rest. Only a null set falls back to the app config's email id; an empty set sends
     * nothing. The subject is the selected restaurant name followed by a fixed suffix.
     */
    private void sentEmail4UnsyncOrdNotification(String message) {
        Set<String> emailAddresses = new CommunicationConfigService(context).getEmailds4UnyncOrderNotif();
        if(emailAddresses!=null) {
            for (String emailAddress : emailAddresses){
                try {
                    EmailSender emailSender = new EmailSender();
                    emailSender.emailUsingSMTP(context, emailAddress, message, RestoAppCache.getAppState(context).getSelectedRestoName()+ ": POS Unsync Order Notification");
                } catch (Exception e) {
                    AppLoggingUtility.logError(context, e, CLASS_ID);
                }
            }
        }else {
            try {
                EmailSender emailSender = new EmailSender();
                emailSender.emailUsingSMTP(context, RestoAppCache.getAppConfig(context).getEmailId(), message, RestoAppCache.getAppState(context).getSelectedRestoName()+ ": POS Unsync Order Notification");
            } catch (Exception e) {
                AppLoggingUtility.logError(context, e, " Sending Unsync order notification. ");
            }
        }
    }
}
