package com.elvania.pos.common.service;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderService extends ServerCommunicationService {

    private boolean syncOrderWithServer(OrderData orderData, boolean throwErrorIfFailed) throws ApplicationException {
        // Estimate orders are never sent and count as synced.
        if("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())){
            return true; //it will not be synced. So returning true
        }else if("Y".equalsIgnoreCase(orderData.getIsExternalOrder())){
            DatabaseManager.getInstance(context).getOrderDBHandler()
                    .markSyncFlagOFF(orderData.getAppOrderId());
            DeviceAuditService auditService = new DeviceAuditService(context);
            auditService.createDeviceAuditEntry("Sync order skipped. Its external order "
                    + orderData.getExtDisplayOrderId()
                    + ", OrderId: " + orderData.getOrderId(), "Z", 0, "P");
            return true; //Do not sync external orders
        }
        boolean isSuccess = false;
        try{
            int appOrderId = orderData.getAppOrderId();
            List<OrderDetailData> list = DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                    .getOrderDetailList4SyncProcess(appOrderId);
            // This re-reads the stored order for the guest contact fields and the current local
            // status, not the caller's copy.
            OrderData tempOrderData = getOrderData4AppOrderId(appOrderId);

            // This maps the local status to the one sent. NP, OCL and CDS pass through unchanged.
            // A new order (orderId 0), OIP or OP is sent as OP. An existing order in OCF stays
            // OCF, and any other existing status is sent as "", which also skips the local status
            // update after success.
            String finalOrderStatus = "OCF";
            if("NP".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "NP";
            }else if("OCL".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "OCL";
            }else if("CDS".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "CDS";
            }else if(orderData.getOrderId() == 0
                    || "OIP".equalsIgnoreCase(orderData.getOrderStatus())
                    || "OP".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "OP";
            }else if(orderData.getOrderId() != 0
                    && ! "OCF".equalsIgnoreCase(orderData.getOrderStatus())){
                finalOrderStatus = "";
            }

            Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
            params.put("orderId", String.valueOf(orderData.getOrderId()));
            params.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
            params.put("orderStatus", finalOrderStatus);
            params.put("orderDate", String.valueOf(orderData.getOrderTime()));
            params.put("expDelivery", String.valueOf(orderData.getExpDeliveryTime()));
            params.put("totalAmt", String.valueOf(orderData.getTotalAmount()));
            params.put("tipAmt", String.valueOf(orderData.getTipAmount()));
            params.put("taxAmt", String.valueOf(orderData.getTaxAmount()));
            params.put("discountAmt", String.valueOf(orderData.getDiscountAmt()));
            params.put("appliedCouponId", String.valueOf(orderData.getAppliedCouponId()));
            params.put("orderType", orderData.getOrderType());
            params.put("frCode", orderData.getFrCode());
            params.put("frComments", orderData.getFrComment());
            params.put("comments", orderData.getComments());
            params.put("deliveryType", orderData.getDeliveryType());
            params.put("loyaltyPointConsumed", String.valueOf(orderData.getLoyaltyPointConsumed()));
            params.put("deliveryCharges", String.valueOf(orderData.getDeliveryCharges()));
            params.put("loyaltiDiscount", String.valueOf(orderData.getLoyaltiAmtApplied()));

            params.put("favouriteOrder", orderData.getFavouriteOrder());
            params.put("favouriteOrderTag", orderData.getFavouriteOrderTag());

            params.put("token", orderData.getToken());
            params.put("cardNumber", orderData.getCardNumber());
            params.put("cvc", orderData.getCvc());
            params.put("expMonth", String.valueOf(orderData.getExpMonth()));
            params.put("expYear", String.valueOf(orderData.getExpYear()));
            params.put("cardType", orderData.getCardType());
            params.put("receiptEmail", orderData.getReceiptEmail());
            // This is the device clock at send time, not the order time.
            params.put("currTime", String.valueOf(new Date().getTime()));
            params.put("cardConvFees", String.valueOf(orderData.getCardConvCharges()));


            params.put("asapFlag", orderData.getAsapFlag());
            params.put("restaurantTableId", String.valueOf(orderData.getRestaurantTableId()));
            params.put("waiterId", String.valueOf(orderData.getOrderObjId()));
            params.put("ordObjType", orderData.getOrderObjType());
            params.put("validationStatus", orderData.getValidationStatus());
            params.put("dineInNumberofGuest", String.valueOf(orderData.getDineInNumberofGuest()));

            params.put("adhocDiscAmt", String.valueOf(orderData.getAdhocDiscount()));
            params.put("adhocDiscNote", orderData.getAdhocDiscountNote());

            params.put("displayOrderId", String.valueOf(orderData.getDisplayOrderId()));
            params.put("globalOrdUniqueId", String.valueOf(orderData.getGlobalOrdUniqueId()));

            params.put("customerId", String.valueOf(orderData.getCustomerId()));
            params.put("guestUserPhone", tempOrderData.getPhoneNumber());
            params.put("guestUserEmailId", tempOrderData.getEmailId());
            params.put("guestUserLName", tempOrderData.getCustomerName());

            // For home delivery whose address exists only locally, the server address id is looked
            // up through the app address id.
            int addressId = orderData.getDeliveryAddressServerId();
            if("H".equalsIgnoreCase(orderData.getDeliveryType())
                    && addressId <= 0
                    && orderData.getAppDeliveryAddressId() > 0){
                DelAddressService delAddressService = new DelAddressService(context);
                addressId = delAddressService.getAddressDataByAppId(orderData.getAppDeliveryAddressId()).getDelAddressId();
            }
            params.put("deliveryAddressId", String.valueOf(addressId));
            params.put("deliveryChargeNotes", orderData.getDeliveryChargeNotes());

            params.put("sendOrderConfirmSMSFlag", orderData.getSendOrderConfirmSMSFlag());
            params.put("sendOrderConfirmEmailFlag", orderData.getSendOrderConfirmEmailFlag());
            params.put("orderSource", orderData.getOrderSource());

            // If the parent's server id is not known yet, it is taken from the parent app order.
            // It falls back to 0 when that order is missing.
            int parentServerOrderId = orderData.getParentServerOrderId();
            if(parentServerOrderId <= 0 && orderData.getParentAppOrderId() > 0){
                OrderData orderData4AppOrderId = getOrderData4AppOrderId(orderData.getParentAppOrderId());
                if(orderData4AppOrderId != null){
                    parentServerOrderId = orderData4AppOrderId.getOrderId();
                }else{
                    parentServerOrderId = 0;
                }
            }
            params.put("parentOrderId", String.valueOf(parentServerOrderId));
            params.put("orderSplitCount", String.valueOf(orderData.getOrderSplitCount()));



            String orderDetailIds = "";
            String menuIds = "";
            String quantities = "";
            String prices = "";
            String priceLabels = "";
            String orderDetailsNotes =  "";
            String orderNotes = "";
            String orderTags = "";
            String objIdTypes = "";
            String orderDetailStatus = "";
            String orderParts = "";
            String globalOdUniqueIds = "";
            String giftCardNo = "";
            String odSplitCounts = "";
            String toGoOrderFlags = "";
            String barcodes = "";

            String categoryNames = "";
            String menuNames = "";
            String menuUsageTypes = "";
            String actualValues = "";

            // The separator stays empty for the first line and becomes "~" after it, so no field
            // has a leading separator. For example, two lines with menu ids 5 and 9 give "5~9".
            String finalSeparator = "";
            for(OrderDetailData orderDetailData : list){
                orderDetailIds = orderDetailIds + finalSeparator + orderDetailData.getOrderDetailId();
                menuIds = menuIds + finalSeparator + orderDetailData.getMenuId();
                quantities = quantities + finalSeparator + orderDetailData.getMenuQuantity();
                prices = prices + finalSeparator + orderDetailData.getPrice();
                // A blank label is sent as the literal "null", so every line keeps a non-empty
                // slot between the "~" separators.
                priceLabels = priceLabels + finalSeparator + (AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? "null" : orderDetailData.getPriceLabel());
                String[] odOptionStr = getMenuOptionString(orderDetailData.getAppOrderDetailId());
                orderDetailsNotes = orderDetailsNotes + finalSeparator + AppUtil.getValAtIndex(odOptionStr, 0);

                // The line's discount is appended to its note, for example "10% OFF on" followed
                // by the formatted price, or a currency amount when the type is "A". The note is
                // sent even when the line has no note of its own.
                if(orderDetailData.getDiscountValue() > 0){
                    String discStr;
                    if("A".equalsIgnoreCase(orderDetailData.getDiscountType())){
                        discStr = AppUtil.formatWithCurrency(orderDetailData.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
                    }else{
                        discStr = AppUtil.formatNumber(orderDetailData.getDiscountValue()) + "% OFF";
                    }
                    MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetailData.getMenuId(), orderDetailData.getPriceLabel());
                    // The "on <price>" part is added only when the menu item is found for this
                    // menu id and price label.
                    if(menuItemData != null){
                        discStr = discStr + " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(orderDetailData.getPriceLabel(),
                                AppUtil.getFloatValAtIndex(odOptionStr, 1),  orderDetailData.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
                    }
                    if(AppUtil.isNotBlank(orderDetailData.getOrderNotes())){
                        orderNotes = orderNotes + finalSeparator + orderDetailData.getOrderNotes() + "\n" + discStr;
                    }else{
                        orderNotes = orderNotes + finalSeparator + discStr;
                    }
                }else{
                    orderNotes = orderNotes + finalSeparator + (AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) ? "null" : orderDetailData.getOrderNotes());
                }
                orderTags = orderTags + finalSeparator + (AndroidAppUtil.isBlank(orderDetailData.getOrderTags()) ? "null" : orderDetailData.getOrderTags());
                objIdTypes = objIdTypes + finalSeparator + orderDetailData.getOrdDetailObjectId() + "##"+ orderDetailData.getOrdDetailObjectType();
                // Blank or NP line statuses are sent as OP. The object is changed, not only the
                // string, so the same status is stored locally after success.
                if(AndroidAppUtil.isBlank(orderDetailData.getOrderDetailStatus())
                        || "NP".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())){
                    orderDetailData.setOrderDetailStatus("OP");
                }
                orderDetailStatus = orderDetailStatus + finalSeparator + orderDetailData.getOrderDetailStatus();
                orderParts = orderParts + finalSeparator + orderDetailData.getOrderPart();
                globalOdUniqueIds = globalOdUniqueIds + finalSeparator + orderDetailData.getGlobalODUniqueId();
                giftCardNo =  giftCardNo + finalSeparator + orderDetailData.getGiftCardNo();
                odSplitCounts = odSplitCounts + finalSeparator + orderDetailData.getOdSplitCount();
                toGoOrderFlags = toGoOrderFlags + finalSeparator + orderDetailData.getToGoOrderFlag();
                barcodes = barcodes + finalSeparator + orderDetailData.getBarcode();
                menuNames = menuNames + finalSeparator + orderDetailData.getItemName();
                categoryNames = categoryNames + finalSeparator + orderDetailData.getCategoryName();
                menuUsageTypes = menuUsageTypes + finalSeparator + orderDetailData.getMenuUsageType();
                actualValues = actualValues + finalSeparator + orderDetailData.getActualValue();
                finalSeparator = "~";
            }

            params.put("orderDetailIds", orderDetailIds);
            params.put("menuIds", menuIds);
            params.put("menuQtys", quantities);
            params.put("prices", prices);
            params.put("priceLabels", priceLabels);
            params.put("orderDetailOptions",  orderDetailsNotes);
            params.put("orderNotes", orderNotes);
            params.put("orderTags", orderTags);
            params.put("objIdType", objIdTypes);
            params.put("ordDetailStatus", orderDetailStatus);
            params.put("orderParts", orderParts);

            params.put("orderDetailUniqueIds", globalOdUniqueIds);
            params.put("gcNumbers", giftCardNo);
            params.put("odSplitCounts", odSplitCounts);
            params.put("toGoOrderFlags", toGoOrderFlags);
            params.put("barcodes", barcodes);

            params.put("catBuftOrdFlag", orderData.getCateringBuffetOrderFlag());
            params.put("pricepp", String.valueOf(orderData.getPricePerPerson()));
            params.put("celebType", orderData.getCeleberationType());

            params.put("orderClosedTime", String.valueOf(orderData.getOrderClosedTime()));

            params.put("cgstAmount", String.valueOf(orderData.getCgstAmount()));
            params.put("sgstAmount", String.valueOf(orderData.getSgstAmount()));
            params.put("serviceTaxAmount", String.valueOf(orderData.getServiceTaxAmount()));
            params.put("gratuityAmount", String.valueOf(orderData.getGratuityAmt()));


            params.put("categoryNames", categoryNames);
            params.put("menuNames", menuNames);
            params.put("menuUsageTypes", menuUsageTypes);
            params.put("actualValues", actualValues);

            // The request is sent synchronously, so this method blocks until the server responds
            // or fails.
            ResponseVO resObj = processServerRequestInSyncMode(params, "a1034" , "s003");
            // An empty response or a result other than "Y" leaves isSuccess false without any
            // exception. The order is not marked as failed and its sync flag is kept.
            if(resObj != null && resObj.getTable() != null && resObj.getTable().size() > 0 ){
                TableVO table = resObj.getTable();
                RowVO row = table.get(0);

                if("Y".equalsIgnoreCase(row.get("result"))){
                    String transComment = row.get("paymentComment");
                    orderData.setPaymentComment(transComment);
                    orderData.setPaymentStatus(row.get("paymentStatus"));
                    orderData.setPaymentTransactionNo(row.get("paymentTransId"));
                    // Payment results from the server are copied onto the caller's orderData
                    // object.
                    orderData.setOrderPart(AppUtil.parseInt(row.get("orderPart")));

                    int serverOrderId = AndroidAppUtil.parseInt(row.get("orderId"));
                    DatabaseManager.getInstance(context).getInventoryDBHandler().updateServerOrderId(appOrderId, serverOrderId);
                    DatabaseManager.getInstance(context).getOrderDBHandler().markSendOrderConfirmSMSFlagAsDone(orderData.getAppOrderId());

                    // Only on the first sync (no server id yet) are the server id and the
                    // children's parent ids written into the local orders.
                    if(orderData.getOrderId() <= 0){
                        DatabaseManager.getInstance(context).getOrderDBHandler().updateServerOrderId2AppOrderId(appOrderId, serverOrderId);
                        DatabaseManager.getInstance(context).getOrderDBHandler().updateParentOrderIds(appOrderId, serverOrderId);
                    }
                    // Partial payments and inventory rows are tied to the server id on every
                    // successful sync.
                    DatabaseManager.getInstance(context).getPartialPaymentDBHandler()
                            .updateServerId(orderData.getAppOrderId(), serverOrderId);

                    // The local status is left alone when nothing was mapped or when the order is
                    // already "OD".
                    if(!AppUtil.isBlank(finalOrderStatus) && ! "OD".equals(tempOrderData.getOrderStatus())){
                        DatabaseManager.getInstance(context).getOrderDBHandler()
                                .updateOrderStatusInSyncProcess(appOrderId, finalOrderStatus);
                    }
                    String orderDetailIdStr = row.get("orderDetailIds");
                    // The server's "~"-joined ids are matched to lines purely by position, so they
                    // must be in the same order as list. An index or parse error here goes to the
                    // catch block and marks the order "S".
                    String[] values = orderDetailIdStr.split("~");
                    int count = 0;
                    for(OrderDetailData orderDetailData : list){
                        // Lines that already have a server id pass 0 for the id. The status is the
                        // one possibly rewritten to "OP" in the loop above.
                        DatabaseManager.getInstance(context).getOrderDetailDBHandler()
                                .updateOrderDetailServerIdAndStatus(orderDetailData.getAppOrderDetailId(),
                                        orderDetailData.getOrderDetailStatus(),
                                        (orderDetailData.getOrderDetailId() > 0 ? 0 : AppUtil.parseInt(values[count])));
                        count++;
                    }

                    // The stored receipt file for this order is deleted. A failure here is only
                    // logged and does not affect the sync result.
                    try{
                        File invoiceFile = AndroidAppUtil.getReceiptFile(context,AppUtil.getInvoiceFileName(RestoAppCache.getAppState(context).getFacilityId(), orderData.getOrderId()));
                        invoiceFile.delete();
                    }catch (Exception ex){
                        AppLoggingUtility.logError(context, ex, "OrderService:" );
                    }

                    // Special menu lines: those in status "OC" are cancelled, and all others are
                    // sent individually. Labels are collected for the audit entry.
                    OrderDetailService odService = new OrderDetailService(context);
                    ArrayList<OrderDetailData> updatedoderDetailList = odService.getOrderDetailSpecialMenuList(orderData.getAppOrderId(), 0, false, true, 0, 0);
                    List<String> orderedSpMenuAddedList = new ArrayList<String>();
                    List<String> orderedSpMenuCancelledList = new ArrayList<String>();
                    for(OrderDetailData updatedoderDetailData: updatedoderDetailList){
                        if("OC".equalsIgnoreCase(updatedoderDetailData.getOrderDetailStatus())){
                            odService.cancelOrderDetail(appOrderId, updatedoderDetailData);
                            orderedSpMenuCancelledList.add(updatedoderDetailData.getPriceLabel());
                        }else{
                            sendOrderLineItem(updatedoderDetailData);
                            orderedSpMenuAddedList.add(updatedoderDetailData.getPriceLabel());
                        }
                    }
                    // This is set only after the special menu lines are handled. An exception
                    // before this point marks the order "S" even though the server already
                    // accepted it.
                    isSuccess = true;

                    DeviceAuditService auditService = new DeviceAuditService(context);
                    auditService.createDeviceAuditEntry("Order "
                            + orderData.getDisplayOrderId() + " is synced with server." + " MenuIds: " + menuIds
                            + ", Added Sp.Menu: " + TextUtils.join(",", orderedSpMenuAddedList)
                            + ", Cancelled Sp.Menu: " + TextUtils.join(",", orderedSpMenuCancelledList)
                            , "Z", orderData.getOrderId(), "P");

                    if("OD".equalsIgnoreCase(finalOrderStatus)){
                        auditService.createDeviceAuditEntry("Already Closed Order "
                                + orderData.getDisplayOrderId() + " is synced with server.", "Z", orderData.getOrderId(), "J");
                    }

                    DatabaseManager.getInstance(context).getOrderCommentDBHandler()
                            .updateServerOrderId(appOrderId, serverOrderId);
                }
            }
        }catch(Throwable th){
            DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderSyncFailedStatus(orderData.getAppOrderId(), "S");
            if(throwErrorIfFailed){
                throw new ApplicationException(th.getMessage());
            }
            AppLoggingUtility.logError(context, " Order "
                    + orderData.getDisplayOrderId() + " Syncing Failed. ErrMsg:" + th.getMessage());
        }finally{
            if(isSuccess){
                long currDbLastUpdTime = DatabaseManager.getInstance(context).getOrderDBHandler().getLastOrderUpdateTime(orderData.getAppOrderId());
                // Only clear the sync flag if nothing changed the order while this sync ran. A
                // newer DB update time means the sent data is stale, so status "N" leaves the
                // order for another sync pass.
                if(currDbLastUpdTime <= orderData.getUpdatedTime()){
                    DatabaseManager.getInstance(context).getOrderDBHandler().markSyncFlagOFF(orderData.getAppOrderId());
                }else{
                    DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderSyncFailedStatus(orderData.getAppOrderId(), "N");
                }
            }
        }
        return isSuccess;
    }

}
