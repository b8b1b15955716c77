/*
 * Shows the menu items of one menu type in a grid list, with full-width category header rows, and
 * narrows that list by selected category ids or by typed search text. onActivityCreated loads
 * every menu once into listAllMenus and builds a header template per category. It then creates the
 * adapter, whose Filter turns a text constraint into the visible rows: ids ending in "~#~" select
 * categories, and any other text is a search. onCategorySelected and filterMenus are the entry
 * points that build that constraint. When quick add is enabled, two background tasks fill and
 * update mapMenuQty, which each row reads when bound to show how many of that menu are already in
 * the current order.
 */
package com.elvania.pos.client.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.RestoProgressBar;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.Add2OrderResponse;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the selection state (category ids or search text) so that setAdapter can replay it when
 * the view is rebuilt.
 */
public class NewMenuListFragment extends Fragment {

    /**
     * Prefix for the error log tags written by the two background tasks.
     */
    private final static String CLASS_ID = "NewMenuListFragment:";

    /**
     * The values travel in the arguments bundle, so they survive re-creation; onCreate reads
     * "categoryType" back with "N" as its default.
     */
    public static NewMenuListFragment getInstance(String catType, int vcid) {
        NewMenuListFragment fragment = new NewMenuListFragment();
        Bundle args = new Bundle();
        args.putString("categoryType", catType);
        args.putInt("categoryId", vcid);
        fragment.setArguments(args);
        return fragment;
    }

    /* Start user specified initial option parameters */
    String categoryIds;
    /**
     * Menu type passed to MenuItemService when menus are loaded; both the constructor and onCreate
     * fall back to "N".
     */
    String categoryType;
    /* End user specified initial option parameters */

    /* Start internal parameters */
    View rootView;
    /**
     * Replaced by each setAdapter call; the span lookup and the filter entry points always go
     * through this field.
     */
    MenuListAdapter adapter;
    /**
     * Full unfiltered menu list loaded once in onActivityCreated; every filter pass reads from it
     * and never changes it.
     */
    private ArrayList<MenuItemData> listAllMenus;
    /**
     * Set in onAttach only when the host implements OnAdd2OrderListener, so callers check it for
     * null.
     */
    OnAdd2OrderListener callBack;
    String currency;
    /**
     * Cleared after the first automatic phone dialog, so it is not shown again when the same
     * instance recreates its view.
     */
    boolean showPhNoDialogAuto = true;

    /**
     * Menu id to quantity already in the current order; it stays null until loaded or first
     * quick-added, and binding treats a missing entry as 0.
     */
    HashMap<Integer, Float> mapMenuQty;
    boolean isQuickMenuAddFeatureEnabled = false;
    /**
     * Only created when the show-all button exists and the new menu UI is on; the button's click
     * is its only user.
     */
    RestoProgressBar progressDialog;
    boolean isNewMenuCheckoutFlow = false;

    /**
     * Category id to the last menu of that category in listAllMenus, because later puts overwrite
     * earlier ones; its entries are cloned as header rows.
     */
    HashMap<Integer, MenuItemData> mapCategoryHeaders;
    RecyclerView rvMenuList;
    /**
     * lastSelectedCatIds and searchQuery exclude each other: each entry point sets one and clears
     * the other, and setAdapter replays whichever is set.
     */
    String lastSelectedCatIds;
    String searchQuery;
    /* End internal parameters */

