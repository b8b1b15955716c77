/*
 * Robolectric tests that drive the manager's dashboard into the customer, delivery, promotion,
 * review and feedback screens and check what each shows or stores. Each test starts from the
 * dashboard built in setUp: openFromDrawer selects a drawer item and builds the activity from the
 * intent the dashboard recorded, and tapOption clicks a titled row in a wizard-style list. Data
 * the screens read from the cloud is first posted with TestSupport.cloudPost and, for orders,
 * pulled into the local database with OrderService.syncOrders before the screen is opened. A
 * drawer item has to be selected before its screen can be built, because the builder takes the
 * intent the selection started.
 */
package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elvania.pos.TestSupport.alertShows;
import static com.elvania.pos.TestSupport.alertText;
import static com.elvania.pos.TestSupport.layout;
import static com.elvania.pos.TestSupport.settle;
import static com.elvania.pos.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.common.service.OrderService;
import com.elvania.pos.common.service.POSConfigMapService;
import com.elvania.pos.common.service.SMSLogsService;
import com.elvania.pos.common.service.UserService;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Customers, delivery, promotions and reviews. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDeliveryJobsTest {

	/**
	 * Context returned by the manager log-in; services and string lookups in every test use it.
	 */
	private Context context;
	/**
	 * Rebuilt in every setUp, so each test's drawer selections start from a fresh dashboard whose
	 * started intents are read by openFromDrawer.
	 */
	private RealTimeOrderActivity dashboard;

	@Before
	public void setUp() throws Exception {
		// The reset runs before the log-in, so the log-in and the dashboard start from the state
		// the reset leaves.
		TestSupport.resetApp();
		context = TestSupport.loginAsManager();
		dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
	}

	/** Picks the drawer item on the dashboard and builds the screen it starts. */
	private <T extends Activity> T openFromDrawer(RestoFeature feature, Class<T> screen) {
		dashboard.onDrawerItemSelected(feature);
		// getNextStartedActivity takes the oldest unread intent off the dashboard's queue, so
		// calling this twice (as the delivery-route test does) builds each screen from the intent
		// its own selection started.
		return Robolectric.buildActivity(screen, shadowOf(dashboard).getNextStartedActivity()).setup().get();
	}

	/** Taps the row with the given title in a wizard-style option list. */
	private static void tapOption(Activity host, int listId, int titleRes) throws Exception {
		RecyclerView list = host.findViewById(listId);
		// A RecyclerView has child views only for rows it has laid out, so without this layout
		// pass the loop below would find no rows; only rows that fit in the layout are searched.
		layout(list);
		String title = host.getString(titleRes);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.txtViewWizardTitle)).getText().toString())) {
				row.performClick();
				// Lets the click's work finish so the fragment the option opens is attached before
				// the caller looks it up.
				settle();
				return;
			}
		}
		// Fails at once when no laid-out row has the title, rather than later on a missing
		// fragment.
		throw new AssertionError("no option " + title);
	}

	/** With the customer feature on, More Options registers a customer at the cloud and lists the registered customers. */
	@Test
	public void registersAndListsCustomers() throws Exception {
		// The customer feature is stored before More Options is built, so the screen reads it when
		// it lists its options.
		new POSConfigMapService(context).updateAppConfigs("APP_CONFIG_CUSTOMER_FEATURE", "Y");
		MoreOptionsActivity options = openFromDrawer(RestoFeature.MORE_OPTIONS, MoreOptionsActivity.class);
		tapOption(options, R.id.rvReportWizards, R.string.lblNewUserReg);
		// The container now holds the registration form that the tapped option opened.
		View form = options.getSupportFragmentManager().findFragmentById(R.id.layoutMoreOptFragContainer).getView();
		type(form, R.id.editTxtMobile, "5550123");
		type(form, R.id.editTxtName, "Ann Lee");
		type(form, R.id.editTxtEmail, "ann@example.test");
		form.findViewById(R.id.btnRegister).performClick();
		assertTrue(alertShows("User register successfully."));
		// A blank mobile field after the success message shows the form was cleared for the next
		// customer.
		assertEquals("", ((EditText) form.findViewById(R.id.editTxtMobile)).getText().toString());

		// Opens the list by its option id instead of tapping its row.
		options.onWizardOptionSelected(R.integer.moreoption_UserRegistrationList);
		settle();
		ListView list = options.getSupportFragmentManager().findFragmentById(R.id.layoutMoreOptFragContainer).getView().findViewById(R.id.listView);
		// The adapter is set only once the cloud's list has arrived, so the test waits for it
		// before counting.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null, 30));
		assertEquals(1, list.getAdapter().getCount());
		// Inflates the first row directly from the adapter with no recycled view, so the row is
		// read without laying out the ListView.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(" Mobile : 5550123", ((TextView) row.findViewById(R.id.txtViewMobile)).getText().toString());
	}

	/** Registration rules: each blank or malformed field gets its own message and nothing is sent. */
	@Test
	public void customerRegistrationChecksEachField() throws Exception {
		MoreOptionsActivity options = openFromDrawer(RestoFeature.MORE_OPTIONS, MoreOptionsActivity.class);
		options.onWizardOptionSelected(R.integer.moreoption_NewUserRegistration);
		settle();
		View form = options.getSupportFragmentManager().findFragmentById(R.id.layoutMoreOptFragContainer).getView();
		// Each case is mobile, name, email and the expected toast; a blank field is reported
		// before a malformed one, e.g. the second case leaves both name and email blank yet only
		// the name message shows, and "555-O1" holds a letter O, so it fails only the
		// mobile-format check.
		String[][] cases = {{"", "", "", "Please enter mobile"}, {"5550123", "", "", "Please enter name"},
				{"5550123", "Ann", "", "Please enter email id"}, {"555-O1", "Ann", "ann@example.test", "Please enter correct mobile no"},
				{"5550123", "Ann", "ann@", "Please enter valid email addresses."}};
		for (String[] c : cases) {
			// All three fields are retyped every round, so no value from the previous case carries
			// over.
			type(form, R.id.editTxtMobile, c[0]);
			type(form, R.id.editTxtName, c[1]);
			type(form, R.id.editTxtEmail, c[2]);
			form.findViewById(R.id.btnRegister).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	/** The day's delivery orders, synced from the cloud, are listed; the ticked stops' route needs Google's geocoder, and its failure shows. */
	@Test
	public void deliveryRouteOfTickedAddressesShowsTheGeocoderError() throws Exception {
		DeliveryAddressActivity none = openFromDrawer(RestoFeature.DELIVERY_ADDRESS, DeliveryAddressActivity.class);
		// Before any delivery order is synced, the screen shows its empty-list message.
		assertEquals("No order available for delivery", ((TextView) none.findViewById(R.id.txtViewException)).getText().toString());

		// The order is dated now and expected 1800000 ms (30 minutes) later, with delivery type H;
		// its displayOrderId 9 is what the row later shows as "Order - 9".
		long now = System.currentTimeMillis();
		TestSupport.cloudPost(context, "_action=a1034&_subAction=s003&restaurantId=101&displayOrderId=9&guestUserLName=Ann+Lee&guestUserPhone=5550100&orderDate=" + now
				+ "&expDelivery=" + (now + 1800000) + "&deliveryType=H&orderType=N&orderStatus=NP&totalAmt=12.5&menuIds=301&menuQtys=1&prices=12.5"
				+ "&deliveryAddressDesc=12+Main+St+Springfield+IL+(Ann+Lee)", null);
		// Pulls the posted order into the local database; the first screen, already built, does
		// not show it, so a second one is opened below.
		new OrderService(context).syncOrders(false);
		DeliveryAddressActivity route = openFromDrawer(RestoFeature.DELIVERY_ADDRESS, DeliveryAddressActivity.class);
		RecyclerView list = route.findViewById(R.id.rvDeliveryAddress);
		layout(list);
		assertEquals(1, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("Order - 9", ((TextView) row.findViewById(R.id.tvOrderNo)).getText().toString());
		((CheckBox) row.findViewById(R.id.chbxAddress)).setChecked(true);
		route.onClickOfGoToMap(row);
		// The geocoder is Google's host, out of reach here: the lookup's error shows, and no route of blank stops opens.
		assertTrue(TestSupport.waitFor(() -> alertText() != null && alertText().contains("maps.googleapis.com"), 30));
		// Drains every intent the route screen started and checks that none targets the maps
		// package.
		for (Intent next; (next = shadowOf(route).getNextStartedActivity()) != null;) {
			assertTrue(!"com.google.android.apps.maps".equals(next.getPackage()));
		}
	}

	/** A driver is requested for a picked Places address, listed from the cloud, tracked and cancelled. */
	@Test
	public void requestsTracksAndCancelsDelivery() throws Exception {
		// Places.places is a static list, so it is cleared first; the single place added is the
		// only one the street field's suggestions can offer.
		Places.places.clear();
		Places.places.add(new Place("p1", "12 Main St, Springfield, IL 62701, USA", new AddressComponents(Arrays.asList(part("12", "street_number"),
				part("Main St", "route"), part("Springfield", "locality"), part("IL", "administrative_area_level_1"), part("62701", "postal_code")))));
		RequestDeliveryActivity screen = openFromDrawer(RestoFeature.REQUEST_DELIVERY, RequestDeliveryActivity.class);
		RequestDeliveryFragment<?> form = (RequestDeliveryFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.layoutFragContainer);
		View view = form.getView();
		AutoCompleteTextView street = view.findViewById(R.id.etUserStreet);
		street.setText("main st");
		settle();
		ListView dropdown = new ListView(screen);
		// The item-click listener is called directly with a new ListView over the street field's
		// own adapter, picking position 0, the one place added above.
		dropdown.setAdapter(street.getAdapter());
		street.getOnItemClickListener().onItemClick(dropdown, street, 0, 0);
		settle();
		// Picking the place fills the street as street_number and route joined by a comma, and the
		// zip code from the postal_code component.
		assertEquals("12,Main St", street.getText().toString());
		assertEquals("62701", ((EditText) view.findViewById(R.id.etUserZipcode)).getText().toString());

		type(view, R.id.etFirstName, "Ann");
		type(view, R.id.etLastName, "Lee");
		type(view, R.id.etUserMobile, "2175550123");
		type(view, R.id.etNoOfItem, "2");
		type(view, R.id.etOrderTotal, "25");
		// Sets the expected delivery time one hour ahead through the same callback the date-time
		// picker uses.
		form.onDateTimeSelected(new Date(System.currentTimeMillis() + 3600000), 0);
		shadowOf(screen).setCurrentFocus(view.findViewById(R.id.etOrderTotal));
		view.findViewById(R.id.btnSaveOpenHours).performClick();
		assertTrue(TestSupport.waitFor(() -> "Driver request done successfully.".equals(ShadowToast.getTextOfLatestToast()), 30));

		// After the request succeeds the container holds the list tab instead of the form, so the
		// fragment is looked up again.
		Fragment listTab = screen.getSupportFragmentManager().findFragmentById(R.id.layoutFragContainer);
		RecyclerView list = listTab.getView().findViewById(R.id.rvDelReqList);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null, 30));
		layout(list);
		View row = list.getChildAt(0);
		assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.txtViewCustName)).getText().toString());
		assertEquals("12,Main St", ((TextView) row.findViewById(R.id.txtViewDropAddr)).getText().toString());
		row.findViewById(R.id.txtViewShowDetails).performClick();
		// The details screen is built from the intent that Show Details started on the request
		// screen.
		DeliveryRequestDetailsActivity details = Robolectric.buildActivity(DeliveryRequestDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.tvCancelOrder).performClick();
		// Confirms the cancel prompt; the screen then finishes once the cloud answers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.waitFor(() -> details.isFinishing(), 30));
		assertEquals("Doordash delivery cancelled successfully.", ShadowToast.getTextOfLatestToast());
	}

	/** Delivery request rules: saving names the first missing value, then a malformed phone; the cloud refuses a blank address. */
	@Test
	public void deliveryRequestChecksItsFields() throws Exception {
		RequestDeliveryActivity screen = openFromDrawer(RestoFeature.REQUEST_DELIVERY, RequestDeliveryActivity.class);
		RequestDeliveryFragment<?> form = (RequestDeliveryFragment<?>) screen.getSupportFragmentManager().findFragmentById(R.id.layoutFragContainer);
		View view = form.getView();
		// With every field blank the generic required-field message comes first; the later asserts
		// show the checks go item count, order total, delivery time, and only then the phone's
		// format ("12345" is accepted until all values are present).
		assertEquals(screen.getString(R.string.requiredFieldValidationString), saveAnswer(view));
		type(view, R.id.etFirstName, "Ann");
		type(view, R.id.etLastName, "Lee");
		type(view, R.id.etUserMobile, "12345");
		assertEquals(screen.getString(R.string.msgNoOfItemVal), saveAnswer(view));
		type(view, R.id.etNoOfItem, "2");
		assertEquals(screen.getString(R.string.msgOrdTotalVal), saveAnswer(view));
		type(view, R.id.etOrderTotal, "25");
		assertEquals(screen.getString(R.string.msgExpDelTimeVal), saveAnswer(view));
		form.onDateTimeSelected(new Date(System.currentTimeMillis() + 3600000), 0);
		assertEquals("Please enter correct phone number", saveAnswer(view));

		// An ACTION_UP touch at (0,0) is dispatched to the mobile field; with the street still
		// blank, the answer appears as an alert with the address message rather than as a toast.
		view.findViewById(R.id.etUserMobile).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(alertShows(screen.getString(R.string.msgDelAddrVal)));
	}

	/**
	 * Clicks save and returns the latest toast; if this click showed no toast, the text is the one
	 * left by an earlier click.
	 */
	private static String saveAnswer(View form) {
		form.findViewById(R.id.btnSaveOpenHours).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Builds an address component with one type, matching the types (street_number, route,
	 * postal_code and so on) the picked place is read by.
	 */
	private static AddressComponent part(String name, String type) {
		return new AddressComponent(name, Arrays.asList(type));
	}

	/** The app-link popup refuses a short number, then has the cloud text the link and logs the SMS. */
	@Test
	public void sendsAppLinkBySmsAndLogsIt() throws Exception {
		// The dashboard is passed as both constructor arguments.
		new SendAppLinkDialog(dashboard, dashboard).showDialog();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		EditText number = popup.findViewById(R.id.editTxtPhNum);
		number.setText("555");
		popup.findViewById(R.id.btnSubmit4CommonDialog).performClick();
		// Three digits are refused locally, before anything is sent.
		assertEquals("Please enter valid phone number.", ShadowToast.getTextOfLatestToast());
		// The formatted number is accepted, and the SMS log below stores it as its ten digits,
		// 2175550123.
		number.setText("(217) 555-0123");
		popup.findViewById(R.id.btnSubmit4CommonDialog).performClick();
		// The popup closes only after the cloud's answer, hence the wait.
		assertTrue(TestSupport.waitFor(() -> !popup.isShowing(), 30));
		assertEquals("Request to download app sent successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("2175550123", new SMSLogsService(context).getSMSList("App SMS", true).get(0).getNumber());
	}

	/** Push Coupons in Promotions opens the cloud's coupon page for this restaurant. */
	@Test
	public void pushCouponsOpensCloudCouponPage() throws Exception {
		PromotionsActivity promotions = openFromDrawer(RestoFeature.PROMOTIONS, PromotionsActivity.class);
		tapOption(promotions, R.id.rvPromotions, R.string.lblPushCoupons);
		WebView page = promotions.getSupportFragmentManager().findFragmentById(R.id.layoutPromotionsFragContainer).getView().findViewById(R.id.browser);
		// The expected address is fixed except for the local cloud's port.
		assertEquals("https://127.0.0.1:" + TestSupport.cloud(context).getPort() + "/pwp/hmpg/default/PushPhysicalCoupon.jsp?rids=1_11_101",
				shadowOf(page).getLastLoadedUrl());
	}

	/** A customer's review comes from the cloud into Reviews, and the restaurant's reply is saved there and shown under it. */
	@Test
	public void readsAndRepliesToReviews() throws Exception {
		TestSupport.cloudPost(context, "_action=a1052&_subAction=s2132&fullName=Ann+Lee&feedback=Great+food&createdTime=" + System.currentTimeMillis(), null);
		UserReviewsActivity reviews = openFromDrawer(RestoFeature.REVIEWS, UserReviewsActivity.class);
		RecyclerView list = reviews.findViewById(R.id.rvReviews);
		// Waits until the cloud's single review is listed and that item is of view type 1 before
		// laying out and reading the row.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 1, 30));
		layout(list);
		View row = list.getChildAt(0);
		assertEquals("Great food", ((TextView) row.findViewById(R.id.txtViewReview)).getText().toString());
		row.findViewById(R.id.btnReply).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btnSubmit).performClick();
		// Submitting an empty reply keeps the dialog open and sets an error on the reply field
		// instead of sending.
		assertEquals("Please enter your reply", String.valueOf(((EditText) dialog.findViewById(R.id.editTextRestoReply)).getError()));
		((EditText) dialog.findViewById(R.id.editTextRestoReply)).setText("Thank you!");
		dialog.findViewById(R.id.btnSubmit).performClick();
		assertTrue(TestSupport.waitFor(() -> !dialog.isShowing(), 30));
		layout(list);
		// The shown reply carries a trailing newline.
		assertEquals("Thank you!\n", ((TextView) list.getChildAt(0).findViewById(R.id.txtViewRestoReply)).getText().toString());
		// The stored reply keeps the text after a #FD# marker, so only its ending is compared.
		assertTrue(new UserService(context).getUserReviews(0, "").get(0).getFeedbackReply().endsWith("#FD#Thank you!"));
	}

	/** The drawer's Customer Feedback opens the cloud's feedback page for this restaurant; a page opened for an order offers its tip. */
	@Test
	public void customerFeedbackOpensCloudPage() throws Exception {
		WebViewActivity page = openFromDrawer(RestoFeature.CUSTOMER_FEEDBACK, WebViewActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.browser)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://127.0.0.1:" + TestSupport.cloud(context).getPort() + "/pwp/hmpg/default/Feedback.jsp?id="));
		// The id parameter must have at least one character after "id=".
		assertTrue(url, url.length() > url.indexOf("id=") + 3);

		// A page opened for an order with a tip label offers its add-tip button once loaded, and the button opens the order's tip popup.
		String orderId = TestSupport.cloudPost(context, "_action=a1034&_subAction=s003&restaurantId=101&displayOrderId=9&guestUserLName=Ann+Lee&orderDate="
				+ System.currentTimeMillis() + "&deliveryType=T&orderType=N&orderStatus=NP&totalAmt=12.5&menuIds=301&menuQtys=1&prices=12.5", "orderId");
		new OrderService(context).syncOrders(false);
		Intent intent = new Intent(context, WebViewActivity.class).putExtra("url", url).putExtra("tip", "Add Tip").putExtra("orderId", Integer.parseInt(orderId));
		WebViewActivity tipPage = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView browser = tipPage.findViewById(R.id.browser);
		// The chrome client's progress callback is called directly with 100, the value a finished
		// load reports, which is what shows the add-tip button.
		shadowOf(browser).getWebChromeClient().onProgressChanged(browser, 100);
		tipPage.findViewById(R.id.btnAddTip).performClick();
		// The tip popup is identified by its header title in the latest popup window.
		assertEquals("Apply Tip (Food/Service)", ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.txtViewHeaderTitle)).getText().toString());
	}
}
