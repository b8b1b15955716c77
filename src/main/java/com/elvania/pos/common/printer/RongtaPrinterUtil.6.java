package com.elvania.pos.common.printer;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.db.DatabaseManager;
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

public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	/**
	 * Passed into most text settings below; being static, the values are shared by every call.
	 */
	static SettingEnum doubleHeight = SettingEnum.Disable;
	static SettingEnum doubleWidth = SettingEnum.Disable;

	/**
	 * Builds one customer receipt two ways at once: ESC commands in cmd for the Rongta printer,
	 * and a plain-text copy in sbReceipt that is logged only in debug builds. Side effects: food
	 * total, tax, CGST, SGST, service tax and gratuity are written onto order, and are saved to
	 * the database only when orderSplitPrintData is null. With a split, several order fields are
	 * overwritten (see below).
	 */
	public static void createTextReceipt_Invoice(Context context, RTPrinter rtPrinter, OrderData order, String printerName, int fontSize, int charPerLine, int fontSize2, boolean isEstimation, int copyCount, boolean isMerchantCopy, int splitNumber, float splitTotal, int splitCount, OrderSplitPrintData orderSplitPrintData, StringBuilder sbReceipt, int feedLines) throws UnsupportedEncodingException {

		// This is a shared field rather than a local, and it is read again for the buffet lines
		// and the buffet total further down.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());

		Cmd cmd = new EscFactory().create();
		// The header command goes first, and the charset is set before any text is appended.
		cmd.append(cmd.getHeaderCmd());
		cmd.setChartsetName("UTF-8");

		setRTFontSize(fontSize);

		// Leading feed lines; the same count is fed again after the receipt body.
		if(feedLines > 0) {
			TextSetting textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
			String addline = addNewLine(feedLines);
			cmd.append(cmd.getTextCmd(textSetting, addline, "UTF-8"));
			sbReceipt.append(addNewLine(feedLines));
		}

		//.....Order type label.....
		String orderType = "Delivery";
		// "D" is Dine In and "T" is To Go; any other value, including null, prints as Delivery.
		if("D".equalsIgnoreCase(order.getDeliveryType())){
			orderType ="Dine In";
		}else if("T".equalsIgnoreCase(order.getDeliveryType())){
			orderType ="To Go";
		}
		TextSetting textSetting = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, ESCFontTypeEnum.FONT_A_12x24);
		String textToPrint = orderType + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(getLineWithStartAndEndSpaces(orderType, charPerLine));
		sbReceipt.append(addNewLine(2));

		if("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
			textToPrint = getLineWithStartAndEndSpaces("Estimation", charPerLine) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
			sbReceipt.append(getLineWithStartAndEndSpaces("Estimation", charPerLine));
			sbReceipt.append(addNewLine(2));
		}

		// An orderObjId of zero or less marks an online order; it also forces the payment box
		// below.
		if(order.getOrderObjId() <= 0){
			textToPrint = getLineWithStartAndEndSpaces("Tablefare Online Order", charPerLine) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(getLineWithStartAndEndSpaces("Tablefare Online Order",  charPerLine));
			sbReceipt.append(addNewLine(2));
		}

		textSetting = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_D_8x16);
		textToPrint = getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(getLineWithStartAndEndSpaces(RestoAppCache.getAppConfig(context).getFacilityName(), charPerLine));
		sbReceipt.append(addNewLine(2));

		String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
		if(AppUtil.isBlank(receiptTopText) == false){
			textSetting = setTextSetting(1, SettingEnum.Enable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
			textToPrint = receiptTopText + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(receiptTopText);
			sbReceipt.append(addNewLine(2));
		}

		// This is the print time, not the time the order was placed, so reprints show the current
		// date and time.
		Date orderPlacedTime = new Date();

		String date = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy").format(orderPlacedTime);
		String time = DateUtil.getSimpleDateFormat(context, "hh:mm a").format(orderPlacedTime);
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		textToPrint = getLineWithStartAndEndStr(date, time, charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
		textToPrint = addDashSepearator(charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(getLineWithStartAndEndStr(date, time, charPerLine));
		sbReceipt.append(addNewLine());
		sbReceipt.append(addDashSepearator(charPerLine));
		sbReceipt.append(addNewLine());

		// The split label takes precedence over splitNumber. For example, splitNumber 2 gives "2
		// Dine In".
		if(orderSplitPrintData != null){
			orderType = orderSplitPrintData.getSplitLabel() + " " + orderType;
		}else if(splitNumber > 0){
			orderType = splitNumber + " " + orderType;
		}

		// fontSize2 is used only for the order id and table lines; fontSize is restored after
		// them.
		setRTFontSize(fontSize2);
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		textToPrint = "Order " + order.getDisplayOrderId() + " - " + orderType + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append("Order " + order.getDisplayOrderId() + " - " + orderType );
		sbReceipt.append(addNewLine());

		RestaurantTableService restaurantTableService = new RestaurantTableService(context);
		HashMap<Integer, String> tableMap = restaurantTableService.getTableMap();
		// The table line is printed only when the table id is found in the map.
		if(tableMap.get(order.getRestaurantTableId()) != null){
			textToPrint = tableMap.get(order.getRestaurantTableId()).toUpperCase() + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(tableMap.get(order.getRestaurantTableId()).toUpperCase());
			sbReceipt.append(addNewLine());
		}

		setRTFontSize(fontSize);
		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		if(isBuffetCateringOrder){
			textToPrint = getLine("Number of People: "+order.getDineInNumberofGuest(),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			textToPrint = getLine("Price Per Person: "+ AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(getLine("Number of People: "+order.getDineInNumberofGuest(),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			sbReceipt.append("\n");
			sbReceipt.append(getLine("Price Per Person: "+ AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()),  "", RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false));
			sbReceipt.append("\n");
		}

		// Any exception inside is logged and ends the customer block, so lines already appended
		// stay and the rest are dropped.
		if(POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
			try {
				if (AndroidAppUtil.isBlank(order.getCustomerName()) == false && AndroidAppUtil.isBlank(order.getPhoneNumber()) == false) {
					textToPrint = order.getCustomerName() + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
					sbReceipt.append(order.getCustomerName());
					sbReceipt.append(addNewLine());

					String phone = "Ph: " + order.getPhoneNumber();
					// Only 10-digit numbers are formatted with US rules; if formatting throws, the
					// raw number is printed.
					if (order.getPhoneNumber().length() == 10) {
						try {
							phone = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
						} catch (Throwable th) {
							phone = "Ph: " + order.getPhoneNumber();
						}
					}
					textToPrint = phone + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(phone);
					sbReceipt.append(addNewLine());
				} else if (AndroidAppUtil.isBlank(order.getCustomerName()) == false) {
					textToPrint = order.getCustomerName() + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(order.getCustomerName());
					sbReceipt.append(addNewLine());
				} else if (AndroidAppUtil.isBlank(order.getPhoneNumber()) == false) {
					// Here formatting is applied with no length check; a throw reaches the outer
					// catch.
					textToPrint = "Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US") + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append("Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
					sbReceipt.append(addNewLine());
				}
			} catch (Throwable th) {
				Log.e("Error File:", "" + th.getMessage());
			}
		}

		// Only delivery type "H" prints the address, and the instructions only when they are not
		// blank.
		if("H".equalsIgnoreCase(order.getDeliveryType())){
			textToPrint = getLine("Delivery Address: "+order.getDeliveryAddressDesc(),  "", "", charPerLine, false)	+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(getLine("Delivery Address: "+order.getDeliveryAddressDesc(),  "", "", charPerLine, false));
			if(AndroidAppUtil.isBlank(order.getDelAddressInstructions()) == false) {
				textToPrint = getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
				sbReceipt.append(addNewLine());
				sbReceipt.append(getLine("Delivery Instructions: " + order.getDelAddressInstructions(), "", "", charPerLine, false));
			}
			sbReceipt.append(addNewLine());

		}

		if(order.getDineInNumberofGuest() > 0) {
			textToPrint = getLine("Number of People: "+ order.getDineInNumberofGuest(),  "", "", charPerLine, false) + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLine());
			sbReceipt.append(getLine("Number of People: "+ order.getDineInNumberofGuest(),  "", "", charPerLine, false));
			sbReceipt.append(addNewLine());
		}

	   //.........Product/Menu Item details..........
		textToPrint = addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		textToPrint = getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine) + addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(addNewLine());
		sbReceipt.append(addNewLine());
		sbReceipt.append(getLineWithStartAndEndStr("Items Ordered", "Amount", charPerLine));
		sbReceipt.append(addNewLine());

		ArrayList<CategoryGroupData> catGroup ;
		// A split print uses a single unnamed group of the split's details, so no group heading is
		// printed for it.
		if(orderSplitPrintData == null){
			OrderDetailService orderDetailService = new OrderDetailService(context);
			catGroup = orderDetailService.getOrderItemByCatGroups(order, false, false, true);
		}else{
			CategoryGroupData catGpData = new CategoryGroupData();
			catGpData.setGroupName("");
			catGpData.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
			catGroup = new ArrayList<>();
			catGroup.add(catGpData);
		}

		float giftCardOrderAmt = 0;
		float tempTotalAmt = 0;
		for(CategoryGroupData catGp: catGroup) {
			if(AppUtil.isNotBlank(catGp.getGroupName())) {
				textToPrint = getLine(catGp.getGroupName(), "", "", charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(getLine(catGp.getGroupName(),  "", "", charPerLine, false));
				sbReceipt.append("\n");
			}

			int totalItems = catGp.getListOrderDetails().size();
			for (int i = 0; i < totalItems; i++) {
				OrderDetailData orderDetail = catGp.getListOrderDetails().get(i);

				// With a split, getPrice is used as the line amount as it stands. Otherwise it is
				// the unit price times quantity, for example 4.50 x 3 = 13.50.
				float orderPrice = orderDetail.getPrice();
				if(orderSplitPrintData == null) {
					orderPrice = orderPrice * orderDetail.getMenuQuantity();
				}
				tempTotalAmt += orderPrice;

				String priceLabelStr = "";
				if(AndroidAppUtil.isBlank(orderDetail.getPriceLabel()) == false) {
					priceLabelStr = " (" + orderDetail.getPriceLabel() + ")";
				}

				// Options are loaded per detail line; a null list means no options, for both the
				// totals and the printout.
				ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
						getOrderDetailOptionList(orderDetail.getAppOrderDetailId(), true, "N");

				// A line counts as a gift card purchase when it has a gift card number or usage
				// type "GC". Its amount, with its options, is kept in giftCardOrderAmt so it can
				// be left out of the taxable base.
				if(AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) == false || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
					giftCardOrderAmt += orderPrice;
				}

				float modifiersAmount = 0;
				float totalPriceAdjOfModifiers = 0;
				if (orderDetailOptionList != null) {
					for (int j = 0; j < orderDetailOptionList.size(); j++) {
						OrderDetailOptionData orderDetailOption = orderDetailOptionList.get(j);
						// Options left at their default value add nothing to the totals and are
						// not printed either (see the same check below).
						if (AppUtil.isBlank(orderDetailOption.getDefaultValue()) == false && orderDetailOption.getMenuOption().equals(orderDetailOption.getDefaultValue())) {//Default value is selected.
							continue;
						}

						// Split prints leave modifier prices out of every total, so only the
						// split's own detail prices count.
						if(orderSplitPrintData != null){
							continue;
						}

						// The totals take the option price times quantity, but
						// totalPriceAdjOfModifiers keeps the per-unit sum, which the discount base
						// lookup expects. For example, an option at 0.75 with quantity 2 adds 1.50
						// to tempTotalAmt and modifiersAmount, and 0.75 to
						// totalPriceAdjOfModifiers.
						tempTotalAmt += orderDetailOption.getPrice() * orderDetail.getMenuQuantity();
						modifiersAmount += orderDetailOption.getPrice() * orderDetail.getMenuQuantity();
						totalPriceAdjOfModifiers += orderDetailOption.getPrice();

						if(AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) == false || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())){
							giftCardOrderAmt += orderDetailOption.getPrice() * orderDetail.getMenuQuantity();
						}
					}
				}

				if("SPECIAL".equals(orderDetail.getOrderDetailType())) {
					// Special lines show the price without modifiers; with a split, the raw detail
					// price is shown.
					float oPrice = orderPrice;
					if(orderSplitPrintData != null){
						oPrice = orderDetail.getPrice();
					}
					// The quantity is cast to int for printing, so 1.5 prints as 1.
					textToPrint = getMenuLine(context,(int)orderDetail.getMenuQuantity(), "Special Menu - " + orderDetail.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()) + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(getMenuLine(context,(int)orderDetail.getMenuQuantity(), "Special Menu - " + orderDetail.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()));
					sbReceipt.append(addNewLine());
				}else {
					String menuName = orderDetail.getItemName4Print();
					// Zero-priced items are marked complementary, except on buffet orders, whose
					// food is charged per person.
					if(orderDetail.getPrice() <= 0 && "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag()) == false){
						menuName += " (Complementary)";
					}

					// The printed amount includes the modifiers, for example 13.50 + 1.50 = 15.00.
					double oPrice = orderPrice + modifiersAmount;
					if(orderSplitPrintData != null){
						oPrice = orderDetail.getPrice();
					}

					textToPrint = getMenuLine(context,(int)orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()) + addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

					sbReceipt.append(getMenuLine(context,(int)orderDetail.getMenuQuantity(), menuName, String.valueOf(AppUtil.formatNumber(oPrice)), charPerLine, orderDetail.getOdSplitCount()));
					sbReceipt.append(addNewLine());

					if(AndroidAppUtil.isBlank(priceLabelStr) == false) {
						textToPrint = "    " + priceLabelStr + addNewLine();
						cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

						sbReceipt.append("    " + priceLabelStr);
						sbReceipt.append(addNewLine());
					}

					if (orderDetail.getDiscountValue() > 0) {
						String discountStr = "";
						// "A" means a fixed amount; any other type is printed as a percentage.
						if ("A".equalsIgnoreCase(orderDetail.getDiscountType())) {
							discountStr = AppUtil.formatWithCurrency(orderDetail.getDiscountValue(), RestoAppCache.getAppConfig(context).getCurrencyType()) + " OFF";
						} else {
							discountStr = AppUtil.formatNumber(orderDetail.getDiscountValue()) + "% OFF";
						}

						MenuItemData menuItemData = DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(orderDetail.getMenuId(), orderDetail.getPriceLabel());
						// The "on" base amount is added only when the menu item is found for this
						// price label.
						if (menuItemData != null) {
							discountStr += " on " + AppUtil.formatWithCurrency(menuItemData.getMenuPrice(orderDetail.getPriceLabel(),
									totalPriceAdjOfModifiers, orderDetail.getMenuQuantity()), RestoAppCache.getAppConfig(context).getCurrencyType());
						}

						textToPrint = getMenuLine(context,0, "(" + discountStr + ")", "", charPerLine, orderDetail.getOdSplitCount()) + addNewLine();
						cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

						sbReceipt.append(getMenuLine(context,0, "(" + discountStr + ")", "", charPerLine, orderDetail.getOdSplitCount()));
						sbReceipt.append("\n");
					}
				}

				//..........Print Order tag.........
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType()) && AppUtil.isBlank(orderDetail.getOrderTags()) == false && "null".equals(orderDetail.getOrderTags()) == false){
					String printStr = "(" + orderDetail.getOrderTags() + ")";
					printStr = getLine(printStr, "", "", charPerLine, true)+addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, printStr, "UTF-8"));
					sbReceipt.append(printStr);
				}

				boolean isPrintModifierPrice = true;
				if(orderSplitPrintData != null){
					isPrintModifierPrice = false;
				}

				//...................... Product Options .....................
				if (orderDetailOptionList != null && POSOrderConfigUtil.isShowModifOptionAndPrice(context, order.getDeliveryType())) {

					boolean isPrintOptQuestionInCustReceipt = isPrintOptQuestionInCustReceipt(order.getDeliveryType(), context);

					int lastOptId = 0;
					for (int j = 0; j < orderDetailOptionList.size(); j++) {
						OrderDetailOptionData orderDetailOption = orderDetailOptionList.get(j);

						if (AppUtil.isBlank(orderDetailOption.getDefaultValue()) == false && orderDetailOption.getMenuOption().equals(orderDetailOption.getDefaultValue())) {//Default value is selected.
							continue;
						}

						//.................If option question need to print.......
						String question = "";
						if(isPrintOptQuestionInCustReceipt){
							question = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOption.getOptionDesc());
							// An alias of "blank" hides the question text entirely.
							question = question.equalsIgnoreCase("blank") ? "" : question + "-";
						}else{
							question="-";
						}

						String optionValue = AliaseUtil.getKitchenReceiptAlias(context, orderDetailOption.getMenuOption());
						optionValue = optionValue.equalsIgnoreCase("blank") ? "" : optionValue;

						String option = (lastOptId != orderDetailOption.getMenuOptionId() ? question+optionValue: "-"+optionValue);//The question prefix is printed only for the first option of each question
						lastOptId = orderDetailOption.getMenuOptionId();

						// This zeroes the price on the option object loaded above, so split prints
						// show no option amounts.
						if(isPrintModifierPrice == false){
							orderDetailOption.setPrice(0);
						}

						if (orderDetailOption.getPrice() > 0) {
							String amtStr = "(" + (RestoAppCache.getAppConfig(context).getCurrencyType() + AppUtil.formatNumber(orderDetail.getMenuQuantity() * orderDetailOption.getPrice())) + ")";

							// sbReceipt gets the line and its newline together, while the printer
							// gets the newline as a separate command below.
							textToPrint = getMenuLine(context, 0, option + amtStr, "", charPerLine, 0);
							cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
							sbReceipt.append(textToPrint);
							sbReceipt.append(addNewLine());
						} else {
							textToPrint = getMenuLine(context, 0, option, "", charPerLine, 0);
							cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
							sbReceipt.append(textToPrint);
							sbReceipt.append(addNewLine());
						}

						textToPrint = addNewLine();
						cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
					}

					// An extra blank line after the options goes to the printer only; sbReceipt
					// does not get it.
					textToPrint = addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));
				}

				//..........Print Order notes.........
				if(POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType()) && AppUtil.isBlankCheckNullStr(orderDetail.getOrderNotes()) == false ) {
					String printStr = "(" + orderDetail.getOrderNotes() + ")";
					printStr = getLine(printStr, "", "", charPerLine, true)+addNewLine();
					cmd.append(cmd.getTextCmd(textSetting, printStr, "UTF-8"));
					sbReceipt.append(printStr);
				}
			}
		}

		// The payment box appears only for online orders (orderObjId <= 0) or orders with partial
		// payments. The branches are checked in order: partial payments, zero bill, pending, then
		// prepaid by card.
		PartialPaymentService partialPaymentService = new PartialPaymentService(context);
		ArrayList<PartialPaymentData> partialPaymentDataList = partialPaymentService.getPartialPaymentListByAppOrderId(order.getAppOrderId(), true);
		if(order.getOrderObjId() <= 0 ||
				(partialPaymentDataList != null && partialPaymentDataList.size() > 0)
		){
			// The box is built in sbPayment and sent to the printer once, at the end of the block,
			// while sbReceipt gets each line as it is built.
			StringBuilder sbPayment = new StringBuilder();
			sbPayment.append(addDashSepearator4Box(charPerLine));
			sbPayment.append(addNewLineInBox(charPerLine));

			sbReceipt.append(addDashSepearator4Box(charPerLine));
			sbReceipt.append(addNewLineInBox(charPerLine));

			if(partialPaymentDataList != null && partialPaymentDataList.size() > 0){
				StringBuilder sbPartialPayment = new StringBuilder();
				float paidPartialAmt = 0;
				for(PartialPaymentData partialPaymentData: partialPaymentDataList){
					paidPartialAmt += partialPaymentData.getAmount();
					String settlementDesc = partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag());
					sbPartialPayment.append(getLine4PaymentBox("By "+ settlementDesc + "  " +AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()), charPerLine));
				}

				sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));

				// The near-equal check absorbs float rounding, so 19.999 paid on a 20.00 bill
				// counts as done, and overpayment counts as done too.
				String status = (AndroidAppUtil.compareFloatNearBy(paidPartialAmt, order.getTotalBill()) || (paidPartialAmt >= order.getTotalBill()))? "PAYMENT DONE" : "PARTIAL PAYMENT";
				sbPayment.append(getLine4PaymentBox(status, charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));

				sbPayment.append(sbPartialPayment.toString());

				sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));

				sbReceipt.append(getLine4PaymentBox(status, charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));

				sbReceipt.append(sbPartialPayment.toString());
			}else if(Math.round(order.getTotalBill()) <= 0) {
				sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));
				sbPayment.append(getLine4PaymentBox("PREPAID", charPerLine));
				sbPayment.append(addNewLineInBox(charPerLine));
				sbPayment.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));

				sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));
				sbReceipt.append(getLine4PaymentBox("PREPAID", charPerLine));
				sbReceipt.append(addNewLineInBox(charPerLine));
				sbReceipt.append(getLine4PaymentBox("Payment done using Gift Card/Credit.", charPerLine));
			}else if((AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus()))
						|| "N".equals(order.getPaymentStatus()) || "N".equals(order.getRefundStatus()) || "E".equals(order.getPaymentStatus())) {
					sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+(AppUtil.isBlank(order.getPaymentComment()) == false ? "\nCard Failure: "+order.getPaymentComment()  : ""), charPerLine));

					sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("PAYMENT PENDING", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("Please collect payment from customer at restaurant"+(AppUtil.isBlank(order.getPaymentComment()) == false ? "\nCard Failure: "+order.getPaymentComment()  : ""), charPerLine));
				} else {
					sbPayment.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("PREPAID", charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));
					sbPayment.append(getLine4PaymentBox("REF "+order.getPaymentTransactionNo(), charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));

					sbReceipt.append(getLine4PaymentBox("Payment Status", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("PREPAID", charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
					sbReceipt.append(getLine4PaymentBox("REF "+order.getPaymentTransactionNo(), charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));

					String payDesc = order.getAndroidOrIosPayDesc();
					// When no wallet pay description is set, the card type (or "Card") is printed
					// with a masked prefix before getCardNumber.
					StringBuffer cardDesc =  new StringBuffer();
					if(AppUtil.isBlank(payDesc) == false) {
						cardDesc.append(payDesc).append(" ");
						cardDesc.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					} else {
						cardDesc.append(AppUtil.isBlank(order.getCardType()) == false ? order.getCardType().toUpperCase() : "Card").append(" ")
								.append("XXXXXXXXXXXX ").append(order.getCardNumber()).append(" ");
						cardDesc.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}
					// Refund status "D" appends the refund amount, and below it selects the refund
					// comments instead of the payment comment.
					if("D".equals(order.getRefundStatus())){
						cardDesc.append(" | Refund Amount : ").append(RestoAppCache.getAppConfig(context).getCurrencyType()).append(" ").append(AppUtil.formatNumber(order.getRefundAmt()));
					}

					sbPayment.append(getLine4PaymentBox(cardDesc.toString(), charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));

					sbReceipt.append(getLine4PaymentBox(cardDesc.toString(), charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));

					String paymentComment;
					if("D".equals(order.getRefundStatus())) {
						paymentComment = order.getRefundComments();
					} else {
						paymentComment = order.getPaymentComment();
					}

					if(order.getCreditApplied() > 0){
						paymentComment +=" + Gift Card/Credit "+AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType());
					}

					sbPayment.append(getLine4PaymentBox(paymentComment, charPerLine));
					sbPayment.append(addNewLineInBox(charPerLine));

					sbReceipt.append(getLine4PaymentBox(paymentComment, charPerLine));
					sbReceipt.append(addNewLineInBox(charPerLine));
				}


			textToPrint = sbPayment.append(addNewLineInBox(charPerLine)).append(addNewLine()).append(addDashSepearator4Box(charPerLine)).toString() + addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLineInBox(charPerLine));
			sbReceipt.append(addNewLine());
			sbReceipt.append(addDashSepearator4Box(charPerLine));
		}
		float taxAmt = 0;
		float cgstAmt = 0;
		float sgstAmt = 0;
		float serviceTaxAmt = 0;
		float gratuityAmt = 0;

		// Buffet orders add guests times the price per person, for example 10 x 25.00 = 250.00.
		if(isBuffetCateringOrder){
			tempTotalAmt += order.getDineInNumberofGuest()*order.getPricePerPerson();
		}

		float totalAmtOnWhichTaxCalculateOn ;
		//Gift card amounts are taxed only when tax on gift card purchases is enabled.
		if(POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context) == true){
			totalAmtOnWhichTaxCalculateOn = tempTotalAmt;
		}else{
			totalAmtOnWhichTaxCalculateOn = tempTotalAmt-giftCardOrderAmt;
		}
		// Taxable base = food total (less gift card lines unless taxed) + delivery fee + small
		// order fee - ad hoc discount - discount - loyalty. For example, 100 food with 20 of gift
		// cards and no gift card tax: 80 + 5 + 2 - 10 = 77.
		totalAmtOnWhichTaxCalculateOn = totalAmtOnWhichTaxCalculateOn + order.getDeliveryCharges() + order.getUnderValueDeliveryCharge();
		totalAmtOnWhichTaxCalculateOn -= order.getAdhocDiscount() + order.getDiscountAmt()  + order.getLoyaltiAmtApplied();

		// Configured rates are percentages and are divided by 100. At 8% on a base of 77, taxAmt =
		// 6.16. Each tax uses the same base and is not compounded on another.
		taxAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getTax()/ 100) ;
		cgstAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getCgst()/ 100) ;
		sgstAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getSgst()/ 100) ;
		serviceTaxAmt = totalAmtOnWhichTaxCalculateOn * (RestoAppCache.getAppConfig(context).getServiceTax()/ 100) ;

		OrderService orderService = new OrderService(context);
		// Gratuity is computed on the same base as tax.
		gratuityAmt = orderService.applyGratuity(order, totalAmtOnWhichTaxCalculateOn);

		// The printed lines below read these values back from order, so they must be set before
		// any total is printed.
		order.setTotalAmount(tempTotalAmt);
		order.setTaxAmount(taxAmt);
		order.setCgstAmount(cgstAmt);
		order.setSgstAmount(sgstAmt);
		order.setServiceTaxAmount(serviceTaxAmt);
		order.setGratuityAmt(gratuityAmt);

		//..........Here update order amount- start.........
		if(orderSplitPrintData == null) {//Check for order split print
			// Split prints compute amounts for this slip only and must not overwrite the stored
			// totals of the whole order.
			DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(order.getAppOrderId(), tempTotalAmt, taxAmt, cgstAmt, sgstAmt, serviceTaxAmt, gratuityAmt);
		}
		//..........Here update order amount- end.........

		textToPrint = getLine("Food Total", AppUtil.formatNumber(order.getTotalAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
		cmd.append(cmd.getTextCmd(textSetting, addNewLine(), "UTF-8"));
		cmd.append(cmd.getTextCmd(textSetting, textToPrint + addNewLine(), "UTF-8"));

		sbReceipt.append(addNewLine(1));
		sbReceipt.append(textToPrint);
		sbReceipt.append(addNewLine());

		if("H".equalsIgnoreCase(order.getDeliveryType()) && OrderUtil.showDeliveryFees(context, order)) {
			if (order.getDeliveryCharges() > 0) {
				textToPrint = getLine("Delivery Fee", AppUtil.formatNumber(order.getDeliveryCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(textToPrint);
			} else {
				textToPrint = getLine("FREE DELIVERY", "", "", charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(textToPrint);
			}

			if (order.getUnderValueDeliveryCharge() > 0) {
				textToPrint = getLine("Small Order Fee", AppUtil.formatNumber(order.getUnderValueDeliveryCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false) + addNewLine();
				cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

				sbReceipt.append(textToPrint);
			}
		}

		if(order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)){
			textToPrint = getLine("Discount", AppUtil.formatNumber(order.getDiscountAmt()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)){
			textToPrint = getLine("LoyaltyPoints Discount", AppUtil.formatNumber(order.getLoyaltiAmtApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if (order.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, order)){
			textToPrint = getLine("Special Discount", AppUtil.formatNumber(order.getAdhocDiscount())  , "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(RestoAppCache.getAppConfig(context).getTax() > 0){
			textToPrint = getLine("Tax("+RestoAppCache.getAppConfig(context).getTax()+"%)", AppUtil.formatNumber(order.getTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(order.getGratuityAmt() > 0){
			textToPrint = getLine("Gratuity", AppUtil.formatNumber(order.getGratuityAmt()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(RestoAppCache.getAppConfig(context).getCgst() > 0){
			textToPrint = getLine("CGST("+RestoAppCache.getAppConfig(context).getCgst()+"%)", AppUtil.formatNumber(order.getCgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}
		if(RestoAppCache.getAppConfig(context).getSgst() > 0){
			textToPrint = getLine("SGST("+RestoAppCache.getAppConfig(context).getSgst()+"%)", AppUtil.formatNumber(order.getSgstAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(RestoAppCache.getAppConfig(context).getServiceTax() > 0){
			textToPrint = getLine("Service Tax("+RestoAppCache.getAppConfig(context).getServiceTax()+"%)", AppUtil.formatNumber(order.getServiceTaxAmount()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		// Split values replace the order's discount, loyalty, tip and delivery fields only here,
		// after tax, gratuity and the discount lines above were computed and printed from the full
		// order's values. From here on the tip line and the net total use the split values, and
		// the caller's order object keeps them after this method returns.
		if(orderSplitPrintData != null){
			order.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
			order.setAdhocDiscount(0);
			order.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
			order.setTipAmount(orderSplitPrintData.getTipAmt());
			order.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
		}

		String tipLbl = "Tip";
		// The custom tip label is used only in the notification app and only for online orders.
		if(AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0 && AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()) == false){
			tipLbl = RestoAppCache.getAppConfig(context).getTipLabelName();
		}

		if(order.getTipAmount() > 0 && OrderUtil.showTip(context, order)){
			textToPrint = getLine(tipLbl, (order.getTipAmount() > 0 ? AppUtil.formatNumber(order.getTipAmount()) : ""), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		if(order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
			textToPrint = getLine("Service Fee", AppUtil.formatNumber(order.getCustServiceCharge()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}
		if(order.getCreditApplied() > 0){
			textToPrint = getLine("Gift Card/Credit Used", AppUtil.formatNumber(order.getCreditApplied()), "-"+RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		//Card Charges
		if(order.getCardConvCharges() > 0){
			textToPrint = getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(order.getCardConvCharges()), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false);
			textToPrint += addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		// Recomputed from order after the split overrides above, or taken straight from the
		// split's own total.
		float netTotal = (orderSplitPrintData == null) ? OrderUtil.getNetTotalBillRecalculated(context, order) : orderSplitPrintData.getTotalBillAmt();

		textToPrint = getLine("Total", AppUtil.formatNumber(netTotal), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false)+addNewLine();
		cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

		sbReceipt.append(textToPrint);

		// Shown only when a split number is given and its share is nonzero.
		if(splitNumber > 0 && splitTotal != 0){
			textToPrint = getLine("Split "+splitNumber+" of "+splitCount+" Total ($" +AppUtil.formatNumber(order.getTotalBill())+"/"+splitCount+")", AppUtil.formatNumber(splitTotal), RestoAppCache.getAppConfig(context).getCurrencyType(), charPerLine, false)+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(textToPrint);
		}

		// With no tip entered, blank Tip and Total lines are printed for writing in by hand.
		if(order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
			textToPrint = addLineSepearator(tipLbl, charPerLine)+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			String totalLbl = "Total";
			if(splitNumber >0 && splitCount > 0){
				totalLbl = "Total (Split "+splitNumber+" of "+splitCount+")";
			}
			textToPrint = addLineSepearator(totalLbl, charPerLine)+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLine());
			sbReceipt.append(addNewLine());
			sbReceipt.append(addLineSepearator(tipLbl, charPerLine));
			sbReceipt.append(addNewLine());
			sbReceipt.append(addNewLine());
			sbReceipt.append(addLineSepearator("Total", charPerLine));
			sbReceipt.append(addNewLine());
		}

		sbReceipt.append(addNewLine(2));

		//Here printing bottom text
		textSetting = setTextSetting(1, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		String bottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
		if(AppUtil.isBlank(bottomText) == false){
			textToPrint = bottomText+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append(addNewLine(1));
			sbReceipt.append(bottomText);
			sbReceipt.append(addNewLine(1));
		}

		textSetting = setTextSetting(0, SettingEnum.Disable, SettingEnum.Disable, SettingEnum.Disable, doubleHeight, doubleWidth, ESCFontTypeEnum.FONT_A_12x24);
		if(isMerchantCopy) {
			textToPrint = "*** Merchant Copy ***"+addNewLine();
			cmd.append(cmd.getTextCmd(textSetting, textToPrint, "UTF-8"));

			sbReceipt.append("\n\n*** Merchant Copy ***");
		}
		// One extra feed line is always sent to the printer, regardless of feedLines.
		cmd.append(cmd.getTextCmd(textSetting, addNewLine(1), "UTF-8"));//Feed one extra line

		if(feedLines > 0) {
			String addLine = addNewLine(feedLines);
			cmd.append(cmd.getTextCmd(textSetting, addLine, "UTF-8"));
			sbReceipt.append(addNewLine(feedLines));
		}

		// Everything is sent in one command, after the whole receipt has been built.
		escPrint(rtPrinter, cmd);

		if (AndroidAppUtil.isDebug(context)){
			Log.e("Receipt", sbReceipt.toString());
		}
	}

}
