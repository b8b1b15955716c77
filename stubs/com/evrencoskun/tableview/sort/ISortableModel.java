// Stand-in for the TableView widget library (not served by any registry): a cell whose content a column sort compares.
package com.evrencoskun.tableview.sort;

public interface ISortableModel {
	String getId();

	Object getContent();
}
