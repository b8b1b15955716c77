/*
 * Drives AdminLoginActivity and RealTimeOrderActivity under Robolectric by clicking views and
 * typing into fields as a user would. Each test then checks which activity was started next and
 * what RestoAppCache holds. Every test begins from TestSupport.resetApp. The login tests then call
 * TestSupport.cloud themselves, while the logout test begins from TestSupport.loginAsManager.
 * Results that can arrive after a click are polled with TestSupport.waitFor before anything is
 * asserted on them.
 */
package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.client.and.service.OtpSmsBroadcastReceiver;
import com.elvania.pos.common.util.RestoAppCache;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Logging in and registering the device, and logging out, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminLoginActivityTest {

	/**
	 * Runs before every test. The null-config assertions in the refusal and logout tests rely on
	 * no registration from an earlier test surviving into the next one.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	/**
	 * Covers the ID and password path. layoutLoginUsingId is clicked before the fields are filled,
	 * then btnLgnUsingIdPwd submits them. The test expects user type OM, restaurant 101 and
	 * RealTimeOrderActivity as the next screen.
	 */
	@Test
	public void loginWithIdAndPasswordRegistersDeviceAndOpensDashboard() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestSupport.cloud(context);
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		login.findViewById(R.id.layoutLoginUsingId).performClick();
		((EditText) login.findViewById(R.id.etLoginId)).setText("manager");
		((EditText) login.findViewById(R.id.etLoginPwd)).setText("manager123");
		login.findViewById(R.id.btnLgnUsingIdPwd).performClick();

		// peekNextStartedActivity looks at the started intent without consuming it, so
		// getNextStartedActivity on the next line still returns that same intent.
		assertTrue(TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 60));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RealTimeOrderActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(AndroidAppUtil.isUserLoggedIn(context));
		assertEquals("OM", RestoAppCache.getAppConfig(context).getUserType());
		assertEquals(101, RestoAppCache.getAppConfig(context).getRestaurantId());
		// The dashboard is built from the exact intent the login started, so it opens with
		// whatever extras the login gave it. isFinishing being false shows it did not close itself
		// during setup.
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class, next).setup().get();
		assertFalse(dashboard.isFinishing());
	}

	/** OTP log-in by the owner's phone, with the "Powered by" VK server (its host reaches the cloud stand-in through the JVM's hosts file): the SMS code logs in, the pick screen lists both of the owner's restaurants and the one picked is registered. */
	@Test
	public void otpLoginByPhonePicksOneOfTheOwnersRestaurants() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestSupport.cloud(context);
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		TextView version = login.findViewById(R.id.tvAppVersionOtp);
		((Spanned) version.getText()).getSpans(0, version.length(), ClickableSpan.class)[0].onClick(version);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("www.brand1.example", RestoAppCache.getAppState(context).getServerUrl());
		((EditText) login.findViewById(R.id.phoneNumber)).setText("5550100");
		login.findViewById(R.id.btnGenerateOtp).performClick();
		// The same button's label turns to LOGIN once the code has been requested. Clicking it
		// again further down submits the code.
		assertTrue(TestSupport.waitFor(() -> "LOGIN".equals(((TextView) login.findViewById(R.id.btnGenerateOtp)).getText().toString()), 30));
		// The SMS is built in the form SmsRetriever delivers: a SUCCESS status plus the message
		// text of the newest cloud note. The receiver therefore has to pull the code out of that
		// text itself.
		Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
				.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, TestSupport.newestCloudNote(context).get("text"));
		new OtpSmsBroadcastReceiver().onReceive(login, sms);
		assertTrue(TestSupport.waitFor(() -> ((TextView) login.findViewById(R.id.editTextOTP)).length() > 0, 10));
		login.findViewById(R.id.btnGenerateOtp).performClick();

		// The restaurant list only exists after the code is accepted, so the test waits for the
		// view to appear rather than for a started activity.
		assertTrue(TestSupport.waitFor(() -> login.findViewById(R.id.recyclerViewRestList) != null, 10));
		RecyclerView restaurants = login.findViewById(R.id.recyclerViewRestList);
		// A RecyclerView creates its child rows only once it is laid out, so the test calls layout
		// before counting the rows and reading their names in order.
		TestSupport.layout(restaurants);
		assertEquals(2, restaurants.getChildCount());
		assertEquals("Harbor Street Grill", ((TextView) restaurants.getChildAt(0).findViewById(R.id.txtViewRestName)).getText().toString());
		assertEquals("Bay Side Cafe", ((TextView) restaurants.getChildAt(1).findViewById(R.id.txtViewRestName)).getText().toString());
		// Connecting through the second row must register that restaurant: id 102 and its name,
		// not the first row's.
		restaurants.getChildAt(1).findViewById(R.id.btnConnect2Rest).performClick();
		assertTrue(TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 60));
		assertEquals(RealTimeOrderActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(102, RestoAppCache.getAppConfig(context).getRestaurantId());
		assertEquals("Bay Side Cafe", RestoAppCache.getAppConfig(context).getFacilityName());
	}

	/** Logging out from the dashboard's drawer signs out at the cloud, clears the registration and goes back to the splash. */
	@Test
	public void logoutClearsRegistrationAndReturnsToSplash() throws Exception {
		// loginAsManager gives an already registered context. The drawer's LOGOUT item opens a
		// confirmation dialog, and its btnPositive confirms.
		Context context = TestSupport.loginAsManager();
		RealTimeOrderActivity dashboard = Robolectric.buildActivity(RealTimeOrderActivity.class).setup().get();
		dashboard.onDrawerItemSelected(RestoFeature.LOGOUT);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

		assertTrue(TestSupport.waitFor(() -> !AndroidAppUtil.isUserLoggedIn(context), 60));
		// A null config after logout shows the registration was removed, not merely that the
		// session flag was cleared.
		assertNull(RestoAppCache.getAppConfig(context));
		assertEquals(FlashScreenActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsRefusedAndLeavesNoRegistration() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TestSupport.cloud(context);
		AdminLoginActivity login = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
		login.findViewById(R.id.layoutLoginUsingId).performClick();
		((EditText) login.findViewById(R.id.etLoginId)).setText("manager");
		((EditText) login.findViewById(R.id.etLoginPwd)).setText("wrong");
		login.findViewById(R.id.btnLgnUsingIdPwd).performClick();

		// Being logged out already holds before the click. progressFrame turning GONE is what
		// marks the refused request as finished.
		assertTrue(TestSupport.waitFor(() -> login.findViewById(R.id.progressFrame).getVisibility() == android.view.View.GONE
				&& !AndroidAppUtil.isUserLoggedIn(context), 30));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertNull(RestoAppCache.getAppConfig(context));
		// The refusal is an OK alert: its one button shows, with the label it is given.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = alert.findViewById(R.id.btnPositive2);
		assertTrue(ok.isShown());
		assertEquals(login.getString(R.string.lblOk), ok.getText().toString());
		// Only btnPositive2 may show. Each of the other four buttons must be hidden for the alert
		// to count as a single-button OK alert.
		for (int other : new int[] {R.id.btnPositive, R.id.btnSecondPositive, R.id.btnNegative, R.id.btnTroubleshoot}) {
			assertFalse(alert.findViewById(other).isShown());
		}
	}
}
