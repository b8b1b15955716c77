/*
 * Runs a point-of-sale menu screen made of a row of category groups, a list of menu categories and
 * a menu list fragment that shows menus for the category ids the rows select. On creation it takes
 * the category type from the intent or works it out from the cached current order, renders both
 * category lists, then adds the menu list fragment to the menus container. Add-to-order and
 * split-bill fragments later replace it there through the back stack. Picking a group filters the
 * category adapter by group id, and the filter passes a comma-separated id string to the menu list
 * either at once or, on devices that are not 18-inch tablets, when the category drawer closes.
 * Callbacks from the cart, phone-number and loyalty flows are passed to the inline order cart
 * fragment when one exists, and a configuration change re-renders the categories and rebuilds the
 * fragments, waiting until fragments resume if it has to.
 */
package com.elvania.pos.client.ui.menuscreen_1;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.Add2OrderNewFragment;
import com.elvania.pos.client.ui.CommonMenuCheckoutActivity;
import com.elvania.pos.client.ui.NewMenuListFragment;
import com.elvania.pos.client.ui.OrderCartFragment;
import com.elvania.pos.client.ui.SplitBillFragment;
import com.elvania.pos.client.ui.TakePhoneNoDialogFragment;
import com.elvania.pos.client.ui.TipDialog;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.CategoryGroupService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.Add2OrderResponse;
import com.elvania.pos.common.vo.CategoryGroupData;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the listener interfaces of the menu list, order cart, phone-number dialog and tip
 * dialog, so those components report back through this activity, which mostly passes each report
 * on to the cart fragment or the menu list fragment.
 */
