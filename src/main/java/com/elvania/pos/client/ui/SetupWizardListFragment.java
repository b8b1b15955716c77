/*
 * Shows a vertical list of setup wizard entries whose contents depend on who is logged in, the app
 * flavour, enabled features and an advanced-options switch. onCreateView inflates the layout, and
 * onActivityCreated builds the list through renderUI. For a POS app with no waiter logged in, it
 * also wires the switch so that each toggle rebuilds the adapter from populateWizardList.
 * showAdvanceOptions is the shared state between the switch listener and populateWizardList. On an
 * 18-inch tablet the menu setup entry is reported to optionSelectedListener when the list is first
 * shown and again after each toggle.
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
import com.elvania.common.util.FeatureUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.WizardItem;

import java.util.ArrayList;

public class SetupWizardListFragment extends CommonSetupWizardListFragment {

	RecyclerView rvSetupWizards;
    SwitchButton sbAdvanceOptions;
	/**
	 * Starts false, so the first list built in renderUI never holds the advanced entries; only the
	 * switch listener changes it.
	 */
	boolean showAdvanceOptions = false;

    public static SetupWizardListFragment getInstance() {
        return new SetupWizardListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_setup_wizard, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        renderUI();

		// The switch and its container are looked up in the activity's view tree, not rootView.
		// When this branch is skipped, sbAdvanceOptions stays null and showAdvanceOptions stays
		// false.
		if(AndroidAppUtil.isPOSApp() && !AndroidAppUtil.isWaiterLoggedIn(getActivity())) {
            sbAdvanceOptions = getActivity().findViewById(R.id.sbAdvanceOptions);
            sbAdvanceOptions.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Must be stored before setAdapter, because populateWizardList reads it to
                    // decide which advanced entries to add.
                    showAdvanceOptions = isChecked;
                    setAdapter();
                    if(AndroidAppUtil.is18InchTablet(getActivity())){
                        // Repeats the menu setup report that renderUI makes on first display, now
                        // for the rebuilt list.
                        optionSelectedListener.onWizardOptionSelected(R.integer.wizardMenuSetup);
                    }
                }
            });

            getActivity().findViewById(R.id.layoutAdvanceOptions).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.layoutAdvanceOptions).setVisibility(View.GONE);
        }
    }

    /**
     * Reads rootView, so it must run after onCreateView has inflated the layout.
     */
    private void renderUI() {
        rvSetupWizards = rootView.findViewById(R.id.rvSetupWizards);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvSetupWizards.setLayoutManager(mLayoutManager);
        DividerItemDecoration toopingDividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        toopingDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider_wizard));
        rvSetupWizards.addItemDecoration(toopingDividerItemDecoration);

        WizardAdapter adapter = new WizardAdapter(populateWizardList(), true);
        rvSetupWizards.setAdapter(adapter);

        //Select the menu setup wizard by default
        if(AndroidAppUtil.is18InchTablet(getActivity())) {
            optionSelectedListener.onWizardOptionSelected(R.integer.wizardMenuSetup);
        }
    }

    /**
     * Swaps in a new adapter built from a freshly computed list rather than updating the old one,
     * so the whole list is redrawn.
     */
    private void setAdapter() {
        WizardAdapter adapter = new WizardAdapter(populateWizardList(), true);
        rvSetupWizards.setAdapter(adapter);
    }

    private ArrayList<WizardItem> populateWizardList() {
        ArrayList<WizardItem> wizardList = new ArrayList<WizardItem>();

        // An order manager always gets the full setup list. A restaurant owner gets it only when
        // the config value is "Y" in any letter case, so "y" also passes, while "N" or null fall
        // through. Calling equalsIgnoreCase on the literal keeps a null config value from
        // throwing.
        boolean isOrdManagerLoggedIn = false;
        if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity())){
            isOrdManagerLoggedIn = true;
        } else if(AndroidAppUtil.isRestOwnerLoggedIn(getActivity())) {
            if("Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getAllowSetup4RestOwner())) {
                isOrdManagerLoggedIn = true;
            }
        }

        // The order of the add calls below is the order in which the entries appear.
        if(isOrdManagerLoggedIn){
            wizardList.add(new WizardItem(R.integer.wizardMenuSetup, R.string.lblMenuSetup, true));
            wizardList.add(new WizardItem(R.integer.wizardCalendarSetup, R.string.lblCalendarSetup, false));
            if(FeatureUtil.isCateringOrderFeatureEnabled(getContext())) {
                wizardList.add(new WizardItem(R.integer.wizardCateringMenuSetup, R.string.lblCateringMenuSetup, false));
            }
                // The notification app leaves out the waiter, customer-facing device and card
                // reader entries.
                if (!AndroidAppUtil.isNotificationApp()) {
                wizardList.add(new WizardItem(R.integer.wizardWaiterSetup, R.string.lblWaiterSetup, false));
                wizardList.add(new WizardItem(R.integer.wizard_CustomerFacing, R.string.lblCustomerFacingDeviceSetup, false));
                wizardList.add(new WizardItem(R.integer.wizard_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false));
            }
            wizardList.add(new WizardItem(R.integer.wizardPrinterSetup, R.string.lblPrinterSetup, false));
            wizardList.add(new WizardItem(R.integer.wizardStationSetup, R.string.lblStationSetup, false));
            wizardList.add(new WizardItem(R.integer.wizardStationMenuAlloc, R.string.lblStationMenuAlloc, false));
            if(!AndroidAppUtil.isNotificationApp()) {
                wizardList.add(new WizardItem(R.integer.wizardTableSetup, R.string.lblTableSetup, false));
            }
            wizardList.add(new WizardItem(R.integer.wizardOnlineOrdWaittimeConfig, R.string.lblOrderWaitTimeConfig, false));

            // The alias setup entry is only listed while the advanced switch is on.
            if(showAdvanceOptions) {
                wizardList.add(new WizardItem(R.integer.wizardAliasSetup, R.string.lblAliasSetup, false));
            }
            if(FeatureUtil.isRawMaterialInventoryFeatureEnabled(getActivity())){
                wizardList.add(new WizardItem(R.integer.wizardRawMaterialSetup, R.string.lblRawMaterialSetup, false));
            }
            if(showAdvanceOptions && !AndroidAppUtil.isNotificationApp()) {
                wizardList.add(new WizardItem(R.integer.wizardWebAdminLgn, R.string.lblWebAdminLgn, false));
            }
        } else {
            // A user without full setup access who is a waiter gets only these two entries; any
            // other such user gets nothing from this block.
            if(AndroidAppUtil.isWaiterLoggedIn(getActivity())){
                wizardList.add(new WizardItem(R.integer.wizard_CustomerFacing, R.string.lblCustomerFacingDeviceSetup, false));
                wizardList.add(new WizardItem(R.integer.wizard_UpgradeCardReaderSoftware, R.string.lblUpdateCardReaderSoftware, false));
            }
        }


        // This trailing block runs when the switch is on or a waiter is logged in. For example, a
        // waiter on a non-notification app ends with customer-facing, card reader, app settings
        // and POS server IP. A user who is neither a manager nor a waiter, with the switch off on
        // a non-notification app, gets an empty list.
        if(showAdvanceOptions || AndroidAppUtil.isWaiterLoggedIn(getActivity())) {
            wizardList.add(new WizardItem(R.integer.wizardAppSettings, R.string.lblAppSettings, false));
            // Order configs and tip configs are added only for users with full setup access.
            if(isOrdManagerLoggedIn){
                wizardList.add(new WizardItem(R.integer.wizardOrderConfigs, R.string.lblOrderConfigs, false));
            }
            if(isOrdManagerLoggedIn) {
                if (!AndroidAppUtil.isNotificationApp()) {
                    wizardList.add(new WizardItem(R.integer.wizard_TipConfigs, R.string.lblTipConfig, false));
                }
            }
            if (!AndroidAppUtil.isNotificationApp()) {
                wizardList.add(new WizardItem(R.integer.wizard_SetPosServerIP, R.string.lblSetPosIP, false));
            }
        } else if(AndroidAppUtil.isNotificationApp()) {
            wizardList.add(new WizardItem(R.integer.wizardAppSettings, R.string.lblAppSettings, false));
        }


        return wizardList;
    }

    /**
     * Resets the toolbar title each time the fragment resumes. The cast requires the host to be a
     * CommonActivity4SetupWizard, or it throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(R.string.lblSetupWizard);
    }
}
