/*
 * Keeps the local inventory-item table in step with the server and reads it back.
 * downloadInventoryItems fetches the server list and upserts each item. It then deletes local
 * items the server no longer lists and records an audit entry. addOrUpdateInventoryItemData_sync
 * sends one item up and, once a response arrives, writes it locally, taking the server-assigned id
 * for a new item. All database access goes through the DatabaseManager instance for the context.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.InventoryItemDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.InventoryItemData;
import com.elvania.pos.common.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryItemService extends ServerCommunicationService {

	private static final String CLASS_ID = "InventoryCategoryService: ";
	
	public InventoryItemService(Context context) {
		super(context);
	}
	
	public InventoryItemData getInventoryItem(int catId) {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		return dbManager.getInventoryItemDBHandler().getInventoryItem(catId);
	}

	/**
	 * Only items of the restaurant selected in the cached app state are returned; no server call
	 * is made.
	 */
	public ArrayList<InventoryItemData> getInventoryItemList() {
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		return dbManager.getInventoryItemDBHandler().getInventoryItemList(RestoAppCache.getAppState(context).getSelectedRestoId());
	}
	
	public void downloadInventoryItems() throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			ResponseVO responseVO = this.processServerRequestInSyncMode_Json(requestMap, "a1090", "s2343");
			JSONObject jsonResponse = null;
			if (responseVO != null) {
				jsonResponse = responseVO.getJsonResponse();
			}

			if (jsonResponse != null) {
				String statusCode = jsonResponse.optString("status");
				// Only a status of "Y", in any case, changes the database; a null response, a
				// missing JSON body or any other status returns normally with local data
				// untouched.
				if ("Y".equalsIgnoreCase(statusCode)) {
					JSONObject dataMap = jsonResponse.getJSONObject("dataMap");
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, this.getDateTypeAdapterInstance() ).create();
					ArrayList<InventoryItemData> arrayList = (ArrayList<InventoryItemData>) gson.fromJson(dataMap.optString("listInvItems"), new TypeToken<ArrayList<InventoryItemData>>(){}.getType());
					
					DatabaseManager dbManager = DatabaseManager.getInstance(context);
					InventoryItemDBHandler invItemDBHandler = dbManager.getInventoryItemDBHandler();
					// The set starts as every local id and loses each id seen in the download, so
					// what remains are rows the server dropped. Example: local {1,2,3}, download
					// {2,3,4} inserts 4 and leaves {1}, so row 1 is deleted.
					Set<Integer> invItemIdSet = invItemDBHandler.getCurrentInvItemIds();

					for (InventoryItemData invItemData : arrayList) {
						// A result of zero or less is taken to mean no row matched, so the item is
						// inserted instead.
						int rocordId = invItemDBHandler.updateRecord(invItemData);
						if(rocordId<=0) {
							invItemDBHandler.createRecord(invItemData);
						}
						invItemIdSet.remove(invItemData.getInventoryItemId());
					}
					
					if(invItemIdSet.size() > 0) {
						String invItemIds = TextUtils.join(",", invItemIdSet);
						invItemDBHandler.deleteInvItemsByIds(invItemIds);
						
						DeviceAuditService invisService = new DeviceAuditService(context); 
						invisService.createDeviceAuditEntry("Inventory Items Data deleted in data sync service. Ids= " + invItemIds,"M", "P");
					}
				}
			}
		} catch (ApplicationException pe) {
			throw pe;
		} catch (JSONException e) {
			AppLoggingUtility.logError(context, e, "getInventoryList_Sync: ");
		}
	}

	public boolean addOrUpdateInventoryItemData_sync(InventoryItemData invItemData) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("userObjectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("userObjectType", RestoAppCache.getAppConfig(context).getUserType());
		requestMap.put("jsInvItmData", new Gson().toJson(invItemData));
		
		try {
			ResponseVO responseVO = this.processServerRequestInSyncMode_Json(requestMap, "a1090", "s2340");

			boolean success = false;
			// Success depends only on a JSON body being present; the status field is not checked
			// here.
			if (responseVO != null && responseVO.getJsonResponse() != null) {
				success = true;
				int newInvItemId = responseVO.getJsonResponse().getJSONObject("dataMap").optInt("invItemId");
				
				// A positive id means an existing item that is updated as sent. Otherwise the
				// server's invItemId is assigned before insert, and optInt gives 0 when that key
				// is missing.
				if (invItemData.getInventoryItemId() > 0) {
					DatabaseManager.getInstance(context).getInventoryItemDBHandler().updateRecord(invItemData);
				} else {
					invItemData.setInventoryItemId(newInvItemId);
					DatabaseManager.getInstance(context).getInventoryItemDBHandler().createRecord(invItemData);
				}
			}
			return success;
			
		} catch (Throwable t) {
			throw new ApplicationException(t.getLocalizedMessage());
		}
	}
}
