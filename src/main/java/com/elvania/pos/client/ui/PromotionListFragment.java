/*
 * List of promotion options shown in the setup-wizard style. The items are built from the gift
 * card feature flag and the order manager login, with exactly one item marked selected. On 18-inch
 * tablets the fragment also opens that selected option at once through the option listener.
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
import com.elvania.pos.common.vo.WizardItem;

import java.util.ArrayList;

public class PromotionListFragment extends CommonSetupWizardListFragment {
	
	/**
	 * This is static return instance method of this Fragment 
	 * 
	 * @return  It returns the instance of this Fragment
	 */
	public static PromotionListFragment getInstance(){
		return new PromotionListFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_promotions_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// renderUI runs here because it needs getActivity() for the layout manager, the divider
		// drawable and the feature checks.
		renderUI();
	}
	
	private void renderUI(){

		RecyclerView rvMain = (RecyclerView) rootView.findViewById(R.id.rvPromotions);
		
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		rvMain.setLayoutManager(mLayoutManager);
		DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
		decoration.setDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.divider_wizard)); 
		rvMain.addItemDecoration(decoration);
		
		WizardAdapter adapter = new WizardAdapter(populateWizardList(), false);
		rvMain.setAdapter(adapter);		
		
		boolean is18InchTablet = AndroidAppUtil.is18InchTablet(getActivity());
		// On 18-inch tablets the same option that populateWizardList marks as selected is opened
		// straight away: the gift card when that feature is enabled, credit loyalty points
		// otherwise.
		if(is18InchTablet){
			if(FeatureUtil.isGiftCardFeatureWithLocalConfigEnabled(getActivity())){
				optionSelectedListener.onWizardOptionSelected(R.integer.promotions_GiftCard);
			}else{
				optionSelectedListener.onWizardOptionSelected(R.integer.promotions_CreditLoyaltyPoints);
			}
		}
	}
	
	private ArrayList<WizardItem> populateWizardList(){		
		ArrayList<WizardItem> list = new ArrayList<WizardItem>();
		// Exactly one item starts selected: the gift card item when it is present, otherwise the
		// credit loyalty points item.
		boolean firstOptionSelected = false;
		
		if(FeatureUtil.isGiftCardFeatureWithLocalConfigEnabled(getActivity())){
			list.add(new WizardItem(R.integer.promotions_GiftCard, R.string.lblGiftCardOption, true));
			firstOptionSelected = true;
		}		
		
		list.add(new WizardItem(R.integer.promotions_CreditLoyaltyPoints, R.string.lblCreditLP, !firstOptionSelected));
	
		// Push coupons is listed only while an order manager is logged in.
		if(AndroidAppUtil.isOrderManagerLoggedIn(getActivity())){
			list.add(new WizardItem(R.integer.promotions_PushCoupons, R.string.lblPushCoupons, false));
		}
				
		return list;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This cast assumes the host activity is a CommonActivity4SetupWizard; any other host
		// would throw ClassCastException.
		CommonActivity4SetupWizard activity = (CommonActivity4SetupWizard) getActivity();
		activity.setToolbarTitleWithLogo(getString(R.string.lblPromotions));
	}	

}
