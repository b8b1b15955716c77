// Stand-in for the TableView widget library (not served by any registry): what holders and listeners may ask of the table.
package com.evrencoskun.tableview;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.sort.SortState;

public interface ITableView {
	AbstractTableAdapter getAdapter();

	void sortColumn(int column, SortState sortState);
}
