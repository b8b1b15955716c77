/*
 * A table as a list of RowVO rows; getRow is get, so an index outside 0 to size-1 throws
 * IndexOutOfBoundsException, and getRowCount is size.
 */
package com.elvania.pos.common.vo;

import java.util.ArrayList;

public class TableVO extends ArrayList<RowVO>{
	private static final long serialVersionUID = 1L;
	
	public void addRow(RowVO rowVO) {
		add(rowVO);
	}
	
	public RowVO getRow(int rowIndex) {
		return get(rowIndex);
	}
	
	public int getRowCount() {
		return size();
	}

}
