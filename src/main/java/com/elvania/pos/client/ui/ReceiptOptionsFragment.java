/*
 * Offers the receipt choices after payment: print, email, print and email, or none, plus optional
 * close-order and keep-open buttons. The order and paid amount come in through newInstance
 * arguments and are read back in onCreate. The email choices use the email already on the order,
 * or ask for one through CommonInputDialog, whose result returns through onUserInputEntered with
 * an action code that selects email only or print plus email. Printing runs PrintReceiptTask with
 * this fragment as the printer-selection callback. The inner tasks call LocalOrderService in the
 * background and move to the real-time activity on success.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.OrderUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PrintReqResponse;

import java.util.ArrayList;

public class ReceiptOptionsFragment extends Fragment implements CommonInputDialog.onUserInputListener, PrinterSelectionCallback {

    /**
     * Prefix for log messages written by this class.
     */
    private static final String CLASS_ID = ReceiptOptionsFragment.class.getSimpleName() + ": ";
    private static final String ARG_PARAM_PmtList = "argPmtList";
    private static final String ARG_PARAM_TotalPaidAmt = "argTtlPaidAmt";
    private static final String ARG_PARAM_OrdData = "argOrdData";
    OrderData orderData;
    float totalActualPaidAmt = 0f;

    /**
     * The order travels as a Parcelable in the arguments bundle, so it survives the fragment being
     * recreated.
     */
    public static ReceiptOptionsFragment newInstance(OrderData orderData, float totalActualPaidAmt) {
        ReceiptOptionsFragment fragment = new ReceiptOptionsFragment();
        Bundle args = new Bundle();
        args.putFloat(ARG_PARAM_TotalPaidAmt, totalActualPaidAmt);
        args.putParcelable(ARG_PARAM_OrdData, orderData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, orderData stays null, and the click handlers below dereference it.
        // Creating the fragment through newInstance provides the arguments.
        if (getArguments() != null) {
            orderData = getArguments().getParcelable(ARG_PARAM_OrdData);
            totalActualPaidAmt = getArguments().getFloat(ARG_PARAM_TotalPaidAmt);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receipt_options_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired here because getView() is non-null only after onCreateView has
        // returned.
        initReceiptOptions();
    }

    private void initReceiptOptions() {
        View.OnClickListener onClickListener = view -> {
            switch (view.getId()) {
                case R.id.chbxRecptOptPrint:
                    closeOrderWithPrint(false, false, null, false);
                    break;

                case R.id.chbxNoReceipt:
                    // Leaves the screen without printing, emailing or calling a close-order task.
                    NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
                    break;

                case R.id.chbxRecptOptEmail:
                    AndroidAppUtil.hideKeyboard(getActivity());
                    // With an email on file, the send flag is set and the email task starts at
                    // once. Otherwise the dialog collects an address and tags the result with the
                    // email-only action code.
                    if(!AppUtil.isBlankCheckNullStr(orderData.getEmailId())){
                        orderData.setSendEmail("Y");
                        // The tapped view is passed in so a failed send can re-enable it.
                        new SendEmailReceiptAfterCloseOrderTask(getActivity(), view).execute();
                    }else{
                        new CommonInputDialog(getActivity(), this, true, AndroidAppConstants.DIALOG_ACTION_SendEmail4Receipt, 0)
                                .showDialog("Send Receipt", orderData.getEmailId(), getString(R.string.lblEmailId), R.string.lblSend);
                    }

                    break;

                case R.id.chbxRecptOptPrintEmail:
                    AndroidAppUtil.hideKeyboard(getActivity());
                    if(!AppUtil.isBlankCheckNullStr(orderData.getEmailId())){
                        orderData.setSendEmail("Y");
                        // Printing starts before the email task. Both run asynchronously and
                        // independently of each other.
                        closeOrderWithPrint(false, false, null, false);
                        new SendEmailReceiptAfterCloseOrderTask(getActivity(), view).execute();
                    }else{
                        new CommonInputDialog(getActivity(), this, true, AndroidAppConstants.DIALOG_ACTION_PrintAndSendEmail4Receipt, 0)
                                .showDialog("Send Receipt", orderData.getEmailId(), getString(R.string.lblEmailId), R.string.lblSend);
                    }
                    break;
            }
        };

        getView().findViewById(R.id.chbxRecptOptPrint).setOnClickListener(onClickListener);
        getView().findViewById(R.id.chbxRecptOptEmail).setOnClickListener(onClickListener);
        getView().findViewById(R.id.chbxRecptOptPrintEmail).setOnClickListener(onClickListener);
        getView().findViewById(R.id.chbxNoReceipt).setOnClickListener(onClickListener);

        // A configuration flag decides whether the close and keep-open buttons are shown at all.
        if(POSAppConfigsUtil.isShowPostOrderActionButtons(getActivity())){
            getView().findViewById(R.id.groupMoreOptions).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btnCloseOrder).setOnClickListener(view -> {
                new CloseOrderTask(getActivity()).executeParallelly();
            });
            getView().findViewById(R.id.btnKeepOrderOpen).setOnClickListener(view -> {
                NavigationUtil.navigate2RealTimeActivity(getActivity(), true);
            });
        }else{
            getView().findViewById(R.id.groupMoreOptions).setVisibility(View.GONE);
        }
    }

    /**
     * Unless called from sync, OrderUtil may require an email before printing. In that case the
     * dialog is shown and nothing is printed here, and the dialog's result then goes down the
     * email-only branch of onUserInputEntered.
     */
    public void closeOrderWithPrint(boolean doReprint, boolean isReqFromSync, ArrayList<Float> paidAmountList, boolean isSplitPrint) {
        PrintReceiptTask task;
        if(!isReqFromSync && OrderUtil.showEmailInputForPrintReceipt(getActivity(), orderData, "PTR")){
            new CommonInputDialog(getActivity(), this, true, AndroidAppConstants.DIALOG_ACTION_SendEmail4Receipt, 0)
                    .showDialog("Send Receipt", orderData.getEmailId(), getString(R.string.lblEmailId), R.string.lblSend);
            return;
        }
        // Passes this fragment as the printer-selection callback, and the same "PTR" code used in
        // the email check above.
        task = new PrintReceiptTask(getActivity(), true, orderData.getAppOrderId(), orderData.getOrderId(), 0, false, "", "", 0, (orderData.getOrderObjId() > 0 ), isReqFromSync, false, paidAmountList, isSplitPrint, "PTR", false, this, false, true);
        task.executeParallelly();

    }

    @Override
    public void onUserInputEntered(String userInputValue, int source, int triggerType) {
        // The source value is the action code given when the dialog was created, and it picks
        // which flow continues.
        if (source == AndroidAppConstants.DIALOG_ACTION_SendEmail4Receipt) {
            orderData.setSendEmail("Y");
            orderData.setEmailId(userInputValue);
            new SendEmailReceiptAfterCloseOrderTask(getActivity(), null).execute();
        }else if (source == AndroidAppConstants.DIALOG_ACTION_PrintAndSendEmail4Receipt) {
            orderData.setSendEmail("Y");
            // Printing starts before the entered address is stored on orderData; the email task
            // that follows reads the updated order.
            closeOrderWithPrint(false, false, null, false);
            orderData.setEmailId(userInputValue);
            new SendEmailReceiptAfterCloseOrderTask(getActivity(), null).execute();
        }
    }

    /**
     * Cancelling does nothing, so the user stays on the options screen.
     */
    @Override
    public void onUserInputCancelled(int source) {

    }

    @Override
    public void showPrinterSelectionDialog(PrintReqResponse printReqResponse) {
        // A single PDF printer is printed to directly through the host activity, which this cast
        // requires to be a CommonActionBarActivity. Any other case opens the selection dialog.
        if(printReqResponse.getPrinterList() != null && printReqResponse.getPrinterList().size() == 1 && printReqResponse.isPdfPrinter()){
            ((CommonActionBarActivity)getActivity()).printPdf(orderData.getOrderId(), printReqResponse.getPrinterType());
        }else{
            new PrinterSelectionDialog(printReqResponse, this).showDialog(getActivity());
        }
    }

    @Override
    public void showPdfPrintSystemDialog(int printerType, String printUrl) {

    }

    @Override
    public void onPrinterSelectionDialogCancelled() {

    }


    /**
     * Common Actions Task
     */
    public class CloseOrderTask extends LocServiceCommonTask {
        /**
         * Set only from an ApplicationException, and passed to the alert so it can show a
         * network-specific dialog.
         */
        boolean isNetworkError;
        /**
         * Stays false when closeOrder throws, which leads to the error dialog.
         */
        boolean result = false;

        public CloseOrderTask(Activity activity) {
            super(activity, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // The ApplicationException catch is listed first so it can read isNetworkError
                // before the general Throwable catch.
                result = new LocalOrderService(appContext).closeOrder(orderData);
            } catch (ApplicationException e) {
                this.errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "setSendReceiptEmailFlag ");
                isNetworkError = e.isNetworkError();
            }catch(Throwable e){
                this.errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, CLASS_ID + "setSendReceiptEmailFlag ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips the result when the activity is gone or finishing, so no dialog is shown on a
            // dead window.
            if(actContext == null || actContext.isFinishing()){
                return;
            }
            try{
                super.onPostExecute(result);
                // this.result is the service outcome; the parameter with the same name is the
                // unused Void.
                if(this.result){
                    NavigationUtil.navigate2RealTimeActivity(actContext, true);
                }else{
                    // Falls back to a generic message when the exception had no text or the
                    // service returned false without throwing.
                    new POSAlertDialog().showOkDialog(actContext, AppUtil.isNotBlank(errorMsg) ? errorMsg : "Something went wrong. Please try again", isNetworkError);
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Common Actions Task
     */
    public class SendEmailReceiptAfterCloseOrderTask extends LocServiceCommonTask {
        /**
         * Becomes true only when the service call returns true without throwing.
         */
        boolean sucess = false;
        /**
         * Null when started from the input dialog rather than from a tapped option.
         */
        View view;

        public SendEmailReceiptAfterCloseOrderTask(Activity activity, View view) {
            super(activity, true);
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Sends the order with its send-email flag and address already set by the caller.
                sucess = new LocalOrderService(appContext).setSendReceiptEmailFlag(orderData);
            }catch(Throwable e){
                errorMsg = e.getMessage();
                AppLoggingUtility.logError(appContext, e, "setSendReceiptEmailFlag ");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try{
                super.onPostExecute(result);
                // On success the user is moved to the real-time activity, ending this receipt
                // flow.
                if(sucess){
                    Toast.makeText(actContext, "Receipt has been sent successfully.", Toast.LENGTH_LONG).show();
                    NavigationUtil.navigate2RealTimeActivity(actContext, true);
                }else{
                    Toast.makeText(actContext, AndroidAppUtil.isBlank(errorMsg) ? "Error occured while sending receipt. Please try again" : errorMsg , Toast.LENGTH_LONG).show();
                    // On failure the tapped option, if there was one, is enabled again so the user
                    // can retry.
                    if(view != null){
                        view.setEnabled(true);
                    }
                }
            }catch(Throwable e){
                // Failures while showing the result are logged, not rethrown.
                AppLoggingUtility.logError(appContext, e, "SendEmailReceiptAfterCloseOrderTask : onPostExecute: ");
            }
        }
    }
}
