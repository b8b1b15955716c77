/*
 * Hosts Add2OrderNewFragment inside an activity with the custom toolbar. The launching intent's
 * extras become the fragment's arguments, and the toolbar's menu search view is hidden.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.elvania.imenu4u.iserve4u.R;

public class Add2OrderActivityNew extends CommonActionBarActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add2order_new);
		setupToolbar();
		// On recreation the fragment manager restores the existing fragment, so adding another one
		// here would duplicate it.
		if (savedInstanceState != null) {
			return;
		}
		Bundle bundle = getIntent().getExtras();
		Add2OrderNewFragment fragment = new Add2OrderNewFragment();
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.layoutAdd2OrderFragmentContainer, fragment).commit();
	}//End of onCreate
	
	protected void setupToolbar(){
		super.setupCustomToolbar();
		findViewById(R.id.searchViewMenu).setVisibility(View.GONE);
	}
}//EOF
