/*
 * Runs one card-reader payment for the current cached order through the Stripe Terminal SDK and
 * shows each step in an event list. Creation reads a PartialPaymentData and a keepOrderOpen flag
 * from the arguments. startPaymentFlow then creates a payment intent, and the SDK callbacks chain
 * from there: collect a payment method, process it, and then either capture at once or keep the
 * authorization. After that, proceedPayment fills in the payment record and
 * CreatePartialPaymentTask stores it in the background and reports completion to the hosting
 * activity. The callbacks share paymentIntent, isPaymentProcessingFailed and the view model's
 * collectTask, which onBackPressed, the retry dialog and onDestroyView read to decide whether to
 * cancel a collection, cancel the intent or refuse to leave. Steps are also written to the device
 * audit log and, while the screen is alive, sent as payment events over the server socket.
 */
package com.elvania.pos.client.ui.cardswipe.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AndroidToastUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.client.and.tasks.LocServiceCommonTask;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.service.LocalPartialPaymentService;
import com.elvania.pos.client.ui.CommonFragment;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.client.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.pos.client.ui.cardswipe.NavigationListener;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.TerminalService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.DateUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.DelAddressData;
import com.elvania.pos.common.vo.Event;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentIntentParameters;
import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.PaymentMethod;
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.TerminalException;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This fragment shows the event log
 */
public class ProcessPaymentFragment extends CommonFragment
{
    private static final String AMOUNT = "com.stripe.example.fragment.event.EventFragment.amount";
    private static final String CURRENCY = "com.stripe.example.fragment.event.EventFragment.currency";
    /**
     * Bundle keys that onCreate reads to choose between the payment flow and the reusable-card
     * read; each factory sets both keys, so only one of them is true.
     */
    private static final String REQUEST_PAYMENT = "com.stripe.example.fragment.event.EventFragment.request_payment";
    private static final String READ_REUSABLE_CARD = "com.stripe.example.fragment.event.EventFragment.read_reusable_card";

    public static final String TAG = "com.stripe.example.fragment.event.EventFragment";
    /**
     * Survives configuration changes and holds the event list, the progress-bar flag and
     * collectTask. collectTask is non-null only while a card collection or reusable-card read is
     * pending, and it is what back press and onDestroyView cancel.
     */
    private EventViewModel viewModel;

    private RecyclerView eventRecyclerView;
    ProgressBar progressBar;
    private EventAdapter adapter;
    /**
     * Set when createPaymentIntent succeeds and replaced when a retry creates a new intent;
     * onBackPressed treats null as no intent to cancel.
     */
    private PaymentIntent paymentIntent;
    /**
     * Held weakly so that SDK callbacks arriving after the activity is gone can see that and skip
     * UI work, without keeping the activity alive.
     */
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Passed unchanged to createPartialPaymentEntry when the payment record is stored.
     */
    boolean keepOrderOpen;
    /**
     * True after processing ends in an unrecoverable state or the user declines a retry;
     * onBackPressed then cancels the intent instead of refusing to leave.
     */
    boolean isPaymentProcessingFailed;
    PartialPaymentData partialPaymentData;
    DeviceAuditService auditService;
    OrderData orderData;
    /**
     * Last reader display message name, kept so that a repeated REMOVE_CARD prompt is shown only
     * once.
     */
    String lastReaderDispName;

