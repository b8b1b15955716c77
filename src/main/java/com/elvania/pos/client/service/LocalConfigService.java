/*
 * Pulls configuration and reference data from a local POS server and mirrors it into the device
 * database. Each download method builds a request from the cached app config, sends it through the
 * inherited processServerRequestWithPOSServer with an action and service code pair, and on success
 * parses the JSON payloads with Gson. List payloads are reconciled against local rows: each
 * downloaded row is updated by id, created when the update touched no row, and ids left unmatched
 * are deleted and named in a device audit entry. updateLastestRestaurantChanges is the entry
 * point: it asks the server which data areas changed since the last sync time, runs only the
 * matching downloads, and then moves the sync time forward if any of them ran.
 */
package com.elvania.pos.client.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.LocalPosServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.KeyValueRefDBHandler;
import com.elvania.pos.common.db.POSConfigMapDBHandler;
import com.elvania.pos.common.db.RestaurantAreaDBHandler;
import com.elvania.pos.common.db.RestaurantTableDBHandler;
import com.elvania.pos.common.db.SpecialInstructionDBHandler;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.AppStateData;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.RestaurantAreaData;
import com.elvania.pos.common.vo.RestaurantDeploymentData;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.SpecialInstruction4OrderData;
import com.elvania.pos.common.vo.WaiterData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Every method reads the context held by the parent class and throws ApplicationException when a
 * request or sync step fails.
 */
public class LocalConfigService extends LocalPosServerCommunicationService{

	public LocalConfigService(Context context) {
		super(context);		
	}
	
