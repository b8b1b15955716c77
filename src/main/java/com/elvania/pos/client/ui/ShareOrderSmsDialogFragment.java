/*
 * Non-cancellable dialog that shows an order SMS text and lets the user copy it, send it to a
 * phone number, show it as a QR code or pass it to a share chooser. showDialogFragment stores the
 * text under the "orderSMS" argument, onCreate reads it back, and onActivityCreated loads the
 * cached current order before renderUI wires the buttons. Send SMS opens CommonInputDialog with
 * this fragment as its listener. The entered number reaches onUserInputEntered, which starts
 * SendSmsTask. In the background the task reloads the cached order, asks LocalOrderService to send
 * the SMS for its app order id, and then shows the outcome in an alert.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.OrderData;

public class ShareOrderSmsDialogFragment extends DialogFragment implements CommonInputDialog.onUserInputListener {

    private static final String CLASS_ID = ShareOrderSmsDialogFragment.class.getSimpleName() + ": ";
    OrderData orderData;
    View rootView;
    String orderSMS;

    /**
     * The text travels in the arguments bundle rather than a constructor, so it is still available
     * if the framework recreates the fragment.
     */
    public static void showDialogFragment(FragmentActivity activity, String orderSMS) {
        final ShareOrderSmsDialogFragment dialogFragment = new ShareOrderSmsDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderSMS", orderSMS);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), ShareOrderSmsDialogFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments returns null for an instance not created through showDialogFragment, and
        // this line would then throw.
        orderSMS = bundle.getString("orderSMS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the dialog window hosts the returned view.
        rootView =  inflater.inflate(R.layout.dialog_share_ordersms, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppService appService = new AppService(getActivity());
        // The send task does not use this field; it reads the cached order again when it runs.
        orderData = appService.getCurrentOrderInCache();
        renderUI();
    }


    private void renderUI(){
        ((TextView)rootView.findViewById(R.id.txtViewHeaderTitle)).setText(getResources().getString(R.string.lblShareOrderSMS));
        ((TextView)rootView.findViewById(R.id.tvOrderSmsMsg)).setText(orderSMS);

        OnClickListener quitListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareOrderSmsDialogFragment.this.dismiss();
            }
        };
        View btnQuitPopup = rootView.findViewById(R.id.btnQuitPopup);
        // The quit button is made visible because onCreateDialog blocks closing by back press or
        // outside touch, so this button is the way out.
        btnQuitPopup.setVisibility(View.VISIBLE);
        btnQuitPopup.setOnClickListener(quitListener);

        rootView.findViewById(R.id.btnCopyMsg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.copyText2Clipboard(getActivity(), "Order SMS", orderSMS);
                AndroidToastUtil.showToast(getActivity(), "Order SMS copied.");
            }
        });

        rootView.findViewById(R.id.btnSendSMS).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This fragment is passed as the listener, so the number the user enters arrives
                // in onUserInputEntered; the phone input type brings up a numeric keypad.
                CommonInputDialog inputDialog = new CommonInputDialog(getActivity(), ShareOrderSmsDialogFragment.this, false, 0, 0, InputType.TYPE_CLASS_PHONE);
                inputDialog.showDialog("Send SMS", null, getString(R.string.lblEnterCustPhone), R.string.lblSubmit);
            }
        });

        rootView.findViewById(R.id.btnScanQRCode).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowQRCodeDialog dialog = new ShowQRCodeDialog(getActivity(), orderSMS, "Scan QR Code to share Order SMS");
                dialog.showDialog();
            }
        });

        rootView.findViewById(R.id.btnShareSms).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentChooserBottomSheetFragment.showDialogFragment(getActivity(), orderSMS);
            }
        });
    }

    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both calls are needed: the fragment-level setCancelable(false) blocks the back press,
        // and the dialog flag blocks outside touches.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
		// requestFeature has to happen before any content is set on the window, which is why it
		// runs here before the view is attached.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

    @Override
    public void onUserInputEntered(String value, int actionSeqNo, int customFlag) {
        // Runs the send off the UI thread through LocServiceCommonTask's parallel execution.
        new SendSmsTask(getActivity(), value).executeParallelly();
    }

    /**
     * Cancelling the number entry leaves this dialog open and does nothing else.
     */
    @Override
    public void onUserInputCancelled(int customFlag) {

    }

    public class SendSmsTask extends LocServiceCommonTask {
        /**
         * Stays false unless the service call returns true, so any exception ends in the failure
         * alert.
         */
        boolean result = false;
        String mobileNo;
        public SendSmsTask(Activity actContext, String mobileNo) {
            super(actContext, true);
            this.mobileNo = mobileNo;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AppService appService = new AppService(getActivity());
                // The order is read at send time rather than taken from the fragment's orderData
                // field.
                OrderData orderData = appService.getCurrentOrderInCache();
                LocalOrderService localOrderService = new LocalOrderService(appContext);
                result = localOrderService.sendOrderSMSManually_sync(orderData.getAppOrderId(), mobileNo);
            } catch (Throwable e) {
                // errorMsg is the base task's field; it is stored here so onPostExecute can show
                // the exception text.
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, "SendSmsTask:");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the fragment is detached or its activity is finishing, nothing is shown and
            // super.onPostExecute is not called either.
            if(getActivity() != null && !getActivity().isFinishing()) {
                try {
                    super.onPostExecute(result);
                    if (this.result) {
                        new POSAlertDialog().showOkDialog(actContext, "SMS sent successfully.");
                    } else {
                        // Falls back to a generic message when errorMsg is blank, for example when
                        // the service returns false without throwing.
                        new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again");
                    }
                } catch (Throwable th) {
                    AppLoggingUtility.logError(appContext, th, "SendSmsTask");
                }
            }
        }
    }
}
