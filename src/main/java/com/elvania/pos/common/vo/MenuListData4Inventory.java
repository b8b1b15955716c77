package com.elvania.pos.common.vo;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Menu list of the inventory screens: the category header rows, and the items of each category
 * keyed by category id. MenuItemDBHandler fills both fields directly.
 */
public class MenuListData4Inventory {

	public ArrayList<MenuItemData> listCategory;
	public SparseArray<ArrayList<MenuItemData>> sparseArrayMenuList;
}
