/*
 * Renumbers menu categories, menu items and category groups as 1, 2, 3… in the order of a
 * reordered list, then records each resulting comma-separated id list as a pending update for the
 * cloud. Each pending write first tries to update an existing record and creates one only when
 * that call returns zero or less. The same upsert is used for single moves of a menu to another
 * category and of a category to another group, and the reorder methods also call synChangeTime on
 * the change-master handler. postMenuSyncUpdatesToCloud sends all pending data in one request and
 * clears it on success. It sends nothing while the setup flag kept in shared preferences is true.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.CategoryGroupDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.MenuCategoryDBHandler;
import com.elvania.pos.common.db.MenuSequencesUpdatesDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.ResponseVO;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class helps in reordering display sequence of menus.
 */
public class MenuSequenceUpdateService extends ServerCommunicationService {

	private static final String CLASS_ID = "MenuSequenceUpdateService: ";

	public MenuSequenceUpdateService(Context ctx) {
		super(ctx);
	}

	//For Menu Category
	public void resetSequences4Categories(int screenGroupId, ArrayList<MenuCategoryData> newList, String mobileMenuType) {
		// sbCatIds collects the ids in their new order and seq counts up from 1, so the stored
		// list and the local sequence numbers always agree.
		StringBuilder sbCatIds = new StringBuilder();
		int seq = 0;
		String comma = "";
		MenuCategoryDBHandler catDBHandler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
		// -111: plain category reorder mode, otherwise the id of the group being reordered
		if (screenGroupId==NO_CATGROUP_SETUP) {
			// Flat mode numbers newList directly: for categories [7, 3, 9], 7 gets 1, 3 gets 2, 9
			// gets 3, and the id string is "7,3,9".
			for(MenuCategoryData curObj : newList) {
				sbCatIds.append(comma).append(curObj.getCategoryId());
				seq++;
				catDBHandler.updateSequence(curObj.getCategoryId(), seq);
				comma = ",";
			}
		} else {
			// Group mode renumbers every category of every group in one running sequence, so a
			// reorder inside one group keeps sequences unique across the whole menu.
			CategoryGroupService catGroupService = new CategoryGroupService(context);
			ArrayList<CategoryGroupData> list = catGroupService.getCatGroupList(mobileMenuType, true);
			// A synthetic "Other" group with id 0 is appended last, so categories without a group
			// are numbered after all real groups.
			CategoryGroupData catGroup = new CategoryGroupData();
			catGroup.setGroupName("Other");
			catGroup.setSelected(false);
			catGroup.setCategoryGroupId(0);
			list.add(catGroup);
			seq = 0;
			for (CategoryGroupData catGroupObj : list) {
				ArrayList<MenuCategoryData> catList = null;
				// Only the group being reordered takes its order from newList. Every other group
				// is reloaded from the service in its current order.
				if (screenGroupId==catGroupObj.getCategoryGroupId()) {
					catList = newList;
				} else {
					if (catGroupObj.getCategoryGroupId()>0) {
						catList = new MenuCategoryService(context).getMenuCategoryList4Setup(mobileMenuType, false, catGroupObj.getCategoryGroupId());
					} else {
						catList = new MenuCategoryService(context).getCategoriesWithoutGroup(mobileMenuType, false, true);
					}
				}
				// A group whose category list comes back null is skipped, and numbering continues
				// with the next group.
				if (catList==null) {continue;}
				for(MenuCategoryData curObj : catList) {
					sbCatIds.append(comma).append(curObj.getCategoryId());
					seq++;
					catDBHandler.updateSequence(curObj.getCategoryId(), seq);
					comma = ",";
				}
			}
		}

		// The id string passed here holds every category across all groups in final order, not
		// just the reordered group.
		updateCategoryIds4Sequence(sbCatIds.toString(), mobileMenuType);
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
	}
	
