/*
 * Holds the restaurant-owner list on the device: it reads and clears the list through
 * RestaurantOwnerDBHandler and replaces it wholesale from a delimited string. saveRestOwnerList
 * splits that string into records on "##" and each record into fields on "~". parseData then maps
 * the fields by position into RestaurantOwnerData.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.RestaurantOwnerDBHandler;
import com.elvania.pos.common.vo.RestaurantOwnerData;

import java.util.ArrayList;

public class RestaurantOwnerService extends ServerCommunicationService{

	public RestaurantOwnerService(Context context){
		super(context);
	}
	
	public ArrayList<RestaurantOwnerData> getAllRestOwnerList(){
		return DatabaseManager.getInstance(context).getRestaurantOwnerDBHandler().getAllRestOwnerList();
	}
	
	public void deleteAllRecords(){
		DatabaseManager.getInstance(context).getRestaurantOwnerDBHandler().deleteAllRecords();		
	}
	
	/**
	 * Format of dataValues: 
	 * entityId~ facilityId~ restaurantId~restOwnerId~restaurantName~name~email~phoneno~loginId~password##
	 * records are separated by ##
	 */
	public void saveRestOwnerList(String recdData){
		// Null or blank input returns before anything is deleted, so the stored list stays as it
		// was.
		if (AppUtil.isBlankCheckNullStr(recdData)) {
			return;
		}
		String dataStrSplitVal[] = recdData.split("##");
		DatabaseManager dMgr = DatabaseManager.getInstance(context);
		RestaurantOwnerDBHandler tmngr = dMgr.getRestaurantOwnerDBHandler();
		// Every existing owner is removed before the new records are inserted, so the stored list
		// becomes exactly the parsed list.
		tmngr.deleteAllRecords();
		String userDataStr;
		String[] userStrSplitVal;
		for (int i = 0; i < dataStrSplitVal.length; i++) {
			userDataStr = AppUtil.getValAtIndex(dataStrSplitVal, i);			
			userStrSplitVal = userDataStr.split("~");
			tmngr.createRecord(parseData(userStrSplitVal));
		}
	}

	/**
	 * Follows the documented field order, with the leading entityId stored as organization id,
	 * then facility, restaurant, owner id, restaurant name, name, email, phone, login id and
	 * password.
	 */
	private RestaurantOwnerData parseData(String[] dataStrSplitVal) {
		int index = 0;
		RestaurantOwnerData data  = new RestaurantOwnerData();
		data.setOrganizationId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));
		index++;
		data.setFacilityId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));
		index++;
		data.setRestaurantId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));
		index++;
		data.setRestaurantOwnerId(AppUtil.getIntValAtIndex(dataStrSplitVal, index));
		index++;
		data.setRestaurantName(AppUtil.getValAtIndex(dataStrSplitVal, index));
		index++;
		data.setName(AppUtil.getValAtIndex(dataStrSplitVal, index));
		index++;
		data.setEmail(AppUtil.getValAtIndex(dataStrSplitVal, index));
		index++;
		data.setPhoneno(AppUtil.getValAtIndex(dataStrSplitVal, index));
		index++;
		data.setLoginId(AppUtil.getValAtIndex(dataStrSplitVal, index));
		index++;
		data.setPassword(AppUtil.getValAtIndex(dataStrSplitVal, index));
		return data;
	}
	
}