	/**
	 * Sends the last config sync time. On success it reconciles the POS config map rows, writes
	 * the app config values back, clears the config caches, stores the new app state and sync
	 * time, and restarts or stops the socket client depending on the new settings.
	 */
	public void getAppConfigsFromPos() throws ApplicationException{
	
		Map<String, String> inputMap = createRequestObject(RestoAppCache.getAppConfig(context));
		AppService appService = new AppService(context);
		// The stored time goes into the request as a decimal string of milliseconds.
		long lastSycTime = appService.getLastSyncTime4Config();
		inputMap.put("lastSyncTime4Config", String.valueOf(lastSycTime));
		JSONResponse responseData = processServerRequestWithPOSServer(inputMap, "a1034", "s4020");

		if (responseData!=null && responseData.isStatusSuccess()){
			lastSycTime = AppUtil.parseLong(responseData.getValueFrmDataMap("lastSyncTime4Config"));
			// When the server returns 0 for the sync time, the device clock is used instead. For
			// example, a response of "0" saves the current time in milliseconds, not 0.
			if(lastSycTime==0){
				lastSycTime = new Date().getTime();
			}
			String val = responseData.getValueFrmDataMap("appStateData");
			AppStateData newAppStateData = new Gson().fromJson(val, AppStateData.class);
			
			val = responseData.getValueFrmDataMap("strAllPosConfigs");
			Type type = new TypeToken<ArrayList<POSConfigMapData>>() {}.getType();
			ArrayList<POSConfigMapData> allDownloadPosConfigs =  (ArrayList<POSConfigMapData>)new Gson().fromJson(val, type);
			POSConfigMapDBHandler posConfigMapDBHandler = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
			
			POSConfigMapService posConfigMapService = new POSConfigMapService(context);
			// This list is read before the downloaded rows are written, so the updateAppConfigs
			// loop below writes the values held before the sync back into the table.
			ArrayList<POSConfigMapData> appConfigList = posConfigMapService.getAppConfigurationList(true);

			// The socket URL is captured before any row is touched, so that the comparison after
			// the sync can detect a changed URL.
			String currentSocketServerUrl = POSAppConfigsUtil.getSocketIoServerUrl(context);
			
			// Reconciliation by set difference. With local ids {1,2,3} and downloaded ids 2, 3 and
			// 4: rows 2 and 3 are updated, row 4 is created because its update returned 0, and
			// only id 1 is left in the set for deletion.
			Set<Integer> currentConfigMapIds = posConfigMapDBHandler.getCurrentAppConfigMapIds();
			for(POSConfigMapData posConfigMapData:allDownloadPosConfigs){
				 // An update count of zero or less means no row had this id, so the row is
				 // inserted instead.
				 int updatedRecords = posConfigMapDBHandler.updateRecord(posConfigMapData);
				 if(updatedRecords<=0){
					 posConfigMapDBHandler.createRecord(posConfigMapData);
				 }
				 currentConfigMapIds.remove(posConfigMapData.getPosConfigMapId());
			}
			
			if (currentConfigMapIds.size() > 0){
				// The leftover ids are passed as one comma-joined string such as "1,5". The same
				// string is written into the audit entry.
				posConfigMapDBHandler.deleteAppConfigMapByIds(TextUtils.join(",", currentConfigMapIds));
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDeviceAuditEntry("POS Configs deleted in data sync service. ConfigIds Ids= " + TextUtils.join(",", currentConfigMapIds), "M", "J");
			}
			
			// When no app configuration values were found locally, the default waiter
			// configuration is applied in their place.
			if (appConfigList.size() <= 0) {
				appConfigList = posConfigMapService.getDefaultPOSAppConfig_ForWaiter();
			}
			for(POSConfigMapData posConfigMapData:appConfigList){
				posConfigMapDBHandler.updateAppConfigs(posConfigMapData.getAppConfigName(),posConfigMapData.getAppConfigVal());
			}
			// Both config maps are cleared after the database writes. The socket URL is read again
			// only after this point.
			POSAppConfigsUtil.clearPosAppConfigsMap();
			POSOrderConfigUtil.clearPosOrderConfigMap();
			appService.updateAppStateFromPosServer(newAppStateData);
			// The sync time is saved after the app state update, so a failure in the steps above
			// leaves the previous sync time in place.
			new AppService(context).saveLastSyncTime4Config(lastSycTime);
			
			PosServiceManager appServiceMgr = new PosServiceManager(context);
			
			String newSockerServerUrl = POSAppConfigsUtil.getSocketIoServerUrl(context);
			// The comparison ignores case, so a URL that differs only in letter case does not
			// restart the socket client.
			if(!currentSocketServerUrl.equalsIgnoreCase(newSockerServerUrl)){
				appServiceMgr.startSocketIOClientService("sockUrlChnged");//Force Restart on Socket Client
			}
			
			DeviceAuditService deviceAuditService = new DeviceAuditService(context);
			deviceAuditService.createDebugLogs("POS Config changes synced from Order Manager.", "M");
			
			// The data sync alarm is restarted after every successful config download, whether or
			// not any value changed.
			appServiceMgr.restartDataSyncServiceAlarm();
			
			// This check runs after any socket restart above, so when remote waiter connections
			// are disabled the socket service ends up stopped even if it was just restarted.
			if(!POSAppConfigsUtil.isAllowRemoteConnection4Waiter(context)){
				appServiceMgr.stopSocketIoService();//To stop remote connectivity
			}
		}
	}

