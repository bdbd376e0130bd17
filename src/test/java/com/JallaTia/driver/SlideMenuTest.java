/*
 * Robolectric tests of the sliding side menu that HomeActivity shows. The first test opens the
 * menu with the header button and checks which row is highlighted and that the labels are filled.
 * It then checks that each handled row starts its own screen and that the home row closes the
 * menu. The second test replays one drag gesture on HomeActivity and on OngoingAct and expects
 * only the first to open the menu. menuOf reaches the SlidingMenu through the activity's content
 * view.
 */
package com.JallaTia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.slidemenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {

	static SlidingMenu menuOf(Activity a) {
		// Assumes the SlidingMenu is the first child of android.R.id.content; if the layout wraps
		// it in something else, the cast throws ClassCastException.
		return (SlidingMenu) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void headerButtonTogglesMenuWhoseRowsOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View homeRow = home.findViewById(R.id.menu_home);
		// Right after setup the menu is closed, so its rows are attached but not shown.
		assertFalse(homeRow.isShown());
		home.findViewById(R.id.menu_btn).performClick();
		assertTrue(homeRow.isShown());
		// Only the current screen's row gets the draw_menu_select background; the earnings row,
		// checked next, has none at all.
		assertEquals(R.drawable.draw_menu_select, shadowOf(homeRow.getBackground()).getCreatedFromResId());
		assertNull(home.findViewById(R.id.earn_menu_lyt).getBackground());

		// the rows no ClickMethod handles stand in the menu with their labels
		int[] labels = {R.id.menu_txtme, R.id.menu_txtstatus, R.id.menu_txtongoing, R.id.menu_txtmanage_sales,
				R.id.menu_txttarget, R.id.menu_txtstatistics, R.id.menu_txtassign, R.id.menu_txttellfrd,
				R.id.menu_txtupcoming, R.id.menu_txtotherdriver, R.id.menu_txthelp, R.id.menu_txtlogout};
		for (int id : labels) {
			TextView label = home.findViewById(id);
			assertTrue(label.isShown());
			assertFalse(label.getText().toString().isEmpty());
		}

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
		// arrays must keep the same order and length.
		int[] rows = {R.id.Invoice_menu_lyt, R.id.earn_menu_lyt, R.id.rate_card_menu, R.id.ll_super_drivers, R.id.ll_logs};
		Class<?>[] screens = {InvoiceListActivity.class, EarningListActivity.class, FareAct.class,
				SuperDriversActivity.class, AttendanceLogsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each click is compared with
			// the one activity it started, not an earlier one.
			home.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication())
					.getNextStartedActivity().getComponent().getClassName());
		}
		homeRow.performClick();
		// Clicking the current screen's own row only folds the menu away.
		assertFalse(homeRow.isShown());
	}

	@Test
	public void edgeSwipeOpensMenuButNotOnOngoingScreen() {
		// The same gesture is replayed on both activities, so any difference comes from the
		// activity and not from the touch input.
		assertTrue(swipeOpens(Robolectric.buildActivity(HomeActivity.class).setup().get()));
		assertFalse(swipeOpens(Robolectric.buildActivity(OngoingAct.class).setup().get()));
	}

	/**
	 * Builds a drag from x=2 to x=200 along y=300, with down, move and up 0, 50 and 100 ms after a
	 * shared down time. It reports whether the menu is open once the finger lifts.
	 */
	private static boolean swipeOpens(Activity a) {
		SlidingMenu menu = menuOf(a);
		long t = SystemClock.uptimeMillis();
		// The drag starts at x=2, right beside the left edge, which is the edge swipe the test
		// name refers to.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300, 0));
		return menu.isMenuShowing();
	}
}
