/*
 * Robolectric tests of the app's local storage, each starting from a reset app and mostly from the
 * state TestSupport.loginAsManager leaves behind. They write through the same services the screens
 * use and read back through their readers, checking that each change lands. The tests cover a
 * fresh database's tables, the stored registration and its removal on logout, the downloaded menu
 * and reference lists, POS config changes and their cloud round trip, and one carry-out order from
 * creation to full payment. The counts asserted (2 categories, 4 items, 13 order configs) rely on
 * that seeded state.
 */
package com.elvania.pos.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.DatabaseUtils;

import com.elvania.common.exception.ApplicationException;
import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.pos.TestSupport;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.MenuCategoryService;
import com.elvania.pos.common.service.MenuItemOptionService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.PartialPaymentService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.KeyValueRefData;
import com.elvania.pos.common.vo.MenuCategoryData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.MenuItemOptionData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.OrderDetailOptionData;
import com.elvania.pos.common.vo.OrderResponse;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.elvania.pos.server.service.POSOrderService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The storage rules the jobs rest on: schema, registration, menu, references, POS configs, orders. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so no rows or cached values from an earlier test reach the next
		// one; the carry-out list expecting exactly one order depends on this.
		TestSupport.resetApp();
	}

	/** onCreate runs every handler in one try, so one bad DDL silently leaves every later table out. */
	@Test
	public void freshDatabaseHasEveryHandlersTable() {
		Context context = RuntimeEnvironment.getApplication();
		// Called only for its side effect: the loop below queries
		// RestaurantAppDataBase.getDatabase() directly, so the database has to be opened through
		// the manager first.
		DatabaseManager.getInstance(context);
		String[] tables = { AppStateDBHandler.TABLE_NAME, AppConfigDBHandler.TABLE_NAME, MenuCategoryDBHandler.TABLE_NAME,
				MenuItemDBHandler.TABLE_NAME, OrderDBHandler.TABLE_NAME, OrderDetailDBHandler.TABLE_NAME,
				OrderDetailOptionDBHandler.TABLE_NAME, PartialPaymentDBHandler.TABLE_NAME, SettlementOrderDBHandler.TABLE_NAME,
				CouponDBHandler.TABLE_NAME, MenuItemOptionDBHandler.TABLE_NAME, DeliveryAddressDBHandler.TABLE_NAME,
				DelAddressConfigDBHandler.TABLE_NAME, RestaurantTableDBHandler.TABLE_NAME, PersonDBHandler.TABLE_NAME,
				WaiterListDBHandler.TABLE_NAME, PrinterConfigDBHandler.TABLE_NAME, PrinterQueueDBHandler.TABLE_NAME,
				SMSLogDBHandler.TABLE_NAME, StationDBHandler.TABLE_NAME, OrderManagerListDBHandler.TABLE_NAME,
				FileMasterDBHandler.TABLE_NAME, MenuStationDBHandler.TABLE_NAME, AliasDBHandler.TABLE_NAME,
				TableHistoryDBHandler.TABLE_NAME, LoyaltyPointSetupDBHandler.TABLE_NAME, ChangeMasterDBHandler.TABLE_NAME,
				CategoryGroupDBHandler.TABLE_NAME, RestaurantAreaDBHandler.TABLE_NAME, POSConfigMapDBHandler.TABLE_NAME,
				MenuSequencesUpdatesDBHandler.TABLE_NAME, GenericInstructionsDBHandler.TABLE_NAME,
				SpecialInstructionDBHandler.TABLE_NAME, OrderCommentDBHandler.TABLE_NAME, InventoryDBHandler.TABLE_NAME,
				InventoryCategoryDBHandler.TABLE_NAME, InventoryItemDBHandler.TABLE_NAME, RestaurantOwnerDBHandler.TABLE_NAME,
				KeyValueRefDBHandler.TABLE_NAME, UnSyncDataLogDBHandler.TABLE_NAME, CommunicationConfigDBHandler.TABLE_NAME,
				ApiRequestHistoryDBHandler.TABLE_NAME, ConnectCodeDBHandler.TABLE_NAME };
		for (String table : tables) {
			// queryNumEntries runs a COUNT query, which throws if the table does not exist, so a
			// count of 0 proves the table was created and is empty; the table name is the failure
			// message.
			assertEquals(table, 0, DatabaseUtils.queryNumEntries(RestaurantAppDataBase.getDatabase(), table));
		}
	}

	/** The stored app config is what marks the device registered; logout's clear-down removes it and the synced data. */
	@Test
	public void registrationIsStoredAndLogoutClearsIt() throws Exception {
		Context context = TestSupport.loginAsManager();
		assertTrue(AndroidAppUtil.isUserLoggedIn(context));
		RestoAppCache.clearTechPropertiesCache();
		assertEquals(101, RestoAppCache.getAppConfig(context).getRestaurantId());
		assertEquals("manager", RestoAppCache.getAppConfig(context).getUserLoginId());
		// A single setting is written into the stored config and the cache is refreshed.
		new AppService(context).updateSuspendOrderStatus("Y", "30");
		assertEquals("Y", RestoAppCache.getAppConfig(context).getSuspendOrders());
		// Read straight from the handler rather than through RestoAppCache, so this proves the
		// second argument was written to storage as the suspend-order reasons.
		assertEquals("30", DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig().getSuspendOrderReasons());
		assertTrue(AndroidAppUtil.isUserLoggedIn(context));

		// The clear-down is checked from four sides: login state, the stored config, the menu rows
		// and the payment reference rows.
		new UserService(context).clearAllUserData4Logout();

		assertFalse(AndroidAppUtil.isUserLoggedIn(context));
		// A null config row is what makes isUserLoggedIn return false just above.
		assertNull(DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig());
		// The same call with these arguments returns 4 items after login in the menu test, so an
		// empty list here shows the menu rows were removed.
		assertTrue(new MenuItemService(context).getMenuItemList_app(0, "N", null, null).isEmpty());
		assertTrue(new KeyValueRefService(context).getPaymentSourceList().isEmpty());
	}

	/** The menu, its options and the reference lists the login downloads read back as the screens read them. */
	@Test
	public void downloadedMenuAndReferencesReadBackForScreens() throws Exception {
		Context context = TestSupport.loginAsManager();
		// Two categories come back, with Starters first, so the reader's order is asserted along
		// with the count.
		List<MenuCategoryData> categories = new MenuCategoryService(context).getMenuCategoryList_app("N", false, 0);
		assertEquals(2, categories.size());
		assertEquals("Starters", categories.get(0).getShortDesc());

		// The last argument filters to category 201: 2 of the 4 items, with Garlic Bread first.
		ArrayList<MenuItemData> starters = new MenuItemService(context).getMenuItemList_app(0, "N", null, "201");
		assertEquals(2, starters.size());
		assertEquals("Garlic Bread", starters.get(0).getShortDesc());
		assertEquals(4, new MenuItemService(context).getMenuItemList_app(0, "N", null, null).size());

		// Item 303 has one option group; its description and first option are read back from the
		// stored option row.
		ArrayList<MenuItemOptionData> options = new MenuItemOptionService(context).getMenuItemOptionList_app(303, null);
		assertEquals(1, options.size());
		assertEquals("Choose a side", options.get(0).getOptionDesc());
		assertEquals("Fries", options.get(0).getOption1());

		KeyValueRefService refs = new KeyValueRefService(context);
		// Payment source labels are keyed by code, so CA resolves to its display text.
		assertEquals("Cash", refs.getPaymentSourceLabelsMap().get("CA"));
		// The prepaid option leads the payment options only where advance receipts are allowed.
		ArrayList<KeyValueRefData> withPrepaid = refs.getPaymentOptionsList("Y");
		assertEquals("PO", withPrepaid.get(0).getValue());
		// Any value other than Y gives the same list without the prepaid entry, exactly one
		// shorter. For example, if the Y list has 5 entries, the empty-string list has 4.
		assertEquals(withPrepaid.size() - 1, refs.getPaymentOptionsList("").size());
		// The Y list is as long as the full payment source list.
		assertEquals(refs.getPaymentSourceList().size(), withPrepaid.size());
		assertEquals("Phone Online Order", refs.getOnlineOrderSourceLabel("PHONE"));
		// NONE does not match PHONE's label and resolves to the generic online-order label.
		assertEquals("Other Online Order", refs.getOnlineOrderSourceLabel("NONE"));
	}

	/** An app or order setting changed through the service is what the config readers then return. */
	@Test
	public void posConfigChangesReachTheConfigReaders() throws Exception {
		Context context = TestSupport.loginAsManager();
		POSConfigMapService service = new POSConfigMapService(context);
		assertEquals("15,18,25,30", service.getTipConfigData().getAppConfigVal());

		// find fails the test at once if the setting was not downloaded, instead of failing later
		// with a null.
		POSConfigMapData inventory = find(service.getAppConfigurationList(false), "APP_CONFIG_INVENTORY_MODULE");
		assertFalse(POSAppConfigsUtil.isInventoryFeatureEnabled(context));
		inventory.setAppConfigVal("Y");
		service.updateAppConfigs(inventory);
		// The reader sees the new value straight after the update, with no reload step in between.
		assertTrue(POSAppConfigsUtil.isInventoryFeatureEnabled(context));

		POSConfigMapData tip = find(service.getOrderConfigurationList(), "ORD_CONFIG_PRINT_TIP_RCPT");
		// Only the carry-out value is set. The next two assertions show it applies to delivery
		// type T and not to D.
		tip.setConfigValCO("Y");
		service.updateOrderConfigs(tip);
		assertTrue(POSOrderConfigUtil.isPrintTipInReceipt(context, "T"));
		assertFalse(POSOrderConfigUtil.isPrintTipInReceipt(context, "D"));

		// Flagged rows go up with their cloud ids, and the next download keeps one row a setting.
		service.postPOSConfigChangesToCloud();
		// Once the flagged rows are posted, the pending-sync query returns null, not an empty
		// list.
		assertNull(DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getAllPosConfigs2Sync());
		service.downloadPosConfigsFromCloud();
		assertTrue(POSAppConfigsUtil.isInventoryFeatureEnabled(context));
		assertTrue(POSOrderConfigUtil.isPrintTipInReceipt(context, "T"));
		// Still 13 order settings after the download, so the download did not add a second row for
		// a setting already stored.
		assertEquals(13, service.getOrderConfigurationList().size());
		// A posConfigMapId above zero shows the row now carries its cloud id.
		assertTrue(find(service.getAppConfigurationList(false), "APP_CONFIG_INVENTORY_MODULE").getPosConfigMapId() > 0);
	}

	/** An order with its lines, options and part payments reads back as the order screens read it. */
	@Test
	public void orderWithOptionsAndPaymentsReadsBack() throws Exception {
		Context context = TestSupport.loginAsManager();
		// Built as LocalOrderService.initiateNewOrderPosServer does for the carry-out tab's new order.
		OrderData order = new OrderData();
		order.setOrderStatus("OIP");
		order.setRestaurantId(101);
		order.setOrderType("N");
		order.setDeliveryType("T");
		order.setExpDeliveryTime(System.currentTimeMillis());
		order.setOrderTime(System.currentTimeMillis());
		order.setCreatedTime(System.currentTimeMillis());
		order.setOrderObjId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		order.setOrderObjType("OM");
		order.setSyncFlagOrder("Y");
		order.setCateringBuffetOrderFlag("N");
		order.setEstimateOrderFlag("N");
		// createOrder hands back the order with its local id assigned; every later call is keyed
		// by that id.
		int appOrderId = POSOrderService.createOrder(order, context).getAppOrderId();
		assertTrue(appOrderId > 0);
		// The order in progress is kept in the app state; with the cache empty the manager reloads it from there.
		new AppService(context).changeCurrentOIPId(appOrderId, null);
		// The order read back from the cache is the id just stored in the app state.
		assertEquals(appOrderId, new AppService(context).getCurrentOrderInCache().getAppOrderId());

		POSOrderService service = new POSOrderService(context);
		MenuItemService menu = new MenuItemService(context);
		// The option map is keyed by menu option id (401, Fries at 0.50); addItemToCart stores it
		// as the line's options.
		HashMap<Integer, ArrayList<OrderDetailOptionData>> sides = new HashMap<>();
		OrderDetailOptionData fries = new OrderDetailOptionData();
		fries.setMenuOptionId(401);
		fries.setMenuOption("Fries");
		fries.setPrice(0.5f);
		sides.put(401, new ArrayList<>(Collections.singletonList(fries)));
		service.addItemToCart(appOrderId, menu.getMenuItemData(303), 1, 14f, "", "N", sides, "", "", "", "N", "", "", 0, "", false, false);
		// A second line: Garlic Bread, quantity 2 at 4.50, with no options.
		service.addItemToCart(appOrderId, menu.getMenuItemData(301), 2, 4.5f, "", "N", null, "", "", "", "N", "", "", 0, "", false, false);

		// The first payment is made against the order as stored after the two lines were added.
		OrderData stored = new OrderService(context).getOrderData4AppOrderId(appOrderId);
		PartialPaymentData cash = new PartialPaymentData();
		cash.setAppOrderId(appOrderId);
		cash.setPaymentSettlement("CA");
		cash.setAmount(10f);
		cash.setAmountPaid(10f);
		service.createPartialPaymentEntry(cash, stored);

		OrderResponse read = service.getOrderDetails4Order(appOrderId, false, false, true);
		List<OrderDetailData> lines = read.listCatGroups.get(0).getListOrderDetails();
		assertEquals(2, lines.size());
		// Lines are not read back in a fixed order, so the chicken line is picked by name and the
		// bread line is the other one.
		OrderDetailData chicken = "Grilled Chicken".equals(lines.get(0).getItemName()) ? lines.get(0) : lines.get(1);
		OrderDetailData bread = lines.get(lines.indexOf(chicken) == 0 ? 1 : 0);
		assertEquals("Garlic Bread", bread.getItemName());
		assertEquals(2, bread.getMenuQuantity(), 0);
		ArrayList<OrderDetailOptionData> chickenOptions = read.ordDetailOptMap.get(chicken.getAppOrderDetailId());
		assertEquals("Fries", chickenOptions.get(0).getMenuOption());
		// The last item is the one in the latest order part, though it was added first.
		OrderDetailDBHandler details = DatabaseManager.getInstance(context).getOrderDetailDBHandler();
		OrderDetailData laterPart = details.getOrderDetailData(chicken.getAppOrderDetailId());
		// Raising the chicken line's order part makes it the latest part, although it was added
		// first.
		laterPart.setOrderPart(laterPart.getOrderPart() + 1);
		details.updateOrderDetailRecord(laterPart);
		assertEquals(chicken.getAppOrderDetailId(), details.getLastOrderItem(appOrderId).getAppOrderDetailId());
		assertEquals(1, read.listPartialPmts.size());
		assertEquals(10f, read.listPartialPmts.get(0).getAmount(), 0.001);
		// The total includes both lines, so it is above the 10.00 already paid and some amount
		// remains due.
		assertTrue(read.orderData.getTotalBill() > 10f);
		// The carry-out tab's list (POS s1066) shows it part paid.
		List<OrderData> carryOut = service.getPOSOrderList("T", false, false, "N");
		assertEquals(1, carryOut.size());
		assertEquals("I", carryOut.get(0).getPaymentStatus());
		assertEquals(10f, carryOut.get(0).getTotalAmountPaid(), 0.001);

		// Paying the rest with 5 over stores the change handed back; a further payment is refused.
		float due = read.orderData.getTotalBill() - 10f;
		// The customer hands over the due amount plus 5.00 in cash.
		PartialPaymentData rest = new PartialPaymentService(context).constructPartialPaymentData(null, read.orderData, 10f, due + 5f, "CA", "", null);
		service.createPartialPaymentEntry(rest, read.orderData);
		assertEquals(2, service.getPartialPaymentList(appOrderId, true).size());
		ArrayList<PartialPaymentData> payments = DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPaymentList4Order(appOrderId);
		// The service list returns 2 payments, but storage holds 3 rows: the 10.00, the amount
		// due, and a -5.00 row for the change returned. With a total of 23.50 these are 10.00,
		// 13.50 and -5.00.
		assertEquals(3, payments.size());
		assertEquals(due, payments.get(1).getAmount(), 0.01);
		assertEquals(-5f, payments.get(2).getAmount(), 0.01);
		try {
			// Reusing the first payment on the now fully paid order must throw an
			// ApplicationException whose message says payment is already done.
			service.createPartialPaymentEntry(cash, read.orderData);
			fail("second payment on a paid order");
		} catch (ApplicationException expected) {
			assertTrue(expected.getMessage().contains("already done"));
		}
	}

	/**
	 * Linear search by config name; an AssertionError naming the missing setting fails the test at
	 * the lookup.
	 */
	private static POSConfigMapData find(List<POSConfigMapData> list, String name) {
		for (POSConfigMapData data : list) {
			if (name.equals(data.getAppConfigName())) {
				return data;
			}
		}
		throw new AssertionError(name + " not stored");
	}
}
