/*
 * Modal progress dialog shown during a card-swipe payment on a customer-facing tablet. It updates
 * a status line and an event list from local broadcasts identified by action codes. onCreate
 * caches the current order. onViewCreated wires the list, a main-thread Handler, the broadcast
 * receiver, the Skip button, and an observer on the target fragment's view lifecycle. Payment
 * events can disable Skip. A delayed runnable re-enables it after 60 seconds unless a later event
 * enables it first. onDestroyView unregisters the receiver and observer. onDestroy logs and
 * cancels any pending re-enable.
 */
package com.elvania.pos.client.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ClientSocketMsgProcessor;
import com.elvania.pos.client.ui.cardswipe.event.CustFacTabEventAdapter;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.vo.Event;
import com.elvania.pos.common.vo.OrderData;

/**
 * Acts as a LifecycleObserver so it can dismiss itself when the target fragment's view is
 * destroyed.
 */
public class CardSwipePaymentProgressDialog extends DialogFragment implements LifecycleObserver {
    Button btnClosePmtStatusProgress;
    TextView tvPmtProgressStatus;
    RecyclerView rvCFTPmtEvents;
    private CustFacTabEventAdapter adapter;
    Handler handler;
    OrderData orderData;
    Lifecycle lifecycle;

    /**
     * The target fragment is required for the lifecycle link set up in onViewCreated. The
     * arguments bundle is empty.
     */
    public static CardSwipePaymentProgressDialog showDialog(FragmentManager fragmentManager, Fragment target) {
        Bundle args = new Bundle();
        CardSwipePaymentProgressDialog dialogFrag = new CardSwipePaymentProgressDialog();
        dialogFrag.setTargetFragment(target, 0);
        dialogFrag.setArguments(args);
        dialogFrag.show(fragmentManager, "CarsSwipePaymentProgressDialog");
        return dialogFrag;
    }

    public CardSwipePaymentProgressDialog() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the flags in onCreateDialog, this leaves Skip or a handled broadcast as
        // the only ways to close the dialog.
        setCancelable(false);
        AppService appService = new AppService(getActivity());
        // Read once here. The receiver, the delayed runnable and onDestroy all dereference it, so
        // a cached order must exist when the dialog is created.
        this.orderData = appService.getCurrentOrderInCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cardswipe_pmt_progress_dialog, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvCFTPmtEvents = view.findViewById(R.id.rvCFTPmtEvents);
        rvCFTPmtEvents.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CustFacTabEventAdapter();
        rvCFTPmtEvents.setAdapter(adapter);
        // Created in onViewCreated on the main thread, so the delayed runnable also runs on the
        // main thread, where touching the button is allowed.
        handler = new Handler();

