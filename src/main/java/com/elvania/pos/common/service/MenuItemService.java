/*
 * Keeps the device's menu-item records in step with the server and exposes local reads and writes
 * of them, mostly as one-line delegations to the menu item database handler taken from the
 * DatabaseManager singleton on each call. The sync methods build a request map from
 * createRequestObject plus the selected restaurant id, call the server, and decode "~"-separated
 * rows into MenuItemData through getMenuObject before inserting, updating or deleting local
 * records. The push methods send changes to the server and mirror locally only what the server
 * accepted, then record change times for menu items and options.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.MenuItemDBHandler;
import com.elvania.pos.common.db.MenuItemOptionDBHandler;
import com.elvania.pos.common.db.MenuSequencesUpdatesDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.MenuListData4Inventory;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * @see MenuItemData
 * 
 */
public class MenuItemService extends ServerCommunicationService {

	/**
	 * The context goes to the superclass, and the methods below reach the database, caches and
	 * other services through the inherited context field.
	 */
	public MenuItemService(Context context) {
		super(context);
	}
	
	public void updateMenuItemData(MenuItemData menuItemData) { 
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateMenuItemData(menuItemData);
	}

	public void updateSequence(int menuId, int sequenceNo) {
		 DatabaseManager.getInstance(context).getMenuItemDBHandler().updateSequence(menuId, sequenceNo);
	}
	
	public void updateExpiryDate(int menuId, long expirationTime) {
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateExpiryDate(menuId, expirationTime);
	}

	public void deleteMenuItemData(int menuId) { 
		DatabaseManager.getInstance(context).getMenuItemDBHandler().deleteMenuItemData(menuId);
	}
	
	/**
	 * The new file name is stored first, then the cached image for this menu is evicted so the
	 * next load fetches the new file; any exception from the eviction is ignored, so the database
	 * update stays in effect either way.
	 */
	public void updateMenuItemFileName(int menuId, String newFileName) { 
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateImageFileName(menuId, newFileName);
		ImageLoader imageLoader = null;
		// The image caches are keyed by URL, so this string must match the URL used when the menu
		// image was loaded, or nothing is evicted.
		String imgUrl = new MiscService(context).getBaseUrl()  + "FileRendererServlet?objectType=MIT&objectId=" + menuId;
		try {
			imageLoader = ImageLoader.getInstance();
		 	MemoryCacheUtils.removeFromCache(imgUrl, imageLoader.getMemoryCache());
		 	DiskCacheUtils.removeFromCache(imgUrl, imageLoader.getDiskCache());
		} catch (Exception e) { }
	}

	/**
	 * Get the details of a menu item object from app database.
	 * @return 
	 */
	public MenuItemData getMenuItemData_app(int menuId, String userType) { 
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(menuId, userType);
	}

	/**
	 * Checks if the menu exists in app database.
	 * @return 
	 */
	public boolean isMenuItemAvailable(int menuId) { 
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().isMenuItemRecordAvailable(menuId);
	}

	public int getMaxSequence() {
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMaxSequence();
	}

	/** Get the list of menu items related to the given category from app database.
	 * @param categoryId
	 * @param searchText
	 * @param sortBy
	 * @param userType
	 * @return
	 */
	public ArrayList<MenuItemData> getMenuItemList_app(int categoryId, String searchText, String sortBy, String userType) { 
		// Both trailing flags are false here; getMenuItemList4MenuSetup differs only by passing
		// true for the first one.
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(categoryId, searchText, sortBy, userType, false, false);
	}
	
	public ArrayList<MenuItemData> getMenuItemList4MenuSetup(int categoryId, String searchText, String sortBy, String userType) { 
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(categoryId, searchText, sortBy, userType, true, false);
	}
	
	public HashMap<Integer, Float> getMenuQtyMap(String menuIds){
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuQtyMap(menuIds);
	}	
	
