/*
 * Hosts the card reader software update flow in a child fragment container and switches the
 * visible child screen between a not-connected screen, a discovery screen, a reader list and an
 * update screen. On creation it binds ManageCardReaderService through the host activity. Once
 * permissions and location settings allow, it initializes the Stripe Terminal and picks the first
 * screen from the current connection state. After that, local broadcasts received while resumed
 * and NavigationListener callbacks from child screens drive the screen switches, mostly through
 * navigateTo. Discovery results are stored in listAvailableReaders, which ReaderListFragment reads
 * back from its parent.
 */
package com.elvania.pos.client.ui.cardswipe;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.service.TerminalTokenTokenProvider;
import com.elvania.pos.client.ui.CommonActionBarActivity;
import com.elvania.pos.client.ui.CommonActivity4SetupWizard;
import com.elvania.pos.client.ui.CommonFragment;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.List;
import java.util.Set;

/**
 * Top level fragment for updating the card reader software. It hosts child fragments
 * (DiscoverReaderFragment, ReaderNotConnectedFragment, ReaderListFragment, UpdateReaderFragment)
 * and switches among them as the terminal state changes.
 */
public class ManageCardReaderSoftUpdateFragment extends CommonFragment implements NavigationListener, AndroidAppConstants {

    /**
     * When true, the next onManageCardReaderServiceBinded call starts a reader search, and that
     * method then resets it to false.
     */
    boolean searchReaders = false;

