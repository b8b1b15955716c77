/*
 * Pulls menu data from the local POS server and reconciles it into the device database:
 * categories, category groups, menu items, item options, aliases and stations. Most methods follow
 * one pattern. They build request parameters from the cached app config and post them with a pair
 * of request codes. They parse a JSON list from the response data map with Gson, then update each
 * record or create it when the update touched no rows. Finally they delete local ids the server no
 * longer sent and write an audit entry. Category sync chains into category-group sync, and option
 * sync chains into alias sync, each only after a successful response.
 */
package com.elvania.pos.client.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.LocalPosServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.db.AliasDBHandler;
import com.elvania.pos.common.db.CategoryGroupDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.MenuCategoryDBHandler;
import com.elvania.pos.common.db.MenuItemDBHandler;
import com.elvania.pos.common.db.MenuItemOptionDBHandler;
import com.elvania.pos.common.db.MenuStationDBHandler;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AliasData;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.MenuStationData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class LocalMenuService extends LocalPosServerCommunicationService {

	/**
	 * Tag passed to the error loggers in the alias and station syncs.
	 */
	private static final String CLASS_ID = "LocalMenuService:";
	
	public LocalMenuService(Context context) {
		super(context);
	}
	
	/**
	 * Unlike item and option sync, this request also carries the selected restaurant id from app
	 * state.
	 */
	public void getMenuCategoryList_sync() throws ApplicationException {
		
		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

		// The change flag is raised before the request, and the finally block clears it whether
		// the sync succeeds, fails or gets no successful response.
		new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", true);
		
		try {
			JSONResponse jsonResponse = processServerRequestWithPOSServer(paramMap, "a1020", "s2002");
			if(jsonResponse != null && jsonResponse.isStatusSuccess()) {
				MenuCategoryDBHandler handler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
				Gson gson = new Gson();
				String json = jsonResponse.getValueFrmDataMap("jsonCategoryList");
				Type collectionType = new TypeToken<ArrayList<MenuCategoryData>>(){}.getType();
				ArrayList<MenuCategoryData> categoryList = gson.fromJson(json, collectionType);
				// The snapshot of local ids is taken before the loop, and every id the server
				// sends is removed from it. Whatever remains is local-only and gets deleted.
				// Example: local {1,2,3}, server sends 2,3,4; 2 and 3 are updated, 4 is created,
				// and 1 is deleted.
				Set<Integer> curCatgIds = handler.getCurrentCategoryIds();
				// A null list, from a missing key or a JSON null, skips both upsert and delete, so
				// local rows stay. An empty JSON array instead deletes every local id.
				if(categoryList != null){
					for(MenuCategoryData mcd : categoryList){
						// An update count of zero or less means no row with that id exists yet, so
						// the record is inserted instead.
						int count = handler.updateMenuCategoryRecord(mcd);
						if(count<=0) {
							handler.createMenuCategoryRecord(mcd);
						}
						curCatgIds.remove(mcd.getCategoryId());
					}
					if(curCatgIds.size()>0) {
						// Ids are passed as one comma-joined string, e.g. "1,3".
						handler.deleteCategoriesByIds(TextUtils.join(",", curCatgIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Menu Categories deleted in data sync service. Category Ids= "+TextUtils.join(",", curCatgIds) , "M", "J");
					}
				}
				
				// Group sync raises and clears the same change flag itself, so the flag is already
				// false before this method's finally runs. Its exceptions are caught below and
				// rewrapped.
				LocalMenuService menuService = new LocalMenuService(context);
				menuService.getMenuCategoryGroupList_sync();
			}
		} catch (Exception e) {
			// Any failure, including a nested ApplicationException, is rethrown with only its
			// localized message carried over.
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", false);
		}
		
	}

	/**
	 * Returns the parsed list, or null when the response is null or not successful. No restaurant
	 * id is added to this request.
	 */
	public ArrayList<MenuItemData> getMenuItemList_sync() throws ApplicationException {

		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));

		new SyncService(context).updateChangeFlag("hasChangesForMenuItem", true);

		ArrayList<MenuItemData> menuItemList = null;
		try {
			JSONResponse jsonResponse = processServerRequestWithPOSServer(paramMap, "a1021", "s2003");
			if(jsonResponse != null && jsonResponse.isStatusSuccess()) {
				Gson gson = new Gson();
				String json = jsonResponse.getValueFrmDataMap("jsonMenuList");
				Type collectionType = new TypeToken<ArrayList<MenuItemData>>(){}.getType();
				menuItemList = gson.fromJson(json, collectionType);

				MenuItemDBHandler handler = DatabaseManager.getInstance(context).getMenuItemDBHandler();
				// Same snapshot-and-remove reconciliation as category sync, keyed by menu id.
				Set<Integer> curMenuIds = handler.getCurrentMenuIds();
				if(menuItemList != null){
					for(MenuItemData mid : menuItemList){
						int count = handler.updateMenuItemRecord(mid);
						if(count<=0) {
							handler.createMenuItemRecord(mid);
						}
						curMenuIds.remove(mid.getMenuId());
					}
					if(curMenuIds.size()>0) {
						handler.deleteMenuByIds(TextUtils.join(",", curMenuIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("MenuItem deleted in data sync service. Menu Ids= "+TextUtils.join(",", curMenuIds) , "M", "J");
					}
				}
			}			
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForMenuItem", false);
		}
		
		return menuItemList;
	}
	
	/**
	 * Uses the same first request code as item sync, with a different second code.
	 */
	public void getMenuItemOptionList_sync() throws ApplicationException {
		
		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		
		new SyncService(context).updateChangeFlag("hasChangesForMenuOption", true);
		try {
			JSONResponse jsonResponse = processServerRequestWithPOSServer(paramMap, "a1021", "s2016");
			if(jsonResponse != null && jsonResponse.isStatusSuccess()) {
				Gson gson = new Gson();
				String json = jsonResponse.getValueFrmDataMap("jsonMenuOptionsList");
				Type collectionType = new TypeToken<ArrayList<MenuItemOptionData>>(){}.getType();
				ArrayList<MenuItemOptionData> menuItemOptionList = gson.fromJson(json, collectionType);
				MenuItemOptionDBHandler handler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
				Set<Integer> curOptnIds = handler.getCurrentMenuItemOptionIds();
				// As elsewhere, an empty array deletes all local options, while a null list leaves
				// them untouched.
				if(menuItemOptionList != null){
					for(MenuItemOptionData midod : menuItemOptionList){
						int count = handler.updateMenuItemOptionRecord(midod);
						if(count<=0) {
							handler.createMenuItemOptionRecord(midod);
						}
						curOptnIds.remove(midod.getMenuOptionId());
					}
					if(curOptnIds.size()>0) {
						handler.deleteMenuOptionsByIds(TextUtils.join(",", curOptnIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("MenuItem Options deleted in data sync service. MenuOption Ids= "+TextUtils.join(",", curOptnIds) , "M", "J");
					}
				}
				
				// Alias sync runs only after a successful option response, and an alias failure
				// surfaces as this method's exception.
				LocalMenuService menuService = new LocalMenuService(context);
				menuService.getAliasList_sync();
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForMenuOption", false);
		}
		
	}
	
	/**
	 * No change flag is set here. On failure, the error is logged with logErrorAndDndPost before
	 * being rethrown.
	 */
	public void getAliasList_sync() throws ApplicationException {
		
		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

		try {
			JSONResponse jsonResponse = processServerRequestWithPOSServer(paramMap, "a1021", "s2177");
			if(jsonResponse != null && jsonResponse.isStatusSuccess()) {
				AliasDBHandler handler = DatabaseManager.getInstance(context).getAliasDBHandler();
				Gson gson = new Gson();
				String json = jsonResponse.getValueFrmDataMap("jsonAliasList");
				Type collectionType = new TypeToken<ArrayList<AliasData>>(){}.getType();
				ArrayList<AliasData> ald = gson.fromJson(json, collectionType);
				Set<Integer> curAliasIds = handler.getCurrentAliasIds();
				if(ald != null){
					for(AliasData ad : ald){
						
						// Every alias is stored with app id 0, whatever the server sent, before
						// the update-or-create step.
						ad.setAppId(0);
						int count = handler.updateAliasRecord(ad);
						if(count<=0) {
							handler.createRecord(ad);
						}
						curAliasIds.remove(ad.getAliasId());
					}
					if(curAliasIds.size()>0) {
						handler.deleteAliasByIds(TextUtils.join(",", curAliasIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Alias deleted in data sync service. Alias Ids= "+TextUtils.join(",", curAliasIds) , "M", "J");
					}
				}
				// Runs whenever the response succeeded, including when no list was parsed and the
				// table was left unchanged.
				AliaseUtil.resetAliases();
			}
		
		} catch (Exception e) {
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
		
	}

	/**
	 * Replaces the whole station table instead of reconciling by id. On a successful response with
	 * a null list, the table ends up empty.
	 */
	public void getMenuStationList_sync() throws ApplicationException {

		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

		try {
			JSONResponse jsonResponse = processServerRequestWithPOSServer(paramMap, "a1034", "s2176");
			if(jsonResponse != null && jsonResponse.isStatusSuccess()) {
				MenuStationDBHandler handler = DatabaseManager.getInstance(context).getMenuStationDBHandler();
				//Deleting all menu stations and recreating them from the server list.
				handler.deleteAllMenuStations();

				Gson gson = new Gson();
				String json = jsonResponse.getValueFrmDataMap("jsonMenuStationList");
				Type collectionType = new TypeToken<ArrayList<MenuStationData>>(){}.getType();
				ArrayList<MenuStationData> msd = gson.fromJson(json, collectionType);
				if(msd != null){
					for(MenuStationData ms : msd){
						handler.createMenuStationEntry(ms);
					}
				}
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}

	/**
	 * Called from category sync, and callable alone. It uses the same change flag name as category
	 * sync.
	 */
	public void getMenuCategoryGroupList_sync() throws ApplicationException {

		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));

		new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", true);
		try {
			JSONResponse jsonResponse = processServerRequestWithPOSServer(paramMap, "a1020", "s2230");
			if(jsonResponse != null && jsonResponse.isStatusSuccess()) {
				CategoryGroupDBHandler handler = DatabaseManager.getInstance(context).getCategoryGroupDBHandler();

				//Deleting all category groups and recreating them from the server list.
				handler.deleteAllCatGroups();
				Gson gson = new Gson();
				String json = jsonResponse.getValueFrmDataMap("jsonCatGroupList");
				Type collectionType = new TypeToken<ArrayList<CategoryGroupData>>(){}.getType();
				ArrayList<CategoryGroupData> cgData = gson.fromJson(json, collectionType);


				// Groups received are upserted and the leftover ids in this set are deleted,
				// following the same update-or-create and audit steps as the other syncs.
				Set<Integer> curCatgIds = handler.getCategoryGroupIds();
				if(cgData != null){
					for(CategoryGroupData cgd : cgData){
						int count = handler.updateRecord(cgd);
						if(count<=0) {
							handler.createRecord(cgd);
						}
						curCatgIds.remove(cgd.getCategoryGroupId());
					}
					if(curCatgIds.size()>0) {
						handler.deleteGroupsByIds(TextUtils.join(",", curCatgIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Category Group deleted in data sync service. Group Ids= "+TextUtils.join(",", curCatgIds) , "M", "J");
					}
				}
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", false);
		}
	}
}
