/*
 * Keeps the device's local alias table in step with the server and pushes single alias edits to
 * it. Plain reads go straight to the alias DB handler from DatabaseManager. Each *_sync method
 * builds a request from the cached app config, runs it synchronously through the inherited server
 * call, and touches the local database only after the server replies. A full pull upserts the
 * records the server returns and deletes local aliases the server no longer lists. Single creates,
 * updates and deletes also record a change time under the menu-category key.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.AliasDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.AliaseUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AliasData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AliasService extends ServerCommunicationService {

	private static final String CLASS_ID = "AliasService: ";

	public AliasService(Context _context) {
		super(_context);
	}

	/**
	 * Reads only the local database for one object type; the map's key scheme is set by
	 * AliasDBHandler.
	 */
	public Map<String, AliasData> getAliasMap(String objectType) {
		return DatabaseManager.getInstance(context).getAliasDBHandler().getAliasMap(objectType);
	}

	public ArrayList<AliasData> getAliasList(String objectType) {
		return DatabaseManager.getInstance(context).getAliasDBHandler().getAliasList(objectType);
	}
	
	/**
	 * Full pull for the currently selected restaurant. Each column of the first response row holds
	 * one alias as a '~'-separated record, and the local table is reconciled against those
	 * records. An empty response table leaves local data untouched, including aliases that would
	 * otherwise be deleted. Any failure is passed to AppLoggingUtility.logErrorAndDndPost and
	 * rethrown as ApplicationException carrying the cause's message.
	 */
	public void getAliasList_sync() throws ApplicationException{
        Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
        requestObject.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

        ResponseVO responseVO = null;
		try{		
			responseVO = processServerRequestInSyncMode(requestObject, "a1021", "s2177");
			TableVO table = responseVO.getTable();
			if(!table.isEmpty()){
				RowVO row = table.getRow(0);
				Set<String> columns = row.keySet();
				Iterator<String> itr = columns.iterator();
				String strAliasData = null;
				String[] arrAliasData = null;
				AliasData menuAliasData = null;
				
				AliasDBHandler dbHandler = DatabaseManager.getInstance(context).getAliasDBHandler();
				// Starts as the set of alias ids stored locally. Each id the server sends is
				// removed below, so whatever remains is the set the server no longer lists.
				Set<Integer> currentAliasIds = dbHandler.getCurrentAliasIds();
				
				
				while (itr.hasNext()) {
					strAliasData = row.get(itr.next());
					// Record field order: 0 alias id, 1 restaurant id, 2 object type, 3 label, 4
					// kitchen alias, 5 receipt alias, 6 waiter-app alias, 7 created time.
					arrAliasData = strAliasData.split("~");
					
					menuAliasData = new AliasData();
					menuAliasData.setAliasId(AppUtil.getIntValAtIndex(arrAliasData, 0));
					menuAliasData.setRestaurantId(AppUtil.getIntValAtIndex(arrAliasData, 1));
					menuAliasData.setObjectType(AppUtil.getValAtIndex(arrAliasData, 2));
					menuAliasData.setLabel(AppUtil.getValAtIndex(arrAliasData, 3));
					menuAliasData.setKitchenAlias(AppUtil.getValAtIndex(arrAliasData, 4));
					menuAliasData.setReceiptAlias(AppUtil.getValAtIndex(arrAliasData, 5));
					menuAliasData.setWaiterAppAlias(AppUtil.getValAtIndex(arrAliasData, 6));
					menuAliasData.setCreatedTime(AppUtil.getLongValAtIndex(arrAliasData, 7));

					// Upsert: an update that touches zero rows means the id is not stored yet, so
					// the record is inserted instead.
					if(dbHandler.updateAliasRecord(menuAliasData) <= 0){
						dbHandler.createRecord(menuAliasData);
					}
					currentAliasIds.remove(menuAliasData.getAliasId());
				}
				
				// Example: local ids {1, 2, 3} with server records for 1 and 3 leave {2}, so alias
				// 2 is deleted and the audit text ends 'Alias Ids= 2'.
				if (currentAliasIds.size() > 0){
					dbHandler.deleteAliasByIds(TextUtils.join(",", currentAliasIds));  
					DeviceAuditService deivceAduiteService = new DeviceAuditService(context);
					deivceAduiteService.createDeviceAuditEntry("Alias deleted in data sync service. Alias Ids= "+ TextUtils.join(",", currentAliasIds), "M", "P") ;	
				}

				// Runs after all writes and deletes, and only on the non-empty path.
				AliaseUtil.resetAliases();
			}
		} catch(Exception e) {
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			responseVO = null;
		}	
	}
	
	/**
	 * Sends the alias as JSON along with the logged-in person's id and user type. Local writes
	 * happen only when the JSON response carries status 'Y' in any case. Returns false when the
	 * response or its JSON is null or the status differs.
	 */
	public boolean createOrUpdateAlias_sync(AliasData aliasData) throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("jsonAliasData", new Gson().toJson(aliasData));
		
		boolean status = false;
		ResponseVO responseVO = null;
		try {
			responseVO = processServerRequestInSyncMode_Json(requestObject, "a1082", "s2309");
			JSONObject jsonResponseObj = null;
			if(responseVO != null){
				jsonResponseObj = responseVO.getJsonResponse();
			}
			if (jsonResponseObj != null && "Y".equalsIgnoreCase(jsonResponseObj.optString("status"))) {
				// getJSONObject throws when dataMap is absent, even on the update path, and that
				// reaches the caller as ApplicationException.
				JSONObject dataMap = jsonResponseObj.getJSONObject("dataMap");
				// A positive id means the alias already exists. Otherwise the server-assigned
				// aliasId from dataMap is set on the passed object before the insert, so the
				// caller's object ends up holding the new id.
				if(aliasData.getAliasId()>0){
					DatabaseManager.getInstance(context).getAliasDBHandler().updateRecord(aliasData);
				}else{
					aliasData.setAliasId(AppUtil.parseInt(dataMap.optString("aliasId")));
					DatabaseManager.getInstance(context).getAliasDBHandler().createRecord(aliasData);
				}
				status = true;
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			responseVO = null;
		}
		return status;
	}
	
	/**
	 * Uses the same request shape as createOrUpdateAlias_sync but a different sub-action. On a 'Y'
	 * status the local row with this alias's id is removed and the change time is recorded.
	 */
	public boolean deleteAlias_sync(AliasData aliasData) throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("jsonAliasData", new Gson().toJson(aliasData));
		
		boolean status = false;
		ResponseVO responseVO = null;
		try {
			responseVO = processServerRequestInSyncMode_Json(requestObject, "a1082", "s2310");
			JSONObject jsonResponseObj = null;
			if(responseVO != null){
				jsonResponseObj = responseVO.getJsonResponse();
			}
			if (jsonResponseObj != null && "Y".equalsIgnoreCase(jsonResponseObj.optString("status"))) {
				DatabaseManager.getInstance(context).getAliasDBHandler().deleteAliasRecord(aliasData.getAliasId());
				status = true;
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			responseVO = null;
		}
		return status;
	}
}
