package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the byte and text content of a Star printer test receipt.
 */
public class TestPrinterUtil extends CommonReceiptPrintDataImpl{

	/**
	 * Builds the print buffer of a receipt for a dummy order and appends its text to invoiceData.
	 * Returns null when the order has no items.
	 */
    public static ArrayList<byte[]> createReceipt_star(Context context, int fontSize, int noOfChar, int fontSize2, boolean customDevice, boolean merchantCopy, 
			int splitNo, float splitTotalAmount, int totalSplit, StringBuilder invoiceData, OrderSplitPrintData orderSplitPrintData, int lineFeedBeforeText) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException{
		ArrayList<byte[]> printReceiptBuffer = new ArrayList<byte[]>();
		
		printReceiptBuffer.add(addNewLine().getBytes()); /* leading whitespace */
		invoiceData.append(addNewLine());
		
		if (!customDevice) {
			printReceiptBuffer.add(addFontSize(fontSize));
		} else {
			if (fontSize > 2) {
				printReceiptBuffer.add(setCharHeight(true));
				printReceiptBuffer.add(setCharWidth(true));
			} else {
				printReceiptBuffer.add(setCharHeight(false));
				printReceiptBuffer.add(setCharWidth(false));
			}

		}

		printReceiptBuffer.add(new byte[]{});
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());

		
		if (lineFeedBeforeText > 0) {
			printReceiptBuffer.add((addNewLine(lineFeedBeforeText)).getBytes());
			invoiceData.append(addNewLine(lineFeedBeforeText));
		}

		OrderData orderData = populateDummyOrderObj(context);

