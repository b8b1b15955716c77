/*
 * Reads configuration data through DatabaseManager handlers and returns it to the server side:
 * configurations, tables, areas, the change map, special instructions and key-value reference
 * data. Each method looks up the DatabaseManager instance again and caches nothing.
 * getTechnicalConfig4Waiter is the only method that assembles data, combining the waiter record,
 * deployment data and app config into one POSUserService.UserConfigResponse.
 */
package com.elvania.pos.server.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.RestaurantAreaData;
import com.elvania.pos.common.vo.RestaurantTableData;
import com.elvania.pos.common.vo.SpecialInstruction4OrderData;
import com.elvania.pos.common.vo.WaiterData;

import java.util.ArrayList;
import java.util.Map;

public class POSConfigService {

	private static final String		CLASS_ID		= "POSConfigService: ";
	/**
	 * Used for every DatabaseManager and AppService lookup.
	 */
	Context context;

	public POSConfigService(Context context) {
		this.context = context;
	}

	public ArrayList<POSConfigMapData> getAllConfigurations() {
		return DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAllConfigurations();
	}

	public ArrayList<RestaurantTableData> getAllTableList() {
		return DatabaseManager.getInstance(context).getRestaurantTableDBHandler().getAllRestaurantTableList();
	}

	public ArrayList<RestaurantAreaData> getAllRestAreas() {
		return DatabaseManager.getInstance(context).getRestaurantAreaDBHandler().getAllRestAreaList();
	}

	/**
	 * Passes lastTransTime straight to the change-master handler, which builds the map.
	 */
	public Map<String, String> getChangeMap(long lastTransTime){
		return DatabaseManager.getInstance(context).getChangeMasterDBHandler().getChangeMap(lastTransTime);
	}

	/**
	 * Returns null for an unknown waiter id instead of throwing, so callers must check for null
	 * before reading fields.
	 */
	public POSUserService.UserConfigResponse getTechnicalConfig4Waiter(int waiterId) throws ApplicationException {
		WaiterData waiterData = DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterData(waiterId);
		if (waiterData == null) return null;

		POSUserService.UserConfigResponse userConfigResponse =  new POSUserService.UserConfigResponse();
		userConfigResponse.waiterData = waiterData;

		AppService appService = new AppService(context);
		// Deployment data comes through AppService, while the app config is read directly from its
		// database handler.
		userConfigResponse.deploymentData = appService.getRestaurantDeploymentData();

		userConfigResponse.appConfigData = DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig();
		return userConfigResponse;
	}

	public ArrayList<SpecialInstruction4OrderData> getSpecialInstructionList(){
		ArrayList<SpecialInstruction4OrderData> specialInstruction4OrderDataList = DatabaseManager.getInstance(context).getSpecialInstructionDBHandler().getSpecialInstructionList();
		return specialInstruction4OrderDataList;
	}

	/**
	 * Returns only the instruction texts, unlike getSpecialInstructionList, which returns full
	 * records.
	 */
	public ArrayList<String> getSpecialInstructionTxtList(){
		return DatabaseManager.getInstance(context).getSpecialInstructionDBHandler().getSpecialInstructionTxtList();
	}

	public ArrayList<KeyValueRefData> getAllKeyValueRefData(){
		return DatabaseManager.getInstance(context).getKeyValueRefDBHandler().getAllKeyValueRefData();
	}
}
