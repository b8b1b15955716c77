/*
 * Hosts the gift card area: two tabs swap either a balance-check screen or an activation screen
 * into one container. A separate method replaces that content with the detail screen for a given
 * card. Tab swaps are not added to the back stack, while the detail screen is, so Back returns to
 * the tab screen. On resume it sets the host activity's toolbar title.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.GiftCardSaleData;
import com.google.android.material.tabs.TabLayout;

public class GiftCardFragment extends CommonFragment {

    public static GiftCardFragment getInstance() {
        return new GiftCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_giftcard, container, false);
        // Returning false leaves every key event unhandled, so each one passes on as if no
        // listener were set.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TabLayout tabLayoutGiftCard = (TabLayout) rootView.findViewById(R.id.tabLayoutGiftCard);
        TabLayout.Tab tab1 = tabLayoutGiftCard.newTab().setText(R.string.lblCheckBalance);
        TabLayout.Tab tab2 = tabLayoutGiftCard.newTab().setText(R.string.lblActivateGiftCard);

        // The listener is registered before the tabs are added, so the first addTab, which selects
        // the first tab of an empty layout, already loads the balance screen; tab1.select() then
        // only reaches the empty onTabReselected.
        tabLayoutGiftCard.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
        tabLayoutGiftCard.addTab(tab1);
        tabLayoutGiftCard.addTab(tab2);

        tab1.select();
    }

    private void loadFragment4Tab(int position) {
        CommonFragment frag4Tab = null;
        // Position 0 is the balance check; any other position loads activation.
        if(position==0){
            frag4Tab = CheckGiftCardBalanceFragment.getInstance();
        }  else{
            frag4Tab = ActivateGiftCardFragment.getInstance();
        }
                getChildFragmentManager().beginTransaction().replace(R.id.fragContainer4GiftCard, frag4Tab).commit();

    }

    public void loadCheckGiftCardBalanceFragment(String cardNo, float availableCredit, GiftCardSaleData giftCardSaleData,
                                                 int gcRestaurantId) {
        CommonFragment giftCardDetailFragment = GiftCardDetailFragment.getInstance(cardNo, availableCredit, giftCardSaleData, gcRestaurantId);
        // Unlike tab swaps, this one goes on the back stack, so Back pops the detail screen and
        // shows the previous tab screen again.
        getChildFragmentManager().beginTransaction().replace(R.id.fragContainer4GiftCard, giftCardDetailFragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard)getActivity()).setToolbarTitleWithLogo(getString(R.string.lblGiftCard));
    }
}
