/*
 * Static helpers that build explicit intents for the app's screens, attach the extras each screen
 * reads, and start the screen from an activity, a fragment or a plain context. Two target classes
 * are picked at run time: the dashboard depends on whether a waiter is logged in on a
 * customer-facing tablet, and the menu screen depends on the new-menu-UI config flag. Some helpers
 * change shared state first, through AppService, or read the cached current order before starting
 * the screen. Helpers that take a plain Context add FLAG_ACTIVITY_NEW_TASK when it is not an
 * Activity, because Android requires a new task to start an activity from outside one.
 */
package com.elvania.pos.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AndroidAppUtil;
import com.elvania.common.util.POSAppConfigsUtil;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.client.ui.Add2OrderActivityNew;
import com.elvania.pos.client.ui.AddOpenHoursActivity;
import com.elvania.pos.client.ui.AddSaleSummaryActivity;
import com.elvania.pos.client.ui.AdminLoginActivity;
import com.elvania.pos.client.ui.CalOpenHoursFragment;
import com.elvania.pos.client.ui.ChangeOrderPrepTimeActivity;
import com.elvania.pos.client.ui.CloseOrderActivityNew;
import com.elvania.pos.client.ui.CommonActionBarActivity;
import com.elvania.pos.client.ui.CommonMenuCheckoutActivity;
import com.elvania.pos.client.ui.Dashboard4CustFacWaiterActivity;
import com.elvania.pos.client.ui.DayClosingActivity;
import com.elvania.pos.client.ui.DelAddressActivity;
import com.elvania.pos.client.ui.DeliveryAddressActivity;
import com.elvania.pos.client.ui.ExpenseManagementActivity;
import com.elvania.pos.client.ui.FlashScreenActivity;
import com.elvania.pos.client.ui.GiftCardHistoryActivity;
import com.elvania.pos.client.ui.InventoryManagementActivity;
import com.elvania.pos.client.ui.LoyaltyPointHistoryActivity;
import com.elvania.pos.client.ui.MoreOptionsActivity;
import com.elvania.pos.client.ui.OrderCartActivity;
import com.elvania.pos.client.ui.OrderCartFragment;
import com.elvania.pos.client.ui.OrderDetailsActivity;
import com.elvania.pos.client.ui.OrderUpdateDialog;
import com.elvania.pos.client.ui.PromotionsActivity;
import com.elvania.pos.client.ui.RealTimeOrderActivity;
import com.elvania.pos.client.ui.ReportsActivity;
import com.elvania.pos.client.ui.RequestDeliveryActivity;
import com.elvania.pos.client.ui.SetupWizardActivity;
import com.elvania.pos.client.ui.SplitBillActivity;
import com.elvania.pos.client.ui.UserReviewsActivity;
import com.elvania.pos.client.ui.WebViewActivity;
import com.elvania.pos.client.ui.menuscreen_1.MenuCheckOutActivity_1;
import com.elvania.pos.client.ui.menuscreen_2.MenuCheckoutActivity_2;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.OrderData;
import com.elvania.pos.common.vo.OrderDetailData;
import com.elvania.pos.common.vo.RestaurantCalData;

import java.util.ArrayList;

/**
 * Opens the app's screens with the intent extras each of them reads.
 */
public class NavigationUtil {

	private static final String CLASS_ID = "NavigationUtil:";

	/**
	 * A waiter on a customer-facing tablet gets its own dashboard; every other user gets the
	 * real-time order dashboard.
	 */
	public static Intent getDashboardActivityIntent(Context context) {
		Class<?> cls = AndroidAppUtil.isWaiterLoggedIn4CustFacingTablet(context) ? Dashboard4CustFacWaiterActivity.class : RealTimeOrderActivity.class;
		return new Intent(context, cls);
	}

	public static void navigate2RealTimeActivity(Activity activity) {
		navigate2RealTimeActivity(activity, false);
	}

	/**
	 * isSyncData asks the dashboard to start an order sync when it opens.
	 */
	public static void navigate2RealTimeActivity(Activity activity, boolean isSyncData) {
		Intent intent = getDashboardActivityIntent(activity);
		// With CLEAR_TOP and SINGLE_TOP, if the dashboard is already on the back stack, the
		// screens above it are finished. The existing instance then receives this intent through
		// onNewIntent instead of being recreated, so the isSyncData extra must be read there as
		// well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isSyncData", isSyncData);
		activity.startActivity(intent);
	}

