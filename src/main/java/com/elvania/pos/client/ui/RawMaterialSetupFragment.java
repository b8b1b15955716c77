/*
 * Hosts the raw-material setup screen, pairing an inventory category list with an inventory item
 * list in one of two layouts chosen by is18InchTab. On large tablets both child fragments sit side
 * by side inside a NestedScrollView, and a spacer TextView is shown or hidden so the item list can
 * be scrolled up under the search box. On other devices a two-page DummyViewPager shows categories
 * on page 0 and items on page 1. Category picks, search text and close actions flow from here into
 * the item list fragment through onCategorySelected and filterMenus, and child fragments can hand
 * back their live instances through the refresh methods. Edit screens open in the host activity's
 * right drawer, so the host must be a SetupWizardActivity.
 */
package com.elvania.pos.client.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.extlib.verticalviewpager.DummyViewPager;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MenuSequenceUpdateService;
import com.elvania.pos.common.util.AndroidAppConstants;

public class RawMaterialSetupFragment extends CommonFragment {
    private static final String CLASS_ID = "RawMaterialSetupFragment: ";

    DummyViewPager verticalViewPager;
    InventoryCatListFragment catListFragment;
    InventoryItemListFragment inventoryItemListFragment;

    /**
     * Chooses between the side-by-side layout (true) and the pager layout (false); it is set in
     * onActivityCreated before any view wiring, because setupToolbar and renderUI both branch on
     * it.
     */
    boolean is18InchTab;

    /**
     * Stays -1 until a category is picked; the pager layout passes this value to
     * InventoryItemListFragment.getInstance when the page fragments are built.
     */
    protected int selectedCategoryId = -1;
    protected SearchView searchView;

    View viewFragmentCatGroups;
    NestedScrollView nsvLeftPanelCart;
    /**
     * Spacer used by the side-by-side layout: its visibility decides whether the scroll view can
     * move the item list to the top, and its text carries the no-result message.
     */
    TextView dummyView4Scroll;

    public static RawMaterialSetupFragment getInstance() {
        return new RawMaterialSetupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory_item_setup, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());

        dummyView4Scroll = rootView.findViewById(R.id.dummyView);
        nsvLeftPanelCart = rootView.findViewById(R.id.nsvLeftPanelCart);
        viewFragmentCatGroups = rootView.findViewById(R.id.fragmentCatGroups);
        // setupToolbar runs before renderUI, so its search listeners are attached while
        // inventoryItemListFragment is still unset; renderUI creates it before any text can be
        // typed.
        setupToolbar();

