/*
 * Backs the expandable station-allocation list, with categories as groups and menu items as
 * children, each row holding one checkbox per station in listStations order. On construction it
 * reads the current item-to-station allocations from MenuStationService and gives every item its
 * set of station ids. Each category's set is derived as the stations that hold all of its items. A
 * category checkbox adds or removes a station on the category and every item in it, saving each
 * item through MenuStationService. An item checkbox changes only that item and, when unchecked,
 * also drops the station from its category. Clicks that change an allocation report to the owning
 * fragment through onMenuStationUpdated.
 */
package com.elvania.pos.client.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MenuStationService;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.StationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MenuStationExpBaseAdapter extends BaseExpandableListAdapter {
	
	Context context = null;
	ArrayList<MenuCategoryData> categoryList;
	HashMap<Integer, ArrayList<MenuItemData>> menuItemList;
	LayoutInflater inflater;
	boolean isTabLandscapeMode = false;
	ArrayList<StationData> listStations;
	StringBuilder builder;
	MenuStationAllocFragment stationAllocFragment;
	public MenuStationExpBaseAdapter(MenuStationAllocFragment stationAllocFragment,
			HashMap<Integer, ArrayList<MenuItemData>> menuItemList,
			ArrayList<MenuCategoryData> categoryList,
			ArrayList<StationData> listStations) {
		super();
		this.menuItemList = menuItemList;
		this.categoryList = categoryList;
		// The fragment must already be attached to its activity, because the context and inflater
		// both come from getActivity().
		this.context = stationAllocFragment.getActivity();		
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isTabLandscapeMode = AndroidAppUtil.isTabletWithLandscapeMode(this.context);
		this.listStations = listStations;
		// Runs after listStations, categoryList, menuItemList and context are set, since it reads
		// all four.
		initMenuStationsMap();
		this.stationAllocFragment = stationAllocFragment;
	}

	/**
	 * Derives category allocations from item allocations. Example: a category with 3 items, where
	 * station 5 is on all 3 and station 7 is on 2, gives counts 5→3 and 7→2; only station 5
	 * matches the item count, so the category's set is {5}.
	 */
	private void initMenuStationsMap() {
		long time1 = new Date().getTime();
		Map<Integer, Set<Integer>> menuIdStationIdsMap = new MenuStationService(context).getMenuIdStationsMap();
		Map<Integer, Set<Integer>> categoryIdStationIdsMap = new HashMap<Integer, Set<Integer>>();
		
		// One counter per listed station, keyed by station id; station ids absent from
		// listStations are never counted.
		Map<Integer, Integer> stationMenuItemCoutMap = new HashMap<Integer, Integer>();
		for(StationData station : listStations) {
			stationMenuItemCoutMap.put(station.getStationId(), 0);
		}
		int categoryId;
		for(Integer categoryIdInt : menuItemList.keySet()) {
			categoryId = categoryIdInt;
			ArrayList<MenuItemData> listMenuItems = menuItemList.get(categoryId);
			Set<Integer> stationIds = new HashSet<Integer>();
			// Counters restart at zero for each category so counts do not carry over between
			// categories.
			for(Integer stationId : stationMenuItemCoutMap.keySet()) {
				stationMenuItemCoutMap.put(stationId, 0);
			}
			for(MenuItemData menuItemData : listMenuItems) {
				// An item not yet allocated to any station starts with an empty set.
				menuItemData.setSetStationIds(menuIdStationIdsMap.containsKey(menuItemData.getMenuId()) ? menuIdStationIdsMap.get(menuItemData.getMenuId()) : new HashSet<Integer>());
				for(Integer stationId : stationMenuItemCoutMap.keySet()) {
					if(menuItemData.getSetStationIds().contains(stationId)) {
						int menuCount = stationMenuItemCoutMap.get(stationId);
						stationMenuItemCoutMap.put(stationId, menuCount + 1);
					}
				}
			}
			// a category is allocated to a station only when all of its items are
			for(Integer stationId : stationMenuItemCoutMap.keySet()) {
				// The Integer from the map is unboxed, so this compares numbers. If a category's
				// item list is empty, every count of 0 equals the size of 0, so every station is
				// added.
				if(stationMenuItemCoutMap.get(stationId) == listMenuItems.size()) {
					stationIds.add(stationId);
				}
			}
			categoryIdStationIdsMap.put(categoryId, stationIds);
		}

		for(MenuCategoryData categoryData : categoryList) {
			// A category with no entry in menuItemList gets an empty set, so the views show it
			// unchecked.
			categoryData.setSetStationIds(categoryIdStationIdsMap.containsKey(categoryData.getCategoryId()) ? categoryIdStationIdsMap.get(categoryData.getCategoryId()) : new HashSet<Integer>());
		}

		// Logs, under the tag "diff", the milliseconds this setup took.
		long time2 = new Date().getTime();
		Log.e("diff",""+(time2-time1));
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are looked up through the category id, not the group position, so categoryList
		// and menuItemList only need to agree on ids.
		int categoryId = categoryList.get(groupPosition).getCategoryId();
		return menuItemList.get(categoryId).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Group and child rows share this holder type; ivGroupIndicator is filled only for group
		// rows.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listview_child_menustation_alloc, parent, false);
			holder = new ViewHolder();
			holder.txtShortDesc = (TextView) convertView
					.findViewById(R.id.txtViewShortDesc);
			holder.layoutStations = (LinearLayout) convertView
					.findViewById(R.id.layoutStations);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuItemData menuItemData = (MenuItemData) getChild(groupPosition, childPosition);
		holder.txtShortDesc.setText(menuItemData.getShortDesc());
		// A recycled row may hold checkboxes from another item, so they are cleared and rebuilt on
		// every bind rather than accumulating.
		holder.layoutStations.removeAllViews();
		holder.layoutStations.setWeightSum(1.0f);

		// Same equal-weight split as the fragment's header, so each checkbox sits under its
		// station's name.
		float weight = 1.0f / listStations.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);

		// 18-inch tablets use the black checkbox selector; other devices use the theme selector.
		int sResource = AndroidAppUtil.is18InchTablet(context) ? R.drawable.checkbox_black_selector : R.drawable.checkbox_theme_selector;

		for (StationData stationData : listStations) {
			boolean isChecked = false;
			// An item whose station set is null shows all of its checkboxes unchecked.
			if(menuItemData.getSetStationIds()!= null) {
				isChecked = menuItemData.getSetStationIds().contains(stationData.getStationId());
			}
			CheckBox checkbox = new CheckBox(context);
			
			checkbox.setButtonDrawable(sResource);
			CompoundButtonCompat.setButtonTintList(checkbox, ContextCompat.getColorStateList(context, R.color.appThemeColor));
			// The tag encodes station, group and child, e.g. station 4, group 2, child 7 gives
			// "4~2~7"; onChildItemClickListener splits it on "~" in this order.
			checkbox.setTag(stationData.getStationId() + "~" + groupPosition
					+ "~" + childPosition);
			checkbox.setChecked(isChecked);
			holder.layoutStations.addView(checkbox, layoutParams);
			checkbox.setOnClickListener(onChildItemClickListener);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int categoryId = categoryList.get(groupPosition).getCategoryId();
		// A category with no entry in menuItemList reports no children, so getChild is never asked
		// for that group.
		if(menuItemList.get(categoryId) == null) {
			return 0;
		}
		return menuItemList.get(categoryId).size();
	}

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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listview_group_menustation_alloc, parent, false);
			holder = new ViewHolder();
			holder.txtShortDesc = (TextView) convertView
					.findViewById(R.id.txtViewShortDesc);
			holder.layoutStations = (LinearLayout) convertView
					.findViewById(R.id.layoutStations);
			holder.ivGroupIndicator = (ImageView) convertView
					.findViewById(R.id.ivGroupIndicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuCategoryData categoryData = categoryList.get(groupPosition);
		holder.txtShortDesc.setText(categoryData.getShortDesc());
		holder.layoutStations.removeAllViews();
		holder.layoutStations.setWeightSum(1.0f);

		float weight = 1.0f / listStations.size();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, weight);
		int sResource = AndroidAppUtil.is18InchTablet(context) ? R.drawable.checkbox_black_selector : R.drawable.checkbox_theme_selector;
		for (StationData stationData : listStations) {
			boolean isChecked = false;
			if(categoryData.getSetStationIds() != null) {
				isChecked = categoryData.getSetStationIds().contains(stationData.getStationId());
			}
			CheckBox checkbox = new CheckBox(context);
			checkbox.setButtonDrawable(sResource);
			// Group tags carry only station and group, e.g. "4~2", which onGroupItemClickListener
			// splits in that order.
			checkbox.setTag(stationData.getStationId() + "~" + groupPosition);
			CompoundButtonCompat.setButtonTintList(checkbox, ContextCompat.getColorStateList(context, R.color.appThemeColor));
			checkbox.setChecked(isChecked);
			holder.layoutStations.addView(checkbox, layoutParams);
			checkbox.setOnClickListener(onGroupItemClickListener);
		}

		// The arrow points up while the group is expanded and down while it is collapsed.
		holder.ivGroupIndicator.setImageResource(isExpanded ? R.drawable.ic_keyboard_arrow_up_theme
				: R.drawable.ic_keyboard_arrow_down_theme);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * A CheckBox toggles before its click listener runs, so isChecked() here already gives the new
	 * state the user chose.
	 */
	View.OnClickListener onGroupItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			String[] tempArr = view.getTag().toString().split("~");
			int stationId = AppUtil.getIntValAtIndex(tempArr, 0);
			int groupPos = AppUtil.getIntValAtIndex(tempArr, 1);
			
			MenuCategoryData category = categoryList.get(groupPos);
			MenuStationService ms = new MenuStationService(context);
			if (((CheckBox) view).isChecked()) {
				// The category's set changes before the item lookup. If the category has no item
				// list, returning here skips both the redraw and the fragment callback.
				category.getSetStationIds().add(stationId);
				ArrayList<MenuItemData> listMenuItems = menuItemList.get(category.getCategoryId());
				if(listMenuItems == null) {
					return;
				}
				for(MenuItemData menuItemData : listMenuItems) {
					menuItemData.getSetStationIds().add(stationId);
					// Each item's allocation is saved separately, so a category with 10 items
					// makes 10 service calls.
					ms.addMenuStationAlloc(stationId, menuItemData.getMenuId());			
				}
			} else {
				categoryList.get(groupPos).getSetStationIds().remove(stationId);
				ArrayList<MenuItemData> listMenuItems = menuItemList.get(category.getCategoryId());
				if(listMenuItems == null) {
					return;
				}
				for(MenuItemData menuItemData : listMenuItems) {
					menuItemData.getSetStationIds().remove(stationId);
					ms.removeMenuStationAlloc(stationId, menuItemData.getMenuId());			
				}
			}
			// Redraws so every child row of this category shows the new checkbox state.
			notifyDataSetChanged();
			stationAllocFragment.onMenuStationUpdated();
		}
	};

	View.OnClickListener onChildItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			String[] tempArr = view.getTag().toString().split("~");
			int stationId = AppUtil.getIntValAtIndex(tempArr, 0);
			int groupPos = AppUtil.getIntValAtIndex(tempArr, 1);
			int childPos = AppUtil.getIntValAtIndex(tempArr, 2);
			// The tag gives group and child positions, which getChild resolves through the
			// category id to the item.
			MenuItemData menuItem = (MenuItemData) getChild(groupPos, childPos);
			if (((CheckBox) view).isChecked()) {
				menuItem.getSetStationIds().add(stationId);
				new MenuStationService(context).addMenuStationAlloc(stationId,
						menuItem.getMenuId());
			} else {
				menuItem.getSetStationIds().remove(stationId);
				new MenuStationService(context).removeMenuStationAlloc(
						stationId, menuItem.getMenuId());
				// Once one item loses the station, the category no longer holds every item there,
				// so the station is removed from the category's set as well.
				MenuCategoryData category = (MenuCategoryData) getGroup(groupPos);
				category.getSetStationIds().remove(stationId);
				// Redraws so the group row's checkbox for this station appears unchecked.
				notifyDataSetChanged();
			}
			stationAllocFragment.onMenuStationUpdated();
		}
	};

	/**
	 * Caches the row's views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	static class ViewHolder {
		TextView txtShortDesc;
		ImageView ivGroupIndicator;
		LinearLayout layoutStations;
	}
}
