package com.elvania.pos.common.printer;

import android.content.Context;
import android.util.Log;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.PrinterReturnData;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.TextSetting;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds a kitchen ticket two ways at once: as ESC commands in cmd for the RTPrinter, and as a
 * plain-text copy in the caller's receiptBuff. Each block below appends to both, so a change to
 * one side needs the same change on the other.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

    /**
     * These are static, so every segment in every call uses whatever they hold when the segment is
     * built.
     */
    static SettingEnum doubleHeight = SettingEnum.Disable;
    static SettingEnum doubleWidth = SettingEnum.Disable;

    /**
     * Returns a new TextSetting on each call. In this file align 1 is used for headings and 0 for
     * body lines.
     */
    public static TextSetting setTextSetting(int align,SettingEnum isBold,
                                             SettingEnum isUnderline,
                                             SettingEnum isAntiWhite,
                                             SettingEnum setDoubleHeight,
                                             SettingEnum setDoubleWidth,
                                             ESCFontTypeEnum escFontTypeEnum) {

        TextSetting textSetting = new TextSetting();
        // Set alignment
        textSetting.setAlign(align);
        // Set bold
        textSetting.setBold(isBold);
        // Set underline
        textSetting.setUnderline(isUnderline);
        // Set the inverse color
        textSetting.setIsAntiWhite(isAntiWhite);
        // Set double height
        textSetting.setDoubleHeight(setDoubleHeight);
        // Set double width
        textSetting.setDoubleWidth(setDoubleWidth);
        // Set the font
        textSetting.setEscFontType(escFontTypeEnum);

        return textSetting;

    }

    /**
     * Gift-card lines are skipped. Quantities, options, tags and notes are printed for every other
     * line, and the ticket is sent with escPrint at the end.
     */
    public static void createTextReceipt_Kitchen(RTPrinter mRTPrinter, Context context,OrderData order, String tableName,
                        ArrayList<OrderDetailData> orderDets, int tableNoFontSize, int kitchenFontSize, int fontSize4Menu,
                        boolean showSplitLabel, boolean printACopyForChefRecord, int printFromTo, PrinterData data, StringBuilder receiptBuff, boolean dineAtCounter, int receiptTopMargin) throws UnsupportedEncodingException {
        // Despite its name, ESC is just what addNewLine() returns. It ends each printed segment.
        String ESC = addNewLine();

        // The static method assigns this field without declaring it, so it is static shared state.
        // It must be set here, before the guest-count check further down reads it.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
        Cmd cmd = new EscFactory().create();
        // The header command must be the first thing in the stream. The charset is set before any
        // text is added, and each text command also passes "UTF-8".
        cmd.append(cmd.getHeaderCmd());// Initialization printer
        cmd.setChartsetName("UTF-8");

        // The same margin is repeated after the end separator, so the ticket has padding at both
        // ends.
        if(receiptTopMargin>0){
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),
                    addNewLine(receiptTopMargin), "UTF-8"));
            receiptBuff.append(addNewLine(receiptTopMargin));
        }

        // Both values are epoch milliseconds. An order due later than the current upcoming slot is
        // marked as a future order.
        if (order.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, order.getDeliveryType())) {
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),AndroidAppUtil.getString(context, R.string.printLblFutureOrder) + ESC, "UTF-8"));
            receiptBuff.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), fontSize4Menu));
            receiptBuff.append(addNewLine(2));
        }

        // An object id of zero or below is treated as an online order. Only the printed copy
        // carries the extra "\n" inside the padded text; the buffer adds its spacing with
        // addNewLine(2) instead.
        if (order.getOrderObjId() <= 0) {
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24),getLineWithStartAndEndSpaces("iMenu4u Online Order" + "\n", fontSize4Menu) + ESC, "UTF-8"));
            receiptBuff.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", fontSize4Menu));
            receiptBuff.append(addNewLine(2));
        } else if (!AppUtil.isBlankCheckNullStr(order.getOrderSource())) {
            // Shown only for saved orders that carry a source code; the code is turned into its
            // label here.
            String orderSource = new KeyValueRefService(context).getOnlineOrderSourceLabel(order.getOrderSource());
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24),getLineWithStartAndEndSpaces(orderSource, fontSize4Menu) + ESC, "UTF-8"));
            receiptBuff.append(getLineWithStartAndEndSpaces(orderSource, fontSize4Menu));
            receiptBuff.append(addNewLine(2));
        }

        // Reprint is decided only from the first line's kitchen print status, and the comparison
        // is case-sensitive. The printer gets a padded line, while the buffer gets the bare word.
        if (!orderDets.isEmpty() &&
                "Y".equals(orderDets.get(0).getKitchenPrintStatus())) {
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLineWithStartAndEndSpaces("REPRINT", fontSize4Menu) + ESC, "UTF-8"));
            receiptBuff.append("REPRINT");
            receiptBuff.append(addNewLine(1));
        }

        // Delivery type codes: "D" prints Dine In, or To Go when dineAtCounter is set; "T" prints
        // To Go; any other value, including null, prints Delivery. Calling equalsIgnoreCase on the
        // literal keeps a null type from throwing.
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {

            String outputStr = "To Go";
            if (!dineAtCounter) {
                outputStr = "Dine In";
            }
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), outputStr + ESC, "UTF-8"));
            receiptBuff.append(outputStr);
            receiptBuff.append("\n");
        } else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
            String outputStr = "To Go";
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), outputStr + ESC, "UTF-8"));
            receiptBuff.append(outputStr);
            receiptBuff.append("\n");
        } else {
            String outputStr = "Delivery";
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), outputStr + ESC, "UTF-8"));
            receiptBuff.append(outputStr);
            receiptBuff.append("\n");
        }

        setRTFontSize(data.getFontSize4TableNo4KitchenReceipt());
        if ("D".equalsIgnoreCase(order.getDeliveryType())) {
            HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
            // An unknown table id falls back to the same "Order N" line that non-dine-in orders
            // use.
            if(tableMap.get(order.getRestaurantTableId())!=null){
                cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), tableMap.get(order.getRestaurantTableId()) + " - " + order.getDisplayOrderId() + ESC, "UTF-8"));

                receiptBuff.append(tableMap.get(order.getRestaurantTableId()) + " - " + order.getDisplayOrderId());
                receiptBuff.append("\n");
            }else{
                cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Order " + order.getDisplayOrderId() + ESC, "UTF-8"));
                receiptBuff.append("Order " + order.getDisplayOrderId());
                receiptBuff.append("\n");
            }
        } else {
            cmd.append(cmd.getTextCmd(setTextSetting(1, SettingEnum.Enable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Order " + order.getDisplayOrderId() + ESC, "UTF-8"));
            receiptBuff.append("Order " + order.getDisplayOrderId());
            receiptBuff.append("\n");
        }

        if (isBuffetCateringOrder) {
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLine("Number of People: " +order.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), fontSize4Menu, false) + ESC, "UTF-8"));
            receiptBuff.append(getLine("Number of People: " + order.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), fontSize4Menu, false));
            receiptBuff.append("\n");
        }

        setRTFontSize(kitchenFontSize);

        // The name is printed upper-case only when the configuration enables it for this delivery
        // type.
        if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Name : "+ AppUtil.getStringValue(
                    order.getCustomerName().toUpperCase()) + ESC, "UTF-8"));
            receiptBuff.append("Name : " + AppUtil.getStringValue(order.getCustomerName().toUpperCase()));
            receiptBuff.append(addNewLine());
        }

        // Only online orders (object id zero or below) and take-out orders get a time line.
        // Because "T" is already taken, an "H" order reaches the pickup line only when it is an
        // online order.
        if (order.getOrderObjId() <= 0 || "T".equalsIgnoreCase(order.getDeliveryType())) {
            String strOtd = "Delivery Time : ";
            if ("D".equalsIgnoreCase(order.getDeliveryType())) {
                strOtd = "Dine In Time : ";
            }else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
                strOtd = "Carry Out Time : ";
            }
            SimpleDateFormat sdf = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
            strOtd += sdf.format(new Date(order.getExpDeliveryTime()));

            setRTFontSize(data.getFontMenuSize());
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), strOtd + ESC, "UTF-8"));
            receiptBuff.append(strOtd);
            receiptBuff.append(addNewLine());
            if ("H".equalsIgnoreCase(order.getDeliveryType()) && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()>0) {
                // Pickup time is the expected delivery time minus the configured delivery minutes.
                // For example, a 07:30 PM delivery with 20 minutes gives an Expected Pickup Time
                // of 07:10 PM.
                Date pickupTime = DateUtil.minusMins(context, order.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());
                cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), "Expected Pickup Time :" + sdf.format(pickupTime) + ESC, "UTF-8"));
                receiptBuff.append("Expected Pickup Time :" + sdf.format(pickupTime));
                receiptBuff.append(addNewLine());
            }
        }

        setRTFontSize(kitchenFontSize);

        // The address is printed only for "H" orders with location-based delivery. Instructions
        // are added only when they are not blank.
        if("H".equalsIgnoreCase(order.getDeliveryType()) && "Y".equalsIgnoreCase(order.getLocationBasedDelivery())){
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                    doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLine("Delivery Address: " +order.getDeliveryAddressDesc(), "", "", fontSize4Menu, false) + ESC, "UTF-8"));
            receiptBuff.append(getLine("Delivery Address: " + order.getDeliveryAddressDesc(), "", "", fontSize4Menu, false));
            if (!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
                cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                        SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                        doubleWidth, ESCFontTypeEnum.FONT_A_12x24), getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", fontSize4Menu, false) + ESC, "UTF-8"));
                receiptBuff.append(addNewLine());
                receiptBuff.append(getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", fontSize4Menu, false));
            }

            receiptBuff.append(addNewLine());
        }

        // This is the time of printing, not the order time.
        String orderDateTime = "Receipt Time : " + DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(new Date()) + "  ";
        orderDateTime += DateUtil.getSimpleDateFormat(context, "hh:mm a").format(new Date());
        cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                SettingEnum.Disable, SettingEnum.Disable, doubleHeight,
                doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderDateTime + ESC, "UTF-8"));

        cmd.append(cmd.getTextCmd(setTextSetting(0,
                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addWholeLineSepearator(fontSize4Menu) + ESC, "UTF-8"));
        receiptBuff.append(orderDateTime);
        receiptBuff.append(addNewLine());
        receiptBuff.append(addWholeLineSepearator(fontSize4Menu));
        receiptBuff.append(addNewLine());

        String itemNamePrinted = "";
        // Recorded before the loop because the loop never changes orderDets, and the early return
        // below depends on it.
        boolean isNoItemInOrder = (orderDets.size() == 0);
        setRTFontSize(data.getFontMenuSize());

        for (int i = 0, len = orderDets.size(); i < len; i++) {

            OrderDetailData detailData = orderDets.get(i);
            // Lines with a gift card number are left off the kitchen ticket entirely.
            if (AppUtil.isBlankCheckNullStr(detailData.getGiftCardNo())){
                if(AndroidAppUtil.isBlank(itemNamePrinted)){
                    itemNamePrinted = detailData.getItemName4Print();
                }else{
                    itemNamePrinted += ("\n" + detailData.getItemName4Print());
                }

                String priceLabel = AndroidAppUtil.isBlank(detailData.getPriceLabel()) ? "":" (" + detailData.getPriceLabel() + ")";
                // Options are read from the database once for each item line.
                ArrayList<OrderDetailOptionData> orderDetailOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(detailData.getAppOrderDetailId(), true, "N");
                if("SPECIAL".equals(detailData.getOrderDetailType())) {
                    // The cast drops any fraction of the quantity: 2.5 prints as 2. Special lines
                    // get no category code and no price label.
                    String orderItemName = getMenuLine(context, (int)detailData.getMenuQuantity(), "Special Menu - " + detailData.getItemName4Print(), "", fontSize4Menu, 0);
                    cmd.append(cmd.getTextCmd(setTextSetting(0,
                            SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                            doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                    receiptBuff.append(orderItemName);
                    receiptBuff.append(addNewLine());

                }else{
                    // The category short code is appended unless it is blank or the literal text
                    // "null".
                    String orderItemName = (AppUtil.isNotBlank(detailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(detailData.getCatagoryShortCode()))? (detailData.getItemName4Print() + " " + detailData.getCatagoryShortCode()).trim() : detailData.getItemName4Print();
                    orderItemName = getMenuLine(context, (int)detailData.getMenuQuantity(), orderItemName, "", fontSize4Menu, 0);
                    cmd.append(cmd.getTextCmd(setTextSetting(0,
                            SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                            doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                    receiptBuff.append(orderItemName);
                    receiptBuff.append(addNewLine());
                    if(!AndroidAppUtil.isBlank(priceLabel)){
                        cmd.append(cmd.getTextCmd(setTextSetting(0,
                                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),"    " + priceLabel + ESC, "UTF-8"));
                        receiptBuff.append("    " + priceLabel);
                        receiptBuff.append(addNewLine());
                    }
                }

                // Tags, options and notes use the option font size.
                setRTFontSize(data.getFontModifiableOption());

                if (!AppUtil.isBlank(detailData.getOrderTags()) && !"null".equals(detailData.getOrderTags())) {
                    String orderItemName = getLine("(" + detailData.getOrderTags() + ")", "", "", fontSize4Menu, true);
                    cmd.append(cmd.getTextCmd(setTextSetting(0,
                            SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                            doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                    receiptBuff.append(orderItemName);
                    receiptBuff.append(addNewLine());
                }

                if (orderDetailOptions != null) {
                    OrderDetailOptionData optData = null;
                    String menuOptName = "";
                    boolean printOptQuestion = isPrintOptQuestion(order.getDeliveryType(), context);
                    for (int j = 0; j < orderDetailOptions.size(); j++) {
                        optData = orderDetailOptions.get(j);

                        // Do not print default option in the list for the kitchen ticket
                        if (AppUtil.isBlank(optData.getDefaultValue()) || !optData.getMenuOption().equals(optData.getDefaultValue())) {
                            String optLabel;
                            // With question printing on, a line reads question alias + "-" +
                            // option alias. For example, Spice and Hot give "Spice-Hot" when the
                            // aliases return their input. Without it the line is "-Hot". An alias
                            // of "blank" (any case) drops that part.
                            if(printOptQuestion){
                                optLabel = AliaseUtil.getKitchenReceiptAlias(context, optData.getOptionDesc());
                                optLabel = optLabel.equalsIgnoreCase("blank") ? "" : optLabel + "-";
                            }else{
                                optLabel = "-";
                            }
                            menuOptName = AliaseUtil.getKitchenReceiptAlias(context, optData.getMenuOption());
                            if(menuOptName.equalsIgnoreCase("blank"))menuOptName = "";

                            // An option id of 0 always gets a bare "-" prefix, whatever
                            // printOptQuestion says.
                            if(optData.getMenuOptionId()!=0){
                                menuOptName = optLabel + menuOptName;
                            }else{
                                menuOptName = "-" + menuOptName;
                            }

                            menuOptName = getMenuLine(context, 0, menuOptName, "", fontSize4Menu, 0);
                            cmd.append(cmd.getTextCmd(setTextSetting(0,
                                    SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                                    doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), menuOptName + ESC, "UTF-8"));
                            receiptBuff.append(menuOptName);
                            receiptBuff.append(addNewLine());
                        }
                    }
                }

                if (!AppUtil.isBlank(detailData.getOrderNotes()) && !"null".equals(detailData.getOrderNotes())) {
                    String ordrNotes = "(" + detailData.getOrderNotes() + ")";
                    // The parentheses wrap the whole note before it is split. So "no salt\nextra
                    // sauce" prints as "(no salt" and "extra sauce)", each laid out by getLine on
                    // its own.
                    String[] orlines = ordrNotes.split("\n");
                    for (String orln : orlines) {
                        String orderItemName = getLine(orln, "", "", fontSize4Menu, true);
                        cmd.append(cmd.getTextCmd(setTextSetting(0,
                                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), orderItemName + ESC, "UTF-8"));
                        receiptBuff.append(orderItemName);
                        receiptBuff.append(addNewLine());
                    }
                }
            }

        }

        // The size test runs before gift-card lines are skipped. An order made only of gift cards
        // therefore still prints, with the header and no items. A truly empty list returns before
        // escPrint, so nothing reaches the printer, but receiptBuff keeps the header text already
        // appended.
        if (isNoItemInOrder) {
            return;
        }

        PrinterReturnData messages = new PrinterReturnData();
        messages.setItems(itemNamePrinted);

        setRTFontSize(kitchenFontSize);
        cmd.append(cmd.getTextCmd(setTextSetting(0,
                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addDashSepearator(fontSize4Menu) + ESC, "UTF-8"));
        // The printer is fed six blank lines, while the text copy records four.
        cmd.append(cmd.getTextCmd(setTextSetting(0,
                SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable,
                doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24), addNewLine(6), "UTF-8"));
        receiptBuff.append(addDashSepearator(fontSize4Menu));
        receiptBuff.append(addNewLine(4));

        if(receiptTopMargin>0){
            cmd.append(cmd.getTextCmd(setTextSetting(0, SettingEnum.Disable,
                    SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24),
                    addNewLine(receiptTopMargin), "UTF-8"));
            receiptBuff.append(addNewLine(receiptTopMargin));
        }

        // The command stream is sent only here, after every block has been appended.
        escPrint(mRTPrinter, cmd);
        Log.e("Receipt", receiptBuff.toString());
    }

}
