/*
 * Builds the category picker for a menu screen, using the category type passed to getInstance.
 * When that type has no category groups, it shows one grid of categories. Otherwise it lists each
 * group with its own nested grid or flexbox, adding a blank "show all" group on smaller screens
 * and an "Other" group for ungrouped categories. Both adapters share currentSelectedCatId: a tap
 * reports the category to the hosting MenuCheckoutActivity_2, saves it for the order in progress
 * and redraws the highlight. onCreateView and onActivityCreated must set rootView and the color
 * arrays before renderCategories runs.
 */
package com.elvania.pos.client.ui.menuscreen_2;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

public class CatListByGroupsFragment extends Fragment {
	private static final String CLASS_ID = "CatListByGroupsFragment:";
	
	/**
	 * Set only when groups exist, and the click handler treats null here as the cue to refresh the
	 * flat grid instead.
	 */
	CategoryGroupAdapter groupAdapter;
	/**
	 * The category drawn highlighted. Only values above 0 are reported to the activity at render
	 * time, and -1 is the synthetic "show all" entry.
	 */
	int currentSelectedCatId =0;
	View rootView;
	String categoryType="N";
	/**
	 * Background color pairs are indexed by position modulo 4, so each array needs at least four
	 * entries.
	 */
	int[] cellBgLightColors, cellBgDarkColors;
	boolean is18InchTab;
	
