package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elvania.pos.TestSupport.alertShows;
import static com.elvania.pos.TestSupport.alertText;
import static com.elvania.pos.TestSupport.layout;
import static com.elvania.pos.TestSupport.settle;
import static com.elvania.pos.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.common.service.CreditService;
import com.elvania.pos.common.service.GiftCardService;
import com.elvania.pos.common.service.LoyaltyPointService;
import com.elvania.pos.common.service.UserService;
import com.elvania.pos.common.service.WaiterService;
import com.elvania.pos.common.util.RestoAppCache;
import com.elvania.pos.common.vo.GifCardActivationData;
import com.elvania.pos.common.vo.LPResult;
import com.elvania.pos.common.vo.WaiterData;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Gift cards, customer credit and loyalty points, from the Promotions screen. */
@RunWith(RobolectricTestRunner.class)
public class GiftLoyaltyJobsTest {

	private Context context;
	private PromotionsActivity promotions;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		context = TestSupport.loginAsManager();
	}

	/** Opens Promotions from the dashboard's drawer and taps the option with the given title. */
	private Fragment openOption(int titleRes) throws Exception {
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		dashboard.onDrawerItemSelected(RestoFeature.PROMOTIONS);
		promotions = Robolectric.buildActivity(PromotionsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
		RecyclerView list = promotions.findViewById(R.id.rvPromotions);
		layout(list);
		String title = promotions.getString(titleRes);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.txtViewWizardTitle)).getText().toString())) {
				row.performClick();
				settle();
				return promotions.getSupportFragmentManager().findFragmentById(R.id.layoutPromotionsFragContainer);
			}
		}
		throw new AssertionError("no promotion option " + title);
	}

	/** Selects a tab of the option's TabLayout and returns the screen it loads into the container. */
	private static View tab(Fragment host, int tabLayoutId, int position, int containerId) throws Exception {
		((TabLayout) host.getView().findViewById(tabLayoutId)).getTabAt(position).select();
		settle();
		return host.getChildFragmentManager().findFragmentById(containerId).getView();
	}

	private float balance(String gcCode) throws Exception {
		return AppUtil.getFloatValAtIndex(new GiftCardService(context).getGiftCardDetails_sync(gcCode), 0);
	}

	/** Sells a card through the app's activation service, as the Activate tab does. */
	private void activate(String gcCode, float amount) throws Exception {
		GifCardActivationData data = new GifCardActivationData();
		data.setUniqeCode(gcCode);
		data.setPmtMode("CA");
		data.setCustomAmount(amount);
		assertTrue(new CreditService(context).activateGiftCard_sync(data));
	}

	/** Looks a card up on the Check Balance tab and returns its detail screen. */
	private Fragment cardDetails(String gcCode) throws Exception {
		Fragment giftCards = openOption(R.string.lblGiftCardOption);
		View check = giftCards.getChildFragmentManager().findFragmentById(R.id.fragContainer4GiftCard).getView();
		check.findViewById(R.id.btnSubmitCode).performClick();
		assertTrue(alertShows("Please Enter the Gift card number"));
		type(check, R.id.edittextviewEnterGCCode, gcCode);
		check.findViewById(R.id.btnSubmitCode).performClick();
		assertTrue(TestSupport.waitFor(() -> giftCards.getChildFragmentManager().findFragmentById(R.id.fragContainer4GiftCard) instanceof GiftCardDetailFragment, 30));
		return giftCards.getChildFragmentManager().findFragmentById(R.id.fragContainer4GiftCard);
	}

	private static boolean toastShows(String text) throws Exception {
		return TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30);
	}

	private static String text(Fragment screen, int id) {
		return ((TextView) screen.getView().findViewById(id)).getText().toString();
	}

	/** A gift card activated on the Activate tab holds the sold amount in the cloud; an empty code is refused first. */
	@Test
	public void giftCardIsActivatedWithItsAmount() throws Exception {
		View activate = tab(openOption(R.string.lblGiftCardOption), R.id.tabLayoutGiftCard, 1, R.id.fragContainer4GiftCard);
		type(activate, R.id.etGiftCardAmount, "30");
		activate.findViewById(R.id.btnActivateGC).performClick();
		assertTrue(alertShows("Please Enter the Gift card number"));
		type(activate, R.id.edittextviewEnterGCCode, "GC1001");
		type(activate, R.id.etCustName, "Ann Buyer");
		activate.findViewById(R.id.btnActivateGC).performClick();
		assertTrue(alertShows("Gift card activated successfully."));
		assertEquals(30f, balance("GC1001"), 0.001f);
	}

	/** Selling a card that is already active asks first; once confirmed the card is reset and sold again with the new amount only. */
	@Test
	public void activeGiftCardIsResetBeforeItIsSoldAgain() throws Exception {
		activate("GC1001", 25);
		View activate = tab(openOption(R.string.lblGiftCardOption), R.id.tabLayoutGiftCard, 1, R.id.fragContainer4GiftCard);
		type(activate, R.id.edittextviewEnterGCCode, "GC1001");
		type(activate, R.id.etGiftCardAmount, "40");
		activate.findViewById(R.id.btnActivateGC).performClick();
		assertTrue(alertShows("Gift card GC1001 is already activated."));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPositive).performClick();
		assertTrue(alertShows("Gift card activated successfully."));
		assertEquals(40f, balance("GC1001"), 0.001f);
	}

	/** The Check Balance tab shows a sold card's balance and its details; its History tab lists what was loaded on it. */
	@Test
	public void giftCardBalanceDetailsAndHistoryShow() throws Exception {
		activate("GC1002", 50);
		Fragment details = cardDetails("GC1002");
		assertTrue(text(details, R.id.txtViewBalance).contains("50.00"));
		assertEquals("Gift card", text(details, R.id.tvGcType));
		((AHBottomNavigation) details.getView().findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
		settle();
		Fragment history = details.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
		assertTrue(history instanceof GiftcardHistoryFragment);
		ListView credits = history.getView().findViewById(R.id.listviewAvailableCredits);
		assertTrue(TestSupport.waitFor(() -> credits.getAdapter() != null, 30));
		assertEquals(1, credits.getAdapter().getCount());
	}

	/** A recharge deal paid by card adds its amount to the card's balance in the cloud. */
	@Test
	public void giftCardIsRechargedByCard() throws Exception {
		activate("GC1002", 50);
		Fragment details = cardDetails("GC1002");
		details.getView().findViewById(R.id.btnRechargeGC).performClick();
		settle();
		ListView deals = details.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.lvRechargeDeals);
		assertTrue(TestSupport.waitFor(() -> deals.getAdapter() != null, 30));
		deals.getAdapter().getView(0, null, deals).findViewById(R.id.btnRechargeDeal).performClick();
		settle();
		View pay = details.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
		type(pay, R.id.editTxtName, "Ann Buyer");
		type(pay, R.id.editTxtCardNumber, "4242424242424242");
		type(pay, R.id.editTxtExpiryDate, "1230");
		type(pay, R.id.editTxtCVC, "123");
		pay.findViewById(R.id.btnPayNow).performClick();
		assertTrue(TestSupport.waitFor(() -> text(details, R.id.txtViewBalance).contains("110.00"), 30));
		assertEquals(110f, balance("GC1002"), 0.001f);
	}

	/** An amount redeemed by hand leaves the rest on the card; an amount above the balance is refused on the screen. */
	@Test
	public void giftCardIsRedeemedByHand() throws Exception {
		activate("GC1002", 50);
		Fragment details = cardDetails("GC1002");
		Fragment redeem = details.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
		type(redeem.getView(), R.id.editTextRedeemAmt, "60");
		redeem.getView().findViewById(R.id.btnSubmitRedeemAmt).performClick();
		assertTrue(String.valueOf(((TextInputLayout) redeem.getView().findViewById(R.id.textinputRedeemLayout)).getError()).startsWith("You can redeem only upto"));
		type(redeem.getView(), R.id.editTextRedeemAmt, "20");
		redeem.getView().findViewById(R.id.btnSubmitRedeemAmt).performClick();
		assertTrue(TestSupport.waitFor(() -> text(details, R.id.txtViewBalance).contains("30.00"), 30));
		assertEquals(30f, balance("GC1002"), 0.001f);
	}

	/**
	 * A customer's code typed into the code dialog of the table tab is credited; an empty code is refused first and an unknown one gets the cloud's answer.
	 * No present code sets the table tab's dialog action 21 that opens it, so the dialog is started from its own class on the dashboard.
	 */
	@Test
	public void customerCodeIsRedeemed() throws Exception {
		activate("GC1001", 25);
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		new GiftCardCodeInputDialog(dashboard, new TableOrdersFragment(), 0).showDialog();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		input.findViewById(R.id.btnSubmit).performClick();
		assertTrue(alertShows("Please Enter Code"));
		((EditText) input.findViewById(R.id.editTxtEnterCode)).setText("GC9999");
		input.findViewById(R.id.btnSubmit).performClick();
		assertTrue(toastShows("Gift card GC9999 is not valid."));
		new GiftCardCodeInputDialog(dashboard, new TableOrdersFragment(), 0).showDialog();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) again.findViewById(R.id.editTxtEnterCode)).setText("GC1001");
		again.findViewById(R.id.btnSubmit).performClick();
		assertTrue(toastShows("Amount credited sucessfully."));
	}

	/** Adds a waiter through the app's waiter service, so the credit form has a server to pick. */
	private void addWaiter(String name) throws Exception {
		WaiterData waiter = new WaiterData();
		waiter.setWaiterName(name);
		waiter.setRestaurantId(RestoAppCache.getAppConfig(context).getRestaurantId());
		waiter.setActivationStatus("Y");
		assertTrue(new WaiterService(context).createOrUpdateWaiter_sync(waiter, false, false));
	}

	/** Credits the points of an order on the Credit tab of the loyalty option; returns that tab's screen. */
	private View creditPoints(String mobile, String orderTotal) throws Exception {
		Fragment loyalty = openOption(R.string.lblCreditLP);
		View credit = loyalty.getChildFragmentManager().findFragmentById(R.id.fragContainer4LP).getView();
		type(credit, R.id.edittxtMobileNo, mobile);
		type(credit, R.id.edittxtOrderNo, "1001");
		type(credit, R.id.edittxtOrderTotal, orderTotal);
		credit.findViewById(R.id.btnSubmit).performClick();
		assertTrue(toastShows("Please select waiter Name"));
		((Spinner) credit.findViewById(R.id.spinner)).setSelection(1);
		layout(credit);
		settle();
		credit.findViewById(R.id.btnSubmit).performClick();
		return credit;
	}

	/** Points for an order are credited to the customer's mobile by the loyalty rule (1 point per 10 spent); the form needs a waiter first. */
	@Test
	public void loyaltyPointsAreCredited() throws Exception {
		addWaiter("sam");
		creditPoints("5551234567", "600");
		assertTrue(alertShows(context.getString(R.string.msgLPCreditSuccess)));
		assertEquals(60, new LoyaltyPointService(context).getAvailableLoyaltyPoint("5551234567"));
	}

	/** Points for an order, credited through the app's loyalty service as the credit form does. */
	private void earnPoints(String mobile, String orderTotal) throws Exception {
		assertEquals("Y", new LoyaltyPointService(context).createLoyaltyPointCustomer(mobile, "1001", orderTotal, "Sam", 0, "OM"));
	}

	/** The PIN in the newest text message the cloud stand-in sent (the customer's phone). */
	private String pinFromSms() throws Exception {
		String sms = TestSupport.newestCloudNote(context).get("text");
		return sms.substring(sms.lastIndexOf(' ') + 1);
	}

	/** Types a PIN into the four PIN boxes, first erasing what they hold from the last box back, as a user does. */
	private static void typePin(View screen, String pin) {
		int[] boxes = {R.id.editTxtPin1, R.id.editTxtPin2, R.id.editTxtPin3, R.id.editTxtPin4};
		for (int i = 3; i >= 0; i--) type(screen, boxes[i], "");
		for (int i = 0; i < 4; i++) type(screen, boxes[i], pin.substring(i, i + 1));
	}

	/** With the PIN sent by the forgotten-PIN path, the customer's points are offered and redeemed; a short number and a wrong PIN get the code's answers. */
	@Test
	public void loyaltyPointsAreRedeemedWithPin() throws Exception {
		earnPoints("5551234567", "600");
		View redeem = tab(openOption(R.string.lblCreditLP), R.id.tabLayout, 1, R.id.fragContainer4LP);
		redeem.findViewById(R.id.txtViewForgetPassword).performClick();
		AlertDialog forgot = ShadowAlertDialog.getLatestAlertDialog();
		forgot.findViewById(R.id.btnSendPin).performClick();
		assertTrue(toastShows("Please enter correct mobile number"));
		((EditText) forgot.findViewById(R.id.editTextMobileNumber)).setText("5551234567");
		forgot.findViewById(R.id.btnSendPin).performClick();
		assertTrue(alertShows("Pin send successfully."));
		String pin = pinFromSms();

		type(redeem, R.id.editTxtMobileNo, "5551234567");
		typePin(redeem, pin);
		type(redeem, R.id.editTxtOrderTotal, "100");
		redeem.findViewById(R.id.btnGetLoyaltyPoint).performClick();
		ListView options = redeem.findViewById(R.id.listViewLoyaltyPoints);
		assertTrue(TestSupport.waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() > 0, 30));
		options.getAdapter().getView(0, null, options).performClick();
		typePin(redeem, pin.equals("9999") ? "1000" : "9999");
		redeem.findViewById(R.id.btnRedeemLoyaltyPoint).performClick();
		assertTrue(alertShows("Invalid PIN."));
		typePin(redeem, pin);
		redeem.findViewById(R.id.btnRedeemLoyaltyPoint).performClick();
		assertTrue(TestSupport.waitFor(() -> shadowOf(promotions).peekNextStartedActivity() != null, 30));
		RedeemActivity done = Robolectric.buildActivity(RedeemActivity.class, shadowOf(promotions).getNextStartedActivity()).create().get();
		assertEquals("Redeem 50 Points", ((TextView) done.findViewById(R.id.txtViewRedeemPoints)).getText().toString());
		assertEquals(10, new LoyaltyPointService(context).getAvailableLoyaltyPoint("5551234567"));
		// The form was reset after the redemption; the next PIN typed into its empty boxes is the one sent.
		int[] boxes = {R.id.editTxtPin1, R.id.editTxtPin2, R.id.editTxtPin3, R.id.editTxtPin4};
		for (int i = 0; i < 4; i++) type(redeem, boxes[i], "2468".substring(i, i + 1));
		assertEquals("2468", ((FragmentDebitLoyaltyPoint) FragmentManager.findFragment(redeem)).getPin());
	}

	/** The History tab lists a customer's loyalty transactions with their points, and the balance; an unknown number gets the cloud's answer. */
	@Test
	public void loyaltyHistoryShows() throws Exception {
		earnPoints("5551234567", "600");
		earnPoints("5551234567", "200");
		// 50 of the 80 points redeemed with the customer's PIN, sent to the phone as the forgotten-PIN path does.
		new UserService(context).getCustomerPin("5551234567");
		LPResult redeemed = new LPResult();
		redeemed.setLoyaltyPoint(50);
		assertEquals(50, new LoyaltyPointService(context).redeemLoyaltyPoint("5551234567", pinFromSms(), redeemed));
		View history = tab(openOption(R.string.lblCreditLP), R.id.tabLayout, 2, R.id.fragContainer4LP);
		type(history, R.id.editTxtMobile, "5559999999");
		history.findViewById(R.id.btnSearch).performClick();
		assertTrue(alertShows("Customer with mobile 5559999999 not found."));
		type(history, R.id.editTxtMobile, "5551234567");
		history.findViewById(R.id.btnSearch).performClick();
		ListView list = history.findViewById(R.id.listView);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 30));
		List<String> points = new ArrayList<>();
		for (int i = 0; i < 3; i++) points.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtViewPoint)).getText().toString());
		assertTrue(points.toString(), points.contains(context.getString(R.string.lblLPEarned, 60)) && points.contains(context.getString(R.string.lblRedeemedLP, 50)));
		assertEquals(context.getString(R.string.lblTotalAvailableLP, 30), ((TextView) history.findViewById(R.id.txtViewAvailablePoint)).getText().toString());
	}
}
