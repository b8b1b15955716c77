/*
 * Sends restaurant calendar changes to the server and reads calendars back, all through
 * synchronous calls on one action code with different sub-actions. Writes, deletes and the order
 * suspension carry the logged-in person's id and user type. They report success when the first
 * response row's result is 'Y' in any case. Calendars travel as '~'-separated field records: on
 * upload they are joined with '##', and on download each column of the first row holds one record,
 * parsed by getCalenderObject. Failures from the server call reach the caller unchanged rather
 * than wrapped.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RestaurantCalData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CalenderService extends ServerCommunicationService {
	
	public CalenderService(Context _context) {
		super(_context);
	}

	/**
	 * Example: ids {4, 9} are sent as '4,9', in the set's iteration order. clearOpenCal maps to
	 * 'Y' or 'N'. An empty response table returns false.
	 */
	public boolean deleteCalender_sync(Set<Integer> calIds, boolean clearOpenCal) throws ApplicationException{
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("calendarIds", TextUtils.join(",", calIds));
		requestObject.put("markedAsOpenToday", clearOpenCal?"Y":"N");

		boolean status = false;
		ResponseVO responseVO = null;
		try {
			responseVO = processServerRequestInSyncMode(requestObject, "a1026", "s2261");
			TableVO table = responseVO.getTable();
			if(!table.isEmpty()){
				String strResult = table.getRow(0).get("result");
				status = "Y".equalsIgnoreCase(strResult);
			}
		} catch(ApplicationException ae){
			throw ae;
		} catch(Throwable e) {
			throw e;
		} finally {
			responseVO = null;
		}
		return status;		
	}

	/**
	 * Returns the server's result flag. It also writes server-assigned ids into the new entries of
	 * the passed list. clearOpenCal is sent under markedAsClosedToday.
	 */
	public boolean createOrUpdateCalender_sync(ArrayList<RestaurantCalData> calList, boolean clearOpenCal) throws ApplicationException{
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("markedAsClosedToday", clearOpenCal?"Y":"N");
		
		// Write order, 22 fields (0–21): id, tag, type, Sunday to Saturday, dine-in, carry-out and
		// delivery options, start and end time, last order then first order time, holiday date,
		// sequence, max orders, preparation time, delivery location. This order has no restaurant
		// id and differs from the order getCalenderObject reads.
		StringBuilder calListBuf = new StringBuilder();
		// Empty for the first record, so there is no leading '##'. Two calendars give 'a~…##b~…',
		// and an empty list sends an empty string.
		String seperator = "";
		for(RestaurantCalData calData : calList){
			calListBuf.append(seperator);
			calListBuf.append(calData.getCalendarId()).append("~"); // 0
			calListBuf.append(calData.getCalendarTag()).append("~"); //1
			calListBuf.append(calData.getCalendarType()).append("~");// 2
			calListBuf.append(calData.getSunday()).append("~");
			calListBuf.append(calData.getMonday()).append("~");
			calListBuf.append(calData.getTuesday()).append("~");
			calListBuf.append(calData.getWednesday()).append("~");
			calListBuf.append(calData.getThursday()).append("~");
			calListBuf.append(calData.getFriday()).append("~"); // 8
			calListBuf.append(calData.getSaturday()).append("~");// 9
			calListBuf.append(calData.getDelOptionDineIn()).append("~"); //10
			calListBuf.append(calData.getDelOptionCarryOut()).append("~");
			calListBuf.append(calData.getDelOptionDelivery()).append("~");
			calListBuf.append(calData.getRestStartTime()).append("~"); //13
			calListBuf.append(calData.getRestEndTime()).append("~");
			calListBuf.append(calData.getLastOrderTime()).append("~");
			calListBuf.append(calData.getFirstOrderTime()).append("~");
			calListBuf.append(calData.getHolidayDate()).append("~");
			calListBuf.append(calData.getRestCalSequence()).append("~");
			calListBuf.append(calData.getMaxOrders()).append("~");
			calListBuf.append(calData.getPreprationTime()).append("~");
			calListBuf.append(calData.getDeliveryLocation());
			
			seperator = "##";
		}
		requestObject.put("calList", calListBuf.toString());
		
		boolean status = false;
		ResponseVO responseVO = null;
		try {
			responseVO = processServerRequestInSyncMode(requestObject, "a1026", "s2259");
			TableVO table = responseVO.getTable();
			if(!table.isEmpty()){
				RowVO row = table.getRow(0);
				String strResult = row.get("result");
				status = "Y".equalsIgnoreCase(strResult);

				String strCalIds = row.get("strCalIds");
				String[] calIds = strCalIds.split("~");
				// Ids are matched by position: the i-th id in strCalIds fills the i-th entry only
				// if that entry's id is 0 or less. Example: entry ids [5, 0, 0] with '5~12~13'
				// become [5, 12, 13]. This runs whether or not the result was 'Y'. A missing
				// strCalIds column makes split throw, and that reaches the caller.
				for (int i = 0, size = calList.size(); i < size; i++) {
					if (calList.get(i).getCalendarId()<=0){
						calList.get(i).setCalendarId(AppUtil.getIntValAtIndex(calIds, i));
					}
				}
			}
		} catch(ApplicationException ae){
			throw ae;
		} catch(Throwable e) {
			throw e;
		} finally {
			responseVO = null;
		}
		return status;
	}
	
	/**
	 * Returns calendars grouped by calendar type; an empty response gives an empty map. The
	 * request carries only the base fields from createRequestObject.
	 */
	public HashMap<String, ArrayList<RestaurantCalData>> getCalenderList_sync() throws ApplicationException {
        Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
        HashMap<String, ArrayList<RestaurantCalData>> map = new HashMap<String, ArrayList<RestaurantCalData>>();
        
        ResponseVO responseVO = null;
		try{
			responseVO = processServerRequestInSyncMode(requestObject, "a1026", "s2258");
			TableVO table =  responseVO.getTable();
			if(!table.isEmpty()){
				RowVO row = table.getRow(0);
				Set<String> columns = row.keySet();
				Iterator<String> itr = columns.iterator();
				String strCalendarData = null;
				String[] arrCalendarData = null;
				RestaurantCalData calData = null;
				ArrayList<RestaurantCalData> list = null;
				
				// Holiday dates are compared with the start of today, so a holiday dated exactly
				// at today's start is kept.
				long todayTime = DateUtil.getTodaysStartTime(context);
				
				while (itr.hasNext()) {
					strCalendarData = row.get(itr.next());
					arrCalendarData = strCalendarData.split("~");
					
					calData = getCalenderObject(arrCalendarData);
					
					// past holidays are skipped
					if(!"HL".equalsIgnoreCase(calData.getCalendarType()) || (calData.getHolidayDate()>=todayTime)){
						// Map keys keep the type string's received case, while the holiday test
						// above ignores case.
						list = map.get(calData.getCalendarType());
						if(list == null){
							list = new ArrayList<RestaurantCalData>();
						}
						
						list.add(calData);
						map.put(calData.getCalendarType(), list);
					}
				}
			}
		} catch(ApplicationException ae) {
			throw ae;
		} catch(Throwable e) {
			throw e;
		} finally {
			responseVO = null;
		}
		return map;
	}
	
	
	/**
	 * Read order, 23 fields: id, restaurant id, tag, type, Sunday to Saturday at 4–10, the three
	 * delivery options at 11–13, start and end time, first order then last order time at 16–17,
	 * holiday date, sequence, max orders, preparation time, and delivery location at 22.
	 */
	private RestaurantCalData getCalenderObject(String[] arrCalendarData){
		RestaurantCalData calData = new RestaurantCalData();
		calData.setCalendarId(AppUtil.getIntValAtIndex(arrCalendarData, 0));// 0
		calData.setRestaurantId(AppUtil.getIntValAtIndex(arrCalendarData, 1));// 1
		calData.setCalendarTag(AppUtil.getValAtIndex(arrCalendarData, 2));// 2
		calData.setCalendarType(AppUtil.getValAtIndex(arrCalendarData, 3));// 3
		calData.setSunday(AppUtil.getValAtIndex(arrCalendarData, 4));// 4
		calData.setMonday(AppUtil.getValAtIndex(arrCalendarData, 5));// 5
		calData.setTuesday(AppUtil.getValAtIndex(arrCalendarData, 6));// 6
		calData.setWednesday(AppUtil.getValAtIndex(arrCalendarData, 7));// 7
		calData.setThursday(AppUtil.getValAtIndex(arrCalendarData, 8));// 8
		calData.setFriday(AppUtil.getValAtIndex(arrCalendarData, 9));// 9
		calData.setSaturday(AppUtil.getValAtIndex(arrCalendarData, 10));// 10
		calData.setDelOptionDineIn(AppUtil.getValAtIndex(arrCalendarData, 11));// 11
		calData.setDelOptionCarryOut(AppUtil.getValAtIndex(arrCalendarData, 12));// 12
		calData.setDelOptionDelivery(AppUtil.getValAtIndex(arrCalendarData, 13));// 13
		calData.setRestStartTime(AppUtil.getValAtIndex(arrCalendarData, 14));// 14
		calData.setRestEndTime(AppUtil.getValAtIndex(arrCalendarData, 15));// 15
		calData.setFirstOrderTime(AppUtil.getValAtIndex(arrCalendarData, 16));// 16
		calData.setLastOrderTime(AppUtil.getValAtIndex(arrCalendarData, 17));// 17
		calData.setHolidayDate(AppUtil.getLongValAtIndex(arrCalendarData, 18));// 18
		calData.setRestCalSequence(AppUtil.getIntValAtIndex(arrCalendarData, 19));// 19
		calData.setMaxOrders(AppUtil.getIntValAtIndex(arrCalendarData, 20));// 20
		calData.setPreprationTime(AppUtil.getIntValAtIndex(arrCalendarData, 21));// 21
		calData.setDeliveryLocation(AppUtil.getIntValAtIndex(arrCalendarData, 22));// 22
		return calData;
	}
	
	/**
	 * Sends the suspend flag and reason as given. Returns true only when the first row's result is
	 * 'Y' in any case, and false on an empty table.
	 */
	public boolean suspendRestoOrders(String suspendFlag, String reason) throws ApplicationException{
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("susOrderFlag", suspendFlag);
		requestObject.put("susOrderReason", reason);

		boolean status = false;
		ResponseVO responseVO = null;
		try {
			responseVO = processServerRequestInSyncMode(requestObject, "a1026", "s2525");
			TableVO table = responseVO.getTable();
			if(!table.isEmpty()){
				String strResult = table.getRow(0).get("result");
				status = "Y".equalsIgnoreCase(strResult);
			}
		} catch(ApplicationException ae){
			throw ae;
		} catch(Throwable e) {
			throw e;
		} finally {
			responseVO = null;
		}
		return status;		
	}
}
