/*
 * Manages restaurant tables on the device and their sync with the server. Simple getters read
 * through RestaurantTableDBHandler. getRestaurantTableList_sync pulls tables, updates or inserts
 * and prunes them the same way the area sync does, then runs the area and station syncs.
 * syncTableSetup2Cloud and deleteTables_sync push local changes and apply them locally only after
 * the first response row returns status "Y". All table syncs share the "hasChangesForRestTables"
 * change key with RestaurantAreaService.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.RestaurantTableDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RestaurantTableService extends ServerCommunicationService{
	
	private static final String CLASS_ID = "RestaurantTableService:";

	public RestaurantTableService(Context context){
		super(context);
	}
	
	public void deleteRestaurantTables(){
		DatabaseManager dMgr = DatabaseManager.getInstance(context);
		dMgr.getRestaurantTableDBHandler().deleteRestaurantTables();
	}
	
	public RestaurantTableData getRestaurantTableInfo(int restaurantTableId){
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableData(restaurantTableId);
	}
	
	public String getTableName(int appTableId){
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableName(appTableId);
	}
	
	public HashMap<Integer, String> getTableMap(){
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getTableMap(0);
	}
	
	/**
	 * Passes area 0 and true. getAllRestTableList instead passes a given area, false, and the
	 * restaurant id from the app config rather than from this parameter.
	 */
	public ArrayList<RestaurantTableData> getRestaurantTableList_app(int restaurantId) {
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableList(restaurantId, 0, true);
	}
	
	public ArrayList<RestaurantTableData> getAllRestTableList(int areaId) {
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getRestaurantTableList(RestoAppCache.getAppConfig(context).getRestaurantId(), areaId, false);
	}
	
	public boolean isTableSetupExists(){
		RestaurantTableDBHandler helper = DatabaseManager.getInstance(context).getRestaurantTableDBHandler();
		return helper.isTableSetupExists();
	}
	
	
	/**
	 * Pulls all tables from the server, mirrors them locally, and then chains the area and station
	 * syncs. Failures from any of these steps are rethrown as ApplicationException with only the
	 * message.
	 */
	public void getRestaurantTableList_sync() throws ApplicationException{

		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		
		SyncService syncService = new SyncService(context);
		// Raised before the request and reset in the finally block, whether the sync succeeds or
		// throws.
		syncService.updateChangeFlag("hasChangesForRestTables", true);

		try{
			
			TableVO tableVo = processServerRequestInSyncMode(requestObject, "a1033", "s2063").getTable();
			// An empty response skips pruning, so local tables survive, but the area and station
			// syncs still run.
			if(tableVo.isEmpty() == false){
				DatabaseManager dMgr = DatabaseManager.getInstance(context);
				RestaurantTableDBHandler rDbhnd = dMgr.getRestaurantTableDBHandler();

				RowVO tableRow = tableVo.getRow(0);
				Iterator it = tableRow.keySet().iterator();
				RestaurantTableData tData = null;
				String dataStrSplitVal[];
				String tableDataStr;
								
				// Local ids not seen in the response are deleted and audited. Example: local
				// {10,11,12} with response tables 10 and 12 removes 11.
				Set ids = rDbhnd.getCurrentTableIds();
				while (it.hasNext()) {
					tableDataStr = tableRow.get((String)it.next());
					dataStrSplitVal = tableDataStr.split("~");
					tData = getRestTableObject(dataStrSplitVal);
					// Updates by server id first; a result of zero or less means no row matched,
					// so a new record is inserted.
					if (rDbhnd.updateRecordByServerId(tData) <= 0) {
						rDbhnd.createRestaurantTableRecord(tData);
					}
					ids.remove(tData.getRestaurantTableId());
				}//End of WHILE
				if(ids.size() > 0) {
					rDbhnd.deleteTablesByIds(TextUtils.join(",", ids));
					DeviceAuditService service = new DeviceAuditService(context);
					service.createDeviceAuditEntry("Tables deleted in data sync service. Table Ids= " + TextUtils.join(",", ids), 
							"M", "J");
				}
			}
			
			// These run only after the table step finished without throwing, and they sit inside
			// the same try, so the flag is still reset if they fail.
			new RestaurantAreaService(context).getRestAreaList_sync();
			new PrinterService(context).getStationList_sync();
		}catch(Exception e){
			throw new ApplicationException(e.getLocalizedMessage());
		}finally{
			syncService.updateChangeFlag("hasChangesForRestTables", false);	
		}
		
		
	}
	
	/**
	 * Maps the split fields by position: 0 table id, 1 table number, 2 restaurant id, 3 capacity,
	 * 4 additional capacity, 5 booking sequence, 6 last modified time, 8 area id. Position 7 is
	 * skipped.
	 */
	private RestaurantTableData getRestTableObject(String[] dataStrSplitVal) {
		int index = 0;
		RestaurantTableData tData = new RestaurantTableData();
		tData.setRestaurantTableId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));	
		index++;
		tData.setTableNo(AppUtil.getValAtIndex(dataStrSplitVal, index));	
		index++;
		tData.setRestaurantId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));	
		index++;
		tData.setCapacity(AppUtil.getIntValAtIndex(dataStrSplitVal, index));	
		index++;
		tData.setAdditionalCapacity(AppUtil.getIntValAtIndex(dataStrSplitVal, index));	
		index++;
		tData.setBookingSequence(AppUtil.getIntValAtIndex(dataStrSplitVal, index));	
		index++;
		tData.setLastModifiedTime(AppUtil.getLongValAtIndex(dataStrSplitVal, index));
		index++;
		index++;//field 7 is not used
		tData.setRestAreaId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));
		return tData;
	}
	
	/**
	 * Pushes the whole table setup as one "##"-joined string of records. Tables whose number is
	 * blank are left out of the request, but every table is still saved locally on success. Errors
	 * are logged and rethrown as ApplicationException.
	 */
	public void syncTableSetup2Cloud(ArrayList<RestaurantTableData> tables) throws ApplicationException {

		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestObject.put("restaurantId", String.valueOf(selectedRestoId));
		long orderMangerId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
		requestObject.put("orderMangerId", String.valueOf(orderMangerId));
	
		//id~areaId~tableNo~tableDesc~capacity~additionalCapacity~seq~createdTime##
		StringBuilder tableList = new StringBuilder();
		// The separator is empty before the first record and "##" after it, so two tables give
		// "rec1##rec2" with no trailing separator.
		String seperator = "";
		for(RestaurantTableData data : tables){
			if(AppUtil.isBlankCheckNullStr(data.getTableNo())){
				continue;
			}
			tableList.append(seperator);
			tableList.append(data.getRestaurantTableId());
			tableList.append("~");
			tableList.append(data.getRestAreaId());
			tableList.append("~");
			tableList.append(data.getTableNo());
			tableList.append("~");
			tableList.append(data.getTableDesc());		
			tableList.append("~");
			tableList.append(data.getCapacity());		
			tableList.append("~");
			tableList.append(data.getAdditionalCapacity());		
			tableList.append("~");
			tableList.append(data.getBookingSequence());	
			tableList.append("~");
			tableList.append(data.getCreatedTime());
			seperator = "##";
		}
		requestObject.put("tableSetups", tableList.toString());
		
		try{
			TableVO tableVo = processServerRequestInSyncMode(requestObject, "a1033", "s2209").getTable();
			RowVO rowVO = null;
			if(!tableVo.isEmpty()){
				rowVO = tableVo.getRow(0);
			}
			if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
				String respValues[] = rowVO.get("tableIdResp").split("~");
				RestaurantTableDBHandler thnd = DatabaseManager.getInstance(context).getRestaurantTableDBHandler();
				RestaurantTableData data = null;
				int respIndex = 0;
				// Walks every table, including those not sent, so each one is updated or created
				// locally.
				for(int i = 0, len = tables.size(); i < len; i++){
					data = tables.get(i);
					boolean sent = !AppUtil.isBlankCheckNullStr(data.getTableNo());
					
					// Response ids are matched to the tables sent in the request by position. Only
					// tables with no server id yet take one.
					if(sent && data.getRestaurantTableId() <= 0) {
						// Response ids line up only with the tables that were sent. Example:
						// tables [A new, B blank number, C id 7] with response "31~7": A takes 31,
						// B is skipped without using a slot, and C keeps 7.
						data.setRestaurantTableId(AppUtil.getIntValAtIndex(respValues, respIndex));	
					}
					if(sent) {
						respIndex++;
					}
					
					// A table with an app id is updated; otherwise the id returned by the insert
					// is stored on the object passed in.
					if(data.getAppTableId() > 0){
						thnd.updateRecord(data);
					}else{
						data.setAppTableId(thnd.createRestaurantTableRecord(data));
					}
				}
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
			}
		}catch(Exception e){
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}

	/**
	 * Sends tableIds unchanged as "tablesIds" and, on status "Y", passes the same string to the
	 * local delete. Nothing is returned, and any other status leaves local tables as they were.
	 */
	public void deleteTables_sync(String tableIds) throws ApplicationException{
		Map<String,String> requestObject = createRequestObject(RestoAppCache.getAppConfig(context));
		int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestObject.put("restaurantId", String.valueOf(selectedRestoId));
		long orderMangerId = RestoAppCache.getAppConfig(context).getCurrentLoginPersonId();
		requestObject.put("orderMangerId", String.valueOf(orderMangerId));
	
		requestObject.put("tablesIds", tableIds.toString());
		
		try{
			TableVO tableVo = processServerRequestInSyncMode(requestObject, "a1033", "s2211").getTable();
			RowVO rowVO = null;
			if(!tableVo.isEmpty()){
				rowVO = tableVo.getRow(0);
			}
			if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))) {
				DatabaseManager.getInstance(context).getRestaurantTableDBHandler().deleteTables(tableIds);
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForRestTables");
			}
		}catch(Exception e){
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}
}
