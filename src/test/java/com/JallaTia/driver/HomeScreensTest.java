package com.JallaTia.driver;

import static com.JallaTia.driver.SignInTest.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.slidemenu.SlidingMenu;
import com.JallaTia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Issue 4, jobs 5-7: home, on-trip screen, and the sign-in screen after the office signs the driver out. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeShowsItsMessageAndItsMenuOpensTheOtherScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("alert_message", "Trip 7001 was rejected")).setup().get();
		assertEquals(home, HomeActivity.HomeAct);
		assertEquals("Trip 7001 was rejected", alertText());

		SlidingMenu menu = menuOf(home);
		home.findViewById(R.id.menu_btn).performClick();
		assertTrue(menu.isMenuShowing());
		home.findViewById(R.id.menu_home).performClick();
		assertFalse(menu.isMenuShowing());

		int[] rows = {R.id.Invoice_menu_lyt, R.id.earn_menu_lyt, R.id.rate_card_menu, R.id.ll_super_drivers, R.id.ll_logs};
		Class<?>[] screens = {InvoiceListActivity.class, EarningListActivity.class, FareAct.class, SuperDriversActivity.class,
				AttendanceLogsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void onTripScreenShowsItsMessageAndItsMenuOpensOnlyByTheButton() {
		OngoingAct ongoing = Robolectric.buildActivity(OngoingAct.class,
				new Intent(app, OngoingAct.class).putExtra("alert_message", "Payment received")).setup().get();
		assertEquals(ongoing, OngoingAct.activity);
		assertEquals("Payment received", alertText());

		SlidingMenu menu = menuOf(ongoing);
		swipeFromLeftEdge(menu);
		assertFalse(menu.isMenuShowing());
		ongoing.findViewById(R.id.menu_btn).performClick();
		assertTrue(menu.isMenuShowing());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		swipeFromLeftEdge(menuOf(home));
		assertTrue(menuOf(home).isMenuShowing());
	}

	@Test
	public void signedOutByTheServerTheLoginScreenShowsWhy() throws Exception {
		ApiServer server = TestServer.start();
		try {
			server.signOut("101");
			HttpURLConnection c = (HttpURLConnection) new URL(server.basePath() + "lang=&type=driver_location_history").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write("{\"driver_id\":\"101\",\"locations\":\"18.52,73.85\"}".getBytes("UTF-8"));
			}
			JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
			assertEquals(15, reply.getInt("status"));

			// the intent LocationUpdate builds on status 15
			Intent i = new Intent().putExtra("alert_message", reply.getString("message"));
			i.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.setComponent(new ComponentName(app, UserLoginAct.class));
			Robolectric.buildActivity(UserLoginAct.class, i).setup();
			assertEquals("You have been signed out by the office", alertText());
		} finally {
			server.stop();
		}
	}

	/** The outer slide menu around the screen's content. */
	private static SlidingMenu menuOf(Activity screen) {
		return (SlidingMenu) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void swipeFromLeftEdge(View view) {
		long t = SystemClock.uptimeMillis();
		float y = 300;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
	}
}