	/**
	 * Downloads deployment, waiter and app config data for the logged-in person and merges them
	 * into the stored app config. Login id, password, GCM registration id and current person id
	 * are copied from the cached config, so the server payload does not replace them.
	 */
	public void getTechPropFromPos() throws ApplicationException{
		
		Map<String, String> inputMap = createRequestObject(RestoAppCache.getAppConfig(context));
		// The waiter id sent is the current login person id from the cached config.
		inputMap.put("waiterId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		JSONResponse responseData = processServerRequestWithPOSServer(inputMap, "a1040", "s1018");

		if (responseData!=null && responseData.isStatusSuccess()){
			String values = "";
			Gson gson = new Gson();
			values = responseData.getValueFrmDataMap("deploymentData");
			RestaurantDeploymentData restData = gson.fromJson(values, RestaurantDeploymentData.class);
			
			values = responseData.getValueFrmDataMap("waiterData");
			WaiterData waiterData = gson.fromJson(values, WaiterData.class);

			values = responseData.getValueFrmDataMap("appConfigData");
			AppConfigData appConfigData = gson.fromJson(values, AppConfigData.class);
			appConfigData.setUserLoginId(RestoAppCache.getAppConfig(context).getUserLoginId());
			appConfigData.setUserLoginPassword(RestoAppCache.getAppConfig(context).getUserLoginPassword());
			appConfigData.setGcmAppRegId(RestoAppCache.getAppConfig(context).getGcmAppRegId());
			// The restaurant id comes from the deployment payload, the user type is fixed to "WT",
			// and the contact and tablet fields come from the waiter payload.
			appConfigData.setRestaurantId(restData.getRestaurantId());
			appConfigData.setUserType("WT");
			appConfigData.setCurrentLoginPersonId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
			appConfigData.setEmailId(waiterData.getEmailId());
			appConfigData.setUserName(waiterData.getWaiterName());
			appConfigData.setPhoneNumber(waiterData.getWaiterPhNumber());
			appConfigData.setUseAsCustFacingTablet(waiterData.getUseAsCustFacingTablet());
			appConfigData.setConnectionType(waiterData.getConnectionType());
			
			DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppConfig(appConfigData);
			// The last two user data arguments are passed as empty strings.
			DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserData(waiterData.getWaiterPhNumber(), waiterData.getEmailId(), waiterData.getWaiterName(), "", "");
			
			new AppService(context).updateAppState4RestAddress(restData);
			// The cache is reloaded only after both database writes. Every getAppConfig call above
			// this line still reads the values held before the sync.
			RestoAppCache.reinitializeAppConfig(context);
			AppService appService = new AppService(context);
			appService.clearCurrentWaterMarkImgCache();
		}
	}
	
	/**
	 * Syncs restaurant tables and then areas. The hasChangesForRestTables flag is set to true for
	 * the whole run and reset to false in finally, even when the request fails.
	 */
	public void getRestaurantTableList_sync() throws ApplicationException{

		Map<String, String> inputMap = createRequestObject(RestoAppCache.getAppConfig(context));
		SyncService syncService = new SyncService(context);
		// The flag is raised before the request is sent. The nested area sync raises it again and
		// lowers it in its own finally, so it is already false when that call returns.
		syncService.updateChangeFlag("hasChangesForRestTables", true);
		try {
			JSONResponse responseData = processServerRequestWithPOSServer(inputMap, "a1033", "s2063");

			if (responseData!=null && responseData.isStatusSuccess()){
				ArrayList<RestaurantTableData> tables_AL = null; 
				String values = responseData.getValueFrmDataMap("jsonTableList");
				Type type = new TypeToken<ArrayList<RestaurantTableData>>() {}.getType();
				tables_AL = (ArrayList<RestaurantTableData>)new Gson().fromJson(values, type);

				RestaurantTableDBHandler tableDBHandler = DatabaseManager.getInstance(context).getRestaurantTableDBHandler();
				Set<Integer> existingTableIds = tableDBHandler.getCurrentTableIds();
				
				// When the payload is missing or parses to null, reconciliation is skipped
				// entirely and no local table is deleted.
				if(tables_AL!=null){
					for(RestaurantTableData table: tables_AL){
						// The local app table id is zeroed so the downloaded row carries no local
						// key. Matching is done on the server id through updateRecordByServerId.
						table.setAppTableId(0);
						int updatedRecords = tableDBHandler.updateRecordByServerId(table);
						if(updatedRecords<=0){
							tableDBHandler.createRestaurantTableRecord(table);
						}
						// Removing the server id marks it as still present. Only ids that no
						// downloaded table claimed stay in the set for deletion.
						existingTableIds.remove(table.getRestaurantTableId());
					}
					
					//Ids left over are no longer on the pos server, delete them from local
					if (existingTableIds.size() > 0){
						tableDBHandler.deleteTablesByIds(TextUtils.join(",", existingTableIds));
						DeviceAuditService deviceAuditService = new DeviceAuditService(context);
						deviceAuditService.createDeviceAuditEntry("Tables deleted in data sync service. Table Ids= " + TextUtils.join(",", existingTableIds), "M", "J");
					}
					

				}
			}
			// The area sync runs whenever no exception was thrown, even when the table response
			// was null or unsuccessful.
			getRestAreaList_sync();
		} catch (Exception e) {
			// Any failure, including ones from the area sync, is rethrown as ApplicationException
			// carrying only the localized message.
			throw new ApplicationException(e.getLocalizedMessage());
		}finally{
			syncService.updateChangeFlag("hasChangesForRestTables", false);
		}
	}
	
	
	/**
	 * Follows the same reconcile pattern for restaurant areas, keyed by restaurant area id, and
	 * raises the same change flag as the table sync.
	 */
	public void getRestAreaList_sync() throws ApplicationException{

		Map<String, String> inputMap = createRequestObject(RestoAppCache.getAppConfig(context));
		SyncService syncService = new SyncService(context);
		syncService.updateChangeFlag("hasChangesForRestTables", true);
		try {
			JSONResponse responseData = processServerRequestWithPOSServer(inputMap, "a1033", "s2240");

			if (responseData!=null && responseData.isStatusSuccess()){
				ArrayList<RestaurantAreaData> restAreaDataList = null; 
				String values = responseData.getValueFrmDataMap("jsonAreaList");
				Type type = new TypeToken<ArrayList<RestaurantAreaData>>() {}.getType();
				restAreaDataList = (ArrayList<RestaurantAreaData>)new Gson().fromJson(values, type);

				RestaurantAreaDBHandler areaDBHandler = DatabaseManager.getInstance(context).getRestaurantAreaDBHandler();
				Set<Integer> existingAreaIds = areaDBHandler.getCurrentRestAreaIds();
				
				if(restAreaDataList!=null){
					for(RestaurantAreaData restAreaData: restAreaDataList){
						// The local area id is zeroed so that matching relies on the server id
						// alone.
						restAreaData.setAppAreaId(0);
						int updatedRecords = areaDBHandler.updateRecordByServerId(restAreaData);
						if(updatedRecords<=0){
							areaDBHandler.createRecord(restAreaData);
						}
						existingAreaIds.remove(restAreaData.getRestaurantAreaId());
					}
					
					//Ids left over are no longer on the pos server, delete them from local
					if (existingAreaIds.size() > 0){
						areaDBHandler.deleteRestAreaByIds(TextUtils.join(",", existingAreaIds));
						DeviceAuditService deviceAuditService = new DeviceAuditService(context);
						deviceAuditService.createDeviceAuditEntry("Restaurant Areas deleted in data sync service. Area Ids= " + TextUtils.join(",", existingAreaIds), "M", "J");
					}
					

				}
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}finally{
			syncService.updateChangeFlag("hasChangesForRestTables", false);
		}
	}
	
	
	/**
	 * Reconciles order special instructions with the server list, keyed by special instruction id.
	 * No change flag is raised here.
	 */
	public void dowloadSpInstructions4Order() throws ApplicationException{

		Map<String, String> inputMap = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			JSONResponse responseData = processServerRequestWithPOSServer(inputMap, "a1082", "s2313");

			if (responseData!=null && responseData.isStatusSuccess()){
				ArrayList<SpecialInstruction4OrderData> spcInstructions_AL = null; 
				String values = responseData.getValueFrmDataMap("jsonListSpInstr4Order");
				Type type = new TypeToken<ArrayList<SpecialInstruction4OrderData>>() {}.getType();
				spcInstructions_AL = (ArrayList<SpecialInstruction4OrderData>)new Gson().fromJson(values, type);

				SpecialInstructionDBHandler dbHandler = DatabaseManager.getInstance(context).getSpecialInstructionDBHandler();
				Set<Integer> existingDataIds = dbHandler.getCurrentSpcInstructionsIds();
				
				// Every downloaded instruction is updated first and created only if the update
				// affected no row.
				for(SpecialInstruction4OrderData instructionData: spcInstructions_AL){
					int updatedRecords = dbHandler.updateRecord(instructionData);
					if(updatedRecords<=0){
						dbHandler.createRecord(instructionData);
					}
					// Ids still in the set after the loop exist only locally and are deleted
					// below.
					existingDataIds.remove(instructionData.getSpInstructionId());
				}
				
				//Ids left over are no longer on the pos server, delete them from local
				if (existingDataIds.size() > 0){
					dbHandler.deleteSpecialInstructionsByIds(TextUtils.join(",", existingDataIds));
					DeviceAuditService deviceAuditService = new DeviceAuditService(context);
					deviceAuditService.createDeviceAuditEntry("Special Instrutions deleted in data sync service. Instructions Ids= " + TextUtils.join(",", existingDataIds), "M", "J");
				}
				

			}
		} catch (Exception e) {
			// Database and parsing failures alike are rethrown as ApplicationException with only
			// their message.
			throw new ApplicationException(e.getLocalizedMessage());
		}
	
	}
	
	/**
	 * Reconciles key value reference rows with the server list, keyed by key value ref id,
	 * following the same update, create and delete pattern.
	 */
	public void downloadKeyValRefData() throws ApplicationException{

		Map<String, String> inputMap = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			JSONResponse responseData = processServerRequestWithPOSServer(inputMap, "a1082", "s2338");

			if (responseData!=null && responseData.isStatusSuccess()){
				ArrayList<KeyValueRefData> listKVRefData = null; 
				String values = responseData.getValueFrmDataMap("listKVRData");
				Type type = new TypeToken<ArrayList<KeyValueRefData>>() {}.getType();
				listKVRefData = (ArrayList<KeyValueRefData>)new Gson().fromJson(values, type);

				KeyValueRefDBHandler dbHandler = DatabaseManager.getInstance(context).getKeyValueRefDBHandler();
				Set<Integer> existingDataIds = dbHandler.getCurrentKeyValueRefIds();
				
				for(KeyValueRefData refData: listKVRefData){
					int updatedRecords = dbHandler.updateRecord(refData);
					if(updatedRecords<=0){
						dbHandler.createRecord(refData);
					}
					// An id removed here is protected from the delete step that follows.
					existingDataIds.remove(refData.getKeyValueRefId());
				}
				
				//Ids left over are no longer on the pos server, delete them from local
				if (existingDataIds.size() > 0){
					dbHandler.deleteKeyValRefByIds(TextUtils.join(",", existingDataIds));
					DeviceAuditService deviceAuditService = new DeviceAuditService(context);
					deviceAuditService.createDeviceAuditEntry("Key Value Ref Data deleted in data sync service. Ids= " + TextUtils.join(",", existingDataIds), "M", "J");
				}
				

			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}
	
	}
	

	/**
	 * Sends the cached last sync time and reads a Y or N flag for each data area. It refreshes app
	 * configs on every call, then runs the download for each flagged area in a fixed order.
	 */
	public void updateLastestRestaurantChanges() throws ApplicationException{

		Map<String, String> inputMap = createRequestObject(RestoAppCache.getAppConfig(context));
		inputMap.put("lastSyncTime", String.valueOf(RestoAppCache.getAppState(context).getLastSyncTime()));
		JSONResponse responseData = processServerRequestWithPOSServer(inputMap, "a1040", "s2026");
		// Only null is checked here, not the success status, so the flags are read from any
		// non-null response.
		if (responseData!=null ){
			
			// A flag is true only for the value "Y" in any case. A missing key or any other value
			// counts as no change.
			boolean hasChangesForTechProp = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChangesForTechProp"));
			boolean hasChangesForMenuCategory = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChangesForMenuCategory"));
			boolean hasChangesForMenuItem = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChangesForMenuItem"));
			boolean hasChangesForMenuOption = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChangesForMenuOption"));
			boolean hasChangesForRestTables = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChangesForRestTables"));
			boolean hasChangesForRestWaiterList = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChanges4RestWaiterList"));
			boolean hasChanges4RestOrderManagerList = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChanges4RestOrderManagerList"));
			boolean hasChangesForDelAddrConfig = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChangesForDelAddrConfig"));
			boolean hasChangesForSpecialInstruction = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChangesForSpecialInstruction"));
			boolean hasChanges4KeyValueRef = "Y".equalsIgnoreCase(responseData.getValueFrmDataMap("hasChanges4KeyValueRef"));
			
			boolean atleastOneNodeIsUpdated = false;
			
			// The config download runs on every call, regardless of the flags. The config sync
			// alarm is stopped first and started again only when the download throws, so a failed
			// download leaves the alarm running.
			try {
				AndroidServiceManager androidServiceManager =new AndroidServiceManager(context);
				androidServiceManager.syncConfigFromPosServiceAlarm_stop();
				new LocalConfigService(context).getAppConfigsFromPos();
			} catch (Throwable e) {
				AndroidServiceManager androidServiceManager =new AndroidServiceManager(context);
				androidServiceManager.syncConfigFromPosServiceAlarm_start();
			}
			
			// Technical properties are followed by the loyalty point setup download under the same
			// flag.
			if(hasChangesForTechProp){
				atleastOneNodeIsUpdated = true;
				getTechPropFromPos();
				new LocalPromotionService(context).getLoyaltiPointSetUpData_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Technical Properties and Loyalty Point Setup changes synced from Order Manager.", "M");
			}
			
			// Each remaining block sets atleastOneNodeIsUpdated, runs one download and writes a
			// debug log. An exception thrown by any download ends the method, skipping later
			// blocks and the sync time update.
			if(hasChangesForMenuCategory){
				atleastOneNodeIsUpdated = true;
				new LocalMenuService(context).getMenuCategoryList_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Menu Category and Category Group changes synced from Order Manager.", "M");
			}
			
			if(hasChangesForMenuItem){
				atleastOneNodeIsUpdated = true;
				new LocalMenuService(context).getMenuItemList_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Menu Item changes synced from Order Manager.", "M");
			}
			
			if(hasChangesForMenuOption){
				atleastOneNodeIsUpdated = true;
				new LocalMenuService(context).getMenuItemOptionList_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Menu Option changes synced from Order Manager.", "M");
			}
			
			// This flag also covers areas, because getRestaurantTableList_sync calls the area sync
			// itself.
			if(hasChangesForRestTables){
				atleastOneNodeIsUpdated = true;
				getRestaurantTableList_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Restaurant Tables, Areas and Station changes synced from Order Manager.", "M");
			}
			
			if(hasChangesForRestWaiterList){
				atleastOneNodeIsUpdated = true;
				new LocalUserService(context).getWaiterList_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Waiter List changes synced from Order Manager.", "M");
			}
			
			if(hasChangesForDelAddrConfig){
				atleastOneNodeIsUpdated = true;
				new LocalUserService(context).getDelAddrConfigList_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Delivery address Config changes synced from Order Manager.", "M");
			}
			
			// The order manager list download runs after the delivery address config, although its
			// flag is read earlier.
			if(hasChanges4RestOrderManagerList){
				atleastOneNodeIsUpdated = true;
				new LocalUserService(context).getOrderManagerList_sync();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Order manager list changes synced from Order Manager.", "M");
			}
			
			if(hasChangesForSpecialInstruction){
				atleastOneNodeIsUpdated = true;
				dowloadSpInstructions4Order();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Special Instructions changes synced from Order Manager.", "M");
			}
			if(hasChanges4KeyValueRef){
				atleastOneNodeIsUpdated = true;
				downloadKeyValRefData();
				DeviceAuditService deviceAuditService = new DeviceAuditService(context);
				deviceAuditService.createDebugLogs("Key Value Ref changes synced from Order Manager.", "M");
			}
			
			
			// The sync time moves to the device clock only when at least one flagged download ran.
			// The config download alone does not advance it.
			if(atleastOneNodeIsUpdated){
				AppService appService = new AppService(context);
				appService.changeLastSyncTime(new Date().getTime());
				
				// The success notification is shown only in test mode, under the fixed id 99999.
				if(POSAppConfigsUtil.isAppTestModeEnabled(context)){
					showNotifcation("Data changes synced from Order Manager Successfully", 99999);
				}
			}
		}
	}
	
	
	
	/**
	 * Shows a notification whose ticker text is the given message. The empty Intent is wrapped in
	 * an immutable PendingIntent with request code 0.
	 */
	public void showNotifcation(String logMessage, int notifyIDU){
		String tickerText = logMessage;
  	    
  	    Intent intentA = new Intent();
		// FLAG_IMMUTABLE is required for PendingIntents on recent Android versions. Passing the
		// same notifyIDU again targets the same notification id.
		PendingIntent pIntentA = PendingIntent.getActivity(context, 0, intentA, PendingIntent.FLAG_IMMUTABLE);
		
		AndroidAppUtil.generateNotification(context, pIntentA, tickerText, true, notifyIDU, 
					true, null, null);
	}
}
