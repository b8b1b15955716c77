/*
 * Builds printable customer receipts and kitchen tickets for an order along two output paths. The
 * _star methods return an ordered list of byte chunks that mixes text encoded with the platform
 * default charset and short printer command sequences. The _epson methods queue text, size,
 * alignment, feed and cut commands directly on an ePOS2 Printer. Every builder also mirrors the
 * printable text into a StringBuilder that is logged in debug builds. The customer-receipt
 * builders recompute subtotal, taxes and gratuity, write them back into the OrderData and, for
 * whole-order prints, persist them. The static isBuffetCateringOrder flag is set at the start of
 * each builder and read by getMenuLine, so two receipts must not be built at the same time on
 * different threads.
 */
package com.elvania.pos.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.elvania.common.exception.ApplicationException;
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
import com.elvania.pos.common.service.OrderManagerService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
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
import com.elvania.pos.common.vo.StationData;
import com.epson.epos2.printer.Printer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PrinterUtil {
	
	/**
	 * Prefix for error-log messages written from the catch blocks of the two _epson builders,
	 * followed by the method name.
	 */
	private static final String CLASS_ID = "PrinterUtil:";
	
	/**
	 * Shared by all builders: each create method assigns it from the order's catering flag before
	 * any item line is laid out, and getMenuLine reads it to drop quantities and hide zero
	 * amounts. Because it is static, the value from the most recent builder call is what
	 * getMenuLine sees.
	 */
	static boolean isBuffetCateringOrder;
	/**
	 * Width in pixels handed to StaticLayout and to StarBitmap in createRasterCommand; it sets
	 * where rendered text wraps and how wide the raster image is.
	 */
	static int printableArea;
	/**
	 * Paint alignment for rendered text; it stays null until setTextAlignment4RasterPrintCmd is
	 * called, and while null createRasterCommand leaves the Paint at its default alignment.
	 */
	static Paint.Align textAlignment4RasterPrintCmd;
	/**
	 * Lookup from the three paper-size constants to a fixed integer for each (384, 576 and 832),
	 * filled once by the static initializer below.
	 */
	static Map<Integer, Integer> mapPortableSizes = new HashMap<Integer, Integer>();
	/**
	 * Colour used for text drawn by createRasterCommand; setStartColor4RasterPrint and
	 * setEndColor4RasterPrint switch it between red and black, so it must be reset to black after
	 * a highlighted block.
	 */
	static int textColor4RasterPrintCmd;
	
	static {
		// Runs once when the class is loaded, so the map entries and the black default colour
		// exist before any method reads them.
		mapPortableSizes.put(AndroidAppConstants.STAR_PRINT_PAPER_SIZE_2inch, 384);
		mapPortableSizes.put(AndroidAppConstants.STAR_PRINT_PAPER_SIZE_3inch, 576);
		mapPortableSizes.put(AndroidAppConstants.STAR_PRINT_PAPER_SIZE_4inch, 832);
		textColor4RasterPrintCmd = Color.BLACK;
	}
	
	/**
	 * Produces the customer receipt as a list of byte chunks in print order; text chunks and
	 * command chunks alternate, and the caller sends them in list order. finalOutputBuilder is
	 * appended to without a null check, so the caller must pass a builder. Returns null when the
	 * order yields no category groups. Side effects: overwrites amount fields on orderData and,
	 * when orderSplitPrintData is null and the order is not external, stores the recomputed
	 * amounts through updateOrderAmount.
	 */
	public static ArrayList<byte[]> createReceipt_star(Context context, OrderData orderData, int titleFontSize, int charPerLine, 
			int billDetailFontSize, boolean charSizeMode, boolean primaryCopy, 
			int splitNo, float splitTotalAmt, int totalSplit, 
			StringBuilder finalOutputBuilder, OrderSplitPrintData orderSplitPrintData, int noSpcBeforeTitle) 
			throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		
		ArrayList<byte[]> bytesToPrintList = new ArrayList<byte[]>();
		// Set before any getMenuLine call because the item lines below read this static flag to
		// decide whether to show quantities and zero prices.
		isBuffetCateringOrder = "".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
		
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		
		// Two ways to size text: with charSizeMode off a single size command carries the requested
		// size; with it on only an on/off height and width pair is sent, so sizes 3 and above
		// enlarge both and sizes 1 or 2 reset both. For example, titleFontSize 3 in charSizeMode
		// adds setCharHeight(true) then setCharWidth(true).
		if(!charSizeMode) {
			bytesToPrintList.add(addFontSize(titleFontSize));
		} else if(titleFontSize > 2) {
			bytesToPrintList.add(setCharHeight(true));
			bytesToPrintList.add(setCharWidth(true));
		} else {
			bytesToPrintList.add(setCharHeight(false));
			bytesToPrintList.add(setCharWidth(false));
		}
		
		// addExtraSpaceLines returns null for counts of zero or less, which isNotBlank rejects;
		// the same string is reused at the end of the receipt so the feed after the body matches
		// the feed before the title.
		String spaceLnsBeforeTitle = addExtraSpaceLines(noSpcBeforeTitle);
		if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
			bytesToPrintList.add(spaceLnsBeforeTitle.getBytes());
			finalOutputBuilder.append(spaceLnsBeforeTitle);
		}
		
		bytesToPrintList.add(new byte[]{});
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		String lineOrderType;
		if("".equalsIgnoreCase(orderData.getDeliveryType())) {
			lineOrderType = "Dine In";
		} else if("".equalsIgnoreCase(orderData.getDeliveryType())) {
			lineOrderType = "";
		} else {
			lineOrderType = "Delivery";
		}
		
		// The order-type label is centred by padding both sides to roughly half the free width.
		bytesToPrintList.add(getLineWithStartAndEndSpaces(lineOrderType, charPerLine).getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		//If estimate print estimation text
		if("".equalsIgnoreCase(orderData.getEstimateOrderFlag())){
			bytesToPrintList.add(getLineWithStartAndEndSpaces("Estimation", charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(getLineWithStartAndEndSpaces("Estimation", charPerLine));
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
		}
		
		// Orders with no positive order object id get an online-order heading; for external orders
		// the heading begins with the order's source name, otherwise with a fixed product label.
		if(orderData.getOrderObjId() <= 0){
			String customizTitle;
			if(orderData.isExternalOrder()) {
				customizTitle = orderData.getOrderSource() + " Online Order";
			} else {
				customizTitle = "iMenu4u Online Order";
			}

			bytesToPrintList.add(getLineWithStartAndEndSpaces(customizTitle, charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
		}
		
		// The facility name is read from the cached app config and centred on its own line,
		// followed by a blank line.
		bytesToPrintList.add(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName() , charPerLine).getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName() , charPerLine));
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());

		bytesToPrintList.add(new byte[]{});
		// The configured top text is emitted as stored, without centring or word wrapping, and
		// only when it is not blank.
		String receiptTopTxt = RestoAppCache.getAppConfig(context).getReceiptTopText();
			
		if(!AppUtil.isBlank(receiptTopTxt)) {
			bytesToPrintList.add(receiptTopTxt.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(receiptTopTxt);
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
		}
		
		// One Date instance feeds both formatters so the date on the left and the time on the
		// right come from the same moment.
		Date printDate = new Date();
		bytesToPrintList.add(new byte[]{});
		String lineDate = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(printDate);
		String lineTime = DateUtil.getSimpleDateFormat(context, "").format(printDate);
		// Date goes to the left edge and time to the right edge; the gap is filled with spaces so
		// the pair spans charPerLine minus one columns.
		bytesToPrintList.add(getLineWithStartAndEndStr(lineDate, lineTime, charPerLine).getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addDashSepearator(charPerLine).getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		
		finalOutputBuilder.append(getLineWithStartAndEndStr(lineDate, lineTime, charPerLine));
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addDashSepearator(charPerLine));
		finalOutputBuilder.append(addNewLine());
		
		// Switches from the title size to the bill-detail size for the order line and the item
		// list, using the same rule as the title: a single size command, or height and width on
		// for sizes above 2.
		if(!charSizeMode) {
			bytesToPrintList.add(addFontSize(billDetailFontSize));
		} else if(billDetailFontSize > 2) {
			bytesToPrintList.add(setCharHeight(true));
			bytesToPrintList.add(setCharWidth(true));
		} else {
			bytesToPrintList.add(setCharHeight(false));
			bytesToPrintList.add(setCharWidth(false));
		}
					
		bytesToPrintList.add(new byte[]{});
		
		// Prefixes the order-type label with the split: without split data a positive splitNo is
		// prepended, so splitNo 2 turns "Dine In" into "2 Dine In"; with split data its own label
		// is prepended instead.
		if(orderSplitPrintData == null) {
			if(splitNo > 0) {
				lineOrderType = splitNo +" "+lineOrderType;
			}
		} else {
			lineOrderType = orderSplitPrintData.getSplitLabel() + " " + lineOrderType;
		}
		
		bytesToPrintList.add(("Order "+orderData.getDisplayOrderIdToShow()+" - "+lineOrderType).getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append("Order "+orderData.getDisplayOrderIdToShow()+" - "+lineOrderType);
		finalOutputBuilder.append(addNewLine());
		// Table names come from a map keyed by restaurant table id; the table line is printed in
		// upper case, and an id that is not in the map prints no table line.
		HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
		if (tableMap.get(orderData.getRestaurantTableId()) != null) {
			bytesToPrintList.add(tableMap.get(orderData.getRestaurantTableId()).toUpperCase().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
			finalOutputBuilder.append(addNewLine());
		}
		
		// Buffet/catering orders show guest count and per-person price; getLine is given an empty
		// amount, so the currency argument is ignored and each text is only word-wrapped to
		// charPerLine.
		if(isBuffetCateringOrder) {
			bytesToPrintList.add(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			bytesToPrintList.add(getLine("Price Per Person: "+AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			finalOutputBuilder.append("\n");
			finalOutputBuilder.append(getLine("Price Per Person: "+AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			finalOutputBuilder.append("\n");
		}
		
		// Returns to the title size so the customer name and phone are printed in the larger font.
		if(!charSizeMode) {
			bytesToPrintList.add(addFontSize(titleFontSize));
		} else if(titleFontSize > 2) {
			bytesToPrintList.add(setCharHeight(true));
			bytesToPrintList.add(setCharWidth(true));
		} else {
			bytesToPrintList.add(setCharHeight(false));
			bytesToPrintList.add(setCharWidth(false));
		}
		
		// Name + Mobile
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())) {
			// Any Throwable raised while printing name or phone is caught and ignored, so a
			// formatting failure skips the rest of this block but the receipt continues.
			try {
				if(!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					bytesToPrintList.add(orderData.getCustomerName().getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(orderData.getCustomerName());
					finalOutputBuilder.append(addNewLine());
					String tempPhone = "" + orderData.getPhoneNumber();
					
					// Only ten-digit numbers get formatted by PhoneNumberUtils.formatNumber in the
					// first branch; if that call throws, the raw digits printed earlier remain the
					// value.
					if(orderData.getPhoneNumber().length() == 10){
						try{
							tempPhone = "" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "");
						}catch(Throwable th ){
							tempPhone = "" + orderData.getPhoneNumber();
						}
					}
					bytesToPrintList.add(tempPhone.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(tempPhone);
					finalOutputBuilder.append(addNewLine());
				}else if(!AndroidAppUtil.isBlank(orderData.getCustomerName())){
					bytesToPrintList.add(orderData.getCustomerName().getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(orderData.getCustomerName());
					finalOutputBuilder.append(addNewLine());
				}else if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())){
					bytesToPrintList.add((""+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), "")).getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(""+PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), ""));
					finalOutputBuilder.append(addNewLine());
				}
			}catch(Throwable th ){
			}
		}
		bytesToPrintList.add(new byte[]{});
		// The delivery address goes through getLine with no amount so long addresses wrap on word
		// boundaries at charPerLine; instructions, when present, follow on a new line.
		if("".equalsIgnoreCase(orderData.getDeliveryType())) {
			bytesToPrintList.add(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", charPerLine, false).getBytes());
			finalOutputBuilder.append(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
				bytesToPrintList.add(addNewLine().getBytes());
				bytesToPrintList.add(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", charPerLine, false).getBytes());
				finalOutputBuilder.append(addNewLine());
				finalOutputBuilder.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", charPerLine, false));
			}
			
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(addNewLine());
		}
		// Any order with a positive guest count gets a Number of People line here, separate from
		// the buffet block above.
		if(orderData.getDineInNumberofGuest() > 0){
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", charPerLine, false).getBytes());
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", "", charPerLine, false));
			finalOutputBuilder.append(addNewLine());
		}
		bytesToPrintList.add(addNewLine().getBytes());
		// Column header for the item list: "Items Ordered" on the left and "Amount" on the right.
		bytesToPrintList.add(getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine).getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine));
		finalOutputBuilder.append(addNewLine());
		ArrayList<CategoryGroupData> orderItemByCatGroups;
		// Without split data the order's items come grouped by category from OrderDetailService;
		// with split data the split's own details are wrapped in a single group so the same loop
		// prints them.
		if(orderSplitPrintData == null) {
			orderItemByCatGroups = new OrderDetailService(context).getOrderItemByCatGroups(orderData, false, false, true);
		} else {
			CategoryGroupData orderItemByCatGroupsItem = new CategoryGroupData();
			orderItemByCatGroupsItem.setGroupName("");
			orderItemByCatGroupsItem.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
			orderItemByCatGroups = new ArrayList<CategoryGroupData>();
			orderItemByCatGroups.add(orderItemByCatGroupsItem);
		}
		
		// Only the number of groups is tested, so a group with an empty detail list still counts
		// as content; the null return for an empty list happens after the loop, before any payment
		// or total section is built.
		boolean hideItems = (orderItemByCatGroups.size()==0);
		// Running sum of item and chosen-option amounts; it becomes the Food Total and the base
		// for tax.
		float orderSubTotal = 0;
		// total of gift card items, left out of the taxable amount unless configured otherwise
		float giftTotal = 0;
		for (CategoryGroupData orderItemByCatGroup : orderItemByCatGroups) {
			if(AppUtil.isNotBlank(orderItemByCatGroup.getGroupName())) {
				String lineGrp = orderItemByCatGroup.getGroupName();
				bytesToPrintList.add(getLine(lineGrp, "", "", charPerLine, false).getBytes());
				bytesToPrintList.add(addNewLine().getBytes());
				
				finalOutputBuilder.append(getLine(orderItemByCatGroup.getGroupName(), "", "", charPerLine, false));
				finalOutputBuilder.append("\n");
			}
			
			// Each detail contributes its line amount to orderSubTotal, then prints a main line,
			// an optional price-label line, an optional discount line, tags, options and notes, in
			// that order.
			int orderDtlSize = orderItemByCatGroup.getListOrderDetails().size();
			for(int loopIndx = 0; loopIndx < orderDtlSize; loopIndx++) {
				OrderDetailData currOrderDetail = orderItemByCatGroup.getListOrderDetails().get(loopIndx);
				// For whole-order prints the line amount is unit price times quantity; for split
				// prints the detail's price is taken as the line amount without multiplying,
				// because split details carry their own share.
				float itemAmount = currOrderDetail.getPrice();
				if(orderSplitPrintData == null) {
					itemAmount = itemAmount * currOrderDetail.getMenuQuantity();
				}
				orderSubTotal = orderSubTotal + itemAmount;
				// Items that carry a gift card number, or whose usage type matches, are also added
				// to giftTotal so they can be left out of the taxable base; a 25.00 card with
				// quantity 2 adds 50 to both totals.
				if(!AppUtil.isBlankCheckNullStr(currOrderDetail.getGiftCardNo()) 
						|| "".equalsIgnoreCase(currOrderDetail.getMenuUsageType())){
					itemAmount = currOrderDetail.getPrice();
					if(orderSplitPrintData == null) {
						itemAmount = itemAmount * currOrderDetail.getMenuQuantity();
					}
					giftTotal = giftTotal + itemAmount;
				}
				// The price label, such as a size name, is printed on its own indented line under
				// the item, wrapped in parentheses.
				String priceLabelText = (AndroidAppUtil.isBlank(currOrderDetail.getPriceLabel())?"":" ("+currOrderDetail.getPriceLabel()+")");
				// Options are read from the database per detail; a null result skips both the
				// option pricing loop and the option print loop.
				ArrayList<OrderDetailOptionData> listOrderOpdtionOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(currOrderDetail.getAppOrderDetailId(), true, "");
				
				// totalOptionsPrice is the options' cost for the whole quantity and goes into the
				// printed line amount; totalOptionsPriceUnit is per single item and is passed to
				// getMenuPrice for the discount line.
				float totalOptionsPrice = 0;
				float totalOptionsPriceUnit = 0;
				if(listOrderOpdtionOptions != null) {
					for(int optionIndx = 0; optionIndx < listOrderOpdtionOptions.size(); optionIndx++) {
						OrderDetailOptionData currOrderDetailOption = listOrderOpdtionOptions.get(optionIndx);
						// An option is charged only when it has no default or differs from its
						// default, and only for whole-order prints; with price 1.50 and quantity 3
						// it adds 4.50 to the subtotal and totalOptionsPrice and 1.50 to the unit
						// total.
						if((AppUtil.isBlank(currOrderDetailOption.getDefaultValue()) 
								|| !currOrderDetailOption.getMenuOption().equals(currOrderDetailOption.getDefaultValue()))
								&& orderSplitPrintData == null) {
							orderSubTotal = orderSubTotal + (currOrderDetailOption.getPrice() * currOrderDetail.getMenuQuantity());
							totalOptionsPrice += (currOrderDetailOption.getPrice() * currOrderDetail.getMenuQuantity());
							totalOptionsPriceUnit += currOrderDetailOption.getPrice();
							
							if(!AppUtil.isBlankCheckNullStr(currOrderDetail.getGiftCardNo()) 
									|| "".equalsIgnoreCase(currOrderDetail.getMenuUsageType())){
								giftTotal = giftTotal + (currOrderDetailOption.getPrice() * currOrderDetail.getMenuQuantity());
							}
						}
					}
				}
				
				// Special items print "Special Menu - " before the name, and their amount is
				// quantity times price without option prices; other items add totalOptionsPrice to
				// the amount.
				if("SPECIAL".equals(currOrderDetail.getOrderDetailType())) {
					String tmpLine = getMenuLine(context, (int)currOrderDetail.getMenuQuantity(), ("Special Menu - "+currOrderDetail.getItemName4Print()), 
							String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? currOrderDetail.getMenuQuantity() * currOrderDetail.getPrice() : currOrderDetail.getPrice())), 
							charPerLine, currOrderDetail.getOdSplitCount());
					bytesToPrintList.add(tmpLine.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(tmpLine);
					finalOutputBuilder.append(addNewLine());
				} else {
					// Items with zero or negative price get a "(Complementary)" suffix unless the
					// catering-flag comparison matches.
					String printLabel = (currOrderDetail.getPrice() <= 0 && !"".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()))? currOrderDetail.getItemName4Print() + " (Complementary)"
									:currOrderDetail.getItemName4Print();
					String tmpLine = getMenuLine(context, (int)currOrderDetail.getMenuQuantity(), printLabel, 
							String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? totalOptionsPrice + currOrderDetail.getMenuQuantity() * currOrderDetail.getPrice() : currOrderDetail.getPrice())), 
							charPerLine, currOrderDetail.getOdSplitCount());
					
					bytesToPrintList.add(tmpLine.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(tmpLine);
					finalOutputBuilder.append(addNewLine());
					
					if(!AndroidAppUtil.isBlank(priceLabelText)) {
						bytesToPrintList.add(("    "+priceLabelText).getBytes());
						bytesToPrintList.add(addNewLine().getBytes());
						
						finalOutputBuilder.append("    "+priceLabelText);
						finalOutputBuilder.append(addNewLine());
					}
					
					// A discount line is added only for positive discount values; the text is the
					// formatted value, with the currency and " OFF" when the type comparison
					// matches, and the menu price from getMenuPrice is appended when the menu item
					// is found.
					if(currOrderDetail.getDiscountValue() > 0){
						String disLine;
						if("".equalsIgnoreCase(currOrderDetail.getDiscountType())){
							disLine = AppUtil.formatWithCurrency(currOrderDetail.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType())+ " OFF";
						}else{
							disLine = AppUtil.formatNumber(currOrderDetail.getDiscountValue())+ "";
						}
						
						MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(currOrderDetail.getMenuId(), currOrderDetail.getPriceLabel());
						if(menuItemData != null){
							disLine = disLine + ""+ AppUtil.formatWithCurrency(menuItemData.getMenuPrice(currOrderDetail.getPriceLabel(), totalOptionsPriceUnit, currOrderDetail.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
						}
						// Passing quantity 0 and no price makes getMenuLine indent the discount
						// text four spaces with no amount column.
						tmpLine = getMenuLine(context, 0, "("+disLine+")", "", charPerLine, currOrderDetail.getOdSplitCount());
						bytesToPrintList.add(tmpLine.getBytes());
						bytesToPrintList.add(addNewLine().getBytes());
						finalOutputBuilder.append(tmpLine+"\n");
					}
				}
				
				//Print order tags
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType())
						&& !AppUtil.isBlank(currOrderDetail.getOrderTags()) && !"null".equals(currOrderDetail.getOrderTags())) {
					// Tags are printed only when the receipt config allows notes and tags for this
					// delivery type and the value is neither blank nor the literal text "null";
					// getLine indents them four spaces.
					String tmpLine = getLine("("+currOrderDetail.getOrderTags()+")", "", "", charPerLine, true);
					bytesToPrintList.add(tmpLine.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());

					finalOutputBuilder.append(tmpLine);
					finalOutputBuilder.append(addNewLine());
				}
				
				// Split receipts list the options but not their prices; the flag is applied inside
				// the option loop.
				boolean includeOptionPrice = (orderSplitPrintData == null);
				if(listOrderOpdtionOptions != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())) {
					// Consecutive options with the same menuOptionId share one question prefix:
					// the first prints "Question-Choice" and the following ones "-Choice". An
					// alias of "blank", in any case, prints nothing for that part.
					int lastOptQuesId = 0;
					for(int optionIndx = 0; optionIndx < listOrderOpdtionOptions.size(); optionIndx++) {
						OrderDetailOptionData currOrderDetailOption = listOrderOpdtionOptions.get(optionIndx);
						if(AppUtil.isBlank(currOrderDetailOption.getDefaultValue()) 
								|| !currOrderDetailOption.getMenuOption().equals(currOrderDetailOption.getDefaultValue())) {
							String questionAlias = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getOptionDesc());
							String optQuesLine = questionAlias.equalsIgnoreCase("blank") ? "" : questionAlias + "-";
							String printDesc = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getMenuOption());
							if(printDesc.equalsIgnoreCase("blank")) {
								printDesc = "";
							}
							
							String optionLine = (lastOptQuesId != currOrderDetailOption.getMenuOptionId()) ? optQuesLine + printDesc : "-"+printDesc;
							lastOptQuesId = currOrderDetailOption.getMenuOptionId();
							
							// Zeroing the option's price on the loaded object sends every option
							// of a split print down the no-price branch below.
							if(!includeOptionPrice) {
								currOrderDetailOption.setPrice(0);
							}
							
							// Priced options show quantity times unit price in parentheses after
							// the currency, so quantity 2 at 0.75 shows the currency followed by
							// the formatted 1.5.
							if(currOrderDetailOption.getPrice() > 0) {
								String tmpLine = getMenuLine(context, 0, optionLine+"(" + RestoAppCache.getAppConfig(context).getCurrencyType() + AppUtil.formatNumber(currOrderDetail.getMenuQuantity() * currOrderDetailOption.getPrice()) + ")", "", charPerLine, 0);
								bytesToPrintList.add(tmpLine.getBytes());
								bytesToPrintList.add(addNewLine().getBytes());
							
								finalOutputBuilder.append(tmpLine);
								finalOutputBuilder.append(addNewLine());
							} else {
								String tmpLine = getMenuLine(context, 0, optionLine, "", charPerLine, 0);
								bytesToPrintList.add(tmpLine.getBytes());
								bytesToPrintList.add(addNewLine().getBytes());
							
								finalOutputBuilder.append(tmpLine);
								finalOutputBuilder.append(addNewLine());
							}
						}
					}
				}
				
				// Notes follow the same config check as tags but use the null-aware blank check,
				// then print indented and wrapped in parentheses.
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType())
                		&& !AppUtil.isBlankCheckNullStr(currOrderDetail.getOrderNotes())) {
					String tmpLine = getLine("("+currOrderDetail.getOrderNotes()+")", "", "", charPerLine, true);
                    bytesToPrintList.add(tmpLine.getBytes());
                    bytesToPrintList.add(addNewLine().getBytes());

                    finalOutputBuilder.append(tmpLine);
                    finalOutputBuilder.append(addNewLine());
				}
			}
		}
		
		// The null return means the caller prints nothing; because it comes before the tax
		// section, nothing is written back to the order or the database.
		if(hideItems) {
			return null;
		}
		
		//Print Partial/Gift Payments
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		// Partial payments for this app order id decide whether a payment box is drawn and which
		// status it shows.
		ArrayList<PartialPaymentData> listPartialPaymentData = new PartialPaymentService(context).getPartialPaymentListByAppOrderId(orderData.getAppOrderId(), true);
		
		// The payment box is drawn for online orders, which have no positive order object id, or
		// for any order with at least one partial payment.
		if(orderData.getOrderObjId() <= 0 || (listPartialPaymentData != null && listPartialPaymentData.size() > 0)) {
			bytesToPrintList.add(addDashSepearator4Box(charPerLine).getBytes());
			bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
			finalOutputBuilder.append(addDashSepearator4Box(charPerLine));
			finalOutputBuilder.append(addNewLine());
			// Each partial payment becomes a boxed row of its settlement type text and amount; the
			// rows are collected first so the status line, computed from their sum, can be placed
			// above them.
			if(listPartialPaymentData != null && listPartialPaymentData.size() > 0) {
				PartialPaymentService partialPaymentService = new PartialPaymentService(context);
				StringBuilder boxPriceDetails = new StringBuilder();
				float totalPayAmount = 0;
				for (PartialPaymentData currPartialPaymentData : listPartialPaymentData) {
					totalPayAmount = totalPayAmount + currPartialPaymentData.getAmount();
					boxPriceDetails.append(getLine4PaymentBox("" + partialPaymentService.getPaymentSettelmentTypeInString(currPartialPaymentData.getPaymentSettlement(), currPartialPaymentData.getGiftCardNo(), currPartialPaymentData.getTag())
							+ "  " + AppUtil.formatWithCurrency(currPartialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), charPerLine));
				}
				
				// Status is "PAYMENT DONE" when the sum of the payments is close to, or at least,
				// the total bill per compareFloatNearBy; payments of 10 and 15.50 against a 25.50
				// bill are done, while 10 alone is partial.
				String tmpLine = (AndroidAppUtil.compareFloatNearBy(totalPayAmount, orderData.getTotalBill())
							|| totalPayAmount >= orderData.getTotalBill()) ? "PAYMENT DONE":"PARTIAL PAYMENT";
				bytesToPrintList.add(getLine4PaymentBox("Payment Status", charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				bytesToPrintList.add(getLine4PaymentBox(tmpLine, charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				bytesToPrintList.add(boxPriceDetails.toString().getBytes());
				
				finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(getLine4PaymentBox(tmpLine, charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(boxPriceDetails.toString());
			} else if(Math.round(orderData.getTotalBill()) <= 0){
				// This branch is reached when the total bill rounds to zero or less, so a bill of
				// 0.49 counts as prepaid by gift card or credit.
				bytesToPrintList.add(getLine4PaymentBox("Payment Status", charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				bytesToPrintList.add(getLine4PaymentBox("PREPAID", charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				bytesToPrintList.add(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine).getBytes());
				
				finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(getLine4PaymentBox("PREPAID", charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));
			} else if((AppUtil.isBlank(orderData.getPaymentStatus()) 
						&& AppUtil.isBlank(orderData.getRefundStatus())) 
						|| "".equals(orderData.getPaymentStatus()) 
						|| "".equals(orderData.getRefundStatus())
						|| "".equals(orderData.getPaymentStatus())) {
				// The card failure comment, when present, starts on its own line after the
				// collection notice inside the box.
				String paymentComment = "";
				if(!AppUtil.isBlank(orderData.getPaymentComment())) {
					paymentComment = "\nCard Failure: "+orderData.getPaymentComment();
				}
				String oLine = "Please collect payment from customer at restaurant" +paymentComment;
				bytesToPrintList.add(getLine4PaymentBox("Payment Status", charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				bytesToPrintList.add(getLine4PaymentBox("PAYMENT PENDING", charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				bytesToPrintList.add(getLine4PaymentBox(oLine, charPerLine).getBytes());
				
				finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(getLine4PaymentBox(oLine, charPerLine));
			} else {
				// Prepaid branch: status rows, a REF row with the payment transaction number for
				// non-external orders, a payment description row and a comments row.
				bytesToPrintList.add(getLine4PaymentBox("Payment Status", charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				bytesToPrintList.add(getLine4PaymentBox("PREPAID", charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				
				if(!orderData.isExternalOrder()) {
					bytesToPrintList.add(getLine4PaymentBox("REF "+orderData.getPaymentTransactionNo(), charPerLine).getBytes());
					bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				}
				
				finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(getLine4PaymentBox("PREPAID", charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				
				if(!orderData.isExternalOrder()) {
					finalOutputBuilder.append(getLine4PaymentBox("REF "+orderData.getPaymentTransactionNo(), charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
				}
				
				// The payment description uses the wallet text when present; otherwise
				// non-external orders show the card type in upper case, or "Card", then the card
				// number. Either way it ends with the recalculated net total.
				String payDesc = orderData.getAndroidOrIosPayDesc();
				StringBuffer payCardDetails = new StringBuffer();
				if (!AppUtil.isBlank(payDesc)) {
					payCardDetails.append(payDesc).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else if (!orderData.isExternalOrder()) {
					String cardDetails = (!AppUtil.isBlank(orderData.getCardType())) ? (orderData.getCardType().toUpperCase()) : "Card";
					payCardDetails.append(cardDetails).append(" ");
					payCardDetails.append("");
					payCardDetails.append(orderData.getCardNumber()).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
				
				// When the refund-status check matches, the refund amount is appended after a " |
				// " separator, and below the refund comments are printed instead of the payment
				// comment.
				if(orderData.getRefundStatus().equals("")) {
					payCardDetails.append(" | Refund Amount : ");
					payCardDetails.append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderData.getRefundAmt()));
				}
				
				bytesToPrintList.add(getLine4PaymentBox(payCardDetails.toString(), charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				
				finalOutputBuilder.append(getLine4PaymentBox(payCardDetails.toString(), charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				
				String paymentTransactionComments;
				if(orderData.getRefundStatus().equals("")) {
					paymentTransactionComments = orderData.getRefundComments();
				} else {
					paymentTransactionComments = orderData.getPaymentComment();
				}
				// Gift card or credit applied to the order is appended to the comments row with
				// its amount.
				if(orderData.getCreditApplied() > 0) {
					paymentTransactionComments = paymentTransactionComments + " + Gift Card/Credit "+AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
				}
				
				bytesToPrintList.add(getLine4PaymentBox(paymentTransactionComments, charPerLine).getBytes());
				bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
				
				finalOutputBuilder.append(getLine4PaymentBox(paymentTransactionComments, charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
			}
			
			// The box ends with an empty bordered row and a dash line of the same width as its top
			// edge.
			bytesToPrintList.add(addNewLineInBox(charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addDashSepearator4Box(charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append(addNewLineInBox(charPerLine));
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addDashSepearator4Box(charPerLine));
			finalOutputBuilder.append(addNewLine());
		}
		
		// For split prints, the split's discount, loyalty discount, tip and delivery charges
		// replace the order's values and the ad hoc discount is zeroed. This must happen before
		// the tax block, because the taxable base reads these fields, and it changes the caller's
		// OrderData.
		if(orderSplitPrintData != null) {
			orderData.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
			orderData.setTipAmount(orderSplitPrintData.getTipAmt());
			orderData.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
		}
		
		//Calculate tax if not external order
		boolean applyTaxOnGiftOrder = POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
		// Catering/buffet orders add guests times the per-person price to the subtotal after the
		// item loop, so 10 guests at 12.50 add 125.
		if(isBuffetCateringOrder) {
			orderSubTotal += orderData.getDineInNumberofGuest() * orderData.getPricePerPerson();
		}
		
		// External orders skip the recalculation, so the amounts already on the order are the ones
		// printed below.
		if(!orderData.isExternalOrder()) {
			// Taxable base: subtotal, minus gift items unless tax on gift purchases is configured,
			// plus delivery and under-value delivery charges, minus ad hoc, regular and loyalty
			// discounts. Example: subtotal 100, gift 20, delivery 5 and discount 10 give 75.
			float taxableOrderSubTotal = (applyTaxOnGiftOrder ? orderSubTotal : (orderSubTotal - giftTotal)) + orderData.getDeliveryCharges() + orderData.getUnderValueDeliveryCharge() - (orderData.getAdhocDiscount() + orderData.getDiscountAmt() + orderData.getLoyaltiAmtApplied());
			// Each configured percentage is divided by 100 and applied to the same taxable base;
			// service tax uses the same base.
			float taxAmount = (RestoAppCache.getAppConfig(context).getTax()/100) * taxableOrderSubTotal;
			float cgstAmount = (RestoAppCache.getAppConfig(context).getCgst()/100) * taxableOrderSubTotal;
			float sgstAmount = (RestoAppCache.getAppConfig(context).getSgst()/100) * taxableOrderSubTotal;
			float serviceTaxAmount = taxableOrderSubTotal * (RestoAppCache.getAppConfig(context).getServiceTax()/100);
			// Gratuity comes from OrderService on the same taxable base and is stored with the
			// taxes below.
			float ordGratuityAmt = new OrderService(context).applyGratuity(orderData, taxableOrderSubTotal);
			
			// These setters feed the Food Total, tax and gratuity lines printed next, and the net
			// total computed by OrderUtil.
			orderData.setTotalAmount(orderSubTotal);
			orderData.setTaxAmount(taxAmount);
			orderData.setCgstAmount(cgstAmount);
			orderData.setSgstAmount(sgstAmount);
			orderData.setServiceTaxAmount(serviceTaxAmount);
			orderData.setGratuityAmt(ordGratuityAmt);				
			// Only whole-order prints store the amounts; a split print would otherwise overwrite
			// the full order's totals with one share.
			if(orderSplitPrintData == null) {
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(orderData.getAppOrderId(), orderSubTotal, taxAmount, cgstAmount, sgstAmount, serviceTaxAmount, ordGratuityAmt);
			}
		}
		
		// Food Total prints the subtotal just stored, or the stored total for external orders;
		// getLine right-aligns currency and amount in the last nine columns.
		String tmpLine = getLine("Food Total", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
		
		bytesToPrintList.add(tmpLine.getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(tmpLine);
		finalOutputBuilder.append(addNewLine());
		
		// Delivery fee lines appear only when the delivery-type check matches and OrderUtil allows
		// fees for this order; a zero fee prints "FREE DELIVERY" instead of an amount.
		if("".equalsIgnoreCase(orderData.getDeliveryType())
			&& OrderUtil.showDeliveryFees(context, orderData)) {
			if(orderData.getDeliveryCharges() > 0) {
				tmpLine = getLine("Delivery Fee", AppUtil.formatNumber(orderData.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				
				bytesToPrintList.add(tmpLine.getBytes());
				bytesToPrintList.add(addNewLine().getBytes());
				finalOutputBuilder.append(tmpLine);
				finalOutputBuilder.append(addNewLine());
			} else {
				tmpLine = getLine("FREE DELIVERY", "", "", charPerLine, false);
				
				bytesToPrintList.add(tmpLine.getBytes());
				bytesToPrintList.add(addNewLine().getBytes());
				finalOutputBuilder.append(tmpLine);
				finalOutputBuilder.append(addNewLine());
			}
			
			if(orderData.getUnderValueDeliveryCharge() > 0) {
				tmpLine = getLine("Small Order Fee", AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				
				bytesToPrintList.add(tmpLine.getBytes());
				bytesToPrintList.add(addNewLine().getBytes());
				finalOutputBuilder.append(tmpLine);
				finalOutputBuilder.append(addNewLine());
			}				
		}
		
		// Discounts print with a minus sign before the currency and only when positive and allowed
		// by OrderUtil; loyalty and special discounts follow the same pattern below.
		if(orderData.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, orderData)) {
			tmpLine = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		if(orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, orderData)) {
			tmpLine = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		if(orderData.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, orderData)) {
			tmpLine = getLine("Special Discount", AppUtil.formatNumber(orderData.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		// The tax line needs both a positive configured rate and a positive computed amount; the
		// rate is shown as part of the label.
		if((RestoAppCache.getAppConfig(context).getTax() > 0) && (orderData.getTaxAmount() > 0)) {
			tmpLine = getLine(""+RestoAppCache.getAppConfig(context).getTax()+"%)", AppUtil.formatNumber(orderData.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		// Gratuity prints whenever the stored amount is positive, with no config check.
		if(orderData.getGratuityAmt() > 0) {
			tmpLine = getLine("Gratuity", AppUtil.formatNumber(orderData.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		// CGST, SGST and service tax lines depend only on a positive configured rate, so they can
		// print a zero amount when the base was zero.
		if(RestoAppCache.getAppConfig(context).getCgst() > 0) {
			tmpLine = getLine(""+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(orderData.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);				
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getSgst() > 0) {
			tmpLine = getLine(""+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(orderData.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);				
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
			tmpLine = getLine("Service Tax ("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		// A configured tip label is used only in the notification app, for online orders, and when
		// the label is set.
		String tipLabel;
		if(AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId() <= 0
				&& !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
			tipLabel = RestoAppCache.getAppConfig(context).getTipLabelName();
		} else {
			tipLabel = "";
		}
		
		// Tip prints only when positive and allowed by OrderUtil.showTip.
		if(orderData.getTipAmount() > 0 && OrderUtil.showTip(context, orderData)) {
			tmpLine = getLine(tipLabel, ((orderData.getTipAmount() > 0)?AppUtil.formatNumber(orderData.getTipAmount()):""), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		// Customer service fee prints only when positive and OrderUtil allows it.
		if(orderData.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, orderData)) {
			tmpLine = getLine("Service Fee", AppUtil.formatNumber(orderData.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		//GC/Credit
		if(orderData.getCreditApplied() > 0) {
			// Gift card or credit used is shown as a deduction with a minus before the currency.
			tmpLine = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderData.getCreditApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		// Convenience fee prints whenever positive, with no config check.
		if(orderData.getCardConvCharges() > 0) {			
			tmpLine = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderData.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		// The grand total is the net bill recalculated by OrderUtil from the amounts set above, or
		// the split's own total for split prints.
		tmpLine = getLine("Total", AppUtil.formatNumber((orderSplitPrintData==null)?OrderUtil.getNetTotalBillRecalculated(context, orderData):orderSplitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
		
		bytesToPrintList.add(tmpLine.getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(tmpLine);
		finalOutputBuilder.append(addNewLine());
		
		// A split line follows the grand total when a split number is given and the split amount
		// is non-zero; its label includes the order's total bill and the number of splits.
		if(splitNo > 0 && splitTotalAmt != 0) {				
			tmpLine = getLine("Split "+splitNo+""+totalSplit+" Total ($"+AppUtil.formatNumber(orderData.getTotalBill())+"/"+totalSplit+")", AppUtil.formatNumber(splitTotalAmt), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			
			bytesToPrintList.add(tmpLine.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(tmpLine);
			finalOutputBuilder.append(addNewLine());
		}
		
		// When no tip was given and the config asks for it, blank lines for a hand-written tip and
		// total are printed; each is a label padded to ten columns before the edge and followed by
		// ten dashes.
		if(orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())) {
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addLineSepearator(tipLabel, charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			String totalLabel;
			if(splitNo > 0 && totalSplit > 0) {					
				totalLabel = "Total (Split "+splitNo+""+totalSplit+") -";
			} else {
				totalLabel = "Total";
			}
			bytesToPrintList.add(addLineSepearator(totalLabel, charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addLineSepearator(tipLabel, charPerLine));
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addLineSepearator("Total", charPerLine));
			finalOutputBuilder.append(addNewLine());				
		}
		
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());		
		
		bytesToPrintList.add(new byte[]{});
		// Configured bottom text is printed as stored, preceded and followed by a line break, and
		// only when not blank.
		String bottomReceiptText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		
		if(!AppUtil.isBlank(bottomReceiptText)) {
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(bottomReceiptText.getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(bottomReceiptText);
			finalOutputBuilder.append(addNewLine());
		}
		
		bytesToPrintList.add(new byte[]{});
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());
		// The "*** Merchant Copy ***" line is added only to the primary copy, centred; it is not
		// mirrored into finalOutputBuilder.
		if(primaryCopy) {
			bytesToPrintList.add(getLineWithStartAndEndSpaces("*** Merchant Copy ***", charPerLine).getBytes());
		}
		// Five line breaks and then the same pre-title spacing as at the top feed paper after the
		// body.
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		
		if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
			bytesToPrintList.add(spaceLnsBeforeTitle.getBytes());
		}
		
		bytesToPrintList.add(new byte[]{});
		
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());
		
		// In debug builds the mirrored text, which has no command bytes, is logged for inspection.
		if(AndroidAppUtil.isDebug(context)) {
			Log.e("Receipt", finalOutputBuilder.toString());
		}
		return bytesToPrintList;
	}
	
	/**
	 * Builds a kitchen ticket for the given details in a list of byte chunks held by a
	 * PrinterReturnData, along with the item names. Font sizes for menu lines, options and the
	 * table line come from printerData; prevOrdItemsModified wraps key parts in the colour-start
	 * and colour-end bytes. Returns null when listOrderDetail is empty. noOfPrintCopy is not read
	 * here.
	 */
	public static PrinterReturnData createKitchenReceipt_star(Context context, OrderData orderData, ArrayList<OrderDetailData> listOrderDetail, 
			int noOfPrintCopy, int titleFS, int charPerLine, boolean prevOrdItemsModified, boolean charSizeMode, PrinterData printerData,
			StringBuilder finalOutputBuilder, boolean ignoreDineInGlobal, int noSpcBeforeTitle)
					throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		
		// A missing builder is replaced with a local one, so callers may pass null when they do
		// not need the text.
		if(finalOutputBuilder == null) {
			finalOutputBuilder = new StringBuilder();
		}
		
		PrinterReturnData printerReturnData = new PrinterReturnData();
		// Set before the first getMenuLine call so item lines use the current order's catering
		// flag.
		isBuffetCateringOrder = "".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
		ArrayList<byte[]> bytesToPrintList = new ArrayList<byte[]>();
		// The list is attached to the result before it is filled; later additions are visible
		// through the returned object because it holds this same list.
		printerReturnData.setByteData(bytesToPrintList);
		
		// setFontSize returns one or two command chunks depending on charSizeMode; size 1 here
		// resets the text size before the first line break.
		bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
		bytesToPrintList.add(addNewLine().getBytes());
		String spaceLnsBeforeTitle = addExtraSpaceLines(noSpcBeforeTitle);
		if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
			bytesToPrintList.add(spaceLnsBeforeTitle.getBytes());
			finalOutputBuilder.append(spaceLnsBeforeTitle);
		}
		
		finalOutputBuilder.append(addNewLine());
		
		bytesToPrintList.addAll(setFontSize(charSizeMode, titleFS));
		bytesToPrintList.add(new byte[]{});
		bytesToPrintList.add(new byte[]{});
		// Orders whose expected delivery time is later than DateUtil's current upcoming time are
		// headed with the future-order label from resources, printed in the menu font.
		if(orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType())) {
			if(prevOrdItemsModified) {
				bytesToPrintList.add(addStartColor());
			}
			bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontMenuSize()));
			bytesToPrintList.add(AndroidAppUtil.getString(context, R.string.printLblFutureOrder).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.addAll(setFontSize(charSizeMode, titleFS));
			if(prevOrdItemsModified) {
				bytesToPrintList.add(addEndColor());
			}
			finalOutputBuilder.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine));
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
		}
		
		// Online orders get a heading with the source name for external orders; other orders that
		// have a source get the label KeyValueRefService gives for it.
		if(orderData.getOrderObjId() <= 0){
			String customizTitle;
			if(orderData.isExternalOrder()) {
				customizTitle = orderData.getOrderSource() + " Online Order";
			} else {
				customizTitle = "iMenu4u Online Order";
			}
			bytesToPrintList.add(getLineWithStartAndEndSpaces(customizTitle, charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
		} else if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
			String customizTitle = new KeyValueRefService(context).getOnlineOrderSourceLabel(orderData.getOrderSource());
			bytesToPrintList.add(getLineWithStartAndEndSpaces(customizTitle, charPerLine).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
			finalOutputBuilder.append(addNewLine());
			finalOutputBuilder.append(addNewLine());
		}
		
		// Only the first detail's kitchen print status is checked, so the whole ticket is marked
		// REPRINT or not from that one item.
		if(!listOrderDetail.isEmpty() && "".equals(listOrderDetail.get(0).getKitchenPrintStatus())) {
			bytesToPrintList.add("REPRINT".getBytes());
			bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
			bytesToPrintList.add(addNewLine().getBytes());
			bytesToPrintList.addAll(setFontSize(charSizeMode, titleFS));
			finalOutputBuilder.append("REPRINT");
			finalOutputBuilder.append(addNewLine());
		}
		
		// The order-type label is printed in the menu font and coloured when items of an earlier
		// order were modified; the colour ends before the table line.
		if(prevOrdItemsModified) {
			bytesToPrintList.add(addStartColor());
		}
		bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontMenuSize()));
		
		String lineOrderType;
		if("".equalsIgnoreCase(orderData.getDeliveryType())) {
			// When ignoreDineInGlobal is true the Dine In label is not printed for matching
			// orders.
			lineOrderType = !ignoreDineInGlobal ? "Dine In" : "";
		} else {
			lineOrderType = !"".equalsIgnoreCase(orderData.getDeliveryType()) ? "Delivery" : "";
		}
		bytesToPrintList.add(lineOrderType.getBytes());
		finalOutputBuilder.append(lineOrderType);
		bytesToPrintList.addAll(setFontSize(charSizeMode, titleFS));
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		
		if(prevOrdItemsModified) {
			bytesToPrintList.add(addEndColor());
		}
		// The table-or-order line uses its own configured size, then the title size is restored.
		bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontSize4TableNo4KitchenReceipt()));
		
		// For orders that pass the delivery-type check and have a known table, the line reads
		// table name, " - ", then order id, such as "T5 - 1023"; otherwise it reads "Order 1023".
		if("".equalsIgnoreCase(orderData.getDeliveryType())) {
			HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
			if (tableMap.get(orderData.getRestaurantTableId()) != null) {
				String currentTableNo = tableMap.get(orderData.getRestaurantTableId());
				bytesToPrintList.add((currentTableNo + " - " + orderData.getDisplayOrderIdToShow()).getBytes());
				finalOutputBuilder.append(currentTableNo + " - " + orderData.getDisplayOrderIdToShow());
			} else {
				bytesToPrintList.add(("Order "+orderData.getDisplayOrderIdToShow()).getBytes());
				finalOutputBuilder.append("Order "+orderData.getDisplayOrderIdToShow());
			}
		} else {
			bytesToPrintList.add(("Order "+orderData.getDisplayOrderIdToShow()).getBytes());
			finalOutputBuilder.append("Order "+orderData.getDisplayOrderIdToShow());
		}
		
		bytesToPrintList.addAll(setFontSize(charSizeMode, titleFS));
		bytesToPrintList.add(new byte[]{});
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		bytesToPrintList.add(new byte[]{});
		
		// Catering orders print the guest count; getLine ignores the currency because no amount is
		// given.
		if(isBuffetCateringOrder) {
			bytesToPrintList.add(new byte[]{});
			bytesToPrintList.add(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false).getBytes());
			bytesToPrintList.add(new byte[]{});
			bytesToPrintList.add(addNewLine().getBytes());
			
			finalOutputBuilder.append("\n");
			finalOutputBuilder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
		}
		
		// The customer name is printed in upper case with a "Name : " prefix when the config
		// allows; getStringValue is used so a missing name still yields text.
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())) {
			bytesToPrintList.add(("Name : "+AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase()).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
				
			finalOutputBuilder.append("Name : "+AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase());
			finalOutputBuilder.append(addNewLine());
		}
		
		// One formatter with date and 12-hour time is shared by the service time, pickup time and
		// receipt time lines.
		SimpleDateFormat dtFormatter = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
		// The time block is printed for online orders or when the delivery-type check matches; it
		// uses the menu font and is coloured for modified orders.
		if((orderData.getOrderObjId() <= 0) || "".equalsIgnoreCase(orderData.getDeliveryType())){
			String timetype = "".equalsIgnoreCase(orderData.getDeliveryType()) ? "Dine In Time : "
					: "".equalsIgnoreCase(orderData.getDeliveryType()) ? "Carry Out Time : " : "Delivery Time : ";
			String delTime = timetype + dtFormatter.format(new Date(orderData.getExpDeliveryTime()));
			
			if(prevOrdItemsModified) {
				bytesToPrintList.add(addStartColor());
			}
			bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontMenuSize()));
			bytesToPrintList.add(new byte[]{});
			
			bytesToPrintList.add((""+delTime).getBytes());
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(delTime);
			finalOutputBuilder.append(addNewLine());
			
			if("".equalsIgnoreCase(orderData.getDeliveryType())){
				if(orderData.isExternalOrder() && orderData.getExpPickupTime() > 0){
					// External orders show the pickup time they carry, when positive.
					String oLine = "Expected Pickup Time :"+dtFormatter.format(new Date(orderData.getExpPickupTime()));
					bytesToPrintList.add(oLine.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(oLine);
					finalOutputBuilder.append(addNewLine());
				}else if(!orderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0){
					// Non-external orders derive pickup time by subtracting the configured
					// delivery minutes from the expected delivery time, so 18:30 with 20 minutes
					// shows 18:10.
					String oLine = "Expected Pickup Time :"+dtFormatter.format(DateUtil.minusMins(context, orderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()));
					bytesToPrintList.add(oLine.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(oLine);
					finalOutputBuilder.append(addNewLine());
				}
			}
			
			bytesToPrintList.add(new byte[]{});			
			bytesToPrintList.addAll(setFontSize(charSizeMode, titleFS));
			if(prevOrdItemsModified) {
				bytesToPrintList.add(addEndColor());
			}
		}
		// Address and instructions print only when both the delivery-type and location-based
		// checks match; both are word-wrapped to charPerLine.
		if("".equalsIgnoreCase(orderData.getDeliveryType()) 
					&& "".equalsIgnoreCase(orderData.getLocationBasedDelivery())) {
			bytesToPrintList.add(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", charPerLine, false).getBytes());
			finalOutputBuilder.append(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
				bytesToPrintList.add(addNewLine().getBytes());
				bytesToPrintList.add(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", charPerLine, false).getBytes());
				finalOutputBuilder.append(addNewLine());
				finalOutputBuilder.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", charPerLine, false));
			}
			
			bytesToPrintList.add(addNewLine().getBytes());
			finalOutputBuilder.append(addNewLine());
		}
		
		// Receipt time is the current time, followed by a dash line of charPerLine minus one
		// characters.
		String receiptTimeStr = dtFormatter.format(new Date());
		bytesToPrintList.add(("Receipt Time : "+receiptTimeStr).getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addWholeLineSepearator(charPerLine).getBytes());
		finalOutputBuilder.append("Receipt Time : "+receiptTimeStr);
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addWholeLineSepearator(charPerLine));
		
		bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
		bytesToPrintList.add(addNewLine().getBytes());
		finalOutputBuilder.append(addNewLine());
		// noItems depends on the list size only; a list whose items are all filtered out below
		// still returns a result with an empty item string.
		boolean noItems = (listOrderDetail.size() == 0);
		int detailSize = listOrderDetail.size();
		// Collects printed item names, one per line, for PrinterReturnData.setItems.
		StringBuilder allMenuItems = new StringBuilder();
		// Every item starts by switching to the menu font, because the previous item may have left
		// the option font active.
		for (int i = 0; i < detailSize; i++) {
			bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontMenuSize()));
			
			OrderDetailData currentOrderDetail = listOrderDetail.get(i);
			// Items are printed when they carry no gift card number, or when the usage-type check
			// matches.
			if(AppUtil.isBlankCheckNullStr(currentOrderDetail.getGiftCardNo()) 
					|| "".equalsIgnoreCase(currentOrderDetail.getMenuUsageType())) {
				// A newline is added only between names, so "Burger" then "Fries" becomes
				// "Burger\nFries".
				allMenuItems.append(AndroidAppUtil.isBlank(allMenuItems.toString())?currentOrderDetail.getItemName4Print():"\n"+currentOrderDetail.getItemName4Print());
				String priceLabelText = (AndroidAppUtil.isBlank(currentOrderDetail.getPriceLabel())?"":" ("+currentOrderDetail.getPriceLabel()+")");
								
				ArrayList<OrderDetailOptionData> listOrderOpdtionOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(currentOrderDetail.getAppOrderDetailId(), true, "");
				if("SPECIAL".equals(currentOrderDetail.getOrderDetailType())) {
					// Kitchen lines use the kitchen menu width from printerData and no price; the
					// quantity is cast to int, so 1.5 prints as 1.
					String tmpLine = getMenuLine(context, (int)currentOrderDetail.getMenuQuantity(), ("Special Menu - "+currentOrderDetail.getItemName4Print()), "", printerData.getCharPerLineKitchenMenu(), 0);
					bytesToPrintList.add(tmpLine.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());

					finalOutputBuilder.append(tmpLine);
					finalOutputBuilder.append(addNewLine());
				} else {
					String aliasText;				
					// The category short code follows the item name unless it is blank or the
					// literal text "null"; trim drops a trailing space.
					if(AppUtil.isNotBlank(currentOrderDetail.getCatagoryShortCode()) && !"null".equalsIgnoreCase(currentOrderDetail.getCatagoryShortCode())) {
						aliasText = currentOrderDetail.getItemName4Print()+ " " + currentOrderDetail.getCatagoryShortCode();
						aliasText = aliasText.trim();
					} else {
						aliasText = currentOrderDetail.getItemName4Print();
					}
					String tmpLine = getMenuLine(context, (int)(currentOrderDetail.getMenuQuantity()), aliasText, "", printerData.getCharPerLineKitchenMenu(), 0);
					
					bytesToPrintList.add(tmpLine.getBytes());
					bytesToPrintList.add(addNewLine().getBytes());
					finalOutputBuilder.append(tmpLine);
					finalOutputBuilder.append(addNewLine());
					
					if(!AndroidAppUtil.isBlank(priceLabelText)) {
						// Each line break in this section is sent at size 1 and the section's size
						// restored afterwards; options and notes use the same pattern.
						bytesToPrintList.add(("    "+priceLabelText).getBytes());
						bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
						bytesToPrintList.add(addNewLine().getBytes());
						bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontMenuSize()));
						
						finalOutputBuilder.append("    "+priceLabelText);
						finalOutputBuilder.append(addNewLine());
					}
				}
				
				// Tags, options and notes are printed at the configured option size.
				bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontModifiableOption()));
				if(!AppUtil.isBlank(currentOrderDetail.getOrderTags()) 
						&& !"null".equals(currentOrderDetail.getOrderTags())) {
                    String tmpLine = getLine("("+currentOrderDetail.getOrderTags()+")", "", "", charPerLine, true);
                    bytesToPrintList.add(tmpLine.getBytes());
                    bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
                    bytesToPrintList.add(addNewLine().getBytes());
                    bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontModifiableOption()));

                    finalOutputBuilder.append(tmpLine);
                    finalOutputBuilder.append(addNewLine());
				}
				
				// For modified orders the options and notes of every item are wrapped in the
				// colour-start and colour-end chunks.
				if(prevOrdItemsModified) {
					bytesToPrintList.add(addStartColor());
				}
				if(listOrderOpdtionOptions != null) {
					// Whether option questions are printed depends on the kitchen-receipt config
					// for the delivery type; without them each new question starts with a plain
					// "-".
					boolean printModfOptQue = isPrintOptQuestion(orderData.getDeliveryType(), context);
					int lastOptQuesId = 0;
					for(int optionIndx = 0; optionIndx < listOrderOpdtionOptions.size(); optionIndx++) {
						OrderDetailOptionData currOrderDetailOption = listOrderOpdtionOptions.get(optionIndx);
						if(AppUtil.isBlank(currOrderDetailOption.getDefaultValue()) 
								|| !currOrderDetailOption.getMenuOption().equals(currOrderDetailOption.getDefaultValue())) {
							String optQuesLine;
							if(printModfOptQue) {
								String questionAlias = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getOptionDesc());
								optQuesLine = questionAlias.equalsIgnoreCase("blank") ? "" : questionAlias + "-";
							} else {
								optQuesLine = "-";
							}
							
							String printDesc = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getMenuOption());
							if(printDesc.equalsIgnoreCase("blank")) {
								printDesc = "";
							}
							
							// Consecutive options sharing a menuOptionId print the question once;
							// for example "Sauce-Mild" then "-Extra".
							String optionLine = (lastOptQuesId != currOrderDetailOption.getMenuOptionId()) ? optQuesLine + printDesc : "-"+printDesc;
							lastOptQuesId = currOrderDetailOption.getMenuOptionId();
							
							// Option lines are laid out at the option width from printerData with
							// quantity 0, so they are indented four spaces.
							String tmpLine = getMenuLine(context, 0, optionLine, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
							bytesToPrintList.add(tmpLine.getBytes());
							bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
							bytesToPrintList.add(addNewLine().getBytes());
							bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontModifiableOption()));
							
							finalOutputBuilder.append(tmpLine);
							finalOutputBuilder.append(addNewLine());
						}
					}
				}
				
				if(!AppUtil.isBlank(currentOrderDetail.getOrderNotes())
	                		&& !"null".equals(currentOrderDetail.getOrderNotes())) {
			        // The note is wrapped in parentheses before splitting on "\n", so only the
			        // first piece starts with "(" and only the last ends with ")".
			        String[] itemNotesArray = ("("+currentOrderDetail.getOrderNotes()+")").split("\n");
			        bytesToPrintList.add(new byte[]{});
			        
			        for (String noteLine : itemNotesArray) {
			        	// Each note piece is wrapped at the option width with a four-space indent.
			        	String tmpLine = getLine(noteLine, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
			            bytesToPrintList.add(tmpLine.getBytes());
		                bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
		                bytesToPrintList.add(addNewLine().getBytes());
		                bytesToPrintList.addAll(setFontSize(charSizeMode, printerData.getFontModifiableOption()));
	
		                finalOutputBuilder.append(tmpLine);
		                finalOutputBuilder.append(addNewLine());
			        }
			        
	                bytesToPrintList.add(new byte[]{});
				}
			    
				if(prevOrdItemsModified) {
					bytesToPrintList.add(addEndColor());
				}
			}
		}
		// An empty detail list yields null even though header bytes were already added to the
		// list.
		if(noItems) {
			return null;
		}
		
		// Item names are stored only when there is at least one detail.
		printerReturnData.setItems(allMenuItems.toString());
		
		bytesToPrintList.addAll(setFontSize(charSizeMode, titleFS));
		bytesToPrintList.add(addDashSepearator(charPerLine).getBytes());
		finalOutputBuilder.append(addDashSepearator(charPerLine));
		finalOutputBuilder.append(addNewLine());
		finalOutputBuilder.append(addNewLine());
		
		bytesToPrintList.addAll(setFontSize(charSizeMode, 1));
		bytesToPrintList.add(addNewLine().getBytes());
		bytesToPrintList.add(addNewLine().getBytes());
		
		// The pre-title spacing is repeated after the closing separator so the ticket has the same
		// feed at both ends.
		if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
			bytesToPrintList.add(spaceLnsBeforeTitle.getBytes());
			finalOutputBuilder.append(spaceLnsBeforeTitle);
		}
		
		bytesToPrintList.add(new byte[]{});
		if(AndroidAppUtil.isDebug(context)) {
			Log.e("Receipt", finalOutputBuilder.toString());
		}
		return printerReturnData;
	}
	
	
	/**
	 * Builds the customer receipt on an ePOS2 Printer with the same content as createReceipt_star.
	 * Text gathers in printBuffer and is sent with addText before each size or alignment change,
	 * because those commands affect only text added after them. The commands are only queued on
	 * mPrinter; nothing here sends them. Returns true after queuing the cut, and false when the
	 * printer is null, when there are no category groups, or when anything throws, which is
	 * logged.
	 */
	public static boolean createReceipt_epson(Context context, Printer mPrinter, OrderData orderDetailVo, int titleFS, int charPerLine, 
			int billDetailFontSize, boolean primaryCopy, int splitNo, float splitTotalAmt, int totalSplit, 
			StringBuilder finalOutputBuilder, OrderSplitPrintData orderSplitPrintData, int noSpcBeforeTitle)
	throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		// The whole body is inside one catch of Throwable, so any failure becomes a logged false
		// result instead of an exception for the caller.
		try {
			if(finalOutputBuilder == null) {
				finalOutputBuilder = new StringBuilder();
			}
			
			isBuffetCateringOrder = "".equalsIgnoreCase(orderDetailVo.getCateringBuffetOrderFlag());
			// The null-printer check comes after the static catering flag is set, so a false
			// return still updates that flag.
			if(mPrinter == null) {
	            return false;
	        }
			
			// printBuffer holds text not yet sent to the printer; finalOutputBuilder keeps the whole receipt text
			StringBuilder printBuffer = new StringBuilder();
	        // Size mapping for addTextSize(width, height): 1 gives normal, 2 double width, 3
	        // double height, 4 both doubled. Any other value leaves the size unchanged, and the
	        // same mapping is repeated for every size setting below.
	        if(titleFS == 1) {
	        	mPrinter.addTextSize(1, 1);
	        } else if(titleFS == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(titleFS == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(titleFS == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }

	        mPrinter.addTextAlign(0);
	        printBuffer.append("\n");

			// This variant uses "\n" line breaks, while the _star path uses "\r\n" from
			// addNewLine.
			String spaceLnsBeforeTitle = addExtraSpaceLines2(noSpcBeforeTitle);
			if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
				printBuffer.append(spaceLnsBeforeTitle);
				finalOutputBuilder.append(spaceLnsBeforeTitle);
			}
			finalOutputBuilder.append("\n");
	        
	        String lineOrderType;
			if("".equalsIgnoreCase(orderDetailVo.getDeliveryType())) {
				lineOrderType = "Dine In";
			} else if("".equalsIgnoreCase(orderDetailVo.getDeliveryType())) {
				lineOrderType = "";
			} else {
				lineOrderType = "Delivery";
			}
			
			// The order type is centred with spaces; only the print buffer receives this line, the
			// mirror does not.
			printBuffer.append(getLineWithStartAndEndSpaces(lineOrderType, charPerLine));
			printBuffer.append("\n");
			printBuffer.append("\n");
			
			//If estimate print estimation text
			if("".equalsIgnoreCase(orderDetailVo.getEstimateOrderFlag())){
				printBuffer.append(getLineWithStartAndEndSpaces("Estimation", charPerLine));
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append(getLineWithStartAndEndSpaces("Estimation", charPerLine));
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append("\n");
			}
			
			if(orderDetailVo.getOrderObjId() <= 0){
				String customizTitle;
				if(orderDetailVo.isExternalOrder()) {
					customizTitle = orderDetailVo.getOrderSource() + " Online Order";
				} else {
					customizTitle = "iMenu4u Online Order";
				}

				printBuffer.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append("\n");
			}
	        
			printBuffer.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), charPerLine));
			printBuffer.append("\n");
			printBuffer.append("\n");
			finalOutputBuilder.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), charPerLine));
			finalOutputBuilder.append("\n");
			finalOutputBuilder.append("\n");
			
	        mPrinter.addTextAlign(1);
	        String receiptTopTxt = RestoAppCache.getAppConfig(context).getReceiptTopText();
	        if(!AppUtil.isBlank(receiptTopTxt)) {
	        	printBuffer.append(receiptTopTxt+"\n\n");
	        	finalOutputBuilder.append(receiptTopTxt+"\n\n");
	        }
	        // The buffer is sent before the alignment change so the header text keeps the
	        // alignment set earlier.
	        mPrinter.addText(printBuffer.toString());
	        printBuffer.delete(0, printBuffer.length());
	        mPrinter.addTextAlign(0);
	        
	        // One Date instance gives both the date and time columns the same moment.
	        Date printDate = new Date();
	        String lineDate = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(printDate);
	        String lineTime = DateUtil.getSimpleDateFormat(context, "").format(printDate);
	        printBuffer.append(getLineWithStartAndEndStr(lineDate, lineTime, charPerLine));
	        printBuffer.append("\n");
	        finalOutputBuilder.append(getLineWithStartAndEndStr(lineDate, lineTime, charPerLine));
	        finalOutputBuilder.append("\n");
	        printBuffer.append(addDashSepearator(charPerLine)+"\n");
	        finalOutputBuilder.append(addDashSepearator(charPerLine)+"\n");
	        
	        // Date line and separator are sent before the size switch to the bill-detail font.
	        mPrinter.addText(printBuffer.toString());
	        printBuffer.delete(0, printBuffer.length());
	        
	        if(billDetailFontSize == 1) {
	        	mPrinter.addTextSize(1, 1);
	        } else if(billDetailFontSize == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(billDetailFontSize == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(billDetailFontSize == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }
			
			// The split prefix works as in createReceipt_star: splitNo 2 turns "Dine In" into "2
			// Dine In", and split data supply their own label.
			if(orderSplitPrintData == null) {
				if(splitNo > 0) {
					lineOrderType = splitNo +" "+lineOrderType;
				}
			} else {
				lineOrderType = orderSplitPrintData.getSplitLabel() + " " + lineOrderType;
			}
			
			printBuffer.append("Order "+orderDetailVo.getDisplayOrderIdToShow()+" - "+lineOrderType + "\n");
			finalOutputBuilder.append("Order "+orderDetailVo.getDisplayOrderIdToShow()+" - "+lineOrderType + "\n");
			// The table name is printed in upper case when the table id is in the map.
			HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
			if (tableMap.get(orderDetailVo.getRestaurantTableId()) != null) {
				printBuffer.append(tableMap.get(orderDetailVo.getRestaurantTableId()).toUpperCase() + "\n");
				finalOutputBuilder.append(tableMap.get(orderDetailVo.getRestaurantTableId()).toUpperCase() + "\n");
			}
			
			if(isBuffetCateringOrder) {
				printBuffer.append(getLine("Number of People: "+orderDetailVo.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
				printBuffer.append("\n");
				printBuffer.append(getLine("Price Per Person: "+AppUtil.formatWithCurrency(orderDetailVo.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
				printBuffer.append("\n");
				finalOutputBuilder.append(getLine("Number of People: "+orderDetailVo.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append(getLine("Price Per Person: "+AppUtil.formatWithCurrency(orderDetailVo.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
				finalOutputBuilder.append("\n");
			}
			
			// The order, table and catering lines are sent in the bill-detail font before
			// switching back to the title size for the customer block.
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());

	        if(titleFS == 1) {
	        	mPrinter.addTextSize(1, 1);
	        } else if(titleFS == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(titleFS == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(titleFS == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }
			
			// Name + Mobile
			if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderDetailVo.getDeliveryType())) {
				// Unlike the _star version there is no catch around this block, so a failure here
				// reaches the outer handler and the method returns false.
				if(!AndroidAppUtil.isBlank(orderDetailVo.getCustomerName()) && !AndroidAppUtil.isBlank(orderDetailVo.getPhoneNumber())){
					printBuffer.append(orderDetailVo.getCustomerName());
					printBuffer.append("\n");
					finalOutputBuilder.append(orderDetailVo.getCustomerName());
					finalOutputBuilder.append("\n");
					String tempPhone = "" + orderDetailVo.getPhoneNumber();
					// Ten-digit numbers are formatted; if formatting throws, the raw number is
					// kept.
					if(orderDetailVo.getPhoneNumber().length() == 10){
						try{
							tempPhone = "" + PhoneNumberUtils.formatNumber(orderDetailVo.getPhoneNumber(), "");
						}catch(Throwable th ){
							tempPhone = "" + orderDetailVo.getPhoneNumber();
						}
					}
					printBuffer.append(tempPhone);
					printBuffer.append("\n");
					finalOutputBuilder.append(tempPhone);
					finalOutputBuilder.append("\n");
				}else if(!AndroidAppUtil.isBlank(orderDetailVo.getCustomerName())){
					printBuffer.append(orderDetailVo.getCustomerName());
					printBuffer.append("\n");
					finalOutputBuilder.append(orderDetailVo.getCustomerName());
					finalOutputBuilder.append("\n");
				}else if(!AndroidAppUtil.isBlank(orderDetailVo.getPhoneNumber())){
					// A phone number without a name is formatted at any length.
					printBuffer.append(""+PhoneNumberUtils.formatNumber(orderDetailVo.getPhoneNumber(), ""));
					printBuffer.append("\n");
					finalOutputBuilder.append(""+PhoneNumberUtils.formatNumber(orderDetailVo.getPhoneNumber(), ""));
					finalOutputBuilder.append("\n");
				}
			}			
			
			if("".equalsIgnoreCase(orderDetailVo.getDeliveryType())) {				
				printBuffer.append(getLine("Delivery Address: "+orderDetailVo.getDeliveryAddressDesc(), "", "", charPerLine, false));
				finalOutputBuilder.append(getLine("Delivery Address: "+orderDetailVo.getDeliveryAddressDesc(), "", "", charPerLine, false));
				if(!AndroidAppUtil.isBlank(orderDetailVo.getDelAddressInstructions())) {
					printBuffer.append("\n");
					printBuffer.append(getLine("Delivery Instructions: "+orderDetailVo.getDelAddressInstructions(), "", "", charPerLine, false));
					finalOutputBuilder.append("\n");
					finalOutputBuilder.append(getLine("Delivery Instructions: "+orderDetailVo.getDelAddressInstructions(), "", "", charPerLine, false));
				}
				
				printBuffer.append("\n");
				finalOutputBuilder.append("\n");
			}
			// A blank line always separates the customer block from the item list.
			printBuffer.append("\n");
			finalOutputBuilder.append("\n");
			if(orderDetailVo.getDineInNumberofGuest() > 0){
				printBuffer.append("\n");
				printBuffer.append(getLine("Number of People: "+orderDetailVo.getDineInNumberofGuest(), "", "", charPerLine, false));
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append(getLine("Number of People: "+orderDetailVo.getDineInNumberofGuest(), "", "", charPerLine, false));
				finalOutputBuilder.append("\n");
			}
			finalOutputBuilder.append("\n");
			// Item header and all item lines stay in printBuffer until the totals are sent, so
			// they print at the title size set above.
			printBuffer.append(getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine));
			printBuffer.append("\n");
			finalOutputBuilder.append(getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine));
			finalOutputBuilder.append("\n");
			
			// The item source matches the _star path: grouped details from OrderDetailService, or
			// one group holding the split's details.
			ArrayList<CategoryGroupData> orderItemByCatGroups;
			if(orderSplitPrintData == null) {
				orderItemByCatGroups = new OrderDetailService(context).getOrderItemByCatGroups(orderDetailVo, false, false, true);
			} else {
				CategoryGroupData orderItemByCatGroupsItem = new CategoryGroupData();
				orderItemByCatGroupsItem.setGroupName("");
				orderItemByCatGroupsItem.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
				orderItemByCatGroups = new ArrayList<CategoryGroupData>();
				orderItemByCatGroups.add(orderItemByCatGroupsItem);
			}
			
			// Only an empty group list counts as no items; the method then returns false.
			boolean hideItems = (orderItemByCatGroups.size()==0);
			float orderSubTotal = 0;
			// total of gift card items, left out of the taxable amount unless configured otherwise
			float giftTotal = 0;
			
			for (CategoryGroupData orderItemByCatGroup : orderItemByCatGroups) {
				if(AppUtil.isNotBlank(orderItemByCatGroup.getGroupName())) {
					printBuffer.append(getLine(orderItemByCatGroup.getGroupName(), "", "", charPerLine, false));
					printBuffer.append("\n");
					finalOutputBuilder.append(getLine(orderItemByCatGroup.getGroupName(), "", "", charPerLine, false));
					finalOutputBuilder.append("\n");
				}
				
                int orderDtlSize = orderItemByCatGroup.getListOrderDetails().size();
				for(int loopIndx = 0; loopIndx < orderDtlSize; loopIndx++) {
					OrderDetailData currOrderDetail = orderItemByCatGroup.getListOrderDetails().get(loopIndx);
					
					// Line amount is price times quantity for whole-order prints and the detail's
					// price as given for split prints.
					float itemAmount = currOrderDetail.getPrice();
					if(orderSplitPrintData == null) {
						itemAmount = currOrderDetail.getPrice() * currOrderDetail.getMenuQuantity();
					}
					orderSubTotal = orderSubTotal + itemAmount;
					// Gift card items, or those whose usage type matches, also go into giftTotal,
					// which may later be excluded from the taxable base.
					if(!AppUtil.isBlankCheckNullStr(currOrderDetail.getGiftCardNo()) 
							|| "".equalsIgnoreCase(currOrderDetail.getMenuUsageType())){
						itemAmount = currOrderDetail.getPrice();
						if(orderSplitPrintData == null) {
							itemAmount = currOrderDetail.getPrice() * currOrderDetail.getMenuQuantity();
						}
						giftTotal = giftTotal + itemAmount;
					}
					
					String priceLabelText = (AndroidAppUtil.isBlank(currOrderDetail.getPriceLabel())?"":" ("+currOrderDetail.getPriceLabel()+")");					
					ArrayList<OrderDetailOptionData> listOrderOpdtionOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(currOrderDetail.getAppOrderDetailId(), true, "");
					
					// totalOptionsPrice covers the full quantity and goes into the printed amount;
					// totalOptionsPriceUnit is the per-item option cost passed to getMenuPrice.
					float totalOptionsPrice = 0;
					float totalOptionsPriceUnit = 0;
					if(listOrderOpdtionOptions != null) {
						for(int optionIndx = 0; optionIndx < listOrderOpdtionOptions.size(); optionIndx++) {
							OrderDetailOptionData currOrderDetailOption = listOrderOpdtionOptions.get(optionIndx);
							// Options count only when they have no default or differ from it, and
							// only for whole-order prints.
							if((AppUtil.isBlank(currOrderDetailOption.getDefaultValue()) 
									|| !currOrderDetailOption.getMenuOption().equals(currOrderDetailOption.getDefaultValue()))
									&& orderSplitPrintData == null) {
								orderSubTotal = orderSubTotal + (currOrderDetailOption.getPrice() * currOrderDetail.getMenuQuantity());
								totalOptionsPrice += (currOrderDetailOption.getPrice() * currOrderDetail.getMenuQuantity());
								totalOptionsPriceUnit += currOrderDetailOption.getPrice();
								
								if(!AppUtil.isBlankCheckNullStr(currOrderDetail.getGiftCardNo()) 
										|| "".equalsIgnoreCase(currOrderDetail.getMenuUsageType())){
									giftTotal = giftTotal + (currOrderDetailOption.getPrice() * currOrderDetail.getMenuQuantity());
								}
							}
						}
					}
					
					// Special items show quantity times price without options; other items include
					// the option total in their amount.
					if("SPECIAL".equals(currOrderDetail.getOrderDetailType())) {
						String tmpLine = getMenuLine(context, (int)currOrderDetail.getMenuQuantity(), ("Special Menu - "+currOrderDetail.getItemName4Print()), 
								String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? currOrderDetail.getMenuQuantity() * currOrderDetail.getPrice() : currOrderDetail.getPrice())), 
								charPerLine, currOrderDetail.getOdSplitCount());
						printBuffer.append(tmpLine+"\n");
						finalOutputBuilder.append(tmpLine+"\n");
					} else {
						// Zero-priced items get the "(Complementary)" suffix unless the
						// catering-flag comparison matches.
						String printLabel = (currOrderDetail.getPrice() <= 0 && !"".equalsIgnoreCase(orderDetailVo.getCateringBuffetOrderFlag()))? currOrderDetail.getItemName4Print() + " (Complementary)"
										:currOrderDetail.getItemName4Print();
						String tmpLine = getMenuLine(context, (int)currOrderDetail.getMenuQuantity(), printLabel, 
								String.valueOf(AppUtil.formatNumber(orderSplitPrintData == null ? totalOptionsPrice + currOrderDetail.getMenuQuantity() * currOrderDetail.getPrice() : currOrderDetail.getPrice())), 
								charPerLine, currOrderDetail.getOdSplitCount());						
						printBuffer.append(tmpLine+"\n");
						finalOutputBuilder.append(tmpLine+"\n");
						
						if(!AndroidAppUtil.isBlank(priceLabelText)) {
							printBuffer.append("    "+priceLabelText+"\n");
							finalOutputBuilder.append("    "+priceLabelText+"\n");
						}
						
						// The discount line follows the same rules as the _star receipt, including
						// the appended menu price when the item is found.
						if(currOrderDetail.getDiscountValue() > 0 ){
							String disLine;
							if("".equalsIgnoreCase(currOrderDetail.getDiscountType())){
								disLine = AppUtil.formatWithCurrency(currOrderDetail.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType())+ " OFF";
							}else{
								disLine = AppUtil.formatNumber(currOrderDetail.getDiscountValue())+ "";
							}
							
							MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(currOrderDetail.getMenuId(), currOrderDetail.getPriceLabel());
							if(menuItemData != null){
								disLine = disLine + ""+ AppUtil.formatWithCurrency(menuItemData.getMenuPrice(currOrderDetail.getPriceLabel(), totalOptionsPriceUnit, currOrderDetail.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
							}
							tmpLine = getMenuLine(context, 0, "("+disLine+")", "", charPerLine, currOrderDetail.getOdSplitCount());
							printBuffer.append(tmpLine+"\n");
							finalOutputBuilder.append(tmpLine+"\n");
						}
					}
					//Print order tags
					if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderDetailVo.getDeliveryType())
							&& !AppUtil.isBlank(currOrderDetail.getOrderTags()) && !"null".equals(currOrderDetail.getOrderTags())) {
                        // Tags print under the same config and "null"-text check as the _star
                        // receipt.
                        String tmpLine = getLine("("+currOrderDetail.getOrderTags()+")", "", "", charPerLine, true);
                        printBuffer.append(tmpLine+"\n");
                        finalOutputBuilder.append(tmpLine+"\n");
					}
					
					// As in the _star receipt, split prints zero each option's price so options
					// appear without amounts.
					boolean includeOptionPrice = (orderSplitPrintData == null);
					if(listOrderOpdtionOptions != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderDetailVo.getDeliveryType())) {
						// Unlike the _star customer receipt, question prefixes here depend on a
						// customer-receipt config check; when it is off each new question starts
						// with "-".
						boolean printModfOptQue = CommonReceiptPrintDataImpl.isPrintOptQuestionInCustReceipt(orderDetailVo.getDeliveryType(), context);
						int lastOptQuesId = 0;
						for(int optionIndx = 0; optionIndx < listOrderOpdtionOptions.size(); optionIndx++) {
							OrderDetailOptionData currOrderDetailOption = listOrderOpdtionOptions.get(optionIndx);
							if(AppUtil.isBlank(currOrderDetailOption.getDefaultValue()) 
									|| !currOrderDetailOption.getMenuOption().equals(currOrderDetailOption.getDefaultValue())) {
								String optQuesLine;
								if(printModfOptQue) {
									String questionAlias = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getOptionDesc());
									optQuesLine = questionAlias.equalsIgnoreCase("blank") ? "" : questionAlias + "-";
								} else {
									optQuesLine = "-";
								}
								
								String printDesc = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getMenuOption());
								if(printDesc.equalsIgnoreCase("blank")) {
									printDesc = "";
								}
								
								String optionLine;
								// A new menuOptionId starts with the question prefix, and repeats
								// of the same id print "-" plus the choice.
								if(lastOptQuesId != currOrderDetailOption.getMenuOptionId()) {
									optionLine = optQuesLine + printDesc;
								} else {
									optionLine = "-"+printDesc;
								}
								lastOptQuesId = currOrderDetailOption.getMenuOptionId();
								
								// Setting the price to zero changes the loaded option object,
								// which is only used for this print.
								if(!includeOptionPrice) {
									currOrderDetailOption.setPrice(0);
								}
								
								if(currOrderDetailOption.getPrice() > 0) {							
									String tmpLine = getMenuLine(context, 0, optionLine+"(" + RestoAppCache.getAppConfig(context).getCurrencyType() + String.valueOf(AppUtil.formatNumber(currOrderDetail.getMenuQuantity() * currOrderDetailOption.getPrice())) + ")", "", charPerLine, 0);
									printBuffer.append(tmpLine+"\n");
									finalOutputBuilder.append(tmpLine+"\n");
								} else {
									String tmpLine = getMenuLine(context, 0, optionLine, "", charPerLine, 0);
									printBuffer.append(tmpLine+"\n");
									finalOutputBuilder.append(tmpLine+"\n");
								}
							}
						}
					}
					//Print order notes
					if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderDetailVo.getDeliveryType())
	                		&& !AppUtil.isBlankCheckNullStr(currOrderDetail.getOrderNotes())) {
						// Notes print under the same config check as tags, indented and wrapped in
						// parentheses.
						String tmpLine = getLine("("+currOrderDetail.getOrderNotes()+")", "", "", charPerLine, true);
						printBuffer.append(tmpLine+"\n");
						finalOutputBuilder.append(tmpLine+"\n");
					}
				}
			}
			
			// Returning here skips the payment box, the tax recalculation and the database update.
			if(hideItems) {
				return false;
			}
			
			//Print Partial/Gift Payments
			printBuffer.append("\n");
			finalOutputBuilder.append("\n");
			// Partial payments decide whether the boxed payment section is printed and which
			// status it shows.
			ArrayList<PartialPaymentData> listPartialPaymentData = new PartialPaymentService(context).getPartialPaymentListByAppOrderId(orderDetailVo.getAppOrderId(), true);
			
			// The box appears for online orders or any order with partial payments; its rows match
			// the dash border width.
			if(orderDetailVo.getOrderObjId() <= 0 || (listPartialPaymentData != null && listPartialPaymentData.size() > 0)) {
				printBuffer.append(addDashSepearator4Box(charPerLine));
				printBuffer.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append(addDashSepearator4Box(charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				
				if(listPartialPaymentData != null && listPartialPaymentData.size() > 0) {
					PartialPaymentService partialPaymentService = new PartialPaymentService(context);
					StringBuilder boxPriceDetails = new StringBuilder();
					float totalPayAmount = 0;
					for (PartialPaymentData currPartialPaymentData : listPartialPaymentData) {
						totalPayAmount = totalPayAmount + currPartialPaymentData.getAmount();
						boxPriceDetails.append(getLine4PaymentBox("" + partialPaymentService.getPaymentSettelmentTypeInString(currPartialPaymentData.getPaymentSettlement(), currPartialPaymentData.getGiftCardNo(), currPartialPaymentData.getTag())
								+ "  " + AppUtil.formatWithCurrency(currPartialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), charPerLine));
					}
					
					// Status is "PAYMENT DONE" when the sum of payments is near or above the bill,
					// otherwise "PARTIAL PAYMENT".
					String tmpLine = (AndroidAppUtil.compareFloatNearBy(totalPayAmount, orderDetailVo.getTotalBill())
							|| totalPayAmount >= orderDetailVo.getTotalBill()) ? "PAYMENT DONE":"PARTIAL PAYMENT";
					printBuffer.append(getLine4PaymentBox("Payment Status", charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					printBuffer.append(getLine4PaymentBox(tmpLine, charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					printBuffer.append(boxPriceDetails.toString());
					finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox(tmpLine, charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(boxPriceDetails.toString());
				} else if(Math.round(orderDetailVo.getTotalBill()) <= 0) {
					// A bill that rounds to zero or less is shown as prepaid by gift card or
					// credit; 0.49 rounds to 0 and takes this branch.
					printBuffer.append(getLine4PaymentBox("Payment Status", charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					printBuffer.append(getLine4PaymentBox("PREPAID", charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					printBuffer.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox("PREPAID", charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));
				} else if((AppUtil.isBlank(orderDetailVo.getPaymentStatus()) 
							&& AppUtil.isBlank(orderDetailVo.getRefundStatus())) 
							|| "".equals(orderDetailVo.getPaymentStatus()) 
							|| "".equals(orderDetailVo.getRefundStatus())
							|| "".equals(orderDetailVo.getPaymentStatus())) {
					String paymentComment = "";
					if(!AppUtil.isBlank(orderDetailVo.getPaymentComment())) {
						paymentComment = "\nCard Failure: "+orderDetailVo.getPaymentComment();
					}
					String oLine = "Please collect payment from customer at restaurant" + paymentComment;
					printBuffer.append(getLine4PaymentBox("Payment Status", charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					printBuffer.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					printBuffer.append(getLine4PaymentBox(oLine, charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox(oLine, charPerLine));
				} else {
					printBuffer.append(getLine4PaymentBox("Payment Status", charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					printBuffer.append(getLine4PaymentBox("PREPAID", charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					if(!orderDetailVo.isExternalOrder()) {
						printBuffer.append(getLine4PaymentBox("REF "+orderDetailVo.getPaymentTransactionNo(), charPerLine));
						printBuffer.append(addNewLineInBox(charPerLine));
					}
					finalOutputBuilder.append(getLine4PaymentBox("Payment Status", charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox("PREPAID", charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					if(!orderDetailVo.isExternalOrder()) {
						finalOutputBuilder.append(getLine4PaymentBox("REF "+orderDetailVo.getPaymentTransactionNo(), charPerLine));
						finalOutputBuilder.append(addNewLineInBox(charPerLine));
					}
					// The payment description uses the wallet text, or for non-external orders the
					// card type or "Card" with the card number, followed by the recalculated net
					// total.
					String payDesc = orderDetailVo.getAndroidOrIosPayDesc();
					StringBuffer payCardDetails = new StringBuffer();
					if (!AppUtil.isBlank(payDesc)) {
						payCardDetails.append(payDesc).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderDetailVo), RestoAppCache.getAppConfig(context).getCurrencyType()));
					} else if (!orderDetailVo.isExternalOrder()) {
						String cardDetails = (!AppUtil.isBlank(orderDetailVo.getCardType())) ? (orderDetailVo.getCardType().toUpperCase()) : "Card";
						payCardDetails.append(cardDetails).append(" ");
						payCardDetails.append("");
						payCardDetails.append(orderDetailVo.getCardNumber()).append(" ").append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderDetailVo), RestoAppCache.getAppConfig(context).getCurrencyType()));				
					}
					
					if(orderDetailVo.getRefundStatus().equals("")) {
						payCardDetails.append(" | Refund Amount : ");
						payCardDetails.append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(orderDetailVo.getRefundAmt()));
					}
					
					printBuffer.append(getLine4PaymentBox(payCardDetails.toString(), charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox(payCardDetails.toString(), charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
					
					String paymentTransactionComments;
					if(orderDetailVo.getRefundStatus().equals("")) {
						paymentTransactionComments = orderDetailVo.getRefundComments();
					} else {
						paymentTransactionComments = orderDetailVo.getPaymentComment();
					}
					if(orderDetailVo.getCreditApplied() > 0) {
						paymentTransactionComments = paymentTransactionComments + " + Gift Card/Credit "+AppUtil.formatWithCurrency(orderDetailVo.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
					}
					
					printBuffer.append(getLine4PaymentBox(paymentTransactionComments, charPerLine));
					printBuffer.append(addNewLineInBox(charPerLine));
					finalOutputBuilder.append(getLine4PaymentBox(paymentTransactionComments, charPerLine));
					finalOutputBuilder.append(addNewLineInBox(charPerLine));
				}
				
				printBuffer.append(addNewLineInBox(charPerLine));
				printBuffer.append("\n");
				printBuffer.append(addDashSepearator4Box(charPerLine));
				finalOutputBuilder.append(addNewLineInBox(charPerLine));
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append(addDashSepearator4Box(charPerLine));
			}
			// Split values replace the order's discounts, tip and delivery before the tax block
			// reads them, and the ad hoc discount is zeroed.
			if(orderSplitPrintData != null) {
				orderDetailVo.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
				orderDetailVo.setAdhocDiscount(0);
				orderDetailVo.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
				orderDetailVo.setTipAmount(orderSplitPrintData.getTipAmt());
				orderDetailVo.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
			}
			
			//Calculate tax if not external order
			boolean applyTaxOnGiftOrder = POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context);
			// Catering/buffet orders add guests times per-person price to the subtotal before tax.
			if(isBuffetCateringOrder) {
				orderSubTotal += orderDetailVo.getDineInNumberofGuest() * orderDetailVo.getPricePerPerson();
			}			
			
			// The taxable base is the same as in createReceipt_star; external orders keep their
			// stored amounts.
			if(!orderDetailVo.isExternalOrder()) {
				float taxableOrderSubTotal = (applyTaxOnGiftOrder ? orderSubTotal : (orderSubTotal - giftTotal)) + orderDetailVo.getDeliveryCharges() + orderDetailVo.getUnderValueDeliveryCharge() - (orderDetailVo.getAdhocDiscount() + orderDetailVo.getDiscountAmt() + orderDetailVo.getLoyaltiAmtApplied());
				float taxAmount = (RestoAppCache.getAppConfig(context).getTax()/100) * taxableOrderSubTotal;
				float cgstAmount = (RestoAppCache.getAppConfig(context).getCgst()/100) * taxableOrderSubTotal;
				float sgstAmount = (RestoAppCache.getAppConfig(context).getSgst()/100) * taxableOrderSubTotal;
				float serviceTaxAmount = taxableOrderSubTotal * (RestoAppCache.getAppConfig(context).getServiceTax()/100);
				float ordGratuityAmt = new OrderService(context).applyGratuity(orderDetailVo, taxableOrderSubTotal);
				
				orderDetailVo.setTotalAmount(orderSubTotal);
				orderDetailVo.setTaxAmount(taxAmount);
				orderDetailVo.setCgstAmount(cgstAmount);
				orderDetailVo.setSgstAmount(sgstAmount);
				orderDetailVo.setServiceTaxAmount(serviceTaxAmount);
				orderDetailVo.setGratuityAmt(ordGratuityAmt);
				// Only whole-order prints store the recomputed amounts in the order table.
				if(orderSplitPrintData == null) {
					DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(orderDetailVo.getAppOrderId(), orderSubTotal, taxAmount, cgstAmount, sgstAmount, serviceTaxAmount, ordGratuityAmt);
				}
			}
			
			// Two blank lines separate the item or payment section from the totals.
			printBuffer.append("\n\n");
			
			// Food Total shows the stored subtotal, right-aligned with currency in the last nine
			// columns.
			String tmpLine = getLine("Food Total", AppUtil.formatNumber(orderDetailVo.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			printBuffer.append(tmpLine+"\n");
			finalOutputBuilder.append(tmpLine+"\n");
			
			// Delivery fees print when the delivery-type check matches and OrderUtil allows them.
			if("".equalsIgnoreCase(orderDetailVo.getDeliveryType()) && OrderUtil.showDeliveryFees(context, orderDetailVo)) {
				if(orderDetailVo.getDeliveryCharges() > 0) {
					tmpLine = getLine("Delivery Fee", AppUtil.formatNumber(orderDetailVo.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
					printBuffer.append(tmpLine+"\n");
					finalOutputBuilder.append(tmpLine+"\n");
				} else if(!orderDetailVo.isExternalOrder()) {
					// FREE DELIVERY appears only for non-external orders here; the _star receipt
					// prints it for any order in this branch.
					tmpLine = getLine("FREE DELIVERY", "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
					printBuffer.append(tmpLine+"\n");
					finalOutputBuilder.append(tmpLine+"\n");
				}
				
				if(orderDetailVo.getUnderValueDeliveryCharge() > 0) {
					tmpLine = getLine("Small Order Fee", AppUtil.formatNumber(orderDetailVo.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
					printBuffer.append(tmpLine+"\n");
					finalOutputBuilder.append(tmpLine+"\n");
				}				
			}
			
			if(orderDetailVo.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, orderDetailVo)) {
				tmpLine = getLine("Discount", AppUtil.formatNumber(orderDetailVo.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if(orderDetailVo.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, orderDetailVo)) {
				tmpLine = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(orderDetailVo.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if(orderDetailVo.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, orderDetailVo)) {
				tmpLine = getLine("Special Discount", AppUtil.formatNumber(orderDetailVo.getAdhocDiscount()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if((RestoAppCache.getAppConfig(context).getTax() > 0) && (orderDetailVo.getTaxAmount() > 0)) {
				tmpLine = getLine(""+RestoAppCache.getAppConfig(context).getTax()+"%)", AppUtil.formatNumber(orderDetailVo.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if(orderDetailVo.getGratuityAmt() > 0) {
				tmpLine = getLine("Gratuity", AppUtil.formatNumber(orderDetailVo.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if(RestoAppCache.getAppConfig(context).getCgst() > 0) {
				tmpLine = getLine(""+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(orderDetailVo.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if(RestoAppCache.getAppConfig(context).getSgst() > 0) {
				tmpLine = getLine(""+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(orderDetailVo.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if(RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
				tmpLine = getLine("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderDetailVo.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			// A configured tip label is used only in the notification app, for online orders, and
			// when set.
			String tipLabel = "";
			if(AndroidAppUtil.isNotificationApp() && orderDetailVo.getOrderObjId() <= 0
					&& !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
				tipLabel = RestoAppCache.getAppConfig(context).getTipLabelName();
			}
			
			// Tip prints only when positive and allowed by OrderUtil.
			if(orderDetailVo.getTipAmount() > 0 && OrderUtil.showTip(context, orderDetailVo)) {
				tmpLine = getLine(tipLabel, ((orderDetailVo.getTipAmount() > 0)?AppUtil.formatNumber(orderDetailVo.getTipAmount()):""), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			if(orderDetailVo.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, orderDetailVo)) {
				tmpLine = getLine("Service Fee", AppUtil.formatNumber(orderDetailVo.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			//GC/Credit
			if(orderDetailVo.getCreditApplied() > 0) {
				tmpLine = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderDetailVo.getCreditApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			if(orderDetailVo.getCardConvCharges() > 0) {
				tmpLine = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderDetailVo.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine+"\n");
				finalOutputBuilder.append(tmpLine+"\n");
			}
			
			printBuffer.append("\n");
			finalOutputBuilder.append("\n");
			// The grand total is the recalculated net bill, or the split's total for split prints.
			tmpLine = getLine("Total", AppUtil.formatNumber((orderSplitPrintData==null)?OrderUtil.getNetTotalBillRecalculated(context, orderDetailVo):orderSplitPrintData.getTotalBillAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			printBuffer.append(tmpLine);
			finalOutputBuilder.append(tmpLine);
			
			// The split share line appears when a split number and a non-zero split amount are
			// given.
			if(splitNo > 0 && splitTotalAmt != 0) {
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append("\n");
				tmpLine = getLine("Split "+splitNo+""+totalSplit+" Total ($"+AppUtil.formatNumber(orderDetailVo.getTotalBill())+"/"+totalSplit+")", AppUtil.formatNumber(splitTotalAmt), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
				printBuffer.append(tmpLine);
				printBuffer.append("\n");
				finalOutputBuilder.append(tmpLine);
				finalOutputBuilder.append("\n");				
			}
			
			// Without a tip and with the config enabled, blank tip and total lines are printed for
			// hand-writing, each label padded and followed by ten dashes.
			if(orderDetailVo.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderDetailVo.getDeliveryType())) {
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append("\n");
				printBuffer.append(addLineSepearator(tipLabel, charPerLine)+"\n");
				finalOutputBuilder.append(addLineSepearator(tipLabel, charPerLine)+"\n");
				printBuffer.append("\n");
				String totalLabel;
				if(splitNo > 0 && totalSplit > 0) {					
					totalLabel = "Total (Split "+splitNo+""+totalSplit+")";
				} else {
					totalLabel = "Total";
				}				
				printBuffer.append(addLineSepearator(totalLabel, charPerLine)+"\n");
				printBuffer.append("\n");
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append(addLineSepearator("Total", charPerLine)+"\n");
			}

			printBuffer.append("\n");
			printBuffer.append("\n");
			finalOutputBuilder.append("\n");
			finalOutputBuilder.append("\n");
			
			// The totals are sent before the alignment change for the bottom text.
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());
			
			// Bottom text is sent in its own addText call so the alignment set here affects only
			// it.
			mPrinter.addTextAlign(1);
			String bottomReceiptText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
			if(!AppUtil.isBlank(bottomReceiptText)) {				
				printBuffer.append(bottomReceiptText+"\n");
				finalOutputBuilder.append(bottomReceiptText+"\n");
			}
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());
			
			mPrinter.addTextAlign(0);
			
			printBuffer.append("\n");			
			printBuffer.append("\n");
			finalOutputBuilder.append("\n");
			finalOutputBuilder.append("\n");
			// The merchant-copy marker is printed only on the primary copy.
			if(primaryCopy) {
				printBuffer.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", charPerLine));
				finalOutputBuilder.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", charPerLine));
			}
			printBuffer.append("\n");
			printBuffer.append("\n");
			printBuffer.append("\n");
			printBuffer.append("\n");
			printBuffer.append("\n");
			printBuffer.append("\n");
			// The top spacing is repeated after the six line breaks so both ends of the receipt
			// get the same feed.
			if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
				printBuffer.append(spaceLnsBeforeTitle);
				finalOutputBuilder.append(spaceLnsBeforeTitle);
			}
			finalOutputBuilder.append("\n").append("\n").append("\n");
			
			// Last text chunk, sent before the cut is queued.
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());
			
			// Queues the paper cut after all text; it is the last command this method adds.
			mPrinter.addCut(1);
			
			if(AndroidAppUtil.isDebug(context)) {
				Log.e("Receipt", finalOutputBuilder.toString());
			}
			// True means the commands were queued without error, not that the printer has printed
			// them.
			return true;
		} catch(Throwable th) {
			// Errors are logged with the class prefix and method name, and the caller sees false.
			AppLoggingUtility.logError(context, th, CLASS_ID+"createReceipt_epson "); 
			return false;
		}
	}
	
	/**
	 * Builds a kitchen ticket on an ePOS2 Printer: header, order type, table or order line, times,
	 * address, receipt time, then items with options and notes, ending with a separator and a cut.
	 * defaultFS is the base text size, restored after each enlarged block, and the sizes for the
	 * menu, table line and options come from printerData. Returns a PrinterReturnData whose result
	 * is false for a null printer, an empty list or any Throwable.
	 */
	public static PrinterReturnData createKitchenReceipt_epson(Context context, Printer mPrinter, OrderData orderData, ArrayList<OrderDetailData> listOrderDetail, 
			int titleFS, int defaultFS, int charPerLine, PrinterData printerData,
			StringBuilder finalOutputBuilder, boolean ignoreDineInGlobal, int noSpcBeforeTitle)
	throws ApplicationException, FileNotFoundException, UnsupportedEncodingException {
		
		// The static catering flag is set before any early return, so later getMenuLine calls use
		// this order's value.
		PrinterReturnData printerReturnData = new PrinterReturnData();
		isBuffetCateringOrder = "".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
		
		if(finalOutputBuilder == null) {
			finalOutputBuilder = new StringBuilder();
		}
		
		// A null printer returns a false result without touching the builder's output.
		if(mPrinter == null) {
			printerReturnData.setResult(false);
			return printerReturnData;
		}
		
		try {
			// Same size mapping as the customer receipt: 1 normal, 2 double width, 3 double
			// height, 4 both, anything else unchanged.
			if(defaultFS == 1) {
				mPrinter.addTextSize(1, 1);
	        } else if(defaultFS == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(defaultFS == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(defaultFS == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }
			
			// printBuffer holds text not yet sent to the printer; finalOutputBuilder keeps the whole receipt text
			StringBuilder printBuffer = new StringBuilder();
	        // The alignment is set before any text so the header lines that follow use it.
	        mPrinter.addTextAlign(1);
	        mPrinter.addFeedLine(1);

			// Pre-title spacing uses "\n" line breaks and is repeated after the closing separator.
			String spaceLnsBeforeTitle = addExtraSpaceLines2(noSpcBeforeTitle);
			if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
				printBuffer.append(spaceLnsBeforeTitle);
				finalOutputBuilder.append(spaceLnsBeforeTitle);
			}
			
			// Future orders are headed with the resource label, centred, when the expected
			// delivery time is later than DateUtil's current upcoming time.
			if(orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType())) {
				printBuffer.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine));
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), charPerLine));
				finalOutputBuilder.append("\n");
			}
			
			// Online orders get an online heading; other orders with a source get the label from
			// KeyValueRefService.
			if(orderData.getOrderObjId() <= 0){
				String customizTitle;
				if(orderData.isExternalOrder()) {
					customizTitle = orderData.getOrderSource() + " Online Order";
				} else {
					customizTitle = "iMenu4u Online Order";
				}

				printBuffer.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append("\n");
			} else if(!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())){
				String customizTitle = new KeyValueRefService(context).getOnlineOrderSourceLabel(orderData.getOrderSource());
				printBuffer.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append(getLineWithStartAndEndSpaces(customizTitle, charPerLine));
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append("\n");
			}
			
			// Only the first detail's kitchen print status decides whether REPRINT is printed.
			if(!listOrderDetail.isEmpty() && "".equals(listOrderDetail.get(0).getKitchenPrintStatus())) {
				printBuffer.append("REPRINT");
				printBuffer.append("\n");
				printBuffer.append("\n");
				finalOutputBuilder.append("REPRINT");
				finalOutputBuilder.append("\n");
				finalOutputBuilder.append("\n");
			}
			
			// Header text is sent before switching to the menu font for the order type.
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());
			if(printerData.getFontMenuSize() == 1) {
				mPrinter.addTextSize(1, 1);
	        } else if(printerData.getFontMenuSize() == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(printerData.getFontMenuSize() == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(printerData.getFontMenuSize() == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }
			
			// The delivery-type checks pick between the Dine In label and the alternatives printed
			// here.
			if(!"".equalsIgnoreCase(orderData.getDeliveryType())) {
				String lineOrderType = "".equalsIgnoreCase(orderData.getDeliveryType()) ? "" : "Delivery";
				printBuffer.append(lineOrderType);
				finalOutputBuilder.append(lineOrderType);
			} else {
				printBuffer.append("Dine In");
				finalOutputBuilder.append("Dine In");
			}
			printBuffer.append("\n");
			finalOutputBuilder.append("\n");
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());
			
			// The table-or-order line uses its own configured size from printerData.
			if(printerData.getFontSize4TableNo4KitchenReceipt() == 1) {
				mPrinter.addTextSize(1, 1);
	        } else if(printerData.getFontSize4TableNo4KitchenReceipt() == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(printerData.getFontSize4TableNo4KitchenReceipt() == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(printerData.getFontSize4TableNo4KitchenReceipt() == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }
			
			// Orders that pass the delivery-type check print the table name and order id, such as
			// "T5 - 1023", when the table is known, and "Order 1023" otherwise.
			if(!"".equalsIgnoreCase(orderData.getDeliveryType())) {
				printBuffer.append("Order "+orderData.getDisplayOrderIdToShow());
				finalOutputBuilder.append("Order "+orderData.getDisplayOrderIdToShow());
			} else {
				HashMap<Integer, String> tableMap = new RestaurantTableService(context).getTableMap();
    			if(tableMap.get(orderData.getRestaurantTableId()) != null) {
    				printBuffer.append(tableMap.get(orderData.getRestaurantTableId())+" - "+orderData.getDisplayOrderIdToShow());
    				finalOutputBuilder.append(tableMap.get(orderData.getRestaurantTableId())+" - "+orderData.getDisplayOrderIdToShow());
    			} else {
    				printBuffer.append("Order "+orderData.getDisplayOrderIdToShow());
    				finalOutputBuilder.append("Order "+orderData.getDisplayOrderIdToShow());
    			}
			}
			
			int itemStationId = listOrderDetail.isEmpty() ? 0 : listOrderDetail.get(0).getStationId();
			if(itemStationId > 0) {
				StationData stationData = DatabaseManager.getInstance(context).getStationDBHandler().getStationData(itemStationId);
				if(stationData != null && !AndroidAppUtil.isBlank(stationData.getStationName())) {
					stationData.getStationName();
				}
			}
			
			printBuffer.append("\n");
			finalOutputBuilder.append("\n");
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());
			mPrinter.addFeedLine(1);
			
			// The base size and the alignment are restored before the detail block.
			if(defaultFS == 1) {
				mPrinter.addTextSize(1, 1);
	        } else if(defaultFS == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(defaultFS == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(defaultFS == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }
			mPrinter.addTextAlign(0);
					        
	        // Catering/buffet orders show the guest count, with no amount column because getLine
	        // gets an empty amount.
	        if(isBuffetCateringOrder) {
	        	printBuffer.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
	        	printBuffer.append("\n");
				finalOutputBuilder.append(getLine("Number of People: "+orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
				finalOutputBuilder.append("\n");
			}
	        
			// The customer name is printed in upper case when the config allows it for this
			// delivery type.
			if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())) {
				printBuffer.append("Name : "+AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase()+"\n");
				finalOutputBuilder.append("Name : "+AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase()+"\n");
			}
			
			// One formatter with date and 12-hour time serves the service time, pickup time and
			// receipt time.
			SimpleDateFormat dtFormatter = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
			// The time block is printed for online orders or when the delivery-type check matches,
			// in the menu font.
			if((orderData.getOrderObjId() <= 0) || "".equalsIgnoreCase(orderData.getDeliveryType())){
				// Pending text is sent before the size change so the earlier lines keep the base
				// size.
				mPrinter.addText(printBuffer.toString());
				printBuffer.delete(0, printBuffer.length());
				String timetype = "".equalsIgnoreCase(orderData.getDeliveryType()) ? "Dine In Time : "
						: "".equalsIgnoreCase(orderData.getDeliveryType()) ? "Carry Out Time : " : "Delivery Time : ";
				if(printerData.getFontMenuSize() == 1) {
					mPrinter.addTextSize(1, 1);
		        } else if(printerData.getFontMenuSize() == 2) {
		        	mPrinter.addTextSize(2, 1);
		        } else if(printerData.getFontMenuSize() == 3) {
		        	mPrinter.addTextSize(1, 2);
		        } else if(printerData.getFontMenuSize() == 4) {
		        	mPrinter.addTextSize(2, 2);
		        }
	
				printBuffer.append(timetype + dtFormatter.format(new Date(orderData.getExpDeliveryTime()))+"\n");
				
				// External orders print the pickup time they carry; others subtract the configured
				// delivery minutes from the expected delivery time, so 18:30 minus 20 minutes
				// shows 18:10.
				if("".equalsIgnoreCase(orderData.getDeliveryType())){
					if(orderData.isExternalOrder() && orderData.getExpPickupTime() > 0){
						printBuffer.append("Expected Pickup Time :"+dtFormatter.format(new Date(orderData.getExpPickupTime()))+"\n");
					}else if(!orderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0){
						printBuffer.append("Expected Pickup Time :"+dtFormatter.format(DateUtil.minusMins(context, orderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin()))+"\n");
					}
				}
				
				// The time lines are sent before the base size is restored.
				mPrinter.addText(printBuffer.toString());
				printBuffer.delete(0, printBuffer.length());
				if(defaultFS == 1) {
					mPrinter.addTextSize(1, 1);
		        } else if(defaultFS == 2) {
		        	mPrinter.addTextSize(2, 1);
		        } else if(defaultFS == 3) {
		        	mPrinter.addTextSize(1, 2);
		        } else if(defaultFS == 4) {
		        	mPrinter.addTextSize(2, 2);
		        }
			}
			
			// Address and instructions print only when both the delivery-type and location-based
			// checks match.
			if("".equalsIgnoreCase(orderData.getDeliveryType()) 
					&& "".equalsIgnoreCase(orderData.getLocationBasedDelivery())) {
				printBuffer.append(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
				finalOutputBuilder.append(getLine("Delivery Address: "+orderData.getDeliveryAddressDesc(), "", "", charPerLine, false));
				if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())) {
					printBuffer.append("\n");
					printBuffer.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", charPerLine, false));
					finalOutputBuilder.append("\n");
					finalOutputBuilder.append(getLine("Delivery Instructions: "+orderData.getDelAddressInstructions(), "", "", charPerLine, false));
				}
				
				printBuffer.append("\n");
				finalOutputBuilder.append("\n");
			}
			
			// The receipt time is the current time; the mirror gets the time without the "Receipt
			// Time : " prefix.
			String receiptTimeStr = dtFormatter.format(new Date());
			printBuffer.append("Receipt Time : "+receiptTimeStr+"\n");
			printBuffer.append(addWholeLineSepearator(charPerLine)+"\n");
			finalOutputBuilder.append(receiptTimeStr+"\n");
			finalOutputBuilder.append(addWholeLineSepearator(charPerLine)+"\n");
			// noItems tests only the list size; if every item is skipped below, the result is
			// still true with an empty item string.
			boolean noItems = (listOrderDetail.size() == 0);
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());
			
			// Item lines start in the menu font, and each item restores it at the end of its loop
			// pass.
			if(printerData.getFontMenuSize() == 1) {
				mPrinter.addTextSize(1, 1);
	        } else if(printerData.getFontMenuSize() == 2) {
	        	mPrinter.addTextSize(2, 1);
	        } else if(printerData.getFontMenuSize() == 3) {
	        	mPrinter.addTextSize(1, 2);
	        } else if(printerData.getFontMenuSize() == 4) {
	        	mPrinter.addTextSize(2, 2);
	        }
	        
			// Item names are collected newline-separated for PrinterReturnData.setItems.
			int detailSize = listOrderDetail.size();
			StringBuilder allMenuItems = new StringBuilder();
			
			for (int i = 0; i < detailSize; i++) {
				OrderDetailData currentOrderDetail = listOrderDetail.get(i);
				
				// Only items with no gift card number are printed; unlike the _star kitchen
				// ticket, there is no usage-type alternative here.
				if(AppUtil.isBlankCheckNullStr(currentOrderDetail.getGiftCardNo())) {
					allMenuItems.append(AndroidAppUtil.isBlank(allMenuItems.toString())?currentOrderDetail.getItemName4Print():"\n"+currentOrderDetail.getItemName4Print());
					
					String priceLabelText = (AndroidAppUtil.isBlank(currentOrderDetail.getPriceLabel())?"":" ("+currentOrderDetail.getPriceLabel()+")");
					
					// Options are loaded per item; a null list skips the option block.
					ArrayList<OrderDetailOptionData> listOrderOpdtionOptions = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(currentOrderDetail.getAppOrderDetailId(), true, "");
					
					if("SPECIAL".equals(currentOrderDetail.getOrderDetailType())) {
						// Special items print "Special Menu - " and the name at the kitchen menu
						// width, without a price.
						String tmpLine = getMenuLine(context, (int)currentOrderDetail.getMenuQuantity(), ("Special Menu - "+currentOrderDetail.getItemName4Print()), "", printerData.getCharPerLineKitchenMenu(), 0);
						printBuffer.append(tmpLine+"\n");
						finalOutputBuilder.append(tmpLine+"\n");
					} else {
						String aliasText;				
						// The category short code follows the name unless it is blank or the
						// literal text "null".
						if(AppUtil.isNotBlank(currentOrderDetail.getCatagoryShortCode()) && !"null".equalsIgnoreCase(currentOrderDetail.getCatagoryShortCode())) {
							aliasText = currentOrderDetail.getItemName4Print()+ " " + currentOrderDetail.getCatagoryShortCode();
							aliasText = aliasText.trim();
						} else {
							aliasText = currentOrderDetail.getItemName4Print();
						}
						String tmpLine = getMenuLine(context, (int)(currentOrderDetail.getMenuQuantity()), aliasText, "", printerData.getCharPerLineKitchenMenu(), 0);						
						printBuffer.append(tmpLine+"\n");
						finalOutputBuilder.append(tmpLine+"\n");
						
						if(!AndroidAppUtil.isBlank(priceLabelText)) {
							printBuffer.append("    "+priceLabelText+"\n");
							finalOutputBuilder.append("    "+priceLabelText+"\n");
						}
					}
					
					// Tags are wrapped at the kitchen menu width with a four-space indent.
					if(!AppUtil.isBlank(currentOrderDetail.getOrderTags()) && !"null".equals(currentOrderDetail.getOrderTags())) {
						String tmpLine = getLine("("+currentOrderDetail.getOrderTags()+")", "", "", printerData.getCharPerLineKitchenMenu(), true);
						printBuffer.append(tmpLine+"\n");
						finalOutputBuilder.append(tmpLine+"\n");
					}
					
					// The item's main lines are sent before switching to the option size.
					mPrinter.addText(printBuffer.toString());
					printBuffer.delete(0, printBuffer.length());
					if(printerData.getFontModifiableOption() == 1) {
						mPrinter.addTextSize(1, 1);
			        } else if(printerData.getFontModifiableOption() == 2) {
			        	mPrinter.addTextSize(2, 1);
			        } else if(printerData.getFontModifiableOption() == 3) {
			        	mPrinter.addTextSize(1, 2);
			        } else if(printerData.getFontModifiableOption() == 4) {
			        	mPrinter.addTextSize(2, 2);
			        }
					
					if(listOrderOpdtionOptions != null) {
						// Question prefixes depend on the kitchen config for the delivery type;
						// without them each new question starts with "-".
						boolean printModfOptQue = isPrintOptQuestion(orderData.getDeliveryType(), context);
						int lastOptQuesId = 0;
						for(int optionIndx = 0; optionIndx < listOrderOpdtionOptions.size(); optionIndx++) {
							OrderDetailOptionData currOrderDetailOption = listOrderOpdtionOptions.get(optionIndx);
							if(AppUtil.isBlank(currOrderDetailOption.getDefaultValue()) 
									|| !currOrderDetailOption.getMenuOption().equals(currOrderDetailOption.getDefaultValue())) {
								String optQuesLine;
								if(printModfOptQue) {
									String questionAlias = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getOptionDesc());
									optQuesLine = questionAlias.equalsIgnoreCase("blank") ? "" : questionAlias + "-";
								} else {
									optQuesLine = "-";
								}
								
								String printDesc = AliaseUtil.getKitchenReceiptAlias(context, currOrderDetailOption.getMenuOption());
								if(printDesc.equalsIgnoreCase("blank")) {
									printDesc = "";
								}
								
								// Repeated options under the same menuOptionId print only "-" and
								// the choice.
								String optionLine = (lastOptQuesId != currOrderDetailOption.getMenuOptionId()) ? optQuesLine + printDesc : "-"+printDesc;
								lastOptQuesId = currOrderDetailOption.getMenuOptionId();
								
								// Option lines are laid out at the option width and sent with a
								// leading space.
								String tmpLine = getMenuLine(context, 0, optionLine, "", printerData.getCharPerLineKitchenMenuModifiableOption(), 0);
								if(AppUtil.isNotBlank(tmpLine)) {
									printBuffer.append(" "+tmpLine+"\n");
									finalOutputBuilder.append(" "+tmpLine+"\n");
								}
							}
						}
					}
					
					if(!AppUtil.isBlank(currentOrderDetail.getOrderNotes()) && !"null".equals(currentOrderDetail.getOrderNotes())) {
						// The note is wrapped in parentheses before splitting on "\n", then each
						// piece is wrapped and indented at the option width.
						String[] lineItems = ("("+currentOrderDetail.getOrderNotes()+")").split("\n");
						for (String line : lineItems) {
							String tmpLine = getLine(line, "", "", printerData.getCharPerLineKitchenMenuModifiableOption(), true);
							printBuffer.append(tmpLine+"\n");
							finalOutputBuilder.append(tmpLine+"\n");
						}
					}
					
					// Options and notes are sent at the option size, then the menu size is
					// restored for the next item.
					mPrinter.addText(printBuffer.toString());
					printBuffer.delete(0, printBuffer.length());
					if(printerData.getFontMenuSize() == 1) {
						mPrinter.addTextSize(1, 1);
			        } else if(printerData.getFontMenuSize() == 2) {
			        	mPrinter.addTextSize(2, 1);
			        } else if(printerData.getFontMenuSize() == 3) {
			        	mPrinter.addTextSize(1, 2);
			        } else if(printerData.getFontMenuSize() == 4) {
			        	mPrinter.addTextSize(2, 2);
			        }
				}
			}
			
			// An empty detail list reports false after the header has already been queued on the
			// printer.
			if(noItems) {
				printerReturnData.setResult(false);
				return printerReturnData;
			}
						
			// Item names are stored only when the list has entries.
			printerReturnData.setItems(allMenuItems.toString());
			
			// The closing dash line is sent, then one feed line is added before the cut.
			printBuffer.append(addDashSepearator(charPerLine)+"\n");
			finalOutputBuilder.append(addDashSepearator(charPerLine)+"\n");
			mPrinter.addText(printBuffer.toString());
			printBuffer.delete(0, printBuffer.length());			
			
			mPrinter.addFeedLine(1);			
			printBuffer.append("\n").append("\n");
			if(AppUtil.isNotBlank(spaceLnsBeforeTitle)) {
				printBuffer.append(spaceLnsBeforeTitle);
				finalOutputBuilder.append(spaceLnsBeforeTitle);
			}
			finalOutputBuilder.append("\n").append("\n");
			
			// The cut is queued after the closing separator, and the result is set to true.
			mPrinter.addCut(1);
			printerReturnData.setResult(true);
			return printerReturnData;
		} catch(Throwable th) {
			// Any Throwable while building the ticket gives a false result and is logged with the
			// class prefix.
			printerReturnData.setResult(false);
			AppLoggingUtility.logError(context, th, CLASS_ID+"createKitchenRcpt_epson "); 
			return printerReturnData;
		}
	}
	
	
	/**
	 * Writes sBody to a file named sFileName in a "Notes" folder under the external storage root,
	 * creating the folder when needed. An IOException is caught and ignored, so the caller cannot
	 * tell whether the file was written.
	 */
	public static void generateReceiptOnSD(String sFileName, String sBody){
		try
		{
		    File root = new File(Environment.getExternalStorageDirectory(), "Notes");
		    if (!root.exists()) {
		        root.mkdirs();
		    }
		    File gpxfile = new File(root, sFileName);
		    // FileWriter opened without append mode, so an existing file with the same name is
		    // replaced.
		    FileWriter writer = new FileWriter(gpxfile);
		    writer.append(sBody);
		    writer.flush();
		    writer.close();
		}
		catch(IOException e)
		{
	    }
	}
	
	/**
	 * Lays out one item row: a quantity column, the name word-wrapped to the width, and an
	 * optional price right-aligned in the last nine columns. Example with width 42, currency "$",
	 * quantity 2, "Chicken Soup" and "5.00": the name wraps at 31, the row is " 2Chicken Soup "
	 * padded with 17 spaces, then four spaces and "$5.00", 41 characters in all. Continuation
	 * lines are indented four spaces.
	 */
	private static String getMenuLine(Context context, int qty, String itemName, String price, int charPerLine, int splitFactor) {
		if(!AppUtil.isBlank(price)) {
			// For catering/buffet orders a price that parses to zero or less is cleared so no
			// amount prints; otherwise the currency symbol is prepended.
			price = ((isBuffetCateringOrder && AppUtil.parseFloat(price) <= 0) ? "" : RestoAppCache.getAppConfig(context).getCurrencyType()+price);
			// Eleven columns are reserved for the price whenever one was passed, even if the line
			// above cleared it.
			charPerLine = charPerLine - 11;
		}
		
		StringBuilder line = new StringBuilder();
		String tmp;
		
		// A two-character right-aligned quantity, with "/splitFactor" added for split items, so
		// quantity 1 split 3 gives " 1/3". Catering orders and quantity 0 get four spaces instead.
		if(qty > 0 && !isBuffetCateringOrder) {
		    if(splitFactor > 1) {
	            tmp = (qty > 9 ? "" : " ") + qty + "/" + splitFactor + "";
	        } else {
                tmp = (qty > 9 ? "" : " ") + qty + "";
            }
		} else {
			tmp ="    ";
		}
		line.append(tmp);
		
		// Words are split on single spaces, so repeated spaces give empty words that still count
		// one column each.
		String[] words = itemName.split(" ");
		int currentLineChars = tmp.length();
		for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // A word that would pass the width starts a new line indented four spaces; the counter
            // then holds the word length plus five for the indent and trailing space. Words are
            // never split, so a longer word overflows its line.
            if(word.length() + currentLineChars > charPerLine) {
            	line.append(addNewLine());
            	line.append("    ");
            	currentLineChars = word.length()+5;
            } else {
            	currentLineChars = currentLineChars + word.length() + 1;
            }
            line.append(word);
            line.append(" ");
        }		

        // Pads the last line to the width; the counter is one ahead of the text length because of
        // the trailing space, hence the start at currentLineChars-1.
        for (int i = currentLineChars-1; i < charPerLine; i++) {
            line.append(" ");
        }
        
        if(!AppUtil.isBlank(price)) {
        	// The price is right-aligned in nine columns; a price of nine characters or more gets
        	// no padding.
        	for (int i = 0; i < 9-price.length(); i++) {
                line.append(" ");
            }
        	line.append(price);
        }
        
		return line.toString();
	}

	/**
	 * Word-wraps text to charPerLine and, when an amount is given, right-aligns amtCode plus the
	 * amount in nine columns after reserving eleven. Example: "Food Total", "12.50", "$", 42 gives
	 * "Food Total" padded to 32 characters, three spaces, then "$12.50", 41 characters in all.
	 */
	static String getLine(String itemNameOrg, String number, String amtCode, int charPerLine, boolean addPadding) {
		// The reservation depends only on whether an amount is given; when it is blank, amtCode is
		// not printed.
		if(!AppUtil.isBlank(number)) {
			charPerLine = charPerLine - 11;			
		}
		
		StringBuilder line = new StringBuilder();
		int currentLineChars = 0;
		// With addPadding every line, including the first, is indented four spaces.
		if(addPadding) {
			currentLineChars = 4;
			line.append("    ");
		}
		
		String[] words = itemNameOrg.split(" ");		
		
		for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // Overflow starts a new line; without padding the counter restarts at the word length
            // plus one, and a first word longer than the width produces a leading line break.
            if(word.length() + currentLineChars > charPerLine) {
            	line.append(addNewLine());
            	if(addPadding) {
            		line.append("    ");
            		currentLineChars = word.length()+5;
            	} else {
            		currentLineChars = word.length();                	
                	currentLineChars += 1;
            	}
            } else {
            	currentLineChars = currentLineChars + word.length();
            	currentLineChars += 1;
            }
            line.append(word);
            line.append(" ");
        }		

        // The last line is padded to the width before the amount, so amounts line up in one
        // column.
        for (int i = currentLineChars-1; i < charPerLine; i++) {
            line.append(" ");
        }
        
        if(AppUtil.isNotBlank(number)) {
        	String padText = amtCode + number;
        	// Nine-column right alignment: "-$" with "10.00" fills seven, so two spaces come
        	// first.
        	for (int i = 0; i < 9 - padText.length(); i++) {
                line.append(" ");
            }
        	line.append(padText);
        }
        
		return line.toString();
	}	
	
	/**
	 * Same word wrapping as getLine without an amount and without trailing padding, so the last
	 * line ends at its last word plus one space.
	 */
	private static String getOrderNoteLine(String itemNameOrg, int charPerLine, boolean addPadding) {
		StringBuilder line = new StringBuilder();
		String[] words = itemNameOrg.split(" ");
		int currentLineChars = 0;
		if(addPadding) {
			currentLineChars = 4;
			line.append("    ");
		}
		
		for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if(word.length() + currentLineChars > charPerLine) {
            	line.append(addNewLine());
            	if(addPadding) {
            		line.append("    ");
            		currentLineChars = word.length()+5;
            	} else {
            		currentLineChars = word.length();                	
                	currentLineChars += 1;
            	}
            } else {
            	currentLineChars = currentLineChars + word.length();
            	currentLineChars += 1;
            }
            line.append(word);
            line.append(" ");
        }
		return line.toString();
	}
	
	
	/**
	 * Centres text by putting (width minus length) / 2 minus one spaces on each side; "Dine In" at
	 * width 42 gets 16 on each side, 39 characters. Text at least as wide as the line is returned
	 * unchanged.
	 */
	static String getLineWithStartAndEndSpaces(String itemName, int charPerLine) {		
		if(itemName.length() >= charPerLine) {
			return itemName;
		}
		
		int spacesRequired = (charPerLine - itemName.length())/2;
		
		StringBuilder line = new StringBuilder();
		for (int i = 1; i < spacesRequired; i++) {
			line.append(" ");
		}		
		line.append(itemName);
		for (int i = 1; i < spacesRequired; i++) {
			line.append(" ");
		}
		
		return line.toString();
	}
	
	/**
	 * Builds one or more bordered box rows: each starts with a line break and "|  " and ends with
	 * "|" at column width-1. Example: "Payment Status" at width 42 becomes "|  Payment Status "
	 * followed by 22 spaces and "|", 41 characters, the same width as the box's dash border.
	 */
	static String getLine4PaymentBox(String itemNameOrg, int charPerLine) {		
		StringBuilder line = new StringBuilder();
		String[] words = itemNameOrg.split(" ");
		
		line.append(addNewLine());
		line.append("|  ");
		// The counter starts at 4 though three characters were written, so it stays one ahead of
		// the text, like the trailing space in the other helpers.
		int currentLineChars = 4;
		
		for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // Wrapping happens four columns before the width to leave room for the right border
            // and its gap.
            if(word.length() + currentLineChars > charPerLine-4) {
        		// Closes the current row by padding with spaces up to width-1, where the "|" goes,
        		// then starts the next row with the left border.
        		for (; currentLineChars <= charPerLine-1; currentLineChars++) {
        			line.append((currentLineChars==charPerLine-1)?"|":" ");
        		}
            	
            	line.append(addNewLine());
        		line.append("|  ");
            	currentLineChars = word.length()+5;
            } else {
            	currentLineChars = currentLineChars + word.length() + 1;
            }
            line.append(word);
            line.append(" ");
        }		

		// A row whose counter has already reached the width gets no closing border.
		if(currentLineChars < charPerLine) {
	        for (; currentLineChars <= charPerLine-1; currentLineChars++) {
	        	line.append((currentLineChars==charPerLine-1)?"|":" ");
	        }
		}
				
		return line.toString();
	}
	
	/**
	 * One empty bordered row: a line break, "|", spaces and "|", 41 characters wide at width 42.
	 * At width 2 only the left border is written.
	 */
	static String addNewLineInBox(int charPerLine) {
		StringBuilder line = new StringBuilder();
		for (int i = 1; i < charPerLine; i++) {
			if(i==1) {
				line.append(addNewLine());
				line.append("|");
			} else if(i==charPerLine-1) {
				line.append("|");
			} else {
				line.append(" ");
			}			
		}		
		
		return line.toString();
	}
	
	/**
	 * charPerLine minus one dashes, matching the row width of the payment box.
	 */
	static String addDashSepearator4Box(int charPerLine) {
		StringBuilder line = new StringBuilder();
		for (int i = 1; i < charPerLine; i++) {
			line.append("-");
		}		
		
		return line.toString();
	}
	
	
	/**
	 * Puts startStr on the left and endStr on the right with remainingSpace minus one spaces
	 * between, so "Items Ordered" and "Amount" at width 42 span 41 characters. When both strings
	 * together fill or exceed the width, they are joined with no gap.
	 */
	static String getLineWithStartAndEndStr(String startStr, String endStr, int charPerLine) {
		StringBuilder line = new StringBuilder();
		line.append(startStr);
		int remainingSpace = charPerLine - (startStr.length() + endStr.length());
		
		if(remainingSpace > 0) {
			for (int i = 1; i < remainingSpace; i++) {
				line.append(" ");
			}
		}
		
		line.append(endStr);
		return line.toString();
	}
	
	/**
	 * Dash line of charPerLine minus one characters, used under the header and at the end of
	 * kitchen tickets.
	 */
	static String addDashSepearator(int charPerLine) {
		StringBuilder line = new StringBuilder();
		for (int i = 1; i < charPerLine; i++) {
			line.append("-");
		}		
		
		return line.toString();
	}
	
	/**
	 * Builds the same charPerLine minus one dashes as addDashSepearator; kitchen tickets use it
	 * under the receipt time.
	 */
	static String addWholeLineSepearator(int charPerLine) {
		StringBuilder line = new StringBuilder();
		for (int i = 1; i < charPerLine; i++) {
			line.append("-");
		}
		
		return line.toString();
	}
	
	/**
	 * Label followed by spaces up to column width-10 and then ten dashes; "Total" at width 42 gets
	 * 27 spaces, 42 characters in all. A longer label gets no padding.
	 */
	static String addLineSepearator(String line, int charPerLine) {
		StringBuilder lineBuilder = new StringBuilder();		
		lineBuilder.append(line);
		int lineLength = line.length();
		
		for (int i = lineLength; i < charPerLine-10; i++) {
			lineBuilder.append(" ");
		}
		
		lineBuilder.append("----------");
		return lineBuilder.toString();
	}	
	
	/**
	 * Appends " - " and a name to waiterName when one is found; the first branch uses the app
	 * state's current waiter name, falling back to the configured user name.
	 */
	private static String getWaiterNameDetails(Context context, OrderData orderDetailVo, String waiterName) {
		if("".equals(RestoAppCache.getAppConfig(context).getUserType()) 
				|| "".equals(RestoAppCache.getAppConfig(context).getUserType())) {
			String currentWaiterName = RestoAppCache.getAppState(context).getCurrentWaiterName();
			
			if(AppUtil.isBlank(currentWaiterName)) {
				currentWaiterName = RestoAppCache.getAppConfig(context).getUserName();
			}
			
			if(AppUtil.isBlank(currentWaiterName)) {
				currentWaiterName = "";
			}
			
			if(!AppUtil.isBlank(currentWaiterName)) {
				waiterName = waiterName + " - " + currentWaiterName;
			}
		} else {
			HashMap<Integer, String> waiterMap = new UserService(context).getWaiterMap();
			HashMap<Integer, String> orderManagerMap = new OrderManagerService(context).getOrderManagerMap(orderDetailVo.getRestaurantId());
			
			if(!AndroidAppUtil.isBlank("".equalsIgnoreCase(orderDetailVo.getOrderObjType())? orderManagerMap.get(orderDetailVo.getOrderObjId())
					:waiterMap.get(orderDetailVo.getOrderObjId()))) {
				waiterName = waiterName + " - " + waiterMap.get(orderDetailVo.getOrderObjId());
			}
		}
		return waiterName;
	}
	
	/**
	 * Delegates to the kitchen-receipt config for whether option question aliases print before
	 * choices.
	 */
	static boolean isPrintOptQuestion(String deliveryType, Context context) {
		return POSOrderConfigUtil.isPrintModfOptionQueInKitchenReceipt(context, deliveryType);
	}
	
	/**
	 * Four-byte size command; the size is added to 0x30 in both size bytes, so size 2 puts 0x32 in
	 * the third and fourth bytes.
	 */
	static byte[] addFontSize(int i){
		byte[] fSize = new byte[]{0x1b, 0x69, 0, 0};
		fSize[2]= (byte) (i + 0x30);
		fSize[3]= (byte) (i + 0x30);
		return fSize;
	}
	
	/**
	 * Three-byte command whose last byte is 0x31 when enabled and 0x30 otherwise.
	 */
	static byte[] setCharHeight(boolean textModeEnabled) {
		byte[] fSize = new byte[]{0x1b, 0x68, 0};
		if(textModeEnabled) {
			fSize[2] = 0x31;
		} else {
			fSize[2] = 0x30;
		}		
		return fSize;
	}
	
	/**
	 * Same layout as setCharHeight with a different second byte; callers send both to scale
	 * characters.
	 */
	static byte[] setCharWidth(boolean textModeEnabled) {
		byte[] fSize = new byte[]{0x1b, 0x57, 0};
		if(textModeEnabled) {
			fSize[2] = 0x31;
		} else {
			fSize[2] = 0x30;
		}		
		return fSize;
	}
	
	private static byte[] addStartColor(){
		return "".getBytes();
	}
	
	private static byte[] addEndColor(){
		return "".getBytes();
	}
	
	private static byte[] addStartUnderline(){
		return "".getBytes();
	}
	
	private static byte[] addEndUnderline(){
		return "".getBytes();
	}
	
	/**
	 * Static setting read by createRasterCommand; it affects every later render until changed.
	 */
	public static void setTextAlignment4RasterPrintCmd(Paint.Align textAlignment4RasterPrintCmd) {
		PrinterUtil.textAlignment4RasterPrintCmd = textAlignment4RasterPrintCmd;
	}
	
	/**
	 * Switches later rendered text to red; setEndColor4RasterPrint must be called to return to
	 * black.
	 */
	public static void setStartColor4RasterPrint() {
		textColor4RasterPrintCmd = Color.RED;
	}
	
	/**
	 * Restores black, the colour set by the static initializer.
	 */
	public static void setEndColor4RasterPrint() {
		textColor4RasterPrintCmd = Color.BLACK;
	}
	
	/**
	 * Renders printStr as an image and converts it to raster printer data. Text is drawn with the
	 * current colour and alignment and wrapped to printableArea by StaticLayout onto a white
	 * bitmap, which StarBitmap turns into either standard or graphic raster bytes.
	 */
	private static byte[] createRasterCommand(String printStr, int textSize, int fontStyle, PrinterFunctions.RasterCommand rasterCommand) {
		Paint mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(textColor4RasterPrintCmd);
		mPaint.setAntiAlias(true);

		Typeface font;
		try {
			// Falls back to the default typeface if creating the serif one throws.
			font = Typeface.create(Typeface.SERIF, fontStyle);
		} catch (Exception ex) {
			font = Typeface.create(Typeface.DEFAULT, fontStyle);
		}
		mPaint.setTypeface(font);
		// The requested size is doubled in pixels, so textSize 12 draws at 24.
		mPaint.setTextSize(textSize*2);
		mPaint.setLinearText(true);
		
		if(textAlignment4RasterPrintCmd != null) {
			mPaint.setTextAlign(textAlignment4RasterPrintCmd);
		}
		
		TextPaint textPaint = new TextPaint(mPaint);
		textPaint.setLinearText(true);
		// StaticLayout wraps the text to printableArea with spacing multiplier 1 and no extra
		// spacing; its height sets the bitmap height.
		StaticLayout staticLayout = new StaticLayout(printStr, textPaint, printableArea, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

		int height = staticLayout.getHeight();

		// RGB_565 bitmap the size of the layout; it is filled white before drawing so unpainted
		// areas stay blank.
		Bitmap bmp = Bitmap.createBitmap(staticLayout.getWidth(), height,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);

		canvas.drawColor(Color.WHITE);

		canvas.translate(0.0f, 0.0f);
		staticLayout.draw(canvas);

		StarBitmap starbitmap = new StarBitmap(bmp, false, printableArea);

		// The Standard raster command gets standard raster data; any other value gets the graphic
		// variant.
		if (rasterCommand == PrinterFunctions.RasterCommand.Standard) {
			return starbitmap.getImageRasterDataForPrinting_Standard(true);
		} else {
			return starbitmap.getImageRasterDataForPrinting_graphic(true);
		}
	}	
	
	public static ArrayList<byte[]> openCahDrawer_star(){
		ArrayList<byte[]> bytesToPrintList = new ArrayList<byte[]>();
		bytesToPrintList.add(new byte[]{});
		return bytesToPrintList;
	}
	
	/**
	 * Returns the command chunks for one size. Without charSizeMode it is a single size command;
	 * with it, 1 clears height and width, 2 widens only, 3 or more enlarges both, and 0 or less
	 * adds nothing.
	 */
	public static ArrayList<byte[]> setFontSize(boolean charSizeMode, int fontSize){
		ArrayList<byte[]> bytesToPrintList = new ArrayList<byte[]>();
		
		if(!charSizeMode) {
			bytesToPrintList.add(addFontSize(fontSize));
		} else if(fontSize == 1) {
			bytesToPrintList.add(setCharHeight(false));
			bytesToPrintList.add(setCharWidth(false));				
		} else if(fontSize == 2) {
			bytesToPrintList.add(setCharHeight(false));
			bytesToPrintList.add(setCharWidth(true));				
		} else if(fontSize >= 3) {
			bytesToPrintList.add(setCharHeight(true));
			bytesToPrintList.add(setCharWidth(true));				
		}
		return bytesToPrintList;
	}
	
	/**
	 * Returns fixed "\r\n" line breaks, one per count, or null for counts of zero or less; callers
	 * check with isNotBlank before using the result.
	 */
	private static String addExtraSpaceLines(int spaceLnCnts) {
		StringBuilder sb = null;
		if (spaceLnCnts > 0) {
			sb = new StringBuilder();
			for (int i = 0; i < spaceLnCnts; i++) {
				sb.append(addNewLine());
			}
		}
		return ((sb != null) ? sb.toString() : null);
	}
	
	/**
	 * Same as addExtraSpaceLines with "\n" breaks, for the _epson builders; it also returns null
	 * for counts of zero or less.
	 */
	private static String addExtraSpaceLines2(int spaceLnCnts) {
		StringBuilder sb = null;
		if (spaceLnCnts > 0) {
			sb = new StringBuilder();
			for (int i = 0; i < spaceLnCnts; i++) {
				sb.append("\n");
			}
		}
		return ((sb != null) ? sb.toString() : null);
	}
	
	/**
	 * Carriage return plus line feed, used by the _star builders and by all the layout helpers for
	 * wrapped and boxed lines.
	 */
	private static String addNewLine() {
		return "\r\n";
	}
}
