/*
 * Runs the menu browsing and checkout screen, with two layouts chosen by
 * AndroidAppUtil.is18InchTablet. On the large tablet, the category list and the menu list are
 * added side by side and the cart fragment comes from the layout; on other devices a two-page
 * vertical pager shows categories on page 0 and menus on page 1. Picking a category, typing in the
 * search view, scanning a barcode or opening an item all go through the shared menuListFragment,
 * the pager or the fragmentContainerOther back stack. Back-stack listeners set which containers
 * are visible whenever an add-to-order or split-bill fragment is pushed or popped. Configuration
 * changes recreate fragment views, deferred until fragments are resumed.
 */
package com.elvania.pos.client.ui.menuscreen_2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.extlib.verticalviewpager.DummyViewPager;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.Add2OrderNewFragment;
import com.elvania.pos.client.ui.CommonMenuCheckoutActivity;
import com.elvania.pos.client.ui.NewMenuListFragment;
import com.elvania.pos.client.ui.OrderCartFragment;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.client.ui.ShareOrderSmsDialogFragment;
import com.elvania.pos.client.ui.SplitBillFragment;
import com.elvania.pos.client.ui.TakePhoneNoDialogFragment;
import com.elvania.pos.client.ui.TipDialog;
import com.elvania.pos.client.ui.asynktasks.AddItem2OrderUsingBarcodeTask;
import com.elvania.pos.client.ui.asynktasks.GetOrderSmsMsgTask;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.Add2OrderResponse;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;

import java.util.Date;
import java.util.HashMap;

