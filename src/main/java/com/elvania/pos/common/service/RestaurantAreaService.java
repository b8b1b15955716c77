/*
 * Keeps the device's restaurant-area records in step with the server and serves them to callers.
 * Reads go straight to the local database through DatabaseManager. The _sync methods build a
 * request with createRequestObject, send it through processServerRequestInSyncMode, and write the
 * result into RestaurantAreaDBHandler. A pull parses "~"-separated strings with getRestAreaObject,
 * updates or inserts each area by server id, and deletes local areas the server no longer returns.
 * A post or delete changes local data only when the first response row reports status "Y", and
 * then stamps the "hasChangesForRestTables" change time.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.RestaurantAreaDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.RestaurantAreaData;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RestaurantAreaService extends ServerCommunicationService {
	
	private static final String CLASS_ID = "RestaurantAreaService:";
	
	public RestaurantAreaService(Context context){
		super(context);
	}
	
	/**
	 * Returns the areas of the restaurant selected in the app state, keyed by id as the DB handler
	 * builds the map, plus one header entry added after the query.
	 */
	public HashMap<Integer, RestaurantTableData> getRestAreaMap(){
		DatabaseManager dMgr = DatabaseManager.getInstance(context);
		int restaurantId = RestoAppCache.getAppState(context).getSelectedRestoId();
		HashMap<Integer,RestaurantTableData> tableAreaMap = dMgr.getRestaurantAreaDBHandler().getRestAreaMap(restaurantId);
		
		// extra header entry for the occupied tables section
		RestaurantTableData areaData = new RestaurantTableData();
		// The header is keyed by OCUPIED_TABLES_AREA_ID, so a stored entry with that same key
		// would be replaced by it.
		areaData.setAppTableId(OCUPIED_TABLES_AREA_ID);
		areaData.setAreaName("Occupied Tables");
		areaData.setAreaNameHeader(true);
		tableAreaMap.put(areaData.getAppTableId(), areaData);		
		
		return tableAreaMap;
	}
	

	/**
	 * No restaurant id is passed here, unlike getRestAreaMap, which filters by the selected
	 * restaurant.
	 */
	public ArrayList<RestaurantAreaData> getRestAreaList(){
		return DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().getAllRestAreaList();
	}
	
	/**
	 * Pulls the server's area list and mirrors it locally. Each value in the first response row is
	 * one area: it is parsed, updated by server id or inserted when no row was updated, and struck
	 * from the set of local ids. Ids left over are deleted and written to the device audit log.
	 * Any failure is rethrown as ApplicationException carrying only the message.
	 */
	public void getRestAreaList_sync() throws ApplicationException{

		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		
		SyncService syncService = new SyncService(context);
		// The flag is raised before the request and lowered in the finally block, so it drops
		// again whether the sync succeeds or throws.
		syncService.updateChangeFlag("hasChangesForRestTables", true);

		try{
			TableVO tableVo = processServerRequestInSyncMode(requestObject, "a1033", "s2240").getTable();
			// An empty response leaves local areas as they are rather than deleting them all.
			if(tableVo.isEmpty() == false){
				DatabaseManager dMgr = DatabaseManager.getInstance(context);
				RestaurantAreaDBHandler rDbhnd = dMgr.getRestaurantAreaDBHandler();

				RowVO tableRow = tableVo.getRow(0);
				Iterator it = tableRow.keySet().iterator();
				RestaurantAreaData tData = null;
				String dataStrSplitVal[];
				String tableDataStr;
				
				// Starts as every locally known area id. Ids seen in the response are removed, so
				// what remains are areas the server dropped. Example: local {1,2,3} with response
				// areas 1 and 3 leaves {2}, which is deleted.
				Set ids = rDbhnd.getCurrentRestAreaIds();
				while (it.hasNext()) {
					tableDataStr = tableRow.get((String)it.next());
					dataStrSplitVal = tableDataStr.split("~");
					tData = getRestAreaObject(dataStrSplitVal);
					// A result of zero or less means no row matched the server id, so a new record
					// is created.
					if (rDbhnd.updateRecordByServerId(tData) <= 0) {
						rDbhnd.createRecord(tData);
					}
					// Both updated and newly created areas are struck here, so neither is deleted
					// below.
					ids.remove(tData.getRestaurantAreaId());
				}//End of WHILE
				if(ids.size() > 0) {
					// Leftover ids are joined with commas, e.g. {2,5} gives "2,5", for both the
					// delete and the audit message.
					rDbhnd.deleteRestAreaByIds(TextUtils.join(",", ids));
					DeviceAuditService service = new DeviceAuditService(context);
					service.createDeviceAuditEntry("Restaurant Areas deleted in data sync service. Area Ids= " + TextUtils.join(",", ids), 
							"M", "J");
				}
			}
		}catch(Exception e){
			throw new ApplicationException(e.getLocalizedMessage());
		}finally{
			syncService.updateChangeFlag("hasChangesForRestTables", false);	
		}
	}
	
	/**
	 * Maps the split fields by position: 0 area id, 1 restaurant id, 2 name, 3 description, 4
	 * image name.
	 */
	private RestaurantAreaData getRestAreaObject(String[] dataStrSplitVal) {
		int index = 0;
		RestaurantAreaData data = new RestaurantAreaData();
		data.setRestaurantAreaId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));	
		index++;
		data.setRestaurantId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));	
		index++;
		data.setAreaName(AppUtil.getValAtIndex(dataStrSplitVal, index));	
		index++;
		data.setAreaDescription(AppUtil.getValAtIndex(dataStrSplitVal, index));	
		index++;
		data.setImageName(AppUtil.getValAtIndex(dataStrSplitVal, index));
		return data;
	}

	/**
	 * Sends one area as "id~name~description" together with the selected restaurant and the
	 * logged-in person. On success, a new area (id zero or less) takes the first id in
	 * "restAreaIds". The record is then updated if it already has an app id, or created and given
	 * the new app id. Errors are logged and rethrown as ApplicationException.
	 */
	public void postRestAreas2Cloud_sync(RestaurantAreaData restAreaData) throws ApplicationException {

		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestObject.put("restaurantId", String.valueOf(selectedRestoId));
		long orderMangerId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
		requestObject.put("objectId", String.valueOf(orderMangerId));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		
	
		String areaStr = restAreaData.getRestaurantAreaId()+"~"+restAreaData.getAreaName()+"~"+restAreaData.getAreaDescription();
		requestObject.put("restAreaList", areaStr);
		try{
			TableVO tableVo = processServerRequestInSyncMode(requestObject, "a1033", "s2271").getTable();
			RowVO rowVO = null;
			if(!tableVo.isEmpty()){
				rowVO = tableVo.getRow(0);
			}
			// A missing row or any status other than "Y" leaves local data untouched and the
			// method returns normally.
			if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
				String respValues[] = rowVO.get("restAreaIds").split("~");
				RestaurantAreaDBHandler ahnd = DatabaseManager.getInstance(context).getRestaurantAreaDBHandler();
				if(restAreaData.getRestaurantAreaId() <= 0) {
					restAreaData.setRestaurantAreaId(AppUtil.getIntValAtIndex(respValues, 0));	
				}
				if(restAreaData.getAppAreaId() > 0){
					ahnd.updateRecord(restAreaData);
				}else{
					restAreaData.setAppAreaId(ahnd.createRecord(restAreaData));
				}
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
			}
		}catch(Exception e){
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}

	/**
	 * Asks the server to delete the given area ids. Only when the server answers "Y" are the areas
	 * and their tables removed locally and true returned. Any other answer returns false, and an
	 * exception is logged and rethrown.
	 */
	public boolean deleteArea_sync(String areaId) throws ApplicationException{
		boolean isSucess = false;
		
		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		
		long orderMangerId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
		requestObject.put("objectId", String.valueOf(orderMangerId));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());

		requestObject.put("restAreaIds", areaId.toString());
		
		try{
			TableVO tableVo = processServerRequestInSyncMode(requestObject, "a1033", "s2272").getTable();
			RowVO rowVO = null;
			if(!tableVo.isEmpty()){
				rowVO = tableVo.getRow(0);
			}
			if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
				isSucess = true;
	
				DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().deleteAreas(areaId);
				// Tables under the deleted areas are removed along with them, so none is left
				// pointing to a missing area.
				DatabaseManager.getInstance(context).getRestaurantTableDBHandler().deleteTables4Areas(areaId);
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
			}
		}catch(Exception e){
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
		
		return isSucess;
	}
}
