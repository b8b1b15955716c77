package com.elvania.pos.common.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RongtaPrinterUtil extends CommonReceiptPrintDataImpl {

	/**
	 * Renders the customer receipt as an image and sends it to the printer. If custReceiptData is
	 * blank or parses to null, the method returns without printing anything. The method also has
	 * side effects. It appends the table name and an "Items Ordered / Amount" header to
	 * initCommands, which the caller owns. It overwrites the order's total, tax, CGST, SGST,
	 * service tax and gratuity amounts with recomputed values. For a whole-order print
	 * (splitPrintData null) it saves those values to the database. For a split print it also
	 * replaces the order's discount, loyalty, tip and delivery fields with the split's values.
	 */
	public static void createReceipt_Invoice_Image(Context context, RTPrinter rtprinter, OrderData order, final String fileName, int numberOfCopies, int chars, int partialPaidCount, boolean isParitalPayExist, int paperSizeInInch,
												   boolean isMerchantCopy, int splitIndex, float totalAmt, int totalSplitCount, OrderSplitPrintData splitPrintData, StringBuilder initCommands, String custReceiptData) {

		// Stored in an inherited static field before the settings check, so it changes on every
		// call even when nothing gets printed. Concurrent calls share this one value.
		isBuffetCateringOrder = "Y".equalsIgnoreCase(order.getCateringBuffetOrderFlag());
		Gson gson = new Gson();
		CustomerReceiptData custData = null;
		if (!AppUtil.isBlank(custReceiptData)) {
			custData = gson.fromJson(custReceiptData, CustomerReceiptData.class);
		}
		if (custData != null) {
			int imgWidth;
			// Only an exact value of 2 selects the two-inch image width. Every other paper size
			// uses the three-inch width.
			if (2 == paperSizeInInch) {
				imgWidth = custData.getImgWidthFor2inch();
			} else {
				imgWidth = custData.getImgWidthFor3inch();
			}
			LayoutInflater li = LayoutInflater.from(context);
			View paymentPendingDialogView = li.inflate(R.layout.invoice_receipt, null, false);
			LinearLayout linearLayout = (LinearLayout) paymentPendingDialogView.findViewById(R.id.parentLayout);

			// receipt layout is three inches wide
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, 3, context.getResources().getDisplayMetrics());
			// The layout itself is always three inches wide, whatever the paper size. Only
			// imgWidth, passed to printReceiptImage, changes with the paper size.
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) px, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout layoutItems;
			TextView tvLPDiscount;
			TextView tvGiftCardUsed;
			TextView tvTip;
			TextView tvCategoryName;
			// The font name must name a file in the app's assets; Typeface.createFromAsset throws
			// when the asset cannot be found.
			Typeface cf = Typeface.createFromAsset(context.getAssets(), custData.getFontName());
			ImageView ivLogo = (ImageView) linearLayout.findViewById(R.id.ivLogo);
			String logoPath = custData.getLogoPath();
			Bitmap bm;
			// The logo is downloaded synchronously. Android rejects network access on the main
			// thread with a runtime exception that these catches do not handle, so this method
			// must run off the main thread. If the URL is malformed or the download fails, the
			// exception is printed and the logo view keeps whatever the layout gave it.
			try {
				URL url = new URL(logoPath);
				bm = BitmapFactory.decodeStream(url.openConnection().getInputStream());
				ivLogo.setImageBitmap(bm);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			TextView tvLblEstimation;
			TextView tvLblOnlineOrder;
			TextView tvOrdCreatedTime;
			TextView tvAmount;
			TextView tvOrderId;
			TextView tvCustomerName;
			TextView tvDelAddr;
			TextView tvFacilityName;
			TextView tvItemsOrdered;
			TextView tvCustMobNo;
			TextView tvOrdExpDelTime;
			TextView tvTableNo;
			String orderType;
			// D maps to Dine In and T to To Go. Anything else, including null, is labelled
			// Delivery. Only H, though, turns on the address and due-time rows further down.
			if ("D".equalsIgnoreCase(order.getDeliveryType())) {
				orderType = "Dine In";
			} else if ("T".equalsIgnoreCase(order.getDeliveryType())) {
				orderType = "To Go";
			} else {
				orderType = "Delivery";
			}
			tvLblEstimation = (TextView) linearLayout.findViewById(R.id.tvLblEstimation);
			if ("Y".equalsIgnoreCase(order.getEstimateOrderFlag())) {
				tvLblEstimation.setText("Estimation");
			} else {
				tvLblEstimation.setVisibility(View.GONE);
			}

			tvLblOnlineOrder = (TextView) linearLayout.findViewById(R.id.tvLblOnlineOrder);
			// Alignment and weight strings from the receipt settings are passed straight through
			// as View text-alignment and Typeface style constants. They must therefore hold those
			// integer values.
			tvLblOnlineOrder.setTextAlignment(AppUtil.parseInt(custData.getHeaderAlignment()));
			tvLblOnlineOrder.setTextSize(AppUtil.parseFloat(custData.getHeaderFontSize()));
			tvLblOnlineOrder.setTypeface(cf, AppUtil.parseInt(custData.getHeaderFontWeight()));
			tvLblOnlineOrder.setLines(custData.getHeaderNoOfLines());
			// Orders with orderObjId of zero or less get the fixed online label. Other orders get
			// the label mapped from their order source, and the row is hidden when no source is
			// set.
			if (order.getOrderObjId() <= 0) {
				tvLblOnlineOrder.setText("iMenu4u Online Order");
			} else {
				if (!AndroidAppUtil.isBlank(order.getOrderSource())) {
					KeyValueRefService keyValueRefService = new KeyValueRefService(context);
					String onlineOrderLbl = keyValueRefService.getOnlineOrderSourceLabel(order.getOrderSource());
					tvLblOnlineOrder.setText(onlineOrderLbl);
				} else {
					tvLblOnlineOrder.setVisibility(View.GONE);
				}
			}
			tvFacilityName = (TextView) linearLayout.findViewById(R.id.tvFacilityName);
			tvFacilityName.setTextAlignment(AppUtil.parseInt(custData.getHeaderAlignment()));
			tvFacilityName.setTextSize(AppUtil.parseFloat(custData.getHeaderFontSize()));
			tvFacilityName.setTypeface(cf, AppUtil.parseInt(custData.getHeaderFontWeight()));
			tvFacilityName.setLines(custData.getHeaderNoOfLines());
			tvFacilityName.setText(RestoAppCache.getAppConfig(context).getFacilityName());

			TextView tvTopText = (TextView) linearLayout.findViewById(R.id.tvTopText);
			tvTopText.setTextAlignment(AppUtil.parseInt(custData.getHeaderAlignment()));
			tvTopText.setTextSize(AppUtil.parseFloat(custData.getHeaderFontSize()));
			tvTopText.setTypeface(cf, AppUtil.parseInt(custData.getHeaderFontWeight()));
			String headerText = RestoAppCache.getAppConfig(context).getReceiptTopText();
			if (!AppUtil.isBlank(headerText)) {
				tvTopText.setText(headerText);
			} else {
				tvTopText.setVisibility(View.GONE);
			}

			tvOrdCreatedTime = (TextView) linearLayout.findViewById(R.id.tvOrdCreatedTime);
			tvOrdCreatedTime.setTextSize(AppUtil.parseFloat(custData.getFooterFontSize()));
			tvOrdCreatedTime.setTypeface(cf, AppUtil.parseInt(custData.getFooterFontWeight()));
			SimpleDateFormat df = DateUtil.getSimpleDateFormat(context, "MM/dd/yyyy hh:mm a");
			// The time is printed in 12-hour form with an AM/PM marker, in the format DateUtil
			// returns for this context.
			tvOrdCreatedTime.setText("Received : " + df.format(new Date(order.getExpDeliveryTime())));

			tvItemsOrdered = (TextView) linearLayout.findViewById(R.id.tvItemsOrdered);
			tvItemsOrdered.setTextAlignment(AppUtil.parseInt(custData.getMenuDetailsAlignment()));
			tvItemsOrdered.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));

			tvAmount = (TextView) linearLayout.findViewById(R.id.tvAmount);
			tvAmount.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));

			// Without split data, a positive splitIndex prefixes the number, for example "2 Dine
			// In". With split data, the split's own label is used and splitIndex is ignored here.
			if (splitPrintData == null) {
				if (splitIndex > 0) {
					orderType = splitIndex + " " + orderType;
				}
			} else {
				orderType = splitPrintData.getSplitLabel() + " " + orderType;
			}

			tvOrderId = (TextView) linearLayout.findViewById(R.id.tvOrderId);
			tvOrderId.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvOrderId.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvOrderId.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvOrderId.setLines(custData.getCustInfoNoOfLines());
			tvOrderId.setText("Order " + order.getDisplayOrderId() + " - " + orderType);

			tvCustomerName = (TextView) linearLayout.findViewById(R.id.tvCustomerName);
			tvCustomerName.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvCustomerName.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvCustomerName.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvCustomerName.setLines(custData.getCustInfoNoOfLines());

			tvCustMobNo = (TextView) linearLayout.findViewById(R.id.tvCustMobNo);
			tvCustMobNo.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvCustMobNo.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvCustMobNo.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvCustMobNo.setLines(custData.getCustInfoNoOfLines());

			tvTableNo = (TextView) linearLayout.findViewById(R.id.tvTableNo);
			tvTableNo.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvTableNo.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvTableNo.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvTableNo.setLines(custData.getCustInfoNoOfLines());

			// The table name is upper-cased for both the view and initCommands. Nothing is
			// appended to initCommands when the order's table id is not in the map.
			HashMap<Integer, String> tableNumberMap = new RestaurantTableService(context).getTableMap();
			if (tableNumberMap.get(order.getRestaurantTableId()) != null) {
				tvTableNo.setText(((String) tableNumberMap.get(order.getRestaurantTableId())).toUpperCase());
				initCommands.append(((String) tableNumberMap.get(order.getRestaurantTableId())).toUpperCase());
				initCommands.append(addNewLine());
			} else {
				tvTableNo.setVisibility(View.GONE);
			}

			TextView tvNoOfPeople = (TextView) linearLayout.findViewById(R.id.tvNoOfPeople);
			tvNoOfPeople.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvNoOfPeople.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvNoOfPeople.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvNoOfPeople.setLines(custData.getCustInfoNoOfLines());
			TextView tvPricePerPerson = (TextView) linearLayout.findViewById(R.id.tvPricePerPerson);
			tvPricePerPerson.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvPricePerPerson.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvPricePerPerson.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvPricePerPerson.setLines(custData.getCustInfoNoOfLines());
			if (isBuffetCateringOrder) {
				tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
				tvPricePerPerson.setText("Price Per Person: "
						+ AppUtil.formatWithCurrency(order.getPricePerPerson(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvNoOfPeople.setVisibility(View.GONE);
				tvPricePerPerson.setVisibility(View.GONE);
			}
			// If exactly one of name and phone is present, only that one is filled in. If both are
			// present, both are shown. If neither is present, both rows are hidden. When only the
			// phone is present, the name view is left as inflated. When the setting is off,
			// neither view is touched. Any failure is logged and the rest of the receipt is still
			// built.
			if (POSOrderConfigUtil.isPrintCustNameInReceipt(context, order.getDeliveryType())) {
				try {
					if (AndroidAppUtil.isBlank(order.getCustomerName()) || AndroidAppUtil.isBlank(order.getPhoneNumber())) {
						if (!AndroidAppUtil.isBlank(order.getCustomerName())) {
							tvCustomerName.setText(order.getCustomerName());
							tvCustMobNo.setVisibility(View.GONE);
						} else if (!AndroidAppUtil.isBlank(order.getPhoneNumber())) {
							tvCustMobNo.setVisibility(View.VISIBLE);
							tvCustMobNo.setText("Ph:" + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US"));
						} else {
							tvCustomerName.setVisibility(View.GONE);
							tvCustMobNo.setVisibility(View.GONE);
						}
					} else {
						tvCustomerName.setText(order.getCustomerName());
						String custPhone = "Ph: " + order.getPhoneNumber();
						// A 10-character number goes through US phone formatting. Any other
						// length, or a formatting failure, prints the number as stored.
						if (order.getPhoneNumber().length() == 10) {
							try {
								custPhone = "Ph: " + PhoneNumberUtils.formatNumber(order.getPhoneNumber(), "US");
							} catch (Throwable e) {
								custPhone = "Ph: " + order.getPhoneNumber();
							}
						}
						tvCustMobNo.setText(custPhone);
					}
				} catch (Throwable e) {
					Log.e("Error File:", "" + e.getMessage());
				}
			}

			tvDelAddr = (TextView) linearLayout.findViewById(R.id.tvDelAddr);
			tvDelAddr.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvDelAddr.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvDelAddr.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));

			// Uniform auto-sizing lets a long address shrink to fit instead of being cut off.
			TextViewCompat.setAutoSizeTextTypeWithDefaults(tvDelAddr, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

			TextView tvDelAddrInstr = (TextView) linearLayout.findViewById(R.id.tvDelAddrInstr);
			tvDelAddrInstr.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvDelAddrInstr.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvDelAddrInstr.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvOrdExpDelTime = (TextView) linearLayout.findViewById(R.id.tvOrdExpDelTime);
			tvOrdExpDelTime.setTextAlignment(AppUtil.parseInt(custData.getCustInfoAlignment()));
			tvOrdExpDelTime.setTextSize(AppUtil.parseFloat(custData.getCustInfoFontSize()));
			tvOrdExpDelTime.setTypeface(cf, AppUtil.parseInt(custData.getCustInfoFontWeight()));
			tvOrdExpDelTime.setLines(custData.getCustInfoNoOfLines());

			// Only home delivery (H) shows the due time, address and instructions. For every other
			// type all three rows are hidden.
			if ("H".equalsIgnoreCase(order.getDeliveryType())) {
				tvOrdExpDelTime.setText("Due at : " + DateUtil.getTimeStr(context, order.getExpDeliveryTime()));
				tvDelAddr.setText("Delivery Address: " + order.getDeliveryAddressDesc());
				String delAddrInstr = order.getDelAddressInstructions();
				if (!AndroidAppUtil.isBlank(delAddrInstr)) {
					tvDelAddrInstr.setText("Delivery Instructions: " + order.getDelAddressInstructions());
				} else {
					tvDelAddrInstr.setVisibility(View.GONE);
				}
			} else {
				tvDelAddr.setVisibility(View.GONE);
				tvDelAddrInstr.setVisibility(View.GONE);
				tvOrdExpDelTime.setVisibility(View.GONE);
			}

			// This check runs after the buffet check and decides the row's final state. For a
			// buffet order with zero guests the row ends up hidden. For a non-buffet order the row
			// is already GONE, and setting its text does not make it visible again. Net effect:
			// the row is shown only for buffet orders with at least one guest.
			if (order.getDineInNumberofGuest() > 0) {
				tvNoOfPeople.setText("Number of People: " + order.getDineInNumberofGuest());
			} else {
				tvNoOfPeople.setVisibility(View.GONE);
			}
			// Two blank lines come first, then the column header spread across the given character
			// width.
			initCommands.append(addNewLine());
			initCommands.append(addNewLine());
			initCommands.append(getLineWithStartAndEndStr("Items Ordered", "Amount", chars));
			initCommands.append(addNewLine());

			ArrayList<CategoryGroupData> listCatGroups = null;
			// A whole-order print groups items by category through the service. A split print
			// builds one group with an empty name from the split's own detail list, so no category
			// header appears.
			if (splitPrintData == null) {
				OrderDetailService orderDetailService = new OrderDetailService(context);
				listCatGroups = orderDetailService.getOrderItemByCatGroups(order, false, false, true);
			} else {
				CategoryGroupData categoryGroupData = new CategoryGroupData();
				categoryGroupData.setGroupName("");
				categoryGroupData.setListOrderDetails(splitPrintData.getListOrderDetail());
				listCatGroups = new ArrayList<CategoryGroupData>();
				listCatGroups.add(categoryGroupData);
			}
			int totalGroup = listCatGroups.size();
			ArrayList<OrderDetailData> listOrderDetails = new ArrayList<OrderDetailData>();
			float menuOptionAmt = 0;
			float afterDiscountMenuPrice = 0;
			DatabaseManager dbMgr = DatabaseManager.getInstance(context);

			layoutItems = (LinearLayout) linearLayout.findViewById(R.id.layoutItems);
			tvCategoryName = (TextView) linearLayout.findViewById(R.id.tvCategoryName);
			tvCategoryName.setTextAlignment(AppUtil.parseInt(custData.getMenuDetailsAlignment()));
			tvCategoryName.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));
			tvCategoryName.setTypeface(cf, AppUtil.parseInt(custData.getMenuDetailsFontWeight()));
			tvCategoryName.setLines(custData.getMenuDetailsNoOfLines());
			float itemSubTotal = 0;
			float giftCardSubTotal = 0;
			float gcSale_AmtPerItem = 0;
			for (CategoryGroupData agroup : listCatGroups) {

				// A single category view is reused for every group, so each named group overwrites
				// the previous name. Once a group with a blank name hides the view, it stays
				// hidden for all later groups.
				if (AppUtil.isNotBlank(agroup.getGroupName())) {
					tvCategoryName.setText(agroup.getGroupName());
				} else {
					tvCategoryName.setVisibility(View.GONE);
				}
				int totalSize = agroup.getListOrderDetails().size();
				for (int i = 0; i < totalSize; i++) {
					OrderDetailData orderDetailData = agroup.getListOrderDetails().get(i);

					// Outside a split, the line amount is price times quantity; for example, 4.50
					// × 2 gives 9.00. For a split print the detail price is used as it is.
					gcSale_AmtPerItem = orderDetailData.getPrice();
					if (splitPrintData == null) {
						gcSale_AmtPerItem *= orderDetailData.getMenuQuantity();
					}
					itemSubTotal += gcSale_AmtPerItem;

					String strLabelInfo = "";

					if (!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
						strLabelInfo = " (" + orderDetailData.getPriceLabel() + ")";
					}

					ArrayList<OrderDetailOptionData> options = dbMgr.getWaiterOrderDetailOptionDBHandler()
							.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), true, "N");

					// An item counts as a gift card sale when it has a gift card number or its
					// usage type is GC. Its amount goes into giftCardSubTotal as well as
					// itemSubTotal, so the tax base can leave it out later.
					if (!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())
							|| "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
						gcSale_AmtPerItem = orderDetailData.getPrice();
						if (splitPrintData == null) {
							gcSale_AmtPerItem *= orderDetailData.getMenuQuantity();
						}
						giftCardSubTotal += gcSale_AmtPerItem;
					}

					// Both option totals are reset for every item and are not summed across items.
					// After the loops they hold the option amounts of the last item only, and
					// those are the values passed to setMenuList.
					if (options != null) {
						menuOptionAmt = 0;
						afterDiscountMenuPrice = 0;
						for (int j = 0; j < options.size(); j++) {

							OrderDetailOptionData option = options.get(j);
							// An option is skipped when its selection equals its default value. An
							// option with a blank default is always counted. For split prints,
							// option prices are skipped entirely. Example: an option priced 0.75
							// on an item of quantity 3 adds 2.25 to itemSubTotal and
							// menuOptionAmt, and 0.75 to afterDiscountMenuPrice.
							if (AppUtil.isBlank(option.getDefaultValue()) || !option.getMenuOption().equals(option.getDefaultValue())) {
							} else {
								continue;
							}

							if (splitPrintData != null) {
								continue;
							}
							itemSubTotal += option.getPrice() * orderDetailData.getMenuQuantity();
							menuOptionAmt += option.getPrice() * orderDetailData.getMenuQuantity();
							afterDiscountMenuPrice += option.getPrice();

							if (!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo())
									|| "GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())) {
								giftCardSubTotal += option.getPrice() * orderDetailData.getMenuQuantity();
							}
						}
					} else {
						menuOptionAmt = 0;
						afterDiscountMenuPrice = 0;
					}

					listOrderDetails.add(orderDetailData);

					TextView tvOrderTag = (TextView) linearLayout.findViewById(R.id.tvOrderTag);
					tvOrderTag.setTextAlignment(AppUtil.parseInt(custData.getMenuDetailsAlignment()));
					tvOrderTag.setTextSize(AppUtil.parseFloat(custData.getMenuDetailsFontSize()));
					tvOrderTag.setTypeface(cf, AppUtil.parseInt(custData.getMenuDetailsFontWeight()));
					tvOrderTag.setLines(custData.getMenuDetailsNoOfLines());
					if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())) {
						if (!AppUtil.isBlank(orderDetailData.getOrderTags()) && !"null".equals(orderDetailData.getOrderTags())) {
							tvOrderTag.setText("(" + orderDetailData.getOrderTags() + ")");
							tvOrderTag.setVisibility(View.GONE);
						}
					} else {
						tvOrderTag.setVisibility(View.GONE);
					}

					if (POSOrderConfigUtil.isPrintOrdNotesTagsInCustReceipt(context, order.getDeliveryType())
							&& !AppUtil.isBlankCheckNullStr(orderDetailData.getOrderNotes())) {
						tvOrderTag.setText("(" + orderDetailData.getOrderTags() + ")");
					} else {
						tvOrderTag.setVisibility(View.GONE);
					}
				}
			}

			// setMenuList receives the items of all groups as one flat list, in group order.
			setMenuList(context, layoutItems, order, custData, listOrderDetails, splitPrintData, chars, menuOptionAmt, isBuffetCateringOrder, afterDiscountMenuPrice);
			ArrayList<PartialPaymentData> listPartialPayment = new PartialPaymentService(context)
					.getPartialPaymentListByAppOrderId(order.getAppOrderId(), true);
			// add partial payment if any
			TextView tvPaymentDesc = (TextView) linearLayout.findViewById(R.id.tvPaymentDesc);
			tvPaymentDesc.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvPaymentDesc.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			String paymentDesc = "";
			// The payment section appears only when there are partial payments or orderObjId is
			// zero or negative. Otherwise it is hidden.
			if ((listPartialPayment != null && listPartialPayment.size() > 0) || order.getOrderObjId() <= 0) {

				if (listPartialPayment != null && listPartialPayment.size() > 0) {

					PartialPaymentService payService = new PartialPaymentService(context);
					PartialPaymentData payData;
					StringBuilder strBuff = new StringBuilder();
					float totalAmt2 = 0f;
					for (int i = 0; i < listPartialPayment.size(); i++) {

						payData = (PartialPaymentData) listPartialPayment.get(i);
						totalAmt2 += payData.getAmount();
						strBuff.append("By " + payService.getPaymentSettelmentTypeInString(payData.getPaymentSettlement(),
								payData.getGiftCardNo(), payData.getTag()) + "  "
								+ AppUtil.formatWithCurrency(payData.getAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
						if (i < listPartialPayment.size() - 1) {
							strBuff.append(addNewLine());
						}
					}
					// The order counts as paid in full when the sum of partial payments is near
					// the total bill or above it. Example: payments of 10 and 15.50 on a bill of
					// 25.50 print PAYMENT DONE, while 10 alone prints PARTIAL PAYMENT. Payment
					// lines are joined by newlines, with no newline after the last one.
					if (AndroidAppUtil.compareFloatNearBy(totalAmt2, order.getTotalBill())
							|| (totalAmt2 >= order.getTotalBill())) {
						paymentDesc = addNewLine();
						paymentDesc += "Payment Status" + addNewLine();
						paymentDesc += "PAYMENT DONE";

					} else {
						paymentDesc = addNewLine();
						paymentDesc += "Payment Status" + addNewLine();
						paymentDesc += "PARTIAL PAYMENT";

					}
					paymentDesc = paymentDesc + addNewLine() + strBuff.toString();
				} else {
					// The bill is rounded before the check. A total of 0.40 rounds to 0 and is
					// reported as prepaid by gift card or credit, while 0.50 rounds to 1 and falls
					// through to the later branches.
					if (Math.round(order.getTotalBill()) <= 0) {
						paymentDesc = "Payment Status" + addNewLine();
						paymentDesc += "PREPAID";
						paymentDesc += addNewLine();
						paymentDesc += "Payment done using Gift Card/Credit.";
					} else if ((!AppUtil.isBlank(order.getPaymentStatus()) || !AppUtil.isBlank(order.getRefundStatus()))
							&& !"N".equals(order.getPaymentStatus()) && !"N".equals(order.getRefundStatus())
							&& !"E".equals(order.getPaymentStatus())) {

						paymentDesc = "Payment Status" + addNewLine();
						paymentDesc += "PREPAID";
						paymentDesc += addNewLine();
						paymentDesc += ("REF " + order.getPaymentTransactionNo());

						paymentDesc += addNewLine();
						// A wallet description, when present, replaces the card type and masked
						// number. The amount that follows is the recalculated net total of the
						// order.
						String androidOrIOSPayDesc = order.getAndroidOrIosPayDesc();
						StringBuffer paymentType = new StringBuffer();
						if (!AppUtil.isBlank(androidOrIOSPayDesc)) {
							paymentType.append(androidOrIOSPayDesc);
							paymentType.append(" ");
							paymentType.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order),
									RestoAppCache.getAppConfig(context).getCurrencyType()));
						} else {
							paymentType.append(
									(!AppUtil.isBlank(order.getCardType())) ? order.getCardType().toUpperCase() : "Card");
							paymentType.append(" ");
							paymentType.append("XXXXXXXXXXXX ");
							paymentType.append(order.getCardNumber());
							paymentType.append(" ");

							paymentType.append(AppUtil.formatWithCurrency(OrderUtil.getNetTotalBillRecalculated(context, order),
									RestoAppCache.getAppConfig(context).getCurrencyType()));
						}

						if (order.getRefundStatus().equals("D")) {
							paymentType.append(" Refund Amount : ");
							paymentType.append((RestoAppCache.getAppConfig(context).getCurrencyType()));
							paymentType.append(" ");
							paymentType.append(AppUtil.formatNumber(order.getRefundAmt()));
						}
						paymentDesc += paymentType.toString();
						// For refund status D the refund comments are used; otherwise the payment
						// comment is used. When credit was applied, the gift card or credit amount
						// is appended.
						String comments = order.getCreditApplied() > 0
								? (order.getRefundStatus().equals("D") ? order.getRefundComments()
								: order.getPaymentComment()) + " + Gift Card/Credit "
								+ AppUtil.formatWithCurrency(order.getCreditApplied(),
								RestoAppCache.getAppConfig(context).getCurrencyType())
								: (order.getRefundStatus().equals("D") ? order.getRefundComments()
								: order.getPaymentComment());
						paymentDesc += (addNewLine() + comments);
						paymentDesc += addNewLine();
					} else {

						paymentDesc = "Payment Status" + addNewLine();
						paymentDesc += "PAYMENT PENDING";
						paymentDesc += addNewLine();
						paymentDesc += "Please collect payment from customer at restaurant";
						if (!AppUtil.isBlank(order.getPaymentComment())) {
							paymentDesc += "\nCard Failure: " + order.getPaymentComment();
						}
					}
				}

				// Every branch of the payment section ends with this one trailing newline.
				paymentDesc += addNewLine();
				tvPaymentDesc.setText(paymentDesc);

			} else {
				tvPaymentDesc.setVisibility(View.GONE);
			}

			// For a buffet order, guests times the per-person price is added to the items.
			// Example: 10 guests at 25 plus 40 of items gives 290.
			float totalBillAmt = 0f;
			if (isBuffetCateringOrder) {
				totalBillAmt = itemSubTotal + (order.getDineInNumberofGuest() * order.getPricePerPerson());
			} else {
				totalBillAmt = itemSubTotal;
			}

			// amount that taxes and gratuity are calculated on
			float taxableAmt;
			// If the setting says tax applies to gift card purchases, gift card items stay in the
			// taxable amount. Otherwise their subtotal is removed before fees and discounts are
			// applied.
			if (POSAppConfigsUtil.isApplyTaxOnBuyGiftInOrder(context)) {
				taxableAmt = totalBillAmt;
			} else {
				taxableAmt = totalBillAmt - giftCardSubTotal;
			}
			// This is the base for all taxes and gratuity. Delivery and small-order fees are
			// added, and the ad hoc discount, the discount and the loyalty amount are subtracted.
			// Example: items 100, gift card items 20 excluded, delivery 5, small-order fee 2,
			// discounts 3 + 4 + 0 gives 100 - 20 + 5 + 2 - 7 = 80. Nothing clamps the result at
			// zero, so discounts larger than the base produce negative tax amounts. Each tax is
			// the taxable amount times the configured percentage divided by 100.
			taxableAmt = taxableAmt + order.getDeliveryCharges() + order.getUnderValueDeliveryCharge()
					- (order.getAdhocDiscount() + order.getDiscountAmt() + order.getLoyaltiAmtApplied());
			float taxAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getTax() / 100);
			float cgstAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getCgst() / 100);
			float sgstAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getSgst() / 100);
			float serviceTaxAmt = taxableAmt * (RestoAppCache.getAppConfig(context).getServiceTax() / 100);
			OrderService orderService = new OrderService(context);
			// Gratuity is computed on the same taxable amount as the taxes.
			float gratuity = orderService.applyGratuity(order, taxableAmt);
			// The rows printed below read these amounts back from the order, so the setters must
			// run before the rows are filled. Only whole-order prints are persisted. A split print
			// keeps the recomputed values in memory on the passed order.
			order.setTotalAmount(totalBillAmt);
			order.setTaxAmount(taxAmt);
			order.setCgstAmount(cgstAmt);
			order.setSgstAmount(sgstAmt);
			order.setServiceTaxAmount(serviceTaxAmt);
			order.setGratuityAmt(gratuity);
			if (splitPrintData == null) {
				dbMgr.getOrderDBHandler().updateOrderAmount(order.getAppOrderId(), totalBillAmt, taxAmt, cgstAmt, sgstAmt,
						serviceTaxAmt, gratuity);
			}

			TextView tvLblFoodTotal = (TextView) linearLayout.findViewById(R.id.tvLblFoodTotal);
			tvLblFoodTotal.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblFoodTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblFoodTotal.setTypeface(cf, Typeface.NORMAL);
			tvLblFoodTotal.setLines(custData.getBillDetailsNoOfLines());
			tvLblFoodTotal.setText("Food Total");
			TextView tvFoodTotal = (TextView) linearLayout.findViewById(R.id.tvFoodTotal);
			tvFoodTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvFoodTotal.setTypeface(cf, Typeface.NORMAL);
			tvFoodTotal.setLines(custData.getBillDetailsNoOfLines());
			tvFoodTotal.setText(AppUtil.formatWithCurrency(order.getTotalAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));

			TextView tvLblDelFee = (TextView) linearLayout.findViewById(R.id.tvLblDelFee);
			tvLblDelFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblDelFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblDelFee.setTypeface(cf, Typeface.NORMAL);
			tvLblDelFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvDelFee = (TextView) linearLayout.findViewById(R.id.tvDelFee);
			tvDelFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvDelFee.setTypeface(cf, Typeface.NORMAL);
			tvDelFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvLblSmallOrderFee = (TextView) linearLayout.findViewById(R.id.tvLblSmallOrderFee);
			tvLblSmallOrderFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblSmallOrderFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblSmallOrderFee.setTypeface(cf, Typeface.NORMAL);
			tvLblSmallOrderFee.setLines(custData.getBillDetailsNoOfLines());

			TextView tvSmallOrderFee = (TextView) linearLayout.findViewById(R.id.tvSmallOrderFee);
			tvSmallOrderFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSmallOrderFee.setTypeface(cf, Typeface.NORMAL);
			tvSmallOrderFee.setLines(custData.getBillDetailsNoOfLines());

			// Fee rows apply only to home delivery when showDeliveryFees allows it. A zero
			// delivery charge prints a FREE DELIVERY label with no amount.
			if ("H".equalsIgnoreCase(order.getDeliveryType())
					&& OrderUtil.showDeliveryFees(context, order)) {
				if (order.getDeliveryCharges() > 0) {
					tvLblDelFee.setText("Delivery Fee");
					tvDelFee.setText(AppUtil.formatWithCurrency(order.getDeliveryCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				} else {
					tvLblDelFee.setText(getLine("FREE DELIVERY", "", "", chars, false));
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

			TextView tvLblDiscount = (TextView) linearLayout.findViewById(R.id.tvLblDiscount);
			tvLblDiscount.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLblDiscount.setLines(custData.getBillDetailsNoOfLines());
			TextView tvDiscount = (TextView) linearLayout.findViewById(R.id.tvDiscount);
			tvDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvDiscount.setTypeface(cf, Typeface.NORMAL);
			tvDiscount.setLines(custData.getBillDetailsNoOfLines());
			if (order.getDiscountAmt() > 0 && OrderUtil.showDiscount(context, order)) {
				tvLblDiscount.setText("Discount");
				tvDiscount.setText("-" + AppUtil.formatWithCurrency(order.getDiscountAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblDiscount.setVisibility(View.GONE);
				tvDiscount.setVisibility(View.GONE);
			}

			TextView tvLblLPDiscount = (TextView) linearLayout.findViewById(R.id.tvLblLPDiscount);
			tvLblLPDiscount.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblLPDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblLPDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLblLPDiscount.setLines(custData.getBillDetailsNoOfLines());
			tvLPDiscount = (TextView) linearLayout.findViewById(R.id.tvLPDiscount);
			tvLPDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLPDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLPDiscount.setLines(custData.getBillDetailsNoOfLines());
			if (order.getLoyaltiAmtApplied() > 0 && OrderUtil.showLoyaltyPoints(context, order)) {
				tvLblLPDiscount.setText("LoyaltyPoints Discount");
				tvLPDiscount.setText(
						"-" + AppUtil.formatWithCurrency(order.getLoyaltiAmtApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblLPDiscount.setVisibility(View.GONE);
				tvLPDiscount.setVisibility(View.GONE);
			}

			TextView tvLblSpeDiscount = (TextView) linearLayout.findViewById(R.id.tvLblSpeDiscount);
			tvLblSpeDiscount.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblSpeDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblSpeDiscount.setTypeface(cf, Typeface.NORMAL);
			tvLblSpeDiscount.setLines(custData.getBillDetailsNoOfLines());
			TextView tvSpeDiscount = (TextView) linearLayout.findViewById(R.id.tvSpeDiscount);
			tvSpeDiscount.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSpeDiscount.setTypeface(cf, Typeface.NORMAL);
			tvSpeDiscount.setLines(custData.getBillDetailsNoOfLines());
			if (order.getAdhocDiscount() > 0 && OrderUtil.showDiscount(context, order)) {
				tvLblSpeDiscount.setText("Special Discount");
				tvSpeDiscount.setText("-" + AppUtil.formatWithCurrency(order.getAdhocDiscount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblDelFee.setVisibility(View.GONE);
				tvDelFee.setVisibility(View.GONE);
				tvLblSpeDiscount.setVisibility(View.GONE);
				tvSpeDiscount.setVisibility(View.GONE);
			}

			TextView tvLblTax = (TextView) linearLayout.findViewById(R.id.tvLblTax);
			tvLblTax.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTax.setTypeface(cf, Typeface.NORMAL);
			tvLblTax.setLines(custData.getBillDetailsNoOfLines());
			TextView tvTax = (TextView) linearLayout.findViewById(R.id.tvTax);
			tvTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTax.setTypeface(cf, Typeface.NORMAL);
			tvTax.setLines(custData.getBillDetailsNoOfLines());
			// The tax, CGST, SGST and service tax rows each depend on the configured rate being
			// positive, not on the computed amount.
			if (RestoAppCache.getAppConfig(context).getTax() > 0) {
				tvLblTax.setText("Tax(" + RestoAppCache.getAppConfig(context).getTax() + "%)");
				tvTax.setText(AppUtil.formatWithCurrency(order.getTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblTax.setVisibility(View.GONE);
				tvTax.setVisibility(View.GONE);
			}

			TextView tvLblGratuity = (TextView) linearLayout.findViewById(R.id.tvLblGratuity);
			tvLblGratuity.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblGratuity.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblGratuity.setTypeface(cf, Typeface.NORMAL);
			tvLblGratuity.setLines(custData.getBillDetailsNoOfLines());
			TextView tvGratuity = (TextView) linearLayout.findViewById(R.id.tvGratuity);
			tvGratuity.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvGratuity.setTypeface(cf, Typeface.NORMAL);
			tvGratuity.setLines(custData.getBillDetailsNoOfLines());
			if (order.getGratuityAmt() > 0) {
				tvLblGratuity.setText("Gratuity");
				tvGratuity.setText(AppUtil.formatWithCurrency(order.getGratuityAmt(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGratuity.setVisibility(View.GONE);
				tvGratuity.setVisibility(View.GONE);
			}

			TextView tvLblCGST = (TextView) linearLayout.findViewById(R.id.tvLblCGST);
			tvLblCGST.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblCGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblCGST.setTypeface(cf, Typeface.NORMAL);
			tvLblCGST.setLines(custData.getBillDetailsNoOfLines());
			TextView tvCGST = (TextView) linearLayout.findViewById(R.id.tvCGST);
			tvCGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvCGST.setTypeface(cf, Typeface.NORMAL);
			tvCGST.setLines(custData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getCgst() > 0) {
				tvLblCGST.setText("CGST(" + RestoAppCache.getAppConfig(context).getCgst() + "%)");
				tvCGST.setText(AppUtil.formatWithCurrency(order.getCgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblCGST.setVisibility(View.GONE);
				tvCGST.setVisibility(View.GONE);
			}

			TextView tvLblSGST = (TextView) linearLayout.findViewById(R.id.tvLblSGST);
			tvLblSGST.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblSGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblSGST.setTypeface(cf, Typeface.NORMAL);
			tvLblSGST.setLines(custData.getBillDetailsNoOfLines());

			TextView tvSGST = (TextView) linearLayout.findViewById(R.id.tvSGST);
			tvSGST.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSGST.setTypeface(cf, Typeface.NORMAL);
			tvSGST.setLines(custData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getSgst() > 0) {
				tvLblSGST.setText("SGST(" + RestoAppCache.getAppConfig(context).getSgst() + "%)");
				tvSGST.setText(AppUtil.formatWithCurrency(order.getSgstAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblSGST.setVisibility(View.GONE);
				tvSGST.setVisibility(View.GONE);
			}

			TextView tvLblServiceTax = (TextView) linearLayout.findViewById(R.id.tvLblServiceTax);
			tvLblServiceTax.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblServiceTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblServiceTax.setTypeface(cf, Typeface.NORMAL);
			tvLblServiceTax.setLines(custData.getBillDetailsNoOfLines());
			TextView tvServiceTax = (TextView) linearLayout.findViewById(R.id.tvServiceTax);
			tvServiceTax.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvServiceTax.setTypeface(cf, Typeface.NORMAL);
			tvServiceTax.setLines(custData.getBillDetailsNoOfLines());
			if (RestoAppCache.getAppConfig(context).getServiceTax() > 0) {
				tvLblServiceTax.setText("Service Tax(" + RestoAppCache.getAppConfig(context).getServiceTax() + "%)");
				tvServiceTax.setText(
						AppUtil.formatWithCurrency(order.getServiceTaxAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblServiceTax.setVisibility(View.GONE);
				tvServiceTax.setVisibility(View.GONE);
			}

			// This runs after tax and gratuity were computed, after the database update, and after
			// the discount rows were filled. All of those therefore used the whole-order discounts
			// and delivery charges. Only the tip row and later reads see the split's values.
			// Moving this block earlier would change the taxable amount. The caller's order object
			// keeps these values afterwards.
			if (splitPrintData != null) {
				order.setDiscountAmt(splitPrintData.getDiscountAmt());
				order.setAdhocDiscount(0);
				order.setLoyaltiAmtApplied(splitPrintData.getLoyaltyPointDiscount());
				order.setTipAmount(splitPrintData.getTipAmt());
				order.setDeliveryCharges(splitPrintData.getDeliveryCharges());
			}

			// The custom tip label is used only in the notification app, for orders with
			// orderObjId of zero or less, and only when a label is configured. Otherwise the label
			// is "Tip".
			String tipLabel = (AndroidAppUtil.isNotificationApp() && order.getOrderObjId() <= 0
					&& !AppUtil.isBlank(RestoAppCache.getAppConfig(context).getTipLabelName()))
					? RestoAppCache.getAppConfig(context).getTipLabelName() : "Tip";
			TextView tvLblTip = (TextView) linearLayout.findViewById(R.id.tvLblTip);
			tvLblTip.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTip.setTypeface(cf, Typeface.NORMAL);
			tvLblTip.setLines(custData.getBillDetailsNoOfLines());
			tvTip = (TextView) linearLayout.findViewById(R.id.tvTip);
			tvTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTip.setTypeface(cf, Typeface.NORMAL);
			tvTip.setLines(custData.getBillDetailsNoOfLines());
			if (order.getTipAmount() > 0 && OrderUtil.showTip(context, order)) {
				tvLblTip.setText(tipLabel);
				String tipAmountStr = "";
				if (order.getTipAmount() > 0) {

					tipAmountStr = (AppUtil.formatWithCurrency(order.getTipAmount(), RestoAppCache.getAppConfig(context).getCurrencyType()));
				}
				tvTip.setText(tipAmountStr);
			} else {
				tvLblTip.setVisibility(View.GONE);
				tvTip.setVisibility(View.GONE);
			}

			TextView tvLblServiceFee = (TextView) linearLayout.findViewById(R.id.tvLblServiceFee);
			tvLblServiceFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblServiceFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblServiceFee.setTypeface(cf, Typeface.NORMAL);
			tvLblServiceFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvServiceFee = (TextView) linearLayout.findViewById(R.id.tvServiceFee);
			tvServiceFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvServiceFee.setTypeface(cf, Typeface.NORMAL);
			tvServiceFee.setLines(custData.getBillDetailsNoOfLines());
			if (order.getCustServiceCharge() > 0 && OrderUtil.showCustomerServiceCharge(context, order)) {
				tvLblServiceFee.setText("Service Fee");
				tvServiceFee.setText(
						(AppUtil.formatWithCurrency(order.getCustServiceCharge(), RestoAppCache.getAppConfig(context).getCurrencyType())));
			} else {
				tvLblServiceFee.setVisibility(View.GONE);
				tvServiceFee.setVisibility(View.GONE);
			}

			TextView tvLblGiftCardUsed = (TextView) linearLayout.findViewById(R.id.tvLblGiftCardUsed);
			tvLblGiftCardUsed.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblGiftCardUsed.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblGiftCardUsed.setTypeface(cf, Typeface.NORMAL);
			tvLblGiftCardUsed.setLines(custData.getBillDetailsNoOfLines());
			tvGiftCardUsed = (TextView) linearLayout.findViewById(R.id.tvGiftCardUsed);
			tvGiftCardUsed.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvGiftCardUsed.setTypeface(cf, Typeface.NORMAL);
			tvGiftCardUsed.setLines(custData.getBillDetailsNoOfLines());
			if (order.getCreditApplied() > 0) {
				tvLblGiftCardUsed.setText("Gift Card/Credit Used");
				tvGiftCardUsed
						.setText("-" + AppUtil.formatWithCurrency(order.getCreditApplied(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblGiftCardUsed.setVisibility(View.GONE);
				tvGiftCardUsed.setVisibility(View.GONE);
			}

			TextView tvLblConvFee = (TextView) linearLayout.findViewById(R.id.tvLblConvFee);
			tvLblConvFee.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblConvFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblConvFee.setTypeface(cf, Typeface.NORMAL);
			tvLblConvFee.setLines(custData.getBillDetailsNoOfLines());
			TextView tvConvFee = (TextView) linearLayout.findViewById(R.id.tvConvFee);
			tvConvFee.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvConvFee.setTypeface(cf, Typeface.NORMAL);
			tvConvFee.setLines(custData.getBillDetailsNoOfLines());
			if (order.getCardConvCharges() > 0) {
				tvLblConvFee.setText("Convenience Fee(Non Refundable)");
				tvConvFee.setText(
						AppUtil.formatWithCurrency(order.getCardConvCharges(), RestoAppCache.getAppConfig(context).getCurrencyType()));
			} else {
				tvLblConvFee.setVisibility(View.GONE);
				tvConvFee.setVisibility(View.GONE);
			}

			TextView tvLblTotal = (TextView) linearLayout.findViewById(R.id.tvLblTotal);
			tvLblTotal.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvLblTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTotal.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvLblTotal.setLines(custData.getBillDetailsNoOfLines());
			tvLblTotal.setText("Total");
			TextView tvTotal = (TextView) linearLayout.findViewById(R.id.tvTotal);
			tvTotal.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTotal.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvTotal.setLines(custData.getBillDetailsNoOfLines());
			// A whole-order print shows the net total recalculated from the order. A split print
			// shows the split's own total.
			tvTotal.setText(AppUtil.formatWithCurrency(
					splitPrintData == null ? OrderUtil.getNetTotalBillRecalculated(context, order) : splitPrintData.getTotalBillAmt(),
					RestoAppCache.getAppConfig(context).getCurrencyType()));
			TextView tvSplitBill = (TextView) linearLayout.findViewById(R.id.tvSplitBill);
			tvSplitBill.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvSplitBill.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvSplitBill.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvSplitBill.setLines(custData.getBillDetailsNoOfLines());
			// The split line needs a positive splitIndex and a non-zero totalAmt. For a bill of 90
			// split three ways, the second receipt reads "Split 2 of 3 Total ($" plus the bill as
			// formatted by formatNumber, then "/3)", with totalAmt as the amount.
			if (splitIndex > 0 && totalAmt != 0) {
				tvSplitBill.setText(getLine("Split " + splitIndex + " of " + totalSplitCount + " Total ($"
								+ AppUtil.formatNumber(order.getTotalBill()) + "/" + totalSplitCount +")",
						AppUtil.formatNumber(totalAmt),
						RestoAppCache.getAppConfig(context).getCurrencyType(), chars, false));
			} else {
				tvSplitBill.setVisibility(View.GONE);
			}
			TextView tvTotalSplit = (TextView) linearLayout.findViewById(R.id.tvTotalSplit);
			tvTotalSplit.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTotalSplit.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			TextView tvLblTotalSplit = (TextView) linearLayout.findViewById(R.id.tvLblTotalSplit);
			tvLblTotalSplit.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTotalSplit.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			TextView tvTotalTip = (TextView) linearLayout.findViewById(R.id.tvTotalTip);
			tvTotalTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvTotalTip.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			TextView tvLblTotalTip = (TextView) linearLayout.findViewById(R.id.tvLblTotalTip);
			tvLblTotalTip.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvLblTotalTip.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			// Write-in tip and total lines appear only when no tip is recorded and the tip-print
			// setting is on. The total label names the split only when both the split count and
			// splitIndex are positive.
			if (order.getTipAmount() == 0 && POSOrderConfigUtil.isPrintTipInReceipt(context, order.getDeliveryType())) {
				tvLblTotalTip.setText(tipLabel);
				tvTotalTip.setText(addLine(tipLabel, chars));
				String totalText = totalSplitCount > 0 && splitIndex > 0
						? "Total (Split " + splitIndex + " of " + totalSplitCount + ")" : "Total";
				tvLblTotalSplit.setText(totalText);
				tvTotalSplit.setText(addLine(totalText, chars));
			} else {
				tvTotalSplit.setVisibility(View.GONE);
				tvLblTotalSplit.setVisibility(View.GONE);
				tvTotalTip.setVisibility(View.GONE);
				tvLblTotalTip.setVisibility(View.GONE);
			}
			TextView tvBottomText = (TextView) linearLayout.findViewById(R.id.tvBottomText);
			tvBottomText.setTextAlignment(AppUtil.parseInt(custData.getBillDetailsAlignment()));
			tvBottomText.setTextSize(AppUtil.parseFloat(custData.getBillDetailsFontSize()));
			tvBottomText.setTypeface(cf, AppUtil.parseInt(custData.getBillDetailsFontWeight()));
			tvBottomText.setLines(custData.getBillDetailsNoOfLines());
			String bottomText = RestoAppCache.getAppConfig(context).getReceiptBottomText();
			if (!AppUtil.isBlank(bottomText)) {
				tvBottomText.setText(bottomText + addNewLine(1));
			} else {
				tvBottomText.setVisibility(View.GONE);
			}
			TextView tvMerchantCopy = (TextView) linearLayout.findViewById(R.id.tvMerchantCopy);
			if (isMerchantCopy) {
				tvMerchantCopy.setText("*** Merchant Copy ***" + addNewLine(1));
			} else {
				tvMerchantCopy.setVisibility(View.GONE);
			}
			// The finished view is printed at the image width chosen for the paper size.
			printReceiptImage(linearLayout, context, rtprinter, fileName, imgWidth);
		}

	}
}
