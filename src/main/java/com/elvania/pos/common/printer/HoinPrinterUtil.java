/*
 * Prints three kinds of receipt through a printer extension object: a customer invoice for an
 * order, a kitchen ticket for a set of order details, and a test invoice built from dummy data.
 * Each method sends text line by line with printText and writes the same text into the caller's
 * receiptLogger builder, which is logged at the end. Four static formatting flags are shared by
 * every method: setHoinFontSize, setPrintCenter and setBold set them, and each printText call
 * reads them. Each receipt that is printed ends with optional blank lines and a testCutting call.
 */
package com.elvania.pos.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.HoinPrinterExt;
import com.elvania.common.util.OrderUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.starprintsdk.TestPrinterUtil;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.PrinterReturnData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Stateless apart from the static formatting flags and the base class's isBuffetCateringOrder
 * field, so every member is static and callers never create an instance. Line layout helpers such
 * as getLine, getMenuLine and the separator and box builders come from CommonReceiptPrintDataImpl.
 */
public class HoinPrinterUtil extends CommonReceiptPrintDataImpl {

    /**
     * Prefix for messages sent to AppLoggingUtility, so logged errors show which class raised
     * them.
     */
    private static final String CLASS_ID = "HoinPrinterUtil:";

    /**
     * These flags belong to the class, not to a call, so whichever receipt method runs last
     * decides their values. Each method sets the flags it needs before printing rather than
     * relying on what an earlier receipt left behind. Calls that run at the same time would
     * overwrite one another's flags.
     */
    static boolean printCenter = false;
    static boolean doubleHeight = false;
    static boolean doubleWidth = false;
    static boolean bold = false;

    /**
     * Turns a configured font size code into the two width and height flags. Size 1 clears both,
     * size 2 sets only double width, size 3 sets only double height, and any other value,
     * including 0 or 4, sets both. The flags take effect only on later printText calls, so this
     * must run before the lines it should style.
     */
    public static void setHoinFontSize(int size) {
        if(size == 1) {
            doubleHeight = false;
            doubleWidth = false;
        }else if (size == 2) {
            doubleWidth = true;
            doubleHeight = false;
        }else if(size == 3) {
            doubleWidth = false;
            doubleHeight = true;
        }else{
            doubleWidth = true;
            doubleHeight = true;
        }
    }
    /**
     * Only stores the flag. Text already sent to the printer keeps the alignment it was sent with.
     */
    public static void setPrintCenter(boolean center) {
        printCenter = center;
    }

    /**
     * Bold is read through isBold() only where a call passes it on. Most printText calls in this
     * class pass a literal true or false instead.
     */
    public static void setBold(boolean flag) {
        bold = flag;
    }

    /**
     * Returns the shared flag as set by the last setPrintCenter call from any receipt method.
     */
    public static boolean isPrintCenter() {
        return printCenter;
    }

    public static boolean isBold() {
        return bold;
    }

