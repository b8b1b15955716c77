/*
 * Runs one payment method's screen inside the close-order activity it casts its host to, and turns
 * the cashier's input into a partial-payment record. renderUI picks the settlement type from the
 * payment option id and, for cash or check, shows quick-amount radio buttons or check and ID-proof
 * fields with photo attachments. The Pay button validates the amount and builds partialPaymentData
 * through PartialPaymentService, then proceedOrder asks for a tip, a full close or a partial
 * payment. Each dialog answer comes back through onDialogButtonClicked, which reads
 * currentDialogAction to know which question was asked. The amount to pay is stored on the host
 * activity and read and written through it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.FileMasterService;
import com.elvania.pos.common.service.LoyaltyPointService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.CheckPmtDetails;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives yes/no answers from POSAlertDialog through RestoCustomListener and the chosen tip from
 * TipDialog, so the fragment passes itself as the listener to both.
 */
public class PaymentOptionsFragment extends Fragment implements RestoCustomListener, TipDialog.OnTipApplyListner {

	/**
	 * Prefix added to error log entries from this class.
	 */
	private static final String CLASS_ID = PaymentOptionsFragment.class.getSimpleName()+": ";
	
	private View rootView;
	String paymentOptId;
	OrderData orderData;
	float totalAmountPaid;
	String currencyType;
	/**
	 * Records which dialog is open (no tip, close order or partial payment) so the shared button
	 * callback can route the answer; it is reset to 0 once handled.
	 */
	int currentDialogAction;
	String pmtSettlementType;
	/**
	 * Passed back into constructPartialPaymentData on every Pay press, so the service receives the
	 * previous record when it builds the next one.
	 */
	PartialPaymentData partialPaymentData;
	/**
	 * Set once the cashier chooses "no tip"; from then on proceedOrder skips the tip prompt for
	 * this fragment instance.
	 */
	boolean noTipSelected = false;
	PartialPaymentService partialPaymentService;
	boolean loyaltyPointFeatureEnabled = false;
	/**
	 * Computed in onCreate; when true, answering "No" to the close-order question keeps the credit
	 * applied on the order.
	 */
	boolean isPosCarryoutOrder;
	
	boolean smsValidationEnabled = false;
	
	//Used for Camera Attachments
	String currentFileName;