	/**
	 * Print sequences are numbered 1..n over newList alone, with no grouping, and are stored apart
	 * from display sequences.
	 */
	public void resetPrintSequences4Categories(ArrayList<MenuCategoryData> newList, String mobileMenuType) {
		StringBuilder sbCatIds = new StringBuilder();
		int seq = 0;
		String comma = "";
		MenuCategoryDBHandler catDBHandler = DatabaseManager.getInstance(context).getMenuCategoryDBHandler();
		for(MenuCategoryData curObj : newList) {
			sbCatIds.append(comma).append(curObj.getCategoryId());
			seq++;
			catDBHandler.updatePrintSequence(curObj.getCategoryId(), seq);
			comma = ",";
		}

		updateCategoryIds4PrintSequence(sbCatIds.toString(), mobileMenuType);
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
	}

	//For Menu Items
	public void resetSequences4AllMenus(int selectedCatId, ArrayList<MenuItemData> newList, ArrayList<MenuItemData> fullList, String mobileMenuType) {
		// seq increases only for menu ids greater than zero, so placeholder rows in either list
		// take no number and do not appear in the id string.
		StringBuilder sbMIds = new StringBuilder();
		MenuItemService menuService = new MenuItemService(context);
		int seq = 0;
		String comma = "";
		int curCatId = -1;

		// -1: all categories are shown in one list
		if (selectedCatId==-1) {
			// With selectedCatId of -1, newList already holds every item, so it is numbered as
			// given.
			for(MenuItemData curObj : newList) {
				if (curObj.getMenuId()<=0) {continue;}
				sbMIds.append(comma).append(curObj.getMenuId());
				seq++;
				menuService.updateSequence(curObj.getMenuId(), seq);
				comma = ",";
			}
		} else {
			// fullList sets the order of categories. On the first item of the selected category,
			// all of newList is spliced in at that point. For fullList [A1(cat 1), B1(cat 2),
			// B2(cat 2), C1(cat 3)], selected 2 and newList [B2, B1], the numbers are A1=1, B2=2,
			// B1=3, C1=4.
			for(MenuItemData curObj : fullList) {
				// curCatId starts at -1 and is only ever set to selectedCatId, so every later
				// fullList item of the selected category is skipped, whether or not it sits next
				// to the first one.
				if (curObj.getCategoryId()==curCatId) {continue;} //Not allowing same category processing multiple times
				if (curObj.getCategoryId()==selectedCatId) {
					curCatId = curObj.getCategoryId();
					for(MenuItemData item : newList) {
						if (item.getMenuId()<=0) {continue;}
						sbMIds.append(comma).append(item.getMenuId());
						seq++;
						menuService.updateSequence(item.getMenuId(), seq);
						comma = ",";
					}
				} else {
					if (curObj.getMenuId()<=0) {continue;}
					sbMIds.append(comma).append(curObj.getMenuId());
					seq++;
					menuService.updateSequence(curObj.getMenuId(), seq);
					comma = ",";
				}
			}
		}

		// Menu item and menu option change flags are both refreshed after an item reorder.
		updateMenuIds4Sequence(sbMIds.toString(), mobileMenuType);
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuItem");
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuOption");
	}

	public void resetSequences4CategoryGroups(ArrayList<CategoryGroupData> newList) {
		StringBuilder sbCatIds = new StringBuilder();
		int seq = 0;
		String comma = "";
		// Category groups are numbered 1..n in newList order. This also sets the change flag for
		// menu categories, since group order affects how categories are shown.
		CategoryGroupDBHandler catgrpDBHandler = DatabaseManager.getInstance(context).getCategoryGroupDBHandler();
		for(CategoryGroupData curObj : newList) {
			sbCatIds.append(comma).append(curObj.getCategoryGroupId());
			seq++;
			catgrpDBHandler.updateSequence(curObj.getCategoryGroupId(), seq);
			comma = ",";
		}

		updateCatGroupIds4Sequence(sbCatIds.toString());
		DatabaseManager.getInstance(context).getChangeMasterDBHandler().synChangeTime("hasChangesForMenuCategory");
	}

	/**
	 * For Category of a Menu
	 */
	public void updateCategoryId4Menu(int menuId,int catId, int oldCategoryId) {
		MenuSequencesUpdatesDBHandler mSupdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();

		// Records the move (menu, new category, old category) as a pending sync entry, then
		// changes the local menu row's category.
		int retcode = mSupdatesDBHandler.updateRecord4UpdateCategoryId(menuId, catId, oldCategoryId);
		if(retcode <=0){
			mSupdatesDBHandler.createRecord4UpdateCategoryId(menuId, catId, oldCategoryId);
		}
		DatabaseManager.getInstance(context).getMenuItemDBHandler().updateCategoryId(menuId, catId);
	}
	
