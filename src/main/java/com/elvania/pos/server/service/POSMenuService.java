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
	Context context;

	public POSMenuService(Context context) {
		this.context = context;
	}

	public ArrayList<MenuCategoryData> getAllMenuCategoryList() {
		ArrayList<MenuCategoryData> menuCategoryList = DatabaseManager.getInstance(context).getMenuCategoryDBHandler().getAllMenuCategoryList();
		return menuCategoryList;
	}

	public ArrayList<MenuItemData> getAllMenuList() {
		ArrayList<MenuItemData> menuItemList = DatabaseManager.getInstance(context).getMenuItemDBHandler().getAllMenuItemList();
		return menuItemList;
	}

	public ArrayList<MenuItemOptionData> getAllMenuOptions(){
		ArrayList<MenuItemOptionData> itemOptionList = DatabaseManager.getInstance(context).getMenuItemOptionDBHandler().getAllMenuOptions();
		return itemOptionList;
	}

	public ArrayList<AliasData>	getAllAlias(){
		ArrayList<AliasData> aliasList = DatabaseManager.getInstance(context).getAliasDBHandler().getAllAliasList();
		return aliasList;
	}

	public ArrayList<MenuStationData>	getAllMenuStationList(){
		ArrayList<MenuStationData> menuStationDataList = DatabaseManager.getInstance(context).getMenuStationDBHandler().getAllMenuStationList();
		return menuStationDataList;
	}

	public ArrayList<CategoryGroupData>	getAllCategoryGroupList(){
		ArrayList<CategoryGroupData> catGroupList = DatabaseManager.getInstance(context).getCategoryGroupDBHandler().getCatGroupList();
		return catGroupList;
	}

}
