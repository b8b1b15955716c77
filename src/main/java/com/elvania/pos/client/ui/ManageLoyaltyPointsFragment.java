/*
 * Setup-wizard fragment with three tabs (credit points, redeem points and points history) that
 * swaps the matching child fragment into a container whenever a tab is selected. rootView is
 * inflated in onCreateView and read by renderUI, which runs from onActivityCreated.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;
import com.google.android.material.tabs.TabLayout;

public class ManageLoyaltyPointsFragment extends CommonFragment {

	TabLayout tabLayout;
	
	public static ManageLoyaltyPointsFragment getInstance() {
		return new ManageLoyaltyPointsFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_manage_loyaltypoints, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}

	/**
	 * The title is set on every resume; the host activity must be a CommonActivity4SetupWizard for
	 * the cast to succeed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((CommonActivity4SetupWizard) getActivity()).setToolbarTitleWithLogo(getString(R.string.lblCreditLP));
	}

	public void renderUI() {
		tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
		final TabLayout.Tab tabCredit = tabLayout.newTab().setText(R.string.lblTabCreditPoints);
		final TabLayout.Tab tabDebit = tabLayout.newTab().setText(R.string.lblTabRedeemPoints);
		final TabLayout.Tab tabHistory = tabLayout.newTab().setText(getString(R.string.lblTabPointsHistory));
		// The listener is registered before addTab because TabLayout selects the first tab added
		// to an empty layout, and that selection loads the credit fragment.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				loadFragment4Tab(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		tabLayout.addTab(tabCredit);
		tabLayout.addTab(tabDebit);
		tabLayout.addTab(tabHistory);
		// The credit tab is the starting tab; its fragment is loaded through onTabSelected.
		tabCredit.select();
	}

	/**
	 * Positions follow the order tabs were added: 0 credit, 1 redeem, 2 history.
	 */
	private void loadFragment4Tab(int position) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = FragmentCreditLoyaltyPoint.getInstance();
				break;
			case 1:
				fragment = FragmentDebitLoyaltyPoint.getInstance();
				break;
			case 2:
				fragment = FragmentLoyaltyCustomerHistory.getInstance();
				break;
		}
		// replace keeps only one child in the container; commitAllowingStateLoss lets a tab switch
		// commit even after the state has been saved, at the risk of that change being lost on
		// restore.
		getChildFragmentManager().beginTransaction().replace(R.id.fragContainer4LP, fragment).commitAllowingStateLoss();
	}
}