    public static CatListByGroupsFragment getInstance(String categoryType) {
        CatListByGroupsFragment fragment = new CatListByGroupsFragment();
        Bundle args = new Bundle();
        args.putString("categoryType",categoryType);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "N" when the argument is absent.
        categoryType = getArguments().getString("categoryType","N");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_catlist_bygroups, container, false);
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
        return rootView;
    }
     
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray);
		cellBgDarkColors = getResources().getIntArray(R.array.menuCatBgDarkColorsArray);
		// Runs only after the color arrays are loaded, because both adapters read them while
		// binding.
		renderCategories();
	}
     
    private void renderCategories() {

		ArrayList<CategoryGroupData> catGroupList = new CategoryGroupService(getActivity()).getCatGroupList(categoryType, true);

		// Restores the category last chosen for the order in progress, which the click handler
		// below saves.
		currentSelectedCatId = new AppService(getActivity()).getLastSelectedCatId4Order(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());

		// With no groups, whether the list is null or empty, a single flat grid of all categories
		// is shown.
		if (!(catGroupList != null && catGroupList.size()>0)) {
			RecyclerView rvMenuCatList = (RecyclerView)rootView.findViewById(R.id.rvCategoryGroups);
			rvMenuCatList.setHasFixedSize(true);

			// 18-inch tablets and tablets in landscape get 5 columns, other tablets 3, and phones
			// 2.
			int columns =2;
			if (AndroidAppUtil.is18InchTablet(getActivity()) || AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
				columns = 5;
			} else if (AndroidAppUtil.isTablet(getActivity())) {
				columns = 3;
			}
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns);
			rvMenuCatList.setLayoutManager(layoutManager);
			// The flag is true when the current order source is non-blank.
			ArrayList<MenuCategoryData> menuCategoryList_app = new MenuCategoryService(getActivity()).getMenuCategoryList_app(categoryType,!AppUtil.isBlankCheckNullStr(new AppService(getActivity()).getCurrentOrderSource()),0);
			if (menuCategoryList_app == null) {
				menuCategoryList_app = new ArrayList<>();
			}
			//To add show all categories option ...
			MenuCategoryData menuCategoryUIData = new MenuCategoryData();
			// Id -1 marks the "show all" entry, which is placed first in the grid.
			menuCategoryUIData.setCategoryId(-1);
			menuCategoryUIData.setShortDesc(getString(R.string.lblShowAllMenus));
			menuCategoryUIData.setCategoryGroupId(-1);
			menuCategoryList_app.add(0, menuCategoryUIData);

			// The first color pair is only a starting value, because with the flag false the
			// adapter picks colors by position.
			MenuCateoriesAdapter cAdapter = new MenuCateoriesAdapter(menuCategoryList_app, cellBgLightColors[0], cellBgDarkColors[0], false);
			rvMenuCatList.setAdapter(cAdapter);
		}
		else  { //If category group available

			//Blank group on top (non 18 inch screens) that holds the show all categories option
			if (!is18InchTab) {
				// Id -1 makes CategoryGroupAdapter show only the "show all" entry and hide the
				// header.
				CategoryGroupData catGroupData = new CategoryGroupData();
				catGroupData.setGroupName("");
				catGroupData.setSelected(false);
				catGroupData.setCategoryGroupId(-1);
				catGroupList.add(0, catGroupData);
			}

			CategoryGroupData catGroupData = new CategoryGroupData();
			// Id 0 is appended last and binds the categories that belong to no group.
			catGroupData.setGroupName("Other");
			catGroupData.setSelected(false);
			catGroupData.setCategoryGroupId(0);
			catGroupList.add(catGroupData);

			RecyclerView rvCatGroups = (RecyclerView)rootView.findViewById(R.id.rvCategoryGroups);
			rvCatGroups.setHasFixedSize(true);
			// Groups stack vertically, except on 18-inch tablets, where they scroll horizontally.
			LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), !is18InchTab? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
			rvCatGroups.setLayoutManager(layoutManager);
			groupAdapter = new CategoryGroupAdapter(catGroupList);
			rvCatGroups.setAdapter(groupAdapter);
		}

		// Tells the host activity about the restored selection; the cast assumes the fragment is
		// hosted by MenuCheckoutActivity_2.
		if (currentSelectedCatId > 0) {
			MenuCheckoutActivity_2 menuCheckoutActivity = (MenuCheckoutActivity_2)getActivity();
			menuCheckoutActivity.onCategorySelected(currentSelectedCatId);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Shows one row per category group, and each bind builds that row a fresh nested category
	 * adapter.
	 */
	public class CategoryGroupAdapter  extends RecyclerView.Adapter<CategoryGroupAdapter.CategoryGroupHolder> {
		private ArrayList<CategoryGroupData> list;
		int flexDirection = 0, flexWrap = 1;

		public CategoryGroupAdapter(ArrayList<CategoryGroupData> itemList) {
			list = itemList;
			// These settings are read only on 18-inch tablets, where the flexbox lays categories
			// out in wrapping columns.
			if (is18InchTab) {
				flexDirection = FlexDirection.COLUMN;
				flexWrap = FlexWrap.WRAP;
			} else {
				flexDirection = FlexDirection.ROW;
				flexWrap = FlexWrap.WRAP;
			}
		}

		@Override
		public CategoryGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_group_2, parent, false);
			CategoryGroupHolder holder = new CategoryGroupHolder(v);
			return holder;
		}

		@Override
		public void onBindViewHolder(CategoryGroupHolder holder, int pos) {
			final CategoryGroupData groupData = list.get(holder.getAdapterPosition());
			holder.txtViewGroupName.setText(groupData.getGroupName());

			ArrayList<MenuCategoryData> menuCategoryList_app;
			// The group id picks the source: above 0 loads that group's categories, -1 builds the
			// single "show all" entry, and 0 ("Other") loads the categories without a group.
			if (groupData.getCategoryGroupId() > 0) {
				menuCategoryList_app = new MenuCategoryService(getActivity()).getMenuCategoryList_app(categoryType, !AppUtil.isBlankCheckNullStr(new AppService(getActivity()).getCurrentOrderSource()), groupData.getCategoryGroupId());
			} else if (groupData.getCategoryGroupId() == -1) {
				menuCategoryList_app = new ArrayList<>();
				MenuCategoryData menuCategoryUIData = new MenuCategoryData();
				menuCategoryUIData.setCategoryId(-1);
				menuCategoryUIData.setShortDesc(getString(R.string.lblShowAllMenus));
				menuCategoryUIData.setCategoryGroupId(-1);
				menuCategoryList_app.add(menuCategoryUIData);
			}else {
				menuCategoryList_app = new MenuCategoryService(getActivity()).getCategoriesWithoutGroup(categoryType, !AppUtil.isBlankCheckNullStr(new AppService(getActivity()).getCurrentOrderSource()), false);
			}

			holder.rvMenuCategoryList.setHasFixedSize(true);
			if (is18InchTab) {
				FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
				flexboxLayoutManager.setFlexDirection(flexDirection);
				flexboxLayoutManager.setFlexWrap(flexWrap);
				holder.rvMenuCategoryList.setLayoutManager(flexboxLayoutManager);
			} else {
				// The nested grid has 5 columns on a tablet in landscape, 4 on other tablets and 2
				// on phones.
				int columns = 2;
				if (AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
					columns = 5;
				} else {
					if (AndroidAppUtil.isTablet(getActivity())) {
						columns = 4;
					}
				}
				GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),columns );
				holder.rvMenuCategoryList.setLayoutManager(layoutManager);
				// Hides the empty header of the "show all" group; on 18-inch tablets the header
				// keeps its inflated visibility.
				holder.txtViewGroupName.setVisibility(groupData.getCategoryGroupId() == -1? View.GONE : View.VISIBLE);
			}

			// Colors cycle every four groups, so the group at position 5 uses pair index 1.
			int cZoneIndex = holder.getAdapterPosition()%4;
			int cellBgLightColor = cellBgLightColors[cZoneIndex];
			int cellBgDarkColor = cellBgDarkColors[cZoneIndex];
			MenuCateoriesAdapter cAdapter = new MenuCateoriesAdapter(menuCategoryList_app, cellBgLightColor, cellBgDarkColor, true);
			holder.rvMenuCategoryList.setAdapter(cAdapter);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}


		public class CategoryGroupHolder extends RecyclerView.ViewHolder {
			RecyclerView rvMenuCategoryList;
			TextView txtViewGroupName;

			public CategoryGroupHolder(View v) {
				super(v);
				rvMenuCategoryList = (RecyclerView) v.findViewById(R.id.rvMenuCategoryList);
				txtViewGroupName = (TextView) v.findViewById(R.id.txtViewGroupName);
			}
		}
	}

	/**
	 * Shows category cells and highlights the one equal to currentSelectedCatId. A false flag
	 * means flat mode, with no groups.
	 */
	public class MenuCateoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private ArrayList<MenuCategoryData> list;
		int cellBgColor, cellBgDarkColor;
		boolean isCatGroupAvailable;

		public MenuCateoriesAdapter(ArrayList<MenuCategoryData> itemList, int cellBgColor, int cellBgDarkColor,boolean isCatGroupAvailable) {
			// A null list is treated as empty, so getItemCount returns 0.
			if (itemList == null) {
				list = new ArrayList<>();
			} else {
				list = itemList;
			}
			this.cellBgColor = cellBgColor;
			this.isCatGroupAvailable = isCatGroupAvailable;
			this.cellBgDarkColor = cellBgDarkColor;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_2, parent, false);
			RecyclerView.ViewHolder holder = new MCategoryHolder(v);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
			MenuCategoryData catDto = list.get(holder.getAdapterPosition());
			MCategoryHolder mHolder = (MCategoryHolder) holder;
			mHolder.txtViewCatName.setText(catDto.getShortDesc());

			// In flat mode the colors are chosen per position and overwrite the fields, so
			// position 6 uses pair index 2.
			if (!isCatGroupAvailable) {
				int cZoneIndex = holder.getAdapterPosition()%4;
				cellBgColor = cellBgLightColors[cZoneIndex];
				cellBgDarkColor = cellBgDarkColors[cZoneIndex];
			}

			// The light color is set first and then overwritten for the selected cell.
			mHolder.txtViewCatName.setBackgroundColor(cellBgColor);
			if (catDto.getCategoryId() == currentSelectedCatId) {
				mHolder.txtViewCatName.setBackgroundColor(cellBgDarkColor);
				mHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appHeaderTextColor));
				mHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.quicksand_bold), Typeface.BOLD);
			} else {
				// Restores the saved default colors and the normal font, because a recycled holder
				// may still carry the selected style.
				mHolder.txtViewCatName.setTextColor(mHolder.defaultTextColors);
				mHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily), Typeface.NORMAL);
			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		@Override
		public int getItemViewType(int position) {
			// There is a single view type, so every holder is an MCategoryHolder and the cast in
			// onBindViewHolder holds.
			return AndroidAppConstants.VIEW_TYPE_Normal;
		}

		public class MCategoryHolder extends RecyclerView.ViewHolder {
			TextView txtViewCatName;
			ColorStateList defaultTextColors;
			View row;
			LinearLayout.LayoutParams layoutParams;
			public MCategoryHolder(View v) {
				super(v);
				txtViewCatName=(TextView)v.findViewById(R.id.txtViewCatName);
				// Captured before any bind changes it, so unselected cells can return to the
				// layout's own colors.
				defaultTextColors = txtViewCatName.getTextColors();
				row = v;
				// In flat mode rows are full width, the first child fills the row with 5-pixel
				// margins, and names wrap to two lines; the cast needs the row root to be a
				// LinearLayout.
				if (!isCatGroupAvailable) {
					layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					v.setLayoutParams(layoutParams);
					layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					layoutParams.setMargins(5,5,5,5);
					((LinearLayout)v).getChildAt(0).setLayoutParams(layoutParams);
					txtViewCatName.setSingleLine(false);
					txtViewCatName.setLines(2);
				}

				txtViewCatName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignores taps on a holder that is no longer bound to a position, such as
						// one being removed.
						if (MCategoryHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
							return;
						}

						MenuCategoryData catDto = list.get(MCategoryHolder.this.getAdapterPosition());
						// On 18-inch tablets, tapping the category that is already selected does
						// nothing; elsewhere every tap is reported again.
						if (!is18InchTab  || catDto.getCategoryId() != currentSelectedCatId) {
							((MenuCheckoutActivity_2)getActivity()).onCategorySelected(catDto.getCategoryId());
							RecyclerView rvCategoryGroups = (RecyclerView)rootView.findViewById(R.id.rvCategoryGroups);
							// Returns the outer list to its first item after a selection.
							rvCategoryGroups.scrollToPosition(0);

							currentSelectedCatId = catDto.getCategoryId();
							// With groups, rebinding every group rebuilds the nested adapters so
							// the highlight can move across groups; in flat mode only this grid
							// redraws.
							if (groupAdapter != null) {
								groupAdapter.notifyDataSetChanged();
							} else {
								MenuCateoriesAdapter.this.notifyDataSetChanged();
							}
							// Saves the choice for the order in progress so that renderCategories
							// restores it next time.
							new AppService(getActivity()).setLastSelectedCatId4Order(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), catDto.getCategoryId());
						}
					}
				});
			}
		}
	}
}
