/*
 * Holds one table cell's id, its value and an optional flag string that marks the cell's row as a
 * header, for the sortable table view.
 */
package com.elvania.pos.client.ui.tableview;

import com.evrencoskun.tableview.sort.ISortableModel;

public class CellModel implements ISortableModel {

    private Object mData;

    private String mId;
    /**
     * Package-private so that the cell holders read it directly; the two-argument constructor
     * leaves it null, and the expense and inventory holders treat only "Y", in any case, as a
     * header row.
     */
    String showRowAsHeader;

    public CellModel(String id, Object data) {
        mId = id;
        mData = data;
    }

    public CellModel(String id, Object data, String showAsHeader) {
        mId = id;
        mData = data;
        showRowAsHeader = showAsHeader;
    }

    public Object getData() {
        return mData;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public Object getContent() {
        return mData;
    }

    public String isShowRowAsHeader() {
        return showRowAsHeader;
    }

    public void setShowRowAsHeader(String showRowAsHeader) {
        this.showRowAsHeader = showRowAsHeader;
    }

    public void setmData(Object mData) {
        this.mData = mData;
    }
}
