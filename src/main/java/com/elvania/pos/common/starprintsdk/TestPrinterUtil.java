/*
 * Builds printer test receipts from one hard-coded order with two items and four options, for four
 * output paths: Star bitmaps appended to StarIoExt command builders, Star byte segments, queued
 * Epson ePOS2 Printer calls, and single byte arrays for DomiPosPrinterCommand. Every
 * customer-receipt builder walks the same order: header, date and time, order type, customer,
 * items with options, online payment box, tax and charge lines, totals, footer, feed and cut. Each
 * builder also copies every printed line into a caller's StringBuilder and logs it at the end.
 * Kitchen builders print a shorter ticket with items, options and notes and return a
 * PrinterReturnData carrying the joined item names. Bitmap output reads two static fields,
 * alignment and text color, so the order of setter calls decides how each later line renders.
 */
package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import java.util.ArrayList;
import java.util.Date;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;
import java.util.HashMap;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import androidx.core.content.res.ResourcesCompat;
import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.imenu4u.iserve4u.R;
import com.epson.epos2.printer.Printer;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.PrinterReturnData;
import java.text.SimpleDateFormat;
import com.elvania.pos.common.starprintsdk.domiposprinter.DomiPosPrinterCommand;
import com.print.printerlib.util.ByteArrayUtils;

/**
 * A utility class with only static members. It extends CommonReceiptPrintDataImpl so the padding,
 * separator, menu-line and font helpers can be called without a class prefix. It holds no instance
 * state; the only shared state is the two static raster fields below.
 */
public class TestPrinterUtil extends CommonReceiptPrintDataImpl {
	private static final String CLASS_ID = "PrinterUtil:";

	/**
	 * Alignment that the four-argument createBitmapFromText passes on. It starts as null, which
	 * the five-argument version treats as left. Because it is static, every receipt built in the
	 * process shares it, so a value set by one builder stays for the next unless reset.
	 */
	static Paint.Align textAlignment4RasterPrintCmd;

	/**
	 * Color used for the text of every bitmap createBitmapFromText builds. It starts black, and
	 * setStartColor4RasterPrint and setEndColor4RasterPrint change it. Its value when a bitmap is
	 * built is what prints; it is not read again afterwards.
	 */
	static int textColor4RasterPrintCmd = Color.rgb(0x00, 0x00, 0x00);

	/**
	 * Takes effect for every bitmap built after the call and stays until the next call, even
	 * across methods. The builders call it right before the lines that need a different alignment,
	 * then restore left alignment.
	 */
	public static void setTextAlignment4RasterPrintCmd(Paint.Align val){
		textAlignment4RasterPrintCmd = val;
	}

	/**
	 * Sets pure red, with the red channel at 0xff and green and blue at 0. It affects every later
	 * bitmap until setEndColor4RasterPrint runs, so callers pair the two calls around the lines to
	 * highlight.
	 */
	public static void setStartColor4RasterPrint(){
		textColor4RasterPrintCmd = Color.rgb(0xff, 0x00, 0x00);
	}

	/**
	 * Restores black text. Without this call after a highlighted block, all later bitmaps,
	 * including those of the next receipt, would stay red.
	 */
	public static void setEndColor4RasterPrint(){
		textColor4RasterPrintCmd = Color.rgb(0x00, 0x00, 0x00);
	}

	/**
	 * Returns font-size commands as a list so callers can addAll them into a byte-segment buffer.
	 * When the flag is false it returns the single addFontSize(fontSize) array. Otherwise it maps
	 * the size to height and width flags: 1 gives both off, 2 gives width on only, 3 or more gives
	 * both on. A size of 0 or below matches no branch and returns an empty list.
	 */
	public static ArrayList<byte[]>  setFontSize(boolean isTextStarFontSizeSupported, int fontSize){
		ArrayList<byte[]> msgBytes = new ArrayList<byte[]>();
		if(!isTextStarFontSizeSupported){
			msgBytes.add(addFontSize(fontSize));
		}else{
			if(fontSize == 1){//Default
				msgBytes.add(setCharHeight(false));
				msgBytes.add(setCharWidth(false));
			}else if(fontSize == 2){//2x Default Font
				msgBytes.add(setCharHeight(false));
				msgBytes.add(setCharWidth(true));
			}else if(fontSize >= 3){//3x or more (3x is the max size used for star printer)
				msgBytes.add(setCharHeight(true));
				msgBytes.add(setCharWidth(true));
			}
		}
		return msgBytes;
	}

	/**
	 * Returns a new OrderData filled with fixed test values: display id 1001, dine-in type D, two
	 * guests, a ten-digit phone number and the current time for the order, created and expected
	 * times. Restaurant id, obj id and obj type are read from RestoAppCache, so the logged-in user
	 * decides whether the online-order parts of the receipts appear.
	 */
	public static OrderData populateDummyOrderObj(Context context){
    	OrderData orderData  = new OrderData();

		int displayOrderId = 1001;
		orderData.setDisplayOrderId(displayOrderId);
		orderData.setAsapFlag("N");
		orderData.setOrderStatus("OIP");
		orderData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		orderData.setOrderType("N");
		orderData.setDeliveryType("D");
		// Each of the three timestamps comes from its own new Date(), so they can differ by a few
		// milliseconds.
		orderData.setExpDeliveryTime(new Date().getTime());
		orderData.setOrderTime(new Date().getTime());
		orderData.setCustomerId(0);
		orderData.setCreatedTime(new Date().getTime());
		// The obj id is the current login person id. Every builder prints the online-order header
		// and the payment box only when this value is 0 or below.
		orderData.setOrderObjId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		orderData.setOrderObjType(RestoAppCache.getAppConfig(context).getUserType());
		
		// A positive guest count makes every customer receipt print its Number of People line.
		orderData.setDineInNumberofGuest(2);
		orderData.setCustomerName("Test User");
		// Exactly ten digits, so the customer receipts take the branch that reformats the number
		// with PhoneNumberUtils.
		orderData.setPhoneNumber("5555550100");
		// Only the order type code D drives the printed label; the builders compute the label from
		// it and do not read this description.
		orderData.setDeliveryTypeDesc("Dine In");
		
		return orderData;
	}
    
    /**
     * Builds a new list on every call, so a builder can change its items without affecting later
     * calls. The list always holds two items, each with quantity 1, priced 8.99 and 12.99, for
     * 21.98 before options. Because it is never empty, the empty-order branches of the builders
     * are not reached with this data.
     */
    public static ArrayList<OrderDetailData> populateDummyOrdDetailList(){
    	ArrayList<OrderDetailData> ordDetails = new ArrayList<OrderDetailData>();
    	
    	ordDetails.add(populateDummyOrderDetailData("Veg Korma", 8.99f));
    	ordDetails.add(populateDummyOrderDetailData("Lamb Tikka Masala", 12.99f));
    	
    	return ordDetails;
    }
    
    /**
     * Sets only the name, price and a quantity of 1. Every other field keeps OrderDetailData's
     * initial value, and those values decide the SPECIAL, price-label, gift-card, tag, note and To
     * Go branches in the builders.
     */
    private static OrderDetailData populateDummyOrderDetailData(String name, float price){
    	OrderDetailData ordDetail = new OrderDetailData();
    	ordDetail.setItemName(name);
    	ordDetail.setPrice(price);
    	ordDetail.setMenuQuantity(1);
    	
    	return ordDetail;
    }
    
    /**
     * Builds a new list of four options on each call, with option ids 1 to 4 and prices 1.0,
     * 12.99, 3.0 and 0.0, summing to 16.99. Each item gets its own list, so zeroing option prices
     * in a split print never reaches another item. No default value is set, so whether an option
     * counts as left at its default depends on that field's initial value.
     */
    public static ArrayList<OrderDetailOptionData> populateDummyMenuOptionList(){
    	ArrayList<OrderDetailOptionData> odOptions = new ArrayList<OrderDetailOptionData>();
    	
    	odOptions.add(populateDummyODOptionData("Garlic Naan", "Choice of Naan", 1.0f,1));
    	odOptions.add(populateDummyODOptionData("Plain rice", "Replace Rice with Extra Naan", 12.99f,2));
    	odOptions.add(populateDummyODOptionData("Tomato Soup", "Soup", 3.0f,3));
    	odOptions.add(populateDummyODOptionData("Medium", "Spice Level", 0.0f,4));
    	
    	return odOptions;
    }
    
    /**
     * The option id is what the option loops compare with the previous option to decide whether to
     * print the question prefix. Ids 1 to 4 all differ, so each option here starts its own group.
     */
    private static OrderDetailOptionData populateDummyODOptionData(String menuOption, String optionDesc, float price, int menuOptionId ){
    	OrderDetailOptionData ordDetail = new OrderDetailOptionData();
    	ordDetail.setMenuOption(menuOption);
    	ordDetail.setPrice(price);
    	ordDetail.setOptionDesc(optionDesc);
    	ordDetail.setMenuOptionId(menuOptionId);
    	
    	return ordDetail;
    } 

