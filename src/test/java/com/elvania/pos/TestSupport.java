package com.elvania.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.cloudstub.CloudServer;
import com.elvania.common.util.CurrentOrderCache;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.RealTimeOrderActivity;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.AdminLoginActivity;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.OrderSplitUtil;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailSplitData;
import com.elvania.pos.common.vo.OrderSplitData;
import com.elvania.pos.common.vo.PrintReqResponse;
import com.elvania.pos.common.vo.WaiterData;
import com.elvania.pos.server.listner.POSWebServerService;
import com.elvania.pos.server.service.POSOrderService;
import com.elvania.pos.server.service.POSUserService;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Shared test setup: the cloud stand-in, the app's server setting pointed at it, and a real log-in. */
public final class TestSupport {

	private static CloudServer cloud;
	private static boolean resetCloud;

	private TestSupport() {
	}

	/** Starts the cloud stand-in once per JVM, before any HTTPS call (back to its seed data after resetApp), and points the app's server setting at it. */
	public static synchronized CloudServer cloud(Context context) throws Exception {
		if (cloud == null) {
			cloud = CloudServer.start(0);
		} else if (resetCloud) {
			cloud.reset();
		}
		resetCloud = false;
		RestoAppCache.getAppState(context);
		new AppService(context).updateServerUrl("127.0.0.1:" + cloud.getPort(), "");
		return cloud;
	}

	/** Posts a form to the cloud stand-in as another of its clients (e.g. the ordering web site) would, and returns one value of its reply (or all of it). */
	public static String cloudPost(Context context, String form, String name) throws Exception {
		HttpsURLConnection con = (HttpsURLConnection) new URL("https://127.0.0.1:" + cloud(context).getPort() + "/pwp/AppRequestProcessor").openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write(form.getBytes("ISO-8859-1"));
		String reply = new String(con.getInputStream().readAllBytes(), "ISO-8859-1");
		if (name == null) return reply;
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(reply);
		return m.find() ? m.group(1) : null;
	}

	/** The cloud stand-in's stored records of a type, oldest first (read from its store: no client call lists them all). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> cloudRecords(Context context, String type) throws Exception {
		Field field = CloudServer.class.getDeclaredField("actions");
		field.setAccessible(true);
		Object actions = field.get(cloud(context));
		Method all = actions.getClass().getDeclaredMethod("all", String.class);
		all.setAccessible(true);
		return (List<Map<String, String>>) all.invoke(actions, type);
	}

	/** The newest note of the cloud stand-in (a text message, mail or fax it sent), with its kind and text. */
	public static Map<String, String> newestCloudNote(Context context) throws Exception {
		List<Map<String, String>> notes = cloudRecords(context, "note");
		return notes.get(notes.size() - 1);
	}

	/** Splits the order equally in two, its discount shared evenly as the split screen saves it, and prints the splits' receipts as a waiter's device asks; returns whether the print started ("Y"). */
	public static String printEqualSplitInTwo(Context context, int appOrderId, float discountShare) throws Exception {
		OrderSplitData split = OrderSplitUtil.getOrderSplitData4Order(appOrderId, 2, context, true);
		List<OrderDetailSplitData> rows = split.getListOrderDetailSplit();
		rows.get(rows.size() - AndroidAppConstants.SPLIT_TABLE_LAST_POSITION_4_Discount).setSplittedBill(new ArrayList<>(Arrays.asList(discountShare, discountShare)));
		OrderSplitUtil.saveOrderSplitData(split, context);
		PrintReqResponse request = new PrintReqResponse();
		request.setAppOrderId(appOrderId);
		request.setPrinterType("PTR");
		request.setPrintReceipt4OrderSplit(true);
		return POSOrderService.startPrint(request, context).getPrintResult()[0];
	}

	/** Registers this device as the restaurant's manager through the admin login screen, as a user does. */
	public static Context loginAsManager() throws Exception {
		return login("manager", "manager123");
	}

