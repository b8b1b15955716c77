/*
 * Form fragment that creates or edits a customer's delivery address and reports the saved address
 * id to its host activity. onActivityCreated reads the Bundle arguments. If an existing address id
 * is given, GetDelAddressDataTask loads it in the background before renderUI runs; otherwise
 * renderUI runs at once. Saving follows a fixed chain: saveAddress checks the fields and fills
 * addressData, DelAddrValidationTask checks it against the current order, and only then
 * DelAddressTask creates or updates it and calls OnNewAddressCreated. The shared addressData field
 * is read and replaced along that chain. The host activity must implement OnNewAddressCreated, or
 * onAttach throws.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.DelAddressData;
import com.google.android.gms.maps.model.LatLng;

/**
 * Of the RestoCustomListener callbacks shown, only onDialogButtonClicked does anything.
 */
public class NewDeliveryAddressFragment  extends Fragment implements RestoCustomListener{

	RestoCustomListener listener;
	View rootView;
	
	int customerId;
	int appDeliveryAddressId;
	String customerPhNoOnOrder;
	
	/**
	 * Null means a new address is being entered. The load task, saveAddress and the validation
	 * task each assign or replace it.
	 */
	DelAddressData addressData;
	/**
	 * Despite the name, holds the spinner's selected title label, compared against OFFICE to
	 * decide whether the company field is shown and required.
	 */
	String deliveryAddressLine;
	
	/**
	 * The previous selection, handed back unchanged to the host when the user presses Back.
	 */
	int lastSelectedAppAddressId;
	float lastSelectDelCharges;
	
	/**
	 * Filled from map-pick arguments and sent to the map picker so it can start at this point; it
	 * may be null.
	 */
	LatLng latlng;
	
	OnNewAddressCreated callback;
	
	Spinner spinner ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not applied by the
		// inflater.
		rootView = inflater.inflate(R.layout.fragment_add_new_address, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		// Missing arguments fall back to -1 for ids, 0 for the previous selection and charges, and
		// an empty phone number.
		customerId = args.getInt("customerId", -1);
		appDeliveryAddressId = args.getInt("appDeliveryAddressId", -1);
		lastSelectedAppAddressId = args.getInt("lastSelectAppDelAddressId", 0);
		lastSelectDelCharges = args.getFloat("lastSelectDelCharges", 0);
		customerPhNoOnOrder = args.getString("customerPhNo", "");
		
		// Only a positive id counts as an existing address. Any other value shows an empty form.
		if(appDeliveryAddressId > 0){
			GetDelAddressDataTask getDelAddrTask = new GetDelAddressDataTask(getActivity(), true, appDeliveryAddressId);
			getDelAddrTask.execute();
		}else{		
			renderUI();
		}
		
	}
	
	/**
	 * Reached either directly or from GetDelAddressDataTask after a successful load. A non-null
	 * addressData switches the title to update mode and prefills the fields.
	 */
	public void renderUI(){
		TextView viewTitle = (TextView)rootView.findViewById(R.id.txtViewTiTle);
		if(addressData != null){
			viewTitle.setText(getResources().getText(R.string.lblUpdateDeliveryAddress));
			renderDelAdress4Edit();
		}else{
			viewTitle.setText(getResources().getText(R.string.lblAddNewDeliveryAddress));
			
			EditText editTxtPhone =(EditText)rootView.findViewById(R.id.editTxtPersonContactNo);
			// Prefills the phone field for new addresses only; edit mode takes Phone1 from the
			// loaded data.
			editTxtPhone.setText(AppUtil.isNotBlank(customerPhNoOnOrder) ? customerPhNoOnOrder:"");
		}
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, 
		     getActivity().getResources().getStringArray(R.array.listAddress));
		
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = (Spinner)rootView.findViewById(R.id.spinnerAddressTitle);
		spinner.setAdapter(arrayAdapter);
		// Index 0 is the default selection; the layout listener picks index 2 for saved OFFICE
		// addresses.
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
		// A saved OFFICE title is applied on a later layout pass by onGlobalLayoutListener, not
		// here.
		spinner.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
		