	public static void navigate2RealTimeActivity(FragmentActivity activity, ArrayList<Integer> orderIds4Splits, boolean isSyncData) {
		Intent intent = getDashboardActivityIntent(activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isSyncData", isSyncData);
		// The split order ids travel as an Integer ArrayList extra next to the sync flag, under
		// the same back-stack flags as the two-argument overload.
		intent.putIntegerArrayListExtra("orderIds4Splits", orderIds4Splits);
		activity.startActivity(intent);
	}

	/**
	 * errorMsg, when not blank, is shown by the login screen as it opens.
	 */
	public static void navigate2AdminLoginActivity(Activity activity, String errorMsg) {
		Intent intent = new Intent(activity, AdminLoginActivity.class);
		// NEW_TASK with CLEAR_TASK wipes the whole back stack, so Back from the login screen
		// cannot return to screens of the earlier session.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("errorMsg", errorMsg);
		activity.startActivity(intent);
	}

	public static void navigateToFlashActivity(Activity activity) {
		Intent intent = new Intent(activity, FlashScreenActivity.class);
		// Same flags as the login screen: the flash screen starts as the only activity of a fresh
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	private static Class<?> getMenuCheckoutActivityClass(Context context) {
		// The menu-list path and the review-order path both resolve the screen here, so the choice
		// between the two menu UIs is made in one place.
		return POSAppConfigsUtil.isShowNewMenuScreenUI(context) ? MenuCheckoutActivity_2.class : MenuCheckOutActivity_1.class;
	}

	public static void navigateToMenuListActivity(Activity activity, String categoryType) {
		// Forwards to navigate2MenuCheckoutActivity unchanged.
		navigate2MenuCheckoutActivity(activity, categoryType);
	}

	public static void navigate2MenuCheckoutActivity(Activity activity, String categoryType) {
		Intent intent = new Intent(activity, getMenuCheckoutActivityClass(activity));
		intent.putExtra("categoryType", categoryType);
		activity.startActivity(intent);
	}

	public static void navigateToOrderCartActivity(CommonMenuCheckoutActivity activity) {
		activity.startActivity(new Intent(activity, OrderCartActivity.class));
	}

	/**
	 * Makes the order current, then shows its cart: inside the menu screen on an 18-inch tablet,
	 * else on the cart screen.
	 */
	public static void navigateToReviewOrder(int appOrderId, Context context) {
		// The current order must be switched before the screen starts, because neither target gets
		// an order id extra and both rely on the current order held by AppService.
		new AppService(context).changeCurrentOIPId(appOrderId);
		Intent intent;
		if (AndroidAppUtil.is18InchTablet(context)) {
			intent = new Intent(context, getMenuCheckoutActivityClass(context));
		} else {
			intent = new Intent(context, OrderCartActivity.class);
		}
		// A context that is not an Activity, such as an application or service context, cannot
		// start an activity without a new task.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The result comes back to the menu screen under request code 1019.
	 */
	public static void navigateToAdd2Order(FragmentActivity activity, int menuId, int categoryId, String orderType,
			int appOrderDetailId, boolean isFromCart, OrderDetailData orderDetailData) {
		// The screen receives menuId, appOrderDetailId and the OrderDetailData object as extras.
		Intent intent = new Intent(activity, Add2OrderActivityNew.class);
		intent.putExtra("menuId", menuId);
		intent.putExtra("appOrderDetailId", appOrderDetailId);
		intent.putExtra("orderDetailData", orderDetailData);
		// It is started for a result, so the outcome reaches this activity's onActivityResult with
		// REQUEST_CODE_Add2Order.
		activity.startActivityForResult(intent, AndroidAppConstants.REQUEST_CODE_Add2Order);
	}

	public static void navigateToCloseOrderActivity(Activity activity) {
		activity.startActivity(new Intent(activity, CloseOrderActivityNew.class));
	}

	/**
	 * The dialog's result comes back under request code 101.
	 */
	public static void navigateToOrderUpdateDialog(Activity activity, int orderId, int appOrderId, int orderDisplayId, String orderStatus) {
		// The dialog receives the server order id, the app order id, the id shown to users and the
		// current status code.
		Intent intent = new Intent(activity, OrderUpdateDialog.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("appOrderId", appOrderId);
		intent.putExtra("orderDisplayId", orderDisplayId);
		intent.putExtra("orderStatus", orderStatus);
		activity.startActivityForResult(intent, AndroidAppConstants.REQUEST_CODE_ChangeOrderStatus);
	}

	public static void navigate2OrderDetailActivity(Context context, int appOrderId) {
		Intent intent = new Intent(context, OrderDetailsActivity.class);
		intent.putExtra("appOrderId", appOrderId);
		// Same rule as in navigateToReviewOrder: a non-Activity context needs NEW_TASK.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void navigate2SplitBillActivity(FragmentActivity activity, boolean splitEqually) {
		Intent intent = new Intent(activity, SplitBillActivity.class);
		intent.putExtra("splitEqually", splitEqually);
		activity.startActivity(intent);
	}

	/**
	 * The address picked there comes back to the cart fragment under requestCode. The cached
	 * order gives the customer, the address already on the order and its charges.
	 */
	public static void navigate2DelAddressActivity(FragmentActivity activity, OrderCartFragment orderCartFragment, int appOrderId, int requestCode) {
		Intent intent = new Intent(activity, DelAddressActivity.class);
		intent.putExtra("appOrderId", appOrderId);
		// Reads the cached current order. When there is none, the three customer extras are left
		// out and the address screen gets only appOrderId.
		OrderData orderData = new AppService(activity).getCurrentOrderInCache();
		if (orderData != null) {
			intent.putExtra("customerId", orderData.getCustomerId());
			intent.putExtra("appDeliveryAddressId", orderData.getAppDeliveryAddressId());
			intent.putExtra("customerPhNo", orderData.getPhoneNumber());
		}
		// The screen is started from the fragment and not the activity, so the result is routed to
		// OrderCartFragment's onActivityResult.
		orderCartFragment.startActivityForResult(intent, requestCode);
	}

	public static void navigate2DeliveryAddressActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, DeliveryAddressActivity.class));
	}

	public static void navigate2CalAddOpenHoursActivity(CalOpenHoursFragment fragment, RestaurantCalData calData) {
		// The intent is built from the fragment's host activity and carries the calendar entry to
		// edit as an extra.
		Intent intent = new Intent(fragment.getActivity(), AddOpenHoursActivity.class);
		intent.putExtra("calData", calData);
		// Because the fragment starts the screen, the result returns to CalOpenHoursFragment under
		// REQUEST_CODE_AddOpenHours.
		fragment.startActivityForResult(intent, AndroidAppConstants.REQUEST_CODE_AddOpenHours);
	}

	public static void navigate2GiftCardHistoryActivity(OrderDetailsActivity activity, String gcCode) {
		Intent intent = new Intent(activity, GiftCardHistoryActivity.class);
		intent.putExtra("gcCode", gcCode);
		activity.startActivity(intent);
	}

	public static void navigate2LoyaltyPointsHistoryActivity(Context context, String mobileNo) {
		Intent intent = new Intent(context, LoyaltyPointHistoryActivity.class);
		intent.putExtra("mobileNo", mobileNo);
		// A non-Activity context needs NEW_TASK here too, so this history screen can be opened
		// from outside an activity.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void navigate2WebViewActivity(FragmentActivity activity, String url, String title) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		activity.startActivity(intent);
	}

	/**
	 * The reports open in the cloud's web admin pages.
	 */
	public static void openReactReport(CommonActionBarActivity activity) {
		// Reuses the generic web view with the URL built by AndroidAppUtil and the localized
		// reports label as the screen title.
		navigate2WebViewActivity(activity, AndroidAppUtil.getWebAdminUrl4RestMgr(activity), activity.getString(R.string.lblReports));
	}

	/**
	 * This helper and the ones below pass no extras or flags, so each screen opens on top of the
	 * caller's back stack.
	 */
	public static void navigate2AddSaleSummaryActivity(FragmentActivity activity) {
		activity.startActivity(new Intent(activity, AddSaleSummaryActivity.class));
	}

	public static void navigate2ChangeOrderPrepTimeActivity(FragmentActivity activity) {
		activity.startActivity(new Intent(activity, ChangeOrderPrepTimeActivity.class));
	}

	public static void navigate2DayClosingActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, DayClosingActivity.class));
	}

	public static void navigate2ExpenseManagementActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, ExpenseManagementActivity.class));
	}

	public static void navigate2InventoryMgmtActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, InventoryManagementActivity.class));
	}

	public static void navigate2MoreOptionsActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, MoreOptionsActivity.class));
	}

	public static void navigate2PromotionsActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, PromotionsActivity.class));
	}

	public static void navigate2ReportActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, ReportsActivity.class));
	}

	public static void navigate2RequestDeliveryActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, RequestDeliveryActivity.class));
	}

	/**
	 * The parameter type limits these starters to CommonActionBarActivity callers, while the
	 * intent itself needs only a Context.
	 */
	public static void navigate2SetupWizardActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, SetupWizardActivity.class));
	}

	public static void navigate2UserReviewsActivity(CommonActionBarActivity activity) {
		activity.startActivity(new Intent(activity, UserReviewsActivity.class));
	}
}
