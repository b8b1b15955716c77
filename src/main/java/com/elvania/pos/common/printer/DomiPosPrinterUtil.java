/*
 * Builds the byte streams for kitchen tickets and customer receipts for a network receipt printer,
 * and sends them over WiFi. createKitchenReceipt and createReceipt walk an order and its detail
 * lines, staging text in a local StringBuilder and flushing it into a growing byte array each time
 * the font size or alignment changes, so the command bytes land between text chunks. Both also
 * fill a caller-supplied StringBuilder with a plain-text copy that is logged when
 * AndroidAppUtil.isDebug is true. createReceipt also recomputes food total, taxes and gratuity and
 * writes them back onto the order. printData sends a finished buffer in chunks and turns a failed
 * connection into a message through getErrorMessage, while getMenuLine4DomiPosPrinter and
 * getItemListHeader share one column layout so item rows line up under the header.
 */
package com.elvania.pos.common.printer;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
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
import com.elvania.pos.common.starprintsdk.domiposprinter.DomiPosPrinterCommand;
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
import com.print.printerlib.RemotePrinter;
import com.print.printerlib.VAR;
import com.print.printerlib.util.ByteArrayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so no instance is needed; the inherited class-level flag
 * isBuffetCateringOrder is overwritten at the start of both receipt builders and read further down
 * the same build, so two builds running at once would share it.
 */
public class DomiPosPrinterUtil extends CommonReceiptPrintDataImpl {

    /**
     * Prefix for every message this class passes to AppLoggingUtility, so log lines can be traced
     * back to this printer path.
     */
    private static final String CLASS_ID = "DomiPosPrinterUtil:";

