/*
 * Keeps category groups in the local database in step with the server and reads them back for
 * callers. The lookup methods fetch the category-group DB handler from DatabaseManager on each
 * call and return its result directly. syncCatGroupList pulls the server's full group list,
 * updates or inserts each group, deletes local groups the server no longer returns, then reapplies
 * a locally stored display order. The create, update and delete methods send one group to the
 * server first and change local tables only when the JSON reply has status "Y". After such a
 * change they mark "hasChangesForMenuCategory" through the change-master handler.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.CategoryGroupDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CategoryGroupService extends ServerCommunicationService {

	private static final String CLASS_ID = "CategoryGroupService: ";
	
	public CategoryGroupService(Context context)
	{
		super(context);
	}
	
	/**
	 * With addCat true only the stored groups come back; otherwise the handler's list is extended
	 * in place, so groups come first and the ungrouped categories follow in the order
	 * MenuCategoryService returns them. Whether the current order source is non-blank is passed as
	 * the second argument of that lookup.
	 */
	public ArrayList<CategoryGroupData> getCatGroupList(String make, boolean addCat) {
		CategoryGroupDBHandler catGrpDBHandler = DatabaseManager.getInstance(context).getCategoryGroupDBHandler();
		ArrayList<CategoryGroupData> catGroupList = catGrpDBHandler.getCatGroupList();
		if(!addCat) {
			// categories without a group are listed alongside the groups
			ArrayList<MenuCategoryData> list = new MenuCategoryService(context).getCategoriesWithoutGroup(make, (!AppUtil.isBlankCheckNullStr(new AppService(context).getCurrentOrderSource())), false);
			// A null category list leaves the result holding only the stored groups.
			if(list !=null) {
				for (MenuCategoryData menuCategoryData : list) {
					catGroupList.add(new CategoryGroupData(menuCategoryData.getShortDesc(), menuCategoryData.getCategoryId()));	
				}
			}
		} 
		return catGroupList;
	}

	
	public SparseArray getCatGroupNameMap(boolean showAllCategories, int allCategoriesId) {
		return DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupNameMap(showAllCategories, allCategoriesId);
	}
	
	public HashMap<String, Integer> getCatGroupMap() {
		return DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupMap();
	}
	
	public int getMaxSequence() {
		return DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getMaxSequence();
	}
	
	public void syncCatGroupList() throws ApplicationException{
		
		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

		try {
			// This order string is read before the request and before any row is written, because
			// the sequences it yields at the end overwrite the sequence each row got from the
			// server.
			String catGrpIds4Sequences = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler().getCatGroupIds4Sequences();

			ResponseVO response = processServerRequestInSyncMode(paramMap, "a1020", "s2230");
			TableVO tableVO = response.getTable();
			
			// An empty table skips all local work, so no group is updated or deleted.
			if(!tableVO.isEmpty()){
				// Only the first row is used: each of its keys stands for one group, and each
				// value is a "~"-separated string of id, name and sequence.
				RowVO rowVO = tableVO.getRow(0);
				Iterator<String> itr= rowVO.keySet().iterator();
				CategoryGroupData catGroupData=null;
				
				CategoryGroupDBHandler catGroupDBHandler = DatabaseManager.getInstance(context).getCategoryGroupDBHandler();
				
				// Starts with every locally stored id; each id the server sends is removed in the
				// loop, so what remains are ids the server no longer has.
				Set existingGroupIds = catGroupDBHandler.getCategoryGroupIds();
				
				while(itr.hasNext()){
					String id = itr.next();
					String colVal = rowVO.get(id);
					String[] colArr = colVal.split("~");
					catGroupData = new CategoryGroupData();
					catGroupData.setCategoryGroupId(AppUtil.getIntValAtIndex(colArr,0));
					catGroupData.setGroupName(AppUtil.getValAtIndex(colArr,1));
					catGroupData.setSequence(AppUtil.getIntValAtIndex(colArr,2));
					catGroupData.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
					
					// Update first and insert only when no row changed; a value "7~Drinks~3"
					// updates group 7, or creates it with name Drinks and sequence 3 if no row was
					// updated.
					int recordsUpdated = catGroupDBHandler.updateRecord(catGroupData);
					if (recordsUpdated <= 0) {
						catGroupDBHandler.createRecord(catGroupData);
					}
					existingGroupIds.remove(catGroupData.getCategoryGroupId());
				}
				
				// groups no longer sent by the server are removed locally
				if(existingGroupIds.size() > 0) {
					// The leftover ids are joined as one comma list, for example {4, 9} becomes
					// "4,9", and the same text goes into the device audit entry.
					catGroupDBHandler.deleteGroupsByIds(TextUtils.join(",", existingGroupIds));
					DeviceAuditService service = new DeviceAuditService(context);
					service.createDeviceAuditEntry("Category Group deleted in data sync service. Group Ids= "+TextUtils.join(",", existingGroupIds), "M", "J");
				}
				

				// A group's position in the stored comma list becomes its sequence: "5,2,8" gives
				// group 5 sequence 1, group 2 sequence 2 and group 8 sequence 3.
				if(AppUtil.isNotBlank(catGrpIds4Sequences)) {
					String[] grpIdArr = catGrpIds4Sequences.split(",");
					for (int i = 0, count = grpIdArr.length; i < count; i++) {
						int groupId = AppUtil.getIntValAtIndex(grpIdArr, i);
						catGroupDBHandler.updateSequence(groupId, i+1);
					}
				}
			}
		} catch(Exception e) {
			// Any failure is logged and rethrown with only its message; rows written before the
			// failure are not undone by this method.
			AppLoggingUtility.logErrorAndDndPost(context, e, CLASS_ID);
			throw new ApplicationException(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Sends the group as JSON with the logged-in person's id and user type. It returns true only
	 * after a status "Y" reply and the local write; on any other reply it returns false and leaves
	 * the local database alone.
	 */
	public boolean createOrUpdateCategoryGroup_sync(CategoryGroupData catGroupData) throws ApplicationException {

		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		paramMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		Gson gson = new Gson();
		paramMap.put("catGroupData", gson.toJson(catGroupData));
		
		try {
			ResponseVO responseVO = processServerRequestInSyncMode_Json(paramMap, "a1082","s2299");
			JSONObject respJsonObj = null; 
			if(responseVO!=null) {
				respJsonObj=responseVO.getJsonResponse();
			}
			if(respJsonObj!=null && "Y".equalsIgnoreCase(respJsonObj.optString("status"))){
				
				JSONObject dataMapObj = respJsonObj.getJSONObject("dataMap");
				// The group in the reply is read as a JSON string; if the value is not a String,
				// the cast fails and the failure surfaces as an ApplicationException.
				String groupDataJson = (String) dataMapObj.get("categoryGroupData");
				
				CategoryGroupData catGroupDataResp = gson.fromJson(groupDataJson,
						new TypeToken<CategoryGroupData>() {
						}.getType());
				
				// An id above zero marks an existing group, which is updated locally with the
				// caller's data; otherwise the server-assigned id is copied into the caller's
				// object, changing the argument, before it is inserted.
				if (catGroupData.getCategoryGroupId() > 0) {
					DatabaseManager.getInstance(context).getCategoryGroupDBHandler().updateRecord(catGroupData);
				} else {
					catGroupData.setCategoryGroupId(catGroupDataResp.getCategoryGroupId());
					DatabaseManager.getInstance(context).getCategoryGroupDBHandler().createRecord(catGroupData);
				}
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
				return true;
			}
		} catch(Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return false;
	}
	
	
	/**
	 * On a status "Y" reply the group row is removed, the group id is reset on its menu categories
	 * and the sync record is updated for the group, in that order, before the change time is
	 * marked. Any other reply returns false with no local change.
	 */
	public boolean deleteCategoryGroup_sync(CategoryGroupData catGroupData) throws ApplicationException {

		Map<String, String> paramMap = createRequestObject(RestoAppCache.getAppConfig(context));
		paramMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		paramMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		Gson gson = new Gson();
		paramMap.put("catGroupData", gson.toJson(catGroupData));
		
		try {
			ResponseVO responseVO = processServerRequestInSyncMode_Json(paramMap, "a1082","s2300");
			JSONObject respJsonObj = null; 
			if(responseVO!=null) {
				respJsonObj=responseVO.getJsonResponse();
			}
			if(respJsonObj!=null && "Y".equalsIgnoreCase(respJsonObj.optString("status"))){
					DatabaseManager.getInstance(context).getCategoryGroupDBHandler().deleteCategoryGroupData(catGroupData.getCategoryGroupId());
					DatabaseManager.getInstance(context).getMenuCategoryDBHandler().resetCategoryGroupIds(catGroupData.getCategoryGroupId());
					DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler().updateRecord4GroupId4OnGroupDelete(catGroupData.getCategoryGroupId());
					DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
					return true;
			}
		} catch(Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return false;
	}
}