    /**
     * Fire a readReusableCard operation
     */
    public static ProcessPaymentFragment readReusableCard()
    {
        // Builds a fragment that reads a card for reuse instead of charging; no partialPaymentData
        // is put into its arguments.
        ProcessPaymentFragment fragment = new ProcessPaymentFragment();
        Bundle args = new Bundle();
        args.putBoolean(READ_REUSABLE_CARD, true);
        args.putBoolean(REQUEST_PAYMENT, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fire a request payment operation
     */
    public static ProcessPaymentFragment requestPayment(PartialPaymentData paymentData, boolean keepOrderOpen)
    {
        // Builds a fragment that charges paymentData; keepOrderOpen travels in the arguments to
        // the stored payment entry.
        ProcessPaymentFragment fragment = new ProcessPaymentFragment();
        Bundle args = new Bundle();
        args.putBoolean(REQUEST_PAYMENT, true);
        args.putBoolean(READ_REUSABLE_CARD, false);
        args.putBoolean("keepOrderOpen", keepOrderOpen);
        args.putParcelable("partialPaymentData", paymentData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here, so later callbacks refer to the activity that created the fragment.
        activityRef = new WeakReference<>(getActivity());
        viewModel = ViewModelProviders.of(this).get(EventViewModel.class);
        partialPaymentData = getArguments().getParcelable("partialPaymentData");
        keepOrderOpen = getArguments().getBoolean("keepOrderOpen");
        // The unique id is set once per fragment from the current milliseconds, so retried intents
        // started by startPaymentFlow(true) keep the same id.
        partialPaymentData.setGlobalPmtUniqueId(new Date().getTime());
        // A snapshot of the cached order taken at creation; it is used for metadata and logging,
        // while proceedPayment rereads the cache for the ids it stores.
        orderData = new AppService(getActivity()).getCurrentOrderInCache();
        auditService = new DeviceAuditService(getActivity().getApplicationContext());

        AppService appService = new AppService(getActivity());
        // Records this order's app id as having a card payment in progress; onDestroyView resets
        // it to -1.
        appService.setOrderId4InProgressCardSwipePayment(orderData.getAppOrderId());

        // Starts the flow only on first creation; after recreation from saved state, the retained
        // view model and the pending SDK callbacks carry on instead of starting a second intent.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            if (args != null) {
                if (args.getBoolean(REQUEST_PAYMENT)) {
                    startPaymentFlow(false);
                } else if (args.getBoolean(READ_REUSABLE_CARD)) {

                    // The returned cancelable is kept in collectTask so that back press or
                    // onDestroyView can stop the read.
                    viewModel.collectTask =
                            Terminal.getInstance().readReusableCard(ReadReusableCardParameters.Companion.getNULL(),
                                    reusablePaymentMethodCallback);

                }
            }
        }
    }

    /**
     * Builds the intent parameters from the cached order and the partial payment, sets the
     * authorized amount on partialPaymentData, and asks the SDK to create the intent; isRetried
     * only adds a metadata flag and changes the socket message.
     */
    private void startPaymentFlow(boolean isRetried) {
        Map<String, String> metadataMap = new HashMap<>();
        metadataMap.put("LoggedInUserName", RestoAppCache.getAppConfig(getActivity()).getUserName());
        metadataMap.put("LoggedInPersonId", RestoAppCache.getAppConfig(getActivity()).getCurrentLoginPersonId() + "");
        metadataMap.put("Display OrderId", String.valueOf(orderData.getDisplayOrderId()));
        metadataMap.put("Server OrderId", String.valueOf(orderData.getOrderId()));
        metadataMap.put("App OrderId", String.valueOf(orderData.getAppOrderId()));
        if (AppUtil.isNotBlank(orderData.getPhoneNumber())) {
            // The phone number goes into the metadata only in masked form.
            metadataMap.put("Customer PhNo", AndroidAppUtil.maskStringByXXXX(orderData.getPhoneNumber()));
        }
        if (AppUtil.isNotBlank(orderData.getCustomerName())) {
            metadataMap.put("Customer Name", orderData.getCustomerName());
        }

        // The serial number is added only when a reader is connected at this moment.
        Reader reader = Terminal.getInstance().getConnectedReader();
        if (reader != null) {
            metadataMap.put("Terminal Serial Number", reader.getSerialNumber());
        }
        metadataMap.put("Total Bill", AppUtil.formatWithCurrency(orderData.getTotalBill(), RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        metadataMap.put("Tip", AppUtil.formatWithCurrency(partialPaymentData.getTipAmount(), RestoAppCache.getAppConfig(getActivity()).getCurrencyType()));
        metadataMap.put("Transaction Started Time",DateUtil.getDateTimeFormatterWithMillisecond(getActivity()).format(new Date()));
        metadataMap.put("Order Date", DateUtil.getDateTimeStr(getActivity(), orderData.getOrderTime()));
        // A positive orderObjId selects the first payment-type label; zero or negative selects the
        // second.
        metadataMap.put("Payment Type Info", orderData.getOrderObjId() > 0 ? "POS- Terminal Payment" : "iMenu4u- Terminal Payment");
        metadataMap.put("restaurantId", String.valueOf(RestoAppCache.getAppState(getActivity()).getSelectedRestoId()));
        metadataMap.put("appVersion", AndroidAppUtil.getAppVersionName(getActivity()));

        if (isRetried) {
            metadataMap.put("retriedPayment", "Y");
        }

        // This over-authorization condition is the exact inverse of the capture-now condition in
        // processPaymentCallback, so an inflated authorization is never captured immediately.
        if (!(orderData.getTipAmount() > 0) && !"I".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity()).getSettlementMode())) { //no tip added yet...authorize an extra 30% of actual payment for the tip
            // Example: amountPaid 50 gives 15, which the next step raises to 30, so 80 is
            // authorized; amountPaid 200 gives 60, so 260 is authorized.
            float authAmt = (float )(partialPaymentData.getAmountPaid() * 0.30);//30% of actual payment
            if (authAmt < 30) {//if less than 30 dollars then add 30 dollar
                authAmt = 30;
            }
            authAmt += partialPaymentData.getAmountPaid();
            partialPaymentData.setAuthorizedAmount(AndroidAppUtil.roundDecimalNumber(authAmt));
        } else {
            // Once a tip exists or the settlement mode is I, only the exact amount paid is
            // authorized.
            partialPaymentData.setAuthorizedAmount(AndroidAppUtil.roundDecimalNumber(partialPaymentData.getAmountPaid()));
        }

        // The amount is in cents, so 80.0 becomes 8000; Math.round rather than a cast keeps a
        // product such as 1233.9999 from becoming 1233. The currency is fixed to usd.
        PaymentIntentParameters.Builder partialBuilder = new PaymentIntentParameters.Builder()
                .setAmount(Math.round(partialPaymentData.getAuthorizedAmount() * 100))
                .setCurrency("usd")
                .setDescription("Charged for " +  RestoAppCache.getAppState(getActivity()).getSelectedRestoName() + " - Terminal")
                .setMetadata(metadataMap);
        // The descriptor is set only when the cleaned restaurant name is not blank.
        String statementDesc = getStatementDescriptor();
        if (!AppUtil.isBlankCheckNullStr(statementDesc)) {
            partialBuilder.setStatementDescriptor(statementDesc);
        }

        if (!AppUtil.isBlankCheckNullStr(orderData.getEmailId())) {
            partialBuilder.setReceiptEmail(orderData.getEmailId());
        }

        auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Payment flow started. " + getScreenStatusMsg());
        ServerSocketMsgProcessor.sendPaymentEvent(getActivity().getApplicationContext(),
                isRetried ? "Initiating payment again." : "Starting payment flow", "", false, false);
        // Asynchronous: the result arrives in createPaymentIntentCallback, which stores the intent
        // and moves on to card collection.
        Terminal.getInstance().createPaymentIntent(partialBuilder.build(), createPaymentIntentCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        eventRecyclerView = view.findViewById(R.id.event_recycler_view);
        TextView tvPaymentAmt = (TextView) view.findViewById(R.id.tvPaymentAmt);
        // Shows the amount paid, not the possibly larger authorized amount.
        tvPaymentAmt.setText("$ " + partialPaymentData.getAmountPaid());

        eventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EventAdapter();
        eventRecyclerView.setAdapter(adapter);
        ServerSocketMsgProcessor.sendMsgToServerSocketService(getActivity(), "0007");

        progressBar = view.findViewById(R.id.pbPayment);

        // LiveData drives the spinner so that showProgressbar can be called from any callback; the
        // null check covers a view that has not been bound.
        viewModel.ldShowProgressBar.observe(getViewLifecycleOwner(), (shouldShow) -> {
            if (progressBar != null) {
                if (shouldShow)
                    progressBar.setVisibility(View.VISIBLE);
                else
                    progressBar.setVisibility(View.GONE);
            }
        });

        viewModel.events.observe(this.getViewLifecycleOwner(), (events) -> {
            adapter.updateEvents(events);
        });
    }

    /**
     * SDK callbacks may arrive off the main thread, and LiveData.setValue must run on it, so the
     * update is posted through the activity; nothing happens if the activity has been collected.
     */
    private void showProgressbar(final boolean show) {
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                viewModel.ldShowProgressBar.setValue(show);
            });
        }
    }

    /**
     * Handles the result of processing a collected card and decides between capturing now, keeping
     * only the authorization, retrying or giving up.
     */
    private final PaymentIntentCallback processPaymentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NonNull PaymentIntent paymentIntent) {
            // An authorized intent whose screen has closed is cancelled at once and no payment
            // record is created.
            if (isFragmentDestroyed()) {
                auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Payment Authorized. But Cancelling payment intent because screen closed. PmtIntId:" + paymentIntent.getId(), "P");
                Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                return;
            }

            addEvent(paymentIntent, "Processing payment", "terminal.processPayment", true);

            isPaymentProcessingFailed = false;
            showProgressbar(true);
            // Settlement status starts as A and is changed to C below only after a capture is
            // confirmed.
            partialPaymentData.setSettlementStatus("A");
            // The immediate capture is for amountPaid. On the other path the authorization, which
            // may include tip headroom, is left uncaptured and the record keeps status A.
            if (orderData.getTipAmount() > 0 || "I".equalsIgnoreCase(RestoAppCache.getAppConfig(getActivity().getApplicationContext()).getSettlementMode())) {//Process immediately if tip is already added...no need to wait for order modification
                boolean isCaptured;
                try {
                    // A synchronous capture call; an ApplicationException is logged and treated
                    // the same as a capture that returned false.
                    isCaptured = new TerminalService(getActivity()).capturePayment(paymentIntent.getId(), partialPaymentData.getAmountPaid(), orderData.getOrderId(), orderData.getDisplayOrderId());
                } catch (ApplicationException e) {
                    auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": Error occured while capturing payment. ErrMsg:" + e.getMessage() + getScreenStatusMsg() + " | PmtIntentId:" + paymentIntent.getId(), "J");
                    isCaptured = false;
                }
                // Checked again after the capture call, so the intent is cancelled if the screen
                // closed meanwhile, even when the capture reported success.
                if (isFragmentDestroyed()) {
                    auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Payment Captured. But Cancelling payment intent because screen closed. PmtIntId:" + paymentIntent.getId(), "P");
                    Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                } else if (isCaptured) {
                    partialPaymentData.setSettlementStatus("C");
                    // The captured amount equals amountPaid because immediate capture only happens
                    // when no extra tip headroom was authorized.
                    partialPaymentData.setCapturedAmount(partialPaymentData.getAmountPaid());
                    addEvent(paymentIntent, "Payment Captured", "backend.capturePaymentIntent", true);
                    showProgressbar(false);
                    // proceedPayment touches the UI and starts an async task, so it is run on the
                    // main thread.
                    getActivity().runOnUiThread(() -> proceedPayment(paymentIntent.getId()));
                } else {
                    // The capture was not confirmed, so the intent is fetched again to see whether
                    // it actually succeeded before anything is cancelled.
                    Terminal.getInstance().retrievePaymentIntent(paymentIntent.getClientSecret(), new PaymentIntentCallback() {
                        @Override
                        public void onSuccess(@NonNull PaymentIntent paymentIntent) {
                            if (isFragmentDestroyed()) {
                                auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": retrievePaymentIntent : Cancelling payment intent because screen closed. PmtIntId:" + paymentIntent.getId(), "P");
                                Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                            } else if (paymentIntent.getStatus() == PaymentIntentStatus.SUCCEEDED) {
                                partialPaymentData.setSettlementStatus("C");
                                partialPaymentData.setCapturedAmount(partialPaymentData.getAmountPaid());
                                addEvent(paymentIntent, "Payment Captured", "backend.capturePaymentIntent", true);
                                showProgressbar(false);
                                getActivity().runOnUiThread(() -> proceedPayment(paymentIntent.getId()));
                            } else {
                                // Otherwise the intent is cancelled with a callback that only
                                // logs, so the screen stays open, and a new intent is started
                                // through startPaymentFlow(true).
                                auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": Cancelling payment intent because capture payment failed. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "P");
                                Terminal.getInstance().cancelPaymentIntent(paymentIntent, new PaymentIntentCallback() {
                                    @Override
                                    public void onSuccess(@NonNull PaymentIntent paymentIntent) {
                                        auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": payment intent cancelled. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "P");
                                    }

                                    @Override
                                    public void onFailure(@NonNull TerminalException e) {
                                        auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": payment intent cancellation failed. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "J");
                                    }
                                });
                                addEvent(paymentIntent, "Error occurred while processing payment. Please try again", "", true, false);
                                //Retry with a new payment intent
                                startPaymentFlow(true);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull TerminalException e) {
                            // If the fetch itself fails, the intent is cancelled the same way; the
                            // retry is skipped when the screen has closed.
                            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": Error occurred while retrieving payment intent so cancelling it. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "J");
                            Terminal.getInstance().cancelPaymentIntent(paymentIntent, new PaymentIntentCallback() {
                                @Override
                                public void onSuccess(@NonNull PaymentIntent paymentIntent) {
                                    auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": payment intent cancelled. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "J");
                                }

                                @Override
                                public void onFailure(@NonNull TerminalException e) {
                                    auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": payment intent cancellation failed. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "J");
                                }
                            });
                            if (isFragmentDestroyed()) {
                                return;
                            }
                            addEvent(paymentIntent, "Error occurred while processing payment. Please try again", "", true, false);
                            //Retry with a new payment intent
                            startPaymentFlow(true);
                        }
                    });
                }
            } else {
                // Authorization-only path: the record is stored with status A and no captured
                // amount.
                if (isFragmentDestroyed()) {
                    auditService.createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderId() + ": Payment Authorized. But Cancelling payment intent because screen closed. PmtIntId:" + paymentIntent.getId(), "J");
                    Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proceedPayment(paymentIntent.getId());
                        }
                    });
                }
            }
        }

        @Override
        public void onFailure(@NonNull TerminalException e) {

            // Decides on recovery from the state of the intent attached to the error; the activity
            // check comes first because every branch below may touch the UI.
            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": processPaymentCallback: " + e.getErrorMessage() + ", ErrCode: " + e.getErrorCode() + getScreenStatusMsg(), "J");

            showProgressbar(false);
            FragmentActivity activity = activityRef.get();
            if (AndroidAppUtil.isActivityDestroyed(activity)) {
                return;
            }

            // With no intent attached, the user is asked to retry or cancel; onDialogButtonClicked
            // acts on the answer using the stored paymentIntent.
            if (e.getPaymentIntent() == null) {
                if (AndroidAppUtil.isActivityDestroyed(activity)) {
                    ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(0);
                    isPaymentProcessingFailed = true;
                    addEvent(null, e.getErrorMessage() + ". ", "terminal.processPaymentCallback", true, false);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Marks which dialog is open so that onDialogButtonClicked handles
                            // this button press as a process-payment retry.
                            currentDialogAction = AndroidAppConstants.DIALOG_ACTION_RetryProcessPayment;
                            new POSAlertDialog(ProcessPaymentFragment.this).showDialog(activity, e.getErrorMessage(), "Retry", "Cancel");
                            ServerSocketMsgProcessor.sendPaymentEvent(activity.getApplicationContext(), "~PAYMENT ERROR: " + e.getErrorMessage(), "", true, false);
                        }
                    });
                }

                auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": " + e.getErrorMessage() + ". PmtIntent getting null." + getScreenStatusMsg(), "J");
            } else if (e.getPaymentIntent().getStatus() == PaymentIntentStatus.REQUIRES_CONFIRMATION) {
                // The card is still attached, so processing is simply attempted again on the same
                // intent.
                addEvent(e.getPaymentIntent(), "PAYMENT ERROR: " + e.getErrorMessage() + ". Retrying again", "terminal.processPaymentCallback", true, false);
                showProgressbar(true);
                isPaymentProcessingFailed = false;
                processPayment(e.getPaymentIntent());
            } else if (e.getPaymentIntent().getStatus() == PaymentIntentStatus.REQUIRES_PAYMENT_METHOD) {
                // The card was rejected, so a new card is collected for the same intent.
                addEvent(e.getPaymentIntent(), "PAYMENT ERROR: " + e.getErrorMessage() + ". Please try again", "terminal.processPaymentCallback", true, false);
                collectPaymentMethod(e.getPaymentIntent());
            } else {
                // Any other status ends processing: the start time is cleared, and the failed flag
                // lets back press cancel the intent.
                ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(0);
                isPaymentProcessingFailed = true;
                ProcessPaymentFragment.this.onFailure(e);
                showProgressbar(false);
                ServerSocketMsgProcessor.sendPaymentEvent(activity.getApplicationContext(), "~PAYMENT ERROR: " + e.getErrorMessage(), "", true, false);
            }
        }
    };

    /**
     * Both outcomes send the user away through onCancelCollectPaymentMethod, which is called only
     * when the activity implements NavigationListener.
     */
    private final PaymentIntentCallback cancelPaymentIntentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NonNull PaymentIntent paymentIntent) {
            addEvent(paymentIntent, "Canceled PaymentIntent", "terminal.cancelPaymentIntent", false);
            showProgressbar(false);
            FragmentActivity activity = activityRef.get();
            if (activity instanceof NavigationListener) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((NavigationListener) activity).onCancelCollectPaymentMethod();
                    }
                });
            }

            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Payment Intent " + paymentIntent.getId() + " cancelled." + getScreenStatusMsg(), "J");

        }

        @Override
        public void onFailure(@NonNull TerminalException e) {
            ProcessPaymentFragment.this.onFailure(e);
            showProgressbar(false);
            FragmentActivity activity = activityRef.get();
            if (activity instanceof NavigationListener) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((NavigationListener) activity).onCancelCollectPaymentMethod();
                    }
                });
            }
            auditService.createPaymentLogs(orderData.getOrderId(), "Err: Order " +  orderData.getDisplayOrderId() + ": Error while cancelling payment intent. " + e.getErrorMessage() + getScreenStatusMsg(), "J");
        }
    };

    /**
     * Hands a collected card straight to processing and clears collectTask; on failure it may ask
     * the activity to look for a reader again.
     */
    private final PaymentIntentCallback collectPaymentMethodCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NonNull PaymentIntent paymentIntent) {

            addEvent(paymentIntent, "Collected PaymentMethod", "terminal.collectPaymentMethod", true);
            showProgressbar(true);
            // Processing is still called when the screen has closed; processPayment itself logs
            // that case and returns without charging.
            if (isFragmentDestroyed()) {
                auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Payment method collected. But Payment screen closed.", "P");
            }
            processPayment(paymentIntent);
            // Cleared after the hand-off, so a later back press skips the collection cancel and
            // moves on to the intent checks.
            viewModel.collectTask = null;
        }

        @Override
        public void onFailure(@NonNull TerminalException e) {
            ProcessPaymentFragment.this.onFailure(e);
            showProgressbar(false);
            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": collectPaymentMethodCallback: " + e.getErrorMessage() + " | ErrCode: " + e.getErrorCode() + " | Type: " + e.getErrorCode() + getScreenStatusMsg(), "J");
            TerminalException.TerminalErrorCode errCode = e.getErrorCode();
            // Only a lost reader connection with the screen still open triggers a reader search;
            // the cast assumes the host is CardSwipePaymentActivity.
            if (errCode != null && errCode == TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER &&
                    !isFragmentDestroyed()) {
                try {
                    ((CardSwipePaymentActivity)getActivity()).searchReaderIfNotConnectedWhilePayment();
                } catch (Throwable th) {
                    // A failed cast or search is recorded in Crashlytics instead of crashing the
                    // payment screen.
                    FirebaseCrashlytics.getInstance().recordException(th);
                }
            }
        }
    };

    private final PaymentIntentCallback createPaymentIntentCallback = new PaymentIntentCallback() {
        @Override
        public void onSuccess(@NonNull PaymentIntent paymentIntent)
        {
            showProgressbar(false);
            // The intent is stored before collection starts, so that back press and the retry
            // dialog can cancel or reuse it.
            ProcessPaymentFragment.this.paymentIntent = paymentIntent;
            addEvent(paymentIntent, "Created PaymentIntent", "terminal.createPaymentIntent", false);
            collectPaymentMethod(paymentIntent);
            auditService.createPaymentLogs(orderData.getOrderId(), "Payment intent " +  paymentIntent.getId() + " created." + getScreenStatusMsg(), "P");
        }

        @Override
        public void onFailure(@NonNull TerminalException e)
        {
            // A creation failure is only shown and logged; no retry is started here, and
            // paymentIntent keeps its earlier value, which is null on the first attempt.
            ProcessPaymentFragment.this.onFailure(e);
            showProgressbar(false);
            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": createPaymentIntentCallback: " + e.getErrorMessage() + ", ErrCode: " + e.getErrorCode() + getScreenStatusMsg(), "P");
        }
    };

    private final PaymentMethodCallback reusablePaymentMethodCallback =
            new PaymentMethodCallback() {
                @Override
                public void onSuccess(@NonNull PaymentMethod paymentMethod) {
                    // The reusable-card read only reports the created payment method id; nothing
                    // is charged or stored.
                    addEvent(null, "Created PaymentMethod: " + paymentMethod.getId(), "tminal.readReusableCarder", false);
                }

                @Override
                public void onFailure(@NonNull TerminalException e) {
                    ProcessPaymentFragment.this.onFailure(e);
                }
            };


    /**
     * Sends an intent with a collected card to the reader for processing; the outcome arrives in
     * processPaymentCallback.
     */
    private void processPayment(PaymentIntent paymentIntent) {
        if (isFragmentDestroyed()) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Payment intent processing cancelled because screen closed. PmtIntentId: " + paymentIntent.getId(), "P");
            return;
        }
        // Records the processing start time in milliseconds; the other paths write zero when
        // processing is left.
        ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(new Date().getTime());
        Terminal.getInstance().processPayment(paymentIntent, processPaymentCallback);
    }

    private void collectPaymentMethod(PaymentIntent paymentIntent) {
        if (isFragmentDestroyed()) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Collect Payment Method cancelled because screen is closed. PmtIntentId: " + paymentIntent.getId(), "P");
            return;
        }
        // Waiting for a card is not processing, so the start time is cleared; the returned
        // cancelable is what onBackPressed and onDestroyView cancel.
        ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(0);
        viewModel.collectTask = Terminal.getInstance().collectPaymentMethod(paymentIntent, collectPaymentMethodCallback);
    }

    /**
     * Overrides with empty bodies: this screen takes no discount, date, item, token or delivery
     * input.
     */
    @Override
    public void onApplyAdhocDiscount(float discountPerc, String discountName) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onItemSelected(int index, int subindex, int type) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentMethodType, String token) {

    }

    @Override
    public void onDeliveryOptionSelected( DelAddressData delAddressData) {

    }

    /**
     * Non-error shortcut for the full addEvent.
     */
    private void addEvent(PaymentIntent paymentIntent, String message, String method, boolean fromRemote) {
        addEvent(paymentIntent, message, method, false, fromRemote);
    }

    /**
     * Updates the visible list and sends the socket event only while the activity exists and the
     * fragment is alive, but writes the audit log in every case, so events after the screen closes
     * are still recorded.
     */
    private void addEvent(PaymentIntent paymentIntent, String message, String method, boolean isError, boolean fromRemote) {
        FragmentActivity activity = activityRef.get();
        if (activity != null && !isFragmentDestroyed()) {
            activity.runOnUiThread(() -> {
                viewModel.addEvent(new Event(message, method, isError));
            });
            ServerSocketMsgProcessor.sendPaymentEvent(activity.getApplicationContext(), message, method, isError, fromRemote);
        }
        String intentId = "";
        if (paymentIntent != null) {
            intentId = ", PmtIntentId: " + paymentIntent.getId();
        }
        // Errors go to the payment log with flag J; everything else goes to the debug payment log.
        if (isError) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Error: Order " +  orderData.getDisplayOrderId() + ": " + message + ". Method:" + method + intentId + getScreenStatusMsg(), "J");
        } else {
            auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": " + message + ". Method:" + method + intentId + getScreenStatusMsg());
        }
    }

    /**
     * Appended to log lines so that entries written after the screen closed can be told apart.
     */
    private String getScreenStatusMsg() {
        if (isFragmentDestroyed()) {
            return " | PAYMENT SCREEN STATUS: CLOSED";
        }
        return "";
    }


    /**
     * Uses the error code's text as the method label and also records the exception in
     * Crashlytics.
     */
    private void onFailure(TerminalException e) {
        addEvent(e.getPaymentIntent(), e.getErrorMessage(), e.getErrorCode().toString(), true, false);
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    private void proceedPayment(String paymentIntentId) {
        // The cache is reread so the record takes the order ids current at this moment, not the
        // ones captured in onCreate.
        OrderData localOrderData = new AppService(getActivity()).getCurrentOrderInCache();
        partialPaymentData.setOrderID(localOrderData.getOrderId());
        partialPaymentData.setAppOrderId(localOrderData.getAppOrderId());
        partialPaymentData.setPaymentSettlement("CS");
        partialPaymentData.setPaymentIntentId(paymentIntentId);
        // Text fields that this flow has no value for are set to a single space.
        partialPaymentData.setTag(" ");
        partialPaymentData.setCheque(" ");
        partialPaymentData.setIdentityCardNo(" ");
        partialPaymentData.setDiscription(" ");
        // The entry is still created when the screen has closed, because the card has already been
        // authorized or captured; only a log line marks that case.
        if (isFragmentDestroyed()) {
            auditService.createPaymentLogs(localOrderData.getOrderId(), "Order " +  localOrderData.getDisplayOrderId() + ": Creating partial payment entry. But Payment screen closed.", "J");
        }
        new CreatePartialPaymentTask().executeParallelly();
    }

    /**
     * Decides what leaving the screen means at this stage: cancel a pending collection and then
     * the intent, leave when no intent exists, cancel a failed intent, or refuse while processing
     * is under way.
     */
    public void onBackPressed() {
        if (viewModel.collectTask != null) {
            ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(0);
            showProgressbar(true);
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Cancelling collect payment method task on back button press.", "P");
            // The intent is cancelled only after the collection cancel completes, whether it
            // succeeds or fails; navigation away happens in cancelPaymentIntentCallback.
            viewModel.collectTask.cancel(new Callback() {
                @Override
                public void onSuccess() {
                    viewModel.collectTask = null;
                    if (paymentIntent != null) {
                        auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Cancelling Payment Intent after collect payment method task cancelled. PmtIntId: " + paymentIntent.getId(), "P");
                        Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                    } else {
                        auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Collect payment method task cancelled. Payment intent not found to cancel", "J");
                        showProgressbar(false);
                    }
                }

                @Override
                public void onFailure(@NonNull TerminalException e) {
                    ProcessPaymentFragment.this.onFailure(e);
                    viewModel.collectTask = null;
                    if (paymentIntent != null) {
                        Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                    } else {
                        showProgressbar(false);
                    }
                }
            });
        } else if (paymentIntent == null) {
            ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(0);
            ((NavigationListener)getActivity()).onCancelCollectPaymentMethod();
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Cancelling Payment on Back press.", "P");
        } else if (isPaymentProcessingFailed) {
            ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(0);
            showProgressbar(true);
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Cancelling Payment Intent on Back press. PmtIntId: " + paymentIntent.getId(), "P");
            Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);

        } else {
            AndroidToastUtil.showToast(getActivity(), "Please wait payment is in progress");
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Back button click ignored because payment is in progress. PmtIntId: " + paymentIntent.getId(), "J");
        }
    }

    @Override
    public void onDialogButtonClicked(boolean isRetryClicked) {

        // Only the process-payment retry dialog is handled; other dialog actions are ignored.
        if (currentDialogAction == AndroidAppConstants.DIALOG_ACTION_RetryProcessPayment) {
            if (isRetryClicked) {
                isPaymentProcessingFailed = false;
                // Retries with the stored intent, which already has a card attached; the failed
                // flag is reset first so that back press waits again.
                processPayment(paymentIntent);
                auditService.createPaymentLogs(orderData.getOrderId(), " Order " +  orderData.getDisplayOrderId() + ": Retry payment process. " + getScreenStatusMsg(), "P");

            } else {
                // The user declined: the flag is set so back press can cancel, and the stored
                // intent is cancelled if present, otherwise the screen is left directly.
                isPaymentProcessingFailed = true;
                showProgressbar(true);
                if (paymentIntent != null) {
                    auditService.createPaymentLogs(orderData.getOrderId(), " Order " +  orderData.getDisplayOrderId() + ": Cancelling Payment Intent because user does not retry payment. PmtIntentId: " + paymentIntent.getId() + getScreenStatusMsg(), "P");
                    Terminal.getInstance().cancelPaymentIntent(paymentIntent, cancelPaymentIntentCallback);
                } else {
                    ((NavigationListener)getActivity()).onCancelCollectPaymentMethod();
                    auditService.createPaymentLogs(orderData.getOrderId(), " Order " +  orderData.getDisplayOrderId() + ": cancelled Payment because user does not retry payment." + getScreenStatusMsg(), "P");
                }
            }
        }
    }

    public void onRequestReaderDisplayMessage(String message, String readerDispMsg) {
        // Skips a REMOVE_CARD prompt that follows another REMOVE_CARD prompt, so the reader's
        // repeated request shows only once; any other message resets the check.
        if(AppUtil.isNotBlank(lastReaderDispName) && ReaderDisplayMessage.REMOVE_CARD.name().equalsIgnoreCase(readerDispMsg) &&
                ReaderDisplayMessage.REMOVE_CARD.name().equalsIgnoreCase(lastReaderDispName)) {
            return;
        }
        addEvent(paymentIntent, message, "listener.onRequestReaderDisplayMessage", false);
        lastReaderDispName = readerDispMsg;
    }

    /**
     * Shows each reader input prompt as a non-error event tied to the current intent.
     */
    public void onRequestReaderInput(String inputOpt) {
        addEvent(paymentIntent, inputOpt, "listener.onRequestReaderInput", false);
    }

    /**
     * Derives the card statement text from the restaurant name by removing quotes and angle
     * brackets, trimming, and capping the length. Example: Cafe 'Blue' <Bar> becomes Cafe Blue
     * Bar.
     */
    private String getStatementDescriptor() {
        String statementDesc = RestoAppCache.getAppState(getActivity()).getSelectedRestoName();
        if (AppUtil.isBlank(statementDesc)) {
            return "";
        }
        statementDesc = statementDesc.replace("'", "").replace("\"", "").replace("<", "").replace(">", "");
        statementDesc = AppUtil.trim(statementDesc);
        // The cap keeps the first 22 characters, so a 30-character name loses its last 8.
        if (statementDesc.length() > 22) {
            statementDesc = statementDesc.substring(0, 22);
        }
        return statementDesc;
    }

    @Override
    public void onDestroyView() {
        AppService appService = new AppService(getActivity());
        // Clears the in-progress order marker set in onCreate.
        appService.setOrderId4InProgressCardSwipePayment(-1);
        // A pending card collection is cancelled when the view goes; callbacks that arrive
        // afterwards see the destroyed state and cancel or skip their work.
        if (viewModel.collectTask != null) {
            auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Cancelling collect payment method task in onDestroyView method.", "P");
           viewModel.collectTask.cancel(new Callback() {
               @Override
               public void onSuccess() {
                   viewModel.collectTask = null;
                   auditService.createPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": Collect payment method task cancelled in onDestroyView method.", "P");

               }

               @Override
               public void onFailure(@NonNull TerminalException e) {
                    ProcessPaymentFragment.this.onFailure(e);
               }
           });
        } else {
            auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": onDestroyView method called. PmtIntId: " + (paymentIntent != null ? paymentIntent.getId() : ""));
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lifecycle hooks below only write debug audit entries for tracing the payment screen.
        auditService.createDebugPaymentLogs(orderData.getOrderId(), "onResume method called in ProcessPaymentFragment");
    }

    @Override
    public void onPause() {
        auditService.createDebugPaymentLogs(orderData.getOrderId(), "onPause method called in ProcessPaymentFragment");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        auditService.createDebugPaymentLogs(orderData.getOrderId(), "Order " +  orderData.getDisplayOrderId() + ": onDestroy method called. PmtIntId: " + (paymentIntent != null ? paymentIntent.getId() : ""));
        super.onDestroy();
    }

    /**
     * Stores the finished payment record off the main thread, falling back to a local entry when
     * the server call does not confirm, and then tells the activity that the payment is complete
     * or shows the error.
     */
    public class CreatePartialPaymentTask extends LocServiceCommonTask {
        boolean result = false;
        boolean isNetworkError;

        public CreatePartialPaymentTask() {
            super(ProcessPaymentFragment.this.getActivity(), true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The loop runs for retryCount 0, 1 and 2, so there are at most three attempts.
                int MAX_RETRY_COUNT = 2;
                for (int retryCount = 0; retryCount <= MAX_RETRY_COUNT; retryCount++) {
                    try {
                        String[] resultStr = new LocalOrderService(appContext).createPartialPaymentEntry(partialPaymentData, orderData.getPhoneNumber(), orderData.getCustomerName(), keepOrderOpen, false);
                        // A first result element of Y, in any case, counts as stored; any other
                        // reply ends the loop with result false.
                        result = "Y".equalsIgnoreCase(AppUtil.getValAtIndex(resultStr, 0));
                        break;
                    } catch (ApplicationException ae) {
                        // Network errors are logged and retried; after the third failure the loop
                        // ends with result false and errorMsg unset.
                        if (ae.isNetworkError()) {
                            AppLoggingUtility.logError(appContext, ae, "EventFragment CreatePartialPaymentTask | RetryCount= " + retryCount);
                            auditService.createPaymentLogs(orderData.getOrderId(), " Order " +  orderData.getDisplayOrderId() + ": Error occurred while creating partial payment entry. PmtIntentId: " + partialPaymentData.getPaymentIntentId() + ". Error: " + ae.getMessage(), "J");
                            isNetworkError = true;
                            continue;
                        } else {
                            // Any other error keeps its message for the dialog and stops retrying.
                            errorMsg = ae.getMessage();
                            isNetworkError = false;
                        }
                        break;
                    }
                }
                // When the server did not confirm, the record is kept through the local partial
                // payment service; this also runs after a non-network error.
                if (!result) {
                    LocalPartialPaymentService localPartialService = new LocalPartialPaymentService(appContext);
                    localPartialService.createPartialPaymentEntry_waiter(partialPaymentData, orderData);
                }
            } catch (Throwable th) {
                AppLoggingUtility.logError(appContext, th, " EventFragment CreatePartialPaymentTask ");
                errorMsg = th.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void bresult) {
            super.onPostExecute(bresult);
            // The start time is cleared before the activity check, so it is reset even when the
            // screen is gone.
            ClientSocketMsgProcessor.setCurrInProgressPmtStartedTime(0);
            if (AndroidAppUtil.isActivityDestroyed(actContext)) {
                return;
            } else {
                showProgressbar(false);
                // An error message shows an OK dialog and the screen stays; otherwise the activity
                // is told the payment completed, with the stored intent id.
                if (AppUtil.isNotBlank(errorMsg)) {
                    final POSAlertDialog dialg = (new POSAlertDialog());
                    // Show the error with an OK button
                    dialg.showOkDialog(actContext, errorMsg, isNetworkError);
                } else {
                    ((NavigationListener)ProcessPaymentFragment.this.getActivity()).onPaymentCompleted(partialPaymentData.getPaymentIntentId() );
                }
            }
        }
    }
}
