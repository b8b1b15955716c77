// Stand-in for the Stripe Terminal card reader SDK (not served by any registry): follows the app's activities.
package com.stripe.stripeterminal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities and memory events (nothing here depends on them).
 */
public class TerminalLifecycleObserver implements Application.ActivityLifecycleCallbacks {
	private static final TerminalLifecycleObserver instance = new TerminalLifecycleObserver();

	public static TerminalLifecycleObserver getInstance() {
		return instance;
	}

	public void onTrimMemory(int level, Application application) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
