/*
 * Starts the app as a device would and records what its first screen shows; it is run through
 * JUnit but asserts nothing. It brings up ApiServer on its fixed port and launches the manifest's
 * launcher activity. It then builds the activity that one starts and prints every visible text of
 * that screen. Last, it draws the window into target/start.png. NATIVE graphics mode is set so the
 * drawing produces real pixels, and the server is stopped in finally even when a step throws.
 */
package com.JallaTia.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JallaTia.stubs.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: plays the host's part. Starts the server stand-in on the shipped address,
 * launches the manifest's launcher activity, follows it to the screen it opens, prints that
 * screen's texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Uses ApiServer.PORT rather than a free port because, unlike TestServer, nothing here
		// repoints CommonData, so the app's own configured address must reach the server.
		ApiServer server = ApiServer.start(ApiServer.PORT);
		try {
			Application app = RuntimeEnvironment.getApplication();
			// Returns null when the manifest declares no launcher activity, and the next line then
			// fails with a NullPointerException.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
			// Assumes the launcher activity starts another screen during setup; if it starts none,
			// next is null and the following line throws.
			Intent next = shadowOf(app).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			View root = screen.getWindow().getDecorView();
			printTexts(root);
			// Uses the decor view's size after setup; a width or height of zero would make
			// createBitmap throw IllegalArgumentException.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The target directory must already exist, or FileOutputStream throws
			// FileNotFoundException.
			try (FileOutputStream out = new FileOutputStream("target/start.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved target/start.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
	 * children, and every TextView (buttons included) with non-empty text is printed, indented by
	 * two spaces.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
