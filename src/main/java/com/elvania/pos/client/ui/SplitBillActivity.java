/*
 * Hosts a SplitBillFragment in the fragment container, handing it the launching intent's extras as
 * arguments, beneath a custom toolbar whose search menu is hidden.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.View;

import com.elvania.imenu4u.iserve4u.R;

public class SplitBillActivity extends CommonActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_split_bill);

		setupToolbar();
		
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores the existing one and adding again would stack a duplicate.
		if (savedInstanceState == null) {
		Bundle extras = getIntent().getExtras();
		SplitBillFragment tableFragment = new SplitBillFragment();
		tableFragment.setArguments(extras);
		getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, tableFragment).commit();
		}
	}
	
	protected void setupToolbar() {
	    super.setupCustomToolbar();
	    View searchViewMenu = findViewById(R.id.searchViewMenu);
	    searchViewMenu.setVisibility(View.GONE);
	}	
}
