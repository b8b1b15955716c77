/*
 * Builds the "more options" menu as a vertical RecyclerView list with custom dividers, where each
 * entry is a WizardItem pairing an option id with a label. The entries depend on the
 * customer-feature config, the notification-app flag and whether a waiter is logged in on a
 * customer-facing tablet. Calls run in lifecycle order: onCreateView inflates rootView,
 * onActivityCreated calls renderUI, which needs that view. On an 18-inch tablet, renderUI also
 * reports My Profile as selected straight away. onResume sets the toolbar title on the host
 * activity.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.WizardItem;

import java.util.ArrayList;

public class MoreOptionsListFragment extends CommonSetupWizardListFragment {
	
	/**
	 * Set once in onCreate from the host activity's screen check.
	 */
	boolean is18InchTablet;
	
	/**
	 * Factory that takes no arguments; the fragment needs no Bundle.
	 */
	public static MoreOptionsListFragment getInstance(){
		return new MoreOptionsListFragment();
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        is18InchTablet = AndroidAppUtil.is18InchTablet(getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_more_options, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}
	
	@Override
	public void onResume() { 
		super.onResume();
		// The cast throws ClassCastException if the host is not a CommonActivity4SetupWizard.
		CommonActivity4SetupWizard actObj = (CommonActivity4SetupWizard)getActivity();
		actObj.setToolbarTitleWithLogo(getString(R.string.lblMoreOpt));
	}
	
	/**
	 * Runs from onActivityCreated, so both rootView and the activity are available when the
	 * RecyclerView is looked up.
	 */
	private void renderUI(){
		RecyclerView rvWizardList = (RecyclerView)rootView.findViewById(R.id.rvReportWizards);
		
		rvWizardList.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
		
		DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_wizard));
		rvWizardList.addItemDecoration(divider);
		
		WizardAdapter wizAdapter = new WizardAdapter(populateWizardList(), false);
		rvWizardList.setAdapter(wizAdapter);
		
		// On 18-inch tablets, My Profile is pushed to the superclass listener as if it had been
		// tapped, so an option is chosen without user input.
		if(AndroidAppUtil.is18InchTablet(getActivity())){
			optionSelectedListener.onWizardOptionSelected(R.integer.moreoption_MyProfile);
		}
		
	}
	
	/**
	 * The order added is the display order. With the customer feature on, a non-notification app
	 * and no waiter logged in, this gives 8 items: My Profile, Raise Ticket, New User Reg, Reg
	 * Users, SMS Logs, App Logs, Request History, Refresh App. The list has at least 4 items and
	 * at most 9.
	 */
	private ArrayList<WizardItem> populateWizardList(){
		ArrayList<WizardItem> wizardList = new ArrayList<WizardItem>();
		
		wizardList.add(new WizardItem(R.integer.moreoption_MyProfile, R.string.lblMyProfile, true));
		wizardList.add(new WizardItem(R.integer.moreoption_RaiseTicket, R.string.lblRaiseTicket, false));
		
		if(POSAppConfigsUtil.isCustomerFeatureEnabled(getActivity())){
			wizardList.add(new WizardItem(R.integer.moreoption_NewUserRegistration, R.string.lblNewUserReg, false));
			wizardList.add(new WizardItem(R.integer.moreoption_UserRegistrationList, R.string.lblRegUsers, false));
		}
		
		//For Non - notification application
		
		if(!AndroidAppUtil.isNotificationApp()){
			wizardList.add(new WizardItem(R.integer.moreoption_SMSLogs, R.string.lblSMSLogs, false));
		}
		// Same condition as the SMS logs check, so SMS logs and app logs always appear together.
		if(!AndroidAppUtil.isNotificationApp()){
			wizardList.add(new WizardItem(R.integer.moreoption_AppLogs, R.string.lblAppLogs, false));
		}
		if(AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getActivity())){
			wizardList.add(new WizardItem(R.integer.moreoption_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false));	
		}
		
		wizardList.add(new WizardItem(R.integer.moreoption_RequestHistory, R.string.lblApiReqHistory, false));
		wizardList.add(new WizardItem(R.integer.moreoption_RefreshApp, R.string.lblRefreshApp, false));
		
		return wizardList;		
	}
	
}
