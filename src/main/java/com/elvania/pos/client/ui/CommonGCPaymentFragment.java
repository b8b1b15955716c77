/*
 * Abstract gift card payment screen that collects name, card number, email, CVC and expiry, either
 * typed or scanned with card.io, turns the card into a token through PaymentProcessorUtil, and
 * passes the token to the subclass. Pay Now calls saveCreditCard, which validates the input,
 * builds a new OrderData, shows the progress dialog and starts the transaction. The result comes
 * back in onPaymentTokenCreated, which dismisses the progress and either shows the error or calls
 * processPayment. The back button shows a confirmation dialog; currentDialogAction records which
 * dialog is open so onDialogButtonClicked can tell the parent fragment, which acts as
 * GiftcardPaymentListener, that payment was cancelled.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.payment.PaymentException;
import com.elvania.pos.client.and.payment.PaymentProcessorUtil;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.regex.Pattern;

public abstract class CommonGCPaymentFragment extends Fragment implements RestoCustomListener {
	protected Button btnPayNow;
	protected View rootView;
	protected EditText editTxtExpiryDate;
	/**
	 * Set in onAttach from the parent fragment. It stays null when there is no parent or the
	 * parent does not implement the listener, because the failed cast is swallowed.
	 */
	protected GiftcardPaymentListener callback;
	OrderData orderData;
	/**
	 * While this stays true, saveCreditCard accepts a blank name; only code in this package can
	 * change it.
	 */
	boolean isCustomerNameOptional = true;
	protected int currentDialogAction;
	protected ProgressDialog progressDialog;
	/**
	 * Marks the cancel-payment confirmation, so onDialogButtonClicked reacts only to that dialog
	 * and not to validation alerts.
	 */
	protected final static int DIALOG_ACTION_BackKeyPressed = 1;

	public CommonGCPaymentFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_giftcardpaymentscreen, container, false);
		View paymentForm = rootView.findViewById(R.id.paymentForm);

		// Touching the form or its background hides the keyboard; the listener returns false, so
		// the touch still reaches normal handling.
		paymentForm.setOnTouchListener(hideKeyboardTouchListener);
		rootView.setOnTouchListener(hideKeyboardTouchListener);

		return rootView;
	}

	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidAppUtil.hideKeyboard(getActivity());
			return false;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnPayNow = (Button) rootView.findViewById(R.id.btnPayNow);
		btnPayNow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				saveCreditCard();
			}
		});

		((Button) rootView.findViewById(R.id.btnBack4Deals)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				currentDialogAction = DIALOG_ACTION_BackKeyPressed;
				CommonAlertDialog cdd = new CommonAlertDialog(CommonGCPaymentFragment.this);
				cdd.showDialog(getActivity(),getString(R.string.lblMsgCancelPayment),getString(R.string.lblYesNo_Yes),getString(R.string.lblYesNo_NO));
			}
		});

		editTxtExpiryDate = (EditText) rootView.findViewById(R.id.editTxtExpiryDate);
		// While the user types, InputValidator rewrites the expiry field into MM/YY form.
		editTxtExpiryDate.addTextChangedListener(new InputValidator());

		progressDialog = new ProgressDialog(getActivity());
		// The dialog is created here, so startProgress and finishProgress work only after
		// onActivityCreated has run.
		progressDialog.setMessage("Please wait...");

		rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
				String custName = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
				// card.io asks for the cardholder name only when the name field is still blank.
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME,AndroidAppUtil.isBlank(custName));
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
				scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
				// Manual entry inside card.io is turned off because the form itself is the manual
				// path. The scan result comes back in onActivityResult under the same request
				// code.
				scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
				scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
				scanIntent.putExtra("io.card.payment.capturedCardImage", true);

				startActivityForResult(scanIntent, AndroidAppConstants.ACTIVITY_RequestCode4ScanCard);
			}
		});
	}

	public void saveCreditCard() {
		String name = ((EditText) rootView.findViewById(R.id.editTxtName))
				.getText().toString();
		String number = ((EditText) rootView
				.findViewById(R.id.editTxtCardNumber)).getText().toString();
		String email = ((EditText) rootView
				.findViewById(R.id.editTxtEmailId)).getText().toString();
		String cvc = ((EditText) rootView.findViewById(R.id.editTxtCVC))
				.getText().toString();
		String expiry = ((EditText) rootView
				.findViewById(R.id.editTxtExpiryDate)).getText().toString();
		// The expiry text is split on the slash, so "07/27" gives month 7 and year 27; the year is
		// passed on as two digits.
		String [] expiryData = expiry.split ("\\/");
		int expMonth = AppUtil.parseInt (AndroidAppUtil.getValueAtIndex(expiryData, 0));
		int expYear = AppUtil.parseInt (AndroidAppUtil.getValueAtIndex(expiryData, 1));

		// Email is optional: a blank email passes, while a non-blank one must be valid or the
		// method stops before any order state is built.
		if(!AndroidAppUtil.isBlank(email) && !AndroidAppUtil.isvalidEmailAddress(email)){
			CommonAlertDialog cdd = new CommonAlertDialog(this);
			cdd.showDialog(getActivity(),"Please enter valid email addresses.",getResources().getString(R.string.lblOk),null);
			return;
		}

		// Each attempt creates a fresh OrderData; the receipt email and the name, stored as the
		// customer's last name, go with it to the processor.
		orderData = new OrderData();
		orderData.setReceiptEmail(email);

		if(!isCustomerNameOptional && AndroidAppUtil.isBlank(name)){
			CommonAlertDialog cdd = new CommonAlertDialog(this);
			cdd.showDialog(getActivity(),"Please enter your name",getResources().getString(R.string.lblOk),null);
			return;
		}
		orderData.setCustomerLName(name);

		// The progress dialog is shown before the call. If initiateTransaction throws
		// PaymentException, its message is shown and the progress is dismissed; otherwise the
		// progress stays up until onPaymentTokenCreated.
		try {
			startProgress();
			initTransaction(name,number,expMonth,expYear,cvc);
		} catch (PaymentException e) {
			CommonAlertDialog cdd = new CommonAlertDialog(this);
			cdd.showDialog(getActivity(), e.getMessage(), getResources().getString(R.string.lblOk), null);
			e.printStackTrace();
			finishProgress();
		}
	}

	private void initTransaction(String name, String number, int expMonth, int expYear, String cvc) throws PaymentException {
		// Marks the order as an ad hoc payment, then passes the order, this fragment as the token
		// listener, and the raw card fields to the processor.
		orderData.setAdhocPaymentFlag(true);
		PaymentProcessorUtil.initiateTransaction(orderData, getActivity(), this,name,number,expMonth,expYear,cvc);
	}

	@Override
	public void onPaymentTokenCreated(String token, String error) {
		// A non-blank error takes precedence even if a token was also supplied. The progress
		// dialog is dismissed on both paths before processPayment runs.
		if(!AndroidAppUtil.isBlank(error)){
			CommonAlertDialog cdd = new CommonAlertDialog(this);
			cdd.showDialog(getActivity(),error,getResources().getString(R.string.lblOk),null);
			finishProgress();
		}else {
			finishProgress();
			processPayment(token);
		}
	}

	/**
	 * Subclasses complete the gift card payment using the token returned by the processor.
	 */
	protected abstract void processPayment(String token);

	protected void startProgress() {
		progressDialog.show();
	}

	protected void finishProgress() {
		progressDialog.dismiss();
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveClicked) {
		// Only a positive answer to the back confirmation cancels through the parent; every click,
		// including on validation alerts, resets the action to 0.
		if (isPositiveClicked
				&& currentDialogAction == DIALOG_ACTION_BackKeyPressed) {
			callback.onPaymentCancelled();
		}
		currentDialogAction = 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (GiftcardPaymentListener) getParentFragment();
		} catch (Exception ce) {
			// do nothing
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Rewrites the expiry field on each edit into MM/YY, filling missing digits from the "MMYY"
	 * placeholder, so typing "1" shows "1M/YY". current holds the last text this watcher wrote, so
	 * the edit caused by its own setText is recognised and left alone, which stops the watcher
	 * from reformatting in a loop.
	 */
	class InputValidator implements TextWatcher{
		private String current = "";
		private String mmyyyy = "MMYY";
		private Calendar cal = DateUtil.getCalendar(getActivity());
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String clean = s.toString();
			// Text equal to the bare placeholder means every digit was deleted, so the field is
			// emptied; the "" edit that follows returns at the next check.
			if(clean.equals("MM/YY")){
				editTxtExpiryDate.setText("");
				return;
			}

			if(clean.equals(""))
				return;

			if (!s.toString().equals(current)) {
				// Strips everything except digits and dots from both the new text and the previous
				// text, so they can be compared digit for digit.
				clean = s.toString().replaceAll("[^\\d.]", "");
				String cleanC = current.replaceAll("[^\\d.]", "");

				int cl = clean.length();
				int sel = cl;
				// The cursor target is the digit count plus one for each completed pair, up to two
				// pairs. For example, two digits give position 3, just after "12/".
				for (int i = 2; i <= cl && i < 6; i += 2) {
					sel++;
				}
				//Fix for pressing delete next to a forward slash
				if (clean.equals(cleanC))
					sel--;

				// Fewer than five digits are padded with placeholder letters, so "123" becomes
				// "123Y" and then "12/3Y". A fifth digit goes to the else branch, where only the
				// first four count, so typing into a full "12/34" keeps "12/34".
				if (clean.length() < 5){
					clean = clean + mmyyyy.substring(clean.length());
				}else{
					// If the raw text contains any of these symbols, the digits are replaced by
					// the current month and the last two digits of the year from DateUtil's
					// calendar.
					if (Pattern.compile("[$&+,:;=?@#|'<>.^*()%!-]").matcher(s).find()) {
						Calendar cal = DateUtil.getCalendar(getActivity());
						int month = cal.get(Calendar.MONTH)+1;

						String year = String.valueOf(cal.get(Calendar.YEAR));
						year = year.substring(2, 4);

						clean  = String.valueOf(month)+ year;
					}

					// A one-digit month leaves three characters, so a leading zero restores the
					// MMYY width.
					if(clean.length() <= 3)
						clean = "0"+clean;

					int mm = Integer.parseInt(clean.substring(0,2));
					int yy = Integer.parseInt(clean.substring(2, 4));

					// A month above 12 is capped, so "15/30" becomes "12/30".
					if(mm>12) mm = 12;

					cal.set(Calendar.MONTH, mm-1);

					int fullYear = yy + 2000;
					if(fullYear < 1900) yy = 1900;
					else if(fullYear > 2100) yy = 2100;

					clean  = String.format("%02d%02d", mm, yy);
				}

				// Inserts the slash between the month digits and the year digits.
				clean = String.format("%s/%s", clean.substring(0, 2),
						clean.substring(2, 4));

				// The cursor is capped at the text length of 5. The setText below re-enters this
				// watcher, but the text then equals current, so nothing is rewritten.
				sel = sel < clean.length() ? sel : clean.length();
				current = clean;
				editTxtExpiryDate.setText(current);
				try{
					// The cursor is moved only when the first character is not a space, and any
					// exception from setSelection is ignored.
					if(!Character.isSpaceChar(editTxtExpiryDate.getText().charAt(0)))
						editTxtExpiryDate.setSelection(sel);
				}catch (Exception e){

				}

			}

		}
	}

	@Override
	public void onItemSelected(int type, int id, int position) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Fills the form from the scan: the name only if card.io returned one, the formatted
		// number, and the CVC or an empty string. The expiry is filled only when card.io reports
		// it valid; expiryYear modulo 100 keeps the last two digits.
		if (requestCode == AndroidAppConstants.ACTIVITY_RequestCode4ScanCard) {
			if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
				CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

				if(!AndroidAppUtil.isBlank(scanResult.cardholderName)) {
					((EditText) rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
				}

				((EditText) rootView.findViewById(R.id.editTxtCardNumber)).setText(scanResult.getFormattedCardNumber());

				String card_cvc="";
				if( !AndroidAppUtil.isBlank(scanResult.cvv) ) {
					card_cvc = scanResult.cvv;
				}

				((EditText) rootView.findViewById(R.id.editTxtCVC)).setText(card_cvc);

				String expiryDate = "";
				if (scanResult.isExpiryValid()) {
					int cardYear = (scanResult.expiryYear % 100);
					expiryDate = String.format("%02d/%s", scanResult.expiryMonth, cardYear);
				}

				((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).setText(expiryDate);
			} else {
				// Missing result data, as when the user backs out of the scanner, shows a toast
				// instead.
				Toast.makeText(getActivity(), "Scanning cancelled", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onDateTimeSelected(long selDateTime) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	/**
	 * Implemented by the parent fragment. Of its three methods, only onPaymentCancelled is called
	 * in this class.
	 */
	public interface GiftcardPaymentListener{
		public void onPaymentDone(boolean payStatus, float payRef, String mskNbr, Bundle paymentData);
		public void onPaymentCancelled();
		public void onProceed4Payment(Bundle paymentData);
	}

}
