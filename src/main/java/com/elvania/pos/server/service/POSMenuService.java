/*
 * Serves menu data read-only: each method fetches one complete list (categories, items, options,
 * aliases, stations or category groups) from its DatabaseManager handler, with no filtering or
 * caching here.
 */
package com.elvania.pos.server.service;

import android.content.Context;

import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.vo.AliasData;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.MenuStationData;

import java.util.ArrayList;

public class POSMenuService {

	private static final String	CLASS_ID	= "POSMenuService: ";
	/**
	 * Used only to obtain the DatabaseManager instance for each call.
	 */
	Context context;

	public POSMenuService(Context context) {
		this.context = context;
	}

	public ArrayList<MenuCategoryData> getAllMenuCategoryList() {
		return DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getAllMenuCategoryList();
	}

	public ArrayList<MenuItemData> getAllMenuList() {
		return DatabaseManager.getInstance(context).getMenuItemDBHandler().getAllMenuItemList();
	}

	public ArrayList<MenuItemOptionData> getAllMenuOptions(){
		return DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getAllMenuOptions();
	}

	public ArrayList<AliasData>	getAllAlias(){
		return DatabaseManager.getInstance(context).getAliasDBHandler().getAllAliasList();
	}

	public ArrayList<MenuStationData>	getAllMenuStationList(){
		return DatabaseManager.getInstance(context).getMenuStationDBHandler().getAllMenuStationList();
	}

	/**
	 * Maps to the category-group handler's getCatGroupList.
	 */
	public ArrayList<CategoryGroupData>	getAllCategoryGroupList(){
		return DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupList();
	}

}
