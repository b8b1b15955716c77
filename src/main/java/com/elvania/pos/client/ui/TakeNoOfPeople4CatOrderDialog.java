/*
 * Asks for the number of people and a price per person for an order, and returns them to a target
 * fragment. showDialog packs the starting values into arguments and sets the target with
 * REQUEST_CODE_NoOfPeople. onActivityCreated fills the fields and wires the buttons. OK checks the
 * guest count, calls the target's onActivityResult directly with both values, then dismisses.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;

public class TakeNoOfPeople4CatOrderDialog extends DialogFragment {

    EditText editTxtNoOfGuest, etPricePP;
    boolean isNewOrderStart;

    /**
     * The dialog is added with an empty tag, and the target fragment is what receives the result.
     */
    public static void showDialog(FragmentActivity activity, Fragment target, int existingNoOfPeople, float pricePP, boolean isNewOrderStart) {
        TakeNoOfPeople4CatOrderDialog dialog = new TakeNoOfPeople4CatOrderDialog();
        Bundle args = new Bundle();
        args.putInt("existingNoOfPeople", existingNoOfPeople);
        args.putFloat("pricePP", pricePP);
        args.putBoolean("isNewOrderStart", isNewOrderStart);
        dialog.setArguments(args);
        dialog.setTargetFragment(target, AndroidAppConstants.REQUEST_CODE_NoOfPeople);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_takenoofppl_catorder, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        isNewOrderStart = args.getBoolean("isNewOrderStart", false);
        // At the start of a new order the price row is hidden, but OK still reads and sends the
        // price field.
        if(isNewOrderStart){
            getView().findViewById(R.id.llPricePP).setVisibility(View.GONE);
        }
        editTxtNoOfGuest = (EditText) getView().findViewById(R.id.editTxtNoOfGuest);
        etPricePP = (EditText) getView().findViewById(R.id.etPricePP);
        // Only positive values are prefilled, with the cursor placed at the end of the text.
        if (args.getInt("existingNoOfPeople") > 0) {
            editTxtNoOfGuest.setText(String.valueOf(args.getInt("existingNoOfPeople")));
            editTxtNoOfGuest.setSelection(editTxtNoOfGuest.getText().toString().length());
        }
        if(args.getFloat("pricePP") > 0){
            etPricePP.setText(String.valueOf(args.getFloat("pricePP")));
            etPricePP.setSelection(etPricePP.getText().toString().length());
        }

        AndroidAppUtil.showKeyboardForcefully(getActivity());
        Button btnOk = (Button) getView().findViewById(R.id.btnOk);
        // The button reads as Update when the target is OrderCartFragment.
        if(getTargetFragment() instanceof OrderCartFragment){
            btnOk.setText(getString(R.string.lblUpdate));
        }
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the guest count is validated; e.g. 0 or an empty field shows an error and
                // keeps the dialog open, while the price is passed as parsed.
                int noOfGuest = AppUtil.parseInt(editTxtNoOfGuest.getText().toString());
                float pricePP = AppUtil.parseFloat(etPricePP.getText().toString());
                editTxtNoOfGuest.setError(null);
                if (noOfGuest <= 0) {
                    editTxtNoOfGuest.setError("Enter number of people");
                } else {
                    AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtNoOfGuest);
                    Intent intent = new Intent();
                    intent.putExtra("noOfPeople", noOfGuest);
                    intent.putExtra("pricePP", pricePP);
                    // The result goes straight to the target fragment using the same request code
                    // that showDialog registered.
                    getTargetFragment().onActivityResult(AndroidAppConstants.REQUEST_CODE_NoOfPeople, Activity.RESULT_OK, intent);
                    dismiss();
                }
            }
        });
        Button btnCancelStartOrder = (Button) getView().findViewById(R.id.btnCancelStartOrder);
        btnCancelStartOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTxtNoOfGuest);
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dg = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested on the dialog's window before content is set, which
        // removes the title bar.
        dg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dg;
    }
}
