/*
 * Builds an inventory table from menu items. Each time the category id differs from the previous
 * item's, an extra category header row is inserted before that item, in both the cell list and the
 * row header list. Both builders use the same category test, so the two lists stay the same length
 * and aligned. Each item row shows the amount added, sold, carried over from yesterday, wasted and
 * the computed balance. A category that reappears after another one gets a second header row.
 */
package com.elvania.pos.client.ui.tableview;

import com.elvania.pos.common.vo.MenuItemData;

import java.util.ArrayList;
import java.util.List;

public class TableViewModel4Inventory extends CommonTableviewModel {

    public TableViewModel4Inventory(String currency) {
        super(currency);
    }


    private List<ColumnHeaderModel> createColumnHeaderModelList() {
        List<ColumnHeaderModel> list = new ArrayList<>();
        list.add(new ColumnHeaderModel("Todays Added"));
        list.add(new ColumnHeaderModel("Todays Sale"));
        list.add(new ColumnHeaderModel("Yesterday Balance"));
        list.add(new ColumnHeaderModel("Todays Wastage"));
        list.add(new ColumnHeaderModel("Total Balance"));

        return list;
    }



    private List<List<CellModel>> createCellModelList(List<MenuItemData> items) {
        List<List<CellModel>> lists = new ArrayList<>();
        // Starting at -1 makes the first item open a header row, unless its category id is itself
        // -1.
        int category = -1;
        for (int i = 0; i < items.size(); i++) {
            MenuItemData menuItemData = items.get(i);
            List<CellModel> list = new ArrayList<>();
            // item cells continue numbering after a category header row
            int startCellNo = 0;
            // A header row gets five blank cells flagged "Y" and shares row index i with the item
            // that follows. For item 0, the header cells are "1-0" to "5-0" and the item cells
            // "6-0" to "10-0".
            if(category != menuItemData.getCategoryId()){
                list.add(new CellModel(1 + "-" + i, "", "Y"));
                list.add(new CellModel(2 + "-" + i, "", "Y"));
                list.add(new CellModel(3 + "-" + i, "", "Y"));
                list.add(new CellModel(4 + "-" + i, "", "Y"));
                list.add(new CellModel(5 + "-" + i, "", "Y"));
                startCellNo = 5;
                lists.add(list);
                list = new ArrayList<>();
            }
            list.add(new CellModel((++startCellNo) + "-" + i, String.valueOf(menuItemData.getTodaysTotalInvAdded())));
            list.add(new CellModel((++startCellNo) + "-" + i, String.valueOf(menuItemData.getTodaysTotalInvSale())));
            list.add(new CellModel((++startCellNo) + "-" + i, String.valueOf(menuItemData.getYesterdaysInvBalance())));
            list.add(new CellModel((++startCellNo) + "-" + i, String.valueOf(menuItemData.getTodaysTotalInvWastage())));

            // The balance is added minus (sold plus wasted) plus yesterday's balance. For example,
            // 10 − (4 + 1) + 3 = 8. The result can be negative.
            int todaysBal = menuItemData.getTodaysTotalInvAdded() - (menuItemData.getTodaysTotalInvSale() + menuItemData.getTodaysTotalInvWastage()) + menuItemData.getYesterdaysInvBalance();
            list.add(new CellModel((++startCellNo) + "-" + i, String.valueOf(todaysBal)));
            lists.add(list);
            category = menuItemData.getCategoryId();
        }
        return lists;
    }

    private List<RowHeaderModel> createRowHeaderList(List<MenuItemData> items) {
        List<RowHeaderModel> list = new ArrayList<>();
        int size = items.size();
        int category = -1;
        for (int i = 0; i < size; i++) {
            // This must use the same category test as createCellModelList so that each header row
            // lines up with its blank cell row. Headers use the category short description with
            // the "Y" flag, and item rows use the two-argument constructor, which leaves the flag
            // null.
            if(category != items.get(i).getCategoryId()){
                list.add(new RowHeaderModel(items.get(i).getCategoryShortDesc(), null,"Y"));
            }

            list.add(new RowHeaderModel(items.get(i).getMenuName4Inventory(), null));
            category = items.get(i).getCategoryId();
        }

        return list;
    }


    /**
     * Cells and row headers are each built straight from items, so only the shared category test
     * keeps their row counts equal.
     */
    public void generateListForTableView(List<MenuItemData> items) {
        mColumnHeaderModelList = createColumnHeaderModelList();
        mCellModelList = createCellModelList(items);
        mRowHeaderModelList = createRowHeaderList(items);
    }
}