		Button saveAddressBtn = (Button)rootView.findViewById(R.id.btnSaveAddress);
		saveAddressBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				saveAddress();
			}
		});
		
		Button saveAddressUsingMapBtn = (Button)rootView.findViewById(R.id.btnSaveAddressMap);
		saveAddressUsingMapBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PickAddressFrmMapActivity.class);
				// The picker is started from the activity, so its result goes to the activity's
				// onActivityResult and not to this fragment.
				intent.putExtra("latlng", latlng);
				getActivity().startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestCode4PickAddress);
			}			
		});
		
		Button backBtn =(Button)rootView.findViewById(R.id.btnBack);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideSoftKeyboard();
				// When the id equals DELIVERY_ADDRESS_NOT_FOUND, the whole activity closes.
				// Otherwise the host receives the previous id and charges.
				if(appDeliveryAddressId == AndroidAppConstants.DELIVERY_ADDRESS_NOT_FOUND){
					getActivity().finish();	
				}else{
					callback.onNewAddressCreated(lastSelectedAppAddressId, lastSelectDelCharges);
				}					
			}
		});
		
		// Runs after any edit prefill, so map values overwrite the loaded line, city, state and
		// PIN.
		boolean isPickFromMap = getArguments().getBoolean("pickFromMap");
		if(isPickFromMap){
			renderDataFromMap();
		}
		
	}
	
	/**
	 * Blank or missing values become empty strings, and latlng is kept for the next map pick.
	 */
	public void renderDataFromMap(){
		Bundle args = getArguments();
		String addressState = args.getString("addressState");
		String addressPin = args.getString("addressPin");
		String addressCity = args.getString("addressCity");
		String addressLine = args.getString("addressLine");
		latlng = (LatLng) args.getParcelable("latlng");
		
		EditText editTxtAddressLine =(EditText)rootView.findViewById(R.id.editTxtAddressLine1);
		editTxtAddressLine.setText(AndroidAppUtil.isBlank(addressLine) ? "":addressLine);
		
		EditText editTxtAddressCity =(EditText)rootView.findViewById(R.id.editTxtAddressCity);
		editTxtAddressCity.setText(AndroidAppUtil.isBlank(addressCity) ? "":addressCity);
		
		EditText editTxtAddressState =(EditText)rootView.findViewById(R.id.editTxtAddressState);
		editTxtAddressState.setText(AndroidAppUtil.isBlank(addressState) ? "":addressState);
		
		EditText editTxtAddressPin =(EditText)rootView.findViewById(R.id.editTxtAddressPIN);
		editTxtAddressPin.setText(AndroidAppUtil.isBlank(addressPin) ? "":addressPin);
		
	
	}
	
	/**
	 * Reset to 0 before a validation error dialog is shown.
	 */
	protected int currentDialogAction=0;
	
	@Override
	public void onItemSelected(int selectedRestoId, int modifierId, int maxItem) {
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveAction) {
		// A negative answer on a dialog closes the host activity.
		if(!isPositiveAction){
			getActivity().finish();
		} 
	}

	@Override
	public void onPaymentTokenCreated(String cardDisplayName,  String paymentToken) {
	}
	
	@Override
	public void onDateTimeSelected(long date4FulFillment) {
	}

	@Override
	public void onApplyAdhocDiscount(float adhocDiscountAmount, String adhocDiscountReason) {
	}

	public void hideSoftKeyboard() {
	    // Without a focused view there is no window token to hide the keyboard from.
	    if(getActivity().getCurrentFocus()!=null) {
	        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	    }
	}

	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener(){      
        @Override
        public void onItemSelected(AdapterView<?> parentView, View childView, int position, long id) {
        	// Stores the chosen label. OFFICE shows the company field, focuses it and opens the
        	// keyboard; any other label hides it with GONE.
        	deliveryAddressLine = (String)parentView.getItemAtPosition(position);
        	EditText editTextCompanyAddress =(EditText)rootView.findViewById(R.id.editTxtAddressCompany);
        	if("OFFICE".equalsIgnoreCase(deliveryAddressLine)){
        		editTextCompanyAddress.setVisibility(View.VISIBLE);
        		editTextCompanyAddress.requestFocus();
        		AndroidAppUtil.showKeyboardForEditText(getActivity(), editTextCompanyAddress);
    		}else{
    			editTextCompanyAddress.setVisibility(View.GONE);
    		}
        }
        @Override
        public void onNothingSelected(AdapterView<?> parentView) {}
	};
	
	
	/**
	 * Does nothing and stays registered while addressData is null. Once data exists, it selects
	 * index 2 and fills the company field from addressType for an OFFICE title, then removes
	 * itself. Later layout passes therefore do not override the user's spinner choice.
	 */
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
		@Override
		public void onGlobalLayout() {
			if(addressData != null){
				if("OFFICE".equalsIgnoreCase(addressData.getTitle())){
					spinner.setSelection(2);
					EditText editTextCompanyAddress =(EditText)rootView.findViewById(R.id.editTxtAddressCompany);
					editTextCompanyAddress.setText(addressData.getAddressType());
				}
				spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	}; 
	
	
	/**
	 * Checks run in order: required fields, phone format, then the company field for OFFICE. Each
	 * failure shows a toast and returns before addressData is touched.
	 */
	public void saveAddress(){
		hideSoftKeyboard();
		
		//fetching data from layout
		EditText editTxtAddressTitle =(EditText)rootView.findViewById(R.id.editTxtAddressTitle);
		String addressTitle = editTxtAddressTitle.getText().toString().trim();
		
		EditText editTxtInstructions =(EditText)rootView.findViewById(R.id.editTxtDelInstructions);
		String instructions = editTxtInstructions.getText().toString().trim();
		
		EditText editTxtAddressLine =(EditText)rootView.findViewById(R.id.editTxtAddressLine1);
		String addressLine = editTxtAddressLine.getText().toString().trim();
		
		EditText editTxtAddressCity =(EditText)rootView.findViewById(R.id.editTxtAddressCity);
		String addressCity = editTxtAddressCity.getText().toString().trim();
		
		EditText editTxtAddressState =(EditText)rootView.findViewById(R.id.editTxtAddressState);
		String addressState = editTxtAddressState.getText().toString().trim();
		
		EditText editTxtAddressPin =(EditText)rootView.findViewById(R.id.editTxtAddressPIN);
		String addressPin = editTxtAddressPin.getText().toString().trim();
		
		EditText editTxtPersonContactNo =(EditText)rootView.findViewById(R.id.editTxtPersonContactNo);
		String contactNo = editTxtPersonContactNo.getText().toString().trim();

		//validation
		
		if(AndroidAppUtil.isBlank(addressLine) || AndroidAppUtil.isBlank(addressCity) || AndroidAppUtil.isBlank(addressState)  
				|| AndroidAppUtil.isBlank(addressPin) || AndroidAppUtil.isBlank(contactNo)){
			Toast.makeText(getActivity(), getResources().getString(R.string.requiredFieldValidationString), Toast.LENGTH_LONG).show();
			return;
		}
	
		// A non-blank return from validatePhoneNumber is the error text to show.
		String errorMsg = AndroidAppUtil.validatePhoneNumber(contactNo);
		if(!AndroidAppUtil.isBlank(errorMsg)){
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			return;
		}
		String 	addressType = ((EditText)rootView.findViewById(R.id.editTxtAddressCompany)).getText().toString().trim();
		// The company text is required only when the spinner label is OFFICE.
		if("OFFICE".equalsIgnoreCase(deliveryAddressLine) &&  AppUtil.isBlank(addressType)){
			((EditText)rootView.findViewById(R.id.editTxtAddressCompany)).requestFocus();
        	Toast.makeText(getActivity(), getResources().getString(R.string.requiredFieldValidationString), Toast.LENGTH_LONG).show();
        	return ;
    	}
		
		// In edit mode the loaded object is reused, so it keeps its app address id and
		// DelAddressTask takes the update path.
		if(addressData == null){
			addressData = new DelAddressData();
		}
		
		addressData.setDistanceToRestaurant(0);
		addressData.setAddressLine1(addressLine);
		addressData.setAddressCity(addressCity);
		addressData.setAddressState(addressState);
		addressData.setAddressPin(addressPin);
		addressData.setPersonId(customerId);
		addressData.setTitle(addressTitle);
		addressData.setInstructions(instructions);
		addressData.setAddressLine2("");
		addressData.setAddressLine3("");
		
		// Phone1 is stored in normalized form, not as typed.
		addressData.setPhone1(AndroidAppUtil.normalizePhoneNumber(contactNo));
		contactNo = null;
		addressData.setPhone2(AndroidAppUtil.normalizePhoneNumber(contactNo));
		
		addressData.setOneTimeUse("N"); //Save this address as permanent
		addressData.setRestaurantId(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
	
		
		// The typed title set earlier is replaced here: OFFICE when company text is present,
		// otherwise an empty string.
		addressData.setAddressType(AppUtil.isBlank(addressType) ? "" : addressType);		 
		addressData.setTitle(AppUtil.isBlank(addressType) ? "" : "OFFICE");
		
		// Saving is not started here; it is chained from the validation task's onPostExecute.
		DelAddrValidationTask addrValidationTask = new DelAddrValidationTask(getActivity(), true);
		addrValidationTask.execute();
		
	}
	
	/**
	 * Fills the text fields only. The spinner and company field are handled by
	 * onGlobalLayoutListener.
	 */
	public void renderDelAdress4Edit(){
		((EditText)rootView.findViewById(R.id.editTxtAddressTitle)).setText(addressData.getTitle());
		((EditText)rootView.findViewById(R.id.editTxtDelInstructions)).setText(addressData.getInstructions());
		((EditText)rootView.findViewById(R.id.editTxtAddressLine1)).setText(addressData.getAddressLine1());
		((EditText)rootView.findViewById(R.id.editTxtAddressCity)).setText(addressData.getAddressCity());
		((EditText)rootView.findViewById(R.id.editTxtAddressState)).setText(addressData.getAddressState());
		((EditText)rootView.findViewById(R.id.editTxtAddressPIN)).setText(addressData.getAddressPin());
		((EditText)rootView.findViewById(R.id.editTxtPersonContactNo)).setText(addressData.getPhone1());
	}
	
	
	/**
	 * Loads the address on a background thread into the fragment's addressData. onPostExecute then
	 * decides between rendering the form and showing an error.
	 */
	public class GetDelAddressDataTask extends LocServiceCommonTask{
		boolean result;
		int appDelAddressId;
		public GetDelAddressDataTask(Activity activity, boolean showProgressDlg, int appDelAddressId){
			super(activity, showProgressDlg);
			this.appDelAddressId = appDelAddressId;
		}		

		@Override
		protected Void doInBackground(Void... params) {
			try{
				addressData = new LocalOrderService(appContext).getDeliveryAddressData(appDelAddressId);			
			}catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;			
		}
		
		@Override	
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// If the fragment has lost its activity, no UI work is done.
			if(NewDeliveryAddressFragment.this.getActivity() == null){
				return;
			}
			// On failure an OK dialog shows the inherited errorMsg or a default text, and the form
			// is never rendered.
			if(addressData != null){
				renderUI();
			}else{
				POSAlertDialog postALert = new POSAlertDialog();
				postALert.showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Delivery addresses couldn't get for update. Please try again");					
			}
		}
	}	
	
	/**
	 * createAddress only chooses the wording of the success and failure toasts; the service call
	 * is the same either way.
	 */
	public class DelAddressTask extends LocServiceCommonTask{
		boolean result;
		boolean createAddress;
		public DelAddressTask(Activity activity, boolean showProgressDlg, boolean createAddress){
			super(activity, showProgressDlg);
			this.createAddress = createAddress;
		}		

		@Override
		protected Void doInBackground(Void... params) {
			try{
				int addressId = new LocalOrderService(actContext).createOrUpdateDeliveryAddress(addressData);
				// A positive returned id means success and is written into addressData so the
				// callback can pass it on. An exception leaves result false and sets errorMsg.
				if(addressId > 0){
					result = true;
					addressData.setAppAddressId(addressId);
				}else{
					result = false;
				}
			}catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override	
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(NewDeliveryAddressFragment.this.getActivity() == null){
				return;
			}
			
			if(this.result){
				String msg = createAddress ? "Delivery addresses created successfully" : "Delivery addresses updated successfully";
				Toast.makeText(NewDeliveryAddressFragment.this.getActivity(), msg, Toast.LENGTH_LONG).show();					
				// Gives the host the saved id and the delivery charges from addressData.
				callback.onNewAddressCreated(addressData.getAppAddressId(), addressData.getDelCharges());
			}else{
				String msg = "";
				// A default message is used only when no exception text was captured.
				if(AndroidAppUtil.isBlank(errorMsg)){
					msg = createAddress ? "Delivery addresses could not be created." : "Delivery addresses could not be updated."; 
				}else{
					msg = errorMsg;
				}				
				Toast.makeText(NewDeliveryAddressFragment.this.getActivity(), msg, Toast.LENGTH_LONG).show();					
			}
		}
	}	
	
	public class DelAddrValidationTask extends LocServiceCommonTask{
		String validationError = null;
		double oldDistance = 0;
		
		public DelAddrValidationTask(Activity activity, boolean showProgressDlg){
			super(activity, showProgressDlg);
			
			// Taken before the background call, which may replace addressData.
			oldDistance = addressData.getDistanceToRestaurant();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Validates against the order currently in progress. A non-null result replaces
				// addressData and supplies the validation message; a null result keeps the current
				// data and clears the message.
				DelAddressData data = new LocalOrderService(appContext).validateDeliveryAddress(addressData, RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess());
				addressData = data != null ? data : addressData;
				validationError = data != null ? data.getValidationErrorMsg() : null;
			}catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override	
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(NewDeliveryAddressFragment.this.getActivity() == null){
				return;
			}
			// An exception message takes precedence over a validation message, and both stop the
			// save.
			if(AppUtil.isNotBlank(errorMsg)){
				new POSAlertDialog().showOkDialog(actContext, errorMsg);
			}else{
				if(!AndroidAppUtil.isBlank(validationError)){
					currentDialogAction = 0;
					POSAlertDialog alertDialog = new POSAlertDialog();
					alertDialog.showOkDialog(NewDeliveryAddressFragment.this.getActivity(), validationError);					
				}else{
					// An app address id of 0 or less selects the create wording; a positive id
					// selects update.
					DelAddressTask saveOrUpdateDelAddrTask = new DelAddressTask(NewDeliveryAddressFragment.this.getActivity(), true, (addressData.getAppAddressId() <= 0));
					saveOrUpdateDelAddrTask.execute();
				}
			}
		}
	}	

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement OnNewAddressCreated fails here with a
			// ClassCastException naming the activity.
			callback = (OnNewAddressCreated) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement Listener");
		}
	}

	/**
	 * Host callback that receives the chosen or saved address id and its delivery charges.
	 */
	public interface OnNewAddressCreated{
		public void onNewAddressCreated(int newAppAddressId, float deliveryCharges);
	}

	public void ChangeDeliveryAddress() {
	}


	
}
