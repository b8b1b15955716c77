package com.elvania.pos.common.service;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.FeatureUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppStateData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Downloads today's orders for the selected restaurant and merges them into the local order store.
 * It returns the merged orders sorted by order time, plus flags taken from the server row.
 */
public class OrderService extends ServerCommunicationService {

    /**
     * Orders whose source is in this set have the source blanked on download. The shown code only
     * reads this set.
     */
    private static Set<String> setDefaultOrderSources = new HashSet<String>();

    public OrderListSyncResponse getOrderDataListFromServer(long lastOrderTimeFromUI) throws ApplicationException {
        OrderListSyncResponse resp = new OrderListSyncResponse();
        AppStateData appStateData = RestoAppCache.getAppState(context);
        Map<String, String> postMap = createRequestObject(RestoAppCache.getAppConfig(context));
        postMap.put("restaurantId", String.valueOf(appStateData.getSelectedRestoId()));
        postMap.put("fromDate", String.valueOf(DateUtil.getTodaysStartTime(context)));
        postMap.put("toDate", String.valueOf(DateUtil.getTodaysEndTime(context)));
        postMap.put("lastOrderTimeFromUI", String.valueOf(lastOrderTimeFromUI));

        // The server answers with a single row. Apart from the "status" and "lastOrderTime" keys,
        // every entry is one order encoded as a "~"-separated string.
        TableVO table = processServerRequestInSyncMode(postMap, "a1040", "s1073").getTable();
        RowVO row = null;
        if (!table.isEmpty()) {
            row = table.getRow(0);
        }
        // An empty table gives back a response with no orders and its default flags.
        if (row == null) return resp;

        resp.setHasChanges("Y".equalsIgnoreCase(row.get("status")));
        // Both control keys are removed so that the loop below sees only order strings.
        row.remove("status");
        resp.setLastOrderTime(AppUtil.parseLong(row.get("lastOrderTime")));
        row.remove("lastOrderTime");

        OrderDetailService orderDetSer = new OrderDetailService(context);
        PartialPaymentService partialPaymentService = new PartialPaymentService(context);
        Iterator<String> ordRowKeys = row.keySet().iterator();
        DeviceAuditService auditSer = new DeviceAuditService(context);
        DelAddressService delAddressSer = null;
        while (ordRowKeys.hasNext()) {
            String ordStr = row.get(ordRowKeys.next());
            // Fields are positional, and indexes 16 and 60 are never read. String.split drops
            // trailing empty fields, so the array can be shorter than the highest index read.
            String[] ordAtr = ordStr.split("~");
            int orderId = AndroidAppUtil.getIntValueAtIndex(ordAtr, 0);
            // Read ahead of the other fields because it is the fallback key when the server order
            // id has no local match.
            long globalOrderUniqId = AppUtil.getLongValAtIndex(ordAtr, 55);

            // Lookup is by server order id first. A match found only through the global unique id
            // is written to the order log as an anomaly.
            OrderData orderData = getOrderData4ServerOrderId(orderId, false);
            if (orderData == null) {
                if (globalOrderUniqId > 0) {
                    orderData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData4GlobalOrdUniqueId(globalOrderUniqId);
                }
                if (orderData != null) {
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(orderId, "Some Error condition because of that got the app order data based on global order id. Need more troubleshooting for this condition", "J");
                }
            }
            OrderData nOrderData = null;
            if (orderData != null) {
                // The existing record is cloned so that orderData keeps the local values for the
                // comparisons and merges below.
                nOrderData = orderData.cloneObj(context);
            } else {
                nOrderData = new OrderData();
            }
            nOrderData.setOrderId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 0));
            nOrderData.setDisplayOrderId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 1));
            nOrderData.setCustomerName(AndroidAppUtil.getValueAtIndex(ordAtr, 2));
            nOrderData.setOrderStatusDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 3));
            nOrderData.setExpDeliveryTime(AndroidAppUtil.getLongValueAtIndex(ordAtr, 4));
            nOrderData.setDeliveryTypeDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 5));
            nOrderData.setOrderType(AndroidAppUtil.getValueAtIndex(ordAtr, 6));
            nOrderData.setOrderStatus(AndroidAppUtil.getValueAtIndex(ordAtr, 7));
            nOrderData.setPhoneNumber(AndroidAppUtil.getValueAtIndex(ordAtr, 8));
            nOrderData.setOrderTime(AndroidAppUtil.getLongValueAtIndex(ordAtr, 9));
            nOrderData.setEmailId(AndroidAppUtil.getValueAtIndex(ordAtr, 10));
            nOrderData.setDeliveryType(AndroidAppUtil.getValueAtIndex(ordAtr, 11));
            nOrderData.setPaymentStatusDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 12));
            nOrderData.setOrderObjId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 13));

            nOrderData.setRestaurantTableId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 14));
            nOrderData.setAsapFlag(AndroidAppUtil.getValueAtIndex(ordAtr, 15));
            nOrderData.setUpdatedTime(AndroidAppUtil.getLongValueAtIndex(ordAtr, 17));

            nOrderData.setTaxAmount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 18));
            nOrderData.setTipAmount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 19));
            nOrderData.setTotalAmount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 20));
            nOrderData.setCustomerId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 21));
            nOrderData.setAppliedCouponId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 22));
            nOrderData.setDiscountAmt(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 23));

            nOrderData.setFrCode(AndroidAppUtil.getValueAtIndex(ordAtr, 24));
            nOrderData.setFrComment(AndroidAppUtil.getValueAtIndex(ordAtr, 25));
            nOrderData.setDeliveryAddressServerId(AndroidAppUtil.getIntValueAtIndex(ordAtr, 26));
            nOrderData.setDeliveryCharges(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 27));
            nOrderData.setLoyaltiAmtApplied(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 28));

            String payFlag = AndroidAppUtil.getValueAtIndex(ordAtr, 29);
            String payStatus = AndroidAppUtil.getValueAtIndex(ordAtr, 30);
            String payComment = AndroidAppUtil.getValueAtIndex(ordAtr, 31);

            // Field 29 decides whether fields 30 and 31 describe the payment or the refund. On "P"
            // any refund data is cleared. Otherwise the payment status stays as it was on the
            // clone, or unset on a new object.
            if ("P".equalsIgnoreCase(payFlag)) {
                nOrderData.setPaymentStatus(payStatus);
                nOrderData.setPaymentComment(payComment);
                nOrderData.setRefundStatus("");
                nOrderData.setRefundComments("");
            } else {
                nOrderData.setRefundStatus(payStatus);
                nOrderData.setRefundComments(payComment);
                // Only for an order with no local app id and no object id, a refund status "D"
                // also sets the payment status to "D".
                if (nOrderData.getAppOrderId() <= 0 && nOrderData.getOrderObjId() <= 0) {
                    if ("D".equalsIgnoreCase(nOrderData.getRefundStatus())) {
                        nOrderData.setPaymentStatus("D");
                    }
                }
            }
            nOrderData.setPaymentTransactionNo(AndroidAppUtil.getValueAtIndex(ordAtr, 32));
            nOrderData.setRefundTransactionNo(AndroidAppUtil.getValueAtIndex(ordAtr, 33));

            nOrderData.setCardConvCharges(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 34));
            nOrderData.setDeliveryAddressDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 35));
            nOrderData.setDelAddressInstructions(AndroidAppUtil.getValueAtIndex(ordAtr, 36));
            nOrderData.setAndroidOrIosPayDesc(AndroidAppUtil.getValueAtIndex(ordAtr, 37));
            nOrderData.setCardType(AndroidAppUtil.getValueAtIndex(ordAtr, 38));
            nOrderData.setCardNumber(AndroidAppUtil.getValueAtIndex(ordAtr, 39));
            nOrderData.setCreditApplied(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 40));
            nOrderData.setTipInCash(AndroidAppUtil.getValueAtIndex(ordAtr, 41));
            nOrderData.setCouponCode(AndroidAppUtil.getValueAtIndex(ordAtr, 42));
            nOrderData.setNonMonetoryCoupon(AndroidAppUtil.getValueAtIndex(ordAtr, 43));
            nOrderData.setRefundAmt(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 44));
            nOrderData.setAdhocDiscountNote(AndroidAppUtil.getValueAtIndex(ordAtr, 45));
            nOrderData.setAdhocDiscount(AndroidAppUtil.getFloatValueAtIndex(ordAtr, 46));
            nOrderData.setOrderNotificationStatus(AndroidAppUtil.getValueAtIndex(ordAtr, 47));
            nOrderData.setOrderObjType(AndroidAppUtil.getValueAtIndex(ordAtr, 48));
            nOrderData.setPmtSettlementType(AppUtil.getValAtIndex(ordAtr, 49));
            nOrderData.setPmtAdditionalInfo(AppUtil.getValAtIndex(ordAtr, 50));
            nOrderData.setAmountPaid(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(ordAtr, 51)));
            nOrderData.setDineInNumberofGuest(AppUtil.getIntValAtIndex(ordAtr, 52));
            nOrderData.setValidationStatus(AppUtil.getValAtIndex(ordAtr, 53));
            nOrderData.setPersonType(AppUtil.getValAtIndex(ordAtr, 54));
            nOrderData.setGlobalOrdUniqueId(AppUtil.getLongValAtIndex(ordAtr, 55));
            nOrderData.setDeliveryChargeNotes(AppUtil.getValAtIndex(ordAtr, 56));
            nOrderData.setComments(AppUtil.getValAtIndex(ordAtr, 57));
            nOrderData.setOrderSource(AppUtil.getValAtIndex(ordAtr, 58));
            nOrderData.setParentServerOrderId(AppUtil.getIntValAtIndex(ordAtr, 59));
            nOrderData.setOrderCancelComments(AppUtil.getValAtIndex(ordAtr, 61));
            nOrderData.setCateringBuffetOrderFlag(AppUtil.getValAtIndex(ordAtr, 62));
            nOrderData.setPricePerPerson(AppUtil.getFloatValAtIndex(ordAtr, 63));
            nOrderData.setOrderClosedTime(AppUtil.getLongValAtIndex(ordAtr, 64));
            nOrderData.setCgstAmount(AppUtil.getFloatValAtIndex(ordAtr, 65));
            nOrderData.setSgstAmount(AppUtil.getFloatValAtIndex(ordAtr, 66));
            nOrderData.setServiceTaxAmount(AppUtil.getFloatValAtIndex(ordAtr, 67));
            nOrderData.setAppliedGcCode(AppUtil.getValAtIndex(ordAtr, 68));
            nOrderData.setIsPosWebOrder(AppUtil.getValAtIndex(ordAtr, 69));
            nOrderData.setLoyaltyPointConsumed(AppUtil.getIntValAtIndex(ordAtr, 70));
            nOrderData.setPublicOrderId4Pos(AppUtil.getValAtIndex(ordAtr, 71));
            nOrderData.setDeliveryDoneBy(AppUtil.getValAtIndex(ordAtr, 72));
            nOrderData.setCustServiceCharge(AppUtil.getFloatValAtIndex(ordAtr, 73));
            nOrderData.setUnderValueDeliveryCharge(AppUtil.getFloatValAtIndex(ordAtr, 74));
            nOrderData.setCouponPublisher(AppUtil.getValAtIndex(ordAtr, 75));
            nOrderData.setDeliveryStatus(AppUtil.getValAtIndex(ordAtr, 76));
            nOrderData.setDeliveryCancelReason(AppUtil.getValAtIndex(ordAtr, 77));
            nOrderData.setLocationBasedDelivery(AppUtil.getValAtIndex(ordAtr, 78));
            nOrderData.setGratuityAmt(AppUtil.getFloatValAtIndex(ordAtr, 79));
            nOrderData.setRestName(AppUtil.getValAtIndex(ordAtr, 80));

            if (setDefaultOrderSources.contains(nOrderData.getOrderSource())) {
                nOrderData.setOrderSource("");
            }
            // An "NR" notification status is changed to "RC" locally and flagged for sync with the
            // current time.
            if ("NR".equalsIgnoreCase(nOrderData.getOrderNotificationStatus())) {
                nOrderData.setOrderNotificationStatus("RC");
                nOrderData.setSyncFlagOrderNotifStatus("Y");
                nOrderData.setOrderNotifStatusUpdateTime((new java.util.Date()).getTime());
            }
            // For a guest person type ("GUS"), the customer id is zeroed. This applies to open
            // object orders, and to catering orders when that feature is on and payment status is
            // not "D". For open object orders, the two guest placeholder names are also cleared.
            if (nOrderData.getOrderObjId() > 0 && "OP".equalsIgnoreCase(nOrderData.getOrderStatus())
                    && "GUS".equalsIgnoreCase(nOrderData.getPersonType())) {
                nOrderData.setCustomerId(0);
                if (nOrderData.getCustomerName().equalsIgnoreCase("Guest User - Guest User") || nOrderData.getCustomerName().equalsIgnoreCase("Guest User")) {
                    nOrderData.setCustomerName("");
                }
            } else if (FeatureUtil.isCateringOrderFeatureEnabled(context) &&
                    "C".equalsIgnoreCase(nOrderData.getOrderType())
                    && "GUS".equalsIgnoreCase(nOrderData.getPersonType()) && !"D".equalsIgnoreCase(nOrderData.getPaymentStatus())) {
                nOrderData.setCustomerId(0);
            }

            // The local app id is carried over so that the update and the detail download target
            // the existing record.
            if (orderData != null) {
                nOrderData.setAppOrderId(orderData.getAppOrderId());
                // A record with local unsynced changes and an object id is skipped entirely,
                // unless it is a POS web order. It is not stored, not added to the response and
                // gets no partial payment or comment sync.
                if ("Y".equalsIgnoreCase(orderData.getSyncFlagOrder()) && orderData.getOrderObjId() > 0 && !"Y".equalsIgnoreCase(orderData.getIsPosWebOrder())) {
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + ": Local unsync changes found. Order ignored while downloading from cloud", "J");
                    continue;
                }

                // Any difference in tip, ad hoc discount or loyalty amount between local and
                // server is audited as "removed". The log shows the local value first, then the
                // server value, with both sync flags.
                StringBuilder sb = null;
                if (AndroidAppUtil.compareFloat(orderData.getTipAmount(), nOrderData.getTipAmount()) != 0) {
                    sb = new StringBuilder();
                    sb.append("Tip removed: ").append(orderData.getTipAmount()).append(" / ").append(nOrderData.getTipAmount());
                }
                if (AndroidAppUtil.compareFloat(orderData.getAdhocDiscount(), nOrderData.getAdhocDiscount()) != 0) {
                    if (sb == null) sb = new StringBuilder();
                    sb.append("Disc removed: ").append(orderData.getAdhocDiscount()).append(" / ").append(nOrderData.getAdhocDiscount());
                }
                if (AndroidAppUtil.compareFloat(orderData.getLoyaltiAmtApplied(), nOrderData.getLoyaltiAmtApplied()) != 0) {
                    if (sb == null) sb = new StringBuilder();
                    sb.append("LP removed: ").append(orderData.getLoyaltiAmtApplied()).append(" / ").append(nOrderData.getLoyaltiAmtApplied());
                }
                if (sb != null) {
                    String syncFlagData = sb.append(" | SyncFlag-").append(orderData.getSyncFlagOrder()).append(" | CLSyncFlag-").
                            append(orderData.getSyncFlagClosedOrder()).toString();
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + ": Data removed. " + syncFlagData, "J");
                }
                if ("Y".equalsIgnoreCase(nOrderData.getIsPosWebOrder())) {
                    // This is an exact float comparison, so any difference in total marks the POS
                    // web order as updated.
                    if (orderData.getTotalAmount() != nOrderData.getTotalAmount()) {
                        nOrderData.setIsPosOrderUpdated("Y");
                    }
                }

                // When local contact validation is "S" or "F", the local phone and name override
                // the server's. The customer id is zeroed and the status is forced to "S".
                if ("S".equalsIgnoreCase(orderData.getValidationStatus()) || "F".equalsIgnoreCase(orderData.getValidationStatus())) {
                    DeviceAuditService devSer = new DeviceAuditService(context);
                    devSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + ": Unsync contact info found. Local:"
                            + orderData.getPhoneNumber() + "/" + orderData.getCustomerName() + " | Remote:" +
                            nOrderData.getPhoneNumber() + "/" + nOrderData.getCustomerName(), "J");
                    nOrderData.setPhoneNumber(orderData.getPhoneNumber());
                    nOrderData.setCustomerName(orderData.getCustomerName());
                    nOrderData.setCustomerId(0);
                    nOrderData.setValidationStatus("S");
                }

                // Without a logged-in owner and with POS web flow off, the local record is not
                // updated. Details are downloaded only for orders with no object id and no stored
                // details.
                if (!AndroidAppUtil.isRestOwnerLoggedIn(context) && !FeatureUtil.isFeaturePOSWebFlowEnabled(context))  {
                    if (orderData.getOrderObjId() <= 0 && !orderDetSer.isOrderDetailsExits(orderData.getAppOrderId(), 0)) {
                        orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                    }
                } else {
                    // If the server reports no loyalty points but the local order consumed some,
                    // the local loyalty amount and points are kept.
                    if (orderData.getLoyaltyPointConsumed() > 0 && nOrderData.getLoyaltyPointConsumed() == 0) {
                        nOrderData.setLoyaltiAmtApplied(orderData.getLoyaltiAmtApplied());
                        nOrderData.setLoyaltyPointConsumed(orderData.getLoyaltyPointConsumed());
                    }
                    DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderRecord(nOrderData);
                    orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                }
            } else {
                // New order: the delivery address is resolved locally first, then downloaded. If
                // neither finds it, the app address id is 0.
                if (nOrderData.getDeliveryAddressServerId() > 0) {
                    if (delAddressSer == null) delAddressSer = new DelAddressService(context);
                    DelAddressData delAddressData = delAddressSer.getAddressDataByServerId(nOrderData.getDeliveryAddressServerId());
                    if (delAddressData == null) {
                        delAddressData = delAddressSer.getDelAddressData_Sync(nOrderData.getDeliveryAddressServerId());
                        nOrderData.setAppDeliveryAddressId(delAddressData != null ? delAddressData.getAppAddressId() : 0);
                    } else {
                        nOrderData.setAppDeliveryAddressId(delAddressData.getAppAddressId());
                    }
                }
                nOrderData.setIsPosOrderUpdated("Y");
                // The record must be created first. Its app id is the key under which order
                // details and partial payments are stored.
                nOrderData.setAppOrderId(DatabaseManager.getInstance(context).getOrderDBHandler().createOrderRecord(nOrderData, false));

                // At most three attempts are made. A failed download deletes any partially stored
                // details before the totals check. After a third mismatch the order is accepted
                // anyway, and each mismatch has already been audited.
                if (nOrderData.getOrderObjId() == 0) {
                    // Download order details, retrying up to 3 times until the totals match
                    boolean ordDetailLoadStatus = false;
                    for (int i = 0; i < 3; i++) {
                        try {
                            orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                        } catch (Exception e) {
                            orderDetSer.deleteOrderDetails4Order(nOrderData.getAppOrderId());
                        }
                        ordDetailLoadStatus = isOrderDetailDownloaded(nOrderData);
                        if (ordDetailLoadStatus) break;
                        else if (i == 2) {
                            ordDetailLoadStatus = true;
                            break;
                        }
                    }
                    // Holds the display id of the last new order with object id 0 in this batch.
                    resp.setLastOnlineOrderId(nOrderData.getDisplayOrderId());
                    // Kitchen printing happens only once the polling service has a recorded run
                    // time greater than 0.
                    if (POSAppConfigsUtil.isAutoKitchenPrintEnabled4OnlineOrder(context) &&
                            RestoAppCache.getAppState(context).getLastPollingSerRunningTime() > 0) {
                        GenericInstructionService insSer = new GenericInstructionService(context);
                        insSer.createInstruction4KitchenPrint4OnlineOrder(nOrderData);
                    }

                } else {
                    orderDetSer.getOrderDetailList_sync(nOrderData.getOrderId(), nOrderData.getAppOrderId(), nOrderData.getOrderStatus());
                }

                // The ringer set is created on first use, so it stays null when no new POS web
                // order arrived.
                if ("Y".equalsIgnoreCase(nOrderData.getIsPosWebOrder()) && RestoAppCache.getAppState(context).getLastPollingSerRunningTime() > 0) {
                    if (resp.getSetOrderIds4RingerNotif() == null) {
                        resp.setSetOrderIds4RingerNotif(new HashSet<Integer>());
                    }
                    resp.getSetOrderIds4RingerNotif().add(nOrderData.getOrderId());
                    if (POSAppConfigsUtil.isAutoKitchenPrintEnabled4PosWebOrder(context)) {
                        GenericInstructionService insSer = new GenericInstructionService(context);
                        insSer.createInstruction4KitchenPrint4POSWeb(nOrderData, "Order Sync Process");
                    }
                }
                // Downloads are logged at level "P" once polling has run. Otherwise they go to the
                // debug log only.
                if (RestoAppCache.getAppState(context).getLastPollingSerRunningTime() > 0) {
                    auditSer.createOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + " downloaded", "P");
                } else {
                    auditSer.createDebugOrderLogs(nOrderData.getOrderId(), "Order " + nOrderData.getDisplayOrderId() + " downloaded");
                }
            }

            // Partial payments are synced only when none are stored locally. A failure is logged
            // and does not stop the remaining orders.
            if (partialPaymentService.getPartialPaymentListByAppOrderId(nOrderData.getAppOrderId(), true).size() <= 0) {
                try {
                    partialPaymentService.syncPartialPaymentList4Order(nOrderData.getOrderId(), nOrderData.getAppOrderId(), true);
                } catch (Throwable thw) {
                    AppLoggingUtility.logError(context, thw, "OrderService: syncPartialPaymentList4Order: ");
                }
            }
            // Comments are downloaded only for order type "C".
            if ("C".equalsIgnoreCase(nOrderData.getOrderType())) {
                OrderCommentService orderCommentService = new OrderCommentService(context);
                orderCommentService.downloadOrderComments4Order(nOrderData.getOrderId(), nOrderData.getAppOrderId());
            }
            resp.addOrder(nOrderData);
        }
        if (resp.getOrdList() != null) {
            // Sorted ascending by order time. Comparing the Dates orders them the same way as
            // comparing the raw long values.
            Collections.sort(resp.getOrdList(), new Comparator<OrderData>() {
                @Override
                public int compare(OrderData o1, OrderData o2) {
                    Date date1 = new Date(o1.getOrderTime());
                    Date date2 = new Date(o2.getOrderTime());
                    return date1.compareTo(date2);
                }
            });
        }
        return resp;
    }

    /**
     * Checks that the stored details add up to the order total, recalculated from the local
     * details for the order's app id. A mismatch is written to the device audit.
     */
    private boolean isOrderDetailDownloaded(OrderData orderData) {
        boolean result = false;
        float calTotal = recalculateOrderTotals(orderData.getAppOrderId(), true);
        int ret = Float.compare(orderData.getTotalAmount(), calTotal);
        // Totals within 0.05 are treated as equal
        if (ret != 0) ret = Math.abs(orderData.getTotalAmount() - calTotal) <= 0.05f ? 0 : -1;
        // Example: a total of 10.00 against a recalculated 10.04 passes, while 10.00 against 10.06
        // fails.
        result = (ret == 0) ? true : false;

        if (!result) {
            String details = "Order " + orderData.getDisplayOrderId() + "- Order Item missed in Order detail. Order Total="
                    + orderData.getTotalAmount() + ",  Recalculated Total=" + calTotal;
            DeviceAuditService auditSer = new DeviceAuditService(context);
            auditSer.createDeviceAuditEntry(details, "Z", orderData.getOrderId(), "J");
        }

        return result;
    }
}
