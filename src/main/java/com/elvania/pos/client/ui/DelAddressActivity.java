package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elvania.imenu4u.iserve4u.R;

/**
 * Picks the delivery address of an order: the customer's address list, and the form that adds or
 * edits one (optionally filled from the map). The list returns the chosen address to the caller.
 */
public class DelAddressActivity extends CommonActionBarActivity implements DeliveryAddressListFragment.DeliveryAddressActionListener,
		NewDeliveryAddressFragment.OnNewAddressCreated {

	private static final String CLASS_ID = "DelAddressActivity:";

	Bundle newAddressArgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_del_address);
		setCustomToolbar(getString(R.string.lblDelAddress));
		showAddressList(getIntent().getIntExtra("appDeliveryAddressId", -1), 0);
	}

	private void showAddressList(int selectedAppAddressId, float delCharges) {
		Bundle args = new Bundle(getIntent().getExtras());
		args.putInt("appDeliveryAddressId", selectedAppAddressId);
		args.putFloat("delCharges", delCharges);
		loadFragment(new DeliveryAddressListFragment(), args);
	}

	private void loadFragment(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.layoutDelAddressContainer, fragment).commit();
	}

	/**
	 * 0 opens an empty form, a positive id edits that address, and -11 (no address yet) makes the
	 * form's back button close this screen.
	 */
	@Override
	public void addNewAddress(int appAddressId) {
		newAddressArgs = new Bundle();
		newAddressArgs.putInt("customerId", getIntent().getIntExtra("customerId", -1));
		newAddressArgs.putInt("appDeliveryAddressId", appAddressId);
		newAddressArgs.putInt("lastSelectAppDelAddressId", getIntent().getIntExtra("appDeliveryAddressId", 0));
		newAddressArgs.putString("customerPhNo", getIntent().getStringExtra("customerPhNo"));
		loadFragment(new NewDeliveryAddressFragment(), newAddressArgs);
	}

	@Override
	public void onDeleteAddress(int appAddressId) {
		// The deleted address can no longer be the one the list preselects.
		getIntent().removeExtra("appDeliveryAddressId");
	}

	@Override
	public void onNewAddressCreated(int newAppAddressId, float deliveryCharges) {
		showAddressList(newAppAddressId, deliveryCharges);
	}

	/**
	 * The map's address (1015) refills the form it was picked from.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_RequestCode4PickAddress && resultCode == Activity.RESULT_OK && newAddressArgs != null) {
			Bundle args = new Bundle(newAddressArgs);
			args.putAll(data.getExtras());
			args.putBoolean("pickFromMap", true);
			loadFragment(new NewDeliveryAddressFragment(), args);
		}
	}
}
