/*
 * Shows a dialog that cannot be cancelled, where the operator enters the one-time code sent to the
 * phone number on the cached current order, and reports a successful check back to the fragment
 * that opened it. onCreate loads the order from AppService's cache, and renderUI wires the buttons
 * to two inner tasks. Both tasks call LocalOrderService in the background, read a "Y" flag from
 * the first element of the returned array, and handle the outcome on the UI thread. The tasks
 * share the outer orderData and parentView fields. Only a successful validation calls the target
 * fragment's onActivityResult with RESULT_OK before dismissing.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.util.AndroidAppConstants;

import java.util.Locale;

public class OTPAuthDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView. renderUI and both tasks' onPostExecute look up their child views
     * through this field.
     */
    View parentView;
    /**
     * Loaded in onCreate and reloaded after a successful resend. Every service call takes its
     * order id, phone, name and email from here.
     */
    OrderData orderData;

    /**
     * The target fragment and REQUESTCODE_OTP_VALIDATION set here are what MarkValidPhNoTask later
     * reads back through getTargetFragment and getTargetRequestCode. The arguments bundle is
     * empty.
     */
    public static void showDialog(FragmentActivity fragmentActivity, Fragment targetFragment) {
        OTPAuthDialogFragment myDialogFragment = new OTPAuthDialogFragment();
        Bundle args = new Bundle();
        myDialogFragment.setArguments(args);
        myDialogFragment.setTargetFragment(targetFragment, AndroidAppConstants.REQUESTCODE_OTP_VALIDATION);
        myDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "OTPAuthDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order must be loaded here, before onActivityCreated runs renderUI, because renderUI
        // formats its phone number straight away.
        AppService appService = new AppService(getActivity());
        orderData = appService.getCurrentOrderInCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, and kept in a field for later lookups.
        parentView = inflater.inflate(R.layout.popup_otp_auth, null);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after both the view and orderData are set, which renderUI needs.
        renderUI();
    }

    private void renderUI() {
        // Formats the number using US conventions, then colours the whole formatted string blue
        // with a span from 0 to its length.
        String formattedPhoneNo = PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry());
        SpannableString ss1 =  new SpannableString(formattedPhoneNo);
        ss1.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ss1.length(), 0);

        ((TextView)parentView.findViewById(R.id.tvLblOtp)).setText(TextUtils.concat("OTP sent to ", ss1,
                ". Ask customer for OTP to use LoyaltyPoints."));

        parentView.findViewById(R.id.btnAuthenticateOtp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is looked up on each click, so the value read is the current input,
                // with surrounding spaces trimmed.
                EditText etOtp = (EditText) parentView.findViewById(R.id.etOTP);
                String otp = etOtp.getText().toString().trim();

                // A blank code shows an error on the field and starts no task.
                if(AppUtil.isBlank(otp)) {
                    etOtp.setError("Please enter OTP");
                    return;
                }

                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());

                // Validates using the entered code. On success, the task notifies the target
                // fragment and closes this dialog.
                new MarkValidPhNoTask(getActivity(), otp).executeParallelly();
            }
        });

        parentView.findViewById(R.id.btnResendOTP).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the service to send the code again, using the same order details.
                new SendOTPTask(getActivity()).executeParallelly();
            }
        });

        parentView.findViewById(R.id.btnMarkValid).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                // Runs the same validation task as the authenticate button, but passes null
                // instead of an entered code.
                new MarkValidPhNoTask(getActivity(), null).executeParallelly();
            }
        });

        // Shared by the quit and cancel buttons. It dismisses without calling the target fragment,
        // so the caller receives no result.
        View.OnClickListener quitListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                dismiss();
            }
        };

        parentView.findViewById(R.id.btnQuitPopup).setOnClickListener(quitListener);
        parentView.findViewById(R.id.btnCancel).setOnClickListener(quitListener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Together with setCancelable(false), this blocks dismissal by an outside tap or the back
        // key, so only the buttons close the dialog.
        d.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Requested here, before the fragment sets its view as the window content, since a window
        // feature cannot be requested after that.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    /**
     * Re-sends the code. On success it briefly shows a confirmation line in the dialog; on failure
     * it shows an alert.
     */
    public class SendOTPTask extends LocServiceCommonTask {

        boolean result;
        boolean isNetworkError;
        /**
         * Parsed from the second element of the service response.
         */
        int customerId;

        public SendOTPTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void ... params) {
            try {
                LocalOrderService locOrdService = new LocalOrderService(actContext);
                // Passes the order details plus fixed "Y" and "N" flag values through to the
                // service unchanged.
                String res[] = locOrdService.sendPhNoValidationLink(orderData.getAppOrderId(), orderData.getPhoneNumber(), orderData.getCustomerName(),
                        orderData.getEmailId(), "Y", orderData.getOrderSource(),
                        "N", orderData.getCeleberationType());
                // result is true only when the first element equals "Y", ignoring case.
                result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(res, 0));
                customerId= AppUtil.getIntValAtIndex(res, 1);
            } catch (ApplicationException e) {
                // The network flag from an ApplicationException is passed to the alert. For any
                // other Throwable, isNetworkError stays false.
                errorMsg = e.getMessage();
                isNetworkError = e.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                // Skips all UI work once the fragment is detached or its activity is finishing.
                if(getActivity() == null || getActivity().isFinishing())
                    return;

                if(result) {
                    AppService appService = new AppService(getActivity());
                    // Reloads the cached order, so the message shows the cache's current phone
                    // number rather than the one loaded in onCreate.
                    orderData = appService.getCurrentOrderInCache();

                    TextView tvMsg = (TextView)parentView.findViewById(R.id.tvLblSmsSentMsg);
                    String formattedPhoneNo1 = PhoneNumberUtils.formatNumber(orderData.getPhoneNumber(), Locale.US.getCountry());

                    SpannableString ss11 =  new SpannableString(formattedPhoneNo1);
                    ss11.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ss11.length(), 0);
                    tvMsg.setText(TextUtils.concat("OTP sent successfully to  ", ss11));
                    tvMsg.setVisibility(View.VISIBLE);

                    // Hides the confirmation again after 5000 ms. The null check guards the case
                    // where parentView has been cleared by then.
                    tvMsg.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (parentView != null)
                                parentView.findViewById(R.id.tvLblSmsSentMsg).setVisibility(View.GONE);
                        }
                    }, 5000);

                } else {
                    POSAlertDialog alertDiag = new POSAlertDialog();
                    // Falls back to a generic message when the error text is blank.
                    alertDiag.showOkDialog(actContext, AppUtil.isBlank(errorMsg)
                            ? "Error occured. Please try again." : errorMsg, isNetworkError);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Checks the code with the service. When enteredOtp is null, which the mark-valid button
     * passes, the service call receives no code.
     */
    public class MarkValidPhNoTask extends LocServiceCommonTask {

        boolean result;
        boolean isNetworkError;
        String enteredOtp;

        public MarkValidPhNoTask(Activity activity, String otp) {
            super(activity, true);
            enteredOtp = otp;
        }

        @Override
        protected Void doInBackground(Void ... params) {
            try {
                LocalOrderService locOrdService = new LocalOrderService(actContext);
                String res[] = locOrdService.markValidPhoneNo4Order(orderData.getAppOrderId(), orderData.getPhoneNumber(), orderData.getCustomerName(),
                        orderData.getEmailId(), "N", enteredOtp);
                // Any reply other than "Y" at index 0 counts as failure. The catch blocks also
                // force result to false.
                result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(res, 0));
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                result = false;
                isNetworkError = e.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                result = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            try {
                // Both the task's activity and the fragment's host are checked before touching the
                // target fragment or showing an alert.
                if (actContext == null || actContext.isFinishing())
                    return;

                if (getActivity() == null)
                    return;

                if(result) {
                    // The target fragment is called directly with the request code from showDialog
                    // and no Intent. This happens before dismiss, so the caller is notified while
                    // the dialog still exists.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    dismiss();
                } else {
                    POSAlertDialog alertDiag = new POSAlertDialog();
                    alertDiag.showOkDialog(actContext, AppUtil.isBlank(errorMsg)
                            ? "Error occured while user validation. Please try again." : errorMsg, isNetworkError);
                }
            } catch (Throwable t) {
            }
        }
    }
}