	public static Context login(String loginId, String password) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		cloud(context);
		giveAndroidId(context);
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		login.findViewById(R.id.layoutLoginUsingId).performClick();
		((EditText) login.findViewById(R.id.etLoginId)).setText(loginId);
		((EditText) login.findViewById(R.id.etLoginPwd)).setText(password);
		login.findViewById(R.id.btnLgnUsingIdPwd).performClick();
		if (!waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 60)) {
			throw new AssertionError("log-in as " + loginId + " did not reach the dashboard");
		}
		return context;
	}

	/** Gives this device the ANDROID_ID that every real device has and Robolectric leaves unset: the cloud keeps a device by it. */
	public static void giveAndroidId(Context context) {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/** A fresh app for each test: the app keeps its database and caches in statics for the whole process. */
	public static void resetApp() throws Exception {
		clear(DatabaseManager.class, "dbManager");
		clear(RestoAppCache.class, "appConfigData");
		clear(RestoAppCache.class, "appStateData");
		clear(CurrentOrderCache.class, "currentOrder");
		resetCloud = true;
		clear(POSAppConfigsUtil.class, "mapAppConfigs");
		clear(POSOrderConfigUtil.class, "mapOrderConfigs");
		clear(POSUserService.class, "setLoggedInWaiters");
		if (Boolean.getBoolean("showLog")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		Context context = RuntimeEnvironment.getApplication();
		if (FirebaseApp.getApps(context).isEmpty()) {
			// On a device FirebaseInitProvider does this when the process starts.
			FirebaseApp.initializeApp(context);
		}
	}

	private static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds or the time is up (background tasks post back to it). */
	public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return condition.call();
	}

	/** Lets posted work and short background tasks run for a second. */
	public static void settle() throws Exception {
		waitFor(() -> false, 1);
	}

	/** Measures and lays out a view (lists make their rows only when laid out). */
	public static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1000, 4000);
	}

	public static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The text of the newest alert (POSAlertDialog's content view or CommonAlertDialog's message). */
	public static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null) return null;
		TextView content = dialog.findViewById(R.id.txtViewDialogContent);
		return content != null ? content.getText().toString() : String.valueOf(shadowOf(dialog).getMessage());
	}

	public static boolean alertShows(String text) throws Exception {
		return waitFor(() -> text.equals(alertText()), 30);
	}

	/** Starts the manager's POS server (POSWebServerService) on this device's wifi address, 127.0.0.1. */
	public static ServiceController<POSWebServerService> startPosServer(Context context) throws Exception {
		ServiceController<POSWebServerService> server = Robolectric.buildService(POSWebServerService.class).create();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		return server;
	}

	/** Adds an active, locally connected waiter (custFacing Y: a customer-facing tablet) as the manager's waiter screen does. */
	public static WaiterData addWaiter(Context context, String name, String custFacing) throws Exception {
		WaiterData waiter = new WaiterData();
		waiter.setWaiterName(name);
		waiter.setActivationStatus("Y");
		waiter.setConnectionType("L");
		waiter.setUseAsCustFacingTablet(custFacing);
		if (!new WaiterService(context).createOrUpdateWaiter_sync(waiter, false, false)) {
			throw new AssertionError("waiter " + name + " was not added");
		}
		return waiter;
	}

	/** Logs this device in with a connect code, as the log-in screen's connect-with-code does. */
	public static void loginWithCode(Context context, String code) throws Exception {
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		login.new LoginWithCodeTask(login, code).executeParallelly();
		String success = context.getString(R.string.msgLogInSuccess);
		if (!waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()), 60)) {
			throw new AssertionError("log-in with code " + code + " failed");
		}
	}

	/** Starts a carry-out order from the dashboard as its tab does (StartNewOrderTask), puts one Garlic Bread on it as the menu's quick add does. */
	public static OrderData startOrderWithItem(Context context) throws Exception {
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		new StartNewOrderTask(dashboard, 0, "T", 0, "N", System.currentTimeMillis(), "", "N", "N").execute();
		if (!waitFor(() -> RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0, 30)) {
			throw new AssertionError("no order started");
		}
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		new LocalOrderService(context).quickAddOrderDetail(new MenuItemService(context).getMenuItemData(301), appOrderId);
		return new OrderService(context).getOrderData4AppOrderId(appOrderId);
	}
}
