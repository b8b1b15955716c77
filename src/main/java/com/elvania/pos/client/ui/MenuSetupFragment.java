/*
 * Runs the menu setup screen, which pairs a category list with a menu list and lays them out
 * according to device size. On 18-inch tablets both child fragments sit side by side, and a nested
 * scroll view plus a dummy view let search jump down to the menu list. On other devices a two-page
 * vertical pager shows categories on page 0 and menus on page 1. The search view filters the menu
 * list fragment, and a selected category id is forwarded to that fragment. The buttons open edit
 * fragments in the right drawer of the host SetupWizardActivity, and resume and destroy toggle the
 * menu-setup-in-progress flag.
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

public class MenuSetupFragment extends CommonFragment {
	
	private static final String CLASS_ID = "MenuSetupFragment: ";
	
	/**
	 * Stays -1 until onCategorySelected runs, so the pager-mode menu list is created with
	 * categoryId -1.
	 */
	protected int selectedCategoryId = -1;
	protected SearchView searchView;
	
	/**
	 * Read from the arguments, defaulting to "N"; "N" enables category groups and "C" picks the
	 * catering toolbar title.
	 */
	String categoryType;
	MenuSetupCatListFragment catGroupFragment;
	MenuSetupMenuListFragment menuListFragment;;
	boolean is18InchTab;
	TextView dummyView4Scroll;
	DummyViewPager verticalViewPager;
	NestedScrollView nsvLeftPanelCart;
	View viewFragmentCatGroups;
	
	public MenuSetupFragment() {
		super();
	}
	
	/**
	 * onActivityCreated reads the type back from these arguments under the same "categoryType"
	 * key.
	 */
	public static MenuSetupFragment getInstance(String categoryType) {
		MenuSetupFragment f1 = new MenuSetupFragment();
		Bundle b = new Bundle();
		b.putString("categoryType", categoryType);
		f1.setArguments(b);
		return f1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menusetup, container, false);
		
        return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must be set before setupToolbar and renderUI, because both branch on it.
		is18InchTab = AndroidAppUtil.is18InchTablet(getActivity());
		
		dummyView4Scroll = (TextView) rootView.findViewById(R.id.dummyView);
		nsvLeftPanelCart = (NestedScrollView) rootView.findViewById(R.id.nsvLeftPanelCart);
		viewFragmentCatGroups = rootView.findViewById(R.id.fragmentCatGroups);
		
		setupToolbar();
		
		categoryType = getArguments().getString("categoryType", "N");
		
		renderUI();
    }
	
	private void renderUI() {
		
		rootView.findViewById(R.id.fabScroll2Top).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				scrollViewPager2Top();
			}
		});
		
		// Tablet layout: the menu list is added with categoryId 0, then the category list, each
		// into its own container.
		if(is18InchTab) {
			loadMenuListFragment(0);
			loadCatListFragment();
			// While any child entry is on the back stack, both list containers are hidden; once
			// the stack empties they are shown again and the "other" container is hidden.
			getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				public void onBackStackChanged() {
					int backStackCount = getChildFragmentManager().getBackStackEntryCount();
					if (backStackCount <= 0) {
						rootView.findViewById(R.id.fragmentContainerOther).setVisibility(View.GONE);
						rootView.findViewById(R.id.fragmentCatGroups).setVisibility(View.VISIBLE);
						rootView.findViewById(R.id.fragmentContaineMenus).setVisibility(View.VISIBLE);
					} else {
						rootView.findViewById(R.id.fragmentCatGroups).setVisibility(View.GONE);
						rootView.findViewById(R.id.fragmentContaineMenus).setVisibility(View.GONE);
					}  
				}
			});
			
		} else {
		
			// Pager layout: both fragments are created up front because the adapter's getItem just
			// returns these fields.
			menuListFragment = MenuSetupMenuListFragment.getInstance(categoryType, selectedCategoryId);
			catGroupFragment = MenuSetupCatListFragment.getInstance(categoryType);
			
			verticalViewPager = (DummyViewPager) rootView.findViewById(R.id.verticalViewPager);
			FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
			verticalViewPager.setAdapter(fragmentPagerAdapter);
			
			// While a child fragment is on the back stack, the pager and scroll-to-top button
			// become INVISIBLE; they are made visible again when the stack is empty.
			getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				public void onBackStackChanged() {
					int backStackCount = getChildFragmentManager().getBackStackEntryCount();
					if (backStackCount == 0) {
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
			    public void onPageScrollStateChanged(int arg0) {
			    }

			    @Override
			    public void onPageScrolled(int arg0, float arg1, int arg2) {
			    }

			    @Override
			    public void onPageSelected(int selectedPageNo) {
			        
			    	// Page 1 is the menu list; the category buttons are hidden and the add-menu
			    	// button and scroll-to-top button are shown.
			    	if(selectedPageNo == 1) {
			    		menuListFragment = (MenuSetupMenuListFragment)((FragmentPagerAdapter)verticalViewPager.getAdapter()).getItem(selectedPageNo);
			    		rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.VISIBLE);
			    		rootView.findViewById(R.id.btnAddNewCategory).setVisibility(View.GONE);
			    		rootView.findViewById(R.id.btnManageCatGroups).setVisibility(View.GONE);
			    		rootView.findViewById(R.id.btnCatPrintSequence).setVisibility(View.GONE);
			    		rootView.findViewById(R.id.btnAddNewMenu).setVisibility(View.VISIBLE);
			    		
			    		(new Handler()).postDelayed(new Runnable() {
			    			public void run() {
			    				// After a 200 ms delay, the button drops 100 px from above to its
			    				// rest position over 1200 ms with a bounce, and plays once.
			    				final ObjectAnimator anim = ObjectAnimator.ofFloat(rootView.findViewById(R.id.fabScroll2Top), "translationY", -100, 0);
			    				anim.setDuration(1200);
			    				anim.setInterpolator(new BounceInterpolator());
			    				anim.setRepeatCount(0);
			    				anim.start();
			    			}
			    		} , 200);
			    		
			    	} else {
			    		// Page 0 is the category list; the category buttons come back and the
			    		// menu-only buttons are hidden.
			    		catGroupFragment = (MenuSetupCatListFragment)((FragmentPagerAdapter)verticalViewPager.getAdapter()).getItem(selectedPageNo);
			    		rootView.findViewById(R.id.fabScroll2Top).setVisibility(View.GONE);
			    		rootView.findViewById(R.id.btnAddNewCategory).setVisibility(View.VISIBLE);
			    		rootView.findViewById(R.id.btnCatPrintSequence).setVisibility(View.VISIBLE);
			    		// The category groups button appears only for type "N", matching the click
			    		// listener set further down.
			    		rootView.findViewById(R.id.btnManageCatGroups).setVisibility("N".equalsIgnoreCase(categoryType)? View.VISIBLE: View.GONE);
			    		rootView.findViewById(R.id.btnAddNewMenu).setVisibility(View.GONE);
			    	}
			    }
			});
		}
		
		rootView.findViewById(R.id.btnAddNewCategory).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(MenuSetupEditCategoryFragment.getInstance(null, categoryType));
			}
		});
		
		// For any type other than "N" no listener is attached and the button stays hidden.
		if("N".equalsIgnoreCase(categoryType)) {
			rootView.findViewById(R.id.btnManageCatGroups).setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(MenuSetupCatGroupListFragment.getInstance());
		    	}
		    });
		} else {
			rootView.findViewById(R.id.btnManageCatGroups).setVisibility(View.GONE);
		}
		
		rootView.findViewById(R.id.btnCatPrintSequence).setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(MenuSetupCategoryPrintSeqFragment.getInstance(categoryType));
	    	}
	    });
	}
	
	/**
	 * On tablets the pager is null, so only the search is cleared; on phones clearSearchView also
	 * sets page 0.
	 */
	public void scrollViewPager2Top() {
		if(verticalViewPager != null) {
			verticalViewPager.setCurrentItem(0, true);
		}
		clearSearchView();
	}

	/**
	 * Adds the category list into fragmentCatGroups; used only by the tablet layout.
	 */
	protected void loadCatListFragment() {
		catGroupFragment = MenuSetupCatListFragment.getInstance(categoryType);
		
		Bundle b = new Bundle();
		b.putString("categoryType", categoryType);
		catGroupFragment.setArguments(b);
		getChildFragmentManager().beginTransaction().add(R.id.fragmentCatGroups, catGroupFragment, "NewMenuListFragment").commit();
	}
	
	/**
	 * The loadType argument is stored as "categoryId"; renderUI passes 0.
	 */
	protected void loadMenuListFragment(int loadType) {
	    menuListFragment = new MenuSetupMenuListFragment();
	    
	    Bundle b = new Bundle();
	    b.putString("categoryType", categoryType);
	    b.putInt("categoryId", loadType);
	    menuListFragment.setArguments(b);
	    getChildFragmentManager().beginTransaction().add(R.id.fragmentContaineMenus, menuListFragment, "NewMenuListFragment").commit();
	}

	public void loadMenuSetupFragment(int menuItemId, int categoryId) {
		MenuSetupEditMenuFragment pmf = MenuSetupEditMenuFragment.getInstance(menuItemId, categoryId, categoryType);
		((SetupWizardActivity)getActivity()).openRightDrawerWithFragment(pmf);
	}
	
	/**
	 * Fixed two-page adapter whose pages are whatever the two fragment fields hold when getItem is
	 * called.
	 */
	public class FragmentPagerAdapter extends FragmentStatePagerAdapter {

		public FragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int idx) {
			Fragment f = null;		
			if(idx == 0) {
				f = catGroupFragment; 
			} else {
				f = menuListFragment;
			}
			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}
   }
    
	/**
	 * Shows the given message in the dummy view, if it has been bound.
	 */
	protected void setSearchResultNotFoundMsg(String msg) {
		if(dummyView4Scroll != null) {
			dummyView4Scroll.setText(msg);
		}
	}
	
	/**
	 * Clearing the search first matters on phones: clearSearchView moves the pager to page 0, and
	 * the setCurrentItem(1) that follows brings it to the menu list. Reversing the order would
	 * leave the user on categories.
	 */
	public void onCategorySelected(int catId) {
		this.selectedCategoryId = catId;
		
		clearSearchView();
		
		if(!is18InchTab) {
			verticalViewPager.setCurrentItem(1, true);
		}
		
		menuListFragment.onCategorySelected(String.valueOf(selectedCategoryId));
	}
	
	/**
	 * Binds the search view, styles its text field as black on white, and wires focus,
	 * close-button, query and close listeners.
	 */
	protected void setupToolbar() {
		
		searchView = (SearchView)rootView.findViewById(R.id.svMenuList);
		searchView.setQueryHint("Tap here to Search Menu");
		EditText txtSearch = ((EditText) rootView.findViewById(com.stripe.android.R.id.search_src_text));
		txtSearch.setTextColor(Color.BLACK);
		txtSearch.setBackgroundColor(Color.WHITE);
		searchView.clearFocus();
		
		if(is18InchTab) {
			// On tablets, when the field loses focus with a blank query the dummy view is hidden,
			// which re-arms the jump to the menu list.
			searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String query = searchView.getQuery().toString();
					if(!hasFocus && AppUtil.isBlank(query)) {
						dummyView4Scroll.setVisibility(View.GONE);
					}
				}
			});
		}
		
		// The close button's click listener is replaced so that tapping it runs clearSearchView
		// instead.
		ImageView searchCloseButton = (ImageView) rootView.findViewById(com.stripe.android.R.id.search_close_btn); 
		if(searchCloseButton != null) {
			searchCloseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					clearSearchView();
				}
			});
		}
		
		// Both submit and each text change re-filter the menu list with the current text, blank
		// included.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String text) {
				menuListFragment.filterMenus(text);
				if(AppUtil.isBlank(text)) {
					if(dummyView4Scroll != null) {
						dummyView4Scroll.setVisibility(View.GONE);
					}
				}
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String text) {
				menuListFragment.filterMenus(text);
				
				if(is18InchTab) {
					// Scrolls only while the dummy view is GONE, so typing jumps down once until
					// the search is cleared or focus is lost with a blank query.
					if(AppUtil.isNotBlank(text) && dummyView4Scroll.getVisibility() == View.GONE) {
						scrollToMenuList();
					}
				} else {
					// On phones every text change, even to blank, switches to the menu page.
					verticalViewPager.setCurrentItem(1);
				}
				return true;
			}
		});
		
		// Resets the filter to all menus; returning false lets SearchView carry on with its own
		// close handling.
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				menuListFragment.filterMenus("");
				return false;
			}
		});
		
	}
	
	/**
	 * The scroll is posted so it runs after the now-visible dummy view is laid out, then moves to
	 * the bottom edge of the category container, where the menu list begins.
	 */
	public void scrollToMenuList() {
		dummyView4Scroll.setVisibility(View.VISIBLE);
		nsvLeftPanelCart.post(new Runnable() {
	        @Override
	        public void run() {
	        	nsvLeftPanelCart.scrollTo(0, viewFragmentCatGroups.getBottom());
	        }
	    });
	}
	
	/**
	 * Sets an empty query with submit, drops focus, then resets the layout: page 0 on phones,
	 * hidden dummy view on tablets. Because the pager is set after setQuery, this page choice wins
	 * over any change made by the query listener.
	 */
	private void clearSearchView() {
		searchView.setQuery("", true);
		searchView.clearFocus();
		
		if(!is18InchTab) {
			verticalViewPager.setCurrentItem(0);
		} else {
			dummyView4Scroll.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		// Sets the catering or regular title by type, and marks menu setup as in progress;
		// onDestroy clears the mark.
		super.onResume();
		((CommonActivity4SetupWizard)getActivity()).setToolbarTitle(("C".equalsIgnoreCase(categoryType))? R.string.lblCateringMenuSetup: R.string.lblMenuSetup);
		(new MenuSequenceUpdateService(getActivity())).setMenuSetupInProgressStatus(true);
	}
	
	/**
	 * Acts only when the pager is on the menu page; clearing the search sends it back to
	 * categories.
	 */
	private void backPressNavigation() {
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
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// An OK result for the add-to-order request code returns to the category page with a
		// cleared search.
		if(AndroidAppConstants.REQUEST_CODE_Add2Order == requestCode && Activity.RESULT_OK == resultCode ) {
			scrollViewPager2Top();
		}
	}

	/**
	 * Clears the in-progress mark set in onResume, while getActivity is still passed to the
	 * service.
	 */
	public void onDestroy() {
		(new MenuSequenceUpdateService(getActivity())).setMenuSetupInProgressStatus(false);
		super.onDestroy();
	}
	
	public void onApplyAdhocDiscount(float discountPercAmt, String discNotes) {
		super.onApplyAdhocDiscount(discountPercAmt, discNotes);
	};
	
	/**
	 * Replaces the instance that search filtering, category selection and the pager adapter use.
	 */
	public void refreshMenuListFragmentInstance(MenuSetupMenuListFragment menuListFragment) {
		this.menuListFragment = menuListFragment;
	}
	
	/**
	 * Replaces the category fragment instance that the pager adapter returns for page 0.
	 */
	public void refreshCategoryListFragmentInstance(MenuSetupCatListFragment catGroupFragment) {
		this.catGroupFragment = catGroupFragment;
	}
}
