/*
 * Hosts the "more options" screens. On first creation it adds the options list fragment, picking
 * its container by device size. A chosen option arrives in onWizardOptionSelected, which maps the
 * option value to a fragment and passes it to loadFragment with the options container. When the
 * card-reader service binds, onManageCardReaderServiceBinded forwards the event, but only if the
 * last fragment in the manager's list is a ManageCardReaderSoftUpdateFragment.
 */
package com.elvania.pos.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.cardswipe.ManageCardReaderSoftUpdateFragment;

import java.util.List;

public class MoreOptionsActivity extends CommonActivity4SetupWizard {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_options);

		// After a recreation the fragment manager restores the existing fragment, so the list is
		// added only when there is no saved state, which keeps it from being added twice.
		if (savedInstanceState == null) {
			currentFragment = MoreOptionsListFragment.getInstance();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// On 18-inch tablets the list gets its own container; on other devices it goes into
			// the same container that option fragments load into.
			int layoutId = AndroidAppUtil.is18InchTablet(MoreOptionsActivity.this) ? R.id.layoutMoreOptListFragContainer : R.id.layoutMoreOptFragContainer;
			fragmentTransaction.add(layoutId, currentFragment);
			fragmentTransaction.commit();
		}
		setUpToolbar(getString(R.string.lblMoreOpt));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onWizardOptionSelected(int optionValue) {
		CommonFragment fragment = null;
		// Cases match R.integer resource ids. A value not listed leaves fragment null, and that
		// null is still passed to loadFragment.
		switch (optionValue) {
		case R.integer.moreoption_RefreshApp:
			fragment = RefreshAppFragment.getInstance();
			break;
		case R.integer.moreoption_MyProfile:
			fragment = UserProfileFragment.getInstance();
			break;
		case R.integer.moreoption_UserRegistrationList:
			fragment = RegisteredCustomerListFragment.getInstance();
			break;
		case R.integer.moreoption_NewUserRegistration:
			fragment = CustomerRegistrationFragment.getInstance();
			break;
		case R.integer.moreoption_UpgradeCardReaderSoftware:
			fragment = ManageCardReaderSoftUpdateFragment.getInstance();
			break;
		case R.integer.moreoption_RequestHistory:
			fragment = ApiRequestHistoryFragment.getInstance();
			break;
		case R.integer.moreoption_RaiseTicket:
			fragment = RaiseTicketFragment.getInstance();
			break;
		case R.integer.moreoption_AppLogs:
			fragment = AppLogsFragment.getInstance();
			break;
		case R.integer.moreoption_SMSLogs:
			fragment = SMSLogsFragment.getInstance();
			break;
		}
		loadFragment(fragment, R.id.layoutMoreOptFragContainer);
	}

	@Override
	protected void onManageCardReaderServiceBinded() {
		// Only the last fragment in the manager's list is checked and notified; an empty list
		// means nothing is forwarded.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if(fragments.size() > 0) {
			if (fragments.get(fragments.size()-1) instanceof ManageCardReaderSoftUpdateFragment) {
				ManageCardReaderSoftUpdateFragment mcrsuf = (ManageCardReaderSoftUpdateFragment) fragments
						.get(fragments.size()-1);
				mcrsuf.onManageCardReaderServiceBinded();
			}
		}
	}
}
