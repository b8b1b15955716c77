/*
 * Reads menu item options from the local database and replaces them with the server's copy. The
 * read methods hand off directly to the option DB handler from DatabaseManager.
 * getMenuItemOptionList_sync fetches the server's option table and inserts or updates each record,
 * which getMenuItemOptionObject turns from a "~"-separated string into an object. It then deletes
 * local options missing from the reply and runs the alias sync. A change flag is raised for the
 * duration of the sync and cleared in a finally block.
 */
package com.elvania.pos.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.service.ServerCommunicationService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.MenuItemOptionDBHandler;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.RowVO;
import com.elvania.pos.common.vo.TableVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenuItemOptionService extends ServerCommunicationService {
	
	public MenuItemOptionService(Context ctx) {
		super(ctx);
	}
	
	public ArrayList<MenuItemOptionData> getAllMenuOptions() {		
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getAllMenuOptions();
	}
	
	public ArrayList<MenuItemOptionData> getAllMenuOptions4CopyOption() {		
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getAllMenuOptions4CopyOption();
	}
	
	/**
	 * Options for one menu item, with the description passed through as a filter to the DB
	 * handler.
	 */
	public ArrayList<MenuItemOptionData> getMenuItemOptionList_app(int menuId, String optionDesc) {		
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getMenuItemOptionList(menuId, optionDesc);
	}
	
	public boolean isMenuOptionsAvailable(int menuId) {
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().isMenuOptionsAvailable(menuId);
	}

	public int getMaxAppOptionId(int menuId) {
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getMaxAppOptionId(menuId);
	}
	
	/**
	 * The request carries the selected restaurant id and isRequest4NewApp "Y". The
	 * "hasChangesForMenuOption" flag is set before the request and reset in the finally block,
	 * even when the sync fails.
	 */
	public void getMenuItemOptionList_sync() throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		requestMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		requestMap.put("isRequest4NewApp", "Y");
		
		new SyncService(context).updateChangeFlag("hasChangesForMenuOption", true);
		
		try {
			TableVO table = processServerRequestInSyncMode(requestMap, "a1021", "s2016").getTable();
			// An empty reply leaves local options untouched and skips the alias sync.
			if(!table.isEmpty()){
				MenuItemOptionDBHandler dbHandler = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler();
				// Only the first row is read, and each column holds one complete option record.
				RowVO row = table.getRow(0);
				Iterator<String> it = row.keySet().iterator();
				// Every local option id the server does not send back is deleted. For example,
				// local {10, 11, 12} with server records 10 and 12 deletes 11 and writes the
				// deleted ids to the device audit log.
				Set<Integer> menuItemOptionIdsForDel = dbHandler.getCurrentMenuItemOptionIds();
				while(it.hasNext()){
					String colValue = row.get(it.next());
					String columnValues[] = colValue.split("~");
					MenuItemOptionData optVO = getMenuItemOptionObject(columnValues);
					// The update is tried first, and an update affecting no row falls back to an
					// insert.
					if(dbHandler.updateMenuItemOptionRecord(optVO) <= 0){
						dbHandler.createMenuItemOptionRecord(optVO);
					}
					menuItemOptionIdsForDel.remove(optVO.getMenuOptionId());
				}

				if(menuItemOptionIdsForDel.size() > 0) {
					dbHandler.deleteMenuOptionsByIds(TextUtils.join(",", menuItemOptionIdsForDel));
					new DeviceAuditService(context).createDeviceAuditEntry("MenuItem Options deleted in data sync service. MenuOption Ids= "+ TextUtils.join(",", menuItemOptionIdsForDel), "M", "J");
				}
				
				// Aliases are synced only after options are applied. Because the call is inside
				// the try, its failures are also wrapped in an ApplicationException.
				AliasService aliasService = new AliasService(context);
				aliasService.getAliasList_sync();
			}			
		} catch (Exception e) {
			throw new ApplicationException(e.getLocalizedMessage());
		} finally {
			new SyncService(context).updateChangeFlag("hasChangesForMenuOption", false);			
		}		
	}	
	
	/**
	 * Maps one positional record. 0-2 are the option, menu and restaurant ids; 3 is the
	 * description; 4-8 are options 1-5; 9 is the modified time; 10-14 are prices 1-5; 15 is single
	 * select; 16 is the display sequence; 17-21 are options 6-10; and 22-26 are prices 6-10.
	 */
	private MenuItemOptionData getMenuItemOptionObject(String columnValues[]) {
		MenuItemOptionData optVO = new MenuItemOptionData();
		optVO.setMenuOptionId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 0)));
		optVO.setMenuId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 1)));
		optVO.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 2)));
		optVO.setOptionDesc(AndroidAppUtil.getValueAtIndex(columnValues, 3));
		optVO.setOption1(AndroidAppUtil.getValueAtIndex(columnValues, 4));
		optVO.setOption2(AndroidAppUtil.getValueAtIndex(columnValues, 5));
		optVO.setOption3(AndroidAppUtil.getValueAtIndex(columnValues, 6));
		optVO.setOption4(AndroidAppUtil.getValueAtIndex(columnValues, 7));
		optVO.setOption5(AndroidAppUtil.getValueAtIndex(columnValues, 8));
		optVO.setLastModifiedTime(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(columnValues, 9)));
		optVO.setOptionPrice1(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 10)));
		optVO.setOptionPrice2(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 11)));
		optVO.setOptionPrice3(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 12)));
		optVO.setOptionPrice4(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 13)));
		optVO.setOptionPrice5(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 14)));
		optVO.setSingleSelect(AndroidAppUtil.getValueAtIndex(columnValues, 15));
		optVO.setDisplaySequence(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 16)));
		optVO.setOption6(AndroidAppUtil.getValueAtIndex(columnValues, 17));
		optVO.setOption7(AndroidAppUtil.getValueAtIndex(columnValues, 18));
		optVO.setOption8(AndroidAppUtil.getValueAtIndex(columnValues, 19));
		optVO.setOption9(AndroidAppUtil.getValueAtIndex(columnValues, 20));
		optVO.setOption10(AndroidAppUtil.getValueAtIndex(columnValues, 21));
		optVO.setOptionPrice6(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 22)));
		optVO.setOptionPrice7(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 23)));
		optVO.setOptionPrice8(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 24)));
		optVO.setOptionPrice9(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 25)));
		optVO.setOptionPrice10(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 26)));
		// Then 27 is the price label and 28-42 are options 11-25. For example, option 20 sits at
		// 28 + (20 - 11) = 37.
		optVO.setPriceLbl(AndroidAppUtil.getValueAtIndex(columnValues, 27));
		optVO.setOption11(AndroidAppUtil.getValueAtIndex(columnValues, 28));
		optVO.setOption12(AndroidAppUtil.getValueAtIndex(columnValues, 29));
		optVO.setOption13(AndroidAppUtil.getValueAtIndex(columnValues, 30));
		optVO.setOption14(AndroidAppUtil.getValueAtIndex(columnValues, 31));
		optVO.setOption15(AndroidAppUtil.getValueAtIndex(columnValues, 32));
		optVO.setOption16(AndroidAppUtil.getValueAtIndex(columnValues, 33));
		optVO.setOption17(AndroidAppUtil.getValueAtIndex(columnValues, 34));
		optVO.setOption18(AndroidAppUtil.getValueAtIndex(columnValues, 35));
		optVO.setOption19(AndroidAppUtil.getValueAtIndex(columnValues, 36));
		optVO.setOption20(AndroidAppUtil.getValueAtIndex(columnValues, 37));
		optVO.setOption21(AndroidAppUtil.getValueAtIndex(columnValues, 38));
		optVO.setOption22(AndroidAppUtil.getValueAtIndex(columnValues, 39));
		optVO.setOption23(AndroidAppUtil.getValueAtIndex(columnValues, 40));
		optVO.setOption24(AndroidAppUtil.getValueAtIndex(columnValues, 41));
		optVO.setOption25(AndroidAppUtil.getValueAtIndex(columnValues, 42));		

		// Prices 11-25 occupy indices 43-57, so price n for n ≥ 11 is at 32 + n; price 25 is at
		// 57.
		optVO.setOptionPrice11(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 43)));
		optVO.setOptionPrice12(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 44)));
		optVO.setOptionPrice13(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 45)));
		optVO.setOptionPrice14(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 46)));
		optVO.setOptionPrice15(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 47)));
		optVO.setOptionPrice16(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 48)));
		optVO.setOptionPrice17(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 49)));
		optVO.setOptionPrice18(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 50)));
		optVO.setOptionPrice19(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 51)));
		optVO.setOptionPrice20(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 52)));

		optVO.setOptionPrice21(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 53)));
		optVO.setOptionPrice22(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 54)));
		optVO.setOptionPrice23(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 55)));
		optVO.setOptionPrice24(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 56)));
		optVO.setOptionPrice25(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(columnValues, 57)));
		// The last three fields, 58-60, are the default value, the maximum selection count, and
		// the default selected option, the last read with AppUtil.getValAtIndex.
		optVO.setDefaultValue(AndroidAppUtil.getValueAtIndex(columnValues, 58));
		optVO.setMaxSelectionNumber(AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(columnValues, 59)));
		optVO.setDefaultSelectedOption(AppUtil.getValAtIndex(columnValues, 60));		
		return optVO;
	}
	
}
