/*
 * Lets the user redeem part of a gift card's balance. The card code and current balance arrive as
 * fragment arguments, and the submit button checks the typed amount against that balance. A
 * background task then sends the redemption to GiftCardService, whose reply is a "~"-separated
 * string: the first field flags success and the second holds the remaining balance. On success the
 * fragment shows a toast, passes the new balance to the parent fragment through callback and
 * stores it in availableCredit, so the next check uses it.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.google.android.material.textfield.TextInputLayout;

public class GiftcardRedeemFragment extends Fragment implements RestoCustomListener {
	
	View rootView;
	/**
	 * Balance checked before each redemption. It starts from the "availableCredit" argument and is
	 * replaced by the balance returned after each successful redemption.
	 */
	float availableCredit;
	
	String gcCode ;
	GiftCardOptionsLisener callback;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The creator of the fragment must supply an arguments Bundle with the "gcCode" and
    	// "availableCredit" keys; without a Bundle this line throws.
    	gcCode = getArguments().getString("gcCode");
    	availableCredit = getArguments().getFloat("availableCredit");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// rootView is assigned in onCreateView, which runs before onActivityCreated, so these
		// lookups find the inflated layout.
		rootView.findViewById(R.id.btnSubmitRedeemAmt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EditText editTextRedeemAmt = (EditText) rootView.findViewById(R.id.editTextRedeemAmt);
				float redeemedAmt = AppUtil.parseFloat(editTextRedeemAmt.getText().toString());
				
				// The checks run in order, and the first failure shows its message on the input
				// layout and returns; nothing is sent to the server.
				if(redeemedAmt <= 0){
					TextInputLayout textinputRedeemLayout = (TextInputLayout) rootView.findViewById(R.id.textinputRedeemLayout);
					textinputRedeemLayout.setError("Please enter the amount to redeem.");
					return;
				}
				if(availableCredit <= 0){
					TextInputLayout textinputRedeemLayout = (TextInputLayout) rootView.findViewById(R.id.textinputRedeemLayout);
					textinputRedeemLayout.setError("Insufficient credit balance to redeem.");
					return;					
				}
				// With availableCredit 50, an entry of 60 fails here and the error reads "You can
				// redeem only upto" followed by the currency type and the formatted 50; an entry
				// of 50 passes.
				if(redeemedAmt > availableCredit){
					TextInputLayout textinputRedeemLayout = (TextInputLayout) rootView.findViewById(R.id.textinputRedeemLayout);
					textinputRedeemLayout.setError("You can redeem only upto " + RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+AppUtil.formatNumber(availableCredit));
					return ;
				}
				
				// The field is cleared before the task starts, so from here on the amount exists
				// only in the task's redeemAmt.
				editTextRedeemAmt.setText("");
				RedeemGiftcardTask task = new RedeemGiftcardTask(getActivity(), redeemedAmt);
				task.execute();
				
			}
		});
	}

	
	
	@Override
    public View onCreateView (LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.fragment_giftcardoption_redeem, container,false);	
    	return rootView;
    }
   
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The listener is the parent fragment, not the activity. If the parent does not
			// implement GiftCardOptionsLisener, the cast exception is swallowed and callback stays
			// null.
			callback = (GiftCardOptionsLisener) getParentFragment();
		} catch(Exception e){}
	}
	
	/**
	 * The RestoCustomListener callbacks from here down do nothing in this fragment.
	 */
	@Override
	public void onItemSelected(int menuId, int itemType, int position) {
		
	}

	@Override
	public void onDateTimeSelected(long timeInMillis) {
		
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddrData) {

	}
	@Override
	public void onDialogButtonClicked(boolean okBtnClicked) {
		
	}
	
	@Override
    public void onApplyAdhocDiscount(float discountPer, String discountNote) {		
	}
	
	@Override
	public void onPaymentTokenCreated(String token, String paymentMode){
		
	}	
	
	public class RedeemGiftcardTask extends RestoCommonTask {

		float redeemAmt;
		String errorMsg = null;
		boolean result = false;
		float creditAvailable = 0;
		
		public RedeemGiftcardTask(Activity act, float redeemAmt) {
			super(act, true);

			this.redeemAmt = redeemAmt;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				GiftCardService gcService = new GiftCardService(appContext);
				String res = gcService.redeemGiftCardManually_sync(gcCode, redeemAmt);
				// A blank reply leaves result false, so the generic failure toast is shown.
				if (!AppUtil.isBlank(res)) {
					String[] resData = res.split("~");

					// For example, a reply of "Y~35.5" sets result to true and creditAvailable to
					// 35.5; any other first field counts as failure.
					result = "Y".equals(AppUtil.getValAtIndex(resData, 0)) ? true : false;
					creditAvailable = AppUtil.getFloatValAtIndex(resData, 1);
				}
			} catch (ApplicationException e) {
				// result stays false, so onPostExecute shows this message instead of the generic
				// one.
				errorMsg = e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			// The result is dropped if the activity is gone or finishing, or the parent fragment
			// is being removed, so no toast or callback reaches a torn-down screen.
			if(getActivity() !=null && !getActivity().isFinishing() && !getParentFragment().isRemoving() ){
				if (result) {
					Toast.makeText(actContext, RestoAppCache.getAppConfig(getActivity()).getCurrencyType()+AppUtil.formatNumber(redeemAmt)+" redeemed successfully.", Toast.LENGTH_LONG).show();
					callback.onShowAvailableCredit(creditAvailable);
					// Later submissions are checked against the server's remaining balance rather
					// than the original argument.
					availableCredit = creditAvailable;
				} else {
					Toast.makeText(actContext, errorMsg != null ? errorMsg : "Unable to redeem the gift card. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
