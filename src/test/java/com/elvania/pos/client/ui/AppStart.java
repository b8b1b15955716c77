/*
 * Builds each screen from the intent the previous one started, so the flow runs as it does on a
 * device from the launcher onward. The next helper turns a started intent into a set-up activity
 * and returns the current one unchanged when nothing was started. printTexts walks the view tree
 * depth-first. The final screen is measured, laid out and drawn at exactly 1280 by 800 pixels,
 * which equals the configured dp size at mdpi density.
 */
package com.elvania.pos.client.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.cloudstub.CloudServer;
import com.elvania.imenu4u.iserve4u.R;
import com.elvania.pos.TestSupport;
import com.elvania.pos.common.service.AppService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): starts the cloud stand-in, gives the device
 * an ANDROID_ID, launches the launcher activity, lets the 3-second splash pass, points the app's
 * server setting at the stand-in, logs in when -Dlogin=ID:PASSWORD is given, prints which screen shows with its visible texts and
 * writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system choose a free port. The printed URL uses whichever port was
		// actually bound.
		CloudServer cloud = CloudServer.start(0);
		System.out.println("Cloud stand-in: https://127.0.0.1:" + cloud.getPort() + "/pwp/AppRequestProcessor");
		TestSupport.giveAndroidId(RuntimeEnvironment.getApplication());
		Activity shown = Robolectric.buildActivity(FlashScreenActivity.class).setup().get();
		// Advancing the main looper's clock runs the splash's delayed work, so it queues its next
		// activity. The server URL is set before that activity is built.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The app's own server setting now points at the stand-in.
		new AppService(shown).updateServerUrl("127.0.0.1:" + cloud.getPort(), "");
		shown = next(shown);
		String login = System.getProperty("login", "");
		// Login runs only when the next screen is AdminLoginActivity and the property holds a
		// colon. It splits at the first colon, so "manager:a:b" gives ID manager and password a:b.
		if (shown instanceof AdminLoginActivity && login.contains(":")) {
			shown.findViewById(R.id.layoutLoginUsingId).performClick();
			((EditText) shown.findViewById(R.id.etLoginId)).setText(login.substring(0, login.indexOf(':')));
			((EditText) shown.findViewById(R.id.etLoginPwd)).setText(login.substring(login.indexOf(':') + 1));
			shown.findViewById(R.id.btnLgnUsingIdPwd).performClick();
			// The lambda needs an effectively final variable, and shown is reassigned below.
			Activity loginScreen = shown;
			// The wait's result is ignored. If no activity starts, next returns the login screen,
			// and that screen is what gets printed and captured.
			TestSupport.waitFor(() -> shadowOf(loginScreen).peekNextStartedActivity() != null, 60);
			shown = next(shown);
		}
		System.out.println("Screen: " + shown.getClass().getName());
		View root = shown.getWindow().getDecorView();
		printTexts(root);
		root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1280, 800);
		Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path can be overridden with the screenshot property. It is made absolute so the
		// printed path is complete.
		File png = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	/**
	 * The activity class is loaded by the name in the intent's component. Idling the looper
	 * afterwards runs work the new screen posted during setup.
	 */
	private static Activity next(Activity current) throws Exception {
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next == null) {
			return current;
		}
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity shown = Robolectric.buildActivity(screen, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return shown;
	}

	/**
	 * A view that is not VISIBLE is skipped together with all its children. An empty EditText
	 * prints its hint in brackets instead, so a hint X shows as [X].
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			if (text.length() == 0 && tv instanceof EditText && tv.getHint() != null) {
				text = "[" + tv.getHint() + "]";
			}
			if (text.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
