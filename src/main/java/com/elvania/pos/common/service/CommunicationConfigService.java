/*
 * Stores and reads communication settings through the communication-config DB handler.
 * saveCommunicationConfigList replaces the whole table from one delimited string, with records
 * split on "##" and fields split on "~", and parseData turns each record into a CommunicationData.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.CommunicationConfigDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.vo.CommunicationData;

import java.util.ArrayList;
import java.util.Set;

public class CommunicationConfigService extends ServerCommunicationService {

	public CommunicationConfigService(Context context) {
		super(context);
	}
	
	public ArrayList<CommunicationData> getCommunicationConfigList(String commType)
	{
		return DatabaseManager.getInstance(context).getCommunicationConfigDBHandler().getCommunicationConfigList(commType);
	}
	
	public Set<String> getEmailds4UnyncOrderNotif()
	{
		return DatabaseManager.getInstance(context).getCommunicationConfigDBHandler().getEmailds4UnyncOrderNotif();
	}
	
	public void deleteAllRecords() 
	{
		DatabaseManager.getInstance(context).getCommunicationConfigDBHandler().deleteAllRecords();
	}
	
	public void saveCommunicationConfigList(String configData)
	{
		// Blank input returns before the delete, so the existing settings stay; otherwise every
		// row is deleted first and one row is created per record, so "1~A~B~C~D##2~A~B~C~D" leaves
		// two rows.
		if(AppUtil.isBlankCheckNullStr(configData)) return;
		String[] strArr = configData.split("##");
		
		String[] dataArr = null;
		CommunicationConfigDBHandler dbhandler = DatabaseManager.getInstance(context).getCommunicationConfigDBHandler();
		dbhandler.deleteAllRecords();
		for (int i = 0; i < strArr.length; i++) { 
			dataArr = AppUtil.getValAtIndex(strArr, i).split("~");
			dbhandler.createRecord(parseData(dataArr));
		}
	}
	
	/**
	 * Fields are taken by position: id, type, tag, email id, mobile.
	 */
	private CommunicationData parseData(String[] dataArr)
	{
		CommunicationData commData = new CommunicationData();
		commData.setCommunicationId(AppUtil.getIntValAtIndex(dataArr, 0));
		commData.setCommunicationType(AppUtil.getValAtIndex(dataArr, 1));
		commData.setCommunicationTag(AppUtil.getValAtIndex(dataArr, 2));
		commData.setEmailId(AppUtil.getValAtIndex(dataArr, 3));
		commData.setMobile(AppUtil.getValAtIndex(dataArr, 4));
		
		return commData;
	}
}
