/*
 * Shows the menu-setup category list for one category type, either as an outer list of category
 * groups that each hold an inner grid of categories, or as one flat category grid.
 * renderCategories picks the mode and builds exactly one of groupAdapter or cateoriesAdapter,
 * nulling the other. Local broadcasts received between onResume and onPause refresh that adapter
 * or rebuild the list. All inner adapters share currentSelectedCatId and mHasDoubleClicked. A
 * single tap is reported to the parent MenuSetupFragment after a short delay, a double tap opens
 * the category editor instead, and a long press starts a drag whose payload is
 * "groupId~categoryId~position".
 */
package com.elvania.pos.client.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.pos.client.ui.recyclerviewhelper.MenuCategoryDragDropListener;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;

import java.util.ArrayList;

public class MenuSetupCatListFragment extends Fragment {

    private static final String CLASS_ID = "MenuSetupCatListFragment" + ": ";

    /**
     * Defaults to "N"; only type "N" with at least one category group gets the grouped layout in
     * renderCategories.
     */
    String categoryType = "N";
    /**
     * After renderCategories exactly one of these two adapters is non-null, and the broadcast
     * receiver and tap handler use that to tell flat mode from grouped mode.
     */
    MenuCategoriesAdapter cateoriesAdapter;
    CategoryGroupAdapter groupAdapter;

    View rootView;
    boolean is18InchTab;
    /**
     * Id of the highlighted category; it starts at 0 and every bind compares each category id
     * against it to choose the dark background and bold font.
     */
    int currentSelectedCatId = 0;
    /**
     * Shared by every tile in every inner adapter: a second tap sets it so the delayed single-tap
     * message from the first tap does nothing.
     */
    private boolean mHasDoubleClicked = false;

    /**
     * Loaded in onActivityCreated and indexed 0 to 3 by adapter position modulo 4 to pick a tile's
     * light and dark background.
     */
    int[] cellBgLightColors;
    int[] cellBgDarkColors;


