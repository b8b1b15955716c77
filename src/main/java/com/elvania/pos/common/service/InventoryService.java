/*
 * Records stock movements as local inventory rows and reconciles them with the server. Each row
 * carries a type code. The report and the barcode check treat "C" as stock added, "D" and "W" as
 * stock removed, and "B" as part of the opening balance. Order handling writes "D" rows when an
 * order is taken and "C" rows when an "OD" order is cancelled; menu counters write manual rows of
 * a caller-given type. postInventory2Cloud uploads pending rows and then keeps or deletes them.
 * getInventoryReportList merges local and server rows per menu. checkInventory4Item and
 * cleanUpInventoryData compute per-barcode balances from the same rows.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.util.SparseArray;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.exception.ValidationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.InventoryDBHandler;
import com.elvania.pos.common.db.OrderDetailDBHandler;
import com.elvania.pos.common.db.OrderDetailOptionDBHandler;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryService extends ServerCommunicationService {

	private static final String CLASS_ID = "InventoryService: ";
	
	public InventoryService(Context context) {
		super(context);
	}

	/**
	 * Callers in this class pass "C", "W" or "D" as the type.
	 */
	public ArrayList<InventoryMasterData> getInventoryEntryByBarcode(String type, String barcode) {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		return dbManager.getInventoryDBHandler().getInventoryEntryByBarcode(type, barcode);
	}
	
	/**
	 * Reverse credits are written only when the inventory feature is on and the order status is
	 * "OD"; any other status returns without writing.
	 */
	public void createReverseCreditEntryOnCancelOrder(OrderData order) {
		if(!POSAppConfigsUtil.isInventoryFeatureEnabled(context) || !"OD".equalsIgnoreCase(order.getOrderStatus()))
			return;
		
		OrderDetailService orderDetailService = new OrderDetailService(context);
		ArrayList<OrderDetailData> orderDetailList = orderDetailService.getOrderDetailListMap(order.getAppOrderId(), 0, true, false, 0);
		
		OrderDetailOptionDBHandler orderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		
		for (OrderDetailData orderDetailData : orderDetailList) {
			ArrayList<OrderDetailOptionData> orderDetailOptionList = orderDetailOptionDBHandler.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false, "");
			
			InventoryMasterData invGSonVO = new InventoryMasterData();
			invGSonVO.setMenuId(orderDetailData.getMenuId());
			// The quantity is cast to int, so a fractional quantity such as 2.5 is stored as 2.
			invGSonVO.setMenuQty((int)orderDetailData.getMenuQuantity());
			invGSonVO.setType("C");
			invGSonVO.setCreatedTime(new Date().getTime());
			invGSonVO.setObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			invGSonVO.setObjectType(RestoAppCache.getAppConfig(context).getUserType());
			invGSonVO.setAppOrderId(order.getAppOrderId());
			invGSonVO.setOrderId(orderDetailData.getServerOrderId());
			// The flag is "Y" only when the detail line already has a server order id.
			invGSonVO.setSyncFlag(orderDetailData.getServerOrderId()>0?"Y":"N");
			invGSonVO.setBarcode(orderDetailData.getBarcode());
			invGSonVO.setMenuPriceLabel(orderDetailData.getPriceLabel());
			invGSonVO.setNote("Created for order cancellation.");
			
			// With no option rows, one entry is written for the detail. Otherwise one entry is
			// written per option, named after that option, and each carries the detail's full
			// quantity. Example: quantity 2 with two options gives two rows of 2.
			if (orderDetailOptionList == null) {
				//No record in order detail option table for this order detail
				DatabaseManager.getInstance(context).getInventoryDBHandler().createRecord(invGSonVO);
			} else {
				for(OrderDetailOptionData orderDetailOptionData: orderDetailOptionList) {
					invGSonVO.setMenuOptionName(orderDetailOptionData.getMenuOption());
					DatabaseManager.getInstance(context).getInventoryDBHandler().createRecord(invGSonVO);
				}
			}
		}
	}
	
	/**
	 * Debit counterpart of the cancellation credit. Unlike it, this method checks no order status,
	 * only the feature flag.
	 */
	public void createInventoryDebitEntry4Order(int appOrderId) {
		if(!POSAppConfigsUtil.isInventoryFeatureEnabled(context))
			return;
		
		OrderDetailService orderDetailService = new OrderDetailService(context);
		ArrayList<OrderDetailData> orderDetailList = orderDetailService.getOrderDetailListMap(appOrderId, 0, true, false, 0);
		
		OrderDetailOptionDBHandler waiterOrderDetailOptionDBHandler = DatabaseManager.getInstance(context).getWaiterOrderDetailOptionDBHandler();
		
		for (OrderDetailData orderDetailData : orderDetailList) {
			ArrayList<OrderDetailOptionData> orderDetailOptionList = waiterOrderDetailOptionDBHandler.getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false, "");
			
			InventoryMasterData invGSonVO = new InventoryMasterData();
			invGSonVO.setMenuId(orderDetailData.getMenuId());
			invGSonVO.setMenuQty((int)orderDetailData.getMenuQuantity());
			invGSonVO.setType("D");
			invGSonVO.setCreatedTime(new Date().getTime());
			invGSonVO.setObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			invGSonVO.setObjectType(RestoAppCache.getAppConfig(context).getUserType());
			invGSonVO.setAppOrderId(appOrderId);
			invGSonVO.setOrderId(orderDetailData.getServerOrderId());
			invGSonVO.setSyncFlag(orderDetailData.getServerOrderId()>0?"Y":"N");
			invGSonVO.setBarcode(orderDetailData.getBarcode());
			// A blank price label is stored as an empty string, whereas the cancellation path
			// copies the label as it is.
			invGSonVO.setMenuPriceLabel(AppUtil.isBlankCheckNullStr(orderDetailData.getPriceLabel())?"":orderDetailData.getPriceLabel());
			
			if (orderDetailOptionList == null) {
				//No record in order detail option table for this order detail
				DatabaseManager.getInstance(context).getInventoryDBHandler().createRecord(invGSonVO);
			} else {
				for(OrderDetailOptionData orderDetailOptionData: orderDetailOptionList) {
					invGSonVO.setMenuOptionName(orderDetailOptionData.getMenuOption());
					DatabaseManager.getInstance(context).getInventoryDBHandler().createRecord(invGSonVO);
				}
			}
		}
	}
	
	/**
	 * The type picks which counter is read: "W" uses the wastage counter, anything else the
	 * inventory counter. Items with a zero counter are skipped.
	 */
	public void addInventory4Menus(SparseArray<ArrayList<MenuItemData>> menuArr, String type) throws ValidationException {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		InventoryDBHandler inventoryDBHandler = dbManager.getInventoryDBHandler();
		
		boolean isWastageEntry = "W".equalsIgnoreCase(type)?true:false;
		int size = menuArr!=null?menuArr.size():0;
		// Stays false for a null or empty map or all-zero counters, which leads to the
		// ValidationException below.
		boolean menuQtyEntered = false;
		for(int i=0; i<size; i++) {
			ArrayList<MenuItemData> arrList = menuArr.valueAt(i);
			if(arrList != null) {
				for(MenuItemData menuItemData : arrList) {
					int menuQty = 0;
					if (isWastageEntry)
						menuQty = menuItemData.getQtyCounter4Wastage();
					else
						menuQty = menuItemData.getQtyCounter4Inventory();

					if (menuQty > 0) {
						InventoryMasterData grRecord = new InventoryMasterData();
						grRecord.setMenuId(menuItemData.getMenuId());
						grRecord.setMenuQty(menuQty);
						grRecord.setType(type);
						grRecord.setCreatedTime(new Date().getTime());
						grRecord.setObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
						grRecord.setObjectType(RestoAppCache.getAppConfig(context).getUserType());
						// Manual entries are always flagged "Y", unlike order entries, which
						// depend on the server order id.
						grRecord.setSyncFlag("Y");
						grRecord.setMenuOptionName(menuItemData.getMenuOptionName());
						// Both counters are reset once a row is written, so saving the same menu
						// list again writes nothing more for that item.
						menuItemData.setQtyCounter4Inventory(0);
						menuItemData.setQtyCounter4Wastage(0);
						inventoryDBHandler.createRecord(grRecord);
						menuQtyEntered = true;
					}
				}
			}
		}
		
		if(!menuQtyEntered) {
			throw new ValidationException("There is no menu quantity to save.");
		}
	}

	/**
	 * Single-item variant that also stores the barcode and price label. A quantity of zero or less
	 * throws before anything is written.
	 */
	public void addInventoryByMenu(MenuItemData miData, String type, String barcode) throws ValidationException {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		InventoryDBHandler inventoryDBHandler = dbManager.getInventoryDBHandler();
		
		int menuQty = 0;
		if ("W".equalsIgnoreCase(type))
			menuQty = miData.getQtyCounter4Wastage();
		else
			menuQty = miData.getQtyCounter4Inventory();

		if (menuQty <= 0) {
			throw new ValidationException("Please enter the quantity.");
		}
		
		InventoryMasterData grRecord = new InventoryMasterData();
		grRecord.setMenuId(miData.getMenuId());
		grRecord.setMenuQty(menuQty);
		grRecord.setType(type);
		grRecord.setCreatedTime(new Date().getTime());
		grRecord.setObjectId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		grRecord.setObjectType(RestoAppCache.getAppConfig(context).getUserType());
		grRecord.setSyncFlag("Y");
		grRecord.setMenuOptionName(miData.getMenuOptionName());
		grRecord.setBarcode(barcode);
		grRecord.setMenuPriceLabel(miData.getMenuPriceLabel());
		miData.setQtyCounter4Inventory(0);
		miData.setQtyCounter4Wastage(0);
		inventoryDBHandler.createRecord(grRecord);
	}
	
	/**
	 * Sends every row the handler selects for sync in one JSON request. It returns early when the
	 * feature is off or nothing is pending.
	 */
	public void postInventory2Cloud() throws ApplicationException {
		if(!POSAppConfigsUtil.isInventoryFeatureEnabled(context))
			return;

		InventoryDBHandler inventoryDBHandler = DatabaseManager.getInstance(context).getInventoryDBHandler();
		ArrayList<InventoryMasterData> inventoryList = inventoryDBHandler.getInventoryList2Sync2Cloud();
		if(inventoryList.size() <= 0) {
			return;
		}	
		
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		Type type = new TypeToken<ArrayList<InventoryMasterData>>(){}.getType();
		requestMap.put("jsonInventoryList", new Gson().toJson(inventoryList, type));
		
		try {
			ResponseVO responseVO = this.processServerRequestInSyncMode_Json(requestMap, "a1090", "s2326");
			JSONObject jsonResponse = null;
			if (responseVO != null) {
				jsonResponse = responseVO.getJsonResponse();
			}

			if (jsonResponse != null) {
				String statusCode = jsonResponse.optString("status");
				// On status "Y", rows with a barcode are kept and only their flag is turned off,
				// because the barcode checks and clean-up read them later. Rows without a barcode
				// are deleted. Any other status leaves every row as it was, so the next call sends
				// them again.
				if ("Y".equalsIgnoreCase(statusCode)) {
					int size = inventoryList.size();
					for(int i=0; i<size; i++) {
						if(AppUtil.isNotBlank(inventoryList.get(i).getBarcode())) {
							inventoryDBHandler.markSyncFlagOff(inventoryList.get(i).getAppId());
						} else {
							inventoryDBHandler.deleteRecord(inventoryList.get(i).getAppId());
						}
					}
				}
			}
		} catch (ApplicationException pe) {
			throw pe;
		}
	}
	
	/**
	 * Appends the server's rows to the given map under each row's menu key, creating a list for
	 * keys not yet present. The map is changed in place and also returned. A JSONException can
	 * only occur before merging starts, so in that case the map comes back unchanged.
	 */
	private HashMap<String, ArrayList<InventoryMasterData>> getInventoryListFrmCloud(HashMap<String, ArrayList<InventoryMasterData>> invFromDBMap) throws ApplicationException 
	{
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			ResponseVO responseVO = this.processServerRequestInSyncMode_Json(requestMap, "a1090", "s2327");
			JSONObject jsonResponse = null;
			if (responseVO != null) {
				jsonResponse = responseVO.getJsonResponse();
			}

			if (jsonResponse != null) {
				String statusCode = jsonResponse.optString("status");
				if ("Y".equalsIgnoreCase(statusCode)) {
					JSONObject dataMap = jsonResponse.getJSONObject("dataMap");
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, this.getDateTypeAdapterInstance() ).create();
					ArrayList<InventoryMasterData> arrayList = (ArrayList<InventoryMasterData>) gson.fromJson(dataMap.optString("listInventory"), new TypeToken<ArrayList<InventoryMasterData>>(){}.getType());
					for (InventoryMasterData invData : arrayList) {
						ArrayList<InventoryMasterData> menuInvList = invFromDBMap.get(invData.getMenuKey());
						if(menuInvList == null){
							menuInvList = new ArrayList<InventoryMasterData>();
						}
						menuInvList.add(invData);
						invFromDBMap.put(invData.getMenuKey(), menuInvList);
					}
				}
			}
		} catch (ApplicationException pe) {
			throw pe;
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, "getInventoryList_Sync: ");
		}
		
		
		return invFromDBMap;
	}
	
	public ArrayList<MenuItemData> getInventoryReportList() throws ApplicationException {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);		
		ArrayList<MenuItemData> arrList = dbManager.getMenuItemDBHandler().getMenuList4InventoryReport(RestoAppCache.getAppState(context).getSelectedRestoId());
		
		// The local rows are gathered first and the server rows are added to the same lists, so
		// each menu's figures cover both sources.
		HashMap<String, ArrayList<InventoryMasterData>> invMap = dbManager.getInventoryDBHandler().getInventoryList4Report();
		
		invMap = getInventoryListFrmCloud(invMap);
		
		long todaysSysDate = DateUtil.getTodaysStartTime(context);
		
		for (ListIterator<MenuItemData> iterator = arrList.listIterator(); iterator.hasNext(); ) {
			MenuItemData menuItemData = iterator.next();
			
			ArrayList<InventoryMasterData> arr = invMap.get(menuItemData.getKey4Inventory());
			
			// Menus with no rows under their key are dropped from the report.
			if(arr==null || arr.size()==0) {
				iterator.remove();
				continue;
			}
			
			int todaysTotalAdd = 0;
			int todaysTotalSale = 0;
			int yesterdaysInvBalance = 0;
			int todaysTotalWastage = 0;
			for (InventoryMasterData data : arr) {
				// Rows created at or after today's start, other than "B", count toward today's
				// figures; every other row folds into the opening balance. Example: yesterday C
				// 10, D 3; today C 5, D 2, W 1. That gives opening 7, added 5, sale 2 and wastage
				// 1. Types other than C, D, W and B are ignored.
				if(data.getCreatedTime() >= todaysSysDate && !"B".equalsIgnoreCase(data.getType())) {
					if("C".equalsIgnoreCase(data.getType())){
						todaysTotalAdd += data.getMenuQty();
					} else if ("D".equalsIgnoreCase(data.getType())){
						todaysTotalSale += data.getMenuQty();
					} else if ("W".equalsIgnoreCase(data.getType())){
						todaysTotalWastage += data.getMenuQty();
					}
				} else {
					//Entries before today and balance entries make up the opening balance
					if("C".equalsIgnoreCase(data.getType()) || "B".equalsIgnoreCase(data.getType())){
						yesterdaysInvBalance += data.getMenuQty();
					} else if ("D".equalsIgnoreCase(data.getType()) || "W".equalsIgnoreCase(data.getType())){
						yesterdaysInvBalance -= data.getMenuQty();
					}
				}				
			}
								
			menuItemData.setTodaysTotalInvAdded(todaysTotalAdd);
			menuItemData.setTodaysTotalInvSale(todaysTotalSale);
			menuItemData.setYesterdaysInvBalance(yesterdaysInvBalance);
			menuItemData.setTodaysTotalInvWastage(todaysTotalWastage);
			
		}
		
		return arrList;
	}
	
	/**
	 * Defaults to also subtracting quantities on active orders.
	 */
	public InventoryMasterData checkInventory4Item(String barcodeNumber) throws ValidationException {
		return checkInventory4Item(barcodeNumber, true);
	}
	
	/**
	 * The barcode must be at least BARCODE_LENGTH characters long. Balance is credits minus
	 * wastage and debits, and also minus active-order quantity when the flag is set. Example: C
	 * 10, W 1, D 4, active 3 gives 2. A balance of zero or less throws. The result is the first
	 * credit row with its balance set.
	 */
	public InventoryMasterData checkInventory4Item(String barcodeNumber, boolean countActiveOrderItems) throws ValidationException {
		if(barcodeNumber.length()<BARCODE_LENGTH) 
			throw new ValidationException("Invalid Barcode length. Please try again");
		
		InventoryService invService = new InventoryService(context);
		
		//Check whether this barcode is present in the C type inventory		
		ArrayList<InventoryMasterData> creditInvList = invService.getInventoryEntryByBarcode("C", barcodeNumber);
		
		if(creditInvList.size() == 0) {
			//Do not proceed, throw error that Inventory is not present for this item
			throw new ValidationException("Item not found in inventory. Please make sure item is added in inventory with this barcode.");
		}
		
    	//Collect the W and D type inventory entries for this barcode
    	ArrayList<InventoryMasterData> wastageInvList = invService.getInventoryEntryByBarcode("W", barcodeNumber);		    	
    	ArrayList<InventoryMasterData> deductInvList = invService.getInventoryEntryByBarcode("D", barcodeNumber);
    	// Wastage and debit rows are pooled because both reduce the balance the same way.
    	wastageInvList.addAll(deductInvList);
    	
    	int totalOfWD = 0;
    	for(InventoryMasterData data : wastageInvList) {
    		totalOfWD += data.getMenuQty();
    	} 
    	
    	int totalOfC = 0;
    	for(InventoryMasterData data : creditInvList) {
    		totalOfC += data.getMenuQty();
    	}
    	
    	int balanceQty = 0;
    	if(countActiveOrderItems) {
	    	//Now add all un-finalized orders with menu quantity and check whether we have enough inventory or not
			OrderDetailDBHandler orderDetailDBHandler = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
			int ordOsMenuQty = orderDetailDBHandler.getMenuQtyActiveItems4Barcode(barcodeNumber);
			balanceQty = (totalOfC - (totalOfWD + ordOsMenuQty));
    	} else {
    		balanceQty = (totalOfC - totalOfWD);
    	}
					
		if(balanceQty <=0) {
			//Do not proceed, throw error that Inventory is not present for this item
			throw new ValidationException("Item is not available in inventory.");
		}
		creditInvList.get(0).setBalance(balanceQty);
		return creditInvList.get(0);

	} 
	
	/**
	 * Deletes every row of a barcode whose handler-computed balance is zero or less and whose
	 * count in the sync-flag map is zero or less. A barcode missing from that map counts as 0.
	 * Each barcode gets a debug log whether or not it is deleted.
	 */
	public void cleanUpInventoryData() {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);	
		InventoryDBHandler invHander = dbManager.getInventoryDBHandler();
		
		HashMap<String, Integer> invMap = invHander.getInventoryMap4CleanUp();
		
		HashMap<String, Integer> syncFlagCountMap = invHander.getSyncFlagCountMapByBarcode();
		
		for(String barcode : invMap.keySet()) {
			
			int balanceQty = invMap.get(barcode);
			int unSyncCount = 0;
			if(syncFlagCountMap.containsKey(barcode)) {
				unSyncCount = syncFlagCountMap.get(barcode);
			}
			
			if(balanceQty<=0 && unSyncCount<=0) {
				invHander.deleteRecordsByBarcode(barcode);		
				// The log reads the count map directly, so a barcode missing from it prints as
				// null.
				new DeviceAuditService(context).createDebugLogs("Inventory Clean up Done. Barcode: " + barcode + ", UnSyncCount= " + syncFlagCountMap.get(barcode), "Z");
			} else {
				new DeviceAuditService(context).createDebugLogs("Inventory Clean up skipped. Barcode: " + barcode + ", Count=" + invMap.get(barcode) + ", UnSyncCount= " + syncFlagCountMap.get(barcode), "Z");
			}
		}
	}

	/**
	 * Each downloaded row is inserted with createRecord; nothing here checks for or updates an
	 * existing row.
	 */
	public void downloadUnCosumedInventories() throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			ResponseVO responseVO = this.processServerRequestInSyncMode_Json(requestMap, "a1090", "s2352");
			JSONObject jsonResponse = null;
			if (responseVO != null) {
				jsonResponse = responseVO.getJsonResponse();
			}

			if (jsonResponse != null) {
				String statusCode = jsonResponse.optString("status");
				if ("Y".equalsIgnoreCase(statusCode)) {
					JSONObject dataMap = jsonResponse.getJSONObject("dataMap");
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, this.getDateTypeAdapterInstance() ).create();
					ArrayList<InventoryMasterData> arrayList = (ArrayList<InventoryMasterData>) gson.fromJson(dataMap.optString("listInventory"), new TypeToken<ArrayList<InventoryMasterData>>(){}.getType());
					InventoryDBHandler invDBHandler = DatabaseManager.getInstance(context).getInventoryDBHandler();
					
					for (InventoryMasterData invData : arrayList) {
						invDBHandler.createRecord(invData);
					}
				}
			}
		} catch (ApplicationException pe) {
			throw pe;
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, "getInventoryList_Sync: ");
		}
	}
	
	/**
	 * The same length rule as checkInventory4Item, for callers that need only the length check.
	 */
	public void validateBarcodeLength(String barcodeNumber) throws ValidationException {
		if(barcodeNumber.length()<BARCODE_LENGTH) 
			throw new ValidationException("Invalid Barcode length. Please try again");
	}
}