    /**
     * Returns a PrinterReturnData whose result is true only when the ticket was built; on success
     * it also carries the printed item names joined by newlines and a one-element list holding the
     * whole byte stream. headerFontSize and charPerLineDomiPosKitchen drive the header and footer
     * lines, while printerData's menu and modifier font sizes and widths drive the item lines.
     * feedLine adds that many blank lines at both top and bottom, and setTableServiceToGO makes a
     * dine-in order print as To Go.
     */
    public static PrinterReturnData createKitchenReceipt(Context context, OrderData orderForPrint, ArrayList<OrderDetailData> itemsToPrint, int kitchenNumber, int headerFontSize,  int charPerLineDomiPosKitchen, PrinterData printerData, StringBuilder rcptData, boolean setTableServiceToGO, int feedLine) {
        PrinterReturnData printerReturnData = new PrinterReturnData();
        // Set from the order before anything is printed, because the header block later reads this
        // flag to decide whether to print the guest count.
        isBuffetCateringOrder = "Y".equalsIgnoreCase(orderForPrint.getCateringBuffetOrderFlag());

        // A null rcptData gets a local builder so the appends below never fail; the text copy is
        // then visible only in the debug log and not to the caller.
        if(rcptData==null){
            rcptData = new StringBuilder();
        }
        try{
            //Initialize printer and set header font size
            byte[] contentData = null;
            // The command bytes in DomiPosPrinterCommand.a17 open the stream, and the same bytes
            // are written again just before the paper cut at the end.
            contentData = ByteArrayUtils.twoToOne(contentData, DomiPosPrinterCommand.a17);
            contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(headerFontSize));
            // Staging buffer for the printed text; it is emptied after every flush so each chunk
            // of text goes out under the font command written just before it.
            StringBuilder strBuilder=new StringBuilder();
            // With feedLine 2, two blank lines are added here and two more before the cut, and the
            // text copy gets the same spacing.
            if(feedLine > 0){
                strBuilder.append(addNewLine(feedLine));
                rcptData.append(addNewLine(feedLine));
            }
            // Centered alignment stays in force for the whole header until alignLeft is written
            // before the customer and time block.
            contentData = ByteArrayUtils.twoToOne(contentData, alignCenter());
            // When the expected delivery time is later than the next upcoming slot for this
            // delivery type, the ticket is headed with the future-order label so the kitchen does
            // not start it now.
            if(orderForPrint.getExpDeliveryTime()> DateUtil.getCurrentUpcomingExpDelTime(context, orderForPrint.getDeliveryType())){
                strBuilder.append(AndroidAppUtil.getString(context, R.string.printLblFutureOrder));
                strBuilder.append("\n");
                rcptData.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLineDomiPosKitchen));
                rcptData.append("\n");
                rcptData.append("\n");
            }

            // Three cases: a synced order with a source prints the label KeyValueRefService maps
            // that source to; an unsynced order (id zero or below) prints an online-order label; a
            // synced order with no source prints no source line at all.
            if(orderForPrint.getOrderObjId() > 0 && !AppUtil.isBlankCheckNullStr(orderForPrint.getOrderSource())){
                String orderSourceLabel = new KeyValueRefService(context).getOnlineOrderSourceLabel(orderForPrint.getOrderSource());
                strBuilder.append(orderSourceLabel);
                strBuilder.append("\n");
                strBuilder.append("\n");
                rcptData.append(getLineWithStartAndEndSpaces(orderSourceLabel, charPerLineDomiPosKitchen));
                rcptData.append("\n");
                rcptData.append("\n");

            }else if(orderForPrint.getOrderObjId() <= 0){
                // Default label for orders without a server id; an external order replaces it with
                // its own source followed by " Online Order".
                String orderSource = "Foodline Online Order";
                if(orderForPrint.isExternalOrder()){
                    orderSource = orderForPrint.getOrderSource()+" Online Order";
                }
                strBuilder.append(orderSource);
                strBuilder.append("\n");
                strBuilder.append("\n");
                rcptData.append(getLineWithStartAndEndSpaces(orderSource, charPerLineDomiPosKitchen));
                rcptData.append("\n");
                rcptData.append("\n");
            }

            // The reprint marker is decided from the first item only, on the assumption that the
            // whole batch shares one kitchen print status.
            boolean bolKitchePrintStatus=false;
            // An empty itemsToPrint makes get(0) throw, and the catch at the end of the method
            // turns that into a false result with no byte data.
            if("Y".equals(itemsToPrint.get(0).getKitchenPrintStatus())){
                bolKitchePrintStatus=true;
            }
            if(bolKitchePrintStatus){
                strBuilder.append("REPRINT");
                strBuilder.append("\n");
                strBuilder.append("\n");
                rcptData.append("REPRINT");
                rcptData.append("\n");
                rcptData.append("\n");
            }

            // The header text is flushed while the header font is active, and the font is then
            // switched to the menu size for the service-type line.
            contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());
            contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(printerData.getFontMenuSize()));

            // "D" prints as Dine In unless setTableServiceToGO is set, "T" prints as To Go, and
            // every other delivery type, including blank, prints as Delivery.
            if("D".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                if(setTableServiceToGO)
                    strBuilder.append("To Go");
                else
                    strBuilder.append("Dine In");
            }else if ("T".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                strBuilder.append("To Go");
            } else {
                strBuilder.append("Delivery");
            }

            // The same three-way choice is repeated for the text copy so it matches the printed
            // service type.
            if("D".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                if(setTableServiceToGO)
                    rcptData.append("To Go");
                else
                    rcptData.append("Dine In");
            }else if ("T".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                rcptData.append("To Go");
            } else {
                rcptData.append("Delivery");
            }
            contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());
            strBuilder.append("\n");
            rcptData.append("\n");
            // The menu font is written again after the flush so the table or order line that
            // follows keeps the same size.
            contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(printerData.getFontMenuSize()));

            // Only dine-in orders look up a table; the map is keyed by table id and holds the
            // table's display name.
            if("D".equalsIgnoreCase(orderForPrint.getDeliveryType())) {
                HashMap<Integer, String> tblMap = new RestaurantTableService(context).getTableMap();
                // When the order's table id is not in the map, the line falls back to the plain
                // order number, the same as for carry-out and delivery.
                if(tblMap.get(orderForPrint.getRestaurantTableId()) != null){
                    strBuilder.append(getLineWithStartAndEndSpaces(tblMap.get(orderForPrint.getRestaurantTableId()) + " - " + orderForPrint.getDisplayOrderIdToShow(), printerData.getCharPerLineKitchenMenu()));
                    rcptData.append(getLineWithStartAndEndSpaces(tblMap.get(orderForPrint.getRestaurantTableId()) + " - " + orderForPrint.getDisplayOrderIdToShow(), printerData.getCharPerLineKitchenMenu()));
                }else{
                    strBuilder.append(getLineWithStartAndEndSpaces("Order " + orderForPrint.getDisplayOrderIdToShow(), printerData.getCharPerLineKitchenMenu()));
                    rcptData.append("Order " + orderForPrint.getDisplayOrderIdToShow());
                }
            }else{
                strBuilder.append(getLineWithStartAndEndSpaces("Order " + orderForPrint.getDisplayOrderIdToShow(), printerData.getCharPerLineKitchenMenu()));
                rcptData.append("Order " + orderForPrint.getDisplayOrderIdToShow());
            }

            // Two line breaks on paper against one in the text copy; the extra one only spaces out
            // the printed header.
            strBuilder.append("\n");
            strBuilder.append("\n");

            rcptData.append("\n");

            contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());


            //Left header font size
            contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(headerFontSize));
            // From here to the end of the ticket the text is left aligned.
            contentData = ByteArrayUtils.twoToOne(contentData, alignLeft());

            // Buffet and catering orders print the guest count so the kitchen can size the batch.
            if(isBuffetCateringOrder) {
                strBuilder.append(getLine("Number of People: " + orderForPrint.getDineInNumberofGuest(),
                        "", "", charPerLineDomiPosKitchen, false));
                strBuilder.append("\n");
                rcptData.append(getLine("Number of People: " + orderForPrint.getDineInNumberofGuest(),
                        "", "", charPerLineDomiPosKitchen, false));
                rcptData.append("\n");
            }

            // Whether the customer name appears is a per-delivery-type setting read from
            // POSOrderConfigUtil.
            if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderForPrint.getDeliveryType())){
                // A missing name prints as blank.
                strBuilder.append("Name : " + AppUtil.getStringValue(orderForPrint.getCustomerName()).toUpperCase()+"\n");
                rcptData.append("Name : " + AppUtil.getStringValue(orderForPrint.getCustomerName()).toUpperCase()+"\n");
            }
            // A synced carry-out order skips the time block; whatever is staged, such as the name
            // line, stays in strBuilder and is flushed with the receipt-time lines, still at
            // header size.
            if(orderForPrint.getOrderObjId() > 0 && "T".equalsIgnoreCase(orderForPrint.getDeliveryType())){

            }else {
                contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
                strBuilder.delete(0, strBuilder.length());

                // The label follows the delivery type: dine in, carry out, or delivery for any
                // other value.
                String timeType = "Delivery Time : ";
                if("D".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                    timeType = "Dine In Time : ";
                }else if("T".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                    timeType = "Carry Out Time : ";
                }
                //Receipt header font size
                contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(printerData.getFontMenuSize()));
                // The time block is printed at the menu font size and switched back to the header
                // size after the flush below.
                strBuilder.append(timeType + DateUtil.getDateTimeStr(context, orderForPrint.getExpDeliveryTime())+"\n");

                // Delivery orders also show when the food must be ready for pickup: an external
                // order uses its own pickup time when it is set, and an in-house order subtracts
                // the configured delivery minutes from the delivery time.
                if("H".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                    if (orderForPrint.isExternalOrder() && orderForPrint.getExpPickupTime() > 0) {
                        strBuilder.append("Expected Pickup Time :" + DateUtil.getDateTimeStr(context, new Date(orderForPrint.getExpPickupTime()))+"\n");
                    } else if (!orderForPrint.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0) {
                        // For example, a delivery time of 18:30 with a configured 20 minutes
                        // prints an expected pickup time of 18:10.
                        strBuilder.append("Expected Pickup Time :" + DateUtil.getDateTimeStr(context, DateUtil.minusMins(context, orderForPrint.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()))+"\n");
                    }
                }

                contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
                strBuilder.delete(0, strBuilder.length());

                //Left header font size
                contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(headerFontSize));
            }
            // The address and optional instructions are printed only for delivery orders flagged
            // as location based.
            if("H".equalsIgnoreCase(orderForPrint.getDeliveryType())){
                if("Y".equalsIgnoreCase(orderForPrint.getLocationBasedDelivery())) {
                    strBuilder.append("\n");
                    strBuilder.append(getLine("Delivery Address: " + orderForPrint.getDeliveryAddressDesc(), "", "", charPerLineDomiPosKitchen, false));
                    rcptData.append(getLine("Delivery Address: " + orderForPrint.getDeliveryAddressDesc(), "", "", charPerLineDomiPosKitchen, false));
                    if(!AndroidAppUtil.isBlank(orderForPrint.getDelAddressInstructions())) {
                        strBuilder.append("\n");
                        strBuilder.append(getLine("Delivery Instructions: " + orderForPrint.getDelAddressInstructions(), "", "", charPerLineDomiPosKitchen, false));
                        rcptData.append("\n");
                        rcptData.append(getLine("Delivery Instructions: " + orderForPrint.getDelAddressInstructions(), "", "", charPerLineDomiPosKitchen, false));
                    }
                }
            }

            // The receipt time is the moment the ticket is built, not the order time, so a reprint
            // shows when it was printed.
            String strReceiptTime = DateUtil.getDateTimeStr(context, new Date());
            strBuilder.append("\nReceipt Time : "+strReceiptTime+"\n");
            strBuilder.append(addWholeLineSepearator(charPerLineDomiPosKitchen)+"\n");

            rcptData.append(strReceiptTime+"\n");
            rcptData.append(addWholeLineSepearator(charPerLineDomiPosKitchen)+"\n");

            // Computed from the raw list before gift-card lines are skipped; when true, the result
            // is marked false even though the bytes were built.
            boolean veriFyFlag = itemsToPrint.size() == 0;


            contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(printerData.getFontMenuSize()));

            OrderDetailData eachItem = null;
            OrderDetailOptionData eachItemOption = null;
            String itemNameTemp, optionNameTemp;
            String menuName = "";
            int menuQty = 0;

            // Collects the printed item names, one per line, for PrinterReturnData.setItems.
            String itemNames = "";

            // Each item adds its name line at the menu font, then its options and notes at the
            // modifier font, then resets to the menu font for the next item.
            for(int i=0; i<itemsToPrint.size(); i++) {
                eachItem = itemsToPrint.get(i);

                // gift card items are not printed on the kitchen receipt
                if(!AppUtil.isBlankCheckNullStr(eachItem.getGiftCardNo())){
                    // Gift-card lines are left out of both the printout and itemNames.
                    continue;
                }

                // The first name starts the list and later ones are joined with a newline, so two
                // items give "Burger\nFries".
                if(AndroidAppUtil.isBlank(itemNames)){
                    itemNames = eachItem.getItemName4Print();
                }else{
                    itemNames = itemNames + "\n" + eachItem.getItemName4Print();
                }
                menuName = eachItem.getItemName4Print();
                // The quantity is cast to int, so any fractional part is dropped on the ticket,
                // for example 1.5 prints as 1.
                menuQty = (int)eachItem.getMenuQuantity();
                // A price label such as a size is printed on its own indented line in parentheses
                // under the item.
                String priceTagValue = "";
                if(!AndroidAppUtil.isBlank(eachItem.getPriceLabel())) {
                    priceTagValue = " ("+eachItem.getPriceLabel()+")";
                }

                // The item's selected options are loaded from the local database by its app-side
                // detail id.
                ArrayList<OrderDetailOptionData> menuOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(eachItem.getAppOrderDetailId(), true, "N");

                // Special-menu lines get a fixed prefix and are printed without the category short
                // code or price label.
                if( "SPECIAL".equals(eachItem.getOrderDetailType()) ){
                    menuName = "Special Menu - " + eachItem.getItemName4Print();
                    String menuData = getMenuLineWithoutCurrency(context, menuQty, menuName, "", printerData.getCharPerLineKitchenMenu(), 0);
                    strBuilder.append(menuData+"\n");
                    rcptData.append(menuData+"\n");

                }else{
                    // The category short code is appended unless it is blank or the literal text
                    // "null", which appears when a null value has been stored as a string.
                    if(AppUtil.isNotBlank(eachItem.getCatagoryShortCode()) && !"null".equalsIgnoreCase(eachItem.getCatagoryShortCode()))
                        itemNameTemp =  (eachItem.getItemName4Print() + " " + eachItem.getCatagoryShortCode()).trim();
                    else
                        itemNameTemp =  eachItem.getItemName4Print();

                    // The quantity goes into the line and the price argument is empty, so the
                    // kitchen sees the count but no money.
                    String menuData = getMenuLineWithoutCurrency(context, menuQty, itemNameTemp, "", printerData.getCharPerLineKitchenMenu(), 0);

                    strBuilder.append(menuData+"\n");
                    rcptData.append(menuData+"\n");
                    if(!AndroidAppUtil.isBlank(priceTagValue)) {
                        strBuilder.append("    "+priceTagValue+"\n");
                        rcptData.append("    "+priceTagValue+"\n");
                    }

                }

                // Order tags are skipped when blank or stored as the text "null", and are
                // otherwise printed in parentheses.
                if(!AppUtil.isBlank(eachItem.getOrderTags()) && !"null".equals(eachItem.getOrderTags())){
                    String menuData = getLine("("+eachItem.getOrderTags()+")", "", "", printerData.getCharPerLineKitchenMenu(), true);
                    strBuilder.append(menuData+"\n");
                    rcptData.append(menuData+"\n");
                }

                // The item line is flushed at the menu font before switching to the smaller
                // modifier font for options and notes.
                contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
                strBuilder.delete(0, strBuilder.length());
                contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(printerData.getFontModifiableOption()));

                // A null option list prints nothing; an empty list simply runs the loop zero
                // times.
                if(menuOptions != null) {
                    int changingId = 0;

                    // Decides once per item whether each option is prefixed with the kitchen alias
                    // of its question text or just with a dash.
                    boolean printOptionFlag = isPrintOptQuestion(orderForPrint.getDeliveryType(), context);
                    for (int k = 0; k < menuOptions.size(); k++) {
                        itemNameTemp = "";
                        optionNameTemp = "";
                        eachItemOption = menuOptions.get(k);
                        // Only options that differ from their default, or have no default, are
                        // printed, so unchanged defaults do not clutter the ticket.
                        if (AppUtil.isBlank(eachItemOption.getDefaultValue()) || !eachItemOption.getMenuOption().equals(eachItemOption.getDefaultValue())) {
                            if (printOptionFlag) {
                                String pricePrefix = AliaseUtil.getKitchenReceiptAlias(context, eachItemOption.getOptionDesc());
                                // An alias of "blank", in any case, means print no prefix at all,
                                // not the word.
                                optionNameTemp = pricePrefix.equalsIgnoreCase("blank")?"":pricePrefix + "-";
                            } else {
                                optionNameTemp = "-";
                            }
                            itemNameTemp = AliaseUtil.getKitchenReceiptAlias(context, eachItemOption.getMenuOption());
                            itemNameTemp = itemNameTemp.equalsIgnoreCase("blank")?"":itemNameTemp;
                            // Options in a row that share a menuOptionId print only the first with
                            // the question prefix: with prefix "SZ-", two picks under one id print
                            // "SZ-Large" then "-Extra". changingId starts at 0, so an option whose
                            // id is 0 gets the dash form even when it comes first.
                            if (changingId != eachItemOption.getMenuOptionId()) {
                                optionNameTemp = optionNameTemp + itemNameTemp;
                            } else {
                                optionNameTemp = "-" + itemNameTemp;
                            }
                            changingId = eachItemOption.getMenuOptionId();

                            // A quantity of 0 is passed because option lines carry no count, and
                            // they use the modifier line width instead of the menu width.
                            String menuData = getMenuLineWithoutCurrency(context, 0, optionNameTemp, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
                            // Lines that come back blank, for example when both alias and prefix
                            // are empty, are dropped.
                            if(AppUtil.isNotBlank(menuData)) {
                                strBuilder.append(" " + menuData + "\n");
                                rcptData.append(" " + menuData + "\n");
                            }
                        }
                    }
                }

                // Notes are wrapped in parentheses before being split on newlines, so "no
                // salt\nextra sauce" prints as "(no salt" and "extra sauce)" on two lines.
                if(!AppUtil.isBlank(eachItem.getOrderNotes()) && !"null".equals(eachItem.getOrderNotes())) {
                    String orderNotes = "("+eachItem.getOrderNotes()+")";
                    String[] orderNotesArray = orderNotes.split("\n");
                    for(String menuData : orderNotesArray) {
                        menuData = getLine(menuData, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
                        strBuilder.append(menuData + "\n");
                        rcptData.append(menuData + "\n");
                    }
                }

                // Options and notes are flushed at the modifier font, and the menu font is
                // restored so the next item's line starts at the right size.
                contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
                strBuilder.delete(0, strBuilder.length());
                contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(printerData.getFontMenuSize()));
            }
            //Left header font size
            contentData = ByteArrayUtils.twoToOne(contentData, setFontSize(headerFontSize));
            // The closing separator uses the kitchen header width, matching the separator under
            // the receipt time.
            strBuilder.append(addDashSepearator(charPerLineDomiPosKitchen)+"\n");
            rcptData.append(addDashSepearator(charPerLineDomiPosKitchen)+"\n");
            // The text copy gets two extra blank lines that are not sent to the printer.
            rcptData.append("\n");
            rcptData.append("\n");
            if(feedLine > 0){
                strBuilder.append(addNewLine(feedLine));
                rcptData.append(addNewLine(feedLine));
            }

            contentData = ByteArrayUtils.twoToOne(contentData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            //Cut and end of receipt
            contentData = ByteArrayUtils.twoToOne(contentData, DomiPosPrinterCommand.a17);
            // The cut is the last command, so any feed lines above are printed before the paper is
            // cut.
            contentData = ByteArrayUtils.twoToOne(contentData, cutPaper());

            // The full text copy is written to the error log only when debugging, which makes it
            // easy to compare against the paper.
            if (AndroidAppUtil.isDebug(context))
                Log.e("Receipt",rcptData.toString());

            // The whole ticket goes out as one buffer in a single-element list; printData does the
            // chunking when it is sent.
            final ArrayList<byte[]> data = new ArrayList<>();
            data.add(contentData);
            // An empty item list gives a false result with no items or bytes attached, so the
            // caller knows nothing was printed.
            if(veriFyFlag){
                printerReturnData.setResult(false);
            } else {
                printerReturnData.setItems(itemNames);
                printerReturnData.setByteData(data);
                printerReturnData.setResult(true);
            }
        } catch (Throwable e) {
            printerReturnData.setResult(false);
            AppLoggingUtility.logError(context, e, CLASS_ID+"createKitchenRcpt_epson ");
        }
        return printerReturnData;
    }

    /**
     * Builds the customer or merchant receipt and returns its bytes, or null when there are no
     * items or any step throws. A non-null orderSplitData prints one split's items and totals;
     * otherwise the whole order is printed, and splitNo, splitAmount and splitNos add split
     * labels. receiptFontSize is the body font, posPrinterCharSize the order-title font, and
     * printTopLine the number of blank lines at top and bottom. The order object's amount fields
     * are changed along the way.
     */
    public static byte[] createReceipt(Context context, OrderData orderToPrint, int receiptFontSize,
                                       int charPerLinePosPrinter, int posPrinterCharSize, boolean printMerchantCopy,
                                       int splitNo, float splitAmount, int splitNos, StringBuilder rcptData, OrderSplitPrintData orderSplitData, int printTopLine) {
        try {
            byte[] newData = null;
            //Receipt header and name and address
            newData = ByteArrayUtils.twoToOne(newData, DomiPosPrinterCommand.a17);

            if(rcptData==null){
                rcptData = new StringBuilder();
            }

            // Reset from this order so the guest-count and price-per-person lines and the
            // food-total adjustment below follow this order and not a previous one.
            isBuffetCateringOrder = "Y".equalsIgnoreCase(orderToPrint.getCateringBuffetOrderFlag());

            StringBuilder strBuilder=new StringBuilder();
            //Receipt header font size
            newData = ByteArrayUtils.twoToOne(newData, setFontSize(receiptFontSize));
            // The text copy always starts with a blank line, even when printTopLine is zero.
            rcptData.append("\n");
            // With printTopLine 3, three blank lines are printed above the header and three more
            // before the cut.
            if(printTopLine > 0){
                strBuilder.append(addNewLine(printTopLine));
                rcptData.append(addNewLine(printTopLine));
            }

            // Anything other than "D" or "T", including a blank type, is labelled Delivery.
            String deliveryType = "Delivery";
            newData = ByteArrayUtils.twoToOne(newData, alignCenter());
            // The service-type banner is printed at size 2 and centered; the body font is restored
            // after the facility name.
            newData = ByteArrayUtils.twoToOne(newData, setFontSize(2));
            if("D".equalsIgnoreCase(orderToPrint.getDeliveryType())){
                deliveryType = "Dine In";
            }else if ("T".equalsIgnoreCase(orderToPrint.getDeliveryType())){
                deliveryType = "To Go";
            }
            strBuilder.append(getLineWithStartAndEndSpaces(deliveryType, charPerLinePosPrinter));
            strBuilder.append("\n");
            strBuilder.append("\n");

            // Estimate orders carry a banner so the slip is not mistaken for a final bill.
            if("Y".equalsIgnoreCase(orderToPrint.getEstimateOrderFlag())){
                strBuilder.append("Estimation");
                strBuilder.append("\n");
                strBuilder.append("\n");
                rcptData.append(getLineWithStartAndEndSpaces("Estimation", charPerLinePosPrinter));
                rcptData.append("\n");
                rcptData.append("\n");
            }

            // Unsynced orders show their source the same way as on the kitchen ticket, with
            // external orders naming their own source.
            if(orderToPrint.getOrderObjId() <= 0){
                String orderSource = "Foodline Online Order";
                if(orderToPrint.isExternalOrder()){
                    orderSource = orderToPrint.getOrderSource()+" Online Order";
                }
                strBuilder.append(getLineWithStartAndEndSpaces(orderSource, charPerLinePosPrinter));
                strBuilder.append("\n");
                strBuilder.append("\n");

                rcptData.append(getLineWithStartAndEndSpaces(orderSource, charPerLinePosPrinter));
                rcptData.append("\n");
                rcptData.append("\n");
            }

            // The facility name is printed in upper case at the banner size, then flushed so the
            // top text can follow at the body font.
            strBuilder.append(RestoAppCache.getAppConfig(context).getFacilityName().toUpperCase());
            strBuilder.append("\n");
            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            //Left header font size
            newData = ByteArrayUtils.twoToOne(newData, setFontSize(receiptFontSize));

            // The copy gets the name centered to the line width, while the printer relies on the
            // center command written above.
            rcptData.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName().toUpperCase(), charPerLinePosPrinter));
            rcptData.append("\n");

            // The optional top text comes from the app configuration and is skipped when blank.
            String line = RestoAppCache.getAppConfig(context).getReceiptTopText();
            if(!AppUtil.isBlank(line)){
                strBuilder.append(line);
                strBuilder.append("\n");
                strBuilder.append("\n");
                rcptData.append(line+"\n");
                rcptData.append("\n");
            }

            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            // Left alignment applies from the order date down to the payment totals, until center
            // alignment is written for the bottom text.
            newData = ByteArrayUtils.twoToOne(newData, alignLeft());
            String strOrderDt;
            // An order from another day shows its own order time; an order from today shows the
            // current time, so today's receipts carry the print moment.
            if(DateUtil.compareOnlyDates(new Date(), new Date(orderToPrint.getOrderTime())) != 0){
                strOrderDt = DateUtil.getDateTimeStr(context, orderToPrint.getOrderTime());
            }else{
                strOrderDt = DateUtil.getDateTimeStr(context, new Date());
            }
            strBuilder.append("Order Date: " + strOrderDt+"\n");
            rcptData.append("Order Date: " + strOrderDt+"\n");

            strBuilder.append(addDashSepearator(charPerLinePosPrinter)+"\n");
            rcptData.append(addDashSepearator(charPerLinePosPrinter)+"\n");

            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            // The order number and title line use the separate posPrinterCharSize font.
            newData = ByteArrayUtils.twoToOne(newData, setFontSize(posPrinterCharSize));

            //Order No and Title
            String orderTitle = deliveryType;
            // A split receipt uses the split's own label; otherwise a positive splitNo is put in
            // front, so split 2 of a dine-in order gives "2 Dine In".
            if(orderSplitData == null){
                if (splitNo > 0){
                    orderTitle = splitNo+" "+orderTitle;
                }
            } else {
                orderTitle = orderSplitData.getSplitLabel()+" "+orderTitle;
            }
            strBuilder.append("Order " + orderToPrint.getDisplayOrderIdToShow()+" - "+orderTitle);
            rcptData.append("Order " + orderToPrint.getDisplayOrderIdToShow()+" - "+orderTitle);

            // The table name, when the order's table id is in the map, goes on its own line in
            // upper case, whatever the delivery type.
            HashMap<Integer, String> tblMap = new RestaurantTableService(context).getTableMap();
            if(tblMap.get(orderToPrint.getRestaurantTableId()) != null){
                strBuilder.append("\n"+tblMap.get(orderToPrint.getRestaurantTableId()).toUpperCase());
                rcptData.append("\n"+tblMap.get(orderToPrint.getRestaurantTableId()).toUpperCase());
            }

            // Buffet and catering receipts show the guest count and the formatted price per
            // person, whose product is added to the food total further down.
            if(isBuffetCateringOrder) {
                strBuilder.append("\n");
                strBuilder.append(getLine("Number of People: " + orderToPrint.getDineInNumberofGuest(),
                        "", "", charPerLinePosPrinter, false));
                strBuilder.append("\n");
                strBuilder.append(getLine("Price Per Person: " + AppUtil.formatWithCurrency(orderToPrint.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),
                        "", "", charPerLinePosPrinter, false));

                rcptData.append(getLine("Number of People: " + orderToPrint.getDineInNumberofGuest(),
                        "", "", charPerLinePosPrinter, false));
                rcptData.append("\n");

                rcptData.append(getLine("Price Per Person: " + AppUtil.formatWithCurrency(orderToPrint.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),
                        "", "", charPerLinePosPrinter, false));
            }

            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            newData = ByteArrayUtils.twoToOne(newData, setFontSize(receiptFontSize));

            // With both name and phone the name comes first, then the phone; with only one of them
            // just that one is printed.
            if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderToPrint.getDeliveryType())){
                if(!AndroidAppUtil.isBlank(orderToPrint.getCustomerName())
                        && !AndroidAppUtil.isBlank(orderToPrint.getPhoneNumber())){

                    strBuilder.append("\n");
                    strBuilder.append(orderToPrint.getCustomerName());
                    strBuilder.append("\n");
                    rcptData.append(orderToPrint.getCustomerName());
                    rcptData.append("\n");

                    String phoneNumber = "Ph: "+orderToPrint.getPhoneNumber();
                    // Only a 10-digit number is formatted for the US region; any other length is
                    // printed as entered, and a formatting error falls back to the raw number.
                    if(orderToPrint.getPhoneNumber().length() == 10){
                        try {
                            phoneNumber = "Ph: " + PhoneNumberUtils.formatNumber(orderToPrint.getPhoneNumber(), "US");
                        } catch (Throwable tt){
                            phoneNumber = "Ph: " + orderToPrint.getPhoneNumber();
                        }
                    }
                    strBuilder.append(phoneNumber);
                    rcptData.append(phoneNumber);

                } else if(!AndroidAppUtil.isBlank(orderToPrint.getCustomerName())){
                    strBuilder.append("\n");
                    strBuilder.append(orderToPrint.getCustomerName());

                    rcptData.append(orderToPrint.getCustomerName());
                } else if(!AndroidAppUtil.isBlank(orderToPrint.getPhoneNumber())){
                    strBuilder.append("\n");
                    strBuilder.append("Ph: "+PhoneNumberUtils.formatNumber(orderToPrint.getPhoneNumber(), "US"));

                    rcptData.append("Ph: "+PhoneNumberUtils.formatNumber(orderToPrint.getPhoneNumber(), "US"));
                }
            }

            // Delivery orders always print the address and print instructions only when they are
            // not blank.
            if("H".equalsIgnoreCase(orderToPrint.getDeliveryType())){
                strBuilder.append("\n");
                strBuilder.append(getLine("Delivery Address: " + orderToPrint.getDeliveryAddressDesc(),
                        "", "", charPerLinePosPrinter, false));

                rcptData.append(getLine("Delivery Address: " + orderToPrint.getDeliveryAddressDesc(),
                        "", "", charPerLinePosPrinter, false));
                if(!AndroidAppUtil.isBlank(orderToPrint.getDelAddressInstructions())) {
                    strBuilder.append("\n");
                    strBuilder.append(getLine("Delivery Instructions: " + orderToPrint.getDelAddressInstructions(),
                            "", "", charPerLinePosPrinter, false));
                    rcptData.append("\n");
                    rcptData.append(getLine("Delivery Instructions: " + orderToPrint.getDelAddressInstructions(),
                            "", "", charPerLinePosPrinter, false));
                }
            }

            // Any order with a positive guest count prints it here, so a buffet order shows the
            // count both here and in the block above.
            if(orderToPrint.getDineInNumberofGuest()>0){
                strBuilder.append("\n");
                strBuilder.append(getLine("Number of People: " + orderToPrint.getDineInNumberofGuest(), "",
                        "", charPerLinePosPrinter, false));

                rcptData.append("\n");
                rcptData.append(getLine("Number of People: " + orderToPrint.getDineInNumberofGuest(), "",
                        "", charPerLinePosPrinter, false));
                rcptData.append("\n");
            }
            strBuilder.append("\n"+"\n");

            // The header uses the same column widths as getMenuLine4DomiPosPrinter, so Qty, Rate
            // and Amount sit over their values.
            strBuilder.append(getItemListHeader(charPerLinePosPrinter));
            strBuilder.append("\n"+addDashSepearator(charPerLinePosPrinter)+"\n");

            rcptData.append("\n");
            rcptData.append(getItemListHeader(charPerLinePosPrinter));
            rcptData.append("\n"+addDashSepearator(charPerLinePosPrinter)+"\n");
            //********************************************************
            //Item text
            //********************************************************
            ArrayList<CategoryGroupData> catGroupList = null;
            // A whole order is grouped by category through OrderDetailService; a split becomes one
            // group with an empty name holding only the split's detail lines.
            if(orderSplitData == null){
                catGroupList = new OrderDetailService(context).getOrderItemByCatGroups(orderToPrint, false, false, true);
            } else {
                CategoryGroupData cgData = new CategoryGroupData();
                cgData.setGroupName("");
                cgData.setListOrderDetails(orderSplitData.getListOrderDetail());
                catGroupList = new ArrayList<>();
                catGroupList.add(cgData);
            }

            // True when there are no category groups; it is checked once all the accumulators
            // exist.
            boolean noItemFlag = catGroupList.size() == 0 ? true : false;

            // Four running sums: totalAmount is the taxable base, eachItemTotalPrice the current
            // row's amount, giftCardAmount the gift-card purchases, and foodTotal the sum of all
            // rows and options.
            float totalAmount = 0;
            float eachItemTotalPrice = 0;
            float giftCardAmount = 0;
            float foodTotal = 0;

            // Returning null here leaves the header text already appended to the caller's
            // rcptData.
            if(noItemFlag){
                return null;
            }

            // Group names are printed as sub-headings, and the unnamed group of a split receipt
            // prints none.
            for (CategoryGroupData eachCatGroup : catGroupList) {
                if(AppUtil.isNotBlank(eachCatGroup.getGroupName())){
                    strBuilder.append(getLine(eachCatGroup.getGroupName(), "", "", charPerLinePosPrinter, false));
                    strBuilder.append("\n");
                    rcptData.append(getLine(eachCatGroup.getGroupName(), "", "", charPerLinePosPrinter, false));
                    rcptData.append("\n");
                }

                for (int i = 0, n=eachCatGroup.getListOrderDetails().size(); i<n; i++){
                    OrderDetailData eachItem = eachCatGroup.getListOrderDetails().get(i);
                    // On a split receipt the detail price is taken as the line amount already, so
                    // it is not multiplied by quantity.
                    if(orderSplitData == null) {
                        eachItemTotalPrice = (eachItem.getPrice() * eachItem.getMenuQuantity());
                    } else {
                        eachItemTotalPrice = (eachItem.getPrice());
                    }
                    foodTotal +=  eachItemTotalPrice;

                    // itemPrice starts at the unit price and gains each option's price below, so
                    // the Rate column shows the price per unit including options.
                    float itemPrice = eachItem.getPrice();
                    // A line counts as a gift-card purchase when it has a card number or usage
                    // type "GC", so its value can be kept out of the taxable base.
                    if (!AppUtil.isBlankCheckNullStr(eachItem.getGiftCardNo()) || "GC".equalsIgnoreCase(eachItem.getMenuUsageType())) {
                        if (orderSplitData == null) {
                            giftCardAmount += eachItem.getPrice() * eachItem.getMenuQuantity();
                        } else {
                            giftCardAmount += eachItem.getPrice();
                        }
                    }

                    String priceTagValue = "";
                    if(!AndroidAppUtil.isBlank(eachItem.getPriceLabel())) {
                        priceTagValue = " ("+eachItem.getPriceLabel()+")";
                    }

                    // Options are reloaded from the database per row, because both the totals and
                    // the option lines below need them.
                    ArrayList<OrderDetailOptionData> menuOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(eachItem.getAppOrderDetailId(), true, "N");
                    float optionsPrice = 0, optionsPricePerItem =0;
                    if(menuOptions != null) {
                        for (int index = 0; index < menuOptions.size(); index++) {
                            OrderDetailOptionData eachItemOption = menuOptions.get(index);
                            // Only non-default options count, and only on whole-order receipts:
                            // price 8, quantity 2 and one option at 1.5 add 16 and then 3 to
                            // foodTotal and give a rate of 9.5.
                            if (AppUtil.isBlank(eachItemOption.getDefaultValue()) || !eachItemOption.getMenuOption().equals(eachItemOption.getDefaultValue())) {
                                if(orderSplitData == null) {
                                    foodTotal += eachItemOption.getPrice() * eachItem.getMenuQuantity();
                                    optionsPrice += eachItemOption.getPrice() * eachItem.getMenuQuantity();
                                    itemPrice += eachItemOption.getPrice();
                                    optionsPricePerItem += eachItemOption.getPrice();
                                    if (!AppUtil.isBlankCheckNullStr(eachItem.getGiftCardNo()) || "GC".equalsIgnoreCase(eachItem.getMenuUsageType())) {
                                        giftCardAmount += eachItemOption.getPrice() * eachItem.getMenuQuantity();
                                    }
                                }
                            }
                        }
                    }

                    // Special-menu rows print their own total without option prices, although
                    // those prices were already added to foodTotal above.
                    if( "SPECIAL".equals(eachItem.getOrderDetailType()) ){
                        String itemName = "Special Menu - "+eachItem.getItemName4Print();
                        int itemQuantity = (int)eachItem.getMenuQuantity();
                        // The unit price is printed with String.valueOf, not formatNumber, so 8
                        // appears as "8.0" in the Rate column.
                        String itemPriceIndividual = String.valueOf(eachItem.getPrice());
                        double itemTotalPrice = 0;
                        if(orderSplitData == null) {
                            itemTotalPrice = eachItem.getMenuQuantity() * eachItem.getPrice();
                        } else {
                            itemTotalPrice = eachItem.getPrice();
                        }
                        String strItemTotalPrice = AppUtil.formatNumber(itemTotalPrice);

                        String menuData = getMenuLine4DomiPosPrinter(itemName, itemQuantity, itemPriceIndividual, strItemTotalPrice, charPerLinePosPrinter, false);
                        strBuilder.append(menuData+"\n");
                        rcptData.append(menuData+"\n");
                    }else{
                        String menuName = null;
                        // For the same example the row amount is 3 in options plus 2 × 8, so 19 is
                        // printed next to a rate of 9.5.
                        if(orderSplitData == null)
                            eachItemTotalPrice = optionsPrice + (eachItem.getMenuQuantity() * eachItem.getPrice());
                        else
                            eachItemTotalPrice = eachItem.getPrice();
                        // A free line is marked Complementary, except on buffet orders, where
                        // zero-priced lines are normal because the per-person price covers them.
                        if (eachItem.getPrice() <= 0 && !"Y".equalsIgnoreCase(orderToPrint.getCateringBuffetOrderFlag())) {
                            menuName = eachItem.getItemName4Print() + " (Complementary)";
                        } else {
                            menuName = eachItem.getItemName4Print();
                        }
                        // The quantity is cast to int for the Qty column, while the amounts are
                        // formatted with AppUtil.formatNumber.
                        String menuData = getMenuLine4DomiPosPrinter(menuName, (int)eachItem.getMenuQuantity(), AppUtil.formatNumber(itemPrice), AppUtil.formatNumber(eachItemTotalPrice), charPerLinePosPrinter, false);
                        strBuilder.append(menuData+"\n");
                        rcptData.append(menuData+"\n");
                        if(!AndroidAppUtil.isBlank(priceTagValue)) {
                            strBuilder.append("    "+priceTagValue+"\n");
                            rcptData.append("    "+priceTagValue+"\n");
                        }


                        // Discount type "A" is shown as a currency amount off and any other type
                        // as a percentage off.
                        if(eachItem.getDiscountValue() > 0){
                            String discName = "";
                            if("A".equalsIgnoreCase(eachItem.getDiscountType())){
                                discName = AppUtil.formatWithCurrency(eachItem.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType())+" OFF";
                            }else{
                                discName = AppUtil.formatNumber(eachItem.getDiscountValue())+"% OFF";
                            }
                            // The menu item is looked up by id and price label to print the base
                            // the discount applied to; if no item is found the "on" part is
                            // omitted.
                            MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(eachItem.getMenuId(), eachItem.getPriceLabel());

                            if(menuItemData != null)
                                discName = discName + " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(eachItem.getPriceLabel(), optionsPricePerItem, eachItem.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());

                            // Passing true for the modifier flag indents the discount line and
                            // leaves out the quantity, rate and amount columns.
                            menuData = getMenuLine4DomiPosPrinter("("+discName+")", 0, "", "", charPerLinePosPrinter, true);
                            strBuilder.append(menuData + "\n");
                            rcptData.append(menuData + "\n");
                        }
                    }

                    // Tags and notes on the customer receipt are controlled by the same
                    // per-delivery-type setting.
                    if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderToPrint.getDeliveryType())
                            && !AppUtil.isBlank(eachItem.getOrderTags())
                            && !"null".equals(eachItem.getOrderTags())){
                        String menuData = getLine("("+eachItem.getOrderTags()+")", "", "", charPerLinePosPrinter, true);
                        strBuilder.append(menuData+"\n");
                        rcptData.append(menuData+"\n");
                    }

                    // Option prices are shown only on whole-order receipts, since the split path
                    // did not count them in the totals.
                    boolean optionPriceFlag = orderSplitData==null?true:false;
                    if(menuOptions != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderToPrint.getDeliveryType())) {
                        int changingId = 0;
                        boolean printOptionFlag = isPrintOptQuestionInCustReceipt(orderToPrint.getDeliveryType(), context);
                        for (int k = 0; k < menuOptions.size(); k++) {
                            OrderDetailOptionData eachItemOption = menuOptions.get(k);
                            if (AppUtil.isBlank(eachItemOption.getDefaultValue()) || !eachItemOption.getMenuOption().equals(eachItemOption.getDefaultValue())) {
                                String optionNameTemp = "", itemNameTemp = "";
                                if (printOptionFlag) {
                                    String pricePrefix = AliaseUtil.getKitchenReceiptAlias(context, eachItemOption.getOptionDesc());
                                    optionNameTemp = pricePrefix.equalsIgnoreCase("blank")?"":pricePrefix + "-";
                                } else {
                                    optionNameTemp = "-";
                                }
                                itemNameTemp = AliaseUtil.getKitchenReceiptAlias(context, eachItemOption.getMenuOption());
                                itemNameTemp = itemNameTemp.equalsIgnoreCase("blank")?"":itemNameTemp;
                                if (changingId != eachItemOption.getMenuOptionId()) {
                                    optionNameTemp = optionNameTemp + itemNameTemp;
                                } else {
                                    optionNameTemp = "-" + itemNameTemp;
                                }
                                changingId = eachItemOption.getMenuOptionId();
                                if(!optionPriceFlag){
                                    // This sets the price on the loaded option object to zero so
                                    // the option prints without a price suffix.
                                    eachItemOption.setPrice(0);
                                }
                                // A priced option shows its quantity-scaled price: with quantity 2
                                // and option price 1.5 the suffix is "(3)".
                                if(eachItemOption.getPrice() > 0) {
                                    String menuData = getMenuLine4DomiPosPrinter(optionNameTemp + "(" + AppUtil.formatNumber(eachItem.getMenuQuantity() * eachItemOption.getPrice()) + ")", 0, "", "", charPerLinePosPrinter, true);
                                    strBuilder.append(menuData + "\n");
                                    rcptData.append(menuData + "\n");
                                }else{
                                    String menuData = getMenuLine4DomiPosPrinter(optionNameTemp, 0, "", "", charPerLinePosPrinter, true);
                                    strBuilder.append(menuData+"\n");
                                    rcptData.append(menuData+"\n");
                                }
                            }
                        }
                    }

                    // Notes are printed in parentheses as one wrapped line here, unlike the
                    // kitchen ticket, which splits notes on newlines.
                    if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderToPrint.getDeliveryType())
                            && !AppUtil.isBlankCheckNullStr(eachItem.getOrderNotes())) {
                        String menuData = getLine("("+eachItem.getOrderNotes()+")", "", "", charPerLinePosPrinter, true);
                        strBuilder.append(menuData+"\n");
                        rcptData.append(menuData+"\n");
                    }

                }
            }

            //********************************************************
            List<PartialPaymentData> ppList = new PartialPaymentService(context).getPartialPaymentListByAppOrderId(orderToPrint.getAppOrderId(), true);

            // A synced order with no partial payments gets only a dashed line; every other receipt
            // gets the payment-status box.
            if(orderToPrint.getOrderObjId() > 0 && (ppList == null || ppList.size()<=0)){
                strBuilder.append(addDashSepearator(charPerLinePosPrinter)+"\n");
                rcptData.append(addDashSepearator(charPerLinePosPrinter)+"\n");
            }else {
                strBuilder.append("\n");
                //Box and payment related text start here
                rcptData.append("\n");
                //function call to add the separator
                strBuilder.append(addDashSepearator4Box(charPerLinePosPrinter));
                strBuilder.append(addNewLineInBox(charPerLinePosPrinter));

                rcptData.append(addDashSepearator4Box(charPerLinePosPrinter));
                rcptData.append(addNewLineInBox(charPerLinePosPrinter));

                // With partial payments the box lists each payment by settlement type and amount
                // under an overall status.
                if (ppList != null && ppList.size() > 0) {
                    float total = 0f;
                    PartialPaymentService ppService = new PartialPaymentService(context);
                    // The payment lines are staged in their own builder because the status line,
                    // which needs their sum, must be printed before them.
                    StringBuilder strBuilderPPList = new StringBuilder();
                    for (PartialPaymentData ppd : ppList) {
                        total += ppd.getAmount();
                        strBuilderPPList.append(getLine4PaymentBox(
                                "By " + ppService.getPaymentSettelmentTypeInString(ppd.getPaymentSettlement(), ppd.getGiftCardNo(), ppd.getTag())
                                        + "  " + AppUtil.formatWithCurrency(ppd.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), charPerLinePosPrinter));
                    }

                    strBuilder.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                    strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                    // PAYMENT DONE when the summed payments are close to or at least the total
                    // bill, otherwise PARTIAL PAYMENT; paying 40 against a 50 bill shows PARTIAL
                    // PAYMENT.
                    strBuilder.append(getLine4PaymentBox(AndroidAppUtil.compareFloatNearBy(total, orderToPrint.getTotalBill()) || total >= orderToPrint.getTotalBill() ?"PAYMENT DONE":"PARTIAL PAYMENT", charPerLinePosPrinter));
                    strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                    strBuilder.append(strBuilderPPList.toString());

                    rcptData.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                    rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                    rcptData.append(getLine4PaymentBox(AndroidAppUtil.compareFloatNearBy(total, orderToPrint.getTotalBill()) || total >= orderToPrint.getTotalBill() ? "PAYMENT DONE" : "PARTIAL PAYMENT", charPerLinePosPrinter));
                    rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                    rcptData.append(strBuilderPPList.toString());
                } else {
                    // The bill is rounded first, so a total of 0.4 rounds to 0 and the order shows
                    // as prepaid by gift card or credit.
                    if(Math.round(orderToPrint.getTotalBill()) <= 0){

                        strBuilder.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                        strBuilder.append(getLine4PaymentBox("PREPAID", charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                        strBuilder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLinePosPrinter));

                        rcptData.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                        rcptData.append(getLine4PaymentBox("PREPAID", charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                        rcptData.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLinePosPrinter));

                    }else if((AppUtil.isBlank(orderToPrint.getPaymentStatus()) && AppUtil.isBlank(orderToPrint.getRefundStatus())) || "N".equals(orderToPrint.getPaymentStatus()) || "N".equals(orderToPrint.getRefundStatus()) || "E".equals(orderToPrint.getPaymentStatus())){
                        // Pending is shown when payment and refund status are both blank, when
                        // either is "N", or when payment status is "E".
                        strBuilder.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                        strBuilder.append(getLine4PaymentBox("PAYMENT PENDING", charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                        // A payment comment is added on a new line after the Card Failure label,
                        // so a declined card's reason is visible to staff.
                        strBuilder.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+((AppUtil.isBlank(orderToPrint.getPaymentComment()))?"":"\nCard Failure: "+orderToPrint.getPaymentComment()), charPerLinePosPrinter));

                        rcptData.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                        rcptData.append(getLine4PaymentBox("PAYMENT PENDING", charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                        rcptData.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+((AppUtil.isBlank(orderToPrint.getPaymentComment()))?"":"\nCard Failure: "+orderToPrint.getPaymentComment()), charPerLinePosPrinter));

                    } else {
                        // Every other status counts as prepaid; in-house orders also print the
                        // payment transaction number.
                        strBuilder.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                        strBuilder.append(getLine4PaymentBox("PREPAID", charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                        // External orders carry no local transaction number, so the REF line is
                        // skipped for them.
                        if(!orderToPrint.isExternalOrder()) {
                            strBuilder.append(getLine4PaymentBox("REF " + orderToPrint.getPaymentTransactionNo(), charPerLinePosPrinter));
                            strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                        }

                        rcptData.append(getLine4PaymentBox("Payment Status", charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                        rcptData.append(getLine4PaymentBox("PREPAID", charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                        if(!orderToPrint.isExternalOrder()) {
                            rcptData.append(getLine4PaymentBox("REF " + orderToPrint.getPaymentTransactionNo(), charPerLinePosPrinter));
                            rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                        }

                        // Holds the payment-source line: a wallet description with the
                        // recalculated total, or for in-house orders the card type, masked card
                        // number and total.
                        StringBuffer buffer = new StringBuffer();
                        // A wallet-pay description takes precedence over card details.
                        String paySource = orderToPrint.getAndroidOrIosPayDesc();
                        if(!AppUtil.isBlank(paySource)){
                            //Apply paid using Android pay or ios pay
                            buffer.append(paySource).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderToPrint), RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }else if(!orderToPrint.isExternalOrder()) {
                            //Apply paid using card
                            buffer.append((!AppUtil.isBlank(orderToPrint.getCardType())) ? orderToPrint.getCardType().toUpperCase() : "Card").append(" ");
                            // The fixed mask is followed by whatever card number the order stores.
                            buffer.append("XXXXXXXXXXXX ").append(orderToPrint.getCardNumber()).append(" ");
                            buffer.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderToPrint), RestoAppCache.getAppConfig(context).getCurrencyType()));
                        }

                        // A completed refund, status "D", adds the refund amount to the same box
                        // line.
                        if("D".equals(orderToPrint.getRefundStatus())){
                            buffer.append(" | Refund Amount : ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderToPrint.getRefundAmt()));
                        }

                        strBuilder.append(getLine4PaymentBox(buffer.toString(), charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));

                        rcptData.append(getLine4PaymentBox(buffer.toString(), charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));

                        // The comment becomes the refund comment when a refund is done, and any
                        // applied credit is added after it.
                        String strComment = AppUtil.getStringValue(orderToPrint.getPaymentComment());
                        if("D".equals(orderToPrint.getRefundStatus())){
                            strComment = orderToPrint.getRefundComments();
                        }
                        // For example, credit of 5 adds " + Gift Card/Credit" and the formatted 5
                        // after the comment.
                        if (orderToPrint.getCreditApplied() > 0){
                            strComment += " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderToPrint.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
                        }

                        strBuilder.append(getLine4PaymentBox(strComment, charPerLinePosPrinter));
                        strBuilder.append(addNewLineInBox(charPerLinePosPrinter));

                        rcptData.append(getLine4PaymentBox(strComment, charPerLinePosPrinter));
                        rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                    }


                }
                // The box is closed with one empty box line and the box separator.
                strBuilder.append(addNewLineInBox(charPerLinePosPrinter));
                strBuilder.append("\n");
                strBuilder.append(addDashSepearator4Box(charPerLinePosPrinter));
                strBuilder.append("\n");


                rcptData.append(addNewLineInBox(charPerLinePosPrinter));
                rcptData.append("\n");
                rcptData.append(addDashSepearator4Box(charPerLinePosPrinter));
            }
            //********************************************************
            //Payment Box ends here

            //********************************************************
            //Payment calculation and tax amount
            POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);

            // Buffet orders add guests times price per person to the food total: 10 guests at 12
            // add 120.
            if(isBuffetCateringOrder){
                foodTotal += (orderToPrint.getDineInNumberofGuest()*orderToPrint.getPricePerPerson());
            }

            // A split receipt takes the split's discount, loyalty, tip and delivery values before
            // the taxable base and the lines below read them. From here on the caller's
            // orderToPrint carries the split's values.
            if(orderSplitData != null) {
                orderToPrint.setDiscountAmt(orderSplitData.getDiscountAmt());
                // A split carries no ad hoc discount of its own, so it is zeroed for the split
                // receipt.
                orderToPrint.setAdhocDiscount(0);
                orderToPrint.setLoyaltiAmtApplied(orderSplitData.getLoyaltyPointDiscount());
                orderToPrint.setTipAmount(orderSplitData.getTipAmt());
                orderToPrint.setDeliveryCharges(orderSplitData.getDeliveryCharges());
            }

            // When tax is not charged on gift-card purchases, their value is taken out of the
            // taxable base.
            if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)){
                totalAmount = foodTotal;
            }else {
                totalAmount = foodTotal - giftCardAmount;
            }
            // With a food total of 50, gift cards of 10 and tax not applied on them, the base is
            // 40; a delivery charge of 5 and a discount of 4 make it 41.
            totalAmount = totalAmount + orderToPrint.getDeliveryCharges() + orderToPrint.getUnderValueDeliveryCharge()
                    - (orderToPrint.getAdhocDiscount() + orderToPrint.getDiscountAmt() + orderToPrint.getLoyaltiAmtApplied());

            //Amount calculation and other calculation
            if(!orderToPrint.isExternalOrder()){
                // Taxes are recomputed only for in-house orders; external orders keep the amounts
                // they arrived with.
                float tax = 0, sgst = 0, cgst = 0, serviceTax = 0, gratuityAmount =0;
                // Each rate is a percentage of the base, so 8% on 41 gives 3.28.
                tax = RestoAppCache.getAppConfig(context).getTax() / 100f * totalAmount;
                cgst = RestoAppCache.getAppConfig(context).getCgst() / 100f * totalAmount;
                sgst = RestoAppCache.getAppConfig(context).getSgst() / 100f * totalAmount;
                serviceTax = totalAmount * (RestoAppCache.getAppConfig(context).getServiceTax() / 100f);
                // Gratuity is worked out by OrderService from the same base.
                gratuityAmount = new OrderService(context).applyGratuity(orderToPrint, totalAmount);
                //update order table
                orderToPrint.setTotalAmount(foodTotal);
                // The recomputed values are set on the order so the amount lines below and
                // OrderUtil's net-total calculation use them.
                orderToPrint.setTaxAmount(tax);
                orderToPrint.setCgstAmount(cgst);
                orderToPrint.setSgstAmount(sgst);
                orderToPrint.setServiceTaxAmount(serviceTax);
                orderToPrint.setGratuityAmt(gratuityAmount);
                // Only whole-order receipts write the amounts to the database; a split's amounts
                // stay on the in-memory order.
                if(orderSplitData == null) {
                    DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(orderToPrint.getAppOrderId(), foodTotal, tax, cgst, sgst, serviceTax, gratuityAmount);
                }
            }

            /****************************************
             * Basic amount calculations here
             */
            //add the text
            line = getLine("Food Total", AppUtil.formatNumber(orderToPrint.getTotalAmount()), "", charPerLinePosPrinter, false);
            // For in-house orders this shows the foodTotal just set; for external orders it shows
            // the stored total.
            strBuilder.append(line+"\n");
            rcptData.append(line+"\n");
            //********************************************************
            if("H".equalsIgnoreCase(orderToPrint.getDeliveryType())){
                //add the text
                if(OrderUtil.showDeliveryFees(context, orderToPrint)){
                    // A positive delivery fee is printed, and a zero fee shows FREE DELIVERY only
                    // for in-house orders.
                    if(orderToPrint.getDeliveryCharges() > 0) {
                        line = getLine("Delivery Fee", AppUtil.formatNumber(orderToPrint.getDeliveryCharges()), "", charPerLinePosPrinter, false);
                        strBuilder.append(line + "\n");
                        rcptData.append(line + "\n");
                    }else if (!orderToPrint.isExternalOrder()){
                        line = getLine("FREE DELIVERY", "", "", charPerLinePosPrinter, false);
                        strBuilder.append(line + "\n");
                        rcptData.append(line + "\n");
                    }
                    // The small-order fee appears only when positive and only where delivery fees
                    // are shown.
                    if(orderToPrint.getUnderValueDeliveryCharge() > 0) {
                        line = getLine("Small Order Fee", AppUtil.formatNumber(orderToPrint.getUnderValueDeliveryCharge()), "", charPerLinePosPrinter, false);
                        strBuilder.append(line + "\n");
                        rcptData.append(line + "\n");
                    }
                }
            }
            //********************************************************
            if(orderToPrint.getDiscountAmt() > 0){
                //add the text
                if(OrderUtil.showDiscount(context, orderToPrint)) {
                    // The "-" argument marks the amount as a deduction.
                    line = getLine("Discount", AppUtil.formatNumber(orderToPrint.getDiscountAmt()), "-", charPerLinePosPrinter, false);
                    strBuilder.append(line + "\n");
                    rcptData.append(line + "\n");
                }
            }
            //********************************************************
            if(orderToPrint.getLoyaltiAmtApplied() > 0){
                //add the text
                if(OrderUtil.showLoyaltyPoints(context, orderToPrint)) {
                    line = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(orderToPrint.getLoyaltiAmtApplied()), "-", charPerLinePosPrinter, false);
                    strBuilder.append(line + "\n");
                    rcptData.append(line + "\n");
                }
            }
            //********************************************************
            if(orderToPrint.getAdhocDiscount() > 0){
                //add the text
                if(OrderUtil.showDiscount(context, orderToPrint)) {
                    // The percentage is worked out from the ad hoc discount against the order's
                    // total for ad hoc discounts: 5 off 50 prints as 10%.
                    line = getLine("Special Discount (" + AppUtil.formatNumber(AndroidAppUtil.findWhatPercentageOf(orderToPrint.getAdhocDiscount(), orderToPrint.getTotalBill4AdhocDiscount())) + "%)", AppUtil.formatNumber(orderToPrint.getAdhocDiscount()), "-", charPerLinePosPrinter, false);
                    strBuilder.append(line + "\n");
                    rcptData.append(line + "\n");
                }
            }
            // The tax line needs both a configured rate and a positive amount, unlike CGST, SGST
            // and service tax below, which print whenever their rate is set.
            if(RestoAppCache.getAppConfig(context).getTax() > 0 && orderToPrint.getTaxAmount() > 0){
                //add the text
                line = getLine("Tax("+RestoAppCache.getAppConfig(context).getTax()+"%)", AppUtil.formatNumber(orderToPrint.getTaxAmount()), "", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }
            if(orderToPrint.getGratuityAmt() > 0){
                //add the text
                line = getLine("Gratuity", AppUtil.formatNumber(orderToPrint.getGratuityAmt()), "", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }
            // Printed whenever the CGST rate is configured, even if the computed amount is zero.
            if(RestoAppCache.getAppConfig(context).getCgst() > 0){
                //add the text
                line = getLine("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(orderToPrint.getCgstAmount()), "", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }
            if(RestoAppCache.getAppConfig(context).getSgst() > 0){
                //add the text
                line = getLine("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(orderToPrint.getSgstAmount()), "", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }
            if(RestoAppCache.getAppConfig(context).getServiceTax() > 0){
                //add the text
                line = getLine("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderToPrint.getServiceTaxAmount()), "", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }

            // The notification app may rename the tip line for online orders using a configured
            // label.
            String tipName  = "Tip";
            if(AndroidAppUtil.isNotificationApp() && orderToPrint.getOrderObjId() <= 0){
                if(!AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())){
                    tipName  = RestoAppCache.getAppConfig(context).getTipLabelName();
                }
            }

            // The tip line appears only when a tip exists and OrderUtil allows it for this order.
            if(orderToPrint.getTipAmount() > 0 && OrderUtil.showTip(context, orderToPrint)){
                line = getLine(tipName, orderToPrint.getTipAmount()>0?AppUtil.formatNumber(orderToPrint.getTipAmount()):"", "", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }

            // The service fee passes the currency type as the third argument of getLine, where
            // other lines pass "" or "-".
            if(orderToPrint.getCustServiceCharge() > 0){
                if(OrderUtil.showCustomerServiceCharge(context, orderToPrint)){
                    line = getLine("Service Fee", AppUtil.formatNumber(orderToPrint.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLinePosPrinter, false);
                    strBuilder.append(line+"\n");
                    rcptData.append(line+"\n");
                }
            }
            // Applied gift card or credit is shown as a deduction.
            if(orderToPrint.getCreditApplied() > 0){
                line = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderToPrint.getCreditApplied()), "-", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }

            // The card convenience fee is labelled non-refundable on the receipt.
            if(orderToPrint.getCardConvCharges() > 0){
                line = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderToPrint.getCardConvCharges()), "", charPerLinePosPrinter, false);
                strBuilder.append(line+"\n");
                rcptData.append(line+"\n");
            }

            strBuilder.append("\n");
            rcptData.append("\n");

            // The amount lines are flushed at the body font before switching to size 2 for the
            // total.
            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            newData = ByteArrayUtils.twoToOne(newData, setFontSize(2));
            //********************************************************
            //Total and split text
            String sleepLine = "Total";
            // The printed total is OrderUtil's recalculated net total for a whole order, or the
            // split's own bill amount for a split.
            float receiptTotalFlt = 0;
            //add the text
            if(orderSplitData == null){
                receiptTotalFlt = OrderUtil.getNetTotalBillRecalculated(context, orderToPrint);
            } else {
                receiptTotalFlt = orderSplitData.getTotalBillAmt();
            }
            // The total line is laid out for 22 characters instead of charPerLinePosPrinter while
            // the size-2 font is active.
            line = getLine(sleepLine, AppUtil.formatNumber(receiptTotalFlt), "", 22, false);
            strBuilder.append(line);

            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            // The body font is restored after the total for the split, tip and footer lines.
            newData = ByteArrayUtils.twoToOne(newData, setFontSize(receiptFontSize));

            rcptData.append(line);
            //Split after total
            if(splitNo > 0 && splitAmount != 0) {
                // A split line is added only when a split number and a non-zero split amount are
                // both given.
                strBuilder.append("\n");
                strBuilder.append("\n");
                rcptData.append("\n");
                rcptData.append("\n");
                // A 60 bill split 3 ways prints "Split 2 of 3 Total ($60/3)" with 20 as the
                // amount; the dollar sign is fixed, not taken from the currency setting.
                line = getLine("Split " + splitNo + " of " + splitNos + " Total" + " ($" + AppUtil.formatNumber(orderToPrint.getTotalBill()) + "/" + splitNos + ")", AppUtil.formatNumber(splitAmount), "", charPerLinePosPrinter, false);
                strBuilder.append(line);
                strBuilder.append("\n");
                rcptData.append(line);
                rcptData.append("\n");
            }
            //********************************************************
            //Tip adjustment pre-drawing
            if(orderToPrint.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderToPrint.getDeliveryType())) {
                // When no tip is recorded and the setting allows, blank Tip and Total lines are
                // printed for the customer to fill in by hand.
                strBuilder.append("\n");
                strBuilder.append("\n");
                rcptData.append("\n");
                rcptData.append("\n");
                // for tip and total name
                line = tipName;
                strBuilder.append(addLineSepearator(line, charPerLinePosPrinter)+"\n");

                rcptData.append(addLineSepearator(line, charPerLinePosPrinter)+"\n");

                strBuilder.append("\n");
                line = "Total";
                // The printed handwriting line names the split, for example "Total (Split 2 of
                // 3)".
                if(splitNo > 0 && splitNos > 0){
                    line = "Total (Split "+splitNo+" of "+splitNos+")";
                }
                line = addLineSepearator(line, charPerLinePosPrinter);
                strBuilder.append(line+"\n");
                strBuilder.append("\n");

                rcptData.append("\n");
                rcptData.append(addLineSepearator("Total", charPerLinePosPrinter)+"\n");
            }
            // Two blank lines separate the totals from the centered footer.
            strBuilder.append("\n");
            strBuilder.append("\n");
            rcptData.append("\n");
            rcptData.append("\n");
            //********************************************************
            //alignment Center
            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            // Center alignment covers the bottom text and the merchant-copy marker.
            newData = ByteArrayUtils.twoToOne(newData, alignCenter());
            //********************************************************
            String appConfigLbl = RestoAppCache.getAppConfig(context).getReceiptBottomText();
            // The optional bottom text comes from the app configuration and is skipped when blank.
            if(!AppUtil.isBlank(appConfigLbl)){
                strBuilder.append(appConfigLbl+"\n");
                rcptData.append(appConfigLbl+"\n");
            }
            strBuilder.append("\n");
            strBuilder.append("\n");

            rcptData.append("\n");
            rcptData.append("\n");

            // The merchant copy is marked so it can be told apart from the customer copy.
            if(printMerchantCopy) {
                strBuilder.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", charPerLinePosPrinter));
                rcptData.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", charPerLinePosPrinter));
            }

            rcptData.append("\n");
            rcptData.append("\n");
            rcptData.append("\n");

            // Matches the feed at the top so the receipt has the same margin at both ends before
            // the cut.
            if(printTopLine > 0){
                strBuilder.append(addNewLine(printTopLine));
                rcptData.append(addNewLine(printTopLine));
            }

            //********************************************************
            //Cut and end of receipt
            newData = ByteArrayUtils.twoToOne(newData, ByteArrayUtils.stringToByte(strBuilder.toString()));
            strBuilder.delete(0, strBuilder.length());

            // The same command bytes that opened the receipt are written just before the cut.
            newData = ByteArrayUtils.twoToOne(newData, DomiPosPrinterCommand.a17);
            newData = ByteArrayUtils.twoToOne(newData, cutPaper());

            if (AndroidAppUtil.isDebug(context))
                Log.e("Receipt",rcptData.toString());

            // The caller gets the full byte stream; sending it is a separate step through
            // printData.
            return newData;
        } catch (Throwable e){
            // Any failure is logged and the method falls through to return null, so callers must
            // check for null before printing.
            AppLoggingUtility.logError(context, e, CLASS_ID+"createReceipt_epson ");
        }
        return null;
    }

    /**
     * Sends one prepared byte buffer to the printer at printerData's IP address on port 9100 and
     * reports the outcome. result[0] is "Y" or "N" and result[1] holds an error message or is
     * empty; result[2] is never set.
     */
    public static String[] printData(Context context, PrinterData printerData, byte[] buffer){
        String[] result = new String[3];
        RemotePrinter remotePrinter;
        boolean connectFlag = false;
        // The connection object is created for WiFi transport from the printer's IP address with
        // port 9100 appended.
        remotePrinter = new RemotePrinter(VAR.TransType.TRANS_WIFI, printerData.getPrinterIp()+":9100");
        // When open fails no data is sent and the failure is turned into a message from the
        // printer's last error code.
        connectFlag = remotePrinter.open(false);
        if(connectFlag){
            byte[] tempBuffer = buffer;
            // The buffer is split by ByteArrayUtils.fen with a size of 1024 and sent piece by
            // piece; a 2500-byte buffer cut into 1024-byte pieces means three sends and three
            // pauses.
            List<byte[]> cutBuffer = ByteArrayUtils.fen(tempBuffer, 1024);
            for(int j=0;j<cutBuffer.size();j++) {
                remotePrinter.sendData(cutBuffer.get(j));
                try {
                    // The pause after each piece is the configured printer connection timeout, so
                    // total send time grows with the number of pieces.
                    Thread.sleep(POSAppConfigsUtil.getPrinterConnTimeoutInMills(context));
                } catch (InterruptedException e) {
                    // An interrupted pause is only logged, and the remaining pieces are still
                    // sent.
                    AppLoggingUtility.logError(context, "DomiPosPrinter Print: "+e);
                }
            }
            // "Y" means every piece was handed to sendData; it does not confirm the printer
            // finished printing.
            result[0] = "Y";
            result[1] = "";
        } else {
            result[0] = "N";
            // The last error code of the failed open is mapped to a localized message.
            int errorCode = remotePrinter.getLastErrorCode();
            String errorMsg = getErrorMessage(context, errorCode);
            // A blank mapped message is replaced by a generic connection message so the caller
            // always has text to show.
            result[1] = AppUtil.isBlankCheckNullStr(errorMsg)?"Unable to connect to printer. Please check printer connection.":errorMsg;
        }
        // The printer is closed after both a successful and a failed open.
        remotePrinter.close();
        return result;
    }

    /**
     * Builds a fresh three-byte feed command each time it is called.
     */
    private static byte[] getFeedByteData() {
        byte[] feed = new byte[] { 0x1b, (byte) 'J',(byte) 100}; // ESC J 100: print and feed paper
        return feed;
    }

    //Start and end bold font
    public static byte[] startBoldFont(){
        // Returns the bold-start command bytes; text written between this and endBoldFont is
        // printed bold.
        return DomiPosPrinterCommand.a20;
    }

    public static byte[] endBoldFont(){
        // Returns the command bytes that end bold text started by startBoldFont.
        return DomiPosPrinterCommand.a21;
    }

    /**
     * Maps the printer library's numeric error codes to localized message strings; several codes
     * share one message and any code not listed gets the unknown-error string.
     */
    public static String getErrorMessage(Context context, int errorCode){
        switch (errorCode){
            // These codes, and each group below, share one message, so a new code only needs its
            // own case label added to the right group.
            case 1:
            case 1793:
                return context.getString(R.string.er_connect);
            case 2:
                return context.getString(R.string.er_printer_type);
            case 1031:
            case 1032:
            case 1033:
            case 16449:
            case 16465:
            case 16466:
            case 16467:
            case 16468:
            case 16497:
                return context.getString(R.string.er_send_data);
            case 1281:
            case 1283:
            case 1284:
            case 1285:
            case 20513:
            case 20514:
            case 20515:
            case 20529:
            case 20545:
                return context.getString(R.string.er_no_response);
            case 1794:
            case 1795:
                return context.getString(R.string.er_clean_cache);
            case 24577:
                return context.getString(R.string.er_no_select);
            case 24578:
                return context.getString(R.string.er_money_box);
            case 24579:
                return context.getString(R.string.er_cover);
            case 24580:
                return context.getString(R.string.er_paper);
            case 24581:
                return context.getString(R.string.er_knife);
            case 24582:
                return context.getString(R.string.er_over_heat);
            case 2049:
                return context.getString(R.string.er_printing);
            case 1797:
                return context.getString(R.string.er_unfinished_task);
            case 1796:
            case 28737:
                return context.getString(R.string.er_get_status);

            default:
                // Any unlisted code, including 0, falls through to the unknown-error message.
                return context.getString(R.string.er_unknown);
        }

    }

    /**
     * Lays out one receipt row: the name is word-wrapped in a column charPerLinePosPrinter - 20
     * wide, followed by quantity (3 wide), rate (7) and amount (7) with single spaces between.
     * Modifier lines are indented two spaces and have only the name column. Width 48 gives a
     * 28-wide name column plus 19 for the numbers, matching getItemListHeader.
     */
    protected static String getMenuLine4DomiPosPrinter(String name, int quantity, String price, String amount, int charPerLinePosPrinter, boolean isModifOption) {
        String stringBuffer = "";
        StringBuilder strBuilder = new StringBuilder();
        // The two-space indent is counted neither here nor on wrapped lines, so modifier text can
        // reach two columns further than item names.
        if(isModifOption)
            strBuilder.append("  ");
        String[] menuName = name.split(" ");
        // Leaves 20 columns for the quantity, rate and amount columns and their separators.
        int menuLen = charPerLinePosPrinter - 20;
        int len = 0;
        for(int i=0;i<menuName.length;i++){
            int eachLen = menuName[i].length();
            // A word that would push the line past menuLen - 1 starts a new line; if the very
            // first word is that long, the row begins with an empty line.
            if((eachLen+len) > (menuLen-1)){
                if(isModifOption)
                    strBuilder.append("\n  ");
                else
                    strBuilder.append("\n");
                // After a wrap the counter restarts at the word's length, so the padding below
                // fills only the last line.
                len = eachLen;
            }else {
                len = len + eachLen;
            }
            len++;
            strBuilder.append(menuName[i]);
            strBuilder.append(" ");
        }
        // Each word adds one space to len; this removes the count of the last trailing space,
        // which is still in the text, so "Veg Burger" counts 10 and then gets 17 spaces, filling a
        // 28-wide column.
        len--;
        // Padding runs for modifier lines too, so they end in trailing spaces.
        if(len < (menuLen-1))
            for(int i=len;i<(menuLen-1);i++)
                strBuilder.append(" ");

        if(!isModifOption) {
            //Quantity right aligned in 3 columns
            len = 3 - String.valueOf(quantity).length();
            // Quantity 5 gets two leading spaces; a quantity of four or more digits gets none and
            // shifts the later columns right.
            for (int i = 0; i < len; i++)
                strBuilder.append(" ");
            strBuilder.append(quantity);
            strBuilder.append(" ");

            //Price right aligned in 7 columns
            len = 7 - price.length();
            // Rate and amount are right aligned in 7 columns; a value longer than 7 characters is
            // not cut and pushes the line past its width.
            for (int i = 0; i < len; i++)
                strBuilder.append(" ");
            strBuilder.append(price);
            strBuilder.append(" ");

            //Amount right aligned in 7 columns
            len = 7 - amount.length();
            for (int i = 0; i < len; i++)
                strBuilder.append(" ");
            strBuilder.append(amount);
        }

        // Returned without a trailing newline; callers add it.
        stringBuffer = strBuilder.toString();
        return stringBuffer;
    }

    /**
     * Builds the column header for the item rows using the same widths as
     * getMenuLine4DomiPosPrinter.
     */
    protected static String getItemListHeader(int charPerLinePosPrinter) {
        String stringBuffer = "";
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Items Ordered");
        int menuLen = charPerLinePosPrinter - 20;

        // The label is padded out to the name-column width, so at width 48 it takes 28 columns; a
        // width under 33 makes len negative and adds no padding.
        int len = menuLen - 13;//"Items Ordered".length();
        for(int i=0;i<len;i++)
            strBuilder.append(" ");
        // "Qty" fills the 3-wide quantity column, and the space-padded "   Rate" and " Amount"
        // each fill a 7-wide column, matching the row layout.
        strBuilder.append("Qty");
        strBuilder.append(" ");

        strBuilder.append("   Rate");
        strBuilder.append(" ");

        strBuilder.append(" Amount");


        stringBuffer = strBuilder.toString();

        return stringBuffer;
    }

}
