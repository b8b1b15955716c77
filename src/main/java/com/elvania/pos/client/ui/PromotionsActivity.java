/*
 * Hosts the promotions screens. It adds the option list on first creation and swaps in a detail
 * fragment for each chosen option. It holds a reference to the gift card fragment while that
 * fragment is chosen, so that Back and Up first unwind the gift card fragment's own child back
 * stack.
 */
package com.elvania.pos.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.util.RestoAppCache;

public class PromotionsActivity extends CommonActivity4SetupWizard {
	
	/**
	 * Non-null only while the gift card option is the most recent choice; every other option and
	 * the final Back clear it.
	 */
	Fragment giftCardFragment = null;		

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_promotions);
				
		// Only a fresh start adds the list fragment; after recreation the fragment manager
		// restores the fragments itself.
		if(savedInstanceState==null){
			currentFragment = PromotionListFragment.getInstance();
			boolean is18InchTablet = AndroidAppUtil.is18InchTablet(this);
			// On 18-inch tablets the list goes into its own container, leaving
			// layoutPromotionsFragContainer free for the detail fragment.
			int layoutIdPromotionsFragContainer = is18InchTablet?R.id.layoutPromotionListFragContainer:R.id.layoutPromotionsFragContainer;			
			getSupportFragmentManager().beginTransaction().add(layoutIdPromotionsFragContainer, currentFragment).commit();
		}		
		setUpToolbar(getString(R.string.lblPromotions));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public void onWizardOptionSelected(int actionCode) {
		CommonFragment newFragment = null;
		
		switch (actionCode) {
			case R.integer.promotions_CreditLoyaltyPoints:
				newFragment = ManageLoyaltyPointsFragment.getInstance();
				giftCardFragment = null;
				break;
			case R.integer.promotions_GiftCard:
				giftCardFragment = newFragment = GiftCardFragment.getInstance();
				break;	
			case R.integer.promotions_PushCoupons:
				MiscService miscService = new MiscService(this);
				// The URL appends organization, facility and restaurant ids from the cached
				// config, joined with underscores, as the rids parameter.
				String baseUrl = miscService.getBaseUrl()+"hmpg/default/PushPhysicalCoupon.jsp?rids="+
						RestoAppCache.getAppConfig(this).getOrganizationId()+"_"+RestoAppCache.getAppConfig(this).getFacilityId()+"_"+
						RestoAppCache.getAppConfig(this).getRestaurantId();
				WebViewFragment webViewFragment = WebViewFragment.getInstance(baseUrl,getString(R.string.lblPushCoupons));
				newFragment = webViewFragment;
				giftCardFragment = null;
				break;	
		}
		// Every option loads into layoutPromotionsFragContainer, which is also where the list sits
		// on devices that are not 18-inch tablets.
		loadFragment(newFragment, R.id.layoutPromotionsFragContainer);
		
	}
	
	@Override
	public void onBackPressed() {
		// Back first pops one entry from the gift card fragment's child stack while that fragment
		// is visible. Only when that stack is empty does the activity's default Back run.
		if (giftCardFragment!=null && giftCardFragment.isVisible() && giftCardFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
			giftCardFragment.getChildFragmentManager().popBackStack();
		} else {
			giftCardFragment = null;
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button follows the same rule as Back for the gift card fragment; in every
				// other case it falls through to the superclass handling.
				if (giftCardFragment!=null && giftCardFragment.isVisible() && giftCardFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
					giftCardFragment.getChildFragmentManager().popBackStack();
					return true;
				}
		}
		return super.onOptionsItemSelected(item);
	}
}