    public static ManageCardReaderSoftUpdateFragment getInstance() {
        return new ManageCardReaderSoftUpdateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The service bound here is unbound in onDestroy, and the bound instance is reached later
        // through the activity's manageCardReaderService field.
        super.onCreate(savedInstanceState);
        ((CommonActionBarActivity) getActivity()).bindManageCardReaderService();

        // Bluetooth is switched on only when the connect permission is granted, the device has an
        // adapter (getDefaultAdapter returns null when it has none) and the adapter is currently
        // off.
        if (AndroidAppUtil.isPermissionGranted(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) &&
                BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manage_reader_soft, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null or empty set of missing card-swipe permissions lets setup go ahead at once;
        // otherwise the permissions are requested and onRequestPermissionsResult continues the
        // flow.
        Set<String> notGrantedPermissions = AndroidAppUtil.getNotGrantedPermissions4CardSwipe(getActivity());
        boolean isPermitted = notGrantedPermissions == null || notGrantedPermissions.size() == 0;
        if (isPermitted) {
            initialize();
        } else {
            requestPermissionsIfNecessary();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the result for this workflow's permission request is handled, and only while the
        // terminal is not yet initialized. verifyGpsEnabled returns true in every case, after
        // asking for location settings if they are off, so it never blocks this branch.
        if (requestCode == AndroidAppConstants.REQUESTCODE_RequestReqPermissions) {
            if (!Terminal.isInitialized() && verifyGpsEnabled()) {
                // A null set of denied permissions leads to initialize; otherwise the
                // not-connected screen shows the warning with the denied permissions joined by
                // commas, e.g. two denials give "A, B".
                Set<String> notGrantedPermissions = AndroidAppUtil.getNotGrantedPermissionsSet(permissions, grantResults);
                if (notGrantedPermissions == null) {
                    initialize();
                } else {
                    String errMsg = getResources().getString(R.string.msgPermissionWarning4Terminal, TextUtils.join(", ", notGrantedPermissions));
                    navigateTo(ReaderNotConnectedFragment.TAG, ReaderNotConnectedFragment.getInstance(errMsg));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CommonActivity4SetupWizard) getActivity()).setToolbarTitle(getString(R.string.lblUpdateCardReaderSoftware));
        // The receiver is registered only between onResume and onPause, so terminal broadcasts
        // sent while the fragment is paused cause no screen change.
        registerBrodcastReceiver();
    }

    @Override
    public void onPause() {
        unregisterBrodcastReceiver();
        super.onPause();
    }

    private void initialize() {
        // When location settings are off, setup waits on the LiveData result: true re-enters
        // initialize, which then takes the else branch, and false shows the location warning on
        // the not-connected screen. The observer is tied to this fragment's lifecycle.
        boolean gpsConfirmationRequired = !AndroidAppUtil.isLocationSettingsEnabled(getActivity());
        if (gpsConfirmationRequired) {
            final LiveData<Boolean> locEnableLiveData = AndroidAppUtil.enableLocationSettings(getActivity(), AndroidAppConstants.REQUESTCODE_Enable_GPS);
            locEnableLiveData.observe(this, (enabled) -> {
                if (enabled) {
                    initialize();
                } else {
                    navigateTo(ReaderNotConnectedFragment.TAG,
                            ReaderNotConnectedFragment.getInstance(AndroidAppUtil.getString(getActivity(), R.string.msgLocSerWarning4Terminal)));
                }
            });
        } else {
            // The terminal is a process-wide singleton, so it is initialized only once; later
            // visits reuse it and go straight to choosing a screen.
            if (!Terminal.isInitialized()) {
                initTerminal();// init terminal
            }

            // start with showing new fragment
            loadStartUpFragments();
        }
    }

    private void initTerminal() {
        Context context = getActivity();
        // If initialization throws, the not-connected screen shows the location-services warning
        // text rather than the exception's message.
        try {
            TerminalEventListener listener = new TerminalEventListener(context.getApplicationContext());
            Terminal.initTerminal(context, LogLevel.VERBOSE, new TerminalTokenTokenProvider(getActivity()), listener);
        } catch (TerminalException e) {
            navigateTo(ReaderNotConnectedFragment.TAG, ReaderNotConnectedFragment.getInstance(AndroidAppUtil.getString(getActivity(), R.string.msgLocSerWarning4Terminal)));
        }
    }

    private void loadStartUpFragments() {
        // Returns without navigating if terminal initialization failed, leaving the screen that
        // initTerminal already chose.
        if (!Terminal.isInitialized()) {
            return;
        }

        Terminal terminal = Terminal.getInstance();

        // A connected reader opens the update screen; a service state of Connecting or
        // SearchingReader opens discovery with that state; any other state opens the not-connected
        // screen with a null message.
        if (terminal.getConnectionStatus() == ConnectionStatus.CONNECTED) {
            // start with new fragment
            Fragment startFragment = UpdateReaderFragment.getInstance();
            navigateTo("com.stripe.example.fragment.UpdateReaderFragment", startFragment);

        } else if (ManageCardReaderService.getCurrentTerminalState() == ManageCardReaderService.TERMINAL_STATE_Connecting
                || ManageCardReaderService.getCurrentTerminalState() == ManageCardReaderService.TERMINAL_STATE_SearchingReader) {
            Fragment startFragment = DiscoverReaderFragment.getInstance(ManageCardReaderService.getCurrentTerminalState());
            navigateTo("DiscoverReaderFragment", startFragment);

        } else {
            Fragment startFragment = ReaderNotConnectedFragment.getInstance(null);
            navigateTo(ReaderNotConnectedFragment.TAG, startFragment);
        }
    }

    private void navigateTo(String tag, final Fragment fragment) {
        // Navigation is skipped once isFragmentDestroyed reports true, because broadcasts and
        // discovery callbacks can still arrive late.
        if (isFragmentDestroyed()) {
            return;
        }

        // A child already registered under the same tag is reused: it receives the new fragment's
        // arguments and is put back in the container. commitAllowingStateLoss lets broadcasts and
        // callbacks switch screens even after state was saved, at the cost that such a change may
        // not survive a restore.
        Fragment existingFragment = getChildFragmentManager().findFragmentByTag(tag);
        Fragment fragmentToLoad = fragment;

        if (existingFragment != null) {
            existingFragment.setArguments(fragment.getArguments());
            fragmentToLoad = existingFragment;
        }

        getChildFragmentManager().beginTransaction().replace(com.stripe.android.R.id.container, fragmentToLoad, tag).commitAllowingStateLoss();
    }

    private boolean verifyGpsEnabled() {
        if (!AndroidAppUtil.isLocationSettingsEnabled(getActivity())) {
            AndroidAppUtil.enableLocationSettings(getActivity(), AndroidAppConstants.REQUESTCODE_Enable_GPS);
        }
        return true;
    }

    @Override
    public void onCancelDiscovery() {
    }

    @Override
    public void onRequestDiscovery() {
        // The service is read from the activity at call time because it may not be bound yet; in
        // that case the discovery request is dropped.
        ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity) getActivity()).manageCardReaderService;
        if (manageCardReaderService != null) {
            manageCardReaderService.searchCardReadersManually(discoveryListener);
        }
    }

    /**
     * Each discovery update replaces the stored reader list and shows the reader list screen,
     * reusing an existing one through navigateTo.
     */
    DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onUpdateDiscoveredReaders(@NonNull List<Reader> readers) {
            listAvailableReaders = readers;
            navigateTo(ReaderListFragment.TAG, ReaderListFragment.getInstance());
        }
    };

    public List<Reader> listAvailableReaders;

    @Override
    public void onRequestPayment(float paymentAmount) {
    }

    @Override
    public void onDisconnectReader() {
        navigateTo(ReaderNotConnectedFragment.TAG, ReaderNotConnectedFragment.getInstance(null));
    }