		// print header for online orders
		if(orderData.getOrderObjId() <= 0){
			printReceiptBuffer.add((getLineWithStartAndEndSpaces("iMenu4u Online Order", noOfChar)).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", noOfChar));
			invoiceData.append(addNewLine());
			invoiceData.append(addNewLine());
		}

		printReceiptBuffer.add(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), noOfChar).getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), noOfChar));
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());

		printReceiptBuffer.add(new byte[] {});
		String headerStr = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(headerStr)){
			printReceiptBuffer.add((headerStr).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(headerStr);
			invoiceData.append(addNewLine());
			invoiceData.append(addNewLine());
		}

		
		Date dateCreated = new Date();
		
		printReceiptBuffer.add(new byte[] {});
		String postingTime = DateUtil.getSimpleDateFormat(context,"MM/dd/yyyy").format(dateCreated);
		String createdTime = DateUtil.getTimeFormatter(context).format(dateCreated);
		printReceiptBuffer.add((getLineWithStartAndEndStr(postingTime, createdTime, noOfChar)).getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addDashSepearator(noOfChar).getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(getLineWithStartAndEndStr(postingTime, createdTime, noOfChar));
		invoiceData.append(addNewLine());
		invoiceData.append(addDashSepearator(noOfChar));
		invoiceData.append(addNewLine());

		if (!customDevice) {
			printReceiptBuffer.add(addFontSize(fontSize2));
		} else {
			if (fontSize > 2) {
				printReceiptBuffer.add(setCharHeight(true));
				printReceiptBuffer.add(setCharWidth(true));
			} else {
				printReceiptBuffer.add(setCharHeight(false));
				printReceiptBuffer.add(setCharWidth(false));
			}

		}

		String deliveryType = "";
		if ("".equalsIgnoreCase(orderData.getDeliveryType())) {
			deliveryType = "Dine In";
		} else if ("".equalsIgnoreCase(orderData.getDeliveryType())) {
			deliveryType = "";
		} else {
			deliveryType = "Delivery";
		}
		if(orderSplitPrintData == null){
			if(splitNo > 0){
				deliveryType = splitNo+" "+deliveryType;
			}
		}else{
			deliveryType = orderSplitPrintData.getSplitLabel()+" "+deliveryType;
		}
		printReceiptBuffer.add(("Order "+ orderData.getDisplayOrderId() +" - "+deliveryType).getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append("Order "+ orderData.getDisplayOrderId() +" - "+deliveryType);
		invoiceData.append(addNewLine());
		
		HashMap<Integer, String> idTableMap = new RestaurantTableService(context).getTableMap();
		if(idTableMap.get(orderData.getRestaurantTableId()) != null){
			printReceiptBuffer.add(idTableMap.get(orderData.getRestaurantTableId()).toUpperCase().getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(idTableMap.get(orderData.getRestaurantTableId()).toUpperCase());
			invoiceData.append(addNewLine());
		}

		if (!customDevice) {
			printReceiptBuffer.add(addFontSize(fontSize));
		} else {
			if (fontSize > 2) {
				printReceiptBuffer.add(setCharHeight(true));
				printReceiptBuffer.add(setCharWidth(true));
			} else {
				printReceiptBuffer.add(setCharHeight(false));
				printReceiptBuffer.add(setCharWidth(false));
			}

		}
		/** Print customer Name and phone in receipt - Start */
		boolean printCustomerName = POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType());

		if(printCustomerName){
			try {
				if (!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {/* Customer name and number available */
					printReceiptBuffer.add(orderData.getCustomerName().getBytes());
					printReceiptBuffer.add(addNewLine().getBytes());
					invoiceData.append(orderData.getCustomerName());
					invoiceData.append(addNewLine());

					String finalPhone = ""+orderData.getPhoneNumber();
					if (orderData.getPhoneNumber().length() == 10) {
						try {
							finalPhone = ""+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "");
						} catch (Throwable ex) {
							finalPhone = ""+orderData.getPhoneNumber();
						}
					}
					printReceiptBuffer.add(finalPhone.getBytes());
					printReceiptBuffer.add(addNewLine().getBytes());
					invoiceData.append(finalPhone);
					invoiceData.append(addNewLine());
				} else if (!AndroidAppUtil.isBlank(orderData.getCustomerName())) {/* Customer name available only */
					printReceiptBuffer.add(orderData.getCustomerName().getBytes());
					printReceiptBuffer.add(addNewLine().getBytes());
					invoiceData.append(orderData.getCustomerName());
					invoiceData.append(addNewLine());
				} else if (!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {/* Customer number available only */
					printReceiptBuffer.add((""+orderData.getPhoneNumber()).getBytes());
					printReceiptBuffer.add(addNewLine().getBytes());
					invoiceData.append(""+orderData.getPhoneNumber());
					invoiceData.append(addNewLine());
				}
			} catch(Throwable ex){

			}
		}
		/** Print customer Name and phone in receipt - End */

		if ("".equalsIgnoreCase(orderData.getDeliveryType())) {
			printReceiptBuffer.add(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", noOfChar,false).getBytes());
			invoiceData.append(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", noOfChar, false));
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
				printReceiptBuffer.add(addNewLine().getBytes());
				printReceiptBuffer.add(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", noOfChar,false).getBytes());
				invoiceData.append(addNewLine());
				invoiceData.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", noOfChar, false));
			}
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(addNewLine());
		}
		/* print # guest */
		if(orderData.getDineInNumberofGuest() > 0){
			printReceiptBuffer.add(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", noOfChar,false).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(addNewLine());
			invoiceData.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", noOfChar, false));
			invoiceData.append(addNewLine());
		}

		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add((getLineWithStartAndEndStr("Items Ordered","Amount", noOfChar)).getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());
		invoiceData.append(getLineWithStartAndEndStr("Items Ordered","Amount", noOfChar));
		invoiceData.append(addNewLine());
		
		float orderTotalAmount = 0f;

		float orderTotalGiftCardAmount = 0f;

		boolean isOrderEmpty = false;

		ArrayList<OrderDetailData> orderDetailList = populateDummyOrdDetailList();
		if (orderDetailList.size() == 0) {
			isOrderEmpty = true;
		}
		OrderDetailData orderDetailData = null;
		for (int k = 0; k < orderDetailList.size(); k++) {
			orderDetailData = orderDetailList.get(k);
			float totalPrice = orderDetailData.getPrice();
			if(orderSplitPrintData == null){
				totalPrice = totalPrice * orderDetailData.getMenuQuantity();
			}
			orderTotalAmount = orderTotalAmount + totalPrice;
			float optionPrice = 0;
			float giftCardMenuPrice = 0f;
			
			if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || 
					"".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
				giftCardMenuPrice = orderDetailData.getPrice();
				if(orderSplitPrintData == null){
					giftCardMenuPrice = giftCardMenuPrice * orderDetailData.getMenuQuantity();
				}
				orderTotalGiftCardAmount = orderTotalGiftCardAmount + giftCardMenuPrice;
			}

	    	String priceLabelStr = AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? "" : " ("+orderDetailData.getPriceLabel()+")";

	    	ArrayList<OrderDetailOptionData> menuOptionList = populateDummyMenuOptionList();
			if (menuOptionList != null) {
				OrderDetailOptionData orderDetailOptionData = null;
				for (int i = 0; i < menuOptionList.size(); i++) {
					orderDetailOptionData = menuOptionList.get(i);
					if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
						if(orderSplitPrintData == null){
							orderTotalAmount = orderTotalAmount + (orderDetailOptionData.getPrice() * orderDetailData.getMenuQuantity());
							optionPrice = optionPrice + (orderDetailOptionData.getPrice() * orderDetailData.getMenuQuantity());
							
							if(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()) || "".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
								orderTotalGiftCardAmount = orderTotalGiftCardAmount + (orderDetailOptionData.getPrice() * orderDetailData.getMenuQuantity());
							}
						}
					}
				}
			}
			
			if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
				printReceiptBuffer.add((getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - "+orderDetailData.getItemName4Print()
						, String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? (orderDetailData.getMenuQuantity() * orderDetailData.getPrice()) : orderDetailData.getPrice())), noOfChar, orderDetailData.getOdSplitCount())).getBytes());
				printReceiptBuffer.add(addNewLine().getBytes());
				invoiceData.append(getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - "+orderDetailData.getItemName4Print()
						, String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? (orderDetailData.getMenuQuantity() * orderDetailData.getPrice()) : orderDetailData.getPrice())), noOfChar, orderDetailData.getOdSplitCount()));
				invoiceData.append(addNewLine());
				
			}else{
				printReceiptBuffer.add((getMenuLine(context, (int) orderDetailData.getMenuQuantity(), orderDetailData.getItemName4Print()
						, String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? (optionPrice + (orderDetailData.getMenuQuantity() * orderDetailData.getPrice())) : orderDetailData.getPrice())), noOfChar, orderDetailData.getOdSplitCount())).getBytes());
				printReceiptBuffer.add(addNewLine().getBytes());
				invoiceData.append(getMenuLine(context, (int) orderDetailData.getMenuQuantity(), orderDetailData.getItemName4Print()
						, String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? (optionPrice + (orderDetailData.getMenuQuantity() * orderDetailData.getPrice())) : orderDetailData.getPrice())), noOfChar, orderDetailData.getOdSplitCount()));
				invoiceData.append(addNewLine());
				if(!AndroidAppUtil.isBlank(priceLabelStr)){
					printReceiptBuffer.add(("    "+priceLabelStr).getBytes());
					printReceiptBuffer.add(addNewLine().getBytes());
					invoiceData.append("    "+priceLabelStr);
					invoiceData.append(addNewLine());
				}
			}
			boolean showNode = POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType());

			if(showNode && !AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
				String orderTagsStr = "("+orderDetailData.getOrderTags()+")";
				orderTagsStr = getLine(orderTagsStr, "", "", noOfChar, true);
				printReceiptBuffer.add(orderTagsStr.getBytes());
				printReceiptBuffer.add(addNewLine().getBytes());
				invoiceData.append(orderTagsStr);
				invoiceData.append(addNewLine());
			}
			
			boolean showModifPrice = false;
			if(orderSplitPrintData == null){
				showModifPrice = true;
			}
			
			if ((menuOptionList != null) && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())) {
				OrderDetailOptionData orderDetailOptionData = null;
				int lastMenuOptionId = 0;
				for (int i = 0; i < menuOptionList.size(); i++) {
					orderDetailOptionData = menuOptionList.get(i);
					if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
						String menuOptionDesc = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
						menuOptionDesc = menuOptionDesc.equalsIgnoreCase("blank") ? "" : menuOptionDesc+"-";

						String menuOptionName = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
						menuOptionName = menuOptionName.equalsIgnoreCase("blank") ? "" : menuOptionName;

						// options of the same group after the first print only their name
						String menuOptionText = (lastMenuOptionId != orderDetailOptionData.getMenuOptionId()) ? menuOptionDesc+menuOptionName : "-"+menuOptionName;
						lastMenuOptionId = orderDetailOptionData.getMenuOptionId();
						if(!showModifPrice){
							orderDetailOptionData.setPrice(0.00f);
						}
						
						if(orderDetailOptionData.getPrice() > 0){
							printReceiptBuffer.add(getMenuLine(context, 0, menuOptionText+"("+RestoAppCache.getAppConfig(context).getCurrencyType()+AppUtil.formatNumber(orderDetailData.getMenuQuantity() * orderDetailOptionData.getPrice())+")", "", noOfChar, 0).getBytes());
							printReceiptBuffer.add(addNewLine().getBytes());
							invoiceData.append(getMenuLine(context, 0, menuOptionText+"("+RestoAppCache.getAppConfig(context).getCurrencyType()+AppUtil.formatNumber(orderDetailData.getMenuQuantity() * orderDetailOptionData.getPrice())+")", "", noOfChar, 0));
							invoiceData.append(addNewLine());
						}else{
							printReceiptBuffer.add(getMenuLine(context, 0, menuOptionText, "", noOfChar, 0).getBytes());
							printReceiptBuffer.add(addNewLine().getBytes());
							invoiceData.append(getMenuLine(context, 0, menuOptionText, "", noOfChar, 0));
							invoiceData.append(addNewLine());
						}
					}
				}
			}
		}

		if (isOrderEmpty) {
			return null;
		}
		
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());
		
		if (orderData.getOrderObjId() <= 0) {
			printReceiptBuffer.add(addDashSepearator4Box(noOfChar).getBytes());
			printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
			
			invoiceData.append(addDashSepearator4Box(noOfChar));
			invoiceData.append(addNewLine());
			
			if(Math.round(orderData.getTotalBill()) <= 0){
				printReceiptBuffer.add((getLine4PaymentBox("Payment Status", noOfChar)).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				printReceiptBuffer.add(getLine4PaymentBox("PREPAID", noOfChar).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				printReceiptBuffer.add(getLine4PaymentBox("Payment done using Gift Card/Credit.", noOfChar).getBytes());
				
				invoiceData.append(getLine4PaymentBox("Payment Status", noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
				invoiceData.append(getLine4PaymentBox("PREPAID", noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
				invoiceData.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", noOfChar));
			}else if ((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus()))
					|| "".equals(orderData.getPaymentStatus()) || "".equals(orderData.getRefundStatus()) || "".equals(orderData.getPaymentStatus())) {
				printReceiptBuffer.add((getLine4PaymentBox("Payment Status", noOfChar)).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				printReceiptBuffer.add(getLine4PaymentBox("PAYMENT PENDING", noOfChar).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				printReceiptBuffer.add(getLine4PaymentBox("Please collect payment from customer at restaurant"
						+ ((!AppUtil.isBlank(orderData.getPaymentComment())) ? "\nCard Failure: "+orderData.getPaymentComment() : ""), noOfChar).getBytes());
				
				invoiceData.append(getLine4PaymentBox("Payment Status", noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
				invoiceData.append(getLine4PaymentBox("PAYMENT PENDING", noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
				invoiceData.append(getLine4PaymentBox("Please collect payment from customer at restaurant"
						+ ((!AppUtil.isBlank(orderData.getPaymentComment())) ? "\nCard Failure: "+orderData.getPaymentComment() : ""), noOfChar));
			} else {
				/* print payment and refund information */
				printReceiptBuffer.add((getLine4PaymentBox("Payment Status", noOfChar)).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				printReceiptBuffer.add(getLine4PaymentBox("PREPAID", noOfChar).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				printReceiptBuffer.add(getLine4PaymentBox("REF "+ orderData.getPaymentTransactionNo() , noOfChar).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());

				invoiceData.append(getLine4PaymentBox("Payment Status", noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
				invoiceData.append(getLine4PaymentBox("PREPAID", noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
				invoiceData.append(getLine4PaymentBox("REF "+ orderData.getPaymentTransactionNo() , noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
				
				String paySubTotal = orderData.getAndroidOrIosPayDesc();
				
				StringBuffer paySubTotalStr = new StringBuffer();
				if(!AppUtil.isBlank(paySubTotal)){
					paySubTotalStr.append(paySubTotal);
					paySubTotalStr.append(" ");
					paySubTotalStr.append(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else{
					paySubTotalStr.append((!AppUtil.isBlank(orderData.getCardType())) ? orderData.getCardType().toUpperCase() :"Card");
					paySubTotalStr.append(" ");
					paySubTotalStr.append("");
					paySubTotalStr.append(orderData.getCardNumber());
					paySubTotalStr.append(" ");
					paySubTotalStr.append(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
				if(orderData.getRefundStatus().equals("")) {
					paySubTotalStr.append(" | Refund Amount : ");
					paySubTotalStr.append(RestoAppCache.getAppConfig(context).getCurrencyType());
					paySubTotalStr.append(" ");
					paySubTotalStr.append(AppUtil.formatNumber(orderData.getRefundAmt()));
				}

				printReceiptBuffer.add((getLine4PaymentBox(paySubTotalStr.toString(), noOfChar)).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				invoiceData.append(getLine4PaymentBox(paySubTotalStr.toString(), noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));

				String paymentComments = "";
				if(orderData.getRefundStatus().equals("")) {
					paymentComments = orderData.getRefundComments();
				} else {
					paymentComments = orderData.getPaymentComment();
				}
				if(orderData.getCreditApplied() > 0){
					paymentComments += " + Gift Card/Credit "+AppUtil.formatWithCurrency(orderData.getCreditApplied(),RestoAppCache.getAppConfig(context).getCurrencyType());
				}
				printReceiptBuffer.add(getLine4PaymentBox(paymentComments, noOfChar).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				invoiceData.append(getLine4PaymentBox(paymentComments, noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
			}

			printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addDashSepearator4Box(noOfChar).getBytes());
			
			invoiceData.append(addNewLineInBox(noOfChar));
			invoiceData.append(addNewLine());
			invoiceData.append(addDashSepearator4Box(noOfChar));
		}

		
		float totalOrderTaxAmt;
		if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
			totalOrderTaxAmt = orderTotalAmount;
		}else {
			totalOrderTaxAmt = orderTotalAmount - orderTotalGiftCardAmount;
		}
		float orderTaxAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getTax() / 100);
		float orderCgstAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getCgst() / 100);
		float orderSgstAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getSgst() / 100);
		float orderServiceTaxAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getServiceTax() / 100);

		orderData.setTotalAmount(orderTotalAmount);
		if ((orderData.getTaxAmount() > 0) && orderData.isExternalOrder()) {
			orderData.setTaxAmount(orderTaxAmount);
		}
		orderData.setCgstAmount(orderCgstAmount);
		orderData.setSgstAmount(orderSgstAmount);
		orderData.setServiceTaxAmount(orderServiceTaxAmount);

		String subTotalStr = getLine("Subtotal", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
		printReceiptBuffer.add(subTotalStr.getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(subTotalStr);
		invoiceData.append(addNewLine());

		if (RestoAppCache.getAppConfig(context).getTax() > 0) {
			String taxStr = getLine(""+RestoAppCache.getAppConfig(context).getTax()+"%)", AppUtil.formatNumber(orderData.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(taxStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(taxStr);
			invoiceData.append(addNewLine());
		}
		if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
			String cgstStr = getLine(""+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(orderData.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(cgstStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(cgstStr);
			invoiceData.append(addNewLine());
		}
		if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
			String sgstStr = getLine(""+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(orderData.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(sgstStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(sgstStr);
			invoiceData.append(addNewLine());
		}
		if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
			String serviceTaxStr = getLine("Service Tax ("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(serviceTaxStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(serviceTaxStr);
			invoiceData.append(addNewLine());
		}

		if(orderSplitPrintData != null){
			orderData.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
			orderData.setTipAmount(orderSplitPrintData.getTipAmt());
			orderData.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
		}

		if (orderData.getTipAmount() > 0) {
			String tipStr = getLine("", (orderData.getTipAmount() > 0 ? AppUtil.formatNumber(orderData.getTipAmount()) : ""), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(tipStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(tipStr);
			invoiceData.append(addNewLine());
		}
		if ( "".equalsIgnoreCase(orderData.getDeliveryType()) ) {
			if (orderData.getDeliveryCharges() > 0) {
				String delChargesStr = getLine("Delivery Charges", AppUtil.formatNumber(orderData.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
				printReceiptBuffer.add(delChargesStr.getBytes());
				printReceiptBuffer.add(addNewLine().getBytes());
				invoiceData.append(delChargesStr);
				invoiceData.append(addNewLine());
			} else {
				String freeDeliveryStr = getLine("FREE DELIVERY", "", "", noOfChar,false);
				printReceiptBuffer.add(freeDeliveryStr.getBytes());
				printReceiptBuffer.add(addNewLine().getBytes());
				
				invoiceData.append(freeDeliveryStr);
				invoiceData.append(addNewLine());
			}
		}
		if (orderData.getDiscountAmt() > 0) {
			String discountStr = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(discountStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(discountStr);
			invoiceData.append(addNewLine());
		}
		if (orderData.getLoyaltiAmtApplied() > 0) {
			String loyaltyDiscStr = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(loyaltyDiscStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(loyaltyDiscStr);
			invoiceData.append(addNewLine());
		}
		if (orderData.getAdhocDiscount() > 0) {
			String adhocDiscStr = getLine("Special Discount", AppUtil.formatNumber(orderData.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(adhocDiscStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(adhocDiscStr);
			invoiceData.append(addNewLine());
		}
		
		if (orderData.getCreditApplied() > 0) {
			String creditStr = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderData.getCreditApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(creditStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(creditStr);
			invoiceData.append(addNewLine());
		}

		if (orderData.getCardConvCharges() > 0) {
			String convChargesStr = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderData.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(convChargesStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(convChargesStr);
			invoiceData.append(addNewLine());
		}
		
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());
		String totalStr = getLine("Total", AppUtil.formatNumber((orderSplitPrintData == null ? orderData.getTotalBill() : orderSplitPrintData.getTotalBillAmt())), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
		printReceiptBuffer.add(totalStr.getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(totalStr);
		invoiceData.append(addNewLine());
		
		if (splitNo > 0 && splitTotalAmount != 0) {
			String splitStr = getLine(
					"Split " + splitNo + "" + totalSplit + " Total ($"+ AppUtil.formatNumber(orderData.getTotalBill()) +"/"+totalSplit+")",
					AppUtil.formatNumber(splitTotalAmount),
					RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(splitStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(splitStr);
			invoiceData.append(addNewLine());
		}
		if(orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())) {
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addLineSepearator("",noOfChar).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addLineSepearator((splitNo > 0 && totalSplit > 0 ? "Total (Split " + splitNo + "" + totalSplit + ") -" : "Total"),noOfChar).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());

			invoiceData.append(addNewLine());
			invoiceData.append(addNewLine());
			invoiceData.append(addLineSepearator("",noOfChar));
			invoiceData.append(addNewLine());
			invoiceData.append(addNewLine());
			invoiceData.append(addLineSepearator("Total",noOfChar));
			invoiceData.append(addNewLine());
		}

		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());

		printReceiptBuffer.add(new byte[] {});
		
		String footerStr = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(footerStr)){
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add((footerStr).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			
			invoiceData.append(addNewLine());
			invoiceData.append(footerStr);
			invoiceData.append(addNewLine());
		}
		printReceiptBuffer.add(new byte[] {});
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());
		
		if(merchantCopy){
			printReceiptBuffer.add((getLineWithStartAndEndSpaces("*** Merchant Copy ***", noOfChar)).getBytes());
		}
		
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());

		if (lineFeedBeforeText > 0) {
			printReceiptBuffer.add((addNewLine(lineFeedBeforeText)).getBytes());
			invoiceData.append(addNewLine(lineFeedBeforeText));
		}

		printReceiptBuffer.add(new byte[] {});

		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());

		Log.e("Receipt", invoiceData.toString());
		return printReceiptBuffer;
				
	}
	
}
