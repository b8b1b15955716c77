package com.elvania.pos.common.vo;

import com.elvania.pos.client.ui.FilterOptions4Order;

/**
 * One filter choice of the closed orders list: the filter option, its text and whether it is
 * ticked.
 */
public class FilterOrderItem {

	private FilterOptions4Order filterOptions4Order;
	private String text;
	private boolean selected;

	public FilterOrderItem(FilterOptions4Order filterOptions4Order, String text) {
		this.filterOptions4Order = filterOptions4Order;
		this.text = text;
	}

	public FilterOptions4Order getFilterOptions4Order() {
		return filterOptions4Order;
	}
	public String getText() {
		return text;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
