/*
 * Hosts the setup wizard: a list of wizard options, a container where the chosen setup screen is
 * shown and, in layouts that have one, a right-side drawer for extra fragments. On first creation
 * it adds SetupWizardListFragment to the list container on 18-inch tablets and to the main
 * container otherwise. onWizardOptionSelected maps option ids to fragments and shows them through
 * loadFragment from the parent class. The toolbar back arrow pops the back stack or returns to the
 * real-time screen. The drawer methods fall back to the main container and the back stack when the
 * layout has no drawer_layout.
 */
package com.elvania.pos.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.cardswipe.ManageCardReaderSoftUpdateFragment;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.NavigationUtil;

import java.util.List;

public class SetupWizardActivity extends CommonActivity4SetupWizard {

	ActionBarDrawerToggle actionBarDrawerToggle;
	DrawerLayout drawerLayout;
	
	
	boolean is18InchTablet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is18InchTablet = AndroidAppUtil.is18InchTablet(this);
		
		// Skipped when restoring, since the FragmentManager re-creates its fragments itself and
		// adding again would leave a duplicate list.
		if (savedInstanceState == null) {
			currentFragment = SetupWizardListFragment.getInstance();
			getSupportFragmentManager().beginTransaction()
				.add(is18InchTablet ? R.id.layoutWizardListFragContainer : R.id.layoutWizardFragContainer, 
						currentFragment)
				.commit();
		}
		
		// commit() is asynchronous, so the add above runs after setContentView has created the
		// container views it targets.
		renderUI();
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		if(drawerLayout != null){
			drawerLayout.setStatusBarBackgroundColor(0xFF000000);
			drawerLayout.setFitsSystemWindows(true);
			// Locked closed so the user cannot swipe it open; it opens only through
			// openRightDrawerWithFragment.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, com.hoin.sdk.R.string.app_name, 
											com.hoin.sdk.R.string.app_name){
				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					// Rebuilds the options menu whenever the drawer opens or closes.
					invalidateOptionsMenu();
				}
				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					invalidateOptionsMenu();
				}};
			drawerLayout.setDrawerListener(actionBarDrawerToggle);
		}
	}

	private void renderUI(){

		setContentView(R.layout.activity_setup_wizard);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView tvTitle = findViewById(R.id.toolbar_title);
		tvTitle.setText(getString(R.string.lblSetupWizard));
		
		toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap pops one back-stack entry; with an empty stack the wizard is left for
				// the real-time activity.
				if(getSupportFragmentManager().getBackStackEntryCount()>0){
					getSupportFragmentManager().popBackStack();
				}else{
					NavigationUtil.navigate2RealTimeActivity(SetupWizardActivity.this);
				}
			}
		});
		
		findViewById(R.id.ivHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NavigationUtil.navigate2RealTimeActivity(SetupWizardActivity.this, true);
			}
		});
		
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onWizardOptionSelected(int wizardAction) {
		Fragment fragment = null;
		// wizardAction is compared with the R.integer resource ids themselves, not the integer
		// values they hold. An action with no case leaves fragment null, and it is still passed to
		// loadFragment.
		switch (wizardAction) {
		case R.integer.wizardStationSetup:
			fragment = StationSetupFragment.getInstance();
			break;
		case R.integer.wizardTableSetup:
			fragment = RestAreaSetupFragment.getInstance();
			break;
		case R.integer.wizardStationMenuAlloc:
			fragment = MenuStationAllocFragment.getInstance();
			break;
		case R.integer.wizardWaiterSetup:
			fragment = WaiterSetupFragment.getInstance(false);
			break;
		case R.integer.wizard_CustomerFacing:
			// The same fragment as waiter setup, with the flag set to true for the customer-facing
			// variant.
			fragment = WaiterSetupFragment.getInstance(true);
			break;
		case R.integer.wizardPrinterSetup:
			fragment = PrinterConfigFragment.getInstance();
			break;
		case R.integer.wizard_SetPosServerIP:
			fragment = PosIPConfigFragment.getInstance();
			break;
		case R.integer.wizardWebAdminLgn:
			fragment = WebViewFragment.getInstance(AndroidAppUtil.getWebAdminUrl4RestMgr(this), getString(R.string.lblWebAdminLgn));
			// An audit entry is written each time the web admin panel is opened from the wizard.
			new DeviceAuditService(this).createDeviceAuditEntry("Web admin panel is opened in POS", "M", "P");//Put Audit Entry
			break;
		case R.integer.wizardMenuSetup:
			fragment = MenuSetupFragment.getInstance("N");
			break;
		case R.integer.wizardCateringMenuSetup:
			fragment = MenuSetupFragment.getInstance("C");
			break;
		case R.integer.wizardAliasSetup:
			fragment = AliasSetupFragment.getInstance();
			break;
		case R.integer.wizardRawMaterialSetup:
			fragment = RawMaterialSetupFragment.getInstance();
			break;
		case R.integer.wizardCalendarSetup:
			fragment = CalenderSetupFragment.getInstance();
			break;
		case R.integer.wizardAppSettings:
			fragment = AppSettingsFragment.getInstance();
			break;
		case R.integer.wizardOrderConfigs:
			fragment = OrderConfigFragment.getInstance();
			break;
		case R.integer.wizard_TipConfigs:
			fragment = TipConfigFragment.getInstance();
			break;
		case R.integer.wizardOnlineOrdWaittimeConfig:
			fragment = OnlineOrdWaitTimeConfigFragment.getInstance();
			break;
		case R.integer.wizard_UpgradeCardReaderSoftware:
			fragment = ManageCardReaderSoftUpdateFragment.getInstance();
			break;
		}
		loadFragment(fragment, R.id.layoutWizardFragContainer);
		// On layouts other than the 18-inch tablet, the advanced options panel is hidden once an
		// option is chosen so the selected screen has the space.
		if(!AndroidAppUtil.is18InchTablet(this))
			findViewById(R.id.layoutAdvanceOptions).setVisibility(View.GONE);
	}
	
	public void openRightDrawerWithFragment(Fragment fragment){
		// With no drawer in this layout, the fragment replaces the main wizard content instead.
		if(drawerLayout == null){
			loadFragment(fragment, R.id.layoutWizardFragContainer);
		}else{
			loadFragment(fragment, R.id.drawerFragmentContainer);
			drawerLayout.openDrawer(Gravity.END, true);
		}
	}
	
	public void closeRightDrawer(Fragment fragment){
		if(drawerLayout != null){
			drawerLayout.closeDrawer(Gravity.END, true);
			// With a drawer, the fragment is removed directly after closing; without one, the back
			// stack is popped instead.
			getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		}else{
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	protected void onManageCardReaderServiceBinded() {
		List<Fragment> fl = getSupportFragmentManager().getFragments();
		// The bind event is passed on only when the last fragment in the manager's list is the
		// card-reader update screen.
		if(fl.size() > 0 && fl.get(fl.size()-1) instanceof ManageCardReaderSoftUpdateFragment){
					((ManageCardReaderSoftUpdateFragment)fl.get(fl.size()-1)).onManageCardReaderServiceBinded();
		}
	}
	
}
