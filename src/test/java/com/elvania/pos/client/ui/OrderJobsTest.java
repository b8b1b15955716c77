/*
 * Robolectric tests that drive the order dashboard, its tabs, the flows that start orders, both
 * menu screens, the add-to-order screen and the cart, then check the outcome through the app's
 * local services and cloud posts. Each test logs in as manager, builds activities with
 * Robolectric, clicks their views, and polls with TestSupport.waitFor because lists and orders
 * fill in asynchronously. Orders started from the UI are read back through the in-progress
 * appOrderId kept in RestoAppCache's app state. The helpers at the end find list rows by their
 * exact text, answer the date and time pickers, and skip the dashboard screens that log-in and
 * order sync start.
 */
package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.OrderSyncService;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.client.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.pos.client.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.SyncService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.server.service.POSOrderService;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order dashboard, its lists, starting orders, the menu and the cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the state TestSupport.resetApp sets up
		// rather than from what the previous test left behind.
		TestSupport.resetApp();
	}

	@After
	public void tearDown() {
		// The app keeps its configs in a static map; a test that changes them leaves none for the next.
		POSAppConfigsUtil.clearPosAppConfigsMap();
	}

	/** The dashboard opens on the restaurant's tables and counts a new online order on its tab until that tab is seen. */
	@Test
	public void dashboardShowsTabsTablesAndNewOrderCount() throws Exception {
		Context context = TestSupport.loginAsManager();
		// The order is posted to the cloud first, and the sync on the next line pulls it into the
		// local store, so the dashboard has an order to count on its Online tab.
		placeOnlineOrder(context, 6, "NP");
		new OrderService(context).syncOrders(false);
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		TabLayout tabs = dashboard.findViewById(R.id.tabLayoutOrders);
		// Five tabs, one for each title checked below.
		assertEquals(5, tabs.getTabCount());
		assertEquals(0, tabs.getSelectedTabPosition());
		RecyclerView tables = dashboard.findViewById(R.id.rvTableOrders);
		// The tables adapter is filled asynchronously, so this polls until it exists and holds the
		// three table rows.
		assertTrue(TestSupport.waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getItemCount() == 3, 30));
		String[] titles = {"Tables", "Carry Out", "Online", "Catering", "Closed"};
		for (int i = 0; i < titles.length; i++) {
			// Each tab's title is a custom TextView rather than the tab's own text, hence the
			// cast.
			TextView title = (TextView) tabs.getTabAt(i).getCustomView();
			assertTrue(title.isShown());
			assertEquals(titles[i], title.getText().toString());
		}
		TextView online = (TextView) tabs.getTabAt(2).getCustomView();
		// getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
		// the right-hand marker that flags the unseen order.
		assertTrue(online.getCompoundDrawables()[2] != null);

		tabs.getTabAt(2).select();
		// Selecting the tab builds its list lazily, so the RecyclerView is looked up inside the
		// poll instead of once.
		assertTrue(TestSupport.waitFor(() -> {
			RecyclerView orders = dashboard.findViewById(R.id.rvOnlineOrderList);
			return orders != null && orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0;
		}, 30));
		// Once the online list has been shown, the right-hand marker is removed.
		assertTrue(online.getCompoundDrawables()[2] == null);
	}

	/** An online order placed at the cloud arrives by order sync, opens the dashboard with its popup, and is marked seen. */
	@Test
	public void newOnlineOrderAlertOpensOrderAndMarksItSeen() throws Exception {
		Context context = TestSupport.loginAsManager();
		String orderId = placeOnlineOrder(context, 7, "NP");
		// Clears the screens already started so that the peek below sees only what the sync
		// service opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// startCommand runs the service's onStartCommand with flags 0 and startId 1, which polls
		// the cloud and opens the dashboard for the new order.
		Robolectric.buildService(OrderSyncService.class).create().startCommand(0, 1);
		assertTrue(TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 60));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The dashboard is opened with "fromPolling" set, and building it with this intent is what
		// selects the Online tab and shows the popup.
		assertTrue(open.getBooleanExtra("fromPolling", false));

		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class, open).setup().get();
		assertEquals(2, ((TabLayout) dashboard.findViewById(R.id.tabLayoutOrders)).getSelectedTabPosition());
		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView id = popup.findViewById(R.id.txtViewOrderId);
		// The popup shows the display id 7 that was posted, not the server id.
		assertEquals("Order ID: 7", id.getText().toString());
		popup.findViewById(R.id.imgBtnMore).performClick();
		Intent details = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		// placeOnlineOrder returns the server id as a string, so it is parsed before it is used in
		// the lookup.
		OrderData order = new OrderService(context).getOrderData4ServerOrderId(Integer.parseInt(orderId), false);
		assertEquals(order.getAppOrderId(), details.getIntExtra("appOrderId", 0));
		// Opening the order through the popup sets its notification status to "SE".
		assertEquals("SE", order.getOrderNotificationStatus());
		new OrderService(context).syncOrders(false);
		// After the sync pushes the status up, the cloud's order listing carries it between
		// tildes.
		assertTrue(TestSupport.cloudPost(context, "_action=a1040&_subAction=s1073&restaurantId=101&lastOrderTimeFromUI=0", null).contains("~SE~"));
	}

	/** Today's closed orders are listed on their tab and the filter popup keeps only the kind chosen. */
	@Test
	public void closedOrdersAreListedAndFiltered() throws Exception {
		Context context = TestSupport.loginAsManager();
		// One order is posted with status "OD" and one with "OCL", so the closed list holds both
		// kinds.
		placeOnlineOrder(context, 8, "OD");
		placeOnlineOrder(context, 9, "OCL");
		new OrderService(context).syncOrders(false);
		int cancelled = 0;
		ArrayList<OrderData> closed = new LocalOrderService(context).getClosedOrderList().listOrders;
		for (OrderData order : closed) {
			// Counts the "OCL" orders; the filter below is expected to keep only these.
			cancelled += "OCL".equals(order.getOrderStatus()) ? 1 : 0;
		}
		// Needs both kinds present: if every order or no order matched, the filter check would
		// pass even without filtering.
		assertTrue(cancelled > 0 && cancelled < closed.size());

		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		((TabLayout) dashboard.findViewById(R.id.tabLayoutOrders)).getTabAt(4).select();
		// closedCount returns -1 until the list and its adapter exist, so the poll cannot succeed
		// early.
		assertTrue(TestSupport.waitFor(() -> closedCount(dashboard) == closed.size(), 30));
		dashboard.findViewById(R.id.btnApplyFilter).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView filters = popup.findViewById(R.id.lvFilter4CloseOrder);
		// populateItems makes the ListView create its item views, which performItemClick needs
		// before it can click item 1.
		shadowOf(filters).populateItems();
		shadowOf(filters).performItemClick(1);
		popup.findViewById(R.id.btnFilterDone).performClick();
		// After the filter, the visible count must equal the number of "OCL" orders.
		assertEquals(cancelled, closedCount(dashboard));
	}

	private static int closedCount(RealTimeOrderActivity dashboard) {
		RecyclerView list = dashboard.findViewById(R.id.rvClosedOrderList);
		// Returns -1 rather than 0 while nothing is loaded; for example, with two closed orders
		// the poll compares -1 with 2 and keeps waiting.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
	}

	/** Tapping a free table asks for the guests (none is refused), then starts a dine-in order and opens the menu. */
	@Test
	public void freeTableStartsDineInOrderWithGuests() throws Exception {
		Context context = TestSupport.loginAsManager();
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		RecyclerView tables = dashboard.findViewById(R.id.rvTableOrders);
		assertTrue(TestSupport.waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getItemCount() == 3, 30));
		// Without a measure and layout pass the RecyclerView creates no view holders, and
		// findViewHolderForAdapterPosition would return null.
		tables.measure(0, 0);
		tables.layout(0, 0, 1000, 1000);
		// Adapter position 1 is a table with no order, so the tap opens the guest popup.
		tables.findViewHolderForAdapterPosition(1).itemView.performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// With the guest field still empty, OK is refused with a toast and the popup stays open
		// for the retry.
		popup.findViewById(R.id.btnOk).performClick();
		assertEquals("Enter Number of Guests for Dine In", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.editTxtNoOfGuest)).setText("3");
		popup.findViewById(R.id.btnOk).performClick();

		Intent menu = startedFrom(dashboard);
		// Checked by supertype, because either menu screen may open as long as it extends
		// CommonMenuCheckoutActivity.
		assertTrue(CommonMenuCheckoutActivity.class.isAssignableFrom(Class.forName(menu.getComponent().getClassName())));
		OrderData order = currentOrder(context);
		// The order holds table 701, the 3 guests entered and delivery type "D".
		assertEquals(701, order.getRestaurantTableId());
		assertEquals(3, order.getDineInNumberofGuest());
		assertEquals("D", order.getDeliveryType());

		// The table is now taken: a tap opens its order's cart instead of a new order.
		RealTimeOrderActivity again = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		RecyclerView taken = again.findViewById(R.id.rvTableOrders);
		// The table's row is found by its label "T1" once the fresh dashboard has loaded.
		assertTrue(TestSupport.waitFor(() -> rowWithText(taken, "T1") != null, 30));
		row(rowWithText(taken, "T1")).performClick();
		assertEquals(OrderCartActivity.class.getName(), startedFrom(again).getComponent().getClassName());
		// Tapping the taken table makes its order the one in progress.
		assertEquals(order.getAppOrderId(), RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
	}

	/** A new order's number follows the day's highest stored one, also when the remembered last number is 0, as a log-in stores the cloud's before this device's orders reach it. */
	@Test
	public void newOrderNumberFollowsTheDaysStoredOrders() throws Exception {
		Context context = TestSupport.loginAsManager();
		// Both the normal and the catering display-number reset settings are set to "DL" before
		// the orders are created.
		RestoAppCache.getAppConfig(context).setDailyDispPosOrderIdReset("DL");
		RestoAppCache.getAppConfig(context).setDailyDispPosCateringOrderIdReset("DL");
		LocalOrderService orders = new LocalOrderService(context);
		for (String type : new String[]{"N", "C"}) {
			// Display number of a first order of this type.
			int first = orders.initiateNewOrderPosServer(0, "T", 0, type, System.currentTimeMillis(), "P", "N", "N").getDisplayOrderId();
			// Zeroes both remembered last numbers, as a log-in does, before the second order is
			// started.
			new AppService(context).updateLastNormalDispOrderId(0);
			new AppService(context).updateLastCateringDispOrderId(0);
			// The next number must come from the stored orders and not from the zeroed memory: if
			// the first is 5, the second must be 6.
			assertEquals(first + 1, orders.initiateNewOrderPosServer(0, "T", 0, type, System.currentTimeMillis(), "P", "N", "N").getDisplayOrderId());
		}
	}

	/** The carry-out tab starts an order now, or for a day and time picked ahead. */
	@Test
	public void carryOutOrderStartsNowOrLater() throws Exception {
		Context context = TestSupport.loginAsManager();
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		((TabLayout) dashboard.findViewById(R.id.tabLayoutOrders)).getTabAt(1).select();
		// The result is not asserted here; the clicks below fail anyway if the button never
		// appears.
		TestSupport.waitFor(() -> dashboard.findViewById(R.id.btnStartNewOrder) != null, 10);
		// No order starts while the restaurant's menu is being updated.
		new SyncService(context).updateChangeFlag("hasChangesForMenuItem", true);
		dashboard.findViewById(R.id.btnStartNewOrder).performClick();
		assertEquals("Please wait.Restaurant data update is in progress.", ShadowToast.getTextOfLatestToast());
		new SyncService(context).updateChangeFlag("hasChangesForMenuItem", false);
		dashboard.findViewById(R.id.btnStartNewOrder).performClick();
		startedFrom(dashboard);
		OrderData now = currentOrder(context);
		assertEquals("T", now.getDeliveryType());
		// An order started now expects delivery within 60000 ms, one minute, of the current time.
		assertTrue(Math.abs(now.getExpDeliveryTime() - System.currentTimeMillis()) < 60000);

		// The future-order button opens a date picker and then a time picker, which pickDayAndTime
		// answers.
		dashboard.findViewById(R.id.btnStartCarryOutFutureOrder).performClick();
		pickDayAndTime(2, 18, 30);
		startedFrom(dashboard);
		OrderData future = currentOrder(context);
		// A second order is started; it does not reuse the one started a moment ago.
		assertTrue(future.getAppOrderId() != now.getAppOrderId());
		Calendar later = Calendar.getInstance();
		later.setTimeInMillis(future.getExpDeliveryTime());
		assertEquals(18, later.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, later.get(Calendar.MINUTE));
		// Two days ahead at 18:30 is always more than 24 hours from now: even at 23:59 today the
		// gap is about 42.5 hours.
		assertTrue(future.getExpDeliveryTime() > System.currentTimeMillis() + 24 * 3600000L);
	}

	/**
	 * The online tab's add button is left out of this flavour; the task it runs starts a phone order under the first
	 * order source, and the order is then listed among the online orders.
	 */
	@Test
	public void phoneOrderStartsUnderItsSource() throws Exception {
		Context context = TestSupport.loginAsManager();
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		((TabLayout) dashboard.findViewById(R.id.tabLayoutOrders)).getTabAt(2).select();
		assertTrue(TestSupport.waitFor(() -> dashboard.findViewById(R.id.btnAddOnlineOrder) != null, 10));
		// The button exists in the layout but is GONE, so the order is started by running the task
		// directly.
		assertEquals(View.GONE, dashboard.findViewById(R.id.btnAddOnlineOrder).getVisibility());

		// The value of the first entry in the online order source list.
		String source = new KeyValueRefService(context).getOnlineOrderSourceList().get(0).getValue();
		// executeParallelly runs the task, which creates the order, sets it in progress and opens
		// the menu screen.
		new StartNewOrderTask(dashboard, 0, "T", 0, "N", System.currentTimeMillis(), source, "N", "N").executeParallelly();
		startedFrom(dashboard);
		OrderData order = currentOrder(context);
		// The stored source is checked against the literal "WALKIN".
		assertEquals("WALKIN", order.getOrderSource());
		boolean listed = false;
		for (OrderData online : new OrderService(context).getOnlineOrderList(false)) {
			// Sets listed if any online order has this appOrderId.
			listed |= online.getAppOrderId() == order.getAppOrderId();
		}
		assertTrue(listed);
		// The online list's source filter "All" keeps every order: this phone order (taken by the manager), then a site order.
		assertTrue(order.getOrderObjId() > 0);
		// A bare order with only its source set stands for a site order.
		OrderData site = new OrderData();
		site.setOrderSource("WEB");
		OnlineOrderListAdapter adapter = new OnlineOrderListAdapter(dashboard, new ArrayList<>(Arrays.asList(order, site)));
		adapter.sortByOrderSource("All");
		// Both orders survive the "All" filter.
		assertEquals(2, adapter.getItemCount());
	}

	/** A catering buffet order asks for the people (none is refused), then the day, and opens the catering menu. */
	@Test
	public void cateringBuffetOrderTakesPeopleAndDay() throws Exception {
		Context context = TestSupport.loginAsManager();
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		((TabLayout) dashboard.findViewById(R.id.tabLayoutOrders)).getTabAt(3).select();
		assertTrue(TestSupport.waitFor(() -> dashboard.findViewById(R.id.btnStartCatBuffetOrder) != null, 10));
		dashboard.findViewById(R.id.btnStartCatBuffetOrder).performClick();
		// Runs the queued main-thread work so that the people dialog is showing before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog people = ShadowDialog.getLatestDialog();
		EditText count = people.findViewById(R.id.editTxtNoOfGuest);
		people.findViewById(R.id.btnOk).performClick();
		// getError returns a CharSequence; String.valueOf turns it into text for the comparison.
		assertEquals("Enter number of people", String.valueOf(count.getError()));
		count.setText("12");
		people.findViewById(R.id.btnOk).performClick();
		// The day dialogs follow only once a people count has been accepted.
		pickDayAndTime(2, 11, 0);

		Intent menu = startedFrom(dashboard);
		// The menu screen is opened with categoryType "C".
		assertEquals("C", menu.getStringExtra("categoryType"));
		OrderData order = currentOrder(context);
		assertEquals("C", order.getOrderType());
		assertEquals("Y", order.getCateringBuffetOrderFlag());
		// The people count is stored in the same field that dine-in orders use for guests.
		assertEquals(12, order.getDineInNumberofGuest());
	}

	/** The drawer's estimate entry starts an estimate, here for the buffet menu. */
	@Test
	public void estimateStartsFromDrawer() throws Exception {
		Context context = TestSupport.loginAsManager();
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		ListView drawer = dashboard.findViewById(R.id.left_drawer);
		shadowOf(drawer).populateItems();
		// Drawer item 0 is the estimate entry; it opens a dialog asking which menu to use.
		shadowOf(drawer).performItemClick(0);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button picks the buffet menu, which the flags below confirm.
		choice.findViewById(R.id.btnNegative).performClick();
		startedFrom(dashboard);
		OrderData order = currentOrder(context);
		assertEquals("Y", order.getEstimateOrderFlag());
		assertEquals("Y", order.getCateringBuffetOrderFlag());
	}

	/** On the new menu screen a category narrows the menu and quick add puts an item in the cart; the classic screen adds it too. */
	@Test
	public void menuScreensBrowseAndQuickAdd() throws Exception {
		Context context = TestSupport.loginAsManager();
		// Quick add is a config switch, so the quick-add view is only tapped after it is turned
		// on.
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_QUICK_ADD_MENU_FEATURE", "Y");
		// The same menu intent is reused for both screens, so both add to one order.
		Intent menuIntent = startCarryOutOrder();
		MenuCheckoutActivity_2 menu = Robolectric.buildActivity(MenuCheckoutActivity_2.class, menuIntent).setup().get();
		assertTrue(TestSupport.waitFor(() -> rowWithText(menu.findViewById(R.id.rvCategoryGroups), "Mains") != null, 30));
		rowWithText(menu.findViewById(R.id.rvCategoryGroups), "Mains").performClick();
		RecyclerView menus = menu.findViewById(R.id.rvMenuList);
		// The category is applied only once "Garlic Bread" has gone from the list while "Veggie
		// Pasta" is still shown.
		assertTrue(TestSupport.waitFor(() -> rowWithText(menus, "Garlic Bread") == null && rowWithText(menus, "Veggie Pasta") != null, 30));
		row(rowWithText(menus, "Veggie Pasta")).findViewById(R.id.viewQuickAddMenu).performClick();
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		LocalOrderService orders = new LocalOrderService(context);
		// The quantity map is keyed by menu id and 304 is Veggie Pasta; Float.valueOf(1f).equals
		// also handles the null returned before the line exists.
		assertTrue(TestSupport.waitFor(() -> Float.valueOf(1f).equals(orders.getMenuQtyCountMap4Order(appOrderId).get(304)), 30));

		// Turns off the new screen for the classic-screen half of the test.
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_SHOW_NEW_MENU_SCREEN", "N");
		MenuCheckOutActivity_1 classic = Robolectric.buildActivity(MenuCheckOutActivity_1.class, menuIntent).setup().get();
		RecyclerView classicMenus = classic.findViewById(R.id.rvMenuList);
		assertTrue(TestSupport.waitFor(() -> rowWithText(classicMenus, "Veggie Pasta") != null, 30));
		row(rowWithText(classicMenus, "Veggie Pasta")).findViewById(R.id.viewQuickAddMenu).performClick();
		// The second quick add lands on the same line, raising its quantity from 1 to 2.
		assertTrue(TestSupport.waitFor(() -> Float.valueOf(2f).equals(orders.getMenuQtyCountMap4Order(appOrderId).get(304)), 30));
	}

	/** An item with an option, two of it, a special instruction and a percent discount (too large a one is refused) goes in the cart. */
	@Test
	public void itemAddedWithOptionQuantityInstructionAndDiscount() throws Exception {
		Context context = TestSupport.loginAsManager();
		MenuCheckoutActivity_2 menu = Robolectric.buildActivity(MenuCheckoutActivity_2.class, startCarryOutOrder()).setup().get();
		assertTrue(TestSupport.waitFor(() -> rowWithText(menu.findViewById(R.id.rvCategoryGroups), "Mains") != null, 30));
		rowWithText(menu.findViewById(R.id.rvCategoryGroups), "Mains").performClick();
		assertTrue(TestSupport.waitFor(() -> rowWithText(menu.findViewById(R.id.rvMenuList), "Grilled Chicken") != null, 30));
		row(rowWithText(menu.findViewById(R.id.rvMenuList), "Grilled Chicken")).performClick();
		// The add-to-order screen is built from the intent the menu row started.
		Add2OrderActivityNew add = Robolectric.buildActivity(Add2OrderActivityNew.class, startedFrom(menu)).setup().get();
		assertTrue(TestSupport.waitFor(() -> rowWithText(add.findViewById(R.id.layoutAdd2OrderFragmentContainer), "Salad") != null, 30));
		// Choosing the "Salad" option adds 1 to the item's price, as the price check below
		// reckons.
		row(rowWithText(add.findViewById(R.id.layoutAdd2OrderFragmentContainer), "Salad")).performClick();
		((Spinner) add.findViewById(R.id.spinnerQty)).setSelection(1);
		// Lets the spinner's selection listener run before the next clicks.
		shadowOf(Looper.getMainLooper()).idle();

		add.findViewById(R.id.btnAddSpecialInstructions).performClick();
		View notes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView instructions = notes.findViewById(R.id.listviewNotoOptions);
		// Item 0 is the instruction later read back as "No onions".
		instructions.setItemChecked(0, true);
		notes.findViewById(R.id.btnDoneNotoOption).performClick();

		add.findViewById(R.id.btnAddDiscount).performClick();
		View discount = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RadioButton) discount.findViewById(R.id.rbDiscInPercent)).setChecked(true);
		((EditText) discount.findViewById(R.id.editTxtAdhocDiscount)).setText("150");
		discount.findViewById(R.id.btnSubmit).performClick();
		// 150 percent is refused with a dialog, and the discount popup stays open for another
		// value.
		assertEquals("Maximum percentage can not be more than 100.", dialogText());
		((EditText) discount.findViewById(R.id.editTxtAdhocDiscount)).setText("10");
		// 10 percent is accepted.
		discount.findViewById(R.id.btnSubmit).performClick();
		// Reopened, the form is in percent mode for the percent discount.
		add.findViewById(R.id.btnAddDiscount).performClick();
		View reopened = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Discount (%):", ((TextView) reopened.findViewById(R.id.txtViewAdhocDis)).getText().toString());
		// Closes the reopened form without submitting, so the 10 percent discount stays as it was.
		reopened.findViewById(R.id.btnQuitPopup).performClick();
		add.findViewById(R.id.btnAddToOrder).performClick();

		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		// Adding the item is asynchronous, so this polls until the order has a line.
		assertTrue(TestSupport.waitFor(() -> !new OrderDetailService(context).getOrderDetailListMap(appOrderId, 0, false, true, 0).isEmpty(), 30));
		OrderDetailData line = new OrderDetailService(context).getOrderDetailListMap(appOrderId, 0, false, true, 0).get(0);
		// Menu id 303 is the item tapped on the menu.
		assertEquals(303, line.getMenuId());
		assertEquals(2f, line.getMenuQuantity(), 0.001f);
		assertEquals("No onions", line.getOrderNotes().trim());
		assertEquals("Salad", new POSOrderService(context).getOrderDetailOptionList(line.getAppOrderDetailId()).get(0).getMenuOption());
		// 10% of 2 x (14 + 1 for the salad) comes off the item's unit price: 14 - 3 / 2.
		assertEquals(12.5f, line.getPrice(), 0.01f);
	}

	/** A scanned barcode of stocked inventory adds its item and opens the cart; a short code is refused. */
	@Test
	public void barcodeScanAddsStockedItem() throws Exception {
		Context context = TestSupport.loginAsManager();
		// Barcode scanning for inventory is a config switch that must be on for scans to be read.
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_BC_SCANNER_4_INVENTORY", "Y");
		MenuItemData pasta = new MenuItemService(context).getMenuItemData_app(304, null);
		pasta.setQtyCounter4Inventory(5);
		// Stocks 5 units of item 304 under a 13-digit barcode.
		new InventoryService(context).addInventoryByMenu(pasta, "C", "0012345678905");
		MenuCheckoutActivity_2 menu = Robolectric.buildActivity(MenuCheckoutActivity_2.class, startCarryOutOrder()).setup().get();
		// A hidden EditText takes the scanner's keystrokes.
		EditText scanner = menu.findViewById(R.id.dummyEtView4BCFocus);
		scan(scanner, "12345");
		assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5));
		// The 5-digit code is refused for its length.
		assertEquals("Invalid Barcode length. Please try again", dialogText());
		scan(scanner, "0012345678905");
		// A stocked code adds its item and goes straight to the cart.
		assertEquals(OrderCartActivity.class.getName(), startedFrom(menu).getComponent().getClassName());
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		assertEquals(304, new OrderDetailService(context).getOrderDetailListMap(appOrderId, 0, false, true, 0).get(0).getMenuId());
	}

	/** The cart lists the order's line; it is marked printed, cancelled with a note, the cancel undone, and the line reaches the cloud by order sync. */
	@Test
	public void cartMarksPrintedCancelsAndUndoes() throws Exception {
		Context context = TestSupport.loginAsManager();
		MenuCheckoutActivity_2 menu = Robolectric.buildActivity(MenuCheckoutActivity_2.class, startCarryOutOrder()).setup().get();
		int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
		// Puts one Veggie Pasta line in the order through the service, without using the menu UI.
		new LocalOrderService(context).quickAddOrderDetail(new MenuItemService(context).getMenuItemData_app(304, null), appOrderId);
		menu.findViewById(R.id.fabCart).performClick();
		OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class, startedFrom(menu)).setup().get();
		assertTrue(TestSupport.waitFor(() -> rowWithText(cart.findViewById(R.id.layoutOrderCartContainer), "Veggie Pasta") != null, 30));
		View line = row(rowWithText(cart.findViewById(R.id.layoutOrderCartContainer), "Veggie Pasta"));
		// The line's local id, used to poll its stored state after each action.
		int lineId = new OrderDetailService(context).getOrderDetailListMap(appOrderId, 0, false, true, 0).get(0).getAppOrderDetailId();

		// Tapping the quantity opens a confirmation dialog; its positive button sets the kitchen
		// print status to "Y".
		line.findViewById(R.id.tvItemQty).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		assertTrue(TestSupport.waitFor(() -> "Y".equals(line(context, lineId).getKitchenPrintStatus()), 30));

		line.findViewById(R.id.ivCancelItem).performClick();
		android.app.Dialog cancel = ShadowDialog.getLatestDialog();
		((EditText) cancel.findViewById(R.id.editTxtFavouriteOrderTag)).setText("Guest changed mind");
		cancel.findViewById(R.id.btnSubmit4CommonDialog).performClick();
		// Submitting the note sets the line's status to "OC".
		assertTrue(TestSupport.waitFor(() -> "OC".equals(line(context, lineId).getOrderDetailStatus()), 30));

		// The row is looked up again instead of reusing line, so the icon is read from the row as
		// it is now bound.
		assertTrue(TestSupport.waitFor(() -> shadowOf(((ImageView) row(rowWithText(cart.findViewById(R.id.layoutOrderCartContainer), "Veggie Pasta"))
				.findViewById(R.id.ivCancelItem)).getDrawable()).getCreatedFromResId() == R.drawable.ic_undo_cancel, 30));
		row(rowWithText(cart.findViewById(R.id.layoutOrderCartContainer), "Veggie Pasta")).findViewById(R.id.ivCancelItem).performClick();
		// Once cancelled, the same button asks to undo the cancel.
		assertEquals("Do you want to undo cancel?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
		// Confirming sets the status back to "OP".
		assertTrue(TestSupport.waitFor(() -> "OP".equals(line(context, lineId).getOrderDetailStatus()), 30));

		new OrderService(context).syncOrders(false);
		int orderId = new OrderService(context).getOrderData4AppOrderId(appOrderId).getOrderId();
		// After the sync, the cloud's details for the order contain the line's name.
		assertTrue(TestSupport.cloudPost(context, "_action=a1034&_subAction=s2113&orderId=" + orderId, null).contains("Veggie Pasta"));
	}

	private static OrderDetailData line(Context context, int appOrderDetailId) {
		// Reads a fresh copy from the local store on each call, so polls see status changes.
		return new OrderDetailService(context).getOrderDetailData_app(appOrderDetailId);
	}

	/** Types a code into the scanner's hidden field and ends it with Enter, as a barcode scanner does (the screen drops an Enter within 200 ms of the last). */
	private static void scan(EditText scanner, String code) throws InterruptedException {
		// Waits longer than the 200 ms window, so this scan's Enter is not dropped as coming too
		// soon after the previous scan's.
		Thread.sleep(250);
		scanner.setText(code);
		// Only ACTION_DOWN is sent; that is enough to end the code.
		scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Lets delayed main-thread tasks up to 600 ms ahead run, so the scan's dialog or screen
		// change has happened when the method returns.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
	}

	private static String dialogText() {
		// Only works for dialogs built on the layout that holds txtViewDialogContent.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtViewDialogContent)).getText().toString();
	}

	/** The list row holding a view. */
	private static View row(View view) {
		// Climbs until the parent is a RecyclerView, so the view returned is the row itself; the
		// view must sit inside a RecyclerView.
		while (!(view.getParent() instanceof RecyclerView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Starts a carry-out order from the dashboard's tab and returns the menu screen it opens. */
	private static Intent startCarryOutOrder() throws Exception {
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		((TabLayout) dashboard.findViewById(R.id.tabLayoutOrders)).getTabAt(1).select();
		// Waits for the carry-out tab to build its start button before clicking it.
		TestSupport.waitFor(() -> dashboard.findViewById(R.id.btnStartNewOrder) != null, 10);
		dashboard.findViewById(R.id.btnStartNewOrder).performClick();
		return startedFrom(dashboard);
	}

	/** The TextView showing the text among the laid-out rows of a list (nested lists included), or null. */
	private static TextView rowWithText(View list, String text) {
		// A null list gives null, so callers can pass a findViewById result that does not exist
		// yet inside a poll.
		if (list == null) return null;
		// A fixed 1000 by 3000 px layout makes rows below the screen exist; rows past 3000 px are
		// never found.
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1000, 3000);
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches substrings regardless of case, so searching "Pasta" would also
		// return "Veggie Pasta".
		list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			// Keeps only an exact match, so "Pasta" does not match "Veggie Pasta".
			if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
		}
		return null;
	}

	/** Answers the date and time pickers of DateTimePickerWithMonthViewDialog with a day some days ahead. */
	private static long pickDayAndTime(int daysAhead, int hour, int minute) {
		// The latest dialog must be a DatePickerDialog, or the cast throws.
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar later = Calendar.getInstance();
		// Calendar rolls over month ends: January 31 plus 2 days gives February 2.
		later.add(Calendar.DAY_OF_MONTH, daysAhead);
		// Calendar.MONTH is zero-based, like DatePicker's month, so it passes through unchanged.
		day.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date queues the time picker; idling shows it before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The value returned is the picked day at the current clock time, not at hour:minute.
		return later.getTimeInMillis();
	}

	private static OrderData currentOrder(Context context) {
		// Uses the appOrderId that the start flows and table taps put in the app state as the
		// order in progress.
		return new OrderService(context).getOrderData4AppOrderId(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess());
	}

	/** The next screen the activity opened, past the dashboard that log-in and order sync open. */
	private static Intent startedFrom(android.app.Activity activity) throws Exception {
		assertTrue(TestSupport.waitFor(() -> {
			// Peeks first, so a screen other than the dashboard stays queued for the return below.
			Intent next = shadowOf(activity).peekNextStartedActivity();
			if (next != null && RealTimeOrderActivity.class.getName().equals(next.getComponent().getClassName())) {
				// Consumes a dashboard intent and returns false, so the next poll looks at the
				// intent behind it.
				shadowOf(activity).getNextStartedActivity();
				return false;
			}
			return next != null;
		}, 30));
		// Takes the same intent that the last peek saw.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A carry-out order placed by a customer on the restaurant's ordering site; returns its server id. */
	private static String placeOnlineOrder(Context context, int displayOrderId, String status) throws Exception {
		// One timestamp serves as both the order date and the expected delivery time.
		long now = System.currentTimeMillis();
		// One item, 301, at quantity 1 and price 12.5, which matches the total, and "orderId"
		// names the field of the response to return.
		return TestSupport.cloudPost(context, "_action=a1034&_subAction=s003&restaurantId=101&displayOrderId=" + displayOrderId + "&guestUserLName=Ann+Lee"
				+ "&guestUserPhone=5550100&orderDate=" + now + "&expDelivery=" + now + "&deliveryType=T&orderType=N&orderStatus=" + status
				+ "&totalAmt=12.5&menuIds=301&menuQtys=1&prices=12.5", "orderId");
	}
}
