package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.ManageCardReaderService;
import com.elvania.pos.client.and.service.iServe4uFirebaseMessagingService;
import com.elvania.pos.client.service.LocalOrderService;
import com.elvania.pos.client.ui.cardswipe.CardSwipePaymentActivity;
import com.elvania.pos.client.ui.cardswipe.ConnectedReaderFragment;
import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.db.POSConfigMapDBHandler;
import com.elvania.pos.common.service.CreditService;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.POSConfigMapData;
import com.elvania.pos.common.vo.PartialPaymentData;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying an order on the close-order screen and what the app stores and shows. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		context = TestSupport.loginAsManager();
	}

	private CloseOrderActivityNew openCloseOrder() throws Exception {
		CloseOrderActivityNew screen = Robolectric.buildActivity(CloseOrderActivityNew.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> screen.orderData != null, 30));
		return screen;
	}

	/** Taps the payment option of that name in the screen's row of options, as a user scrolls to it. */
	static void choose(CloseOrderActivityNew screen, String name) throws Exception {
		RecyclerView options = screen.findViewById(R.id.rvPaymentOptions);
		for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
			TextView option = row(options, i).findViewById(R.id.cbPaymentOption);
			if (name.equalsIgnoreCase(option.getText().toString())) {
				option.performClick();
				TestSupport.settle();
				return;
			}
		}
		throw new AssertionError("no payment option " + name);
	}

	/** The row at that position of a list, scrolled to and laid out as on a screen. */
	private static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1000, list.getMeasuredHeight());
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Clicks a button of the dialog showing last (POSAlertDialog) and returns its message. */
	private String answer(int buttonId) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.txtViewDialogContent)).getText().toString();
		dialog.findViewById(buttonId).performClick();
		return text;
	}

	/** Part of the bill in cash, part by mobile pay, the rest by check; the bill paid, the screen moves on to the receipt options. */
	@Test
	public void cashThenCheckPaysTheBill() throws Exception {
		OrderData order = TestSupport.startOrderWithItem(context);
		CloseOrderActivityNew screen = openCloseOrder();
		assertEquals(screen.currencyType + "4.87", ((TextView) screen.findViewById(R.id.tvTotalBill4CloseOrder)).getText().toString());

		choose(screen, "Cash");
		screen.etAmountToPay.setText("0");
		screen.findViewById(R.id.btnPay).performClick();
		assertEquals("Please enter the amount to be paid.", answer(R.id.btnPositive));
		screen.etAmountToPay.setText("2.00");
		screen.findViewById(R.id.btnPay).performClick();
		assertEquals("Tip is not added. Please add tip before closing the order", answer(R.id.btnNegative));
		assertEquals(context.getString(R.string.msgProceedOrderPaymentPart, screen.currencyType + "2.00"), answer(R.id.btnPositive));
		assertTrue(TestSupport.waitFor(() -> screen.totalAmountPaid == 2f, 20));
		assertEquals("2.87", screen.etAmountToPay.getText().toString());

		// 1.00 by mobile pay, through the first of the restaurant's mobile-pay sources. The list is told of each option that Other adds.
		RecyclerView.Adapter<?> options = ((RecyclerView) screen.findViewById(R.id.rvPaymentOptions)).getAdapter();
		int[] told = {options.getItemCount()};
		options.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override public void onChanged() { told[0] = options.getItemCount(); }
			@Override public void onItemRangeInserted(int start, int count) { told[0] += count; }
			@Override public void onItemRangeRemoved(int start, int count) { told[0] -= count; }
		});
		choose(screen, "Other");
		assertEquals(options.getItemCount(), told[0]);
		choose(screen, "M Pay");
		screen.etAmountToPay.setText("1.00");
		// Answering No to the confirmation records nothing; Yes pays.
		screen.currentFragment.getView().findViewById(R.id.btnPayNow).performClick();
		answer(R.id.btnNegative);
		assertFalse(TestSupport.waitFor(() -> screen.totalAmountPaid != 2f, 3));
		screen.currentFragment.getView().findViewById(R.id.btnPayNow).performClick();
		answer(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> screen.totalAmountPaid == 3f, 20));

		choose(screen, "Check");
		((TextView) screen.findViewById(R.id.editTxtChqNo)).setText("1234");
		screen.findViewById(R.id.btnPay).performClick();
		answer(R.id.btnNegative);
		answer(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> screen.orderClosed, 20));
		assertTrue(screen.currentFragment instanceof ReceiptOptionsFragment);

		ArrayList<PartialPaymentData> paid = new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y");
		assertEquals(3, paid.size());
		assertEquals("CA", paid.get(0).getPaymentSettlement());
		assertEquals("MP", paid.get(1).getPaymentSettlement());
		assertEquals("GP", paid.get(1).getTag());
		assertEquals("CH", paid.get(2).getPaymentSettlement());
		OrderData stored = new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId());
		assertEquals(4.87f, stored.getAmountPaid(), 0.001f);
		assertEquals("CH", stored.getPmtSettlementType());
	}

	/** A discount, ack or error broadcast that comes before the order has loaded leaves the screen loading it. */
	@Test
	public void broadcastsBeforeTheOrderLoadsAreLetPass() throws Exception {
		OrderData order = TestSupport.startOrderWithItem(context);
		CloseOrderActivityNew screen = Robolectric.buildActivity(CloseOrderActivityNew.class).create().start().resume().get();
		for (String action : new String[] {"applyLP", "shPmtAck", "InPrgPmtErr"}) {
			LocalBroadcastManager.getInstance(screen).sendBroadcastSync(new Intent(action).putExtra("appOrderId", order.getAppOrderId()));
		}
		assertTrue(TestSupport.waitFor(() -> screen.orderData != null, 30));
	}

	/** Pays the whole bill in cash with no tip, as a user answers the screen's questions. */
	private void payAllInCash(CloseOrderActivityNew screen) throws Exception {
		choose(screen, "Cash");
		screen.findViewById(R.id.btnPay).performClick();
		answer(R.id.btnNegative);
		answer(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> screen.orderClosed, 20));
	}

	/** Once paid, the cart offers Close Order; closing stores the order closed and returns to the dashboard. */
	@Test
	public void paidOrderClosesFromTheCart() throws Exception {
		OrderData order = TestSupport.startOrderWithItem(context);
		payAllInCash(openCloseOrder());
		OrderCartActivity cart = Robolectric.buildActivity(OrderCartActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> cart.orderCartFragment.orderData != null, 30));
		TextView close = cart.findViewById(R.id.btnPay);
		assertEquals(context.getString(R.string.lblCloseOrder), close.getText().toString());
		while (shadowOf(cart).getNextStartedActivity() != null) {
			// the screens the cart itself opened
		}
		close.performClick();
		answer(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null, 20));
		assertEquals(RealTimeOrderActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		assertEquals("OD", new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getOrderStatus());
	}

	/** A gift card's balance pays the bill; the payment is stored as a gift card payment. */
	@Test
	public void giftCardPaysTheBill() throws Exception {
		// A card sold and activated at the counter first (gift card activation).
		assertTrue(new CreditService(context).activateGiftCard_sync("GC1001", "Sale", "CA", "Ann Lee", 0, 0, ""));
		OrderData order = TestSupport.startOrderWithItem(context);
		CloseOrderActivityNew screen = openCloseOrder();
		choose(screen, "Other");
		choose(screen, "Gift Card");
		PaymentByGiftCardFragment giftCard = (PaymentByGiftCardFragment) screen.currentFragment;
		giftCard.getView().findViewById(R.id.btnProceed).performClick();
		assertEquals("Please enter your Gift Card Number or Scan Gift Card.", answer(R.id.btnPositive));
		((TextView) giftCard.getView().findViewById(R.id.editTxtGCCode)).setText("GC1001");
		giftCard.getView().findViewById(R.id.btnProceed).performClick();
		RecyclerView credits = giftCard.getView().findViewById(R.id.listviewAvailableCredits);
		assertTrue(TestSupport.waitFor(() -> credits.getAdapter() != null, 30));
		assertEquals(1, credits.getAdapter().getItemCount());
		row(credits, 0).findViewById(R.id.cbCredit).performClick();
		giftCard.getView().findViewById(R.id.btnUseCredit).performClick();
		answer(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> screen.orderClosed, 20));
		ArrayList<PartialPaymentData> paid = new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y");
		assertEquals("GC", paid.get(0).getPaymentSettlement());
		assertEquals(4.87f, paid.get(0).getAmount(), 0.001f);
	}

	/** A customer's gift card and one entered by code share the bill; raising one past what the other leaves is refused. */
	@Test
	public void twoGiftCardsPayNoMoreThanTheBill() throws Exception {
		CreditService credits = new CreditService(context);
		assertTrue(credits.activateGiftCard_sync("GC1001", "Sale", "CA", "Ann Lee", 0, 0, ""));
		assertTrue(credits.activateGiftCard_sync("GC1002", "Sale", "CA", "Ann Lee", 0, 0, ""));
		OrderData order = TestSupport.startOrderWithItem(context);
		// Pat Miles (seed), known by her number once the order sync sends it, holds GC1001; GC1002 is entered by its code.
		new LocalOrderService(context).sendPhNoValidationLink(order.getAppOrderId(), "5550177", "", "", "N", "", "N", "");
		new OrderService(context).syncOrders(false);
		assertTrue(credits.processQRCode("GC1001", new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getCustomerId()));
		CloseOrderActivityNew screen = openCloseOrder();
		choose(screen, "Other");
		choose(screen, "Gift Card");
		View form = screen.currentFragment.getView();
		RecyclerView list = form.findViewById(R.id.listviewAvailableCredits);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null, 30));
		((TextView) form.findViewById(R.id.editTxtGCCode)).setText("GC1002");
		form.findViewById(R.id.btnProceed).performClick();
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2, 30));
		// 1.00 from the first card and 2.00 from the second leave 1.87 of the 4.87 bill.
		row(list, 0).findViewById(R.id.cbCredit).performClick();
		editUsedCredit(list, 0, "1");
		row(list, 1).findViewById(R.id.cbCredit).performClick();
		editUsedCredit(list, 1, "2");
		editUsedCredit(list, 0, "4.87");
		assertEquals("Please enter the amount less than " + screen.currencyType + "2.87", TestSupport.alertText());
		form.findViewById(R.id.btnUseCredit).performClick();
		answer(R.id.btnPositive);
		assertTrue(TestSupport.waitFor(() -> screen.totalAmountPaid == 3f, 20));
		assertEquals(3f, new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y").get(0).getAmount(), 0.001f);
	}

	/** Types an amount into the used-credit dialog of a gift card row and confirms it. */
	private static void editUsedCredit(RecyclerView list, int position, String amount) {
		row(list, position).findViewById(R.id.tvUsedCredit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.editTxtInput)).setText(amount);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The screen's Open Cash Drawer menu item, with no receipt printer set up, asks for the printer setup. */
	@Test
	public void cashDrawerNeedsAPrinter() throws Exception {
		TestSupport.startOrderWithItem(context);
		CloseOrderActivityNew screen = openCloseOrder();
		shadowOf(screen).clickMenuItem(R.id.action_opencash);
		assertEquals("Could not open cash Drawer.Please complete the printer setup.", ShadowToast.getTextOfLatestToast());
	}

	/** The push telling of a payment on the customer's web page stores that payment and its tip, and notifies. */
	@Test
	public void paymentOnCustomerPageArrivesByPush() throws Exception {
		OrderData order = TestSupport.startOrderWithItem(context);
		new OrderService(context).syncOrders(false);
		int serverOrderId = new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getOrderId();
		assertTrue(serverOrderId > 0);
		String pmt = serverOrderId + "~OC~4.87~ ~ ~ ~Paid online~N~0~4.87~ ~0~4242~Visa~ch_web1~pi_web1~4.87~4.87~C~0~GUS~0~P~ ~ ~0";
		RemoteMessage push = new RemoteMessage.Builder("cloud").addData("_subAction", "s1147")
				.addData("carrierAppQueueMsg", "facId=11#orderId=" + serverOrderId + "#tipAmt=1#pmtdata=" + pmt).build();
		Robolectric.buildService(iServe4uFirebaseMessagingService.class).create().get().onMessageReceived(push);

		ArrayList<PartialPaymentData> paid = new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y");
		assertEquals(1, paid.size());
		assertEquals("ch_web1", paid.get(0).getPaymentChargeId());
		assertEquals(4.87f, paid.get(0).getAmount(), 0.001f);
		assertEquals(1f, new OrderService(context).getOrderData4AppOrderId(order.getAppOrderId()).getTipAmount(), 0.001f);
		NotificationManager notifications = context.getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		// A value holding "=" (here the payment's note) arrives whole.
		String pmt2 = serverOrderId + "~OC~1.00~ ~ ~ ~Tip=1.00~N~0~1.00~ ~0~4242~Visa~ch_web2~pi_web2~1.00~1.00~C~0~GUS~0~P~ ~ ~0";
		Robolectric.buildService(iServe4uFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("cloud")
				.addData("_subAction", "s1147").addData("carrierAppQueueMsg", "facId=11#orderId=" + serverOrderId + "#pmtdata=" + pmt2).build());
		assertEquals("ch_web2", new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y").get(1).getPaymentChargeId());
	}

	/**
	 * A restaurant with the card reader feature (a cloud feature flag, off in the seed) whose manager takes cards, and its reader
	 * settings as the cloud's config download stores them: its Stripe location, the reader simulated here.
	 */
	private void cardReaderSettings() {
		RestoAppCache.getAppConfig(context).setCreditCardReaderFeature("Y");
		POSConfigMapDBHandler configs = DatabaseManager.getInstance(context).getPOSConfigMapDBHandler();
		configs.createRecord(new POSConfigMapData(90, "POS_CONFIG_STRIPE_LOC_ID", "Stripe location", "tml_loc_harbor", "C"));
		configs.createRecord(new POSConfigMapData(91, "POS_CONFIG_SIMULATED_CARDSWIPE_ENABLED", "Simulated reader", "Y", "C"));
		configs.createRecord(new POSConfigMapData(92, "POS_APP_CONFIG_CARD_SWIPE4_ORD_MANAGER", "Card swipe for manager", "Y", "C"));
		POSAppConfigsUtil.clearPosAppConfigsMap();
		ManageCardReaderService service = Robolectric.buildService(ManageCardReaderService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, ManageCardReaderService.class), service.onBind(null));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
	}

	/** Pays the whole bill on the card reader with its 12% tip, as a user answers the reader screen; returns that screen once done. */
	private CardSwipePaymentActivity payOnReader(CloseOrderActivityNew screen) throws Exception {
		choose(screen, "Card Swipe");
		Intent swipe = shadowOf(screen).getNextStartedActivityForResult().intent;
		CardSwipePaymentActivity reader = Robolectric.buildActivity(CardSwipePaymentActivity.class, swipe).setup().get();
		assertTrue(TestSupport.waitFor(() -> reader.getSupportFragmentManager().findFragmentById(com.stripe.android.R.id.container) instanceof ConnectedReaderFragment, 30));
		Fragment connected = reader.getSupportFragmentManager().findFragmentById(com.stripe.android.R.id.container);
		connected.getView().findViewById(R.id.rbNoTip).performClick();
		assertTrue(answer(R.id.btnPositive).endsWith("5.45 with 12% Tip"));
		assertTrue(TestSupport.waitFor(() -> reader.isFinishing(), 60));
		shadowOf(screen).receiveResult(swipe, shadowOf(reader).getResultCode(), new Intent());
		return reader;
	}

	/** Card Swipe finds and connects the reader (connection token from the cloud), authorizes bill and tip with room for a later tip and stores the payment. */
	@Test
	public void cardOnReaderPaysTheBill() throws Exception {
		cardReaderSettings();
		// The tip options came from the cloud blank: the reader screen still offers its tips.
		DatabaseManager.getInstance(context).getPOSConfigMapDBHandler().updateAppConfigs("APP_TIP_CONFIG", "");
		OrderData order = TestSupport.startOrderWithItem(context);
		CloseOrderActivityNew screen = openCloseOrder();
		CardSwipePaymentActivity reader = payOnReader(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		assertTrue(TestSupport.waitFor(() -> screen.orderClosed, 20));

		PartialPaymentData paid = new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y").get(0);
		assertEquals("CS", paid.getPaymentSettlement());
		assertEquals("A", paid.getSettlementStatus());
		assertEquals(0.58f, paid.getTipAmount(), 0.001f);
		assertEquals(35.45f, paid.getAuthorizedAmount(), 0.001f);
		assertTrue(paid.getPaymentIntentId().startsWith("pi_sim_"));
	}

	/** A card keyed into the Credit Card form pays the bill through the restaurant's Stripe key and the cloud's charge; a bad number gets the card check's answer. */
	@Test
	public void keyedCardPaysTheBill() throws Exception {
		OrderData order = TestSupport.startOrderWithItem(context);
		CloseOrderActivityNew screen = openCloseOrder();
		choose(screen, "Other");
		choose(screen, "Credit Card");
		View form = screen.currentFragment.getView();
		((TextView) form.findViewById(R.id.editTxtName)).setText("Ann Lee");
		((TextView) form.findViewById(R.id.editTxtCardNumber)).setText("4242424242424241");
		((TextView) form.findViewById(R.id.editTxtExpiryDate)).setText("1230");
		((TextView) form.findViewById(R.id.editTxtCVC)).setText("123");
		form.findViewById(R.id.btnPayNow).performClick();
		assertEquals("The card number that you entered is invalid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((TextView) form.findViewById(R.id.editTxtCardNumber)).setText("4242424242424242");
		form.findViewById(R.id.btnPayNow).performClick();
		assertTrue(TestSupport.waitFor(() -> screen.orderClosed, 30));

		PartialPaymentData paid = new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y").get(0);
		assertEquals("OC", paid.getPaymentSettlement());
		assertEquals(4.87f, paid.getAmount(), 0.001f);
		assertTrue(paid.getPaymentChargeId().startsWith("TXN"));
	}

	/** The OTP in the newest text message the cloud stand-in sent (the owner's phone). */
	private String otpFromSms() throws Exception {
		String sms = TestSupport.newestCloudNote(context).get("text");
		return sms.substring(sms.lastIndexOf(' ') + 1);
	}

	/** The manager refunds part of a reader payment from the order detail once the owner's OTP is entered; a wrong OTP gets the cloud's answer. */
	@Test
	public void readerPaymentIsRefundedWithTheOwnersOtp() throws Exception {
		cardReaderSettings();
		OrderData order = TestSupport.startOrderWithItem(context);
		CloseOrderActivityNew screen = openCloseOrder();
		payOnReader(screen);
		assertTrue(TestSupport.waitFor(() -> screen.orderClosed, 20));
		new OrderService(context).syncOrders(false);
		String intentId = new LocalOrderService(context).getPartialPaymentList(order.getAppOrderId(), "Y").get(0).getPaymentIntentId();

		Intent intent = new Intent(context, OrderDetailsActivity.class).putExtra("appOrderId", order.getAppOrderId());
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		TextView payments = detail.findViewById(R.id.txtViewPaymentRefNo);
		assertTrue(TestSupport.waitFor(() -> payments.getText().toString().contains("(Refund)"), 30));
		Spanned text = (Spanned) payments.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(payments);
		TestSupport.settle();
		View refund = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("RefundDialogFragment")).getView();
		((TextView) refund.findViewById(R.id.etRefundAmount)).setText("2.00");
		((TextView) refund.findViewById(R.id.etRefundComments)).setText("Cold bread");
		refund.findViewById(R.id.btnRefund).performClick();
		assertTrue(TestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("RefundAuthDialogFragment") != null, 10));
		View auth = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("RefundAuthDialogFragment")).getView();
		assertTrue(TestSupport.waitFor(() -> ((TextView) auth.findViewById(R.id.tvLblOtp)).getText().toString().equals("OTP sent to (XXX) XXX-0100"), 30));
		String otp = otpFromSms();
		((TextView) auth.findViewById(R.id.etOTP)).setText("000000");
		auth.findViewById(R.id.btnAuthenticateOtp).performClick();
		assertTrue(TestSupport.waitFor(() -> "Invalid OTP.".equals(dialogText()), 30));
		answer(R.id.btnPositive);
		((TextView) auth.findViewById(R.id.etOTP)).setText(otp);
		auth.findViewById(R.id.btnAuthenticateOtp).performClick();
		assertTrue(TestSupport.waitFor(() -> dialogText().endsWith("refunded successfully."), 30));
		assertTrue(payments.getText().toString().contains("Refunded Amount:"));
		assertEquals(2f, DatabaseManager.getInstance(context).getPartialPaymentDBHandler().getPartialPmtList4Refunds(order.getAppOrderId()).get(intentId), 0.001f);
	}

	/** The message of the dialog showing last (POSAlertDialog), or "" while none shows. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.txtViewDialogContent);
		return text == null ? "" : text.getText().toString();
	}
}
