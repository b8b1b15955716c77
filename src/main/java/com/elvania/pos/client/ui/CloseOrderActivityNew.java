/*
 * Runs the screen that takes payments for one order and then closes it. DownloadOrderTask loads
 * the order, and onOrderDownloadComplete adds up the recorded partial payments, fills the amount
 * box with the remaining balance and shows payment-option checkboxes in a horizontal list. Picking
 * an option either loads a payment fragment into the right container or starts a CS payment. A CS
 * payment goes as a socket message when AppService reports a customer connected, and otherwise to
 * CardSwipePaymentActivity. Other settlements are written by CreatePartialPaymentTask. Once the
 * paid total covers the bill, initReceiptOptions hides the options and shows change and receipt
 * choices. Local broadcasts re-download the order, recreate the screen or update the progress
 * dialog, and all of these paths share orderData, listPartialPayments, totalAmountPaid and
 * isPaymentReqInProgress.
 */
package com.elvania.pos.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.asynktasks.DownloadOrderTask;
import com.elvania.pos.client.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.NavigationUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderResponse;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CloseOrderActivityNew extends CommonActionBarActivity implements DownloadOrderTask.DownloadOrderLisener,
        PrinterSelectionCallback, ApplyCreditOrGCDialogFragment.CreditApplyListener, TipDialog.OnTipApplyListner,
        TakePhoneNoDialogFragment.OnPhoneNumberAddedCallback, AddTip2OrderDialog.OnAddTipAfterCloseOrderListener,
        CommonInputDialog.onUserInputListener, TroubleshootingListener {

    /**
     * Prefix added to every error the inner tasks log, so entries can be traced back to this
     * screen.
     */
    private static final String CLASS_ID = CloseOrderActivityNew.class.getSimpleName() + ": ";
    /**
     * Set by doPaymentEntry just before CreatePartialPaymentTask starts. Cleared in that task's
     * onPostExecute and at the end of every order download. While it is true, doPaymentEntry
     * rejects another request with an alert. The CS path never sets it.
     */
    boolean isPaymentReqInProgress = false;

    OrderData orderData;
    ArrayList<PartialPaymentData> listPartialPayments;
    /**
     * Sum of getAmount() over the recorded partial payments. Rebuilt from the list by
     * recalculatePaymentTotal and increased in CreatePartialPaymentTask after a successful entry.
     * The balance still owed is always computed as getTotalBill() minus this value.
     */
    float totalAmountPaid;
    /**
     * Sum of getAmountPaid() over the completed payments, computed only in initReceiptOptions. It
     * may exceed the bill, and showReturnAmount displays the excess.
     */
    float totalActualPaidAmt = 0;
    /**
     * Becomes true when the receipt options are shown. From then on, confirming back navigation
     * goes to the real-time activity instead of the previous screen.
     */
    boolean orderClosed;
    String currencyType;
    PaymentOptionsAdapter adapter;
    /**
     * The fragment most recently placed in layoutRightContainer by loadFragment, or null after
     * unloadCurrentFragment. The amount text watcher reads it to decide whether to act.
     */
    Fragment currentFragment;
    boolean is18InchTablet;
    /**
     * Created once on first need and then attached and detached repeatedly, so that changing the
     * amount in code does not trigger its onTextChanged.
     */
    TextWatcher txtWatcherCash;
    boolean orderRedownloaded = false;
    /**
     * Progress dialog shown while a CS payment request is waiting for replies. Broadcast handlers
     * dismiss or update it.
     */
    CardSwipePaymentProgressDialog paymentProgressDialog;
    boolean smsValidationEnabled;
    /**
     * Amount to charge for the next payment. It is prefilled with the remaining balance and the
     * user can edit it; card-swipe payments read it through getAmount2Pay.
     */
    CurrencyEditText etAmountToPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closeorder);
        setupToolbar();

        is18InchTablet = AndroidAppUtil.is18InchTablet(this);
        currencyType = RestoAppCache.getAppConfig(this).getCurrencyType();

        // The order defaults to the app state's in-progress order. A launch from a notification
        // replaces it with the "appOrderId" extra, which falls back to 0 when the extra is
        // missing.
        int appOrderId = RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess();
        boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        if(isFromNotification) {
            appOrderId = getIntent().getIntExtra("appOrderId",0);
        }

        etAmountToPay = findViewById(R.id.etAmount);
        AndroidAppUtil.setCurrencyEditTextAttributes(this, etAmountToPay);
        // Runs in parallel and reports back to onOrderDownloadComplete, which is the first place
        // orderData is set. Until then orderData is null, which is why the broadcast handlers
        // check it before use.
        new DownloadOrderTask(this,this, true, appOrderId, "Y", "N",
                false,true).executeParallelly();

        bindManageCardReaderService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and removed in onStop, so broadcasts arrive
        // only while the screen is in the foreground.
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        unRegisterBroadcastReceiver();
        super.onStop();
    }

    /**
     * Detaches the watcher; this does nothing if the watcher has not been created yet.
     */
    private void removeAmountTextWatcher() {
        if(txtWatcherCash != null)
            etAmountToPay.removeTextChangedListener(txtWatcherCash);
    }

    /**
     * Attaches the watcher only when no PaymentOptionsFragment is showing or the one showing has
     * settlement type CA. For example, a PaymentOptionsFragment showing any other settlement makes
     * this return without attaching.
     */
    private void setAmountTextWatcher() {
        Fragment currentFragment1 = currentFragment;
        PaymentOptionsFragment fragPmt = null;
        if( currentFragment1 instanceof PaymentOptionsFragment){
            fragPmt = (PaymentOptionsFragment)currentFragment1;
        }
        if(fragPmt != null && !"CA".equalsIgnoreCase(fragPmt.getPmtSettlementType())) {
            return;
        }

        if(txtWatcherCash == null) {
            txtWatcherCash = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // When the user edits the amount while a CA PaymentOptionsFragment is showing,
                    // that fragment's cash choices are unselected. The fragment is looked up again
                    // on each keystroke because currentFragment can change after the watcher was
                    // created.
                    Fragment currentFragment1 = currentFragment;
                    PaymentOptionsFragment fragPmt = null;
                    if( currentFragment1 instanceof PaymentOptionsFragment){
                        fragPmt = (PaymentOptionsFragment)currentFragment1;
                    }
                    if(fragPmt != null && "CA".equalsIgnoreCase(fragPmt.getPmtSettlementType())) {
                        fragPmt.unselectCashOptions();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
        }
        etAmountToPay.addTextChangedListener(txtWatcherCash);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first chain handles order-specific actions. Each one compares the "appOrderId"
            // extra with the order on screen, or with the app state's in-progress order for
            // paidOnCustPg, and ignores broadcasts meant for other orders.
            if ("paidOnCustPg".equalsIgnoreCase(intent.getAction())) {
                int appOrderId = intent.getIntExtra("appOrderId", 0);
                if(appOrderId == RestoAppCache.getAppState(CloseOrderActivityNew.this).getCurrentAppOrderIdInProgess()) {
                    // The fragment is removed and the receiver unregistered before recreate(). The
                    // fresh onCreate then downloads the order again and registers the receiver on
                    // resume.
                    unloadCurrentFragment();
                    unRegisterBroadcastReceiver();
                    CloseOrderActivityNew.this.recreate();
                }

            } else if ("applyLP".equalsIgnoreCase(intent.getAction())) {
                int appOrderId = intent.getIntExtra("appOrderId", 0);
                if(orderData != null && appOrderId == orderData.getAppOrderId()) {
                    // The discount change alters the bill, so the selection and the amount box are
                    // reset and the order is downloaded again. The amount set here still uses the
                    // old totals until onOrderDownloadComplete refills it.
                    clearSelectPmtOption();
                    new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true,
                            RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess(), "Y", "N",
                            false, true).executeParallelly();
                    new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this,
                            "LoyaltyPoints discount applied by customer.");
                }
            } else if ("rmvLP".equalsIgnoreCase(intent.getAction())) {
                int appOrderId = intent.getIntExtra("appOrderId", 0);
                if(orderData != null && appOrderId == orderData.getAppOrderId()) {
                    clearSelectPmtOption();
                    new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true,
                            RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess(), "Y", "N",
                            false, true).executeParallelly();
                    AndroidToastUtil.showToast(CloseOrderActivityNew.this,
                            "LoyaltyPoint discount removed by customer.");
                }
            } else if ("rmvCpn".equalsIgnoreCase(intent.getAction())) {
                int appOrderId = intent.getIntExtra("appOrderId", 0);
                if(orderData != null && appOrderId == orderData.getAppOrderId()) {
                    clearSelectPmtOption();
                    new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true,
                            RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess(), "Y", "N",
                            false, true).executeParallelly();
                    AndroidToastUtil.showToast(CloseOrderActivityNew.this,
                            "Coupon discount removed by customer.");
                }
            } else if ("applyCpn".equalsIgnoreCase(intent.getAction())) {
                int appOrderId = intent.getIntExtra("appOrderId", 0);
                if(orderData != null && appOrderId == orderData.getAppOrderId()) {
                    clearSelectPmtOption();
                    new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true,
                            RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess(), "Y", "N",
                            false, true).executeParallelly();
                    AndroidToastUtil.showToast(CloseOrderActivityNew.this,
                            "Coupon discount applied by customer.");
                }
            } else if ("rfClOrdScreen".equalsIgnoreCase(intent.getAction())) {
                int appOrderId = intent.getIntExtra("appOrderId", 0);
                if(orderData != null && appOrderId == orderData.getAppOrderId()) {
                    // dismissAllowingStateLoss avoids the exception a plain dismiss raises if the
                    // activity's state has already been saved, because the broadcast can arrive at
                    // any time.
                    if (paymentProgressDialog != null) {
                        paymentProgressDialog.dismissAllowingStateLoss();
                    }
                    orderRedownloaded = true;
                    new DownloadOrderTask(CloseOrderActivityNew.this, CloseOrderActivityNew.this, true,
                            RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess(), "Y", "N",
                            false, true).executeParallelly();
                }
            } else if ("shPmtAck".equalsIgnoreCase(intent.getAction())) {
                // The acknowledgement updates the progress dialog and re-enables the card-swipe
                // option. The audit log entry is written only once orderData has been loaded.
                onActMsgReceived4SendPmtReq2Waiter();
                if(orderData != null) {
                    DeviceAuditService deviceAuditService = new DeviceAuditService(context);
                    deviceAuditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderId() +
                            ": Ack received for sending payment request");
                }
            } else if ("0010".equalsIgnoreCase(intent.getAction())) {
                // Dismisses the progress dialog, re-enables the options, then tells the user the
                // order is already paid.
                onPmtAlreadtDoneMsgReceivedFromWaiter();
                new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this,
                        "Payment is already done for this order.");
            }

            // This second chain is checked for every action, independently of the chain above.
            // After a successful print it navigates to the dashboard only when the broadcast asks
            // for it.
            if( intent.getAction().equals("prntSuccess")){
                boolean navigate2Dash = intent.getBooleanExtra("navigateToDashboardAfterPrint",false);
                if( navigate2Dash ){
                    NavigationUtil.navigate2RealTimeActivity(CloseOrderActivityNew.this,true);
                }
            } else if( intent.getAction().equals("prntError")){
            } else if( "InPrgPmtErr".equalsIgnoreCase(intent.getAction() ) ){
                // The order id in the broadcast can differ from the order on screen;
                // onInProgressPmtErrorReceived looks it up to name that order in the alert.
                int appOrderId = intent.getIntExtra("appOrderId", 0);
                onInProgressPmtErrorReceived(appOrderId);
                if(orderData != null) {
                    DeviceAuditService deviceAuditService = new DeviceAuditService(context);
                    deviceAuditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderId() +
                            ": Payment could not initiated. There is already in progress payment.");
                }
            }
        }
    };

    private void registerBroadcastReceiver() {
        // Only the actions added here reach broadcastReceiver, so a new action needs both an entry
        // here and a branch in onReceive. LocalBroadcastManager delivers only broadcasts sent
        // within this app's process.
        IntentFilter mStatusIntentFilter = new IntentFilter();
        mStatusIntentFilter.addAction("paidOnCustPg");
        mStatusIntentFilter.addAction("applyLP");
        mStatusIntentFilter.addAction("rmvCpn");
        mStatusIntentFilter.addAction("applyCpn");
        mStatusIntentFilter.addAction("rmvLP");
        mStatusIntentFilter.addAction("rfClOrdScreen");
        mStatusIntentFilter.addAction("shPmtAck");
        mStatusIntentFilter.addAction("0010");
        mStatusIntentFilter.addAction("prntSuccess");
        mStatusIntentFilter.addAction("prntError");
        mStatusIntentFilter.addAction("InPrgPmtErr");

        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, mStatusIntentFilter);
    }

    private void unRegisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    protected void setupToolbar() {
        super.setupCustomToolbar();
        View searchViewMenu = findViewById(R.id.searchViewMenu);
        searchViewMenu.setVisibility(View.GONE);
    }

    /**
     * Uses replace when the fragment manager already holds any fragment, including dialog
     * fragments shown through it, and add otherwise. currentFragment is updated straight away even
     * though commit() applies the change asynchronously.
     */
    private void loadFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().getFragments().size() > 0) {
            ft.replace(R.id.layoutRightContainer, fragment, tag).commit();
        } else {
            ft.add(R.id.layoutRightContainer, fragment, tag).commit();
        }
        currentFragment = fragment;
    }

    /**
     * Does nothing when no fragment is loaded. Clearing currentFragment afterwards makes later
     * checks see an empty container.
     */
    private void unloadCurrentFragment() {
        if(currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
            currentFragment = null;
        }
    }

    @Override
    public void onDialogButtonClicked(boolean positiveClick) {
        if (positiveClick) {
            switch (currentDialogAction) {
                case AndroidAppConstants.DIALOG_ACTION_BackKeyPress: { // back navigation
                    if(orderClosed) {
                        NavigationUtil.navigate2RealTimeActivity(CloseOrderActivityNew.this, true);
                    } else {
                        super.onBackPressed();
                    }
                    break;
                }
                case AndroidAppConstants.DIALOG_ACTION_ConfirmCustPhNo: { // add phone number
                    ConfirmPhoneNoDialogFragment.showCustomerInfoDialog(this);
                    break;
                }

            }
        }
    }

    private void proceed2GCPayment() {
        // The gift-card fragment receives the unpaid balance, for example a bill of 50 with 20
        // paid gives 30, plus whether credit has already been applied to the order.
        Fragment fragment = PaymentByGiftCardFragment.getInstance(orderData.getCustomerId(), orderData.getTotalBill()-totalAmountPaid,
                orderData.getCreditApplied() > 0, null);
        loadFragment(fragment, "PaymentByGiftCardFragment");
    }

    private void proceed2OnlineCreditCardPayment() {
        // Unlike the gift-card path, the online-card and MPay fragments receive the total already
        // paid, not the balance.
        Fragment fragment = PaymentOptionOnlineCreditCard.getInstance(totalAmountPaid);
        loadFragment(fragment, "PaymentOptionOnlineCreditCard");
    }

    private void proceed2MPayPayment() {
        Fragment fragment = PaymentOptionMPay.getInstance(totalAmountPaid);
        loadFragment(fragment, "PaymentOptionMPay");
    }

    private void showGiftCardDialog() {
        // Not cancelable, so the user must leave through one of the dialog's own buttons.
        GiftCardCodeDialogFragment regFragment = new GiftCardCodeDialogFragment();
        regFragment.setCancelable(false);
        regFragment.show(getSupportFragmentManager(), "Use Gift Card");
    }

    public void displayOrderAmt() {
        // Needs orderData to be loaded. The bill total is shown with the currency symbol prefixed
        // to the formatted number.
        TextView tvTotalBill = (TextView) findViewById(R.id.tvTotalBill4CloseOrder);
        tvTotalBill.setText(currencyType+ AppUtil.formatNumber(orderData.getTotalBill()));
    }

    public void kickCashDrawer( PartialPaymentData partialPaymentData ) {

        // The drawer prompt depends on the print-invoice-button setting and appears only for CA
        // payments. Every other settlement returns without showing anything.
        boolean showPrintBtn = POSAppConfigsUtil.isShowPrintInvoiceButton(getApplicationContext());
        if (!showPrintBtn) {
            return;
        }
        if( "CA".equalsIgnoreCase(partialPaymentData.getPaymentSettlement() )) {
            openCashDrawerDialog(false);
        }
    }

    public void doPaymentEntry( PartialPaymentData partialPaymentData, boolean keepOrderOpen ){
        // Rejects a new entry while an earlier CreatePartialPaymentTask has not finished, because
        // both would add to the same running total.
        if (isPaymentReqInProgress) {
            new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this, "Please wait. Your previous payment request is in progress.");
            return;
        }

        if ("CS".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())) {

            // The card-swipe activity receives the running total including this payment, for
            // example 20 already paid plus 15 now gives 35. Its outcome comes back through
            // onActivityResult.
            partialPaymentData.setTotalAmtPaidForOrder(totalAmountPaid + partialPaymentData.getAmount());
            CardSwipePaymentActivity.startActivity(this, partialPaymentData, true);

        } else {

            // The flag is set before the task starts so a fast second tap is rejected.
            // executeSerially queues this entry behind any other serial task. The drawer prompt is
            // shown without waiting for the result.
            isPaymentReqInProgress = true;
            new CreatePartialPaymentTask(partialPaymentData, true).executeSerially();
            kickCashDrawer(partialPaymentData);

        }
    }

    @Override
    public void showPrinterSelectionDialog(PrintReqResponse printReqResp) {
        // When the only printer offered is a PDF printer, printing starts directly without asking
        // the user to choose.
        if(printReqResp.getPrinterList() != null && printReqResp.getPrinterList().size() == 1 &&
                printReqResp.isPdfPrinter()) {
            printPdf(orderData.getOrderId(), printReqResp.getPrinterType());
        } else {
            new PrinterSelectionDialog( printReqResp, this).showDialog(this);
        }
    }

    @Override
    public void onPrinterSelectionDialogCancelled() {

    }

    @Override
    public void showPdfPrintSystemDialog(int orderId, String displayOrderId) {
        printPdf(orderId, displayOrderId);
    }

    @Override
    public void onShowApplyGiftCardDialog() {
        showGiftCardDialog();
    }

    @Override
    public void onApplyTip(float tipAmt) {
        // Stores the tip on the in-memory order and redraws the bill total; nothing is saved here.
        orderData.setTipAmount(tipAmt);
        displayOrderAmt();
    }

    @Override
    public void onPhoneNoAdded(String phoneNo, int customerId, String customerName, String emailId, String validationStatus, boolean coutnerSignUpStatus, int loyaltyPointsBalance) {
        // Copies the customer details into the in-memory orderData only; later payment entries
        // read the phone number and name from there.
        orderData.setPhoneNumber(phoneNo);
        orderData.setCustomerId(customerId);
        orderData.setCustomerName(customerName);
        orderData.setEmailId(emailId);
        orderData.setValidationStatus(validationStatus);
        orderData.setTotalLoyaltyPointBal4Customer(loyaltyPointsBalance);
    }

    @Override
    public void onUserInputEntered(String userInput, int requestCode, int optionParams) {
        // Only the email-receipt request code is handled. The flag and address are set on
        // orderData first because SendEmailReceiptAfterCloseOrderTask saves them from that object.
        if(requestCode == AndroidAppConstants.DIALOG_ACTION_SendEmail4Receipt) { // email address input
            orderData.setSendEmail("Y");
            orderData.setEmailId(userInput);
            new SendEmailReceiptAfterCloseOrderTask(this, null).execute();
        }
    }

    @Override
    public void onApplyCredit(String maskedCardNumber, float creditApplied, String partialPmtId) {

    }

    @Override
    public void onApplyTip4CustomSplit(float tipAmount, String[] forPartialPmtId) {

    }

    private void clearSelectPmtOption() {
        // Resets the screen for a new payment choice: the options are unchecked, the right panel
        // is emptied and the amount box shows the balance. For example, a bill of 50 with 20 paid
        // shows 30.
        if(adapter != null) {
            adapter.unselectAll();
        }
        unloadCurrentFragment();
        setAmount2Pay(orderData.getTotalBill()-totalAmountPaid);
    }

    private void initReceiptOptions(boolean keepOrderOpen) {
        // Hides the payment options for good and marks the order closed, which also changes how
        // back navigation behaves.
        Group g = (Group)findViewById(R.id.groupPmtOpt);
        g.setVisibility(View.GONE);

        ImageView ivLeftPanel = (ImageView) findViewById(R.id.ivLeftPanel);
        if(ivLeftPanel != null)
            ivLeftPanel.setBackgroundResource(R.drawable.ic_pmt_done);

        unloadCurrentFragment();
        orderClosed = true;

        // Reset before summing so that calling this again, for example after another download,
        // does not count payments twice.
        totalActualPaidAmt = 0;

        // The open-drawer button exists only in some layouts, hence the null check. Its listener
        // calls openCashDrawerDialog with true, whereas kickCashDrawer passes false.
        Button ivOpenDrawer = (Button) findViewById(R.id.ivOpenCSDrawer);
        if(ivOpenDrawer != null){
            ivOpenDrawer.setVisibility(View.VISIBLE);
            ivOpenDrawer.setOnClickListener( v -> { openCashDrawerDialog(true); } );
        }

        // Counts only payments marked done, and adds getAmountPaid() rather than the getAmount()
        // that totalAmountPaid uses, so the amount handed over can exceed the bill.
        for(PartialPaymentData data:listPartialPayments) {
            if(!data.isPaymentDone()) {
                continue;
            }
            totalActualPaidAmt += data.getAmountPaid();
        }

        showReturnAmount();

        loadFragment(ReceiptOptionsFragment.newInstance(orderData, totalActualPaidAmt),
                ReceiptOptionsFragment.class.getName());
    }

    private void showReturnAmount( ){
        // The change row is shown only when compareFloat ranks the paid amount above the bill and
        // compareFloatNearBy does not treat the two as equal. For example, a bill of 42.50 paid
        // with 50 shows 7.50, and "keep change as tip" opens AddTip2OrderDialog with that 7.50.
        if( AndroidAppUtil.compareFloat( totalActualPaidAmt, orderData.getTotalBill() ) > 0
                && !AndroidAppUtil.compareFloatNearBy(totalActualPaidAmt, orderData.getTotalBill() ) ) {

            findViewById(R.id.groupReturnAmts).setVisibility(View.VISIBLE);
            TextView tvReturnAmt = findViewById(R.id.txtViewAmtReturn);

            tvReturnAmt.setText(AppUtil.formatWithCurrency(totalActualPaidAmt - orderData.getTotalBill(), currencyType));
            findViewById(R.id.btnKeepChangeAsTip).setOnClickListener(v -> new AddTip2OrderDialog(this, orderData, this, totalActualPaidAmt-orderData.getTotalBill()).showDialog() );
        } else {
            findViewById(R.id.groupReturnAmts).setVisibility(View.GONE);
        }
    }

    private void backPressNavigation(){
        // The action must be set before the dialog is shown, because onDialogButtonClicked
        // switches on it to handle the answer.
        currentDialogAction = AndroidAppConstants.DIALOG_ACTION_BackKeyPress;
        new POSAlertDialog(this).showDialog(this, null, "Go back", "Cancel");
    }

    @Override
    public void onBackPressed() {
        backPressNavigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == AndroidAppConstants.REQUEST_CODE_TakeCardSwipePayment) { // card swipe payment
            orderRedownloaded = true;
            if(resultCode == RESULT_OK) { //Payment has been completed
                new DownloadOrderTask(this,this, true,
                        RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), "Y", "N",
                        false, true).executeParallelly();
            }
            if(adapter != null) {
                adapter.enableCardSwipePmtOption();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The open-cash item is forced visible on this screen, so the menu inflated by the parent
        // must contain action_opencash.
        MenuItem item = menu.findItem(R.id.action_opencash);
        item.setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false until an order has been downloaded. The near-equality check lets float
     * rounding count as fully paid, for example 29.999998 paid against a bill of 30. Anything else
     * is decided by a plain greater-or-equal comparison.
     */
    public boolean hasTotalBillDone(){

        if( orderData == null ){
            return false;
        }
        boolean closedOrder = AndroidAppUtil.compareFloatNearBy( totalAmountPaid, orderData.getTotalBill() );
        if( closedOrder ){
            return true;
        }
        closedOrder = totalAmountPaid >= orderData.getTotalBill();

        return closedOrder;
    }

    public void recalculatePaymentTotal( ){
        // Marks every downloaded payment as done and rebuilds the total from getAmount(). If that
        // already covers the bill, the screen goes straight to the receipt options. Callers must
        // pass a non-null list.
        totalAmountPaid = 0;

        for(PartialPaymentData pdata:listPartialPayments){
            pdata.setPaymentDone(true);
            totalAmountPaid += pdata.getAmount();
        }
        orderData.setAmountPaid(totalAmountPaid);
        if( hasTotalBillDone() ){
            initReceiptOptions( true );
        }
    }

    @Override
    public void onOrderDownloadComplete(OrderResponse orderResponse, boolean isRefresh) {

        orderData = orderResponse.orderData;
        listPartialPayments = orderResponse.listPartialPmts;
        smsValidationEnabled = POSOrderConfigUtil.isSendValidationMsg(this, orderData.getDeliveryType());

        if(listPartialPayments != null && listPartialPayments.size() > 0){
            recalculatePaymentTotal();
        }
        displayOrderAmt();

        //Set the total amount to pay in the text box
        setAmount2Pay(orderData.getTotalBill()-totalAmountPaid);

        showPaymentDoneSourceList();
        renderPaymentOptions();
        isPaymentReqInProgress = false;
    }

    @Override
    public void onDownloadOrderFailed(String errMsg, boolean isNetworkError) {

    }

    /**
     * The watcher is detached first so the option change cannot trigger it, and only the CA branch
     * attaches it again. Each branch either loads a fragment or, for CS, starts the card-swipe
     * flow, and the keyboard is hidden at the end.
     */
    private void onPaymentOptionSelected(String pmtOptionSelected) {

        removeAmountTextWatcher();

        displayOrderAmt();
        if("GC".equalsIgnoreCase(pmtOptionSelected)) {
            proceed2GCPayment();
        } else if("OC".equalsIgnoreCase(pmtOptionSelected)) {
            proceed2OnlineCreditCardPayment();
        } else if("MP".equalsIgnoreCase(pmtOptionSelected)) {
            proceed2MPayPayment();
        }  else if("CS".equalsIgnoreCase(pmtOptionSelected)) {
            proceedToCardSwipePayment();
        } else if("CA".equalsIgnoreCase(pmtOptionSelected)) {
            setAmountTextWatcher();
            loadFragment(PaymentOptionsFragment.getInstance(pmtOptionSelected, totalAmountPaid),
                    "PaymentOptionsFragment");
        } else {
            loadFragment(PaymentOptionsFragment.getInstance(pmtOptionSelected, totalAmountPaid),
                    "PaymentOptionsFragment");
        }
        AndroidAppUtil.hideKeyboard(this);
    }

    public float getAmount2Pay() {
        // Converts the field's double value to a float by way of its string form.
        return AppUtil.parseFloat(String.valueOf(etAmountToPay.getCleanDoubleValue()));
    }

    /**
     * The watcher is removed around setText so that filling the box in code does not unselect the
     * cash choices the way user typing does.
     */
    public void setAmount2Pay(float amt2Pay) {
        removeAmountTextWatcher();
        etAmountToPay.setText(AppUtil.formatNumber(amt2Pay));
        setAmountTextWatcher();
    }

    private void proceedToCardSwipePayment() {

        // A zero or negative amount is refused, and the card-swipe option, which was disabled when
        // tapped, is turned back on so it can be used again.
        if( getAmount2Pay() <= 0 ) {
            new POSAlertDialog().showOkDialog(this, "Please enter the amount to pay.");
            if(adapter != null) {
                adapter.enableCardSwipePmtOption();
            }
            return;
        }
        unloadCurrentFragment();

        float payingAmount = getAmount2Pay();
        PartialPaymentService partialPaymentService = new PartialPaymentService(getApplicationContext());
        // The entry is built from the current paid total and the typed amount. It goes over the
        // socket when AppService reports a customer connected, and otherwise through
        // doPaymentEntry, which opens CardSwipePaymentActivity.
        PartialPaymentData partialPaymentData = partialPaymentService.constructPartialPaymentData(null, orderData,
                totalAmountPaid, payingAmount, "CS", "", null );
        boolean isCustTabletPaired = (new AppService(getApplicationContext())).isCustomerConnected();
        if(isCustTabletPaired) {
            sendPmtReqToCustFacTablet(partialPaymentData);
        } else {
            doPaymentEntry(partialPaymentData, false);
        }
    }

    private void sendPmtReqToCustFacTablet(PartialPaymentData partialPaymentData) {
        // Any earlier progress dialog is closed first so that only one is on screen.
        if(paymentProgressDialog != null)
            paymentProgressDialog.dismiss();
        paymentProgressDialog = CardSwipePaymentProgressDialog.showDialog(getSupportFragmentManager(), null );

        DeviceAuditService deviceAuditService = new DeviceAuditService(getApplicationContext());
        deviceAuditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderId() +
                ": Sending Payment request.");

        Gson gson = new Gson();
        String pmtJson = gson.toJson(partialPaymentData, PartialPaymentData.class);
        String orderJson = gson.toJson(orderData, OrderData.class);

        // The message is "0004~", then the payment as JSON, then "~", then the order as JSON, all
        // serialized with Gson.
        String socketMsg = "0004~" + pmtJson + "~" + orderJson;
        ClientSocketMsgProcessor.sendMsgToClientSocketService(getApplicationContext(), socketMsg);
    }

    /**
     * Updates the progress dialog only while it is visible, and in every case unlocks the
     * card-swipe option.
     */
    public void onActMsgReceived4SendPmtReq2Waiter() {
        //Waiter has received the payment request from cust facing device for processing
        if(paymentProgressDialog != null && paymentProgressDialog.isVisible()){
            paymentProgressDialog.onActMsgReceived4SendPmtReq2Waiter();
        }
        if(adapter != null) {
            adapter.enableCardSwipePmtOption();
        }
    }

    public void onInProgressPmtErrorReceived(int appOrderId){
        // This local orderData hides the field of the same name and may belong to another order;
        // it is used only to name that order in the alert.
        OrderData orderData = (new OrderService(this)).getOrderData4AppOrderId(appOrderId);
        if(orderData != null) {
            new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this,
                    "Please wait. Payment process for Order " + orderData.getDisplayOrderId() + " is in progress");
        } else {
            new POSAlertDialog().showOkDialog(CloseOrderActivityNew.this,
                    "Please wait. Payment processing is in progress");
        }
        if(paymentProgressDialog != null) {
            paymentProgressDialog.dismissAllowingStateLoss();
        }
        if(adapter != null) {
            adapter.enableCardSwipePmtOption();
        }
    }

    public void onPmtAlreadtDoneMsgReceivedFromWaiter() {
        // Closes the progress dialog and unlocks the card-swipe option so another payment method
        // can be chosen.
        if(paymentProgressDialog != null) {
            paymentProgressDialog.dismissAllowingStateLoss();
        }
        if(adapter != null) {
            adapter.enableCardSwipePmtOption();
        }

    }

    /**
     * Called when the user skips the progress dialog, so the card-swipe option becomes available
     * again.
     */
    public void onCardSwipePaymentProgressDialogSkipped() {
        if(adapter != null) {
            adapter.enableCardSwipePmtOption();
        }
    }

    @Override
    public void onTipAddedAfterCloseOrder() {
        displayOrderAmt();
        showReturnAmount();
        new POSAlertDialog().showOkDialog(this, "Tip added successfully.");
    }

    @Override
    public void onUserInputCancelled(int requestCode) {

    }

    @Override
    public void onTroubleshootingCompleted(boolean diagnosticsPerformed, String printerAddress) {
        new DownloadOrderTask(this,this, true,
                RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), "Y", "N",
                false, true).executeParallelly();
    }

    /*helpers*/
    private void renderPaymentOptions() {
        // The adapter is built only on the first download. Later downloads keep its list along
        // with each option's selected and enabled flags.
        if( adapter == null ) {
            KeyValueRefService keyValueRefService = new KeyValueRefService(this);
            ArrayList<KeyValueRefData> listPmtOption = keyValueRefService.getPmtOptions4CloseOrderWithOtherOpt(
                    orderData.getOrderSource());
            RecyclerView rvPmtOptions = (RecyclerView) findViewById(R.id.rvPaymentOptions);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                    RecyclerView.HORIZONTAL, false);
            rvPmtOptions.setLayoutManager(layoutManager);
            adapter = new PaymentOptionsAdapter(listPmtOption);
            rvPmtOptions.setAdapter(adapter);
        }
    }

    //Payment done views
    private void showPaymentDoneSourceList() {
        // Builds a new adapter on every call so the list reflects the latest payments. The row is
        // hidden when no payments exist.
        if(listPartialPayments != null && listPartialPayments.size() > 0) {
            findViewById(R.id.rowAmtPmtDone).setVisibility(View.VISIBLE);

            RecyclerView rvReceivedPmts = (RecyclerView)findViewById(R.id.rvReceivedPmts);
            RecyclerView.LayoutManager xLayoutManager = new LinearLayoutManager(this,
                    RecyclerView.VERTICAL, false);
            rvReceivedPmts.setLayoutManager(xLayoutManager);
            rvReceivedPmts.setAdapter(new PaymentDoneByAdapter(getApplicationContext(), listPartialPayments));
        }  else {
            findViewById(R.id.rowAmtPmtDone).setVisibility(View.GONE);
        }
    }

    /**
     * Selection is tracked twice: in each KeyValueRefData's selected flag and in lastSelectedPos.
     * The enabled flag locks the CS option while a card-swipe payment is in progress.
     */
    public class PaymentOptionsAdapter extends RecyclerView.Adapter<PaymentOptionsAdapter.PaymentOptionViewHolder> {

        private ArrayList<KeyValueRefData> listPaymentOptions;
        int lastSelectedPos = -1;

        public PaymentOptionsAdapter(ArrayList<KeyValueRefData> listPaymentOptions) {
            this.listPaymentOptions = listPaymentOptions;
        }

        /**
         * Turns on every disabled option, not only CS, and refreshes just the rows it changes. In
         * the code shown, only CS options are ever disabled.
         */
        public void enableCardSwipePmtOption(){
            if (listPaymentOptions != null) {
                for (int  i=0; i < listPaymentOptions.size(); i++ ) {
                    if(!listPaymentOptions.get(i).isEnabled()) {
                        listPaymentOptions.get(i).setEnabled(true);
                        notifyItemChanged(i);
                    }
                }
            }
        }

        /**
         * Clears every selected flag and resets lastSelectedPos to -1, so the next tap counts as a
         * new selection.
         */
        public void unselectAll() {
            if (listPaymentOptions != null) {
                for (int  i=0; i < listPaymentOptions.size(); i++ ) {
                    if(listPaymentOptions.get(i).isSelected()) {
                        listPaymentOptions.get(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                }
                lastSelectedPos = -1;
            }
        }

        @Override
        public PaymentOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Inflate the custom layout
            View contactView = inflater.inflate(R.layout.listview_payment_option, parent, false);

            // Return a new holder instance
            return new PaymentOptionViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(final PaymentOptionViewHolder holder, int position) {
            // Reads the holder's current adapter position instead of the position argument to pick
            // the option shown.
            final KeyValueRefData paymentOption = listPaymentOptions.get(holder.getAdapterPosition());

            // Bind the data to the holder views
            holder.cbPaymentOption.setText(paymentOption.getName());
            holder.cbPaymentOption.setChecked( paymentOption.isSelected() );
            holder.cbPaymentOption.setEnabled( paymentOption.isEnabled() );

            // The selected option is drawn in bold and the others in the normal weight of the same
            // font.
            if(paymentOption.isSelected()){
                holder.cbPaymentOption.setTypeface(ResourcesCompat.getFont( holder.cbPaymentOption.getContext(), R.font.quicksand_fontfamily), Typeface.BOLD );
            } else{
                holder.cbPaymentOption.setTypeface(ResourcesCompat.getFont( holder.cbPaymentOption.getContext(), R.font.quicksand_fontfamily), Typeface.NORMAL );
            }
        }

        @Override
        public int getItemCount() {
            return listPaymentOptions != null ? listPaymentOptions.size() : 0;
        }


        /**
         * Removes the tapped OR entry and appends the further options at the end of the list. For
         * example, with three options and OR at index 2, removal leaves two and four extra options
         * land at indices 2 to 5, which matches the range passed to notifyItemRangeInserted.
         */
        private void addOtherPaymentOptions(int lastPos ) {
            listPaymentOptions.remove(lastPos);
            notifyItemRemoved(lastPos);
            KeyValueRefService keyValueRefService = new KeyValueRefService(getApplicationContext());
            ArrayList<KeyValueRefData> listOtherPmtOption = keyValueRefService.
                    getPmtOptions4CloseOrderExcludeFirstTwo(orderData.getOrderSource());
            if(listOtherPmtOption != null && listOtherPmtOption.size() > 0 ) {
                listPaymentOptions.addAll(listOtherPmtOption);
                notifyItemRangeInserted(lastPos, listOtherPmtOption.size());
            }
        }

        //Must implement the viewholder pattern using the View Holder object to reference each of the views directly.
        //It is slow to have to look up our views every single time.
        public class PaymentOptionViewHolder extends RecyclerView.ViewHolder {

            CheckBox cbPaymentOption ;

            public PaymentOptionViewHolder( final View itemView ) {
                super(itemView);
                cbPaymentOption = (CheckBox)itemView.findViewById(R.id.cbPaymentOption);
                cbPaymentOption.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A holder that has been removed or is waiting for layout has no
                                // position, so the click is ignored.
                                if(PaymentOptionViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION){
                                    return;
                                }

                                KeyValueRefData kvREfData = listPaymentOptions.get(PaymentOptionViewHolder.this.getAdapterPosition());

                                if("OR".equalsIgnoreCase(kvREfData.getValue())) {
                                    addOtherPaymentOptions(PaymentOptionViewHolder.this.getAdapterPosition());
                                } else {
                                    // A new choice selects the tapped option, clears the previous
                                    // one and records the position. A CS option is disabled both
                                    // in its data and on screen so it cannot start a second
                                    // payment until it is re-enabled. notifyDataSetChanged then
                                    // redraws the checked state and bold text.
                                    if(lastSelectedPos != PaymentOptionViewHolder.this.getAdapterPosition()) {
                                        listPaymentOptions.get(PaymentOptionViewHolder.this.getAdapterPosition()).setSelected(true);
                                        if(lastSelectedPos != -1) {
                                            listPaymentOptions.get(lastSelectedPos).setSelected(false);
                                        }
                                        lastSelectedPos = PaymentOptionViewHolder.this.getAdapterPosition();

                                        if("CS".equalsIgnoreCase(kvREfData.getValue())) {
                                            kvREfData.setEnabled(false);
                                            view.setEnabled(false);
                                        }
                                        onPaymentOptionSelected( listPaymentOptions.get(PaymentOptionViewHolder.this.getAdapterPosition()).getValue());
                                        notifyDataSetChanged();
                                    } else {
                                        // Tapping the current choice again re-runs the CS flow
                                        // only for CS. For every option the checkbox is set back
                                        // to checked, undoing the toggle the click itself made.
                                        if("CS".equalsIgnoreCase(kvREfData.getValue())) {
                                            kvREfData.setEnabled(false);
                                            view.setEnabled(false);
                                            onPaymentOptionSelected(kvREfData.getValue());
                                        }
                                        ((CheckBox)view).setChecked(true);
                                    }
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * Writes one non-CS partial payment. The work runs in doInBackground and the outcome is stored
     * in fields, which onPostExecute then applies to the screen state.
     */
    public class CreatePartialPaymentTask extends LocServiceCommonTask {

        PartialPaymentData partialPaymentData;
        boolean result;
        boolean keepOrderOpen;
        boolean isNetworkError;
        float localTotalAmount;

        public CreatePartialPaymentTask(PartialPaymentData partialPaymentData, boolean keepOrderOpen ) {
            super(CloseOrderActivityNew.this, true, false);
            this.partialPaymentData = partialPaymentData;
            this.keepOrderOpen = keepOrderOpen;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The running total is computed here from totalAmountPaid, which onPostExecute
                // updates only after success. For example, 20 paid plus 15 stores 35 as the order
                // total.
                localTotalAmount = totalAmountPaid + partialPaymentData.getAmount();
                partialPaymentData.setTotalAmtPaidForOrder(localTotalAmount);

                String[] aryRespose = (new LocalOrderService(appContext)).createPartialPaymentEntry( partialPaymentData,
                        orderData.getPhoneNumber(), orderData.getCustomerName(),
                        keepOrderOpen, false);
                // Index 0 equal to "Y" means success. For GC, index 1 is the credit applied; for
                // OC, indexes 2 and 3 are the charge id and the masked card number.
                result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(aryRespose, 0));

                if( result && "GC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
                    orderData.setCreditApplied( AppUtil.getFloatValAtIndex(aryRespose, 1));
                }
                if( result && "OC".equalsIgnoreCase(partialPaymentData.getPaymentSettlement())){
                    partialPaymentData.setPaymentChargeId( AppUtil.getValAtIndex(aryRespose, 2));
                    partialPaymentData.setCardNoWithLast4Digit(AppUtil.getValAtIndex(aryRespose, 3));
                }

            } catch (ApplicationException applicationException) {
                // An ApplicationException also supplies the network-error flag that the failure
                // alert uses.
                AppLoggingUtility.logError(appContext, applicationException, CLASS_ID+" CreatePartialPaymentTask ");
                errorMsg = applicationException.getMessage();
                isNetworkError = applicationException.isNetworkError();
            } catch (Throwable throwable) {
                AppLoggingUtility.logError(appContext, throwable, CLASS_ID+" CreatePartialPaymentTask ");
                errorMsg = throwable.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The flag is cleared before the finishing check so a new payment can be requested
            // even if this screen is closing.
            isPaymentReqInProgress = false;
            if( actContext == null || actContext.isFinishing() ) {
                return;
            }
            AndroidAppUtil.hideKeyboard(actContext);
            if (result) {
                partialPaymentData.setPaymentDone(true);
                // The amount is added only after success. The payment is appended once, checked
                // with contains(), and then the screen moves to the receipt options or back to a
                // fresh selection.
                totalAmountPaid += partialPaymentData.getAmount();
                orderData.setAmountPaid(totalAmountPaid);
                if(listPartialPayments == null) {
                    listPartialPayments = new ArrayList<>();
                }
                if(!listPartialPayments.contains(partialPaymentData)){
                    listPartialPayments.add(partialPaymentData);
                }
                if( hasTotalBillDone() ){
                    initReceiptOptions( keepOrderOpen );
                } else  {
                    clearSelectPmtOption();
                }

                showPaymentDoneSourceList();
                displayOrderAmt();
            } else {
                new POSAlertDialog().showOkDialog(actContext,
                        AppUtil.isBlank(errorMsg) ? "Partial payment not done. Please try again." : errorMsg,
                        isNetworkError);
            }
        }
    }

    /**
     * Saves the email-receipt flag in the background and reports the result with a toast. On
     * failure it re-enables the view it was given, if one was passed.
     */
    public class SendEmailReceiptAfterCloseOrderTask extends LocServiceCommonTask {

        boolean sucess = false;
        View view;

        public SendEmailReceiptAfterCloseOrderTask(Activity context, View view){
            super(context, true);
            this.view = view;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LocalOrderService orderService = new LocalOrderService(appContext);
                sucess = orderService.setSendReceiptEmailFlag(orderData);
            } catch(Throwable e) {
                errorMsg = e.getMessage();
                AppLoggingUtility.logError( appContext, e, CLASS_ID+"setSendReceiptEmailFlag " );
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                if(sucess) {
                    Toast.makeText(CloseOrderActivityNew.this ,
                            "Receipt has been sent successfully.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CloseOrderActivityNew.this,
                            !AndroidAppUtil.isBlank(errorMsg) ? errorMsg :
                                    "Error occured while sending receipt. Please try again", Toast.LENGTH_LONG).show();
                    if(view != null) {
                        view.setEnabled(true);
                    }
                }
            } catch(Throwable e) {}
        }
    }
}
