/*
 * Renders each line of an order as a list row showing price, quantity, options, notes, tags and a
 * preparation or kitchen-print status. For an active order it also wires cancel, undo, edit and
 * single-item print actions. The constructor builds lookup data once: status labels, per-part
 * print sets, waiter and order-manager name maps, and the option map keyed by order detail id.
 * getView reads that data for every row. Row actions are not carried out here; they go to the
 * RestoCustomListener passed in, as a row index, an action constant and an order detail id.
 * Single-item printing takes two steps: a status click stores the row's id in orderDetailIdToPrint
 * and opens a confirmation dialog, and an OK answer in onDialogButtonClicked forwards that stored
 * id.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.OrderDetailOptionService;
import com.elvania.pos.common.service.OrderManagerService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.PrintReqResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ReviewOrderListBaseAdapter extends CommonBaseAdapter implements PrinterSelectionCallback, RestoCustomListener {

	/**
	 * When true, getView shows the cancel, undo, edit and status controls; when false it hides
	 * them.
	 */
	boolean isActiveOrder;
	/**
	 * Options per line, keyed by the order detail id getView picks (the app-side id when positive,
	 * else the server id); getView calls get on it, so the map itself must be present.
	 */
	public HashMap<Integer,ArrayList<OrderDetailOptionData>> ordDetailOptMap;
	RestoCustomListener listener;
	ArrayList<OrderDetailData> orderDetailList;
	String currencyType;
	Activity context;
	/**
	 * Status codes that have a fixed label; a code missing here makes getView show a kitchen-print
	 * label instead.
	 */
	Map<String, String> odStatusMap = null;
	float fontSize = 0f;
	/**
	 * Order parts whose live lines are a mix of kitchen-printed and not-printed, filled by the
	 * constructor.
	 */
	HashSet<Integer> exceptionParts;
	/**
	 * Order parts that have at least one live line whose kitchen print status is not Y.
	 */
	HashSet<Integer> notPrinted;
	boolean showOrderPartHeader;
	HashMap<Integer, String> waiterMap;
	HashMap<Integer, String> ordeMangerMap;
	/**
	 * Written by a status click and read when the confirmation dialog returns, so it holds the id
	 * of the row clicked last.
	 */
	int orderDetailIdToPrint;
	boolean isNativeReceipt;
	/**
	 * True only for native receipts whose app config has the show-category flag set to Y.
	 */
	boolean showCategoryName = false;
	/**
	 * Lets a part header with no known owner and a non-positive object id read as an online order.
	 */
	boolean cateringOrder = false;
	
	/**
	 * Builds the lookup data once, so getView does no per-row setup beyond the option description.
	 * The list is kept by reference, not copied.
	 */
	public ReviewOrderListBaseAdapter(ArrayList<OrderDetailData> orderDetailList, Activity c, RestoCustomListener l, boolean isActiveOrder, PopupWindow popupWindow, boolean showOrderPartHeader, boolean isNativeReceipt, HashMap<Integer,ArrayList<OrderDetailOptionData>> ordDetailOptMap, boolean cateringOrder) {
		super(c, popupWindow);
		this.context = c;
		this.orderDetailList = orderDetailList;
		this.listener = l;
		this.isActiveOrder = isActiveOrder;
		currencyType = RestoAppCache.getAppConfig(context).getCurrencyType();
		
		odStatusMap = new HashMap<String, String>();
		odStatusMap.put("OC", "Order Cancelled");
		odStatusMap.put("IP", "Order Preparing");
		odStatusMap.put("PR", "Order Prepared");
		odStatusMap.put("OS", "Order Served");
		
		exceptionParts = new HashSet<Integer>();
		HashSet<Integer> printedParts = new HashSet<Integer>();
		notPrinted = new HashSet<Integer>();
		OrderDetailData ordDetailData;
		
		// Order parts that have both printed and not printed items
		for(int i=0; i<orderDetailList.size(); i++){
			// Lines are scanned in list order, and cancelled (OC) lines are skipped. A part joins
			// exceptionParts as soon as it is in both sets, whichever status comes first. Example:
			// part 2 with a printed line followed by an unprinted line first enters printedParts,
			// then notPrinted, and the second line adds it to exceptionParts.
			ordDetailData = orderDetailList.get(i);
			if (!"OC".equalsIgnoreCase(ordDetailData.getOrderDetailStatus())) {
				if("Y".equalsIgnoreCase(ordDetailData.getKitchenPrintStatus())){
					printedParts.add(ordDetailData.getOrderPart());
					
					if(notPrinted.contains(ordDetailData.getOrderPart())){
						exceptionParts.add(ordDetailData.getOrderPart());
					}
				}else{
					notPrinted.add(ordDetailData.getOrderPart());
					
					if(printedParts.contains(ordDetailData.getOrderPart())){
						exceptionParts.add(ordDetailData.getOrderPart());
					}
				}
			}
		}
		
		// Read once; it is applied only when a row is first inflated, so already-created rows keep
		// the size they were built with.
		fontSize = POSAppConfigsUtil.getFontSize4OrderCart(context);

		this.showOrderPartHeader = showOrderPartHeader;
		this.isNativeReceipt = isNativeReceipt;
		this.showCategoryName = isNativeReceipt && "Y".equalsIgnoreCase(RestoAppCache.getAppConfig(context).getShowMenuCatInReceipt());
		// Both name maps are loaded once here and serve every order part header.
		this.waiterMap = (new UserService(c)).getWaiterMap();
		this.ordeMangerMap = (new OrderManagerService(c)).getOrderManagerMap(RestoAppCache.getAppState(c).getSelectedRestoId());
		this.ordDetailOptMap = ordDetailOptMap;
		
		this.cateringOrder = cateringOrder;
	}

	/**
	 * A null list yields zero rows rather than failing.
	 */
	public int getCount() {
		if (orderDetailList != null) {
			return orderDetailList.size();
		} else {
			return 0;
		}
	}

	public ArrayList<OrderDetailData> getOrderDetailList() {
		return orderDetailList;
	}

	/**
	 * Stops at the first line whose kitchen print status is F, the status getView labels Print
	 * Failed. Returns false for a null or empty list.
	 */
	public boolean isPrintFailedItemsExists() {
		boolean isExists = false;
		if (orderDetailList != null && orderDetailList.size() > 0) {
			for (OrderDetailData od : orderDetailList) {
				if ("F".equalsIgnoreCase(od.getKitchenPrintStatus())) {
					isExists = true;
					break;
				}
			}
		}
		return isExists;
	}

	/**
	 * The click handlers in getView cast this result back to OrderDetailData.
	 */
	public Object getItem(int position) {
		if (orderDetailList != null) {
			return orderDetailList.get(position);
		} else {
			return position;
		}
	}

	/**
	 * The row position doubles as the id, so ids are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a row's child views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {
		TextView txtItemName;
		TextView txtItemQty;
		TextView txtItemTotalPrice;
		TextView txtMenuItemPrice;
		TextView txtViewRemoveItem;
		TextView txtViewUndoItem;
		TextView txtViewEditItem;
		TextView txtOptionsDesc;
		TextView txtOrderNotes;
		TextView txtOrderTags;
		TextView txtViewODStatus;
		TextView txtViewLblOrderPart;
		View btnPrintOrderPart;
		TextView txtViewPrintStatus;
		View layoutHelp;
		View progressBarPrint;
		View progressText;
		View divider;
		TextView txtViewCatName;
	}

	public boolean isEnabled(int position) {
		return true;
	}

	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}
	
	/**
	 * Builds or recycles a row, then rewrites every line-dependent property (text, colour,
	 * visibility, animation, listeners), because a recycled row still carries the previous line's
	 * state.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View tempView = convertView;
		ViewHolder holder;
		// Text sizes and fixed colours do not depend on the line, so they are set only when a row
		// is first inflated.
		if (tempView == null) {
			tempView = inflater.inflate(
					R.layout.listview_item_review_order_layout, parent, false);
			holder = new ViewHolder();
			holder.txtItemName = (TextView) tempView
					.findViewById(R.id.txtViewItemName);
			holder.txtItemQty = (TextView) tempView
					.findViewById(R.id.txtViewQty);
			holder.txtItemTotalPrice = (TextView) tempView
					.findViewById(R.id.txtViewItemTotalPrice);
			holder.txtMenuItemPrice = (TextView) tempView
					.findViewById(R.id.txtViewPrice);
			holder.txtViewRemoveItem = (TextView) tempView
					.findViewById(R.id.txtViewRemoveItem);
			holder.txtViewUndoItem = (TextView) tempView
					.findViewById(R.id.txtViewUndoItem);
			holder.txtViewEditItem = (TextView) tempView
					.findViewById(R.id.txtViewEditItem);
			holder.txtOptionsDesc = (TextView) tempView
					.findViewById(R.id.txtViewOptionsDesc);
			holder.txtOrderNotes = (TextView) tempView
					.findViewById(R.id.txtViewOrderNotes);
			holder.txtOrderTags = (TextView) tempView.findViewById(R.id.txtViewOrderTags);
			holder.txtViewODStatus = (TextView) tempView.findViewById(R.id.txtViewODStatus);
			holder.txtViewLblOrderPart = (TextView) tempView.findViewById(R.id.txtViewLblOrderPart);
			holder.btnPrintOrderPart = tempView.findViewById(R.id.btnPrintOrderPart);
			holder.layoutHelp = tempView.findViewById(R.id.layout_info);
			holder.progressBarPrint = tempView.findViewById(R.id.progressBarPrint);
			holder.progressText = tempView.findViewById(R.id.progressText);
			holder.divider = tempView.findViewById(R.id.line);
			holder.txtViewPrintStatus = (TextView) tempView.findViewById(R.id.txtViewPrintStatus);
			holder.txtViewCatName = (TextView) tempView.findViewById(R.id.txtViewCatName);

			holder.txtItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			// The quantity is drawn five sp larger than the rest of the row.
			holder.txtItemQty.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 5);
			holder.txtItemTotalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize );
			holder.txtMenuItemPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize );
			holder.txtOptionsDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize );
			holder.txtOrderNotes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize );
			holder.txtOrderTags.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize );
			
			holder.txtItemQty.setTextColor(Color.RED);
			holder.txtOptionsDesc.setTextColor(context.getResources().getColor(R.color.green));

			tempView.setTag(holder);
		} else {
			holder = (ViewHolder) tempView.getTag();
		}

		final OrderDetailData orderDetailData = orderDetailList.get(position);
		
		// A header shows only on the first row of an order part, which assumes the rows of one
		// part are next to each other. Example: parts 1, 1, 2 give headers on rows 0 and 2.
		if(showOrderPartHeader && (position == 0 
					|| orderDetailData.getOrderPart() != orderDetailList.get(position-1).getOrderPart())){
			tempView.findViewById(R.id.layoutHeader).setVisibility(View.VISIBLE);
			holder.btnPrintOrderPart.setVisibility(View.GONE);
			
			// The owner name comes from the order-manager map when the object type is OM, and from
			// the waiter map otherwise. If the id has no entry, objectName is null.
			HashMap<Integer, String> map = "OM".equalsIgnoreCase(orderDetailData.getOrdDetailObjectType()) ? ordeMangerMap : waiterMap;
			String objectName = map.get(orderDetailData.getOrdDetailObjectId());
			
			// Example: a catering order whose line has object id 0 and no mapped name gets the
			// label Online Order.
			if(AndroidAppUtil.isBlank(objectName) && cateringOrder && orderDetailData.getOrdDetailObjectId() <= 0 ) { 
				objectName = "Online Order";
			}
			
			holder.txtViewLblOrderPart.setText("Order Part "+orderDetailData.getOrderPart()+"  ("+objectName+")");
			
			// Part 0 is tagged as -1; other parts are tagged with their own number.
			holder.btnPrintOrderPart.setTag(orderDetailData.getOrderPart()==0?-1:orderDetailData.getOrderPart());
			holder.btnPrintOrderPart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			tempView.findViewById(R.id.layoutHeader).setVisibility(View.GONE);
		}
		
		String itemDesc = "";
		// Special menu items always show their price and a prefixed name. Other items show no
		// price text for non-monetary coupons, and add the price label in brackets when one is
		// set.
		if("SPECIAL".equals(orderDetailData.getOrderDetailType())){
			holder.txtMenuItemPrice.setText("Price: "+currencyType+AppUtil.formatNumber(orderDetailData.getPrice()));
			itemDesc = "Special Menu - "+orderDetailData.getItemName();
			itemDesc += " ";
			holder.txtItemName.setText(itemDesc);
		}else{
			String priceText = "";
			if(!orderDetailData.isNonMonetoryCoupon()) {
				priceText = "Price: "+currencyType+AppUtil.formatNumber(orderDetailData.getPrice());
				if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
					priceText +=  " ("+orderDetailData.getPriceLabel()+")";
				}
			}
			holder.txtMenuItemPrice.setText(priceText);
			itemDesc = ""+orderDetailData.getItemName();
			itemDesc += " ";
			holder.txtItemName.setText(itemDesc);
		}
		
		// In cake shops, a price of zero or less hides the price text and removes the quantity's
		// left margin. Otherwise the margin is 10 on tablets and 5 elsewhere.
		if (AndroidAppUtil.isCakeShopBussiness(context)) {
			if (orderDetailData.getPrice() <= 0) {
				holder.txtMenuItemPrice.setText("");
				holder.txtMenuItemPrice.setVisibility(View.INVISIBLE);
				((LinearLayout.LayoutParams) holder.txtItemQty.getLayoutParams()).leftMargin = 0;
			} else {
				holder.txtMenuItemPrice.setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams) holder.txtItemQty.getLayoutParams()).leftMargin = (AndroidAppUtil.isTablet(context)?10:5);
			}
		}
		
		// Cancelled (OC) lines are struck through across the whole name. Other lines get a
		// zero-length span, which draws nothing.
		SpannableString textToUse = new SpannableString(holder.txtItemName.getText().toString());
		if("OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {
			textToUse.setSpan(new StrikethroughSpan(), 0, textToUse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		} else {
			textToUse.setSpan(new StrikethroughSpan(), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.txtItemName.setText(textToUse);
		// Hidden on every bind so a recycled row does not keep the previous line's category; only
		// the branch below shows it again.
		holder.txtViewCatName.setVisibility(View.GONE);
		
		// Lines with any status other than NP are shown bold italic, red when cancelled and blue
		// otherwise. NP lines are plain black.
		if(!"NP".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())){
			int txtColor = "OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus()) ? Color.RED : Color.BLUE;
			holder.txtItemName.setTextColor(txtColor);
			holder.txtItemTotalPrice.setTextColor(txtColor);
			holder.txtItemName.setTypeface(null, Typeface.BOLD_ITALIC);
			holder.txtItemTotalPrice.setTypeface(null, Typeface.BOLD_ITALIC);
			
			// The category is shown only for non-coupon lines whose order line item id is zero or
			// less and whose category name is not blank.
			if(showCategoryName && !orderDetailData.isNonMonetoryCoupon() && orderDetailData.getOrderLineItemId() <= 0 && !AndroidAppUtil.isBlank(orderDetailData.getCategoryName())) {
				holder.txtViewCatName.setVisibility(View.VISIBLE);
				holder.txtViewCatName.setText("("+orderDetailData.getCategoryName()+")");
				holder.txtViewCatName.setTextColor(txtColor);
			}
			
		}else{
			holder.txtItemName.setTextColor(Color.BLACK);
			holder.txtItemTotalPrice.setTextColor(Color.BLACK);
			holder.txtItemName.setTypeface(null, Typeface.NORMAL);
			holder.txtItemTotalPrice.setTypeface(null, Typeface.NORMAL);
		}

		// Example: app id 0 and server id 57 give key 57; app id 12 gives key 12 whatever the
		// server id is.
		int appOrderDetailId = orderDetailData.getAppOrderDetailId() <= 0 ? orderDetailData.getOrderDetailId() : orderDetailData.getAppOrderDetailId();
		
		OrderDetailOptionService orderDetailOptionService = new OrderDetailOptionService(context);
		// The result is read as [description span, Float total option price]. When it is null,
		// there is no option text and the option total stays 0.
		Object[] orderDetailOptionDescString = orderDetailOptionService.getOrderDetailOptionDescString(ordDetailOptMap.get(appOrderDetailId), currencyType, orderDetailData.getMenuQuantity());
		SpannableString textToUseMnt = null;
		if (orderDetailOptionDescString != null) {
			textToUseMnt = (SpannableString) orderDetailOptionDescString[0];
		}
		float totalOptionPrice = 0f;
		if (orderDetailOptionDescString != null) {
			totalOptionPrice = ((Float) orderDetailOptionDescString[1]).floatValue();
		}
		
		String optionsDesc = (textToUseMnt == null) ? "" : textToUseMnt.toString();
		
		// With a split count of 1 or less only the quantity is shown, as in 2x. With a split count
		// of 3, quantity 2 reads 2/3x.
		if(orderDetailData.getOdSplitCount() <= 1) {
			holder.txtItemQty.setText(AppUtil.formatQuantity(orderDetailData.getMenuQuantity()) + "x");
		} else {
			holder.txtItemQty.setText(AppUtil.formatQuantity(orderDetailData.getMenuQuantity()) + "/"+orderDetailData.getOdSplitCount()+"x");
		}
		// Line total = unit price × quantity + option total. Example: 4.50 × 2 + 1.00 = 10.00,
		// shown after the currency prefix.
		SpannableString textToUseMnt1 = new SpannableString(currencyType+AppUtil.formatNumber((orderDetailData.getPrice() * orderDetailData.getMenuQuantity()) + totalOptionPrice ));
		if("OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus())) {
			textToUseMnt1.setSpan(new StrikethroughSpan(), 0, textToUseMnt1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		} else {
			textToUseMnt1.setSpan(new StrikethroughSpan(), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Non-monetary coupons show an empty total.
		holder.txtItemTotalPrice.setText(!orderDetailData.isNonMonetoryCoupon()?textToUseMnt1:"");
		
		if (!AndroidAppUtil.isBlank(optionsDesc)) {
			holder.txtOptionsDesc.setText(textToUseMnt);
			holder.txtOptionsDesc.setVisibility(View.VISIBLE);
		} else {
			holder.txtOptionsDesc.setVisibility(View.GONE);
		}
			
		// There are four cases: no notes hides the field; both notes show the comment with the
		// cancel note in brackets on a new line; otherwise the one present note is shown.
		holder.txtOrderNotes.setVisibility(View.VISIBLE);
		if (AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) && AndroidAppUtil.isBlank(orderDetailData.getCancelNotes())) {
			holder.txtOrderNotes.setVisibility(View.GONE);
		} else if (!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes()) && !AndroidAppUtil.isBlank(orderDetailData.getCancelNotes())) {
			String notesToSet = "";
			notesToSet = "Comment:- "+orderDetailData.getOrderNotes();
			notesToSet += "\n("+orderDetailData.getCancelNotes()+")";
			holder.txtOrderNotes.setText(notesToSet);
		} else if (!AndroidAppUtil.isBlank(orderDetailData.getOrderNotes())) {
			holder.txtOrderNotes.setText("Comment: "+orderDetailData.getOrderNotes());
		} else {
			holder.txtOrderNotes.setText("("+orderDetailData.getCancelNotes()+")");
		}
		
		if (!AndroidAppUtil.isBlank(orderDetailData.getOrderTags())) {
			holder.txtOrderTags.setVisibility(View.VISIBLE);
			holder.txtOrderTags.setText("Tags/Name: "+orderDetailData.getOrderTags());
		} else {
			holder.txtOrderTags.setVisibility(View.GONE);
		}
		
		// Each tap toggles the shared popup: it shows the tapped text when the popup is closed and
		// dismisses it when open.
		holder.txtOrderNotes.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (!infoPopupWindow.isShowing()) {
					showInfoPopupWindow(((TextView)view).getText().toString(), view);
				} else {
					infoPopupWindow.dismiss();
				}
			}
		});
		
		holder.txtOrderTags.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (!infoPopupWindow.isShowing()) {
					showInfoPopupWindow(((TextView)view).getText().toString(), view);
				} else {
					infoPopupWindow.dismiss();
				}
			}
		});
		
		// The toast checks for exactly Y, case-sensitive, unlike the case-insensitive checks
		// elsewhere in getView.
		holder.layoutHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ("Y".equals(orderDetailData.getKitchenPrintStatus())) {
					AndroidToastUtil.showToast(context, "Print already sent to kitchen.");
				} else {
					AndroidToastUtil.showToast(context, "This order part is not printed yet.");
				}
			}
		});

		// For cancelled lines, Cancel and Edit become INVISIBLE so the row keeps its layout, and
		// Undo is shown only for them.
		if (isActiveOrder) {
			int txtViewRemoveItemVisibility = View.VISIBLE;
			if("OC".equals(orderDetailData.getOrderDetailStatus())){
				txtViewRemoveItemVisibility = View.INVISIBLE;
			}
			
			holder.txtViewUndoItem.setVisibility(View.INVISIBLE);
			if("OC".equals(orderDetailData.getOrderDetailStatus())){
				holder.txtViewUndoItem.setVisibility(View.VISIBLE);
			}
			
			holder.txtViewUndoItem.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The line is fetched again by position, and its app order detail id is sent
					// with the undo action.
					OrderDetailData odData = (OrderDetailData) getItem(position);
					listener.onItemSelected(position, AndroidAppConstants.ACTION_UndoItem, odData.getAppOrderDetailId());
				}
			});
			
			holder.divider.setVisibility(View.VISIBLE);
			holder.txtViewRemoveItem.setVisibility(txtViewRemoveItemVisibility);
			holder.txtViewRemoveItem.setText("Cancel");
			holder.txtViewRemoveItem.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					OrderDetailData odData = (OrderDetailData) getItem(position);
					listener.onItemSelected(position, AndroidAppConstants.ACTION_CancelItem, odData.getAppOrderDetailId());
				}
			});

			int txtViewEditItemVisibility = View.VISIBLE;
			if("OC".equals(orderDetailData.getOrderDetailStatus())){
				txtViewEditItemVisibility = View.INVISIBLE;
			}
			holder.txtViewEditItem.setVisibility(txtViewEditItemVisibility);
			holder.txtViewEditItem.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Edit passes 0 as the id, so the listener has to find the line by its
					// position.
					listener.onItemSelected(position, AndroidAppConstants.ACTION_ItemEdit, 0);
				}
			});
			
			// This is null for any status code not in odStatusMap, which switches to the
			// kitchen-print label below.
			String curLabel = odStatusMap.get(orderDetailData.getOrderDetailStatus());
			
			holder.txtViewODStatus.setVisibility(View.VISIBLE);
			
			// The tag carries the app order detail id; the click copies it into
			// orderDetailIdToPrint before the dialog opens.
			holder.txtViewODStatus.setTag(orderDetailData.getAppOrderDetailId());
			holder.txtViewODStatus.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					orderDetailIdToPrint = (Integer) v.getTag();
					// A line already sent to the kitchen gets a reprint prompt; any other line
					// gets a print prompt.
					boolean isPrinted = "Y".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus()) ? true : false;
					showDialogForSinglePrint(isPrinted);
				}
			});
			
			if(curLabel != null){
				holder.txtViewODStatus.setText(curLabel);
				int txtColor = "OC".equalsIgnoreCase(orderDetailData.getOrderDetailStatus()) ? Color.RED : Color.BLUE;
				holder.txtViewODStatus.setTextColor(txtColor);
				// The animation is cleared so a recycled row that showed Print Failed stops
				// blinking.
				holder.txtViewODStatus.setAnimation(null);
			} else {
				// Kitchen print status Y reads Printed, F reads Print Failed, and anything else
				// reads Not Printed, each with its own colour. Only F blinks.
				String lblTxt = "Y".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus())
						? "Printed "
						: "F".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus())
							? "Print Failed" 
							: "Not Printed ";
				holder.txtViewODStatus.setText(lblTxt);
				int colorVal4Printed =
						Color.parseColor("Y".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus())
								? "#74b600" :
							"F".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus())
							? "#FF0000" :
						"#993333");
				holder.txtViewODStatus.setTextColor(colorVal4Printed);
				if ("F".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus())) {
					Animation blinkAnim = AnimationUtils.loadAnimation(context, R.anim.blink_animation); 
					holder.txtViewODStatus.setAnimation(blinkAnim);
				} else {
					holder.txtViewODStatus.setAnimation(null);
				}
			}
			
			
		} else {
			// Inactive orders hide all edit controls. The print button and help area are hidden
			// only when the config turns off the kitchen receipt button.
			holder.txtViewRemoveItem.setVisibility(View.GONE);
			holder.txtViewEditItem.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.txtViewUndoItem.setVisibility(View.GONE);
			if(!POSAppConfigsUtil.isShowPrintKitchenReceiptButton(context)) {
				holder.btnPrintOrderPart.setVisibility(View.GONE);
				holder.layoutHelp.setVisibility(View.GONE);
			}
		}
		return tempView;
	}

	@Override
	public void showPrinterSelectionDialog(PrintReqResponse printReqResponse) {
		// Passes this adapter as the callback for the dialog's result.
		PrinterSelectionDialog printerSelectionDialog = new PrinterSelectionDialog(printReqResponse, this);
		printerSelectionDialog.showDialog(context);
	}

	@Override
	public void showPdfPrintSystemDialog(int numberOfCopies, String filePath) {
	}

	@Override
	public void onDialogButtonClicked(boolean isOkButton) {
		if(isOkButton) {
			listener.onItemSelected(0, AndroidAppConstants.ACTION_PrintSingleMenuItem, orderDetailIdToPrint); 
		}
	}

	/**
	 * The empty callbacks here and below take no action in this adapter.
	 */
	@Override
	public void onDateTimeSelected(long timeInLong) {}

	@Override
	public void onItemSelected(int selectedElementIndex, int purpose,
			int selectedElementId) {}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selecteddata) {}

	@Override
	public void onApplyAdhocDiscount(float discountPer, String discountType) {}

	@Override
	public void onPaymentTokenCreated(String tokenId, String hostedFieldType) {}

	@Override
	public void onPrinterSelectionDialogCancelled() {}

	/**
	 * Builds a new popup on every call and replaces infoPopupWindow with it, so the toggle in
	 * getView acts on the latest popup. The close button dismisses it.
	 */
	public void showInfoPopupWindow(String description, View anchorView) {
		LayoutInflater layoutInflater = inflater;
		View layout = layoutInflater.inflate(R.layout.popup_item_desc_layout, null);
		// Creating the PopupWindow
		infoPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set because PopupWindow on older Android versions needs one for
		// outside touches to dismiss it.
		infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		View imgBtnQuit = layout.findViewById(R.id.imgBtnQuit);
		imgBtnQuit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				infoPopupWindow.dismiss();
			}
		});
		((TextView)layout.findViewById(R.id.txtDesc)).setText(description);

		infoPopupWindow.setAnimationStyle(R.style.popupAnimation);
		infoPopupWindow.setOutsideTouchable(true);
		infoPopupWindow.setFocusable(true);
		// Places the popup 10 px right of and 40 px below the anchor's bottom-left corner.
		int OFFSET_X = 10;
		int OFFSET_Y = 40;
		infoPopupWindow.showAsDropDown(anchorView, OFFSET_X, OFFSET_Y);
	}

	public void showDialogForSinglePrint(boolean isPrinted){
		String message = " Do you want to "+(isPrinted?"reprint":"print")+" this menu item ?";
		// This adapter is passed to the dialog; onDialogButtonClicked is the method here that acts
		// on an OK answer.
		POSAlertDialog alertDialog = new POSAlertDialog(this);
		alertDialog.showDialog(context,  message, "ok", "cancel");
	}

}
