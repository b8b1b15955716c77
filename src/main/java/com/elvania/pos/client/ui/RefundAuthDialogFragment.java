/*
 * Shows a non-cancelable dialog that requires an OTP before a partial-payment refund goes through.
 * After the host activity is created, GetCommunicationList4OtpTask loads the contacts for "ACR".
 * If that fails or returns nothing, the dialog shows an error and dismisses; with one contact the
 * OTP is sent straight away, and with several a list lets the user choose. SendOtpTask asks
 * PartialPaymentService to send an OTP for the payment intent and, on success, shows the OTP entry
 * view for that contact. ProcessRefundTask submits the mobile number, the OTP and
 * partialPaymentData. A non-null result goes back to the target fragment through onActivityResult,
 * and the dialog then closes. currentSelectedContact carries the chosen contact between the entry
 * view, resend and refund steps.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.RestoCommonTask;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.ContactData;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.PartialPaymentData;

import java.util.ArrayList;

public class RefundAuthDialogFragment extends DialogFragment implements RestoCustomListener {


    View parentView;
    PartialPaymentData partialPaymentData;
    ContactData currentSelectedContact;

    /**
     * Set in onAttach when the host activity implements UserOtpAuthListener, and null otherwise.
     */
    UserOtpAuthListener otpAuthListener;

    /**
     * The target fragment set here receives the refund result. ProcessRefundTask reports it with
     * REQUEST_CODE_SendOtp4Refund rather than with the requestCode passed in.
     */
    public static void showDialog(FragmentActivity activity, Fragment targetFragment, int requestCode, PartialPaymentData partialPaymentData){
        RefundAuthDialogFragment dialog = new RefundAuthDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("partialPaymentData", partialPaymentData);
        dialog.setArguments(bundle);
        dialog.setTargetFragment(targetFragment, requestCode);
        dialog.show(activity.getSupportFragmentManager(), "RefundAuthDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the dialog is built through showDialog, which stores the
        // payment under this key.
        partialPaymentData = getArguments().getParcelable("partialPaymentData");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceValue) {
        // Inflated with no parent and kept in parentView; renderUI, showEnterOtpView and every
        // task find their views in it.
        return (parentView = inflater.inflate(R.layout.popup_salesreport_auth, null));
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState){
        super.onActivityCreated(saveInstanceState);
        // Contact loading starts once the activity exists, and its onPreExecute shows the progress
        // bar.
        GetCommunicationList4OtpTask getCommList4RefundOtpTask = new GetCommunicationList4OtpTask(getActivity());
        getCommList4RefundOtpTask.execute();
    }

    private void renderUI(ArrayList<ContactData> listContacts){
        TextView tvHeading =  parentView.findViewById(R.id.txtViewHeaderTitle);
        tvHeading.setText("Please authenticate using OTP before proceeding next...");
        // With exactly one contact, the picker is skipped and the OTP is sent without a progress
        // display; the progress bar stays visible until SendOtpTask's onPostExecute hides it. Two
        // or more contacts hide the bar and show the list instead.
        if(listContacts.size() == 1) {
            SendOtpTask task = new SendOtpTask(getActivity(), listContacts.get(0), false);
            task.execute();
        }else {
            parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
            RecyclerView rvMobNos4Otp = parentView.findViewById(R.id.rvMobNos4Otp);
            rvMobNos4Otp.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rvMobNos4Otp.setLayoutManager(layoutManager);
            ContactListAdapter adapter = new ContactListAdapter(listContacts);
            rvMobNos4Otp.setAdapter(adapter);
        }
        // onCreateDialog makes the dialog non-cancelable, so this button is how the user backs
        // out.
        View btnCancel = parentView.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefundAuthDialogFragment.this.dismiss();
            }
        });
    }

    private void showEnterOtpView(ContactData contactData){
        // Stored so the authenticate button and the resend link act on the contact the OTP
        // actually went to.
        currentSelectedContact = contactData;
        parentView.findViewById(R.id.layoutEnterOtp).setVisibility(View.VISIBLE);
        parentView.findViewById(R.id.rvMobNos4Otp).setVisibility(View.GONE);
        parentView.findViewById(R.id.btnAuthenticateOtp).setVisibility(View.VISIBLE);
        TextView tvLblOtp = parentView.findViewById(R.id.tvLblOtp);
        // Masks all but the last four digits, for example 5551234567 becomes "(XXX) XXX-4567". A
        // number shorter than four characters makes substring throw.
        tvLblOtp.setText("OTP sent to (XXX) XXX-" + contactData.getMobileNo().substring(contactData.getMobileNo().length()-4));
        parentView.findViewById(R.id.btnAuthenticateOtp).setOnClickListener(v -> {
            String otp = ((EditText)(parentView.findViewById(R.id.etOTP))).getText().toString();
            // A blank or null-like OTP is rejected before any refund request is made.
            if(AppUtil.isBlankCheckNullStr(otp)){
                new POSAlertDialog().showOkDialog(getActivity(), "Please enter OTP");
                return;
            }
            ProcessRefundTask processRefundTask = new ProcessRefundTask(getActivity(), currentSelectedContact, otp, true);
            processRefundTask.executeParallelly();
        });

        Handler handler = new Handler();
        // The resend link appears 10000 ms after the OTP view is shown. A successful resend calls
        // showEnterOtpView again, which posts another 10 s timer.
        handler.postDelayed(() -> {
            try {
                // By the time the delay ends the dialog may be gone; this check and the catch-all
                // stop a late reveal from crashing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                View viewResendOTP = parentView.findViewById(R.id.txtViewResendOTP);
                viewResendOTP.setVisibility(View.VISIBLE);
                viewResendOTP.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));

                viewResendOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link hides on click, so only one resend is possible until the next
                        // delayed reveal.
                        v.setVisibility(View.GONE);
                        SendOtpTask task = new SendOtpTask(getActivity(), currentSelectedContact, true);
                        task.execute();
                    }
                });
            } catch (Throwable t) {
                // DO nothing as it is just to show resend otp after some time
            }
        }, 10000);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both outside touches and the back button are blocked, so the dialog leaves only through
        // Cancel, an error dismissal or a completed refund.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // A host that doesn't implement UserOtpAuthListener throws ClassCastException, which
            // is caught and leaves the listener null.
            otpAuthListener = (UserOtpAuthListener) context;
        }catch (Throwable t) {
            otpAuthListener = null;
        }
    }

    /**
     * The RestoCustomListener callbacks below are implemented as no-ops in this dialog.
     */
    @Override
    public void onPaymentTokenCreated(String paymentRefId, String paymentGatewayToken) {

    }

    @Override
    public void onApplyAdhocDiscount(float discountPrice, String paymentGatewayToken) {

    }

    @Override
    public void onDateTimeSelected(long timeInMillis) {

    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveButtonClicked) {

    }

    @Override
    public void onItemSelected(int type, int id, int quantity) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddress) {

    }

    interface UserOtpAuthListener{
        void onUserAuthenticated(int userId);
    }

    /**
     * Lists one row per contact, each with its masked number and its own send-OTP button.
     */
    public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {

        ArrayList<ContactData> listContacts;

        public ContactListAdapter(ArrayList<ContactData> listContacts) {
            super();
            this.listContacts = listContacts;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View listViewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_sendotp, parent, false);
            return new ViewHolder(listViewItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ContactData contactData = listContacts.get(holder.getAdapterPosition());
            String communicationTag = "";
            // The communication tag is shown as a prefix only when it isn't blank, e.g. "Manager:
            // (XXX) XXX-4567".
            if(AppUtil.isNotBlank(contactData.getCommunicationTag())){
                communicationTag = contactData.getCommunicationTag() + ":  ";
            }
            holder.tvLblContactInfo.setText(communicationTag + "(XXX) XXX-" + contactData.getMobileNo().substring(contactData.getMobileNo().length()-4));
        }

        @Override
        public int getItemCount() {
            return listContacts.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvLblContactInfo;
            Button btnSendOtp2Contact;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLblContactInfo = itemView.findViewById(R.id.tvLblContactInfo);
                btnSendOtp2Contact = itemView.findViewById(R.id.btnSendOtp2Contact);
                btnSendOtp2Contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the OTP to the contact in the tapped row, with progress display
                        // on; each tap starts a new task.
                        SendOtpTask task = new SendOtpTask(getActivity(), listContacts.get(getAdapterPosition()), true);
                        task.execute();
                    }
                });
            }
        }
    }

    public class GetCommunicationList4OtpTask extends RestoCommonTask {
        boolean result;
        ArrayList<ContactData> listContacts;
        String errorMsg;

        public GetCommunicationList4OtpTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar stays visible until renderUI hides it for a multi-contact list, or
            // SendOtpTask hides it in the single-contact case.
            parentView.findViewById(R.id.progressBarSR).setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // On failure listContacts stays null, which onPostExecute handles the same way as
                // an empty list.
                listContacts = new UserService(appContext).getContactList4SendOtp("ACR");
            } catch (Throwable ex) {
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "GetCommList4RefundOtpTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing is shown if the activity is already finishing.
            if(actContext == null || actContext.isFinishing()){
                return;
            }
            try {
                super.onPostExecute(result);

                // With no contacts the OTP can't be sent, so the error is shown and the dialog
                // closes.
                if (listContacts == null || listContacts.size() <= 0) {
                    new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg)?"Something went wrong. Please try again":errorMsg);
                    parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
                    RefundAuthDialogFragment.this.dismiss();
                    return;
                }
                renderUI(listContacts);
            }catch (Throwable t){
                AppLoggingUtility.logError(appContext, t, "GetCommunicationList4OtpTask");
            }
        }
    }

    public class SendOtpTask extends RestoCommonTask {
        String errorMsg;
        boolean result;
        ContactData contactData;
        public SendOtpTask(Activity activity, ContactData contactData, boolean displayProgress) {
            super(activity, displayProgress);
            this.contactData = contactData;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The OTP is tied to the payment intent of the refund being authorised; an
                // exception counts as false and keeps the message.
                result = new PartialPaymentService(appContext).sendOtp4Refund(contactData.getMobileNo(), partialPaymentData.getPaymentIntentId());
            } catch (Throwable ex) {
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "SendOtpTask");
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // The progress bar is hidden whether the send succeeded or failed.
                parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);
                // this.result is the field holding the send outcome; the Void parameter has the
                // same name.
                if (this.result) {
                    showEnterOtpView(contactData);
                } else {
                    new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg)?"Something went wrong. Please try again":errorMsg);
                }
            }catch (Throwable t){
                AppLoggingUtility.logError(appContext, t, "SendOtpTask");
            }
        }
    }

    public class ProcessRefundTask extends RestoCommonTask {
        PartialPaymentData pmtDta4Refund;
        ContactData contactData;
        String otp;
        String errorMsg;

        public ProcessRefundTask(Activity activity, ContactData contactData, String otp, boolean displayProgress) {
            super(activity, displayProgress);
            this.contactData = contactData;
            this.otp = otp;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // A null return or an exception leaves pmtDta4Refund null, which onPostExecute
                // treats as failure.
                pmtDta4Refund = new PartialPaymentService(appContext).processRefund(contactData.getMobileNo(), otp, partialPaymentData);
            } catch (Throwable ex) {
                errorMsg = ex.getMessage();
                AppLoggingUtility.logError(appContext, ex, "ProcessRefundTask");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips all UI work if the host activity has already been destroyed.
            if(AndroidAppUtil.isActivityDestroyed(actContext)){
                return;
            }
            try {
                super.onPostExecute(result);
                parentView.findViewById(R.id.progressBarSR).setVisibility(View.GONE);

                if(pmtDta4Refund != null){
                    // The target fragment set in showDialog gets the result by a direct call to
                    // its onActivityResult, so it must not be null here.
                    Fragment targetFragment = getTargetFragment();
                    Intent intent = new Intent();
                    intent.putExtra("pmtDta4Refund", pmtDta4Refund);
                    targetFragment.onActivityResult(AndroidAppConstants.REQUEST_CODE_SendOtp4Refund, Activity.RESULT_OK, intent);
                    // The keyboard opened for OTP entry is hidden before the dialog goes away.
                    AndroidAppUtil.hideKeyboard(getContext(), getDialog());
                    // dismissAllowingStateLoss lets the dialog close even if the activity state
                    // has already been saved.
                    RefundAuthDialogFragment.this.dismissAllowingStateLoss();
                }else{
                    new POSAlertDialog().showOkDialog(getActivity(), AppUtil.isBlank(errorMsg)?"Something went wrong. Please try again":errorMsg);
                }
            }catch (Throwable t){
                AppLoggingUtility.logError(appContext, t, "ProcessRefundTask");
            }
        }
    }
}
