/*
 * Keeps the device's inventory categories in step with the server. Reads come straight from
 * InventoryCategoryDBHandler, with the list filtered by the restaurant id in the app config.
 * downloadInventoryCategories makes the local table match the server list, and
 * addOrUpdateInventoryCategoryData_sync sends one category to the server before writing it
 * locally. Both server calls use processServerRequestInSyncMode_Json with code "a1090" and read
 * results from a "dataMap" object in the JSON reply.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.InventoryCategoryDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.InventoryCategoryData;
import com.elvania.pos.common.vo.ResponseVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryCategoryService extends ServerCommunicationService{

	private final static String CLASS_ID = "InventoryCategoryService: ";
	
	public InventoryCategoryService(Context context) {
		super(context);
	}

	public InventoryCategoryData getInventoryCategory(int invCatId){
		return DatabaseManager.getInstance(context).getInventoryCategoryDBHandler().getInventoryCategory(invCatId);
	}
	
	public ArrayList<InventoryCategoryData> getInventoryCategoryList(){
		return DatabaseManager.getInstance(context).getInventoryCategoryDBHandler().getInventoryCategoryList(RestoAppCache.getAppConfig(context).getRestaurantId());
	}
	/**
	 * Runs only when the reply status is "Y" in any case. A JSONException is logged and swallowed,
	 * so the caller sees no error, while an ApplicationException is rethrown.
	 */
	public void downloadInventoryCategories() throws ApplicationException{
		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(this.context));
		ResponseVO responseVO = null;
		try {
			responseVO = processServerRequestInSyncMode_Json(params, "a1090", "s2342");
			JSONObject resposne = null;
			if(responseVO != null)
				resposne = responseVO.getJsonResponse(); 

			if(resposne != null ){
				String currStatus = resposne.optString("status");
				if("Y".equalsIgnoreCase(currStatus)){
					JSONObject dataMap = resposne.getJSONObject("dataMap");
					// The category list arrives as a JSON string under "listInvCat"; Date fields
					// are read through the adapter from getDateTypeAdapterInstance.
					Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, getDateTypeAdapterInstance()).create();
					Type listType = new TypeToken<ArrayList<InventoryCategoryData>>() {}.getType();
					ArrayList<InventoryCategoryData> inventoryCategoryList = gson.fromJson(dataMap.optString("listInvCat"), listType);

					InventoryCategoryDBHandler inventoryCategoryDBHandler = DatabaseManager.getInstance(context).getInventoryCategoryDBHandler();
					Set<Integer> currentInvCategoryIds = inventoryCategoryDBHandler.getCurrentInvCategoryIds();
					int updateCount = 0;
					for(InventoryCategoryData inventoryCategoryData : inventoryCategoryList){
						updateCount = inventoryCategoryDBHandler.updateRecord(inventoryCategoryData);
						if(updateCount <= 0){
							inventoryCategoryDBHandler.createRecord(inventoryCategoryData);
						} 
						// Each server id is struck from the set of local ids, so what remains
						// exists only locally: with local {1,2,3} and server {2,3,4}, rows 2 and 3
						// are updated, 4 is created, and 1 is left for deletion.
						currentInvCategoryIds.remove(inventoryCategoryData.getInventoryCategoryId());
					}
					if(currentInvCategoryIds.size() > 0){
						// These categories need to be deleted from local copy as they are not available in server copy.
						inventoryCategoryDBHandler.deleteInvCategoryByIds(TextUtils.join(",", currentInvCategoryIds));
						
						DeviceAuditService deviceAuditService = new DeviceAuditService(context);
						// The audit entry lists the same comma-joined ids that were deleted, for
						// example "1,5".
						deviceAuditService.createDeviceAuditEntry("Inventory Category Data deleted in data sync service. Ids= "+TextUtils.join(",", currentInvCategoryIds), "M", "P");
						
					}
				} 
			}
		} catch (ApplicationException ae) {
			throw ae;
		} catch (JSONException je) {
			AppLoggingUtility.logError(this.context, je, "getInventoryList_Sync: ");
		}
	}
	
	/**
	 * Sends the category as JSON with the current login person id and user type. success becomes
	 * true whenever a JSON reply arrives, as no status field is read, and any Throwable, JSON
	 * errors included, is rethrown as an ApplicationException carrying its message.
	 */
	public boolean addOrUpdateInventoryCategoryData_sync(InventoryCategoryData inventoryCategoryData) throws ApplicationException{

		Map<String, String> params = createRequestObject(RestoAppCache.getAppConfig(context));
		params.put("userObjectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		params.put("userObjectType", RestoAppCache.getAppConfig(context).getUserType());

		Gson gson = new Gson();
		params.put("jsInvCatData", gson.toJson(inventoryCategoryData));
		ResponseVO responseVO;
		try {

			responseVO = processServerRequestInSyncMode_Json(params, "a1090", "s2339");
			JSONObject response = null;
			if(responseVO != null){
				response = responseVO.getJsonResponse(); 
			}

			boolean success = false;
			if(response != null){
				success = true;
				JSONObject dataMap = response.getJSONObject("dataMap");
				int invCatId = dataMap.optInt("invCatId");
				// A positive id means the category already exists and is updated locally;
				// otherwise the id the server returns in invCatId is set on the object before
				// creating the local row.
				if(inventoryCategoryData.getInventoryCategoryId() > 0){
					DatabaseManager.getInstance(context).getInventoryCategoryDBHandler().updateRecord(inventoryCategoryData);
				}else{
					inventoryCategoryData.setInventoryCategoryId(invCatId);
					DatabaseManager.getInstance(context).getInventoryCategoryDBHandler().createRecord(inventoryCategoryData);
				}
			}
			return success;
		} catch (Throwable e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} 
	}
}
