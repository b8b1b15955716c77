package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.util.Log;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.PrinterReturnData;
import com.epson.epos2.printer.Printer;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Prints a sample kitchen receipt on an Epson printer from the order returned by
 * populateDummyOrderObj and the lines from populateDummyOrdDetailList. Every printed line is
 * mirrored into receiptBuilder as a plain-text copy.
 */
public class TestPrinterUtil extends CommonReceiptPrintDataImpl{

    /**
     * fontSizePx and the PrinterData font fields share one scale: 1 = normal, 2 = double width, 3
     * = double height, 4 = both. Any other value leaves the current size unchanged. Returns a
     * result of false when the printer is null, the item list is empty, or anything throws.
     */
    public static PrinterReturnData createKitchenReceipt_epson(Context context, Printer pPrinterObj, int fontSizePx, int charPerLine, PrinterData printerData, StringBuilder receiptBuilder, int feed)
            throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {

        PrinterReturnData retData = new PrinterReturnData();

        // The sample data is built before the null-printer check, so it is created even when
        // nothing is printed.
        OrderData od = populateDummyOrderObj(context);
        ArrayList<OrderDetailData> ordList = populateDummyOrdDetailList();

        // With a null builder the plain-text copy goes to a local builder that the caller never
        // sees.
        if(receiptBuilder == null ) {
            receiptBuilder = new StringBuilder();
        }

        if(pPrinterObj == null ) {
            retData.setResult(false);
            return retData;
        }

        try {
            // addTextSize takes width then height as multipliers, so 2,1 doubles only the width.
            if (fontSizePx == 1) {
                pPrinterObj.addTextSize(1, 1);
            } else if (fontSizePx == 2) {
                pPrinterObj.addTextSize(2, 1);
            } else if (fontSizePx == 3) {
                pPrinterObj.addTextSize(1, 2);
            } else if (fontSizePx == 4) {
                pPrinterObj.addTextSize(2, 2);
            }
            StringBuilder sb = new StringBuilder();

            // center alignment
            pPrinterObj.addTextAlign(1);

            pPrinterObj.addFeedLine(1);

            if(feed > 0){
                sb.append(CommonReceiptPrintDataImpl.addNewLine(feed));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLine(feed));
            }

            if(od.getOrderObjId() <= 0){
                sb.append(getLineWithStartAndEndSpaces("iMenu4u Online Order",charPerLine));
                sb.append("\n");

                sb.append( "\n");

                receiptBuilder.append(getLineWithStartAndEndSpaces("iMenu4u Online Order",charPerLine));
                receiptBuilder.append("\n");
                receiptBuilder.append("\n");
            }

            // This reads the first detail line, so it needs at least one line. With an empty list
            // the exception is caught below and the result is false.
            boolean isReprint = "Y".equals(ordList.get(0).getKitchenPrintStatus());
            if(isReprint) {
                sb.append("REPRINT");
                sb.append("\n");
                sb.append("\n");

                receiptBuilder.append("REPRINT");
                receiptBuilder.append("\n");
                receiptBuilder.append("\n");
            }

            // Text is flushed to the printer before every size change, because a size applies only
            // to text added after it. Changing the order would print lines at the wrong size.
            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());

            if (printerData.getFontMenuSize() == 1) {
                pPrinterObj.addTextSize(1, 1);
            } else if (printerData.getFontMenuSize() == 2) {
                pPrinterObj.addTextSize(2, 1);
            } else if (printerData.getFontMenuSize() == 3) {
                pPrinterObj.addTextSize(1, 2);
            } else if (printerData.getFontMenuSize() == 4) {
                pPrinterObj.addTextSize(2, 2);
            }

            // "D" means dine in and "T" means to go, matched case-insensitively. Any other value,
            // including null, prints as Delivery.
            if (!"D".equalsIgnoreCase(od.getDeliveryType())) {
                String deliveryTypeStr = "Delivery";
                if ("T".equalsIgnoreCase(od.getDeliveryType())) {
                    deliveryTypeStr = "To Go";
                }
                sb.append(deliveryTypeStr);
                receiptBuilder.append(deliveryTypeStr);
            } else {
                String deliveryTypeStr = "Dine In";
                sb.append(deliveryTypeStr);
                receiptBuilder.append(deliveryTypeStr);
            }

