/*
 * Keeps the local menu-to-station allocations and the station list in step with the server,
 * through handlers from DatabaseManager and synchronous server requests. addMenuStationAlloc and
 * removeMenuStationAlloc change only the local allocation table. getMenuStationList_sync pulls the
 * server's allocations and merges them, but only when isSyncMenuStation2Cloud is false.
 * postMenuStationAlloc2Cloud uploads allocations only when that check is true, and clears the sync
 * flag on a Y status. deleteStations removes a station on the server before touching local rows.
 * Every server method logs failures under CLASS_ID and rethrows them as ApplicationException.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.MenuStationDBHandler;
import com.elvania.pos.common.db.StationDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuStationData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.StationData;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenuStationService extends ServerCommunicationService {

	/**
	 * Prefix passed to AppLoggingUtility.logError by each server method here, so logged failures
	 * can be traced to this service.
	 */
	private static final String	CLASS_ID				= "MenuStationService:";

	public MenuStationService(Context context) {
		super(context);
	}
	
	/**
	 * Stores one locally made menu-to-station allocation for the selected restaurant, with
	 * menuStationId 0, menuCategoryId 0 and the current time in milliseconds as its created time.
	 */
	public void addMenuStationAlloc(int stationId, int menuId) {
		MenuStationData menuStationData = new MenuStationData();
		menuStationData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		menuStationData.setMenuStationId(0);
		menuStationData.setStationId(stationId);
		menuStationData.setMenuId(menuId);
		menuStationData.setMenuCategoryId(0);
		menuStationData.setCreatedTime(new Date().getTime());
		MenuStationDBHandler menuStationDBHandler = DatabaseManager.getInstance(context).getMenuStationDBHandler();
		// Deleting any existing row for the same (stationId, menuId) pair before inserting keeps a
		// repeated call from leaving duplicate allocations.
		menuStationDBHandler.deleteMenuStation(stationId, menuId);
		menuStationDBHandler.createMenuStationEntry(menuStationData);
	}

	public void removeMenuStationAlloc(int stationId, int menuId) {
		DatabaseManager.getInstance(context).getMenuStationDBHandler().deleteMenuStation(stationId, menuId);
	}

	public void setSyncFlagOn() {
		DatabaseManager.getInstance(context).getMenuStationDBHandler().setSyncFlagOn();
	}	
	
	public boolean isMenuStationAvailable() {
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().isMenuStationAvailable();
	}
	
	/**
	 * Both map getters call the same handler method and differ only in the flag passed: true here,
	 * false in getMenuCatIdStationsMap.
	 */
	public Map<Integer, Set<Integer>> getMenuIdStationsMap() {
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(true);
	}

	public Map<Integer, Set<Integer>> getMenuCatIdStationsMap() {
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().getStationListMap(false);
	}
	
	public ArrayList<String> getStationIdList() {
		return DatabaseManager.getInstance(context).getStationDBHandler().getStationIdList();
	}

	public String getStationNames(String stationIdsStr) {
		return DatabaseManager.getInstance(context).getStationDBHandler().getStationNames(stationIdsStr);
	}

	public ArrayList<StationData> getAllStationList() {
		return DatabaseManager.getInstance(context).getStationDBHandler().getAllStationList();
	}
	
	public boolean isStationSetupExists() {
		return DatabaseManager.getInstance(context).getStationDBHandler().isStationSetupExists();
	}

	public boolean isMenuStationAllocExists() {
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().isMenuStationAllocExists();
	}
	
	/**
	 * Downloads the server's allocations for the selected restaurant and merges them into the
	 * local table. Each received row is updated in place or inserted. Local rows whose ids the
	 * server no longer sends are deleted and recorded in a device audit entry.
	 */
	public void getMenuStationList_sync() throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		
		// Returns without any request while isSyncMenuStation2Cloud is true, the same check
		// postMenuStationAlloc2Cloud makes before uploading, so the download does not run while
		// local allocations are still to be sent.
		if(DatabaseManager.getInstance(context).getMenuStationDBHandler().isSyncMenuStation2Cloud()) {
			return;
		}
		
		TableVO tVO = null;
		
		try {
			tVO = processServerRequestInSyncMode(requestObject, "a1034", "s2176").getTable();
			// An empty server table skips the whole merge, so no local rows are deleted in that
			// case.
			if(!tVO.isEmpty()) {
				// Only the first row is read, and each of its values, whatever its key, is one
				// allocation encoded as menuStationId~stationId~menuId~menuCategoryId~createdTime.
				RowVO row = tVO.getRow(0);
				Iterator<String> it1 = row.keySet().iterator();
				MenuStationDBHandler menuStationDBHandler = DatabaseManager.getInstance(context).getMenuStationDBHandler();
				
				// Starts as the set of ids held locally, and every id the server sends is removed
				// below, so what remains are rows the server no longer has. Example: local ids {5,
				// 7, 9} and server rows 5 and 9 leave {7}, which is then deleted.
				Set<Integer> deletedMenuStationIds = menuStationDBHandler.getCurrentMenuStationIds();
				
				while(it1.hasNext()) {
					String msDataStr = row.get(it1.next());
					String[] msDataArr = msDataStr.split("~");
					MenuStationData menuStationData = new MenuStationData();
					menuStationData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
					menuStationData.setMenuStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(msDataArr, 0)));
					menuStationData.setStationId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(msDataArr, 1)));
					menuStationData.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(msDataArr, 2)));
					menuStationData.setMenuCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(msDataArr, 3)));
					menuStationData.setCreatedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(msDataArr, 4)));
				
					// An update count of zero means no local row matched this allocation, so it is
					// inserted instead.
					int updatedRows = menuStationDBHandler.updateMenuStationRecord(menuStationData);
					if(updatedRows <= 0) {
						menuStationDBHandler.createMenuStationEntry(menuStationData);
					}
					deletedMenuStationIds.remove(menuStationData.getMenuStationId());
				}
				
				if(deletedMenuStationIds.size() > 0) {
					// The same comma-joined id list is passed to the handler and written into the
					// audit text.
					menuStationDBHandler.deleteMenuStationByIds(TextUtils.join(",", deletedMenuStationIds));
					new DeviceAuditService(context).createDeviceAuditEntry("Menu Stations deleted in data sync service. MenuStation Ids= "+ TextUtils.join(",", deletedMenuStationIds), "M", "J");
				}
			}
		} catch (Exception e) {
			// Any failure, including one from the database handlers, is logged and rethrown as an
			// ApplicationException that carries only the message.
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}

	/**
	 * Sends the stations as "stationId~desc~name~createdTime" entries joined by "##". On status Y,
	 * copies the server station ids back in the order sent and saves each sent station locally:
	 * update when appStationId > 0, else insert and keep the new local id. Returns the same list object.
	 */
	public ArrayList<StationData> addNewStations(ArrayList<StationData> newStationsList) throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestObject.put("orderMangerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		
		StringBuilder sb = new StringBuilder();
		// The separator starts empty and becomes "##" after the first entry sent, so "##" appears
		// only between entries. A station whose name and description are both blank is left out of
		// the request.
		String seprator = "";
		for(StationData stationData : newStationsList) {
			if(AppUtil.isBlankCheckNullStr(stationData.getStationName()) && AppUtil.isBlankCheckNullStr(stationData.getStationDesc())) {
				continue;
			}
			sb.append(seprator);
			sb.append(stationData.getStationId());
			sb.append("~");
			sb.append(stationData.getStationDesc());
			sb.append("~");
			sb.append(stationData.getStationName());
			sb.append("~");
			sb.append(stationData.getCreatedTime());
			seprator = "##";
		}
		requestObject.put("stations", sb.toString());
		TableVO tVO = null;
		try {
			tVO = processServerRequestInSyncMode(requestObject, "a1082", "s2207").getTable();
			RowVO respRow = null;
			if(!tVO.isEmpty()) {
				respRow = tVO.getRow(0);
			}
			
			// An empty response table or any status other than Y leaves both the list and the
			// local station table unchanged.
			if(respRow != null && "Y".equalsIgnoreCase(respRow.get("status"))) {
				
				String newStationsRespStr = respRow.get("stationsResp");
				
				// Response entries use the same "##" and "~" layout as the request and are read by
				// parseStationData. Only the station id from each entry is copied back.
				String[] stationDataArr = newStationsRespStr.split("##");
				StationDBHandler stationDBHandler = DatabaseManager.getInstance(context).getStationDBHandler();
				int size = newStationsList.size();
				int respIndex = 0;
				for(int i=0; i<size; i++) {
					StationData stationData = newStationsList.get(i);
					// Entries that were not sent have no response entry and are not saved.
					if(AppUtil.isBlankCheckNullStr(stationData.getStationName()) && AppUtil.isBlankCheckNullStr(stationData.getStationDesc())) {
						continue;
					}
					// Response entries follow the order of the entries that were sent.
					String stationDataStr = AppUtil.getValAtIndex(stationDataArr, respIndex++);
					String[] stationDataArr2 = stationDataStr.split("~");
					StationData rStationData = parseStationData(stationDataArr2);
					// newStationsList.get(i) is the same object as stationData, so the server id
					// is set before that station is saved locally.
					newStationsList.get(i).setStationId(rStationData.getStationId());
					if(stationData.getAppStationId() > 0) {
						stationDBHandler.updateStation(stationData);
					} else {
						int appStationId = stationDBHandler.createStationEntry(stationData);
						stationData.setAppStationId(appStationId);
					}
				}
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return newStationsList;
	}
	

	/**
	 * Sends the allocation string the handler builds for posting and clears the sync flag only on
	 * a Y status. Returns with no request when the isSyncMenuStation2Cloud check is false or the
	 * string is blank.
	 */
	public void postMenuStationAlloc2Cloud() throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestObject.put("orderMangerId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		
		MenuStationDBHandler menuStationDBHandler = DatabaseManager.getInstance(context).getMenuStationDBHandler();
		String menuStationsStr = null;
		if(menuStationDBHandler.isSyncMenuStation2Cloud()) {
			menuStationsStr = menuStationDBHandler.getAllMenuStationAlloc2PostCloud();
		}
		if(AppUtil.isBlank(menuStationsStr)) {
			return;
		}
		
		requestObject.put("menuStations", menuStationsStr);
		TableVO tVO = null;
		try {
			tVO = processServerRequestInSyncMode(requestObject, "a1034", "s2208").getTable();
			RowVO respRow = null;
			if(!tVO.isEmpty()) {
				respRow = tVO.getRow(0);
			}
			
			// Without a Y status, setSyncFlagOff is not called and the local state is left as it
			// was.
			if(respRow != null && "Y".equalsIgnoreCase(respRow.get("status"))) {
				menuStationDBHandler.setSyncFlagOff();
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}


	/**
	 * Deletes one station on the server first. Only if the server answers Y does it remove the
	 * station locally, along with its menu allocations and its printer allocations, and then call
	 * setSyncFlagOn. Returns true in that case and false otherwise, with no local change.
	 */
	public boolean deleteStations(int stationId) throws ApplicationException {
		Map<String, String> requestObject = super.createRequestObject(RestoAppCache.getAppConfig(context));
		requestObject.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestObject.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		requestObject.put("stationIds", String.valueOf(stationId));
		TableVO tVO = null;
		try {
			tVO = processServerRequestInSyncMode(requestObject, "a1082", "s2273").getTable();
			RowVO respRow = null;
			if(!tVO.isEmpty()) {
				respRow = tVO.getRow(0);
			}
			
			if(respRow != null && "Y".equalsIgnoreCase(respRow.get("status"))) {
				DatabaseManager.getInstance(context).getStationDBHandler().deleteStation(stationId);
				DatabaseManager.getInstance(context).getMenuStationDBHandler().deleteStationAlloc4Station(stationId);
				this.setSyncFlagOn();
				new PrinterService(context).removeStationAllocFromPrinter(stationId);
				return true;
			}
		} catch (Exception e) {
			AppLoggingUtility.logError(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return false;
	}
	/**
	 * Reads the four "~"-separated fields in the order addNewStations writes them: id,
	 * description, name, created time.
	 */
	private StationData parseStationData(String[] stationDataArr) {
		StationData stationData = new StationData();
		stationData.setStationId(AppUtil.getIntValAtIndex(stationDataArr, 0));
		stationData.setStationDesc(AppUtil.getValAtIndex(stationDataArr, 1));
		stationData.setStationName(AppUtil.getValAtIndex(stationDataArr, 2));
		stationData.setCreatedTime(AppUtil.getLongValAtIndex(stationDataArr, 3));
		return stationData;
	}
}
