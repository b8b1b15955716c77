package com.elvania.pos.server.listner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvania.cloudstub.RelayServer;
import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.ClientSocketService;
import com.elvania.pos.client.and.service.SocketIOClientService;
import com.elvania.pos.client.and.service.SyncConfigFromPosService;
import com.elvania.pos.client.service.LocalConfigService;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.AdminLoginActivity;
import com.elvania.pos.client.ui.ShowWaiterLoginQRCodeDialog;
import com.elvania.pos.client.ui.WaiterLoginScanFragment;
import com.elvania.pos.client.ui.iMenu4uPosApplication;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.POSConfigMapDBHandler;
import com.elvania.pos.common.and.AndroidServiceManager;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.JSONResponse;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.WaiterData;
import com.elvania.pos.server.service.POSUserService;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The order manager's own POS server (in-process, HTTP, websocket) and the devices paired with it. */
@RunWith(RobolectricTestRunner.class)
public class PosServerJobsTest {

	private ServiceController<POSWebServerService> server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.destroy();
		}
	}

	/** The manager's order call runs through the POS server code in-process and stores the order. */
	@Test
	public void orderCallRunsThroughPosServerInProcess() throws Exception {
		Context context = TestSupport.loginAsManager();
		OrderData order = new LocalOrderService(context).initiateNewOrderPosServer(701, "D", 2, "D", 0, "P", "N", "N");
		assertTrue(order.getAppOrderId() > 0);
		assertEquals(701, new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getRestaurantTableId());
	}

	/** The service's HTTP server on 8080 answers a waiter's log-in sent to 127.0.0.1; a wrong password gets the code's refusal. */
	@Test
	public void httpServerAnswersWaiterLogin() throws Exception {
		Context context = TestSupport.loginAsManager();
		server = Robolectric.buildService(POSWebServerService.class).create();
		try {
			new LocalUserService(context).authenticateWaiter("nobody", "wrong", null, "127.0.0.1", null, "", 0, "WT");
			fail("a wrong password logged in");
		} catch (ApplicationException e) {
			assertEquals("Login Failed - Invalid Login Id/Password combination. OR User is disabled", e.getMessage());
		}
	}

	/** The POS server refuses a waiter who is not logged in; a manager key passes. */
	@Test
	public void loggedOutWaiterIsRefused() throws Exception {
		Context context = TestSupport.loginAsManager();
		Map<String, String> parms = new HashMap<>();
		parms.put("_action", "a1034");
		parms.put("_subAction", "s4021");
		parms.put("userIdKey", "WT~999");
		JSONResponse refused = POSWebServer.processPOSWebServerRequest(parms, context, true);
		assertEquals("APP_EXCEP_IVU01  Request can not proceed. This user seems to be logged out.", refused.getError());
		parms.put("userIdKey", "OM~1");
		assertTrue(POSWebServer.processPOSWebServerRequest(parms, context, true).isStatusSuccess());
	}

	/** A customer-facing tablet connects over the websocket with its waiter id; its messages reach the processor and the manager's messages reach it. */
	@Test
	public void websocketDrivesCustomerFacingTablet() throws Exception {
		Context context = TestSupport.loginAsManager();
		server = Robolectric.buildService(POSWebServerService.class).create();
		List<String> fromManager = new ArrayList<>();
		List<String> atManager = new ArrayList<>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				atManager.add(intent.getAction());
			}
		}, new IntentFilter("0007"));
		WebSocket tablet = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:8080").header("wid", "5").build(), new WebSocketListener() {
			@Override
			public void onMessage(WebSocket webSocket, String text) {
				fromManager.add(text);
			}
		});
		assertTrue(TestSupport.waitFor(() -> new AppService(context).isCustomerConnected(), 20));
		assertEquals(5, RestoAppCache.getAppConfig(context).getConnectedCFWaiterId());
		tablet.send("0007");
		assertTrue(TestSupport.waitFor(() -> atManager.contains("0007"), 20));
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("sendSockMsg").putExtra("msg", "0003~12"));
		assertTrue(TestSupport.waitFor(() -> fromManager.contains("0003~12"), 20));
		tablet.close(1000, "done");
	}

	/** A waiter's connect code, made at the manager, finds the manager on this subnet, and the waiter logs in there (the log-in from the decoded key) and the manager counts the waiter as logged in. */
	@Test
	public void waiterLogsInWithConnectCode() throws Exception {
		Context context = TestSupport.loginAsManager();
		int waiterId = loginWaiterWithCode(context, "N").getWaiterId();
		assertTrue(POSUserService.checkLoggedInWaiter(context, "WT~" + waiterId));
	}

	/** A waiter logged in as customer-facing tablet connects its socket service to the manager's websocket and runs the manager's refresh command. */
	@Test
	public void customerFacingTabletRunsManagerCommands() throws Exception {
		Context context = TestSupport.loginAsManager();
		loginWaiterWithCode(context, "Y");
		// This device was the manager too: the waiter's config is read afresh, as on a tablet of its own.
		RestoAppCache.reinitializeAppConfig(context);
		List<String> atTablet = new ArrayList<>();
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				atTablet.add(intent.getAction());
			}
		}, new IntentFilter("refsords"));
		Robolectric.buildService(ClientSocketService.class).create();
		assertTrue(TestSupport.waitFor(() -> new AppService(context).isCustomerConnected(), 20));
		server.get().server.sendMessage("0003");
		assertTrue(TestSupport.waitFor(() -> atTablet.contains("refsords"), 20));

		// Set to reach the manager through the relay, the tablet's socket service opens no socket; its Restart action then does nothing.
		DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().createRecord(new POSConfigMapData(52, "APP_CONFIG_CUST_FACING_WAITER_CONNECTION_TYPE", "Tablet connection", "R", "C"));
		POSAppConfigsUtil.clearPosAppConfigsMap();
		Robolectric.buildService(ClientSocketService.class, new Intent("rstSocketService")).create().startCommand(0, 1);
	}

	/** A logged-in waiter device pulls the manager's configs over HTTP; on success its 4-second retry alarm is cancelled. */
	@Test
	public void waiterDeviceSyncsConfigsFromManager() throws Exception {
		Context context = TestSupport.loginAsManager();
		loginWaiterWithCode(context, "N");
		RestoAppCache.reinitializeAppConfig(context);
		new AndroidServiceManager(context).syncConfigFromPosServiceAlarm_start();
		Intent sync = new Intent(context, SyncConfigFromPosService.class);
		Robolectric.buildService(SyncConfigFromPosService.class, sync).create();
		assertTrue(TestSupport.waitFor(() -> PendingIntent.getService(context, 0, sync, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) == null, 30));
	}

	/** The manager shows a waiter's log-in QR code; the log-in screen's scanner reads it from a camera frame and the waiter logs in and reaches the dashboard; a code whose password no longer holds gets the manager's refusal. */
	@Test
	public void waiterLogsInByScanningQrCode() throws Exception {
		Context context = TestSupport.loginAsManager();
		WaiterData waiter = startServerWithWaiter(context, "N");
		AdminLoginActivity login = scanLoginQrCode(waiter);
		String success = context.getString(R.string.msgLogInSuccess);
		assertTrue(TestSupport.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 60));
		assertTrue(shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(POSUserService.checkLoggedInWaiter(context, "WT~" + waiter.getWaiterId()));

		waiter.setLoginPassword("stale");
		scanLoginQrCode(waiter);
		String refused = "Login Failed - Invalid Login Id/Password combination. OR User is disabled";
		assertTrue(TestSupport.waitFor(() -> {
			TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtViewDialogContent);
			return message != null && refused.equals(message.getText().toString());
		}, 60));
	}

	/** With the socket.io setting pointed at the relay, a remote waiter's order call goes through the relay to the manager's socket service, which runs it and sends the answer back; once the manager logs the waiter out, the relayed call gets the refusal. */
	@Test
	public void remoteWaiterRequestsRelayThroughSocketIo() throws Exception {
		Context context = TestSupport.loginAsManager();
		RelayServer relay = RelayServer.start(0);
		POSConfigMapDBHandler configs = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
		configs.createRecord(new POSConfigMapData(50, "APP_CONFIG_WAITER_CONNECTION_TYPE", "Waiter connection", "R", "C"));
		configs.createRecord(new POSConfigMapData(51, "POS_CONFIG_SOCKETO_SERVER_URL", "Socket.io server", "http://127.0.0.1:" + relay.getPort(), "C"));
		POSAppConfigsUtil.clearPosAppConfigsMap();
		WaiterData waiter = loginWaiterWithCode(context, "N");
		iMenu4uPosApplication app = (iMenu4uPosApplication) context.getApplicationContext();
		ServiceController<SocketIOClientService> manager = Robolectric.buildService(SocketIOClientService.class).create();
		ServiceController<SocketIOClientService> waiterDevice = null;
		try {
			Socket managerSocket = app.getSocket();
			assertTrue(TestSupport.waitFor(managerSocket::connected, 20));
			// The waiter's device, with a socket of its own: the manager makes the waiter remote and the waiter's config sync takes it up.
			app.resetSocketIo();
			WaiterData remote = DatabaseManager.getInstance(context).getWaiterListDBHandler().getWaiterData(waiter.getWaiterId());
			remote.setConnectionType("R");
			assertTrue(new WaiterService(context).createOrUpdateWaiter_sync(remote, false, false));
			RestoAppCache.reinitializeAppConfig(context);
			new LocalConfigService(context).getTechPropFromPos();
			waiterDevice = Robolectric.buildService(SocketIOClientService.class).create();
			assertTrue(TestSupport.waitFor(() -> app.getSocket().connected(), 20));
			// With the manager's HTTP server off, only the relay can carry the waiter's calls.
			server.destroy();
			server = null;

			OrderData order = new LocalOrderService(context).initiateNewOrderPosServer(701, "D", 2, "D", 0, "P", "N", "N");
			assertEquals(701, new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getRestaurantTableId());
			new POSUserService(context).logoutWaiter(waiter.getWaiterId());
			try {
				new LocalOrderService(context).initiateNewOrderPosServer(701, "D", 2, "D", 0, "P", "N", "N");
				fail("a logged-out waiter's request was run");
			} catch (ApplicationException e) {
				assertEquals("APP_EXCEP_IVU01  Request can not proceed. This user seems to be logged out.", e.getMessage());
			}
		} finally {
			if (waiterDevice != null) {
				waiterDevice.destroy();
			}
			manager.destroy();
			relay.stop();
		}
	}

	/** Shows the manager's log-in QR code for the waiter and hands it to the log-in screen's scanner as a camera preview frame. */
	private AdminLoginActivity scanLoginQrCode(WaiterData waiter) {
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		AlertDialog shown = new ShowWaiterLoginQRCodeDialog(login, waiter).showDialog();
		Bitmap qr = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imageViewQRCode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// An NV21 frame: the grey levels (Y), then the colour half-plane.
		byte[] frame = new byte[pixels.length * 3 / 2];
		for (int i = 0; i < pixels.length; i++) {
			frame[i] = (byte) Color.red(pixels[i]);
		}
		login.findViewById(R.id.layoutDiffLogin).performClick();
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(qr.getWidth(), qr.getHeight());
		camera.setParameters(parameters);
		((WaiterLoginScanFragment) login.getSupportFragmentManager().findFragmentByTag("WTLGN")).onPreviewFrame(frame, camera);
		return login;
	}

	/** Starts the manager's server on this device's wifi address (127.0.0.1) and adds a waiter there. */
	private WaiterData startServerWithWaiter(Context context, String custFacing) throws Exception {
		server = TestSupport.startPosServer(context);
		return TestSupport.addWaiter(context, "Tom", custFacing);
	}

	/** Starts the manager's server and logs a new waiter in with the connect code the manager made for it, as the log-in screen does. */
	private WaiterData loginWaiterWithCode(Context context, String custFacing) throws Exception {
		WaiterData waiter = startServerWithWaiter(context, custFacing);
		String code = new LocalUserService(context).generateConnectCode(waiter);
		assertEquals(waiter.getWaiterId() + "001", code);
		TestSupport.loginWithCode(context, code);
		return waiter;
	}
}
