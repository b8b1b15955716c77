/*
 * Holds one column's title, fixed at construction and read back through getData.
 */
package com.elvania.pos.client.ui.tableview;

/**
 * Title of a table column.
 */
public class ColumnHeaderModel {

    private final String mData;

    public ColumnHeaderModel(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
