/*
 * Shows a dialog that collects a gift card code, either typed in or filled from a QR scanner
 * activity. Proceed rejects a blank entry with an inline error. Otherwise it dismisses the dialog,
 * removes spaces from the code and hands it to the host activity through GiftcardCodeReceiver,
 * which is captured in onAttach. The scanner's result comes back through onActivityResult and is
 * written into the same field. The RestoCustomListener methods are all empty.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.DelAddressData;

public class GiftCardCodeDialogFragment extends DialogFragment implements RestoCustomListener{

	EditText editTxtGCCode;
	GiftcardCodeReceiver callback;
	View  parentView;
	
	public interface GiftcardCodeReceiver {
		void onGiftcardCodeRead(String code);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.popup_gccode, null);
		parentView.findViewById(R.id.btnScanQRCode).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The keyboard is hidden before the scanner activity opens over the dialog.
				AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtGCCode);
				Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
				intent.setAction("getcode");
				// Launched from the fragment so the result is delivered to this fragment's
				// onActivityResult, which matches it against this request code.
				startActivityForResult(intent, BarcodeActivityRequestCode);
			}
		});
		parentView.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String sGCCode = editTxtGCCode.getText().toString();
				if (AndroidAppUtil.isBlank(sGCCode)) {
					TextView txtViewError = (TextView) parentView.findViewById(R.id.txtViewError);
					txtViewError.setVisibility(View.VISIBLE);
					txtViewError.setText("Please enter your Gift Card Number or Scan Gift Card.");
					return;
				}
				// The dialog is dismissed before the callback runs, so the receiver gets the code
				// after the dialog has closed.
				dismiss();
				// Only the space character is removed, for example "1234 5678" becomes "12345678".
				// Tabs and other whitespace stay.
				sGCCode = sGCCode.replaceAll(" ", "");
				callback.onGiftcardCodeRead(sGCCode);
			}
		});
		parentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dismiss();
			}
		});
		
		// Assigned after the listeners are attached, which still works because those listeners
		// only read the field when clicked.
		editTxtGCCode = (EditText) parentView.findViewById(R.id.editTxtGCCode);
		return parentView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog cannot be cancelled by Back or by an outside touch, so only Cancel or Proceed
		// closes it. FEATURE_NO_TITLE is requested here, before the content view is set.
		Dialog d = super.onCreateDialog(savedInstanceState);
	    d.setCanceledOnTouchOutside(false);
	    d.setCancelable(false);
	    d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    return d;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement GiftcardCodeReceiver for Proceed to deliver the
			// code. A failed cast is caught and leaves callback unset.
			callback = (GiftcardCodeReceiver) activity;
        } catch (Exception ex) {
        	
        }
	}
	
	private static final int BarcodeActivityRequestCode = 556;	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == BarcodeActivityRequestCode) {
	    	// The field is filled from the "gcCode" extra only when the scanner returns RESULT_OK.
	    	// Other results leave the field unchanged.
	    	if (Activity.RESULT_OK == resultCode) {
	    		editTxtGCCode.setText(data.getStringExtra("gcCode"));
	    	}
	    }
	}

	@Override
	public void onDialogButtonClicked(boolean itemClicked) {
		
	}

	@Override
	public void onItemSelected(int instrumentId, int action, int type) {
		
	}

	@Override
	public void onApplyAdhocDiscount(float discountAmt, String reasonForDiscount) {
		
	}

	@Override
	public void onDateTimeSelected(long futureOrderTimeInMillis) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
	}

	@Override
	public void onPaymentTokenCreated(String paymentMethodToken, String cardToken) {
		
	}
}
