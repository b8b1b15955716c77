/*
 * Robolectric tests that drive changes to an open order through the real screens and then check
 * what was saved, read back from the local store by the current app order id. Each test resets the
 * app and logs in as a manager, then `openCart` starts an order the way the dashboard does, adds
 * menu items and opens the cart. From there a test taps a cart control or calls the More options
 * sheet with a `MORE_OPTION_` constant, fills in the dialog, popup or activity that appears, and
 * submits it. Many saves finish in the background, so the checks poll `stored()` through
 * `TestSupport.waitFor`, while validation messages are read at once from the newest alert dialog
 * or toast.
 */
package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvania.common.util.POSOrderConfigUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.iServe4uFirebaseMessagingService;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.asynktasks.StartNewOrderTask;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.MenuItemService;
import com.elvania.pos.common.service.OrderDetailService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.AndroidAppConstants;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changes to an open order, made from the cart and its More options sheet. */
@RunWith(RobolectricTestRunner.class)
public class OrderChangeJobsTest {

	/**
	 * Context returned by the manager login, passed to every service and cache call so they all
	 * work on the same app state.
	 */
	private Context context;

	/**
	 * Runs before every test, so each test begins from a reset app and a logged-in manager, with
	 * no order in progress.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		// Clears the order config map after the reset, so a map loaded by an earlier test is not
		// reused.
		POSOrderConfigUtil.clearPosOrderConfigMap();
		context = TestSupport.loginAsManager();
	}

	/** Starts an order from the dashboard as its tabs do, puts the given items on it and opens its cart. */
	private OrderCartActivity openCart(String deliveryType, String orderType, int tableId, int... menuIds) throws Exception {
		// The dashboard is built and set up first because the task takes it as its activity.
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		// The tests pass table 0 for their carry-out orders and a real table id such as 701
		// otherwise; the guest count is always 2 here.
		new StartNewOrderTask(dashboard, tableId, deliveryType, 2, orderType, System.currentTimeMillis(), "", "N", "N").execute();
		// On success the task makes the new order current, then opens the menu screen.
		assertTrue(TestSupport.waitFor(() -> currentOrderId() > 0, 30));
		// With no menu ids the loop does nothing and the cart opens empty, which is what the notes
		// and table tests use.
		for (int menuId : menuIds) {
			// As the menu screen's quick add does.
			new LocalOrderService(context).quickAddOrderDetail(new MenuItemService(context).getMenuItemData(menuId), currentOrderId());
		}
		// The cart is built only after the items are added, so its first load includes them;
		// `orderData` is filled in the background, so the wait guards every later read of it.
		OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> cart.orderCartFragment.orderData != null, 30));
		return cart;
	}

	/**
	 * Opens the More options sheet and returns it under the tag "More Option"; the wait's result
	 * is not asserted, so a sheet that never shows ends as a null return that fails at first use.
	 */
	private MoreOptionsBottomSheetFragment moreOptions(OrderCartActivity cart) throws Exception {
		cart.findViewById(R.id.btnMoreOption).performClick();
		TestSupport.waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag("More Option") != null, 5);
		return (MoreOptionsBottomSheetFragment) cart.getSupportFragmentManager().findFragmentByTag("More Option");
	}

	/**
	 * Re-reads the current order from the store on each call, so polling conditions see saves made
	 * after the previous read.
	 */
	private OrderData stored() {
		return new OrderService(context).getOrderData4AppOrderId(currentOrderId());
	}

	@Test
	public void orderNotesAreSavedOnTheOrder() throws Exception {
		// Order type "C" is the catering order named in the comment below; no items are needed for
		// notes.
		OrderCartActivity cart = openCart("T", "C", 0);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_AddNote);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTxtOrderNotes)).setText("no onions");
		dialog.findViewById(R.id.btnSaveOrdNotes).performClick();
		// The save is asynchronous, so the stored comments are polled for up to the wait's timeout
		// of 30.
		assertTrue(TestSupport.waitFor(() -> "no onions".equals(stored().getComments()), 30));

		// A catering order's notes list: a note added there is listed again when the notes are reopened.
		OrderNotesDialog notes = openNotes(cart);
		((EditText) notes.getView().findViewById(R.id.etOrderNote)).setText("extra napkins");
		// Adding a note reloads the adapter; the wait for a count of 1 confirms the note is in the
		// list before the dialog is quit.
		notes.getView().findViewById(R.id.btnAddNote).performClick();
		assertTrue(TestSupport.waitFor(() -> notes.adapter.getItemCount() == 1, 30));
		// Quitting closes this dialog, so the next `openNotes` finds a fresh one and the count of
		// 1 proves the note was loaded again rather than kept in memory.
		notes.getView().findViewById(R.id.btnQuitPopup).performClick();
		OrderNotesDialog reopened = openNotes(cart);
		// Read without waiting: `openNotes` already waited for the adapter to load.
		assertEquals(1, reopened.adapter.getItemCount());
		assertEquals("extra napkins", reopened.adapter.getList().get(0).getComments());
	}

	/** Taps the cart's Notes row and waits for the notes to load. */
	private static OrderNotesDialog openNotes(OrderCartActivity cart) throws Exception {
		// Taps the Notes row; the dialog fragment is added through the fragment manager, so it is
		// not there at once.
		cart.findViewById(R.id.layoutNotes).performClick();
		// The condition never holds, so this serves only as a pause of up to 1 before the
		// fragments are read.
		TestSupport.waitFor(() -> false, 1);
		// Of all added `OrderNotesDialog` fragments, `reduce((a, b) -> b)` keeps the last one
		// listed, so a reopened dialog is chosen over any earlier one still held; `get()` throws
		// if none was added.
		OrderNotesDialog notes = (OrderNotesDialog) cart.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrderNotesDialog && f.isAdded()).reduce((a, b) -> b).get();
		assertTrue(TestSupport.waitFor(() -> notes.adapter != null, 30));
		return notes;
	}

	@Test
	public void adhocDiscountIsAppliedAndMoreThanTheOrderIsRefused() throws Exception {
		// One item (menu id 303) gives the order an amount that 500 exceeds and 2 does not.
		OrderCartActivity cart = openCart("D", "N", 701, 303);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_AddDiscount);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText amount = popup.getContentView().findViewById(R.id.editTxtAdhocDiscount);
		amount.setText("500");
		popup.getContentView().findViewById(R.id.btnSubmit).performClick();
		// The refusal is shown at once, so it is read without waiting, and the popup stays open
		// for the second try.
		assertTrue(dialogText().startsWith("Discount amount can not be greater than order amount"));
		amount.setText("2");
		((EditText) popup.getContentView().findViewById(R.id.editTxtDiscountNote)).setText("regular");
		popup.getContentView().findViewById(R.id.btnSubmit).performClick();
		// The entry "2" is stored as 2f, so the exact float comparison holds once the save ends.
		assertTrue(TestSupport.waitFor(() -> stored().getAdhocDiscount() == 2f, 30));
		assertEquals("regular", stored().getAdhocDiscountNote());
	}

	@Test
	public void specialItemIsAddedToTheOrder() throws Exception {
		// No items are added; a special item needs no existing lines.
		OrderCartActivity cart = openCart("D", "N", 701);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_AddSpecialMenu);
		AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
		// Submitting with an empty name is refused with a toast before anything is saved.
		entry.findViewById(R.id.btnAddSpecialItem).performClick();
		assertEquals("Menu name cannot be blank.", ShadowToast.getTextOfLatestToast());
		((EditText) entry.findViewById(R.id.editTextSplMenuName)).setText("Birthday cake");
		((EditText) entry.findViewById(R.id.editTextSplMenuPrice)).setText("8");
		entry.findViewById(R.id.btnAddSpecialItem).performClick();
		// Submitting opens a follow-up dialog; its Add More button is clicked to close it.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAddMore).performClick();
		// A special item is stored as an order line whose price label is the typed name, here
		// "Birthday cake" at 8f.
		assertTrue(TestSupport.waitFor(() -> lines().stream().anyMatch(d -> "Birthday cake".equals(d.getPriceLabel()) && d.getPrice() == 8f), 30));
	}

	@Test
	public void orderMovesToAnotherTable() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701);
		// The table list loads before the dialog is shown, hence the wait for a showing dialog.
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ChangeTable);
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.spinnerTabelList)).setSelection(1);
		// Runs the main looper so the spinner's selection, posted as a message, is applied before
		// submit.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.btnSubmit).performClick();
		assertTrue(TestSupport.waitFor(() -> stored().getRestaurantTableId() == 702, 30));
		// With the order on table 701 (T1) and spinner position 1 holding table 702 (T2), the
		// history reads "T1=>T2".
		assertEquals("T1=>T2", stored().getChangeTableHistory());
	}

	@Test
	public void cancelOrderAfterConfirming() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_CancelOrder);
		// The cancel option asks for confirmation first; its positive button does the cancel.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		// "OCL" is the status the store holds for a cancelled order.
		assertTrue(TestSupport.waitFor(() -> "OCL".equals(stored().getOrderStatus()), 30));

		// An order that sells a gift card is cancelled from the status popup with the comment typed there.
		OrderCartActivity giftCart = openCart("T", "N", 0);
		// Adds a line for menu item 301 at quantity 1 and price 25f with gift card number
		// "GC1002", which makes this the gift-card order of the comment above.
		new LocalOrderService(context).createOrderDetail(currentOrderId(), new MenuItemService(context).getMenuItemData(301), 1, 25f, "", "", null, "", "", "GC1002", "N", "", "", 0f, "", false, false);
		moreOptions(giftCart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ChangeOrdStatus);
		// Choosing the status option starts `OrderUpdateDialog` by intent; Robolectric does not
		// launch it, so it is built from that intent.
		OrderUpdateDialog update = Robolectric.buildActivity(OrderUpdateDialog.class, shadowOf(giftCart).getNextStartedActivity()).setup().get();
		// Tapping cancel shows the comment field instead of cancelling at once.
		update.findViewById(R.id.txtViewOrderCancel).performClick();
		((EditText) update.findViewById(R.id.etOrdCancelComments)).setText("Customer left");
		// Called directly with a null view, as the submit button's click handler would be.
		update.onClickOfSubmitCancelOrderWithComments(null);
		assertTrue(TestSupport.waitFor(() -> "OCL".equals(stored().getOrderStatus()), 30));
		assertEquals("Customer left", stored().getOrderCancelComments());
	}

	@Test
	public void guestCountIsChangedAndAnEmptyCountIsRefused() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ChangeNoOfGuests);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTxtNoOfGuest)).setText("");
		dialog.findViewById(R.id.btnSaveNoOfGuests).performClick();
		assertEquals("Please enter no. of guests ", dialogText());
		((EditText) dialog.findViewById(R.id.editTxtNoOfGuest)).setText("5");
		dialog.findViewById(R.id.btnSaveNoOfGuests).performClick();
		// Polled because the save is asynchronous; "5" is stored as the integer 5.
		assertTrue(TestSupport.waitFor(() -> stored().getDineInNumberofGuest() == 5, 30));
	}

	@Test
	public void dueTimeOfACarryOutOrderIsChanged() throws Exception {
		// A carry-out order with no table; its date label opens the due date picker.
		OrderCartActivity cart = openCart("T", "N", 0);
		cart.findViewById(R.id.txtViewLblOrderDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 4 is May; only the year and the day of month are checked
		// below.
		date.updateDate(2030, 4, 17);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date posts the opening of the time picker, so the looper is idled before
		// the newest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Calendar due = Calendar.getInstance();
		// Polls until the stored due time falls in 2030; `due` is filled inside the lambda so the
		// later asserts read that same value.
		assertTrue(TestSupport.waitFor(() -> {
			due.setTimeInMillis(stored().getExpDeliveryTime());
			return due.get(Calendar.YEAR) == 2030;
		}, 30));
		assertEquals(17, due.get(Calendar.DAY_OF_MONTH));
		// 18:30 was picked, so the hour of day is 18.
		assertEquals(18, due.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void customerPhoneIsTakenAndAWrongNumberIsRefused() throws Exception {
		OrderCartActivity cart = openCart("T", "N", 0);
		// Tapping the validation message opens the phone form; idling the looper commits the
		// fragment so its tag can be found.
		cart.findViewById(R.id.validationMsg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View form = ((DialogFragment) cart.getSupportFragmentManager().findFragmentByTag("TakePhoneNoDialogFragment")).getView();
		// The quit button is hidden, so the form cannot be dismissed without a number.
		assertEquals(View.GONE, form.findViewById(R.id.btnQuitPopup).getVisibility());
		((EditText) form.findViewById(R.id.editTxtPhNumber)).setText("12");
		form.findViewById(R.id.btnOk).performClick();
		assertEquals("Please enter valid phone number.", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.editTxtPhNumber)).setText("5551234567");
		((EditText) form.findViewById(R.id.editTxtName)).setText("Ann Lee");
		form.findViewById(R.id.btnOk).performClick();
		// A 10-digit number is accepted and saved on the order together with the typed name.
		assertTrue(TestSupport.waitFor(() -> "5551234567".equals(stored().getPhoneNumber()), 30));
		assertEquals("Ann Lee", stored().getCustomerName());
	}

	@Test
	public void statusOfACarryOutOrderIsChanged() throws Exception {
		OrderCartActivity cart = openCart("T", "N", 0);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ChangeOrdStatus);
		Intent intent = shadowOf(cart).getNextStartedActivity();
		OrderUpdateDialog update = Robolectric.buildActivity(OrderUpdateDialog.class, intent).setup().get();
		// The delivery-in-progress choice is hidden for a carry-out order.
		assertEquals(View.GONE, update.findViewById(R.id.txtViewDeliveryInProgress).getVisibility());
		update.findViewById(R.id.txtViewOrderReady).performClick();
		// Checked without waiting: the status is already stored when the click returns.
		assertEquals("ORD", stored().getOrderStatus());
		// The status screen closes itself once a status is chosen.
		assertTrue(update.isFinishing());
	}

	@Test
	public void deliveryChargesAreSetAndAnEmptyChargeIsRefused() throws Exception {
		// Catering order with item 304; the delivery charge form opens in a popup window.
		OrderCartActivity cart = openCart("T", "C", 0, 304);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_AddDelCharges);
		View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		form.findViewById(R.id.btnSubmit).performClick();
		// Submitting an empty field is refused at once with an alert.
		assertEquals("Please enter Delivery Charges amount", dialogText());
		((EditText) form.findViewById(R.id.editTxtDelCharge)).setText("4");
		form.findViewById(R.id.btnSubmit).performClick();
		// The entry "4" is saved as 4f.
		assertTrue(TestSupport.waitFor(() -> stored().getDeliveryCharges() == 4f, 30));
	}

	@Test
	public void newDeliveryAddressIsTakenOntoTheOrder() throws Exception {
		OrderCartActivity cart = openCart("T", "C", 0, 304);
		// Puts a customer phone and name on the order, so the address screen opens for a known
		// customer.
		new LocalOrderService(context).sendPhNoValidationLink(currentOrderId(), "5551234567", "Ann Lee", "", "N", "", "N", "");
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_AddDelAddress);
		// The address option starts `DelAddressActivity` for a result; the request intent is kept
		// so that result can be delivered later.
		Intent request = shadowOf(cart).getNextStartedActivity();
		DelAddressActivity address = Robolectric.buildActivity(DelAddressActivity.class, request).setup().get();
		// The customer has no address yet, so the list opens the new-address form at once.
		assertTrue(TestSupport.waitFor(() -> address.findViewById(R.id.btnSaveAddress) != null, 30));
		address.findViewById(R.id.btnSaveAddress).performClick();
		// Saving the empty form is refused with the app's required-field message.
		assertEquals(address.getString(R.string.requiredFieldValidationString), ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.editTxtAddressLine1)).setText("12 Elm Street");
		((EditText) address.findViewById(R.id.editTxtAddressCity)).setText("Springfield");
		((EditText) address.findViewById(R.id.editTxtAddressState)).setText("IL");
		((EditText) address.findViewById(R.id.editTxtAddressPIN)).setText("62701");
		((EditText) address.findViewById(R.id.editTxtPersonContactNo)).setText("5551234567");
		// The form starts on a home address, which needs no company.
		assertEquals(View.GONE, address.findViewById(R.id.editTxtAddressCompany).getVisibility());
		address.findViewById(R.id.btnSaveAddress).performClick();
		// The address is created in the background; success is shown as a toast.
		assertTrue(TestSupport.waitFor(() -> "Delivery addresses created successfully".equals(ShadowToast.getTextOfLatestToast()), 30));
		assertTrue(TestSupport.waitFor(() -> address.findViewById(R.id.btnDoneAddress) != null, 30));
		// Done finishes the address screen with a result for the cart.
		address.findViewById(R.id.btnDoneAddress).performClick();
		assertTrue(TestSupport.waitFor(() -> address.isFinishing(), 30));
		// Robolectric does not pass results back on its own, so the address screen's result code
		// and intent are handed to the cart here.
		shadowOf(cart).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		// The cart puts the chosen address on the order, so its address id becomes positive.
		assertTrue(TestSupport.waitFor(() -> stored().getAppDeliveryAddressId() > 0, 30));
	}

	@Test
	public void orderDetailIsSentBySmsOnceThePhoneIsKnown() throws Exception {
		OrderCartActivity cart = openCart("T", "C", 0, 304);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_SendSMS);
		// Without a phone on the order the SMS option only explains why it cannot send.
		assertEquals("Customer Mobile Number is not available. Please take mobile number from customer and try again.", dialogText());
		new LocalOrderService(context).sendPhNoValidationLink(currentOrderId(), "5551234567", "Ann Lee", "", "N", "", "N", "");
		// With a phone now on the order, the same option sends, and the order stays open ("OP").
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_SendSMS);
		assertTrue(TestSupport.waitFor(() -> "Order detail SMS will send shortly.".equals(dialogText()), 30));
		assertEquals("OP", stored().getOrderStatus());
	}

	@Test
	public void billIsSplitEquallyInThree() throws Exception {
		// Two items (301 and 303), so there are lines to share out among the splits.
		OrderCartActivity cart = openCart("D", "N", 701, 301, 303);
		cart.findViewById(R.id.btnSplitBill).performClick();
		// The split button asks for confirmation before it starts the split screen.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		Intent intent = shadowOf(cart).getNextStartedActivity();
		SplitBillActivity split = Robolectric.buildActivity(SplitBillActivity.class, intent).setup().get();
		SplitBillFragment fragment = (SplitBillFragment) split.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// The split data loads in the background with 2 splits by default; the wait allows up to
		// 90.
		assertTrue(TestSupport.waitFor(() -> fragment.orderSplitData != null && fragment.orderSplitData.getNoOfSplit() == 2, 90));
		split.findViewById(R.id.rbSplitIn3).performClick();
		assertTrue(TestSupport.waitFor(() -> fragment.orderSplitData.getNoOfSplit() == 3, 90));
		// The items are shared out over the three splits by a background load that ends after the count changes.
		TestSupport.waitFor(() -> false, 5);
		split.findViewById(R.id.btnCommonSave).performClick();
		// Saving asks to confirm the count, which reads 3 after the radio button change.
		assertEquals("Do you want to split order in 3 parts?", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		// Saved, the splits become orders of their own and the dashboard opens on them.
		assertTrue(TestSupport.waitFor(() -> shadowOf(split).peekNextStartedActivity() != null
				&& shadowOf(split).peekNextStartedActivity().hasExtra("orderIds4Splits"), 30));
		// The dashboard intent carries the app order ids of the new split orders under
		// "orderIds4Splits".
		java.util.List<Integer> splitOrders = shadowOf(split).getNextStartedActivity().getIntegerArrayListExtra("orderIds4Splits");
		assertEquals(3, splitOrders.size());
		for (int appOrderId : splitOrders) {
			// Each split id must resolve to an order in the store.
			assertNotNull(new OrderService(context).getOrderData4AppOrderId(appOrderId));
		}

		// A catering buffet order keeps its items at quantity 0, so it has no item rows; its split still has its columns.
		LocalOrderService orders = new LocalOrderService(context);
		// Starts a catering buffet order directly through the service; its app order id is used by
		// the two calls below.
		int buffet = orders.initiateNewOrderPosServer(0, "T", 2, "C", System.currentTimeMillis(), "", "Y", "N").getAppOrderId();
		orders.quickAddOrderDetail(new MenuItemService(context).getMenuItemData(301), buffet);
		// Even with no item rows, the first split line has one label per split, so 2 splits give 2
		// labels.
		assertEquals(2, orders.updateNoOfSplits(buffet, 2, true).getListOrderDetailSplit().get(0).getSplitLabels().size());
	}

	@Test
	public void tipIsAppliedAndAnEmptyTipIsRefused() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701, 303);
		// The tip button opens a popup; an empty submit is refused at once.
		cart.findViewById(R.id.btnApplyTip).performClick();
		View form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		form.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter/select tip Amount.", dialogText());
		((EditText) form.findViewById(R.id.editTxtTip)).setText("3");
		form.findViewById(R.id.btnSubmit).performClick();
		// The entry "3" is saved as the tip, 3f.
		assertTrue(TestSupport.waitFor(() -> stored().getTipAmount() == 3f, 30));
		// With no tip setting stored (the cloud sent none) the form still opens, and the tip is removed.
		DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().deleteAppConfigMapByIds(String.valueOf(
				DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().getTipConfigData().getPosConfigMapId()));
		// After the tip config row is deleted, the popup still opens, and removing the tip stores
		// 0f.
		cart.findViewById(R.id.btnApplyTip).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnRemoveTip).performClick();
		assertTrue(TestSupport.waitFor(() -> stored().getTipAmount() == 0f, 30));
	}

	@Test
	public void couponIsAppliedByCodeAndAnUnknownCodeIsRefused() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701, 303);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ApplyCoupon);
		// The coupon dialog is shown after a load, so the wait is for its code field to appear.
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editTxtCouponCode) != null, 30));
		AlertDialog coupons = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) coupons.findViewById(R.id.editTxtCouponCode)).setText("NOPE");
		coupons.findViewById(R.id.btnApplyCoupon).performClick();
		// An unknown code such as "NOPE" is refused after the lookup, so the refusal is polled.
		assertTrue(TestSupport.waitFor(() -> "Invalid Coupon Code".equals(dialogText()), 30));
		((EditText) coupons.findViewById(R.id.editTxtCouponCode)).setText("SAVE10");
		coupons.findViewById(R.id.btnApplyCoupon).performClick();
		assertTrue(TestSupport.waitFor(() -> "Coupon SAVE10 applied successfully".equals(dialogText()), 30));
		// The "SAVE10" coupon is expected under id 991 with 1.4f off this order, within 0.01.
		assertEquals(991, stored().getAppliedCouponId());
		assertEquals(1.4f, stored().getDiscountAmt(), 0.01f);
	}

	@Test
	public void loyaltyPointsAskForThePhoneFirst() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701, 303);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ApplyLoyaltyPoint);
		// With no phone on the order, loyalty points ask for one first.
		assertEquals("Please add the customer phone number first to use LoyaltyPoints.", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		// Confirming opens the phone form, committed on the looper before its tag is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(cart.getSupportFragmentManager().findFragmentByTag("TakePhoneNoDialogFragment"));
	}

	@Test
	public void orderDetailShowsTheOrderAndEmailsItsReceipt() throws Exception {
		// The order is synced to the cloud before the detail screen opens, so it has a server id
		// for the fax resend below.
		openCart("D", "N", 701, 303);
		// The order is on the cloud, its fax went out 9 minutes ago, and the restaurant has fax support.
		new OrderService(context).syncOrders(false);
		// The last fax time is set 9 minutes (9 × 60000 ms) in the past.
		DatabaseManager.getInstance(context).getOrderDBHandler().updateLastFaxSendtime(currentOrderId(), System.currentTimeMillis() - 9 * 60000, 0);
		RestoAppCache.getAppConfig(context).setFaxSupport("Y");
		Intent intent = new Intent(context, OrderDetailsActivity.class).putExtra("appOrderId", currentOrderId());
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		assertTrue(TestSupport.waitFor(() -> detail.orderData != null, 30));
		assertEquals(currentOrderId(), detail.orderData.getAppOrderId());
		// Calls the email input callback directly, as the receipt dialog would; the send happens
		// in the background and ends with a toast.
		detail.onUserInputEntered("ann@example.com", 62, 0);
		assertTrue(TestSupport.waitFor(() -> "Receipt has been sent successfully.".equals(ShadowToast.getTextOfLatestToast()), 30));

		// Resend fax, confirmed: the cloud resends it for the order's server id.
		detail.findViewById(R.id.btnResendFax).performClick();
		// The resend asks for confirmation; its positive button sends it.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		assertTrue(TestSupport.alertShows("Fax resend successfully."));
		// The newest cloud note is expected to be a "FAX" request whose text is the order's server
		// id.
		Map<String, String> fax = TestSupport.newestCloudNote(context);
		assertEquals("FAX", fax.get("kind"));
		assertEquals(String.valueOf(stored().getOrderId()), fax.get("text"));
	}

	@Test
	public void carryOutPrepTimeIsChangedAndAnEmptyTimeIsRefused() throws Exception {
		// This screen needs no order: it changes the restaurant-wide carry-out prep time kept in
		// the app config.
		ChangeOrderPrepTimeActivity prep = Robolectric.buildActivity(ChangeOrderPrepTimeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EditText minutes = prep.findViewById(R.id.etNewPrepTime);
		prep.findViewById(R.id.btnUpdateOrdPrepTime).performClick();
		// Submitting with no minutes sets an error on the field instead of showing a dialog.
		assertEquals("Enter the preparation time", minutes.getError().toString());
		minutes.setText("35");
		((EditText) prep.findViewById(R.id.et4NoOfHours)).setText("2");
		prep.findViewById(R.id.btnUpdateOrdPrepTime).performClick();
		// 35 minutes with 2 hours entered is accepted, and the config cache then holds 35 as the
		// pickup time.
		assertTrue(TestSupport.waitFor(() -> "Order preparation time updated successfully.".equals(dialogText()), 30));
		assertEquals(35, RestoAppCache.getAppConfig(context).getOrderPickupTime());
		// "Today", the option shown checked, needs no hours.
		minutes.setText("40");
		prep.findViewById(R.id.btnUpdateOrdPrepTime).performClick();
		// The screen clears the field once the update is shown.
		assertTrue(TestSupport.waitFor(() -> minutes.getText().length() == 0 && RestoAppCache.getAppConfig(context).getOrderPickupTime() == 40, 30));
	}

	@Test
	public void loyaltyPointsOfAKnownCustomerAreAppliedOnceTheOtpMatches() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701, 303);
		// Pat Miles (seed) has 120 points; the order sync sends her number to the cloud, which answers with them and an OTP.
		new LocalOrderService(context).sendPhNoValidationLink(currentOrderId(), "5550177", "", "", "N", "", "N", "");
		new OrderService(context).syncOrders(false);
		// After the sync the order holds the customer's 120-point balance returned by the cloud.
		assertEquals(120, stored().getTotalLoyaltyPointBal4Customer());
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ApplyLoyaltyPoint);
		// The rules: blocks of 50 points, 20 off a block, at most 50 points an order; the 14 order takes one block.
		View options = shown(cart, "ApplyLoyaltyPointDialogFragment");
		// Saving the point choice asks for the OTP before anything is applied.
		options.findViewById(R.id.btnCommonSave).performClick();
		View otp = shown(cart, "OTPAuthDialogFragment");
		((EditText) otp.findViewById(R.id.etOTP)).setText("000000");
		otp.findViewById(R.id.btnAuthenticateOtp).performClick();
		// A wrong OTP is refused, and no points are consumed.
		assertTrue(TestSupport.waitFor(() -> dialogText().contains("OTP does not match. Please enter correct OTP."), 30));
		assertEquals(0, stored().getLoyaltyPointConsumed());
		((EditText) otp.findViewById(R.id.etOTP)).setText(stored().getValidationOTP());
		otp.findViewById(R.id.btnAuthenticateOtp).performClick();
		// Traced: 120 points are held but at most 50 are used per order, so one block of 50 is
		// consumed; it would be worth 20, but the applied amount is 14f, the order's value.
		assertTrue(TestSupport.waitFor(() -> stored().getLoyaltyPointConsumed() == 50, 30));
		assertEquals(14f, stored().getLoyaltiAmtApplied(), 0.01f);
	}

	@Test
	public void tooFewPointsAreNotOffered() throws Exception {
		OrderCartActivity cart = openCart("D", "N", 701, 303);
		// This customer's points, returned by the sync, fall below the 50 required.
		new LocalOrderService(context).sendPhNoValidationLink(currentOrderId(), "5551234567", "Ann Lee", "", "N", "", "N", "");
		new OrderService(context).syncOrders(false);
		moreOptions(cart).onMoreOptionSelected(AndroidAppConstants.MORE_OPTION_ApplyLoyaltyPoint);
		View options = shown(cart, "ApplyLoyaltyPointDialogFragment");
		assertEquals("Can not apply LoyaltyPoints as minimum 50 points are required!", ((TextView) options.findViewById(R.id.txtViewErrorMsg)).getText().toString());
		// The save button is hidden, so too few points can never be applied.
		assertEquals(View.GONE, options.findViewById(R.id.btnCommonSave).getVisibility());
	}

	@Test
	public void tableCallForServiceRingsAndIsAnsweredFromTheTableList() throws Exception {
		// Calls come from the table's web page, a part of the POS web flow (technical property 143, off in the seed).
		RestoAppCache.getAppConfig(context).setFeaturePOSWebFlow("Y");
		openCart("D", "N", 701, 303);
		// Syncs the order on demand so it has a server id for the push below.
		assertTrue(new OrderService(context).syncOrderWithServerOnDemand(currentOrderId()));
		// The push names the order by its server id and table 701, as a table's call for service
		// does.
		RemoteMessage push = new RemoteMessage.Builder("cloud").addData("_subAction", "s2513")
				.addData("carrierAppQueueMsg", "facId=11#orderId=" + stored().getOrderId() + "#tblId=701").build();
		// Delivering the push flags the order and starts the ringer service for table T1.
		Robolectric.buildService(iServe4uFirebaseMessagingService.class).create().get().onMessageReceived(push);
		assertEquals("Y", stored().getIsCall4ServiceRequested());
		assertEquals("T1", ringer(false).getStringExtra("tableNo"));

		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		RecyclerView tables = dashboard.findViewById(R.id.rvTableOrders);
		// The taken tables come first, under their own heading.
		assertTrue(TestSupport.waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getItemCount() > 1, 30));
		// A RecyclerView only binds view holders after a layout pass, so it is measured and laid
		// out before position 1 is read.
		tables.measure(0, 0);
		tables.layout(0, 0, 1000, 1000);
		// Position 0 is the heading, so position 1 is the first taken table.
		View table = tables.findViewHolderForAdapterPosition(1).itemView;
		assertEquals(View.VISIBLE, table.findViewById(R.id.ivServiceCallAlert).getVisibility());
		table.performClick();
		// Tapping the table answers the call: the flag goes back to "N" and the ringer service is
		// stopped.
		assertEquals("N", stored().getIsCall4ServiceRequested());
		assertNotNull(ringer(true));
	}

	/** The ringer's intent among the services started (or stopped) so far. */
	private Intent ringer(boolean stopped) {
		Intent service;
		do {
			// Takes intents from Robolectric's started or stopped service queue; each one taken is
			// removed, so later calls see only newer ones.
			service = stopped ? shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (service != null && !service.getComponent().getClassName().endsWith("Call4ServiceRingerService"));
		// Returns the first intent for the ringer service, or null once the queue is empty.
		return service;
	}

	/** The view of the dialog fragment the screen shows under this tag, once shown. */
	private View shown(OrderCartActivity cart, String tag) throws Exception {
		// A fragment can be found by its tag before its view is created, so both are waited for.
		assertTrue(TestSupport.waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& cart.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, 30));
		return cart.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private String dialogText() {
		// Reads the content text of the newest alert dialog.
		TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtViewDialogContent);
		// Gives an empty string when that dialog has no content view, so equality checks fail
		// instead of throwing.
		return text == null ? "" : text.getText().toString();
	}

	private int currentOrderId() {
		// The app order id the app state marks as in progress, set when `StartNewOrderTask`
		// succeeds; before then the order wait in `openCart` keeps polling.
		return RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
	}

	private java.util.List<OrderDetailData> lines() {
		// The current order's special-menu lines, as stored, used to find the added special item.
		return new OrderDetailService(context).getOrderDetailSpecialMenuList(currentOrderId(), 0, true, false, 0, 0);
	}

}
