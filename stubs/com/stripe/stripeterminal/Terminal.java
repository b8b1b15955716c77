// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): a terminal with one simulated reader.
package com.stripe.stripeterminal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.stripeterminal.external.callable.BluetoothReaderListener;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.Cancelable;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;
import com.stripe.stripeterminal.external.models.DeviceType;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentIntentParameters;
import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.PaymentMethod;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A terminal with one simulated Bluetooth reader. A simulated discovery finds that reader (a real
 * Bluetooth scan finds none here); connecting fetches a connection token from the app's
 * ConnectionTokenProvider. The reader reads the card in simulatedCard (or waits for presentCard
 * when that is null) and approves it when its number passes the Luhn check, declining it
 * otherwise. Work and callbacks run in order on one background thread, as a reader's would; the
 * readers found and the end of a payment intent operation are handed to the app on its main thread.
 */
public class Terminal {
	/** The card the reader reads when asked; null leaves the reader waiting for presentCard. */
	public static volatile String simulatedCard = "4111111111111111";

	private static Terminal instance;

	private final ConnectionTokenProvider tokenProvider;
	private final TerminalListener terminalListener;
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "terminal-reader");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, PaymentIntent> intents = new ConcurrentHashMap<>();
	private final AtomicInteger intentCount = new AtomicInteger();

	private volatile String connectionToken;
	private volatile ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECTED;
	private volatile Reader connectedReader;
	private volatile BluetoothReaderListener readerListener;
	private volatile Callback discoveryCallback;
	private volatile CardRead pendingRead;

	private Terminal(ConnectionTokenProvider tokenProvider, TerminalListener terminalListener) {
		this.tokenProvider = tokenProvider;
		this.terminalListener = terminalListener;
	}

	public static synchronized void initTerminal(Context context, LogLevel logLevel, ConnectionTokenProvider tokenProvider,
			TerminalListener listener) throws TerminalException {
		if (instance == null) {
			instance = new Terminal(tokenProvider, listener);
		}
	}

	public static synchronized boolean isInitialized() {
		return instance != null;
	}

	public static synchronized Terminal getInstance() {
		if (instance == null) {
			throw new IllegalStateException("initTerminal must be called before getInstance");
		}
		return instance;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public Reader getConnectedReader() {
		return connectedReader;
	}

	public void clearCachedCredentials() {
		connectionToken = null;
	}

	public Cancelable discoverReaders(DiscoveryConfiguration config, DiscoveryListener listener, Callback callback) {
		discoveryCallback = callback;
		worker.execute(() -> {
			List<Reader> found = config.isSimulated
					? Collections.singletonList(new Reader("SIM-READER-0001", DeviceType.SIMULATED_BLUETOOTH_READER, "1.0.0",
							new ReaderSoftwareUpdate("1.0.1", ReaderSoftwareUpdate.UpdateTimeEstimate.LESS_THAN_ONE_MINUTE, null, false, true, false)))
					: Collections.<Reader>emptyList();
			if (discoveryCallback == callback) {
				new Handler(Looper.getMainLooper()).post(() -> listener.onUpdateDiscoveredReaders(found));
			}
		});
		// A timeout of 0 ends discovery here at once as canceled, whereas Stripe Terminal treats 0
		// as no timeout.
		worker.schedule(() -> endDiscovery(callback, new TerminalException(TerminalErrorCode.CANCELED, "Discovery timed out", null)),
				config.timeout, TimeUnit.SECONDS);
		return cancelCallback -> worker.execute(() -> {
			endDiscovery(callback, new TerminalException(TerminalErrorCode.CANCELED, "Discovery was canceled", null));
			cancelCallback.onSuccess();
		});
	}

	/** Ends the discovery whose callback is given, if it is still running; a null error means success. */
	private void endDiscovery(Callback callback, TerminalException error) {
		if (callback == null || discoveryCallback != callback) {
			return;
		}
		discoveryCallback = null;
		if (error == null) {
			callback.onSuccess();
		} else {
			callback.onFailure(error);
		}
	}

	/** Fetches a connection token through the app's provider unless one is held; null when it can't. */
	private String connectionToken() {
		// This sees the token only if the provider answers before fetchConnectionToken returns, so
		// a provider that fetches it asynchronously leaves null here and the connect or create
		// fails; Stripe Terminal instead waits for the provider's callback.
		if (connectionToken == null) {
			tokenProvider.fetchConnectionToken(new ConnectionTokenCallback() {
				@Override
				public void onSuccess(String token) {
					connectionToken = token;
				}

				@Override
				public void onFailure(ConnectionTokenException e) {
					connectionToken = null;
				}
			});
		}
		return connectionToken;
	}

	private static TerminalException tokenError() {
		return new TerminalException(TerminalErrorCode.CONNECTION_TOKEN_FAILED, "Unable to fetch a connection token", null);
	}

	public void connectBluetoothReader(Reader reader, ConnectionConfiguration.BluetoothConnectionConfiguration config,
			BluetoothReaderListener listener, ReaderCallback callback) {
		worker.execute(() -> {
			if (reader == null || config == null || config.locationId == null || config.locationId.isEmpty()) {
				callback.onFailure(new TerminalException(TerminalErrorCode.INVALID_REQUEST, "A reader and a location are needed to connect", null));
				return;
			}
			setConnectionStatus(ConnectionStatus.CONNECTING);
			if (connectionToken() == null) {
				setConnectionStatus(ConnectionStatus.NOT_CONNECTED);
				callback.onFailure(tokenError());
				return;
			}
			connectedReader = reader;
			readerListener = listener;
			setConnectionStatus(ConnectionStatus.CONNECTED);
			endDiscovery(discoveryCallback, null);
			callback.onSuccess(reader);
			if (reader.getAvailableUpdate() != null) {
				listener.onReportAvailableUpdate(reader.getAvailableUpdate());
			}
		});
	}

	public void disconnectReader(Callback callback) {
		worker.execute(() -> {
			if (connectedReader == null) {
				callback.onFailure(new TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected", null));
				return;
			}
			connectedReader = null;
			readerListener = null;
			setConnectionStatus(ConnectionStatus.NOT_CONNECTED);
			callback.onSuccess();
		});
	}

	private void setConnectionStatus(ConnectionStatus status) {
		connectionStatus = status;
		if (terminalListener != null) {
			terminalListener.onConnectionStatusChange(status);
		}
	}

	private void setPaymentStatus(PaymentStatus status) {
		if (terminalListener != null) {
			terminalListener.onPaymentStatusChange(status);
		}
	}

	public void installAvailableUpdate() {
		worker.execute(() -> {
			Reader reader = connectedReader;
			BluetoothReaderListener listener = readerListener;
			if (reader == null || reader.getAvailableUpdate() == null || listener == null) {
				return;
			}
			ReaderSoftwareUpdate update = reader.getAvailableUpdate();
			listener.onStartInstallingUpdate(update, callback -> callback.onFailure(
					new TerminalException(TerminalErrorCode.INVALID_REQUEST, "The update can't be stopped", null)));
			// Only two fixed progress values are reported and the reader's version changes at
			// once, with nothing installed, unlike Stripe Terminal, which reports progress as a
			// real update installs.
			listener.onReportReaderSoftwareUpdateProgress(0.5f);
			listener.onReportReaderSoftwareUpdateProgress(1f);
			connectedReader = new Reader(reader.getSerialNumber(), reader.getDeviceType(), update.getVersion(), null);
			listener.onFinishInstallingUpdate(update, null);
		});
	}

	/** The callback, answered on the app's main thread. */
	private static PaymentIntentCallback onMain(PaymentIntentCallback callback) {
		Handler main = new Handler(Looper.getMainLooper());
		return new PaymentIntentCallback() {
			@Override
			public void onSuccess(PaymentIntent paymentIntent) {
				main.post(() -> callback.onSuccess(paymentIntent));
			}

			@Override
			public void onFailure(TerminalException e) {
				main.post(() -> callback.onFailure(e));
			}
		};
	}

	public void createPaymentIntent(PaymentIntentParameters parameters, PaymentIntentCallback mainCallback) {
		PaymentIntentCallback callback = onMain(mainCallback);
		worker.execute(() -> {
			if (connectionToken() == null) {
				callback.onFailure(tokenError());
				return;
			}
			if (parameters.amount <= 0) {
				callback.onFailure(new TerminalException(TerminalErrorCode.INVALID_REQUEST, "The amount must be above zero", null));
				return;
			}
			// The intent exists only in this process, numbered pi_sim_1, pi_sim_2 and so on per
			// terminal, whereas Stripe Terminal creates it on Stripe's servers.
			String id = "pi_sim_" + intentCount.incrementAndGet();
			PaymentIntent intent = new PaymentIntent(id, id + "_secret_" + UUID.randomUUID(), parameters);
			intents.put(intent.getClientSecret(), intent);
			callback.onSuccess(intent);
		});
	}

	public void retrievePaymentIntent(String clientSecret, PaymentIntentCallback mainCallback) {
		PaymentIntentCallback callback = onMain(mainCallback);
		worker.execute(() -> {
			// Only intents made by createPaymentIntent on this terminal are found, unlike Stripe
			// Terminal, which fetches any intent from Stripe's servers by its client secret.
			PaymentIntent intent = intents.get(clientSecret);
			if (intent == null) {
				callback.onFailure(new TerminalException(TerminalErrorCode.INVALID_REQUEST, "No such payment intent", null));
			} else {
				callback.onSuccess(intent);
			}
		});
	}

	/** A card read the reader is waiting for. */
	private abstract class CardRead {
		boolean done;

		abstract void onCard(String number);

		abstract void onCanceled();
	}

	/** Puts a card to the reader, ending a read that waits for one. */
	public void presentCard(String number) {
		worker.execute(() -> {
			CardRead read = pendingRead;
			if (read != null && !read.done) {
				read.done = true;
				pendingRead = null;
				BluetoothReaderListener listener = readerListener;
				if (listener != null) {
					listener.onReportReaderEvent(ReaderEvent.CARD_INSERTED);
				}
				read.onCard(number);
				if (listener != null) {
					listener.onRequestReaderDisplayMessage(ReaderDisplayMessage.REMOVE_CARD);
					listener.onReportReaderEvent(ReaderEvent.CARD_REMOVED);
				}
			}
		});
	}

	/** Asks the reader for a card; the read ends with presentCard or by cancelling what this returns. */
	private Cancelable readCard(CardRead read) {
		worker.execute(() -> {
			pendingRead = read;
			setPaymentStatus(PaymentStatus.WAITING_FOR_INPUT);
			if (readerListener != null) {
				readerListener.onRequestReaderInput(new ReaderInputOptions());
			}
			if (simulatedCard != null) {
				presentCard(simulatedCard);
			}
		});
		return cancelCallback -> worker.execute(() -> {
			if (read.done) {
				cancelCallback.onFailure(new TerminalException(TerminalErrorCode.INVALID_REQUEST, "The card was already read", null));
				return;
			}
			read.done = true;
			pendingRead = null;
			setPaymentStatus(PaymentStatus.READY);
			read.onCanceled();
			cancelCallback.onSuccess();
		});
	}

	private static TerminalException notConnected(PaymentIntent intent) {
		return new TerminalException(TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected", intent);
	}

	public Cancelable collectPaymentMethod(PaymentIntent intent, PaymentIntentCallback mainCallback) {
		PaymentIntentCallback callback = onMain(mainCallback);
		if (connectedReader == null) {
			worker.execute(() -> callback.onFailure(notConnected(intent)));
			return cancelCallback -> cancelCallback.onSuccess();
		}
		return readCard(new CardRead() {
			@Override
			void onCard(String number) {
				intent.cardNumber = number;
				intent.status = PaymentIntentStatus.REQUIRES_CONFIRMATION;
				setPaymentStatus(PaymentStatus.READY);
				callback.onSuccess(intent);
			}

			@Override
			void onCanceled() {
				callback.onFailure(new TerminalException(TerminalErrorCode.CANCELED, "Collecting the card was canceled", intent));
			}
		});
	}

	public Cancelable readReusableCard(ReadReusableCardParameters parameters, PaymentMethodCallback callback) {
		if (connectedReader == null) {
			worker.execute(() -> callback.onFailure(notConnected(null)));
			return cancelCallback -> cancelCallback.onSuccess();
		}
		return readCard(new CardRead() {
			@Override
			void onCard(String number) {
				setPaymentStatus(PaymentStatus.READY);
				callback.onSuccess(new PaymentMethod("pm_sim_" + UUID.randomUUID()));
			}

			@Override
			void onCanceled() {
				callback.onFailure(new TerminalException(TerminalErrorCode.CANCELED, "Reading the card was canceled", null));
			}
		});
	}

	public void processPayment(PaymentIntent intent, PaymentIntentCallback mainCallback) {
		PaymentIntentCallback callback = onMain(mainCallback);
		worker.execute(() -> {
			if (connectedReader == null) {
				callback.onFailure(notConnected(intent));
				return;
			}
			if (intent.status != PaymentIntentStatus.REQUIRES_CONFIRMATION) {
				callback.onFailure(new TerminalException(TerminalErrorCode.INVALID_REQUEST, "The payment intent has no card to charge", intent));
				return;
			}
			setPaymentStatus(PaymentStatus.PROCESSING);
			boolean approved = passesLuhn(intent.cardNumber);
			setPaymentStatus(PaymentStatus.READY);
			if (approved) {
				intent.status = PaymentIntentStatus.REQUIRES_CAPTURE;
				callback.onSuccess(intent);
			} else {
				intent.status = PaymentIntentStatus.REQUIRES_PAYMENT_METHOD;
				callback.onFailure(new TerminalException(TerminalErrorCode.CARD_DECLINED, "Your card was declined", intent));
			}
		});
	}

	public void cancelPaymentIntent(PaymentIntent intent, PaymentIntentCallback mainCallback) {
		PaymentIntentCallback callback = onMain(mainCallback);
		worker.execute(() -> {
			if (intent.status == PaymentIntentStatus.SUCCEEDED || intent.status == PaymentIntentStatus.CANCELED) {
				callback.onFailure(new TerminalException(TerminalErrorCode.INVALID_REQUEST, "The payment intent can't be canceled now", intent));
				return;
			}
			intent.status = PaymentIntentStatus.CANCELED;
			callback.onSuccess(intent);
		});
	}

	private static boolean passesLuhn(String number) {
		if (number == null || !number.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
