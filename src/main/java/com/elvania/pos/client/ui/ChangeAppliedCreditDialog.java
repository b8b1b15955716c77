/*
 * Asks for a new amount for an applied credit and hands it to the gift card payment fragment,
 * which accepts or rejects it. The OK button's click handler is set after the dialog is shown, so
 * a rejected amount leaves the dialog open.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.vo.CreditData;

public class ChangeAppliedCreditDialog {
	private static final String CLASS_ID = "ChangeAppliedCreditDialog: ";
  private Activity activity;
 
  
  PaymentByGiftCardFragment giftCardPaymentFragment;
  CreditData currentEditedCredit;
  int currentEditedPosition;

  public ChangeAppliedCreditDialog(PaymentByGiftCardFragment aGiftCardPaymentFragment, CreditData currentEditedCredit,
  		int currentEditedPosition) {
    // The activity is read from the fragment here, so the fragment should be attached when this is
    // constructed.
    this.activity = aGiftCardPaymentFragment.getActivity();
    this.giftCardPaymentFragment = aGiftCardPaymentFragment;
    this.currentEditedCredit = currentEditedCredit;
    this.currentEditedPosition = currentEditedPosition;
  }

  public void showDialog() {
  	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
  	alertDialogBuilder.setTitle("Enter amount");

  	LayoutInflater mInflater = LayoutInflater.from(activity);
    View editCardView = mInflater.inflate(R.layout.dialog_change_credit, null,false);
    
    final EditText editTxtInput = editCardView.findViewById(R.id.editTxtInput);
    
    alertDialogBuilder.setView(editCardView);
    final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      	// The typed text is parsed and the fragment decides whether it is valid. Only a true
      	// result hides the keyboard and closes the dialog; false keeps it open for correction.
      	boolean amountUpdated = giftCardPaymentFragment.editAppliedCredit(currentEditedCredit, currentEditedPosition, AppUtil.parseFloat(editTxtInput.getText().toString()));
      	if(amountUpdated) {
      		AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
      		dialog.dismiss();
      	}
      }
    };
    // A null listener is given here because AlertDialog's own button handling closes the dialog
    // after any listener runs.
    alertDialogBuilder.setPositiveButton(android.R.string.ok, null);

    alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        AndroidAppUtil.hideEditTextKeyboard(activity, editTxtInput);
        dialog.cancel();
      }
    });

    // getButton returns the button only once the dialog is shown, so the replacement listener is
    // attached after show().
    final AlertDialog alertDialog = alertDialogBuilder.show();
    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        okListener.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
      }
    });
  }
}
