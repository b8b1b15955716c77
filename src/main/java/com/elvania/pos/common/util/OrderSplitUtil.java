/*
 * Builds, stores and reads per-order bill splits, kept as one Gson-encoded map keyed by order id
 * under "jsonOrderSplitMap" in the "iMenu4u" shared preferences. getOrderSplitData4Order turns an
 * order's regular and special-menu detail rows, with their option prices, into one row per unit
 * carrying per-split amounts, then adds a header row and zero-filled summary rows for tax,
 * gratuity, tip, delivery charges, loyalty discount, discount and total. The save, remove and get
 * methods all go through getParsedSplitMap, so each save or remove rewrites the whole map.
 * getCustomSplitPrintDataList reads a saved split back and regroups it column by column into one
 * print object per split, merging rows that share a label into a single line.
 */
package com.elvania.pos.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderDetailSplitData;
import com.elvania.pos.common.vo.OrderSplitData;
import com.elvania.pos.common.vo.OrderSplitPrintData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OrderSplitUtil {
	
	/**
	 * Decodes the stored JSON with Gson, or makes a new empty map when the key is missing, blank
	 * or decodes to null, so callers can put and get without a null check.
	 */
	private static HashMap<Integer, OrderSplitData> getParsedSplitMap(Context context) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		String jsonOrderSplitMap = settings.getString("jsonOrderSplitMap", null);
		HashMap<Integer, OrderSplitData> map = null;
		if (!AppUtil.isBlank(jsonOrderSplitMap)) {
			map = new Gson().fromJson(jsonOrderSplitMap, new TypeToken<HashMap<Integer, OrderSplitData>>(){}.getType());
		}
		if (map == null) map = new HashMap<Integer, OrderSplitData>();
		return map;
	}

	/**
	 * Loads the whole map, replaces any earlier entry for the same order id, and writes the full
	 * map back with commit, which blocks until the preference file is written.
	 */
	public static void saveOrderSplitData(OrderSplitData orderSplitData, Context context) {
		HashMap<Integer, OrderSplitData> map = getParsedSplitMap(context);
		map.put(orderSplitData.getOrderId(), orderSplitData);
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("jsonOrderSplitMap", new Gson().toJson(map));
		editor.commit();
	}
	
	/**
	 * The preference is rewritten only when the order has an entry, so removing an unknown id
	 * reads the map but writes nothing.
	 */
	public static void removeOrderSplitData4Order(int appOrderId, Context context) {
		HashMap<Integer, OrderSplitData> map = getParsedSplitMap(context);
		if (map.containsKey(appOrderId)) {
			map.remove(appOrderId);
			SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("jsonOrderSplitMap", new Gson().toJson(map));
			editor.commit();
		}
	}

	/**
	 * Drops the key entirely; getParsedSplitMap then hands back an empty map.
	 */
	public static void clearAllSplitData(Context context) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("jsonOrderSplitMap");
		editor.commit();
	}

	/**
	 * Returns null when no split has been saved for this order id.
	 */
	public static OrderSplitData getOrderSplitData(int appOrderId, Context context) {
		HashMap<Integer, OrderSplitData> map = getParsedSplitMap(context);
		return map.get(appOrderId);
	}
	
	/**
	 * Builds a new split for the order and returns it without saving it. noOfSplit sets the number
	 * of split columns, and a negative value makes Collections.nCopies throw. Throws
	 * ApplicationException when the order has neither regular nor special-menu detail rows.
	 */
	public static OrderSplitData getOrderSplitData4Order(int appOrderId, int noOfSplit, Context context, boolean isEqualySplit) throws ApplicationException {

		OrderSplitData orderSplitData = new OrderSplitData();
		orderSplitData.setOrderId(appOrderId);
		orderSplitData.setNoOfSplit(noOfSplit);
		orderSplitData.setEquallySplit(isEqualySplit);
		ArrayList<OrderDetailSplitData> listOrderDetailSplit = new ArrayList<OrderDetailSplitData>();

		ArrayList<OrderDetailData> listOrderDetail = new OrderDetailService(context).getOrderDetailListMap(appOrderId, 0, true, false, 0);		
		ArrayList<OrderDetailData> specialListOrderDetail = new OrderDetailService(context).getOrderDetailSpecialMenuList(appOrderId, 0, true, false, 0,0);		
		// Special-menu rows are appended after the regular rows, so their unit rows come later in
		// the result.
		listOrderDetail.addAll(specialListOrderDetail);
		if (listOrderDetail.size() <= 0) {
			throw new ApplicationException("No items are available to Split.");
		}
		
		// Zero-filled per-split amounts. When isEqualySplit is false, every data row is given this
		// same list, and each unit row still gets its own copy through the Gson round trip below.
		ArrayList<Float> listSplittedBill = new ArrayList<Float>(Collections.nCopies(noOfSplit, 0f));
		for (OrderDetailData orderDetailData : listOrderDetail) {
			// The item total is the detail price plus the price of each option row returned for
			// it; a null option list counts as no options.
			float orderDetailItemPriceTotal = orderDetailData.getPrice();			
			ArrayList<OrderDetailOptionData> listOrderDetailOption = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().
					getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false, "N") ;
			int noOfOrderDetailOption = 0 ;
			if(listOrderDetailOption != null) {
				noOfOrderDetailOption = listOrderDetailOption.size() ;
			}
			for(int i=0; i<noOfOrderDetailOption; i++) {
				orderDetailItemPriceTotal += listOrderDetailOption.get(i).getPrice();
			}
			OrderDetailSplitData orderDetailSplitData = new OrderDetailSplitData();
			if(isEqualySplit){				
				orderDetailSplitData.setSplitCount(noOfSplit);
				// In equal mode each item gets a new list, so one item's shares never carry into
				// the next item.
				listSplittedBill = new ArrayList<Float>();
				// Each share is the total divided by noOfSplit, passed through formatNumber and
				// parsed back to a float.
				float eachSplitAmount = AndroidAppUtil.parseFloat(AndroidAppUtil.formatNumber(orderDetailItemPriceTotal / noOfSplit)); 
				float lastSlpitAmount = 0f;
				// When the rounded shares don't add back to the total, the last share takes the
				// remainder: total minus the other noOfSplit - 1 shares. With shares of 3.33 on a
				// total of 10, that is 10 - 6.66 = 3.34.
				if((eachSplitAmount * noOfSplit) != orderDetailItemPriceTotal){
					lastSlpitAmount = AndroidAppUtil.parseFloat(AppUtil.formatNumber(
							(orderDetailItemPriceTotal - (eachSplitAmount * (noOfSplit - 1)))));
				
				}			
			
				for(int i =0; i< noOfSplit; i++){
					listSplittedBill.add(eachSplitAmount);			
				}

				// A remainder of exactly 0 is treated as no remainder, so all shares stay equal.
				if(lastSlpitAmount != 0){
					listSplittedBill.remove(listSplittedBill.size() - 1);
					listSplittedBill.add(lastSlpitAmount);
				}
			}
			// The display name gets " - " plus the price label when one is set.
			String itemNameToShow = orderDetailData.getItemName();
			if(!AndroidAppUtil.isBlank(orderDetailData.getPriceLabel())) {
				itemNameToShow = itemNameToShow + " - " + orderDetailData.getPriceLabel();
			}
			orderDetailSplitData.setMenuName(itemNameToShow);
			// The group label is name, currency, total and split count, such as "Soup -
			// Large($12.0/3)" for currency "$", total 12.0 and count 3.
			// getCustomSplitPrintDataList groups by this label.
			orderDetailSplitData.setGroupByLabel(itemNameToShow+"("+RestoAppCache.getAppConfig(context).getCurrencyType()+orderDetailItemPriceTotal+"/"+orderDetailSplitData.getSplitCount()+")");
			orderDetailSplitData.setPriceTotal(orderDetailItemPriceTotal);
			orderDetailSplitData.setAppOrderDetailId(orderDetailData.getAppOrderDetailId());
			orderDetailSplitData.setSplittedBill(listSplittedBill);
			orderDetailSplitData.setMenuId(orderDetailData.getMenuId());
			orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data);
			// Flags the row as a gift-card item when the detail has a non-blank gift card number.
			orderDetailSplitData.setGiftCardOrderDetail(!AppUtil.isBlankCheckNullStr(orderDetailData.getGiftCardNo()));
			// The quantity is cast to int, so any fraction is dropped and a quantity below 1 adds
			// no rows.
			int menuQuantity = (int)orderDetailData.getMenuQuantity();
			for (int i = 0; i < menuQuantity; i++) {
				orderDetailSplitData.setMenuQty(1);//each unit of the item gets its own row with quantity 1
				// The Gson round trip gives each unit a separate deep copy, including its own
				// splittedBill list, so editing one unit later leaves the others alone. All units
				// of an item start with the same amounts and label.
				listOrderDetailSplit.add(new Gson().fromJson(new Gson().toJson(orderDetailSplitData), OrderDetailSplitData.class));
			}
		}
		
		
		// The number of split columns is the split count.
		ArrayList<Float> listOrderSplittedBill = new ArrayList<Float>(Collections.nCopies(noOfSplit, 0f));
		
		// Column labels run "Split 1" to "Split n".
		ArrayList<String> listOrderSplitLabels = new ArrayList<String>(Collections.nCopies(noOfSplit, ""));
		int i = 0 ;
		for(i=0; i< listOrderSplitLabels.size(); i++) {
			listOrderSplitLabels.set(i, "Split " + (i+1));
		}
		
		//draw header
		OrderDetailSplitData orderDetailSplitData = new OrderDetailSplitData();
		// Each summary row starts from its own copy of the zero-filled list.
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Header);
		orderDetailSplitData.setMenuName("");
		orderDetailSplitData.setGroupByLabel("SplitHeader");
		orderDetailSplitData.setSplitLabels(listOrderSplitLabels);
		// The header goes at index 0; getCustomSplitPrintDataList takes its column count from the
		// first row's splittedBill.
		listOrderDetailSplit.add(0,orderDetailSplitData);
		
		//draw Tax
		orderDetailSplitData = new OrderDetailSplitData();
		// Summary rows are appended after all unit rows in a fixed order: tax, gratuity, tip,
		// delivery charges, loyalty discount, discount, total. Each starts at zero here.
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tax);
		// The tax label shows the percentage from the app config, as in "Tax (8.5%)" for a rate of
		// 8.5.
		orderDetailSplitData.setMenuName("Tax (" + RestoAppCache.getAppConfig(context).getTax() + "%)");
		orderDetailSplitData.setGroupByLabel("Tax (" + RestoAppCache.getAppConfig(context).getTax() + "%)");
		listOrderDetailSplit.add(orderDetailSplitData);
		
		//draw gratuity
		orderDetailSplitData = new OrderDetailSplitData();
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Gratuity);
		orderDetailSplitData.setMenuName(AndroidAppUtil.getString(context, R.string.lblGratuity));
		orderDetailSplitData.setGroupByLabel(AndroidAppUtil.getString(context, R.string.lblGratuity));
		listOrderDetailSplit.add(orderDetailSplitData);
		
		//draw tip
		orderDetailSplitData = new OrderDetailSplitData();
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tip);
		orderDetailSplitData.setMenuName("Tip");
		orderDetailSplitData.setGroupByLabel("Tip");
		listOrderDetailSplit.add(orderDetailSplitData);
		
		//draw Deliverycharges
		orderDetailSplitData = new OrderDetailSplitData();
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_DeliveryCharges);
		orderDetailSplitData.setMenuName("Delivery Charges");
		orderDetailSplitData.setGroupByLabel("DeliveryCharges");
		listOrderDetailSplit.add(orderDetailSplitData);
		
		//draw lp discount
		orderDetailSplitData = new OrderDetailSplitData();
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_LPDiscount);
		orderDetailSplitData.setMenuName("LoyaltyPoints Discount"); 
		orderDetailSplitData.setGroupByLabel("LPDiscount");
		listOrderDetailSplit.add(orderDetailSplitData);
		
		
		//draw Discount
		orderDetailSplitData = new OrderDetailSplitData();
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Discount);
		orderDetailSplitData.setMenuName("Discount");
		orderDetailSplitData.setGroupByLabel("Discount");
		listOrderDetailSplit.add(orderDetailSplitData);

		//draw total amount
		orderDetailSplitData = new OrderDetailSplitData();
		orderDetailSplitData.setSplittedBill(new ArrayList<Float>(listOrderSplittedBill));
		orderDetailSplitData.setRowType(AndroidAppConstants.ORDER_SPLIT_ROWTYPE_TotalAmount);
		orderDetailSplitData.setMenuName("Total Amount");
		orderDetailSplitData.setGroupByLabel("Total Amount");
		listOrderDetailSplit.add(orderDetailSplitData);

		orderSplitData.setListOrderDetailSplit(listOrderDetailSplit);
		return orderSplitData;
	}
	
	
	
	/**
	 * Turns the saved split for the order into one OrderSplitPrintData per split column. It reads
	 * the saved split with getOrderSplitData and looks up detail rows from OrderDetailService by
	 * app order detail id.
	 */
	public static ArrayList<OrderSplitPrintData> getCustomSplitPrintDataList(int appOrderId, Context context) {
		OrderSplitData orderSplitData = getOrderSplitData(appOrderId, context);
		
		HashMap<Integer, OrderDetailData> mapOrderDetail = new OrderDetailService(context).getOrderDetailListMap4OrderSplit(appOrderId);
		
		// The output holds one slot per column, sized from the header row's splittedBill. Slots
		// start null and get an object the first time a row touches them.
		ArrayList<OrderSplitPrintData> listOrderSplitPrintData = new ArrayList<OrderSplitPrintData>(
                Collections.nCopies(orderSplitData.getListOrderDetailSplit().get(0).getSplittedBill().size(), null)
        );

		
		for(OrderDetailSplitData orderDetailSplitData : orderSplitData.getListOrderDetailSplit()) {
			int noOfSplittedBill = orderDetailSplitData.getSplittedBill().size();
			for(int splitIndex = 0; splitIndex < noOfSplittedBill; splitIndex++) {
				
				// The header row comes first, so it creates and stores the object for each column;
				// later rows update that same object.
				OrderSplitPrintData orderSplitPrintData = listOrderSplitPrintData.get(splitIndex);
				if(orderSplitPrintData == null) {
					orderSplitPrintData = new OrderSplitPrintData();
				}
				// Each branch stores the object back into its slot, so a newly created object is
				// kept.
				if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Header) {
					orderSplitPrintData.setSplitLabel(orderDetailSplitData.getSplitLabels().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				} else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Data) {
					OrderDetailData orderDetailData = mapOrderDetail.get(orderDetailSplitData.getAppOrderDetailId());
					// Works on a clone, so the price and quantity set below don't change the
					// shared detail in mapOrderDetail.
					orderDetailData = orderDetailData.cloneObj(context);
					
					// Only a positive share puts the item on this split; a zero share leaves it
					// off the column.
					if(orderDetailSplitData.getSplittedBill().get(splitIndex) > 0) {
						// Entries are grouped by group label, so all units of one item in this
						// column collect under one key.
						ArrayList<OrderDetailData> orderDetailDataList = orderSplitPrintData.getMapOrderDetail().get(orderDetailSplitData.getGroupByLabel());
						if(orderDetailDataList == null) {
							orderDetailDataList = new ArrayList<OrderDetailData>();
						}					
						// Each unit entry is priced at this column's share, with quantity 1 and
						// the item's split count and label.
						orderDetailData.setPrice(orderDetailSplitData.getSplittedBill().get(splitIndex));
						orderDetailData.setMenuQuantity(1);
						orderDetailData.setSplitCount(orderDetailSplitData.getSplitCount());
						orderDetailData.setGroupLbl4Split(orderDetailSplitData.getGroupByLabel());						
						orderDetailDataList.add(orderDetailData);
						orderSplitPrintData.getMapOrderDetail().put(orderDetailSplitData.getGroupByLabel(), orderDetailDataList);					
						listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
					}
				} else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tax) {
					orderSplitPrintData.setTaxAmt(orderDetailSplitData.getSplittedBill().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				} else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Tip) {
					orderSplitPrintData.setTipAmt(orderDetailSplitData.getSplittedBill().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				} else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Gratuity) {
					orderSplitPrintData.setGratuityAmt(orderDetailSplitData.getSplittedBill().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				} else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_Discount) {
					orderSplitPrintData.setDiscountAmt(orderDetailSplitData.getSplittedBill().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				} else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_LPDiscount) {
					orderSplitPrintData.setLoyaltyPointDiscount(orderDetailSplitData.getSplittedBill().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				} else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_TotalAmount) {
					orderSplitPrintData.setTotalBillAmt(orderDetailSplitData.getSplittedBill().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				}else if(orderDetailSplitData.getRowType() == AndroidAppConstants.ORDER_SPLIT_ROWTYPE_DeliveryCharges) {
					orderSplitPrintData.setDeliveryCharges(orderDetailSplitData.getSplittedBill().get(splitIndex));
					listOrderSplitPrintData.set(splitIndex, orderSplitPrintData);
				}
			}
		}
		
		
		
		//Prepare consolidated order detail list.
		for(OrderSplitPrintData orderSplitPrintData : listOrderSplitPrintData) {
			// Each group becomes one line: a clone of its first entry with prices and quantities
			// summed. Two units with shares of 5.0 in one column become one line priced 10.0 with
			// quantity 2.
			for(String key : orderSplitPrintData.getMapOrderDetail().keySet()) {
				ArrayList<OrderDetailData> listOrderDetail = orderSplitPrintData.getMapOrderDetail().get(key);
				if(listOrderDetail != null && listOrderDetail.size() > 0) {
					OrderDetailData splitedOrderDetailData = listOrderDetail.get(0).cloneObj(context);
					splitedOrderDetailData.setMenuQuantity(0);
					splitedOrderDetailData.setPrice(0);
					
					for (OrderDetailData orderDetailData : listOrderDetail) {
						splitedOrderDetailData.setPrice(splitedOrderDetailData.getPrice() + orderDetailData.getPrice());
						splitedOrderDetailData.setMenuQuantity(splitedOrderDetailData.getMenuQuantity() + orderDetailData.getMenuQuantity());
					}
					// When the item was split across more than one payer, the printed name becomes
					// the group label, which shows the total and split count.
					if (splitedOrderDetailData.getSplitCount() > 1 )
					splitedOrderDetailData.setItemName(splitedOrderDetailData.getGroupLbl4Split());;
					orderSplitPrintData.getListOrderDetail().add(splitedOrderDetailData);
				}
			}
		}
		
		
		
		
		return listOrderSplitPrintData;
	}
}
