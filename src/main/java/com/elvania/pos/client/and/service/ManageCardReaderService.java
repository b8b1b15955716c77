/*
 * Runs as a foreground service that manages the card-reader lifecycle through the Terminal SDK. On
 * each start command it initializes the Terminal if needed, starts a Bluetooth discovery when
 * nothing is connected, and then connects to a discovered reader. Connection state,
 * firmware-update state, update progress and the last update error are kept in static fields, so
 * other code can read them through getCurrentTerminalState and getBundle4TerminalUpdate without
 * binding. Changes are pushed as local broadcasts ("term_st_chgd", "rd_con_failed", and the reader
 * display and input requests) and are mirrored in the ongoing notification. Bound clients reach
 * the instance through the inner binder.
 */
package com.elvania.pos.client.and.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.common.service.AndroidCommonService;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.service.TerminalTokenTokenProvider;
import com.elvania.pos.client.ui.cardswipe.TerminalEventListener;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.server.service.ServerSocketMsgProcessor;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.BluetoothReaderListener;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.DiscoveryMethod;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ManageCardReaderService extends AndroidCommonService implements DiscoveryListener, BluetoothReaderListener {
	private static final String TAG = "SocketIOClientService: ";

	private Context appContext;

	/**
	 * Returned by onBind; clients cast it to ManageCardReaderServiceBinder and call getService to
	 * reach this instance directly.
	 */
	private final Binder binder = new ManageCardReaderServiceBinder();
	
	/**
	 * Handle of the discovery now running. While it is non-null, searchCardReaders will not start
	 * a new search. It is cleared by the discovery callbacks or by a successful cancel in
	 * stopDiscovery.
	 */
	private Cancelable discoveryTask;
	/**
	 * Raised once per discoveryCallback call, so each callback can tell whether it belongs to the
	 * newest search.
	 */
	private int discoveryCount;
	/**
	 * Created in onCreate, which runs on the main thread, so posts made through it run on the main
	 * thread.
	 */
	private Handler mainThreadHandler = null;

	public static final String ARGS_TerminalState = "terminal_state";
	public static final String ARGS_ReaderInputOptions = "readerInpOpts";
	public static final String ARGS_ReaderDispName = "readerDispName";
	public static final String ARGS_ReaderDispMsg = "readerDispMsg";
	public static final String ARGS_ReaderList = "RdrList";
	public static final String ARGS_ReaderNo = "RdrNo";
	public static final String ARGS_Message = "msg";
	public static final String ARGS_UpdateState = "tUpdSte";
	public static final String ARGS_UpdateProgress = "tUpdPrgs";
	public static final String ARGS_UpdateError = "tUpdErr";

	/**
	 * Values of currentTerminalState, sent under ARGS_TerminalState in broadcasts and in bundles.
	 */
	public final static int TERMINAL_STATE_NotConnected = 1;
	public final static int TERMINAL_STATE_SearchingReader = 2;
	public final static int TERMINAL_STATE_Connecting = 3;
	public final static int TERMINAL_STATE_UpdatingFirmware = 4;
	public final static int TERMINAL_STATE_Connected = 5;

	/**
	 * Values of currentTerminalUpdateState; 0 means no update has been reported in this process.
	 */
	public final static int TERMINAL_UPDATE_Started = 1;
	public final static int TERMINAL_UPDATE_Progress = 2;
	public final static int TERMINAL_UPDATE_Complete = 3;

	/**
	 * Static, so the state outlives a service instance and can be read without binding. It is
	 * written both by the service methods and by the SDK callbacks below.
	 */
	private static int currentTerminalState = TERMINAL_STATE_NotConnected;
	private static int currentTerminalUpdateState = 0;
	private static float currentTerminalUpdateProgress = 0;
	private static String terminalUpdateErrMsg = null;
	
	@Override
	public void onCreate() {
		// The service goes foreground with "Not Connected" before any Terminal work. Later status
		// texts replace this notification because updateNotification reuses the same id.
		super.onCreate();
		Notification notif = AndroidAppUtil.getNotification(ManageCardReaderService.this, "Terminal Reader",
				"Not Connected", null, null, "", R.drawable.ic_notif_refresh, "pos216");
		startForeground(AndroidAppConstants.MANAGE_CARD_READER_SERVICE_NOTIF_ID, notif);
		appContext = getApplicationContext();
		mainThreadHandler = new Handler();
		DeviceAuditService auditService = new DeviceAuditService(appContext);
		auditService.createDebugLogs("ManageCardReaderService started", "S");
	}

	public static int getCurrentTerminalState() {
		return currentTerminalState;
	}

	/**
	 * Holds a snapshot of the static update state. Its keys match those of the
	 * sendTerminalUpdateChanges broadcast, so a screen opened mid-update can read the bundle the
	 * same way it reads the broadcast.
	 */
	public static Bundle getBundle4TerminalUpdate(){
		Bundle bundle = new Bundle();
		bundle.putInt(ARGS_TerminalState, currentTerminalState);
		bundle.putInt(ARGS_UpdateState, currentTerminalUpdateState);
		bundle.putFloat(ARGS_UpdateProgress, currentTerminalUpdateProgress);
		bundle.putString(ARGS_UpdateError, terminalUpdateErrMsg);
		return bundle;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// initTerminal catches TerminalException itself, so success is checked again below. Every
		// later call needs an initialized Terminal, so a failed init ends the command there.
		if(!Terminal.isInitialized()){
			initTerminal();
		}

		if(!Terminal.isInitialized()){
			return super.onStartCommand(intent, flags, startId);
		}

        // When nothing is connected, an automatic search starts; searchCardReaders itself returns
        // if a search or a firmware update is already under way. Any other status, such as
        // connecting, leaves the state alone.
        if(Terminal.getInstance().getConnectionStatus() == ConnectionStatus.NOT_CONNECTED ) {
			searchCardReaders();
		}
        // This is a separate check, not an else. A search started just above has not connected
        // yet, so this branch fires only when a reader was already connected, for example on a
        // repeated start command. It resyncs the static state and the notification.
        if(Terminal.getInstance().getConnectionStatus() == ConnectionStatus.CONNECTED) {
			currentTerminalState = TERMINAL_STATE_Connected;
			if(Terminal.getInstance().getConnectedReader() != null){
				updateNotification("Connected to "+ Terminal.getInstance().getConnectedReader().getSerialNumber());
			}else{
				updateNotification("Card Reader Connected");
			}
        }
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Posts under the foreground notification's id, so the status text is replaced instead of
	 * adding a second notification.
	 */
	public void updateNotification(String notifMsg){
		Intent notifintent = new Intent(this, ServiceAlarmReceiver.class);
		Notification notif = AndroidAppUtil.getNotification(this, "Terminal Reader",
				notifMsg, null, null, "", R.drawable.ic_notif_refresh, "pos216");
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(AndroidAppConstants.MANAGE_CARD_READER_SERVICE_NOTIF_ID, notif);
	}

	/**
	 * On failure it logs the error and broadcasts "rd_con_failed" with a localized warning.
	 * Callers detect the failure through Terminal.isInitialized.
	 */
	private void initTerminal() {
		updateNotification("Initializing Terminal");
		try {
			Terminal.initTerminal(
					getApplicationContext(),
					LogLevel.VERBOSE,
					new TerminalTokenTokenProvider(getApplicationContext()),
					new TerminalEventListener(getApplicationContext())
			);
		} catch (TerminalException e) {
			AppLoggingUtility.logError(appContext, " initTerminal "+ e.getMessage());
			sendConnectionErrorMsg(AndroidAppUtil.getString(appContext, R.string.msgLocSerWarning4Terminal));
		}
	}

	/**
	 * Automatic search: a Bluetooth scan with a timeout of 300, using simulated readers when card
	 * simulation is configured. This service is the discovery listener, so results arrive in
	 * onUpdateDiscoveredReaders.
	 */
	public void searchCardReaders(){
		DiscoveryConfiguration dc = new DiscoveryConfiguration(
				 300
				,DiscoveryMethod.BLUETOOTH_SCAN
				,POSAppConfigsUtil.isCardSimulationEnabled(appContext)
		);

		// Returns silently while a discovery handle exists, while a reader is connected, or while
		// the state is searching or updating firmware. This way repeated start commands do not
		// stack scans.
		if(discoveryTask !=null || Terminal.getInstance().getConnectedReader()!= null
				|| currentTerminalState == ManageCardReaderService.TERMINAL_STATE_SearchingReader
				|| currentTerminalState == ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware){
			return;
		}
		currentTerminalState = ManageCardReaderService.TERMINAL_STATE_SearchingReader;
		sendTerminalStateChanges();
		updateNotification(AndroidAppUtil.getString(appContext, R.string.msgSearchingReader));
		// discoveryCallback() is evaluated before the call and raises discoveryCount, so this
		// search becomes the newest one.
		discoveryTask = Terminal.getInstance().discoverReaders(dc, this, discoveryCallback());
		ServerSocketMsgProcessor.sendPaymentEvent(appContext, "Finding Credit Card Reader", "", false, false);
	}

	/**
	 * Manual search with a timeout of 120, reporting to a listener the caller supplies. The
	 * caller's listener, not onUpdateDiscoveredReaders, receives the reader lists, so it must
	 * connect a reader itself, for example through connectReader.
	 */
	public void searchCardReadersManually(DiscoveryListener discoveryListener){
		DiscoveryConfiguration dc = new DiscoveryConfiguration(
				120,
				DiscoveryMethod.BLUETOOTH_SCAN,
				POSAppConfigsUtil.isCardSimulationEnabled(appContext)
		);

		// A running discovery is cancelled before the firmware check, so it stops even when the
		// request is then refused. The cancel finishes asynchronously; its callback clears
		// discoveryTask only if the handle is still the old task, so the new handle assigned below
		// survives.
		if(discoveryTask !=null){
			stopDiscovery();
		}
		if(currentTerminalState == ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware){
			sendConnectionErrorMsg("Please wait. Firmware update is in progress.");
			return;
		}
		currentTerminalState = ManageCardReaderService.TERMINAL_STATE_SearchingReader;
		sendTerminalStateChanges();
		updateNotification(AndroidAppUtil.getString(appContext, R.string.msgSearchingReader));
		discoveryTask =
				Terminal.getInstance().discoverReaders(dc, discoveryListener, discoveryCallback());
		ServerSocketMsgProcessor.sendPaymentEvent(appContext, "Finding Credit Card Reader", "", false, false);
	}

	/**
	 * Cancels the running discovery. The handle is cleared only after a successful cancel, and
	 * only if no newer search replaced it in the meantime, which is checked by comparing it with
	 * the captured task. A failed cancel changes nothing.
	 */
	public void stopDiscovery(){
		if(discoveryTask!=null){
			final Cancelable task = discoveryTask;
			task.cancel(new Callback() {
				@Override public void onSuccess() {
					if(discoveryTask == task) {
						discoveryTask = null;
					}
				}
				@Override public void onFailure(@NonNull TerminalException e) {

				}
			});
		}
	}

	/**
	 * Does nothing when the Terminal is not initialized. A failed disconnect is ignored and leaves
	 * the state as it was.
	 */
	public void disconnectReader(boolean forceSearchCardReader) {
		if(Terminal.isInitialized()) {
			Terminal.getInstance().disconnectReader(new Callback() {
				@Override public void onSuccess() {
					currentTerminalState = ManageCardReaderService.TERMINAL_STATE_NotConnected;
					sendTerminalStateChanges();
					updateNotification(AndroidAppUtil.getString(appContext, R.string.lblNoReaderConnected));
					// Clears the SDK's cached credentials after the disconnect succeeds.
					Terminal.getInstance().clearCachedCredentials();
					if(forceSearchCardReader) {
						// The state is already NotConnected and no reader is connected here, so
						// searchCardReaders' guards pass unless a discovery handle is still set.
						searchCardReaders();
					}
				}
				@Override public void onFailure(@NonNull TerminalException e) {

				}
			});
		}
	}

	  /**
	   * Completion callback of one search, made for each. On success only the task handle is dropped.
	   * On failure the state resets and the error is sent on the main thread; anything thrown is
	   * swallowed. A search that a newer one replaced ends without touching either.
	   */
	  Callback discoveryCallback() {
		// Example: searches 1 and 2 start in turn, so discoveryCount is 2. When search 1 later
		// fails, for instance because it was cancelled, 1 != 2 and its callback returns early.
		final int search = ++discoveryCount;
		return new Callback() {
		@Override public void onSuccess() {
			if(search == discoveryCount) discoveryTask = null;
		}
		@Override public void onFailure(@NonNull TerminalException e) {
			if(search != discoveryCount) return;
			try {
				discoveryTask = null;
				currentTerminalState = ManageCardReaderService.TERMINAL_STATE_NotConnected;
				// Only "rd_con_failed" carries this reset to receivers; no "term_st_chgd" is sent
				// here.
				mainThreadHandler.post(() -> sendConnectionErrorMsg(e.getErrorMessage()));
			}catch (Throwable t){
				//DO NOTHING
			}
		}
	};
	  }

	/**
	 * Does not change currentTerminalState; each caller sets the state before calling this.
	 */
	private void sendConnectionErrorMsg(String fullMsg) {
		updateNotification(fullMsg);
		Intent intent = new Intent("rd_con_failed");
		intent.putExtra(ARGS_Message, fullMsg);
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

	private void sendTerminalStateChanges() {
		Intent intent = new Intent("term_st_chgd");
		intent.putExtra(ARGS_TerminalState, currentTerminalState);
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

	/**
	 * Same broadcast, plus the serial number of the reader being connected, so receivers can show
	 * which reader is in progress.
	 */
	private void sendTerminalStateChanges(String serialNum) {
		Intent intent = new Intent("term_st_chgd");
		intent.putExtra(ARGS_TerminalState, currentTerminalState);
		intent.putExtra(ARGS_ReaderNo, serialNum);
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

	/**
	 * The values are stored in the static fields first, so getBundle4TerminalUpdate reports the
	 * same values as this broadcast.
	 */
	private void sendTerminalUpdateChanges(int tUpdateState, float tUpdateProgress, String errMsg) {
		currentTerminalUpdateState = tUpdateState;
		currentTerminalUpdateProgress = tUpdateProgress;
		terminalUpdateErrMsg = errMsg;
		Intent intent = new Intent("term_st_chgd");
		intent.putExtra(ARGS_TerminalState, currentTerminalState);
		intent.putExtra(ARGS_UpdateState, tUpdateState);
		intent.putExtra(ARGS_UpdateProgress, tUpdateProgress);
		intent.putExtra(ARGS_UpdateError, errMsg);
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

	/**
	 * Sets Connecting and broadcasts the serial number, or "" for a null reader, before the
	 * location check.
	 */
	public void connectReader(Reader reader){
		updateNotification(AndroidAppUtil.getString(appContext, R.string.msgConnectingReader));
		ServerSocketMsgProcessor.sendPaymentEvent(appContext, getString(R.string.msgConnectingReader), "", false, false);
		currentTerminalState = ManageCardReaderService.TERMINAL_STATE_Connecting;
		sendTerminalStateChanges(reader!=null?reader.getSerialNumber() :"");
		String locationId = POSAppConfigsUtil.getLocationId4Terminal(appContext);
		// With no location id configured, an audit entry is written, the message is shown, and no
		// connection is attempted.
		if(AppUtil.isBlankCheckNullStr(locationId)) {
			DeviceAuditService auditService =  new DeviceAuditService(appContext);
			auditService.createDeviceAuditEntry(AndroidAppUtil.getString(appContext, R.string.msgNoLocIdUnable2Connect), "M", "P");
			updateNotification(AndroidAppUtil.getString(appContext, R.string.msgNoLocIdUnable2Connect));
			return;
		}

		// The connection is tied to the configured location. This service is passed as the reader
		// listener, so update, display and input events come to the callbacks below.
		ConnectionConfiguration.BluetoothConnectionConfiguration cc = new ConnectionConfiguration.BluetoothConnectionConfiguration(locationId);
		Terminal.getInstance().connectBluetoothReader(reader, cc, this, new ReaderCallback() {
			@Override public void onSuccess(@NonNull Reader reader) {
				currentTerminalState = ManageCardReaderService.TERMINAL_STATE_Connected;
				sendTerminalStateChanges();
				updateNotification("Connected to "+ reader.getSerialNumber());
			}
			@Override public void onFailure(@NonNull TerminalException e) {
				// After a failed connect the state goes back to NotConnected and the error is
				// broadcast; no new search is started here.
				currentTerminalState = ManageCardReaderService.TERMINAL_STATE_NotConnected;
				sendConnectionErrorMsg(e.getErrorMessage());
			}
		});
	}

	/**
	 * An available update is only audited; nothing is installed from here.
	 */
	@Override
	public void onReportAvailableUpdate(@NotNull ReaderSoftwareUpdate readerSoftwareUpdate) {
		DeviceAuditService auditService = new DeviceAuditService(appContext);
		auditService.createDeviceAuditEntry4ReaderUpdate("Reader update available. ", readerSoftwareUpdate);
	}

	@Override
	public void onReportLowBatteryWarning() {
		DeviceAuditService auditService = new DeviceAuditService(appContext);
		auditService.createDebugPaymentLogs(0, "onReportLowBatteryWarning received");
	}

	@Override
	public void onReportReaderEvent(@NotNull ReaderEvent readerEvent) {
		DeviceAuditService auditService = new DeviceAuditService(appContext);
		auditService.createDebugPaymentLogs(0,
				"onReportReaderEvent: " + readerEvent.toString());
	}

	/**
	 * Sends the prompt both as its toString text and as its enum constant name.
	 */
	@Override
	public void onRequestReaderDisplayMessage(@NotNull ReaderDisplayMessage readerDisplayMessage) {
		Intent intent = new Intent("onReqRedDispMsg");
		intent.putExtra(ARGS_ReaderDispMsg, readerDisplayMessage.toString());
		intent.putExtra(ARGS_ReaderDispName, readerDisplayMessage.name());
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

	@Override
	public void onRequestReaderInput(@NotNull ReaderInputOptions readerInputOptions) {
		Intent intent = new Intent("onReqRedInput");
		intent.putExtra(ARGS_ReaderInputOptions, readerInputOptions.toString());
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
	}

	/**
	 * UpdatingFirmware blocks both automatic and manual searches until another callback changes
	 * the state.
	 */
	@Override
	public void onStartInstallingUpdate(@NonNull ReaderSoftwareUpdate update, Cancelable cancelable) {
		currentTerminalState = ManageCardReaderService.TERMINAL_STATE_UpdatingFirmware;
		sendTerminalUpdateChanges(TERMINAL_UPDATE_Started, 0, null);
		updateNotification("Installing reader software");
		DeviceAuditService auditService = new DeviceAuditService(appContext);
		auditService.createDeviceAuditEntry4ReaderUpdate("Starting installing update. ", update);
	}
	@Override public void onReportReaderSoftwareUpdateProgress(float progress) {
		currentTerminalState = TERMINAL_STATE_UpdatingFirmware;
		sendTerminalUpdateChanges(TERMINAL_UPDATE_Progress, progress, null);
		// progress is a fraction. For example, 0.374 becomes Math.round(37.4) = 37, and
		// Double.toString turns that into "37.0", so the text reads "Installing reader software -
		// 37.0%".
		updateNotification("Installing reader software - " + Double.toString(Math.round(progress * 100)) + "%");
	}
	@Override public void onFinishInstallingUpdate(@NonNull ReaderSoftwareUpdate update, @Nullable TerminalException e) {
		currentTerminalState = TERMINAL_STATE_UpdatingFirmware;
		// Reports Complete with progress 0, plus the error message when the install failed.
		sendTerminalUpdateChanges(TERMINAL_UPDATE_Complete, 0, e!=null?e.getErrorMessage():null);
		updateNotification("Reader software installed");
		// Only when the update is not limited to required updates does the state move to Connected
		// here. Otherwise it stays UpdatingFirmware until another path, such as connectReader's
		// success callback, sets it.
		if(!update.getOnlyInstallRequiredUpdates()){
			currentTerminalState = TERMINAL_STATE_Connected;
			sendTerminalStateChanges();
		}
		DeviceAuditService auditService = new DeviceAuditService(appContext);
		auditService.createDeviceAuditEntry4ReaderUpdate("Finish Installing reader update. ", update);
	}

	@Override public void onUpdateDiscoveredReaders(@NonNull List<Reader> readers) {
		// Empty reports are ignored, and discovery keeps running.
		if(readers==null || readers.size()<=0){
			return;
		}
		// Example: configured serial "ABC" and discovered readers [XYZ, abc]; the second matches
		// case-insensitively and is connected. With no serial configured, the first reader in the
		// list is taken. If the configured serial is not in the first non-empty list, the state
		// becomes NotConnected and discovery is stopped.
		if(!AppUtil.isBlankCheckNullStr(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
			Reader reader2bConnect = null;
			for(Reader reader : readers){
				if (reader.getSerialNumber().equalsIgnoreCase(RestoAppCache.getAppConfig(appContext).getCardReaderSerialNo())) {
					reader2bConnect = reader;
					break;
				}
			}
			if(reader2bConnect!=null){
				connectReader(reader2bConnect);
			}else{
				currentTerminalState = TERMINAL_STATE_NotConnected;
				sendTerminalStateChanges();
				updateNotification(AndroidAppUtil.getString(appContext, R.string.msgReaderNotFound));
				stopDiscovery();
			}
		}else{
			connectReader(readers.get(0));
		}
	}

	/**
	 * Returns the same binder for every bind.
	 */
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// Stops a running scan so it does not continue after the service is gone; the cancel
		// completes asynchronously.
		if (discoveryTask != null) {
			stopDiscovery();
		}
		super.onDestroy();
	}

	/**
	 * Hands out the service object itself, so it is usable only by clients in the same process.
	 */
	public class ManageCardReaderServiceBinder extends Binder {
		public ManageCardReaderService getService() {
			return ManageCardReaderService.this;
		}
	}
}
