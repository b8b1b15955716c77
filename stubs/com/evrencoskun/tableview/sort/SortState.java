// Stand-in for the TableView widget library (not served by any registry): how a column is sorted.
package com.evrencoskun.tableview.sort;

public enum SortState {
	ASCENDING, DESCENDING, UNSORTED
}
