/*
 * Describes one selectable option: an option id, a title string resource id, a selected flag and a
 * left drawable resource id.
 */
package com.elvania.pos.common.vo;

import com.elvania.imenu4u.iserve4u.R;

public class WizardItem {
	int titleResourceId;
	boolean selected;
	int optionId;
	/**
	 * Every new item starts with this drawable. setSelected does not change it, so the caller must
	 * set the drawable separately for it to match the selection.
	 */
	int drawbleLeftResourceId = R.drawable.ic_circle_empty_gray;
	
	/**
	 * optionId comes first in the argument list, ahead of the title resource id, even though the
	 * fields are declared in a different order.
	 */
	public WizardItem(int optionId, int titleResourceId, boolean selected) {
		super();
		this.titleResourceId = titleResourceId;
		this.selected = selected;
		this.optionId = optionId;
	}
	
	public int getOptionId() {
		return optionId;
	}
	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}
	public int getTitleResourceId() {
		return titleResourceId;
	}
	public void setTitleResourceId(int titleResourceId) {
		this.titleResourceId = titleResourceId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getDrawbleLeftResourceId() {
		return drawbleLeftResourceId;
	}

	public void setDrawbleLeftResourceId(int drawbleLeftResourceId) {
		this.drawbleLeftResourceId = drawbleLeftResourceId;
	}
}
