/*
 * Returns the waiter-app or kitchen-receipt alias for a name, or the name itself when no non-blank
 * alias is found. The alias map is loaded lazily on the first lookup from AliasService with the
 * key "MO" and kept in a static field shared by every caller. It stays cached until resetAliases
 * clears it, after which the next lookup loads it again.
 */
package com.elvania.pos.common.util;

import android.content.Context;

import com.elvania.common.util.AppLoggingUtility;
import com.elvania.common.util.AppUtil;
import com.elvania.pos.common.service.AliasService;
import com.elvania.pos.common.vo.AliasData;

import java.util.Map;

public class AliaseUtil {

	/**
	 * Null means not yet loaded; it also stays null when the service returns null, so the load is
	 * retried on the next lookup.
	 */
	private static Map<String, AliasData> aliasDataMap = null;

	public static String getWaiterAppAlias(Context context, String name) {
		String alias = null;
		AliasData aliasData = getAliasData(context, name);
		if (aliasData != null) {
			alias = aliasData.getWaiterAppAlias();
		}

		// A null or blank alias, such as an empty string, falls back to the name passed in.
		if (!AppUtil.isBlank(alias))
			return alias;
		else
			return name;
	}

	public static String getKitchenReceiptAlias(Context context, String name) {
		String alias = null;
		AliasData aliasData = getAliasData(context, name);
		if (aliasData != null) {
			alias = aliasData.getKitchenAlias();
		}

		if (!AppUtil.isBlank(alias))
			return alias;
		else
			return name;
	}

	/**
	 * Any Throwable raised while loading or looking up is logged and turned into null, which both
	 * public getters then replace with the original name.
	 */
	private static AliasData getAliasData(Context context, String name) {
		try {
			if (aliasDataMap == null) {
				AliasService aliasService = new AliasService(context);
				aliasDataMap = aliasService.getAliasMap("MO");
			}

			if (aliasDataMap != null) {
				return aliasDataMap.get(name);
			}
		} catch (Throwable t) {
			AppLoggingUtility.logError(context, t, "getAliasData " + name);
		}
		return null;
	}

	public static void resetAliases() {
		aliasDataMap = null;
	}
}