	  /**
	   * Renders the customer receipt as bitmaps on a StarIoExt command builder and returns the
	   * finished command bytes as a one-element list, or null when the order has no items. strBuff
	   * must be non-null because it receives the same text without a null check. pWidth is passed
	   * to createBitmapFromText as the text size and paperWidth as the layout width. orderTextSize
	   * is used only for the order title and table name, and receiptWidth is the character count
	   * used for padding.
	   */
	  public static ArrayList<byte[]> createRasterReceipt_Invoice(Context appCtx, int pWidth, int receiptWidth, int orderTextSize,
			boolean openCashDrawer, int paperSize, boolean printMerchantCopy, int splitNumber, float splitAmount, int splitTotal, 
			OrderSplitPrintData splitPrintData,StarIoExt.Emulation emulation, StringBuilder strBuff, int feedLine) {
		// Pixel width looked up in the inherited mapPortableSizes by paper size. Assigning the
		// result to an int unboxes it, so a size with no entry throws a NullPointerException
		// before any command is built.
		int paperWidth = mapPortableSizes.get(paperSize);
		OrderData orderObj = populateDummyOrderObj(appCtx);
	    ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

	    // beginDocument opens the command document that endDocument closes just before getCommands
	    // reads the bytes. Every append in this method falls between the two calls.
	    builder.beginDocument();
	    
	    // Alignment is static state shared with earlier receipts, so it is set to left here.
	    // Without this call the header would keep whatever alignment the previous caller left.
	    setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
	    // A single monospace face for every line keeps the space-padded columns from the line
	    // helpers aligned, because each character then has the same width in the bitmap.
	    Typeface tf = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
	    
	    // Optional blank lines above the header. The same feedLine count is added again before the
	    // cut, so both ends of the receipt get equal padding.
	    if(feedLine > 0){
	    	builder.appendBitmap(createBitmapFromText(addNewLine(feedLine), pWidth,paperWidth,tf), false);
	    	strBuff.append(addNewLine(feedLine));
	    }
	    // The online-order header appears only when the order's obj id is 0 or below. The same
	    // test later controls the payment box.
	    if(orderObj.getOrderObjId() <= 0) {
		    builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("iMenu4u Online Order", receiptWidth), pWidth,paperWidth,tf), false);
		    strBuff.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", receiptWidth));
		    strBuff.append(addNewLine(2));
	    }	    
	    // The leading newline adds a blank row above the centered facility name in the bitmap.
	    // strBuff gets two trailing newlines instead.
	    builder.appendBitmap(createBitmapFromText("\n"+getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(appCtx).getFacilityName(), receiptWidth), pWidth,paperWidth,tf), false);
	    strBuff.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(appCtx).getFacilityName(), receiptWidth));
	    strBuff.append(addNewLine(2));
	    
	    // Only the optional top text is centered. Left alignment is restored right after it for
	    // the date line and the body.
	    setTextAlignment4RasterPrintCmd(Paint.Align.CENTER);
	    String topMsg = RestoAppCache.getAppConfig(appCtx).getReceiptTopText();
	    if(!AppUtil.isBlank(topMsg)){
		    builder.appendBitmap(createBitmapFromText("\n"+topMsg, pWidth,paperWidth,tf), false);
		    strBuff.append(topMsg);
		    strBuff.append(addNewLine(2));
	    }
	    setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
	    
	    // One Date instance feeds both the date and the time strings, so they cannot show times on
	    // either side of a minute change.
	    Date currentDate = new Date();	    
	    String sysCurrentDate4Print = DateUtil.getSimpleDateFormat(appCtx, "MM/dd/yyyy").format(currentDate);
	    String sysCurrentTime4Print = DateUtil.getTimeFormatter(appCtx).format(currentDate);
	    
	    
	    // Puts the date at the left edge and the time at the right edge of a line receiptWidth
	    // characters wide.
	    String dateTimeLine = getLineWithStartAndEndStr(sysCurrentDate4Print,sysCurrentTime4Print , receiptWidth);
	    
	    builder.appendBitmap(createBitmapFromText("\n"+dateTimeLine, pWidth,paperWidth,tf), false);
	    builder.appendBitmap(createBitmapFromText(addDashSepearator(receiptWidth), pWidth,paperWidth,tf), false);
	    
	    strBuff.append(getLineWithStartAndEndStr(sysCurrentDate4Print,sysCurrentTime4Print , receiptWidth));
	    strBuff.append(addNewLine());
	    strBuff.append(addDashSepearator(receiptWidth));
	    strBuff.append(addNewLine());
	    
	    // D maps to Dine In, T to To Go, and any other code to Delivery. Calling equalsIgnoreCase
	    // on a constant also accepts a null delivery type, which then falls through to Delivery.
	    String deliveryTypeDesc = "Delivery";
	    if("D".equalsIgnoreCase(orderObj.getDeliveryType())){
	    	deliveryTypeDesc = "Dine In";
	    }else if("T".equalsIgnoreCase(orderObj.getDeliveryType())){
	    	deliveryTypeDesc = "To Go";
	    }
	    
	    // Adds the split prefix. Without split data, a positive splitNumber is prefixed, so 2
	    // gives "2 Dine In". With split data, its label is prefixed instead and splitNumber is
	    // ignored here.
	    if(splitPrintData == null) {
		    if(splitNumber > 0){
		    	deliveryTypeDesc = splitNumber+" "+deliveryTypeDesc;
		    }	    	
	    }else {
	    	deliveryTypeDesc = splitPrintData.getSplitLabel()+" "+deliveryTypeDesc;
	    }
	    
	    // External orders show their external display id in the bitmap title. Other orders show
	    // the regular display id, e.g. "Order 1001 - Dine In".
	    if(orderObj.isExternalOrder()){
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
	    
	    // Table names keyed by table id. A line is printed, in upper case, only when the order's
	    // table id has an entry; otherwise nothing is added.
	    RestaurantTableService rtService = new RestaurantTableService(appCtx);
	    HashMap<Integer, String> tableNumHMap = rtService.getTableMap();
	    
	    if(tableNumHMap.get(orderObj.getRestaurantTableId()) != null){
		    builder.appendBitmap(createBitmapFromText(tableNumHMap.get(orderObj.getRestaurantTableId()).toUpperCase(), orderTextSize,paperWidth,tf), false);
		    strBuff.append(tableNumHMap.get(orderObj.getRestaurantTableId()).toUpperCase());
		    strBuff.append(addNewLine());
	    }	    
	    
	
	    // Name and phone print only when the configuration enables it for this delivery type. With
	    // both present, the name line is followed by the phone line; with only one present, just
	    // that line prints.
	    if(POSOrderConfigUtil.isPrintCustNameInReceipt(appCtx, orderObj.getDeliveryType())){
	    	// Any Throwable from this block is swallowed, so the rest of the receipt is still
	    	// built. Lines appended before the failure stay in both the builder and strBuff.
	    	try{
		    	if(!AndroidAppUtil.isBlank(orderObj.getCustomerName()) && !AndroidAppUtil.isBlank(orderObj.getPhoneNumber())){
					builder.appendBitmap(createBitmapFromText(orderObj.getCustomerName(), pWidth,paperWidth,tf), false);
					strBuff.append(orderObj.getCustomerName());
					strBuff.append(addNewLine());
					String formattedPhoneNum = "Ph:"+orderObj.getPhoneNumber();
					// Only a number of exactly ten digits is reformatted by PhoneNumberUtils for
					// the US region. If that call throws, the raw number is kept with the same Ph:
					// prefix.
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

	    // Home delivery, type H, prints the delivery address and, when present, the delivery
	    // instructions. Each is wrapped by getLine to receiptWidth characters.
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
	    // The guest line has blank rows above and below it in the bitmap. strBuff gets newlines
	    // before and after it.
	    if(orderObj.getDineInNumberofGuest() > 0){
	    	final String noPeopleLbl = "Number of People: ";
	    	builder.appendBitmap(createBitmapFromText("\n"+getLine(noPeopleLbl+orderObj.getDineInNumberofGuest(), "", "", receiptWidth, false)+"\n", pWidth,paperWidth,tf), false);
	    	strBuff.append(addNewLine());
		    strBuff.append(getLine(noPeopleLbl+orderObj.getDineInNumberofGuest(), "", "", receiptWidth, false));
		    strBuff.append(addNewLine());
	    }
	    
	    // Column header with Items Ordered at the left edge and Amount at the right edge of the
	    // line.
	    final String itemsAmtHdr = "Items Ordered", amt="Amount";
	    builder.appendBitmap(createBitmapFromText("\n"+getLineWithStartAndEndStr(itemsAmtHdr,amt,receiptWidth)+"\n", pWidth,paperWidth,tf), false);
	    strBuff.append(addNewLine());
	    strBuff.append(getLineWithStartAndEndStr(itemsAmtHdr,amt,receiptWidth));
	    strBuff.append(addNewLine());
	    
	    // Running subtotal of item and option amounts. Without split data each item adds price
	    // times quantity plus its counted options. With split data each item adds its stored price
	    // alone and options add nothing.
	    float totalAmt=0.0f;	    

	    int menuQty = 0;
	    // These are loop scratch values; each one is reassigned for every item before it is read.
	    float menuPrice = 0.0f, menuOptionTotal=0.0f, tempCalcTotal=0.0f;
	    String priceLabel = "";
	    ArrayList<OrderDetailData> ordDetailList = populateDummyOrdDetailList();
    	// Set before the loop but checked only after it, so an empty order still gets its header
    	// bitmaps appended before the method returns null.
    	boolean isOrderEmpty = false;
	    if(ordDetailList.size()==0){
	    	isOrderEmpty = true;
	    }
	    // gcAmtTotal collects gift-card item and option amounts so they can be taken out of the
	    // taxable amount. taxableAmt is set only after the loop.
	    float gcAmtTotal =0, taxableAmt = 0;
	    for(int i=0, size=ordDetailList.size(); i < size ; i++){
	    	OrderDetailData ordDetailObj = ordDetailList.get(i);
	    	// With split data, the stored item price is added as it is, without multiplying by
	    	// quantity.
	    	if(splitPrintData == null) {
	    		totalAmt += ordDetailObj.getPrice() * ordDetailObj.getMenuQuantity();
	    	}else {
	    		totalAmt += ordDetailObj.getPrice() ;
	    	}
	    	priceLabel = "";
	    	// A non-blank price label is shown in parentheses on its own indented line under the
	    	// item, for example " (Large)".
	    	if(!AndroidAppUtil.isBlank(ordDetailObj.getPriceLabel())){
	    		priceLabel = " ("+ordDetailObj.getPriceLabel()+")";
	    	
	    	}
	    	
		    // The quantity is cast to int for the printed line, so any fractional part is dropped;
		    // a quantity of 1.5 prints as 1.
		    menuQty =  (int) ordDetailObj.getMenuQuantity();
		    menuPrice = ordDetailObj.getPrice();
		    
		    // Each item gets a fresh option list, so the price zeroing in split prints below
		    // changes only this item's options.
		    ArrayList<OrderDetailOptionData> menuOptionList = populateDummyMenuOptionList();
			// An item counts as a gift card when it has a gift card number or a usage type of GC
			// in any case. Its amount then goes into gcAmtTotal as well as totalAmt.
			if (!AppUtil.isBlankCheckNullStr(ordDetailObj.getGiftCardNo()) || "GC".equalsIgnoreCase(ordDetailObj.getMenuUsageType())) {
				if(splitPrintData == null) {
					gcAmtTotal += ordDetailObj.getPrice() * ordDetailObj.getMenuQuantity();	
				}else {
					gcAmtTotal += ordDetailObj.getPrice();
				}
			}
		    // Reset for each item, so every line shows only its own option total.
		    menuOptionTotal = 0.0f;
			if(menuOptionList != null){
				OrderDetailOptionData ordOptionObj;
			    for(int j=0; j < menuOptionList.size() ; j++){
			    	ordOptionObj = menuOptionList.get(j);	
			    	// Skips an option only when it has a non-blank default value and the chosen
			    	// option equals it. Options with no default always count.
			    	if(!(!AppUtil.isBlank(ordOptionObj.getDefaultValue())
						&& ordOptionObj.getMenuOption().equals(ordOptionObj.getDefaultValue()))){
	    					// Option amounts count only without split data, each scaled by the
	    					// item's quantity. If all four options count, one unit of Veg Korma
	    					// adds 16.99 here, and totalAmt grows to 8.99 + 16.99 = 25.98.
	    					if(splitPrintData == null) {
	    						totalAmt += ordOptionObj.getPrice() * ordDetailObj.getMenuQuantity();
	    						menuOptionTotal += ordOptionObj.getPrice() * ordDetailObj.getMenuQuantity();
	    						
		    	    			// A gift-card item's counted options also go into gcAmtTotal, so
		    	    			// the whole gift-card line, options included, can be left out of
		    	    			// the tax.
		    	    			if (!AppUtil.isBlankCheckNullStr(ordDetailObj.getGiftCardNo()) || "GC".equalsIgnoreCase(ordDetailObj.getMenuUsageType())) {
		    	    				gcAmtTotal += ordOptionObj.getPrice() * ordDetailObj.getMenuQuantity();	
		    	    			}
	    					}

	    			}
			    }
			 }	
			
			// SPECIAL items print "Special Menu - " plus the name. Their printed amount leaves out
			// menuOptionTotal, although the options still add to totalAmt.
			if("SPECIAL".equals(ordDetailObj.getOrderDetailType())){
				 builder.appendBitmap(createBitmapFromText(
				    	    getMenuLine(appCtx, menuQty, "Special Menu - "+ordDetailObj.getItemName4Print(),
						       AppUtil.formatNumber(splitPrintData == null ? (ordDetailObj.getMenuQuantity() * ordDetailObj.getPrice()) : ordDetailObj.getPrice() ), receiptWidth,ordDetailObj.getOdSplitCount()),
					    	     pWidth,paperWidth,tf), false);
				 strBuff.append(getMenuLine(appCtx, menuQty, "Special Menu - "+ordDetailObj.getItemName4Print(),
				       AppUtil.formatNumber(splitPrintData == null ? (ordDetailObj.getMenuQuantity() * ordDetailObj.getPrice()) : ordDetailObj.getPrice() ),  receiptWidth,ordDetailObj.getOdSplitCount()));
				 strBuff.append(addNewLine());
	    	}else{
	    		// Printed line amount. Without split data it is quantity times price plus the
	    		// option total, for example 1 × 8.99 + 16.99 = 25.98 and 12.99 + 16.99 = 29.98.
	    		// With split data it is the stored price alone.
	    		tempCalcTotal = splitPrintData == null ? ((ordDetailObj.getMenuQuantity()*menuPrice)+menuOptionTotal) :  ordDetailObj.getPrice() ;
	    		 builder.appendBitmap(createBitmapFromText(
			    		 getMenuLine(appCtx, menuQty, ordDetailObj.getItemName4Print(),
			 	    	     AppUtil.formatNumber((double) tempCalcTotal), receiptWidth, ordDetailObj.getOdSplitCount())
			    	     , pWidth,paperWidth,tf), false);
	    		 strBuff.append(getMenuLine(appCtx, menuQty, ordDetailObj.getItemName4Print(),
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
			// Tags print only when configured for this delivery type and only when they are
			// neither blank nor the literal text null.
			if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(appCtx, orderObj.getDeliveryType())) {
				if (!AppUtil.isBlank(ordDetailObj.getOrderTags()) && !"null".equals(ordDetailObj.getOrderTags())) {
					String noteTagsLine = getLine("(" + ordDetailObj.getOrderTags() + ")", "", "", receiptWidth, true);
					builder.appendBitmap(createBitmapFromText(noteTagsLine, pWidth,paperWidth,tf), false);
					strBuff.append(noteTagsLine);
					strBuff.append(addNewLine());
				}
			}	    
			
			// True without split data. In a split print every option's price is forced to 0 below,
			// so option lines print without amounts.
			boolean isPriceAdded = (splitPrintData == null) ? true : false;
		    // Option lines print only when the configuration shows modifiers for this delivery
		    // type. Their amounts were already counted above either way.
		    if(menuOptionList!=null && POSOrderConfigUtil.isShowModifOptionAndPrice(appCtx, orderObj.getDeliveryType())){
		        StringBuilder finalOptionStrBuff = new StringBuilder();
		        // Decides whether each option line starts with its question alias and a dash, or
		        // with a dash alone.
		        boolean isOptionQuesRequired = isPrintOptQuestionInCustReceipt(orderObj.getDeliveryType(), appCtx);
		        String optionVal=null, optionQues;
		        
		        // Id of the previous printed option. It starts at 0, so the first option always
		        // takes the full prefix.
		        int tempOptionId = 0;
			    for(int j=0; j < menuOptionList.size() ; j++){
			    	OrderDetailOptionData ordOptionObj = menuOptionList.get(j);	
					if(!(!AppUtil.isBlank(ordOptionObj.getDefaultValue())
						&& ordOptionObj.getMenuOption().equals(ordOptionObj.getDefaultValue()))){
						// One buffer is reused for every option and cleared at the start of each.
						finalOptionStrBuff.setLength(0);
						if(isOptionQuesRequired){
							optionQues = AliaseUtil.getKitchenReceiptAlias(appCtx, ordOptionObj.getOptionDesc());
							// a "blank" alias hides the question and its dash
							if(!optionQues.equalsIgnoreCase("blank")){
								// A question alias equal to blank, in any case, drops both the
								// question and its dash, so only the option value prints.
								finalOptionStrBuff.append(optionQues).append("-");
							}
						}else{
							finalOptionStrBuff.append("-");
						}
						// An option alias equal to blank, in any case, prints as an empty value.
						optionVal = AliaseUtil.getKitchenReceiptAlias(appCtx, ordOptionObj.getMenuOption());
						if(optionVal.equalsIgnoreCase("blank")){
							optionVal="";
						}
						
						// An option whose id equals the previous one replaces the whole prefix
						// with a single dash. With ids 5 then 5, the lines read "Q-A" and then
						// "-B".
						if(tempOptionId == ordOptionObj.getMenuOptionId()){
							finalOptionStrBuff.setLength(0);
							finalOptionStrBuff.append("-");
							finalOptionStrBuff.append(optionVal);
						}else{
							finalOptionStrBuff.append(optionVal);
						}
						tempOptionId = ordOptionObj.getMenuOptionId();
						// This changes the option object itself. The change stays local because
						// populateDummyMenuOptionList returned a new list for this item.
						if(!isPriceAdded) {
							ordOptionObj.setPrice(0);
						}
						// A priced option shows the currency and price times quantity in
						// parentheses, e.g. "-Plain rice(" + currency + "12.99)" for quantity 1. A
						// zero-priced option prints its text alone.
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
	    // No items: returns null after the header bitmaps were already appended. Callers must
	    // treat null as nothing to print.
	    if(isOrderEmpty){
				return null;
	    }	
	    
	    
	    // Payment box for online orders, where obj id is 0 or below. paymentDetails collects the
	    // whole box and is appended as one bitmap at the end, while strBuff receives the same
	    // lines as they are built.
	    if(orderObj.getOrderObjId() <= 0) {
	    	StringBuilder paymentDetails = new StringBuilder();
	    	paymentDetails.append(addDashSepearator4Box(receiptWidth));
	    	paymentDetails.append(addNewLineInBox(receiptWidth));

	    	strBuff.append(addDashSepearator4Box(receiptWidth));
	    	strBuff.append(addNewLineInBox(receiptWidth));
	    	// The bill is rounded to a whole unit first. A bill of 0.49 rounds to 0 and is shown
	    	// as paid with gift card or credit; 0.50 rounds to 1 and goes on to the status checks.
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
	    		// Pending when both statuses are blank, when either status is N, or when the
	    		// payment status is E. A non-blank payment comment adds a "Card Failure:" line
	    		// inside the same box text.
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
	    		// Every other status is shown as PREPAID with the transaction reference, a payment
	    		// summary line and a comment line.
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
	    		
	    		// A non-blank mobile-pay description replaces the card type and masked number in
	    		// the summary. The total bill is formatted with the currency either way.
	    		String payDesc = orderObj.getAndroidOrIosPayDesc();
	    		StringBuffer strBufferVal = new StringBuffer();
	    		if(!AppUtil.isBlank(payDesc)){
	    			strBufferVal.append(payDesc);
	    			strBufferVal.append(" ");
	    			strBufferVal.append(AppUtil.formatWithCurrency(orderObj.getTotalBill(), RestoAppCache.getAppConfig(appCtx).getCurrencyType()));
	    		}else{
	    			// Card summary: card type in upper case, or "Card" when blank, then the fixed
	    			// mask text and the stored card number, then the bill.
	    			strBufferVal.append( !AppUtil.isBlank(orderObj.getCardType()) ? orderObj.getCardType().toUpperCase() : "Card");
					strBufferVal.append(" ");
					strBufferVal.append("XXXXXXXXXXXX ");
					strBufferVal.append(orderObj.getCardNumber());
					strBufferVal.append(" ");
					strBufferVal.append(AppUtil.formatWithCurrency(orderObj.getTotalBill(), RestoAppCache.getAppConfig(appCtx).getCurrencyType()));
	    		}
	    		
	    		// Refund status D appends the refund amount with the currency. equals is called on
	    		// the status itself, so it must not be null when this branch is reached.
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
	    		// The comment line shows the refund comments for status D and the payment comment
	    		// otherwise.
	    		String refundComent = "";
	    		if( orderObj.getRefundStatus().equals("D")){
	    			refundComent = orderObj.getRefundComments();
	    		}else{
	    			refundComent = orderObj.getPaymentComment();
	    		}
	    		
	    		// Credit applied is appended to the comment, e.g. "Approved + Gift Card/Credit "
	    		// followed by the formatted amount.
	    		if(orderObj.getCreditApplied() > 0) {
	    			refundComent += " + Gift Card/Credit "+AppUtil.formatWithCurrency(orderObj.getCreditApplied(), RestoAppCache.getAppConfig(appCtx).getCurrencyType());
	    		}
	    		
	    		paymentDetails.append(getLine4PaymentBox(refundComent,receiptWidth));
	    		paymentDetails.append(addNewLineInBox(receiptWidth));
	    		
	    		strBuff.append(getLine4PaymentBox(refundComent,receiptWidth));
	    		strBuff.append(addNewLineInBox(receiptWidth));
	    	}
	    	
	    	// The box is closed with an empty box line, a plain newline and the bottom border,
	    	// then appended as a single bitmap.
	    	builder.appendBitmap(createBitmapFromText(paymentDetails.append(addNewLineInBox(receiptWidth)).append(addNewLine())
	    			.append(addDashSepearator4Box(receiptWidth)).toString(), pWidth,paperWidth,tf), false);
	    	
	    	strBuff.append(addNewLineInBox(receiptWidth));
	    	strBuff.append(addNewLine());
	    	strBuff.append(addDashSepearator4Box(receiptWidth));	    
	    }
	    
	    // Taxable amount is the subtotal, minus gift-card amounts unless tax on gift-card
	    // purchases is configured. With no gift-card items and all options counted, 55.96 stays
	    // 55.96.
	    if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(appCtx)){
	    	taxableAmt = totalAmt;
	    }else{
	    	taxableAmt = totalAmt - gcAmtTotal;
	    }
	    
	    // Each rate is a percentage. A tax of 8 gives 8 / 100 × 55.96 = 4.4768, which is rounded
	    // only when formatted for printing.
	    float orderTaxAmt = (RestoAppCache.getAppConfig(appCtx).getTax()/(float)100) * taxableAmt;
	    float orderCgstAmt = (RestoAppCache.getAppConfig(appCtx).getCgst()/(float)100) * taxableAmt;
	    float orderSgstAmt = (RestoAppCache.getAppConfig(appCtx).getSgst()/(float)100) * taxableAmt;
	    // Service tax uses the same taxable amount, with the factors written in the other order.
	    float orderServiceTaxAmt = taxableAmt * (RestoAppCache.getAppConfig(appCtx).getServiceTax()/(float)100);
	    
	    // The Subtotal line prints this stored total, e.g. 55.96 when all options of both items
	    // count.
	    orderObj.setTotalAmount(totalAmt);
	    // The computed tax replaces the order's tax only for an external order that already
	    // carries a positive tax. Otherwise the Tax line prints the tax amount the order already
	    // holds.
	    if(orderObj.getTaxAmount() > 0 && orderObj.isExternalOrder()){
		    orderObj.setTaxAmount(orderTaxAmt);
	    }
	    // CGST, SGST and service tax are always overwritten with the computed values, so their
	    // lines always match the current subtotal.
	    orderObj.setCgstAmount(orderCgstAmt);
	    orderObj.setSgstAmount(orderSgstAmt);
	    orderObj.setServiceTaxAmount(orderServiceTaxAmt);
	    final String subTotal = "Subtotal";	    
	    String itemText = getLine(subTotal, AppUtil.formatNumber(orderObj.getTotalAmount()), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    builder.appendBitmap(createBitmapFromText("\n"+itemText, pWidth,paperWidth,tf), false);
	    strBuff.append(addNewLine(1));
	    strBuff.append(itemText);
	    strBuff.append(addNewLine());
	    
	    // Each tax line prints only when its configured rate is above 0, and its label shows the
	    // rate in parentheses.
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
	    
	    // Split data overrides discount, loyalty amount, tip and delivery charges, and clears the
	    // special discount, before any of those lines print.
	    if(splitPrintData != null) {
	    	orderObj.setDiscountAmt(splitPrintData.getDiscountAmt());
	    	orderObj.setAdhocDiscount(0);
	    	orderObj.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
	    	orderObj.setTipAmount(splitPrintData.getTipAmt());
	    	orderObj.setDeliveryCharges(splitPrintData.getDeliveryCharges());
	    }
	    
	    final String tipLbl = "Tip";
	    // The tip line prints only for a positive tip. With no tip, the blank tip line further
	    // down may print instead.
	    if( orderObj.getTipAmount()>0){
	    	itemText = getLine(tipLbl, (orderObj.getTipAmount() > 0 ? AppUtil.formatNumber(orderObj.getTipAmount()) : ""), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    
	    // Home delivery prints the delivery charge, or FREE DELIVERY when the charge is 0 or
	    // below.
	    if("H".equalsIgnoreCase(orderObj.getDeliveryType())){
	    	final String delChargesLbl = "Delivery Charges",freeDel = "FREE DELIVERY";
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
	    

	    // Deduction lines pass "-" plus the currency, so their amounts print as negatives, e.g.
	    // "-" + currency + "5.00".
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
	    
	    // Credit already applied to the bill prints as a deduction, just like the discounts above.
	    if(orderObj.getCreditApplied() > 0) {
	    	final String creditAppLbl = "Gift Card/Credit Used";
	    	itemText = getLine(creditAppLbl, AppUtil.formatNumber(orderObj.getCreditApplied()), "-"+RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    // The convenience fee uses the plain currency with no minus sign, because it adds to the
	    // bill.
	    if(orderObj.getCardConvCharges() > 0) {
	    	final String creditAppLbl = "Convenience Fee(Non Refundable)";
	    	itemText = getLine(creditAppLbl, AppUtil.formatNumber(orderObj.getCardConvCharges()),RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
	    }
	    
	    // Total is the order's total bill, or the split's own total when split data is given.
	    final String totalLbl = "Total";
	    itemText =getLine(totalLbl,  
	    		AppUtil.formatNumber(splitPrintData == null ? orderObj.getTotalBill() : splitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
    	strBuff.append(itemText);
    	strBuff.append(addNewLine());
    	
    	// Split line printed only for a positive split number and a non-zero amount. For a total
    	// that formats as 30.00 with split 2 of 3, the label reads "Split 2 of 3 Total ($30.00/3)"
    	// and splitAmount, e.g. 10.00, goes at the right.
    	if(splitNumber > 0 && splitAmount != 0f ) {
    		itemText =getLine("Split "+splitNumber+" of "+splitTotal+" Total ($"+AppUtil.formatNumber(orderObj.getTotalBill())+"/"+splitTotal+")",  
            		AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(appCtx).getCurrencyType(), receiptWidth, false);
	    	builder.appendBitmap(createBitmapFromText(itemText, pWidth,paperWidth,tf), false);
	    	strBuff.append(itemText);
	    	strBuff.append(addNewLine());
    	}
    	
    	// With no tip and tip printing enabled for this delivery type, separator lines labeled Tip
    	// and Total are added. In a split the bitmap label names the split, e.g. "Total (Split 2
    	// of 3)".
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
		
	    // The bottom text is centered, then left alignment is restored. The merchant-copy line and
	    // the next receipt therefore start left aligned.
	    setTextAlignment4RasterPrintCmd(Paint.Align.CENTER);
	    String receiptBtmText = RestoAppCache.getAppConfig(appCtx).getReceiptBottomText();
	    if(!AppUtil.isBlank(receiptBtmText)){
		    builder.appendBitmap(createBitmapFromText("\n"+receiptBtmText, pWidth,paperWidth,tf), false);
		    strBuff.append(addNewLine(1));
		    strBuff.append(receiptBtmText);
		    strBuff.append(addNewLine(1));
	    }
	    
	    setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
	    
	    // The merchant-copy marker is added only when the caller asks for it.
	    if(printMerchantCopy){
		    builder.appendBitmap(createBitmapFromText("\n*** Merchant Copy ***", pWidth,paperWidth,tf), false);
		    strBuff.append("\n\n*** Merchant Copy ***");
	    }
	    
	    // One blank line before any extra feed, so the last text is not at the cut edge.
	    builder.appendBitmap(createBitmapFromText(addNewLine(1), pWidth,paperWidth,tf), false);
	    if(feedLine > 0){
	    	builder.appendBitmap(createBitmapFromText(addNewLine(feedLine), pWidth,paperWidth,tf), false);
	    	strBuff.append(addNewLine(feedLine));
	    }
	    // A partial cut with feed ends the receipt, and it must come before endDocument so it is
	    // inside the document.
	    builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);

	    builder.endDocument();

	    ArrayList<byte[]> byteList = new ArrayList<byte[]>();

	    // getCommands returns the bytes of the whole document, which are returned as the only
	    // element of the list.
	    byteList.add(builder.getCommands());
	    // The full mirrored text is written to the log at error level under the Receipt tag.
	    Log.e("Receipt", strBuff.toString());
	    return byteList;
	    
	}

/*
 * Builds test printer receipts from dummy order data: the receipt for the Epson
 * printer and a helper that renders text into a bitmap.
 */
	public static boolean createReceipt_epson(Context ctx, Printer printer, int mainFontSize, int lineLength, int titleFontSize, boolean isPrintMerchantCopy, int splitNum, float splitAmount, int totalSplits, StringBuilder printedText, OrderSplitPrintData orderSplitPrintData, int printTopLines) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException{
		// Queues the customer receipt on an Epson ePOS2 Printer with addText, addTextSize and
		// addTextAlign. receiptText is flushed before every size or alignment change, because
		// those calls affect only text added after them. A null printedText is replaced by a local
		// builder the caller never sees. Returns false for a null printer, an empty order or any
		// Throwable, which is logged; returns true once the cut command is queued.
		try {
			if(printedText == null) {
				printedText = new StringBuilder();
			}
			
			// The null check comes after printedText is created, so a null printer returns false
			// without queuing anything.
			if (printer == null){
				return false;
			}

			StringBuilder receiptText = new StringBuilder();
			
			// Size codes 1 to 4 map to addTextSize(width, height) as (1,1), (2,1), (1,2) and
			// (2,2). Any other value leaves the printer's current size unchanged.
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
			
			// One leading newline, plus printTopLines more when positive. The same count is added
			// again before the cut.
			receiptText.append("\n");		printedText.append("\n");
			if (printTopLines > 0){
				receiptText.append(addNewLine(printTopLines));		printedText.append(addNewLine(printTopLines));	
			}
			
			OrderData odObj = populateDummyOrderObj(ctx);
			
			// The online-order header appears only for obj id 0 or below, padded to lineLength
			// characters.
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
			// The top text is added after the switch to center alignment, while the facility name
			// is still in receiptText, so both print centered.
			String receiptTopText = RestoAppCache.getAppConfig(ctx).getReceiptTopText();
			if (!AppUtil.isBlank(receiptTopText)){
				receiptText.append(receiptTopText+"\n\n");					printedText.append(receiptTopText+"\n\n");
			}

			// Flushes the header before the date line, which must follow the change back to left
			// alignment.
			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());

			printer.addTextAlign(0);
			// One Date for both strings, so the date and the time always match.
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

			// The title size applies to the order line and the table name only. The main size is
			// restored after them.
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
			// D maps to Dine In, T to To Go, and any other code, including null, to Delivery.
			if ("D".equalsIgnoreCase(odObj.getDeliveryType())){
				orderTypeStr = "Dine In";
			}else if ("T".equalsIgnoreCase(odObj.getDeliveryType())){
				orderTypeStr = "To Go";
			}else{
				orderTypeStr = "Delivery";
			}
			
			// Split prefix: without split data a positive splitNum is prefixed, e.g. "2 Dine In";
			// with split data the split label is prefixed instead.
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
			// A raw HashMap, so the table id is boxed to Integer for the lookup and the value is
			// cast to String before upper-casing.
			HashMap tableMap = tableService.getTableMap();
			if (tableMap.get(odObj.getRestaurantTableId()) != null){
				receiptText.append(((String) tableMap.get(Integer.valueOf(odObj.getRestaurantTableId()))).toUpperCase()+"\n");
				printedText.append(((String) tableMap.get(Integer.valueOf(odObj.getRestaurantTableId()))).toUpperCase()+"\n");
			}

			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());

			// Returns to the main size for the customer, address and item lines.
			if (mainFontSize == 1){
				printer.addTextSize(1, 1);
			}else if (mainFontSize == 2){
				printer.addTextSize(2, 1);				
			}else if (mainFontSize == 3){
				printer.addTextSize(1, 2);				
			}else if (mainFontSize == 4){
				printer.addTextSize(2, 2);				
			}
			
			// Name and phone rules as in the bitmap receipt. An exception here is not caught
			// locally; it reaches the method-wide catch and makes the result false.
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(ctx, odObj.getDeliveryType())){
				if (!AndroidAppUtil.isBlank(odObj.getCustomerName()) && !AndroidAppUtil.isBlank(odObj.getPhoneNumber())){
					receiptText.append(odObj.getCustomerName());
					receiptText.append("\n");
					printedText.append(odObj.getCustomerName());
					printedText.append("\n");
					String ph = "Ph:"+odObj.getPhoneNumber();
					// Exactly ten digits are reformatted by PhoneNumberUtils for the US region. If
					// that throws, the raw number is kept.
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

			// Home delivery adds the address and optional instructions, each wrapped to lineLength
			// by getLine.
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
			// One blank line always separates the customer block from the guest count and item
			// header.
			receiptText.append("\n");		printedText.append("\n");

			// The guest line goes to receiptText before its newline, while printedText gets the
			// newline first.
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
			
			// Totals follow the same rules as the bitmap receipt: price times quantity without
			// split data and the price alone with it. Gift-card amounts are collected separately.
			float orderTotal = 0;
			float totalOfGiftCardItems = 0;
			ArrayList<OrderDetailData> orderuDetailList = populateDummyOrdDetailList();
			// True only when the item list is empty. The method then returns false after the loop,
			// with header text already queued on the printer.
			boolean isOnlyGiftCardOrder = orderuDetailList.size() == 0;
			for(int i=0; i<orderuDetailList.size(); i++){
				OrderDetailData odDetailObj = orderuDetailList.get(i);
				if (orderSplitPrintData == null) {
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
				// Option total for this item only. It is added to the item's printed amount and
				// reset for the next item.
				float tempTotal = 0;
				if (detailOptionList != null) {
					for (int mop = 0; mop < detailOptionList.size(); mop++) {
						OrderDetailOptionData optionObj = detailOptionList.get(mop);
						// The same default test as elsewhere: an option counts when it has no
						// default or differs from it.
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
				
				// SPECIAL items print "Special Menu - " plus the name. Their amount is quantity
				// times price without split data and never includes options.
				if ("SPECIAL".equals(odDetailObj.getOrderDetailType())){
					String menuLine = getMenuLine(ctx, (int)odDetailObj.getMenuQuantity(), "Special Menu - "+odDetailObj.getItemName4Print(), String.valueOf(AppUtil.formatNumber(orderSplitPrintData != null ? odDetailObj.getPrice() :(odDetailObj.getMenuQuantity() * odDetailObj.getPrice()))), lineLength, odDetailObj.getOdSplitCount());
					receiptText.append(menuLine+"\n");
					printedText.append(menuLine+"\n");
				}else{
					// Amount of a regular item: the price alone with split data, otherwise
					// quantity times price plus tempTotal, e.g. 12.99 + 16.99 = 29.98 for the
					// second item when all options count.
					String menuLine = getMenuLine(ctx, (int) odDetailObj.getMenuQuantity(), odDetailObj.getItemName4Print(), String.valueOf(AppUtil.formatNumber(orderSplitPrintData != null ? odDetailObj.getPrice() : ((odDetailObj.getMenuQuantity() * odDetailObj.getPrice())+tempTotal))), lineLength, odDetailObj.getOdSplitCount());
					receiptText.append(menuLine+"\n");
					printedText.append(menuLine+"\n");
					
					if (!AndroidAppUtil.isBlank(priceLableTxt)){
						receiptText.append("    " + priceLableTxt + "\n");
						printedText.append("    " + priceLableTxt + "\n");
					}
				}
				
				// Tags print only when configured for this delivery type and when they are neither
				// blank nor the text null.
				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(ctx, odObj.getDeliveryType())){
					if (!AppUtil.isBlank(odDetailObj.getOrderTags()) && !"null".equals(odDetailObj.getOrderTags())){
						String orderTagsTxt = getLine("("+odDetailObj.getOrderTags()+")","","",lineLength,true);
						receiptText.append(orderTagsTxt+"\n");
						printedText.append(orderTagsTxt+"\n");
					}
				}
					
				// False in a split print. In that case every option's price is set to 0 before
				// printing, so no option amounts appear.
				boolean printModifiersAndPrice = orderSplitPrintData == null;
				if (detailOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(ctx, odObj.getDeliveryType())){
					// Chooses between the question-alias prefix and a lone dash for each option
					// line.
					boolean printOptionQuestion = isPrintOptQuestionInCustReceipt(odObj.getDeliveryType(), ctx);
					int optQuestionId = 0;
					for(int op=0; op<detailOptionList.size(); op++){
						OrderDetailOptionData optionObj = detailOptionList.get(op);				
						if (AppUtil.isBlank(optionObj.getDefaultValue()) || 
								!(optionObj.getMenuOption().equals(optionObj.getDefaultValue()))){
							String optionQuestionAlias = "";
							if (printOptionQuestion){
								optionQuestionAlias = AliaseUtil.getKitchenReceiptAlias(ctx, optionObj.getOptionDesc());
								// The question alias plus a dash, or nothing when the alias is
								// blank in any case.
								optionQuestionAlias = optionQuestionAlias.equalsIgnoreCase("blank") ? "" : optionQuestionAlias+"-";
							}else{
								optionQuestionAlias = "-";
							}
							
							String menuOptionValAlias = AliaseUtil.getKitchenReceiptAlias(ctx, optionObj.getMenuOption());
							menuOptionValAlias = menuOptionValAlias.equalsIgnoreCase("blank") ? "":menuOptionValAlias;
						
							String optionQValTxt = "";
							// Only an option whose id differs from the previous one carries the
							// question prefix. A repeat of the same id prints as "-" plus its
							// value.
							if (optQuestionId != optionObj.getMenuOptionId()){
								optionQValTxt = optionQuestionAlias+ menuOptionValAlias;
							}else{
								optionQValTxt = "-"+ menuOptionValAlias;
							}
							optQuestionId = optionObj.getMenuOptionId();
							
							if(!printModifiersAndPrice){
								optionObj.setPrice(0f);
							}
							// A priced option shows the currency and quantity times price in
							// parentheses; otherwise only its text is printed.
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
						
			// Returns false for an empty order. The header is queued but no cut is, since addCut
			// is reached only further down.
			if (isOnlyGiftCardOrder){
				return false;
			}
			
			
			receiptText.append("\n");
			printedText.append("\n");
			
			// Payment box for online orders, built with the same three cases as the bitmap
			// receipt.
			if (odObj.getOrderObjId() <= 0){
				receiptText.append(addDashSepearator4Box(lineLength));
				receiptText.append(addNewLineInBox(lineLength));
				printedText.append(addDashSepearator4Box(lineLength));
				printedText.append(addNewLineInBox(lineLength));
				
				// Rounds the bill to a whole unit: 0.49 becomes 0, which counts as prepaid by gift
				// card or credit.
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
					// Pending box for blank statuses, N in either status, or E in the payment
					// status, with an optional Card Failure line.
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
					// Prepaid box with the reference number, a payment summary line and a comment
					// line.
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
					// A mobile-pay description replaces the card type and the masked card number.
					if (!AppUtil.isBlank(androidOrIosPayDesc)){
						paymentInfoBuff.append(androidOrIosPayDesc); paymentInfoBuff.append(" "); 
						paymentInfoBuff.append(AppUtil.formatWithCurrency(odObj.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));
					}else{
						paymentInfoBuff.append(!AppUtil.isBlank(odObj.getCardType()) ? odObj.getCardType().toUpperCase() : "Card"); paymentInfoBuff.append(" ");
						paymentInfoBuff.append("XXXXXXXXXXXX "); paymentInfoBuff.append(odObj.getCardNumber()); paymentInfoBuff.append(" "); 
						paymentInfoBuff.append(AppUtil.formatWithCurrency(odObj.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));
					}
					// Refund status D appends the refund amount. The status must be non-null here
					// because equals is called on it.
					if(odObj.getRefundStatus().equals("D")){
						paymentInfoBuff.append(" | Refund Amount : "); paymentInfoBuff.append(RestoAppCache.getAppConfig(ctx).getCurrencyType());
						paymentInfoBuff.append(" "); paymentInfoBuff.append(AppUtil.formatNumber(odObj.getRefundAmt()));
					}
					
					receiptText.append(getLine4PaymentBox(paymentInfoBuff.toString(), lineLength));
					receiptText.append(addNewLineInBox(lineLength));
					
					printedText.append(getLine4PaymentBox(paymentInfoBuff.toString(), lineLength));
					printedText.append(addNewLineInBox(lineLength));
					
					String transactionResponse = null;
					// The comment line shows the refund comments for status D and the payment
					// comment otherwise, with any applied credit appended.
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

				
				// Closes the box with an empty in-box line, a newline and the bottom border.
				receiptText.append(addNewLineInBox(lineLength));
				receiptText.append("\n");
				receiptText.append(addDashSepearator4Box(lineLength));
				
				printedText.append(addNewLineInBox(lineLength));
				printedText.append("\n");
				printedText.append(addDashSepearator4Box(lineLength));
			}

			// taxes are calculated on the total without gift card items unless configured otherwise
			float taxableTotal = orderTotal;
			// Gift-card amounts are subtracted unless tax on gift-card purchases is configured.
			if (!POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(ctx)){
				taxableTotal = orderTotal - totalOfGiftCardItems;
			}
		
			// Each configured rate is divided by 100 and applied to the taxable total. The results
			// are stored on the order before the lines are built.
			float autoCalculatedTax = (RestoAppCache.getAppConfig(ctx).getTax()/100)*taxableTotal;
			float autoCalculatedCGSTAmount = (RestoAppCache.getAppConfig(ctx).getCgst()/100)*taxableTotal;
			float autoCalculatedSGSTAmount = (RestoAppCache.getAppConfig(ctx).getSgst()/100)*taxableTotal;
			float autoCalculatedServiceTax = taxableTotal*(RestoAppCache.getAppConfig(ctx).getServiceTax()/100);
			
			
			// The Subtotal line prints this stored total.
			odObj.setTotalAmount(orderTotal);
			// The computed tax replaces the order's tax only for an external order that already
			// has a positive tax. Otherwise the existing tax amount is printed.
			if (odObj.getTaxAmount() > 0 && odObj.isExternalOrder()){
				odObj.setTaxAmount(autoCalculatedTax);	
			}
			odObj.setCgstAmount(autoCalculatedCGSTAmount);
			odObj.setSgstAmount(autoCalculatedSGSTAmount);
			odObj.setServiceTaxAmount(autoCalculatedServiceTax);
			
			
			// These two blank lines go only to the printer; printedText has no matching newlines
			// here.
			receiptText.append("\n");
			receiptText.append("\n");
			
			String str1 = getLine("Subtotal", AppUtil.formatNumber(odObj.getTotalAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
			receiptText.append(str1+"\n");
			printedText.append(str1+"\n");
			
			// Each tax line prints only when its rate is above 0, labeled with the rate in
			// parentheses.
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
			
			// Split data overrides the discounts, tip and delivery charges and clears the special
			// discount before those lines print.
			if(orderSplitPrintData != null) {
				odObj.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
				odObj.setAdhocDiscount(0);
				odObj.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
				odObj.setTipAmount(orderSplitPrintData.getTipAmt());
				odObj.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
			}
			
			// The tip line appears only for a positive tip.
			if (odObj.getTipAmount() > 0){
				String tip = getLine("Tip", odObj.getTipAmount() > 0 ? AppUtil.formatNumber(odObj.getTipAmount()) : "", RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(tip+"\n");
				printedText.append(tip+"\n");
			}
			
			// Home delivery prints the charge, or FREE DELIVERY when the charge is 0 or below.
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
			
			// Discount, loyalty, special discount and credit lines use "-" plus the currency, so
			// they read as deductions.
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
			
			// The convenience fee is added with the plain currency, since it raises the bill.
			if (odObj.getCardConvCharges() > 0){
				String str = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(odObj.getCardConvCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(str+"\n");
				printedText.append(str+"\n");
			}
			
			receiptText.append("\n");
			printedText.append("\n");
			
			String totalLine = "";
			// The Total line uses the split's total when split data is given, and the order's
			// total bill otherwise.
			totalLine = getLine("Total", AppUtil.formatNumber(orderSplitPrintData == null ? odObj.getTotalBill() : orderSplitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
			receiptText.append(totalLine);
			printedText.append(totalLine);
			
			// The split line, e.g. "Split 2 of 3 Total ($30.00/3)" with the split amount, prints
			// only for a positive split number and a non-zero amount.
			if (splitNum > 0 && splitAmount != 0) {
				receiptText.append("\n");
				receiptText.append("\n");
				printedText.append("\n");
				printedText.append("\n");
				totalLine = getLine("Split "+splitNum+" of "+totalSplits+" Total ($"+AppUtil.formatNumber(odObj.getTotalBill())+"/"+totalSplits+")", AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(ctx).getCurrencyType(), lineLength, false);
				receiptText.append(totalLine);
				receiptText.append("\n");
				printedText.append(totalLine);
				printedText.append("\n");
			}
			
			// With no tip and tip printing enabled, blank separator lines for Tip and Total are
			// added. The printed Total label names the split when one is given.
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

			// Flushes the body while still left aligned, before the bottom text is centered.
			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());

			// The bottom text is centered, then flushed, and left alignment is restored for the
			// merchant copy and the feed.
			printer.addTextAlign(1);
			String receiptBottomText = RestoAppCache.getAppConfig(ctx).getReceiptBottomText();
			if (!AppUtil.isBlank(receiptBottomText)){
				receiptText.append(receiptBottomText+"\n");					printedText.append(receiptBottomText+"\n");
			}
			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());
			printer.addTextAlign(0);
			
			receiptText.append("\n");		printedText.append("\n");
			receiptText.append("\n");		printedText.append("\n");
			

			// The merchant-copy marker is centered by padding to lineLength rather than by an
			// alignment command.
			if (isPrintMerchantCopy){
				receiptText.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", lineLength));
				printedText.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", lineLength));
			}
			

			// Six newlines go to the printer before the cut. printedText records three.
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			receiptText.append("\n");
			printedText.append("\n");
			printedText.append("\n");
			printedText.append("\n");
			
			// The same printTopLines count used at the top is added before the cut.
			if (printTopLines > 0){
				receiptText.append(addNewLine(printTopLines));		printedText.append(addNewLine(printTopLines));
			}
		
			Log.e("Receipt", printedText.toString());
			
			// The final text is flushed before addCut, so the cut comes after it in the queued
			// commands.
			printer.addText(receiptText.toString());
			receiptText.delete(0, receiptText.length());
			
			// cut with paper feed
			printer.addCut(1);
						
			// Commands are only queued on the Printer object; this method never calls sendData.
			// True means queuing reached the cut.
			return true;
		}catch(Throwable ex){
			// Any Throwable, for example from RestoAppCache or a null status, is logged with this
			// method's tag, and the method then returns false.
			AppLoggingUtility.logError(ctx, ex,"PrinterUtil:createReceipt_epson ");
		}

		return false;
	}
	
	/**
	 * Draws text with the bold font resource at size 30 into a bitmap exactly as wide as its
	 * widest laid-out line. It writes that bitmap as PNG to a file under the external storage root
	 * and returns it. File errors reach the caller as IOException.
	 */
	public static Bitmap convertTextToImage(Context ctx, String text) throws IOException {
		
		Rect bounds = new Rect();

		final float textSize = 30;
		
		// ResourcesCompat loads the font from the app resources, so the font file must be packaged
		// under that resource id.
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

		// The measured bounds of the whole text set the layout width passed to StaticLayout.
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		
		StaticLayout staticLayout = new StaticLayout(text, textPaint, bounds.width(),
				Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		// Finds the widest line the layout produced, truncated to int, so the bitmap has no unused
		// space to the right.
		int maxLineWidth = -1;
		int staticLayoutLines = staticLayout.getLineCount();
		for(int i = 0; i < staticLayoutLines; i++){
			if(maxLineWidth < staticLayout.getLineWidth(i))
				maxLineWidth = (int)staticLayout.getLineWidth(i);
		}

		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
		
		// ARGB_8888 pixels start transparent and no background is drawn, so only the glyphs are
		// opaque in the saved image.
		Bitmap bmp = Bitmap.createBitmap(maxLineWidth, staticLayout.getHeight(), conf); // this creates a MUTABLE bitmap
		
		// counter stays 0, so every call writes to the same file name in the external storage
		// root.
		Integer counter = 0;		
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root, "receipt"+(counter)+".jpg");

		Canvas canvas = new Canvas(bmp);

		staticLayout.draw(canvas);

		FileOutputStream out = new FileOutputStream(myDir);
		// Writes lossless PNG data; the quality argument 100 has no effect on that format.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		
		return bmp;

	}

/**
 * Builds the byte and text content of a Star printer test receipt.
 */
	/**
	 * Builds the print buffer of a receipt for a dummy order and appends its text to invoiceData.
	 * Returns null when the order has no items.
	 */
    public static ArrayList<byte[]> createReceipt_star(Context context, int fontSize, int noOfChar, int fontSize2, boolean customDevice, boolean merchantCopy, 
			int splitNo, float splitTotalAmount, int totalSplit, StringBuilder invoiceData, OrderSplitPrintData orderSplitPrintData, int lineFeedBeforeText) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException{
		// Each element is one segment: text converted with getBytes in the platform default
		// charset, or a command from addFontSize, setCharHeight or setCharWidth. invoiceData must
		// be non-null because it is appended to without a check. Here the title uses fontSize2 and
		// the body uses fontSize.
		ArrayList<byte[]> printReceiptBuffer = new ArrayList<byte[]>();
		
		// Leading blank line before the first size command.
		printReceiptBuffer.add(addNewLine().getBytes()); /* leading whitespace */
		invoiceData.append(addNewLine());
		
		// customDevice selects flag commands: a size above 2 turns both flags on and anything else
		// turns both off. So, unlike setFontSize, size 2 prints at normal width here.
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

		// Empty arrays add no bytes to the output; they only take a slot in the list.
		printReceiptBuffer.add(new byte[]{});
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());

		
		// Optional feed lines at the top. The same count is added again at the end of the buffer.
		if (lineFeedBeforeText > 0) {
			printReceiptBuffer.add((addNewLine(lineFeedBeforeText)).getBytes());
			invoiceData.append(addNewLine(lineFeedBeforeText));
		}

		OrderData orderData = populateDummyOrderObj(context);

		// print header for online orders
		if(orderData.getOrderObjId() <= 0){
			// Online-order header for obj id 0 or below, padded to noOfChar characters and
			// followed by two newlines.
			printReceiptBuffer.add((getLineWithStartAndEndSpaces("iMenu4u Online Order", noOfChar)).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", noOfChar));
			invoiceData.append(addNewLine());
			invoiceData.append(addNewLine());
		}

		// Facility name padded to noOfChar so it appears centered without an alignment command.
		printReceiptBuffer.add(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), noOfChar).getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), noOfChar));
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());

		printReceiptBuffer.add(new byte[] {});
		// Optional top text followed by two newlines, added only when not blank.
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
		// One Date feeds both the date and the time strings, so they always match.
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

		// Switches to the title size for the order line and table name. The body size is restored
		// after the table name.
		if (!customDevice) {
			printReceiptBuffer.add(addFontSize(fontSize2));
		} else {
			if (fontSize2 > 2) {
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
		// Split prefix: without split data a positive splitNo is prefixed; with split data the
		// split label is prefixed.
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
		
		// Table name in upper case, added only when the table id has an entry in the map.
		HashMap<Integer, String> idTableMap = new RestaurantTableService(context).getTableMap();
		if(idTableMap.get(orderData.getRestaurantTableId()) != null){
			printReceiptBuffer.add(idTableMap.get(orderData.getRestaurantTableId()).toUpperCase().getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(idTableMap.get(orderData.getRestaurantTableId()).toUpperCase());
			invoiceData.append(addNewLine());
		}

		// Restores the body size for customer, address and item lines.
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

		// Exceptions in the name and phone block are swallowed, so the rest of the buffer is still
		// built.
		if(printCustomerName){
			try {
				if (!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {/* Customer name and number available */
					printReceiptBuffer.add(orderData.getCustomerName().getBytes());
					printReceiptBuffer.add(addNewLine().getBytes());
					invoiceData.append(orderData.getCustomerName());
					invoiceData.append(addNewLine());

					String finalPhone = ""+orderData.getPhoneNumber();
					// A ten-digit number is passed to PhoneNumberUtils, and if that throws the raw
					// number is kept. No Ph: label is added on this path.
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
			// The print buffer gets the guest line and then a newline, while invoiceData also gets
			// a newline before it.
			printReceiptBuffer.add(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", noOfChar,false).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(addNewLine());
			invoiceData.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", noOfChar, false));
			invoiceData.append(addNewLine());
		}

		// One blank line, then Items Ordered at the left and Amount at the right edge.
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add((getLineWithStartAndEndStr("Items Ordered","Amount", noOfChar)).getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());
		invoiceData.append(getLineWithStartAndEndStr("Items Ordered","Amount", noOfChar));
		invoiceData.append(addNewLine());
		
		// Subtotal of items and counted options. Gift-card amounts are collected in
		// orderTotalGiftCardAmount for the tax step.
		float orderTotalAmount = 0f;

		float orderTotalGiftCardAmount = 0f;

		// Checked only after the loop, which returns null for an empty list after the header
		// segments are already built.
		boolean isOrderEmpty = false;

		ArrayList<OrderDetailData> orderDetailList = populateDummyOrdDetailList();
		if (orderDetailList.size() == 0) {
			isOrderEmpty = true;
		}
		OrderDetailData orderDetailData = null;
		for (int k = 0; k < orderDetailList.size(); k++) {
			orderDetailData = orderDetailList.get(k);
			// Item amount is the price, multiplied by quantity only without split data, e.g. 12.99
			// × 1 = 12.99.
			float totalPrice = orderDetailData.getPrice();
			if(orderSplitPrintData == null){
				totalPrice = totalPrice * orderDetailData.getMenuQuantity();
			}
			orderTotalAmount = orderTotalAmount + totalPrice;
			// optionPrice is the per-item option total shown on the item's line and reset for each
			// item.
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

	    	// A non-blank price label becomes " (label)" on its own indented line under the item.
	    	String priceLabelStr = AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ? "" : " ("+orderDetailData.getPriceLabel()+")";

	    	// A fresh option list per item, so price zeroing in split prints stays with this item.
	    	ArrayList<OrderDetailOptionData> menuOptionList = populateDummyMenuOptionList();
			if (menuOptionList != null) {
				OrderDetailOptionData orderDetailOptionData = null;
				for (int i = 0; i < menuOptionList.size(); i++) {
					orderDetailOptionData = menuOptionList.get(i);
					// An option counts when it has no default or differs from it. Its amount is
					// added only without split data, scaled by quantity.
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
			
			// SPECIAL items print "Special Menu - " plus the name, and their amount leaves out
			// optionPrice.
			if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
				printReceiptBuffer.add((getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - "+orderDetailData.getItemName4Print()
						, String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? (orderDetailData.getMenuQuantity() * orderDetailData.getPrice()) : orderDetailData.getPrice())), noOfChar, orderDetailData.getOdSplitCount())).getBytes());
				printReceiptBuffer.add(addNewLine().getBytes());
				invoiceData.append(getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - "+orderDetailData.getItemName4Print()
						, String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? (orderDetailData.getMenuQuantity() * orderDetailData.getPrice()) : orderDetailData.getPrice())), noOfChar, orderDetailData.getOdSplitCount()));
				invoiceData.append(addNewLine());
				
			}else{
				// Amount of a regular item without split data is optionPrice plus quantity times
				// price, e.g. 16.99 + 8.99 = 25.98. With split data it is the price alone.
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
			// Tags print only when configured for this delivery type and when they are neither
			// blank nor the text null.
			boolean showNode = POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType());

			if(showNode && !AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
				String orderTagsStr = "("+orderDetailData.getOrderTags()+")";
				orderTagsStr = getLine(orderTagsStr, "", "", noOfChar, true);
				printReceiptBuffer.add(orderTagsStr.getBytes());
				printReceiptBuffer.add(addNewLine().getBytes());
				invoiceData.append(orderTagsStr);
				invoiceData.append(addNewLine());
			}
			
			// True only without split data. Option prices are zeroed otherwise, so split prints
			// show options without amounts.
			boolean showModifPrice = false;
			if(orderSplitPrintData == null){
				showModifPrice = true;
			}
			
			// Option lines print only when modifiers are configured to show for this delivery
			// type.
			if ((menuOptionList != null) && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())) {
				OrderDetailOptionData orderDetailOptionData = null;
				int lastMenuOptionId = 0;
				for (int i = 0; i < menuOptionList.size(); i++) {
					orderDetailOptionData = menuOptionList.get(i);
					if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
						// The question alias is always looked up and used as a prefix here. No
						// question-printing setting is consulted, unlike the other customer
						// receipts.
						String menuOptionDesc = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
						menuOptionDesc = menuOptionDesc.equalsIgnoreCase("blank") ? "" : menuOptionDesc+"-";

						String menuOptionName = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
						menuOptionName = menuOptionName.equalsIgnoreCase("blank") ? "" : menuOptionName;

						// options of the same group after the first print only their name
						String menuOptionText = (lastMenuOptionId != orderDetailOptionData.getMenuOptionId()) ? menuOptionDesc+menuOptionName : "-"+menuOptionName;
						// Tracks the previous option id; a repeated id prints "-" plus its name
						// only.
						lastMenuOptionId = orderDetailOptionData.getMenuOptionId();
						// Changes only this item's freshly built option objects, so other items
						// keep their prices.
						if(!showModifPrice){
							orderDetailOptionData.setPrice(0.00f);
						}
						
						// A priced option appends the currency and quantity times price in
						// parentheses; a zero-priced option prints its text alone.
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

		// Returns null for an empty order, so the caller receives no buffer at all.
		if (isOrderEmpty) {
			return null;
		}
		
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());
		
		// Payment box for online orders. Here invoiceData gets a plain newline after the top
		// border instead of an empty in-box line.
		if (orderData.getOrderObjId() <= 0) {
			printReceiptBuffer.add(addDashSepearator4Box(noOfChar).getBytes());
			printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
			
			invoiceData.append(addDashSepearator4Box(noOfChar));
			invoiceData.append(addNewLine());
			
			// The bill is rounded first, so 0.49 becomes 0 and is shown as paid by gift card or
			// credit.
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
				// Pending box with an optional Card Failure line taken from a non-blank payment
				// comment.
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
				// Prepaid box: the reference number, then a summary line and a comment line, with
				// the same lines mirrored into invoiceData.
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
				
				// A non-blank mobile-pay description replaces the card type and number in the
				// summary line.
				String paySubTotal = orderData.getAndroidOrIosPayDesc();
				
				StringBuffer paySubTotalStr = new StringBuffer();
				if(!AppUtil.isBlank(paySubTotal)){
					paySubTotalStr.append(paySubTotal);
					paySubTotalStr.append(" ");
					paySubTotalStr.append(AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}else{
					// Card type in upper case, or "Card" when blank, followed by the stored card
					// number and the formatted bill.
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
				// Credit applied is appended to the comment as " + Gift Card/Credit " plus the
				// formatted amount.
				if(orderData.getCreditApplied() > 0){
					paymentComments += " + Gift Card/Credit "+AppUtil.formatWithCurrency(orderData.getCreditApplied(),RestoAppCache.getAppConfig(context).getCurrencyType());
				}
				printReceiptBuffer.add(getLine4PaymentBox(paymentComments, noOfChar).getBytes());
				printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
				invoiceData.append(getLine4PaymentBox(paymentComments, noOfChar));
				invoiceData.append(addNewLineInBox(noOfChar));
			}

			// Closes the box with an empty in-box line, a newline and the bottom border.
			printReceiptBuffer.add(addNewLineInBox(noOfChar).getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			printReceiptBuffer.add(addDashSepearator4Box(noOfChar).getBytes());
			
			invoiceData.append(addNewLineInBox(noOfChar));
			invoiceData.append(addNewLine());
			invoiceData.append(addDashSepearator4Box(noOfChar));
		}

		
		// Taxable amount is the subtotal, minus gift-card amounts unless tax on gift-card
		// purchases is configured.
		float totalOrderTaxAmt;
		if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
			totalOrderTaxAmt = orderTotalAmount;
		}else {
			totalOrderTaxAmt = orderTotalAmount - orderTotalGiftCardAmount;
		}
		// Each configured rate is divided by 100 and multiplied by the taxable amount.
		float orderTaxAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getTax() / 100);
		float orderCgstAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getCgst() / 100);
		float orderSgstAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getSgst() / 100);
		float orderServiceTaxAmount = totalOrderTaxAmt * (RestoAppCache.getAppConfig(context).getServiceTax() / 100);

		// The Subtotal line prints this stored total.
		orderData.setTotalAmount(orderTotalAmount);
		// The computed tax replaces the order's tax only for an external order already carrying a
		// positive tax.
		if ((orderData.getTaxAmount() > 0) && orderData.isExternalOrder()) {
			orderData.setTaxAmount(orderTaxAmount);
		}
		// CGST, SGST and service tax are always overwritten with the computed values.
		orderData.setCgstAmount(orderCgstAmount);
		orderData.setSgstAmount(orderSgstAmount);
		orderData.setServiceTaxAmount(orderServiceTaxAmount);

		String subTotalStr = getLine("Subtotal", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
		printReceiptBuffer.add(subTotalStr.getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(subTotalStr);
		invoiceData.append(addNewLine());

		// Each tax line prints only when its configured rate is above 0.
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
			// The service tax label shows the rate in parentheses.
			String serviceTaxStr = getLine("Service Tax ("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(serviceTaxStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(serviceTaxStr);
			invoiceData.append(addNewLine());
		}

		// Split data overrides discounts, loyalty amount, tip and delivery charges and clears the
		// special discount before those lines print.
		if(orderSplitPrintData != null){
			orderData.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
			orderData.setTipAmount(orderSplitPrintData.getTipAmt());
			orderData.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
		}

		// The tip line is added only for a positive tip.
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
		// Deduction lines pass "-" plus the currency, so their amounts read as negatives.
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

		// The convenience fee uses the plain currency since it adds to the bill.
		if (orderData.getCardConvCharges() > 0) {
			String convChargesStr = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderData.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
			printReceiptBuffer.add(convChargesStr.getBytes());
			printReceiptBuffer.add(addNewLine().getBytes());
			invoiceData.append(convChargesStr);
			invoiceData.append(addNewLine());
		}
		
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(addNewLine());
		// Uses the split's total when split data is given, otherwise the order's total bill.
		String totalStr = getLine("Total", AppUtil.formatNumber((orderSplitPrintData == null ? orderData.getTotalBill() : orderSplitPrintData.getTotalBillAmt())), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChar,false);
		printReceiptBuffer.add(totalStr.getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		invoiceData.append(totalStr);
		invoiceData.append(addNewLine());
		
		// The split line prints only for a positive split number and a non-zero split amount.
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
		// With no tip and tip printing enabled, blank separator lines are added after two newlines
		// each.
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

		// Two blank lines before the optional footer.
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		
		invoiceData.append(addNewLine());
		invoiceData.append(addNewLine());

		printReceiptBuffer.add(new byte[] {});
		
		// Bottom text is added with a newline above and below it only when not blank.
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
		
		// The merchant-copy marker goes into the print buffer only; invoiceData does not record
		// it.
		if(merchantCopy){
			printReceiptBuffer.add((getLineWithStartAndEndSpaces("*** Merchant Copy ***", noOfChar)).getBytes());
		}
		
		// Five newlines feed the paper at the end of the receipt.
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());
		printReceiptBuffer.add(addNewLine().getBytes());

		// The same lineFeedBeforeText count used at the top is added again here.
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

		// The mirrored text is logged at error level before the buffer is returned.
		Log.e("Receipt", invoiceData.toString());
		return printReceiptBuffer;
				
	}

    /**
     * Queues a kitchen ticket on an Epson ePOS2 Printer: optional online header and REPRINT line,
     * order type, table or order number, To Go name, expected time for online orders, receipt
     * time, then each item with options and notes. fontSizePx is used as a 1 to 4 size code. The
     * result is false for a null printer, an empty item list or any Throwable; otherwise it is
     * true, with the newline-joined item names set as items.
     */
    public static PrinterReturnData createKitchenReceipt_epson(Context context, Printer pPrinterObj, int fontSizePx, int charPerLine, PrinterData printerData, StringBuilder receiptBuilder, int feed)
            throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {

        PrinterReturnData retData = new PrinterReturnData();

        // Fetched before the try, so an exception here reaches the caller instead of becoming a
        // false result.
        OrderData od = populateDummyOrderObj(context);
        ArrayList<OrderDetailData> ordList = populateDummyOrdDetailList();

        // A null builder is replaced locally, so the caller then gets no copy of the text.
        if(receiptBuilder == null ) {
            receiptBuilder = new StringBuilder();
        }

        if(pPrinterObj == null ) {
            retData.setResult(false);
            return retData;
        }

        try {
            // Code 1 to 4 maps to addTextSize(width, height) of (1,1), (2,1), (1,2) and (2,2);
            // other values keep the current size.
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

            // One feed line before the header text.
            pPrinterObj.addFeedLine(1);

            if(feed > 0){
                sb.append(CommonReceiptPrintDataImpl.addNewLine(feed));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLine(feed));
            }

            // Online-order header for obj id 0 or below, padded to charPerLine and followed by a
            // blank line.
            if(od.getOrderObjId() <= 0){
                sb.append(getLineWithStartAndEndSpaces("iMenu4u Online Order",charPerLine));
                sb.append("\n");

                sb.append( "\n");

                receiptBuilder.append(getLineWithStartAndEndSpaces("iMenu4u Online Order",charPerLine));
                receiptBuilder.append("\n");
                receiptBuilder.append("\n");
            }

            // Reprint is decided from the first item's kitchen print status Y. get(0) on an empty
            // list would throw, which the catch turns into a false result.
            boolean isReprint = "Y".equals(ordList.get(0).getKitchenPrintStatus());
            if(isReprint) {
                sb.append("REPRINT");
                sb.append("\n");
                sb.append("\n");

                receiptBuilder.append("REPRINT");
                receiptBuilder.append("\n");
                receiptBuilder.append("\n");
            }

            // Flushes the header before switching to the menu font size for the order type.
            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());

            // Menu font size, as a 1 to 4 code from PrinterData, for the order type line.
            if (printerData.getFontMenuSize() == 1) {
                pPrinterObj.addTextSize(1, 1);
            } else if (printerData.getFontMenuSize() == 2) {
                pPrinterObj.addTextSize(2, 1);
            } else if (printerData.getFontMenuSize() == 3) {
                pPrinterObj.addTextSize(1, 2);
            } else if (printerData.getFontMenuSize() == 4) {
                pPrinterObj.addTextSize(2, 2);
            }

            // Order type at menu size: D prints Dine In, T prints To Go, and any other code prints
            // Delivery.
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

            // Table-number font size, as a 1 to 4 code, for the table or order number line.
            if (printerData.getFontSize4TableNo4KitchenReceipt() == 1) {
                pPrinterObj.addTextSize(1, 1);
            } else if (printerData.getFontSize4TableNo4KitchenReceipt() == 2) {
                pPrinterObj.addTextSize(2, 1);
            } else if (printerData.getFontSize4TableNo4KitchenReceipt() == 3) {
                pPrinterObj.addTextSize(1, 2);
            } else if (printerData.getFontSize4TableNo4KitchenReceipt() == 4) {
                pPrinterObj.addTextSize(2, 2);
            }

            // Non-dine-in orders show the bare display id, e.g. "1001". Dine-in shows "table name
            // - 1001", or "Order 1001" when the table id has no entry.
            if (!"D".equalsIgnoreCase(od.getDeliveryType())) {
                sb.append(od.getDisplayOrderId());
                receiptBuilder.append(od.getDisplayOrderId());

            } else {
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
            // One feed line after the number, then the main size and left alignment for the rest.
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
                // The customer name prints in upper case only for To Go orders and only when not
                // blank.
                if (!AppUtil.isBlank(od.getCustomerName())) {
                    sb.append("Name : " + od.getCustomerName().toUpperCase() + "\n");
                    receiptBuilder.append("Name : " + od.getCustomerName().toUpperCase() + "\n");
                }
            }


            // One date-time formatter is shared by the expected time and the receipt time.
            SimpleDateFormat timeFormat =DateUtil.getDateTimeFormatter(context);
            // The expected-time line appears for online orders only. Pending name text is flushed
            // first, so it keeps the main size.
            if(od.getOrderObjId() <= 0) {

                pPrinterObj.addText(sb.toString());
                sb.delete(0, sb.length());

                // Label by type: Dine In Time for D, Carry Out Time for T, Delivery Time
                // otherwise.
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

                // The expected time comes from the order's epoch milliseconds.
                sb.append(deliveryDtLbl + timeFormat.format(new Date(od.getExpDeliveryTime())) + "\n");

                pPrinterObj.addText(sb.toString());
                sb.delete(0, sb.length());

                // Restores the main size after the expected-time line.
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

            // Receipt time is the current time in the same format as the expected time.
            String receiptTime = timeFormat.format(new Date());
            sb.append("Receipt Time : " + receiptTime + "\n");
            sb.append(addWholeLineSepearator(charPerLine) + "\n");

            // receiptBuilder gets the time without the "Receipt Time :" label that the printer
            // gets.
            receiptBuilder.append(receiptTime + "\n");
            receiptBuilder.append(addWholeLineSepearator(charPerLine) + "\n");

            // True only for an empty item list. It is checked after the loop, which does nothing
            // for such a list.
            boolean isFastFoodP = false;
            if (ordList.size() == 0) {
                isFastFoodP = true;
            }

            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());

            // Items start at the menu font size. Each item then switches to the option size and
            // back.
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
            // For each item: collect its name, print the item line, the To Go marker and tags at
            // menu size, then the options and notes at option size, then return to menu size.
            for (OrderDetailData omd : ordList) {

                // Names are joined with newlines, e.g. "Veg Korma\nLamb Tikka Masala", and
                // returned as the ticket's items.
                if (AndroidAppUtil.isBlank(itemNames)) {
                    itemNames = omd.getItemName4Print();
                } else {
                    itemNames += "\n" + omd.getItemName4Print();
                }

                // A non-blank price label becomes " (label)" on an indented line under a regular
                // item.
                itmNameWithPriceLbl =
                        AndroidAppUtil.isBlank(omd.getPriceLabel()) ? "" : " (" + omd.getPriceLabel() + ")";
                ArrayList<OrderDetailOptionData> omdList = populateDummyMenuOptionList();
                if ("SPECIAL".equals(omd.getOrderDetailType())) {

                    itmName = "Special Menu - " + omd.getItemName4Print();

                    // Kitchen lines pass an empty amount, so only the quantity and the name print,
                    // wrapped at the kitchen menu width.
                    sb.append(getMenuLine(context, (int) omd.getMenuQuantity(), itmName, "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");

                    receiptBuilder.append(getMenuLine(context, (int) omd.getMenuQuantity(), itmName, "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");
                }else {
                    // The category short code is appended unless it is blank or the text null, and
                    // the result is trimmed.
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
                    // An item with To Go flag Y gets a "*** To Go ***" marker line.
                    sb.append(getMenuLine(context, 0, "*** To Go ***", "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");
                    receiptBuilder.append(getMenuLine(context, 0, "*** To Go ***", "", printerData.getCharPerLineKitchenMenu(), 0) + "\n");
                }

                //Quantity is not displayed in Options and Custom Notes
                if (!AppUtil.isBlank(omd.getOrderTags()) && !"null".equals(omd.getOrderTags())) {

                    // Tags print wrapped at the kitchen menu width when they are neither blank nor
                    // the text null.
                    sb.append(getLine("(" + omd.getOrderTags() + ")", "","", printerData.getCharPerLineKitchenMenu(), true) + "\n");
                    receiptBuilder.append(getLine("(" + omd.getOrderTags() + ")", "","", printerData.getCharPerLineKitchenMenu(), true) + "\n");
                }

                // Flushes the item lines before switching to the option font size.
                pPrinterObj.addText(sb.toString());
                sb.delete(0, sb.length());

                // Option font size, as a 1 to 4 code from PrinterData.
                if (printerData.getFontModifiableOption() == 1) {
                    pPrinterObj.addTextSize(1, 1);
                } else if (printerData.getFontModifiableOption() == 2) {
                    pPrinterObj.addTextSize(2, 1);
                } else if (printerData.getFontModifiableOption() == 3) {
                    pPrinterObj.addTextSize(1, 2);
                } else if (printerData.getFontModifiableOption() == 4) {
                    pPrinterObj.addTextSize(2, 2);
                }


                // Previous option id, starting at 0 for each item, so the first option takes the
                // full prefix.
                int tmpOptId = 0;
                if (omdList != null) {

                    // Uses isPrintOptQuestion, the kitchen setting, rather than the
                    // customer-receipt setting.
                    boolean ord4Dine = isPrintOptQuestion(od.getDeliveryType(), context);
                    for (int i = 0; i < omdList.size(); i++) {
                        OrderDetailOptionData itm = omdList.get(i);

                        // An option with a blank default always prints. One equal to its non-blank
                        // default is skipped.
                        if (AppUtil.isBlank(itm.getDefaultValue())) {
                            //No default value
                        } else if (itm.getMenuOption().equals(itm.getDefaultValue())) {
                            //default value exists
                            continue;
                        }
                        // The question alias plus a dash when question printing is on, nothing
                        // when the alias is blank, and a lone dash when question printing is off.
                        String optQLbl = itm.getOptionDesc();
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
                        // A new option id gets the prefix, and a repeated id prints "-" plus its
                        // value.
                        if (tmpOptId != itm.getMenuOptionId()) {
                            optQVal = optQLbl + optQVal;
                        } else {
                            optQVal = "-" + optQVal;
                        }

                        tmpOptId = itm.getMenuOptionId();
                        // Option lines pass quantity 0 and no amount. A non-blank line is indented
                        // by one space.
                        optQVal = getMenuLine(context, 0, optQVal, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
                        if (AppUtil.isNotBlank(optQVal)) {
                            sb.append(" " + optQVal + "\n");
                            receiptBuilder.append(" " + optQVal + "\n");
                        }
                    }
                }
                // Notes are wrapped in parentheses, split on newlines, and each part is wrapped
                // separately at the option width.
                if (!AppUtil.isBlank(omd.getOrderNotes()) && !"null".equals(omd.getOrderNotes())) {
                    String ordNoteLbl = "(" + omd.getOrderNotes() + ")";
                    String[] ordNotes = ordNoteLbl.split("\n");
                    for (String ordNote : ordNotes) {
                        sb.append(getLine(ordNote, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true) + "\n");
                        receiptBuilder.append(getLine(ordNote, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true) + "\n");
                    }
                }

                // Flushes this item's options and notes before switching back to the menu size for
                // the next item.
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

            }
            // An empty order returns false without a cut, although the header is already queued.
            if (isFastFoodP) {
                retData.setResult(false);
                return retData;
            }

            // The newline-joined item names become the ticket's items.
            retData.setItems(itemNames);

            // A dash separator at charPerLine closes the item list.
            sb.append(addDashSepearator(charPerLine) + "\n");
            receiptBuilder.append(addDashSepearator(charPerLine) + "\n");

            pPrinterObj.addText(sb.toString());
            sb.delete(0, sb.length());

            // A feed line, then two newlines and the optional extra feed before the cut.
            pPrinterObj.addFeedLine(1);

            sb.append("\n");
            sb.append("\n");
            receiptBuilder.append("\n");
            receiptBuilder.append("\n");

            if (feed > 0) {
                sb.append(CommonReceiptPrintDataImpl.addNewLine(feed));
                receiptBuilder.append(CommonReceiptPrintDataImpl.addNewLine(feed));
            }

            // The mirrored text is logged at error level before the cut command is queued.
            Log.e("Receipt", receiptBuilder.toString());

            // cut with feed
            pPrinterObj.addCut(1);

        } catch (Throwable ex) {
            retData.setResult(false);
            AppLoggingUtility.logError(context, ex, "PrinterUtil:createKitchenRcpt_epson ");
            return retData;
        }
        // Result true means the commands were queued; this method does not send them.
        retData.setResult(true);
        return retData;
    }

	/**
	 * Builds a kitchen ticket as byte segments in a PrinterReturnData, or returns null when there
	 * are no items. isFontSizeEnable decides between setFontSize's flag commands and addFontSize.
	 * isColorEnable wraps the order type, expected time, marker and option blocks in addStartColor
	 * and addEndColor. A null sbLog becomes a local builder.
	 */
	public static PrinterReturnData createKitchenReceipt_star(Context context, int fontSize, int charPerLine, boolean isColorEnable, boolean isFontSizeEnable, PrinterData printerData, StringBuilder sbLog, int extraLines)
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		if(sbLog==null){
			sbLog = new StringBuilder();
		}
		
		PrinterReturnData printerReturnData = new PrinterReturnData();
		ArrayList<byte[]> printData = new ArrayList<byte[]>();
		// The list is attached to the result before it is filled, and later adds are seen through
		// the same reference.
		printerReturnData.setByteData(printData);

		// Size 1 for the leading newline, then fontSize for the header.
		printData.addAll(setFontSize(isFontSizeEnable, 1));
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());
		
		// Switches to the body size before the optional feed lines, so they print at the body
		// size.
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		
		if(extraLines > 0){
			printData.add(addNewLine(extraLines).getBytes());
			sbLog.append(addNewLine(extraLines));
		}
		
		// Empty arrays add no bytes to the output.
		printData.add( new byte[]{}); 	
		printData.add( new byte[]{}); 
		
		OrderData currentOrderObj = populateDummyOrderObj(context);
		ArrayList<OrderDetailData> ordDetailList = populateDummyOrdDetailList();
			
		// Online-order header for obj id 0 or below, padded to charPerLine and followed by two
		// newlines.
		if (currentOrderObj.getOrderObjId()<=0) {
			printData.add(getLineWithStartAndEndSpaces("iMenu4u Online Order", charPerLine).getBytes());
			printData.add(addNewLine().getBytes());
			printData.add(addNewLine().getBytes());
			sbLog.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", charPerLine));
			sbLog.append(addNewLine());
			sbLog.append(addNewLine());
		}

		OrderDetailData detailData = ordDetailList.get(0);
		// Only first item count is enough
		if ("".equals(detailData.getKitchenPrintStatus())) {
			printData.add("REPRINT".getBytes());
			// The newline after REPRINT is emitted at size 1 and then the body size is restored.
			// The same pattern recurs for many line endings below.
			printData.addAll(setFontSize(isFontSizeEnable, 1));
			printData.add(addNewLine().getBytes());
			printData.addAll(setFontSize(isFontSizeEnable, fontSize));
			sbLog.append("REPRINT");
			sbLog.append(addNewLine());
		}
		
		//Delivery Type
		if(isColorEnable){
			// When color is on, the order type is wrapped in color commands.
			printData.add(addStartColor());
		}
		// The order type prints at menu size, and the body size returns before its newline.
		printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
		if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
			printData.add("Dine In".getBytes());
			sbLog.append("Dine In");
		} else {
			String deliveryType = ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) ? ""
					: "Delivery";
			printData.add(deliveryType.getBytes());
			sbLog.append(deliveryType);
		}
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());
		if(isColorEnable){
			printData.add(addEndColor());
		}
		
		//Table/Order No
		printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontSize4TableNo4KitchenReceipt()));
		if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
			RestaurantTableService tableService = new RestaurantTableService(context);
			HashMap tableMap = tableService.getTableMap();

			if (tableMap.get(currentOrderObj.getRestaurantTableId()) != null) {
				printData.add((tableMap.get(currentOrderObj.getRestaurantTableId()) + " - " + currentOrderObj.getDisplayOrderId()).getBytes());
				sbLog.append(tableMap.get(currentOrderObj.getRestaurantTableId()) + " - " + currentOrderObj.getDisplayOrderId());
			} else {
				printData.add(("Order " + currentOrderObj.getDisplayOrderId()).getBytes());
				sbLog.append("Order " + currentOrderObj.getDisplayOrderId());
			}
		} else {
			printData.add(("Order " + currentOrderObj.getDisplayOrderId()).getBytes());
			sbLog.append("Order " + currentOrderObj.getDisplayOrderId());
		}
		// Restores the body size after the table or order number line.
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		printData.add(new byte[]{});
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());

		printData.add(new byte[]{});
		// Customer Name
		if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType()) && !AppUtil.isBlank(currentOrderObj.getCustomerName())) {
			printData.add(("Name : " + currentOrderObj.getCustomerName().toUpperCase()).getBytes());
			printData.add(addNewLine().getBytes());
			sbLog.append("Name : "+ currentOrderObj.getCustomerName().toUpperCase());
			sbLog.append(addNewLine());
		}

		String strCurrentDateTime = "";
		SimpleDateFormat sdf = DateUtil.getDateTimeFormatter(context);
		String msgLine = "";
		// The expected-time line appears only for online orders, at menu size and in color when
		// enabled.
		if (currentOrderObj.getOrderObjId()<=0) {
			if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
				msgLine += "Dine In Time : ";
			} else if ("".equalsIgnoreCase(currentOrderObj.getDeliveryType())) {
				msgLine += "Carry Out Time : ";
			} else {
				msgLine += "Delivery Time : ";
			}
			// The expected time is formatted from the order's epoch milliseconds.
			strCurrentDateTime = sdf.format(new Date(currentOrderObj.getExpDeliveryTime()));
			msgLine +=  strCurrentDateTime;
			
			if(isColorEnable){
				printData.add(addStartColor());
			}
			printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
			printData.add( new byte[]{});		
			printData.add(msgLine.getBytes());
			printData.add(addNewLine().getBytes());
			printData.add( new byte[]{});
			printData.addAll(setFontSize(isFontSizeEnable, fontSize));
			if(isColorEnable){
				printData.add(addEndColor());
			}
			sbLog.append(msgLine);
			sbLog.append(addNewLine());
		}

		// Receipt time is the current time in the same date-time format.
		strCurrentDateTime = sdf.format(new Date());
		msgLine = "Receipt Time : ";
		msgLine += strCurrentDateTime;
		printData.add(msgLine.getBytes());
		printData.add(addNewLine().getBytes());
		sbLog.append(msgLine);
		sbLog.append(addNewLine());
		
		// A full-width separator, followed by a newline at size 1.
		printData.add(addWholeLineSepearator(charPerLine).getBytes());
		sbLog.append(addWholeLineSepearator(charPerLine));
		printData.addAll(setFontSize(isFontSizeEnable, 1));
		printData.add(addNewLine().getBytes());
		sbLog.append(addNewLine());
		
		// Checked only after the loop, when the method returns null for an empty list.
		boolean isEmptyOrderDetailList = false;
		if (ordDetailList.size() == 0) {
			isEmptyOrderDetailList = true;
		}

		ArrayList<OrderDetailOptionData> ordlstMenuOptionList = null;
		OrderDetailData orderDetailData = null;
		OrderDetailOptionData orderDetailOptionData = null;
		int qty = 0;
		String result = "";
		String keyName = "";
		String itemCategory = "";
		// Each item starts at menu size. Names accumulate into itemCategory, joined by newlines.
		for (int i = 0, j = ordDetailList.size(); i < j; i++) {
			printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
			orderDetailData = ordDetailList.get(i);
			if(AndroidAppUtil.isBlank(itemCategory)) {
				itemCategory = orderDetailData.getItemName4Print();
			} else {
				itemCategory = itemCategory+"\n"+orderDetailData.getItemName4Print();
			}
			
			String priceLabel = (AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()) ?  "" : " (" + orderDetailData.getPriceLabel() + ")");
			
			ordlstMenuOptionList = populateDummyMenuOptionList();
			// SPECIAL items print "Special Menu - " plus the name, wrapped at the kitchen menu
			// width with no amount.
			if("SPECIAL".equals(orderDetailData.getOrderDetailType())) {
				keyName = "Special Menu" + " - " + orderDetailData.getItemName4Print();
				result = getMenuLine(context, (int)orderDetailData.getMenuQuantity(),  keyName, "", printerData.getCharPerLineKitchenMenu(), 0);
				printData.add(result.getBytes());
				printData.add(addNewLine().getBytes());
				sbLog.append(result);
				sbLog.append(addNewLine());
				
			} else {
				// The category short code is appended unless it is blank or the text null, then
				// the result is trimmed.
				if(AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())) {
					keyName = orderDetailData.getItemName4Print()+" "+orderDetailData.getCatagoryShortCode();
					keyName = keyName.trim();
				} else {
					keyName =  orderDetailData.getItemName4Print() ;
				}
				result = getMenuLine(context, (int)orderDetailData.getMenuQuantity(),  keyName, "", printerData.getCharPerLineKitchenMenu(), 0);
				printData.add(result.getBytes());
				printData.add(addNewLine().getBytes());
				sbLog.append(result);
				sbLog.append(addNewLine());
				// The price label is indented by four spaces, and its newline is emitted at size 1
				// before the menu size returns.
				if (!AndroidAppUtil.isBlank(priceLabel)) {
					priceLabel = "    " +priceLabel;
					printData.add(priceLabel.getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, 1));
					printData.add(addNewLine().getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontMenuSize()));
					sbLog.append(priceLabel);
					sbLog.append(addNewLine());
				}
				
			}
			
			if("".equalsIgnoreCase(orderDetailData.getToGoOrderFlag())) {
				if(isColorEnable){
					printData.add(addStartColor());
				}
				result = getMenuLine(context, 0, "", "", printerData.getCharPerLineKitchenMenu(), 0);
				printData.add(result.getBytes());
				printData.add(addNewLine().getBytes());
				sbLog.append(result);
				sbLog.append(addNewLine());
				if(isColorEnable){
					printData.add(addEndColor());
				}
			}
			// Tags, options and notes use the option size. Tags wrap at charPerLine, while options
			// and notes wrap at the option width.
			printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
			if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
				msgLine = "("+orderDetailData.getOrderTags()+")";
				msgLine = getLine(msgLine, "", "", charPerLine, true);
				printData.add(msgLine.getBytes());
				printData.addAll(setFontSize(isFontSizeEnable, 1));
				printData.add(addNewLine().getBytes());
				printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
				sbLog.append(msgLine);
				sbLog.append(addNewLine());
			}
			
			// When color is on, all options and notes of the item print in color.
			if(isColorEnable){
				printData.add(addStartColor());
			}
			if (ordlstMenuOptionList != null) {

				// Uses the kitchen question setting to choose between the alias prefix and a lone
				// dash.
				boolean isPrintOptQuestion = isPrintOptQuestion(currentOrderObj.getDeliveryType(), context);
				String optQuestion = "";
				String optionName = "";
				// Previous option id, starting at 0 for each item, so the first option takes the
				// full prefix.
				int lastOptionId = 0;
				for (int k = 0, m = ordlstMenuOptionList.size(); k < m; k++) {
					orderDetailOptionData = ordlstMenuOptionList.get(k);
					// Options left at their default value are not printed
					if (!AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) && orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())) {
						// An option equal to its non-blank default is not printed.
						continue;
					}
					
					if (isPrintOptQuestion) {
						optQuestion = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
						if (optQuestion.equalsIgnoreCase("blank")) {
							optQuestion = "";
						} else {
							optQuestion = optQuestion + "-";
						}
					} else {
						optQuestion = "-";
					}
					
					optionName = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
					if (optionName.equalsIgnoreCase("blank")) {
						optionName = "";
					}
					// A new option id gets the question prefix, and a repeated id prints "-" plus
					// its name.
					if (lastOptionId != orderDetailOptionData.getMenuOptionId()) {
						optionName = optQuestion + optionName;
					} else {
						optionName = "-" + optionName;
					}
					lastOptionId = orderDetailOptionData.getMenuOptionId();
					
					// Quantity 0 keeps option lines without a quantity.
					result = "";
					qty = 0;
					result = getMenuLine(context, qty,  optionName, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
					printData.add(result.getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, 1));
					printData.add(addNewLine().getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
					sbLog.append(result);
					sbLog.append(addNewLine());
					
				}
			}
		
			// Notes are wrapped in parentheses and split on newlines. Each part is wrapped at the
			// option width.
			if (!AppUtil.isBlank(orderDetailData.getOrderNotes()) && !"null".equals(orderDetailData.getOrderNotes())) {
				String[] notesArray = ("(" + orderDetailData.getOrderNotes() + ")").split("\n");
				for (String note:notesArray) {
					msgLine = getLine(note , "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
					printData.add(msgLine.getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, 1));
					printData.add(addNewLine().getBytes());
					printData.addAll(setFontSize(isFontSizeEnable, printerData.getFontModifiableOption()));
					sbLog.append(msgLine);
					sbLog.append(addNewLine());
				}
			}
		
			
			// Ends the color block for this item's options and notes.
			if(isColorEnable){
				printData.add(addEndColor());
			}
		}
		
		if(isEmptyOrderDetailList){ //If no items to print then return null
			return null;
		}
		
		// The newline-joined item names become the ticket's items.
		printerReturnData.setItems(itemCategory) ;
		
		// Back to the body size for the closing dash separator.
		printData.addAll(setFontSize(isFontSizeEnable, fontSize));
		printData.add(addDashSepearator(charPerLine).getBytes());
		sbLog.append(addDashSepearator(charPerLine));
		sbLog.append(addNewLine());
		sbLog.append(addNewLine());

		// Optional extra feed lines at the end, matching the count at the top.
		if(extraLines >0){
			printData.add(addNewLine(extraLines).getBytes());
			sbLog.append(addNewLine(extraLines));
		}
		// The final newlines print at size 1.
		printData.addAll(setFontSize(isFontSizeEnable, 1));
		printData.add(addNewLine().getBytes());
		printData.add(addNewLine().getBytes());
		printData.add( new byte[]{});		
		Log.e("Receipt", sbLog.toString());
		return printerReturnData;
	}

	/**
	 * Renders a kitchen ticket as bitmaps on a StarIoExt builder and returns the command bytes and
	 * item names in a PrinterReturnData, or null when there are no items. fontSize and the
	 * PrinterData font fields are text sizes passed to createBitmapFromText. colorOn switches the
	 * static text color to red around the order type, expected time, To Go marker and option
	 * blocks.
	 */
	public static PrinterReturnData createRasterReceipt_Kitchen(Context context, int fontSize, int maxCharactersPerLine, boolean colorOn, boolean inMiddleOfOrder, int portableSize, StarIoExt.Emulation emulation, PrinterData pData, StringBuilder printData, int lineFeed) {

		// Pixel width from mapPortableSizes. An unmapped size unboxes null and throws.
		int width = mapPortableSizes.get(portableSize);

		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		OrderData ordData = populateDummyOrderObj(context);
		ArrayList<OrderDetailData> ordDtlList = populateDummyOrdDetailList();
		
		setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
		// boldTypeface holds the NORMAL monospace face and typeface the BOLD one. The order type,
		// reprint and number lines use typeface.
		Typeface boldTypeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		
		//CHECK IF THERE ARE SOME BLANK LINES TO BE PRINTED
		if(lineFeed > 0){
			// Optional blank lines above the ticket, repeated before the cut.
			builder.appendBitmap(createBitmapFromText(addNewLine(lineFeed), fontSize, width, boldTypeface), false);
			printData.append(addNewLine(lineFeed));
		}  
		
		//CHECK FOR ONLINE ORDER
		if(ordData.getOrderObjId() <= 0 ){
			// The online-order header uses the four-argument appendBitmap with diffusion on, the
			// paper width and bothScale on.
			builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("\niMenu4u Online Order\n", maxCharactersPerLine), fontSize, width, boldTypeface), true, width, true);
			printData.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", maxCharactersPerLine));
			printData.append(addNewLine(2));
		}		
		// Centers the reprint, order type and number lines; left alignment returns before the
		// customer name.
		setTextAlignment4RasterPrintCmd(Paint.Align.CENTER);
		
		//CHECK FOR REPRINT 
		if("Y".equals(ordDtlList.get(0).getKitchenPrintStatus())){
			// REPRINT prints in bold when the first item's kitchen print status is Y.
			builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("REPRINT\n", maxCharactersPerLine), fontSize, width, typeface), false);
			printData.append("REPRINT");
			printData.append(addNewLine(1));
		}
		
		//CHECK FOR COLOR FLAG
		if(colorOn ){
			setStartColor4RasterPrint();
		}

		//CHECK FOR ORDER TYPE (DINE-IN/TO GO/DELIVERy)
		if("D".equalsIgnoreCase(ordData.getDeliveryType())) {
			// D prints Dine In. Any other code prints To Go for T and Delivery otherwise, so the
			// initial To Go value is always overwritten.
			builder.appendBitmap(createBitmapFromText("Dine In" + "\n", pData.getFontMenuSize(), width, typeface), false);
			printData.append("Dine In");
			printData.append("\n");
		}else{
			String orderTypeStr = "To Go";
			if("T".equalsIgnoreCase(ordData.getDeliveryType())) {
				orderTypeStr = "To Go";
			}else{
				orderTypeStr = "Delivery";
			}
			builder.appendBitmap(createBitmapFromText(orderTypeStr  + "\n", pData.getFontMenuSize(), width, typeface), false);
			printData.append(orderTypeStr);
			printData.append("\n");
		}
		// Restores black text after the order type.
		if(colorOn ){
			setEndColor4RasterPrint();
		}
		
		//CHECK FOR TABLE NO AND ORDER NO
		if("D".equalsIgnoreCase(ordData.getDeliveryType())) {
			// Dine-in shows "table name - order id" at the table-number size. An unmapped table
			// falls back to "Order N" at fontSize.
			RestaurantTableService tableService = new RestaurantTableService(context);
			HashMap<Integer, String> tableMap = tableService.getTableMap();
			if(tableMap.get(ordData.getRestaurantTableId()) != null) {
				builder.appendBitmap(createBitmapFromText(tableMap.get(ordData.getRestaurantTableId())+" - "+ordData.getDisplayOrderId()+ "\n", pData.getFontSize4TableNo4KitchenReceipt(), width, typeface), false);
				printData.append(tableMap.get(ordData.getRestaurantTableId())+" - "+ordData.getDisplayOrderId());
				printData.append("\n");
			}else {
				builder.appendBitmap(createBitmapFromText("Order "+ordData.getDisplayOrderId()+ "\n", fontSize, width, typeface), false);
				printData.append("Order "+ordData.getDisplayOrderId());
				printData.append("\n");
			}
			
		}else{
			// Non-dine-in orders show "Order N" at the table-number size.
			builder.appendBitmap(createBitmapFromText("Order "+ordData.getDisplayOrderId()+ "\n", pData.getFontSize4TableNo4KitchenReceipt(), width, typeface), false);
			printData.append("Order "+ordData.getDisplayOrderId());
			printData.append("\n");
		}
		setTextAlignment4RasterPrintCmd(Paint.Align.LEFT);
		
		//CHECK FOR CUSOTMER DETAILS
		if("T".equalsIgnoreCase(ordData.getDeliveryType()) && !AppUtil.isBlank(ordData.getCustomerName())) {
			// The customer name prints in upper case only for To Go orders with a non-blank name.
			builder.appendBitmap(createBitmapFromText("Name : "+ ordData.getCustomerName().toUpperCase()+ "\n", fontSize, width, boldTypeface), false);
			printData.append("Name : "+ ordData.getCustomerName().toUpperCase());
			printData.append(addNewLine());
		}
		
		//CHECK FOR ONLINE ORDER
		if(ordData.getOrderObjId() <= 0 ){
			// Expected time for online orders, labeled Dine In Time, Carry Out Time or Delivery
			// Time by type, in color when enabled.
			String label = "Delivery Time : ";
			if("D".equalsIgnoreCase(ordData.getDeliveryType())){
				label = "Dine In Time : ";
			}else if("T".equalsIgnoreCase(ordData.getDeliveryType())){
				label = "Carry Out Time : ";
			}
			SimpleDateFormat dtFormatter = DateUtil.getDateTimeFormatter(context);
			
			if(colorOn ){
				setStartColor4RasterPrint();
			}
			String str	= label + dtFormatter.format(new Date(ordData.getExpDeliveryTime()));
			builder.appendBitmap(createBitmapFromText(str+ "\n", pData.getFontMenuSize(), width, boldTypeface), false);
			if(colorOn ){
				setEndColor4RasterPrint();
			}
			printData.append(str);
			printData.append(addNewLine());
		}
		
		//CHECK FOR RECEIPT DATE TIME
		SimpleDateFormat dtFormatter = DateUtil.getDateFormatter(context);
		// Receipt date and time come from separate formatters and separate Date objects, joined by
		// two spaces.
		SimpleDateFormat tmFormatter = DateUtil.getTimeFormatter(context);
		String dateTimeStr = "Receipt Time : "+dtFormatter.format(new Date());
		String currentTime = tmFormatter.format(new Date());
		builder.appendBitmap(createBitmapFromText(dateTimeStr+"  "+currentTime+"\n", fontSize, width, boldTypeface), false);
		// Full-width separator under the receipt time.
		builder.appendBitmap(createBitmapFromText(addWholeLineSepearator(maxCharactersPerLine)+"\n", fontSize, width, boldTypeface), false);
		
		printData.append(dateTimeStr+"  "+currentTime);
		printData.append(addNewLine());
		printData.append(addWholeLineSepearator(maxCharactersPerLine));
		printData.append(addNewLine());

		//FORMAT MENUS
		boolean isMenuNull = (ordDtlList.size() == 0);
		// Item names joined by newlines for the ticket's items.
		String menuNameStrs = "";
		for(int i=0; i< ordDtlList.size(); i++){
			OrderDetailData menuObj = ordDtlList.get(i);
			
			if(AndroidAppUtil.isBlank(menuNameStrs)){
				menuNameStrs =  menuObj.getItemName4Print();
			}else{
				menuNameStrs += "\n" + menuObj.getItemName4Print();
			}

			// A non-blank price label becomes " (label)" on an indented line.
			String priceUnitStr = (AndroidAppUtil.isBlank(menuObj.getPriceLabel()) ? "" : " ("+menuObj.getPriceLabel()+")");
			ArrayList<OrderDetailOptionData> menuOptList = populateDummyMenuOptionList();
			
			// SPECIAL items print "Special Menu - " plus the name at the menu size.
			if("SPECIAL".equals(menuObj.getOrderDetailType())) {
				String string = getMenuLine(context, (int) menuObj.getMenuQuantity(), "Special Menu - "+menuObj.getItemName4Print(), 
						"", maxCharactersPerLine, 0);
				builder.appendBitmap(createBitmapFromText(string + "\n", pData.getFontMenuSize(), width, boldTypeface), false);
				printData.append(string);
				printData.append(addNewLine());
			}
			else{
				String itemName = menuObj.getItemName4Print();
				// The category short code is appended unless blank or the text null, and the
				// result is trimmed.
				if(AppUtil.isNotBlank(menuObj.getCatagoryShortCode()) && !"null".equalsIgnoreCase(menuObj.getCatagoryShortCode())) {
					itemName += (" "+menuObj.getCatagoryShortCode());
					itemName = itemName.trim();
				}
				String string = getMenuLine(context, (int) menuObj.getMenuQuantity(), itemName,
						"", maxCharactersPerLine, 0);

				builder.appendBitmap(createBitmapFromText(string+ "\n", pData.getFontMenuSize(), width, boldTypeface), false);
				printData.append(string);
				printData.append(addNewLine());
				//PRINT PRICE
				if(!AndroidAppUtil.isBlank(priceUnitStr)) {
					// An indented price label line. Without a label, a blank-line bitmap is
					// appended instead.
					builder.appendBitmap(createBitmapFromText("    " + priceUnitStr + "\n", pData.getFontMenuSize(), width, boldTypeface), false);
					printData.append("    " + priceUnitStr);
					printData.append(addNewLine());
				}else {
					builder.appendBitmap(createBitmapFromText("\n", fontSize, width, boldTypeface), false);
				}
			}

			//CHECK IF TO GO ORDER
			if("Y".equalsIgnoreCase(menuObj.getToGoOrderFlag())) {
				// The To Go marker prints in color when enabled.
				if(colorOn ){
					setStartColor4RasterPrint();
				}
				String string = getMenuLine(context, 0, "*** To Go ***", "", maxCharactersPerLine, 0);
				builder.appendBitmap(createBitmapFromText(string + "\n", pData.getFontMenuSize(), width, boldTypeface), false);
				printData.append(string);
				printData.append(addNewLine());
				if(colorOn ){
					setEndColor4RasterPrint();
				}
			}
			
			//CHECK FOR MENU TAGS/MODIFIER NAMES
			if(!AppUtil.isBlank(menuObj.getOrderTags()) && !"null".equals(menuObj.getOrderTags()) ){
				// Tags print at the option size when they are neither blank nor the text null.
				String line = getLine("("+menuObj.getOrderTags()+")", "", "", maxCharactersPerLine, true);
				builder.appendBitmap(createBitmapFromText(line + "\n", pData.getFontModifiableOption(), width, boldTypeface), false);
				printData.append(line);
				printData.append(addNewLine());
			}
			
			// Options and notes print in color when enabled.
			if(colorOn ){
				setStartColor4RasterPrint();
			}
			//FOR MODIFIERS OR QUESTION
			if(menuOptList != null){
				// The question alias prefix is used only when the kitchen question setting is on;
				// otherwise a lone dash.
				boolean isPrintOptQues = isPrintOptQuestion(ordData.getDeliveryType(), context);
				for(int j=0; j<menuOptList.size(); j++){
					OrderDetailOptionData optObj = menuOptList.get(j);
					if(AppUtil.isBlank(optObj.getDefaultValue()) || !optObj.getMenuOption().equals(optObj.getDefaultValue())){
						String question = "-";
						if(isPrintOptQues){
							question = AliaseUtil.getKitchenReceiptAlias(context, optObj.getOptionDesc());
							if(question.equalsIgnoreCase("blank")){
								question = "";
							}else{
								question +=  "-";
							}
						}
						String option = AliaseUtil.getKitchenReceiptAlias(context, optObj.getMenuOption());
						if(option.equalsIgnoreCase("blank")){
							option = "";
						}

						// The rule differs from the other kitchen builders: a non-zero option id
						// keeps the question prefix and a zero id gets only a dash. The previous
						// option is not compared, so with ids 1 to 4 every option takes the
						// prefix.
						if(optObj.getMenuOptionId() != 0){	//NORMAL MODIFIER
							question +=  option;
						}else{
							question = "-"+ option;
						}		
						String string = getMenuLine(context, 0, question, "", maxCharactersPerLine, 0);
						builder.appendBitmap(createBitmapFromText(string+ "\n", pData.getFontModifiableOption(), width, boldTypeface), false);
						printData.append(string);
						printData.append(addNewLine());
					}
				}
			}

			//FOR ORDER NOTES
			if(!AppUtil.isBlank(menuObj.getOrderNotes()) && !"null".equals(menuObj.getOrderNotes()) ){
				// Notes are wrapped in parentheses, split on newlines, and each part is wrapped at
				// maxCharactersPerLine.
				String str = "("+menuObj.getOrderNotes()+")";
				String[] tokens = str.split("\n");
				for(String token: tokens) {
					String line = getLine(token, "", "", maxCharactersPerLine, true);
					builder.appendBitmap(createBitmapFromText(line + "\n", pData.getFontModifiableOption(), width, boldTypeface), false);
					printData.append(line);
					printData.append(addNewLine());
				}
			}
			if(colorOn ){
				setEndColor4RasterPrint();
			}
			
			// A blank-line bitmap separates each item from the next.
			builder.appendBitmap(createBitmapFromText("\n", fontSize, width, boldTypeface), false);
		}
		// If No Menus found then return null.
		if(isMenuNull){
			// Returns null for an empty list, after the header bitmaps were appended to a builder
			// that is then discarded.
			return null;
		}

		PrinterReturnData prinData = new PrinterReturnData();
		prinData.setItems(menuNameStrs);
		
		// A dash separator closes the item list.
		builder.appendBitmap(createBitmapFromText(addDashSepearator(maxCharactersPerLine), fontSize, width, boldTypeface), false);

		// If it is to add any lines below the receipt to enable any clear scape.
		int noLines = 6;
		// Six blank lines in the bitmap, while the log text gets 6 - 2 = 4.
		builder.appendBitmap(createBitmapFromText(addNewLine(noLines), fontSize, width, boldTypeface), false);

		printData.append(addDashSepearator(maxCharactersPerLine));
		printData.append(addNewLine(noLines-2));
		
		//CHECK IF THERE ARE SOME BLANK LINES TO BE PRINTED
		if(lineFeed > 0){
			// Optional extra feed lines, matching the top.
			builder.appendBitmap(createBitmapFromText(addNewLine(lineFeed), fontSize, width, boldTypeface), false);
			printData.append(addNewLine(lineFeed));
		}  

		// The cut must precede endDocument so it is inside the document.
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		prinData.setByteData(byteData);
		
		Log.e("Receipt", printData.toString());
		return prinData;
	}	


	/**
	 * Uses the static alignment. A caller that never set it passes null, which the five-argument
	 * version treats as left.
	 */
	public static Bitmap createBitmapFromText(String printText, int textSize, int width, Typeface typeface) {
		return createBitmapFromText(printText, textSize, width, typeface, textAlignment4RasterPrintCmd);
	}	
	
	/**
	 * Draws printText into a bitmap printWidth pixels wide and as tall as the wrapped text, on
	 * white, in the current static color. CENTER maps to a centered layout, RIGHT to
	 * ALIGN_OPPOSITE, and anything else, including null, to ALIGN_NORMAL.
	 */
	public static Bitmap createBitmapFromText(String printText, int textSize, int printWidth, Typeface typeface, Paint.Align textAlignment) {
	    Paint paint = new Paint();
	    paint.setTextSize(textSize);
	    paint.setTypeface(typeface);    
	    if(textAlignment!=null) 
	    	paint.setTextAlign(textAlignment);
	    else
	    {
	    	paint.setTextAlign(Paint.Align.LEFT);
	    }
	    // The color is read on each call, so the color setters affect only bitmaps built after
	    // them.
	    paint.setColor(textColor4RasterPrintCmd);
	    Rect rect = new Rect();
	    paint.getTextBounds(printText, 0, printText.length(), rect);
	    TextPaint textPaint = new TextPaint(paint);
	    // The layout places each line, so the paint draws every line from its left edge.
	    textPaint.setTextAlign(Paint.Align.LEFT);
	    // Spacing multiplier 1 and extra spacing 0, without font padding. Lines longer than
	    // printWidth wrap.
	    StaticLayout staticLayout = new StaticLayout(printText, textPaint, printWidth, Paint.Align.CENTER == textAlignment ? Layout.Alignment.ALIGN_CENTER
	    		: (Paint.Align.RIGHT == textAlignment ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL), 1, 0, false);

	    // The bitmap width is the layout width, so every bitmap spans the full printWidth even for
	    // short text.
	    Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    // The white fill makes the background print as blank paper instead of transparent pixels.
	    canvas.drawColor(Color.WHITE);
	    canvas.translate(0, 0);
	    staticLayout.draw(canvas);

	    return bitmap;
	}
	
	/**
	 * Prints a fixed sample receipt as one monospace bitmap at text size 25 with a layout width of
	 * 576, then a partial cut.
	 */
	public static ArrayList<byte[]> printReceipt_1(Context context, StarIoExt.Emulation emulation, int width) {
		String str = 
    			"        1. Star Clothing Boutique\n" +
    			"             123 Star Road\n" +
    			"           City, State 12345\n" +
    			"\n" +
    			"Date:MM/DD/YYYY          Time:HH:MM PM\n" +
    			"--------------------------------------\n" +
    			"SALE\n" +
    			"SKU            Description       Total\n" +
    			"300678566      PLAIN T-SHIRT     10.99\n" +
    			"300692003      BLACK DENIM       29.99\n" +
    			"300651148      BLUE DENIM        29.99\n" +
    			"300642980      STRIPED DRESS     49.99\n" +
    			"30063847       BLACK BOOTS       35.99\n" +
    			"\n" +
    			"Subtotal                        156.95\n" +
    			"Tax                               0.00\n" +
    			"--------------------------------------\n" +
    			"Total                          $156.95\n" +
    			"--------------------------------------\n" +
    			"\n" +
    			"Charge\n" +
    			"156.95\n" +
    			"Visa XXXX-XXXX-XXXX-0123\n" +
    			"Refunds and Exchanges\n" +
    			"Within 30 days with receipt\n" +
    			"And tags attached\n";

		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 25;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		builder.appendBitmap(createBitmapFromText(str, fontSize, 576, typeface), false);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}	


	/**
	 * One line at text size 24 and the mapped paper width, appended with the two-argument
	 * appendBitmap with diffusion off.
	 */
	public static ArrayList<byte[]> printReceipt_2(Context context, StarIoExt.Emulation emulation, int portableSize) {
		String str = "2. iMenu4u Online Order";
		int width = mapPortableSizes.get(portableSize);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 24;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		builder.appendBitmap(createBitmapFromText(str, fontSize, width, typeface), false);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}	
	
	/**
	 * The same line, appended with diffusion on, the paper width and bothScale false.
	 */
	public static ArrayList<byte[]> printReceipt_3(Context context, StarIoExt.Emulation emulation, int portableSize) {
		String str = "3. iMenu4u Online Order";
		int width = mapPortableSizes.get(portableSize);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 24;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		builder.appendBitmap(createBitmapFromText(str, fontSize, width, typeface), true, width, false);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}
	
	/**
	 * The same line, appended with diffusion on, the paper width and bothScale true.
	 */
	public static ArrayList<byte[]> printReceipt_4(Context context, StarIoExt.Emulation emulation, int portableSize) {
		String str = "4. iMenu4u Online Order";
		int width = mapPortableSizes.get(portableSize);
		Typeface typeface =  Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		int fontSize = 24;
		
		ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
		builder.beginDocument();
		builder.appendBitmap(createBitmapFromText(str, fontSize, width, typeface), true, width, true);
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
		builder.endDocument();
		ArrayList<byte[]> byteData = new ArrayList<>();
		byteData.add(builder.getCommands());
		
		return byteData;
	}

/**
 * Test receipts that render each line of text into a bitmap and turn it into Star printer
 * commands. The printReceipt_N methods print the same sample lines and differ only in font weight,
 * which bitmap helper is used, alignment and the appendBitmap flags.
 */
	//////////////////////////////////Section 5 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_5(Context context, StarIoExt.Emulation emulation, int paperSize) {
        // Each sample line is its own bitmap at text size 24, appended with diffusion on and
        // bothScale true. Leading newlines in the strings add blank rows.
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        // The title uses the static alignment, since only four arguments are passed.
        builder.appendBitmap(createBitmapFromText("Print receipt- 5", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true,textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 6 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_6(Context context, StarIoExt.Emulation emulation, int paperSize) {
        // The same lines as the bothScale-true variant, but every bitmap is appended with
        // bothScale false.
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText("Print receipt-6", 24, textPortableSize, font), true, textPortableSize, false);
 
        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, false);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 7 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_7(Context context, StarIoExt.Emulation emulation, int paperSize) {
        // The same calls and flags as the first bitmap variant, with only the title text changed.
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText("Print receipt -7", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 8 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_8(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        // The title passes CENTER to the five-argument createBitmapFromText. The other lines use
        // the static alignment and bothScale false.
        builder.appendBitmap(createBitmapFromText("Print receipt- 8", 24, textPortableSize, font, Paint.Align.CENTER), true, textPortableSize, false);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, false);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, false);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 9 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_9(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        // Every line uses the bold monospace face.
        Typeface font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        builder.appendBitmap(createBitmapFromText("Print receipt- 9", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, font), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, font), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 10 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_10(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        // fontA, bold, is used for the title and column header; fontB, normal, for the other
        // lines.
        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        builder.appendBitmap(createBitmapFromText("Print receipt- 10", 24, textPortableSize, fontA), true, textPortableSize, true);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText("\nStar Clothing Boutique", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 11 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_11(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // The first two lines use createBitmapFromText2 with CENTER, which sets the alignment on
        // the paint while the layout stays ALIGN_NORMAL.
        builder.appendBitmap(createBitmapFromText2("Print receipt- 11", 24, textPortableSize, fontA, Paint.Align.CENTER), true, textPortableSize, true);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText2("\nStar Clothing Boutique", 24, textPortableSize, fontB, Paint.Align.CENTER), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 12 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_12(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // The first two lines use createBitmapFromText3 with CENTER set on the TextPaint.
        builder.appendBitmap(createBitmapFromText3("Print receipt- 11", 24, textPortableSize, fontA, Paint.Align.CENTER), true, textPortableSize, true);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText3("\nStar Clothing Boutique", 24, textPortableSize, fontB, Paint.Align.CENTER), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 13 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_13(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // The first two bitmaps are placed with appendBitmapWithAlignment at the center position
        // with diffusion off. The others use the four-argument appendBitmap.
        builder.appendBitmapWithAlignment(createBitmapFromText3("Print receipt- 13", 24, textPortableSize, fontA, null), false,
                ICommandBuilder.AlignmentPosition.Center);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmapWithAlignment(createBitmapFromText3("\nStar Clothing Boutique", 24, textPortableSize, fontB, null), false,
                ICommandBuilder.AlignmentPosition.Center);
        builder.appendBitmap(createBitmapFromText("\nDate:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("\nSKU            Description       Total\n", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99\n", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    //////////////////////////////////Section 14 ----- Bitmap Printing -------------------------/////////////////////////////////////
    public static ArrayList<byte[]> printReceipt_14(Context context, StarIoExt.Emulation emulation, int paperSize) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        int textPortableSize=mapPortableSizes.get(paperSize);

        builder.beginDocument();

        Typeface fontA = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
        // The first two bitmaps use the two-argument appendBitmap with diffusion off. The strings
        // have no leading newlines, so no blank rows are added.
        builder.appendBitmap(createBitmapFromText3("Print receipt- 14", 24, textPortableSize, fontA, null), false);

        Typeface fontB = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
        builder.appendBitmap(createBitmapFromText3("Star Clothing Boutique", 24, textPortableSize, fontB, null), false);
        builder.appendBitmap(createBitmapFromText("Date:MM/DD/YYYY          Time:HH:MM PM", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("SKU            Description       Total", 24, textPortableSize, fontA), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      PLAIN T-SHIRT     10.99", 24, textPortableSize, fontB), true, textPortableSize, true);
        builder.appendBitmap(createBitmapFromText("300678566      BLACK DENIM       10.99", 24, textPortableSize, fontB), true, textPortableSize, true);

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        builder.endDocument();

        ArrayList<byte[]> commands = new ArrayList<>();
        commands.add(builder.getCommands());
        return commands;
    }

    /**
     * Like createBitmapFromText, but the given alignment is set on the Paint and copied into the
     * TextPaint, the layout always uses ALIGN_NORMAL, and no color is set, so text uses Paint's
     * default black. The bitmap is textPortableSize wide and filled white.
     */
    public static Bitmap createBitmapFromText2(String printText, int textSize, int textPortableSize, Typeface typeface, Paint.Align align) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        if (align != null) {
            paint.setTextAlign(align);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(printText, 0, printText.length(), bounds);

        TextPaint textPaint = new TextPaint(paint);
        StaticLayout staticLayout = new StaticLayout(printText, textPaint, textPortableSize, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

        // Create canvas
        Canvas canvas = new Canvas(bitmap);
        // The white fill gives an opaque background, as in createBitmapFromText.
        canvas.drawColor(Color.WHITE);
        canvas.translate(0, 0);
        staticLayout.draw(canvas);

        return bitmap;
    }

    /**
     * Like createBitmapFromText2, except the alignment is set on the TextPaint after copying
     * instead of on the Paint.
     */
    public static Bitmap createBitmapFromText3(String printText, int textSize, int textPortableSize, Typeface typeface, Paint.Align align) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        Rect bounds = new Rect();
        paint.getTextBounds(printText, 0, printText.length(), bounds);

        TextPaint textPaint = new TextPaint(paint);
        if(align != null) {
            textPaint.setTextAlign(align);
        } else {
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        StaticLayout staticLayout = new StaticLayout(printText, textPaint, textPortableSize, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

        // Create canvas
        Canvas canvas = new Canvas(bitmap);
        // The white fill gives an opaque background before the layout is drawn.
        canvas.drawColor(Color.WHITE);
        canvas.translate(0, 0);
        staticLayout.draw(canvas);

        return bitmap;
    }

	/**
	 * Builds the customer receipt as one byte array: an initialize command, then inherited
	 * font-size and alignment commands and text from ByteArrayUtils.stringToByte, joined in order
	 * by ByteArrayUtils.twoToOne. strData holds the text between commands and is flushed before
	 * each command. logData mirrors all text. Any Throwable is logged and the method returns null.
	 */
	public static byte[] createReceipt_DomiPosPrinter(Context ctx, int printerFontSize, int printerCharWidth, int itmFontSize, boolean isMerchantRecp,
			int splitNumber, float splitAmount, int splitCount, StringBuilder logData, OrderSplitPrintData orderSpPrintDataObj, int lineFeedCnt) throws ApplicationException,
			FileNotFoundException, UnsupportedEncodingException {

		byte[] prtDataBytes = null;
		try {
			if (logData == null) {
				logData = new StringBuilder();
			}
			// twoToOne with null as the first array starts the buffer with the initialize command.
			prtDataBytes = ByteArrayUtils.twoToOne(null, DomiPosPrinterCommand.initialize);
			StringBuilder strData = new StringBuilder();
			// Body font size from printerFontSize, then one leading newline and optional feed
			// lines.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, setFontSize(printerFontSize));
			strData.append("\n");
			logData.append("\n");

			OrderData orderdata = populateDummyOrderObj(ctx);
			if(lineFeedCnt >0){
				strData.append(addNewLine(lineFeedCnt));
				logData.append(addNewLine(lineFeedCnt));
			}
			// Online-order header for obj id 0 or below, padded to printerCharWidth.
			if(orderdata.getOrderObjId() <=0){
				strData.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", printerCharWidth));
				strData.append("\n");
				strData.append("\n");
				logData.append(getLineWithStartAndEndSpaces("iMenu4u Online Order", printerCharWidth));
				logData.append("\n");
				logData.append("\n");
			}
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			strData.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(ctx).getFacilityName(), printerCharWidth));
			strData.append("\n");
			strData.append("\n");
			logData.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(ctx).getFacilityName(), printerCharWidth));
			logData.append("\n");
			logData.append("\n");

			
			// The facility name is still in strData, so it is flushed after this command and
			// prints centered together with the top text.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignCenter());

			String receiptTopText = RestoAppCache.getAppConfig(ctx).getReceiptTopText();
			if (!AppUtil.isBlank(receiptTopText)) {
				strData.append(receiptTopText + "\n\n");
				logData.append(receiptTopText + "\n\n");
			}
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());
			// Left alignment for the date line and the rest of the body.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignLeft());
			Date orderDate = new Date();
			// The date uses getDateFormatter, not the MM/dd/yyyy pattern of the other customer
			// receipts.
			String formattedDate = DateUtil.getDateFormatter(ctx).format(orderDate);
			String timeStamp = DateUtil.getTimeFormatter(ctx).format(orderDate);
			strData.append(getLineWithStartAndEndStr(formattedDate, timeStamp, printerCharWidth));
			strData.append("\n");
			logData.append(getLineWithStartAndEndStr(formattedDate, timeStamp, printerCharWidth));
			logData.append("\n");
			
			
			strData.append(addDashSepearator(printerCharWidth) + "\n");
			logData.append(addDashSepearator(printerCharWidth) + "\n");

			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			// The item font size applies to the order line and table name. printerFontSize returns
			// after them.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, setFontSize(itmFontSize));
			// D maps to Dine In, T to To Go and any other code to Delivery. The initial value is
			// always overwritten.
			String deliveryType = "Dine In";
			if ("D".equalsIgnoreCase(orderdata.getDeliveryType())) {
				deliveryType = "Dine In";
			} else if ("T".equalsIgnoreCase(orderdata.getDeliveryType())) {
				deliveryType = "To Go";
			} else {
				deliveryType = "Delivery";
			}
			// Split prefix: without split data a positive splitNumber is prefixed; with split data
			// the split label is prefixed.
			if (orderSpPrintDataObj == null) {
				if (splitNumber > 0) {
					deliveryType = splitNumber + " " + deliveryType;
				}
			} else {		
				deliveryType = orderSpPrintDataObj.getSplitLabel()+" "+deliveryType;
			}
			
			// Prepare Order Details Information Box
			strData.append("Order " + orderdata.getDisplayOrderId() + " - " + deliveryType + "\n");
			logData.append("Order " + orderdata.getDisplayOrderId() + " - " + deliveryType + "\n");
			
			// Table name in upper case, only when the table id has an entry.
			HashMap<Integer, String> tableMap = new RestaurantTableService(ctx).getTableMap();
			if (tableMap.get(orderdata.getRestaurantTableId()) != null) {
				strData.append( tableMap.get(orderdata.getRestaurantTableId()).toUpperCase() + "\n");
				logData.append(tableMap.get(orderdata.getRestaurantTableId()).toUpperCase() + "\n");

			}
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, setFontSize(printerFontSize));

			// Name and phone rules as in the other receipts: both lines, name only or phone only.
			// A ten-digit number is reformatted for the US region.
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(ctx, orderdata.getDeliveryType())) {
				if (!AndroidAppUtil.isBlank(orderdata.getCustomerName()) && !AndroidAppUtil.isBlank(orderdata.getPhoneNumber())) {
					strData.append(orderdata.getCustomerName());
					strData.append("\n");
					logData.append(orderdata.getCustomerName());
					logData.append("\n");
					String auxPhoneNumber = "Ph:" + orderdata.getPhoneNumber();

					if (orderdata.getPhoneNumber().length() == 10) {
						try {
							auxPhoneNumber = "Ph:" + PhoneNumberUtils.formatNumber(orderdata.getPhoneNumber(), "US");
						} catch (Throwable e) {
							auxPhoneNumber = "Ph:" + orderdata.getPhoneNumber();
						}
					}
					strData.append(auxPhoneNumber);
					strData.append("\n");
					logData.append(auxPhoneNumber);
					logData.append("\n");
				} else {

					if (!AndroidAppUtil.isBlank(orderdata.getCustomerName())) {

						strData.append(orderdata.getCustomerName());
						strData.append("\n");
						logData.append(orderdata.getCustomerName());
						logData.append("\n");
					} else if (!AndroidAppUtil.isBlank(orderdata.getPhoneNumber())) {
						strData.append("Ph:" + orderdata.getPhoneNumber());
						strData.append("\n");
						logData.append("Ph:" + orderdata.getPhoneNumber());
						logData.append("\n");
					}
				}
			}

			// Home delivery adds the address and optional instructions, wrapped to
			// printerCharWidth.
			if ("H".equalsIgnoreCase(orderdata.getDeliveryType())) {
				strData.append(getLine("Delivery Address: " + orderdata.getDeliveryAddressDesc() , "","", printerCharWidth, false));
				logData.append(getLine("Delivery Address: " + orderdata.getDeliveryAddressDesc() , "", "",printerCharWidth, false));
				if (!AndroidAppUtil.isBlank(orderdata.getDelAddressInstructions())) {
					strData.append("\n");
					strData.append(getLine("Delivery Instructions: " + orderdata.getDelAddressInstructions(), "","", printerCharWidth, false));
					logData.append("\n");
					logData.append(getLine("Delivery Instructions: " + orderdata.getDelAddressInstructions(), "","", printerCharWidth, false));
				}
				strData.append("\n");
				logData.append("\n");
			}

			// One blank line before the guest count and item header.
			strData.append("\n");
			logData.append("\n");

			if (orderdata.getDineInNumberofGuest() > 0) {
				strData.append(getLine("Number of People: " + orderdata.getDineInNumberofGuest(), "","", printerCharWidth, false));
				strData.append("\n");
				logData.append("\n");
				logData.append(getLine("Number of People: " + orderdata.getDineInNumberofGuest(), "", "",printerCharWidth, false));
				logData.append("\n");
			}

			strData.append(getLineWithStartAndEndStr("Items Ordered", "Amount", printerCharWidth));
			strData.append("\n");
			logData.append(getLineWithStartAndEndStr("Items Ordered", "Amount", printerCharWidth));
			logData.append("\n");

			ArrayList<OrderDetailData> ordDetList = populateDummyOrdDetailList();
			 
			ordDetList.size();
			// total and totalGiftCards follow the same rules as the other receipts: price times
			// quantity without split data, the price alone with it.
			float total = 0;
			float totalGiftCards = 0f;
			for (int i = 0, n = ordDetList.size(); i < n; i++) {

				OrderDetailData ordDetData = ordDetList.get(i);
				float menuPrice = 0;
				if (orderSpPrintDataObj == null) {
					menuPrice = ordDetData.getPrice() * ordDetData.getMenuQuantity();
				} else {
					menuPrice = ordDetData.getPrice();
				}

				total = total + menuPrice;

				// An item counts as a gift card when it has a gift card number or usage type GC.
				if (!AppUtil.isBlankCheckNullStr(ordDetData.getGiftCardNo())  
						|| ("GC".equalsIgnoreCase(ordDetData.getMenuUsageType()))) {

					float cardPrice = 0;
					if (orderSpPrintDataObj == null) {
						cardPrice = ordDetData.getPrice() * ordDetData.getMenuQuantity();
					} else {
						cardPrice = ordDetData.getPrice();
					}
					totalGiftCards = totalGiftCards + cardPrice;
				}

				// A non-blank price label becomes " (label)" on an indented line.
				String priceLbl = AndroidAppUtil.isBlank(ordDetData.getPriceLabel()) ? "" : " (" + ordDetData.getPriceLabel() + ")";

				ArrayList<OrderDetailOptionData> ordDetOptionList = populateDummyMenuOptionList();
				// Per-item option total added to the item's printed amount.
				float addonPriceAmount = 0f;
				if (ordDetOptionList != null) {

					for (int k = 0; k < ordDetOptionList.size(); k++) {
						OrderDetailOptionData odOptData = ordDetOptionList.get(k);
						if (!(AppUtil.isBlank(odOptData.getDefaultValue()) || !odOptData.getMenuOption().equals(odOptData.getDefaultValue()))) {
							continue;
						}

						if (orderSpPrintDataObj == null) {
							total = total + odOptData.getPrice() * ordDetData.getMenuQuantity();
							addonPriceAmount = addonPriceAmount + odOptData.getPrice() * ordDetData.getMenuQuantity();
							if (!AppUtil.isBlankCheckNullStr(ordDetData.getGiftCardNo()) || "GC".equalsIgnoreCase(ordDetData.getMenuUsageType())) {
								totalGiftCards = totalGiftCards + odOptData.getPrice() * ordDetData.getMenuQuantity();
							}
						}
					}
				}

				// SPECIAL items print "Special Menu - " plus the name, and their amount leaves out
				// options.
				if ("SPECIAL".equals(ordDetData.getOrderDetailType())) {

					strData.append(getMenuLine(ctx, (int) ordDetData.getMenuQuantity(), "Special Menu - " + ordDetData.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(orderSpPrintDataObj == null ? ordDetData.getMenuQuantity() * ordDetData.getPrice() : ordDetData.getPrice())), printerCharWidth,
							ordDetData.getOdSplitCount())
							+ "\n");
					logData.append(getMenuLine(ctx, (int) ordDetData.getMenuQuantity(), "Special Menu - " + ordDetData.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(orderSpPrintDataObj == null ? ordDetData.getMenuQuantity() * ordDetData.getPrice() : ordDetData.getPrice())), printerCharWidth,
							ordDetData.getOdSplitCount()) + "\n");

				} else {
					// Amount of a regular item: addonPriceAmount plus quantity times price without
					// split data, otherwise the price alone.
					strData.append(getMenuLine(ctx, (int) ordDetData.getMenuQuantity(), ordDetData.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(orderSpPrintDataObj == null ? addonPriceAmount + ( ordDetData.getMenuQuantity() * ordDetData.getPrice()): ordDetData.getPrice())), printerCharWidth,
							ordDetData.getOdSplitCount())
							+ "\n");
					logData.append(getMenuLine(ctx, (int) ordDetData.getMenuQuantity(), ordDetData.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(orderSpPrintDataObj == null ? addonPriceAmount + ( ordDetData.getMenuQuantity() * ordDetData.getPrice()) : ordDetData.getPrice())), printerCharWidth,
							ordDetData.getOdSplitCount()) + "\n");

					if (!AndroidAppUtil.isBlank(priceLbl)) {
						strData.append("    " + priceLbl + "\n");
						logData.append("    " + priceLbl + "\n");
					}
				}

				// Tags print only when configured for this delivery type and when neither blank
				// nor the text null.
				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(ctx, orderdata.getDeliveryType())) {
					if (!AppUtil.isBlank(ordDetData.getOrderTags()) && !"null".equals(ordDetData.getOrderTags())) {
						strData.append(getLine("(" + ordDetData.getOrderTags() + ")", "","", printerCharWidth, true) + "\n");
						logData.append(getLine("(" + ordDetData.getOrderTags() + ")","","", printerCharWidth, true) + "\n");
					}
				}

				// True only without split data. Option prices are zeroed otherwise.
				boolean showItemBaseAmount = false;
				if (orderSpPrintDataObj == null) {
					showItemBaseAmount = true;
				}

				// Option lines print only when modifiers are configured to show for this delivery
				// type.
				if (ordDetOptionList != null && (POSOrderConfigUtil.isShowModifOptionAndPrice(ctx, orderdata.getDeliveryType()))) {
					boolean includeOptCatInReceipt = isPrintOptQuestionInCustReceipt(orderdata.getDeliveryType(), ctx);
					int prevGrpId = 0;
					for (int k = 0; k < ordDetOptionList.size(); k++) {
						OrderDetailOptionData odOptData = ordDetOptionList.get(k);
						// An option equal to its non-blank default is not printed.
						if ((!AppUtil.isBlank(odOptData.getDefaultValue()) && odOptData.getMenuOption().equals(odOptData.getDefaultValue()))) {
							continue;
						}

						// A lone dash when the customer question setting is off. Otherwise the
						// question alias plus a dash, or nothing when the alias is blank.
						String prefixOptNm = "";
						if (!includeOptCatInReceipt) {
							prefixOptNm = "-";
						} else {
							prefixOptNm = AliaseUtil.getKitchenReceiptAlias(ctx, odOptData.getOptionDesc());
							if (prefixOptNm.equalsIgnoreCase("blank"))
								prefixOptNm = "";
							else
								prefixOptNm += "-";
						}

						String opName = AliaseUtil.getKitchenReceiptAlias(ctx, odOptData.getMenuOption());

						if (opName.equalsIgnoreCase("blank"))
							opName = "";

						// A new option id gets the prefix, and a repeated id prints "-" plus its
						// name.
						if (prevGrpId != odOptData.getMenuOptionId()) {
							opName = prefixOptNm + opName;
						} else {
							opName = "-" + opName;
						}
						prevGrpId = odOptData.getMenuOptionId();
						// optAmount stays 0 in a split print, where the price is also set to 0, so
						// only the plain branch runs.
						float optAmount = 0;
						if (!showItemBaseAmount) {
							odOptData.setPrice(0f);
						} else {
							optAmount = ordDetData.getMenuQuantity() * odOptData.getPrice();
						}

						// A priced option shows the currency and quantity times price in
						// parentheses.
						if (odOptData.getPrice() > 0) {
							strData.append(getMenuLine(ctx, 0, opName + "(" + RestoAppCache.getAppConfig(ctx).getCurrencyType() + AppUtil.formatNumber(optAmount) + ")", "", printerCharWidth,
									0)
									+ "\n");
							logData.append(getMenuLine(ctx, 0, opName + "(" + RestoAppCache.getAppConfig(ctx).getCurrencyType() + AppUtil.formatNumber(optAmount) + ")", "", printerCharWidth,
									0) + "\n");

						} else {
							strData.append(getMenuLine(ctx, 0, opName, "", printerCharWidth, 0) + "\n");
							logData.append(getMenuLine(ctx, 0, opName, "", printerCharWidth, 0) + "\n");
						}

					}
				}
			}

			strData.append("\n");
			logData.append("\n");

			// Payment box for online orders, obj id 0 or below.
			if (orderdata.getOrderObjId() <= 0) {
				strData.append(addDashSepearator4Box(printerCharWidth));
				strData.append(addNewLineInBox(printerCharWidth));
				logData.append(addDashSepearator4Box(printerCharWidth));
				logData.append(addNewLineInBox(printerCharWidth));

				// The bill is rounded first, so 0.49 becomes 0 and prints as paid by gift card or
				// credit.
				int tmpTotal = Math.round(orderdata.getTotalBill());
				if (tmpTotal <= 0) {
					strData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
					strData.append(addNewLineInBox(printerCharWidth));
					strData.append(getLine4PaymentBox("PREPAID", printerCharWidth));
					strData.append(addNewLineInBox(printerCharWidth));
					strData.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", printerCharWidth));

					logData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
					logData.append(addNewLineInBox(printerCharWidth));
					logData.append(getLine4PaymentBox("PREPAID", printerCharWidth));
					logData.append(addNewLineInBox(printerCharWidth));
					logData.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", printerCharWidth));
				} else if (!AppUtil.isBlank(orderdata.getPaymentStatus()) || !AppUtil.isBlank(orderdata.getRefundStatus())) {
					// When at least one status is non-blank: N in either status or E in the
					// payment status prints PAYMENT PENDING, and anything else prints PREPAID with
					// payment details.
					if ("N".equals(orderdata.getPaymentStatus()) || "N".equals(orderdata.getRefundStatus()) || "E".equals(orderdata.getPaymentStatus())) {
						strData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						strData.append(getLine4PaymentBox("PAYMENT PENDING", printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						strData.append(getLine4PaymentBox("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(orderdata.getPaymentComment()) ? "\nCard Failure: "+ orderdata.getPaymentComment() : ""), printerCharWidth));

						logData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox("PAYMENT PENDING", printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(orderdata.getPaymentComment()) ? "\nCard Failure: "+ orderdata.getPaymentComment() : ""), printerCharWidth));

					} else {
						strData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						strData.append(getLine4PaymentBox("PREPAID", printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						strData.append(getLine4PaymentBox("REF " + orderdata.getPaymentTransactionNo(), printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox("PREPAID", printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox("REF " + orderdata.getPaymentTransactionNo(), printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));
						// A non-blank mobile-pay description replaces the card type and masked
						// number.
						String androidOrIosPayDesc = orderdata.getAndroidOrIosPayDesc();
						StringBuffer sp = new StringBuffer();
						if (!AppUtil.isBlank(androidOrIosPayDesc)) {
							sp.append(androidOrIosPayDesc);
							sp.append(" ");
							sp.append(AppUtil.formatWithCurrency(orderdata.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));

						} else {
							// Card type in upper case, or "Card" when blank, then the mask and the
							// stored number.
							String cardType = AppUtil.isBlank(orderdata.getCardType()) ? "Card" : orderdata.getCardType().toUpperCase();
							sp.append(cardType);
							sp.append(" ");
							sp.append("XXXXXXXXXXXX ");
							sp.append(orderdata.getCardNumber());
							sp.append(" ");
							sp.append(AppUtil.formatWithCurrency(orderdata.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));
						}

						// Refund status D appends the refund amount and selects the refund
						// comments for the comment line.
						if (orderdata.getRefundStatus().equals("D")) {
							sp.append(" | Refund Amount : ");
							sp.append(RestoAppCache.getAppConfig(ctx).getCurrencyType());
							sp.append(" ");
							sp.append(AppUtil.formatNumber(orderdata.getRefundAmt()));

						}
						strData.append(getLine4PaymentBox(sp.toString(), printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox(sp.toString(), printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));

						String paymentTransdata = "";
						if (orderdata.getRefundStatus().equals("D"))
							paymentTransdata = orderdata.getRefundComments();
						else
							paymentTransdata = orderdata.getPaymentComment();

						// Credit applied is appended to the comment with its formatted amount.
						if (orderdata.getCreditApplied() > 0) {
							paymentTransdata = paymentTransdata + " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderdata.getCreditApplied(), RestoAppCache.getAppConfig(ctx).getCurrencyType());
						}
												
						strData.append(getLine4PaymentBox(paymentTransdata, printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox(paymentTransdata, printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));

					}
				} else {
					// With both statuses blank the box shows PAYMENT PENDING with an optional Card
					// Failure line.
					strData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
					strData.append(addNewLineInBox(printerCharWidth));
					strData.append(getLine4PaymentBox("PAYMENT PENDING", printerCharWidth));
					strData.append(addNewLineInBox(printerCharWidth));
					strData.append(getLine4PaymentBox("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(orderdata.getPaymentComment()) ? "\nCard Failure: "+ orderdata.getPaymentComment() : ""), printerCharWidth));

					logData.append(getLine4PaymentBox("Payment Status", printerCharWidth));
					logData.append(addNewLineInBox(printerCharWidth));
					logData.append(getLine4PaymentBox("PAYMENT PENDING", printerCharWidth));
					logData.append(addNewLineInBox(printerCharWidth));
					logData.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+ (!AppUtil.isBlank(orderdata.getPaymentComment()) ? "\nCard Failure: "+ orderdata.getPaymentComment() : ""), printerCharWidth));
				}
				// Closes the box with an empty in-box line, a newline and the bottom border.
				strData.append(addNewLineInBox(printerCharWidth));
				strData.append("\n");
				strData.append(addDashSepearator4Box(printerCharWidth));
				logData.append(addNewLineInBox(printerCharWidth));
				logData.append("\n");
				logData.append(addDashSepearator4Box(printerCharWidth));

			}
			// Gift-card amounts are subtracted unless tax on gift-card purchases is configured.
			float appliedTaxableAmount = total;
			if (!POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(ctx)) {
				appliedTaxableAmount = appliedTaxableAmount - totalGiftCards;
			}
			
			// Each configured rate is divided by 100 and applied to the taxable amount.
			float taxAmount = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getTax() / 100);
			float cgstAmt = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getCgst() / 100);
			float sgstAmt = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getSgst() / 100);
			float serviceTaxAmt = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getServiceTax() / 100);

			// The Subtotal line prints this stored total.
			orderdata.setTotalAmount(total);
			// The computed tax replaces the order's tax only for an external order already
			// carrying a positive tax.
			if (orderdata.getTaxAmount() > 0 && orderdata.isExternalOrder()) {
				orderdata.setTaxAmount(taxAmount);
			}

			// CGST, SGST and service tax are always overwritten with the computed values.
			orderdata.setCgstAmount(cgstAmt);
			orderdata.setSgstAmount(sgstAmt);
			orderdata.setServiceTaxAmount(serviceTaxAmt);

			// Two blank lines go into the print text before the subtotal but not into logData.
			strData.append("\n\n");
			strData.append(getLine("Subtotal", AppUtil.formatNumber(orderdata.getTotalAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
			logData.append(getLine("Subtotal", AppUtil.formatNumber(orderdata.getTotalAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");

			// Each tax line prints only when its rate is above 0, labeled with the rate.
			if (RestoAppCache.getAppConfig(ctx).getTax() > 0) {
				strData.append(getLine("Tax(" + RestoAppCache.getAppConfig(ctx).getTax() + "%)", AppUtil.formatNumber(orderdata.getTaxAmount()), "", printerCharWidth, false) + "\n");
				logData.append(getLine("Tax(" + RestoAppCache.getAppConfig(ctx).getTax() + "%)", AppUtil.formatNumber(orderdata.getTaxAmount()), "", printerCharWidth, false) + "\n");
			}
			if (RestoAppCache.getAppConfig(ctx).getCgst() > 0) {
				strData.append(getLine("CGST(" + RestoAppCache.getAppConfig(ctx).getCgst() + "%)", AppUtil.formatNumber(orderdata.getCgstAmount()), "", printerCharWidth, false) + "\n");
				logData.append(getLine("CGST(" + RestoAppCache.getAppConfig(ctx).getCgst() + "%)", AppUtil.formatNumber(orderdata.getCgstAmount()), "", printerCharWidth, false) + "\n");
			}
			if (RestoAppCache.getAppConfig(ctx).getSgst() > 0) {
				strData.append(getLine("SGST(" + RestoAppCache.getAppConfig(ctx).getSgst() + "%)", AppUtil.formatNumber(orderdata.getSgstAmount()), "", printerCharWidth, false) + "\n");
				logData.append(getLine("SGST(" + RestoAppCache.getAppConfig(ctx).getSgst() + "%)", AppUtil.formatNumber(orderdata.getSgstAmount()), "", printerCharWidth, false) + "\n");
			}

			if (RestoAppCache.getAppConfig(ctx).getServiceTax() > 0) {
				strData.append(getLine("Service Tax(" + RestoAppCache.getAppConfig(ctx).getServiceTax() + "%)", AppUtil.formatNumber(orderdata.getServiceTaxAmount()), "", printerCharWidth, false) + "\n");
				logData.append(getLine("Service Tax(" + RestoAppCache.getAppConfig(ctx).getServiceTax() + "%)", AppUtil.formatNumber(orderdata.getServiceTaxAmount()), "", printerCharWidth, false) + "\n");
			}

			// Split data overrides discounts, loyalty amount, tip and delivery charges, and clears
			// the special discount.
			if(orderSpPrintDataObj != null){
				orderdata.setDiscountAmt(orderSpPrintDataObj.getDiscountAmt());
				orderdata.setAdhocDiscount(0);
				orderdata.setLoyaltiAmtApplied(orderSpPrintDataObj.getLoyaltyPointDiscount());
				orderdata.setTipAmount(orderSpPrintDataObj.getTipAmt());
				orderdata.setDeliveryCharges(orderSpPrintDataObj.getDeliveryCharges());
			}
			// The tip line prints only for a positive tip.
			if (orderdata.getTipAmount() > 0) {
				strData.append(getLine("Tip", (orderdata.getTipAmount() > 0 ? AppUtil.formatNumber(orderdata.getTipAmount()) : ""), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				logData.append(getLine("Tip", (orderdata.getTipAmount() > 0 ? AppUtil.formatNumber(orderdata.getTipAmount()) : ""), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
			}

			// Home delivery prints the charge, or FREE DELIVERY when it is 0 or below.
			if ("H".equalsIgnoreCase(orderdata.getDeliveryType())) {
				if (orderdata.getDeliveryCharges() > 0) {
					strData.append(getLine("Delivery Charges", AppUtil.formatNumber(orderdata.getDeliveryCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
					logData.append(getLine("Delivery Charges", AppUtil.formatNumber(orderdata.getDeliveryCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				} else {
					strData.append(getLine("FREE DELIVERY", "", RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
					logData.append(getLine("FREE DELIVERY", "", RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				}
			}
			// Deduction lines use "-" plus the currency.
			if (orderdata.getDiscountAmt() > 0) {
				strData.append(getLine("Discount", AppUtil.formatNumber(orderdata.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				logData.append(getLine("Discount", AppUtil.formatNumber(orderdata.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
			}

			if (orderdata.getLoyaltiAmtApplied() > 0) {
				strData.append(getLine("LoyaltyPoints Discount", AppUtil.formatNumber(orderdata.getLoyaltiAmtApplied()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false)
						+ "\n");
				logData.append(getLine("LoyaltyPoints Discount", AppUtil.formatNumber(orderdata.getLoyaltiAmtApplied()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false)
						+ "\n");
			}

			if (orderdata.getAdhocDiscount() > 0) {
				strData.append(getLine("Special Discount", AppUtil.formatNumber(orderdata.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				logData.append(getLine("Special Discount", AppUtil.formatNumber(orderdata.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
			}

			if (orderdata.getCreditApplied() > 0) {
				strData.append(getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderdata.getCreditApplied()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				logData.append(getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderdata.getCreditApplied()), "-" + RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
			}

			// The convenience fee uses the plain currency since it adds to the bill.
			if (orderdata.getCardConvCharges() > 0) {
				strData.append(getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderdata.getCardConvCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false)
						+ "\n");
				logData.append(getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderdata.getCardConvCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false)
						+ "\n");
			}

			strData.append("\n");
			logData.append("\n");

			// Uses the split's total when split data is given, otherwise the order's total bill.
			strData.append(getLine("Total", AppUtil.formatNumber(orderSpPrintDataObj == null ? orderdata.getTotalBill() : orderSpPrintDataObj.getTotalBillAmt()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false));
			logData.append(getLine("Total", AppUtil.formatNumber(orderSpPrintDataObj == null ? orderdata.getTotalBill() : orderSpPrintDataObj.getTotalBillAmt()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false));
			// The split line prints only for a positive split number and a non-zero amount.
			if (splitNumber > 0 && splitAmount != 0) {
				strData.append("\n");
				strData.append("\n");
				logData.append("\n");
				logData.append("\n");
				// Split 2 of 2 Total ($11.24/2)
				strData.append(getLine("Split " + splitNumber + " of " + splitCount + " Total ($" + AppUtil.formatNumber(orderdata.getTotalBill()) + "/" + splitCount + ")",
						AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false));
				strData.append("\n");
				logData.append(getLine("Split " + splitNumber + " of " + splitCount + " Total ($" + AppUtil.formatNumber(orderdata.getTotalBill()) + "/" + splitCount + ")",
						AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false));
				logData.append("\n");
			}

			// With no tip and tip printing enabled, separator lines for Tip and Total are added.
			// The printed Total label names the split when one is given.
			if (orderdata.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(ctx, orderdata.getDeliveryType())) {
				strData.append("\n");
				strData.append("\n");
				logData.append("\n");
				logData.append("\n");

				strData.append(addLineSepearator("Tip", printerCharWidth) + "\n");
				logData.append(addLineSepearator("Tip", printerCharWidth) + "\n");
				
				strData.append("\n"); 
				String totalStr = "Total";
				if (splitNumber > 0 && splitCount > 0) {
					totalStr = "Total (Split "+splitNumber+" of "+splitCount+")";
				}
				strData.append(addLineSepearator(totalStr, printerCharWidth) + "\n");
				strData.append("\n");
				logData.append("\n");
				logData.append(addLineSepearator("Total", printerCharWidth) + "\n");
			}
			strData.append("\n");
			strData.append("\n");
			logData.append("\n");
			logData.append("\n");

			// Flushes the body while left aligned, before centering the bottom text.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			// The bottom text is centered, then flushed, and left alignment is restored.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignCenter());

			String receiptBottomText = RestoAppCache.getAppConfig(ctx).getReceiptBottomText();
			if (!AppUtil.isBlank(receiptBottomText)) {
				strData.append(receiptBottomText + "\n");
				logData.append(receiptBottomText + "\n");
			}
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignLeft());

			strData.append("\n");
			strData.append("\n");
			logData.append("\n");
			logData.append("\n");

			// The merchant-copy marker is centered by padding to printerCharWidth.
			if (isMerchantRecp) {
				strData.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", printerCharWidth));
				logData.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", printerCharWidth));
			}

			// Six newlines feed the paper, while logData records three.
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			logData.append("\n");
			logData.append("\n");
			logData.append("\n");

			
			// The same lineFeedCnt used at the top is added before the cut.
			if(lineFeedCnt >0){
				strData.append(addNewLine(lineFeedCnt));
				logData.append(addNewLine(lineFeedCnt));
			}

			Log.e("Receipt", logData.toString());
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			// A second initialize command follows the text and comes before the cut command, which
			// ends the array.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, DomiPosPrinterCommand.initialize);
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, cutPaper());

			return prtDataBytes;
		} catch (Throwable e) {
			// Any Throwable is logged with this method's tag, and null is returned.
			AppLoggingUtility.logError(ctx, e, "PrinterUtil:createReceipt_DOMIPOSPrinter ");
		}

		return null;
	}

	/*****************************************KITCHEN RECEIPT******************************************************/
	public static PrinterReturnData createKitchenReceipt_DomiPosPrinter(Context context, int paperSize,  int charPerLine, 
			PrinterData printerData, StringBuilder receiptBuilder, int noOfEmptyLinesInBtwRcpt) throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		// Builds a kitchen ticket as one byte array in a PrinterReturnData. paperSize is passed to
		// setFontSize as the base size code. Header lines are centered and the rest left aligned;
		// text is flushed to bytes before each font or alignment command. result is false for an
		// empty list or any Throwable, and true otherwise.
		PrinterReturnData printerReturnData = new PrinterReturnData();
		StringBuilder printBuffer = new StringBuilder();
		OrderData orderData = populateDummyOrderObj(context);
		ArrayList<OrderDetailData> orderDetailList = populateDummyOrdDetailList();
		// A null builder is replaced locally, so the caller gets no copy of the text.
		if(receiptBuilder == null)
			receiptBuilder = new StringBuilder();
		
		try {
			byte[] byteData = null;
			// Starts the array with the initialize command, then the base font size.
			byteData = ByteArrayUtils.twoToOne(byteData, DomiPosPrinterCommand.initialize);
			byte[] fontSizeCommond = setFontSize(paperSize);
			byteData = ByteArrayUtils.twoToOne(byteData, fontSizeCommond);
			// The center command is added to a new combined array. From here on the output grows
			// in byteData2CenterAlign and later byteData2LeftAlign.
			byte[] byteData2CenterAlign = ByteArrayUtils.twoToOne(byteData, alignCenter());
			
			String itemName = "";
			// Optional blank lines at the top, repeated before the cut.
			if(noOfEmptyLinesInBtwRcpt > 0){
				printBuffer.append(addNewLine(noOfEmptyLinesInBtwRcpt));
				receiptBuilder.append(addNewLine(noOfEmptyLinesInBtwRcpt));
			}
			// Online-order header for obj id 0 or below. The print text is not padded, while the
			// log gets it padded to charPerLine.
			if(orderData.getOrderObjId() <= 0){
				itemName = "Acme Online Order";
				printBuffer.append(itemName);
				printBuffer.append("\n");
				printBuffer.append("\n");
				receiptBuilder.append(getLineWithStartAndEndSpaces(itemName,  charPerLine));
				receiptBuilder.append("\n");
				receiptBuilder.append("\n");
			}
			
			// A REPRINT line when the first item's kitchen print status is Y. An empty list would
			// throw here, which the catch turns into a false result.
			if("Y".equals(orderDetailList.get(0).getKitchenPrintStatus())){
				itemName = "REPRINT";
				printBuffer.append(itemName);
				printBuffer.append("\n");
				printBuffer.append("\n");
				receiptBuilder.append(itemName);
				receiptBuilder.append("\n");
				receiptBuilder.append("\n");
			}
			
			byte[] byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, byteDataOrd);
			
			printBuffer.delete( 0, printBuffer.length());
			// Menu font size for the order type line.
			fontSizeCommond = setFontSize(printerData.getFontMenuSize());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, fontSizeCommond);
			
			String orderNoStr = null;
			// D prints Dine In, T prints To Go, and any other code prints Delivery.
			if("D".equalsIgnoreCase(orderData.getDeliveryType())){
				orderNoStr = "Dine In";
				printBuffer.append(orderNoStr);
				receiptBuilder.append(orderNoStr);
			}else{
				orderNoStr = "Delivery";
				if("T".equalsIgnoreCase(orderData.getDeliveryType()))
					orderNoStr = "To Go";
				printBuffer.append(orderNoStr);
				receiptBuilder.append(orderNoStr);
			}
			printBuffer.append("\n");
			receiptBuilder.append("\n");
			
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, byteDataOrd);
			
			printBuffer.delete( 0, printBuffer.length());
			// Table-number font size for the number line.
			fontSizeCommond = setFontSize(printerData.getFontSize4TableNo4KitchenReceipt());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, fontSizeCommond);
			
			
			// Dine-in shows "table name - order id", or "Order N" when unmapped. Other orders show
			// the bare id, e.g. "1001".
			if("D".equalsIgnoreCase(orderData.getDeliveryType())){
				HashMap<Integer, String> tableNameDataMap = new RestaurantTableService(context).getTableMap();
				if(tableNameDataMap.get(orderData.getRestaurantTableId()) != null){
					orderNoStr = tableNameDataMap.get(orderData.getRestaurantTableId()) + " - " + orderData.getDisplayOrderId();
					printBuffer.append(orderNoStr);
					receiptBuilder.append(orderNoStr);
				}else{
					orderNoStr = "Order "+ orderData.getDisplayOrderId();
					printBuffer.append(orderNoStr);
					receiptBuilder.append(orderNoStr);
				}
			}else{
				orderNoStr = String.valueOf(orderData.getDisplayOrderId());
				printBuffer.append(orderNoStr);
				receiptBuilder.append(orderNoStr); 
			}
			
			printBuffer.append("\n");
			receiptBuilder.append("\n");
			
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2CenterAlign= ByteArrayUtils.twoToOne(byteData2CenterAlign, byteDataOrd);
			
			printBuffer.delete( 0, printBuffer.length());
			
			// Back to the base size and left alignment for the rest of the ticket.
			byte[] byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2CenterAlign, setFontSize(paperSize));
			byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2LeftAlign, alignLeft());
			
			String tempStr;
			
			// The customer name prints in upper case only for To Go orders with a non-blank name.
			if("T".equalsIgnoreCase(orderData.getDeliveryType()) && !AppUtil.isBlank(orderData.getCustomerName())){
				tempStr = "Name : "+ orderData.getCustomerName().toUpperCase();
				printBuffer.append(tempStr);
				printBuffer.append("\n");
				
				receiptBuilder.append(tempStr);
				receiptBuilder.append("\n");
			}
			
			SimpleDateFormat sdf = DateUtil.getDateTimeFormatter(context);
			// Expected time at menu size for online orders only, labeled by type; the base size
			// returns afterwards.
			if(orderData.getOrderObjId() <= 0){
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				
				
				tempStr = "Delivery Time : ";
				if("D".equalsIgnoreCase(orderData.getDeliveryType())){
					tempStr= "Dine In Time : ";
				}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
					tempStr= "Carry Out Time : ";
				}
				
				fontSizeCommond = setFontSize(printerData.getFontMenuSize());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
				
				printBuffer.append(tempStr +  sdf.format(new Date(orderData.getExpDeliveryTime())) + "\n");
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				
				fontSizeCommond = setFontSize(paperSize);
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
			}
			
			// Receipt time from the current milliseconds, in the same date-time format.
			String rcptTimeStr = sdf.format(new Date(System.currentTimeMillis()));
			
			printBuffer.append("Receipt Time : "+ rcptTimeStr  +"\n");
			printBuffer.append(addWholeLineSepearator(charPerLine) + "\n");
			
			// The log gets the time without the "Receipt Time :" label.
			receiptBuilder.append(rcptTimeStr +"\n");
			receiptBuilder.append(addWholeLineSepearator(charPerLine) + "\n");
			
			// Starts true and becomes false when the list has at least one item.
			boolean isOrderingEmpty = true;
			if(orderDetailList.size() > 0){
				isOrderingEmpty = false;
			}
			
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
			printBuffer.delete( 0, printBuffer.length());
			// Items start at the menu font size.
			fontSizeCommond = setFontSize(printerData.getFontMenuSize());
			byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
			
			OrderDetailData orderDetailData = null;
			ArrayList<OrderDetailOptionData> optionList=null;
			
			String itemNameStr4MsgTag = "";
			int orderDetailListSize = orderDetailList.size();
			// For each item: name, marker and tags at menu size, then options and notes at option
			// size, then back to menu size.
			for(int i=0; i< orderDetailListSize; i++){
				orderDetailData = orderDetailList.get(i);
				// Item names are joined by newlines for the ticket's items.
				if(AndroidAppUtil.isBlank(itemNameStr4MsgTag)) 
					itemNameStr4MsgTag = orderDetailData.getItemName4Print();
				else
					itemNameStr4MsgTag += "\n"+ orderDetailData.getItemName4Print();
					
				String priceLabel ="";
				if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel()))
					priceLabel = " ("+ orderDetailData.getPriceLabel() +")";

				optionList = populateDummyMenuOptionList();
				if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
					// SPECIAL items print "Special Menu - " plus the name with no amount.
					String itemNameStrNew =  getMenuLine(context, (int) orderDetailData.getMenuQuantity(), "Special Menu - "+ orderDetailData.getItemName4Print(),"",  printerData.getCharPerLineKitchenMenu(), 0);
					printBuffer.append(itemNameStrNew +"\n");
					receiptBuilder.append(itemNameStrNew +"\n");
				}else{
					String menuOrdQtyStr = orderDetailData.getItemName4Print();
					// The category short code is appended unless blank or the text null, and the
					// result is trimmed.
					if(AppUtil.isNotBlank(orderDetailData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(orderDetailData.getCatagoryShortCode())){
						menuOrdQtyStr = orderDetailData.getItemName4Print() +" "+ orderDetailData.getCatagoryShortCode();
						menuOrdQtyStr = menuOrdQtyStr.trim();
					}
					String itemNameStrNew =  getMenuLine(context, (int) orderDetailData.getMenuQuantity(), menuOrdQtyStr,"",  printerData.getCharPerLineKitchenMenu(), 0);
					printBuffer.append(itemNameStrNew +"\n");
					receiptBuilder.append(itemNameStrNew +"\n");
					if(!AndroidAppUtil.isBlank(priceLabel)){
						printBuffer.append("    "+ priceLabel+"\n");
						receiptBuilder.append("    "+ priceLabel+"\n");
					}
				}
				
				
				//Print the To Go information.
				if("Y".equalsIgnoreCase(orderDetailData.getToGoOrderFlag())){
					String line = getMenuLine(context, 0, "*** To Go ***", "",  printerData.getCharPerLineKitchenMenu(), 0);
					printBuffer.append(line +"\n");
					receiptBuilder.append(line +"\n");
				}
				
				// Tags print wrapped at the kitchen menu width when neither blank nor the text
				// null.
				if(!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())){
					String line = "("+ orderDetailData.getOrderTags() +")";
					line = getLine(line, "","", printerData.getCharPerLineKitchenMenu(), true);
					printBuffer.append(line +"\n");
					receiptBuilder.append(line +"\n");
				}
				
				// Flushes the item lines, then switches to the option font size.
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				fontSizeCommond = setFontSize(printerData.getFontModifiableOption());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);

				if(optionList!= null){
					OrderDetailOptionData optionData;
					String optionDesc;
					// Uses the kitchen question setting to choose between the alias prefix and a
					// lone dash.
					boolean isPrintOptQuestion = isPrintOptQuestion(orderData.getDeliveryType(), context);
					int previousOptionQId = 0;
					for(int j=0; j< optionList.size(); j++){
						optionData = optionList.get(j);
						// An option prints when it has no default or differs from it.
						if(AppUtil.isBlank(optionData.getDefaultValue()) || !optionData.getMenuOption().equals(optionData.getDefaultValue())){
							if(isPrintOptQuestion){
								optionDesc = AliaseUtil.getKitchenReceiptAlias(context,optionData.getOptionDesc());
								if(optionDesc.equalsIgnoreCase("blank")) optionDesc = "";
								else optionDesc = optionDesc +"-";
							}else{
								optionDesc ="-";
							}

							String menuOptValue = AliaseUtil.getKitchenReceiptAlias(context, optionData.getMenuOption());
							if(menuOptValue.equalsIgnoreCase("blank"))
								menuOptValue ="";

							// A new option id gets the prefix, and a repeated id prints "-" plus
							// its value.
							if(previousOptionQId != optionData.getMenuOptionId()){
								optionDesc = optionDesc + menuOptValue;
							}else{
								optionDesc ="-" + menuOptValue;
							}
							previousOptionQId =optionData.getMenuOptionId();
							String line = getMenuLine(context, 0, optionDesc,"",  printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
							// Non-blank option lines are indented by one space.
							if(AppUtil.isNotBlank(line)){
								printBuffer.append(" "+ line +"\n");
								receiptBuilder.append(" "+ line +"\n");
							}
							
						}
					}
				}
				
				// Notes are wrapped in parentheses, split on newlines, and each part is wrapped at
				// the option width.
				if(!AppUtil.isBlank(orderDetailData.getOrderNotes()) && !"null".equals(orderDetailData.getOrderNotes())){
					String[] temp = ("("+ orderDetailData.getOrderNotes() +")").split("\n");
					int limit = temp.length;
					for(int x=0; x< limit; x++){
						String line = getLine(temp[x],"","", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
						printBuffer.append(line +"\n");
						receiptBuilder.append(line +"\n");
					}
				}
				
				// Flushes this item's options and notes, then returns to the menu size.
				byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
				printBuffer.delete( 0, printBuffer.length());
				fontSizeCommond = setFontSize(printerData.getFontMenuSize());
				byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, fontSizeCommond);
			}
			
			// An empty order gives result false and no byte data.
			if(isOrderingEmpty){
				printerReturnData.setResult(false);
				return printerReturnData;
			}
			// The newline-joined item names become the ticket's items.
			printerReturnData.setItems(itemNameStr4MsgTag);
			
			// A dash separator, then two newlines and the optional feed before the cut.
			printBuffer.append(addDashSepearator(charPerLine) +"\n");
			receiptBuilder.append(addDashSepearator(charPerLine) +"\n");
			byteDataOrd = ByteArrayUtils.stringToByte(printBuffer.toString());
			byteData2LeftAlign= ByteArrayUtils.twoToOne(byteData2LeftAlign, byteDataOrd);
			printBuffer.delete( 0, printBuffer.length());
			printBuffer.append("\n").append("\n");
			receiptBuilder.append("\n").append("\n");
			
			if(noOfEmptyLinesInBtwRcpt > 0){
				printBuffer.append(addNewLine(noOfEmptyLinesInBtwRcpt));
				receiptBuilder.append(addNewLine(noOfEmptyLinesInBtwRcpt));
			}
			
			// The mirrored text is logged at error level.
			Log.e("Receipt", receiptBuilder.toString());

			byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2LeftAlign, ByteArrayUtils.stringToByte(printBuffer.toString()));
			printBuffer.delete( 0, printBuffer.length());
			// A second initialize command follows the text and comes before the cut command.
			byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2LeftAlign, DomiPosPrinterCommand.initialize);
			byteData2LeftAlign = ByteArrayUtils.twoToOne(byteData2LeftAlign, cutPaper());
			ArrayList<byte[]> byteList = new ArrayList<byte[]>();
			byteList.add(byteData2LeftAlign);
			// The finished array is returned as the only element of the byte list.
			printerReturnData.setByteData(byteList);
			
		} catch (Throwable e) {
			// Any Throwable sets result false, is logged with this method's tag, and returns
			// immediately.
			printerReturnData.setResult(false);
			AppLoggingUtility.logError(context, e, "PrinterUtil:createKitchenRcpt_DomiPosPrinter");
			return printerReturnData;
		}
		// Result true after the byte data has been attached.
		printerReturnData.setResult(true);
		return printerReturnData;
	}

}
