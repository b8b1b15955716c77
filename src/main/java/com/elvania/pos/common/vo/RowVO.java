/*
 * One row as a column-name-to-value map; addColVal calls put, so a repeated column name overwrites
 * the earlier value.
 */
package com.elvania.pos.common.vo;

import java.util.HashMap;

public class RowVO extends HashMap<String, String>{
	public static final long serialVersionUID = 1111111111L;
	
	public void addColVal(String colName, String colVal) {
		put(colName, colVal);
	}
}
