/*
 * Records audit, order, payment and debug log entries in a local audit table and uploads them to
 * the server in batches. Each create method fills a DeviceAuditData with a type, send level, order
 * id and the current time, then hands it to the audit DB handler from AdditionalDatabaseManager,
 * but only when a context exists. postAuditRecords reads the stored rows for one send level, posts
 * them ten at a time through processServerRequestInSyncMode and deletes a batch only after a
 * response without errors. postAllDeviceAudit runs that upload on a background task, and
 * clearAllDeviceAuditsBeforeOneWeek prunes old rows.
 */
package com.elvania.pos.common.service;

import android.content.Context;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.pos.client.and.tasks.CommonAsynkTask;
import com.elvania.pos.common.addtionaldb.AdditionalDatabaseManager;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.DeviceAuditData;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAuditService extends ServerCommunicationService{

	private static final String CLASS_ID = "DeviceAuditService: ";

	public DeviceAuditService(Context ctx) {
		super(ctx);
	}

	/**
	 * Stores the entry with the given order id; when context is null the call does nothing.
	 */
	public void createDeviceAuditEntry(String auditInfo, String auditType, int orderId, String sendLevel){
		DeviceAuditData data = new DeviceAuditData();
		data.setAuditInfo(auditInfo);
		data.setAuditType(auditType);
		data.setCreatedTime(new Date());
		data.setOrderId(orderId);
		data.setSendLevel(sendLevel);
		if(context != null)
			AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
	}

	/**
	 * Same as the four-argument form with the order id fixed at 0, the value every order-less
	 * method here uses.
	 */
	public void createDeviceAuditEntry(String auditInfo, String auditType, String sendLevel){
		DeviceAuditData data = new DeviceAuditData();
		data.setAuditInfo(auditInfo);
		data.setAuditType(auditType);
		data.setCreatedTime(new Date());
		data.setOrderId(0);
		data.setSendLevel(sendLevel);
		if(context != null)
			AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
	}

	/**
	 * Builds one text line from the reader update's flags, required time, time estimate and
	 * version, appended straight after auditInfo, and stores it with type M and send level J. Any
	 * Throwable, including one from a null update or time estimate, is caught and discarded, so
	 * this method does not throw.
	 */
	public void createDeviceAuditEntry4ReaderUpdate(String auditInfo, ReaderSoftwareUpdate update){
		try{
			final StringBuilder sb = new StringBuilder(auditInfo);
			// Each flag is appended only when true, so a false flag leaves no text; the config
			// flag has no leading separator, so the spacing after it comes from the end of
			// auditInfo.
			if(update.hasConfigUpdate()){
				sb.append("hasConfigUpdate- ").append(update.hasConfigUpdate());
			}
			if(update.hasFirmwareUpdate()){
				sb.append(" | hasFirmwareUpdate- ").append(update.hasFirmwareUpdate());
			}
			if(update.hasIncrementalUpdate()){
				sb.append(" | hasIncrementalUpdate- ").append(update.hasIncrementalUpdate());
			}
			if(update.hasKeyUpdate()){
				sb.append(" | hasKeyUpdate- ").append(update.hasKeyUpdate());
			}
			sb.append(" | onlyInstallRequiredUpdates- ").append(update.getOnlyInstallRequiredUpdates());
			// A null required time becomes an empty value rather than a formatted date.
			sb.append(" | requiredAt- ").append(update.getRequiredAt() != null ? DateUtil.getDateTimeStr(context, update.getRequiredAt()) : "");
			sb.append(" | timeEstimate- ").append(update.getTimeEstimate().getDescription());
			sb.append(" | version- ").append(update.getVersion());

			DeviceAuditData data = new DeviceAuditData();
			data.setAuditInfo(sb.toString());
			data.setAuditType("M");
			data.setCreatedTime(new Date());
			data.setOrderId(0);
			data.setSendLevel("J");
			if(context != null)
				AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
		}catch(Throwable th){}
	}

	/**
	 * Order logs use type Z and payment logs PT; the Debug variants below fix the send level at P,
	 * the level that PostAuditTask uploads.
	 */
	public void createOrderLogs(int orderId, String auditInfo, String sendLevel){
		DeviceAuditData data = new DeviceAuditData();
		data.setAuditInfo(auditInfo);
		data.setAuditType("Z");
		data.setCreatedTime(new Date());
		data.setOrderId(orderId);
		data.setSendLevel(sendLevel);
		if(context != null)
			AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
	}
	
	public void createDebugOrderLogs(int orderId, String auditInfo){
		DeviceAuditData data = new DeviceAuditData();
		data.setAuditInfo(auditInfo);
		data.setAuditType("Z");
		data.setCreatedTime(new Date());
		data.setOrderId(orderId);
		data.setSendLevel("P");
		if(context != null)
			AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
	}

	public void createPaymentLogs(int orderId, String auditInfo, String sendLevel){
		DeviceAuditData data = new DeviceAuditData();
		data.setAuditInfo(auditInfo);
		data.setAuditType("PT");
		data.setCreatedTime(new Date());
		data.setOrderId(orderId);
		data.setSendLevel(sendLevel);
		if(context != null)
			AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
	}
	
	public void createDebugPaymentLogs(int orderId, String auditInfo){
		DeviceAuditData data = new DeviceAuditData();
		data.setAuditInfo(auditInfo);
		data.setAuditType("PT");
		data.setCreatedTime(new Date());
		data.setOrderId(orderId);
		data.setSendLevel("P");
		if(context != null)
			AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
	}

	public void createDebugLogs(String auditInfo, String auditType){
		DeviceAuditData data = new DeviceAuditData();
		data.setAuditInfo(auditInfo);
		data.setAuditType(auditType);
		data.setCreatedTime(new Date());
		data.setOrderId(0);
		data.setSendLevel("P");
		if(context != null)
			AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().createAuditEntry(data);
	}


	/**
	 * Writes a type L entry that says whether the upload was requested from the cloud (pull) or
	 * started locally, then starts PostAuditTask; the entry is stored before the task starts and,
	 * having level P, is part of what the task uploads.
	 */
	public void postAllDeviceAudit(boolean pull){
		String auditInfo = "Posting Device audits to cloud manually.";
		if(pull){
			auditInfo = "Pull Device audit request come from cloud";
		}
		createDeviceAuditEntry(auditInfo,"L",0,"P");//level

		PostAuditTask task = new PostAuditTask();
		task.executeParallelly();

	}
	
	public ArrayList<DeviceAuditData> getAuditList(){
		return AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().getAuditList();
	}
	
	/**
	 * Uploads rows with send level J, attaching the given push token to the first accepted batch.
	 */
	public void postAuditRecords(String fcmRegToken) throws ApplicationException{
		postAuditRecords("J", fcmRegToken);
	}
	
	public void postImmidiateAuditRecords(){
		try{
			postAuditRecords("I", "");
		}catch (Throwable th) {
			AppLoggingUtility.logError(context, "postImmidiateAuditRecords: "+th.getMessage());
		}
	}


	/**
	 * Pages through the rows for inLevel in batches of ten: 23 rows give sub-lists 0-10, 10-20 and
	 * 20-23. A batch whose response has errors stays in the table for a later call, and the loop
	 * still goes on to the next batch; an ApplicationException from the request ends the whole
	 * call.
	 */
	public void postAuditRecords(String inLevel, String fcmRegToken) throws ApplicationException{
		
		ArrayList<DeviceAuditData> auditList = AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().getAuditList(inLevel);
		if(auditList == null || auditList.size() == 0)
			return;
		
		int maxRecs = 10;
		int endIndex = 0;
		int size = auditList.size();
		for(int i=0; i<size;) {
			endIndex = i+maxRecs;
			if(endIndex > size) {
				endIndex = size;
			}
			List<DeviceAuditData> subList = auditList.subList(i, endIndex);
			Map<String, String> entityDataMap = createDeviceAuditRequestData(subList, RestoAppCache.getAppConfig(context), fcmRegToken);
			if(!processServerRequestInSyncMode(entityDataMap, "a1069", "s2173").hasErrors()) {
				AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().deleteAuditRecords(subList);
				// Blanking the token after the first accepted batch sends it only once per call;
				// if a batch fails, the next batch carries the token again.
				fcmRegToken = "";
			}
			
			if(endIndex >= size) {
				break;
			}else {
				i = endIndex;
			}
		}

	}

	/**
	 * Builds the request map: one entry per audit keyed by its app audit id with value
	 * orderId#type#info##createdMillis (the fourth field is empty), plus auditRecords listing
	 * those ids comma-separated, and user, organization, facility, restaurant and token fields
	 * from the app config. Example: audits 5 and 9 give auditRecords "5,9".
	 */
	private Map<String, String> createDeviceAuditRequestData(List<DeviceAuditData> auditList, AppConfigData appData, String fcmRegToken) {

		Map<String, String> objectData = new HashMap<String, String>();
		StringBuffer ids = new StringBuffer(); 
		int size = auditList.size();
		for (int i=0; i<size; i++) {
			DeviceAuditData audit = auditList.get(i);
			ids.append(audit.getAppAuditId()).append(",");
			StringBuffer data = new StringBuffer().append(audit.getOrderId()).append("#").append(audit.getAuditType()).append("#").append(audit.getAuditInfo()).append("#").append("").append("#").append(audit.getCreatedTime().getTime());
			objectData.put(String.valueOf(audit.getAppAuditId()), data.toString());
		}
		// Removes the trailing comma; the batch is never empty here because postAuditRecords
		// passes sub-lists with i < endIndex.
		ids.deleteCharAt(ids.length() - 1);
		String userId = String.valueOf(appData.getCurrentLoginPersonId());

		objectData.put("userId", userId);
		objectData.put("objectType", appData.getUserType());
		objectData.put("auditRecords", ids.toString());
		objectData.put("organizationId", String.valueOf(appData.getOrganizationId()));
		objectData.put("facilityId", String.valueOf(appData.getFacilityId()));
		objectData.put("restaurantId", String.valueOf(appData.getRestaurantId()));
		objectData.put("fcmRegToken", fcmRegToken);
		return objectData;

	}
	
	/**
	 * Takes the calendar from DateUtil, moves it back seven days to 00:00:00.001 and passes its
	 * epoch milliseconds as the cut-off; called on the 10th at 15:00, the cut-off is the 3rd at
	 * 00:00:00.001.
	 */
	public void clearAllDeviceAuditsBeforeOneWeek() {
		Calendar cal = DateUtil.getCalendar(context);
		cal.add(Calendar.DATE, -7);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 1);
		AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().deleteAllDeviceAuditBeforeOneWeek(cal.getTime().getTime());
	}
	
	/**
	 * Background task that uploads level P rows with no token, built on the application context
	 * taken from the service's context, and logs failures instead of rethrowing them.
	 */
	private class PostAuditTask extends CommonAsynkTask {
		
        public PostAuditTask() {
        	super(context.getApplicationContext());
        }
        @Override
        protected Void doInBackground(Void... voids) {
        	try{
        		postAuditRecords("P", "");
        	}catch (Throwable th) {
        		AppLoggingUtility.logError(appContext, th, CLASS_ID + "PostAuditTask ");
        	}
        	return null;
        }
    }

}
