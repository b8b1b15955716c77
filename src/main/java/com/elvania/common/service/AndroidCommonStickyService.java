package com.elvania.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's sticky services: the system restarts them after killing them. appContext is
 * the application context, set in onCreate, for the subclasses' background tasks.
 */
public class AndroidCommonStickyService extends Service {

	protected Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
