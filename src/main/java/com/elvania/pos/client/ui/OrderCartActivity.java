/*
 * Sets the cart layout and toolbar and ensures there is one OrderCartFragment; every method after
 * that hands its call on to that fragment unchanged. Because the fragment field is set in
 * onCreate, the pass-through methods work only once the activity has been created.
 */
package com.elvania.pos.client.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.LPResult;

import java.util.HashMap;

/**
 * Cart screen for phones and small tablets: hosts the OrderCartFragment of the order in progress
 * and passes the dialogs' answers on to it.
 */
public class OrderCartActivity extends CommonActionBarActivity implements OrderCartFragment.OnOrdeCartLoaded,
		TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback {

	private static final String CLASS_ID = "OrderCartActivity:";

	OrderCartFragment orderCartFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_cart);
		setupCustomToolbar();
		// After a recreation the fragment manager has already restored the fragment under this
		// tag; reusing it avoids adding a second cart on top of the first.
		orderCartFragment = (OrderCartFragment) getSupportFragmentManager().findFragmentByTag("OrderCartFragment");
		if (orderCartFragment == null) {
			orderCartFragment = new OrderCartFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.layoutOrderCartContainer, orderCartFragment, "OrderCartFragment").commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items, so no menu entries are added to the toolbar.
		return true;
	}

	@Override
	public void onOrderLoadCompleted(HashMap<Integer, Float> mapMenuQty) {
	}

	@Override
	public void onPhoneNoAdded(String phoneNum, int customerId, String customerName, String customerEmail,
			String validationStatus, boolean isPhNumSkipped, int availableLoyaltyPoints) {
		// The phone-number dialog calls back through this activity's callback interface, so the
		// result is relayed to the cart fragment.
		orderCartFragment.onPhoneNoAdded(phoneNum, customerId, customerName, customerEmail, validationStatus, isPhNumSkipped, availableLoyaltyPoints);
	}

	public void onApplyLoyaltyPoints(LPResult lpResult) {
		orderCartFragment.onApplyLoyaltyPoints(lpResult);
	}

	public void removeLoyaltyPoints() {
		orderCartFragment.removeLoyaltyPoints();
	}

	public void onMoreOptionSelected4Phone(int moreOptionId) {
		orderCartFragment.onMoreOptionSelected4Phone(moreOptionId);
	}
}