public class MenuCheckoutActivity_2 extends CommonMenuCheckoutActivity
       implements NewMenuListFragment.OnAdd2OrderListener, OrderCartFragment.OnOrdeCartLoaded,
                  TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback, TipDialog.OnTipApplyListner,
                    AddItem2OrderUsingBarcodeTask.Add2OrderUsingBarcodeListener,
                    GetOrderSmsMsgTask.OnGetOrderSmsMsgCallback {

    /**
     * Prefix for the tags passed to AppLoggingUtility.logError, so logged errors show which task
     * failed.
     */
    private static final String CLASS_ID = "MenuCheckOutActivity: ";

    /**
     * Only assigned on non-18-inch layouts; it stays null on the large tablet, which is why
     * scrollViewPager2Top and backPressNavigation check it for null.
     */
    DummyViewPager verticalViewPager;
    /**
     * Category list fragment; it is page 0 of the pager on smaller devices and sits in
     * fragmentCatGroups on the large tablet.
     */
    CatListByGroupsFragment catGroupFragment;

    /**
     * Shown on the large tablet while a search is active, so the scroll view can move past the
     * category panel, and also holds the "not found" text set by setSearchResultNotFoundMsg.
     */
    private TextView dummyView4Scroll;

    /**
     * Its bottom edge is the scroll target used by scrollToMenuList.
     */
    View viewFragmentCatGroups;
    NestedScrollView nsvLeftPanelCart;

    //---------------Activity Life Cycle methods ---------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupToolbar runs before renderUI, so the search listeners are registered before
        // menuListFragment exists; they only read it when a query arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menucheckout_2);
        is18InchTab = AndroidAppUtil.is18InchTablet(MenuCheckoutActivity_2.this);
        dummyView4Scroll = findViewById(R.id.dummyView);
        nsvLeftPanelCart = findViewById(R.id.nsvLeftPanelCart);

        viewFragmentCatGroups = findViewById(R.id.fragmentCatGroups);
        setupToolbar();
        // An explicit "categoryType" extra wins; only when it is blank is the type derived from
        // the cached current order.
        categoryType = getIntent().getStringExtra("categoryType");
        if (AppUtil.isBlank(categoryType)) {
            OrderData currentOrderInCache = new AppService(this).getCurrentOrderInCache();
            // A cached order whose delivery type is "T" (any case) forces "C"; no cached order
            // gives "N"; otherwise the order's own type is used.
            if (currentOrderInCache != null && "T".equalsIgnoreCase(currentOrderInCache.getDeliveryType())) {
                categoryType = "C";
            } else {
                categoryType = currentOrderInCache == null ? "N" : currentOrderInCache.getOrderType();
            }
        }
        // The cart fragment is only looked up when the layout has a cart container, so
        // orderCartFragment can stay null and most cart callbacks below check for that.
        if(findViewById(R.id.container4OrderCart) != null){
            orderCartFragment = (OrderCartFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentOrderCart);
        }
        renderUI();
        // The barcode key listener is attached last, after the views it focuses and the fragments
        // it feeds into already exist.
        setOnKeyListener4Add2OrderByBarcode();
    }

    private void renderUI() {
        // The cart button exists only in some layouts; when present it opens the separate order
        // cart activity.
        View fabCartView = findViewById(R.id.fabCart);
        if(fabCartView != null) {
            fabCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtil.navigateToOrderCartActivity(MenuCheckoutActivity_2.this);
                }
            });
        }

        findViewById(R.id.fabScroll2Top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollViewPager2Top();
            }
        });

        // Large tablet: the menu list starts with category id 0 and both fragments are added
        // straight into their own containers instead of a pager.
        if(is18InchTab){
             loadMenuListFragment(0);
             loadCatListFragment();
             // While any fragment is on the back stack (add-to-order or split bill), both list
             // panels are hidden so fragmentContainerOther has the screen. When the stack empties,
             // the overlay container is hidden again and the panels come back.
             getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                 public void onBackStackChanged() {
                     int entryCount = getSupportFragmentManager().getBackStackEntryCount();
                     if(entryCount>0){
                         findViewById(R.id.fragmentCatGroups).setVisibility(View.GONE);
                         findViewById(R.id.fragmentContaineMenus).setVisibility(View.GONE);
                     }else{
                         findViewById(R.id.fragmentContainerOther).setVisibility(View.GONE);
                         findViewById(R.id.fragmentCatGroups).setVisibility(View.VISIBLE);
                         findViewById(R.id.fragmentContaineMenus).setVisibility(View.VISIBLE);
                     }
                 }
             });
        }else {
            // Smaller devices: both fragments are created up front and handed to the pager
            // adapter, which returns these same instances for pages 0 and 1.
            menuListFragment = NewMenuListFragment.getInstance(categoryType, selectedCategoryId);
            catGroupFragment = CatListByGroupsFragment.getInstance(categoryType);

            verticalViewPager = (DummyViewPager) findViewById(R.id.verticalViewPager);
            FragmentPagerAdapter verticalAdapter = new FragmentPagerAdapter(getSupportFragmentManager());
            verticalViewPager.setAdapter(verticalAdapter);

            // With an empty back stack the pager and scroll-to-top button are shown. Otherwise
            // fragmentContaineMenus is shown over the pager, which is kept INVISIBLE rather than
            // GONE.
            getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                public void onBackStackChanged() {
                    int entryCount = getSupportFragmentManager().getBackStackEntryCount();
                    if (entryCount == 0) {
                        findViewById(R.id.fragmentContaineMenus).setVisibility(View.INVISIBLE);
                        findViewById(R.id.verticalViewPager).setVisibility(View.VISIBLE);
                        findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.fragmentContaineMenus).setVisibility(View.VISIBLE);
                        findViewById(R.id.verticalViewPager).setVisibility(View.INVISIBLE);
                        findViewById(R.id.fabScroll2Top).setVisibility(View.INVISIBLE);
                    }
                }
            });

            verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The scroll-to-top button only matters on the menu page (position 1); it
                    // appears there and, 200 ms later, drops from 100 px above into place with a
                    // 1.2 s bounce. On page 0 it is hidden.
                    if (position == 1) {
                        findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator anim = ObjectAnimator.ofFloat(findViewById(R.id.fabScroll2Top), "translationY", -100f, 0f);
                                anim.setDuration(1200);
                                anim.setInterpolator(new BounceInterpolator());
                                anim.setRepeatCount(0);
                                anim.start();
                            }
                        }, 200);

                    } else {
                        findViewById(R.id.fabScroll2Top).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
    }

    /**
     * Returns the pager to the category page with animation and then clears any search. On the
     * large tablet only the search is cleared.
     */
    public void scrollViewPager2Top() {
        if (verticalViewPager != null) {
            verticalViewPager.setCurrentItem(0, true);
        }
        clearSearchView();
    }

    protected void loadCatListFragment(){
        // The category type is passed both to getInstance and again as the "categoryType"
        // argument, so the fragment sees the same value either way.
        catGroupFragment = CatListByGroupsFragment.getInstance(categoryType);
        Bundle catBundle = new Bundle();
        catBundle.putString("categoryType", categoryType);
        catGroupFragment.setArguments(catBundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentCatGroups, catGroupFragment, "NewMenuListFragment").commit();
    }

    /**
     * The category id is passed as a fragment argument. On the large tablet onCreate calls this
     * with 0, and later category changes go through onCategorySelected.
     */
    protected void loadMenuListFragment(int selectedCategoryId){
        menuListFragment = new NewMenuListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryType", categoryType);
        bundle.putInt("categoryId", selectedCategoryId);
        menuListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContaineMenus, menuListFragment, "NewMenuListFragment").commit();
    }

    /**
     * Opens the item editor in the overlay container; appOrderDetailId and orderDetailData
     * identify an existing cart line when one is being edited.
     */
    public void loadAdd2OrderFragment(int selectedMenuId, int appOrderDetailId, OrderDetailData orderDetailData){
        add2OrderNewFragment = new Add2OrderNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("menuId", selectedMenuId);
        bundle.putInt("appOrderDetailId", appOrderDetailId);
        bundle.putParcelable("orderDetailData", orderDetailData);
        add2OrderNewFragment.setArguments(bundle);

        // An overlay already on the back stack is popped first, so repeated item taps keep at most
        // one editor entry instead of stacking them.
        if(getSupportFragmentManager().getBackStackEntryCount()>0){
            getSupportFragmentManager().popBackStack();
        }

        findViewById(R.id.fragmentContainerOther).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerOther, add2OrderNewFragment,
                "Add2OrderNewFragment").addToBackStack("Add2OrderNewFragment").commit();

        // The search is cleared 100 ms after the transaction is committed rather than at once;
        // clearing also resets the pager to page 0 on smaller devices.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearSearchView();
            }
        }, 100);
    }

    /**
     * Unlike loadAdd2OrderFragment, nothing is popped first, so the split-bill screen is pushed on
     * top of whatever overlay is already there.
     */
    public void loadSplitBillFragment(boolean splitEqually){
        splitBillFragment = new SplitBillFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("splitEqually", splitEqually);
        splitBillFragment.setArguments(bundle);

        findViewById(R.id.fragmentContainerOther).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerOther, splitBillFragment,
                "SplitBillFragment").addToBackStack("SplitBillFragment").commit();
    }

    protected void setSearchResultNotFoundMsg(String msg){
        if(dummyView4Scroll !=null) {
            dummyView4Scroll.setText(msg);
        }
    }

    /**
     * clearSearchView runs before the menu list is filtered by category. It also moves the pager
     * to page 0, so the switch to page 1 has to come after it.
     */
    public void onCategorySelected(int selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
        clearSearchView();
        menuListFragment.onCategorySelected(String.valueOf(this.selectedCategoryId));
        if(!is18InchTab) {
            verticalViewPager.setCurrentItem(1, true);
        }
    }

    protected void setupToolbar() {
        // The large tablet uses the toolbar search field. Other devices hide it and use the search
        // view above the menu list, so every listener below attaches to whichever one is chosen
        // here.
        super.setupCustomToolbar();

        if(is18InchTab) {
            searchView = (SearchView) findViewById(R.id.searchViewMenu);
        }else{
            findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
            searchView = (SearchView) findViewById(R.id.svMenuList);
        }
        searchView.setQueryHint("Tap here to Search Menu");
        // Search EditText
        EditText searchEditText = (EditText) searchView.findViewById(com.stripe.android.R.id.search_src_text);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setBackgroundColor(Color.WHITE);
        searchView.clearFocus();

        if(is18InchTab) {
            // When the search loses focus with an empty query, the spacer view is hidden again and
            // the left panel returns to its normal height.
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == false && AppUtil.isBlank(searchView.getQuery().toString())) {
                        dummyView4Scroll.setVisibility(View.GONE);
                    }
                }
            });

            Context appCxt = getApplicationContext();
            // The share-by-SMS icon is only wired up when
            // AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet returns false; otherwise it keeps
            // its layout visibility and has no click handler.
            if(!AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(appCxt)) {
                View ivShareOrderSMS = findViewById(R.id.ivShareOrderSMS);
                ivShareOrderSMS.setVisibility(View.VISIBLE);
                ivShareOrderSMS.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Context appCxt = getApplicationContext();
                        AppService appService = new AppService(appCxt);
                        final OrderData orderData = appService.getCurrentOrderInCache();
                        // The SMS text is only requested when the cached order has a phone number;
                        // its result comes back through onGetOrderSmsMsg.
                        if (orderData != null && !AppUtil.isBlankCheckNullStr(orderData.getPhoneNumber())) {
                            new GetOrderSmsMsgTask(MenuCheckoutActivity_2.this, orderData, MenuCheckoutActivity_2.this).executeSerially();
                        } else {
                            new POSAlertDialog().showOkDialog(MenuCheckoutActivity_2.this, "Customer Mobile Number is not available for this order. " +
                                    "Please take mobile number from customer and try again.");
                        }
                    }
                });
            }
        }

        // The close (X) button is overridden to run the full clearSearchView, which also resets
        // the pager or spacer, not just the query text.
        ImageView ivClose = (ImageView) searchView.findViewById(com.stripe.android.R.id.search_close_btn);
        if (ivClose != null) {
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchView();
                }
            });
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The same filter runs on submit and on every keystroke. A blank submitted query
                // also hides the spacer view.
                menuListFragment.filterMenus(query);
                if(AppUtil.isBlank(query) && dummyView4Scroll !=null){
                    dummyView4Scroll.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                menuListFragment.filterMenus(newText);
                // On the large tablet, the first non-blank character, while the spacer is still
                // GONE, scrolls the left panel down to the menu list. Later characters skip this
                // because the spacer is then visible. Other devices jump to the menu page on every
                // text change.
                if(is18InchTab) {
                    if (AppUtil.isNotBlank(newText) && dummyView4Scroll.getVisibility() == View.GONE) {
                        scrollToMenuList();
                    }
                }else{
                    verticalViewPager.setCurrentItem(1);
                }
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false leaves the search view's default close handling in place after
                // the list filter has been reset.
                menuListFragment.filterMenus("");
                return false;
            }
        });

        findViewById(R.id.ivNavUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backPressNavigation();
            }
        });
        findViewById(R.id.ivHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationUtil.navigate2RealTimeActivity(MenuCheckoutActivity_2.this, true);
            }
        });
        View ivRefresh = findViewById(R.id.ivRefresh);
        if(is18InchTab) {
            ivRefresh.setVisibility(View.VISIBLE);
            ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Manual refresh exists only on the large tablet, where orderCartFragment is
                    // expected to have been found in the layout.
                    orderCartFragment.refreshOrderManually();
                }
            });
        }else{
            ivRefresh.setVisibility(View.GONE);
        }
    }


    /**
     * Making the spacer visible gives the scroll view room below the category panel. The scroll is
     * posted so it runs after that visibility change has been laid out, scrolling to the y
     * position of the category panel's bottom edge.
     */
    public void scrollToMenuList(){
        dummyView4Scroll.setVisibility(View.VISIBLE);
        nsvLeftPanelCart.post(new Runnable() {
            @Override
            public void run() {
                nsvLeftPanelCart.scrollTo(0, viewFragmentCatGroups.getBottom());
            }
        });
    }

    private void clearSearchView() {
        // Setting the query with submit=true sends an empty query through the query-text listener,
        // which refilters the full list. The pager reset to page 0 below comes after it and wins
        // over the jump to page 1 made by onQueryTextChange.
        searchView.setQuery("", true);
        searchView.clearFocus();
        if(!is18InchTab) {
            verticalViewPager.setCurrentItem(0);
        }else{
            dummyView4Scroll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only smaller devices show the item-count badge, so the count is reloaded from the local
        // order store on every resume there.
        if(!is18InchTab) {
            new GetOrderItemCountTask(this).execute();
        }
    }

    /**
     * A fixed two-page adapter: page 0 returns catGroupFragment and any other index returns
     * menuListFragment. Both must be set before setAdapter is called, as renderUI does.
     */
    public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

        public FragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return catGroupFragment;
            }
            return menuListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
    @Override
    public void onBackPressed() {
        backPressNavigation();
    }

    /**
     * On smaller devices, back from the menu page goes to the category page instead of leaving. On
     * the large tablet the pager is null, so back always uses the default behavior.
     */
    private void backPressNavigation() {
        if(verticalViewPager!=null && verticalViewPager.getCurrentItem() == 1) {
           clearSearchView();
        } else{
            super.onBackPressed();
        }
    }

    //-----------Orders Related Common Methods ------------------------
    public void onQuickMenuAdded() {
        if(orderCartFragment!=null) {
            orderCartFragment.onQuickItemAdded();
        }
        // The badge is bumped by one locally instead of being reloaded from storage.
        currentOrdItemCount++;
        setOrdItemCount();
    }
    /**
     * Reads the item count of the current in-progress app order off the UI thread and shows it in
     * the cart badge. Any failure is logged and its message shown in a snackbar.
     */
    public class GetOrderItemCountTask extends LocServiceCommonTask {
        boolean result;
        int loadedItemCount;

        public GetOrderItemCountTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalOrderService service = new LocalOrderService(appContext);
                int currentAppOrderId = RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess();
                // Held in the task and copied to the activity field in onPostExecute only when
                // the load succeeded.
                loadedItemCount = service.getOrderItemCount(currentAppOrderId);
                result = true;
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"GetOrderItemCountTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The activity may be finishing by the time the load completes; in that case the
            // result is dropped and no views are touched.
            if (actContext == null || actContext.isFinishing()) {
                return;
            }
            try {
                super.onPostExecute(aVoid);
                if (result) {
                    currentOrdItemCount = loadedItemCount;
                    setOrdItemCount();
                }else{
                    AndroidAppUtil.showSnackbar(findViewById(R.id.rootActLayout), errorMsg);
                }
            } catch (Throwable t) {
                AppLoggingUtility.logError(appContext, t, CLASS_ID+"DownloadOrderTask");
            }
        }
    }

    @Override
    public void onAddItem2Order(Add2OrderResponse add2OrderResponse) {
        if(orderCartFragment!=null) {
            orderCartFragment.onAddItem2Order(add2OrderResponse);
        }
    }

    /**
     * Receives the quantity map once the cart has loaded, keeps it on the activity and passes it
     * to the menu list. menuListFragment is set in renderUI on both layouts, so it is present
     * after onCreate.
     */
    @Override
    public void onOrderLoadCompleted(HashMap<Integer, Float> mapMenuQty) {
        this.mapMenuQty = mapMenuQty;
        menuListFragment.setMenuQty(mapMenuQty);
    }

    @Override
    public void onPhoneNoAdded(String phoneNo, int orgCustomerId, String username, String email, String dob,
                               boolean newCustomerCreated, int tableId) {
        if(orderCartFragment!=null) {
            orderCartFragment.onPhoneNoAdded(phoneNo, orgCustomerId, username, email, dob, newCustomerCreated, tableId);
        }
    }

    /**
     * A non-blank SMS text opens the share dialog. Otherwise the task's error is shown, falling
     * back to a generic message when that is blank too.
     */
    @Override
    public void onGetOrderSmsMsg(String smsMsg, String errorMsg) {
        if(AppUtil.isNotBlank(smsMsg)) {
            ShareOrderSmsDialogFragment.showDialogFragment(MenuCheckoutActivity_2.this, smsMsg);
        }else{
            if(AndroidAppUtil.isBlank(errorMsg)){
                errorMsg = "Something went wrong. Please try again.";
            }
            new POSAlertDialog().showOkDialog(MenuCheckoutActivity_2.this, errorMsg);
        }
    }

    /**
     * The badge view exists only on some layouts, so a missing view just skips the update.
     */
    private void setOrdItemCount() {
        TextView tvCartMenuCount = findViewById(R.id.tvCartMenuCount);
        if(tvCartMenuCount!=null) {
            tvCartMenuCount.setText(String.valueOf(currentOrdItemCount));
        }
    }

    @Override
    public void onApplyTip(float tipPercent) {

    }

    @Override
    public void onApplyTip4CustomSplit(float tipPercent, String[] selectedChecks) {

    }

    /**
     * Returns true without adding any items, so this activity adds no entries to the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onApplyAdhocDiscount(float discountAmount, String discountReason) {
        super.onApplyAdhocDiscount(discountAmount, discountReason);
    }

    @Override
    public void onApplyLoyaltyPoints(LPResult lpResult) {
        if(orderCartFragment!=null) {
            orderCartFragment.onApplyLoyaltyPoints(lpResult);
        }
    }

    @Override
    public void removeLoyaltyPoints() {
        if(orderCartFragment!=null) {
            orderCartFragment.removeLoyaltyPoints();
        }
    }

    /**
     * The update is only passed on while the split-bill screen is visible; when it is hidden,
     * nothing is notified.
     */
    @Override
    public void onOrderUpdated() {
        if(splitBillFragment !=null && splitBillFragment.isVisible()) {
            splitBillFragment.onOrderUpdated();
        }
    }

    /**
     * Fragment views are only recreated while fragments are resumed. Otherwise the reload flag is
     * set and onResumeFragments runs it. For example, a rotation that arrives after onPause sets
     * the flag, and the reload runs on the next resume.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isResumeFragment) {
            reloadFragment();
            reloadFragment = false;
        } else {
            reloadFragment = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Set before the pending reload runs; onPause clears it, so configuration changes between
        // pause and resume are deferred.
        isResumeFragment = true;
        if (reloadFragment) {
            reloadFragment();
            reloadFragment = false;
        }
    }

    /**
     * Detaching and re-attaching each fragment in its own transaction recreates its view for the
     * new configuration. The menu list is always reloaded, the add-to-order and split-bill
     * fragments only when visible, and the category list only when added.
     */
    private void reloadFragment() {
        if(menuListFragment !=null){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(menuListFragment);
            ft.attach(menuListFragment);
            ft.commit();
        }
        if(add2OrderNewFragment !=null && add2OrderNewFragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(add2OrderNewFragment);
            ft.attach(add2OrderNewFragment);
            ft.commit();
        }

        if(splitBillFragment !=null && splitBillFragment.isVisible()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(splitBillFragment);
            ft.attach(splitBillFragment);
            ft.commit();
        }

        if(catGroupFragment !=null && catGroupFragment.isAdded()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.detach(catGroupFragment);
            ft.attach(catGroupFragment);
            ft.commit();
        }
    }


    @Override
    protected void onPause() {
        isResumeFragment = false;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-to-order request, with the config option to show
        // categories after adding enabled, sends the screen back to the category page.
        if (requestCode == AndroidAppConstants.REQUEST_CODE_Add2Order && RESULT_OK == resultCode && POSAppConfigsUtil.isShowCategoriesAfterAdd2Order(this)) {
            scrollViewPager2Top();
        }
    }

    /**
     * Barcode input goes into a hidden edit text that holds focus. When the inventory-barcode
     * config option is off, the view is hidden and no listener is set.
     */
    private void setOnKeyListener4Add2OrderByBarcode() {
        final View etDummy4BCScan = findViewById(R.id.dummyEtView4BCFocus);
        if (etDummy4BCScan == null) return;
        boolean isBarcodeScanner4Inventory = POSAppConfigsUtil.isBarcodeScanner4Inventory(getApplicationContext());
        if (!isBarcodeScanner4Inventory) {
            etDummy4BCScan.setVisibility(View.GONE);
        } else {
            etDummy4BCScan.requestFocus();
            etDummy4BCScan.setOnKeyListener(new View.OnKeyListener() {
                // Kept per listener instance so the debounce works across key events.
                long lastEnterEventTime = 0;
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    final EditText etDummy4BCScan = (EditText)v;
                    // Only Enter is consumed; returning false for other keys lets the scanned
                    // characters reach the field.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        long currentTime = new Date().getTime();
                        // ignore repeated enter events from the scanner
                        if(lastEnterEventTime>0 && currentTime-lastEnterEventTime<200){
                            return true;
                        }else{
                            lastEnterEventTime = new Date().getTime();
                        }
                        // The field is read 500 ms after the Enter, not at the key event itself.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String itemBarcode = etDummy4BCScan.getText().toString().trim();
                                    InventoryService service = new InventoryService(MenuCheckoutActivity_2.this);
                                    // A lookup that throws ValidationException shows its message
                                    // and clears the field, so the next scan starts empty.
                                    // Otherwise the item is added by a task reporting to
                                    // onItemAdded2OrderUsingBarcode.
                                    InventoryMasterData imd = service.checkInventory4Item(itemBarcode);
                                    AddItem2OrderUsingBarcodeTask task = new AddItem2OrderUsingBarcodeTask(MenuCheckoutActivity_2.this, imd, MenuCheckoutActivity_2.this);
                                    task.executeParallelly();
                                    etDummy4BCScan.setText("");

                                } catch(ValidationException e){
                                    new POSAlertDialog().showOkDialog(MenuCheckoutActivity_2.this, e.getMessage());
                                    etDummy4BCScan.setText("");
                                }
                            }
                        },500);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onItemAdded2OrderUsingBarcode(boolean itemAdded, String errMsg) {
        // A successful barcode add opens the cart activity; a failure shows the task's message and
        // stays on the menu.
        if (itemAdded) {
            NavigationUtil.navigateToOrderCartActivity(this);
        }else{
            new POSAlertDialog().showOkDialog(this, errMsg);
        }
    }

    @Override
    public void remoevAdd2OrderFragmentIfItemCancelledInCart(int appOrderDetailId) {
        if(add2OrderNewFragment!=null){
            // The editor is closed only when it is visible and editing the same cart line that was
            // cancelled; edits of other lines stay open.
            if(add2OrderNewFragment.isVisible() && add2OrderNewFragment.appOrderDetailId == appOrderDetailId){
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