    /**
     * Prints a customer invoice: header, order and customer details, item lines with modifiers and
     * discounts, an optional payment box, the totals block, the footer and a cut. For a
     * non-external order it also recomputes the order's total, tax and gratuity fields, and saves
     * them to the database unless splitPrintData is given. When splitPrintData is given, its item
     * list and amounts replace the order's own. splitNo, splitAmount and splitTotal drive the
     * equal-split label and the split total line. The receiptLogger builder receives a text copy
     * of everything printed.
     */
    public static void createReceipt_Invoice(HoinPrinterExt hoinPrinterExt, Context context, OrderData order, int fontSize, int maxNoOfChars, int fontSize4orderType,
                                             boolean estimate, int printerNo, boolean isMerchantCopy, int splitNo, float splitAmount, int splitTotal, OrderSplitPrintData splitPrintData, StringBuilder receiptLogger, int paperVerticalSpace) {
        // Stored in the inherited field so the shared base helpers and the later buffet branches
        // in this method see the same catering flag. Only the exact text "Y", in any case, counts.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
        String lineStr = "";
        String startStrVal, endStrVal = "";
        //Print order type
        hoinPrinterExt.setCenter(isPrintCenter());
        // The header lines use the general font size. The order line below switches to
        // fontSize4orderType and the size is restored afterwards.
        setHoinFontSize(fontSize);
        // Blank lines at the top of the paper when configured. A value of 0 or less skips this
        // step, and the same count is fed again before the cut at the end.
        if (paperVerticalSpace > 0) {
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace),doubleHeight,doubleWidth,isBold(),printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace));
        }
        // Maps the delivery type code to a label: "D" gives Dine In, "T" gives To Go, and any
        // other value, including null, keeps Delivery. The same label is reused in the order line
        // further down.
        String orderType = "Delivery";
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {
            orderType = "Dine In";
        } else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
            orderType = "To Go";
        }

        // The order type heading is always printed bold, whatever the shared bold flag says.
        lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(orderType, maxNoOfChars);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));

        // Marks estimate orders with a line of its own. The estimate parameter is not read here;
        // only the order's own flag decides.
        if ("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
            lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces("Estimation", maxNoOfChars);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        }

        //Print Online Order Label
        if (order.getOrderObjId() <= 0) {
            // An order with no server object id (0 or less) is labelled as an online order. For an
            // external order the label starts with the order source instead of the fixed app name.
            String onlineOrderText = "iMenu4u Online Order";
            if (order.isExternalOrder()) {
                onlineOrderText = order.getOrderSource() + " Online Order";
            }

            lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(onlineOrderText, maxNoOfChars);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        }

        // The facility name comes from the cached app configuration and is padded through
        // getLineWithStartAndEndSpaces to the paper width.
        lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), maxNoOfChars);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));

        // Only the configured top text prints centred. Centring is switched off right after it, so
        // the date line and the rest of the body print uncentred.
        setPrintCenter(true);
        String headerTextInvoice = RestoAppCache.getAppConfig(context).getReceiptTopText();
        if (!AppUtil.isBlank(headerTextInvoice)) {
            hoinPrinterExt.printText(headerTextInvoice,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(headerTextInvoice);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        }

        // Date on the left and time on the right of one line, both from the current clock, not
        // from the order. A dashed separator then divides the header from the order details.
        setPrintCenter(false);
        Date date = new Date();
        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy");
        startStrVal = dateFormat.format(date);
        SimpleDateFormat timeFormat = DateUtil.getSimpleDateFormat(context, "hh:mm a");
        endStrVal = timeFormat.format(date);
        lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndStr(startStrVal, endStrVal, maxNoOfChars);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addDashSepearator(maxNoOfChars),doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        receiptLogger.append(CommonReceiptPrintDataImpl.addDashSepearator(maxNoOfChars));
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

        // The order line gets a split prefix. With split data its label is used, so a label "A"
        // gives "A Dine In". Without split data a positive splitNo is used, so splitNo 2 gives "2
        // Dine In". With neither, the plain type is kept.
        String deliverStr = orderType;
        if (splitPrintData == null) {
            if (splitNo > 0) {
                deliverStr = splitNo + " " + deliverStr;
            }
        } else {
            deliverStr = splitPrintData.getSplitLabel() + " " + deliverStr;
        }

        // The order line uses its own size, so fontSize4orderType 4 prints it at double width and
        // double height.
        setHoinFontSize(fontSize4orderType);
        lineStr = ("Order " + order.getDisplayOrderIdToShow() + " - " + deliverStr);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

        // The table map comes from RestaurantTableService, keyed by table id. The table name
        // prints in upper case only when the order's table id has an entry; otherwise no table
        // line is printed.
        HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
        if (tableMap.get(order.getRestaurantTableId()) != null) {
            lineStr = (tableMap.get(order.getRestaurantTableId()).toUpperCase());
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        setHoinFontSize(fontSize);
        // Catering buffet orders show guest count and price per person first. The same getLine
        // calls are built again for the logger, so a change to one copy must be made to the other
        // as well.
        if(isBuffetCateringOrder) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(),
                            "", RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.getLine("Price Per Person: " + AppUtil.formatWithCurrency(order.getPricePerPerson(),
                            RestoAppCache.getAppConfig(context).getCurrencyType()),"",
                    RestoAppCache.getAppConfig(context).getCurrencyType(),maxNoOfChars,false)
                    ,doubleHeight,doubleWidth,true,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(),
                            "", RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false));
            receiptLogger.append("\n");
            receiptLogger.append(CommonReceiptPrintDataImpl.getLine("Price Per Person: " +
                            AppUtil.formatWithCurrency(order.getPricePerPerson(),
                                    RestoAppCache.getAppConfig(context).getCurrencyType()),"",
                    RestoAppCache.getAppConfig(context).getCurrencyType(),maxNoOfChars,false));
            receiptLogger.append("\n");
        }

        // Each config check takes the delivery type, so name and phone printing can differ between
        // dine-in, to-go and delivery orders.
        if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
            try {
                // Name and phone together print on two lines. If only one is set, only that line
                // prints; if neither is set, nothing prints.
                if (!AndroidAppUtil.isBlank(order.getCustomerName()) && !AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    lineStr = order.getCustomerName();
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    lineStr = "Ph: " + order.getPhoneNumber();
                    // Only a 10-digit number goes through PhoneNumberUtils with the US region. If
                    // that formatter throws, the raw number is printed. Numbers of any other
                    // length print unchanged.
                    if (order.getPhoneNumber().length() == 10) {
                        try {
                            lineStr = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
                        } catch (Throwable t){
                            lineStr = "Ph: " + order.getPhoneNumber();
                        }
                    }
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                } else if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
                    lineStr = order.getCustomerName();
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                } else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    // This branch formats the phone number without the length check or inner try
                    // used above. A failure here falls to the outer catch, which logs it and skips
                    // the rest of the block.
                    lineStr = ("Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                }
            } catch (Throwable t){
                // A failure while printing customer details is logged with the class prefix and
                // the receipt goes on, so a bad name or phone value never stops the invoice.
                AppLoggingUtility.logError(context, CLASS_ID + " createReceipt: " + t.getMessage());
            }
        }

        // Only delivery type "H" prints the address line, plus an instructions line when
        // instructions are not blank.
        if ("H".equalsIgnoreCase(order.getDeliveryType())) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            if (!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
                lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(lineStr);
            }
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        // Guest count prints for any order with a positive count. For a catering order it
        // therefore appears a second time, after the catering block above.
        if (order.getDineInNumberofGuest() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", maxNoOfChars, false) +  "\n";
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            receiptLogger.append(CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", maxNoOfChars, false));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // Column heading for the item section. The left text and right text are spread across
        // maxNoOfChars.
        lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndStr("Items Ordered", "Amount", maxNoOfChars) +  "\n";
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        receiptLogger.append(CommonReceiptPrintDataImpl.getLineWithStartAndEndStr("Items Ordered", "Amount", maxNoOfChars));
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        // A normal invoice groups the order's items by category through OrderDetailService. A
        // split invoice wraps the split's own detail list in one unnamed group, so the group
        // heading below is skipped for it.
        ArrayList<CategoryGroupData> orderItemsDetails = null;
        if (splitPrintData == null) {
            OrderDetailService orderDetailService = new OrderDetailService(context);
            orderItemsDetails = orderDetailService.getOrderItemByCatGroups(order, false, false, true);
        } else {
            CategoryGroupData cgData = new CategoryGroupData();
            cgData.setGroupName("");
            cgData.setListOrderDetails(splitPrintData.getListOrderDetail());
            orderItemsDetails = new ArrayList<>();
            orderItemsDetails.add(cgData);
        }
        int iSize = orderItemsDetails.size();

        float totalOrderAmountWithoutDiscount = 0f;
        float giftCardPurchaseAmt = 0f;

        // A group name line prints only for named groups, so the single unnamed split group prints
        // its items with no heading.
        for (CategoryGroupData cdg : orderItemsDetails) {
            if(AppUtil.isNotBlank(cdg.getGroupName())) {
                lineStr = CommonReceiptPrintDataImpl.getLine(cdg.getGroupName(), "", "", maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(CommonReceiptPrintDataImpl.getLine(cdg.getGroupName(), "", "", maxNoOfChars, false));
                receiptLogger.append("\n");
            }
            int cSize = cdg.getListOrderDetails().size();
            for (int j = 0; j < cSize; j++) {
                OrderDetailData orderDetailData = cdg.getListOrderDetails().get(j);
                // Without split data the stored price is per unit and is multiplied by quantity,
                // so 4.50 at quantity 2 adds 9.00. A split detail's price is used as it stands.
                // The running total ignores discounts; they are taken off later when the taxable
                // base is built.
                float detailPrice = orderDetailData.getPrice();
                if (splitPrintData == null) {
                    detailPrice = detailPrice * orderDetailData.getMenuQuantity();
                }

                totalOrderAmountWithoutDiscount = totalOrderAmountWithoutDiscount + detailPrice;
                String priceLabel = "";
                if (AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
                    priceLabel = "";
                } else {
                    priceLabel = " (" + orderDetailData.getPriceLabel() + ")";
                }

                //First get the modifier and calculate actual order amount
                ArrayList<OrderDetailOptionData> orderDetailOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
                        .getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), true, "N");

                // A detail counts as a gift card purchase if it carries a gift card number or has
                // usage type "GC". Its amount, including any modifiers below, is tracked apart so
                // the tax base can leave it out.
                boolean isGiftCard = !AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())
                        || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType());

                if(isGiftCard) {
                    float amt = orderDetailData.getPrice();
                    if (splitPrintData == null) {
                        amt = amt * orderDetailData.getMenuQuantity();
                    }
                    giftCardPurchaseAmt = giftCardPurchaseAmt + amt;
                }
                // itemTotalModifiersPrice holds modifier prices times quantity for this item's
                // line amount. modifierUnitPrice holds the same prices summed once per unit, for
                // the discount base passed to getMenuPrice. Both stay 0 on split invoices.
                float itemTotalModifiersPrice = 0f;
                float modifierUnitPrice = 0f;
                if (orderDetailOptions != null) {
                    int size = orderDetailOptions.size();
                    for (int i = 0; i < size; i++) {
                        OrderDetailOptionData orderDetailOptionData = orderDetailOptions.get(i);
                        // An option whose menu option equals its non-blank default value is the
                        // unchanged default choice. It adds no price here and is also skipped in
                        // the print loop below.
                        if (!AppUtil.isBlank(orderDetailOptionData.getDefaultValue())
                                && orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue()))
                            continue;
                        // Modifier prices count only on normal invoices. On a split the detail
                        // price already stands for the split share, so modifiers add nothing to
                        // the totals.
                        if (splitPrintData == null) {
                            float cPrice = orderDetailOptionData.getPrice() * orderDetailData.getMenuQuantity();
                            totalOrderAmountWithoutDiscount = totalOrderAmountWithoutDiscount + cPrice;
                            itemTotalModifiersPrice = itemTotalModifiersPrice + cPrice;
                            modifierUnitPrice = modifierUnitPrice  + orderDetailOptionData.getPrice();

                            if(isGiftCard) {
                                giftCardPurchaseAmt = giftCardPurchaseAmt + cPrice;
                            }
                        }
                    }
                }
                // Special items print with a "Special Menu - " prefix and quantity times price;
                // their modifier prices are left out of this line. A split detail shows its own
                // price. The split count is passed to getMenuLine along with the line.
                if ("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
                    lineStr = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - " + orderDetailData.getItemName4Print(),
                            String.valueOf(AppUtil.formatNumber(splitPrintData == null ? (orderDetailData.getMenuQuantity() * orderDetailData.getPrice())
                                    : (orderDetailData.getPrice()))), maxNoOfChars, orderDetailData.getOdSplitCount());
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                } else {
                    String complimentaryLbl = "";
                    // An item priced at 0 or less is labelled complimentary, except on catering
                    // buffet orders, where items can carry no price because guests pay per person.
                    if(orderDetailData.getPrice() <= 0
                                && !"Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag())) {
                            complimentaryLbl = " (Complementary)";
                    }
                    // Line amount is modifiers plus quantity times price. For example, quantity 2
                    // at 5.00 with one 0.75 modifier gives 1.50 + 10.00 = 11.50. Split invoices
                    // print the detail price alone.
                    lineStr = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), (orderDetailData.getItemName4Print() + complimentaryLbl),
                            String.valueOf(AppUtil.formatNumber(splitPrintData == null ? (itemTotalModifiersPrice + (orderDetailData.getMenuQuantity() * orderDetailData.getPrice()))
                                    : (orderDetailData.getPrice()))), maxNoOfChars, orderDetailData.getOdSplitCount());
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

                    // The price label, such as a size name stored with the detail, prints indented
                    // on its own line under the item.
                    if(!AndroidAppUtil.isBlank(priceLabel)) {
                        hoinPrinterExt.printText("    " + priceLabel, doubleHeight, doubleWidth, false, printCenter);
                        receiptLogger.append("    " + priceLabel);
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    }

                    // Type "A" shows the discount as a currency amount; any other type shows it as
                    // a percentage. A value of 5 thus gives "5 OFF" with the currency symbol or
                    // "5% OFF".
                    if(orderDetailData.getDiscountValue() > 0 ) {
                        String discountStr;
                        if("A".equalsIgnoreCase(orderDetailData.getDiscountType())) {
                            discountStr = AppUtil.formatWithCurrency(orderDetailData.getDiscountValue(),
                                    RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
                        }else {
                            discountStr = (AppUtil.formatNumber(orderDetailData.getDiscountValue()) + "% OFF");
                        }

                        // When the menu item is still found, the discount line also names the base
                        // it applies to, from getMenuPrice with the price label, the per-unit
                        // modifier sum and the quantity. If the item is missing, only the discount
                        // text prints.
                        MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetailData.getMenuId(), orderDetailData.getPriceLabel());
                        if (menuItemData != null) {
                            discountStr = discountStr + " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(orderDetailData.getPriceLabel(),
                                    modifierUnitPrice, orderDetailData.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
                        }

                        hoinPrinterExt.printText(getMenuLine(context, 0, "(" + discountStr + ")", "", maxNoOfChars,
                                orderDetailData.getOdSplitCount()),doubleHeight,doubleWidth,false,printCenter);
                        receiptLogger.append(getMenuLine(context, 0, "(" + discountStr + ")", "", maxNoOfChars,
                                orderDetailData.getOdSplitCount()) + "\n");
                    }
                }

                // Tags print in brackets under the item only when the config for this delivery
                // type allows notes and tags. The text "null" is treated as empty.
                if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
                    if (!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())) {
                        lineStr = CommonReceiptPrintDataImpl.getLine("(" + orderDetailData.getOrderTags() + ")", "", "", maxNoOfChars, true);
                        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                        receiptLogger.append(lineStr);
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    }
                }

                // Option prices are shown only on normal invoices. For splits they are zeroed
                // below before printing.
                boolean showItemQuestions = splitPrintData == null?true:false;
                if (orderDetailOptions != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, order.getDeliveryType())) {
                    // When option questions are on, each option line starts with the alias of its
                    // question; otherwise a plain dash starts the line.
                    boolean printOptQuestions = isPrintOptQuestionInCustReceipt(order.getDeliveryType(), context);
                    int prevModifierId = 0;
                    String alias = "";
                    String extAlias = "";
                    for (int i = 0; i < orderDetailOptions.size(); i++) {
                        OrderDetailOptionData orderDetailOptionData = orderDetailOptions.get(i);
                        if (!AppUtil.isBlank(orderDetailOptionData.getDefaultValue())
                                && orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) {
                            continue;
                        }
                        if (printOptQuestions) {
                            // An alias of "blank", in any case, suppresses the question prefix
                            // entirely, so the line starts with the option text with no leading
                            // dash.
                            extAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
                            if (extAlias.equalsIgnoreCase("blank")) {
                                alias = "";
                            } else {
                                alias = extAlias + "-";
                            }
                        } else {
                            alias = "-";//for dash
                        }

                        // The option text also goes through the kitchen receipt alias lookup, and
                        // "blank" there prints nothing for the option name.
                        extAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
                        if (extAlias.equalsIgnoreCase("blank")) {
                            extAlias = "";
                        }
                        String modOptions = "";
                        // Consecutive options with the same menu option id share one question
                        // prefix. With question alias Q and options A then B under one id, the
                        // lines read "Q-A" then "-B". prevModifierId starts at 0 for every item.
                        if (prevModifierId != orderDetailOptionData.getMenuOptionId()) {
                            modOptions = alias + extAlias;
                        } else {
                            modOptions = "-" + extAlias;
                        }
                        prevModifierId = orderDetailOptionData.getMenuOptionId();

                        // On splits the price is set to 0 on the option object itself. This runs
                        // after the totals loop, so the split totals are not affected, but the
                        // object keeps the zero afterwards.
                        if(!showItemQuestions) {
                            orderDetailOptionData.setPrice(0f);
                        }

                        // A priced option shows quantity times unit price in brackets after its
                        // name. For example, 0.75 at quantity 2 shows 1.50 with the currency
                        // symbol.
                        if (orderDetailOptionData.getPrice() > 0) {
                            hoinPrinterExt.printText(getMenuLine(context, 0, modOptions + "(" + RestoAppCache.getAppConfig(context).getCurrencyType()
                                    + AppUtil.formatNumber(orderDetailData.getMenuQuantity() * orderDetailOptionData.getPrice()) + ")",
                                    "", maxNoOfChars, 0),doubleHeight,doubleWidth,false,printCenter);
                            receiptLogger.append(getMenuLine(context, 0, modOptions + "(" + RestoAppCache.getAppConfig(context).getCurrencyType()
                                    + AppUtil.formatNumber(orderDetailData.getMenuQuantity() * orderDetailOptionData.getPrice()) + ")",
                                    "", maxNoOfChars, 0));
                            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                        } else {
                            hoinPrinterExt.printText(getMenuLine(context, 0, modOptions, "", maxNoOfChars, 0),doubleHeight,doubleWidth,false,printCenter);
                            receiptLogger.append(getMenuLine(context, 0, modOptions, "", maxNoOfChars, 0));
                            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                        }
                    }
                }

                // Notes use the same config switch as tags but print after the modifiers.
                // isBlankCheckNullStr is used for notes here, while tags use isBlank plus an
                // explicit "null" check.
                if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
                    if (!AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes())) {
                        lineStr = CommonReceiptPrintDataImpl.getLine("(" + orderDetailData.getOrderNotes() + ")", "", "", maxNoOfChars, true);
                        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                        receiptLogger.append(lineStr);
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    }
                }
            }
        }

        // Partial payments recorded against the local order id decide whether a payment box is
        // printed and which status it shows.
        PartialPaymentService ppService = new PartialPaymentService(context);
        ArrayList<PartialPaymentData> pmtList = ppService.getPartialPaymentListByAppOrderId(order.getAppOrderId(), true);
        // The box is built for online orders (no server object id) and for any order with partial
        // payments. A plain local order without payments gets no box.
        if (order.getOrderObjId() <= 0 || (pmtList != null && pmtList.size() > 0)) {
            StringBuilder receiptBuilder = new StringBuilder();
            int availMenuSpace = maxNoOfChars;
            // The box is built in its own builder and sent to the printer as one block at the end,
            // while the logger gets each part as it is built.
            receiptBuilder.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
            receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

            receiptLogger.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

            // Partial payments take priority over the order's own payment fields. Each payment
            // becomes one box line naming its settlement type and amount.
            if (pmtList != null && pmtList.size() > 0) {
                PartialPaymentService ppService2 = new PartialPaymentService(context);
                StringBuilder pmtBuilder = new StringBuilder();
                float totalPmtAmt = 0;
                String paymentStatus = "";
                PartialPaymentData pmtData = null;
                int size = pmtList.size();
                for (int i = 0; i < size; i++) {
                    pmtData = pmtList.get(i);
                    // Sums the payments so the status below can compare them with the bill.
                    totalPmtAmt = totalPmtAmt + pmtData.getAmount();
                    String pmtLine = "By " + ppService2.getPaymentSettelmentTypeInString(pmtData.getPaymentSettlement(),
                            pmtData.getGiftCardNo(), pmtData.getTag()) + "  " + AppUtil.formatWithCurrency(pmtData.getAmount(),
                            RestoAppCache.getAppConfig(context).getCurrencyType());

                    pmtBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(pmtLine, availMenuSpace));
                }
                // Status is PARTIAL PAYMENT only when the sum is neither close to the bill by
                // compareFloatNearBy nor at or above it. A 30.00 bill paid 10 + 15 = 25 is
                // partial; 20 + 10 = 30 is done.
                if (!AndroidAppUtil.compareFloatNearBy(totalPmtAmt, order.getTotalBill())
                        && !(totalPmtAmt >= order.getTotalBill())) {
                    paymentStatus = "PARTIAL PAYMENT";
                } else {
                    paymentStatus = "PAYMENT DONE";
                }

                receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(paymentStatus, availMenuSpace));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptBuilder.append(pmtBuilder.toString());

                receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(paymentStatus, availMenuSpace));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptLogger.append(pmtBuilder.toString());
            } else {
                // A bill that rounds to 0 or less is taken as fully covered by gift card or
                // credit. Math.round means a bill of 0.40 also lands here, while 0.50 does not.
                if (Math.round(order.getTotalBill()) <= 0) {
                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment done using Gift Card/Credit.", availMenuSpace));

                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment done using Gift Card/Credit.", availMenuSpace));
                } else {
                    // Pending when both payment and refund status are blank, when either is "N",
                    // or when payment status is "E". A stored payment comment is then added as the
                    // card failure reason on a second line.
                    if ((AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus())) || "N".equals(order.getPaymentStatus())
                            || "N".equals(order.getRefundStatus())
                            || "E".equals(order.getPaymentStatus())) {
                        String paymentComment = "Please collect payment from customer at restaurant";
                        if (!AppUtil.isBlank(order.getPaymentComment())) {
                            paymentComment = paymentComment + "\n" + "Card Failure: " + order.getPaymentComment();
                        }

                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PAYMENT PENDING", availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(paymentComment, availMenuSpace));

                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PAYMENT PENDING", availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(paymentComment, availMenuSpace));

                    } else {

                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        // External orders carry no transaction reference, so the REF line is left
                        // out for them in both the printed box and the logger.
                        if (!order.isExternalOrder()) {
                            receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), availMenuSpace));
                            receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        }
                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                        if (!order.isExternalOrder()) {
                            receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), availMenuSpace));
                            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                        }

                        // A wallet pay description, when set, names the payment. Otherwise a
                        // non-external order shows the upper-case card type, or "Card", then a
                        // masked prefix and the stored card number. Both print the recalculated
                        // net total. An external order without a pay description gets an empty
                        // line.
                        String payby = order.getAndroidOrIosPayDesc();
                        StringBuffer line = new StringBuffer();
                        if (!AppUtil.isBlank(payby)) {
                            line.append(payby);
                            line.append(" ");
                            line.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order),
                                    RestoAppCache.getAppConfig(context).getCurrencyType()));
                        } else if (!order.isExternalOrder()) {
                            if (!AppUtil.isBlank(order.getCardType())) {
                                line.append(order.getCardType().toUpperCase());
                            } else {
                                line.append("Card");
                            }
                            line.append(" ");
                            line.append("XXXXXXXXXXXX ");
                            line.append(order.getCardNumber());
                            line.append(" ");
                            line.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order),
                                    RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }

                        // Refund status "D" appends the refunded amount to the same payment line.
                        if ("D".equals(order.getRefundStatus())) {
                            line.append(" | Refund Amount : ");
                            line.append(RestoAppCache.getAppConfig(context).getCurrencyType());
                            line.append(" ");
                            line.append(AppUtil.formatNumber(order.getRefundAmt()));
                        }

                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(line.toString(), availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(line.toString(), availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                        // The comment line uses the payment comment, or the refund comments when
                        // refund status is "D". Any gift card or credit amount is then appended.
                        String comment = AppUtil.getStringValue(order.getPaymentComment());
                        if ("D".equals(order.getRefundStatus())) {
                            comment = order.getRefundComments();
                        }

                        if (order.getCreditApplied() > 0) {
                            comment = comment + " + Gift Card/Credit " + AppUtil.formatWithCurrency(order.getCreditApplied(),
                                    RestoAppCache.getAppConfig(context).getCurrencyType());
                        }

                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(comment, availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(comment, availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                    }
                }
            }
            // The box closes with a boxed empty line, a newline and the bottom border before the
            // single print call.
            receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
            receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLine());
            receiptBuilder.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
            hoinPrinterExt.printText(receiptBuilder.toString(),doubleHeight,doubleWidth,false,printCenter);

            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            receiptLogger.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
        }

        // Catering buffet orders add guest count times price per person to the food total. For
        // example, 8 guests at 12.50 add 100.00. Item prices for such orders are often 0, as the
        // complimentary check above allows.
        if(isBuffetCateringOrder) {
            totalOrderAmountWithoutDiscount += (order.getDineInNumberofGuest() * order.getPricePerPerson());
        }

        // The split's discount, loyalty, tip and delivery values replace the order's own, and
        // adhoc discount is cleared, before the taxable base and the lines below read them. The
        // changes remain on the caller's order object.
        if (splitPrintData != null) {
            order.setDiscountAmt(splitPrintData.getDiscountAmt());
            order.setAdhocDiscount(0f);
            order.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
            order.setTipAmount(splitPrintData.getTipAmt());
            order.setDeliveryCharges(splitPrintData.getDeliveryCharges());
        }

        // External orders keep the amounts they arrived with. Only other orders have total, tax
        // and gratuity recomputed from the printed items.
        if(!order.isExternalOrder()) {
            float totalOrderAmount = 0f;
            // When tax applies to gift card purchases the full item total is taxed; otherwise gift
            // card amounts are taken out first. For example, 50.00 of items including a 10.00 gift
            // card gives a base of 50.00 or 40.00.
            if (POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
                totalOrderAmount = (totalOrderAmountWithoutDiscount);
            } else {
                totalOrderAmount = (totalOrderAmountWithoutDiscount - giftCardPurchaseAmt);
            }
            // Taxable amount includes delivery fees and excludes all discounts
            totalOrderAmount = totalOrderAmount + order.getDeliveryCharges() + order.getUnderValueDeliveryCharge()
                    - (order.getAdhocDiscount() + order.getDiscountAmt() + order.getLoyaltiAmtApplied());

            // Each rate is a percentage from config applied to the same base. For example, tax 8
            // on a base of 40.00 gives 3.20, and a rate of 0 gives 0.
            float localTaxAmt = ((RestoAppCache.getAppConfig(context).getTax() / 100f) * totalOrderAmount);
            float cgstAmt = ((RestoAppCache.getAppConfig(context).getCgst() / 100f) * totalOrderAmount);
            float sgstAmt = ((RestoAppCache.getAppConfig(context).getSgst() / 100f) * totalOrderAmount);
            float serviceTaxAmt = ((RestoAppCache.getAppConfig(context).getServiceTax() / 100f) * totalOrderAmount);
            // Gratuity comes from OrderService.applyGratuity on the same taxable base, not on the
            // food total.
            float gratuityAmount = new OrderService(context).applyGratuity(order, totalOrderAmount);
            // The stored total is the undiscounted food total; discounts stay in their own fields
            // and print as their own lines below.
            order.setTotalAmount(totalOrderAmountWithoutDiscount);
            order.setTaxAmount(localTaxAmt);
            order.setCgstAmount(cgstAmt);
            order.setSgstAmount(sgstAmt);
            order.setServiceTaxAmount(serviceTaxAmt);
            order.setGratuityAmt(gratuityAmount);
            // Only full invoices write the recomputed amounts back to the order row. A split
            // invoice changes the in-memory order but leaves the stored order as it was.
            if(splitPrintData == null) {
                DatabaseManager.getInstance(context).getOrderDBHandler()
                        .updateOrderAmount(order.getAppOrderId(), totalOrderAmountWithoutDiscount, localTaxAmt, cgstAmt, sgstAmt, serviceTaxAmt, gratuityAmount);
            }
        }

        // Food Total reads the order field, so for external orders it shows the stored total
        // rather than the sum of the printed lines.
        lineStr = CommonReceiptPrintDataImpl.getLine("Food Total", AppUtil.formatNumber(order.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(1));
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

        // Delivery fees print only for delivery type "H" and only when OrderUtil.showDeliveryFees
        // allows it. A zero fee prints FREE DELIVERY, except on external orders.
        if ("H".equalsIgnoreCase(order.getDeliveryType()) && OrderUtil.showDeliveryFees(context, order)) {
            if (order.getDeliveryCharges() > 0) {
                lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Fee", AppUtil.formatNumber(order.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            } else if (!order.isExternalOrder()) {
                lineStr = CommonReceiptPrintDataImpl.getLine("FREE DELIVERY", "", "", maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            }

            // The small order fee is shown apart from the delivery fee, but only inside the same
            // delivery and showDeliveryFees check.
            if (order.getUnderValueDeliveryCharge() > 0) {
                lineStr = CommonReceiptPrintDataImpl.getLine("Small Order Fee", AppUtil.formatNumber(order.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            }
        }

        // Each discount line prints only if its amount is positive and the matching OrderUtil
        // check allows it. The minus sign is put in front of the currency symbol passed to
        // getLine.
        if (order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Discount", AppUtil.formatNumber(order.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if (order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)) {
            lineStr = CommonReceiptPrintDataImpl.getLine("LoyaltyPoints Discount", AppUtil.formatNumber(order.getLoyaltiAmtApplied()),
                    ("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (order.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, order)) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Special Discount", AppUtil.formatNumber(order.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        // The local tax line needs both a positive configured rate and a positive computed amount,
        // so a zero or negative base prints no tax line.
        if (RestoAppCache.getAppConfig(context).getTax() > 0 && order.getTaxAmount() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Tax" + "(" + RestoAppCache.getAppConfig(context).getTax() + "%)", AppUtil.formatNumber(order.getTaxAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if (order.getGratuityAmt() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Gratuity", AppUtil.formatNumber(order.getGratuityAmt()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        // CGST, SGST and service tax lines depend only on the configured rate, so a rate above 0
        // prints the line even when the amount is 0.
        if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("CGST" + "(" + RestoAppCache.getAppConfig(context).getCgst() + "%)", AppUtil.formatNumber(order.getCgstAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("SGST" + "(" + RestoAppCache.getAppConfig(context).getSgst() + "%)", AppUtil.formatNumber(order.getSgstAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Service Tax" + "(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)", AppUtil.formatNumber(order.getServiceTaxAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // A configured tip label replaces "Tip" only in the notification app build and only for
        // online orders. The same label is used for the blank tip line further down.
        String tipLabelName = "Tip";
        if(AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0) {
            if (!AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
                tipLabelName = RestoAppCache.getAppConfig(context).getTipLabelName();
            }
        }

        // The tip prints only when positive and allowed by OrderUtil.showTip. A zero tip can
        // instead get the blank tip line near the end.
        if(order.getTipAmount() > 0 && OrderUtil.showTip(context, order)) {
            lineStr = CommonReceiptPrintDataImpl.getLine(tipLabelName, order.getTipAmount() > 0 ? AppUtil.formatNumber(order.getTipAmount()) : "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // Customer service charge, gift card or credit use, and card convenience charge each print
        // only when positive. Credit shows as a deduction.
        if (order.getCustServiceCharge() >0  && OrderUtil.showCustomerServiceCharge(context, order)) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Service Fee", AppUtil.formatNumber(order.getCustServiceCharge()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (order.getCreditApplied() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Gift Card/Credit Used", AppUtil.formatNumber(order.getCreditApplied()), ("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if(order.getCardConvCharges() > 0.0f) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(order.getCardConvCharges()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // A full invoice prints the net total recalculated by OrderUtil from the order fields set
        // above. A split invoice prints the split's own total bill amount.
        lineStr = CommonReceiptPrintDataImpl.getLine("Total",
                AppUtil.formatNumber(splitPrintData == null ? OrderUtil.getNetTotalBillRecalculated(context, order) : splitPrintData.getTotalBillAmt()),
                RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        // For an equal split the share amount also prints with a label showing the whole bill
        // divided by the split count. For example, a 60.00 bill in 3 splits, printing split 2,
        // labels "Split 2 of 3" and shows the splitAmount passed in.
        if (splitNo > 0 && splitAmount != 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Split " + splitNo + " of " + splitTotal + " Total ($" + AppUtil.formatNumber(order.getTotalBill()) + "/" + splitTotal + ")",
                    AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // When no tip is recorded and the config allows it, separator lines for the tip and the
        // total are printed. The total one names the split when splitNo and splitTotal are
        // positive.
        if (order.getTipAmount() == 0) {
            if(POSOrderConfigUtil.isPrintTipInReceipt(context,order.getDeliveryType())) {
                hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addLineSepearator(tipLabelName, maxNoOfChars),doubleHeight,doubleWidth,false,printCenter);
                hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addLineSepearator((splitNo > 0 && splitTotal > 0) ? "Total (Split " + splitNo + " of " + splitTotal + ")" : "Total", maxNoOfChars),
                        doubleHeight,doubleWidth,false, printCenter);

                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addLineSepearator(tipLabelName, maxNoOfChars));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addLineSepearator("Total", maxNoOfChars));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            }
        }

        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));

        // The configured bottom text prints centred, and centring is switched off again so the
        // merchant copy marker prints uncentred.
        setPrintCenter(true);
        String footerTextInvoice = RestoAppCache.getAppConfig(context).getReceiptBottomText();
        if (!AppUtil.isBlank(footerTextInvoice)) {
            hoinPrinterExt.printText(footerTextInvoice,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(1));
            receiptLogger.append(footerTextInvoice);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(1));
        }
        setPrintCenter(false);
        // isMerchantCopy only adds a marker line; the receipt body is the same for both copies.
        if (isMerchantCopy) {
            hoinPrinterExt.printText("*** Merchant Copy ***", doubleHeight, doubleWidth, false, printCenter);
            receiptLogger.append("\n\n*** Merchant Copy ***");

        }

        // One blank line before the optional bottom space, so the footer does not sit right at the
        // cut.
        hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(1), doubleHeight, doubleWidth,false, printCenter);

        if (paperVerticalSpace > 0) {
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace),doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace));
        }

        // Cuts the paper. The logger text is written to the log only in debug builds.
        hoinPrinterExt.testCutting();
        if (AndroidAppUtil.isDebug(context)) {
            Log.e("Receipt", receiptLogger.toString());
        }
    }

    /**
     * Prints a kitchen ticket for the given details, which may be only part of the order. Gift
     * card items are left out, and prices are not printed. The header always prints. If the list
     * is empty, the method returns before the closing separator, the feed and the cut.
     * showPrice4Kitchen, allItemsPrinted and printerNo are accepted but not read in this method.
     * Font sizes come from the passed sizes and from printerSettingData.
     */
    public static void createReceipt_Kitchen(HoinPrinterExt hoinPrinterExt, Context context, OrderData order, ArrayList<OrderDetailData> orderDetails, int fontSize4orderType, int fontSize, int maxNoOfChars, boolean showPrice4Kitchen,
                                             boolean allItemsPrinted, int printerNo, PrinterData printerSettingData, StringBuilder receiptLogger, boolean hideDineInLabelForClient, int paperVerticalSpace) {
        String lineStr;
        // Set again here because the invoice or an earlier ticket may have left the inherited flag
        // with another order's value.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
        setPrintCenter(false);
        // Blank lines use the shared bold flag as it stands, which the previous receipt may have
        // left set.
        if (paperVerticalSpace > 0) {
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace),doubleHeight,doubleWidth,isBold(),printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace));
        }

        //Print Future Order
        if(order.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, order.getDeliveryType())) {
            // An order whose expected time is later than DateUtil.getCurrentUpcomingExpDelTime for
            // its delivery type is flagged as a future order. Centre and bold are switched on for
            // this banner only and switched off straight after.
            setPrintCenter(true);
            setBold(true);
            hoinPrinterExt.printText(AndroidAppUtil.getString(context, R.string.printLblFutureOrder) + "\n",doubleHeight,doubleWidth,isBold(),printCenter);
            setPrintCenter(false);
            setBold(false);

            receiptLogger.append(CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), maxNoOfChars));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        }
        //Print Online Order Label
        if (order.getOrderObjId() <= 0) {
            // Online orders get the same label as on the invoice. Local orders with a non-blank
            // source get that source's label from KeyValueRefService instead.
            String onlineOrderText = "iMenu4u Online Order";
            if (order.isExternalOrder()) {
                onlineOrderText = order.getOrderSource() + " Online Order";
            }

            hoinPrinterExt.printText(getLineWithStartAndEndSpaces(onlineOrderText + "\n", maxNoOfChars),doubleHeight,doubleWidth,isBold(),printCenter);

            receiptLogger.append(CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(onlineOrderText, maxNoOfChars));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        } else if(!AppUtil.isBlankCheckNullStr(order.getOrderSource())) {
            KeyValueRefService kvRefService = new KeyValueRefService(context);
            String onlineOrderText = kvRefService.getOnlineOrderSourceLabel(order.getOrderSource());
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(onlineOrderText, maxNoOfChars),doubleHeight,doubleWidth,isBold(),printCenter);

            receiptLogger.append(CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(onlineOrderText, maxNoOfChars));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        }
        // Everything from the reprint banner through the order and table lines prints centred,
        // until centring is turned off below.
        setPrintCenter(true);
        // Reads the first detail when there is one. The reprint banner follows
        // that item's print status alone.
        if (!orderDetails.isEmpty() && "Y".equals(orderDetails.get(0).getKitchenPrintStatus())) {
            lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces("REPRINT", maxNoOfChars);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
            receiptLogger.append("REPRINT");
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(1));
        }

        //Print order type
        String orderType = "To Go";
        // For "D" the label is set to Dine In unless hideDineInLabelForClient is true. The label
        // prints bold.
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {
            if(!hideDineInLabelForClient) {
                orderType = "Dine In";
            }
            lineStr = orderType;
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append("\n");
        } else {
            // "T" gives To Go and every other code, including null, gives Delivery.
            orderType = "Delivery";
            if ("T".equalsIgnoreCase(order.getDeliveryType())) {
                orderType = "To Go";
            }
            lineStr = orderType;
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append("\n");
        }

        // The table and order line uses the kitchen table font size from printer settings, so it
        // can stand out from the rest of the ticket.
        setHoinFontSize(printerSettingData.getFontSize4TableNo4KitchenReceipt());
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {
            HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
            if (tableMap.get(order.getRestaurantTableId()) != null) {
                // Dine-in with a known table prints the table name and order id together. Without
                // a table entry, or for other types, only the order id prints.
                lineStr = tableMap.get(order.getRestaurantTableId()) + " - " + order.getDisplayOrderIdToShow();
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append("\n");
            } else {
                lineStr = "Order " + order.getDisplayOrderIdToShow();
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append("\n");
            }
        } else {
            lineStr = "Order " + order.getDisplayOrderIdToShow();
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append("\n");
        }

        setPrintCenter(false);
        // Catering buffet tickets show the guest count so the kitchen can size the order.
        if(isBuffetCateringOrder) {
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(),
                                            "",RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false)
                    ,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(),
                            "",RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false));
            receiptLogger.append("\n");
        }

        // The general size is restored after the table line for the details that follow.
        setHoinFontSize(fontSize);
        if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
            // The name prints in upper case with a "Name : " prefix. Unlike the invoice, no phone
            // number is printed on the ticket.
            lineStr = "Name : " + AppUtil.getStringValue(order.getCustomerName()).toUpperCase();
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // The expected time prints for online orders and for every to-go order, with a prefix
        // chosen by delivery type. Local dine-in and local delivery orders skip it.
        if (order.getOrderObjId() <= 0 || "T".equalsIgnoreCase(order.getDeliveryType())) {
            String firstRowSuffix = "Delivery Time : ";
            if ("D".equalsIgnoreCase(order.getDeliveryType())) {
                firstRowSuffix = "Dine In Time : ";
            } else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
                firstRowSuffix = "Carry Out Time : ";
            }
            // One format with date and time is used for both the expected time and the pickup
            // time. The line prints at the menu font size from printer settings.
            SimpleDateFormat expTimeFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
            lineStr = firstRowSuffix + expTimeFormat.format(new Date(order.getExpDeliveryTime()));
            setHoinFontSize(printerSettingData.getFontMenuSize());
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            if ("H".equalsIgnoreCase(order.getDeliveryType())) {
                // External delivery orders print their own pickup time when one is set. Other
                // delivery orders derive it by taking the configured delivery minutes off the
                // expected time, so 7:45 PM with 30 minutes gives 7:15 PM. If neither applies, no
                // pickup line prints.
                if (order.isExternalOrder() && order.getExpPickupTime() > 0) {
                    Date pickUpTime = new Date(order.getExpPickupTime());
                    lineStr = "Expected Pickup Time :" + expTimeFormat.format(pickUpTime);
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                } else if (!order.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
                    Date expPickupDate = DateUtil.minusMins(context, order.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());
                    lineStr = "Expected Pickup Time :" + expTimeFormat.format(expPickupDate);
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                }
            }
        }

        // Restores the general size after the time lines, which may have used the menu size.
        setHoinFontSize(fontSize);
        // The address prints only for delivery type "H" with location-based delivery flagged "Y".
        // The invoice has no such flag check.
        if ("H".equalsIgnoreCase(order.getDeliveryType())
                && "Y".equalsIgnoreCase(order.getLocationBasedDelivery())) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);

            receiptLogger.append(CommonReceiptPrintDataImpl.getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", maxNoOfChars, false));

            if (!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
                lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

                receiptLogger.append(CommonReceiptPrintDataImpl.getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", maxNoOfChars, false));
            }
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        //Print current time
        SimpleDateFormat thisDateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy");
        SimpleDateFormat thisTimeFormat = DateUtil.getSimpleDateFormat(context, "hh:mm a");
        // Receipt time is the current clock, printed on one line with the time after the date,
        // followed by a full-width separator.
        lineStr = "Receipt Time : " + thisDateFormat.format(new Date());
        String otherRowValue = thisTimeFormat.format(new Date());
        hoinPrinterExt.printText(lineStr + "  " + otherRowValue,doubleHeight,doubleWidth,false,printCenter);
        hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addWholeLineSepearator(maxNoOfChars),doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr + "  " + otherRowValue);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        receiptLogger.append(CommonReceiptPrintDataImpl.addWholeLineSepearator(maxNoOfChars));
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

        // An empty list still prints the header above but returns before the closing separator,
        // the feed and the cut.
        boolean isPrintingEmpty = false;
        if (orderDetails.size() == 0) {
            isPrintingEmpty = true;
        }
        // Item names print at the menu font size from printer settings, set once before the loop.
        setHoinFontSize(printerSettingData.getFontMenuSize());
        int oSize = orderDetails.size();
        // Collects, one name per line, the item names actually put on the ticket, with gift card
        // items left out, for the PrinterReturnData built after the loop.
        String itemName4Return = "";
        for (int i = 0; i < oSize; i++) {
            OrderDetailData orderDetailData = orderDetails.get(i);
            // Only details with no gift card number print. Gift card sales never reach the
            // kitchen, and their options are not read.
            if (AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())) {
                itemName4Return = AndroidAppUtil.isBlank(itemName4Return)?orderDetailData.getItemName4Print():(itemName4Return + "\n" + orderDetailData.getItemName4Print());
                String priceLabel = "";
                if (AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
                    priceLabel = "";
                } else {
                    priceLabel = " (" + orderDetailData.getPriceLabel() + ")";
                }

                ArrayList<OrderDetailOptionData> orderDetailOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler()
                        .getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), true, "N");

                if ("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
                    lineStr = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - " + orderDetailData.getItemName4Print(), "", maxNoOfChars, 0);
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                } else {
                    lineStr = "";
                    // A category short code is appended to the item name unless it is blank or the
                    // text "null". The combined text is trimmed before it is passed to
                    // getMenuLine.
                    if(AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode())
                        && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())) {
                        lineStr = orderDetailData.getItemName4Print() + " " + orderDetailData.getCatagoryShortCode();
                        lineStr = lineStr.trim();
                    }else {
                        lineStr = orderDetailData.getItemName4Print();
                    }
                    lineStr = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), lineStr, "", maxNoOfChars, 0);

                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

                    if(!AndroidAppUtil.isBlank(priceLabel)) {
                        hoinPrinterExt.printText("    " + priceLabel, doubleHeight, doubleWidth, false, printCenter);
                        receiptLogger.append("    " + priceLabel);
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    }
                }

                // Tags, modifiers and notes use the modifier font size from printer settings.
                setHoinFontSize(printerSettingData.getFontModifiableOption());

                // Unlike the invoice, tags always print on the ticket; no config switch is
                // checked.
                if (!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())) {
                    lineStr = CommonReceiptPrintDataImpl.getLine("(" + orderDetailData.getOrderTags() + ")", "", "", maxNoOfChars, true);
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                }

                if (orderDetailOptions != null) {
                    // The ticket uses isPrintOptQuestion, not the customer receipt check, so
                    // question prefixes can be set differently for kitchen and customer.
                    boolean printOptQuestions = isPrintOptQuestion(order.getDeliveryType(),context);
                    int size = orderDetailOptions.size();
                    String alias = "";
                    String extAlias = "";
                    for (int j = 0; j < size; j++) {
                        OrderDetailOptionData orderDetailOptionData = orderDetailOptions.get(j);
                        if (!AppUtil.isBlank(orderDetailOptionData.getDefaultValue())
                                && orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) {
                            continue;
                        }
                        if (printOptQuestions) {
                            extAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
                            if (extAlias.equalsIgnoreCase("blank")) {
                                alias = "";
                            } else {
                                alias = extAlias + "-";
                            }
                        } else {
                            alias = "-";//for dash
                        }

                        extAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
                        if (extAlias.equalsIgnoreCase("blank")) {
                            extAlias = "";
                        }
                        String modOptions = "";
                        // Here the prefix depends only on the option having a non-zero menu option
                        // id. Every such option gets its own question prefix, and an option with
                        // id 0 gets a plain dash.
                        if (orderDetailOptionData.getMenuOptionId() != 0) {
                            modOptions = alias + extAlias;
                        } else {
                            modOptions = "-" + extAlias;
                        }

                        hoinPrinterExt.printText(getMenuLine(context, 0, modOptions, "", maxNoOfChars, 0),doubleHeight,doubleWidth,false,printCenter);
                        receiptLogger.append(getMenuLine(context, 0, modOptions, "", maxNoOfChars, 0));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    }
                }

                // Notes are wrapped in brackets and split on newlines, each piece printed bold on
                // its own line. For example, "no salt" and "extra sauce" on two lines print as
                // "(no salt" and "extra sauce)".
                if (!AppUtil.isBlank(orderDetailData.getOrderNotes()) && !"null".equals(orderDetailData.getOrderNotes())) {
                    String[] lines = ("(" + orderDetailData.getOrderNotes() + ")").split("\n");
                    for (String notesLine : lines) {
                        lineStr = CommonReceiptPrintDataImpl.getLine(notesLine, "", "", maxNoOfChars, true);
                        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,true,printCenter);
                        receiptLogger.append(lineStr);
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    }
                }

                // Back to the general size after each printed item, so the next item is not left
                // at the modifier size.
                setHoinFontSize(fontSize);

            }
        }

        // Exits before the separator and cut, so an empty ticket leaves only the header on the
        // printer.
        if (isPrintingEmpty) {
            return;
        }

        // The collected item names are stored in a PrinterReturnData created here.
        PrinterReturnData prPrinterReturnData = new PrinterReturnData();
        prPrinterReturnData.setItems(itemName4Return);
        setHoinFontSize(fontSize);
        hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addDashSepearator(maxNoOfChars),doubleHeight,doubleWidth,false,printCenter);

        // Six blank lines give the kitchen room at the end of the ticket before the optional
        // bottom space and the cut.
        hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(6),doubleHeight,doubleWidth,false,printCenter);

        receiptLogger.append(CommonReceiptPrintDataImpl.addDashSepearator(maxNoOfChars));
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(4));
        if (paperVerticalSpace > 0) {
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace),doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace));
        }

        // Cuts the paper and always logs the ticket copy, with no debug check.
        hoinPrinterExt.testCutting();
        Log.e("Receipt", receiptLogger.toString());
    }

    /**
     * Prints a sample invoice from TestPrinterUtil dummy data in the same layout as
     * createReceipt_Invoice. It has no order type heading, no catering lines, no partial payment
     * box and no discount details per item. Nothing is written to the database. The dummy order's
     * amounts are set in memory only. The taxable base is the item total, with gift cards taken
     * out when config says so, and no delivery or discount adjustments. Split amounts are applied
     * after the tax lines.
     */
    public static void createTestReceipt_Invoice(Context context, HoinPrinterExt hoinPrinterExt, int fontSize, int maxNoOfChars, int fontSize4orderType,
                                                 boolean estimate, int printerNo, boolean isMerchantCopy, int splitNo, float splitAmount, int splitTotal,
                                                 OrderSplitPrintData splitPrintData, StringBuilder receiptLogger, int paperVerticalSpace) {
        String lineStr = "";
        String startStrVal, endStrVal = "";
        // All order fields come from the dummy order, so the header, customer details and payment
        // box show sample values.
        OrderData order = TestPrinterUtil.populateDummyOrderObj(context);
        //Print order type
        setPrintCenter(false);
        setHoinFontSize(fontSize);
        if (paperVerticalSpace > 0) {
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace),doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace));
        }
        //Print Online Order Label
        if (order.getOrderObjId() <= 0) {
            String onlineOrderText = "iMenu4u Online Order";
            if (order.isExternalOrder()) {
                onlineOrderText = order.getOrderSource() + " Online Order";
            }

            lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(onlineOrderText, maxNoOfChars);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        }

        lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), maxNoOfChars);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));

        setPrintCenter(true);
        String headerTextInvoice = RestoAppCache.getAppConfig(context).getReceiptTopText();
        if (!AppUtil.isBlank(headerTextInvoice)) {
            hoinPrinterExt.printText(headerTextInvoice,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(headerTextInvoice);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));
        }

        setPrintCenter(false);
        Date date = new Date();
        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy");
        startStrVal = dateFormat.format(date);
        // The time uses DateUtil's shared time formatter rather than the fixed "hh:mm a" pattern
        // used by the real invoice.
        SimpleDateFormat timeFormat = DateUtil.getTimeFormatter(context);
        endStrVal = timeFormat.format(date);

        lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndStr(startStrVal, endStrVal, maxNoOfChars);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addDashSepearator(maxNoOfChars),doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        receiptLogger.append(CommonReceiptPrintDataImpl.addDashSepearator(maxNoOfChars));
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

        // The type label here is used only inside the order line; no separate type heading is
        // printed.
        String orderType = "Delivery";
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {
            orderType = "Dine In";
        } else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
            orderType = "To Go";
        }
        String deliverStr = orderType;
        if (splitPrintData == null) {
            if (splitNo > 0) {
                deliverStr = splitNo + " " + deliverStr;
            }
        } else {
            deliverStr = splitPrintData.getSplitLabel() + " " + deliverStr;
        }

        setHoinFontSize(fontSize4orderType);
        lineStr = ("Order " + order.getDisplayOrderIdToShow() + " - " + deliverStr);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

        HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
        if (tableMap.get(order.getRestaurantTableId()) != null) {
            lineStr = (tableMap.get(order.getRestaurantTableId()).toUpperCase());
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        setHoinFontSize(fontSize);

        // Same name and phone rules as the invoice. A failure is swallowed without logging, so a
        // test print never stops on these fields.
        if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
            try {
                if (!AndroidAppUtil.isBlank(order.getCustomerName()) && !AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    lineStr = order.getCustomerName();
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    lineStr = "Ph:" + order.getPhoneNumber();
                    if (order.getPhoneNumber().length() == 10) {
                        try {
                            lineStr = "Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
                        } catch (Throwable t){
                            lineStr = "Ph:" + order.getPhoneNumber();
                        }
                    }
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                } else if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
                    lineStr = order.getCustomerName();
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                } else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
                    lineStr = ("Ph:" + order.getPhoneNumber());
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                }
            } catch (Throwable t){
            }
        }

        if ("H".equalsIgnoreCase(order.getDeliveryType())) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);

            if (!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
                lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(lineStr);
            }
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if (order.getDineInNumberofGuest() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            receiptLogger.append(CommonReceiptPrintDataImpl.getLine("Number of People: " + order.getDineInNumberofGuest(), "", "", maxNoOfChars, false));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        lineStr = CommonReceiptPrintDataImpl.getLineWithStartAndEndStr("Items Ordered", "Amount", maxNoOfChars);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        receiptLogger.append(CommonReceiptPrintDataImpl.getLineWithStartAndEndStr("Items Ordered", "Amount", maxNoOfChars));
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        // The dummy detail list is printed flat, with no category grouping.
        ArrayList<OrderDetailData> orderItemsDetails = TestPrinterUtil.populateDummyOrdDetailList();

        int iSize = orderItemsDetails.size();

        float totalOrderAmountWithoutDiscount = 0f;
        float giftCardPurchaseAmt = 0f;

        int cSize = orderItemsDetails.size();
        for (int j = 0; j < cSize; j++) {
            OrderDetailData orderDetailData = orderItemsDetails.get(j);
            float detailPrice = orderDetailData.getPrice();
            if (splitPrintData == null) {
                detailPrice = detailPrice * orderDetailData.getMenuQuantity();
            }

            totalOrderAmountWithoutDiscount = totalOrderAmountWithoutDiscount + detailPrice;
            String priceLabel = "";
            if (AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
                priceLabel = "";
            } else {
                priceLabel = " (" + orderDetailData.getPriceLabel() + ")";
            }

            // The same dummy option list is fetched for every item, so each sample item shows the
            // same modifiers.
            ArrayList<OrderDetailOptionData> orderDetailOptions = TestPrinterUtil.populateDummyMenuOptionList();

            boolean isGiftCard = !AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())
                    || "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType());

            if(isGiftCard) {
                float amt = orderDetailData.getPrice();
                if (splitPrintData == null) {
                    amt = amt * orderDetailData.getMenuQuantity();
                }
                giftCardPurchaseAmt = giftCardPurchaseAmt + amt;
            }
            float itemTotalModifiersPrice = 0f;
            if (orderDetailOptions != null) {
                int size = orderDetailOptions.size();
                for (int i = 0; i < size; i++) {
                    OrderDetailOptionData orderDetailOptionData = orderDetailOptions.get(i);
                    if (!AppUtil.isBlank(orderDetailOptionData.getDefaultValue())
                            && orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue()))
                        continue;
                    if (splitPrintData == null) {
                        float cPrice = orderDetailOptionData.getPrice() * orderDetailData.getMenuQuantity();
                        totalOrderAmountWithoutDiscount = totalOrderAmountWithoutDiscount + cPrice;
                        itemTotalModifiersPrice = itemTotalModifiersPrice + cPrice;

                        if(isGiftCard) {
                            giftCardPurchaseAmt = giftCardPurchaseAmt + cPrice;
                        }
                    }
                }
            }
            if ("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
                lineStr = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - " + orderDetailData.getItemName4Print(),
                        String.valueOf(AppUtil.formatNumber(splitPrintData == null ? (orderDetailData.getMenuQuantity() * orderDetailData.getPrice()) : (orderDetailData.getPrice()))), maxNoOfChars, orderDetailData.getOdSplitCount());
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            } else {
                lineStr = getMenuLine(context, (int) orderDetailData.getMenuQuantity(), orderDetailData.getItemName4Print(),
                        String.valueOf(AppUtil.formatNumber(splitPrintData == null ? (itemTotalModifiersPrice + (orderDetailData.getMenuQuantity() * orderDetailData.getPrice())) : (orderDetailData.getPrice()))), maxNoOfChars, orderDetailData.getOdSplitCount());
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

                if(!AndroidAppUtil.isBlank(priceLabel)) {
                    hoinPrinterExt.printText("    " + priceLabel, doubleHeight, doubleWidth, false, printCenter);
                    receiptLogger.append("    " + priceLabel);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                }
            }

            if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
                if (!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())) {
                    lineStr = CommonReceiptPrintDataImpl.getLine("(" + orderDetailData.getOrderTags() + ")", "", "", maxNoOfChars, true);
                    hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                    receiptLogger.append(lineStr);
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                }
            }

            boolean showItemQuestions = splitPrintData == null?true:false;
            if (orderDetailOptions != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, order.getDeliveryType())) {
                boolean printOptQuestions = isPrintOptQuestionInCustReceipt(order.getDeliveryType(), context);
                int prevModifierId = 0;
                String alias = "";
                String extAlias = "";
                for (int i = 0; i < orderDetailOptions.size(); i++) {
                    OrderDetailOptionData orderDetailOptionData = orderDetailOptions.get(i);
                    if (!AppUtil.isBlank(orderDetailOptionData.getDefaultValue())
                            && orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) {
                        continue;
                    }
                    if (printOptQuestions) {
                        extAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
                        if (extAlias.equalsIgnoreCase("blank")) {
                            alias = "";
                        } else {
                            alias = extAlias + "-";
                        }
                    } else {
                        alias = "-";//for dash
                    }
                    extAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
                    if (extAlias.equalsIgnoreCase("blank")) {
                        extAlias = "";
                    }
                    String modOptions = "";
                    if (prevModifierId != orderDetailOptionData.getMenuOptionId()) {
                        modOptions = alias + extAlias;
                    } else {
                        modOptions = "-" + extAlias;
                    }
                    prevModifierId = orderDetailOptionData.getMenuOptionId();

                    if(!showItemQuestions) {
                        orderDetailOptionData.setPrice(0f);
                    }
                    if (orderDetailOptionData.getPrice() > 0) {
                        hoinPrinterExt.printText(getMenuLine(context, 0, modOptions + "(" + RestoAppCache.getAppConfig(context).getCurrencyType()
                                        + AppUtil.formatNumber(orderDetailData.getMenuQuantity() * orderDetailOptionData.getPrice()) + ")",
                                "", maxNoOfChars, 0),doubleHeight,doubleWidth,false,printCenter);
                        receiptLogger.append(getMenuLine(context, 0, modOptions + "(" + RestoAppCache.getAppConfig(context).getCurrencyType()
                                        + AppUtil.formatNumber(orderDetailData.getMenuQuantity() * orderDetailOptionData.getPrice()) + ")",
                                "", maxNoOfChars, 0));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    } else {
                        hoinPrinterExt.printText(getMenuLine(context, 0, modOptions, "", maxNoOfChars, 0),doubleHeight,doubleWidth,false,printCenter);
                        receiptLogger.append(getMenuLine(context, 0, modOptions, "", maxNoOfChars, 0));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                    }
                }
            }
        }

        // The payment box appears only when the dummy order has no server object id; partial
        // payments are never read for the test print.
        if (order.getOrderObjId() <= 0) {
            StringBuilder receiptBuilder = new StringBuilder();
            int availMenuSpace = maxNoOfChars;
            receiptBuilder.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
            receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

            receiptLogger.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

            if (Math.round(order.getTotalBill()) <= 0) {
                receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment done using Gift Card/Credit.", availMenuSpace));

                receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment done using Gift Card/Credit.", availMenuSpace));
            } else {
                if ((AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus())) || "N".equals(order.getPaymentStatus())
                        || "N".equals(order.getRefundStatus())
                        || "E".equals(order.getPaymentStatus())) {
                    String paymentComment = "Please collect payment from customer at restaurant";
                    if (!AppUtil.isBlank(order.getPaymentComment())) {
                        paymentComment = paymentComment + "\n" + "Card Failure: " + order.getPaymentComment();
                    }

                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PAYMENT PENDING", availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(paymentComment, availMenuSpace));

                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PAYMENT PENDING", availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(paymentComment, availMenuSpace));

                } else {

                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    if (!order.isExternalOrder()) {
                        receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), availMenuSpace));
                        receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    }
                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("Payment Status", availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("PREPAID", availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                    if (!order.isExternalOrder()) {
                        receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox("REF " + order.getPaymentTransactionNo(), availMenuSpace));
                        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
                    }

                    String payby = order.getAndroidOrIosPayDesc();
                    StringBuffer line = new StringBuffer();
                    if (!AppUtil.isBlank(payby)) {
                        line.append(payby);
                        line.append(" ");
                        line.append(AppUtil.formatWithCurrency(order.getTotalBill(),
                                RestoAppCache.getAppConfig(context).getCurrencyType()));
                    } else if (!order.isExternalOrder()) {
                        if (!AppUtil.isBlank(order.getCardType())) {
                            line.append(order.getCardType().toUpperCase());
                        } else {
                            line.append("Card");
                        }
                        line.append(" ");
                        line.append("XXXXXXXXXXXX ");
                        line.append(order.getCardNumber());
                        line.append(" ");
                        line.append(AppUtil.formatWithCurrency(order.getTotalBill(),
                                RestoAppCache.getAppConfig(context).getCurrencyType()));
                    }

                    if (order.getRefundStatus().equals("D")) {
                        line.append(" | Refund Amount : ");
                        line.append(RestoAppCache.getAppConfig(context).getCurrencyType());
                        line.append(" ");
                        line.append(AppUtil.formatNumber(order.getRefundAmt()));
                    }

                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(line.toString(), availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(line.toString(), availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                    String comment = order.getPaymentComment();
                    if (order.getRefundStatus().equals("D")) {
                        comment = order.getRefundComments();
                    }

                    if (order.getCreditApplied() > 0) {
                        comment = comment + " + Gift Card/Credit " + AppUtil.formatWithCurrency(order.getCreditApplied(),
                                RestoAppCache.getAppConfig(context).getCurrencyType());
                    }

                    receiptBuilder.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(comment, availMenuSpace));
                    receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                    receiptLogger.append(CommonReceiptPrintDataImpl.getLine4PaymentBox(comment, availMenuSpace));
                    receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));

                }
            }
            receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
            receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLine());
            receiptBuilder.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
            hoinPrinterExt.printText(receiptBuilder.toString(),doubleHeight,doubleWidth,false,printCenter);

            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLineInBox(availMenuSpace));
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            receiptLogger.append(CommonReceiptPrintDataImpl.addDashSepearator4Box(availMenuSpace));
        }

        // The base leaves out delivery charges and discounts, so sample tax may differ from what a
        // real invoice with the same amounts would print.
        float totalOrderAmount = 0f;

        if (POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
            totalOrderAmount = (totalOrderAmountWithoutDiscount);
        } else {
            totalOrderAmount = (totalOrderAmountWithoutDiscount - giftCardPurchaseAmt);
        }

        float localTaxAmt = ((RestoAppCache.getAppConfig(context).getTax() / 100f) * totalOrderAmount);
        float cgstAmt = ((RestoAppCache.getAppConfig(context).getCgst() / 100f) * totalOrderAmount);
        float sgstAmt = ((RestoAppCache.getAppConfig(context).getSgst() / 100f) * totalOrderAmount);
        float serviceTaxAmt = ((RestoAppCache.getAppConfig(context).getServiceTax() / 100f) * totalOrderAmount);
        float gratuityAmount = new OrderService(context).applyGratuity(order, totalOrderAmount);
        // These values update only the dummy order in memory and feed the lines printed below.
        order.setTotalAmount(totalOrderAmountWithoutDiscount);
        order.setTaxAmount(localTaxAmt);
        order.setCgstAmount(cgstAmt);
        order.setSgstAmount(sgstAmt);
        order.setServiceTaxAmount(serviceTaxAmt);
        order.setGratuityAmt(gratuityAmount);

        // Labelled Subtotal here, whereas the real invoice uses Food Total.
        lineStr = CommonReceiptPrintDataImpl.getLine("Subtotal", AppUtil.formatNumber(order.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(1));
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());

        if (RestoAppCache.getAppConfig(context).getTax() > 0 && order.getTaxAmount() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Tax" + "(" + RestoAppCache.getAppConfig(context).getTax() + "%)", AppUtil.formatNumber(order.getTaxAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if (order.getGratuityAmt() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Gratuity", AppUtil.formatNumber(order.getGratuityAmt()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("CGST" + "(" + RestoAppCache.getAppConfig(context).getCgst() + "%)", AppUtil.formatNumber(order.getCgstAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("SGST" + "(" + RestoAppCache.getAppConfig(context).getSgst() + "%)", AppUtil.formatNumber(order.getSgstAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Service Tax" + "(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)", AppUtil.formatNumber(order.getServiceTaxAmount()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // Split amounts replace the order's only after the tax lines above are printed, so they
        // affect just the tip, delivery and discount lines below.
        if (splitPrintData != null) {
            order.setDiscountAmt(splitPrintData.getDiscountAmt());
            order.setAdhocDiscount(0f);
            order.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
            order.setTipAmount(splitPrintData.getTipAmt());
            order.setDeliveryCharges(splitPrintData.getDeliveryCharges());
        }

        // The tip prints under the fixed label whenever it is positive; there is no OrderUtil
        // check or configured label here.
        if (order.getTipAmount() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Tip", order.getTipAmount() > 0 ? AppUtil.formatNumber(order.getTipAmount()) : "",
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // Delivery charges print for "H" without the showDeliveryFees check. There is no small
        // order fee line.
        if ("H".equalsIgnoreCase(order.getDeliveryType())) {
            if (order.getDeliveryCharges() > 0) {
                lineStr = CommonReceiptPrintDataImpl.getLine("Delivery Charges", AppUtil.formatNumber(order.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            } else if (!order.isExternalOrder()) {
                lineStr = CommonReceiptPrintDataImpl.getLine("FREE DELIVERY", "", "", maxNoOfChars, false);
                hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
                receiptLogger.append(lineStr);
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            }
        }

        if (order.getDiscountAmt() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Discount", AppUtil.formatNumber(order.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if (order.getLoyaltiAmtApplied() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("LoyaltyPoints Discount", AppUtil.formatNumber(order.getLoyaltiAmtApplied()),
                    ("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (order.getAdhocDiscount() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Special Discount", AppUtil.formatNumber(order.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (order.getCreditApplied() > 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Gift Card/Credit Used", AppUtil.formatNumber(order.getCreditApplied()), ("-" + RestoAppCache.getAppConfig(context).getCurrencyType()), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }
        if(order.getCardConvCharges() > 0.0f) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(order.getCardConvCharges()),
                    RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        // The full total comes straight from the dummy order's total bill rather than from
        // OrderUtil's recalculation.
        lineStr = CommonReceiptPrintDataImpl.getLine("Total",
                AppUtil.formatNumber(splitPrintData == null ? order.getTotalBill() : splitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
        hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
        receiptLogger.append(lineStr);
        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        if (splitNo > 0 && splitAmount != 0) {
            lineStr = CommonReceiptPrintDataImpl.getLine("Split " + splitNo + " of " + splitTotal + " Total ($" + AppUtil.formatNumber(order.getTotalBill()) + "/" + splitTotal + ")",
                    AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(context).getCurrencyType(), maxNoOfChars, false);
            hoinPrinterExt.printText(lineStr,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(lineStr);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
        }

        if (order.getTipAmount() == 0) {
            if(POSOrderConfigUtil.isPrintTipInReceipt(context,order.getDeliveryType())) {
                hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addLineSepearator("Tip", maxNoOfChars),doubleHeight,doubleWidth,false,printCenter);
                hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addLineSepearator((splitNo > 0 && splitTotal > 0) ? "Total (Split " + splitNo + " of " + splitTotal + ")" : "Total", maxNoOfChars),
                        doubleHeight,doubleWidth,false, printCenter);

                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addLineSepearator("Tip", maxNoOfChars));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
                receiptLogger.append(CommonReceiptPrintDataImpl.addLineSepearator("Total", maxNoOfChars));
                receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine());
            }
        }

        receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(2));

        setPrintCenter(true);
        String footerTextInvoice = RestoAppCache.getAppConfig(context).getReceiptBottomText();
        if (!AppUtil.isBlank(footerTextInvoice)) {
            hoinPrinterExt.printText(footerTextInvoice,doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(1));
            receiptLogger.append(footerTextInvoice);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(1));
        }
        setPrintCenter(false);
        if (isMerchantCopy) {
            hoinPrinterExt.printText("*** Merchant Copy ***",doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append("\n\n*** Merchant Copy ***");
        }

        hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(1),doubleHeight,doubleWidth,false,printCenter);

        if (paperVerticalSpace > 0) {
            hoinPrinterExt.printText(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace),doubleHeight,doubleWidth,false,printCenter);
            receiptLogger.append(CommonReceiptPrintDataImpl.addNewLine(paperVerticalSpace));
        }

        // Cuts the paper and logs the test copy, with no debug check.
        hoinPrinterExt.testCutting();
        Log.e("Receipt", receiptLogger.toString());
    }

    /**
     * Draws the given layout into a bitmap at its minimum width and height, writes it to a file on
     * external storage, then sends the file path to printImage.
     */
    private static void savedBitmapFromViewToFile(ConstraintLayout constraintLayout, Context context, HoinPrinterExt hoinPrinterExt) {
        // Minimum sizes are used, so the layout must have them set above 0; Bitmap.createBitmap
        // needs a positive width and height.
        int width = constraintLayout.getMinimumWidth();
        int height = constraintLayout.getMinimumHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The layout is laid out at the bitmap's size before drawing, so the image matches the
        // bitmap even if the view was never shown.
        constraintLayout.layout(0, 0, width, height);
        constraintLayout.draw(canvas);

        // The counter stays at 1, so every call writes to the same file name and replaces the
        // previous image.
        Integer counter = 1;
        File imageFile = new File(Environment.getExternalStorageDirectory()+ File.separator +"receipt"+counter+".jpg");
        String filePath = imageFile.getAbsolutePath();
        FileOutputStream fos = null;
        try {
            // PNG compression is lossless, so the quality argument has no effect on the output.
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos);
        } catch (FileNotFoundException e) {
            AppLoggingUtility.logError(context, "savedBitmapFromViewToFile: " + e.getMessage());
            // If the file cannot be opened the error is logged and nothing is printed. The finally
            // block still runs before the return.
            return;
        } finally {
            // The stream is closed in finally on every path; a close failure is only logged, and
            // the image is still sent to print.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    AppLoggingUtility.logError(context, "savedBitmapFromViewToFile: " + e.getMessage());
                }
            }
        }
        // filePath is set from the File before the write, so this check passes even when the write
        // did not complete without error.
        if(!AndroidAppUtil.isBlank(filePath)) {
            hoinPrinterExt.printImage(filePath, true);
        }
    }

}
