package com.elvania.pos.common.starprintsdk;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.printer.CommonReceiptPrintDataImpl;
import com.elvania.pos.common.service.RestaurantTableService;
import com.elvania.pos.common.starprintsdk.domiposprinter.DomiPosPrinterCommand;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.print.printerlib.util.ByteArrayUtils;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class TestPrinterUtil extends CommonReceiptPrintDataImpl{

	/**
	 * Builds a printable test receipt for the DomiPos printer as one byte array: printer commands
	 * and text in print order. The receipt text is also mirrored into logData. It returns null
	 * instead of throwing when anything fails, so callers must check for null.
	 */
	public static byte[] createReceipt_DomiPosPrinter(Context ctx, int printerFontSize, int printerCharWidth, int itmFontSize, boolean isMerchantRecp,
			int splitNumber, float splitAmount, int splitCount, StringBuilder logData, OrderSplitPrintData orderSpPrintDataObj, int lineFeedCnt) throws ApplicationException,
			FileNotFoundException, UnsupportedEncodingException {

		byte[] prtDataBytes = null;
		try {
			// A null logData still gets a local builder so the mirroring below needs no null
			// checks, but the caller then never sees the log text.
			if (logData == null) {
				logData = new StringBuilder();
			}
			// Text is kept in strData and turned into bytes only at each flush (stringToByte plus
			// delete). A command appended to prtDataBytes therefore lands before any text that is
			// still unflushed in strData.
			prtDataBytes = ByteArrayUtils.twoToOne(null, DomiPosPrinterCommand.initialize);
			StringBuilder strData = new StringBuilder();
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, setFontSize(printerFontSize));
			strData.append("\n");
			logData.append("\n");

			OrderData orderdata = populateDummyOrderObj(ctx);
			// Blank lines are added only for a positive lineFeedCnt; zero or a negative count adds
			// nothing. The same padding is repeated at the bottom.
			if(lineFeedCnt >0){
				strData.append(addNewLine(lineFeedCnt));
				logData.append(addNewLine(lineFeedCnt));
			}
			// The same orderObjId <= 0 test also decides whether the payment status box is printed
			// further down.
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

			
			// The facility name and top text above are still unflushed here, so they reach the
			// printer after this centre command.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignCenter());

			String receiptTopText = RestoAppCache.getAppConfig(ctx).getReceiptTopText();
			if (!AppUtil.isBlank(receiptTopText)) {
				strData.append(receiptTopText + "\n\n");
				logData.append(receiptTopText + "\n\n");
			}
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignLeft());
			Date orderDate = new Date();
			// The date and time are taken when the receipt is built, not from the order.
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

			// The item font size covers only the order and table header lines; the receipt font is
			// restored after that flush.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, setFontSize(itmFontSize));
			String deliveryType = "Dine In";
			// "D" and "T" get their own labels; any other type, including null, prints as
			// "Delivery", so the initial "Dine In" is always overwritten.
			if ("D".equalsIgnoreCase(orderdata.getDeliveryType())) {
				deliveryType = "Dine In";
			} else if ("T".equalsIgnoreCase(orderdata.getDeliveryType())) {
				deliveryType = "To Go";
			} else {
				deliveryType = "Delivery";
			}
			// A split object's label takes precedence over splitNumber. Without one, a positive
			// splitNumber is prefixed, e.g. "2 To Go".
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
			
			HashMap<Integer, String> tableMap = new RestaurantTableService(ctx).getTableMap();
			// The table line appears only when the table id is in the map. The name is printed
			// upper-cased.
			if (tableMap.get(orderdata.getRestaurantTableId()) != null) {
				strData.append( tableMap.get(orderdata.getRestaurantTableId()).toUpperCase() + "\n");
				logData.append(tableMap.get(orderdata.getRestaurantTableId()).toUpperCase() + "\n");

			}
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, setFontSize(printerFontSize));

			if (POSOrderConfigUtil.isPrintCustNameInReceipt(ctx, orderdata.getDeliveryType())) {
				if (!AndroidAppUtil.isBlank(orderdata.getCustomerName()) && !AndroidAppUtil.isBlank(orderdata.getPhoneNumber())) {
					strData.append(orderdata.getCustomerName());
					strData.append("\n");
					logData.append(orderdata.getCustomerName());
					logData.append("\n");
					String auxPhoneNumber = "Ph:" + orderdata.getPhoneNumber();

					// Only 10-digit numbers get US formatting. If formatting throws, the raw
					// number is printed, so a bad number never stops the receipt.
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

			// Only type "H" prints the delivery address and instructions. The same type later
			// controls the delivery charge line.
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

			strData.append("\n");
			logData.append("\n");

			// The guest count line is printed only for a positive count.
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
			float total = 0;
			float totalGiftCards = 0f;
			// Item amounts are quantity times price unless a split object is given. In that case
			// price is used as is, e.g. price 4.50, qty 2 gives 9.00 normally and 4.50 for a
			// split.
			for (int i = 0, n = ordDetList.size(); i < n; i++) {

				OrderDetailData ordDetData = ordDetList.get(i);
				float menuPrice = 0;
				if (orderSpPrintDataObj == null) {
					menuPrice = ordDetData.getPrice() * ordDetData.getMenuQuantity();
				} else {
					menuPrice = ordDetData.getPrice();
				}

				total = total + menuPrice;

				// Gift card items, marked by a card number or usage type "GC", are summed
				// separately so they can be left out of the taxable amount.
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

				String priceLbl = AndroidAppUtil.isBlank(ordDetData.getPriceLabel()) ? "" : " (" + ordDetData.getPriceLabel() + ")";

				// The option list is fetched once per item, so every item gets the same options.
				ArrayList<OrderDetailOptionData> ordDetOptionList = populateDummyMenuOptionList();
				float addonPriceAmount = 0f;
				if (ordDetOptionList != null) {

					for (int k = 0; k < ordDetOptionList.size(); k++) {
						OrderDetailOptionData odOptData = ordDetOptionList.get(k);
						// Options equal to their non-blank default are skipped; all others count.
						// Their prices are added only when there is no split object, scaled by
						// item quantity.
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

				// Special lines show only qty times price. Their add-on amounts still go into
				// total through the option loop above.
				if ("SPECIAL".equals(ordDetData.getOrderDetailType())) {

					strData.append(getMenuLine(ctx, (int) ordDetData.getMenuQuantity(), "Special Menu - " + ordDetData.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(orderSpPrintDataObj == null ? ordDetData.getMenuQuantity() * ordDetData.getPrice() : ordDetData.getPrice())), printerCharWidth,
							ordDetData.getOdSplitCount())
							+ "\n");
					logData.append(getMenuLine(ctx, (int) ordDetData.getMenuQuantity(), "Special Menu - " + ordDetData.getItemName4Print(),
							String.valueOf(AppUtil.formatNumber(orderSpPrintDataObj == null ? ordDetData.getMenuQuantity() * ordDetData.getPrice() : ordDetData.getPrice())), printerCharWidth,
							ordDetData.getOdSplitCount()) + "\n");

				} else {
					// Without a split object, the item amount includes its add-ons, e.g. price
					// 5.00, qty 2, one 0.75 add-on gives 11.50.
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

				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(ctx, orderdata.getDeliveryType())) {
					// Tags are also skipped when they hold the literal text "null".
					if (!AppUtil.isBlank(ordDetData.getOrderTags()) && !"null".equals(ordDetData.getOrderTags())) {
						strData.append(getLine("(" + ordDetData.getOrderTags() + ")", "","", printerCharWidth, true) + "\n");
						logData.append(getLine("(" + ordDetData.getOrderTags() + ")","","", printerCharWidth, true) + "\n");
					}
				}

				// In split mode, option prices are zeroed on the option objects below, so no
				// option amount is printed for a split.
				boolean showItemBaseAmount = false;
				if (orderSpPrintDataObj == null) {
					showItemBaseAmount = true;
				}

				if (ordDetOptionList != null && (POSOrderConfigUtil.isShowModifOptionAndPrice(ctx, orderdata.getDeliveryType()))) {
					boolean includeOptCatInReceipt = isPrintOptQuestionInCustReceipt(orderdata.getDeliveryType(), ctx);
					int prevGrpId = 0;
					for (int k = 0; k < ordDetOptionList.size(); k++) {
						OrderDetailOptionData odOptData = ordDetOptionList.get(k);
						// This is the same skip rule as the pricing loop, so default options are
						// neither priced nor printed.
						if ((!AppUtil.isBlank(odOptData.getDefaultValue()) && odOptData.getMenuOption().equals(odOptData.getDefaultValue()))) {
							continue;
						}

						String prefixOptNm = "";
						if (!includeOptCatInReceipt) {
							prefixOptNm = "-";
						} else {
							// An alias of "blank" means print no category prefix; any other alias
							// is followed by "-".
							prefixOptNm = AliaseUtil.getKitchenReceiptAlias(ctx, odOptData.getOptionDesc());
							if (prefixOptNm.equalsIgnoreCase("blank"))
								prefixOptNm = "";
							else
								prefixOptNm += "-";
						}

						String opName = AliaseUtil.getKitchenReceiptAlias(ctx, odOptData.getMenuOption());

						if (opName.equalsIgnoreCase("blank"))
							opName = "";

						// Consecutive options with the same menuOptionId form one group. Only the
						// first carries the category prefix and the rest start with "-". prevGrpId
						// starts at 0, so the first option gets the prefix unless its id is 0.
						if (prevGrpId != odOptData.getMenuOptionId()) {
							opName = prefixOptNm + opName;
						} else {
							opName = "-" + opName;
						}
						prevGrpId = odOptData.getMenuOptionId();
						float optAmount = 0;
						if (!showItemBaseAmount) {
							odOptData.setPrice(0f);
						} else {
							optAmount = ordDetData.getMenuQuantity() * odOptData.getPrice();
						}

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

			if (orderdata.getOrderObjId() <= 0) {
				strData.append(addDashSepearator4Box(printerCharWidth));
				strData.append(addNewLineInBox(printerCharWidth));
				logData.append(addDashSepearator4Box(printerCharWidth));
				logData.append(addNewLineInBox(printerCharWidth));

				// The bill is rounded to whole units, so a total below 0.5 also counts as zero and
				// is shown as prepaid by gift card/credit.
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
					// A payment status "N" or "E", or a refund status "N", means payment is still
					// pending.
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
						String androidOrIosPayDesc = orderdata.getAndroidOrIosPayDesc();
						StringBuffer sp = new StringBuffer();
						if (!AppUtil.isBlank(androidOrIosPayDesc)) {
							sp.append(androidOrIosPayDesc);
							sp.append(" ");
							sp.append(AppUtil.formatWithCurrency(orderdata.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));

						} else {
							String cardType = AppUtil.isBlank(orderdata.getCardType()) ? "Card" : orderdata.getCardType().toUpperCase();
							sp.append(cardType);
							sp.append(" ");
							// The card number is printed after a fixed mask.
							sp.append("XXXXXXXXXXXX ");
							sp.append(orderdata.getCardNumber());
							sp.append(" ");
							sp.append(AppUtil.formatWithCurrency(orderdata.getTotalBill(), RestoAppCache.getAppConfig(ctx).getCurrencyType()));
						}

						// Refund status "D" adds the refund amount and switches the comment line
						// to the refund comments.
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

						if (orderdata.getCreditApplied() > 0) {
							paymentTransdata = paymentTransdata + " + Gift Card/Credit " + AppUtil.formatWithCurrency(orderdata.getCreditApplied(), RestoAppCache.getAppConfig(ctx).getCurrencyType());
						}
												
						strData.append(getLine4PaymentBox(paymentTransdata, printerCharWidth));
						strData.append(addNewLineInBox(printerCharWidth));
						logData.append(getLine4PaymentBox(paymentTransdata, printerCharWidth));
						logData.append(addNewLineInBox(printerCharWidth));

					}
				} else {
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
				strData.append(addNewLineInBox(printerCharWidth));
				strData.append("\n");
				strData.append(addDashSepearator4Box(printerCharWidth));
				logData.append(addNewLineInBox(printerCharWidth));
				logData.append("\n");
				logData.append(addDashSepearator4Box(printerCharWidth));

			}
			// The taxable amount is the subtotal minus gift card purchases, unless the config
			// taxes them too. E.g. total 50, gift cards 20, tax 8 gives 30 × 0.08 = 2.40.
			float appliedTaxableAmount = total;
			if (!POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(ctx)) {
				appliedTaxableAmount = appliedTaxableAmount - totalGiftCards;
			}
			
			// The config rates are percentages, so a rate of 8 means 8%. All four charges use the
			// same taxable amount.
			float taxAmount = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getTax() / 100);
			float cgstAmt = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getCgst() / 100);
			float sgstAmt = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getSgst() / 100);
			float serviceTaxAmt = appliedTaxableAmount * (RestoAppCache.getAppConfig(ctx).getServiceTax() / 100);

			orderdata.setTotalAmount(total);
			// The computed tax replaces the order's tax only for external orders that already
			// carry a positive tax. Otherwise the Tax line prints the order's own amount. CGST,
			// SGST and service tax are always overwritten.
			if (orderdata.getTaxAmount() > 0 && orderdata.isExternalOrder()) {
				orderdata.setTaxAmount(taxAmount);
			}

			orderdata.setCgstAmount(cgstAmt);
			orderdata.setSgstAmount(sgstAmt);
			orderdata.setServiceTaxAmount(serviceTaxAmt);

			strData.append("\n\n");
			strData.append(getLine("Subtotal", AppUtil.formatNumber(orderdata.getTotalAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
			logData.append(getLine("Subtotal", AppUtil.formatNumber(orderdata.getTotalAmount()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");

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

			// For a split, the split object's discount, loyalty, tip and delivery values replace
			// the order's. The ad hoc discount is zeroed, so Special Discount never prints for a
			// split.
			if(orderSpPrintDataObj != null){
				orderdata.setDiscountAmt(orderSpPrintDataObj.getDiscountAmt());
				orderdata.setAdhocDiscount(0);
				orderdata.setLoyaltiAmtApplied(orderSpPrintDataObj.getLoyaltyPointDiscount());
				orderdata.setTipAmount(orderSpPrintDataObj.getTipAmt());
				orderdata.setDeliveryCharges(orderSpPrintDataObj.getDeliveryCharges());
			}
			if (orderdata.getTipAmount() > 0) {
				strData.append(getLine("Tip", (orderdata.getTipAmount() > 0 ? AppUtil.formatNumber(orderdata.getTipAmount()) : ""), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				logData.append(getLine("Tip", (orderdata.getTipAmount() > 0 ? AppUtil.formatNumber(orderdata.getTipAmount()) : ""), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
			}

			// For type "H", a zero or negative delivery charge prints "FREE DELIVERY" instead of
			// an amount.
			if ("H".equalsIgnoreCase(orderdata.getDeliveryType())) {
				if (orderdata.getDeliveryCharges() > 0) {
					strData.append(getLine("Delivery Charges", AppUtil.formatNumber(orderdata.getDeliveryCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
					logData.append(getLine("Delivery Charges", AppUtil.formatNumber(orderdata.getDeliveryCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				} else {
					strData.append(getLine("FREE DELIVERY", "", RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
					logData.append(getLine("FREE DELIVERY", "", RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false) + "\n");
				}
			}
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

			if (orderdata.getCardConvCharges() > 0) {
				strData.append(getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderdata.getCardConvCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false)
						+ "\n");
				logData.append(getLine("Convenience Fee(Non Refundable)", AppUtil.formatNumber(orderdata.getCardConvCharges()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false)
						+ "\n");
			}

			strData.append("\n");
			logData.append("\n");

			// A split prints the split's total bill, not the order's.
			strData.append(getLine("Total", AppUtil.formatNumber(orderSpPrintDataObj == null ? orderdata.getTotalBill() : orderSpPrintDataObj.getTotalBillAmt()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false));
			logData.append(getLine("Total", AppUtil.formatNumber(orderSpPrintDataObj == null ? orderdata.getTotalBill() : orderSpPrintDataObj.getTotalBillAmt()), RestoAppCache.getAppConfig(ctx).getCurrencyType(), printerCharWidth, false));
			// The split share line needs both a positive splitNumber and a nonzero splitAmount.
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

			// Blank Tip and Total lines for hand entry appear only when no tip is recorded and the
			// config asks for them.
			if (orderdata.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(ctx, orderdata.getDeliveryType())) {
				strData.append("\n");
				strData.append("\n");
				logData.append("\n");
				logData.append("\n");

				strData.append(addLineSepearator("Tip", printerCharWidth) + "\n");
				logData.append(addLineSepearator("Tip", printerCharWidth) + "\n");
				
				strData.append("\n"); 
				String totalStr = "Total";
				// The split suffix needs a positive splitCount as well as a positive splitNumber.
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

			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignCenter());

			String receiptBottomText = RestoAppCache.getAppConfig(ctx).getReceiptBottomText();
			if (!AppUtil.isBlank(receiptBottomText)) {
				strData.append(receiptBottomText + "\n");
				logData.append(receiptBottomText + "\n");
			}

			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, alignLeft());

			strData.append("\n");
			strData.append("\n");
			logData.append("\n");
			logData.append("\n");

			if (isMerchantRecp) {
				strData.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", printerCharWidth));
				logData.append(getLineWithStartAndEndSpaces("*** Merchant Copy ***", printerCharWidth));
			}

			// These trailing line feeds go to the printer only; the log gets three.
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			strData.append("\n");
			logData.append("\n");
			logData.append("\n");
			logData.append("\n");

			
			if(lineFeedCnt >0){
				strData.append(addNewLine(lineFeedCnt));
				logData.append(addNewLine(lineFeedCnt));
			}

			// The log holds the mirrored text only, without any printer command bytes.
			Log.e("Receipt", logData.toString());
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, ByteArrayUtils.stringToByte(strData.toString()));
			strData.delete(0, strData.length());

			// Initialize is sent again before the cut, just as at the start, so the cut follows
			// the same command state the receipt began with.
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, DomiPosPrinterCommand.initialize);
			prtDataBytes = ByteArrayUtils.twoToOne(prtDataBytes, cutPaper());

			return prtDataBytes;
		} catch (Throwable e) {
			// Any Throwable, including the declared checked exceptions, is logged here and turned
			// into a null return.
			AppLoggingUtility.logError(ctx, e, "PrinterUtil:createReceipt_DOMIPOSPrinter ");
		}

		return null;
	}
   
}
