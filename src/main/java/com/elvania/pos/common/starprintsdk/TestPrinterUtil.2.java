package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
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
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TestPrinterUtil extends CommonReceiptPrintDataImpl {
	 
	  /**
	   * Builds a Star raster receipt for a sample order taken from populateDummyOrderObj and
	   * populateDummyOrdDetailList. Every printed line goes to the builder as a bitmap, and the
	   * same text is appended to strBuff so the log shows a plain-text copy. Returns null when the
	   * item list is empty, otherwise one command buffer.
	   */
	  public static ArrayList<byte[]> createRasterReceipt_Invoice(Context appCtx, int pWidth, int receiptWidth, int orderTextSize,
			boolean openCashDrawer, int paperSize, boolean printMerchantCopy, int splitNumber, float splitAmount, int splitTotal, 
			OrderSplitPrintData splitPrintData,StarIoExt.Emulation emulation, StringBuilder strBuff, int feedLine) {
		// Width for the chosen paper size. It is passed with every bitmap line.
		int paperWidth = mapPortableSizes.get(paperSize);
		OrderData orderObj = populateDummyOrderObj(appCtx);
	    ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

	    builder.beginDocument();
	    
	    setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
	    Typeface tf = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
	    
	    // feedLine blank lines are added both before the header and before the cut.
	    if(feedLine > 0){
	    	builder.appendBitmap(createBitmapFromText(addNewLine(feedLine), pWidth,paperWidth,tf), false);
	    	strBuff.append(addNewLine(feedLine));
	    }
	    // Orders with an object id of 0 or less get this heading and, further down, the payment
	    // status box.
	    if(orderObj.getOrderObjId() <= 0) {
		    builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("iMenu4u Online Order", receiptWidth), pWidth,paperWidth,tf), false);
		    strBuff.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", receiptWidth));
		    strBuff.append(addNewLine(2));
	    }	    
	    builder.appendBitmap(createBitmapFromText("\n"+getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(appCtx).getFacilityName(), receiptWidth), pWidth,paperWidth,tf), false);
	    strBuff.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(appCtx).getFacilityName(), receiptWidth));
	    strBuff.append(addNewLine(2));
	    
	    // Centered alignment applies to the top text only and is reset to left right after.
	    setTextAlignment4RasterPrintCmd(Paint.Align.CENTER);
	    String topMsg = RestoAppCache.getAppConfig(appCtx).getReceiptTopText();
	    if(!AppUtil.isBlank(topMsg)){
		    builder.appendBitmap(createBitmapFromText("\n"+topMsg, pWidth,paperWidth,tf), false);
		    strBuff.append(topMsg);
		    strBuff.append(addNewLine(2));
	    }
	    setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
	    
	    Date currentDate = new Date();	    
	    String sysCurrentDate4Print = DateUtil.getSimpleDateFormat(appCtx, "MM/dd/yyyy").format(currentDate);
	    String sysCurrentTime4Print = DateUtil.getTimeFormatter(appCtx).format(currentDate);
	    
	    
	    String dateTimeLine = getLineWithStartAndEndStr(sysCurrentDate4Print,sysCurrentTime4Print , receiptWidth);
	    
	    builder.appendBitmap(createBitmapFromText("\n"+dateTimeLine, pWidth,paperWidth,tf), false);
	    builder.appendBitmap(createBitmapFromText(addDashSepearator(receiptWidth), pWidth,paperWidth,tf), false);
	    
	    strBuff.append(getLineWithStartAndEndStr(sysCurrentDate4Print,sysCurrentTime4Print , receiptWidth));
	    strBuff.append(addNewLine());
	    strBuff.append(addDashSepearator(receiptWidth));
	    strBuff.append(addNewLine());
	    
	    // "D" means Dine In and "T" means To Go. Any other value, including "H" or null, prints
	    // "Delivery". equalsIgnoreCase on the literal keeps null from throwing.
	    String deliveryTypeDesc = "Delivery";
	    if("D".equalsIgnoreCase(orderObj.getDeliveryType())){
	    	deliveryTypeDesc = "Dine In";
	    }else if("T".equalsIgnoreCase(orderObj.getDeliveryType())){
	    	deliveryTypeDesc = "To Go";
	    }
	    
	    // A splitPrintData label takes precedence over splitNumber. Without it, splitNumber 2
	    // turns "Dine In" into "2 Dine In".
	    if(splitPrintData == null) {
		    if(splitNumber > 0){
		    	deliveryTypeDesc = splitNumber+" "+deliveryTypeDesc;
		    }	    	
	    }else {
	    	deliveryTypeDesc = splitPrintData.getSplitLabel()+" "+deliveryTypeDesc;
	    }
	    
	    if(orderObj.isExternalOrder()){
		    // These two lines pass orderTextSize where the others pass pWidth.
		    builder.appendBitmap(createBitmapFromText("Order "+orderObj.getExtDisplayOrderId()+" - "+deliveryTypeDesc, orderTextSize, paperWidth,tf), false);
	    }else{
		    builder.appendBitmap(createBitmapFromText("Order "+orderObj.getDisplayOrderId()+" - "+deliveryTypeDesc, orderTextSize, paperWidth,tf), false);
	    }	    

	    if(orderObj.isExternalOrder()){
	    	strBuff.append("Order "+orderObj.getDisplayOrderId()+" - "+deliveryTypeDesc);
		    strBuff.append(addNewLine());
	    }else{
	    	strBuff.append("Order "+orderObj.getDisplayOrderId()+" - "+deliveryTypeDesc);
		    strBuff.append(addNewLine());
	    }
	    
	    RestaurantTableService rtService = new RestaurantTableService(appCtx);
	    HashMap<Integer, String> tableNumHMap = rtService.getTableMap();
	    
	    // The table name prints only when the table id is in the map. It is printed in upper case.
	    if(tableNumHMap.get(orderObj.getRestaurantTableId()) != null){
		    builder.appendBitmap(createBitmapFromText(tableNumHMap.get(orderObj.getRestaurantTableId()).toUpperCase(), orderTextSize,paperWidth,tf), false);
		    strBuff.append(tableNumHMap.get(orderObj.getRestaurantTableId()).toUpperCase());
		    strBuff.append(addNewLine());
	    }	    
	    
	
	    if(POSOrderConfigUtil.isPrintCustNameInReceipt(appCtx, orderObj.getDeliveryType())){
	    	// Any failure while printing name or phone is swallowed so the rest of the receipt
	    	// still prints.
	    	try{
		    	if(!AndroidAppUtil.isBlank(orderObj.getCustomerName()) && !AndroidAppUtil.isBlank(orderObj.getPhoneNumber())){
					builder.appendBitmap(createBitmapFromText(orderObj.getCustomerName(), pWidth,paperWidth,tf), false);
					strBuff.append(orderObj.getCustomerName());
					strBuff.append(addNewLine());
					String formattedPhoneNum = "Ph:"+orderObj.getPhoneNumber();
					// Only 10-digit numbers are formatted with the US region. If formatting
					// throws, the raw number is kept.
					if (orderObj.getPhoneNumber().length() == 10) {
						try{
	                    	formattedPhoneNum = "Ph:"+PhoneNumberUtils.formatNumber(orderObj.getPhoneNumber(),"US");
	                    }catch(Throwable th){
	                    	formattedPhoneNum = "Ph:"+orderObj.getPhoneNumber();
	                    }	                    
	                }
					builder.appendBitmap(createBitmapFromText(formattedPhoneNum, pWidth,paperWidth,tf), false);
					strBuff.append(formattedPhoneNum);
					strBuff.append(addNewLine());
		    	}else if (!AndroidAppUtil.isBlank(orderObj.getCustomerName())){
		    		builder.appendBitmap(createBitmapFromText(orderObj.getCustomerName(), pWidth,paperWidth,tf), false);
		    		strBuff.append(orderObj.getCustomerName());
					strBuff.append(addNewLine());
		    	}else if (!AndroidAppUtil.isBlank(orderObj.getPhoneNumber())){
		    		builder.appendBitmap(createBitmapFromText("Ph:"+orderObj.getPhoneNumber(), pWidth,paperWidth,tf), false);
		    		strBuff.append("Ph:"+orderObj.getPhoneNumber());
					strBuff.append(addNewLine());
		    	}
		    }catch(Throwable th){}
	    }

	    // "H" orders get the delivery address, plus instructions when present, and later a
	    // delivery charge line.
	    if("H".equalsIgnoreCase(orderObj.getDeliveryType())){
	    	final String addrLable = "Delivery Address: ";
		    builder.appendBitmap(createBitmapFromText(getLine(addrLable+orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false), pWidth,paperWidth,tf), false);
		    strBuff.append(getLine(addrLable+orderObj.getDeliveryAddressDesc(), "", "", receiptWidth, false));
		    
	    	if(!AndroidAppUtil.isBlank(orderObj.getDelAddressInstructions())){
	    		final String delInstrLabel = "Delivery Instructions: ";
			    builder.appendBitmap(createBitmapFromText(getLine(delInstrLabel+orderObj.getDelAddressInstructions(), "", "", receiptWidth, false), pWidth,paperWidth,tf), false);
			    strBuff.append(addNewLine());
			    strBuff.append(getLine(delInstrLabel+orderObj.getDelAddressInstructions(), "", "", receiptWidth, false));
	    	}
    		strBuff.append(addNewLine());
	    }
	    // The guest count prints only when it is positive.
	    if(orderObj.getDineInNumberofGuest() > 0){
	    	final String noPeopleLbl = "Number of People: ";
	    	builder.appendBitmap(createBitmapFromText("\n"+getLine(noPeopleLbl+orderObj.getDineInNumberofGuest(), "", "", receiptWidth, false)+"\n", pWidth,paperWidth,tf), false);
	    	strBuff.append(addNewLine());
		    strBuff.append(getLine(noPeopleLbl+orderObj.getDineInNumberofGuest(), "", "", receiptWidth, false));
		    strBuff.append(addNewLine());
	    }
	    
	    final String itemsAmtHdr = "Items Ordered", amt="Amount";
	    builder.appendBitmap(createBitmapFromText("\n"+getLineWithStartAndEndStr(itemsAmtHdr,amt,receiptWidth)+"\n", pWidth,paperWidth,tf), false);
	    strBuff.append(addNewLine());
	    strBuff.append(getLineWithStartAndEndStr(itemsAmtHdr,amt,receiptWidth));
	    strBuff.append(addNewLine());
	    
	    // Running item total. Its rules for split and unsplit orders are given in the loop.
	    float totalAmt=0.0f;	    

	    int menuQty = 0;
	    float menuPrice = 0.0f, menuOptionTotal=0.0f, tempCalcTotal=0.0f;
	    String priceLabel = "";
	    ArrayList<OrderDetailData> ordDetailList = populateDummyOrdDetailList();
    	// Recorded before the loop. The loop still runs over the items, and the method returns
    	// null only after it.
    	boolean isOrderEmpty = false;
	    if(ordDetailList.size()==0){
	    	isOrderEmpty = true;
	    }
	    float gcAmtTotal =0, taxableAmt = 0;
	    for(int i=0, size=ordDetailList.size(); i < size ; i++){
	    	OrderDetailData ordDetailObj = ordDetailList.get(i);
	    	// Unsplit, the line amount is price × quantity (4.50 × 2 = 9.00). With splitPrintData,
	    	// getPrice is added as is, with no quantity factor.
	    	if(splitPrintData == null) {
	    		totalAmt += ordDetailObj.getPrice() * ordDetailObj.getMenuQuantity();
	    	}else {
	    		totalAmt += ordDetailObj.getPrice() ;
	    	}
	    	priceLabel = "";
	    	if(!AndroidAppUtil.isBlank(ordDetailObj.getPriceLabel())){
	    		priceLabel = " ("+ordDetailObj.getPriceLabel()+")";
	    	
	    	}
	    	
		    // The quantity is truncated to int for display only. Amounts still use the float
		    // quantity.
		    menuQty =  (int) ordDetailObj.getMenuQuantity();
		    menuPrice = ordDetailObj.getPrice();
		    
		    ArrayList<OrderDetailOptionData> menuOptionList = populateDummyMenuOptionList();
			// An item counts as a gift card purchase when it has a gift card number or usage type
			// "GC". Its amount, options included, goes to gcAmtTotal.
			if (!AppUtil.isBlankCheckNullStr(ordDetailObj.getGiftCardNo()) || "GC".equalsIgnoreCase(ordDetailObj.getMenuUsageType())) {
				if(splitPrintData == null) {
					gcAmtTotal += ordDetailObj.getPrice() * ordDetailObj.getMenuQuantity();	
				}else {
					gcAmtTotal += ordDetailObj.getPrice();
				}
			}
		    menuOptionTotal = 0.0f;
			if(menuOptionList != null){
				OrderDetailOptionData ordOptionObj;
			    for(int j=0; j < menuOptionList.size() ; j++){
			    	ordOptionObj = menuOptionList.get(j);	
			    	// An option whose value equals its non-blank default is skipped here and in
			    	// the print loop below. It adds nothing to totals and prints no line.
			    	if(!(!AppUtil.isBlank(ordOptionObj.getDefaultValue())
						&& ordOptionObj.getMenuOption().equals(ordOptionObj.getDefaultValue()))){
	    					// Option prices count toward totalAmt and menuOptionTotal only when
	    					// the order is not split. In split mode the item price alone is the
	    					// amount.
	    					if(splitPrintData == null) {
	    						totalAmt += ordOptionObj.getPrice() * ordDetailObj.getMenuQuantity();
	    						menuOptionTotal += ordOptionObj.getPrice() * ordDetailObj.getMenuQuantity();
	    						
		    	    			if (!AppUtil.isBlankCheckNullStr(ordDetailObj.getGiftCardNo()) || "GC".equalsIgnoreCase(ordDetailObj.getMenuUsageType())) {
		    	    				gcAmtTotal += ordOptionObj.getPrice() * ordDetailObj.getMenuQuantity();	
		    	    			}
	    					}

	    			}
			    }
			 }	
			
			if("SPECIAL".equals(ordDetailObj.getOrderDetailType())){
				 builder.appendBitmap(createBitmapFromText(
				    	    getMenuLine(appCtx, (int)menuQty, "Special Menu - "+ordDetailObj.getItemName4Print(),
						       AppUtil.formatNumber(splitPrintData == null ? (ordDetailObj.getMenuQuantity() * ordDetailObj.getPrice()) : ordDetailObj.getPrice() ), receiptWidth,ordDetailObj.getOdSplitCount()),
					    	     pWidth,paperWidth,tf), false);
				 strBuff.append(getMenuLine(appCtx, (int)menuQty, "Special Menu - "+ordDetailObj.getItemName4Print(),
				       AppUtil.formatNumber(splitPrintData == null ? (ordDetailObj.getMenuQuantity() * ordDetailObj.getPrice()) : ordDetailObj.getPrice() ),  receiptWidth,ordDetailObj.getOdSplitCount()));
				 strBuff.append(addNewLine());
	    	}else{
	    		// Unsplit example: quantity 2, price 5.00, options already multiplied to 1.50
	    		// gives 2 × 5.00 + 1.50 = 11.50. Split: the item price only.
	    		tempCalcTotal = splitPrintData == null ? ((ordDetailObj.getMenuQuantity()*menuPrice)+menuOptionTotal) :  ordDetailObj.getPrice() ;
	    		 builder.appendBitmap(createBitmapFromText(
			    		 getMenuLine(appCtx, (int)menuQty, ordDetailObj.getItemName4Print(),
			 	    	     AppUtil.formatNumber((double) tempCalcTotal), receiptWidth, ordDetailObj.getOdSplitCount())
			    	     , pWidth,paperWidth,tf), false);
	    		 strBuff.append(getMenuLine(appCtx, (int)menuQty, ordDetailObj.getItemName4Print(),
		 	    	     AppUtil.formatNumber((double) tempCalcTotal), receiptWidth, ordDetailObj.getOdSplitCount()));
	    		 strBuff.append(addNewLine());
					
				if(!AndroidAppUtil.isBlank(priceLabel)){
					 builder.appendBitmap(createBitmapFromText(
						    		"    "+priceLabel
						    	     , pWidth,paperWidth,tf), false);
					 strBuff.append("    "+priceLabel);
					 strBuff.append(addNewLine());
				}
	    		   		
	    	} 	 
			if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(appCtx, orderObj.getDeliveryType())) {
				// Tags are skipped when blank or when they hold the literal text "null".
				if (!AppUtil.isBlank(ordDetailObj.getOrderTags()) && !"null".equals(ordDetailObj.getOrderTags())) {
					String noteTagsLine = getLine("(" + ordDetailObj.getOrderTags() + ")", "", "", receiptWidth, true);
					builder.appendBitmap(createBitmapFromText(noteTagsLine, pWidth,paperWidth,tf), false);
					strBuff.append(noteTagsLine);
					strBuff.append(addNewLine());
				}
			}	    
			
			// In split mode option prices are set to 0 on the option objects themselves. Options
			// then print without a price, and those objects keep price 0 afterwards.
			boolean isPriceAdded = (splitPrintData == null) ? true : false;
		    if(menuOptionList!=null && POSOrderConfigUtil.isShowModifOptionAndPrice(appCtx, orderObj.getDeliveryType())){
		        StringBuilder finalOptionStrBuff = new StringBuilder();
		        // When questions are not printed, each option starts with a dash only.
		        boolean isOptionQuesRequired = isPrintOptQuestionInCustReceipt(orderObj.getDeliveryType(), appCtx);
		        String optionVal=null, optionQues;
		        
		        int tempOptionId = 0;
			    for(int j=0; j < menuOptionList.size() ; j++){
			    	OrderDetailOptionData ordOptionObj = menuOptionList.get(j);	
					if(!(!AppUtil.isBlank(ordOptionObj.getDefaultValue())
						&& ordOptionObj.getMenuOption().equals(ordOptionObj.getDefaultValue()))){
						finalOptionStrBuff.setLength(0);
						if(isOptionQuesRequired){
							optionQues = AliaseUtil.getKitchenReceiptAlias(appCtx, ordOptionObj.getOptionDesc());
							// a "blank" alias hides the question and its dash
							if(!optionQues.equalsIgnoreCase("blank")){
								finalOptionStrBuff.append(optionQues).append("-");
							}
						}else{
							finalOptionStrBuff.append("-");
						}
						optionVal = AliaseUtil.getKitchenReceiptAlias(appCtx, ordOptionObj.getMenuOption());
						// A "blank" alias prints an empty value but keeps the question or dash.
						if(optionVal.equalsIgnoreCase("blank")){
							optionVal="";
						}
						
						// Consecutive options with the same menuOptionId print as "-value", with
						// the question dropped. tempOptionId starts at 0, so a first option with
						// id 0 is also treated as a repeat.
						if(tempOptionId == ordOptionObj.getMenuOptionId()){
							finalOptionStrBuff.setLength(0);
							finalOptionStrBuff.append("-");
							finalOptionStrBuff.append(optionVal);
						}else{
							finalOptionStrBuff.append(optionVal);
						}
						tempOptionId = ordOptionObj.getMenuOptionId();
						if(!isPriceAdded) {
							ordOptionObj.setPrice(0);
						}
						// The shown option price is multiplied by item quantity. 0.75 × 2 prints
						// as (currency 1.50).
						if(ordOptionObj.getPrice() > 0){
							 builder.appendBitmap(createBitmapFromText(
							    		getMenuLine(appCtx, 0, finalOptionStrBuff.toString()+"("+RestoAppCache.getAppConfig(appCtx).getCurrencyType()+AppUtil.formatNumber((ordOptionObj.getPrice()*ordDetailObj.getMenuQuantity()))+")",
							    	     "", receiptWidth, 0)
							    	     , pWidth,paperWidth,tf), false);
							  
							 strBuff.append(getMenuLine(appCtx, 0, finalOptionStrBuff.toString()+"("+RestoAppCache.getAppConfig(appCtx).getCurrencyType()+AppUtil.formatNumber((ordOptionObj.getPrice()*ordDetailObj.getMenuQuantity()))+")",
							    	     "", receiptWidth, 0));
							 strBuff.append(addNewLine());
						}else{
							 builder.appendBitmap(createBitmapFromText(
							    		getMenuLine(appCtx, 0, finalOptionStrBuff.toString(),
							    	     "", receiptWidth,0)
							    	     , pWidth,paperWidth,tf), false);
							 strBuff.append(getMenuLine(appCtx, 0, finalOptionStrBuff.toString(),
							    	     "", receiptWidth,0));
							 strBuff.append(addNewLine());
						}
					}
			    }
			}	    		    
	    }
	    // The header and item lines are already built at this point. An empty order still returns
	    // null, with no totals and no cut, so callers must handle null.
	    if(isOrderEmpty){
				return null;
	    }	
	    
	    
	    if(orderObj.getOrderObjId() <= 0) {
	    	StringBuilder paymentDetails = new StringBuilder();
	    	paymentDetails.append(addDashSepearator4Box(receiptWidth));
	    	paymentDetails.append(addNewLineInBox(receiptWidth));

	    	strBuff.append(addDashSepearator4Box(receiptWidth));
	    	strBuff.append(addNewLineInBox(receiptWidth));
	    	// The bill is rounded before the check, so 0.49 counts as 0 and prints PREPAID, while
	    	// 0.50 rounds to 1 and falls through to the status checks.
	    	if(Math.round(orderObj.getTotalBill()) <= 0) {
	    		paymentDetails.append(getLine4PaymentBox("Payment Status",receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		paymentDetails.append(getLine4PaymentBox("PREPAID",receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		paymentDetails.append(getLine4PaymentBox("Payment done using Gift Card/Credit.",receiptWidth));
	    		
		    	strBuff.append(getLine4PaymentBox("Payment Status",receiptWidth));
		    	strBuff.append(addNewLineInBox(receiptWidth));
		    	strBuff.append(getLine4PaymentBox("PREPAID",receiptWidth));
		    	strBuff.append(addNewLineInBox(receiptWidth));
		    	strBuff.append(getLine4PaymentBox("Payment done using Gift Card/Credit.",receiptWidth));
	    	}else if((AppUtil.isBlank(orderObj.getPaymentStatus()) && AppUtil.isBlank(orderObj.getRefundStatus())) || 
	    			"N".equals(orderObj.getPaymentStatus()) || "N".equals(orderObj.getRefundStatus()) || "E".equals(orderObj.getPaymentStatus())) {
	    		paymentDetails.append(getLine4PaymentBox("Payment Status",receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		paymentDetails.append(getLine4PaymentBox("PAYMENT PENDING",receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		paymentDetails.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+(!AppUtil.isBlank(orderObj.getPaymentComment()) 
	    				? "\nCard Failure: "+orderObj.getPaymentComment() : ""),receiptWidth));
	    		
	    		strBuff.append(getLine4PaymentBox("Payment Status",receiptWidth));
		    	strBuff.append(addNewLineInBox(receiptWidth));
		    	strBuff.append(getLine4PaymentBox("PAYMENT PENDING",receiptWidth));
		    	strBuff.append(addNewLineInBox(receiptWidth));
		    	strBuff.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+(!AppUtil.isBlank(orderObj.getPaymentComment()) 
	    				? "\nCard Failure: "+orderObj.getPaymentComment() : ""),receiptWidth));
	    	}else {
	    		paymentDetails.append(getLine4PaymentBox("Payment Status",receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		paymentDetails.append(getLine4PaymentBox("PREPAID",receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		paymentDetails.append(getLine4PaymentBox("REF "+orderObj.getPaymentTransactionNo(),receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		
	    		strBuff.append(getLine4PaymentBox("Payment Status",receiptWidth));
	    		strBuff.append(addNewLineInBox(receiptWidth));
	    		strBuff.append(getLine4PaymentBox("PREPAID",receiptWidth));
	    		strBuff.append(addNewLineInBox(receiptWidth));
	    		strBuff.append(getLine4PaymentBox("REF "+orderObj.getPaymentTransactionNo(),receiptWidth));
	    		strBuff.append(addNewLineInBox(receiptWidth));
	    		
	    		String payDesc = orderObj.getAndroidOrIosPayDesc();
	    		StringBuffer strBufferVal = new StringBuffer();
	    		if(!AppUtil.isBlank(payDesc)){
	    			strBufferVal.append(payDesc);
	    			strBufferVal.append(" ");
	    			strBufferVal.append(AppUtil.formatWithCurrency(orderObj.getTotalBill(), RestoAppCache.getAppConfig(appCtx).getCurrencyType()));
	    		}else{
	    			strBufferVal.append( !AppUtil.isBlank(orderObj.getCardType()) ? orderObj.getCardType().toUpperCase() : "Card");
					strBufferVal.append(" ");
					strBufferVal.append("XXXXXXXXXXXX ");
					strBufferVal.append(orderObj.getCardNumber());
					strBufferVal.append(" ");
					strBufferVal.append(AppUtil.formatWithCurrency(orderObj.getTotalBill(), RestoAppCache.getAppConfig(appCtx).getCurrencyType()));
	    		}
	    		
	    		// Refund status "D" appends the refund amount, and it swaps the payment comment
	    		// for the refund comments below.
	    		if( orderObj.getRefundStatus().equals("D")){
	    			strBufferVal.append(" | Refund Amount : ");
	    			strBufferVal.append(RestoAppCache.getAppConfig(appCtx).getCurrencyType());
					strBufferVal.append(" ");
					strBufferVal.append(AppUtil.formatNumber(orderObj.getRefundAmt()));
				}
	    		
	    		paymentDetails.append(getLine4PaymentBox( strBufferVal.toString(),receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		strBuff.append(getLine4PaymentBox( strBufferVal.toString(),receiptWidth));
	    		strBuff.append(addNewLineInBox(receiptWidth));
	    		String refundComent = "";
	    		if( orderObj.getRefundStatus().equals("D")){
	    			refundComent = orderObj.getRefundComments();
	    		}else{
	    			refundComent = orderObj.getPaymentComment();
	    		}
	    		
	    		if(orderObj.getCreditApplied() > 0) {
	    			refundComent += " + Gift Card/Credit "+AppUtil.formatWithCurrency(orderObj.getCreditApplied(), RestoAppCache.getAppConfig(appCtx).getCurrencyType());
	    		}
	    		
	    		paymentDetails.append(getLine4PaymentBox(refundComent,receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		
	    		strBuff.append(getLine4PaymentBox(refundComent,receiptWidth));
	    		strBuff.append(addNewLineInBox(receiptWidth));
	    	}
	    	
	    	// The whole payment box is rendered as one bitmap after all its lines are collected.
	    	// strBuff got the same lines as they were built.
	    	builder.appendBitmap(createBitmapFromText(paymentDetails.append(addNewLineInBox(receiptWidth)).append(addNewLine())
	    			.append(addDashSepearator4Box(receiptWidth)).toString(), pWidth,paperWidth,tf), false);
	    	
	    	strBuff.append(addNewLineInBox(receiptWidth));
	    	strBuff.append(addNewLine());
	    	strBuff.append(addDashSepearator4Box(receiptWidth));	    
	    }
	    
	    // Gift card amounts are taxed only when the config says so. Example: totalAmt 50,
	    // gcAmtTotal 20 gives a taxable amount of 30 when they are not taxed.
	    if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(appCtx)){
	    	taxableAmt = totalAmt;
	    }else{
	    	taxableAmt = totalAmt - gcAmtTotal;
	    }
	    
	    // Each rate is a percentage of taxableAmt. An 8% tax on 30 gives 2.40. CGST, SGST and
	    // service tax use the same base.
	    float orderTaxAmt = (RestoAppCache.getAppConfig(appCtx).getTax()/(float)100) * taxableAmt;
	    float orderCgstAmt = (RestoAppCache.getAppConfig(appCtx).getCgst()/(float)100) * taxableAmt;
	    float orderSgstAmt = (RestoAppCache.getAppConfig(appCtx).getSgst()/(float)100) * taxableAmt;
	    float orderServiceTaxAmt = taxableAmt * (RestoAppCache.getAppConfig(appCtx).getServiceTax()/(float)100);
	    
	    // The running item total becomes the order's total amount before the subtotal line reads
	    // it back.
	    orderObj.setTotalAmount(totalAmt);
	    // The computed tax replaces the order's tax only for an external order that already has a
	    // positive tax. Otherwise the stored tax amount is printed as is.
	    if(orderObj.getTaxAmount() > 0 && orderObj.isExternalOrder()){
		    orderObj.setTaxAmount(orderTaxAmt);
	    }
	    orderObj.setCgstAmount(orderCgstAmt);
	    orderObj.setSgstAmount(orderSgstAmt);
	    orderObj.setServiceTaxAmount(orderServiceTaxAmt);
	    final String subTotal = "Subtotal";	    
	    String itemText = getLine(subTotal, AppUtil.formatNumber(orderObj.getTotalAmount()), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    builder.appendBitmap(createBitmapFromText("\n"+itemText, pWidth,paperWidth,tf), false);
	    strBuff.append(addNewLine(1));
	    strBuff.append(itemText);
	    strBuff.append(addNewLine());
	    
	    if(RestoAppCache.getAppConfig(appCtx).getTax()>0){
	    	final String taxLbl = "Tax";
	    	itemText = getLine(taxLbl+"("+RestoAppCache.getAppConfig(appCtx).getTax()+"%)", AppUtil.formatNumber(orderObj.getTaxAmount()), 
	    			RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    if(RestoAppCache.getAppConfig(appCtx).getCgst() > 0f) {
	    	final String label = "CGST";
	    	itemText = getLine(label+"("+RestoAppCache.getAppConfig(appCtx).getCgst()+"%)", AppUtil.formatNumber(orderObj.getCgstAmount()), 
	    			RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    if(RestoAppCache.getAppConfig(appCtx).getSgst() > 0f) {
	    	final String label = "SGST";
	    	itemText = getLine(label+"("+RestoAppCache.getAppConfig(appCtx).getSgst()+"%)", AppUtil.formatNumber(orderObj.getSgstAmount()), 
	    			RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    if(RestoAppCache.getAppConfig(appCtx).getServiceTax() > 0f) {
	    	final String label = "Service Tax";
	    	itemText = getLine(label+"("+RestoAppCache.getAppConfig(appCtx).getServiceTax()+"%)", AppUtil.formatNumber(orderObj.getServiceTaxAmount()), 
	    			RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    // A split carries its own discount, loyalty, tip and delivery charges. The ad hoc discount
	    // is zeroed, so no Special Discount line prints.
	    if(splitPrintData != null) {
	    	orderObj.setDiscountAmt(splitPrintData.getDiscountAmt());
	    	orderObj.setAdhocDiscount(0);
	    	orderObj.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
	    	orderObj.setTipAmount(splitPrintData.getTipAmt());
	    	orderObj.setDeliveryCharges(splitPrintData.getDeliveryCharges());
	    }
	    
	    final String tipLbl = "Tip";
	    if( orderObj.getTipAmount()>0){
	    	itemText = getLine(tipLbl, (orderObj.getTipAmount() > 0 ? AppUtil.formatNumber(orderObj.getTipAmount()) : ""), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    
	    if("H".equalsIgnoreCase(orderObj.getDeliveryType())){
	    	final String delChargesLbl = "Delivery Charges",freeDel = "FREE DELIVERY";
	    	// Delivery charges of zero or less print FREE DELIVERY instead of an amount.
	    	if( orderObj.getDeliveryCharges()>0){
	    		itemText = getLine(delChargesLbl, AppUtil.formatNumber(orderObj.getDeliveryCharges()), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    		builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    		strBuff.append(itemText);
	    		strBuff.append(addNewLine());
	    	}else{
	    		itemText = getLine(freeDel,"", "", receiptWidth, false);
	    		builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    		strBuff.append(itemText);
	    		strBuff.append(addNewLine());
	    	}
	    }
	    

	    // Discounts and credits print with a "-" before the currency to show they are subtracted.
	    if(orderObj.getDiscountAmt()>0){
	    	final String discountLbl = "Discount";
	    	itemText = getLine(discountLbl, AppUtil.formatNumber(orderObj.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    if( orderObj.getLoyaltiAmtApplied()>0 ){
	    	final String loyaltyDiscountLbl = "LoyaltyPoints Discount";
	    	itemText = getLine(loyaltyDiscountLbl, AppUtil.formatNumber(orderObj.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
		}
	    
	    if(orderObj.getAdhocDiscount()>0){
	    	final String adhocDisc = "Special Discount";
	    	itemText = getLine(adhocDisc, AppUtil.formatNumber(orderObj.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    if(orderObj.getCreditApplied() > 0) {
	    	final String creditAppLbl = "Gift Card/Credit Used";
	    	itemText = getLine(creditAppLbl, AppUtil.formatNumber(orderObj.getCreditApplied()), "-"+RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    if(orderObj.getCardConvCharges() > 0) {
	    	final String creditAppLbl = "Convenience Fee(Non Refundable)";
	    	itemText = getLine(creditAppLbl, AppUtil.formatNumber(orderObj.getCardConvCharges()),RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    final String totalLbl = "Total";
	    // A split prints its own bill total instead of the order's.
	    itemText =getLine(totalLbl,  
	    		AppUtil.formatNumber(splitPrintData == null ? orderObj.getTotalBill() : splitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
    	strBuff.append(itemText);
    	strBuff.append(addNewLine());
    	
    	// Example: bill 60, split 1 of 3, splitAmount 20 prints "Split 1 of 3 Total ($60/3)" with
    	// 20 as the amount. The line is skipped when splitAmount is 0.
    	if(splitNumber > 0 && splitAmount != 0f ) {
    		itemText =getLine("Split "+splitNumber+" of "+splitTotal+" Total ($"+AppUtil.formatNumber(orderObj.getTotalBill())+"/"+splitTotal+")",  
            		AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
    	}
    	
    	// Blank Tip and Total lines for writing in are added only when no tip is set and the
    	// config asks for them.
    	if(orderObj.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(appCtx, orderObj.getDeliveryType())) {
    		builder.appendBitmap(createBitmapFromText(addLineSepearator(tipLbl, receiptWidth), pWidth,paperWidth,tf), false);
    		builder.appendBitmap(createBitmapFromText(addLineSepearator((splitNumber > 0 && splitTotal > 0 ? totalLbl+" (Split "+splitNumber+" of "+splitTotal+")" : totalLbl), receiptWidth), pWidth,paperWidth,tf), false);
    		strBuff.append(addNewLine());
    		strBuff.append(addNewLine());
    		strBuff.append(addLineSepearator(tipLbl, receiptWidth));
    		strBuff.append(addNewLine());
    		strBuff.append(addNewLine());
    		strBuff.append(addLineSepearator(totalLbl, receiptWidth));
    		strBuff.append(addNewLine());
    	}

	    strBuff.append(addNewLine(2));
		
	    setTextAlignment4RasterPrintCmd(Paint.Align.CENTER);
	    String receiptBtmText = RestoAppCache.getAppConfig(appCtx).getReceiptBottomText();
	    if(!AppUtil.isBlank(receiptBtmText)){
		    builder.appendBitmap(createBitmapFromText("\n"+receiptBtmText, pWidth,paperWidth,tf), false);
		    strBuff.append(addNewLine(1));
		    strBuff.append(receiptBtmText);
		    strBuff.append(addNewLine(1));
	    }
	    
	    setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
	    
	    if(printMerchantCopy){
		    builder.appendBitmap(createBitmapFromText("\n*** Merchant Copy ***", pWidth,paperWidth,tf), false);
		    strBuff.append("\n\n*** Merchant Copy ***");
	    }
	    
	    builder.appendBitmap(createBitmapFromText(addNewLine(1), pWidth,paperWidth,tf), false);
	    if(feedLine > 0){
	    	builder.appendBitmap(createBitmapFromText(addNewLine(feedLine), pWidth,paperWidth,tf), false);
	    	strBuff.append(addNewLine(feedLine));
	    }
	    // A partial cut with feed follows the last line, after the trailing feed lines.
	    builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);

	    builder.endDocument();

	    // The whole document is returned as one command buffer in the list.
	    ArrayList<byte[]> byteList = new ArrayList<byte[]>();

	    byteList.add(builder.getCommands());
	    Log.e("Receipt", strBuff.toString());
	    return byteList;
	    
	}
}