    /**
     * Stores the type in the fragment arguments so onCreate can read it back, including after the
     * framework recreates the fragment.
     */
    public static MenuSetupCatListFragment getInstance(String categoryType){
        MenuSetupCatListFragment fragment = new MenuSetupCatListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", categoryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type put by getInstance, falling back to "N" when the key is absent.
        categoryType = getArguments().getString("categoryType", "N");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menusetup_catlist, container, false);
        // Cached because it decides the outer list orientation, the inner layout manager, whether
        // a "show all" group is added and how re-taps are handled.
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MenuSetupFragment) getParentFragment()).refreshCategoryListFragmentInstance(this);

        // Must run before renderCategories, because both adapters index these arrays while
        // binding.
        cellBgLightColors = getResources().getIntArray(R.array.menuCatBgLightColorsArray);
        cellBgDarkColors = getResources().getIntArray(R.array.menuCatBgDarkColorsArray);

        renderCategories();
    }

    /**
     * Rebuilds the whole list from the services, replacing whichever adapter was set before; also
     * called on every "catGroupUpdates" broadcast.
     */
    private void renderCategories() {
        CategoryGroupService categoryGroupService = new CategoryGroupService(getActivity());
        ArrayList<CategoryGroupData> list = categoryGroupService.getCatGroupList(categoryType, true);
        // The grouped layout needs type "N" and a non-empty group list; otherwise, including a
        // null list, the flat grid is shown.
        if("N".equalsIgnoreCase(categoryType) && list != null && list.size() > 0 ) {

            if(!is18InchTab){
                // Pseudo-group with id -1 and an empty name, placed first; binding turns it into a
                // single "show all menus" tile and hides its header.
                CategoryGroupData showAllGroupData = new CategoryGroupData();
                showAllGroupData.setGroupName("");
                showAllGroupData.setSelected(false);
                showAllGroupData.setCategoryGroupId(-1);
                list.add(0, showAllGroupData);
            }

            // Trailing pseudo-group with id 0; binding fills it with the categories that belong to
            // no group.
            CategoryGroupData categoryGroupData = new CategoryGroupData();
            categoryGroupData.setGroupName("Other");
            categoryGroupData.setSelected(false);
            categoryGroupData.setCategoryGroupId(0);
            list.add(categoryGroupData);
            RecyclerView recyclerView = rootView.findViewById(R.id.rvCategoryGroups);
            // On 18-inch tablets the groups run horizontally, elsewhere vertically.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), is18InchTab?RecyclerView.HORIZONTAL:RecyclerView.VERTICAL, false));
            groupAdapter = new CategoryGroupAdapter(list);
            // Cleared so the broadcast receiver and tap handler treat the fragment as being in
            // grouped mode.
            cateoriesAdapter = null;
            recyclerView.setAdapter(groupAdapter);

        } else {
            RecyclerView rvCategoryGroups = rootView.findViewById(R.id.rvCategoryGroups);
            rvCategoryGroups.setNestedScrollingEnabled(true);
            // Flat-grid columns: 5 on 18-inch tablets or landscape tablets, 3 on other tablets, 2
            // otherwise.
            int noOfCols = 2;
            if (AndroidAppUtil.is18InchTablet(getActivity()) || AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
                noOfCols = 5;
            } else if (AndroidAppUtil.isTablet(getActivity())) {
                noOfCols = 3;
            }
            rvCategoryGroups.setLayoutManager(new GridLayoutManager(getActivity(), noOfCols));

            ArrayList<MenuCategoryData> menuCategories = null;
            MenuCategoryService menuCategoryService = new MenuCategoryService(getActivity());
            // The boolean is true when AppService reports a non-blank current order source; group
            // id 0 is passed to fetch the list for the flat grid.
            menuCategories = menuCategoryService.getMenuCategoryList4Setup(categoryType, !AppUtil.isBlankCheckNullStr(new AppService(getActivity()).getCurrentOrderSource()), 0);
            if (menuCategories == null)
                menuCategories = new ArrayList<MenuCategoryData>();

            // The first color slot is only a starting value: with isCatGroupAvailable false, each
            // bind recolors the tile by its own position.
            cateoriesAdapter = new MenuCategoriesAdapter(menuCategories, cellBgLightColors[0], cellBgDarkColors[0], false, rvCategoryGroups, AndroidAppConstants.NO_CATGROUP_SETUP);
            rvCategoryGroups.setAdapter(cateoriesAdapter);
            groupAdapter = null;
        }
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so broadcasts sent while the fragment is
        // paused are not delivered here and nothing is re-read on resume.
        LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(getActivity());
        bcm.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("catUpdates");
        intentFilter.addAction("catGroupUpdates");
        LocalBroadcastManager bcm = LocalBroadcastManager.getInstance(getActivity());
        bcm.registerReceiver(broadcastReceiver, intentFilter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the extras decide the path; a "catUpdates" intent without a
            // "catData" extra is ignored.
            if("catUpdates".equalsIgnoreCase(intent.getAction()) ){
                MenuCategoryData updatedCategoryData = intent.getParcelableExtra("catData");
                boolean addingNewCategory = intent.getBooleanExtra("addingNewCategory", false);
                boolean catGroupUpdated = intent.getBooleanExtra("catGroupUpdated", false);
                if(updatedCategoryData != null){
                    // Flat mode lets the category adapter patch or reload itself; grouped mode
                    // either rebinds every group or only the group holding the category.
                    if (cateoriesAdapter != null)
                        cateoriesAdapter.onCategoryUpdated(updatedCategoryData, addingNewCategory);
                    else if(catGroupUpdated) {
                        // A category moved between groups, so all groups are rebound (each bind
                        // reloads its categories) and menu item lists are told via "menuUpdates".
                        groupAdapter.notifyDataSetChanged();
                        // Notify Menu Items for list update
                        Intent updateIntent = new Intent("menuUpdates");
                        updateIntent.putExtra("categoryGroupChanged",true);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(updateIntent);
                    } else
                        groupAdapter.onCategoryUpdated(updatedCategoryData);
                }
            } else if("catGroupUpdates".equalsIgnoreCase(intent.getAction())){
                // Group structure changed, so both the group list and the adapters are rebuilt
                // from scratch.
                renderCategories();
            }
        }
    };

    /**
     * Outer adapter of the grouped mode; each row holds a nested RecyclerView whose category list
     * is fetched again from the service on every bind, so rebinding a row is how it is refreshed.
     */
    public class CategoryGroupAdapter extends RecyclerView.Adapter<CategoryGroupAdapter.CategoryGroupHolder>{

        int flexDirection;
        int flexWrap;
        private ArrayList<CategoryGroupData> list;

        public CategoryGroupAdapter(ArrayList<CategoryGroupData> list) {
            this.list = list;
            // Flexbox settings are applied only on 18-inch tablets, where they lay the inner
            // categories out in wrapping columns.
            if(is18InchTab){
                flexDirection = FlexDirection.COLUMN;
                flexWrap = FlexWrap.WRAP;
            } else {
                flexDirection = FlexDirection.ROW;
                flexWrap = FlexWrap.WRAP;
            }
        }

        public ArrayList<CategoryGroupData> getList(){
            return list;
        }


        /**
         * Rebinds the first group whose id equals the category's group id, which reloads that
         * group's categories; no match does nothing. A category with group id 0 matches the
         * appended "Other" group.
         */
        public void onCategoryUpdated(MenuCategoryData updatedCategoryData){
            int size = list.size();
            for(int i = 0; i<size; i++){
                if(list.get(i).getCategoryGroupId() == updatedCategoryData.getCategoryGroupId()){
                    notifyItemChanged(i);
                    return;
                }
            }
        }


        @NonNull
        @Override
        public CategoryGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_categorysetup_group_2, parent, false);
            return new CategoryGroupHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryGroupHolder holder, int position) {
            CategoryGroupData categoryGroupData = list.get(holder.getAdapterPosition());
            holder.txtViewGroupName.setText(categoryGroupData.getGroupName());
            ArrayList<MenuCategoryData> list = null;
            // Group id above 0 loads that group's categories, -1 builds the single "show all
            // menus" tile with category id -1, and any other id (the "Other" group, 0) loads the
            // ungrouped categories.
            if(categoryGroupData.getCategoryGroupId() > 0) {
                MenuCategoryService menuCategoryService = new MenuCategoryService(getActivity());
                list = menuCategoryService.getMenuCategoryList4Setup(categoryType, !AppUtil.isBlankCheckNullStr(new AppService(getActivity()).getCurrentOrderSource()), categoryGroupData.getCategoryGroupId());
            } else if(categoryGroupData.getCategoryGroupId() == -1){
                list = new ArrayList<MenuCategoryData>();
                MenuCategoryData showAllCatData = new MenuCategoryData();
                showAllCatData.setCategoryId(-1);
                showAllCatData.setShortDesc(getString(R.string.lblShowAllMenus));
                showAllCatData.setCategoryGroupId(-1);
                list.add(showAllCatData);
            } else {
                MenuCategoryService menuCategoryService = new MenuCategoryService(getActivity());
                list = menuCategoryService.getCategoriesWithoutGroup(categoryType, !AppUtil.isBlankCheckNullStr(new AppService(getActivity()).getCurrentOrderSource()), true);
            }

            // The header is left visible in this branch; the -1 group is only added on smaller
            // devices.
            if(is18InchTab) {
                CustomFlexboxLayoutManager layoutManager = new CustomFlexboxLayoutManager(getActivity());
                layoutManager.setFlexDirection(flexDirection);
                layoutManager.setFlexWrap(flexWrap);
                holder.rvMenuCategoryList.setLayoutManager(layoutManager);
            } else {
                // Inner grid columns: 5 on landscape tablets, 4 on other tablets, 2 otherwise.
                int noOfCols = 2;
                if (AndroidAppUtil.isTabletWithLandscapeMode(getActivity()))
                    noOfCols = 5;
                else if (AndroidAppUtil.isTablet(getActivity()))
                    noOfCols = 4;

                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), noOfCols);
                holder.rvMenuCategoryList.setLayoutManager(layoutManager);
                if(categoryGroupData.getCategoryGroupId() == -1)
                    holder.txtViewGroupName.setVisibility(View.GONE);
                else
                    holder.txtViewGroupName.setVisibility(View.VISIBLE);
            }

            // Groups cycle through four color slots, e.g. position 6 gives slot 2 and position 4
            // gives slot 0.
            int colorId = holder.getAdapterPosition() % 4;
            // A recycled holder keeps its inner adapter; setExtraParams runs before changeDataSet
            // so the notify inside changeDataSet rebinds tiles with the new group id and colors.
            MenuCategoriesAdapter adapter = (MenuCategoriesAdapter) holder.rvMenuCategoryList.getAdapter();
            if (adapter == null) {
                adapter = new MenuCategoriesAdapter(list, cellBgLightColors[colorId], cellBgDarkColors[colorId], true, holder.rvMenuCategoryList, categoryGroupData.getCategoryGroupId());
                holder.rvMenuCategoryList.setAdapter(adapter);
            } else {
                adapter.setExtraParams(categoryGroupData.getCategoryGroupId(), cellBgLightColors[colorId], cellBgDarkColors[colorId] );
                adapter.changeDataSet(list);
            }
            // Lets drops land on the inner list area itself as well as on individual tiles.
            holder.rvMenuCategoryList.setOnDragListener(new MenuCategoryDragDropListener());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class CategoryGroupHolder extends RecyclerView.ViewHolder{

            RecyclerView rvMenuCategoryList;
            TextView txtViewGroupName;

            public CategoryGroupHolder(@NonNull View itemView) {
                super(itemView);
                rvMenuCategoryList = itemView.findViewById(R.id.rvMenuCategoryList);
                txtViewGroupName = itemView.findViewById(R.id.txtViewGroupName);
                rvMenuCategoryList.setNestedScrollingEnabled(false);
            }
        }
    }


    /**
     * Inner adapter of category tiles, used once for the flat grid and once per group row; it
     * handles highlighting, double-tap detection, drag start and reordering, and persists the
     * order when a touch drag ends.
     */
    public class MenuCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter{

        /**
         * Second tap within this window counts as a double tap; it is also the delay before a
         * single tap is acted on.
         */
        private final static long DOUBLE_PRESS_INTERVAL = 200; // milliseconds
        /**
         * Shared by all tiles of this adapter, so the interval is measured between any two taps
         * within the same grid.
         */
        private long lastClickTime;
        private ArrayList<MenuCategoryData> list;
        int cellBgColor;
        int cellBgDarkColor;
        /**
         * True inside a group row, where one fixed color pair is used; false in the flat grid,
         * where colors follow position and tiles are full width with two text lines.
         */
        public boolean isCatGroupAvailable;
        ItemTouchHelper itemTouchHelper;
        int categoryGroupId;

        public MenuCategoriesAdapter(ArrayList<MenuCategoryData> list, int cellBgColor, int cellBgDarkColor,
                                     boolean isCatGroupAvailable, RecyclerView rvMenuCategoryList, int categoryGroupId) {
            // A null list becomes an empty one so getItemCount and the binds can always call list
            // methods.
            if (list == null)
                this.list = new ArrayList<MenuCategoryData>();
            else
                this.list = list;
            this.cellBgColor = cellBgColor;
            this.isCatGroupAvailable = isCatGroupAvailable;
            this.cellBgDarkColor = cellBgDarkColor;
            this.categoryGroupId = categoryGroupId;
        }

        /**
         * Copies into the existing list instead of replacing it, so a list already handed out by
         * getDataList stays the live data; null clears it.
         */
        public void changeDataSet(ArrayList<MenuCategoryData> list){
            if (list != null) {
                this.list.clear();
                this.list.addAll(list);
                notifyDataSetChanged();
            } else {
                this.list.clear();
                notifyDataSetChanged();
            }
        }

        public ArrayList<MenuCategoryData> getDataList(){
            return list;
        }

        /**
         * Does not notify; the caller must trigger a rebind for the new group id and colors to
         * show.
         */
        public void setExtraParams(int categoryGroupId, int cellBgColor, int cellBgDarkColor){
            this.categoryGroupId = categoryGroupId;
            this.cellBgColor = cellBgColor;
            this.cellBgDarkColor = cellBgDarkColor;
        }

        public int getCurrentCatGroupId(){
            return categoryGroupId;
        }

        public void onCategoryUpdated(MenuCategoryData updatedCategoryData, boolean addingNewCategory){

            // A new category reloads the whole list from the service with group id 0; an edited
            // one replaces the entry with the same category id in place and rebinds only that row.
            if(addingNewCategory){
                MenuCategoryService menuCategoryService = new MenuCategoryService(MenuSetupCatListFragment.this.getActivity());
                ArrayList<MenuCategoryData> updatedList = menuCategoryService.getMenuCategoryList4Setup(MenuSetupCatListFragment.this.categoryType,
                        !AppUtil.isBlankCheckNullStr(new AppService(MenuSetupCatListFragment.this.getActivity()).getCurrentOrderSource()), 0 );
                list.clear();
                if(updatedList != null){
                    list.addAll(updatedList);
                    notifyDataSetChanged();
                }
            } else {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).getCategoryId() == updatedCategoryData.getCategoryId()) {
                        list.set(i, updatedCategoryData);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_2, parent, false);
            return new MCategoryHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Uses the holder's current adapter position rather than the bind argument, as do the
            // color slot and tag below.
            MenuCategoryData menuCategoryData = list.get(holder.getAdapterPosition());
            MCategoryHolder catHolder = (MCategoryHolder)holder;
            catHolder.txtViewCatName.setText(menuCategoryData.getShortDesc());

            int colorId = holder.getAdapterPosition() % 4;
            // In the flat grid the adapter-wide color fields are overwritten per tile, so after
            // binding they hold the colors of the last bound tile; onItemClear and the long press
            // read them later.
            if(!isCatGroupAvailable) {
                cellBgColor = cellBgLightColors[colorId];
                cellBgDarkColor = cellBgDarkColors[colorId];
            }

            catHolder.txtViewCatName.setBackgroundColor(cellBgColor);

            // The selected tile gets the dark background, header text color and bold font; other
            // tiles reset font and text color because holders are recycled.
            if(menuCategoryData.getCategoryId() == currentSelectedCatId) {
                catHolder.txtViewCatName.setBackgroundColor(cellBgDarkColor);
                catHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.appHeaderTextColor));
                catHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.quicksand_bold), Typeface.BOLD);
            } else {
                catHolder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.quicksand_fontfamily), Typeface.NORMAL);
                catHolder.txtViewCatName.setTextColor(getResources().getColor(R.color.black));
            }
            // Tag uses the same "groupId~categoryId~position" format as the drag clip data, e.g.
            // "3~17~2" for category 17 at position 2 of group 3.
            catHolder.row.setTag(categoryGroupId+"~"+menuCategoryData.getCategoryId()+"~"+holder.getAdapterPosition());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            MenuCategoryData prev = list.remove(fromPosition);
            list.add(toPosition, prev);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        /**
         * Tile holder; listeners are attached once here and read the current adapter position each
         * time, so they follow the tile after moves or rebinds.
         */
        public class MCategoryHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

            TextView txtViewCatName;
            View row;
            LinearLayout.LayoutParams layoutParams;

            public MCategoryHolder(@NonNull View itemView) {
                super(itemView);
                txtViewCatName = itemView.findViewById(R.id.txtViewCatName);
                this.row = itemView;
                // A long press starts a system drag of this tile; a tile no longer in the adapter
                // is ignored.
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(getAdapterPosition() == RecyclerView.NO_POSITION)
                            return false;

                        // Gray is shown only while the drag is being started; the background is
                        // restored once the start call returns.
                        txtViewCatName.setBackgroundColor(Color.GRAY);
                        MenuCategoryData menuCategoryData = list.get(getAdapterPosition());
                        // Same "groupId~categoryId~position" payload as the row tag.
                        ClipData data = ClipData.newPlainText("",categoryGroupId+"~"+menuCategoryData.getCategoryId()+"~"+getAdapterPosition());
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                        // startDragAndDrop exists from API 24; older devices use startDrag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            view.startDragAndDrop(data, shadowBuilder, view, 0);
                        else
                            view.startDrag(data, shadowBuilder, view, 0);

                        // Recomputes the flat-grid colors for this position because the shared
                        // fields may hold another tile's colors.
                        int colorId = getAdapterPosition() % 4;
                        if(!isCatGroupAvailable) {
                            cellBgColor = cellBgLightColors[colorId];
                            cellBgDarkColor = cellBgDarkColors[colorId];
                        }
                        txtViewCatName.setBackgroundColor(cellBgColor);
                        return true;
                    }
                });

                // Each tile is also a drop target, so a dragged tile can be dropped onto another.
                this.row.setOnDragListener(new MenuCategoryDragDropListener());

                // Flat-grid tiles fill the cell width, give the first child a 5-pixel margin and
                // show two lines of text; this requires the layout root to be a LinearLayout.
                if(!isCatGroupAvailable){
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(layoutParams);

                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(5,5,5,5);
                    ((LinearLayout)row).getChildAt(0).setLayoutParams(layoutParams);

                    txtViewCatName.setSingleLine(false);
                    txtViewCatName.setLines(2);
                }
                // Taps are told apart by time: a quick second tap opens the editor, otherwise the
                // selection is applied only after DOUBLE_PRESS_INTERVAL passes with no second tap.
                this.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(getAdapterPosition() == RecyclerView.NO_POSITION)
                            return;

                        MenuCategoryData menuCategoryData = list.get(getAdapterPosition());
                        long clickTime = System.currentTimeMillis();
                        // E.g. taps at 1000 ms and 1150 ms differ by 150, under 200, so the second
                        // tap opens the editor.
                        if (clickTime - lastClickTime < DOUBLE_PRESS_INTERVAL) {
                            // Setting the flag makes the delayed message from the first tap return
                            // early, so the double tap does not also select.
                            mHasDoubleClicked = true;
                            ((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(MenuSetupEditCategoryFragment.getInstance(menuCategoryData, categoryType));
                        } else {
                            mHasDoubleClicked = false;
                            Handler handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (mHasDoubleClicked) return;

                                    int selectedCatId = msg.getData().getInt("categoryId", 0);
                                    // On 18-inch tablets re-tapping the already selected category
                                    // is ignored; on other devices every single tap is reported to
                                    // the parent.
                                    if((!is18InchTab) || (is18InchTab && selectedCatId != currentSelectedCatId )){
                                        if(getParentFragment() != null)
                                            ((MenuSetupFragment) getParentFragment()).onCategorySelected(selectedCatId);
                                        // Brings the outer list back to its first position after
                                        // each reported selection.
                                        rootView.<RecyclerView>findViewById(R.id.rvCategoryGroups).scrollToPosition(0);
                                        currentSelectedCatId = selectedCatId;
                                        // In grouped mode every group is rebound so the previous
                                        // highlight in another group's inner grid is cleared too;
                                        // in flat mode only this adapter is rebound.
                                        if(groupAdapter != null)
                                            groupAdapter.notifyDataSetChanged();
                                        else
                                            notifyDataSetChanged();
                                    }
                                }
                            };
                            // The category id travels in the message bundle and is read back by
                            // handleMessage.
                            android.os.Message msg = new android.os.Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("categoryId", menuCategoryData.getCategoryId());
                            msg.setData(bundle);
                            handler.sendMessageDelayed(msg, DOUBLE_PRESS_INTERVAL);
                        }
                        // Updated after both branches, so a third quick tap is again measured from
                        // the second.
                        lastClickTime = clickTime;
                    }
                });
            }

            @Override
            public void onItemSelected() {
                // Light gray marks the tile while an ItemTouchHelper gesture has it selected.
                txtViewCatName.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                if(getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                    // Restores the dark or light background from the selection state, then saves
                    // the current list order, including any moves from onItemMove, as the category
                    // sequence for this group.
                    MenuCategoryData menuCategoryData = list.get(getAdapterPosition());
                    txtViewCatName.setBackgroundColor((menuCategoryData.getCategoryId() == currentSelectedCatId) ? cellBgDarkColor : cellBgColor);
                    MenuSequenceUpdateService menuSequenceUpdateService = new MenuSequenceUpdateService(getActivity());
                    menuSequenceUpdateService.resetSequences4Categories(categoryGroupId, list, categoryType);
            }
        }
    }
}