    public NewMenuListFragment() {
        // Default type for a fragment built without arguments.
        categoryType = "N";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments win over the constructor default when present.
        categoryType = getArguments().getString("categoryType", "N");
        // Config values are read once here, so feature flags stay fixed for the fragment's
        // lifetime.
        currency = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
        isQuickMenuAddFeatureEnabled = POSAppConfigsUtil.isShowQuickAddMenuButton(getActivity());
        isNewMenuCheckoutFlow = POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_menulist, container, false);
        rvMenuList = rootView.findViewById(R.id.rvMenuList);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Columns by device: an 18-inch tablet gets 5, or 4 with quick add (room for the add
        // button); a landscape tablet gets 3; any other device gets 2.
        int columnsCount = 1;
        if (AndroidAppUtil.is18InchTablet(getActivity())) {
            columnsCount = 5;
            if (isQuickMenuAddFeatureEnabled) {
                columnsCount = 4;
            }
        } else if (AndroidAppUtil.isTabletWithLandscapeMode(getActivity())) {
            columnsCount = 3;
        } else if (AndroidAppUtil.isTablet(getActivity())) {
            columnsCount = 2;
        } else {
            columnsCount = 2;
        }

        // Final copy so the anonymous span lookup below can use it.
        final int finalColumnsCount = columnsCount;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), finalColumnsCount);
        rvMenuList.setLayoutManager(layoutManager);

        MenuItemService menuItemSer = new MenuItemService(getActivity());
        // Null category ids load menus of every category for this type; filtering is then done in
        // memory against this list.
        listAllMenus = menuItemSer.getMenuItemList_app(0, categoryType, null, null);

        mapCategoryHeaders = new HashMap<>();
        CategoryGroupService catGrpSer = new CategoryGroupService(getActivity());
        // Each menu's header text is its category group name (empty when no group maps to it)
        // followed by the category's short description.
        SparseArray<String> mapCatName = catGrpSer.getCatGroupNameMap(true, 0);
        for (MenuItemData menuTmp : listAllMenus) {
            String catName = mapCatName.get(menuTmp.getCategoryId(), "");
            menuTmp.setCatHederName(catName + menuTmp.getCategoryShortDesc());
            mapCategoryHeaders.put(menuTmp.getCategoryId(), menuTmp);
        }

        // Must run after listAllMenus and mapCategoryHeaders are built, because the filter that
        // setAdapter may start reads both.
        setAdapter();

        // Header rows span the whole row and items take one cell; for example, with 4 columns a
        // header uses all 4 spans.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case MenuListAdapter.ViewType.ITEM:
                        return 1;
                    case MenuListAdapter.ViewType.CATEGORY_HEADER:
                        return finalColumnsCount;
                    default:
                        return 0;
                }
            }
        });

        // Asks for the customer's phone only when the cached order has none, the device is not an
        // 18-inch tablet and the phone step was not marked "Y" as skipped for the order in
        // progress.
        OrderData currentOrder = new AppService(getActivity()).getCurrentOrderInCache();
        if (AppUtil.isBlankCheckNullStr(currentOrder.getPhoneNumber())
                && !AndroidAppUtil.is18InchTablet(getActivity())
                && !"Y".equalsIgnoreCase(new AppService(getActivity()).getPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess()))
        ) {
            if (showPhNoDialogAuto) {
                TakePhoneNoDialogFragment.showCustomerInfoDialog(getActivity(), false, currentOrder);
                showPhNoDialogAuto = false;
            }
        }

        // Writes an audit log entry when this type has no menus, so a blank screen can be traced.
        if (listAllMenus == null || listAllMenus.size() <= 0) {
            new DeviceAuditService(getActivity()).createOrderLogs(currentOrder.getOrderId(),
                    ("MenuScreen Blank: No menu found   categoryId:" + categoryIds + ", CatType:" + categoryType), "J");
        }

        // The show-all button exists only in some layouts, hence the null check.
        View view = rootView.findViewById(R.id.btnShowAllMenu);
        if(view!=null) {
            if (POSAppConfigsUtil.isShowNewMenuScreenUI(getActivity())) {
                final View btnShowAllMenu = rootView.findViewById(R.id.btnShowAllMenu);
                // Slides the button right from 0 to 300 pixels over 1200 ms, easing in and out.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 300);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        btnShowAllMenu.setTranslationX(value);
                    }
                });

                animator.start();
                // A click shows the progress bar and waits for the list's next layout, which comes
                // after the full list is bound, before it stops the bar and scrolls the host to
                // the list.
                btnShowAllMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog.start("Please wait.....");
                        rvMenuList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                progressDialog.stop();
                                ((MenuCheckoutActivity_2) getActivity()).scrollToMenuList();
                                // The listener removes itself, so each click scrolls once; older
                                // APIs only have the deprecated remove method.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rvMenuList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    //noinspection deprecation
                                    rvMenuList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
                        // "-1" makes performFiltering return listAllMenus whole, and
                        // onCategorySelected skips the slide-down animation for it.
                        onCategorySelected("-1");
                    }
                });

                // Created while the listener is being set up; a click can only come after
                // onActivityCreated returns, so the field is set by then.
                progressDialog = new RestoProgressBar(getActivity());
                progressDialog.stop();
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Two modes: the new checkout flow starts empty and shows nothing until a category or search
     * is replayed, while the older flow starts with the service's list for categoryIds.
     */
    private void setAdapter() {
        if (isNewMenuCheckoutFlow) {
            ArrayList<MenuItemData> arrList = new ArrayList<>();
            adapter = new MenuListAdapter(arrList);
            adapter.setHasStableIds(false);
            rvMenuList.setAdapter(adapter);

            // When lastSelectedCatIds is set, categoryIds holds the same value, because only
            // onCategorySelected sets either one.
            if (AppUtil.isNotBlank(lastSelectedCatIds)) {
                onCategorySelected(categoryIds);
            } else if (AppUtil.isNotBlank(searchQuery)) {
                filterMenus(searchQuery);
            }
        } else {
            // Rows come straight from the service with no header rows until the first filter pass
            // rebuilds the list.
            MenuItemService menuItemSer = new MenuItemService(getActivity());
            ArrayList<MenuItemData> arrList = menuItemSer.getMenuItemList_app(0, categoryType, null, categoryIds);
            adapter = new MenuListAdapter(arrList);
            adapter.setHasStableIds(false);
            rvMenuList.setAdapter(adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the per-menu counts on each resume, since the order may have changed on another
        // screen; 18-inch tablets skip this.
        if (isQuickMenuAddFeatureEnabled && !AndroidAppUtil.is18InchTablet(getActivity())) {
            new GetMenuQtyCountMap4Order(getActivity()).executeParallelly();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stores the selection before the view check, so a call made before onCreateView still takes
     * effect when setAdapter replays it.
     */
    public void onCategorySelected(String catIds) {
        this.categoryIds = catIds;
        this.lastSelectedCatIds = catIds;
        this.searchQuery = null;
        if (rootView == null) {
            // Logs the early return only when the fragment is in one of these states; it still
            // returns without filtering.
            if (getView() != null || isDetached() || isRemoving() || isInLayout() || isAdded()) {
                new DeviceAuditService(getActivity()).createOrderLogs(0,
                        ("MenuScreen Blank: onCategorySelected : View getting null. categoryId:" + categoryIds
                                + ", AppOrderId:" + RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess()), "J");
            }
            return;
        }
        // Category constraints end in "~#~"; for example, "12,15" is sent as "12,15~#~", and blank
        // ids are sent as "".
        adapter.getFilter().filter(
                !AppUtil.isNotBlank(this.categoryIds) ? "" : this.categoryIds + "~#~");
        // In the new flow, any selection other than -1 plays the slide-down animation on the whole
        // list.
        if(isNewMenuCheckoutFlow && AppUtil.parseInt(catIds) != -1){
            Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fragment);
            rootView.startAnimation(slideDown);
        }
    }

    /**
     * Leaves categoryIds untouched, so clearing the search can fall back to the current category.
     */
    public void filterMenus(String query) {
        this.searchQuery = query;
        this.lastSelectedCatIds = null;

        if (rootView == null) {
            return;
        }
        // A blank query goes back to the category view: in the older flow as "ids~#~", and in the
        // new flow as "", which performFiltering turns into the same category constraint when
        // categoryIds is set.
        if (AppUtil.isBlank(query)) {
            if (!isNewMenuCheckoutFlow && AppUtil.isNotBlank(categoryIds)) {
                adapter.getFilter().filter(categoryIds + "~#~");
            } else {
                adapter.getFilter().filter("");
            }
        } else {
            adapter.getFilter().filter(query);
        }
    }

    /**
     * Replaces the quantity map wholesale and rebinds every row so the counts refresh.
     */
    public void setMenuQty(HashMap<Integer, Float> mapMenuQty) {
        this.mapMenuQty = mapMenuQty;
        adapter.notifyDataSetChanged();
    }

    /* Start Inner classes */

    public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        /**
         * The list the adapter shows; publishResults clears and refills this same instance, so the
         * list passed to the constructor changes with it.
         */
        private ArrayList<MenuItemData> listMenuFiltered;

        public MenuListAdapter(ArrayList<MenuItemData> filteredList) {
            this.listMenuFiltered = filteredList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // 2 is ViewType.CATEGORY_HEADER.
            if (viewType == 2) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_menu_categoryheader_2, parent, false);
                vh = new CatHeaderHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_menu, parent, false);
                vh = new MenuViewHolder(v);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reads by the holder's adapter position rather than the position argument.
            MenuItemData menuItemData = listMenuFiltered.get(holder.getAdapterPosition());

            if (holder.getItemViewType() == 2) {
                ((CatHeaderHolder) holder).tvCatName.setText(menuItemData.getCatHederName());
            } else {
                MenuViewHolder viewHolder = (MenuViewHolder) holder;

                viewHolder.txtViewMenuName.setText(menuItemData.getShortDesc());

                String strPrice = AppUtil.formatWithCurrency(menuItemData.getPrice1(), currency);
                // Menus with a second or third price level show only the first price, prefixed by
                // the first letter of level 1's label and followed by "..."; for example, label
                // "Small" gives "S-" plus the formatted price plus "...".
                if (menuItemData.getPrice2() > 0 || menuItemData.getPrice3() > 0) {
                    String priceLevelDesc = "";
                    if (AppUtil.isNotBlank(menuItemData.getPriceLbl1Name())) {
                        priceLevelDesc = menuItemData.getPriceLbl1Name().charAt(0) + "-";
                    }
                    strPrice = priceLevelDesc + AppUtil.formatWithCurrency(menuItemData.getPrice1(), currency) + "...";
                }

                // The price, quantity and add-button views exist only when the quick-add stub was
                // inflated, so they are touched only under this flag.
                if (isQuickMenuAddFeatureEnabled) {
                    viewHolder.txtViewMenuPrice.setText(strPrice);
                    Float menuQty = null;
                    if (mapMenuQty != null) {
                        menuQty = mapMenuQty.get(menuItemData.getMenuId());
                    }
                    // A missing count reads as 0, and the count is shown truncated: 2.5 shows "2",
                    // while 0 shows an empty label.
                    menuQty = (menuQty != null) ? menuQty : 0;
                    if (menuQty > 0) {
                        viewHolder.tvMQty.setText("" + menuQty.intValue());
                    } else {
                        viewHolder.tvMQty.setText("");
                    }
                    // Re-enables the button that its click disabled, once the row is rebound.
                    viewHolder.viewQuickAddMenu.setEnabled(true);
                }
            }
        }

        @Override
        public int getItemCount() {
            return listMenuFiltered.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are flagged clones of menu items, so the flag alone decides the row
            // type.
            MenuItemData menuItemData = listMenuFiltered.get(position);
            return menuItemData.isShowAsCatHeader() ? ViewType.CATEGORY_HEADER : ViewType.ITEM;
        }

        private Filter filter;

        /**
         * Created once and reused, so filter requests run through one Filter instance.
         */
        public Filter getFilter() {
            if(filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Trimmed, so a query of spaces counts as blank.
                    String strVal = constraint.toString().trim();

                    // In the new flow, blank text means the currently selected categories.
                    if (AppUtil.isBlank(strVal) && isNewMenuCheckoutFlow && AppUtil.isNotBlank(categoryIds)) {
                        strVal = categoryIds + "~#~";
                    }

                    //categoryId selected
                    boolean isCatSearch = strVal.contains("~#~");
                    // Splitting "12,15~#~" leaves "12,15" at index 0; for search text without the
                    // marker, strSearch is the whole trimmed text.
                    String[] saTmp = strVal.split("~#~");
                    String strSearch = AppUtil.getValAtIndex(saTmp, 0);

                    ArrayList<MenuItemData> filtered = null;

                    // A leading id of -1 means all menus, as sent by the show-all button.
                    int catId = AppUtil.parseInt(strSearch);
                    if (catId == -1) {
                        filtered = listAllMenus;
                    } else if (strVal.isEmpty()) {
                        if(isNewMenuCheckoutFlow) {
                            filtered = new ArrayList<>();
                        } else {
                            filtered = listAllMenus;
                        }
                    } else {
                        filtered = new ArrayList<MenuItemData>();

                        if (isCatSearch) {
                            // The ids are matched as strings against each menu's category id, and
                            // results keep listAllMenus order.
                            HashSet<String> catSet = new HashSet<String>(Arrays.asList(strSearch.split(",")));
                            for (MenuItemData menuObj : listAllMenus) { //Filter menu by categoryId
                                if (catSet.contains(String.valueOf(menuObj.getCategoryId()))) {
                                    filtered.add(menuObj);
                                }
                            }
                        } else if (strVal.length() > 1) { //Filter menu by typed search key
                            // Matches the first ASCII letter at each word boundary, so words that
                            // start with a digit add no initial.
                            Pattern p = Pattern.compile("\\b[a-zA-Z]");
                            ArrayList<MenuItemData> filterListStartWith = new ArrayList<>();
                            ArrayList<MenuItemData> filterListContains = new ArrayList<>();
                            for (MenuItemData menuObj : listAllMenus) {
                                StringBuilder initials = new StringBuilder();
                                Matcher m = p.matcher(menuObj.getShortDesc());
                                while (m.find()) {
                                    initials.append(m.group());
                                }
                                if (initials.toString().toLowerCase().startsWith(strSearch.toLowerCase())) {
                                    filterListStartWith.add(menuObj);
                                } else if (menuObj.getShortDesc().toLowerCase().contains(strSearch.toLowerCase())) {
                                    filterListContains.add(menuObj);
                                }
                            }
                            filtered.addAll(filterListStartWith);
                            filtered.addAll(filterListContains);
                        } else { //single letter typed: filter menu by 'contains' only
                            for (MenuItemData menuObj : listAllMenus) {
                                if (menuObj.getShortDesc().toLowerCase().contains(strSearch.toLowerCase())) {
                                    filtered.add(menuObj);
                                }
                            }
                        }

                    }

                    FilterResults results = new FilterResults();
                    results.values = filtered;
                    return results;
                }

                // Rebuilds the shown rows in place, adding header rows unless this is an
                // older-flow category or blank request, which already groups its rows.
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    ArrayList<MenuItemData> filtered = (ArrayList<MenuItemData>) results.values;

                    listMenuFiltered.clear();

                    boolean isCategorySearch = false;
                    if (constraint.toString().contains("~#~") || AppUtil.isBlank(constraint.toString())) {
                        isCategorySearch = true;
                    }

                    // The new flow always gets header rows, even for category selections.
                    if(isNewMenuCheckoutFlow) {
                        isCategorySearch = false;
                    }

                    if (isCategorySearch) {
                        listMenuFiltered.addAll(filtered);
                    } else {
                        // A header goes in each time the category changes from the previous item,
                        // so categories [3,3,5] give header 3, item, item, header 5, item; a
                        // category that appears again after a different one gets another header.
                        int curCategoryId = -1;
                        for (MenuItemData menuItemData : filtered) {
                            if (menuItemData.getCategoryId() != curCategoryId) {
                                // The clone, not the map entry, gets the header flag, so the
                                // template stays a plain item.
                                MenuItemData headerData = mapCategoryHeaders.get(menuItemData.getCategoryId()).cloneObj(getActivity());
                                headerData.setShowAsCatHeader(true);
                                listMenuFiltered.add(headerData);
                            }
                            listMenuFiltered.add(menuItemData);
                            curCategoryId = menuItemData.getCategoryId();
                        }
                    }

                    notifyDataSetChanged();

                    // In the new flow isCategorySearch is always false here, so "No Result Found"
                    // shows whenever nothing matched; otherwise the host's message is cleared.
                    if(isNewMenuCheckoutFlow && filtered.size() == 0 && !isCategorySearch) {
                        ((CommonMenuCheckoutActivity)getActivity()).setSearchResultNotFoundMsg("No Result Found");
                    } else {
                        ((CommonMenuCheckoutActivity)getActivity()).setSearchResultNotFoundMsg("");
                    }

                    // Logs an audit entry whenever the filter leaves the list empty, including
                    // when headers were added.
                    if (listMenuFiltered.size() == 0) {
                        new DeviceAuditService(getActivity()).createOrderLogs(0,
                                ("MenuScreen Blank: Filter publishResults : No menus after filter. constraint:" + constraint + ", AppOrderId:"
                                        + RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess()), "P");
                    }
                }
            };
            return filter;

        }

        /**
         * Holder for full-width category header rows.
         */
        public class CatHeaderHolder extends RecyclerView.ViewHolder {
            TextView tvCatName;

            public CatHeaderHolder(View itemView) {
                super(itemView);
                tvCatName = itemView.findViewById(R.id.tvCatName);
            }
        }

        /**
         * Holder for a menu row; the quick-add views stay null unless that feature is on.
         */
        public class MenuViewHolder extends RecyclerView.ViewHolder {
            TextView txtViewMenuName;
            View dividerVegNVeg;
            View row;

            TextView txtViewMenuPrice;
            TextView tvMQty;
            View viewQuickAddMenu;

            public MenuViewHolder(View v) {
                super(v);

                txtViewMenuName = v.findViewById(R.id.txtViewMenuName);
                dividerVegNVeg = v.findViewById(R.id.dividerVegNVeg);
                row = v;

                // Setting a ViewStub visible inflates its layout, after which the price, quantity
                // and button views can be found.
                ViewStub stub = v.findViewById(R.id.viewStubQuickAddMenu);
                if (isQuickMenuAddFeatureEnabled) {
                    stub.setVisibility(View.VISIBLE);

                    txtViewMenuPrice = v.findViewById(R.id.txtViewMenuPrice);
                    tvMQty = v.findViewById(R.id.tvMQty);
                    viewQuickAddMenu = v.findViewById(R.id.viewQuickAddMenu);
                    viewQuickAddMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Ignores taps on a row that is being removed or laid out and has no
                            // position.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            MenuItemData menuObj = listMenuFiltered.get(getAdapterPosition());
                            // Disabled to block repeat taps; a rebind after the add re-enables it.
                            view.setEnabled(false);
                            // Menus with several price levels need a choice, so they open the full
                            // add screen, in place on 18-inch tablets; single-price menus are
                            // added directly by the task.
                            if (menuObj.getPrice2() > 0 || menuObj.getPrice3() > 0) {
                                if (AndroidAppUtil.is18InchTablet(getActivity())) {
                                    ((CommonMenuCheckoutActivity) getActivity()).loadAdd2OrderFragment(
                                            listMenuFiltered.get(getAdapterPosition()).getMenuId(), 0, null);
                                } else {
                                    NavigationUtil.navigateToAdd2Order(getActivity(), menuObj.getMenuId(), menuObj.getCategoryId(),
                                            "N", 0, false, null);
                                }
                            } else {
                                QuickAddMenuTask quickAddMenuTask = new QuickAddMenuTask(getActivity(),
                                        listMenuFiltered.get(getAdapterPosition()),
                                        RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
                                quickAddMenuTask.executeSerially(!AndroidAppUtil.isOrderManagerLoggedIn(getActivity()));
                            }
                        }
                    });
                } else {
                    // Without the quick-add area, the name may use three lines.
                    txtViewMenuName.setLines(3);
                }

                // A tap on the row itself always opens the full add-to-order screen for that menu,
                // in place on 18-inch tablets and as navigation elsewhere.
                row.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (AndroidAppUtil.is18InchTablet(getActivity())) {
                            ((CommonMenuCheckoutActivity) getActivity()).loadAdd2OrderFragment(
                                    listMenuFiltered.get(getAdapterPosition()).getMenuId(), 0, null);
                        } else {
                            NavigationUtil.navigateToAdd2Order(getActivity(),
                                    listMenuFiltered.get(getAdapterPosition()).getMenuId(),
                                    listMenuFiltered.get(getAdapterPosition()).getCategoryId(),
                                    "N", 0, false, null);
                        }
                    }
                });

            }
        }

        private class ViewType {
            /**
             * These values must match the literal 2 checked in onCreateViewHolder and
             * onBindViewHolder.
             */
            final static int ITEM = 1;
            final static int CATEGORY_HEADER = 2;
        }
    }

    /**
     * Adds one unit of a menu to the order in the background, then updates the shown count on the
     * UI thread.
     */
    public class QuickAddMenuTask extends LocServiceCommonTask {
        Add2OrderResponse add2OrderResponse;
        boolean result;
        MenuItemData menuItemData;
        int appOrderId;

        /**
         * The second argument to the base class is true only when no order manager is logged in.
         */
        public QuickAddMenuTask(Activity actContext, MenuItemData menuItemData, int appOrderId) {
            super(actContext, !AndroidAppUtil.isOrderManagerLoggedIn(actContext));
            this.menuItemData = menuItemData;
            this.appOrderId = appOrderId;

        }

        /**
         * On failure the response stays null and errorMsg holds the cause, so onPostExecute shows
         * the alert.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                LocalOrderService localOrderService = new LocalOrderService(appContext);
                add2OrderResponse = localOrderService.quickAddOrderDetail(menuItemData, appOrderId);

            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "QuickAddMenuTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                super.onPostExecute(voids);
                // Stops when the activity is gone, so no views or dialogs are touched after it
                // finishes.
                if (actContext == null || actContext.isFinishing()) {
                    return;
                }

                // Rebinding re-enables the quick-add button that the click disabled.
                adapter.notifyDataSetChanged();
                // On success the host is told and the local count goes up by one, for example from
                // 2 to 3, without reloading it from the service.
                if (add2OrderResponse != null && add2OrderResponse.isAddToCartDone()) {
                    if (callBack != null) {
                        callBack.onQuickMenuAdded();
                    }
                    if (!AndroidAppUtil.is18InchTablet(appContext)) {
                        // If GetMenuQtyCountMap4Order has not loaded mapMenuQty, an empty map is
                        // started. An item not in the map starts from 0, so its count becomes 1.
                        if (mapMenuQty == null) {
                            mapMenuQty = new HashMap<>();
                        }
                        Float currentQty = mapMenuQty.get(menuItemData.getMenuId());
                        float menuQty = currentQty != null ? currentQty.floatValue() : 0.0f;
                        mapMenuQty.put(menuItemData.getMenuId(), menuQty + 1.0f);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    // Shows the task's error text when there is one, or else a generic message.
                    alertDialog.showOkDialog(getActivity(), !AppUtil.isBlank(errorMsg) ? errorMsg : "Error occured while adding menu. Please try again");
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "QuickAddMenuTask");
            }
        }
    }

    /**
     * Loads the quantity of each menu already in the order in progress, for the counts shown on
     * rows.
     */
    public class GetMenuQtyCountMap4Order extends LocServiceCommonTask {

        HashMap<Integer, Float> map = null;
        boolean result;

        public GetMenuQtyCountMap4Order(Activity activity) {
            // Always passes false as the second base-class argument, unlike QuickAddMenuTask.
            super(activity, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                LocalOrderService localOrderService = new LocalOrderService(appContext);
                // Uses the order id that is in progress when the task runs, not when it was
                // created.
                map = localOrderService.getMenuQtyCountMap4Order(RestoAppCache.getAppState(actContext).getCurrentAppOrderIdInProgess());

            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "GetMenuQtyCountMap4Order");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                super.onPostExecute(voids);

                // Stops when the activity is gone, so neither the map nor a dialog is touched
                // after it finishes.
                if (actContext == null || actContext.isFinishing()) {
                    return;
                }
                // On success the loaded map replaces the old one; on error the old counts stay and
                // an alert shows the cause.
                if (AppUtil.isBlank(errorMsg)) {
                    mapMenuQty = map;
                    adapter.notifyDataSetChanged();
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(getActivity(), errorMsg);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID + "GetMenuQtyCountMap4Order");
            }
        }
    }

    /* End Inner classes */

    public interface OnAdd2OrderListener {
        /**
         * Called after a quick add succeeds.
         */
        public void onQuickMenuAdded();

        public void onAddItem2Order(Add2OrderResponse add2OrderResponse);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws here; the catch leaves callBack
            // as it was, which is null on first attach.
            this.callBack = (OnAdd2OrderListener) context;

        } catch (Throwable t) {

        }
    }
}
