/*
 * Checks the home and on-trip screens. Each shows the alert_message passed in its intent, is
 * reachable through a static field and hosts a slide menu whose rows start the other screens. On
 * the home screen the menu also opens with a swipe from the left edge; on the on-trip screen only
 * the menu button opens it, and its Home row starts the home screen instead of closing the menu.
 */
package com.JallaTia.driver;

import static com.JallaTia.driver.SignInTest.alertText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.slidemenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 4, jobs 5-6: home and on-trip screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	/**
	 * The Robolectric application, used to build intents and read the activities that were
	 * started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeShowsItsMessageAndItsMenuOpensTheOtherScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtra("alert_message", "Trip 7001 was rejected")).setup().get();
		// The new activity is reachable through the static HomeAct.
		assertEquals(home, HomeActivity.HomeAct);
		assertEquals("Trip 7001 was rejected", alertText());

		SlidingMenu menu = menuOf(home);
		home.findViewById(R.id.menu_btn).performClick();
		assertTrue(menu.isMenuShowing());
		// On the home screen, the Home row only closes the menu.
		home.findViewById(R.id.menu_home).performClick();
		assertFalse(menu.isMenuShowing());
		assertMenuRowsOpenTheirScreens(home);
	}

	/** Each row of the slide menu but Home opens its screen. */
	private void assertMenuRowsOpenTheirScreens(Activity screen) {
		// rows and screens are parallel arrays: the row at index i must start the screen at index
		// i.
		int[] rows = {R.id.Invoice_menu_lyt, R.id.earn_menu_lyt, R.id.rate_card_menu, R.id.ll_super_drivers, R.id.ll_logs};
		Class<?>[] screens = {InvoiceListActivity.class, EarningListActivity.class, FareAct.class, SuperDriversActivity.class,
				AttendanceLogsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			screen.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the earliest started intent not yet read, so each row's
			// intent is checked in turn.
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
		// A swipe does not open the menu on this screen.
		swipeFromLeftEdge(menu);
		assertFalse(menu.isMenuShowing());
		ongoing.findViewById(R.id.menu_btn).performClick();
		assertTrue(menu.isMenuShowing());
		// on a trip, Home opens the home screen
		ongoing.findViewById(R.id.menu_home).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertMenuRowsOpenTheirScreens(ongoing);

		// On a fresh home screen, the same gesture does open the menu, which shows that the swipe
		// itself is valid.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		swipeFromLeftEdge(menuOf(home));
		assertTrue(menuOf(home).isMenuShowing());
	}

	/** The outer slide menu around the screen's content. */
	private static SlidingMenu menuOf(Activity screen) {
		// The first child of the content frame is the sliding menu wrapped around the screen's
		// layout.
		return (SlidingMenu) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void swipeFromLeftEdge(View view) {
		// All three events share the down time t, and each step's event time advances by 50 ms.
		long t = SystemClock.uptimeMillis();
		float y = 300;
		// The touch starts 5 px from the left edge, moves 195 px right at a fixed y of 300, then
		// lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, y, 0));
	}
}
