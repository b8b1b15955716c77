package com.elvania.pos.client.and.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.elvania.pos.TestSupport;
import com.elvania.pos.common.addtionaldb.AdditionalDatabaseManager;
import com.elvania.pos.common.and.PosServiceManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.DeviceAuditService;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.DeviceAuditData;
import com.elvania.pos.common.vo.UnSyncDataLog;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.vo.OrderData;

import com.google.firebase.messaging.RemoteMessage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Background sync and service jobs, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	private Context context;
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		context = TestSupport.loginAsManager();
		app = RuntimeEnvironment.getApplication();
	}

	/** The order sync alarm pulls a new online order from the cloud and pushes its local status change back. */
	@Test
	public void orderSyncAlarmPullsAndPushesOrders() throws Exception {
		String orderId = placeOnlineOrder(9);
		Robolectric.buildService(AppLifecycleStartService.class).create().get().onHandleWork(fireAlarm("iActAppLifeCycleStart"));
		fireAlarm("iActOrdSync");
		runStartedService(OrderSyncService.class);
		OrderService orders = new OrderService(context);
		assertTrue(TestSupport.waitFor(() -> orders.getOrderData4ServerOrderId(Integer.parseInt(orderId), false) != null, 60));

		OrderData order = orders.getOrderData4ServerOrderId(Integer.parseInt(orderId), false);
		orders.updateOnlineOrderStatus(order.getOrderId(), "OCL", "Guest left", false);
		fireAlarm("iActOrdSync");
		runStartedService(OrderSyncService.class);
		assertTrue(TestSupport.waitFor(() -> TestSupport.cloudPost(context, "_action=a1040&_subAction=s1073&restaurantId=101&lastOrderTimeFromUI=0", null).contains("~OCL~"), 60));
	}

	/** The data sync alarm takes the restaurant's changed delivery time by its change flag. */
	@Test
	public void dataSyncAlarmTakesChangedRestaurantSettings() throws Exception {
		Robolectric.buildService(AppLifecycleStartService.class).create().get().onHandleWork(fireAlarm("iActAppLifeCycleStart"));
		TestSupport.cloudPost(context, "_action=a1082&_subAction=s2268&restaurantId=101&waitTime4Delivery=55", null);
		fireAlarm("iActDataSync");
		runStartedService(DataSyncService.class);
		assertTrue(TestSupport.waitFor(() -> RestoAppCache.getAppConfig(context).getOrderDeliveryTime() == 55, 60));
	}

	/** A feedback push for this restaurant shows its notification; one for another facility is dropped. */
	@Test
	public void pushMessagesAreHandledForThisFacilityOnly() throws Exception {
		int facId = RestoAppCache.getAppConfig(context).getFacilityId();
		iServe4uFirebaseMessagingService fcm = Robolectric.buildService(iServe4uFirebaseMessagingService.class).create().get();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		fcm.onMessageReceived(push("s2085", "facId=" + (facId + 1) + "#fbId=77#fMsg=Other place"));
		assertEquals(0, shadowOf(notifications).size());
		fcm.onMessageReceived(push("s2085", "facId=" + facId + "#fbId=78#fMsg=Great pasta"));
		assertTrue(TestSupport.waitFor(() -> shadowOf(notifications).getNotification(78) != null, 20));
	}

	/** A new FCM token is stored and its alarm set; the alarm's sync (given the token, as Google's service hands it on a device) sends it to the cloud and stops. */
	@Test
	public void newPushTokenIsSyncedByItsAlarm() throws Exception {
		Robolectric.buildService(iServe4uFirebaseMessagingService.class).create().get().onNewToken("token-j112");
		assertEquals("token-j112", RestoAppCache.getAppConfig(context).getGcmAppRegId());
		assertNotNull(alarm("iActSyncFcmToken"));
		SyncGcmKeyService sync = Robolectric.buildService(SyncGcmKeyService.class).create().get();
		sync.new GCMKeySyncAsynkTask("token-j112").execute();
		assertTrue(TestSupport.waitFor(() -> alarm("iActSyncFcmToken") == null, 30));
	}

	/** The device monitor alarm posts the health audit to the cloud; a short time offline does not restart the device. */
	@Test
	public void deviceMonitorAlarmPostsHealthAudit() throws Exception {
		Robolectric.buildService(AppLifecycleStartService.class).create().get().onHandleWork(fireAlarm("iActAppLifeCycleStart"));
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		long offSince = System.currentTimeMillis() - 5 * 60000;
		new AppService(context).updateLastInternetOffTime(offSince);
		new DeviceAuditService(context).createDeviceAuditEntry("App Upgraded to 2.0", "U", 0, "J");
		Robolectric.buildService(DeviceMonitorService.class).create().get().onHandleWork(fireAlarm("iActDevMonitor"));
		assertNull(AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().getAuditList("J"));
		assertEquals(offSince, RestoAppCache.getAppState(context).getLastInternetOffTime());
	}

	/** The day's start sets the service alarms for a manager, and its stop alarm stops the order sync service. */
	@Test
	public void lifecycleAlarmsStartAndStopServices() throws Exception {
		assertNull(alarm("iActOrdSync"));
		Robolectric.buildService(AppLifecycleStartService.class).create().get().onHandleWork(fireAlarm("iActAppLifeCycleStart"));
		for (String action : new String[]{"iActOrdSync", "iActDataSync", "iActDevMonitor", "iActAppLifeCycleStop"}) {
			assertNotNull(action, alarm(action));
		}
		shadowOf(app).clearStartedServices();
		Robolectric.buildService(AppLifecycleStopService.class).create().get().onHandleWork(fireAlarm("iActAppLifeCycleStop"));
		assertNotNull(alarm("iActAppLifeCycleStop"));
		assertTrue(TestSupport.waitFor(() -> {
			Intent stopped = shadowOf(app).getNextStoppedService();
			return stopped != null && OrderSyncService.class.getName().equals(stopped.getComponent().getClassName());
		}, 1));
	}

	/** On a new day the daily alarm resets the display order numbers to one below their start ids (catering falls back to 10000). */
	@Test
	public void dailyAlarmResetsDisplayOrderNumbers() throws Exception {
		RestoAppCache.getAppConfig(context).setDailyDispPosOrderIdReset("DL");
		RestoAppCache.getAppConfig(context).setDailyPosOrderStartId(500);
		RestoAppCache.getAppConfig(context).setDailyDispPosCateringOrderIdReset("DL");
		RestoAppCache.getAppConfig(context).setDailyPosCatOrderStartId(0);
		Robolectric.buildService(AppLifecycleStartService.class).create().get().onHandleWork(fireAlarm("iActAppLifeCycleStart"));
		shadowOf(app).clearStartedServices();
		// The next day: the last reset was yesterday.
		RestoAppCache.getAppState(context).setDispOrdIdResetTime(System.currentTimeMillis() - 86400000L * 2);
		fireAlarm(ResetDispOrderIdService.class.getName());
		runStartedService(ResetDispOrderIdService.class);
		assertEquals(499, RestoAppCache.getAppState(context).getLastNormalDisplayOrderId());
		assertEquals(9999, RestoAppCache.getAppState(context).getLastCateringDisplayOrderId());
	}

	/** An order sync that finds a new online order starts the ringtone, which plays in the foreground. */
	@Test
	public void newOnlineOrderStartsRingtone() throws Exception {
		placeOnlineOrder(11);
		Robolectric.buildService(OrderSyncService.class).create().startCommand(0, 1);
		assertTrue(TestSupport.waitFor(() -> {
			for (Intent started : shadowOf(app).getAllStartedServices()) {
				if (OrderNotificationRingtoneService.class.getName().equals(started.getComponent().getClassName())) return true;
			}
			return false;
		}, 60));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		OrderNotificationRingtoneService ringer = Robolectric.buildService(OrderNotificationRingtoneService.class).create().get();
		assertNotNull(shadowOf(ringer).getLastForegroundNotification());
		assertFalse(shadowOf(ringer).isStoppedBySelf());
	}

	/** Hidden in this flavour: the unsynced-data check mails the restaurant the orders left unsynced for over an hour. */
	@Test
	public void unsyncedOrdersAreMailed() throws Exception {
		String orderId = placeOnlineOrder(12);
		Robolectric.buildService(OrderSyncService.class).create().startCommand(0, 1);
		OrderService orders = new OrderService(context);
		assertTrue(TestSupport.waitFor(() -> orders.getOrderData4ServerOrderId(Integer.parseInt(orderId), false) != null, 60));
		UnSyncDataLog log = new UnSyncDataLog();
		log.setAppOrderId(orders.getOrderData4ServerOrderId(Integer.parseInt(orderId), false).getAppOrderId());
		log.setSyncDataType("OS");
		log.setCreatedTime(System.currentTimeMillis() - 2 * 3600000L);
		DatabaseManager.getInstance(context).getUnSyncDataLogDBHandler().createRecord(log);
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try {
			AppConfigData config = RestoAppCache.getAppConfig(context);
			config.setSmtpEmailHost("127.0.0.1");
			config.setSmtpEmailPort(String.valueOf(smtp.getSmtp().getPort()));
			config.setSmtpEmailId("pos@harbor.example");
			config.setEmailId("owner@harbor.example");
			Robolectric.buildService(MonitorUnsyncDataService.class).create().startCommand(0, 1);
			assertTrue(smtp.waitForIncomingEmail(20000, 1));
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertTrue(mail.getSubject(), mail.getSubject().endsWith(": POS Unsync Order Notification"));
			assertTrue(GreenMailUtil.getBody(mail).contains("Order DisplayId: 12"));
		} finally {
			smtp.stop();
		}
	}

	/** After a boot the day's start alarm is set again and the boot is audited; a power change is audited too. */
	@Test
	public void bootAndPowerChangesAreHandled() throws Exception {
		new PosServiceManager(context).stopAppLifecycleStartServiceAlarm();
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 64).putExtra("scale", 100));
		new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(alarm("iActAppLifeCycleStart"));
		new BootReceiver().onReceive(context, new Intent(Intent.ACTION_POWER_CONNECTED));
		StringBuilder audits = new StringBuilder();
		for (DeviceAuditData audit : AdditionalDatabaseManager.getInstance(context).getAuditDBHandler().getAuditList()) {
			audits.append(audit.getAuditInfo()).append('\n');
		}
		assertTrue(audits.toString(), audits.indexOf("Device Started. Battery Level: 64") >= 0 && audits.indexOf("Power Connected.") >= 0);
	}

	private static RemoteMessage push(String subAction, String queueMsg) {
		return new RemoteMessage.Builder("101@fcm.googleapis.com").addData("_subAction", subAction).addData("carrierAppQueueMsg", queueMsg).build();
	}

	/** Sends the PendingIntent of the scheduled alarm with this action, as AlarmManager does when it goes off. */
	private Intent fireAlarm(String action) throws Exception {
		PendingIntent alarm = alarm(action);
		assertNotNull("no alarm " + action, alarm);
		alarm.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(alarm).getSavedIntent();
	}

	private PendingIntent alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction()) || intent.getComponent() != null && action.equals(intent.getComponent().getClassName())) {
				return alarm.operation;
			}
		}
		return null;
	}

	/** Runs the service that the app last asked Android to start, with the intent it gave. */
	private <T extends Service> T runStartedService(Class<T> type) {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (type.getName().equals(started.getComponent().getClassName())) {
				return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	/** A carry-out order placed by a customer on the restaurant's ordering site; returns its server id. */
	private String placeOnlineOrder(int displayOrderId) throws Exception {
		long now = System.currentTimeMillis();
		return TestSupport.cloudPost(context, "_action=a1034&_subAction=s003&restaurantId=101&displayOrderId=" + displayOrderId + "&guestUserLName=Ann+Lee&guestUserPhone=5550100&orderDate="
				+ now + "&expDelivery=" + now + "&deliveryType=T&orderType=N&orderStatus=NP&totalAmt=12.5&menuIds=301&menuQtys=1&prices=12.5", "orderId");
	}
}
