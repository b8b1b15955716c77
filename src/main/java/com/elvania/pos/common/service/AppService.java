/*
 * Keeps the point-of-sale app's device-local state in two stores: app-state and app-config rows
 * reached through DatabaseManager, and one private SharedPreferences file holding small flags,
 * counters and timestamps. Most database writers follow one pattern: write through the handler,
 * then call RestoAppCache.reinitializeAppState or reinitializeAppConfig so that later cache reads
 * see the new row. Without that refresh, readers of RestoAppCache keep the old values. The current
 * order is held in CurrentOrderCache, and its table name is stored beside it in preferences;
 * getInProgressOrderNoTableName reads both back together. Several methods create a new AppService
 * instead of using this one, so the lazily filled appConfigData field belongs to each instance
 * separately.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.CurrentOrderCache;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.AppStateData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.RestaurantDeploymentData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Date;

public class AppService extends ServerCommunicationService {

	/**
	 * Assigned only by getAppConfigInAppDB. Config writers in this class refresh RestoAppCache but
	 * never reset this field, so an instance keeps returning whatever it read first.
	 */
	AppConfigData appConfigData = null;
	
	public AppService(Context context) {
		super(context);
	}

	
	/**
	 * A null argument returns without writing anything. Otherwise only the eleven identity and
	 * address fields copied below are filled in the AppStateData passed to updateAppState, and the
	 * state cache is reloaded afterwards.
	 */
	public void updateAppState4DeploymentData(RestaurantDeploymentData restaurantDeploymentData ) {

		if(restaurantDeploymentData == null){
			return;
		}
		
		AppStateData appStateData = new AppStateData();
		appStateData.setFacilityId(restaurantDeploymentData.getFacilityId());
		appStateData.setOrganizationId(restaurantDeploymentData.getOrganizationId());
		appStateData.setSelectedRestoId(restaurantDeploymentData.getRestaurantId());
		appStateData.setSelectedRestoName(restaurantDeploymentData.getRestName());
		appStateData.setServerUrl(restaurantDeploymentData.getServerUrl());
		appStateData.setBusinessTag(restaurantDeploymentData.getBusinessTag());
		appStateData.setCity(restaurantDeploymentData.getCity());
		appStateData.setArea(restaurantDeploymentData.getArea());
		appStateData.setZipCode(restaurantDeploymentData.getZipCode());
		appStateData.setState(restaurantDeploymentData.getState());
		appStateData.setNotifAppGroup(restaurantDeploymentData.getNotifAppGroup());
		
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateAppState(appStateData);
		RestoAppCache.reinitializeAppState(context);
	}

	/**
	 * Rebuilds a deployment record from the cached state, calling RestoAppCache.getAppState once
	 * per field. Ten fields are copied; notifAppGroup is not among them.
	 */
	public RestaurantDeploymentData getRestaurantDeploymentData() {
		RestaurantDeploymentData data = new RestaurantDeploymentData();
		data.setOrganizationId(RestoAppCache.getAppState(context).getOrganizationId());
		data.setFacilityId(RestoAppCache.getAppState(context).getFacilityId());
		data.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		data.setBusinessTag(RestoAppCache.getAppState(context).getBusinessTag());
		data.setServerUrl(RestoAppCache.getAppState(context).getServerUrl());
		data.setRestName(RestoAppCache.getAppState(context).getSelectedRestoName());
		data.setCity(RestoAppCache.getAppState(context).getCity());
		data.setArea(RestoAppCache.getAppState(context).getArea());
		data.setZipCode(RestoAppCache.getAppState(context).getZipCode());
		data.setState(RestoAppCache.getAppState(context).getState());
		return data;
	}

	/**
	 * Address-only variant with the same null guard. It sets just city, area, zip code, state and
	 * notification group, and writes them through updateRestAddress rather than updateAppState.
	 */
	public void updateAppState4RestAddress(RestaurantDeploymentData restaurantDeploymentData ) {

		if(restaurantDeploymentData == null){
			return;
		}
		
		AppStateData appStateData = new AppStateData();
		appStateData.setCity(restaurantDeploymentData.getCity());
		appStateData.setArea(restaurantDeploymentData.getArea());
		appStateData.setZipCode(restaurantDeploymentData.getZipCode());
		appStateData.setState(restaurantDeploymentData.getState());
		appStateData.setNotifAppGroup(restaurantDeploymentData.getNotifAppGroup());
		
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateRestAddress(appStateData);
		RestoAppCache.reinitializeAppState(context);
	}
	
	/**
	 * Reads the database directly, bypassing RestoAppCache. When no row exists, it builds
	 * defaults: empty name, zero ids, the default server host, and last sync time set to now. It
	 * saves that row with createAppState and returns it. So the first call on an empty database
	 * creates the row, and later calls read it back. The state cache is not reinitialized here.
	 */
	public AppStateData getAppState(){
		
		AppStateData appStateData = DatabaseManager.getInstance(context).getAppStateDBHandler().getAppState();
		
		if(appStateData == null){

			appStateData = new AppStateData();
			appStateData.setSelectedRestoName("");
			appStateData.setSelectedRestoId(0);
			appStateData.setFacilityId(0);
			appStateData.setOrganizationId(0);
			appStateData.setServerUrl("us.posvendor.example");
			appStateData.setLastSyncTime((new Date()).getTime());
			DatabaseManager.getInstance(context).getAppStateDBHandler().createAppState(appStateData);
		}
		return appStateData;
	}

	/**
	 * Host and path reach the handler in one call. The cache is then refreshed so that
	 * RestoAppCache.getAppState returns the new values.
	 */
	public void updateServerUrl(String serverUrl, String serverPath) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateServerUrl(serverUrl, serverPath);
		RestoAppCache.reinitializeAppState(context);
	}

	public void updateGCMRegKey(String key) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateGCMAppRegId(key);
		RestoAppCache.reinitializeAppConfig(context);
	}

	/**
	 * The first call queries the config row and keeps it. Later calls on the same instance return
	 * that object without touching the database. A null result is not kept, so the next call
	 * queries again.
	 */
	public AppConfigData getAppConfigInAppDB() {
		if(appConfigData == null){
			appConfigData = DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig();
		}
		return appConfigData;
	}

	
	/**
	 * Resets the state row and then reloads the state cache from it.
	 */
	public void resetAppStateInDB() {
		DatabaseManager.getInstance(context).getAppStateDBHandler().resetAppState();
		RestoAppCache.reinitializeAppState(context);
	}


	/**
	 * Deletes the config data and then clears the tech-properties cache, instead of reloading the
	 * config cache as the other config writers do.
	 */
	public void deleteTechProp() {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().deleteAppConfigData();
		RestoAppCache.clearTechPropertiesCache();
	}


	/**
	 * The order id is written and the state cache refreshed before the order object and its table
	 * name go into the current-order cache.
	 */
	public void changeCurrentOIPId(int orderId, OrderData currentOrderData) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateCurrentOIPid(orderId);
		RestoAppCache.reinitializeAppState(context);
		setCurrentOrderInCache(currentOrderData, null);
	}
	
	/**
	 * Changes only the stored in-progress id. CurrentOrderCache and the saved table name are left
	 * as they were.
	 */
	public void changeCurrentOIPId(int orderId) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateCurrentOIPid(orderId);
		RestoAppCache.reinitializeAppState(context);
	}

	/**
	 * Runs two independent steps. First, the table name: if the order object has a table id above
	 * zero, its name is looked up and saved; otherwise an empty name is saved, which overwrites
	 * any name left by an earlier order. Second, the cached order: the object if given, else the
	 * parsed JSON, else null, which clears the cache. Example: setCurrentOrderInCache(null, json)
	 * saves an empty table name even when the parsed order has a table id, because the name is
	 * taken from currentOrderData only.
	 */
	public void setCurrentOrderInCache(OrderData currentOrderData, String currentOrderJson) {
		if(currentOrderData != null && currentOrderData.getRestaurantTableId() > 0 ){
			RestaurantTableService rs = new RestaurantTableService(context);
			String name = rs.getTableName(currentOrderData.getRestaurantTableId());
			// The new instance writes the same preferences file, so the result is the same as
			// saving through this instance.
			AppService appService = new AppService(context);
			appService.saveInProgressOrderNoTableName(name);
		}else{
			AppService appService = new AppService(context);
			appService.saveInProgressOrderNoTableName("");
		}

		if(currentOrderData != null){
			CurrentOrderCache.setCurrentOrder(currentOrderData);
		}else if(!AndroidAppUtil.isBlank(currentOrderJson) ){
			Gson gson = new Gson();
			// Gson throws JsonSyntaxException on malformed JSON. It is not caught here, so the
			// cache keeps its previous order and the exception reaches the caller.
			currentOrderData = gson.fromJson(currentOrderJson,OrderData.class);
			CurrentOrderCache.setCurrentOrder(currentOrderData);
		}else{
			CurrentOrderCache.setCurrentOrder(null);
		}
	}

	
	public OrderData getCurrentOrderInCache() {
		// Passes the context through to CurrentOrderCache.getCurrentOrder.
		return CurrentOrderCache.getCurrentOrder(context);
	}

	
	/**
	 * Besides the state write, stamps lastModifyTime4Config in preferences with the current time.
	 * The stamp happens before the state cache is reloaded.
	 */
	public void updateKitchenPrintRequestType(String printAction) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateKitchenPrintRequestType(printAction);
		setLastModifyTime4Config((new Date()).getTime());
		RestoAppCache.reinitializeAppState(context);
		
	}

	
	/**
	 * Writes the normal display-order counter and reloads the state cache.
	 */
	public void updateLastNormalDispOrderId(int normalDispOrderId) {

		DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastNormalDispOrderId(normalDispOrderId);
		RestoAppCache.reinitializeAppState(context);
	}

	
	/**
	 * Writes its argument into the catering display-order counter and reloads the state cache.
	 */
	public void updateLastCateringDispOrderId(int normalDispOrderId) {

		DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastCateringDispOrderId(normalDispOrderId);
		RestoAppCache.reinitializeAppState(context);
	}

	/**
	 * Stores the reset time for display-order ids and reloads the state cache.
	 */
	public void updateDispOrderIdResetTime(long resetTime) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateDispOrderIdResetTime(resetTime);
		RestoAppCache.reinitializeAppState(context);
	}

	public void updateLastInternetOffTime(long time) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastInternetOffTime(time);
		RestoAppCache.reinitializeAppState(context);
	}

	public void updateLastPollingTime(long time) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastPollingTime(time);
		RestoAppCache.reinitializeAppState(context);
	}
	
	public void updateDeviceLatLng(double latitude, double longitude) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateDeviceLatLng(latitude,longitude);
		RestoAppCache.reinitializeAppState(context);
	}

	
	/**
	 * Passes the whole object from the POS server to the handler, then reloads the cache.
	 */
	public void updateAppStateFromPosServer(AppStateData AppStateData) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateAppStateFromPosServer(AppStateData);
		RestoAppCache.reinitializeAppState(context);
	}

	
	public void updateMyCurrentIpAddress(String deviceIpAddress) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateMyCurrentIpAddress(deviceIpAddress);
		RestoAppCache.reinitializeAppState(context);
	}

	/**
	 * Returns false until changeAppFirstLaunchPref has run once, and true from then on, because
	 * that method is the only writer of this key here.
	 */
	public boolean isAppFirstTimeLaunched() {

		// Every method here uses the same private "iMenu4u"
		// preferences file.
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getBoolean("isAppFirstTimeLaunched", false);
	}

	
	/**
	 * commit writes synchronously, so a read right after this call sees true.
	 */
	public void changeAppFirstLaunchPref() {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isAppFirstTimeLaunched", true);
		editor.commit();
	}

	public void changeAppVersion(String appVersion) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppVersion(appVersion);
		RestoAppCache.reinitializeAppConfig(context);

	}

	/**
	 * Returns null when no package name has been stored. No method in this class writes this key.
	 */
	public String getDefaultPdfViewerPref() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getString("pdfReaderPkgName", null);
	}

	public void changeRealtimeOrderScreenVisibility(boolean visible) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("realTimeVisible", visible);
		editor.commit();
	}

	/**
	 * Defaults to false when changeRealtimeOrderScreenVisibility has never been called.
	 */
	public boolean isRealTimeScreenVisible() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		
		return settings.getBoolean("realTimeVisible", false);
	}

	public void setAppRunningFlag(boolean appRunningFlag) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("AppRunningFlag", appRunningFlag);
		editor.commit();
	}

	/**
	 * Reads the flag written by setAppRunningFlag; false if it has never been written.
	 */
	public boolean isAppRunning() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		
		return settings.getBoolean("AppRunningFlag", false);
	}

	public void setLastOrderId(int lastOrderId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("lastOrderId", lastOrderId);
		editor.commit();
	}

	/**
	 * Returns 0 when setLastOrderId has never run. getExtLastOrderId below uses its own key with
	 * the same default.
	 */
	public int getLastOrderId() {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		return settings.getInt("lastOrderId", 0);
	}
	
	public void setLastExtOrderId(int extOrderId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("lastExtOrderId", extOrderId);
		editor.commit();
	}

	public int getExtLastOrderId() {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		return settings.getInt("lastExtOrderId", 0);
	}

	public void setLastOrderTime(long lastOrderTime) {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("lastOrderTimeUI", lastOrderTime);
		editor.commit();
	}

	/**
	 * Epoch milliseconds as stored by setLastOrderTime, or 0 if never stored.
	 */
	public long getLastOrderTime() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getLong("lastOrderTimeUI", 0);
	}

	/**
	 * Only ever writes false. isAppUpgraded defaults to false too, so it returns true only if
	 * something outside this class stores true.
	 */
	public void markAppUpgradedFlagOff() {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("AppUpgradedFlag", false);
		editor.commit();
	}

	public boolean isAppUpgraded() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		
		return settings.getBoolean("AppUpgradedFlag", false);
	}

	/**
	 * Stores the sync time in the state row rather than in preferences, then reloads the state
	 * cache.
	 */
	public void changeLastSyncTime(long time) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateLastSyncTime(time);
		RestoAppCache.reinitializeAppState(context);
	}

	public void updateRestoWaiterName(String waiterName) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateRestoWaiterName(waiterName);
		RestoAppCache.reinitializeAppState(context);
	}

	public void setLastSeenCustomerOrderId(long seenOrderId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("seenCustOrdId", seenOrderId);
		editor.commit();
		
	}

	/**
	 * Returns 0 until setLastSeenCustomerOrderId stores a value.
	 */
	public long getLastSeenCustomerOrderId() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getLong("seenCustOrdId", 0);
	}


	/**
	 * The token is kept in the app-state row, so the state cache is reloaded to expose it.
	 */
	public void savePaypalHereToken(String token) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updatePaypalAccessToken(token);
		RestoAppCache.reinitializeAppState(context);
	}


	public void saveSelectedTabIndex(int index) {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("SelectedTabIndex", index);
		editor.commit();
	}


	/**
	 * Defaults to 0, the first tab index, when no selection has been saved.
	 */
	public int getSelectedTabIndex() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		return settings.getInt("SelectedTabIndex", 0);
	}


	/**
	 * Each order gets its own key: order 42 is stored under "phNum42". Values accumulate per order
	 * until deletePhoneNumSkipStatus removes them.
	 */
	public void setPhoneNumSkip(int orderId, String isSkip) {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("phNum"+orderId, isSkip);
		editor.commit();

	}


	public String getPhoneNumSkip(int orderId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		// Returns "N" for any order with no stored value, including one whose key was removed.
		return settings.getString("phNum"+orderId, "N");
	}


	/**
	 * Removes the per-order key, so getPhoneNumSkip falls back to "N". Any failure is logged and
	 * not rethrown.
	 */
	public void deletePhoneNumSkipStatus(int orderId) {
		try {
			SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("phNum"+orderId);
			editor.commit();
		}catch(Throwable th){
			AppLoggingUtility.logError(context,  "deletePhoneNumSkipStatus: " +th.getMessage());
		}
	}


	public void setSyncServiceRunningTime(long time) {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("syncServiceRunTime", time);
		editor.commit();
	}


	/**
	 * Treats the sync service as running if setSyncServiceRunningTime stamped it at most five
	 * whole minutes ago. A stored value of 0 or less means never stamped and returns false.
	 * Integer division truncates: 5 min 59 s is 359000 ms, which becomes 359 s and then 5 minutes,
	 * so the result is true; at 6 min it is false. A stamp later than the device clock gives a
	 * negative minsAgo, which also returns true.
	 */
	public boolean isSyncServiceRunning() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		long lastRunTime = settings.getLong("syncServiceRunTime", 0);

		if(lastRunTime <= 0){
			return false;
		}

		long currentTime = (new Date()).getTime();

		long timeDiff = currentTime - lastRunTime;  

		long minsAgo = timeDiff / 1000 / 60;

		 if(minsAgo <=5){
			 return true;
		 }

		return false;
	}

	public void setDataUpdatedSyncServiceRunningTime(long time) {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("dataSyncServiceRunTime", time);
		editor.commit();
	}

	/**
	 * Same five-minute rule as isSyncServiceRunning, but on its own key, so the two services are
	 * tracked independently.
	 */
	public boolean isDataUpdatesSyncServiceRunning() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		long lastRunTime = settings.getLong("dataSyncServiceRunTime", 0);

		if(lastRunTime <= 0){
			return false;
		}

		long currentTime = (new Date()).getTime();

		long timeDiff = currentTime - lastRunTime;  

		long minsAgo = timeDiff / 1000 / 60;

		 if(minsAgo <=5){
			 return true;
		 }

		return false;
	}

	/**
	 * Written by setCurrentOrderInCache on each call, so it follows the cached order's table.
	 */
	public void saveInProgressOrderNoTableName(String tableName) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u",  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tableName", tableName);
		editor.commit();
	}

	/**
	 * Returns three strings: index 0 is the display order id, index 1 is the saved table name,
	 * index 2 is the public POS order id. Every slot starts as "". With no cached order, slots 0
	 * and 2 stay empty, while slot 1 still returns whatever name was last saved. Example: a cached
	 * order with display id 17 at table "T5" gives {"17", "T5", its public id}.
	 */
	public String[] getInProgressOrderNoTableName() {
		String currentOrder[] = new String[]{"","",""};

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);

		OrderData currentOrderData = getCurrentOrderInCache();
		if(currentOrderData != null){
			int orderDisplayId = currentOrderData.getDisplayOrderId();
			currentOrder[0] = ""+orderDisplayId;
		}
		currentOrder[1] = settings.getString("tableName", "");
		
		if(currentOrderData != null){
			currentOrder[2] = String.valueOf(currentOrderData.getPublicOrderId4Pos());
		}
		return currentOrder;
	}

	/**
	 * Stores the server IP in the config row and reloads the config cache.
	 */
	public void changePosServerIp(String serverIp) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updatePosServerIp(serverIp);
		RestoAppCache.reinitializeAppConfig(context);
	}


	/**
	 * Only ids that parse to a value above zero are written and followed by a config cache reload.
	 * Anything that parses to zero or less leaves both the stored id and the cache unchanged.
	 */
	public void updateConnectedCFWaiterId(String connectedCFWaiterId) {

		int waiterId = AppUtil.parseInt(connectedCFWaiterId);
		if(waiterId > 0){
			DatabaseManager.getInstance(context).getAppConfigDBHandler().updateConnectedCFWaiterId(waiterId);
			RestoAppCache.reinitializeAppConfig(context);
		}
	}


	/**
	 * Same write-then-reload pattern as changePosServerIp, but for the web socket server address.
	 */
	public void updateWebSocketServerIp(String webSocketServer) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateWebSocketServerIp(webSocketServer);
		RestoAppCache.reinitializeAppConfig(context);
	}


	public void setCurrentOrderSource(String orderSource) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("orderSource", orderSource);
		editor.commit();
		
	}
	
	/**
	 * Returns "" when no source has been saved.
	 */
	public String getCurrentOrderSource() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getString("orderSource", "");
		
	}

	
	/**
	 * Also stamped automatically by updateKitchenPrintRequestType.
	 */
	public void setLastModifyTime4Config(long timeStamp) {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("lastModifyTime4Config", timeStamp);
		editor.commit();
	}

	
	/**
	 * Returns 0 when nothing has been stamped.
	 */
	public long getLastModifyTime4Config() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getLong("lastModifyTime4Config", 0);
	}

	
	/**
	 * Stored under its own key, separate from the modify time above. Both default to 0.
	 */
	public void saveLastSyncTime4Config(long timeStamp) {

		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("lastSyncTime4Config", timeStamp);
		editor.commit();
	}

	
	public long getLastSyncTime4Config() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getLong("lastSyncTime4Config", 0);
	}

	
	/**
	 * One key per order: order 42 maps to "LSTCATID_42". getLastSelectedCatId4Order returns 0 when
	 * that key is missing.
	 */
	public void setLastSelectedCatId4Order(int orderId, int catId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("LSTCATID_" + orderId, catId);
		editor.commit();
	}

	
	public int getLastSelectedCatId4Order(int orderId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getInt("LSTCATID_" + orderId, 0);
	}

	
	/**
	 * Deletes the per-order category key, so later reads return 0 again.
	 */
	public void removeLastSelectedCatId4Order(int orderId) {

		 SharedPreferences prefs = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		 prefs.edit().remove("LSTCATID_" + orderId).commit();
 	}


	/**
	 * Rebuilds the exact URL under which the watermark image is cached: the base URL plus a
	 * servlet query naming the watermark file and imgLoc=misc. Both the memory and disk entries
	 * for that key are removed, so the next display fetches the image again. If the string differs
	 * in any character from the URL used at load time, nothing is removed. Exceptions are
	 * swallowed.
	 */
	public void clearCurrentWaterMarkImgCache() {
		MiscService miscService = new MiscService(context);
		String url = miscService.getBaseUrl();
		url += "FileRendererServlet?fileName="+AndroidAppUtil.getFileName4WaterMark(context) + "&imgLoc=misc";
		try {
			ImageLoader imageLoader = ImageLoader.getInstance();
			MemoryCache memCache = imageLoader.getMemoryCache();
			DiskCache diskCache = imageLoader.getDiskCache();
			MemoryCacheUtils.removeFromCache(url, memCache);
			DiskCacheUtils.removeFromCache(url, diskCache);
		} catch (Exception e) {
			// clearing the image cache is best effort
		}
	}


	/**
	 * Tags crash reports with the current session. When a user is logged in, it sets the user name
	 * as the user id plus user type, person id, restaurant id and facility name. Order keys are
	 * added only when the in-progress order id is above zero; the display id, server id and date
	 * are added only when an order is also cached. When no user is logged in, it sets userLoggedIn
	 * to false and a placeholder user id. Any failure is logged and not rethrown.
	 */
	public void logInfo2Crashlytics() {

		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		try {
			if(AndroidAppUtil.isUserLoggedIn(context)){
				crashlytics.setUserId(RestoAppCache.getAppConfig(context).getUserName());
				crashlytics.setCustomKey("UserType", RestoAppCache.getAppConfig(context).getUserType());
				crashlytics.setCustomKey("PersonId", RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
				crashlytics.setCustomKey("Restaurant", RestoAppCache.getAppState(context).getSelectedRestoId());
				if(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess()>0){
					crashlytics.setCustomKey("Current App Order Id", RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
					OrderData order = new AppService(context).getCurrentOrderInCache();
					if(order != null){
						crashlytics.setCustomKey("Order Display Id", order.getDisplayOrderId());
						crashlytics.setCustomKey("ServerOrderId", order.getOrderId());
						crashlytics.setCustomKey("OrderDate", DateUtil.getDateTimeStr(context,order.getOrderTime()));
					}
				}
				crashlytics.setCustomKey("FacilityName", RestoAppCache.getAppConfig(context).getFacilityName());
			}else{
				crashlytics.setCustomKey("userLoggedIn",false);
				crashlytics.setUserId("No LoggedIn User");
			}
		}catch(Throwable th) {
			AppLoggingUtility.logError(context, th, "logInfo2Crashlytics");
		}
	}

	public void setLastOrderSyncTime(long time) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("lastOrderSyncTime", time);
		editor.commit();
	}


	/**
	 * Unlike the other time getters here, which default to 0, this one defaults to the current
	 * time. So elapsed time measured from it is about zero until setLastOrderSyncTime first runs.
	 */
	public long getLastOrderSyncTime() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getLong("lastOrderSyncTime", (new Date()).getTime());
	}


	public void setCurrentOrderIdShowing(int orderId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("curOrdOpened", orderId);
		editor.commit();
		
	}


	/**
	 * Returns 0 when no order id has been saved.
	 */
	public int getCurrentOrderIdShowing() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getInt("curOrdOpened", 0);
	}


	public void markShareScreenOnOff(boolean shareEnabled) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("srShEnabled", shareEnabled);
		editor.commit();
		
	}


	/**
	 * Defaults to true, so screen sharing counts as enabled until markShareScreenOnOff(false) is
	 * called.
	 */
	public boolean isShareScreenEnabled() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getBoolean("srShEnabled", true);
	}


	public void setOrderId4InProgressCardSwipePayment(int orderId) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("pmtInPrg_", orderId);
		editor.commit();
	}


	/**
	 * Defaults to -1 rather than 0, so a missing value is distinguishable from a stored order id
	 * of 0.
	 */
	public int getOrderId4InProgressCardSwipePayment() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getInt("pmtInPrg_", -1);
	}


	/**
	 * Both values are passed as strings straight to the handler, then the config cache is
	 * reloaded.
	 */
	public void updateSuspendOrderStatus(String orderSuspendEnabled, String suspendDurationMins) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateSuspendOrderStatusInDB(orderSuspendEnabled, suspendDurationMins);
		RestoAppCache.reinitializeAppConfig(context);
	}


	/**
	 * Sets the POS server IP sync flag in the state row. markSyncFlagOFF4POSServerIP clears it,
	 * and each reloads the state cache.
	 */
	public void markSyncFlagON4POSServerIP() {
		DatabaseManager.getInstance(context).getAppStateDBHandler().markSyncFlagON4POSServerIP();
		RestoAppCache.reinitializeAppState(context);
	}


	public void markSyncFlagOFF4POSServerIP() {
		DatabaseManager.getInstance(context).getAppStateDBHandler().markSyncFlagOFF4POSServerIP();
		RestoAppCache.reinitializeAppState(context);

	}


	/**
	 * Stores a boolean under "syncDevIpAddress". isSyncDeviceIpAddress reads it with a default of
	 * false.
	 */
	public void syncDeviceIpAddress(boolean isSyncUpdated) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("syncDevIpAddress", isSyncUpdated);
		editor.commit();
	}
	
	public boolean isSyncDeviceIpAddress() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getBoolean("syncDevIpAddress", false);
	}

	/**
	 * Picks a host and path from the code. "VK" and "LH", case-insensitive, each map to their own
	 * host with path "RestoWeb". Any other value, including null (equalsIgnoreCase returns false
	 * for null), uses the default host that getAppState seeds, with an empty path.
	 */
	public void setPoweredByUrl(String poweredBy) {
		if("VK".equalsIgnoreCase(poweredBy)){
			AppService appService = new AppService(context);
			appService.updateServerUrl("www.brand1.example", "RestoWeb");
		}else if("LH".equalsIgnoreCase(poweredBy)){
			AppService appService = new AppService(context);
			appService.updateServerUrl("brand2.posvendor.example", "RestoWeb");
		}else{
			AppService appService = new AppService(context);
			appService.updateServerUrl("us.posvendor.example", "");
		}
		
	}


	public void setCustConnectionStatus(boolean connected) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isCFConnected", connected);
		editor.commit();
		
	}


	/**
	 * Defaults to false when setCustConnectionStatus has never run.
	 */
	public boolean isCustomerConnected() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getBoolean("isCFConnected", false);
		 
	}


	/**
	 * Returns true when the handler reports at least one updated row. The second argument tells
	 * the handler whether an order manager is logged in. The config cache is reloaded even when no
	 * row changed.
	 */
	public boolean updateSerialNo4ConnectedCardReader(String cardReaderInfo) {
		
		int updateCount = 0;
		updateCount = DatabaseManager.getInstance(context).getAppConfigDBHandler().updateSerialNo4ConnectedCardReader(cardReaderInfo, 
							AndroidAppUtil.isOrderManagerLoggedIn(context));
		RestoAppCache.reinitializeAppConfig(context);
		
		return updateCount>0;
	}


	/**
	 * Same return rule: true only if at least one row was updated, and the cache is reloaded
	 * either way.
	 */
	public boolean markSyncFlag4SReadeSerialNoAsOff() {
		int updateCount = 0;
		updateCount = DatabaseManager.getInstance(context).getAppConfigDBHandler().markSyncFlag4SReadeSerialNoAsOff();
		RestoAppCache.reinitializeAppConfig(context);
		
		return updateCount>0;	
	}


	/**
	 * Despite its name, this only stores the preference under "orderPlacedTime".
	 * isFilterByOrderPlacedTime reads it back, defaulting to false.
	 */
	public void filterByOrderPlacedTime(boolean filterByOrderPlacedTime) {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("orderPlacedTime", filterByOrderPlacedTime);
		editor.commit();
		
	}


	public boolean isFilterByOrderPlacedTime() {
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		return settings.getBoolean("orderPlacedTime", false);
	}
	
}
