package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.iServe4uFirebaseMessagingService;
import com.elvania.pos.client.service.LocalUserService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.PrinterService;
import com.elvania.pos.common.service.RestaurantService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.PrinterData;
import com.elvania.pos.common.vo.WaiterData;
import com.elvania.pos.common.vo.WizardItem;
import com.elvania.pos.server.listner.POSWebServerService;
import com.epson.epos2.discovery.DeviceInfo;
import com.google.firebase.messaging.RemoteMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Switching restaurant, the setup wizard's settings, the more-options screens, diagnostics and help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private Context context;
	private ServiceController<POSWebServerService> posServer;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	@After
	public void tearDown() {
		if (posServer != null) {
			posServer.destroy();
		}
	}

	/** Makes this device a waiter's (hidden in this flavour): the manager's POS server gives a new waiter a connect code, and the waiter logs in with it. */
	private void loginAsWaiter(String custFacing) throws Exception {
		context = TestSupport.loginAsManager();
		posServer = TestSupport.startPosServer(context);
		WaiterData waiter = TestSupport.addWaiter(context, "Tom", custFacing);
		TestSupport.loginWithCode(context, new LocalUserService(context).generateConnectCode(waiter));
		RestoAppCache.reinitializeAppConfig(context);
	}

	/** Picks the drawer item on the dashboard and starts the screen it opens. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T openFromDrawer(RestoFeature feature) throws Exception {
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		dashboard.onDrawerItemSelected(feature);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** The row of a wizard-style list with the given title, or null. */
	private static View row(Activity activity, int listId, int titleRes) {
		RecyclerView list = activity.findViewById(listId);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (activity.getString(titleRes).equals(((TextView) row.findViewById(R.id.txtViewWizardTitle)).getText().toString())) return row;
		}
		return null;
	}

	private static void tap(Activity activity, int listId, int titleRes) throws Exception {
		row(activity, listId, titleRes).performClick();
		TestSupport.waitFor(() -> true, 1);
	}

	private static int tick(Activity activity, int titleRes) {
		TextView title = row(activity, R.id.rvSetupWizards, titleRes).findViewById(R.id.txtViewWizardTitle);
		return shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** The manager's wizard lists the setup screens, and on the wide tablet layout a done setup gets its green tick. */
	@Test
	public void setupWizardListsOptionsWithTicks() throws Exception {
		context = TestSupport.loginAsManager();
		SetupWizardActivity wizard = openFromDrawer(RestoFeature.SETUP_WIZARD);
		for (int title : new int[]{R.string.lblMenuSetup, R.string.lblPrinterSetup, R.string.lblStationSetup, R.string.lblAppSettings}) {
			assertTrue(wizard.getString(title), row(wizard, R.id.rvSetupWizards, title) != null);
		}
		assertEquals(null, row(wizard, R.id.rvSetupWizards, R.string.lblTableSetup));
		SetupWizardListFragment list = (SetupWizardListFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
		list.is18InchTablet = true;
		((RecyclerView) wizard.findViewById(R.id.rvSetupWizards)).getAdapter().notifyDataSetChanged();
		assertEquals(R.drawable.ic_circle_empty_gray, tick(wizard, R.string.lblPrinterSetup));
		PrinterData printer = new PrinterService(context).addNewStarPrinter(null, new DeviceInfo("TM-T88V", "127.0.0.2", "00:26:AB:00:00:11"));
		printer.setPrinterName("Kitchen");
		new PrinterService(context).updatePrinterData(printer, true);
		((RecyclerView) wizard.findViewById(R.id.rvSetupWizards)).getAdapter().notifyDataSetChanged();
		assertEquals(R.drawable.ic_circle_check_green, tick(wizard, R.string.lblPrinterSetup));
	}

	/** An app setting changed in the wizard is stored, read by the app, and sent to the cloud by the order sync; order configs (hidden in this flavour) save the same way. */
	@Test
	public void appSettingIsSavedAndSynced() throws Exception {
		context = TestSupport.loginAsManager();
		SetupWizardActivity wizard = openFromDrawer(RestoFeature.SETUP_WIZARD);
		tap(wizard, R.id.rvSetupWizards, R.string.lblAppSettings);
		AppSettingsFragment settings = (AppSettingsFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
		for (int i = 0; i < settings.listConfigs.size(); i++) {
			if ("APP_CONFIG_FONTSIZE_ORD_CART".equals(settings.listConfigs.get(i).getAppConfigName())) settings.listValueFields.get(i).setText("24");
		}
		ViewGroup form = (ViewGroup) ((ViewGroup) settings.getView()).getChildAt(0);
		form.getChildAt(form.getChildCount() - 1).performClick();
		assertEquals("App settings saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(24, POSAppConfigsUtil.getFontSize4OrderCart(context));
		new OrderService(context).syncOrders(false);
		assertEquals(null, DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAllPosConfigs2Sync());

		wizard.onWizardOptionSelected(R.integer.wizardOrderConfigs);
		TestSupport.waitFor(() -> true, 1);
		OrderConfigFragment orders = (OrderConfigFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
		orders.listValueFields.get(0)[1].setText("Q");
		form = (ViewGroup) ((ViewGroup) orders.getView()).getChildAt(0);
		form.getChildAt(form.getChildCount() - 1).performClick();
		assertEquals("Order configurations saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("Q", new POSConfigMapService(context).getOrderConfigurationList().get(0).getConfigValDI());
	}

	/** Hidden in this flavour: the tip options need all five values, are stored as one setting, and reach the cloud with the next order sync. */
	@Test
	public void tipOptionsAreSaved() throws Exception {
		context = TestSupport.loginAsManager();
		// An order sync has already sent the settings to the cloud.
		new OrderService(context).syncOrders(false);
		SetupWizardActivity wizard = openFromDrawer(RestoFeature.SETUP_WIZARD);
		wizard.onWizardOptionSelected(R.integer.wizard_TipConfigs);
		TestSupport.waitFor(() -> true, 1);
		int[] fields = {R.id.editTxtTipOpt1, R.id.editTxtTipOpt2, R.id.editTxtTipOpt3, R.id.editTxtTipOpt4, R.id.editTxtTipOpt5};
		((EditText) wizard.findViewById(fields[4])).setText("");
		wizard.findViewById(R.id.btnSaveTipConfig).performClick();
		assertEquals("Enter all tip configuration", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < fields.length; i++) ((EditText) wizard.findViewById(fields[i])).setText(String.valueOf(10 + 5 * i));
		wizard.findViewById(R.id.btnSaveTipConfig).performClick();
		assertEquals("Tip Configuration saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("10,15,20,25,30", new POSConfigMapService(context).getTipConfigData().getAppConfigVal());
		// The next order sync sends them: the cloud holds them when the settings are downloaded again.
		new OrderService(context).syncOrders(false);
		new POSConfigMapService(context).downloadPosConfigsFromCloud();
		assertEquals("10,15,20,25,30", new POSConfigMapService(context).getTipConfigData().getAppConfigVal());
	}

	/** Hidden in this flavour: the POS server IP is refused blank and stored when given, from the wizard and from its dialog. */
	@Test
	public void posServerIpIsChanged() throws Exception {
		context = TestSupport.loginAsManager();
		SetupWizardActivity wizard = openFromDrawer(RestoFeature.SETUP_WIZARD);
		wizard.onWizardOptionSelected(R.integer.wizard_SetPosServerIP);
		TestSupport.waitFor(() -> true, 1);
		((EditText) wizard.findViewById(R.id.editTxtPosServerIp)).setText("");
		wizard.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter POS Server IP addresses!!!", ShadowToast.getTextOfLatestToast());
		((EditText) wizard.findViewById(R.id.editTxtPosServerIp)).setText("127.0.0.9");
		wizard.findViewById(R.id.btnSubmit).performClick();
		assertEquals("POS Server IP changed successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.9", RestoAppCache.getAppConfig(context).getPosServerIp());

		new UpdatePosServerIpDialog(wizard).showDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTxtPosServerIp)).setText("127.0.0.8");
		dialog.findViewById(R.id.btnSubmit).performClick();
		assertEquals("127.0.0.8", RestoAppCache.getAppConfig(context).getPosServerIp());
	}

	/** Hidden in this flavour: the web admin panel asks for the OTP sent to the owner (a wrong one is refused), then opens the cloud's admin page for this restaurant's manager, and is audited. */
	@Test
	public void webAdminPanelOpensCloudPage() throws Exception {
		context = TestSupport.loginAsManager();
		SetupWizardActivity wizard = openFromDrawer(RestoFeature.SETUP_WIZARD);
		// The [POS] flavour's advanced switch adds this row; here the wizard list's own adapter gets it.
		SetupWizardListFragment list = (SetupWizardListFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.layoutWizardFragContainer);
		((RecyclerView) wizard.findViewById(R.id.rvSetupWizards)).setAdapter(list.new WizardAdapter(
				new ArrayList<>(Arrays.asList(new WizardItem(R.integer.wizardMenuSetup, R.string.lblMenuSetup, true), new WizardItem(R.integer.wizardWebAdminLgn, R.string.lblWebAdminLgn, false))), true));
		tap(wizard, R.id.rvSetupWizards, R.string.lblWebAdminLgn);
		SalesReportAuthDialogFragment auth = (SalesReportAuthDialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("SalesReportAuthDialogFragment");
		View form = auth.getView();
		assertTrue(TestSupport.waitFor(() -> auth.otpResponse != null, 30));
		((EditText) form.findViewById(R.id.etOTP)).setText("000000");
		form.findViewById(R.id.btnAuthenticateOtp).performClick();
		assertEquals("OTP doesn't match. Please enter valid", alertText());
		assertEquals(null, findWebView(wizard.getWindow().getDecorView()));
		((EditText) form.findViewById(R.id.etOTP)).setText(auth.otpResponse[0]);
		form.findViewById(R.id.btnAuthenticateOtp).performClick();
		TestSupport.waitFor(() -> true, 1);
		WebView web = findWebView(wizard.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://127.0.0.1:") && url.contains("index.jsp?restaurantId=101") && url.contains("userType=RM"));
		assertTrue(new DeviceAuditService(context).getAuditList().stream().anyMatch(a -> "Web admin panel is opened in POS".equals(a.getAuditInfo())));
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	private GreenMail mailServer() {
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		AppConfigData config = RestoAppCache.getAppConfig(context);
		config.setSmtpEmailHost("127.0.0.1");
		config.setSmtpEmailPort(String.valueOf(smtp.getSmtp().getPort()));
		config.setSmtpEmailId("pos@harbor.example");
		return smtp;
	}

	/** The profile shows the manager's account; clearing data first syncs (offline, an unsent order stops it), mails the app's log to the vendor, then wipes the app. */
	@Test
	public void profileMailsLogsAndClearsData() throws Exception {
		context = TestSupport.loginAsManager();
		MoreOptionsActivity options = openFromDrawer(RestoFeature.MORE_OPTIONS);
		tap(options, R.id.rvReportWizards, R.string.lblMyProfile);
		assertEquals("User Type: Order Manager", ((TextView) options.findViewById(R.id.txtViewLblUserType)).getText().toString());
		assertEquals(View.GONE, options.findViewById(R.id.editTxtWaiterName).getVisibility());
		// The cloud's setting that asks for the log file with the data clearing.
		DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().createRecord(new POSConfigMapData(99, "POS_CONFIG_SEND_LOGCAT_FILE", "Send logs", "Y", "C"));
		POSAppConfigsUtil.clearPosAppConfigsMap();
		GreenMail smtp = mailServer();
		try {
			// With the cloud out of reach an order not yet sent keeps the app's data from being wiped.
			TestSupport.startOrderWithItem(context);
			new AppService(context).updateServerUrl("127.0.0.1:1", "");
			options.findViewById(R.id.btnClearAppData).performClick();
			assertTrue(TestSupport.waitFor(() -> "Data could not be synced. App data was not cleared.".equals(ShadowToast.getTextOfLatestToast()), 60));
			assertFalse(shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
			TestSupport.cloud(context);
			options.findViewById(R.id.btnClearAppData).performClick();
			assertTrue(TestSupport.waitFor(() -> shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared(), 60));
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("contact@vendor.example", mail.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(mail), GreenMailUtil.getBody(mail).contains("psLogs_"));
		} finally {
			smtp.stop();
		}
	}

	/** Hidden in this flavour: a waiter's profile renames the waiter the app shows; a blank name is refused. */
	@Test
	public void waiterIsRenamedInProfile() throws Exception {
		loginAsWaiter("N");
		MoreOptionsActivity options = Robolectric.buildActivity(MoreOptionsActivity.class).setup().get();
		tap(options, R.id.rvReportWizards, R.string.lblMyProfile);
		EditText name = options.findViewById(R.id.editTxtWaiterName);
		assertEquals("Tom", name.getText().toString());
		name.setText(" ");
		options.findViewById(R.id.btnAddWaiterName).performClick();
		assertEquals("Waiter name cannot be empty.", ShadowToast.getTextOfLatestToast());
		name.setText("Tommy");
		options.findViewById(R.id.btnAddWaiterName).performClick();
		assertEquals("Waiter name has been updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Tommy", new UserService(context).getCurrentUserName());
	}

	/** A support ticket needs a subject and details, and is mailed to the vendor. */
	@Test
	public void supportTicketIsMailed() throws Exception {
		context = TestSupport.loginAsManager();
		MoreOptionsActivity options = openFromDrawer(RestoFeature.MORE_OPTIONS);
		tap(options, R.id.rvReportWizards, R.string.lblRaiseTicket);
		ViewGroup form = (ViewGroup) options.getSupportFragmentManager().findFragmentById(R.id.layoutMoreOptFragContainer).getView();
		form.getChildAt(2).performClick();
		assertEquals("Please enter the subject and the details.", alertText());
		GreenMail smtp = mailServer();
		try {
			((EditText) form.getChildAt(0)).setText("Printer offline");
			((EditText) form.getChildAt(1)).setText("Kitchen printer stops after lunch.");
			form.getChildAt(2).performClick();
			assertTrue(smtp.waitForIncomingEmail(20000, 1));
			TestSupport.waitFor(() -> "Your ticket has been raised.".equals(alertText()), 20);
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("Harbor Street Grill: Ticket - Printer offline", mail.getSubject());
			assertTrue(GreenMailUtil.getBody(mail).contains("Kitchen printer stops after lunch."));
		} finally {
			smtp.stop();
		}
	}

	/** The text of the newest app alert that is showing, or "". */
	private static String alertText() throws Exception {
		TestSupport.waitFor(() -> shownAlert() != null, 20);
		Dialog alert = shownAlert();
		return alert == null ? "" : ((TextView) alert.findViewById(R.id.txtViewDialogContent)).getText().toString();
	}

	private static Dialog shownAlert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.txtViewDialogContent) != null) return shown.get(i);
		}
		return null;
	}

	/** The API history lists today's cloud calls and exports them as CSV; the device audit (hidden in this flavour) is posted to the cloud. */
	@Test
	public void apiHistoryIsListedAndExported() throws Exception {
		context = TestSupport.loginAsManager();
		new RestaurantService(context).createAppFolders(); // as the splash does at the app's start
		MoreOptionsActivity options = openFromDrawer(RestoFeature.MORE_OPTIONS);
		tap(options, R.id.rvReportWizards, R.string.lblApiReqHistory);
		TextView count = options.findViewById(R.id.tvTotalApiReqCount);
		assertTrue(TestSupport.waitFor(() -> count.getText().toString().matches("Total Request = [1-9][0-9]*"), 20));
		options.findViewById(R.id.btnExport).performClick();
		// The export writes the CSV to the app's client folder before offering it to share.
		File folder = AndroidAppUtil.getClientFile(context, "x").getParentFile();
		String[] text = {""};
		assertTrue(TestSupport.waitFor(() -> {
			File[] files = folder.listFiles((dir, name) -> name.startsWith("101 _ApiReqHistory_"));
			text[0] = files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
			return text[0].contains("2056");
		}, 20));
		assertTrue(text[0], text[0].startsWith("\"AppId\",\"Action/SubAction\""));

		options.onWizardOptionSelected(R.integer.moreoption_AppLogs);
		TestSupport.waitFor(() -> true, 1);
		options.findViewById(R.id.btnPostAppLogs2Cloud).performClick();
		assertEquals("Device audit will post to server in background. Thank you.", alertText());
	}

	/** Hidden in this flavour: the SMS logs list the texts the app has sent, with their kind and who sent them. */
	@Test
	public void smsLogsListSentTexts() throws Exception {
		context = TestSupport.loginAsManager();
		MoreOptionsActivity options = openFromDrawer(RestoFeature.MORE_OPTIONS);
		options.onWizardOptionSelected(R.integer.moreoption_SMSLogs);
		assertTrue(TestSupport.waitFor(() -> options.findViewById(R.id.layoutNoSms).getVisibility() == View.VISIBLE, 20));
		new SendAppLinkDialog(options, null).showDialog();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) popup.findViewById(R.id.editTxtPhNum)).setText("(217) 555-0123");
		popup.findViewById(R.id.btnSubmit4CommonDialog).performClick();
		assertTrue(TestSupport.waitFor(() -> !popup.isShowing(), 30));
		options.onWizardOptionSelected(R.integer.moreoption_SMSLogs);
		assertTrue(TestSupport.waitFor(() -> ((ListView) options.findViewById(R.id.listViewSmsLogs)).getAdapter() != null, 20));
		ListView logs = options.findViewById(R.id.listViewSmsLogs);
		assertEquals(1, logs.getAdapter().getCount());
		logs.measure(0, 0);
		logs.layout(0, 0, 1000, 1000);
		View row = logs.getChildAt(0);
		assertEquals("2175550123", ((TextView) row.findViewById(R.id.txtViewPhoneNumber)).getText().toString());
		assertEquals("Download App", ((TextView) row.findViewById(R.id.txtViewType)).getText().toString());
		assertEquals("SERVER - MARK MANAGER", ((TextView) row.findViewById(R.id.txtViewUserName)).getText().toString());
	}

	/** Refreshing app data syncs and re-reads the restaurant from the cloud, then shows when. */
	@Test
	public void appDataIsRefreshed() throws Exception {
		context = TestSupport.loginAsManager();
		MoreOptionsActivity options = openFromDrawer(RestoFeature.MORE_OPTIONS);
		tap(options, R.id.rvReportWizards, R.string.lblRefreshApp);
		options.findViewById(R.id.btnRefreshApp).performClick();
		assertEquals("App Refreshed successfully.", alertText());
		assertTrue(options.findViewById(R.id.btnRefreshApp).isEnabled());
		assertTrue(((TextView) options.findViewById(R.id.tvLblLastRefreshTime)).getText().toString().startsWith("Last refreshed on "));
	}

	/** The dashboard's help popup shows on the first start only. */
	@Test
	public void helpPopupShowsOnce() throws Exception {
		context = TestSupport.loginAsManager();
		Robolectric.buildActivity(AdminDashboardActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(help != null && help.isShowing());
		help.getContentView().performClick();
		assertFalse(help.isShowing());
		Robolectric.buildActivity(AdminDashboardActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(help == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	/** The owner's dashboard title opens the owner's restaurants; picking the one already open is refused; picking another stops and clears this one, logs in anew at the code's own server host (the JVM's hosts file maps it to the cloud stand-in), registers the device for that restaurant and shows its dashboard. */
	@Test
	public void ownerSwitchesRestaurant() throws Exception {
		context = TestSupport.login("owner", "owner123");
		ActivityController<RealTimeOrderActivity> dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup();
		dashboard.get().getSupportActionBar().getCustomView().performClick();
		TestSupport.waitFor(() -> true, 1);
		SwitchRestaurantDialogFragment dialog = (SwitchRestaurantDialogFragment) dashboard.get().getSupportFragmentManager().findFragmentByTag("SwitchRestaurantDialogFragment");
		ListView list = dialog.getView().findViewById(R.id.lvSwitchRestList);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		assertEquals("Harbor Street Grill", ((TextView) list.getChildAt(0)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Restaurant already selected. Please select different restaurant.", alertText());
		assertEquals("Bay Side Cafe", ((TextView) list.getChildAt(1)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 0);
		shownAlert().findViewById(R.id.btnPositive).performClick();
		assertTrue(TestSupport.waitFor(() -> "Bay Side Cafe".equals(((TextView) dashboard.get().getSupportActionBar().getCustomView()).getText().toString()), 60));
		assertEquals(102, RestoAppCache.getAppConfig(context).getRestaurantId());
		String deviceUid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Map<String, String> device = TestSupport.cloudRecords(context, "device").stream().filter(d -> deviceUid.equals(d.get("deviceUID"))).findFirst().get();
		assertEquals("102", device.get("restaurantId"));
		assertEquals("Y", device.get("activationStatus"));
	}

	/** Hidden in this flavour: a waiter's network error offers troubleshooting; without a network it says so, else the cloud is asked for the manager's new IP, and the IP it then pushes is stored and reported. */
	@Test
	public void troubleshootingTakesNewPosServerIp() throws Exception {
		loginAsWaiter("N");
		MoreOptionsActivity screen = Robolectric.buildActivity(MoreOptionsActivity.class).setup().get();
		boolean[] resolved = {false};
		ConnectivityManager net = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		troubleshoot(screen, (ok, message) -> resolved[0] = ok);
		assertEquals(context.getString(R.string.msgNoInternet), alertText());
		shadowOf(net).setActiveNetworkInfo(network);
		assertEquals("Y", RestoAppCache.getAppState(context).getSyncFlag4PosServerIp());
		troubleshoot(screen, (ok, message) -> resolved[0] = ok);
		// The cloud knows the manager's IP: the request is taken and the waiter's own IP sync is done.
		assertTrue(TestSupport.waitFor(() -> "N".equals(RestoAppCache.getAppState(context).getSyncFlag4PosServerIp()), 30));
		push("s2179", "facId=11#posip=127.0.0.7");
		assertEquals("127.0.0.7", RestoAppCache.getAppConfig(context).getPosServerIp());
		assertEquals(context.getString(R.string.msgConIssueResolved), ShadowToast.getTextOfLatestToast());
		assertTrue(resolved[0]);
	}

	private static void troubleshoot(Activity screen, TroubleshootingListener listener) throws Exception {
		new POSAlertDialog().showOkDialog(screen, "The POS server can not be reached.", true, listener);
		shownAlert().findViewById(R.id.btnTroubleshoot).performClick();
		TestSupport.waitFor(() -> true, 1);
	}

	/** A message from the cloud through the app's push handler. */
	private static void push(String subAction, String message) throws Exception {
		Robolectric.buildService(iServe4uFirebaseMessagingService.class).create().get().onMessageReceived(
				new RemoteMessage.Builder("cloud").addData("_subAction", subAction).addData("carrierAppQueueMsg", message).build());
		TestSupport.waitFor(() -> true, 1);
	}

	/** Hidden in this flavour: a customer-facing tablet's reconnect waits for its socket; the socket address the cloud then pushes is stored and ends the troubleshooting. */
	@Test
	public void socketTroubleshootingTakesNewSocketIp() throws Exception {
		loginAsWaiter("Y");
		Dashboard4CustFacWaiterActivity tablet = Robolectric.buildActivity(Dashboard4CustFacWaiterActivity.class).setup().get();
		tablet.findViewById(R.id.btnReconnect).performClick();
		assertFalse(tablet.findViewById(R.id.btnReconnect).isEnabled());
		push("s2569", "facId=11#ip=127.0.0.6#usrObjId=" + RestoAppCache.getAppConfig(context).getParentObjId() + "#usrObjType=OM");
		assertEquals("127.0.0.6", RestoAppCache.getAppConfig(context).getWebSocketServerIp());
		assertTrue(tablet.findViewById(R.id.btnReconnect).isEnabled());
	}
}
