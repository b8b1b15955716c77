/*
 * Base fragment that gives empty versions of every RestoCustomListener callback, a check for
 * whether the fragment can still touch its views, and runtime permission requests. Subclasses
 * override only the callbacks they need. They call isFragmentDestroyed before updating the UI from
 * delayed work. They call requestPermissionsIfNecessary, which picks the permission set by
 * platform level and returns whether a system request was started, so the caller can wait for the
 * result under AndroidAppConstants.REQUESTCODE_RequestReqPermissions.
 */
package com.elvania.pos.client.ui;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;

import java.util.ArrayList;
import java.util.List;

public class CommonFragment extends Fragment implements RestoCustomListener {
	protected int currentDialogAction;
	protected View rootView;
	public CommonFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Returns true if any one of these holds: the host activity is reported destroyed, the view is
	 * gone, or the fragment is being removed, is detached or is not added. Callers use it to skip
	 * UI updates in those cases.
	 */
	protected boolean isFragmentDestroyed(){
		return AndroidAppUtil.isActivityDestroyed(getActivity()) || getView() == null || isRemoving() || isDetached() || !isAdded();
	}

	protected boolean requestPermissionsIfNecessary() {
		// Android 12 (API 31) added the runtime Bluetooth connect and scan permissions, so the
		// newer branch asks for those as well as fine location.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return requestPermissionsIfNecessarySdk31();
		} else {
			return requestPermissionsIfNecessarySdkBelow31();
		}
	}

	protected boolean requestPermissionsIfNecessarySdk31(){
		boolean isPermissionsRequested = false;

		// Collects only the permissions not yet granted, so one system dialog asks for all the
		// missing ones; if all three are already granted, no request is made and false is
		// returned.
		List<String> permissionsToRequest = new ArrayList<>();

		if (!AndroidAppUtil.isPermissionGranted(getContext(),android.Manifest.permission.ACCESS_FINE_LOCATION)) {
			permissionsToRequest.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (!AndroidAppUtil.isPermissionGranted(getActivity(),Manifest.permission.BLUETOOTH_CONNECT)) {
			permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT);
		}

		if (!AndroidAppUtil.isPermissionGranted(getActivity(), android.Manifest.permission.BLUETOOTH_SCAN)) {
			permissionsToRequest.add(android.Manifest.permission.BLUETOOTH_SCAN);
		}

		if (!permissionsToRequest.isEmpty()) {
			String[] permissionsArray = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
			requestPermissions(permissionsArray, AndroidAppConstants.REQUESTCODE_RequestReqPermissions);
			isPermissionsRequested = true;
		}

		return isPermissionsRequested;
	}

	protected boolean requestPermissionsIfNecessarySdkBelow31(){
		boolean isPermissionsRequested = false;
		// Below API 31 only fine location is checked, and the method returns true only when it
		// actually issued the request.
		if (!AndroidAppUtil.isPermissionGranted(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)) {
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, AndroidAppConstants.REQUESTCODE_RequestReqPermissions);
			isPermissionsRequested = true;
		}
		return isPermissionsRequested;
	}

	/**
	 * Empty listener callbacks; subclasses override the ones they handle.
	 */
	@Override
	public void onItemSelected(int type, int id, int position) {

	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveClicked) {
	}

	@Override
	public void onDateTimeSelected(long selDateTime) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	@Override
	public void onApplyAdhocDiscount(float orderDiscountPer,
			String discountReason) {
		
	}

	@Override
	public void onPaymentTokenCreated(String token, String cardBrand) {

	}

}
