/*
 * Manages the line items of restaurant orders: it reads and writes them through the local database
 * handlers, groups them for display and for kitchen printers, updates their print status, and
 * pulls item lists from the server into local rows. Every method gets its handlers from
 * DatabaseManager.getInstance(context) on each call, so the only state it holds is the inherited
 * context. The server methods send a request map built by createRequestObject through the
 * inherited sync-mode request helpers, then insert or update the local rows and their options. The
 * printer and display methods only read those rows, apart from marking items as printed when they
 * are routed to the do-not-print station. Cancelling an item asks the server first and changes
 * local rows only when the server replies with a status of Y.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.util.SparseArray;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.MenuItemDBHandler;
import com.elvania.pos.common.db.OrderDetailDBHandler;
import com.elvania.pos.common.db.OrderDetailOptionDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.StationData;
import com.elvania.pos.server.service.POSOrderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailService extends ServerCommunicationService {

	private final static String CLASS_ID = "OrderDetailService:";

	public OrderDetailService(Context context){
		super(context);
	}
	/**
	 * Returns the handler's result unchanged; the sync methods below use it as the new local row
	 * id and test it for a value above zero.
	 */
	public int createOrderDetailRecord(OrderDetailData orderDetailData){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().createOrderDetailRecord(orderDetailData);
	}
	public void deleteOrderDetails4Order(int appOrderId){
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().deleteOrderDetails4Order(appOrderId);
	}
	public ArrayList<OrderDetailData> getOrderDetailListMap(int orderId, int orderPart, boolean includeCancelledForUI,
															boolean includeQuantity, int printStationId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListMap(orderId, 
				orderPart, includeCancelledForUI, 0, includeQuantity, printStationId, null);
	}
	/**
	 * Special items are stored as rows with the SPECIAL detail type (see the sync method) and are
	 * read apart from the regular list, so each caller here appends them after the regular items.
	 */
	public ArrayList<OrderDetailData> getOrderDetailSpecialMenuList(int orderId, int orderPart, boolean includeCancelledForUI,
                                                                    boolean includeQuantity, int printRound, int printStationId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailSpecialMenuList(orderId,
				orderPart, includeCancelledForUI, includeQuantity, printRound, printStationId);
	}	
	public boolean isNotPrintedItemsExists_ExceptPrintFailed(int appOrderId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().isNotPrintedItemsExists_ExceptPrintFailed(appOrderId);
	}	
	/**
	 * Builds the groups of items shown for an order. A category-grouped layout is used only when
	 * the order is a catering buffet order, its status is not one of the three codes below, and
	 * the restaurant owner is not logged in. Every other case returns one group with an empty name
	 * that holds every item, with special items appended.
	 */
	public ArrayList<CategoryGroupData> getOrderItemByCatGroups(OrderData waiterOrderData, boolean includeQuantity,
                                                                boolean includeCancelledItems,
                                                                boolean  groupByMenuId){
		ArrayList<CategoryGroupData> catList = new ArrayList<CategoryGroupData>();
		OrderData waiterOrderDataObj = waiterOrderData;
		// The three status codes OD, OCL and CDS all count as open and all take the single-group
		// path.
		boolean isOpenOrder = "OD".equalsIgnoreCase(waiterOrderData.getOrderStatus());
		if(!isOpenOrder) {
			isOpenOrder = "OCL".equalsIgnoreCase(waiterOrderData.getOrderStatus());
		}
		if(!isOpenOrder) {
			isOpenOrder = "CDS".equalsIgnoreCase(waiterOrderData.getOrderStatus());
		}
		boolean isCatringBuffetOrder = "Y".equalsIgnoreCase(waiterOrderDataObj.getCateringBuffetOrderFlag());
		if(isCatringBuffetOrder && !isOpenOrder &&  !AndroidAppUtil.isRestOwnerLoggedIn(context)){
			if(DatabaseManager.getInstance(context).getCategoryGroupDBHandler().isCategoryGroupAvailable()){
				// The handler returns item lists keyed by category group id, and key 0 holds the
				// items that have no category group.
				SparseArray<ArrayList<OrderDetailData>> orderDetailMap = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListByCatGroups(waiterOrderDataObj.getAppOrderId());
				ArrayList<OrderDetailData> cancelledOrderDetailList = null;
				if(includeCancelledItems){
					cancelledOrderDetailList = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getCancelledOrderItems(waiterOrderDataObj.getAppOrderId()); 			
				}
				// This branch runs when grouped items exist or when a cancelled list was requested
				// and returned. Otherwise catList stays empty and an empty list is returned.
				if(orderDetailMap.size() > 0 || cancelledOrderDetailList != null){
					ArrayList<OrderDetailData> offCategoryMenuList = orderDetailMap.get(0);
					// Key 0 is taken out before the key string is built, so the ungrouped items
					// are never looked up as a category group and end up only in the Other group.
					orderDetailMap.remove(0);
					StringBuilder buffer = new StringBuilder();
					int size =orderDetailMap.size();
					for(int i=0; i<size;i++){
						int key = orderDetailMap.keyAt(i);
						buffer.append((i==0?"":",")+key);
					}
					// Keys are joined with commas, so groups 3 and 5 give "3,5", and the handler
					// is asked for those groups only. If no keys are left, catList stays empty and
					// only the Other and Cancelled groups can be added.
					if(AppUtil.isNotBlank(buffer.toString())){
						catList = DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupList(buffer.toString());
					}
					// Each returned group takes its list from the map and that key is then
					// removed. Keys for which the handler returned no group are left in the map
					// and their items are not shown.
					for(CategoryGroupData catData : catList){
						catData.setListOrderDetails( orderDetailMap.get(catData.getCategoryGroupId()));
						orderDetailMap.remove(catData.getCategoryGroupId());
					}
					// The ungrouped list from key 0 is reused directly, and special items are
					// added to it so they show under Other.
					ArrayList<OrderDetailData> otherList = offCategoryMenuList != null?offCategoryMenuList:new ArrayList<OrderDetailData>();
					ArrayList<OrderDetailData> specialItemList = getOrderDetailSpecialMenuList(waiterOrderDataObj.getAppOrderId(), 0, false, false, 0, 0);
					otherList.addAll(specialItemList);
					if(otherList != null && otherList.size() > 0 ){
						CategoryGroupData catData = new CategoryGroupData();
						catData.setCategoryGroupId(CATEGORY_GROUPID_Other);
						catData.setGroupName("Other");
						catData.setListOrderDetails(otherList);
						catList.add(catData);
					}
					// The cancelled group is always added last, after Other, so the UI lists it at
					// the end.
					if(cancelledOrderDetailList != null ){
						CategoryGroupData catData = new CategoryGroupData();
						catData.setCategoryGroupId(CATEGORY_GROUPID_CancelledItems);
						catData.setGroupName("Cancelled Items");
						catData.setListOrderDetails(cancelledOrderDetailList);
						catList.add(catData);
					}
				}
			}else{
				// The handler's include-cancelled argument gets the negation of
				// includeCancelledItems in both calls. includeQuantity is not passed on here;
				// false is used instead.
				ArrayList<OrderDetailData> list = getOrderDetailListMap(waiterOrderDataObj.getAppOrderId(), 0, !includeCancelledItems, false, 0);
				list.addAll(getOrderDetailSpecialMenuList(waiterOrderDataObj.getAppOrderId(), 0, !includeCancelledItems, false, 0, 0));
				CategoryGroupData catData = new CategoryGroupData();
				catData.setGroupName("");
				catData.setListOrderDetails(list);
				catList.add(catData);
			}
		}else{
			// The plain path is the only one that honours includeQuantity and groupByMenuId.
			ArrayList<OrderDetailData> list = new OrderDetailService(context).getOrderDetailListMap(waiterOrderDataObj.getAppOrderId(), 0, !includeCancelledItems, includeQuantity, 0);
			// Merging runs before special items are appended, so special items are never merged
			// with each other or with regular items.
			if(groupByMenuId){
				list = groupOrderDetailsByMenuId(list, waiterOrderDataObj.isExternalOrder());
			}
			list.addAll(new OrderDetailService(context).getOrderDetailSpecialMenuList(waiterOrderDataObj.getAppOrderId(), 0, !includeCancelledItems, false, 0, 0));
			CategoryGroupData catData = new CategoryGroupData();
			catData.setGroupName("");
			catData.setListOrderDetails(list);
			catList.add(catData);
		}
		return catList;
	}
	/**
	 * Merges rows that share the same menu id, price label, total price with options, and option
	 * list into one row whose quantity is the sum. Example: two rows of menu 12, label Large, base
	 * price 5 with one option 3-Cheese priced 1, both get the key "12_Large_" + formatNumber(6.0)
	 * + "3-Cheese-"; with quantities 1 and 2 they become one row of quantity 3.
	 */
	private ArrayList<OrderDetailData> groupOrderDetailsByMenuId(ArrayList<OrderDetailData> orderDetailList, boolean isExtOrder) {
		LinkedHashMap<String, OrderDetailData> variantMap = new LinkedHashMap<String, OrderDetailData>();
		int i=0;
		for (OrderDetailData orderDetailData : orderDetailList) {
			float price = orderDetailData.getPrice();
			StringBuilder optionBufferStr = null;
			// The options are queried once per row, so the cost grows with the number of rows. A
			// null option list leaves the option part out of the key.
			ArrayList<OrderDetailOptionData> orderDetailOptionList = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), true,"N");
			if(orderDetailOptionList!= null){
				optionBufferStr = new StringBuilder();
				for (OrderDetailOptionData orderDetailOptionData : orderDetailOptionList) {
					price += orderDetailOptionData.getPrice();
					optionBufferStr.append(orderDetailOptionData.getMenuOptionId()).append("-").append(orderDetailOptionData.getMenuOption()).append("-");
				}
			}
			StringBuilder variant = new StringBuilder();
			variant.append(orderDetailData.getMenuId());
			// external order items get a unique key so they are never merged
			if(isExtOrder){
				variant.append(i);
				i++;
			}
			if(!AppUtil.isBlankCheckNullStr(orderDetailData.getPriceLabel())){
				variant.append("_").append(orderDetailData.getPriceLabel());
			}
			// The price in the key includes the option prices. Two rows with the same base price
			// but options that cost differently therefore stay apart.
			variant.append("_").append(AppUtil.formatNumber(price));
			if(optionBufferStr!= null){
				variant.append(optionBufferStr);
			}
			// On a match the first row object is changed in place: its quantity becomes the sum
			// and the later row is dropped from the result.
			OrderDetailData orderDetailDataObj = variantMap.get(variant.toString());
			if(orderDetailDataObj == null){
				variantMap.put(variant.toString(), orderDetailData);
			}else {
				orderDetailDataObj.setMenuQuantity(orderDetailData.getMenuQuantity()+orderDetailDataObj.getMenuQuantity());
				variantMap.put(variant.toString(), orderDetailDataObj);
			}
		}

		// LinkedHashMap keeps the rows in order of first appearance, so merged output keeps the
		// handler's order.
		return new ArrayList<OrderDetailData>(variantMap.values());
	}

	/**
	 * Keys the regular and special rows of an order by their local detail id; cancelled rows are
	 * requested as well. If two rows share an id, the later one replaces the earlier one.
	 */
	public HashMap<Integer, OrderDetailData> getOrderDetailListMap4OrderSplit(int appOrderId) {
		HashMap<Integer, OrderDetailData> orderDetailMap = new HashMap<>();
		ArrayList<OrderDetailData> list = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListMap(appOrderId, 0, true, 0, false, 0, null);
		list.addAll(new OrderDetailService(context).getOrderDetailSpecialMenuList(appOrderId, 0, true, false, 0, 0));
		for(OrderDetailData orderDetailData : list){
			orderDetailMap.put(orderDetailData.getAppOrderDetailId(), orderDetailData);
		}
		return orderDetailMap;
	}

	/**
	 * Splits an order's items into print lists keyed by printer name and station id. An item goes
	 * to its item-level stations first, then to its category stations, then, for kitchen printing
	 * of items with menu id 0, to every configured station, and otherwise to the plain default
	 * list.
	 */
	public HashMap<String, ArrayList<OrderDetailData>> getOrderDetailPrinterMap(int orderId, boolean isSync, int orderPart, boolean  includeCancelledItems, int printRound, String printerOption, boolean includeFailed, boolean isKitchenFlag){
		HashMap<Integer, String> printerMap = DatabaseManager.getInstance(context).getPrinterConfigDBHandler().getPrinterStationMap();
		Map<Integer, Set<Integer>> stationMapForItem = DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(true);
		Map<Integer, Set<Integer>> stationMapForCat = DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(false);
		OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		ArrayList<OrderDetailData> orderDetailList = orderDetailDBHandler.getOrderDetailMap4Printer(
				orderId, isSync, orderPart, includeCancelledItems, printRound,printerOption);
		StationData doNotPrintStation = DatabaseManager.getInstance(context).getStationDBHandler().getDoNotPrintStation();
		HashMap<String, ArrayList<OrderDetailData>> printerOrderDetailMap = new HashMap<String, ArrayList<OrderDetailData>>();
		// A null item list from the handler gives an empty map.
		int size = orderDetailList != null ?orderDetailList.size():0;
		for(int i =0; i < size; i++){
			OrderDetailData orderDetailData = orderDetailList.get(i);
			// Items of usage type GC are never printed. The two status checks below apply only
			// when printRound is zero or less, so a reprint round includes items already printed
			// or failed.
			if("GC".equalsIgnoreCase(orderDetailData.getMenuUsageType())){
				continue;
			}else if(printRound <= 0 && orderPart == 0 && "Y".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus()))//Already printed
				continue;
			else if(printRound <= 0 && !includeFailed && "F".equalsIgnoreCase(orderDetailData.getKitchenPrintStatus()))//Print failed, skipped unless failed items are included
				continue;
			else if(stationMapForItem.containsKey(orderDetailData.getMenuId())){
				Set<Integer> stationSet = stationMapForItem.get(orderDetailData.getMenuId());
				for(Integer stationId: stationSet){
					// Routing to the do-not-print station marks the item as printed in the
					// database instead of listing it, so the next normal print pass skips it.
					if(doNotPrintStation != null && doNotPrintStation.getStationId() == stationId){
						orderDetailDBHandler.markOrderDetailAsPrinted(orderDetailData.getAppOrderDetailId());
						continue;
					}
					// The same item object is added to the list of each station it maps to, so
					// after this loop its station id holds the last station assigned.
					orderDetailData.setStationId(stationId);
					String printerName = printerMap.get(stationId);
					if(AndroidAppUtil.isBlank(printerName))
						printerName = "default";
					// With printer Kitchen on station 3 the key is "Kitchen_3"; a station with no
					// printer name gets "default_3".
					String printerKey = printerName+"_"+stationId;
					if(printerOrderDetailMap.get(printerKey) == null){
						ArrayList<OrderDetailData> tmpList = new ArrayList<OrderDetailData>();
						tmpList.add(orderDetailData);
						printerOrderDetailMap.put(printerKey, tmpList);
					}else{
						printerOrderDetailMap.get(printerKey).add(orderDetailData);
					}
				}
			}else if(stationMapForCat.containsKey(orderDetailData.getMenuCategoryId())){
				Set<Integer> stationSet = stationMapForCat.get(orderDetailData.getMenuCategoryId());				
				for(Integer stationId: stationSet){
					if(doNotPrintStation != null && doNotPrintStation.getStationId() == stationId){
						orderDetailDBHandler.markOrderDetailAsPrinted(orderDetailData.getAppOrderDetailId());
						continue;
					}
					orderDetailData.setStationId(stationId);
					String printerName = printerMap.get(stationId);
					if(AndroidAppUtil.isBlank(printerName))
						printerName = "default";
					String printerKey = printerName+"_"+stationId;
					if(printerOrderDetailMap.get(printerKey) == null){
						ArrayList<OrderDetailData> tmpList = new ArrayList<OrderDetailData>();
						tmpList.add(orderDetailData);
						printerOrderDetailMap.put(printerKey, tmpList);
					}else{
						printerOrderDetailMap.get(printerKey).add(orderDetailData);
					}
				}
			}else if(isKitchenFlag && orderDetailData.getMenuId() == 0){
				Set<Integer> stationSet = printerMap.keySet();
				for (Integer stationId : stationSet) {
					if(doNotPrintStation != null && doNotPrintStation.getStationId() == stationId){
						orderDetailDBHandler.markOrderDetailAsPrinted(orderDetailData.getAppOrderDetailId());
						continue;
					}
					orderDetailData.setStationId(stationId);
					String printerName = printerMap.get(stationId);
					if(AndroidAppUtil.isBlank(printerName))
						printerName = "default";
					String printerKey = printerName+"_"+stationId;
					if(printerOrderDetailMap.get(printerKey) == null){
						ArrayList<OrderDetailData> tmpList = new ArrayList<OrderDetailData>();
						tmpList.add(orderDetailData);
						printerOrderDetailMap.put(printerKey, tmpList);
					}else{
						printerOrderDetailMap.get(printerKey).add(orderDetailData);
					}
				}
			}else{
				// Unmapped items go under the bare key default. This key has no station suffix, so
				// it never collides with a default_<station> key.
				if(printerOrderDetailMap.get("default") == null){
					ArrayList<OrderDetailData> tmpList = new ArrayList<OrderDetailData>();
					tmpList.add(orderDetailData);
					printerOrderDetailMap.put("default", tmpList);
				}else{
					printerOrderDetailMap.get("default").add(orderDetailData);
				}
			}
		}	
		return printerOrderDetailMap;
	}	
	public OrderDetailData getOrderDetailData_app(int orderDetailId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailData(orderDetailId);		
	}
	public void updateKitchenPrintSyncStatusAsDone(String orderIds, String status){
		DatabaseManager.getInstance(context).getOrderDetailDBHandler().updatePrintSyncStatusAsDone(orderIds, status);
	}	
	public boolean isOrderDetailsExits(int appOrderId, int appOrderDetailId){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().isOrderDetailAvailable(appOrderId, appOrderDetailId);
	}
	/**
	 * Joins the detail ids with commas before one update call; ids 4, 9 and 15 give "4,9,15". An
	 * empty list sends an empty string. Each call also writes a device audit entry with the row
	 * count the handler returns.
	 */
	public void updateKitchenPrintStatus(ArrayList<OrderDetailData> orderDetailDataList, String printStatus, int appOrderId) {
		String orderIds = "";
		for(int i = 0; i < orderDetailDataList.size(); i++) {
			if(i == 0){
				orderIds = orderDetailDataList.get(i).getAppOrderDetailId()+"";
			}else{
				orderIds = orderIds+","+orderDetailDataList.get(i).getAppOrderDetailId();
			}
		}
		int updatedRows = DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateKitchenPrintStatus(orderIds, printStatus);
		new DeviceAuditService(context).createDeviceAuditEntry("Order "+appOrderId+" Kitchen Print status changed to " + printStatus +", OrderDetailIds: "+orderIds+", No.of Updated Rows: "+updatedRows, "D", 0, "P");
	}
	/**
	 * Pulls an order's items from the server and inserts or updates the local rows and their
	 * options. Returns false without a request when serverOrderId is zero or less, and false when
	 * the response has no first row. Otherwise it returns true after every item has been written.
	 */
	public boolean getOrderDetailList_sync(int serverOrderId, int appOrderId, String orderStatus) throws ApplicationException{
		boolean result = false;
		if(serverOrderId <= 0) return false;
		Map<String, String> req = createRequestObject(RestoAppCache.getAppConfig(context));
		req.put("orderId", String.valueOf(serverOrderId));
		ResponseVO responseVO = processServerRequestInSyncMode(req, "a1034", "s2113");
		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0 ){
			row =responseVO.getTable().get(0);
		}
		if(row != null){
			// Each column is a tilde-separated list and index i across all of them describes one
			// item. menuIds sets the loop count, and the other columns are read at the same index.
			String[] menuIds = row.get("menuIds").split("~");
			String[] menuQtys = row.get("menuQtys").split("~");
			String[] prices = row.get("prices").split("~");
			String[] priceLabels = row.get("priceLabels").split("~");
			String[] menuOptions = row.get("menuOptions").split("~");
			// Columns that may be blank become null arrays. Their per-item values then keep the
			// defaults declared below, or are read through the null-tolerant index helpers.
			String[] orderNotes = AndroidAppUtil.isBlank(row.get("orderNotes"))?null:row.get("orderNotes").split("~");
			String[] orderParts = row.get("orderParts").split("~");
			String[] orderTags = AndroidAppUtil.isBlank(row.get("orderTags"))?null:row.get("orderTags").split("~");
			String[] orderDetailIds = row.get("orderDetailIds") != null?row.get("orderDetailIds").split("~"):null;
			String[] lineItemIds = row.get("lineItemIds").split("~");
			String[] printStatus = AndroidAppUtil.isBlank(row.get("printStatus"))?null:row.get("printStatus").split("~");
			String[] ordDetailStatuses = row.get("ordDetailStatus").split("~");
			String[] giftCardNos = AndroidAppUtil.isBlank(row.get("giftCardNos"))?null:row.get("giftCardNos").split("~");

			String[] objIdObjTypeList	= AndroidAppUtil.isBlank(row.get("objIdObjType"))?null:row.get("objIdObjType").split("~");

			String[] odSplitCounts = AndroidAppUtil.isBlank(row.get("odSplitCounts"))?null:row.get("odSplitCounts").split("~");
			String[] toGoOrderFlags = AndroidAppUtil.isBlank(row.get("toGoOrderFlags"))?null:row.get("toGoOrderFlags").split("~");
			String[] barcodes= AndroidAppUtil.isBlank(row.get("barcodes"))?null:row.get("barcodes").split("~");
			String[] itemNames = AndroidAppUtil.isBlank(row.get("menuNames"))?null:row.get("menuNames").split("~");
			String[] categoryNames = AndroidAppUtil.isBlank(row.get("categoryNames"))?null:row.get("categoryNames").split("~");
			String[] usageTypes = AndroidAppUtil.isBlank(row.get("menuUsageTypes"))?null:row.get("menuUsageTypes").split("~");
			String[] actualValues = AndroidAppUtil.isBlank(row.get("actualValues"))?null:row.get("actualValues").split("~");

			// These defaults are declared outside the loop. Item fields filled from optional
			// columns keep the default when that column is absent.
			String priceLabel = "";
			String orderNote = "";
			String orderTag = "";
			int orderDetailId = 0;
			String kitchenPrintStatus = "N";
			String ordDetailStatus = null;

			int objectId = 0;
			String objectType = "";

			String itemName = "";
			String categoryName = "";
			String usageType = "";
			float actualValue = 0;
			for(int i=0; i < menuIds.length  ; i++){
				int menuId = AppUtil.parseInt(menuIds[i]);
				float menuQty = AppUtil.parseFloat(menuQtys[i]);
				float price = AppUtil.parseFloat(prices[i]);
				int orderPart = AppUtil.parseInt(orderParts[i]);
				int orderLineId = AppUtil.parseInt(lineItemIds[i]);
				String giftCardNo = AppUtil.getValAtIndex(giftCardNos, i);
				if(priceLabels != null) priceLabel = AndroidAppUtil.getValueAtIndex(priceLabels, i);
				if(orderDetailIds != null) orderDetailId = AppUtil.parseInt(orderDetailIds[i]);
				if(orderNotes != null) orderNote = AndroidAppUtil.getValueAtIndex(orderNotes, i);
				if(orderTags != null) orderTag = AndroidAppUtil.getValueAtIndex(orderTags, i);
				if(printStatus != null) kitchenPrintStatus = AndroidAppUtil.getValueAtIndex(printStatus, i);
				if(ordDetailStatuses != null) ordDetailStatus = AndroidAppUtil.getValueAtIndex(ordDetailStatuses, i);
				if(objIdObjTypeList != null){
					// Each objIdObjType entry holds an object id and an object type separated by
					// "##", read at positions 0 and 1.
					String[] objArr = AndroidAppUtil.getValueAtIndex(objIdObjTypeList, i).split("##");
					objectId= AppUtil.getIntValAtIndex(objArr, 0);
					objectType = AppUtil.getValAtIndex(objArr, 1);
				}		
				// A row with no menu id or no quantity is stored as a SPECIAL item, but only when
				// it has a line item id. Without one it is skipped.
				if(menuId <= 0 || menuQty <= 0){
					if(orderLineId > 0){
						// Special rows are matched to local rows by line item id, and regular rows
						// are matched by server detail id further down.
						OrderDetailData orderDetailData = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailDataByOrderLineItemId(orderLineId);
						if(orderDetailData == null){
							orderDetailData = new OrderDetailData();
						}
						orderDetailData.setOrderId(appOrderId);
						orderDetailData.setMenuId(menuId);
						orderDetailData.setOrderPart(orderPart);
						orderDetailData.setMenuQuantity(menuQty);
						orderDetailData.setPrice(price);
						orderDetailData.setPriceLabel(priceLabel);
						orderDetailData.setOrderTags(orderTag);
						orderDetailData.setOrderNotes(orderNote);
						orderDetailData.setOrderDetailId(orderDetailId);
						orderDetailData.setOrderDetailType("SPECIAL");
						orderDetailData.setOrderLineItemId(orderLineId);
						orderDetailData.setKitchenPrintStatus(kitchenPrintStatus);
						orderDetailData.setSyncFlagKitchenReceiptPrintStatus("Y");
						orderDetailData.setOrdDetailObjectId(objectId);
						orderDetailData.setOrdDetailObjectType(objectType);
						orderDetailData.setServerOrderId(serverOrderId);
						orderDetailData.setOrderDetailStatus(ordDetailStatus);
						orderDetailData.setOdSplitCount(AppUtil.getIntValAtIndex(odSplitCounts, i));
						orderDetailData.setToGoOrderFlag(AppUtil.getValAtIndex(toGoOrderFlags, i));
						orderDetailData.setItemName(AppUtil.getValAtIndex(itemNames, i));
						orderDetailData.setCategoryName(AppUtil.getValAtIndex(categoryNames, i));
						orderDetailData.setMenuUsageType(AppUtil.getValAtIndex(usageTypes, i));
						orderDetailData.setActualValue(AppUtil.getFloatValAtIndex(actualValues, i));

						// A local row id of zero or less means the row was new here, so it is
						// inserted; otherwise the existing row is updated.
						if(orderDetailData.getAppOrderDetailId() <= 0){
							DatabaseManager.getInstance(context).getOrderDetailDBHandler().createOrderDetailRecord(orderDetailData);
						} else{
							DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailRecord(orderDetailData);
						}
					}
					continue;
				}
				// When the server leaves out the name, category or usage type, all four display
				// fields come from the local menu item. If that item is also missing, the blank
				// server values are kept.
				if(AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(itemNames, i)) || AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(categoryNames, i)) || AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(usageTypes, i))) {
					MenuItemData menuItemData = new MenuItemService(context).getMenuItemData(menuId);
					if(menuItemData == null){
						itemName = AppUtil.getValAtIndex(itemNames, i);
						categoryName = AppUtil.getValAtIndex(categoryNames, i);
						usageType = AppUtil.getValAtIndex(usageTypes, i);
						actualValue = AppUtil.getFloatValAtIndex(actualValues, i);
					} else{
						itemName = menuItemData.getShortDesc();
						categoryName = menuItemData.getCategoryShortDesc();
						usageType = menuItemData.getCategoryUsageType();
						actualValue = menuItemData.getActualValue();
					}
				} else{
					itemName = AppUtil.getValAtIndex(itemNames, i);
					categoryName = AppUtil.getValAtIndex(categoryNames, i);
					usageType = AppUtil.getValAtIndex(usageTypes, i);
					actualValue = AppUtil.getFloatValAtIndex(actualValues, i);
				}
				int recordId = 0;
				// Uses the value parsed from the orderDetailIds column. When that column is
				// absent, orderDetailId stays 0 for every item.
				OrderDetailData orderDetailData = DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailDataByServerOdId(orderDetailId);
				if(orderDetailData == null){
					orderDetailData = new OrderDetailData();
				}
				orderDetailData.setOrderId(appOrderId);
				orderDetailData.setMenuId(menuId);
				orderDetailData.setOrderPart(orderPart);
				orderDetailData.setMenuQuantity(menuQty);
				orderDetailData.setPrice(price);
				orderDetailData.setPriceLabel(priceLabel);
				orderDetailData.setOrderTags(orderTag);
				orderDetailData.setOrderNotes(orderNote);
				orderDetailData.setOrderDetailId(orderDetailId);
				orderDetailData.setKitchenPrintStatus(kitchenPrintStatus);
				orderDetailData.setSyncFlagKitchenReceiptPrintStatus("Y");
				orderDetailData.setServerOrderId(serverOrderId);
				orderDetailData.setOrdDetailObjectId(objectId);
				orderDetailData.setOrdDetailObjectType(objectType);
				orderDetailData.setOrderDetailStatus(ordDetailStatus);
				orderDetailData.setGiftCardNo(giftCardNo);
				orderDetailData.setOdSplitCount(AppUtil.getIntValAtIndex(odSplitCounts, i));
				orderDetailData.setToGoOrderFlag(AppUtil.getValAtIndex(toGoOrderFlags, i));
				String barCode = "";
				if(!AppUtil.isBlankCheckNullStr(AppUtil.getValAtIndex(barcodes, i))) {
					barCode = AppUtil.getValAtIndex(barcodes, i);
				}
				orderDetailData.setBarcode(barCode);
				orderDetailData.setItemName(itemName);
				orderDetailData.setCategoryName(categoryName);
				orderDetailData.setMenuUsageType(usageType);
				orderDetailData.setActualValue(actualValue);
				// recordId is the local row id in both branches; the option sync below runs only
				// when it is positive.
				if(orderDetailData.getAppOrderDetailId() <= 0){
					recordId = DatabaseManager.getInstance(context).getOrderDetailDBHandler().createOrderDetailRecord(orderDetailData);
				} else{
					recordId = orderDetailData.getAppOrderDetailId();
					DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateOrderDetailRecord(orderDetailData);
				}

				// The item's cancelled options are deleted first. Then each option from the server
				// is matched by id and name against the options already stored, so a re-sync
				// updates them instead of adding copies.
				if(recordId > 0 && menuOptions != null && menuOptions.length > 0 && !menuOptions[i].equalsIgnoreCase("null")){
					DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().deleteCancelledOdOptions(recordId);
					HashMap<String, OrderDetailOptionData> orderDetailOptionDataMap = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().getOdOptions4OrderDetail(recordId);
					// Options are separated by "#" and their fields by "_" in the order id, name,
					// price, description. For example "7_Spicy_1.5_Hot" gives option 7 named
					// Spicy, price 1.5, description Hot, matched on the key "7~Spicy".
					String[] optionRowType = menuOptions[i].split("#");
					for (String optionRow : optionRowType) {
						String[] optionData = optionRow.split("_");
						String optKey = AndroidAppUtil.getValueAtIndex(optionData, 0)+"~"+AndroidAppUtil.getValueAtIndex(optionData, 1);
						OrderDetailOptionData oldOptionData = orderDetailOptionDataMap.get(optKey);
						if(oldOptionData == null){
							oldOptionData = new OrderDetailOptionData();
						}
						oldOptionData.setMenuOptionId(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(optionData, 0)));
						oldOptionData.setMenuOption(AndroidAppUtil.getValueAtIndex(optionData, 1));
						oldOptionData.setPrice(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(optionData, 2)));
						oldOptionData.setOptionDesc(AndroidAppUtil.getValueAtIndex(optionData, 3));
						oldOptionData.setOrderDetailId(recordId);
						if(oldOptionData.getAppOrderDetailOptionId() <= 0){
							DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(oldOptionData);
						} else{
							DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().updateOrderDetailOptionRecord(oldOptionData);
						}
					}
				}
			}
			// Totals are recalculated only when the order status is not one of the three codes OD,
			// OCL and CDS.
			boolean isOpenOrder = "OD".equalsIgnoreCase(orderStatus);
			if(!isOpenOrder) {
				isOpenOrder = "OCL".equalsIgnoreCase(orderStatus);
			}
			if(!isOpenOrder) {
				isOpenOrder = "CDS".equalsIgnoreCase(orderStatus);
			}
			if(!isOpenOrder){
				new OrderService(context).recalculateOrderTotals(appOrderId, true);
			}			
			result = true;
		}

		return result;
	}	
	public ArrayList<OrderDetailData> getOrderDetailListForPrintStatus(int orderId, int orderPart, String printStatus){
		return DatabaseManager.getInstance(context).getOrderDetailDBHandler().getOrderDetailListForPrintStatus(orderId, orderPart, printStatus);
	}
	/**
	 * Cancels one item on the server and, only when the server replies with status Y, marks it OC
	 * locally, recalculates the order totals and flags the order for sync. Returns false for any
	 * other reply.
	 */
	public boolean cancelOrderDetail(int appOrderId, OrderDetailData orderDetailData) throws ApplicationException{
		OrderData orderData = new OrderService(context).getOrderData4AppOrderId(appOrderId);
		Map<String, String> req = createRequestObject(RestoAppCache.getAppConfig(context));
		req.put("orderId", String.valueOf(orderData.getOrderId()));
		req.put("orderDetailId", String.valueOf(orderDetailData.getOrderDetailId()));
		req.put("orderDetailStatus", "OC");
		req.put("lineItemId",  String.valueOf(orderDetailData.getOrderLineItemId()));
		req.put("ordDetailObjId",  String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		req.put("ordDetailObjType",  RestoAppCache.getAppConfig(context).getUserType());
		// The new totals are computed before the request so the server gets the totals without
		// this item. Indexes 0 to 4 hold the total, tax, CGST, SGST and service tax amounts sent
		// below.
		float[] updatedTotals = new OrderService(context).recalculateOrderTotalsForCancelledItems(orderData.getAppOrderId(), orderData.getOrderType(), orderDetailData.getAppOrderDetailId());
		boolean result = false;
		req.put("totalAmt",  String.valueOf(updatedTotals[0]));
		req.put("taxAmt",  String.valueOf(updatedTotals[1]));
		req.put("cgstAmount",  String.valueOf(updatedTotals[2]));
		req.put("sgstAmount",  String.valueOf(updatedTotals[3]));
		req.put("serviceTaxAmount",  String.valueOf(updatedTotals[4]));
		ResponseVO responseVO = processServerRequestInSyncMode(req, "a1034", "s2096");
		RowVO row = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0 ){
			row =responseVO.getTable().get(0);
		}
		
		if(row != null && "Y".equalsIgnoreCase(row.get("status"))){
			// Special items use a separate handler call to record the cancellation.
			if("SPECIAL".equalsIgnoreCase(orderDetailData.getOrderDetailType())){
				DatabaseManager.getInstance(context).getOrderDetailDBHandler().updateSpecialMenuAfterCancellation(orderDetailData.getAppOrderDetailId(),"OC", "");
			}else{
				DatabaseManager.getInstance(context).getOrderDetailDBHandler().changeOrderDetailStatus(orderDetailData.getAppOrderDetailId(), "OC", "");
			}
			// Totals are recomputed locally after the status change, so local totals follow the
			// cancellation that the server accepted.
			new OrderService(context).recalculateOrderTotals(orderDetailData.getOrderId(), false);
			DatabaseManager.getInstance(context).getOrderDBHandler().setSyncFlagON(orderDetailData.getOrderId());
			result = true;
		}
		return result; 
	}
	/**
	 * Adds one unit of a scanned inventory item to the order currently in progress and returns the
	 * result of POSOrderService.createOrderDetail. Throws ApplicationException when no menu item
	 * matches the id and price label.
	 */
	public int addItem2OrderUsingBarcode(InventoryMasterData inventoryMasterData) throws ApplicationException {
		MenuItemData menuItemData = new MenuItemService(context).getMenuItemData_app(inventoryMasterData.getMenuId(), inventoryMasterData.getMenuPriceLabel());		
		if(menuItemData == null) throw new ApplicationException("Menu Item not found in system.");

		OrderDetailOptionData orderDetailOptionData = null;
		ArrayList<MenuItemOptionData> menuItemOptionDataList = null;
		if(AppUtil.isNotBlank(inventoryMasterData.getMenuOptionName())) {
			menuItemOptionDataList = new MenuItemOptionService(context).getMenuItemOptionList_app(menuItemData.getMenuId(), null);
		}
		
		if(menuItemOptionDataList != null){
			// The first menu option whose price map contains the scanned option name is used, with
			// that map's price. If no option matches, the item is added with no options.
			menuFor:for (MenuItemOptionData menuOption : menuItemOptionDataList) {
				HashMap<String, Float> optionMap = menuOption.getOptionPriceMap();
				if(optionMap.containsKey(inventoryMasterData.getMenuOptionName())){
					orderDetailOptionData = new OrderDetailOptionData(0, 0, 0, 
								menuOption.getMenuOptionId(), inventoryMasterData.getMenuOptionName(), optionMap.get(inventoryMasterData.getMenuOptionName()), 
								"N", menuOption.getOptionDesc(), menuOption.getDefaultValue(),false, 0);
					break menuFor; 
				}
			}
		}
		// Uses price 1 by default. A label is compared without regard to case against label names
		// 1 to 3, and a label that matches none of them keeps price 1.
		float price = menuItemData.getPrice1();
		if(AppUtil.isNotBlank(inventoryMasterData.getMenuPriceLabel())){
			if(inventoryMasterData.getMenuPriceLabel().equalsIgnoreCase(menuItemData.getPriceLbl1Name())){
				price = menuItemData.getPrice1();
			}else if(inventoryMasterData.getMenuPriceLabel().equalsIgnoreCase(menuItemData.getPriceLbl2Name())){
				price = menuItemData.getPrice2();
			}else if(inventoryMasterData.getMenuPriceLabel().equalsIgnoreCase(menuItemData.getPriceLbl3Name())){
				price = menuItemData.getPrice3();
			}
		}
		// The single chosen option is wrapped in a map keyed by its menu option id; with no option
		// the map is null.
		HashMap<Integer, ArrayList<OrderDetailOptionData>> previousOptionMap = null;
		if(orderDetailOptionData != null){
			previousOptionMap = new HashMap<Integer, ArrayList<OrderDetailOptionData>>();
			ArrayList<OrderDetailOptionData> optionList = new ArrayList<OrderDetailOptionData>();
			optionList.add(orderDetailOptionData);
			previousOptionMap.put(orderDetailOptionData.getMenuOptionId(), optionList);
		}
		OrderDetailData orderDetailData = new OrderDetailData();
		orderDetailData.setMenuId(menuItemData.getMenuId());
		orderDetailData.setMenuQuantity(1);
		orderDetailData.setOrderId( RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
		orderDetailData.setPrice(price);
		orderDetailData.setPriceLabel("");
		orderDetailData.setOrderNotes("");
		orderDetailData.setOrderTags("");
		orderDetailData.setOrderDetailStatus("NP");
		orderDetailData.setServerSyncStatus("Y");
		orderDetailData.setSyncFlagKitchenReceiptPrintStatus("N");
		orderDetailData.setKitchenPrintStatus("N");
		orderDetailData.setOrdDetailObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		orderDetailData.setOrdDetailObjectType(RestoAppCache.getAppConfig(context).getUserType());
		orderDetailData.setGiftCardNo("");
		orderDetailData.setToGoOrderFlag("N");
		orderDetailData.setBarcode(inventoryMasterData.getBarcode());
		// Replaces the empty price label set above with the scanned label.
		orderDetailData.setPriceLabel(inventoryMasterData.getMenuPriceLabel());
		return new POSOrderService(context).createOrderDetail(orderDetailData, previousOptionMap, false,"");
	}	
	/**
	 * Returns the value of the cancelled items and the cancelled quantity as two strings. Each
	 * item counts as price times quantity plus each option price times the same quantity. Example:
	 * price 10, quantity 2 and one option at 1.5 give 23.0 and 2. With no cancelled items the
	 * result is "0.0" and "0".
	 */
	public String[] getCancelledItemsTotalAndCount(int appOrderId){
		float totalCanItems=0;
		int totalCancelledQuantity=0;
		ArrayList<OrderDetailData> cancelledItemsList=DatabaseManager.getInstance(context).getOrderDetailDBHandler().getCancelledOrderDetails(appOrderId);
		if(cancelledItemsList!=null && cancelledItemsList.size() >0){
			ArrayList<OrderDetailOptionData> orderDetailOptionList;
			OrderDetailData orderDetailData;
			OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
			int cancelledItemsListSize=cancelledItemsList.size();
			for (int i=0;i<cancelledItemsListSize; i++) {
				orderDetailData=cancelledItemsList.get(i);
				totalCanItems  += orderDetailData.getPrice() * orderDetailData.getMenuQuantity();
				// The running sum is cut to an int on each item, so fractional quantities are
				// dropped: 1.5 then 2.5 give 1 and then 3.
				totalCancelledQuantity = (int)(totalCancelledQuantity + orderDetailData.getMenuQuantity());
				orderDetailOptionList = orderDetailOptionDBHandler.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(),false,"N");
				int orderDetailOptionListSize = orderDetailOptionList != null?orderDetailOptionList.size():0;
				for (int j=0; j<orderDetailOptionListSize;j++) {
					totalCanItems = totalCanItems + orderDetailOptionList.get(j).getPrice() * orderDetailData.getMenuQuantity();
				}
			}
		}
		return new String[]{String.valueOf(totalCanItems),String.valueOf(totalCancelledQuantity)};

	}

	/**
	 * Loads an external order's items from the server's JSON reply into new local rows with their
	 * options. Returns false when extOrderId is zero or less, when the reply's status is not Y, or
	 * when parsing fails.
	 */
	public boolean getExtOrderDetailList_sync(int extOrderId, int appOrderId) throws ApplicationException {
		if(extOrderId <= 0) return false;
		Map<String, String> req = createRequestObject(RestoAppCache.getAppConfig(context));
		req.put("extOrderId", String.valueOf(extOrderId));
		ResponseVO responseVO = processServerRequestInSyncMode_Json(req, "a1034", "s2592");
		JSONObject jsonDataMap = null;
		if(responseVO != null){
			jsonDataMap = responseVO.getJsonResponse();
		}

		if(jsonDataMap != null && "Y".equalsIgnoreCase(jsonDataMap.optString("status"))){
			try{
				jsonDataMap = jsonDataMap.getJSONObject("dataMap");
				// The item list arrives as a JSON string inside dataMap and is parsed a second
				// time here.
				JSONArray extOrderDetailArr = new JSONArray(jsonDataMap.optString("extOrdDetailList"));
				MenuItemDBHandler menuItemDBHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
				for (int i = 0; i < extOrderDetailArr.length(); i++) {
					JSONObject extOrderDetail = extOrderDetailArr.optJSONObject(i);
					OrderDetailData orderDetailData = new OrderDetailData();
					orderDetailData.setOrderId(appOrderId);
					orderDetailData.setOrderDetailId(extOrderDetail.optInt("extDetailOrderId"));
					orderDetailData.setServerOrderId(extOrderDetail.optInt("extOrderId"));
					orderDetailData.setItemName(extOrderDetail.optString("itemName"));
					orderDetailData.setMenuQuantity((float)extOrderDetail.optDouble("menuQuantity"));
					orderDetailData.setPrice(AndroidAppUtil.roundDecimalNumber(extOrderDetail.optDouble("price")));
					orderDetailData.setCategoryName(extOrderDetail.optString("categoryName"));
					orderDetailData.setSubTotal((float)extOrderDetail.optDouble("subTotal"));
					orderDetailData.setOrderNotes(extOrderDetail.optString("orderNotes"));
					// A missing or empty print status is stored as N, so the item counts as not
					// yet printed.
					if(extOrderDetail.optString("printStatus").equals("")){
						orderDetailData.setKitchenPrintStatus("N");
					}else{
						orderDetailData.setKitchenPrintStatus(extOrderDetail.optString("printStatus"));
					}
					// The menu id is looked up by item name; a name that resolves to 0 is kept
					// with menu id 0 and only logged.
					orderDetailData.setMenuId(menuItemDBHandler.resolveMenuIdByName(orderDetailData.getItemName()));
					if(orderDetailData.getMenuId() == 0){
						new DeviceAuditService(context).createOrderLogs(0, "MenuId is not resolved for Menu : "+orderDetailData.getItemName(), "P");
					}
					// Each entry inserts a new row; no existing local row is looked up first.
					int recordId = DatabaseManager.getInstance(context).getOrderDetailDBHandler().createOrderDetailRecord(orderDetailData);
					orderDetailData.setAppOrderDetailId(recordId);


					// getJSONArray throws when the option list is missing. The catch below then
					// logs the error and the method returns false, while the rows already inserted
					// stay in place.
					JSONArray extOrderDetailOptionArr = extOrderDetail.getJSONArray("extorderdetailoptionList");
					for (int j = 0; j < extOrderDetailOptionArr.length(); j++) {
						JSONObject extOrderDetailOption = extOrderDetailOptionArr.optJSONObject(j);
						OrderDetailOptionData orderDetailOptionData = new OrderDetailOptionData();
						orderDetailOptionData.setOrderDetailId(recordId);
						orderDetailOptionData.setOrderDetailOptionId(extOrderDetailOption.optInt("extDetailOptionOrderId"));
						orderDetailOptionData.setOptionDesc(extOrderDetailOption.optString("optionDesc"));
						orderDetailOptionData.setOptionQuestion(Boolean.parseBoolean(extOrderDetailOption.optString("menuOptionAnsQue")));
						orderDetailOptionData.setPrice((float)extOrderDetailOption.optDouble("price"));
						orderDetailOptionData.setMenuOptionId(extOrderDetailOption.optInt("menuOptionId"));
						orderDetailOptionData.setMenuOption(extOrderDetailOption.optString("menuOption"));
						DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler().createOrderDetailOptionRecord(orderDetailOptionData);
					}
				}

				return true;
			}catch (JSONException e){
				AppLoggingUtility.logError(context, "getExtOrderDetailList_sync: "+e.getMessage());
			}

		}
		return false;
	}
}
