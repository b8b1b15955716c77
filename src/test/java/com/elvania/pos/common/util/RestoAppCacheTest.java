/*
 * Robolectric tests that check the cached app state and login config, and the date, order-filter,
 * dialog and navigation helpers that read them. Each test starts from a reset app and an emptied
 * POS settings map, and most store a config row through storeConfig. Changes made through
 * AppService show up in RestoAppCache at once. Rows written straight through a DB handler are seen
 * only after RestoAppCache.reinitializeAppConfig. The date test changes the JVM default zone,
 * which tearDown puts back.
 */
package com.elvania.pos.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AndroidDialogUtil;
import com.elvania.common.util.CustomConfirmationDialog;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.ui.Dashboard4CustFacWaiterActivity;
import com.elvania.pos.client.ui.FilterOptions4Order;
import com.elvania.pos.client.ui.OrderDetailsActivity;
import com.elvania.pos.client.ui.OrderUpdateDialog;
import com.elvania.pos.client.ui.RealTimeOrderActivity;
import com.elvania.pos.client.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.FilterOrderItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The cached config and state as the app refreshes them, the date, filter and navigation helpers that read them, and the confirmation dialog. */
@RunWith(RobolectricTestRunner.class)
public class RestoAppCacheTest {

	/**
	 * In the configured New York zone this instant is 22:04 on the previous evening, five hours
	 * behind UTC, as the date assertions expect.
	 */
	private static final long MAR_5_2025_0304_UTC = 1741143840000L;

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Both resets run before every test, so no config, state row or cached POS setting from an
		// earlier test is seen.
		TestSupport.resetApp();
		POSAppConfigsUtil.clearPosAppConfigsMap();
		context = RuntimeEnvironment.getApplication();
	}

	/** The POS settings map and the default zone are statics that TestSupport.resetApp does not clear. */
	@After
	public void tearDown() {
		POSAppConfigsUtil.clearPosAppConfigsMap();
		TimeZone.setDefault(null);
	}

	/**
	 * Writes a login config row directly to the database and returns it, so a test can change and
	 * re-save it. The user type chooses the manager ("OM") or waiter ("WT") behaviour. The dine-in
	 * wait of 15 is what getOrderWaitTime later returns for "D". The zone and format drive the
	 * date assertions.
	 */
	private AppConfigData storeConfig(String userType) {
		AppConfigData config = new AppConfigData();
		config.setUserLoginId("manager");
		config.setCurrentLoginPersonId(601);
		config.setUserType(userType);
		config.setOrderDineInTime(15);
		config.setOrderPickupTime(20);
		config.setTimeZone("America/New_York");
		config.setDateFormat("dd.MM.yyyy HH:mm");
		DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(config);
		return config;
	}

	/** The first read stores the default state row; the server setting changes reach the cache and the URLs built from it. */
	@Test
	public void appStateCreatedWithDefaultsAndRefreshedAfterUpdates() {
		// Reading the state when no row exists stores a default row, which the next line finds in
		// the database.
		assertEquals(0, RestoAppCache.getAppState(context).getSelectedRestoId());
		assertNotNull(DatabaseManager.getInstance(context).getAppStateDBHandler().getAppState());
		MiscService misc = new MiscService(context);
		assertEquals("https://us.posvendor.example/pwp/", misc.getBaseUrl());

		AppService appService = new AppService(context);
		// The powered-by code alone changes the host and path of the base URL that MiscService
		// builds.
		appService.setPoweredByUrl("LH");
		assertEquals("https://brand2.posvendor.example/RestoWeb/", misc.getBaseUrl());
		appService.changeCurrentOIPId(77);
		// No reinitialize call is needed: the AppService change is already in the cached state.
		assertEquals(77, RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
		appService.resetAppStateInDB();
		// After the reset, the base URL is neither the one first read nor the "LH" one.
		assertEquals("https://pos-server.example/pwp/", misc.getBaseUrl());
	}

	/** No config before login; the stored config is read, changes are reloaded, and deleting it logs the user out. */
	@Test
	public void appConfigReloadedAfterChangesAndClearedOnDelete() {
		// Nothing is cached and no row exists yet, so the config is null rather than a default
		// object.
		assertNull(RestoAppCache.getAppConfig(context));
		storeConfig("OM");
		assertEquals(601, RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());

		AppService appService = new AppService(context);
		appService.changePosServerIp("192.168.1.20");
		appService.updateSuspendOrderStatus("Y", "Kitchen closed");
		assertEquals("192.168.1.20", RestoAppCache.getAppConfig(context).getPosServerIp());
		assertEquals("Kitchen closed", RestoAppCache.getAppConfig(context).getSuspendOrderReasons());

		// This write goes past the cache, so the reinitialize on the next line is what makes 35
		// visible.
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateOrderPrepTime(35, "T");
		RestoAppCache.reinitializeAppConfig(context);
		assertEquals(35, DateUtil.getOrderWaitTime(context, "T"));
		// Only the "T" time was changed, so "D" still gives the 15 set in storeConfig.
		assertEquals(15, DateUtil.getOrderWaitTime(context, "D"));

		appService.deleteTechProp();
		assertNull(RestoAppCache.getAppConfig(context));
	}

	/** Screens show dates in the restaurant's zone, with the date part of its format; the cloud's UTC stamps parse; days count by the calendar. */
	@Test
	public void datesShownInConfiguredZoneAndFormat() {
		// With no config, the default zone and format apply: 03:04 UTC shows as 19:04, eight hours
		// earlier.
		assertEquals("03/04/2025 07:04 PM", DateUtil.getDateTimeStr(context, MAR_5_2025_0304_UTC));
		storeConfig("OM");
		// Only the date part of "dd.MM.yyyy HH:mm" is used. The time comes out in 12-hour form,
		// 22:04 as 10:04 PM.
		assertEquals("04.03.2025 10:04 PM", DateUtil.getDateTimeStr(context, MAR_5_2025_0304_UTC));
		assertEquals("04.03.2025", DateUtil.getDateStr(context, MAR_5_2025_0304_UTC));
		assertEquals("10:04 PM", DateUtil.getTimeStr(context, MAR_5_2025_0304_UTC));
		// The millisecond formatter keeps the 24-hour clock and adds seconds and a fraction.
		assertEquals("04.03.2025 22:04:00.0", DateUtil.getDateTimeFormatterWithMillisecond(context).format(MAR_5_2025_0304_UTC));
		assertEquals(MAR_5_2025_0304_UTC, DateUtil.getUTCFormattedDateTime(context, "2025-03-05T03:04:00.000000Z").getTime());
		// Of the six fraction digits, only the first three count, as milliseconds: .123456 adds
		// 123 ms.
		assertEquals(MAR_5_2025_0304_UTC + 123, DateUtil.getUTCFormattedDateTime(context, "2025-03-05T03:04:00.123456Z").getTime());
		// The literal text "null" parses to null instead of throwing.
		assertNull(DateUtil.getUTCFormattedDateTime(context, "null"));
		// March 9 and 10, 2025 in New York, across the daylight-saving change, are one day apart.
		TimeZone.setDefault(DateUtil.getTimeZone(context));
		// getDiffInDays takes no context, so only the default zone set above ties it to New York.
		// The later date goes first, which gives a positive 1.
		assertEquals(1, DateUtil.getDiffInDays(new Date(MAR_5_2025_0304_UTC + 6 * 86400000L), new Date(MAR_5_2025_0304_UTC + 5 * 86400000L)));
	}

	/**
	 * There are 13 filter options, and index 1 is the cancelled-order one. Its selection, saved
	 * under the given key, is seen by the keyless getFilterOptionList until clearFilters runs on
	 * the same key.
	 */
	@Test
	public void closedOrderFiltersSavedAndCleared() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArrayList<FilterOrderItem> filters = FilterOrderListUtil.getFilterOptionList(activity);
		assertEquals(13, filters.size());
		filters.get(1).setSelected(true);
		FilterOrderListUtil.saveFilterOptions(activity, "jsonFilterOrderList", filters);

		FilterOrderItem saved = FilterOrderListUtil.getFilterOptionList(activity).get(1);
		assertEquals(FilterOptions4Order.CANCELLED_ORDER, saved.getFilterOptions4Order());
		assertTrue(saved.isSelected());
		FilterOrderListUtil.clearFilters(activity, "jsonFilterOrderList");
		assertFalse(FilterOrderListUtil.getFilterOptionList(activity).get(1).isSelected());
	}

	/** The confirmation dialog that AndroidDialogUtil starts hands back, on OK, whether its checkbox was ticked. */
	@Test
	public void confirmationDialogReturnsItsCheckbox() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Request code 7 is the code the dialog is started for. The "showConfirmationCheck" value
		// "Y" is what puts the checkbox on the dialog.
		new AndroidDialogUtil(activity).customConfirmationDialog(activity, 7, "Clear the filters?", "Yes", "", Collections.singletonMap("showConfirmationCheck", "Y"));
		// Robolectric records a started activity but does not launch it, so the dialog is built
		// from the captured intent.
		CustomConfirmationDialog dialog = Robolectric.buildActivity(CustomConfirmationDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((CheckBox) dialog.findViewById(R.id.dialogConfirmationCheckBox)).setChecked(true);
		dialog.findViewById(R.id.okButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertTrue(shadowOf(dialog).getResultIntent().getBooleanExtra("isConfirmationChecked", false));
	}

	/** Each navigate* call opens the screen its name gives, with the extras that screen reads. */
	@Test
	public void navigationOpensNamedScreenWithItsExtras() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		NavigationUtil.navigate2OrderDetailActivity(activity, 42);
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(42, intent.getIntExtra("appOrderId", 0));

		NavigationUtil.navigateToOrderUpdateDialog(activity, 5, 6, 7, "OG");
		// The update dialog is started for a result. Its request code, not only its intent, is
		// checked.
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		assertEquals(AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus, forResult.requestCode);
		assertEquals(OrderUpdateDialog.class.getName(), forResult.intent.getComponent().getClassName());
		// Of the three ints, only the third is checked, and it travels as "orderDisplayId".
		assertEquals(7, forResult.intent.getIntExtra("orderDisplayId", 0));
		assertEquals("OG", forResult.intent.getStringExtra("orderStatus"));

		NavigationUtil.navigate2MenuCheckoutActivity(activity, "R");
		intent = shadow.getNextStartedActivity();
		assertEquals(MenuCheckOutActivity_1.class.getName(), intent.getComponent().getClassName());
		assertEquals("R", intent.getStringExtra("categoryType"));

		NavigationUtil.navigate2RealTimeActivity(activity, true);
		intent = shadow.getNextStartedActivity();
		assertEquals(RealTimeOrderActivity.class.getName(), intent.getComponent().getClassName());
		// The boolean overload passes its flag as "isSyncData".
		assertTrue(intent.getBooleanExtra("isSyncData", false));

		AppConfigData waiter = storeConfig("WT");
		waiter.setUseAsCustFacingTablet("Y");
		// The flag is saved straight to the database, so the reinitialize on the next line is
		// needed before NavigationUtil sees it.
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAppConfig(waiter);
		RestoAppCache.reinitializeAppConfig(context);
		NavigationUtil.navigate2RealTimeActivity(activity);
		// For a waiter using the device as a customer-facing tablet, the same call opens that
		// dashboard instead of the real-time order screen.
		assertEquals(Dashboard4CustFacWaiterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