	/**
	 * For Category Group
	 */
	public void updateRecord4ChangeGroupId4Category(int categoryId, int catGroupId, int oldCatGrId, String mobileMenuType) {
		MenuSequencesUpdatesDBHandler mSupdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();

		// Same upsert as for menus, but for a category moving from oldCatGrId to catGroupId within
		// one menu type. The local category row is updated after the pending entry.
		int retcode = mSupdatesDBHandler.updateRecord4ChangeGroupId4Category(categoryId, catGroupId, oldCatGrId, mobileMenuType);
		if(retcode <=0) {
			mSupdatesDBHandler.createRecord4ChangeGroupId4Category(categoryId, catGroupId, oldCatGrId, mobileMenuType);
		}
		DatabaseManager.getInstance(context).getMenuCategoryDBHandler().updateCategoryGroupId(categoryId, catGroupId);
	}

	public void updateMenuIds4Sequence(String allMenuIds, String mobileMenuType) {
		MenuSequencesUpdatesDBHandler mSupdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();

		// The whole ordered id list for one menu type is stored as one pending value, with the
		// upsert deciding whether a record already exists.
		int retcode = mSupdatesDBHandler.update4MenuSequence(allMenuIds, mobileMenuType);
		if(retcode <=0){
			mSupdatesDBHandler.createRecord4MenuSequence(allMenuIds, mobileMenuType);
		}
	}

	private void updateCategoryIds4Sequence(String allCatIds, String mobileMenuType) {
		MenuSequencesUpdatesDBHandler mSupdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();

		// Display-order counterpart of the print-sequence helper below. It is kept per menu type.
		int retcode = mSupdatesDBHandler.update4CategorySequence(allCatIds, mobileMenuType);
		if(retcode <=0){
			mSupdatesDBHandler.createRecord4CategorySequence(allCatIds, mobileMenuType);
		}
	}
	
	private void updateCategoryIds4PrintSequence(String allCatIds, String mobileMenuType) {
		MenuSequencesUpdatesDBHandler mSupdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();

		// Print order is stored apart from display order, so both can be pending at once.
		int retcode = mSupdatesDBHandler.update4CategoryPrintSequence(allCatIds, mobileMenuType);
		if(retcode <=0){
			mSupdatesDBHandler.createRecord4CategoryPrintSequence(allCatIds, mobileMenuType);
		}
	}


	private void updateCatGroupIds4Sequence(String allCatGrpIds) {
		MenuSequencesUpdatesDBHandler mSupdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();

		// Group order has no menu type, so one record covers all group sequences.
		int retcode = mSupdatesDBHandler.update4CategoryGroupSequence(allCatGrpIds);
		if(retcode <=0) {
			mSupdatesDBHandler.createRecord4CatGroupSequence(allCatGrpIds);
		}
	}

