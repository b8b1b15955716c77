/*
 * Dialog telling the user that a phone confirmation link was sent by SMS for the current cached
 * order, with two clickable texts: one resends the SMS, the other confirms the number manually.
 * Each click runs a background task against LocalOrderService, parses its response array, and on
 * success updates the cached order and reports to the host activity through
 * TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback. The dialog cannot be closed by back press
 * or outside touch, and any dismissal sets the phone-number skip flag to Y for the in-progress
 * order.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.OrderData;

public class ConfirmPhoneNoDialogFragment extends DialogFragment implements RestoCustomListener {

    private static final String CLASS_ID = "ConfirmPhoneNoDialogFragment" + ": ";
    View rootView;

    /**
     * Host activity cast in onAttach; left null if the host does not implement it, since the cast
     * failure is swallowed.
     */
    TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback callback;

    /**
     * Current order taken from the app cache; the tasks read its ids and write customer fields
     * into it.
     */
    OrderData orderData;

    /**
     * Shows a fresh instance tagged with the class name; no arguments are passed, as all data
     * comes from the cached order.
     */
    public static void showCustomerInfoDialog(FragmentActivity act) {
        ConfirmPhoneNoDialogFragment dialog = new ConfirmPhoneNoDialogFragment();
        FragmentManager fm = act.getSupportFragmentManager();
        dialog.show(fm, "ConfirmPhoneNoDialogFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popup_confirm_phone_number, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppService appService = new AppService(getActivity());
        // Loads the order before renderUI because the message and both click handlers read
        // orderData.
        orderData = appService.getCurrentOrderInCache();

        renderUI();
    }

    private void renderUI() {
        TextView tvInitialMsg = rootView.findViewById(R.id.tvHeader1);
        tvInitialMsg.setText("Phone number confirmation link is send via SMS to " + PhoneNumberUtils.formatNumber(orderData.getPhoneNumber()));

        SpannableString msgResendSMS = new SpannableString("Click here to Resend SMS.");
        msgResendSMS.setSpan(new ForegroundColorSpan(Color.RED), 0, msgResendSMS.length(), 0);
        msgResendSMS.setSpan(new StyleSpan(Typeface.BOLD), 0, msgResendSMS.length(), 0);
        ClickableSpan spanResendSMS = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Resend: passes the order's phone, name and email with the resend flag Y.
                RequestTask asyncTask = new RequestTask(getActivity(), orderData.getPhoneNumber(), orderData.getCustomerName(), orderData.getEmailId(), "Y");
                asyncTask.execute();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
            }
        };
        // The span covers the whole phrase, so any tap on it triggers the resend; updateDrawState
        // keeps the link red instead of the default link color.
        msgResendSMS.setSpan(spanResendSMS, 0, msgResendSMS.length(), 0);

        TextView tvSetup4 = (TextView) rootView.findViewById(R.id.tvSetup4);
        tvSetup4.setMovementMethod(new LinkMovementMethod());    // this is imp step to make link clickable in text view
        tvSetup4.setText(TextUtils.concat(getString(R.string.msgMsgNotReceived), " ", msgResendSMS));

        SpannableString msgMarkValid = new SpannableString("Click here");
        msgMarkValid.setSpan(new StyleSpan(Typeface.BOLD), 0, msgMarkValid.length(), 0);
        ClickableSpan spanMarkValid = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Manual confirmation; the task's constructor takes email before name.
                MarkValidPhNoTask asyncTask = new MarkValidPhNoTask(getActivity(), orderData.getPhoneNumber(), orderData.getEmailId(), orderData.getCustomerName());
                asyncTask.execute();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
            }
        };
        msgMarkValid.setSpan(spanMarkValid, 0, msgMarkValid.length(), 0);

        TextView tvMarkValid = (TextView) rootView.findViewById(R.id.tvMarkValid);
        tvMarkValid.setMovementMethod(new LinkMovementMethod());    // this is imp step to make link clickable in text view
        tvMarkValid.setText(TextUtils.concat(getString(R.string.msgManualConfirmPhNo), " ", msgMarkValid, " to confirm phone number manually."));

        View btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity(), getDialog());
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both the dialog and the fragment are made non-cancelable, so only the Cancel button or a
        // successful manual confirmation closes it.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, including after a successful manual confirmation.
        super.onDismiss(dialog);
        AppService appService = new AppService(getActivity());
        appService.setPhoneNumSkip(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), "Y");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            callback = (TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback) context;

        } catch (Throwable t) {
        }
    }

    /**
     * Resends the confirmation SMS. On success the number is still unconfirmed, so validation
     * status is set to N, the host callback gets false as its sixth argument, and the dialog stays
     * open.
     */
    public class RequestTask extends LocServiceCommonTask {

        String phNum, custName, custEmailId, resendSMS;
        boolean result, isNetworkError;
        int customerId;
        int availableLoyaltyPoints;

        public RequestTask(Activity actContext, String phNum, String custName, String custEmailId, String resendSMS) {
            super(actContext, true);
            this.phNum = phNum;
            this.custName = custName;
            this.custEmailId = custEmailId;
            this.resendSMS = resendSMS;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] respDataArr = null;
                LocalOrderService localOrderService = new LocalOrderService(actContext);
                respDataArr = localOrderService.sendPhNoValidationLink(orderData.getAppOrderId(), phNum, custName, custEmailId, resendSMS, orderData.getOrderSource(), "N", orderData.getCeleberationType());

                // Response layout: index 0 Y for success, 1 customer id, 2 customer name, 4
                // loyalty points; e.g. {"Y","42","","","150"} gives result true, customer 42 and
                // 150 points, and the response name is used only when no name was passed in.
                result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(respDataArr, 0));
                customerId = AppUtil.getIntValAtIndex(respDataArr, 1);
                custName = AndroidAppUtil.isBlank(custName) ? AppUtil.getValAtIndex(respDataArr, 2) : custName;
                availableLoyaltyPoints = AppUtil.getIntValAtIndex(respDataArr, 4);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // result is true only after a Y response; any exception leaves it false and leads
                // to the alert, which shows errorMsg or a generic message when it is blank.
                if (result) {
                    orderData.setValidationStatus("N");
                    callback.onPhoneNoAdded(phNum, customerId, custName, custEmailId, orderData.getValidationStatus(), false, availableLoyaltyPoints);
                    AndroidAppUtil.showSnackbar(rootView, "SMS sent successfully.");
                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Error occured. Please try again." : errorMsg, isNetworkError);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Confirms the phone number manually. On success it stores customer id, phone, name, email,
     * status Y and loyalty balance on the cached order, notifies the host with true as its sixth
     * argument, then dismisses the dialog.
     */
    public class MarkValidPhNoTask extends LocServiceCommonTask {
        String phNum, name, email;
        boolean result, isNetworkError;
        int customerId;
        int availableLoyaltyPoints;

        public MarkValidPhNoTask(Activity actContext, String phNum, String email, String name) {
            super(actContext, true);
            this.phNum = phNum;
            this.email = email;
            this.name = name;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] respDataArr = null;
                LocalOrderService localOrderService = new LocalOrderService(actContext);
                respDataArr = localOrderService.markValidPhoneNo4Order(orderData.getAppOrderId(), phNum, name, email, "N");

                result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(respDataArr, 0));
                customerId = AppUtil.getIntValAtIndex(respDataArr, 1);
                // Same response indexes as the resend task, with index 3 supplying the email when
                // none was passed in.
                name = AndroidAppUtil.isBlank(name) ? AppUtil.getValAtIndex(respDataArr, 2) : name;
                email = AndroidAppUtil.isBlank(email) ? AppUtil.getValAtIndex(respDataArr, 3) : email;
                availableLoyaltyPoints = AppUtil.getIntValAtIndex(respDataArr, 4);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
                // Reset explicitly so a failed request always ends in the alert.
                result = false;
                isNetworkError = ae.isNetworkError();
            } catch (Throwable t) {
                errorMsg = t.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                if (result) {
                    orderData.setCustomerId(customerId);
                    orderData.setPhoneNumber(phNum);
                    orderData.setCustomerName(name);
                    orderData.setEmailId(email);
                    orderData.setValidationStatus("Y");
                    orderData.setTotalLoyaltyPointBal4Customer(availableLoyaltyPoints);

                    callback.onPhoneNoAdded(phNum, customerId, name, email, orderData.getValidationStatus(), true, availableLoyaltyPoints);
                    // Dismissing here also triggers onDismiss, so the skip flag is set after a
                    // successful confirmation too.
                    dismiss();

                } else {
                    POSAlertDialog alertDialog = new POSAlertDialog();
                    alertDialog.showOkDialog(actContext, AppUtil.isBlank(errorMsg) ? "Error occured while user validation. Please try again." : errorMsg, isNetworkError);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * The RestoCustomListener callbacks below are not used by this dialog and do nothing.
     */
    @Override
    public void onDialogButtonClicked(boolean isNoClick) {
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
    }

    @Override
    public void onDateTimeSelected(long dtTime) {
    }

    @Override
    public void onItemSelected(int action, int num, int pos) {
    }

    @Override
    public void onApplyAdhocDiscount(float discountPercent, String discCommet) {
    }

    @Override
    public void onPaymentTokenCreated(String token, String paymentGwType) {
    }
}
