package com.elvania.pos.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.elvania.pos.common.starprintsdk.TestPrinterUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.CustomerReceiptData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.google.gson.Gson;
import com.rt.printerlibrary.printer.RTPrinter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds a customer receipt as an Android view, renders it to an image and sends it to a Rongta
 * printer. Text helpers such as addNewLine, getLine and addLine come from the base class.
 */
public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	/**
	 * Prints only when custReceiptData is non-blank JSON that parses to a CustomerReceiptData.
	 * Otherwise nothing is laid out or printed, and receiptText is only logged in debug builds.
	 * When printing, receiptText receives the table name and three line breaks.
	 */
	public static void createReceipt_RT_Invoice_Image(Context context, RTPrinter RT_Printer, OrderData order, String deviceId, int orderTicketNo, int noOfChars,
													  int printerType, boolean printAllergens, int paperWidth, boolean isMerchantCopy, int splitNo, float splitTotalBill, int totalSplit, OrderSplitPrintData orderSplitPrintData, StringBuilder receiptText, String custReceiptData) {


		boolean isCateringBuffet = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
		CustomerReceiptData customerReceiptData = null;
		Gson gson = new Gson();
		// A blank layout config skips parsing and leaves customerReceiptData null, so no receipt
		// is printed.
		if (!AppUtil.isBlank(custReceiptData)) {
			customerReceiptData = gson.fromJson(custReceiptData, CustomerReceiptData.class);
		}
		if (customerReceiptData != null) {
			int imgWidth = 0;
			// A paper width of 2 selects the 2-inch image width. Any other value uses the 3-inch
			// width.
			if (2 == paperWidth) {
				imgWidth = customerReceiptData.getImgWidthFor2inch();
			} else {
				imgWidth = customerReceiptData.getImgWidthFor3inch();
			}

			LayoutInflater inflator = LayoutInflater.from(context);
			LinearLayout parentLayout = (LinearLayout) inflator.inflate(R.layout.invoice_receipt, null, false).findViewById(R.id.parentLayout);

			// The font is loaded from the app assets by the configured name. Android throws if the
			// asset is missing, before anything prints.
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), customerReceiptData.getFontName());
			//set logo
			ImageView ivLogo = (ImageView) parentLayout.findViewById(R.id.ivLogo);
			String logoPath = customerReceiptData.getLogoPath();

			try {
				// This is a blocking network read on the calling thread. A null or malformed logo
				// path, or a failed fetch, only leaves the logo empty and the receipt still
				// prints.
				Bitmap bitmap = BitmapFactory.decodeStream(new URL(logoPath).openConnection().getInputStream());
				ivLogo.setImageBitmap(bitmap);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String orderTypeStr = "";

			// Delivery type "D" is dine-in and "T" is to-go. Any other value, including null,
			// prints as delivery.
			if ("D".equalsIgnoreCase(order.getDeliveryType())) {
				orderTypeStr = "Dine In";
			} else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
				orderTypeStr = "To Go";
			} else {
				orderTypeStr = "Delivery";
			}

			TextView tvLblEstimation = (TextView) parentLayout.findViewById(R.id.tvLblEstimation);
			if ("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
				tvLblEstimation.setText("Estimation");
			} else {
				tvLblEstimation.setVisibility(View.GONE);
			}
            TextView tvLblOnlineOrder = (TextView) parentLayout.findViewById(R.id.tvLblOnlineOrder);
			// Alignment, size and weight come from config strings. The parsed weight is passed as
			// the Typeface style.
			tvLblOnlineOrder.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
			tvLblOnlineOrder.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
			tvLblOnlineOrder.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
			tvLblOnlineOrder.setLines(customerReceiptData.getHeaderNoOfLines());
            // An order with no positive object id is labelled as an online order. A positive id
            // with an order source shows that source's label; otherwise the line is hidden.
            if (order.getOrderObjId() <= 0) {
                tvLblOnlineOrder.setText("iMenu4u Online Order");
            } else if (!AndroidAppUtil.isBlank(order.getOrderSource())) {
				KeyValueRefService keyValueRefService = new KeyValueRefService(context);
                tvLblOnlineOrder.setText(keyValueRefService.getOnlineOrderSourceLabel(order.getOrderSource()));
            } else {
                tvLblOnlineOrder.setVisibility(View.GONE);
            }

			TextView tvFacilityName = (TextView) parentLayout.findViewById(R.id.tvFacilityName);
			tvFacilityName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
			tvFacilityName.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
			tvFacilityName.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
			tvFacilityName.setLines(customerReceiptData.getHeaderNoOfLines());
			tvFacilityName.setText(RestoAppCache.getAppConfig(context).getFacilityName());

			TextView tvTopText = (TextView) parentLayout.findViewById(R.id.tvTopText);
			tvTopText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getHeaderAlignment()));
			tvTopText.setTextSize(AppUtil.parseFloat(customerReceiptData.getHeaderFontSize()));
			tvTopText.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getHeaderFontWeight()));
			String receiptTopText = RestoAppCache.getAppConfig(context).getReceiptTopText();
			if (!AppUtil.isBlank(receiptTopText)) {
				tvTopText.setText(receiptTopText);
			} else {
				tvTopText.setVisibility(View.GONE);
			}

			TextView tvOrdCreatedTime = (TextView) parentLayout.findViewById(R.id.tvOrdCreatedTime);
			tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getFooterFontSize()));
			tvOrdCreatedTime.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getFooterFontWeight()));
			tvOrdCreatedTime.setText("Received : " + DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a").format(new Date(order.getExpDeliveryTime())));

			TextView tvItemsOrdered = (TextView) parentLayout.findViewById(R.id.tvItemsOrdered);
			tvItemsOrdered.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			tvItemsOrdered.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
			TextView tvAmount = (TextView) parentLayout.findViewById(R.id.tvAmount);
			tvAmount.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));

			// A split's own label takes priority. Without one, a positive splitNo is used as a
			// prefix, so split 2 of a dine-in order reads "Order <id> - 2 Dine In".
			String orderLabel = "";
			if (orderSplitPrintData == null) {
				if (splitNo > 0) {
					orderLabel = splitNo + " ";
				}
			} else {
				orderLabel = orderSplitPrintData.getSplitLabel() + " ";
			}
			orderLabel += orderTypeStr;

			TextView tvOrderId = (TextView) parentLayout.findViewById(R.id.tvOrderId);
			tvOrderId.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvOrderId.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvOrderId.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvOrderId.setLines(customerReceiptData.getCustInfoNoOfLines());
			tvOrderId.setText("Order " + order.getDisplayOrderId() + " - " + orderLabel);

			TextView tvCustomerName = (TextView) parentLayout.findViewById(R.id.tvCustomerName);
			tvCustomerName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvCustomerName.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvCustomerName.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvCustomerName.setLines(customerReceiptData.getCustInfoNoOfLines());

			TextView tvCustMobNo = (TextView) parentLayout.findViewById(R.id.tvCustMobNo);
			tvCustMobNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvCustMobNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvCustMobNo.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvCustMobNo.setLines(customerReceiptData.getCustInfoNoOfLines());

			TextView tvTableNo = (TextView) parentLayout.findViewById(R.id.tvTableNo);
			tvTableNo.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvTableNo.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvTableNo.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvTableNo.setLines(customerReceiptData.getCustInfoNoOfLines());
			RestaurantTableService restaurantTableService = new RestaurantTableService(context);
			HashMap<Integer, String> tableMap = restaurantTableService.getTableMap();
			// Table names are printed in upper case and also added to receiptText. An order with
			// no matching table hides the line.
			if (tableMap.get(order.getRestaurantTableId()) != null) {
				tvTableNo.setText(tableMap.get(order.getRestaurantTableId()).toUpperCase());
				receiptText.append(tableMap.get(order.getRestaurantTableId()).toUpperCase());
			} else {
				tvTableNo.setVisibility(View.GONE);
			}

			TextView tvNoOfPeople = (TextView) parentLayout.findViewById(R.id.tvNoOfPeople);
			tvNoOfPeople.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvNoOfPeople.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvNoOfPeople.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvNoOfPeople.setLines(customerReceiptData.getCustInfoNoOfLines());

			TextView tvPricePerPerson = (TextView) parentLayout.findViewById(R.id.tvPricePerPerson);
			tvPricePerPerson.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvPricePerPerson.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvPricePerPerson.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));
			tvPricePerPerson.setLines(customerReceiptData.getCustInfoNoOfLines());

			if (isCateringBuffet) {
				tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
				tvPricePerPerson.setText("Price Per Person: " + AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvNoOfPeople.setVisibility(View.GONE);
				tvPricePerPerson.setVisibility(View.GONE);
			}

			// When customer info is turned off for this delivery type, these views keep their
			// default content from the layout.
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
				try {
					if (!AndroidAppUtil.isBlank(order.getCustomerName()) && !AndroidAppUtil.isBlank(order.getPhoneNumber())) {
						tvCustomerName.setText(order.getCustomerName());
						String custPhoneNo = "Ph: " + order.getPhoneNumber();
						// Only 10-digit numbers are formatted with US rules; if formatting throws,
						// the raw number is used. The phone-only branch below formats any length,
						// and a failure there goes to the outer catch.
						if (order.getPhoneNumber().length() == 10) {
							try {
								custPhoneNo = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
							} catch (Throwable e1) {
								custPhoneNo = "Ph: " + order.getPhoneNumber();
							}
						}
						tvCustMobNo.setText(custPhoneNo);
					} else if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
						tvCustomerName.setText(order.getCustomerName());
						tvCustMobNo.setVisibility(View.GONE);
					} else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
						tvCustMobNo.setVisibility(View.VISIBLE);
						tvCustMobNo.setText("Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
					} else {
						tvCustomerName.setVisibility(View.GONE);
						tvCustMobNo.setVisibility(View.GONE);
					}
				} catch (Throwable e) {
					Log.e("Error File:", "" + e.getMessage());
				}
			}

			TextView tvDelAddr = (TextView) parentLayout.findViewById(R.id.tvDelAddr);
			tvDelAddr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvDelAddr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvDelAddr.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

			TextView tvDelAddrInstr = (TextView) parentLayout.findViewById(R.id.tvDelAddrInstr);
			tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvDelAddrInstr.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvDelAddrInstr.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

			TextView tvOrdExpDelTime = (TextView) parentLayout.findViewById(R.id.tvOrdExpDelTime);
			tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(customerReceiptData.getCustInfoAlignment()));
			tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(customerReceiptData.getCustInfoFontSize()));
			tvOrdExpDelTime.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getCustInfoFontWeight()));

			// Only delivery type "H" shows the due time, address and instructions. Blank
			// instructions hide only the instructions line.
			if ("H".equalsIgnoreCase(order.getDeliveryType())) {
				tvOrdExpDelTime.setText("Due at : " + DateUtil.getTimeStr(context, order.getExpDeliveryTime()));
				tvDelAddr.setText("Delivery Address: " + order.getDeliveryAddressDesc());
				if (!AndroidAppUtil.isBlank(order.getDelAddressInstructions())) {
					tvDelAddrInstr.setText("Delivery Instructions: " + order.getDelAddressInstructions());
				} else {
					tvDelAddrInstr.setVisibility(View.GONE);
				}
			} else {
				tvDelAddr.setVisibility(View.GONE);
				tvDelAddrInstr.setVisibility(View.GONE);
				tvOrdExpDelTime.setVisibility(View.GONE);
			}

            if (order.getDineInNumberofGuest() > 0) {
                tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
            } else {
                tvNoOfPeople.setVisibility(View.GONE);
            }

			receiptText.append(addNewLine());
			receiptText.append(addNewLine());
			receiptText.append(addNewLine());

			ArrayList<CategoryGroupData> itemsByCategory = null;
			// A split print uses one unnamed group holding just the split's order details. A full
			// order groups its items by category.
			if (orderSplitPrintData == null) {
				OrderDetailService orderDetailService = new OrderDetailService(context);
				itemsByCategory = orderDetailService.getOrderItemByCatGroups(order, false, false, true);
			} else {
				CategoryGroupData categoryGroupData = new CategoryGroupData();
				categoryGroupData.setGroupName("");
				categoryGroupData.setListOrderDetails(orderSplitPrintData.getListOrderDetail());
				itemsByCategory = new ArrayList<CategoryGroupData>();
				itemsByCategory.add(categoryGroupData);
			}

			int noOfCategories = itemsByCategory.size();

			ArrayList<OrderDetailData> itemList = TestPrinterUtil.populateDummyOrdDetailList();
			LinearLayout layoutItems = (LinearLayout) parentLayout.findViewById(R.id.layoutItems);
			TextView tvCategoryName = (TextView) parentLayout.findViewById(R.id.tvCategoryName);
			tvCategoryName.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
			tvCategoryName.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
			tvCategoryName.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
			tvCategoryName.setLines(customerReceiptData.getMenuDetailsNoOfLines());
			tvCategoryName.setVisibility(View.GONE);

			int itemListSize = itemList.size();
			float subTotal = 0;
			float giftCardAmount = 0;
			OrderDetailData orderDetail;
			float itemPrice;
			float optionsPrice = 0;
			float optionUnitPrice = 0;
			String optionName;
			ArrayList<OrderDetailOptionData> orderDetailOptionList;
			for (int j = 0; j < itemListSize; j++) {
				orderDetail = itemList.get(j);
				optionName = "";

				itemPrice = orderDetail.getPrice();
				// For a split print the detail price is used as it stands, without multiplying by
				// quantity. For a full order, price 4.50 with quantity 2 adds 9.00 to the
				// subtotal.
				if (orderSplitPrintData == null) {
					itemPrice = itemPrice * orderDetail.getMenuQuantity();
				}
				subTotal += itemPrice;
				if (!AndroidAppUtil.isBlank(orderDetail.getPriceLabel())) {
					optionName = orderDetail.getPriceLabel();
				}

				// Options are fetched for each order detail. A null list counts as no options and
				// resets both option sums to zero.
				orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetail.getAppOrderDetailId(), true, "N");
				// A line counts as a gift-card purchase if it has a gift card number or usage type
				// "GC". Its price, with quantity for a full order, goes into giftCardAmount, which
				// the taxable amount can exclude.
				if (!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
                    float giftCardMenuPrice = orderDetail.getPrice();
					if (orderSplitPrintData == null) {
                        giftCardMenuPrice = giftCardMenuPrice * orderDetail.getMenuQuantity();
                    }
                    giftCardAmount += giftCardMenuPrice;
				}
				// optionsPrice and optionUnitPrice are reset for each item, so after the loop they
				// hold the values for the last item only.
				if (orderDetailOptionList != null) {
					optionsPrice = 0f;
					optionUnitPrice = 0f;
					for (int k = 0; k < orderDetailOptionList.size(); k++) {
						OrderDetailOptionData orderDetailOptionData = orderDetailOptionList.get(k);
						// An option is priced only when it has no default or differs from its
						// default. Option prices are added only for a full-order print. Example:
						// option 1.25 on quantity 2 adds 2.50 to the subtotal and optionsPrice,
						// and 1.25 to optionUnitPrice.
						if ((AppUtil.isBlank(orderDetailOptionData.getDefaultValue())
								|| !(orderDetailOptionData.getMenuOption().equals(orderDetailOptionData.getDefaultValue())))) {
							if (orderSplitPrintData == null) {
								subTotal += (orderDetailOptionData.getPrice() * orderDetail.getMenuQuantity());
								optionsPrice += (orderDetailOptionData.getPrice() * orderDetail.getMenuQuantity());
								optionUnitPrice += orderDetailOptionData.getPrice();
								// Priced options on a gift-card line also count toward
								// giftCardAmount, so the exclusion from tax covers the whole line.
								if (!AppUtil.isBlankCheckNullStr(orderDetail.getGiftCardNo()) || "GC".equalsIgnoreCase(orderDetail.getMenuUsageType())) {
									giftCardAmount += (orderDetailOptionData.getPrice() * orderDetail.getMenuQuantity());
								}
							}
						}
					}
				} else {
					optionsPrice = 0f;
					optionUnitPrice = 0f;
				}

				TextView tvOrderTag = (TextView) parentLayout.findViewById(R.id.tvOrderTag);
				tvOrderTag.setTextAlignment(AppUtil.parseInt(customerReceiptData.getMenuDetailsAlignment()));
				tvOrderTag.setTextSize(AppUtil.parseFloat(customerReceiptData.getMenuDetailsFontSize()));
				tvOrderTag.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getMenuDetailsFontWeight()));
				tvOrderTag.setLines(customerReceiptData.getMenuDetailsNoOfLines());
				// Tags print in parentheses when enabled. Blank tags or the literal string "null"
				// hide the line.
				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context,order.getDeliveryType())) {
					if (AppUtil.isBlank(orderDetail.getOrderTags()) || "null".equals(orderDetail.getOrderTags())) {
						tvOrderTag.setVisibility(View.GONE);
					} else {

						tvOrderTag.setText("(" + orderDetail.getOrderTags() + ")");
					}
				} else {
					tvOrderTag.setVisibility(View.GONE);
				}

				// When notes are enabled, the notes replace the tag text in the same view. Blank
				// notes hide the view even if tags were set.
				if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
					if (!AppUtil.isBlankCheckNullStr(orderDetail.getOrderNotes())) {
						tvOrderTag.setText("(" + orderDetail.getOrderNotes() + ")");
					} else {
						tvOrderTag.setVisibility(View.GONE);
					}
				}
			}

			RongtaPrinterUtil.setMenuList(context, layoutItems, order, customerReceiptData, itemList, orderSplitPrintData, noOfChars, optionsPrice, isCateringBuffet, optionUnitPrice);

			//set payment details
			ArrayList<PartialPaymentData> partialPaymentList = new PartialPaymentService(context).getPartialPaymentListByAppOrderId(order.getAppOrderId(), true);
			TextView tvPaymentDesc = (TextView) parentLayout.findViewById(R.id.tvPaymentDesc);
			tvPaymentDesc.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvPaymentDesc.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			// An order with a positive object id and no partial payments prints no payment
			// section. Every other order falls through the branches below in order: partial
			// payments, a zero bill, pending, then prepaid.
			if (order.getOrderObjId() > 0
                    && (partialPaymentList == null || (partialPaymentList != null && partialPaymentList.size() <= 0))
            ) {
				tvPaymentDesc.setVisibility(View.GONE);
			} else {
				StringBuilder paymentDesc = new StringBuilder();
				float partialPaymentTotal = 0;
				if (partialPaymentList != null && partialPaymentList.size() > 0) {
					PartialPaymentService partialPaymentService = new PartialPaymentService(context);
					StringBuilder paymentDetails = new StringBuilder();
					for (int i = 0; i < partialPaymentList.size(); i++) {
						PartialPaymentData partialPaymentData = partialPaymentList.get(i);
						partialPaymentTotal += partialPaymentData.getAmount();
						paymentDetails.append("By " + partialPaymentService.getPaymentSettelmentTypeInString(partialPaymentData.getPaymentSettlement(), partialPaymentData.getGiftCardNo(), partialPaymentData.getTag()) + "  " + AppUtil.formatWithCurrency(partialPaymentData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
						if (i < partialPaymentList.size() - 1) {
							paymentDetails.append(addNewLine());
						}
					}
					paymentDesc.append(addNewLine());
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					// The near-equality check keeps float drift in the summed partial payments
					// from showing a fully paid bill as partial. A sum above the bill also counts
					// as done.
					paymentDesc.append((AndroidAppUtil.compareFloatNearBy(partialPaymentTotal, order.getTotalBill()) || partialPaymentTotal >= order.getTotalBill()) ? "PAYMENT DONE" : "PARTIAL PAYMENT");
					paymentDesc.append(addNewLine());
					paymentDesc.append(paymentDetails.toString());
				} else if (Math.round(order.getTotalBill()) <= 0) {
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(addNewLine());
					paymentDesc.append("Payment done using Gift Card/Credit.");
				} else if (AppUtil.isBlank(order.getPaymentStatus()) && AppUtil.isBlank(order.getRefundStatus())
						|| "N".equals(order.getPaymentStatus()) || "N".equals(order.getRefundStatus())
						|| "E".equals(order.getPaymentStatus())) {
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					paymentDesc.append("PAYMENT PENDING");
					paymentDesc.append(addNewLine());
					paymentDesc.append("Please collect payment from customer at restaurant" + (!AppUtil.isBlank(order.getPaymentComment()) ? "\nCard Failure: " + order.getPaymentComment() : ""));
				} else {
					paymentDesc.append("Payment Status");
					paymentDesc.append(addNewLine());
					paymentDesc.append("PREPAID");
					paymentDesc.append(addNewLine());
					paymentDesc.append("REF " + order.getPaymentTransactionNo());
					paymentDesc.append(addNewLine());
					String paymentAutType = order.getAndroidOrIosPayDesc();
					StringBuffer paymentTypeReceiptStr = new StringBuffer();
					if (!AppUtil.isBlank(paymentAutType)) {
						paymentTypeReceiptStr.append(paymentAutType);
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					} else {

						paymentTypeReceiptStr.append(!AppUtil.isBlank(order.getCardType()) ? order.getCardType().toUpperCase() : "Card");
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append("XXXXXXXXXXXX ");
						paymentTypeReceiptStr.append(order.getCardNumber());
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order), RestoAppCache.getAppConfig(context).getCurrencyType()));
					}
					if ("D".equals(order.getRefundStatus())) {
						paymentTypeReceiptStr.append(" Refund Amount : ");
						paymentTypeReceiptStr.append(RestoAppCache.getAppConfig(context).getCurrencyType());
						paymentTypeReceiptStr.append(" ");
						paymentTypeReceiptStr.append(AppUtil.formatNumber(order.getRefundAmt()));
					}
					paymentDesc.append(paymentTypeReceiptStr.toString());
					paymentDesc.append(addNewLine());
					// Refund status "D" prints the refund comments instead of the payment
					// comments. Credit applied is added after either one.
					String paymentComments = "D".equals(order.getRefundStatus()) ? order.getRefundComments() : order.getPaymentComment();
					paymentDesc.append((order.getCreditApplied() > 0) ? paymentComments + " + Gift Card/Credit " + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()) : paymentComments);
					paymentDesc.append(addNewLine());
				}

				paymentDesc.append(addNewLine());
				tvPaymentDesc.setText(paymentDesc.toString());
			}

			// A catering buffet adds guests times price per person to the item subtotal. For
			// example, 10 guests at 12.00 plus 30.00 of items gives 150.00.
			float totalAmount = subTotal;
			if (isCateringBuffet) {
				totalAmount = (float) (subTotal + (order.getDineInNumberofGuest() * order.getPricePerPerson()));
			}
			// Gift-card lines are left out of the taxable amount unless the config taxes gift-card
			// purchases. Delivery and small-order fees are then added and all three discounts
			// subtracted. Example: total 100.00, gift card 20.00, not taxed, gives 80.00. Adding
			// fees 5.00 and 2.00 gives 87.00, and subtracting discounts of 7.00 gives 80.00.
			float taxableAmount = ((POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) ? totalAmount : (totalAmount - giftCardAmount)) + order.getDeliveryCharges() + order.getUnderValueDeliveryCharge();
			taxableAmount = taxableAmount - (order.getAdhocDiscount() + order.getDiscountAmt() + order.getLoyaltiAmtApplied());
			// Rates are stored as percentages. With the 80.00 above and a tax rate of 8, this
			// gives 6.40. CGST, SGST and service tax use the same taxable base, so they stack
			// rather than compound.
			float taxAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getTax() / 100);
			float cgstAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getCgst() / 100);
			float sgstAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getSgst() / 100);
			float serviceTaxAmount = taxableAmount * (RestoAppCache.getAppConfig(context).getServiceTax() / 100);

			OrderService orderService = new OrderService(context);
			// Gratuity is based on the taxable amount, after discounts and fees, not on the food
			// total.
			float gratuityAmt = orderService.applyGratuity(order, taxableAmount);

			// These setters change the caller's order. The Food Total and tax rows below read the
			// amounts back from the order, so this must run before them. The amounts are saved to
			// the database only for a full-order print; a split print leaves the stored order
			// unchanged.
			order.setTotalAmount(totalAmount);
			order.setTaxAmount(taxAmount);
			order.setCgstAmount(cgstAmount);
			order.setSgstAmount(sgstAmount);
			order.setServiceTaxAmount(serviceTaxAmount);
			order.setGratuityAmt(gratuityAmt);
			if (orderSplitPrintData == null) {
				DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderAmount(order.getAppOrderId(), totalAmount, taxAmount, cgstAmount, sgstAmount, serviceTaxAmount, gratuityAmt);
			}

			TextView tvLblFoodTotal = (TextView) parentLayout.findViewById(R.id.tvLblFoodTotal);
			tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblFoodTotal.setTypeface(typeface, Typeface.NORMAL);
			tvLblFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			tvLblFoodTotal.setText("Food Total");
			TextView tvFoodTotal = (TextView) parentLayout.findViewById(R.id.tvFoodTotal);
			tvFoodTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvFoodTotal.setTypeface(typeface, Typeface.NORMAL);
			tvFoodTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			tvFoodTotal.setText(AppUtil.formatWithCurrency(order.getTotalAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));

			TextView tvLblDelFee = (TextView) parentLayout.findViewById(R.id.tvLblDelFee);
			tvLblDelFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblDelFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvDelFee = (TextView) parentLayout.findViewById(R.id.tvDelFee);
			tvDelFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvDelFee.setTypeface(typeface, Typeface.NORMAL);
			tvDelFee.setLines(customerReceiptData.getBillDetailsNoOfLines());

			TextView tvLblSmallOrderFee = (TextView) parentLayout.findViewById(R.id.tvLblSmallOrderFee);
			tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblSmallOrderFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvSmallOrderFee = (TextView) parentLayout.findViewById(R.id.tvSmallOrderFee);
			tvSmallOrderFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSmallOrderFee.setTypeface(typeface, Typeface.NORMAL);
			tvSmallOrderFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// Fee rows show only for delivery type "H" and when the order allows delivery fees. A
			// zero delivery charge prints "FREE DELIVERY" with no amount.
			if ("H".equalsIgnoreCase(order.getDeliveryType()) && OrderUtil.showDeliveryFees(context, order)) {
				if (order.getDeliveryCharges() > 0) {
					tvLblDelFee.setText("Delivery Fee");
					tvDelFee.setText(AppUtil.formatWithCurrency(order.getDeliveryCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", noOfChars, false));
					tvDelFee.setVisibility(View.GONE);
				}

				if (order.getUnderValueDeliveryCharge() > 0) {
					tvLblSmallOrderFee.setText("Small Order Fee");
					tvSmallOrderFee.setText(AppUtil.formatWithCurrency(order.getUnderValueDeliveryCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					tvLblSmallOrderFee.setVisibility(View.GONE);
					tvSmallOrderFee.setVisibility(View.GONE);
				}
			} else {
				tvLblSmallOrderFee.setVisibility(View.GONE);
				tvSmallOrderFee.setVisibility(View.GONE);
			}

			TextView tvLblDiscount = (TextView) parentLayout.findViewById(R.id.tvLblDiscount);
			tvLblDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLblDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvDiscount = (TextView) parentLayout.findViewById(R.id.tvDiscount);
			tvDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)) {
				tvLblDiscount.setText("Discount");
				tvDiscount.setText("-" + AppUtil.formatWithCurrency(order.getDiscountAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblDiscount.setVisibility(View.GONE);
				tvDiscount.setVisibility(View.GONE);
			}

			TextView tvLblLPDiscount = (TextView) parentLayout.findViewById(R.id.tvLblLPDiscount);
			tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblLPDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLblLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvLPDiscount = (TextView) parentLayout.findViewById(R.id.tvLPDiscount);
			tvLPDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLPDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLPDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)) {
				tvLblLPDiscount.setText("LoyaltyPoints Discount");
				tvLPDiscount.setText("-" + AppUtil.formatWithCurrency(order.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblLPDiscount.setVisibility(View.GONE);
				tvLPDiscount.setVisibility(View.GONE);
			}

			TextView tvLblSpeDiscount = (TextView) parentLayout.findViewById(R.id.tvLblSpeDiscount);
			tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblSpeDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvLblSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvSpeDiscount = (TextView) parentLayout.findViewById(R.id.tvSpeDiscount);
			tvSpeDiscount.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSpeDiscount.setTypeface(typeface, Typeface.NORMAL);
			tvSpeDiscount.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getAdhocDiscount() > 0&& OrderUtil.showDiscount(context, order)) {
				tvLblSpeDiscount.setText("Special Discount");
				tvSpeDiscount.setText("-" + AppUtil.formatWithCurrency(order.getAdhocDiscount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblDelFee.setVisibility(View.GONE);
				tvDelFee.setVisibility(View.GONE);
				tvLblSpeDiscount.setVisibility(View.GONE);
				tvSpeDiscount.setVisibility(View.GONE);
			}

			TextView tvLblTax = (TextView) parentLayout.findViewById(R.id.tvLblTax);
			tvLblTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblTax.setTypeface(typeface, Typeface.NORMAL);
			tvLblTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvTax = (TextView) parentLayout.findViewById(R.id.tvTax);
			tvTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvTax.setTypeface(typeface, Typeface.NORMAL);
			tvTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// Each tax row is hidden when its rate is 0. The amount is still computed and stored.
			if (RestoAppCache.getAppConfig(context).getTax() > 0) {
				tvLblTax.setText("Tax(" + RestoAppCache.getAppConfig(context).getTax() + "%)");
				tvTax.setText(AppUtil.formatWithCurrency(order.getTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblTax.setVisibility(View.GONE);
				tvTax.setVisibility(View.GONE);
			}

			TextView tvLblGratuity = (TextView) parentLayout.findViewById(R.id.tvLblGratuity);
			tvLblGratuity.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblGratuity.setTypeface(typeface, Typeface.NORMAL);
			tvLblGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvGratuity = (TextView) parentLayout.findViewById(R.id.tvGratuity);
			tvGratuity.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvGratuity.setTypeface(typeface, Typeface.NORMAL);
			tvGratuity.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getGratuityAmt() > 0) {
				tvLblGratuity.setText("Gratuity");
				tvGratuity.setText(AppUtil.formatWithCurrency(order.getGratuityAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGratuity.setVisibility(View.GONE);
				tvGratuity.setVisibility(View.GONE);
			}

			TextView tvLblCGST = (TextView) parentLayout.findViewById(R.id.tvLblCGST);
			tvLblCGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblCGST.setTypeface(typeface, Typeface.NORMAL);
			tvLblCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvCGST = (TextView) parentLayout.findViewById(R.id.tvCGST);
			tvCGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvCGST.setTypeface(typeface, Typeface.NORMAL);
			tvCGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
				tvLblCGST.setText("CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)");
				tvCGST.setText(AppUtil.formatWithCurrency(order.getCgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblCGST.setVisibility(View.GONE);
				tvCGST.setVisibility(View.GONE);
			}
			TextView tvLblSGST = (TextView) parentLayout.findViewById(R.id.tvLblSGST);
			tvLblSGST.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblSGST.setTypeface(typeface, Typeface.NORMAL);
			tvLblSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvSGST = (TextView) parentLayout.findViewById(R.id.tvSGST);
			tvSGST.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSGST.setTypeface(typeface, Typeface.NORMAL);
			tvSGST.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
				tvLblSGST.setText("SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)");
				tvSGST.setText(AppUtil.formatWithCurrency(order.getSgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblSGST.setVisibility(View.GONE);
				tvSGST.setVisibility(View.GONE);
			}

			TextView tvLblServiceTax = (TextView) parentLayout.findViewById(R.id.tvLblServiceTax);
			tvLblServiceTax.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblServiceTax.setTypeface(typeface, Typeface.NORMAL);
			tvLblServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvServiceTax = (TextView) parentLayout.findViewById(R.id.tvServiceTax);
			tvServiceTax.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvServiceTax.setTypeface(typeface, Typeface.NORMAL);
			tvServiceTax.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
				tvLblServiceTax.setText("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)");
				tvServiceTax.setText(AppUtil.formatWithCurrency(order.getServiceTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblServiceTax.setVisibility(View.GONE);
				tvServiceTax.setVisibility(View.GONE);
			}

			// For a split print, the split's discount, loyalty discount, tip and delivery charge
			// overwrite the caller's order here, and the special discount is zeroed. This runs
			// after tax and gratuity are computed, so those used the full order's discounts. The
			// tip row and the split total below read the split values. Moving this block changes
			// both.
			if (orderSplitPrintData != null) {
				order.setDiscountAmt(orderSplitPrintData.getDiscountAmt());
				order.setAdhocDiscount(0);
				order.setLoyaltiAmtApplied(orderSplitPrintData.getLoyaltyPointDiscount());
				order.setTipAmount(orderSplitPrintData.getTipAmt());
				order.setDeliveryCharges(orderSplitPrintData.getDeliveryCharges());
			}

			String tipName = "Tip";
			// A custom tip label is used only in the notification app, for orders without a
			// positive object id, and only when the label is set.
			if (AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0 && !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName())) {
				tipName = RestoAppCache.getAppConfig(context).getTipLabelName();
			}
			TextView tvLblTip = (TextView) parentLayout.findViewById(R.id.tvLblTip);
			tvLblTip.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblTip.setTypeface(typeface, Typeface.NORMAL);
			tvLblTip.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvTip = (TextView) parentLayout.findViewById(R.id.tvTip);
			tvTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvTip.setTypeface(typeface, Typeface.NORMAL);
			tvTip.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getTipAmount() > 0 && OrderUtil.showTip(context, order)) {
				tvLblTip.setText(tipName);
				tvTip.setText((order.getTipAmount() > 0) ? AppUtil.formatWithCurrency(order.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()) : "");
			} else {
				tvLblTip.setVisibility(View.GONE);
				tvTip.setVisibility(View.GONE);
			}

			TextView tvLblServiceFee = (TextView) parentLayout.findViewById(R.id.tvLblServiceFee);
			tvLblServiceFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblServiceFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvServiceFee = (TextView) parentLayout.findViewById(R.id.tvServiceFee);
			tvServiceFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvServiceFee.setTypeface(typeface, Typeface.NORMAL);
			tvServiceFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
				tvLblServiceFee.setText("Service Fee");
				tvServiceFee.setText(AppUtil.formatWithCurrency(order.getCustServiceCharge(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblServiceFee.setVisibility(View.GONE);
				tvServiceFee.setVisibility(View.GONE);
			}

			TextView tvLblGiftCardUsed = (TextView) parentLayout.findViewById(R.id.tvLblGiftCardUsed);
			tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblGiftCardUsed.setTypeface(typeface, Typeface.NORMAL);
			tvLblGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvGiftCardUsed = (TextView) parentLayout.findViewById(R.id.tvGiftCardUsed);
			tvGiftCardUsed.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvGiftCardUsed.setTypeface(typeface, Typeface.NORMAL);
			tvGiftCardUsed.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getCreditApplied() > 0) {
				tvLblGiftCardUsed.setText("Gift Card/Credit Used");
				tvGiftCardUsed.setText("-" + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGiftCardUsed.setVisibility(View.GONE);
				tvGiftCardUsed.setVisibility(View.GONE);
			}

			TextView tvLblConvFee = (TextView) parentLayout.findViewById(R.id.tvLblConvFee);
			tvLblConvFee.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblConvFee.setTypeface(typeface, Typeface.NORMAL);
			tvLblConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			TextView tvConvFee = (TextView) parentLayout.findViewById(R.id.tvConvFee);
			tvConvFee.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvConvFee.setTypeface(typeface, Typeface.NORMAL);
			tvConvFee.setLines(customerReceiptData.getBillDetailsNoOfLines());
			if (order.getCardConvCharges() > 0) {
				tvLblConvFee.setText("Convenience Fee(Non Refundable)");
				tvConvFee.setText(AppUtil.formatWithCurrency(order.getCardConvCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblConvFee.setVisibility(View.GONE);
				tvConvFee.setVisibility(View.GONE);
			}

			TextView tvLblTotal = (TextView) parentLayout.findViewById(R.id.tvLblTotal);
			tvLblTotal.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvLblTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvLblTotal.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvLblTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			tvLblTotal.setText("Total");
			TextView tvTotal = (TextView) parentLayout.findViewById(R.id.tvTotal);
			tvTotal.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvTotal.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvTotal.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// A full order shows the net total recalculated from the order, which now has the
			// amounts set above. A split print shows the split's own bill amount.
			tvTotal.setText(AppUtil.formatWithCurrency((orderSplitPrintData == null) ? OrderUtil.getNetTotalBillRecalculated(context, order) : orderSplitPrintData.getTotalBillAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));

			TextView tvSplitBill = (TextView) parentLayout.findViewById(R.id.tvSplitBill);
			tvSplitBill.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvSplitBill.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvSplitBill.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvSplitBill.setLines(customerReceiptData.getBillDetailsNoOfLines());
			// The split line shows only when splitNo is positive and the split amount is non-zero.
			// For split 2 of 3, the label reads "Split 2 of 3 Total ($<bill>/3)", with the split
			// amount aligned to noOfChars.
			if (splitNo > 0 && splitTotalBill != 0) {
				String splitLabel = getLine("Split " + splitNo + " of " + totalSplit + " Total ($" + AppUtil.formatNumber(order.getTotalBill()) + "/" + totalSplit + ")", AppUtil.formatNumber(splitTotalBill), RestoAppCache.getAppConfig(context).getCurrencyType(), noOfChars, false);
				tvSplitBill.setText(splitLabel);
			} else {
				tvSplitBill.setVisibility(View.GONE);
			}

				TextView tvTotalSplit = (TextView) parentLayout.findViewById(R.id.tvTotalSplit);
				tvTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvTotalSplit.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				TextView tvLblTotalSplit = (TextView) parentLayout.findViewById(R.id.tvLblTotalSplit);
				tvLblTotalSplit.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvLblTotalSplit.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				TextView tvTotalTip = (TextView) parentLayout.findViewById(R.id.tvTotalTip);
				tvTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvTotalTip.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
				TextView tvLblTotalTip = (TextView) parentLayout.findViewById(R.id.tvLblTotalTip);
				tvLblTotalTip.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
				tvLblTotalTip.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));

			// The write-in tip and total lines print only when no tip is set and the config asks
			// for them. When splitNo and totalSplit are both positive, the total line is tagged
			// "(Split n of m)".
			if (order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
				tvLblTotalTip.setText(tipName);
				tvTotalTip.setText(addLine(tipName, noOfChars));
				String orderTypeText = "Total";
				if (splitNo > 0 && totalSplit > 0) {
					orderTypeText = "Total" + " (Split " + splitNo + " of " + totalSplit + ")";
				}
				tvLblTotalSplit.setText(orderTypeText);
				tvTotalSplit.setText(addLine(orderTypeText, noOfChars));
			} else {
				tvLblTotalSplit.setVisibility(View.GONE);
				tvTotalSplit.setVisibility(View.GONE);
				tvTotalTip.setVisibility(View.GONE);
				tvLblTotalTip.setVisibility(View.GONE);
			}

			TextView tvBottomText = (TextView) parentLayout.findViewById(R.id.tvBottomText);
			tvBottomText.setTextAlignment(AppUtil.parseInt(customerReceiptData.getBillDetailsAlignment()));
			tvBottomText.setTextSize(AppUtil.parseFloat(customerReceiptData.getBillDetailsFontSize()));
			tvBottomText.setTypeface(typeface, AppUtil.parseInt(customerReceiptData.getBillDetailsFontWeight()));
			tvBottomText.setLines(customerReceiptData.getBillDetailsNoOfLines());
			String receiptBottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
			if (!AppUtil.isBlank(receiptBottomText)) {
				tvBottomText.setText(receiptBottomText + addNewLine(1));
			} else {
				// The bottom text comes from app config and is hidden when blank.
				tvBottomText.setVisibility(View.GONE);
			}

			TextView tvMerchantCopy = (TextView) parentLayout.findViewById(R.id.tvMerchantCopy);
			// Only the merchant copy gets the banner; the customer copy hides it.
			if (isMerchantCopy) {
				tvMerchantCopy.setText("*** Merchant Copy ***" + addNewLine(1));
			} else {
				tvMerchantCopy.setVisibility(View.GONE);
			}
			// The image is rendered at the width chosen for the paper size.
			printReceiptImage(parentLayout, context, RT_Printer, deviceId, imgWidth);
		}

		// The text version of the receipt is logged only in debug builds.
		if (AndroidAppUtil.isDebug(context)) {
			Log.e("Receipt", receiptText.toString());
		}
	}
}
