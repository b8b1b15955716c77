/*
 * Manages waiter and device accounts for the selected restaurant. Methods ending in _app and the
 * other plain reads go straight to the local WaiterListDBHandler. Create/update, delete and full
 * refresh each send a blocking request under "a1034" and then mirror the accepted result in the
 * local table. A new waiter gets a generated login id and a random password before its create
 * request is sent. The full refresh sets the "hasChanges4RestWaiterList" change flag around its
 * work. It also deletes local waiters the server no longer lists.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.WaiterListDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.elvania.pos.common.vo.WaiterData;
import com.elvania.pos.server.service.POSUserService;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WaiterService extends ServerCommunicationService{

	/**
	 * One shared instance serves every password generation call.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	public WaiterService(Context context) {
		super(context);
	}
	 
	public WaiterData getWaiterData_app(int waiterId){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterData(waiterId);
	}

	public boolean isWaiterSetupExists(){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().isWaiterSetupExists();
	}

	public boolean isCustomerFacingDeviceSetupExists(){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().isCustomerFacingDeviceSetupExists();
	}
	
	public ArrayList<WaiterData> getWaiterList_app(){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterList(0);
	}

	/**
	 * Filters by the currently selected restaurant id as well as the given device type.
	 */
	public ArrayList<WaiterData> getWaiterList_app(String deviceType){
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterList(RestoAppCache.getAppState(context).getSelectedRestoId(),deviceType);
	}

	/**
	 * The logged-in entry is keyed "WT~<waiterId>", the same format deleteWaiter uses to remove
	 * it.
	 */
	public void logoutWaiterManually(int waiterId){
		WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
		waiterListDBHandler.logoutWaiterManually(waiterId);
		POSUserService.removeLoggedInWaiter(context, "WT"+"~"+waiterId);
	}

	/**
	 * Finds the largest positive sequence among existing login ids and adds one, zero-padded to
	 * three digits. For example, with WM_12_007 and WM_12_010 present and restaurant 12 selected,
	 * the result is "WM_12_011". Ids whose third "_" part does not parse to a positive number are
	 * ignored, and an empty list yields "..._001".
	 */
	private String generateLoginId(){
		WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
		ArrayList<WaiterData> waiterList = waiterListDBHandler.getWaiterList(0);
		int lastSequence = 0;
		for (WaiterData waiterData:waiterList) {
			String loginId = waiterData.getLoginId();
			//WM_RestId_00x
			String arr[] = loginId.split("_");
			int sequence = AppUtil.getIntValAtIndex(arr,2);
			if(sequence > 0 && sequence > lastSequence)
				lastSequence = sequence;
		}
		lastSequence = lastSequence+1;
		DecimalFormat formatter = new DecimalFormat("000");

		int restId = RestoAppCache.getAppState(context).getSelectedRestoId();
		return "WM_"+restId+"_"+formatter.format(lastSequence);
	}

	/**
	 * Renders 12 random bytes as 24 lowercase hex characters. Masking with 0xff keeps negative
	 * bytes to two digits, so -1 becomes "ff" rather than a sign-extended value.
	 */
	private String generateLoginPassword(){
		byte[] bytes = new byte[12];
		RANDOM.nextBytes(bytes);
		StringBuilder password = new StringBuilder();
		for (byte b : bytes) {
			password.append(String.format("%02x", b & 0xff));
		}
		return password.toString();
	}

	/**
	 * A waiter id of zero or less marks a new waiter. Its login id and password are written onto
	 * waiterData before the request, so the object keeps them even if the server rejects it. The
	 * method returns true only when the first response row has status "Y". isiValidationOnly only
	 * adds a prefix to the exception message; the request is sent either way.
	 */
	public boolean createOrUpdateWaiter_sync(WaiterData waiterData, boolean isChgTimeUpd, boolean isiValidationOnly) throws ApplicationException{
		Map<String, String> dataToSendInResuest = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSendInResuest.put("name", waiterData.getWaiterName());
		dataToSendInResuest.put("phoneNo", waiterData.getWaiterPhNumber());
		dataToSendInResuest.put("emailId", waiterData.getEmailId());
		dataToSendInResuest.put("waiterId", String.valueOf(waiterData.getWaiterId()));
		if(waiterData.getWaiterId() <= 0){
			String loginId = generateLoginId();
			waiterData.setLoginId(loginId);
			waiterData.setLoginPassword(generateLoginPassword());
			dataToSendInResuest.put("loginId", waiterData.getLoginId());
			dataToSendInResuest.put("password", waiterData.getLoginPassword());
		}else{
			dataToSendInResuest.put("loginId", waiterData.getLoginId());
			dataToSendInResuest.put("password", waiterData.getLoginPassword());
		}
		dataToSendInResuest.put("deviceUID", waiterData.getDeviceUID());
		dataToSendInResuest.put("appRegKey", waiterData.getAppRegistrationCode());
		dataToSendInResuest.put("activationStatus", waiterData.getActivationStatus());
		dataToSendInResuest.put("useAsCustFacingTab", waiterData.getUseAsCustFacingTablet());
		dataToSendInResuest.put("connectionType", waiterData.getConnectionType());
		dataToSendInResuest.put("ctCFWaiterId", String.valueOf(waiterData.getConnectedCFWaiterId()));
		// The web socket server IP is always sent empty from here.
		dataToSendInResuest.put("webSocketServerIP", "");
		dataToSendInResuest.put("parentObjId", String.valueOf(waiterData.getParentObjId()));
		dataToSendInResuest.put("parentObjType", waiterData.getParentObjType());
		
		try{
			// Blocks until the server answers. A null response, null table or empty table leaves
			// row null, and the method returns false without touching the local table.
			ResponseVO ret = processServerRequestInSyncMode(dataToSendInResuest, "a1034", "s2205");
			RowVO row = null;
			if(ret!=null && ret.getTable()!=null && ret.getTable().size()>0){
				row = ret.getTable().get(0);
			}

			boolean retFlag = false;
			if(row!=null && "Y".equalsIgnoreCase(row.get("status"))){
				if(waiterData.getWaiterId()>0) {
					//update waiter
					DatabaseManager.getInstance(context).getWaiterListDBHandler().updateWaiterRecord(waiterData);
					// Updates are matched by app waiter id when marking sync done. A new record
					// takes its server waiter id from the response column "waiterId" below.
					DatabaseManager.getInstance(context).getWaiterListDBHandler().markSyncFlagAsDone(waiterData.getAppWaiterId());
				}else {
					//Create waiter
					waiterData.setWaiterId(AppUtil.parseInt(row.get("waiterId")));
					DatabaseManager.getInstance(context).getWaiterListDBHandler().createWaiterRecord(waiterData);
				}
				// Only when isChgTimeUpd is true does this record a sync time for the waiter-list
				// change key.
				if(isChgTimeUpd){
					DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChanges4RestWaiterList");
				}
				retFlag = true;
			}
			return retFlag;
		}catch(Exception e){
			// Local database failures after an accepted reply also land here, so a true server
			// result can still surface as an exception.
			throw new ApplicationException((isiValidationOnly ? "APP_EXCEP_VAL01  " : "")+e.getLocalizedMessage());
		}
	}

	/**
	 * Sends only the waiter id. A null response or null table returns false with no local change,
	 * and any exception is rethrown as an ApplicationException carrying its message.
	 */
	public boolean  deleteWaiter(int waiterId) throws ApplicationException {
		Map<String, String> dataToSendInRequest = createRequestObject(RestoAppCache.getAppConfig(context));
		dataToSendInRequest.put("waiterId", String.valueOf(waiterId));
		try{
			ResponseVO ret = processServerRequestInSyncMode(dataToSendInRequest, "a1034", "s2210");
			boolean retFlag = false;
			// The local delete runs when a response with a table arrives, unless its first row
			// carries a status other than "Y".
			if(ret!=null && ret.getTable()!=null && (ret.getTable().isEmpty()
					|| AppUtil.isBlank(ret.getTable().get(0).get("status")) || "Y".equalsIgnoreCase(ret.getTable().get(0).get("status")))){
				WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
				waiterListDBHandler.deleteWaiter(waiterId);
				// Clears the same "WT~<id>" logged-in entry that logoutWaiterManually removes.
				POSUserService.removeLoggedInWaiter(context, "WT"+"~"+waiterId);
				retFlag = true;
			}
			return retFlag;
		}catch(Exception e){
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Replaces the local waiter list with the server's copy. The change flag is set before the
	 * request and cleared in finally, so it is reset even when the refresh fails. A null response
	 * fails on getTable and is rethrown as an ApplicationException. An empty table changes nothing
	 * locally, including deleting no waiters.
	 */
	public void getWaiterList_sync() throws ApplicationException {
		Map<String, String> dataToSendInResuest = createRequestObject(RestoAppCache.getAppConfig(context));
		new SyncService(context).updateChangeFlag("hasChanges4RestWaiterList", true);

		try{
			ResponseVO responseVO = processServerRequestInSyncMode(dataToSendInResuest, "a1034", "s2111");
			TableVO table = responseVO.getTable();
			if(!table.isEmpty()){
				WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
				RowVO row = table.getRow(0);
				// Column names are not used. Each value in the first row is one waiter, packed as
				// 14 "~"-separated fields in the fixed order read below.
				Iterator<String> it = row.keySet().iterator();
				// Starts from every local waiter id. Ids returned by the server are removed from
				// this set, and whatever is left is deleted. For example, local {3,5,8} with the
				// server sending 3 and 5 deletes 8 and writes an audit entry with "Waiter Ids= 8".
				Set<Integer> waiterIds = waiterListDBHandler.getCurrentWaiterIds();
				while(it.hasNext()){
					String rowVal = row.get(it.next());
					String nameValueArr[] = rowVal.split("~");
					WaiterData waiterData = new WaiterData();
					waiterData.setWaiterId(AppUtil.getIntValAtIndex(nameValueArr, 0));
					waiterData.setWaiterName(AppUtil.getValAtIndex(nameValueArr, 1));
					waiterData.setEmailId(AppUtil.getValAtIndex(nameValueArr, 2));
					waiterData.setWaiterPhNumber(AppUtil.getValAtIndex(nameValueArr, 3));
					waiterData.setLoginId(AppUtil.getValAtIndex(nameValueArr, 4));
					waiterData.setLoginPassword(AppUtil.getValAtIndex(nameValueArr, 5));
					waiterData.setActivationStatus(AppUtil.getValAtIndex(nameValueArr, 6));
					waiterData.setUseAsCustFacingTablet(AppUtil.getValAtIndex(nameValueArr, 7));
					waiterData.setConnectionType(AppUtil.getValAtIndex(nameValueArr, 8));
					waiterData.setConnectedCFWaiterId(AppUtil.getIntValAtIndex(nameValueArr, 9));
					waiterData.setWebSocketServerIP(AppUtil.getValAtIndex(nameValueArr, 10));
					waiterData.setParentObjId(AppUtil.getIntValAtIndex(nameValueArr, 11));
					waiterData.setParentObjType(AppUtil.getValAtIndex(nameValueArr, 12));
					waiterData.setCardReaderSerialNo(AppUtil.getValAtIndex(nameValueArr, 13));
					// The restaurant id comes from the selected restaurant, not from the server
					// record.
					waiterData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
				    // The sync-specific update is tried first, and a new record is created only
				    // when it reports no rows changed.
				    if(waiterListDBHandler.updateWaiterInDataSyncProcess(waiterData)<=0){
					 	waiterListDBHandler.createWaiterRecord(waiterData);
					}
					  waiterIds.remove(waiterData.getWaiterId());
				}
				  if(waiterIds.size()>0){
					  waiterListDBHandler.deleteWaiterByIds(TextUtils.join(",", waiterIds));
					  new DeviceAuditService(context).createDeviceAuditEntry("Waiters deleted in data sync service. " +
							  "Waiter Ids= "+TextUtils.join(",", waiterIds), "M", "J");
				}
			} 
		}catch(Exception e){
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChanges4RestWaiterList", false);
		}
	}
	
	/**
	 * Upper-cases the first character of each name and keeps the rest. Each name must be non-null
	 * and non-empty, since substring(0, 1) throws on an empty string.
	 */
	public ArrayList<String> getWaiterNameList(int waiterId) {
		WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
		ArrayList<WaiterData> waiterList = waiterListDBHandler.getWaiterList(waiterId);
		
		ArrayList<String> waiterNameList = new ArrayList<String>();
		for(WaiterData waiterData : waiterList){
			String waiterName = waiterData.getWaiterName();
			waiterName = waiterName.substring(0, 1).toUpperCase() + waiterName.substring(1, waiterName.length());
			waiterNameList.add(waiterName);
		}
		return waiterNameList;
	}

	public void updateWaiterLoginStatus(int waiterId, String status) {
		WaiterListDBHandler waiterListDBHandler = DatabaseManager.getInstance(context).getWaiterListDBHandler();
		waiterListDBHandler.updateWaiter4Login(waiterId, status);
	}

	/**
	 * Joins nine fields with "~~": login id, password, a host IP, the literal "WT", current epoch
	 * milliseconds, connection type, this device's IP, user type and current login person id. The
	 * host IP is the configured POS server IP when AndroidAppUtil reports a logged-in waiter,
	 * otherwise this device's own IP. The timestamp makes each call's key differ.
	 */
	public String getWaiterLoginKey(WaiterData waiterData) {
		StringBuilder keyStr = new StringBuilder();
		keyStr.append(waiterData.getLoginId()).append("~~").append(waiterData.getLoginPassword()).append("~~");
		if(AndroidAppUtil.isWaiterLoggedIn(context))
			keyStr.append(RestoAppCache.getAppConfig(context).getPosServerIp());
		else
			keyStr.append(AndroidAppUtil.getDeviceIpAddress(context));
		keyStr.append("~~").append("WT");
		keyStr.append("~~").append(new Date().getTime());
		keyStr.append("~~").append(waiterData.getConnectionType());
		keyStr.append("~~").append(AndroidAppUtil.getDeviceIpAddress(context));
		keyStr.append("~~").append(RestoAppCache.getAppConfig(context).getUserType())
				.append("~~").append(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		return keyStr.toString();
	}

	public boolean isSyncReaderSerialNo() {
		return DatabaseManager.getInstance(context).getWaiterListDBHandler().isSyncReaderSerialNo();
	}
}
