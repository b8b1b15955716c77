/*
 * Builds the inventory screen as three swipeable pages with a tab strip bound to the pager. A
 * FragmentStatePagerAdapter supplies two InventoryListFragment pages (created with "C" and "W")
 * and a summary report page. A SlidingTabLayout takes its tabs from that pager.
 * isWastageTabSeleted lets callers check whether the "W" page is showing. The options menu hides
 * home and shows an inventory-detail action only when barcode scanning for inventory is
 * configured; choosing that action opens a lookup dialog.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;

public class InventoryManagementActivity extends CommonActionBarActivity implements RestoCustomListener{
	
	ViewPager vpInventory;
	ViewpagerAdapter viewpagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory_management);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setToolbarTitleWithLogo(getString(R.string.lblInventory));
		// The pager gets its adapter here, before the tab strip is bound to it at the end of
		// onCreate.
		vpInventory = (ViewPager)findViewById(R.id.vpInventory);
		viewpagerAdapter = new ViewpagerAdapter(getSupportFragmentManager());
		vpInventory.setAdapter(viewpagerAdapter);

		SlidingTabLayout tabLayout = (SlidingTabLayout)findViewById(R.id.tabLayoutInventory);
		tabLayout.setCustomTabView(R.layout.tab_indicator, 0);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tabIndicatorColor));
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(vpInventory);
	}
	
	/**
	 * Index 1 is the page that getItem builds with "W". This only works after onCreate has
	 * assigned vpInventory.
	 */
	public boolean isWastageTabSeleted(){
	    return (vpInventory.getCurrentItem() == 1);
    }

	public class ViewpagerAdapter extends FragmentStatePagerAdapter {

		public ViewpagerAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
		}

		/**
		 * The mapping is fixed: 0 gives the "C" list, 1 gives the "W" list, and any other index
		 * gives the summary report. Each call creates a new fragment instance.
		 */
		@Override
		public Fragment getItem(int pos) {
			if(pos == 0){
				return InventoryListFragment.getInstance("C");
			}else if(pos == 1){
				return InventoryListFragment.getInstance("W");
			}else{
				return InventorySummaryReportFragment.getInstance();
			}
		}

		/**
		 * Titles follow the same index mapping as getItem, so each tab label matches its page.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			if(position == 0){
				return getString(R.string.lblAddInventory);
			}else if(position == 1){
				return getString(R.string.lblAddWastage);
			}else{
				return getString(R.string.lblSummaryReport);
			}
		}

		@Override
		public int getCount() {
			// Must agree with the branches in getItem and getPageTitle; a higher count with no new
			// branch would add more summary pages.
			return 3;
		}
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		MenuItem inventoryDetailMenu = menu.findItem(R.id.action_inventory_detail);
		// The detail lookup action is offered only when the app config enables barcode scanning
		// for inventory.
		boolean isBarcodeScanner = POSAppConfigsUtil.isBarcodeScanner4Inventory(this);
		inventoryDetailMenu.setVisible(isBarcodeScanner);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Opening the dialog consumes the event; every other item falls through to the base
		// activity.
		if (id == R.id.action_inventory_detail) {
			FindItemInventoryDetailDialogFragment.showDialog(getSupportFragmentManager());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
