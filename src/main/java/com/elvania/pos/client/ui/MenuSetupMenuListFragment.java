/*
 * Shows the menu items of one category type in a grid and narrows them by category or by search
 * text through the adapter's Filter. The parent MenuSetupFragment drives it by calling
 * onCategorySelected or filterMenus, and both encode their request as a filter constraint string.
 * A "menuUpdates" local broadcast reloads the full list from MenuItemService and replays the last
 * selection or search. In the new menu screen flow, items can be dragged: moving one onto another
 * category changes its category at once, and dropping it saves the order of the visible list.
 */
package com.elvania.pos.client.ui;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.RestoProgressBar;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperAdapter;
import com.elvania.pos.client.ui.recyclerviewhelper.ItemTouchHelperViewHolder;
import com.elvania.pos.client.ui.recyclerviewhelper.SimpleItemTouchHelperCallback;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuSetupMenuListFragment extends Fragment {
    private static final String CLASS_ID = MenuSetupMenuListFragment.class.getSimpleName()+":";

    View rootView;
    RecyclerView rvMenuList;
    MenuListAdapter adapter;
    /**
     * Category type from the arguments; it is passed to every MenuItemService load so only menus
     * of this type are listed.
     */
    String categoryType = "N";
    String currency;
    /**
     * Current category selection as a string: "-1" means all categories, and blank means none is
     * chosen yet.
     */
    String categoryIds;

    /**
     * At most one of these two is set at a time, because onCategorySelected clears searchQuery and
     * filterMenus clears lastSelectedCatIds. That tells the reload and setAdapter which of the two
     * to replay.
     */
    String lastSelectedCatIds;
    String searchQuery;
    RestoProgressBar progressDialog;

    private ArrayList<MenuItemData> listAllMenus;
    /**
     * Category id mapped to the item whose header name is copied into header rows. Each category
     * keeps its last item from listAllMenus, and publishResults adds categories it meets that are
     * not yet in the map.
     */
    HashMap<Integer, MenuItemData> mapCategoryHeaders;

    boolean isQuickMenuAddFeatureEnabled = false;
    boolean isNewMenuCheckoutFlow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the argument bundle set by getInstance; without it getArguments returns null and
        // this line throws.
        categoryType = getArguments().getString("categoryType", "N");
        currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();

        isQuickMenuAddFeatureEnabled = POSAppConfigsUtil.isShowQuickAddMenuButton(getActivity());
        isNewMenuCheckoutFlow = POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity());
    }

    /**
     * Factory that stores the category type and id in the argument bundle, so both survive the
     * fragment being recreated.
     */
    public static MenuSetupMenuListFragment getInstance(String categoryType, int categoryId){
        MenuSetupMenuListFragment fragment = new MenuSetupMenuListFragment();

        Bundle args = new Bundle();
        args.putString("categoryType", categoryType);
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menusetup_menulist, container, false);

        rvMenuList = rootView.findViewById(R.id.rvMenuList);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // After super, this instance is handed to the parent, which must be a MenuSetupFragment or
        // the cast fails, so the parent can forward category and search changes to it.
        super.onActivityCreated(savedInstanceState);

        ((MenuSetupFragment)getParentFragment()).refreshMenuListFragmentInstance(this);

        // Columns per row: an 18-inch tablet gets 4 when the quick add button is on and 5 when it
        // is off. Landscape tablets get 3, and every other device gets 2.
        int spanCount;
        if (AndroidAppUtil.is18InchTablet(getActivity())){
            spanCount = isQuickMenuAddFeatureEnabled ? 4 : 5;
        }else if (AndroidAppUtil.isTabletWithLandscapeMode(getActivity())){
            spanCount = 3;
        }else if (AndroidAppUtil.isTablet(getActivity())){
            spanCount = 2;
        }else{
            spanCount = 2;
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        rvMenuList.setLayoutManager(layoutManager);

        // The full unfiltered list is loaded before the adapter is built, because each filter pass
        // reads listAllMenus and initCatHeaderNames needs it.
        listAllMenus = new MenuItemService(getActivity()).getMenuItemList4MenuSetup(0, categoryType, null, null);
        initCatHeaderNames();
        setAdapter();

        int finalSpanCount = spanCount;
        // Header rows (view type 2) fill a whole row, and menu rows (type 1) take one cell. With 5
        // columns, a header sits alone above up to five items per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)){
                    case 1:
                        return 1;
                    case 2:
                        return finalSpanCount;
                }
                return  0;
            }
        });

        View layoutMenuListBtns = rootView.findViewById(R.id.layoutMenuListBtns);
        if (layoutMenuListBtns != null){
            if (POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity())){
                // Slides the button bar 300 pixels along the x axis over 1.2 seconds with ease in
                // and out. The bar stays at the final offset.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 300);
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                valueAnimator.setDuration(1200);

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float val = (float) valueAnimator.getAnimatedValue();
                        layoutMenuListBtns.setTranslationX(val);
                    }
                });
                valueAnimator.start();

                rootView.findViewById(R.id.btnShowAllMenu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress bar is shown until the RecyclerView next lays out, which
                        // happens after the filter publishes the full list.
                        progressDialog.start("Please wait.....");

                        // One-shot layout listener: it stops the progress bar, asks the parent to
                        // scroll to the list and then removes itself so later layouts don't scroll
                        // again. The older removal method is used below API 16.
                        rvMenuList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                progressDialog.stop();
                                ((MenuSetupFragment)getParentFragment()).scrollToMenuList();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rvMenuList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }else{
                                    rvMenuList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });

                        // "-1" becomes the constraint "-1~#~", which performFiltering treats as
                        // all categories.
                        MenuSetupMenuListFragment.this.onCategorySelected("-1");

                    }
                });

                // Created stopped here, before any tap can reach the click handler above that uses
                // it.
                progressDialog = new RestoProgressBar(getActivity());
                progressDialog.stop();

            }else{
                rootView.findViewById(R.id.btnShowAllMenu).setVisibility(View.GONE);
            }
        }

        // The add button lives in the parent's view, so the parent's view must already exist when
        // this runs.
        getParentFragment().getView().findViewById(R.id.btnAddNewMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // A new menu needs one concrete category, so a blank selection or the
                // all-categories value "-1" stops here with an alert.
                if (AppUtil.parseInt(categoryIds) <= 0){
                    new POSAlertDialog().showOkDialog(getActivity(), "Please select the category");
                    return;
                }
                MenuSetupEditMenuFragment fragment = MenuSetupEditMenuFragment.getInstance(0,
                        AppUtil.parseInt(categoryIds), categoryType);
                ((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(fragment);
            }
        });
    }

    /**
     * Builds each item's header text as its category group name followed by its category short
     * description, with no separator added. Items whose category has no group get just the short
     * description.
     */
    private void initCatHeaderNames() {
        mapCategoryHeaders = new HashMap<Integer, MenuItemData>();
        SparseArray<String> mapCatGroupsNames = new CategoryGroupService(getActivity()).
                getCatGroupNameMap(true, 0);

        for(MenuItemData menuItemData : listAllMenus){
            String catGroupHeaderName = mapCatGroupsNames.get(menuItemData.getCategoryId(), "");

            menuItemData.setCatHederName(catGroupHeaderName+menuItemData.getCategoryShortDesc());
            // Later items of the same category overwrite earlier ones, so the last one becomes
            // that category's header template.
            mapCategoryHeaders.put(menuItemData.getCategoryId(), menuItemData);
        }
    }

    private void setAdapter() {
        // The new flow starts with an empty list and shows items only after a category or search
        // is applied, and drag and drop is attached only in this flow.
        if (isNewMenuCheckoutFlow){
            ArrayList<MenuItemData> listMenus = new ArrayList<>();

            adapter = new MenuListAdapter(listMenus);
            adapter.setHasStableIds(false);

            // Enable drag and drop of menu items
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
            // The touch helper passes drags to onItemMove and the holder's onItemSelected and
            // onItemClear.
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(rvMenuList);

            rvMenuList.setAdapter(adapter);

            // Replays a selection or search that arrived before the view existed; those calls only
            // stored their value then.
            if (AppUtil.isNotBlank(lastSelectedCatIds)){
                onCategorySelected(categoryIds);
            }else if(AppUtil.isNotBlank(searchQuery)){
                filterMenus(searchQuery);
            }
        }else{
            // The old flow loads the list already narrowed by categoryIds, with no drag support.
            ArrayList<MenuItemData> listMenus = new MenuItemService(getActivity()).
                    getMenuItemList4MenuSetup(0, categoryType, null, categoryIds);

            adapter = new MenuListAdapter(listMenus);
            adapter.setHasStableIds(false);
            rvMenuList.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and paired with the unregister in onPause, so reloads
        // never run on a paused fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("menuUpdates"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    /**
     * Short form that lets the new-flow slide animation run.
     */
    public void onCategorySelected(String categoryIds){
        onCategorySelected(categoryIds, true);
    }

    /**
     * Stores the selection, forgets any search and filters with the constraint "ids~#~". The "~#~"
     * marker is what makes the filter treat the text as a category id instead of search text.
     */
    public void onCategorySelected(String categoryIds, boolean autoScroll) {
        this.categoryIds = categoryIds;

        lastSelectedCatIds = categoryIds;
        searchQuery = null;

        // Before onCreateView there is no adapter yet, so only the state is kept and setAdapter
        // replays it later.
        if (rootView == null) return;

        //Select menu list filter by category ids
        adapter.getFilter().filter(AppUtil.isNotBlank(this.categoryIds) ? this.categoryIds+"~#~" : "");

        // The slide-down animation runs only in the new flow, not for the all-categories value -1,
        // and not when called from a broadcast reload, which passes false.
        if (isNewMenuCheckoutFlow && AppUtil.parseInt(categoryIds) != - 1 && autoScroll){
            Animation animSlide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fragment);
            rootView.startAnimation(animSlide);
        }
    }

    /**
     * Stores the search text, forgets the category selection and filters the list with it.
     */
    public void filterMenus(String searchQuery) {
        this.searchQuery = searchQuery;
        lastSelectedCatIds = null;

        if (rootView == null) return;
        if (AppUtil.isBlank(searchQuery)){
            // Clearing the search in the old flow goes back to the current category. The new flow
            // passes blank, and performFiltering swaps in categoryIds itself.
            String filterStr = isNewMenuCheckoutFlow || AppUtil.isBlank(categoryIds) ? ""
                    : categoryIds+"~#~";
            adapter.getFilter().filter(filterStr);
        }else{
            adapter.getFilter().filter(searchQuery);
        }
    }

    /**
     * Holds the rows now shown, with header rows mixed in, and rebuilds them from listAllMenus on
     * each filter pass. It also moves rows during drags.
     */
    public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, ItemTouchHelperAdapter {

        /**
         * Taken once when the adapter is built, so the expiry shading uses that moment until the
         * adapter is created again.
         */
        long todayStartTime;
        long currentTime;
        private ArrayList<MenuItemData> listMenuFiltered;
        private Filter filter;

        public MenuListAdapter(ArrayList<MenuItemData> listMenuFiltered) {
            this.listMenuFiltered = listMenuFiltered;

            todayStartTime = DateUtil.getTodaysStartTime(getActivity());
            currentTime = DateUtil.getCurrentTime(getActivity());
        }

        /**
         * Reloads the full list and reruns the last category or search so the shown rows match the
         * data. Header names are rebuilt only when the category groups changed.
         */
        public void onMenuListUpdated(boolean isCatGroupChanged){
            listAllMenus = new MenuItemService(getActivity()).getMenuItemList4MenuSetup(0, categoryType, null, null);

            if (isCatGroupChanged){
                initCatHeaderNames();
            }

            if (AppUtil.isNotBlank(lastSelectedCatIds)){
                onCategorySelected(categoryIds, false);
            }else if(AppUtil.isNotBlank(searchQuery)){
                filterMenus(searchQuery);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // View type 2 (a header item) uses the category header layout, and any other type is a
            // menu row.
            if (viewType == 2){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menusetup_categoryheader_2, parent, false);
                viewHolder = new CatHeaderHolder(view);
            }else{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_menu, parent, false);
                viewHolder = new MenuViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // Reads the row by the holder's current adapter position, not the bind argument.
            final MenuItemData menuItemData = listMenuFiltered.get(holder.getAdapterPosition());
            if (holder.getItemViewType() == 2){
                ((CatHeaderHolder)holder).tvCatName.setText(menuItemData.getCatHederName());
            }else{
                MenuViewHolder menuViewHolder = (MenuViewHolder)holder;

                //Set menu desc
                menuViewHolder.txtViewMenuName.setText(menuItemData.getShortDesc());

                // Shaded light gray only when an expiry is set and not yet passed. For example,
                // expiry 1000 with currentTime 900 gives gray, while expiry 0 gives transparent at
                // any time.
                boolean isCurrentlyValidMenuItem = (menuItemData.getExpirationUntilDate() > 0 && currentTime <= menuItemData.getExpirationUntilDate()) ? true: false;
                int menuBackgroundColor = isCurrentlyValidMenuItem ? getResources().getColor(R.color.veryLightGray) : Color.TRANSPARENT;

                menuViewHolder.txtViewMenuName.setBackgroundColor(menuBackgroundColor);
            }
        }

        @Override
        public int getItemCount() {
            return listMenuFiltered.size();
        }

        @Override
        public int getItemViewType(int position)
        {
            final MenuItemData menuItemData = listMenuFiltered.get(position);
            // The header flag on the item decides the row type and, through the span lookup, its
            // width.
            return (menuItemData.isShowAsCatHeader() ? 2 : 1 );
        }

        @Override
        public Filter getFilter() {
            // Built once on first use. Android runs performFiltering on a worker thread and
            // publishResults on the UI thread, so only publishResults changes listMenuFiltered.
            if(filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    String filterStr = constraint.toString().trim();

                    // In the new flow a blank constraint with a chosen category turns into that
                    // category's filter, so clearing a search shows the category again.
                    if (AppUtil.isBlank(filterStr) && isNewMenuCheckoutFlow && AppUtil.isNotBlank(categoryIds)){
                        filterStr = categoryIds+"~#~";
                    }

                    // Text before "~#~" is read as an int category id. For example, "12~#~" gives
                    // 12 with the category flag set.
                    boolean hasCategoryFilter = filterStr.contains("~#~") ? true: false;
                    String[] arrFilterParams = filterStr.split("~#~");
                    int filterCatId = AppUtil.getIntValAtIndex(arrFilterParams, 0);

                    ArrayList<MenuItemData> filteredList = new ArrayList<>();
                    // -1 (all categories) shares the listAllMenus list itself instead of copying
                    // it.
                    if (filterCatId == -1){
                        filteredList = listAllMenus;

                    }else if(filterStr.isEmpty()) {

                        // A blank constraint lists everything in the old flow and nothing in the
                        // new flow.
                        if (!isNewMenuCheckoutFlow){
                            filteredList = listAllMenus;
                        }

                    }else{

                        if (hasCategoryFilter){
                            //Filter item by cat Id
                            for (MenuItemData menuItemData : listAllMenus) {
                                if (menuItemData.getCategoryId() == filterCatId) {
                                    filteredList.add(menuItemData);
                                }
                            }
                        }else{
                            // Searches of two or more characters first match word initials:
                            // "Chicken Tikka Masala" gives "ctm", so "ct" matches it. Items that
                            // only contain the text, such as for "tik", come after all initial
                            // matches.
                            boolean isMultiCharFilter = filterStr.length() > 1 ? true : false;
                            if (isMultiCharFilter){
                                ArrayList<MenuItemData> filteredListStartWithList = new ArrayList<>();
                                ArrayList<MenuItemData> filteredListContainsList = new ArrayList<>();

                                Pattern pattern = Pattern.compile("\\b[a-zA-Z]");
                                for (MenuItemData itemDefinition : listAllMenus){
                                    // Initials of the menu words, matched before plain substring hits
                                    StringBuilder sb = new StringBuilder();
                                    Matcher matcher = pattern.matcher(itemDefinition.getShortDesc());
                                    while (matcher.find()) {
                                        sb.append(matcher.group());
                                    }
                                    String strShortCut = sb.toString().toLowerCase();
                                    // Items matching by initials are not also added as substring
                                    // matches, so no item appears twice.
                                    if (strShortCut.startsWith(filterStr.toLowerCase())) {
                                        filteredListStartWithList.add(itemDefinition);
                                    }else if(itemDefinition.getShortDesc().toLowerCase().contains(filterStr.toLowerCase())){
                                        filteredListContainsList.add(itemDefinition);
                                    }
                                }

                                filteredList.addAll(filteredListStartWithList);
                                filteredList.addAll(filteredListContainsList);

                            }else{
                                // A single character matches anywhere in the description, ignoring
                                // case.
                                for (MenuItemData menuItemData : listAllMenus){
                                    if (menuItemData.getShortDesc().toLowerCase().contains(filterStr.toLowerCase())){
                                        filteredList.add(menuItemData);
                                    }
                                }
                            }

                        }

                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredList;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results)
                {
                    // The list is cleared before it is rebuilt, and notifyDataSetChanged at the
                    // end reports the change.
                    ArrayList<MenuItemData> filterdList = (ArrayList<MenuItemData>) results.values;
                    listMenuFiltered.clear();

                    // A category or blank constraint is published without headers in the old flow.
                    // The new flow adds headers for every result, including the all-categories
                    // view.
                    boolean hasCategoryFilter = constraint.toString().contains("~#~") || AppUtil.isBlank(constraint.toString()) ? true: false;
                    if (isNewMenuCheckoutFlow) hasCategoryFilter = false;

                    if (hasCategoryFilter){
                        listMenuFiltered.addAll(filterdList);
                    }else{
                        // A header is added whenever the category id changes from the previous
                        // item. A category therefore gets one header per run of adjacent items, so
                        // results that are not grouped by category repeat headers.
                        int lastCategoryId = -1;
                        for (MenuItemData menuItemData : filterdList){

                            if (menuItemData.getCategoryId() != lastCategoryId){

                                MenuItemData catMenuItemData;
                                if (mapCategoryHeaders.containsKey(menuItemData.getCategoryId())){
                                    // Header rows are built from cloneObj results. A category
                                    // missing from the map gets its name looked up here and its
                                    // header added to the map.
                                    catMenuItemData = mapCategoryHeaders.get(menuItemData.getCategoryId()).cloneObj(getActivity());
                                }else{
                                    catMenuItemData = menuItemData.cloneObj(getActivity());

                                    SparseArray<String> mapCatGroupsNames = new CategoryGroupService(getActivity()).
                                            getCatGroupNameMap(true, menuItemData.getCategoryId());
                                    String catGroupHeaderName = mapCatGroupsNames.get(menuItemData.getCategoryId(), "");

                                    catMenuItemData.setCatHederName(catGroupHeaderName+menuItemData.getCategoryShortDesc());
                                    mapCategoryHeaders.put(menuItemData.getCategoryId(), catMenuItemData);
                                }

                                // Menu id 0 and the header flag turn the object into a header row,
                                // which getItemViewType reports as type 2.
                                catMenuItemData.setMenuId(0);
                                catMenuItemData.setShowAsCatHeader(true);
                                listMenuFiltered.add(catMenuItemData);
                            }
                            listMenuFiltered.add(menuItemData);
                            lastCategoryId = menuItemData.getCategoryId();
                        }
                    }

                    notifyDataSetChanged();

                    // The "No Result Found" text appears only for an empty new-flow search, not
                    // for an empty category. Any other outcome clears it.
                    if (isNewMenuCheckoutFlow && filterdList.size() == 0 && !(constraint.toString().contains("~#~") || AppUtil.isBlank(constraint.toString()))){
                        ((MenuSetupFragment)getParentFragment()).setSearchResultNotFoundMsg("No Result Found");
                    }else{
                        ((MenuSetupFragment)getParentFragment()).setSearchResultNotFoundMsg("");
                    }
                }
            };
            return filter;
        }

        // Implementing ItemTouchHelperAdapter
        @Override
        public boolean onItemMove(int fromPosition, int toPosition)
        {
            // The target item is read before the source is removed, so it is the item the dragged
            // row was dropped on.
            MenuItemData toMenuItemData = listMenuFiltered.get(toPosition);
            MenuItemData fromMenuItemData = listMenuFiltered.remove(fromPosition);

            // Dropping on an item of another category saves the new category at once, updates the
            // dragged item and writes an audit entry naming both categories.
            if (fromMenuItemData.getCategoryId() != toMenuItemData.getCategoryId()) {
                MenuSequenceUpdateService sequenceUpdateService = new MenuSequenceUpdateService(getActivity());
                sequenceUpdateService.updateCategoryId4Menu(fromMenuItemData.getMenuId(), toMenuItemData.getCategoryId(), fromMenuItemData.getCategoryId());

                fromMenuItemData.setCategoryId(toMenuItemData.getCategoryId());
                new DeviceAuditService(getActivity()).createDeviceAuditEntry("Menu- "+fromMenuItemData.getShortDesc()+
                                " moved to " +toMenuItemData.getCategoryShortDesc()+" category. Previous category- "+
                                fromMenuItemData.getCategoryShortDesc(), "M", "J");
            }

            // Reinserting at the target index after removing from the source index makes the
            // adapter move match notifyItemMoved.
            listMenuFiltered.add(toPosition, fromMenuItemData);

            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
            TextView txtViewMenuName;
            TextView txtViewMenuPrice;

            TextView tvMQty;
            View dividerVegNVeg;
            View viewQuickAddMenu;
            View row;

            public MenuViewHolder(View itemView) {
                super(itemView);

                txtViewMenuName = itemView.findViewById(R.id.txtViewMenuName);
                dividerVegNVeg = itemView.findViewById(R.id.dividerVegNVeg);

                this.row = itemView;
                txtViewMenuName.setLines(3);

                this.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Skips taps that land while the row is not bound to a position, for
                        // example during a change.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                        // Opens the editor for the tapped menu and its category through the
                        // parent.
                        MenuItemData menuItemData = listMenuFiltered.get(getAdapterPosition());
                        ((MenuSetupFragment)getParentFragment()).loadMenuSetupFragment(menuItemData.getMenuId(), menuItemData.getCategoryId());
                    }
                });
            }

            // State Changes
            @Override
            public void onItemSelected()
            {
                // Gray marks the row being dragged, and onItemClear resets it to white.
                this.row.setBackgroundColor(Color.GRAY);
            }

            @Override
            public void onItemClear()
            {
                this.row.setBackgroundColor(Color.WHITE);
                MenuSequenceUpdateService sequenceUpdateService = new MenuSequenceUpdateService(getActivity());
                // On drop, sequences are reset from the order of the visible rows under the
                // current category, and listAllMenus is then reloaded so later filter passes use
                // the saved order.
                sequenceUpdateService.resetSequences4AllMenus(AppUtil.parseInt(categoryIds),
                        listMenuFiltered, listAllMenus, categoryType);

                listAllMenus = new MenuItemService(getActivity()).getMenuItemList4MenuSetup(0, categoryType, null, null);
            }
        }

        public class CatHeaderHolder extends RecyclerView.ViewHolder {
            TextView tvCatName;

            public CatHeaderHolder(View itemView) {
                super(itemView);
                tvCatName = (TextView) itemView.findViewById(R.id.tvCatName);
            }
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The extra says whether category groups changed, which decides if header names are
            // rebuilt.
            boolean isCatGroupChanged = intent.getBooleanExtra("categoryGroupChanged", false);
            adapter.onMenuListUpdated(isCatGroupChanged);
        }
    };
}
