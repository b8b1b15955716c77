/*
 * Collects a gift card code, amount, customer name, comments and payment mode, then activates the
 * card through a chain of background tasks. The proceed button checks the input and starts
 * ValidateGiftCardTask. If validation returns no message, ActivateGiftCardTask runs at once. If
 * the response flags the card with "Y", the user is asked to confirm a reset; ResetGiftCardTask
 * then runs and, on success, chains into ActivateGiftCardTask. A location request runs alongside,
 * so the activation can carry latitude, longitude and an address. The tasks share location,
 * currGifCardActivationData and currentDialogAction with the fragment.
 */
package com.elvania.pos.client.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.CreditService;
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.GifCardActivationData;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class ActivateGiftCardFragment extends CommonFragment implements RestoCustomListener {

	Spinner spinnerPmtMode;
	EditText edittextviewEnterGCCode, etGiftCardAmount, etCustName, etGCActComments;
	
	/**
	 * Holds the request that is waiting for the user's reset confirmation.
	 * ValidateGiftCardTask.onPostExecute sets it and onDialogButtonClicked reads it.
	 */
	GifCardActivationData currGifCardActivationData;
	
	FusedLocationProviderClient fusedLocationProviderClient;
	/**
	 * Takes the first non-null result, stores it in location and unregisters itself, so at most
	 * one fix is kept per listener start. removeLocationUpdates relies on
	 * fusedLocationProviderClient already having been set by startLocationListener.
	 */
	LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			super.onLocationResult(locationResult);
			if (locationResult == null) {
				return;
			}
			location = locationResult.getLastLocation();
			fusedLocationProviderClient.removeLocationUpdates(this);
		}

		@Override
		public void onLocationAvailability(LocationAvailability locationAvailability) {
			super.onLocationAvailability(locationAvailability);
		}
	};
	/**
	 * Stays null until the callback delivers a fix. In that case ActivateGiftCardTask sends
	 * latitude and longitude as 0.0 and no address.
	 */
	Location location;
	
	public static ActivateGiftCardFragment getInstance() {
		return new ActivateGiftCardFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in the inherited rootView field because onActivityCreated and onActivityResult
		// look up their views through it.
		rootView = inflater.inflate(R.layout.fragment_activate_giftcard, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		edittextviewEnterGCCode = (EditText) rootView.findViewById(R.id.edittextviewEnterGCCode);
		etGiftCardAmount = (EditText) rootView.findViewById(R.id.etGiftCardAmount);
		etCustName = (EditText) rootView.findViewById(R.id.etCustName);
		etGCActComments = (EditText) rootView.findViewById(R.id.etGCActComments);
		
		//Scan QR Code
		rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The scanner is launched with the action "getcode". Its result comes back to
				// onActivityResult under ACTIVITY_RequestCode4GiftCard.
				Intent i = new Intent(getActivity(), QRCodeScannerActivity.class);
				i.setAction("getcode");
				startActivityForResult(i, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
			}
		});

		//Proceed button
		rootView.findViewById(R.id.btnActivateGC).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String uniqeCode = edittextviewEnterGCCode.getText().toString();
				String custName = etCustName.getText().toString();
				String comments = etGCActComments.getText().toString();
				// The amount check below rejects zero and negative values, so a request only goes
				// out with a positive amount.
				float actvAmount = AppUtil.parseFloat(etGiftCardAmount.getText().toString());
				
				// spinnerPmtMode is assigned further down in onActivityCreated, which finishes
				// before this listener can receive a click.
				KeyValueRefData pmtModeData 	= (KeyValueRefData)spinnerPmtMode.getSelectedItem();

				// The checks run in order: code, then amount, then payment mode. The first failure
				// shows a dialog and stops. Customer name and comments are not checked and may be
				// blank.
				if (AppUtil.isBlank(uniqeCode)) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please Enter the Gift card number");
					return;
				}
				if(actvAmount <= 0) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please enter GiftCard Amount");
					return;
				}
				if (pmtModeData == null) {
					new POSAlertDialog().showOkDialog(getActivity(), "Please select the payment mode");
					return;
				}
				
				AndroidAppUtil.hideKeyboard(getActivity());

				// A fresh object is built on each click. Latitude, longitude and extra info are
				// filled in later by ActivateGiftCardTask.
				GifCardActivationData gifCardActivationData = new GifCardActivationData();
				
				gifCardActivationData.setUniqeCode(uniqeCode);
				gifCardActivationData.setComments(comments);
				gifCardActivationData.setPmtMode(pmtModeData.getValue());
				gifCardActivationData.setCustName(custName);
				gifCardActivationData.setCustomAmount(actvAmount);

				(new ValidateGiftCardTask(getActivity(), gifCardActivationData)).execute();
			}
		});

		//Show Payment mode dropdown
		ArrayList<KeyValueRefData> paymentMethodList = (new KeyValueRefService(getActivity())).getPaymentOptionsList(null);
		// The spinner shows the payment options returned by KeyValueRefService. Each selected
		// item's value becomes the activation's payment mode.
		KeyValueRefSpinnerAdapter adapter = new KeyValueRefSpinnerAdapter(getActivity(), paymentMethodList);
		spinnerPmtMode = (Spinner) rootView.findViewById(R.id.spinnerPmtMode);
		spinnerPmtMode.setAdapter(adapter);
		
		//Hide Keyboard when screen is touched
		rootView.findViewById(R.id.svAcGc).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AndroidAppUtil.hideKeyboard(getActivity());
				// Returning false leaves the touch unconsumed, so the view still handles it after
				// the keyboard is hidden.
				return false;
			}
		});
		
		//Get Location Details............
		if (!AndroidAppUtil.checkPermissionForLocation(getActivity())) {
			// Without permission the listener is not started here. onRequestPermissionsResult
			// starts it once the permission is granted.
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, AndroidAppConstants.REQUESTCODE_LocationPermission);
		} else if (!AndroidAppUtil.isLocationSettingsEnabled(getActivity())){
			// Asks the user to enable location settings and starts listening straight away,
			// without waiting for that request's result.
			AndroidAppUtil.enableLocationSettings(getActivity(), AndroidAppConstants.REQUESTCODE_Enable_GPS);	
			startLocationListener();
		} else {
			startLocationListener();
		}
		//End Location Details............
		
	}//End of onActivityCreated.
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDialogButtonClicked(boolean confirmed) {
		// Only a confirmed reset dialog triggers the reset. The action is cleared on either
		// button, so a later dialog cannot act on a stale value.
		if (confirmed && currentDialogAction == AndroidAppConstants.DIALOG_ACTION_ResetGiftCard) {
			(new ResetGiftCardTask(getActivity(), currGifCardActivationData)).execute();
		}
		currentDialogAction = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Puts the scanner's "gcCode" extra into the code field. A scan that does not return
		// RESULT_OK leaves the field unchanged.
		if(requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard && resultCode == Activity.RESULT_OK) {
			String code = data.getStringExtra("gcCode");
			EditText edittextviewEnterGCCode = (EditText) rootView.findViewById(R.id.edittextviewEnterGCCode);
			edittextviewEnterGCCode.setText(code);
			edittextviewEnterGCCode.requestFocus();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first entry of grantResults is checked. Given the order of the request, that
		// entry is the fine location permission.
		if (requestCode == AndroidAppConstants.REQUESTCODE_LocationPermission && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			AndroidAppUtil.enableLocationSettings(getActivity(), AndroidAppConstants.REQUESTCODE_Enable_GPS);
			startLocationListener();
		}
	}
	
	@SuppressLint("MissingPermission")
	private void startLocationListener() {
		// A new client is created on each call, but the same locationCallback is registered every
		// time.
		fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());

		LocationRequest locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// Asks for high-accuracy fixes every 5000 ms. Updates stop after the first result because
		// the callback removes itself.
		locationRequest.setInterval(5000);
		
		// Location results are delivered on the activity's main looper.
		fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, getActivity().getMainLooper());
	}

	@Override
	public void onDestroy() {
		// If the listener was never started, fusedLocationProviderClient is null. The resulting
		// exception is recorded to Crashlytics and destruction carries on.
		try {
			
			fusedLocationProviderClient.removeLocationUpdates(locationCallback);
			locationCallback = null;
			
		} catch (Throwable th) {
			FirebaseCrashlytics.getInstance().recordException(th);
		}
		super.onDestroy();
	}

	public class ValidateGiftCardTask extends RestoCommonTask {
		/**
		 * Index 0 holds an error message, where blank means the card can be activated. Index 1
		 * holds a flag, where "Y" offers a reset.
		 */
		String[] gcValidationResp;
		String  errorMsg=null;

		GifCardActivationData gifCardActivationData;
		
		public ValidateGiftCardTask(Activity context, GifCardActivationData gifCardActivationData) {
			super(context, true);
			this.gifCardActivationData = gifCardActivationData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				GiftCardService giftCardService = new GiftCardService(appContext);
				gcValidationResp = giftCardService.validateGiftcard4Activation(gifCardActivationData.getUniqeCode());
				// A non-blank message at index 0 is thrown as an ApplicationException, so it ends
				// up in errorMsg the same way as a service error.
				if(AppUtil.isNotBlank(AppUtil.getValAtIndex(gcValidationResp, 0))) {
					throw new ApplicationException(AppUtil.getValAtIndex(gcValidationResp, 0));
				}
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skips all UI work when the activity is gone or finishing.
			if(actContext == null || actContext.isFinishing()) {
				return;
			}
			
			if(AppUtil.isNotBlank(errorMsg)) {
				//Card flagged as resettable - ask for confirmation before resetting it.
				if (gcValidationResp != null && "Y".equalsIgnoreCase(AppUtil.getValAtIndex(gcValidationResp, 1))) {
					
					// Stored on the fragment so that onDialogButtonClicked can hand the same
					// request to ResetGiftCardTask after confirmation.
					currGifCardActivationData = gifCardActivationData;
					currentDialogAction = AndroidAppConstants.DIALOG_ACTION_ResetGiftCard;
					// The fragment is passed as the listener, so the user's choice arrives in
					// onDialogButtonClicked.
					POSAlertDialog posAlertDialog = new POSAlertDialog(ActivateGiftCardFragment.this);
					posAlertDialog.showDialog(actContext, errorMsg, getResources().getString(R.string.lblOk), getResources().getString(R.string.lblCancel));
					
				} else {
					// Clears any pending action, so a plain error dialog cannot trigger a reset.
					currentDialogAction = 0;
					(new POSAlertDialog()).showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
				}  
				
			} else {
				//Gift card is valid, activate it
				(new ActivateGiftCardTask(actContext, gifCardActivationData)).execute();
			}
		}
	}

	public class ActivateGiftCardTask extends RestoCommonTask {
		String errorMsg = null;
		boolean result = false;

		GifCardActivationData gifCardActivationData;
		
		public ActivateGiftCardTask(Activity context, GifCardActivationData gifCardActivationData) {
			super(context, true);
			this.gifCardActivationData = gifCardActivationData;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Builds a pipe-separated text, for example "Device: X | Location: Y | WIFI: Z".
				// The Location and WIFI parts appear only when their values are non-blank.
				StringBuilder sb = new StringBuilder();
				String deviceName = AndroidAppUtil.getDeviceName(appContext);
				sb.append("Device: ").append(deviceName);
				// Both values stay 0.0 when no fix has arrived yet.
				double lng = 0.0, lat = 0.0;
				
				if(location != null) {
					
					lat = location.getLatitude();
					lng = location.getLongitude();
					
					String addr = "";
					// A geocoding failure is only logged, and activation continues without an
					// address.
					try {
						String[] locationInfo = AndroidAppUtil.getAddressByReverseGeocoding(appContext, location.getLatitude(), location.getLongitude());
						// Element 4 of the reverse-geocoding result is used as the address text.
						addr = AppUtil.getValAtIndex(locationInfo, 4);
					} catch (Throwable th) {
						AppLoggingUtility.logError(appContext, th, "ActivateGiftCardTask : getAddressByReverseGeocoding ");
					}
					if(AppUtil.isNotBlank(addr)) {
						sb.append(" | Location: ").append(addr);
					}
				}			
				
				String currentSSID = AndroidAppUtil.getCurrentWifiSsid(appContext);
				if(AppUtil.isNotBlank(currentSSID)) {
					sb.append(" | WIFI: ").append(currentSSID);
				}
				
				gifCardActivationData.setLat(lat);
				gifCardActivationData.setLng(lng);
				gifCardActivationData.setExtraInfo(sb.toString());

				CreditService cService = new CreditService(appContext);
				result = cService.activateGiftCard_sync(gifCardActivationData);
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(actContext == null || actContext.isFinishing()) {
				return;
			}
			// Qualified with ActivateGiftCardTask.this because the parameter named result hides
			// the field. The field stays false when the service threw an ApplicationException.
			if (ActivateGiftCardTask.this.result) {
				// Clears the form only after a successful activation; on failure the entered
				// values remain.
				edittextviewEnterGCCode.setText("");
				etGiftCardAmount.setText("");
				etCustName.setText("");
				etGCActComments.setText("");
				(new POSAlertDialog()).showOkDialog(actContext, "Gift card activated successfully.");
				
				gifCardActivationData = null;
			} else {
				(new POSAlertDialog()).showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
			}
		}
	}
	
	public class ResetGiftCardTask extends RestoCommonTask {
		String errorMsg;
		boolean result;

		GifCardActivationData gifCardActivationData;
		
		public ResetGiftCardTask(Activity context, GifCardActivationData gifCardActivationData) {
			super(context, true);
			this.gifCardActivationData = gifCardActivationData;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				GiftCardService giftCardService = new GiftCardService(appContext);
				// Resets the card using only its code. Any throwable is caught below, logged, and
				// turned into a false result.
				result = giftCardService.resetGiftCard(gifCardActivationData.getUniqeCode());
			} catch(Throwable th) {
				errorMsg = th.getMessage();
				AppLoggingUtility.logError(appContext, th, "ResetGiftCardTask");
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Any exception raised while showing the outcome is logged instead of thrown.
			try {
				super.onPostExecute(result);
				// On a successful reset, activation runs with the same request and no second
				// validation.
				if (ResetGiftCardTask.this.result) {
					(new ActivateGiftCardTask(actContext, gifCardActivationData)).execute();
	
				} else {
					(new POSAlertDialog()).showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Something went wrong. Please try again." : errorMsg);
	
				}
			} catch(Throwable th) {
				AppLoggingUtility.logError(appContext, th, "ResetGiftCardTask");
			}
		}
	}
}
