/*
 * Robolectric creates the splash activity, advances the main looper's virtual clock, then reads
 * which activity the splash asked to start.
 */
package com.elvania.pos.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvania.pos.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** On a fresh install the splash hands over to the admin login screen after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class FlashScreenActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
	}

	@Test
	public void freshInstallOpensAdminLogin() {
		FlashScreenActivity splash = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
		// Main-thread tasks posted with a delay run only when the looper is idled; this runs every
		// task due within three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Returns null when no activity was started, which the next assertion reports.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(AdminLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
