/*
 * Keeps a local log of sent SMS messages and reads it back, optionally limited to today.
 * createSMSRecord stamps each entry with the current time and the current user's name from
 * UserService before the handler inserts it. The list and count queries pass a start and end time
 * worked out through DateUtil.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.service.ServerCommunicationService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.SMSData;

import java.util.ArrayList;
import java.util.Date;

public class SMSLogsService extends ServerCommunicationService{
	
	public SMSLogsService(Context context){
		super(context);
	}

	/**
	 * Returns whatever the handler's insert returns.
	 */
	public int createSMSRecord(String mobileNo, String smsType){
		SMSData data = new SMSData();
		data.setNumber(mobileNo);
		data.setSmsType(smsType);
		data.setCreatedTime(new Date().getTime());
		UserService userService = new UserService(context);
		String userName = userService.getCurrentUserName();
		data.setUserName(userName);
		DatabaseManager dMgr = DatabaseManager.getInstance(context);
		return dMgr.getSMSLogDBHandler().createSMSRecord(data);
	}
	
	public ArrayList<SMSData> getSMSList(String eventType, boolean dateFilter){
		// Both bounds stay 0 when dateFilter is false, so the handler receives 0 and 0 in that
		// case.
		long stDate = 0, endDate = 0;
		if(dateFilter){
			stDate =  DateUtil.getTodaysStartTime(context);
			endDate =   DateUtil.getTodaysEndTime(context);
		}
		DatabaseManager dMgr = DatabaseManager.getInstance(context);
		return dMgr.getSMSLogDBHandler().getSMSList(eventType, stDate, endDate);
	}
	
	/**
	 * Returns a list of SMSData, built like getSMSList but with no event type passed.
	 */
	public ArrayList<SMSData> getSMSCount(boolean dateFilter){
		long stDate = 0, endDate = 0;
		if(dateFilter){
			stDate =  DateUtil.getTodaysStartTime(context);
			endDate =   DateUtil.getTodaysEndTime(context);
		}
		DatabaseManager dMgr = DatabaseManager.getInstance(context);
		return dMgr.getSMSLogDBHandler().getSMSCount(stDate, endDate);
	}
	
	public void deleteSMSLogs(){
		DatabaseManager dMgr = DatabaseManager.getInstance(context);
		dMgr.getSMSLogDBHandler().deleteSMSLogs();
	}
	
}