public class MenuCheckOutActivity_1 extends CommonMenuCheckoutActivity implements NewMenuListFragment.OnAdd2OrderListener, OrderCartFragment.OnOrdeCartLoaded,
                                                                    TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback, TipDialog.OnTipApplyListner {

    /**
     * Prefix joined to a task name to form error-log tags, for example "MenuCheckOutActivity:
     * GetOrderItemCountTask".
     */
    private static final String CLASS_ID = "MenuCheckOutActivity: ";

    /**
     * Layout manager of the categories list, kept as a field so the scroll arrows, the scroll
     * listener and group selection can read and move its positions; renderCategories makes it
     * vertical on devices that are not 18-inch tablets and horizontal on 18-inch tablets.
     */
    LinearLayoutManager catLinLayoutMgner;
    MenuCateoriesAdapter menuCatAdapter;
    CategoryGroupAdapter categoryGroupAdapter;
    /**
     * Group id of the chosen category group. -1 means no group or the "All" entry; with -1 the
     * drawer stays locked closed and a repeat tap on the same group does not open it.
     */
    int selectedCatGroupId = -1;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;

    /**
     * Set true when a category row is tapped, so the drawer's close handler does not overwrite
     * that choice with the pending group ids. The group filter sets it back to false each time it
     * stores new pending ids.
     */
    boolean isCategorySelectedFromDrawer = false;
    /**
     * Comma-separated category ids that the group filter holds back until the drawer closes;
     * onDrawerClosed passes them to the menu list and then clears them.
     */
    String catIds4SelectedGroup;
    RecyclerView rvCategoryGroup;
    RecyclerView rvCategories;
    /**
     * Both flags come from app configuration in onCreate. The first adds an "All" entry at the
     * head of the group and category lists, and the second asks for an extra "Other" group at the
     * end.
     */
    boolean showAllMenuBtnFeature = false;
    boolean showOtherCatGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menucheckout_1);

        // Nearly every layout choice branches on this flag: which search view is used, the refresh
        // button, the category orientation, the drawer and the scroll arrows. It therefore has to
        // be set before setupToolbar and renderCategories run.
        is18InchTab = AndroidAppUtil.is18InchTablet(this);

        setupToolbar();

        // Read before renderCategories, which uses both flags to build the group list and the
        // group service query.
        showAllMenuBtnFeature = POSAppConfigsUtil.isShowAllMenuButton(getApplicationContext());
        showOtherCatGroup = POSAppConfigsUtil.isShowOtherCategoryGroupInMenuList(getApplicationContext());

        //Use the category type from the intent, else derive it from the current order
        categoryType = getIntent().getStringExtra("categoryType");

        // Fallback when the intent carries no type. An order whose delivery type is "T" uses
        // category type "C", no cached order gives "N", and any other order uses its own order
        // type. For example, orderData null gives "N".
        if(AppUtil.isBlank( categoryType)){
            AppService appService = new AppService(this);
            OrderData orderData = appService.getCurrentOrderInCache();
            if(orderData != null && "T".equalsIgnoreCase(orderData.getDeliveryType())){
                categoryType = "C";
            }else {
                categoryType = (orderData == null) ? "N" : orderData.getOrderType();
            }
        }

        // renderCategories may schedule an automatic click on the first group once it is laid out.
        // loadMenuListFragment assigns menuListFragment right away, so that later click finds a
        // fragment to update.
        renderCategories();
        loadMenuListFragment(selectedCategoryId);

        // Only layouts that contain the cart container get an inline cart fragment looked up here.
        // The forwarding callbacks further down skip the cart while orderCartFragment is null.
        if (findViewById(R.id.container4OrderCart) != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            orderCartFragment = (OrderCartFragment) fragmentManager.findFragmentById(R.id.fragmentOrderCart);
        }
    }

    /**
     * Creates a new menu list fragment with the category type and id as arguments and adds it to
     * the menus container without a back stack entry. Fragments pushed later with replace and
     * addToBackStack therefore return to this fragment when popped.
     */
    protected void loadMenuListFragment(int categoryId) {
        menuListFragment = new NewMenuListFragment();

        Bundle args = new Bundle();
        args.putString("categoryType", categoryType);
        args.putInt("categoryId", categoryId);

        menuListFragment.setArguments(args);

        // Add the fragment to the menus container
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContaineMenus, menuListFragment, "NewMenuListFragment").commit();
    }

    /**
     * Opens the add-to-order screen for a menu, or for an existing order detail when
     * appOrderDetailId and orderDetailData are given. If any back stack entry exists, the top one
     * is popped first, so tapping another item swaps out the open add-to-order screen instead of
     * stacking another one on top of it.
     */
    protected void loadAdd2OrderFragment(int menuId, int appOrderDetailId , OrderDetailData orderDetailData){
        add2OrderNewFragment = new Add2OrderNewFragment();

        Bundle args = new Bundle();
        args.putInt( "menuId", menuId);
        args.putInt( "appOrderDetailId", appOrderDetailId);
        args.putParcelable("orderDetailData", orderDetailData);
        add2OrderNewFragment.setArguments(args);

        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
        getSupportFragmentManager().beginTransaction()
                .replace (R.id.fragmentContaineMenus, add2OrderNewFragment, "Add2OrderNewFragment")
                .addToBackStack("Add2OrderNewFragment")
                .commit();
    }

    /**
     * Pushes the split-bill screen over the menus container. Unlike loadAdd2OrderFragment it does
     * not pop first, so Back returns to whatever was showing before.
     */
    @Override
    protected void loadSplitBillFragment(boolean splitEqually) {
        splitBillFragment = new SplitBillFragment();

        Bundle args = new Bundle();
        args.putBoolean("splitEqually", splitEqually);
        splitBillFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContaineMenus, splitBillFragment, "SplitBillFragment")
                .addToBackStack("SplitBillFragment")
                .commit();
    }

    /**
     * Picks the search view by device: 18-inch tablets use searchViewMenu, other devices hide it
     * and use svMenuList. Every query change, submit or close goes to the menu list fragment's
     * filterMenus, so menuListFragment must exist before the user types.
     */
    protected void setupToolbar() {
        super.setupCustomToolbar();
        if(is18InchTab){
            searchView = findViewById(R.id.searchViewMenu);
        }else {
            findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
            searchView = findViewById(R.id.svMenuList);
        }
        searchView.setQueryHint("Tap here to Search Menu");
        // Finds the SearchView's inner text field and close button by their appcompat ids, so the
        // text can be restyled black on white and the close behaviour replaced.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setBackgroundColor(Color.WHITE);

        searchView.clearFocus();
        ImageView crossImg = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (crossImg != null) {
            // Replaces the default close action. Clearing the text sends an empty string through
            // onQueryTextChange, so the menu list is filtered with "" again before focus is
            // dropped.
            crossImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchView.setQuery("", true);
                    searchView.clearFocus();
                }
            });
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                menuListFragment.filterMenus(query);
                // Returning false leaves the SearchView free to run its own default handling after
                // the menu list has been filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                menuListFragment.filterMenus(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            public boolean onClose()
            {
                menuListFragment.filterMenus("");
                return false;
            }
        });

        // The manual refresh is offered only on 18-inch tablets, where it asks the inline cart
        // fragment to reload the order. On other devices the button is hidden.
        View ivRefresh = findViewById(R.id.ivRefresh);

        if(is18InchTab){
            ivRefresh.setVisibility(View.VISIBLE);
            ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderCartFragment.refreshOrderManually();
                }
            });
        }else {
            ivRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the category drawer for devices that are not 18-inch tablets. The drawer starts
     * locked closed, and picking a real group unlocks it. When it closes it passes on the group
     * ids held in catIds4SelectedGroup, unless a category row inside the drawer was tapped.
     */
    private void setUpCategoryDrawer4TabletPhone(){
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setStatusBarBackgroundColor(Color.BLACK);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                invalidateOptionsMenu(); // creates call to  onPrepareOptionsMenu()
                // Example: the user taps group 3, the filter stores "12" and the drawer opens.
                // Closing the drawer without tapping a category loads "12" and clears the pending
                // value. Tapping a category instead sets isCategorySelectedFromDrawer, so the
                // pending ids are skipped.
                if(!isCategorySelectedFromDrawer && AppUtil.isNotBlank(catIds4SelectedGroup)) {
                    menuListFragment.onCategorySelected(catIds4SelectedGroup);
                    catIds4SelectedGroup = null;
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to  onPrepareOptionsMenu()
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Locked closed until a group with an id other than -1 is picked in the group row.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Set just before the first group row is clicked in code. The click then leaves the drawer
     * closed and the filter loads the group's categories at once. The filter resets it to false
     * after it publishes.
     */
    boolean autoGroupSelected = false;

    @Override
    protected void onResume() {
        // On devices that are not 18-inch tablets, the cart item count is reloaded in the
        // background on every resume; the task updates the badge when it finishes.
        super.onResume();
        if(!is18InchTab) {
            new GetOrderItemCountTask(this).execute();
        }
    }

    /**
     * Back first closes an open category drawer. Only when there is no drawer, or it is already
     * closed, does the default handling run, which pops a pushed fragment or finishes the
     * activity.
     */
    private void backPressNavigation(){
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removes the inline cart, shows the category list again and clears the reference so the
     * forwarding callbacks skip the cart. This method checks isTablet, not the 18-inch flag,
     * before reloading the count.
     */
    private void unloadOrderCartFragment(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(orderCartFragment).commit();
        findViewById(R.id.rvCategories).setVisibility(View.VISIBLE);
        orderCartFragment = null;

        if(!AndroidAppUtil.isTablet(this)) {
            new GetOrderItemCountTask(this).execute();
        }
    }

    /**
     * Reads the item count of the order in progress on a worker thread and touches the UI only in
     * onPostExecute. The shared result flag tells the two halves apart: success or failure.
     */
    public class GetOrderItemCountTask extends LocServiceCommonTask {
        boolean result = false;

        public GetOrderItemCountTask(Activity actContext) {
            super(actContext, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalOrderService orderService = new LocalOrderService(appContext);
                // The order id comes from the cached app state. The count is written straight into
                // the inherited currentOrdItemCount field, which setOrdItemCount then shows.
                int appOrderId = RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess();
                currentOrdItemCount = orderService.getOrderItemCount (appOrderId);

                result = true;
            }catch (Throwable t){
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"GetOrderItemCountTask");
                result = false;
            }
            return null;
        }

        protected void onPostExecute(Void paramArray) {
            // UI work is skipped once the activity is gone or finishing, because its views may no
            // longer be valid.
            if(actContext != null && !actContext.isFinishing()) {
                try {
                    super.onPostExecute(paramArray);

                    if (result) {
                        setOrdItemCount();
                    } else {
                        AndroidAppUtil.showSnackbar(findViewById(R.id.rootActLayout), errorMsg);
                    }
                } catch (Throwable t) {
                    AppLoggingUtility.logError(appContext, t, CLASS_ID+"DownloadOrderTask");
                }
            }
        }
    }

    @Override
    protected void setSearchResultNotFoundMsg(String msg){

    }

    /**
     * Builds the group row and the category list. Groups come from CategoryGroupService,
     * optionally with "All" first and "Other" last, and categories come from MenuCategoryService.
     * It runs from onCreate and again from onConfigurationChanged, so existing adapters are reused
     * where possible and keep their selection.
     */
    private void renderCategories(){
        ArrayList<MenuCategoryData> listMenuCategories = null;
        boolean menuCatGroupAvailable = false;

        rvCategoryGroup = findViewById(R.id.rvCategoryGroup);
        rvCategoryGroup.setHasFixedSize(true);

        CategoryGroupService categoryGroupService = new CategoryGroupService(this);
        ArrayList<CategoryGroupData> listGroupData = categoryGroupService.getCatGroupList(categoryType, showOtherCatGroup);

        // The group adapter is built only once. On a later re-render the existing adapter and its
        // selection are reused, and the freshly loaded listGroupData is not used.
        if(listGroupData.size() > 0) {
            LinearLayoutManager groupLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvCategoryGroup.setLayoutManager(groupLayoutManager);

            if(categoryGroupAdapter == null) {
                // "All" gets group id -1, the same value selectedCatGroupId uses for no group.
                // Picking it keeps the drawer locked, and the category filter returns an empty
                // list for it.
                if(showAllMenuBtnFeature) {
                    CategoryGroupData categoryGroupDataAll = new CategoryGroupData();
                    categoryGroupDataAll.setCategoryGroupId(-1);
                    categoryGroupDataAll.setGroupName("All");
                    categoryGroupDataAll.setSelected(true);
                    listGroupData.add(0, categoryGroupDataAll);
                }

                // "Other" gets group id 0 and is added at the end, after any "All" entry and the
                // loaded groups.
                if(showOtherCatGroup) {
                    CategoryGroupData categoryGroupDataOther = new CategoryGroupData();
                    categoryGroupDataOther.setGroupName("Other");
                    categoryGroupDataOther.setSelected(false);
                    categoryGroupDataOther.setCategoryGroupId(0);
                    listGroupData.add(categoryGroupDataOther);
                }

                // Marks the first entry selected in every case. With "All" it is already selected;
                // without it, the first real group is highlighted and is later clicked
                // automatically.
                listGroupData.get(0).setSelected(true);
                categoryGroupAdapter = new CategoryGroupAdapter(listGroupData);
            }

            rvCategoryGroup.setAdapter(categoryGroupAdapter);
            menuCatGroupAvailable = true;
        }else {
            rvCategoryGroup.setVisibility(View.GONE);
            if(is18InchTab) {
                findViewById(R.id.layoutCategories).setVisibility(View.VISIBLE);
            }
        }

        // After 300 ms, once the row has been laid out, the next arrow is shown only if the group
        // row overflows; otherwise both arrows are hidden. The previous arrow is left alone
        // because the row starts at position 0.
        rvCategoryGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isRecyclerScrollable(rvCategoryGroup)) {
                    findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.GONE);
                    findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.GONE);
                }
            }
        }, 300);

        if(!is18InchTab) {
            setUpCategoryDrawer4TabletPhone();
        }

        rvCategories = findViewById(R.id.rvCategories);

        // Categories scroll vertically inside the drawer on other devices and horizontally in a
        // row on 18-inch tablets.
        catLinLayoutMgner = new LinearLayoutManager(this, (!is18InchTab) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false);
        rvCategories.setLayoutManager(catLinLayoutMgner);

        // The second argument tells the service whether the current order source is set.
        listMenuCategories = new MenuCategoryService(this).getMenuCategoryList_app(categoryType, !AppUtil.isBlankCheckNullStr(new AppService(this).getCurrentOrderSource()), 0);

        // Without groups the adapter is rebuilt on every render, so it always holds this fresh
        // list. With groups an existing adapter keeps its filtered list, and a new one starts
        // empty until the group filter fills it.
        if(menuCatAdapter == null || !menuCatGroupAvailable) {
            menuCatAdapter = new MenuCateoriesAdapter(listMenuCategories, menuCatGroupAvailable);
        }
        rvCategories.setAdapter(menuCatAdapter);

        // All scroll arrows share one listener that switches on the view id.
        findViewById(R.id.ivScrollCatGroupNext).setOnClickListener(prevNextBtnClickLisener);
        findViewById(R.id.ivScrollCatGroupPrev).setOnClickListener(prevNextBtnClickLisener);

        View ivCart = findViewById(R.id.fabCart);
        if(ivCart != null) {
            ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtil.navigateToOrderCartActivity(MenuCheckOutActivity_1.this);
                }
            });
        }

        if(is18InchTab) {
            findViewById(R.id.ivScrollCatNext).setOnClickListener(prevNextBtnClickLisener);
            findViewById(R.id.ivScrollCatPrev).setOnClickListener(prevNextBtnClickLisener);

            // Updates the category arrows as the user scrolls: the previous arrow hides at the
            // first item and the next arrow hides at the last. Callbacks with zero movement, which
            // RecyclerView sends after a layout pass, are ignored so arrow states set elsewhere
            // stay as they are.
            rvCategories.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dx == 0 && dy == 0) {
                        return;
                    }
                    if (catLinLayoutMgner.findFirstCompletelyVisibleItemPosition() == 0) {
                        findViewById(R.id.ivScrollCatPrev).setVisibility(View.GONE);
                        findViewById(R.id.ivScrollCatNext).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ivScrollCatPrev).setVisibility(View.VISIBLE);
                    }

                    // Example: with 8 categories, a last fully visible position of 7 hides the
                    // next arrow and shows the previous one.
                    if (catLinLayoutMgner.findLastCompletelyVisibleItemPosition() == (menuCatAdapter.getItemCount()-1)) {
                        findViewById(R.id.ivScrollCatNext).setVisibility(View.GONE);
                        findViewById(R.id.ivScrollCatPrev).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ivScrollCatNext).setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        // Same arrow logic as the category row, applied to the group row and its own adapter's
        // item count.
        rvCategoryGroup.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx == 0 && dy == 0) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvCategoryGroup.getLayoutManager();
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) { // fully scrolled to the left
                    findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.GONE);
                    findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.VISIBLE);
                }

                if (layoutManager.findLastCompletelyVisibleItemPosition() == (rvCategoryGroup.getAdapter().getItemCount()-1)) {
                    findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.GONE);
                    findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.VISIBLE);
                }
            }
        });

        // Without "All", the first group is selected by clicking its row in code. The view holder
        // exists only after layout, which is why this waits for a global layout pass and then
        // removes itself. The autoGroupSelected flag keeps the drawer closed and makes the filter
        // load the categories immediately.
        if(!showAllMenuBtnFeature) {
            rvCategoryGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //you need to remove this to prevent being called ever again
                    rvCategoryGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Returns null when position 0 is not laid out, for example when the group
                    // list is empty; in that case nothing is selected automatically.
                    CategoryGroupAdapter.CategoryGroupHolder viewHolderMcat = (CategoryGroupAdapter.CategoryGroupHolder) rvCategoryGroup.findViewHolderForAdapterPosition(0);
                    if (viewHolderMcat != null) {
                        autoGroupSelected = true;
                        viewHolderMcat.row.performClick();
                    }
                }
            });
        }
    }

    /**
     * Next scrolls to one past the last fully visible item. Previous scrolls to one before the
     * first fully visible item, but stays at 0 when already there. Example: with positions 2 to 5
     * fully visible, Next goes to 6 and Previous goes to 1.
     */
    View.OnClickListener prevNextBtnClickLisener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivScrollCatGroupNext:
                    // Get the last completely visible view
                    LinearLayoutManager layoutManager = (LinearLayoutManager)rvCategoryGroup.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    layoutManager.smoothScrollToPosition(rvCategoryGroup, null, lastVisibleItemPosition + 1);
                    break;

                case R.id.ivScrollCatGroupPrev:
                    layoutManager = (LinearLayoutManager)rvCategoryGroup.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    firstVisibleItemPosition = (firstVisibleItemPosition != 0) ? firstVisibleItemPosition - 1 : firstVisibleItemPosition;
                    layoutManager.smoothScrollToPosition(rvCategoryGroup, null, firstVisibleItemPosition);
                    break;

                case R.id.ivScrollCatNext:
                    // Get the last completely visible view
                    int lastVisibleItemPositionCat = catLinLayoutMgner.findLastCompletelyVisibleItemPosition();
                    catLinLayoutMgner.smoothScrollToPosition(rvCategories, null, lastVisibleItemPositionCat + 1);
                    break;

                case R.id.ivScrollCatPrev:
                    firstVisibleItemPosition = catLinLayoutMgner.findFirstCompletelyVisibleItemPosition();
                    firstVisibleItemPosition = (firstVisibleItemPosition != 0) ? firstVisibleItemPosition - 1 : firstVisibleItemPosition;
                    catLinLayoutMgner.smoothScrollToPosition(rvCategories, null, firstVisibleItemPosition);
                    break;
            }
        }
    };

    /**
     * True when the content range is larger than the view in either direction, meaning part of the
     * list is off-screen.
     */
    public boolean isRecyclerScrollable(RecyclerView rv) {
        return rv.computeHorizontalScrollRange() > rv.getWidth() || rv.computeVerticalScrollRange() > rv.getHeight();
    }

    /**
     * Adapter for the group row. It tracks one selected position, and each tap either reopens the
     * drawer for the same group, loads a group's single linked category directly, or filters the
     * category adapter by group id.
     */
    public class CategoryGroupAdapter extends RecyclerView.Adapter<CategoryGroupAdapter.CategoryGroupHolder> {
        private ArrayList<CategoryGroupData> list;
        private int lastSelectedPos = -1;

        public CategoryGroupAdapter(ArrayList<CategoryGroupData> list) {
            this.list = list;
            // Starts at 0 when "All" exists, since that entry is already selected. Otherwise it
            // starts at -1, so the automatic click on position 0 counts as a change even though
            // that entry is already flagged selected.
            lastSelectedPos = (showAllMenuBtnFeature) ? 0 : -1;
        }

        public class CategoryGroupHolder extends RecyclerView.ViewHolder {
            TextView txtViewGroupName;
            ImageView ivSelectCatArrow;
            View row;

            public CategoryGroupHolder(@NonNull View row) {
                super(row);
                txtViewGroupName = row.findViewById(R.id.txtViewGroupName);
                ivSelectCatArrow = row.findViewById(R.id.ivSelectCatArrow);
                this.row = row;

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps while the holder is unbound or its item is being removed.
                        if(getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }

                        // On 18-inch tablets a pushed add-to-order or split-bill screen is popped
                        // before the selection changes, so the menu list comes back into view.
                        if(is18InchTab && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        }

                        // Clears the search without submitting it, so the new selection is not
                        // narrowed by an old query.
                        if(searchView != null) {
                            searchView.setQuery("", false);
                            searchView.clearFocus();
                        }
                        if(menuListFragment != null) {
                            // A repeat tap only reopens the drawer, and only when a real group
                            // (not -1) is chosen and a drawer exists.
                            if(lastSelectedPos == getAdapterPosition()) {
                                if(selectedCatGroupId != -1 && drawerLayout != null) {
                                    drawerLayout.openDrawer(GravityCompat.START);
                                }
                            }else {
                                CategoryGroupData grpData = list.get(getAdapterPosition());

                                if(lastSelectedPos != -1) {
                                    list.get(lastSelectedPos).setSelected(false);
                                }
                                grpData.setSelected(true);
                                lastSelectedPos = getAdapterPosition();

                                // A group linked directly to one menu category hides the category
                                // list and loads that one id. selectedCatGroupId is reset to -1,
                                // so a repeat tap will not open the drawer.
                                if(grpData.getMenuCategoryId() > 0) {
                                    selectedCatGroupId = -1;
                                    autoGroupSelected = false;
                                    rvCategories.setVisibility(View.GONE);
                                    menuListFragment.onCategorySelected(String.valueOf(grpData.getMenuCategoryId()));
                                    notifyDataSetChanged();

                                }else {
                                    // Otherwise the category list is shown and filtered by group
                                    // id. The filter publishes later and decides when the ids
                                    // reach the menu list.
                                    rvCategories.setVisibility(View.VISIBLE);
                                    selectedCatGroupId = grpData.getCategoryGroupId();

                                    if(drawerLayout != null) {
                                        if (selectedCatGroupId != -1) {
                                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                                            // A manual group tap opens the drawer so a category
                                            // can be chosen; an automatic selection leaves it
                                            // closed.
                                            if(!autoGroupSelected) {
                                                drawerLayout.openDrawer(GravityCompat.START);
                                            }
                                        } else {
                                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                        }
                                    }

                                    // Filter.filter runs performFiltering on a worker thread and
                                    // then publishResults on the main thread, so the category list
                                    // changes after this click handler returns.
                                    menuCatAdapter.getFilter().filter(String.valueOf(selectedCatGroupId));
                                    notifyDataSetChanged();

                                    //scroll horizontal categories
                                    if(catLinLayoutMgner != null) {
                                        catLinLayoutMgner.scrollToPosition(0);
                                    }
                                }

                                if(is18InchTab) {
                                    // After 200 ms, once the filtered categories are laid out, the
                                    // next category arrow is shown only if the row overflows.
                                    rvCategories.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isRecyclerScrollable(rvCategories)) {
                                                findViewById(R.id.ivScrollCatNext).setVisibility(View.VISIBLE);
                                            } else {
                                                findViewById(R.id.ivScrollCatNext).setVisibility(View.GONE);
                                                findViewById(R.id.ivScrollCatPrev).setVisibility(View.GONE);
                                            }
                                        }
                                    }, 200);
                                }
                            }
                        }

                        // On every device, any pushed screen is popped after the selection so the
                        // menu list shows the new content.
                        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public CategoryGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_group, parent, false);
            return new CategoryGroupHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryGroupHolder holder, int position) {
            // Styling depends only on each entry's selected flag, which the click handler moves
            // before calling notifyDataSetChanged.
            CategoryGroupData catData = list.get(holder.getAdapterPosition());
            holder.txtViewGroupName.setText(catData.getGroupName());

            holder.txtViewGroupName.setBackgroundResource(catData.isSelected() ? R.drawable.btn_menucatgroup_selected : R.drawable.btn_menucatgroup_normal);

            if (catData.isSelected()) {
                holder.txtViewGroupName.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.quicksand_fontfamily), Typeface.BOLD);
            } else {
                holder.txtViewGroupName.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.quicksand_fontfamily), Typeface.NORMAL);
            }

            // Unselected rows use INVISIBLE rather than GONE, so the arrow keeps its space and
            // every row stays the same size.
            holder.ivSelectCatArrow.setVisibility((catData.isSelected()) ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Category adapter that keeps the full loaded list in listAllCategories and the shown list in
     * list. Without groups both are the same list; with groups the shown list starts empty and the
     * filter fills it with one group's categories.
     */
    public class MenuCateoriesAdapter extends RecyclerView.Adapter<MenuCateoriesAdapter.MCategoryHolder> implements Filterable {
        private ArrayList<MenuCategoryData> list = new ArrayList<MenuCategoryData>();
        private ArrayList<MenuCategoryData> listAllCategories;

        /**
         * Position 0 is treated as selected from the start, so a tap on the first row counts as a
         * repeat tap and only closes the drawer.
         */
        private int lastSelectedPos = 0;
        boolean menuCatGroupAvailable = false;

        public MenuCateoriesAdapter(ArrayList<MenuCategoryData> list, boolean menuCatGroupAvailable) {
            listAllCategories = list;
            if(!menuCatGroupAvailable) {
                this.list = list;
            }
            this.menuCatGroupAvailable = menuCatGroupAvailable;
        }

        @NonNull
        @Override
        public MCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category, parent, false);
            return new MCategoryHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MCategoryHolder holder, int position) {
            MenuCategoryData catData = list.get(holder.getAdapterPosition());
            holder.txtViewCatName.setText(catData.getShortDesc());

            if(is18InchTab) {
                // 18-inch tablets mark the selection with a background drawable; other devices use
                // background and text colours instead.
                holder.txtViewCatName.setBackgroundResource(catData.isSelected() ? R.drawable.btn_menucat_selected : R.drawable.btn_menucatgroup_normal);
            }else {
                holder.txtViewCatName.setBackgroundColor(catData.isSelected() ? getResources().getColor(R.color.veryLightGray) : getResources().getColor(R.color.white));
                holder.txtViewCatName.setTextColor(catData.isSelected() ? getResources().getColor(R.color.appThemeColor) : getResources().getColor(R.color.darkGray));
            }

            if(catData.isSelected()) {
                holder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.quicksand_fontfamily), Typeface.BOLD);
            }else {
                holder.txtViewCatName.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.quicksand_fontfamily), Typeface.NORMAL);
            }
        }

        public class MCategoryHolder extends RecyclerView.ViewHolder {
            Button txtViewCatName;
            View row;

            public MCategoryHolder(@NonNull View row) {
                super(row);
                txtViewCatName = row.findViewById(R.id.txtViewCatName);
                this.row = row;

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Navigate to Fragment 4 Tablet
                        if(is18InchTab && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getSupportFragmentManager().popBackStack();
                        }
                        if(searchView != null) {
                            searchView.setQuery("", false);
                            searchView.clearFocus();
                        }

                        if(menuListFragment != null) {
                            // On a new selection the selected flag moves and the ids are built. A
                            // category id above 0 loads only that category. Otherwise, as with the
                            // "All" entry whose id is -1, every id in the shown list is joined
                            // with commas; for example, the list All(-1), 12, 13 gives "-1,12,13".
                            if(lastSelectedPos != getAdapterPosition()) {
                                if (lastSelectedPos != -1) {
                                    list.get(lastSelectedPos).setSelected(false);
                                }

                                list.get(getAdapterPosition()).setSelected(true);
                                lastSelectedPos = getAdapterPosition();

                                int categoryIdToFetch = list.get(getAdapterPosition()).getCategoryId();
                                String catIds = null;

                                if(categoryIdToFetch > 0) {
                                    catIds = String.valueOf(categoryIdToFetch);
                                }else {
                                    StringBuilder inBuilder = new StringBuilder();
                                    String delim = "";
                                    for(MenuCategoryData catId : list){
                                        inBuilder.append(delim);
                                        inBuilder.append(catId.getCategoryId());
                                        delim = ",";
                                    }
                                    catIds = inBuilder.toString();
                                }

                                menuListFragment.onCategorySelected(catIds);
                                notifyDataSetChanged();
                                // Marks the choice as made from the drawer, so onDrawerClosed does
                                // not replace it with the pending group ids.
                                isCategorySelectedFromDrawer = true;
                                if(drawerLayout != null) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                //scroll horizontal categories
                                if(catLinLayoutMgner != null) {
                                    // Scrolls the categories list so the chosen row is in view.
                                    catLinLayoutMgner.scrollToPosition(lastSelectedPos);
                                }
                            }else {
                                // A repeat tap on the selected category only closes the drawer.
                                if(drawerLayout != null) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                            }

                            if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private Filter filter;

        @Override
        public Filter getFilter() {
            // Only a grouped list can be filtered, so null is returned when the adapter was built
            // without groups. The filter is created once and then reused.
            if(!menuCatGroupAvailable) {
                return null;
            }
            if(filter == null) filter = new Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The constraint is the group id as text, taken from selectedCatGroupId. A
                    // value of -1 gives an empty list. Example: "3" gives "All" (when enabled)
                    // followed by every category in group 3, with the first entry marked selected.
                    int groupId = AppUtil.parseInt(constraint.toString());

                    ArrayList<MenuCategoryData> grpFiltredList = new ArrayList<>();

                    if(groupId != -1) {

                        if(showAllMenuBtnFeature) {
                            MenuCategoryData catAll = new MenuCategoryData();
                            catAll.setCategoryId(-1);
                            catAll.setShortDesc("All");
                            catAll.setSelected(true);
                            grpFiltredList.add(catAll);
                        }

                        for (MenuCategoryData item : listAllCategories) {
                            if (item.getCategoryGroupId() == groupId) {
                                // Selection flags on the shared category objects are reset on
                                // every filter run, so an earlier choice is not shown, and then
                                // index 0 is marked.
                                item.setSelected(false);
                                grpFiltredList.add(item);
                            }
                        }

                        if(grpFiltredList.size() > 0) {
                            grpFiltredList.get(0).setSelected(true);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = grpFiltredList;
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Replaces the contents of the shown list in place. With groups this list is
                    // separate from listAllCategories, so the full list is left untouched.
                    list.clear();
                    list.addAll((ArrayList<MenuCategoryData>) results.values);

                    if(is18InchTab){
                        findViewById(R.id.layoutCategories).setVisibility((list.size() == 0) ? View.GONE : View.VISIBLE);
                    }

                    // Selection resets to the first entry. With "All", every shown id is loaded,
                    // for example "-1,12,13"; otherwise only the first category's id is loaded,
                    // for example "12", or "" when the list is empty.
                    lastSelectedPos = 0;
                    StringBuilder inBuilder = new StringBuilder();
                    String delim = "";

                    if(showAllMenuBtnFeature) {
                        for (MenuCategoryData catId : list) {
                            inBuilder.append(delim);
                            inBuilder.append(catId.getCategoryId());
                            delim = ",";
                        }
                    }else {
                        inBuilder.append(delim);
                        inBuilder.append((list.size() > 0) ? String.valueOf(list.get(0).getCategoryId()) : delim);
                    }

                    // Ids are loaded at once on 18-inch tablets, after an automatic selection, or
                    // when they are empty. Otherwise they are stored for the drawer close handler,
                    // and the drawer-choice flag is cleared so the close delivers them.
                    if(is18InchTab || autoGroupSelected || AppUtil.isBlank(inBuilder.toString())) {
                        menuListFragment.onCategorySelected(inBuilder.toString());
                    }else {
                        catIds4SelectedGroup = inBuilder.toString();
                        isCategorySelectedFromDrawer = false;
                    }
                    // Reset so that only the first publish after the automatic click is treated as
                    // automatic.
                    autoGroupSelected = false;

                    //Notify data change at the end in Filter to get exact value of text and Image
                    notifyDataSetChanged();
                }
            };
            return filter;
        }
    }

    /**
     * Shows the shared count in the cart badge when the layout has one.
     */
    private void setOrdItemCount(){
        TextView tvCartMenuCount = (TextView) findViewById(R.id.tvCartMenuCount);

        if(tvCartMenuCount != null) {
            tvCartMenuCount.setText(String.valueOf(currentOrdItemCount));
        }
    }

    /**
     * Returns true without inflating any items, so no options-menu entries are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * A quick add notifies the inline cart if present and raises the badge count locally without a
     * reload, for example from 4 to 5.
     */
    @Override
    public void onQuickMenuAdded() {
        if(orderCartFragment != null){
            orderCartFragment.onQuickItemAdded();
        }
        currentOrdItemCount += 1;
        setOrdItemCount();
    }

    @Override
    public void onAddItem2Order(Add2OrderResponse add2OrderResponse) {
        if(orderCartFragment != null){
            orderCartFragment.onAddItem2Order(add2OrderResponse);
        }
    }

    /**
     * Stores the menu-to-quantity map and passes it to the menu list fragment, relying on that
     * fragment having been created in onCreate.
     */
    @Override
    public void onOrderLoadCompleted(HashMap<Integer, Float> mapMenuQty){
        this.mapMenuQty = mapMenuQty;
        menuListFragment.setMenuQty(mapMenuQty);
    }

    @Override
    public void onPhoneNoAdded(String customerPh, int customerId, String customerName, String custAddress, String deliveryAreaCode, boolean isNewCustomer, int sellItemId) {
        if(orderCartFragment != null){
            orderCartFragment.onPhoneNoAdded(customerPh, customerId, customerName, custAddress, deliveryAreaCode, isNewCustomer, sellItemId);
        }
    }

    @Override
    public void onApplyAdhocDiscount(float amount, String discountScope) {
        super.onApplyAdhocDiscount(amount, discountScope);
    }

    /**
     * Only a visible split-bill screen is told about order changes.
     */
    @Override
    public void onOrderUpdated() {
        if (splitBillFragment != null && splitBillFragment.isVisible()) {
            splitBillFragment.onOrderUpdated();
        }
    }

    /**
     * Tips applied from the dialog are not acted on by this screen.
     */
    @Override
    public void onApplyTip(float tip) {

    }

    @Override
    public void onApplyTip4CustomSplit(float tip, String[] customNoOfCovers) {

    }

    @Override
    public void onApplyLoyaltyPoints(LPResult lPResult) {
        if(orderCartFragment != null){
            orderCartFragment.onApplyLoyaltyPoints(lPResult);
        }
    }

    @Override
    public void removeLoyaltyPoints() {
        if(orderCartFragment != null){
            orderCartFragment.removeLoyaltyPoints();
        }
    }

    @Override
    public void onBackPressed() {
        backPressNavigation();
    }

    /**
     * Pops the back stack only when the visible add-to-order screen is editing the cancelled
     * detail. For example, cancelling detail 42 closes that screen only if it was opened for 42.
     */
    @Override
    public void remoevAdd2OrderFragmentIfItemCancelledInCart(int appOrderDetailId) {
        if (add2OrderNewFragment != null && add2OrderNewFragment.isVisible()){
            if(add2OrderNewFragment.appOrderDetailId == appOrderDetailId) {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Runs instead of recreating the activity for the configuration changes it handles. It hides
     * the group arrows, re-renders the categories with the existing adapters, and rebuilds the
     * fragments now if they are resumed; otherwise it sets a flag so onResumeFragments rebuilds
     * them.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        findViewById(R.id.ivScrollCatGroupNext).setVisibility(View.GONE);
        findViewById(R.id.ivScrollCatGroupPrev).setVisibility(View.GONE);
        renderCategories();

        if(isResumeFragment){
            reloadFragment();
            reloadFragment = false;
        }else {
            reloadFragment = true;
        }
    }

    @Override
    protected void onPause() {
        // Cleared before pausing, so a configuration change that arrives while paused waits to
        // rebuild the fragments.
        isResumeFragment = false;
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Runs a waiting fragment rebuild once fragments resume, then clears the flag so it
        // happens only once.
        isResumeFragment = true;
        if(reloadFragment) {
            reloadFragment();
            reloadFragment = false;
        }
    }

    /**
     * Detaching and then attaching in one transaction makes each fragment tear down and recreate
     * its view, which picks up resources for the new configuration. The add-to-order and
     * split-bill screens are rebuilt only while visible.
     */
    private void reloadFragment() {
        if(menuListFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(menuListFragment);
            fragmentTransaction.attach(menuListFragment);
            fragmentTransaction.commit();
        }

        if(add2OrderNewFragment != null && add2OrderNewFragment.isVisible()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(add2OrderNewFragment);
            fragmentTransaction.attach(add2OrderNewFragment);
            fragmentTransaction.commit();
        }

        if(splitBillFragment != null && splitBillFragment.isVisible()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(splitBillFragment);
            fragmentTransaction.attach(splitBillFragment);
            fragmentTransaction.commit();
        }
    }
}
