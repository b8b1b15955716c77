/*
 * Looks up a gift card's balance from a code that is typed in or scanned, then hands the result to
 * the parent fragment. The scan button opens QRCodeScannerActivity, and onActivityResult copies
 * the returned code into the input field. The user then presses submit, which starts
 * QRCodeProsessTask. The task fetches the card details in the background and, on success, hides
 * the input area and calls loadCheckGiftCardBalanceFragment on the parent, so this fragment must
 * be hosted inside a GiftCardFragment.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.CreditService;
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.GiftCardSaleData;

public class CheckGiftCardBalanceFragment extends CommonFragment {
    
    /**
     * Set only after a successful lookup, to the code that was submitted.
     */
    String gcCode;
    /**
     * Written by the task's background step and read in its onPostExecute.
     */
    float availableCredit;

    public static CheckGiftCardBalanceFragment getInstance() {
    	return new CheckGiftCardBalanceFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_check_gc_balance, container, false);
        return rootView;
    }
    
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        

        rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                intent.setAction("getcode");
                // The request code lets onActivityResult pick out this scan result from any other
                // activity result.
                startActivityForResult(intent, AndroidAppConstants.ACTIVITY_RequestCode4GiftCard);
            }
        });

        rootView.findViewById(R.id.btnSubmitCode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	    		String qrCode = ((EditText)rootView.findViewById(R.id.edittextviewEnterGCCode)).getText().toString();
	    		if(!AppUtil.isBlank(qrCode)){
			    	AndroidAppUtil.hideKeyboard(getActivity());
			    	new QRCodeProsessTask(getActivity(), true, qrCode).execute();
			    }else{
			    	POSAlertDialog adb = new POSAlertDialog();
	    			adb.showOkDialog(getActivity(), "Please Enter the Gift card number");
			    }
			}
		});
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AndroidAppConstants.ACTIVITY_RequestCode4GiftCard) {
            if (resultCode == Activity.RESULT_OK) {
            	EditText edittextviewEnterGCCode = (EditText) rootView.findViewById(R.id.edittextviewEnterGCCode);
            	// Only fills in the field; the lookup still waits for the submit button.
            	edittextviewEnterGCCode.setText(data.getStringExtra("gcCode"));
            	edittextviewEnterGCCode.requestFocus();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    public class QRCodeProsessTask extends RestoCommonTask {
    	
    	int gcRestaurantId;
    	
    	GiftCardSaleData giftCardSaleData;
    	
        String errorMsg = null;
        String uniqueCode;

        public QRCodeProsessTask(Activity context_p, boolean dlgFlag_p, String uniqueCode_p){
    		super(context_p, dlgFlag_p);
            this.uniqueCode = uniqueCode_p;
        }

        @Override
        protected Void doInBackground(Void... params){
            try{
            	GiftCardService gcService = new GiftCardService(actContext);
            	// Expects the credit at index 0, a tilde-separated sale record at index 1 and the
            	// restaurant id at index 2. The sale data is built only when index 1 is non-blank;
            	// otherwise giftCardSaleData stays null.
            	String [] giftCardDetailsArr = gcService.getGiftCardDetails_sync(uniqueCode);
            	availableCredit = AppUtil.getFloatValAtIndex(giftCardDetailsArr, 0);
            	if(AppUtil.isNotBlank(AppUtil.getValAtIndex(giftCardDetailsArr, 1))){
            		CreditService cs = new CreditService(appContext);
            		giftCardSaleData = cs.getGiftCardSaleData(AppUtil.getValAtIndex(giftCardDetailsArr, 1).split("~"));
            	}
            	gcRestaurantId = AppUtil.getIntValAtIndex(giftCardDetailsArr, 2);
            }catch (ApplicationException ex) {
                errorMsg = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void values) {
            super.onPostExecute(values);
            // A non-blank errorMsg from the background step means the lookup failed; otherwise the
            // fetched values are passed on as the result.
            if(!AndroidAppUtil.isBlank(errorMsg)){
            	POSAlertDialog adb = new POSAlertDialog();
    			adb.showOkDialog(getActivity(), !AndroidAppUtil.isBlank(errorMsg)?errorMsg:"Error Occured.Please try again.");
            }else{
            	gcCode = uniqueCode;
            	rootView.findViewById(R.id.layoutInputGCCode).setVisibility(View.GONE);
            	EditText edittextviewEnterGCCode = ((EditText)rootView.findViewById(R.id.edittextviewEnterGCCode));
				edittextviewEnterGCCode.setText("");
            	// Casts the parent directly, so hosting this fragment anywhere but inside a
            	// GiftCardFragment throws a ClassCastException here.
            	GiftCardFragment ocf = (GiftCardFragment)getParentFragment();
            	ocf.loadCheckGiftCardBalanceFragment(gcCode, availableCredit, giftCardSaleData, gcRestaurantId);
            }
        }
    }
 }