    @Override
    public void onConnectReader() {
        navigateTo("com.stripe.example.fragment.UpdateReaderFragment", UpdateReaderFragment.getInstance());
    }

    @Override
    public void onPaymentCompleted(String pmtIntentId) {
    }

    @Override
    public void onReaderConnectionFailed(TerminalException errorMessage) {
        navigateTo(ReaderNotConnectedFragment.TAG, ReaderNotConnectedFragment.getInstance(errorMessage.getErrorMessage()));
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // rd_con_failed carries the failure text in the msg extra, which the not-connected
            // screen displays.
            if (intent.getAction().equalsIgnoreCase("rd_con_failed")) {
                navigateTo(ReaderNotConnectedFragment.TAG, ReaderNotConnectedFragment.getInstance(intent.getStringExtra("msg")));

            } else if (intent.getAction().equalsIgnoreCase("term_st_chgd")) {
                int termState;
                // A missing terminal_state extra is treated as NotConnected.
                termState = intent.getIntExtra("terminal_state", ManageCardReaderService.TERMINAL_STATE_NotConnected);
                if (termState == ManageCardReaderService.TERMINAL_STATE_NotConnected) {
                    navigateTo(ReaderNotConnectedFragment.TAG, ReaderNotConnectedFragment.getInstance(AndroidAppUtil.getString(context, R.string.lblNoReaderConnected)));

                } else if (termState == ManageCardReaderService.TERMINAL_STATE_Connected) {
                    Fragment startFragment = UpdateReaderFragment.getInstance();
                    navigateTo("com.stripe.example.fragment.UpdateReaderFragment", startFragment);

                } else if (termState == ManageCardReaderService.TERMINAL_STATE_Connecting || termState == ManageCardReaderService.TERMINAL_STATE_SearchingReader) {
                    // While connecting or searching, if the top child is already the discovery
                    // screen, it gets the new state in place instead of being replaced on every
                    // change.
                    List<Fragment> existing = getChildFragmentManager().getFragments();
                    if (existing.size() > 0 && existing.get(existing.size() - 1) instanceof DiscoverReaderFragment) {
                        ((DiscoverReaderFragment) existing.get(existing.size() - 1)).onTerminalStateChanged(termState);
                    } else {
                        Fragment startFragment = DiscoverReaderFragment.getInstance(termState);
                        navigateTo("DiscoverReaderFragment", startFragment);
                    }

                } else if (termState == ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware) {
                    // During a firmware update, a non-blank tUpdErr ends on the not-connected
                    // screen with that text. Otherwise the progress state (default 0) and progress
                    // value (default 0f) go to the current update screen, or a new update screen
                    // is built from all of the intent's extras.
                    String msg = intent.getStringExtra("tUpdErr");

                    if (!AppUtil.isBlankCheckNullStr(msg)) {
                        Fragment startFragment = ReaderNotConnectedFragment.getInstance(msg);
                        navigateTo(ReaderNotConnectedFragment.TAG, startFragment);

                    } else {
                        int prgsState = intent.getIntExtra("tUpdSte", 0);
                        float updatePrgs = intent.getFloatExtra("tUpdPrgs", 0f);
                        List<Fragment> existing = getChildFragmentManager().getFragments();
                        if (existing.size() > 0 && existing.get(existing.size() - 1) instanceof UpdateReaderFragment) {
                            ((UpdateReaderFragment) existing.get(existing.size() - 1)).onTerminalStateChanged(prgsState, updatePrgs);
                        } else {
                            Fragment startFragment = UpdateReaderFragment.getInstance(intent.getExtras());
                            navigateTo("com.stripe.example.fragment.UpdateReaderFragment", startFragment);
                        }
                    }
                }

            }
        }
    };

    private void registerBrodcastReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("rd_con_failed");
        iFilter.addAction("term_st_chgd");
        iFilter.addAction("onReqRedDispMsg");
        iFilter.addAction("onReqRedInput");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, iFilter);
    }

    private void unregisterBrodcastReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCancelCollectPaymentMethod() {
    }

    public boolean onBackPressed() {
        return true;
    }

    public void onManageCardReaderServiceBinded() {
        // Called after the host activity has bound the service; a search starts only if
        // searchReaders asked for one and the service is present.
        ManageCardReaderService manageCardReaderService = ((CommonActionBarActivity) getActivity()).manageCardReaderService;
        if (searchReaders && manageCardReaderService != null) {
            manageCardReaderService.searchCardReaders();
            searchReaders = false;
        }
    }

    @Override
    public void onDestroy() {
        ((CommonActionBarActivity) getActivity()).unbindManageCardReaderService();
        super.onDestroy();
    }

    @Override
    public void onRequestExitWorkflow() {
    }
}
