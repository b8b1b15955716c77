/*
 * Tests AppUtil's readers of split server fields, its blank checks and amount formats, then
 * AndroidAppUtil's login checks and FeatureUtil's feature gates against config rows in the app
 * database. setUp resets the app's statics and the POS settings map, and tearDown clears that map,
 * so no test sees another's settings. storeConfig writes a row and reloads the cache, so each
 * check afterwards reads the values just stored.
 */
package com.elvania.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvania.pos.TestSupport;
import com.elvania.pos.common.db.AppConfigDBHandler;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.POSConfigMapDBHandler;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.POSConfigMapData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks and formats that the services, screens and receipts rest on, and the login and feature gates. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilRulesTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		POSAppConfigsUtil.clearPosAppConfigsMap();
		context = RuntimeEnvironment.getApplication();
	}

	/** The POS settings map is a static that TestSupport.resetApp does not clear. */
	@After
	public void tearDown() {
		POSAppConfigsUtil.clearPosAppConfigsMap();
	}

	/** Writes the config row as the login does and reloads the cache as RestaurantService does after a change. */
	private void storeConfig(AppConfigData config) {
		AppConfigDBHandler handler = DatabaseManager.getInstance(context).getAppConfigDBHandler();
		// A 0 result is taken as no existing row, so the first store creates it and later ones
		// update it.
		if (handler.updateAppConfig(config) == 0) {
			handler.createAppConfig(config);
		}
		// Without this reload the checks would still read the config cached before the write.
		RestoAppCache.reinitializeAppConfig(context);
	}

	private AppConfigData managerConfig() {
		AppConfigData config = new AppConfigData();
		config.setUserLoginId("manager");
		config.setCurrentLoginPersonId(601);
		// User type "OM" is what the login test sees as an order manager and not as a restaurant
		// owner.
		config.setUserType("OM");
		return config;
	}

	@Test
	public void serverRecordFieldsMissingOrEmptyReadAsBlankAndZero() {
		// String.split drops the trailing empty field, leaving five entries: "701", "T1", "", " 4
		// " and "2.5"; indexes 5 and 9 lie past the end.
		String[] fields = "701~T1~~ 4 ~2.5~".split("~");
		assertEquals("T1", AppUtil.getValAtIndex(fields, 1));
		assertEquals("", AppUtil.getValAtIndex(fields, 2));
		// Past the end reads as blank instead of throwing.
		assertEquals("", AppUtil.getValAtIndex(fields, 5));
		assertEquals(0, AppUtil.getIntValAtIndex(fields, 2));
		// " 4 " gives 4, so spaces around the number do not stop it parsing.
		assertEquals(4, AppUtil.getIntValAtIndex(fields, 3));
		assertEquals(2.5f, AppUtil.getFloatValAtIndex(fields, 4), 0f);
		assertEquals(0L, AppUtil.getLongValAtIndex(fields, 9));
		assertEquals(0.0, AppUtil.getDoubleValAtIndex(fields, 9), 0.0);
	}

	@Test
	public void blankChecksCountTextNullOnlyWhereAsked() {
		assertTrue(AppUtil.isBlank(null));
		assertTrue(AppUtil.isBlank("  "));
		assertFalse(AppUtil.isBlank("null"));
		// Only isBlankCheckNullStr counts the word null as blank, after trimming and in upper case
		// too, and only as the whole value.
		assertTrue(AppUtil.isBlankCheckNullStr(" NULL "));
		assertFalse(AppUtil.isBlankCheckNullStr("nullable"));
	}

	/** Receipts and screens show amounts with two decimals after the currency; the bill checks parse them back. */
	@Test
	public void amountsFormatWithTwoDecimalsAndCurrency() {
		assertEquals("12.50", AppUtil.formatNumber(12.5));
		assertEquals("0.75", AppUtil.formatNumber(0.75));
		// 1234.567 rounds to 1234.57, with no thousands separator.
		assertEquals("1234.57", AppUtil.formatNumber(1234.567));
		assertEquals("0.00", AppUtil.formatNumber(0));
		// A negative amount formats as 0.00.
		assertEquals("0.00", AppUtil.formatNumber(-3.2));
		assertEquals(AndroidAppUtil.formatNumber(19.999), AppUtil.formatNumber(19.999));
		// 7.1 formats as "7.10" and parses back to 7.1f.
		assertEquals(7.1f, AppUtil.parseFloat(AppUtil.formatNumber(7.1)), 0f);
		assertEquals("$4.50", AppUtil.formatWithCurrency(4.5f, "$"));
		assertEquals("4.50", AppUtil.formatWithCurrency(4.5f, null));
	}

	@Test
	public void userLoggedInNeedsConfigLoginIdAndPersonId() {
		assertFalse(AndroidAppUtil.isUserLoggedIn(context));
		AppConfigData config = managerConfig();
		// A person id of 0 counts as logged out even with a login id.
		config.setCurrentLoginPersonId(0);
		storeConfig(config);
		assertFalse(AndroidAppUtil.isUserLoggedIn(context));
		config.setCurrentLoginPersonId(601);
		// The text "null" as login id counts as no login id.
		config.setUserLoginId("null");
		storeConfig(config);
		assertFalse(AndroidAppUtil.isUserLoggedIn(context));
		config.setUserLoginId("manager");
		storeConfig(config);
		assertTrue(AndroidAppUtil.isUserLoggedIn(context));
		assertTrue(AndroidAppUtil.isOrderManagerLoggedIn(context));
		assertFalse(AndroidAppUtil.isRestOwnerLoggedIn(context));
	}

	/** Config flags count only as exactly "Y"; catering, gift cards and the card reader also need the device's POS settings. */
	@Test
	public void featureGatesFollowConfigFlagsAndPosSettings() {
		AppConfigData config = managerConfig();
		config.setFeatureOrder("Y");
		// Lowercase "y" leaves the coupon gate closed, as the check below shows.
		config.setFeatureCoupon("y");
		config.setFeatureWaiter("Y");
		// Table orders "N" keeps the waiter-with-table gate closed although the waiter flag is
		// "Y".
		config.setFeatureTableOrders("N");
		config.setCateringSupport("bt");
		config.setFeatureGiftcard("y");
		config.setCreditCardReaderFeature("Y");
		storeConfig(config);
		POSConfigMapDBHandler posConfigs = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
		posConfigs.createRecord(new POSConfigMapData(5, "APP_CONFIG_CATERING_ORD_FEATURE", "Catering", "N", "C"));
		posConfigs.createRecord(new POSConfigMapData(6, "APP_CONFIG_GIFTCARD_FEATURE", "Gift card", "Y", "C"));
		// The device settings for catering and card swipe start at "N", so those gates are closed
		// here.
		posConfigs.createRecord(new POSConfigMapData(40, "POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER", "Card swipe", "N", "C"));

		assertTrue(FeatureUtil.isOrderFeatureEnabled(context));
		assertFalse(FeatureUtil.isCouponFeatureEnabled(context));
		assertFalse(FeatureUtil.isWaiterFeatureWithTableEnabled(context));
		assertTrue(FeatureUtil.isGiftCardFeatureWithLocalConfigEnabled(context));
		assertFalse(FeatureUtil.isCateringOrderFeatureEnabled(context));
		assertFalse(FeatureUtil.isCreditCardReaderFeatureEnabled(context));

		POSConfigMapService service = new POSConfigMapService(context);
		// The changed settings take effect on the next check without another storeConfig.
		service.updateAppConfigs("APP_CONFIG_CATERING_ORD_FEATURE", "Y");
		service.updateAppConfigs("POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER", "Y");
		assertTrue(FeatureUtil.isCateringOrderFeatureEnabled(context));
		assertTrue(FeatureUtil.isCreditCardReaderFeatureEnabled(context));
	}
}
