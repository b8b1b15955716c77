/*
 * Reads menu categories for the selected restaurant from the local database and keeps them in step
 * with the server. The read and update methods hand off directly to the category DB handler from
 * DatabaseManager, taking the restaurant id from RestoAppCache where a list is filtered.
 * getMenuCategoryList_sync pulls the server's category table, inserts or updates each row, and
 * deletes local categories the reply no longer contains. It then reapplies locally recorded
 * sequence, print-sequence and group changes and syncs category groups.
 * createOrUpdateCategory_sync sends one category as JSON and writes it locally only after the
 * server accepts it.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.MenuCategoryDBHandler;
import com.elvania.pos.common.db.MenuSequencesUpdatesDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.ResponseVO;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MenuCategoryService extends ServerCommunicationService {

	public MenuCategoryService(Context ctx) {
		super(ctx);
	}	
	
	public MenuCategoryData getMenuCategoryData_app(int categoryId) {		
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategory(categoryId);
 	}
	
	/**
	 * Shorthand with no short-description filter and isSetup false; getMenuCategoryList4Setup
	 * below is the same call with isSetup true.
	 */
	public ArrayList<MenuCategoryData> getMenuCategoryList_app(String categoryType, boolean allCategory, int catGroupId) { 
		return getMenuCategoryList_app(categoryType, null, allCategory, catGroupId, false);
	}
	
	public ArrayList<MenuCategoryData> getMenuCategoryList4Setup(String categoryType, boolean allCategory, int catGroupId) {
		return getMenuCategoryList_app(categoryType, null, allCategory, catGroupId, true);
	}
	
	public ArrayList<MenuCategoryData> getMenuCategoryList_app(String categoryType, String shortDesc, boolean allCategory, int catGroupId, boolean isSetup) { 
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType, shortDesc, allCategory, false, catGroupId, isSetup);
	}
	
	/**
	 * Unlike the grouped overload, this passes true as the fifth handler argument and 0 as the
	 * group id, with no short-description filter.
	 */
	public ArrayList<MenuCategoryData> getCategoriesWithoutGroup(String categoryType, boolean allCategory, boolean isSetup) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList(RestoAppCache.getAppState(context).getSelectedRestoId(), categoryType, null, allCategory, true, 0, isSetup);
	} 	
	
	public ArrayList<MenuCategoryData> getMenuCategoryList4PrintSequence(String categoryType) {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMenuCategoryList4PrintSequence(categoryType);
 	}
	
	public void updateCategorySequence(int categoryId, int sequence) {
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateSequence(categoryId, sequence);
 	}
	
	public int[] getMaxSequences(String categoryType) {		
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getMaxSequences(categoryType);
 	}	

	/**
	 * Replaces the local category table with the server's copy, keeping local ordering and
	 * grouping edits on top. The change flag is raised before any work and lowered in the finally
	 * block, so it is cleared on failure too.
	 */
	public void getMenuCategoryList_sync() throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));

		new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", true);		
		
		try {
			// These pending local changes are read before the server rows are written, because
			// each upsert overwrites sequence, print sequence and group id with server values.
			// Reapplying them afterwards lets the local edits win.
			MenuSequencesUpdatesDBHandler handler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();
			String updFoodOrder = handler.getCategoryIds4Sequences("N");
			String updBevOrder = handler.getCategoryIds4Sequences("C");
			String updPrnFoodOrder = handler.getCategoryIds4PrintSequences("N");
			String updPrnBevOrder = handler.getCategoryIds4PrintSequences("C");
			SparseArray<Integer> updatedGroupIds = handler.getAllUpdatedGroupId4CategoryMap();
			
			TableVO table = processServerRequestInSyncMode(requestMap, "a1020", "s2002").getTable();
			// An empty reply changes nothing: no upserts, no deletions and no category-group sync.
			if(!table.isEmpty()){
				// Only the first row is used, and each of its columns carries one whole category
				// as a "~"-separated record.
				RowVO row = table.getRow(0);
				Iterator<String> it = row.keySet().iterator();
				MenuCategoryDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
				// Starts from every local category id and strikes out each id the server sends.
				// For example, local {3, 5, 8} with server rows 3 and 8 leaves {5}, which is
				// deleted and written to the device audit log.
				Set<Integer> catIdsForDel = dbHandler.getCurrentCategoryIds();
				while(it.hasNext()){
					String colValue = row.get(it.next());
					String[] columnValues = colValue.split("~");
					MenuCategoryData catInfo = getCategoryObject(columnValues);
					// An update that touches no row means the category is new locally, so it is
					// inserted instead.
					if(dbHandler.updateMenuCategoryRecord(catInfo) <= 0){
						dbHandler.createMenuCategoryRecord(catInfo);
					}
					catIdsForDel.remove(catInfo.getCategoryId());
				}
				
				if(catIdsForDel.size() > 0) {
					dbHandler.deleteCategoriesByIds(TextUtils.join(",", catIdsForDel));
					new DeviceAuditService(context).createDeviceAuditEntry("Menu Categories deleted in data sync service. Category Ids= "+ TextUtils.join(",", catIdsForDel), "M", "J");
				}

				// Each list restarts its sequence numbering at 1
				String[] catIds;
				// The list order becomes the sequence. For example, "12,7,9" gives category 12
				// sequence 1, 7 sequence 2 and 9 sequence 3. The "N" and "C" lists are numbered
				// independently.
				if(AppUtil.isNotBlank(updFoodOrder)){
					catIds = updFoodOrder.split(",");
					for (int i = 0; i < catIds.length; i++) {						
						dbHandler.updateSequence(AppUtil.getIntValAtIndex(catIds, i), i + 1);
					}					
				}
				
				if(AppUtil.isNotBlank(updBevOrder)){
					catIds = updBevOrder.split(",");
					for (int i = 0; i < catIds.length; i++) {
						dbHandler.updateSequence(AppUtil.getIntValAtIndex(catIds, i), i + 1);
					}				
				}
				
				// The same renumbering applies to print sequences, again separately for the "N"
				// and "C" lists.
				if(AppUtil.isNotBlank(updPrnFoodOrder)){
					catIds = updPrnFoodOrder.split(",");
					for (int i = 0; i < catIds.length; i++) {
						dbHandler.updatePrintSequence(AppUtil.getIntValAtIndex(catIds, i), i + 1);
					}
				}
				
				if(AppUtil.isNotBlank(updPrnBevOrder)){
					catIds = updPrnBevOrder.split(",");
					for (int i = 0; i < catIds.length; i++) {
						dbHandler.updatePrintSequence(AppUtil.getIntValAtIndex(catIds, i), i + 1);
					}
				}
				
				// Each key of the sparse array is passed with its value to updateCategoryGroupId,
				// in index order.
				if(updatedGroupIds != null) {
					int len = updatedGroupIds.size();
					for(int i = 0; i < len; i++) {
						dbHandler.updateCategoryGroupId(updatedGroupIds.keyAt(i), updatedGroupIds.valueAt(i));
					}
				}
				
				// Category groups are synced only after the categories and the local overrides are
				// in place, and only when the server returned rows.
				CategoryGroupService catGroupService = new CategoryGroupService(context);
				catGroupService.syncCatGroupList();
			}
		} catch (Exception e) { 
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForMenuCategory", false);
		}		
	}
	
	/**
	 * Builds a category from the positional fields of one server record. Indices 14, 15 and 17 are
	 * not read. Numeric fields go through the parse helpers, and the group id at index 21 uses
	 * AppUtil.getIntValAtIndex instead.
	 */
	private MenuCategoryData getCategoryObject(String columnValues[]) {
		MenuCategoryData catVO = new MenuCategoryData();
		catVO.setCategoryId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 0)));
		catVO.setRestaurantId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 1)));
		catVO.setShortDesc(AndroidAppUtil.getValueAtIndex(columnValues, 2));
		catVO.setLongDesc(AndroidAppUtil.getValueAtIndex(columnValues, 3));
		catVO.setSequence(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 4)));
		catVO.setPriceLbl1Name(AndroidAppUtil.getValueAtIndex(columnValues, 5));
		catVO.setPriceLbl2Name(AndroidAppUtil.getValueAtIndex(columnValues, 6));
		catVO.setPriceLbl3Name(AndroidAppUtil.getValueAtIndex(columnValues, 7));
		catVO.setPriceLbl1Desc(AndroidAppUtil.getValueAtIndex(columnValues, 8));
		catVO.setPriceLbl2Desc(AndroidAppUtil.getValueAtIndex(columnValues, 9));
		catVO.setPriceLbl3Desc(AndroidAppUtil.getValueAtIndex(columnValues, 10));
		catVO.setImageFile(AndroidAppUtil.getValueAtIndex(columnValues, 11));
		catVO.setCategoryType(AndroidAppUtil.getValueAtIndex(columnValues, 12));
		catVO.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(columnValues, 13)));
		catVO.setShowInMenuList(AndroidAppUtil.getValueAtIndex(columnValues, 16));
		catVO.setPrintSequenceId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 18)));
		catVO.setShortCode(AndroidAppUtil.getValueAtIndex(columnValues, 19));
		catVO.setCategoryUsageType(AndroidAppUtil.getValueAtIndex(columnValues, 20));
		catVO.setCategoryGroupId(AppUtil.getIntValAtIndex(columnValues, 21));
		catVO.setServeOnlyInDineIn(AndroidAppUtil.getValueAtIndex(columnValues, 22));
		return catVO;
	}
	
	/**
	 * Stores the new image file name, then evicts the category's image URL from the image loader's
	 * memory and disk caches so the next display fetches the new file. The URL is built as the
	 * base URL plus "FileRendererServlet?objectType=MCT&objectId=" and the category id. Cache
	 * errors are ignored, so the database update still stands.
	 */
	public void updateImageFileName(int categoryId, String fileNname) {
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryImageFileName(categoryId, fileNname);
		MiscService miscService = new MiscService(context);
		String imgUrl = miscService.getBaseUrl() + "FileRendererServlet";
		String fileURI =  imgUrl + "?objectType=MCT&objectId=" + categoryId;
		ImageLoader imageLoader = null;		
		try {
			imageLoader = ImageLoader.getInstance();
			MemoryCacheUtils.removeFromCache(fileURI, imageLoader.getMemoryCache());
			DiskCacheUtils.removeFromCache(fileURI, imageLoader.getDiskCache());
		} catch (Exception e) {
		}
	}
	
	public long getLastModifiedTime(int categoryId) {		
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getLastModifiedTime(categoryId);
 	}	
	
	/**
	 * Returns true only when the server reply has status "Y". On that reply, the category is
	 * written locally and the change time for "hasChangesForMenuCategory" is recorded. Otherwise
	 * nothing local changes and false is returned.
	 */
	public boolean createOrUpdateCategory_sync(MenuCategoryData categoryData) throws ApplicationException {
		boolean retValue = false;
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
		requestMap.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
		Gson gson = new Gson();		
		requestMap.put("catData", gson.toJson(categoryData));
		try {
			ResponseVO responseVO = processServerRequestInSyncMode_Json(requestMap, "a1082", "s2278");			
			// A null response or null JSON falls through to a false result without throwing.
			JSONObject jsonResp = responseVO != null ? responseVO.getJsonResponse() : null;
			if(jsonResp != null && "Y".equalsIgnoreCase(jsonResp.optString("status"))){
				// getJSONObject throws if "dataMap" is absent. That happens before any local write
				// and surfaces as an ApplicationException.
				JSONObject dataMapObj = jsonResp.getJSONObject("dataMap");
				// A positive id marks an existing category to update. Otherwise the id assigned by
				// the server in dataMap.categoryId is set on the object before it is inserted, so
				// the caller's object carries the new id.
				if(categoryData.getCategoryId() > 0) {
					DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateMenuCategoryRecord(categoryData);
				} else {
					categoryData.setCategoryId(AppUtil.parseInt(dataMapObj.optString("categoryId")));
					DatabaseManager.getInstance(context).getMenuCategoryDBHandler().createMenuCategoryRecord(categoryData);
				}
				retValue = true;
				DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");				
			}
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		}
		return retValue;
	}
}