	public void postMenuSyncUpdatesToCloud() throws ApplicationException, JSONException {
		ResponseVO responseVO = null;
		MenuSequencesUpdatesDBHandler mSupdatesDBHandler = DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler();

		// "N": normal mobile menu, "C": catering menu
		String allNormalMenuIds = mSupdatesDBHandler.getMenuIds4Sequences("N");
		String allCaterMenuIds = mSupdatesDBHandler.getMenuIds4Sequences("C");
		String allNormalCatIds = mSupdatesDBHandler.getCategoryIds4Sequences("N");
		String allCaterCatIds = mSupdatesDBHandler.getCategoryIds4Sequences("C");
		String allNormalCatIds4PrintSequences = mSupdatesDBHandler.getCategoryIds4PrintSequences("N");
		String allCaterCatIds4PrintSequences = mSupdatesDBHandler.getCategoryIds4PrintSequences("C");
		String allCatGroupIds = mSupdatesDBHandler.getCatGroupIds4Sequences();
		JSONArray allCategoryIdUpdates4Menu = mSupdatesDBHandler.getAllCategoryIdUpdates4MenuToSync();
		JSONArray allUpdatedGroupId4Category = mSupdatesDBHandler.getAllUpdatedGroupId4CategoryToSync();

		boolean proceedToSync = false;
		// Sync proceeds if any id string is not blank or either JSON array is non-null. The arrays
		// are checked only for null, so an empty but non-null array also triggers a request.
		if (!AppUtil.isBlankCheckNullStr(allNormalMenuIds) || !AppUtil.isBlankCheckNullStr(allCaterMenuIds) ||
			!AppUtil.isBlankCheckNullStr(allNormalCatIds) || !AppUtil.isBlankCheckNullStr(allCaterCatIds) ||
			!AppUtil.isBlankCheckNullStr(allCatGroupIds) || !AppUtil.isBlankCheckNullStr(allNormalCatIds4PrintSequences) ||
			!AppUtil.isBlankCheckNullStr(allCaterCatIds4PrintSequences) || allCategoryIdUpdates4Menu!=null || 
			allUpdatedGroupId4Category!=null) {

			proceedToSync = true;
		}

		// While the setup flag is true, nothing is sent and pending records stay for a later call.
		if (!isMenuSetupInProgress() && proceedToSync) {
			// Base parameters come from the cached app config, plus the logged-in person's id and
			// the user type.
			Map<String, String> inputParams = createRequestObject(RestoAppCache.getAppConfig(context));
			inputParams.put("objectId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));
			inputParams.put("objectType", RestoAppCache.getAppConfig(context).getUserType());
			
			// Each array is wrapped in a JSON object under its own key and sent as that object's
			// string form.
			if (allCategoryIdUpdates4Menu!=null) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("jsonArr4CategoryIdUpdates4Menu", allCategoryIdUpdates4Menu);
				inputParams.put("jsonCatIdsUpdates4Menu", jsonObj.toString());
			}
			if (allUpdatedGroupId4Category!=null) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("jsonArr4GroupIdUpdates4Category", allUpdatedGroupId4Category);
				inputParams.put("jsonGroupIdsUpdates4Category", jsonObj.toString());
			}

			// All seven id-list parameters are always added, including blank ones.
			inputParams.put("normalMenuIds4Sequences", allNormalMenuIds);
			inputParams.put("cateringMenuIds4Sequences", allCaterMenuIds);

			inputParams.put("normalCatIds4Sequences", allNormalCatIds);
			inputParams.put("cateringCatIds4Sequences", allCaterCatIds);

			inputParams.put("catGroupIds4Sequences", allCatGroupIds);
			
			inputParams.put("normalCatIds4PrintSequences", allNormalCatIds4PrintSequences);
			inputParams.put("cateringCatIds4PrintSequences", allCaterCatIds4PrintSequences);
			
			try {
				// The request runs synchronously, so the result is known before this method
				// returns.
				responseVO = processServerRequestInSyncMode_Json(inputParams, "a1082", "s2291");
				JSONObject jsonResponse=null;
				if(responseVO!=null) {
					jsonResponse = responseVO.getJsonResponse();
				}
				// Pending data is cleared only when the response status is "Y", matched without
				// regard to case. A null response or any other status keeps everything for a
				// retry.
				if(jsonResponse!=null && "Y".equalsIgnoreCase(jsonResponse.optString("status"))) {
					DatabaseManager.getInstance(context).getMenuUpdatesSyncDBHandler().deleteAllData();
				}
			} catch (ApplicationException applicationException) {
				throw applicationException;
			}

		}		
	}

	public void setMenuSetupInProgressStatus(boolean isInProgress) {
		// commit writes synchronously, so isMenuSetupInProgress reads the new value as soon as
		// this method returns.
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("menuSetupStatus", isInProgress);
		editor.commit();		
	}
	
	public boolean isMenuSetupInProgress() {
		// Returns false when the flag has never been set, so syncing is allowed by default.
		return context.getSharedPreferences("iMenu4u", Context.MODE_PRIVATE).getBoolean("menuSetupStatus", false);
	}
}