	/**
	 * This calls a different overload of the handler's getMenuItemList, one that takes a sequence
	 * limit and a recipe-only switch and returns lists grouped by an Integer key.
	 */
	public HashMap<Integer, ArrayList<MenuItemData>> getMenuItemList_expand(int categoryId, String searchText, String sortBy, int maxSequence, boolean loadOnlyRecipeData){
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItemList(categoryId, searchText, sortBy, maxSequence, loadOnlyRecipeData);
	}
	
	/**
	 * Gets all the menu records from the server and insert/updates them in the app database.
	 * Once the processing completes, the app database has all the latest menu item record.
	 * @return the synced menu items, or null if the server returned no data.
	 * @throws ApplicationException
	 */
	public ArrayList<MenuItemData> getMenuItemList_sync(int categoryId) throws ApplicationException { 
		// Prepare Mapdata for server execution
		Map<String, String> mapData = super.createRequestObject(RestoAppCache.getAppConfig(context));
		// The restaurant comes from the app state's current selection, not from a parameter.
		mapData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		mapData.put("categoryId", String.valueOf(categoryId));

		ArrayList<MenuItemData> menuItemsList = null;
		// The change flag stays true during the whole download; the finally block resets it to
		// false even when the sync throws.
		new SyncService(context).updateChangeFlag("hasChangesForMenuItem", true);
		
		try {
			MenuSequencesUpdatesDBHandler menuUpdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();
			// Pending sequence lists and category moves are read before the download because the
			// server rows overwrite sequence and category; they are reapplied after the upsert
			// loop so local ordering and category changes win.
			String menuIds4SequencesN = menuUpdatesDBHandler.getMenuIds4Sequences("N");
			String menuIds4SequencesC = menuUpdatesDBHandler.getMenuIds4Sequences("C");
			SparseArray<Integer> categoryId4MenuMap = menuUpdatesDBHandler.getAllCategoryIdUpdates4MenuMap();
			
			// When the returned table is empty, no local record changes, station sync is skipped
			// and the method returns null.
			ResponseVO responseVO = super.processServerRequestInSyncMode(mapData, "a1021", "s2003");
			TableVO tableData = responseVO.getTable();
			if(!tableData.isEmpty()){
				MenuItemDBHandler menuItemHandler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
				// Only the first row is read; each of its columns holds one whole menu item
				// encoded as "~"-separated fields, and the column names themselves are not used.
				RowVO rowVO = tableData.getRow(0);
				Iterator<String> it = rowVO.keySet().iterator();
				String columnName = null, menuRowData[] = null;
				MenuItemData menuItemData = null;
				int updatedRecords = 0;
				menuItemsList = new ArrayList<MenuItemData>();
				
				//Iterate through update records and do update/insert in local db
				Set<Integer> currentMenuIds = menuItemHandler.getCurrentMenuIds();
				while(it.hasNext()){
					columnName = it.next();
					menuRowData = rowVO.get(columnName).split("~");
					menuItemData = getMenuObject(menuRowData);
					// An update comes first and an insert only when no row matched; for example, a
					// new menu id 42 updates 0 rows and is then created.
					updatedRecords = menuItemHandler.updateMenuItemRecord(menuItemData);
					
					if(updatedRecords<=0){
						menuItemHandler.createMenuItemRecord(menuItemData);
					}
					currentMenuIds.remove(menuItemData.getMenuId());
					menuItemsList.add(menuItemData);
				}
				
				// Leftover ids are deleted in one call as a comma list, for example {7, 9} becomes
				// "7,9", and the same list is written to the device audit log.
				if(currentMenuIds.size()>0){ //Delete records not present in latest data
					String ids = TextUtils.join(",", currentMenuIds);
					menuItemHandler.deleteMenuByIds(ids);
					DeviceAuditService auditService = new DeviceAuditService(context);
					String audit = "MenuItem deleted in data sync service. Menu Ids= " + ids;
					auditService.createDeviceAuditEntry(audit, "M", "J");
				}
				
				// A menu's position in the comma list becomes its sequence from 1: "15,3,8" gives
				// 15 sequence 1, 3 sequence 2, 8 sequence 3; the index sequenceNo - 1 reads the
				// element at the current loop position.
				if(AppUtil.isNotBlank(menuIds4SequencesN)) {
					String[] menuIdArray = menuIds4SequencesN.split(",");
					int menuId = 0;
					int sequenceNo = 1;
					for (String menuIdStr : menuIdArray) {
						menuId = AppUtil.getIntValAtIndex(menuIdArray, sequenceNo - 1);
						menuItemHandler.updateSequence(menuId, sequenceNo++);
					}
				}
				
				// The "C" list is applied after the "N" list and numbers again from 1, so an id
				// found in both lists ends up with its position in the "C" list.
				if(AppUtil.isNotBlank(menuIds4SequencesC)) {
					String[] menuIdArray = menuIds4SequencesC.split(",");
					int menuId = 0;
					int sequenceNo = 1;
					for (String menuIdStr : menuIdArray) {
						menuId = AppUtil.getIntValAtIndex(menuIdArray, sequenceNo - 1);
						menuItemHandler.updateSequence(menuId, sequenceNo++);
					}
				}
				
				// Each key and value pair goes to updateCategoryId, in the SparseArray's ascending
				// key order.
				if(categoryId4MenuMap != null) {
					int mapSize = categoryId4MenuMap.size();
					
					for(int i = 0; i < mapSize; i++) {
						menuItemHandler.updateCategoryId(categoryId4MenuMap.keyAt(i), categoryId4MenuMap.valueAt(i));
					}
				}
				// Menu stations are synced only after the menu items have been saved, and only
				// when the server returned data.
				new MenuStationService(context).getMenuStationList_sync();
			}
		} catch (Exception e) {
			// Any failure, including database or station-sync errors, is rethrown as
			// ApplicationException carrying only the localized message.
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			//This code will always execute.
			new SyncService(context).updateChangeFlag("hasChangesForMenuItem", false);
		}
		return menuItemsList;
	}