        renderUI();
    }

    private void renderUI() {
        rootView.findViewById(R.id.fabScroll2Top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollViewPager2Top();
            }
        });

        // Side-by-side layout: the item list first loads with category 0, and both fragments are
        // added straight into their containers.
        if(is18InchTab){
            loadMenuListFragment(0);
            loadCatListFragment();

            //the following will manage showing or hiding the main screen.
            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Any child fragment pushed on the back stack takes over the screen by hiding
                    // both main panes; when the stack empties, the extra container is hidden and
                    // the panes return.
                    int backStackSize = getChildFragmentManager().getBackStackEntryCount();
                    if (backStackSize > 0) {
                        rootView.findViewById(R.id.fragmentCatGroups).setVisibility(View.GONE);
                        rootView.findViewById(R.id.fragmentContaineMenus).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.fragmentContainerOther).setVisibility(View.GONE);
                        rootView.findViewById(R.id.fragmentCatGroups).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fragmentContaineMenus).setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Pager layout: both page fragments are created up front, because the adapter's
            // getItem hands back these fields instead of building new ones.
            inventoryItemListFragment = InventoryItemListFragment.getInstance(selectedCategoryId);
            catListFragment = InventoryCatListFragment.getInstance();

            verticalViewPager = rootView.findViewById(R.id.verticalViewPager);
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager());
            verticalViewPager.setAdapter(adapter);

            //the following will manage showing or hiding the main screen.
            getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // With the back stack empty the pager and scroll-to-top button show; otherwise
                    // they become INVISIBLE, which keeps their layout space.
                    int backStackSize = getChildFragmentManager().getBackStackEntryCount();
                    if (backStackSize == 0) {
                        rootView.findViewById(R.id.verticalViewPager).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.verticalViewPager).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.INVISIBLE);
                    }
                }
            });

            verticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page 1 is the item list: the reference is refreshed from the adapter, the
                    // add-item button replaces the add-category button, and the scroll-to-top
                    // button appears.
                    if (position == 1) {
                        inventoryItemListFragment = (InventoryItemListFragment) ((FragmentPagerAdapter) verticalViewPager.getAdapter()).getItem(position);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.btnAddNewCategory).setVisibility(View.GONE);
                        rootView.findViewById(R.id.btnAddNewMenu).setVisibility(View.VISIBLE);

                        // After 200 ms the button drops from 100 px above its place to rest,
                        // bouncing over 1200 ms and playing once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ObjectAnimator animation = ObjectAnimator.ofFloat(rootView.findViewById(R.id.fabScroll2Top), "translationY", -100f, 0);
                                animation.setDuration(1200);
                                animation.setInterpolator(new BounceInterpolator());
                                animation.setRepeatCount(0);
                                animation.start();
                            }
                        }, 200);

                    } else {
                        // The only other page is 0, the category list, so the buttons swap back
                        // and the scroll button hides.
                        catListFragment = (InventoryCatListFragment) ((FragmentPagerAdapter) verticalViewPager.getAdapter()).getItem(position);
                        rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.GONE);
                        rootView.findViewById(R.id.btnAddNewCategory).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.btnAddNewMenu).setVisibility(View.GONE);
                    }
                }
            });
        }

        // Wired in both layouts; opens a blank category editor (null argument) in the right
        // drawer.
        rootView.findViewById(R.id.btnAddNewCategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(InventoryCategoryEditFragment.getInstance(null));
            }
        });
    }

    /**
     * Moves verticalViewPager only in the pager layout; the search is cleared in both layouts.
     */
    public void scrollViewPager2Top(){
        if(verticalViewPager != null) {
            verticalViewPager.setCurrentItem(0, true);
        }
        clearSearchView();
    }

    /**
     * Adds the category list into fragmentCatGroups with an empty argument bundle; each call adds
     * another fragment rather than replacing one.
     */
    protected void loadCatListFragment() {
        catListFragment = InventoryCatListFragment.getInstance();
        Bundle bundle = new Bundle();
        catListFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction()
                .add(R.id.fragmentCatGroups, catListFragment, "NewMenuListFragment")
                .commit();
    }

    /**
     * Builds the item list for categoryId, passed under the "categoryId" argument key, and adds it
     * to fragmentContaineMenus; each call adds a new instance.
     */
    protected void loadMenuListFragment(int categoryId) {
        inventoryItemListFragment = new InventoryItemListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("categoryId", categoryId);
        inventoryItemListFragment.setArguments(bundle);

        getChildFragmentManager().beginTransaction()
                .add(R.id.fragmentContaineMenus, inventoryItemListFragment, "NewMenuListFragment")
                .commit();
    }

    /**
     * Opens the item editor for inventoryItemId within categoryId in the host activity's right
     * drawer.
     */
    public void loadMenuSetupFragment(int inventoryItemId, int categoryId){
        InventoryItemEditFragment fragment = InventoryItemEditFragment.getInstance(inventoryItemId, categoryId);
        ((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(fragment);
    }

    /**
     * The null check covers calls made before onActivityCreated has looked the spacer up.
     */
    protected void setSearchResultNotFoundMsg(String resultNotFoundMsg){
        if(dummyView4Scroll != null) {
            dummyView4Scroll.setText(resultNotFoundMsg);
        }
    }

    /**
     * Clearing the search resets the pager to page 0, so the setCurrentItem(1) that follows is
     * what leaves the item list showing; the list then receives the id as a string, so 7 becomes
     * "7".
     */
    public void onCategorySelected(int categoryId){
        this.selectedCategoryId = categoryId;
          clearSearchView();

        if(!is18InchTab){
            verticalViewPager.setCurrentItem(1, true);
        }
        inventoryItemListFragment.onCategorySelected(String.valueOf(this.selectedCategoryId));
    }

    /**
     * Looks up the SearchView's internal text field by its library id to force black text on
     * white.
     */
    protected void setupToolbar() {
        searchView = rootView.findViewById(R.id.svMenuList);
        searchView.setQueryHint("Tap here to Search Inventory Item");

        EditText searchEditText = rootView.findViewById(com.stripe.android.R.id.search_src_text);
        searchEditText.setTextColor(Color.BLACK);
        searchEditText.setBackgroundColor(Color.WHITE);
        searchView.clearFocus();

        if(is18InchTab){
            // Large layout only: losing focus with an empty query hides the spacer, so the panels
            // return to their normal height.
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(!hasFocus && AppUtil.isBlank(searchView.getQuery().toString())){
                        dummyView4Scroll.setVisibility(View.GONE);
                    }
                }
            });
        }
        ImageView closeButton = rootView.findViewById(com.stripe.android.R.id.search_close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSearchView();
                }
            });
        }

        // Filter the item list as the query is submitted or changed.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a blank query also hides the spacer; returning true marks the submit
                // as handled.
                inventoryItemListFragment.filterMenus(query);
                if(AppUtil.isBlank(query) && dummyView4Scroll != null){
                    dummyView4Scroll.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                inventoryItemListFragment.filterMenus(newText);

                // The side-by-side layout scrolls to the item list only on non-blank text while
                // the spacer is still hidden, which in practice means the first keystroke. The
                // pager layout jumps to page 1 on every change, including a change to empty text.
                if(is18InchTab) {
                    if (AppUtil.isNotBlank(newText) && dummyView4Scroll.getVisibility() == View.GONE) {
                        scrollToMenuList();
                    }
                } else {
                    verticalViewPager.setCurrentItem(1);
                }
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Resets the filter to show everything; returning false lets the SearchView run
                // its own close handling.
                inventoryItemListFragment.filterMenus("");
                return false;
            }
        });
    }

    /**
     * The spacer is shown first to give the scroll view enough height, and the scroll is posted so
     * it runs after layout. For example, if the category pane's bottom is at 600 px, the view
     * scrolls to y=600 and the item list starts at the top.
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

    /**
     * Setting empty text fires onQueryTextChange when the text actually changes, which filters
     * with "" and, in the pager layout, moves to page 1; the page reset below therefore has to
     * come after it.
     */
    private void clearSearchView(){
        searchView.setQuery("", true);
        searchView.clearFocus();
        if(!is18InchTab){
            verticalViewPager.setCurrentItem(0);
        } else {
            dummyView4Scroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onApplyAdhocDiscount(float discountPercentage, String discountCode) {
        super.onApplyAdhocDiscount(discountPercentage, discountCode);
    }

    @Override
    public void onResume(){
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(getString(R.string.lblRawMaterialSetup));

        // Marks menu setup as in progress every time the screen resumes; setting the title
        // requires a CommonActivity4SetupWizard host.
        new MenuSequenceUpdateService(getActivity()).setMenuSetupInProgressStatus(true);
    }

    private void backPressNavigation(){
        if(verticalViewPager != null && verticalViewPager.getCurrentItem() == 1) {
            clearSearchView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back with RESULT_OK from the add-to-order request returns to the category page
        // and clears the search.
        if(requestCode == AndroidAppConstants.REQUEST_CODE_Add2Order && Activity.RESULT_OK == resultCode){
            scrollViewPager2Top();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Two fixed pages backed by the outer fields: position 0 is the category list and any other
     * position the item list. Because getItem returns existing instances, the fields must be set
     * before the adapter is attached.
     */
    public class FragmentPagerAdapter extends FragmentStatePagerAdapter {
        public FragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            return (position == 0) ? catListFragment : inventoryItemListFragment;
        }
        @Override
        public int getCount() {
            return 2;
        }
    }


    /**
     * Lets a recreated child fragment register itself so search and category calls reach the live
     * instance; the pager adapter's getItem returns this same reference.
     */
    public void refreshMenuListFragmentInstance(InventoryItemListFragment inventoryItemListFragment) {
        this.inventoryItemListFragment = inventoryItemListFragment;
    }

    public void refreshCategoryListFragmentInstance(InventoryCatListFragment catListFragment) {
        this.catListFragment = catListFragment;
    }
}
