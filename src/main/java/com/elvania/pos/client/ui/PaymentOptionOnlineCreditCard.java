/*
 * Collects card holder, card number, expiry, CVC and an optional receipt email for an online card
 * payment, masking and reformatting the number while it is typed, and can fill the form from a
 * card.io scan. Pay Now runs saveCreditCard, which validates the fields, writes email and name
 * onto the cached OrderData and calls PaymentProcessorUtil.initiateTransaction with this fragment
 * as the listener. The result arrives in onPaymentTokenCreated, which passes the token to
 * proceedPayment; that builds a PartialPaymentData and hands it to the hosting
 * CloseOrderActivityNew. The host must be CloseOrderActivityNew, because the amount to pay is read
 * from it through a cast.
 */
package com.elvania.pos.client.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.payment.PaymentException;
import com.elvania.pos.client.and.payment.PaymentProcessorUtil;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentOptionOnlineCreditCard extends CommonFragment {
	
	protected EditText editTxtExpiryDate;
   protected Button btnPayNow;
   protected ProgressDialog progressDialog;
	protected int currentDialogAction;
   boolean isPosCarryoutOrder;
   OrderData orderData;
   String pmtToken;
   protected View rootView;
   String currencyType;
   
   /**
    * Filled from the argument bundle in onCreate; the pay flow itself reads the amount from the
    * host activity through getAmountToPay.
    */
   float totalAmountPaid;
   
   /**
    * Puts the amount into the argument bundle under "totalAmountPaid" so it survives fragment
    * re-creation and onCreate can read it back.
    */
   public static PaymentOptionOnlineCreditCard getInstance(float amountToPay) {
		PaymentOptionOnlineCreditCard fragment = new PaymentOptionOnlineCreditCard();
		Bundle args = new Bundle();
		args.putFloat("totalAmountPaid", amountToPay);
		fragment.setArguments(args);
		return fragment;
	}
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		totalAmountPaid = getArguments().getFloat("totalAmountPaid");
		AppService appService = new AppService(getActivity());
	   // The order comes from the app cache; the setters called later in saveCreditCard and
	   // initTransaction act on the OrderData returned here.
	   orderData = appService.getCurrentOrderInCache();
      currencyType  = RestoAppCache.getAppConfig(getActivity()).getCurrencyType();
	   
		
	   // isPosCarryoutOrder is set only when the delivery type is "T", the order already has a
	   // positive object id and the order type is "N".
	   if ("T".equalsIgnoreCase(orderData.getDeliveryType()) && orderData.getOrderObjId() > 0 && "N".equalsIgnoreCase(orderData.getOrderType())) {
	   	isPosCarryoutOrder = true;
	   }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pmtoption_onlinecreditcard, container, false);
		rootView = view;
		View formView = rootView.findViewById(R.id.paymentForm);
		// Touching the form or the root hides the soft keyboard; the listener returns false so the
		// touch still reaches the touched view.
		formView.setOnTouchListener(hideKeyboardTouchListener);
		
		
		view.setOnTouchListener(hideKeyboardTouchListener);
		return view;
	}
	
	@Override
   public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       
		EditText editTxtCreditCard = (EditText) rootView.findViewById(R.id.editTxtCardNumber);
		// Removing before adding leaves a single watcher if this runs again on the same view, so a
		// keystroke is not formatted twice.
		editTxtCreditCard.removeTextChangedListener(textWatcherCreditCard);
		editTxtCreditCard.addTextChangedListener(textWatcherCreditCard);
		// The field starts masked: CCNumberTransformationMethod shows '*' for the first 15
		// characters.
		editTxtCreditCard.setTransformationMethod(new CCNumberTransformationMethod());

		
		btnPayNow = (Button) rootView.findViewById(R.id.btnPayNow);
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero or negative amount from the host stops here, before any field is
				// validated.
				if (getAmountToPay() <= 0) {
					(new POSAlertDialog()).showOkDialog(getActivity(), "Please the amount to be received.");
					return;
				}
				
				saveCreditCard();
			}
		});
		
		editTxtExpiryDate = (EditText) rootView.findViewById(R.id.editTxtExpiryDate);
		editTxtExpiryDate.addTextChangedListener(new InputValidator());
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Please wait...");
		
		
		// Opens the card.io scanner with expiry and CVV required, postal code off and manual entry
		// suppressed; the card holder name is requested only while the name field is blank. The
		// result returns to onActivityResult under MY_SCAN_REQUEST_CODE.
		rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
	         String cardHolderN = ((EditText)rootView.findViewById(R.id.editTxtName)).getText().toString();
				boolean requireCardHolderProvide = AndroidAppUtil.isBlank(cardHolderN);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, requireCardHolderProvide);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
				scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
				scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
				scanIntent.putExtra("io.card.payment.capturedCardImage", true);
				PaymentOptionOnlineCreditCard.this.startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
			}
		});
		
		final CheckBox cbDisplayCCN = (CheckBox) rootView.findViewById(R.id.cbHideShowCCNumber);
		cbDisplayCCN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EditText editTxtNumber =(EditText)rootView.findViewById(R.id.editTxtCardNumber);
				PasswordTransformationMethod par = new CCNumberTransformationMethod();
				TransformationMethod par2 = null;
				// Checked masks the number; unchecked sets a null transformation, which shows the
				// text as typed.
				editTxtNumber.setTransformationMethod(isChecked?par:par2);
			}
		});
		
	}
	
	private void enablePayButton(){
		btnPayNow.setEnabled(true);
	}
	
	private void disablePayButton(){
		btnPayNow.setEnabled(false);
	}
	
	/**
	 * The amount lives on CloseOrderActivityNew; in any other activity this cast throws
	 * ClassCastException.
	 */
	private float getAmountToPay(){
		return ((CloseOrderActivityNew)getActivity()).getAmount2Pay();
	}
	
	private void setAmountToPay(float val){
		((CloseOrderActivityNew)getActivity()).setAmount2Pay(val);
	}

    
	public void saveCreditCard(){
		String cardHolderName = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
		String pan = ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString();
		String emailIds = ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();
		String cvc = ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
		
		
		String expDate = ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString();
		// The expiry text is in the MM/YY form InputValidator writes, so "08/27" splits into month
		// 8 and a two-digit year 27.
		String[] expArr = expDate.split("/");
		int expMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArr, 0));
		int expYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArr, 1));


		// Email is optional and checked only when something was entered; after it come card
		// number, CVV and expiry, while the card holder name is never required.
		if (!AndroidAppUtil.isBlank(emailIds) ) {
			boolean isValidMailId = AndroidAppUtil.isvalidEmailAddress(emailIds);
			if (!isValidMailId) {
				(new POSAlertDialog(this)).showOkDialog(getActivity(), "Please enter valid email addresses.");
				return;
			}
		}
		
		if (AppUtil.isBlank(pan) ) {
			(new POSAlertDialog(this)).showOkDialog(getActivity(), "Please enter the card number.");
			return;
		}
		
		if (AppUtil.isBlank(cvc) ) {
			(new POSAlertDialog(this)).showOkDialog(getActivity(), "Please enter the cvv number.");
			return;
		}
		
		if (AppUtil.isBlank(expDate) ) {
			(new POSAlertDialog(this)).showOkDialog(getActivity(), "Please enter the card expiration date.");
			return;
		}

		
		// Email and name reach the order only after every check passes, so a rejected form leaves
		// the order unchanged.
		orderData.setReceiptEmail(emailIds);
		orderData.setCustomerLName(cardHolderName);
		// The button stays disabled until onPaymentTokenCreated or the catch block re-enables it,
		// which blocks a second submission in between.
		disablePayButton();
		try {

				startProgress();
				// A PaymentException thrown by this call is shown to the user and resets the
				// progress dialog and button; other outcomes come back through
				// onPaymentTokenCreated.
				initTransaction(cardHolderName, pan, expMonth, expYear, cvc);
		} catch (PaymentException pe) {
			(new CommonAlertDialog(this)).showDialog(getActivity(), pe.getMessage(), getResources().getString(R.string.lblOk), null);
			pe.printStackTrace();
	
			finishProgress();
			enablePayButton();
		}
	}
	
	private void initTransaction(String cardHolderName, String pan, int expMonth, int expYear, String cvc) throws PaymentException {
		// Marks the order as a regular payment, not an ad hoc one, before the card data goes to
		// the processor.
		orderData.setAdhocPaymentFlag(false);
		PaymentProcessorUtil.initiateTransaction(orderData, getActivity(), this, cardHolderName, pan, expMonth, expYear, cvc);
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String errorMessage) {
		// An error message takes precedence over the token: it is shown and no payment entry is
		// made. In both branches the pay button is re-enabled.
		if (!AndroidAppUtil.isBlank(errorMessage)) {
			(new CommonAlertDialog(PaymentOptionOnlineCreditCard.this)).showDialog(getActivity(), errorMessage, getResources().getString(R.string.lblOk), null);
			finishProgress();
		} else {
			finishProgress();
			proceedPayment(paymentToken, true);
		}
		enablePayButton();
	}
	
	/**
	 * Builds the payment entry with settlement code "OC", amount and amount paid both taken from
	 * the host's current amount to pay, the token, and card fields read back from orderData;
	 * cheque, identity card and description get a single space instead of empty text.
	 */
	private void proceedPayment(String paymentToken, boolean force) {
		PartialPaymentData vo = new PartialPaymentData();
		vo.setOrderID(orderData.getOrderId());
		vo.setAppOrderId(orderData.getAppOrderId());
		vo.setPaymentSettlement("OC");
		vo.setAmount(getAmountToPay());
		vo.setAmountPaid(getAmountToPay());
		vo.setPaymentToken(paymentToken);
		vo.setCardNumber(orderData.getCardNumber());
		vo.setExpMonth(orderData.getExpMonth());
		vo.setExpYear(orderData.getExpYear());
		vo.setCvc(orderData.getCvc());
		vo.setCardType(orderData.getCardType());
		vo.setCheque(" ");
		vo.setIdentityCardNo(" ");
		vo.setDiscription(" ");
		
		// After the fragment is destroyed the host is not called; an order log is written instead,
		// using the progress dialog's context as the remaining Context.
		if (!isFragmentDestroyed()) {
			((CloseOrderActivityNew)getActivity()).doPaymentEntry(vo, force);
		} else {
			if (progressDialog != null && progressDialog.getContext() != null) {
				DeviceAuditService deviceAuditService = new DeviceAuditService(progressDialog.getContext());
				deviceAuditService.createOrderLogs(orderData.getOrderId(), "Online Credit card payment could not proceed due to payment screen closed", "J");
			}
		}
	}
	
   protected void startProgress(){
   	progressDialog.show();
   }
	
	protected void finishProgress(){
		progressDialog.dismiss();
	}

	@Override
	public void onDialogButtonClicked(boolean confirmed) {
		if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_CloseOrder) {
			// force is the inverse of the answer: confirming the dialog sends false, declining
			// sends true.
			proceedPayment(pmtToken, !confirmed);
		} 
		this.currentDialogAction = 0;
	}

	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
           AndroidAppUtil.hideKeyboard(getActivity());
	        return false;
	    }
	};

	// Reformats the card number while typing and moves on to the expiry date once it is complete
	TextWatcher textWatcherCreditCard = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			StringBuilder formattedNumber = AndroidAppUtil.getCardNumberFormat(s.toString());
			EditText editTxtCreditCard = (EditText) rootView.findViewById(R.id.editTxtCardNumber);
			// The watcher is detached while the formatted text is written back, otherwise setText
			// would fire onTextChanged again and recurse.
			editTxtCreditCard.removeTextChangedListener(textWatcherCreditCard);
			editTxtCreditCard.setText(formattedNumber.toString());
			// Replacing the text resets the cursor, so it is moved to the end for continued
			// typing.
			editTxtCreditCard.setSelection(editTxtCreditCard.getText().length());
			editTxtCreditCard.addTextChangedListener(textWatcherCreditCard);
			// Once the formatted text reaches 19 characters, focus moves on to the expiry field.
			if (formattedNumber.length() >= 19) {
				rootView.findViewById(R.id.editTxtExpiryDate).requestFocus();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};
	
	
	/**
	 * Displays positions 0 to 14 as '*' and later positions as typed, so a 19-character formatted
	 * number shows only its last four characters.
	 */
	public static class CCNumberTransformationMethod extends PasswordTransformationMethod {
		  @Override
		  public CharSequence getTransformation(CharSequence source, View view) {
		    return new PasswordCharSequence(source);
		  }

		  private class PasswordCharSequence implements CharSequence {
		    private CharSequence mSource;

		    public PasswordCharSequence(CharSequence source) {
		      mSource = source; // Store char sequence
		    }

		    public char charAt(int index) {
		    	if (index < 15) {
		    		return '*';
		    	} else {
		    		return mSource.charAt(index);
		    	}
		    }

		    public int length() {
		      return mSource.length(); // Return default
		    }

		    public CharSequence subSequence(int start, int end) {
		      return mSource.subSequence(start, end); // Return default
		    }
		  }
		}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Keeps the expiry field as MM/YY: digits typed so far are padded with the rest of "MMYY", and
	 * once four digits exist the month is clamped to 1–12. current holds the last text this
	 * watcher wrote, so the afterTextChanged caused by its own setText finds equal text and does
	 * nothing.
	 */
	class InputValidator implements TextWatcher {

		private String current = "";
		private String mmyyyy = "MMYY";
		private Calendar cal = DateUtil.getCalendar(getActivity());



		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String str = s.toString();

			// The bare placeholder is cleared, so a field left at "MM/YY" reads as empty and
			// saveCreditCard's blank-expiry check applies.
			if(str.equals("MM/YY")) {
				editTxtExpiryDate.setText("");
				return;
			}

			if(str.equals("")) {

			}
			else if(!s.toString().equals(current)) {
				String clean = s.toString().replaceAll("[^\\d.]", "");
				String cleanC = current.replaceAll("[^\\d.]", "");

				int cl = clean.length();
				int sel = cl;
				// sel counts the digits plus one slash position per completed pair; clean "12"
				// gives sel 3, placing the cursor after "12/".
				for (int i = 2; i <= cl && i < 6; i += 2) {
					sel++;
				}
				//Fix for pressing delete next to a forward slash
				if (clean.equals(cleanC)) sel--;

				if (clean.length() < 4){
					// Unfilled positions take the placeholder letters: "1" becomes "1MYY" and is
					// shown as "1M/YY".
					clean = clean + mmyyyy.substring(clean.length());
				}
				else{
					//This part makes sure that when we finish entering numbers
					//the date is correct, fixing it otherwise
					Pattern regex = Pattern.compile("[$&+,:;=?@#|'<>.^*()%!-]");
					// If the raw text holds any of these symbols, the digits are replaced by the
					// current month and two-digit year from DateUtil's calendar; a one-digit month
					// leaves three characters, which the next step pads with a leading 0.
					Matcher matcher = regex.matcher(s);

					if(matcher.find()){
						Calendar calendar = DateUtil.getCalendar(getActivity());
						int mon = calendar.get(Calendar.MONTH) + 1;
						clean = mon + String.valueOf(calendar.get(Calendar.YEAR)).substring(2, 4);
					}
					if (clean.length() <= 3) {
						clean = "0" + clean;
					}
					int mon  = Integer.parseInt(clean.substring(0,2));
					int year = Integer.parseInt(clean.substring(2,4));

					// A month outside 1–12 is clamped, so typed "15" shows as "12" and "00" as
					// "01".
					if(mon > 12) mon = 12;
					if(mon < 1) mon = 1;
					cal.set(Calendar.MONTH, mon - 1);
					int fullYear = year + 2000;
					if (fullYear < 1900) {
						year = 1900;
					} else if (fullYear > 2100) {
						year = 2100;
					}

					clean = String.format("%02d%02d", mon, year);
				}

				clean = String.format("%s/%s", clean.substring(0, 2),
						clean.substring(2, 4));

				current = clean;
				editTxtExpiryDate.setText(current);
				try{
					// The cursor is placed only when the first character is not a space; any
					// exception from setSelection is ignored by the empty catch.
					boolean space = Character.isSpaceChar(editTxtExpiryDate.getText().charAt(0));
					if(!space)
						editTxtExpiryDate.setSelection(sel < current.length() ? sel : current.length());
				}
				catch (Exception e){

				}
				
				String[] expArr = clean.split("/");
				int expMonth = AppUtil.getIntValAtIndex(expArr, 0);
				int expYear = AppUtil.getIntValAtIndex(expArr, 1);
				// Focus jumps to the CVC field only when both month and year parse to positive
				// values.
				if (expMonth > 0 && expYear > 0) {
					rootView.findViewById(R.id.editTxtCVC).requestFocus();
				}
			}
		}

	}

	/**
	 * Left empty: delivery, date-time and item selection events have no effect on this screen.
	 */
	public void onDeliveryOptionSelected(DelAddressData toAddress) {
	}

	public void onDateTimeSelected(long interval) {
	}

	public void onItemSelected(int dialogType, int itemPosition, int itemOtherPosition) {
	}

	 /**
	  * Ties the scanner result in onActivityResult to the launch from the scan button.
	  */
	 private static final int MY_SCAN_REQUEST_CODE = 1013;
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {

		 super.onActivityResult(requestCode, resultCode, data);
		 if (requestCode == MY_SCAN_REQUEST_CODE) {
			 // A missing intent or scan-result extra is treated as cancelled and only a toast is
			 // shown.
			 if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
				 CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

				 if (!AndroidAppUtil.isBlank(scanResult.cardholderName)) {
					 ((EditText) rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
				 }

				 // The scanned number is set with the formatting watcher detached and kept as the
				 // scanner formatted it. The expiry is written as a zero-padded month and the
				 // year's last two digits, which then passes through InputValidator.
				 EditText editTxtCreditCard = (EditText) rootView.findViewById(R.id.editTxtCardNumber);
				 editTxtCreditCard.removeTextChangedListener(textWatcherCreditCard);
				 editTxtCreditCard.setText(scanResult.getFormattedCardNumber());
				 editTxtCreditCard.addTextChangedListener(textWatcherCreditCard);

				 ((EditText) rootView.findViewById(R.id.editTxtCVC)).setText(!AndroidAppUtil.isBlank(scanResult.cvv) ? scanResult.cvv : "");

				 ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).setText(scanResult.isExpiryValid()?  String.format("%02d/%s", scanResult.expiryMonth, scanResult.expiryYear%100): "");

			 } else {
				 Toast.makeText(getActivity(), "Scanning cancelled", Toast.LENGTH_LONG).show();
			 }
		 }
	 }
}
