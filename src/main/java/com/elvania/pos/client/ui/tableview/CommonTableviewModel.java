package com.elvania.pos.client.ui.tableview;

import java.util.List;

/**
 * The column headers, row headers and cells of a report table, filled by each report's
 * generateListForTableView. Amounts are shown in currencyType.
 */
public class CommonTableviewModel {

    protected String currencyType;
    protected List<ColumnHeaderModel> mColumnHeaderModelList;
    protected List<List<CellModel>> mCellModelList;
    protected List<RowHeaderModel> mRowHeaderModelList;

    public CommonTableviewModel(String currency) {
        this.currencyType = currency;
    }

    /**
     * Every cell uses the same view type.
     */
    public int getCellItemViewType(int column) {
        return 0;
    }

    public List<ColumnHeaderModel> getColumHeaderModeList() {
        return mColumnHeaderModelList;
    }

    public List<RowHeaderModel> getRowHeaderModelList() {
        return mRowHeaderModelList;
    }

    public List<List<CellModel>> getCellModelList() {
        return mCellModelList;
    }
}
