package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.and.service.InventoryCleanUpJobService;
import com.elvania.pos.client.and.service.ServiceAlarmReceiver;
import com.elvania.pos.client.ui.tableview.CellModel;
import com.elvania.pos.client.ui.viewmodel.OrderSummaryViewModel;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.service.InventoryCategoryService;
import com.elvania.pos.common.service.InventoryItemService;
import com.elvania.pos.common.service.InventoryService;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.MiscService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.SaleSummaryService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.vo.InventoryMasterData;
import com.elvania.pos.common.vo.MenuItemData;
import com.elvania.pos.common.vo.SaleSummaryData;

import com.evrencoskun.tableview.TableView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Inventory, expenses, sale summary, day close and reports, opened from the dashboard's drawer. */
@RunWith(RobolectricTestRunner.class)
public class InventoryReportJobsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		context = TestSupport.loginAsManager();
	}

	/** Picks the drawer item on the dashboard, as CommonActionBarActivity.onDrawerItemSelected does, and starts the screen it opens. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T openFromDrawer(RestoFeature feature) {
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		dashboard.onDrawerItemSelected(feature);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Fragment dialog(FragmentActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The app's newest alert that is showing, or null. */
	private static Dialog shownAlert() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.txtViewDialogContent) != null) return shown.get(i);
		}
		return null;
	}

	/** The text of the app's newest alert once it shows, or "" when none came up in time. */
	private static String alertText() throws Exception {
		TestSupport.waitFor(() -> shownAlert() != null, 30);
		Dialog alert = shownAlert();
		return alert == null ? "" : ((TextView) alert.findViewById(R.id.txtViewDialogContent)).getText().toString();
	}

	/** Taps a button of the newest alert, which closes it. */
	private static void pressAlert(int buttonId) throws Exception {
		shownAlert().findViewById(buttonId).performClick();
		TestSupport.waitFor(() -> true, 1);
	}

	/** Taps the option with the given title in a wizard-style list (setup wizard, reports). */
	private static void tapOption(Activity activity, int listId, int titleRes) throws Exception {
		RecyclerView list = activity.findViewById(listId);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		String title = activity.getString(titleRes);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.txtViewWizardTitle)).getText().toString())) {
				row.performClick();
				TestSupport.waitFor(() -> true, 1);
				return;
			}
		}
		throw new AssertionError("no option " + title);
	}

	/** An item's produced quantity is saved from the inventory list and shows in the summary report, beside a single-priced item sold. */
	@Test
	public void producedInventoryIsSavedAndReported() throws Exception {
		// One Grilled Chicken (its category has a single price) sold: added to an order, paid in cash and the order closed from the cart.
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_INVENTORY_MODULE", "Y");
		int appOrderId = TestSupport.startOrderWithItem(context).getAppOrderId();
		new LocalOrderService(context).quickAddOrderDetail(new MenuItemService(context).getMenuItemData(303), appOrderId);
		CloseOrderActivityNew pay = Robolectric.buildActivity(CloseOrderActivityNew.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> pay.orderData != null, 30));
		PaymentJobsTest.choose(pay, "Cash");
		pay.findViewById(R.id.btnPay).performClick();
		pressAlert(R.id.btnNegative);
		pressAlert(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> pay.orderClosed, 20));
		OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> cart.orderCartFragment.orderData != null, 30));
		cart.findViewById(R.id.btnPay).performClick();
		pressAlert(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> "OD".equals(new OrderService(context).getOrderData4AppOrderId(appOrderId).getOrderStatus()), 20));
		InventoryManagementActivity inventory = openFromDrawer(RestoFeature.INVENTORY);
		ExpandableListView list = inventory.findViewById(R.id.elvMenuList4Inventory);
		assertTrue(TestSupport.waitFor(() -> list.getExpandableListAdapter() != null, 30));
		list.expandGroup(0);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 4000);
		View item = list.getChildAt(1);
		assertEquals("Garlic Bread (Regular)", ((TextView) item.findViewById(R.id.tvMenuName)).getText().toString());
		item.performClick();
		TestSupport.waitFor(() -> true, 1);
		View form = dialog(inventory, "AddInventoryDialogFragment").getView();
		form.findViewById(R.id.ivIncrement).performClick();
		form.findViewById(R.id.btnSaveInventory).performClick();
		ArrayList<InventoryMasterData> saved = DatabaseManager.getInstance(context).getInventoryDBHandler().getInventoryList2Sync2Cloud();
		assertEquals(1, saved.size());
		assertEquals(2, saved.get(0).getMenuQty());
		((ViewPager) inventory.findViewById(R.id.vpInventory)).setCurrentItem(2);
		TestSupport.waitFor(() -> true, 1);
		TableView report = inventory.findViewById(R.id.tblViewInventoryReport);
		// Rows: Starters, Garlic Bread (Regular) 2 added, Mains, Grilled Chicken (with its default side) 1 sold.
		assertTrue(TestSupport.waitFor(() -> report.getAdapter().getRowHeaderItems() != null && report.getAdapter().getRowHeaderItems().size() == 4, 30));
		assertEquals("2", ((CellModel) ((List<?>) report.getAdapter().getCellItems().get(1)).get(0)).getContent());
		assertEquals("1", ((CellModel) ((List<?>) report.getAdapter().getCellItems().get(3)).get(1)).getContent());
	}

	/** A raw-material category and an item in it are saved in the cloud from the setup wizard; a blank name is refused. */
	@Test
	public void rawMaterialCategoryAndItemAreSaved() throws Exception {
		SetupWizardActivity wizard = openFromDrawer(RestoFeature.SETUP_WIZARD);
		tapOption(wizard, R.id.rvSetupWizards, R.string.lblRawMaterialSetup);
		wizard.findViewById(R.id.btnAddNewCategory).performClick();
		TestSupport.waitFor(() -> true, 1);
		View form = wizard.getSupportFragmentManager().findFragmentById(R.id.drawerFragmentContainer).getView();
		form.findViewById(R.id.btnSaveCategoryDetails).performClick();
		assertEquals("Please enter the category name.", alertText());
		pressAlert(R.id.btnPositive2);
		((EditText) form.findViewById(R.id.etCategoryName)).setText("Flour");
		form.findViewById(R.id.btnSaveCategoryDetails).performClick();
		assertEquals("Category saved successfully.", alertText());
		pressAlert(R.id.btnPositive2);
		InventoryCategoryService categories = new InventoryCategoryService(context);
		categories.downloadInventoryCategories();
		int categoryId = categories.getInventoryCategoryList().get(0).getInventoryCategoryId();
		RecyclerView categoryList = wizard.findViewById(R.id.rvInvCatList);
		categoryList.measure(0, 0);
		categoryList.layout(0, 0, 1000, 4000);
		categoryList.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		wizard.findViewById(R.id.btnAddNewMenu).performClick();
		TestSupport.waitFor(() -> true, 1);
		View itemForm = wizard.getSupportFragmentManager().findFragmentById(R.id.drawerFragmentContainer).getView();
		((EditText) itemForm.findViewById(R.id.etMenuName)).setText("Wheat flour");
		itemForm.findViewById(R.id.btnSaveItem).performClick();
		assertEquals("Menu details saved successfully.", alertText());
		InventoryItemService items = new InventoryItemService(context);
		items.downloadInventoryItems();
		assertEquals("Wheat flour", items.getInventoryItemList().get(0).getItemName());
		assertEquals(categoryId, items.getInventoryItemList().get(0).getInventoryCategoryId());
	}

	/** The daily clean-up keeps a used-up barcode until its entries reached the cloud, then deletes them. */
	@Test
	public void inventoryCleanUpWaitsForCloudSync() throws Exception {
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_INVENTORY_MODULE", "Y");
		InventoryService inventory = new InventoryService(context);
		MenuItemData bread = new MenuItemData();
		bread.setMenuId(301);
		bread.setQtyCounter4Inventory(1);
		inventory.addInventoryByMenu(bread, "C", "4006381333931");
		bread.setQtyCounter4Wastage(1);
		inventory.addInventoryByMenu(bread, "W", "4006381333931");
		Intent alarm = new Intent("incvCleanup");
		new ServiceAlarmReceiver().onReceive(context, alarm);
		runCleanUpJob(alarm);
		assertEquals(2, inventory.getInventoryEntryByBarcode("C", "4006381333931").size() + inventory.getInventoryEntryByBarcode("W", "4006381333931").size());
		inventory.postInventory2Cloud();
		runCleanUpJob(alarm);
		assertEquals(0, inventory.getInventoryEntryByBarcode("C", "4006381333931").size());
	}

	/** Runs the work that the alarm queued for InventoryCleanUpJobService, as the job scheduler does. */
	private void runCleanUpJob(Intent work) throws Exception {
		InventoryCleanUpJobService service = Robolectric.buildService(InventoryCleanUpJobService.class).create().get();
		Method onHandleWork = InventoryCleanUpJobService.class.getDeclaredMethod("onHandleWork", Intent.class);
		onHandleWork.setAccessible(true);
		onHandleWork.invoke(service, work);
	}

	/** An expense is recorded in the cloud and listed for the day; an empty amount is refused. */
	@Test
	public void expenseIsRecordedAndListed() throws Exception {
		ExpenseManagementActivity expenses = openFromDrawer(RestoFeature.EXPENSE_MANAGEMENT);
		expenses.onClickOfAddInventoryButton(null);
		TestSupport.waitFor(() -> true, 1);
		View form = dialog(expenses, "AddExpenseDialogFragment").getView();
		form.findViewById(R.id.btnSaveExpenses).performClick();
		assertEquals(expenses.getString(R.string.msgEnterExpAmount), alertText());
		pressAlert(R.id.btnPositive2);
		((EditText) form.findViewById(R.id.etExpAmount)).setText("12.5");
		((Spinner) form.findViewById(R.id.spinnerPurpose)).setSelection(1);
		((Spinner) form.findViewById(R.id.spinnerPmtMode)).setSelection(1);
		TestSupport.waitFor(() -> true, 1);
		form.findViewById(R.id.btnSaveExpenses).performClick();
		assertEquals("Expense added successfully.", alertText());
		ArrayList<SaleSummaryData> listed = new SaleSummaryService(context).getExpenseList_Sync(new Date().getTime());
		assertEquals(1, listed.size());
		assertEquals(12.5f, listed.get(0).getMiscAmt(), 0.001f);
		assertEquals("F", listed.get(0).getExpenceType());
	}

	/** The day's sale summary is saved in the cloud with a photo taken on the screen, which the screen fetches back from the cloud and can remove; an empty summary is refused. */
	@Test
	public void saleSummaryIsSavedWithPhoto() throws Exception {
		AddSaleSummaryActivity summary = openFromDrawer(RestoFeature.ADD_SALE_SUMMARY);
		assertTrue(TestSupport.waitFor(() -> summary.findViewById(R.id.progressbar4Attachments).getVisibility() == View.GONE, 30));
		summary.findViewById(R.id.btnAddSaleSummary).performClick();
		assertEquals("Please add sale summary first.", alertText());
		pressAlert(R.id.btnPositive2);
		summary.findViewById(R.id.btnCaptureImg4SaleSum).performClick();
		Intent camera = shadowOf(summary).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes where the provider's URI points (the host JVM can't open it through the content resolver).
		Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		OutputStream photo = new FileOutputStream(new File(AndroidAppUtil.getClientMiscFileFolderPath(context), target.getLastPathSegment()));
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		shadowOf(summary).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) summary.findViewById(R.id.etTotalCashAmt)).setText("250");
		summary.findViewById(R.id.btnAddSaleSummary).performClick();
		pressAlert(R.id.btnPositive);
		assertEquals("Sale Summary saved successfully", alertText());
		SaleSummaryService.SaleSummaryResponse saved = new SaleSummaryService(context).getSaleSummaryEntries(new Date());
		assertEquals(250f, saved.dailSaleSummaryData.getTotalCashAmt(), 0.001f);
		assertEquals(1, saved.listFiles.size());
		assertEquals(saved.dailSaleSummaryData.getSaleSummaryId(), saved.listFiles.get(0).getObjectId());
		File local = new File(AndroidAppUtil.getSummaryFilePath(context, saved.listFiles.get(0).getFileName()));
		long size = local.length();
		assertTrue(size > 0);
		local.delete();
		AddSaleSummaryActivity reopened = openFromDrawer(RestoFeature.ADD_SALE_SUMMARY);
		RecyclerView photos = reopened.findViewById(R.id.rvSaleSumAttachedImg);
		assertTrue(TestSupport.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1, 30));
		assertEquals(size, local.length());
		photos.measure(0, 0);
		photos.layout(0, 0, 1000, 4000);
		photos.getChildAt(0).findViewById(R.id.btnDelFile).performClick();
		pressAlert(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> photos.getAdapter().getItemCount() == 0, 30));
		assertEquals(0, new SaleSummaryService(context).getSaleSummaryEntries(new Date()).listFiles.size());
		assertTrue(!local.exists());

		// A second vendor's payment is added beside the first vendor's, which keeps its amount.
		View form = vendorPaymentForm(reopened, 1);
		((EditText) form.findViewById(R.id.etOtherAmt)).setText("10");
		form.findViewById(R.id.btnAddOtherAmt).performClick();
		RecyclerView payments = reopened.findViewById(R.id.rvOnlinePmts);
		assertTrue(TestSupport.waitFor(() -> payments.getAdapter().getItemCount() == 1, 30));
		View second = vendorPaymentForm(reopened, 1);
		assertEquals("10.00", ((EditText) second.findViewById(R.id.etOtherAmt)).getText().toString());
		((Spinner) second.findViewById(R.id.spinnerOrderSource)).setSelection(2);
		TestSupport.settle();
		((EditText) second.findViewById(R.id.etOtherAmt)).setText("5");
		second.findViewById(R.id.btnAddOtherAmt).performClick();
		assertTrue(TestSupport.waitFor(() -> payments.getAdapter().getItemCount() == 2, 30));
		StringBuilder paid = new StringBuilder();
		for (SaleSummaryData payment : new SaleSummaryService(context).getSaleSummaryEntries(new Date()).listOnlineVendorPmts) {
			paid.append(payment.getOnlineVendor()).append(' ').append(payment.getMiscAmt()).append(';');
		}
		assertEquals("I 10.0;G 5.0;", paid.toString());

		// A photo taken while the screen is recreated (a rotation) reaches the new screen, under its file's name.
		ActivityController<AddSaleSummaryActivity> before = Robolectric.buildActivity(AddSaleSummaryActivity.class, reopened.getIntent()).setup();
		before.get().findViewById(R.id.btnCaptureImg4SaleSum).performClick();
		Uri shot = shadowOf(before.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bundle state = new Bundle();
		before.pause().stop().saveInstanceState(state).destroy();
		AddSaleSummaryActivity rotated = Robolectric.buildActivity(AddSaleSummaryActivity.class, reopened.getIntent()).create(state).get();
		rotated.onActivityResult(AndroidAppConstants.ACTIVITY_RequestTakePhoto, Activity.RESULT_OK, null);
		assertTrue(TestSupport.waitFor(() -> rotated.summaryPhotoAdapter != null && rotated.summaryPhotoAdapter.getItemCount() == 1, 30));
		assertEquals(shot.getLastPathSegment(), rotated.summaryPhotoAdapter.getList().get(0).getFileName());
	}

	/** Opens the screen's online vendor payment form and picks the vendor at the given place of its list. */
	private static View vendorPaymentForm(AddSaleSummaryActivity summary, int vendor) throws Exception {
		summary.findViewById(R.id.btnAddOnlineVendorPmt).performClick();
		TestSupport.settle();
		View form = dialog(summary, "MiscAmtDialog").getView();
		((Spinner) form.findViewById(R.id.spinnerOrderSource)).setSelection(vendor);
		TestSupport.settle();
		return form;
	}

	/** The manager closes today's business day in the cloud. */
	@Test
	public void dayIsClosed() throws Exception {
		DayClosingActivity closing = openFromDrawer(RestoFeature.DAY_CLOSING);
		pickToday(closing);
		closing.findViewById(R.id.btnDayClose).performClick();
		assertEquals("Day closed successfully.", alertText());
	}

	/** Only the manager's drawer offers day closing; the owner may close a past day but not today. */
	@Test
	public void ownerMayCloseOnlyPastDays() throws Exception {
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		assertTrue(dashboard.populateDrawerList().stream().anyMatch(item -> item.getRestoFeature() == RestoFeature.DAY_CLOSING));
		dashboard.onDrawerItemSelected(RestoFeature.LOGOUT);
		pressAlert(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> !AndroidAppUtil.isUserLoggedIn(context) && dashboard.isFinishing(), 60));
		// Work that the manager's session left running in the background gets a moment to end before the owner logs in.
		TestSupport.settle();
		TestSupport.login("owner", "owner123");
		assertTrue(AndroidAppUtil.isRestOwnerLoggedIn(context));
		assertTrue(Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get().populateDrawerList().stream().noneMatch(item -> item.getRestoFeature() == RestoFeature.DAY_CLOSING));
		DayClosingActivity closing = openFromDrawer(RestoFeature.DAY_CLOSING);
		pickToday(closing);
		closing.findViewById(R.id.btnDayClose).performClick();
		assertEquals("You can not close the day for same day from Monitor App. Please use order manager to close day for same day.", alertText());
		pressAlert(R.id.btnPositive2);
		DatePicker picker = closing.findViewById(R.id.dpBusinessDate);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		closing.findViewById(R.id.btnDayClose).performClick();
		assertEquals("Day closed successfully.", alertText());
	}

	/** Picks today on the business date picker (its own clock is the test host's, not the app's). */
	private static void pickToday(DayClosingActivity closing) {
		Calendar today = Calendar.getInstance();
		((DatePicker) closing.findViewById(R.id.dpBusinessDate)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/** The order summary report opens only after the OTP sent to the owner is entered (a wrong OTP is refused), shows orders paid in cash as Paid, and takes a filter. */
	@Test
	public void orderSummaryReportNeedsOtp() throws Exception {
		// Three orders paid in cash at the POS, each as the dashboard starts it after the last (Cash, no tip).
		for (int i = 0; i < 3; i++) {
			new AppService(context).changeCurrentOIPId(0, null);
			TestSupport.startOrderWithItem(context);
			CloseOrderActivityNew pay = Robolectric.buildActivity(CloseOrderActivityNew.class).setup().get();
			assertTrue(TestSupport.waitFor(() -> pay.orderData != null, 30));
			PaymentJobsTest.choose(pay, "Cash");
			pay.findViewById(R.id.btnPay).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
			assertTrue(TestSupport.waitFor(() -> pay.orderClosed, 20));
		}
		ReportsActivity reports = openFromDrawer(RestoFeature.REPORTS);
		tapOption(reports, R.id.rvReportWizards, R.string.lblOrderSummaryReport);
		SalesReportAuthDialogFragment auth = (SalesReportAuthDialogFragment) dialog(reports, "SalesReportAuthDialogFragment");
		View form = auth.getView();
		assertTrue(TestSupport.waitFor(() -> ((TextView) form.findViewById(R.id.tvLblOtp)).getText().toString().equals("OTP sent to (XXX) XXX-0100"), 30));
		((EditText) form.findViewById(R.id.etOTP)).setText("000000");
		form.findViewById(R.id.btnAuthenticateOtp).performClick();
		assertEquals("OTP doesn't match. Please enter valid", alertText());
		pressAlert(R.id.btnPositive2);
		((EditText) form.findViewById(R.id.etOTP)).setText(auth.otpResponse[0]);
		form.findViewById(R.id.btnAuthenticateOtp).performClick();
		TestSupport.waitFor(() -> true, 1);
		Fragment shown = reports.getSupportFragmentManager().findFragmentById(R.id.layoutReportFragContainer);
		assertTrue(shown instanceof OrdersSummaryFragment);
		OrderSummaryViewModel report = ((OrdersSummaryFragment) shown).viewModel;
		assertTrue(TestSupport.waitFor(() -> report.getListOrders() != null, 30));
		TableView table = shown.getView().findViewById(R.id.tblViewOrderSummary);
		assertTrue(TestSupport.waitFor(() -> table.getAdapter().getCellItems().size() == 4, 30));
		for (int row = 1; row <= 3; row++) {
			List<?> cells = (List<?>) table.getAdapter().getCellItems().get(row);
			assertEquals("Paid", ((CellModel) cells.get(cells.size() - 1)).getContent());
		}
		shown.getView().findViewById(R.id.btnOrderFilters).performClick();
		TestSupport.waitFor(() -> true, 1);
		Fragment sheet = reports.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FiltersBottomSheetFragment).findFirst().get();
		RecyclerView categories = sheet.getView().findViewById(R.id.rvFilter4Summary);
		categories.measure(0, 0);
		categories.layout(0, 0, 1000, 4000);
		((RecyclerView) categories.getChildAt(0).findViewById(R.id.rvFilterItems)).getChildAt(0).performClick();
		sheet.getView().findViewById(R.id.btnFilterDone).performClick();
		assertTrue(TestSupport.waitFor(() -> report.getListAppliedFilters() != null && report.getListAppliedFilters().get(0).getListFilterItems().get(0).isSelected(), 30));
	}

	/** Hidden in this flavour: within 15 minutes of an OTP the sales report opens without a new one and shows today's report page with the count and total of the day's orders. */
	@Test
	public void salesReportShowsCloudReport() throws Exception {
		// An order made today (a 4.50 Garlic Bread), which the order sync hands to the cloud.
		TestSupport.startOrderWithItem(context);
		new OrderService(context).syncOrders(false);
		new UserService(context).setLastAuthenticationTime4SaleReport(new Date().getTime());
		ReportsActivity reports = openFromDrawer(RestoFeature.REPORTS);
		reports.onWizardOptionSelected(R.integer.reports4SalesReport);
		TestSupport.waitFor(() -> true, 1);
		ListView options = reports.findViewById(R.id.listviewSalesReportOpt);
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		TestSupport.waitFor(() -> reports.findViewById(R.id.browser) != null, 10);
		assertEquals(null, dialog(reports, "SalesReportAuthDialogFragment"));
		String url = shadowOf((WebView) reports.findViewById(R.id.browser)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(new MiscService(context).getBaseUrl() + "hmpg/default/SalesReportPOS.jsp?reportId=101_"));
		// The page the web view shows, as the cloud serves it.
		String page = new String(new URL(url).openStream().readAllBytes(), "ISO-8859-1");
		assertTrue(page, page.contains("<p>Orders: 1</p><p>Total: 4.50</p>"));
	}

	/** A phone number without orders shows none and the customer's page; an empty number is refused. */
	@Test
	public void orderHistoryByPhone() throws Exception {
		ReportsActivity reports = openFromDrawer(RestoFeature.REPORTS);
		tapOption(reports, R.id.rvReportWizards, R.string.lblSearchOrderHistoryByPhNo);
		View page = reports.getSupportFragmentManager().findFragmentById(R.id.layoutReportFragContainer).getView();
		page.findViewById(R.id.btnFindOrderHistory).performClick();
		assertEquals("Enter customer mobile number", alertText());
		pressAlert(R.id.btnPositive2);
		((EditText) page.findViewById(R.id.etCustMobNo)).setText("5550199");
		page.findViewById(R.id.btnFindOrderHistory).performClick();
		assertTrue(TestSupport.waitFor(() -> "No orders found.".equals(((TextView) page.findViewById(R.id.txtViewException)).getText().toString()), 30));
		assertTrue(((TextView) page.findViewById(R.id.tvCustPageLink)).getText().toString().endsWith("customer?q=5550199"));
	}

	/** A web report opens the cloud's report page in the report pane's web view. */
	@Test
	public void webReportOpensCloudPage() throws Exception {
		ReportsActivity reports = openFromDrawer(RestoFeature.REPORTS);
		tapOption(reports, R.id.rvReportWizards, R.string.lblCustomerFeedback);
		WebView browser = reports.getSupportFragmentManager().findFragmentById(R.id.layoutReportFragContainer).getView().findViewById(R.id.browser);
		String url = shadowOf(browser).getLastLoadedUrl();
		assertTrue(url, url.startsWith(new MiscService(context).getBaseUrl()) && url.contains("_action=a1094"));
	}

	/** "Report beta" opens the web admin of the logged-in restaurant. */
	@Test
	public void reportBetaOpensRestaurantsWebAdmin() throws Exception {
		WebViewActivity web = openFromDrawer(RestoFeature.REPORT_BETA);
		String url = shadowOf((WebView) web.findViewById(R.id.browser)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(new MiscService(context).getBaseUrl() + "index.jsp?restaurantId=101&"));
	}
}
