/*
 * Supplies the filter choices for the order-list screens. Closed-order options are read from a
 * private shared-preferences file as a Gson-serialized list, or built as a default list of
 * thirteen FilterOrderItem entries when nothing usable is stored. saveFilterOptions and
 * clearFilters write or remove that JSON under a key the caller gives, in the same file.
 * Order-summary filters are built fresh on each call as five categories, two of which take their
 * keys and labels from KeyValueRefService, and each key-label map is turned into FilterItems in
 * map order.
 */
package com.elvania.pos.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.elvania.common.util.AppUtil;
import com.elvania.pos.client.ui.FilterOptions4Order;
import com.elvania.pos.common.service.KeyValueRefService;
import com.elvania.pos.common.vo.FilterCategory;
import com.elvania.pos.common.vo.FilterItem;
import com.elvania.pos.common.vo.FilterOrderItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filter options for the order lists. The closed-order filters are kept, selected or not, as JSON
 * in the app's shared preferences under the key the caller passes; the order-summary filters are
 * built fresh from the filter keys that the *Criteria classes test.
 */
public class FilterOrderListUtil {

	/**
	 * Every method here opens this same private preferences file, so the saved filters share one
	 * store with any other values kept under this name.
	 */
	private static final String PREF_NAME = "iMenu4u";
	private static final String KEY_FILTER_ORDER_LIST = "jsonFilterOrderList";

	public static ArrayList<FilterOrderItem> getFilterOptionList(Activity activity) {
		// The null default makes a missing entry fall through to the built-in list.
		String json = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_FILTER_ORDER_LIST, null);
		// A blank or missing string skips Gson. The anonymous TypeToken keeps the generic element
		// type, so entries come back as FilterOrderItem objects and not as generic maps.
		if (AppUtil.isNotBlank(json)) {
			return new Gson().fromJson(json, new TypeToken<ArrayList<FilterOrderItem>>(){}.getType());
		}
		// Used when nothing is stored. It holds thirteen options in this display order, each built
		// from a FilterOptions4Order constant and a label.
		ArrayList<FilterOrderItem> list = new ArrayList<FilterOrderItem>();
		list.add(new FilterOrderItem(FilterOptions4Order.ONLINE_ORDER, "Online Orders"));
		list.add(new FilterOrderItem(FilterOptions4Order.CANCELLED_ORDER, "Cancelled Orders"));
		list.add(new FilterOrderItem(FilterOptions4Order.CATERING_ORDER, "Catering Orders"));
		list.add(new FilterOrderItem(FilterOptions4Order.DELIVERED_ORDER, "Delivered Orders"));
		list.add(new FilterOrderItem(FilterOptions4Order.ORDER_WITH_TIP, "Orders with Tip"));
		list.add(new FilterOrderItem(FilterOptions4Order.ORDER_WITHOUT_TIP, "Orders without Tip"));
		list.add(new FilterOrderItem(FilterOptions4Order.ORDER_CASH_PAYMENT, "Cash Payment"));
		list.add(new FilterOrderItem(FilterOptions4Order.ORDER_CREDIT_CARD_PAYMENT, "Credit Card Payment"));
		list.add(new FilterOrderItem(FilterOptions4Order.ORDER_ONLINE_CC_PAYMENT, "Online Credit Card Payment"));
		list.add(new FilterOrderItem(FilterOptions4Order.GIFTCARD_PAYMENT, "Gift Card Payment"));
		list.add(new FilterOrderItem(FilterOptions4Order.MPAY_PAYMENT, "Mobile Payment"));
		list.add(new FilterOrderItem(FilterOptions4Order.DISCOUNT, "Discount"));
		list.add(new FilterOrderItem(FilterOptions4Order.LOYALTY_POINTS, "Loyalty Points"));
		return list;
	}

	public static void saveFilterOptions(Activity activity, String prefKey, ArrayList<FilterOrderItem> list) {
		SharedPreferences.Editor editor = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		// The whole list is serialized each time, so a later read replaces the stored state and
		// does not merge with it.
		editor.putString(prefKey, new Gson().toJson(list));
		// apply writes to disk in the background, but the in-memory preferences show the change at
		// once to the next read.
		editor.apply();
	}

	public static void clearFilters(Activity activity, String prefKey) {
		SharedPreferences.Editor editor = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		// After removal, a read of this key gets null.
		editor.remove(prefKey);
		editor.apply();
	}

	/**
	 * Category keys as read by OrderSummaryViewModel; item keys as tested by OrderTypeCriteria,
	 * OrderStatusCriteria, PaymentTypeCriteria (payment settlement types), OtherFilterCriteria and
	 * OnlineOrderSourceFilterCriteria (online order sources). Nothing is selected.
	 */
	public static ArrayList<FilterCategory> getMoreFilters4OrderSummary(FragmentActivity activity) {
		ArrayList<FilterCategory> list = new ArrayList<FilterCategory>();

		// A LinkedHashMap keeps insertion order, so the items appear in the order they are put
		// here.
		Map<String, String> orderTypes = new LinkedHashMap<String, String>();
		orderTypes.put("D", "Dine In");
		orderTypes.put("T", "Carry Out");
		orderTypes.put("H", "Delivery");
		orderTypes.put("O", "Online");
		orderTypes.put("C", "Catering");
		list.add(new FilterCategory("FCOT", "Order Type", getFilterItems(orderTypes)));

		Map<String, String> orderStatus = new LinkedHashMap<String, String>();
		orderStatus.put("OG", "Open");
		orderStatus.put("PP", "Payment Pending");
		orderStatus.put("PD", "Delivered");
		orderStatus.put("OC", "Cancelled");
		orderStatus.put("FO", "Future Orders");
		list.add(new FilterCategory("FCOS", "Order Status", getFilterItems(orderStatus)));

		// One service instance supplies both the payment-source map and the online-order-source
		// map.
		KeyValueRefService keyValueRefService = new KeyValueRefService(activity);
		list.add(new FilterCategory("FCPT", "Payment Type", getFilterItems(keyValueRefService.getPaymentSourceLabelsMap())));

		Map<String, String> others = new LinkedHashMap<String, String>();
		others.put("WT", "With Tip");
		others.put("OT", "Without Tip");
		others.put("WL", "Loyalty Points Applied");
		others.put("WD", "Discount Applied");
		list.add(new FilterCategory("FCOTH", "Others", getFilterItems(others)));

		list.add(new FilterCategory("FCOOS", "Online Order Source", getFilterItems(keyValueRefService.getOnlineOrderSourcesMap())));
		return list;
	}

	/**
	 * Items follow the map's iteration order, one per entry. An empty map gives an empty list.
	 */
	private static ArrayList<FilterItem> getFilterItems(Map<String, String> keyLabelMap) {
		ArrayList<FilterItem> items = new ArrayList<FilterItem>();
		for (Map.Entry<String, String> entry : keyLabelMap.entrySet()) {
			items.add(new FilterItem(entry.getKey(), entry.getValue()));
		}
		return items;
	}
}
