/*
 * Launches the app the way the launcher would, with Robolectric's main looper kept paused. The
 * looper's clock is advanced so that the splash's delayed callbacks run without real waiting, and
 * the test checks that the next screen is the dashboard. The dashboard is then built from that
 * same intent. Its visible texts are printed in tree order, and the decor view is drawn with
 * native graphics at the fixed screen qualifiers.
 */
package fr.dramenia.sportassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as the launcher does: the splash (first-run library load, the ad that never loads, its timeout), then
 * the dashboard it opens; prints the texts on the screen and writes dashboard.png into the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Background tasks run inline, so the splash's first-run work is done before the clock is
		// advanced.
		BackgroundExecutor.setExecutor(Runnable::run);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The intent names the splash activity explicitly, as a launcher shortcut does.
		launch.setClassName("fr.niobbu.trainingcreator", SplashScreenActivity_.class.getName());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity_.class, launch).setup().get();
		// Runs every message due within the next 7 seconds of looper time, including the splash's
		// timeout, which then starts the dashboard.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DashBoard_.class.getName(), next.getComponent().getClassName());

		// The dashboard is built from the splash's own intent, so any extras the splash put on it
		// are kept.
		Activity dash = Robolectric.buildActivity(DashBoard_.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = dash.getWindow().getDecorView();
		System.out.println("---- " + dash.getClass().getSimpleName() + " ----");
		print(decor);
		// The bitmap takes the decor size left by the layout pass under the configured screen
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Resolves robolectric.properties on the test classpath and goes two directories up from
		// the folder that holds it.
		File buildDir = new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
		File png = new File(buildDir, "dashboard.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("---- picture: " + png);
	}

	/**
	 * Skips a view that is not shown or that has no visible area on screen, together with
	 * everything under it. Other views print their non-empty text in pre-order.
	 */
	private static void print(View v) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
