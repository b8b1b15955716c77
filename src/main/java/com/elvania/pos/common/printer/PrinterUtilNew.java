/*
 * Builds Star printer raster command bytes for two kinds of restaurant receipt: a customer invoice
 * with item prices, payment status and totals, and a kitchen ticket that lists items, options and
 * notes without prices. Each piece of text is drawn into a white bitmap by createBitmapFromText
 * and appended to a StarIoExt command builder, and the same text is mirrored into the caller's
 * StringBuilder for logging. Alignment and text colour live in static fields that the setter
 * methods change between bitmaps. Every caller in the process therefore shares them, and each
 * bitmap takes whatever was set last. Both builders end with a partial cut and return the
 * builder's command bytes, or null when there is nothing to list.
 */
package com.elvania.pos.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.elvania.common.util.AndroidAppUtil;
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
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static helpers. The text layout helpers (getLine, getMenuLine, addNewLine and the
 * separators), mapPortableSizes and isBuffetCateringOrder are inherited from the superclass.
 */
public class PrinterUtilNew extends CommonReceiptPrintDataImpl {
	
	private static final String CLASS_ID = "PrinterUtil:";
	

	/**
	 * Alignment read by the four-argument createBitmapFromText. It starts null, which that method
	 * treats as left. Because it is static, a value set by one receipt stays in force for the next
	 * receipt until a setter changes it.
	 */
	static Paint.Align textAlignment4RasterPrintCmd;
	/**
	 * Colour given to the Paint of every bitmap drawn. It switches between red and black through
	 * setStartColor4RasterPrint and setEndColor4RasterPrint, so anything drawn between those two
	 * calls comes out red.
	 */
	static int textColor4RasterPrintCmd = Color.BLACK;
 	
	
	/**
	 * Lays out the customer invoice from top to bottom: header, order and table lines, customer
	 * and delivery info, item lines grouped by category, an optional payment status box, then the
	 * totals block and footer. Items come from the database by category group, or from the split's
	 * detail list when splitDataObj is given. In the split case item prices are used as already
	 * split and option prices are left out. For non-external orders it recomputes subtotal, taxes
	 * and gratuity, writes them onto orderData and, when not a split, saves them. Returns one
	 * command byte array, or null when there are no category groups.
	 */
	public static ArrayList<byte[]> createRasterReceipt_Invoice(Context context, OrderData orderData, int fontSize, int width, int fontSize4OrderDeliveryType, boolean showTotalInOption, int selectedPaperSize,
		boolean addMerchantNoteOnCust, int splitNo, float splitAmount, int numSplit, OrderSplitPrintData splitDataObj,
		StarIoExt.Emulation emulation, StringBuilder sbReceipt, int extraLineBeforeCut){
		
		// Turns the selected paper size key into the pixel width that every bitmap in this receipt
		// is laid out at. This is separate from width, which only goes to the text-formatting
		// helpers.
		int paperSize = mapPortableSizes.get(selectedPaperSize);
		// Sets the inherited static flag so that the buffet lines and sums below see this order's
		// value.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
		
	    // A fresh builder is made for each receipt. beginDocument here pairs with endDocument,
	    // which must run before the bytes are read.
	    ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
	    builder.beginDocument();
	    
	    // Reset because the alignment is static and a previous receipt may have left it centred.
	    setTextAlignment4RasterPrintCmd(Align.LEFT);
		
		// Monospace faces keep the padded, column-aligned strings from the text helpers lined up
		// when drawn.
		Typeface tf_normal = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		Typeface tf_bold = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		
		// Blank lines before the header. The same count is added again at the end, just before the
		// cut.
		if(extraLineBeforeCut > 0) {
			 builder.appendBitmap(createBitmapFromText(addNewLine(extraLineBeforeCut), fontSize, paperSize, tf_normal), false);
			 sbReceipt.append(addNewLine(extraLineBeforeCut));
		}

        // Any delivery type other than D or T prints as Delivery, so a null type or H both give
        // Delivery.
        String delType = "Delivery";
        if("D".equalsIgnoreCase(orderData.getDeliveryType()))
        	delType = "Dine In";
   		else if("T".equalsIgnoreCase(orderData.getDeliveryType()))
        	delType = "To Go";
            
   		builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces(delType, width), fontSize, paperSize, tf_bold), false);
		sbReceipt.append(getLineWithStartAndEndSpaces(delType, width));
		sbReceipt.append(addNewLine(2));
		
		// Estimate orders get an extra heading under the order type.
		if ("Y".equalsIgnoreCase(orderData.getEstimateOrderFlag())) {
        	builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("Estimation", width), fontSize, paperSize, tf_normal), false);
          	sbReceipt.append(getLineWithStartAndEndSpaces("Estimation", width));
          	sbReceipt.append(addNewLine(2));
        }
        
		// An order with no positive object id is treated as an online order. External ones name
		// their source followed by " Online Order".
		if(orderData.getOrderObjId() <= 0){
			String orderSource = "";
			if(orderData.isExternalOrder())
				orderSource = orderData.getOrderSource() + " Online Order";
			else
				orderSource = "iMenu4u Online Order";
	        builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces(orderSource, width), fontSize, paperSize, tf_normal), false);
	        sbReceipt.append(getLineWithStartAndEndSpaces(orderSource, width));
	        sbReceipt.append(addNewLine(2));
        }
        
        // The leading newline exists only in the bitmap text. The mirror gets its spacing from the
        // addNewLine calls instead.
        builder.appendBitmap(createBitmapFromText("\n" + getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), width), fontSize, paperSize, tf_normal), false);
        sbReceipt.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), width));
        sbReceipt.append(addNewLine(2));
        
        // Top text is centred, then alignment goes back to left before the date line. Skipping
        // that reset would centre every later bitmap.
        setTextAlignment4RasterPrintCmd(Align.CENTER);
        String localAddress = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(!AppUtil.isBlank(localAddress)){
	        builder.appendBitmap(createBitmapFromText("\n" + localAddress, fontSize, paperSize, tf_normal), false);
	        sbReceipt.append(localAddress);
	        sbReceipt.append(addNewLine(2));
		}
        
		setTextAlignment4RasterPrintCmd(Align.LEFT);
		
		// Shows the time of printing, not the order time, with the date on the left and the time
		// on the right of one line.
		Date date = new Date();
		SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy");
		SimpleDateFormat timeFormat = DateUtil.getSimpleDateFormat(context, "hh:mm a");
        
       	builder.appendBitmap(createBitmapFromText("\n" + getLineWithStartAndEndStr(dateFormat.format(date), timeFormat.format(date), width), fontSize, paperSize, tf_normal), false);
        builder.appendBitmap(createBitmapFromText(addDashSepearator(width), fontSize, paperSize, tf_normal), false);
        sbReceipt.append(getLineWithStartAndEndStr(dateFormat.format(date), timeFormat.format(date), width));
        sbReceipt.append(addNewLine());
        sbReceipt.append(addDashSepearator(width));
        sbReceipt.append(addNewLine());
     
        // The split label goes before the type. With no split object, splitNo 2 gives "2 Dine In".
        // With a split object, its label is used and splitNo is ignored here.
        String orderTypeText = delType;
        
        if(splitDataObj == null){
            if(splitNo > 0)
            	orderTypeText = splitNo +  " " + orderTypeText;
        }else{
            orderTypeText = splitDataObj.getSplitLabel() + " " + orderTypeText;
        }
        
        // Drawn in the caller's separate order-type font size, in bold.
        builder.appendBitmap(createBitmapFromText("Order " + orderData.getDisplayOrderIdToShow() + " - " + orderTypeText, fontSize4OrderDeliveryType, paperSize, tf_bold), false);
        sbReceipt.append("Order " + orderData.getDisplayOrderIdToShow() + " - " + orderTypeText);
        sbReceipt.append(addNewLine());
 	   
		RestaurantTableService tableService = new RestaurantTableService(context);
		HashMap<Integer, String> tableMap = tableService.getTableMap();
		
		// The table name prints upper-cased only when the order's table id is found in the map;
		// otherwise there is no table line.
		if(tableMap.get(orderData.getRestaurantTableId()) != null){
		   builder.appendBitmap(createBitmapFromText(tableMap.get(orderData.getRestaurantTableId()).toUpperCase(), fontSize4OrderDeliveryType, paperSize, tf_bold), false);
		   sbReceipt.append(tableMap.get(orderData.getRestaurantTableId()).toUpperCase());
		   sbReceipt.append(addNewLine());
		}
        
		// Buffet orders show guest count and price per person here. The per-person amount is added
		// to the subtotal only after the item loop.
		if(isBuffetCateringOrder){
			builder.appendBitmap(createBitmapFromText(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), width, false), fontSize, paperSize, tf_bold), false);
			builder.appendBitmap(createBitmapFromText(getLine("Price Per Person: "+ AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), width, false), fontSize, paperSize, tf_bold), false);
			sbReceipt.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), width, false));
			sbReceipt.append("\n");
			sbReceipt.append(getLine("Price Per Person: "+ AppUtil.formatWithCurrency(orderData.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()), "", RestoAppCache.getAppConfig(context).getCurrencyType(), width, false));
			sbReceipt.append("\n");
		}
        
		// Name and phone lines depend on config for this delivery type. Both present gives two
		// lines; name only or phone only gives one. The whole block sits in a catch-all, so a
		// failure part-way ends this section with whatever was already appended.
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())){
			try {
				if(!AndroidAppUtil.isBlank(orderData.getCustomerName()) && !AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
					builder.appendBitmap(createBitmapFromText(orderData.getCustomerName(), fontSize, paperSize, tf_bold), false);
					sbReceipt.append(orderData.getCustomerName());
					sbReceipt.append(addNewLine());
					
					String phoneStr = "Ph: " + orderData.getPhoneNumber();
					// Only ten-digit numbers are formatted with US rules. Anything else prints as
					// stored, and a throw from the formatter also falls back to the raw number.
					if (orderData.getPhoneNumber().length() == 10) {
						try {
							phoneStr = "Ph: " + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry());
						} catch (Throwable e) {
							phoneStr = "Ph: " + orderData.getPhoneNumber();
						}
					}
					
					builder.appendBitmap(createBitmapFromText(phoneStr, fontSize, paperSize, tf_bold), false);
					sbReceipt.append(phoneStr);
					sbReceipt.append(addNewLine());
				} else if(!AndroidAppUtil.isBlank(orderData.getCustomerName())) {
					builder.appendBitmap(createBitmapFromText(orderData.getCustomerName(), fontSize, paperSize, tf_bold), false);
					sbReceipt.append(orderData.getCustomerName());
					sbReceipt.append(addNewLine());
				} else if(!AndroidAppUtil.isBlank(orderData.getPhoneNumber())) {
					builder.appendBitmap(createBitmapFromText("Ph:" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry()), fontSize, paperSize, tf_bold), false);
					sbReceipt.append("Ph:" + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry()));
					sbReceipt.append(addNewLine());
				}
			} catch(Throwable th) {}
		}
		
		// Home delivery orders print the address and, when present, the instructions. The mirror
		// puts a newline between them because getLine output would otherwise run on.
		if("H".equalsIgnoreCase(orderData.getDeliveryType())){
			builder.appendBitmap(createBitmapFromText(getLine("Delivery Address: " +  orderData.getDeliveryAddressDesc(), "", "", width, false), fontSize, paperSize, tf_normal), false);
			sbReceipt.append(getLine("Delivery Address: " +  orderData.getDeliveryAddressDesc(), "", "", width, false));
			
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
				builder.appendBitmap(createBitmapFromText(getLine("Delivery Instructions: "+ orderData.getDelAddressInstructions(), "", "", width, false), fontSize, paperSize, tf_normal), false);
				sbReceipt.append(addNewLine());
				sbReceipt.append(getLine("Delivery Instructions: "+ orderData.getDelAddressInstructions(), "", "", width, false));
			}
			
			sbReceipt.append(addNewLine());
		}
		
		// Runs independently of the buffet block above, for any order with a positive guest count.
		if(orderData.getDineInNumberofGuest() > 0){
			builder.appendBitmap(createBitmapFromText("\n" + getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", width, false) + "\n", fontSize, paperSize, tf_normal), false);
			sbReceipt.append(addNewLine());
			sbReceipt.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", "", width, false));
			sbReceipt.append(addNewLine());
		}
		
        builder.appendBitmap(createBitmapFromText("\n" + getLineWithStartAndEndStr("Items Ordered", "Amount", width) + "\n", fontSize, paperSize, tf_normal), false);
        sbReceipt.append(addNewLine());
        sbReceipt.append(addNewLine());
        sbReceipt.append(getLineWithStartAndEndStr("Items Ordered", "Amount", width));
        sbReceipt.append(addNewLine());
		
		// Without a split, items are grouped by category from the database. A split wraps its own
		// detail list in one nameless group, so no group heading prints.
		ArrayList<CategoryGroupData> listCatGroupData = null;
		if(splitDataObj == null){
			OrderDetailService orderDetailService = new OrderDetailService(context);
			listCatGroupData = orderDetailService.getOrderItemByCatGroups(orderData, false, false, true);
		}else{
			CategoryGroupData catGroupData = new CategoryGroupData();
			catGroupData.setGroupName("");
			catGroupData.setListOrderDetails(splitDataObj.getListOrderDetail());
			listCatGroupData = new ArrayList<CategoryGroupData>();
			listCatGroupData.add(catGroupData);
		}
		
		// True only when there are no groups at all. In that case the method returns null after
		// the loop, before any payment or totals output. A list of empty groups still prints.
		boolean gotItemsToPrint = listCatGroupData.size() == 0 ? true : false;
		// Running sums. subTotal gathers item amounts and non-default option amounts.
		// giftCardAmount is the part of that from gift card lines, which is later removed from the
		// taxable base unless config taxes gift card sales.
		float subTotal = 0;
		float giftCardAmount = 0;
		for (CategoryGroupData catGroupData : listCatGroupData) {
			
			if(AppUtil.isNotBlank(catGroupData.getGroupName())) {
				builder.appendBitmap(createBitmapFromText(getLine(catGroupData.getGroupName(), "", "", width, false), fontSize, paperSize, tf_normal), false);
                sbReceipt.append(getLine(catGroupData.getGroupName(), "", "", width, false));
                sbReceipt.append("\n");
			}
			
			int noOfItems = catGroupData.getListOrderDetails().size();
			for(int index=0; index<noOfItems; index++){
				OrderDetailData itemData = catGroupData.getListOrderDetails().get(index);
				
				// Without a split, price is per unit and is multiplied by quantity; a split's
				// detail price is used as is. Example: price 5 at quantity 2 adds 10.
				float itemAmt = itemData.getPrice();
				if(splitDataObj == null)
					itemAmt = itemAmt * itemData.getMenuQuantity();
				
				subTotal = subTotal + itemAmt ;
				
				String printParam = "";
				if(!AndroidAppUtil.isBlank(itemData.getPriceLabel()))
					printParam = " (" + itemData.getPriceLabel() + ")";
				
				OrderDetailOptionData orderDetailOptionData;
				ArrayList<OrderDetailOptionData> listOrderDetailOption =  null;
				// optionPrice is this line's option total scaled by quantity and goes into the
				// printed amount. subTotalOfOption is the per-unit sum passed to the discount
				// base-price lookup.
				float optionPrice = 0;
				float subTotalOfOption = 0;

				// Options are read fresh from the database for each item, so objects changed below
				// belong to this item only.
				listOrderDetailOption = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(itemData.getAppOrderDetailId(), true, "N");
				
				boolean isGiftCardLine = false;
				// A gift card number or the GC usage type marks the line as a gift card sale,
				// counted into giftCardAmount with its options.
				if(!AppUtil.isBlankCheckNullStr(itemData.getGiftCardNo()) || "GC".equalsIgnoreCase(itemData.getMenuUsageType())){
					isGiftCardLine = true;
				}

				if(isGiftCardLine){
					itemAmt = itemData.getPrice();
					if (splitDataObj == null)
						itemAmt = itemAmt * itemData.getMenuQuantity();
					giftCardAmount = giftCardAmount + itemAmt;
				}
				
				if(listOrderDetailOption != null){
					for(int optionIndex =0; optionIndex<listOrderDetailOption.size(); optionIndex++){
						orderDetailOptionData = listOrderDetailOption.get(optionIndex);
						
						// Options equal to their default cost nothing. Continuing the example, a
						// 1.00 option at quantity 2 adds 2 to subTotal and optionPrice and 1 to
						// subTotalOfOption, so the item line reads 12. Split receipts add no
						// option prices.
						if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
							if(splitDataObj == null){
								subTotal = subTotal + (orderDetailOptionData.getPrice() * itemData.getMenuQuantity());
								optionPrice = optionPrice + (orderDetailOptionData.getPrice() * itemData.getMenuQuantity());
								subTotalOfOption = subTotalOfOption + orderDetailOptionData.getPrice();

								if(isGiftCardLine){
									giftCardAmount = giftCardAmount + (orderDetailOptionData.getPrice() * itemData.getMenuQuantity());
								}

							}
						}
					}
				}

				if("SPECIAL".equals(itemData.getOrderDetailType())){
	                // Special items print price times quantity (or the split price) and leave
	                // option prices out of the amount.
	                String printLine = getMenuLine(context, (int)itemData.getMenuQuantity(), "Special Menu - " +  itemData.getItemName4Print(), String.valueOf(AppUtil.formatNumber(splitDataObj==null ? itemData.getMenuQuantity() * itemData.getPrice() : itemData.getPrice())), width, itemData.getOdSplitCount());
	                builder.appendBitmap(createBitmapFromText(printLine, fontSize, paperSize, tf_normal), false);
	                sbReceipt.append(printLine);
	                sbReceipt.append(addNewLine());
				}else{
					String itemName4Print = itemData.getItemName4Print();
					// Zero-price items get the Complementary label, except in buffet orders.
					if(itemData.getPrice() <= 0 && !"Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag()))
						itemName4Print = itemName4Print + " (Complementary)"; 
					
	                // The printed amount is option total plus price times quantity without a
	                // split, or the split price alone.
	                String printLine = getMenuLine(context, (int)itemData.getMenuQuantity(), itemName4Print, String.valueOf(AppUtil.formatNumber(splitDataObj==null ? (optionPrice+ (itemData.getMenuQuantity() * itemData.getPrice())) : itemData.getPrice())), width, itemData.getOdSplitCount());
	                builder.appendBitmap(createBitmapFromText(printLine, fontSize, paperSize, tf_normal), false);
	                sbReceipt.append(printLine);
	                sbReceipt.append(addNewLine());
	                
					if(!AndroidAppUtil.isBlank(printParam)){
						builder.appendBitmap(createBitmapFromText("    "+ printParam , fontSize, paperSize, tf_normal), false);
						sbReceipt.append("    "+ printParam);
						sbReceipt.append(addNewLine());
					}
					
					// Discount note: type A is a fixed currency amount, anything else a
					// percentage. When the menu item for this price label is found, its price for
					// these options and this quantity is added as the base, for example "10% OFF
					// on" followed by that price.
					if(itemData.getDiscountValue() > 0){
						String discountDesc = "";
						if("A".equalsIgnoreCase(itemData.getDiscountType())){
							discountDesc = AppUtil.formatWithCurrency(itemData.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
						}else{
							discountDesc = AppUtil.formatNumber(itemData.getDiscountValue()) + "% OFF";
						}
						
						MenuItemData menuItemSize =  DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(itemData.getMenuId(), itemData.getPriceLabel());
						if(menuItemSize != null){
							float bestPrice = menuItemSize.getMenuPrice(itemData.getPriceLabel(), subTotalOfOption, itemData.getMenuQuantity());
							discountDesc = discountDesc + " on " + AppUtil.formatWithCurrency(bestPrice, RestoAppCache.getAppConfig(context).getCurrencyType());
						}
						
						String discountLine = getMenuLine(context, 0, "("+ discountDesc +")", "", width, itemData.getOdSplitCount());
						builder.appendBitmap(createBitmapFromText(discountLine, fontSize, paperSize, tf_normal), false);
						sbReceipt.append(discountLine +"\n") ;
					}
				}

				// Tags print when config allows for this delivery type and are skipped when blank
				// or the literal text null.
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType())){
					if(!AppUtil.isBlank(itemData.getOrderTags()) && !"null".equals(itemData.getOrderTags())){
						String orderTagStr = getLine("(" + itemData.getOrderTags() + ")", "", "", width, true);
						builder.appendBitmap(createBitmapFromText(orderTagStr, fontSize, paperSize, tf_normal), false);
						sbReceipt.append(orderTagStr);
						sbReceipt.append(addNewLine());
					}
				}
				
				// Split receipts show option names without prices.
				boolean printPriceOfOptions = splitDataObj == null;
				
				// Option lines print only when config shows modifiers for this delivery type,
				// whatever their prices.
				if((listOrderDetailOption != null) && POSOrderConfigUtil.isShowModifOptionAndPrice(context, orderData.getDeliveryType())){
					int lastOptionId = 0;

					boolean isPrintOptQuestionInCustReceipt = isPrintOptQuestionInCustReceipt(orderData.getDeliveryType(), context);

					for(int optionIndex =0; optionIndex<listOrderDetailOption.size(); optionIndex++){
						orderDetailOptionData = listOrderDetailOption.get(optionIndex);
						if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
							String strAppend = "";
							
							// When the question is shown, the first option of a run gets its
							// question alias plus a dash. An alias of "blank" means no prefix at
							// all.
							if (isPrintOptQuestionInCustReceipt) {
								String strAppendAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());
								if(strAppendAlias.equalsIgnoreCase("blank"))
									strAppendAlias = "";
								else
									strAppendAlias += "-";
								
								strAppend = strAppendAlias;
							} else {
								strAppend = "-";
							}
							
							String menuOption = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());
							if(menuOption.equalsIgnoreCase("blank"))
								menuOption = "";
							
							// Consecutive options with the same option id share one question
							// prefix. For ids 7, 7, 9 the prefixes are alias-, -, alias-.
							// lastOptionId starts at 0, so a leading option with id 0 takes the
							// dash form.
							if(lastOptionId != orderDetailOptionData.getMenuOptionId())
								menuOption = strAppend + menuOption;
							else
								menuOption = "-" + menuOption;
							
							lastOptionId = orderDetailOptionData.getMenuOptionId();

							// Zeroing the price on the fetched object forces the unpriced branch
							// below. The object is dropped after this item.
							if(!printPriceOfOptions)
								orderDetailOptionData.setPrice(0);

							if(orderDetailOptionData.getPrice() > 0){
								// Priced options show the quantity-scaled price in brackets after
								// the name. For example, 1.00 at quantity 2 shows the currency
								// followed by 2.
								String printStr = getMenuLine(context, 0, menuOption + "(" + RestoAppCache.getAppConfig(context).getCurrencyType() + AppUtil.formatNumber(itemData.getMenuQuantity() * orderDetailOptionData.getPrice()) +")", "", width, 0);
								builder.appendBitmap(createBitmapFromText(printStr, fontSize, paperSize, tf_normal), false);
								sbReceipt.append(printStr);
								sbReceipt.append(addNewLine());
							}else{
								String printStr = getMenuLine(context, 0,  menuOption, "", width, 0);
								builder.appendBitmap(createBitmapFromText(printStr, fontSize, paperSize, tf_normal), false);
								sbReceipt.append(printStr);
								sbReceipt.append(addNewLine());
							}
							
						}
					}
				}
				
				
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, orderData.getDeliveryType())){
					if(!AppUtil.isBlankCheckNullStr(itemData.getOrderNotes())){
						String orderNoteStr = getLine("(" + itemData.getOrderNotes() + ")", "", "", width, true);
						builder.appendBitmap(createBitmapFromText(orderNoteStr, fontSize, paperSize, tf_normal), false);
						sbReceipt.append(orderNoteStr);
						sbReceipt.append(addNewLine());
					}
				}
				
			}//end of item
			
		}//end of catgroup
		
		// Nothing has reached the printer yet, so returning here drops the commands built so far.
		if(gotItemsToPrint)
			return null;
		
		// Partial payments recorded for this order decide the first branch of the status box.
		PartialPaymentService paymentService = new PartialPaymentService(context);
		ArrayList<PartialPaymentData> listOfPartialPayment = paymentService.getPartialPaymentListByAppOrderId(orderData.getAppOrderId(), true);
		
		// The status box prints for online orders or whenever any partial payment exists. Its
		// lines collect in sbPayDetails and are drawn as one bitmap at the end, while the same
		// lines go to the mirror.
		if(orderData.getOrderObjId() <= 0 || (listOfPartialPayment != null && listOfPartialPayment.size() > 0)) {
			
			StringBuilder sbPayDetails = new StringBuilder();
			sbPayDetails.append(addDashSepearator4Box(width));
			sbPayDetails.append(addNewLineInBox(width));
			
			sbReceipt.append(addDashSepearator4Box(width));
	        sbReceipt.append(addNewLineInBox(width));
	        
			if(listOfPartialPayment != null && listOfPartialPayment.size() > 0) {
				PartialPaymentService paymentSrv = new PartialPaymentService(context);
				
				StringBuilder partialPay = new StringBuilder();
				float settledAmt = 0;
				// Each payment adds one box line naming its settlement type and amount, and adds
				// its amount to the settled total.
				for (PartialPaymentData partialPaymentData : listOfPartialPayment) {
					settledAmt = settledAmt + partialPaymentData.getAmount();
					String partialPayStr = "By " + paymentSrv.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "  " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType());

					partialPay.append(getLine4PaymentBox(partialPayStr, width));
				}
				
				sbPayDetails.append(getLine4PaymentBox("Payment Status", width));
				sbPayDetails.append(addNewLineInBox(width));
				
				// Example: payments of 20 and 15.50 against a bill of 35.50 give PAYMENT DONE; 20
				// alone stays PARTIAL PAYMENT.
				String paymentDone = "PARTIAL PAYMENT";
				// settled amount may differ from the bill total only by a rounding margin
				if(AndroidAppUtil.compareFloatNearBy(settledAmt, orderData.getTotalBill()) || settledAmt >= orderData.getTotalBill())
					paymentDone ="PAYMENT DONE";
					
				sbPayDetails.append(getLine4PaymentBox(paymentDone, width));
				sbPayDetails.append(addNewLineInBox(width));
				sbPayDetails.append(partialPay.toString());
				
				sbReceipt.append(getLine4PaymentBox("Payment Status", width));
				sbReceipt.append(addNewLineInBox(width));
				sbReceipt.append(getLine4PaymentBox(paymentDone, width));
				sbReceipt.append(addNewLineInBox(width));
				sbReceipt.append(partialPay.toString());
				
			}else if (Math.round(orderData.getTotalBill()) <= 0) {

				// Reached with no partial payments when the bill rounds to zero or less. For
				// example, 0.40 rounds to 0, while 0.50 rounds to 1 and falls through to the next
				// tests.
				sbPayDetails.append(getLine4PaymentBox("Payment Status", width));
				sbPayDetails.append(addNewLineInBox(width));
				
				sbPayDetails.append(getLine4PaymentBox("PREPAID", width));
				sbPayDetails.append(addNewLineInBox(width));
				
				sbPayDetails.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", width));

				
				sbReceipt.append(getLine4PaymentBox("Payment Status", width));
				sbReceipt.append(addNewLineInBox(width));
				
				sbReceipt.append(getLine4PaymentBox("PREPAID", width));
				sbReceipt.append(addNewLineInBox(width));
				
				sbReceipt.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", width));
				

			} else if((AppUtil.isBlank(orderData.getPaymentStatus()) && AppUtil.isBlank(orderData.getRefundStatus())) || "N".equals(orderData.getPaymentStatus()) || "N".equals(orderData.getRefundStatus()) || "E".equals(orderData.getPaymentStatus())){
				
				// Pending when both statuses are blank, either status is N, or payment status is
				// E. Any payment comment is added on its own line as a card failure note.
				sbPayDetails.append(getLine4PaymentBox("Payment Status", width));
				sbPayDetails.append(addNewLineInBox(width));
				
				sbPayDetails.append(getLine4PaymentBox("PAYMENT PENDING", width));
				sbPayDetails.append(addNewLineInBox(width));
				
				sbPayDetails.append(getLine4PaymentBox("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(orderData.getPaymentComment())?"\nCard Failure: "+orderData.getPaymentComment():""), width));

				
				sbReceipt.append(getLine4PaymentBox("Payment Status", width));
				sbReceipt.append(addNewLineInBox(width));
				sbReceipt.append(getLine4PaymentBox("PAYMENT PENDING", width));
				sbReceipt.append(addNewLineInBox(width));
				sbReceipt.append(getLine4PaymentBox("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(orderData.getPaymentComment())?"\nCard Failure: "+orderData.getPaymentComment():""), width));
				 
			}else {
				// Otherwise the order is prepaid, and non-external orders also show the
				// transaction reference.
				sbPayDetails.append(getLine4PaymentBox("Payment Status", width));
				sbPayDetails.append(addNewLineInBox(width));
				
				sbPayDetails.append(getLine4PaymentBox("PREPAID", width));
				sbPayDetails.append(addNewLineInBox(width));
				
				if (!orderData.isExternalOrder()) {
					sbPayDetails.append(getLine4PaymentBox("REF " + orderData.getPaymentTransactionNo(), width));
					sbPayDetails.append(addNewLineInBox(width));
				}
				
				sbReceipt.append(getLine4PaymentBox("Payment Status", width));
				sbReceipt.append(addNewLineInBox(width));
				
				sbReceipt.append(getLine4PaymentBox("PREPAID", width));
				sbReceipt.append(addNewLineInBox(width));
				
				if (!orderData.isExternalOrder()) {
					sbReceipt.append(getLine4PaymentBox("REF " + orderData.getPaymentTransactionNo(), width));
					sbReceipt.append(addNewLineInBox(width));
				}
				
				
				// A wallet description takes precedence over card details. An external order
				// without one gets no payment method text, only any refund part.
				String androidOrIosPayDesc = orderData.getAndroidOrIosPayDesc();
				
	            StringBuffer sbLine = new StringBuffer();
	            if (!AppUtil.isBlank(androidOrIosPayDesc)) {
					sbLine.append(androidOrIosPayDesc);
					sbLine.append(" ");
					sbLine.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
				else if (!orderData.isExternalOrder()){
					// Card type upper-cased, or Card when blank, then a masked prefix and the
					// stored card number, then the recalculated net total.
					sbLine.append(!AppUtil.isBlank(orderData.getCardType())?orderData.getCardType().toUpperCase():"Card");
					sbLine.append(" ");
					sbLine.append("XXXXXXXXXXXX ");
					sbLine.append(orderData.getCardNumber());
					sbLine.append(" ");
					sbLine.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, orderData), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}

	            // Refund status D appends the refund amount to the same line.
	            if("D".equals(orderData.getRefundStatus())){
	            	sbLine.append(" | Refund Amount");
	            	sbLine.append(" : ");
	            	sbLine.append(RestoAppCache.getAppConfig(context).getCurrencyType());
					sbLine.append(" ");
	            	sbLine.append(AppUtil.formatNumber(orderData.getRefundAmt()));
	            }
	            
	            sbPayDetails.append(getLine4PaymentBox(sbLine.toString(), width));
	            sbPayDetails.append(addNewLineInBox(width));
	            
	            sbReceipt.append(getLine4PaymentBox(sbLine.toString(), width));
	            sbReceipt.append(addNewLineInBox(width));
	            
	            // Refunded orders show refund comments instead of payment comments, and any credit
	            // applied is appended to either.
	            String paymentComments = "";
	            if ("D".equals(orderData.getRefundStatus())) {
	            	paymentComments = orderData.getRefundComments();
				} else {
					paymentComments = AppUtil.getStringValue(orderData.getPaymentComment());
				}
	            
	            if (orderData.getCreditApplied() > 0) {
					paymentComments += " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderData.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
				}
	            
	            sbPayDetails.append(getLine4PaymentBox(paymentComments, width));
				sbPayDetails.append(addNewLineInBox(width));

				sbReceipt.append(getLine4PaymentBox(paymentComments, width));
				sbReceipt.append(addNewLineInBox(width));
			}
			
			// Closing the box appends an inner blank line, a newline and the bottom border before
			// the whole box is drawn as one bitmap.
			builder.appendBitmap(createBitmapFromText(sbPayDetails.append(addNewLineInBox(width)).append(addNewLine()).append(addDashSepearator4Box(width)).toString(), fontSize, paperSize, tf_normal), false);
			sbReceipt.append(addNewLineInBox(width));

			sbReceipt.append(addNewLine());
			sbReceipt.append(addDashSepearator4Box(width));
		}
        
        if (isBuffetCateringOrder) {
			// Buffet total is guests times price per person. For example, 10 guests at 25 adds 250
			// after the items.
			subTotal = subTotal + (orderData.getDineInNumberofGuest() * orderData.getPricePerPerson());
		}
        
		// The split's discount, loyalty, tip and delivery values are copied onto orderData before
		// the taxable base and the lines below read them. The caller's orderData keeps these
		// split values after return.
		if(splitDataObj != null){
			orderData.setDiscountAmt(splitDataObj.getDiscountAmt());
			orderData.setAdhocDiscount(0);
			orderData.setLoyaltiAmtApplied(splitDataObj.getLoyaltyPointDiscount());
			orderData.setTipAmount(splitDataObj.getTipAmt());
			orderData.setDeliveryCharges(splitDataObj.getDeliveryCharges());
		}
        
        // External orders skip recomputation and print their stored amounts, so the subtotal built
        // above is not used for them.
        if(!orderData.isExternalOrder()){
            	
			float taxablItemAmt = subTotal;
			
			// Taxable base example: subtotal 50 including 10 of gift cards, delivery 5, small
			// order fee 0 and discount 5 gives 40 when gift card sales are untaxed, or 50 when
			// they are taxed.
			if(!POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
				taxablItemAmt = taxablItemAmt - giftCardAmount;
			}

			taxablItemAmt = taxablItemAmt + orderData.getDeliveryCharges() + orderData.getUnderValueDeliveryCharge();
			taxablItemAmt = taxablItemAmt - (orderData.getAdhocDiscount() + orderData.getDiscountAmt() + orderData.getLoyaltiAmtApplied());
			
			// Each rate is a percentage of the same base, so at 8 percent a base of 40 gives 3.2.
			float taxAmt = taxablItemAmt * (RestoAppCache.getAppConfig(context).getTax()/100);
			float cgst = taxablItemAmt * (RestoAppCache.getAppConfig(context).getCgst()/100);
			float sgst = taxablItemAmt * (RestoAppCache.getAppConfig(context).getSgst()/100);
			float serviceTaxAmt = taxablItemAmt * (RestoAppCache.getAppConfig(context).getServiceTax()/100);
			
			OrderService orderService = new OrderService(context);
			// Gratuity is worked out by the order service from the taxable base.
			float gratuityAmt = orderService.applyGratuity(orderData, taxablItemAmt);

			// Written onto orderData so the lines below and the net total recalculation use the
			// new figures.
			orderData.setTotalAmount(subTotal);
			orderData.setTaxAmount(taxAmt);
			orderData.setCgstAmount (cgst);
			orderData.setSgstAmount(sgst);
			orderData.setServiceTaxAmount(serviceTaxAmt);
			orderData.setGratuityAmt(gratuityAmt);
			
			// Only the full order is saved. Split receipts keep their figures on orderData alone.
			if(splitDataObj == null){
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(orderData.getAppOrderId(), subTotal, taxAmt, cgst, sgst, serviceTaxAmt, gratuityAmt);
			}
		}
        
        // Food Total reads orderData's total, which for non-external orders is the recomputed
        // subtotal.
        String printText = getLine("Food Total", AppUtil.formatNumber(orderData.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
        builder.appendBitmap(createBitmapFromText("\n" + printText, fontSize, paperSize, tf_normal), false);
        sbReceipt.append(addNewLine(1));
        sbReceipt.append(printText);
        sbReceipt.append(addNewLine());
		
        // Fee lines print only for home delivery when the order allows delivery fees. A zero fee
        // on a non-external order prints FREE DELIVERY instead.
        if("H".equalsIgnoreCase(orderData.getDeliveryType())
        		&& OrderUtil.showDeliveryFees(context, orderData)){
        	
			if (orderData.getDeliveryCharges() > 0) {
				printText = getLine("Delivery Fee", AppUtil.formatNumber(orderData.getDeliveryCharges()),RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
	            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
	            sbReceipt.append(printText);
	            sbReceipt.append(addNewLine());
			} else if(!orderData.isExternalOrder()) {
				printText = getLine("FREE DELIVERY", "", "", width, false);
	            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
	            sbReceipt.append(printText);
	            sbReceipt.append(addNewLine());
			}
			
			 if (orderData.getUnderValueDeliveryCharge() > 0) {
				 printText = getLine("Small Order Fee", AppUtil.formatNumber(orderData.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
		            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
		            sbReceipt.append(printText);
		            sbReceipt.append(addNewLine());
			}
		}
        
		// Deduction lines pass a minus sign with the currency so the amount prints as a deduction.
		if (orderData.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, orderData)) {
			printText = getLine("Discount", AppUtil.formatNumber(orderData.getDiscountAmt()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		//addLoyaltyPoint 
		if(orderData.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, orderData)){
			printText = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		if(orderData.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, orderData)){
			printText = getLine("Special Discount", AppUtil.formatNumber(orderData.getAdhocDiscount()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		 // Tax prints only when both the rate and the amount are positive. CGST, SGST and service
		 // tax below print whenever their rate is positive, even when the amount is zero.
		 if (RestoAppCache.getAppConfig(context).getTax() > 0 && orderData.getTaxAmount()>0) {
	        	printText = getLine("Tax("+RestoAppCache.getAppConfig(context).getTax()+"%)", AppUtil.formatNumber(orderData.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
	            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
	            sbReceipt.append(printText);
	            sbReceipt.append(addNewLine());
		}
		
		if (orderData.getGratuityAmt() > 0) {
			printText = getLine("Gratuity", AppUtil.formatNumber(orderData.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
			builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
			sbReceipt.append(printText);
			sbReceipt.append(addNewLine());
		}
		
		if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
        	printText = getLine("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(orderData.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
        	printText = getLine("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(orderData.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		   	if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
            	printText = getLine("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(orderData.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
                builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
                sbReceipt.append(printText);
                sbReceipt.append(addNewLine());
		}
		
		// The custom tip label applies only in the notification app, for online orders, when a
		// label is configured. It is also used by the blank tip line further down.
		String tipName = "Tip";
		if(AndroidAppUtil.isNotificationApp() && orderData.getOrderObjId() <=0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()))
			tipName = RestoAppCache.getAppConfig(context).getTipLabelName();
        if (orderData.getTipAmount() > 0 && OrderUtil.showTip(context, orderData)) {
        	printText = getLine(tipName, orderData.getTipAmount() > 0 ? AppUtil.formatNumber(orderData.getTipAmount()) : "", RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
        }

		  if(orderData.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, orderData)){
			 printText = getLine("Service Fee", AppUtil.formatNumber(orderData.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
			 builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
			 sbReceipt.append(printText);
			 sbReceipt.append(addNewLine());
		  }

		if(orderData.getCreditApplied() > 0){
			 printText = getLine("Gift Card/Credit Used", AppUtil.formatNumber(orderData.getCreditApplied()), "-" + RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		if(orderData.getCardConvCharges() > 0){
			printText = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderData.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
            builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		// Splits print the split object's bill; otherwise the net total is recalculated from
		// orderData.
		float totalBillToPrint = splitDataObj == null ? OrderUtil.getNetTotalBillRecalculated(context, orderData) : splitDataObj.getTotalBillAmt();
        printText = getLine("Total", AppUtil.formatNumber(totalBillToPrint), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
        builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
        sbReceipt.append(printText);
        sbReceipt.append(addNewLine());

		// Even-split line. For example, split 2 of 3 on a bill of 90 shows "Split 2 of 3 Total
		// ($90/3)" followed by splitAmount 30, with numbers in formatNumber's format.
		if(splitNo > 0 && splitAmount != 0) {
			String stringToPrint = "Split " + splitNo + " of " + numSplit + " Total ($" + AppUtil.formatNumber(orderData.getTotalBill()) + "/" + numSplit + ")";
			printText = getLine(stringToPrint, AppUtil.formatNumber(splitAmount), RestoAppCache.getAppConfig(context).getCurrencyType(), width, false);
		    builder.appendBitmap(createBitmapFromText(printText, fontSize, paperSize, tf_normal), false);
            sbReceipt.append(printText);
            sbReceipt.append(addNewLine());
		}
		
		// With no tip recorded and config asking for it, separator lines labelled with the tip
		// name and Total are added. The Total label names the split when splitNo and numSplit are
		// positive.
		if(orderData.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, orderData.getDeliveryType())){
			builder.appendBitmap(createBitmapFromText(addLineSepearator(tipName, width), fontSize, paperSize,tf_normal), false);

			String str = "Total";
			if(splitNo > 0 && numSplit > 0)
				str = "Total (Split " + splitNo + " of " + numSplit + ")";
			builder.appendBitmap(createBitmapFromText(addLineSepearator(str, width), fontSize, paperSize,tf_normal), false);

			sbReceipt.append(addNewLine());
			sbReceipt.append(addNewLine());
			sbReceipt.append(addLineSepearator(tipName, width));
			sbReceipt.append(addNewLine());
			sbReceipt.append(addNewLine());
			sbReceipt.append(addLineSepearator(str, width));
			sbReceipt.append(addNewLine());
		}
		
		//End
        sbReceipt.append(addNewLine(2));
        
        // Bottom text is centred, then alignment goes back to left for the merchant note and the
        // trailing lines.
        setTextAlignment4RasterPrintCmd(Align.CENTER);
    	String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(!AppUtil.isBlank(receiptBottomText)){
			builder.appendBitmap(createBitmapFromText("\n"+receiptBottomText, fontSize, paperSize, tf_normal), false);
        	sbReceipt.append(addNewLine(1));
	        sbReceipt.append(receiptBottomText);
	        sbReceipt.append(addNewLine(1));
		}
		
		setTextAlignment4RasterPrintCmd(Align.LEFT);
		
		// Marks the copy for the merchant when the caller asks for it.
		if(addMerchantNoteOnCust) {
	    	String customerCopyText = "*** Merchant Copy ***";
			builder.appendBitmap(createBitmapFromText("\n"+customerCopyText, fontSize, paperSize, tf_normal), false);
			sbReceipt.append("\n\n"+customerCopyText);
		}
        
		// One blank line always comes before the cut, followed by extraLineBeforeCut more.
		builder.appendBitmap(createBitmapFromText(addNewLine(1), fontSize, paperSize, tf_normal), false);
			 
		if(extraLineBeforeCut > 0) {
			 builder.appendBitmap(createBitmapFromText(addNewLine(extraLineBeforeCut), fontSize, paperSize, tf_normal), false);
			 sbReceipt.append(addNewLine(extraLineBeforeCut));
		}
			 
        //Footer
		builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);

        // endDocument must come before getCommands reads the bytes. The returned list always holds
        // one entry.
        builder.endDocument();
        
        ArrayList<byte[]> commandBytesArrayList = new ArrayList<byte[]>();
        commandBytesArrayList.add(builder.getCommands());
        
        // The text mirror is logged only when AndroidAppUtil.isDebug reports true.
        if(AndroidAppUtil.isDebug(context)) {
 	 	  	Log.e("Receipt", sbReceipt.toString());
 	    }
        
        return commandBytesArrayList;
	}
	
	
	/**
	 * Builds a kitchen ticket for the given detail lines. It prints optional future-order and
	 * source banners, a reprint mark, the order type and table or order number, customer and time
	 * lines, then each item with its options, tags and notes, without prices. With
	 * isColoredPrinting, the order type, the time block and each item's options and notes are
	 * drawn red. Returns the command bytes plus the newline-separated names of printed items, or
	 * null when the list is empty. The ticket text is logged on every call.
	 */
	public static PrinterReturnData createRasterReceipt_Kitchen(Context context, OrderData orderData, ArrayList<OrderDetailData> listOrderDetailData, int fontSize4Option, int fontSize, int width, boolean isColoredPrinting, boolean printTableTotal, int selectedPaperSize, StarIoExt.Emulation emulation, PrinterData printerData, StringBuilder sbReceipt, boolean isNotModifiedkoTORecieptFlag, int extraLineBeforeCut) {

	    int paperSize = mapPortableSizes.get(selectedPaperSize);
	    isBuffetCateringOrder = "Y".equalsIgnoreCase(orderData.getCateringBuffetOrderFlag());
	    
	    ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
	    builder.beginDocument();
	    
	    setTextAlignment4RasterPrintCmd(Align.LEFT);
	    
	    Typeface tf_normal = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
		Typeface tf_bold = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
		
		if(extraLineBeforeCut > 0) {
			 builder.appendBitmap(createBitmapFromText(addNewLine(extraLineBeforeCut), fontSize, paperSize, tf_normal), false);
			 sbReceipt.append(addNewLine(extraLineBeforeCut));
		}

		// An expected time later than the current upcoming slot for this delivery type marks a
		// future order. It prints as a centred bold banner through the builder's scaling overload
		// at paperSize.
		if(orderData.getExpDeliveryTime() > DateUtil.getCurrentUpcomingExpDelTime(context, orderData.getDeliveryType())){
			setTextAlignment4RasterPrintCmd(Align.CENTER);
	       	builder.appendBitmap(createBitmapFromText(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), fontSize, paperSize, tf_bold), true, paperSize, true);
	       	setTextAlignment4RasterPrintCmd(Align.LEFT);
	       	sbReceipt.append(getLineWithStartAndEndSpaces(AndroidAppUtil.getString(context, R.string.printLblFutureOrder), width));
	       	sbReceipt.append(addNewLine(2));
		}
			
		if(orderData.getOrderObjId() <= 0){
			String orderSource = "";
			if(orderData.isExternalOrder())
				orderSource = orderData.getOrderSource() + " Online Order";
			else
				orderSource = "iMenu4u Online Order";
			
			// The newlines sit inside the centred text, so the banner gets blank lines above and
			// below in the bitmap.
			builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("\n" + orderSource + "\n", width), fontSize, paperSize, tf_normal), true, paperSize, true);
			sbReceipt.append(getLineWithStartAndEndSpaces(orderSource, width));
	        sbReceipt.append(addNewLine(2));
		}else if (!AppUtil.isBlankCheckNullStr(orderData.getOrderSource())) {

			// Orders with an object id print a source label looked up from the stored source key,
			// when a source is set.
			KeyValueRefService keyValueService = new KeyValueRefService(context);
			String orderSourceLabel = keyValueService.getOnlineOrderSourceLabel(orderData.getOrderSource());
			
			builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("\n" + orderSourceLabel + "\n", width), fontSize, paperSize, tf_normal), true, paperSize, true);
			sbReceipt.append(getLineWithStartAndEndSpaces(orderSourceLabel, width));
			sbReceipt.append(addNewLine(2));
		}

		// Centred from here through the order number, then reset to left before the customer
		// lines.
		setTextAlignment4RasterPrintCmd(Align.CENTER);

		// The first line's kitchen print status stands for the whole list: Y adds a REPRINT
		// heading.
		if(!listOrderDetailData.isEmpty() && "Y".equals(listOrderDetailData.get(0).getKitchenPrintStatus())){
			builder.appendBitmap(createBitmapFromText(getLineWithStartAndEndSpaces("REPRINT" + "\n", width), fontSize, paperSize, tf_bold), false);
			sbReceipt.append("REPRINT");
			sbReceipt.append(addNewLine(1));
		}
		
		if(isColoredPrinting)
			setStartColor4RasterPrint();
		
		// Dine-in orders print To Go instead of Dine In when isNotModifiedkoTORecieptFlag is set.
		// Other types follow the invoice's mapping.
		if("D".equalsIgnoreCase(orderData.getDeliveryType())){
			
			String dineInLabel;
			if (isNotModifiedkoTORecieptFlag) {
				dineInLabel = "To Go";
			} else {
				dineInLabel = "Dine In";
			}
			
        	builder.appendBitmap(createBitmapFromText(dineInLabel + "\n", printerData.getFontMenuSize(), paperSize, tf_bold), false);
        	sbReceipt.append(dineInLabel);
			sbReceipt.append("\n");
	        
        }else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
        	builder.appendBitmap(createBitmapFromText("To Go" + "\n", printerData.getFontMenuSize(), paperSize, tf_bold), false);
        	sbReceipt.append("To Go");
	        sbReceipt.append("\n");
	        
        }else{
        	builder.appendBitmap(createBitmapFromText("Delivery" + "\n", printerData.getFontMenuSize(), paperSize, tf_bold), false);
        	sbReceipt.append("Delivery");
	        sbReceipt.append("\n");
        }


		// Colour ends right after the type label, so only the label is red here.
		if (isColoredPrinting)
			setEndColor4RasterPrint();
        
        // Dine-in tickets show the table name and order number on one line in the table font size;
        // a table named T5 on order 12 prints "T5 - 12". An unmapped table falls back to the order
        // number in the regular size.
        if("D".equalsIgnoreCase(orderData.getDeliveryType())){
	        RestaurantTableService tableService = new RestaurantTableService(context);
			HashMap<Integer, String> tableMap = tableService.getTableMap();
			
			if(tableMap.get(orderData.getRestaurantTableId()) != null){
				builder.appendBitmap(createBitmapFromText(tableMap.get(orderData.getRestaurantTableId()) + " - " + orderData.getDisplayOrderIdToShow() +"\n", printerData.getFontSize4TableNo4KitchenReceipt(), paperSize, tf_bold), false);
				sbReceipt.append(tableMap.get(orderData.getRestaurantTableId()) + " - " + orderData.getDisplayOrderIdToShow());
				sbReceipt.append("\n");
			}else{
				builder.appendBitmap(createBitmapFromText("Order " + orderData.getDisplayOrderIdToShow() + "\n", fontSize, paperSize, tf_bold), false);
			 	sbReceipt.append("Order " + orderData.getDisplayOrderIdToShow());
		 	 	sbReceipt.append("\n");
			}

		}else{
			builder.appendBitmap(createBitmapFromText("Order " + orderData.getDisplayOrderIdToShow() + "\n", printerData.getFontSize4TableNo4KitchenReceipt(), paperSize, tf_bold), false);
			sbReceipt.append("Order " + orderData.getDisplayOrderIdToShow());
		 	sbReceipt.append("\n");
		}

		setTextAlignment4RasterPrintCmd(Align.LEFT);

		if(isBuffetCateringOrder){
			builder.appendBitmap(createBitmapFromText(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), width, false), printerData.getFontSize4TableNo4KitchenReceipt(), paperSize, tf_normal), false);
			sbReceipt.append(getLine("Number of People: " + orderData.getDineInNumberofGuest(), "", RestoAppCache.getAppConfig(context).getCurrencyType(), width, false));
			sbReceipt.append("\n");
		}
        
		// The name prints upper-cased whenever config asks, without the blank check used on the
		// invoice.
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, orderData.getDeliveryType())){
			builder.appendBitmap(createBitmapFromText("Name : "+ AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase() +"\n", fontSize, paperSize, tf_normal), false);
			sbReceipt.append("Name : " + AppUtil.getStringValue(orderData.getCustomerName()).toUpperCase());
			sbReceipt.append(addNewLine());
		}

		// The time block prints for online orders and for all to-go orders, with the label
		// following the delivery type.
		if(orderData.getOrderObjId() <= 0 || "T".equalsIgnoreCase(orderData.getDeliveryType())){
			String strTime = "Delivery Time : ";
			if("D".equalsIgnoreCase(orderData.getDeliveryType()))
				strTime = "Dine In Time : ";
			else if("T".equalsIgnoreCase(orderData.getDeliveryType()))
				strTime = "Carry Out Time : ";

			SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
			
			if(isColoredPrinting)
				setStartColor4RasterPrint();
			
			builder.appendBitmap(createBitmapFromText(strTime + dateFormat.format(new Date(orderData.getExpDeliveryTime())) + "\n", printerData.getFontMenuSize(), paperSize, tf_normal), false);
			sbReceipt.append(strTime + dateFormat.format(new Date(orderData.getExpDeliveryTime())));
			sbReceipt.append(addNewLine());
			
			// Delivery orders add a pickup time. External ones use their stored pickup time when
			// it is positive; others subtract the configured delivery minutes, so a 7:30 PM
			// delivery with 20 minutes gives 7:10 PM.
			if("H".equalsIgnoreCase(orderData.getDeliveryType())){
				if(orderData.isExternalOrder() && orderData.getExpPickupTime() > 0){
					Date date = new Date(orderData.getExpPickupTime());
					builder.appendBitmap(createBitmapFromText("Expected Pickup Time :" + dateFormat.format(date) + "\n", printerData.getFontMenuSize(), paperSize, tf_normal), false);
					sbReceipt.append("Expected Pickup Time :" + dateFormat.format(date));
					sbReceipt.append(addNewLine());
				}else if(!orderData.isExternalOrder() && RestoAppCache.getAppConfig(context).getDeliveryTimeInMin() > 0){
					Date date = DateUtil.minusMins(context, orderData.getExpDeliveryTime(), RestoAppCache.getAppConfig(context).getDeliveryTimeInMin());
					builder.appendBitmap(createBitmapFromText("Expected Pickup Time :" + dateFormat.format(date) + "\n", printerData.getFontMenuSize(), paperSize, tf_normal), false);
					sbReceipt.append("Expected Pickup Time :" + dateFormat.format(date));
					sbReceipt.append(addNewLine());
				}
			}
			
			if(isColoredPrinting)
				setEndColor4RasterPrint();
		}

		// The address prints only for home delivery orders flagged as location based.
		if("H".equalsIgnoreCase(orderData.getDeliveryType()) && "Y".equalsIgnoreCase(orderData.getLocationBasedDelivery())){
			builder.appendBitmap(createBitmapFromText(getLine("Delivery Address: " +  orderData.getDeliveryAddressDesc(), "", "", width, false), fontSize, paperSize, tf_normal), false);
			sbReceipt.append(getLine("Delivery Address: " +  orderData.getDeliveryAddressDesc(), "", "", width, false));
			
			if(!AndroidAppUtil.isBlank(orderData.getDelAddressInstructions())){
				builder.appendBitmap(createBitmapFromText(getLine("Delivery Instructions: "+ orderData.getDelAddressInstructions(), "", "", width, false), fontSize, paperSize, tf_normal), false);
				sbReceipt.append(addNewLine());
				sbReceipt.append(getLine("Delivery Instructions: "+ orderData.getDelAddressInstructions(), "", "", width, false));
			}
			
			sbReceipt.append(addNewLine());
		}

        // Print time is shown as "Receipt Time : date  time", followed by a full-width separator.
        SimpleDateFormat dateFormat = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy");
        SimpleDateFormat timeFormat = DateUtil.getSimpleDateFormat(context, "hh:mm a");
        
        String receiptDate = "Receipt Time : " + dateFormat.format(new Date());
        String receiptTime = timeFormat.format(new Date());
      
       	builder.appendBitmap(createBitmapFromText(receiptDate + "  " + receiptTime + "\n", fontSize, paperSize, tf_normal), false);
       	builder.appendBitmap(createBitmapFromText(addWholeLineSepearator(width) +"\n", fontSize, paperSize, tf_normal), false);
       	sbReceipt.append(receiptDate + "  " + receiptTime);
		sbReceipt.append(addNewLine());
		sbReceipt.append(addWholeLineSepearator(width));
		sbReceipt.append(addNewLine());

		OrderDetailOptionData orderDetailOptionData;
		ArrayList<OrderDetailOptionData> listOrderDetailOption =  null;
		
		// True only for an empty list. A list made only of gift card lines still yields a ticket
		// with no item lines.
		boolean isNoItemsInThisType = listOrderDetailData.size() == 0 ? true : false;
		
		// names of the printed items, one per line
		String printedItems = "";
		
		for(int i=0; i<listOrderDetailData.size(); i++){
			OrderDetailData itemData =listOrderDetailData.get(i);

			// Gift card lines are skipped entirely and left out of printedItems.
			if(!AppUtil.isBlankCheckNullStr(itemData.getGiftCardNo()))
				continue;
			
			// Item names are joined with newlines, for example "Soup\nSalad", and returned to the
			// caller.
			printedItems = AndroidAppUtil.isBlank(printedItems) ? itemData.getItemName4Print() : printedItems + "\n" + itemData.getItemName4Print();
			
			String printParam = "";
			if(!AndroidAppUtil.isBlank(itemData.getPriceLabel()))
				printParam = " (" + itemData.getPriceLabel() + ")";
			
			listOrderDetailOption =  null;
			// Options are read per item from the database, as on the invoice.
			listOrderDetailOption = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(itemData.getAppOrderDetailId(), true, "N");
			
			if("SPECIAL".equals(itemData.getOrderDetailType())){
				String printLine = getMenuLine(context, (int)itemData.getMenuQuantity(), "Special Menu - " + itemData.getItemName4Print(), "", width, 0);
	        	builder.appendBitmap(createBitmapFromText(printLine+"\n", printerData.getFontMenuSize(), paperSize, tf_normal), false);
				sbReceipt.append(printLine);
				sbReceipt.append(addNewLine());
			}else{
				String itemDesc = itemData.getItemName4Print();
				// A category short code is appended after the name, unless it is blank or the text
				// null.
				if (AppUtil.isNotBlank(itemData.getCatagoryShortCode()) && !"null".equalsIgnoreCase(itemData.getCatagoryShortCode()))
					itemDesc = (itemDesc + " " + itemData.getCatagoryShortCode()).trim();

				String printLine = getMenuLine(context, (int)itemData.getMenuQuantity(), itemDesc, "", width, 0);
				builder.appendBitmap(createBitmapFromText(printLine+"\n", printerData.getFontMenuSize(), paperSize, tf_normal), false);
				sbReceipt.append(printLine);
                sbReceipt.append(addNewLine());


	            if(!AndroidAppUtil.isBlank(printParam)){
	            	builder.appendBitmap(createBitmapFromText("    "+ printParam+"\n", printerData.getFontMenuSize(), paperSize, tf_normal), false);
	            	sbReceipt.append("    "+ printParam);
	            	sbReceipt.append(addNewLine());
	            }

			}
			
			if(!AppUtil.isBlank(itemData.getOrderTags()) && !"null".equals(itemData.getOrderTags())){
				String orderTagStr = getLine("(" + itemData.getOrderTags() + ")", "", "", width, true);
				builder.appendBitmap(createBitmapFromText(orderTagStr+"\n", printerData.getFontModifiableOption(), paperSize, tf_normal), false);
				sbReceipt.append(orderTagStr);
				sbReceipt.append(addNewLine());
			}
			
			if(isColoredPrinting)
				setStartColor4RasterPrint();
			
            if(listOrderDetailOption != null){

  			  	// Decides whether option lines carry their question alias. Unlike the invoice,
  			  	// every option with a non-zero option id gets the prefix, not just the first of a
  			  	// run.
  			  	boolean isPrintOptQuestionInCustReceipt = isPrintOptQuestion(orderData.getDeliveryType(),context);

            	for(int optionCount =0; optionCount<listOrderDetailOption.size(); optionCount++){
					orderDetailOptionData = listOrderDetailOption.get(optionCount);
					
					if(AppUtil.isBlank(orderDetailOptionData.getDefaultValue()) || !orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())){
						String strAppend = "";

						if (isPrintOptQuestionInCustReceipt) {
							String strAppendAlias = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getOptionDesc());

							if(strAppendAlias.equalsIgnoreCase("blank"))
								strAppendAlias = "";
							else
								strAppendAlias += "-";

							strAppend = strAppendAlias;
						} else {
							strAppend = "-";
						}

						String menuOption = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOptionData.getMenuOption());

						if(menuOption.equalsIgnoreCase("blank"))
							menuOption = "";

						// Option id 0 takes a plain dash before the option alias.
						if (orderDetailOptionData.getMenuOptionId() != 0)
							menuOption = strAppend + menuOption;
						else
							menuOption = "-" + menuOption;

						String printText = getMenuLine(context, 0, menuOption, "", width, 0);

						builder.appendBitmap(createBitmapFromText(printText+"\n", printerData.getFontModifiableOption(), paperSize, tf_normal), false);
						sbReceipt.append(printText);
						sbReceipt.append(addNewLine());
					}
				}
			}
            
			if(!AppUtil.isBlank(itemData.getOrderNotes()) && !"null".equals(itemData.getOrderNotes())){

				// Notes are split on newlines, and each piece is wrapped on its own and drawn in
				// bold. The brackets surround the whole note, so "no salt\nextra sauce" prints
				// "(no salt" and "extra sauce)".
				String[] strCreditArr = ("(" + itemData.getOrderNotes() + ")").split("\n");
				String orderNoteStr = "";

				for (String aStrCreditArr : strCreditArr) {
					orderNoteStr = aStrCreditArr;

					orderNoteStr = getLine(orderNoteStr, "", "", width, true);
					builder.appendBitmap(createBitmapFromText(orderNoteStr+"\n", printerData.getFontModifiableOption(), paperSize, tf_bold), false);
					sbReceipt.append(orderNoteStr);
					sbReceipt.append(addNewLine());
				}
			}
			
			// Colour is reset after each item so the next item's name prints black.
			if(isColoredPrinting)
				setEndColor4RasterPrint();
		}
		
		// Returns before the closing separator and cut, dropping the document already begun.
		if(isNoItemsInThisType)
			return null;
		
		PrinterReturnData returnObj = new PrinterReturnData();
		returnObj.setItems(printedItems);
		
		builder.appendBitmap(createBitmapFromText(addDashSepearator(width), fontSize, paperSize, tf_normal), false);
		sbReceipt.append(addDashSepearator(width));
			
	 	if(extraLineBeforeCut > 0) {
			 builder.appendBitmap(createBitmapFromText(addNewLine(extraLineBeforeCut), fontSize, paperSize, tf_normal), false);
			 sbReceipt.append(addNewLine(extraLineBeforeCut));
		}
		 
	 	builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
	    builder.endDocument();
	    
	    ArrayList<byte[]> commandBytesArrayList = new ArrayList<byte[]>();
	    commandBytesArrayList.add(builder.getCommands());
	    returnObj.setByteData(commandBytesArrayList);
	    
 	  	// Unlike the invoice, the ticket text is logged on every call.
 	  	Log.e("Receipt", sbReceipt.toString());
			
		return returnObj;
	}
	
	/**
	 * Sets the static alignment used by later four-argument createBitmapFromText calls until it is
	 * changed again.
	 */
	public static void setTextAlignment4RasterPrintCmd(Align align) {
		textAlignment4RasterPrintCmd = align;
	}
	
	/**
	 * This overload draws text with the shared alignment currently set.
	 */
	public static Bitmap createBitmapFromText(String printText, int textSize, int printWidth, Typeface tf) {
	    // The alignment is read at call time, so changing it afterwards does not affect a bitmap
	    // already made.
	    return createBitmapFromText(printText, textSize, printWidth, tf, textAlignment4RasterPrintCmd);
	}

	/**
	 * Draws text into a white bitmap exactly printWidth pixels wide and as tall as the wrapped
	 * text needs. StaticLayout wraps at printWidth and breaks at embedded newlines, which is why
	 * callers add "\n" for spacing.
	 */
	public static Bitmap createBitmapFromText(String printText, int textSize, int printWidth, Typeface tf, Align align) {
	    Paint paint = new Paint();
	    paint.setTextSize(textSize);
	    paint.setTypeface(tf);
	    
	    // A null alignment draws left. The layout below also falls back to normal alignment, since
	    // null matches neither CENTER nor RIGHT.
	    if(align != null) {
	    	paint.setTextAlign(align);
	    } else {
	    	paint.setTextAlign(Align.LEFT);
	    }
	    // Colour is taken from the static field at draw time.
	    paint.setColor(textColor4RasterPrintCmd);
	    
	    Rect bounds = new Rect();
	    paint.getTextBounds(printText, 0, printText.length(), bounds);
	    TextPaint textPaint = new TextPaint(paint);
	    // The layout's paint is reset to left alignment so only the layout's own alignment
	    // positions each line. A centred paint would offset the text a second time.
	    textPaint.setTextAlign(Align.LEFT);
	    // CENTER maps to ALIGN_CENTER, RIGHT to ALIGN_OPPOSITE and anything else to ALIGN_NORMAL.
	    // A spacing multiplier of 1 and extra of 0 keep line height equal to the font's.
	    StaticLayout staticLayout = new StaticLayout(printText, textPaint, printWidth, align == Align.CENTER ? Layout.Alignment.ALIGN_CENTER : (align == Align.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL), 1, 0, false);

	    // An ARGB_8888 bitmap starts fully transparent, so the white fill below gives the printer
	    // a solid background.
	    Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);

	    // Draw background
	    canvas.drawColor(Color.WHITE);
	    
	    // Draw text
	    canvas.translate(0, 0);  
	    staticLayout.draw(canvas);

	    return bitmap;
	}
	
	/**
	 * Text is drawn red until setEndColor4RasterPrint is called, so callers pair the two around
	 * the coloured part.
	 */
	public static void setStartColor4RasterPrint() {
		textColor4RasterPrintCmd = Color.RED;
	}
	
	/**
	 * Restores black. Without this call every later bitmap, including those of later receipts,
	 * would stay red.
	 */
	public static void setEndColor4RasterPrint() {
		textColor4RasterPrintCmd = Color.BLACK;
	}
	
}