        // Registered with LocalBroadcastManager, so only senders in this process reach the
        // receiver. The matching unregister is in onDestroyView. No branch below handles "0010",
        // so it has no effect here.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("0007");
        intentFilter.addAction("0008");
        intentFilter.addAction("0009");
        intentFilter.addAction("0010");
        intentFilter.addAction("0011");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);

        tvPmtProgressStatus = view.findViewById(R.id.tvPmtProgressStatus);

        btnClosePmtStatusProgress = view.findViewById(R.id.btnClosePmtStatusProgress);
        // Skip notifies a CloseOrderActivityNew host, sends "0009" to the socket service, and logs
        // against the order read fresh from the cache, not the cached field, before dismissing.
        btnClosePmtStatusProgress.setOnClickListener((clickedView) -> {
            if (getActivity() instanceof CloseOrderActivityNew) {
                ((CloseOrderActivityNew) getActivity()).onCardSwipePaymentProgressDialogSkipped();
            }
            ClientSocketMsgProcessor.sendMsgToClientSocketService(getActivity(), "0009");
            AppService appService = new AppService(getActivity());
            OrderData orderData = appService.getCurrentOrderInCache();
            new DeviceAuditService(getActivity()).createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderId() + ": Card Swipe Payment progress dialog closed by SKIP button click.", "P");
            dismiss();
        });

        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            // getViewLifecycleOwner throws IllegalStateException if the target fragment has no
            // view at this point.
            lifecycle = targetFragment.getViewLifecycleOwner().getLifecycle();
            lifecycle.addObserver(this);
        }
    }

    /**
     * Must be called after onViewCreated, because tvPmtProgressStatus is null before then.
     */
    public void onActMsgReceived4SendPmtReq2Waiter() {
        tvPmtProgressStatus.setText(R.string.msgWaiting4Pmt);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("0007".equalsIgnoreCase(intent.getAction())) {
                    tvPmtProgressStatus.setText(R.string.msgCSPmtInProgress);
                } else if ("0008".equalsIgnoreCase(intent.getAction())) {
                    tvPmtProgressStatus.setText(R.string.msgWaiting4Pmt);
                } else if ("0009".equalsIgnoreCase(intent.getAction())) {
                    // On this action the dialog logs, alerts the user, re-enables Skip, and
                    // closes. dismissAllowingStateLoss avoids an exception if the broadcast
                    // arrives after state was saved.
                    new DeviceAuditService(getActivity().getApplicationContext()).createDebugPaymentLogs(orderData.getOrderId(), "Payment screen at customer facing tablet closed by user");
                    new POSAlertDialog().showOkDialog(getActivity(), "Payment screen at customer facing tablet closed by user");
                    enableSkipButton();
                    dismissAllowingStateLoss();
                } else if ("0011".equalsIgnoreCase(intent.getAction())) {
                    try {
                        String[] data = intent.getStringArrayExtra("eventData");
                        // "Y" at index 4 disables Skip and starts the 60-second re-enable timer.
                        // Any other value enables Skip and cancels the timer.
                        if ("Y".equalsIgnoreCase(AppUtil.getValAtIndex(data, 4))) {
                            disableSkipButton();
                        } else {
                            enableSkipButton();
                        }

                        // Indexes 1 and 2 are passed through to Event as they are, and "Y" at
                        // index 3 becomes its boolean flag, shown as " | Type:Error" in the log.
                        Event event = new Event(
                                AppUtil.getValAtIndex(data, 1), AppUtil.getValAtIndex(data, 2), "Y".equalsIgnoreCase(AppUtil.getValAtIndex(data, 3))
                        );
                        new DeviceAuditService(getActivity().getApplicationContext()).createDebugPaymentLogs(orderData.getOrderId(), " CUSTOMER_FACING_EVENT: Order " + orderData.getDisplayOrderId() + ": " + event.getMessage() + " | Method:" + event.getMethod() + (event.isErrorMessage() ?  " | Type:Error" : ""));
                        adapter.addEvent(event);
                        // Scrolls to position 0 after each added event so the top of the list
                        // stays in view.
                        rvCFTPmtEvents.getLayoutManager().scrollToPosition(0);
                    } catch (Throwable t) {
                        // This inner catch logs a malformed event payload without touching the
                        // Skip state already set above.
                        AppLoggingUtility.logError(getContext(), t, "CardSwipePaymentProgressDialog : SOCKET_CMD_PmtEvents: ");
                    }
                }
            } catch (Throwable t) {
                // The outer catch keeps any failure out of the broadcast framework, for example
                // getActivity() returning null after detach.
                AppLoggingUtility.logError(getContext(), t, "CardSwipePaymentProgressDialog : broadcastReceiver: ");
            }
        }
    };

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Fires when the target fragment's view lifecycle reaches ON_DESTROY. Errors are swallowed
     * because dismiss can throw once state has been saved.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        try {
            dismiss();
        } catch (Throwable t) {
        }
    }

    @Override
    public void onDestroy() {
        new DeviceAuditService(getActivity()).createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderId() + ": Card Swipe Payment progress dialog destroyed.", "P");
        // Cancels a pending re-enable so the runnable cannot call getActivity() or touch the
        // button after destruction.
        handler.removeCallbacks(runnable4EnableSkipBtn);
        super.onDestroy();
    }

    private void enableSkipButton() {
        btnClosePmtStatusProgress.setEnabled(true);
        // Enabling also removes every pending post of the runnable, so the next disable starts a
        // full 60 seconds again.
        handler.removeCallbacks(runnable4EnableSkipBtn);
    }

    private void disableSkipButton() {
        btnClosePmtStatusProgress.setEnabled(false);
        // Earlier posts are not removed here, so two disables in a row leave two pending runs. The
        // first one to fire calls enableSkipButton, which clears the rest.
        handler.postDelayed(runnable4EnableSkipBtn, 60000L);     //after 1 min
    }

    /**
     * Runs 60000 ms after a disable, unless it was cancelled, and records that Skip was
     * re-enabled.
     */
    Runnable runnable4EnableSkipBtn = () -> {
        enableSkipButton();
        new DeviceAuditService(getActivity()).createPaymentLogs(orderData.getOrderId(), "Order " + orderData.getDisplayOrderId() + ": Card Swipe Payment progress dialog - Skip button enabled after 1 min.", "P");
    };
}
