/*
 * Hosts the loyalty point history screen: it sets the layout and toolbar, then puts a
 * LoyaltyPointHistoryFragment for the "mobileNo" intent extra into the fragment container.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.elvania.imenu4u.iserve4u.R;

public class LoyaltyPointHistoryActivity extends CommonActionBarActivity{

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lp_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitleWithLogo(getString(R.string.lblLoyaltyPointsHistory));
        // The launching intent must carry extras holding "mobileNo"; getExtras() is used without a
        // null check.
        LoyaltyPointHistoryFragment loyaltyPointHistoryFrg = LoyaltyPointHistoryFragment.getInstance(getIntent().getExtras().getString("mobileNo"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, loyaltyPointHistoryFrg).commit();
    }
}
