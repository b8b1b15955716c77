/*
 * Shows a form for adding a new waiter or editing an existing one, then saves it in the
 * background. showDialog fills the fields from selectedWaiterData when one is given and wires the
 * save and quit buttons. The save handler validates the input, copies it into selectedWaiterData,
 * creating one in add mode, and starts AddorUpdateWaiterTask. The task picks a service by whether
 * a waiter is logged in. On success it reports that same WaiterData object to the listener, either
 * as an update or as a creation, and closes the dialog.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.WaiterData;

import java.util.Locale;

public class AddUpdateNewWaiterDialog {
	View rootView;
	AlertDialog dialog;
	/**
	 * Null means add mode. The save handler then stores a new WaiterData here, and the task and
	 * the listener share this one instance.
	 */
	WaiterData selectedWaiterData;
	NewWaiterAddedListener callback;
	Activity activity;
	/**
	 * Only passed back through onWaiterUpdated.
	 */
	int listPosition;
	/**
	 * When true, the cbUseAsCustFacTab checkbox is hidden and every save stores "Y" for it,
	 * whatever the checkbox state.
	 */
	boolean showOnlyCustomerFacDevices;
	
	/*
	 * Callbacks invoked when a waiter is created or updated.
	 */
	public interface NewWaiterAddedListener {
		public void onNewWaiterCreated(WaiterData newWaiterData);
		public void onWaiterUpdated(int listPosition, WaiterData selectedWaiterData);
	}

	public AddUpdateNewWaiterDialog(Activity activity, NewWaiterAddedListener callback, WaiterData selectedWaiterData, int listPosition, boolean showOnlyCustomerFacDevices) {
		this.activity = activity;
		this.selectedWaiterData = selectedWaiterData;
		this.callback = callback;
		this.listPosition = listPosition;
		this.showOnlyCustomerFacDevices = showOnlyCustomerFacDevices;
	}
	
	public void showDialog() {
		LayoutInflater layoutInflater = activity.getLayoutInflater();

		rootView = layoutInflater.inflate(R.layout.popup_addnew_waiter, null);
		
		TextView headerTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
		// The header and button text depend only on whether a waiter was given; the task decides
		// update versus create by waiter id.
		headerTitle.setText(selectedWaiterData != null ? "Update Waiter Details" : "Add New Waiter");
		
		AlertDialog.Builder builder  = new AlertDialog.Builder(activity);
		dialog = builder.create();
		
		dialog.setView(rootView, 0, 0, 0, 0);
		
		//Hide keyboard if it is shown.
		dialog.setOnCancelListener( new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				AndroidAppUtil.hideKeyboard(activity, dialog);
			}
		});
		
		final EditText editTxtWName	= (EditText)rootView.findViewById(R.id.editTxtWName);
		final EditText editTxtWEmailId = (EditText)rootView.findViewById(R.id.editTxtWEmailId);
		final EditText editTxtWPhNo	= (EditText)rootView.findViewById(R.id.editTxtWPhNo);
		final Button addUpdateWaiter = (Button)rootView.findViewById(R.id.btnAddUpdateWaiter);
		
		Spinner spinnerConnType = (Spinner)rootView.findViewById(R.id.spinnerConnType);
		String connTypes[] = activity.getResources().getStringArray(R.array.ConnectionType);
		ArrayAdapter<String> exp_adapter = new ArrayAdapter<String>(activity, R.layout.simple_dropdown_item_settings, connTypes);
		spinnerConnType.setAdapter(exp_adapter);
		
		if(selectedWaiterData != null){
			editTxtWName.setText(selectedWaiterData.getWaiterName());
			editTxtWEmailId.setText(selectedWaiterData.getEmailId());
			// The phone number is formatted for display with US rules; the save handler strips the
			// non-digits again.
			if(AppUtil.isNotBlank(selectedWaiterData.getWaiterPhNumber())){
				String formattedPhNo = PhoneNumberUtils.formatNumber(selectedWaiterData.getWaiterPhNumber(), Locale.US.getCountry());
				editTxtWPhNo.setText(formattedPhNo);
			} else {
				editTxtWPhNo.setText("");
			}
			addUpdateWaiter.setText("Update");
			
			CheckBox cbUseAsCustFacTab = (CheckBox)rootView.findViewById(R.id.cbUseAsCustFacTab);
			if("Y".equalsIgnoreCase(selectedWaiterData.getUseAsCustFacingTablet())){
				cbUseAsCustFacTab.setChecked(true);
			} else {
				cbUseAsCustFacTab.setChecked(false);
			}
			
			// A stored "R" selects spinner position 1 and any other value, including null, selects
			// 0. The save handler maps back the same way, giving "R" for position 1 and "L"
			// otherwise.
			if("R".equalsIgnoreCase(selectedWaiterData.getConnectionType())){
				spinnerConnType.setSelection(1);
			} else {
				spinnerConnType.setSelection(0);
			}
		}
		
		if(showOnlyCustomerFacDevices){
			rootView.findViewById(R.id.cbUseAsCustFacTab).setVisibility(View.GONE);
		}
		
		addUpdateWaiter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String name	= ((EditText)rootView.findViewById(R.id.editTxtWName)).getText().toString().trim();;
				String email = ((EditText)rootView.findViewById(R.id.editTxtWEmailId)).getText().toString().trim();;
				String phNumber	= ((EditText)rootView.findViewById(R.id.editTxtWPhNo)).getText().toString().trim();;
				
				boolean isUseAsCustFacTab = ((CheckBox)rootView.findViewById(R.id.cbUseAsCustFacTab)).isChecked();
				String useAsCustFacTabVal = "N";
				if(isUseAsCustFacTab){
					useAsCustFacTabVal = "Y";
				}
				
				String connType = "L";
				Spinner spinnerConnType = (Spinner)rootView.findViewById(R.id.spinnerConnType);
				if(spinnerConnType.getSelectedItemPosition() == 1) {
					connType = "R";
				}
				
				// The checks run in order and stop at the first failure with an alert, leaving the
				// dialog open. Name is required, while email and phone are checked only when
				// non-blank.
				if(AppUtil.isBlankCheckNullStr(name)){
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(activity, "Please enter Name");
					return;
				}
				if(AppUtil.isNotBlank(email) && !AndroidAppUtil.isvalidEmailAddress(email)){
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(activity, "Please enter valid Email ID");
					return;
				}
				// Stripping happens before validation, so "(555) 010-1234" is checked and saved as
				// "5550101234".
				phNumber = phNumber.replaceAll("\\D", "");
				if(AppUtil.isNotBlank(phNumber) && !AndroidAppUtil.isValidMobile(phNumber)){
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(activity, "Please enter valid Phone Number");
					return;
				}
				
				AndroidAppUtil.hideKeyboard(activity, dialog);
				
				if(selectedWaiterData == null){
					selectedWaiterData = new WaiterData();
				}
				
				// The restaurant id always comes from the current app state, overwriting the one
				// on an edited waiter.
				selectedWaiterData.setRestaurantId(RestoAppCache.getAppState(activity).getSelectedRestoId());
				selectedWaiterData.setWaiterName(name);
				selectedWaiterData.setEmailId(email);
				selectedWaiterData.setWaiterPhNumber(phNumber);
				selectedWaiterData.setUseAsCustFacingTablet(useAsCustFacTabVal);
				if(showOnlyCustomerFacDevices){
					selectedWaiterData.setUseAsCustFacingTablet("Y");
				}
				selectedWaiterData.setConnectionType(connType);
				
				// The dialog stays open while the task runs and is dismissed only on success.
				AddorUpdateWaiterTask addorUpdateWaiterTask = new AddorUpdateWaiterTask(activity); 
				addorUpdateWaiterTask.execute();
			}
		});
		
		rootView.findViewById(R.id.btnQuitPopup).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AndroidAppUtil.hideKeyboard(activity, dialog);
				dialog.dismiss();
			}
		});
		
		dialog.setCanceledOnTouchOutside(false);
		if(!activity.isFinishing()){
			dialog.show();
		}
	}

	
	public class AddorUpdateWaiterTask extends RestoCommonTask {
		boolean result;
		boolean updateWaiter;
		String errorMsg;
		
		public AddorUpdateWaiterTask(Activity activity) {
			super(activity, true);
		}
		
		@Override
		protected Void doInBackground(final Void... params) {
			try {
				// The id is read before saving, and only a positive id routes the result to
				// onWaiterUpdated; any other id goes to onNewWaiterCreated.
				updateWaiter = (selectedWaiterData.getWaiterId() > 0);
				// With a waiter logged in the save goes through LocalUserService; otherwise it
				// goes through WaiterService with the flags true and false.
				if(AndroidAppUtil.isWaiterLoggedIn(appContext)){
					LocalUserService usrService = new LocalUserService(appContext);
					result = usrService.createOrUpdateWaiter_sync(selectedWaiterData);
				} else {
					WaiterService waiterService = new WaiterService(appContext);
					result = waiterService.createOrUpdateWaiter_sync(selectedWaiterData, true, false);
				}
			} catch (Throwable e) {
				errorMsg = e.getMessage();
				AppLoggingUtility.logError(appContext, e, "AddorUpdateWaiterTask : ");
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void results) {
			super.onPostExecute(results);
			// Skips all UI work once the activity is finishing.
			if(activity.isFinishing()){
				return; 
			}

			try{
				if(result){
					if(updateWaiter){
						callback.onWaiterUpdated(listPosition, selectedWaiterData);
						dialog.dismiss();
					} else {
						callback.onNewWaiterCreated(selectedWaiterData);
						dialog.dismiss();
					}
				}  else {
					String errMsg = "Error occured. Please try again.";
					if(AppUtil.isNotBlank(errorMsg)){
						errMsg = errorMsg; 
					}
					POSAlertDialog posAlertDialog = new POSAlertDialog();
					posAlertDialog.showOkDialog(actContext, errMsg);
				}
			} catch(Throwable e) {
				AppLoggingUtility.logError(appContext, e, "AddorUpdateWaiterTask : ");
			}
		}
	}
	
}
