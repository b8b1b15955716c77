/*
 * Lets staff look up a walk-in customer's redeemable loyalty points using a mobile number, a pin
 * typed one character per field into four fields, and an order total, then pick one redemption
 * option and redeem it. A click on the get button validates the input and starts UserValidation.
 * On success that task chains GetLoyaltyPointData, whose result getLoyaltyPointList turns into
 * list options. Choosing an option stores it in lpResult through the adapter callback, and the
 * redeem button runs RedeemLoyaltyPoint, which opens RedeemActivity on success. orderTotal,
 * lpResult and stringBuilderPin are shared between the UI handlers and the tasks, and the reset
 * runnable clears them on every resume and after a successful redemption.
 */
package com.elvania.pos.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.CustomerService;
import com.elvania.pos.common.service.LoyaltyPointService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.LoyaltiPointResult;

import java.util.ArrayList;

public class FragmentDebitLoyaltyPoint extends Fragment implements
		View.OnClickListener,
	LoyaltyPointListAdapter.OnClickLoyaltyPoint,RestoCustomListener,
		ForgetPinDialog.CallbackAsyncTask {

	
	Handler handler;
	EditText editTextPin1, editTextPin2, editTextPin3, editTextPin4;
	EditText editTextMobile, editTextOrderTotal;
	View rootView;
	ListView listViewLoyaltyPoints;
	LoyaltyPointListAdapter loyaltyPointListAdapter;
	/**
	 * Option the user chose in the list. It is set only through onLoyaltyClickListener, read by
	 * redeemPoints and nulled by the reset runnable.
	 */
	LPResult lpResult;
	
	/**
	 * Holds the mobile text as last reformatted by the mobile watcher, and is replaced on every
	 * change.
	 */
	StringBuilder stringBuilder = new StringBuilder();
	/**
	 * Pin characters collected in field order by moveCursorNext and trimmed by
	 * beforeTextCursorChanged. The fields themselves only show "*", so getPin reads the pin from
	 * here.
	 */
	StringBuilder stringBuilderPin = new StringBuilder();
	/**
	 * Set by validateUserInfo before any task starts. getLoyaltyPointList caps discounts at it,
	 * and RedeemLoyaltyPoint subtracts the chosen discount from it.
	 */
	float orderTotal = 0;
	public FragmentDebitLoyaltyPoint() {

	}

	public static FragmentDebitLoyaltyPoint getInstance() {
		return new FragmentDebitLoyaltyPoint();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_debit_loyalty_point,
				container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		renderUI();
	}

	public void renderUI() {

		// Pans the window instead of resizing it when the soft keyboard opens, so the focused
		// field stays visible.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
	    editTextMobile = (EditText) rootView.findViewById(R.id.editTxtMobileNo);
	    
	    editTextOrderTotal = (EditText) rootView.findViewById(R.id.editTxtOrderTotal);
	    
	    listViewLoyaltyPoints = (ListView) rootView.findViewById(R.id.listViewLoyaltyPoints);
	    listViewLoyaltyPoints.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		 
		editTextPin1 = (EditText) rootView.findViewById(R.id.editTxtPin1);
		editTextPin2 = (EditText) rootView.findViewById(R.id.editTxtPin2);
		editTextPin3 = (EditText) rootView.findViewById(R.id.editTxtPin3);
		editTextPin4 = (EditText) rootView.findViewById(R.id.editTxtPin4);
		
	    rootView.findViewById(R.id.btnGetLoyaltyPoint).setOnClickListener(this);
	    rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setOnClickListener(this);
		editTextMobile.addTextChangedListener(textWatcher);
		rootView.findViewById(R.id.txtViewForgetPassword).setOnClickListener(this);
		
		// No adapter is set on first render, so the count is 0 and the redeem button stays hidden
		// until GetLoyaltyPointData shows options.
		if(listViewLoyaltyPoints.getCount() == 0){
			rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setVisibility(View.GONE);
		}

		editTextPin1.addTextChangedListener(textWatcherPin1);
		editTextPin2.addTextChangedListener(textWatcherPin2);
		editTextPin3.addTextChangedListener(textWatcherPin3);
		editTextPin4.addTextChangedListener(textWatcherPin4);
		

		// Created here, in onActivityCreated, which runs before onResume posts the reset runnable
		// on it.
		handler = new Handler();
		

	}
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGetLoyaltyPoint:
                validateUserInfo();
                break;
            case R.id.btnRedeemLoyaltyPoint:
                redeemPoints();
                break;

            case R.id.txtViewForgetPassword:

                // Passes the number to the dialog only when the raw, formatted text has at least
                // 10 characters, otherwise an empty string. The \W removal strips every character
                // that is not a letter, digit or underscore.
                String mobileno = editTextMobile.getText().toString().length() >= 10 ? editTextMobile.getText().toString() : "";
                ForgetPinDialog forgetPinDialog = new ForgetPinDialog(getActivity(), this
                        , mobileno.replaceAll("\\W", "").trim()
                );
                forgetPinDialog.show();
                break;
        }

    }

    private void redeemPoints() {

		// Does nothing until an option has been picked. The mobile and pin are read again from the
		// form here, not taken from the earlier validation.
		if(lpResult!=null){
			new RedeemLoyaltyPoint(editTextMobile.getText().toString().replaceAll("\\W", "").trim(),getPin(),lpResult).execute();
		}
    }
    
    public void validateUserInfo() {

        String mobile = editTextMobile.getText().toString();
        String pin = getPin();
        mobile = mobile.replaceAll("\\W", "");
        orderTotal = AppUtil.parseFloat(editTextOrderTotal.getText().toString());

        // The number must match Patterns.PHONE and have at least 10 characters after stripping,
        // the pin needs at least 3 stored characters, and the order total must be at least 1. The
        // first failing check shows a toast and stops.
        if (!Patterns.PHONE.matcher(mobile).matches() || mobile.length() < 10) {

            Toast.makeText(getActivity(), "Please enter mobile", Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtil.isBlank(pin) || pin.length() < 3) {
            Toast.makeText(getActivity(), "Please enter correnct pin.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (orderTotal < 1) {
            Toast.makeText(getActivity(), "Please enter orderTotal.", Toast.LENGTH_SHORT).show();
            return;
        }
		AndroidAppUtil.hideKeyboard(getActivity());

        new UserValidation( mobile,pin).execute();

    }

	@Override
	public void onLoyaltyClickListener(LPResult lpResult) {

			this.lpResult = lpResult;
	}
	public String getPin(){
		return stringBuilderPin.toString();
	}
	/**
	 * Builds the redemption options, starting with all redeemable points and stepping down by
	 * getMinRedeemPoint each time. Each option's discount is getMaxRedeemAmount per block of
	 * getMinRedeemPoint points, capped at orderTotal. For example, with 200 points, a minimum of
	 * 100, a maximum amount of 5 and an order total of 8, the first option gives $8 for 200 points
	 * (2 × 5 = 10 is capped to 8), the next gives $5 for 100 points, and then 0 ends the loop.
	 * A getMinRedeemPoint of 0 gives no options.
	 */
	public ArrayList<LPResult> getLoyaltyPointList(LoyaltiPointResult loyaltiPointResult){
		int totalLPPoint = loyaltiPointResult.getRedemablePoints();
		ArrayList<LPResult> loyaltyPointList = new ArrayList<>();
		while (loyaltiPointResult.getMinRedeemPoint() > 0 && totalLPPoint >= loyaltiPointResult.getMinRedeemPoint()){
			LPResult lpResult = new LPResult();
			// The point-to-block division is integer division. With 250 points and a minimum of
			// 100, the options are for 250 and 150 points, worth 2 and 1 blocks, so the 50
			// leftover points are counted in each option but earn nothing.
			if(orderTotal <= (loyaltiPointResult.getMaxRedeemAmount() * (totalLPPoint/loyaltiPointResult.getMinRedeemPoint()))){
				lpResult.setMessage("Get  $ "+AppUtil.formatNumber(orderTotal)+" discount by redeeming "+String.valueOf(totalLPPoint)+" LoyaltyPoints");
				lpResult.setLoyaltyPoint(totalLPPoint);
				lpResult.setRedeemableAmount(orderTotal);
				loyaltyPointList.add(lpResult);
			}else{
				lpResult.setMessage("Get $"+AppUtil.formatNumber(loyaltiPointResult.getMaxRedeemAmount() * (totalLPPoint/loyaltiPointResult.getMinRedeemPoint()))+" discount by redeeming "+totalLPPoint+" LoyaltyPoints");
				lpResult.setLoyaltyPoint(totalLPPoint);
				lpResult.setRedeemableAmount(loyaltiPointResult.getMaxRedeemAmount() * (totalLPPoint/loyaltiPointResult.getMinRedeemPoint()));
				loyaltyPointList.add(lpResult);
			}
			totalLPPoint -= loyaltiPointResult.getMinRedeemPoint();
		}
		return loyaltyPointList;
	}

	public void renderLoyaltyPointUI(LoyaltiPointResult loyaltiPointResult){

		 // Each lookup builds a new adapter with the fragment as its click listener, so a tap on
		 // an option reaches onLoyaltyClickListener.
		 loyaltyPointListAdapter= new LoyaltyPointListAdapter(getActivity(),
				 getLoyaltyPointList(loyaltiPointResult),this);
		listViewLoyaltyPoints.setAdapter(loyaltyPointListAdapter);
	}
    @Override
    public void onDestroy() {
		
    	super.onDestroy();
    }
    
	@Override
	public void onApplyAdhocDiscount(float value, String type) {

	}

	@Override
	public void onDateTimeSelected(long selectDateTime) {

	}

	
	@Override
	public void onDialogButtonClicked(boolean isOkClicked) {
		if(isOkClicked){
			// On OK, asks for the pin to be sent to the current number, but only when that number
			// passes validateMobileNumber.
			if(validateMobileNumber()){
				new GetPin(editTextMobile.getText().toString().replaceAll("\\W", "").trim()).execute();
			}
		}
	}

	@Override
	public void onItemSelected(int parentId, int childId, int position) {

	}

	@Override
	public void onPaymentTokenCreated(String result, String status) {

	}

	@Override
	public void onCallBackAsyncTask(String mobileNo) {

		// Called back by ForgetPinDialog with the number the pin should be sent to.
		new GetPin(mobileNo).execute();

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	/**
	 * Stricter than validateUserInfo: after stripping, the number must have exactly 10 characters
	 * and match Patterns.PHONE.
	 */
	public boolean validateMobileNumber(){
		String mobile = editTextMobile.getText().toString();
		mobile = mobile.replaceAll("\\W", "");
		if (AppUtil.isBlank(mobile)) {
			Toast.makeText(getActivity(), "Please enter mobile no.", Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!Patterns.PHONE.matcher(mobile).matches() || mobile.length() !=10) {
			Toast.makeText(getActivity(), "Please enter correct mobile no.", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;

	}
	/**
	 * Requests the customer's pin for a mobile number on a background thread and reports the
	 * outcome in an alert dialog.
	 */
	public class GetPin extends RestoCommonTask {
		String mobile,result;

		public GetPin(String mobile) {
			super(FragmentDebitLoyaltyPoint.this.getActivity(), true);
			this.mobile = mobile;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				UserService userService = new UserService(getActivity());
				result = userService.getCustomerPin(mobile);
			} catch (Exception e) {
				// An exception's message takes the place of the service result, so onPostExecute
				// shows it.
				result = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			// Skips the dialog when the task's activity context is gone or finishing.
			if (actContext != null && !actContext.isFinishing()) {
				// "Y" and "N" map to fixed success and failure messages; any other text, such as
				// an exception message, is shown as it is. The host activity must implement
				// RestoCustomListener for the casts below.
				switch (result){
					case "Y":
						new CommonAlertDialog((RestoCustomListener) getActivity()).showDialog(getActivity(),
								"Pin send successfully."
								,"ok",null);
						break;
					case "N":
						new CommonAlertDialog((RestoCustomListener) getActivity()).showDialog(getActivity(),
								"Pin send failed." +
										"please try again."
								,"ok",null);
						break;
					default:
						new CommonAlertDialog((RestoCustomListener) getActivity()).showDialog(getActivity(),
								result
								,"ok",null);
						break;
				}

			}
		}
	}
	/**
	 * Checks the mobile and pin as a walk-in customer in the background and, when a customer id
	 * comes back, starts the points lookup.
	 */
	public class UserValidation extends RestoCommonTask {

		String mobile;
		String pin;
		String results;
		/**
		 * Stays 0 unless the service returns an id, and only a value above 0 counts as valid.
		 */
		int customerId;

		public UserValidation(String mobile, String pin) {
			super(FragmentDebitLoyaltyPoint.this.getActivity(), false);
			this.mobile = mobile;
			this.pin = pin;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				CustomerService customerService = new CustomerService(getActivity());
				customerId = customerService.getValidateWalkInCustomer(mobile, pin);
			} catch (Throwable e) {
				results = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			if (actContext != null && !actContext.isFinishing()) {

				try {
					// Reads the fragment's orderTotal at this point. When there is neither an id
					// above 0 nor an error text, nothing is shown, and exceptions here are
					// dropped.
					if (customerId > 0) {
						new GetLoyaltyPointData(customerId,orderTotal).execute();
					} else if (!AppUtil.isBlank(results)) {
						RestoCustomListener restoCustomListener = (RestoCustomListener) getActivity();
						new CommonAlertDialog(restoCustomListener).showDialog(getActivity(), results, "ok"
								, null);
					}
				} catch (Throwable throwable) {
				}
			}
		}
	}
	
	/**
	 * Fetches the customer's redeemable points for the order total and, on success, fills the list
	 * and shows the redeem button.
	 */
	public class GetLoyaltyPointData extends RestoCommonTask {

		/**
		 * Own copy of the order total, passed to the service; the list itself is built from the
		 * fragment's orderTotal.
		 */
		float orderTotal;
		LoyaltiPointResult loyaltiPointResult;
		int customerId;
		String err;

		public GetLoyaltyPointData(int customerId,float orderTotal) {
			super(FragmentDebitLoyaltyPoint.this.getActivity(), true);
			this.customerId = customerId;
			this.orderTotal = orderTotal;

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				LoyaltyPointService loyaltyPointService = new LoyaltyPointService(getActivity());
				loyaltiPointResult = loyaltyPointService.getRedemableLoyaltyPoints4Order_sync(customerId, orderTotal);
			} catch (ApplicationException e) {
				err = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			if (actContext != null && !actContext.isFinishing()) {

				try {
					// Success needs a result with a blank error message. Otherwise the toast shows
					// that error, or err when no result came back.
					if (loyaltiPointResult != null && AppUtil.isBlank(loyaltiPointResult.getErrorMessage())) {
						renderLoyaltyPointUI(loyaltiPointResult);
						rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setVisibility(View.VISIBLE);
					}else {
				Toast.makeText(getActivity(),loyaltiPointResult != null ? loyaltiPointResult.getErrorMessage() : err,
						Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}
	}

	 /**
	  * Redeems the chosen option in the background. If the service reports more than 0 points, it
	  * resets the form and opens RedeemActivity with the redemption figures.
	  */
	 public class RedeemLoyaltyPoint extends RestoCommonTask {

        String phone;
	     int pointRedeem;
	     String err;
        String pin;
	     /**
	      * The task keeps its own reference to the option, so the reset runnable nulling lpResult
	      * does not change the extras.
	      */
	     LPResult lpResult1;
        public RedeemLoyaltyPoint(String phone, String pin,LPResult lpResult) {
            super(FragmentDebitLoyaltyPoint.this.getActivity(), true);
            this.phone = phone;
            this.pin = pin;
            this.lpResult1 =lpResult ;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                LoyaltyPointService loyaltyPointService = new LoyaltyPointService(getActivity());
                pointRedeem = loyaltyPointService.redeemLoyaltyPoint(phone,pin,lpResult1);

            } catch (Exception e) {
					err = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
                try {
                    if (pointRedeem > 0) {
							// Posting queues the reset on the handler, so it runs after this
							// method has built and started the intent.
							handler.post(runnable);
                    Intent paymentScreenIntent = new Intent(getActivity(), RedeemActivity.class);
                    paymentScreenIntent.putExtra("points", lpResult1.getLoyaltyPoint());
                    paymentScreenIntent.putExtra("amount", lpResult1.getRedeemableAmount());
                    // The amount left to pay: for an order total of 8 and a discount of 5,
                    // paidamount is 3.
                    paymentScreenIntent.putExtra("paidamount", orderTotal - lpResult1.getRedeemableAmount() );
                    startActivity(paymentScreenIntent);

                    } else {
						RestoCustomListener restoCustomListener = (RestoCustomListener) getActivity();
						new CommonAlertDialog(restoCustomListener).showDialog(getActivity(), err, "ok"
								, null);	
                    }
                } catch (Exception e) {
					// Any failure while reporting the result still clears the form.
					handler.post(runnable);
                }

        }
    }

    
	/**
	 * Resets the whole form, the pin store, the option list and the selection.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
            editTextPin1.setText("");
            editTextPin2.setText("");
            editTextPin3.setText("");
            editTextPin4.setText("");
            // Clearing the pin fields fires their watchers, which, with four stored characters,
            // remove only the last one when field 4 empties. This line is what actually empties
            // the pin.
            stringBuilderPin.setLength(0);
            editTextMobile.setText("");
            editTextOrderTotal.setText("");
            rootView.findViewById(R.id.btnRedeemLoyaltyPoint).setVisibility(View.GONE);
				if(loyaltyPointListAdapter !=null){
					loyaltyPointListAdapter.clear();
					loyaltyPointListAdapter.notifyDataSetChanged();
				}
            		lpResult=null;

		}
	};

	@Override
	public void onResume() {
		// Every resume, including a return from RedeemActivity, starts with an empty form.
		handler.post(runnable);
		super.onResume();
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			stringBuilder = new StringBuilder(editTextMobile.getText());
			stringBuilder = AndroidAppUtil.formatMobileNumber(stringBuilder);

			// The watcher is removed while the text is replaced so setText does not call it again
			// recursively, and the cursor is put at the end of the reformatted number.
			editTextMobile.removeTextChangedListener(textWatcher);
			editTextMobile.setText(stringBuilder.toString());
			editTextMobile.setSelection(stringBuilder.length());
			editTextMobile.addTextChangedListener(textWatcher);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Each pin watcher passes its field number n. Field n drops its stored character when n are
	 * stored, appends its character when n - 1 are stored, and moves focus to the next field; the
	 * fourth moves focus to the order total.
	 */
	TextWatcher textWatcherPin1=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			beforeTextCursorChanged(1, 0);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			moveCursorNext(s,editTextPin1,editTextPin2,0,1,textWatcherPin1);

		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChangedCursor(editTextPin1,0);
		}
	};
	TextWatcher textWatcherPin2 = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			beforeTextCursorChanged(2, 1);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			moveCursorNext(s, editTextPin2, editTextPin3, 1, 1, textWatcherPin2);

		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChangedCursor(editTextPin2,0);
		}
	};
	TextWatcher textWatcherPin3=new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			beforeTextCursorChanged(3, 2);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			moveCursorNext(s, editTextPin3, editTextPin4, 2, 1, textWatcherPin3);
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChangedCursor(editTextPin3,0);

		}
	};
	TextWatcher textWatcherPin4 = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			beforeTextCursorChanged(4, 3);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				moveCursorNext(s,editTextPin4,editTextOrderTotal,3,1,textWatcherPin4);
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChangedCursor(editTextPin4,0);

		}
	};

	// Stores the typed digit, masks the field with "*" and moves focus to the next field
	public void moveCursorNext(CharSequence charSequence,EditText editText1,EditText editText2,int len,int index ,TextWatcher textWatcher){
		// Acts only once the field holds exactly index characters, and every caller sets index to
		// 1. A character is stored only when the len earlier fields already have theirs. For
		// example, typing into field 3 with one character stored masks it and moves focus on, but
		// stores nothing.
		if (editText1.length() == index) {
			if (stringBuilderPin.length() == len) {
				stringBuilderPin.append(charSequence);
			}
			editText1.clearFocus();
			// Detached while the field is set to "*", so its own watcher does not remove the
			// character just stored.
			editText1.removeTextChangedListener(textWatcher);

			editText1.setText("*");
			editText1.addTextChangedListener(textWatcher);

			editText2.requestFocus();
			editText2.setCursorVisible(true);
			editText2.setSelection(editText2.getText().length());
		}
	}
	public void afterTextChangedCursor(EditText editText,int i){
		// All four callers pass 0, so an emptied pin field keeps focus for the next character.
		if(editText.length() == i){
			editText.requestFocus();
		}
	}

	// Removes the stored digit of a pin field when its content is about to change
	public void beforeTextCursorChanged(int length, int index){
		// Only when exactly length characters are stored, that is when this field's character is
		// the last one, is the character at index removed. For example, emptying field 2 with 2
		// stored leaves 1.
		if (stringBuilderPin.length() == length) {
			stringBuilderPin.deleteCharAt(index);
		}
	}
}
