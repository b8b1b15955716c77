/*
 * Backs an expandable list in which each group is a category and each child is a menu item for
 * inventory entry. Groups come from listCategory, and children come from sparseArrayMenuList keyed
 * by the group's category id, so the two collections must agree on ids. Tapping a child opens
 * AddInventoryDialogFragment for that item with the adapter's inventoryType. Group rows only show
 * the category name and an arrow that follows the expanded state.
 */
package com.elvania.pos.client.ui;

import android.app.Service;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuListData4Inventory;

import java.util.ArrayList;

public class InventoryExpandableListAdapter extends BaseExpandableListAdapter {

	private ArrayList<MenuItemData> categoryList;
	private SparseArray<ArrayList<MenuItemData>> sparseArrayMenuList;
	private LayoutInflater inflater;
	private FragmentActivity activity = null;
	String inventoryType;
	boolean isBarcodeScanEnabled;

	public InventoryExpandableListAdapter(FragmentActivity activity, MenuListData4Inventory menuListData4Inventory, String inventoryType) {
		this.categoryList = menuListData4Inventory.listCategory;
		this.sparseArrayMenuList = menuListData4Inventory.sparseArrayMenuList;
		this.activity = activity;
		this.inventoryType = inventoryType;
		inflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		isBarcodeScanEnabled = POSAppConfigsUtil.isBarcodeScanner4Inventory(activity);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the group's category id and then that id's item list; for example, group 1 with
		// category id 42 gives sparseArrayMenuList.get(42).get(childPosition). There is no null
		// check here, so callers must stay within getChildrenCount, which reports 0 when the id
		// has no list.
		return sparseArrayMenuList.get(categoryList.get(groupPosition).getCategoryId()).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;

		// A recycled row keeps its ChildViewHolder in the view tag; a new row and holder are
		// created only when no row is offered for reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_inventory_menu, parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.tvMenuName = convertView.findViewById(R.id.tvMenuName);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		MenuItemData menuItemData =  (MenuItemData) getChild(groupPosition, childPosition);
		viewHolder.tvMenuName.setText(menuItemData.getMenuName4Inventory());
		// Positions are stored on the holder because the click listener reads them from the tag at
		// click time, after the row may have been rebound to another child.
		viewHolder.groupPosition = groupPosition;
		viewHolder.childPosition = childPosition;

		// A fresh listener is set on every bind, and taps are handled here on the row because
		// isChildSelectable returns false.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChildViewHolder viewHolder = (ChildViewHolder) v.getTag();
				MenuItemData menuItemData = (MenuItemData) getChild(viewHolder.groupPosition, viewHolder.childPosition);
				AddInventoryDialogFragment.showDialog(activity.getSupportFragmentManager(), menuItemData, inventoryType, null);
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category with no entry in the map reports no children instead of failing on a null
		// list.
		if(sparseArrayMenuList.get(categoryList.get(groupPosition).getCategoryId()) == null) {
			return 0;
		}else
			return sparseArrayMenuList.get(categoryList.get(groupPosition).getCategoryId()).size();
	}

	/*****Group*************/

	@Override
	public Object getGroup(int groupPosition) {
		return categoryList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return categoryList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_inventory_menu_header, parent,false);
			viewHolder = new GroupViewHolder();
			viewHolder.tvCatName = convertView.findViewById(R.id.tvCatName);
			viewHolder.ivGroupIndicator = convertView.findViewById(R.id.ivGroupIndicator);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		MenuItemData category =  (MenuItemData) getGroup(groupPosition);
		viewHolder.tvCatName.setText(category.getCategoryShortDesc());
		viewHolder.groupPosition = groupPosition;
		// The arrow points up while the group is expanded and down while it is collapsed; it is
		// set on every bind because group rows are reused.
		viewHolder.ivGroupIndicator.setImageResource(isExpanded?R.drawable.ic_keyboard_arrow_up_theme:R.drawable.ic_keyboard_arrow_down_theme);

		return convertView;
	}


	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * ViewHolder class to make the scrolling smoother
	 *
	 */
	static class ChildViewHolder {
		TextView tvMenuName;
		int groupPosition, childPosition;
	}

	static class GroupViewHolder {
		TextView tvCatName;
		ImageView ivGroupIndicator;
		int groupPosition;
	}
}
