/*
 * Collects a refund amount and comment for a partial payment, then passes the payment to OTP
 * authorisation. The refundable limit is the amount paid minus what has already been refunded.
 * Valid input is written onto the same PartialPaymentData, which is then handed to
 * RefundAuthDialogFragment with this dialog as its target. When that dialog reports RESULT_OK
 * through onActivityResult, the original and refunded payment data go to the host activity's
 * OnPaymentRefundedCallback and this dialog closes. Screen orientation is locked when
 * authorisation opens and unlocked whenever this dialog is dismissed.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.PartialPaymentData;

public class RefundDialogFragment extends DialogFragment {

    private static final String CLASS_ID = "RefundDialogFragment: ";

    PartialPaymentData partialPaymentData;
    CurrencyEditText etRefundAmount;
    /**
     * Refundable balance, e.g. 50.00 paid with 20.00 already refunded gives 30.00.
     */
    float refundAmtUpto;
    /**
     * Taken from the host activity in onAttach; it stays null if the activity doesn't implement
     * the interface.
     */
    OnPaymentRefundedCallback callback;
    public static void showDialog(FragmentManager manager, PartialPaymentData partialPaymentData) {
        RefundDialogFragment dialog = new RefundDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("partialPaymentData", partialPaymentData);
        bundle.putInt("requestCode", AndroidAppConstants.REQUEST_CODE_RefundPmt);
        dialog.setArguments(bundle);
        dialog.show(manager, "RefundDialogFragment");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        partialPaymentData = getArguments().getParcelable("partialPaymentData");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceValue) {
        return inflater.inflate(R.layout.popup_refund_payment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceValue) {
        super.onViewCreated(view, savedInstanceValue);
        etRefundAmount = getView().findViewById(R.id.etRefundAmount);
        AndroidAppUtil.setCurrencyEditTextAttributes(getContext(), etRefundAmount);

        view.findViewById(R.id.btnRefund).setOnClickListener(v -> refundPayment());
        view.findViewById(R.id.btnQuitPopup).setOnClickListener(v -> {
            AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
            dismiss();
        });
        // Computed after the view exists because partialPaymentData is read from the arguments in
        // onCreate.
        this.refundAmtUpto = partialPaymentData.getAmountPaid() - partialPaymentData.getTotalAmtRefunded();
        TextView tvRefundUptoMsg = getView().findViewById(R.id.tvRefundUptoMsg);
        tvRefundUptoMsg.setText(getString(R.string.lblRefundUptoMsg, AppUtil.formatWithCurrency(this.refundAmtUpto, RestoAppCache.getAppConfig(getActivity()).getCurrencyType())));
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState){
        super.onActivityCreated(saveInstanceState);
    }


    private void refundPayment(){
        // The double from the currency field goes through a string to become a float, which is the
        // type the payment data stores.
        float refundAmt = AppUtil.parseFloat(String.valueOf(etRefundAmount.getCleanDoubleValue()));
        String refundComments = ((EditText)getView().findViewById(R.id.etRefundComments)).getText().toString();
        // Zero or negative amounts are rejected before the limit check.
        if(refundAmt <= 0){
            new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgEnterAmt2Refund));
            return;
        }
        // Compared against the rounded limit; any amount above it is rejected, and the allowed
        // maximum is shown again.
        if(AndroidAppUtil.compareFloat(refundAmt, AndroidAppUtil.roundDecimalNumber(this.refundAmtUpto))  > 0){
            new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.lblRefundUptoMsg, AppUtil.formatWithCurrency(this.refundAmtUpto, RestoAppCache.getAppConfig(getActivity()).getCurrencyType())));
            return;
        }
        // A refund comment is required before authorisation starts.
        if(AppUtil.isBlank(refundComments)){
            new POSAlertDialog().showOkDialog(getActivity(), getString(R.string.msgEnterRefundComments));
            return;
        }
        // These values are set on the same object that is passed to the auth dialog, which sends
        // it to processRefund.
        this.partialPaymentData.setAmountToRefund(refundAmt);
        this.partialPaymentData.setRefundComments(refundComments);
        AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
        // Locked here and released in onDismiss, so the orientation stays fixed for the whole OTP
        // flow.
        AndroidAppUtil.lockScreenOrientation(getActivity());
        // Passing this fragment as the target is what routes the refund result back to
        // onActivityResult below.
        RefundAuthDialogFragment.showDialog(getActivity(), this,
                AndroidAppConstants.REQUEST_CODE_SendOtp4Refund , partialPaymentData);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            callback = (OnPaymentRefundedCallback) context;
        }catch (Throwable t){
            // A failed cast is only logged, and callback keeps its previous value.
            AppLoggingUtility.logError(context, t, "SendEmailReceiptAfterCloseOrderTask : onAttach: ");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or not RESULT_OK, are ignored and the dialog stays
        // open.
        if (requestCode == AndroidAppConstants.REQUEST_CODE_SendOtp4Refund && resultCode == Activity.RESULT_OK){
            // This is the refund result that ProcessRefundTask put under "pmtDta4Refund".
            PartialPaymentData pmtDta4Refund = data.getParcelableExtra("pmtDta4Refund");
            callback.onPaymentRefunded(partialPaymentData, pmtDta4Refund);
            dismiss();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unlocks on every dismissal, whether from Quit or after a successful refund.
        AndroidAppUtil.unlockScreenOrientation(getActivity());
    }

    public interface OnPaymentRefundedCallback{
        public void onPaymentRefunded(PartialPaymentData originalPmtData, PartialPaymentData pmtDta4Refund);
    }
}
