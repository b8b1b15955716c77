package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.epson.epos2.printer.Printer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/*
 * Builds test printer receipts from dummy order data: the receipt for the Epson
 * printer and a helper that renders text into a bitmap.
 */
public class TestPrinterUtil extends CommonReceiptPrintDataImpl {
	
	/**
	 * Prints a test receipt built from dummy order data onto the Epson printer buffer and mirrors
	 * the same text into printedText. It returns true only after the cut is queued. It returns
	 * false for a null printer, for an empty detail list, or when anything is thrown, which is
	 * logged. A builder created here for a null printedText stays local, so a caller sees the text
	 * only when it passes its own builder.
	 */
	public static boolean createReceipt_epson(Context ctx, Printer printer, int mainFontSize, int lineLength, int titleFontSize, boolean isPrintMerchantCopy, int splitNum, float splitAmount, int totalSplits, StringBuilder printedText, OrderSplitPrintData orderSplitPrintData, int printTopLines) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException{
		try {
			if(printedText == null) {
				printedText = new StringBuilder();
			}
			
			if (printer == null){
				return false;
			}

			StringBuilder receiptText = new StringBuilder();
			
			// Font size codes 1 to 4 map to the size pairs (1,1), (2,1), (1,2) and (2,2). Any
			// other value leaves the printer's current size unchanged.
			if (mainFontSize == 1){
				printer.addTextSize(1, 1);
			}else if (mainFontSize == 2){
				printer.addTextSize(2, 1);				
			}else if (mainFontSize == 3){
				printer.addTextSize(1, 2);				
			}else if (mainFontSize == 4){
				printer.addTextSize(2, 2);				
			}
			
			// left alignment
			printer.addTextAlign(0);
			
			// receiptText is flushed to the printer and cleared at each size or alignment change,
			// so every chunk takes the settings in force when it is added. printedText keeps the
			// whole receipt for the caller.
			receiptText.append("\n");		printedText.append("\n");
			if (printTopLines > 0){
				receiptText.append(addNewLine(printTopLines));		printedText.append(addNewLine(printTopLines));	
			}
			
			OrderData odObj = populateDummyOrderObj(ctx);
			
			// A non-positive order id marks an online order. It gets this banner and, further
			// down, the payment status box.
			if (odObj.getOrderObjId() <= 0){
				receiptText.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", lineLength));
				receiptText.append("\n");
				receiptText.append("\n");
				printedText.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", lineLength));
				printedText.append("\n");
				printedText.append("\n");
			}
			
			receiptText.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(ctx).getFacilityName(), lineLength));
			receiptText.append("\n");
			receiptText.append("\n");
			printedText.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(ctx).getFacilityName(), lineLength));
			printedText.append("\n");
			printedText.append("\n");

			// center alignment
			printer.addTextAlign(1);
			String receiptTopText = RestoAppCache.getAppConfig(ctx).getReceiptTopText();
			if (!AppUtil.isBlank(receiptTopText)){
				receiptText.append(receiptTopText+"\n\n");					printedText.append(receiptTopText+"\n\n");
			}

			// Everything buffered since the last flush, including the facility name, is added
			// after center alignment is set. That means it is printed centered.
			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());

			printer.addTextAlign(0);
			Date currDate = new Date();
			String currDateStr = DateUtil.getSimpleDateFormat(ctx, "MM/dd/yyyy").format(currDate); 
			String currTimeStr = DateUtil.getTimeFormatter(ctx).format(currDate);
			
			receiptText.append(getLineWithStartAndEndStr(currDateStr, currTimeStr, lineLength));
			receiptText.append("\n");
			printedText.append(getLineWithStartAndEndStr(currDateStr, currTimeStr, lineLength));
			printedText.append("\n");
			
			
			receiptText.append(addDashSepearator(lineLength)+"\n");		printedText.append(addDashSepearator(lineLength)+"\n");

			
			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());

			// The title size applies only to the order and table lines. The main size is restored
			// right after they are flushed.
			if (titleFontSize == 1){
				printer.addTextSize(1, 1);
			}else if (titleFontSize == 2){
				printer.addTextSize(2, 1);				
			}else if (titleFontSize == 3){
				printer.addTextSize(1, 2);				
			}else if (titleFontSize == 4){
				printer.addTextSize(2, 2);				
			}
			
			
			String orderTypeStr = "";
			if ("D".equalsIgnoreCase(odObj.getDeliveryType())){
				orderTypeStr = "Dine In";
			}else if ("T".equalsIgnoreCase(odObj.getDeliveryType())){
				orderTypeStr = "To Go";
			}else{
				orderTypeStr = "Delivery";
			}
			
			// Split data takes precedence over splitNum for the label. Without it, splitNum 2 on a
			// dine in order gives "2 Dine In".
			if (orderSplitPrintData == null){
				if (splitNum > 0){
					orderTypeStr = splitNum+" "+orderTypeStr;
				}
			}else{
				orderTypeStr = orderSplitPrintData.getSplitLabel()+" "+orderTypeStr;
			}
			
			receiptText.append("Order "+odObj.getDisplayOrderId()+" - "+orderTypeStr+"\n");
			printedText.append("Order "+odObj.getDisplayOrderId()+" - "+orderTypeStr+"\n");
			
			RestaurantTableService tableService = new RestaurantTableService(ctx);
			HashMap tableMap = tableService.getTableMap();
			// The table name is printed upper case, and only when the table id is found in the
			// map.
			if (tableMap.get(odObj.getRestaurantTableId()) != null){
				receiptText.append(((String) tableMap.get(Integer.valueOf(odObj.getRestaurantTableId()))).toUpperCase()+"\n");
				printedText.append(((String) tableMap.get(Integer.valueOf(odObj.getRestaurantTableId()))).toUpperCase()+"\n");
			}

			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());

			if (mainFontSize == 1){
				printer.addTextSize(1, 1);
			}else if (mainFontSize == 2){
				printer.addTextSize(2, 1);				
			}else if (mainFontSize == 3){
				printer.addTextSize(1, 2);				
			}else if (mainFontSize == 4){
				printer.addTextSize(2, 2);				
			}
			
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(ctx, odObj.getDeliveryType())){
				if (!AndroidAppUtil.isBlank(odObj.getCustomerName()) && !AndroidAppUtil.isBlank(odObj.getPhoneNumber())){
					receiptText.append(odObj.getCustomerName());
					receiptText.append("\n");
					printedText.append(odObj.getCustomerName());
					printedText.append("\n");
					String ph = "Ph:"+odObj.getPhoneNumber();
					// Only 10 digit numbers are formatted in US style. Any failure during
					// formatting falls back to the raw number.
					if (odObj.getPhoneNumber().length() == 10){
						try {
							ph = "Ph:"+PhoneNumberUtils.formatNumber(odObj.getPhoneNumber(), "US");
						} catch (Throwable e) {
							ph = "Ph:"+odObj.getPhoneNumber();
						}
					}
					receiptText.append(ph);
					receiptText.append("\n");
					printedText.append(ph);
					printedText.append("\n");
				}else if (!AndroidAppUtil.isBlank(odObj.getCustomerName())){
					receiptText.append(odObj.getCustomerName());
					receiptText.append("\n");
					printedText.append(odObj.getCustomerName());
					printedText.append("\n");
				}else if (!AndroidAppUtil.isBlank(odObj.getPhoneNumber())){
					receiptText.append("Ph:"+ odObj.getPhoneNumber());
					receiptText.append("\n");
					printedText.append("Ph:"+ odObj.getPhoneNumber());
					printedText.append("\n");
				}
			}

			if ("H".equalsIgnoreCase(odObj.getDeliveryType())){
				receiptText.append(getLine("Delivery Address: "+odObj.getDeliveryAddressDesc(), "", "", lineLength, false));
				printedText.append(getLine("Delivery Address: "+odObj.getDeliveryAddressDesc(), "", "", lineLength, false));
				if (!AndroidAppUtil.isBlank(odObj.getDelAddressInstructions())){
					receiptText.append("\n");
					receiptText.append(getLine("Delivery Instructions: "+odObj.getDelAddressInstructions(), "", "", lineLength, false));
					printedText.append("\n");
					printedText.append(getLine("Delivery Instructions: "+odObj.getDelAddressInstructions(), "", "", lineLength, false));
				}
				receiptText.append("\n");		printedText.append("\n");
			}
			receiptText.append("\n");		printedText.append("\n");

			if (odObj.getDineInNumberofGuest() > 0){
				receiptText.append(getLine("Number of People: "+odObj.getDineInNumberofGuest(),"","",lineLength,false)); 
				receiptText.append("\n");	printedText.append("\n"); 
				
				printedText.append(getLine("Number of People: "+odObj.getDineInNumberofGuest(),"","",lineLength,false));
				printedText.append("\n");
			}

			receiptText.append(getLineWithStartAndEndStr("Items Ordered", "Amount", lineLength));
			receiptText.append("\n");
			printedText.append(getLineWithStartAndEndStr("Items Ordered", "Amount", lineLength));
			printedText.append("\n");
			
			float orderTotal = 0;
			float totalOfGiftCardItems = 0;
			ArrayList<OrderDetailData> orderuDetailList = populateDummyOrdDetailList();
			// An empty detail list makes the method return false further down. The header text
			// already passed to the printer stays queued and no cut is added.
			boolean isOnlyGiftCardOrder = orderuDetailList.size() == 0;
			for(int i=0; i<orderuDetailList.size(); i++){
				OrderDetailData odDetailObj = orderuDetailList.get(i);
				if (orderSplitPrintData == null) {
					// On a split receipt the price is already that split's share, so it is not
					// multiplied by quantity. Unsplit example: price 4.50 with quantity 2 adds
					// 9.00.
					orderTotal += (odDetailObj.getPrice()* odDetailObj.getMenuQuantity());
				} else {
					orderTotal += odDetailObj.getPrice();
				}
				if (!AppUtil.isBlankCheckNullStr(odDetailObj.getGiftCardNo()) || "GC".equalsIgnoreCase(odDetailObj.getMenuUsageType())) {
					if (orderSplitPrintData == null) {
						totalOfGiftCardItems += (odDetailObj.getPrice()* odDetailObj.getMenuQuantity());
					} else {
						totalOfGiftCardItems += odDetailObj.getPrice();
					}
				}
				
				String priceLableTxt = "";
				if (AndroidAppUtil.isBlank(odDetailObj.getPriceLabel())){
					priceLableTxt = "";
				}else{
					priceLableTxt = " ("+odDetailObj.getPriceLabel()+")";
				}
				
				//(Test Mod & Tag)
				ArrayList<OrderDetailOptionData> detailOptionList = populateDummyMenuOptionList();
				// tempTotal holds this item's modifier cost and is added to the item's printed
				// amount. Options equal to their default are skipped. Only unsplit receipts add
				// option prices. Example: a 0.75 option on quantity 2 adds 1.50.
				float tempTotal = 0;
				if (detailOptionList != null) {
					for (int mop = 0; mop < detailOptionList.size(); mop++) {
						OrderDetailOptionData optionObj = detailOptionList.get(mop);
						if (AppUtil.isBlank(optionObj.getDefaultValue()) ||
								!(optionObj.getMenuOption().equals(optionObj.getDefaultValue()))) {
							if (orderSplitPrintData == null) {
								orderTotal += (optionObj.getPrice() * odDetailObj.getMenuQuantity());
								tempTotal += (optionObj.getPrice() * odDetailObj.getMenuQuantity());
								if (!AppUtil.isBlankCheckNullStr(odDetailObj.getGiftCardNo()) || "GC".equalsIgnoreCase(odDetailObj.getMenuUsageType())) {
									totalOfGiftCardItems += (optionObj.getPrice() * odDetailObj.getMenuQuantity());
								}
							}
						}
					}
				}
				
				if ("SPECIAL".equals(odDetailObj.getOrderDetailType())){
					// Special items print quantity times price without tempTotal, unlike regular
					// items below.
					String menuLine = getMenuLine(ctx, (int)odDetailObj.getMenuQuantity(), "Special Menu - "+odDetailObj.getItemName4Print(), String.valueOf(AppUtil.formatNumber(orderSplitPrintData != null ? odDetailObj.getPrice() :(odDetailObj.getMenuQuantity() * odDetailObj.getPrice()))), lineLength, odDetailObj.getOdSplitCount());
					receiptText.append(menuLine+"\n");
					printedText.append(menuLine+"\n");
				}else{
					String menuLine = getMenuLine(ctx, (int) odDetailObj.getMenuQuantity(), odDetailObj.getItemName4Print(), String.valueOf(AppUtil.formatNumber(orderSplitPrintData != null ? odDetailObj.getPrice() : ((odDetailObj.getMenuQuantity() * odDetailObj.getPrice())+tempTotal))), lineLength, odDetailObj.getOdSplitCount());
					receiptText.append(menuLine+"\n");
					printedText.append(menuLine+"\n");
					
					if (!AndroidAppUtil.isBlank(priceLableTxt)){
						receiptText.append("    " + priceLableTxt + "\n");
						printedText.append("    " + priceLableTxt + "\n");
					}
				}
				
				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(ctx, odObj.getDeliveryType())){
					if (!AppUtil.isBlank(odDetailObj.getOrderTags()) && !"null".equals(odDetailObj.getOrderTags())){
						String orderTagsTxt = getLine("("+odDetailObj.getOrderTags()+")","","",lineLength,true);
						receiptText.append(orderTagsTxt+"\n");
						printedText.append(orderTagsTxt+"\n");
					}
				}
					
				boolean printModifiersAndPrice = orderSplitPrintData == null;
				if (detailOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(ctx, odObj.getDeliveryType())){
					boolean printOptionQuestion = isPrintOptQuestionInCustReceipt(odObj.getDeliveryType(), ctx);
					int optQuestionId = 0;
					for(int op=0; op<detailOptionList.size(); op++){
						OrderDetailOptionData optionObj = detailOptionList.get(op);				
						if (AppUtil.isBlank(optionObj.getDefaultValue()) || 
								!(optionObj.getMenuOption().equals(optionObj.getDefaultValue()))){
							String optionQuestionAlias = "";
							if (printOptionQuestion){
								optionQuestionAlias = AliaseUtil.getKitchenReceiptAlias(ctx, optionObj.getOptionDesc());
								// An alias of "blank" suppresses the text. A real alias gets a
								// trailing dash so the value follows it.
								optionQuestionAlias = optionQuestionAlias.equalsIgnoreCase("blank") ? "" : optionQuestionAlias+"-";
							}else{
								optionQuestionAlias = "-";
							}
							
							String menuOptionValAlias = AliaseUtil.getKitchenReceiptAlias(ctx, optionObj.getMenuOption());
							menuOptionValAlias = menuOptionValAlias.equalsIgnoreCase("blank") ? "":menuOptionValAlias;
						
							String optionQValTxt = "";
							// Consecutive options with the same menuOptionId print as "-value"
							// instead of repeating the question alias. optQuestionId starts at 0
							// for each item, so the first option always shows its alias.
							if (optQuestionId != optionObj.getMenuOptionId()){
								optionQValTxt = optionQuestionAlias+ menuOptionValAlias;
							}else{
								optionQValTxt = "-"+ menuOptionValAlias;
							}
							optQuestionId = optionObj.getMenuOptionId();
							
							// On split receipts the option price is zeroed on the option object
							// itself, so the option prints without a price. The list is rebuilt
							// for every item, so the zero does not carry over to the next one.
							if(!printModifiersAndPrice){
								optionObj.setPrice(0f);
							}
							if (optionObj.getPrice() > 0){
								String menuLine = getMenuLine(ctx, 0, optionQValTxt+"(" + RestoAppCache.getAppConfig(ctx).getCurrencyType() + AppUtil.formatNumber(odDetailObj.getMenuQuantity() * optionObj.getPrice())+ ")", "", lineLength, 0);
								receiptText.append(menuLine+"\n");
								printedText.append(menuLine+"\n");
							}else{
								String menuLine = getMenuLine(ctx, 0, optionQValTxt, "", lineLength, 0);
								receiptText.append(menuLine+"\n");
								printedText.append(menuLine+"\n");
							}
						}
					}
				}
			}
						
			if (isOnlyGiftCardOrder){
				return false;
			}
			
			
			receiptText.append("\n");
			printedText.append("\n");
			
			if (odObj.getOrderObjId() <= 0){
				receiptText.append(addDashSepearator4Box(lineLength));
				receiptText.append(addNewLineInBox(lineLength));
				printedText.append(addDashSepearator4Box(lineLength));
				printedText.append(addNewLineInBox(lineLength));
				
				// Rounding means any total under 0.50 counts as prepaid. For example 0.49 becomes
				// 0 and prints PREPAID.
				int docOrdTotal = Math.round(odObj.getTotalBill());
				if (docOrdTotal <= 0){
					receiptText.append(getLine4PaymentBox("Payment Status", lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					receiptText.append(getLine4PaymentBox("PREPAID", lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					receiptText.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", lineLength));
					
					printedText.append(getLine4PaymentBox("Payment Status", lineLength));
					printedText.append(addNewLineInBox(lineLength));
					printedText.append(getLine4PaymentBox("PREPAID", lineLength));
					printedText.append(addNewLineInBox(lineLength));
					printedText.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", lineLength));
				}else if ((AppUtil.isBlank(odObj.getPaymentStatus()) && 
							AppUtil.isBlank(odObj.getRefundStatus()))
							|| "N".equals(odObj.getPaymentStatus())
							|| "N".equals(odObj.getRefundStatus())
							|| "E".equals(odObj.getPaymentStatus())){
					receiptText.append(getLine4PaymentBox("Payment Status", lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					receiptText.append(getLine4PaymentBox("PAYMENT PENDING", lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					receiptText.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+(!AppUtil.isBlank(odObj.getPaymentComment()) ? "\nCard Failure: "+odObj.getPaymentComment() : ""), lineLength));
					
					printedText.append(getLine4PaymentBox("Payment Status", lineLength));
					printedText.append(addNewLineInBox(lineLength));
					printedText.append(getLine4PaymentBox("PAYMENT PENDING", lineLength));
					printedText.append(addNewLineInBox(lineLength));
					printedText.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+ (!AppUtil.isBlank(odObj.getPaymentComment()) ? "\nCard Failure: "+odObj.getPaymentComment() : ""), lineLength));
				}else{
					receiptText.append(getLine4PaymentBox("Payment Status", lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					receiptText.append(getLine4PaymentBox("PREPAID", lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					receiptText.append(getLine4PaymentBox("REF "+odObj.getPaymentTransactionNo(), lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					
					printedText.append(getLine4PaymentBox("Payment Status", lineLength));
					printedText.append(addNewLineInBox(lineLength));
					printedText.append(getLine4PaymentBox("PREPAID", lineLength));
					printedText.append(addNewLineInBox(lineLength));
					printedText.append(getLine4PaymentBox("REF "+odObj.getPaymentTransactionNo(), lineLength));
					printedText.append(addNewLineInBox(lineLength));
					
					String androidOrIosPayDesc = odObj.getAndroidOrIosPayDesc();
					
					StringBuffer paymentInfoBuff = new StringBuffer();
					if (!AppUtil.isBlank(androidOrIosPayDesc)){
						paymentInfoBuff.append(androidOrIosPayDesc); paymentInfoBuff.append(" "); 
						paymentInfoBuff.append(AppUtil.formatWithCurrency(odObj.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));
					}else{
						paymentInfoBuff.append(!AppUtil.isBlank(odObj.getCardType()) ? odObj.getCardType().toUpperCase() : "Card"); paymentInfoBuff.append(" ");
						paymentInfoBuff.append("XXXXXXXXXXXX "); paymentInfoBuff.append(odObj.getCardNumber()); paymentInfoBuff.append(" "); 
						paymentInfoBuff.append(AppUtil.formatWithCurrency(odObj.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));
					}
					if(odObj.getRefundStatus().equals("D")){
						paymentInfoBuff.append(" | Refund Amount : "); paymentInfoBuff.append(RestoAppCache.getAppConfig(ctx).getCurrencyType());
						paymentInfoBuff.append(" "); paymentInfoBuff.append(AppUtil.formatNumber(odObj.getRefundAmt()));
					}
					
					receiptText.append(getLine4PaymentBox(paymentInfoBuff.toString(), lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					
					printedText.append(getLine4PaymentBox(paymentInfoBuff.toString(), lineLength));
					printedText.append(addNewLineInBox(lineLength));
					
					String transactionResponse = null;
					if(odObj.getRefundStatus().equals("D")){
						transactionResponse = odObj.getRefundComments();
					}else{
						transactionResponse = odObj.getPaymentComment();
					}

					if (odObj.getCreditApplied() > 0){
						transactionResponse += " + Gift Card/Credit "+AppUtil.formatWithCurrency(odObj.getCreditApplied(), RestoAppCache.getAppConfig(ctx).getCurrencyType());
					}
					
					receiptText.append(getLine4PaymentBox(transactionResponse, lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					
					printedText.append(getLine4PaymentBox(transactionResponse, lineLength));
					printedText.append(addNewLineInBox(lineLength));
				}

				
				receiptText.append(addNewLineInBox(lineLength));
				receiptText.append("\n");
				receiptText.append(addDashSepearator4Box(lineLength));
				
				printedText.append(addNewLineInBox(lineLength));
				printedText.append("\n");
				printedText.append(addDashSepearator4Box(lineLength));
			}

			// taxes are calculated on the total without gift card items unless configured otherwise
			float taxableTotal = orderTotal;
			if (!POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(ctx)){
				taxableTotal = orderTotal - totalOfGiftCardItems;
			}
		
			float autoCalculatedTax = (RestoAppCache.getAppConfig(ctx).getTax()/100)*taxableTotal;
			float autoCalculatedCGSTAmount = (RestoAppCache.getAppConfig(ctx).getCgst()/100)*taxableTotal;
			float autoCalculatedSGSTAmount = (RestoAppCache.getAppConfig(ctx).getSgst()/100)*taxableTotal;
			float autoCalculatedServiceTax = taxableTotal*(RestoAppCache.getAppConfig(ctx).getServiceTax()/100);
			
			
			odObj.setTotalAmount(orderTotal);
			// The tax amount is replaced only for external orders that already carry tax,
			// otherwise the order's own value is printed. CGST, SGST and service tax are always
			// replaced by the computed values.
			if (odObj.getTaxAmount() > 0 && odObj.isExternalOrder()){
				odObj.setTaxAmount(autoCalculatedTax);	
			}
			odObj.setCgstAmount(autoCalculatedCGSTAmount);
			odObj.setSgstAmount(autoCalculatedSGSTAmount);
			odObj.setServiceTaxAmount(autoCalculatedServiceTax);
			
			
			receiptText.append("\n");
			receiptText.append("\n");
			
			String str1 = getLine("Subtotal", AppUtil.formatNumber(odObj.getTotalAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
			receiptText.append(str1+"\n");
			printedText.append(str1+"\n");
			
			if (RestoAppCache.getAppConfig(ctx).getTax() > 0){
				String str = getLine("Tax("+RestoAppCache.getAppConfig(ctx).getTax()+"%)", AppUtil.formatNumber(odObj.getTaxAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(str+"\n");
				printedText.append(str+"\n");
			}
			
			if (RestoAppCache.getAppConfig(ctx).getCgst() > 0){
				String lineCGST = getLine("CGST("+RestoAppCache.getAppConfig(ctx).getCgst()+"%)", AppUtil.formatNumber(odObj.getCgstAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				
				receiptText.append(lineCGST+"\n");
				printedText.append(lineCGST+"\n");
			}
			
			if (RestoAppCache.getAppConfig(ctx).getSgst() > 0){
				String sGST = getLine("SGST("+RestoAppCache.getAppConfig(ctx).getSgst()+"%)", 
				AppUtil.formatNumber(odObj.getSgstAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				
				receiptText.append(sGST+"\n");
				printedText.append(sGST+"\n");
			}
			
			if (RestoAppCache.getAppConfig(ctx).getServiceTax() > 0){
				String serviceTax = getLine("Service Tax("+RestoAppCache.getAppConfig(ctx).getServiceTax()+"%)", 
				AppUtil.formatNumber(odObj.getServiceTaxAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				
				receiptText.append(serviceTax+"\n");
				printedText.append(serviceTax+"\n");
			}
			
			// These split values are applied after the tax lines are printed, so they affect only
			// tip, delivery, discount and credit lines. The ad hoc discount is zeroed so it never
			// prints on a split receipt.
			if(orderSplitPrintData != null) {
				odObj.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
				odObj.setAdhocDiscount(0);
				odObj.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
				odObj.setTipAmount(orderSplitPrintData.getTipAmt());
				odObj.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
			}
			
			if (odObj.getTipAmount() > 0){
				String tip = getLine("Tip", odObj.getTipAmount() > 0 ? AppUtil.formatNumber(odObj.getTipAmount()) : "", RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(tip+"\n");
				printedText.append(tip+"\n");
			}
			
			if ("H".equalsIgnoreCase(odObj.getDeliveryType())) {
				if(odObj.getDeliveryCharges() > 0.0f) {
					String dCharges = getLine("Delivery Charges", AppUtil.formatNumber(odObj.getDeliveryCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
					receiptText.append(dCharges+"\n");
					printedText.append(dCharges+"\n");
				}else {
					String dCharges = getLine("FREE DELIVERY", "", RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
					receiptText.append(dCharges+"\n");
					printedText.append(dCharges+"\n");
				}
			}
			
			if (odObj.getDiscountAmt() > 0){
				String disc = getLine("Discount", AppUtil.formatNumber(odObj.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(disc+"\n");
				printedText.append(disc+"\n");
			}
			if (odObj.getLoyaltiAmtApplied() > 0){
				String disc = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(odObj.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(disc+"\n");
				printedText.append(disc+"\n");
			}
			
			if (odObj.getAdhocDiscount() > 0){
				String disc = getLine("Special Discount", AppUtil.formatNumber(odObj.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(disc+"\n");
				printedText.append(disc+"\n");
			}
			
			if (odObj.getCreditApplied() > 0){
				String str = getLine("Gift Card/Credit Used", AppUtil.formatNumber(odObj.getCreditApplied()), "-"+RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(str+"\n");
				printedText.append(str+"\n");
			}
			
			if (odObj.getCardConvCharges() > 0){
				String str = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(odObj.getCardConvCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(str+"\n");
				printedText.append(str+"\n");
			}
			
			receiptText.append("\n");
			printedText.append("\n");
			
			String totalLine = "";
			// The total is taken from the order's bill or the split's total. It is not recomputed
			// from the printed lines.
			totalLine = getLine("Total", AppUtil.formatNumber(orderSplitPrintData == null ? odObj.getTotalBill() : orderSplitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
			receiptText.append(totalLine);
			printedText.append(totalLine);
			
			if (splitNum > 0 && splitAmount != 0) {
				receiptText.append("\n");
				receiptText.append("\n");
				printedText.append("\n");
				printedText.append("\n");
				// Example: a 30.00 bill over 3 splits prints "Split 1 of 3 Total ($30.00/3)"
				// followed by splitAmount.
				totalLine = getLine("Split "+splitNum+" of "+totalSplits+" Total ($"+AppUtil.formatNumber(odObj.getTotalBill())+"/"+totalSplits+")", AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(totalLine);
				receiptText.append("\n");
				printedText.append(totalLine);
				printedText.append("\n");
			}
			
			// When there is no tip, blank Tip and Total lines are printed for handwriting. A split
			// receipt titles the printed Total line with its split number.
			if (odObj.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(ctx, odObj.getDeliveryType())){
				receiptText.append("\n");
				receiptText.append("\n");
				printedText.append("\n");
				printedText.append("\n");
				receiptText.append(addLineSepearator("Tip", lineLength)+"\n");
				printedText.append(addLineSepearator("Tip", lineLength)+"\n");
				receiptText.append("\n");
				String totalTitle = splitNum > 0 && totalSplits > 0 ? "Total (Split "+splitNum+" of "+totalSplits+")" : "Total";
				receiptText.append(addLineSepearator(totalTitle, lineLength)+"\n");
				receiptText.append("\n");
				printedText.append("\n");
				printedText.append(addLineSepearator("Total", lineLength)+"\n");
			}
			
			receiptText.append("\n");
			receiptText.append("\n");
			printedText.append("\n");
			printedText.append("\n");

			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());

			printer.addTextAlign(1);
			String receiptBottomText = RestoAppCache.getAppConfig(ctx).getReceiptBottomText();
			if (!AppUtil.isBlank(receiptBottomText)){
				receiptText.append(receiptBottomText+"\n");					printedText.append(receiptBottomText+"\n");
			}
			printer.addTextAlign(0);
			
			receiptText.append("\n");		printedText.append("\n");
			receiptText.append("\n");		printedText.append("\n");
			

			if (isPrintMerchantCopy){
				receiptText.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", lineLength));
				printedText.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", lineLength));
			}
			

			// Trailing blank lines feed the paper past the cutter before the cut. printedText
			// records only three of them.
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			printedText.append("\n");
			printedText.append("\n");
			printedText.append("\n");
			
			if (printTopLines > 0){
				receiptText.append(addNewLine(printTopLines));		printedText.append(addNewLine(printTopLines));
			}
		
			// The full receipt text is logged at error level on every successful build.
			Log.e("Receipt", printedText.toString());
			
			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());
			
			// cut with paper feed
			printer.addCut(1);
						
			return true;
		}catch(Throwable ex){
			AppLoggingUtility.logError(ctx, ex,"PrinterUtil:createReceipt_epson ");
		}

		return false;
	}
	
	/**
	 * Renders text in Quicksand bold at size 30 onto a bitmap just wide enough for its widest
	 * line. It also writes the bitmap to external storage. An empty string measures zero width,
	 * and Bitmap.createBitmap throws for a width of zero.
	 */
	public static Bitmap convertTextToImage(Context ctx, String text) throws IOException {
		
		Rect bounds = new Rect();

		final float textSize = 30;
		
		final Typeface typeface = ResourcesCompat.getFont(ctx, R.font.quicksand_bold);

		TextPaint textPaint = new TextPaint() {
			{
				setColor(Color.BLACK);
				setTextAlign(Paint.Align.LEFT);
				setTextSize(textSize);
				setAntiAlias(true);
				setTypeface(typeface);
			}
		};

		textPaint.getTextBounds(text, 0, text.length(), bounds);
		
		// The layout width is the measured width of the whole string, so lines wrap against that
		// width.
		StaticLayout staticLayout = new StaticLayout(text, textPaint, bounds.width(),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		// The bitmap width is the widest laid out line, truncated to whole pixels.
		int maxLineWidth = -1;
		int staticLayoutLines = staticLayout.getLineCount();
		for(int i = 0; i < staticLayoutLines; i++){
			if(maxLineWidth < staticLayout.getLineWidth(i))
				maxLineWidth = (int)staticLayout.getLineWidth(i);
		}

		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		
		Bitmap bmp = Bitmap.createBitmap(maxLineWidth, staticLayout.getHeight(), conf); // this creates a MUTABLE bitmap
		
		// counter is always 0, so every call writes the same file and replaces the previous image.
		Integer counter = 0;		
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root, "receipt"+(counter)+".jpg");

		Canvas canvas = new Canvas(bmp);

		staticLayout.draw(canvas);

		FileOutputStream out = new FileOutputStream(myDir);
		// The image is encoded as PNG, which ignores the quality value of 100.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		
		return bmp;

	}
	
}
