/*
 * Handles waiter accounts against the local POS server: login, logout, login status, creating and
 * deleting waiters, connect codes and card reader serial numbers. It also pulls delivery address
 * configs, waiters and order managers into the local database. Each method builds a request map,
 * usually from createRequestObject over the cached app config. It sends the map through
 * processServerRequestWithPOSServer with a group code and a method code, and counts only a
 * non-null response with success status as success. authenticateWaiter is the login entry point:
 * once the server accepts the credentials, it stores a new app config and then runs a fixed chain
 * of syncs, including the three list syncs here, before starting background services.
 */
package com.elvania.pos.client.service;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.LocalPosServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.DelAddressConfigDBHandler;
import com.elvania.pos.common.db.OrderManagerListDBHandler;
import com.elvania.pos.common.db.WaiterListDBHandler;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.DeliveryAddressConfigData;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.OrderManagerData;
import com.elvania.pos.common.vo.RestaurantDeploymentData;
import com.elvania.pos.common.vo.WaiterData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LocalUserService extends LocalPosServerCommunicationService {
	
	public LocalUserService(Context context) {
		super(context);
	}

    /**
     * Uses the login person id from the cached app config as waiterId. A null or unsuccessful
     * response gives false rather than an exception, and no local data is changed.
     */
    public boolean logoutWaiter_sync() throws ApplicationException {
		String methodName = "s1003";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("waiterId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));

		JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1040", methodName);
		
		if(response != null && response.isStatusSuccess()){
			return true;
		} else {
			return false;
		}
	}

    /**
     * Sends the request to the posServerIp argument instead of the cached server address. Returns
     * the response status as the user type on success, or null on failure, in which case nothing
     * is stored or synced. An exception from any sync step except getAppConfigsFromPos aborts the
     * login after the app config has already been saved.
     */
    public String authenticateWaiter(String loginId, String password, RestoCommonTask task, String posServerIp,
                                     String gcmAppRegId, String webSocketServerIp,
                                     int parentObjId, String parentObjType) throws ApplicationException {
		String methodName = "s2056";

		// ANDROID_ID is sent as deviceUID so the server can tie the login to this device.
		final String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Map requestDataMap = new HashMap();
		requestDataMap.put("loginId", loginId);
		requestDataMap.put("password", password);
		requestDataMap.put("deviceUID", deviceId);
		// A null FCM registration token is left out of the request instead of being sent as a null
		// value.
		if(gcmAppRegId != null){
			requestDataMap.put("appRegKey", gcmAppRegId);
		}
		requestDataMap.put("activationStatus", "Y");
		requestDataMap.put("parentObjId", String.valueOf(parentObjId));
		requestDataMap.put("parentObjType", parentObjType);
		requestDataMap.put("webSocketServerIp", webSocketServerIp);


		JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1040", methodName, posServerIp);
		
		String userType = null;
		if(response != null && response.isStatusSuccess()){
			userType = response.getStatus();
			
			task.showProgress("User Authentication is Successful_2131363822");
			
			Gson gson = new Gson();
			AppService appService = new AppService(context);

            // Deployment data is applied first because the restaurant id placed into the app
            // config below is read from it.
            RestaurantDeploymentData dData = gson.fromJson(response.getValueFrmDataMap("deploymentData"), RestaurantDeploymentData.class);
			appService.updateAppState4DeploymentData(dData);

            AppConfigData appConfig = gson.fromJson(response.getValueFrmDataMap("appConfigData"), AppConfigData.class);
			
			appConfig.setUserLoginId(loginId);
			appConfig.setUserLoginPassword(password);
			appConfig.setGcmAppRegId(gcmAppRegId);
			appConfig.setRestaurantId(dData.getRestaurantId());
			// The stored user type is fixed to "WT", whatever status string the method returns.
			appConfig.setUserType("WT");

            WaiterData waiterData = gson.fromJson(response.getValueFrmDataMap("waiterData"), WaiterData.class);
			
			//Update values from waiter Data
			appConfig.setCurrentLoginPersonId(waiterData.getWaiterId());
			appConfig.setEmailId(waiterData.getEmailId());
			appConfig.setUserName(waiterData.getWaiterName());
			appConfig.setPhoneNumber(waiterData.getWaiterPhNumber());
			appConfig.setUseAsCustFacingTablet(waiterData.getUseAsCustFacingTablet());
			appConfig.setConnectionType(waiterData.getConnectionType());
			appConfig.setPosServerIp(posServerIp);
			appConfig.setWebSocketServerIp(webSocketServerIp);
			appConfig.setParentObjId(parentObjId);
			appConfig.setParentObjType(parentObjType);

			appConfig.setConnectedCFWaiterId(waiterData.getConnectedCFWaiterId());
			appConfig.setCardReaderSerialNo(waiterData.getCardReaderSerialNo());
			
            // The config is stored before the syncs below, which build their requests from the
            // cached app config.
            DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(appConfig);
			
			// With no FCM token yet, an alarm is scheduled so the token can be synced later.
			if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(context).getGcmAppRegId())){
				PosServiceManager posService = new PosServiceManager(context);
				posService.startSyncFcmTokenServiceAlarm();
			}
			
			// Menu data is fetched as categories, then items, then item options.
			task.showProgress("Syncing Restaurant Menu_2131364007");
            new LocalMenuService(context).getMenuCategoryList_sync();
            new LocalMenuService(context).getMenuItemList_sync();
            new LocalMenuService(context).getMenuItemOptionList_sync();

            new LocalPromotionService(context).getLoyaltiPointSetUpData_sync();
            getDelAddrConfigList_sync();
            new LocalConfigService(context).dowloadSpInstructions4Order();
			
			task.showProgress("Syncing Restaurant Tables_2131364009");
            new LocalConfigService(context).getRestaurantTableList_sync();
            getWaiterList_sync();
            getOrderManagerList_sync();
			
			task.showProgress("Syncing Order History_2131364008");
			// The last config sync time is reset to 0 before fetching configs. Any Throwable here
			// is caught and replaced by a scheduled retry alarm, so a config failure does not
			// block the login.
			try {
				appService.saveLastSyncTime4Config(0L);
				new LocalConfigService(context).getAppConfigsFromPos();
			} catch (Throwable e) {
				new AndroidServiceManager(context).syncConfigFromPosServiceAlarm_start();
			}
			
			new LocalConfigService(context).downloadKeyValRefData();
			// Background services start only after every sync step above has finished.
			appService.markSyncFlagON4POSServerIP();
			new AndroidServiceManager(context).startAllServices();
			new AppService(context).clearCurrentWaterMarkImgCache();
			task.showProgress("Syncing Done_2131364006");
		}
		
		return userType;
	}

    /**
     * Makes the local delivery address configs match the server list. Each received record is
     * updated, or created when the update touches no row. Local ids the server no longer sends are
     * deleted and audited. For example, with local ids {1,2,3} and a server list of 2, 3 and 4:
     * records 2 and 3 are updated, 4 is created, and 1 is deleted. ApplicationException is
     * rethrown unchanged, and other exceptions pass through unwrapped, unlike the waiter and order
     * manager syncs.
     */
    public void getDelAddrConfigList_sync() throws ApplicationException {
		String methodName = "s2058";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		try {
			// The change flag stays raised for the whole sync, and the finally block always clears
			// it.
			new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", true);
			
			JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1029", methodName);
			if(response != null && response.isStatusSuccess()){
				Gson gson = new Gson();

                Type type = new TypeToken<ArrayList<DeliveryAddressConfigData>>() {
				}.getType();
                ArrayList<DeliveryAddressConfigData> delConfigList = gson.fromJson(response.getValueFrmDataMap("jsonDelConfigList"), type);

                DelAddressConfigDBHandler dbHandler = DatabaseManager.getInstance(context).getDelAddressConfigDBHandler();
				// Ids are removed from this set as the server list covers them, so the ids left
				// over are those the server no longer has.
				Set currentRestDelConfigIds = dbHandler.getDelAddressConfigIds();
				
				// A null list, for example when the key is missing, skips both the upserts and the
				// deletes. An empty list instead deletes every local record.
				if(delConfigList != null){
                    for (DeliveryAddressConfigData delConfig : delConfigList) {
						// appId is reset to 0 on each record before the update.
						delConfig.setAppId(0);
						int recUpdated = dbHandler.updateRecord(delConfig);
						if(recUpdated <= 0){
							dbHandler.createRecord(delConfig);
						}
						currentRestDelConfigIds.remove(delConfig.getDelAddConfigId());
					}
					if(currentRestDelConfigIds.size() > 0){
						// The leftover ids are passed as a comma-separated string, and the same
						// string is written into the audit entry.
						dbHandler.deleteDelAddressConfigByIds(TextUtils.join(",", currentRestDelConfigIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("DeliveryAddress Config deleted in data sync service. DelAddressConfig Ids= "+TextUtils.join(",", currentRestDelConfigIds), "M", "P");
					}
				}
			}
		} catch (ApplicationException ex) {
			throw ex;
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForDelAddrConfig", false);
		}
	}

    /**
     * Follows the same update-or-create-then-delete reconciliation as the delivery address sync,
     * using the waiter table. Here the flag is raised before the try block. Any exception is
     * wrapped into an ApplicationException that keeps only its localized message.
     */
    public void getWaiterList_sync() throws ApplicationException {
		String methodName = "s2111";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		new SyncService(context).updateChangeFlag("hasChanges4RestWaiterList", true);
		
		try {
			
	        JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1034", methodName);
			if(response != null && response.isStatusSuccess()){
				Gson gson = new Gson();

                Type type = new TypeToken<ArrayList<WaiterData>>() {
				}.getType();
                ArrayList<WaiterData> waiterList = gson.fromJson(response.getValueFrmDataMap("jsonWaiterList"), type);

                WaiterListDBHandler dbHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
				Set currentWaiterIds = dbHandler.getCurrentWaiterIds();
				
				if(waiterList != null){
                    for (WaiterData waiter : waiterList) {
						// appWaiterId is reset to 0 on each incoming waiter before the update.
						waiter.setAppWaiterId(0);
						int recUpdated = dbHandler.updateWaiterInDataSyncProcess(waiter);
						if(recUpdated <= 0){
							dbHandler.createWaiterRecord(waiter);
						}
						currentWaiterIds.remove(waiter.getWaiterId());
					}
					if(currentWaiterIds.size() > 0){
						dbHandler.deleteWaiterByIds(TextUtils.join(",", currentWaiterIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Waiters deleted in data sync service. Waiter Ids= "+TextUtils.join(",", currentWaiterIds), "M", "J");
					}
				}
			}
		} catch (Exception ex) {
			throw new ApplicationException(ex.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChanges4RestWaiterList", false);
		}
	}

    /**
     * Reconciles order managers the same way as the waiter sync and uses the same group code.
     * Unlike the other two syncs, it resets no local id on incoming records before updating them.
     */
    public void getOrderManagerList_sync() throws ApplicationException {
		String methodName = "s2174";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		new SyncService(context).updateChangeFlag("hasChanges4RestOrderManagerList", true);
		
		try {
			
	        JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1034", methodName);
			if(response != null && response.isStatusSuccess()){
				Gson gson = new Gson();

                Type type = new TypeToken<ArrayList<OrderManagerData>>() {
				}.getType();
                ArrayList<OrderManagerData> resultList = gson.fromJson(response.getValueFrmDataMap("jsonOMList"), type);

                OrderManagerListDBHandler dbHandler = DatabaseManager.getInstance(context).getOrderManagerListDBHandler();
				Set currentOrdMgrIds = dbHandler.getCurrentOrdMgrIds();
				
				if(resultList != null){
                    for (OrderManagerData orderMgr : resultList) {
						int recUpdated = dbHandler.updateOrderManagerRecord(orderMgr);
						if(recUpdated <= 0){
							dbHandler.createOrderManagerRecord(orderMgr);
						}
						currentOrdMgrIds.remove(orderMgr.getOrderManagerId());
					}
					if(currentOrdMgrIds.size() > 0){
						dbHandler.deleteOrdMgrByIds(TextUtils.join(",", currentOrdMgrIds));
						DeviceAuditService auditService = new DeviceAuditService(context);
						auditService.createDeviceAuditEntry("Order Managers deleted in data sync service. Order Manager Ids= "+TextUtils.join(",", currentOrdMgrIds), "M", "J");
					}
				}
			}
		} catch (Exception ex) {
			throw new ApplicationException(ex.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChanges4RestOrderManagerList", false);
		}
	}
	
	/**
	 * Reports actStatus for the current login person. Returns false when the response is null or
	 * not successful.
	 */
	public boolean updateUserLoginStatus_sync(String actStatus) throws ApplicationException{
		String methodName = "s4036";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("waiterId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestDataMap.put("actStatus", actStatus);
		
		JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1040", methodName);

		if(response != null && response.isStatusSuccess()){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sends the waiter as JSON with fromUI set to "Y". The local table changes only after the
	 * server reports success, so a failed call leaves it untouched and returns false.
	 */
	public boolean createOrUpdateWaiter_sync(WaiterData waiterData) throws ApplicationException{
		String methodName = "s2205";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("fromUI","Y");
		
		Gson gson = new Gson();
		requestDataMap.put("waiterData",gson.toJson(waiterData));

		JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1034", methodName);
		boolean success = false;
		if(response != null && response.isStatusSuccess()){
			success = true ;
		}
		
		if(success){
			// A positive waiterId means the waiter already exists on the server. Its local row is
			// updated, and the sync flag is cleared using the app-side waiter id.
			if(waiterData.getWaiterId() > 0){
                DatabaseManager.getInstance(context).getWaiterListDBHandler().updateWaiterRecord(waiterData);
                DatabaseManager.getInstance(context).getWaiterListDBHandler().markSyncFlagAsDone(waiterData.getAppWaiterId());
			}else{
				// For a new waiter, the server-assigned login id, password and waiter id are
				// copied from the response before the local insert.
				WaiterData newWaiter = gson.fromJson(response.getValueFrmDataMap("waiterData"),WaiterData.class);
				waiterData.setLoginId(newWaiter.getLoginId());
				waiterData.setLoginPassword(newWaiter.getLoginPassword());
				waiterData.setWaiterId(newWaiter.getWaiterId());
				DatabaseManager.getInstance(context).getWaiterListDBHandler().createWaiterRecord(waiterData);
			}
		}
		return success;
	}
	
	/**
	 * The local waiter row is deleted only after the server confirms the delete.
	 */
	public boolean deleteWaiter(int waiterId) throws ApplicationException{
		String methodName = "s2210";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("waiterId",String.valueOf(waiterId));
		
		JSONResponse response = processServerRequestWithPOSServer(requestDataMap, "a1034", methodName);
		boolean success = false;
		if(response != null && response.isStatusSuccess()){
			success = true ;
		}
		if(success){
            DatabaseManager.getInstance(context).getWaiterListDBHandler().deleteWaiter(waiterId);
		}
		return success;
	}

	/**
	 * Sends the waiter id and the login key from WaiterService. Returns the server-issued connect
	 * code, or "" on failure.
	 */
	public String generateConnectCode(WaiterData waiterData) throws ApplicationException {
		String methodName = "s6001";

		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("waiterId", String.valueOf(waiterData.getWaiterId()));
		WaiterService waiterService = new WaiterService(context);
		requestDataMap.put("loginKey", waiterService.getWaiterLoginKey(waiterData));

		JSONResponse jsonResponse = processServerRequestWithPOSServer(requestDataMap, "a1040", methodName);
		if(jsonResponse != null && jsonResponse.isStatusSuccess()){
			return jsonResponse.getValueFrmDataMap("code");
		} else {
			return "";
		}
	}

	/**
	 * Resolves a connect code into a login key by calling the POS server on the same subnet as
	 * this device. Returns "" for a code shorter than three characters, in which case no request
	 * is sent, and "" for a failed response.
	 */
	public String authConnectCode(String connectCode) throws ApplicationException {
		String mName = "s6000";

		Map requestDataMap = new HashMap();
		requestDataMap.put("connectCode", connectCode);

		// the last three digits of the code are the host part of the POS server IP
		if(connectCode.length() < 3){
			return "";
		}
		String code = connectCode.substring(connectCode.length() - 3);
		int hostIP = AppUtil.parseInt(code);

		String deviceIP = AndroidAppUtil.getDeviceIpAddress(context);
		// netIp is the device IP up to its last dot. For a code ending in 105, the request goes to
		// that same prefix followed by ".105".
		String netIp = deviceIP.substring(0, deviceIP.lastIndexOf("."));
		JSONResponse jsonRes = processServerRequestWithPOSServer(requestDataMap, "a1040", mName, netIp+"."+hostIP);

		if(jsonRes != null && jsonRes.isStatusSuccess()){
			return jsonRes.getValueFrmDataMap("loginKey");
		} else {
			return "";
		}
	}

	/**
	 * Only the server is updated here; the local waiter record keeps its old serial number.
	 */
	public boolean updateCSReaderSerialNo4Waiter(int waiterId, String serialNo) throws ApplicationException {
		String mName = "s6002";
		Map requestDataMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestDataMap.put("waiterId", String.valueOf(waiterId));
		requestDataMap.put("serialNo", serialNo);
		JSONResponse jsonRes = processServerRequestWithPOSServer(requestDataMap, "a1040", mName);
		if(jsonRes != null && jsonRes.isStatusSuccess()){
			return true;
		} else {
			return false;
		}
	}
}
