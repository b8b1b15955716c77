package com.elvania.pos.common.util;

import android.content.Context;

import com.elvania.pos.common.db.DatabaseManager;
import com.elvania.pos.common.service.AppService;
import com.elvania.pos.common.vo.AppConfigData;
import com.elvania.pos.common.vo.AppStateData;

/**
 * In-memory copy of the app config (tech properties) and the app state rows. Each is read from the
 * database on first use and again after reinitialize* or clearTechPropertiesCache. getAppConfig
 * returns null while no config is stored (no user logged in); the app state row is created with its
 * defaults on first read (AppService.getAppState).
 */
public class RestoAppCache {

	private static AppConfigData appConfigData;
	private static AppStateData appStateData;

	public static synchronized AppConfigData getAppConfig(Context context) {
		if (appConfigData == null) {
			reinitializeAppConfig(context);
		}
		return appConfigData;
	}

	public static synchronized AppStateData getAppState(Context context) {
		if (appStateData == null) {
			reinitializeAppState(context);
		}
		return appStateData;
	}

	public static synchronized void reinitializeAppConfig(Context context) {
		appConfigData = DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig();
	}

	public static synchronized void reinitializeAppState(Context context) {
		appStateData = new AppService(context).getAppState();
	}

	public static synchronized void clearTechPropertiesCache() {
		appConfigData = null;
	}
}
