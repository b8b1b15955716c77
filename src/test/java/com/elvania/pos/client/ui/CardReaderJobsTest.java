package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.ClientSocketService;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.client.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.pos.client.ui.cardswipe.ConnectedReaderFragment;
import com.elvania.pos.client.ui.cardswipe.ManageCardReaderSoftUpdateFragment;
import com.elvania.pos.client.ui.cardswipe.ReaderListFragment;
import com.elvania.pos.client.ui.cardswipe.ReaderNotConnectedFragment;
import com.elvania.pos.client.ui.cardswipe.UpdateReaderFragment;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.POSConfigMapDBHandler;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.common.vo.WaiterData;
import com.elvania.pos.server.listner.POSWebServerService;
import com.google.gson.Gson;
import com.stripe.stripeterminal.Terminal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** A card payment taken on a paired customer-facing tablet, and managing the Stripe card reader. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderJobsTest {

	private Context context;
	private ServiceController<POSWebServerService> server;
	private ManageCardReaderService readerService;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		context = TestSupport.loginAsManager();
	}

	@After
	public void tearDown() throws Exception {
		// The reader stand-in lives for the whole JVM: the next test starts with no reader connected.
		if (readerService != null && Terminal.isInitialized() && Terminal.getInstance().getConnectedReader() != null) {
			readerService.disconnectReader(false);
			TestSupport.waitFor(() -> ManageCardReaderService.getCurrentTerminalState() == ManageCardReaderService.TERMINAL_STATE_NotConnected, 20);
		}
		if (server != null) {
			server.destroy();
		}
	}

	/** The card reader feature and the reader settings as the cloud's config download stores them (simulated reader, Stripe location); the reader service bound. */
	private void cardReaderSettings() {
		RestoAppCache.getAppConfig(context).setCreditCardReaderFeature("Y");
		POSConfigMapDBHandler configs = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
		configs.createRecord(new POSConfigMapData(90, "POS_CONFIG_STRIPE_LOC_ID", "Stripe location", "tml_loc_harbor", "C"));
		configs.createRecord(new POSConfigMapData(91, "POS_CONFIG_SIMULATED_CARDSWIPE_ENABLED", "Simulated reader", "Y", "C"));
		configs.createRecord(new POSConfigMapData(92, "POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER", "Card swipe for manager", "Y", "C"));
		POSAppConfigsUtil.clearPosAppConfigsMap();
		readerService = Robolectric.buildService(ManageCardReaderService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, ManageCardReaderService.class), readerService.onBind(null));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
	}

	/** Records the local broadcasts of those actions. */
	private List<String> record(String... actions) {
		List<String> seen = new ArrayList<>();
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				seen.add(intent.getAction());
			}
		}, filter);
		return seen;
	}

	/** Clicks the positive button of the dialog showing last (POSAlertDialog) and returns its message. */
	private static String confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.txtViewDialogContent)).getText().toString();
		dialog.findViewById(R.id.btnPositive).performClick();
		return text;
	}

	/**
	 * The manager's POS server runs, and this device then logs in as the customer-facing tablet with the connect code the
	 * manager made for it (the waiter's config read afresh, as on a tablet of its own); its socket service joins the manager's websocket.
	 */
	private void pairCustomerFacingTablet() throws Exception {
		server = TestSupport.startPosServer(context);
		WaiterData waiter = TestSupport.addWaiter(context, "Tab", "Y");
		TestSupport.loginWithCode(context, new LocalUserService(context).generateConnectCode(waiter));
		RestoAppCache.reinitializeAppConfig(context);
		Robolectric.buildService(ClientSocketService.class).create();
		assertTrue(TestSupport.waitFor(() -> new AppService(context).isCustomerConnected(), 20));
	}

	/**
	 * The manager's "0004" with the payment and the order reaches the customer-facing tablet over the websocket; the
	 * tablet opens the card screen and answers "0005", takes the card on the reader stand-in ("0007" payment started) and the payment
	 * is stored on the manager's order.
	 */
	@Test
	public void customerFacingTabletTakesTheCardPayment() throws Exception {
		OrderData order = TestSupport.startOrderWithItem(context);
		pairCustomerFacingTablet();
		// The tablet's log-in downloaded the restaurant's configs afresh.
		cardReaderSettings();
		List<String> atManager = record("shPmtAck", "0007");
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screens the log-ins opened
		}

		// The request CloseOrderActivityNew sends a paired tablet; in this flavour its send stops short of the POS app's websocket service.
		PartialPaymentData pmt = new PartialPaymentService(context).constructPartialPaymentData(null, order, 0, order.getTotalBill(), "CS", "", null);
		String request = "0004~" + new Gson().toJson(pmt) + "~" + new Gson().toJson(order);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sendSockMsg").putExtra("msg", request));
		assertTrue(TestSupport.waitFor(() -> atManager.contains("shPmtAck"), 20));
		Intent swipe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CardSwipePaymentActivity.class.getName(), swipe.getComponent().getClassName());

		CardSwipePaymentActivity reader = Robolectric.buildActivity(CardSwipePaymentActivity.class, swipe).setup().get();
		assertTrue(TestSupport.waitFor(() -> reader.getSupportFragmentManager().findFragmentById(com.stripe.android.R.id.container) instanceof ConnectedReaderFragment, 30));
		reader.getSupportFragmentManager().findFragmentById(com.stripe.android.R.id.container).getView().findViewById(R.id.rbNoTip).performClick();
		assertTrue(confirm().endsWith("5.45 with 12% Tip"));
		assertTrue(TestSupport.waitFor(() -> reader.isFinishing(), 60));
		assertTrue(atManager.contains("0007"));

		PartialPaymentData paid = new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y").get(0);
		assertEquals("CS", paid.getPaymentSettlement());
		assertTrue(paid.getPaymentIntentId().startsWith("pi_sim_"));
		assertEquals(5.45f, paid.getAmount(), 0.001f);
	}

	/**
	 * On the manager, with a tablet on the websocket, Card Swipe waits in CardSwipePaymentProgressDialog instead of opening the
	 * reader; the tablet's "0005" shows it waiting, a declined card's event ("0011") is listed, and the tablet closing its payment
	 * screen ("0009") closes the dialog with the manager's answer.
	 */
	@Test
	public void managerFollowsTheTabletsPayment() throws Exception {
		cardReaderSettings();
		TestSupport.startOrderWithItem(context);
		server = TestSupport.startPosServer(context);
		WebSocket tablet = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:8080").header("wid", "5").build(), new WebSocketListener() {
		});
		assertTrue(TestSupport.waitFor(() -> new AppService(context).isCustomerConnected(), 20));

		CloseOrderActivityNew screen = Robolectric.buildActivity(CloseOrderActivityNew.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> screen.orderData != null, 30));
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
			// the screens the close-order screen itself opened
		}
		PaymentJobsTest.choose(screen, "Card Swipe");
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
		CardSwipePaymentProgressDialog progress = (CardSwipePaymentProgressDialog) screen.getSupportFragmentManager().findFragmentByTag("CarsSwipePaymentProgressDialog");
		assertNotNull(progress);

		tablet.send("0005");
		assertTrue(TestSupport.waitFor(() -> context.getString(R.string.msgWaiting4Pmt).equals(progress.tvPmtProgressStatus.getText().toString()), 20));
		tablet.send("0011~PAYMENT ERROR: Your card was declined. Please try again~terminal.processPaymentCallback~Y~N");
		assertTrue(TestSupport.waitFor(() -> progress.rvCFTPmtEvents.getAdapter().getItemCount() == 1, 20));
		tablet.send("0009");
		assertTrue(TestSupport.waitFor(() -> progress.getDialog() == null, 20));
		assertEquals("Payment screen at customer facing tablet closed by user",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtViewDialogContent)).getText().toString());
		tablet.close(1000, "done");
	}

	private Fragment shownIn(ManageCardReaderSoftUpdateFragment manage) {
		return manage.getChildFragmentManager().findFragmentById(com.stripe.android.R.id.container);
	}

	/**
	 * The card reader screen of the setup wizard (hidden in this flavour: started from its option id) searches, lists and connects
	 * the reader, whose serial number the cloud sync then sends (s2582); the reader's update installs, and removing the reader
	 * disconnects it and clears its serial number.
	 */
	@Test
	public void readerIsFoundConnectedUpdatedAndRemoved() throws Exception {
		cardReaderSettings();
		SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class).setup().get();
		wizard.onWizardOptionSelected(R.integer.wizard_UpgradeCardReaderSoftware);
		TestSupport.settle();
		ManageCardReaderSoftUpdateFragment manage = (ManageCardReaderSoftUpdateFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
		assertTrue(TestSupport.waitFor(() -> shownIn(manage) instanceof ReaderNotConnectedFragment, 20));

		shownIn(manage).getView().findViewById(R.id.btnSearchReaders).performClick();
		assertTrue(TestSupport.waitFor(() -> shownIn(manage) instanceof ReaderListFragment && shownIn(manage).getView() != null, 20));
		RecyclerView readers = shownIn(manage).getView().findViewById(R.id.rvReaderList);
		readers.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
		readers.layout(0, 0, 1000, readers.getMeasuredHeight());
		View row = readers.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("SIM-READER-0001", ((TextView) row.findViewById(R.id.tvReaderSerialNo)).getText().toString());
		row.findViewById(R.id.btnConnectReader).performClick();
		assertTrue(TestSupport.waitFor(() -> shownIn(manage) instanceof UpdateReaderFragment && shownIn(manage).getView() != null, 30));
		assertEquals("SIM-READER-0001", RestoAppCache.getAppConfig(context).getCardReaderSerialNo());
		assertEquals("Y", RestoAppCache.getAppConfig(context).getSyncFlag4SReadeSerialNo());
		new OrderService(context).syncOrders(false);
		assertEquals("N", RestoAppCache.getAppConfig(context).getSyncFlag4SReadeSerialNo());

		View update = shownIn(manage).getView();
		assertEquals("1.0.0", ((TextView) update.findViewById(R.id.current_version)).getText().toString());
		update.findViewById(R.id.check_for_update_button).performClick();
		update.findViewById(R.id.check_for_update_button).performClick();
		assertTrue(TestSupport.waitFor(() -> "1.0.1".equals(Terminal.getInstance().getConnectedReader().getSoftwareVersion()), 20));
		TextView disclaimer = shownIn(manage).getView().findViewById(R.id.install_disclaimer);
		assertTrue(TestSupport.waitFor(() -> context.getString(R.string.update_complete).equals(disclaimer.getText().toString()), 20));

		shownIn(manage).getView().findViewById(R.id.btnDisconnectReader).performClick();
		assertTrue(TestSupport.waitFor(() -> shownIn(manage) instanceof ReaderNotConnectedFragment, 20));
		assertTrue(TestSupport.waitFor(() -> "".equals(RestoAppCache.getAppConfig(context).getCardReaderSerialNo()), 20));
		assertNull(Terminal.getInstance().getConnectedReader());
	}

	/** The reader service's automatic search connects only the reader whose serial number is stored, and says when that reader is not found. */
	@Test
	public void searchConnectsOnlyTheStoredReader() throws Exception {
		cardReaderSettings();
		// Terminal states as the service broadcasts them; 0 for a search that ended without a reader (rd_con_failed).
		List<Integer> states = new ArrayList<>();
		IntentFilter filter = new IntentFilter("term_st_chgd");
		filter.addAction("rd_con_failed");
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				states.add(intent.getIntExtra("terminal_state", 0));
			}
		}, filter);
		assertTrue(new AppService(context).updateSerialNo4ConnectedCardReader("WPE-OTHER-9"));
		readerService.onStartCommand(new Intent(), 0, 1);
		assertTrue(TestSupport.waitFor(() -> states.contains(0), 20));
		assertEquals("[2, 1, 0]", states.toString());

		assertTrue(new AppService(context).updateSerialNo4ConnectedCardReader("SIM-READER-0001"));
		readerService.onStartCommand(new Intent(), 0, 2);
		assertTrue(TestSupport.waitFor(() -> states.contains(ManageCardReaderService.TERMINAL_STATE_Connected), 20));
		assertEquals("SIM-READER-0001", Terminal.getInstance().getConnectedReader().getSerialNumber());
	}
}