	/**
	 * Puts the option id and the amount already paid into the arguments bundle, which onCreate
	 * reads back, so the values survive the fragment being recreated.
	 */
	public static PaymentOptionsFragment getInstance(String paymentOptId, float totalAmountPaid) {
		PaymentOptionsFragment fragment = new PaymentOptionsFragment();
        Bundle args = new Bundle();
        args.putString("paymentOptId", paymentOptId);
        args.putFloat("totalAmountPaid", totalAmountPaid);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requires the fragment to have been built through getInstance; otherwise getArguments
		// returns null.
		paymentOptId = getArguments().getString("paymentOptId");
		totalAmountPaid = getArguments().getFloat("totalAmountPaid");
		
		AppService appService = new AppService(getActivity());
		// The order comes from the app cache, and every line below dereferences it, so an order
		// must be cached before this fragment is created.
		orderData = appService.getCurrentOrderInCache();
		currencyType = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
		loyaltyPointFeatureEnabled = POSOrderConfigUtil.isApplyLoyaltyPointsEnabled(getActivity(),orderData.getDeliveryType());
    	smsValidationEnabled = POSOrderConfigUtil.isSendValidationMsg(getActivity(), orderData.getDeliveryType());
		// A POS carry-out order here is delivery type "T" with a saved order object id above 0 and
		// order type "N".
		isPosCarryoutOrder = "T".equalsIgnoreCase(orderData.getDeliveryType()) && orderData.getOrderObjId() > 0 && "N".equalsIgnoreCase(orderData.getOrderType());
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payment_options, container, false);
        return rootView;
    }
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// renderUI casts getActivity to CloseOrderActivityNew and looks up views, so it runs only
		// once both the activity and the inflated view exist.
		renderUI();
	}

	public String getPmtSettlementType() {
		return pmtSettlementType;
	}
	
	/**
	 * Only cash ("CA") and check ("CH") get extra panels; TC, EC, PO and CS just record the
	 * settlement type, and any other id leaves pmtSettlementType null.
	 */
	private void renderUI(){
		
		if("CA".equalsIgnoreCase(paymentOptId)){
			pmtSettlementType = "CA";
			initCashOptions();
		}else if("CH".equalsIgnoreCase(paymentOptId)){
			pmtSettlementType = "CH";
			initCheckOptions();
		}else if("TC".equalsIgnoreCase(paymentOptId)){
			pmtSettlementType = "TC";
		}else if("EC".equalsIgnoreCase(paymentOptId)){
			pmtSettlementType = "EC";
		}else if("PO".equalsIgnoreCase(paymentOptId)){
			pmtSettlementType = "PO";
		}else if("CS".equalsIgnoreCase(paymentOptId)){
			pmtSettlementType = "CS";
		}
		
		rootView.findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payAtCustFacTablet = false;
				onClickOfPayButton();
			}
		});

		// The remaining-balance row is hidden once the amount already paid covers the bill or the
		// activity reports the bill as done. For example, a bill of 50 with 20 paid shows 30
		// remaining.
		if(totalAmountPaid >= orderData.getTotalBill() || ((CloseOrderActivityNew)getActivity()).hasTotalBillDone()){
			rootView.findViewById(R.id.layoutRemaingBal).setVisibility(View.GONE);
		}else{
			rootView.findViewById(R.id.layoutRemaingBal).setVisibility(View.VISIBLE);
			((TextView)rootView.findViewById(R.id.txtViewRemaingBal)).setText(AppUtil.formatWithCurrency(orderData.getTotalBill()- totalAmountPaid, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
		}
	}
	
	/**
	 * The amount to pay is kept on the host activity, so the cash radio listener and tip handling
	 * change it there rather than in this fragment.
	 */
	private float getAmountToPay(){
		return ((CloseOrderActivityNew)getActivity()).getAmount2Pay();
	}

	private void setAmountToPay(float amount2Pay){
		((CloseOrderActivityNew)getActivity()).setAmount2Pay(amount2Pay);
	}

	boolean payAtCustFacTablet = false;
	/**
	 * Validates and submits the current payment. For cash, a checked quick-amount button overrides
	 * the activity amount; an amount of 0 or less stops with an alert. For check payments, the
	 * check details are collected and passed along.
	 */
	private void onClickOfPayButton(){
		
		float amount2Pay = getAmountToPay();
		
		if("CA".equalsIgnoreCase(pmtSettlementType)){
			amount2Pay = getSelectedCashOptionAmount();
		}
		
		if(amount2Pay<=0){
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount to be paid.");
			return;
		}
		
		if("CS".equalsIgnoreCase(pmtSettlementType)){
			// For "CS" the amount may not exceed the bill. The bill is first passed through the
			// same number formatting used for display, so both sides are compared at the same
			// precision.
			if(AndroidAppUtil.compareFloat(amount2Pay, AppUtil.parseFloat(AppUtil.formatNumber(orderData.getTotalBill())))>0){
				new POSAlertDialog().showOkDialog(getActivity(), "Please enter the amount less than total bill");
				return;
			}
		}
		
		CheckPmtDetails checkPmtDetails = null;
		if("CH".equalsIgnoreCase(pmtSettlementType)){
			checkPmtDetails = getCheckSelectedValues();
		}

		setPaymentTypeWithDetails(amount2Pay, pmtSettlementType, "", checkPmtDetails);
	}

	/**
	 * Reads the check number, ID number and ID-proof type from the form and passes the typed
	 * ID-proof type to FileMasterService. It also stores the three values as a JSON object with
	 * readable labels, which later becomes the order's additional payment info.
	 */
	private CheckPmtDetails getCheckSelectedValues(){
		CheckPmtDetails checkPmtDetails = new CheckPmtDetails();
		checkPmtDetails.setCheckNo(((EditText)rootView.findViewById(R.id.editTxtChqNo)).getText().toString());
		checkPmtDetails.setCustIdPrfNo(((EditText)rootView.findViewById(R.id.editTxtIdNo)).getText().toString());
		checkPmtDetails.setCustIdPrfDesc(((EditText)rootView.findViewById(R.id.autoCmpTxtIdType)).getText().toString());
		new FileMasterService(getActivity()).checkIdPrfTypeNCreateIt(checkPmtDetails.getCustIdPrfDesc());
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("Check No", checkPmtDetails.getCheckNo());
			jsonObject.put("ID No", checkPmtDetails.getCustIdPrfNo());
			jsonObject.put("ID Proof", checkPmtDetails.getCustIdPrfDesc());
		} catch (JSONException e) {
			AppLoggingUtility.logError(getActivity(), e, CLASS_ID);
		}
		checkPmtDetails.setJsonObject(jsonObject);
		
		return checkPmtDetails;
	}
	
	/**
	 * The first row's checked button wins, then the second row's; with neither checked it falls
	 * back to the amount held by the activity. The shared listener keeps at most one row checked.
	 */
	private float getSelectedCashOptionAmount(){
		float amount2Pay = 0;
		RadioGroup rGroupCashRow1 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow1);
		RadioGroup rGroupCashRow2 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow2);
		if(rGroupCashRow1.getCheckedRadioButtonId() != -1){
			RadioButton radioButton = (RadioButton)rootView.findViewById(rGroupCashRow1.getCheckedRadioButtonId());
			amount2Pay = AppUtil.parseFloat(radioButton.getText().toString());
		}else if(rGroupCashRow2.getCheckedRadioButtonId() != -1){
			RadioButton radioButton = (RadioButton)rootView.findViewById(rGroupCashRow2.getCheckedRadioButtonId());
			amount2Pay = AppUtil.parseFloat(radioButton.getText().toString());
		}else {
			amount2Pay = getAmountToPay(); 
		}
		return amount2Pay;
	}

	/**
	 * Fills up to six quick-amount buttons with amounts suggested for the remaining balance (bill
	 * minus amount paid). With four suggestions, buttons 1–4 show them and 5–6 are hidden. Buttons
	 * are filled in the order the returned set iterates. It is called again after a tip changes
	 * the bill.
	 */
	private void initCashOptions() {
		
		rootView.findViewById(R.id.layoutCashOptions).setVisibility(View.VISIBLE);

		RadioGroup rGroupCashRow1 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow1);
		RadioGroup rGroupCashRow2 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow2);
		
		// Clears any earlier selection, so the buttons never keep an amount computed for the old
		// balance when the options are rebuilt.
		rGroupCashRow1.clearCheck();
		rGroupCashRow2.clearCheck();
		
		rGroupCashRow1.setOnCheckedChangeListener(checkedChangeListener);
		rGroupCashRow2.setOnCheckedChangeListener(checkedChangeListener);
		
		
		List<RadioButton> chbxAmtList = new ArrayList<RadioButton>();
		chbxAmtList.add((RadioButton)rootView.findViewById(R.id.chbxCashAmt1));
		chbxAmtList.add((RadioButton)rootView.findViewById(R.id.chbxCashAmt2));
		chbxAmtList.add((RadioButton)rootView.findViewById(R.id.chbxCashAmt3));
		chbxAmtList.add((RadioButton)rootView.findViewById(R.id.chbxCashAmt4));
		chbxAmtList.add((RadioButton)rootView.findViewById(R.id.chbxCashAmt5));
		chbxAmtList.add((RadioButton)rootView.findViewById(R.id.chbxCashAmt6));

		Set<Double> cashPaymentOptions = AndroidAppUtil.getPossibleCashPaymentOptions(orderData.getTotalBill()-totalAmountPaid);
		Double[] rValues = new Double[cashPaymentOptions.size()];
		cashPaymentOptions.toArray(rValues);
		int maxSize = 6;
		// Caps the count at the six buttons that exist, so a larger suggestion set never indexes
		// past chbxAmtList.
		int maxReq = (cashPaymentOptions.size() > maxSize) ? maxSize : cashPaymentOptions.size(); 
		for(int i=0; i< maxReq; i++){
			chbxAmtList.get(i).setText(AppUtil.formatNumber(rValues[i]));
			chbxAmtList.get(i).setVisibility(View.VISIBLE);
		}
		
		if(maxReq < maxSize){
			for(int i=maxReq; i< chbxAmtList.size(); i++){
				chbxAmtList.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * Clears both rows with the listener detached, so clearing does not run onCheckedChanged and
	 * change the activity amount; the listener is then reattached.
	 */
	public void unselectCashOptions(){
		RadioGroup rGroupCashRow1 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow1);
		RadioGroup rGroupCashRow2 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow2);
		rGroupCashRow1.setOnCheckedChangeListener(null);
		rGroupCashRow2.setOnCheckedChangeListener(null);
		rGroupCashRow1.clearCheck();
		rGroupCashRow2.clearCheck();
		rGroupCashRow1.setOnCheckedChangeListener(checkedChangeListener);
		rGroupCashRow2.setOnCheckedChangeListener(checkedChangeListener);
	}
	/**
	 * Makes the two radio groups act as one group split over two rows. Checking a button in one
	 * row clears the other row, and the checked amount becomes the activity's amount to pay.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			RadioGroup rGroupCashRow1 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow1);
			RadioGroup rGroupCashRow2 = (RadioGroup)rootView.findViewById(R.id.rGroupCashRow2);
			
			// Both listeners are detached first because clearCheck on the other group would
			// otherwise call this listener again in the middle of its own update.
			rGroupCashRow1.setOnCheckedChangeListener(null);
			rGroupCashRow2.setOnCheckedChangeListener(null);

			if(group.getId() == R.id.rGroupCashRow1){
				rGroupCashRow2.clearCheck();
			}else{
				rGroupCashRow1.clearCheck();
			}
			
			RadioButton chbxButton = (RadioButton)rootView.findViewById(group.getCheckedRadioButtonId());
	        // After clearCheck the group may report no checked id, so the lookup can return null;
	        // only a checked button sets the amount.
	        if ( chbxButton != null && chbxButton.isChecked()) {
	        	setAmountToPay(AppUtil.parseFloat(chbxButton.getText().toString()));
	        }
	        
	        rGroupCashRow1.setOnCheckedChangeListener(checkedChangeListener);
	      	rGroupCashRow2.setOnCheckedChangeListener(checkedChangeListener);
		}
	   
	};
	/**
	 * Shows the check panel and fills the ID-type autocomplete with suggestions. Photos already
	 * attached to this order under type "ORD" are redrawn as thumbnails. The scan button then
	 * starts the camera, and onActivityResult adds the new photo.
	 */
	private void initCheckOptions() {
		rootView.findViewById(R.id.layoutCheckPmtDetails).setVisibility(View.VISIBLE);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, new FileMasterService(getActivity()).getIDProofSugList());
		AutoCompleteTextView autoCmpTxtIdType = (AutoCompleteTextView)rootView.findViewById(R.id.autoCmpTxtIdType);
		autoCmpTxtIdType.setAdapter(adapter);
		
		ArrayList<String> fileList = new FileMasterService(getActivity()).getFileList(orderData.getAppOrderId(), "ORD");
		if(fileList != null && fileList.size() > 0){
			for (String fName : fileList) {
				if(!AppUtil.isBlank(fName)){
					showMiscFiles(fName);
				}
			}
		}
		
		rootView.findViewById(R.id.btnScanChqDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is order id plus a yyyyMMddHHmmss timestamp with ".jpg", for example
				// 1023_20240101120000.jpg. It is kept in a field because onActivityResult needs it
				// to record and show the photo.
				currentFileName = orderData.getOrderId()+"_"+DateUtil.getSimpleDateFormat(getActivity(),"yyyyMMddHHmmss").format(new Date())+".jpg";
				File fileFolder = new File(AndroidAppUtil.getClientMiscFileFolderPath(getActivity()));
				File mediaFileName = null;
				try {
					if(!fileFolder.exists()){
						fileFolder.mkdirs();
					}
					mediaFileName = new File (fileFolder,currentFileName);
					// An empty file is created first so the camera app has a target behind the
					// content URI passed as EXTRA_OUTPUT.
					mediaFileName.createNewFile();
				} catch (IOException e) {
					AppLoggingUtility.logError(getActivity(), e, CLASS_ID);
				}
				
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidAppUtil.getUriForFile(getActivity(), mediaFileName));
				startActivityForResult(takePictureIntent, AndroidAppConstants.ACTIVITY_RequestTakePhoto);
			}
		});
	}
	
	/**
	 * Rounds the amount through formatNumber and builds the payment record. It stops with an alert
	 * when the rounded amount is below the record's amount. Check details are copied onto the
	 * order only if it has no additional payment info yet, so an earlier value is not overwritten.
	 */
	public void setPaymentTypeWithDetails(float amount2Pay, String paymentSettlement, String paymentGateway, CheckPmtDetails checkPmtDetails){
		float amt2Pay = Float.parseFloat(AppUtil.formatNumber(amount2Pay));
		
		setPartialPaymentData(amount2Pay, paymentSettlement, paymentGateway, checkPmtDetails);

		if(AndroidAppUtil.compareFloat(amt2Pay, partialPaymentData.getAmount())<0){
			new POSAlertDialog().showOkDialog(getActivity(), "Please enter the cash amount "+ AppUtil.formatWithCurrency(orderData.getTotalBill(), currencyType)+" and above.");
			return;
		}
		if(AppUtil.isBlank(orderData.getPmtAdditionalInfo()) && checkPmtDetails != null){
			orderData.setPmtAdditionalInfo(checkPmtDetails.getJsonObject() != null ? checkPmtDetails.getJsonObject().toString() : "");
		}

		proceedOrder();
	}
	
	 /**
	  * Creates the service lazily with the application context, and then reuses it for later
	  * presses.
	  */
	 public void setPartialPaymentData(float amount, String paymentSettlement, String paymentGateway, CheckPmtDetails checkPmtDetails){
		if(partialPaymentService == null){
			 	partialPaymentService = new PartialPaymentService(getActivity().getApplicationContext());
			}

			partialPaymentData = partialPaymentService.constructPartialPaymentData(partialPaymentData, orderData, totalAmountPaid, amount, paymentSettlement, paymentGateway, checkPmtDetails);
	 }
	 
	/**
	 * Before closing, it asks for a tip when the order's tip is 0 or less. It skips this for "GC"
	 * settlement, when config allows closing without a tip, after "no tip" was chosen, or for a
	 * cake-shop business. It then compares amount already paid plus this payment with the bill.
	 * For a bill of 100 with 40 paid, paying 60 closes the order and paying 30 asks about a
	 * partial payment.
	 */
	private void proceedOrder(){
		if(!"GC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement()) 
				&& !POSAppConfigsUtil.isAllowToCloseOrderWithoutTip(getActivity())
				&& !noTipSelected && !AndroidAppUtil.isCakeShopBussiness(getActivity())){
			if(orderData.getTipAmount() <= 0){
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_NoTip;
				POSAlertDialog customAlertDialog = new POSAlertDialog(this);
				customAlertDialog.showDialog(getActivity(), "Tip is not added. Please add tip before closing the order", getResources().getString(R.string.lblApplyTip), getResources().getString(R.string.lblNoTip));
				return;
			}
		}
		
		if(AndroidAppUtil.compareFloatNearBy(totalAmountPaid + partialPaymentData.getAmount(), orderData.getTotalBill())){
			closeOrder();
		}else if(totalAmountPaid + partialPaymentData.getAmount() <= orderData.getTotalBill()){
			closePartialPaymentPart();
		}
	}
	
	/**
	 * Shows the loyalty-points dialog only when points would be earned, the feature is on, the
	 * order has a phone number and validation status "Y". A catering order ("C") also qualifies
	 * only if config allows earning points on it. Otherwise a plain yes/no prompt is shown. Both
	 * paths mark the action as close order.
	 */
	public void closeOrder(){
		
		int pointEarning = new LoyaltyPointService(getActivity()).getApproxLoyaltyPointEaring(orderData);
		boolean isLoyaltyAllowed = loyaltyPointFeatureEnabled;
    	if(pointEarning > 0 && isLoyaltyAllowed && AppUtil.isNotBlank(orderData.getPhoneNumber())){
			
    		// True for catering orders when the config value for earning points on catering orders
    		// is not "Y".
    		boolean catOrderNoLoyalty = "C".equalsIgnoreCase(orderData.getOrderType()) && !"Y".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getEarnLoyaltyPoints4CatOrder());
			if("Y".equalsIgnoreCase(orderData.getValidationStatus()) 
					&& !catOrderNoLoyalty){
				showCloseOrderDialog();
			}else{
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
				POSAlertDialog customAlertDialog = new POSAlertDialog(this);
				customAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgProceed), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			}
    	}else{
			currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
			POSAlertDialog customAlertDialog = new POSAlertDialog(this);
			customAlertDialog.showDialog(getActivity(), getResources().getString(R.string.msgProceed), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
    	}
	}
	
	/**
	 * Asks to confirm a part payment, putting the formatted amount into the string resource's
	 * placeholder.
	 */
	public void closePartialPaymentPart(){
		currentDialogAction = AndroidAppConstants.DIALOG_ACTION_PartialPayment;
		String msg = String.format(getResources().getString(R.string.msgProceedOrderPaymentPart), AppUtil.formatWithCurrency(partialPaymentData.getAmount(), currencyType));
		
		POSAlertDialog customAlertDialog = new POSAlertDialog(this);
		customAlertDialog.showDialog(getActivity(), msg, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
	}
	
	/**
	 * Custom close-order prompt that also shows approximate points earned and the new balance. A
	 * customer with 120 points who earns 15 is shown 135.
	 */
	private void showCloseOrderDialog(){
		
		//Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();
	    //Inflate and set the layout for the dialog
	    //Pass null as the parent view because its going in the dialog layout
		View dialogView = inflater.inflate(R.layout.closeorder_alert_dialog, null);
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setView(dialogView);
	    builder.setCancelable(true);
	    final AlertDialog  alertDialog = builder.create();
	    
	    ((TextView)dialogView.findViewById(R.id.txtViewHeaderTitle)).setText(getString(com.hoin.sdk.R.string.app_name));
		TextView txtViewDialogContent = ((TextView)dialogView.findViewById(R.id.txtViewDialogContent));
		txtViewDialogContent.setText(R.string.msgProceed);
		
		int earnLoyaltyPoint = new LoyaltyPointService(getActivity()).getApproxLoyaltyPointEaring(orderData);
    	String msg = getResources().getString(R.string.lblMsgLPEarn,earnLoyaltyPoint);
    	((TextView)dialogView.findViewById(R.id.txtViewEarnLP)).setText(msg);
    	msg = getResources().getString(R.string.lblMsgLPTotalBal,(orderData.getTotalLoyaltyPointBal4Customer() + earnLoyaltyPoint));
    	((TextView)dialogView.findViewById(R.id.txtViewTotalLP)).setText(msg);
		
    	Button btnYes = (Button)dialogView.findViewById(R.id.btnPositive);
    	btnYes.setText(getResources().getString(R.string.lblYesNo_Yes));
    	btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the action again before the shared callback, so either button is handled
				// exactly like the plain close-order dialog.
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
				onDialogButtonClicked(true);
				alertDialog.dismiss();
			}
		});

		Button btnNo = (Button)dialogView.findViewById(R.id.btnNegative);
		btnNo.setText(getResources().getString(R.string.lblYesNo_NO));
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDialogAction = AndroidAppConstants.DIALOG_ACTION_CloseOrder;
				onDialogButtonClicked(false);
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
    /**
     * The thumbnail strip is looked up on the first thumbnail and reused. All thumbnails share one
     * 200×200 layout with small margins.
     */
    LinearLayout hScrollView;
	LinearLayout.LayoutParams layoutParams;
    /**
     * The delete button's tag is its thumbnail view, and that view's tag is the file name. The
     * file is deleted through FileMasterService and the thumbnail removed from the strip.
     */
    View.OnClickListener fileDelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			View parent = (View)v.getTag();
			FileMasterService fileMasterService = new FileMasterService(getActivity());
			fileMasterService.deleteImage((String)parent.getTag());
			hScrollView.removeView(parent);
		}
	};
	
	/**
	 * Decodes in two passes: first bounds only, then with a sample size chosen for a 200-pixel
	 * thumbnail. A 1600×1200 photo gives min(8, 6) = 6. A 300×150 image gives min(1, 0) = 0, which
	 * the decoder treats like 1, so it decodes at full size.
	 */
	private void showMiscFiles(String fileName){
		String filePath = AndroidAppUtil.getClientMiscFileFolderPath(getActivity())+"/"+fileName;
		
		BitmapFactory.Options bitOption = new BitmapFactory.Options();
		bitOption.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, bitOption);
	    int width=bitOption.outWidth;
	    int height=bitOption.outHeight;
	    int inSampleSize=1 ;
	    int reqHeight=200;
	    int reqWidth =200;

	    if (height > reqHeight || width > reqWidth)  {
	        inSampleSize = Math.min(width/reqWidth, height/reqHeight);
	    }
	    bitOption.inJustDecodeBounds = false;
	    bitOption.inSampleSize=inSampleSize;
	    bitOption.inPurgeable=true;
	    Bitmap imgBitmap =  BitmapFactory.decodeFile(filePath, bitOption);

		if(hScrollView == null){
			hScrollView = (LinearLayout)rootView.findViewById(R.id.hScrollViewFiles);
			layoutParams = new LinearLayout.LayoutParams(200, 200);
			layoutParams.setMargins(10, 5, 10, 5);
		}
		
		// The thumbnail's tag holds the file name, which both the image-tap popup and the delete
		// listener read.
		View view1 = getLayoutInflater().inflate(R.layout.misc_file_view , null);
		view1.setOnClickListener(imageViewClickListener);
		((ImageView)view1.findViewById(R.id.imgMiscFile)).setImageBitmap(imgBitmap);
		view1.setTag(fileName);
		View btnDelFile = view1.findViewById(R.id.btnDelFile);
		btnDelFile.setTag(view1);
		btnDelFile.setOnClickListener(fileDelClickListener);
		hScrollView.addView(view1, layoutParams);
	}
	
	/**
	 * Opens the full-size viewer for the tapped thumbnail, using the file name stored in its tag.
	 */
	View.OnClickListener imageViewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			showPopupWindow(v.getTag());
		}
	};

	/**
	 * Shows the attachment in a full-screen popup, decoded with the same two-pass subsampling but
	 * aimed at 512 pixels. A background drawable is set so outside touches and back can dismiss
	 * the popup; the quit button also dismisses it.
	 */
	public void showPopupWindow(Object fName){
		//Get the layout inflater
		LayoutInflater inflater = getLayoutInflater();
	    //Inflate and set the layout for the dialog
	    //Pass null as the parent view because its going in the dialog layout
		View view = inflater.inflate(R.layout.popup_image_viewer_layout, null);

		int width = LinearLayout.LayoutParams.MATCH_PARENT;
    	int height = LinearLayout.LayoutParams.MATCH_PARENT;
    	
    	final PopupWindow popupWindow = new PopupWindow(view, width, height);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		String filePath = AndroidAppUtil.getClientMiscFileFolderPath(getActivity())+"/"+fName;
		
		BitmapFactory.Options bitOption = new BitmapFactory.Options();
		bitOption.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, bitOption);
	    int width1=bitOption.outWidth;
	    int height1=bitOption.outHeight;
	    int inSampleSize=1 ;
	    int reqHeight=512;
	    int reqWidth =512;

	    if (height1 > reqHeight || width1 > reqWidth)  {
	        inSampleSize = Math.min(width1/reqWidth, height1/reqHeight);
	    }
	    bitOption.inJustDecodeBounds = false;
	    bitOption.inSampleSize=inSampleSize;
	    bitOption.inPurgeable=true;
	    Bitmap imgBitmap =  BitmapFactory.decodeFile(filePath, bitOption);
	    
		View imgBtnQuit = view.findViewById(R.id.imgBtnQuit);
		imgBtnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}

		});
		ImageView iconImageView = (ImageView)view.findViewById(R.id.itemImageView);
		iconImageView.setImageBitmap(imgBitmap);
		
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setOutsideTouchable(true);
    	popupWindow.setFocusable(true);
		popupWindow.showAtLocation(iconImageView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * Returns early when the fragment is no longer attached, because every branch uses the
	 * activity. "Yes" on a close or partial prompt hands the payment record to the activity; "yes"
	 * on the no-tip prompt opens the tip dialog.
	 */
	@Override
	public void onDialogButtonClicked(boolean positiveButton) {
		
		Activity activity = getActivity();
		if(activity == null){
			return;
		}
		
		if(positiveButton){
			if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder || currentDialogAction == AndroidAppConstants.DIALOG_ACTION_PartialPayment){
				((CloseOrderActivityNew)getActivity()).doPaymentEntry(partialPaymentData, false);
				currentDialogAction = 0;
			}else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_NoTip){
				currentDialogAction = 0;
				showApplyTipPopup(orderData.getTipAmount());			
			}
		}else{
			// "No" on the tip prompt records the choice and reruns proceedOrder, which now skips
			// the tip check. "No" on the close prompt resets the applied credit to 0 unless this
			// is a POS carry-out order.
			if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_NoTip){
				currentDialogAction = 0;
				noTipSelected = true;
				proceedOrder();			
			}else if(currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder){
				currentDialogAction = 0;
				if(!isPosCarryoutOrder){
					orderData.setCreditApplied(0);
				}
			}
		}
	}
	
	/**
	 * Opens the tip dialog with the order's current tip as the starting value; onApplyTip receives
	 * the result.
	 */
	public void showApplyTipPopup(float tipAmount){
		currentDialogAction = 0;
		new TipDialog(getActivity(), this, orderData, null, null, tipAmount, 0, true).showDialog();
	}

	@Override
	public void onApplyTip(float tipAmount) {
		orderData.setTipAmount(tipAmount);
		if("CA".equalsIgnoreCase(pmtSettlementType)){
			initCashOptions();
		}
		setAmountToPay((orderData.getTotalBill()-totalAmountPaid));
		
		((TextView)rootView.findViewById(R.id.txtViewRemaingBal)).setText(AppUtil.formatWithCurrency(orderData.getTotalBill()- totalAmountPaid, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
		((CloseOrderActivityNew)getActivity()).onApplyTip(tipAmount);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==AndroidAppConstants.ACTIVITY_RequestTakePhoto && resultCode== Activity.RESULT_OK){
			new FileMasterService(getActivity()).createRecord(orderData.getAppOrderId(), "ORD", currentFileName);
			showMiscFiles(currentFileName);
        }
	}
	

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	/**
	 * The remaining listener callbacks are left empty; this fragment reacts only to dialog buttons
	 * and applied tips.
	 */
	@Override
	public void onApplyTip4CustomSplit(float tipAmount, String[] paymentInfo1) {
		
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmount, String promoDesc) {
		
	}

	@Override
	public void onItemSelected(int selectedIndex, int selectedValue, int whichItemClicked) {
		
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String cardType) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddress) {
		
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

}
