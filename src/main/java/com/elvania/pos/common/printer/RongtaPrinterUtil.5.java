package com.elvania.pos.common.printer;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.starprintsdk.TestPrinterUtil;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.rt.printerlibrary.cmd.Cmd;
import com.rt.printerlibrary.cmd.EscFactory;
import com.rt.printerlibrary.enumerate.ESCFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.printer.RTPrinter;
import com.rt.printerlibrary.setting.TextSetting;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds a test invoice receipt from dummy order data. It sends ESC text commands to a Rongta
 * printer and mirrors the same text into a StringBuilder, which is logged at the end.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {
    /**
     * These are static, so they are shared by every receipt this class builds. They are passed
     * into every text setting created below.
     */
    static SettingEnum doubleHeight = SettingEnum.Disable;
    static SettingEnum doubleWidth = SettingEnum.Disable;

    /**
     * minLines pads blank lines at both the top and the bottom of the receipt. splitData switches
     * the item amounts to per-split prices. splitNo, splitAmount and splitCount only add labels
     * and the split total line.
     */
    public static void createTestReceipt_Invoice(Context context, RTPrinter rtPrinter, int printerFontSize, int paperWidthChars, int fontSize, boolean escEnabled,
			int letterSpacing, boolean printAsSingleReceipt, int splitNo,
			float splitAmount, int splitCount, OrderSplitPrintData splitData, StringBuilder builder, int minLines) 
			throws UnsupportedEncodingException {
		
		OrderData orderObj = TestPrinterUtil.populateDummyOrderObj(context);
		
		Cmd escCmd = new EscFactory().create();
    	// The header command has to go first, so that the text commands after it start from a
    	// reset printer state.
    	escCmd.append(escCmd.getHeaderCmd());//初始化
		escCmd.setChartsetName("UTF-8");//default name is “UTF-8”

		// The header and store name use printerFontSize. The order number and table use fontSize,
		// and everything from customer details on goes back to printerFontSize.
		setRTFontSize(printerFontSize);
		//--Top : Online Order
		TextSetting boldCentreTextSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		if( minLines > 0 ) {
			escCmd.append(escCmd.getTextCmd(boldCentreTextSetting, addNewLine(minLines), "UTF-8"));
			builder.append(addNewLine(minLines));
		}
		// The online-order banner and the payment status box both print only for an order without
		// a positive object id.
		if(orderObj.getOrderObjId() <= 0) { 
			escCmd.append(escCmd.getTextCmd(boldCentreTextSetting, getLineWithStartAndEndSpaces("iMenu4u Online Order", paperWidthChars) + addNewLine(), "UTF-8"));
    		builder.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", paperWidthChars));
    		builder.append(addNewLine(2));
		}
    	
    	//--Store Name
    	escCmd.append(escCmd.getTextCmd(boldCentreTextSetting, getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), paperWidthChars) + addNewLine(), "UTF-8"));
    	builder.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), paperWidthChars));
		builder.append(addNewLine(2));
    	
		//--Top Text
    	TextSetting boldCentreTextSetting2 = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
    	String topTextStr = RestoAppCache.getAppConfig(context).getReceiptTopText();
    	if(!AppUtil.isBlank(topTextStr)) {
    		escCmd.append(escCmd.getTextCmd(boldCentreTextSetting2, topTextStr + addNewLine(), "UTF-8"));
    		builder.append(topTextStr);
    		builder.append(addNewLine(2));
    	}
		
    	TextSetting normalLeftTextSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		Date date = new Date();
		//--Date and Time
		String printedDate = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(date);
    	String printedTime = DateUtil.getTimeFormatter(context).format(date);
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, getLineWithStartAndEndStr(printedDate, printedTime, paperWidthChars) + addNewLine(), "UTF-8"));
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addDashSepearator(paperWidthChars) + addNewLine(), "UTF-8"));
    	builder.append(getLineWithStartAndEndStr(printedDate, printedTime, paperWidthChars));
    	builder.append(addNewLine());
    	builder.append(addDashSepearator(paperWidthChars));
		builder.append(addNewLine());

    	//--Order Num and Delivery Type
    	String deliveryTypeTitle;
    	
    	// The literal is compared first, so a null delivery type is safe here. Any value other
    	// than D or T, null included, prints as Delivery.
    	if("D".equalsIgnoreCase(orderObj.getDeliveryType())) {
    		deliveryTypeTitle = "Dine In";
    	} else if("T".equalsIgnoreCase(orderObj.getDeliveryType())) {
    		deliveryTypeTitle = "To Go";
    	} else {
    		deliveryTypeTitle = "Delivery";
    	}
    	
    	// A split label takes priority over splitNo. With neither, the title stays bare. Example:
    	// splitNo 2 with dine-in gives "2 Dine In".
    	if(splitData != null) {
    		deliveryTypeTitle = splitData.getSplitLabel() + " " + deliveryTypeTitle;
    	} else if (splitNo > 0) {
    		deliveryTypeTitle = splitNo + " " + deliveryTypeTitle;
    	}
		setRTFontSize(fontSize);    	
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, ("Order " + orderObj.getDisplayOrderId() + " - " + deliveryTypeTitle) + addNewLine(), "UTF-8"));
    	builder.append("Order " + orderObj.getDisplayOrderId() + " - " + deliveryTypeTitle);
		builder.append(addNewLine());
		
		
		//--Table
		HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
		// The table line prints only when the order's table id is in the table map.
		if(tableMap.get(orderObj.getRestaurantTableId()) != null ) {
			String tableName = tableMap.get(orderObj.getRestaurantTableId()).toUpperCase();
	    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, tableName + addNewLine(), "UTF-8"));
	    	builder.append(tableMap.get(orderObj.getRestaurantTableId()).toUpperCase());
			builder.append(addNewLine());
		}
		
		setRTFontSize(printerFontSize);
		//--Customer details
		
		boolean printCustNameInReceipt = POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderObj.getDeliveryType());
		// Any failure while printing customer details is swallowed. Lines already appended to
		// escCmd before the failure stay in the receipt, and the rest are skipped.
		if(printCustNameInReceipt) {
			try {
				if(!AndroidAppUtil.isBlank(orderObj.getCustomerName()) && !AndroidAppUtil.isBlank(orderObj.getPhoneNumber())) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, orderObj.getCustomerName() + addNewLine(), "UTF-8"));
					builder.append(orderObj.getCustomerName());
					builder.append(addNewLine());
					
					String formattedNumber = "Ph:" + orderObj.getPhoneNumber(); 
					// Only a number of exactly 10 characters is formatted, and it is formatted for
					// the "US" region. If formatting throws, the raw number is printed.
					if(orderObj.getPhoneNumber().length() == 10) {
						try {
							formattedNumber = "Ph:" + PhoneNumberUtils.formatNumber(orderObj.getPhoneNumber(), "US");
						} catch (Throwable t) {
							formattedNumber = "Ph:" + orderObj.getPhoneNumber();
						}
					}
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, formattedNumber + addNewLine(), "UTF-8"));
					builder.append(formattedNumber);
					builder.append(addNewLine());
				} else if(!AndroidAppUtil.isBlank(orderObj.getCustomerName())) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, orderObj.getCustomerName() + addNewLine(), "UTF-8"));
					builder.append(orderObj.getCustomerName());
					builder.append(addNewLine());
				} else if(!AndroidAppUtil.isBlank(orderObj.getPhoneNumber())) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, "Ph:" + orderObj.getPhoneNumber() + addNewLine(), "UTF-8"));
					builder.append("Ph:" + orderObj.getPhoneNumber());
					builder.append(addNewLine());
				}
			} catch (Throwable t) {
				//Consume Exception
			}
		}
		
		//--Delivery Address
		if("H".equalsIgnoreCase(orderObj.getDeliveryType())) {
			// For delivery type H the address line always prints, even when its description is
			// blank. Instructions print only when present.
			String address = getLine("Delivery Address: " + orderObj.getDeliveryAddressDesc() , "", "", paperWidthChars, false);
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, address + addNewLine(), "UTF-8"));
			builder.append(address);
			
			//Instruction
			if(!AndroidAppUtil.isBlank(orderObj.getDelAddressInstructions())) {
				String instruction = getLine("Delivery Instructions: " + orderObj.getDelAddressInstructions() , "", "", paperWidthChars, false);
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, instruction + addNewLine(), "UTF-8"));
				// The builder puts its break before the instruction, while the printer gets it
				// after. Both end up on separate lines.
				builder.append(addNewLine());
				builder.append(instruction);
			}
			builder.append(addNewLine());
		}
		
		//--Number Of People
		if(orderObj.getDineInNumberofGuest() > 0) {
			String numOfPeople = getLine("Number of People: " + orderObj.getDineInNumberofGuest() , "", "", paperWidthChars, false);
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, numOfPeople + addNewLine(), "UTF-8"));
			builder.append(addNewLine());
			builder.append(numOfPeople);
			builder.append(addNewLine());
		}
		
    	//--Items Ordered
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, getLineWithStartAndEndStr("Items Ordered", "Amount", paperWidthChars) + addNewLine(), "UTF-8"));
    	builder.append(addNewLine());
		builder.append(getLineWithStartAndEndStr("Items Ordered", "Amount", paperWidthChars));
		builder.append(addNewLine());

		//--OrdDetails
		ArrayList<OrderDetailData> orderDetailObjList = TestPrinterUtil.populateDummyOrdDetailList();
		orderDetailObjList.size();
		
		// amountTotal becomes the Subtotal. Without split data, each item adds price times
		// quantity, and each non-default option adds its price times the item quantity. With split
		// data, only the item price counts: no quantity and no options. Example: price 4.50,
		// quantity 2, one option at 0.75 gives 9.00 + 1.50 = 10.50 unsplit, and 4.50 split.
		float amountTotal = 0;
		float giftCardsTotal = 0;
		for ( int i=0; i < orderDetailObjList.size(); i++ ) {
			OrderDetailData orderDetail = orderDetailObjList.get(i);
			float totalAmt = orderDetail.getPrice(); //Use price!! not totalAmt..
			if(splitData == null) {
				totalAmt = totalAmt*orderDetail.getMenuQuantity();
			}
			
			amountTotal += totalAmt;
			
			String priceLabel = " (" + orderDetail.getPriceLabel()+ ")";
			
			if(AndroidAppUtil.isBlank(orderDetail.getPriceLabel())) {
				priceLabel = "";
			}
			
			ArrayList<OrderDetailOptionData> orderDetailOptionDataList = TestPrinterUtil.populateDummyMenuOptionList();
			
			// An item counts as a gift card when it has a gift card number or its usage type is
			// "GC". Its amount is added a second time, into giftCardsTotal, so it can be left out
			// of the taxable amount below.
			if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
				totalAmt = orderDetail.getPrice(); //Use price!! not totalAmt..
				if(splitData == null) {
					totalAmt = totalAmt*orderDetail.getMenuQuantity();
				}
				
				giftCardsTotal += totalAmt;
			}
			
			
			float modifTotalAmt = 0.0f;
			
			if(orderDetailOptionDataList != null ) {
				for(int j=0; j < orderDetailOptionDataList.size(); j++) {
					OrderDetailOptionData orderDetailOptionData = orderDetailOptionDataList.get(j);
					// An option counts toward the totals only when it has no default value or the
					// chosen option differs from that default. The option loop below uses the same
					// test, so the printed modifiers and the money added stay in step.
					if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) {
						if(splitData == null) {
							amountTotal += (orderDetailOptionData.getPrice()*orderDetail.getMenuQuantity());
							modifTotalAmt += (orderDetailOptionData.getPrice()*orderDetail.getMenuQuantity());	
							
							if(!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
								giftCardsTotal += (orderDetailOptionData.getPrice()*orderDetail.getMenuQuantity());	
							}
						}
						
					}
				}
			}
			
			//Menu
			String menuName = "Special Menu";
			String menuLine;
			// A SPECIAL detail prints as "Special Menu - " plus its name, and its amount leaves
			// out modifiers. Other items include modifTotalAmt, which is zero under a split, and
			// may add a price-label line.
			if("SPECIAL".equals(orderDetail.getOrderDetailType())) {
				menuName += " - " + orderDetail.getItemName4Print();
				float specialOrdAmt = (splitData == null) ? (orderDetail.getMenuQuantity()*orderDetail.getPrice()) : orderDetail.getPrice();
				menuLine = getMenuLine(context, (int) orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(specialOrdAmt)), paperWidthChars, orderDetail.getOdSplitCount());
				
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, menuLine + addNewLine(), "UTF-8"));
				builder.append(menuLine);
				builder.append(addNewLine());
				
			} else {
				menuName = orderDetail.getItemName4Print();
				float totalMenuPrice = modifTotalAmt + (orderDetail.getMenuQuantity()*orderDetail.getPrice());
				float menuPrice = (splitData == null) ? totalMenuPrice : orderDetail.getPrice();
				menuLine = getMenuLine(context, (int) orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(menuPrice)), paperWidthChars, orderDetail.getOdSplitCount());
				
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, menuLine + addNewLine(), "UTF-8"));
				builder.append(menuLine);
				builder.append(addNewLine());
				
				if(!AndroidAppUtil.isBlank(priceLabel)) {
					escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, "    " + priceLabel + addNewLine(), "UTF-8"));
					builder.append("    " + priceLabel);
					builder.append(addNewLine());
				}
			}
			
			// Tags print only when the config allows it, and not when they are blank or the
			// literal text "null".
			if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderObj.getDeliveryType()) && !AppUtil.isBlank(orderDetail.getOrderTags()) && !"null".equals(orderDetail.getOrderTags())) {
				boolean insideBrackets = true;
				String orderTags = getLine("(" + orderDetail.getOrderTags() + ")" , "", "", paperWidthChars, insideBrackets);
				escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, orderTags + addNewLine(), "UTF-8"));
				builder.append(orderTags);
				builder.append(addNewLine());
			}
			
			// With split data, option prices are set to zero on the option objects themselves
			// before each modifier line is printed. This runs only after the totals loop above has
			// already read those prices, and that loop adds no option prices when splitData is
			// present. So the zeroing changes the printout but never the totals.
			boolean printModifPrice = (splitData == null) ? true : false;
			
			//Options
			if(orderDetailOptionDataList!=null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderObj.getDeliveryType())) {
				
				boolean printQuestWithModif = isPrintOptQuestionInCustReceipt(orderObj.getDeliveryType(), context);
				
				// When consecutive options share a menuOptionId, only the first gets the question
				// prefix. The rest get just "-". Starting at 0 means the first option is prefixed
				// unless its id is 0.
				int prevQuestionId = 0;
				for(int j=0; j < orderDetailOptionDataList.size(); j++) {
					OrderDetailOptionData optionObj = orderDetailOptionDataList.get(j);
					if(AppUtil.isBlank(optionObj.getDefaultValue()) || !optionObj.getMenuOption().equals(optionObj.getDefaultValue())) {
						String question = "";
						if(printQuestWithModif) {
							question = AliaseUtil.getKitchenReceiptAlias(context, optionObj.getOptionDesc());
							// An alias of "blank", in any case, suppresses the text instead of
							// printing it.
							question = question.equalsIgnoreCase("blank") ? "" : question + "-";
						} else {
							question = "-";
						}
						
						String modifName = AliaseUtil.getKitchenReceiptAlias(context, optionObj.getMenuOption());
						modifName = modifName.equalsIgnoreCase("blank") ? "" : modifName;
						
						modifName = (prevQuestionId != optionObj.getMenuOptionId()) ? question + modifName : "-" + modifName;
						
						prevQuestionId = optionObj.getMenuOptionId();
						if(!printModifPrice) {
							optionObj.setPrice(0);
						}
						
						String modifLine;
						if(optionObj.getPrice() > 0) {
							// The shown modifier price is the item quantity times the option
							// price, placed inside the name. The amount column stays empty.
							modifLine = getMenuLine(context, 0, modifName + "(" + RestoAppCache.getAppConfig(context).getCurrencyType() + (AppUtil.formatNumber(orderDetail.getMenuQuantity()*optionObj.getPrice()) + ")"), "", paperWidthChars, 0);
							// Modifier lines go to the printer without a line break. The break is
							// appended once after the branch. The builder gets its break right
							// away.
							escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, modifLine, "UTF-8"));
							builder.append(modifLine);
							builder.append(addNewLine());
						} else {
							modifLine = getMenuLine(context, 0, modifName, "", paperWidthChars, 0);
							escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, modifLine, "UTF-8"));
							builder.append(modifLine);
							builder.append(addNewLine());
						}
						
						escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addNewLine(), "UTF-8"));
					}
				}
			}
			
		}
		
		//--Payment Status
		if(orderObj.getOrderObjId() <= 0) {
			StringBuilder boxStr = new StringBuilder();
			boxStr.append(addDashSepearator4Box(paperWidthChars));
			boxStr.append(addNewLineInBox(paperWidthChars));
			builder.append(addDashSepearator4Box(paperWidthChars));
			builder.append(addNewLineInBox(paperWidthChars));
			
			// The amount is rounded before the test, so a total bill of 0.49 counts as prepaid and
			// 0.50 does not.
			if(Math.round(orderObj.getTotalBill()) <= 0) {
				boxStr.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("PREPAID", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", paperWidthChars));
				
				builder.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("PREPAID", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", paperWidthChars));
			} else if((!AppUtil.isBlank(orderObj.getPaymentStatus()) || !AppUtil.isBlank(orderObj.getRefundStatus())) && 
					(!"N".equals(orderObj.getPaymentStatus()) && !"N".equals(orderObj.getRefundStatus()) && !"E".equals(orderObj.getPaymentStatus()))) {
				//Paid payment details are displayed in printer.
				boxStr.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("PREPAID", paperWidthChars));			
				boxStr.append(addNewLineInBox(paperWidthChars));
	            boxStr.append(getLine4PaymentBox("REF " + orderObj.getPaymentTransactionNo(), paperWidthChars));
	            boxStr.append(addNewLineInBox(paperWidthChars));
	            
	            builder.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("PREPAID", paperWidthChars));			
				builder.append(addNewLineInBox(paperWidthChars));
	            builder.append(getLine4PaymentBox("REF " + orderObj.getPaymentTransactionNo(), paperWidthChars));
	            builder.append(addNewLineInBox(paperWidthChars));
	            
				String wallet = orderObj.getAndroidOrIosPayDesc();
				
				StringBuffer paymentDetails = new StringBuffer(); 
				if(!AppUtil.isBlank(wallet)) {
					paymentDetails.append(wallet);
					paymentDetails.append(" ");
					paymentDetails.append(AppUtil.formatWithCurrency( orderObj.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					paymentDetails.append(!AppUtil.isBlank(orderObj.getCardType()) ? orderObj.getCardType().toUpperCase() : "Card");
					paymentDetails.append(" ");
		            // The card number is preceded by a fixed run of twelve X characters.
		            paymentDetails.append("XXXXXXXXXXXX ");
		            paymentDetails.append(orderObj.getCardNumber());
		            paymentDetails.append(" ");
		            paymentDetails.append(AppUtil.formatWithCurrency( orderObj.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
	            
	            if(orderObj.getRefundStatus().equals("D")) {
	            	paymentDetails.append(" | Refund Amount : ");
	            	paymentDetails.append(RestoAppCache.getAppConfig(context).getCurrencyType());
	            	paymentDetails.append(" ");
	            	paymentDetails.append(AppUtil.formatNumber(orderObj.getRefundAmt()));
	            }
	            boxStr.append(getLine4PaymentBox(paymentDetails.toString(), paperWidthChars));
	            boxStr.append(addNewLineInBox(paperWidthChars));
	            
	            builder.append(getLine4PaymentBox(paymentDetails.toString(), paperWidthChars));
	            builder.append(addNewLineInBox(paperWidthChars));
	            
	            String paymentComment;
	            // Refund status "D" prints the refund comments in place of the payment comment.
	            if(orderObj.getRefundStatus().equals("D")) {
	            	paymentComment = orderObj.getRefundComments();
	            } else {
		            paymentComment = orderObj.getPaymentComment();
	            }
	            
	            // Any credit applied is appended to the comment with the currency.
	            if(orderObj.getCreditApplied() > 0) {
	            	paymentComment += " + Gift Card/Credit " + AppUtil.formatWithCurrency( orderObj.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
	            }
	            
	            boxStr.append(getLine4PaymentBox(paymentComment, paperWidthChars));
	            boxStr.append(addNewLineInBox(paperWidthChars));
	            
	            builder.append(getLine4PaymentBox(paymentComment, paperWidthChars));
	            builder.append(addNewLineInBox(paperWidthChars));
	            
			} else {
				boxStr.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				boxStr.append(getLine4PaymentBox("PAYMENT PENDING", paperWidthChars));
				boxStr.append(addNewLineInBox(paperWidthChars));
				String txt = "Please collect payment from customer at restaurant";
				// A card failure comment starts on its own line inside the box.
				txt += (AppUtil.isBlank(orderObj.getPaymentComment())) ? "" : "\nCard Failure: " + orderObj.getPaymentComment();
				boxStr.append(getLine4PaymentBox(txt, paperWidthChars));
				
				builder.append(getLine4PaymentBox("Payment Status", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				builder.append(getLine4PaymentBox("PAYMENT PENDING", paperWidthChars));
				builder.append(addNewLineInBox(paperWidthChars));
				txt = "Please collect payment from customer at restaurant";
				txt += (AppUtil.isBlank(orderObj.getPaymentComment())) ? "" : "\nCard Failure: " + orderObj.getPaymentComment();
				builder.append(getLine4PaymentBox(txt, paperWidthChars));
			}
			
            boxStr.append(addNewLineInBox(paperWidthChars));
            boxStr.append(addNewLine());
            boxStr.append(addDashSepearator4Box(paperWidthChars));
            // The whole box goes to the printer as one text command. The builder receives it piece
            // by piece.
            escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, boxStr.toString() + addNewLine(), "UTF-8"));
            
            builder.append(addNewLineInBox(paperWidthChars));
    		builder.append(addNewLine());
    		builder.append(addDashSepearator4Box(paperWidthChars));
		}
	    
		
		
	    // By default the taxable amount leaves out gift card purchases. Example: amountTotal 50.00
	    // with giftCardsTotal 20.00 taxes 30.00, or the full 50.00 when the config applies tax to
	    // gift cards bought in the order.
	    float taxableAmt = 0.0f;
		
		if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
			taxableAmt = amountTotal;
		} else {
			taxableAmt = amountTotal - giftCardsTotal;
		}
    
        // The rates from the app config are percentages, hence the division by 100. Each tax
        // applies to the same taxable amount, not to an amount that already includes another tax.
        float taxAmt = (RestoAppCache.getAppConfig(context).getTax()/100) * taxableAmt;
        float cgstAmt = (RestoAppCache.getAppConfig(context).getCgst()/100) * taxableAmt;
        float sgstAmt = (RestoAppCache.getAppConfig(context).getSgst()/100) * taxableAmt;
        float serviceTaxAmt = (RestoAppCache.getAppConfig(context).getServiceTax()/100) * taxableAmt;
        
        OrderService orderService = new OrderService(context);
        
        // Gratuity is based on the taxable amount, not on the subtotal.
        float gratuityApplied = orderService.applyGratuity(orderObj, taxableAmt);
        
        // The computed amounts are stored on orderObj before the amount section, because every
        // line below prints from orderObj getters, not from these locals. The Total line further
        // down prints getTotalBill or the split's total, not the sum of these lines.
        float totalBillAmt = amountTotal;
        
		orderObj.setTotalAmount(totalBillAmt);
		orderObj.setTaxAmount(taxAmt);
		orderObj.setCgstAmount(cgstAmt);
		orderObj.setSgstAmount(sgstAmt);
		orderObj.setServiceTaxAmount(serviceTaxAmt);
		orderObj.setGratuityAmt(gratuityApplied);
        
        
        //--AMOUNT DETAILS
        String amountSubTitle = "Subtotal";
        String line = getLine(amountSubTitle, AppUtil.formatNumber(orderObj.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
        builder.append(addNewLine(1));
    	builder.append(line);
		builder.append(addNewLine());
		
		// Each tax line prints only when its configured rate is above zero, and gratuity only when
		// its amount is above zero.
		if(RestoAppCache.getAppConfig(context).getTax() > 0) {
			String amountTaxTitle = "Tax(" + RestoAppCache.getAppConfig(context).getTax() + "%)";
	        line = getLine(amountTaxTitle, AppUtil.formatNumber(orderObj.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getGratuityAmt() > 0) {
			String amountGratuityTitle = "Gratuity";
	        line = getLine(amountGratuityTitle, AppUtil.formatNumber(orderObj.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getCgst() > 0) {
			String amountCgstTitle = "CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)";
	        line = getLine(amountCgstTitle, AppUtil.formatNumber(orderObj.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getSgst() > 0) {
			String amountSgstTitle = "SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)";
	        line = getLine(amountSgstTitle, AppUtil.formatNumber(orderObj.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}

		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
			String amountServiceTaxTitle = "Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)";
	        line = getLine(amountServiceTaxTitle, AppUtil.formatNumber(orderObj.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));	
	        builder.append(line);
			builder.append(addNewLine());
		}

		// A split replaces discount, loyalty, tip and delivery charges with its own values and
		// clears the ad hoc discount. This must happen before the lines below read them. Credit
		// applied and convenience fee are not replaced.
		if(splitData != null) {
			orderObj.setDiscountAmt(splitData.getDiscountAmt());
			orderObj.setAdhocDiscount(0.0f);
			orderObj.setLoyaltiAmtApplied(splitData.getLoyaltyPointDiscount());
			orderObj.setTipAmount(splitData.getTipAmt());
			orderObj.setDeliveryCharges(splitData.getDeliveryCharges());
		}

		//Tip Amount
		if(orderObj.getTipAmount() > 0) {
			String tipLine = getLine("Tip", orderObj.getTipAmount() > 0 ? AppUtil.formatNumber(orderObj.getTipAmount()) : "", RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, tipLine + addNewLine(), "UTF-8"));
	        builder.append(tipLine);
			builder.append(addNewLine());
		}
		
		//--Delivery Charges
		if("H".equalsIgnoreCase(orderObj.getDeliveryType())) {
			if(orderObj.getDeliveryCharges() > 0) {
				String delChargeTitle = "Delivery Charges";
		        line = getLine(delChargeTitle, AppUtil.formatNumber(orderObj.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
		        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
		        builder.append(line);
				builder.append(addNewLine());
			} else {
				line = getLine("FREE DELIVERY", "", "", paperWidthChars, false);
		        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
		        builder.append(line);
				builder.append(addNewLine());
			}
		}
		
		//--Discount
		if(orderObj.getDiscountAmt() > 0) {
			String discName = "Discount";
			// Deductions pass "-" in front of the currency, so they read as negative amounts.
			line = getLine(discName, AppUtil.formatNumber(orderObj.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getLoyaltiAmtApplied() > 0) {
			String lpDiscName = "LoyaltyPoints Discount";
			line = getLine(lpDiscName, AppUtil.formatNumber(orderObj.getLoyaltiAmtApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getAdhocDiscount() > 0) {
			String spDiscName = "Special Discount";
			line = getLine(spDiscName, AppUtil.formatNumber(orderObj.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		if(orderObj.getCreditApplied() > 0) {
			String creditName = "Gift Card/Credit Used";
			line = getLine(creditName, AppUtil.formatNumber(orderObj.getCreditApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		//--Card Conv Charge
		if(orderObj.getCardConvCharges() > 0) {
			String convFeeName = "Convenience Fee(Non Refundable)";
	        line = getLine(convFeeName, AppUtil.formatNumber(orderObj.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
			builder.append(addNewLine());
		}
		
		//--Total
		String totalStr = "Total";
		// Under a split the total is the split's own total bill amount.
		line = getLine(totalStr, AppUtil.formatNumber((splitData==null) ? orderObj.getTotalBill() : splitData.getTotalBillAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
        builder.append(line);
        builder.append(addNewLine());
        
        // The split line needs both a positive splitNo and a nonzero splitAmount. Example: a total
        // bill of 60.00 in split 2 of 3 prints "Split 2 of 3 Total ($60.00/3)" next to
        // splitAmount.
        if( splitNo > 0 && splitAmount != 0) {
			String totalSplitStr = "Split " + splitNo + " of " + splitCount + " Total ($" + AppUtil.formatNumber(orderObj.getTotalBill()) + "/" + splitCount + ")";
			line = getLine(totalSplitStr, AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(context).getCurrencyType(), paperWidthChars, false);
	        escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, line + addNewLine(), "UTF-8"));
	        builder.append(line);
	        builder.append(addNewLine());
		}
		
        // Blank Tip and Total lines, to be filled in by hand, print only when no tip was added and
        // the config asks for them.
        if(orderObj.getTipAmount() ==0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderObj.getDeliveryType())) {
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addLineSepearator("Tip", paperWidthChars) + addNewLine(), "UTF-8"));
			String totalTitle = "Total";
			if(splitNo > 0 && splitCount > 0) {
				totalTitle = "Total (Split " + splitNo + " of " + splitCount + ")";
			}
			escCmd.append(escCmd.getTextCmd(normalLeftTextSetting, addLineSepearator(totalTitle, paperWidthChars) + addNewLine(), "UTF-8"));
			
			builder.append(addNewLine());
    		builder.append(addNewLine());
			builder.append(addLineSepearator("Tip", paperWidthChars));
    		builder.append(addNewLine());
    		builder.append(addNewLine());
			builder.append(addLineSepearator("Total", paperWidthChars));
    		builder.append(addNewLine());
	    }
		
		builder.append(addNewLine(2));
        TextSetting boldCentreTextSetting3 = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        String bottomTextStr = RestoAppCache.getAppConfig(context).getReceiptBottomText();
    	if(!AppUtil.isBlank(bottomTextStr)) {
    		escCmd.append(escCmd.getTextCmd(boldCentreTextSetting3, bottomTextStr + addNewLine(), "UTF-8"));
    		builder.append(addNewLine(1));
    		builder.append(bottomTextStr);
    		builder.append(addNewLine(1));
    	}
    	
		//--Merchant Label
    	TextSetting normalLeftTextSetting2 = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
        // The merchant copy label prints only when printing as a single receipt.
        if(printAsSingleReceipt) {
    		escCmd.append(escCmd.getTextCmd(normalLeftTextSetting2, "*** Merchant Copy ***"+ addNewLine(), "UTF-8"));
            builder.append("\n\n*** Merchant Copy ***");
    	}
    	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting2, addNewLine(1), "UTF-8"));
        
        // This is the bottom padding that matches the top padding, so the printout has minLines
        // blank lines at each end.
        if( minLines > 0 ) {
        	escCmd.append(escCmd.getTextCmd(normalLeftTextSetting2, addNewLine(minLines), "UTF-8"));
			builder.append(addNewLine(minLines));
		}
    	
    	// Nothing reaches the printer until this call. Everything above only builds escCmd.
    	escPrint(rtPrinter, escCmd);
		Log.e("Receipt", builder.toString());	
	}
    

    
}