            sb.append("\n");
            receiptBuilder.append("\n");

            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());

            if (printerData.getFontSize4TableNo4KitchenReceipt() == 1) {
                pPrinterObj.addTextSize(1, 1);
            } else if (printerData.getFontSize4TableNo4KitchenReceipt() == 2) {
                pPrinterObj.addTextSize(2, 1);
            } else if (printerData.getFontSize4TableNo4KitchenReceipt() == 3) {
                pPrinterObj.addTextSize(1, 2);
            } else if (printerData.getFontSize4TableNo4KitchenReceipt() == 4) {
                pPrinterObj.addTextSize(2, 2);
            }

            if (!"D".equalsIgnoreCase(od.getDeliveryType())) {
                sb.append(od.getDisplayOrderId());
                receiptBuilder.append(od.getDisplayOrderId());

            } else {
                // Dine-in orders show the table name and order id, such as "Patio 4 - 1021". They
                // fall back to "Order 1021" when the table id is not in the map.
                HashMap tableMap = new RestaurantTableService(context).getTableMap();
                if (tableMap.get(od.getRestaurantTableId()) != null) {
                    sb.append((String) tableMap.get(Integer.valueOf(od.getRestaurantTableId())) + " - " + od.getDisplayOrderId());
                    receiptBuilder.append((String) tableMap.get(Integer.valueOf(od.getRestaurantTableId())) + " - " + od.getDisplayOrderId());
                } else {
                    sb.append("Order " + od.getDisplayOrderId());
                    receiptBuilder.append("Order " + od.getDisplayOrderId());
                }
            }

            sb.append("\n");
            receiptBuilder.append("\n");
            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());
            pPrinterObj.addFeedLine(1);

            if (fontSizePx == 1) {
                pPrinterObj.addTextSize(1, 1);
            } else if (fontSizePx == 2) {
                pPrinterObj.addTextSize(2, 1);
            } else if (fontSizePx == 3) {
                pPrinterObj.addTextSize(1, 2);
            } else if (fontSizePx == 4) {
                pPrinterObj.addTextSize(2, 2);
            }

            // left alignment
            pPrinterObj.addTextAlign(0);

            //Add customer name
            if ("T".equalsIgnoreCase(od.getDeliveryType())) {
                // The name is added to sb but not flushed here. It prints at the size in effect at
                // the next flush.
                if (!AppUtil.isBlank(od.getCustomerName())) {
                    sb.append("Name : " + od.getCustomerName().toUpperCase() + "\n");
                    receiptBuilder.append("Name : " + od.getCustomerName().toUpperCase() + "\n");
                }
            }


            SimpleDateFormat timeFormat =DateUtil.getDateTimeFormatter(context);
            // Only orders with no object id get the expected-time line. It is printed at the menu
            // size, and the size then goes back to fontSizePx.
            if(od.getOrderObjId() <= 0) {

                // Flushes the pending name first, so it keeps the base size and does not pick up
                // the menu size set below.
                pPrinterObj.addText(sb.toString());
                sb.delete(0, sb.length());

                String deliveryDtLbl = "Delivery Time : ";
                if ("D".equalsIgnoreCase(od.getDeliveryType())) {
                    deliveryDtLbl = "Dine In Time : ";
                } else if ("T".equalsIgnoreCase(od.getDeliveryType())) {
                    deliveryDtLbl = "Carry Out Time : ";
                }
                if (printerData.getFontMenuSize() == 1) {
                    pPrinterObj.addTextSize(1, 1);
                } else if (printerData.getFontMenuSize() == 2) {
                    pPrinterObj.addTextSize(2, 1);
                } else if (printerData.getFontMenuSize() == 3) {
                    pPrinterObj.addTextSize(1, 2);
                } else if (printerData.getFontMenuSize() == 4) {
                    pPrinterObj.addTextSize(2, 2);
                }

                sb.append(deliveryDtLbl + timeFormat.format(new Date(od.getExpDeliveryTime())) + "\n");

                pPrinterObj.addText(sb.toString());
                sb.delete(0, sb.length());

                if (fontSizePx == 1) {
                    pPrinterObj.addTextSize(1, 1);
                } else if (fontSizePx == 2) {
                    pPrinterObj.addTextSize(2, 1);
                } else if (fontSizePx == 3) {
                    pPrinterObj.addTextSize(1, 2);
                } else if (fontSizePx == 4) {
                    pPrinterObj.addTextSize(2, 2);
                }
            }

            String receiptTime = timeFormat.format(new Date());
            sb.append("Receipt Time : " + receiptTime + "\n");
            sb.append(addWholeLineSepearator(charPerLine) + "\n");

            // The plain-text copy gets only the time value, without the "Receipt Time : " label.
            receiptBuilder.append(receiptTime + "\n");
            receiptBuilder.append(addWholeLineSepearator(charPerLine) + "\n");

            boolean isFastFoodP = false;
            // An empty item list is noted here, but printing goes on until after the loop, where
            // it returns false before the cut.
            if (ordList.size() == 0) {
                isFastFoodP = true;
            }

            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());

            if (printerData.getFontMenuSize() == 1) {
                pPrinterObj.addTextSize(1, 1);
            } else if (printerData.getFontMenuSize() == 2) {
                pPrinterObj.addTextSize(2, 1);
            } else if (printerData.getFontMenuSize() == 3) {
                pPrinterObj.addTextSize(1, 2);
            } else if (printerData.getFontMenuSize() == 4) {
                pPrinterObj.addTextSize(2, 2);
            }

            String itmName = null;
            String itmNameWithPriceLbl = "";
            String itemNames = "";
            for (OrderDetailData omd : ordList) {

                // Item names are joined with newlines, such as "Burger\nFries", and returned
                // through setItems.
                if (AndroidAppUtil.isBlank(itemNames)) {
                    itemNames = omd.getItemName4Print();
                } else {
                    itemNames += "\n" + omd.getItemName4Print();
                }

                // A price label of "Large" becomes " (Large)". For non-special items it prints
                // indented under the item.
                itmNameWithPriceLbl =
                        AndroidAppUtil.isBlank(omd.getPriceLabel()) ? "" : " (" + omd.getPriceLabel() + ")";
                ArrayList<OrderDetailOptionData> omdList = populateDummyMenuOptionList();
                if ("SPECIAL".equals(omd.getOrderDetailType())) {

                    itmName = "Special Menu - " + omd.getItemName4Print();

                    sb.append(getMenuLine(context, (int) omd.getMenuQuantity(), itmName, "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");

                    receiptBuilder.append(getMenuLine(context, (int) omd.getMenuQuantity(), itmName, "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");
                }else {
                    // The literal text "null" is treated the same as a missing short code.
                    if (AppUtil.isNotBlank(omd.getCatagoryShortCode())
                            && !"null".equalsIgnoreCase(omd.getCatagoryShortCode())) {
                        itmName = (omd.getItemName4Print() + " " + omd.getCatagoryShortCode()).trim();
                    } else {
                        itmName = omd.getItemName4Print();
                    }

                    sb.append(getMenuLine(context, (int) omd.getMenuQuantity(), itmName, "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");
                    receiptBuilder.append(getMenuLine(context, (int) omd.getMenuQuantity(), itmName, "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");

                    if (!AndroidAppUtil.isBlank(itmNameWithPriceLbl)) {
                        sb.append("    " + itmNameWithPriceLbl + "\n");
                        receiptBuilder.append("    " + itmNameWithPriceLbl + "\n");
                    }
                }

                //Add To Go Order Flag
                if ("Y".equalsIgnoreCase(omd.getToGoOrderFlag())) {
                    sb.append(getMenuLine(context, 0, "*** To Go ***", "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");
                    receiptBuilder.append(getMenuLine(context, 0, "*** To Go ***", "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");
                }

                //Quantity is not displayed in Options and Custom Notes
                if (!AppUtil.isBlank(omd.getOrderTags()) && !"null".equals(omd.getOrderTags())) {

                    sb.append(getLine("(" + omd.getOrderTags() + ")", "","", printerData.getCharPerLineKitchenMenu(), true) + "\n");
                    receiptBuilder.append(getLine("(" + omd.getOrderTags() + ")", "","", printerData.getCharPerLineKitchenMenu(), true) + "\n");
                }

                pPrinterObj.addText(sb.toString());
                sb.delete(0, sb.length());

                if (printerData.getFontModifiableOption() == 1) {
                    pPrinterObj.addTextSize(1, 1);
                } else if (printerData.getFontModifiableOption() == 2) {
                    pPrinterObj.addTextSize(2, 1);
                } else if (printerData.getFontModifiableOption() == 3) {
                    pPrinterObj.addTextSize(1, 2);
                } else if (printerData.getFontModifiableOption() == 4) {
                    pPrinterObj.addTextSize(2, 2);
                }


                int tmpOptId = 0;
                if (omdList != null) {

                    boolean ord4Dine = isPrintOptQuestion(od.getDeliveryType(), context);
                    for (int i = 0; i < omdList.size(); i++) {
                        OrderDetailOptionData itm = omdList.get(i);

                        // An option equal to its default value is skipped. When the default is
                        // blank, every option prints.
                        if (AppUtil.isBlank(itm.getDefaultValue())) {
                            //No default value
                        } else if (itm.getMenuOption().equals(itm.getDefaultValue())) {
                            //default value exists
                            continue;
                        }
                        String optQLbl = itm.getOptionDesc();
                        // In dine-in style, the question label is replaced by its kitchen alias
                        // plus "-". An alias of "blank" drops the label. Otherwise only "-" is
                        // used.
                        if (ord4Dine) {
                            optQLbl = AliaseUtil.getKitchenReceiptAlias(context, optQLbl);
                            if (optQLbl.equalsIgnoreCase("blank")) {
                                optQLbl = "";
                            } else {
                                optQLbl += "-";
                            }
                        } else {
                            optQLbl = "-";
                        }

                        String optQVal = itm.getMenuOption();
                        optQVal = AliaseUtil.getKitchenReceiptAlias(context, optQVal);
                        if (optQVal.equalsIgnoreCase("blank")) {
                            optQVal = "";
                        }
                        // Only the first option of a run with the same menuOptionId gets the
                        // label, and later ones print as "-value". For example, Sauce BBQ followed
                        // by Sauce Ranch prints "Sauce-BBQ" then "-Ranch". This relies on options
                        // of one question being adjacent. Because tmpOptId starts at 0, a first
                        // option with id 0 gets no label.
                        if (tmpOptId != itm.getMenuOptionId()) {
                            optQVal = optQLbl + optQVal;
                        } else {
                            optQVal = "-" + optQVal;
                        }

                        tmpOptId = itm.getMenuOptionId();
                        optQVal = getMenuLine(context, 0, optQVal, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
                        if (AppUtil.isNotBlank(optQVal)) {
                            sb.append(" " + optQVal + "\n");
                            receiptBuilder.append(" " + optQVal + "\n");
                        }
                    }
                }
                // The literal text "null" counts as no notes.
                if (!AppUtil.isBlank(omd.getOrderNotes()) && !"null".equals(omd.getOrderNotes())) {
                    String ordNoteLbl = "(" + omd.getOrderNotes() + ")";
                    // The parentheses wrap the whole note before the split. For "no salt\nextra
                    // ice", the lines print as "(no salt" and "extra ice)".
                    String[] ordNotes = ordNoteLbl.split("\n");
                    for (String ordNote : ordNotes) {
                        sb.append(getLine(ordNote, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true) + "\n");
                        receiptBuilder.append(getLine(ordNote, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true) + "\n");
                    }
                }

                pPrinterObj.addText(sb.toString());
                sb.delete(0, sb.length());

                // The menu size is restored so the next item's name prints at the menu size, not
                // the option size.
                if (printerData.getFontMenuSize() == 1) {
                    pPrinterObj.addTextSize(1, 1);
                } else if (printerData.getFontMenuSize() == 2) {
                    pPrinterObj.addTextSize(2, 1);
                } else if (printerData.getFontMenuSize() == 3) {
                    pPrinterObj.addTextSize(1, 2);
                } else if (printerData.getFontMenuSize() == 4) {
                    pPrinterObj.addTextSize(2, 2);
                }

            }
            // Returning here skips the closing separator, the feed and the cut.
            if (isFastFoodP) {
                retData.setResult(false);
                return retData;
            }

            retData.setItems(itemNames);

            sb.append(addDashSepearator(charPerLine) + "\n");
            receiptBuilder.append(addDashSepearator(charPerLine) + "\n");

            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());

            pPrinterObj.addFeedLine(1);

            sb.append("\n");
            sb.append("\n");
            receiptBuilder.append("\n");
            receiptBuilder.append("\n");

            if (feed > 0) {
                sb.append(CommonReceiptPrintDataImpl.addNewLine(feed));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLine(feed));
            }

            // The full plain-text copy is written to the log at error level on every successful
            // print.
            Log.e("Receipt", receiptBuilder.toString());

            // cut with feed
            pPrinterObj.addCut(1);

        } catch (Throwable ex) {
            // Any failure, including printer SDK errors, is logged and reported as false. Commands
            // already queued on the printer object are left as they are.
            retData.setResult(false);
            AppLoggingUtility.logError(context, ex, "PrinterUtil:createKitchenRcpt_epson ");
            return retData;
        }
        retData.setResult(true);
        return retData;
    }
}
