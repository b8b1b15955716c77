/*
 * Runs a card-reader payment with the Stripe Terminal SDK inside one activity. It checks
 * permissions and location services, initializes Terminal, and then swaps fragments in a single
 * container to match the reader's state: discovering, not connected, connected, taking payment or
 * done. Reader events arrive in two ways: as local broadcasts from ManageCardReaderService,
 * received only between onResume and onPause, and as NavigationListener callbacks from the
 * fragments. navigateTo replaces the fragment and also sets isPaymentFlowStarted,
 * isDiscoveryDeviceInProgress and paymentFragment. Those fields decide whether onResume starts
 * over and where the back button goes.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.exception.ValidationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.service.TerminalTokenTokenProvider;
import com.elvania.pos.client.ui.CommonActionBarActivity;
import com.elvania.pos.client.ui.POSAlertDialog;
import com.elvania.pos.client.ui.cardswipe.event.ProcessPaymentFragment;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.List;
import java.util.Set;

public class CardSwipePaymentActivity extends CommonActionBarActivity implements NavigationListener {
    /**
     * Base payment read from the intent; each payment request adds its tip to the result of
     * cloneObj rather than to this object.
     */
    PartialPaymentData partialPaymentData;
    ProcessPaymentFragment paymentFragment;
    /**
     * Set only by navigateTo; while this or isDiscoveryDeviceInProgress is true, onResume leaves
     * the current flow alone instead of initializing again.
     */
    boolean isPaymentFlowStarted = false;
    boolean isDiscoveryDeviceInProgress = false;
    boolean isReaderConnected = false;
    /**
     * Marks a reader search that was requested while the service was not yet bound;
     * onManageCardReaderServiceBinded runs it and clears the flag.
     */
    boolean searchReaders = false;
    /**
     * After a denial, onResume shows the permission warning instead of asking again, so the prompt
     * does not come back on every resume.
     */
    boolean permissionDenied = false;
    boolean keepOrderOpen = false;

    /**
     * Launches for a result with REQUEST_CODE_TakeCardSwipePayment; the caller gets RESULT_OK from
     * onPaymentCompleted when no customer-facing waiter session is active.
     */
    public static void startActivity(Activity activity, PartialPaymentData partialPaymentData, boolean keepOrderOpen) {
        Intent intent = new Intent(activity, CardSwipePaymentActivity.class);
        intent.putExtra("partialPaymentData", partialPaymentData);
        intent.putExtra("keepOrderOpen", keepOrderOpen);
        activity.startActivityForResult(intent, AndroidAppConstants.REQUEST_CODE_TakeCardSwipePayment);
    }

    /**
     * For callers that are not an Activity: NEW_TASK is required to start an activity from such a
     * context, no result comes back, and keepOrderOpen is always false.
     */
    public static void startActivity(Context context, PartialPaymentData partialPaymentData) {
        Intent intent = new Intent(context, CardSwipePaymentActivity.class);
        intent.putExtra("partialPaymentData", partialPaymentData);
        intent.putExtra("keepOrderOpen", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before anything else; if the binding is not ready when a search is needed, the
        // search is deferred through searchReaders.
        bindManageCardReaderService();

        AndroidAppUtil.lockScreenOrientation(this);
        setContentView(R.layout.activity_card_swipe_payment);
        partialPaymentData = getIntent().getParcelableExtra("partialPaymentData");
        keepOrderOpen = getIntent().getBooleanExtra("keepOrderOpen", false);

        setUpToolbar(getString(R.string.lblCardSwipe)).setNavigationOnClickListener(v -> {
            onBackPressed();
        });

        // terminal state 5: reader connected
        isReaderConnected = Terminal.isInitialized() && ManageCardReaderService.getCurrentTerminalState() == ManageCardReaderService.TERMINAL_STATE_Connected;

        // Turns Bluetooth on only when connect permission is granted, an adapter exists and it is
        // off; devices without an adapter skip this.
        if (AndroidAppUtil.isPermissionGranted(this, Manifest.permission.BLUETOOTH_CONNECT) && BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    /**
     * Chooses the first screen. A connected reader goes to the amount screen. A firmware update in
     * progress shows discovery with the update details. Otherwise it searches now if the service
     * is bound, or shows a screen for the current state and sets searchReaders so the search
     * starts once the bind finishes.
     */
    private void loadStartUpFragments() {
        if (isReaderConnected) {
            navigateTo("ConnectedReaderFragment ", ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        } else if (ManageCardReaderService.getCurrentTerminalState() == ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware) {
            navigateTo("DiscoverReaderFragment", DiscoverReaderFragment.getInstance(ManageCardReaderService.getBundle4TerminalUpdate()));
        } else {
            if (manageCardReaderService != null) {
                manageCardReaderService.searchCardReaders();
                navigateTo("DiscoverReaderFragment", DiscoverReaderFragment.getInstance(ManageCardReaderService.getCurrentTerminalState()));
            } else {
                if (ManageCardReaderService.getCurrentTerminalState() == ManageCardReaderService.TERMINAL_STATE_NotConnected) {
                    navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance("No Reader found"));
                    searchReaders = true;
                } else {
                    navigateTo("DiscoverReaderFragment", DiscoverReaderFragment.getInstance(ManageCardReaderService.getCurrentTerminalState()));
                    searchReaders = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBrodcastReceiver();
        // Skipped while a payment or discovery screen is active, so returning from a permission or
        // location dialog does not restart a running flow.
        if (!isPaymentFlowStarted && !isDiscoveryDeviceInProgress) {
            new DeviceAuditService(getApplicationContext()).createDebugPaymentLogs(partialPaymentData.getOrderID(), "OnResume method called for Card Swipe Payment activity.");
            Set<String> notGrantedPermissions = AndroidAppUtil.getNotGrantedPermissions4CardSwipe(this);
            // A null set and an empty set both mean every required permission is granted.
            if (notGrantedPermissions == null || notGrantedPermissions.size() == 0) {
                permissionDenied = false;
                initialize();
            } else {
                if (!permissionDenied) {
                    requestPermissionsIfNecessary();
                } else {
                    navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(getResources().getString(R.string.msgPermissionWarning4Terminal, TextUtils.join(", ", notGrantedPermissions))));
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Receiver removed before super; broadcasts sent while the activity is paused are not
        // delivered to it.
        unregisterBrodcastReceiver();
        super.onPause();
    }

    /**
     * Routes service broadcasts by action name, compared without regard to case, to the fragment
     * matching the reader state.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("rd_con_failed")) {
                navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(intent.getStringExtra("msg")));
            } else if (intent.getAction().equalsIgnoreCase("term_st_chgd")) {
                // A missing terminal_state extra is read as NotConnected.
                int newTerminalState = intent.getIntExtra("terminal_state", ManageCardReaderService.TERMINAL_STATE_NotConnected);
                if (newTerminalState == ManageCardReaderService.TERMINAL_STATE_Connected) {
                    navigateTo("ConnectedReaderFragment ", ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
                } else if (newTerminalState == ManageCardReaderService.TERMINAL_STATE_Connecting || newTerminalState == ManageCardReaderService.TERMINAL_STATE_SearchingReader) {
                    // The reader number is only read for the Connecting state; for SearchingReader
                    // it stays an empty string.
                    String rdrNo = "";
                    if (newTerminalState == ManageCardReaderService.TERMINAL_STATE_Connecting) {
                        rdrNo = intent.getStringExtra("RdrNo");
                    }
                    List<Fragment> discFrgs = getSupportFragmentManager().getFragments();
                    // The last fragment in the manager's list is treated as the one on screen. If
                    // it is already the discovery screen it is updated in place, otherwise a new
                    // discovery screen is shown.
                    if (discFrgs.size() > 0 && discFrgs.get(discFrgs.size() - 1) instanceof DiscoverReaderFragment) {
                        ((DiscoverReaderFragment) discFrgs.get(discFrgs.size() - 1)).onTerminalStateChanged(newTerminalState, rdrNo);
                    } else {
                        navigateTo("DiscoverReaderFragment", DiscoverReaderFragment.getInstance(newTerminalState, rdrNo));
                    }
                } else if (newTerminalState == ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware) {
                    String tUpdErr = intent.getStringExtra("tUpdErr");
                    // A non-blank update error replaces the progress view with the not-connected
                    // screen showing that error.
                    if (!AppUtil.isBlankCheckNullStr(tUpdErr)) {
                        navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(tUpdErr));
                    } else {
                        List<Fragment> discFrgs = getSupportFragmentManager().getFragments();
                        if (discFrgs.size() > 0 && discFrgs.get(discFrgs.size() - 1) instanceof DiscoverReaderFragment) {
                            // Step and progress default to 0 when the broadcast does not include
                            // them.
                            int tUpdSte = intent.getIntExtra("tUpdSte", 0);
                            float tUpdPrgs = intent.getFloatExtra("tUpdPrgs", 0f);
                            ((DiscoverReaderFragment) discFrgs.get(discFrgs.size() - 1)).onTerminalStateChanged(newTerminalState, tUpdSte, tUpdPrgs);
                        } else {
                            // The whole extras bundle is passed so the new discovery screen can
                            // rebuild the firmware update progress itself.
                            navigateTo("DiscoverReaderFragment", DiscoverReaderFragment.getInstance(intent.getExtras()));
                        }
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("onReqRedDispMsg")) {
                List<Fragment> discFrgs = getSupportFragmentManager().getFragments();
                // Reader display messages reach only a payment fragment on top; at any other time
                // they are dropped.
                if (discFrgs.size() > 0 && discFrgs.get(discFrgs.size() - 1) instanceof ProcessPaymentFragment) {
                    ((ProcessPaymentFragment) discFrgs.get(discFrgs.size() - 1)).onRequestReaderDisplayMessage(intent.getStringExtra("readerDispMsg"), intent.getStringExtra("readerDispName"));
                }
            } else if (intent.getAction().equalsIgnoreCase("onReqRedInput")) {
                List<Fragment> discFrgs = getSupportFragmentManager().getFragments();
                if (discFrgs.size() > 0 && discFrgs.get(discFrgs.size() - 1) instanceof ProcessPaymentFragment) {
                    ((ProcessPaymentFragment) discFrgs.get(discFrgs.size() - 1)).onRequestReaderInput(intent.getStringExtra("readerInpOpts"));
                }
            }
        }
    };

    private void registerBrodcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("rd_con_failed");
        filter.addAction("term_st_chgd");
        filter.addAction("onReqRedDispMsg");
        filter.addAction("onReqRedInput");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    private void unregisterBrodcastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onManageCardReaderServiceBinded() {
        // Runs a search deferred while the service was unbound, and clears the flag so it runs
        // once.
        if (searchReaders && manageCardReaderService != null) {
            manageCardReaderService.searchCardReaders();
            searchReaders = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handled only while Terminal is not yet initialized; later permission results do nothing
        // here.
        if (requestCode == AndroidAppConstants.REQUESTCODE_RequestReqPermissions && !Terminal.isInitialized()) {
            // With location services off this only prompts to enable them and drops the permission
            // result; the next onResume checks permissions again.
            if (verifyGpsEnabled()) {
                Set<String> nonGrantedPermissions = AndroidAppUtil.getNotGrantedPermissionsSet(permissions, grantResults);
                // Here only null means every permission was granted, unlike onResume, which also
                // accepts an empty set.
                if (nonGrantedPermissions == null) {
                    permissionDenied = false;
                    initialize();
                } else {
                    permissionDenied = true;
                    navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(getResources().getString(R.string.msgPermissionWarning4Terminal, TextUtils.join(", ", nonGrantedPermissions))));
                }
            }
        }
    }

    @Override
    public void onRequestDiscovery() {
        startSearchingReaders();
    }

    /**
     * With no bound service the search is flagged and a bind is started;
     * onManageCardReaderServiceBinded performs the search.
     */
    private void startSearchingReaders() {
        if (manageCardReaderService != null) {
            manageCardReaderService.searchCardReaders();
        } else {
            searchReaders = true;
            bindManageCardReaderService();
        }
    }

    @Override
    public void onCancelDiscovery() {

    }

    @Override
    public void onRequestExitWorkflow() {
        // Leaving a workflow returns to the amount screen if the SDK reports a connection,
        // otherwise discovery starts again.
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
            navigateTo("ConnectedReaderFragment ", ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        } else {
            startSearchingReaders();
        }
    }

    @Override
    public void onRequestPayment(float tipAmount) throws ValidationException {
        // Rejects totals below 0.50. For example, 0.30 paid plus a 0.10 tip is 0.40 and throws,
        // while 0.30 plus 0.25 gives 0.55 and continues.
        if (partialPaymentData.getAmountPaid() + tipAmount < 0.5f) {
            throw new ValidationException("Payment can not be processed. Amount must be at least " + RestoAppCache.getAppConfig(getApplicationContext()).getCurrencyType() + "0.50");
        }
        // The tip is added to this returned object, so partialPaymentData keeps the base amount
        // used by the amount screen and by later attempts.
        PartialPaymentData createdPaymentData = partialPaymentData.cloneObj(getApplicationContext());
        // The tip is added to the amount paid, the amount and the order's total paid, and each sum
        // is rounded with roundDecimalNumber. For example, 10.00 plus a 1.50 tip gives 11.50 in
        // all three.
        createdPaymentData.setAmountPaid(AndroidAppUtil.roundDecimalNumber(createdPaymentData.getAmountPaid() + tipAmount));
        createdPaymentData.setAmount(AndroidAppUtil.roundDecimalNumber(createdPaymentData.getAmount() + tipAmount));
        createdPaymentData.setTotalAmtPaidForOrder(AndroidAppUtil.roundDecimalNumber(createdPaymentData.getTotalAmtPaidForOrder() + tipAmount));
        createdPaymentData.setTipAmount(AndroidAppUtil.roundDecimalNumber(tipAmount));

        // Passing a ProcessPaymentFragment makes navigateTo set isPaymentFlowStarted and route the
        // back button to this fragment.
        navigateTo("com.stripe.example.fragment.event.EventFragment", ProcessPaymentFragment.requestPayment(createdPaymentData, keepOrderOpen));
    }

    @Override
    public void onCancelCollectPaymentMethod() {
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
            navigateTo("ConnectedReaderFragment ", ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        } else {
            startSearchingReaders();
        }
    }

    @Override
    public void onConnectReader() {
        isReaderConnected = true;
        // If the cached order already has a tip, the amount screen is skipped and payment starts
        // at once with no extra tip.
        float tipAmount = new AppService(this).getCurrentOrderInCache().getTipAmount();
        if (tipAmount > 0) {
            try {
                onRequestPayment(0);
            } catch (ValidationException ve) {
                // If the minimum-amount check fails, the message is shown and the user lands on
                // the amount screen.
                new POSAlertDialog().showOkDialog(this, ve.getMessage());
                navigateTo("ConnectedReaderFragment ", ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
            }
        } else {
            navigateTo("ConnectedReaderFragment ", ConnectedReaderFragment.getInstance(partialPaymentData.getAmountPaid()));
        }
    }

    @Override
    public void onReaderConnectionFailed(TerminalException e) {
        isReaderConnected = false;
        navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(e.getErrorMessage()));
    }

    /**
     * Counts disconnects made by searchReaderIfNotConnectedWhilePayment; the check there lets the
     * calls at counts 0 and 1 go through.
     */
    int retryCount4SearchReader = 0;

    public boolean searchReaderIfNotConnectedWhilePayment() {
        // Disconnects the connected reader; done at most twice
        if (manageCardReaderService != null && retryCount4SearchReader <= 1) {
            manageCardReaderService.disconnectReader(true);
            retryCount4SearchReader++;
            // True tells the caller that a disconnect was issued; false means the service is
            // unbound or the retries are used up.
            return true;
        }
        return false;
    }

    @Override
    public void onPaymentCompleted(String created) {
        // In customer-facing tablet mode with a waiter logged in, the done screen stays in this
        // activity; otherwise RESULT_OK goes to the caller and the activity closes.
        if (AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(getApplicationContext())) {
            navigateTo("PaymentDoneFragment", PaymentDoneFragment.getInstance(created));
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onDisconnectReader() {
        navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(null));
    }

    /**
     * Requires location services. Terminal is initialized if needed, and the startup screens load
     * only once it reports initialized. If location is off, the observed prompt result either
     * starts initialize again or shows the location warning.
     */
    private void initialize() {
        if (AndroidAppUtil.isLocationSettingsEnabled(this)) {
            if (!Terminal.isInitialized()) {
                initTerminal();
            }
            // Checked again because initTerminal may have failed and already shown the error
            // screen.
            if (Terminal.isInitialized()) {
                loadStartUpFragments();
            }
        } else {
            AndroidAppUtil.enableLocationSettings(this, AndroidAppConstants.REQUESTCODE_Enable_GPS).observe(this, result -> {
                if (result) {
                    initialize();
                } else {
                    navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(AndroidAppUtil.getString(this, R.string.msgLocSerWarning4Terminal)));
                }
            });
        }
    }

    private void initTerminal() {
        try {
            Terminal.initTerminal(
                    getApplicationContext(),
                    LogLevel.VERBOSE,
                    new TerminalTokenTokenProvider(getApplicationContext()),
                    new TerminalEventListener(getApplicationContext()));
        } catch (TerminalException e) {
            // Every TerminalException shows the location-services warning text, whatever its
            // cause.
            navigateTo("ReaderNotConnectedFragment", ReaderNotConnectedFragment.getInstance(AndroidAppUtil.getString(this, R.string.msgLocSerWarning4Terminal)));
        }
    }

    /**
     * If a fragment with the tag is found, the new fragment's arguments are copied onto it and it
     * is reused; otherwise the new one is used. commitAllowingStateLoss lets broadcasts and
     * callbacks navigate after the state has been saved, but that transaction can be lost if the
     * activity is restored.
     */
    private void navigateTo(String tag, Fragment fragment) {
        Fragment existFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (existFragment != null) {
            existFragment.setArguments(fragment.getArguments());
        } else {
            existFragment = fragment;
        }
        getSupportFragmentManager().beginTransaction().replace(com.stripe.android.R.id.container, existFragment).commitAllowingStateLoss();

        // The flags follow the type of the fragment passed in. PaymentDoneFragment leaves
        // isDiscoveryDeviceInProgress unchanged, and every other fragment type clears all three.
        if (fragment instanceof ProcessPaymentFragment) {
            isPaymentFlowStarted = true;
            isDiscoveryDeviceInProgress = false;
            paymentFragment = (ProcessPaymentFragment) existFragment;
        } else if (fragment instanceof DiscoverReaderFragment) {
            isDiscoveryDeviceInProgress = true;
            isPaymentFlowStarted = false;
            paymentFragment = null;
        } else if (fragment instanceof PaymentDoneFragment) {
            isPaymentFlowStarted = true;
            paymentFragment = null;
        } else {
            paymentFragment = null;
            isPaymentFlowStarted = false;
            isDiscoveryDeviceInProgress = false;
        }
    }

    /**
     * Returns false right after opening the location prompt; the prompt's result is not observed
     * here.
     */
    private boolean verifyGpsEnabled() {
        // Verify that Location services, better known as GPS, are enabled.
        if (!AndroidAppUtil.isLocationSettingsEnabled(getApplicationContext())) {
            AndroidAppUtil.enableLocationSettings(this, AndroidAppConstants.REQUESTCODE_Enable_GPS);
            return false;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // hide home menu item
        MenuItem appConfigMenuItem = menu.findItem(R.id.action_home);
        appConfigMenuItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // During a payment the back press goes to the payment fragment. Otherwise a message code
        // is sent to the server socket service, a closing payment log is written, and the activity
        // closes.
        if (paymentFragment != null) {
            paymentFragment.onBackPressed();
        } else {
            ServerSocketMsgProcessor.sendMsgToServerSocketService(getApplicationContext(), "0009");
            new DeviceAuditService(getApplicationContext()).createPaymentLogs(partialPaymentData.getOrderID(), "Card Swipe Payment screen closed on back button press.", "P");
            super.onBackPressed();
        }
    }
}