	/**
	 * Get the menuItems details from server and store them in app database.
	 * 
	 * @param menuId
	 * @throws ApplicationException
	 */
	public void getMenuItemData_sync(int menuId, String staffUserType) throws ApplicationException {
		// Prepare Mapdata for server execution
		Map<String, String> mapData = super.createRequestObject(RestoAppCache.getAppConfig(context));
		mapData.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		mapData.put("menuId", String.valueOf(menuId));

		// The response holds one row whose "menuData" field is a single "~"-encoded menu item,
		// decoded the same way as in the full sync.
		ResponseVO responseVO = super.processServerRequestInAsyncMode(mapData, "a1021", "s2010");
		TableVO tableData = responseVO.getTable();
		if(!tableData.isEmpty()){
			RowVO rowVO = tableData.getRow(0);
			MenuItemData menuItemData = getMenuObject(rowVO.get("menuData").split("~"));
			
			//New record, so create
			if(staffUserType.equalsIgnoreCase("s003")) {
				DatabaseManager.getInstance(context).getMenuItemDBHandler().createMenuItemRecord(menuItemData);
			}else {
				DatabaseManager.getInstance(context).getMenuItemDBHandler().updateMenuItemData(menuItemData);
			}
		}
	}

	/**
	 * Fields are read by position, so the server's field order must match these indexes: 0 is the
	 * menu id, 6 to 8 are the three prices, 10 is the last-modified time; indexes 19 and 20 are
	 * skipped.
	 */
	private MenuItemData getMenuObject(String[] menuRowData) {
		MenuItemData menuData = new MenuItemData();
		menuData.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(menuRowData, 0)));
		menuData.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(menuRowData, 1)));
		menuData.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(menuRowData, 2)));
		menuData.setShortDesc(AndroidAppUtil.getValueAtIndex(menuRowData, 3));
		menuData.setLongDesc(AndroidAppUtil.getValueAtIndex(menuRowData, 4));
		menuData.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(menuRowData, 5)));
		menuData.setPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(menuRowData, 6)));
		menuData.setPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(menuRowData, 7)));
		menuData.setPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(menuRowData, 8)));
		menuData.setImageFile(AndroidAppUtil.getValueAtIndex(menuRowData, 9));
		menuData.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(menuRowData, 10)));
		menuData.setVntype(AndroidAppUtil.getValueAtIndex(menuRowData, 11));
		menuData.setAllowZeroPrice1(AppUtil.getValAtIndex(menuRowData, 12));
		menuData.setAllowZeroPrice2(AppUtil.getValAtIndex(menuRowData, 13));
		menuData.setAllowZeroPrice3(AppUtil.getValAtIndex(menuRowData, 14));
		menuData.setMinOrderQty(AppUtil.getIntValAtIndex(menuRowData, 15));
		menuData.setStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(menuRowData, 16)));
		menuData.setPrepTimeInDays(AppUtil.getIntValAtIndex(menuRowData, 17));
		menuData.setPrepTimeInMin(AppUtil.getIntValAtIndex(menuRowData, 18));
		//[19] excluded
		//[20] excluded
		menuData.setReceiptText(AndroidAppUtil.getValueAtIndex(menuRowData, 21));
		menuData.setMaxOrderQty(AppUtil.getIntValAtIndex(menuRowData, 22));
		menuData.setMaxQtyPerDay(AppUtil.getIntValAtIndex(menuRowData, 23));	
		menuData.setActualValue(AppUtil.getFloatValAtIndex(menuRowData, 24));
		menuData.setExpirationUntilDate(AppUtil.getLongValAtIndex(menuRowData, 25));
		return menuData;
	}
	
	/**
	 * Returns true only when the server replies with a JSON body; a null response or body leaves
	 * the local database untouched and returns false. pMenuOptions must be non-null because its
	 * size drives the local save loop.
	 */
	public boolean syncMenuChanges2Cloud(MenuItemData pMenuData, ArrayList<MenuItemOptionData> pMenuOptions, 
			ArrayList<MenuItemOptionData> pMenuOptions4Delete) throws ApplicationException { 
		// Prepare Mapdata for server execution
		boolean isSuccess = false;
		Map<String, String> mapData = super.createRequestObject(RestoAppCache.getAppConfig(context));
		mapData.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		mapData.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
		Gson gson = new Gson();
		String jsonData = gson.toJson(pMenuData);
		mapData.put("menuItemData", jsonData);
		
		Type listType = new TypeToken<ArrayList<MenuItemOptionData>>() {}.getType();
		jsonData = gson.toJson(pMenuOptions,listType);
		mapData.put("listMenuOptions", jsonData);
		if(pMenuOptions4Delete!=null && pMenuOptions4Delete.size()>0) {
			jsonData = gson.toJson(pMenuOptions4Delete,listType);
			// The delete list is sent only when it has entries, so the server sees no
			// "listMenuOption4Delete" key otherwise.
			mapData.put("listMenuOption4Delete", jsonData);
		}
		
		ResponseVO responseVO = null;
		try {
			responseVO = super.processServerRequestInSyncMode_Json(mapData, "a1082", "s2279");
			if(responseVO != null && responseVO.getJsonResponse() != null) {
				JSONObject dataMapObject = responseVO.getJsonResponse().getJSONObject("dataMap");
				JSONObject menuDataJson = new JSONObject(dataMapObject.getString("menuItemData"));
						
				MenuItemData returnedMenuItem = new Gson().fromJson(menuDataJson.toString(), MenuItemData.class);
				ArrayList<MenuItemOptionData> returnedMenuOptions = new Gson().fromJson(dataMapObject.getString("listMenuOptions"), new com.google.gson.reflect.TypeToken<ArrayList<MenuItemOptionData>>() {}.getType());
				
				// An existing menu (id > 0) is saved from the caller's object; a new one is
				// inserted from the server's copy, which carries the assigned id, and that id is
				// also written back into pMenuData for the caller.
				if(pMenuData.getMenuId() > 0) {
					DatabaseManager.getInstance(context).getMenuItemDBHandler().updateMenuItemData(pMenuData);
				}else {
					pMenuData.setMenuId(returnedMenuItem.getMenuId());
					DatabaseManager.getInstance(context).getMenuItemDBHandler().createMenuItemRecord(returnedMenuItem);
				}
				
				MenuItemOptionDBHandler optionDBHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
				int optionCount = pMenuOptions.size();
				MenuItemOptionData newOptionData = null;
				MenuItemOptionData returnedOptionData = null;
				
				for (int i = 0; i < optionCount; i++) {
					newOptionData = pMenuOptions.get(i);
					if(newOptionData.getMenuOptionId() > 0) {
						optionDBHandler.updateMenuItemOptionRecord(newOptionData);
					}else {
						//For new record, we need to take Id returned from server
						returnedOptionData = returnedMenuOptions.get(i);
						optionDBHandler.createMenuItemOptionRecord(returnedOptionData);
					}
				}
				
				if(pMenuOptions4Delete!=null && pMenuOptions4Delete.size()>0) {
					for (MenuItemOptionData optionData : pMenuOptions4Delete) {
						optionDBHandler.deleteMenuOptionById(optionData.getMenuOptionId());
					}
				}
				// Both change times are recorded so that both menu-item and menu-option changes
				// are marked as synced.
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");
				isSuccess = true;
			}
		} catch (Throwable e) {
			// Throwable is caught, so JSON errors such as a missing "dataMap" key are also
			// reported as ApplicationException.
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return isSuccess;
	}
	
	/**
	 * Only a "status" of "Y" (case-insensitive) counts as success; then the local expiry is
	 * updated, and when pYND is "Y" the local menu record is deleted too. Any other reply returns
	 * false and changes nothing locally.
	 */
	public boolean updateMenuExpiryDateToCloud(int pNewMenuId, long pNewMenuExpDate, String pYND, Bundle updateMenuRequest) throws ApplicationException { 
		// Prepare Mapdata for server execution
		boolean isSuccess = false;
		Map<String, String> mapData = super.createRequestObject(RestoAppCache.getAppConfig(context));
		mapData.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		mapData.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		mapData.put("menuId", String.valueOf(pNewMenuId));
		mapData.put("menuExpiryDate", String.valueOf(pNewMenuExpDate));	
		mapData.put("menuDisabledFromPos", pYND);
		
		ResponseVO responseVO = null;
		try {
			responseVO = super.processServerRequestInSyncMode_Json(mapData, "a1082", "s2303");
			if(responseVO != null && responseVO.getJsonResponse() != null) {
				String successFlag = responseVO.getJsonResponse().optString("status");
				
				if("Y".equalsIgnoreCase(successFlag)) {
					new MenuItemService(context).updateExpiryDate(pNewMenuId, pNewMenuExpDate);
					if("Y".equalsIgnoreCase(pYND)){
						new MenuItemService(context).deleteMenuItemData(pNewMenuId);
					}
					DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
					DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");
					isSuccess = true;
				}
			}
		} catch (Throwable e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return isSuccess;
	}
	
	public MenuListData4Inventory getMenuList4Inventory(int pMenuId){
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuList4Inventory(pMenuId);
	}
	
	public MenuItemData getMenuItemData( int pMenuId){
		// This uses the handler's getMenuItem overload without a user type, unlike
		// getMenuItemData_app.
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getMenuItem(pMenuId);
	}
}
